/*
 * Models a pre-snap motion whose end is a Conx, a location tied to a landmark Loc, which the path
 * keeps as its own copy. It can be built from a Motion_DynamicPath (keeping its sequence number),
 * from an explicit end, or from a position alone, where the end is a free location found from the
 * player's current spot. getEndPoint turns the end into a PlayerPoint and falls back to the
 * player's own location when no end is set. Equality and hashing combine the end with the
 * superclass state.
 */
package com.raltanix.motions;

import com.raltanix.bearing.Conx;
import com.raltanix.bearing.Loc;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.preSnap.Motion_DynamicPath;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class LandmarkMotionPath extends AbstractTerminalMotionPath<Conx>{

	private static final long serialVersionUID = 1L;
	private Conx end;
	
	public LandmarkMotionPath(Schematic<PlaybookInfo> scheme, Motion_DynamicPath path){
		// this(...) must be the first statement, so the dynamic path's sequence number is applied
		// only after the end has been copied.
		this(scheme, path.getPosition(), path.getEnd());
		this.setSequenceNumber(path.getSequenceNumber());
	}
	
	public LandmarkMotionPath(Schematic<PlaybookInfo> scheme, Loc position, Conx end){
		super(scheme, position);
		// Copies the given Conx; the scheme is then set on this copy.
		this.end = new Conx(end);
		this.end.setScheme(scheme);
	}
	
	public LandmarkMotionPath(Schematic<PlaybookInfo> scheme, Loc position) {
		super(scheme, position);
		
		// The player at this path's runtime position supplies the starting spot, and the default
		// end is a free location on this path's side, anchored to the path's own Loc.
		PlayerPoint loc = Global.manager.postSnapMng.getPlayer(getRuntimePosition()).getLocation(new PlayerPoint());
		end = new Conx(true, true, position, MotionUtils.getFreeLocation( this.getSide(), loc), scheme.getLegacyUUID());
		
	}
	
	public Conx getConx() {
		// Returns a copy, so callers cannot change the stored end through it.
		return new Conx(end);
	}
	
	@Override
	public PlayerPoint getEndPoint(PlayerPoint refBuffer) {
		
		// With no end set, the path ends where the player currently stands.
		if(Utils.isNull(end)) {
			return Global.manager.postSnapMng.getPlayer(getRuntimePosition()).getLocation(refBuffer);
		}
		return end.getLocation(refBuffer);
	}
	
	

	@Override
	public MotionPathType getMotionPathType() {
		return MotionPathType.Landmark;
	}

	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(end);
		// Mixing in the superclass hash matches equals, which also needs both the end and the
		// superclass state to agree.
		builder.append(super.hashCode());
		return builder.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null, so comparing with null gives false.
		if(!(obj instanceof LandmarkMotionPath)) { return false;}
		LandmarkMotionPath compare = (LandmarkMotionPath) obj;
		return Utils.equals(end, compare.end) && super.equals(compare);
	}

	@Override
	public void setEnd(Conx end) {
		// Stores a copy, so later changes to the argument do not reach this path.
		this.end = new Conx(end);
		
	}

}
