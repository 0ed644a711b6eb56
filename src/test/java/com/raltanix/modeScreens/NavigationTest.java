/*
 * Walks the header's navigation from the desktop home: opening Files, back, forward, home, then
 * the Edit chooser. The != checks show that back and forward build new screen objects rather than
 * reusing the remembered home and files screens. ModeScreen.MANAGER reports whether each direction
 * is still possible.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.raltanix.TestApp;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.MenuList;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Moving between screens: the header's back and forward arrows walk the screens opened
 * before, its home button rebuilds the home screen, and the home screen's Edit button opens the
 * chooser of what to edit or create.
 */
public class NavigationTest {

	@Before
	public void signedIn() throws Exception {
		TestApp.signIn();
	}

	@Test
	public void headerArrowsAndHomeMoveBetweenScreensAndEditOpensItsChooser() throws Exception {
		ModeScreen home = CoachBucket.getMode();
		TestApp.clickText("Files");
		TestApp.await(() -> CoachBucket.getMode() instanceof FileExplorer, 30);
		ModeScreen files = CoachBucket.getMode();

		TestApp.click(CoachBucket.dropMenu.getBackButton());
		TestApp.await(() -> CoachBucket.getMode() instanceof DesktopWelcomeScreen && CoachBucket.getMode() != home, 30);
		Assert.assertTrue(ModeScreen.MANAGER.isForwardPossible());
		TestApp.click(CoachBucket.dropMenu.getForwardButton());
		TestApp.await(() -> CoachBucket.getMode() instanceof FileExplorer && CoachBucket.getMode() != files, 30);
		// After forward the newest screen is current again, so nothing lies ahead.
		Assert.assertFalse(ModeScreen.MANAGER.isForwardPossible());

		TestApp.click(CoachBucket.dropMenu.getImageButton());
		TestApp.await(() -> CoachBucket.getMode() instanceof DesktopWelcomeScreen, 30);
		// Going home adds to the history, so back stays possible.
		Assert.assertTrue(ModeScreen.MANAGER.isBackPossible());

		TestApp.clickText("Edit");
		// Only buttons directly inside a MenuList are collected, in their child order.
		List<String> items = TestApp.onGL(() -> TestApp.findAll(TextButton.class, b -> b.getParent() instanceof MenuList).stream()
				.map(b -> b.getText().toString()).collect(Collectors.toList()));
		Assert.assertEquals(List.of("Edit", "New Personnel", "New Formation", "New Play", "New ID System", "New Rep Set"), items);
		// Removing the chooser keeps it from covering the screen in the next test.
		TestApp.onGL(() -> TestApp.findAll(MenuList.class, m -> true).get(0).remove());
	}
}
