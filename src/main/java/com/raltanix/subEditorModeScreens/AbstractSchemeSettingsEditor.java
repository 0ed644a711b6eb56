/*
 * Settings panel for the scheme being edited: a direction selector, Erase All and Set as Default
 * buttons, and four buttons taken from the editor's save-specification actor creator, stacked one
 * per row in the base table. Changing the direction updates the working scheme and re-applies the
 * current scenario with it. Erase All asks for confirmation, then clears the scheme, calls the
 * subclass hook postClearEvent and resets the scenario and editor state. Set as Default stores the
 * current scenario key as the scheme's default. reset does nothing.
 */
package com.raltanix.subEditorModeScreens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dialogs.LegaceyExceptionDialog;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.global.NoPlayException;
import com.raltanix.global.SetUpException;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.Array2;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.toolBox.ToolBoxEditor;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.logging.Level;

public abstract class AbstractSchemeSettingsEditor extends ToolBoxEditor {

	private Table contentTable;
	private TextButton eraseAll;
	private SelectBox<DirID> playDirectionSelectBox;
	private TextButton setDefault;
	private PlayEditor2 editor;
	
	public AbstractSchemeSettingsEditor(Table baseTable, PlayEditor2 editor, SubModeType subModeType) {
		super(baseTable, editor, subModeType);
		this.editor = editor;
		// initGUI must run first, because createListeners uses the buttons and select box it
		// creates. The editor must already have a working object, since initGUI reads its name.
		initGUI();
		createListeners();
	}

	@Override
	public void reset() {

	}

	private void initGUI() {
		contentTable = new Table();
		getBaseTable().add(contentTable).align(Align.topLeft).pad(5f).expandX().growX().row();

		// Each tooltip embeds the working object's simple name.
		eraseAll = ActorCreator.TextButton("Erase All", ActorCreator.Font.Regular_Bold, "Remove all the data from this "+editor.getWorkingObject().getSimpleObjectName()+", including the scenario specific changes.");
		setDefault = ActorCreator.TextButton("Set as Default Scenario", ActorCreator.Font.Regular_Bold, "Sets the current formation and play as "+editor.getWorkingObject().getSimpleObjectName()+"'s default formation. In other words when ever you open this "+editor.getWorkingObject().getSimpleObjectName()+" this formation and the opposing play and formation will be used when setting the players alignments and assignments.");
		Label playDirLabel = ActorCreator.Label(editor.getWorkingObject().getSimpleObjectName()+" Direction:", ActorCreator.Font.Regular_Bold);
		playDirectionSelectBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "Change the default direction of this "+editor.getWorkingObject().getSimpleObjectName(), "");
		// Items are filled before setSelected, because a SelectBox only selects an item it already
		// holds. With no working scheme the box stays empty and unselected.
		populatePlayDirection();
		if (Utils.nonNull(editor.getWorkingScheme())) {
			playDirectionSelectBox.setSelected(editor.getWorkingScheme().getDirectional().getCreationDirection());
		}

		
		
		getBaseTable().add(playDirLabel).align(Align.topLeft).pad(5f).expandX().growX().row();
		getBaseTable().add(playDirectionSelectBox).align(Align.topLeft).padLeft(5f).padRight(5f).padTop(5f).padBottom(15f).expandX().growX().row();

		getBaseTable().add(eraseAll).align(Align.topLeft).pad(5f).expandX().growX().row();
		getBaseTable().add(setDefault).align(Align.topLeft).pad(5f).expandX().growX().row();
		
		// These four buttons belong to the editor's save-specification creator; this panel only
		// places them.
		getBaseTable().add(editor.getSaveSpecificationActorCreator().getClearAllOtherPlayInfoButton()).align(Align.topLeft).pad(5f).expandX().growX().row();
		getBaseTable().add(editor.getSaveSpecificationActorCreator().getDeleteScenarioSpecificDataButton()).align(Align.topLeft).pad(5f).expandX().growX().row();
		getBaseTable().add(editor.getSaveSpecificationActorCreator().getSetPlayInfoAsDefaultButton()).align(Align.topLeft).pad(5f).expandX().growX().row();
		getBaseTable().add(editor.getSaveSpecificationActorCreator().getScenarioViewerButton()).align(Align.topLeft).pad(5f).expandX().growX().row();
	}

	public void createListeners() {
		playDirectionSelectBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent ce, Actor a) {
				DirID d = playDirectionSelectBox.getSelected();
				// Without a working scheme the change is ignored.
				if (Utils.nonNull(editor.getWorkingScheme())) {
					editor.getWorkingScheme().setCreationDirection(d);
					Global.ion.setLockedResourceChanged();

					// Sets the new direction on this scheme's key bump, found by its legacy UUID,
					// in the current scenario key for the working side; that key is then
					// re-applied below.
					DefaultScenarioKey key = Global.manager.getScenarioManager().getCurrentScenarioKey(new DefaultScenarioKey(editor.getWorkingSide()));
					key.getKeyBump(editor.getWorkingScheme().getLegacyUUID()).setDirection(d);

					try {
						// Suppression covers only this call; the finally block turns it off even
						// when setScenarioWithKey throws.
						Global.manager.getScenarioArbiter().setSuppressRepeatCheck(true);
						Global.manager.getScenarioArbiter().setScenarioWithKey(key);

					} catch (RuntimeSetupException ex) {
						MentalRep.log(ex);
					} finally {
						Global.manager.getScenarioArbiter().setSuppressRepeatCheck(false);
					}
				}
			}
		});

		eraseAll.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// With no working scheme, no dialog is built.
				if (Utils.isNull(editor.getWorkingScheme())) {
					return;
				}
				final LegaceyExceptionDialog ed = new LegaceyExceptionDialog("Caution", "Are you sure you want to erase all the player's assignments?", new String[]{"Erase", "Cancel"});
				ed.addButtonListener("Erase", new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						try {
							// Checked again because the scheme is read anew when Erase is clicked,
							// not when the dialog opened.
							if (Utils.isNull(editor.getWorkingScheme())) {
								return;
							}
							// Order: clear the scheme, run postClearEvent, reset the scenario,
							// clear the active player, refresh selectors and colors, close the
							// dialog, then flag the resource as changed.
							editor.getWorkingScheme().clear();
							postClearEvent();
							try {
								Global.manager.resetScenario();
							} catch (SetUpException ex) {
								MentalRep.log(Level.SEVERE, "An exception was thrown", ex);
							} catch (NoPlayException ex) {
								MentalRep.log(Level.SEVERE, "An exception was thrown", ex);
							}
							CoachBucket.setCurrentActPlayer(null);
							editor.refreshSelectors();
							editor.getHelper().resetColors();
							ed.hide();
							Global.ion.setLockedResourceChanged();
						} catch (Exception ex) {
							MentalRep.log(ex);
						}
					}
				});

				ed.addButtonListener("Cancel", new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// Cancel closes and resets the dialog without touching the scheme.
						ed.hide();
						ed.reset();
					}
				});
			}
		});

		setDefault.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Falls back to the scenario manager's working scheme; one of the two must be
				// non-null, since schematic is dereferenced right after.
				Schematic schematic = null;
				if (Utils.nonNull(editor.getWorkingScheme())) {
					schematic = editor.getWorkingScheme();
				} else {
					schematic = Global.manager.getScenarioManager().getWorkingScheme();
				}

				setDefaultScenario(schematic);
				String myPlay = Global.manager.getScenarioManager().getPlayCall(schematic.getSide());
				String hisPlay = Global.manager.getScenarioManager().getPlayCall(schematic.getSide().getOpposite());
				Dialog2.showError("", schematic.getName() + " will now open with the structure(s) " + myPlay + ". Verse " + hisPlay, "close");
			}
		});
	}

	protected void setDefaultScenario(Schematic<PlaybookInfo> workingScheme) {
		ScenarioKey sK = Global.manager.getScenarioManager().getCurrentScenarioKey(new ScenarioKey<>(workingScheme.getSide()));

		// The full signature is gathered into a new list, stripped of duplicates and written back
		// with its key bump before the key becomes the default.
		sK.setFullSignatureWithKeyBump(Utils.removeDuplicates((ArrayList2) sK.getFullSignature(new ArrayList2<>())));
		workingScheme.getDefaultScenario().setAs(sK);

	}

	/**
	 * Offense gets four choices (Right, Left, Field, Boundary); defense gets eight, formational
	 * and pass strong/weak first, then those same four. The list order is the order shown.
	 */
	private void populatePlayDirection() {
		if (Utils.isNull(editor.getWorkingScheme())) {
			return;
		}
		Array2<DirID> array2 = new Array2<>();
		if (editor.getWorkingScheme().getSide().isOffense()) {
			array2.add(DirID.Right);
			array2.add(DirID.Left);
			array2.add(DirID.Field);
			array2.add(DirID.Boundary);
		} else {
			array2.add(DirID.Formational_Strong);
			array2.add(DirID.Formational_Weak);
			array2.add(DirID.Pass_Strong);
			array2.add(DirID.Pass_Weak);
			array2.add(DirID.Field);
			array2.add(DirID.Boundary);
			array2.add(DirID.Right);
			array2.add(DirID.Left);
		}
		playDirectionSelectBox.setItems(array2);
	}

	public Table getContentTable() {
		return contentTable;
	}

	/**
	 * Runs right after Erase All clears the working scheme and before the scenario is reset.
	 */
	public abstract void postClearEvent();
}
