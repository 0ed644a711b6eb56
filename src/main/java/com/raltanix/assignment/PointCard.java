/*
 * Pairs an active player with a float distance and orders cards by ascending distance, so sorting
 * puts the nearest player first and equal distances compare as 0.
 */
package com.raltanix.assignment;

import com.raltanix.player.ActivePlayer;

public class PointCard implements Comparable<PointCard> {

	
	private final ActivePlayer player;
	private final float distance;
	
	public PointCard(ActivePlayer player, float distance) {
		this.player = player;
		this.distance = distance;
	}
	
	@Override
	public int compareTo(PointCard o) {
		if (this.getDistance()>o.getDistance()) {
			return 1;
		}else if (this.getDistance()<o.getDistance()) {
			return -1;
		}else {
			return 0;
		}
	}

	public float getDistance() {
		return distance;
	}

	public ActivePlayer getPlayer() {
		return player;
	}

		
}
