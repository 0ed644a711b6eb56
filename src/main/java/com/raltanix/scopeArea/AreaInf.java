package com.raltanix.scopeArea;

import com.raltanix.bearing.BadParmsException;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Shape;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;

/**
 * Scope area whose extent is set by width, height, a radius around an object, per-index values or
 * a whole shape, and which picks players by location.
 */
public interface AreaInf {
	public void setWidth(float scopeWidth);
	
	public void setHeight(float scopeHeight);
	
	public void setResp(int scopeRadius, FID obj);
	
	/**
	 * Throws BadParmsException when the percents, mileage or rotation cannot be applied to the
	 * given index.
	 */
	public void setResp(int index, int[] percents, float mileage, float rotation_deg) throws BadParmsException; 
	
	public void setResp(int index, Loc loc);
	
	public void setResp(Shape scopeWhole);
	
	// to be used for determing whether who's first expendable based on their locations.
	public Player getClosestMan(PlayerPoint located);
	
	/**
	 * Same as the single-argument form, but searches only the players in manSet.
	 */
	public Player getClosestMan(ArrayList2<Player> manSet, PlayerPoint located);
	
	// finds whom of the the passed and expendable is the most disposable.
	// "most disposable is defined as not covering the ScopeArea of the other."
	public Player getMDM(PlayerPoint A, PlayerPoint B);
	
	// finds whom of the the passed and expendable is the most disposable.
	// "most disposable is defined as not covering the ScopeArea of that party."
	public Player getMDM(ArrayList2<Player> manSet, PlayerPoint A, PlayerPoint B);
}
