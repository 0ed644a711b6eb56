package com.raltanix.assignment;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.FieldLines;
import com.raltanix.book.Des;
import com.raltanix.book.Descriptive;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.schematic.FlipHelpers;
import com.raltanix.targetKey.Target;
import com.raltanix.utils.Flipable;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * <html>
 * Describes a single path to a destination.
 * </html>
 *
 */
public class AssignmentPath
implements Serializable, Descriptive, Flipable
{
    /**
     * The private value is the one serialization uses; the public copy is a plain mutable static.
     */
    private static final long serialVersionUID = 1L;
    public static long serialVersionUID_Public = 1L;
    
    /**
     * Saved across serialization, while isFlipped is transient and starts false after a read.
     */
    private boolean savedFlipFlag;
    private transient boolean isFlipped; //not flipped
    private Conx terminal;
    private DirID side; //which side of the ball is the player on
    private String desc = "";
    private DirID targetDir; //the direction of the target ie upfield,downfield
    private Target target; //the target of the assignment
    //dynamic location
    private DirID dynamicDirection; //the direction from yards marker
    private Enum<?> dynamicLocation; //gap, lineOfScrimmage, firstDownMarker, etc...
    private transient PlayerPoint dynamicRefernceLocation; //the location of the object being references for dynamic location finding
    private transient float xDist;
    private transient float yDist;
    /**
     * Not transient, so it is saved, unlike the x and y snapshot distances.
     */
    private float losYDist;
    
    /**
     * Copy Constructor
     * 
     * @represents See Param description.
     * @param path The object being copied.
     * @invariant  N/A
     */
    public AssignmentPath(AssignmentPath path)
    {
        // The flip state is not copied.
        this.terminal = path.terminal;
        this.side = path.side;
        this.desc = path.desc;
        this.targetDir = path.targetDir;
        this.target = path.target;
        this.dynamicDirection = path.dynamicDirection;
        this.dynamicLocation = path.dynamicLocation;
        this.losYDist = path.losYDist;
        initTransients(); //Initalize ephemera
        this.xDist = path.xDist;
        this.yDist = path.yDist;
    }

    /**
     * Constructor for any assignment that does not have a target.
     *
     * @param assignmentSide   Which side of the ball this assignment path is.
     * @param location         The physical end point of this assignment path.
     */
    public AssignmentPath( DirID assignmentSide, Conx location )
    {
        this.terminal = location;
        this.side = assignmentSide;
        // Built with no target set, so the text ends with the terminal's reference location alone.
        this.desc = generateDescription(false);
        initTransients(); //Initalize ephemera
    }

    /**
     * Initializes the transient states for the class.
     */
    private void initTransients()
    {
        // NaN in both distances means no snapshot has been taken; getDynamicLocation checks for
        // this.
        dynamicRefernceLocation = new PlayerPoint();
        xDist = Float.NaN;
        yDist = Float.NaN;
    }
    
    // --- Targeting and terminals  ---
    
    /**
     * Retrieves where the Assignment Path ends.
     * 
     * @return
     */
    public Conx getTerminalLocation()
    {
        return this.terminal;
    }

    public void setTerminalLocation(Conx location)
    {
        this.terminal = location;
    }
    
    // --- Which side of ball is this assignment on ---
    
    public DirID getSide()
    {
        return this.side;
    }

    public void setSide(DirID d)
    {
        this.side = d;
    }
    
    /**
     * Sets the target of this assignment, and the direction you're following the target from.
     *
     * @param target target you're following
     * @param dir direction you're following from.
     */
    public void setTarget(Target target, DirID dir)
    {
        this.target = target;
        this.targetDir = dir;
    }
    
    /**
     * @returns Returns the target of this assignment
     */
    public Target getTarget()
    {
        return target;
    }
    
    /**
     * @returns Returns the direction used for building the target
     */
    public DirID getTargetDir()
    {
        return targetDir;
    }
    
    // --- Descriptive ---
    
    @Override
    public String getDescription()
    {
        return desc;
    }

    @Override
    public void setDescription( String desc )
    {
        this.desc = desc;
    }

    @Override
    public String generateDescription(boolean preFlip)
    {
        // Yards are scaled by 3 to feet and rounded, for example 1.4 yards gives 4 feet.
        int terminalX = Math.round( 3 * terminal.getXRefYards() );
        int terminalY = Math.round( 3 * terminal.getYRefYards() );

        String dirY         = dirVertDecider( terminalY );
        String dirX         = dirHorzDecider( terminalX );
        String assignmentXY = "";
        String xAssignment  = "";
        String yAssignment  = "";
        
        // With no reference location, no movement text is built and the text is just the target
        // part or the string "null".
        if ( terminal.getReferenceLocation() != null )
        {
            if ( terminalX != 0 )
            {
                xAssignment = "Go to " + Des.numToString( terminalX ) + " feet to the " + dirX + " of the ";
            }

            if ( terminalY != 0 )
            {
                yAssignment = "Go to " + Des.numToString( terminalY ) + " feet " + dirY + " the ";
            }

            // When both offsets are non-zero the combined phrase is used; otherwise the single-axis
            // phrase built above is used, or "Go to the " when both offsets are zero.
            if ( terminalX != 0 && terminalY != 0 )
            {
                assignmentXY = "Go to " + Des.numToString( terminalX ) + " feet to the " + dirX + " and " + Des.numToString( terminalY ) + " feet " + dirY + " the ";
            }

            else if ( terminalX != 0 )
            {
                assignmentXY = xAssignment;
            }

            else if ( terminalY != 0 )
            {
                assignmentXY = yAssignment;
            }

            else
            {
                assignmentXY = "Go to the ";
            }
        }
        //notSure where the target case goes so it is out together
        if ( target != null && targetDir != null )
        {
            // The target phrase is only appended when both the target and its direction are set.
            assignmentXY += targetDir.getDescription() + " " + target.getDescription() + " of the " + terminal.getReferenceLocation();
        }

        else
        {
            assignmentXY += terminal.getReferenceLocation();
        }

        return assignmentXY;
    }
    
    /**
     * <html>
     * Helper method for determening the "verticle" (y) direction of an assignment.
     * </html>
     * 
     * @represents See Param description.
     * @param terminalY The Y position in feet from the ball.
     * @return          "in front" or "behind" denoting how the player should
     *                  relativity move.
     * @invariant       N/A
     */
    private String dirVertDecider( int terminalY )
    {
        // The offset in feet from the reference is compared with zero, and the meaning of in front
        // or behind flips between defense and offense.
        float ballY = terminalY;

        if ( ballY < 0 && side.equals( DirID.Defense ) )
        {
            return "in front";
        }

        else if ( ballY > 0 && side.equals( DirID.Defense ) )
        {
            return "behind";
        }

        else if ( ballY > 0 && side.equals( DirID.Offense ) )
        {
            return "in front";
        }

        else if ( ballY < 0 && side.equals( DirID.Offense ) )
        {
            return "behind";
        }

        else
        {
            // Equal values, or a side that is neither offense nor defense, give an empty
            // direction.
            return "";
        }
    }
    
    /**
     * <html>
     * Helper method for determining the "horizontal" (x axis) of an assignment
     * </html>
     *
     * @represents See Param description.
     * @param terminalX  The x value of the terminal.
     * @return           "right" or "left" denoting how the player should be
     *                   relativity located.
     * @invariant        N/A
     */
    private String dirHorzDecider( int terminalX )
    {
        // Same comparison as the vertical check, using x; defense reads right and left the
        // opposite way from offense.
        float ballX = terminalX;

        if ( ballX < 0 && side.equals( DirID.Defense ) )
        {
            return "right";
        }

        else if ( ballX > 0 && side.equals( DirID.Defense ) )
        {
            return "left";
        }

        else if ( ballX > 0 && side.equals( DirID.Offense ) )
        {
            return "right";
        }

        else if ( ballX < 0 && side.equals( DirID.Offense ) )
        {
            return "left";
        }

        else
        {
            return "";
        }
    }
    
    // --- Accommodations for Mirror Feature  ---

    @Override
    public void flip()
    {
        // Both flags toggle together, but only savedFlipFlag survives serialization.
        FlipHelpers.flipHelper(this);
        isFlipped = !isFlipped;
        savedFlipFlag = !savedFlipFlag;
    }

    @Override
    public void setFlippedFlag(boolean flipped) 
    {
        FlipHelpers.setFlippedFlag(this, flipped);
        isFlipped = flipped;
    }

    @Override
    public boolean isflipped() {
        return isFlipped;
    }

     /**
     * Un-flips the assignment if it is in the flipped state.
     * @return 'true' if the assignment was unflipped by this call, 'false' if it
     * was already unflipped.
     */
    @Override
    public boolean unflip()
    {
        if ( isflipped() )
        {
            flip();
            return true;

        }

        else { return false; }
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException 
    {
        // The object is always written in its unflipped state, so what is stored does not depend
        // on the current mirror; the live object's flip state is restored afterwards.
        boolean wasFlipped = unflip();
        try
        {
            out.defaultWriteObject();
        }
        finally
        {
            if ( wasFlipped ) flip();
        }
    }
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException 
    {
        in.defaultReadObject();
        // Transient distances come back as NaN, so a fresh snapshot is needed after a read.
        initTransients(); //Initalize ephemera
    }
    
    // --- Implament  ----
    
    @Override
    public int hashCode()
    {
        // Includes savedFlipFlag and the saved fields but leaves out the transient ones.
        return (new HashCodeBuilder().append(savedFlipFlag)
                                     .append(terminal)
                                     .append(side)
                                     .append(desc)
                                     .append(targetDir)
                                     .append(target)
                                     .append(dynamicDirection)
                                     .append(dynamicLocation)
                                     .append(losYDist).toHashCode() );
    }

    @Override
    public boolean equals(Object obj)
    {
        // Returns false unless obj is an AssignmentPath; the other fields are compared by reflection
        // with transients left out.
        if ( ( obj instanceof AssignmentPath ) == false ) return false;
        else return EqualsBuilder.reflectionEquals(this, obj, false);
    }
    
    // --- Location methods ---
    
    /**
     * Returns the players current dynamic location (ie, it is not static from player to player, 
     * but based on the players position relative to the ball). This is helpful for locations players 
     * should be in relative to the ball, such as being in a specific gap, or relative to the ball depending
     * on if they are on offense or defense. But might not necessarily be a direct 'blocking' assignment which
     * requires direct player tracking, and building player based schemes
     * 
     * @param loc
     * @return
     */
    public PlayerPoint getDynamicLocation( PlayerPoint loc ) 
    {
        try
        {
            // The static terminal location is written into loc first, so every early return hands
            // back that point.
            terminal.getLocation( loc );
            
            //Stop trying to calculate if there isn't an actual location set
            if ( isDynamicLocationSet() == false )
            {
             // Return saved static location.
                return loc;
            }
            //If a field gap the calculate it.
            if ( dynamicLocation instanceof FID )
            {
                //Recalculate reference positions ( they could move while static ). 
                try
                {
                    // Reference positions are read again on each call because they can move before
                    // the snap.
                    Global.manager.getAlignmentController().getAlignment( getDynamicDirection(), (FID)getDynamicGap(), dynamicRefernceLocation );
                }
                // Return saved static location.
                catch (AlignmentDNEException e)
                {
                    // Used for tracking if a snapshot has been captured.
                    xDist = Float.NaN; 
                    // A missing alignment clears the snapshot so that a stale offset is never
                    // applied later.
                    yDist = Float.NaN; 
                    return loc;
                }
                
                // Don't capture a snapshot and thus get a build a arbitrary destination
                if ( Manager.isSnap() == false )
                {
                    // Before the snap, the offset from the reference is recorded on every call;
                    // after the snap that last offset is held.
                    xDist = loc.x - dynamicRefernceLocation.x;
                    yDist = loc.y - dynamicRefernceLocation.y;
                }
                
                // Return saved static location if no snapshot has been captured.
                else if ( Utils.isFinite(xDist) == false || Utils.isFinite(yDist) == false )
                {
                    return loc;  
                }
                
                
                // Return a delta location from the captured snapshop
                else
                {
                    // After the snap, the player keeps the saved offset from the moved reference,
                    // for example a reference at 10,20 with an offset of 3,-2 gives 13,18.
                    loc.set( dynamicRefernceLocation.x + xDist,  dynamicRefernceLocation.y + yDist );
                }
                
            }
            
            else if ( Utils.nonNull(dynamicLocation) && dynamicLocation instanceof FieldLines )
            {
                if ( Utils.equals(dynamicLocation, FieldLines.LOS) )
                {
                    // The line of scrimmage is the reference; any other FieldLines value uses the
                    // first down marker.
                    dynamicRefernceLocation.y =  Global.manager.yardMarker.getLOSY();
                }
                else
                {
                    dynamicRefernceLocation.y =  Global.manager.yardMarker.getFirstDownMarkerY();
                }
                
                if ( Utils.isFinite(getLosYDist()) == true )
                {
                    // Only y changes; x stays at the static terminal x.
                    loc.y = dynamicRefernceLocation.y - getLosYDist();
                }
            }

        }
        catch ( Exception e )
        {
            // Any failure is logged and the partly filled loc is returned rather than thrown.
            MentalRep.log(e);
        }

        return loc;
    }
    
    /**
     * Sets the dynamic (ie, building) location
     * 
     * @param dir the direction the player should move from the ball, either up, or downfield
     * @param location the location or gap relative to the ball they should move towards
     */
    public void setDynamicLocation( DirID dir, Enum<?> location )
    {
        dynamicDirection = dir;
        dynamicLocation = location;
    }
    
    public DirID getDynamicDirection()
    {
        return dynamicDirection;
    }
    
    public Enum<?> getDynamicGap()
    {
        return dynamicLocation;
    }
    
    public boolean isDynamicLocationSet()
    {
        // Both the direction and the location must be set before any dynamic placement is tried.
        return (Utils.nonNull(dynamicDirection) && Utils.nonNull(dynamicLocation));
    }
    
    public float getLosYDist()
    {
        return losYDist;
    }

    public void setLosYDist(float losYDist)
    {
        this.losYDist = losYDist;
    }
}
