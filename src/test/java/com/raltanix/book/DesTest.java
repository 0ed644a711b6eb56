/*
 * Checks Des's text helpers against fixed inputs and expected strings: ordinals, list joining,
 * spelled-out numbers, sentence capitalisation and one-decimal rounding.
 */
package com.raltanix.book;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Assert;
import org.junit.Test;

/**
 * The wording rules the descriptions, spreadsheets and select boxes build their text with.
 */
public class DesTest {

	@Test
	public void ordinalsTakeTheSuffixOfTheirLastTwoDigits() {
		Assert.assertEquals("1st", Des.ordinal2(1));
		Assert.assertEquals("2nd", Des.ordinal2(2));
		Assert.assertEquals("3rd", Des.ordinal2(3));
		Assert.assertEquals("4th", Des.ordinal2(4));
		// 11 to 13 take "th" even though their last digit would give "st", "nd" or "rd".
		Assert.assertEquals("11th", Des.ordinal2(11));
		Assert.assertEquals("13th", Des.ordinal2(13));
		Assert.assertEquals("22nd", Des.ordinal2(22));
		// 112 ends in 12, so it takes "th" like 12.
		Assert.assertEquals("112th", Des.ordinal2(112));
		// The index select boxes: item i names player index i.
		Assert.assertEquals("1st", Des.ordinalNoShift(0));
		// Eleven entries cover indexes 0 to 10, so entry 10 reads "11th".
		Assert.assertEquals(11, Des.Numbered_Indexes.length);
		Assert.assertEquals("11th", Des.Numbered_Indexes[10]);
	}

	@Test
	public void listItemsPutsTheConjunctionBeforeTheLastItem() {
		// An empty list gives an empty string rather than null.
		Assert.assertEquals("", Des.listItems(Collections.emptyList()));
		Assert.assertEquals("QB", Des.listItems(Arrays.asList("QB")));
		Assert.assertEquals("QB and WR", Des.listItems(Arrays.asList("QB", "WR")));
		Assert.assertEquals("QB, WR and TE", Des.listItems(Arrays.asList("QB", "WR", "TE")));
		Assert.assertEquals("Offense or Defense", Des.listItems("or", Arrays.asList("Offense", "Defense")));
		// Tags of the auto-complete field.
		Assert.assertEquals("red | blue | goal line", Des.listItems("|", "|", Arrays.asList("red", "blue", "goal line")));
		Assert.assertEquals("run, pass or screen", Des.setupList(new String[] { "run", "pass", "screen" }, "or"));
	}

	@Test
	public void numToStringSpellsTheSizeOfTheNumber() {
		Assert.assertEquals("zero", Des.numToString(0));
		Assert.assertEquals("seventeen", Des.numToString(17));
		Assert.assertEquals("forty", Des.numToString(40));
		Assert.assertEquals("twenty-one", Des.numToString(21));
		// AssignmentPath says "to the left" itself, so the sign is dropped.
		Assert.assertEquals("twelve", Des.numToString(-12));
		// There is no "and" between the hundreds and the rest.
		Assert.assertEquals("one hundred five", Des.numToString(105));
	}

	@Test
	public void capsAreSetForTheMiddleOrTheStartOfASentence() {
		Assert.assertEquals("offense", Des.capFirst("Offense", false));
		Assert.assertEquals("Down block", Des.capFirst("down block", true));
		Assert.assertEquals("", Des.capFirst("", true));
		Assert.assertEquals("Closest receiver to the right side", Des.normalizeCaps("Closest Receiver to the Right side"));
		// Only the first word and the word after a period keep a capital, and the rest is lowered.
		Assert.assertEquals("1st receiver to the left. Then block", Des.normalizeCaps("1st Receiver to the LEFT. then Block"));
	}

	@Test
	public void toShortDecimalRoundsHalfUpToOneDecimalAndParsesBack() {
		Assert.assertEquals("2.5", Des.toShortDecimal(2.46f));
		Assert.assertEquals("3", Des.toShortDecimal(3f));
		Assert.assertEquals("10", Des.toShortDecimal(10f));
		// Halves round away from zero, so -1.25 becomes -1.3.
		Assert.assertEquals("-1.3", Des.toShortDecimal(-1.25f));
		// A result that rounds to zero prints as "0", with no minus sign.
		Assert.assertEquals("0", Des.toShortDecimal(-0.04f));
		// A yard value typed as 0.35 is shown as 0.4, not rounded as the double 0.3499...
		Assert.assertEquals("0.4", Des.toShortDecimal(0.35f));
		Assert.assertEquals(1.5f, Float.parseFloat(Des.toShortDecimal(1.45f)), 0f);
	}
}
