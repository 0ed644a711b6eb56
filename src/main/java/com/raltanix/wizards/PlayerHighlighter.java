/*
 * Colors the UI object of the player found at a position through the post-snap manager, and sends
 * both Clearable callbacks to the subclass's resetPlayersColors.
 */
package com.raltanix.wizards;

import com.badlogic.gdx.graphics.Color;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.Position;
import com.raltanix.global.Global;
import com.raltanix.graphics.Clearable;
import com.raltanix.player.ActivePlayer;
import com.raltanix.utils.Utils;

public abstract class PlayerHighlighter implements Clearable {

    public static final Color HOVER_COLOR = Settings.DEFAULT_HOVER_COLOR;
    public static final Color SELECTED_COLOR =  new Color((176f/255f), (196/255f), (66f/255f), 1);

    /**
     * The player is looked up by position on each call; when no player holds that position, the
     * call does nothing.
     */
    public void highLight(Position pos, Color c) {
        ActivePlayer player = Global.manager.postSnapMng.getPlayer(pos.getPosition());
        if(Utils.nonNull(player))
            player.getUiObject().setColor(c);
    }

    /**
     * Returns null rather than a default color when no player holds the position, so callers must
     * check before restoring it.
     */
    public Color getCurrentColor(Position pos) {
        ActivePlayer player = Global.manager.postSnapMng.getPlayer(pos.getPosition());
        if(Utils.nonNull(player)){
            return player.getUiObject().getColor();
        }
        return null;
    }

    @Override
	public void clearPlayers(){
    	resetPlayersColors();
    }

	@Override
	public void clearAll() {
		resetPlayersColors();
	}
	
	public abstract void resetPlayersColors();
}
