/*
 * Builds the pass-assignment sub-panel for the currently selected player. A PathDrawer is anchored
 * at that player and bound to a Transfer's path; a ProgressionDrawer shows the scenario's current
 * progression, and check boxes control snapping and immediate throwing. When no Transfer is passed
 * in, one is created from the drawer's run assignment and handed to the acceptor, and the drawer
 * is then rebound to that Transfer's path. The drawer's update listener rebuilds the run and
 * refreshes the selection and change markers after each edit. reset is the teardown for everything
 * the constructor switched on or disabled.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.assignment.Progression;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.Transfer;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.PathDrawer;
import com.raltanix.graphics.ProgressionDrawer;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

public class PassAssignmentEditor  extends ToolBoxEditor{
	
	public static String MASTER_DESCRIPTION =
		"The Pass Assignment Editor is where you can make a pass assignment. A pass assignment needs a Pass Progression. A Pass Progression is a ordered set of receivers that the player will read to decide who to throw theball to. You may create a Pass Progression from the existing Routes in this play or make a new one from scratch."+
		"\n\nInstructions:"+
		"\n1) Click anywhere on the field to begin building a path to the location where the player will throw the ball." +
		"\n- The red box denotes the location of where the player will throw the ball from.";
	
	private PlayEditor2 editor;
	private Table base;
	private Transfer transfer;
	private AssignmentToolBox toolBox;
	private ActivePlayer activePlayer;
	private AssignmentAcceptor assignmentSetter;
	private CheckBox snapTo;
	private CheckBox immediateThrow;
	private TextButton clear;
	private TextButton editProgress;
	private PathDrawer drawer;
	private ProgressionDrawer progressionDrawer;
	private Progression progression;
	private UpdateListener listener;
	private TutorialSequencer tutorial;
	public PassAssignmentEditor(PlayEditor2 editor2, AssignmentToolBox toolBox, Transfer transfer, Table base, AssignmentAcceptor assignmentSetter) {
		super(base, editor2, SubModeType.Pass_Editor);
		toolBox.setInfoText(MASTER_DESCRIPTION);
		// With no progression yet, the filters also admit PASS and ROUTES so existing routes stay
		// visible for building one; with a progression, only SPECIFIC is added. The second
		// argument reflects whether the acceptor has a parent assignment.
		if(Utils.isNull(Global.manager.getScenarioManager().getProgressionManager().getProgression()))
			AssignmentDrawer.setFilters(true,
				Utils.nonNull(assignmentSetter.getParentAssignment()),
				AssingmentDrawerFilter.getSide(editor2.getWorkingSide()),
				AssingmentDrawerFilter.PASS,
				AssingmentDrawerFilter.ROUTES,
				AssingmentDrawerFilter.SPECIFIC
				);
		else
			AssignmentDrawer.setFilters(true,
				Utils.nonNull(assignmentSetter.getParentAssignment()),
				AssingmentDrawerFilter.getSide(editor2.getWorkingSide()),AssingmentDrawerFilter.SPECIFIC);
		editor = editor2;
		this.base = base;
		this.transfer = transfer;
		this.toolBox = toolBox;
		// The player is captured once here, while several later calls read
		// CoachBucket.getCurrentActPlayer() again, so the two can differ if the selection changes.
		activePlayer = CoachBucket.getCurrentActPlayer();
		this.assignmentSetter = assignmentSetter;
		this.base.clear();

		snapTo = ActorCreator.CheckBox("Snap To Field Landmarks", ActorCreator.Font.Regular);
		immediateThrow = ActorCreator.CheckBox("Immediate Throw", ActorCreator.Font.Regular, "This will tell the player to immediately throw to the first open receiver.");
		clear = ActorCreator.TextButton("Clear", ActorCreator.Font.Regular_Bold,"Erases the path");
		editProgress = ActorCreator.TextButton("Edit Progression", ActorCreator.Font.Regular_Bold,"Edit the currently selected progression.");
		
		drawer = new PathDrawer(this.editor.getPlay().getSide(), activePlayer.getLocation(new PlayerPoint()), PathDrawer.TRANS_MODE);
		progressionDrawer = new ProgressionDrawer(editor2.getPlay().getUID());
		snapTo.setChecked(drawer.isSnap());
		this.editor.setFeildListened(false);

		if(Utils.isNull(this.transfer)){
			AssignmentToolBox.updateGlobalPlayerSelection(editor);
			// The drawer is first given a null path so that it produces a run assignment to wrap
			// in the new Transfer. It is then pointed at the Transfer's own path, so later drawing
			// edits that path. The second call passes no origin; the check below reapplies it when
			// one exists.
			drawer.setRunAssignment(editor2.getPlay().getUID(), null,activePlayer, assignmentSetter.getOrigin());
			this.transfer = new Transfer(drawer.getRunAssignment(), editor2.getPlay().getUID());
			this.assignmentSetter.accept(this.transfer);
			drawer.setRunAssignment(editor2.getPlay().getUID(),this.transfer.getPath(), CoachBucket.currentActPlayer);
		}else
			drawer.setRunAssignment(editor2.getPlay().getUID(),this.transfer.getPath(), activePlayer, assignmentSetter.getOrigin());

		AssingmentDrawerFilter.setNoDrawAssignment(this.transfer);
		if(Utils.nonNull(this.assignmentSetter.getOrigin())) drawer.setOrigin(this.assignmentSetter.getOrigin());

		progression = Global.manager.getScenarioManager().getProgressionManager().getProgression();
		progressionDrawer.setProgression(progression);
		progressionDrawer.setDrawProgression(true);

		// The index argument is unused. Each drawer update rebuilds the run as GENERAL, reapplies
		// the snap-box state, re-enables the drawer, keeps template players disabled, reselects
		// the current player, refreshes the descriptive text for the transfer, and marks the
		// change.
		listener = new UpdateListener() {
			@Override
			public void update(int index) {
				drawer.constructRun(editor.getPlay().getUID(),Run.RunType.GENERAL, activePlayer);
				drawer.setDrawSnapLine(snapTo.isChecked());
				drawer.setSnapXY(snapTo.isChecked(), false);
				drawer.setDisabled(false);
				editor.getHelper().setDisableAllTemplatePlayers(true);
				editor.setSelected(CoachBucket.getCurrentActPlayer());
				Global.ion.setLockedResourceChanged();
				PassAssignmentEditor.this.editor.setDescriptive(PassAssignmentEditor.this.transfer);
				Manager.updateChangeTime();
			}
		};
		drawer.addUpdateListener(listener);
			
		// Only the drawer is cleared here; the change reaches the transfer through the drawer's
		// own path handling.
		clear.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				drawer.clear();
				Global.ion.setLockedResourceChanged();
			}
		});
		// Toggling the box keeps the snap line and XY snapping in step with it.
		snapTo.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				drawer.setDrawSnapLine(snapTo.isChecked());
				drawer.setSnapXY(snapTo.isChecked(),false);
			}
		});
		snapTo.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				drawer.setDrawSnapLine(snapTo.isChecked());
				drawer.setSnapXY(snapTo.isChecked(),false);
			}
		});
		// A coefficient below 1 counts as an immediate throw. A stored 0.1 or 0.5 both open with
		// the box checked; checking writes 0.1 and unchecking writes 1.
		if(this.transfer.getOpenTimeCoef()<1){
			immediateThrow.setChecked(true);
		}
		immediateThrow.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(immediateThrow.isChecked())
					PassAssignmentEditor.this.transfer.setOpenTimeCoef(.1f);
				else
					PassAssignmentEditor.this.transfer.setOpenTimeCoef(1f);
			}
		});

		drawer.setOn(true);
		this.base.add(snapTo).left().row();
		this.base.add(immediateThrow).left().row();
		this.base.add(clear).left().fill().expand().row();
		// The tutorial has two steps, one pointing at the field and one at the Clear button, and
		// reset terminates it.
		tutorial = new TutorialSequencer(this.toolBox);
		tutorial.add("Click anywhere on the field to begin building a path to the location where the player will throw the ball.",Alert.FieldAlert(-1),Align.left)
		.add("You can clear the current drawn path",Alert.ButtonAlert(clear, -1),Align.left);
		editor.getHelper().setDisableAllTemplatePlayers(true);
		Global.setUser(CoachBucket.getCurrentActPlayer().getPosition());
		this.editor.setSelected(CoachBucket.getCurrentActPlayer());
		this.editor.setDescriptive(this.transfer);
		// Snapping is forced off after setup, whatever the drawer's initial snap state was. In
		// libGDX, setChecked normally fires change listeners, so the snapTo listeners also turn XY
		// snapping off.
		snapTo.setChecked(false);
		drawer.setDrawSnapLine(snapTo.isChecked());
	}
	/**
	 * Undoes the constructor: it ends the tutorial, restores the assignment-drawer filters,
	 * disables and disposes the drawer, and detaches its update listener. It then clears the drawn
	 * path, switches drawing off, resets the progression display, empties the error message, and
	 * re-enables the template and working players disabled during editing.
	 */
	public void reset() {
		if(Utils.nonNull(tutorial)) tutorial.terminate();
		AssignmentDrawer.revertFilters();
		this.drawer.setDisabled(true);
		this.drawer.dispose();
		this.drawer.removeUpdateListener(this.listener);
		this.drawer.clear();
		this.drawer.setOn(false);
		this.progressionDrawer.reset();
		toolBox.setErrorMessage("");
		editor.getHelper().setDisableAllTemplatePlayers(false);
		editor.getHelper().setDisableAllWorkingPlayers(false);
	}
}
