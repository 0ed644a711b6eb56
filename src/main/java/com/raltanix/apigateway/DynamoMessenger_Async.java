/*
 * Holds a DynamoMessenger and an AsyncWrapper in final fields that the constructor sets once.
 */
package com.raltanix.apigateway;

public class DynamoMessenger_Async {

    private final DynamoMessenger MESSENGER;
    private final AsyncWrapper ASYNC_WRAPPER;

    public DynamoMessenger_Async(AsyncWrapper wrapper, DynamoMessenger messenger){
        this.MESSENGER = messenger;
        ASYNC_WRAPPER = wrapper;
    }


}
