/*
 * Pairs a RefPlayer with an FID location in final fields set once by the constructor.
 */
package com.raltanix.converter;

import com.raltanix.bearing.FID;

/**
 * A general Template position.
 */
public class TemplatePosition {
	public final RefPlayer player;
	public final FID location;
    
	public TemplatePosition(RefPlayer player, FID location) {
		this.player = player;
		this.location = location;
	}
}
