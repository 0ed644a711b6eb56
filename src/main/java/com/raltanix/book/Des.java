package com.raltanix.book;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Helpers that turn numbers, sides and lists into the text of descriptions.
 */
public class Des {

	/**
	 * "1st" to "11th", one label per player index of a side; item i names index i.
	 */
	public static final String[] Numbered_Indexes = numberedIndexes(11);

	/**
	 * Words for 0 to 19. numToString indexes it directly below twenty and for the units and
	 * hundreds digits.
	 */
	private static final String[] ONES = {"zero", "one", "two", "three", "four", "five", "six", "seven",
			"eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen",
			"seventeen", "eighteen", "nineteen"};

	/**
	 * Indexed by the tens digit. The first two are empty because 0 to 19 come from ONES.
	 */
	private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy",
			"eighty", "ninety"};

	private Des() {
	}

	/**
	 * Item i holds the ordinal of i + 1. Indexing at or past count throws.
	 */
	private static String[] numberedIndexes(int count) {
		String[] out = new String[count];
		for (int i = 0; i < count; i++) {
			out[i] = ordinalNoShift(i);
		}
		return out;
	}

	/**
	 * Rounds to one decimal place and drops a trailing ".0", e.g. 2.46 gives "2.5" and 3.0 gives
	 * "3". The text always uses a dot, so it parses back with Float.parseFloat.
	 */
	public static String toShortDecimal(float value) {
		// BigDecimal has no form for NaN or infinity.
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			// NaN gives "NaN" and infinity gives "Infinity".
			return String.valueOf(value);
		}
		// From the float's own shortest text, so 0.35f rounds as 0.35 and not as its double 0.34999...
		return new BigDecimal(Float.toString(value)).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/**
	 * The number with its ordinal suffix: 1 gives "1st", 12 gives "12th", 23 gives "23rd".
	 */
	public static String ordinal2(int number) {
		// The last two digits decide the suffix, so 111 gives "111th" and 122 gives "122nd". The
		// sign is kept in the result: -2 gives "-2nd".
		int last2 = Math.abs(number) % 100;
		String suffix;
		// 11, 12 and 13 take "th" despite their last digit.
		if (last2 >= 11 && last2 <= 13) {
			suffix = "th";
		} else if (last2 % 10 == 1) {
			suffix = "st";
		} else if (last2 % 10 == 2) {
			suffix = "nd";
		} else if (last2 % 10 == 3) {
			suffix = "rd";
		} else {
			suffix = "th";
		}
		return number + suffix;
	}

	/**
	 * The ordinal of a zero-based index, so the caller does not shift it: 0 gives "1st".
	 */
	public static String ordinalNoShift(int index) {
		return ordinal2(index + 1);
	}

	/**
	 * The text of the object with its first letter upper case when upper is true and lower case
	 * otherwise, e.g. ("Offense", false) gives "offense" for the middle of a sentence.
	 */
	public static String capFirst(Object text, boolean upper) {
		// String.valueOf turns null into "null", so (null, true) gives "Null".
		String s = String.valueOf(text);
		if (s.isEmpty()) {
			return s;
		}
		String first = s.substring(0, 1);
		return (upper ? first.toUpperCase() : first.toLowerCase()) + s.substring(1);
	}

	/**
	 * Sentence case: every letter lower case except the first of the text and the first after a
	 * sentence end, e.g. "Closest Receiver to the Right side" gives "Closest receiver to the right
	 * side".
	 */
	public static String normalizeCaps(String text) {
		// Everything is lowered first, so "QB reads" gives "Qb reads".
		char[] chars = text.toLowerCase().toCharArray();
		boolean sentenceStart = true;
		for (int i = 0; i < chars.length; i++) {
			if (sentenceStart && Character.isLetter(chars[i])) {
				chars[i] = Character.toUpperCase(chars[i]);
				sentenceStart = false;
			} else if (chars[i] == '.' || chars[i] == '!' || chars[i] == '?') {
				sentenceStart = true;
			} else if (sentenceStart && !Character.isWhitespace(chars[i])) {
				// A sentence that starts with a number, such as "1st receiver", keeps it lower case.
				sentenceStart = false;
			}
		}
		return new String(chars);
	}

	/**
	 * The size of a number in words, e.g. -12 gives "twelve"; the sign is left to the text around
	 * it, such as "to the left".
	 */
	public static String numToString(int number) {
		int n = Math.abs(number);
		// From 1000 up the digits are returned, e.g. 1500 gives "1500".
		if (n >= 1000) {
			return Integer.toString(n);
		}
		if (n < 20) {
			return ONES[n];
		}
		if (n < 100) {
			return TENS[n / 10] + (n % 10 == 0 ? "" : "-" + ONES[n % 10]);
		}
		// 345 gives "three hundred forty-five"; 300 gives "three hundred".
		return ONES[n / 100] + " hundred" + (n % 100 == 0 ? "" : " " + numToString(n % 100));
	}

	/**
	 * The adjective of a side: "Offensive" or "Defensive"; any other direction gives its own name.
	 */
	public static String convertToSide(DirID side) {
		// Calling equals on the constant lets a null side reach the last line and give "null".
		if (DirID.Offense.equals(side)) {
			return "Offensive";
		} else if (DirID.Defense.equals(side)) {
			return "Defensive";
		}
		return String.valueOf(side);
	}

	/**
	 * "a, b and c".
	 */
	public static String listItems(Collection<?> items) {
		return listItems(",", "and", items);
	}

	/**
	 * "a, b or c" for the conjunction "or".
	 */
	public static String listItems(String conjunction, Collection<?> items) {
		return listItems(",", conjunction, items);
	}

	/**
	 * Joins the items' text with the separator and puts the conjunction before the last one: (",",
	 * "and") gives "a, b and c", ("|", "|") gives "a | b | c". A comma is followed by a space, any
	 * other separator and the conjunction stand between spaces.
	 */
	public static String listItems(String separator, String conjunction, Collection<?> items) {
		String sep = separator.trim();
		// A comma is never followed by a serial comma before the conjunction: two items give "a
		// and b".
		String glue = ",".equals(sep) ? ", " : " " + sep + " ";
		String lastGlue = " " + conjunction.trim() + " ";
		StringBuilder out = new StringBuilder();
		Iterator<?> it = items.iterator();
		int i = 0;
		// An empty collection gives "". One item gives its text alone.
		int size = items.size();
		while (it.hasNext()) {
			Object item = it.next();
			if (i > 0) {
				// Only the last item is preceded by the conjunction.
				out.append(i == size - 1 ? lastGlue : glue);
			}
			out.append(item);
			i++;
		}
		return out.toString();
	}

	/**
	 * listItems for an array, e.g. ({"run", "pass"}, "or") gives "run or pass".
	 */
	public static String setupList(String[] items, String conjunction) {
		return listItems(",", conjunction, Arrays.asList(items));
	}

	/**
	 * The landmark a move from "from" to "to" heads for: among the field points and the players of
	 * the side, the one closest to "to" that "to" is closer to than "from" is. Returns null when
	 * the move gets closer to none of them. The excluded Locs are never chosen.
	 */
	public static Loc getClosestLandmark(DirID side, PlayerPoint from, PlayerPoint to, Loc... exclude) {
		// Field points go in before the players. On a tie the earlier candidate is kept, since
		// only a strictly smaller distance replaces it.
		ArrayList2<Loc> candidates = new ArrayList2<Loc>();
		for (Loc loc : Loc.values()) {
			if (DirID.Field.equals(loc.getSide())) {
				candidates.add(loc);
			}
		}
		for (ActivePlayer player : Global.manager.postSnapMng.getPlayers(side, new ArrayList2<ActivePlayer>())) {
			candidates.add(player.getPosition());
		}

		Loc closest = null;
		float closestDist = Float.MAX_VALUE;
		// One point is refilled for every candidate instead of allocating one each.
		PlayerPoint point = new PlayerPoint();
		for (Loc loc : candidates) {
			if (ArrayUtils.contains(exclude, loc)) {
				continue;
			}
			loc.getLocation(point);
			float dist = to.dst(point);
			// Both tests are strict, so a landmark exactly as far from "to" as from "from" is
			// never chosen.
			if (dist < from.dst(point) && dist < closestDist) {
				closest = loc;
				closestDist = dist;
			}
		}
		return closest;
	}
}
