/*
 * Keeps one LocationGenie per player and routes location queries and timed updates to them. setup
 * must run first. Until it has added at least one player, each query returns a default (the point
 * unchanged, null or false) and run does nothing. Queries take the shared FormationManager read
 * lock, and run takes its write lock.
 */
package com.raltanix.player;

import com.raltanix.bearing.DirID;
import com.raltanix.controller.FormationManager;
import com.raltanix.field.PlayerPoint;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.HashMap2;

import java.util.Collection;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;

/**
 * Master controller for updating player locations. Keeps a LocationGenie for each player
 * and runs them all together.
 */
public class LocationMaster extends TimerTask {

    //Boolean that is set once setup is complete.
    private boolean isSetup = false;
    private HashMap2<ActivePlayer, LocationGenie> map = new HashMap2<>();

    private final Lock readLock;
    private final Lock writeLock;
    {
        readLock = FormationManager.readLock;
        writeLock = FormationManager.writeLock;
    }

    public LocationMaster(){
    }

    public void setup(Collection<ActivePlayer> players){
        writeLock.lock();
        try{
            for (ActivePlayer player : players)map.put(player, new LocationGenie(player));
            // isSetup follows whether the map holds any genie, so a first call with an empty
            // collection leaves every query on its default.
            isSetup = !map.isEmpty();
        }finally{
            writeLock.unlock();
        }
    }

    /**
     * Gets a player's anticipated location from the player's LocationGenie.
     * If setup is not complete, the point is returned unchanged.
     * @param player
     * @return
     */
    public PlayerPoint getNextLocation(ActivePlayer player, float yardsOut, PlayerPoint point){
        readLock.lock();
        try {
            if (!isSetup)return point;
            return map.get(player).getLocation(yardsOut, point);

        }finally{
            readLock.unlock();
        }
    }

    public DirID whatDirectionAreTheyMoving(ActivePlayer player){
        readLock.lock();
        try {
            if (!isSetup)return null;
            return map.get(player).whatDirectionAreTheyMoving();

        }finally{
            readLock.unlock();
        }
    }

    public boolean hasMoved(ActivePlayer player, float distance){
        readLock.lock();
        try{
            if (!isSetup)return false;
            return map.get(player).hasMoved(distance);

        }finally{
            readLock.unlock();
        }
    }

    @Override
    public void run() {
        MentalRep.context.test();
        // The setup check holds only the read lock, and it is released before the write lock is
        // taken. This method never holds both at once.
        readLock.lock();
        try {
            if (!isSetup)return;
        }finally{
            readLock.unlock();
        }
        writeLock.lock();
        try{
            LocationGenie genie;
            for (Map.Entry<ActivePlayer, LocationGenie> entry : map.entrySet()){
                genie = entry.getValue();
                // Each genie's own run checks its own update time and locks the same write lock
                // again. That lock must therefore allow re-entry by the thread that already holds
                // it, or this loop would block on the first genie.
                genie.run();
            }
        }finally{
            writeLock.unlock();
        }
    }

}
