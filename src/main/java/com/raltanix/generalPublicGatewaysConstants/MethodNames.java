package com.raltanix.generalPublicGatewaysConstants;

/**
 * Method names sent as "method" to the general public endpoint.
 */
public class MethodNames {
	/**
	 * Sent as is, so it must equal the method name the endpoint expects.
	 */
	public static final String GET_TUTORIAL_VIDEO_LIBRARY = "getTutorialVideoLibrary";
}
