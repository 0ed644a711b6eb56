/*
 * Shows a wizard dialog where the user ticks defensive players for deep coverage in one table and
 * for middle coverage in a second table, then chooses man or zone for the middle group. A shared
 * checkbox listener keeps a player from being ticked in both tables and recounts the deep
 * selections into coverageValue, which the dialog displays. On Finish, each selected player gets
 * one Targeting assignment keyed by field position. The resulting map goes to an OverwriteWarning
 * together with a finalizer that resets the assignment tool box. Back or Cancel closes the dialog
 * and, when a parent wizard exists, shows that wizard again.
 */
package com.raltanix.wizards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentGenException;
import com.raltanix.assignment.Targeting;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.toolBox.AssignmentToolBox;
import com.raltanix.toolBox.ToolBoxEditor;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;
import com.google.common.collect.BiMap;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CoverScheme extends PlayEditorWizardDialog{



    /***
     * Static strings for the wizard
     */
    public static final String PLAY_DIRECTION_DESCRIPTION="This sets the direction of the play";
    public static final String GROUP_NAME = "Cover Scheme";

    /* COMMON UI ELEMENTS */
    public static final String MAN_COVERAGE = "Man";
    public static final String ZONE_COVERAGE = "Zone";

    private ArrayList2<ActivePlayer> pullList;

    /**
     * Number of ticked deep-coverage checkboxes. It is recounted on every checkbox change and
     * passed to each deep Targeting.
     */
    private int coverageValue = 0;

    /**
     * Runs for every child of both player tables; the instanceof test skips children that are not
     * checkboxes. The paired checkbox is deactivated first, then the count and its label are
     * refreshed.
     */
    ChangeListener checkBoxListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            if(actor instanceof CheckBox){
                updateCheckBoxes((CheckBox) actor);
                updateCoverageValue();
                coverValueLabel.setText("Cover:"+coverageValue);
            }
        }
    };

    /* Assignment Actor Construction */
    private Table playerTable = new Table();
    private Table playerTable2 = new Table();

    /**
     * Filled through setPlayers. The matching map below is kept in step by the consumer callback,
     * and its key set decides who receives a deep assignment.
     */
    private ArrayList2<ActivePlayer> selectedPlayers = new ArrayList2<ActivePlayer>();
    /**
     * The value records whether the player's position type is DL.
     */
    private HashMap2<ActivePlayer,Boolean> selectedPlayersMap = new HashMap2<ActivePlayer,Boolean>();

    private ArrayList2<ActivePlayer> selectedPlayers2 = new ArrayList2<ActivePlayer>();
    private HashMap2<ActivePlayer,Boolean> selectedPlayersMap2 = new HashMap2<ActivePlayer,Boolean>();

    /**
     * Maps each unselected player to a claimed gap; populateGapPlayerMap fills it.
     */
    private HashMap2<ActivePlayer,Loc> gapPlayerMap = new HashMap2<ActivePlayer,Loc>();

    /** Assignment ID for the new assignment */
    public final UUID ASSIGNMENT_ID = Global.getUID();
	private PlayEditor2 editor;
	private PlayEditorWizard playEditorWizard;
	private TextButton cancelBtn;
	private TextButton setBtn;
	private Table advArea;
	private TutorialButton info;
	private TextButton advBtn;
	private Table advancedTlb;
	private Table advancedTlbFS;
	private Label playersLabel;
	private Label playersLabel2;
	private Label coverLabel;
	private Label coverValueLabel;
	private SelectBox<String> coverBox;
	private BiMap<ActivePlayer, CheckBox> deepMap;
	private BiMap<ActivePlayer, CheckBox> midMap;

    public CoverScheme(PlayEditor2 editor, PlayEditorWizard playEditorWizard){
        super(editor,SubModeType.Coverage_Scheme_Wizard, "Cover Scheme Wizard", "Cover Scheme", playEditorWizard);
        this.editor = editor;
        this.playEditorWizard = playEditorWizard;
        // The button reads Back when a parent wizard exists, because its listener then shows that
        // wizard again.
        cancelBtn = ActorCreator.TextButton(Utils.nonNull(this.playEditorWizard) ? "Back" : "Cancel", ActorCreator.Font.Regular_Bold, "Closes the window, no changes will occur.");
        setBtn = ActorCreator.TextButton("Finish", ActorCreator.Font.Regular_Bold, "Sets up the pass protection.");

        Table temp = new Table();
        Table temp2 = new Table();
        Table temp3 = new Table();
        Table temp4 = new Table();
        Table temp5 = new Table();
        Table temp6 = new Table();
        Table temp7 = new Table();
        Table temp8 = new Table();
        advArea = new Table();
        info = new TutorialButton();
        info.setMessage("Q: What is the difference between male spaghetti and female spaghetti? \n\n\n A: Meatballs.");

        advBtn= ActorCreator.TextButton("More Options", ActorCreator.Font.Regular_Bold, "Displays advanced options");
        advancedTlb = new Table();
        advancedTlbFS = new Table();

        temp.setBackground(Helper.getDrawble(Color.BLACK));
        temp2.setBackground(Helper.getDrawble(Color.BLACK));
        temp3.setBackground(Helper.getDrawble(Color.BLACK));
        temp6.setBackground(Helper.getDrawble(Color.BLACK));

        playersLabel = ActorCreator.Label("Players in the Cover Scheme Deep Coverage:", ActorCreator.Font.Regular_Bold);
        playersLabel2 = ActorCreator.Label("Players in the Cover Scheme Middle Coverage:", ActorCreator.Font.Regular_Bold);
        coverLabel = ActorCreator.Label("Coverage Type:", ActorCreator.Font.Regular_Bold);
        coverValueLabel = ActorCreator.Label("Cover:"+coverageValue, ActorCreator.Font.Regular_Bold);

        coverBox = ActorCreator.SelectBox(ActorCreator.Font.Regular,"This sets either man or zone for the middle coverage assignments.","Type:");
        coverBox.setItems(new String[]{MAN_COVERAGE,ZONE_COVERAGE});



        // Builds up to 11 defensive checkboxes in playerTable and returns the player-to-checkbox
        // bimap used for pairing and counting. The consumer receives {checked flag, player} and
        // adds or removes that player in selectedPlayersMap.
        deepMap = super.setPlayers(11 , playerTable, DirID.Defense, selectedPlayers, false, null, new Consumer2<Object[]>() {
			@Override
			public void accept(Object[] elem) {
				ActivePlayer player = (ActivePlayer) elem[1];
				if((boolean) elem[0]){
					boolean isDL = Utils.equals(player.getPosition().getType(), com.raltanix.bearing.Type.DL);
					selectedPlayersMap.put(player, isDL);
				}else{
					selectedPlayersMap.remove(player);
				}
			}
		}, Loc.C);
        // Same construction for the middle table, with its own list and map, so deep and middle
        // choices are tracked separately.
        midMap = super.setPlayers(11 , playerTable2, DirID.Defense, selectedPlayers2, false, null, new Consumer2<Object[]>() {
			@Override
			public void accept(Object[] elem) {
				ActivePlayer player = (ActivePlayer) elem[1];
				if((boolean) elem[0]){
					boolean isDL = Utils.equals(player.getPosition().getType(), com.raltanix.bearing.Type.DL);
					selectedPlayersMap2.put(player, isDL);
				}else{
					selectedPlayersMap2.remove(player);
				}
			}
		}, Loc.C);


        getContentTable().add(playersLabel).left().padTop(10f).expand().fill();
        getContentTable().add(coverValueLabel).expand().fill();
        getContentTable().add(info).padRight(15f).colspan(1).row();

        getContentTable().add(playerTable).pad(5, 30, 0, 30).colspan(5).row();
        // A black row 2 pixels high that divides the deep and middle sections.
        getContentTable().add(temp3).expand().fill().minHeight(2f).maxHeight(2f).padRight(10).padLeft(10f).colspan(5).row();//dummy


        getContentTable().add(playersLabel2).left().padTop(10f).colspan(3).row();
        getContentTable().add(playerTable2).pad(5, 30, 0, 30).colspan(5).row();

        temp4.add(coverLabel);
        temp4.add(coverBox);
        getContentTable().add(temp4).expand().fill().row();
        
        info.setVisible(false);

        advBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				setupAdvancedTable();
				refresh();
			}
        });

        getContentTable().add(advArea).colspan(5).row();
        // A black separator 5 pixels high whose minimum width fixes the dialog's width at 40% of
        // the viewport, for example 400 for a viewport 1000 wide.
        getContentTable().add(temp).expand().fill().minHeight(5f).maxHeight(5f).minWidth(Global.ui.getCamera().viewportWidth*0.4f).padRight(10).padLeft(10f).colspan(5).row();//dummy row
        // Both buttons take the larger of their two widths so they line up at equal size.
        temp5.add(cancelBtn).width(Math.max(cancelBtn.getWidth(), setBtn.getWidth())).colspan(5);
        temp5.add(setBtn).width(Math.max(cancelBtn.getWidth(), setBtn.getWidth())).colspan(5).row();
        getContentTable().add(temp5).expand().fill().colspan(5).row();

        /* SETUP THE LISTENERS */
        cancelBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The dialog is removed before the parent wizard is shown, so only one of them is
				// on the stage.
				CoverScheme.this.remove();
				if(Utils.nonNull(playEditorWizard)){
					playEditorWizard.show(CoachBucket.getStage());
				}
			}
		});

        setBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				CoverScheme.this.remove();
				// Assignments are built from the selections at the moment Finish is pressed.
				HashMap2<Loc, ArrayList2<Assignment>> newAssignmentMap = createAssignmentMap();
				new OverwriteWarning(editor, newAssignmentMap, 
						Global.manager.getScenarioManager().getWorkPlay(), 
						GROUP_NAME,
						CoverScheme.this, 
						getFinalizer(),
						playEditorWizard);
			}
		});

        // Must run after both setPlayers calls, because it only attaches to children already in
        // the tables.
        initCheckBoxListener();

        super.finish();
    }

    /**
     * Counts ticked boxes in deepMap only. With three deep players and two middle players ticked,
     * coverageValue becomes 3.
     */
    public void updateCoverageValue(){
    	int count = 0;
    	for(CheckBox c : deepMap.values()){
    		if(c.isChecked()){
    			count++; 
    		}
    	}
    	coverageValue = count;
    	
    }

    /**
     * Finds the same player's checkbox in the other table by way of the inverse bimap, then
     * deactivates it while the changed box is ticked. This way a player can sit in only one
     * coverage group.
     */
    public void updateCheckBoxes(CheckBox box){
    	CheckBox checkBox = null;
    	ActivePlayer pair = deepMap.inverse().get(box);
    	if(Utils.nonNull(pair)){
    		checkBox = midMap.get(pair);
    	}else{
    		ActivePlayer player = midMap.inverse().get(box);
    		checkBox = deepMap.get(player);
    	}
    	Helper.deactivate(checkBox, box.isChecked());

    }
    
    private void initCheckBoxListener(){
    	for(Actor a: playerTable.getChildren()){
    		a.addListener(checkBoxListener);
    	}
    	for(Actor a: playerTable2.getChildren()){
    		a.addListener(checkBoxListener);
    	}
    }

    private void setupAdvancedTable(){
    	if(advBtn.isChecked()){
			advBtn.setText("Less Options");
			advArea.reset();
			advArea.add(advancedTlb).row();
		}else{
			advBtn.setText("More Options");
			advancedTlb.remove();
			advancedTlbFS.remove();
			advArea.reset();
		}
    }

    /**
     * Creates the assignments for the selected players, keyed by their position.
     * @return the assignment map that was created.
     */
    private HashMap2<Loc,ArrayList2<Assignment>> createAssignmentMap(){
        // Middle players are added first and deep players second. Because both loops put by
        // position, a deep entry would replace a middle entry at the same position. Each list
        // holds one assignment, which may be null if creation failed.
        HashMap2<Loc,ArrayList2<Assignment>> map = new HashMap2<Loc,ArrayList2<Assignment>>();

        for(Map.Entry<ActivePlayer,Boolean> m: selectedPlayersMap2.entrySet()){
            ArrayList2<Assignment> assignmentList = new ArrayList2<Assignment>();
            // The index is the player's rank among all selected middle players, as computed by
            // getIndex.
            assignmentList.add(createMidZoneAssignment(getIndex(m.getKey(),selectedPlayersMap2.keySet()),m.getKey()));
            map.put(m.getKey().getPosition(), assignmentList);
        }

        for(Map.Entry<ActivePlayer,Boolean> m: selectedPlayersMap.entrySet()){
            ArrayList2<Assignment> assignmentList = new ArrayList2<Assignment>();
            assignmentList.add(createDeepCoverageAssignment(m.getKey()));
            map.put(m.getKey().getPosition(), assignmentList);
        }

        return map;
    }
    
    /**
     * Picks RBound or LBound from Location.isToDir on the ball's and the player's x. It sorts the
     * given players by distance to that bound and returns the player's rank. For example, the
     * second-closest of three players gets 1. A player not in the set gives -1, which Math.max
     * turns into 0.
     */
    public int getIndex(ActivePlayer player, Set<ActivePlayer> players){
    	Loc bound = Location.isToDir(Global.ball.getX(), player.getX(), Location.getDirection(DirID.Right)) ? Loc.RBound : Loc.LBound ;
		DistanceSorter s = new DistanceSorter(bound ,true,true,false);
		ArrayList2<ActivePlayer> list = new ArrayList2<ActivePlayer>();
		list.addAll(players);
		list.sort(s);
		return Math.max(0, list.indexOf(player));
    }

    /**
     * This generates a map for the gaps for the players
     */
    private void populateGapPlayerMap(){
        // Sort the players by their distance to the ball
        DistanceSorter distanceSorter =  new DistanceSorter(Loc.Ball,true,true,false);
        ArrayList2<ActivePlayer> sortedActiveDefPlayers = Global.manager.postSnapMng.getPlayers(editor.getWorkingSide(),new ArrayList2<ActivePlayer>());
        sortedActiveDefPlayers.simpleSort(distanceSorter);
        // The second pass re-sorts on y distance alone, and this final order decides which player
        // claims a gap first.
        distanceSorter.setXCounted(false); distanceSorter.setYCounted(true);
        sortedActiveDefPlayers.simpleSort(distanceSorter);

        for(ActivePlayer player: sortedActiveDefPlayers){
            // Only players chosen in neither table get a gap.
            if(!selectedPlayers.contains(player) && !selectedPlayers2.contains(player)){
                Loc activePlayerGap = Global.manager.getAlignmentController().getClosestGapToPlayer(player);
                boolean added = false;
                // Walk down the line
                while(!added ) {
                    // LEndOL and REndOL may be given to any number of players. Any other gap goes
                    // only to the first player who claims it; later players step to the next
                    // closest location until they find a free one.
                    if( (activePlayerGap == Loc.LEndOL | activePlayerGap == Loc.REndOL) | !gapPlayerMap.containsValue(activePlayerGap)) {
                        gapPlayerMap.put(player, activePlayerGap);
                        added = true;
                    }else{
                        //Get the next closest gap and try again.
                        activePlayerGap = Global.manager.getAlignmentController().getNextClosestLoc(activePlayerGap);
                    }
                }
            }
        }
    }

    /**
     * Creates the deep coverage assignment for the player.
     * @param player
     * @return the assignment, or null if it could not be created
     */
    private Targeting createDeepCoverageAssignment(ActivePlayer player){
        try {
            int[] alwaysAfter = {0};
            // Every deep assignment receives the same coverageValue. With two deep players ticked,
            // each gets 2.
            Targeting targeting = new Targeting(DirID.Defense, coverageValue,alwaysAfter, 10, 7, Global.manager.getScenarioManager().getWorkPlay().getUID());
            targeting.setActorDefinedZone(true);
      		return targeting;
        } catch (AssignmentGenException e) { MentalRep.log(e); }
        return null;
    }

    /**
     * Creates the middle coverage assignment for the player, as zone or man coverage.
     * @param index
     * @param player
     * @return the assignment, or null if it could not be created
     */
    private Targeting createMidZoneAssignment(int index, ActivePlayer player){

        try {
        	Targeting targeting;
        	// Zone is built only when the select box shows "Zone"; any other selection builds man
        	// coverage.
        	if(coverBox.getSelected().equals(ZONE_COVERAGE)){
        		int[] alwaysAfter = {0};
              // Zone coverage receives the number of selected middle players. With three middle
              // players, each assignment gets 3.
              targeting = new Targeting(DirID.Defense,  selectedPlayersMap2.entrySet().size(), alwaysAfter, 5, 2, Global.manager.getScenarioManager().getWorkPlay().getUID());	
              targeting.setActorDefinedZone(true);
        	}else{
        		// Determine the side
        		DirID dir = Location.isToDir(player.getX(), Global.ball.getX(), Location.getDirection(DirID.Right)) ? DirID.Right :  DirID.Left;
        		// Man coverage targets a template player identified by that side and by the rank
        		// from getIndex.
        		TemplatePlayer playerTemplate = new TemplatePlayer(dir,index,editor.getPlay());
        		targeting = new Targeting(DirID.Defense,playerTemplate,true, Global.manager.getScenarioManager().getWorkPlay().getUID());
        		targeting.setActorDefinedDir(true);
        	}
      		
      		return targeting;
        } catch (AssignmentGenException e) { MentalRep.log(e); }
        return null;
    }
    
    /**
     * Returns the step handed to OverwriteWarning. It resets the tool box editor if one exists,
     * clears the global user, disposes the editor and returns the tool box home. Nothing happens
     * when there is no assignment tool box.
     */
    private Processor getFinalizer(){
		return new Processor(){
			@Override
			public void process() {
				AssignmentToolBox assToolBox = editor.getToolBox().getAssignmentToolBox();
				if(Utils.nonNull(assToolBox)){
					ToolBoxEditor toolBoxEditor = assToolBox.getToolBoxEditor();
					if( Utils.nonNull(toolBoxEditor)){
						toolBoxEditor.reset();
					}
					Global.setUser(null);
					assToolBox.disposeToolBoxEditor();
					editor.getToolBox().goHome();
				}
			}
		};
	}
}
