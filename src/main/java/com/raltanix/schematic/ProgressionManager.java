/*
 * Rebuilds one shared Progression from the offense's active players each time the Manager's snap
 * listener fires. updateProgression holds FormationManager.writeLock for the whole rebuild. It
 * clears the progression and its scratch lists, asks the scenario manager for offensive players,
 * and then has getRoutes turn each player into a Route. getRoute finds a player's run from the
 * assignment tree and takes the same lock itself, so it is also locked when
 * getNumberOfRoutesInProgression calls it from outside an update.
 */
package com.raltanix.schematic;

import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.Progression;
import com.raltanix.assignment.Route;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.SubAssignmentType;
import com.raltanix.bearing.DirID;
import com.raltanix.controller.FormationManager;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

public class ProgressionManager {
    /**
     * One Progression instance for the object's lifetime, cleared and refilled in place, so a
     * reference taken from getProgression sees each rebuild.
     */
    private final Progression PROGRESSION = new Progression();
    
    /**
     * Scratch list reused on every update; it is cleared first because getRoutes appends to it
     * rather than replacing it.
     */
    private volatile ArrayList2<Route> temp_Routes;
    
    private volatile ArrayList2<ActivePlayer> getRoutes_ActivePlayerTempList;
    
    public ProgressionManager() {
        super();
        
        temp_Routes = new ArrayList2<Route>();
        
        ProgressionManager.tempList_getRoute0 = new ArrayList2<Run>();
        ProgressionManager.tempList_getRoute1 = new ArrayList2<Blocking>();
        
        this.getRoutes_ActivePlayerTempList = new ArrayList2<ActivePlayer>();
        
        // The listener ignores the start flag, so every snap notification triggers a full rebuild.
        Manager.addSnapListener(new Consumer2<Boolean>() {
            @Override public void accept(final Boolean start) {
                updateProgression();
            }
        });
    }
    
    public void updateProgression() {
        FormationManager.writeLock.lock();
        // Clearing all three collections first keeps routes and players from an earlier snap out
        // of the new progression.
        try { PROGRESSION.clear();
              temp_Routes.clear();
              getRoutes_ActivePlayerTempList.clear();
              
              Global.manager.getScenarioManager().
                    getActivePlayers(DirID.Offense,
                                     getRoutes_ActivePlayerTempList);
              getRoutes(temp_Routes,getRoutes_ActivePlayerTempList);
              for (final Route route : temp_Routes) {
                  route.getActualPlayer();
                  PROGRESSION.addRoute(route);
              }
        }
        finally { FormationManager.writeLock.unlock(); }
    }
    
    public void clear() {
        PROGRESSION.clear();
    }
    
    private static volatile ArrayList2<Run> tempList_getRoute0;
    private static volatile ArrayList2<Blocking> tempList_getRoute1;
    
    /**
     * Returns null when the player is not eligible, has no assignment, has no matching
     * sub-assignment, or has a Blocking whose getRoutableRun throws IllegalStateException.
     */
    private static Run getRoute(final ActivePlayer player) {
        FormationManager.writeLock.lock();
        try {
            if (!player.isEligible()) {
                return null;
            }
            final Assignment assignment = player.getAssignment();
            if (!Utils.nonNull(assignment)) {
                return null;
            }
            // The predicate accepts a non-null assignment whose sub-type is Route_Run or
            // Scan_Blocking; which match counts as first is up to findFirst.
            final Assignment found = assignment.findFirst(
                new Predicate2<Assignment>() {
                    @Override public boolean test(final Assignment assignment) {
                        return (Utils.nonNull(assignment)) &&
                               (Utils.equals(assignment.getSubAssignmentType(),
                                             SubAssignmentType.Route_Run) ||
                                Utils.equals(assignment.getSubAssignmentType(),
                                             SubAssignmentType.Scan_Blocking));
                    }
                });
            // A Blocking supplies its routable run instead of itself; an IllegalStateException is
            // swallowed and control falls through to return null.
            if (found instanceof Blocking) {
               try {
                   return ((Blocking)found).getRoutableRun();
               } catch (IllegalStateException e) { }
            } else
            if (found instanceof Run) {
                return ((Run)found);
            }
            return null;
        } finally { FormationManager.writeLock.unlock(); }
    }
    
    public Progression getProgression() throws IODoesNotExistException {
        return PROGRESSION;
    }
    
    /**
     * Appends to tempRoutes and returns that same list. Each player whose getRoute result is
     * non-null adds a Route built from the player's position, that run and the run's priority,
     * with the two middle arguments null. For example, four players of whom two resolve to runs
     * add two Routes.
     */
    public static ArrayList2<Route> getRoutes(final ArrayList2<Route> tempRoutes,
            final ArrayList2<ActivePlayer> tempPlayers) {
        for (int i = 0; i < tempPlayers.size(); i++) {
             final ActivePlayer player = tempPlayers.get(i);
             final Run route = getRoute(player);
             if (Utils.nonNull(route) && !tempRoutes.contains(player)) {
                 tempRoutes.add(new Route(player.getPosition(),
                                          route,
                                          null,
                                          null,
                                          route.getPriority()));
             }
        }
        return tempRoutes;
    }
    
    /**
     * Counts players for whom getRoute gives a non-null run, using the same lookup as getRoutes.
     * For example, five players with two runs gives 2; an empty list gives 0.
     */
    public static int getNumberOfRoutesInProgression(final ArrayList2<ActivePlayer> tempPlayerList) {
        int i = 0;
        for (final ActivePlayer player : tempPlayerList) {
             
             if (Utils.nonNull(getRoute(player))) {
                 i++;
             }
        }
        return i;
    }
}
