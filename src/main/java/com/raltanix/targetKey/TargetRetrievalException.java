package com.raltanix.targetKey;

/**Occurs when a target cannot be retrieved*/
public class TargetRetrievalException extends Exception 
{
	/**
	 * Thrown when a target point cannot be worked out.
	 */
	public TargetRetrievalException(){super();}
	public TargetRetrievalException(String msg){super(msg);}
	public TargetRetrievalException(Throwable e){super(e);}
	public TargetRetrievalException(String msg, Throwable e){super(msg,e);}
}
