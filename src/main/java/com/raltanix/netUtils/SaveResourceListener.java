/*
 * Base callback for save-manager events; subclasses override the empty hooks they need.
 */
package com.raltanix.netUtils;

import com.raltanix.ioUtils.IOObject;
import com.raltanix.player.ActivePlayer;

import java.util.ArrayList;
import java.util.List;

public class SaveResourceListener {

    private List<ActivePlayer> changedPlayers;

    public SaveResourceListener() {
        changedPlayers = new ArrayList<>();
    }


    /**
     * Refills one reused list from the manager and skips the hook when it is empty; a hook that
     * keeps the list sees it cleared on the next event.
     */
    protected final void playerChange(SaveResourceManager manager) {
        changedPlayers.clear();
        manager.getChangedPlayers(changedPlayers);
        if(changedPlayers.isEmpty())
            return;

        playerChange(changedPlayers);
    }

    public void playerChange(List<ActivePlayer> changedPlayers) {;}
    public void resourceChange(IOObject in) {;}
    public void resourceSaved(IOObject in) {;}
}
