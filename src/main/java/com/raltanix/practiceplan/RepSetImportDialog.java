/*
 * Shows a dialog where the user picks offensive and defensive play sources, by play call, category
 * or folder. The user can also set down and distance, field division, yard and alternate direction
 * for the imported scenarios. Both source tables and the advanced settings write into one shared
 * RepImportManager, which also supplies the total shown at the bottom. Slow work runs through
 * Loading2: its action does the update, and its afterAction then refreshes the labels. Pressing
 * Import updates the sources again, gathers every rep and hands a non-empty list to the subclass's
 * importAction.
 */
package com.raltanix.practiceplan;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.apigateway.Loading2;
import com.raltanix.bearing.DirID;
import com.raltanix.book.Des;
import com.raltanix.field.FieldDivision;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SelectionLabel;
import com.raltanix.graphics.SimpleScrollPane;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.List;

public abstract class RepSetImportDialog extends Dialog2
{
	private Label title;
	private SourceSelectionTable offensiveTable;
	private SourceSelectionTable defensiveTable;
	private Table advancedSettingsTable;
	private TextButton advancedSettings;
	private Label totalReps, message;
	private RepImportManager repImportManager;
	public RepSetImportDialog()
	{
		super("Rep Import");
		// Built before initGUI because both source tables receive it in their constructors; its
		// warnings go to the dialog's message label.
		repImportManager = new RepImportManager(){
			@Override
			public void setWarningMessage(String message)
			{
				RepSetImportDialog.this.message.setText(message);
			}
		};
		initGUI();
		Helper.addCloseButton(this);
	}

	private void initGUI()
	{
		// Tables are created only when absent, so an existing table keeps its chosen sources.
		if(Utils.isNull(offensiveTable))
			offensiveTable = new SourceSelectionTable(DirID.Offense, repImportManager);
		if(Utils.isNull(defensiveTable))
			defensiveTable = new SourceSelectionTable(DirID.Defense, repImportManager);


		title = ActorCreator.Label("Rep Import", ActorCreator.Font.Large_Bold);
		message = ActorCreator.Label("Select the folder or category of plays you would like to import." ,ActorCreator.Font.Regular);
		message.setWrap(true);
		message.setAlignment(Align.center);
		totalReps = ActorCreator.Label("Total Scenarios: 0", ActorCreator.Font.Regular);

		advancedSettings = ActorCreator.TextButton("Open Advanced Settings", ActorCreator.Font.Regular_Bold);
		advancedSettings.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				// The button works as a toggle: checked builds a fresh settings table, and
				// unchecked empties it.
				if(advancedSettings.isChecked())
				{
					openAdvanceSettingsTable();
					advancedSettings.setText("Hide Advanced Settings");
				}
				else
				{
					advancedSettingsTable.reset();
					advancedSettings.setText("Open Advanced Settings");
				}
				refresh();
			}
		});
		advancedSettingsTable = new Table();

		getContentTable().add(title).row();
		getContentTable().add(message).center().width(1200).pad(15).row();
		GraphicsUtils.addHorizontalDivide(5, getContentTable());
		getContentTable().add(offensiveTable).growX().pad(15).row();
		GraphicsUtils.addHorizontalDivide(2, getContentTable());
		getContentTable().add(defensiveTable).growX().pad(15).row();
		GraphicsUtils.addHorizontalDivide(5, getContentTable());
		getContentTable().add(advancedSettings).pad(10).row();
		getContentTable().add(advancedSettingsTable).growX().pad(10).row();
		getContentTable().add(totalReps).pad(10).row();

		// The Boolean passed with each button is what result receives: false for Cancel, true for
		// Import.
		button("Cancel", false);
		button("Import", true, Settings.BUTTON_BLUE);
	}

	/**
	 * Builds new widgets on every open and fills them from the manager. Values survive hiding and
	 * reopening because they live in the manager, not in the widgets.
	 */
	private void openAdvanceSettingsTable()
	{
		SelectBox<Situation> downAndDistBox = ActorCreator.SelectBox(ActorCreator.Font.Regular,"", "Set the chains for each scenario.");
		SelectBox<FieldDivision> fieldLocBox = ActorCreator.SelectBox(ActorCreator.Font.Regular,"", "Select the horizontal location on the field each scenario will take place.");
		TextField yardTitle = ActorCreator.TextField("yard", ActorCreator.Font.Regular, "", "Select the yard on the field each scenario will take place.");
		CheckBox alternateDirectionBox = ActorCreator.CheckBox("Use Alternate Play Directions", ActorCreator.Font.Regular, "By checking this all plays that have a default scenario set for their alternate direction will be added to the imported scenarios in addition to their standard default scenario.");


		//BUILD GUI
		downAndDistBox.setItems(new Situation[]{Situation.firstLong, Situation.firstMedium, Situation.firstShort,
												Situation.secondLong,Situation.secondMedium,Situation.secondShort,
												Situation.thirdLong,Situation.thirdMedium,Situation.thirdShort,
												Situation.fourthMedium, Situation.fourthShort});
		// Down and distance offers the eleven fixed situations above, while field location lists
		// every FieldDivision value.
		fieldLocBox.setItems(FieldDivision.values());

		//LOAD VALUES
		downAndDistBox.setSelected(repImportManager.getSituation());
		// The stored values are selected before any listener is attached below, so loading them
		// does not write back into the manager.
		fieldLocBox.setSelected(repImportManager.getFldDev());
		yardTitle.setText(repImportManager.getYard() + "");
		alternateDirectionBox.setChecked(repImportManager.useAlternateDirection());

		//SET LISTENERS
		downAndDistBox.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				repImportManager.setSituation(downAndDistBox.getSelected());
			}
		});

		fieldLocBox.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				repImportManager.setFldDev(fieldLocBox.getSelected());
			}
		});

		// Parses the whole field on each keystroke, and text that does not parse leaves the last
		// yard in place. A parsed number is clamped to 0.01–99, so typing 150 stores 99 and 0
		// stores 0.01, while the field still shows what was typed.
		yardTitle.setTextFieldListener(new TextField.TextFieldListener(){
			@Override
			public void keyTyped(TextField textField, char c)
			{
				float value;
				try
				{
					value = Float.parseFloat(yardTitle.getText());
				} catch(NumberFormatException e)
				{
					return; // ignore text that is not a number yet
				}

				value = MathUtils.clamp(value, .01f, 99f);
				repImportManager.setYard(value);
			}
		});

		alternateDirectionBox.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				// Only this setting reruns updateSources right away; the other settings reach the
				// sources when Import calls updateSources.
				repImportManager.setAlternateDirection(alternateDirectionBox.isChecked());
				new Loading2<Boolean>(){
					@Override
					public Boolean action()
					{
						try{
							repImportManager.updateSources();
							return true;
						}catch(Exception e)
						{
							Dialog2.showError("", "An error occurred while updating the plays to import please close and reopen this window.");
							return  false;
						}
					}

					@Override
					public void afterAction(Boolean result)
					{
						// On failure the error dialog has already been shown, so the total is left
						// as it was.
						if(result)
						{
						   updateTotalRepText();
						}
					}
				};
			}
		});

		//BUILD TABLE
		Label dAndDLabel = ActorCreator.Label("Down & Dist.", ActorCreator.Font.Regular_Bold);
		Label fieldLocLabel = ActorCreator.Label("Field Location", ActorCreator.Font.Regular_Bold);
		Label yardLabel = ActorCreator.Label("Yard", ActorCreator.Font.Regular_Bold);

		// Reset first so that reopening does not append a second copy of the rows.
		advancedSettingsTable.reset();
		advancedSettingsTable.add(dAndDLabel).padRight(10).padBottom(10);
		advancedSettingsTable.add(downAndDistBox).growX().padBottom(10).padRight(10);
		advancedSettingsTable.add(fieldLocLabel).padRight(10).padBottom(10);
		advancedSettingsTable.add(fieldLocBox).growX().padBottom(10).padRight(10);
		advancedSettingsTable.add(yardLabel).padRight(10).padBottom(10);
		advancedSettingsTable.add(yardTitle).width(100).padBottom(10).row();
		// getColumns counts the six cells added in the row above, so the checkbox spans the full
		// width.
		advancedSettingsTable.add(alternateDirectionBox).padBottom(10).colspan(advancedSettingsTable.getColumns()).row();
		GraphicsUtils.addHorizontalDivide(3, advancedSettingsTable);
	}
	@Override
	protected void result(Object o)
	{
		// o is the Boolean from the button that closed the dialog; only Import goes on.
		if((Boolean) o)
		{
			new Loading2<List<RepSetRep>>(){
				@Override
				public List<RepSetRep> action()
				{
					ArrayList2<RepSetRep> reps = new ArrayList2<RepSetRep>();
					// A failure in either call shows an error and returns whatever reps were
					// gathered so far, possibly none.
					try{
						repImportManager.updateSources();
						repImportManager.getAllItems(reps);
					}catch(Exception e){Dialog2.showError("", "An error occurred while importing the plays please try again.");}

					return reps;
				}
				@Override
				public void afterAction(List<RepSetRep> result)
				{
					// An empty list, whether from a failure or from sources with no reps, skips
					// importAction.
					if(!result.isEmpty())
						importAction(result);
				}
			};
		}
	}
	/**
	 * Receives the gathered reps, only ever as a non-empty list.
	 */
	public abstract void importAction(List<RepSetRep> reps);

	/**
	 * Reads the total from the manager; called after sources are added, or after a successful
	 * update.
	 */
	private void updateTotalRepText()
	{
		totalReps.setText("Total Scenarios: " + repImportManager.getTotalReps());
	}

	/**
	 * One panel per side: a select box of three source creators, the chosen creator's input table,
	 * a red message label and a scrolling row of the added sources.
	 */
	private class SourceSelectionTable extends Table
	{
		private Label title;
		private Label message;
		private SelectBox<GUISourceCreator> textFieldType;
		private HorizontalGroup horizontalGroup;
		private Table selectionBaseTable;
		private DirID side;
		private SimpleScrollPane scrollPane;
		private RepImportManager repImportManager;
		public SourceSelectionTable(DirID side, RepImportManager repImportManager)
		{
			this.side = side;
			this.repImportManager = repImportManager;
			initGUI();
		}

		private void initGUI()
		{
			title = ActorCreator.Label("Import " + Des.convertToSide(side) + " Plays From a Folder(s) or Category(s)", ActorCreator.Font.Regular_Bold);
			selectionBaseTable = new Table();

			horizontalGroup = new HorizontalGroup();
			horizontalGroup.space(5);
			horizontalGroup.wrapSpace(5);
			horizontalGroup.align(Align.left);
			horizontalGroup.rowAlign(Align.center);
			scrollPane = new SimpleScrollPane(horizontalGroup);

			message = ActorCreator.Label("", ActorCreator.Font.Regular, Color.RED);
			message.setWrap(true);
			textFieldType = ActorCreator.SelectBox(ActorCreator.Font.Regular, "");
			// Each creator is also a Table, which the casts below rely on. All three run
			// source.update through Loading2 and report a missing source or a failed update
			// through this panel's message label.
			textFieldType.setItems(new GUISourceCreator[]{new PlayCallSelectionTable(side){
															@Override
															public void sourceCreationAction(RepSetSource source)
															{
																new Loading2<Boolean>(){
																	@Override
																	public Boolean action()
																	{
																		try
																		{
																			source.update();
																			return true;
																		} catch(RepSourceDNEException e)
																		{
																			setMessage("An item in the play call does not exist");
																		} catch(RepSourceUpdateException e)
																		{
																			setMessage("A problem occurred");
																		}
																		return false;
																	}

																	@Override
																	public void afterAction(Boolean result)
																	{
																		// The result is not checked: the source is added and
																		// the total refreshed whether or not the update
																		// succeeded, and the other two creators do the same.
																		addSource(source);
																		updateTotalRepText();
																	}
																};
															}
															@Override
															public void setMessage(String message)
															{
																SourceSelectionTable.this.message.setText(message);
															}},

														 new CategorySourceCreator(side){
															 @Override
															 public void sourceCreationAction(RepSetSource source)
															 {
																 new Loading2<Boolean>(){
																	 @Override
																	 public Boolean action()
																	 {
																		 try
																		 {
																			 source.update();
																			 return true;
																		 }catch (RepSourceDNEException e)
																		 {
																			 // The category name for the message is read by
																			 // casting the source.
																			 String message = "The category " + ((CatagoryRepSorce)source).getCatagory() + " does not exist.";
																			 setMessage(message);
																		 }catch (RepSourceUpdateException e)
																		 {
																			 setMessage("A problem occurred");
																		 }
																		 return false;
																	 }

																	 @Override
																	 public void afterAction(Boolean result)
																	 {
																		 addSource(source);
																		 updateTotalRepText();

																	 }
																 };
															 }

															 @Override
															 public void setMessage(String message)
															 {
																 SourceSelectionTable.this.message.setText(message);
															 }
														 },

														 new FolderSourceCreator(side){
															@Override
															public void sourceCreationAction(RepSetSource source)
															{
																new Loading2<Boolean>(){
																	@Override
																	public Boolean action()
																	{
																		try
																		{
																			source.update();
																			return true;
																		} catch(RepSourceDNEException e)
																		{
																			setMessage("The selected folder does not exist.");
																		} catch(RepSourceUpdateException e)
																		{
																			setMessage("A problem occurred");
																		}
																		return false;
																	}

																	@Override
																	public void afterAction(Boolean result)
																	{
																		addSource(source);
																		updateTotalRepText();

																	}
																};
															}

															@Override
															public void setMessage(String message)
															{
																SourceSelectionTable.this.message.setText(message);
															}}
														 });
			// Switching creators clears the old message and swaps the chosen creator's table into
			// the base table before show is called on it.
			textFieldType.addListener(new ChangeListener(){
				@Override
				public void changed(ChangeEvent event, Actor actor)
				{
					message.setText("");
					selectionBaseTable.reset();
					selectionBaseTable.add((Table) textFieldType.getSelected()).growX();
					textFieldType.getSelected().show();
				}
			});

			// Shows the creator selected when the items were set, without waiting for a change
			// event.
			selectionBaseTable.add((Table) textFieldType.getSelected()).growX();
			textFieldType.getSelected().show();

			add(title).left().colspan(2).row();
			add(selectionBaseTable).pad(10, 0, 10, 10).growX();
			add(textFieldType).pad(10, 0, 10, 0).row();
			add(message).grow().pad(0, 0, 10, 0).colspan(2).row();
			// The added sources sit in a scroll box with a fixed height of 90 that spans both
			// columns.
			add(GraphicsUtils.getDividedBox(scrollPane, Settings.DEFAULT_BACKGROUND_COLOR)).height(90).growX().colspan(2);
		}

		/**
		 * A source the manager already contains is ignored, so adding it twice gives no second
		 * label.
		 */
		private void addSource(RepSetSource source)
		{
			if(repImportManager.contains(source)) return;
			repImportManager.addSource(source);
			SelectionLabel<RepSetSource> selectionLabel = createSelectionLabel(source);
			horizontalGroup.addActor(selectionLabel);
		}
		private SelectionLabel<RepSetSource> createSelectionLabel(RepSetSource source)
		{
			return new SelectionLabel<RepSetSource>(source){
				@Override
				public void deletionListener()
				{
					// Removes the source from the manager before removing the label, then
					// recomputes the sources through Loading2. Failures are logged and shown, and
					// the total updates only on success.
					repImportManager.removeSource(getItem());
					horizontalGroup.removeActor(this, true);
					new Loading2<Boolean>(){
						@Override
						public Boolean action()
						{
							try{
								repImportManager.updateSources();
								return true;
							}catch(Exception e)
							{
								MentalRep.log(e);
								Dialog2.showError("", "An error occurred while updating the plays to import please try and close and reopen this window.");
								return false;
							}

						}

						@Override
						public void afterAction(Boolean result)
						{
							if(result)
							{
								updateTotalRepText();
							}

						}
					};
				}
				@Override
				protected String getInfoString()
				{
					// The label shows the source's text followed by its item count, so a source
					// with 12 items ends in (12); a source that no longer exists shows the text
					// alone.
					try
					{
						return getItem().toString() + " (" + getItem().getTotalItems() + ")";
					} catch(RepSourceDNEException e)
					{
						return getItem().toString();
					}
				}
				@Override
				public void selectionListener(boolean state, RepSetSource item)
				{

				}
			};
		}
	}
}
