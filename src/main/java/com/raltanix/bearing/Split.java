package com.raltanix.bearing;

/**
 * Line splits, the gap between two offensive linemen. size() is the split in feet, which
 * PlayerPoint's getOLineSplit methods scale by the field's foot length.
 */
public enum Split {

	/**
	 * Two feet, so at a field foot length f the split is 2f.
	 */
	Normal(2);

	private final float feet;

	private Split(float feet) {
		this.feet = feet;
	}

	public float size() {
		return feet;
	}
}
