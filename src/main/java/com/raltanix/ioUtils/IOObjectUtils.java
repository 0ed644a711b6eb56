package com.raltanix.ioUtils;

import com.raltanix.id.IDSystem;
import com.raltanix.play.Play;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Motion;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.Scheme;

public class IOObjectUtils {
	/**
	 * Returns the name of the obj based on the class type.
	 * 
	 * @param cls The class of the object. 
	 * @return The human name of the object type
	 */
	public static String getObjectHumanName(Class<?> cls) {
		// Checks run in order and the first match wins; cls must be the named class or a supertype
		// of it, so Object.class returns "Formation".
		String str = "Item";
		if (cls.isAssignableFrom(Formation.class)) {
			return "Formation";
		}
		if (cls.isAssignableFrom(Play.class)) {
			return "Play";
		}
		if (cls.isAssignableFrom(Motion.class)) {
			return "Motion";
		}
		if (cls.isAssignableFrom(RepSet.class)) {
			return "RepSet";
		}
		if (cls.isAssignableFrom(Personnel.class)) {
			return "Personnel";
		}
		if (cls.isAssignableFrom(IDSystem.class)) {
			return "ID System";
		}
		if (cls.isAssignableFrom(Scheme.class)) {
			return "Scheme";
		}

		return str;
	}
}
