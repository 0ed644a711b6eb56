/*
 * Checks that a scope given a custom ellipse area for the defense keeps that shape through
 * Copy.deepClone: the copy's update fills a fresh rectangle whose size must match the ellipse's.
 */
package com.raltanix.scopeArea;

import java.util.UUID;

import com.raltanix.bearing.DirID;
import com.raltanix.geom.Ellipse2D;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.ioUtils.Copy;
import com.raltanix.modeScreens.EditorSteps;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/** A scope's area, as it is kept and rebuilt. */
public class ScopeTest {

	@BeforeClass
	public static void signIn() throws Exception {
		EditorSteps.seedPlaybook();
	}

	@Test
	public void loadedScopeKeepsItsCustomShape() throws Exception {
		Scope scope = new Scope(UUID.randomUUID());
		scope.setResp(DirID.Defense, new Ellipse2D.Float(100, 200, 300, 150));
		Rectangle2D.Float bounds = EditorSteps.onGL(() -> Copy.deepClone(scope, false).update(new Rectangle2D.Float()));
		// The ellipse is 300 wide and 150 high, so the bounds must be 300 by 150, within 0.01.
		Assert.assertEquals(300, bounds.width, 0.01f);
		Assert.assertEquals(150, bounds.height, 0.01f);
	}
}
