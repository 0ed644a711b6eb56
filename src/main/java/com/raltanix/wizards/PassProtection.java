/*
 * Builds a dialog where the user picks offensive players for a pass-protection gap scheme, sets
 * the slide direction and options, and turns those choices into blocking assignments keyed by
 * position. The player table calls back into this dialog on each select or deselect. The callback
 * fills selectedPlayersMap, whose Boolean marks a player as a core blocker, and it adds a ScanRow
 * editor to the scroll pane for each non-OL player. Checkbox and button listeners redraw the rows
 * and the advanced options area. Finish reads every widget at click time through
 * createAssignmentMap and passes the result, together with a finalizer, to OverwriteWarning.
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
import com.raltanix.assignment.PassBlocking;
import com.raltanix.assignment.PassBlockingShared;
import com.raltanix.assignment.Run;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Position;
import com.raltanix.buckets.CoachBucket;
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
import java.util.Map;

/**
 * The constructor builds and wires the whole layout, and the widget fields are read later when the
 * assignments are built.
 */
public class PassProtection extends PlayEditorWizardDialog {
	
	
	/**Strings*/
	public static final String GROUP_NAME = "Gap Scheme";
	public static final String IS_SLIDE_SIDE_TITLE = "Full Slide Protection";
	public static final String IS_SLIDE_SIDE_DESCRIPTION = "Sets the protection to be a full slide protection. " +
			"Every player in the protection will be responsible for there slide side gap.";
	public static final String RE_ADJUSTMENT_TITLE = "Post-Snap Re-adjustment";
	public static final String RE_ADJUSTMENT_DESCRIPTION = "The players in the protection will dynamically re-adjust " +
			"the protection to the defensive pressure post-snap.";
	public static final String SlIDE_FLIPPING_TITLE = "Pre-Snap Slide Flipping";
	public static final String SlIDE_DIRECTION_DESCRIPTION = "This sets the slide direction of the pass protection";
	public static final String SlIDE_FLIPPING_DESCRIPTION = "The players are able to flip the slide direction of the" +
			" protection if a defensive threat is perceived on the non-slide side pre-snap.";
	/**Tables*/
	private Table scanRowsTbl = new Table();
	private Table playerTable = new Table();
	/**Players*/
	private ArrayList2<ActivePlayer> selectedPlayers = new ArrayList2<ActivePlayer>();
	
	/**
	 * The key set holds exactly the selected players. The value is true for a core pass blocker
	 * and false for a scan-and-release player. It starts as "is OL" and is changed by a ScanRow's
	 * Stay in protection box.
	 */
	private HashMap2<ActivePlayer, Boolean> selectedPlayersMap = new HashMap2<ActivePlayer, Boolean>();
	
	/**
	 * Holds only non-OL players, because addRow skips OL players. So every false entry in
	 * selectedPlayersMap has a row here.
	 */
	private HashMap2<ActivePlayer, ScanRow> scanRows = new HashMap2<ActivePlayer, ScanRow>();
	/**Editor*/
	private PlayEditor2 editor;
	private PlayEditorWizard playEditorWizard;
	/**Buttons*/
	private TextButton cancelBtn;
	private TextButton setBtn;
	/*Advanced Capabilities**/
	private Table advArea;
	private TutorialButton info;
	private TextButton advBtn;
	private Table advancedTlb;
	private Table advancedTlbFS;
	/*Check boxes*/
	private CheckBox isFullSlide;
	private CheckBox readjustment;
	private CheckBox slideFlipping;
	private CheckBox trackEMOL;
	/*Select boxes*/
	private SelectBox<DirID> slideDirBox;
	/*Scroller*/
	private ScrollPane scroller;


	public PassProtection(PlayEditor2 editor, PlayEditorWizard playEditorWizard) {
		super(editor, SubModeType.Pass_Protection_Wizard, "Gap Scheme Wizard", "Gap Scheme", playEditorWizard);
		this.editor = editor;
		this.playEditorWizard = playEditorWizard;
		// When a wizard is supplied, the button reads "Back" and its listener reopens that wizard;
		// otherwise it only closes this dialog.
		cancelBtn = ActorCreator.TextButton( Utils.nonNull(this.playEditorWizard) ? "Back" : "Cancel",Font.Regular_Bold, "Closes the window, no changes will occur.");
		setBtn = ActorCreator.TextButton( "Finish", Font.Regular_Bold, "Sets up the pass protection.");
		Table separator1 = new Table();
		Table separator2 = new Table();
		Table separator3 = new Table();
		scanRowsTbl  = new Table();
		Table slideDirTbl = new Table();
		Table fullSlideTbl = new Table();
		Table buttonTbl = new Table();
		advArea = new Table();
		info = new TutorialButton();
		info.setMessage("Q: What is the difference between male spaghetti and female spaghetti? \n\n\n A: Meatballs.");
		advBtn = ActorCreator.TextButton("More Options", Font.Regular_Bold, "Displays advanced options");
		advancedTlb = new Table();
		advancedTlbFS = new Table();
		separator1.setBackground(Helper.getDrawble(Color.BLACK));
		separator2.setBackground(Helper.getDrawble(Color.BLACK));
		separator3.setBackground(Helper.getDrawble(Color.BLACK));
		
		Label playersLbl = ActorCreator.Label("Players in the Gap Scheme:", Font.Regular_Bold);
		
		Label paramsLbl = ActorCreator.Label("Pass Protection Parameters:", Font.Regular_Bold);
		
		Label slideDirLbl = ActorCreator.Label("Slide Direction:", Font.Regular_Bold);
		
		isFullSlide = ActorCreator.CheckBox(IS_SLIDE_SIDE_TITLE, Font.Regular, IS_SLIDE_SIDE_DESCRIPTION);
		
		readjustment = ActorCreator.CheckBox(RE_ADJUSTMENT_TITLE, Font.Regular, RE_ADJUSTMENT_DESCRIPTION);
		
		slideFlipping = ActorCreator.CheckBox(SlIDE_FLIPPING_TITLE, Font.Regular, SlIDE_FLIPPING_DESCRIPTION);
		
		trackEMOL = ActorCreator.CheckBox("Track the end man on line of scrimmage", Font.Regular, "This tells the last man in the slide" +
				" protection away from the call to track the end man on the line of scrimmage. In other words the last man in the" +
				" slide protection will be locked on to the last defensive player so long as no one is in his side gap.");
		
		//Assume yes by default on these checks
		readjustment.setChecked(true);
		slideFlipping.setChecked(true);
		trackEMOL.setChecked(true);
		
		advancedTlb.add(readjustment).left();
		advancedTlb.add(slideFlipping).left().row();
		advancedTlbFS.add(trackEMOL).left().row();
		
		slideDirBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, SlIDE_DIRECTION_DESCRIPTION, "Slide Direction:");
		slideDirBox.setItems(DirID.Right, DirID.Left, DirID.Field, DirID.Boundary , DirID.O_PS, DirID.O_BS);
		
		// The callback receives the selected flag in args[0] and the player in args[1]. Selecting
		// stores the OL check as the initial core flag and may add a scan row. Deselecting drops
		// both the row and the map entry.
		super.setPlayers( 11, playerTable, DirID.Offense, selectedPlayers, false, null,
		new Consumer2<Object[]>(){
			@Override
			public void accept(Object[] args) {
				ActivePlayer player = ((ActivePlayer) args[1]);
				if( (Boolean) args[0]){
					addRow(player);
					boolean isOL = Utils.equals( player.getPosition().getType(), com.raltanix.bearing.Type.OL);
					selectedPlayersMap.put(player, isOL );
				}else{
					removeRow(player);
					selectedPlayersMap.remove(player);
				}
				
			}
		}, Loc.C, Loc.RG, Loc.LG, Loc.RT, Loc.LT
		);
		
		//Done with player selection table
		 super.getContentTable().add(playersLbl).left().padTop(10).colspan(4);
		super.getContentTable().add(info).padRight(15).colspan(1).row();
		super.getContentTable().add(playerTable).pad(5, 30, 0, 30).colspan(5).row();
		super.getContentTable().add(separator1).expand().fill().minHeight(2).maxHeight(2).padRight(10).padLeft(10).colspan(5).row();
		super.getContentTable().add(paramsLbl).left().colspan(5).row();
		
		//Slide direction
		info.setVisible(false);
		fullSlideTbl.add(isFullSlide);
		super.getContentTable().add(fullSlideTbl).left().expand().fill();
		slideDirTbl.add(slideDirLbl);
		slideDirTbl.add(slideDirBox);
		super.getContentTable().left().add(slideDirTbl).expand().fill();
		
		super.getContentTable().left().add(advBtn).left().row();
		
		// setupAdvancedTable reads the button's checked state, so each click flips between showing
		// and hiding the advanced options.
		advBtn.addListener(
				new ChangeListener(){
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						setupAdvancedTable();
						refresh();
					}
				}
				);
		
		// Toggling full slide hides or shows the scan rows through drawRows. It also swaps which
		// advanced option set is shown, since the two modes use different options.
		isFullSlide.addListener(
				new ChangeListener(){
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						drawRows();
						setupAdvancedTable();
						refresh();
					}
				}
				);
		
		
		//Advanced options
		super.getContentTable().add(advArea).colspan(5).row();
		
		//Scan rows separator
		super.getContentTable().add(separator2)
		.expand().fill().minHeight(5).maxHeight(5)
		.minWidth(Global.ui.getCamera().viewportWidth*.4f)
		.padRight(10).padLeft(10).colspan(5).row();
		
		//Scan rows
		scroller = new ScrollPane( scanRowsTbl, MentalRep.skin);
		
		scroller.setSmoothScrolling(true);
		
		scroller.setScrollbarsOnTop(true);
	
		// Horizontal scrolling is off and vertical is on, so rows keep the pane's width and only
		// stack downward.
		scroller.setScrollingDisabled(true, false);
		
		scroller.setFadeScrollBars(false);
		
		// Hovering gives the pane scroll focus, so the mouse wheel scrolls the scan rows without a
		// click first. The check skips the reassignment when the pane already has focus.
		scroller.addListener(
				new ClickListener(){
					@Override
	                public void enter(InputEvent event, float x, float y, int pointer,	Actor fromActor) {
						if( !Utils.equals(scroller.getStage().getScrollFocus(), scroller)) scroller.getStage().setScrollFocus(scroller);
	                }
				}
				);
		
		// Caps the scan row area at 190 in height, so extra rows scroll instead of growing the
		// dialog.
		super.getContentTable().add(scroller).maxHeight(190).expand().fill().colspan(5).row();
	
		//Cancel/Set
		buttonTbl.add(cancelBtn).width( Math.max(cancelBtn.getWidth(), setBtn.getWidth()) ).colspan(5);
		buttonTbl.add(setBtn).width( Math.max(cancelBtn.getWidth(), setBtn.getWidth()) ).colspan(5).row();
		super.getContentTable().add(buttonTbl).expand().fill().colspan(5).row();
		
		cancelBtn.addListener(
				new ChangeListener(){
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						remove();
						if( Utils.nonNull(PassProtection.this.playEditorWizard) ) PassProtection.this.playEditorWizard.show( CoachBucket.getStage() );
					}
				}
				);
		
		setBtn.addListener(
				new ChangeListener(){
					@Override
					public void changed(ChangeEvent event, Actor actor) {
							// The assignment map is built when the button is clicked, so it
							// reflects every checkbox, select box and scan row as they stand at
							// that moment.
							remove();
							new OverwriteWarning( 
									editor,
									createAssignmentMap(),
									Global.manager.getScenarioManager().getWorkPlay(),
									GROUP_NAME,
									PassProtection.this,
									getFinalizer(),
									PassProtection.this.playEditorWizard
									);
						}
				}
				);
		
		finish();
	}

	/**Internal methods*/
	
	private void setupAdvancedTable() {
		// The checked state means the options are expanded. reset empties advArea first so the two
		// option tables are never shown together. advancedTlb (readjustment and flipping) is used
		// for a normal slide and advancedTlbFS (track EMOL) for a full slide.
		if( advBtn.isChecked()){
			advBtn.setText("Less Options");
			advArea.reset();
			if( !isFullSlide.isChecked()){
				advArea.add(advancedTlb).row();
			}else{
				advArea.add(advancedTlbFS).row();
			}
		}else{
			advBtn.setText("More Options");
			// The child tables are removed from their parent before reset so they can be added
			// again cleanly on the next expand.
			advancedTlb.remove();
			advancedTlbFS.remove();
			advArea.reset();
		}
		
	}


	/**other*/
	
	private HashMap2<Loc,ArrayList2<Assignment>> createAssignmentMap(){
		// Each selected player gets one list keyed by its position. In a normal slide, core
		// players get a PassBlocking built from the slide options and others get a scan
		// PassBlocking from their row. In a full slide, every player gets a gap Blocking, and the
		// EMOL player also gets a track Blocking.
		HashMap2<Loc,ArrayList2<Assignment>> map = new HashMap2<Loc,ArrayList2<Assignment>>();
		final ActivePlayer emol;
		// The EMOL is only looked up when both full slide and tracking are checked; otherwise it
		// stays null and no track assignment is added.
		if( isFullSlide.isChecked() && trackEMOL.isChecked() ){
			emol = getEMOL();
		}else emol = null;
		for( Map.Entry<ActivePlayer, Boolean> entry : selectedPlayersMap.entrySet() ){
			ArrayList2<Assignment> list = new ArrayList2<Assignment>();
			if( !isFullSlide.isChecked() ){
				if( entry.getValue() ){
					// Core player
					list.add( createCorePassBlockingAssignment());
					map.put( entry.getKey().getPosition(), list);
				}else{
					//non-core player
					list.add( createScanPassBlockingAssignment( entry.getKey()));
					map.put(entry.getKey().getPosition(), list);
				}
			}else{
				list.add( createGapBlockingAssignment() );
				// The match is by position, not by object, so the track assignment goes to the
				// entry holding the same position as the player found by getEMOL.
				if( trackEMOL.isChecked() && Utils.nonNull(emol) && Utils.equals(entry.getKey().getPosition(), emol.getPosition())){
					list.add(createTrackAssignment());
				}
				map.put( entry.getKey().getPosition(), list);
			}
		}
		return map;
	}
	
	/**
	 * Copies the selected players and sorts them with DistanceSorter against the slide-side
	 * boundary that PassBlockingShared gives for the current direction. It returns the first
	 * player after that sort, or null when no player is selected.
	 */
	private ActivePlayer getEMOL(){
		ArrayList2<ActivePlayer> list = new ArrayList2<ActivePlayer>( selectedPlayersMap.keySet() );
		if( list.isEmpty() ) return null;
		Collections.sort( list, new DistanceSorter( PassBlockingShared.getSlideSideBoundary( getSlideDirection() ), false, true, false));
		return list.get(0);
	}

	/**
	 * The track block points to the opposite of the slide direction and targets type DL with box
	 * origin and no double team. The shown code does not use the zero argument.
	 */
	private Blocking createTrackAssignment() {
		return new Blocking(Blocking.Block_Type_Code.Pass, 
				getSlideDirection().getOpposite(),
				Blocking.Man_Origin.BOX,
				0,
				com.raltanix.bearing.Type.DL, 
				Blocking.DBL_Type_Team_Code.NO_DOUBLE_TEAM, 
				Blocking.DBL_Team_Proximity_Code.NO_DOUBLE_TEAM,
				Global.manager.getScenarioManager().getWorkPlay().getUID());
	}
	
	private Blocking createGapBlockingAssignment(){
		return new Blocking( Blocking.Block_Type_Code.Pass, this.getSlideDirection(),  Global.manager.getScenarioManager().getWorkPlay().getUID() );
	}

	/**
	 * The readjust and flip flags come from the advanced checkboxes even when that area is
	 * collapsed. Both default to checked.
	 */
	private PassBlocking createCorePassBlockingAssignment() {
		PassBlocking blocking = new PassBlocking( getSlideDirection(), this.isPostSnapRe(), 
				Global.manager.getScenarioManager().getWorkPlay().getUID());
		blocking.setPreSnapFlipping( this.isPreFlipping() );
		return blocking;
	}
	
	private PassBlocking createScanPassBlockingAssignment(ActivePlayer player) {
		// Never null here. Only false entries reach this method, and those are non-OL players, for
		// whom addRow always creates a row.
		ScanRow row = scanRows.get(player);
		// The sign picks the side of the release point. When isToDir reports true for the ball and
		// player locations with direction 1, sign is -1 and the route point is offset by -5;
		// otherwise the offset is +5.
		int sign = (Location.isToDir(Loc.Ball.getLocation(new PlayerPoint()), player.getLocation(new PlayerPoint()), 1) )  ? -1 : 1;
		Conx conx = new Conx(	
				player.getPosition(),
				player.getLocation(new PlayerPoint()).getXByXToPlayerYrd(sign*5, 0, new PlayerPoint()),
				Global.manager.getScenarioManager().getWorkingScheme().getUID()
				);
		conx.setPreSnapReference( true );
		Run run = new Run(DirID.Offense, Run.RunType.ROUTE, conx, 
				Global.manager.getScenarioManager().getWorkPlay().getUID());
		// Scan area and scan time come from the player's row, and the Run built above is the route
		// taken after the scan.
		return new PassBlocking(row.getScanArea(), getSlideDirection(), row.getScanTime(), run, 
				Global.manager.getScenarioManager().getWorkPlay().getUID());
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
	 * Rows are rebuilt from scratch. They are shown only in a normal slide, in the iteration order
	 * of the scanRows map. Both the content table and the dialog are then repacked so the dialog
	 * resizes to fit.
	 */
	private void drawRows(){
		scanRowsTbl.clear();
		if( !isFullSlide.isChecked() ){
			for( ScanRow row : scanRows.values() ){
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
	 * The processor resets and disposes the assignment tool box editor, clears the global user,
	 * and returns the tool box to its home. It does nothing when no assignment tool box exists.
	 */
	private Processor getFinalizer() {
		return new Processor(){
			@Override
			public void process() {
				AssignmentToolBox assignmentToolBox = editor.getToolBox().getAssignmentToolBox();
				if( Utils.nonNull(assignmentToolBox) ){
					ToolBoxEditor toolBoxEditor = assignmentToolBox.getToolBoxEditor();
					if( Utils.nonNull( toolBoxEditor )  ) toolBoxEditor.reset();
					// Clear the global user
					Global.setUser(null);
					assignmentToolBox.disposeToolBoxEditor();
					editor.getToolBox().goHome();
				}
			}
		};
	}

	/**methods*/
	
	private void addRow( ActivePlayer player){
		// A row is added only for a non-OL player without one already, so re-selecting never
		// duplicates a row. The redraw runs either way.
		if( !scanRows.containsKey(player) &&  !Utils.equals( player.getPosition().getType(), com.raltanix.bearing.Type.OL) ){
			scanRows.put( player,new ScanRow(player));
		}
		drawRows();
	}
	
	private void removeRow(final ActivePlayer player){
		// Rows are matched by player position rather than player object, so any row whose player
		// shares the removed player's position is dropped.
		scanRows.removeValueIf(new Predicate2<ScanRow>(){
			@Override
			public boolean test(ScanRow row) {
				return Utils.equals(row.getPlayer().getPosition(), player.getPosition() );
			}
		});
		drawRows();
	}
	
	/** Gets the parameters for the player to scan and when to release */
	public class ScanRow extends Table{
		
		/**Player*/
		private final ActivePlayer player;
		/**Tables*/
		private Table base;
		private Table buffer1;
		/**internal tables*/
		private Table scanTimeTbl;
		private Table scanAreaTbl;
		/**Labels**/
		private Label titleLbl;
		private Label scanAreaLbl;
		/**Selection boxes*/
		private SelectBox<PassBlockingShared.ScanArea> scanAreaBox;
		private Label scanTimeLbl;
		/**
		 * The three items are Short, Normal and Long, carrying 1500, 2500 and 3500 as the scan
		 * time value.
		 */
		private SelectBox<SelectBoxItem<Long>> scanTimeBox;
		private CheckBox stayProtection;
		
		public ScanRow( ActivePlayer player ){
			this.player = player;
			base = new Table();
			base.setBackground(Helper.getDrawble( Settings.ALTERNATE_TABLE_BACKGROUND_COLOR ));
			buffer1 = new Table();
			scanTimeTbl = new Table();
			scanAreaTbl = new Table();
			titleLbl = ActorCreator.Label(this.player.getHumanName() + "'s Scan and Release Parameters:", Font.Regular_Bold);
			scanAreaLbl = ActorCreator.Label("Scan Area: ", Font.Regular_Bold);
			scanAreaBox = ActorCreator.SelectBox(  Font.Regular, 
					"The general area the player will look to for unblocked defenders " +
					"or to help before releasing into his route.", "Scan Area" );
			scanTimeLbl = ActorCreator.Label("Scan Time: ", Font.Regular_Bold);
			scanTimeBox = ActorCreator.SelectBox(  ActorCreator.Font.Regular, 
					"The time the play will spend scanning before releasing into his route.","Scan Area");
			scanTimeBox.setItems( 
					new SelectBoxItem<Long>("Short", 1500L),
					new SelectBoxItem<Long>("Normal", 2500L),
					new SelectBoxItem<Long>("Long",3500L)
					);
			scanAreaBox.setItems(PassBlockingShared.ScanArea.values());
			stayProtection = ActorCreator.CheckBox("Stay in protection", Font.Regular, "This will tell the player to stay in the pass protection until the end of the play");
			stayProtection.addListener(
				new ChangeListener(){

					@Override
					public void changed(ChangeEvent event, Actor actor) {
						// Checking the box makes the player a core blocker in the outer
						// selectedPlayersMap, so createAssignmentMap gives him a core PassBlocking
						// instead of a scan one. It also greys out the scan controls; unchecking
						// reverses both.
						selectedPlayersMap.put(getPlayer(), stayProtection.isChecked() );
						deactivate( stayProtection.isChecked() );
					}
				}
			);

			base.add(titleLbl).colspan(5).left().row();
			base.add(stayProtection).expand().fill();
			scanAreaTbl.add(scanAreaLbl).padLeft(20).left();
			scanAreaTbl.add(scanAreaBox).left();
			base.add(scanAreaTbl).expand().fill();
			scanTimeTbl.add(scanTimeLbl);
			scanTimeTbl.add(scanTimeBox);
			base.add(scanTimeTbl).padLeft(30).expand().fill().row();
			buffer1.setBackground( Helper.getDrawble( Color.BLACK ));
			// The thin black table acts as a separator between stacked rows.
			buffer1.setHeight(5);
			
			super.add(base).expand().fill().pad(10).row();
			super.add( buffer1 ).expand().fill().padRight(10).padLeft(10)
			.minHeight(2).colspan(5).row();
		}
		
		public ActivePlayer getPlayer(){
			return player;
		}
		
		public void deactivate( boolean inactive ){
			// Only the scan area and scan time controls and their labels are toggled. The title
			// and the stay checkbox stay active so the choice can be undone.
			Helper.deactivate( inactive, scanAreaBox, scanTimeBox, scanAreaLbl, scanTimeLbl);
		}
		
		public PassBlockingShared.ScanArea getScanArea(){
			return scanAreaBox.getSelected();
		}
		
		public Long getScanTime(){
			// Unwraps the value of the selected time item, for example 2500 for "Normal".
			return scanTimeBox.getSelected().getItem();
		}
		
		/**
		 * Two rows are equal when their players share a position. A Position argument is compared
		 * by its own getPosition value against this row's player position.
		 */
		@Override
		public boolean equals( Object o ){
			if ( o instanceof ScanRow  ){
				return Utils.equals( ((ScanRow) o).getPlayer().getPosition(), getPlayer().getPosition() );
			}else if( o instanceof Position )
				return Utils.equals( ((Position) o).getPosition(), getPlayer().getPosition() );
			return false;
		}
		
	}

}
