package com.raltanix.desktop;

import com.badlogic.gdx.Graphics.DisplayMode;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.raltanix.graphics.ConsoleSplashScreen;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.TestContext;

/**
 * The desktop start: a window as large as the screen (MentalRep.create() takes its border away)
 * on the LWJGL3 backend. The backend's address is the system property mentalrep.api.url.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		DisplayMode display = Lwjgl3ApplicationConfiguration.getDisplayMode();
		// Uses the size of the current display mode, so the window covers the screen once create()
		// drops the border.
		config.setWindowedMode(display.width, display.height);
		// The Lwjgl3Application constructor runs the render loop and returns only when the
		// application ends, so System.exit follows the close.
		new Lwjgl3Application(new MentalRep(new TestContext(), new ConsoleSplashScreen()), config);
		// the window is closed (also by Gdx.app.exit() after an update): the shutdown hook cleans up, and
		// no worker thread keeps the program running
		System.exit(0);
	}
}
