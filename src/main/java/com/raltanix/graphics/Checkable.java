/*
 * Contract for controls with a checked state and a toggleable flag.
 */
package com.raltanix.graphics;

public interface Checkable
{    public boolean isChecked();
     public void setChecked(boolean checked);

     public boolean isToggleable();
     public void setToggleable(boolean toggleable);
}
