/*
 * Declares a table cell that exposes a typed scene2d actor and sets up its listener.
 */
package com.raltanix.tables;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface AttributeCell<T extends Actor> {

	public T getValue();

	public void initializeListener();
}
