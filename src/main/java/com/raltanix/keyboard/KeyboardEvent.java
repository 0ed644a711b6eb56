package com.raltanix.keyboard;

/**
 * A key that the {@link KeyboardArbitor} polls, handed to the listeners when it changes state.
 * Two events are equal when they are for the same key code.
 */
public class KeyboardEvent {

    private final int keyCode;

    public KeyboardEvent(int keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * The libGDX key code (Input.Keys).
     */
    public int getKeyCode() {
        return keyCode;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the key code counts, so any two events for one key, subclasses included, are equal
        // and share a set or map slot.
        return obj instanceof KeyboardEvent && ((KeyboardEvent) obj).keyCode == keyCode;
    }

    @Override
    public int hashCode() {
        // Returning the key code keeps hashCode in step with equals.
        return keyCode;
    }
}
