/*
 * Holds an integer priority and an alternate value that breaks ties, and orders instances by
 * priority first, then by alternate value. The alternate value is transient and is reset to zero
 * when read back, so only the priority survives serialization. The getters treat a null field as
 * zero, and equals and hashCode go through them.
 */
package com.raltanix.schematic;

import static com.raltanix.utils.Utils.isNull;

import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("javadoc")
public class Priority
    implements Prioritizer,
                Comparable<Prioritizer>,
                Serializable,
                Reinitializable<Priority> {

    private static final long serialVersionUID = -5089914826721717320L;

    private Integer priority;
    private transient Integer alternateValue;

    public Priority(int priorotyExact) {
        this.priority = priorotyExact;
        this.alternateValue = 0;
    }

    @Override
    public int getPriority() {

        return isNull(this.priority) ? 0 : this.priority;
    }

    @Override
    public void setPriority(int exactPriority) {
        this.priority = exactPriority;
    }

    @Override
    public int comparePriority(Prioritizer otherPriority) {

        // Example: priorities 5 and 3 give 2; equal priorities of 4 with alternates 1 and 2 give
        // -1.
        int rtn = getPriority() - otherPriority.getPriority();

        if (rtn == 0) {
            rtn = getAlternateValue() - otherPriority.getAlternateValue();
        }

        return rtn;
    }

    @Override
    public int compareTo(Prioritizer that) {

        return this.comparePriority(that);

    }

    @Override
    public int getAlternateValue() {
        return isNull(this.alternateValue) ? 0 : this.alternateValue;
    }

    @Override
    public void setAlternateValue(int alternateValue) {
        this.alternateValue = alternateValue;
    }

    @Override
    public int hashCode() {

        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(getPriority());
        builder.append(getAlternateValue());
        builder.append(serialVersionUID);
        return builder.toHashCode();

    }

    @Override
    public boolean equals(Object o) {

        boolean rtn = false;
        if (o instanceof Priority) {
            Priority that = (Priority) o;

            Object thatPriority = that.getPriority();
            Object thisPriority = this.getPriority();
            rtn = Utils.equals(thisPriority, thatPriority) && Utils.equals(this.getAlternateValue(), that.getAlternateValue());

        }

        return rtn;
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();

        // defaultReadObject leaves the transient field null, so it is set to zero to match the
        // constructor.
        this.alternateValue = 0;

    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null field shows as null instead of the zero the getters
        // give.
        return getClass().getSimpleName() + " P: " + this.priority + " A: " + this.alternateValue;
    }

    @Override
    public void setAs(Priority in) {
        this.priority = in.priority;
        // Copies both raw fields, including the transient alternate value.
        this.alternateValue = in.alternateValue;
    }
}
