/*
 * Works out where a player starts, keyed by the player's location. getPlayerOrigin keeps one card
 * per Loc. Each card can call back into getCurrentPlayerOrigin, which reads a motion end point or
 * the post-snap player location while holding the formation read lock. resetCache drops every
 * card, so the next lookup builds new ones.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.Loc;
import com.raltanix.controller.FormationManager;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.preSnap.Motion;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.Map;

/**
 * Class used to cache the player's origin by the player's location.
 */
public class PlayerOriginCache {

	
	private Map<Loc, OrginCard> cache = new HashMap2<Loc, OrginCard>();
	
	public void resetCache(){
		cache.clear();
	}
	
    public PlayerPoint getPlayerOrigin(Loc playerLoc, PlayerPoint orign){
    	OrginCard card = cache.get(playerLoc);
    	if(Utils.isNull(card)){
    		// The anonymous card captures playerLoc, so a refresh through it always recomputes for
    		// the key it was cached under.
    		card = new OrginCard(playerLoc){
				@Override
				public PlayerPoint getUpdatedPlayerOrigin(PlayerPoint updateOrigin) {
					return PlayerOriginCache.this.getCurrentPlayerOrigin(playerLoc, updateOrigin);
				}
			};
			cache.put(playerLoc, card);
    	}
    	return card.getCachedPlayerOrigin(orign);
    }
    
	public PlayerPoint getCurrentPlayerOrigin(Loc playerLoc, PlayerPoint origin){
		FormationManager.readLock.lock();
		try{
			PlaybookInfo playerInfo = Global.manager.getScenarioManager().getRuntimeArbiter()
					.getScenarioMapActual(playerLoc.getSide()).get(playerLoc);
	    	// A set motion wins: its end point is written into the caller's origin object, and
	    	// that same object is returned.
	    	if(Utils.nonNull(playerInfo) && playerInfo.isMotionSet()){
	    		Motion moveDta = playerInfo.getMotion().getMotion();
	    		if( Utils.nonNull(moveDta) ){
		    		origin.set(moveDta.getEndPoint(origin));
		    		return origin;
	    		} 
	    	}
	    	return Global.manager.postSnapMng.getPlayer(playerLoc).getLocation(origin);
		} finally{
			// The unlock sits in finally, so a failed lookup cannot leave the read lock held.
			FormationManager.readLock.unlock();
		}
	}


}
