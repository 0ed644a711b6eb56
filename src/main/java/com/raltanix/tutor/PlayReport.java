/*
 * Holds one player's report on a play and flattens it into a string-keyed map through generateMap.
 * The report covers the user, the side of the ball, the position short name, an optional plan id
 * kept as text, a float grade, a grading flag, and the offensive and defensive scenario arrays.
 * Both constructors fill the same fields: the protected one derives position and side from Loc and
 * DirID objects, and the public one takes them as ready strings. The scenario arrays are set only
 * through their setters, and both must be set before generateMap, because it calls toString on
 * each.
 */
package com.raltanix.tutor;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONArray;

public class PlayReport 
{
    /**
     * Scenario arrays are kept as passed in; generateMap writes out their JSON text rather than
     * the arrays themselves.
     */
    JSONArray offScenarios;
    JSONArray defScenarios;

    Integer playID;
    String userID;
    String position;        // Short Name of players playing part
    String side;            // From DirID
    String gamePlan;        // Null or UUID of Plan        
    float grade;
    boolean toGrade;
            
    protected PlayReport(Integer playID, String userID, DirID sideID, Loc loc, UUID gamePlan, float grade, boolean toGrade)
    {
       this.playID = playID;
       this.userID = userID;
       // Position is stored as the Loc short name, and side as the DirID's toString text, the same
       // form that setSide(DirID) writes later.
       this.position = loc.getShortName();
       this.side = sideID.toString();
       // A null UUID leaves gamePlan null; otherwise its string form is stored, so gamePlan is
       // always text whichever constructor is used.
       if(Utils.nonNull(gamePlan))
       {
           this.gamePlan = gamePlan.toString();
       }
       else
       {
           this.gamePlan = null;
       }
       this.grade = grade;
       this.toGrade = toGrade;
    }
    
    public PlayReport(Integer playID, String userID, String side, String position, String gamePlan, float grade, boolean toGrade)
    {
       this.playID = playID;
       this.userID = userID;
       this.position = position;
       this.side = side;
       if(Utils.nonNull(gamePlan))
       {
           this.gamePlan = gamePlan;
       }
       else
       {
           this.gamePlan = null;
       }
       this.grade = grade;
       this.toGrade = toGrade;
    }
    
    
    public Integer getPlayID()
    {
        return playID;
    }

    public void setPlayID(Integer playID)
    {
        this.playID = playID;
    }

    public String getUserID()
    {
        return userID;
    }

    public void setUserID(String userID)
    {
        this.userID = userID;
    }

    public String getSide()
    {
        return side;
    }

    protected void setSide(DirID sideID)
    {
        this.side = sideID.toString();
    }

    /**
     * getPracticePlan and getGamePlan read the same field; setPracticePlan takes a UUID and
     * converts it, while setGamePlan stores a string as given.
     */
    public String getPracticePlan()
    {
        return gamePlan;
    }

    public void setPracticePlan(UUID gamePlan)
    {
        this.gamePlan = gamePlan.toString();
    }

    public float getGrade()
    {
        return grade;
    }

    public void setGrade(float grade)
    {
        this.grade = grade;
    }

    public String getPosition()
    {
        return position;
    }

    public void setPosition(String position)
    {
        this.position = position;
    }

    public String getGamePlan()
    {
        return gamePlan;
    }

    public void setGamePlan(String gp)
    {
        this.gamePlan = gp;
    }

    public void setSide(String sideStr)
    {
        side = sideStr;
    }

    
    public boolean isToGrade()
    {
        return toGrade;
    }

    public void setToGrade(boolean toGrade)
    {
        this.toGrade = toGrade;
    }

    public void setOffScenario(JSONArray offScn)
    {
        this.offScenarios = offScn;
    }

    public JSONArray getOffScenario()
    {
        return offScenarios;
    }

    public void setDefScenario(JSONArray defScn)
    {
        this.defScenarios = defScn;
    }

    public JSONArray getDefScenario()
    {
        return this.defScenarios;
    }

    /**
     * playID is not put into this map; only the user, side, position, plan, grade, flag and the
     * two scenario texts are.
     */
    public Map<String, Object> generateMap()
    {
        Map<String, Object> pReport = new HashMap<>();

        pReport.put("userID", this.getUserID());
        pReport.put("sideOfBall", this.getSide());
        pReport.put("position", this.getPosition());
        // A null plan is written as the empty string, so the "practicePlan" key is present in
        // every map.
        if(Utils.nonNull(this.getPracticePlan())) pReport.put("practicePlan", this.getPracticePlan());
        else pReport.put("practicePlan", "");

        pReport.put("grade", this.getGrade());
        // The flag is stored as an integer, so true becomes 1 and false becomes 0.
        pReport.put("toGrade", this.isToGrade() ? 1 : 0);
        pReport.put("offScenario", (this.offScenarios.toString()));
        pReport.put("defScenario", (this.defScenarios.toString()));

        return pReport;
    }
}
