/*
 * Extends libGDX's ShapeRenderer so each overridden drawing call first widens a running 2D
 * bounding box, then draws as normal. Lines, triangles and rect lines add their end points.
 * Circles, arcs, ellipses and cones add the four corners of a box around a center. Polygons and
 * polylines add every x, y pair in the array. Before each min or max update, Manager.isTimeUpdate
 * decides from resetTime whether to clear the box. resetMinMax clears it and restarts that clock,
 * and the getters read the box back.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Manager;

public class AssignmentShapeRenderer extends ShapeRenderer
{
    /**
     * Millisecond timestamp of the last resetMinMax, handed to Manager.isTimeUpdate to decide when
     * the box is cleared.
     */
    private long resetTime;
    /**
     * Upper and lower corners of the running box. After resetMinMax they hold the int extremes, so
     * the first point replaces both.
     */
    private PlayerPoint maxScreen = new PlayerPoint();
    private PlayerPoint minScreen = new PlayerPoint();

    public AssignmentShapeRenderer() { super(); }

    /**
     * A point widens the box by itself; z is ignored here, as in every override, because the box
     * is two-dimensional.
     */
    @Override
    public void point(float x, float y, float z)
    {
        setMinMax(x, y);
        super.point(x, y, z);
    }

    @Override
    public void line(float x, float y, float z, float x2, float y2, float z2, Color c1, Color c2)
    {
        setMinMax(x, y);
        setMinMax(x2, y2);
        super.line(x, y, z, x2, y2, z2, c1, c2);
    }

    @Override
    public void curve(float x, float y, float cx1, float cy1, float cx2, float cy2, float x2, float y2, int segments)
    {
        setMinMax(x, y);
        setMinMax(x2, y2);

        setMinMax(cy1, cx2);
        super.curve(x, y, cx1, cy1, cx2, cy2, x2, y2, segments);
    }

    @Override
    public void triangle(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        setMinMax(x1, y1);
        setMinMax(x2, y2);
        setMinMax(x3, y3);
        super.triangle(x1, y1, x2, y2, x3, y3);
    }

    @Override
    public void triangle(float x1, float y1, float x2, float y2, float x3, float y3, Color col1, Color col2, Color col3)
    {
        setMinMax(x1, y1);
        setMinMax(x2, y2);
        setMinMax(x3, y3);
        super.triangle(x1, y1, x2, y2, x3, y3, col1, col2, col3);
    }

    @Override
    public void rectLine(float x1, float y1, float x2, float y2, float width)
    {
        setMinMax(x1, y1);
        setMinMax(x2, y2);
        super.rectLine(x1, y1, x2, y2, width);
    }

    @Override
    public void rectLine(float x1, float y1, float x2, float y2, float width, Color c1, Color c2)
    {
        setMinMax(x1, y1);
        setMinMax(x2, y2);
        super.rectLine(x1, y1, x2, y2, width, c1, c2);
    }

    @Override
    public void rectLine(Vector2 p1, Vector2 p2, float width)
    {
        setMinMax(p1.x, p1.y);
        setMinMax(p2.x, p2.y);
        super.rectLine(p1, p2, width);
    }

    /**
     * The arc is bounded as a whole circle of the given radius, so even a 90 degree arc adds all
     * four corners around x, y.
     */
    @Override
    public void arc(float x, float y, float radius, float start, float degrees)
    {
        setMinMaxCirular(x, y, radius, radius);
        super.arc(x, y, radius, start, degrees);
    }

    @Override
    public void arc(float x, float y, float radius, float start, float degrees, int segments)
    {
        setMinMaxCirular(x, y, radius, radius);
        super.arc(x, y, radius, start, degrees, segments);
    }

    @Override
    public void circle(float x, float y, float radius)
    {
        setMinMaxCirular(x, y, radius, radius);
        super.circle(x, y, radius);
    }

    @Override
    public void circle(float x, float y, float radius, int segments)
    {
        setMinMaxCirular(x, y, radius, radius);
        super.circle(x, y, radius, segments);
    }

    /**
     * Width and height are used as the horizontal and vertical reach from x, y, so the box spans x
     * minus width to x plus width.
     */
    @Override
    public void ellipse(float x, float y, float width, float height)
    {
        setMinMaxCirular(x, y, width, height);
        super.ellipse(x, y, width, height);
    }

    @Override
    public void ellipse(float x, float y, float width, float height, int segments)
    {
        setMinMaxCirular(x, y, width, height);
        super.ellipse(x, y, width, height, segments);
    }

    @Override
    public void ellipse(float x, float y, float width, float height, float rotation)
    {
        setMinMaxCirular(x, y, width, height);
        super.ellipse(x, y, width, height, rotation);
    }

    @Override
    public void ellipse(float x, float y, float width, float height, float rotation, int segments)
    {
        setMinMaxCirular(x, y, width, height);
        super.ellipse(x, y, width, height, rotation, segments);
    }

    /**
     * Adds the four corners of the box centered on x, y with half extents radius1 and radius2. For
     * example, center (5, 5) with radii 2 and 3 adds (7, 8), (3, 8), (7, 2) and (3, 2).
     */
    private void setMinMaxCirular(float x, float y, float radius1, float radius2)
    {
        float xPlusRadius1         = x + radius1;
        float yPlusRadius2         = y + radius2;
        float xPlusRadius1Inverse  = x - radius1;
        float yPlusRadius2Inverse  = y - radius2;

        setMinMax(xPlusRadius1, yPlusRadius2);
        setMinMax(xPlusRadius1Inverse, yPlusRadius2);
        setMinMax(xPlusRadius1, yPlusRadius2Inverse);
        setMinMax(xPlusRadius1Inverse, yPlusRadius2Inverse);
    }

    /**
     * Walks the whole array as x, y pairs, so the array must have even length; an odd length makes
     * vertices[i+1] throw ArrayIndexOutOfBoundsException.
     */
    private void setMinMaxMultiPoint(float[] vertices)
    {
        int vertSize = vertices.length;

        for(int i =0; i < vertSize; i = i + 2)
        {
            setMinMax(vertices[i], vertices[i+1]);
        }
    }

    @Override
    public void cone(float x, float y, float z, float radius, float height)
    {
        // The cone is bounded by its height in both directions around x, y; radius does not enter
        // the box.
        setMinMaxCirular(x, y, height, height);
        super.cone(x, y, z, radius, height);
    }

    @Override
    public void cone(float x, float y, float z, float radius, float height, int segments)
    {
        setMinMaxCirular(x, y, height, height);
        super.cone(x, y, z, radius, height, segments);
    }

    @Override
    public void polygon(float[] vertices, int offset, int count)
    {
        // The box takes every vertex in the array, not only the offset and count range that is
        // drawn.
        setMinMaxMultiPoint(vertices);
        super.polygon(vertices, offset, count);
    }

    @Override
    public void polygon(float[] vertices)
    {
        setMinMaxMultiPoint(vertices);
        super.polygon(vertices);
    }

    @Override
    public void polyline(float[] vertices, int offset, int count)
    {
        setMinMaxMultiPoint(vertices);
        super.polyline(vertices, offset, count);
    }

    @Override
    public void polyline(float[] vertices)
    {
        setMinMaxMultiPoint(vertices);
        super.polyline(vertices);
    }

    /**
     * The reset clock is checked before comparing, so a point that arrives after the interval
     * starts a fresh box instead of widening the old one.
     */
    private void setMin(float x, float y)
    {
        if(isResetTime())
        {
            resetMinMax();
        }
        minScreen.x = Math.min(x, minScreen.x);
        minScreen.y = Math.min(y, minScreen.y);
    }

    private void setMax(float x, float y)
    {
        if(isResetTime())
        {
            resetMinMax();
        }
        maxScreen.x = Math.max(x, maxScreen.x);
        maxScreen.y = Math.max(y, maxScreen.y);
    }

    /**
     * Min is updated before max, and each half runs its own reset check.
     */
    private void setMinMax(float x, float y)
    {
        setMin(x,y);
        setMax(x,y);
    }

    private boolean isResetTime()
    {
        if(Manager.isTimeUpdate(resetTime))
        {
            return true;
        }
        return false;
    }

    private void drawBoundingBox()
    {
        super.rectLine(maxScreen.x, maxScreen.y, minScreen.x, maxScreen.y, .1f,
                Color.ORANGE , Color.ORANGE);

        super.rectLine(minScreen.x, minScreen.y, maxScreen.x, minScreen.y, .1f,
                Color.ORANGE, Color.ORANGE);

        super.rectLine(minScreen.x, maxScreen.y, minScreen.x, minScreen.y, .1f,
                Color.ORANGE, Color.ORANGE);

        super.rectLine(maxScreen.x, minScreen.y, maxScreen.x, maxScreen.y, .1f,
                Color.ORANGE, Color.ORANGE);
    }

    /**
     * Integer.MAX_VALUE and MIN_VALUE act as sentinels: any real coordinate is smaller or larger,
     * so the next setMinMax sets both corners to that point. This also restarts the reset clock.
     */
    public void resetMinMax()
    {
        minScreen.set(Integer.MAX_VALUE,Integer.MAX_VALUE);
        maxScreen.set(Integer.MIN_VALUE,Integer.MIN_VALUE);
        resetTime = System.currentTimeMillis();
    }

    /**
     * Each getter boxes the float into Float. A read made before any drawing since a reset returns
     * the sentinel extremes.
     */
    public Float getMinX()
    {
        return minScreen.x;
    }

    public Float getMinY()
    {
        return minScreen.y;
    }

    public Float getMaxX()
    {
        return maxScreen.x;
    }

    public Float getMaxY()
    {
        return maxScreen.y;
    }
}
