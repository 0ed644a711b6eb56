/*
 * Orders positions by ascending rank.
 */
package com.raltanix.converter;

import java.util.Comparator;

public class GenPosComparitor implements Comparator<GenPos>{

	@Override
	public int compare(GenPos pos, GenPos other) {
		// Ranks span 0 to 12, so subtraction cannot overflow; OC against CB gives 0 - 11 = -11.
		return (pos.getRank() - other.getRank());
	}

}
