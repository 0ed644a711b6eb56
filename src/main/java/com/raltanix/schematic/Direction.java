/*
 * Keeps a side and two directions: a serialized creation direction, and a transient runtime
 * direction that falls back to the creation direction when unset, as after deserialization. Each
 * constructor and setter passes the new value and the side through Helper.validateDirection before
 * storing it. isRuntimeFlip reports when the runtime direction differs from the creation direction
 * according to Location.isSameDirection.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Location;
import com.raltanix.utils.Utils;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Direction implements Directional, Serializable, Sided {

	private static final long serialVersionUID = -4118284977766157974L;

	private DirID creationDirection;
	private DirID side;
	/**
	 * Being transient, this field is null after deserialization, and the getter then returns the
	 * creation direction.
	 */
	private transient DirID runtimeDirection;
	
	public Direction(final DirID direction, final DirID side) {
		Helper.validateDirection(direction, side);
		
		this.creationDirection = direction;
		this.runtimeDirection = this.creationDirection;
		
		this.side = side;
	}
	
	@Override
	public DirID getRuntimeDirection() {
		return Utils.nonNull(this.runtimeDirection) ? this.runtimeDirection : this.getCreationDirection();
	}
	
	@Override
	public void setRuntimeDirection(final DirID direction) throws InvalidDirectionException {
		Helper.validateDirection(direction, this.side);
		this.runtimeDirection = direction;
	}
	
	@Override
	public DirID getCreationDirection() {
		return this.creationDirection;
	}
	
	@Override
	public DirID getSide() {
		return this.side;
	}

	@Override
	public boolean isRuntimeFlip() {
		return !Location.isSameDirection(this.getCreationDirection(), this.getRuntimeDirection());
	}
	
	@Override
	public void setSide(final DirID side) {
		// Checks the current runtime field against the new side before the side is changed.
		Helper.validateDirection(this.runtimeDirection, side);
		this.side = side;
	}
	
	@Override
	public int hashCode() {
		final HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
		
		hashCodeBuilder.append(this.creationDirection);
		hashCodeBuilder.append(this.side);
		// serialVersionUID is a constant, so it shifts every hash by the same amount.
		hashCodeBuilder.append(serialVersionUID);
		
		return hashCodeBuilder.toHashCode();
	}
	
	@Override
	public boolean equals(final Object object) {
		// A null object, or anything that is not a Direction, is never equal.
		if (object instanceof Direction) {
			final Direction direction = ((Direction) object);
			// Both runtime directions are resolved through the getter, which falls back to the
			// creation direction after deserialization.
			return Utils.equals(direction.getRuntimeDirection(), this.getRuntimeDirection()) && 
					Utils.equals(direction.getSide(), this.side);
		}
		return false;
	}


	@Override
	public void setCreationDirection(final DirID creationDirection) {
		Helper.validateDirection(creationDirection, this.side);
		this.creationDirection = creationDirection;
	}
	

}
