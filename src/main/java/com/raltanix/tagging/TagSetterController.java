/*
 * Holds the working set of tags for either one IOObject or a set of IOObjectMap parts, and writes
 * that set back. Each constructor seeds the set from the object's tags or, when there is no
 * object, from the union of the cached tags of the maps. Edits change the set and, when an object
 * is held, push it straight into that object. Maps are only touched by saveMaps, which loads each
 * part, replaces its tags and saves it. getIOObject can be overridden, and the table's subclass
 * answers with its own object.
 */
package com.raltanix.tagging;

import com.raltanix.global.Global;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.LockOwnershipException;
import com.raltanix.netUtils.VersionException;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class TagSetterController {

	private IOObject ioObject;
	
	private Set<IOObjectMap> maps;

	private Set<String> toSaveTags;
	
	private Set<String> oldTags;
	
	/**
	 * Used only through this(), so the three sets exist before any public constructor body runs.
	 */
	@SuppressWarnings("unused")
	private TagSetterController() {
		maps = new HashSet<>();
		toSaveTags = new HashSet<>();
		oldTags = new HashSet<>();
	}
	
	public TagSetterController(IOObject ioObject) {
		this();
		Utils.requireNonNull(ioObject);
		this.ioObject = ioObject;
		// Runs after ioObject is set, so the tags come from the object rather than from the empty
		// map set.
		refreshTagsFromMaps();
	}
	
	public TagSetterController(IOObjectMap map) {
		this();
		Utils.requireNonNull(map);
		addMap(map);
		refreshTagsFromMaps();
	}
	
	public TagSetterController(Collection<IOObjectMap> maps) {
		this();
		Utils.requireNonNull(maps);
		setMaps(maps);
		refreshTagsFromMaps();
	}
	
	public <T extends Collection<String>> T getTags(T storage) {
		storage.addAll(toSaveTags);
		return storage;
	}
	
	public void setTag(Collection<String> tags) {
		cleareTags();
		toSaveTags.addAll(tags);
		updateIOObject();
	}
	
	/**
	 * <p>tries to save all maps. If saving fails, all maps will be added to the single argument of this method.</p>
	 * <p>for each map, tags will be replaced.</p>
	 * @param failedToLockFiles collection to add the maps to when saving fails. Must not be null.
	 * @return collection param.
	 */
	@SuppressWarnings("resource")
	public <T extends Collection<IOObjectMap>> T saveMaps(T failedToLockFiles) {
		Utils.requireNonNull(failedToLockFiles);
		IOObject object = null;
		for (IOObjectMap map : maps) {
			if (Utils.isNull(map)) {
				continue;
			}
			
			// Reset on each pass, so a failed load skips the save instead of saving the previous
			// part's object.
			object = null;
			try {
				oldTags.clear();
				UUID id = map.getObjectIDActual();
				object = Global.ion.load(id);
				// The old tags are captured before they are replaced, so a rejected save can put
				// them back.
				object.getTags(oldTags);
				object.setTags(toSaveTags);
			}catch (Exception exception) {
				failedToLockFiles.addAll(maps);
			}
			
			if (Utils.isNull(object)) {
				continue;
			}
			
			try {
				Global.ion.NET.save(object, false);
			}catch (LockOwnershipException exception) {
				failedToLockFiles.addAll(maps);
				// Puts the loaded object back to its old tags, so it does not keep tags that were
				// never saved.
				object.setTags(oldTags);
			} catch (VersionException exception) { 
				failedToLockFiles.addAll(maps);
				object.setTags(oldTags);
			}
		}
		return failedToLockFiles;
	}	
	
	public int getMapCount() {
		return maps.size();
	}
	
	public boolean addTag(String tag) {
		// HashSet.add returns false for a name that is already present with the same case. The
		// table uses this result to avoid adding a second label.
		boolean changed = toSaveTags.add(tag);
		updateIOObject();
		return changed;
	}

	public void removeTag(String tag) {
		toSaveTags.remove(tag);
		updateIOObject();
	}
	
	public void cleareTags() {
		toSaveTags.clear();
		updateIOObject();
	}
	
	public boolean addMap(IOObjectMap map) {
		return maps.add(map);
	}
	
	public boolean addAllMaps(Collection<IOObjectMap> maps) {
		return this.maps.addAll(maps);
	}
	
	public void setMaps(Collection<IOObjectMap> maps) {
		cleareMaps();
		addAllMaps(maps);
	}

	private void updateIOObject() {
		if (Utils.nonNull(getIOObject())) {
			getIOObject().setTags(toSaveTags);
		}
	}
	
	private void refreshTagsFromMaps() {
		if (Utils.nonNull(getIOObject())) {
			getIOObject().getTags(toSaveTags);
		}else {
			for (IOObjectMap map : maps) {
				if (map.isCacheSetup()) {
					map.getCacheActual().getTags(toSaveTags);
				}
			}
		}
	}
	
	public void cleareMaps() {
		maps.clear();
	}

	public IOObject getIOObject() {
		return ioObject;
	}
}
