/*
 * Keeps a ServerMessengers instance and a static, non-fair ReentrantLock that every
 * DynamoMessenger instance shares.
 */
package com.raltanix.apigateway;

import java.util.concurrent.locks.ReentrantLock;

public class DynamoMessenger {

    /**
     * This is the dynamo database lock object.
     */
    public static final ReentrantLock MESSENGER_LOCK = new ReentrantLock(false);

    private ServerMessengers messenger;

    public DynamoMessenger(ServerMessengers messenger) {
        this.messenger = messenger;
    }
}
