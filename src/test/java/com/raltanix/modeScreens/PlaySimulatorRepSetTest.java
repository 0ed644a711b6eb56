/*
 * Practises a one-rep Rep Set from Live twice through the "Search for RepSet" field. The first
 * pass must show the completion dialog and record exactly one graded entry for this user and set
 * before "Go home" returns to the welcome screen. The second pass must grade the rep again,
 * showing "Performance" instead of the dialog.
 */
package com.raltanix.modeScreens;

import com.raltanix.TestApp;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.practiceplan.RepSet;

import java.util.Date;

import org.junit.Test;

/**
 * A one-rep Rep Set picked in Live's "Search for RepSet" is practised; the rep counts for
 * it, the completion dialog follows, and its "Go home" goes home; practised again, its reps are
 * graded on.
 */
public class PlaySimulatorRepSetTest {

	@Test
	public void assignedRepSetIsPractisedToCompletion() throws Exception {
		PracticeSetup.ensure();
		// The same name is used for the search and inside the expected completion text, so the two
		// must stay identical.
		String name = "PrPractise" + PracticeSetup.tag;
		RepSet set = PracticeSetup.repSet(name);
		TestApp.clickText("Live");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlaySimulator2, 60);
		// the whole name picks the Rep Set, whose first call is then shown
		PracticeSetup.typeAtEnd(PracticeSetup.field("Search for RepSet"), name);
		TestApp.clickText("Next Play");
		// One rep is taken with the argument false; the set has one rep, so this completes it.
		PracticeSetup.takeRep(false);
		TestApp.await(() -> TestApp.isShown("Congratulations! You have completed the " + name
				+ " RepSet. Would you like to keep practicing to improve your rank on the team? "), 60);
		String me = Global.ion.getIdentity().getEmail();
		// Counts graded entries by this user for this set's UID after the epoch date, passed as
		// its toString text; exactly 1 must be stored before going home.
		TestApp.await(() -> MentalRep.getPlayRepDAO().getGradedUserEntryCountAfterDate(me, new Date(0).toString(), set.getUID().toString()) == 1, 30);
		TestApp.clickText("Go home");
		// Waiting for the welcome screen keeps the second "Live" click from landing on the
		// completion dialog.
		TestApp.await(() -> CoachBucket.getMode() instanceof DesktopWelcomeScreen, 30);
		// practised again, the completed Rep Set goes on grading the reps without the dialog
		TestApp.clickText("Live");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlaySimulator2, 60);
		PracticeSetup.typeAtEnd(PracticeSetup.field("Search for RepSet"), name);
		TestApp.clickText("Next Play");
		PracticeSetup.takeRep(false);
		// "Performance" instead of the congratulations text shows the completed set goes on
		// grading without repeating the dialog.
		TestApp.await(() -> TestApp.isShown("Performance"), 60);
		TestApp.clickText("Next Play");
		TestApp.goHome();
	}
}
