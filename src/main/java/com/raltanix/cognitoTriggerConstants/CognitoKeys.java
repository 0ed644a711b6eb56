/*
 * Names the JSON keys, trigger source values and template tags used when handling an Amazon
 * Cognito Custom Message trigger event, so handler code reads and writes fields by constant
 * instead of by literal.
 */
package com.raltanix.cognitoTriggerConstants;

/**
 * This class contains key names contained with in the JSON the CustomMessage_Trigger function provides
 */
public class CognitoKeys {

    /**
     * Top-level event keys: triggerSource identifies the message kind, request carries the user
     * attributes and codes, and response receives the message to send.
     */
    public static final String TRIGGER_SOURCE = "triggerSource";
    public static final String REQUEST = "request";
    public static final String RESPONSE = "response";
    public static final String USER_ATTRIBUTES = "userAttributes";

    /**
     * Attribute keys inside request.userAttributes; FIRST_NAME and TEAM read Cognito's name and
     * given_name attributes as written here.
     */
    public static final String IS_EMAIL_VERIFIED = "email_verified";
    public static final String IS_PHONE_VERIFIED = "phone_verified";
    public static final String EMAIL = "email";
    public static final String FIRST_NAME = "name";
    public static final String LAST_NAME = "family_name";
    public static final String TEAM = "given_name";
    public static final String USER_STATUS = "cognito:user_status";
    public static final String ROLE = "custom:role";
    public static final String USERNAME_PARAMETER = "usernameParameter";

    /**
     * Response fields that Cognito reads back to build the email or SMS.
     */
    public static final String EMAIL_SUBJECT = "emailSubject";
    public static final String EMAIL_MESSAGE = "emailMessage";
    public static final String SMS_MESSAGE = "smsMessage";

    //for to format emailMessage
    public static final String EMAIL_MESSAGE_TYPE = "type";
    public static final String EMAIL_TAG_CODE_TITLE = "&codeTitle&";
    public static final String EMAIL_TAG_CODE = "&code&";
    public static final String EMAIL_TAG_MESSAGE = "&message&";
    public static final String EMAIL_TAG_MAIN_TITLE = "&maintitle&";

    /**
     * Request field holding the code placeholder that a custom message must include for Cognito to
     * insert the verification code.
     */
    public static final String CONFRIMATION_CODE = "codeParameter";

    //CODES
    public static final String SIGN_UP = "CustomMessage_SignUp";
    public static final String RESEND_CODE = "CustomMessage_ResendCode";
    public static final String MFA_AUTHENICATION = "CustomMessage_Authentication";
    public static final String UPDATE_USER_ATTRIBUTE = "CustomMessage_UpdateUserAttribute";
    public static final String ADMIN_CREATE_USER = "CustomMessage_AdminCreateUser";
    public static final String VERIFY_USER_ATTRIBUTE = "CustomMessage_VerifyUserAttribute";

    //Only for when a user pool is intended to send forgot password emails
    public static final String FORGOT_PASSWORD = "CustomMessage_ForgotPassword";

}
