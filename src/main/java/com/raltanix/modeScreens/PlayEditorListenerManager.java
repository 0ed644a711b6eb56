/*
 * Turns the Manager's scenario and snap notifications into PlayEditorChangeEventType events for
 * the listeners in this pool, and lets callers send scheme and player change events the same way.
 * The constructor registers both consumers with Manager, and terminate removes them, so until
 * terminate runs Manager keeps referring to them.
 */
package com.raltanix.modeScreens;

import com.raltanix.global.Manager;
import com.raltanix.listenerPool.ListenerPool;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;

import java.util.UUID;

public class PlayEditorListenerManager 
extends ListenerPool<Consumer2<PlayEditorChangeEventType>>{

	private Consumer2<ArrayList2<UUID>> scenarioListener;
	private Consumer2<Boolean> snapListener;




	public PlayEditorListenerManager() {
		super();

		// The list of UUIDs passed in is ignored, and only SCENARIO_CHANGE is sent.
		this.scenarioListener = new Consumer2<ArrayList2<UUID>>() {

			@Override
			public void accept(ArrayList2<UUID> value) {
				notifyListeners(PlayEditorChangeEventType.SCENARIO_CHANGE);
			}
		};

		Manager.addScenarioListener(this.scenarioListener);

		// The boolean value is ignored, and only SNAP is sent.
		this.snapListener = new Consumer2<Boolean>() {
			@Override
			public void accept(Boolean value) {
				notifyListeners(PlayEditorChangeEventType.SNAP);
			}
		};

		Manager.addSnapListener(this.snapListener);
	}

	public void notifySchemeChange(){
		notifyListeners(PlayEditorChangeEventType.SCHEME_CHAMGE);
	}


	public void notifyPlayerChange(){
		notifyListeners(PlayEditorChangeEventType.PLAYER_CHANGE);
	}

	@Override
	public void notifyListener(Consumer2<PlayEditorChangeEventType> f, Object...objects){
		// The first argument is the event type. A null type notifies no one.
		if(Utils.isNull(objects[0]))
			return;
		f.accept((PlayEditorChangeEventType) objects[0]);
	}

	/** unregisters the scenario and snap listeners */
	public void terminate(){
		if(Utils.nonNull(this.scenarioListener))
			Manager.removeScenarioListener(this.scenarioListener);
		if(Utils.nonNull(this.snapListener))
			Manager.removeSnapListener(this.snapListener);
	}

}
