/*
 * Builds the menu button and the modal dialog where the user picks an offensive-line split size
 * and unit. Accepting passes both to the controller, which converts them to feet and repositions
 * the line. Distance and unit live in fields, so a reopened dialog shows the last values entered
 * even if they were never applied. As the values change, a warning row flags splits outside the
 * recommended range.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.controller.FormationController_O;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.modeScreens.OLSplitAdjusterController.Unit;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.math.NumberUtils;

public class OLSplitAdjusterActorCreator {

	/**
	 * Distance is read in this unit. Changing the unit keeps the number, not the length.
	 */
	private Unit selectedUnit = Unit.Feet;
	/**
	 * Example: 1.5 with Feet, then switching to Yards, leaves 1.5, which accepting turns into 4.5
	 * feet.
	 */
	private Float distance = 1.50f;

	private OLSplitAdjusterController splitAdjusterController;

	public OLSplitAdjusterActorCreator(FormationEditor formationEditor) {
		splitAdjusterController = new OLSplitAdjusterController(formationEditor);
	}

	public Button createMenuButton(float size) {
		Button button = GraphicsUtils.createImageButton("split", size, size);
		button.addListener(ActorCreator.TextTooltip("Set OL Splits", ActorCreator.Font.Regular));
		button.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A new dialog is built on each click, so it always starts from the current field
				// values.
				CoachBucket.showDialog(createDialog());
				super.clicked(event, x, y);
			}
		});
		button.addListener(CursorUtils.createCursorChangeListener(button, CursorType.SingleFinger, CursorType.Normal));
		return button;
	}

	public Dialog2 createDialog() {
		Label infoLabel = ActorCreator.Label("Select the size of the offensive linemen splits.", ActorCreator.Font.Regular);
		Label distLabel = ActorCreator.Label("Distance:", ActorCreator.Font.Regular_Bold);
		Label unitLabel = ActorCreator.Label("Unit:", ActorCreator.Font.Regular_Bold);
		Label warningLabel = ActorCreator.Label("", ActorCreator.Font.Regular, Color.RED);
		Table distTable = new Table();
		Table unitTable = new Table();
		Table warningTable = new Table();

		final SelectBox<Unit> units = ActorCreator.SelectBox(ActorCreator.Font.Regular, "");
		final TextField distanceTextField = ActorCreator.TextField("", ActorCreator.Font.Regular, "");

		units.setItems(Unit.values());
		distanceTextField.setTextFieldFilter(GraphicsUtils.getFloatFilter(false));

		units.setSelected(selectedUnit);
		// The text field is filled from the stored distance before any listener is attached.
		refreshDistanceTextField(distanceTextField);

		final Dialog2 dialog = new Dialog2("Offensive Line Split Adjuster") {
			
			@Override
			protected void result(Object object) {
				// The buttons added below pass true for Set Splits and false for Cancel. Cancel or
				// close leaves the formation unchanged.
				boolean isAccept = Boolean.class.cast(object);
				if (isAccept) {
					// The split size must be set before setSplits places the players.
					splitAdjusterController.setSplitSize(distance, selectedUnit);
					splitAdjusterController.setSplits();
				}
			}
		};
		
		final ChangeListener unitListener = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Only the unit changes. The text field is rewritten with the same number, which
				// is now read in the new unit.
				selectedUnit = units.getSelected();
				refreshDistanceTextField(distanceTextField);
				refreshMessage(warningLabel, warningTable);
				dialog.refresh();
			}
		};
		units.addListener(unitListener);
		distanceTextField.setTextFieldListener(new TextField.TextFieldListener() {
			
			@Override
			public void keyTyped(TextField textField, char c) {
				String text = textField.getText();
				// Empty or partial text, such as a lone decimal point, keeps the last parsed
				// distance, so the field can be mid-edit without losing the value.
				if (!NumberUtils.isParsable(text)) {
					return;
				}
				distance = Float.parseFloat(text);
				refreshMessage(warningLabel, warningTable);
				dialog.refresh();
			}
		});

		Helper.addCloseButton(dialog);
		dialog.setCloseOnEscape();
		infoLabel.setAlignment(Align.center);
		dialog.getContentTable().add(infoLabel).pad(10).colspan(2).width(600).row();
		distTable.add(distLabel).padRight(7);
		distTable.add(distanceTextField).width(100);
		unitTable.add(unitLabel).padRight(7);
		unitTable.add(units);
		dialog.getContentTable().add(distTable).padRight(15);
		dialog.getContentTable().add(unitTable).padBottom(10).row();
		dialog.getContentTable().add(warningTable).padBottom(10).colspan(2).row();

		dialog.button("Set Splits", true, Settings.BUTTON_BLUE);
		dialog.button("Cancel", false);

		refreshMessage(warningLabel, warningTable);
		dialog.refresh();
		
		return dialog;
	}

	private void refreshDistanceTextField(TextField distanceTextField) {
		// Change events are turned off so setText fires none back into the listeners; finally
		// turns them on again even if formatting throws.
		distanceTextField.setProgrammaticChangeEvents(false);
		try {
			distanceTextField.setText(Des.toShortDecimal(distance));
		} finally {
			distanceTextField.setProgrammaticChangeEvents(true);
		}
	}

	private void refreshMessage(Label warningLabel, Table warningTable) {
		// A result of 0 removes the warning; a positive or negative result adds the label and sets
		// the matching message.
		int distResult = isValidSplitDistance(distance, selectedUnit);
		if (distResult == 0) {
			warningTable.clear();
		} else if (distResult > 0) {
			warningTable.add(warningLabel);
			warningLabel.setText("Splits larger than 7 feet are not recommended");
		} else if (distResult < 0) {
			warningTable.add(warningLabel);
			warningLabel.setText("Splits smaller than 3 inches are not recommended");
		}
	}
	
	/**
	 * Compares in feet. It returns 1 above the controller's buffer distance, -1 below 0.25 feet,
	 * and 0 otherwise. Example: 2 inches is about 0.167 feet, so it gives -1, while 2 yards
	 * becomes 6 feet before the buffer check.
	 */
	public static int isValidSplitDistance(float distance, Unit unit) {
		if (Utils.notEquals(unit, Unit.Feet)) {
			distance = unit.toFeet(distance);
		} 
		if (distance > FormationController_O.OLINE_BUFFER_DISTANCE) {
			return 1;
		} else {
			// 0.25 feet is three inches, which matches the warning text.
			if (distance < 0.25f) {
				return -1;
			} else {
				return 0;
			}
		}
	}

}
