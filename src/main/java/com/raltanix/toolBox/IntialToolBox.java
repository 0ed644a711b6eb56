/*
 * Home tool box of the play editor: it shows one button per active player of the working scheme
 * and switches the editor to sub-tool boxes for assignments or ID systems on request. Opening a
 * player's assignments may first rewrite a defensive player's leading assignment into a base
 * defensive one, then builds a defensive or a regular assignment tool box. currentToolBox records
 * which box is showing, and getCurrentToolBox falls back to this instance when none is recorded.
 * The play settings and exclusion editors go back home first and then place their tables in this
 * box's content table.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Condition;
import com.raltanix.assignment.Decision;
import com.raltanix.assignment.DefensiveBaseAssignment;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Clearable;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.MenuList;
import com.raltanix.graphics.UIObject;
import com.raltanix.id.IDSystem;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.motions.MotionEditor;
import com.raltanix.motions.MotionPath;
import com.raltanix.netUtils.LockOwnershipException;
import com.raltanix.play.PlayDiagram;
import com.raltanix.play.PlayUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.PositionSorter;
import com.raltanix.utils.Utils;

/**
 * 
 * ToolBar for the main PlayEditor (not sub-interfaces like assignment editors, etc)
 */
public class IntialToolBox extends ToolBox
{

	private AssignmentToolBox assignmentToolBox;
	
	private ImageButton settings;

	private MenuList settingsMenu;
	
	/**
	 * The Table the constructor received; assignment and ID scheme tool boxes are built on it.
	 */
	private Table baseTable;
	
	/**
	 * Set to this instance in the constructor and passed as the parent to assignment tool boxes;
	 * the constructor's Table parameter of the same name is a different object.
	 */
	private ToolBox tools;
	
	private IDSchemeToolBox idSchemeToolBox;
	
	private MotionEditor motionToolBox2;
	
	private UnblockedPlayerEditor exclusionToolBox;
	
	private PlaySettingsEditor playSettings;
	
	private Clearable clearable;

	private Assignment previousAssignment;

	private MotionToolBox motionToolBox;

	private ToolBox currentToolBox;

	private long entranceTime;

	/**
	 * Sorted players from the last rebuild of the button table; it stays null until a working
	 * scheme has been present.
	 */
	private ArrayList2<ActivePlayer> playerList;

	private PlayToolBoxHeader playToolBoxHeader;

	public IntialToolBox(PlayEditor2 editor, Table tools)
	{
		super(editor, tools, null);
		this.baseTable = tools;
		settings = GraphicsUtils.createImageButton("settings");
		this.tools = this;
		
		// The header's home action goes back to this box, while the remove and refresh callbacks
		// do nothing and no assignment is reported as selected.
		playToolBoxHeader = new PlayToolBoxHeader(editor){ 

			@Override
			public void homeEvent(Button sender)
			{
				IntialToolBox.this.goBack();				
			}

			@Override
			public void removeEvent(Button sender) 
			{							
			}

			@Override
			public Assignment getSelectedAssignment() 
			{
				return null;
			}

			@Override
			public void refreshAssignmentEditor() 
			{				
			}};
		setHeader(playToolBoxHeader);
		// The add, remove, motion and flip buttons are deactivated in the home view.
		Helper.deactivate(true, playToolBoxHeader.getAddButton(), 
				 playToolBoxHeader.getRemoveButton(),
				 playToolBoxHeader.getMotionButton(),
				 playToolBoxHeader.getFlipButton());
		super.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		super.setDrawCancel(false);
		super.setDrawFinish(false);		
		super.setInfoVisible(false);
		
		// createBar receives the Table parameter, not the tools field, which by now points to this
		// instance.
		editor.setToolBar(createBar(tools));
		initGUI();
		settings.addListener(new ClickListener() 
	    {
	    	public void clicked(InputEvent event, float x, float y)
	    	{
	    		settingsMenu.show(settings);
	    	}
	    });
		super.complete();
	    setPlayerButtonTable();
	}		
	
	
	private void initGUI()
	{
		this.getContentTable().reset();
		this.setPlayerButtonTable();
	}
	
	
	public void goHome()
	{
		// currentToolBox is pointed back here so getCurrentToolBox reports the home box.
		editor.setCurrentToolBox(ToolBoxType.HOME);		
		super.setNewToolBox(this);
		this.currentToolBox = this;
	}
	
	public void goToPlaySettings()
	{
		goBack();
		this.getContentTable().reset();
		// The editor is a local, so currentToolBox still refers to whichever box it held before.
		PlaySettingsEditor playSettings = new PlaySettingsEditor(editor, new Table());
		this.getContentTable().add(playSettings.getBaseTable()).fillX().expand().top();
	}
	
	/**
	 * Play button's method called when any player button is pressed. 
	 * 
	 * @param player
	 */
	public void goToAssignmentHomePlayerButton(ActivePlayer player)
	{	
		// Order matters: the player becomes current, the previous assignment box is reset, and
		// isDefDecCap may edit the player's assignments before the new box reads them.
		CoachBucket.setCurrentActPlayer(player);
		
		editor.setCurrentToolBox(ToolBoxType.ASSIGNMENT);
		
		if(Utils.nonNull(assignmentToolBox))
			assignmentToolBox.reset();
		
		
		
		// isDefDecCap both chooses the box type and may change the play, so it has to run before
		// the box is created.
		if(isDefDecCap(player))
		{
			assignmentToolBox = new DefensiveAssignmentToolBox(player, editor, baseTable, tools);
		}
		else
		{
			assignmentToolBox = new AssignmentToolBox(player, true, editor, baseTable, tools);
		}		
		
		assignmentToolBox.update(player, Utils.nonNull(assignmentToolBox));				
		setNewToolBox(assignmentToolBox);
		this.currentToolBox = assignmentToolBox;
		entranceTime = TimeUtils.millis();		
	}
	
	private Loc getPerviousPosition()
	{
		UIObject prevSelected = editor.getHelper().getPrevSelection();
		
		// Returns null when the editor helper has no previous selection, otherwise that player's
		// position.
		if(Utils.isNull(prevSelected))
		{
			return null;
		}
		
		return prevSelected.getActivePlayer().getPosition();
	}
	
	
	/**
	 * For a defensive player: if it has no assignment, a base defense assignment is added;
	 * a cap decision is replaced by a base defense assignment built from it.
	 * 
	 * @param player
	 * @return true if cap player
	 */
	private boolean isDefDecCap(ActivePlayer player)
	{
		// capPlayer runs first, so the first assignment read below already reflects its effect.
		PlayUtils.capPlayer(player, editor.getWorkingScheme());
		Assignment first = PlayUtils.getFirstAssignment(player.getAssignment());
		
		// Offensive players always return false. On defense, a missing first assignment adds a new
		// base assignment tied to the working play's UID, and a leading cap decision is replaced;
		// both return true. Any other leading assignment returns true only if it is a base
		// defensive assignment.
		if(!player.getSide().isOffense())
		{
			if(!Utils.nonNull(first))
			{
				editor.getPlay().addToAssignment(player, new DefensiveBaseAssignment(Global.manager.getScenarioManager().getWorkPlay().getUID()), editor.isScenarioSpecific());					
				return true;
			}
			else if (first instanceof Decision)
			{									
				Decision dec = (Decision)first; 
				// condition type 5 marks a cap decision
				if(Utils.equals(Integer.valueOf(dec.getCondition().getConditionType()), Integer.valueOf(Condition.TYPE)))
				{
					DefensiveBaseAssignment baseAssign = new DefensiveBaseAssignment(Global.manager.getScenarioManager().getWorkPlay().getUID());
					// The base assignment takes over the decision's content before the decision is
					// removed, and both play edits honour the scenario-specific flag.
					baseAssign.assimilateDecision(dec);
					PlayDiagram play = editor.getPlay();
					play.removeAssignment(player, first, editor.isScenarioSpecific());
					play.addToAssignment(player, baseAssign, editor.isScenarioSpecific());				
					return true;
				}
			}
			if(first instanceof DefensiveBaseAssignment)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Open the ID system editor
	 * 
	 * @param system
	 *            ID system to edit
	 * @param isScenario
	 *            whether the editor is scenario specific
	 */
	public void goToIDSystemEditor(IDSystem system, boolean isScenario)
	{		
		// The editor's type is set before the box is created; when createToolbox returns null,
		// currentToolBox and clearable keep their previous values.
		editor.setCurrentToolBox(ToolBoxType.ID_SYSTEM);		
		idSchemeToolBox = IDSchemeToolBox.createToolbox(system, isScenario, editor, baseTable, this);
		if(Utils.isNull(idSchemeToolBox))
			return;
		setNewToolBox(idSchemeToolBox);	
		this.currentToolBox = idSchemeToolBox;
		clearable = idSchemeToolBox;
	}
	
	public void goToMotionEditor(MotionPath movableRef) throws LockOwnershipException
	{	
		// assignmentToolBox is only created by goToAssignmentHomePlayerButton, so without an
		// earlier call this throws a NullPointerException.
		getAssignmentToolBox().openMotionEditor(movableRef);
	}
	
	public void goToSExclusionEditor()
	{
		// Same steps as play settings: back home, then the exclusion editor's table replaces the
		// player buttons.
		goBack();
		this.getContentTable().reset();
		UnblockedPlayerEditor exclusionToolBox = new UnblockedPlayerEditor(editor);
		this.getContentTable().add(exclusionToolBox.getBaseTable()).fillX().expand().top();
	}
	
	public void setPlayerButtonTable()
	{
		this.getContentTable().reset();
		Schematic playInProgress = Global.manager.getScenarioManager().getWorkingScheme();
		// Without a working scheme the content table stays empty and playerList keeps its previous
		// value.
		if(Utils.nonNull(playInProgress))
		{			
			playerList = (ArrayList2<ActivePlayer>) playInProgress.getActivePlayers(new ArrayList2<ActivePlayer>());
			// Buttons are added in PositionSorter order.
			playerList.simpleSort(new PositionSorter<ActivePlayer>());
			
			for(ActivePlayer player : playerList)
			{
				final TextButton playerButton = ActorCreator.TextButton(player.getHumanName(), ActorCreator.Font.Regular_Bold);
				this.getContentTable().add(playerButton).fillX().expandX().top().row();
									
				// Only the position is captured. Each click looks up whichever player the
				// post-snap manager holds at that location at click time and selects it.
				final Loc position = player.getPosition();
				playerButton.addListener(
						new ClickListener()
						  {
							public void clicked(InputEvent event, float x, float y)
							{
								ActivePlayer selectedPlayer = Global.manager.postSnapMng.getPlayer(position);
								editor.setSelected(selectedPlayer);
								editor.refreshSelectors();
							}
						  });
				
			}
		}			
	}
	
	
	public ActivePlayer getActivePlayer(String humanName)
	{
		// Case-insensitive match on the human name, where the first hit wins and null means no
		// match; playerList must already have been filled by setPlayerButtonTable.
		for(ActivePlayer player : playerList)
		{
			if(humanName.equalsIgnoreCase(player.getHumanName()))
				return player;
		}
		return null;
	}

	public ToolBox getCurrentToolBox()
	{
		if(currentToolBox == null)
		{
			return this;
		}
		
		return currentToolBox;
	}
	
	public AssignmentToolBox getAssignmentToolBox()
	{
		return assignmentToolBox;
	}

	/**
	 * Null until an ID system editor has been opened
	 */
	public Clearable getClearable()
	{
		return clearable;
	}	
	
	@Override
	public boolean isDisabled()
	{
		return isDisabled;
	}
	@Override
	public void setDisabled(boolean disabled)
	{
		// Only stores the flag; no actor is deactivated.
		isDisabled = disabled;
	}
	@Override
	public void refreshSelected(ActivePlayer selected)
	{
		// A null selection is ignored; any other selection opens that player's assignment tool
		// box.
		if(Utils.nonNull(selected))
			this.goToAssignmentHomePlayerButton(selected);		
	}
	@Override
	public void setup()
	{
		initGUI();	
	}

	
}
