/*
 * Holds one play call, an ordered list of key bumps for a single side, as a rep source built over
 * the Schematic and Personnel types. setPlayCall validates the list with isListValid and stores a
 * copy of it. getPlayCall throws EmptyRepSourceException until a list has been set, and then
 * appends the stored bumps to the caller's collection. checkSourceExists, update and toString all
 * rely on every stored bump still existing.
 */
package com.raltanix.practiceplan;

import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PlayCallSource extends AbstractRepSource
{
	private static final long serialVersionUID = -6824598194346857119L;
	private List<KeyBump> playcall;

	public PlayCallSource(DirID side)
	{
		super(side, Schematic.class, Personnel.class);
	}

	public void setPlayCall(List<KeyBump> playcall)
	{
		Utils.requireNonNull(playcall);
		// An invalid list throws without touching the stored call, so a previously set call
		// survives a failed set.
		if(this.isListValid(playcall))
			this.playcall = new ArrayList2<KeyBump>(playcall);
		else
			throw new IllegalArgumentException();
	}

	public boolean isListValid(List<KeyBump> playcall)
	{
		// Empty lists are rejected. Otherwise every bump must exist, match this source's side, and
		// be a Schematic or a Personnel, and the first bump that fails ends the loop.
		boolean pcValid = !playcall.isEmpty();
		if(pcValid)
		{
			for(KeyBump kb : playcall)
			{
				if(!kb.exists() || Utils.notEquals(this.getSide(),kb.getSide()))
				{
					pcValid = false;
					break;
				}
				if(!kb.isType(Schematic.class) && !kb.isType(Personnel.class))
				{
					pcValid = false;
					break;
				}
			}
		}
		return pcValid;
	}

	public <T extends Collection<KeyBump>> T getPlayCall(T storage) throws EmptyRepSourceException
	{
		if(Utils.isNull(playcall))
			throw new EmptyRepSourceException();
		storage.addAll(playcall);
		return storage;
	}

	@Override
	public void update() throws RepSourceDNEException, RepSourceUpdateException
	{
		this.checkSourceExists();
		// The whole list is added as one item, so each play call contributes a single entry rather
		// than one entry per bump.
		this.getAllItemsInternal().add(playcall);
	}

	@Override
	public void checkSourceExists() throws RepSourceDNEException
	{
		// With no call set there is nothing to verify, so this passes; it throws only when a
		// stored bump no longer exists.
		if(Utils.isNull(playcall))
			return;
		for(KeyBump kb : playcall)
			if(!kb.exists())
				throw new RepSourceDNEException();
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		stream.defaultReadObject();
	}

	@Override
	public int hashCode()
	{
		return HashCodeBuilder.reflectionHashCode(this, false);
	}

	@Override
	public boolean equals(Object obj)
	{
		if(Utils.isNull(obj) || !(obj instanceof AbstractRepSource))
			return false;
		// Reflection compares every non-transient field up the class hierarchy, the superclass
		// equals must also agree, and hashCode uses the same reflective field set.
		return EqualsBuilder.reflectionEquals(this, obj, false) && super.equals(obj);
	}

	@Override
	public String toString()
	{
		try
		{
			// If any bump has been removed, a fixed marker is returned instead of the formatted
			// call.
			this.checkSourceExists();
		} catch (RepSourceDNEException e)
		{
			return "PLAY CALL DOES NOT EXIST";
		}
		return AutoCompletionTextFieldUtils.toString(playcall);
	}
}
