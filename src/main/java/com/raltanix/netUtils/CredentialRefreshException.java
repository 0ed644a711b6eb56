/*
 * Checked exception for a failed credential refresh, so callers must catch or declare it; it takes
 * a message and an optional cause.
 */
package com.raltanix.netUtils;

public class CredentialRefreshException extends Exception
{
	private static final long serialVersionUID = 4529791309841826757L;

	public CredentialRefreshException(String message, Throwable throwable)
	{
		super(message, throwable);
	}

	public CredentialRefreshException(String message) 
	{
		super(message);
	}
}
