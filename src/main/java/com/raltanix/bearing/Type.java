package com.raltanix.bearing;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.book.Abbrevitable;
import com.raltanix.book.Descriptive;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.io.Serializable;

/**
 * The kinds of player a position can hold, offense first, then defense, then Ball, which is the
 * type of every field and formation point. The rank orders the types the way GenPos ranks order
 * the general positions; the number ranges are the jersey numbers a type may wear.
 */
public enum Type implements Serializable, Descriptive, Abbrevitable {

	/**
	 * Ranks do not follow declaration order. QB is declared second but ranks 4, after OL 0, TE 1,
	 * B 2 and WR 3.
	 */
	OL(DirID.Offense, 0, "Offensive Lineman", "OL", 50, 79),
	QB(DirID.Offense, 4, "Quarterback", "QB", 1, 19),
	TE(DirID.Offense, 1, "Tight End", "TE", 80, 89, 40, 49),
	WR(DirID.Offense, 3, "Receiver", "WR", 10, 19, 80, 89),
	B(DirID.Offense, 2, "Back", "B", 20, 49),
	/**
	 * Ranges overlap between types: DL and LB both include 90 to 99, and five types share 20 to
	 * 49. A number alone does not tell the type.
	 */
	DL(DirID.Defense, 5, "Defensive Lineman", "DL", 50, 79, 90, 99),
	LB(DirID.Defense, 6, "Linebacker", "LB", 40, 59, 90, 99),
	/**
	 * The corner backs; safeties are STY. Personnel counts both together under DB's description.
	 */
	DB(DirID.Defense, 7, "Defensive Back", "DB", 20, 49),
	STY(DirID.Defense, 8, "Safety", "S", 20, 49),
	/**
	 * Not a player: its side is DirID.Ball, so it is never of the offense or the defense.
	 */
	Ball(DirID.Ball, 9, "Ball", "Ball", 0, 99);

	private final DirID side;
	private final int rank;
	private final String description, abbreviation;
	/**
	 * Pairs of inclusive bounds, low then high, e.g. {10, 19, 80, 89}.
	 */
	private final int[] numberRanges;

	private Type(DirID side, int rank, String description, String abbreviation, int... numberRanges) {
		this.side = side;
		this.rank = rank;
		this.description = description;
		this.abbreviation = abbreviation;
		this.numberRanges = numberRanges;
	}

	/**
	 * Every type of the given side, in declaration order.
	 */
	public static Type[] getAllOfSide(DirID side) {
		ArrayList2<Type> out = new ArrayList2<Type>();
		for (Type type : Type.values()) {
			if (type.side.equals(side))
				out.add(type);
		}
		return Utils.listToArray(Type.class, out);
	}

	public DirID getSide() {
		return side;
	}

	public int getRank() {
		return rank;
	}

	/**
	 * A random jersey number from this type's ranges, each number equally likely. Numbers already
	 * taken are not known here; NumberSystem draws again until it gets a free one.
	 */
	public int generateNumber() {
		int count = 0;
		for (int i = 0; i < numberRanges.length; i += 2) {
			count += numberRanges[i + 1] - numberRanges[i] + 1;
		}
		// MathUtils.random(n) returns 0 to n inclusive, hence count - 1. For WR, {10, 19, 80, 89}
		// gives count 20 and pick 0 to 19. A pick of 12 passes the first span of 10, leaves 2 and
		// returns 82.
		int pick = MathUtils.random(count - 1);
		for (int i = 0; i < numberRanges.length; i += 2) {
			int span = numberRanges[i + 1] - numberRanges[i] + 1;
			if (pick < span)
				return numberRanges[i] + pick;
			pick -= span;
		}
		// Not reached for well-formed ranges, since the spans add up to count and pick is below
		// it. Java still needs a return here.
		return numberRanges[0];
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String generateDescription(boolean t) {
		return description;
	}

	@Override
	public void setDescription(String s) {
		// The description of a type is fixed.
	}

	@Override
	public String getAbbreviation() {
		return abbreviation;
	}
}
