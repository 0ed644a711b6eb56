/*
 * Sorts the offense's players into formation zones before the snap: an offensive-line box, a
 * receiver box on each side of it, and a backfield box behind it. The boxes are rebuilt from the
 * snapper's spot. Each player is typed OL, WR or B by the box holding their spot. If that retyping
 * turns anyone new into OL, the line box is widened to the outermost OL and the cycle repeats. The
 * same boxes then answer zone, region and obstruction queries and filter receiver and back lists.
 * The FormationManager lock guards the shared lists, and copies frozen at the snap keep region
 * answers stable afterwards.
 */
package com.raltanix.controller;

import com.badlogic.gdx.graphics.Color;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Type;
import com.raltanix.converter.GenPos;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.BallPoint;
import com.raltanix.field.Field;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.ConcurrentRectFloat;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.global.MoveListener;
import com.raltanix.graphics.AssignmentShapeRenderer;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.ShapeDrawer;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.PlayDiagram;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.player.Player;
import com.raltanix.scenarioView.FieldRegion;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.LowestX;
import com.raltanix.utils.TSR;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import org.apache.commons.lang3.ArrayUtils;

public class FormationController_O implements MoveListener, FormationController, Runnable 
{
    /**
     * Static, so one count is shared by every instance; it limits how many times setOLBox chains
     * into reconstituteBoxes in a row.
     */
    private static int recesiveBoxSettingCount = 0;
    public volatile boolean hasChange;
    private TSR<Integer> status = new TSR(0);
    /**
     * Offensive players currently typed OL, sorted by lowlow; refilled on each update and read
     * through getOLine under the read lock.
     */
    private ArrayList2<Player> oLineList = new ArrayList2<>();
    public final static ReentrantLock lock = new ReentrantLock();
    private Field field;
    private BallPoint ball;
    private ArrayList2<Player> setOLBox_tempList = new ArrayList2<>();
    /**
     * Extra downward shift applied to the OL box's bottom edge, beyond the three field radii below
     * the line of scrimmage.
     */
    private double olineYOffset = 20;
    /**
     * Horizontal margin added outside the leftmost and rightmost line positions when sizing the OL
     * box; public and mutable, so a change affects every later box build.
     */
    public static float OLINE_BUFFER_DISTANCE = 7.5f;
    /**
     * Live boxes, rebuilt on each pre-snap update; the receiver and backfield boxes are derived
     * from ol's edges, so ol must be set first.
     */
    private ConcurrentRectFloat ol;
    private ConcurrentRectFloat wrR;
    private ConcurrentRectFloat wrL;
    private ConcurrentRectFloat bf;
    /**
     * Copies of the live boxes taken only before the snap, so getRegion keeps answering from the
     * last pre-snap layout once the snap has happened.
     */
    private ConcurrentRectFloat ps_ol;
    private ConcurrentRectFloat ps_wrR;
    private ConcurrentRectFloat ps_wrL;
    private ConcurrentRectFloat ps_bf;
    /**
     * Depth of fifteen yards, used to push the lower edge of the receiver and backfield boxes
     * below zero so deep players still fall inside them.
     */
    private final float minY;
    /**
     * Line positions used for the last OL box's left and right edges; both start at C and become
     * null when there are no offensive players.
     */
    private TSR<Loc> right;
    private TSR<Loc> left;
    /**
     * Last OL box extent published at the end of update, so getMinBoxX and getMaxBoxX read a
     * settled value rather than a box mid-rebuild.
     */
    private TSR<Float> minBoxX;
    private TSR<Float> maxBoxX;
    
    private LowestX boxReconstitutionComparitor = new LowestX();
    /**
     * Scratch points reused on every call; their contents are overwritten each time, so callers
     * must not keep references to them.
     */
    private PlayerPoint updatePlayerTypesPlayPt = new PlayerPoint();
    private PlayerPoint emptyPlayerPoint = new PlayerPoint();
    private PlayerPoint updateBoxHelp1 = new PlayerPoint();
    private PlayerPoint splitPlayerPoint = new PlayerPoint();
    long time = 0L;
    LowestX lowlow = new LowestX();
    
    public FormationController_O()
    {
        field = Global.field;
        ball = Global.ball;
        // Registers with the ball so ball movement calls actionPerformed, which retypes players
        // against the current boxes.
        ball.addListener(this);
        ol = new ConcurrentRectFloat();
        wrR = new ConcurrentRectFloat();
        wrL = new ConcurrentRectFloat();
        bf = new ConcurrentRectFloat();
        ps_ol = new ConcurrentRectFloat();
        ps_wrR = new ConcurrentRectFloat();
        ps_wrL = new ConcurrentRectFloat();
        ps_bf = new ConcurrentRectFloat();
        // Example: a yard length of 10 gives minY = 150, so the side and backfield boxes reach
        // down to y = -150.
        minY =  Global.field.getYardLength() * 15f;
        right = new TSR(Loc.C);
        left = new TSR(Loc.C);
        minBoxX = new TSR();
        maxBoxX = new TSR();
       
    }
    
    /**
     * Adds a drawer that reads the live boxes on every frame, so the overlay follows each rebuild:
     * OL in blue, both receiver boxes in red, backfield in orange, all half transparent.
     */
    public void debugBoxes(){
        MentalRep.addShapeDrawer(new ShapeDrawer() 
        {
            @Override
            public void draw(AssignmentShapeRenderer renderer) 
            {
                Helper.drawZoneSquare(renderer, new PlayerPoint(ol.x,ol.y), ol.getHeight(),ol.getWidth(), Color.BLUE.r, Color.BLUE.g, Color.BLUE.b, .5f);
                Helper.drawZoneSquare(renderer, new PlayerPoint(wrR.x,wrR.y), wrR.getHeight(),wrR.getWidth(), Color.RED.r, Color.RED.g, Color.RED.b, .5f);
                Helper.drawZoneSquare(renderer, new PlayerPoint(wrL.x,wrL.y), wrL.getHeight(),wrL.getWidth(), Color.RED.r, Color.RED.g, Color.RED.b, .5f);
                Helper.drawZoneSquare(renderer, new PlayerPoint(bf.x,bf.y), bf.getHeight(),bf.getWidth(), Color.ORANGE.r, Color.ORANGE.g, Color.ORANGE.b, .5f);
            }
        });
    }
    
    @Override
    public void run() 
    {
        MentalRep.context.test();
        System.out.println("Formation Controller Offense: " + this.getSide() + " Thread Running");
        
        // Runs until the global run flag clears; while the mental representation is inactive the
        // loop spins without updating.
        while(Global.RUN.get())
        {
            if(MentalRep.IS_ACTIVE.get())
            {
                // Any of the four checked exceptions is logged and the loop carries on, so one bad
                // update does not end the thread.
                try
                {
                    update();
                }
                catch (DoesNotExistException ex)
                {
                    MentalRep.log(Level.SEVERE, "An exception was thrown",  ex);
                }
                catch (YardOutOfBoundsException ex)
                {
                   MentalRep.log(Level.SEVERE, "An exception was thrown",  ex);
                }
                catch (PlayerOutOfBoundsException ex)
                {
                    MentalRep.log(Level.SEVERE, "An exception was thrown",  ex);
                }
                catch (AlignmentDNEException ex)
                {
                    MentalRep.log(Level.SEVERE, "An exception was thrown",  ex);
                }
            }
        }
        
        System.out.println("Formation Controller: " + this.getSide() + " Thread Terminated");
    }
    
    @Override
    public void update() 
    {
        FormationManager.writeLock.lock();
        try
        {
            // Boxes and types change only before the snap and before the snap sequence starts;
            // after that everything stays as last computed.
            if(!Manager.isSnap() && !Global.ball.isSnapSequenceStarted())
            {
                updateBoxes();
                // The OL list is read after updateBoxes, because the box rebuild is what assigns
                // the types the list filters on.
                getTypeListHelper(Type.OL, oLineList,lowlow);
                updatePlayerTypes();
                // The nested calls take the write lock again while this method already holds it,
                // so the same thread acquires it more than once.
                minBoxX.set(ol.getMinX());
                maxBoxX.set(ol.getMaxX());
            }
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
    }

    /**
     * Appends to the caller's list without clearing it, so entries already in retlst stay ahead of
     * the OL players.
     */
    public ArrayList2<Player> getOLine(ArrayList2<Player> retlst) 
    {
        FormationManager.readLock.lock();
        try
        {
            retlst.addAll(oLineList);
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
        return retlst;
    }
  
    //<editor-fold defaultstate="collapsed" desc="Player Locations">
    private ArrayList2<ActivePlayer> tempList_getTypeListHelper = new ArrayList2<>();
    /**
     * Clears retlst, refills it with the offense's post-snap players whose type equals the
     * requested type, and sorts it only when a comparator is given.
     */
    private ArrayList2<Player> getTypeListHelper(Type type, ArrayList2<Player> retlst, Comparator<? super Player> comparator) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException
    {
        FormationManager.writeLock.lock();
        try
        {
            retlst.clear();
            tempList_getTypeListHelper.clear();
            Global.manager.postSnapMng.getPlayers(getSide(), tempList_getTypeListHelper);
            
            for(int i = 0; i < tempList_getTypeListHelper.size(); i++)
            {
                Player player = tempList_getTypeListHelper.get(i);
                if(player.getType() == type) retlst.add(player);
            }
            if(comparator != null) retlst.simpleSort(comparator);
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
     
        return retlst;
    }
        
    private final ArrayList2<Alignment> tempList_updatePlayerTypes = new ArrayList2<>();
    /**
     * Retypes every offensive alignment and mirrors the type onto its active player. It returns
     * true only when at least one player became OL who was not OL before; setOLBox uses that to
     * decide whether to widen the line box.
     */
    @Override
    public boolean updatePlayerTypes() throws DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException
    {
        FormationManager.writeLock.lock();
        try
        {
            tempList_updatePlayerTypes.clear();
            Global.manager.getOffense().getPlayersList(tempList_updatePlayerTypes);
            boolean change = false;
            for(int i = 0; i < tempList_updatePlayerTypes.size(); i++)
            {
                Alignment aligned = tempList_updatePlayerTypes.get(i);
                Type set = null;
                Type ref = aligned.getType();

                // The snap receiver of the highest-ranked offensive play is forced to B whatever
                // box they stand in.
                if(Utils.equals(aligned.getPosition().getSide(), DirID.Offense))
                {
                    PlayDiagram scenario = Global.manager.getScenarioManager().getHighestPlay(DirID.Offense);
                    if(Utils.nonNull(scenario) && Utils.equals(scenario.getSnapReceiver(), aligned.getPosition())) set = Type.B;
                }


                // A player outside every box keeps the type they already had; straight after
                // updateBoxes that type is null.
                if(Utils.isNull(set))
                {
                    try
                    {
                        set = getType(aligned.getLocation(updatePlayerTypesPlayPt));
                    }
                    catch (PlayerOutOfBoundsException ex)
                    {
                        set = aligned.getType();
                    }
                }


                // Only a move into OL counts as a change; a player leaving OL or switching between
                // WR and B does not trigger a re-fit.
                if(Utils.notEquals(set, ref) && Utils.equals(set,Type.OL)) change = true;

                aligned.setType(set);
                
                // toActivePlayer may return null, in which case only the alignment is updated.
                ActivePlayer actPlayer = aligned.toActivePlayer();
                if(Utils.nonNull(actPlayer)) actPlayer.setType(set);
            }
            
            return change;
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
    }
    
    @Override
    public Type getType(PlayerPoint playerPoint) throws PlayerOutOfBoundsException
    {
        return setType(playerPoint);
    }
    
    /**
     * Before the snap a point is allowed only inside one of the four boxes; after the snap
     * anything within the field bounds is allowed.
     */
    @Override
    public boolean isAllowed(PlayerPoint playerPoint)
    {
         if(!Manager.isSnap() && 
                (wrL.contains(playerPoint.x, playerPoint.y) || 
                wrR.contains(playerPoint.x, playerPoint.y) ||
                bf.contains(playerPoint.x, playerPoint.y) ||
                ol.contains(playerPoint.x, playerPoint.y))) return true;
        else if(Manager.isSnap() && Global.field.getBounds().contains(playerPoint.x, playerPoint.y)) return true;
        
        return false;
    }
    
    protected Loc getWidestOLR()
    {
        return right.get();
    }
    
    protected Loc getWidestOLL()
    {
        return left.get();
    }

    private Type setType(PlayerPoint player) throws PlayerOutOfBoundsException 
    {
        return getType(player.x, player.y);
    }

    /**
     * Receiver boxes are tested first, then backfield, then line. Where boxes touch, a point on
     * the shared edge therefore takes the earlier type.
     */
    @Override
    public Type getType(float x, float y) throws PlayerOutOfBoundsException
    {
        if(wrL.contains(x, y)  || wrR.contains(x, y)) return Type.WR;
        else if(bf.contains(x, y)) return Type.B; 
        else if(ol.contains(x, y)) return Type.OL; 
        else if(!Manager.isSnap())
        {
            // Only thrown before the snap; after the snap a point outside all boxes yields null
            // instead.
            throw new PlayerOutOfBoundsException("The player's location is outside of the formations bounds. The Player's Y is at: " + y + " the maximum allowed Y is: " + ol.getMaxY());
        }
        
        return null;
    }// </editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Box Placement">
    @Override
    public void updateBoxes() throws DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException 
    {
        Loc rt = Loc.RT;
        Loc lt = Loc.LT;
        // Every offensive type is cleared first, so the rebuild starts from no OL at all and
        // updatePlayerTypes reports each new line player as a change.
        FormationManager.writeLock.lock();
        try
        {
            tempList_upDateBoxes.clear();
            Global.manager.getOffense().getPlayersList(tempList_upDateBoxes);

            for(int i = 0; i < tempList_upDateBoxes.size(); i++)
            {
                Alignment align = tempList_upDateBoxes.get(i);
                align.setType(null);
                
                if(align.toActivePlayer() != null)
                {
                   align.toActivePlayer().setType(null);
                }
            }
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
        
        // With no offensive players the OL box collapses to a zero-size box at the ball.
        if(tempList_upDateBoxes.isEmpty())
        {
            this.setBoxes(null, null);
        } 
        else
        {
            // Both edges start at the snapper; the retyping in setOLBox then widens the box to the
            // outermost players typed OL.
            Loc snapper = Global.manager.getScenarioManager().getSnappper();
            this.setBoxes(snapper, snapper);
        }
    }
    
    private final ArrayList2<Alignment> tempList_upDateBoxes = new ArrayList2<>();
    /**
     * Builds the OL box first, then the three boxes that depend on its edges, and finally copies
     * them for region lookups.
     */
    protected void setBoxes(Loc widestLeft, Loc widestRight) throws DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException
    {
        setOLBox(widestLeft, widestRight);
        setWRBoxLeft();
        setWRBoxRight();
        setBackFieldBox();
        updatePreSnapBoxes();
    }
    
    /**
     * After the snap this returns at once, so the copies keep the last pre-snap layout.
     */
    private void updatePreSnapBoxes()
    {
        if(Manager.isSnap()) return;
        
        ps_bf.setRect(bf);
        ps_ol.setRect(ol);
        ps_wrL.setRect(wrL);
        ps_wrR.setRect(wrR);
    }
    
    public float getOLBoxMaxX()
    {
        return ol.getMaxX();
    }
    
    public float getOLBoxMinX()
    {
        return ol.getMinX();
    }
    
    /**
     * Copies the live box into the caller's rectangle rather than handing out the shared instance.
     */
    public Rectangle2D.Float getOLBox(Rectangle2D.Float retval)
    {
        return (Rectangle2D.Float)retval.setRect(ol);
    }
    
    public Rectangle2D.Float getWRRBox(Rectangle2D.Float retval)
    {
        return (Rectangle2D.Float)retval.setRect(wrR);
    }
    
    public Rectangle2D.Float getWRLBox(Rectangle2D.Float retval)
    {
        return (Rectangle2D.Float)retval.setRect(wrL);
    }
    
    @Override
    public Rectangle2D.Float getBFBox(Rectangle2D.Float retval)
    {
        return (Rectangle2D.Float)retval.setRect(bf);
    }

    @Override
    public Rectangle2D.Float getFrontBox(Rectangle2D.Float retval) 
    {
        return getOLBox(retval);
    }

    @Override
    public Rectangle2D.Float getSideRBox(Rectangle2D.Float retval) 
    {
        return getWRRBox(retval);
    }

    @Override
    public Rectangle2D.Float getSideLBox(Rectangle2D.Float retval) 
    {
        return getWRLBox(retval);
    }

    /**
     * Edges are stored before the null check, so getWidestOLL and getWidestOLR report null when
     * the box has been collapsed.
     */
    private void setOLBox(Loc lt, Loc rt) throws DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException
    {
        left.set(lt);
        right.set(rt);
        if(Utils.nonNull(rt) && Utils.nonNull(lt))
        {
            // The line box spans from the left position shifted 7.5 outward to the right position
            // shifted 7.5 outward. For example, edges at x = 50 and 70 give roughly 42.5 to 77.5,
            // depending on the foot offset.
            float minX = Location.dictLocation(lt, 0 , emptyPlayerPoint).getXByXToPlayerFoot(-OLINE_BUFFER_DISTANCE,0,splitPlayerPoint).getX();
            float maxX = Location.dictLocation(rt, 0, emptyPlayerPoint).getXByXToPlayerFoot(OLINE_BUFFER_DISTANCE,0,splitPlayerPoint).getX();

            // Example: LOS 100, ball semi-major 5, field radius 10 gives yTop 105 and yBot 75. The
            // box starts at y = 75 - 20 = 55 and is 30 high, covering 55 to 85.
            double yTop = ball.getLOSOffenseY() + ball.getBallSemiMajor();
            double yBot = yTop - field.getRadius() * 3;
            ol.setRect(minX, yBot-olineYOffset, maxX - minX, field.getRadius() * 3);
        }
        else
        {
            // With no edge positions the box is a point at the ball, so the side and backfield
            // boxes end at the ball's x.
            ol.setRect(Global.ball.getX(), Global.ball.getY(), 0, 0);
        }
        
        setWRBoxLeft();
        setWRBoxRight();
        setBackFieldBox();
        // Side and backfield boxes are rebuilt before retyping, so types reflect the new line box.
        boolean failure = updatePlayerTypes();

        // Re-fit the boxes around the line when a player became OL, at most 10 times in a row
        if(!failure  || recesiveBoxSettingCount >= 10)
        {
            recesiveBoxSettingCount = 0;
        }
        else
        {
            // The chain runs setOLBox, reconstituteBoxes, setBoxes and back to setOLBox. The
            // counter climbs on each pass and resets to zero once it reaches 10 or no new OL
            // appears.
            recesiveBoxSettingCount++;
            this.reconstituteBoxes(left.get(), right.get());
        }
        
    }
    
    /**
     * Retypes players, then takes the lowest-x and highest-x OL players as the new left and right
     * edges and rebuilds every box from them.
     */
    private void reconstituteBoxes(Loc wrReplace, Loc ltReplace)
    {
        setOLBox_tempList.clear();
        updatePlayerTypes();
        
        getTypeListHelper(Type.OL, setOLBox_tempList, this.boxReconstitutionComparitor); 
        if(!setOLBox_tempList.isEmpty())
        {
            // The list is sorted again with the same lowest-x comparator, so index 0 is the
            // leftmost line player and the last index the rightmost.
            setOLBox_tempList.sort(boxReconstitutionComparitor);
            ltReplace = setOLBox_tempList.get(0).getPosition();
            wrReplace = setOLBox_tempList.get(setOLBox_tempList.size()-1).getPosition();
        }
        
        this.setBoxes(ltReplace, wrReplace);
    }
    
    
    /**
     * Covers from the left sideline at x = 0 to the line box's left edge, from -minY up to the
     * line box's top. Example: ol x 40 to 80, top 85, minY 150 gives (0, -150, 40, 235).
     */
    private void setWRBoxLeft()
    {
        wrL.setRect(0, -minY ,ol.getMinX() , ol.getMaxY() + minY);
    }
    
    /**
     * Mirror of the left box, from the line box's right edge out to the full field width.
     */
    private void setWRBoxRight()
    {
        wrR.setRect(ol.getMaxX(), -minY ,field.getFeildWidth() - ol.getMaxX() , ol.getMaxY() + minY);
    }
    
    /**
     * Sits directly under the line box, between its edges, from -minY up to its bottom. Example:
     * ol x 40 to 80, bottom 55, minY 150 gives (40, -150, 40, 205).
     */
    private void setBackFieldBox()
    {
         bf.setRect(ol.getMinX(), -minY, ol.getMaxX() - ol.getMinX(), ol.getMinY() + minY);
    }

    @Override
    public void actionPerformed(float x, float y) throws DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException 
    {
        this.actionPerformedHelper(x, y);
    }
      
    private final ArrayList2<Alignment> tempList_actionPerformedHelper = new ArrayList2<>();
    /**
     * The ball coordinates are not used; every ball move just retypes players against the boxes as
     * they stand.
     */
    protected void actionPerformedHelper(float x, float y) throws DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException
    {
        FormationManager.writeLock.lock();
        try
        {
            tempList_actionPerformedHelper.clear();
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
        
        updatePlayerTypes();
    }// </editor-fold>

    /**
     * The left box starts at x = 0 and the right box ends at the field width, so the summed widths
     * equal the field width. Example: 40 + 40 + (field width - 80). The height is taken from the
     * left receiver box.
     */
    @Override
    public Rectangle2D.Float getFullBox() 
    {
        return new Rectangle2D.Float(0,0,wrL.getWidth() +ol.getWidth() + wrR.getWidth(),wrL.getHeight());
    }

    /**
     * Uses the pre-snap copies, testing backfield, then line, then left and right fields; null
     * means the point is in none of them.
     */
    @Override
    public FieldRegion getRegion(float x, float y) 
    {
        if(ps_bf.contains(x, y)) return FieldRegion.O_BACKER_BOX;
        else if(ps_ol.contains(x, y)) return FieldRegion.OL_BOX;
        else if(ps_wrL.contains(x, y)) return FieldRegion.O_LEFT_FIELD;
        else if(ps_wrR.contains(x, y)) return FieldRegion.O_RIGHT_FIELD;
        return null;
    }
    
    @Override
    public boolean hasChange() 
    {
        return false;
    }
    
    /**
     * Prefills a list with the given number of empty rectangles.
     */
    public static ArrayList2<Rectangle2D.Float> createRecList(int size)
    {
        ArrayList2<Rectangle2D.Float> list = new ArrayList2<>(size);
        for(int i = 0; i < size; i++)
        {
           list.add(new Rectangle2D.Float()); 
        }
        
        return list;
    }

    private final ArrayList2<ActivePlayer> tempList_getObsticals = new ArrayList2<>();
    /**
     * Appends the alignment bounds of each aligned post-snap offensive player whose position is
     * not in exclude. The cast to T is unchecked, so the list must accept plain Rectangle2D.Float
     * values.
     */
    @Override
    public <T extends Rectangle2D.Float> ArrayList2<T> getObsticals(ArrayList2<T> list, Loc... exclude) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException 
    {
        FormationManager.writeLock.lock();
        try
        {
            tempList_getObsticals.clear();
            Global.manager.postSnapMng.getPlayers(getSide(), tempList_getObsticals);
            for(int x = 0; x < tempList_getObsticals.size();x++)
            {
                ActivePlayer active = tempList_getObsticals.get(x);
                if(active.isAligned() && !ArrayUtils.contains(exclude, active.getPosition()))
                {
                   Rectangle2D.Float rec = (Rectangle2D.Float)active.getAlignment().getBounds(new Rectangle2D.Float());
                   list.add((T)rec); 
                }
            }
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
        
        return list;
    }
    
    private boolean isPlayer(Loc play, Loc... compare)
    {
        for(Loc c : compare)
        {
            if(play.equals(c)) return true;
        }
        
        return false;
    }

    @Override
    public DirID getSide() 
    {
        return DirID.Offense;
    }

    /**
     * Returns the first offensive alignment, in list order, whose bounds hold the point, or null
     * when none do.
     */
    @Override
    public Loc positionAtPoint(PlayerPoint player) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException 
    {
        FormationManager.writeLock.lock();
        try
        {
            tempList_positionAtPoint.clear();
            for(Alignment ali : Global.manager.getOffense().getPlayersList(tempList_positionAtPoint))
            {
                Rectangle2D.Float rec = (Rectangle2D.Float)ali.getBounds(new Rectangle2D.Float());

                if(rec.contains(player.x, player.y)) return ali.getPosition();
            }
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
        
        return null;
    }
    
    private final ArrayList2<Alignment> tempList_positionAtPoint = new ArrayList2<>();
    /**
     * When usePlayerSet is false the caller's holder is replaced by a fresh list of personnel, so
     * the returned list must be used rather than the argument.
     */
    public ArrayList2<Player> getWRs(boolean usePlayerSet, DirID dir, boolean includeOTs, boolean includeBF, boolean near_far, ArrayList2<Player> holder) throws DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException, IOException
    {
        if(usePlayerSet)
        {
            holder  = Global.manager.getPlayers(DirID.Offense, holder);
        }
        else
        {
            holder = new ArrayList2<>(Global.manager.getPersonnel(DirID.Offense).values());
        }
        
        Iterator<Player> itr = holder.iterator();
        while(itr.hasNext())
        {
            // A player is dropped if in the line box without includeOTs, or in the backfield box
            // without includeBF. A player is also dropped if not on the dir side of the ball's
            // center, or if not eligible.
            Player play = itr.next();

            PlayerPoint loc = play.getLocation(new PlayerPoint());
           
            if(!includeOTs && ol.contains(loc.x,  loc.y))
            {
                itr.remove();
            }
            else if(!includeBF && bf.contains(loc.x, loc.y))
            {
                itr.remove();
            }
            else if(!Location.isToDir(Global.ball.getCenter(new PlayerPoint()), loc,Location.getDirection(dir)))
            {
                itr.remove();
            }
            else if(!play.isEligible()) itr.remove();
            
        }

        FormationManager.writeLock.lock();
        try
        {
            // The sorter is a shared field whose order flag is set per call, so setting and
            // sorting stay together under the write lock.
            distanceSort_getWRs.setOrderedCloseToFar(near_far);
            holder.simpleSort(distanceSort_getWRs);
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
        
        return holder;
    }
    
    private DistanceSorter distanceSort_getWRs = new DistanceSorter(Loc.Ball, true, true,true);
    /**
     * Unlike getWRs, the personnel branch appends to the caller's holder, so anything already
     * there is filtered and returned along with the personnel.
     */
    public ArrayList2<Player> getBacks(boolean from_ps, boolean excludeQB, boolean near_far, ArrayList2<Player> holder) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException, IOException
    {
        if(from_ps)
        {
            holder = Global.manager.getPlayers(DirID.Offense, holder);
        }
        else
        {
            for(Player player : Global.manager.getPersonnel(DirID.Offense).values())
            {
                holder.add(player);
            }
        }
        
        Iterator<Player> itr = holder.iterator();
        while(itr.hasNext())
        {
            Player play = itr.next();
            PlayerPoint loc = play.getLocation(new PlayerPoint());
            // Only players inside the live backfield box survive; excludeQB also drops those whose
            // general position is QB.
            if(!bf.contains(loc.x, loc.y))
            {
                itr.remove();
            }
            else if(excludeQB && play.getPosition().getGenPos().equals(GenPos.QB))
            {
                itr.remove();
            }
        }
        
        FormationManager.writeLock.lock();
        try
        {
            this.getBackSorter.setOrderedCloseToFar(near_far);
            holder.simpleSort(this.getBackSorter);
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
        
        return holder;
    }
    private DistanceSorter getBackSorter = new DistanceSorter(Loc.Ball, true, true,true);

    @Override
    public int getStatus() 
    {
        return status.get();
    }

    @Override
    public void setStatus(int status) 
    {
        this.status.set(status);
    }

   
    private final ArrayList2<Shape> tempList_isObstructed = new ArrayList2<>();
    /**
     * Builds the obstacle rectangles of the unexcluded aligned players and reports whether any of
     * them contains the point.
     */
    @Override
    public boolean isObstructed(PlayerPoint point, Loc... exclude) 
    {
        FormationManager.writeLock.lock();
        try
        {
            // Cleared before each use, so rectangles from an earlier call never count as
            // obstacles.
            tempObsticalList.clear();
            for(Shape shape : getObsticals(tempObsticalList , exclude))
            {
                if(shape.contains((double)point.x,(double) point.y)) return true;
            }
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
        
        return false;
    }
    
    private final ArrayList2<Rectangle2D.Float> tempObsticalList = createRecList(11);

    @Override
    public float getMinBoxX() 
    {
        return minBoxX.get();
    }

    @Override
    public float getMaxBoxX()
    {
        return maxBoxX.get();
    }

    public String getName()
    {
        return null;
    }
}
