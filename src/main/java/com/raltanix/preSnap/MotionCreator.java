/*
 * Static factory for pre-snap motions. Each method first checks that the given Loc currently has a
 * player and throws DoesNotExistException otherwise. The dynamic form then builds a Conx tied to
 * the working scheme's UID and wraps it in a Motion_DynamicPath.
 */
package com.raltanix.preSnap;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Position;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.DuplicateException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.path.Path;

import java.io.IOException;

public class MotionCreator {
	
	/**
	 * Creates a motion using a conx
	 * 
	 * @throws DuplicateException if conx is duplicate
	 * @throws DoesNotExistException if the player doesn't exist
	 */
	public static Motion CreateDynamicMotion(Loc position, PlayerPoint PP, Position type, 
			Personnel personnelinfo, String name) throws DuplicateException {
		
		if (position.getPlayer() == null) {			
			throw new DoesNotExistException("The player " + position + " does not exist in the personnel " + personnelinfo.getHumanName());
		}
		
		// Conx joins the player's Loc, the target Position taken from type, the start point PP and
		// the working scheme UID, so the motion is tied to whatever scheme is current at creation.
		Conx newConx = new Conx(position, type.getPosition(), PP, Global.manager.getScenarioManager().getWorkingScheme().getUID());

		// Passes both the manager's personnel for the player's side and the caller's
		// personnelinfo.
		return new Motion_DynamicPath(newConx, position, Global.manager.getPersonnel(position.getSide()), personnelinfo, name);
	}
	
	
	public static Motion CreateStaticMotion(Loc pos, Path path, Position type, 
			Personnel personnelInfo, String name) throws DoesNotExistException, YardOutOfBoundsException,
			PlayerOutOfBoundsException, DuplicateException, CloneNotSupportedException, ClassNotFoundException, IOException, NullPointerException, AlignmentDNEException {

		if (pos.getPlayer() == null) {			
			throw new DoesNotExistException("The player " + pos + " does not exist in the formation " + personnelInfo.getHumanName());
		}
		
		return null;
	}

	
	
	
	
	
}
