/*
 * Callback that receives each undo-manager action with its affected item.
 */
package com.raltanix.undo;

public abstract class ManagerListener<T> {
    public abstract void changeAction(UndoActions acction, T changedItem);
}
