/*
 * Single ScheduledExecutorService facade over two executors. Immediate work (submit, execute,
 * invokeAll, invokeAny) goes to a direct-handoff cached pool, and delayed or periodic work goes to
 * a scheduled pool. Both pools log task failures, resize their core from queue length in before
 * and after hooks, and log rejections instead of throwing. Shutdown and termination calls act on
 * both pools. The class also builds ParallelGroups that run on the cached pool, and keeps a set of
 * registered futures that awaitRegisteredFutures blocks on, including any added while it waits.
 */
package com.raltanix.concurrency;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.apigateway.NamedThreadFactory;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ThreadPool implements ScheduledExecutorService {

    private ThreadPoolExecutor cached;
    private ScheduledThreadPoolExecutor scheduled;
    /**
     * Futures added by registerFuture; guarded by its own monitor and only ever grows.
     */
    private final Set<Future> registeredFutures;


    public ThreadPool() {
        registeredFutures = new LinkedHashSet<>();
        // Core 0, up to 164 threads and a 30 s idle timeout; the SynchronousQueue hands each task
        // straight to a thread, so once all 164 are busy a new task is rejected.
        cached = new ThreadPoolExecutor(
                0, 164, 30L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory("Cached Thread") ){
            @Override
            protected void afterExecute(Runnable runnable, Throwable throwable) {
                // The throwable is non-null only for tasks passed to execute; submit wraps tasks
                // in futures that capture their exceptions, so those reach the caller through get.
                if( ! super.isShutdown() && Utils.nonNull( throwable )) {
                    ThreadPool.this.afterExecute( this,runnable, throwable );
                    MentalRep.log( throwable );
                }
                updatePoolSize();

                super.afterExecute(runnable, throwable);
            }

            @Override
            protected void beforeExecute( Thread thread, Runnable runnable ) {
                updatePoolSize();

                super.beforeExecute(thread, runnable);
            }

            private void updatePoolSize() {
                // The subtraction and addition cancel out, leaving the queue size; a
                // SynchronousQueue always reports size 0, so the target here is 3.
                final int pendingTasks = getQueue().size() - getCorePoolSize() + getCorePoolSize();
                final int targetSize = Math.max( 3, pendingTasks);
                if( targetSize != getCorePoolSize() ) {
                    super.setCorePoolSize(targetSize);
                }
            }
        };
        // Lets the resized core threads also end after the 30 s idle time, so an idle pool can
        // shrink to zero threads.
        cached.allowCoreThreadTimeOut(true);

        scheduled = new ScheduledThreadPoolExecutor(
                1, new NamedThreadFactory("Scheduled Thread") ) {
            @Override
            protected void afterExecute(Runnable runnable, Throwable throwable) {
                updatePoolSize();
                if( ! super.isShutdown() && Utils.nonNull( throwable )) {
                    ThreadPool.this.afterExecute(this, runnable, throwable);
                }
                super.afterExecute(runnable, throwable);
            }

            @Override
            protected void beforeExecute( Thread thread, Runnable runnable ) {
                updatePoolSize();
                super.beforeExecute(thread, runnable);
            }

            private void updatePoolSize(){
                // The core size follows the delayed-queue size, with a minimum of 3 and at most the
                // maximum pool size. For example, 10 queued tasks give a core of 10, because a
                // scheduled executor never grows beyond its core size.
                final int targetSize = Math.min( getMaximumPoolSize(), Math.max(3, getQueue().size() - getCorePoolSize() + getCorePoolSize() ) );
                if( targetSize != getCorePoolSize() ) {
                    super.setCorePoolSize(targetSize);
                }
            }
        };
        // Idle scheduled threads end after 1 s, since core time-out is allowed below.
        scheduled.setKeepAliveTime(1, TimeUnit.SECONDS );
        // This cap bounds the core size computed in updatePoolSize, so the scheduled pool stays at
        // 25 threads or fewer.
        scheduled.setMaximumPoolSize(25);
        // Cancelled tasks leave the delay queue at once, so they do not inflate the queue size
        // that drives resizing.
        scheduled.setRemoveOnCancelPolicy(true);
        // On shutdown, pending delayed and periodic tasks are dropped instead of run.
        scheduled.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        scheduled.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
        scheduled.allowCoreThreadTimeOut(true);

        // Rejected tasks are only logged; the caller gets no exception and the task does not run.
        RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                O.e("THREAD REJECTED");
            }
        };
        cached.setRejectedExecutionHandler(rejectedExecutionHandler);
        scheduled.setRejectedExecutionHandler(rejectedExecutionHandler);
    }

    private void afterExecute(ThreadPoolExecutor executor, Runnable runnable, Throwable throwable) {
        // Failures raised after shutdown are not logged.
        if ( !executor.isShutdown() && Utils.nonNull(throwable)) {
            MentalRep.log( throwable );
        }
    }

    @Override
    public void shutdown() {
        cached.shutdown();
        scheduled.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        // Returns the never-started tasks of both pools, the cached pool's first.
        final List<Runnable> out = new ArrayList<>();
        out.addAll( cached.shutdownNow() );
        out.addAll( scheduled.shutdownNow() );
        return out;
    }

    public <T> ParallelGroup parallelize( Collection<T> items, Consumer2<T> action ) {
        // Worker count is ceil(size / 30) clamped to 2..5, or exactly 2 on mobile; e.g. 100 items
        // give ceil(3.33) = 4 on desktop, and 10 items give 1, raised to 2.
        final int threadCount = (int) MathUtils.clamp(
                Math.ceil(items.size() / 30f),
                2,
                MentalRep.isMobile() ? 2 : 5 );
        return parallelize( threadCount, items, action );
    }

    public <T> ParallelGroup parallelize( int threadCount, Collection<T> items, Consumer2<T> action ) {
        // Passing this executor sends every worker to the cached pool through submit.
        return new ParallelGroup<>( threadCount, this, items, action );
    }

    @Override
    public boolean isShutdown() {
        return scheduled.isShutdown() && cached.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return scheduled.isTerminated()  && cached.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        // Waits on the scheduled pool first, then on the cached pool with the same timeout, so the
        // total can reach twice the timeout; if the first wait times out, the second is skipped.
        return scheduled.awaitTermination( timeout, unit ) && cached.awaitTermination( timeout, unit );
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return cached.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return cached.submit(task, result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return cached.submit(task);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return cached.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return cached.invokeAll(tasks,timeout,unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return cached.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return cached.invokeAny(tasks, timeout, unit);
    }

    @Override
    public void execute(Runnable command) {
        cached.execute(command);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return scheduled.schedule(command, delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return scheduled.schedule(callable, delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return scheduled.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return scheduled.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }


    public void registerFuture( Future<?> future ){
        synchronized( registeredFutures ){
            registeredFutures.add(future);
        }
    }

    public void awaitRegisteredFutures() throws InterruptedException {
        // Copies the set under the lock so get can block without holding it, which lets other
        // threads register futures meanwhile.
        final ArrayList2<Future> futures = new ArrayList2<>();
        synchronized( registeredFutures ){
            futures.addAll( registeredFutures );
        }

        for( Future future : futures ){
            try {
                // An ExecutionException is logged and waiting moves on to the next future; an
                // interrupt ends the whole wait.
                future.get();
            }
            catch ( ExecutionException e) {
                MentalRep.log( e );
            }
        }

        // futures registered while waiting are awaited as well
        final boolean grew;
        synchronized( registeredFutures ){
            // Comparing sizes only detects growth, because futures are never removed from the set.
            // The recursion runs after the lock is released.
            grew = futures.size() != registeredFutures.size();
        }
        if( grew ){
            awaitRegisteredFutures();
        }

    }

}
