/*
 * Dialog that turns a choice of offensive players, pulling players and run direction into a
 * power-run set of assignments for the working play. Player checkboxes fill selectedPlayersMap,
 * and pull checkboxes fill pullList. runDirBox sets both the default puller and the direction of
 * every assignment. Finish removes the dialog and passes createAssignmentMap's per-position lists,
 * with getFinalizer's processor, to OverwriteWarning. Back or Cancel removes the dialog and shows
 * the calling wizard again when there is one.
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
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.Transfer;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.Helper;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.toolBox.AssignmentToolBox;
import com.raltanix.toolBox.ToolBoxEditor;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.utils.PositionSorter;
import com.raltanix.utils.Utils;
import com.google.common.collect.BiMap;

import java.util.Map;
import java.util.UUID;

public class PowerScheme extends PlayEditorWizardDialog {

	public static final String GROUP_NAME = "Power Scheme";
	public static final String RUN_DIRECTION_DESCRIPTION = "This sets the run direction of the play";
	private Table playerTable;
	
	private ArrayList2<ActivePlayer> selectedPlayers = new ArrayList2<>();
	/**
	 * A player in this list who gets a block is given a pull block to the end instead of a run
	 * block, and never the uncovered man block.
	 */
	private ArrayList2<ActivePlayer> pullList = new ArrayList2<>();
	/**
	 * Keys are the players who receive assignments at Finish; unchecking a player removes him, so
	 * he gets none.
	 */
	private HashMap2<ActivePlayer, Boolean> selectedPlayersMap;
	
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
	private SelectBox<DirID> runDirBox;
	
	public PowerScheme(PlayEditor2 editor, PlayEditorWizard playEditorWizard) {
		super(editor, SubModeType.Power_Scheme_Wizard, "Power Scheme Wizard", "Power Scheme", playEditorWizard);
		this.playerTable = new Table();
		this.selectedPlayersMap = new HashMap2<ActivePlayer, Boolean>();
		this.editor = editor;
		this.playEditorWizard = playEditorWizard;
		// Labelled Back when opened from a wizard, matching the cancel listener that shows the
		// wizard again only in that case.
		this.cancelBtn = ActorCreator.TextButton(Utils.nonNull(this.playEditorWizard) ? "Back" : "Cancel", Font.Regular_Bold, "Closes the window, no changes will occur.");
		this.setBtn = ActorCreator.TextButton("Finish", Font.Regular_Bold, "Sets up the pass protection.");
		Table divider = new Table();
		Table playerDivider = new Table();
		Table divider2 = new Table();
		Table pullDivider = new Table();
		Table runDirTable = new Table();
		Table buttonTable = new Table();
		advArea = new Table();
		info = new TutorialButton();
		info.setMessage("Q: What is the difference between male spaghetti and female spaghetti? \n\n\n A: Meatballs.");
		advBtn = ActorCreator.TextButton("More Options", Font.Regular_Bold, "Displays advanced options");
		advancedTlb = new Table();
		advancedTlbFS = new Table();
		
		divider.setBackground(Helper.getDrawble(Color.BLACK));
		playerDivider.setBackground(Helper.getDrawble(Color.BLACK));
		divider2.setBackground(Helper.getDrawble(Color.BLACK));
		pullDivider.setBackground(Helper.getDrawble(Color.BLACK));

		Label schemePlayers = ActorCreator.Label("Players in the Power Scheme:", Font.Regular_Bold);
		Label powerSchemeParameters = ActorCreator.Label("Power Scheme Parameters:", Font.Regular_Bold);
		Label runDirectionLbl = ActorCreator.Label("Run Direction:", Font.Regular_Bold);
		Label pullPlayersLbl = ActorCreator.Label("Select Players Players to Pull:", Font.Regular_Bold);
		
		runDirBox = ActorCreator.SelectBox(Font.Regular, RUN_DIRECTION_DESCRIPTION, "Run Direction:");
		// Six direction choices with O_PS preselected; the assignments read whatever is selected
		// when Finish is pressed.
		runDirBox.setItems(DirID.O_PS, DirID.O_BS, DirID.Right, DirID.Left, DirID.Field, DirID.Boundary);
		runDirBox.setSelected(DirID.O_PS);
		
		// Selected players are mapped to whether they are offensive linemen
		super.setPlayers(11, playerTable, DirID.Offense, selectedPlayers, false, null, new Consumer2<Object[]>() {
			@Override
			public void accept(Object[] t) {
				// The callback receives the checked flag in slot 0 and the player in slot 1; the
				// five interior line positions follow as varargs.
				ActivePlayer ap = (ActivePlayer) t[1];
				if((boolean)t[0]) 
					selectedPlayersMap.put(ap, Utils.equals(ap.getPosition().getType(),com.raltanix.bearing.Type.OL));
				else
					selectedPlayersMap.remove(ap);
			}
		}, Loc.C, Loc.RG, Loc.LG, Loc.RT, Loc.LT);
		
		super.getContentTable().add(schemePlayers).left().padTop(10).colspan(4);
		super.getContentTable().add(info).padRight(15).colspan(1).row();
		super.getContentTable().add(playerTable).pad(5,30,0,30).colspan(5).row();
		super.getContentTable().add(divider).expand().fill().minHeight(2).maxHeight(2).padRight(10).padLeft(10).colspan(5).row();
		super.getContentTable().add(pullPlayersLbl).left().padTop(10).colspan(4).row();
		// getPullTable must run after runDirBox exists, since it reads the direction through
		// getPullGuard and adds a listener to the box.
		super.getContentTable().add(getPullTable()).pad(5,30,0,30).colspan(5).row();
		super.getContentTable().add(pullDivider).expand().fill().minHeight(2).maxHeight(2).padRight(10).padLeft(10).colspan(5).row();
		super.getContentTable().add(powerSchemeParameters).left().colspan(5).row();
		info.setVisible(false);
		
		runDirTable.add(runDirectionLbl);
		runDirTable.add(runDirBox);
		super.getContentTable().left().add(runDirTable).expand().fill();
		advBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				setupAdvancedTable();
				refresh();
			}
		});
		super.getContentTable().add(advArea).colspan(5).row();
		super.getContentTable().add(playerDivider).expand().fill().minHeight(5).maxHeight(5).minWidth(Global.ui.getCamera().viewportWidth * 0.40f).padRight(10).padLeft(10).colspan(5).row();
		buttonTable.add(cancelBtn).width(Math.max(cancelBtn.getWidth(), setBtn.getWidth())).colspan(5);
		buttonTable.add(setBtn).width(Math.max(cancelBtn.getWidth(), setBtn.getWidth())).colspan(5).row();
		super.getContentTable().add(buttonTable).expand().fill().colspan(5).row();
		cancelBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// remove also resets the editor's player colors through PlayEditorWizardDialog;
				// the wizard was only hidden, so showing it restores it.
				remove();
				if(Utils.nonNull(playEditorWizard))
					playEditorWizard.show(CoachBucket.getStage());
			}
		});
		setBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The map is built after removal but from the selections the dialog still holds,
				// so it reflects the state when Finish was pressed.
				remove();
				new OverwriteWarning(editor, createAssignmentMap(), Global.manager.getScenarioManager().getWorkPlay(), 
						GROUP_NAME, PowerScheme.this, getFinalizer(), playEditorWizard);
			}
		});
		super.finish();
	}

	private Table getPullTable() {
		Table pullTbl = new Table();
		// Every offensive player is listed, sorted by position, so any of them can be marked as a
		// puller.
		ArrayList2<ActivePlayer> activePlayers = Global.manager.postSnapMng.getPlayers(DirID.Offense, new ArrayList2<>());
		activePlayers.simpleSort(new PositionSorter<ActivePlayer>());
		// The pull candidate is the guard on the far side of the run. It is checked here for the default O_PS direction; a later choice in
		// runDirBox that moves the run to the other side moves the check to the other guard.
		// Toggles need no extra handling because pullList is filled directly.
		final BiMap<ActivePlayer, CheckBox> pullBoxes = super.setPlayers(null, null, 11, pullTbl, DirID.Offense, pullList, false, null, new Consumer2<Object[]>() {
			@Override
			public void accept(Object[] t) {}
		}, getPullGuard());
		// The listener keeps the previous pull guard in its own field. If a direction change moves
		// it from RG to LG, the RG box is unchecked and the LG box checked. When the guard stays
		// the same, nothing changes, so manual checks survive.
		runDirBox.addListener(new ChangeListener() {
			private Loc guard = getPullGuard();
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Loc next = getPullGuard();
				for(Map.Entry<ActivePlayer, CheckBox> p : pullBoxes.entrySet())
					if(next != guard && (p.getKey().getPosition() == guard || p.getKey().getPosition() == next))
						p.getValue().setChecked(p.getKey().getPosition() == next);
				guard = next;
			}
		});
		return pullTbl;
	}

	/** The guard on the far side of the run: LG when the run goes right, RG otherwise. */
	private Loc getPullGuard() {
		return Location.isSameDirection(getRunDirection(), DirID.Right) ? Loc.LG : Loc.RG;
	}
	
	/**
	 * advBtn's checked state drives the area: when checked, the button is relabelled and
	 * advancedTlb is shown; when unchecked, both advanced tables are taken off their parents and
	 * advArea is emptied.
	 */
	private void setupAdvancedTable() {
		if(advBtn.isChecked()) {
			advBtn.setText("Less Options");
			advArea.reset();
			advArea.add(advancedTlb).row();
		} 
		else { 
			advBtn.setText("More Options");
			advancedTlb.remove();
			advancedTlbFS.remove();
			advArea.reset();
		}
		
		
	}

	/**
	 * Builds one assignment list per selected player, keyed by position. Backs (type B) get a run,
	 * the QB a handoff when a back is selected, everyone else blocks. Only players in
	 * selectedPlayersMap are included; an empty selection yields an empty map.
	 */
	private HashMap2<Loc, ArrayList2<Assignment>> createAssignmentMap() {
		HashMap2<Loc, ArrayList2<Assignment>> map = new HashMap2<>();
		
		for(Map.Entry<ActivePlayer, Boolean> p: selectedPlayersMap.entrySet()) {
			ArrayList2<Assignment> assignments = new ArrayList2<>();
			// Each selected player gets a fresh list, and the entry is stored even when it stays
			// empty, as for a QB with no back selected.
			if(p.getKey().getPosition().getType() == com.raltanix.bearing.Type.B) 
				assignments.add(createRunAssignment(p.getKey()));
			else if(p.getKey().getPosition().getType() == com.raltanix.bearing.Type.QB) {
				if(Utils.nonNull(getHandOffRecipient()))
					assignments.add(createHandoffAssignment(p.getKey()));
			}
			else {
				assignments.add(createPowerBlockingAssignment(p.getKey()));
				// A non-pulling player uncovered toward the side opposite the run gets a man
				// block. A guard ends with [power block, man block on LB]. The center's power
				// block, just added last, is dropped, so he ends with [man block on DL].
				if(!Location.isPlayerCovered(p.getKey(), runDirBox.getSelected().getOpposite()) && !pullList.contains(p.getKey())) {
					if(p.getKey().getPosition() == Loc.C) assignments.remove(assignments.size() - 1);
					assignments.add(createManUncoveredBlockingAssignment(p.getKey()));
				}
			}
			map.put(p.getKey().getPosition(), assignments);
		}
		
		return map;
	}
	
	private Blocking createManUncoveredBlockingAssignment(ActivePlayer ap) {
		// LB is the target type for every uncovered player but the center, who takes DL; the
		// direction is opposite the selected run direction.
		com.raltanix.bearing.Type blocktype = com.raltanix.bearing.Type.LB;
		if(ap.getPosition() == Loc.C) blocktype = com.raltanix.bearing.Type.DL;
		return new Blocking(Blocking.Block_Type_Code.Run, runDirBox.getSelected().getOpposite(), Blocking.Man_Origin.ACTOR, 0, blocktype, Blocking.DBL_Type_Team_Code.Play_Side_Only, Blocking.DBL_Team_Proximity_Code.COVERED, Global.manager.getScenarioManager().getWorkPlay().getUID());
	}

	private Blocking createPowerBlockingAssignment(ActivePlayer ap) {
		// Pullers block toward the run direction with FID.END as target; everyone else run-blocks
		// toward the opposite of the run direction.
		if(pullList.contains(ap)) return new Blocking(getRunDirection(), FID.END, null, Global.manager.getScenarioManager().getWorkPlay().getUID());
		else return new Blocking(Blocking.Block_Type_Code.Run, getRunDirection().getOpposite(), Global.manager.getScenarioManager().getWorkPlay().getUID());
	}

	private Run createRunAssignment(ActivePlayer ap) {
		// Starts from the player's own spot; a QB keeps it, which the handoff wraps, while any
		// other player is sent to the A gap on the run side.
		PlayerPoint location = ap.getLocation(new PlayerPoint());
		if(ap.getPosition().getType() != com.raltanix.bearing.Type.QB)
			location = Location.convertFIDtoLoc(FID.A, Location.getDirection(getRunDirection())).getLocation(new PlayerPoint());
		return new Run(ap.getSide(), Run.RunType.RUN, new Conx(ap.getPosition(), location, Global.manager.getScenarioManager().getWorkingScheme().getUID()), Global.manager.getScenarioManager().getWorkPlay().getUID());
	}

	private Transfer createHandoffAssignment(ActivePlayer ap) {
		// Returns the first back found in the selection, in map iteration order, so with several
		// backs the recipient is not fixed. Callers only use this when a back is selected.
		ActivePlayer b = getHandOffRecipient();
		// The handoff wraps the QB's run at his own spot and passes to the recipient's position,
		// in front.
		return new Transfer(createRunAssignment(ap), b.getPosition(), Transfer.HandoffLocation.Front, Global.manager.getScenarioManager().getWorkPlay().getUID());
	}

	/**
	 * Returns null when no back is selected, which is how createAssignmentMap decides whether the
	 * QB gets a handoff.
	 */
	private ActivePlayer getHandOffRecipient() {
		for(Map.Entry<ActivePlayer, Boolean> p : selectedPlayersMap.entrySet()) 
			if(p.getKey().getPosition().getType() == com.raltanix.bearing.Type.B)
				return p.getKey();
		return null;

	}

	public DirID getRunDirection() {
		return runDirBox.getSelected();
	}
	
	/**
	 * When run, and only if the editor's assignment tool box exists, it resets any tool box
	 * editor, clears the global user, disposes the editor and sends the tool box home.
	 */
	private Processor getFinalizer() {
		return new Processor() {
			@Override
			public void process() {
				AssignmentToolBox atb = editor.getToolBox().getAssignmentToolBox();
			    if(Utils.nonNull(atb)) {
			    	ToolBoxEditor tbe = atb.getToolBoxEditor();
			    	if(Utils.nonNull(tbe))
			    		tbe.reset();
					Global.setUser(null);
			    	atb.disposeToolBoxEditor();
			    	editor.getToolBox().goHome();
			    }
			}
		};
	}
	
}
