/*
 * Relays each libGDX gesture callback to registered listeners as a MobileGestureDetectorAction.
 * For zoom it also adjusts the shared camera when the current mode is a play simulator, live or
 * playbook screen. One static read-write lock, shared by every instance, guards the pinch flag,
 * the pinch timestamp and the listener pool. Listeners are called from a snapshot taken under the
 * read lock, after the write lock is released, so a listener may add or remove listeners. Each
 * boolean callback returns false, which leaves the event unhandled for the detector.
 */
package com.raltanix.userUtils;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.ModeType;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MobileGestureDetector implements GestureDetector.GestureListener {
    private static final ReentrantReadWriteLock LOCK = new ReentrantReadWriteLock(false);
    private static final Lock READ_LOCK = LOCK.readLock();
    private static final Lock WRITE_LOCK = LOCK.writeLock();
    private boolean isPinch;
    /**
     * Live registration list, changed only under the write lock.
     */
    private ArrayList2<Consumer2<MobileGestureDetectorAction>> listenerPool;
    /**
     * Snapshot buffer that notifyListeners refills on each event and iterates outside the lock.
     */
    private volatile ArrayList2<Consumer2<MobileGestureDetectorAction>> copyPool;
    private long pinchStopTime;

    public MobileGestureDetector() {
        listenerPool = new ArrayList2<>();
        copyPool = new ArrayList2<>();
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // Taking the write lock and releasing it at once waits until no other thread holds the
        // read or write lock, then notifies without holding it.
        WRITE_LOCK.lock();
        WRITE_LOCK.unlock();
        notifyListeners(MobileGestureDetectorAction.TouchDown);
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        WRITE_LOCK.lock();
        WRITE_LOCK.unlock();
        notifyListeners(MobileGestureDetectorAction.Tap);
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        WRITE_LOCK.lock();
        WRITE_LOCK.unlock();
        notifyListeners(MobileGestureDetectorAction.LongPress);
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        WRITE_LOCK.lock();
        WRITE_LOCK.unlock();
        notifyListeners(MobileGestureDetectorAction.Fling);
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        WRITE_LOCK.lock();
        WRITE_LOCK.unlock();
        notifyListeners(MobileGestureDetectorAction.Pan);
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        WRITE_LOCK.lock();
        WRITE_LOCK.unlock();
        notifyListeners(MobileGestureDetectorAction.PanStop);
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        WRITE_LOCK.lock();
        try {
            ModeScreen mode = CoachBucket.getMode();
            if (Utils.nonNull(mode)) {
                float zoom = Global.camera.getZoom();
                if (Utils.equals(mode.getType(), ModeType.PLAY_SIMULATOR, ModeType.LIVE, ModeType.PLAYBOOK)) {
                    // Zoom changes only while the current value is within 0.3 to 1.2; a value
                    // outside that range is left untouched.
                    if (zoom >= 0.3f && zoom <= 1.2f) {
                        // Fingers closing together (initialDistance >= distance) add 0.008 per
                        // event and spreading them subtracts 0.008; for example, 1.195 + 0.008 =
                        // 1.203 is clamped back to 1.2.
                        if (initialDistance >= distance) {
                            Global.camera.setZoom((float) (zoom + (0.008)));
                        } else {
                            Global.camera.setZoom((float) (zoom - (0.008)));
                        }
                        Global.camera.setZoom(MathUtils.clamp(Global.camera.getZoom(), 0.3f, 1.2f));
                    }
                }
            }
        } finally {
            WRITE_LOCK.unlock();
            // Placed in the finally block after the unlock, so listeners are notified even if the
            // camera update throws, and never while the lock is held.
            notifyListeners(MobileGestureDetectorAction.Zoom);
        }
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        WRITE_LOCK.lock();
        try {
            // setPinch takes the write lock again; the lock is reentrant, so this nested acquire
            // by the same thread does not block.
            setPinch(true);
        } finally {
            WRITE_LOCK.unlock();
            notifyListeners(MobileGestureDetectorAction.Pinch);
        }
        return false;
    }

    @Override
    public void pinchStop() {
        WRITE_LOCK.lock();
        try {
            // Records a future time, computed by the clock from Settings.Double_Click_Delta,
            // before clearing the flag.
            pinchStopTime = Global.clock.futureTimeMilli(Settings.Double_Click_Delta);
            setPinch(false);
        } finally {
            WRITE_LOCK.unlock();
            notifyListeners(MobileGestureDetectorAction.PanStop);
        }
    }

    public boolean isPinch() {
        READ_LOCK.lock();
        try {
            // True only when the flag is set and the clock reports pinchStopTime as passed; before
            // any pinchStop, pinchStopTime is 0.
            if (isPinch && Global.clock.hasPast(pinchStopTime)) {
                return true;
            } else {
                return false;
            }
        } finally {
            READ_LOCK.unlock();
        }
    }

    private void setPinch(boolean isPinch) {
        WRITE_LOCK.lock();
        try {
            this.isPinch = isPinch;
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    public void addListener(Consumer2<MobileGestureDetectorAction> consumer) {
        WRITE_LOCK.lock();
        try {
            listenerPool.add(consumer);
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    public void removeListener(Consumer2<MobileGestureDetectorAction> consumer) {
        WRITE_LOCK.lock();
        try {
            listenerPool.remove(consumer);
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    private void notifyListeners(MobileGestureDetectorAction action) {
        try {
            READ_LOCK.lock();
            try {
                // The copy is refilled under the read lock, so registrations cannot change
                // mid-copy, and it is iterated after the lock is released.
                copyPool.clear();
                copyPool.addAll(listenerPool);
            } finally {
                READ_LOCK.unlock();
            }
            for (int i = 0; i < copyPool.size(); i++) {
                try {
                    copyPool.get(i).accept(action);
                } catch (Exception e) {
                    MentalRep.log(e);
                }
            }
        } catch (Exception e) {
            MentalRep.log(e);
        }
    }

    public enum MobileGestureDetectorAction {
        TouchDown,
        Tap,
        LongPress,
        Fling,
        Pan,
        PanStop,
        Zoom,
        Pinch,
        PinchStop
    }
}
