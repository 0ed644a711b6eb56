package com.raltanix.controller;

import com.raltanix.ActivityMonitor.ActivityKey;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mySQLManagment.SQLDataRow;
import com.raltanix.utils.Utils;

import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 *  The ActivitySession is a collection of the data collected during the
 * given LoginSeesion pertaining to a specific ActivityKey. Each ActivityKey contains
 * the keys of a series of activities which have been assigned a unique mode/submode
 * pairing. The ActivitySession contains the trackned time ans visits that occured in an ActivityKey.
 */

public class ActivitySession implements SQLDataRow<Integer> {
	/*
	 * The modeType of the session
	 */
   private String modeType;
   /*
    * The subModeType of the session
    */
   private String subModeType;
   /*
    * The ammount of time durring which the ActivityKey contained by this object
    * was the active activity.
    */
   private long timeSpent;
   /*
    * The number of visits that occured for the ActivityKey contained by this object
    */
   private int numVisits;
   /*
    * The ID of the LoginSession in which this session was tracked
    */
   private Integer loginSessionID;
   /*
    * The ID of this ActivitySession
    */
   private Integer id;


   /**
    * Fields start at defaults (loginSessionID 1, id 0) so a session built without a LoginSession
    * keeps those values and is never inserted.
    */
   public ActivitySession(ActivityKey actKey, LoginSession LoginSession){
      modeType = actKey.modeType;
      subModeType = actKey.subModeType;
      timeSpent = 0;
      numVisits = 0;
      loginSessionID = 1;
      id = 0;

      if(Utils.nonNull(LoginSession)){
         loginSessionID = LoginSession.getId();
         // Only sessions tied to a LoginSession are inserted on construction; the id then comes
         // from the DAO, or 0 when the insert returns null.
         this.id = this.insert();
      }
   }


   public ActivitySession(Map<String,Object> map){
      modeType = map.get("modeType").toString();
      subModeType = map.get("subModeType").toString();
      // timeSpent is parsed through Double so a stored value such as "1500.0" still reads,
      // truncated to a long; a missing key throws here.
      timeSpent = Double.valueOf(map.get("timeSpent").toString()).longValue();
      // numVisits must be stored as an Integer; another numeric type fails the cast and a missing
      // key fails unboxing.
      numVisits = (Integer)map.get("numVisits");
      loginSessionID = Utils.getValueOrDefault((Integer)map.get("loginSessionID"), 1);
      id = Utils.getValueOrDefault((Integer)map.get("id"), 0);
   }


   public String getModeType(){
      return modeType;
   }

   public String getSubModeType(){
      return subModeType;
   }

   public long getTimeSpent(){
      return timeSpent;
   }

   public Integer getNumVisits(){
      return (Integer)numVisits;
   }

   public Integer getLoginSessionID(){
      return Utils.getValueOrDefault(loginSessionID, 1);
   }

   public Integer getID(){
      return Utils.getValueOrDefault(id, 0);
   }

   public void setID(Integer newID){
    id = newID;
   }

   @Override
   public boolean update(){
    return MentalRep.getActivitySessionDAO().update(this);
   }

   @Override
   public Integer insert(){
    // A null id from the DAO becomes 0, the same value an unsaved session carries.
    return Utils.getValueOrDefault(MentalRep.getActivitySessionDAO().insert(this), 0);
   }

   @Override
   public boolean remove(){
    return MentalRep.getActivitySessionDAO().remove(this);
   }


   /**
    * Adds only to the in-memory total; call update() to persist it.
    */
   public void addTime(long amount){
      timeSpent += amount;
   }


   public void addVisit(){
      numVisits++;
   }

   @Override
   public int hashCode() {
      HashCodeBuilder hcb = new HashCodeBuilder();
      hcb.append(modeType);
      hcb.append(subModeType);
      // The hash uses mode, submode and id only, while equals compares every field, so objects
      // that are equal also hash equal.
      hcb.append(id);
      return hcb.toHashCode();
   }
   
   @Override
   public boolean equals(Object obj){
      // Reflection equality includes timeSpent and numVisits, so a session stops equalling its
      // earlier copy once time or visits are added.
      return EqualsBuilder.reflectionEquals(this, obj, false);
   }
   
   @Override
   public String toString() {
      return ToStringBuilder.reflectionToString(this);
   }
}
