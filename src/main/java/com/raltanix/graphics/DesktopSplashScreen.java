/*
 * Contract for a splash screen that callers can wait on, close and update with messages.
 */
package com.raltanix.graphics;

public interface DesktopSplashScreen {
	void awaitCompletion() throws InterruptedException;
	boolean isClosed();
	void close();
	void setDetailedMessage(String detailedMessage);
	void setWelcomeMessage(String welcomeMessage);
}
