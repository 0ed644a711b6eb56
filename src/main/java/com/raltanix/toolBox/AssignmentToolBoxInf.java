/*
 * Declares an empty interface with no methods, usable as a marker type.
 */
package com.raltanix.toolBox;

public interface AssignmentToolBoxInf {
}
