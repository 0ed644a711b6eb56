/*
 * Base for every full-screen mode. Building one resets shared game, camera, input and cursor state
 * left by the previous screen, records navigation history in the static MANAGER, and registers
 * itself as the current mode with CoachBucket. Subclasses supply the header, tutorial, clearing
 * logic and reOpen, which the opener from createOpener calls when the user goes back or forward.
 * Each screen also holds an ordered, duplicate-free set of UUIDs for its controllers, and offers
 * tooltip and field-division helpers.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.raltanix.ActivityMonitor.Monitorable;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.ModeType;
import com.raltanix.enums.SubModeType;
import com.raltanix.field.FieldDivision;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.fileSystem.FileSystemUINotifications;
import com.raltanix.fileSystem.FileSystemUpdateException;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Clearable;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.LockOwnershipException;
import com.raltanix.player.ActivePlayer;
import com.raltanix.scenarioView.ViewConfig;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.tutorial.Tutorialable;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.list.SetUniqueList;

public abstract class ModeScreen extends Monitorable implements Clearable, Tutorialable {
	

	/**
	 * Static, so one flag is shared by every screen; here only its protected accessors read or
	 * write it.
	 */
	private static boolean addToQueue = true;
	
	/**
	 * One history serves all screens: each constructor pushes the outgoing screen's opener into
	 * it, and the header's back and forward buttons read their state from it.
	 */
	public static final ModeScreenSequenceManager MANAGER = new ModeScreenSequenceManager();
	
	/**
	 * SetUniqueList keeps insertion order but rejects duplicates, so adding a UUID already held
	 * leaves the list unchanged and returns false.
	 */
	private List<UUID> objectsHeld = SetUniqueList.decorate(new ArrayList<UUID>());

	private final ModeType TYPE;

	protected ModeScreen(final ModeType TYPE ){
		super(TYPE.name(), SubModeType.Default.name());
		this.TYPE = TYPE;
		MentalRep.clearShapeDrawer();
		// leave must run before setCurrentOpener, because it pushes the outgoing opener onto the
		// back stack. It records nothing when goBack or goForward is building this screen, since
		// both set the add flag to false first.
		MANAGER.leave();
		MANAGER.setCurrentOpener(createOpener());
		CursorUtils.setCursor(CursorType.Normal);
		
		// If this screen does not own the lock, LockOwnershipException is ignored and construction
		// continues.
		try {Global.ion.getSaveResourceManager().unlockResource();} catch (LockOwnershipException e) {}
		
		Gdx.input.setOnscreenKeyboardVisible(false);

		// If a snap was in progress, the ball is reset and a tackle is forced without the tackle
		// dialog, and only then is the snap flag cleared.
		if (Manager.isSnap()){
			Global.ball.setReset(true); 
			CoachBucket.setDisplayTackleDialog(false);
			Global.ball.forceTackle(true);
		}
		Manager.setSnap(false);
		Global.ball.setDisplayAfterPlayDialog(true);

		
		Global.graphics.zoomCamera(false);
		ViewConfig.clearOverride();
		
		//give Clearable a change to clear after previous Mode screen finishes
		Clearable mode = CoachBucket.getMode();
		// This must run before setMode replaces the stored mode. An exception thrown by the old
		// screen is logged and does not stop this one from being built.
		if (mode != null){
			try {mode.clearAll();} catch (Exception  e){MentalRep.log(e);}
		}
		
		//now set the new mode screen
		CoachBucket.setMode(this);

		for (ActivePlayer p : Global.manager.postSnapMng.getAllPlayers()){
			p.setCheatLocation(true);
		}
		Global.graphics.setFieldDraggable(true);
		Global.setUserDefinedCamra(false);


		// Desktop only: player speed is zeroed and the running side cleared, while mobile keeps
		// both.
		if (!MentalRep.isMobile()){
			Manager.setPlayerSpeed(0);
			Manager.setRunning_Side(null);
		}

		Gdx.input.setOnscreenKeyboardVisible(false);

		CoachBucket.getStage().unfocusAll();

		Gdx.input.setOnscreenKeyboardVisible(false);

		MentalRep.context.gc();

		// On desktop with a file explorer set, the explorer is reopened at the current directory,
		// and an update failure is shown as a UI notification instead of being thrown.
		if (FileOperator.isFileExplorerSet() && !MentalRep.isMobile()){
			try {
				CoachBucket.getExplorer().getFileSystemWidow().openTo(FileOperator.getCurrentDirectory());
			} catch (FileSystemUpdateException e) {
				FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
			}
		}

		//update the header's back/forward buttons to match the navigation history
		new Task(){
			@Override
			public void action() {
				// Back and forward buttons are disabled when the matching history stack is empty.
				// Mobile is skipped, and so is a header without a drop-down menu.
				if ( ! MentalRep.isMobile()){
					if (Utils.nonNull(getHeader()) && Utils.nonNull(getHeader().getDropDownMenu())){
						Helper.deactivate(getHeader().getDropDownMenu().getBackButton(), ! MANAGER.isBackPossible());
						Helper.deactivate(getHeader().getDropDownMenu().getForwardButton(), ! MANAGER.isForwardPossible());
					}
				}
			}
		};
		
		// Turns history recording back on after a back or forward move turned it off, so the next
		// screen's leave pushes this one.
		MANAGER.setAdd(true);


	}


	/**
	 * Only the formation and play editors read a per-user preference, which defaults to the global
	 * setting's name; other modes use the global setting directly. FieldDivision.valueOf throws
	 * IllegalArgumentException if the stored name matches no constant.
	 */
	public static FieldDivision getFieldDivision(ModeType mode){
		if (Utils.equals(mode, ModeType.FORMATION_EDITOR, ModeType.PLAY_EDITOR)){
			return FieldDivision.valueOf(MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.EDITOR_FIELD_DIVISION,Settings.Field_Division.name()));
		} else {
			return Settings.Field_Division;
		}
	}



	//
	//  UUID Holding -- for controllers to use to hold arbitrary UUID's
	//


	public boolean containsUUID(Object o) {	return objectsHeld.contains(o);	}

	public boolean addUUID(UUID e) {return objectsHeld.add(e);}

	public boolean addAllUUID(Collection<? extends UUID> c) { return objectsHeld.addAll(c);	}

	public boolean retainAllUUID(Collection<?> c) {	return objectsHeld.retainAll(c);}

	public void clearUUID(){objectsHeld.clear();}




	//
	//  Tooltip Methods
	//

	public void setInfoText(String content, Tooltip prevTT, Actor actor){ //TODO create a applyToolTip method?
		// Any previous tooltip is detached so the actor does not carry two; the new one shows with
		// no delay.
		if ( Utils.nonNull(prevTT) ){
			actor.removeListener(prevTT);
		}
		Tooltip<Table> tt = ActorCreator.TextTooltip(content, ActorCreator.Font.Regular);
		actor.addListener(tt);		
		tt.setInstant(true);	
	}







	public void displayWelcomeScreen() {

		if ( Global.ion.getIdentity().isPlayer() ){
			//TODO add welcome screen for player

		}
	}

	


	
	public abstract void 	clearPlayers();

	public void displayLeaderBoard() {	}


	public abstract void clearAll();
	
	
	public abstract Header getHeader();
	
	/**
	 * Responsible for setting  {@link CoachBucket#setMode(Clearable)}.
	 */
	public abstract void reOpen();

	public abstract TutorialSequencer runTutorial();
	
	public abstract TutorialSequencer getTutorial();
	
	/**
	 * The opener carries this screen's type and calls reOpen, so moving back or forward re-enters
	 * this mode through the subclass.
	 */
	public ModeScreenOpener createOpener(){
		return new ModeScreenOpener(TYPE){
			@Override
			public void openModeScreen() {
				reOpen();
			}
		};
	}

	/**
	 * Compares the mode name string with the names of the five modes that show the field; any
	 * other mode gives false.
	 */
	public boolean isFieldViewScreen(){
		return Utils.equals( this.getModeType(), ModeType.PLAY_EDITOR.name(), ModeType.FORMATION_EDITOR.name(), ModeType.PLAY_SIMULATOR.name(), ModeType.LIVE.name(), ModeType.PLAYBOOK.name());
	}


	protected static void setAddToQueue(boolean addToQueue) {ModeScreen.addToQueue = addToQueue;}
	protected static boolean isAddToQueue() {return addToQueue;}

	/**
	 * @return the TYPE
	 */
	public ModeType getType() {
		return TYPE;
	}



}
