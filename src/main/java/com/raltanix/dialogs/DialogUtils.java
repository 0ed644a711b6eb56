package com.raltanix.dialogs;

import com.badlogic.gdx.Gdx;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mentalrep.Task;
import com.raltanix.utils.Dialog2;

public class DialogUtils {

	/**
	 * shows the login dialog after the user has logged out under certain conditions
	 */
	public static void showLoginDialog(){
		// Only acts once the login latch has already reached zero, meaning a login has completed.
		if(MentalRep.getLoginLatch().getCount() <=0){
			new Task(){
				@Override
				public void action(){
					Gdx.input.setCatchBackKey(false);
					final Dialog2 dialog = new Dialog2("", CoachBucket.baseSkin);
					dialog.setFillParent(true);
					try {
						// Blocks this task until the latch is released, then resets it so the next
						// logout waits again; an interruption is ignored and the dialog shows
						// anyway.
						MentalRep.getLoginLatch().await();
					} catch (InterruptedException ie) {/*ignore exception*/}
					//reset the login latch
					MentalRep.resetLoginLatch();
					dialog.show(Global.ui);
					
					O.e("LoginDialog shown");
				}
			};
		}
	}
	
	public static void forceLoginScreen(final String message){
		// Skipped while a login is still pending, so a lockout does not stack a second login
		// screen.
		if(MentalRep.getLoginLatch().getCount() < 1){
			// Off the render thread (a refused request's thread still holds the request lock, which
			// the log-out below and the render thread may wait on) the page goes up on the render thread.
			if(!Thread.currentThread().equals(MentalRep.getGpuThread())){
				new Task(){
					@Override
					public void action(){
						forceLoginScreen(message);
					}
				};
				return;
			}
			// The page goes up first: it resets the login latch, so a request of the log-out below
			// that the server refuses too does not open a second page (nor log out again).
			LoginScreenDialog.createLockoutLogin("", CoachBucket.baseSkin, Global.ui, message).show((Global.ui));

			//log user out
			MentalRep.getActivityMonitor().logOut();
		}
	}
	
	
}
