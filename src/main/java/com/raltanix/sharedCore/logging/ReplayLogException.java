/*
 * Checked exception that wraps another throwable as its cause and adds no state.
 */
package com.raltanix.sharedCore.logging;

public class ReplayLogException extends Exception 
{
	public ReplayLogException(Throwable cause) 
	{
		super(cause);
	}

	private static final long serialVersionUID = -6311624484801555977L;
}
