/*
 * Abstract callback with one method for subclasses to implement.
 */
package com.raltanix.graphics;

public abstract class AutoTextFieldListener
{
    public abstract void updateListener();
}
