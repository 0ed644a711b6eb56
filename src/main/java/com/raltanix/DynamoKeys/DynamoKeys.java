/*
 * Holds the string keys and values exchanged with DynamoDB requests: field names inside the input
 * object, attribute, query and locking options, behavioral actions and notification actions. Every
 * member is a public static final String. Callers read them without an instance, and the compiler
 * inlines each value where it is used.
 */
package com.raltanix.DynamoKeys;

public class DynamoKeys
{
   //Keys in the Input Object passed to a DynamoDB request
   public static final String INPUT = "input";
   public static final String METHOD = "method";
   public static final String MAP = "map";
   public static final String TEAM_ID = "team_id";
   /**
    * The constant is called UUID, but its value is "uid", so the request field must be spelled
    * "uid".
    */
   public static final String UUID = "uid";
   public static final String USERNAME = "username";
   public static final String GET = "get";
   public static final String SET = "set";
   public static final String REMOVE = "remove";
   public static final String EXPRESSION = "exp";
   public static final String USER_PARAMETERS = "userParms";
   public static final String ATTRIBUTE_NAMES = "attributeNames";
   public static final String LOCK_DURATION = "lockDuration";
   public static final String TO_LOCK = "toLock";
   public static final String IS_LOCKED = "isLocked";
   /**
    * The value keeps the spelling "isConsistant", so a field written "isConsistent" would not
    * match it.
    */
   public static final String IS_CONSISTANT = "isConsistant";
   public static final String QUERY_COLUMN = "queryColumn";
   public static final String QUERY_VALUE = "queryValue";
   public static final String COLUMN_IN = "columnIn";

   //Behavioral Values
   public static final String BEHAVIORAL_PULL = "behavioralPull";
   public static final String BEHAVIORAL_PUSH = "behavioralPush";
   public static final String SAVE_BEHAVIOR = "saveBehavior";

   //Notification Values
   public final static String ENDPOINT_ARN = "endptARN";
   public final static String DEVICE_ARN = "deviceARN";
   public final static String TOPIC_ARN = "topicARN";
   public final static String ADD_MOBILE_ARN = "addDeviceARN";
   public final static String SUBSCRIBE_TO_TOPIC = "subscribeToTopic";
   public final static String ADD_TEAM_TOPIC_ARN = "addTeamTopicARN";
   public final static String GET_TEAM_TOPIC_ARN = "getTeamTopicARN";
   public final static String GENERATE_TOPIC = "generateTopic";
   public final static String PUBLISH_NOTIFICATION_TO_TOPIC = "publishToTopic";
   public final static String MESSAGE = "message";
   public final static String SUBJECT = "subject";
   /**
    * This is distinct from TEAM_ID: "teamId" and "team_id" are different strings, so an entry
    * stored under one is not found under the other.
    */
   public final static String NOTI_TEAM_ID = "teamId";
   public static final String GET_TEAMS_INFO = "getTeamsInfo";
   public static final String FETCH_TEAMS="fetchTeams";

}
