/*
 * Abstract callback with a single no-argument update hook.
 */
package com.raltanix.autoComplete;

public abstract class SuggestionManagerListener {
    public abstract void 
        update();
}
