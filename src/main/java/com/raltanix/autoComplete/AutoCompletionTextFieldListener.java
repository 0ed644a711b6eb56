/*
 * A field listener that lists the notification types it wants: TYPING, SELECTION, or ALL_ACTIONS,
 * which matches every type. Given no types, it subscribes to ALL_ACTIONS. The field passes its
 * pending types to isNotifyable and, on a match, calls action with whether the selection changed.
 */
package com.raltanix.autoComplete;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class AutoCompletionTextFieldListener {

	public static enum AutoCompletionTextFieldListenerNotificationType {
		ALL_ACTIONS,
		TYPING,
		SELECTION;
	}

	private Set<AutoCompletionTextFieldListenerNotificationType> types;

	public AutoCompletionTextFieldListener(AutoCompletionTextFieldListenerNotificationType... types) {
		this.types = new HashSet<AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType>();
		for(int i = 0; i < types.length; i++){
			this.types.add(types[i]);
		}
		if(types.length < 1){
			this.types.add(AutoCompletionTextFieldListenerNotificationType.ALL_ACTIONS);
		}
	}

	public boolean isNotifyable(AutoCompletionTextFieldListenerNotificationType tpye){
		return types.contains(tpye) || types.contains(AutoCompletionTextFieldListenerNotificationType.ALL_ACTIONS);
	}
	
	/**
	 * Returns at the first matching type; an empty collection gives false even for an ALL_ACTIONS
	 * listener.
	 */
	public boolean isNotifyable(Iterable<AutoCompletionTextFieldListenerNotificationType> types){
		for(AutoCompletionTextFieldListenerNotificationType type : types){
			if(isNotifyable(type))
				return true;
		}		
		return false;
	}

	public abstract void action(boolean isSelectionChanged);

	public <T extends Collection<AutoCompletionTextFieldListenerNotificationType>> T getNotificationTypes(T conduit){
		conduit.addAll(types);
		return conduit;
	}
	
	/**
	 * An empty collection leaves the listener matching nothing, unlike the constructor's
	 * ALL_ACTIONS default.
	 */
	public void setNotificationTypes(Collection<AutoCompletionTextFieldListenerNotificationType> notificationTypes){
		types.clear();
		types.addAll(notificationTypes);
	}
}
