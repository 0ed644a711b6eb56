package com.raltanix.wizards;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.raltanix.TestApp;
import com.raltanix.bearing.Loc;
import com.raltanix.modeScreens.EditorSteps;
import com.raltanix.modeScreens.PlayEditor2;

import java.util.List;

/** The steps the play editor's group tools share: the toolbox header's icon buttons and their menus. */
public final class WizardSteps {

	private WizardSteps() {
	}

	/**
	 * A new play from scratch on the starter formation, with a man block for the player, whose
	 * toolbox is then opened again by clicking him (the header's tools wait while a block is edited).
	 */
	public static PlayEditor2 playWithToolBox(String name, Loc position) throws Exception {
		// The nanoTime suffix (0 to 999999) keeps play names apart across tests and runs.
		PlayEditor2 editor = EditorSteps.newPlay(name + " " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		toolBoxOn(position);
		return editor;
	}

	/** Gives the player a man block, then opens his toolbox again by clicking him. */
	public static void toolBoxOn(Loc position) throws Exception {
		// The man block gives the player an assignment, so the group tools have one to overwrite.
		EditorSteps.block(position, "Man");
		EditorSteps.press(EditorSteps.button("Finish Editing"));
		EditorSteps.clickPlayer(position);
		// The header's tools wait while a block is edited, so this waits until editing has ended
		// and the block shows.
		TestApp.await(() -> TestApp.isShown("Block - Man Run block") && !TestApp.isShown("Finish Editing"), 30);
	}

	/** The visible icon button whose tooltip reads the text. */
	public static Button tool(String tooltip) throws Exception {
		// Actors are searched on the render thread.
		List<Button> found = TestApp.onGL(() -> TestApp.findAll(Button.class, b -> tooltip(b, tooltip)));
		if (found.isEmpty()) throw new AssertionError("No button " + tooltip);
		// When several buttons match, the last one found is used.
		return found.get(found.size() - 1);
	}

	private static boolean tooltip(Button button, String text) {
		for (EventListener l : button.getListeners()) {
			// The tooltip's text lives in its container, not in the button, so the Label is sought
			// there.
			if (l instanceof Tooltip && label(((Tooltip<?>) l).getContainer(), text)) return true;
		}
		return false;
	}

	private static boolean label(Actor actor, String text) {
		if (actor instanceof Label) return text.equals(((Label) actor).getText().toString());
		// The search goes through nested groups, so a Label at any depth counts.
		if (actor instanceof Group) for (Actor a : ((Group) actor).getChildren()) if (label(a, text)) return true;
		return false;
	}

	/** Clicks the icon button with the tooltip, then the item of the menu it opens. */
	public static void menu(String tooltip, String item) throws Exception {
		EditorSteps.press(tool(tooltip));
		// The menu opens on the press, so its item can be clicked only after it.
		TestApp.clickText(item);
	}
}
