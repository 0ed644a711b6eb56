package com.raltanix.assignment;

import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.field.BallPoint;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.pilot.SteeringUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.utils.Utils;

/**
 * Geometry helpers for blockers cutting off a defender.
 */
public class BlockUtils
{
    

    /**
     * <html>
     * Determines if the player is in a good cutoff spot. <br>
     * This is determined by the difference of distance between the attackers 
     * current location and the location of where the defender is and where he is going.<br>
     * If the difference in distance between the two is too far away then you must lead ball carrier.  
     * However if the difference is small enough then you can get in front of him to slow him down. 
     * </html>
     *
     * @param manX the x position of the blocker
     * @param manY the y position of the blocker
     * @param targetX where the player is currently going
     * @param targetY where the player is currently going
     * @param defenderX the x position of the defensive player 
     * @param defenseY the y position of the defensive player
     * @return true if the player is in a position to cut off a player
     */
   public static boolean isInCuttOffPosition(float manX, float manY, float targetX, float targetY, float defenderX, float defenseY)
    {
    	BallPoint ball = Global.ball;
        // Distance from the blocker to the line running from the defender to the ball.
        float defenderXDist = SteeringUtils.distanceFromPointToLine( manX, manY, defenderX, defenseY, ball.getX(), ball.getY() );
        //keeps the players from running and cutting of the ball carriers if they are at least 2 yards in front of player
        // if the player is the man he was blocking and not the ball carrier than just cutt him off as they are currently running. 
        if ( Location.isFurther( manX, manY, targetX, targetY, 2) == false || defenderXDist < (Global.field.getFootLength()*2) ) 
        {
            return true;
        }
        
        return false;
       
    }

    /**
     * <html>
     * This method returns the cutoff of a defender.
     * </html>
     *
     * @represents See Param description.
     * @param player          The player that is cutting everyone off.
     * @param defenderLoc     The position of the defender that gets cutoff
     * @param cuttOffTarget   The location in which to place the result.
     */
    public static PlayerPoint getCuttOffTarget(Player player, Loc defenderLoc, PlayerPoint cuttOffTarget)
    {
        BallPoint ball = Global.ball;
        ActivePlayer defender = Global.manager.postSnapMng.getPlayer(defenderLoc);
        
        // When the defender is not found, cuttOffTarget is returned unchanged.
        if ( Utils.nonNull(defender) )
        {
            // The cutoff uses the player's radius plus 3 yards as clearance.
            SteeringUtils.getCuttoffPosition(ball.getX(), ball.getY(), defender.getX(), defender.getY(), 
                                                                                                        player.getX(), player.getY(), Global.field.getRadius() + Global.field.getYardLength()*3, cuttOffTarget);
            if (BlockUtils.isInCuttOffPosition( player.getX(), player.getY(), cuttOffTarget.x, cuttOffTarget.y, defender.getX(), defender.getY()) )
            {
                // When already in position, the target moves to where the defender-to-ball line
                // crosses the horizontal line through the player.
                SteeringUtils.findIntersection(ball.getX(), ball.getY(), defender.getX(), defender.getY(), 
                                            player.getX()+Global.field.MAXDISTANCE, player.getY(), player.getX()-Global.field.MAXDISTANCE, player.getY(), cuttOffTarget);
            }
        }
        
        return cuttOffTarget;
    }
}
