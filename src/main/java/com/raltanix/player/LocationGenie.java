package com.raltanix.player;

import com.badlogic.gdx.math.Vector2;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Location;
import com.raltanix.controller.FormationManager;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.pilot.SteeringUtils;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.TimerTask;
import java.util.concurrent.locks.Lock;

/**
 * This takes recent player location data and estimates the player's expected next location.
 * This is used to help determine what direction the player is moving.
 */
public class LocationGenie extends TimerTask {

    /**
     * Declared but not read by any method in this class.
     */
    private final float WEIGHT_PARTITION = .5f;

    //This the number memory locations to hold. Expect this to run every 100ms
    private final int MEMORY_SIZE = 10;

    private PlayerPoint myLoc = new PlayerPoint();

    //Location help
    private PlayerPoint getLocHelperPlayPt1 = new PlayerPoint();
    private PlayerPoint runPlayPt1 = new PlayerPoint();

    private boolean isNameSet = false;
    private int memoryIndex = 0;

    //The next time an update is due
    private long updateTime = 0;

    //Memory Array
    //Recent player locations, written in a ring
    private final PlayerPoint[] MEMORY = new PlayerPoint[MEMORY_SIZE];
    {
        for (int i = 0; i < MEMORY.length; i++){
            MEMORY[i] = new PlayerPoint();
        }
    }

    private PlayerPoint temp = new PlayerPoint();

    //Player of interest
    private ActivePlayer player;

    //The location of possible next location
    private PlayerPoint nextLocation;

    //Projected location used to find the moving direction
    private PlayerPoint movingDirection;

    private final Lock readLock;
    private final Lock writeLock;
    {
        readLock = FormationManager.readLock;
        writeLock = FormationManager.writeLock;
    }

    public LocationGenie(ActivePlayer player){
        this.player = player;
        nextLocation = new PlayerPoint();
        movingDirection  = new PlayerPoint();
        myLoc = new PlayerPoint();
        getLocHelperPlayPt1 = new PlayerPoint();
        runPlayPt1 = new PlayerPoint();
    }

    @Override
    public void run() {
        // Runs at most once per 100 ms window, even if the timer fires more often.
        if (!Manager.isTimeUpdate(updateTime))return;
        MentalRep.context.test();
        // The write lock is the one shared from FormationManager, so updates exclude every reader
        // of formation data.
        writeLock.lock();
        try {
            // The next update is scheduled before the sample is taken, so a failure inside still
            // keeps the 100 ms cadence.
            updateTime = Global.clock.futureTimeMilli(100);
            nextLocation.setZero();

            if (Manager.isSnap()) {
                MEMORY[memoryIndex].set(player.getX(), player.getY());
                // Wraps to 0 after slot 9, keeping the last ten samples, about one second at 100
                // ms.
                if (++memoryIndex > MEMORY.length - 1) memoryIndex = 0;
                // The mean of the ten samples becomes the point the projection runs back through.
                nextLocation = meanLocation(nextLocation, null);
            } else setMemoryWithPlayerLocation();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Fills all of memory with the player's current location. Used before the snap.
     */
    private void setMemoryWithPlayerLocation() {
        for(int i = 0; i < MEMORY.length; i++){
            MEMORY[i].set(player.getX(), player.getY());
        }
    }

    /**
     * Compares the player's current x to the projected location's x and returns the direction
     * @return the moving direction, or null if the player has not moved
     */
    public DirID whatDirectionAreTheyMoving(){

        // A player who has not moved more than half a unit gives null instead of a guessed
        // direction.
        if (!hasMoved(0.5f))return null;

        float x0 = player.getX();
        float x1 = getLocation(10f, movingDirection).x;

        // x1 is a point projected 10 yards out along the player's path.
        return Location.isToDir(x0, x1, -1) ? DirID.Right : DirID.Left;
    }

    /**
     * Gets an anticipated location of the player, projected out from the mean of the stored memory locations.
     * @return the given point, set to the anticipated location
     */
    public PlayerPoint getLocation(float yardsOut, PlayerPoint point){

        readLock.lock();
        try{
            Global.field.getYardLength();

            Vector2 p1 = null;

            // A zero or negative yardsOut returns the player's current location.
            if (yardsOut > 0) {
                //If location where player is heading and player's current location are equal, then use whatever I log as the
                // last player point
                if (getLocHelperPlayPt1.epsilonEquals(nextLocation, 0.1f))
                    p1 = point.set(getLocHelperPlayPt1);
                else {
                    // Extends the segment from the mean through the current location by yardsOut
                    // converted to feet; for example, 10 yards gives 10 times the foot length.
                    p1 = SteeringUtils.getPointThatExtendsLineSegment(nextLocation, player.getLocation(getLocHelperPlayPt1), point, yardsOut * Global.field.getFootLength());
                }
            } else p1 = player.getLocation(point);

            point.set(p1.x, p1.y);
        } finally{
            readLock.unlock();
        }
        return point;
    }

    /**
     * Has the player moved in the last memory period
     * @return
     *      True if any two consecutive locations, starting with the current
     *      location and then the stored memory, are further apart than the distance.
     *      False otherwise.
     */
    public boolean hasMoved(float distance){
        readLock.lock();
        try{
            //Get current location
            PlayerPoint prevPt = player.getLocation(new PlayerPoint());

            // The current location is compared with slot 0, then each slot with the next in array
            // order, not in time order.
            for (PlayerPoint pt : MEMORY){
                if (Location.isFurther(prevPt, pt, distance))return true;
                prevPt = pt;
            }

            return false;

        }finally{
            readLock.unlock();
        }
    }

    /**
     * The list argument is not used; point receives the mean of all ten slots. For example, x
     * values of 0 through 9 give 4.5.
     */
    private PlayerPoint meanLocation(PlayerPoint point, ArrayList2<PlayerPoint> list){

        //clear temp point
        temp.setZero();

        //Add the values of the memory together
        int length = MEMORY.length;
        PlayerPoint pt = null;
        for (int i = 0; i < length; i++){
            pt = MEMORY[i];
            temp.x += pt.x;
            temp.y += pt.y;
        }
        //Find the mean of the memory
        temp.x /= MEMORY.length;
        temp.y /= MEMORY.length;

        point.set(temp);

        return point;
    }
}
