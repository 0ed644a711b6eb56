/*
 * Outcomes of DefaultScenarioKey.testValidScenario; each problem records the side it concerns,
 * while VALID has a null side.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;

public enum DefaultScenarioKeyValidationKey {

	MISSING_OFFESIVE_PLAYCALL(DirID.Offense),

	MISSING_DEFENSIVE_PLAYCALL(DirID.Defense),

	NON_EXISTING_OFFENSIVE_ITEM(DirID.Offense),

	NON_EXISTING_DEFENSIVE_ITEM(DirID.Defense),

	NOT_ENOUGH_OFFENSIVE_ALIGNED_PLAYERS(DirID.Offense),

	VALID(null);

	private final DirID SIDE;

	private DefaultScenarioKeyValidationKey(final DirID side) {
		this.SIDE = side;
	}

	public DirID getSide() {
		return this.SIDE;
	}

}
