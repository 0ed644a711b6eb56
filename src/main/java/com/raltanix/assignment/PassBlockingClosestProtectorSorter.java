/*
 * Sorts blockers so offensive linemen come first, ordered by horizontal distance from a target
 * point. Any two non-linemen compare equal. The target is copied in and out by value.
 */
package com.raltanix.assignment;

import com.raltanix.bearing.Type;
import com.raltanix.field.PlayerPoint;
import com.raltanix.player.ActivePlayer;
import com.raltanix.utils.Utils;

import java.util.Comparator;

public class PassBlockingClosestProtectorSorter implements Comparator<ActivePlayer> {
	
	PlayerPoint target;
	
	public PassBlockingClosestProtectorSorter() {
		target = new PlayerPoint();
	}

	@Override
	public int compare(ActivePlayer o1, ActivePlayer o2) {
		
		boolean o1_NotOL = !Utils.equals(o1.getType(), Type.OL);
		boolean o2_NotOL = !Utils.equals(o2.getType(), Type.OL);
		
		// Linemen always come before non-linemen; only two linemen go on to the distance test.
		if (o1_NotOL && !o2_NotOL)
			return 1;
		else if (!o1_NotOL && o2_NotOL)
			return -1;
		else if (o1_NotOL && o2_NotOL)
			return 0;
		
		PlayerPoint o1_Loc = o1.getLocation(new PlayerPoint());
		PlayerPoint o2_Loc = o2.getLocation(new PlayerPoint());
		
		// Compares only x distance, so for a target at x=10 a lineman at x=8 (distance 2) sorts
		// before one at x=13 (distance 3).
		if (Math.abs(o1_Loc.x - target.x) > Math.abs(o2_Loc.x - target.x))
			return 1;
		else if (Math.abs(o1_Loc.x - target.x) < Math.abs(o2_Loc.x - target.x))
			return -1;
		else 
			return 0;
	}

	public PlayerPoint getTarget(PlayerPoint re_Use) {
		re_Use.set(target);
		return re_Use;
	}

	public void setTarget(PlayerPoint target) {
		// Copies the coordinates rather than keeping the caller's point, so later changes to the
		// argument do not affect sorting.
		this.target.set(target);
	}
}
