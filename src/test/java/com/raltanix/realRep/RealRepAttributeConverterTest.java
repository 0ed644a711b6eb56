package com.raltanix.realRep;

import com.raltanix.TestApp;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

/**
 * A converter of an imported play call column turns each row's cell into the key bumps of the
 * team's playbook, and writes them with the cell's text into the row's value map.
 */
public class RealRepAttributeConverterTest {

	private static Map<RealRepImportSpreadSheetAtribute, Object> convert(RealRepAttributeConverter converter, String cell) {
		Map<RealRepImportSpreadSheetAtribute, Object> row = new EnumMap<>(RealRepImportSpreadSheetAtribute.class);
		converter.convert(Map.of(RealRepImportAttribute.OffensivePlay, cell), row);
		return row;
	}

	private static RealRepAttributeConverter offensivePlays() {
		RealRepAttributeConverter converter = new RealRepAttributeConverter();
		converter.addAttribute(RealRepImportAttribute.OffensivePlay);
		return converter;
	}

	@Test
	public void aBlankCellTakesNoPlayOfTheRowAbove() throws Exception {
		TestApp.signIn();
		RealRepAttributeConverter converter = offensivePlays();
		Assert.assertFalse(((Set<?>) convert(converter, "Starter Dive").get(RealRepImportSpreadSheetAtribute.OFFENSIVE_TRANSLATED)).isEmpty());
		Assert.assertTrue(((Set<?>) convert(converter, "").get(RealRepImportSpreadSheetAtribute.OFFENSIVE_TRANSLATED)).isEmpty());
	}

	@Test
	public void itCaresAboutEveryColumnItWrites() {
		RealRepAttributeConverter converter = offensivePlays();
		for (RealRepImportSpreadSheetAtribute column : convert(converter, "").keySet()) {
			Assert.assertTrue(column.toString(), converter.containsSpreadSheetAtribute(column));
		}
	}
}
