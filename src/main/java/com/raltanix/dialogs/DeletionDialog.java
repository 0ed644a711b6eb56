package com.raltanix.dialogs;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.ModeType;
import com.raltanix.global.Global;
import com.raltanix.global.ManagerUtils;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.DesktopWelcomeScreen;
import com.raltanix.netUtils.DeletionResourceException;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.LockOwnershipException;
import com.raltanix.play.Play;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.UUID;
import java.util.logging.Level;

/**
 * A DeletionDialog object instantiates and displays a dialog that tells a user
 * that deletion of an object associated with the dialog - an IOObjectMap - is
 * about to occur. The dialog is displayed when the DeletionDialog.show()
 * method is called, unless the user chose not to see it again, in which case
 * the deletion runs right away.
 * If deletion is confirmed then the DeletionDialog object will trigger a deletion process,
 * deleting the object and then running the completion action, if any.
 * If deletion is cancelled the cancel action, if any, is run.
 */
public class DeletionDialog extends Dialog2{
	/**
	 * Static, so one tick of the check box skips the warning for every later DeletionDialog, not
	 * just this one; show() then deletes without asking.
	 */
	public static boolean dontShowAgain;
	private Processor completionAction, cancelAction;
	private IOObjectMap object;
	private IOObject deletion;
	public DeletionDialog(IOObjectMap object, Processor completionAction, Processor cancelAction){
		super("Deletion Warning");
		// The cached copy is loaded before anything is deleted so it can still be removed from the
		// cache and used as the excluded UID for the replacement scenario afterwards.
		deletion = Global.ion.load(object.getObjectIDActual());
		this.object = object;
		this.completionAction = completionAction;
		this.cancelAction = cancelAction;
		initGUI();
	}
	private void initGUI(){
		//Add buttons
		button("Cancel", false, ActorCreator.textButton_RegularBold);
		button("Delete", true, ActorCreator.textButton_RegularBold);
		
		//Add Listeners
		key(Keys.ENTER, true);//Continue
		key(Keys.ESCAPE, false);//Cancel
		
		//Add Content
		CheckBox box = ActorCreator.CheckBox("Don't Show This Message Again",ActorCreator.Font.Regular);
		box.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Fires on every toggle, so unticking before closing restores the warning.
				dontShowAgain = CheckBox.class.cast(actor).isChecked();
			}
		});
		Label label = ActorCreator.Label("Are you sure you want delete the " +Des.capFirst(object.getObjectTypeActual().getSimpleName(), false)+ " "+ object.getObjectName()+"? Items that reference this "+Des.capFirst(object.getObjectTypeActual().getSimpleName(), false)+" may not work until a new "+Des.capFirst(object.getObjectTypeActual().getSimpleName(), false)+" is added. You can't undo this action.", ActorCreator.Font.Regular);
		label.setWrap(true);
		getContentTable().add(label).width(Graphics.getViewportWidth()/3f).expand().fill().row();
		getContentTable().add(box).pad(20f);
	}
	@Override
	protected void result(Object value) {
		// The button and key values registered in initGUI are always Boolean, so this cast does
		// not fail for them.
		boolean isDelete = (boolean) value;		
		try{			
			if (isDelete){
				deleteProcess();
			}
			//if not a delete
			else{
				if (Utils.nonNull(cancelAction)){
					try {
						cancelAction.process();
					} catch (Exception e) {
						MentalRep.log(e);
					}
				}
			}
		}
		finally{
			// Runs whether the user deleted, cancelled or an action threw, so the active status is
			// never left false by this dialog.
			MentalRep.IS_ACTIVE.set(true);//set active lock status to true
		}
	}
	private void deleteProcess(){
		// The whole deletion runs inside the loading wrapper; a failure in the scenario-switch
		// step is logged and deletion still goes ahead.
		MentalRep.getLoadingScreen().wrapWithLoading(new Processor() { 
			@Override    
			public void process() {        
				try{
					try{
						//See if current full scenario is named object we are deleting before deletion attempt is made
						ArrayList2<UUID> cScenario = Global.manager.getScenarioManager().getCurrentFullSenarioUUIDs(new ArrayList2<UUID>());
						//Check if currently editing object and if so return to home page
						if (object.isType(Personnel.class)&& CoachBucket.getMode().getType() == ModeType.PERSONNEL_EDITOR && Utils.equals(Global.ion.getSaveResourceManager().getLockedResourceUUID(),object.getObjectIDActual())){
							CoachBucket.hideAllDialogs();
							new DesktopWelcomeScreen();
						}
						// If the object is part of the scenario on screen, that scenario must be
						// replaced before the object disappears, and any editor showing it is left
						// for the welcome screen first.
						if(cScenario.contains(object.getObjectIDActual())){
							if (object.isType(Formation.class) && CoachBucket.getMode().getType() == ModeType.FORMATION_EDITOR){
								new DesktopWelcomeScreen();
							}
							else if (object.isType(Play.class) && CoachBucket.getMode().getType() == ModeType.PLAY_EDITOR){
								new DesktopWelcomeScreen();
							}
							else if(object.isType(RepSet.class) && CoachBucket.getMode().getType() == ModeType.REPSET){
								new DesktopWelcomeScreen();
							}
							else if(CoachBucket.getMode().getType() == ModeType.PLAY_SIMULATOR){
								new DesktopWelcomeScreen();
							}
							// The deleted object's UID is passed in so the random scenario does
							// not pick it again.
							DefaultScenarioKey key = ManagerUtils.createRandomScenarioKey(true, true,deletion.getUID());//create random scenario
							Global.manager.getScenarioArbiter().setScenarioWithKey(key);
						}
						
					}
					catch(Exception e){
						MentalRep.log(Level.SEVERE, "An exception was thrown", e);
					}
					/*
					 * Deletion occurs in the following order
					 * 1) Delete object from server
					 * 2) Delete from cache  
					 * 3) Execute completion action if any exists    
					 * A LockOwnershipException or DeletionResourceException hides the dialog.
					 */
					//Delete from server.
					Global.ion.delete(object.getObjectIDActual());
					if (object.isType(RepSet.class)){
						// Repset info rows are removed only once the RepSet itself is deleted, so a
						// refused deletion leaves both in place.
						MentalRep.getGateways().getMySQLMessenger().getRepsetInfoDAO().deleteRepsetInfoByUUID(object.getObjectID());
					}
					//delete from cache
					if (Utils.nonNull(deletion)){deletion.delete();};
					//Execute completion action 
					if (Utils.nonNull(completionAction)){
						completionAction.process();
					}
				}
				catch(LockOwnershipException | DeletionResourceException e){
					// Only these two exceptions close the dialog; the completion action is skipped
					// because the failure happens before it.
					DeletionDialog.this.hide();//close dialog
				}
			}
		}); 
	}
	public void show() {
		if (dontShowAgain){
			deleteProcess();
		}
		else{
			CoachBucket.showDialog(this);
		}
	}
}
