package com.raltanix.assignment;

import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.player.ActivePlayer;
import com.raltanix.utils.Utils;

/**
 * <html>
 * A collection of useful methods for assignment generation and control.
 * </html>
 *
 */
public class AssingmentUtils
{
    /** The y location of the bottom endzone. FIXME: Move to field */
    private static float BOTTOM_ENDZONE = -Global.field.getYardLength() * 15;
    /** The y location of the top endzone. FIXME: Move to field */
    private static float TOP_ENDZONE = Global.field.getYardLength()*100 + Global.field.getYardLength() * 15;
    /** The boundary of the left side of the field. */
    private static float LEFT_BOUNDARY = Global.field.getRadius();
    /** The absolute boundary of the right side of the field. */
    private static float RIGHT_BOUNDARY = Global.field.getFeildWidth() - Global.field.getRadius();

    /**
     * <html>
     * Ensures that the given location is kept in the bounds of the feild.
     * </html>
     *
     * @represents See Param description.
     * @param playerPoint the point in which to make sure the player is within
     *                    field bounds.
     * @return The saved point if it is within bounds, a corrected point if it
     *         were out of bounds, and null is the param were null.
     * @invariant N/A
     */
    public static PlayerPoint keepInFieldBounds( PlayerPoint playerPoint )
    {
        // Null input gives null; otherwise the same point is changed in place and returned.
        if ( Utils.isNull(playerPoint) ) return null;

        // The y clamps use the current x so that clamping one axis does not bring back a value
        // already clamped on the other.
        double playerY = playerPoint.getY();

        //compensate for left goal post
        if ( playerPoint.x < LEFT_BOUNDARY )
        {
            playerPoint.setLocation( LEFT_BOUNDARY, playerY );
        }

        //compensate for right
        if ( playerPoint.x > RIGHT_BOUNDARY )
        {
            playerPoint.setLocation( RIGHT_BOUNDARY, playerY );
            
        }

        //compensate for bottom
        if ( playerPoint.y < BOTTOM_ENDZONE )
        {
            playerPoint.setLocation( playerPoint.getX(), BOTTOM_ENDZONE );
        }

        //compensate for top
        if ( playerPoint.y > TOP_ENDZONE )
        {
            playerPoint.setLocation( playerPoint.getX(), TOP_ENDZONE );
        }

        return playerPoint;
    }

    /**
     * <html>
     * Helper method for determening if the point is within the feilds
     * geometric bounds.
     * </html>
     *
     * @represents See Param description.
     * @param destination The point we're testing.
     * @return True if it is in bounds, false if not.
     * @invariant N/A
     */
    public static boolean isInBounds( PlayerPoint destination )
    {
        // Uses the same bounds as keepInFieldBounds; points on the boundary count as in bounds.
        if ( destination.x < LEFT_BOUNDARY )
        {
            return false;
        }

        else if ( destination.x > RIGHT_BOUNDARY )
        {
            return false;
        }

        else if ( destination.y < BOTTOM_ENDZONE )
        {
            return false;
        }

        else if ( destination.y > TOP_ENDZONE )
        {
            return false;
        }

        return true;
    }
    
    
    public static PlayerPoint getTouchDownLocation( ActivePlayer runner, PlayerPoint resultVector)
    {
        // Always aims at the top end zone line at the runner's current x.
        resultVector.set( runner.getX(), TOP_ENDZONE);
        return resultVector;
    }

}
