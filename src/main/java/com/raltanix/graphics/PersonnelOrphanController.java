/*
 * Static helpers for finding schematics whose personnel no longer exists and for repairing or
 * removing them. Each check reads the personnel id from the object map's cache when that is set
 * up, and otherwise loads the full Schematic. getDeadPersonnel picks the personnel of the first
 * orphan found, and getChildren gathers every schematic pointing at that id. swapAndSave or delete
 * then acts on that group.
 */
package com.raltanix.graphics;

import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.netUtils.DeletionResourceException;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.schematic.PersonnelHolder;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PersonnelOrphanController {

	public static <T extends Collection<IOObjectMap>> void swapAndSave(Map<Loc, Loc> oldToNewMap, UUID newPersonnel, T orphans) {
		for (IOObjectMap objMap : orphans) {
			IOObject object = Global.load(objMap.getObjectIDActual());
			// Entries that do not load as a Schematic are skipped without being changed or saved.
			if (object instanceof Schematic) {
				PersonnelHolder.changePersonnel(oldToNewMap, newPersonnel, (Schematic) object);
				Global.ion.NET.save(object, false);
			}
		}
	}

	/**
	 * Each entry is attempted on its own, and a DeletionResourceException puts it in the returned
	 * list before moving on to the next.
	 */
	public static <T extends Collection<IOObjectMap>> List<IOObjectMap> delete(T orphans) {
		List<IOObjectMap> undeletable = new ArrayList2<IOObjectMap>();
		for (IOObjectMap objMap : orphans) {
			try {
				Global.ion.delete(objMap.getObjectIDActual(), false,  false);
				// These memory-manager removals run only when the delete call above did not throw.
				Global.ion.getMemoryManager().removeFromMem(objMap.getObjectIDActual());
				Global.ion.getMemoryManager().deletePart(objMap.getObjectIDActual());
			} catch (DeletionResourceException e) {
				undeletable.add(objMap);
			}
		}
		return undeletable;
	}

	public static <T extends Collection<IOObjectMap>> T getChildren(final UUID personnel,
			T children) {
		// The caller's collection is filled and returned as the same object, so an empty list can
		// be passed in and read back.
		Global.ion.getFilteredParts(children, new Predicate2<IOObjectMap>() {
			@Override
			public boolean test(IOObjectMap objectIn) {
				// Without a cache, non-Schematic entries are rejected before anything is loaded;
				// with a cache the type is not checked and only the cached personnel is compared.
				if (!objectIn.isCacheSetup()) {
					if (!objectIn.isType(Schematic.class)) {
						return false;
					}
					Schematic scheme = ((Schematic) Global.ion.load(objectIn.getObjectIDActual()));
					return Utils.equals(scheme.getPersonnelHolder().getPersonnel(), personnel);
				} else {
					return Utils.equals(personnel, objectIn.getCacheActual().getPersonnel());
				}
			}
		});
		return children;
	}

	public static UUID getPersonnel(IOObjectMap object) {
		// When the cache is not set up, the loaded object is cast to Schematic, so any other type
		// fails the cast.
		if (!object.isCacheSetup()) {
			Schematic scheme = ((Schematic) Global.ion.load(object.getObjectIDActual()));
			return scheme.getPersonnelHolder().getPersonnel();
		} else {
			return object.getCacheActual().getPersonnel();
		}
	}

	public static boolean isPersonnelOrphan(IOObjectMap objectIn) {
		Utils.requireNonNull(objectIn);
		if (objectIn.isType(Schematic.class)) {
			if (!objectIn.isCacheSetup()) {
				Schematic scheme = ((Schematic) Global.ion.load(objectIn.getObjectIDActual()));
				return !Global.ion.NET.exists(scheme.getPersonnelHolder().getPersonnel());
			} else {
				// A cached entry with null personnel is never an orphan, whereas an uncached one
				// goes straight to the existence check.
				if (Utils.nonNull(objectIn.getCacheActual().getPersonnel())) {
					return !Global.ion.NET.exists(objectIn.getCacheActual().getPersonnel());
				}
			}
		}
		return false;
	}

	public static UUID getDeadPersonnel() {
		List<IOObjectMap> personnelOrphans;
		personnelOrphans = getPersonnelOrphans(new ArrayList2<IOObjectMap>());
		// Returns null when there is no orphan; otherwise only the first orphan's personnel is
		// reported, and any other dead personnel surfaces on a later call.
		if (personnelOrphans.isEmpty()) {
			return null;
		}
		return getPersonnel(personnelOrphans.get(0));
	}

	public static <T extends Collection<IOObjectMap>> T getPersonnelOrphans(T orphans) {
		return Global.ion.getFilteredParts(orphans, new Predicate2<IOObjectMap>() {
			@Override
			public boolean test(IOObjectMap objectIn) {
				return isPersonnelOrphan(objectIn);
			}
		});
	}


}
