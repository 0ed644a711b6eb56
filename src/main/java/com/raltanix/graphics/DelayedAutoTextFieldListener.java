package com.raltanix.graphics;

import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This {@link AutoTextFieldListener} will delay its processing. When
 * {@link DelayedAutoTextFieldListener#updateListener()} is called,
 * {@link #immediateAction()} runs right away and {@link #delayedAction()} runs
 * once no further update has occurred within the delay period.
 * <p>
 * For example a dropdown box listener. When you want to immediately display the
 * new selection, but you want to delay the rest of the action until the
 * changes have stopped.
 */
public abstract class DelayedAutoTextFieldListener extends AutoTextFieldListener {

    /**
     * Time in milliseconds after which the delayed action may run; each update pushes it forward.
     */
    private final AtomicLong changeTime = new AtomicLong();
    /**
     * Allows only one polling task at a time; the check and set are not atomic, so calls from two
     * threads could both start a task.
     */
    private final AtomicBoolean isTaskRunning = new AtomicBoolean();

    private volatile long delay;


    /**
     * This creates a new Listener with a time delay before processing.
     *
     * @param delay the delay in milliseconds.
     */

    public DelayedAutoTextFieldListener(long delay) {
        super();
        this.delay = delay;
    }

    private void startTask() {
        if (!isTaskRunning.get()) {
            // Start delay and poll period both equal the delay, so delayedAction runs between one
            // and two delays after the last update.
            new Task(MentalRep.getExecutor(), delay, delay, TimeUnit.MILLISECONDS) {
                @Override
                public void action() {
                    // Until the deadline passes the task keeps polling; then it stops before its
                    // action, so an update made while the action runs starts a new task.
                    if (TimeUtils.millis() > changeTime.get()) {
                        cancel(false);
                        isTaskRunning.set(false);
                        delayedAction();
                    }
                }
            };
            isTaskRunning.set(true);
        }
    }

    /**
     * Calls {@link #immediateAction()}, then starts a polling task if none is
     * running. Each call pushes the time of {@link #delayedAction()} back by
     * the delay.
     */
    @Override
    public void updateListener() {
        try {
            immediateAction();
            startTask();
        } finally {
            // In finally, so even if immediateAction throws the deadline still moves and a running
            // task waits.
            changeTime.set(TimeUtils.millis() + delay);
        }
    }

    /**
     * This returns the delay in milliseconds.
     *
     * @return the delay in milliseconds.
     */
    public long getDelay() {
        return delay;
    }

    /**
     * This changes the delay in milliseconds. A task that is already running
     * keeps its polling period.
     *
     * @param delay the new delay.
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * Use this method for immediate change processing. It is called on every
     * update, before the delayed task is started.
     */
    public abstract void immediateAction();

    /**
     * This is the delayed method. it is only called if no changes are notifed
     * within the delay period.
     */
    public abstract void delayedAction();
}
