/*
 * Names the events a save manager passes to its save listeners.
 */
package com.raltanix.netUtils;

public enum SaveResourceManagerActions {
    PLAYER_CHANGE, RESOURCE_CHANGE, SAVE
}
