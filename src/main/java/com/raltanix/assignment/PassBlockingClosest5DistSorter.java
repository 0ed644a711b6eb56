/*
 * Orders candidate players by how close each stands to the nearest player in a protection list.
 * updateDistanceMap must run before sorting: it stores, for each considered player, the smallest
 * dst2 value to any protector, and compare reads those stored values. Players missing from the map
 * sort last.
 */
package com.raltanix.assignment;

import com.raltanix.controller.FormationManager;
import com.raltanix.field.PlayerPoint;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.Comparator;

public class PassBlockingClosest5DistSorter implements Comparator<ActivePlayer> {
	
	/**
	 * Replaced in place by setPlayerInProtection, so the list object itself never changes after
	 * construction.
	 */
	private ArrayList2<ActivePlayer> playersInProtection;
	
	private HashMap2<ActivePlayer, Float> distMap;
	private PlayerPoint emptyPlayerPoint;
	private PlayerPoint updateDistanceMap_tempLoc;
	
	public PassBlockingClosest5DistSorter(ArrayList2<ActivePlayer> playersAvailableToBlock) {
		updateDistanceMap_tempLoc = new PlayerPoint();
		emptyPlayerPoint = new PlayerPoint();
		playersInProtection = new ArrayList2<ActivePlayer>(playersAvailableToBlock);
		distMap = new HashMap2<ActivePlayer, Float>();
	}

	@Override
	public int compare(ActivePlayer o1, ActivePlayer o2) {
		
		Float o1_dist = distMap.get(o1);
		
		// A player with no stored distance counts as the largest possible value and sorts after
		// every measured one.
		if (Utils.isNull(o1_dist))
			o1_dist = Float.MAX_VALUE;
		
		Float o2_dist = distMap.get(o2);
		
		if (Utils.isNull(o2_dist))
			o2_dist = Float.MAX_VALUE;
		
		if (o1_dist > o2_dist)
			return 1;
		else if (o1_dist < o2_dist)
			return -1;
		else 
			return 0;
	}
	
	public void updateDistanceMap(ArrayList2<ActivePlayer> playersConsidered){
		
		FormationManager.writeLock.lock();
		
		try{
			// Cleared first so that players from an earlier update do not keep stale distances.
			distMap.clear();
			
			PlayerPoint loc = updateDistanceMap_tempLoc;
			
			for(ActivePlayer p : playersConsidered){
				float dst2 = getClosestDist(p.getLocation(loc));
				distMap.put(p, dst2);
			}
		}finally{
			FormationManager.writeLock.unlock();
		}
		
	}

	public float getClosestDist(PlayerPoint loc) {
		// NaN marks "no protector seen yet". With an empty protection list every stored distance
		// is NaN, and compare then returns 0 for every pair.
		float minimumDistance = Float.NaN;
		
		for (ActivePlayer p : playersInProtection){
			float dst2;
			
			FormationManager.readLock.lock();

			try {
				dst2 = p.getLocation(emptyPlayerPoint).dst2(loc);
			} finally {
				FormationManager.readLock.unlock();
			}
			
			if (Float.isNaN(minimumDistance) || dst2 < minimumDistance)
				minimumDistance = dst2;
		}
		
		return minimumDistance;
	}

	public void setPlayerInProtection(ArrayList2<ActivePlayer> newList) {
		FormationManager.writeLock.lock();
		try{
			this.playersInProtection.clear();
			this.playersInProtection.addAll(newList);
		}finally{
			FormationManager.writeLock.unlock();
		}
	}
}
