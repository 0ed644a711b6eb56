package com.raltanix.logging;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * The deadlock flag and exit setting live behind this interface so callers can poll them without
 * knowing about the detector thread.
 */
public interface ExceptionLogger {

    /**
     * log an Exception
     */
    void log(Throwable t);

    /**
     * log an Exception
     */
    void log(Level severity, String msg, Throwable t);

    /**
     * check if exception is thrown in system
     */
    boolean isExceptionThrown();

    /**
     * check if deadlock is detected
     */
    boolean isDeadlockDetected();

    /**
     * checks if should exit on deadlock
     */
    boolean isExitOnDeadlockDetection();

    /**
     * set whether to exit on deadlock detection
     */
    void setExitOnDeadlockDetection(boolean exitOnDeadlock);

    /**
     * detect deadlock periodically, every {@code convert} units of {@code t}
     */
    void startDeadLockDetector(TimeUnit t, Long convert);

    /**
     * Get the ReplayLog interface associated with the Logging framework
     */
    MentalRepReplayLogComm getReplayLog();

}
