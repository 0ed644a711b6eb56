package com.raltanix.preSnap;

import com.raltanix.assignment.Assignment;
import com.raltanix.bearing.Loc;
import com.raltanix.book.Nameable;
import com.raltanix.controller.FormationManager;
import com.raltanix.converter.RefPlayer;
import com.raltanix.global.Global;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PersonnelConverter implements Serializable{

	private static final long serialVersionUID = 4464088021400944213L;
	public static long serialVersionUID_Public = serialVersionUID;
	
	/** This conversion map is a local map that keeps creater refrences in in synch */
	private HashMap2<UUID, PersonnelMap> personnelRefMap;
	/**
	 * Scratch maps are transient and are rebuilt in readObject after loading.
	 */
	private transient HashMap2<Loc,Object> temp_Remap;
	private transient HashMap2<RefPlayer, Assignment> temp_Remap_Play;	
	
	/** The UUID of the Personnel that created this object */
	private UUID creator;

	public PersonnelConverter(final UUID creater) {
		super();
		this.personnelRefMap = new HashMap2<UUID, PersonnelMap>();
		this.temp_Remap = new HashMap2<Loc, Object>();
		this.temp_Remap_Play = new HashMap2<RefPlayer, Assignment>();
		this.creator = creater; 
	}
	

	public UUID getCreator() { return creator; }

	public void setCreator(UUID creator) { this.creator = creator; }

	/**
	 * Order matters: a newer map from the other personnel is pulled in first, a fresh map is
	 * generated only if one is still missing or incomplete, and the stored map is read last.
	 */
	public PersonnelMap getUpdatedPersonnelMap(final UUID referenceToLoad) throws PersonnelMappingException {
		updatePersonnelMapWithAlternate(referenceToLoad);
		createPersonnelMapIfAbsent(referenceToLoad);
		return getPersonnelMap(referenceToLoad);
	}

	/**
	 * The idea is that some other personnel refers to this (creator) personnel. That reference personnel
	 * has a personnel mapping to the creator personnel. However either when that alternate personnel
	 * is generated or changes were made to the creator personnel, the alternate attempt to make a 
	 * mapping to the creator.
	 * @param referenceToLoad
	 */
	private void updatePersonnelMapWithAlternate(final UUID referenceToLoad){
		Personnel altPersonel = (Personnel) Global.load(referenceToLoad);
		PersonnelConverter altConverter = altPersonel.getConverter();
		PersonnelMap existPerMap = getPersonnelMap(referenceToLoad);
		PersonnelMap altPersonMap = altConverter.getPersonnelMap(getCreator());
		// Case 1: Exist map is empty, but the alt is not empty 
		if(Utils.nonNull(existPerMap) && existPerMap.isEmpty() && Utils.nonNull(altPersonMap) && !altPersonMap.isEmpty()){
			createInverseAndAdd(altPersonMap, referenceToLoad);
		} 
		// Case 2: Exist map not exist, but alt do exist
		else if(Utils.isNull(existPerMap) && Utils.nonNull(altPersonMap) && !altPersonMap.isEmpty()){ 
			createInverseAndAdd(altPersonMap, referenceToLoad);
		}
		// Case 3: The alt map is newer than the existing map
		else if(Utils.nonNull(existPerMap) && Utils.nonNull(altPersonMap) && altPersonMap.getTimeStamp() > existPerMap.getTimeStamp() && !altPersonMap.isEmpty()){ 
			createInverseAndAdd(altPersonMap, referenceToLoad);
		}
	}

	private void createPersonnelMapIfAbsent(final UUID referenceToLoad) {
		// Check if we need to create a new Map
		boolean createNewMap = false;
		FormationManager.readLock.lock();
		// A map counts as needing regeneration when it is absent, null or holds fewer than 11
		// entries.
		try { createNewMap = !personnelRefMap.containsKey(referenceToLoad) || Utils.isNull(personnelRefMap.get(referenceToLoad)) || personnelRefMap.get(referenceToLoad).isEmpty(); } finally { FormationManager.readLock.unlock(); }
		if(createNewMap) createPersonnelMap(referenceToLoad);
	}

	/**
	 * Create a PersonnelMap between two personnels: the calling object (i.e. creator)
	 * and another personnel map (i.e. reference).
	 * 
	 * @param referenceToLoad
	 * @throws PersonnelMappingException
	 */
	private PersonnelMap createPersonnelMap(final UUID referenceToLoad) 
			throws PersonnelMappingException{
		final PersonnelMap newMap = new PersonnelMap(referenceToLoad, getCreator());
		// Writes to the shared map take the FormationManager write lock, and reads take the read
		// lock.
		FormationManager.writeLock.lock(); try{ personnelRefMap.put(referenceToLoad, newMap); }  finally{ FormationManager.writeLock.unlock(); }
		return newMap;
	}

	/**
	 * Stores the inverse of the given map as the map to the given reference personnel.
	 * @param inputMap
	 * @param referenceToLoad
	 */
	private PersonnelMap createInverseAndAdd(final PersonnelMap inputMap, final UUID referenceToLoad){
		// The other personnel's map runs from this creator's Locs to its own; inverting it gives
		// its Locs mapped to this creator's.
		final HashMap2<Loc, Loc> map = inputMap.getInverseMap(new HashMap2<Loc, Loc>());
		final PersonnelMap newInversePersonnelMap = new PersonnelMap(referenceToLoad, getCreator(), map);
		FormationManager.writeLock.lock(); try{ personnelRefMap.put(referenceToLoad, newInversePersonnelMap); } finally{ FormationManager.writeLock.unlock(); }
		return newInversePersonnelMap;
	}


	private PersonnelMap getPersonnelMap(final UUID referenceToLoad) {
		FormationManager.readLock.lock();
		try{ return personnelRefMap.get(referenceToLoad); }
		finally{ FormationManager.readLock.unlock(); 
		}
	}

	/**
	 * Remove the personnel map from this Personel Converter.
	 * This method does not modify the Inverse MAP
	 * 
	 * @param referenceToLoad
	 * @return the removed map
	 */
	public PersonnelMap removePersonnelMap(final UUID referenceToLoad){
		FormationManager.writeLock.lock(); try{ return personnelRefMap.remove(referenceToLoad); }  finally{ FormationManager.writeLock.unlock(); }
	}

	public Loc fromAlternate(UUID alternatePersonnel, Loc key) throws PersonnelMappingException {
		Personnel creatorPersonnel = Global.ion.load(Personnel.class, getCreator());
		// A key that exists only in the creator personnel is already in the creator's terms and is
		// returned unchanged.
		if(!Global.ion.load(Personnel.class, alternatePersonnel).containsKey(key) && creatorPersonnel.containsKey(key)){
			return key;
		} else if(!Utils.equals(alternatePersonnel,creator) && Utils.nonNull(key)){
			final PersonnelMap pMap = getUpdatedPersonnelMap(alternatePersonnel);
			final Loc found = pMap.fromAlternate(key);
			if(Global.ion.load(Personnel.class, getCreator()).containsKey(found)){
				key = found;
			} else {
				// Could not find anything only clear maps and try again (recursion)
				removePersonnelMap(alternatePersonnel);
				Global.ion.load(Personnel.class, alternatePersonnel).getConverter().removePersonnelMap(getCreator());
				key = fromAlternate(alternatePersonnel, key);
			}
		}
		return key;
	}

	/**
	 * Retrieves the alternate of this of this personnel key
	 * @param alternatePersonnel
	 * @param key
	 * @return Loc	 */
	public Loc toAlternate(UUID alternatePersonnel, Loc key) throws PersonnelMappingException{
		return (Utils.notEquals(alternatePersonnel, creator))? getUpdatedPersonnelMap(alternatePersonnel).toAlternate(key) : key;
	}

	/**
	 * This the cornerstone method that translate Map objects to this reference personnel point of view.
	 * @param alternatePersonnel
	 * @param objMap
	 * @return reevaluated Map
	 * @throws PersonnelMappingException 
	 */
	@SuppressWarnings("unchecked")
	public <T> HashMap2<Loc,T> remapMap(UUID alternatePersonnel, HashMap2<Loc,T> objMap) throws PersonnelMappingException{
		// Maps already in the creator's terms are returned untouched.
		if(Utils.equals(alternatePersonnel, getCreator())) return objMap;
		temp_Remap.clear();
		for(Map.Entry<Loc, T> e : objMap.entrySet()){
			Loc newLoc = fromAlternate(alternatePersonnel, e.getKey());
			Object value = e.getValue();
			// Values are repositioned in place and their human names cleared, so they take their
			// names from the new position.
			if(value instanceof PositionSettable)  ((PositionSettable)value).setPosition(newLoc);
			if(value instanceof Nameable)  ((Nameable)value).setHumanName(null);
			// If two old keys map to the same new Loc, the later entry overwrites the earlier one.
			temp_Remap.put(newLoc, e.getValue());
		}
		// The caller's map instance is refilled and returned, not copied.
		objMap.clear();
		objMap.putAll((HashMap2<Loc,T>) temp_Remap);
		return objMap;
	}


	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		// Stored maps that are not complete and valid 11-player maps are discarded on load, so
		// they get regenerated.
		personnelRefMap.removeValueIf(new Predicate2<PersonnelMap>(){ @Override public boolean test(PersonnelMap v) { return !v.isValidateMap(); } });
		this.temp_Remap = new HashMap2<Loc, Object>();
		this.temp_Remap_Play = new HashMap2<RefPlayer, Assignment>();
		if(Utils.isNull(personnelRefMap)) personnelRefMap = new  HashMap2<UUID, PersonnelMap>();

	}

	/**
	 * The hash depends only on the stored maps, not on the creator UUID.
	 */
	@Override public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(this.personnelRefMap);
		return builder.hashCode();
	}

}
