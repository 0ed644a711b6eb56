/*
 * Lets the user pick another assigned player from the play being edited and swap normal
 * assignments with the player the dialog was opened for. The select box is filled once at
 * construction. The Swap button passes true to result and Cancel passes false. Only a true result
 * with a selected player swaps, silently saves the play and resets the scenario.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.netUtils.SaveResourceListener;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

public class SwapAssignmentDialogBox extends Dialog2{

	private ActivePlayer originPlayer;
	private SelectBox<ActivePlayer> playersSelectBox;
	private PlayEditor2 playEditor;
	private Label instructionMessage;
	private SaveResourceListener listener;
	
	public SwapAssignmentDialogBox(ActivePlayer originPlayer, PlayEditor2 playEditor) {
		super("Swap Assignment");
		this.playEditor = playEditor;
		this.originPlayer = originPlayer;
		
		initGUI();
	}

	
	private void initGUI(){
		instructionMessage = ActorCreator.Label("Select a player that you would like to swap assignments with.", ActorCreator.Font.Regular);
		playersSelectBox = ActorCreator.SelectBox( ActorCreator.Font.Regular, "");
		ArrayList2<ActivePlayer> allPlayers =  playEditor.getPlay().getActivePlayers(new ArrayList2<ActivePlayer>());
		// Drops the origin player and any player without an assignment, so the box may be empty,
		// in which case Swap does nothing.
		allPlayers.removeIf( new Predicate2<ActivePlayer>(){
			public boolean test(ActivePlayer p){
				return Utils.equals(p, originPlayer) || p.isAssigned() == false;
			}
		});
		playersSelectBox.setItems( Utils.listToArray(ActivePlayer.class, allPlayers)  );
		getContentTable().add(instructionMessage).pad(10).row();
		getContentTable().add(playersSelectBox).pad(10).row();
		
		button("Swap", true, Settings.BUTTON_BLUE);
		button("Cancel", false);
	}
	
	@Override
	protected void result(Object result){
		boolean swap = (boolean) result;
	
		if(swap && Utils.nonNull(playersSelectBox.getSelected())){
			swapAction(originPlayer, playersSelectBox.getSelected());
			// Save and reset follow the swap so that both the stored play and the running scenario
			// reflect the new assignments.
			Global.ion.getSaveResourceManager().silentlySave(playEditor.getPlay());
			Global.manager.getScenarioArbiter().resetScenario();
		}
	}
	
	/**
	 * The first player's assignment is held in a local before it is overwritten, so each player
	 * ends with the other's; swapping a player with itself leaves it unchanged.
	 */
	public static void swapAction(ActivePlayer a, ActivePlayer b){
		Assignment pA = a.getNormalAssignment();
		a.setAssignment( b.getNormalAssignment());
		b.setAssignment(pA);
	}
}
