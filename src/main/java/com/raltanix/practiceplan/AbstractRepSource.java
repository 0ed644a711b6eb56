/*
 * Base for rep sources. It holds the side, the accepted schematic or personnel classes, an
 * alternate-direction flag, and a set of key-bump lists that subclasses fill through
 * getAllItemsInternal. Callers add the entries into their own collection with getAllItems, or read
 * the count with getTotalItems. Equality and hashing compare fields by reflection, item set
 * included, so loading items changes both.
 */
package com.raltanix.practiceplan;

import com.raltanix.bearing.DirID;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.Schematic;
import com.raltanix.utils.Utils;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class AbstractRepSource implements Serializable, RepSetSource{
	private static final long serialVersionUID = 6653134040837257913L;
	private Class<?>[] acceptedClasses;
	private DirID side;
	private boolean useAlternateDirection;
	private Set<List<KeyBump>> allItems;
	
	// CONST
	public AbstractRepSource(DirID side, Class<?>... acceptedClasses){
		setSide(side);
		setAcceptedClasses(acceptedClasses);
		allItems = new HashSet<>();
	}

	// SOURCE METHODS
	@Override public <T extends Collection<List<KeyBump>>> T getAllItems(T collection) {
		// Adds to whatever the caller's collection already holds; a Set target drops lists equal
		// to ones it has.
		collection.addAll(allItems);
		return collection;}

	@Override public boolean useAlternateDirection() {
		return useAlternateDirection;}

	@Override public void setAlternateDirection(boolean useAlternateDirection) {
		this.useAlternateDirection = useAlternateDirection;}
	
	@Override public int getTotalItems() {
		return allItems.size();}
	
	@Override public DirID getSide() {
		return side;}

	@Override public void setSide(DirID side) {
		Utils.requireNonNull(side);
		this.side = side;}
	
	/**
	 * Returns the live set, so subclasses clear and refill it in place.
	 */
	protected final Set<List<KeyBump>> getAllItemsInternal(){
		return allItems;}
	
	// OVERIDES
	@Override public int hashCode(){
		return HashCodeBuilder.reflectionHashCode(this, false);}
	
	@Override public boolean equals(Object obj){
		if(Utils.nonNull(obj) && obj instanceof AbstractRepSource){
			return EqualsBuilder.reflectionEquals(this, obj, false);}
		else{return false;}}
	
	// GETTERS & SETTERS
	public Class<?>[] getAcceptedClasses() {
		return acceptedClasses;}

	public boolean isClassAccepted(Class<?> classWanted){
		// Only Schematic types pass, even when a Personnel class was accepted. A match in either
		// inheritance direction counts, so accepting a subtype also accepts its supertypes.
		if(!Schematic.class.isAssignableFrom(classWanted)){return false;}
		else{for(Class<?> checking: acceptedClasses){
				if(checking.isAssignableFrom(classWanted) 
						|| classWanted.isAssignableFrom(checking)){return true;}}}
		return false;}
	
	public void setAcceptedClasses(Class<?>... acceptedClasses) {
		Utils.nonNull(acceptedClasses);
		// An empty array throws IndexOutOfBoundsException, and the array is cloned so later edits
		// to the caller's array don't reach this source.
		if(!(acceptedClasses.length >= 1)){
			throw new IndexOutOfBoundsException("There must be at least 1 acceptable class");}
		for(Class<?> obj : acceptedClasses){
			if(!Schematic.class.isAssignableFrom(obj)
					&& !Personnel.class.isAssignableFrom(obj)){
				throw new IllegalArgumentException("The specified acceptable classes must be a schematic or personnel");}}
		this.acceptedClasses = ArrayUtils.clone(acceptedClasses);}
}
