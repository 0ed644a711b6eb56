/*
 * Implemented by anything that can hand back its associated UIObject.
 */
package com.raltanix.graphics;

public interface UIObjectHolder {
	UIObject getUiObject();
}
