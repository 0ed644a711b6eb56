/*
 * Builds and saves a two-rep Rep Set on the render thread, takes one rep of it in the Live
 * simulator and waits for the backend to record it. It then goes home and reads the dashboard's
 * labels. The expected grade comes from the same backend grade query, formatted with
 * Des.toShortDecimal, so no score is fixed in the test. PracticeSetup supplies the play, the
 * per-run tag and the typing and rep helpers.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.raltanix.TestApp;
import com.raltanix.bearing.DirID;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.csvModel.RepSetDisplaySpreadSheet;
import com.raltanix.field.FieldDivision;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.practiceplan.RepSetRep;
import com.raltanix.practiceplan.Situation;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tutorial.BasicsTutorials;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The home dashboard. After one graded rep of a two-rep Rep Set, going home shows the set
 * among the recent Rep Sets with the reps done, the grade the backend averages and no due date,
 * and the coach (the team's only practising member) ranked first.
 */
public class DesktopWelcomeScreenTest {

	@Test
	public void dashboardShowsTheRepSetProgressAndRank() throws Exception {
		PracticeSetup.ensure();
		// The setup's tag makes the set's name unique for this run.
		String name = "PrHome" + PracticeSetup.tag;
		RepSet set = TestApp.onGL(() -> {
			DefaultScenarioKey key = PracticeSetup.offPlay.getDefaultScenario();
			RepSet made = new RepSet(name);
			made.addRep(new RepSetRep(key.getPartialSignature(DirID.Offense, new ArrayList2<>()),
					key.getPartialSignature(DirID.Defense, new ArrayList2<>()), FieldDivision.CENTER, 30, Situation.firstLong));
			// The set has one rep template but two reps to do, so after one rep the progress reads
			// 1/2.
			made.setNumberReps(2);
			made.save(IOTag.RECOV);
			return made;
		});
		TestApp.clickText("Live");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlaySimulator2, 60);
		PracticeSetup.typeAtEnd(PracticeSetup.field("Search for RepSet"), name);
		TestApp.clickText("Next Play");
		PracticeSetup.takeRep(false);
		String me = Global.ion.getIdentity().getEmail();
		// Both backend reads below are bounded by the second date that getMondays returns.
		String nextMonday = BasicsTutorials.getMondays()[1];
		// The count must reach exactly one recorded entry for this set before the grade is read.
		TestApp.await(() -> MentalRep.getPlayRepDAO().getUserEntryCountBeforeDate(me, nextMonday, set.getUID().toString()) == 1, 60);
		// The average is scaled by 100 and then formatted, so for example 0.75 becomes 75 and is
		// shown with a "%" suffix.
		String grade = Des.toShortDecimal(MentalRep.getPlayRepDAO().getGradeForUserBeforeDate(me, nextMonday, 3, set.getUID().toString()) * 100) + "%";
		TestApp.await(() -> TestApp.isShown("Performance"), 60);
		// "Next Play" dismisses the Performance view before the test goes home.
		TestApp.clickText("Next Play");
		TestApp.goHome();
		TestApp.await(() -> TestApp.isShown("Recent Rep Sets"), 60);
		// The four cells must appear next to each other in layout order among the labels inside
		// the Rep Set table, and indexOfSubList finds that run anywhere in the list.
		List<String> row = List.of(name, "1/2", grade, "No Due Date");
		TestApp.await(() -> Collections.indexOfSubList(labels(l -> l.firstAscendant(RepSetDisplaySpreadSheet.class) != null), row) >= 0, 30);
		// the rank query answered (the label read "Loading" until then)
		TestApp.await(() -> List.of("Rank:", "1st").equals(labels(l -> l.getParent().getChildren().first() instanceof Label
				&& "Rank:".equals(((Label) l.getParent().getChildren().first()).getText().toString()))), 60);
	}

	/** The texts of the visible labels that pass the test, in the order they are laid out. */
	private static List<String> labels(Predicate<Label> test) {
		try {
			// The label texts are read on the render thread in the order findAll returns them.
			return TestApp.onGL(() -> TestApp.findAll(Label.class, test).stream().map(l -> l.getText().toString()).collect(Collectors.toList()));
		} catch (Exception e) {
			// Any render-thread failure yields an empty list, so callers that are waiting keep
			// polling.
			return List.of();
		}
	}
}
