/*
 * Swaps the normal alignments of two formation players after checking that neither references the
 * other. Players in the center position are left out of the candidates, and update() refreshes
 * locations and the editor's scenario after a swap.
 */
package com.raltanix.modeScreens;

import com.raltanix.bearing.Loc;
import com.raltanix.global.Manager;
import com.raltanix.ioUtils.Copy;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

public class AlignmentSwapActorCreator extends AbstractSwapInfoActorCreator
{

	private FormationEditor formationEditor;
	
	public AlignmentSwapActorCreator(FormationEditor formationEditor)
	{
		super("alignment");
		this.formationEditor=formationEditor;
	}

	@Override
	public void swap(ActivePlayer player1, ActivePlayer player2)
	{
        // The edits below apply to what Copy.deepClone returns, not to the objects the players
        // currently hold.
        Alignment alignment1=Copy.deepClone(player1.getNormalAlignment());
        Alignment alignment2=Copy.deepClone(player2.getNormalAlignment());

        // Stays null when the alignment has no reference.
        Loc ref1=null;

        if(Utils.nonNull(alignment1.getReference()))
        	ref1=alignment1.getReference().getPosition();
        
        Loc ref2=null;

        if(Utils.nonNull(alignment2.getReference()))
        	ref2=alignment2.getReference().getPosition();

        // If player1 references player2, then after the swap player2 would hold an alignment that
        // references his own position, so the swap is refused.
        if(Utils.equals(ref1,player2.getPosition()))
        {
        	Dialog2.showError("Invalid Alignment Swap", 
        			"You cannot swap these two alignments because "+player1+" is referencing "+player2+". If you swapped there alignments "+player2+" would end up referencing himself. To fix this change the reference/alignment of "+player1+".");
        	return;
        }
        
        else if (Utils.equals(ref2,player1.getPosition()))
        {
        	Dialog2.showError("Invalid Alignment Swap", 
        			"You cannot swap these two alignments because "+player2+"'s is referencing "+player1+". If you swapped there alignments "+player1+" would end up referencing himself. To fix this change the reference/alignment of "+player2+".");
        	return;
        }

        // Names and positions are exchanged before the alignments trade owners. Player1 then gets
        // alignment2 carrying alignment1's name and position, so both stay on the player's side
        // while the rest of the alignment moves.
        Loc tempPos=alignment1.getPosition();
        Loc otherPosition=alignment2.getPosition();
        // The name is read before setHumanName overwrites it.
        String tempName=alignment1.getName();
        alignment1.setHumanName(alignment2.getName());
        alignment2.setHumanName(tempName);
        alignment1.setPosition(otherPosition);
        alignment2.setPosition(tempPos);
        player1.setAlignment(alignment2);
        player2.setAlignment(alignment1);
	}
	
	@Override
	public boolean isValid()
	{
		return true;
	}
	
	@Override
	public ArrayList2<ActivePlayer> getWorkingPlayers()
	{
		ArrayList2<ActivePlayer> players=formationEditor.getFormation().getActivePlayers(new ArrayList2<>());
		// The center (Loc.C) is removed, so it is never offered for an alignment swap.
		players.removeIf(new Predicate2<ActivePlayer>()
		{
			
			@Override
			public boolean test(ActivePlayer t) 
			{
				return t.getPosition()==Loc.C;
			}
		});
		return players;
	}

	@Override
	public void update()
	{
		// Player locations are refreshed globally before the helper updates the scenario players.
		Manager.setPlayerLocations();
		formationEditor.getFormationEditorHelper().scenarioPlayerUpdate();
	}

	@Override
	public void resetPlayerColors()
	{
		formationEditor.getFormationEditorHelper().resetColors();
	}

}
