// Stand-in for com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException (aws-android-sdk-lambda,
// served by no registry reachable here): only what com.raltanix.android catches.
package com.amazonaws.mobileconnectors.lambdainvoker;

import com.amazonaws.AmazonClientException;

/** A server function ended in an error; the message is the function's. */
public class LambdaFunctionException extends AmazonClientException {

	private static final long serialVersionUID = 1L;

	public LambdaFunctionException(String message) {
		super(message);
	}
}
