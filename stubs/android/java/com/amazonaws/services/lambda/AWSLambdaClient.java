// Stand-in for com.amazonaws.services.lambda.AWSLambdaClient (aws-android-sdk-lambda, served by no registry
// reachable here): only the member com.raltanix.android calls, its constructor.
package com.amazonaws.services.lambda;

/** The client of the server-function service. */
public class AWSLambdaClient {

	public AWSLambdaClient() {
	}
}
