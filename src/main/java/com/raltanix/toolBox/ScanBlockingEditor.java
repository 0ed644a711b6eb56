/*
 * Builds the side-panel editor for a scan pass-blocking assignment. It resolves or creates a
 * Blocking, binds a PathDrawer to that Blocking's release route, and fills the base Table with
 * controls. The listeners on those controls write scan side, scan time, progression order and the
 * read-player flag straight into the Blocking. The constructor does all the setup in order: drawer
 * filters, widgets, the assignment lookup or creation, listeners, layout and tutorial, and finally
 * it highlights the defenders on the scan side. Path edits reach this class through the drawer's
 * update listener, and reset() tears down the filters, the drawer and the player disabling.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.BlockingGeneral;
import com.raltanix.assignment.PassBlocking;
import com.raltanix.assignment.Run;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.FlashingNotification;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.PathDrawer;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.graphics.ShapeDrawer;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

public class ScanBlockingEditor extends ToolBoxEditor {

	/**
	 * Explanatory text shown, wrapped, as the first row of the panel.
	 */
	public static String MASTER_DESCRIPTION=  "The Scan Assignment is an assignment used in pass blocking when "
			+ "you would like a player to scan a specific section of the field. This is most often used by backs "
			+ "in the back field that will scan the weak side of the protection for any threatsprior to releasing to a route.";;
		private Label message;
		private Table messageBox;
		// scan times in milliseconds
		public static final long shortTime =1500;
		/**
		 * Also the scan time given to a Blocking created by the constructor when none exists yet.
		 */
		public static final long normalTime =2500;
		public static final long longTime =3500;
		private static ShapeDrawer shapeDrawer;
		private Run run;
		private PlayEditor2 editor;
		private Table base;
		private BlockingGeneral generalBlocking;
		/**
		 * The assignment every listener edits. For a PassBlocking it is the scan sub-assignment,
		 * for a plain Blocking it is that object, and otherwise it is created in the constructor.
		 */
		private Blocking blocking;
		private AssignmentToolBox toolBox;
		private ActivePlayer activePlayer;
		private AssignmentAcceptor assignmentSetter;
		private CheckBox snapTo;
		private TextButton clear;
		private PathDrawer drawer;
		private Label scanDirectionLbl;
		private SelectBox<SelectBoxItem<DirID>> scanDirectionBox;
		
		private Label scanTimeLbl;
		private SelectBox<SelectBoxItem<Long>> scanTimeBox;
		
		private CheckBox considerReadPlayerBox;
		
		private Label routeIndexLbl;
		private SelectBox<String> routeIndexBox;

		private UpdateListener listener;
		
		private TutorialSequencer tutorial;

		public ScanBlockingEditor(PlayEditor2 editor, BlockingGeneral generalBlocking, Table base,
				AssignmentToolBox toolBox, AssignmentAcceptor assignmentSetter) {
			super(base,editor,SubModeType.Scan_Blocking_Editor);
			// Both branches show blocking and run assignments for the working side. The SPECIFIC
			// filter is added only when there is no parent assignment.
			if(Utils.nonNull(assignmentSetter.getParentAssignment())){
				AssignmentDrawer.setFilters(true, Utils.nonNull(assignmentSetter.getParentAssignment()),AssingmentDrawerFilter.getSide(editor.getWorkingSide()),AssingmentDrawerFilter.BLOCKING,AssingmentDrawerFilter.RUNS);
			}
			else{
				AssignmentDrawer.setFilters(true, Utils.nonNull(assignmentSetter.getParentAssignment()), AssingmentDrawerFilter.getSide(editor.getWorkingSide()),AssingmentDrawerFilter.BLOCKING,AssingmentDrawerFilter.RUNS,AssingmentDrawerFilter.SPECIFIC);
			}
		
			this.editor = editor;
			this.base = base;
			this.generalBlocking = generalBlocking;
			// A null generalBlocking, or one of another type, leaves blocking null, which sends
			// the constructor down the creation branch below.
			if(Utils.nonNull(generalBlocking)){
				if(generalBlocking instanceof PassBlocking){
					this.blocking = ((PassBlocking)generalBlocking).getScan();
				}
				else if(generalBlocking instanceof Blocking){
					this.blocking = (Blocking)generalBlocking;
				}
			}
			this.toolBox = toolBox;
			this.activePlayer =CoachBucket.getCurrentActPlayer();
			this.assignmentSetter = assignmentSetter;
			
			// Removes any widgets left in the shared panel before this editor rebuilds it.
			base.clear();
			snapTo = ActorCreator.CheckBox("Snap To Field Landmarks", Font.Regular);
			clear = ActorCreator.TextButton("Clear", Font.Regular_Bold,
					"Erases the path");
			
			// The path starts at the active player's current field location and is drawn in route
			// mode.
			drawer = new PathDrawer(editor.getPlay().getSide(),
					activePlayer.getLocation(new PlayerPoint()), PathDrawer.ROUTE_MODE);
			scanDirectionLbl = ActorCreator.Label("Scan Side:",Font.Regular_Bold);
			scanDirectionBox = ActorCreator.SelectBox(Font.Regular, "Sets the side of the field that the player will scan for unblocked "
					+ "blitzing defenders.", scanDirectionLbl.getText().toString());
			
			scanTimeLbl = ActorCreator.Label("Scan Time:",Font.Regular_Bold);
			scanTimeBox = ActorCreator.SelectBox(Font.Regular, "Sets the length of time the player will spend looking for a unblocked "
					+ "blitzing defender before releasing into the route.", scanDirectionLbl.getText().toString());
			considerReadPlayerBox = ActorCreator.CheckBox("Consider Unblocked/Read Players",Font.Regular,"This tells the player that he may block the unblock/read players.");
			routeIndexLbl =  ActorCreator.Label("Route Progression Order:",Font.Regular_Bold);
	    	routeIndexBox = ActorCreator.SelectBox(Font.Regular, "This sets the order of the route in the progression.", routeIndexLbl.getText().toString());

			
			createMessageBox();
			snapTo.setChecked(drawer.isSnap());
			editor.setFeildListened(false);
			// The last entry carries a null DirID, so choosing "Entire Field" stores null as the
			// scan direction and passes null to colorScanPlayers.
			scanDirectionBox.setItems(new SelectBoxItem(DirID.O_PS),new SelectBoxItem(DirID.O_BS),new SelectBoxItem(DirID.Field),new SelectBoxItem(DirID.Boundary),new SelectBoxItem(DirID.Right),new SelectBoxItem(DirID.Left),new SelectBoxItem("Entire Field",null));
			scanTimeBox.setItems(new SelectBoxItem("Short",shortTime),new SelectBoxItem("Normal",normalTime),new SelectBoxItem("Long",longTime));
			// New assignment: the drawer's current run becomes the route, with default scan time
			// normalTime, side O_PS and location Ball. It is handed to the acceptor first, then
			// the drawer is rebound to the stored route.
			if(Utils.isNull(blocking)){
				AssignmentToolBox.updateGlobalPlayerSelection(editor);
				drawer.setRunAssignment(editor.getPlay().getUID(), run, activePlayer,assignmentSetter.getOrigin());
				blocking = new Blocking(normalTime, DirID.O_PS, Loc.Ball,drawer.getRunAssignment(),Global.manager.getScenarioManager().getWorkPlay().getUID());
				assignmentSetter.accept( blocking);
				drawer.setRunAssignment(editor.getPlay().getUID(),blocking.getRoute(), CoachBucket.currentActPlayer);
			}
			else{
				// Existing assignment: the drawer edits its route and the controls are set from
				// its saved direction, time and read-player flag.
				AssignmentToolBox.updateGlobalPlayerSelection(editor);
				drawer.setRunAssignment(editor.getPlay().getUID(),blocking.getRoute(), activePlayer,assignmentSetter.getOrigin());
				SelectBoxItem.setSelected(scanDirectionBox, blocking.getDirectionDirId());
				SelectBoxItem.setSelected(scanTimeBox, blocking.getScanTime());
				this.considerReadPlayerBox.setChecked(blocking.isConsiderReadPlayersInScan());
			}
			// Hands the edited assignment to setNoDrawAssignment, adding the PassBlocking's scan
			// when editing pass protection.
			if(generalBlocking instanceof PassBlocking){
				AssingmentDrawerFilter.setNoDrawAssignment( this.blocking, ((PassBlocking) generalBlocking).getScan());
			}
			else{
				AssingmentDrawerFilter.setNoDrawAssignment(this.blocking);

			}
			// With no origin from the acceptor, the drawer keeps the player location given at
			// construction.
			if(Utils.nonNull(this.assignmentSetter.getOrigin())){
				drawer.setOrigin(this.assignmentSetter.getOrigin());
			}
			Table indexTbl = new Table();
			indexTbl.add(routeIndexLbl).expand().fill().left().row();
			indexTbl.add(routeIndexBox).expand().fill().left().row();
			RunRouteAssignmentEditor.setIndexBox(editor,routeIndexBox);

			// This looks up the player for the user value as it stands now; Global.setUser is only
			// called near the end of the constructor.
			ActivePlayer p = Global.manager.postSnapMng.getPlayer(Global.getUser());
			blocking.setActor(p);
			int index = blocking.getRoutableIndex();
			// Clamps a stored index past the list end, e.g. index 5 with 3 entries selects entry
			// 2. Only the upper bound is clamped.
			routeIndexBox.setSelectedIndex(Math.min(index, routeIndexBox.getItems().size-1));
			// Writes the chosen progression position back as the route's index.
			routeIndexBox.addListener(new ChangeListener() {
				public void changed(ChangeEvent event, Actor actor) {
					blocking.setRoutableIndex(routeIndexBox.getSelectedIndex());
				}
			});
			
			
			// Runs when the drawer reports a path change; src is ignored. It rebuilds the ROUTE
			// run for the active player, reapplies the snap checkbox, keeps the drawer enabled and
			// template players disabled, and reselects the current player. It then flags the
			// change and refreshes the description and the change time.
			listener = new UpdateListener(){
				@Override
				public void update(int src) {
					ScanBlockingEditor.this.drawer.constructRun(editor.getPlay().getUID(), Run.RunType.ROUTE,
							activePlayer);
					ScanBlockingEditor.this.drawer.setDrawSnapLine(snapTo
							.isChecked());
					ScanBlockingEditor.this.drawer.setSnapXY(
							snapTo.isChecked(), false);
					ScanBlockingEditor.this.drawer.setDisabled(false);
					editor.getHelper().setDisableAllTemplatePlayers(true);
					editor.setSelected(CoachBucket.getCurrentActPlayer());
					Global.ion.setLockedResourceChanged();
					editor.setDescriptive(blocking);
					Manager.updateChangeTime();
				}
			};
			drawer.addUpdateListener(listener);
			
			// Erases only the drawn path; scan settings in the Blocking stay as they are.
			clear.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					drawer.clear();
					Global.ion.setLockedResourceChanged();
				}
			});
			
			// Snapping affects only how the drawer places points; nothing is stored in the
			// Blocking.
			snapTo.addListener(new ChangeListener() {
				
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					drawer.setDrawSnapLine(snapTo.isChecked());
					drawer.setSnapXY(snapTo.isChecked(), false);
				}
			});
			
			scanTimeBox.addListener(new ChangeListener() {
				
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// The selected item's Long value, in milliseconds, becomes the scan time.
					blocking.setScanTime(SelectBoxItem.getSelected(scanTimeBox));
					Global.ion.setLockedResourceChanged();
				}
			});
			
			scanDirectionBox.addListener(new ChangeListener() {
				
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// a manual choice overrides the automatic scan direction of the pass protection
					if(generalBlocking instanceof PassBlocking && Utils.nonNull(generalBlocking)){
						((PassBlocking) generalBlocking).setUserOverRideScanDir(true);
					}
					// Stores the new side, then rehighlights the defenders so the field matches
					// the choice.
					DirID selectedDir = SelectBoxItem.getSelected(scanDirectionBox);
					blocking.setDirectionDirId(selectedDir);
					colorScanPlayers(selectedDir);
					Global.ion.setLockedResourceChanged();
				}

			});
			
			considerReadPlayerBox.addListener(new ChangeListener() {
				
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Copies the checkbox straight into the Blocking on every toggle.
					blocking.setConsiderReadPlayersInScan(considerReadPlayerBox.isChecked());
					Global.ion.setLockedResourceChanged();
				}
				
			});
			
			// Warns when the selected player is not an eligible receiver. If the lookup throws,
			// the error is logged and the notification keeps its empty text.
			FlashingNotification notification = new FlashingNotification("");
			try {
				boolean selectedIsEligible = editor.getHelper().getCurrentSelection().isEligible();
				notification.updateNotification(selectedIsEligible ? "" : "The player you have select is not an eligible receiver. The ball will not be thrown to them.");
			} catch (Exception e) {
				MentalRep.log(e);
			}
			// Lets field clicks add points to the path from here on.
			drawer.setOn(true);
			Table scanDirectionTable = new Table();
			Table scanTimeTable = new Table();
			Label description = ActorCreator.Label(MASTER_DESCRIPTION, Font.Regular);
			description.setWrap(true);
			// Rows go top to bottom: description, snap, clear, scan side, scan time, progression
			// order, read-player flag, eligibility notice.
			base.add(description).pad(10, 5, 10, 5).left().fill().expand().row();
			base.add(snapTo).left().fill().expand().row();
			base.add(clear).left().fill().expand().row();
			scanDirectionTable.add(scanDirectionLbl).left().fill().expand().row();
			scanDirectionTable.add(scanDirectionBox).left().fill().expand().row();
			base.add(scanDirectionTable).left().fill().expand().row();
			scanTimeTable.add(scanTimeLbl).left().fill().expand().row();
			scanTimeTable.add(scanTimeBox).left().fill().expand().row();
			base.add(scanTimeTable).left().fill().expand().row();
			base.add(indexTbl).left().fill().expand().row();
			base.add(considerReadPlayerBox).left().fill().expand().row();
			base.add(notification).pad(10, 5, 10, 5).fill().expand().row();
			// Tutorial steps point at the field, the clear button, the scan-side table and the
			// scan-time table, in that order.
			tutorial = new TutorialSequencer(toolBox);
			tutorial.add("Click anywhere on the field to begin building a the route the player will release to.",Alert.FieldAlert(-1),Align.left)
			.add("When you are done making the path, click the \"Set\" button.",Alert.ButtonAlert(clear, -1),Align.left)
			.add("Choose the side of the field the player will scan.", Alert.TableAlert(scanDirectionTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
			.add("Choose how long you would like the player to look for an unblocked blitzing player before they release into their route.",Alert.TableAlert(scanTimeTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left);
			
			// Final state: template players disabled, the global user set to the current player's
			// position, that player selected, scan-side defenders highlighted and the description
			// shown.
			editor.getHelper().setDisableAllTemplatePlayers(true);
			Global.setUser(CoachBucket.getCurrentActPlayer().getPosition());
			this.editor.setSelected(CoachBucket.getCurrentActPlayer());
			
			this.colorScanPlayers(blocking.getDirectionDirId());
			editor.setDescriptive(blocking);
		}
		
		/**
		 * Disables the template players, then gives the highlight color to each defensive player
		 * whose location passes Blocking.directionTest against the ball location for scanIn.
		 */
		private void colorScanPlayers(DirID scanIn){
			 editor.getHelper().setDisableAllTemplatePlayers(true);
			 PlayerPoint ballPoint = Global.ball.getLocation(new PlayerPoint());
			 
			 for(ActivePlayer p : Global.manager.postSnapMng.getPlayers(DirID.Defense, new ArrayList2<>())){
				 
				 if(Blocking.directionTest(p.getLocation(new PlayerPoint()), ballPoint, scanIn)){
					 p.getUiObject().setColor(Settings.DEFAULT_HIGHLIGHTED_DEF_PLAYER_COLOR);
				 }
				 
			 }
		}
		
		/**
		 * True grays out and disables the snap and clear controls and turns the drawer off; false
		 * reverses all three.
		 */
		private void lockParms(boolean b) {
			setDisabled(snapTo, b);
			setDisabled(clear, b);
			drawer.setOn(!b);
		}
		
		/**
		 * Touchability is set as well as Disableable, so actors that do not implement Disableable
		 * also stop taking input while disabled.
		 */
		private void setDisabled(Actor a, boolean b) {
			Helper.grayOutActor(a, b);
			if (a instanceof Disableable) {
				((Disableable) a).setDisabled(b);
			}
			if (b == false) {
				a.setTouchable(Touchable.enabled);
			} else {
				a.setTouchable(Touchable.disabled);
			}
		}

		/**
		 * Builds a wrapping label inside a table with the warning background color.
		 */
		private void createMessageBox() {
			message = ActorCreator.Label("", Font.Regular);
			message.setWrap(true);
			messageBox = new Table();
			messageBox.add(message).expand().fill();
			messageBox.setBackground(Helper.getDrawble(Settings.DEFAULT_WARNING_COLOR));
		}
		
		@Override
		public void reset() {
			if(Utils.nonNull(tutorial)){
				tutorial.terminate();
			}
			AssignmentDrawer.revertFilters();
			drawer.setDisabled(true);
			drawer.dispose();
			drawer.removeUpdateListener(listener);
			drawer.clear();
			drawer.setOn(false);
			toolBox.setErrorMessage("");
			editor.getHelper().setDisableAllTemplatePlayers(false);
			editor.getHelper().setDisableAllWorkingPlayers(false);
		}
		
	}
