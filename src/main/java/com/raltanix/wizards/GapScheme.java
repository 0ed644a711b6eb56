/*
 * Builds a pass-protection setup dialog: the user picks offensive players and sets the slide
 * direction and options, and the dialog turns this into per-position blocking assignments. Each
 * pick or unpick from the base player selector runs a callback. It records in selectedPlayersMap
 * whether the player blocks as core (offensive linemen start as core), and it adds or removes a
 * ScanRow for every non-lineman. In full-slide mode the scan rows are hidden and every player gets
 * a slide-direction gap block. Otherwise core players get a core PassBlocking and the others get
 * scan-and-release blocking built from their ScanRow. Finish builds a Loc-to-assignments map and
 * hands it to OverwriteWarning with a finalizer that resets the tool box.
 */
package com.raltanix.wizards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.Blocking.Block_Type_Code;
import com.raltanix.assignment.PassBlocking;
import com.raltanix.assignment.PassBlockingShared;
import com.raltanix.assignment.PassBlockingShared.ScanArea;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.Run.RunType;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Position;
import com.raltanix.bearing.Type;
import com.raltanix.enums.SubModeType;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.toolBox.AssignmentToolBox;
import com.raltanix.toolBox.ToolBoxEditor;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.util.Collections;
import java.util.Map.Entry;
import java.util.UUID;

/**
 * The Widget that allows the user to select which players
 * should guard a gap
 */
public class GapScheme extends PlayEditorWizardDialog{

	public static final String GROUP_NAME = "Pass Protection";
	
	/**
	 * Holds the visible ScanRow widgets; drawRows clears it and refills it from scanRows whenever
	 * the selection or the full-slide mode changes.
	 */
	private Table scanRowsTbl = new Table();
	
	private Table playerTable = new Table();
	//Selected players
	private ArrayList2<ActivePlayer> selectedPlayers = new ArrayList2<ActivePlayer>();
	//Wither they are cores or not
	private HashMap2<ActivePlayer, Boolean> selectedPlayersMap = new HashMap2<ActivePlayer, Boolean>();
	
	/**
	 * One row per selected non-lineman, keyed by player; createScanPassBlockingAssignment looks a
	 * player's scan settings up here.
	 */
	private HashMap2<ActivePlayer, ScanRow> scanRows = new HashMap2<ActivePlayer, ScanRow>();
	
	/**
	 * A fresh id from Global.getUID for each dialog instance.
	 */
	public final UUID ASSIGNMENT_ID = Global.getUID();
	
	private PlayEditor2 editor;
	private PlayEditorWizard playEditorWizard;
	
	private TextButton cancelBtn;
	private TextButton setBtn;
	private Table advArea;
	
	private TutorialButton info;
	private TextButton advBtn;
	
	/**
	 * Two alternative advanced panels: advancedTlb holds the readjustment and flipping options
	 * used by core blocking, and advancedTlbFS holds the end-man tracking option used only in
	 * full-slide mode.
	 */
	private Table advancedTlb;
	private Table advancedTlbFS;
	
	private CheckBox isFullSlide;
	private CheckBox readjustment;
	private CheckBox slideFlipping;
	private CheckBox trackEMOL;
	
	private SelectBox<DirID> slideDirBox;
	
	private ScrollPane scroller;
	
	public static final String IS_SLIDE_SIDE_TITLE = "Full Slide Protection";
	public static final String IS_SLIDE_SIDE_DESCRIPTION = "Sets the protection to be a full slide protection. Every player in the protection will be responsible for there slide side gap.";
	
	public static final String RE_ADJUSTMENT_TITLE = "Post-Snap Re-adjustment";
	public static final String RE_ADJUSTMENT_DESCRIPTION = "The players in the protection will dynamically re-adjust the protection to the defensive pressure post-snap.";
	
	public static final String SlIDE_FLIPPING_TITLE = "Pre-Snap Slide Flipping";
	public static final String SlIDE_FLIPPING_DESCRIPTION = "The players are able to flip the slide direction of the protection if a defensive threat is perceived on the non-slide side pre-snap.";
	
	public static final String SlIDE_DIRECTION_DESCRIPTION = "This sets the slide direction of the pass protection";
	
	public GapScheme(PlayEditor2 editorParam, PlayEditorWizard playEditorWiz){
		super(editorParam, SubModeType.Coverage_Scheme_Wizard,"Pass Protection Wizard",GROUP_NAME, playEditorWiz);
		this.editor = editorParam;
		this.playEditorWizard = playEditorWiz;
		
		
		cancelBtn = ActorCreator.TextButton("Cancel", Font.Regular_Bold,"Closes the window, no changes will occur.");
		setBtn = ActorCreator.TextButton("Finish", Font.Regular_Bold, "Sets up the pass protection.");
		Table topDivider = new Table();
		Table bottomDivider = new Table();
		Table spacer = new Table();
		scanRowsTbl = new Table();
		Table slideDirRow = new Table();
		Table fullSlideRow = new Table();
		Table buttonRow = new Table();
		advArea = new Table();
		
		
		info = new TutorialButton();
		info.setMessage("Q: What is the difference between girl spaghetti and man spaghetti? \n\n\n A: Meatballs.");
		
		advBtn = ActorCreator.TextButton("More Options", Font.Regular_Bold, "Displays advanced options");
		advancedTlb = new Table();
		advancedTlbFS = new Table();
		
		
		topDivider.setBackground(Helper.getDrawble(Color.BLACK));
		bottomDivider.setBackground(Helper.getDrawble(Color.BLACK));
		spacer.setBackground(Helper.getDrawble(Color.BLACK));
		
		
		Label playersLbl = ActorCreator.Label("Players in the Pass Protection:", Font.Regular_Bold);
		Label paramsLbl = ActorCreator.Label("Pass Protection Parameters:", Font.Regular_Bold);
		Label slideDirLbl = ActorCreator.Label("Slide Direction:", Font.Regular_Bold);
		
		isFullSlide = ActorCreator.CheckBox(IS_SLIDE_SIDE_TITLE, Font.Regular, IS_SLIDE_SIDE_DESCRIPTION);
		readjustment = ActorCreator.CheckBox(RE_ADJUSTMENT_TITLE, Font.Regular, RE_ADJUSTMENT_DESCRIPTION);
		slideFlipping = ActorCreator.CheckBox(SlIDE_FLIPPING_TITLE, Font.Regular, SlIDE_FLIPPING_DESCRIPTION);
		
		trackEMOL = ActorCreator.CheckBox("Track the end man on line of scrimmage", Font.Regular, 
				"This tells the last man in the slide protection away from the call to track the end man on the line of scrimmage. "
				+ "In other words the last man in the slide protection will be locked on to the last defensive player so long as no one is in his side gap.");
		
		// Readjustment, flipping and end-man tracking start enabled, while full slide starts off,
		// so a fresh dialog produces scan/core blocking.
		readjustment.setChecked(true);
		slideFlipping.setChecked(true);
		
		trackEMOL.setChecked(true);
		
		advancedTlb.add(readjustment).left();
		advancedTlb.add(slideFlipping).left().row();
		advancedTlbFS.add(trackEMOL).left().row();
		
		slideDirBox = ActorCreator.SelectBox(Font.Regular, SlIDE_DIRECTION_DESCRIPTION, "Slide Direction:");
		// libGDX SelectBox selects the first item when items are set, so the slide direction
		// starts as Right unless the user changes it.
		slideDirBox.setItems(new DirID[]{DirID.Right, DirID.Left, DirID.Field, DirID.Boundary, DirID.O_PS, DirID.O_BS});
		
		
		//Normal setup of player selecting area
		super.setPlayers(11, 
				playerTable, 
				DirID.Offense, 
				selectedPlayers, 
				false, 
				null, 
				new Consumer2<Object[]>(){
					// The selector passes {selected flag, player}. On selection, linemen are
					// stored as core (true) and everyone else as scan (false); on deselection both
					// the row and the map entry are dropped, so the player gets no assignment.
					@Override
					public void accept(Object[] values) {
						ActivePlayer player = (ActivePlayer) values[1];
						if ((boolean) values[0]){
							addRow(player);
							selectedPlayersMap.put(player, Utils.equals(player.getPosition().getType(), Type.OL));
						}
						else{
							removeRow(player);
							selectedPlayersMap.remove(player);
						}
					}
				},
				Loc.C, Loc.RG, Loc.LG, Loc.RT, Loc.LT
				
				);
		// The content table is laid out on five columns: the label spans four and the tutorial
		// button takes the fifth, and every later full-width row uses colspan 5.
		super.getContentTable().add(playersLbl).left().padTop(10).colspan(4);
			super.getContentTable().add(info).padRight(15).colspan(1).row();
		super.getContentTable().add(playerTable).pad(5, 30, 0, 30).colspan(5).row();
		
		
		super.getContentTable().add(topDivider).expand().fill().minHeight(2).maxHeight(2).padRight(10).padLeft(10).colspan(5).row();
		super.getContentTable().add(paramsLbl).left().colspan(5).row();
		info.setVisible(false);
		
		fullSlideRow.add(isFullSlide);
		super.getContentTable().add(fullSlideRow).left().expand().fill();
		
		slideDirRow.add(slideDirLbl);
		slideDirRow.add(slideDirBox);
		super.getContentTable().left().add(slideDirRow).expand().fill();
		super.getContentTable().left().add(advBtn).left().row();
		
		
		
		// The button's checked state flips on each click, and setupAdvancedTable reads it to show
		// or hide the advanced options.
		advBtn.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				setupAdvancedTable();
				refresh();
			}
		});
		// Toggling full slide must redraw the scan rows, since they are hidden in full-slide mode,
		// and must swap which advanced panel is shown.
		isFullSlide.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				GapScheme.this.drawRows();
				setupAdvancedTable();
				refresh();
			}
			
		});
		


		super.getContentTable().add(advArea).colspan(5).row();
		
		

		super.getContentTable().add(bottomDivider).expand().fill().minHeight(5).maxHeight(5).minWidth(Global.ui.getCamera().viewportWidth * .4f).padRight(10).padLeft(10).colspan(5).row();
		//PAss Blocking Specific
		
		scroller = new ScrollPane(scanRowsTbl,MentalRep.skin);
		
		scroller.setSmoothScrolling(true);
		scroller.setScrollbarsOnTop(true);
		// Horizontal scrolling is off and vertical is on, so a long list of scan rows scrolls
		// within the 190-pixel max height set below.
		scroller.setScrollingDisabled(true,false);
		scroller.setFadeScrollBars(false);
		scroller.addListener(new ClickListener(){

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				// Takes scroll focus whenever the pointer enters, so the mouse wheel scrolls the
				// rows without a click first.
				if (!Utils.equals(scroller.getStage().getScrollFocus(), scroller)){
					scroller.getStage().setScrollFocus(scroller);
				}
			}
			
		});
		
		super.getContentTable().add(scroller).maxHeight(190).expand().fill().colspan(5).row();
		
		// Both buttons get the wider of the two widths so they appear the same size.
		buttonRow.add(setBtn).width(Math.max(cancelBtn.getWidth(), setBtn.getWidth())).colspan(5);
		buttonRow.add(cancelBtn).width(Math.max(cancelBtn.getWidth(), setBtn.getWidth())).colspan(5).row();
		super.getContentTable().add(buttonRow).expand().fill().colspan(5).row();
		//PAss blocking rows end

		
		cancelBtn.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				GapScheme.this.remove();
			}
		});
		
		// The map is built from the checkbox and select-box states, which stay readable after the
		// dialog is removed. OverwriteWarning receives the map and the finalizer, which tears down
		// the tool-box editor.
		setBtn.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				GapScheme.this.remove();
				HashMap2<Loc, ArrayList2<Assignment>> assignmentMap = createAssignmentMap();
				
				new OverwriteWarning(editor, assignmentMap, Global.manager.getScenarioManager().getWorkPlay(), GROUP_NAME, GapScheme.this, getFinalizer(), playEditorWizard);
			}
		});
		super.finish();

	}
	

	/**
	 * Rebuilds the advanced area from scratch each time. When shown, it picks the full-slide panel
	 * or the normal one from the current checkbox. When hidden, both panels are detached from
	 * their parent before the area is reset.
	 */
	private void setupAdvancedTable(){
		if(advBtn.isChecked()){
			advBtn.setText("Less Options");
			advArea.reset();
			if(!isFullSlide.isChecked()){
				advArea.add(advancedTlb).row();
			}
			else{
				advArea.add(advancedTlbFS).row();
			}
		}
		else{
			advBtn.setText("More Options");
			advancedTlb.remove();
			advancedTlbFS.remove();
			advArea.reset();
		}
	}
	
	
	/**
	 * Produces one list per selected player's position. Without full slide, a true map value
	 * (lineman, or a back set to stay in protection) gives a core PassBlocking and false gives a
	 * scan PassBlocking. With full slide, each player gets a gap block toward the slide direction.
	 * The player whose position matches the computed end man also gets a second, tracking block.
	 */
	private HashMap2<Loc, ArrayList2<Assignment>> createAssignmentMap(){
		HashMap2<Loc, ArrayList2<Assignment>> assignmentMap = new HashMap2<Loc, ArrayList2<Assignment>>();
		
		// The end man is computed only when both full slide and tracking are on, so it is null in
		// every other case.
		ActivePlayer emol = isFullSlide.isChecked() && trackEMOL.isChecked() ? getEMOL() : null;
		
		for (Entry<ActivePlayer, Boolean> ent : selectedPlayersMap.entrySet()){
			//A list, since in a full slide the end man also gets a tracking assignment
			ArrayList2<Assignment> listOfOne = new ArrayList2<Assignment>();
			
			if (!isFullSlide.isChecked()){
				if (ent.getValue()){
					listOfOne.add(createCorePassBlockingAssignment());
					assignmentMap.put(ent.getKey().getPosition(), listOfOne);
				}
				else{
					listOfOne.add(createScanPassBlockingAssignment(ent.getKey()));
					assignmentMap.put(ent.getKey().getPosition(), listOfOne);
				}
			}
			
			else{
				listOfOne.add(createGapBlockingAssignment());
				if (trackEMOL.isChecked() && Utils.nonNull(emol) && Utils.equals(ent.getKey().getPosition(), emol.getPosition())){
					listOfOne.add(createTrackAssignment());
				}
				assignmentMap.put(ent.getKey().getPosition(), listOfOne);
			}
		
		}
		
		return assignmentMap;
	}
	
	/**
	 * Sorts a copy of the selected players with a DistanceSorter anchored at the slide-side
	 * boundary point for the current slide direction, and takes the first as the end man. Returns
	 * null when nothing is selected, which suppresses the tracking block.
	 */
	private ActivePlayer getEMOL(){
		ArrayList2<ActivePlayer> players = new ArrayList2<ActivePlayer>(selectedPlayersMap.keySet());
		if (players.isEmpty()){
			return null;
		}
		Collections.sort(players, new DistanceSorter(PassBlockingShared.getSlideSideBoundary(getSlideDirection()),false,true, false));
		return players.get(0);
	}
	
	/**
	 * Pass block aimed opposite the slide direction, targeting a defensive lineman from the box
	 * with no double team, tied to the work play's UID.
	 */
	private Blocking createTrackAssignment(){
		return new Blocking(Block_Type_Code.Pass, getSlideDirection().getOpposite(), Blocking.Man_Origin.BOX, 0, 
				Type.DL, 
				Blocking.DBL_Type_Team_Code.NO_DOUBLE_TEAM, 
				Blocking.DBL_Team_Proximity_Code.NO_DOUBLE_TEAM, 
				Global.manager.getScenarioManager().getWorkPlay().getUID()
		);
	}
	
	private Blocking createGapBlockingAssignment(){
		return new Blocking(Block_Type_Code.Pass, getSlideDirection(), Global.manager.getScenarioManager().getWorkPlay().getUID());
	}
	
	
	/**
	 * Core blocking takes its slide direction, post-snap readjustment and pre-snap flipping from
	 * the dialog's current controls.
	 */
	private PassBlocking createCorePassBlockingAssignment(){
		PassBlocking pb = new PassBlocking(getSlideDirection(), isPostSnapRe(), Global.manager.getScenarioManager().getWorkPlay().getUID());
		pb.setPreSnapFlipping(isPreFlipping());
		return pb;
	}
	
	/**
	 * Depends on a ScanRow existing for the player, which addRow creates for every non-lineman
	 * selection. The release route is a single point five yards sideways from the player's
	 * pre-snap spot. The sign is flipped by whether Location.isToDir(ball, player, 1) holds, e.g.
	 * true gives an offset of -5 and false gives +5.
	 */
	private PassBlocking createScanPassBlockingAssignment(ActivePlayer player){
		ScanRow row = scanRows.get(player);
		int mult = Location.isToDir(Loc.Ball.getLocation(new PlayerPoint()), player.getLocation(new PlayerPoint()), 1) ? -1 : 1;
		// The route point references the working scheme's UID, while the Run and the PassBlocking
		// use the work play's UID.
		Conx routePoint = new Conx(player.getPosition(), player.getLocation(new PlayerPoint()).getXByXToPlayerYrd(mult * 5, 0, new PlayerPoint()), Global.manager.getScenarioManager().getWorkingScheme().getUID());
		routePoint.setPreSnapReference(true);
		Run scanRun = new Run(DirID.Offense, RunType.ROUTE, routePoint, Global.manager.getScenarioManager().getWorkPlay().getUID());
		
		return new PassBlocking(row.getScanArea(), getSlideDirection(), row.getScanTime(), scanRun, Global.manager.getScenarioManager().getWorkPlay().getUID());
	}
	
	public DirID getSlideDirection(){
		return slideDirBox.getSelected();	
	}
	
	public boolean isPostSnapRe(){
		return readjustment.isChecked();
	}
	
	public boolean isPreFlipping(){
		return slideFlipping.isChecked();
	}
	
	
	/**
	 * Redraws only the scan rows and then repacks and re-lays out both the content table and the
	 * dialog, so its size follows the number of rows. In full-slide mode the table is left empty.
	 */
	private void drawRows(){
		scanRowsTbl.clear();
		if (!isFullSlide.isChecked()){
			for (ScanRow row : scanRows.values()){
				scanRowsTbl.add(row).fill().expand().row();
			}
		}
		getContentTable().pack();
		getContentTable().layout();
		validate();
		layout();
		pack();
	}
	
	/**
	 * Runs only when an assignment tool box exists. It resets the tool-box editor if there is one,
	 * clears the global user, disposes the editor and returns the tool box to its home view.
	 */
	private Processor getFinalizer(){
		return new Processor(){

			@Override
			public void process() {
				final AssignmentToolBox assignmentToolBox = editor.getToolBox().getAssignmentToolBox();
				if (Utils.nonNull(assignmentToolBox))
				{
					ToolBoxEditor toolBoxEditor = assignmentToolBox.getToolBoxEditor();
					if (Utils.nonNull(toolBoxEditor))
					{
						toolBoxEditor.reset();
					}
					Global.setUser(null);
					assignmentToolBox.disposeToolBoxEditor();
					editor.getToolBox().goHome();
				}
			}
			
		};
	}
	
	
	/**
	 * Linemen never get a row, because they always block as core. The containsKey check keeps a
	 * second selection of the same player from replacing an existing row and losing its settings.
	 */
	private void addRow(ActivePlayer player){
		if(!scanRows.containsKey(player) && !Utils.equals(player.getPosition().getType(), Type.OL)){
			scanRows.put(player, new ScanRow(player));
		}
		
		drawRows();
	}
	
	/**
	 * Removes every row whose player has the same position as the given player, matching by
	 * position rather than by map key, then redraws.
	 */
	private void removeRow(ActivePlayer player){
		scanRows.removeValueIf(new Predicate2<ScanRow>(){

			@Override
			public boolean test(ScanRow val) {
				return Utils.equals(val.getPlayer().getPosition(), player.getPosition());
			}
			
		});
		
		drawRows();
	}
	
	/**
	 * One player's scan-and-release settings: scan area, scan time, and a stay-in-protection
	 * switch that turns the player into a core blocker.
	 */
	private class ScanRow extends Table{
		
		
		private final ActivePlayer player;
		private Table base;
		private Table buffer1;
		
		private Table scanTimeTbl;
		private Table scanAreaTbl;
		
		private Label titleLbl;
		
		private Label scanAreaLbl;
		private SelectBox<ScanArea> scanAreaBox;
		
		private Label scanTimeLbl;
		private SelectBox<SelectBoxItem<Long>> scanTimeBox;
		private CheckBox stayProtection;
		
		
		public ScanRow(ActivePlayer player){
			this.player = player;
			
			base = new Table();
			base.setBackground(Helper.getDrawble(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR));
			buffer1 = new Table(); 
			scanTimeTbl = new Table();
			scanAreaTbl  = new Table();
			titleLbl = ActorCreator.Label(
					this.player.getHumanName() + "'s Scan and Release Parameters:",
					Font.Regular_Bold
			);
			
			scanAreaLbl = ActorCreator.Label("Scan Area: ", Font.Regular_Bold);
			scanAreaBox = ActorCreator.SelectBox(Font.Regular, "The general area the player will look to for unblocked defenders or to help before releasing into his route.",  "Scan Area");
			
			scanTimeLbl = ActorCreator.Label("Scan Time: ", Font.Regular_Bold);
			scanTimeBox = ActorCreator.SelectBox(Font.Regular, "The time the play will spend scanning before releasing into his route.", "Scan Area");
			// Scan-time choices map labels to Long values 1500, 2500 and 3500, which getScanTime
			// returns as is for the PassBlocking constructor.
			scanTimeBox.setItems(
					new SelectBoxItem<Long>("Short", 1500l),
					new SelectBoxItem<Long>("Normal", 2500l),
					new SelectBoxItem<Long>("Long", 3500l)
			);
			
			scanAreaBox.setItems(PassBlockingShared.ScanArea.values());
			
			
			stayProtection = ActorCreator.CheckBox("Stay in protection", Font.Regular, "This will tell the player to stay in the pass protection until the end of the play");
			// Writes straight into the outer selectedPlayersMap, so checking this makes
			// createAssignmentMap give the player core blocking. It also greys out the scan
			// controls, which no longer apply.
			stayProtection.addListener(new ChangeListener(){

				@Override
				public void changed(ChangeEvent event, Actor actor) {
					selectedPlayersMap.put(getPlayer(), stayProtection.isChecked());
					deactivate(stayProtection.isChecked());
				}
				
			});
			
			base.add(titleLbl).colspan(5).left().row();
			base.add(stayProtection).expand().fill();
			
			scanAreaTbl.add(scanAreaLbl).padLeft(20).left();
			scanAreaTbl.add(scanAreaBox).left();
			base.add(scanAreaTbl).expand().fill();
			
			scanTimeTbl.add(scanTimeLbl);
			scanTimeTbl.add(scanTimeBox);
			base.add(scanTimeTbl).padLeft(30).expand().fill().row();
			
			buffer1.setBackground(Helper.getDrawble(Color.BLACK));
			buffer1.setHeight(5);
			super.add(base).expand().fill().pad(10).row();
			super.add(buffer1).expand().fill().padRight(10).padLeft(10).minHeight(2).colspan(5).row();
		}
		
		
		public ActivePlayer getPlayer(){
			return player;
		}
		
		public void deactivate(boolean disable){
			Helper.deactivate(disable, scanAreaBox, scanTimeBox, scanAreaLbl, scanTimeLbl);
		}
		
		
		public ScanArea getScanArea(){
			return scanAreaBox.getSelected();
		}
		
		public Long getScanTime(){
			return scanTimeBox.getSelected().getItem();
		}
		
		/**
		 * Two rows are equal when their players hold the same position, and a row also equals a
		 * Position object with that position.
		 */
		@Override
		public boolean equals(Object o){
			if (o instanceof ScanRow){
				return Utils.equals(((ScanRow)o).getPlayer().getPosition(), getPlayer().getPosition());
			}else if (o instanceof Position){
				return Utils.equals(((Position)o).getPosition(), getPlayer().getPosition());
			}
			return false;
		}
	}
	
	
	

}
