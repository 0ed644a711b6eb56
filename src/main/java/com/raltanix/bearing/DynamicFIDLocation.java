/*
 * Locates a point by pairing a DirID side with an FID field mark. getLoc turns the direction into
 * an integer and hands it, with the FID, to Location.convertFIDtoLoc. getLocation then delegates
 * to the resulting Loc. When a scheme is attached, the direction is first resolved against it. The
 * scheme field is transient, so after deserialization the raw direction is used until setScheme is
 * called again. A non-empty custom description replaces the generated text.
 */
package com.raltanix.bearing;

import com.raltanix.book.Abbrevitable;
import com.raltanix.book.Descriptive;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.SchemeReferencer;
import com.raltanix.utils.Utils;

import java.io.Serializable;
import java.util.UUID;

public class DynamicFIDLocation implements Locator, Serializable, Descriptive, Abbrevitable, SchemeReferencer {

	private static final long serialVersionUID = 1L;
	@SuppressWarnings("unused")
	public static long serialVersionUID_Public = 1l;
	
	/**
	 * Transient, so it is not serialized; set it with setScheme before play-relative directions
	 * can resolve.
	 */
	private transient Schematic<PlaybookInfo> schematic;
	private DirID direction;
	private FID fieldLocation;
	private String description;
	
	
	/**
	 * Only the constructors reject null; the setters assign whatever they are given.
	 */
	public DynamicFIDLocation(DirID direction, FID fieldLocation) {
		Utils.requireNonNull(direction);
		Utils.requireNonNull(fieldLocation);
		
		this.direction = direction;
		this.fieldLocation = fieldLocation;
	}
	
	public DynamicFIDLocation(DirID direction, FID fieldLocation, String description) {
		this(direction, fieldLocation);
		this.description = description;
	}
	
	/**
	 * Passes this object as the SchemeReferencer, so the conversion reads the scheme through
	 * getScheme; without a scheme, the raw direction is used.
	 */
	public int getIntegerDirection() {
		
		if(Utils.nonNull(schematic)) {
			return direction.convertToQualifiedIntDirection(this);
		}
		else {
			return Location.getDirection(direction);
		}
	}
	
	
	public Loc getLoc() {
		return Location.convertFIDtoLoc(getFieldLocation(), getIntegerDirection());
	}

	public DirID getDirection() {
		return direction;
	}

	public void setDirection(DirID direction) {
		this.direction = direction;
	}

	public FID getFieldLocation() {
		return fieldLocation;
	}

	public void setFieldLocation(FID fieldLocation) {
		this.fieldLocation = fieldLocation;
	}
	
	@Override
	public String toString() {
		// A null or empty description falls back to names such as "Offense A Gap".
		if(Utils.nonNull(description) && !description.isEmpty()) {
			return description;
		} else {
			return direction.getSimpleName() + " " + fieldLocation.getSimpleName();
		}
	}
	
	/**
	 * Equality depends only on direction and field location; the description and the scheme are
	 * ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean same = false;
		if(obj instanceof DynamicFIDLocation) {
			DynamicFIDLocation dfl = (DynamicFIDLocation)obj;
			
			same = Utils.equals(direction, dfl.direction) && Utils.equals(fieldLocation, dfl.fieldLocation);
		}
		
		return same;
	}

	@Override
	public PlayerPoint getLocation(PlayerPoint entity) throws DoesNotExistException, YardOutOfBoundsException,
			AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException {
		
		return getLoc().getLocation(entity);
	}

	@Override
	public String getAbbreviation() {
		// For example, Offense with A gives "Off A Gap".
		return direction.getAbbreviation() + " " + fieldLocation.getAbbreviation();
	}

	@Override
	public String getDescription() {
		return toString();
	}

	@Override
	public void setDescription(String desc) {
		this.description = desc;
	}
	

	@Override
	public String generateDescription(boolean t) {
		return toString();
	}

	@Override
	public Schematic<PlaybookInfo> getScheme() {
		return schematic;
	}

	@Override
	public void setScheme(Schematic<PlaybookInfo> scheme) {
		this.schematic = scheme;
	}

	/** implementation for SchemeReferencer: the scheme's legacy UUID, or null when no scheme is set. */
	@Override
	public UUID getSchemeUUID() {
		return Utils.nonNull(schematic) ? schematic.getLegacyUUID() : null;
	}

}
