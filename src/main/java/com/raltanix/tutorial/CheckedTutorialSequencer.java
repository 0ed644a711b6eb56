package com.raltanix.tutorial;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.ActivityMonitor.Observer;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Utils;

/**
 * A tutorial that runs only while it is due: its id, read from the supplier each time it is asked
 * for (and prefixed with the observer's mode and sub-mode when one is given), is checked against
 * the TutoralRunChecker, and is recorded as run when the tutorial starts.
 */
public class CheckedTutorialSequencer extends TutorialSequencer {

	private final Observer observer;
	private final Supplier2<String> idSupplier;
	private final TutoralRunChecker runChecker;
	private Step nextTutorialStep;

	public CheckedTutorialSequencer(Supplier2<String> idSupplier) {
		// With no observer, the id is used without a mode prefix.
		this(null, idSupplier);
	}

	public CheckedTutorialSequencer(Observer observer, Supplier2<String> idSupplier) {
		super();
		// Checked here because getTutorialID calls the supplier on every query.
		Utils.requireNonNull(idSupplier);
		this.observer = observer;
		this.idSupplier = idSupplier;
		this.runChecker = new TutoralRunChecker();
	}

	public String getTutorialID() {
		// Read anew each time, so the id may change over the life of this object.
		String id = idSupplier.get();
		return Utils.isNull(observer) ? id : TutoralRunChecker.createModeScreenKey(observer, id);
	}

	public TutoralRunChecker getTutoralRunChecker() {
		return runChecker;
	}

	/**
	 * True when tutorials are not disabled and this one has not run within the checker's window.
	 */
	public boolean isRunnable() {
		// Disabling all tutorials overrides the per-id check.
		return !runChecker.isDisableAllTutorials() && runChecker.isRun(getTutorialID());
	}

	/**
	 * Runs only a due tutorial that has steps, and records it as run as it starts, so a second
	 * call does not show it again.
	 */
	@Override
	public void runTutorial() {
		// A tutorial with no steps is not recorded as run, so it stays due.
		if (isRunnable() && size() > 0) {
			// Recorded before it is shown, so it counts as run even if the user closes it at once.
			runChecker.completeTutorial(getTutorialID());
			super.runTutorial();
		}
	}

	/**
	 * Sets the closing step that offers the next tutorial: the accept button closes this tutorial
	 * and runs onAccept, the decline button only closes it. Calling it again replaces the earlier
	 * closing step.
	 */
	public void setNextTutorialStep(String title, String message, String acceptText, String declineText, final Runnable onAccept) {
		// Removing the earlier closing step keeps at most one of them in the sequence.
		if (Utils.nonNull(nextTutorialStep)) {
			remove(nextTutorialStep);
		}
		Table table = new Table();
		Label label = ActorCreator.Label(message, ActorCreator.Font.Regular);
		label.setWrap(true);
		label.setAlignment(Align.left);
		// colspan 2 lets the message span both button cells below it.
		table.add(label).width(Graphics.getViewportWidth() * 0.3f).colspan(2).row();

		TextButton decline = ActorCreator.TextButton(declineText, ActorCreator.Font.Regular_Bold);
		TextButton accept = ActorCreator.TextButton(acceptText, ActorCreator.Font.Regular_Bold);
		decline.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				closeAll();
			}
		});
		accept.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// This tutorial is closed before onAccept runs, so onAccept can open another one.
				closeAll();
				onAccept.run();
			}
		});
		// Decline is right-aligned in the left cell and accept left-aligned in the right cell, so
		// the two meet in the middle.
		table.add(decline).pad(20).right();
		table.add(accept).pad(20).left();

		nextTutorialStep = new Step(title, table, Step.getTipWidth());
		add(nextTutorialStep);
	}
}
