package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;
import com.raltanix.wizards.PlayerHighlighter;

import org.apache.commons.lang3.StringUtils;

/**
 *  Tool for swapping a piece of info between two players.
 */
public abstract class AbstractSwapInfoActorCreator
{
	//player tied to the highlight
	private ActivePlayer player1,
						 player2;

	
	private SelectBox<ActivePlayer> playersSB1,
									playersSB2;
	
	private String infoName;
	
	/**
	 *  Constructor. 
	 * @param infoName -- name of the info that is swapped
	 */
	public AbstractSwapInfoActorCreator (String infoName)
	{
		this.infoName = infoName;
	}
	
	
	/**
	 * Creates the dialog that allows two players to be selected and swaps their info.
	 * 
	 * @return A dialog that allows two players to be selected and swaps their info
	 */
	public Dialog2 createDialog()
	{		
		Dialog2 dialog = new Dialog2 ("Swap "+ StringUtils.capitalize(infoName) + "s")
		{
			@Override
			protected void result(Object object)
			{
				// Only the Swap button passes true; Cancel passes false, so cancelling leaves both
				// players untouched.
				if ((boolean) object  == true)
				{
					// The swap uses the players last stored by setPlayers, which follow the
					// current selections of both select boxes.
					swap(getPlayer1(), getPlayer2());
				
					// Saving is paused before the loading work starts and resumed in the finally
					// block, so a failed update or refresh cannot leave saving paused.
					Global.ion.getSaveResourceManager().setPaused(true);
			
					
					MentalRep.getLoadingScreen().wrapWithLoading ( new Processor()
					{
						@Override
						public void process()
						{
							try
							{
								Global.ion.getSaveResourceManager().update(true);
								Manager.updateChangeTime();
								update();
								
							}
							finally
							{
								Global.ion.getSaveResourceManager().setPaused(false);
							}
						}
					});
					
				}
			}
			

			@Override
			public boolean remove()
			{
				// Every way of closing the dialog goes through remove, so the highlight colours
				// are reset even when the dialog is cancelled or closed with Escape.
				resetPlayerColors();
			
				return super.remove();
			}
		};
		
		initDialogGUI (dialog);
		
		dialog.setCloseOnEscape();
		
		Helper.addCloseButton(dialog);
		
		return dialog;
	}
	
	
	
	/**
	 * Creates the button that opens the swap dialog.
	 * 
	 * @param  size
	 *            The button's size
	 * @return The button
	 */
	public Button createButton (float size)
	{
		Button result  = GraphicsUtils.createImageButton("exchange", size, size);
		
		result.addListener (ActorCreator.TextTooltip("Swap player " + infoName + "s", Font.Regular));
		
		result.addListener (new ClickListener ()
		{
			@Override
			public void clicked (InputEvent event, float x, float y)
			{
				showDialog();
				
				super.clicked(event, x, y);
			}
		});

		result.addListener (	CursorUtils.createCursorChangeListener(result,			
																	CursorType.SingleFinger, 
																	CursorType.Normal));
		return result;
	}
	
	
	/**
	 *  Shows the swap dialog,
	 *  only if it is valid to do so.
	 */
	public void showDialog()
	{
		if (! isValid())
		{
			return;
		}
	
		CoachBucket.showDialog( createDialog());
	}
	
	
	/**
	 * Helper method which does the initial setup of the dialog that displays two select boxes from which
	 * the two players whose info is swapped are chosen. A player selected in one box is removed from the other.
	 * 
	 * @param dialog
	 */
	private void initDialogGUI(Dialog2 dialog)
	{
		Label title = ActorCreator.Label("Swap Player " + StringUtils.capitalize(infoName) + "s", Font.Regular_Bold);
		
		Label txt   = ActorCreator.Label("Select the players that you would like to swap " + infoName +"s.", Font.Regular);
		
		Label player1      = ActorCreator.Label("Player 1", Font.Regular_Bold);
		
		Label player2      = ActorCreator.Label("Player 2", Font.Regular_Bold);
		
		Image sort = GraphicsUtils.createImage("sort", 40, 50, Color.BLACK);
		
		sort.setOrigin (Align.center);

		sort.setRotation(90);
		
		playersSB1 = ActorCreator.SelectBox(Font.Regular, "");
		
		playersSB2 = ActorCreator.SelectBox(Font.Regular, "");
		
		//INITITALIZE SELECT BOXES
		
		ArrayList2<ActivePlayer> players = getWorkingPlayers();          //SET WORKING PLAYERS
		
		playersSB1.setItems( Utils.<ActivePlayer>listToArray(ActivePlayer.class, players));
		
		playersSB2.setItems( Utils.<ActivePlayer>listToArray(ActivePlayer.class, players));
		
		// Each box is refreshed against the other's selection so that neither box starts out
		// offering the player already chosen in the other one.
		resfreshSelectBox(playersSB2, playersSB1);                   //REFRESH PLAYERS, REMOVE PLAYER1
		
		resfreshSelectBox(playersSB1, playersSB2);                   //REFRESH PLAYERS, REMOVE PLAYER2
		
	
		
		playersSB1.addListener( new ChangeListener()
        {
			@Override
            public void changed (ChangeEvent event, Actor actor)
            {
				// Box 2 is rebuilt first without box 1's new choice; box 1 is then rebuilt against
				// box 2's possibly changed selection. Reversing the order could leave both boxes
				// on the same player.
				resfreshSelectBox(playersSB2, playersSB1);
				
				resfreshSelectBox(playersSB1, playersSB2);
				
				setPlayers(playersSB1.getSelected(), playersSB2.getSelected());
            }
        });
	
		
		playersSB2.addListener( new ChangeListener()
        {
			@Override
            public void changed (ChangeEvent event, Actor actor)
            {
				// Same ordering as the box 1 listener, with the roles swapped.
				resfreshSelectBox(playersSB1, playersSB2);
				
				resfreshSelectBox(playersSB2, playersSB1);
				
				setPlayers(playersSB1.getSelected(), playersSB2.getSelected());
            }
        });
		
		
		//TOP CONTENT SETUP 
		/////////////////////////////
		Table contentTable = dialog.getContentTable ();
		
		Table sbTable  = new Table ();
		Table empty    = new Table();
		
		contentTable.add (title).pad (5, 5, 7, 5).row();
		
		GraphicsUtils.addHorizontalDivide(4, contentTable);
		
		contentTable.add (txt).pad (0,5,10,5).row(); 
		
		sbTable.add(player1);
		sbTable.add().pad (0,25,0,25);
		sbTable.add(player2).row();
		sbTable.add(playersSB1);
		sbTable.add(sort).pad(0,17,0,17);
		sbTable.add(playersSB2);
		sbTable.add(empty);
		
		contentTable.add(sbTable).pad(0, 5, 10, 5);


		dialog.button ("Swap", true, Settings.BUTTON_BLUE);
		dialog.button ("Cancel", false);
		
		//HIGHLIGHT ALL SELECTED PLAYER UI OBJECTS
		setPlayers(playersSB1.getSelected(), playersSB2.getSelected());
	}
	
	
	/**
	 * Selects a player from player box 1 based on the passed player
	 * 
	 * @param player
	 */
	public void selectPlayer(ActivePlayer player)
	{
		// A player that is not one of the working players is ignored. Box 1 is given every player
		// first, so a player that box 2 holds (box 2 starts on the second player) is taken too: box
		// 1's change listener moves box 2 to another player.
		ArrayList2<ActivePlayer> players = getWorkingPlayers();
		if (Utils.nonNull(player) && players.contains(player))
		{
			playersSB1.setItems( Utils.<ActivePlayer>listToArray(ActivePlayer.class, players));
			playersSB1.setSelected(player);
			resfreshSelectBox(playersSB1, playersSB2);
		}
	}
	
	
	/**
	 * Helper method that updates a select box, removing a player that is selected in the other select
	 * box. This ensures that only the valid players available for swapping are in the individual player
	 * select boxes.
	 * 
	 * @param target0
	 * @param compare0
	 */
	public void resfreshSelectBox (SelectBox<ActivePlayer> target0, SelectBox<ActivePlayer> compare0)
	{
		// The list is rebuilt from the working players on every call, so a player who was removed
		// earlier comes back once the other box no longer selects them.
		ArrayList2<ActivePlayer> players = getWorkingPlayers();
		
		ActivePlayer target = target0.getSelected();
	
		
		final SelectBox<ActivePlayer> compare = compare0;
	
		players.removeIf( new Predicate2<ActivePlayer>()
		{
			 @Override
			 public boolean test (ActivePlayer p)
			 {
				// This removes only the player selected in the compare box. If nothing is selected
				// there, the list is kept whole.
				return Utils.equals (compare.getSelected(), p);
			 }
		});
		
		target0.setItems( Utils.<ActivePlayer>listToArray(ActivePlayer.class, players));
		
		// The previous selection is set again after setItems, because replacing the items can
		// change which entry is selected.
		target0.setSelected(target);
	}
	
	
	
	/**
	 * Resets the player highlighting and highlights the two selected players.
	 */
	private void setPlayers(ActivePlayer p1, ActivePlayer p2)
	{
		// The old pair is un-highlighted before the new pair is stored, so only the current two
		// players keep the selected colour.
		resetPlayerColors();
		
		player1 = p1;
		player2 = p2;
		
		setPlayerColor(player1);
		setPlayerColor(player2);
	}
	
	
	
	/**
	 * Highlights the player's UI object with the selected color so that the coach is easily able
	 * to identify the player.
	 *
	 * @param player
	 */
	private void setPlayerColor (ActivePlayer player)
	{
		// Only the UI object is null-checked. The player itself must be non-null here.
		if (Utils.nonNull(player.getUiObject()))
		{
			player.getUiObject().setColor (PlayerHighlighter.SELECTED_COLOR);
		}
	}	
	
	/**
	 * @return the player
	 */
	public ActivePlayer getPlayer1()
	{
		return player1;
	}
	
	
	/**
	 * @return the player
	 */
	public ActivePlayer getPlayer2()
	{
		return player2;
	}
	
	
	
	public abstract void resetPlayerColors();
	
	public abstract ArrayList2<ActivePlayer> getWorkingPlayers();
	
	public abstract boolean isValid();
	
	public abstract void update();
	
	public abstract void swap(ActivePlayer p1, ActivePlayer p2);
	
}
