package com.raltanix.bearing;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

/**
 * The sides of the player types, which the positional groups, the select boxes and the
 * per-side player lookups rest on.
 */
public class TypeTest {

	@Test
	public void everyPlayerTypeBelongsToTheSideOfThePositionsThatCarryIt() {
		// The order of getAllOfSide is checked too, since lists compare element by element.
		Assert.assertEquals(Arrays.asList(Type.OL, Type.QB, Type.TE, Type.WR, Type.B),
				Arrays.asList(Type.getAllOfSide(DirID.Offense)));
		Assert.assertEquals(Arrays.asList(Type.DL, Type.LB, Type.DB, Type.STY),
				Arrays.asList(Type.getAllOfSide(DirID.Defense)));
		// Ball is the type of the field points: of neither side. (DirID.toString needs the
		// camera, so sides are compared with ==.)
		Assert.assertTrue(Type.Ball.getSide() != DirID.Offense && Type.Ball.getSide() != DirID.Defense);

		// Each side's positions must carry a type of that side; a position on neither side must be
		// Ball.
		for (Loc loc : Loc.values()) {
			if (loc.getSide() == DirID.Offense || loc.getSide() == DirID.Defense) {
				Assert.assertTrue(loc.name(), loc.getSide() == loc.getType().getSide());
			} else {
				Assert.assertEquals(loc.name(), Type.Ball, loc.getType());
			}
		}
	}

	@Test
	public void generateNumberDrawsFromEachOfTheTypesRanges() {
		// A receiver wears 10-19 or 80-89; NumberSystem draws until a free one comes.
		boolean low = false, high = false;
		// 500 draws make it all but certain that both ranges appear, if they are drawn about
		// evenly.
		for (int i = 0; i < 500; i++) {
			int number = Type.WR.generateNumber();
			Assert.assertTrue(String.valueOf(number), (number >= 10 && number <= 19) || (number >= 80 && number <= 89));
			low |= number <= 19;
			high |= number >= 80;
		}
		Assert.assertTrue(low && high);
	}
}
