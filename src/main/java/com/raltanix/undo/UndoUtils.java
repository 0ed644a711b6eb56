package com.raltanix.undo;

import com.raltanix.global.Global;
import com.raltanix.player.ActivePlayer;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;

public class UndoUtils {
    
    /*
     * Fills the collection with all players and keeps only those using the scheme.
     */
    public static <T extends Collection<ActivePlayer>> T getPlayersUsing(UUID schUID, T collection) {

        // The collection is filled first and then filtered in place, so any entries it held
        // beforehand are also filtered.
        Global.manager.postSnapMng.getAllPlayers(collection);
        Iterator<ActivePlayer> it = collection.iterator();
        while (it.hasNext()) {
            ActivePlayer temp = it.next();
            if (!isPlayerUsing(schUID, temp)) {
                it.remove();
            }
        }
        return collection;
    }

    /*
     * Return true if the player's alignment, assignment or motion uses the scheme id, false otherwise.
     */
    public static boolean isPlayerUsing(UUID schUID, ActivePlayer player) { 
        // Each link is checked only when the player has that role, so the getters are never called
        // for an absent role.
        boolean aligned = player.isAligned() && Utils.equals(schUID, player.getAlignment().getSchemeUUID());
        boolean assigned = player.isAssigned() && Utils.equals(schUID, player.getAssignment().getSchemeUUID());
        boolean motion = player.isMotionable() && Utils.equals(schUID, player.getMotion().getUID());
        return aligned || assigned || motion;
    }
}
