package com.raltanix.geom;

import org.junit.Assert;
import org.junit.Test;

/**
 * The geometry the field zones, the formation boxes and the graders rest on.
 */
public class Rectangle2DTest {

	@Test
	public void formationBoxesLaidSideBySideShareNoPoint() {
		// Laid out as FormationController_O does: the OL box, the WR boxes left and right of it and
		// the backfield under it, each starting where the other ends.
		float minY = 50f;
		ConcurrentRectFloat ol = new ConcurrentRectFloat();
		ol.setRect(40f, 20f, 30f, 6f);
		ConcurrentRectFloat wrL = new ConcurrentRectFloat();
		// Worked numbers: wrL spans x 0..40 and y -50..26, so its right edge is the OL box's left
		// edge at x 40.
		wrL.setRect(0f, -minY, ol.getMinX(), ol.getMaxY() + minY);
		ConcurrentRectFloat wrR = new ConcurrentRectFloat();
		// wrR spans x 70..160 and y -50..26, starting at the OL box's right edge.
		wrR.setRect(ol.getMaxX(), -minY, 160f - ol.getMaxX(), ol.getMaxY() + minY);
		ConcurrentRectFloat bf = new ConcurrentRectFloat();
		// The backfield spans x 40..70 and y -50..20, ending at the OL box's top edge at y 20.
		bf.setRect(ol.getMinX(), -minY, ol.getMaxX() - ol.getMinX(), ol.getMinY() + minY);

		// Each point lies on an edge two boxes share, except the last, which is just inside wrL.
		// Exactly one box must claim each, so a shared edge never belongs to both.
		float[][] edges = { { 40f, 23f }, { 70f, 23f }, { 55f, 20f }, { 40f, 20f }, { 39.9f, 0f } };
		for (float[] p : edges) {
			int in = 0;
			for (Shape box : new Shape[] { ol, wrL, wrR, bf }) {
				in += box.contains(p[0], p[1]) ? 1 : 0;
			}
			Assert.assertEquals("boxes holding " + p[0] + "," + p[1], 1, in);
		}
		// 26 is the OL box's max Y, so the far edge is outside.
		Assert.assertFalse(ol.contains(55f, 26f));

		// The pre-snap copy (ps_ol.setRect(ol)) and a box collapsed to the ball hold nothing.
		ConcurrentRectFloat copy = new ConcurrentRectFloat();
		copy.setRect(ol);
		Assert.assertEquals(ol.getMaxX(), copy.getMaxX(), 0f);
		Assert.assertEquals(ol.getMaxY(), copy.getMaxY(), 0f);
		// A box collapsed to zero size holds nothing, not even its own corner.
		ol.setRect(55f, 20f, 0f, 0f);
		Assert.assertFalse(ol.contains(55f, 20f));
	}

	@Test
	public void outcodeTellsTheSidesScopeSplitsTheZoneBy() {
		Rectangle2D.Float zone = new Rectangle2D.Float(10f, 10f, 20f, 10f);
		// The far corner (30,20) gives 0: outcode sets a bit only for points past an edge, though
		// contains would not hold this corner.
		Assert.assertEquals(0, zone.outcode(30f, 20f));
		// Scope.getOptimalLoc reads 12 as right and bottom, 3 as left and top.
		Assert.assertEquals(12, zone.outcode(31f, 21f));
		Assert.assertEquals(3, zone.outcode(9f, 9f));
		// y 9 is above the top at 10, so smaller y counts as top.
		Assert.assertEquals(Rectangle2D.OUT_TOP, zone.outcode(15f, 9f));
		Assert.assertEquals(Rectangle2D.OUT_LEFT, zone.outcode(9f, 15f));
	}

	@Test
	public void intersectsLineIsTrueWhenTheSegmentTouchesTheRectangle() {
		Rectangle2D.Float target = new Rectangle2D.Float(10f, 10f, 10f, 10f);
		Assert.assertTrue(target.intersectsLine(0f, 15f, 30f, 15f));
		// One end inside the rectangle is enough.
		Assert.assertTrue(target.intersectsLine(15f, 15f, 40f, 40f));
		Assert.assertTrue(target.intersectsLine(0f, 0f, 30f, 30f));
		// The segment reaches only x 8, left of the rectangle at x 10.
		Assert.assertFalse(target.intersectsLine(0f, 12f, 8f, 30f));
		Assert.assertFalse(target.intersectsLine(0f, 25f, 30f, 25f));
		// Passing by a corner on the outside.
		Assert.assertFalse(target.intersectsLine(0f, 11f, 20f, 31f));
		// BoundingBox and MoveOutOfWayUtils test a Line2D against a player's bounds.
		Assert.assertTrue(new Line2D.Float(15f, 0f, 15f, 30f).intersects(target));
		// Either way of asking gives the same answer.
		Assert.assertTrue(target.intersectsLine(new Line2D.Float(15f, 0f, 15f, 30f)));
	}

	@Test
	public void addGrowsTheZoneToTheUnion() {
		Rectangle2D.Float zone = new Rectangle2D.Float(10f, 10f, 10f, 10f);
		zone.add(new Rectangle2D.Float(40f, 12f, 10f, 10f));
		// Union of x 10..20 and 40..50, y 10..20 and 12..22: x 10..50 and y 10..22, so width 40
		// and height 12.
		assertRect(10f, 10f, 40f, 12f, zone);
		// Corners may come in either order.
		zone.add(5f, 30f, 0f, 25f);
		// The points (5,30) and (0,25) pull x down to 0 and y up to 30: width 50 and height 20.
		assertRect(0f, 10f, 50f, 20f, zone);
		ConcurrentRectFloat shared = new ConcurrentRectFloat();
		shared.setRect(0f, 0f, 1f, 1f);
		shared.add(zone);
		// (0,0,1,1) plus (0,10,50,20) gives x 0..50 and y 0..30.
		assertRect(0f, 0f, 50f, 30f, shared);
	}

	@Test
	public void linesIntersectCountsTouchingAndOverlappingSegments() {
		Assert.assertTrue(Line2D.linesIntersect(0, 0, 10, 10, 0, 10, 10, 0));
		Assert.assertFalse(Line2D.linesIntersect(0, 0, 10, 0, 0, 1, 10, 1));
		// Touching at an end point counts.
		Assert.assertTrue(Line2D.linesIntersect(0, 0, 10, 0, 10, 0, 10, 5));
		// Collinear segments that overlap count.
		Assert.assertTrue(Line2D.linesIntersect(0, 0, 10, 0, 5, 0, 15, 0));
		// Collinear segments with a gap between them do not.
		Assert.assertFalse(Line2D.linesIntersect(0, 0, 10, 0, 11, 0, 15, 0));
		Assert.assertFalse(Line2D.linesIntersect(0, 0, 10, 10, 6, 0, 20, 4));
		// The graders' finish line against the target line.
		Assert.assertTrue(new Line2D.Float(5f, -5f, 5f, 5f).intersectsLine(new Line2D.Float(0f, 0f, 10f, 0f)));
	}

	@Test
	public void ellipseHoldsOnlyPointsStrictlyInsideItsCurve() {
		Ellipse2D.Float bound = new Ellipse2D.Float(0f, 0f, 20f, 10f);
		Assert.assertTrue(bound.contains(10f, 5f));
		// The horizontal radius is 10, so x 19 at the centre line is inside.
		Assert.assertTrue(bound.contains(19f, 5f));
		// Inside the bounding box but beyond the curve, and on it.
		Assert.assertFalse(bound.contains(1f, 1f));
		// On the curve is outside.
		Assert.assertFalse(bound.contains(20f, 5f));
		// A zero-width ellipse holds nothing.
		Assert.assertFalse(new Ellipse2D.Float(0f, 0f, 0f, 10f).contains(0f, 5f));
		// Tutor grades against the ellipse's bounding box.
		assertRect(0f, 0f, 20f, 10f, bound.getBounds2D(new Rectangle2D.Float()));
	}

	private static void assertRect(float x, float y, float w, float h, Rectangle2D r) {
		Assert.assertArrayEquals(new float[] { x, y, w, h },
				new float[] { r.getX(), r.getY(), r.getWidth(), r.getHeight() }, 1e-4f);
	}
}
