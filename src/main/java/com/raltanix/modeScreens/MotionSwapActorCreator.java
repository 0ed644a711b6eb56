/*
 * Swaps pre-snap motion assignments between two play-editor players, keeps the center out of the
 * players that can be picked, and then refreshes the shift sequence and its drawer.
 */
package com.raltanix.modeScreens;

import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.player.ActivePlayer;
import com.raltanix.schematic.MotionInfo;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

public class MotionSwapActorCreator extends AbstractSwapInfoActorCreator {
	
	private PlayEditor2 playEditor;


	public MotionSwapActorCreator(PlayEditor2 playEditor) {
		super("motion");
		this.playEditor = playEditor;
	}


	@Override
	public void swap(ActivePlayer pl1, ActivePlayer pl2) {
		// Both motions are read before either is set, so the second swap does not see the result
		// of the first.
		MotionInfo m1 = new MotionInfo(pl1.getPlaybookInfo().getMotion());
		MotionInfo m2 = new MotionInfo(pl2.getPlaybookInfo().getMotion());
		
		singleSwap(pl2, m1);
		singleSwap(pl1, m2);
	}
	
	public void singleSwap(ActivePlayer pl, MotionInfo m){
		if (Utils.nonNull(m) && m.isSet()){
			// A set motion is moved to its new owner's position within that side's personnel; an
			// unset one is cleared before being assigned.
			m.getMotion().setPosition(Global.manager.getScenarioManager().getPersonnel(pl.getSide()), pl.getPosition());
		} else {
			m.clear();
		}
		
		pl.getPlaybookInfo().setMotion(m);
	}


	@Override
	public ArrayList2<ActivePlayer> getWorkingPlayers() {
		ArrayList2<ActivePlayer> result = playEditor.getWorkingScheme().getActivePlayers(new ArrayList2<ActivePlayer>());
		result.removeIf(new Predicate2<ActivePlayer>() {

			@Override
			public boolean test(ActivePlayer a) {
				// The center is removed from the candidates, so it never takes part in a swap.
				return a.getPosition() == Loc.C;
			}
		});
		return result;
	}


	@Override
	public void update() {
		// The shift sequence is recomputed before the drawer redraws it, so the drawing shows the
		// swapped motions.
		Global.manager.getScenarioManager().updateShiftSequence();
		playEditor.updateSequenceDrawer();
		
	}


	@Override
	public void resetPlayerColors() {
		playEditor.getHelper().resetColors();
	}
	@Override
	public boolean isValid() {
		return true;
	}



}
