/*
 * Runs against the live editor: each class seeds a playbook once, and each test opens a new play
 * from the Starter Pro formation in a Default scenario from scratch, then reads personnel state on
 * the GL thread through EditorSteps.onGL. The tests check that the defense's line holds only
 * defensive alignments, that the eligible receivers taken on each side stand on that side of the
 * ball, and that the offense reports a player's location when no point is passed in to fill.
 */
package com.raltanix.preSnap;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.modeScreens.EditorSteps;
import com.raltanix.player.Alignment;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;

import org.junit.After;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/** The line and the receivers that the targeting keys read from the personnel on the field. */
public class PersonnelTest {

	@BeforeClass
	public static void playbook() throws Exception {
		EditorSteps.seedPlaybook();
	}

	/**
	 * Returning home after each test makes the next test start from the same screen.
	 */
	@After
	public void home() throws Exception {
		EditorSteps.goHome();
	}

	@Test
	public void defensiveLineIsTheDefensesLinemen() throws Exception {
		// The nanoTime suffix, kept to six digits, gives each new play its own name.
		EditorSteps.newPlay("Line " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		ArrayList2<Player> line = EditorSteps.onGL(() -> Global.manager.getPersonnel(DirID.Defense).getLine(new ArrayList2<Player>()));
		Assert.assertFalse(line.isEmpty());
		for (Player player : line) {
			// The player's string form is the failure message, so a failing run names the player
			// that broke the rule.
			Assert.assertTrue(String.valueOf(player), player instanceof Alignment && player.getPosition().getSide() == DirID.Defense);
		}
	}

	@Test
	public void eligibleOnTheLeftStandsLeftOfTheBall() throws Exception {
		EditorSteps.newPlay("Eligible " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		// Index 0 with LEFT, and then with RIGHT, must give a receiver whose location lies in that
		// same direction from the ball's center.
		Assert.assertTrue(EditorSteps.onGL(() -> Location.isToDir(Global.ball.getCenter(new PlayerPoint()),
				Location.getEligible(0, Location.LEFT, false, false, true).getLocation(new PlayerPoint()), Location.LEFT)));
		Assert.assertTrue(EditorSteps.onGL(() -> Location.isToDir(Global.ball.getCenter(new PlayerPoint()),
				Location.getEligible(0, Location.RIGHT, false, false, true).getLocation(new PlayerPoint()), Location.RIGHT)));
	}

	@Test
	public void offenseGivesAPlayersLocationWithoutAPointToFill() throws Exception {
		EditorSteps.newPlay("Point " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		PlayerPoint located = EditorSteps.onGL(() -> {
			// the personnel finalized on its alignments after the last scenario change, as the formation editor does
			Personnel personnel = Global.manager.preSnapMng.getOffense().getPersonnel(DirID.Offense);
			Thread.sleep(5);
			personnel.finalize(new HashMap2<>(personnel.getMap()));
			Assert.assertTrue(personnel.isFinal());
			// Passing null as the point to fill is the case under test; the result must equal the
			// QB1 location that EditorSteps.at reports.
			return Global.manager.preSnapMng.getPlayerLocation(Loc.QB1, null);
		});
		Assert.assertEquals(EditorSteps.at(Loc.QB1), located);
	}
}
