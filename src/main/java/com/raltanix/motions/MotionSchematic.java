package com.raltanix.motions;

import com.raltanix.bearing.Loc;
import com.raltanix.preSnap.Motion_DynamicPath;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.Schematic;

/**
 * Motion Schematic
 */
public interface MotionSchematic extends Schematic<PlaybookInfo>{

	/**
	 * Assign default motion.
	 * @param init
	 * @param destination
	 * @param motion
	 */
	public void setDefaultMappedValue(Personnel init, Loc destination, MotionPath motion);
	
	/**
	 * Set a key motion.
	 * @param init
	 * @param destination
	 * @param key
	 * @param motion
	 */
	public void setMappedValue(Personnel init, Loc destination, ScenarioKey<PlaybookInfo> key, MotionPath motion);


	/**
	 *  Get the motion associated with a player in the personnel.
	 *  @return the Motion_DynamicPath of this schematic
	 */
	public Motion_DynamicPath getMotion();
}
