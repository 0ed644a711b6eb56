/*
 * Offers three motion path types as buttons and, when one is clicked, builds a new path of that
 * type for the user's active player and opens the editor's motion editor on it. Each type button
 * goes into the dialog's button table with its MotionPathType as the result object, and Cancel
 * goes in with null. Dialog2 passes that object to result, which reads the player, the editor's
 * working scheme and its toolbox only at click time. The editor must therefore hold a working
 * scheme and a toolbox by the time the user picks a type.
 */
package com.raltanix.motions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.IconButton;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.utils.Dialog2;

/**
 * Opened from the play editor to give the user's player a new motion: the user picks the kind of
 * motion, and a new path of that kind is opened in the motion editor, where it replaces any motion
 * the player had.
 */
public class WelcomeMotionEditorDialog extends Dialog2 {

	private final PlayEditor2 editor;

	public WelcomeMotionEditorDialog(PlayEditor2 editor) {
		super("Create a Motion");
		this.editor = editor;

		text("Choose how the player's motion is set. You can change the kind of motion later in the motion editor.");

		// Same icons and labels as the type buttons of the motion editor.
		addType(MotionPathType.Hand_Drawn, "Drawn", "create-new-pencil-button",
				"Draw the path the player follows on the field.");
		addType(MotionPathType.Landmark, "Landmark", "map-pin-marked",
				"Move the player to a spot set a number of yards from a landmark, such as another player or a gap.");
		addType(MotionPathType.Alignment, "Alignment", "motion_route",
				"Move the player to where he aligns in another formation.");

		TextButton cancel = ActorCreator.TextButton("Cancel", ActorCreator.Font.Regular_Bold);
		// Cancel's result object is null, which the instanceof test in result turns into a plain
		// close.
		button(cancel, null);
		setCloseOnEscape();
		Helper.addCloseButton(this);
	}

	private void addType(MotionPathType type, String name, String icon, String explanation) {
		// The icon is 50 by 50 and black, with the short name set under it by Align.bottom.
		IconButton typeButton = new IconButton(ActorCreator.Label(name, ActorCreator.Font.Small), Align.bottom, icon, 50, 50, Color.BLACK);
		Label explanationLabel = ActorCreator.Label(explanation, ActorCreator.Font.Regular);
		explanationLabel.setWrap(true);
		explanationLabel.setAlignment(Align.left);

		// The buttons live in the button table so that a click reaches result with the type.
		button(typeButton, type);
		// The explanation shares its button's row and is a quarter of the viewport wide, so long
		// text wraps; row() ends the row, which puts each type on its own line.
		getButtonTable().add(explanationLabel).width(Graphics.getViewportWidth() * 0.25f).left().padBottom(10).row();
	}

	/**
	 * A type creates the motion for the user's player from the position it has in the working
	 * scheme's personnel, as the motion tool box does; Cancel (null) only closes.
	 */
	@Override
	protected void result(Object object) {
		// instanceof is also false for null, so Cancel returns here without reading the player.
		if (!(object instanceof MotionPathType)) {
			return;
		}
		ActivePlayer player = Global.manager.postSnapMng.getPlayer(Global.getUser());
		Schematic<PlaybookInfo> scheme = editor.getWorkingScheme();
		// The player's position is mapped through toAlternatePosition against the scheme's actual
		// personnel, so loc names his spot in this scheme's personnel.
		Loc loc = player.getPosition().toAlternatePosition(scheme.getPersonnelHolder().getPersonnelActual());
		MotionPath motionPath = MotionUtils.createMotionPath((MotionPathType) object, scheme, loc);
		editor.getToolBox().goToMotionEditor(motionPath);
	}
}
