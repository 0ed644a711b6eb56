/*
 * Contract for UI panels that build rep sources and pass them on.
 */
package com.raltanix.practiceplan;

public interface GUISourceCreator{
	public void show();

	public abstract void sourceCreationAction(RepSetSource source);

	public abstract String toString();

	public abstract void setMessage(String message);

}
