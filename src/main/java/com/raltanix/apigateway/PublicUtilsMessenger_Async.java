/*
 * Runs each PublicUtilsMessenger call through the AsyncWrapper instead of on the caller's thread.
 * Each method captures its arguments in an anonymous Callable that delegates to the matching
 * synchronous method and returns whatever Future submit gives back. No request state lives here
 * beyond the two collaborators passed to the constructor.
 */
package com.raltanix.apigateway;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class PublicUtilsMessenger_Async {

    private final PublicUtilsMessenger MESSENGER;
    private final AsyncWrapper ASYNC_WRAPPER;

    public PublicUtilsMessenger_Async(AsyncWrapper async, PublicUtilsMessenger messenger)
    {
        MESSENGER = messenger;
        ASYNC_WRAPPER = async;
    }

    public <T> Future<UtilsResponse<T>> authenticate(final String userName,final String password)
    {

        // Arguments are final so the anonymous Callable can capture them; the request is only
        // built inside call(), so when it runs is up to the wrapper.
        return ASYNC_WRAPPER.submit(new Callable<UtilsResponse<T>>() {

            @Override
            public UtilsResponse<T> call() throws Exception {
                return MESSENGER.authenticate(userName, password);
            }

        });
    }

    public <T> Future<UtilsResponse<T>> getCurrentVersion()
    {

        return ASYNC_WRAPPER.submit(new Callable<UtilsResponse<T>>() {

            @Override
            public UtilsResponse<T> call() throws Exception {
                return MESSENGER.getCurrentVersion();
            }

        });
    }

    public <T> Future<UtilsResponse<T>> checkVersion()
    {

        return ASYNC_WRAPPER.submit(new Callable<UtilsResponse<T>>() {

            @Override
            public UtilsResponse<T> call() throws Exception {
                return MESSENGER.checkVersion();
            }

        });
    }

    public <T> Future<UtilsResponse<T>> isReprovisionNeeded(final String team)
    {

        return ASYNC_WRAPPER.submit(new Callable<UtilsResponse<T>>() {

            @Override
            public UtilsResponse<T> call() throws Exception {
                return MESSENGER.isReprovisionNeeded(team);
            }

        });
    }

    public <T> Future<UtilsResponse<T>> checkExistance(final String userName)
    {

        return ASYNC_WRAPPER.submit(new Callable<UtilsResponse<T>>() {

            @Override
            public UtilsResponse<T> call() throws Exception {
                return MESSENGER.checkExistance(userName);
            }

        });
    }


    /**
     * Exposes the wrapped synchronous messenger for callers that want to block instead of
     * receiving a Future.
     */
    public PublicUtilsMessenger getMessenger()
    {
        return MESSENGER;
    }

}
