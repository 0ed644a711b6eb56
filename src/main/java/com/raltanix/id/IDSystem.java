package com.raltanix.id;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Type;
import com.raltanix.book.Des;
import com.raltanix.controller.FormationController_D;
import com.raltanix.controller.FormationController_O;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.ioUtils.DefaultStructureLevel;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.Play;
import com.raltanix.player.Player;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.preSnap.Formation;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.SchemeSettings;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.UUID;
import java.util.logging.Level;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class IDSystem extends IOObject implements Serializable {

    private static final long serialVersionUID = 1L;
    public static long serialVersionUID_Public = 1L;
    private static final int MIN_LEFT = 0;
    private static final int MAX_RIGHT = 1;
    private static final int CENTER = 2;
    private boolean considerExcluded = true;
	protected transient Player point; // rename to be single
	private transient DistanceSorter segmentSorter;
	private transient ArrayList2<Player> tempMiddleIDList;
	protected transient Schematic<PlaybookInfo> workingScheme;
    private transient long updateTime = 0L;
    // reusable temporaries to avoid allocations during updates
    private transient Rectangle2D.Float isContained_TempRect = new Rectangle2D.Float();
    private transient ArrayList2<Player> updateSystem_TempList = new ArrayList2<>();
    private transient DistanceSorter boxIDSort = new DistanceSorter(Loc.Ball, true, true, false);
    private transient PlayerPoint boxID_TempPP1 = new PlayerPoint();
    private transient PlayerPoint boxID_TempPP2 = new PlayerPoint();
    private transient ArrayList2<Player> boxID_TempList = new ArrayList2<>();
    private transient DistanceSorter boxIDFinderSort = new DistanceSorter(Loc.Ball, true, true, false);
    private transient ArrayList2<Player> boxIDFinder_TempList = new ArrayList2<>();
    private transient Rectangle2D.Float getBoxX_TempRect1 = new Rectangle2D.Float();
    private transient Rectangle2D.Float getBoxX_TempRect2 = new Rectangle2D.Float();
    private transient Rectangle2D.Float getBoxX_TempRect3 = new Rectangle2D.Float();
    private transient Rectangle2D.Float getBoxX_TempRect4 = new Rectangle2D.Float();
    private transient Rectangle2D.Float getBoxX_TempRect5 = new Rectangle2D.Float();
    private transient DistanceSorter positionalIDSorter1 = new DistanceSorter(Loc.Ball, true, true, false);
    private transient DistanceSorter positionalIDSorter2 = new DistanceSorter(Loc.Ball, true, true, false);
    private transient ArrayList2<Player> positionalID_TempList = new ArrayList2<>();
    private transient PlayerPoint positionalID_TempPP = new PlayerPoint();
    private transient Rectangle2D.Float unlockNextSection_TempRect = new Rectangle2D.Float();
    private transient DistanceSorter findIntialPointRedundancySorter = new DistanceSorter(Loc.Ball, true, true, false);
    private transient ArrayList2<Player> findIntialPointRedundancy_TempList = new ArrayList2<>();
    private transient PlayerPoint findIntialPointRedundancy_TempPP = new PlayerPoint();
    private transient PlayerPoint segment_Tmp1 = new PlayerPoint();
    private transient PlayerPoint segment_Tmp2 = new PlayerPoint();
    private transient Rectangle2D.Float isBackfieldAllowed_TempRect = new Rectangle2D.Float();
    private transient PlayerPoint findActualPoint_Temp1 = new PlayerPoint();
    private transient PlayerPoint findActualPoint_Temp2 = new PlayerPoint();
    private transient PlayerPoint findActualPoint_Temp3 = new PlayerPoint();
    private transient PlayerPoint findIntialPoint_Temp1 = new PlayerPoint();
    private transient PlayerPoint findIntialPoint_Temp2 = new PlayerPoint();
    private transient PlayerPoint findIntialPoint_Temp3 = new PlayerPoint();
    private transient PlayerPoint cleanList_Temp = new PlayerPoint();
    /**
     * The origin of the {@code IDSystem}
     */
    private TemplatePlayer origin;
    /**
     * The horizontal index of the point; its absolute value is the zero based
     * position of the point, a negative value flips the direction.
     */
    private int horzInd;
    /**
     * The type of ID Scheme it is
     */
    private IDType type;
    /**
     * Denotes if it is a {@code LineBox}
     */
    private boolean lineBoxIntial;
    private boolean lineBox;
    /**
     * Denotes if it is a {@code BackFieldBox} {@code BFBox}
     */
    private boolean bfBoxIntial;
    private boolean bfBox;
    /**
     * Denotes if it is a {@code Linebacker Box}
     */
    private boolean lbBoxIntial;
    private boolean lbBox;
    /**
     * Denotes if it is a {@code Right Field Box}
     */
    private boolean rtBoxIntial;
    private boolean rtBox;
    /**
     * Denotes if it is a {@code Left Field Box}
     */
    private boolean ltBoxIntial;
    private boolean ltBox;
    /**
     * Denotes if it is a {@code Secondary Box}
     */
    private boolean sndryBoxIntial;
    private boolean sndryBox;
    /**
     * Denotes which dir ID it is for
     */
    private DirID Side;
    private DirID evenDecider;
    protected transient ArrayList2<Player> right;
    protected transient ArrayList2<Player> left;
    /**
     * An optional field for taking a description
     */
    private String description;
    /**
     * The directional boolean, true when {@code horzInd} is not negative and
     * false otherwise.
     */
    private boolean dir;
    private CountSystem coutSys; // note: this should be a class file

    /**
     * The field initializers have already run at this point. setAs then overwrites the
     * non-transient ones with movingID's values, and the count system is rebuilt for this copy.
     */
    public IDSystem(IDSystem idSystem) {
        setAs(this, idSystem);
        this.copyIOObjectParams(idSystem);
        try {
            this.coutSys = new CountSystem(this);
            coutSys.setRestrictions(this.lineBox, this.lbBox, this.bfBox, sndryBox, ltBox, rtBox);
        } catch (CountSystemGenException ex) {
            MentalRep.log(Level.SEVERE, "An exception was thrown", ex);
        }
        save(IOTag.RECOV);
    }

    public IDSystem(String dirID, TemplatePlayer origin, IDType type, int horzInd, boolean line, boolean backField, boolean left, boolean right) {
        super.setHumanName(dirID);
        this.origin = origin;
        this.horzInd = horzInd;
        this.type = type;
        this.lineBoxIntial = line;
        this.lineBox = this.lineBoxIntial;
        this.bfBoxIntial = backField;
        this.bfBox = this.bfBoxIntial;
        this.lbBoxIntial = false;
        this.lbBox = this.lbBoxIntial;
        this.rtBoxIntial = right;
        this.rtBox = this.rtBoxIntial;
        this.ltBoxIntial = left;
        this.ltBox = this.ltBoxIntial;
        this.sndryBoxIntial = false;
        this.sndryBox = this.sndryBoxIntial;
        this.Side = DirID.Defense;
        this.evenDecider = DirID.D_BS;
        this.right = new ArrayList2<>();
        this.left = new ArrayList2<>();
        this.description = "";
        // dir mirrors the sign of horzInd. Zero counts as the positive direction.
        if (horzInd >= 0) {
            this.dir = true;
        } else {
            this.dir = false;
        }
        // State is saved once before the count system is built and again after, so the recovery
        // save also holds the count system.
        super.save(IOTag.RECOV);
        try {
            this.coutSys = new CountSystem(this);
            coutSys.setRestrictions(this.lineBox, this.lbBox, this.bfBox, sndryBox, ltBox, rtBox);
        } catch (CountSystemGenException ex) {
            MentalRep.log(Level.SEVERE, "An exception was thrown", ex);
        }
        super.save(IOTag.RECOV);
    }

    public IDSystem(String dirID, TemplatePlayer origin, IDType type, int horzInd, boolean line, boolean lb,
            boolean secondary, boolean left, boolean right) {
        super.setHumanName(dirID);
        this.origin = origin;
        this.horzInd = horzInd;
        this.type = type;
        this.lineBoxIntial = line;
        this.lineBox = this.lineBoxIntial;
        this.bfBoxIntial = false;
        this.bfBox = this.bfBoxIntial;
        this.lbBoxIntial = lb;
        this.lbBox = this.lbBoxIntial;
        this.rtBoxIntial = right;
        this.rtBox = this.rtBoxIntial;
        this.ltBoxIntial = left;
        this.ltBox = this.ltBoxIntial;
        this.sndryBoxIntial = secondary;
        this.sndryBox = this.sndryBoxIntial;
        this.Side = DirID.Offense;
        this.evenDecider = DirID.O_BS;
        this.right = new ArrayList2<>();
        this.left = new ArrayList2<>();
        this.description = "";
        if (horzInd >= 0) {
            this.dir = true;
        } else {
            this.dir = false;
        }
        super.save(IOTag.RECOV);
        try {
            this.coutSys = new CountSystem(this);
            coutSys.setRestrictions(this.lineBox, this.lbBox, this.bfBox, sndryBox, ltBox, rtBox);
        } catch (CountSystemGenException ex) {
            MentalRep.log(Level.SEVERE, "An exception was thrown", ex);
        }
        super.save(IOTag.RECOV);
    }

    public void setAs(IDSystem idToUpdate, IDSystem movingID) {
        // This copies every non-final, non-transient field declared in this class by reflection.
        // The lists, sorters and temps are transient, so idToUpdate keeps its own rather than
        // sharing movingID's.
        for (Field field : movingID.getClass().getDeclaredFields()) {
            try {
                if (!Modifier.isFinal(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {//so final and transient fields are skipped
                    field.set(idToUpdate, field.get(movingID));
                }
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                MentalRep.log(Level.SEVERE, "An exception was thrown", ex);
            }
        }
        idToUpdate.copyIOObjectParams(movingID);
        idToUpdate.setHumanName(movingID.getHumanName());
        idToUpdate.setVersionID(movingID.getVersionID());
    }

    /**
     * Update the id system first;
     *
     * @throws NullPointerException
     * @throws DoesNotExistException
     * @throws YardOutOfBoundsException
     * @throws AlignmentDNEException
     * @throws IDDNEException
     * @throws CountSystemGenException
     * @throws com.raltanix.exception.PlayerOutOfBoundsException
     */
	public void updateSystem() throws NullPointerException, DoesNotExistException, YardOutOfBoundsException,
			AlignmentDNEException, IDDNEException, CountSystemGenException, PlayerOutOfBoundsException {
        // The whole update runs under the formation write lock. boxID, boxIDFinder and
        // findIntialPointRedundancy take the same write lock again while it is held here, so this
        // depends on the lock being reentrant.
        FormationManager.writeLock.lock();
		try {
			// Updates happen only while the snap time is under 500 and the manager reports that an
			// update is due since updateTime. Otherwise the previous point and left/right lists
			// stay as they are.
			if (Manager.getSnapTime() < 500 && Manager.isTimeUpdate(updateTime)) {
				if (Utils.nonNull(this.getWorkingScheme())) {
					// Each pass resets the working box flags to their initial values.
					// unlockNextSection can switch boxes on during a positional search, and
					// without this reset an unlocked box would keep widening the search on every
					// later update.
					this.lineBox = this.lineBoxIntial;
					this.bfBox = this.bfBoxIntial;
					this.lbBox = this.lbBoxIntial;
					this.rtBox = this.rtBoxIntial;
					this.ltBox = this.ltBoxIntial;
					this.sndryBox = this.sndryBoxIntial;

					this.updateSystem_TempList.clear();
					// The candidates are the opposite side's players after the scheme exclusions.
					// cleanList then drops anyone outside the enabled boxes and anyone excluded by
					// the play.
					ArrayList2<Player> playersInBounds = cleanList(getPlayers(updateSystem_TempList));
					if (Utils.equals(type, IDType.MIDDLE_ID)) {

						middleID(playersInBounds);

					} else if (this.type.equals(IDType.BS_POS_ID) || this.type.equals(IDType.PS_POS_ID)) {

						positionalID(playersInBounds);

					} else {

						boxID(playersInBounds);

					}

					coutSys.update();
					updateTime = Global.clock.getTime();
				}
			}
		} finally {
			FormationManager.writeLock.unlock();
		}
	}

    /**
     * Return a point in terms of the box style ID
     *
     * @param playersInBounds
     * @throws YardOutOfBoundsException
     * @throws DoesNotExistException
     * @throws AlignmentDNEException
     * @throws IDDNEException
     * @throws java.lang.NullPointerException
     * @throws com.raltanix.exception.PlayerOutOfBoundsException
     */
    private void boxID(ArrayList2<Player> playersInBounds) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, IDDNEException, NullPointerException, PlayerOutOfBoundsException { // NOTE: Look into using the Predicate Lambda function with ArrayList2 to collect it.

		// The seed position depends on getDirBox. For Left it takes the field's left bound x with
		// the y from the MIN_LEFT box, for Right the right bound x with the MAX_RIGHT box y, and
		// otherwise the averaged center of the enabled boxes. boxID_TempPP1 is reused: Java
		// evaluates arguments left to right, so the bound's x is read before getBoxX overwrites
		// that same point.
		point = boxIDFinder(0, getDirBox().equals(DirID.Left) ? boxID_TempPP2.set(Global.field.getLeftBound(0.0f, boxID_TempPP1).x, getBoxX(MIN_LEFT, boxID_TempPP1).y)// gets left most x val
				: getDirBox().equals(DirID.Right) ? boxID_TempPP2.set(Global.field.getRightBound(0.0f, boxID_TempPP1).x, getBoxX(MAX_RIGHT, boxID_TempPP1).y)// gets right most x val
						: boxID_TempPP2.set(getBoxX(CENTER, boxID_TempPP1)), playersInBounds);
        // making sure that a point is set internally
        if (point == null) {
            throw new IDDNEException("The ID System: " + super.getHumanName() + " cannot find a Point");
        }
        this.boxID_TempList.clear();
        ArrayList2<Player> tempPointsInRegion = getPlayers(this.boxID_TempList);
        FormationManager.writeLock.lock();
        try {
            this.boxIDSort.setTarget(point.getPosition());
            Collections.sort(tempPointsInRegion, this.boxIDSort);
        } finally {
            FormationManager.writeLock.unlock();
        }
		segment(tempPointsInRegion); // segments by using the point provided
    }

	private Player boxIDFinder(int index, PlayerPoint position, ArrayList2<Player> playersInBounds)
			throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException,
			PlayerOutOfBoundsException {
		Player tempPoint = null;
		// This bounds the recursion. Once index passes MAX_RIGHT + 3, which is 4, the search gives
		// up, so at most five calls are made (index 0 through 4).
		if (index > MAX_RIGHT + 3) {
			return null;
		}
		int timesIncremented = 0;
		FormationManager.writeLock.lock();
		try {
			// Candidates are ordered by distance from the seed position, so horzInd counts outward
			// from the box edge or center.
			Collections.sort(playersInBounds, this.boxIDFinderSort.setup(position, true, true, false));
		} finally {
			FormationManager.writeLock.unlock();
		}
		int playersSize = playersInBounds.size();
		for (int i = 0; i < playersSize; i++) {
			Player curPoint = playersInBounds.get(i);
			// && binds tighter than ||, so this reads (A && B) || (C && D && E && F). When the
			// lineman check applies, OL and DL players cannot become the point. When it does not
			// apply, the player at count horzInd is taken whatever their type.
			if (!noFattiesCheck(index) && (timesIncremented == Math.abs(horzInd))
					|| noFattiesCheck(index) && (Utils.notEquals(curPoint.getType(), Type.DL))
					&& (Utils.notEquals(curPoint.getType(), Type.OL))
					&& (timesIncremented == Math.abs(horzInd))) {
				tempPoint = curPoint;
				break;
			} else {
	            // While the lineman check applies, players standing in line positions are passed
	            // over without counting toward horzInd. Otherwise every player passed counts.
	            if (noFattiesCheck(index)&& checkLine(curPoint) == false) {
	                timesIncremented++;
	            }   else if (noFattiesCheck(index)==false) {
                    timesIncremented++;
                }
			}
		}
		boxIDFinder_TempList.clear();
        if (tempPoint == null) {
            // The retry uses a fresh list from getPlayers, which is not box-filtered by cleanList,
            // with index + 1, so from index 2 (CENTER) on the lineman check no longer applies.
            return boxIDFinder(index + 1, position, getPlayers(boxIDFinder_TempList));
        } else {
            return tempPoint;
        }
    }


    /**
     * The check is always off when the line box was enabled initially. Otherwise it is on only for
     * index 0 (MIN_LEFT) and 1 (MAX_RIGHT), and off for CENTER and above.
     */
    private boolean noFattiesCheck(int index) {
        if (this.lineBoxIntial == true) {
            return false;
        }
        return ((index <= MAX_RIGHT));
    }
    

    /**
     *
     * @param index 0, 1, or 2 -> min Left, max Right, & Center respectively
     * @param defaultValPP
     * @return
     */
    private PlayerPoint getBoxX(int index, PlayerPoint defaultValPP) { // grabs the correct Box X Coordiantes
        FormationController_O offenseFC = Global.manager.getOffense().getFC();
        FormationController_D defenseFC = Global.manager.getDefence().getFC();

        if (index == MIN_LEFT) {// minLeft

            // The min is taken over the enabled boxes, starting from Float.MAX_VALUE so the first
            // enabled box always wins the comparison.
            float minLeft = Float.MAX_VALUE;
            if (this.Side.equals(DirID.Defense)) {
                if (this.lineBox) {
                    minLeft = Math.min(minLeft, offenseFC.getFrontBox(getBoxX_TempRect1).getMinX());
                    defaultValPP.setLocation(minLeft, offenseFC.getFrontBox(getBoxX_TempRect2).getCenterY());
                }
                if (this.bfBox) {
                    minLeft = Math.min(minLeft, offenseFC.getBFBox(getBoxX_TempRect1).getMinX());
                    defaultValPP.setLocation(minLeft, offenseFC.getBFBox(getBoxX_TempRect2).getCenterY());
                }
                if (this.rtBox) {
                    minLeft = Math.min(minLeft, offenseFC.getWRRBox(getBoxX_TempRect1).getMinX());
                    defaultValPP.setLocation(minLeft, offenseFC.getWRRBox(getBoxX_TempRect2).getCenterY());
                }
                if (this.ltBox) {
                    minLeft = Math.min(minLeft, offenseFC.getWRLBox(getBoxX_TempRect1).getMinX());
                    defaultValPP.setLocation(minLeft, offenseFC.getWRLBox(getBoxX_TempRect2).getCenterY());
                }
                // When no box is enabled, the back field box's min x and center y are returned
                // for MIN_LEFT on this side.
                if (minLeft == Float.MAX_VALUE) {
                    defaultValPP.setLocation((offenseFC.getBFBox(getBoxX_TempRect1).getMinX()), offenseFC.getBFBox(getBoxX_TempRect2).getCenterY());
                }
            } else {//id system is for defense

                if (this.lineBox) {
                    minLeft = Math.min(minLeft, defenseFC.getFrontBox(getBoxX_TempRect1).getMinX());
                    defaultValPP.setLocation(minLeft, defenseFC.getFrontBox(getBoxX_TempRect2).getCenterY());
                }
                if (this.sndryBox) {
                    minLeft = Math.min(minLeft, defenseFC.getSecondaryBox(getBoxX_TempRect1).getMinX());
                    defaultValPP.setLocation(minLeft, defenseFC.getSecondaryBox(getBoxX_TempRect2).getCenterY());
                }
                if (this.lbBox) {
                    minLeft = Math.min(minLeft, defenseFC.getBFBox(getBoxX_TempRect1).getMinX());
                    defaultValPP.setLocation(minLeft, defenseFC.getBFBox(getBoxX_TempRect2).getCenterY());
                }
                if (this.rtBox) {
                    minLeft = Math.min(minLeft, defenseFC.getSideRBox(getBoxX_TempRect1).getMinX());
                    defaultValPP.setLocation(minLeft, defenseFC.getSideRBox(getBoxX_TempRect2).getCenterY());
                }
                if (this.ltBox) {
                    minLeft = Math.min(minLeft, defenseFC.getSideLBox(getBoxX_TempRect1).getMinX());
                    defaultValPP.setLocation(minLeft, defenseFC.getSideLBox(getBoxX_TempRect2).getCenterY());
                }

                // As on the other side, when no box is enabled the back field box's min x and
                // center y are returned for MIN_LEFT.
                if (minLeft == Float.MAX_VALUE) {
                    defaultValPP.setLocation(defenseFC.getBFBox(getBoxX_TempRect1).getMinX(), defenseFC.getBFBox(getBoxX_TempRect2).getCenterY());
                }
            }
        } else if (index == MAX_RIGHT) {
            float maxRight = -Float.MAX_VALUE;
            if (this.Side.equals(DirID.Defense)) {
                if (this.lineBox) {
                    maxRight = Math.max(maxRight, offenseFC.getFrontBox(getBoxX_TempRect1).getMaxX());
                    defaultValPP.setLocation(maxRight, offenseFC.getFrontBox(getBoxX_TempRect2).getCenterY());
                }
                if (this.bfBox) {
                    maxRight = Math.max(maxRight, offenseFC.getBFBox(getBoxX_TempRect1).getMaxX());
                    defaultValPP.setLocation(maxRight, offenseFC.getBFBox(getBoxX_TempRect2).getCenterY());
                }
                if (this.rtBox) {
                    maxRight = Math.max(maxRight, offenseFC.getWRRBox(getBoxX_TempRect1).getMaxX());
                    defaultValPP.setLocation(maxRight, offenseFC.getWRRBox(getBoxX_TempRect2).getCenterY());
                }
                if (this.ltBox) {
                    maxRight = Math.max(maxRight, offenseFC.getWRLBox(getBoxX_TempRect1).getMaxX());
                    defaultValPP.setLocation(maxRight, offenseFC.getWRLBox(getBoxX_TempRect2).getCenterY());
                }
                // When no box is enabled, the MAX_RIGHT result is the back field box's max x
                // and center y.
                if (maxRight == -Float.MAX_VALUE) {
                    defaultValPP.setLocation((offenseFC.getBFBox(getBoxX_TempRect1).getMaxX()), offenseFC.getBFBox(getBoxX_TempRect2).getCenterY());
                }
            } else {//id system is for defense

                if (this.lineBox) {
                    maxRight = Math.max(maxRight, defenseFC.getFrontBox(getBoxX_TempRect1).getMaxX());
                    defaultValPP.setLocation(maxRight, defenseFC.getFrontBox(getBoxX_TempRect2).getCenterY());
                }
                if (this.sndryBox) {
                    maxRight = Math.max(maxRight, defenseFC.getSecondaryBox(getBoxX_TempRect1).getMaxX());
                    defaultValPP.setLocation(maxRight, defenseFC.getSecondaryBox(getBoxX_TempRect2).getCenterY());
                }
                if (this.lbBox) {
                    maxRight = Math.max(maxRight, defenseFC.getBFBox(getBoxX_TempRect1).getMaxX());
                    defaultValPP.setLocation(maxRight, defenseFC.getBFBox(getBoxX_TempRect2).getCenterY());
                }
                if (this.rtBox) {
                    maxRight = Math.max(maxRight, defenseFC.getSideRBox(getBoxX_TempRect1).getMaxX());
                    defaultValPP.setLocation(maxRight, defenseFC.getSideRBox(getBoxX_TempRect2).getCenterY());
                }
                if (this.ltBox) {
                    maxRight = Math.max(maxRight, defenseFC.getSideLBox(getBoxX_TempRect1).getMaxX());
                    defaultValPP.setLocation(maxRight, defenseFC.getSideLBox(getBoxX_TempRect2).getCenterY());
                }
                // When no box is enabled, the back field box's max x and center y are returned
                // for MAX_RIGHT on this side.
                if (maxRight == -Float.MAX_VALUE) {
                    defaultValPP.setLocation((defenseFC.getBFBox(getBoxX_TempRect1).getMaxX()), defenseFC.getBFBox(getBoxX_TempRect2).getCenterY());
                }
            }
        } else {
            // Each box is written into its own temp rectangle. If one rectangle were shared, every
            // list entry would refer to the same object and the average would collapse to the last
            // box.
            ArrayList2<Rectangle2D.Float> tempRegions = new ArrayList2<>();
            if (Side.equals(DirID.Defense)) {
                if (this.lineBox) {
                    tempRegions.add(offenseFC.getFrontBox(getBoxX_TempRect1));
                }
                if (this.bfBox) {
                    tempRegions.add(offenseFC.getBFBox(getBoxX_TempRect2));
                }
                if (this.rtBox) {
                    tempRegions.add(offenseFC.getWRRBox(getBoxX_TempRect3));
                }
                if (this.ltBox) {
                    tempRegions.add(offenseFC.getWRLBox(getBoxX_TempRect4));
                }
            } else {//id system is for defense

                if (this.lineBox) {
                    tempRegions.add(defenseFC.getFrontBox(getBoxX_TempRect1));
                }
                if (this.sndryBox) {
                    tempRegions.add(defenseFC.getSecondaryBox(getBoxX_TempRect2));
                }
                if (this.lbBox) {
                    tempRegions.add(defenseFC.getBFBox(getBoxX_TempRect3));
                }
                if (this.rtBox) {
                    tempRegions.add(defenseFC.getSideRBox(getBoxX_TempRect4));
                }
                if (this.ltBox) {
                    tempRegions.add(defenseFC.getSideLBox(getBoxX_TempRect5));
                }
            }
            // The returned point is the movingPoint passed in, now set to the average of the box
            // centers.
            defaultValPP = getBoxAvg(tempRegions, defaultValPP);
        }
        return defaultValPP;
    }
    

    private PlayerPoint getBoxAvg(ArrayList2<Rectangle2D.Float> tempRegions, PlayerPoint movingPoint) {//used by boxIDs to find the center of mass box for points 

        int tempRegionsSize = tempRegions.size();
        float xSum = 0;
        float ySum = 0;
        for (int i = 0; i < tempRegionsSize; i++) {
            Rectangle2D.Float region = tempRegions.get(i);
            xSum = xSum + region.getCenterX();
            ySum = ySum + region.getCenterY();
        }

        // This averages the box centers. For example, centers (10, 2) and (20, 6) give (15, 4).
        // With no enabled boxes it computes 0f / 0, which gives NaN coordinates.
        return movingPoint.set(xSum / tempRegions.size(), ySum / tempRegions.size());
    }

    /**
	 * Chooses the middle player of the passed in players as the point and
	 * segments off of it
	 * 
	 * TODO fix the method so there is an accurate template player passed in
	 * 
	 * @param playersInBounds
	 * @throws YardOutOfBoundsException
	 * @throws DoesNotExistException
	 * @throws AlignmentDNEException
	 * @throws IDDNEException
	 * @throws java.lang.NullPointerException
	 * @throws com.raltanix.exception.PlayerOutOfBoundsException
	 */
    private void middleID(ArrayList2<Player> playersInBounds) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, IDDNEException, NullPointerException, PlayerOutOfBoundsException {

        // If nobody is left in the enabled boxes, the middle is chosen from all of the opposite
        // side's players after exclusions.
        if (playersInBounds.isEmpty()) {
            if (Utils.isNull(this.tempMiddleIDList)) {
                this.tempMiddleIDList = new ArrayList2<>();
            }
            this.tempMiddleIDList.clear();
            playersInBounds = this.getPlayers(this.tempMiddleIDList);
        }

        // sorts from the left bound
        positionalIDSorter1.setup(Loc.LBound, true, true, false);
        // from left to right
        Collections.sort(playersInBounds, positionalIDSorter1);
        // gets the index of the player to be the middle
        int playersInBoundsSize = playersInBounds.size();
        // The index is the size halved and truncated. Five players give index 2, the true middle.
        // Six players give index 3, the right player of the middle pair, which
        // getEvenDirectionalPlayer may move to 2.
        int potentialMidIndex = (int) (((float) playersInBoundsSize) * 0.5f);
        if ((playersInBoundsSize & 1) == 0) {
            potentialMidIndex = getEvenDirectionalPlayer(potentialMidIndex, playersInBounds);
        }
        // The clamp keeps the index no higher than the last valid position in the list.
        potentialMidIndex = MathUtils.clamp(potentialMidIndex, 0, playersInBoundsSize - 1);
        point = playersInBounds.get(potentialMidIndex);
        // segments off of the chosen point
        this.positionalID_TempList.clear();
        // Segmenting uses all of the opposite side's players, not only those in the boxes.
        this.getPlayers(this.positionalID_TempList);
        positionalIDSorter1.setup(point.getLocation(boxID_TempPP1), true, true, false);
        this.segment(positionalID_TempList);

    }

    /**
     * For an even count there are two middle players. When the even decider qualifies to Right,
     * the left one of the pair is used (for 6 players, 3 becomes 2). Otherwise the index is left
     * unchanged.
     */
    private int getEvenDirectionalPlayer(int potentialMidIndex, ArrayList2<Player> playersInBounds) {
        DirID pushedDir = this.getQulifiedDirection(this.getEvenDecider());
        
        if (Location.isSameDirection(pushedDir, DirID.Right)) {
            return potentialMidIndex - 1;
        }

        return potentialMidIndex;
    }

    /**
     * Pass in the players in a valid area
     *
     * @param playersInBounds
     * @throws YardOutOfBoundsException
     * @throws DoesNotExistException
     * @throws AlignmentDNEException
     * @throws IDDNEException
     * @throws PlayerOutOfBoundsException
     */
    private void positionalID(ArrayList2<Player> playersInBounds) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, IDDNEException, NullPointerException, PlayerOutOfBoundsException {
        // segments off of the origin
        positionalIDSorter1.setTarget(origin.getPosition());
        // Players are ordered nearest to the origin first, so findIntialPoint returns the closest
        // one that is contained and lies in the search direction.
        Collections.sort(playersInBounds, positionalIDSorter1); // 1st Sort, closest to farthest away
        Player localPoint = findIntialPoint(playersInBounds);// finds point taking it that the point could be outside the Box
        if (localPoint == null) {
            try {
                // The fallback searches every player and not just those in the boxes. The first
                // try uses the lineman check at MIN_LEFT (index 0), which is on unless the line
                // box was enabled initially. The retry uses CENTER (index 2), where the check is
                // off and line players qualify too. If the retry also throws, IDDNEException propagates.
                localPoint = findIntialPointRedundancy(this.noFattiesCheck(MIN_LEFT));
                // This turns on the box that holds the fallback player, so later isContained
                // checks accept players there.
                unlockNextSection(localPoint.getLocation(positionalID_TempPP));
            } catch (IDDNEException e) {
                // unlocks the next line block if it is a failure
                localPoint = findIntialPointRedundancy(this.noFattiesCheck(CENTER));
                unlockNextSection(localPoint.getLocation(positionalID_TempPP));
            }
        }
        // TODO: apply intial point adjustments
        point = findActualPoint(playersInBounds, localPoint);
        if (point == null) {//player not found in local p condition
            point = localPoint;
        }

        // segments the list
        this.positionalID_TempList.clear();
        ArrayList2<Player> tempPointsInRegion = getPlayers(this.positionalID_TempList);
        positionalIDSorter2.setTarget(origin.getPosition());
        Collections.sort(tempPointsInRegion, positionalIDSorter2);
        this.segment(tempPointsInRegion);
    }

    /**
     * Unlock the box that contains the given point
     *
     * @param pv - the point to be in the box
     */
    private void unlockNextSection(PlayerPoint pv) {
        FormationController_O offenseFC = Global.manager.getOffense().getFC();
        FormationController_D defenseFC = Global.manager.getDefence().getFC();

        if (this.Side.equals(DirID.Defense)) {
            // On this side the line box test is a separate if, so the line box can be unlocked
            // together with one of the other boxes. The remaining tests form an else-if chain, so
            // only the first match among them is unlocked.
            if (offenseFC.getOLBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                this.lineBox = true;
            }
            if (offenseFC.getBFBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                this.bfBox = true;
            } else if (offenseFC.getWRRBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                this.rtBox = true;
            } else if (offenseFC.getWRLBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                this.ltBox = true;
            }
        } else {//defense
            // On this side the tests form a single chain, so only the first box containing the
            // point is unlocked.
            if (defenseFC.getFrontBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                this.lineBox = true;
            } else if (defenseFC.getSecondaryBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                this.sndryBox = true;
            } else if (defenseFC.getBFBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                this.bfBox = true;
            } else if (defenseFC.getSideRBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                this.rtBox = true;
            } else if (defenseFC.getSideLBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                this.ltBox = true;
            }
        }
    }

    /**
     * This shares unlockNextSection_TempRect with unlockNextSection. Only the first branch can
     * return true; the second branch only reassigns flags that are already true and then falls
     * through to false.
     */
    private boolean isInSelectedBox(PlayerPoint pv) {
        FormationController_O offenseFC = Global.manager.getOffense().getFC();
        FormationController_D defenseFC = Global.manager.getDefence().getFC();

        if (this.Side.equals(DirID.Defense)) {
            if (this.lineBox && offenseFC.getOLBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                return true;
            }
            if (this.bfBox && offenseFC.getBFBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                return true;
            }
            if (this.rtBox && offenseFC.getWRRBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                return true;
            }
            if (this.ltBox && offenseFC.getWRLBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                return true;
            }
        } else {//defense
            if (this.lineBox && defenseFC.getFrontBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                this.lineBox = true;
            } else if (this.sndryBox && defenseFC.getSecondaryBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                this.sndryBox = true;
            } else if (this.bfBox && defenseFC.getBFBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                this.bfBox = true;
            } else if (this.rtBox && defenseFC.getSideRBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                this.rtBox = true;
            } else if (this.ltBox && defenseFC.getSideLBox(this.unlockNextSection_TempRect).contains(pv.x, pv.y)) {
                this.ltBox = true;
            }
        }
        return false;
    }

    /**
     * Checks if the point is inside one of the enabled boxes
     *
     * @param pv
     * @return
     */
    private boolean isContained(PlayerPoint pv) {

        FormationController_O offenseFC = Global.manager.getOffense().getFC();
        FormationController_D defenseFC = Global.manager.getDefence().getFC();

        if (this.Side.equals(DirID.Defense)) {
            if (this.lineBox && offenseFC.getOLBox(this.isContained_TempRect).contains(pv.x, pv.y)) {
                return true;
            }
            if (this.bfBox && offenseFC.getBFBox(this.isContained_TempRect).contains(pv.x, pv.y)) {
                return true;
            }
            if (this.rtBox && offenseFC.getWRRBox(this.isContained_TempRect).contains(pv.x, pv.y)) {
                return true;
            }
            if (this.ltBox && offenseFC.getWRLBox(this.isContained_TempRect).contains(pv.x, pv.y)) {
                return true;
            }
        } else {//defense
            if (this.lineBox && defenseFC.getFrontBox(this.isContained_TempRect).contains(pv.x, pv.y)) {
                return true;
            }
            if (this.sndryBox && defenseFC.getSecondaryBox(this.isContained_TempRect).contains(pv.x, pv.y)) {
                return true;
            }
            if (this.lbBox && defenseFC.getBFBox(this.isContained_TempRect).contains(pv.x, pv.y)) {
                return true;
            }
			// TODO check if the right boxes are checked
			if ((this.rtBox && defenseFC.getSideRBox(this.isContained_TempRect).contains(pv.x, pv.y)
					&& !defenseFC.getSecondaryBox(new Rectangle2D.Float()).contains(pv.x, pv.y))) {
                return true;
            }
            if ((this.ltBox && defenseFC.getSideLBox(this.isContained_TempRect).contains(pv.x, pv.y)
					&& !defenseFC.getSecondaryBox(new Rectangle2D.Float()).contains(pv.x, pv.y))) {
                return true;
            }
        }

        return false;
    }

    private Player findIntialPointRedundancy(boolean noFattiesCheck) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, IDDNEException, NullPointerException, PlayerOutOfBoundsException {
        PlayerPoint originPoint = origin.getLocation(findIntialPointRedundancy_TempPP);
        DirID currentDir = getDirPos();
        this.findIntialPointRedundancy_TempList.clear();
        ArrayList2<Player> localPoints = getPlayers(this.findIntialPointRedundancy_TempList);
        FormationManager.writeLock.lock();
        try {
            this.findIntialPointRedundancySorter.setTarget(this.origin.getPosition());
            Collections.sort(localPoints, this.findIntialPointRedundancySorter);
        } finally {
            FormationManager.writeLock.unlock();
        }

        int localPointsSize = localPoints.size();
        for (int i = 0; i < localPointsSize; i++) {
            Player curPoint = localPoints.get(i);
            // With the lineman check on, line-position players are skipped and the direction must
            // match. With it off, line-position players are not skipped, but the direction must
            // still match.
            if (noFattiesCheck && (checkLine(curPoint) == false)) {
                if (currentDir.equals(DirID.Left) && curPoint.getX() < originPoint.x) {
                    return curPoint;
                }// checks for left cases
                else if (currentDir.equals(DirID.Right) && curPoint.getX() > originPoint.x) {
                    return curPoint;
                }// checks for right cases
            } else if (noFattiesCheck == false) {
                if (currentDir.equals(DirID.Left) && curPoint.getX() < originPoint.x) {
                    return curPoint;
                }// checks for left cases
                else if (currentDir.equals(DirID.Right) && curPoint.getX() > originPoint.x) {
                    return curPoint;
                }// checks for right cases
            }
        }
        throw new IDDNEException("The ID System: " + super.getHumanName() + " cannot find a Point");
    }

    /**
     * A player of type OL or DL stands in a line position, as in the lineman check of boxIDFinder.
     */
    private boolean checkLine(Player player) {
		return Utils.equals(player.getType(), Type.OL) || Utils.equals(player.getType(), Type.DL);
	}

    private ArrayList2<Player> getPlayers(ArrayList2<Player> array) throws DoesNotExistException, YardOutOfBoundsException {
        // A Defense system identifies offensive players, and the other side identifies defensive
        // players.
        if (this.Side.equals(DirID.Defense)) {
            array = com.raltanix.global.Global.manager.postSnapMng.getOffensiveplayers(array);
            filterList(array);
            return array;
        } else {
            array = com.raltanix.global.Global.manager.postSnapMng.getDefensivePlayers(array);
            filterList(array);
            return array;

        }
    }

    private void filterList(ArrayList2<Player> array) {
        if (!Utils.isNull(getWorkingScheme())) {
            SchemeSettings settings = getWorkingScheme().getSchemeSettings();
            // Scheme exclusions are applied only when the scheme settings enable them for IDs and
            // considerExcluded is set.
            if (settings.isExclusionsAppliedToID() && considerExcluded) {
                array.removeIf(new Predicate2<Player>() {
                    @Override
                    public boolean test(Player val) {
                    return settings.isExcluded(val);
                    }
                }		);
            }
        }
    }

    public void setConsiderExcludedPlayers(boolean considerExcluded) {
        FormationManager.writeLock.lock();
        try {
            this.considerExcluded = considerExcluded;
        } finally {
            FormationManager.writeLock.unlock();
        }
    }

    public boolean isConsiderExcludedPlayers() {
        FormationManager.readLock.lock();
        try {
            return this.considerExcluded;
        } finally {
            FormationManager.readLock.unlock();
        }
    }

    private void segment(ArrayList2<Player> points) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException {
        PlayerPoint currentPoint = point.getLocation(this.segment_Tmp1);
        if (right == null) {
            right = new ArrayList2<>();
        }
        if (left == null) {
            left = new ArrayList2<>();
        }
        if (segmentSorter == null) {
            segmentSorter = new DistanceSorter();
        }
        right.clear();
        left.clear();
		// The point is put in both lists first, and the contains checks below stop it or anyone
		// else from being added twice.
		right.add(point);// ensures that the middle point is always there
		left.add(point);// ensures that the middle point is always there
		int pointsSize = points.size();
		for (int i = 0; i < pointsSize; i++) {
            Player curPoint = points.get(i);
            PlayerPoint curPlayerPoint = curPoint.getLocation(this.segment_Tmp2);
            if (isBackfieldAllowed(curPlayerPoint) && isExcluded(curPoint) == false) {
                // There is an overlap band of 0.30 × the field radius. With radius 10 and the
                // point at x = 20, anyone at x ≤ 23 goes left. The else branch is reached only
                // when x > 23, so its test always holds there and those players go right.
                if (curPlayerPoint.x <= currentPoint.x + (Global.field.getRadius() * .30f)) {
                    if (!left.contains(curPoint)) {
                        left.add(curPoint);
                    }
					} else if (curPlayerPoint.x >= currentPoint.x - (Global.field.getRadius() * .30f)) {
                    if (!right.contains(curPoint)) {
                        right.add(curPoint);
                    }
                }
            }
        }
        // Both lists are then ordered by horizontal distance from the point only (Y is not
        // counted), nearest first.
        this.segmentSorter.setTarget(point.getLocation(this.segment_Tmp1));
        this.segmentSorter.setYCounted(false);
        this.segmentSorter.setOrderedCloseToFar(true);
        left.sort(this.segmentSorter);
        right.sort(this.segmentSorter);
    }
    
    private boolean isBackfieldAllowed(PlayerPoint locationVal) {
        boolean isSet = true;
        if (!isSecondaryBox()) {
            if (Utils.equals(this.Side, DirID.Offense)) {
                // An Offense system without a secondary box ignores players deeper than the max Y
                // of the defense's back field box.
                isSet = locationVal.y <= Global.manager.getDefence().getFC().getBFBox(this.isBackfieldAllowed_TempRect).getMaxY();
            }
        }
        return isSet;
    }

    /**
     * Retrieves the point of the specific {@code IDSystem}
     *
     * @param considerExcluded
     * @return
     * @throws IDDNEException
     * @throws IDRetrievalException
     * @throws CountSystemGenException
     */
    public Player getPoint(boolean considerExcluded) throws IDDNEException, IDRetrievalException, CountSystemGenException {

        // The update runs only when considerExcluded is true and the system is registered, or
        // becomes registered here. Otherwise the point from the last update is returned, which is
        // null if none has happened yet.
        try {
            // TODO make the check
            if (considerExcluded) {
                if (Global.manager.preSnapMng.getFormationManager().isIDSystemRegistered(this.getUID())
                        || Global.manager.preSnapMng.getFormationManager().registerIDSystem(this.getUID(), this)) {
                    this.updateSystem();
                }
            }
        } catch (Exception ex) {
            // Any failure, including unchecked ones, is logged and rethrown wrapped in
            // IDRetrievalException.
            MentalRep.log(Level.SEVERE, "An exception was thrown", ex);
            throw new IDRetrievalException("The ID System: " + this.getHumanName() + " is having trouble retrieving a point", ex);
        }

        FormationManager.readLock.lock();
		try {
			return point;
		} finally {
			FormationManager.readLock.unlock();
		}
    }

    /**
     * Sets the restrictions of the box values
     *
     * @param line
     * @param lineBacker
     * @param backField
     * @param secondary
     * @param leftField
     * @param rightField
     */
    public void setRestrictions(boolean line, boolean lineBacker, boolean backField, boolean secondary, boolean leftField, boolean rightField) {
        FormationManager.writeLock.lock();
        try {
            this.setLineBox(line);
            this.setLineBackerBox(lineBacker);
            this.setBackFieldBox(backField);
            this.setSecondaryBox(secondary);
            this.setLeftFieldBox(leftField);
            this.setRightFieldBox(rightField);
            super.setChanged(true);
        } finally {
            FormationManager.writeLock.unlock();
        }
    }

    /**
     * Set the horizontal index
     *
     * @param horzInd
     */
    public void setHorizontalIndex(int horzInd) {
        FormationManager.writeLock.lock();
        try {
            this.horzInd = horzInd;
            if (this.horzInd >= 0) {
                this.dir = true;
            } else {
                this.dir = false;
            }
            super.setChanged(true);
        } finally {
            FormationManager.writeLock.unlock();
        }
    }

    /**
     * Returns the horizontal index
     *
     * @return
     */
    public int getHorizonatalIndex() {
        return this.horzInd;
    }

    /**
     * Set the Origin
     *
     * @param origin
     */
    public void setOrigin(TemplatePlayer origin) {
        FormationManager.writeLock.lock();
        try {
            this.origin = origin;
            super.setChanged(true);
        } finally {
            FormationManager.writeLock.unlock();
        }
    }

    /**
     * Finds the Actual Player By Getting the initial Point and Pumping out the
     * corrected player based off of the horizontal index.
     *
     * @param tempPointsInRegion
     * @param localPoint
     * @return
     * @throws YardOutOfBoundsException
     * @throws DoesNotExistException
     * @throws AlignmentDNEException
     * @throws java.lang.NullPointerException
     * @throws com.raltanix.exception.PlayerOutOfBoundsException
     */
    private Player findActualPoint(ArrayList2<Player> tempPointsInRegion, Player localPoint) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException {
        PlayerPoint intialPoint = localPoint.getLocation(findActualPoint_Temp1);
        DirID curDir = getDirPos();
        int newHrzInd = horzInd;
        // A negative index is shifted toward zero by one: -1 becomes 0 and -2 becomes 1. So -1 and
        // 0 both pick the first player, only in opposite directions.
        if (newHrzInd < 0) {
            newHrzInd = newHrzInd + 1;
        }

        int tempPointsInRegionSize = tempPointsInRegion.size();
        // cycles counts only players on the search side within 0.30 × radius of the initial point.
        // Players on the other side are skipped without counting.
        for (int i = 0, cycles = 0; i < tempPointsInRegionSize; i++) {// segments
            Player curPoint = tempPointsInRegion.get(i);
            if (curDir.equals(DirID.Left)
                    && curPoint.getLocation(this.findActualPoint_Temp2).x <= intialPoint.x + (Global.field.getRadius() * .30f)) {
                if (cycles == Math.abs(newHrzInd)) {
                    return curPoint;
                }
                cycles++;
            } else if (curDir.equals(DirID.Right)
					&& curPoint.getLocation(this.findActualPoint_Temp3).x >= intialPoint.x
							- (Global.field.getRadius() * .30f)) {
                if (cycles == Math.abs(newHrzInd)) {
                    return curPoint;
                }
                cycles++;
            }
        }
        return null;
    }

    /**
     * Find the right location Point by doing the Intial Point Check
     *
     * @param tempPointsInRegion
     * @return
     * @throws YardOutOfBoundsException
     * @throws DoesNotExistException
     * @throws AlignmentDNEException
     * @throws java.lang.NullPointerException
     * @throws com.raltanix.exception.PlayerOutOfBoundsException
     */
    private Player findIntialPoint(ArrayList2<Player> tempPointsInRegion) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException {
        DirID curDir = getDirPos();
        PlayerPoint originMarkPoint = origin.getLocation(this.findIntialPoint_Temp1);
        int tempPointsInRegionSize = tempPointsInRegion.size();
        for (int i = 0; i < tempPointsInRegionSize; i++) {// segments
            Player curPoint = tempPointsInRegion.get(i);
			// The player must be contained, and then also meet either the Left condition or the
			// Right condition for the current direction.
			if (isContained(curPoint.getLocation(this.findIntialPoint_Temp2)) && (curDir.equals(DirID.Left)
					&& curPoint.getLocation(this.findIntialPoint_Temp2).x <= originMarkPoint.x
							+ (Global.field.getRadius() * .30f)
					|| curDir.equals(DirID.Right) && curPoint.getLocation(this.findIntialPoint_Temp3).x >= originMarkPoint.x
							- (Global.field.getRadius() * .30f))) {
                return curPoint;
            }
        }
        return null;
    }

    private ArrayList2<Player> cleanList(ArrayList2<Player> prePlayers) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException {
        prePlayers.removeIf(new Predicate2<Player>() {
            @Override
            public boolean test(Player curPoint) {
            return !isContained(curPoint.getLocation(cleanList_Temp)) || isExcluded(curPoint);
            }
        });
        return prePlayers;
    }

    public boolean isExcluded(Player curPoint) {
        Schematic<PlaybookInfo> scheme = this.getWorkingScheme();
        if (Utils.nonNull(scheme)) {
            return scheme.getSchemeSettings().getPlay().isExcluded(curPoint.toActivePlayer().getPosition());
        }
        return false;
    }

    /**
     * Returns the Direction of the ID System
     *
     * @return
     */
    private DirID getDirPos() {
        DirID pushDir = null;
        Schematic<PlaybookInfo> scheme = this.getWorkingScheme();
        if (Utils.nonNull(scheme)) {
            pushDir = scheme.getDirectional().getRuntimeDirection();
        } else {
            pushDir = DirID.Right;
        }

        // LATER: Adjust the switching of the direction based off the type of the
        // playerside flip
        if (this.type.equals(IDSystem.IDType.PS_POS_ID)) {
            // Playside systems take the runtime direction in its converted form. Backside systems
            // below take the opposite direction.
            pushDir = Location.intToDir(Location.getDirection(pushDir));
        }
        if (this.type.equals(IDSystem.IDType.BS_POS_ID)) {
            pushDir = Location.intToDir(Location.getDirection(pushDir.getOpposite()));
        }

        // A negative horzInd leaves dir false, and that flips the direction after the type
        // adjustment.
        if (!dir) {// if it is false
            return pushDir.getOpposite();
        } else {
            return pushDir;
        }
    }

    /**
     * Returns the direction the box ID searches from, based off of the play
     * direction and the type of the ID System
     *
     * @return
     */
    private DirID getDirBox() {
        // Only Right with PS_BOX_ID, Right with BS_BOX_ID and Left with PS_BOX_ID are mapped
        // explicitly. Every other combination, including Left with BS_BOX_ID and the positional or
        // middle types, searches from Right.
        if (Global.manager.postSnapMng.getPlayDirection(this.Side).equals(DirID.Right)
                && this.type.equals(IDSystem.IDType.PS_BOX_ID)) {
            return DirID.Right;
        } else if (Global.manager.postSnapMng.getPlayDirection(this.Side).equals(DirID.Right)
                && this.type.equals(IDSystem.IDType.BS_BOX_ID)) {
            return DirID.Left;
        } else if (Global.manager.postSnapMng.getPlayDirection(this.Side).equals(DirID.Left)
                && this.type.equals(IDSystem.IDType.PS_BOX_ID)) {
            return DirID.Left;
        }
        return DirID.Right;
    }

    /**
     * Get the set of players to the right
     *
     * @param errorList
     * @return
     */
    public ArrayList2<Player> getRightArray(ArrayList2<Player> errorList) {
        FormationManager.readLock.lock();
        try {
			if (Utils.nonNull(right)) {
				errorList.addAll(right);
			}
		} finally {
			FormationManager.readLock.unlock();
        }
        return errorList;
    }

    /**
     * Get the set of players to the left
     *
     * @param tempPoints
     * @return
     */
    public ArrayList2<Player> getLeftArray(ArrayList2<Player> tempPoints) {
        FormationManager.readLock.lock();
        try {
			if (Utils.nonNull(left)) {
				tempPoints.addAll(left);
			}
		} finally {
			FormationManager.readLock.unlock();
        }
        return tempPoints;
    }

    /**
     * Sets the type of ID system it is
     *
     * @param type type of system it is
     */
    public void setType(IDType type) {
        FormationManager.writeLock.lock();
        try {
            this.type = type;
            super.setChanged(true);
        } finally {
            FormationManager.writeLock.unlock();
        }
    }

    /**
     * Returns the {@code IDType} of the {@code idSystem}
     *
     * @return The {@code ID Type}
     */
    public IDType getType() {
        return this.type;
    }

    /**
     * Returns the {@code CountSystem} associated with the {@code IDSystem}
     *
     * @return The {@code CountSystem}
     * @throws IDDNEException
     * @throws CountSystemGenException
     * @throws IDRetrievalException
     */
    public CountSystem getCountSystem() throws IDDNEException, CountSystemGenException, IDRetrievalException {
        try {
            updateSystem();
        } catch (NullPointerException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException | PlayerOutOfBoundsException e) {
            // Checked update failures are wrapped. IDDNEException and CountSystemGenException pass
            // through as declared.
            throw new IDRetrievalException(e);
        }
        return this.coutSys;
    }

    /**
     * Set the {@code CountSystem}
     *
     * @param newVal The {@code CountSystem} to set
     * @throws CountSystemGenException
     */
    public void setCountSystem(CountSystem newVal) throws CountSystemGenException {
        coutSys = newVal;
        // The count system is pointed back at this ID system so the two stay paired.
        coutSys.setIDSystem(this);
    }

    /**
     * Returns the {@code TemplatePlayer} associated with the {@code IDSystem}
     *
     * @return The {@code TemplatePlayer} associated with the {@code IDSystem}
     */
    public TemplatePlayer getOrigin() {
        return this.origin;
    }

    @Override
    public void delete() {
        for (UUID uid : super.getRefrences()) {
            // Each object that refers to this one has this UID removed from it.
            Global.ion.load(uid).removeObject(super.getUID());
        }
    }

    /**
     * Returns the {@code DirID} of {@code IDSym}
     *
     * @return The {@code DirID}
     */
    @Override
    public DirID getSide() {
        return this.Side;
    }

    private transient ArrayList2<String> getAreaNames_Temp = new ArrayList2<>();

    /**
     * Get the area names in a human navigable format
     *
     * @return Associated Area Names
     */
    private String getAreaNames() {
        getAreaNames_Temp.clear();
        ArrayList2<String> areaNames = getAreaNames_Temp;
        if (this.lineBoxIntial) {
            areaNames.add("line box");
        }
        if (this.bfBoxIntial) {
            areaNames.add("back field box");
        }
        if (this.rtBoxIntial) {
            areaNames.add("right field box");
        }
        if (this.ltBoxIntial) {
            areaNames.add("left field box");
        }
        if (this.lbBoxIntial) {
            areaNames.add("linebacker box");
        }
        if (this.sndryBoxIntial) {
            areaNames.add("secondary box");
        }
        return Des.setupList(Utils.listToArray(String.class, areaNames), "or");
    }

    /**
     * Returns the description of {@code idSystem}
     *
     * @return The the {@code description}
     */
    @Override
    public String getDescription() {
        // An empty description means it is generated from the current settings on every call.
        if (this.description.isEmpty()) {
            return this.generateDescription(true);
        }
        return this.description;
    }

    /**
     * Set the {@code description} of {@code idSystem}
     *
     * @param val The {@code description} of {@code idSystem} {@code ID System}
     *
     */
    @Override
    public void setDescription(String val) {
        this.description = val;
    }

    /**
     * Generate a description of the {@code IDSystem}
     *
     * @param embed not used by this implementation
     * @return
     */
    @Override
    public String generateDescription(boolean embed) {

        String side = "";
        if (this.type.equals(IDType.PS_BOX_ID) || this.type.equals(IDType.PS_POS_ID)) {
            side = "playside";
        } else {
            side = "backside";
        }

        String s = "";
        if (this.type.equals(IDType.PS_BOX_ID) || this.type.equals(IDType.BS_BOX_ID)) {
            s = "An " + Des.convertToSide(this.getSide()) + " ID System that sets the point as the "
					+ Des.ordinal2(Math.abs(this.horzInd) + 1) + " player in the "
                    + this.getAreaNames() + " " + side;
                }

        if (this.type.equals(IDType.PS_POS_ID) || this.type.equals(IDType.BS_POS_ID)) {
            s = "An " + Des.convertToSide(this.getSide()) + " ID System that sets the point as the "
					+ Des.ordinal2(Math.abs(this.horzInd) + 1) + " player on or over the "
                    + this.origin.getDescription() + " " + side;
        }
        return s;
    }

    /**
     * Calls {@code getHumanName() toString} method for appending purposes.
     *
     * @return The name of the {@code IDSystem}
     */
    @Override
    public String toString() {
        return super.getHumanName();
    }

    /**
     * Get the line box boolean
     *
     * @return
     */
    public boolean isLineBox() {
        return lineBoxIntial;
    }

    /**
     * Set the Line Box
     *
     * @param lineBox
     */
    public void setLineBox(boolean lineBox) {
        // These setters change both the initial flag and the working flag, so the change holds
        // across the reset at the start of each update.
        this.lineBoxIntial = lineBox;
        this.lineBox = lineBoxIntial;
        super.setChanged(true);
    }

    /**
     * Get the BackField Box boolean
     *
     * @return
     */
    public boolean isBackFieldBox() {
        return bfBoxIntial;
    }

    /**
     * Set the Field Box
     *
     * @param bfBox
     */
    public void setBackFieldBox(boolean bfBox) {
        this.bfBoxIntial = bfBox;
        this.bfBox = this.bfBoxIntial;
        super.setChanged(true);
    }

    /**
     * Get the right field box
     *
     * @return
     */
    public boolean isRightFieldBox() {
        return rtBoxIntial;
    }

    /**
     * Set the right field box
     *
     * @param rightField
     */
    public void setRightFieldBox(boolean rightField) {
        this.rtBoxIntial = rightField;
        this.rtBox = this.rtBoxIntial;
        super.setChanged(true);
    }

    /**
     * Get the left field box
     *
     * @return
     */
    public boolean isLeftFieldBox() {
        return ltBoxIntial;
    }

    /**
     * Set the left field box
     *
     * @param leftField
     */
    public void setLeftFieldBox(boolean leftField) {
        this.ltBoxIntial = leftField;
        this.ltBox = this.ltBoxIntial;
        super.setChanged(true);
    }

    /**
     * Get the lineBacker Box
     *
     * @return
     */
    public boolean isLineBackerBox() {
        return lbBoxIntial;
    }

    /**
     * Set the lineBacker Box
     *
     * @param lbBox
     */
    public void setLineBackerBox(boolean lbBox) {
        this.lbBoxIntial = lbBox;
        this.lbBox = this.lbBoxIntial;
        super.setChanged(true);
    }

    /**
     * Get the Secondary Box
     *
     * @return
     */
    public boolean isSecondaryBox() {
        return sndryBoxIntial;
    }

    /**
     * Set the Scondary Box
     *
     * @param sndryBox
     */
    public void setSecondaryBox(boolean sndryBox) {
        this.sndryBoxIntial = sndryBox;
        this.sndryBox = this.sndryBoxIntial;
        super.setChanged(true);
    }

    @Override
    public DefaultStructureLevel getDefaultStructureLevel() {
        return DefaultStructureLevel.BOTH;
    }

    /**
     * Field initializers do not run on deserialization, so every transient temp and sorter is
     * rebuilt here. Under MIGRATION_TEST nothing is rebuilt and they stay null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
		// re-creates the transient values of the ID System
		if (MentalRep.MIGRATION_TEST) {
			// NOTE: this is done in case of a migration test
		} else {
            // The deserialized origin is kept; a stream without one gets a TemplatePlayer at Loc.C.
            if (Utils.isNull(origin)) {
                origin = new TemplatePlayer(Loc.C);
            }
            right = new ArrayList2<>();
            left = new ArrayList2<>();
            boxIDSort = new DistanceSorter(Loc.Ball, true, true, false);
            findIntialPointRedundancySorter = new DistanceSorter(Loc.C, true, true, false);
            boxIDFinderSort = new DistanceSorter(Loc.Ball, true, true, false);

            positionalIDSorter1 = new DistanceSorter(Loc.Ball, true, true, false);
            positionalIDSorter2 = new DistanceSorter(Loc.Ball, true, true, false);
            // Values that will need to be reinstanced and reset
            isContained_TempRect = new Rectangle2D.Float();
            getBoxX_TempRect1 = new Rectangle2D.Float();
            getBoxX_TempRect2 = new Rectangle2D.Float();
            getBoxX_TempRect3 = new Rectangle2D.Float();
            getBoxX_TempRect4 = new Rectangle2D.Float();
            getBoxX_TempRect5 = new Rectangle2D.Float();
            unlockNextSection_TempRect = new Rectangle2D.Float();
            isBackfieldAllowed_TempRect = new Rectangle2D.Float();

            boxID_TempPP1 = new PlayerPoint();
            boxID_TempPP2 = new PlayerPoint();
            segment_Tmp1 = new PlayerPoint();
            segment_Tmp2 = new PlayerPoint();
            cleanList_Temp = new PlayerPoint();
            findIntialPoint_Temp1 = new PlayerPoint();
            findIntialPoint_Temp2 = new PlayerPoint();
            findIntialPoint_Temp3 = new PlayerPoint();
            findActualPoint_Temp1 = new PlayerPoint();
            findActualPoint_Temp2 = new PlayerPoint();
            findActualPoint_Temp3 = new PlayerPoint();
            findIntialPointRedundancy_TempPP = new PlayerPoint();
            positionalID_TempPP = new PlayerPoint();

            getAreaNames_Temp = new ArrayList2<>();
            updateSystem_TempList = new ArrayList2<>();
            boxID_TempList = new ArrayList2<>();
            positionalID_TempList = new ArrayList2<>();
            findIntialPointRedundancy_TempList = new ArrayList2<>();

            updateTime = 0;
            boxIDFinderSort = new DistanceSorter(Loc.Ball, true, true, false);
            boxIDFinder_TempList = new ArrayList2<>();
            this.workingScheme = Global.manager.getScenarioManager().getWorkingScheme();
            // Older streams may lack evenDecider. It defaults to the backside decider for this
            // system's side, matching the constructors.
            if (Utils.isNull(this.evenDecider)) {
                this.evenDecider = this.getSide().isOffense() ? DirID.O_BS : DirID.D_BS;
            }
        }
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hash = new HashCodeBuilder();
        // The hash includes the working box flags, so a box unlocked during an update changes the
        // hash until the next reset.
        hash.append(this.lineBox);
        hash.append(this.lineBoxIntial);
        hash.append(this.bfBox);
        hash.append(this.rtBox);
        hash.append(this.ltBox);
        hash.append(this.lbBox);
        hash.append(this.sndryBox);
        hash.append(this.dir);
        hash.append(this.bfBoxIntial);
        hash.append(this.rtBoxIntial);
        hash.append(this.ltBoxIntial);
        hash.append(this.lbBoxIntial);
        hash.append(this.sndryBoxIntial);
        hash.append(this.Side);
        hash.append(this.evenDecider);
        hash.append(this.horzInd);
        hash.append(this.type);
        hash.append(this.origin);
        hash.append(this.description);
        hash.append(this.considerExcluded);
        return hash.build();
    }

    public DirID getQulifiedDirection(DirID dirID) {
        // Without a working scheme the qualified direction is always Right.
        return Utils.nonNull(this.getWorkingScheme()) ? dirID.convertToQualifiedDirection(this.getWorkingScheme()) : DirID.Right;
    }

    public Schematic<PlaybookInfo> getWorkingScheme() {
        try {

            // The scheme is resolved on each call, in this order: the locked save resource if it
            // is a Schematic, then the highest play for this side, then the highest formation. It
            // returns null if none exists or if a lookup throws.
            IOObject workingObject = Global.ion.getSaveResourceManager().getLockedResource();
			if (Utils.nonNull(workingObject) && (workingObject instanceof Schematic)) {
                return (Schematic<PlaybookInfo>) workingObject;
            }

            Play highestPlay = Global.manager.getScenarioManager().getHighestPlay(this.getSide());
            if (Utils.nonNull(highestPlay)) {
                return highestPlay;
            }

            Schematic<PlaybookInfo> formSch = Global.manager.getScenarioManager().getHighestItem(getSide(), Formation.class);
            if (Utils.nonNull(formSch)) {
                return formSch;
            }

        } catch (Exception e) {
            MentalRep.log(e);
        }
        return null;
    }

    public void setWorkingScheme(Schematic<PlaybookInfo> val) {
        Utils.requireNonNull(val);
        this.workingScheme = val;
    }

    public boolean isSndryBoxIntial() {
        return sndryBoxIntial;
    }

    public void setSndryBoxIntial(boolean sndryBoxIntial) {
        this.sndryBoxIntial = sndryBoxIntial;
    }

    /**
     * @return the evenDecider
     */
    public DirID getEvenDecider() {
        return evenDecider;
    }

    /**
     * @param evenDecider the evenDecider to set
     */
    public void setEvenDecider(DirID evenDecider) {
        this.evenDecider = evenDecider;
    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public String getSimpleObjectName() {
        return "ID System";
    }

    /**
     * Denotes which type of ID Scheme is used
     */
    public enum IDType implements Serializable {
        /**
         * The display names are what toString returns for each type.
         */
        PS_BOX_ID("Playside Box ID Scheme"), BS_BOX_ID("Backside Box ID Scheme"),
        PS_POS_ID("Playside Center ID Scheme"), BS_POS_ID("Backside Center ID Scheme"),
        MIDDLE_ID("Middle ID Scheme");

        private String simpleName;

        private IDType(String simpleName) {
            this.simpleName = simpleName;
        }

        @Override
        public String toString() {
            return simpleName;
        }

    }
}
