/*
 * Maps the type of a stored object to the name of its file icon image. Each constant pairs an
 * image name with a class. A lookup by object UUID reads the object's type from Global.ion and
 * then does the lookup by class.
 */
package com.raltanix.fileSystem;

import com.raltanix.global.Global;
import com.raltanix.id.IDSystem;
import com.raltanix.play.Play;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Motion;
import com.raltanix.preSnap.Personnel;
import com.raltanix.utils.Utils;

import java.util.UUID;

public enum FileIcon {

	FORMATION("file_formation", Formation.class),
	PLAY("file_play", Play.class),
	REPSET("file_repset", RepSet.class),
	PERSONNEL("file_personnel", Personnel.class),
	MOTION("file_motion", Motion.class),
	IDSYSTEM("file_idsystem", IDSystem.class),
	/**
	 * Its CLASS is null, so the loop skips it; it is returned only as the fallback.
	 */
	UNKNOWN("repSet", null);

	// -------------------------------------------
	// Vars
	// -------------------------------------------
	
	public final String FILE_NAME;
	public final Class<?> CLASS;
	
	// -------------------------------------------
	// Constructor
	// -------------------------------------------
	
	FileIcon(String fileName, Class<?> cls){
		this.FILE_NAME = fileName;
		this.CLASS = cls;
	}

	// -------------------------------------------
	// Method
	// -------------------------------------------
	
	public static FileIcon getValue(UUID objectUID) {
		return getValue(Global.ion.getPart(objectUID).getObjectTypeActual());
	}
	
	public static FileIcon getValue(Class<?> clazz) {
		// Follows declaration order: the first constant whose class equals the given class or is a
		// supertype of it wins. A subclass of Formation therefore gets FORMATION.
		for(FileIcon type : FileIcon.values()) {
			if (Utils.nonNull(type.CLASS) && type.CLASS.isAssignableFrom(clazz)) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
