/*
 * Base class for wizard dialogs that show players as check boxes and track which ones are chosen,
 * possibly across several groups in the same dialog. The constructor marks players as not
 * selectable, adds a close button and adds a width-setting table. A subclass adds its content and
 * then calls finish() to lay out, show and place the dialog. Each setPlayers call registers its
 * selection list, and highlighting checks all registered lists. A per-player count is kept in the
 * player's UI object's user object.
 */
package com.raltanix.wizards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.ActivityMonitor.MonitoredDialog;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.PositionSorter;
import com.raltanix.utils.Utils;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public abstract class WizardDialog extends MonitoredDialog 
{
    /**
     * Holds one selection list per setPlayers call, so a player keeps the selected colour while
     * any group still holds them; remove() clears it.
     */
    private List<ArrayList2<ActivePlayer>> selectedPlayersList;
    private PlayerHighlighter playerHighlighter;
    private Table width;
    public WizardDialog(ModeScreen screen, SubModeType type, String title, String caption, PlayEditorWizard wizard)
    {
	super(screen, type, title, ActorCreator.windowStyle);
	
	this.selectedPlayersList = new ArrayList<>();
	
	// Players are set not selectable through CoachBucket while this dialog exists.
	CoachBucket.setPlayerSelectable(false);
	
	// Resetting colours through the highlighter runs the subclass's resetPlayerColors.
	this.playerHighlighter = new PlayerHighlighter(){
	    @Override
	    public void resetPlayersColors() 
	    {
		WizardDialog.this.resetPlayerColors();
	    }
	};
	
	Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGB565);
	pixmap.setColor(Color.CLEAR);
	pixmap.fill();
	
	// With a wizard, the close button is given the result of wizard.buildFromScratch(); without
	// one, a plain close button is added.
	if (Utils.nonNull(wizard))
	{
	    Helper.addCloseButton(this,wizard.buildFromScratch());
	}else
	{
	    Helper.addCloseButton(this);
	}
		
	//let the dialog adjust me
	this.width = new Table();
	// The empty table spans five columns and forces a minimum width of 40% of the UI viewport; for
	// example, a 1280-wide viewport gives 512.
	super.getContentTable().add(this.width).expand().fill().minWidth(Global.ui.getCamera().viewportWidth*.40f).colspan(5).row();
    }
	
    /**
     * Packing and layout run before showing, so getHeight() is final when adjustDialogPosition
     * uses it.
     */
    protected void finish() 
    {
	super.getContentTable().pack();
        super.getContentTable().layout();
        validate();
        layout();
        pack();
        
	CoachBucket.showDialog(this);
	
	adjustDialogPosition();
    }
    
    public BiMap<ActivePlayer,CheckBox> setPlayers(final int playersPerRow, final Table table, final DirID id, final ArrayList2<ActivePlayer> selectedPlayers,final boolean deactivate, final Predicate2<ActivePlayer> validator,final Consumer2<Object[]> consumer, final Loc...locs)
    {
	// Null colours make the overload below fall back to PlayerHighlighter.HOVER_COLOR and
	// SELECTED_COLOR.
	return this.setPlayers(null,null,playersPerRow, table, id, selectedPlayers, deactivate, validator, consumer, locs);
    }
    public BiMap<ActivePlayer,CheckBox> setPlayers(final Color hoverColor, final Color selectedColor, final int playersPerRow, final Table table, final DirID id, final ArrayList2<ActivePlayer> selectedPlayers,final boolean deactivate, final Predicate2<ActivePlayer> predicate,final Consumer2<Object[]> consumer, final Loc...locs)
    {
	ArrayList2<ActivePlayer> players = Global.manager.postSnapMng.getPlayers(id, new ArrayList2());
	
	// The list is registered before any listener can fire, so doSelectedListsContainPlayer sees
	// it.
	this.selectedPlayersList.add(selectedPlayers);
	
	//map
	BiMap<ActivePlayer, CheckBox> returnedMap = HashBiMap.create(11);
	int runningCount = 0;;
	
	players.simpleSort(new PositionSorter());
		
	for (final ActivePlayer player:players)
	{
	    if (this.testPredicate(player, predicate))
	    {
		// The counter starts at 0 only if unset, so counts from earlier setPlayers calls on the
		// same player are kept.
		if (Utils.isNull(player.getUiObject().getUserObject()))
		{
		    player.getUiObject().setUserObject(0);
		}

		// Counts buttons in the current row; after playersPerRow of them an empty cell ends the
		// row, so with 3 per row the breaks come after the 3rd, 6th, and so on.
		++runningCount;

		final CheckBox playerButton = ActorCreator.CheckBox(player.getHumanName(), ActorCreator.Font.Regular, "Check this box to add the "+player.getHumanName()+" to the "+this.getGroupAssignmentName()+".");
		table.add(playerButton).pad(5).fillX().expandX().top();
		playerButton.addListener(new ClickListener(){
		    @Override
		    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) 
		    {
			WizardDialog.this.playerHighlighter.highLight(player, Utils.nonNull(hoverColor)?hoverColor:PlayerHighlighter.HOVER_COLOR);
			super.enter(event, x, y, pointer, fromActor);
		    }
		    @Override
		    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) 
		    {
			// On leaving hover, the player goes back to their side's colour unless some registered
			// list holds them.
			if(! doSelectedListsContainPlayer(player))
			{
			    WizardDialog.this.playerHighlighter.highLight(player, player.getSide().isOffense()?Settings.offensive_Player_Color:Settings.defensive_Player_Color);
			}else
			{
			    WizardDialog.this.playerHighlighter.highLight(player, PlayerHighlighter.SELECTED_COLOR);
			}
			super.exit(event, x, y, pointer, toActor);
		    }	    
		});
		    
		playerButton.addListener(new ChangeListener(){
		    @Override
		    public void changed(ChangeListener.ChangeEvent event, Actor actor)
		    {
			// Both guards skip events that match the list's current state; the count rises on add
			// but is not lowered on remove. The consumer then gets {checked, player}, and any
			// exception is logged.
			try
			{
			    if (!selectedPlayers.contains(player) && playerButton.isChecked())
			    {
				selectedPlayers.add(player);
				player.getUiObject().setUserObject((Integer)player.getUiObject().getUserObject()+1);

				if (WizardDialog.this.doSelectedListsContainPlayer(player))
				{
				    WizardDialog.this.playerHighlighter.highLight(player, PlayerHighlighter.SELECTED_COLOR);
				}
			    }
			    else if (selectedPlayers.contains(player) && !playerButton.isChecked())
			    {
				selectedPlayers.remove(player);
				
				if (! WizardDialog.this.doSelectedListsContainPlayer(player))
				{
				    WizardDialog.this.playerHighlighter.highLight(player,  player.getSide().isOffense()?Settings.offensive_Player_Color:Settings.defensive_Player_Color);
				}
			    }
		    
			    //call the agreed upon consumer
			    consumer.accept(new Object[]{playerButton.isChecked(),player});
			    
			} 
			catch(Exception e){MentalRep.log(e);}
		    }
		});		    
		//make button names match with players that we are passed already
		if (Utils.equals(player.getPosition(),locs))
		{
		    // Players whose position matches locs start checked; the deactivate flag decides
		    // whether the box is also disabled.
		    Helper.deactivate(playerButton,deactivate);
		    playerButton.setChecked(true);
		}
		if (runningCount == playersPerRow)
		{
		    table.add().row();
		    runningCount = 0;
		}
		if (ArrayUtils.contains(locs,player.getPosition()))
		{
		    // Players at any of the locs get selectedColor, or SELECTED_COLOR if it is null.
		    this.playerHighlighter.highLight(player, Utils.nonNull(selectedColor)?selectedColor:PlayerHighlighter.SELECTED_COLOR);
		}
		returnedMap.put(player, playerButton);
		// Each box that ends up checked adds one to the player's count.
		if (playerButton.isChecked())
		{
		    player.getUiObject().setUserObject((Integer)player.getUiObject().getUserObject()+1);
		}
	    }
	}			
	return returnedMap;
    }
    
    /**
     * ORs membership over every registered list; returns false when none are registered.
     */
    private boolean doSelectedListsContainPlayer(ActivePlayer player) 
    {
	boolean found = false;
	
	for (List<ActivePlayer> selectedList : this.selectedPlayersList)
	{
	    found |= selectedList.contains(player);
	}
	return found;
    }

    public abstract void resetPlayerColors();

    /**
     * A null predicate accepts every player.
     */
    private boolean testPredicate(ActivePlayer player, Predicate2<ActivePlayer> predicate) 
    {
	if (Utils.nonNull(predicate))
	{
	    return predicate.test(player);
	}
	return true;
    }

    private String title;
	
    public String getTitle()
    {
	return this.title;
    }
	
    public void setTitle(String title)
    {
	this.title = title;
    }
	
    /**
     * Used in each check box's tooltip text as the name of the group players are added to.
     */
    private String groupAssignmentName;

    public String getGroupAssignmentName(){
	return groupAssignmentName;
    }
    public void setGroupAssignmentName(String groupAssignmentName){
	this.groupAssignmentName = groupAssignmentName;
    }

    @Override
    public boolean remove() 
    {
	// leave() runs first, then the registered lists are dropped before the actor is removed.
	this.leave();
	this.selectedPlayersList.clear();
	
	return super.remove();
    }
	
    /**
     * Moves the dialog by half its height: OverwriteWarning stays put; CoverScheme moves down;
     * TargetScheme moves down by a further scroll height; all others move up. For example, at
     * height 400 the default moves up 200, and TargetScheme with scroll height 100 moves down 300.
     */
    public void adjustDialogPosition() 
    {
	if (this instanceof OverwriteWarning)
	{

	}
	else
	{
	    //These wizards expand on top of the halfway mark, so adjust them further
	    boolean assignFormLocWizd = this instanceof CoverScheme;
	    boolean zoneWizd = this instanceof CoverScheme;
	    boolean targetWizd = this instanceof TargetScheme;


	    if (assignFormLocWizd||zoneWizd||targetWizd)
	    {

		if (targetWizd)
		{
		    TargetScheme dialog = ((TargetScheme) this);
		    this.moveBy(0, getHeight()/2*-1-dialog.getScrollHeight());
		}
		else {
		    this.moveBy(0, getHeight() / 2 * -1);
		}

	    }
	    else
	    {
		this.moveBy(0,getHeight()/2);
	    }
	}
    }
}
