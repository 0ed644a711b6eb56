/*
 * Provides the tool-box panel for building a man coverage assignment: a checkbox chooses whether
 * the covered receiver's direction follows the player's alignment, and a TemplatePlayerCreator
 * picks the receiver's direction and order. The constructor normalizes any existing assignment and
 * builds the widgets. It then calls setAssignment once and attaches listeners that call it again,
 * or update the assignment directly, on every change. Each change also marks the locked resource
 * changed, clears audibles and resets the coverage arbiter. reset undoes the drawer filters, the
 * diagrammer and the tutorial that the constructor set up.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.AssignmentGenException;
import com.raltanix.assignment.Targeting;
import com.raltanix.bearing.DirID;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.listenerPool.Listener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

public class ManAssignmentEditor extends ToolBoxEditor
{
    /**
     * Shown in the tool box info text when the editor opens; its numbered steps match the tutorial
     * steps built at the end of the constructor.
     */
    public static String MASTER_DESCRIPTION = "In the Man Assignment Editor, you have the ability to create a man coverage assignment.\n\n"
    		+ "Instructions:\n"
    		+ "1) Select weather you would like the direction (Right or Left) of the covered receiver to be to the alignment side of this player.\n"
    		+ "2) Optional: Select the direction in reference to the ball where player should look for the eligible player to cover.\n"
    		+ "3) Select the order of the eligible receiver that the player will cover.\n\n"
    		+ "Note: If there is no offensive receiver the meets the specifications of the assignment by default the defensive coverage structure will rotate. " + 
    		"If a rotation is not possible the player will play contain. For more info about coverage rotation and other coverage settings please refer to the plays settings by clicking the Gear icon.";
    
    
    /**
     * The assignment being edited; null until setAssignment first builds one when the editor is
     * opened without an assignment.
     */
    private Targeting assignment;
    /**
     * Receives a newly created assignment exactly once, and supplies the parent assignment used
     * for the drawer filters.
     */
    private AssignmentAcceptor assignmentSetter;
    private PlayEditor2 editor;
    private CheckBox autoSetDirection;
    private Table base, autoDirTable;
    private TemplatePlayerCreator playerCreator;
    private TutorialSequencer tutorial;
    
    public ManAssignmentEditor(PlayEditor2 aEditor,ToolBox toolBox, Targeting aAssignment, Table base,
        AssignmentAcceptor aAssignmentSetter) {
        super(base,aEditor, SubModeType.Man_Coverage_Editor);
        toolBox.setInfoText(MASTER_DESCRIPTION);
        // Limits the assignment drawer to coverage on the working side; the second flag is true
        // when the acceptor has a parent assignment. reset reverts these filters, so each editor
        // built here must be reset.
        AssignmentDrawer.setFilters(true, Utils.nonNull(aAssignmentSetter.getParentAssignment()),  AssingmentDrawerFilter.getSide(aEditor.getWorkingSide()), AssingmentDrawerFilter.COVERAGE);
        this.editor=aEditor;
        this.assignment=aAssignment;
        this.assignmentSetter=aAssignmentSetter;
        this.autoSetDirection = ActorCreator.CheckBox("Set the direction based on alignment", ActorCreator.Font.Regular, "By checking this box, the direction of the receiver this player is covering will depend on the side of the ball this player is lined up on.");
        
        this.base = base;
        // The passed table is cleared so this editor owns all of its rows.
        this.base.clear();
        this.autoDirTable = new Table();
        TemplatePlayer templayer = null;
        if(Utils.nonNull(assignment)){
        	templayer = assignment.getTempPlayer();
        	// A template player that is not of Eligible type is replaced by one built from its
        	// direction and index on the current work play, and stored back on the assignment, so
        	// the creator below always receives that form; a missing direction falls back to D_PS.
        	if(!Utils.equals(templayer.getTempPlayerType(), TemplatePlayer.TempPlayerType.Eligible)) {
        		DirID dir = templayer.getDirection();
        		int ind = templayer.getIndex();
        		if(Utils.isNull(dir)) {
        			dir = DirID.D_PS;
        		}else if(Utils.isNull(ind)) {
        			ind = 0;
        		}
        		templayer  = new TemplatePlayer(dir, ind, Global.manager.getScenarioManager().getWorkPlay());
        		assignment.setTempPlayer(templayer);
        	}
        	
        	// The checkbox mirrors the stored flag; a new assignment starts with alignment-based
        	// direction checked.
        	this.autoSetDirection.setChecked(assignment.isActorDefinedDir());
        }else {
        	this.autoSetDirection.setChecked(true);	
        }
        // templayer is still null here when no assignment was passed in.
        this.playerCreator = new TemplatePlayerCreator("Direction of Eligible Receiver", 
            "Order of The Eligible Receiver", aEditor.getWorkingSide(), templayer);
        // Runs before any listener is attached; for a new assignment this builds the Targeting and
        // hands it to the acceptor right away, so the listeners below find the field set whenever
        // construction succeeded.
        setAssignment();
        // Any change in the creator rebuilds the assignment, then flags the locked resource as
        // changed, clears audibles and resets the coverage arbiter so dependent state is
        // recomputed.
        this.playerCreator.addChangeListener(new Listener<Object>(this) {
            @Override
            public void process() {
                
                setAssignment();
                Global.ion.setLockedResourceChanged();
                Global.manager.clearAudibles();
                Global.manager.getCoverageArbiter().resetParams();
            }
        });
        
        autoSetDirection.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Checking the box deactivates the direction table, because the direction then
				// comes from alignment; the direction box is then re-synced to the stored template
				// player's direction.
				Helper.deactivate(playerCreator.getDirectionTbl(), autoSetDirection.isChecked());
				assignment.setActorDefinedDir(autoSetDirection.isChecked());
				playerCreator.getDirectionBox().setSelected(assignment.getTempPlayer().getDirection());
				Global.ion.setLockedResourceChanged();
				Global.manager.clearAudibles();
				Global.manager.getCoverageArbiter().resetParams();
				
			}
		});
        // setChecked ran before the change listener was added, so the initial enabled state of the
        // direction table is applied here by hand.
        Helper.deactivate(playerCreator.getDirectionTbl(), autoSetDirection.isChecked());
        
        this.autoDirTable.add(autoSetDirection).fill().expand();
        this.base.add(autoDirTable).row();
        this.base.add(playerCreator).row();
        
        // Four steps in order: the checkbox table, the direction table, the index table, then the
        // settings button.
        tutorial = new TutorialSequencer(toolBox);
        
		tutorial.add("Select weather you would like the direction (Right or Left) of the covered receiver to be to the alignment side of this player.",
				Alert.TableAlert(autoDirTable, -1,Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
		.add("Optional: Select the direction (Right or Left) in reference to the ball where player should look for the eligible player to cover. You may skip this step if you set the direction to be to the alignment side above.",
        		Alert.TableAlert(playerCreator.getDirectionTbl(), -1,Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
        .add("Select the order of the eligible receiver that the player will cover.",
        		Alert.TableAlert(playerCreator.getIndexTbl(), -1,Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
        .add("Note: If there is no receiver the meets the specifications of the assignment by default the defensive coverage structure will rotate. " + 
        		"If a rotation is not possible the player will play contain. For more info about coverage rotation and other coverage settings please refer to the plays settings.",
        		Alert.ButtonAlert(toolBox.settings,-1), Align.left)
        ;


    }
    
    /**
     * Builds a fresh defensive Targeting from the creator's current player, the checkbox state and
     * the work play's UID, then merges it into the editor's assignment and refreshes the editor's
     * descriptive view.
     */
    private void setAssignment() {
        TemplatePlayer newPlayer = this.playerCreator.getPlayer();
        Targeting newAssignment;
        try {
            newAssignment = new Targeting(DirID.Defense,newPlayer, this.autoSetDirection.isChecked(),
                Global.manager.getScenarioManager().getWorkPlay()
                    .getUID());
        }
        catch (AssignmentGenException e1) {
            // A failed build is logged and treated as a null assignment rather than propagated.
            MentalRep.log(e1);
            newAssignment = null;
        }
        // Only the first build hands the object to the acceptor; later builds keep the same
        // instance.
        if (Utils.isNull(this.assignment))
        {
            this.assignment=newAssignment;
            this.assignmentSetter.accept(this.assignment);
        }
        else
        {
            // Later edits go through setAs on the existing instance, so the reference the acceptor
            // already holds stays the one being edited.
            this.assignment.setAs(this.assignment, newAssignment);
        }
        this.editor.setDescriptive(this.assignment);
        
    }
    
    @Override
    public void reset() {
        this.playerCreator.resetDiagrammer();
        AssignmentDrawer.revertFilters();
        if(Utils.nonNull(tutorial)){
			tutorial.terminate();
		}
    }
    
}
