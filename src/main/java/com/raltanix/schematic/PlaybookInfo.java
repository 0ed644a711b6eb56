package com.raltanix.schematic;

import com.badlogic.gdx.graphics.Color;
import com.raltanix.ColorPicker.SaveableColor;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.bearing.Loc;
import com.raltanix.player.Alignment;
import com.raltanix.utils.Flipable;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * An object to store information related to a Player's assignment, alignment, motion, and location.
 */
public class PlaybookInfo implements Serializable, Alignable, Fillable<PlaybookInfo>, Reinitializable<PlaybookInfo>, Flipable{
	
	//Serializable
	private static final long serialVersionUID = 2053961009394377875L;
	
	//Data
	private Assignment assignment;
	/**
	 * Alignment, motion and assignment may each be null; isEmpty and the isSet methods treat null
	 * as unset.
	 */
	private Alignment alignment;
	private MotionInfo motion;
	private Loc position;
	private boolean hide;
	private String name;
	private SaveableColor assignmentColor;
	private SaveableColor alignmentColor;
	
	//RunTime information
	private Loc runtimePosition;
	/**
	 * The flip-required flags and isFlipped are transient, so they are never written; after
	 * reading they start false.
	 */
	private transient boolean isMotionFlipRequired;
	private transient boolean isAlignmentFlipRequired;
	private transient boolean isAssignmentFlipRequired;
	private transient boolean isFlipped;
	
	
	/**
	 * Full constructor for scheme creation. 
	 */
	public PlaybookInfo(Assignment assignment, Alignment alignment, MotionInfo motion, Loc position){
		// Position is the one field that must never be null; getDefaultColor and
		// getRuntimePosition rely on it.
		Utils.requireNonNull(position);
		this.assignment = assignment;
		this.alignment = alignment;
		// Motion is copied so later changes to the caller's MotionInfo do not reach this object.
		if(Utils.nonNull(motion))
			this.motion = new MotionInfo(motion);
		this.position = position;
		this.isMotionFlipRequired = false;
		this.isAlignmentFlipRequired = false;
		this.isAssignmentFlipRequired = false;
	}
	
	/**
	 * Static Function to help create AssignmentInfo..
	 */
	public static PlaybookInfo createAssignmentInfo(Loc position, Assignment assignment){
		return new PlaybookInfo(assignment, null, null, position);
	}
	
	/**
	 * Minimal constructor that only sets the position.
	 */
	public PlaybookInfo(Loc position){
		Utils.requireNonNull(position);
		this.position = position;
	}

	/**
	 * Copy constructor.
	 */
	public PlaybookInfo(PlaybookInfo info) {
		// setAs reads every field of info, so passing null throws.
		setAs(info);
	}

	
	//----------------------------------------------------//
	//                       Fillable
	//----------------------------------------------------//
	
	/**
	 * Add the other PlaybookInfo's data to this object. Without overwrite only unset values are
	 * filled. Throws if the runtime positions of both objects differ.
	 */
	@Override
	public void add(PlaybookInfo other, boolean overwrite) {
		Utils.requireNonNull(other);
		// Both sides compare the runtime position, which falls back to the formational position
		// when none is set.
		if(Utils.notEquals(this.getRuntimePosition(), other.getRuntimePosition())){
			throw new IllegalArgumentException("The positions of the PlaybookInfo's for not match. " 
											+ "Expected:" + this.getRuntimePosition() 
											+ " Received: " + other.getRuntimePosition());
		}
		if(overwrite){
			// With overwrite, an assignment that is empty does not replace the current one, and
			// its color and flip flag come along only with it.
			if(Utils.nonNull(other.getAssignment()) && !other.getAssignment().isEmpty()){
				setAssignment(other.getAssignment());
				setAssignmentColor(other.getUncheckedAssignmentColor());
				setAssignmentFlipRequired(other.isAssignmentFlipRequired());
			}
			if(Utils.nonNull(other.getAlignment())){
				setAlignment(other.getAlignment());
				setAlignmentColor(other.getUncheckedAlignmentColor());
				setAlignmentFlipRequired(other.isAlignmentFlipRequired());
			}
			// A motion that is forced empty still overwrites, so a deliberate "no motion" can
			// clear an existing one.
			if(other.isMotionSet() || (Utils.nonNull(other.getMotion()) && other.getMotion().isForcedEmpty())){
				setMotion(other.getMotion());
				setMotionFlipRequired(other.isMotionFlipRequired());
			}
			// The other name wins when it brings an alignment or this name is null; a blank but
			// non-null name set through setName is kept.
			if(other.isNameSet() && (other.isAlignmentSet() || Utils.isNull(name))){
				setName(other.name);
			}
			
		} else{
			// Without overwrite, a null assignment is always replaced, even by null; an empty one
			// only by a non-empty one.
			if( Utils.isNull(this.getAssignment())
				|| (this.getAssignment().isEmpty() && other.isAssignmentSet() && !other.getAssignment().isEmpty()) ){
				setAssignment(other.getAssignment());
				setAssignmentColor(other.getUncheckedAssignmentColor());
				setAssignmentFlipRequired(other.isAssignmentFlipRequired());
			}
			if(Utils.isNull(this.getAlignment())){
				setAlignment(other.getAlignment());
				setAlignmentColor(other.getUncheckedAlignmentColor());
				setAlignmentFlipRequired(other.isAlignmentFlipRequired());
			}
			// A motion that is set or forced empty here is kept as is.
			if(isMotionWritable()){
				setMotion(other.getMotion());
				setMotionFlipRequired(other.isMotionFlipRequired());
			}
			if(!this.isNameSet() && other.isNameSet()){
				setName(other.name);
			}
		}
	}
	
	//Position
	@Override
	public Loc getPosition() {
		return position;
	}
	
	/**
	 * Sets the position of the object; the position must not be null.
	 */
	@Override
	public void setPosition(Loc position) {
		Utils.requireNonNull(position);
		this.position = position;
	}
	
	/**
	 * Convenience method to test if the other data of this class are null....
	 * Note that position is NOT tested.
	 */
	@Override
	public boolean isEmpty(){
		// Name, colors and hide do not count, so an object holding only those is still empty.
		return Utils.isNull(assignment) && Utils.isNull(alignment) && Utils.isNull(motion);
	}
	
	//Assignment
	public Assignment getAssignment() {
		return assignment;
	}
	public void setAssignment(Assignment assignment) {
		this.assignment = assignment;}
	
	//Alignment
	@Override
	public Alignment getAlignment() {
		return alignment;
	}
	@Override
	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	//Motion
	public MotionInfo getMotion() {
		return motion;
	}
	public void setMotion(MotionInfo motionInfo) {
		this.motion = motionInfo;
	}
	/**
	 * True when motion is null, or present but neither set nor forced empty.
	 */
	private boolean isMotionWritable(){
		//Motion can be written only if it is not set and not forced empty.
		return !isMotionSet()	&& (!Utils.nonNull(this.getMotion())
									 || !this.getMotion().isForcedEmpty());
	}
	public boolean isMotionSet(){
		return Utils.nonNull(motion) && motion.isSet();
	}

	//Validators
	/**
	 * Validates alignment scheme and updates the formational reference if set.
	 */
	public void validateAndReset(UUID formationID, UUID playerID) {
		// The formational reference is only reset for an alignment whose scheme is invalid;
		// playerID is not read.
		if(isAlignmentSet() && !alignment.isSchemeValid() 
			&& Utils.nonNull(formationID) ){
			alignment.setFormationalReference(formationID);
		}
	}
		
	//isSet Methods
	@Override
	public boolean isAlignmentSet(){
		return Utils.nonNull(alignment);
	}
	public boolean isAssignmentSet(){
		return Utils.nonNull(assignment);
	}
	
	//Flip
	public void setFlipRequired(boolean flip){
		// Each flag is raised only for a part that exists, so a flip is never requested on a null
		// part.
		isAssignmentFlipRequired = flip && Utils.nonNull(getAssignment());
		isAlignmentFlipRequired = flip && Utils.nonNull(getAlignment());
		isMotionFlipRequired = flip && Utils.nonNull(getMotion());
	}
	public boolean isAssignmentFlipRequired() {
		return isAssignmentFlipRequired;
	}
	@Override
	public boolean isAlignmentFlipRequired() {
		return isAlignmentFlipRequired;
	}
	public boolean isMotionFlipRequired() {
		return isMotionFlipRequired;
	}
	private void setAssignmentFlipRequired(boolean flip) {
		this.isAssignmentFlipRequired = flip;
	}
	private void setAlignmentFlipRequired(boolean flip) {
		this.isAlignmentFlipRequired = flip;
	}
	private void setMotionFlipRequired(boolean flip) {
		this.isMotionFlipRequired = flip;
	}
	
	
  /*_______________________________________________
	|											    |
	|			  RunTime Methods	                | 		
	|_______________________________________________|
	*/
	
	/**
	 * A runtime method so that we can reset a players position for delta pulling purposes without 
	 * changing the player's formational position...
	 */
	public Loc getRuntimePosition() {
		// Without a runtime position this falls back to the formational position, so it never
		// returns null.
		return Utils.nonNull(runtimePosition)? runtimePosition : this.getPosition();
	}
	public void setRuntimePosition(Loc runtimePosition) {
		this.runtimePosition = runtimePosition;
	}
	
	/**
	 * Helper Method - get the default color for given player.
	 */
	private Color getDefaultColor(){
		return	this.getPosition().getSide().isOffense()
				?	Settings.DEFAULT_OFFENSIVE_PLAYER_COLOR
				:	Settings.DEFAULT_DEFENSIVE_PLAYER_COLOR;
	}
	
	/**
	 * Returns a copy of the assignment color or null.
	 */
	public Color getUncheckedAssignmentColor(){
		// A new Color is returned each time, so callers can change it without touching the stored
		// color.
		return Utils.nonNull(assignmentColor)? new Color(assignmentColor) : null;
	}
	
	/**
	 * Returns the color of the background side of the Assignment text, or the default color of
	 * the player's side if none is set.
	 */
	public Color getAssignmentColor(){
		Color c = getUncheckedAssignmentColor();
		return Utils.isNull(c)? getDefaultColor() : c;	
	}

	/**
	 * Sets the color of the background side of the Assignment text or null.
	 */
	public void setAssignmentColor(Color assignmentColor) {
		// A null color clears the stored one, so the getters fall back to the side default.
		this.assignmentColor = Utils.isNull(assignmentColor)? null : new SaveableColor(assignmentColor);
	}
	
	/**
	 * Returns a copy of the alignment color or null.
	 */
	public Color getUncheckedAlignmentColor(){
		return Utils.nonNull(alignmentColor)? new Color(alignmentColor) : null;
	}

	/**
	 * Returns the background color of the Alignment, or the default color of the player's side
	 * if none is set.
	 */
	public Color getAlignmentColor(){
		Color c = getUncheckedAlignmentColor();
		return Utils.isNull(c)? getDefaultColor() : c;	
	}

	/**
	 * Sets the color of the background side of the Alignment text or null.
	 */
	public void setAlignmentColor(Color alignmentColor) {
		this.alignmentColor = Utils.isNull(alignmentColor)? null : new SaveableColor(alignmentColor);
	}
	
	/**
	 * Flips the set assignment, alignment and motion and toggles the flipped state.
	 */
	@Override
	public void flip() {
		if(isAssignmentSet())
			getAssignment().flip();
		if(isAlignmentSet()){
			// Reference positioning is turned off only for the alignment flip; the finally block
			// turns it back on even if the flip throws.
			Alignment.setUseReferncePosition(false);
		    try{
		    	getAlignment().flip();
		    } finally{
		    	Alignment.setUseReferncePosition(true);
		    }
		}
		if(this.isMotionSet())
			getMotion().getMotion().flip();
		// The state only toggles when something was flipped, so an empty object stays unflipped.
		if(isAlignmentSet() || isAssignmentSet() || isMotionSet()){
			//Toggle the flipped state.
			isFlipped = isFlipped ^= true;
		}
	}
	
	@Override
	public void setFlippedFlag(boolean flipped) {
		if(isAssignmentSet())		getAssignment().setFlippedFlag(flipped);
		if(isAlignmentSet()){
			// Same guard as in flip: reference positioning is off only while the alignment takes
			// the flag.
			Alignment.setUseReferncePosition(false);
		    try{
		    	getAlignment().setFlippedFlag(flipped);
		    }finally{
		    	Alignment.setUseReferncePosition(true);
		    }
		}
		if(this.isMotionSet()) getMotion().getMotion().setFlippedFlag(flipped);
		if(isAlignmentSet() || isAssignmentSet() || isMotionSet()){
			isFlipped = flipped; 
		}
	}

	@Override
	public boolean isflipped() {
		return isFlipped;
	}

	/**
	 * Unflips this object if it's not already unflipped.
	 * 
	 * @return true if it was flipped, else false
	 */
	@Override
	public boolean unflip(){
		// Flipping again reverses the earlier flip, so one flip call restores the unflipped
		// layout.
		if(this.isflipped()){
			flip();
			return true;
		}
		return false;
	}
	
	/**
	 * Unflips the object before it is written.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException{
		// Unflip runs before the default write, so the stream always holds the unflipped layout;
		// this also changes the live object.
		unflip();
		out.defaultWriteObject();
	}
	

/*_______________________________________________
  |											|
  | 	General purpose methods - hashCode,		|
  |    equals and toString				    |		
  |_______________________________________________|
  */

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE, false);
	}

	//This is does all the work after construction - Used during copy constructor.
	@Override
	public void setAs(PlaybookInfo playbookInfo){
		// Alignment, assignment, position and colors are shared by reference; only motion is
		// copied.
		this.alignment = playbookInfo.alignment;
		this.assignment = playbookInfo.assignment;
		// A null source motion becomes an empty MotionInfo, so copies always have a non-null
		// motion and are not isEmpty.
		this.motion = Utils.nonNull(playbookInfo.motion) ?	new MotionInfo(playbookInfo.motion)
					 										:	new MotionInfo(0, null);
		this.position = playbookInfo.position;
		this.runtimePosition = playbookInfo.runtimePosition;
		this.isAlignmentFlipRequired = playbookInfo.isAlignmentFlipRequired;
		this.isAssignmentFlipRequired = playbookInfo.isAssignmentFlipRequired;
		this.isMotionFlipRequired = playbookInfo.isMotionFlipRequired;
		this.isFlipped = playbookInfo.isFlipped;
		this.assignmentColor = playbookInfo.assignmentColor;
		this.alignmentColor = playbookInfo.alignmentColor;
		this.hide = playbookInfo.hide;
		// Going through setName trims the name and turns null into "".
		this.setName(playbookInfo.name);
		
		// isFlipped is also raised when any set part reports itself flipped, even if the source
		// flag was false.
		if(Utils.nonNull(alignment) && alignment.isflipped())
			this.isFlipped = true;
		if(Utils.nonNull(assignment) && assignment.isflipped())
			this.isFlipped = true;
		if(Utils.nonNull(motion) && motion.isSet() && motion.getMotion().isflipped())
			this.isFlipped = true;
	}
	
	@Override
	public int hashCode() {
		// The flip flags and isFlipped are left out, so flipping alone does not change the hash.
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(assignment);
		builder.append(alignment);
		builder.append(motion);
		builder.append(position);
		builder.append(runtimePosition);
		builder.append(name);
		builder.append(hide);
		builder.append(assignmentColor);
		builder.append(alignmentColor);
		return builder.build(); 
	}

	@Override
	public boolean equals(Object other) {
		if(other instanceof PlaybookInfo){
			// The reflection compare also covers the transient flags, so two objects with the same
			// hash can still differ by flip state.
			return EqualsBuilder.reflectionEquals(this, other, false);
		}
		return false;
	}

	/**
	 * Returns a copy of this object.
	 */
	@Override
	public PlaybookInfo copy() {
		// The position here is only needed to pass the constructor check; setAs then overwrites
		// every field.
		PlaybookInfo copy = new PlaybookInfo(position);
		copy.setAs(this);
		return copy;
	}

	//Name
	public String getName(){
		// Without a name of its own, the alignment's human name is used, and "" when there is no
		// alignment either.
		return isNameSet()? name : ( isAlignmentSet()?	getAlignment().getHumanName() : "" );
	}
	public void setName(String name){
		this.name = Utils.nonNull(name)? name.trim() : "";
	}
	public boolean isNameSet(){
		return StringUtils.isNotBlank(name);
	}

	//Hidden
	@Override
	public boolean isHidden() {
		return hide;
	}
	public void setHidden(boolean hide) {
		this.hide = hide;
	}
}
