/*
 * Combines serializable position, description and locator roles with a side query.
 */
package com.raltanix.bearing;

import com.raltanix.book.Descriptive;

import java.io.Serializable;

public interface LocationPosition extends Serializable, Position, Descriptive, Locator{

    public  DirID getSide();
}
