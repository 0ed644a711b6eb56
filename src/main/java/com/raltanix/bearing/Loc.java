/*
 * Enumerates the named spots a play can refer to: offensive and defensive player slots, fixed
 * field marks, and formation gaps and techniques. Each constant carries a side, a signed lateral
 * index whose sign picks right or left, an optional field kind, a grouping type, a general
 * position and a zero-based slot. getLocation turns a constant into a point by asking the global
 * manager for players, the global ball for the ball, the alignment controller for formation
 * points, and Location helpers or field bounds for marks. Naming methods combine position, slot
 * and a side mirrored by the camera; conversion methods remap player slots between personnel
 * groupings.
 */
package com.raltanix.bearing;

import com.raltanix.book.Abbrevitable;
import com.raltanix.book.Descriptive;
import com.raltanix.converter.GenPos;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.schematic.Sided;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.UUID;

import org.apache.commons.lang3.ArrayUtils;

/**The Loc class represents a players location on the map.
 * This can be the position of a single player or a point on the field or in the formation.*/
public enum Loc implements Serializable, LocationPosition, Descriptive, Abbrevitable, Sided {

    //Player Points
    RT(DirID.Offense, 2, null, Type.OL, GenPos.OT, 0),
    /**
     * Line indices run 2, 1, 0, -1, -2 from RT to LT, so the sign of ind decides the side used in
     * names. The last argument is the zero-based slot within the general position, which is why RT
     * and LT share GenPos.OT but differ in slot.
     */
    RG(DirID.Offense, 1, null, Type.OL, GenPos.OG, 1),
    C(DirID.Offense, 0, null, Type.OL, GenPos.OC, 2),
    LG(DirID.Offense, -1, null, Type.OL, GenPos.OG, 3),
    LT(DirID.Offense, -2, null, Type.OL, GenPos.OT, 4),

    /**
     * Every player slot after the five line slots has ind 0, so slots are told apart only by
     * GenPos and the zero-based slot number; getSimpleName shows that slot plus one, so WR1 (slot
     * 0) displays with 1.
     */
    EOL1(DirID.Offense, 0, null, Type.OL, GenPos.EOL, 0),
    EOL2(DirID.Offense, 0, null, Type.OL, GenPos.EOL, 1),
    EOL3(DirID.Offense, 0, null, Type.OL, GenPos.EOL, 2),
    EOL4(DirID.Offense, 0, null, Type.OL, GenPos.EOL, 3),
    EOL5(DirID.Offense, 0, null, Type.OL, GenPos.EOL, 4),

    WR1(DirID.Offense, 0, null, Type.WR, GenPos.WR, 0),
    WR2(DirID.Offense, 0, null, Type.WR, GenPos.WR, 1),
    WR3(DirID.Offense, 0, null, Type.WR, GenPos.WR, 2),
    WR4(DirID.Offense, 0, null, Type.WR, GenPos.WR, 3),
    WR5(DirID.Offense, 0, null, Type.WR, GenPos.WR, 4),

    WR6(DirID.Offense, 0, null, Type.WR, GenPos.WR, 5),
    WR7(DirID.Offense, 0, null, Type.WR, GenPos.WR, 6),
    WR8(DirID.Offense, 0, null, Type.WR, GenPos.WR, 7),
    WR9(DirID.Offense, 0, null, Type.WR, GenPos.WR, 8),
    WR10(DirID.Offense, 0, null, Type.WR, GenPos.WR, 9),

    TE1(DirID.Offense, 0, null, Type.TE, GenPos.TE, 0),
    TE2(DirID.Offense, 0, null, Type.TE, GenPos.TE, 1),
    TE3(DirID.Offense, 0, null, Type.TE, GenPos.TE, 2),
    TE4(DirID.Offense, 0, null, Type.TE, GenPos.TE, 3),
    TE5(DirID.Offense, 0, null, Type.TE, GenPos.TE, 4),

    TE6(DirID.Offense, 0, null, Type.TE, GenPos.TE, 5),
    TE7(DirID.Offense, 0, null, Type.TE, GenPos.TE, 6),
    TE8(DirID.Offense, 0, null, Type.TE, GenPos.TE, 7),
    TE9(DirID.Offense, 0, null, Type.TE, GenPos.TE, 8),
    TE10(DirID.Offense, 0, null, Type.TE, GenPos.TE, 9),

    B1(DirID.Offense, 0, null, Type.B, GenPos.Back, 0),
    B2(DirID.Offense, 0, null, Type.B, GenPos.Back, 1),
    B3(DirID.Offense, 0, null, Type.B, GenPos.Back, 2),
    B4(DirID.Offense, 0, null, Type.B, GenPos.Back, 3),
    B5(DirID.Offense, 0, null, Type.B, GenPos.Back, 4),

    B6(DirID.Offense, 0, null, Type.B, GenPos.Back, 5),
    B7(DirID.Offense, 0, null, Type.B, GenPos.Back, 6),
    B8(DirID.Offense, 0, null, Type.B, GenPos.Back, 7),
    B9(DirID.Offense, 0, null, Type.B, GenPos.Back, 8),
    B10(DirID.Offense, 0, null, Type.B, GenPos.Back, 9),

    QB1(DirID.Offense, 0, null, Type.QB, GenPos.QB, 0),
    QB2(DirID.Offense, 0, null, Type.QB, GenPos.QB, 1),
    QB3(DirID.Offense, 0, null, Type.QB, GenPos.QB, 2),
    QB4(DirID.Offense, 0, null, Type.QB, GenPos.QB, 3),
    QB5(DirID.Offense, 0, null, Type.QB, GenPos.QB, 4),

    QB6(DirID.Offense, 0, null, Type.QB, GenPos.QB, 5),
    QB7(DirID.Offense, 0, null, Type.QB, GenPos.QB, 6),
    QB8(DirID.Offense, 0, null, Type.QB, GenPos.QB, 7),
    QB9(DirID.Offense, 0, null, Type.QB, GenPos.QB, 8),
    QB10(DirID.Offense, 0, null, Type.QB, GenPos.QB, 9),

    /**
     * Defensive slots use DirID.Defense, which isPlayer also accepts, so they get the same player
     * lookup and naming as offensive slots.
     */
    DT1(DirID.Defense, 0, null, Type.DL, GenPos.DT, 0),
    DT2(DirID.Defense, 0, null, Type.DL, GenPos.DT, 1),
    DT3(DirID.Defense, 0, null, Type.DL, GenPos.DT, 2),
    DT4(DirID.Defense, 0, null, Type.DL, GenPos.DT, 3),
    DT5(DirID.Defense, 0, null, Type.DL, GenPos.DT, 4),

    DE1(DirID.Defense, 0, null, Type.DL, GenPos.DE, 0),
    DE2(DirID.Defense, 0, null, Type.DL, GenPos.DE, 1),
    DE3(DirID.Defense, 0, null, Type.DL, GenPos.DE, 2),
    DE4(DirID.Defense, 0, null, Type.DL, GenPos.DE, 3),
    DE5(DirID.Defense, 0, null, Type.DL, GenPos.DE, 4),

    CB1(DirID.Defense, 0, null, Type.DB, GenPos.CB, 0),
    CB2(DirID.Defense, 0, null, Type.DB, GenPos.CB, 1),
    CB3(DirID.Defense, 0, null, Type.DB, GenPos.CB, 2),
    CB4(DirID.Defense, 0, null, Type.DB, GenPos.CB, 3),
    CB5(DirID.Defense, 0, null, Type.DB, GenPos.CB, 4),

    S1(DirID.Defense, 0, null, Type.STY, GenPos.S, 0),
    S2(DirID.Defense, 0, null, Type.STY, GenPos.S, 1),
    S3(DirID.Defense, 0, null, Type.STY, GenPos.S, 2),
    S4(DirID.Defense, 0, null, Type.STY, GenPos.S, 3),
    S5(DirID.Defense, 0, null, Type.STY, GenPos.S, 4),

    LB1(DirID.Defense, 0, null, Type.LB, GenPos.LB, 0),
    LB2(DirID.Defense, 0, null, Type.LB, GenPos.LB, 1),
    LB3(DirID.Defense, 0, null, Type.LB, GenPos.LB, 2),
    LB4(DirID.Defense, 0, null, Type.LB, GenPos.LB, 3),
    LB5(DirID.Defense, 0, null, Type.LB, GenPos.LB, 4),

    LB6(DirID.Defense, 0, null, Type.LB, GenPos.LB, 5),
    LB7(DirID.Defense, 0, null, Type.LB, GenPos.LB, 6),
    LB8(DirID.Defense, 0, null, Type.LB, GenPos.LB, 7),
    LB9(DirID.Defense, 0, null, Type.LB, GenPos.LB, 8),
    LB10(DirID.Defense, 0, null, Type.LB, GenPos.LB, 9),

    //Field Points

    RHash(DirID.Field, 1, FID.Hash, Type.Ball, null, 0),
    /**
     * Field marks pair a side sign (1 right, -1 left) with an FID; Ball and Center use 0 and are
     * named without a side in getSimpleName.
     */
    LHash(DirID.Field, -1, FID.Hash, Type.Ball, null, 0),
    RNum(DirID.Field, 1, FID.Num, Type.Ball, null, 0),
    LNum(DirID.Field, -1, FID.Num, Type.Ball, null, 0),
    RRed(DirID.Field, 1, FID.RedLine, Type.Ball, null, 0),
    LRed(DirID.Field, -1, FID.RedLine, Type.Ball, null, 0),
    RBound(DirID.Field, 1, FID.Bound, Type.Ball, null, 0),
    LBound(DirID.Field, -1, FID.Bound, Type.Ball, null, 0),
    Ball(DirID.Field, 0, FID.Ball, Type.Ball, null, 0),
    Center(DirID.Field, 0, FID.Center, Type.Ball, null, 0),

    //Formation Points
    REndOL(DirID.Formation, 1, FID.END, Type.Ball, null, 0),
    /**
     * Formation points are resolved by the alignment controller; gap indices grow in size with
     * distance from the ball, from the A gap at ±1 out to the E gap at ±5.
     */
    LEndOL(DirID.Formation, -1, FID.END, Type.Ball, null, 0),

    LAGap(DirID.Formation, -1, FID.A, Type.Ball, null, 0),
    RAGap(DirID.Formation, 1, FID.A, Type.Ball, null, 0),

    LBGap(DirID.Formation, -2, FID.B, Type.Ball, null, 0),
    RBGap(DirID.Formation, 2, FID.B, Type.Ball, null, 0),

    LCGap(DirID.Formation, -3, FID.C, Type.Ball, null, 0),
    RCGap(DirID.Formation, 3, FID.C, Type.Ball, null, 0),

    LDGap(DirID.Formation, -4, FID.D, Type.Ball, null, 0),
    RDGap(DirID.Formation, 4, FID.D, Type.Ball, null, 0),

    LEGap(DirID.Formation, -5, FID.E, Type.Ball, null, 0),
    REGap(DirID.Formation, 5, FID.E, Type.Ball, null, 0),

    /**
     * Techniques share ind values in groups, so only FID separates them; for example R4i, R4 and
     * R5 all have ind 3.
     */
    Zero(DirID.Formation, 0, FID.f0, Type.Ball, null, 0),
    R1(DirID.Formation, 1, FID.f1, Type.Ball, null, 0),
    L1(DirID.Formation, -1, FID.f1, Type.Ball, null, 0),

    R2i(DirID.Formation, 2, FID.f2i, Type.Ball, null, 0),
    L2i(DirID.Formation, -2, FID.f2i, Type.Ball, null, 0),
    R2(DirID.Formation, 2, FID.f2, Type.Ball, null, 0),
    L2(DirID.Formation, -2, FID.f2, Type.Ball, null, 0),
    R3(DirID.Formation, 2, FID.f3, Type.Ball, null, 0),
    L3(DirID.Formation, -2, FID.f3, Type.Ball, null, 0),

    R4i(DirID.Formation, 3, FID.f4i, Type.Ball, null, 0),
    L4i(DirID.Formation, -3, FID.f4i, Type.Ball, null, 0),
    R4(DirID.Formation, 3, FID.f4, Type.Ball, null, 0),
    L4(DirID.Formation, -3, FID.f4, Type.Ball, null, 0),
    R5(DirID.Formation, 3, FID.f5, Type.Ball, null, 0),
    L5(DirID.Formation, -3, FID.f5, Type.Ball, null, 0),

    R7(DirID.Formation, 4, FID.f7, Type.Ball, null, 0),
    L7(DirID.Formation, -4, FID.f7, Type.Ball, null, 0),
    R6(DirID.Formation, 4, FID.f6, Type.Ball, null, 0),
    L6(DirID.Formation, -4, FID.f6, Type.Ball, null, 0),
    R9(DirID.Formation, 4, FID.f9, Type.Ball, null, 0),
    L9(DirID.Formation, -4, FID.f9, Type.Ball, null, 0),

    R10(DirID.Formation, 5, FID.f10, Type.Ball, null, 0),
    L10(DirID.Formation, -5, FID.f10, Type.Ball, null, 0),
    R11(DirID.Formation, 5, FID.f11, Type.Ball, null, 0),
    L11(DirID.Formation, -5, FID.f11, Type.Ball, null, 0),
    R12(DirID.Formation, 5, FID.f12, Type.Ball, null, 0),
    L12(DirID.Formation, -5, FID.f12, Type.Ball, null, 0);


    /**
     * EnumSet.range follows declaration order, so this set holds the offensive and defensive slots
     * from RT to LB10 and no field or formation points; a constant inserted between them would
     * join the set.
     */
    public static final EnumSet<Loc> PLAYERS = EnumSet.range(Loc.RT, Loc.LB10);

    /*Offensive line positions*/
    private static final Loc[] OL = {RT, RG, C, LG, LT};

    private PlayerPoint emptyPlayerPoint = new PlayerPoint();

    /////////////////////////////////////////////////////////////////////////////

    @Override
    public DirID getSide() {
        return dirID;
    }

    public int getInd() {
        return ind;
    }

    public FID getFID() {
        return fID;
    }

    public Type getType() {
        return type;
    }

    public GenPos getGenPos() {
        return genPos;
    }

    public int getPlayerIndex() {
        return playerInd;
    }

    /**@return true if this Location can have a player stand on it*/
    public boolean isPlayer() {
        // True only for the Offense and Defense sides; Field and Formation constants return false,
        // which makes getPlayer and the conversion methods throw for them.
        return getSide().equals(DirID.Offense) || (getSide().equals(DirID.Defense));
    }

    @Override
    public PlayerPoint getLocation(final PlayerPoint PlayerPoint) throws YardOutOfBoundsException, DoesNotExistException, NullPointerException, PlayerOutOfBoundsException {
        // Branches are tried in order and the first match returns; the PlayerPoint argument is
        // handed on as the target for the result.
        if (dirID.equals(DirID.Offense)) {
            //Returns a players location
            return Global.manager.getPlayerLocation(this, PlayerPoint);
        }
        if (dirID.equals(DirID.Defense)) {
            return Global.manager.getPlayerLocation(this, PlayerPoint);
        }
        if (Ball.equals(this)) {//Returns the balls location
            // With no ball set the point falls back to (1.0, 1.0) rather than reading Global.ball.
            return Utils.isNull(Global.ball) ? PlayerPoint.set(1.0F, 1.0F) : Global.ball.toPlayerPoint(PlayerPoint);
        }
        if (LEndOL.equals(this) || REndOL.equals(this)) {
            //Returns the location of the end of the offensive line
            try {
                // AlignmentDNEException is passed up to the caller, while any other failure is
                // logged and answered with the ball's location, so the end of the line collapses
                // onto the ball.
                return Global.manager.getAlignmentController().getAlignment(this, PlayerPoint);
            }catch(AlignmentDNEException dne){
                throw dne;
            }catch(Exception e){
                MentalRep.log(e);
                //todo something less scary please
                return Ball.getLocation(PlayerPoint);
            }
        }
        if (LAGap.equals(this) || RAGap.equals(this) || LBGap.equals(this) || RBGap.equals(this)
                || LCGap.equals(this) || RCGap.equals(this) || LDGap.equals(this) || RDGap.equals(this)
                || LEGap.equals(this) || REGap.equals(this)) {
            //Returns the location of the A, B, C, D, E Gaps of the offensive line
            try {
                // Gaps follow the same rules as the line ends: a missing alignment propagates,
                // other errors give the ball's location.
                return Global.manager.getAlignmentController().getAlignment(this, PlayerPoint);
            }catch(AlignmentDNEException dne){
                throw dne;
            }catch(Exception e){
                MentalRep.log(e);
                //todo something less scary please
                return Ball.getLocation(PlayerPoint);
            }
        }
        if (Zero.equals(this) || R1.equals(this) || L1.equals(this) || R2.equals(this)
                || L2.equals(this) || R3.equals(this) || L3.equals(this) || R4.equals(this)
                || L4.equals(this) || R5.equals(this) || L5.equals(this) || R6.equals(this)
                || L6.equals(this) || R7.equals(this) || L7.equals(this) || R9.equals(this)
                || L9.equals(this) || L2i.equals(this) || R2i.equals(this) || L4i.equals(this)
                || R4i.equals(this) || R10.equals(this) || L10.equals(this) || R10.equals(this)
                || L10.equals(this) || R11.equals(this) || L11.equals(this) || R12.equals(this)
                || L12.equals(this)) {
            //Return the location of the Techniques
            try {
                // Unlike ends and gaps, a missing technique is not propagated; getNextClosest
                // supplies the nearest available point instead, and other exceptions again yield
                // the ball's spot.
                return  Global.manager.getAlignmentController().getAlignment(this, PlayerPoint);
            }
            catch(AlignmentDNEException dne){
                //If the alignment does not exist then get the next closest point
                return Global.manager.getAlignmentController().getNextClosest(this,PlayerPoint);
            }
            catch(Exception e){
                MentalRep.log(e);
                //todo something less scary please
                return Ball.getLocation(PlayerPoint);
            }
        }
        if (RHash.equals(this)) {
            // Hash, number, red-line and center marks come from the Location helpers with an
            // offset of 0.
            return Location.hashRight(0, PlayerPoint);
        } else if (LHash.equals(this)) {
            return Location.hashLeft(0, PlayerPoint);
        } else if (RNum.equals(this)) {
            return Location.numberRight(0,PlayerPoint);
        } else if (LNum.equals(this)) {
            return Location.numberLeft(0,PlayerPoint);
        } else if (RRed.equals(this)) {
            return Location.redLineRight(0,PlayerPoint);
        } else if (LRed.equals(this)) {
            return Location.redLineLeft(0,PlayerPoint);
        } else if(Center.equals(this)){
            return Location.feildCenter(0,PlayerPoint);
        } else if (RBound.equals(this)) {
            // X is the field bound at the ball's yard divided by yard length, and Y is the ball's
            // pre-snap Y, so the point sits on the boundary level with the ball. Java evaluates
            // the arguments left to right, so the bound's X is read before the pre-snap lookup
            // runs on the same PlayerPoint.
            return PlayerPoint.set(Global.field.getRightBound(Global.ball.getYard() / Global.field.getYardLength(), PlayerPoint).getX(), Global.ball.getPreSnapLocation(PlayerPoint).y);
        } else if (LBound.equals(this)) {
            return PlayerPoint.set(Global.field.getLeftBound(Global.ball.getYard() / Global.field.getYardLength(), PlayerPoint).getX(), Global.ball.getPreSnapLocation(PlayerPoint).y);
        } else if (Center.equals(this)) {
            return Location.feildCenter(0,PlayerPoint);
        }
        else if(REndOL.equals(this)){
            try {
                return Global.manager.preSnapMng.getAlignmentController().getGap(REndOL, PlayerPoint);
            }
            catch(Exception e){
                MentalRep.log(e);
                return null;
            }
        }
        else if(LEndOL.equals(this)){
            try {
                return Global.manager.preSnapMng.getAlignmentController().getGap(LEndOL, PlayerPoint);
            }
            catch(Exception e){
                MentalRep.log(e);
                return null;
            }
        }
        // Constants matched by no branch give null.
        return null;
    }

    public DirID getDirection() {
        // ind 0 counts as Right, so C, every non-line player slot, Ball, Center and Zero report
        // Right here.
        if (ind >= 0) {
            return DirID.Right;
        } else return DirID.Left;
    }

    public Player getPlayer() throws DoesNotExistException {
        // Only player slots can have a player; field and formation points throw
        // DoesNotExistException.
        if (dirID != DirID.Defense && dirID != DirID.Offense){
            throw new DoesNotExistException("The Loc "+this+" does not have a player assocaited whit it");
        }
        return Global.manager.getPlayer(this);
    }

    @Override
    public void setDescription(String description) {
        //The description of a Loc is its name and cannot be changed
    }

    @Override
    public String getDescription() {
        // The enum constant name serves as the description, matching the no-op setter.
        return this.name();
    }

    @Override
    public String generateDescription(boolean simple) {
        // Points without a general position, which are the field and formation points, use
        // getSimpleName. Player slots append the raw zero-based slot only when it is above 0, so
        // WR1 gives the bare position description and WR2 adds 1.
        if (Utils.isNull(getGenPos())) {
            return getSimpleName();
        }
        if (getPlayerIndex() > 0) {
            return getGenPos().generateDescription(simple) + " " + this.getPlayerIndex();
        } else return getGenPos().generateDescription(simple);
    }

    public static Loc[] filterOut(Predicate2<? super Loc> filter) {
        // Removes the constants the predicate accepts and keeps the rest in declaration order; a
        // filter of not isPlayer leaves only the player slots.
        ArrayList2<Loc> list = new ArrayList2<>(Arrays.asList(Loc.values()));
        list.removeIf(filter);
        return list.toArray(new Loc[list.size()]);
    }

    private final DirID dirID;
    private final int ind;
    private final FID fID;
    private final Type type;
    private final GenPos genPos;
    private final int playerInd;

    /**
     * personnelIndex is stored as playerInd, the zero-based slot within the general position,
     * while ind is the signed lateral index.
     */
    Loc(final DirID side, final int ind, final FID fID, final Type type, final GenPos genPos, int personnelIndex) {
        this.dirID = side;
        this.ind = ind;
        this.fID = fID;
        this.type = type;
        this.genPos = genPos;
        this.playerInd = personnelIndex;
    }

    @Override
    public String toString() {
        // For player slots the post-snap player's human name is tried; when no player is found it
        // drops through to getSimpleName, and when the lookup throws it returns the constant name.
        if (isPlayer()) {
            try {
                ActivePlayer player = Global.manager.postSnapMng.getPlayer(this);
                if (Utils.nonNull(player)){
                    return player.getHumanName();
                }
            } catch (Exception e) {
                return this.name();
            }
        }
        return getSimpleName();
    }

    public String getSimpleName() {
        // Line slots read as side plus position, except C, which has no side. Other players show
        // slot plus one; Ball and Center show only their field kind; other points prefix Right or
        // Left.
        if (ArrayUtils.contains(OL, this)) {
            if (Utils.equals(this, C)) {
                return getGenPos().getSimpleName();
            }
            return getDirection(DirType.FULL) + " " + getGenPos().getSimpleName();
        } else if (isPlayer()) {
            return getGenPos().getSimpleName()+ " "+ (getPlayerIndex() + 1);
        } else if (equals(Ball) || equals(Center)) {
            return getFID().getSimpleName();
        } else return getDirection(DirType.FULL) + " " + getFID().getSimpleName();
    }

    private enum DirType {
        FULL,ABRAVATED,SHORT
    }

    private int getFlip() {
        // An unflipped camera gives -1, so positive indices are labelled Left; flipping the camera
        // swaps every label. For RT, ind 2 times -1 is -2, so its label is Left.
        if (!Global.camera.isFlipped()) {
            return -1;
        } else return 1;
    }

    private String getDirection(final DirType type){
        // Products of 0 fall to the left branch, so points with ind 0 are labelled Left here while
        // getDirection() reports Right for them.
        int dir = getInd() * getFlip();
        if (type.equals(DirType.ABRAVATED)){
           if(dir > 0){
               return "Rt";
           }
           else return "Lt";
        }
        else if (type.equals(DirType.FULL)){
            if(dir > 0){
                return "Right";
            }
            else return "Left";
        }
        else {
            if(dir > 0){
                return "R";
            }
            else return "L";

        }
    }

    @Override
    public String getAbbreviation() {
        try {
            // The player suffix here is the zero-based slot, not slot plus one as in
            // getSimpleName, so WR1 ends in 0 and WR2 in 1; any exception falls back to the
            // constant name.
            if (ArrayUtils.contains(OL, this)) {
                return getDirection(DirType.ABRAVATED) + " " + getGenPos().getAbbreviation();
            } else if (isPlayer()) {
                return getGenPos().getAbbreviation() + getPlayerIndex();
            } else return getDirection(DirType.ABRAVATED) + " " + getFID().getAbbreviation();
        } catch (Exception e) {
            return this.name();
        }
    }

    /**
     * Maps this slot from the scenario's personnel for the same side into testPersonel. If the
     * result is not a key of testPersonel, the mapping is removed from both converters and the
     * call repeats with matchPersonnel as the target; when the scenario still returns that
     * personnel the UIDs match and this slot comes back. A null result, no scenario personnel, or
     * equal UIDs also give this.
     */
    public Loc toAlternatePosition(Personnel testPersonel) throws PersonnelMappingException {
        Utils.requireNonNull(testPersonel);
        if (!isPlayer()) {
            throw new UnsupportedOperationException("Position conversion cannot be performed on " + this.name());
        }
        Loc point;
        Personnel matchPersonnel = Global.manager.getScenarioManager().getPersonnel(testPersonel.getSide());
        if(Utils.nonNull(matchPersonnel) && Utils.notEquals(testPersonel.getUID(), matchPersonnel.getUID())) {
            point = testPersonel.getConverter().fromAlternate(matchPersonnel.getUID(), this);
            // A converted slot that testPersonel does not hold cannot be used, so the stale cross
            // mapping is dropped on both sides before retrying.
            if (!testPersonel.containsKey(point)) {
                testPersonel.getConverter().removePersonnelMap(matchPersonnel.getUID());
                matchPersonnel.getConverter().removePersonnelMap(testPersonel.getUID());
                return   toAlternatePosition(matchPersonnel);
            }
        }
        else {
            point = this;
        }
        return  Utils.isNull(point) ? this : point;
    }
    /**
     * Converts from testPersonel into matchPersonnel using matchPersonnel's converter. When the
     * result is not a key of matchPersonnel, both mappings are removed and the same conversion is
     * repeated with those maps gone; equal UIDs return this unchanged.
     */
    public Loc convertPosition(Personnel testPersonel, Personnel matchPersonnel) throws PersonnelMappingException {
        Utils.requireNonNull(testPersonel);
        Utils.requireNonNull(matchPersonnel);
        if (!isPlayer()) {
            throw new UnsupportedOperationException("Position conversion cannot be performed on " + this.name());
        }
        Loc point;
        if(Utils.notEquals(testPersonel.getUID(), matchPersonnel.getUID())) {
            point = matchPersonnel.getConverter().fromAlternate(testPersonel.getUID(), this);
            if (!matchPersonnel.containsKey(point)) {
                matchPersonnel.getConverter().removePersonnelMap(testPersonel.getUID());
                testPersonel.getConverter().removePersonnelMap(matchPersonnel.getUID());
                return  convertPosition(testPersonel,matchPersonnel);
            }
        }
        else {
            point = this;
        }
        return  Utils.isNull(point) ? this : point;
    }

    public Loc toRuntimePosition(UUID uuid) throws PersonnelMappingException {
        // Global.load resolves the UUID, and the cast to Personnel throws ClassCastException if
        // the stored object is another type.
        return   toRuntimePosition((Personnel) Global.load(uuid));
    }

    /**
     * Converts this slot from personnel into the scenario's current personnel for the same side. A
     * slot missing from the scenario personnel removes both mappings and repeats the conversion
     * with the same argument; with no scenario personnel or equal UIDs this is returned, as it is
     * for a null result.
     */
    public Loc toRuntimePosition(Personnel personnel) throws PersonnelMappingException {
        Utils.requireNonNull(personnel);
        if (!isPlayer()) {
            throw new UnsupportedOperationException("Position conversion cannot be performed on " + this.name());
        }
        Loc point;
        Personnel scenarioPersonnel = Global.manager.getScenarioManager().getPersonnel(personnel.getSide());
        if(Utils.nonNull(scenarioPersonnel) && Utils.notEquals(personnel.getUID(), scenarioPersonnel.getUID())) {
            point = scenarioPersonnel.getConverter().fromAlternate(personnel.getUID(), this);
            if (!scenarioPersonnel.containsKey(point)) {
                scenarioPersonnel.getConverter().removePersonnelMap(personnel.getUID());
                personnel.getConverter().removePersonnelMap(scenarioPersonnel.getUID());
                return   toRuntimePosition(personnel);
            }
        }
        else {
            point = this;
        }
        return  Utils.isNull(point) ? this : point;
    }

    public ActivePlayer getActivePlayer(){
        // Unlike toString, this applies no player-slot check and catches no exception.
        return Global.manager.postSnapMng.getPlayer(this);
    }

    public String getShortName(){
        // Line slots become C, or a side letter plus G or T; for RG unflipped, 1 times -1 is -1,
        // giving LG. Backs use B and other players their position abbreviation, each with slot
        // plus one, while points get a side letter, a space and the FID abbreviation.
        if (ArrayUtils.contains(OL, this)) {
            if(getGenPos().equals(GenPos.OC)) {
               return "C";
            }
            else if(getGenPos().equals(GenPos.OG)) {
                return getDirection(DirType.SHORT) + "G";
            }
            return getDirection(DirType.SHORT) + "T";
        }
        else if(isPlayer()){
            if(getGenPos().equals(GenPos.Back)) {
                return "B" + (getPlayerIndex() + 1);
            }
            return getGenPos().getAbbreviation() + (getPlayerIndex() + 1);
        }
        return getDirection(DirType.SHORT) + " " + getFID().getAbbreviation();
    }

    @Override
    public void setSide(DirID type) {
        // The side is fixed by each constant's declaration, so any attempt to change it throws.
        throw new UnsupportedOperationException("You may not change the side of a Loc");
    }

    @Override
    public Loc getPosition() {
        // A Loc is its own position, so the constant itself is returned.
        return this;
    }


}
