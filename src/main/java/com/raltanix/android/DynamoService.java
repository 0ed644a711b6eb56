/*
 * Lambda proxy interface: runDynamo sends a request to the DynamoLambda function.
 */
package com.raltanix.android;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

public interface DynamoService {
	@LambdaFunction(functionName="DynamoLambda")
	Object runDynamo(Object request);
}
