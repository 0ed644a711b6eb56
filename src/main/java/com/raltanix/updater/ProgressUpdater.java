package com.raltanix.updater;

import com.badlogic.gdx.Gdx;
import com.raltanix.sudoLambda.Consumer2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports the progress of an update download. The platform's update() hands one out and then
 * reports through setPercentageComplete and setState from its download thread; listeners are run
 * on the render thread, since they change the UI.
 */
public class ProgressUpdater {

    public enum Status {
        /** The download is running. */
        DOWNLOADING,
        /** The download failed. */
        ERROR
    }

    /**
     * Copy-on-write lists let listeners be added from any thread while the render thread iterates
     * over them.
     */
    private final CopyOnWriteArrayList<Consumer2<Float>> percentageCompleteListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<Consumer2<Status>> stateListeners = new CopyOnWriteArrayList<>();

    /**
     * The listener gets the completed part as a fraction from 0 to 1.
     */
    public void addPercentageCompleteListener(Consumer2<Float> listener) {
        percentageCompleteListeners.add(listener);
    }

    /**
     * The listener gets each new state; null means the download is done.
     */
    public void addStateListener(Consumer2<Status> listener) {
        stateListeners.add(listener);
    }

    /**
     * The listeners are read on the render thread, so those added there after update() started
     * the download (the download popup's) get a report made before them.
     */
    public void setPercentageComplete(final float fraction) {
        // The fraction is captured now; it reaches the listeners registered when the runnable runs
        // on the render thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (Consumer2<Float> listener : percentageCompleteListeners)
                    listener.accept(fraction);
            }
        });
    }

    /**
     * @param state the new state, or null once the download is done
     */
    public void setState(final Status state) {
        // The state is captured now; a null state is passed on to the listeners as the done
        // signal.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (Consumer2<Status> listener : stateListeners)
                    listener.accept(state);
            }
        });
    }
}
