package com.raltanix.motions;

import com.raltanix.bearing.Loc;
import com.raltanix.preSnap.Motion_DynamicPath;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.Helper;
import com.raltanix.schematic.MotionInfo;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.Scheme;

/**
 * The scheme a legacy Motion_DynamicPath is converted to; motions are mapped into it like any
 * other playbook info.
 */
public class MotionScheme extends Scheme implements MotionSchematic {

	private static final long serialVersionUID = 1L;

	public MotionScheme(Motion_DynamicPath motion) {
		super(motion);
	}

	@Override
	public Motion_DynamicPath getMotion() {
		// The motion is read back from the scheme settings each time, not kept in a field of its
		// own.
		return getSchemeSettings().getMotion();
	}

	/**
	 * Adds the motion to the default info of the position; an alignment or assignment already
	 * there is kept.
	 */
	@Override
	public void setDefaultMappedValue(Personnel personnel, Loc loc, MotionPath motion) {
		// Goes through createInfo, so the stored position uses this scheme's personnel naming.
		setDefaultMappedValue(personnel, loc, createInfo(personnel, loc, motion));
	}

	@Override
	public void setMappedValue(Personnel personnel, Loc loc, ScenarioKey<PlaybookInfo> key, MotionPath motion) {
		// The inherited setter takes the key before the loc, the reverse of this overload.
		setMappedValue(personnel, key, loc, createInfo(personnel, loc, motion));
	}

	/**
	 * The info must carry the position as this scheme's personnel names it, or the scheme rejects
	 * it.
	 */
	private PlaybookInfo createInfo(Personnel personnel, Loc loc, MotionPath motion) {
		Loc adjusted = Helper.convertAndValidatePosition(loc, personnel, getPersonnelHolder().getPersonnelActual());
		// Alignment and assignment are null, so this info carries only the motion.
		return new PlaybookInfo(null, null, new MotionInfo(motion), adjusted);
	}
}
