/*
 * Declares a callback that receives an attribute and its new value, typed as Object.
 */
package com.raltanix.tables;

public interface Changable {

	public void change(AttributeType attrib, Object value);

}
