/*
 * Builds one set of API messengers around a single ServerMessengers and a single AsyncWrapper,
 * then hands them out through getters. Every synchronous messenger receives the same
 * ServerMessengers, and each _Async messenger wraps its synchronous counterpart together with the
 * shared AsyncWrapper made from the given scheduled executor. The token is read and written on
 * that shared ServerMessengers, so setToken affects the object that every synchronous messenger
 * here was built with.
 */
package com.raltanix.apigateway;

import java.util.concurrent.ScheduledExecutorService;

public class Gateways {

    /**
     * Shared by all five _Async messengers; getAsyncWrapper exposes this same instance.
     */
    private final AsyncWrapper API_GATEWAY_EXECUTOR;
    /**
     * The one ServerMessengers passed to all seven synchronous messengers and used by setToken and
     * getToken.
     */
    private final ServerMessengers SERVER_MESSENGER;
    private final PublicCognitoMessenger PUBLIC_COGNITO_MESSENGER;
    private final PublicCognitoMessenger_Async PUBLIC_COGNITO_MESSENGER_ASYNC;
    private final PrivateCognitoMessenger PRIVATE_COGNITO_MESSENGER;
    private final PrivateCognitoMessenger_Async PRIVATE_COGNITO_MESSENGER_ASYNC;
    private final PublicUtilsMessenger PUBLIC_UTILS_MESSENGER;
    private final PublicUtilsMessenger_Async PUBLIC_UTILS_MESSENGER_ASYNC;
    private final DynamoMessenger PUBLIC_DYNAMO_MESSENGER;
    private final DynamoMessenger_Async PUBLIC_DYNAMO_MESSENGER_ASYNC;
    private final GeneralPublicMessenger GENERAL_PUBLIC_MESSENGER;
    private final MySQLMessenger SQL_MESSENGER;
    private final MySQLMessenger_Async SQL_MESSENGER_ASYNC;
    private final NotificationMessenger NOTIFICATION_MESSENGER;

    /**
     * Order matters: ServerMessengers and the AsyncWrapper must exist before the messengers that
     * take them, and each _Async messenger must come after its synchronous one; reading a blank
     * final field before it is assigned would not compile.
     */
    public Gateways(ScheduledExecutorService SCHEDULEED_EXECUTOR){
        API_GATEWAY_EXECUTOR = new AsyncWrapper(SCHEDULEED_EXECUTOR);
        SERVER_MESSENGER = new ServerMessengers();
        // Each synchronous messenger takes only SERVER_MESSENGER; the _Async one on the next line
        // takes the executor wrapper plus the synchronous messenger just built.
        PUBLIC_COGNITO_MESSENGER = new PublicCognitoMessenger(SERVER_MESSENGER);
        PUBLIC_COGNITO_MESSENGER_ASYNC = new PublicCognitoMessenger_Async(API_GATEWAY_EXECUTOR, PUBLIC_COGNITO_MESSENGER);
        PRIVATE_COGNITO_MESSENGER = new PrivateCognitoMessenger(SERVER_MESSENGER);
        PRIVATE_COGNITO_MESSENGER_ASYNC = new PrivateCognitoMessenger_Async(API_GATEWAY_EXECUTOR, PRIVATE_COGNITO_MESSENGER);
        PUBLIC_UTILS_MESSENGER = new PublicUtilsMessenger(SERVER_MESSENGER);
        PUBLIC_UTILS_MESSENGER_ASYNC = new PublicUtilsMessenger_Async(API_GATEWAY_EXECUTOR, PUBLIC_UTILS_MESSENGER);
        PUBLIC_DYNAMO_MESSENGER = new DynamoMessenger(SERVER_MESSENGER);
        PUBLIC_DYNAMO_MESSENGER_ASYNC = new DynamoMessenger_Async(API_GATEWAY_EXECUTOR, PUBLIC_DYNAMO_MESSENGER);
        GENERAL_PUBLIC_MESSENGER = new GeneralPublicMessenger(SERVER_MESSENGER);
        SQL_MESSENGER = new MySQLMessenger(SERVER_MESSENGER);
        SQL_MESSENGER_ASYNC = new MySQLMessenger_Async(API_GATEWAY_EXECUTOR, SQL_MESSENGER);
        NOTIFICATION_MESSENGER = new NotificationMessenger(SERVER_MESSENGER);
    }

    public AsyncWrapper getAsyncWrapper(){
        return API_GATEWAY_EXECUTOR;
    }

    /**
     * Stores the token on the shared ServerMessengers rather than on each messenger, so one call
     * covers every messenger built from it.
     */
    public void setToken(final String ID_TOKEN){
        SERVER_MESSENGER.setToken(ID_TOKEN);
    }

    public String getToken(){
        return SERVER_MESSENGER.getToken();
    }

    public PublicCognitoMessenger getPublicCognitoMessenger(){
        return PUBLIC_COGNITO_MESSENGER;
    }

    public PublicCognitoMessenger_Async getPublicCognitoMessenger_Async(){
        return PUBLIC_COGNITO_MESSENGER_ASYNC;
    }

    public PrivateCognitoMessenger getPrivateCognitoMessenger(){
        return PRIVATE_COGNITO_MESSENGER;
    }

    public PrivateCognitoMessenger_Async getPrivateCognitoMessenger_Async(){
        return PRIVATE_COGNITO_MESSENGER_ASYNC;
    }

    public PublicUtilsMessenger getPublicUtilsMessenger(){
        return PUBLIC_UTILS_MESSENGER;
    }

    public PublicUtilsMessenger_Async getPublicUtilsMessenger_Async(){
        return PUBLIC_UTILS_MESSENGER_ASYNC;
    }

    public DynamoMessenger getDynamoMessenger(){
        return PUBLIC_DYNAMO_MESSENGER;
    }

    /**
     * GeneralPublicMessenger and NotificationMessenger have no _Async counterpart here, so callers
     * use them synchronously.
     */
    public GeneralPublicMessenger getGeneralPublicMessenger(){return GENERAL_PUBLIC_MESSENGER;}

    public DynamoMessenger_Async getDynamoMessenger_Async(){
        return PUBLIC_DYNAMO_MESSENGER_ASYNC;
    }

    public MySQLMessenger getMySQLMessenger() {
        return SQL_MESSENGER;
    }

    public MySQLMessenger_Async getMySQLMessenger_Async() {
        return SQL_MESSENGER_ASYNC;
    }



    public NotificationMessenger getNotificationMessenger() {
        return NOTIFICATION_MESSENGER;
    }
}
