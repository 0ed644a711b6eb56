/*
 * Wraps a string-keyed map of team settings whose keys are TeamConfigAttribute SQL names, giving
 * typed access over raw values. Notification preferences apply only to one-hot attributes, and the
 * security config is stored as a JSON string and parsed back on read.
 */
package com.raltanix.serverObject;

import com.raltanix.daoAttributes.TeamConfigAttribute;
import com.raltanix.sharedCore.security.SecurityConfig;
import com.raltanix.utils.Utils;

import java.util.HashMap;

public class TeamConfig extends HashMap<String,Object>
{
    public TeamConfig() {
    }

    public <T> T get(TeamConfigAttribute att){
        return (T) get(att.getSQLName());
    }

    public String getTeamID() {
        return (String) get(TeamConfigAttribute.TEAM_ID.getSQLName());
    }
    public void setTeamID(String teamID) {
        put(TeamConfigAttribute.TEAM_ID.getSQLName(),teamID);
    }

    public void setID(Integer teamID) {
        put(TeamConfigAttribute.ID.getSQLName(),teamID);
    }

    /**
     * Yields false for non-one-hot attributes or missing values; a Boolean is returned as is,
     * anything else is parsed from its text, so a stored 1 or "1" gives true and 0 gives false.
     */
    public boolean getNotificationPref(TeamConfigAttribute att) {
        if(!att.isOneHot()||!Utils.nonNull(get(att.getSQLName())))return false;

        if(get(att.getSQLName()) instanceof Boolean)return (boolean) get(att.getSQLName());
        return Integer.valueOf(get(att.getSQLName()).toString())==1;
    }

    public void setNoficationPref(TeamConfigAttribute att, boolean value){
        if(!att.isOneHot()) return;
        put(att.getSQLName(),value);
    }

    public int getID() {
        return Integer.parseInt((get(TeamConfigAttribute.ID.getSQLName()).toString()));
    }

    public void setSecurityConfig(SecurityConfig sc){
        if(Utils.nonNull(sc))put(TeamConfigAttribute.SECURITY_CONFIG.getSQLName(), Utils.toJson(sc));
        else put(TeamConfigAttribute.SECURITY_CONFIG.getSQLName(), "{}");
    }

    public SecurityConfig getSecurityConfig(){
        return SecurityConfig.fromJson((String)get(TeamConfigAttribute.SECURITY_CONFIG.getSQLName()));
    }


}
