/*
 * Takes a rep, reads the rep count for the last day from the play rep store, then checks that My
 * Statistics shows that count, the text "1" and the scenario text, and that Practice Now opens the
 * simulator.
 */
package com.raltanix.modeScreens;

import com.raltanix.TestApp;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;

import java.sql.Timestamp;

import org.junit.Test;

/**
 * My Statistics shows the coach's rank, rep count and the scenario of the reps as an area
 * to focus on; "Practice Now" opens Live.
 */
public class IndividualStatisticsViewTest {

	@Test
	public void myStatisticsShowTheRepsTaken() throws Exception {
		PracticeSetup.ensureRep();
		String me = Global.ion.getIdentity().getEmail();
		// 86400000 ms is 24 hours, so the count covers reps since this time yesterday, "Overall".
		String reps = MentalRep.getPlayRepDAO().getCompletePlayerInfo(me, new Timestamp(System.currentTimeMillis() - 86400000L), "Overall")
				.get("reps").toString();
		TestApp.clickText("Stats");
		TestApp.clickText("My Statistics");
		TestApp.await(() -> CoachBucket.getMode() instanceof IndividualStatisticsView, 60);
		TestApp.await(() -> TestApp.isShown(reps) && TestApp.isShown("1"), 30);
		TestApp.await(() -> TestApp.isShown(PracticeSetup.scenarioText()), 30);
		TestApp.clickText("Practice Now");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlaySimulator2, 60);
		TestApp.goHome();
	}
}
