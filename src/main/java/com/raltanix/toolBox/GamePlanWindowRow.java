/*
 * Builds and drives one row of the scouting report editor. The row has a situation select box, an
 * auto-completing play-call field, a probability slider paired with a percent text field, a delete
 * button and an error label. When the situation, play call or probability changes, the row asks
 * GamePlan for the PlaySetup that matches the chosen situation and ID list. It then rejects that
 * setup if another row in the same situation holds equal play information. Finally it rebuilds the
 * situation-to-plays map from every row of the editor and writes it into the editor's GamePlan.
 * The editor's row list is shared state, and each row adds itself to it on construction so every
 * rebuild counts it. The first time a row gets a valid, unique play while the editor has no empty
 * row, it asks the editor for a fresh empty row.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.raltanix.Settings.Settings;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.AutoTextField;
import com.raltanix.graphics.AutoTextFieldListener;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.modeScreens.ScoutingReportEditor;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Play;
import com.raltanix.practiceplan.GamePlan;
import com.raltanix.practiceplan.PlaySetup;
import com.raltanix.practiceplan.Situation;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class GamePlanWindowRow extends Table implements Disableable
{
	private Situation selectedSituation;
	/**
	 * Last value taken from the probability input, already capped at 99.99; the slider listener
	 * writes it.
	 */
	private float probability;
	/**
	 * The PlaySetup this row contributes. It is null while the call is incomplete, after the row
	 * is flagged as a duplicate, or after deletion, and rows with a null play are left out of
	 * every rebuilt map.
	 */
	private PlaySetup play;
	/**
	 * This row's situation list from the most recent map rebuild.
	 */
	private ArrayList2<PlaySetup> plays;
	/**
	 * Gates only the situation selector's listener, so callers can change the selection through
	 * setListen without triggering a recompute.
	 */
	private boolean listen = true;
	private boolean error;
	private boolean isDisabled;
	private TextButton delete;
	private SelectBox<String> situationSelector;
	public AutoTextField UUIDSelector;
	private String playName;
	private ProbablitySlider setProbabilities;
	private Label errorField;
	/**
	 * Set once this row has triggered addEmptyGameplanRow, so a row never adds a second empty row.
	 */
	private boolean madeNewRow;
	private Table sitSelectTable;
	private Table UUIDSelTable;
	private Table probabilityTable;
	private Table errorFieldTable;

	/**
	 * Registers the row in the editor before any listener can fire, so the map rebuilds and
	 * uniqueness checks that those listeners run always include this row.
	 */
	public GamePlanWindowRow(Table rootTable, GamePlan plan, boolean isAlternatebackground, ScoutingReportEditor home)
			{
		setMadeNewRow(false);
		home.getRows().add(this);
		// Stores the base colour as this actor's colour, which the listeners read back to clear
		// the error background.
		determineTableBackground(isAlternatebackground,this);
		setProbability(0);
		Table aTable = new Table(); //This Column
		aTable.setWidth(Graphics.getViewportWidth());
		delete = ActorCreator.TextButton("Delete Row",Font.Regular_Bold);
		delete.setColor(Color.RED);
		situationSelector = ActorCreator.SelectBox(Font.Regular,"sitSel_SB");
		situationSelector.setItems(Situation.returnSimpleNameArray());
		// Defaults to the first situation name, so the items array from Situation must not be
		// empty.
		situationSelector.setSelected(situationSelector.getList().getItems().first());
		// The three classes match the three kinds that checkMapList requires before the call
		// counts as complete.
		UUIDSelector = new AutoTextField("Select Play Call",Personnel.class,Formation.class,Play.class);
		if (home.getGamePlanSide() != null)
			UUIDSelector.setSide(home.getGamePlanSide());
		errorField = ActorCreator.Label("", Font.Regular);
		errorField.setWrap(true);
		setProbabilities = new ProbablitySlider();
		// Final aliases let the anonymous listeners below reach this row and the editor.
		final GamePlanWindowRow home1 = this;
		final ScoutingReportEditor home2 = home;
		situationSelector.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent arg0, Actor arg1) {
				if (listen)
				{
						final Situation sit = Situation.getSituationfromSimpleName(situationSelector.getSelected());
						home1.setSelectedSituation(sit);
						// This list is replaced at the rebuild below and only fills the field in
						// between.
						ArrayList2<PlaySetup> playList = home2.getPlayMap().get(home1.getSelectedSituation());
						home1.setPlays(playList);
						home1.setBackground(Helper.getBackGround(home1.getColor()));
						home1.getErrorField().setText("");
						// Only a call naming a personnel, a formation and a play is resolved; an
						// incomplete call leaves the current play untouched.
						if (checkMapList(UUIDSelector.getMapList()))
						{
							final ArrayList2<UUID> idList = UUIDSelector.getUUIDList();
							final PlaySetup setupToPut = GamePlan.getPlaySetup(home2.getGamePlan(), home1.getSelectedSituation(), idList);
							home1.setPlay(setupToPut);
								if (testIfPlayIsUniqueInSit(home2, home1))
								{
										// Values above 99.9 are shown as 100, so a stored 99.99
										// (the cap the probability listener applies) displays as
										// 100.
										float prob = home1.getPlay().getProbability();
										if (prob > 99.9)
											prob = 100;
										home1.getSetProbabilities().setPercent(prob);
										setProbabilitySliderDisabled(false);
										Helper.deactivate(delete, false);
								}
								else
								{
										// Clearing the play keeps the duplicate out of the map
										// rebuilt just below.
										home1.setPlay(null);
										home1.setError(true);
										home1.setBackground(Helper.getBackGround(Settings.DEFAULT_ERROR_COLOR));
										home1.getErrorField().setText("The play you entered already has a row in this Scouting Report. Please change play in this row to edit.");
								}
						}
						// Rebuilding from every row, rather than editing the previous map, drops
						// the play from the situation this row held before the change.
						HashMap<Situation, ArrayList2<PlaySetup>> playMap = getPlayMapFromRows(home2.getRows());
						home1.setPlays(playMap.get(selectedSituation));
						home2.getGamePlan().setPlays(playMap);
						// Both checks are needed: the editor must lack an empty row, and this row
						// must not have made one already.
						if (!home2.hasEmptyRow() && !home1.isMadeNewRow())
						{
							home2.addEmptyGameplanRow(home2, rootTable);
							home1.setMadeNewRow(true);
						}
				}
			}
		});
		// Runs whenever the auto-text field updates, and mirrors the selector listener. It covers
		// the case of a row without a play that is being filled and the case of a row whose
		// existing play is being changed.
		UUIDSelector.addUpdateListener(new AutoTextFieldListener(){
			@Override
			public void updateListener() {
					// Keeps the field's side in step with the editor, which can change after the
					// row was built.
					if(home2.getGamePlanSide() != UUIDSelector.getSide())
						UUIDSelector.setSide(home2.getGamePlanSide());
					// Re-reads the situation from the box because the box can change while listen
					// is false, which leaves selectedSituation stale.
					home1.setSelectedSituation(Situation.getSituationfromSimpleName(home1.getSituationSelector().getSelected()));
					home1.setBackground(Helper.getBackGround(home1.getColor()));
					home1.getErrorField().setText("");
					
					if (home1.getPlay() == null) //The play in this row isn't being edited, so this next if checks if this row should stay to edit in another version of this row
					{
						// An incomplete call zeroes and locks the probability input and the delete
						// button until a full call is entered.
						if (!checkMapList(home1.getUUIDSelector().getMapList()))
						{
							home1.getSetProbabilities().setPercent(0);
							home1.setProbabilitySliderDisabled(true);
							Helper.deactivate(delete, true);
						}
						if (checkMapList(UUIDSelector.getMapList()))
						{
									final ArrayList2<UUID> idList2 = UUIDSelector.getUUIDList();
									final PlaySetup setupToPut2 = GamePlan.getPlaySetup(home2.getGamePlan(), home1.getSelectedSituation(), idList2);
									home1.setPlay(setupToPut2);
									// A duplicate is tested with the new play set, then the play
									// is cleared again so the row stays an error row holding no
									// play.
									if (!testIfPlayIsUniqueInSit(home2, home1)) // If play will become a new error row
									{
										home1.setError(true);
										home1.setProbabilitySliderDisabled(true);
										home1.setPlay(null);
										Helper.deactivate(delete, true);
										home1.setBackground(Helper.getBackGround(Settings.DEFAULT_ERROR_COLOR));
										home1.getErrorField().setText("The play you entered already has a row in this Scouting Report. Please change play in this row to edit.");
										
									}
									else
									{
												float prob = home1.getPlay().getProbability();
												home1.getSetProbabilities().setPercent(prob);
												setProbabilitySliderDisabled(false);
												Helper.deactivate(delete, false);
												if (!home2.hasEmptyRow() && !home1.isMadeNewRow())
												{
													home2.addEmptyGameplanRow(home2, rootTable);
													home1.setMadeNewRow(true);
												}
									}
							}
					}
					else //This row is one to edit.
					{
						// Same incomplete-call handling as the branch above, applied to a row that
						// already held a play.
						if (!checkMapList(home1.getUUIDSelector().getMapList()))
						{
							home1.getSetProbabilities().setPercent(0);
							home1.setProbabilitySliderDisabled(true);
							Helper.deactivate(delete, true);
						}
						if (checkMapList(UUIDSelector.getMapList()))
						{
								final ArrayList2<UUID> idList2 = UUIDSelector.getUUIDList();
								final PlaySetup setupToPut2 = GamePlan.getPlaySetup(home2.getGamePlan(), home1.getSelectedSituation(), idList2);
								home1.setPlay(setupToPut2);
								if (!testIfPlayIsUniqueInSit(home2, home1))
								{
									home1.setError(true);
									home1.setProbabilitySliderDisabled(true);
									home1.setPlay(null);
									Helper.deactivate(delete, true);
									home1.setBackground(Helper.getBackGround(Settings.DEFAULT_ERROR_COLOR));
									home1.getErrorField().setText("The play you entered already has a row in this Scouting Report. Please change play in this row to edit.");
								}
								else
								{	
									// A row that was an error and now has a unique play loses its
									// error flag here.
									home1.setError(false);
									float prob4 = home1.getPlay().getProbability();
									if (prob4 > 99.9)
										prob4 = 100;
									home1.getSetProbabilities().setPercent(prob4);
									setProbabilitySliderDisabled(false);
									Helper.deactivate(delete, false);
									if (!home2.hasEmptyRow() && !home1.isMadeNewRow())
									{
										home2.addEmptyGameplanRow(home2, rootTable);
										home1.setMadeNewRow(true);
									}
								}
						}
					}
					// Both branches end in the same rebuild, so the plan matches the rows
					// whichever branch ran.
					HashMap<Situation, ArrayList2<PlaySetup>> playMap2 = getPlayMapFromRows(home2.getRows());
					home1.setPlays(playMap2.get(selectedSituation));
					home2.getGamePlan().setPlays(playMap2);
			}
		});
		// ProbablitySlider.addListener attaches this to both the text field and the slider, so it
		// may run for either widget's change event.
		setProbabilities.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent e, Actor a) {
				// False while setPercent or setDisabled is adjusting the widgets, so values set by
				// code are not written back into the plan.
				if (setProbabilities.listen)
				{
					DevLog.printError("change provoked");
					// Reads the text field, not the slider: for example "42.5%" parses to 42.5,
					// and text too short or not numeric gives 0.
					float prob = setProbabilities.getParsedText(setProbabilities.getProbablity().getText());
					// 100 and above is stored as 99.99, so for example typing "100%" records
					// 99.99.
					if (prob >= 100)
						prob = (float) 99.99;
					home1.setProbability(prob);
					if (home1.getPlay() != null)
					{
						if (testIfPlayIsUniqueInSit(home2, home1))
						{
							home1.setError(false);
							home1.setBackground(Helper.getBackGround(home1.getColor()));
							home1.getErrorField().setText("");
							home1.getPlay().setProbability(prob);
							double y = prob;
							float x = (float) 0.0;
							if (y > 99.9)
								x = (float) 100.0;
							// Gathers the situation's plays from the rows, including this row's
							// play, and hands them with the new value to GamePlan so it can adjust
							// probabilities across that situation.
							ArrayList2<PlaySetup> plays = getSituationPlayArrayFromRows(home2.getRows(), home1.getSelectedSituation());
							GamePlan.updateProbabilities(plays, home1.getPlay(), prob);
							// Rebuilds after the probability update so the plan receives the
							// adjusted setups.
							HashMap<Situation, ArrayList2<PlaySetup>> playMap3 = getPlayMapFromRows(home2.getRows());
							home1.setPlays(playMap3.get(selectedSituation));
							home2.getGamePlan().setPlays(playMap3);
						}
						else if (!testIfPlayIsUniqueInSit(home2, home1))
						{
							// A duplicate found while editing a probability loses its play and
							// locks the input, the same as a duplicate play call.
							home1.setPlay(null);
							home1.setError(true);
							home1.setProbabilitySliderDisabled(true);
							home1.setBackground(Helper.getBackGround(Settings.DEFAULT_ERROR_COLOR));
							home1.getErrorField().setText("The play you entered already has a row in this Scouting Report. Please change play in this row to edit.");
						}
					}
				}
				DevLog.printError("change over");
			}
		});
		delete.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The existing comment aside, the rebuilt map always holds a list for this
				// situation here, because this row's non-null play was added during the rebuild.
				if (play != null)//User should only delete rows that have a play
				{
					HashMap<Situation, ArrayList2<PlaySetup>> playMap = getPlayMapFromRows(home2.getRows());
					// Removes by equality from a freshly built map, then pushes that map to the
					// plan before the row leaves the editor's list.
					playMap.get(selectedSituation).remove(play);
					home1.setPlays(playMap.get(selectedSituation));
					home2.getGamePlan().setPlays(playMap);
					play = null;
					home2.getRows().remove(home1);
					// The editor redraws its rows from the shortened list, which is how this row
					// leaves the screen.
					home2.outputArrayOfRows(home2, home2.getTextTable());
				}
				else
					errorField.setText("Can't delete a row that does not have a play.");
			}
		});
		aTable.setWidth(Graphics.getViewportWidth());
		sitSelectTable = new Table();
		UUIDSelTable = new Table();
		probabilityTable = new Table();
		errorFieldTable = new Table();
		// Padding scales with viewport width: at a 1920 wide viewport /30 gives 64 and /16 gives
		// 120.
		sitSelectTable.add(situationSelector).right().padLeft(aTable.getWidth()/30);
		aTable.add(sitSelectTable).right().padLeft(aTable.getWidth()/30);
		UUIDSelTable.add(UUIDSelector).center().growX();
		aTable.add(UUIDSelTable).center().growX();
		probabilityTable.add(setProbabilities.getActor()).left().padRight(aTable.getWidth()/16);
		aTable.add(probabilityTable).left().padRight(aTable.getWidth()/16);
		// Padding comes from the button's current width, so it is a sixth of whatever size the
		// button has at this point.
		aTable.add(delete).padLeft(delete.getWidth()/6);
		errorFieldTable.add(errorField).left().expand().fill();
		aTable.add(errorFieldTable).left().expand().fill();
		this.add(aTable).center().top().growX().row();	
	}
	public TextButton getDelete() {
		return delete;
	}
	public void setDelete(TextButton delete) {
		this.delete = delete;
	}
	public SelectBox<String> getSituationSelector() {
		return situationSelector;
	}
	public void setSituationSelector(SelectBox<String> situationSelector) {
		this.situationSelector = situationSelector;
	}
	public ProbablitySlider getSetProbabilities() {
		return setProbabilities;
	}
	public void setSetProbabilities(ProbablitySlider setProbabilities) {
		this.setProbabilities = setProbabilities;
	}
	public String getPlayName() {
		return playName;
	}
	public void setPlayName(String playName) {
		this.playName = playName;
	}
	
	/**
	 * Drops the last character, expected to be '%', and parses the rest, for example "25%" gives
	 * 25. Text of length 0 or 1 gives 0, and non-numeric text makes Float.parseFloat throw rather
	 * than return 0.
	 */
	protected static float setInputProbability(TextField probabilitySet) {
		if (probabilitySet.getText().length() > 1 && !probabilitySet.getText().isEmpty())
		{
			return Float.parseFloat(probabilitySet.getText().substring(0, probabilitySet.getText().length() - 1));
		}
		else
			return 0;
	}
	/**
	 * Returns true only when at least one entry's type is assignable to each of Formation, Play
	 * and Personnel. An empty list returns false, and extra or repeated entries do not matter.
	 */
	private static boolean checkMapList(ArrayList2<IOObjectMap> idList) {
		boolean isPersonnel = false;
		boolean isFormation = false;
		boolean isPlay = false;
		for (int i = 0; i < idList.size(); i++)
		{
			Class<?> formationClass = Formation.class;
			IOObjectMap idMap = idList.get(i);
			if (formationClass.isAssignableFrom(idMap.getObjectTypeActual()))
				isFormation = true;
			if (Play.class.isAssignableFrom(idMap.getObjectTypeActual()))
				isPlay = true;
			if (Personnel.class.isAssignableFrom(idMap.getObjectTypeActual()))
				isPersonnel = true;
		}
		if (isPersonnel && isFormation && isPlay)
			return true;
		else
			return false;
	}
	/**
	 * Decides uniqueness by comparing this row's play information with that of every other row in
	 * the same situation, after sorting both lists, so the order of entries does not matter: [B,
	 * A] matches [A, B].
	 */
	public static boolean testIfPlayIsUniqueInSit(ScoutingReportEditor home, GamePlanWindowRow rowToAdd)
	{
		ArrayList2<GamePlanWindowRow> rowList = home.getRows();
		ArrayList2<GamePlanWindowRow> playsInSituation = getPlaysInSituation(rowToAdd.getSelectedSituation(), rowList, rowToAdd);
		PlaySetup playSetup = rowToAdd.getPlay();
		boolean isUnique = true;
		// A row with no play (empty, or flagged as a duplicate) cannot repeat another row, and a
		// play is only looked up when another row shares the situation.
		if (playsInSituation.size() != 0 && playSetup != null)
		{
			ArrayList2 rowToAddInformation = playSetup.getPlayInformation();
			// Collections.sort reorders the list that getPlayInformation returned, in place.
			Collections.sort(rowToAddInformation);
			for(GamePlanWindowRow playSetup1 : playsInSituation)
			{
				if (playSetup1.getPlay() != null)
				{
					List playList = playSetup1.getPlay().getPlayInformation();
					Collections.sort(playList);
					if (playList.equals(rowToAddInformation) && playSetup1.getSelectedSituation() == rowToAdd.getSelectedSituation())
						isUnique = false;
				}
			}
		}
		return isUnique;
	}
	/**
	 * Unlike testIfPlayIsUniqueInSit, this compares play information with ==, so only rows holding
	 * the very same list object count as duplicates. A null play on either side counts as unique.
	 */
	public static boolean testIfPlayIsUniqueInRows(ArrayList2<GamePlanWindowRow> rowList, GamePlanWindowRow rowToAdd)
	{
		ArrayList2<GamePlanWindowRow> playsInSituation = getPlaysInSituation(rowToAdd.getSelectedSituation(), rowList, rowToAdd);
		PlaySetup playSetup = rowToAdd.getPlay();
		if (playsInSituation.size() != 0)
		{
			for(GamePlanWindowRow playSetup1 : playsInSituation)
			{
				if (playSetup1.getPlay() != null &&  playSetup != null && playSetup1.getPlay().getPlayInformation() == playSetup.getPlayInformation() && playSetup1.getSelectedSituation() == rowToAdd.getSelectedSituation())
					return false;
			}
		}
		return true;
	}
	/**
	 * Matches situations by identity, and leaves out rowSetup itself so a row is never compared
	 * with its own play.
	 */
	public static ArrayList2<GamePlanWindowRow> getPlaysInSituation(Situation situation, ArrayList2<GamePlanWindowRow> rowList, GamePlanWindowRow rowSetup)
	{
		ArrayList2<GamePlanWindowRow> playsInSituatoin = new ArrayList2<GamePlanWindowRow>();
		for(GamePlanWindowRow row : rowList)
		{
			if (row.getSelectedSituation() == situation && row != rowSetup)
				playsInSituatoin.add(row);
		}
		return playsInSituatoin;
	}
	/**
	 * Rebuilds the whole map from the rows and returns only the list for the given situation.
	 */
	public ArrayList2<PlaySetup> getSituationPlayArrayFromRows(ArrayList2<GamePlanWindowRow> rowList, Situation situation)
	{
		HashMap<Situation, ArrayList2<PlaySetup>> playMap = getPlayMapFromRows(rowList);
		return playMap.get(situation);
	}
	/**
	 * Starts from GamePlan's empty map and adds a list for any situation that lacks one. Each list
	 * keeps the order of the rows, and rows without a play are skipped.
	 */
	public HashMap<Situation, ArrayList2<PlaySetup>> getPlayMapFromRows(ArrayList2<GamePlanWindowRow> rowList)
	{
		HashMap<Situation, ArrayList2<PlaySetup>> gamePlanPlays = GamePlan.makeEmptyPlayMap();
		 if (rowList.isEmpty())
			 return gamePlanPlays;
		
		for (GamePlanWindowRow row : rowList)
		{
			if (row.getPlay() != null)
			{
				Situation situation = row.getSelectedSituation();
				PlaySetup playSetup = row.getPlay();
				
				if (gamePlanPlays.get(situation) == null)
					gamePlanPlays.put(situation, new ArrayList2<PlaySetup>());
				
				gamePlanPlays.get(situation).add(playSetup);
			}
		}
		
		return gamePlanPlays;
	}
	/**
	 * A situation with no list counts as unique. Otherwise it returns false when a different setup
	 * (by equals) shares the same play-information object, compared by reference.
	 */
	public boolean isPlaySetupUnique(PlaySetup setupToTest, Situation sit, HashMap<Situation, ArrayList2<PlaySetup>> gamePlanPlays)
	{
		ArrayList2<PlaySetup> listOfPlays = gamePlanPlays.get(sit);
		DevLog.printError(listOfPlays == null);
		if (listOfPlays == null)
			listOfPlays = new ArrayList2<PlaySetup>();
		for(PlaySetup setup : listOfPlays)
		{
			if (!setup.equals(setupToTest) && setup.getPlayInformation() == setupToTest.getPlayInformation())
				return false;
		}
		return true;
	}
	public boolean isMadeNewRow() {
		return madeNewRow;
	}
	public void setMadeNewRow(boolean madeNewRow) {
		this.madeNewRow = madeNewRow;
	}
	public AutoTextField getUUIDSelector() {
		return UUIDSelector;
	}
	public void setUUIDSelector(AutoTextField uUIDSelector) {
		UUIDSelector = uUIDSelector;
	}
	public Label getErrorField() {
		return errorField;
	}
	public void setErrorField(Label errorField) {
		this.errorField = errorField;
	}
	public PlaySetup getPlay() {
		return play;
	}
	public void setPlay(PlaySetup play) {
		this.play = play;
	}
	public ArrayList2<PlaySetup> getPlays() {
		return plays;
	}
	public void setPlays(ArrayList2<PlaySetup> plays) {
		this.plays = plays;
	}
	public float getProbability() {
		return probability;
	}
	public void setProbability(float probability) {
		this.probability = probability;
	}
	public Situation getSelectedSituation() {
		return selectedSituation;
	}
	public void setSelectedSituation(Situation selectedSituation) {
		this.selectedSituation = selectedSituation;
	}
	/**
	 * Records the flag and deactivates every input the row owns, including both parts of the
	 * probability control.
	 */
	@Override
	public void setDisabled(boolean selected) {
			isDisabled = selected;
			Helper.deactivate(UUIDSelector, selected);
			Helper.deactivate(situationSelector, selected);
			Helper.deactivate((Actor) setProbabilities.getProbablity(), selected);
			Helper.deactivate((Actor) setProbabilities.getSlider(), selected);
			Helper.deactivate(delete, selected);
	}
	/**
	 * Deactivates the slider's table and both widgets, but leaves ProbablitySlider's own listen
	 * flag and text filter as they are.
	 */
	public void setProbabilitySliderDisabled(boolean disable)
	{
			Helper.deactivate(getSetProbabilities().getActor(), disable);
			Helper.deactivate((Actor) getSetProbabilities().getSlider(), disable);
			Helper.deactivate((Actor) getSetProbabilities().getProbablity(), disable);
	}
	/**
	 * Both the background drawable and the actor colour get the same setting, and the listeners
	 * use the colour to restore the background after an error.
	 */
	public void determineTableBackground(boolean isAlternatebackground, GamePlanWindowRow Row)
	{
			if (isAlternatebackground)
			{
				this.setBackground(Helper.getBackGround(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR));
				Row.setColor(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR);
			}
				
			if (!isAlternatebackground)
			{
				this.setBackground(Helper.getBackGround(Settings.DEFAULT_TABLE_BACKGROUND_COLOR));
				Row.setColor(Settings.DEFAULT_TABLE_BACKGROUND_COLOR);
			}
	}
	@Override
	public boolean isDisabled() {
		return isDisabled;
	}
	public boolean isError() {
		return error;
	}
	public void setError(boolean error) {
		this.error = error;
	}
	/**
	 * Pairs a 0 to 100 slider in steps of 0.1 with a text field showing the value followed by '%'.
	 * Typing moves the slider and dragging rewrites the text, while the text field's filter is
	 * swapped so the percent sign stays last and at most one '.' can be typed.
	 */
	public class ProbablitySlider implements Disableable
	{
		/**
		 * False while setPercent runs and while disabled. It stops the slider from rewriting the
		 * text, and the outer row listener checks it as well.
		 */
		private boolean listen = true;
		/**
		 * Set when a keystroke moved the slider, so the slider's change event does not overwrite
		 * the text the user is typing.
		 */
		private boolean isFromText = false;
		private Table table;
		Slider slider;
		/**
		 * Remembers the last filter set, which setDisabled restores on re-enable.
		 */
		private TextField.TextFieldFilter textFilter;
		TextField probability;
		private boolean disabled;
		boolean probInter;
		boolean slideInter;
		
		public ProbablitySlider()
		{
			table = new Table();
			slider = new Slider(0, 100, 0.1f, false, CoachBucket.baseSkin);
			// The slider starts at 0, so the field starts as the float string of that percent.
			probability = ActorCreator.TextField(Float.toString(slider.getPercent()), Font.Regular, "probabilityLbl_" + this.getClass() + "_TF");
			probability.setTextFieldFilter(textFilter = GraphicsUtils.createFilter('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', '%'));
			slider.getStyle().background = Helper.getBackGround(Settings.DEFAULT_BAR_COLOR);
			table.add(slider).expandX().fillX();
			table.add(probability).expandX().fillX();
			table.pack();
			probability.setTextFieldListener(new TextField.TextFieldListener()
			{
				
				int cPos;
				
				@Override
				public void keyTyped(TextField textField, char c)
				{
					DevLog.printError("Probabiliyt typed listener provoked");
					// Keeps a trailing '%': typing "5" into an empty field gives "5%" with the
					// cursor placed before the sign.
					if (!probability.getText().contains("%"))
					{
						String fieldTxt = probability.getText();
						probability.setTextFieldFilter(textFilter = GraphicsUtils.createFilter('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '%'));
						DevLog.printError(fieldTxt);
						probability.setText(fieldTxt + "%");
						probability.setCursorPosition(fieldTxt.length());
					}
					// With the cursor after the sign, a filter created with no characters is set.
					// Before the sign, '.' is allowed only if the text has none yet.
					if (probability.getCursorPosition() >= probability.getText().length())
							probability.setTextFieldFilter(textFilter = GraphicsUtils.createFilter());
					else
					{
						if (checkForChar(probability.getText(), '.'))
							probability.setTextFieldFilter(textFilter = GraphicsUtils.createFilter('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '%'));
						else
							probability.setTextFieldFilter(textFilter = GraphicsUtils.createFilter('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', '%'));
					}
					// Sets isFromText after setValue so the slider listener can tell this change
					// came from typing.
					slider.setValue(getParsedText(probability.getText()));
					isFromText = true;
				}
		
			});
			// Repeats the keystroke filter choice when the cursor is moved by clicking, before any
			// character is typed.
			probability.addListener(new ClickListener()
			{
					@Override
					public void clicked(InputEvent event, float x, float y) {
					DevLog.printError("click listener provoked");
					if (probability.getCursorPosition() >= probability.getText().length())
						probability.setTextFieldFilter(textFilter = GraphicsUtils.createFilter());
					else
					{
						if (checkForChar(probability.getText(), '.'))
							probability.setTextFieldFilter(textFilter = GraphicsUtils.createFilter('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '%'));
						else
							probability.setTextFieldFilter(textFilter = GraphicsUtils.createFilter('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', '%'));
					}
					DevLog.printError("click listener over");
					}
			});
			slider.addListener(new ChangeListener(){
				@Override
				public void changed(ChangeEvent arg0, Actor arg1) {
				DevLog.printError("slider listener provoked");
					// A change caused by typing only clears isFromText and leaves the text alone;
					// otherwise the text is rewritten from the slider, for example 37.5 becomes
					// the shortened decimal plus "%".
					if (listen && !isFromText)
					probability.setText(Des.toShortDecimal(slider.getValue()) + "%");
					else if (isFromText)
						isFromText = false;
				DevLog.printError("slider listener over");
				}
			});
			
		}
		public Actor getActor()
		{
			return table;
		}
		/**
		 * Turns listen off around both writes so neither the slider listener nor the outer row
		 * listener treats this set as user input.
		 */
		public void setPercent(float percent) {
			listen = false;
			probability.setText(Des.toShortDecimal(percent) + "%");
			slider.setValue(percent);
			listen = true;
		}
		public float getPercent() {
			return slider.getValue();
		}
		/**
		 * The same listener goes on both widgets, so one keystroke may fire it for the text field
		 * and again through the slider value it sets.
		 */
		public void addListener(ChangeListener changeListener) {
			probability.addListener(changeListener);
			slider.addListener(changeListener);
		}
		public boolean checkForChar(String text, char c) {
			boolean isPresent = false;
			for (char char1 : text.toCharArray())
			{
				if (char1 == c)
					isPresent = true;
			}
			return isPresent;
		}
		/**
		 * Assumes the last character is the sign: "12.5%" gives 12.5. Null, text shorter than 2
		 * characters or an unparseable number all give 0.
		 */
		private float getParsedText(String text) {
			if (Utils.isNull(text))
				return 0;
			if (text.length() < 2)
				return 0;
			try {
				return Float.parseFloat(text.substring(0, text.length() - 1));
				}
			catch(NumberFormatException fe)
			{
				return 0;
			}
		}
		
		public boolean remove() {
			return table.remove();
		}
		/**
		 * Removes listeners from the table and both widgets, including the internal sync listeners
		 * added in the constructor.
		 */
		public void clearListeners() {
			table.clearListeners();
			slider.clearListeners();
			probability.clearListeners();
			
		}
		@Override
		public void setDisabled(boolean disabled) {
			this.disabled = disabled;
			// Disabling also turns listen off, so slider moves made by code do not rewrite the
			// text while disabled.
			listen = !disabled;
			if (this.disabled)
				probability.setTextFieldFilter(GraphicsUtils.getNoTextFilter());
			else
				probability.setTextFieldFilter(textFilter);
			Helper.deactivate((Actor) probability, disabled);
			Helper.deactivate((Actor) slider, disabled);
		}
		/**
		 * Returns the text before the first '%', for example "40%" gives "40".
		 */
		public String getNumberBeforeProbabilitySign(String prob)
		{
			int i = prob.indexOf('%');
			if (prob.toCharArray().length > i)
				return prob.substring(0, i);
			else
				return prob;
		}
		@Override
		public boolean isDisabled() {
			return disabled;
		}
		public Slider getSlider() {
			return slider;
		}
		public void setSlider(Slider slider) {
			this.slider = slider;
		}
		public TextField getProbablity()
		{
			return probability;
		}
		public void setProbablity(TextField probablity) {
			this.probability = probablity;
		}
		public boolean isSlideInter() {
			return slideInter;
		}
		public void setSlideInter(boolean slideInter) {
			this.slideInter = slideInter;
		}
		public boolean isProbInter() {
			return probInter;
		}
		public void setProbInter(boolean probInter) {
			this.probInter = probInter;
		}
		public void setListen(boolean listen) {
			this.listen = listen;
		}
	}
	public Table getSitSelectTable() {
		return sitSelectTable;
	}
	public void setSitSelectTable(Table sitSelectTable) {
		this.sitSelectTable = sitSelectTable;
	}
	public Table getProbabilityTable() {
		return probabilityTable;
	}
	public void setProbabilityTable(Table probabilityTable) {
		this.probabilityTable = probabilityTable;
	}
	public Table getUUIDSelTable() {
		return UUIDSelTable;
	}
	public void setUUIDSelTable(Table uUIDSelTable) {
		UUIDSelTable = uUIDSelTable;
	}
	public Table getErrorFieldTable() {
		return errorFieldTable;
	}
	public void setErrorFieldTable(Table errorFieldTable) {
		this.errorFieldTable = errorFieldTable;
	}
	/**
	 * Affects only the situation selector listener; the probability control has its own setListen.
	 */
	public void setListen(boolean b)
	{
		listen = b;
	}

}
