/*
 * Opens Team Overview from the Stats menu before each test, after PracticeSetup.ensureRep. One
 * test checks that the overview's heading and the setup's scenario text are shown. The other makes
 * a Rep Set from the listed scenarios, saves it in Home, and checks on the server that some rep's
 * scenario key contains the setup's offensive play.
 */
package com.raltanix.modeScreens;

import com.raltanix.TestApp;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.practiceplan.RepSetRep;
import com.raltanix.sudoLambda.ArrayList2;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/** Team Overview and the Rep Set it makes from the weakest scenarios. */
public class TeamStatisticsViewTest {

	@Before
	public void openTeamOverview() throws Exception {
		// ensureRep runs before the screen opens, ahead of reading the scenario the overview
		// lists.
		PracticeSetup.ensureRep();
		TestApp.clickText("Stats");
		TestApp.clickText("Team Overview");
		TestApp.await(() -> CoachBucket.getMode() instanceof TeamStatisticsView, 60);
	}

	@Test
	public void overviewShowsTheWeakestScenario() throws Exception {
		TestApp.await(() -> TestApp.isShown("Team MentalReps Overall over the Last 24 hours"), 30);
		// The scenario text must be awaited; the list can fill in after the heading appears.
		TestApp.await(() -> TestApp.isShown(PracticeSetup.scenarioText()), 30);
		TestApp.goHome();
	}

	@Test
	public void repSetIsMadeForTheseScenarios() throws Exception {
		TestApp.await(() -> TestApp.isShown(PracticeSetup.scenarioText()), 30);
		TestApp.clickText("Create Rep Set for These Plays");
		TestApp.await(() -> CoachBucket.getMode() instanceof RepSetEditor, 60);
		// the editor is the mode before it has loaded the rep set; its "Save to" window shows after
		TestApp.clickText("Save in Home");
		// The set is read only after "Save in Home", once the editor has loaded it.
		RepSet set = ((RepSetEditor) CoachBucket.getMode()).getRepSet();
		boolean found = false;
		// The set is loaded from the server, so this checks the stored reps and not the editor's
		// copy.
		for (RepSetRep rep : ((RepSet) Global.ion.NET.loadFromServer(set.getUID())).getReps(new ArrayList2<>())) {
			// |= keeps found true once any rep's scenario key holds the offensive play.
			found |= rep.getScenarioKey().contains(PracticeSetup.offPlay.getUID());
		}
		Assert.assertTrue(found);
		TestApp.goHome();
	}
}
