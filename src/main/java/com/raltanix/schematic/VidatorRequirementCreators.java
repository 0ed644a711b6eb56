/*
 * Declares one static generic method that takes a side and a count.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;

public class VidatorRequirementCreators {
	
	public static <T> ValidatorRequirement<SchematicMetadata<PlaybookInfo>> alignmentRequirment(DirID side,  int count){
		return null;
	}
}
