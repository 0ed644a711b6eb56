package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.listenerPool.GenericListener;
import com.raltanix.listenerPool.ListenerPool;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This ChangeListener will delay its processing. When
 * {@link DelayedChangeListener#changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent, com.badlogic.gdx.scenes.scene2d.Actor) }
 * is called, {@link #immediateAction(ChangeEvent, Actor)} runs right away and
 * {@link #delayedAction()} runs once no further change has occurred within the
 * delay period.
 * <p>
 * For example a dropdown box listener. When you want to immediately display the
 * new selection, but you want to delay the rest of the action until the
 * changes have stopped.
 */
public abstract class DelayedChangeListener extends ChangeListener implements GenericListener<DelayedListener> {

    private final AtomicLong changeTime = new AtomicLong();
    private final AtomicBoolean isTaskRunning = new AtomicBoolean();

    private volatile long delay;

    /**
     * Holds DelayedListener instances; notifyListener passes arg[0] as a Boolean, so notifications
     * need at least one Boolean argument.
     */
    private ListenerPool<DelayedListener> listenerPool;


    /**
     * This creates a new Listener with a time delay before processing.
     *
     * @param delay the delay in milliseconds.
     */
    public DelayedChangeListener(long delay) {
        this.delay = delay;
        listenerPool = new ListenerPool<DelayedListener>() {
            @Override
            public void notifyListener(DelayedListener t, Object... arg) {
                t.action((Boolean) arg[0]);
            }
        };
    }

    @Override
    public boolean addListener(DelayedListener listener) {
        return listenerPool.addListener(listener);
    }

    @Override
    public void clearListeners() {
        listenerPool.clearListeners();
    }

    @Override
    public boolean removeListener(Object listener) {
        return listenerPool.removeListener(listener);
    }

    @Override
    public void notifyListeners(Object... arg) {
        listenerPool.notifyListeners(arg);
    }

    @Override
    public void notifyListener(DelayedListener t, Object... arg) {
        listenerPool.notifyListener(t, arg);
    }

    private void startTask() {
        if (!isTaskRunning.get()) {
            // Waits the delay, then polls every 100 ms, so delayedAction runs at most about 100 ms
            // after the deadline.
            new Task(MentalRep.getExecutor(), delay, 100, TimeUnit.MILLISECONDS) {
                @Override
                public void action() {
                    // Runs once after the last change and stops before its action, so a change
                    // made while the action runs starts a new task.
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
     * Calls {@link #immediateAction(ChangeEvent, Actor)}, then starts a
     * polling task if none is running. Each call pushes the time of
     * {@link #delayedAction()} back by the delay.
     *
     * @param event the event that called the Change
     * @param actor the actor that was attached to this listener.
     */
    @Override
    public void changed(ChangeEvent event, Actor actor) {
        try {
            immediateAction(event, actor);
            startTask();
        } finally {
            // In finally, so the deadline moves even if immediateAction throws.
            changeTime.set(TimeUtils.millis() + delay);
        }
    }

    /**
     * Triggers the listener from code; immediateAction then gets a null event and actor.
     */
    public void change() {
        changed(null, null);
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
     * keeps its start delay.
     *
     * @param delay the new delay.
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * Use this method for immediate change processing. It is called on every
     * change, before the delayed task is started.
     */
    public abstract void immediateAction(ChangeEvent event, Actor actor);

    /**
     * This is the delayed method. it is only called if no changes are notifed
     * within the delay period.
     */
    public abstract void delayedAction();
}
