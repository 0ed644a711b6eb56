/*
 * Pairs a required direction with an optional scenario key as a serializable value whose equality
 * and hash cover both fields. The stored key is never handed out; callers pass in their own key
 * object and getKey fills it from the stored one, so when no key is set the caller's object comes
 * back unchanged.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.utils.Utils;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class DirectionScenarioKeyPair implements Serializable
{
	private static final long serialVersionUID = 8347499351159310752L;
		
	private DirID direction;
	private DefaultScenarioKey key;
	
	public DirectionScenarioKeyPair(DirID d, DefaultScenarioKey k)
	{
		super();
		// The direction must not be null, but the key may be null, which isKeySet then reports as
		// false.
		Utils.requireNonNull(d);
		this.direction = d;
		this.key = k;
	}
	
	public DirID getDirection() { return this.direction; }
	public void setDirection(DirID d)
	{
		Utils.requireNonNull(d);
		this.direction = d;
	}
	
	/**
	 * Copies the stored key (when set) into the given key and returns it
	 */
	public <T extends ScenarioKey<PlaybookInfo>> T getKey(T k)
	{
		Utils.requireNonNull(k);
		if(Utils.nonNull(this.key)) { k.setAs(this.key); }
		return k;
	}
	
	public void setKey(DefaultScenarioKey k) { this.key = k; }
	
	public boolean isKeySet() { return Utils.nonNull(this.key); }
	
	@Override
	public int hashCode()
	{
		HashCodeBuilder txBuild = new HashCodeBuilder();
		// Hashes the same two fields that equals compares, so pairs that are equal also hash
		// alike.
		txBuild.append(this.direction); txBuild.append(this.key);	
		return txBuild.build();
	}
	
	@Override
	public boolean equals(Object source)
	{
		// Passing false excludes transient fields from the comparison; both fields here are
		// non-transient, so direction and key are both compared.
		if (source instanceof DirectionScenarioKeyPair) 
			{ return EqualsBuilder.reflectionEquals(this, source, false); }			
		return false;
	}
	
	@Override
	public String toString() 
		{ return(ToStringBuilder.reflectionToString(this,ToStringStyle.SHORT_PREFIX_STYLE)); }
}
