/*
 * Callback contract for a click at x, y with a pointer index.
 */
package com.raltanix.userUtils;

public interface MouseListener{

    abstract void clickListener(int x, int y, int pointer);

}
