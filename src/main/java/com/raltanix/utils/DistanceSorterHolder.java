package com.raltanix.utils;

import com.raltanix.bearing.Locator;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;

/**
 * is a locator that caches the location of its key locator until the next time update
 *
 */
public class DistanceSorterHolder implements Locator {
	private Locator key;
	private PlayerPoint temp_Location = new PlayerPoint();
	private long updateTime=0;
	public Locator getKey() {
		return key;
	}
	public void setKey(Locator point) {
		this.key = point;
	}
	
	@Override
	public PlayerPoint getLocation(PlayerPoint locHolder) {
		// The cache is refreshed only when the manager reports a new time step since the last
		// refresh; otherwise the cached point is copied into the caller's holder.
		if (Manager.isTimeUpdate(updateTime)) {
			// The cached point is a separate copy of the location written to this call's holder.
			temp_Location.setLocation(key.getLocation(locHolder));
			updateTime = Global.clock.getTime();
		} else {
			locHolder.setLocation(temp_Location);
		}
		return locHolder;
	}
}
