/*
 * Creates the shared controls of scheme editor headers: name field, side and direction selectors,
 * their labels, a validation label, a create button, and tutorial, scenario-change and
 * edit-other-schemes buttons. Subclasses reach them through getters to lay them out in initGUI.
 * The move-to-editor button is the one control made lazily, from the editor's working object, by
 * the first getMoveButton call. setWorkingObject later points the name field and that button at a
 * new object.
 */
package com.raltanix.subEditorModeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.raltanix.bearing.DirID;
import com.raltanix.fileSystem.FileSystemUINotifications;
import com.raltanix.fileSystem.FileSystemUpdateException;
import com.raltanix.fileSystem.MoveToEditorButton;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.NameTextField;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.EditOtherSchemesButton;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.modeScreens.PlayEditorScenarioChangeButton;
import com.raltanix.schematic.Schematic;
import com.raltanix.toolBox.ToolBox;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.tutorial.TutorialStepSupplier;
import com.raltanix.utils.Utils;

public abstract class AbstractSchemeEditorHeader<T extends ToolBox> extends AbstractPlayEditorHeader<T> implements TutorialStepSupplier {

	/**
	 * Stays null until creation succeeds; after a failure the next getMoveButton call tries again.
	 */
	private MoveToEditorButton moveButton;
	private TutorialButton infoButton;
	private NameTextField nameTextField;
	private PlayEditorScenarioChangeButton scenarioChangeButton;

	private SelectBox<DirID> sideSelectBox;
	private SelectBox<DirID> playDirectionSelectBox;
	private Label sideLabel;
	private Label nameLabel;
	private Label playDirectionLabel;
	private Label creationValidationMessageLabel;
	private TextButton createButton;
	private EditOtherSchemesButton editOtherSchemesButton;

	public AbstractSchemeEditorHeader(PlayEditor2 editor) {
		super(editor);
		infoButton = new TutorialButton(65f);
		nameTextField = new NameTextField();
		nameTextField.setMessageText("New Play Name");
		scenarioChangeButton = new PlayEditorScenarioChangeButton(editor);
		sideSelectBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "sideSel_SB");
		playDirectionSelectBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "playDirSel_SB");
		sideLabel = ActorCreator.Label("Side:", ActorCreator.Font.Regular_Bold);
		nameLabel = ActorCreator.Label("Name:", ActorCreator.Font.Regular_Bold);
		playDirectionLabel = ActorCreator.Label("Direction:", ActorCreator.Font.Regular_Bold);
		// Starts empty, with red text.
		creationValidationMessageLabel = ActorCreator.Label("", ActorCreator.Font.Regular, null, Color.RED);
		createButton = ActorCreator.TextButton("Create", ActorCreator.Font.Regular_Bold);
		editOtherSchemesButton = new EditOtherSchemesButton(editor);

		// The create button starts deactivated, and nothing in this class re-enables it.
		Helper.deactivate(createButton, true);
	}

	private void createMoveButton() {
		try {
			if (Utils.isNull(moveButton)) {
				// Built from the working object current at the first call; later objects reach it
				// through setObject in setWorkingObject.
				moveButton = new MoveToEditorButton(getPlayEditor().getWorkingObject());
			}
		} catch (FileSystemUpdateException ex) {
			// The failure is shown through the UI notification, and moveButton stays null.
			FileSystemUINotifications.ExceptionArbitor(ex).show(Global.ui);
		}
	}

	public void setWorkingObject(IOObject workingObject) {
		if (workingObject instanceof Schematic) {
			// Only a Schematic is passed to the name field; other IOObjects leave it bound to its
			// previous schematic.
			nameTextField.setSchematic((Schematic) workingObject);
		}
		try {
			// Creates the button on first use; skipped if its creation failed.
			MoveToEditorButton button = getMoveButton();
			if (Utils.nonNull(button)) {
				button.setObject(workingObject);
			}
		} catch (FileSystemUpdateException ex) {
			MentalRep.log(ex);
		}
	}

	public TutorialButton getInfoButton() {
		return infoButton;
	}

	public NameTextField getNameTextField() {
		return nameTextField;
	}

	public PlayEditorScenarioChangeButton getScenarioChangeButton() {
		return scenarioChangeButton;
	}

	public SelectBox<DirID> getSideSelectBox() {
		return sideSelectBox;
	}

	public SelectBox<DirID> getPlayDirectionSelectBox() {
		return playDirectionSelectBox;
	}

	public Label getSideLabel() {
		return sideLabel;
	}

	public Label getNameLabel() {
		return nameLabel;
	}

	public Label getPlayDirectionLabel() {
		return playDirectionLabel;
	}

	public Label getCreationValidationMessageLabel() {
		return creationValidationMessageLabel;
	}

	public TextButton getCreateButton() {
		return createButton;
	}

	public EditOtherSchemesButton getEditOtherSchemesButton() {
		return editOtherSchemesButton;
	}

	public MoveToEditorButton getMoveButton() {
		// Every call retries creation while moveButton is null, which can show a failure
		// notification each time.
		createMoveButton();
		return moveButton;
	}
}
