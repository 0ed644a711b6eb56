/*
 * Serializable envelope that pairs a communication ID with a payload and a short control code. A
 * code of 0 marks an ordinary message, and TERMINATE marks a termination request that carries no
 * payload.
 */
package com.raltanix.sharedCore.appComm;

import java.io.Serializable;
import java.util.UUID;

public class MessageWrapper<T extends Serializable> implements Serializable{

	public static short TERMINATE = 1;
	
	private static final long serialVersionUID = -2165130138035629726L;
	
	private UUID commID;
	private T value;
	private short message = 0;
	
	public MessageWrapper(UUID commID, T value)
	{
		set(commID, value);
	}
	
	public MessageWrapper(UUID commID, T value, short message)
	{
		set(commID, value,message);
	}
	
	/**
	 * Resets message to 0, so reusing a wrapper that held a control code turns it back into an
	 * ordinary message.
	 */
	public void set(UUID commID, T value)
	{
		this.commID = commID;
		this.value = value;
		this.message = 0;
	}
	
	public void set(UUID commID, T value, short message)
	{
		this.commID = commID;
		this.value = value;
		this.message = message;
	}
	
	public UUID getCommID()
	{
		return commID;
	}
	
	public T getValue()
	{
		return value;
	}
	
	public String toString()
	{
		return value.toString();
	}
	
	public short getMessage()
	{
		return message;
	}
	
	/**
	 * Payload is null here, so the wildcard type fits any receiver.
	 */
	public static MessageWrapper<?> createTerminationMessage(UUID commID)
	{
		return new MessageWrapper<>(commID, null, TERMINATE);
	}
}
