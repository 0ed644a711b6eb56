/*
 * A motion whose path is a fixed Path whose start and end are set directly, with no generation or
 * caching. It is built through the parent's short constructor and keeps its own position,
 * personnel UUID and sequence number, which shadow the parent's private fields. The getters here
 * read these copies, so parent code that reads its own fields directly sees the parent's values.
 * getPointPath and getEndPoint read the stored path, while getStartPoint reads the position.
 */
package com.raltanix.preSnap;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.LocatorConx;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.Copy;
import com.raltanix.ioUtils.DefaultStructureLevel;
import com.raltanix.path.Path;

import java.io.IOException;
import java.util.Collection;
import java.util.UUID;

/**
 * Path motion with a fixed path; see Motion_DynamicPath for the generated-path version.
 */
public class Motion_StaticPath extends Motion_DynamicPath {
	private static final long	serialVersionUID	= 1L;
	private int priority = Integer.MAX_VALUE;
	private UUID personnel;
	private int motionIndex=0;
	private LocatorConx endR;// End is relative
	private Loc startR;// start is relative
	private Loc position;// position is relative
	/**
	 * Persisted with the motion; setEnd and setStart write into it, and getPointPath and
	 * getEndPoint read from it.
	 */
	private Path path = new Path();
	public static long serialVersionUID_Public=1;

	
	public Motion_StaticPath(Loc startR, Personnel per, Personnel p, String name) throws PlayerOutOfBoundsException, DoesNotExistException, YardOutOfBoundsException, IOException, NullPointerException, AlignmentDNEException {
		// The parent's short constructor sets the parent's position, not the position field here,
		// so it is copied from the parent below.
		super(startR, per, p, name);
		this.position = super.getPosition();
		this.personnel = super.getPersonnelUUID();
		
	}

	

	@Override
	public Object clone() throws CloneNotSupportedException {
		return Copy.deepClone(this);
	}

	@Override
	public boolean containsPlayer(Loc check) {
		// Compares by identity against this class's own position field.
		if(check==position)
			return true;
		return false;
	}

	@Override
	public String getName() {
		// Returns the human name rather than the scheme name, so it needs no scheme holder.
		return super.getHumanName();
	}

	@Override
	public Loc getPosition() {
		return position;
	}
	

	@Override
	public void setPosition(Personnel per,Loc pos) {
		// Unlike the parent, there is no player-location check and the motion is not marked
		// changed.
		position=pos.convertPosition(per, (Personnel) Global.load(getPersonnelUUID()));
	}

	/**
	 * Use to get a point list of this line shape so we can make lines on the field
	 */

	@Override
	public <T extends Collection<PlayerPoint>> T getPointPath(T tblankColl) {
		// Returns the points of the stored path as they are, with no rebuild.
		return path.getPntPath(tblankColl);
	}

	protected void setFormation(Formation f){
		throw new RuntimeException("Code not complete");
	}
	
	public Formation getFormation(){
		// Looks up a Formation by the personnel UUID held here.
		return Global.ion.load(Formation.class, personnel);
	}
	
	
	protected void setEnd(LocatorConx er) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		// The end point is captured at call time, so later moves of the connection do not reach
		// the path until setEnd is called again.
		this.endR=er;
		path.setEnd(endR.getLocation(new PlayerPoint()));
	}
	protected void setStart(Loc start) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		this.startR=start;
		// The path's start comes from position, not from the start argument, which is only stored.
		path.setStart(position.getLocation(new PlayerPoint()));
	}

	@Override
	public PlayerPoint getEndPoint(PlayerPoint result) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return result.set(path.getEnd(result));
	}

	@Override
	public PlayerPoint getStartPoint(PlayerPoint result)throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
	
		return position.getLocation(result);
	}
	
	
	@Override
	public String getHumanName() {
		// getName reads the parent's human name, so this chain does not loop back here.
		return getName();
	}
	
	@Override
	public String toString(){
		return getHumanName();
	}
	
	@Override
	public DefaultStructureLevel getDefaultStructureLevel() {
		return DefaultStructureLevel.BOTH;
	}
	
	@Override
	public UUID getPersonnelUUID(){
		// This returns the field here, not the parent's persUID; the constructor copies it from
		// the parent.
		return personnel;
	}
	
	
	@Override
	public int getSequenceNumber() {
		return motionIndex;
	}

	@Override
	public void setSequenceNumber(int sequenceNumber) {
		this.motionIndex = sequenceNumber;
	}

	@Override
	public String generateDescription(boolean update) {
		return null;
	}

	@Override
	public Object getObject() {
		return this;
	}

	@Override
	public DirID getSide() {
		return null;
	}

	@Override
	public void setDescription(String description) {
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void delete() {
	}
}
