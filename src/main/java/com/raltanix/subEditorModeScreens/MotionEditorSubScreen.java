/*
 * Edits a motion schematic inside the play editor by wiring a motion toolbox, a toolbox header and
 * an editor header to the working schematic. Editor change events update button states and either
 * return the toolbox to its player list or open it on the selected user. Player changes are
 * written back into the motion as playbook infos keyed by personnel, scenario key and position,
 * but only while the motion's legacy UUID matches the network locked resource. initGUI must run
 * before update, because update reads the toolbox header that initGUI creates.
 */
package com.raltanix.subEditorModeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.controller.FormationManager;
import com.raltanix.global.Global;
import com.raltanix.graphics.Helper;
import com.raltanix.ioUtils.Copy;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.modeScreens.PlayEditorChangeEventType;
import com.raltanix.modeScreens.SaveSpecificationModel;
import com.raltanix.motions.MotionSchematic;
import com.raltanix.player.ActivePlayer;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.FlipHelpers;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.toolBox.MotionToolBox;
import com.raltanix.utils.Utils;

import java.util.HashSet;
import java.util.List;

public class MotionEditorSubScreen extends AbstractSubScreen<MotionSchematic, MotionToolBox, MotionHeader, MotionToolBoxHeader> {

    private MotionToolBox motionToolBox;
    private MotionToolBoxHeader motionToolBoxHeader;
    /**
     * Field initialisers run before the constructor body assigns schematic, so getWorkingObject()
     * is still null here. MotionHeader's constructor does not keep that argument.
     */
    private MotionHeader motionEditorHeader=new MotionHeader(getWorkingObject(),getEditor());
    private MotionSchematic schematic;
    private Table baseTable;

    public MotionEditorSubScreen(MotionSchematic motionSchematic, PlayEditor2 playEditor) {
        super(playEditor);
        schematic = motionSchematic;
        baseTable = new Table();
    }

    @Override
    public void update(PlayEditorChangeEventType playEditorChangeEventType) {
        // While disabled, change events are ignored entirely, including the button state updates.
        if(isDisabled())return;
        //disables Swap and Delete button
        Helper.deactivate(schematic.getPlayerCount() < 2, motionToolBoxHeader.getSwapButton());
        // The delete button is deactivated while Global.getUser() is null.
        Helper.deactivate(motionToolBoxHeader.getDeleteButton(), Utils.isNull(Global.getUser()));

        //clear editors to prevent holding previous scenario
        if (Utils.equals(playEditorChangeEventType, PlayEditorChangeEventType.SCENARIO_CHANGE)) getToolBox().clearEditors();

        //if no user is selected go to toolbox homeEvent or open editor to selected user
        if (Utils.isNull(Global.getUser())) {
            // With no selected user, the toolbox returns to the player list, and the shift
            // sequence is recomputed before the editor redraws its sequence drawer.
            getToolboxHeader().homeEvent(null);
            //adding shift chain
            Global.manager.getScenarioManager().updateShiftSequence();
            getEditor().updateSequenceDrawer();
        } else if (Utils.equals(playEditorChangeEventType, PlayEditorChangeEventType.PLAYER_CHANGE, PlayEditorChangeEventType.SCENARIO_CHANGE)) {
            getToolBox().openTo(Global.manager.postSnapMng.getPlayer(Global.getUser()));
        }
    }

    @Override
    public void initGUI() {
        // The toolbox is built before the header, because the header constructor receives it
        // through getToolBox().
        motionToolBox = new MotionToolBox(getWorkingObject(),getEditor(),baseTable);
        motionToolBoxHeader = new MotionToolBoxHeader(getWorkingObject(), getToolBox(), getEditor());

        motionToolBox.setHeader(motionToolBoxHeader);

        //sub editor will handle updating its own gui depending on the editMode
        motionEditorHeader.initGUI();
        getEditor().getHelper().resetColors();
    }

    @Override
    public MotionSchematic getWorkingObject() {
        return schematic;
    }

    @Override
    public MotionHeader getEditorHeader(){
        return motionEditorHeader;
    }

    @Override
    public MotionToolBox getToolBox() {
        return motionToolBox;
    }

    @Override
    protected void updateIsDisabled(boolean disabled) {
        motionToolBox.setDisabled(disabled);
    }

    @Override
    public MotionToolBoxHeader getToolboxHeader() {
        return motionToolBoxHeader;
    }


    /**
     * Pushes the new schematic to both the editor header and the toolbox, so all three refer to
     * the same motion.
     */
    @Override
    public void setWorkingObject(MotionSchematic motionSchematic) {
        this.schematic = motionSchematic;
        motionEditorHeader.setWorkingObject((IOObject) this.schematic);
        motionToolBox.setWorkingObject(motionSchematic);
    }

    @Override
    public void playerChange(List<ActivePlayer> activePlayerList) {
        // Copies the incoming list so that removeIf below does not change the caller's list.
        ArrayList2<ActivePlayer> activePlayers = new ArrayList2<>(activePlayerList);
        ArrayList2<ActivePlayer> players = new ArrayList2<>();
        // filter out active player not a part of the motion
        activePlayers.removeIf(new Predicate2<ActivePlayer>() {
            @Override
            public boolean test(ActivePlayer activePlayer) {
                return !getWorkingObject().containPlayer(getWorkingObject().getPersonnelHolder().getRuntimePersonnelActual(), activePlayer.getPosition());
            }
        });
        // Writes happen only when this motion is the locked resource. Otherwise players stays
        // empty, so a default save below receives an empty list.
        if(Utils.nonNull(getWorkingObject()) && Utils.equals(getWorkingObject().getLegacyUUID(), Global.ion.NET.getLockedResource())){
            for(ActivePlayer activePlayer: activePlayers){
                ScenarioKey scenarioKey = Global.manager.getScenarioManager().getCurrentScenarioKey(new ScenarioKey<>(getEditor().getWorkingSide()));
                // Only players on the motion's own side are recorded; those on the other side are
                // skipped.
                if(Utils.equals(activePlayer.getSide(), getWorkingObject().getSide())) {
                    players.add(activePlayer);
                    Loc position = activePlayer.getPosition();
                    PlaybookInfo playbookInfo = SaveSpecificationModel.createTypeSpecificPlaybookInfo(getWorkingObject(), activePlayer.getPlaybookInfo());
                    Personnel personnel = Global.manager.getPersonnel(getEditor().getWorkingSide());
                    boolean flipped = getWorkingObject().getDirectional().isRuntimeFlip();
                    // The motion stores movement only, so alignment and assignment are cleared
                    // from its copy.
                    playbookInfo.setAlignment(null); //remove the Alignment and Assignment from the motion
                    playbookInfo.setAssignment(null);
                    if(flipped){
                        Loc F = FlipHelpers.getOLineOppositePosition(playbookInfo.getPosition());
                        // An OL player with an opposite position gets a deep copy that is flipped
                        // under the formation write lock. Its flag is then set to false, because
                        // the geometry itself is already flipped, and it is moved to the opposite
                        // position F.
                        if(Utils.equals(position.getType(),Type.OL) && Utils.nonNull(F)){
                            playbookInfo = Copy.deepClone(playbookInfo);
                            FormationManager.writeLock.lock();
                            try {
                                playbookInfo.flip();
                                playbookInfo.setFlippedFlag(false);
                            }finally {
                                FormationManager.writeLock.unlock();
                            }
                            playbookInfo.setPosition(F);
                        }else {
                            FormationManager.writeLock.lock();
                            try {
                                playbookInfo.setFlippedFlag(flipped);
                            } finally {
                                FormationManager.writeLock.unlock();
                            }
                            PlaybookInfo tmp = Copy.deepClone(playbookInfo);
                            playbookInfo.flip();
                            playbookInfo = tmp;
                        }
                    }

                    // The value is stored under its position after any flip, so an OL entry lands
                    // at the opposite position.
                    getWorkingObject().setMappedValue(personnel,scenarioKey,playbookInfo.getPosition(), playbookInfo);
                    if (getEditor().getSaveSpecificationActorCreator().isMirroredChanges()) {
                        // When mirrored changes are enabled, the same value is also stored through
                        // the mirrored mapping.
                        getWorkingObject().setMirroredMappedValue(personnel, scenarioKey, playbookInfo.getPosition(), playbookInfo);
                    }

                    //re-store the defualt PlaybookInfos based on snapshot taken when those default playbookInfos have been changed through the Motion
                    getWorkingObject().getDefaultMappedValue(personnel, position, true);
                    DevLog.logTagged(getClass().getSimpleName(), "Saved Motion for "+playbookInfo.getPosition()+" - " +playbookInfo.getPosition().name());
                }
            }
        }
        // This runs whether or not the lock check passed, so with no recorded players it saves an
        // empty list.
        if (getEditor().getSaveSpecificationActorCreator().isSaveChangesToDefault()) {
            getEditor().getSaveSpecificationActorCreator().getSaveSpecificationModel().savePlaybookInfoToDefault(players);
            DevLog.logTagged(getClass().getSimpleName(), "Saved default Motion");
        }
    }

    @Override
    public void terminate() {
        motionToolBox.terminate();
        super.terminate();
    }

    @Override
    public void setScenario() {
        // The default scenario is applied only if the current scenario does not already include
        // this motion; a setup failure is logged and the scenario stays unchanged.
        if(Utils.nonNull(getWorkingObject())) {
            if (!Global.manager.getScenarioManager().isPartOfScenario(getWorkingObject().getLegacyUUID())) {
                try {
                    Global.manager.getScenarioArbiter().setScenarioWithKey(getWorkingObject().getDefaultScenario());
                } catch (RuntimeSetupException e) {
                    MentalRep.log(e);
                }
            }
        }
    }

    @Override
    public void resourceChange(IOObject object) {
    }

    @Override
    public void resourceSaved(IOObject object) {

    }

    @Override
    public boolean isPlayerDisabled(ActivePlayer activePlayer) {
        // A null motion or null player counts as disabled. Otherwise a player is enabled only if
        // the motion's active-player set contains it.
        MotionSchematic motion = getWorkingObject();
        if (Utils.isNull(motion) || Utils.isNull(activePlayer)) {
            return true;
        }
        HashSet<ActivePlayer> motionActivePlayer = motion.getActivePlayers(new HashSet<>());
        return !motionActivePlayer.contains(activePlayer);
    }

    @Override
    public void setDefualtScenario() {
        getToolBox().openDefualtScenario();
    }
}
