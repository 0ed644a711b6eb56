/*
 * Manages the motion-editing panel for a motion schematic by keeping one MotionEditor per
 * ActivePlayer, created on demand through the map's default-value hook. openTo first checks that
 * the player belongs to the working schematic, makes sure the schematic is part of the current
 * scenario, then swaps the content table to that player's editor and loads either the player's own
 * motion path or a fresh hand-drawn one. prefrencesEvent swaps in a settings editor instead, and
 * its post-clear hook prunes players against a snapshot of positions taken when the panel opened.
 * terminate only resets the cached editors, while clearEditors also empties the map so later
 * lookups build new ones.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.Loc;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.motions.MotionEditor;
import com.raltanix.motions.MotionPath;
import com.raltanix.motions.MotionPathType;
import com.raltanix.motions.MotionSchematic;
import com.raltanix.motions.MotionUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.subEditorModeScreens.AbstractSchemeSettingsEditor;
import com.raltanix.subEditorModeScreens.AbstractSchemeToolbox;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MotionToolBox extends AbstractSchemeToolbox<MotionSchematic> {
	
	public static final String[] ORDERED_INDEX = new String[] {
	        "1st","2nd","3rd","4th","5th","6th","7th","8th","9th","10th","11th"
	};

	public static String MASTER_DESCRIPTION =
        "The Motion Editor allows you to create a motion for a particular player. When you are done creating a motion you can add it to a Shift Sequence. A Shift Sequence is a set of motions that can be added to a play call that will instruct the offensive players to move to certain positions on the field pre-snap."+
	    "\n\nInstructions:"+
		"\n1) Create a name for the motion."+
	    "\n2) Select the player that will be moving in motion."+
	    "\n3) Select the location on the field that the player will align to when they arrive at the end of the motion."+
		"\n4) Click the location on the field where you would like the player to move to."+
	    "\n- Alternatively: You may also specify the distance away from the alignment position that you would like the player to move to.";
	    
	    /**
	     * Per-player editor cache; the defaultValueCreator override supplies an editor built by
	     * createEditor for a player that has no entry yet.
	     */
	    private Map<ActivePlayer,MotionEditor> motionEditorMap;
	    
	public MotionToolBox(MotionSchematic schematic, PlayEditor2 editor2, Table table) {
		super(schematic, editor2, table);
		super.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		motionEditorMap = new HashMap2<ActivePlayer,MotionEditor>(){
			@Override
			public MotionEditor defaultValueCreator(Object key) {
				return MotionToolBox.this.createEditor((ActivePlayer)key);
			}
		};
		
		setDrawCancel(false);
		setDrawFinish(false);
	}
	/**
	 * Starts from the player's stored motion, which must be a MotionPath or the cast throws
	 * ClassCastException. With no motion, it builds a hand-drawn path anchored at the player's
	 * position mapped through the working schematic's actual personnel.
	 */
	private MotionEditor createEditor(ActivePlayer player){
		
		MotionPath motion = (MotionPath)player.getMotion();
		if(Utils.isNull(motion)){
			Loc loc = player.getPosition().toAlternatePosition(getWorkingObject().getPersonnelHolder().getPersonnelActual());
			motion = MotionUtils.createMotionPath(MotionPathType.Hand_Drawn, getWorkingObject(), loc);
		}
		
		MotionEditor editor = new MotionEditor(motion,getEditor(),new Table());
		editor.setupForSchematicEditor();
		return editor;
	}
	@Override
	public void openTo(ActivePlayer player) {
		if(!isValidPlayer(player)) return;

		// this.editor is the toolbox's PlayEditor2, not the local MotionEditor declared below; its
		// sequence drawer is torn down before the motion editor takes over the display.
		this.editor.getSequenceDrawer().tearDown();
		setValidScenario();
		// Clearing first leaves only this player's editor table in the content area.
		getContentTable().reset();
		MotionEditor editor = motionEditorMap.get(player);

		getContentTable().add(editor.getBaseTable());


		// A player that is not motionable gets a new hand-drawn path each time it is opened,
		// rather than whatever its cached editor last held.
		if(player.isMotionable()){
			editor.updatePath((MotionPath)player.getMotion());
		}else{
			editor.updatePath(MotionUtils.createMotionPath(
					MotionPathType.Hand_Drawn,
					getWorkingObject(),
					player.getPosition().toAlternatePosition(getWorkingObject().getPersonnelHolder().getPersonnelActual())));
		}
	}
	/**
	 * Does nothing when there is no working object or when its legacy UUID is already in a
	 * scenario. Otherwise it adds the UUID to the current scenario key for the schematic's side
	 * and applies that key. A RuntimeSetupException is logged and not rethrown, so openTo carries
	 * on either way.
	 */
	public void setValidScenario(){
		if(Utils.nonNull(getWorkingObject()) && !Global.manager.getScenarioManager().isPartOfScenario(getWorkingObject().getLegacyUUID())){
			DefaultScenarioKey currentScenarioKey = Global.manager.getScenarioManager().getCurrentScenarioKey(new DefaultScenarioKey(getWorkingObject().getSide()));
			currentScenarioKey.addItem(false, getWorkingObject().getLegacyUUID());
			try {
				Global.manager.getScenarioArbiter().setScenarioWithKey(currentScenarioKey);
			} catch (RuntimeSetupException e) {
				MentalRep.log(e);
			}
		}
	}


	/**
	 * Despite the name, the choice is deterministic. It returns the first player whose playbook
	 * info has a motion set, otherwise the first player in the list, otherwise null. For example,
	 * with players A, B and C where only C has a motion set, it returns C.
	 */
	@Override
	public ActivePlayer getRandomActor() {
		if(Utils.isNull(getWorkingObject())) return null;
		List<ActivePlayer> activePlayers = getWorkingObject().getActivePlayers(new ArrayList2<ActivePlayer>());
		for(ActivePlayer player: activePlayers) if(player.getPlaybookInfo().isMotionSet()) return player;
		if(!activePlayers.isEmpty()) return activePlayers.get(0);
		return null;
	}

	/**
	 * Editors stay in the map after a reset, so reopening a player reuses its editor; clearEditors
	 * is the call that drops them.
	 */
	@Override
	public void terminate() {
		for(MotionEditor editor: motionEditorMap.values()) editor.reset();
	}
	@Override
	public void prefrencesEvent() {
       getContentTable().reset();
       // The position set is captured now, before any clear happens, so postClearEvent compares
       // against the positions held when preferences were opened.
       final Set positions = getWorkingObject().getPositions(getWorkingObject().getPersonnelHolder().getPersonnelActual(), new HashSet<>());

        AbstractSchemeSettingsEditor settingsEditor = new AbstractSchemeSettingsEditor(new Table(), editor, SubModeType.Motion_Editor) {
			@Override
			public void postClearEvent() {
				// After a clear, players on the working side whose position is not in the
				// captured position set are removed from the working object.
				for(ActivePlayer player: Global.manager.postSnapMng.getPlayers(MotionToolBox.this.getWorkingObject().getSide(), new ArrayList2<ActivePlayer>())){
					// A player whose position was not in the snapshot is removed, using the
					// arbiter's personnel for the working side.
					if(!positions.contains(player.getPosition())){
						MotionToolBox.this.getWorkingObject().removePlayer(Global.manager.getScenarioArbiter().getPersonnel(MotionToolBox.this.getWorkingObject().getSide()), player.getPosition());
					}
				}
			}
		};
		getContentTable().add(settingsEditor.getBaseTable());
	}
	@Override
	public void colorEvent() {
		
	}
	
	public void deleteEvent() {
		
	}
	@Override
	public void flipEvent() {
		
	}

	@Override
	public void setup() {
		
	}
	/**
	 * Each editor is reset before the map is emptied; the next lookup for any player then goes
	 * back through createEditor.
	 */
	public void clearEditors(){
		for(MotionEditor motionEditor: motionEditorMap.values()) motionEditor.reset();
		motionEditorMap.clear();
	}
	public void updateAllVisualPaths(){
		for(MotionEditor motionEditor: motionEditorMap.values()) motionEditor.updateVisualPath();
	}
	
	@Override
	public void workingObjectChangeEvent(MotionSchematic workingObject) {
		
	}	
    /**
     * Returns false for a null player or a missing working object; otherwise membership is tested
     * against a set of the schematic's current active players.
     */
    private boolean isValidPlayer(ActivePlayer player){
    	if(Utils.isNull(player) || Utils.isNull(getWorkingObject())) return false;
    	Set<ActivePlayer> activePlayers = this.getWorkingObject().getActivePlayers(new HashSet<ActivePlayer>());
    	return activePlayers.contains(player);
    }
}
