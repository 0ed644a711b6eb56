/*
 * Provides the tool-box panel for a man-on blocking assignment: block type, a direction to look
 * first, and three checkbox options. The constructor either edits the given assignment or creates
 * a default one and registers it with the acceptor and tool box. It then loads the widgets from
 * the assignment and attaches one listener per widget, each writing its value straight back. While
 * the editor is open, field touch input is off and the assignment drawer shows only blocking and
 * runs; reset restores both.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.BlockingGeneral;
import com.raltanix.assignment.ManOnBlocking;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.utils.Utils;

public class ManOnEditor extends ToolBoxEditor
{
    
    private Label directionLable;
    private SelectBox<Blocking.Block_Type_Code> blockingTypeSelection;
    private Label blockingTypeLable;
    private Label infoLable; 
    private CheckBox changePostSnapBox;
    private CheckBox considerBothSides;
    private CheckBox linkWithNextAssignment;
    private SelectBox<DirID> directionSelection;
    /**
     * The assignment all listeners write into; set once in the constructor and never replaced.
     */
    private ManOnBlocking assignment;

    public ManOnEditor(PlayEditor2 aEditor, BlockingGeneral assignment,
        Table base, AssignmentToolBox toolbox, AssignmentAcceptor acceptor) {
        super(base,aEditor, SubModeType.Man_On_Editor);
        // Shows only blocking and run assignments for the working side; the second flag is true
        // when the acceptor has a parent assignment. reset reverts this.
        AssignmentDrawer.setFilters(true, Utils.nonNull(acceptor.getParentAssignment()),  AssingmentDrawerFilter.getSide(aEditor.getWorkingSide()),  AssingmentDrawerFilter.BLOCKING, AssingmentDrawerFilter.RUNS);
        base.clear();
        this.directionLable=ActorCreator.Label("Direction:", ActorCreator.Font.Regular_Bold);
        this.blockingTypeSelection = GraphicsUtils.createSelectBox(Blocking.Block_Type_Code.values());
        this.blockingTypeLable = ActorCreator.Label("Block Type: ", ActorCreator.Font.Regular_Bold);
        this.blockingTypeSelection.addListener(ActorCreator.TextTooltip("The type of blocking action the player will perform.", ActorCreator.Font.Regular));
        this.infoLable = ActorCreator.Label("Select the direction of the gap that you would like the player to look first.", ActorCreator.Font.Regular);
        this.infoLable.setWrap(true);
        this.infoLable.setAlignment(Align.left);
        this.changePostSnapBox = ActorCreator.CheckBox("Change Target Post-Snap", ActorCreator.Font.Regular);
        this.considerBothSides = ActorCreator.CheckBox("Consider Both Directions", ActorCreator.Font.Regular);
        this.linkWithNextAssignment = ActorCreator.CheckBox("Link with next blocking assignment", ActorCreator.Font.Regular);
        this.directionSelection =ActorCreator.SelectBox(ActorCreator.Font.Regular, "Directional Selector");
        // Only these six directions can be chosen here.
        this.directionSelection.setItems(new DirID[] {  
            DirID.O_PS,
            DirID.O_BS,
            DirID.Right,
            DirID.Left,
            DirID.Field,
            DirID.Boundary});
        if (Utils.nonNull(assignment))
        {
            // The passed BlockingGeneral must actually be a ManOnBlocking, or the cast throws
            // ClassCastException.
            this.assignment=ManOnBlocking.class.cast(assignment);
        }
        else
        {
            // The default is a Run block looking first toward O_PS, bound to the current work
            // play's UID.
            this.assignment=new ManOnBlocking(Blocking.Block_Type_Code.Run, DirID.O_PS, Global.manager.getScenarioManager().getWorkPlay().getUID());
            acceptor.accept(this.assignment);
            // After the acceptor takes the new assignment, the tool box is refreshed for the
            // current active player and the last list entry is selected.
            toolbox.update(CoachBucket.currentActPlayer, true);
            toolbox.getAssignmentList().setSelected(toolbox.getAssignmentList().size()-1,true);
            // BlockingToolBox fills the block-type box from the editor, and that selection
            // replaces the Run default on the new assignment.
            BlockingToolBox.setBlockingTypeSelectBox(aEditor, this.blockingTypeSelection);
            this.assignment.setBlockingType(this.blockingTypeSelection.getSelected());
        }
        // The widgets are loaded before any listener is attached, so these calls neither write
        // back into the assignment nor bump the change time.
        this.directionSelection.setSelected(this.assignment.getDirectionDirId());
        this.changePostSnapBox.setChecked(this.assignment.isChangePostsnap());
        this.blockingTypeSelection.setSelected(this.assignment.getBlockingType());
        this.linkWithNextAssignment.setChecked(this.assignment.isLinkWithNext());
        this.considerBothSides.setChecked(this.assignment.isConsiderBothSides());
        
        // Each listener copies one widget's value into the assignment and then calls
        // Manager.updateChangeTime so the change is recorded.
        this.considerBothSides.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				ManOnEditor.this.assignment.setConsiderBothSides(
		                     ManOnEditor.this.considerBothSides.isChecked());
				Manager.updateChangeTime();
			}});
        
        this.linkWithNextAssignment.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
		         ManOnEditor.this.assignment.setLinkWithNext(
		        		 ManOnEditor.this.linkWithNextAssignment.isChecked());
		         Manager.updateChangeTime();
			}});
        
        this.directionSelection.addListener(new ChangeListener() {
        	
        	@Override
        	public void changed(ChangeEvent event, Actor actor) {
        		ManOnEditor.this.assignment.setDirectionDirId(
        			ManOnEditor.this.directionSelection.getSelected());
        			Manager.updateChangeTime();
        	}});

        this.changePostSnapBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
		         ManOnEditor.this.assignment.setChangePostsnap(ManOnEditor.this.changePostSnapBox.isChecked());
		         Manager.updateChangeTime();
			}});
        
        this.blockingTypeSelection.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
		         ManOnEditor.this.assignment
		             .setBlockingType(ManOnEditor.this.blockingTypeSelection.getSelected());
		         Manager.updateChangeTime();
			}});
        
        // Rows stack top to bottom: block type, direction, the three checkboxes, a divider, then
        // the info text.
        base.add(this.blockingTypeLable).padTop(10).expandX().growX().row();
        base.add(this.blockingTypeSelection).expandX().growX().padBottom(10).row();
        base.add(this.directionLable).padTop(10).expandX().growX().row();
        base.add(this.directionSelection).expandX().growX().padBottom(7).row();
        base.add(this.changePostSnapBox).left().expandX().growX().padBottom(7).row();
        base.add(this.linkWithNextAssignment).left().expandX().growX().padBottom(7).row();
        base.add(this.considerBothSides).left().expandX().growX().padBottom(7).row();
        // Aligns each checkbox's content to the left within its own cell, in addition to the left
        // cell alignment above.
        this.changePostSnapBox.align(Align.left);
        this.linkWithNextAssignment.align(Align.left);
        this.considerBothSides.align(Align.left);
        GraphicsUtils.addHorizontalDivide(4,base);
        base.add(this.infoLable).padLeft(7).padTop(7).expandX().growX().row();
        // Field touch is disabled for as long as this editor is open; reset turns it back on.
        Global.graphics.setFieldTouchable(false);
    }

    @Override
    public void reset() {
        // Reverses the constructor's global changes to the drawer filters and field touch.
        AssignmentDrawer.revertFilters();
        Global.graphics.setFieldTouchable(true);
    }
    

    
}
