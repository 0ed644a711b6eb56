/*
 * Contract for an object ordered first by a priority and then, when priorities are equal, by an
 * alternate value.
 */
package com.raltanix.schematic;

@SuppressWarnings("javadoc")
public interface Prioritizer {

    public abstract int getPriority();

    public abstract void setPriority(int i);

    public abstract int comparePriority(Prioritizer priority);

    public abstract int getAlternateValue();

    public abstract void setAlternateValue(int alternateValue);

}
