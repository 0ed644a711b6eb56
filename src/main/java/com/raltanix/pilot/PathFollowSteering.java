/*
 * Drives a Pilot's player along a Motion's point path by aiming a gdx-ai Arrive at the first path
 * point far enough ahead of the player, with the last point as a fallback. The saved index only
 * moves forward, so points that were skipped are never revisited. Arrival is measured against the
 * path's last point: hasArrived is set within arrivalDist, and the acceleration is zeroed within
 * 70% of that distance.
 */
package com.raltanix.pilot;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.Arrive;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.Location;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.motions.DrawnMotionPath;
import com.raltanix.player.ActivePlayer;
import com.raltanix.preSnap.Motion;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.logging.Level;

public class PathFollowSteering extends SteeringBehavior<Vector2> {

    private int index = 0;
    private boolean hasArrived = false;
    private ActivePlayer player;
    private Arrive<Vector2> seek;
    private PlayerPoint nextLocation;
    private Motion motion;
    private float decelDist;
    private float arrivalDist;
    private ArrayList2<PlayerPoint> tempPath;
    private PlayerPoint end;

    public PathFollowSteering(Steerable steer, Motion motion) {
        super(steer);

        // The owner must be a Pilot, otherwise this cast throws ClassCastException.
        player = ((Pilot) steer).getPlayer();
        seek = new Arrive(steer);
        nextLocation = new PlayerPoint();

        this.motion = motion;
        decelDist = 5f;
        arrivalDist = Settings.Default_Run_Assignment_Arrived_Feet;

        // Exceptions from building the point path are only logged here.
        try {
            tempPath = this.motion.getPointPath(new ArrayList2<PlayerPoint>());
        } catch (Exception ex) {
            MentalRep.log(Level.SEVERE, "An exception was thrown", ex);
        }

        // Cached once, so the arrival checks always use the path's last point as it was at
        // construction.
        end = getEnd();

    }

    private Vector2 getNextPoint() {

        // Drawn paths are checked point by point with a look-ahead of 2; other motions check every
        // second point with a look-ahead of 6. For example, starting at index 4, the checks cover
        // 4, 6, 8 and so on.
        int totalRuled = motion instanceof DrawnMotionPath ? 1 : 2;
        float loadedOutTime = motion instanceof DrawnMotionPath ? 2f : 6f;

        for (int index = this.index; index < tempPath.size(); index += totalRuled) {
            PlayerPoint check = tempPath.get(index);

            // The first checked point beyond the look-ahead becomes the target and its index is
            // saved, so the next frame's search starts there.
            if (Location.isFurther(check.x, check.y, player.getX(), player.getY(), loadedOutTime)) {
                this.index = index;
                return check;
            }
        }

        return end;
    }

    private SteeringAcceleration<Vector2> getNextAcceleration(SteeringAcceleration<Vector2> steering) {

        nextLocation.setLocation(getNextPoint());

        seek.setTarget(nextLocation);

        SteeringAcceleration<Vector2> acceleration = seek.calculateSteering(steering);

        // Between decelDist and arrivalDist the flag is cleared; inside arrivalDist it is set;
        // beyond decelDist it keeps its last value. With arrivalDist 3, the acceleration is zeroed
        // within 2.1.
        if (isWithInDist(decelDist) && !isWithInDist(arrivalDist)) {
            hasArrived = false;
        } else if (isWithInDist(arrivalDist)) {
            hasArrived = true;
            if (isWithInDist(arrivalDist * .7f)) {
                acceleration.setZero();
            }
        }

        return acceleration;
    }

    /**
     * Decelerates a set amount of feet
     *
     * @param decelDist Decimal value of a foot (decelDist of 1 is one Foot)
     */
    public void setdecelerationDistance(float decelDist) {
        this.decelDist = decelDist;
    }

    /**
     * Sets tolerance for target
     *
     * @param arrivalDist distance from the end at which the path counts as arrived
     */
    public void setArrivalTolerance(float arrivalDist) {
        this.arrivalDist = arrivalDist;
    }

    public boolean hasArrived() {
        return hasArrived;
    }

    public PlayerPoint getEnd() {
        return tempPath.get(tempPath.size() - 1);
    }

    private boolean isWithInDist(float dist) {
        return !Location.isFurther(player.getX(), player.getY(), end.getX(), end.getY(), dist);
    }

    private float getDecelCoef() {
        // Remaining distance in feet divided by decelDist; 10 feet left with decelDist 5 gives 2.
        return SteeringUtils.dst(player.getX(), player.getY(), end.getX(), end.getY()) / Global.field.getFootLength() / decelDist;
    }

    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> steering) {
        return getNextAcceleration(steering);
    }

}
