/*
 * Forwards task submission, shutdown and status queries to a ScheduledExecutorService supplied by
 * the caller, adding no behavior of its own. The executor's usual rules therefore apply, such as
 * rejecting tasks submitted after shutdown.
 */
package com.raltanix.apigateway;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * This is used to wrap around pre-existing Async threads.
 */

public class AsyncWrapper {

    private final ScheduledExecutorService EXECUTOR;

    public AsyncWrapper(ScheduledExecutorService executor){
        EXECUTOR = executor;
    }

    public <T> Future<T> submit(Callable<T> task){
        return EXECUTOR.submit(task);
    }

    public void shutdown(){
        EXECUTOR.shutdown();
    }

    /**
     * Returns the tasks that were queued but never started, as the wrapped executor's shutdownNow
     * reports them.
     */
    public List<Runnable> shutdownNow(){
       return EXECUTOR.shutdownNow();
    }

    public boolean isShutdown(){
        return EXECUTOR.isShutdown();
    }

    public boolean isTerminated(){
        return EXECUTOR.isTerminated();
    }
}
