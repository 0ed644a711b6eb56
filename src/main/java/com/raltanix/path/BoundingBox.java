/*
 * Computes a search rectangle around a start and end point. If the straight segment between them
 * misses every obstacle's bounding box, a small fixed margin is used. Otherwise a wider margin
 * scaled by the player count is grown to take in nearby aligned offensive players, where nearby is
 * set by the root-mean-square distance from the box centre to the obstacles. Obstacle and player
 * queries all run under FormationManager.writeLock and fill static scratch lists.
 */
package com.raltanix.path;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.controller.FormationController;
import com.raltanix.controller.FormationController_O;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Line2D;
import com.raltanix.geom.Point2D;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;
import com.raltanix.global.Global;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;

/**
 * Builds a bounding box that can provide a rough estimate for searching 
 */
public class BoundingBox
{
	private static final ArrayList2<Shape> tempList_getPlayers = new ArrayList2<>();

	/**
	 * Scratch list handed to fc.getObsticals by isEasy and reused across calls; like the other
	 * scratch lists, it is only filled while the write lock is held.
	 */
	private static final ArrayList2<Rectangle2D.Float> isEasy_tempObsticalList = FormationController_O.createRecList(11);
	
	private static final ArrayList2<Shape> tempList_expandBox = new ArrayList2<>();
	private static final ArrayList2<ActivePlayer> expandBox_Players = new ArrayList2<>();
	private static final ArrayList2<Rectangle2D.Float> expandBox_tempObsticalList = FormationController_O.createRecList(11);
	
	private static final ArrayList2<Shape> tempList_stdDev = new ArrayList2<>();
	private static final ArrayList2<Rectangle2D.Float> stdDev_tempObsticalList = FormationController_O.createRecList(11);
	
	
	
	

	


	protected static Rectangle2D.Float terminalBox(PlayerPoint start, PlayerPoint end, float playerBuffer, FormationController fc, int numPlayers) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException
	{
		if(BoundingBox.isEasy(start, end, fc)) //See if its easy
		{
			// Segment bounds padded by 2*playerBuffer on every side, each span at least
			// playerBuffer before padding. Example: start (10,20), end (30,25) and playerBuffer 2
			// give x 6, y 16, width max(20,2)+8 = 28 and height max(5,2)+8 = 13.
			return new Rectangle2D.Float(
					Math.min(start.getX(),end.getX()) - 2*playerBuffer, 
					Math.min(start.getY(),end.getY()) - 2*playerBuffer, 
					Math.max(Math.abs(start.getX() - end.getX()), playerBuffer) + 4*playerBuffer, 
					Math.max(Math.abs(start.getY() - end.getY()), playerBuffer) + 4*playerBuffer);
		}

		else
		{
			// numPlayers/2 is integer division, so with 11 players and playerBuffer 2 the box
			// moves left and up by 10 but grows by 22, leaving 12 on the right and bottom.
			Rectangle2D.Float newRect = new Rectangle2D.Float(
					Math.min(start.getX(),end.getX()) - (numPlayers/2)*playerBuffer, 
					Math.min(start.getY(),end.getY()) - (numPlayers/2)*playerBuffer, 
					Math.max(Math.abs(start.getX() - end.getX()), playerBuffer) + numPlayers*playerBuffer, 
					Math.max(Math.abs(start.getY() - end.getY()), playerBuffer) + numPlayers*playerBuffer);

			return expandBox(fc, newRect, stdDev(fc, newRect), playerBuffer, numPlayers);
		}
	}
	

	
	private static boolean isEasy(PlayerPoint start, PlayerPoint end, FormationController fc) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException
	{
		final Line2D.Float line = new Line2D.Float(start.x, start.y, end.x, end.y);
		
		FormationManager.writeLock.lock();
		try
		{
			//Look for any obstical that intersects the line connecting start and end
			for(final Shape obstical : fc.getObsticals(isEasy_tempObsticalList))
			{
				// Only each obstacle's axis-aligned bounding box is tested, so a segment that
				// merely clips a bounding box counts as blocked.
				if(obstical.getBounds2D(new Rectangle2D.Float()).intersectsLine(line))
				{
					return false;
				}
			}
			return true; //Line2D.Float from start to end does not intersect with any obsticals
		}
		finally
		{
			FormationManager.writeLock.unlock();
		}

	}
	

	
	private static Rectangle2D.Float expandBox(FormationController fc, Rectangle2D.Float rect, float stdDev, float playerBuffer, int numPlayers) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException
	{
		final Rectangle2D.Float oRect = rect;
		// The centre is fixed from the box as passed in; after each growth step the recursive call
		// measures from the new centre.
		Point2D.Float location = new Point2D.Float(rect.getCenterX(), rect.getCenterY());

		// stdDev and the recursive call take this lock again while it is already held, so this
		// relies on the lock being reentrant.
		FormationManager.writeLock.lock();
		try
		{	
			//Grab all players currently alive on the field
			expandBox_Players.clear();
			for(final ActivePlayer p : Global.manager.postSnapMng.getActiveLine(DirID.Offense,expandBox_Players))
			{
				if(p.isAligned())
				{
					final Rectangle2D  nextPR = (Rectangle2D) p.getAlignment().getBounds(new Rectangle2D.Float());

					//check to see if the player is within error range of the stdDev
					double distance = location.distance(nextPR.getCenterX(), nextPR.getCenterY());
					// A player counts as close when its centre lies within twice the
					// root-mean-square obstacle distance; a NaN stdDev from an empty obstacle list
					// makes this false, so nothing is added.
					if(2*stdDev > Math.abs(distance))
					{
						if(!rect.contains(nextPR))
						{
							float curHeightDis = rect.height;
							float curWidthDis = rect.width;
							// Grows rect in place; oRect refers to the same object, so the
							// caller's rectangle is the one enlarged and returned.
							Rectangle2D.union(rect, nextPR, rect);

							//if rect was expanded horizontally
							if(curWidthDis != rect.width)
							{
								rect.setRect(
										rect.getX() - (numPlayers/2)*playerBuffer, rect.getY(), 
										rect.getWidth() + numPlayers*playerBuffer, rect.getHeight());
							}

							//if rect was expanded vertically
							if(curHeightDis != rect.height)
							{
								rect.setRect(
										rect.getX(), rect.getY() - (numPlayers/2)*playerBuffer, 
										rect.getWidth(), rect.getHeight() + numPlayers*playerBuffer);
							}

							// Returns from inside the loop, so iteration never resumes over the
							// player list that the recursive call cleared and refilled; recursion
							// stops once no close player lies outside rect.
							return expandBox(fc, rect, stdDev(fc, rect), playerBuffer,numPlayers);
						}
					}
				}
			}
		}
		finally
		{
			FormationManager.writeLock.unlock();
		}
		return oRect;
	}

	private static float stdDev(FormationController fc, Rectangle2D.Float rect) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException
	{
		double rtnResult = 0.0;
		
		Point2D.Float location = new Point2D.Float(rect.getCenterX(), rect.getCenterY());
		
		FormationManager.writeLock.lock();
		try
		{
			final ArrayList2<Rectangle2D.Float> obsticalList = fc.getObsticals(stdDev_tempObsticalList); 

			float sqrdDistanceAvg = 0.0f; //Holds the sum of the squared distances
			
			//For all obsticals get square of distance from current location
			for(final Shape obst : obsticalList)
			{
				sqrdDistanceAvg += (float)location.distanceSq(obst.getBounds2D(new Rectangle2D.Float()).getCenterX(), obst.getBounds2D(new Rectangle2D.Float()).getCenterY());
			}

			
			// Root-mean-square distance from the box centre to the obstacle centres: obstacles at
			// distances 3 and 4 give sqrt((9+16)/2) ≈ 3.54. An empty list gives 0/0, which is NaN
			// in float arithmetic.
			rtnResult = Math.sqrt(sqrdDistanceAvg/obsticalList.size());
		}
		finally
		{
			FormationManager.writeLock.unlock();
		}
		
		return (float)rtnResult;
	}

	
}
