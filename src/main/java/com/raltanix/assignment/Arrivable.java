package com.raltanix.assignment;

/**
 * An interface to implament when a player should not procced to next
 * step until the current step is 'arrived'.
 *
 */
public interface Arrivable 
{
    /**
     * 
     * @return true if this object is 'arrived'.
     */
    public boolean isArrived();
}
