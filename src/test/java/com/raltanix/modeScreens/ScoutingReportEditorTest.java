/*
 * Makes a fresh scouting report (GamePlan) before every test and opens it in ScoutingReportEditor
 * through DropDownMenuItems. The tests type a personnel group, a formation and a play into the
 * "Select Play Call" field and check what the server stores after Save. One test moves a second
 * row into the situation that already holds the same call and expects no duplicate. Two tests
 * store setups whose play UUID matches no play and check what the editor keeps on opening. The
 * last test builds a PracticePlan from the report and expects the Game Plan Editor to show both
 * names.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.TestApp;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.practiceplan.GamePlan;
import com.raltanix.practiceplan.PlaySetup;
import com.raltanix.practiceplan.PracticePlan;
import com.raltanix.practiceplan.Situation;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.toolBox.GamePlanWindowRow;

import java.util.UUID;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * An existing scouting report (GamePlan) opens in its editor, gets a play call for a
 * situation and is saved; an existing practice plan opens in the Game Plan Editor. Both are made
 * through the program's classes, since "New" has no caller.
 */
public class ScoutingReportEditorTest {

	/**
	 * Replaced before every test, so no test sees another's play calls.
	 */
	private GamePlan plan;

	@Before
	public void makeScoutingReport() throws Exception {
		PracticeSetup.ensure();
		plan = TestApp.onGL(() -> {
			// The nanoTime name keeps reports from different runs apart; the map starts empty and
			// the side is Offense.
			GamePlan made = new GamePlan("PrScout" + System.nanoTime(), GamePlan.makeEmptyPlayMap(), DirID.Offense);
			made.save(IOTag.RECOV);
			// Saved locally with IOTag.RECOV and registered with DropDownMenuItems, which the
			// openItem calls in the tests use.
			DropDownMenuItems.saveItem(made);
			return made;
		});
	}

	@Test
	public void scoutingReportGetsAPlayCallAndIsSaved() throws Exception {
		TestApp.onGL(() -> {
			DropDownMenuItems.openItem(plan);
			return null;
		});
		TestApp.await(() -> CoachBucket.getMode() instanceof ScoutingReportEditor, 60);
		// the personnel group, the formation and the play are each taken as soon as the name is typed
		TextField call = PracticeSetup.field("Select Play Call");
		// All three names go into the same field in this order; each is accepted on typing, so no
		// suggestion is clicked.
		for (String name : new String[] {"PrOffense" + PracticeSetup.tag, "PrFormOffense" + PracticeSetup.tag, PracticeSetup.offPlay.getHumanName()}) {
			PracticeSetup.typeAtEnd(call, name);
		}
		TestApp.clickText("Save");
		// Waiting for the success message keeps the server load from reading an older copy.
		TestApp.await(() -> TestApp.isShown(plan.getHumanName() + " was saved successfully!"), 30);
		GamePlan saved = (GamePlan) Global.ion.NET.loadFromServer(plan.getUID());
		// The call lands in firstLong, which must hold exactly one play.
		Assert.assertEquals(1, saved.getPlaysFromSit(Situation.firstLong).size());
		TestApp.goHome();
	}

	@Test
	public void aRowMovedToASituationThatHasItsPlayCallDoesNotAddItTwice() throws Exception {
		TestApp.onGL(() -> {
			DropDownMenuItems.openItem(plan);
			return null;
		});
		TestApp.await(() -> CoachBucket.getMode() instanceof ScoutingReportEditor, 60);
		ScoutingReportEditor editor = (ScoutingReportEditor) CoachBucket.getMode();
		String[] names = {"PrOffense" + PracticeSetup.tag, "PrFormOffense" + PracticeSetup.tag, PracticeSetup.offPlay.getHumanName()};
		TextField call = PracticeSetup.field("Select Play Call");
		for (String name : names) {
			PracticeSetup.typeAtEnd(call, name);
		}
		// Waits for a second row to exist before taking it from getRows.
		TestApp.await(() -> editor.getRows().size() > 1, 30);
		// the second row gets the same play call in another situation, then is moved to the first one's
		GamePlanWindowRow second = editor.getRows().get(1);
		TestApp.onGL(() -> {
			// Starting the second row in firstMedium makes its call a separate entry before the
			// move.
			second.getSituationSelector().setSelected(Situation.firstMedium.getSimpleName());
			return null;
		});
		// Takes only the "Select Play Call" field inside the second row, so the first row's field
		// is not typed into again.
		TextField secondCall = TestApp.onGL(() -> TestApp.findAll(TextField.class, f -> "Select Play Call".equals(f.getMessageText()) && f.isDescendantOf(second)).get(0));
		for (String name : names) {
			PracticeSetup.typeAtEnd(secondCall, name);
		}
		// The move must come after the row has its play; otherwise there would be nothing to
		// duplicate.
		TestApp.await(() -> second.getPlay() != null, 30);
		TestApp.onGL(() -> {
			// Moved into firstLong, which already holds the same call from the first row.
			second.getSituationSelector().setSelected(Situation.firstLong.getSimpleName());
			return null;
		});
		TestApp.clickText("Save");
		TestApp.await(() -> TestApp.isShown(plan.getHumanName() + " was saved successfully!"), 30);
		GamePlan saved = (GamePlan) Global.ion.NET.loadFromServer(plan.getUID());
		// Still one play in firstLong: the moved row did not add a second copy.
		Assert.assertEquals(1, saved.getPlaysFromSit(Situation.firstLong).size());
		TestApp.goHome();
	}

	@Test
	public void aStoredPlayThatNoLongerExistsIsLeftOutWhenTheReportOpens() throws Exception {
		TestApp.onGL(() -> {
			ArrayList2<UUID> gone = new ArrayList2<>();
			gone.add(UUID.randomUUID());
			// The list holds one random UUID, matching no stored play; the setup has frequency
			// 100.
			plan.getPlaysFromSit(Situation.firstLong).add(new PlaySetup("Gone", 100f, gone, DirID.Offense));
			plan.save(IOTag.RECOV);
			// The report is saved with the unknown play before it is opened, so the editor reads
			// it on load.
			DropDownMenuItems.openItem(plan);
			return null;
		});
		TestApp.await(() -> CoachBucket.getMode() instanceof ScoutingReportEditor, 60);
		// The editor's plan no longer lists the unknown play under firstLong.
		Assert.assertTrue(TestApp.onGL(() -> ((ScoutingReportEditor) CoachBucket.getMode()).getGamePlan().getPlaysFromSit(Situation.firstLong).isEmpty()));
		TestApp.goHome();
	}

	@Test
	public void aPlayLeftWithNoFrequencyKeepsANumberWhenAnotherIsLeftOut() throws Exception {
		TestApp.onGL(() -> {
			ArrayList2<UUID> gone = new ArrayList2<>();
			gone.add(UUID.randomUUID());
			ArrayList2<UUID> kept = new ArrayList2<>();
			kept.add(PracticeSetup.offPlay.getUID());
			// "Gone" has frequency 100 and an unknown UUID; "Kept" points at the setup's real
			// offensive play.
			plan.getPlaysFromSit(Situation.firstLong).add(new PlaySetup("Gone", 100f, gone, DirID.Offense));
			// a play call added without a frequency has 0
			plan.getPlaysFromSit(Situation.firstLong).add(new PlaySetup("Kept", 0f, kept, DirID.Offense));
			plan.save(IOTag.RECOV);
			// Once "Gone" is left out, "Kept" is the only setup, and the frequency total left is
			// 0.
			DropDownMenuItems.openItem(plan);
			return null;
		});
		TestApp.await(() -> CoachBucket.getMode() instanceof ScoutingReportEditor, 60);
		ArrayList2<PlaySetup> left = TestApp.onGL(() -> ((ScoutingReportEditor) CoachBucket.getMode()).getGamePlan().getPlaysFromSit(Situation.firstLong));
		Assert.assertEquals(1, left.size());
		// A share of 0 over a total of 0 would be NaN; the remaining play must hold a real number
		// instead.
		Assert.assertFalse(Float.isNaN(left.get(0).getProbability()));
		TestApp.goHome();
	}

	@Test
	public void practicePlanOpensInTheGamePlanEditor() throws Exception {
		PracticePlan practice = TestApp.onGL(() -> {
			// Built from the report with null as the second argument, then named with nanoTime for
			// uniqueness.
			PracticePlan made = new PracticePlan(plan, null);
			made.setHumanName("PrPractice" + System.nanoTime());
			made.save(IOTag.RECOV);
			DropDownMenuItems.openItem(made);
			return made;
		});
		// The title "Game Plan Editor" is awaited, not a mode class.
		TestApp.await(() -> TestApp.isShown("Game Plan Editor"), 60);
		// Some field must begin with the report's name, and another must equal the practice plan's
		// name.
		Assert.assertFalse(TestApp.onGL(() -> TestApp.findAll(TextField.class, f -> f.getText().startsWith(plan.getHumanName()))).isEmpty());
		Assert.assertFalse(TestApp.onGL(() -> TestApp.findAll(TextField.class, f -> f.getText().equals(practice.getHumanName()))).isEmpty());
		TestApp.goHome();
	}
}
