/*
 * Turns a file-system failure into a Dialog2 to show the user. ExceptionArbitor prints the stack
 * trace and checks the exception and its direct cause in a fixed order: timeout, then lock
 * ownership, then update failure, with a general dialog for anything else. The other methods build
 * each of those dialogs with the coach skin and a Close button.
 */
package com.raltanix.fileSystem;

import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.Helper;
import com.raltanix.netUtils.LockOwnershipException;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.concurrent.TimeoutException;

public class FileSystemUINotifications {
	
	public static Dialog2 ExceptionArbitor(Throwable e) {
		e.printStackTrace();
		// Only one level of cause is inspected, and e itself is used when there is none; an update
		// exception wrapping a TimeoutException therefore yields the timeout dialog.
		Throwable rootCause = e.getCause();
		if (Utils.isNull(rootCause)) {
			rootCause = e;
		}
		// Timeout is tested first because FileSystemTimeoutException is also a
		// FileSystemUpdateException and would otherwise reach the update dialog.
		if (rootCause instanceof FileSystemTimeoutException ||
			e instanceof FileSystemTimeoutException || 
			rootCause instanceof TimeoutException) {
			return createTimeoutDialog();
		}else if(e instanceof LockOwnershipException||rootCause instanceof LockOwnershipException) {
			// Lock exceptions supply their own dialog, and e is preferred over its cause when both
			// qualify.
			if(e instanceof LockOwnershipException) {
				return ((LockOwnershipException)e).getEditDialog();
			}else {
				return ((LockOwnershipException)rootCause).getEditDialog();
			}
		}else if (rootCause instanceof FileSystemUpdateException){
			return updateDialog();
		}else {
			return unspefiedDialog();
		}
	}

	public static Dialog2 createTimeoutDialog() {
		Dialog2 dialog = new Dialog2("Delay of game!", CoachBucket.baseSkin){
			// result is empty, so pressing Close triggers no extra action from this class.
			protected void result(Object object){}
		};
		dialog.text("There is too many coaches making edits for this change to occur right now. Try telling the other coaches on your team to slow down or wait until its less busy!");
		dialog.button("Close");
		// The timeout dialog alone also gets the extra close control from Helper.
		Helper.addCloseButton(dialog);
		return dialog;
	}
	
	public static Dialog2 updateDialog() {
		Dialog2 dialog = new Dialog2("Personnel Foul",CoachBucket.baseSkin){
			protected void result(Object object) {}
		};
		dialog.text("A problem occurred while this update was being processed. Don't worry your data was not lost! Please refresh the file explorer and try again.");
		dialog.button("Close");
		return dialog;
	}
	
	public static Dialog2 unspefiedDialog() {
		Dialog2 dialog = new Dialog2("False start", CoachBucket.baseSkin){
			protected void result(Object object) {}
		};
		dialog.text("A problem occurred in the file system. Please try refreshing the file explorer.");
		dialog.button("Close");
		return dialog;
	}
	
}
