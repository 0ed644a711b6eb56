/*
 * Checks that a Field built with 100 accepts a height of 600 and reports 600 within 0.01.
 */
package com.raltanix.field;

import org.junit.Assert;
import org.junit.Test;

/** The field scaled to the screen. */
public class FieldTest {

	@Test
	public void fieldSetToAHeightIsThatHigh() throws Exception {
		Field field = new Field(100);
		Assert.assertTrue(field.setFeildHeight(600));
		Assert.assertEquals(600f, field.getFeildHeight(), 0.01f);
	}
}
