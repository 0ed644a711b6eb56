/*
 * Sorts alignments in ascending order of getLocType, and equal values compare as 0.
 */
package com.raltanix.utils;

import com.raltanix.player.Alignment;

import java.util.Comparator;

public class LocTypeComp implements Comparator<Alignment>
{
	@Override
	public int compare(Alignment pos1, Alignment pos2)
	{
		int pos1Val = pos1.getLocType();
		int pos2Val = pos2.getLocType();

		if (pos1Val > pos2Val)
		{
			return 1;
		}
		else if (pos1Val < pos2Val)
		{
			return -1;
		}
		return 0;
	}
}
