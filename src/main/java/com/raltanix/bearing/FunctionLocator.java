/*
 * Gives an abstract locator whose point comes entirely from the subclass's get(), ignoring the
 * entity passed to getLocation. The uid alone decides equality, so two instances with the same uid
 * are equal even if their logic differs. The description is settable; toString substitutes generic
 * text when the description is empty.
 */
package com.raltanix.bearing;

import com.raltanix.book.Descriptive;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Utils;

import java.io.Serializable;

/**
 * Retrieves a terminal location in the field coordinate system based on arbitrary logic provided. 
 */
public abstract class FunctionLocator implements Supplier2<PlayerPoint>, Locator, Serializable, Descriptive {
	private static final long serialVersionUID = 1L;

	public static long serialVersionUID_Public = 1l;
	
	private String description = "";
	/**
	 * The identity used by equals and getEqualsComparitor.
	 */
	private final long uid;
	
	public FunctionLocator(long uid) {
		this.uid = uid;
	}
	
	public FunctionLocator(long uid, String description) {
		this.uid = uid;
		this.description = description;
	}
	
	@Override
	public String toString() {
		if(Utils.nonNull(description) && !description.isEmpty()) {
			return description;
		} else {
			// Only toString substitutes this text; getDescription and generateDescription return
			// the raw value, which may be empty.
			return "A location the field";
		}
		
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String generateDescription(boolean t) {
		return description;
	}

	@Override
	public PlayerPoint getLocation(PlayerPoint entity)
			throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException {
		// The entity argument is not used; the result is whatever get() computes.
		return get();
	}
	
	@Override
	public boolean equals(Object obj) {
	
		if(obj instanceof FunctionLocator) {
			FunctionLocator l = (FunctionLocator)obj;
			
			return Utils.equals(uid, l.uid);
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns the uid boxed as a Long.
	 */
	public Object getEqualsComparitor() {
		return uid;
	}
	
	@Override
	public abstract PlayerPoint get();

}
