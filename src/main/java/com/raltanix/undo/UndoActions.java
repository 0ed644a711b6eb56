/*
 * Kinds of step passed to undo listeners and step handlers.
 */
package com.raltanix.undo;

public enum UndoActions {
    ACCEPT, BACK, FORWARD
}
