package com.raltanix.play;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Type;
import com.raltanix.controller.CoverageArbiter;
import com.raltanix.controller.FormationManager;
import com.raltanix.converter.Converter2;
import com.raltanix.converter.GenPos;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

public class TemplatePlayerUtils {
    
    /**
     * The predicate reads its direction and reference from static fields that are set on each
     * call, so concurrent callers would overwrite each other's values.
     */
    private static volatile Predicate2<Player> clearNonDirectionalPlayers_TempPred;
    private static volatile DirID dir_Temp;
    private static volatile PlayerPoint reference_Temp;
    private static volatile DistanceSorter getGenPosList1       = new DistanceSorter(Loc.Ball, true, true, true),
                                           getGenPosList2       = new DistanceSorter(Loc.Ball, true, true, true);
    private static volatile PlayerPoint    getGenPosPlayPt1     = new PlayerPoint();
    private static volatile ArrayList2<Player> tempList_getGenPosList0 = new ArrayList2(), 
                                              tempList_getGenPosList1 = new ArrayList2();
    
    private static volatile DistanceSorter getPlayer_Type_Dir1 = new DistanceSorter(Loc.Ball, true, true, true),
                                           getPlayer_Type_Dir2 = new DistanceSorter(Loc.Ball, true, true, true);
    private static volatile PlayerPoint    clearNonDirectionalPlayerPt = new PlayerPoint();
    private static final ArrayList2<Player> tempList_getPlayer_Type_Dir = new ArrayList2<>();

    /**
     * Sorts the given list of players and filters them from out of the defined range
     *
     * @param side the direction the players have to be in
     * @param testPlayerGroup the players to test
     * @param genPos the generic position to match
     * @param out to be filled in
     * @return the filtered players
     */
    public static ArrayList2<Player> getGenPosList(DirID side, ArrayList2<Player> testPlayerGroup, GenPos genPos,
                                                    ArrayList2<Player> out) {
        FormationManager.writeLock.lock();
        try {

            // The input list itself is reordered by distance to the ball.
            testPlayerGroup.simpleSort(getGenPosList1);
            tempList_getGenPosList1.clear();
            tempList_getGenPosList0.clear();//this is to hold the the full group of players
            // This snapshot of the whole group is what an empty result falls back to.
            tempList_getGenPosList0.addAll(testPlayerGroup);

            out.addAll(Converter2.getPlayersOfGenPos(testPlayerGroup, genPos, tempList_getGenPosList1));
            // The result order is inverted, so out is sorted far to near from the ball.
            getGenPosList2.setOrderedCloseToFar(false);
            out.simpleSort(getGenPosList2);
            
            /*a follow up measure atleast one person has to return if this gen method is to hold any real sway*/
            if (out.isEmpty()) {
                out.addAll(tempList_getGenPosList0);
            }else{
                // The fallback list is replaced by the matches, so an empty result after
                // filtering falls back to them.
                tempList_getGenPosList0.clear();
                tempList_getGenPosList0.addAll(out);
            }
            

            /*filter all players other than eligible ones*/
            TemplatePlayerUtils.clearNonDirectionalPlayers(side, out, Global.ball.getLocation(getGenPosPlayPt1));
            /*a follow up measure atleast one person has to return if this gen method is to hold any real sway*/
            if (out.isEmpty()) {
                out.addAll(tempList_getGenPosList0);
            }else{
                tempList_getGenPosList0.addAll(out);
            }

        } finally {
            FormationManager.writeLock.unlock();
        }
        return out;
    }

    /**
     * Returns the players of the given type in the given direction, ordered by distance to the ball
     */
    public static ArrayList2<Player> getPlayer_Type_Dir(final DirID dir,
            ArrayList2<Player> playerList, Type type) throws 
            NullPointerException, DoesNotExistException, YardOutOfBoundsException,
            AlignmentDNEException, PlayerOutOfBoundsException {
        FormationManager.writeLock.lock();
        try {

            /* sorted so that the fallback group keeps the order of the given list*/
            playerList.sort(getPlayer_Type_Dir1);
            // This copy is taken after the sort, so the fallback keeps the distance order.
            ArrayList2<Player> testPlayerGroup = new ArrayList2<>(playerList);
            tempList_getPlayer_Type_Dir.clear();
            // The shared static list is cleared and reused as the working list; a copy of it is
            // returned.
            ArrayList2<Player> playersOfType = Converter2.getPlayersOfType(playerList, type, tempList_getPlayer_Type_Dir,null);
            // The same fallback rule applies here: an empty list of the given type falls back to
            // all the given players.
            playersOfType.sort(getPlayer_Type_Dir2);
            
            /*a follow up measure atleast one person has to return if this gen method is to hold any real sway*/
            if (playersOfType.isEmpty()) {
                playersOfType.addAll(testPlayerGroup);
            }else{
                testPlayerGroup.clear();
                testPlayerGroup.addAll(playersOfType);
            }
            
            /*filter all players other than eligible ones*/
            TemplatePlayerUtils.clearNonDirectionalPlayers(dir, playersOfType, Global.ball.getLocation(new PlayerPoint()));
            
            /*a follow up measure atleast one person has to return if this gen method is to hold any real sway*/
            if (playersOfType.isEmpty()) {
                playersOfType.addAll(testPlayerGroup);
            }else{
                testPlayerGroup.addAll(playersOfType);
            }

            

            return new ArrayList2<>(playersOfType);
        } finally {
            FormationManager.writeLock.unlock();
        }
    }

    /**
     * Removes all the players not in the given dir, leaves all that are within the field radius of the reference x
     */
    public static void clearNonDirectionalPlayers(DirID dir, ArrayList2<Player> players,
                                                  PlayerPoint referenceTemp) throws 
            NullPointerException, PlayerOutOfBoundsException, DoesNotExistException, 
            YardOutOfBoundsException, AlignmentDNEException {
        // These values are stored in statics because the lazily created predicate reads them
        // instead of capturing them.
        reference_Temp = referenceTemp;
        dir_Temp = dir;
        if (Utils.isNull(clearNonDirectionalPlayers_TempPred)) {
            clearNonDirectionalPlayers_TempPred = new Predicate2<Player>() {
                PlayerPoint pnt;
                
                public boolean test(Player player) {
                    pnt = player.getLocation(clearNonDirectionalPlayerPt);
                    /*keeps players to the given direction or within the
                     field radius of the reference x*/
                    return !Location.isToDir(reference_Temp, pnt, Location.getDirection(dir_Temp))
                    && !Utils.isBetweenExclusive(reference_Temp.x, pnt.x,
                                                    Global.field.getRadius());
                }
            };
        }
        players.removeIf(clearNonDirectionalPlayers_TempPred);
    }
    
    /**
     * Tests whether or not the given location is eligible: true when the direction test is off, when the test location is not
     * in the given direction of the param location, or when it is aligned with the ball
     */
    public static boolean eligiblityTest(boolean dirTest, PlayerPoint paramLocation, PlayerPoint testLocation, DirID dirGoal, PlayerPoint playerAvgLocation){
        // The non short circuit | evaluates every operand; the result is true when dirTest is off,
        // or the test location is not toward dirGoal, or it is aligned with the ball.
        // playerAvgLocation is not read.
        return 
                (
                    !dirTest
                    |   (
                        !Location.isToDir(paramLocation, testLocation,
                                            Location.getDirection(dirGoal))
                        | CoverageArbiter.isAlignedWithBall(testLocation.x))
                );
    }
    

}
