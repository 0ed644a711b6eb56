/*
 * Orders players by x coordinate, lowest first, reading both locations while holding
 * FormationManager's write lock.
 */
package com.raltanix.utils;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.Player;

import java.util.Comparator;

public class LowestX implements Comparator<Player>
{
	private transient PlayerPoint p1 = new PlayerPoint();
	private transient PlayerPoint p2 = new PlayerPoint();

	private transient PlayerPoint lowestXPlyPt1 =  new PlayerPoint();
	private transient PlayerPoint lowestXPlyPt2 =  new PlayerPoint();
	@Override
	public int compare(Player player1, Player player2)
	{
		// The finally block releases the lock before any catch runs. A failed location lookup is
		// logged, and the pair is treated as equal by returning 0.
		try
		{
			FormationManager.writeLock.lock();
			try
			{
				// Each player's location goes into its own reusable holder, so the two points
				// never alias within one call.
				p1 = player1.getLocation(lowestXPlyPt1);
				p2 = player2.getLocation(lowestXPlyPt2);

				if (p1.x < p2.x)
				{
					return -1;
				}
				else if (p1.x > p2.x)
				{
					return 1;
				}
				return 0;
			}
			finally
			{
				FormationManager.writeLock.unlock();
			}
		}
		catch (NullPointerException e)
		{
			MentalRep.log(e);
		}
		catch (DoesNotExistException e)
		{
			MentalRep.log(e);
		}
		catch (YardOutOfBoundsException e)
		{
			MentalRep.log(e);
		}
		catch (AlignmentDNEException e)
		{
			MentalRep.log(e);
		}
		catch (PlayerOutOfBoundsException e)
		{
			MentalRep.log(e);
		}
		return 0;
	}
}
