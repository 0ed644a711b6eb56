/*
 * Unchecked exception for an object that another user is editing, which also builds its own error
 * dialogs. Both showDialog and showDeleteDialog clear MentalRep.IS_ACTIVE before putting a dialog
 * up. The edit dialog first names the owner by the raw owner string. A background lookup then
 * swaps in the owner's first and last name once it is known.
 */
package com.raltanix.netUtils;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.Loading;
import com.raltanix.apigateway.SimpleCallable;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.LinkedHashMap;
import java.util.concurrent.Future;

public class LockOwnershipException extends RuntimeException {

	private static final long 	serialVersionUID = 1L;
	private IOObjectMap 				objMap;
	private String 				owner;
	private Dialog2 				dialog;

	
	/**
	 * objMap must be non-null because every message reads its type and name; a null owner becomes
	 * "" so the messages never print "null".
	 */
	public LockOwnershipException(String owner, IOObjectMap objMap) { 
		Utils.requireNonNull(objMap);
		this.owner = !Utils.nonNull(owner)? "": owner; 
		this.objMap = objMap;
	}

	
	/**
	 * The edit dialog's result handler sets IS_ACTIVE back to true.
	 */
	public void showDialog() {
		MentalRep.IS_ACTIVE.set(false);
		getEditDialog().show(Global.ui);
	}

	
	/**
	 * A new dialog is built on each call and stored in the dialog field, which the result handler
	 * reads to hide and remove it.
	 */
	public Dialog2 getEditDialog() {
		dialog = new Dialog2("File Locked", ActorCreator.windowStyle) {
			@Override
			protected void result(Object value) {
				// Only the true value, sent by the Ok button or Enter, tears the dialog down,
				// while IS_ACTIVE is restored on any result.
				if(value instanceof Boolean && value.equals(true)) {
					dialog.setVisible(false);
					dialog.remove();
					dialog.clear();
				}
				MentalRep.IS_ACTIVE.set(true);
			}
		};
		Label text = ActorCreator.Label("You cannot edit the "+this.objMap.getObjectTypeActual().getSimpleName()+" \""+objMap.getObjectName()+"\" right now because it is being edited by the user "+this.owner, ActorCreator.Font.Regular);
		text.setWrap(true);
		text.setAlignment(Align.center);
		
		// Look up the owner's real name and update the message once it is known.
		new Loading<String>(false){

			@Override
			public Future<String> gatewayAction() {
				// If the admin user lookup fails, the owner string itself is returned, so the
				// updated message still names the same user.
				return new SimpleCallable<String>(MentalRep.getGateways().getAsyncWrapper()){
					@Override
					public String call() throws Exception {						
						CognitoResponse<LinkedHashMap<String, Object>> userResponse = MentalRep.getGateways().getPrivateCognitoMessenger().
								adminGetUser(owner);		
						if(userResponse.getStatus()) {
							Identity identity =  userResponse.generateIdentityFromGetUser(userResponse.getOutput());
							return identity.getFirstName()+" "+identity.getLastName();
							
						}else
							return owner;
					}
					
				}.getFuture();
			}

			@Override
			public void completedProcess(final String response) {
				// The label change is made inside a Task rather than directly in the completion
				// callback.
				new Task(){

					@Override
					public void action() {
						text.setText("You cannot edit the "+objMap.getObjectTypeActual().getSimpleName()+" \""+objMap.getObjectName()+"\" right now because it is being edited by "+response);					
					}
					
				};
			}
			
		}.start();
		
		// The message wraps at 30% of the viewport width.
		dialog.text(text, Graphics.getViewportWidth() * .30f);
		dialog.button("Ok", true, ActorCreator.textButton_RegularBold);		
		dialog.key(Keys.ENTER, true);
		dialog.refresh();
		return dialog;
	}

	/**
	 * Shows a plain error with the raw owner string and does no name lookup.
	 */
	public void showDeleteDialog() {
		MentalRep.IS_ACTIVE.set(false);
		Dialog2.showError("File Locked", "You cannot delete the "+this.objMap.getObjectTypeActual().getSimpleName()+" \""+objMap.getObjectName()+"\" right now because it is being edited by the user "+this.owner);
	}		
}
