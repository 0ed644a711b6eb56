/*
 * Unchecked exception carrying the four standard RuntimeException constructors, so failures
 * propagate without callers declaring or catching them.
 */
package com.raltanix.netUtils;

public class LambdaFunctionException extends RuntimeException{
	private static final long serialVersionUID = 1L;
	
	public LambdaFunctionException() {}

	public LambdaFunctionException(String message) {
		super(message);
	}

	public LambdaFunctionException(Throwable cause) {
		super(cause);
	}

	public LambdaFunctionException(String message, Throwable cause) {
		super(message, cause);
	}

}
