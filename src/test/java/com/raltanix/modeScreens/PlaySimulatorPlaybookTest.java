package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.TestApp;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.PostRepDisplayProcessor;
import com.raltanix.graphics.UIObject;
import com.raltanix.mentalrep.MentalRep;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Assert;
import org.junit.Test;

/** The Playbook runs the play (WR1 runs its route), pauses it, resumes and resets it. */
public class PlaySimulatorPlaybookTest {

	@Test
	public void playbookPlaysPausesAndResets() throws Exception {
		PracticeSetup.ensure();
		TestApp.clickText("Playbook");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlaySimulator2, 60);
		TestApp.onGL(() -> {
			Global.manager.getScenarioArbiter().setScenarioWithKey(PracticeSetup.offPlay.getDefaultScenario());
			return null;
		});
		// pause, play and reset sit together in one table under the field
		List<Table> bars = TestApp.onGL(() -> TestApp.findAll(Table.class, t -> t.getChildren().size == 3 && t.getChildren().get(0) instanceof ImageButton
				&& t.getChildren().get(1) instanceof ImageButton && t.getChildren().get(2) instanceof ImageButton));
		Actor pause = bars.get(0).getChildren().get(0), play = bars.get(0).getChildren().get(1), reset = bars.get(0).getChildren().get(2);
		// a figure raised among the others stays under its own name and number
		UIObject wr1 = Global.manager.postSnapMng.getPlayer(Loc.WR1).getUiObject();
		Assert.assertTrue(TestApp.onGL(() -> {
			wr1.setZIndex(wr1.getZIndex() + 8);
			return wr1.getZIndex() < wr1.getMainTextLabel().getParent().getZIndex() && wr1.getZIndex() < wr1.getCenterTextLabel().getParent().getZIndex()
					&& wr1.getZIndex() < wr1.getLeftTextLabel().getParent().getZIndex() && wr1.getZIndex() < wr1.getLRightTextLabel().getParent().getZIndex();
		}));
		float start = wr1Y();
		TestApp.click(play);
		TestApp.await(() -> Manager.isSnap() && wr1Y() > start, 30);
		TestApp.click(pause);
		TestApp.await(() -> !MentalRep.IS_ACTIVE.get(), 10);
		float paused = wr1Y();
		Thread.sleep(500);
		Assert.assertEquals(paused, wr1Y(), 0.001f);
		TestApp.click(play);
		TestApp.await(() -> MentalRep.IS_ACTIVE.get() && wr1Y() > paused, 10);
		TestApp.click(reset);
		TestApp.await(() -> !Manager.isSnap() && !Global.ball.isTackleProcessing(), 30);
		// as a user looks at the reset field before leaving
		Thread.sleep(1000);
		TestApp.goHome();
	}

	/** A play run with no player taken ends without a dialog; the action set to follow the grade still runs. */
	@Test
	public void playWithoutADialogRunsTheGradeAction() throws Exception {
		PracticeSetup.ensure();
		TestApp.clickText("Playbook");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlaySimulator2, 60);
		CopyOnWriteArrayList<CountDownLatch> handed = new CopyOnWriteArrayList<>();
		PostRepDisplayProcessor.setPostPlayGradeAction(handed::add);
		TestApp.onGL(() -> {
			((PlaySimulator2) CoachBucket.getMode()).invokePlay();
			return null;
		});
		TestApp.await(() -> !handed.isEmpty(), 60);
		Assert.assertFalse(TestApp.isShown("Performance"));
		TestApp.goHome();
	}

	private static float wr1Y() {
		return Global.manager.postSnapMng.getPlayer(Loc.WR1).getLocation(new PlayerPoint()).y;
	}
}
