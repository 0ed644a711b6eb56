/*
 * JUnit tests for GapController. techToGapTest walks every tech in GapController.techs facing
 * right and compares techToGap with a separate lookup table kept in techToGapTestValidator. The
 * second test builds a play through EditorSteps and, on the GL thread, checks that the B gap's
 * zero-offset bound lies midway between the gap's two players, and that an offset of 4 spreads the
 * two bounds 4 foot lengths apart. The JUnit lifecycle hooks are empty.
 */
package com.raltanix.controller;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.modeScreens.EditorSteps;
import com.raltanix.player.Player;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GapControllerTest {
	////////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////TEST////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////
	@Test
	public void techToGapTest() {
		Loc pT;
		Loc vT;
		DirID headDir;
		// headDir is always Right and headTo always true, so the validator's head-up branch is
		// never reached in this loop.
		for(int i = 0; i < GapController.techs.length; i++) {
			headDir = DirID.Right; 
			pT = Location.convertFIDtoLoc(GapController.techs[i], Location.getDirection(headDir));
			vT = techToGapTestValidator(pT, headDir, true);
			Loc locT = GapController.techToGap(pT, headDir, true);
			Assert.assertTrue("Purposed: " + locT.name() + "  Valid: " + vT.name() + "  Input Tech: " + pT.name() + "  DIR: " + headDir.name() + "  IS TO DIR: " + true,
							  Utils.equals(vT, locT)  );
		}
	}
	
	@Test
	public void gapBoundsAreReadFromTheGapsPlayersAndOffset() throws Exception {
		EditorSteps.seedPlaybook();
		// Taking nanoTime modulo 1000000 gives a play name unlikely to repeat one from an earlier
		// run.
		EditorSteps.newPlay("Gap " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		// the B gap's players are looked up first, as gapExist does; the lock keeps the cache from being cleared meanwhile
		float[] found = EditorSteps.onGL(() -> {
			GapController gaps = Global.manager.getAlignmentController();
			// Clearing first forces the bounds below to be computed afresh from the current play.
			gaps.clearCache();
			GapController.readLock.lock();
			try {
				Player[] players = gaps.getGapPlayers(DirID.Right, FID.B, new Player[2]);
				// The bound at offset 0 is expected to have the same x as the midpoint of the two
				// gap players.
				PlayerPoint middle = gaps.getGapBounds(DirID.Right, FID.B, 0)[0];
				// With offset 4, the two bounds should be 4 foot lengths apart; for a foot length
				// of 10 units, the expected width is 40.
				PlayerPoint[] wide = gaps.getGapBounds(DirID.Right, FID.B, 4);
				// Expected midpoint, actual midpoint, expected width, actual width, in that order.
				return new float[] {(players[0].getX() + players[1].getX()) / 2, middle.x, 4 * Global.field.getFootLength(), Math.abs(wide[1].x - wide[0].x)};
			} finally {
				GapController.readLock.unlock();
			}
		});
		// The editor is left before asserting, so a failed assertion does not leave it open.
		EditorSteps.goHome();
		Assert.assertEquals(found[0], found[1], 0.01f);
		Assert.assertEquals(found[2], found[3], 0.01f);
	}

	/**
	 * Maps a tech Loc to its expected gap on headDir's side. R3, for example, falls in the second
	 * group and yields the B gap. The head-up remap of 2, 4 and 11 techs applies only when headTo
	 * is false.
	 */
	private Loc techToGapTestValidator(Loc input, DirID headDir, boolean headTo) {
		if(!headTo && ArrayUtils.contains(GapController.headUp, input)) {
			if(Utils.equals(input, Loc.R2, Loc.L2)) return Location.convertFIDtoLoc(FID.B, Location.getDirection(headDir));
			if(Utils.equals(input, Loc.R4, Loc.L4)) return Location.convertFIDtoLoc(FID.C, Location.getDirection(headDir));
			if(Utils.equals(input, Loc.R11, Loc.L11)) return Location.convertFIDtoLoc(FID.D, Location.getDirection(headDir));
		}
		if(Utils.equals(input, Loc.Zero, Loc.L1, Loc.R1, Loc.L2, Loc.R2, Loc.L2i, Loc.R2i)) return Location.convertFIDtoLoc(FID.A, Location.getDirection(headDir));
		if(Utils.equals(input, Loc.L3, Loc.R3, Loc.L4, Loc.R4, Loc.L4i, Loc.R4i)) 		return Location.convertFIDtoLoc(FID.B, Location.getDirection(headDir));
		if(Utils.equals(input, Loc.L5, Loc.R5, Loc.L6, Loc.R6, Loc.L7, Loc.R7)) 			return Location.convertFIDtoLoc(FID.C, Location.getDirection(headDir));
		if(Utils.equals(input, Loc.L9, Loc.R9, Loc.L10, Loc.R10, Loc.L11, Loc.R11)) 		return Location.convertFIDtoLoc(FID.D, Location.getDirection(headDir));
		if(Utils.equals(input, Loc.L12, Loc.R12)) 						return Location.convertFIDtoLoc(FID.E, Location.getDirection(headDir));
		// Any tech outside the table fails the test through this exception.
		throw new RuntimeException();
	}
	

//================================================================================================================
//JUNIT
//================================================================================================================
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {}

	@Before
	public void setUp() throws Exception {}

	@After
	public void tearDown() throws Exception {}
	
}
