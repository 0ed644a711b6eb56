/*
 * Asks whether a defensive back may line up in the box and names the player. The pressed button's
 * boolean, false for Do Not Allow and true for Allow in Box, is written to the player's alignment.
 */
package com.raltanix.modeScreens;

import com.raltanix.player.ActivePlayer;
import com.raltanix.utils.Dialog2;

public class PlayerBoxBlockDialog extends Dialog2 {
    private ActivePlayer player;
    public PlayerBoxBlockDialog(ActivePlayer p){
        super("Player is Not Allowed in The Box");
        player=p;
        this.text("You are attempting to have a defensive back line up in the box. Currently "
                +p+" is not allowed to line up in the box. Would you like the player to be able to line up in the box?");
        this.button("Do Not Allow",false);
        this.button("Allow in Box",true);
    }
    @Override
    protected void result(Object o) {
        player.getAlignment().setAllowedInBox((boolean)o);
    }
}
