package com.raltanix.graphics;

/**
 * Callback of the delayed listener pools; fired says whether the trigger should act.
 */
public interface DelayedListener {
    /**
     * Method called when the listener is triggered.
     *
     * @param fired the flag passed with the notification.
     */
    public void action(boolean fired);
}
