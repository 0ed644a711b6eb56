/*
 * Item shown in filter tables, with a string ID and a short type name.
 */
package com.raltanix.catagoriesAndSharing;

public interface Filterable {

    @Override
    boolean equals(Object obj);

    @Override
    int hashCode();

    @Override
    String toString();

    String getID();

    String getSimpleName();
}
