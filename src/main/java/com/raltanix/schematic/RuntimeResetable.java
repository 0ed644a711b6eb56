/*
 * Declares one method, resetRuntime, which takes no arguments and returns nothing.
 */
package com.raltanix.schematic;

public interface RuntimeResetable {
    public void resetRuntime();
}
