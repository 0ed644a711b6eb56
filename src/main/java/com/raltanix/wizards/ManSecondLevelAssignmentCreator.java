/*
 * Shows a description and builds a man run block against the n-th second-level opponent, counted
 * from the ball. Each player gets a side: the center always goes play side, and other players go
 * play side or back side depending on which side of the ball's x they stand, compared with the
 * play side. getPlayerIndex gives the player's place in the offensive line on his side, and
 * non-center play side players aim one opponent further out. Subclasses decide whether it is
 * outside zone, which adds a reach block.
 */
package com.raltanix.wizards;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.raltanix.assignment.Blocking;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Type;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.List;

public abstract class ManSecondLevelAssignmentCreator extends Table implements AssignmentCreator<Blocking>
{

	private Label description = ActorCreator.Label("This creates an assignment that tells the players to block the n'th 2nd level opponent to the alignment side." 
			+	"(The center will always block the 1st player playside)", ActorCreator.Font.Regular);

	public ManSecondLevelAssignmentCreator()
	{
		this.description.setWrap(true);
		this.description.setAlignment(Align.center);
		super.add(this.description).width(1400);
	}

	@Override
	public Blocking getAssignment(Schematic<?> schematic, ActivePlayer player)
	{
		// Example: a play side guard at index 1 gets last = 2, the center at index 0 gets 0, and a
		// back side tackle at index 2 gets 2.
		int index = this.getPlayerIndex(player);
		DirID targetDir = getDirection(schematic, player);
		int last = 0;

		//non-center players on the play side target one opponent further out
		if (Utils.equals(DirID.O_PS, targetDir) && Utils.notEquals(Loc.C, player.getPosition()))
		{
			last = index + 1;
		}
		else
		{
			last = index;
		}

		Blocking blocking = new Blocking(Blocking.Block_Type_Code.Run, targetDir, Blocking.Man_Origin.BALL, last, Type.LB, 
				Blocking.DBL_Type_Team_Code.NO_DOUBLE_TEAM, Blocking.DBL_Team_Proximity_Code.NO_DOUBLE_TEAM, 
				Global.manager.getScenarioManager().getWorkPlay().getUID());
		
		// Marks the block to link with the next one.
		blocking.setLinkWithNext(true);
		
		// Only outside zone blocks get the reach flag.
		if(isOutSideZone()){	blocking.setReachBlock(true);	}
		
		return blocking;
	}

	public abstract boolean isOutSideZone();

	public abstract DirID getDirection();

	public DirID getDirection(Schematic<?> schematic, ActivePlayer player) {
		
		boolean isCenter = Utils.equals(player.getPosition(), Loc.C); //the center always blocks play side
		
		if(isCenter)
			return DirID.O_PS;
	
		// Right if isToDir holds from the ball's x to the player's x, otherwise Left.
		DirID playerSide = Location.isToDir(Global.ball.getPSX(), player.getX(), -1) ? DirID.Right : DirID.Left;
		
		// The player's side is compared with the play side resolved for this schematic.
		return Location.isSameDirection(playerSide, DirID.O_PS.convertToQualifiedDirection(schematic)) ? DirID.O_PS : DirID.O_BS;
	}

	public abstract Collection<ActivePlayer> getSelectedPlayers();

	//input is a single player
	public int getPlayerIndex(ActivePlayer player)
	{
		//center always blocks the 1st man play side
		if (Utils.equals(player.getPosition(), Loc.C))
			return 0;
		
		DirID playerSide = Location.isToDir(Global.ball.getPSX(), player.getX(), -1) ? DirID.Right : DirID.Left;
		
		 
		// A fresh list is passed in to collect that side's line players.
		List<Player> oline = Global.manager.preSnapMng.getAlignmentController().getOlineSide(playerSide , new ArrayList2<>());

		for (int x = 0	; x < oline.size() ; x ++)
		{
			if (Utils.equals(player, oline.get(x).toActivePlayer()))
			{
				return x;
			}
		}
		// A player not found on his side gets the list size, one past the last index.
		return oline.size();



	}

}
