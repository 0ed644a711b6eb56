/*
 * Wraps the motion used at one sequence position, held either as the UUID of a stored Motion that
 * getMotion loads through Global.load, or as an inline MotionPath. setMotionPath switches to the
 * inline form and drops the UUID, while clear drops both and marks the entry as forced empty until
 * a path is set again. The sequence number follows the path: reads prefer the path's own number
 * and writes go to both. Serialization calls setFlipWithAlignemnt(false) on the path on both write
 * and read, and equality and hashing cover all five stored fields.
 */
package com.raltanix.schematic;

import com.badlogic.gdx.graphics.Color;
import com.raltanix.Settings.Settings;
import com.raltanix.global.Global;
import com.raltanix.motions.MotionPath;
import com.raltanix.preSnap.Motion;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class MotionInfo implements Serializable
{
	private static final long						serialVersionUID	= 1193212076179975094L;
	
	private int										sequenceNumber;
	private UUID									motion;
	/**
	 * Boxed, so a stream without this field leaves it null; readObject then sets it to false.
	 */
	private Boolean									isForcedEmpty;
	private MotionPath								motionPath;
	private Color									motionColor;
	
	public MotionInfo(int sequenceNumber, UUID motion)
	{
		this.sequenceNumber = sequenceNumber;
		this.motion = motion;
		this.isForcedEmpty = false;
	}
	
	public MotionInfo(MotionPath motion)
	{
		this.sequenceNumber = motion.getSequenceNumber();
		this.motionPath = motion;
		this.isForcedEmpty = false;
	}
	
	public MotionInfo()
	{
		this.sequenceNumber = 0;
		this.motion = null;
		this.isForcedEmpty = false;
	}
	
	/**
	 * Copies each field by reference, so the MotionPath and Color instances are shared with mp.
	 */
	public MotionInfo(MotionInfo mp)
	{
		this.sequenceNumber = mp.sequenceNumber;
		this.motion = mp.motion;
		this.motionPath = mp.motionPath;
		this.motionColor = mp.motionColor;
		this.isForcedEmpty = mp.isForcedEmpty;
	}
	
	public MotionPath getMotionPath()
	{
		return this.motionPath;
	}
	
	public void setMotionPath(MotionPath motion)
	{
		Utils.requireNonNull(motion);
		this.motionPath = motion;
		this.sequenceNumber = motion.getSequenceNumber();
		this.motion = null;
		this.isForcedEmpty = false;
	}
	
	public Motion getMotion()
	{
		if (!isSet())
		{
			return null;
		}
		
		// The stored UUID is checked before the inline path, and the loaded object is cast to
		// Motion.
		if (Utils.nonNull(this.motion))
		{
			return (Motion) Global.load(this.motion);
		}
		
		return this.motionPath;
	}
	
	public Color getMotionColor()
	{
		// A null color falls back to Settings.DEFAULT_PATH_COLOR; getUncheckedMotionColor returns
		// the raw value, which may be null.
		return (Utils.nonNull(this.motionColor)) ? (this.motionColor) : (Settings.DEFAULT_PATH_COLOR);
	}
	
	public Color getUncheckedMotionColor()
	{
		return (this.motionColor);
	}
	
	public void setMotionColor(Color color)
	{
		this.motionColor = color;
	}
	
	public int getSequenceNumber()
	{
		return (Utils.nonNull(this.motionPath) ? this.motionPath.getSequenceNumber() : (this.sequenceNumber));
	}
	
	public void setSequenceNumber(int num)
	{
		this.sequenceNumber = num;
		
		if (Utils.nonNull(this.motionPath))
		{
			this.motionPath.setSequenceNumber(num);
		}
	}
	
	public UUID getUUID()
	{
		return (this.motion);
	}
	
	public boolean isSet()
	{
		// Set means a non-null UUID that Global.ion.NET reports as existing, or an inline path; a
		// UUID that no longer exists makes getMotion return null.
		return ((Utils.nonNull(this.getUUID()) && Global.ion.NET.exists(this.getUUID()))
			|| (Utils.nonNull(this.motionPath)));
	}
	
	public void clear()
	{
		this.sequenceNumber = 0;
		this.motion = null;
		this.motionPath = null;
		this.motionColor = null;
		// On this object, only setMotionPath turns the forced-empty mark off again.
		this.isForcedEmpty = true;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		if (Utils.nonNull(this.motionPath))
		{
			this.motionPath.setFlipWithAlignemnt(false);
		}
		out.defaultWriteObject();
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		
		if (Utils.nonNull(this.motionPath))
		{
			this.motionPath.setFlipWithAlignemnt(false);
		}
		
		if (Utils.isNull(this.isForcedEmpty))
		{
			this.isForcedEmpty = false;
		}
	}
	
	@Override
	public boolean equals(Object other)
	{
		if ((other instanceof MotionInfo))
		{
			// Compares every non-transient field reflectively; the false argument leaves transient
			// fields out.
			return (EqualsBuilder.reflectionEquals(this, other, false));
		}
		else
		{
			return (false);
		}
	}
	
	@Override
	public int hashCode()
	{
		return (new HashCodeBuilder().append(this.motion).append(this.motionPath).append(this.sequenceNumber)
			.append(this.motionColor).append(this.isForcedEmpty).toHashCode());
	}
	
	public boolean isForcedEmpty()
	{
		return (this.isForcedEmpty);
	}
}
