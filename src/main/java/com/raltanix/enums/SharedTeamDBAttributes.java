/*
 * Maps each team attribute shared across stores to its field name in SQL (taken from
 * TeamAttribute), Cognito, Hubspot and Stripe. A null entry means that store has no field for the
 * attribute. Each static getter walks every constant and gathers one store's names into a HashSet,
 * so repeated names collapse to one entry. Any store with an unmapped attribute also contributes a
 * single null element.
 */
package com.raltanix.enums;

import com.raltanix.daoAttributes.TeamAttribute;
import com.raltanix.dbAttibutes.Cognito;
import com.raltanix.dbAttibutes.Hubspot;
import com.raltanix.dbAttibutes.Stripe;

import java.util.HashSet;
import java.util.Set;

public enum SharedTeamDBAttributes
{
    /**
     * Uses the same SQL name as TEAM_ID, so the SQL set built below has at most 12 entries for
     * these 13 constants.
     */
    UNIQUE_KEY(TeamAttribute.TEAM_ID.getSQLName(),
               Cognito.UNIQUE_KEY,
               Hubspot.UNIQUE_KEY,
               Stripe.UNIQUE_KEY),
    TEAM_ID(TeamAttribute.TEAM_ID.getSQLName(),
            Cognito.TEAM_ID,
            Hubspot.TEAM_ID,
            null),
    NAME(TeamAttribute.NAME.getSQLName(),
            null,
            null,
            Stripe.NAME),
    NICK_NAME(TeamAttribute.NICKNAME.getSQLName(),
            null,
            Hubspot.TEAM_NICK_NAME,
            null),
    LEVEL(TeamAttribute.LEVEL.getSQLName(),
            null,
            Hubspot.LEVEL,
            null),
    ORGANIZATION(TeamAttribute.ORGANIZATION.getSQLName(),
                 null ,
                 Hubspot.ORGINATION_NAME,
                 Stripe.ORGINATION_NAME),
    EXPIRATION (TeamAttribute.EXP_DATE.getSQLName(),
            null,
            null,
            Stripe.EXPIRATION_DATE),
    CONFERENCE(TeamAttribute.CONFERENCE.getSQLName(),
            null,
            Hubspot.CONFRENCE,
            null),
    TIME_ZONE(TeamAttribute.TIME_ZONE.getSQLName(),
            null,
            Hubspot.TIME_ZONE,
            null),
    ADDRESS_1 (TeamAttribute.ADDRESS.getSQLName(),
            null,
            Hubspot.ADDRESS_1,
            Stripe.ADDRESS_1),
    ADDRESS_2 (TeamAttribute.ADDRESS2.getSQLName(),
            null,
            Hubspot.ADDRESS_2,
            Stripe.ADDRESS_2),
    STATE(TeamAttribute.STATE.getSQLName(),
            null,
            Hubspot.STATE,
            Stripe.STATE),
    ZIP(TeamAttribute.ZIP.getSQLName(),
            null ,
            Hubspot.ZIP,
            Stripe.ZIP);

    /**
     * Public and final, read directly by callers; a null marks an attribute absent from that
     * store.
     */
    public final String SQL;
    public final String COGNITO;
    public final String HUBSPOT;
    public final String STRIPE;

    SharedTeamDBAttributes(String sql, String cognito, String hubspot, String stripe)
    {
        SQL = sql;
        COGNITO = cognito;
        HUBSPOT = hubspot;
        STRIPE = stripe;
    }

    /**
     * Gathers the SQL name of every team constant, even though the method name says User.
     */
    public static Set<String> getSQLUserAttributeSet() {
        Set<String> coras  = new HashSet<>();
        for(SharedTeamDBAttributes userAttribute: SharedTeamDBAttributes.values()) {
            coras.add(userAttribute.SQL);
        }
        return coras;
    }

    /**
     * Only UNIQUE_KEY and TEAM_ID have Cognito names; the other eleven add null, so the set holds
     * at most those two names plus null.
     */
    public static Set<String> getCognitoUserAttributeSet() {
        Set<String> coras  = new HashSet<>();
        for(SharedTeamDBAttributes userAttribute: SharedTeamDBAttributes.values()) {
            coras.add(userAttribute.COGNITO);
        }
        return coras;
    }

    /**
     * NAME and EXPIRATION have no Hubspot field, so the result contains null.
     */
    public static Set<String> getHubspotUserAttributeSet() {
        Set<String> coras  = new HashSet<>();
        for(SharedTeamDBAttributes userAttribute: SharedTeamDBAttributes.values()) {
            coras.add(userAttribute.HUBSPOT);
        }
        return coras;
    }

    /**
     * Five constants (TEAM_ID, NICK_NAME, LEVEL, CONFERENCE, TIME_ZONE) have no Stripe field, so
     * null is always in the result.
     */
    public static Set<String> getStripeUserAttributeSet() {
        Set<String> coras  = new HashSet<>();
        for(SharedTeamDBAttributes userAttribute: SharedTeamDBAttributes.values()) {
            coras.add(userAttribute.STRIPE);
        }
        return coras;
    }

}
