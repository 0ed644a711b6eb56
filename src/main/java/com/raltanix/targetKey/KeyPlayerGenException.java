package com.raltanix.targetKey;

/**Exception thrown when a key cannot be converted to a player-formatted object*/
public class KeyPlayerGenException extends Exception 
{
	/**
	 * Wraps any failure to resolve a key into a player or a point.
	 */
	public KeyPlayerGenException(){super();}
	public KeyPlayerGenException(String msg){super(msg);}
	public KeyPlayerGenException(Throwable e){super(e);}
	public KeyPlayerGenException(String msg, Throwable e){super(msg,e);}
}
