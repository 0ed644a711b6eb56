package com.raltanix.urls;

/**
 * Endpoint constants; each one adds a fixed path to BASE_URL (the system property mentalrep.api.url,
 * so that a run can point it at another server), so changing BASE_URL moves all of
 * them together.
 */
public class URLS {

    private static final String BASE_URL = System.getProperty("mentalrep.api.url", "https://api.backend.example/prod");

    public static final String PUBLIC_UTILS = BASE_URL + "/public/utilities-lambda";
    public static final String PUBLIC_COGNITO = BASE_URL + "/public/cognito-lambda";
    public static final String PRIVATE_COGNITO = BASE_URL + "/private/cognito-lambda";
    public static final String PRIVATE_DYNAMO = BASE_URL + "/private/dynamo-lambda";
    public static final String PUBLIC_GENERAL = BASE_URL + "/public/general-lambda";
    public static final String PRIVATE_SQL = BASE_URL + "/private/sql-lambda";
    public static final String PUBLIC_SQL = BASE_URL + "/public/sql-lambda";
    public static final String PRIVATE_NOTIFICATION = BASE_URL + "/private/notification-lambda";
    public static final String PRIVATE_AUTHO = BASE_URL + "/private/authenticate-lambda";

}
