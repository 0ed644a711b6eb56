package com.raltanix.assignment;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

public class AssignmentUtils
{
    /**
     * Scratch arrays shared by every caller; they are made lazily and reused, so concurrent calls
     * share the same contents.
     */
    public volatile static float[] followLocation_Array;
    public volatile static float[] getPastLeader_Array;
    
    /**
     * Get the location of the point the leader is now located be hind or in front of, depending
     * on what direction they are moving. The player will will stop follow the leader once the 
     * leader has not surpassed them, unless leader is moving down field. At which point the player
     * may continue to follow. 
     * 
     * @param leaderPlayer - the player designed as the leader the other should follow
     * @param myPlayer - the player actually needing to get the location
     * @param defaultLocaiton the location to return if something is wrong, or it is time to move on
     * @param resultVector the location in which to place the result
     */
    public static PlayerPoint getFollowLocation( ActivePlayer leaderPlayer, ActivePlayer myPlayer, PlayerPoint defaultLocaiton, PlayerPoint resultVector )
    {
        //If their is no leader, just return default
        if ( Utils.isNull(leaderPlayer)  )
        {
            // With no leader, the default is copied into resultVector.
            return resultVector.set( defaultLocaiton );
        }
        
        //Get data point
        if ( Utils.isNull(followLocation_Array) ) // init array if needed
        {
            followLocation_Array = new float[4]; 
        }
        
        // When no follow area is known, the result is one yard in front of the leader.
        if ( Utils.isNull( getFollowLocationMinMax( leaderPlayer, myPlayer, followLocation_Array ) ) )
        {
            //if error return 1 yard infront of default leader location
            leaderPlayer.getLocation( resultVector ).getXByXToPlayerYrd( 0, 1, resultVector );
            return resultVector;
        }
        // Indexes 0 and 1 hold the x bounds and 2 and 3 the y bounds, in the order
        // getFollowLocationMinMax writes them.
        float minX = followLocation_Array[0];
        float maxX = followLocation_Array[1];
        float minY = followLocation_Array[2];
        float maxY = followLocation_Array[3];

        
        //Figure out location
        
        //if the leader is still ahead somewhere, return defaultLocaiton
        if ( myPlayer.getX() != MathUtils.clamp( myPlayer.getX(), minX, maxX )  //moving to X
                     ||  myPlayer.getY() != MathUtils.clamp( myPlayer.getY(), minY, maxY ) ) // moving to Y
        {
            resultVector.set( defaultLocaiton );
        }
        
        //they have surpassed the player, start following them
        else
        {
            resultVector.x = MathUtils.clamp( defaultLocaiton.x, minX, maxX ); 
            resultVector.y = MathUtils.clamp( defaultLocaiton.y, minY, maxY );
        }
        
        return resultVector;
    }
    
    /**
     * Determine if the leader is past the player you wish to know about, depending on which direction the
     * leader is moving.
     * 
     * @param leaderPlayer the player that should be followed
     * @param myPlayer the player that is following 
     * @param default_isPassBy the value to return if it is not certain
     * @return true if myPlayer is outside the follow area of the leaderPlayer. Returns default_isPassBy if there is no leader or the area is unknown
     */
    public static boolean isPastLeader( ActivePlayer leaderPlayer, ActivePlayer myPlayer, boolean default_isPassBy )
    {
      //If their is no leader, just return default
        if ( Utils.isNull(leaderPlayer)  )
        {
            return default_isPassBy;
        }
        
        //Get data point
        if ( Utils.isNull(getPastLeader_Array) ) // init array if needed
        {
            getPastLeader_Array = new float[4]; 
        }
        
        if ( Utils.isNull( getFollowLocationMinMax( leaderPlayer, myPlayer, getPastLeader_Array ) ) )
        {
            return default_isPassBy;
        }
        float minX = getPastLeader_Array[0];
        float maxX = getPastLeader_Array[1];
        float minY = getPastLeader_Array[2];
        float maxY = getPastLeader_Array[3];
        
        
        // True when the player is outside the box on either axis.
        return ( ( Utils.isBetween( myPlayer.getX(), minX, maxX ) == false 
                    || Utils.isBetween( myPlayer.getY(), minY, maxY ) == false ) );
    }
    
    /**
     * Get the minimum and maximum locations of the area in which a player should follow a leader,
     * based on the direction the leader is moving.
     * 
     * @param leaderPlayer - the player designed as the leader the other should follow
     * @param myPlayer - the player actually needing to get the location
     * @param minA_maxB_domX_domYC_cityYD the array in which to place the result
     * @return returns the min(0), max(1), floor(2), and ceiling(3) of the locations leader should be following,
     *         or null if the direction the leader is moving is unknown
     */
    public static float[] getFollowLocationMinMax( ActivePlayer leaderPlayer, ActivePlayer myPlayer, float[] minA_maxB_domX_domYC_cityYD )
    {
        // All three arguments are required; a null leader is handled by the callers before they
        // get here.
        Utils.requireNonNull(leaderPlayer);
        Utils.requireNonNull(myPlayer);
        Utils.requireNonNull(minA_maxB_domX_domYC_cityYD);
        
        // The y ceiling is one yard, 3 feet, behind the leader, and the floor is a fixed large
        // negative value.
        float domYLocation = leaderPlayer.getY() - Global.field.getFootLength()*3;
        float cityYLocation =  - 1000;//just a big negative;
        DirID myBasedGoingDir = Global.manager.preSnapMng.getLocationMaster().whatDirectionAreTheyMoving( leaderPlayer ); // TODO: make a static method
        float minX = 0;
        float maxX = 0;

        if ( Utils.isNull(myBasedGoingDir) ) 
        {
            // An unknown direction gives null, which callers treat as the fallback case.
            return null;
        }

        else if ( myBasedGoingDir == DirID.Right )
        {
            minX = leaderPlayer.getX() - Global.field.getFootLength()*3; // just get 1 yard to the left of the game player
            maxX = Global.field.getFootLength()*3; //Gets 1 yard 
        }
        else // ave Left
        {
            minX = Global.field.getFeildWidth() - Global.field.getFootLength()*3;
            maxX = leaderPlayer.getX() + Global.field.getFootLength()*3;
        }
        
        // The values are written swapped, so slot 0 gets maxX and slot 1 gets minX; readers treat
        // slot 0 as the minimum.
        minA_maxB_domX_domYC_cityYD[0] = maxX;
        minA_maxB_domX_domYC_cityYD[1] = minX;
        minA_maxB_domX_domYC_cityYD[2] = cityYLocation;
        minA_maxB_domX_domYC_cityYD[3] = domYLocation;
        return minA_maxB_domX_domYC_cityYD;
    }
    
    
    /**
     * Get the closest offensive player that is either not pulling, or is a puller in contact.
     * 
     * @param player
     * @return
     */
    public static ActivePlayer getClosestPuller(ActivePlayer player)
    {
        
        // The filter accepts players whose assignment is not a pull, and pullers only when they
        // are in contact.
        return player.getClosestMan(DirID.Offense, new Predicate2<ActivePlayer>() 
        {
            @Override
            public boolean test(ActivePlayer check)
            {
                if (AssignmentUtils.isPullingAssignment(check.getAssignmentUsed()) == false
                        || AssignmentUtils.isPullContact(check) )
                {
                    return true;
                }
                return false; 
            }
        }, false);
    }
    
    /**
     * Check if the given player is in the contact boundary of a puller
     * 
     * @param player
     * @return
     */
    public static boolean isPullContact(ActivePlayer player)
    {
        if ( Global.manager.postSnapMng.getContactMonitor().isContact(player.getPosition(), player.getOppositeSide()) )
        {
            // Contact is counted only when at least one contact position is not excluded by the
            // scheme settings.
            ArrayList2<Loc> contacts = Global.manager.postSnapMng.getContactMonitor().getContact(player.getPosition(), new ArrayList2<Loc>());                
            for ( Loc pos : contacts)
            {
                if ( player.getAssignmentUsed().getScheme().getSchemeSettings().isExcluded(pos) == false )
                {
                    return true;
                }
            }
        }
        
        return false;
    }

    public static boolean isPullingAssignment(Assignment assignment)
    {
        // Run assignments are checked by run type and Blocking by its pull flag; any other
        // assignment is not a pull.
        if ( assignment instanceof Run )
        {
            return Utils.equals(((Run)assignment).getRunType(), Run.RunType.PULL);
        }
        if ( assignment instanceof Blocking )
        {
            return Blocking.class.cast(assignment).isPull();
        }
        
        return false;
    }
}
