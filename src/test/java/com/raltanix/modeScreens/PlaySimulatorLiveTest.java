package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.raltanix.TestApp;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.PostRepDisplayProcessor;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.PlayGenerationType;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.sudoLambda.ArrayList2;

import java.sql.Timestamp;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Assert;
import org.junit.Test;

/**
 * Graded live reps; a rep that loses yards is followed by the next with the same player;
 * the grade is shown and the play, assignment and scheme reports reach the backend.
 */
public class PlaySimulatorLiveTest {

	@Test
	public void liveRepIsGradedAndSent() throws Exception {
		PracticeSetup.ensure();
		String me = Global.ion.getIdentity().getEmail();
		int before = MentalRep.getPlayRepDAO().getUserEntryCount(me);
		TestApp.clickText("Live");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlaySimulator2, 60);
		// the play comes again after each rep, as when the statistics' "Practice Now" practises it
		TestApp.onGL(() -> {
			Global.manager.setPlayGenerationMode(PlayGenerationType.FocusedImprovement);
			Global.manager.setScenariosToPractice(new ArrayList2<ScenarioKey<PlaybookInfo>>(PracticeSetup.offPlay.getDefaultScenario()));
			return null;
		});
		// an action set to follow the grade gets the latch that closing the grade's dialog released
		CopyOnWriteArrayList<CountDownLatch> handed = new CopyOnWriteArrayList<>();
		PostRepDisplayProcessor.setPostPlayGradeAction(handed::add);
		float yard = Global.ball.getYard();
		// WR1 is tackled behind the line
		PracticeSetup.takeRep(true);
		TestApp.await(() -> TestApp.isShown("Performance"), 60);
		Assert.assertTrue(Global.ball.getYard() < yard);
		Assert.assertFalse(TestApp.onGL(() -> TestApp.findAll(Label.class, l -> l.getText().toString().matches("\\d+%"))).isEmpty());
		TestApp.clickText("Next Play");
		TestApp.await(() -> !handed.isEmpty(), 30);
		Assert.assertNotNull(handed.get(0));
		PracticeSetup.takeRep(false);
		TestApp.await(() -> TestApp.isShown("Performance"), 60);
		TestApp.await(() -> MentalRep.getPlayRepDAO().getUserEntryCount(me) == before + 2, 30);
		Assert.assertFalse(MentalRep.getAsgRepDAO().getCompleteAsgBreakDown(me, new Timestamp(0)).isEmpty());
		Assert.assertFalse(MentalRep.getPlayRepDAO().selectLowestPlayerGradeScenarios(Global.ion.getIdentity().getTeamId(), me,
				new Timestamp(0).toString(), 10, 3, 1, "Any").isEmpty());
		TestApp.clickText("Next Play");
		TestApp.goHome();
	}

	/** A rep started with the play button takes no player, so no grade is shown; closing its dialog still runs the action set to follow the grade. */
	@Test
	public void repWithoutAPlayerRunsTheGradeAction() throws Exception {
		PracticeSetup.ensure();
		TestApp.clickText("Live");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlaySimulator2, 60);
		CopyOnWriteArrayList<CountDownLatch> handed = new CopyOnWriteArrayList<>();
		PostRepDisplayProcessor.setPostPlayGradeAction(handed::add);
		TestApp.await(() -> MentalRep.IS_ACTIVE.get() && !Manager.isSnap(), 30);
		TestApp.onGL(() -> {
			((PlaySimulator2) CoachBucket.getMode()).invokePlay();
			return null;
		});
		TestApp.await(() -> TestApp.isShown("Performance"), 60);
		TestApp.clickText("Next Play");
		TestApp.await(() -> !handed.isEmpty(), 30);
		TestApp.goHome();
	}
}
