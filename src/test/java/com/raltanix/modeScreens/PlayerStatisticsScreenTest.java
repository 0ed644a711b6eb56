/*
 * Opens Team Statistics through the Stats menu and checks the coach's row, named "Head". Without a
 * product the grade columns are locked. With isPlayerStatsViewable nothing is locked, the coach's
 * stored rep count is shown, and a double click opens IndividualStatisticsView. The @After method
 * empties the product again so the unpaid test sees the locks whatever ran before it.
 */
package com.raltanix.modeScreens;

import com.raltanix.TestApp;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/**
 * Team Statistics lists the coach with the reps taken; a double click on the row opens the coach's statistics.
 * Its grade columns are for a team whose product has player statistics; an unpaid team sees them locked.
 */
public class PlayerStatisticsScreenTest {

	/**
	 * Empties the product after each test so isPlayerStatsViewable does not carry over into the
	 * next one.
	 */
	@After
	public void unpaid() throws Exception {
		TestApp.setProduct("{}");
	}

	@Test
	public void anUnpaidTeamSeesTheGradesLocked() throws Exception {
		PracticeSetup.ensure();
		TestApp.clickText("Stats");
		TestApp.clickText("Team Statistics");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlayerStatisticsScreen, 60);
		// "Head" is the coach's row; waiting for it ensures the table is filled before locks are
		// counted.
		TestApp.await(() -> TestApp.isShown("Head"), 30);
		// the coach's average grade and change
		Assert.assertTrue(TestApp.locks() >= 2);
		TestApp.goHome();
	}

	@Test
	public void teamTableListsTheCoachsReps() throws Exception {
		PracticeSetup.ensureRep();
		TestApp.setProduct("{\"isPlayerStatsViewable\":true}");
		// The count is read from the DAO before the screen opens; the screen must then show this
		// same number as text.
		String reps = Integer.toString(MentalRep.getPlayRepDAO().getUserEntryCount(Global.ion.getIdentity().getEmail()));
		TestApp.clickText("Stats");
		TestApp.clickText("Team Statistics");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlayerStatisticsScreen, 60);
		TestApp.await(() -> TestApp.isShown("Head") && TestApp.isShown(reps), 30);
		// With the flag set, no lock may remain anywhere on screen.
		Assert.assertEquals(0, TestApp.locks());
		TestApp.clickText("Head");
		// Two separate clicks on the row make the double click that opens the coach's statistics.
		TestApp.clickText("Head");
		TestApp.await(() -> CoachBucket.getMode() instanceof IndividualStatisticsView, 60);
		TestApp.await(() -> TestApp.isShown("Head's Rank Overall"), 30);
		TestApp.goHome();
	}
}
