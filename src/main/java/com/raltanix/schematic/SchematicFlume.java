package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.netUtils.CachedData;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * <p>
 * Generates Schematic metadata for use in the event flume. We check that the
 * passed in items reference schematics or personnel and that they match in
 * <tt>DirID</tt>.
 */
public class SchematicFlume {

	/**
	 * A shared scratch list that getName clears and refills on every call. It is not guarded, so
	 * concurrent calls can overwrite each other's result.
	 */
	private static volatile List<String> directionalNames = new ArrayList2<>();

	/**
	 * <p>
	 * Load the metadata regarding cached schematic files.
	 * <p>
	 * <b>Note:<b> We expect that obj can be down casted to Schematic
	 * 
	 * @param offense
	 * @param defense
	 * @param destination
	 * @return - The modified destination list containing the metadata
	 * @throws EmptyPlayCallException
	 * @throws SchematicFlumeMarshallingException
	 */
	public static List<SchematicMetadata<PlaybookInfo>> toPlayCall(ArrayList2<IOObjectMap> offense,
		ArrayList2<IOObjectMap> defense, List<SchematicMetadata<PlaybookInfo>> destination)
		throws EmptyPlayCallException, SchematicFlumeMarshallingException {
		// Offense metadata goes in first, then defense, both into the same destination. If the
		// defense list fails validation, the offense entries are still left in the destination.
		toPlayCall(offense, destination);
		return toPlayCall(defense, destination);
	}

	/**
	 * <p>
	 * Load the metadata regarding cached schematic files.
	 * <p>
	 * <b>Note:<b> We expect that obj can be down casted to Schematic
	 * 
	 * @param obj
	 * @param destination
	 * @return - The modified destination list
	 * @throws EmptyPlayCallException
	 * @throws SchematicFlumeMarshallingException
	 */
	public static List<SchematicMetadata<PlaybookInfo>> toPlayCall(ArrayList2<IOObjectMap> obj,
		List<SchematicMetadata<PlaybookInfo>> destination) throws EmptyPlayCallException,
		SchematicFlumeMarshallingException {
		// Validation runs outside the try, so its exceptions reach the caller as they are rather
		// than being wrapped.
		validate(obj);

		try {
			// Every metadata entry in this list shares a single personnel UUID. Personnel entries
			// are used only to find that UUID and produce no metadata themselves.
			UUID personnelUID = getPersonnel(obj);
			for (IOObjectMap current : obj) {
				if (current.isType(Schematic.class)) {
					IOObject actual = Global.load(current.getObjectIDActual());
					Schematic<PlaybookInfo> scheme = (Schematic<PlaybookInfo>) actual;
					SchematicMetadata<PlaybookInfo> meta;
					try {
						// The name is looked up with a null direction, which means the runtime
						// name or the object name.
						meta = scheme.createSchematicMetadata(personnelUID, getName(current));
					} catch(InvalidNameException e) {
						//fall back to the schematic's own name if the looked up name is invalid
						meta = scheme.createSchematicMetadata(personnelUID, scheme.getName());
					}

					if (actual instanceof Play || actual instanceof Formation) {
						meta.setSystematicUUID(actual.getUID());
					}
					destination.add(meta);
				}
			}
		} catch (Exception e) {
			throw new SchematicFlumeMarshallingException(e);
		}
		return destination;
	}

	/**
	 * Find the local name of the current item, equivalent to calling
	 * <tt>getName(null, obj)</tt>.
	 * 
	 * 
	 * @param obj
	 * @return
	 */
	public static String getName(IOObjectMap obj) {
		return getName(null, obj);
	}

	/**
	 * Find the name of the current item from the cache if it exist, otherwise
	 * we use the object name of the map.
	 * 
	 * @param dir
	 *            - directional to get name for
	 * @param obj
	 *            - map to get name for
	 * @return
	 */
	public static String getName(DirID dir, IOObjectMap obj) {
		CachedData cache = obj.getCacheActual();
		// The cache is only used when it is set up and has a nameable. Otherwise the map's object
		// name is returned.
		if (obj.isType(Schematic.class) && Utils.nonNull(cache) && cache.isSetup()
			&& Utils.nonNull(cache.getNameable())) {
			if (Utils.nonNull(dir)) {
				directionalNames.clear();
				cache.getNameable().getDirectionalName(dir, directionalNames);
				// The first directional name wins. If none exists, the runtime name is used.
				if (!directionalNames.isEmpty()) return directionalNames.get(0);
			}
			return cache.getNameable().getRuntimeName();
		}
		return obj.getObjectName();
	}

	private static void validate(ArrayList2<IOObjectMap> obj) throws EmptyPlayCallException,
		SchematicFlumeMarshallingException {
		// Rejects an empty list, any entry that is neither a schematic nor a personnel, and any
		// entry whose side differs from the first entry's side.
		if (obj.isEmpty())
			throw new EmptyPlayCallException("The play call is empty");

		DirID side = obj.get(0).getSideActual();
		Iterator<IOObjectMap> iterator = obj.iterator();
		while (iterator.hasNext()) {
			IOObjectMap current = iterator.next();
			if (!Schematic.class.isAssignableFrom(current.getObjectTypeActual())
				&& !Personnel.class.isAssignableFrom(current.getObjectTypeActual()))
				throw new SchematicFlumeMarshallingException("An IOObjectMap does not reference a schematic");
			if (Utils.notEquals(current.getSideActual(), side))
				throw new SchematicFlumeMarshallingException("Sides do not match");
		}
	}

	/**
	 * <p>
	 * Get the personnel. Returns the first <tt>Personnel</tt> in the list, otherwise
	 * the <tt>Personnel</tt> associated with the first scheme.
	 * 
	 * @param obj
	 * @return
	 */
	public static UUID getPersonnel(ArrayList2<IOObjectMap> obj) {
		for (IOObjectMap current : obj) {
			if (current.isType(Personnel.class)) return current.getObjectIDActual();
		}

		// This fallback is reached only when no personnel entry is present, and it assumes the
		// first entry loads as a Schematic.
		return ((Schematic<?>) Global.load(obj.get(0).getObjectIDActual())).getPersonnelHolder().getPersonnel();
	}

}
