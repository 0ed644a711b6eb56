package com.raltanix.toolBox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Clearable;
import com.raltanix.graphics.FlashingNotification;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.ioUtils.Copy;
import com.raltanix.listenerPool.Listener;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

public class UnblockedPlayerEditor extends ToolBoxEditor implements Clearable
{
    public static final String MASTER_DESCRIPTION = ""+
    "In the Exclusion Tool Box you can make a set of players that will not be blocked by any of players.\n"+
    "\n"+
    "Instructions:\n"+
    "\n"+
    "1) Set the direction that the unlocked player will be in. \n"+
    "2) Set the Position of the player who will be unblocked.\n"+
    "3) Set the order of the player that will be unlocked. The first being the closest player to the ball.\n"+
    "4) Add the player to the list of unblocked player for this play.\n"+
    "5) Edit a player in the list of unblocked players\n"+
    "6) Remove a player from the list of unblocked players."+
    "";
    
    private TutorialSequencer tutorial;
    /** the current editor that the tool box is being used in. */
    private PlayEditor2 editor;
    /** is the tool disabled. */
    private boolean disabled;
    /** is the defensive diagramming enabled before this tool ran. */
    private boolean priorDefDiagramming;
    /** is the offensive diagramming ednabled before this tool ran. */
    private boolean priorOffDefDiagramming;
    private Label unBlockedPlayersLabel;
    /** cache of the original exclusion results sent. */
    private ArrayList2<TemplatePlayer> original;
    /** the input of the priority players to unblock. */
    private SelectionList<TemplatePlayer> playersList;
    /** notification when the added player already matches a player on the list. */
    private FlashingNotification notificationMessage;
    /** create the players to exclude. */
    private TemplatePlayerCreator playerCreator;
    /** add player button. */
    private TextButton addPlayerBtn;
    /** remove player button. */
    private TextButton removePlayerBtn;
    /** edit player button. */
    private TextButton editPlayerBtn;
    /** show that the selectable players colored. */
    private Label colorInfoLable;
    
    /**
     * sets up the unblocked player list that allows the user to select which players should not be blocked.
     * @param editor - the editor window that called the tool box.
     */
    public UnblockedPlayerEditor(PlayEditor2 editor)
    {
        super(editor, SubModeType.Unblocked_Player_Editor);
        AssignmentDrawer.setFilters(true, false, AssingmentDrawerFilter.NOTHING);
        this.editor = editor;
        this.disabled = false;
        // Both flags are saved before they are overwritten just below, so clearAll can put back
        // the user's own diagramming choice.
        this.priorDefDiagramming = Settings.draw_Defensive_Assignments;
        this.priorOffDefDiagramming = Settings.draw_Offesensive_Assignments;
        
        // turn on the offensive diagramming while making this selection.
        Settings.draw_Defensive_Assignments = false;
        Settings.draw_Offesensive_Assignments = true;
        
        // sets the text
        this.unBlockedPlayersLabel = ActorCreator.Label("Read Players", ActorCreator.Font.Regular_Bold);
        // Deep copy taken before the list widget wraps the play's live exclusion list, so later
        // adds and removes through the widget do not change this snapshot.
        this.original = Copy.deepClone(editor.getPlay().getExcludedTempPlayers());
        // The selection list is built on the play's own exclusion list, and add and remove also
        // call the play directly, so both sides must be kept in step on every change.
        this.playersList = new SelectionList<>(editor.getPlay().getExcludedTempPlayers());
        this.notificationMessage = new FlashingNotification("");
        
        // select the last item added, so it can be easily edited
        if (this.playersList.size() > 0)
        {
            // The last entry is selected here so setColors and the initial list state follow it;
            // the loop near the end of the constructor clears this selection again.
            this.playersList.setSelected(this.playersList.size() - 1, true);
        }
        
        // weaken all the player buttons, then create the player creator
        editor.getHelper().setDisableAllTemplatePlayers(true);
        // Each override below hooks the creator into this editor: a change refreshes the duplicate
        // notice, and players already on the list keep their yellow highlight and black text when
        // the creator resets colors and text.
        this.playerCreator = new TemplatePlayerCreator("Direction of The Read Player", "Position of The Read Player", "Order of The Read Player", editor.getWorkingSide(), editor.getOppsitSide(), null)
        {
            @Override
            public void changeEvent()
            {
                refreshSamePlayerNofifaction();
            }

            @Override
            public boolean excludeFromColorReset(ActivePlayer player)
            {
                return isPlayerSelected(player);
            }

            @Override
            public boolean excludeFromTextReset(ActivePlayer player)
            {
                return isPlayerSelected(player);
            }
        };
        this.playerCreator.setParentSchematic(editor.getPlay());
        this.addPlayerBtn = ActorCreator.TextButton("Add", ActorCreator.Font.Regular_Bold);
        this.addPlayerBtn.addListener(ActorCreator.TextTooltip("Adds the player specified to the do-not-block list.", ActorCreator.Font.Regular));
        this.removePlayerBtn = ActorCreator.TextButton("Remove", ActorCreator.Font.Regular_Bold);
        this.removePlayerBtn.addListener(ActorCreator.TextTooltip("Removes the selected player from the do-not-block list.", ActorCreator.Font.Regular));
        this.editPlayerBtn = ActorCreator.TextButton("Edit", ActorCreator.Font.Regular_Bold);
        this.editPlayerBtn.addListener(ActorCreator.TextTooltip("Edits the selected player.", ActorCreator.Font.Regular));
        this.colorInfoLable = ActorCreator.Label("Change the parameters above to select a possible player\n"
    		+ "Yellow: Denotes selected player\n"
    		+ "Red: Denotes a possible selection", ActorCreator.Font.Regular);
        colorInfoLable.setWrap(true);
        
        // set the disabled values for teh buttons
        Helper.deactivate(this.addPlayerBtn, this.playersList.getItems().contains(playerCreator.getPlayer()));
        
        // sets the add player button functionality
        this.addPlayerBtn.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                editor.getPlay().addExclusion(playerCreator.getPlayer());
                playersList.addItem(playerCreator.getPlayer());
                playersList.setSelected(playersList.size() - 1, true);
                // The creator gets a deep copy of the newly added player, so later edits in the
                // creator do not alter the entry already stored on the list and in the play.
                playerCreator.assertPlayer(Copy.deepClone(playersList.getSelected()));
                Helper.deactivate(addPlayerBtn, playersList.getItems().contains(playerCreator.getPlayer()));
                setColors();
            }
        });
        
        // sets the remove button functionality
        this.removePlayerBtn.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // The play is updated before the widget removes its selection, because
                // removeSelected clears the selection that removeExclusion needs.
                editor.getPlay().removeExclusion(playersList.getSelected());
                playersList.removeSelected();
                if (!playersList.getItems().isEmpty())
                {
                    // select the last item added
                    playersList.setSelected(playersList.size() - 1, true);
                }
                Helper.deactivate(addPlayerBtn, playersList.getItems().contains(playerCreator.getPlayer()));
                setColors();
                playersList.refreshTable();
            }
        });
        
        // set the functionality of the player creator
        this.playerCreator.addChangeListener(new Listener<Object>()
        {
            @Override
            public void process()
            {
                Helper.deactivate(addPlayerBtn, playersList.getItems().contains(playerCreator.getPlayer()));
                playersList.refreshButtons();
                setColors();
            }
        });
        
        // set the edit player button functionality
        this.editPlayerBtn.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // Nothing happens when no row is selected, and the button's checked state is then
                // left as it is.
                if (Utils.isNull(playersList.getSelected()))
                {
                    return;
                }
                if (editPlayerBtn.isChecked())
                {
                    // set the button text
                    editPlayerBtn.setText("Set");
                    
                    // transfer the selected player to the creator, and set the player
                    playerCreator.assertPlayer(playersList.getSelected());
                    
                    // disable the add button if the player is already on the list
                    Helper.deactivate(addPlayerBtn, playersList.getItems().contains(playerCreator.getPlayer()));
                    
                    // refresh the buttons
                    playersList.refreshButtons();
                }
                else
                {
                    // set the button text
                    editPlayerBtn.setText("Edit");
                    
                    // give the creator a copy of the selected player
                    playerCreator.assertPlayer(Copy.deepClone(playersList.getSelected()));
                    
                    // disable the add button if the player is already on the list
                    Helper.deactivate(addPlayerBtn, playersList.getItems().contains(playerCreator.getPlayer()));
                }
            }
        });
        
        // add a functionality to disable the buttons when the list is empty
        this.playersList.addUpdateListener(new UpdateListener()
        {
            @Override
            public void update(int code)
            {
                // disable the both buttons is the list is empty
                boolean isEmpty = playersList.getItems().isEmpty();
                Helper.deactivate(editPlayerBtn, isEmpty);
                Helper.deactivate(removePlayerBtn, isEmpty);
            }
        });
        // defines the editing of the players
        this.playersList.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                if (Utils.nonNull(playersList.getSelected()))
                {
                    // Clicking a row gives the creator the stored instance itself, not a copy, so
                    // creator changes after a click also affect that entry.
                    playerCreator.assertPlayer(playersList.getSelected());
                }
                playersList.refreshButtons();
                // The add button stays disabled whenever a row is selected and is enabled again
                // only once nothing is selected.
                Helper.deactivate(addPlayerBtn, Utils.nonNull(playersList.getSelected()));
            }
        });
        
        // add to the basetable.
        this.getBaseTable().add(unBlockedPlayersLabel).align(Align.topLeft).padLeft(5).padRight(5).expandX().growX().colspan(2).row();
        this.getBaseTable().add(playersList).align(Align.topLeft).padLeft(5).padRight(5).expandX().growX().colspan(2).row();
        this.getBaseTable().add(playerCreator).align(Align.topLeft).padLeft(5).padRight(5).expandX().growX().colspan(2).row();
        this.getBaseTable().add(addPlayerBtn).align(Align.topLeft).padLeft(5).padRight(5).expandX().growX().colspan(2).row();
        this.getBaseTable().add(removePlayerBtn).align(Align.topLeft).padLeft(5).padRight(5).expandX().growX().colspan(2).row();
        this.getBaseTable().add(colorInfoLable).align(Align.topLeft).padLeft(5).padRight(5).expandX().growX().colspan(2).row();
        this.getBaseTable().add(notificationMessage).align(Align.topLeft).padLeft(5).padRight(5).expandX().growX().colspan(2).row();
        
        // disable the edit button, and the remove button when the list is empty.
        boolean isEmpty = this.playersList.getItems().isEmpty();
        // Edit always starts disabled, even when the list has entries; the list's update listener
        // enables it later.
        Helper.deactivate(editPlayerBtn, true);
        Helper.deactivate(removePlayerBtn, isEmpty);
        
        this.setColors();
        
        // turn off the selecting.
        for (int i=0; i<this.playersList.getItems().size(); i++)
        {
            this.playersList.setSelected(i, false);
        }
        
        this.refreshSamePlayerNofifaction();
    }
    
    /** enables teh same player notification when the player matches a player on the list. */
    public void refreshSamePlayerNofifaction()
    {
        // Matching relies on TemplatePlayer equality as used by the list's contains, not on
        // reference identity.
        boolean hasPlayer = this.playersList.getItems().contains(playerCreator.getPlayer());
        Helper.deactivate(this.addPlayerBtn, hasPlayer);
        this.notificationMessage.setText(hasPlayer ? "The specified player matches a player that already exist in your Read Players list." : "");
    }
    
    /** check is the player is part of the unblocked players list.
     * @param player - is the player in question. */
    public boolean isPlayerSelected(ActivePlayer player)
    {
        for (TemplatePlayer tPlayer : this.playersList.getItems())
        {
            ActivePlayer tempPlayer = Global.manager.postSnapMng.getPlayer(tPlayer.getPosition());
            if (Utils.nonNull(tempPlayer) && Utils.equals(tempPlayer, player))
            {
                return true;
            }
        }
        return false;
    }
    
    /** set the colors of the players. */
    private void setColors()
    {
        ArrayList2<Loc> nonColorPlayers = new ArrayList2();
        this.editor.getHelper().resetColors();
        for (TemplatePlayer tPlayer : this.playersList.getItems())
        {
            ActivePlayer activePlayer = Global.manager.postSnapMng.getPlayer(tPlayer.getPosition());
            
            // Like isPlayerSelected, listed positions with no matching active player are skipped.
            if (Utils.isNull(activePlayer))
            {
                continue;
            }
            nonColorPlayers.add(activePlayer.getPosition());
            activePlayer.getUiObject().setColor(Color.YELLOW);
            // The font color is written onto the label's style object, so every label sharing that
            // style also takes black text.
            activePlayer.getUiObject().getMainTextLabel().getStyle().fontColor = Color.BLACK;;
        }
        this.playerCreator.getDiagrammer().setNonColorPlayers(Utils.listToArray(Loc.class, nonColorPlayers));
    }
    
    @Override
    public void clearPlayers()
    {
        this.clearAll();
    }

    @Override
    public void clearAll()
    {
        // The null check lets this run even if the creator was never built.
        if (Utils.nonNull(this.playerCreator))
        {
            this.playerCreator.resetDiagrammer();
        }
        // The saved flags are restored on every call; calling this again puts back the same
        // values.
        Settings.draw_Defensive_Assignments = this.priorDefDiagramming;
        Settings.draw_Offesensive_Assignments = this.priorOffDefDiagramming;
        CoachBucket.clearZoneDiagram();
        this.editor.getHelper().resetColors();
        
        AssignmentDrawer.revertFilters();
        
        this.editor.getHelper().setDisableAllTemplatePlayers(false);
        // Working players are re-enabled as well, although the constructor disables only the
        // template players.
        this.editor.getHelper().setDisableAllWorkingPlayers(false);
        
        this.editor.getHelper().resetText();
    }

    @Override
    public void reset()
    {
        this.clearAll();
    }
    
}
