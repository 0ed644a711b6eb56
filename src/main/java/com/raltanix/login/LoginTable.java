/*
 * Drives the login screen's shared widget state and the hand-off from credentials to the running
 * app. setNewLoginTable either passes a callback built by createLoginSequence to the
 * authentication page (online) or calls loginSequence directly (offline). loginSequence builds or
 * rebuilds the world on the executor and, once the player and manager setup latches open, runs
 * setupPostLoginStructure and then the menu runnable. All widgets live in static fields shared by
 * the login and sign-up helpers: deactivateNotify null-checks each one, while the validation
 * methods assume the sign-up widgets exist. The clear methods wipe in-memory data under the memory
 * manager's write lock between sessions.
 */
package com.raltanix.login;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.cryptoUtils.PasswordStrenghMeter;
import com.raltanix.global.Global;
import com.raltanix.global.SetUpException;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.PasswordTextField;
import com.raltanix.graphics.PasswordTextField2;
import com.raltanix.graphics.PersonnelOrphanDialogWarning;
import com.raltanix.ioUtils.MemoryManager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.DesktopWelcomeScreen;
import com.raltanix.modeScreens.MobileWelcomeScreen;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.netUtils.AuthenticationMessage;
import com.raltanix.netUtils.Identity;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.FunctionStructure;
import com.raltanix.utils.Utils;

import java.util.Date;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

public class LoginTable {

	protected static volatile Label userNameLabel;
	protected static volatile Label playerIDLabel;
	protected static volatile Label passwordLabel;
	protected static volatile Label confirmPasswordLabel;
	protected static volatile TextField userNameTF;
	protected static volatile PasswordTextField passwordTF;
	protected static volatile TextField confirmPasswordTF;
	public static volatile PasswordStrenghMeter meter;
	protected static volatile Label strengthLabel;
	protected static volatile TextField playerIDTF;
	protected static volatile TutorialSequencer tutorial;	
	public static final char PASSWORD_BULLET = '\u2022';
	protected static volatile Label forgotPWLabel;
	protected static Table forgotPWTbl;
	protected static volatile Table mobileTextBuffer;
	protected static Table rememTable;
	protected static Label infoLabel;
	protected static volatile TextButton loginButton;
	protected static volatile TextButton backButton;
	protected static volatile Label feedbackLabel;
	protected static volatile Table accKyTbl;
	protected static volatile Table passTbl;
	protected static volatile Table conPassTbl;
	protected static volatile TutorialButton info;
	protected static volatile TextButton signupButton;
	protected static volatile TextButton newUserButton;
	protected static volatile CheckBox rememberUser;
	protected static volatile Table userNameTbl;
	/**
	 * Created when the class loads and added to the dialog at the end of the login task, after the
	 * dialog has been emptied.
	 */
	public static volatile Table baseTable = new Table();
	protected static Image logo;
	protected static volatile String newUser;
	/**
	 * Read once from MentalRep.fontCoef when the class initializes, so later changes to fontCoef
	 * are not reflected here.
	 */
	public static volatile float x = MentalRep.fontCoef;
	/**
	 * Set true inside the login task as soon as world creation returns, before the post-login
	 * setup has finished waiting on its latches.
	 */
	public static volatile boolean loggedIn = false;
	public static volatile boolean playerIDSent = false;
	/**
	 * When true (the default), deactivateNotify also toggles the password field; when false the
	 * field keeps its current state.
	 */
	protected static volatile boolean override_passwordTF_lockout = true;
	protected static volatile boolean isLoginTableShown = false;
	protected static volatile AuthenticationMessage msg = null;
	private static String MASTER_DESCRIPTION_RETURNING_USER = "The login screen is where you login to MentalRep.\n\nInstructions:\n\n1) If you are a new user, please click on the \"New User\" button to sign up for MentalRep!\n2) Otherwise, enter the email account that you signed up for Mental Rep with into the textfield next to the username label\n3) Enter your password into the text field next to the password label.\n4) If you want MentalRep to remember your password the next time you log in, check the \"Remember User\" checkbox.\n5) Hit the \"Enter\" button and start using Mental Rep to help your team excel!";

	private static String MASTER_DESCRIPTION_NEW_USER = "The New User Screen is where you register your account to use MentalRep.\n\nInstructions:\n\n1) Enter your email address into the username textfield. Your email address is considered your username by MentalRep.\n2) Enter the player ID you received in the email from Brightfield Labs in the Player ID textfield.\n3) Enter your password into the text field next to the \"Create Password\" label.\n4) Retype your password into the text field next to the \"Confirm Password\" label.\n5) Hit the \"Sign Up\" button and start using Mental Rep to help your team excel!";

	private static String MASTER_DESCRIPTION_LOGGED_OUT_USER = "The login screen is where you login to MentalRep.\n\nInstructions:\n\n1) If you logged out and wish to exit, please click on the \"Exit\" Button.\n2) Enter your password into the text field next to the password label.\n3) If you want MentalRep to remember your password the next time you log in, check the \"Remember User\" checkbox.\n4) Hit the \"Enter\" button and start using Mental Rep to help your team excel!";
	public volatile boolean isCoach;
	protected static volatile FunctionStructure loginSequence;
	
	/**
	 * Only clears MentalRep's keyboard listeners; all login state is static, so an instance does
	 * no more than trigger that reset and expose isLoggedIn.
	 */
	public LoginTable() {
		MentalRep.clearKeyboardListeners();
	}
	
	/**
	 * Shows the authentication page in online mode, otherwise runs the login sequence directly.
	 * 
	 * @param showMentalRep
	 */
	public static void setNewLoginTable(Dialog2 dialog, Skin skin,
			Stage viewerScene, boolean isTester, boolean isRecreation,
			Runnable showMentalRep) {
		// Online mode defers loginSequence until the authentication page calls the callback with
		// an Identity; offline mode calls it at once with a null identity.
		if (Settings.Online_Mode) {
			LoginAuthoPage.AuthenticatePage(dialog, skin, 
					isTester, createLoginSequence(dialog, viewerScene, isRecreation, showMentalRep), showMentalRep);
		} else {
			loginSequence(dialog, viewerScene, isRecreation, null, showMentalRep);
		}
	}
	
	public static void testerLogin(String email, String password, 
			Dialog2 dialog, Stage viewerScene, boolean isRecreation) {
		 // Bypasses the authentication page and logs in with the given credentials; the null
		 // showMentalRep makes loginSequence use a no-op menu runnable.
		 LoginAuthoPage.loginExecution(email, password, 
				 createLoginSequence(dialog, viewerScene, isRecreation, null));
	}
	
	public static Consumer2<Identity> createLoginSequence(
			final Dialog2 dialog, final Stage viewerScene, 
			final boolean isRecreation, final Runnable showMentalRep) {
		// Captures the arguments so the authentication page only has to supply the Identity when
		// it calls accept.
		return new Consumer2<Identity>() {
			@Override
			public void accept(Identity id) {
				loginSequence(dialog, viewerScene, isRecreation, id,
						showMentalRep);
			}
		};
	}
	
	public static void loginSequence(final Dialog2 dialog, final Stage viewerScene, final boolean isRecreation,
			final Identity id, final Runnable showMentalRep) {
		
		// A null showMentalRep is swapped for a no-op, so the later menuShowRun.run() calls need
		// no null check.
		final Runnable menuShowRun = Utils.isNull(showMentalRep) ?
				new Runnable() {
					@Override
					public void run() { //No-op
					}
				}
				:
					showMentalRep;
		// All setup runs on the executor and this method returns right away, so isLoginTableShown
		// is reset before any of the work below has run.
		MentalRep.getExecutor().submit( new Runnable() {
			@Override
			public void run() {
				MentalRep.context.test();
				new Task() {
					public void action() {

						MentalRep.setDesktopSplashScreenDetailedMessage(
								"Setting up core components");
						// Order matters: credentials and identity first, then the camera and a
						// cleared stage, then world creation with the player setup latch that the
						// waiting runnable below blocks on.
						Global.ion.setCredintials(id);
						id.update();
						Global.camera.setupPOV();
						viewerScene.clear();
						Gdx.input.setOnscreenKeyboardVisible(false);
						// isRecreation chooses between building a fresh world and rebuilding an
						// existing one; both calls receive the same latch and menu runnable.
						if (!isRecreation) {
							MentalRep.createWorld(MentalRep.getPlayerSetupLatch(), menuShowRun);
						}
						else {
							MentalRep.reCreateWorld(MentalRep.getPlayerSetupLatch(), menuShowRun);
						}
						MentalRep.setBall();
										
						// On desktop the explorer stays untouchable until setupPostLoginStructure
						// re-enables it, so it cannot be used while setup is still running.
						if (!MentalRep.isMobile()) {
							CoachBucket.getExplorer().setTouchable(Touchable.disabled);
						}

						CoachBucket.setStage(viewerScene); //Setting the stage.
						//Save and Explorer Management:
						MentalRep.getExecutor().submit(new Runnable() {
							@Override
							public void run() {
								MentalRep.context.test();
								// Blocks a separate executor thread until both the player setup
								// latch and the manager setup latch reach zero, then sets
								// timeOutTime to -1. If the wait is interrupted, the error is
								// logged and post-login setup still runs.
								try {											
									//Wait for the player and the manager to finish setting up
									MentalRep.getPlayerSetupLatch().await();
									Global.manager.getSetupLatch().await();
									Settings.timeOutTime = -1;
								} catch (InterruptedException e) {
									MentalRep.log(Level.SEVERE, "An exception was thrown", e);
								}
								
								// Post-login setup runs inside a Task, the replay notice is queued
								// in its own nested Task, and the menu runnable runs last.
								new Task() {
									@Override
									public void action() {
										LoginTable.setupPostLoginStructure();
										
										new Task() {
											@Override
											public void action() {
												if (MentalRep.isReplayLogSet()) {
													MentalRep.getReplayLog().sendStartupCompletionNotice(CoachBucket.getMode());
												}		
											}
										};
										
										menuShowRun.run();
									}
								};
							}
						});
						// Set as soon as the world creation calls return, not after the
						// latch-waiting runnable finishes.
						loggedIn = true;
						
						// The dialog is hidden, detached from its parent and emptied, then given
						// baseTable as its only child.
						if (Utils.nonNull(dialog)) {
							dialog.setVisible(false);
							dialog.remove();
							dialog.clear();
							dialog.addActor(baseTable);
						}
					}
					
				};

			}
		});
		
		isLoginTableShown = false;
	}

	/**
	 * Returns a DesktopWelcomeScreen or a MobileWelcomeScreen depending on the platform. Both
	 * branches count down the login latch, so anything awaiting it is released on either platform.
	 */
	public static ModeScreen setupPostLoginStructure() {
		ModeScreen ret = null;
		MentalRep.getLoadingScreen().hideLongLoad();
		if (!MentalRep.isMobile()) {

			Global.graphics.setFieldDraggable(true);
			Global.graphics.setFieldTouchable(true);
			
			ModeScreen.MANAGER.clear();
			ret = new DesktopWelcomeScreen();
			
			// Only coach identities get the orphaned personnel check.
			if (Global.ion.getIdentity().isCoach()) {
				PersonnelOrphanDialogWarning.checkAndShow();
			}

			CoachBucket.getExplorer().setExplorerClosedImedate(true);
			CoachBucket.getExplorer().setTouchable(Touchable.enabled);
			CoachBucket.getExplorer().refreshWhole();
			
			// Counted down only after the explorer has been re-enabled and refreshed.
			MentalRep.getLoginLatch().countDown();

            // Replay loading is ended only when the logger holds a replay log.
            if (Utils.nonNull(MentalRep.getLogger().getReplayLog())) {
            	MentalRep.getLogger().getReplayLog().endLoading();
            }

		} else { //Mobile Functions:
			ret = new MobileWelcomeScreen();
			MentalRep.getLoginLatch().countDown();
		}	
		return ret;
	}
			

	
	/**
	 * Renews services when the expiration date lies in the past. If the check throws
	 * NullPointerException, such as with a null date, it renews anyway instead of failing.
	 */
	static void checkAndRefresh() { //re-checks aws token status
		try {
			if (MentalRep.context.getExpirationDate().before(new Date())) {
				MentalRep.context.initializeServices(); //renews the token
			}
		} catch (NullPointerException e) {
			O.e("Caught NullPointerExcpetion in AWS Token date check");
			MentalRep.context.initializeServices();
		}
	}

	/*
	 * This method checks to see if any from the provided fields are empty.
	 * Returns boolean value.
	 */
	public static boolean areEmpty(Actor... actors){
		// Returns true at the first blank field, where blank per StringUtils.isBlank means null,
		// empty or whitespace only. Actors of other types are skipped, and an empty argument list
		// returns false; for example, fields holding "a" and "  " give true.
		for(Actor a : actors){
			if(a instanceof TextField && StringUtils.isBlank(((TextField)a).getText()))
				return true;
			if(a instanceof PasswordTextField2 && StringUtils.isBlank(((PasswordTextField2)a).getText()))
				return true;
		}
		return false;
	}
	

	public static void updateStrengthMeter(String s){
		// The meter gets the new password on every call, so the isValid checks below reflect s.
		meter.setPassword(s.toCharArray());
		// With a non-empty password the label shows the strength, which is replaced by the meter's
		// message when it is invalid; sign up stays disabled at 0.4 alpha in this branch.
		if(!s.isEmpty()) {
			strengthLabel.setText("Your password is " + meter.getStrength(strengthLabel.getStyle()));
			if(!meter.isValid()){
				strengthLabel.setText(meter.getMessage());
			}
			Helper.deactivate(signupButton, true);
			signupButton.setColor(signupButton.getColor().r, signupButton.getColor().g, signupButton.getColor().b, .4f);
		}
		else if(areEmpty(userNameTF, playerIDTF, passwordTF.getTextFeild(), confirmPasswordTF)) {
			feedbackLabel.setText("");
			Helper.deactivate(signupButton, true);
			signupButton.setColor(signupButton.getColor().r, signupButton.getColor().g, signupButton.getColor().b, .4f);
		}
		else if(meter.isValid()){
			boolean empty = confirmPasswordTF.getText().isEmpty();
			// The non-short-circuit | evaluates both booleans; a mismatch or an empty confirmation
			// both count as not matching.
			if(!confirmPasswordTF.getText().equals(s) | empty){
				feedbackLabel.setText("Passwords do not match");
				Helper.deactivate(signupButton, true);
				signupButton.setColor(signupButton.getColor().r, signupButton.getColor().g, 				signupButton.getColor().b, .4f);
			}
			else{
				Helper.deactivate(signupButton, false);
				signupButton.setColor(signupButton.getColor().r, signupButton.getColor().g, signupButton.getColor().b, 1f); //Makes the button visible again
				// Holding Enter while the form becomes valid presses loginButton through its input
				// listener.
				if(MentalRep.getMultiplexer().isKeyPressed(Input.Keys.ENTER)){
					Helper.pressOnInputListener(loginButton);
				}
			}
		} 
		else if(!meter.isValid()){
			Helper.deactivate(signupButton, true);
			signupButton.setColor(signupButton.getColor().r, signupButton.getColor().g, 				signupButton.getColor().b, .4f);
		}
	}

	
	/*
	 * Enables or disables the login ui elements and shows the given feedback text.
	 */
	public static void deactivateNotify(String info, boolean bool){
		// Each widget is null-checked because only some of them may have been built for the
		// current screen. Passing true deactivates them and false reactivates them.
		if(Utils.nonNull(userNameTF)){
			Helper.deactivate(userNameTF, bool);
		}
		if(Utils.nonNull(passwordTF) && isOverride_passwordTF_lockout()){
			Helper.deactivate(passwordTF, bool);
		}
		if(Utils.nonNull(loginButton)){
			Helper.deactivate(loginButton, bool);
		}
		if(Utils.nonNull(newUserButton)){
			Helper.deactivate(newUserButton, bool);
		}
		if(Utils.nonNull(forgotPWTbl)){
			Helper.deactivate(forgotPWTbl, bool);
		}
		// The feedback text changes only for non-null info, so null keeps the current message; the
		// mobile buffer row is then resynced to it.
		if(Utils.nonNull(info) && Utils.nonNull(feedbackLabel)){
			feedbackLabel.setText(info);
		}
		updateBufferMobileLine();
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	protected static void passwordConfirmLogic(TextField field){
		String s = field.getText();
		boolean empty = field.getText().isEmpty();
			// Checks run in priority order: a mismatch or either field empty, then any blank
			// sign-up field, then meter validity. For example, "abc" against "abd" shows the
			// mismatch message even when the meter is valid.
			if(!passwordTF.getText().equals(s) | empty | passwordTF.getText().isEmpty()){
				feedbackLabel.setText("Passwords do not match");
				Helper.deactivate(signupButton, true);
				signupButton.setColor(signupButton.getColor().r, signupButton.getColor().g, signupButton.getColor().b, .4f);
			}
			else if(areEmpty(userNameTF, playerIDTF, passwordTF.getTextFeild(), confirmPasswordTF)) {
				feedbackLabel.setText("");
				Helper.deactivate(signupButton, true);
				signupButton.setColor(signupButton.getColor().r, signupButton.getColor().g, signupButton.getColor().b, .4f);
			}
			else if(meter.isValid()){
				feedbackLabel.setText("");
				Helper.deactivate(signupButton, false);
				signupButton.setColor(signupButton.getColor().r, signupButton.getColor().g, signupButton.getColor().b, 1f); //Makes the button visible again if all is good again
				if(MentalRep.getMultiplexer().isKeyPressed(Input.Keys.ENTER)){
					Helper.pressOnInputListener(loginButton);
				}
			} 
			else if(!meter.isValid()){
				Helper.deactivate(signupButton, true);
				signupButton.setColor(signupButton.getColor().r, signupButton.getColor().g, signupButton.getColor().b, .4f);
			}
		
	}

	/**
	 * Marks the app inactive while memory is wiped under the static write lock, then reactivates
	 * it and rebuilds the post-login screens. NullPointerException and SetUpException are printed,
	 * and the lock is still released in finally.
	 */
	@Deprecated
	public static void clearForNewLogin(){
		MentalRep.IS_ACTIVE.set(false, true);
		Global.ion.getMemoryManager();
		MemoryManager.wLock.lock();
		try {
			Global.ion.clearMemory();
			Global.ion.getMemoryManager().setLastCheckedTime(0l);
			Global.ion.updateParts();
			CoachBucket.getExplorer().reset();
			Global.manager.setWithDefaults(Settings.Offensive_Play_Call_Seqeunce_FIFO, Settings.Defensive_Play_Call_Seqeunce_FIFO);
		} catch (NullPointerException | SetUpException npe) {
			npe.printStackTrace();
		} finally {
			Global.ion.getMemoryManager();
			MemoryManager.wLock.unlock();
		}
		MentalRep.IS_ACTIVE.set(true, true);
		setupPostLoginStructure();
	}
	
	/**
	 * Unlike clearForNewLogin, this also unlocks the save resource, but it neither toggles
	 * IS_ACTIVE nor rebuilds the post-login screens. A NullPointerException is logged, and the
	 * write lock is still released.
	 */
	public static void clearForNewCognitoLogin(){
		Global.ion.getMemoryManager();
		MemoryManager.wLock.lock();
		try {
			Global.ion.getSaveResourceManager().unlockResource();
			Global.ion.clearMemory();
			Global.ion.getMemoryManager().setLastCheckedTime(0l);
			CoachBucket.getExplorer().reset();
		} catch (NullPointerException npe) {
			MentalRep.log(npe);
		} finally {
			Global.ion.getMemoryManager();
			MemoryManager.wLock.unlock();
		}
	}

	/**
	 * Picks the new-user or returning-user text for the info button.
	 */
	protected static void initializeInfoTutorial(boolean isNewUser){
		if(isNewUser){
			info.setMessage(MASTER_DESCRIPTION_NEW_USER);
		} else{
			info.setMessage(MASTER_DESCRIPTION_RETURNING_USER);
		}

	}

	/**
	 * Builds a new sequencer on each call, so earlier steps are discarded. The alerts read
	 * userNameTbl, accKyTbl, passTbl, conPassTbl and the buttons at this moment, so those fields
	 * must already be assigned.
	 */
	protected static void setTutorialMessage(boolean isNewUser){
		if(isNewUser){
			tutorial = new TutorialSequencer();
			tutorial.add("Enter your email address into the Username textfield. Your email address is considered your username by MentalRep.",Alert.TableAlert(userNameTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left).
			add("Enter your player ID.\n\nIf you are an account administrator - You received your player ID in an email from MentalRep at the time of the purchase via email."+
					"\n\nIf you are a new player or coach -  Please ask your team’s account administrator for your account's player ID.", Alert.TableAlert(accKyTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), 8).
					add("Enter a new password into the text field next to the \"Create Password\" label.",Alert.TableAlert(passTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), 8).
					add("Retype your password into the text field next to the \"Confirm Password\" label.",Alert.TableAlert(conPassTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), 8).
					add("Click the \"Sign Up\" button.", Alert.ButtonAlert(signupButton, -1), 4).
					add("Click the \"Back\" button to sign into MentalRep.", Alert.ButtonAlert(backButton, -1), 4);
			
		} else{
			// The returning-user sequence points at forgotPWTbl twice: first for the demo account
			// label and last for password recovery.
			tutorial = new TutorialSequencer();
			tutorial.add("If you are looking to create a demo account, please click on the \"Create Demo Account\" Label to register your MentalRep account!",Alert.TableAlert(forgotPWTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom).
			add("Enter the email address that you used to create your MentalRep account.", Alert.TableAlert(userNameTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), 8).
			add("Enter your password into this text field.", Alert.TableAlert(passTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), 8).
			add("Click this button to start using MentalRep.", Alert.ButtonAlert(loginButton, -1), 8).
			add("If you ever forget your password click on the \"Forgot Password?\" Label and follow the instructions", Alert.TableAlert(forgotPWTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), 4);
		}
	}
	
	/**
	 * On mobile the buffer row is visible only while the feedback label has text; Label.getText
	 * returns libGDX's StringBuilder, whose length is a public field.
	 */
	static void updateBufferMobileLine(){
		if(MentalRep.isMobile() && Utils.nonNull(mobileTextBuffer) && Utils.nonNull(feedbackLabel)){
			mobileTextBuffer.setVisible(feedbackLabel.getText().length>0);
		}
	}
	
	public static String getFeedBackText(){
		// Copies the label's StringBuilder into a String, which throws NullPointerException if
		// feedbackLabel was never assigned.
		return feedbackLabel.getText().toString();
	}
	
	public static boolean isLoginTableShown() {
		return isLoginTableShown;
	}

	public static void setLoginTableShown(boolean isLoginTableShown) {
		LoginTable.isLoginTableShown = isLoginTableShown;
	}

	private static boolean isOverride_passwordTF_lockout() {
		return override_passwordTF_lockout;
	}

	protected static void setOverride_passwordTF_lockout(
			boolean override_passwordTF_lockout) {
		LoginTable.override_passwordTF_lockout = override_passwordTF_lockout;
	}
	
protected static void createLogo() {
	// Loaded only once: the first call picks the mobile or desktop splash texture, and later calls
	// reuse that image.
	if (Utils.isNull(logo)) {
		logo = MentalRep.isMobile()
				? new Image(new Texture(Gdx.files.internal("UI/mobileLoadingScreenSplash.png")))
				: new Image(new Texture(Gdx.files.internal("UI/loadingScreenSplash.png")));
	}
}

protected static Map<String, Object> playerIDSent(String playerID) {
	return null;
}

	
	public static void setForgotPWTable(Dialog2 dialog, Skin skin, boolean local_mobile) {
	
	}
	
	public static void setRegDemoAccountTable(Dialog2 dialog, Skin skin, boolean isMobile) {
	
	}

}
