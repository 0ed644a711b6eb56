/*
 * Builds a full-screen window where the user assembles offensive and defensive personal sets and
 * then starts a focused practice session from them. The static config holds both sets, so a new
 * window reuses whatever an earlier one stored. Two clickable tab tables swap a
 * PersonalSetSubWindow for the chosen side and reset the filter items and the search side. Search
 * suggestions are sent to whichever sub window is current. Finish turns the sets into scenario
 * keys and hands them to Global.manager before opening the simulator, while Cancel opens the
 * simulator directly.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.Settings.Settings;
import com.raltanix.autoComplete.AutoCompletionTextFieldElement;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.autoComplete.Permutation;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.ModeType;
import com.raltanix.global.Global;
import com.raltanix.global.NoPlayException;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.personalSet.PersonalSet;
import com.raltanix.personalSet.PersonalSetConfig;
import com.raltanix.personalSet.PersonalSetSubWindow;
import com.raltanix.personalSet.directionalPlayObject;
import com.raltanix.play.Play;
import com.raltanix.play.PlayGenerationType;
import com.raltanix.play.PlayType;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.ScenarioKeyUtils;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.List;

public class PersonalSetWindow
{	
	/**
	 * Shared by every instance, so the sets created on the first construction stay in place for
	 * later windows and are what the sub windows and Finish read.
	 */
	public static PersonalSetConfig config = new PersonalSetConfig(null,null,null, null);
	private Table rootTable = new Table();
	private Table navTable = new Table(); // top navigation which selects which window to work with offense/defenese section
	private Table buttonTable = new Table(); // top table with text input and search
	private Table bottomTable = new Table();
	private Table offenseOutlineButtonTable = new Table();
	private Table defenseOutlineButtonTable = new Table();
	private Table offenseButtonTable = new Table();
	private Table defenseButtonTable = new Table();
	private Table buttonOutlineTable = new Table();
	private Table searchCenterTable = new Table();
	private Table filterCenterTable = new Table();
	private Table saveCenterTable = new Table();
	private Table windowTable = new Table();
	
	private Label offenseButtonLabel = ActorCreator.Label("Offense",ActorCreator.Font.Regular_Bold);
	private Label defenseButtonLabel= ActorCreator.Label("Defense", ActorCreator.Font.Regular_Bold);
	private TextButton finishButton = ActorCreator.TextButton("Finish", ActorCreator.Font.Regular_Bold);
	private TextButton cancelButton = ActorCreator.TextButton("Cancel", ActorCreator.Font.Regular_Bold);
	private ImageButton saveButton = GraphicsUtils.createImageButton("save");
	
	private ImageButton settingsButton = GraphicsUtils.createImageButton("settings");
	
	private SelectBox<PlayType> filter =ActorCreator.SelectBox(ActorCreator.Font.Regular, "Filter the plays to find the ones you are looking for.", "Filter");
	
	/**
	 * Seeded from the identity's side and overwritten by the tab clicks, but the constructor's own
	 * side choices call isOffense() and so always follow the identity, not this field.
	 */
	private Boolean isOffense = isOffense();
	
	// Search results are shown in the sub window instead of a drop-down list
	private IOObjectTextField search = new IOObjectTextField("Search",DirID.Offense,Play.class){
		// Clears the current sub window's search list and adds each permutation in order. Because
		// it reads the subWindowTable field at call time, results land in whichever sub window the
		// last tab click installed.
		public void suggestionStream(List<Permutation<AutoCompletionTextFieldElement<KeyBump>>> suggestion)
		{
			subWindowTable.clearSearchScrollTable();
			for (Permutation<AutoCompletionTextFieldElement<KeyBump>> el: suggestion)
			{
			subWindowTable.updateSearchScrollTable(el);
			}					
	    }
	};

	private PersonalSet offensiveSet;
	private PersonalSet defensiveSet;
	private PersonalSetSubWindow subWindowTable;
	
	
	public PersonalSetWindow()
	{
		// Suggestions go only to the sub window's list through suggestionStream, not to the
		// field's own drop-down.
		search.setShowSuggestionDropDownList(false);
		if (isOffense())
		{
		search.setAcceptedSide(DirID.Offense);
		}
		else
		{
		search.setAcceptedSide(DirID.Defense);
		}
		
		search.setMaxItems(1);
		
		// Both sets are created together when the offensive one is missing, so the defensive set
		// is taken to exist whenever the offensive one does.
		if (config.getOffensiveSet() == null)
		{
			offensiveSet = new PersonalSet(DirID.Offense);
			defensiveSet = new PersonalSet(DirID.Defense);
			config.setOffensiveSet(offensiveSet);
			config.setDeffensiveSet(defensiveSet);
		}
		else
		{
			offensiveSet = config.getOffensiveSet();
			defensiveSet = config.getDeffensiveSet();
		}
		
		offenseButtonTable.addListener
		(
			new ClickListener()
			{
			    public void clicked(InputEvent event, float x, float y)
			    {
			        // A new sub window is built on every click, so any search list shown in the
			        // old one is dropped.
			        subWindowTable = new PersonalSetSubWindow(config,DirID.Offense);
			        windowTable.clearChildren();
			        windowTable.add(subWindowTable).grow();
			        isOffense = true;
			        // Both tabs are re-added with the selected one getting zero bottom padding and
			        // the other 2, so the black outline background shows as a line under the
			        // inactive tab only. The 1-unit side padding leaves a thin divider between the
			        // tabs.
			        offenseOutlineButtonTable.clearChildren();
			        defenseOutlineButtonTable.clearChildren();
					defenseButtonTable.setBackground(Helper.getBackGround(Color.LIGHT_GRAY));
					offenseButtonTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
					offenseOutlineButtonTable.add(offenseButtonTable).pad(0f,0f,0f,1f).grow();
					defenseOutlineButtonTable.add(defenseButtonTable).pad(0f,1f,2f,0f).grow();
					// Offense offers Run, Pass and PlayAction, and defense offers Base and Blitz.
					// Clearing the search text avoids keeping a query typed for the other side.
					filter.setItems(PlayType.Run,PlayType.Pass, PlayType.PlayAction);
					search.setAcceptedSide(DirID.Offense);
					search.setText("");
			    }
			}			
		);
		
		
		defenseButtonTable.addListener
		(
			new ClickListener()
			{
			    public void clicked(InputEvent event, float x, float y)
			    {
			        subWindowTable = new PersonalSetSubWindow(config,DirID.Defense);
			        windowTable.clearChildren();
			        windowTable.add(subWindowTable).grow();
			        isOffense = false;
			        offenseOutlineButtonTable.clearChildren();
			        defenseOutlineButtonTable.clearChildren();
					offenseButtonTable.setBackground(Helper.getBackGround(Color.LIGHT_GRAY));
					defenseButtonTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
					offenseOutlineButtonTable.add(offenseButtonTable).pad(0f,0f,2f,1f).grow();
					defenseOutlineButtonTable.add(defenseButtonTable).pad(0f,1f,0f,0f).grow();
					filter.setItems(PlayType.Base,PlayType.Blitz);
					search.setAcceptedSide(DirID.Defense);
					search.setText("");
			    }
			}			
		);
		
		// Builds the scenarios to practice from the offensive and defensive personal sets
		finishButton.addListener
		(
			new ClickListener()
			{
			    public void clicked(InputEvent event, float x, float y)
			    {
			    	// Keys are built only if at least one set has entries. With both sets empty
			    	// nothing is passed to the manager, but the simulator is still opened below.
			    	if (!config.getOffensiveSet().isEmpty() || !config.getDeffensiveSet().isEmpty())
			    	{
			    		ArrayList2<ScenarioKey<PlaybookInfo>> temp = new ArrayList2<>();
			    		// Offense is empty, so each defensive entry gets its own key paired with
			    		// an offense bump list run through the two offense reconstitute calls. For
			    		// example, three defensive entries give three keys.
			    		if (config.getOffensiveSet().isEmpty()) {
			    			ArrayList2<KeyBump> emptyOffenseBumps;
			    			ArrayList2<KeyBump> defenseBumps;
		    				for (directionalPlayObject p: config.getDeffensiveSet()) {
		    					emptyOffenseBumps = new ArrayList2<>();
		    					// A fresh ArrayList2 is built from the entry for each key, as in
		    					// the other two branches.
		    					defenseBumps = new ArrayList2<>(p);
		    					ScenarioKeyUtils.reconstituteWithAlignments(DirID.Offense, emptyOffenseBumps);
		    					ScenarioKeyUtils.reconstituteWithAssignments(DirID.Offense, emptyOffenseBumps);
		    					ScenarioKey<PlaybookInfo> temp2 = ScenarioKey.createWithKeyBumps(DirID.Offense, emptyOffenseBumps, defenseBumps);
		    					ScenarioKeyUtils.reconstituteKeyWithQualifiedAlignments(temp2);
		    					temp.add(temp2);
		    					
		    				}
			    		}
			    		else if (config.getDeffensiveSet().isEmpty()){
			    			ArrayList2<KeyBump> offenseBumps;
		    				ArrayList2<KeyBump> emptyDefenseBumps;
		    				// This mirrors the branch above: each offensive entry is paired with a
		    				// defense list run through the defense reconstitute calls. The key
		    				// itself is still created with DirID.Offense.
		    				for (directionalPlayObject p: config.getOffensiveSet()) {
		    					offenseBumps = new ArrayList2<>(p);
		    					emptyDefenseBumps = new ArrayList2<>();
		    					ScenarioKeyUtils.reconstituteWithAlignments(DirID.Defense, emptyDefenseBumps);
		    					ScenarioKeyUtils.reconstituteWithAssignments(DirID.Defense, emptyDefenseBumps);
		    					ScenarioKey<PlaybookInfo> temp2 = ScenarioKey.createWithKeyBumps(DirID.Offense, offenseBumps, emptyDefenseBumps);
		    					ScenarioKeyUtils.reconstituteKeyWithQualifiedAlignments(temp2);
		    					temp.add(temp2);
		    				}
			    			
			    		}
			    		else {
			    			ArrayList2<KeyBump> offenseBumps;
			    			ArrayList2<KeyBump> defenseBumps;
		    				// Both sets have entries, so every offensive entry is paired with
		    				// every defensive entry. For example, 2 offensive and 3 defensive
		    				// entries give 2 × 3 = 6 keys.
		    				for (directionalPlayObject offensiveAssignment: config.getOffensiveSet()) {
		    					for (directionalPlayObject defensiveAssignment: config.getDeffensiveSet()) {
		    						offenseBumps = new ArrayList2<>(offensiveAssignment);
		    						defenseBumps = new ArrayList2<>(defensiveAssignment);
		    						ScenarioKey<PlaybookInfo> s = ScenarioKey.createWithKeyBumps(DirID.Offense, offenseBumps, defenseBumps);
		    						ScenarioKeyUtils.reconstituteKeyWithQualifiedAlignments(s);		    						
		    						temp.add(s);
		    					}
		    				}			    			
			    		}
			    		// The scenarios must be set before the mode and generateNextPlay, so the
			    		// first play is drawn from this list.
			    		Global.manager.setScenariosToPractice(temp);
			    		Global.manager.setPlayGenerationMode(PlayGenerationType.FocusedImprovement);
						try
						{
							Global.manager.generateNextPlay();
						}
						catch (NoPlayException e)
						{
							e.printStackTrace();
						}
			    		
			    		
			    	}
			    	// It is reached on every click, whether or not keys were built.
			    	new PlaySimulator2(PlaySimulator2.SimulatorStyle.PERSONAL_SETS, ModeType.MOBILE_WELCOME_SCREEN, null);
			    }
			}			
		);
		
		cancelButton.addListener
		(
			new ClickListener(){

			    public void clicked(InputEvent event, float x, float y)
			    {
			    	new PlaySimulator2(PlaySimulator2.SimulatorStyle.PERSONAL_SETS, ModeType.MOBILE_WELCOME_SCREEN, null);
			    }
				
			}
				
			
		);
		
		// The black outline tables act as borders wherever an inner tab table leaves padding
		// uncovered.
		offenseOutlineButtonTable.setBackground(Helper.getBackGround(Color.BLACK));
		defenseOutlineButtonTable.setBackground(Helper.getBackGround(Color.BLACK));
		offenseButtonTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		defenseButtonTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		offenseButtonTable.setTouchable(Touchable.enabled);
		defenseButtonTable.setTouchable(Touchable.enabled);
		offenseButtonTable.add(offenseButtonLabel).center();
		defenseButtonTable.add(defenseButtonLabel).center();
		// This gives the same starting layout a tab click would, chosen from the identity's side.
		if (isOffense())
		{
			defenseButtonTable.setBackground(Helper.getBackGround(Color.LIGHT_GRAY));					
			offenseButtonTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
			offenseOutlineButtonTable.add(offenseButtonTable).pad(0f,0f,0f,1f).grow();
			defenseOutlineButtonTable.add(defenseButtonTable).pad(0f,1f,2f,0f).grow();
			filter.setItems(PlayType.Run,PlayType.Pass, PlayType.PlayAction);
		}
		else
		{
			offenseButtonTable.setBackground(Helper.getBackGround(Color.LIGHT_GRAY));					
			defenseButtonTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
			offenseOutlineButtonTable.add(offenseButtonTable).pad(0f,0f,2f,1f).grow();
			defenseOutlineButtonTable.add(defenseButtonTable).pad(0f,1f,0f,0f).grow();
			filter.setItems(PlayType.Base,PlayType.Blitz);
		}		
		
		// uniform() makes the two tabs share the width of the navigation row equally.
		navTable.add(offenseOutlineButtonTable).uniform().grow();
		navTable.add(defenseOutlineButtonTable).uniform().grow();
		
		buttonOutlineTable.setBackground(Helper.getBackGround(Color.BLACK));
		buttonTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		
		searchCenterTable.add(search).center().width(1000f);
		filterCenterTable.add(filter).width(600f).center();
		saveCenterTable.add(saveButton).center();
		
		
		buttonTable.add(searchCenterTable).uniform().grow();
		
		buttonOutlineTable.add(buttonTable).grow().pad(0f,0f,2f,0f);
		
		if (isOffense())
		{
			subWindowTable = new PersonalSetSubWindow(config,DirID.Offense);
		}
		else
		{
			subWindowTable = new PersonalSetSubWindow(config,DirID.Defense);
		}
		
		windowTable.add(subWindowTable).grow();
		
		bottomTable.add(cancelButton).center().padRight(50.0f);
		// Finish is given Cancel's width as it stands at this point in construction.
		bottomTable.add(finishButton).center().padLeft(50.0f).width(cancelButton.getWidth());
		
		
		rootTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		// The rows stack as a 150-high tab bar, a 200-high search bar, the sub window taking all
		// remaining height, and a 200-high button row.
		rootTable.add(navTable).height(150.0f).expandX().fillX().fillY().row();
		rootTable.add(buttonOutlineTable).height(200.0f).expandX().fillX().fillY().row();
		rootTable.add(windowTable).grow().row();
		rootTable.add(bottomTable).height(200.0f).expandX().fillX().fillY().row();
		rootTable.setFillParent(true);
		CoachBucket.setTinted(false);
		// The root table is installed as the window with the tint turned off. The stage is then
		// acted once so the new actors are processed.
		CoachBucket.setWindowNoHeader(rootTable);
		CoachBucket.getStage().act();
	}
	
	private boolean isOffense()
	{
		// Compared with the literal "Offense", so any other side value, including a differently
		// cased one, selects defense.
		return Global.ion.getIdentity().getSide().equals("Offense");
	}
}
