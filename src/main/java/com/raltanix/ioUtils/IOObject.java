package com.raltanix.ioUtils;

import com.raltanix.Settings.DefaultStructureUtils;
import com.raltanix.Settings.MultiPlayDefaultException;
import com.raltanix.Settings.PersonnelMismatchException;
import com.raltanix.Settings.SideMismatchException;
import com.raltanix.bearing.DirID;
import com.raltanix.book.Descriptive;
import com.raltanix.book.Nameable;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.netUtils.VersionException;
import com.raltanix.play.Play;
import com.raltanix.player.Player;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.Personnelable;
import com.raltanix.schematic.SchemeReferenceHolder;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class IOObject implements Serializable, Descriptive, Nameable {
	private static final long serialVersionUID = 1L;
	/**
	 * Public counterpart of serialVersionUID; the private one stays 1 for stream compatibility.
	 */
	public static long serialVersionUID_Public = 1L;
	private HashMap2<Class<? extends IOObject>, UUID> defaultStructMap;
	
	private String description;
	
	private String name;
	
	private UUID uid;
	
	private final ConcurrentSkipListSet<UUID> REFERNCES;
	
	private Long version;
	private String VERSION = MentalRep.VERSION;
	
	private UUID creatorID;//The ID of the user who created the object.
	
	private transient boolean isSavable;
	
	private transient Integer schemaID;
		
	/**
	 * Hash captured at the last read or write; isChanged compares it to the current hash to detect
	 * edits.
	 */
	private transient int hashCode;
	
	private transient long lastSaveTime;//System.currentTimeMillis()
	
	private transient ArrayList2<UUID> matchesDefaultStructures_TempList;

	private Set<String> tags;
	
	private ArrayList2<UUID> opposingDefaultStructMap;
	
	private  ArrayList2<PositionalGroup> groups;
	
	
	/**
	 * When locks is true and Global.ion exists, the new UID is registered as a locked save
	 * resource. Without Global.ion the creator is a random UUID rather than the user identity,
	 * which must itself parse as a UUID.
	 */
	public IOObject(boolean locks) {
		this.isSavable = true;
		this.uid = Global.getUID();
		this.tags = new HashSet<String>();
		this.REFERNCES = new ConcurrentSkipListSet<UUID>();
		this.matchesDefaultStructures_TempList = new ArrayList2<UUID>();
		if(locks && Utils.nonNull(Global.ion)) {
			Global.ion.getSaveResourceManager().setLockedResource(getUID());;
		}
		this.opposingDefaultStructMap = new ArrayList2<UUID>();
		this.groups = new ArrayList2<PositionalGroup>(); 
		if(Utils.nonNull(Global.ion)) {
			this.creatorID = UUID.fromString(Global.ion.getIdentity().getUsername());
		}
		else {
			this.creatorID = UUID.randomUUID();
		}
	}
	
	public IOObject() {
		this(true);
	}
	
	public Integer getSchemaID() {
		return this.schemaID;
	}
	
	public void setSchemaID(Integer schemeID) {
		this.schemaID = schemeID;
	}

	/**
	 * 
	 * @return the uid of the file
	 */
	public UUID getUID() {
		return uid;
	}
	
	/**
	 * Copies the refrences and the name from the specified IOObject to this IOOBject
	 * @param obj
	 */
	public void copyIOObjectParams(IOObject obj) {
		this.REFERNCES.clear();
		this.REFERNCES.addAll(obj.REFERNCES);
		// The UID is kept, so the copy shares this object's identity until resetUID is called.
		this.setHumanName(obj.getHumanName()+" [COPY]");
	}
	
	/**
	 * A flip gets a fresh UID and a cleared version, so getVersionID restarts it at 1.
	 */
	public void copyFlipIOObjectParams(IOObject obj) {
		this.uid = Global.getUID();
		this.REFERNCES.clear();
		this.REFERNCES.addAll(obj.REFERNCES);
		this.setHumanName(obj.getHumanName()+" [FLIP]");
		this.setChanged(true);;
		this.resetVersionID();
	}

	/**
	 * 
	 * @return the set of refrences to other Objects
	 */
	public ConcurrentSkipListSet<UUID> getRefrences() {
		return REFERNCES;
	}

	/**
	 * 
	 * @param uid add this object to these refrences
	 * @return true if successful
	 */
	public boolean addObject(UUID uid) {
		return REFERNCES.add(uid);
	}

	/**
	 * 
	 * @param uid remove this object from the refrences
	 * @return true if successful, false if not removed.
	 */
	public boolean removeObject(UUID uid) {
		return REFERNCES.remove(uid);
	}

	/**
	 * 
	 * @param uid
	 * @return true if it is refrenced.
	 */
	public boolean refrencesObject(UUID uid) {
		return REFERNCES.contains(uid);
	}

	public void resetUID() {
		this.uid = Global.getUID();
	}

	public void setUID(UUID uid) {
		// Round-trips through the string form so this object never holds the caller's UUID
		// instance.
		this.uid = UUID.fromString(uid.toString());
	}

	public abstract Object getObject();

	/**
	 * Saves this object with the specified tag.
	 */
	public void save(IOTag Dir) {
			Global.ion.save(Dir, this);
	}

	public void delete() {
	}

	
	public abstract DefaultStructureLevel getDefaultStructureLevel();
	
	
	@Override
	public String getHumanName() {
		return name;
	}

	@Override
	public void setHumanName(String name) {
		// Blank names are ignored and leave the current name in place.
		if(org.apache.commons.lang3.StringUtils.isNotBlank(name)) {
			this.name = name;
			this.setChanged(true);
		}	
	}
	
	public boolean isChanged() {
		// Any field in hashCode counts as a change, including the software VERSION string;
		// transient fields do not.
		if (hashCode != this.hashCode()) {
			return true;
		}
		return false;
	}
	
	/**
	 * This is the virsionID of this iteration of this object, 1 if none is set.
	 */
	public long getVersionID( ) {
		// A null version is lazily set to 1 here; isSameVersion treats a null version as 1
		// without setting it.
		if(Utils.isNull(this.version)) {
			version=(long) 1;
		}
		return version;
	}
	
	public void setVersionID(long version) {
		this.version=version;
	}
	
	public void incrementVersionID() {
		if(this.version!=null) {
			this.version++;
		}
		else {
			this.version=(long) 1;
		}
	}
	
	private void resetVersionID() {
		this.version=null;
	}

	/**
	 * Returns true if this object may be saved.
	 * @return false if saving is disabled, on mobile or if the user is not a coach.
	 */
	public boolean isSavable() {
		// Requires Global.ion to be set, since the identity is read whenever the object is not
		// already unsavable or on mobile.
		if(!this.isSavable||MentalRep.isMobile()||!Global.ion.getIdentity().isCoach()) {
			return false;
		}
		return true;
	}
	
	public void setSavable(boolean savable) {
		this.isSavable = savable;
	}
	
	@Override
	public String getDescription() {
		if(StringUtils.isBlank(description)) {
			return generateDescription(true);
		}
		return this.description;
	}
	
	@Override
	public void setDescription(String description) {
		this.description = description;
	}
	
	public boolean isSameVersion(long versionID) {
		return (Utils.isNull(this.version) ? 1L : this.version.longValue()) == versionID;
	}
	
	public boolean isSameVersion(IOObject object) {
		return this.version.equals(object.getVersionID())&&this.uid.equals(object.getUID());
	}
	
	public <T extends Collection<String>> T getTags(final T targetCollection) {
		Utils.requireNonNull(targetCollection);
		targetCollection.addAll(this.tags);
		return targetCollection;
	}
	
	public void addTag(String tag) {
		if(StringUtils.isBlank(tag)) {
			throw new IllegalArgumentException("The specified tag name cannot be blank");
		}
		this.tags.add(tag);
	}
	
	public void setTags(Collection<String> tagsList) {
		Utils.requireNonNull(tagsList);
		this.tags.clear();
		for(String tag: tagsList) {
			if(StringUtils.isNotBlank(tag)) {
				this.tags.add(tag);
			}
		}
	}
	
	/**
	 * Returns a list of the default stuctures for the opposing team on this object.
	 * @param opposingDefaultStructure A list that each should be placed in.
	 * @return Array of the default structures on the opposing team.
	 */
	public ArrayList2<UUID> getOpposingDefaultStructure(ArrayList2<UUID> opposingDefaultStructure){
		Utils.requireNonNull(opposingDefaultStructure);
		if(Utils.nonNull(opposingDefaultStructMap)) {
			
			// One unsafe Personnel entry returns the target without adding any opposing structure.
			for (UUID uuid : opposingDefaultStructMap) {
				IOObjectMap obj = Global.ion.getPart(uuid);
				if(Utils.isNull(obj)) {
					continue;
				}
				if(obj.isType(Personnel.class)) {
					if(!Manager.isSafePersonnel(obj)) {                 
						return opposingDefaultStructure;
					}
				}
			}
			
			// Entries whose objects no longer exist are pruned from this object's list while
			// copying the rest.
			Iterator<UUID> iter = opposingDefaultStructMap.iterator();
			while (iter.hasNext()) {
				final UUID defStructKey = iter.next();
				if(!Global.ion.NET.exists(defStructKey)) {
					iter.remove();
					continue;
				}
				opposingDefaultStructure.add(defStructKey);
			}
		}
		return opposingDefaultStructure;
	}
	
	@Override
	public String toString() {
		return this.getHumanName();
	}
	
	public void setOpposingDefaultStructure(ArrayList2<IOObjectMap> opposingDefaultStructure) throws PersonnelMismatchException, MultiPlayDefaultException {
		Utils.requireNonNull(opposingDefaultStructure);
		this.opposingDefaultStructMap.clear();
		boolean playExists = false;
		UUID personnelID = null;
		for (IOObjectMap map : opposingDefaultStructure) {
			// Opposing structures must come from the other side; a same-side entry clears the list
			// before throwing.
			if(Utils.equals(this.getSide(), map.getSideActual())) {//Is the provided object from the same side?
				this.opposingDefaultStructMap.clear();//Clears any the data that was entered
				throw new SideMismatchException();
			}
			
			// Only the first Personnelable entry sets personnelID; later entries must match it.
			if(map instanceof Personnelable) {//Is the object personnable?
				if(Utils.isNull(personnelID)) {//is the object the first one on opposingDefaultStructure list
					personnelID = ((Personnelable)map).getPersonnelUUID();//The first set must be the personnel object and then the remaining must match it.
				}
				else if(!Utils.equals(((Personnelable)map).getPersonnelUUID(), personnelID)) {//Does this object match previous objects?
					this.opposingDefaultStructMap.clear();//Clears any the data that was entered
					throw new PersonnelMismatchException();
				}
			}
			
			// At most one Player entry is accepted; a second clears the list and throws.
			if(map.isType(Player.class) && !playExists) { //Only one default Player can be set.
				playExists = true;
			}
			else if(map.isType(Player.class) && playExists) {
				this.opposingDefaultStructMap.clear();//Clears any the data that was entered
				throw new MultiPlayDefaultException();
			}
			// Duplicate object IDs are kept once, in first-seen order.
			if(!opposingDefaultStructMap.contains(map.getObjectIDActual()))
			{
				opposingDefaultStructMap.add(map.getObjectIDActual());
			}
		}
	}
	
	/**
	 * Map entries whose objects no longer exist are removed from defaultStructMap as a side
	 * effect.
	 */
	public ArrayList2<UUID> getDefaultStructure(final ArrayList2<UUID> defaultStructure){
		Utils.requireNonNull(defaultStructure);
		if(Utils.nonNull(this.defaultStructMap)) {
			Iterator<Map.Entry<Class<? extends IOObject>, UUID>> iter = this.defaultStructMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<java.lang.Class<? extends IOObject>, java.util.UUID> defStruct = iter.next();
				if(!Global.ion.NET.exists(defStruct.getValue())) {
					iter.remove();
					continue;
				}
				defaultStructure.add(defStruct.getValue());
			}
		}
		return defaultStructure;
	}
	
	public void setDefaultStructure(IOObject defaultStructure) throws PersonnelMismatchException {
		Utils.requireNonNull(defaultStructure);
		DefaultStructureUtils.checkStructure(defaultStructure);	
		Class<? extends IOObject> classOfObject = defaultStructure.getClass();
		// Structures are keyed by class, so setting another of the same class replaces the earlier
		// one.
		this.getDefaultStructureLevel().requireType(classOfObject);
		
		if(!Utils.equals(this.getSide(), defaultStructure.getSide())) {
			throw new SideMismatchException();
		}
		
		if (this instanceof Personnelable && defaultStructure instanceof Personnelable) {
			if (!Utils.equals(((Personnelable) this).getPersonnelUUID(), ((Personnelable) defaultStructure).getPersonnelUUID())) {
				throw new PersonnelMismatchException();
			}
		}
		
		if(Utils.isNull(this.defaultStructMap)) {
			this.defaultStructMap = new HashMap2<Class<? extends IOObject>, UUID>();
		}
		this.defaultStructMap.put(classOfObject, defaultStructure.getUID());
		this.setChanged(true);
	}
	
	public void clearDefaultStructures() {
		// Nothing to clear if no default structure was ever set and the map is still null.
		if(Utils.nonNull(this.defaultStructMap)) {
			this.defaultStructMap.clear();
		}
		this.setChanged(true);
	}
	
	/**
	 * Compares the IOObject default structures to the specified list to see if this object should be used as part of the default structure.
	 * @param defStructCandidateList Objects that are will be checked to see if this obj is part of them.
	 * @return true if the specified list is part of this objects default structure.
	 */
	public boolean isDefaultStructures(final ArrayList2<UUID> defStructCandidateList) {
		if(Utils.isNull(this.matchesDefaultStructures_TempList)) {
			this.matchesDefaultStructures_TempList = new ArrayList2<UUID>();
		}
		else {
			this.matchesDefaultStructures_TempList.clear();
		}
		this.getDefaultStructure(this.matchesDefaultStructures_TempList);
		this.getOpposingDefaultStructure(this.matchesDefaultStructures_TempList);
		// An object with no default structures matches every candidate list, since the empty list
		// is always contained.
		return defStructCandidateList.containsAll(this.matchesDefaultStructures_TempList);
	}
	
	public abstract DirID getSide();
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Runs before VERSION is overwritten so the check sees the version the object was last
		// read with.
		this.isVersionSafe(true);//Occurs before the serialized version is updated.
		VERSION = MentalRep.VERSION;
		this.lastSaveTime = System.currentTimeMillis();
		// Recorded after VERSION changes so the written hash matches the written state and
		// isChanged is false after saving.
		hashCode = hashCode();
	    out.defaultWriteObject();
	}
	
	public String getSoftwareVersion() {
		return VERSION;
	}
	/**
	 * A default implementation, but can be overridden to preform extra checks.
	 * @return
	 */
	public boolean isVersionSafe(boolean throwError ) {
		return true;
	}
	
	private void readObject(ObjectInputStream  inp) throws IOException{
		try {
			inp.defaultReadObject();
			// Older streams may lack these fields; they are rebuilt so later code can skip null
			// checks.
			if(!Utils.equals(this.getDefaultStructureLevel(), DefaultStructureLevel.NONE) && Utils.isNull(defaultStructMap)) {
				defaultStructMap = new HashMap2<Class<? extends IOObject>, UUID>();
			}
			if(Utils.isNull(this.opposingDefaultStructMap)) {
				opposingDefaultStructMap = new ArrayList2<UUID>();
			}
			if(Utils.isNull(this.tags)) {
				tags = new HashSet<String>();
			}
			if (Utils.isNull(this.groups)) {
				this.groups = new ArrayList2<PositionalGroup>();
			}
			this.isSavable=true;
			if (this instanceof Play || this instanceof Formation) {
				SchemeReferenceHolder
						.setLoadingReference(this.getUID());
			}
			// Taken last, after defaults are filled, so a freshly loaded object does not report
			// itself as changed.
			hashCode = hashCode();

		} catch (ClassNotFoundException e) {
			// A class missing during reading is reported as a version problem.
			throw new VersionException(null, null, this, false);
		}
	}
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.VERSION).append(this.uid).append(this.creatorID).append(this.REFERNCES).append(this.name).append(this.version).append(this.description).append(this.defaultStructMap).append(this.opposingDefaultStructMap).append(this.groups).append(this.tags).toHashCode();
	}
	
	public UUID getCreatorID() {
		return this.creatorID;
	}
	
	public void setCreatorID(UUID creatorID) {
		this.creatorID=creatorID;
	}
	
	public long getLastSaveTime() {
		return this.lastSaveTime;
	}

	public void setChanged(boolean isChanged) {
		return;
	}

	public abstract String getSimpleObjectName();
	
	public <T extends Collection<String>> T getGroups(final T targetCollection){
		return Global.ion.getFilterManager().getCachedViewLevel(this.getUID(), targetCollection);
		
	}

	
	public <T extends Set<String>> void setGroups(T setGroups) {
		IOObjectMap object = Global.ion.getPart(this.getUID());
		ArrayList2<IOObjectMap> obj = new ArrayList2<IOObjectMap>(new IOObjectMap[] { object });
		Global.ion.getFilterManager().setSchemesVisablity(obj, setGroups);
	}
	
	//********* Legacy code
	
	public <T extends Collection<PositionalGroup>> T getGroupsLegacy(final T targetCollection) {
		if(Utils.nonNull(this.groups)) {
			targetCollection.addAll(this.groups);
		}
		else {
			targetCollection.add(PositionalGroup.All);
		}
		return targetCollection;		
	}
	
	public <T extends Collection<PositionalGroup>> void setGroupsLegacy(final T groupCollection) {
		if(Utils.isNull(groups)) {
			groups = new ArrayList2<PositionalGroup>();
		}
		this.groups.clear();
		this.groups.addAll(groupCollection);
		
	}
	
}
