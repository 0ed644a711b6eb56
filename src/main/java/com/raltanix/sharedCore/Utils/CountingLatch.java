package com.raltanix.sharedCore.Utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.AbstractQueuedSynchronizer;

/**
 * Uses AbstractQueuedSynchronizer to implement a thread safe counter that will lock threads until the count reaches 0.
 * 
 */
public class CountingLatch{
    private final Sync sync;

    /**
     * Starts at zero, so await returns at once until the count is raised.
     */
    public CountingLatch(){
        this.sync=new Sync();
    }


    public CountingLatch(int count){
        this.sync = new Sync(count);
    }
    
    /**
     * Raising the count after it reached zero re-arms the latch.
     */
    public void increment() {
        sync.releaseShared(1);
    }

    public void addToCount(int c) {
        sync.releaseShared(c);
    }
    public void forceZero() {
        sync.releaseShared(-getCount());
    }

    public int getCount() {
        return sync.getCount();
    }

    public void decrement() {
        sync.releaseShared(-1);
    }

    public void setCount(int c) {
        sync.releaseShared(c - getCount());
    }
    public void zero() {
        sync.releaseShared(-getCount());
    }

    /**
     * Causes the current thread to wait until the latch has counted down to zero, unless the thread is interrupted.
     * @throws java.lang.InterruptedException
     */
    public void await() throws InterruptedException {
        sync.acquireSharedInterruptibly(1);
    }

    /**
     * Timeout is in milliseconds; returns false if the count is still nonzero.
     */
    public boolean await(long timeout) throws InterruptedException {
        return sync.tryAcquireSharedNanos(1, TimeUnit.MILLISECONDS.toNanos(timeout));
    }

    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        return sync.tryAcquireSharedNanos(1, unit.toNanos(timeout));
    }

    /**
     * Synchronization control for CountingLatch. Uses AQS state to represent count.
     */
    private static final class Sync extends AbstractQueuedSynchronizer{
        private Sync(){

        }

        private Sync(int count){
            setState(count);
        }

        int getCount() {
            return getState();
        }

        /**
         * Waiters pass only while the count is zero; the argument is ignored.
         */
        protected int tryAcquireShared(int acquires) {
            return getState()==0?1:-1;
        }

        /**
         * Retries the CAS under contention. A change that would make the count negative is refused
         * and leaves it unchanged, e.g. count 2 plus -3 stays 2. Returns true, waking waiters,
         * only when the result is zero.
         */
        protected boolean tryReleaseShared(int releases) {
            // Add to count unless it would go negative; signal when it reaches zero
            for (;;) {
                int c = getState();
                int n = c + releases;
                if (n < 0)
                    return false;
                if (compareAndSetState(c, n))
                    return n == 0;
            }
        }
    }
}
