package com.raltanix.preSnap;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.field.PlayerPoint;
import com.raltanix.motions.MotionException;

import java.util.Collection;
import java.util.UUID;

/**
 * A pre-snap motion of one player, identified by its UID and ordered among other motions by
 * sequence number.
 */
public interface Motion {


	
	/** Returns the name of the motion
	 */
	public String getName();
	
	public UUID getPersonnelUUID();
	

	/** Returns the position assigned to the player for the motion
	 */
	public Loc getPosition();
	
	/**
	 * Returns the position of the player at run time
	 */
	public Loc getRuntimePosition();
	
	/** Gets the sequence number
	 */
	public int getSequenceNumber();

	
	public DirID getSide();

	public boolean containsPlayer(Loc pos);

	public void setSequenceNumber(int i);

	/**
	 * Fills the supplied collection with the path points and returns that same collection.
	 */
	public <T extends Collection<PlayerPoint>> T getPointPath(T pathList) throws MotionException;

	/**
	 * Flip state is toggled by flip and unflip and can also be set directly with setFlippedFlag.
	 */
	public boolean unflip();

	public void flip();

	public boolean isflipped();

	public void setFlippedFlag(boolean flipped);

	public void setPosition(Personnel personnel, Loc pos);

	public UUID getUID();
	
	public PlayerPoint getStartPoint(PlayerPoint PP);
	
	public PlayerPoint getEndPoint(PlayerPoint PP);
	
	/**
	 * Throws MotionException when the motion does not pass validation.
	 */
	public void validateMotion() throws MotionException;
	
	
	
}
