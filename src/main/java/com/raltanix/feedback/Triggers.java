/*
 * Decides when demo users see the recommendation feedback dialog. startTriggers arms a
 * FeedbackTrigger with a usage-based predicate. The trigger polls that predicate and a
 * clear-screen check, waits on Dialog2's shown dialogs, and then opens the dialog through a Task.
 * A new trigger is armed only while demoUserTigger is null, and the field is cleared when the
 * trigger fires, so the dialog's Ask Me Later button can arm a time-based one.
 */
package com.raltanix.feedback;

import com.raltanix.buckets.CoachBucket;
import com.raltanix.field.BallPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.Identity;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.concurrent.TimeUnit;

public class Triggers {
	
	private static volatile FeedbackTrigger demoUserTigger;
	
	
	public static void startTriggers() {
		runDemoUserFeedbackTrigger(getNormalFeebackPred());
		
		
	}
	
	private static boolean isScreenClear() {
		// The screen counts as clear when SNAP_LATCH has reached zero and no snap is in progress.
		return BallPoint.SNAP_LATCH.getCount() < 1 && ! Manager.isSnap();
	}
	
	
	public static Supplier2<Boolean> getNormalFeebackPred(){
		return new Supplier2<Boolean>() {
			@Override public Boolean get() {
		
				// toMinutes truncates, so 2m59s counts as 2. For example, 6 plays with 3 active
				// minutes passes, 6 plays with 2 minutes fails, and 10 plays passes at any time.
				int plays = MentalRep.getLocalStats().getPlaysRun() + MentalRep.getLocalStats().getPlaysWatched();
				long minutes = TimeUnit.MILLISECONDS.toMinutes(MentalRep.getLocalStats().getTotalActiveTime());
				
				return (minutes > 2 && plays >= 5) || plays >= 10;
			}
		};
	}
	
	// True once the active time has grown by waitTime seconds from when this was created
	public static Supplier2<Boolean> getTimeBasedFeebackPred(int waitTime){
		return new Supplier2<Boolean>() {
			// nextAsk is fixed once, when the supplier is created. For example, 300 s of active
			// time plus a wait of 60 makes get return true from 360 s on.
			int nextAsk = waitTime + 
					(int) (TimeUnit.MILLISECONDS.toSeconds(MentalRep.getLocalStats().getTotalActiveTime()) );
			@Override public Boolean get() {
		
				long timeActive = TimeUnit.MILLISECONDS.toSeconds(MentalRep.getLocalStats().getTotalActiveTime());
		
				return timeActive >= nextAsk;
			}
		};
	}
	
	
	
	public static void runDemoUserFeedbackTrigger(Supplier2<Boolean> pred) {
		final Identity id = Global.ion.getIdentity();
		
		try {
			// Only a demo user with no trigger currently armed gets a new one, and only while this
			// feedback tag is not yet collected.
			if(id.isDemoUser() && Utils.isNull(demoUserTigger)) {
				if(!MentalRep.getPrefs().isFeedbackCollected(RecommendationFeedbackDialog.FEEDBACK_TAG)){
						demoUserTigger = new FeedbackTrigger() {
							@Override public boolean showFeedback() {
								if(pred.get() && isScreenClear()) {
									try {
										// This blocks the polling run on the shared executor until
										// Dialog2's shown-dialogs await returns.
										Dialog2.getShownDialogs().await();
									} catch (InterruptedException e) {
										MentalRep.log(e);
									}
									new Task() { 
										@Override public void action(){
											CoachBucket.showDialog(new RecommendationFeedbackDialog(id));
										}
									};
									// Clearing the field lets runDemoUserFeedbackTrigger arm
									// again, and returning true makes the trigger stop polling.
									demoUserTigger = null;
									return true;
								}
								return false;
							}
						};
						demoUserTigger.start();
				}
			}
		}catch(Exception e) {
			MentalRep.log(e);
		}
		
		
	}
	
}
