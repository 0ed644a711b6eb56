/*
 * Orders players so that those with man-style targeting assignments come first, ranked by their
 * template player's index, with a bonus for matching the sorter's direction. Players without such
 * an assignment all share one large rank, so they sort after the ranked ones.
 */
package com.raltanix.controller;

import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Targeting;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Location;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.utils.Utils;

import java.util.Comparator;

public class ReassignmentSorter implements Comparator<ActivePlayer> {
	DirID direction;

	public ReassignmentSorter(DirID d) {
		setDirection(d);
	}
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(ActivePlayer o1, ActivePlayer o2) {
		return getRank(o1) - getRank(o2);
	}
	/**
	 * The rank is the template index, minus 100 when the sorter's direction is non-zero and
	 * matches the template's; for example, index 3 on the same side ranks -97.
	 */
	private int getRank(ActivePlayer o1){
		Assignment a1 = o1.getAssignmentUsed();
		if((a1 instanceof Targeting)){
			Targeting t1 = (Targeting) a1;
			if(t1.getTargetType().equals(Targeting.TargetType.Man)||(!t1.getTargetType().equals(Targeting.TargetType.Man)&&t1.isManAssignmentFailSafe())){
				TemplatePlayer p1 = t1.getTempPlayer();
				return p1.getIndex() + (Location.getDirection(direction) != 0 && Location.isSameDirection(p1.getDirection(), direction) ? -100 : 0);
			}
		}
		// Using half of Integer.MAX_VALUE keeps the subtraction in compare from overflowing for
		// small ranks.
		return Integer.MAX_VALUE/2;
	}
	public DirID getDirection() {
		return direction;
	}

	public void setDirection(DirID direction) {
		Utils.requireNonNull(direction);
		this.direction = direction;
	}

}
