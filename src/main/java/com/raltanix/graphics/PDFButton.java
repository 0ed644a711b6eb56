/*
 * Abstract image button that opens the PDF export selection dialog for its camera when clicked and
 * changes the cursor on hover. Subclasses provide the title, the highest and lowest active player
 * points and the text containers. createSelectorTable builds the player and position-group picker
 * used inside a transition dialog. Choosing adds the usernames of every selected entry to this
 * button's set and moves the dialog on to the file chooser, while cancelling hides the dialog.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.autoComplete.PlayerIdentityTextField;
import com.raltanix.autoComplete.PlayerPosHybrid;
import com.raltanix.cameramen.CameraMan;
import com.raltanix.global.Global;
import com.raltanix.localFileChooser.FileChooserTable;
import com.raltanix.pdfGenerator.TextContainer;
import com.raltanix.popUpDialogModifiers.CompletionTextFieldSelectorTable;
import com.raltanix.popUpDialogModifiers.PDFSelectionDialog;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.util.Pair;

public abstract class PDFButton extends ImageButton {
	private CameraMan camera;
	private Set<String> usernames;
	private Map<Actor, Boolean> intialActorVisabltySetting;

	public PDFButton() {
		// Only the style is taken from a freshly created 64 by 64 pdf image button, so this button
		// looks like that one without sharing its listeners.
		super(GraphicsUtils.createImageButton("pdf", 64, 64).getStyle());
		this.usernames = new HashSet<String>();
		this.intialActorVisabltySetting = new HashMap2<Actor, Boolean>();
		super.addListener(createClickListener());
		super.addListener(CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger, CursorType.Normal));
	}

	private ClickListener createClickListener() {
		return new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The camera is read at click time, so it is null in the dialog unless
				// setCameraMan ran before the click.
				new PDFSelectionDialog("Export PDF", camera).show(Global.ui);
			}
		};
	}

	protected CompletionTextFieldSelectorTable<PlayerPosHybrid> createSelectorTable(final Dialog2 transitionDialog,
			final FileChooserTable fileSelTable) {
		return new CompletionTextFieldSelectorTable<PlayerPosHybrid>(600f, 800f, transitionDialog,
				new PlayerIdentityTextField("Players/Position Groups ")) {
			@Override
			public void chooseAction() {
				// The set is not cleared here, so usernames accumulate across choices, and a name
				// repeated across entries is stored once.
				for (PlayerPosHybrid hybrid : getSelectedPlayerPositions()) {
					usernames.addAll(hybrid.getAssociatedUsernames());
				}
				Utils.transitionDialogTable(transitionDialog, fileSelTable);
			}

			@Override
			public void cancelAction() {
				transitionDialog.hide();
			}

			@Override
			protected boolean isTransitionPresent() {
				return true;
			}
		};
	}

	public void setCameraMan(CameraMan camera) {
		this.camera = camera;
	}

	public CameraMan getCameraMan() {
		return camera;
	}

	protected abstract String createTitle();

	protected abstract Pair<Float, Float> getHighestAndLowestActivePlayerPoints();

	protected abstract ArrayList2<TextContainer> getTextContainers(boolean showAll);

}
