/*
 * End-to-end tests that drive the play editor through EditorSteps. seedPlaybook runs once for the
 * class, each test makes a fresh play, and goHome runs after each test. A test assigns a block and
 * checks the generated description. It then works out from the pre-snap positions which defender
 * the block should name, presses play, and waits up to ten seconds for engages to hold. All reads
 * of game state go through EditorSteps.onGL, and the helpers pick defenders by their x range on
 * the field.
 */
package com.raltanix.assignment;

import com.raltanix.TestApp;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.modeScreens.EditorSteps;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;

import org.junit.After;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An offensive lineman given a blocking assignment in the play editor's toolbox blocks
 * the man, or takes the gap, that it names when the play runs, and its description reads as a
 * sentence, as the other assignments' do.
 */
public class BlockingTest {

	@BeforeClass
	public static void playbook() throws Exception {
		EditorSteps.seedPlaybook();
	}

	@After
	public void home() throws Exception {
		EditorSteps.goHome();
	}

	@Test
	public void manBlockEngagesTheDefenderItNamesWhenThePlayRuns() throws Exception {
		PlayEditor2 editor = newPlay();
		EditorSteps.block(Loc.RG, "Man");
		EditorSteps.press(EditorSteps.button("More Options"));
		// Choosing Right yields "to your right". The two flips check the other direction and then
		// restore Right, so the play runs with the block whose target firstLinemanRightOf
		// predicts.
		EditorSteps.choose(DirID.Right);
		Blocking block = block(Loc.RG);
		Assert.assertEquals("Run block the 1st defensive lineman to your right.", block.generateDescription(false));
		EditorSteps.assignmentMenu("Block - Man Run block", "Flip Assignment");
		Assert.assertEquals("Run block the 1st defensive lineman to your left.", block.generateDescription(false));
		EditorSteps.assignmentMenu("Block - Man Run block", "Flip Assignment");
		EditorSteps.press(EditorSteps.button("Finish Editing"));

		// The expected man is computed from the start positions, before the play moves anyone.
		Loc named = firstLinemanRightOf(Loc.RG);
		// The reach is half the distance between the two at the start: if they stand 4 apart, the
		// blocker must come within 2 unless a contact is recorded.
		float reach = EditorSteps.at(Loc.RG).dst(EditorSteps.at(named)) / 2;
		EditorSteps.press(editor.getPlayButton());
		TestApp.await(() -> engages(Loc.RG, named, reach), 10);
	}

	@Test
	public void zoneBlockTakesTheManInTheGapItNamesWhenThePlayRuns() throws Exception {
		PlayEditor2 editor = newPlay();
		EditorSteps.block(Loc.LG, "Zone/Gap");
		EditorSteps.press(EditorSteps.button("Finish Editing"));
		Blocking block = block(Loc.LG);
		Assert.assertEquals("Run block the man in your playside gap.", block.generateDescription(false));

		// the play goes right: the left guard's playside gap is the A gap, between him and the center
		Loc named = inGap(Loc.LG, Loc.C);
		float reach = EditorSteps.at(Loc.LG).dst(EditorSteps.at(named)) / 2;
		EditorSteps.press(editor.getPlayButton());
		TestApp.await(() -> engages(Loc.LG, named, reach), 10);
	}

	private static PlayEditor2 newPlay() throws Exception {
		// nanoTime modulo 1000000 keeps the play name short and unlikely to repeat the name of
		// another play in the seeded playbook.
		PlayEditor2 editor = EditorSteps.newPlay("Block " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		return editor;
	}

	private static Blocking block(Loc position) throws Exception {
		return (Blocking) EditorSteps.onGL(() -> Assignment.findFirst(EditorSteps.player(position).getAssignment(), a -> a instanceof Blocking));
	}

	/**
	 * During the play the blocker steers by a block at the man, and is in contact with him or nearer
	 * than the reach (half the distance at the start): a teammate can stand in his way when the man
	 * steps out, and a contact is not always recorded while the blocker stands against him. The
	 * block in use is a Blocking, not always the instance read before the play.
	 */
	private static boolean engages(Loc blocker, Loc man, float reach) {
		try {
			return EditorSteps.onGL(() -> {
				ActivePlayer player = EditorSteps.player(blocker);
				// All clauses must hold at the same moment: the snap is live, the assignment in
				// use is a Blocking, the target is the named man, and he is either in recorded
				// contact or within reach.
				return Manager.isSnap() && player.getAssignment().getAssignmentUsed() instanceof Blocking && player.getTargetLoc() == man
						&& (Global.manager.postSnapMng.getContactMonitor().getContact(blocker, DirID.Defense, new ArrayList2<>()).contains(man)
								|| player.getLocation(new PlayerPoint()).dst(EditorSteps.player(man).getLocation(new PlayerPoint())) < reach);
			});
		} catch (Exception e) {
			// onGL declares a checked exception, so wrapping it lets engages serve as a plain
			// boolean inside the await lambda.
			throw new IllegalStateException(e);
		}
	}

	/** The nearest defensive lineman more than half a player's width to the right of the player. */
	private static Loc firstLinemanRightOf(Loc position) throws Exception {
		// The lower bound is the blocker's x plus half the field radius, with no upper bound. For
		// a blocker at x 10 and a radius of 2, only DL players beyond x 11 are considered.
		return nearest(position, p -> p.getType() == Type.DL, EditorSteps.at(position).x + Global.field.getRadius() / 2, Float.MAX_VALUE);
	}

	/** The defender standing between the two linemen nearest the first, or null. */
	private static Loc inGap(Loc one, Loc other) throws Exception {
		float a = EditorSteps.at(one).x, b = EditorSteps.at(other).x;
		// Taking min and max makes the order of the two linemen irrelevant, and any defender
		// inside the range counts.
		return nearest(one, p -> true, Math.min(a, b), Math.max(a, b));
	}

	/**
	 * Scans every defender and keeps the one nearest the given player whose x lies strictly inside
	 * the bounds. The comparison is strict, so on a tie the first defender found stays, and the
	 * result is null when none qualifies.
	 */
	private static Loc nearest(Loc position, java.util.function.Predicate<ActivePlayer> kind, float fromX, float toX) throws Exception {
		return EditorSteps.onGL(() -> {
			PlayerPoint at = EditorSteps.player(position).getLocation(new PlayerPoint());
			Loc found = null;
			float best = Float.MAX_VALUE;
			for (ActivePlayer p : Global.manager.postSnapMng.getPlayers(DirID.Defense, new ArrayList2<>())) {
				PlayerPoint pt = p.getLocation(new PlayerPoint());
				if (kind.test(p) && pt.x > fromX && pt.x < toX && pt.dst(at) < best) {
					best = pt.dst(at);
					found = p.getPosition();
				}
			}
			return found;
		});
	}
}
