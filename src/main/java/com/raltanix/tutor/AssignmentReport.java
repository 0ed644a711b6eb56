/*
 * Holds one graded assignment as nullable boxed values: assignment id, play id, type name and
 * grade. generateMap turns it into a key-value message containing the grade, the play id and the
 * type, under the key asgType; asgID is not included.
 */
package com.raltanix.tutor;

import com.raltanix.sudoLambda.HashMap2;

import java.util.Map;

public class AssignmentReport
{
   Integer asgID;
   Integer playID;
   String type;
   Float grade;
   
   /**
    * Every field starts null, so callers that unbox the grade or ids must check for null first.
    */
   public AssignmentReport()
   {
      asgID = null;
      playID = null;
      type = null;
      grade = null;
   }
   
   public AssignmentReport(Integer asgID, Integer playID, String type, Float grade)
   {
      this.asgID = asgID;
      this.playID = playID;
      this.type = type;
      this.grade = grade;
   }

   public Integer getAsgID()
   {
      return asgID;
   }

   public void setAsgID(Integer id)
   {
      asgID = id;
   }

   public Integer getPlayID()
   {
      return playID;
   }

   public void setPlayID(Integer playID)
   {
      this.playID = playID;
   }

   public String getType()
   {
      return type;
   }

   public void setType(String type)
   {
      this.type = type;
   }

   public Float getGrade()
   {
      return grade;
   }

   public void setGrade(Float grade)
   {
      this.grade = grade;
   }
   
   /**
    * Values go in as stored, so a null grade or type becomes a null map entry.
    */
   public Map<String, Object> generateMap()
   {
      Map<String, Object> msg = new HashMap2<>();
      msg.put("grade", getGrade());
      msg.put("playID", getPlayID());
      msg.put("asgType", getType());
      return msg;
   }
}
