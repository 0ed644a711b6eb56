/*
 * Static handlers that turn a point x,y into game actions. They add run locations to
 * CoachBucket.runLocList, pass the ball to nearby eligible offensive players, and remove run
 * locations near a point. sweepRunRoute gates stackRunRoute. selectReceiver reads post-snap
 * players only while holding the FormationManager write lock, releasing it in finally even when a
 * call throws.
 */
package com.raltanix.buckets;

import com.badlogic.gdx.math.Vector2;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.graphics.Localization;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.Iterator;

public class Controls {

    /**
     * Starts false and is set only by the first stackRunRoute call; nothing in this class resets
     * it.
     */
    public static boolean sweepRunRoute;

    /**
     * Scratch list reused by every selectReceiver call and cleared at the start of each one.
     */
    private static ArrayList2<ActivePlayer> tempList_selectReceiver = new ArrayList2<>();


    /** Adds a run location at x,y; the first call only enables the sweep. */
    public static void stackRunRoute(final int x, final int y) {
        if (sweepRunRoute) {
            // Asks the localizer for the closest location, passing 5; a null result falls back to
            // a location created at the ball's centre, so every stored run location has a
            // description source.
            final Localization.FieldLocation fl = CoachBucket.localizer.getClosestLoc(5);
            if (fl != null) {
                CoachBucket.runLocList.add(new ControlLocation(fl, x, y));
            } else {
                CoachBucket.runLocList.add(new ControlLocation(CoachBucket.localizer.createFieldLocation(Loc.Ball, Global.ball.getCenter(new PlayerPoint())), x, y));
            }
        } else {
            sweepRunRoute = true;
        }
    }

    /** Passes the ball from the user to eligible offensive players near x,y while the user is behind the line of scrimmage. */
    public static void selectReceiver(final int x, final int y) {
        //guards access to the post-snap players
        FormationManager.writeLock.lock();
        try {
            tempList_selectReceiver.clear();

            for (final ActivePlayer activePlayer : Global.manager.postSnapMng.getPlayers(DirID.Offense, tempList_selectReceiver)) {
                // The user must be behind the line of scrimmage (smaller y), and the receiver must
                // be eligible and not further than 5 from x,y. passTo runs for every player that
                // matches, so several nearby receivers each trigger a pass in iteration order.
                if (Global.manager.postSnapMng.getPlayer(Global.getUser()).getLocation(new PlayerPoint()).y < Global.manager.yardMarker.getLOSY() && activePlayer.isEligible() && !Location.isFurther(activePlayer.getLocation(new PlayerPoint()), new Vector2(x, y), 5)) {
                    Global.ball.passTo(Global.manager.postSnapMng.getPlayer(Global.getUser()), activePlayer);
                }
            }
        } finally {
            FormationManager.writeLock.unlock();
        }
    }


    public static void deleteRunRoute(final int x, final int y) {
        try {
            PlayerPoint selectPt = new PlayerPoint(x, y);
            // Removes from a copy and then replaces the list contents, so runLocList is not
            // changed while it is being iterated.
            ArrayList2<ControlLocation> buffer = new ArrayList2<>(CoachBucket.runLocList);
            for (final Iterator<ControlLocation> i = buffer.iterator(); i.hasNext(); ) {
                final ControlLocation cl = i.next();
                // Every location not further than 2 from the point is removed, so one call can
                // delete several stacked locations.
                if (!Location.isFurther(selectPt, cl.getLocation(new PlayerPoint()), 2)) {
                    i.remove();
                }
            }
            CoachBucket.runLocList.clear();
            CoachBucket.runLocList.addAll(buffer);
        } catch (NullPointerException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException | PlayerOutOfBoundsException e) {
            // A failure while scanning happens before the clear, so runLocList keeps its old
            // contents and the error is only logged.
            MentalRep.log(e);
        }
    }
}
