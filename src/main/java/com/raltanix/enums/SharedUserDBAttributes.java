/*
 * Maps each user attribute shared across stores to its field name in SQL (taken from
 * UserAttribute), Cognito, Hubspot and Stripe, with null marking an attribute a store lacks. The
 * static getters gather one store's names across all constants into a HashSet. Duplicate names
 * therefore collapse, and any unmapped attribute adds a single null element.
 */
package com.raltanix.enums;

import com.raltanix.tutor.UserAttribute;
import com.raltanix.dbAttibutes.Cognito;
import com.raltanix.dbAttibutes.Hubspot;
import com.raltanix.dbAttibutes.Stripe;

import java.util.HashSet;
import java.util.Set;

public enum SharedUserDBAttributes
{
    UNIQUE_KEY(UserAttribute.USER_ID.getSQLName(),
              Cognito.UNIQUE_KEY,
              Hubspot.UNIQUE_KEY,
              Stripe.UNIQUE_KEY),
    /**
     * Takes its SQL name from USER_ID, the same as UNIQUE_KEY, so both resolve to one SQL column
     * and the SQL set loses one entry.
     */
    EMAIL(UserAttribute.USER_ID.getSQLName(),
            Cognito.EMAIL,
            Hubspot.EMAIL,
            Stripe.EMAIL),

    PHONE(UserAttribute.PHONE_NUMBER.getSQLName(),
            Cognito.PHONE_NUMBER,
            Hubspot.PHONE_NUMBER,
            Stripe.PHONE_NUMBER),
    TEAM_ID(UserAttribute.TEAM_ID.getSQLName(),
            Cognito.TEAM_ID,
            Hubspot.TEAM_ID,
            null),

    FIRST_NAME(UserAttribute.FIRST_NAME.getSQLName(),
            Cognito.FIRST_NAME,
            Hubspot.FIRST_NAME,
            null),
    LAST_NAME (UserAttribute.LAST_NAME.getSQLName(),
            Cognito.LAST_NAME,
            Hubspot.LAST_NAME,
            null),

    PRIMARY_POSITION (UserAttribute.PRIMARY_POS.getSQLName(),
            null,
            Hubspot.PRIMARY_POS,
            null),
    SECONDARY_POSITION(UserAttribute.SECONDARY_POS.getSQLName(),
            null,
            Hubspot.SECONDARY_POS,
            null),
    /**
     * ROLE and ENABLED exist only in SQL and Cognito.
     */
    ROLE(UserAttribute.ROLE.getSQLName(),
            Cognito.ROLE,
            null ,
            null),
    ENABLED(UserAttribute.ENABLED.getSQLName(),
            Cognito.ENABLED,
            null,
            null);

    public final String SQL;
    public final String COGNITO;
    public final String HUBSPOT;
    public final String STRIPE;

    SharedUserDBAttributes(String sql, String cognito, String hubspot, String stripe)
    {
        SQL = sql;
        COGNITO = cognito;
        HUBSPOT = hubspot;
        STRIPE = stripe;
    }

    /**
     * Gathers the SQL name of every constant; because UNIQUE_KEY and EMAIL share one, the set has
     * at most 9 entries for 10 constants.
     */
    public static Set<String> getSQLUserAttributeSet() {
        Set<String> coras  = new HashSet<>();
        for(SharedUserDBAttributes userAttribute: SharedUserDBAttributes.values()) {
            coras.add(userAttribute.SQL);
        }
        return coras;
    }

    /**
     * PRIMARY_POSITION and SECONDARY_POSITION have no Cognito field, so null is in the result.
     */
    public static Set<String> getCognitoUserAttributeSet() {
        Set<String> coras  = new HashSet<>();
        for(SharedUserDBAttributes userAttribute: SharedUserDBAttributes.values()) {
            coras.add(userAttribute.COGNITO);
        }
        return coras;
    }

    /**
     * ROLE and ENABLED have no Hubspot field, so null is in the result.
     */
    public static Set<String> getHubspotUserAttributeSet() {
        Set<String> coras  = new HashSet<>();
        for(SharedUserDBAttributes userAttribute: SharedUserDBAttributes.values()) {
            coras.add(userAttribute.HUBSPOT);
        }
        return coras;
    }

    /**
     * Only UNIQUE_KEY, EMAIL and PHONE have Stripe fields; the rest add null, so the set holds at
     * most those three names plus null.
     */
    public static Set<String> getStripeUserAttributeSet() {
        Set<String> coras  = new HashSet<>();
        for(SharedUserDBAttributes userAttribute: SharedUserDBAttributes.values()) {
            coras.add(userAttribute.STRIPE);
        }
        return coras;
    }

}
