package com.raltanix.motions;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.book.Description;
import com.raltanix.book.Descriptive;
import com.raltanix.global.Global;
import com.raltanix.preSnap.Motion;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.SchemeReferenceHolder;
import com.raltanix.schematic.SchemeReferencer;
import com.raltanix.utils.Flipable;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Abstract motion class for all motion implementations.
 */
public abstract class MotionPath implements  Motion, Flipable, Serializable, SchemeReferencer, Descriptive {	

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1799797651916840343L;
	
	/**
	 * Index into the sequence choices in MotionEditor; the editor uses it as a select-box index,
	 * so it starts at 0.
	 */
	private int 		sequenceNumber;// when to start the motion
	private Loc 		position;
	private DirID 		direction;// initial am i moving up or down the field?
	private boolean 	flipWithAlignemnt;
	private SchemeReferenceHolder <Schematic<PlaybookInfo>> referenceHolder;
	private Description description;
	
	
	/**** Constructors ***/
	/**
	 * Creates a new {MotionPath}, you want to do this to make base paths.
	 * @param ballX 
	 * @param schematic 
	 */
	public MotionPath(final float ballX, Schematic<PlaybookInfo> schematic) {
		Utils.requireNonNull(schematic);
		referenceHolder = new SchemeReferenceHolder<>(schematic);
		// The direction is captured once, when the path is made; getRuntimeDirection recomputes it
		// from the position.
		this.direction = Location.getDirToBall(ballX);
		createDescription();
	}
	
	/**
	 * Creates a new {MotionPath} instance from an existing 
	 * motion path instance.
	 * 
	 * @param copy an existing motion path instance
	 */
	public MotionPath(MotionPath copy){
		// Position is shared by reference and description is rebuilt, so any text already set on
		// the copy is not carried over.
		this.sequenceNumber 		= copy.sequenceNumber;
		this.position 				= copy.position;
		this.direction 				= copy.direction;
		this.flipWithAlignemnt 		= copy.flipWithAlignemnt;
		this.referenceHolder 		= new SchemeReferenceHolder<Schematic<PlaybookInfo>>(copy.referenceHolder);	
		createDescription();
	}

	/**
	 * This function says what type of base motion this
	 * is. 
	 * @return the MotionPathType enum
	 */
	public abstract MotionPathType  getMotionPathType();
	
	
	/**
	 * Get the generation direction.
	 * @return the generation dir i.e the dir moving north/south from
	 * when this was designed.
	 */
	public DirID getDirection() {
		return direction;
	}

	/**
	 * Get the run time direction, given the position of the motion
	 * @return the run time direction.
	 */
	public DirID getRuntimeDirection() {
		// Falls back to the stored direction when no position has been set.
		return Utils.nonNull(position) ? Location.getDirToBall(MotionUtils.getPlayerX(getPosition())) : direction;
	}
	
	@Override
	public int getSequenceNumber() {
		return sequenceNumber;
	}
	
	@Override
	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	/**
	 * Get initial player position.
	 * @return the initial position
	 */
	@Override
	public Loc getPosition() {
		return position;
	}
	
	/**
	 * Set the position of this motion schematic.
	 * @param personnel
	 * @param pos
	 */
	@Override
	public void setPosition(Personnel personnel, Loc pos) {
		// Stores the position converted from the given personnel into this scheme's personnel, so
		// it can be converted back out at runtime.
		position = pos.convertPosition(personnel, getPersonnelActual());
	}
	
	/**
	 * set the position.
	 * @param pos
	 */
	protected void setPosition(Loc pos) {
		position = pos;
	}

	/**
	 * Get the position converted to the current personnel of this side.
	 * @return the runtime position
	 */
	@Override
	public Loc getRuntimePosition() {
		// Throws if no position has been set.
		return position.convertPosition(getPersonnelActual(), Global.manager.getScenarioManager().getPersonnel(getSide()));
	}

	/**
	 * Should be flipped with Alignment.
	 * @return true if the motion should flip with the player associated with it.
	 */
	public boolean isFlipWithAlignemnt() {
		return flipWithAlignemnt;
	}
	
	/**
	 * Set the flip with alignment
	 * @param flipWithAlignment
	 */	
	public void setFlipWithAlignemnt(final boolean flipWithAlignment) {
		this.flipWithAlignemnt = flipWithAlignment;
	}

	@Override
	public Schematic<PlaybookInfo> getScheme() {
		return referenceHolder.getScheme();
	}

	@Override
	public void setScheme(Schematic<PlaybookInfo> scheme) {
		referenceHolder.setScheme(scheme);
	}
		
	@Override
	public UUID getSchemeUUID() {
		return referenceHolder.getSchemeUUID();
	}

	@Override
	public DirID getSide() {
		return getScheme().getSide();
	}

	@Override
	public UUID getPersonnelUUID() {
		return getScheme().getPersonnelHolder().getPersonnel();
	}
	
	public Personnel getPersonnelActual() {
		return (Personnel) Global.load(getPersonnelUUID());
	}
	
	/**
	 * Get the name of this motion schematic.
	 * @return the name of the motion sch.
	 */
	@Override
	public String getName() {
		return getScheme().getName();
	}
	
	/**
	 * @return the legacy UUID of the scheme.
	 */
	@Override
	public UUID getUID() {
		return getScheme().getLegacyUUID();
	}

	@Override
	public int hashCode() {
		// Uses only some fields, while equals compares all fields by reflection. Objects that are
		// equal therefore still hash the same, as the hashCode contract requires.
		return new HashCodeBuilder()
		.append(position)
		.append(flipWithAlignemnt)
		.append(sequenceNumber)
		.append(getMotionPathType())
		.append(description)
		.toHashCode();
	}

	@Override
	public boolean equals(Object path) {
		if (path instanceof  MotionPath){
			// Reflection compares every non-transient field, including the scheme holder and
			// description, and ignores the concrete subclass.
			return   EqualsBuilder.reflectionEquals(this, path, false);
		}
		return false;
	}
	
	@Override
	public abstract void validateMotion() throws MotionException;
	
	/**
	 * Create description behaviour for this motion.
	 */
	private void createDescription(){
		// Anonymous class so the text comes from the overridable generateDescription of the
		// concrete path.
		description = new Description () {
			@Override
			public String generateDescription(boolean proposedChanges) {
				return MotionPath.this.generateDescription(proposedChanges);
			}	
		};
	}
	
	/**
	 * Deserialization.
	 * @param io
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream io) throws IOException, ClassNotFoundException{
		io.defaultReadObject();
		
		// Restores the description when the stream held none.
		if (Utils.isNull(description)){
			createDescription();
		}
	}
	
	/**
	 * Serialize
	 * @param io
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream io) throws IOException{
		// Unflips before writing so the saved form is always in its unflipped orientation; this
		// changes the live object as well.
		unflip();
		io.defaultWriteObject();
	}
	
	@Override
	public String getDescription() {
		return description.getDescription();
	}
	
	@Override
	public void setDescription(String description) {
		this.description.setDescription(description);
	}
	
	@Override
	public String generateDescription(boolean proposedChanges){
		return "A description of this motion has not been specified.";
		}
	
}
