package com.raltanix.gatekeeperKeys;

import com.raltanix.sharedCore.security.GeoFilter;

import org.junit.Assert;
import org.junit.Test;

public class StateNameConverterTest {

	/**
	 * GeoFilter stores and reports a state as its postal code, whether the geocoder gave the name
	 * or the code, so two locations in one state compare equal.
	 */
	@Test
	public void geoFilterKeepsUsStatesAsTheirCodes() {
		GeoFilter filter = new GeoFilter();
		// The doubled space is on purpose: the name must still map to NY, so spacing inside a name
		// does not matter.
		filter.setState("New  York");
		Assert.assertEquals("NY", filter.getState());
		filter.setState("ny");
		Assert.assertEquals("NY", filter.getState());
		filter.put("state", "District of Columbia");
		Assert.assertEquals("DC", filter.getState());
		// Outside the US, and blank, stay as they are.
		filter.setState("Ontario");
		// A name with no US code is kept, upper-cased.
		Assert.assertEquals("ONTARIO", filter.getState());
		// Null passes through as null.
		Assert.assertNull(StateNameConverter.toStateCode(null));
		Assert.assertEquals("TX", StateNameConverter.toStateCode("texas"));
	}
}
