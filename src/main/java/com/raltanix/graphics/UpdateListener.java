package com.raltanix.graphics;

/**
 * Base listener; subclasses override update and switch on the type constants below.
 */
public class UpdateListener {
	public static final int RENDER = 0;
	public static final int RESIZE_SCREEN = 1;
	public static final int RESIZE_FIGURES = 2;

	public void update(int type) {
		// Unless overridden by child class, this method does nothing.
	}
}
