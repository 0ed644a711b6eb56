package com.raltanix.urls;

/**
 * Endpoint constants; each one adds a fixed path to BASE_URL, so changing BASE_URL moves all of
 * them together.
 */
public class URLS {

    private static final String BASE_URL = "https://api.backend.example/prod";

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
