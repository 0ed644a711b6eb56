/*
 * Orders Position items by the rank of their position's getGenPos(), and breaks ties by comparing
 * the position's name().
 */
package com.raltanix.utils;

import com.raltanix.bearing.Position;

import java.util.Comparator;

public class PositionSorter<T extends Position> implements Comparator<T>{ 
	@Override
	public int compare(T o1, T o2) {
		int rankDiff = o1.getPosition().getGenPos().getRank() - o2.getPosition().getGenPos().getRank();
		if(rankDiff==0) return o1.getPosition().name().compareTo(o2.getPosition().name());
		return rankDiff; 
	}
}
