/*
 * Works out a defender's gap target from one or two stored gap Locs, with an optional free-hitter
 * override. With one Loc, getTarget writes that gap's position; with two, it takes whichever gap
 * lies further toward the offense's play direction. Then, for a free hitter whom Location.isToDir
 * places toward the play direction from the ball, the target moves to the ball carrier's path or
 * the ball. Only isDualGap and isFreeHitter are serialized and compared; responsibilities, scratch
 * points and the description builder are transient and rebuilt empty by readObject.
 */
package com.raltanix.assignment;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.book.Descriptive;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DynamicGapTargetingInfo implements Serializable, Descriptive
{

    //Variables
    private static final long serialVersionUID = -6418632667478560344L;

    private boolean isDualGap;
    private boolean isFreeHitter;
    private transient StringBuilder descriptionBuilder;

    /**
     * Transient, so a deserialized instance has no responsibilities and getTarget returns pos
     * unchanged until a setter runs again.
     */
    private transient List<Loc> responsibilities;
    /**
     * Scratch points for getClosestToPlayDirection, so comparing the two gaps allocates nothing.
     */
    private transient PlayerPoint TEMP1, TEMP2;

    private transient DynamicTargetingDrawer drawer;

    //Constructors
    public DynamicGapTargetingInfo()
    {
        setupTransients();
    }

    //Descriptive Interface Methods
    @Override
    public String getDescription()
    {
        return generateDescription(true);
    }

    @Override
    public String generateDescription(boolean convertTokens)
    {
        // Reused builder is cleared on each call; with zero or more than two responsibilities only
        // the free-hitter sentence is produced, or an empty string. convertTokens is ignored.
        descriptionBuilder.setLength(0);

        try
        {
            if(responsibilities.size() ==1)
            {
                descriptionBuilder.append("Target the ");
                descriptionBuilder.append(responsibilities.get(0).getSimpleName());
                descriptionBuilder.append(".");
            }
            else if(responsibilities.size() ==2)
            {
                //Gap to a Direction
                descriptionBuilder.append("Target the ");
                descriptionBuilder.append(responsibilities.get(0).getSimpleName());
                descriptionBuilder.append(" or the ");
                descriptionBuilder.append(responsibilities.get(1).getSimpleName());
                descriptionBuilder.append(" depending on the offensive play direction.");
            }

            if(isFreeHitter)
            {
                descriptionBuilder.append(" You are a free hitter if the offensive play is to your alignment side.");
            }

        }
        catch(Exception ex)
        {
            MentalRep.log(ex);
        }

        return descriptionBuilder.toString();
    }

    @Override
    public void setDescription(String description)
    {

    }

    //Class Control Methods
    private void setupTransients()
    {
        this.responsibilities = new ArrayList2<>();
        TEMP1 = new PlayerPoint();
        TEMP2 = new PlayerPoint();
        descriptionBuilder = new StringBuilder();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();

        setupTransients();
    }

    @Override
    public int hashCode()
    {
        // Hashes only the two flags, matching equals, so instances with different responsibilities
        // still compare equal.
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(isDualGap);
        hcb.append(isFreeHitter);
        return hcb.build();
    }

    @Override
    public boolean equals(Object object)
    {
        if(!(object instanceof DynamicGapTargetingInfo))
        {
            return false;
        }
        return Utils.equals(this.isDualGap, DynamicGapTargetingInfo.class.cast(object).isDualGap)
                && Utils.equals(this.isFreeHitter, DynamicGapTargetingInfo.class.cast(object).isFreeHitter);
    }
    
    public boolean isDualGap()
    {
        return isDualGap;
    }
    
    public void setDualGap(boolean isDualGap)
    {
        this.isDualGap = isDualGap;
    }
    
    public boolean isFreeHitter()
    {
        return isFreeHitter;
    }

    public void setFreeHitter(boolean isFreeHitter)
    {
        this.isFreeHitter = isFreeHitter;
    }

    public <T extends Collection<Loc>> T getResponsiblities(T collection)
    {
        collection.addAll(responsibilities);
        return collection;
    }

    /**
     * Two Locs make getTarget choose by play direction; one Loc makes it target that gap directly.
     */
    public void setResponsiblities(Loc resp1, Loc resp2)
    {
        this.responsibilities.clear();
        this.responsibilities.add(resp1);
        this.responsibilities.add(resp2);
    }

    public void setResponsiblities(Loc loc)
    {
        responsibilities.clear();
        responsibilities.add(loc);
    }

    /**
     * Writes the point to be targeted into pos.
     *
     * @return pos
     */
    public PlayerPoint getTarget(ActivePlayer activePlayer, PlayerPoint pos)
    {
        try
        {
            // An empty list returns pos untouched and also skips the free-hitter override.
            if(this.responsibilities.isEmpty())
                return pos;
            else if(this.responsibilities.size() == 1)//Gap to Loc
                safeGetGapLocation(this.responsibilities.get(0), pos);
            else//Gap to a Direction
                getClosestToPlayDirection(pos);

            setFreeHitter(activePlayer, pos);

            return pos;
        }
        catch(Exception ex)
        {
            // On failure pos is returned as it stands, which may hold a partly written gap
            // position.
            MentalRep.log(ex);
            return pos;
        }
    }
    
    private PlayerPoint setFreeHitter(ActivePlayer defender, PlayerPoint targetPos)
    {
        if(!isFreeHitter)
            return targetPos;
        
        DirID offensiveDir = Global.manager.getDefence().getFC().getOffensivePlayDirection();
        
        // The override applies only when the offense's play direction points from the ball's x
        // toward the defender's presnap x, as Location.isToDir decides.
        if(Location.isToDir(Global.ball.getPSX(), defender.getPreSnapX(), Location.getDirection(offensiveDir)))
        {
            if(Utils.nonNull(Global.ball.getHolder()))
            {
                ActivePlayer ballCarrier = Global.manager.postSnapMng.getPlayer(Global.ball.getHolder());

                if(Utils.nonNull(ballCarrier))
                {
                    // x is set to the carrier's x, then getNextLocation receives targetPos with a
                    // one-foot distance; what it writes is decided there.
                    targetPos.x = ballCarrier.getX();
                    Global.manager.postSnapMng.getLocationMaster().getNextLocation(ballCarrier, Global.field.getFootLength(), targetPos);
                }
                else
                    Global.ball.getLocation(targetPos);
            }
            else
                Global.ball.getLocation(targetPos);
        }
        
        return targetPos;
    }

    /**
     * If the gap does not exist in the current alignment, it retries with the end-OL gap on the
     * Loc's side: Right gives REndOL, any other direction LEndOL. The retry is not caught, so a
     * second AlignmentDNEException propagates.
     */
    public static PlayerPoint safeGetGapLocation(Loc loc, PlayerPoint pos)
    {
        try
        {
            return Global.manager.getAlignmentController().getGap(loc, pos);
        }
        catch(AlignmentDNEException ex)
        {
            loc = Utils.equals(loc.getDirection(), DirID.Right) ? Loc.REndOL : Loc.LEndOL;
            return Global.manager.getAlignmentController().getGap(loc, pos);
        }
    }

    /**
     * Picks the responsibility gap furthest toward the offensive play direction.
     *
     * @param pos
     * @return pos
     */
    private PlayerPoint getClosestToPlayDirection(PlayerPoint pos)
    {
        if(responsibilities.size() < 2)
            throw new IllegalStateException("There are " + responsibilities.size() + " responsibilities set. There must be 2.");

        DirID playDir = Global.manager.getDefence().getFC().getOffensivePlayDirection();
        PlayerPoint pOne = safeGetGapLocation(this.responsibilities.get(0), this.TEMP1);
        PlayerPoint pTwo = safeGetGapLocation(this.responsibilities.get(1), this.TEMP2);

        // Example: pOne.x = 10 and pTwo.x = 14 picks pTwo for a Right play and pOne otherwise.
        // With equal x, either branch picks pTwo.
        if(Location.isSameDirection(playDir, DirID.Right))
        {
            return pOne.x > pTwo.x
                    ? pos.set(pOne) : pos.set(pTwo);
        }
        else
        {
            return pOne.x < pTwo.x
                    ? pos.set(pOne) : pos.set(pTwo);
        }
    }

    public DynamicTargetingDrawer getDynamicTargetingDrawer()
    {
        // Created lazily and transient, so after deserialization a new drawer is built on the next
        // call.
        if(Utils.isNull(drawer))
            this.drawer = new DynamicTargetingDrawer(this);

        return drawer;

    }
}
