/*
 * Resolves where a player should head from its current assignment and records the assignment used;
 * assignment generation errors are logged and clear that record.
 */
package com.raltanix.pilot;

import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentGenException;
import com.raltanix.bearing.Loc;
import com.raltanix.controller.FormationManager;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.utils.Utils;

import java.util.logging.Level;

public class Guide
{
	ActivePlayer player;
	Assignment assignmentUsed;
	
	
	public Guide(ActivePlayer player)
	{
		this.player = player;
	}
	
	public void setPlayer(ActivePlayer player)
	{
		this.player = player;
	}
	
	/**
	 * Runs under the formation write lock and returns null when the player has no assignment or
	 * generation fails.
	 */
	public Loc getTargetLoc()
	{
		Loc result = null;
		
		FormationManager.writeLock.lock();
		
		try
		{
			assignmentUsed = player.getAssignment();
		
			if(assignmentUsed != null)
				result = assignmentUsed.getTargetLoc(player, true);
		}
		catch(AssignmentGenException er)
		{
			MentalRep.log(Level.SEVERE, "An exception was thrown", er);
			result = null;
			assignmentUsed = null;
		}		
		finally
		{
			FormationManager.writeLock.unlock();
		}
		
		return result;
	}
	
	public PlayerPoint getTargetPos(PlayerPoint oldResult)
	{
		PlayerPoint result = null;
		try
		{
			if(Utils.nonNull(player.getAssignment()))
			{
				assignmentUsed = player.getAssignment();
				
				if(assignmentUsed != null)
				{
					// Asks first with the boolean flags false/true and, if that yields null,
					// retries with them flipped; with no assignment the result stays null.
					result = assignmentUsed.getTargetPos(false, player, true, oldResult);
				
					if(result == null)
					{
						assignmentUsed = player.getAssignment();
						result = assignmentUsed.getTargetPos(true, player, false, oldResult);
					}
				}
			}
				
		}
		catch(AssignmentGenException er)
		{
			MentalRep.log(Level.SEVERE, "An exception was thrown", er);
			// On failure the ball's location is written into oldResult and returned instead.
			result = Global.ball.getLocation(oldResult);
			assignmentUsed = null;
		}
		
		return result;
	}
}
