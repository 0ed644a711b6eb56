/*
 * Lambda proxy interface: authenticateString invokes the AuthenticateUser function with the
 * request.
 */
package com.raltanix.android;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

public interface AuthenticationService {
	@LambdaFunction(functionName="AuthenticateUser")
	Object authenticateString(Object request);
}
