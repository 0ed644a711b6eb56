package com.raltanix.motions;

import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

/**
 * Editor table for a motion that runs to one end target (a landmark, an alternate formation):
 * subclasses edit the target of type E and call updateMotionPath, which hands it to the path,
 * reports what is wrong with it and redraws the motions.
 */
public abstract class TerminalMotionTable<P extends AbstractTerminalMotionPath<E>, E> extends MotionContentTable<P> {

	/**
	 * The target last given to the path, so an unchanged target is not applied and drawn again on
	 * every update.
	 */
	private E appliedElement;

	public TerminalMotionTable(MotionEditor editor, P motionPath) {
		super(editor, motionPath);
	}

	/**
	 * The end target as the table currently shows it.
	 */
	public abstract E getTerminalElement();

	/**
	 * Throws, with the message for the user, when the shown target can not be used.
	 */
	public abstract void validateParameters() throws MotionException;

	/**
	 * Shows the path's flip setting; the next updateMotionPath applies and draws the target again.
	 */
	@Override
	public void init() {
		// Change events are off while the box is set from the path, so this does not count as a
		// user edit.
		getFlipWithAlignment().setProgrammaticChangeEvents(false);
		getFlipWithAlignment().setChecked(getMotionPath().isFlipWithAlignemnt());
		getFlipWithAlignment().setProgrammaticChangeEvents(true);
		// Cleared so the next updateMotionPath applies the target even if it is unchanged.
		appliedElement = null;
	}

	/**
	 * Gives a valid target to the path and the player, then shows the first problem found (or
	 * clears the message) and redraws the motions. An invalid target is not given to the path.
	 */
	public void updateMotionPath() {
		try {
			E element = getTerminalElement();
			// A null applied target never skips, so the first update after init always runs.
			if (Utils.nonNull(appliedElement) && Utils.equals(appliedElement, element)) {
				return;
			}
			// Recorded before validation, so an invalid target is not checked again until it
			// changes, and its message stays shown.
			appliedElement = element;
			validateParameters();
			getMotionPath().setEnd(element);
			updatePlayersMotion();
			// Runs after the path and the player are updated, so it checks the motion as set.
			getMotionPath().validateMotion();
			getMotionToolBox().setErrorMessage("");
		} catch (MotionException e) {
			getMotionToolBox().setErrorMessage(e.getMessage());
		} catch (MotionRuntimeException e) {
			// getTerminalElement wraps what it can not throw, such as a missing formation.
			getMotionToolBox().setErrorMessage(e.getCause() instanceof MotionException ? e.getCause().getMessage() : e.getMessage());
		} catch (Exception e) {
			getMotionToolBox().setErrorMessage("An unspecified error occurred");
			MentalRep.log(e);
		}
		// Also reached after a caught error, so the drawing follows the latest attempt.
		Manager.updateChangeTime();
		updateVisualPath();
	}

	/**
	 * The motion is drawn with the other motions of the scenario by the play editor's sequence
	 * drawer, rebuilt from the current shift sequence.
	 */
	@Override
	public void updateVisualPath() {
		if (Utils.isNull(getPlayEditor())) {
			return;
		}
		Global.manager.getScenarioManager().updateShiftSequence();
		getPlayEditor().updateSequenceDrawer();
	}

	/**
	 * Clears the message this table left in the motion editor.
	 */
	@Override
	public void terminate() {
		// Cleared so that opening the table again applies the target anew.
		appliedElement = null;
		getMotionToolBox().setErrorMessage("");
	}
}
