/*
 * Holds one team's record and fills it from a map keyed by column name. Each key is resolved to a
 * TeamAttribute by its SQL name and applied through change; a "Config" key holds JSON text whose
 * entries are applied the same way. getAttributeObject reads a value back for each attribute, and
 * convertToJson runs it over every TeamAttribute to build a map keyed by SQL name. Persistence
 * goes through the team DAO from MentalRep: update inserts when no row exists for the team id and
 * updates otherwise.
 */
package com.raltanix.tutor;

import com.raltanix.daoAttributes.TeamAttribute;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mySQLManagment.SQLDataRow;
import com.raltanix.sharedCore.TeamUtils.ProductConfig;
import com.raltanix.sharedCore.TeamUtils.Team;
import com.raltanix.utils.Utils;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class TeamDataRow implements SQLDataRow<Object>, Team
{
    private String teamId;
    private String name;
    private String nickName;
    private String address;
    private String level;
    private String conference;
    private String organization;
    private String customerID;
    private Timestamp expDate;
    
    private TimeZone timeZone;
    private Map<String, Object> productConfig;

    /**
     * If an attribute appears both at the top level and inside Config, whichever is applied later
     * wins, and that depends on the iteration order of the given map.
     */
    public TeamDataRow(Map<String, Object> rs)
    {
        for(Entry<String, Object> field : rs.entrySet())
        {
            if(field.getKey().equals("Config"))
            {
                // Change from entry on all things in the config Map
                Map<String, Object> configValues = Utils.fromJson(Map.class, (String) rs.get("Config"));
                for(Entry<String, Object> configField : configValues.entrySet())
                {
                    changeFromEntry(configField);
                }
            }
            else
            {
                changeFromEntry(field);
            }
        }
    }
    
    private void changeFromEntry(Entry<String, Object> entry)
    {
        // Keys with no matching attribute give null here and are skipped, so unknown columns are
        // ignored silently.
        TeamAttribute currentAtt = TeamAttribute.getBySQLName(entry.getKey());
        if(Utils.nonNull(currentAtt))
        {
            change(currentAtt, entry.getValue());
        }
    }

    /**
     * Only the id and name are set; the other fields stay null, and getTimeZone reports the
     * default zone ID.
     */
    public TeamDataRow(String teamId, String teamName)
    {
        this.teamId = teamId;
        this.name = teamName;
    }
    
    public static TeamDataRow getTeam(String teamId)
    {
        return MentalRep.getTeamDAO().selectSpecificTeam(teamId);
    }
    
    /**
     * Each value is cast to the type its setter expects, so a wrong type throws
     * ClassCastException. ADDRESS has no case here, so address changes only through setAddress.
     */
    public void change(TeamAttribute att, Object value)
    {
         switch(att)
         {
            case TEAM_ID:
                this.setTeamId((String) value);
                break;
            // The expiry is read as epoch milliseconds from a Double or a Long; a Double is
            // truncated, so 1.5e12 becomes 1500000000000. Values of any other type, and null,
            // leave expDate unchanged.
            case EXP_DATE:
                if(Utils.nonNull(value))
                {
                    if(value.getClass().equals(Double.class))
                    {
                        this.expDate = new Timestamp(((Double) value).longValue());
                    }
                    else if(value.getClass().equals(Long.class))
                    {
                        this.expDate = new Timestamp(((Long) value).longValue());
                    }
                }
                break;
            case NAME:
                this.setName((String) value);
                break;
            case NICKNAME:
                this.setNickName((String) value);
                break;
            case LEVEL:
                this.setLevel((String) value);
                break;
            case ORGANIZATION:
                this.setOrganization((String) value);
                break;
            case CONFERENCE:
                this.setConference((String) value);
                break;
            // A null or blank value falls back to the default ID. TimeZone.getTimeZone returns GMT
            // for an unrecognized ID instead of throwing, so an unknown string ends up as GMT.
            case TIME_ZONE:
                // Handle null setting of timezone if null => default = America/New_York
                String timeZoneID = Utils.nonNull(value) && StringUtils.isNotBlank(value.toString()) ? value.toString() : "America/New_York";
                TimeZone newTimeZone = TimeZone.getTimeZone("America/New_York");
                try
                {
                    newTimeZone = TimeZone.getTimeZone(timeZoneID);
                }
                catch (Exception ex)
                {
                    MentalRep.log(ex);
                }
                setTimeZone(newTimeZone);
                break;
            case CUSTOMER_ID:
                this.setCustomerID((String) value);
                break;
            case PRODUCT_CONFIG:
                // Unchecked cast: setProductConfig wraps the given map in a new ProductConfig
                // before storing it.
                this.setProductConfig((Map<String, Object>) value);
                break;
         }
    }
    
    /**
     * The result is cast to whatever type the caller asks for. EXP_DATE gives null when unset and
     * otherwise the Timestamp's toString text; TIME_ZONE gives the ID string from getTimeZone. Any
     * attribute without a case returns null.
     */
    public <T> T getAttributeObject(TeamAttribute att)
    {
        switch(att)
         {
            case TEAM_ID:
                return (T) getTeamId();
            case EXP_DATE:
                if(Utils.isNull(getExpirationDate()))
                {
                    return (T) getExpirationDate();
                }
                else
                {
                    return (T) getExpirationDate().toString();
                }
            case NAME:
                return (T) getName();
            case NICKNAME:
                return (T) getNickName();
            case LEVEL:
                return (T) getLevel();
            case ORGANIZATION:
                return (T) getOrganization();
            case ADDRESS:
                return (T) getAddress();
            case CONFERENCE:
                return (T) getConference();
            case TIME_ZONE:
                return (T) getTimeZone();
            case CUSTOMER_ID:
                return (T) getCustomerID();
            case PRODUCT_CONFIG:
                return (T) getProductConfig();
            
         }
        return null;
    }

    public String getTeamId()
    {
        return this.teamId;
    }

    public void setTeamId(String teamId)
    {
        this.teamId = teamId;
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    public void setName(String teamName)
    {
        this.name = teamName;
    }

    @Override
    public String getNickName()
    {
        return this.nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    @Override
    public String getOrganization()
    {
        return this.organization;
    }

    public void setOrganization(String organization)
    {
        this.organization = organization;
    }

    @Override
    public String getAddress()
    {
        return this.address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }
    
    @Override
    public String getTimeZone()
    {
        // An unset zone reports the default ID, so this method never returns null.
        return Utils.isNull(timeZone) ? "America/New_York" : timeZone.getID();
    }
    
    public void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;
    }

    @Override
    public String getConference()
    {
        return this.conference;
    }

    public void setConference(String conference)
    {
        this.conference = conference;
    }

    public void setExpDate(Timestamp expDate)
    {
        this.expDate = expDate;
    }
    
    @Override
    public String getLevel()
    {
        return this.level;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    @Override
    public boolean update()
    {
        boolean success = true;
        TeamDataRow oldTeam = MentalRep.getTeamDAO().selectSpecificTeam(getTeamId());
        if(Utils.isNull(oldTeam))
        {
            this.insert();            
        }
        else
        {
            success = MentalRep.getTeamDAO().updateTeam(this);
        }
        
        return success;
    }
    
    @Override
    public Object insert() 
    {
        return MentalRep.getTeamDAO().insertTeam(this);
    }
    
    @Override
    public boolean remove()
    {
        return false;
    }

    public Map<String, Object> convertToJson()
    {
        Map<String, Object> teamMap = new HashMap<>();
        
        // Every attribute gets a key, including those whose value is null.
        for(TeamAttribute att : TeamAttribute.values())
        {
            teamMap.put(att.getSQLName(), getAttributeObject(att));
            
        }
        
        return teamMap;
    }

    @Override
    public String getTeamID()
    {
        return this.teamId;
    }

    @Override
    public String getCustomerID()
    {
        return customerID;
    }

    public void setCustomerID(String customerID)
    {
        this.customerID = customerID;
    }
    
    @Override
    public ProductConfig getProductConfig() {
        // Each call wraps the stored map in a new ProductConfig.
        return new ProductConfig(productConfig);
    }
    
    public void setProductConfig(Map<String,Object> value) {
        this.productConfig = new ProductConfig(value);
    }

    @Override
    public Timestamp getExpirationDate()
    {
        return this.expDate;
    }
}
