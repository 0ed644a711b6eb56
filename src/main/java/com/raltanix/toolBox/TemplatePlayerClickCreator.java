/*
 * Makes every player on the side opposite the schematic's side clickable, and reports each click
 * to the subclass through action. Each click carries a TemplatePlayer that identifies the clicked
 * player by its rank among players of the same type, ordered in a direction. The constructor
 * attaches one ClickListener per player, recorded in listenerMap, and registers a per-frame update
 * listener that calls action with two nulls. setDisabled gates both paths without detaching
 * anything. terminate must be called to remove the listeners and turn touch off again.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Type;
import com.raltanix.converter.GenPos;
import com.raltanix.global.Global;
import com.raltanix.graphics.UIObject;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.play.TemplatePlayerUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public abstract class TemplatePlayerClickCreator implements Disableable{
    private UpdateListener fieldListener;
    private boolean isDisabled = false;
    private Schematic<PlaybookInfo> schematic; 

    /**
     * Scratch lists reused by every getIndex call; their contents are only meaningful until the
     * next call, and getIndex_temp is replaced by the list getPlayersList returns.
     */
    private ArrayList2<Player> getIndex_temp;
    private ArrayList2<ActivePlayer> getIndex_temp_activePlayers;
    /**
     * Records each listener attached in intializeListeners so that clearPlayerClickListeners
     * removes exactly those listeners from the same UI objects.
     */
    private Map<ActivePlayer, ClickListener> listenerMap; 

    public TemplatePlayerClickCreator(Schematic<PlaybookInfo> schematic){
        this.schematic = schematic;
        this.getIndex_temp = new ArrayList2<>();
        this.getIndex_temp_activePlayers = new ArrayList2<>();
        this.listenerMap = new HashMap<ActivePlayer, ClickListener>(); 
        
        // createClickListener is public and overridable but runs here inside the superclass
        // constructor, so a subclass override sees its own fields not yet initialized.
        intializeListeners(schematic.getSide().getOpposite());
    }

    //---------------------------------------------------------------------------------------------  
    //  METHODS
    //---------------------------------------------------------------------------------------------

    private void intializeListeners(DirID dirID){
        ClickListener playerListener;

        //make every player of the given side clickable.
        for(ActivePlayer nextPlayer : Global.manager.postSnapMng.getPlayers(dirID, new ArrayList2<ActivePlayer>())) {
            playerListener = createClickListener(nextPlayer);
            listenerMap.put(nextPlayer,playerListener);
            nextPlayer.getUiObject().addListener(playerListener);
            // Scene2d only delivers click events to touchable actors, so without this the listener
            // would never fire.
            nextPlayer.getUiObject().setTouchable(Touchable.enabled);
        }

        Global.graphics.addUpdateListener(fieldListener = new UpdateListener() {
			@Override
			public void update(int frameCount) {
				if(isDisabled()) {return;}
                // While enabled, this runs every frame with both arguments null, so action
                // implementations must treat that null pair as a frame tick rather than a click.
                action(null, null);                
            }
        });
        
    }

    private void clearPlayerClickListeners(){
        for (Map.Entry<ActivePlayer, ClickListener> entry : listenerMap.entrySet()) {
            UIObject uiObj = entry.getKey().getUiObject();
            uiObj.removeListener(entry.getValue());
            // Touch is disabled unconditionally, even for actors that were touchable before this
            // class enabled them.
            uiObj.setTouchable(Touchable.disabled);
        }
        listenerMap.clear();
    }

    public ClickListener createClickListener(ActivePlayer playerIn) {
        ClickListener clickListener = new ClickListener(){
           ActivePlayer player = playerIn;
            @Override
            public void clicked(InputEvent event, float x, float y) {   
                if(isDisabled()) {return;}                
                TemplatePlayer templatePlayer = createTemplatePlayer(player);
                // templatePlayer is null when the player is not in the sorted list (index -1), so
                // action can receive a null template together with a non-null player.
                action(templatePlayer , this.player);
                super.clicked(event, x, y);
            }   
        };

        return clickListener; 
    }

    private TemplatePlayer createTemplatePlayer(ActivePlayer player){
        Enum<?> type = getType(player);
        DirID dir = getDirection(player);
        int index = getIndex(dir, type, player);

        if(index < 0)
            return null;

        // getType decides the constructor: a Type value selects the Type overload, and any other
        // enum is cast to GenPos.
        return (type instanceof Type)? new TemplatePlayer(index, dir, (Type)type, schematic) : new TemplatePlayer(index, dir, (GenPos)type, schematic);
    }

    /**
     * Returns the player's position among same-type players on its own side, after sorting by
     * dirID; for example, if three players match and the clicked one sorts second, the result is
     * 1, and -1 if it is absent.
     */
    public int getIndex(DirID dirID, Enum<?> type, ActivePlayer player) {
        //get players that are of same type. We will use this list to sort by dir.
        getIndex_temp.clear();
        getIndex_temp_activePlayers.clear();
        Global.manager.postSnapMng.getPlayers(player.getSide(), getIndex_temp_activePlayers);
        for (int index = 0; index < getIndex_temp_activePlayers.size(); index++) {
            ActivePlayer player_each = getIndex_temp_activePlayers.get(index);
            if(isSameType(type, player_each)){
                getIndex_temp.add(player_each);
            }
        }
        //sort list by given dir.
        getIndex_temp = getPlayersList(dirID, getIndex_temp, type);

        return getIndex_temp.indexOf(player);     
    }

    private boolean isSameType(Enum<?> type,ActivePlayer player){
        if(type instanceof Type){
            return Utils.equals(player.getType(), type);
        }
        
        return Utils.equals(player.getPosition().getGenPos(), type);        
    }

    private ArrayList2<Player> getPlayersList(DirID dirID, ArrayList2<Player> tempList, Enum<?> type){
        if(type instanceof Type){
            return TemplatePlayerUtils.getPlayer_Type_Dir(dirID, getIndex_temp, (Type)type);
        }
        
        return TemplatePlayerUtils.getGenPosList(dirID,tempList,(GenPos)type, new ArrayList2<>());
    }

    public DirID getDirection(ActivePlayer player){
        DirID fromDir = Location.getDirToBall(player.getX());
        DirID isOffPlay = (schematic.getSide().isOffense())? DirID.O_PS : DirID.D_PS;
        // On offense isOffPlay is O_PS; if the player's direction to the ball matches O_PS, that
        // is returned, otherwise its opposite.
        return Location.isSameDirection(isOffPlay, fromDir) ? isOffPlay : isOffPlay.getOpposite();
    }

    /**
     * Returning a GenPos from an override switches isSameType, getPlayersList and
     * createTemplatePlayer to their GenPos branches.
     */
    public Enum<?> getType(ActivePlayer player){
        return player.getType();
    }

    public abstract void action(TemplatePlayer player_tem, ActivePlayer player);

	@Override
	public void setDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
		
	}

    @Override
    public boolean isDisabled() {
        return isDisabled;
    }

    public void terminate(){
        clearPlayerClickListeners();

        if(Utils.nonNull(fieldListener)){
            Global.graphics.removeUpdateListener(fieldListener);
        }
    }
}
