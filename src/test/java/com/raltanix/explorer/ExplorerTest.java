/*
 * Exercises the collapsible side Explorer and provides showFolder, which other tests use to reach
 * a folder there. showFolder finds the Explorer's ClickableBar and clicks the first Image under it
 * to slide the panel open. It waits until the panel is open enough and enabled, goes home, and
 * clicks the folder name. The test then clicks an item in that folder and checks that the
 * Personnel Editor opened on it and locked it.
 */
package com.raltanix.explorer;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raltanix.TestApp;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.fileSystem.FileSystemMiniWindow;
import com.raltanix.fileSystem.ServerFiles;
import com.raltanix.global.Global;
import com.raltanix.graphics.ClickableBar;
import com.raltanix.popUpDialogModifiers.PersonnelEditor;
import com.raltanix.preSnap.Personnel;

import java.util.UUID;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The coach opens the side Explorer with the arrow on its grey bar, browses to a folder and
 * opens a playbook item in its editor from there.
 */
public class ExplorerTest {

	@Before
	public void signIn() throws Exception {
		TestApp.signIn();
	}

	@After
	public void goHome() throws Exception {
		TestApp.goHome();
	}

	/** Opens the side Explorer and shows the folder (under home) in it; gives back its file window. */
	public static FileSystemMiniWindow showFolder(String folder) throws Exception {
		// Scene lookups run on the render thread through onGL; the first ClickableBar under the
		// Explorer is taken as its bar, and the arrow is the first Image directly under that bar.
		ClickableBar bar = TestApp.onGL(() -> TestApp.findAll(ClickableBar.class, b -> b.isDescendantOf(CoachBucket.getExplorer())).get(0));
		TestApp.click(TestApp.onGL(() -> TestApp.findAll(Image.class, i -> i.getParent() == bar).get(0)));
		FileSystemMiniWindow window = CoachBucket.getExplorer().getFileSystemWidow();
		// it takes clicks once it has slid open
		TestApp.await(() -> CoachBucket.getExplorer().getSplitAmount() >= 0.2f && !window.isDisabled(), 30);
		// Going home first lets a folder created under home be found, whatever directory the
		// window showed last.
		ServerFiles.clickHome(window);
		TestApp.clickText(folder, window);
		return window;
	}

	@Test
	public void itemChosenInTheExplorerOpensInItsEditor() throws Exception {
		String folder = "Side " + UUID.randomUUID().toString().substring(0, 6);
		String name = "Pers " + UUID.randomUUID().toString().substring(0, 6);
		Personnel personnel = ServerFiles.newPersonnel(name, ServerFiles.newFolder(folder));
		TestApp.clickText(name, showFolder(folder));

		TestApp.await(() -> PersonnelEditor.currentPersonnelEditor != null && PersonnelEditor.currentPersonnelEditor.getStage() != null, 30);
		// Opening an item for editing locks it, so the locked resource must be the group's UUID.
		Assert.assertEquals(personnel.getUID(), TestApp.onGL(() -> Global.ion.getSaveResourceManager().getLockedResourceUUID()));
		// Some text field inside the editor must hold exactly the group's name.
		Assert.assertFalse(TestApp.onGL(() -> TestApp.findAll(com.badlogic.gdx.scenes.scene2d.ui.TextField.class,
				f -> name.equals(f.getText()) && f.isDescendantOf(PersonnelEditor.currentPersonnelEditor))).isEmpty());
	}
}
