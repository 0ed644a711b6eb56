package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.raltanix.TestApp;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;

import java.sql.Timestamp;

import org.junit.Assert;
import org.junit.Test;

/** Job 34: a graded live rep; its grade is shown and its play, assignment and scheme reports reach the backend. */
public class PlaySimulatorLiveTest {

	@Test
	public void liveRepIsGradedAndSent() throws Exception {
		PracticeSetup.ensure();
		String me = Global.ion.getIdentity().getEmail();
		int before = MentalRep.getPlayRepDAO().getUserEntryCount(me);
		TestApp.clickText("Live");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlaySimulator2, 60);
		PracticeSetup.takeRep(true);
		TestApp.await(() -> TestApp.isShown("Performance"), 60);
		Assert.assertFalse(TestApp.onGL(() -> TestApp.findAll(Label.class, l -> l.getText().toString().matches("\\d+%"))).isEmpty());
		TestApp.await(() -> MentalRep.getPlayRepDAO().getUserEntryCount(me) == before + 1, 30);
		Assert.assertFalse(MentalRep.getAsgRepDAO().getCompleteAsgBreakDown(me, new Timestamp(0)).isEmpty());
		Assert.assertFalse(MentalRep.getPlayRepDAO().selectLowestPlayerGradeScenarios(Global.ion.getIdentity().getTeamId(), me,
				new Timestamp(0).toString(), 10, 3, 1, "Any").isEmpty());
		TestApp.clickText("Next Play");
		TestApp.goHome();
	}
}
