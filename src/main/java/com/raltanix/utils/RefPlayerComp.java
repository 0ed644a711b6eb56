/*
 * Orders players by where their getPosition() first appears in the given Loc array; positions
 * missing from it rank as Integer.MAX_VALUE, so they sort last.
 */
package com.raltanix.utils;

import com.raltanix.bearing.Loc;
import com.raltanix.player.Player;

import java.util.Comparator;

import org.apache.commons.lang3.ArrayUtils;

public class RefPlayerComp implements Comparator<Player> {
	Loc[] simular;
	
	public RefPlayerComp(Loc[] simular) {
		this.simular = simular;
	}
	
	@Override
	public int compare(Player o1, Player o2) {
		return getSimNumber(o1.getPosition())-getSimNumber(o2.getPosition());
	}
	
	private int getSimNumber(Loc loc) {
		int index = ArrayUtils.indexOf(simular, loc);
		return index<0 ? Integer.MAX_VALUE : index;
	}	
}
