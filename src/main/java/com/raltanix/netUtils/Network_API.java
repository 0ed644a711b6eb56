/*
 * Exposes the Cognito messenger service to callers through a single getter.
 */
package com.raltanix.netUtils;

import com.raltanix.apigateway.NativeCognitoService_API;

public interface Network_API {
	public NativeCognitoService_API getCognitoMessenger();
}
