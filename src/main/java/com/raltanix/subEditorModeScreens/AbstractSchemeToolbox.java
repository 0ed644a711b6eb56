/*
 * Builds a Scene2D toolbox panel that edits one schematic, held as the working object, and shows
 * its players as buttons in a content table. homeEvent rebuilds that table from the schematic's
 * players, and clicking a player's button hands that player to openTo. setHeader attaches the
 * content table under the header, so the header must be set before the table appears. Subclasses
 * supply the colour, flip, preferences and open-to actions and react to working-object changes.
 */
package com.raltanix.subEditorModeScreens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.toolBox.AbstractToolBoxHeader;
import com.raltanix.toolBox.ToolBox;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.PositionSorter;
import com.raltanix.utils.Utils;

/**
 * T is limited to schematics typed on PlaybookInfo, so getActivePlayers, getSimpleObjectName and
 * getDefaultScenario can be called on the working object.
 */
public abstract class AbstractSchemeToolbox<T extends Schematic<PlaybookInfo>> extends ToolBox {

    /**
     * Only stored and read back here; nothing in this class checks it before acting.
     */
    private boolean isDisabled;
    private T workingObject;
    /**
     * Created once in the constructor and reused; homeEvent resets it rather than replacing it, so
     * the instance added in setHeader stays the one on screen.
     */
    private Table contentTable;

    public AbstractSchemeToolbox(T workingObject, PlayEditor2 playEditor, Table baseTable){
        super(playEditor, baseTable, null);
        this.workingObject = workingObject;
        this.contentTable = new Table();
    }

    public T getWorkingObject() {
        return workingObject;
    }

    /**
     * Assigns the field before calling the hook, so a subclass that calls getWorkingObject inside
     * the hook already sees the new value.
     */
    public void setWorkingObject(T workingObject) {
        this.workingObject = workingObject;
        this.workingObjectChangeEvent(workingObject);
    }

    public abstract void colorEvent();

    public abstract void flipEvent();

    public abstract void prefrencesEvent();

    public abstract void terminate();

    public abstract ActivePlayer getRandomActor();

    public abstract void openTo(ActivePlayer activePlayer);

    public abstract void workingObjectChangeEvent(T workingObject);

    /**
     * Does nothing when no schematic is set. Otherwise it clears the table and adds a bold header
     * naming the object kind, then one full-width button per player.
     */
    public void homeEvent() {
        if(Utils.isNull(workingObject)){
            return;
        }
        ArrayList2<ActivePlayer> quarterbackList = new ArrayList2<>();

        // reset() drops the earlier buttons and their listeners, so calling this repeatedly does
        // not stack duplicate rows.
        getContentTable().reset();
        Label header = ActorCreator.Label("Players in this " + getWorkingObject().getSimpleObjectName(), ActorCreator.Font.Regular_Bold);
        getContentTable().add(header).row();
        if (Utils.nonNull(workingObject)) {
            ArrayList2<ActivePlayer> activePlayerList = workingObject.getActivePlayers(new ArrayList2<>());
            // Buttons appear in PositionSorter order, not in the order the schematic returns its
            // players.
            activePlayerList.simpleSort(new PositionSorter<>());
            for (ActivePlayer activePlayer : activePlayerList) {
                TextButton textButton = ActorCreator.TextButton(activePlayer.getHumanName(), ActorCreator.Font.Regular_Bold);
                getContentTable().add(textButton).growX().top().pad(5,0,5,0).row();
                // Each listener captures its own loop player, so a click opens that player and not
                // whichever player came last.
                textButton.addListener( new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        openTo(activePlayer);
                    }
                });
            }
        }
    }

    @Override
    public void setHeader(AbstractToolBoxHeader header) {
        super.setHeader(header);
        // Runs after the superclass has placed the header, so the content table sits below it and
        // grows to fill the remaining space.
        this.add(contentTable).grow();
    }

    /**
     * Asks the scenario arbiter to switch to the schematic's default scenario, passing false as
     * its second argument. Any exception is caught, shown to the user in an error dialog and
     * logged, so the toolbox keeps running.
     */
    public void openDefualtScenario(){
        if(Utils.isNull(getWorkingObject())){
            return;
        }
        try{
            Global.manager.getScenarioArbiter().setScenarioWithKey(getWorkingObject().getDefaultScenario(), false);
        } catch (Exception e){
            Dialog2.showError("Scenario Setup Error", "MentalRep is having trouble opening this "+getWorkingObject().getSimpleObjectName()+". Please try again");
            MentalRep.log(e);
        }
    }

    @Override
    public boolean isDisabled() {
        return this.isDisabled;
    }

    @Override
    public void setDisabled(boolean disabled) {
        this.isDisabled = disabled;
    }

    @Override
    public void refreshSelected(ActivePlayer selectedPlayer) {

    }

    @Override
    public Table getContentTable(){
        return contentTable;
    }



}
