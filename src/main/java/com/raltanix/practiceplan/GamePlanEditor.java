/*
 * A dialog that edits a PracticePlan by pairing an offensive and a defensive GamePlan, each chosen
 * in an auto-complete selector, where either side can instead be set to random plays with a
 * checkbox. The constructor builds the widgets and wires listeners so that every name keystroke,
 * selector update and checkbox click calls validateFields, which enables or disables the save
 * button. When a plan is passed in, the constructor preloads both selectors and checkboxes from
 * it, then lays out the tables and shows the dialog. The plan under edit and both game plans sit
 * in static fields, so every instance shares them. Saving writes the plan with IOTag.RECOV and
 * registers it with the drop-down menu items.
 */
package com.raltanix.practiceplan;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.AutoTextField;
import com.raltanix.graphics.AutoTextFieldListener;
import com.raltanix.graphics.Helper;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.List;
import java.util.UUID;

public class GamePlanEditor extends Dialog2
{
    /**
     * Static, so setSkin on any instance changes what getSkin returns for every instance.
     */
    private static Skin skin ;
    
    /**
     * Replaced on every construction, by a fresh PracticePlan(null, null) when nothing is passed;
     * the save handler changes and saves whatever this holds when it is clicked.
     */
    public static PracticePlan practicePlan;
    /**
     * Filled from the passed plan in the constructor, or set to null for a new plan; the save
     * handler writes the selectors' choice straight to practicePlan and leaves these two fields as
     * they are.
     */
    private static GamePlan offensiveGamePlan ;
    private static GamePlan defensiveGamePlan ;
    /**
     * One line for both error and success messages, so each save attempt overwrites the previous
     * result.
     */
    public Label errorField ;

    private TextButton  save;
    public static final String MASTER_DESCRIPTION_NEW_GAMEPLAN = 
	"In the Practice Plan Editor, you can make a Practice Plan out of "
	+ "the scouting reports you've created. This allows you to "
	+ "simulate how these two gameplans would match up against each "
	+ "outer in the Simulator Mode.\n\n" 
	+ "Instructions:\n\n" 
	+ "1) Name your Practice Plan . \n" 
	+ "2) Select the offensive scouting report you wish to simulate.\n" 
	+ "3) If you wish to simulate against a random offensive scouting "
		+ "report, check the \"Select Random Offensive Scouting Report\" checkbox.\n" 
	+ "4) Select the defensive scouting report you wish to simulate.\n" 
	+ "5) If you wish to simulate against a random defensive scouting "
		+ "report, check the \"Select Random Offensive Scouting Report\" checkbox.\n" 
	+ "6) Press the \"Publish\" button to save your Practice Plan";

	boolean offenseAdded;
	boolean defenseAdded;
	private TextField nameEntry;
	private Label makeNameLabel;
	// Holds all the objects of this panel that will be displayed
	private Table baseTable;
	// Table to display that shows the name entry
	private Table nameTable;
	// Hold the label and selector of the defensive / offensive scouting report
	private Table defScoutingRepTable;
	private Table offScoutingRepTable;
	// Checkboxes that, when checked, use random plays for that side and
	// deactivate its scouting report selector
	private CheckBox defCheck;
	private CheckBox offCheck;

	// The auto text field where the offensive scouting report is selected
	private AutoTextField offGamePlanSelector;
	// The auto text field where the defensive scouting report is selected
	private AutoTextField defGamePlanSelector;
	private Label pickOffLabel;
	private Label pickDefLabel;
	// Checkbox table for the defensive and offensive scouting report checkbox
	private Table offCheckTable;
	private Table defCheckTable;
	private TutorialButton info;
	private TutorialSequencer tutorial;
	/** GamePlanEditor lets the user build a Practice Plan from an offensive and a
	 * defensive scouting report, or use random plays for either side instead.
	 * @param toEdit the Practice Plan to edit, or null to create a new one. */
	public GamePlanEditor(PracticePlan toEdit)
	{		
		super( "Game Plan Editor" , CoachBucket.baseSkin ) ;
		
		CoachBucket.setPlayerSelectable(false);
		Pixmap bgPixmap = new Pixmap(1, 1, Format.RGB565);
		bgPixmap.setColor(Settings.DEFAULT_TABLE_BACKGROUND_COLOR);
		bgPixmap.fill();
		TextButton cancel = ActorCreator.TextButton("Cancel", Font.Regular_Bold);
		


		Helper.addCloseButton(this);
		
        info = new TutorialButton() ;
        
        info.setMessage(MASTER_DESCRIPTION_NEW_GAMEPLAN) ;

		// The id argument concatenates the runtime Class, whose toString adds a "class " prefix,
		// giving "nameLbl_class com.raltanix.practiceplan.GamePlanEditor_TF".
		nameEntry = ActorCreator.TextField("", Font.Regular,
				"nameLbl_" + this.getClass() + "_TF");
		this.pickOffLabel = ActorCreator.Label("Pick Offensive Scouting Report:",
				Font.Regular_Bold);
		this.pickDefLabel = ActorCreator.Label("Pick Defensive Scouting Report:",
				Font.Regular_Bold);
		this.makeNameLabel = ActorCreator.Label("Practice Plan  Name:",
				Font.Regular_Bold);
		errorField = ActorCreator.Label("", Font.Regular);
		errorField.setWrap(true);
		errorField.setAlignment(Align.center);
		this.offCheck = ActorCreator.CheckBox("Random Offensive Plays",
				Font.Regular);

		this.defCheck = ActorCreator.CheckBox("Random Defensive Plays",
				Font.Regular);

		this.offGamePlanSelector = new AutoTextField("", DirID.Offense,
				GamePlan.class);
		offGamePlanSelector.setPersonnelFilter(false);
		// Doubles whatever width the selector got at construction.
		this.offGamePlanSelector.setWidth(offGamePlanSelector.getWidth() * 2);
		;
		
		this.defGamePlanSelector = new AutoTextField("", DirID.Defense,
				GamePlan.class);
		defGamePlanSelector.setPersonnelFilter(false);

				this.defGamePlanSelector.setWidth(defGamePlanSelector.getWidth()*2);
				

		save = ActorCreator.TextButton("Save", Font.Regular_Bold);

		this.baseTable = this.getContentTable();
		// Pads by the title height plus half the info button height so the first row starts below
		// the title.
		baseTable.top().padTop(getTitleLabel().getHeight() + info.getHeight() / 2);

		// Validation runs on every typed character; Enter clicks save through its listener, so
		// keyboard submits go through the same checks as a mouse click.
		nameEntry.setTextFieldListener(new TextFieldListener()
		{

			@Override
			public void keyTyped(TextField textField, char c)
			{
				validateFields();
				if (MentalRep.getMultiplexer().isKeyPressed(Input.Keys.ENTER))
				{
					Helper.pressOnInputListener(save);
				}

			}

		});

		this.offGamePlanSelector.addUpdateListener(new AutoTextFieldListener()
		{
			@Override
			public void updateListener()
			{
				validateFields();

			}

		});

		offCheck.addListener(new ClickListener()
		{
			// Checking the box greys out the selector and its label; unchecking restores them.
			// validateFields runs last so the save button follows the new state.
			public void clicked(InputEvent event, float x, float y)
			{
				if (offCheck.isChecked())
				{
					Helper.deactivate(offGamePlanSelector, true);
					Helper.deactivate(pickOffLabel, true);
				} else
				{
					Helper.deactivate(offGamePlanSelector, false);
					Helper.deactivate(pickOffLabel, false);
				}
				validateFields();
			};
		});
		defCheck.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				if (defCheck.isChecked())
				{
					Helper.deactivate(defGamePlanSelector, true);
					Helper.deactivate(pickDefLabel, true);
				} else
				{
					Helper.deactivate(defGamePlanSelector, false);
					Helper.deactivate(pickDefLabel, false);
				}
				validateFields();			};
		});

		this.defGamePlanSelector.addUpdateListener(new AutoTextFieldListener()
		{

			@Override
			public void updateListener()
			{
				validateFields();

			}

		});


		// A new plan starts with save disabled because the name is empty; validateFields enables
		// it later.
		if(toEdit == null)
		{		    
			setPracticePlan(new PracticePlan(null , null));
			setOffensiveGamePlan(null);
			setDefensiveGamePlan(null);

			Helper.deactivate(save, true);

		} else if (toEdit != null)
		{
			setPracticePlan(toEdit);

			// In a stored plan a null side means random plays, so that side's checkbox is
			// pre-checked below and its selector greyed out.
			GamePlan offGamePlan = toEdit.getOffensiveGamePlan();
			GamePlan defGamePlan = toEdit.getDefensiveGamePlan();
			setOffensiveGamePlan(offGamePlan);
			setDefensiveGamePlan(defGamePlan);

			// Fill OffensiveGamePlan GamePlanSelector
			if (offGamePlan != null)
			{
				UUID uidToFindItem = toEdit.getOffensiveGamePlan().getUID();
				// When the lookup by UID returns null, the selector stays empty, so saving with
				// that side unchecked fails checkMapList until the user picks a report again.
				IOObjectMap offMap = Global.ion.getPart(uidToFindItem);
				if (Utils.nonNull(offMap)) {
					this.offGamePlanSelector.setItems(offMap);
				} else {
					O.e("RAAH");
					errorField.setText("Offensive Scouting Report could not be loaded.");
				}
				
				
			} else
			{
				this.offCheck.setChecked(true);
				Helper.deactivate(this.offGamePlanSelector, true);
				Helper.deactivate(this.pickOffLabel, true);
			}

			// Fill DefensiveGamePlan GamePlanSelector
			if (defGamePlan != null)
			{
				UUID uidToFindItem = toEdit.getDefensiveGamePlan().getUID();
				IOObjectMap defMap = Global.ion.getPart(uidToFindItem);
				if (Utils.nonNull(defMap)) {
					this.defGamePlanSelector.setItems(defMap);
				} else {
					O.e("RAAH");
					errorField.setText("Defensive Scouting Report could not be loaded.");
				}
			} else
			{
				this.defCheck.setChecked(true);
				Helper.deactivate(this.defGamePlanSelector, true);
				Helper.deactivate(this.pickDefLabel, true);
			}
			// Save starts enabled for an existing plan even if a report failed to load; the click
			// handler still checks the selectors.
			Helper.deactivate(save, false);
			nameEntry.setText(getPracticePlan().getHumanName());
		}

		save.addListener(new ClickListener()
		{

			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// The four checkbox blocks below have conditions that exclude one another, so
				// exactly one runs per click. A selector value is read with getIObject only after
				// checkMapList has found a GamePlan entry, and nothing is written to the plan when
				// that check fails. Both toEdit branches save the same way.
				if (!nameEntry.getText().isEmpty())
				{
					// Offense from its selector, defense random and stored as null.
					if (!offCheck.isChecked() && defCheck.isChecked())
					{
						if (checkMapList(offGamePlanSelector.getMapList()))
						{
							GamePlan offGamePlan = offGamePlanSelector
									.getIObject(GamePlan.class);
							getPracticePlan().setOffensiveGamePlan(
									offGamePlan);
							getPracticePlan().setDefensiveGamePlan(null);
							getPracticePlan().setHumanName(nameEntry.getText());
							
							if (toEdit == null)
							{
								getPracticePlan().save(IOTag.RECOV);
							} else if (toEdit != null)
							{
								getPracticePlan().save(IOTag.RECOV);
							}
							DropDownMenuItems.saveItem(getPracticePlan());
							errorField.setText("PracticePlan successfully saved!");
						} else
						{
							errorField.setText(
									"Error when saving. Ensure that offensive Scouting Report field has a Scouting Report within it.");
						}

					}
					// Offense random and stored as null, defense from its selector.
					if (offCheck.isChecked() && !defCheck.isChecked())
					{
						if (checkMapList(defGamePlanSelector.getMapList()))
						{
							GamePlan defGamePlan = defGamePlanSelector
									.getIObject(GamePlan.class);
							getPracticePlan().setOffensiveGamePlan(null);
							getPracticePlan().setDefensiveGamePlan(
									defGamePlan);
							getPracticePlan().setHumanName(nameEntry.getText());
							
							if (toEdit == null)
							{
								getPracticePlan().save(IOTag.RECOV);
							} else if (toEdit != null)
							{
								getPracticePlan().save(IOTag.RECOV);
							}
							DropDownMenuItems.saveItem(getPracticePlan());
							errorField.setText("PracticePlan successfully saved!");
						} else
						{
							errorField.setText(
									"Error when saving. Ensure that defensive Scouting Report field has a Scouting Report within it.");
						}

					}
					// Both sides random: no selector is checked, so a non-empty name is enough to
					// save.
					if (offCheck.isChecked() && defCheck.isChecked())
					{

						getPracticePlan().setOffensiveGamePlan(null);
						getPracticePlan().setDefensiveGamePlan(null);
						getPracticePlan().setHumanName(nameEntry.getText());
						
						if (toEdit == null)
						{
							getPracticePlan().save(IOTag.RECOV);
						} else if (toEdit != null)
						{
							getPracticePlan().save(IOTag.RECOV);
						}
						DropDownMenuItems.saveItem(getPracticePlan());
						errorField.setText("PracticePlan successfully saved!");

					}
					// Both sides from selectors; both must hold a GamePlan, otherwise the plan
					// keeps its previous game plans and name.
					if (!defCheck.isChecked() && !offCheck.isChecked())
					{
						if (checkMapList(offGamePlanSelector.getMapList())
								&& checkMapList(
										defGamePlanSelector.getMapList()))
						{
							GamePlan offGamePlan = offGamePlanSelector
									.getIObject(GamePlan.class);
							GamePlan defGamePlan = defGamePlanSelector
									.getIObject(GamePlan.class);
							getPracticePlan().setOffensiveGamePlan(
									offGamePlan);
							getPracticePlan().setDefensiveGamePlan(
									defGamePlan);
							getPracticePlan().setHumanName(nameEntry.getText());

							if (toEdit == null)
							{
								getPracticePlan().save(IOTag.RECOV);
							} else if (toEdit != null)
							{
								getPracticePlan().save(IOTag.RECOV);
							}
							DropDownMenuItems.saveItem(getPracticePlan());
							errorField.setText("PracticePlan successfully saved!");
						} else
						{
							errorField.setText(
									"Error when saving. Ensure that both Scouting Report fields have a Scouting Report within them and try again.");
						}

					}

				} else
				{
					errorField.setText("Please name practiceplan.");
				}

			}

		});

		refreshActors();
		baseTable.setFillParent(true);
		CoachBucket.showDialog(this);
	}

	// Terminates the tutorial sequencer when this GUI is removed
	@Override
	public boolean remove()
	{
		// tutorial stays null until setTutorialMessage runs, hence the null check before
		// terminating it.
		if (Utils.nonNull(this.tutorial))
		{
			this.tutorial.terminate();
		}
		return super.remove();
	}

	// Terminates the tutorial sequencer when this GUI is reset
	@Override
	public void reset()
	{
		if (Utils.nonNull(this.tutorial))
		{
			this.tutorial.terminate();
		}
		super.reset();

	}

	// Terminates the tutorial sequencer when this GUI is cleared
	@Override
	public void clear()
	{
		if (Utils.nonNull(this.tutorial))
		{
			this.tutorial.terminate();
		}
		super.clear();
	}

	// Validates if the required fields have been filled and disables the
	// save button while the Practice Plan is incomplete.
	public void validateFields()
	{
		// If a name is entered, enable saving only when every side that is
		// not set to random plays has a game plan selected
		if (!nameEntry.getText().isEmpty())
		{
			// With an empty name the method returns without touching save, so the button keeps its
			// last state. For example, with the name "Week 1", offense checked and no GamePlan in
			// the defensive selector, the second block disables save.
			if (defCheck.isChecked() && !offCheck.isChecked())
			{
				if (checkMapList(offGamePlanSelector.getMapList()))
				{
					Helper.deactivate(save, false);
				} else
				{
					Helper.deactivate(save, true);
				}
			}
			if (offCheck.isChecked() && !defCheck.isChecked())
			{
				if (checkMapList(defGamePlanSelector.getMapList()))
				{
					Helper.deactivate(save, false);
				} else
				{
					Helper.deactivate(save, true);
				}
			}
			if (defCheck.isChecked() && offCheck.isChecked())
			{
				Helper.deactivate(save, false);
			}
			// Checks the selectors' disabled state rather than the checkboxes; when both are
			// enabled, both must hold a GamePlan for save to be enabled.
			if (!offGamePlanSelector.isDisabled()
					&& !defGamePlanSelector.isDisabled())
			{
				if (checkMapList(offGamePlanSelector.getMapList())
						&& checkMapList(defGamePlanSelector.getMapList()))
				{
					Helper.deactivate(save, false);
				} else
				{
					Helper.deactivate(save, true);
				}
			}

		}

	}

	// Builds the tutorial sequence explaining each option of the editor
	private void setTutorialMessage(boolean show)
	{
		// Builds a new sequencer on each call. Its six steps highlight the tables that
		// refreshActors creates, so calling this before refreshActors would hand the alerts null
		// tables, and calling refreshActors again afterwards leaves them pointing at replaced
		// tables.
		tutorial = new TutorialSequencer();
		tutorial.add("Name your Practice Plan report",
				Alert.TableAlert(nameTable, -1, Settings.DEFAULT_BACKGROUND_COLOR),
				Align.left);
		tutorial.add("Select the offensive scouting report you wish to simulate",
				Alert.TableAlert(offScoutingRepTable, -1, Settings.DEFAULT_BACKGROUND_COLOR),
				Align.left);
		tutorial.add("If you wish to simulate against a random offensive scouting report, check the \"Select Random Offensive Scouting Report\" checkbox.",
				Alert.TableAlert(offCheckTable, -1, Settings.DEFAULT_BACKGROUND_COLOR),
				Align.left);
		tutorial.add("Select the defensive scouting report you wish to simulate",
				Alert.TableAlert(defScoutingRepTable, -1, Settings.DEFAULT_BACKGROUND_COLOR),
				Align.left);
		tutorial.add("If you wish to simulate against a random defensive scouting report, check the \"Select Random Defensive Scouting Report\" checkbox.",
				Alert.TableAlert(defCheckTable, -1, Settings.DEFAULT_BACKGROUND_COLOR),
				Align.left);
		tutorial.add("Press the \"Publish\" button to create your Practice Plan.",
				Alert.ButtonAlert(save, -1), Align.left);

	}

	// Rebuilds the layout of all the tables of this editor.
	private void refreshActors()
	{

		// Clears the table and adds the tutorial button
		baseTable.clearChildren();

		// Cell.pad takes top, left, bottom and right, so the info row gets 2 * fontCoef on three
		// sides and none below; a fontCoef of 1.5 gives 3.
		baseTable.add(info).pad(2 * MentalRep.fontCoef,
				2 * MentalRep.fontCoef, 0,
				2 * MentalRep.fontCoef).left().row();

		// -----------Name offensive and defensive gameplan Table-----------
		this.nameTable = new Table();
		this.nameTable.add(makeNameLabel).left();
		this.nameTable.add(nameEntry).growX().row();
		baseTable.add(nameTable).left().growX().padTop(info.getHeight() / 4)
		.row();

		// --------------Choose offensive gameplan------------------
		this.offScoutingRepTable = new Table();
		this.offScoutingRepTable.add(pickOffLabel).left();
		this.offScoutingRepTable.add(offGamePlanSelector).growX().row();
		baseTable.add(offScoutingRepTable).left().growX().row();

		// --------------Choose defensive gameplan------------------
		this.defScoutingRepTable = new Table();
		this.defScoutingRepTable.add(pickDefLabel).left();
		this.defScoutingRepTable.add(defGamePlanSelector).growX().row();
		baseTable.add(defScoutingRepTable).left().growX().row();

		// Check box to see if you want to use a random defensive/offensive
		// gameplan
		this.offCheckTable = new Table();
		this.offCheckTable.add(offCheck).left();
		baseTable.add(offCheckTable).left().row();
		// The table that the checks will get added to
		this.defCheckTable = new Table();
		this.defCheckTable.add(defCheck).left();

		baseTable.add(defCheckTable).left().row();
		// colspan(2) with center keeps the button and the status line centered across the base
		// table.
		baseTable.add(save).padTop(save.getHeight() / 2).colspan(2).center()
		.row();
		baseTable.add(errorField).center().colspan(2).growX();

	}

	/**
	 * Checks to see if the list has an entry of type GamePlan
	 * 
	 * @param maps
	 *            The list to be checked
	 * @return Returns true if and only if there is an entry whose actual
	 *         object type is a GamePlan
	 */
	protected static boolean checkMapList(List<IOObjectMap> maps)
	{
		// Scans the whole list without stopping early and returns true if any entry's actual type
		// is GamePlan or a subclass of it; an empty list gives false. For example, a list whose
		// second entry's actual type is GamePlan returns true.
		boolean correctSelector = false;
		for (int z = 0; z < maps.size(); z++)
		{
			if (GamePlan.class.isAssignableFrom(maps.get(z).getObjectTypeActual()))
				correctSelector = true;
		}
		return correctSelector;
	}

    /**
     * Static, so it returns the plan most recently set by any editor.
     */
    public static PracticePlan getPracticePlan() {
		return practicePlan;
	}

	public static void setPracticePlan(PracticePlan practiceplan) {
		GamePlanEditor.practicePlan = practiceplan;
	}

	public Table getBaseTable() {
		return baseTable;
	}

	public float getPrefHeight()
    {
        // Fixed preferred size of 672 by 481, whatever the content.
        return 481;
    }

    public float getPrefWidth()
    {
        return 672;
    }

	public Skin getSkin() {
		return skin;
	}

	public void setSkin(Skin skin) {
		GamePlanEditor.skin = skin;
	}

	public boolean isOffenseAdded() {
		return offenseAdded;
	}

	public void setOffenseAdded(boolean offenseAdded) {
		this.offenseAdded = offenseAdded;
	}

	public boolean isDefenseAdded() {
		return defenseAdded;
	}

	public void setDefenseAdded(boolean defenseAdded) {
		this.defenseAdded = defenseAdded;
	}

	public Label getErrorField() {
		return errorField;
	}

	public void setErrorField(Label errorField) {
		this.errorField = errorField;
	}

	public AutoTextField getOffGamePlanSelector() {
		return offGamePlanSelector;
	}

	public void setOffGamePlanSelector(AutoTextField offGamePlanSelector) {
		this.offGamePlanSelector = offGamePlanSelector;
	}

	public AutoTextField getDefGamePlanSelector() {
		return defGamePlanSelector;
	}

	public void setDefGamePlanSelector(AutoTextField defGamePlanSelector) {
		this.defGamePlanSelector = defGamePlanSelector;
	}

	/**
	 * Instance getter over a static field, so it returns the value set by the latest editor.
	 */
	public GamePlan getOffensiveGamePlan() {
		return offensiveGamePlan;
	}

	public static void setOffensiveGamePlan(GamePlan offensivegamePlan) {
		GamePlanEditor.offensiveGamePlan = offensivegamePlan;
	}

	public GamePlan getDefensiveGamePlan() {
		return defensiveGamePlan;
	}

	public static void setDefensiveGamePlan(GamePlan defensivegamePlan) {
		GamePlanEditor.defensiveGamePlan = defensivegamePlan;
	}
	
	
	

}
