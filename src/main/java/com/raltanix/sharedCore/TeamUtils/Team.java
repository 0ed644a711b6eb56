/*
 * Read-only view of a team's identity, location, customer link, expiration time, product settings
 * and time zone, exposed through getters only.
 */
package com.raltanix.sharedCore.TeamUtils;

import java.sql.Timestamp;

public interface Team {

    public String getTeamID();

    public String getNickName();

    public String getOrganization();

    public String getLevel();

    public String getConference();

    public String getAddress();

    public String getCustomerID();

    public String getName();

    public Timestamp getExpirationDate();

    public ProductConfig getProductConfig();

    public String getTimeZone();

}
