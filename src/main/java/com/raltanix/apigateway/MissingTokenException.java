/*
 * Unchecked exception with only a no-argument constructor, so it carries no message.
 */
package com.raltanix.apigateway;

public class MissingTokenException extends RuntimeException {
	private static final long serialVersionUID = -1630134915889880457L;

	public MissingTokenException(){}
}
