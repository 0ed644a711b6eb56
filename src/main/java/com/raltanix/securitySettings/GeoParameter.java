/*
 * A GeoFilter identified only by its place ID: equality and hashing use nothing else, and its
 * display text is its human-readable name.
 */
package com.raltanix.securitySettings;

import com.raltanix.sharedCore.security.GeoFilter;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class GeoParameter extends GeoFilter implements SeurityParameter {
	
	private static final long serialVersionUID = 1399874892179396570L;

	public GeoParameter(int placeTID) {
		setPlaceID(placeTID);
	}
	
	public void setWithin() {
		this.setMiles(-1D);
	}

	@Override
	public String toString() {
		return this.getHumanName();
	}
	
	@Override
	public int hashCode() {
		// Hashes the place ID alone, matching equals, so parameters for the same place collapse
		// together in sets.
		return new HashCodeBuilder().append(this.getPlaceID()).hashCode();
	}
	
	@Override
	public boolean equals(Object other) {
		// Any GeoFilter with the same place ID counts as equal, not only a GeoParameter.
		return (other instanceof GeoFilter)
				&& Utils.equals(GeoFilter.class.cast(other).getPlaceID(), this.getPlaceID());
						
	}
	
}
