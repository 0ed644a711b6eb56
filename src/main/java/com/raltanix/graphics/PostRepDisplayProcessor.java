/*
 * Shows the performance dialog after a play, with optional caller-supplied actions before and
 * after it. displayPostPlayDialog first starts a latch-waiting runnable for the post-play grade
 * action. It then either runs the pre-play action and waits on that action's latch before building
 * the display, or builds the display at once. setupPostPlayDisplay reads the tutor's grade, starts
 * a count-up animation on the grade label and, for simulator, live and playbook modes, builds the
 * dialog. Closing that dialog, or showing no dialog, releases the grade latch so the grade action
 * runs. All state is static and shared across plays.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.ModeType;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.DesktopWelcomeScreen;
import com.raltanix.modeScreens.MobileWelcomeScreen;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.modeScreens.PlaySimulator2;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.tutor.Tutor;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

public class PostRepDisplayProcessor {

	/**
	 * Run once after the display: the waiting runnable calls it with the grade latch and then
	 * clears it.
	 */
	private static volatile Consumer2< CountDownLatch > doAfterNextPlayFunction;
	/**
	 * Its latch, once counted down, lets the post-play display be built; it is cleared after use
	 * only when removeDoBeforeNextPlayFunctionAfterUse is true.
	 */
	private static volatile Consumer2< CountDownLatch >  doBeforeNextPlayFunction;

	/**
	 * Current animated value shown on the grade label; reset to zero for each display and raised
	 * toward finalGrade by the timer task.
	 */
	private static volatile Float incrimentalGrade = 0F;
	private static volatile Float finalGrade = 0F;

	/**
	 * The running grade animation, cancelled by the dialog's result; setupPostPlayDisplay nulls it
	 * before a new one is started.
	 */
	private static volatile TimerTask thread = null;
	/**
	 * True from setupAndShowDialog until the dialog's result; setupPostPlayDisplay reads it to
	 * decide whether to release the grade latch itself.
	 */
	private static volatile boolean isPostPlayDialogShown = false;
	private static volatile boolean removeDoBeforeNextPlayFunctionAfterUse = true;

	private static volatile Set<UUID> repsetsThatDialogsWereShown = new HashSet<>();
	/**
	 * One-shot latch for the current play's grade action; null when no grade action is pending or
	 * once it has been released.
	 */
	private static volatile CountDownLatch waitForPostPlayGradeLatch;



public static void displayPostPlayDialog()
{
	new Task() {
		@Override
		public void action() {
				if(Utils.nonNull(doAfterNextPlayFunction))
				{
					System.out.println("POST GRADE POST GRADE POST GRADE");
					// A fresh latch is made per play, before the display that releases it: the grade
					// action then runs only after the dialog's result, or a display without a dialog,
					// releases it.
					waitForPostPlayGradeLatch = new CountDownLatch(1);
					Runnable gradeAction = createPostPlayGradeDialogWaitingThread();
					MentalRep.getExecutor().execute(gradeAction);
				}

				if (Utils.nonNull(getPrePlayAction()))
				{
					
					CountDownLatch waitForPrePlayActionLatch = new CountDownLatch(1);
					// The display waits on a background runnable, so the pre-play action can
					// finish later and count the latch down when it is done.
					Runnable waitForPrePlayActionRunable = createPostPlayDisplayWaitingThread(waitForPrePlayActionLatch);
					
					MentalRep.getExecutor().execute(waitForPrePlayActionRunable);
					
					try {
						getPrePlayAction().accept(waitForPrePlayActionLatch);
					} catch (Exception e) {
						MentalRep.log(e);
						// Releasing the latch when the action throws keeps the waiting runnable
						// from staying blocked, so the display is still built.
						waitForPrePlayActionLatch.countDown();
						
					}
					
				}
				 else
				{	
					setupPostPlayDisplay();
				}
		}
	};
}



private static Runnable createPostPlayDisplayWaitingThread(final CountDownLatch waitForPrePlayActionLatch) {
	return new Runnable() {
		@Override
		public void run() {
			try {
				waitForPrePlayActionLatch.await();
			} catch (InterruptedException e) {
				MentalRep.log(e);
			}
			
			
			new Task() {
				@Override
				public void action() {
					setupPostPlayDisplay();
					
					// With the flag false, the same pre-play action runs again before every later
					// display.
					if(removeDoBeforeNextPlayFunctionAfterUse)
					{
						setPrePlayAction(true, null);
					}
					
					
				}
			};
		}
	};
}


private static Runnable createPostPlayGradeDialogWaitingThread() {
	// Kept here, since the dialog's result clears the field when it releases the latch.
	final CountDownLatch postPlayGradeLatch = waitForPostPlayGradeLatch;
	return new Runnable() {
		@Override
		public void run() {
			try {
				postPlayGradeLatch.await();
			} catch (InterruptedException e) {
				MentalRep.log(e);
			}
			
			
			new Task() {
				@Override
				public void action() {
					// Reached once the latch opens or the wait is interrupted; the field is
					// cleared so the action runs only once per setPostPlayGradeAction call.
					doAfterNextPlayFunction.accept(postPlayGradeLatch);
					doAfterNextPlayFunction = null;
				}
			};
		}
	};
}


	private static void setupPostPlayDisplay() 
	{
	thread = null ;
	ModeScreen mode = CoachBucket.getMode();
	// Without a mode no dialog is built, so the check below releases a pending grade latch unless
	// a dialog is still open.
	if(Utils.nonNull(CoachBucket.getMode()))
	{
		boolean showGrade, graded;
		
		Label gradeLabel = ActorCreator.Label("0%", ActorCreator.Font.Extra_Large_Bold);
		Label messageLabel = ActorCreator.Label("", ActorCreator.Font.Regular);
		incrimentalGrade = 0F;
		
		Tutor tutor = Global.manager.postSnapMng.getTutor();

		 graded = tutor.isGraded();
		
		// Floored to a whole percent, for example 87.6 becomes 87, which is where the animation
		// stops.
		finalGrade = (float) Math.floor(tutor.getGrade());
		
		// The single | evaluates both calls; the grade is animated and shown when a user is signed
		// in or the tutor is user controlled.
		if ((Global.getUser() != null | Global.manager.postSnapMng.getTutor().isUserControlled()))
		{
			setupGradeIncrimentThread(gradeLabel);
			showGrade = true;
		}
		else
		{
			showGrade = false;
		}

		// Other mode types build no dialog at all.
		if(Utils.equals(CoachBucket.getMode().getType(), ModeType.PLAY_SIMULATOR,ModeType.LIVE,ModeType.PLAYBOOK))
		{
			playSimulatorSetupAndShowDialog( showGrade,  graded,
					 mode,
					 gradeLabel,
					 messageLabel);
		}
		
	}
	// No dialog was shown, so none will release the grade action's latch when it closes.
	if(!isPostPlayDialogShown && Utils.nonNull(waitForPostPlayGradeLatch))
	{
		waitForPostPlayGradeLatch.countDown();
		waitForPostPlayGradeLatch = null;
	}
	
}


	private static void playSimulatorSetupAndShowDialog(boolean showGrade, boolean graded, ModeScreen mode, Label gradeLabel, Label messageLabel) {
		// The cast expects a PlaySimulator2 for these mode types; live style shows the situation
		// and the next call, other styles show only the tutor description.
		if(((PlaySimulator2)mode).getSimStyle() == PlaySimulator2.SimulatorStyle.LIVE)
		{
			setupLiveModeMessage(messageLabel);
		}
		else
		{
			setupPlaybookModeMessage(messageLabel);
		}
		// The dialog is skipped only when the message is blank and showGrade is false, e.g. a
		// playbook play with no description and no signed-in user.
		if (!StringUtils.isBlank(messageLabel.getText()) | showGrade)
		{
			setupAndShowDialog(showGrade, graded, mode, gradeLabel, messageLabel);
		}


		if(Utils.nonNull(mode) && Utils.nonNull(mode.getHeader()) && !(mode.getHeader().isVisible()))
			mode.getHeader().setVisible(true);
	}


	public static boolean isPostPlayDialogShown() {
		return isPostPlayDialogShown;
	}


	public static void setPrePlayAction(boolean removeDoBeforeNextPlayFunctionAfterUse, Consumer2<CountDownLatch> doBeforeNextPlayFunction) {
		PostRepDisplayProcessor.doBeforeNextPlayFunction = doBeforeNextPlayFunction;
		PostRepDisplayProcessor.removeDoBeforeNextPlayFunctionAfterUse = removeDoBeforeNextPlayFunctionAfterUse;

	}

	
	public static void setPostPlayGradeAction(Consumer2<CountDownLatch> doAfterNextPlayFunction) {
		PostRepDisplayProcessor.doAfterNextPlayFunction = doAfterNextPlayFunction;
	}



	public static Consumer2<CountDownLatch> getPrePlayAction() {
		return doBeforeNextPlayFunction;
	}
	
	public static Consumer2<CountDownLatch> getPostPlayGradeDisplayAction() {
		return doAfterNextPlayFunction;
	}



	private static void setupLiveModeMessage(final Label label) {
		// With no signed-in user, the side comes from the identity's actual side.
		DirID id = Utils.isNull(Global.getUser()) ? Global.ion.getIdentity().getSideActual() : Global.getUser().getSide();
		String nextCall = "\nNext Call: " + Global.manager.getScenarioManager().getPlayCall(id);
		
		String description = Global.manager.postSnapMng.getTutor().getDescription();

		if (description == null)//human readable
		{
			seuptMessageForNullCoachHint(label, nextCall);
		}
		else
		{
			setupMessageForNotNullCoachHint(label, description, nextCall);
		}

	}


	private static void setupAndShowDialog( final boolean showGrade, final boolean graded, final ModeScreen mode, final Label gradeLabel, final Label messageLabel) {
		
		// Set before the dialog is shown, so setupPostPlayDisplay, which checks it right after,
		// leaves the grade latch for result to release.
		isPostPlayDialogShown = true;
		String title = "";
		// Mobile dialogs get an empty title.
		if (!MentalRep.isMobile())
		{
			title = "Performance";
		}

		Dialog2 dialog = new Dialog2(title, CoachBucket.baseSkin) {
			@Override
			protected void result(Object object) {
				// Locks the same label object that the animation's text update and setupDialog
				// lock on.
				synchronized (gradeLabel) {
				if (thread != null)
				{
					thread.cancel();
				}
					
				// The latch is cleared after countDown, so a second result call cannot release
				// it twice. This happens whether or not the grade was shown.
				if(Utils.nonNull( waitForPostPlayGradeLatch))
				{
					waitForPostPlayGradeLatch.countDown();
					waitForPostPlayGradeLatch = null;
				}
				}

				isPostPlayDialogShown = false;
			}

			
		};


		setupDialog(mode, showGrade, graded, gradeLabel, messageLabel, dialog);
		
		CoachBucket.showDialog(dialog,true);
	}



	public static boolean hasDialogBeenShown(RepSet set)
	{
		// Records are kept by RepSet UID until sign-out forgets them, so each RepSet counts as
		// shown once per signed-in user.
		return repsetsThatDialogsWereShown.contains(set.getUID());
	}

	public static void forgetShownDialogs()
	{
		repsetsThatDialogsWereShown.clear();
	}

	
public static void dialogShown(RepSet set)
{
	repsetsThatDialogsWereShown.add(set.getUID());
}




/**
 * The latch is counted down when the user picks either button, or at once if building the dialog
 * fails, in which case null is returned; waiters are released either way.
 */
public static Dialog2 repSetCompletedDialog(final CountDownLatch latch, RepSet set)

{

	try {
		Dialog2 dialog = new Dialog2("", CoachBucket.baseSkin) {
			protected void result(Object object) 
			{
				// The buttons pass false for "Keep Practicing" and true for "Go home". Only true
				// opens the welcome screen.
				Boolean value = (Boolean) object;

				if(value)
				{
					if (MentalRep.isMobile())
					{
						new MobileWelcomeScreen();
					}
					else
					{
						new DesktopWelcomeScreen();

					}
				}


				latch.countDown();

			}
		};


		Label label = ActorCreator.Label("", ActorCreator.Font.Regular);
		// An empty label sets the content width: 60% of the viewport on mobile, 40% on desktop, so
		// a 1280-wide desktop viewport gives 512.
		float viewWidth = Graphics.getViewportWidth() * (MentalRep.isMobile() ? .6f : .4f);
		dialog.getContentTable().add(label).width(viewWidth).row();
		dialog.text("Congratulations! You have completed the " +  set.getHumanName() + " RepSet. Would you like to keep practicing to improve your rank on the team? ", Align.center);
		

			dialog.button("Keep Practicing", false);
	
			dialog.button("Go home", true);

			Array<Cell> buttons = dialog.getButtonTable().getCells();
			// Only the first button gets right padding, spacing it from the second; every button
			// gets top padding.
			for(Cell c : buttons)
			{
				if(c.equals(buttons.first()))
					c.padRight(50);
				c.padTop(30);
			}
			
	return dialog;
	} catch (Exception e) {
		MentalRep.log(e);
		latch.countDown();
	}
	
	return null;

}



	private static void setupMessageForNotNullCoachHint(final Label label, String description, String nextCall) {
		if (!MentalRep.isMobile())
		{
			label.setText(description + "\n\n Down and Distance: " + Global.manager.yardMarker.generateDescription(true) +  "\n\n" + nextCall);
		}
		else
		{
			label.setText(description + "\n\n Down and Distance: " + Global.manager.yardMarker.generateDescription(true) +  "\n\n" + nextCall);

		}
	}


	private static void setupPlaybookModeMessage(final Label label) {
		String description = Global.manager.postSnapMng.getTutor().getDescription();

		if (description != null)//human readable
		{
			if (!MentalRep.isMobile())
			{
				label.setText(description + "\n");
			}
			else
			{
				label.setText(description + "\n");

			}
		}
	}


	/**
	 * Adds a width-setting empty label, the grade label when it is both shown and graded, then the
	 * message or a fallback text, and one button whose result is false.
	 */
	private static void setupDialog(ModeScreen mode, boolean showGrade, boolean graded, final Label gradeLabel, Label messageLabel, Dialog2 dialog) {
		Label label1 = ActorCreator.Label("", ActorCreator.Font.Regular);

		float viewWidthRatio = (float) (MentalRep.isMobile() ? .6 : .4);

		float padSpace = MentalRep.isMobile() ? 40 : 10;

		dialog.getContentTable().add(label1).width(Graphics.getViewportWidth() * viewWidthRatio).row();


		if (showGrade && Utils.nonNull(gradeLabel) && graded)
		{
			synchronized (gradeLabel) {
				dialog.getContentTable().add(gradeLabel).center().pad(padSpace).row();
				
			}
		}
		if (!StringUtils.isBlank(messageLabel.getText()))
		{
			messageLabel.setWrap(true);
			dialog.getContentTable().add(messageLabel).fill().expand().pad(padSpace).row();
			
		}
		else
		{
			// With no message, the text depends on graded; the empty message label is still added
			// below it.
			if(graded)
				dialog.text("Your Score!");
			else
				dialog.text("There were no gradable assignments for the play. Hit the \"Close\" button to get Another Rep!");
			
			dialog.getContentTable().add(messageLabel).center().pad(padSpace).row();
		}
		// Same PlaySimulator2 cast as the caller; only the caption differs by style, and both
		// buttons report false to result.
		if(((PlaySimulator2)mode).getSimStyle() == PlaySimulator2.SimulatorStyle.LIVE)
			dialog.button("Next Play", false, ActorCreator.textButton_RegularBold);
		else
			dialog.button("Close", false, ActorCreator.textButton_RegularBold);

		dialog.refresh();
	}



	private static void setupGradeIncrimentThread(final Label gradeLbl) {
		final AtomicReference<ScheduledFuture<?>> future = new AtomicReference<>();
		thread = new TimerTask() {
			public void run() {

				// Each tick closes 4% of the remaining gap, and the clamp keeps the step from
				// going negative or overshooting: with finalGrade 80 the first step is 3.2 and the
				// next 3.072, and after 125 ticks the value is about 79.51, which rounds to 80.
				incrimentalGrade = incrimentalGrade + MathUtils.clamp(0.04f * (finalGrade - incrimentalGrade), 0, finalGrade - incrimentalGrade);
				synchronized (gradeLbl) {
					

					new Task() {
						public void action() {
							gradeLbl.setText((MathUtils.round((float) (incrimentalGrade)) + "%"));
							
						}
					};
				}

				// Stops the schedule once the rounded value reaches finalGrade; a finalGrade of 0
				// stops on the first tick.
				if (MathUtils.round(incrimentalGrade) >= finalGrade && Utils.nonNull(future))
				{
					future.get().cancel(false);
				}

			}

		};
		// First tick after 100 ms, then every 10 ms, so an 80% grade finishes counting up after
		// about 1.34 s.
		future.set(MentalRep.getExecutor().scheduleAtFixedRate(thread, 100, 10, TimeUnit.MILLISECONDS));
	}



	private static void seuptMessageForNullCoachHint(final Label label, String nextCall) {
		if (!MentalRep.isMobile())
		{
			label.setText(Global.manager.yardMarker.generateDescription(true) + nextCall);
		}
		else
		{
			label.setText(Global.manager.yardMarker.generateDescription(true) + nextCall);        		
		}

		// Shows the shared header if it is hidden.
		try
		{
			if(Utils.nonNull(CoachBucket.getHeader()) && !(CoachBucket.getHeader().isVisible()))
				CoachBucket.getHeader().setVisible(true);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Returns no action; passing it to setPrePlayAction clears the pre-play action, so the display
	 * is built at once.
	 */
	public static Consumer2<CountDownLatch> setUpPrePlayRepSetRepsCheck() {
		return null;
	}

}
