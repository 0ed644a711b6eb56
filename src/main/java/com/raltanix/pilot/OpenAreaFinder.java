/*
 * Estimates an open spot near a player by averaging the current positions of the nearest opposing
 * players, measured from either the player's location or a predicted location. In predicted mode,
 * the averaged y is also shifted one yard toward the player's direction of play.
 */
package com.raltanix.pilot;

import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.DistanceSorter;

public class OpenAreaFinder {

    private ArrayList2<ActivePlayer> otherPlayers;
    private ActivePlayer parent;
    private PlayerPoint tempPP;
    private DistanceSorter distanceSorter;

    public OpenAreaFinder(ActivePlayer parent) {
        otherPlayers = new ArrayList2();
        
        this.parent = parent;
        tempPP = new PlayerPoint();
        distanceSorter = new DistanceSorter();
    }

    /**
     *
     * @param predict If you want to get where players paths lead
     * @param averagePlayers number of nearest opposing players to average
     * @param openArea receives the result
     * @return openArea
     */
    public PlayerPoint findOpenArea(boolean predict, int averagePlayers, PlayerPoint openArea) {

        ActivePlayer closestPlayer;

        if (predict) {
            // Predicted point comes from the pre-snap location master with a 20f look-ahead.
            Global.manager.preSnapMng.getLocationMaster().getNextLocation(parent, 20f, tempPP);
        } else {

            parent.getLocation(tempPP);
        }

        distanceSorter.setup(tempPP, true, true, true);

        otherPlayers.clear();
        Global.manager.postSnapMng.getPlayers(parent.getOppositeSide(), otherPlayers);

        otherPlayers.sort(distanceSorter);

        float x = 0f;
        float y = 0f;
        // averagePlayers must not exceed the number of opponents or get throws, and 0 makes the
        // division below NaN. Opponents are averaged at their current positions even when predict
        // is true.
        for (int player = 0; player < averagePlayers; player++) {
            closestPlayer = otherPlayers.get(player);
            x+=closestPlayer.getX();
            y+=closestPlayer.getY();
        }
        
        x=x/(float)averagePlayers;
        y=y/(float)averagePlayers;
        
        openArea.x=x;
        
        if (predict) {
            // Offense adds one field yard to y and defense subtracts one; x is never shifted.
            float add = parent.getSide().isOffense() ? 1f : -1f;
            y += Global.field.getYardLength() * add;
        }
        openArea.y = y;

        return openArea;
    }

}
