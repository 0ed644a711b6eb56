/*
 * Mutable pair keyed by a SocketKey whose hash and equality come from the key alone, so changing
 * the value never moves the pair within hash-based collections.
 */
package com.raltanix.sharedCore.appComm;

import org.apache.commons.lang3.tuple.MutablePair;

public class SocketValuePair<T> extends MutablePair<SocketKey,T>
{
	private static final long serialVersionUID = -2649952845087282673L;

	public SocketValuePair()
	{
		super();
	}
	
	public SocketValuePair(SocketKey key, T value)
	{
		super(key,value);
	}
	
	@Override
	public int hashCode()
	{
		return this.getKey().hashCode();
	}
	
	public boolean equals(Object other)
	{
		// Pairs count as equal when their keys' hash codes match; values are never compared.
		return other != null && other instanceof SocketValuePair && ((SocketValuePair<?>)SocketValuePair.class.cast(other)).hashCode() == this.hashCode();
	}
}
