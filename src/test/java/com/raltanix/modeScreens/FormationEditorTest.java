/*
 * Creates a personnel group and a formation through EditorSteps, saves the formation in a folder
 * and drags two players. It then reloads the saved formation by UID through Global.ion.NET and
 * compares its folder, name and alignments. The playbook is seeded once for the whole class.
 */
package com.raltanix.modeScreens;

import com.raltanix.TestApp;
import com.raltanix.bearing.Loc;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.player.Alignment;
import com.raltanix.preSnap.Formation;

import org.junit.After;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/** A new formation on a new personnel group, saved in a folder, its players dragged into place. */
public class FormationEditorTest {

	@BeforeClass
	public static void playbook() throws Exception {
		EditorSteps.seedPlaybook();
	}

	@After
	public void home() throws Exception {
		EditorSteps.goHome();
	}

	@Test
	public void newFormationKeepsTheDraggedPlayersAndIsSavedInTheChosenFolder() throws Exception {
		// nanoTime modulo 1000000 gives up to six digits, e.g. "Form 482913", which makes a clash
		// with earlier formations unlikely.
		String name = "Form " + System.nanoTime() % 1000000;
		EditorSteps.newPersonnel("Pers " + name);
		FormationEditor editor = EditorSteps.newFormation(name, "Pers " + name);
		// Exactly one save window may be open when the editor asks where to save.
		Assert.assertEquals("the editor asks once where to save", 1, EditorSteps.windows().size());
		EditorSteps.saveIn("Default");
		Assert.assertEquals("Default", EditorSteps.onGL(() -> editor.getFileSystemButton().getFile().getParent().getName()));

		// the quarterback back in the shotgun, the left tackle out to a wider split
		PlayerPoint ball = EditorSteps.onGL(() -> Global.ball.getLocation(new PlayerPoint()));
		EditorSteps.drag(Loc.QB1, ball.x, ball.y - 140);
		EditorSteps.drag(Loc.LT, ball.x - 150, ball.y - 27);
		// The on-screen position is checked within 3 units right after the drag, before any save.
		Assert.assertEquals(ball.x - 150, EditorSteps.at(Loc.LT).x, 3);
		// Autosave reaches the backend later, so this polls the reloaded alignments, each within 3
		// units of its drop point.
		TestApp.await(() -> near(saved(editor, Loc.QB1), ball.x, ball.y - 140) && near(saved(editor, Loc.LT), ball.x - 150, ball.y - 27), 30);
		Assert.assertEquals(name, saved(editor).getHumanName());
	}

	private static Formation saved(FormationEditor editor) throws Exception {
		// Each call reloads the formation by UID, so it reflects what was last stored, not the
		// editor's copy.
		return (Formation) EditorSteps.onGL(() -> Global.ion.NET.LoadMap(editor.getFormation().getUID()).getObjectActual());
	}

	private static PlayerPoint saved(FormationEditor editor, Loc position) {
		try {
			Formation formation = saved(editor);
			return EditorSteps.onGL(() -> {
				Alignment alignment = formation.getDefaultMappedValue(formation.getPersonnelActual(), position, true).getAlignment();
				// A missing alignment yields null, which near treats as not in place.
				return alignment == null ? null : alignment.getLocation(new PlayerPoint());
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean near(PlayerPoint at, float x, float y) {
		return at != null && Math.abs(at.x - x) < 3 && Math.abs(at.y - y) < 3;
	}
}
