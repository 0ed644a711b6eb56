/*
 * Geometry helpers that decide where players standing on the segment from a base point to a target
 * should step aside. getPlayersInWay collects players whose bounds cross the segment and lie
 * within a precision distance of its start. getMoveLocations pairs each of those players with a
 * point from getMoveTarget, which projects the threat onto the segment and takes two points
 * perpendicular to it at a foot-scaled distance. getCleanestVector then chooses between those two
 * points using player distances weighed against the ball. The static scratch array and list are
 * shared by all callers, so calls must not overlap.
 */
package com.raltanix.pilot;

import com.badlogic.gdx.math.Vector2;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Line2D;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.global.Global;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;

import java.util.HashMap;
import java.util.Map;

public class MoveOutOfWayUtils {

    /**
     * Filled by SteeringUtils.getPerpendicularLineVectors; getMoveTarget returns one of these two
     * objects, so the returned vector changes on the next call and has to be copied if it is kept.
     */
    private static Vector2[] prepTmpArray = {new Vector2(0, 0), new Vector2(0, 0)};

    public static Vector2 getMoveTarget(Vector2 base, Vector2 target,
        Vector2 threat, float footFactor) {

        // Throws IllegalArgumentException when base equals target; this method does not catch it.
        Vector2 closest = getClosestPointOnSegment(base, target, threat);

        Vector2[] cross = SteeringUtils.getPerpendicularLineVectors(closest, base,
            Global.field.getFootLength() * footFactor, prepTmpArray);

        // When the threat projects at or before the start (u <= 0), the closest point is base
        // itself, and base is returned without any sidestep.
        if (isEqual(closest, base)) {
            return base;
        }

        return getCleanestVector(cross);
    }

    private static boolean isEqual(Vector2 one, Vector2 two) {
        // Exact float comparison; clamped ends copy the same floats and so match, but interior
        // points are rounded to whole numbers and match only when base has integral coordinates.
        return one.x == two.x && one.y == two.y;
    }

    public static Map<ActivePlayer, Vector2> getMoveLocations(
        ActivePlayer base, Vector2 locCoef, float footCoef, float precision,
        DirID... ids) {

        Map<ActivePlayer, Vector2> result = new HashMap<>();
        for (ActivePlayer other : getPlayersInWay(base.getLocation(new PlayerPoint()),
            locCoef, precision, base.getPosition(), ids)) {

            // locCoef is used as the segment end and each blocking player's location as the
            // threat; footCoef scales the sidestep distance. A player found twice keeps only its
            // last entry in the map.
            Vector2 target = getMoveTarget(base.getLocation(new PlayerPoint()),
                locCoef, other.getLocation(new PlayerPoint()), footCoef);
            result.put(other, target);
        }

        return result;
    }

    /**
     * Cleared before each side query and reused, so results must be copied out before the next
     * query.
     */
    private static ArrayList2<ActivePlayer> tempList_getPlayersInWay = new ArrayList2();

    public static ArrayList2<ActivePlayer> getPlayersInWay(Vector2 start, Vector2 end,
        float precision, Loc ignore, DirID... positions) {

        ArrayList2<ActivePlayer> result = new ArrayList2();

        Line2D line = new Line2D.Float(start.x, start.y, end.x, end.y);
        // When ids are given, only Defense and Offense are queried and other ids add nothing; with
        // no ids, every player from getAllPlayers is tested.
        if (positions.length > 0) {
            for (DirID id : positions) {
                if (id == DirID.Defense | id == DirID.Offense) {
                    tempList_getPlayersInWay.clear();

                    for (ActivePlayer other : Global.manager.postSnapMng.getPlayers(id, tempList_getPlayersInWay)) {
                        if (line.intersects(other.getBounds(new Rectangle2D.Float()).getBounds2D(new Rectangle2D.Float()))) {
                            // The segment must cross the player's bounding rectangle, and the
                            // player must not be further than precision from start according to
                            // Location.isFurther.
                            if (!Location.isFurther(start, other.getLocation(new PlayerPoint()), precision)) {

                                result.add(other);
                            }
                        }
                    }
                }
            }
        } else {

            for (Player genPlayer : Global.manager.postSnapMng.getAllPlayers()) {
                // Every entry is cast to ActivePlayer here, whereas getCleanestVector filters with
                // instanceof first.
                ActivePlayer player = (ActivePlayer) genPlayer;
                if (line.intersects(player.getBounds(new Rectangle2D.Float()).getBounds2D(new Rectangle2D.Float()))) {
                    if (!Location.isFurther(start, player.getLocation(new PlayerPoint()), precision)) {

                        result.add(player);
                    }
                }
            }
        }

        // Drops any player whose getPosition() is the same as ignore's, compared with ==, which
        // normally removes the base player itself.
        result.removeIf(new Predicate2<ActivePlayer>() {

            @Override
            public boolean test(ActivePlayer item) {
                return item.getPosition() == ignore.getPosition();
            }
        });

        return result;
    }

    /**
     * Sums each active player's squared distance to each candidate, divides each sum by that
     * candidate's squared distance to the ball, and returns the lower ratio; ties go to the
     * second. Example: sums 200 and 300 with ball distances 100 and 50 give 2 against 6, so the
     * first wins.
     */
    public static Vector2 getCleanestVector(Vector2[] vertics) {
        Vector2 first = vertics[0];
        Vector2 second = vertics[1];

        float d0Total = 0;
        float d1Total = 0;

        for (Player genPlayer : Global.manager.postSnapMng.getAllPlayers()) {
            if (genPlayer instanceof ActivePlayer) {
                ActivePlayer player = (ActivePlayer) genPlayer;

                d0Total += player.getLocation(new PlayerPoint()).dst2(first);
                d1Total += player.getLocation(new PlayerPoint()).dst2(second);
            }
        }
        d0Total = d0Total / first.dst2(Global.ball.getCenter(new PlayerPoint()));
        d1Total = d1Total / second.dst2(Global.ball.getCenter(new PlayerPoint()));
        if (d0Total < d1Total) {
            return first;
        }
        return second;
    }

    /**
     * True when the threat projects onto either end of the segment, that is, before base or beyond
     * target; false when it falls strictly between them or when base equals target.
     */
    public static boolean isPastMe(Vector2 base, Vector2 target, Vector2 threat) {
        try {
            Vector2 closest = getClosestPointOnSegment(base, target, threat);

            boolean atBase = isEqual(closest, base);
            boolean atTarget = isEqual(closest, target);

            if (atBase | atTarget) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }

        return false;
    }

    public static Vector2 getClosestPointOnSegment(Vector2 base, Vector2 target,
        Vector2 threat) {

        return getClosestPointOnSegment(base.x, base.y, target.x, target.y,
            threat.x, threat.y);
    }

    /**
     * Projects the threat onto the segment as a parameter u. For base (0,0), target (10,0) and
     * threat (4,3), u is 0.4 and the result is (4,0). A u below 0 or above 1 clamps to the
     * matching end.
     */
    public static Vector2 getClosestPointOnSegment(float baseX, float baseY,
        float targetX, float targetY, float threatX, float threatY) {

        double xDelta = targetX - baseX;
        double yDelta = targetY - baseY;

        // A zero-length segment would make the divisor below zero.
        if ((xDelta == 0) && (yDelta == 0)) {
            throw new IllegalArgumentException("Segment start equals segment end");
        }

        double u = ((threatX - baseX) * xDelta + (threatY - baseY) * yDelta)
            / (xDelta * xDelta + yDelta * yDelta);

        final Vector2 closestPoint;
        if (u < 0) {
            closestPoint = new Vector2(baseX, baseY);
        } else if (u > 1) {
            closestPoint = new Vector2(targetX, targetY);
        } else {
            // Interior points are rounded to whole numbers, so a projection at (4.6,0) becomes
            // (5,0), while clamped ends keep their exact floats.
            closestPoint = new Vector2((int) Math.round(baseX + u * xDelta), (int) Math.round(baseY + u * yDelta));
        }

        return closestPoint;
    }
}
