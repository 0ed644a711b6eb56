package com.raltanix.logging;

import com.badlogic.gdx.Gdx;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.DeadlockException;
import com.raltanix.netUtils.ExceptionThreadHolder;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * This class provides an implementation for logging exceptions
 * and checking for deadlock detection.
 *
 */
public class Log implements ExceptionLogger{


    // log exception
    private static AtomicBoolean isException = new AtomicBoolean(false);

    // deadlock detector
    private static AtomicBoolean isDeadLock = new AtomicBoolean(false);

    // allow option to exit on deadlock detection
    private static AtomicBoolean exitOnDeadlockDetection = new AtomicBoolean(false);

    // record unique exceptions
    private static final HashMap2<Integer, ExceptionThreadHolder> EXP_CACHE = new HashMap2<>();

    // for synchronizing exception cache
    public static final ReentrantReadWriteLock logLock = new ReentrantReadWriteLock(false);
    public static final Lock readLock = logLock.readLock();
    public static final Lock writeLock = logLock.writeLock();

    /**
     * sends stack trace to bugSnag, if new exception
     */
    @Override
    public void log(Throwable e) {
        // The root cause message is used so a wrapped exception is reported by its underlying
        // reason; a null message becomes an empty string.
        String message = ExceptionUtils.getRootCauseMessage(e);
        message = Utils.isNull(message) ? "" : message;
        log(Level.SEVERE, message , e);
    }

    @Override
    public void log(Level severity, String msg, Throwable e) {
        // do not log exception if context not initialized
        if(Utils.isNull(MentalRep.context)) return;
        // only report unseen exceptions, in production or while running a replay test
        if(!hasSeen(e) && (MentalRep.PRODUCTION || (MentalRep.isReplayLogSet() && MentalRep.getReplayLog().isRunningTest()))) {
            // The write lock is held while reporting so concurrent reports from the deadlock
            // detector and other threads do not overlap.
            writeLock.lock();
            try {
                // notify server
                MentalRep.context.bugSnagLog(severity, msg, e);
                // during playback, handle exception thrown in log comm
                if(MentalRep.isReplayLogSet()
                        && MentalRep.getReplayLog().isRunningTest()) {
                    // The replay is handed the exception before the app exits, so the test harness
                    // sees the failure before shutdown.
                    MentalRep.getReplayLog().handleException(e);
                    // stop the application after handing over the exception
                    Gdx.app.exit();
                }

            }
            catch(final Exception ee) { ee.printStackTrace(); }
            finally { writeLock.unlock(); }
        }
        // set flag to true even if exception was already seen
        isException.set(true);
        // print the stack trace
        e.printStackTrace();
    }

    @Override
    public boolean isExceptionThrown() {
        return isException.get();
    }

    @Override
    public boolean isDeadlockDetected() {
        return isDeadLock.get();
    }

    /**
     * start a periodic deadlock detector
     *
     */
    @Override
    public void startDeadLockDetector(TimeUnit t, Long convert) {
        Runnable target = new Runnable() {

            ThreadMXBean bean = ManagementFactory.getThreadMXBean();

            @Override
            public void run() {
                // findDeadlockedThreads returns null when no deadlock exists, so nothing is done
                // on quiet runs.
                long[] threadIds = bean.findDeadlockedThreads(); // Returns null if no threads are deadlocked.
                if (threadIds != null) {
                    String error = "";
                    try {
                        ThreadInfo[] infos = bean.getThreadInfo(threadIds);
                        // record exception
                        error = "THREAD DEADLOCK" + "\n";
                        for (ThreadInfo info : infos) {
                            StackTraceElement[] stack = info.getStackTrace();
                            error += "\tTHREAD " + info.getThreadName() + " ID " + info.getThreadId() +
                            " LOCK NAME " + info.getLockName() + " LOCK OWNER " + info.getLockOwnerName() + " LOCK OWNER ID " + info.getLockOwnerId() + "\n";
                            for (StackTraceElement s : stack) {
                                error += "\t\t" + s.getMethodName() + "\n";
                            }
                            // A blank line separates threads only when a stack was printed.
                            if (stack.length > 0) error += "\n";
                        }
                        // bug snag log deadlock during production
                        DeadlockException e = new DeadlockException();
                        // log checks hasSeen, which records the stack, so a repeated identical
                        // deadlock is reported once per process.
                        if(MentalRep.PRODUCTION) {
                            // synchronize log
                            writeLock.lock();
                            // The lock is reentrant, so log and its own write lock can run while
                            // this lock is held.
                            try { log(e); }
                            finally { writeLock.unlock(); }
                        }
                        System.err.println(error);
                    } finally {
                        // If building the report threw, error is still empty and a bare line is
                        // printed; the flag is set and exit is still checked in every case.
                        if(error.isEmpty())  System.err.println("THREAD DEADLOCK");
                        // notify deadlock occurred
                        isDeadLock.set(true);
                        // exit if deadlock detected and exit is preferred
                        if(isExitOnDeadlockDetection())  Gdx.app.exit();
                    }
                }
            }
        };

        // The first check runs at once, then every convert units of t.
        MentalRep.getExecutor().scheduleAtFixedRate(
                target, // run deadlock
                0,             // at start time
                convert,           // every period in the given unit
                t);
    }

    /**
     * checks if the passed exception has been seen before, recording it if not
     *
     * @return true if exception has been seen
     */
    public boolean hasSeen(Throwable e) {
        return hasSeen(Thread.currentThread(), e);
    }

    /**
     * The key is only Arrays.hashCode of the stack trace, so two exceptions with the same frames
     * count as the same even if messages or types differ, and hash collisions also count as seen.
     */
    public boolean hasSeen(Thread thread, Throwable e) {

        // synchronize cache while modifying
        writeLock.lock();

        try {
            // if exception doesn't exist, it has not been seen
            if(Utils.isNull(e))  return false;

            // A null exception is never recorded and always reports as unseen.
            StackTraceElement[] stack = e.getStackTrace();

            // if cache contains seen key, return
            if(EXP_CACHE.containsKey(Arrays.hashCode(stack)))  return true;

            // else, cache key and continue
            ExceptionThreadHolder value = new ExceptionThreadHolder(thread, e, stack);
            EXP_CACHE.put(Arrays.hashCode(stack), value);
        }
        finally { writeLock.unlock();  }

        return false;
    }

    @Override
    public boolean isExitOnDeadlockDetection() {
        // always exit during production
        return MentalRep.PRODUCTION || exitOnDeadlockDetection.get();
    }

    @Override
    public void setExitOnDeadlockDetection(boolean exitOnDeadlock) {
        exitOnDeadlockDetection.set(exitOnDeadlock);
    }

    @Override
    public MentalRepReplayLogComm getReplayLog() {
        return MentalRep.getReplayLog();
    }

}
