/*
 * Runs one action over every non-null item of a collection using a fixed number of worker tasks on
 * an executor, and exposes the whole run as a single Future. Workers share one queue and pull
 * items until it is empty or any worker has failed. Each worker counts the shared latch down when
 * it stops, so get waits for all of them. The first exception thrown by an action is kept and
 * rethrown from get wrapped in an ExecutionException.
 */
package com.raltanix.concurrency;

import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;


public class ParallelGroup<T> implements Future<Boolean> {

    /**
     * Shared counter that gives each group a distinct ID for equals and hashCode.
     */
    private static final AtomicInteger GROUP_COUNT =  new AtomicInteger( 0 );
    private final int GROUP_ID;
    private final CountDownLatch LATCH;
    private final List<Future<?>> FUTURES;
    private boolean isCancelled = false;
    private Exception exception;
    private final Object EXCEPTION_LOCK = new Object();

    /**
     * Work starts on construction; with threadCount 0 the latch starts open and get returns at
     * once, and a negative count makes CountDownLatch throw.
     */
    ParallelGroup( int threadCount, ExecutorService executor, Collection<T> items, Consumer2<T> action ) {
        GROUP_ID = GROUP_COUNT.getAndIncrement();
        FUTURES = new ArrayList<>();
        LATCH = new CountDownLatch( threadCount );
        final ArrayList2<T> data = new ArrayList2<>( items );
        // Nulls must go because a null from poll marks an empty queue, and LinkedBlockingQueue
        // rejects null elements.
        data.removeNulls();//just in case the input has nulls
        final Queue<T> queue = new LinkedBlockingQueue<T>( data );

        // Example: 3 workers over a, b, c, d each poll in turn, and whichever is free takes the
        // next item, so work splits by speed rather than evenly.
        for( int i = 0; i < threadCount; ++i ){
            FUTURES.add( executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            final T item = queue.poll();
                            // Checking the stored exception on each loop makes the other workers
                            // stop after their current item once any action has failed.
                            if( !Utils.nonNull(item) || !Utils.isNull(getException()) ){
                                break;
                            }
                            action.accept(item);
                        }
                    }
                    catch ( Exception e ){
                        handleException(e);
                    }
                    finally {
                        LATCH.countDown();
                    }
                }
            }));
        }
    }

    @Override
    public int hashCode(){
        return Integer.hashCode( GROUP_ID );
    }

    @Override
    public boolean equals( Object other ){
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        ParallelGroup group = (ParallelGroup) other;
        return GROUP_ID == group.GROUP_ID;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Stays true only if every worker future accepted cancel; if any refused, isCancelled
        // remains false and the latch is left to the workers.
        boolean allCanceld = true;
        for( Future<?> future : FUTURES ){
            if( !future.cancel(mayInterruptIfRunning) && allCanceld ){
                allCanceld = false;
            }
        }

        if( allCanceld ){
            isCancelled = true;
            // Workers that never started will not count down, so release any waiters here.
            while( LATCH.getCount() > 0 ){
                LATCH.countDown();
            }
        }

        return allCanceld;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public boolean isDone(){
        return isCancelled || LATCH.getCount() == 0;
    }

    @Override
    public Boolean get() throws InterruptedException, ExecutionException {
        LATCH.await();
        return internalGet();
    }

    @Override
    public Boolean get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if( ! LATCH.await( timeout, unit ) ){
            throw new TimeoutException();
        }
        return internalGet();
    }

    private boolean internalGet() throws ExecutionException {
        if( isCancelled ){
            throw new CancellationException();
        }

        // A failed run is reported even if every other item succeeded; get never returns false.
        if( Utils.nonNull( exception ) ){
            throw new ExecutionException( getException() );
        }

        return true;
    }

    private Exception getException(){ synchronized( EXCEPTION_LOCK ){ return exception; }}
    /**
     * Only the first exception is kept; later ones from other workers are dropped.
     */
    private void handleException( Exception exception ){
        synchronized( EXCEPTION_LOCK ){
            if( Utils.isNull(this.exception) ){
                this.exception = exception;
            }
        }

    }
}
