/*
 * Orders MoveListener items so one equal to DirID.Offense comes first, then DirID.Defense, then
 * all others, which compare as equal among themselves.
 */
package com.raltanix.utils;

import com.raltanix.bearing.DirID;
import com.raltanix.global.MoveListener;

import java.util.Comparator;

public class SortID implements Comparator<MoveListener>{
	@Override
	public int compare(MoveListener noGo1, MoveListener noGo2) {
		int one = setNum(noGo1), two = setNum(noGo2);
		if(one>two) return 1;
		if(one<two) return -1;
		else return 0;
	}
	
	private int setNum(MoveListener element) {
		if(Utils.equals(element, DirID.Offense)) return 1;
		if(Utils.equals(element, DirID.Defense)) return 2;
		return 5;
	}
}
