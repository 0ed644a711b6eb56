package com.raltanix.draw;

import com.badlogic.gdx.graphics.g3d.model.Node;
import com.raltanix.field.PlayerPoint;

/**
 * Helper class for convenience of use mostly
 * <p>
 * When creating nodes for autodraw, the id of the node starts with the
 * field map coordinates, separated by underscores:
 * <p>
 * x_y_...
 * <p>
 * The X and Y values do not represent actual real spatial units, for getting
 * those values use
 * <p>
 * refPoint.getX() + w*x | refPoint.getY() - w*y
 * <p>
 * Where refPoint is the reference point and w is the length of one unit.
 */

public class AutoDrawHelper {

    /**
     * Grabs map pos of the x and y values specified from the node
     *
     * @param n node to get pos of
     * @return {@link PlayerPoint} that has class values as x and y
     */
    public static PlayerPoint getMapPos(Node n) {
        // Expects an id of the form x_y_...; fewer than two parts throws
        // ArrayIndexOutOfBoundsException and a non-integer part throws NumberFormatException.
        String[] info = n.id.split("_");
        // Extra parts after the second underscore are ignored, so "3_4_left" gives (3, 4).
        int x = Integer.parseInt(info[0]);
        int y = Integer.parseInt(info[1]);
        return new PlayerPoint(x, y);
    }

    /**
     * Returns value of x from the node id
     *
     * @param n node to get values of
     * @return {@link Integer} value for x
     */
    public static int getMapX(Node n) {
        // Splits the id again on each call; getRealPos therefore parses the id twice, once for x
        // and once for y.
        String[] info = n.id.split("_");
        return Integer.parseInt(info[0]);
    }

    /**
     * Returns value of y from the node id
     *
     * @param n node to get values of
     * @return {@link Integer} value for y
     */
    public static int getMapY(Node n) {
        String[] info = n.id.split("_");
        return Integer.parseInt(info[1]);
    }

    /**
     * Returns real point pos based on map pos
     *
     * @param n  node to retrieve information of
     * @param fl {@link PlayerPoint} reference point as float
     * @param w  length of one unit (for example the length of one yard in
     *           field)
     * @return {@link PlayerPoint} that has real positions for its x and y
     * values
     */
    public static PlayerPoint getRealPos(Node n, PlayerPoint fl, float w) {
        float sx = getRealX(n, fl, w), sy = getRealY(n, fl, w);
        return new PlayerPoint(sx, sy);
    }

    /**
     * Returns the real x position based on the map x from the node id
     *
     * @param n  node to get values of
     * @param fl reference point
     * @param w  length of one unit
     * @return real x value
     */
    public static float getRealX(Node n, PlayerPoint fl, float w) {
        // Map x grows to the right of the reference point: with x 10, w 2 and map x 3 the result
        // is 16.
        float x = fl.getX(), x1 = Float.valueOf(getMapX(n));
        x += w * x1;
        return x;
    }

    /**
     * Returns the real y position based on the map y from the node id
     *
     * @param n  node to get values of
     * @param fl reference point
     * @param w  length of one unit
     * @return real y value
     */
    public static float getRealY(Node n, PlayerPoint fl, float w) {
        // Map y is subtracted, so a larger map y lies lower than the reference: with y 10, w 2 and
        // map y 3 the result is 4.
        float y = fl.getY(), y1 = Float.valueOf(getMapY(n));
        y -= w * y1;
        return y;
    }

    /**
     * Method to directly get real coordinates based on the xstep and ystep
     *
     * @param mx   map x per step
     * @param my   map y per step
     * @param fl   reference point
     * @param step size of step
     * @return {@link PlayerPoint} with the real x and y values
     */
    public static PlayerPoint getRealPos(int mx, int my, PlayerPoint fl,
                                         float step) {
        // Same formula as the node-based overload, taking the map position directly instead of
        // parsing it from an id.
        return new PlayerPoint(fl.getX() + step * mx, fl.getY() - step * my);
    }

}
