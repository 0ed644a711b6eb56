package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.preSnap.Personnel;
import com.raltanix.utils.Utils;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * <p>
 * A class to map server-side object information to local side information. Server side information is stored as
 * {@link IOObjectMap} locations determined by a UUID. This class maps such a location, together with a personnel,
 * a name and a direction, to a local schematic.
 */
public class SchematicMetadata<V>
	implements Serializable {
	
	private static final long serialVersionUID = -393074782944420425l;
	
	/**
	 * The schematic stored on the server. This may be a formation or play.
	 * <br>
	 * <b>Note:</b> It can also be a personnel, see {@link #isPersonnel()}
	 */
	private UUID systematicUUID;
	
	/**
	 * The Personnel on the server associated with this metadata (may be <tt>null</tt>).
	 */
	private UUID personnelUUID;
	
	/**
	 * The name associated with the schematic.
	 */
	private String name;
	
	/**
	 * The direction we want to parse at local load time.
	 */
	private DirID direction;
	
	
	
	/**
	 * Create the metadata to be associated with the passed in parameters
	 * 
	 * @param UUID - The uuid that identifies the object as stored on the server
	 * @param personnelUID - The personnel reference
	 * @param name - The name to use
	 * @param direction - The directional to use
	 */
	public SchematicMetadata(UUID UUID, UUID personnelUID, String name, DirID direction) {
		// The systematic UUID is checked by setSystematicUUID. The order here matters: getSide
		// reads systematicUUID, and both the personnel check and the direction check use that
		// side.
		Utils.requireNonNull(personnelUID);
		Utils.requireNonNull(name);
		Utils.requireNonNull(direction);
		
		setSystematicUUID(UUID);
		setPersonnelUUID(personnelUID);
		this.name = name;
		setDirection(direction);
	}
	

	public SchematicMetadata(Personnel personnel) {
		Utils.requireNonNull(personnel);
		
		this.systematicUUID = personnel.getUID();
		// This passes the field, which is still null at this point, so the personnel UUID stays
		// null; isValidPersonnel accepts null.
		setPersonnelUUID(personnelUUID);
		this.name = personnel.getHumanName();
		this.direction = DirID.Right;
	}



	/**
	 * A null reference is valid. A non-null one has to exist in the part store, or
	 * IODoesNotExistException is thrown, and its side has to match this metadata's side whenever
	 * that side is known.
	 */
	private boolean isValidPersonnel(UUID potentialPersonnel) {
		if(Utils.nonNull(potentialPersonnel)) {
			IOObjectMap ref = Global.ion.getPart(potentialPersonnel);
			if(Utils.isNull(ref))
				throw new IODoesNotExistException(potentialPersonnel);
			else return Utils.isNull(getSide()) || Utils.equals(ref.getSideActual(), getSide()); 
		} else return true;
	}
	
	
	/**
	 * <p>
	 * Get the server side UUID that identifies the server side object this
	 * instance represents.
	 * 
	 * @return the server side UUID.
	 */
	public UUID getSystematicUUID() {
		return systematicUUID;
	}

	public void setSystematicUUID(UUID UUID) {
		Utils.requireNonNull(UUID);
		this.systematicUUID = UUID;
	}
	
	/**
	 * <p>
	 * Get the personnel reference (or <tt>null</tt> if not set).
	 * 
	 * @return
	 */
	public UUID getPersonnelUUID() {
		return personnelUUID;
	}
	
	
	
	public void setPersonnelUUID(UUID personnel) {
		if(isValidPersonnel(personnel))
			personnelUUID = personnel;
		else throw new SideMissMatchException(getSide().getOpposite());
	}
		
	/**
	 * Return the String representing the name we wish to associate with this
	 * schematic.
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}  
	
	/**
	 * Set the name of the schematic. 
	 * 
	 * @param name
	 */
	public void setName(String name) {
		Utils.requireNonNull(name);
		this.name = name;
	}

	public DirID getDirection() {
		return direction;
	}

	public void setDirection(DirID direction) {
		Helper.validateDirection(direction, getSide());
		this.direction = direction;
	}

	/**
	 * The side comes from the scheme's part when it is found, otherwise from the personnel's part,
	 * and is null if neither is found.
	 */
	public DirID getSide() {
		IOObjectMap ref = Global.ion.getPart(systematicUUID);
		if(Utils.isNull(ref)) {
			ref = Global.ion.getPart(personnelUUID);
			return Utils.isNull(ref)? null : ref.getSideActual();
		} else {
			return ref.getSideActual();
		}
	}
	
	/**
	 * This returns true if the systematicUUID is a reference to a personnel object
	 * 
	 * @return
	 */
	public boolean isPersonnel() {
		return Global.ion.NET.exists(systematicUUID) && Global.ion.getPart(systematicUUID).isType(Personnel.class);
	}
	
	/**
	 * Equality and the hash both use all four fields, so changing any field through a setter
	 * changes the hash while the object sits in a hash collection.
	 */
	@Override
	public boolean equals(Object obj){
		if(obj instanceof SchematicMetadata<?>) {
			SchematicMetadata<?> meta = (SchematicMetadata<?>)obj;
			return Utils.equals(systematicUUID, meta.systematicUUID) && Utils.equals(personnelUUID, meta.personnelUUID) &&
				Utils.equals(name, meta.name) && Utils.equals(direction, meta.direction);
		} else return false;

	}

	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();		
		builder.append(systematicUUID);
		builder.append(personnelUUID);
		builder.append(name);
		builder.append(direction);
		return builder.toHashCode();
	}

	@Override
	public String toString() {
		IOObjectMap ref;
		String refString;
		if(Utils.nonNull(systematicUUID)
			&& Utils.nonNull((ref = Global.ion.getPart(systematicUUID)))) {
			refString = ref.getObjectName();
		}
		else refString = "null";
		String perRef;
		if(Utils.nonNull(personnelUUID)
			&& Utils.nonNull((ref = Global.ion.getPart(personnelUUID)))) {
			perRef = ref.getObjectName();
		}
		else perRef = "null";
		return "SchematicMetadata [Scheme: " + refString + ", Personnel: "
		+ perRef + ", Name: \"" + (Utils.nonNull(name)? name : "null") + "\", Direction: "
		+ (Utils.nonNull(direction)? direction.name() : "null") + "]";
	}
		
	

}
