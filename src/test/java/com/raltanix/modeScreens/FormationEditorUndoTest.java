/*
 * Puts a new folder, personnel group and formation on the backend, then opens the formation from
 * the explorer. The test edits the name and checks that the stored name follows each undo and
 * redo. savedName reads the name by the formation's UID from the schema store, so every check sees
 * what autosave wrote, not the text field.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.TestApp;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.explorer.ExplorerTest;
import com.raltanix.fileSystem.Folder;
import com.raltanix.fileSystem.ServerFiles;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.undo.UndoActor;

import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * In the Formation Editor the coach undoes an edit and redoes it with the undo and redo
 * buttons; autosave takes each state to the backend.
 */
public class FormationEditorUndoTest {

	private Formation formation;

	@Before
	public void openFormation() throws Exception {
		// the editor sets a formation against a play of the other side: the practice playbook has them
		PracticeSetup.ensure();
		// A random suffix keeps each run's folder apart from earlier ones.
		String folder = "Undo " + UUID.randomUUID().toString().substring(0, 6);
		Folder in = ServerFiles.newFolder(folder);
		Personnel personnel = ServerFiles.newPersonnel("Pers " + UUID.randomUUID().toString().substring(0, 6), in);
		formation = ServerFiles.newFormation("Form " + UUID.randomUUID().toString().substring(0, 6), personnel, in);
		TestApp.clickText(formation.getHumanName(), ExplorerTest.showFolder(folder));
		// Waits for the undo actor to be on a stage, since button() looks up its buttons under it.
		TestApp.await(() -> CoachBucket.getMode() instanceof FormationEditor && ((FormationEditor) CoachBucket.getMode()).getUndoActor() != null
				&& ((FormationEditor) CoachBucket.getMode()).getUndoActor().getStage() != null, 30);
	}

	@After
	public void goHome() throws Exception {
		TestApp.goHome();
	}

	private String savedName() {
		return MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchema(formation.getUID().toString()).getObjectName();
	}

	/** The undo (0) or redo (1) button. */
	private static ImageButton button(int index) throws Exception {
		UndoActor<?> actor = ((FormationEditor) CoachBucket.getMode()).getUndoActor();
		return TestApp.onGL(() -> {
			List<ImageButton> buttons = TestApp.findAll(ImageButton.class, b -> b.isDescendantOf(actor));
			// Sorting by stage x makes the index follow left-to-right order, whatever the child
			// order inside the actor.
			buttons.sort((a, b) -> Float.compare(a.localToStageCoordinates(new Vector2()).x, b.localToStageCoordinates(new Vector2()).x));
			return buttons.get(index);
		});
	}

	@Test
	public void nameEditIsUndoneAndRedone() throws Exception {
		String name = formation.getHumanName();
		// Finds the name field by its current text and appends " B", e.g. "Form 3f2a9c" becomes
		// "Form 3f2a9c B".
		PracticeSetup.typeAtEnd(TestApp.onGL(() -> TestApp.findAll(TextField.class, f -> name.equals(f.getText())).get(0)), " B");
		TestApp.await(() -> savedName().equals(name + " B"), 30);
		TestApp.click(button(0));
		TestApp.await(() -> savedName().equals(name), 30);
		TestApp.click(button(1));
		TestApp.await(() -> savedName().equals(name + " B"), 30);
	}
}
