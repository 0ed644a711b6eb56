/*
 * Contract for values that report their own validity and display text.
 */
package com.raltanix.spreadSheet;

public interface Validator {
    public boolean isValid();

    @Override
    public String toString();
}
