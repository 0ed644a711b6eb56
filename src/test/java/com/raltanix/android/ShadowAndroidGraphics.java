package com.raltanix.android;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * libGDX's Android graphics in Robolectric, whose JVM has no EGL to answer libGDX's check for
 * OpenGL ES 2.0 at start: the check reports what a device that runs the app has. Robolectric gives
 * the game view no surface, so no GL context is ever made and nothing is drawn.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		// Always true, so libGDX's start goes on as it does on a device with OpenGL ES 2.0.
		return true;
	}
}
