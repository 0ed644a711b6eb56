/*
 * Unchecked exception for expired credentials, built only with no message.
 */
package com.raltanix.netUtils;

public class CredentialsExpiredException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
}
