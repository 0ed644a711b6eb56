/*
 * Interface for a player that adds position, alignment, x and y coordinates, eligibility, type,
 * side, bounds and location access to Locator and Position.
 */
package com.raltanix.player;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Locator;
import com.raltanix.bearing.Position;
import com.raltanix.bearing.Type;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;

public interface Player extends Locator, Position{
	public Loc getPosition();

	public Alignment getAlignment();

	public float getX();

	public float getY();

	public boolean isEligible();

	public Type getType();

	public DirID getSide();

	/**
	 * The point is passed in, and the result comes back as the return value. LocationGenie reads
	 * its coordinates from the returned point.
	 */
	public PlayerPoint getLocation(PlayerPoint point);

	public void setType(Type type);

	public Shape getBounds(Rectangle2D.Float point) throws DoesNotExistException, YardOutOfBoundsException,
					AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException;

	public ActivePlayer toActivePlayer();

	public boolean setLocation(PlayerPoint point);
}
