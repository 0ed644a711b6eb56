/*
 * Swaps the normal assignments of two players in the play editor. Each assignment and its direct
 * sub-assignments are re-pointed at the receiving player's position and actor, and then the
 * scenario is reset.
 */
package com.raltanix.modeScreens;

import com.raltanix.assignment.Assignment;
import com.raltanix.global.Global;
import com.raltanix.play.Play;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;

public class AssignmentSwapActorCreator extends AbstractSwapInfoActorCreator
{

	private PlayEditor2 playEditor;
	
	public AssignmentSwapActorCreator(PlayEditor2 playEditor)
	{
		super("assignment");
		this.playEditor=playEditor;
	}

	@Override
	public void swap(ActivePlayer player1, ActivePlayer player2)
	{
        // Player1's assignment is held here because the first singleSwap replaces it.
        Assignment temp=player1.getNormalAssignment();
        singleSwap(player1, player2.getNormalAssignment());
        singleSwap(player2, temp);
	}
	
    public void singleSwap(ActivePlayer player1, Assignment temp)
    {
        temp.setReference(player1.getPosition());
        temp.setActor(player1);
        
        // Only the direct children from getAssignments are rebound, not deeper levels.
        for(Assignment assignment:temp.getAssignments())
        {
        	assignment.setReference(player1.getPosition());
        	assignment.setActor(player1);
        }
        player1.setAssignment(temp);
    }

	@Override
	public boolean isValid()
	{
		// Swapping is offered only when the editor is working on a Play.
		return playEditor.getWorkingObject() instanceof Play;
	}

	@Override
	public ArrayList2<ActivePlayer> getWorkingPlayers() {
		return this.playEditor.getPlay().getActivePlayers(new ArrayList2<ActivePlayer>());
	}

	@Override
	public void update()
	{
		Global.manager.getScenarioArbiter().resetScenario();
	}

	@Override
	public void resetPlayerColors()
	{
		playEditor.getHelper().resetColors();
	}

}
