/*
 * Static geometry helpers that turn football alignments, field markings and player positions into
 * points and directions, measured against the shared ball and field taken from Global. Many point
 * methods fill a caller-supplied PlayerPoint. They take x from a Loc, from a player found through
 * Global.manager, or from a field marking at the ball's pre-snap yard. They take y by offsetting a
 * ball y by some number of yard lengths. Sides are ints where LEFT is 1 and RIGHT is -1:
 * getDirection maps DirID values onto that scale, and isToDir, convertFIDtoLoc and the player
 * filters read it. Several methods reuse static scratch points, a shared sorter or a shared list
 * under synchronized blocks, and TECHS, filled by the constructor, orders tech alignments for the
 * deprecated tech-stepping methods.
 */
package com.raltanix.bearing;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.BallPoint;
import com.raltanix.field.Field;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.pilot.SteeringUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

public class Location {
	
	/**
	 * Meters per foot; feetToMeters multiplies by it, so 10 feet gives 3.048 meters.
	 */
	public static final float METER_IN_FOOT = .3048f;
	public static final float FEET_IN_METER = 3.28084f;
	/**
	 * Meters per yard, used by yardsToMeters: 10 yards give 9.144 meters.
	 */
	public static final float METER_IN_YARDS = .9144f;
	public static final float YARD_IN_METER = 1.0936133f;
	
	/**
	 * Side sign convention: positive is left, negative is right. getDirection returns these,
	 * intToDir reads a positive strength as Left, and convertFIDtoLoc picks the L variant for a
	 * positive side.
	 */
	public static final int LEFT = 1;
	public static final int RIGHT = -1;
	
	/**
	 * Captured from Global when the class initializes and reassigned by the constructor; several
	 * method bodies read Global.field directly instead of this copy.
	 */
	private static Field field = Global.field;
	private static BallPoint ball = Global.ball;
	
	private static PlayerPoint isFurtherOrg = new PlayerPoint(0f,0f);
	private static PlayerPoint distPortion2Org = new PlayerPoint(0f,0f);
	
	/**
	 * Tech alignments ordered from the left end through Zero to the right end; only the
	 * constructor adds to it and nothing clears it, so each new Location appends the whole
	 * sequence again.
	 */
	private static final ArrayList2<Loc> TECHS = new ArrayList2<Loc>();
	
	/**
	 * Shared sorter reconfigured by each getOLCovered call; setup and sort are kept inside one
	 * lock on it so two callers cannot interleave their box centers.
	 */
	private static DistanceSorter getOLCoveredSort = new DistanceSorter();
	/**
	 * Scratch point overwritten with each player's location while filtering in
	 * getOppositToDirPlayers, guarded by synchronizing on itself.
	 */
	private static PlayerPoint getOppToDirPlyPt1 = new PlayerPoint();
	
	
	
	/**
	 * Adds 39 entries; after one construction Zero sits at index 19, which equals TECHS.size() /
	 * 2, so the stepping methods move indices at or below 19 upward and those above 19 downward,
	 * each step heading toward Zero.
	 */
	public Location() {
		TECHS.add(Loc.LEndOL);
		TECHS.add(Loc.LEGap);
		TECHS.add(Loc.L12);
		TECHS.add(Loc.L11);
		TECHS.add(Loc.L10);
		TECHS.add(Loc.LDGap);
		TECHS.add(Loc.L9);
		TECHS.add(Loc.L6);
		TECHS.add(Loc.L7);
		TECHS.add(Loc.LCGap);
		TECHS.add(Loc.L5);
		TECHS.add(Loc.L4);
		TECHS.add(Loc.L4i);
		TECHS.add(Loc.LBGap);
		TECHS.add(Loc.L3);
		TECHS.add(Loc.L2);
		TECHS.add(Loc.L2i);
		TECHS.add(Loc.LAGap);
		TECHS.add(Loc.L1);
		TECHS.add(Loc.Zero);
		TECHS.add(Loc.R1);
		TECHS.add(Loc.RAGap);
		TECHS.add(Loc.R2i);
		TECHS.add(Loc.R2);
		TECHS.add(Loc.R3);
		TECHS.add(Loc.RBGap);
		TECHS.add(Loc.R4i);
		TECHS.add(Loc.R4);
		TECHS.add(Loc.R5);
		TECHS.add(Loc.RCGap);
		TECHS.add(Loc.R7);
		TECHS.add(Loc.R6);
		TECHS.add(Loc.R9);
		TECHS.add(Loc.RDGap);
		TECHS.add(Loc.R10);
		TECHS.add(Loc.R11);
		TECHS.add(Loc.R12);
		TECHS.add(Loc.REGap);
		TECHS.add(Loc.REndOL);
		
		field = Global.field;
		ball = Global.ball;
	}
	
	/**
	 * x comes from the alignment's own location and y is the ball's y plus yd_line yard lengths,
	 * added here where the marking helpers below subtract. E.g. yard length 10, ball y 500,
	 * yd_line 2 gives y 520. lazz serves both as getLocation's target and as the result.
	 */
	public static PlayerPoint dictLocation(Loc fixed_loc,float yd_line,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		
		// Resolving the alignment under the formation read lock keeps it from running while the
		// write lock is held; the finally releases the lock even when getLocation throws.
		FormationManager.readLock.lock();
		try{
			return lazz.set(fixed_loc.getLocation(lazz).x,ball.y() + (yd_line * Global.field.getYardLength()));
		}finally {FormationManager.readLock.unlock();}
		
	}
	
	/**
	 * x is the right sideline at the ball's pre-snap yard (PSY divided by yard length); y is the
	 * pre-snap y minus yd_line yard lengths. E.g. PSY 500, yard length 10, yd_line 2 gives yard 50
	 * and y 480. The yard index here is not clamped at zero, unlike the number, hash and red-line
	 * helpers.
	 */
	public static PlayerPoint boundRight(float yd_line,PlayerPoint lazz){
		return lazz.set(field.getRightBound(ball.getPSY() / field.getYardLength(),lazz).getX(),ball.getPSY() + (-yd_line * Global.field.getYardLength()));
	}
	
	public static PlayerPoint boundLeft(float yd_line,PlayerPoint lazz){
		return lazz.set(field.getLeftBound(ball.getPSY() / field.getYardLength(),lazz).getX(),ball.getPSY() + (-yd_line * Global.field.getYardLength()));
	}
	
	/**
	 * Delegates with dist 0 and the distance passed as the dir argument, truncated to an int, so
	 * 2.7 becomes 2.
	 */
	public static PlayerPoint infrontPlayer(Loc fixed_loc,float fr_dist,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return xByYToPlayerYrd(fixed_loc,0,(int) fr_dist,lazz);
	}
	
	/**
	 * Same as infrontPlayer but the distance is negated before truncation, so 2.7 becomes -2.
	 */
	public static PlayerPoint behindPlayer(Loc fixed_loc,float bk_dist,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return xByYToPlayerYrd(fixed_loc,0,(int) -bk_dist,lazz);
	}
	
	/**
	 * Math.max clamps the yard index at 0, so a pre-snap ball behind the zero-yard line still
	 * queries yard 0; the following marking helpers repeat this pattern with a different field
	 * lookup.
	 */
	public static PlayerPoint numberRight(float yd_line,PlayerPoint lazz) throws YardOutOfBoundsException{
		return lazz.set(field.getRightNumber(Math.max(0, ball.getPSY() / field.getYardLength()),lazz).getX(),ball.getPSY() + (-yd_line * Global.field.getYardLength()));
	}
	
	public static PlayerPoint numberLeft(float yd_line,PlayerPoint lazz) throws YardOutOfBoundsException{
		return lazz.set(field.getLeftNumber(Math.max(0, ball.getPSY() / field.getYardLength()),lazz).getX(),ball.getPSY() + (-yd_line * Global.field.getYardLength()));
	}
	
	public static PlayerPoint hashRight(float yd_line,PlayerPoint lazz) throws YardOutOfBoundsException{
		return lazz.set(field.getRightHash(Math.max(0, ball.getPSY() / field.getYardLength()),lazz).getX(),ball.getPSY() + (-yd_line * Global.field.getYardLength()));
	}
	
	public static PlayerPoint hashLeft(float yd_line,PlayerPoint lazz) throws YardOutOfBoundsException{
		return lazz.set(field.getLeftHash(Math.max(0, ball.getPSY() / field.getYardLength()),lazz).getX(),ball.getPSY() + (-yd_line * Global.field.getYardLength()));
	}
	
	public static PlayerPoint redLineRight(float yd_line,PlayerPoint lazz) throws YardOutOfBoundsException{
		return lazz.set(field.getRightRedLine(Math.max(0, ball.getPSY() / field.getYardLength()),lazz).getX(),ball.getPSY() + (-yd_line * Global.field.getYardLength()));
	}
	
	public static PlayerPoint redLineLeft(float yd_line,PlayerPoint lazz) throws YardOutOfBoundsException{
		return lazz.set(field.getLeftRedLine(Math.max(0, ball.getPSY() / field.getYardLength()),lazz).getX(),ball.getPSY() + (-yd_line * Global.field.getYardLength()));
	}
	
	public static PlayerPoint numHashRight(float yd_line,PlayerPoint lazz) throws YardOutOfBoundsException{
		return lazz.set(field.getRightNumberHash(Math.max(0, ball.getPSY() / field.getYardLength()),lazz).getX(),ball.getY() + (-yd_line * Global.field.getYardLength()));
	}
	
	public static PlayerPoint numHashLeft(float yd_line,PlayerPoint lazz) throws YardOutOfBoundsException{
		return lazz.set(field.getLeftNumberHash(Math.max(0, ball.getPSY() / field.getYardLength()),lazz).getX(),ball.getPSY() + (-yd_line * Global.field.getYardLength()));	
	}
	
	public static PlayerPoint feildCenter(float yd_line,PlayerPoint lazz) throws YardOutOfBoundsException{
		return lazz.set(field.getYardPosition(Math.max(0, ball.getPSY() / field.getYardLength()),lazz).getX(),ball.getPSY() + (-yd_line * Global.field.getYardLength()));	
	}
	
	/**
	 * The player location is written into lazz as scratch, then a new point carrying only the toe
	 * y (x set to 0) is returned. heals_Y returns lazz itself instead, and the foot, front, back
	 * and side helpers likewise return fresh points with the unused axis at 0.
	 */
	public static PlayerPoint toes_Y(Loc fixed_loc,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return new PlayerPoint(0, Global.manager.getPlayerLocation(fixed_loc,lazz).getToes_Y());
	}
	
	public static PlayerPoint heals_Y(Loc fixed_loc,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return lazz.set(0,Global.manager.getPlayerLocation(fixed_loc,lazz).getHeals_Y());
	}
	
	public static PlayerPoint footRight_X(Loc fixed_loc,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return new PlayerPoint(Global.manager.getPlayerLocation(fixed_loc,lazz).getRightFoot_X(),0);
	}
	
	public static PlayerPoint footLeft_X(Loc fixed_loc,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return new PlayerPoint(Global.manager.getPlayerLocation(fixed_loc,lazz).getLeftFoot_X(),0);
	}
	
	public static PlayerPoint front_Y(Loc fixed_loc,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return new PlayerPoint(0,Global.manager.getPlayerLocation(fixed_loc,lazz).getFront_Y());
	}
	
	public static PlayerPoint back_Y(Loc fixed_loc,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return new PlayerPoint(0,Global.manager.getPlayerLocation(fixed_loc,lazz).getBack_Y());
	}
	
	public static PlayerPoint sideRight_X(Loc fixed_loc,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return new PlayerPoint(Global.manager.getPlayerLocation(fixed_loc,lazz).getRightSide_X(),0);
	}
	
	public static PlayerPoint sideLeft_X(Loc fixed_loc,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return new PlayerPoint(Global.manager.getPlayerLocation(fixed_loc,lazz).getLeftSide_X(),0);
	}
	
	/**
	 * lazz receives the player's location and the offset is computed into a fresh point, so the
	 * returned point is not lazz; the PlayerPoint overload below writes into lazz instead.
	 */
	public static PlayerPoint xByYToPlayerYrd(Loc fixed_loc,float dist,float dir,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return Global.manager.getPlayer(fixed_loc).getLocation(lazz).getXByXToPlayerYrd(dist,dir,new PlayerPoint());
	}
	
	public static PlayerPoint xByYToPlayerYrd(PlayerPoint point,float dist,float dir,PlayerPoint lazz) throws DoesNotExistException{
		return point.getXByXToPlayerYrd(dist, dir, lazz);
	}
	
	public static PlayerPoint xByYToPlayerFoot(Loc fixed_loc,float dist,float dir,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return Global.manager.getPlayerLocation(fixed_loc,lazz).getXByXToPlayerFoot(dist,dir,new PlayerPoint());
	}
	
	/**
	 * lazz holds the resolved player location and the split point comes back as a new object; the
	 * Cnt variants return whatever the Cnt lookup gives, without a target point.
	 */
	public static PlayerPoint olLineSplitRight(Loc fixed_loc,Split size,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return Global.manager.getPlayerLocation(fixed_loc,lazz).getOLineSplitRight(size.size(),new PlayerPoint());
	}
	
	public static PlayerPoint olLineSplitLeft(Loc fixed_loc,Split size,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return Global.manager.getPlayerLocation(fixed_loc,lazz).getOLineSplitLeft(size.size(),new PlayerPoint());
	}
	
	public static PlayerPoint olLineSplitRightCnt(Loc fixed_loc,Split size,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return Global.manager.getPlayerLocation(fixed_loc,lazz).getOLineSplitRightCnt(size.size());
	}
	
	public static PlayerPoint olLineSplitLeftCnt(Loc fixed_loc,Split size,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return Global.manager.getPlayerLocation(fixed_loc,lazz).getOLineSplitLeftCnt(size.size());
	}
	
	/**
	 * Scratch targets for resolving both alignments in splitDiff; guarded by synchronizing on the
	 * first one.
	 */
	private static PlayerPoint splitDiff_temp1 = new PlayerPoint();
	private static PlayerPoint splitDiff_temp2 = new PlayerPoint();
	
	/**
	 * alt 1 gives the midpoint between the two players.
	 */
	public static PlayerPoint splitDiff(Loc left,Loc right,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		return splitDiff(left,right,1,lazz);
	}
	
	public static PlayerPoint splitDiff(Loc left,Loc right,float alt,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		// Both scratch points are written under this lock, so concurrent callers cannot overwrite
		// each other's left and right locations before the geometry runs.
		synchronized (splitDiff_temp1) {
			return splitDiff(Global.manager.getPlayerLocation(left,splitDiff_temp1),Global.manager.getPlayerLocation(right, splitDiff_temp2),alt,lazz);
		}
		
	}
	
	/**
	 * x interpolates from the smaller x across the gap: alt 0 gives the smaller x, 1 the midpoint,
	 * 2 the larger x. E.g. x 10 and 30 with alt 0.5 gives dist 10 and x 15. y is always the
	 * midpoint: y 5 and 9 give 2 + 5 = 7. min and abs make argument order irrelevant.
	 */
	public static PlayerPoint splitDiff(PlayerPoint left,PlayerPoint right,float alt,PlayerPoint lazz){
		float dist = (Math.abs(left.getX() - right.getX())) / 2;
		float altX = Math.min(right.getX(),left.getX());
		float altY = ((Math.abs(left.getY() - right.getY())) / 2) + Math.min(right.getY(),left.getY());
		
		return lazz.set(altX + (dist * alt),altY);
	}
	
	/**
	 * x is computed as in splitDiff. y is the ball's y shifted by y through xByYToPlayerYrd on
	 * Loc.Ball; the x term is evaluated first, and that call then overwrites lazz with the ball
	 * location before the final set.
	 */
	public static PlayerPoint splitDiff_Y(Loc left,Loc right,float alt,float y,PlayerPoint lazz) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
		PlayerPoint lft = Global.manager.getPlayerLocation(left,new PlayerPoint());
		PlayerPoint rt = Global.manager.getPlayerLocation(right,new PlayerPoint());

		float dist = (Math.abs(lft.getX() - rt.getX())) / 2;
		float altX = Math.min(rt.getX(),lft.getX());
		
		return lazz.set(altX + (dist * alt),xByYToPlayerYrd(Loc.Ball,0,y,lazz).getY());
	}
	
	public static PlayerPoint splitDiff(PlayerPoint left,PlayerPoint right,PlayerPoint lazz){
		return splitDiff(left,right,1,lazz);
	}
	
	/**
	 * Positive maps to Left and zero or negative to Right, matching LEFT = 1 and RIGHT = -1; 0
	 * lands on Right.
	 */
	public static DirID intToDir(int strenth){
		if(strenth <= 0)
			return DirID.Right;
		else
			return DirID.Left;
	}
	
	
	/**
	 * Returns the signed x and y offsets of p1 from p2, each divided by the field's foot length so
	 * they are in feet; the axes are neither summed nor made absolute. E.g. foot length 2, p1 (10,
	 * 4), p2 (4, 8) gives (3, -2).
	 */
	public static PlayerPoint getManhattanDistance(Vector2 p1,Vector2 p2) {
		PlayerPoint point = new PlayerPoint();
		float xDist = p1.x - p2.x;
		float yDist = p1.y - p2.y;
		point.set(xDist/Global.field.getFootLength(),yDist/Global.field.getFootLength());
		return point;
	}
	
	/**
	 * Uses the live ball x. The dividing line sits 0.3 radius right of the ball, so with radius 10
	 * and ball x 50 any player at x 53 or less counts as Left.
	 */
	public static DirID getDirToBall(PlayerPoint player){
		float x = Global.ball.getX();
		float rad = Global.field.getRadius();
		
		if(player.x <= x + (rad * .3f)){
			return DirID.Left;
		}else
			return DirID.Right;
	}
	
	public static DirID getDirToBall(float x){
		return getDirToBall(false,x);
	}
	
	/**
	 * preSnap selects the pre-snap ball x; otherwise this is the same ball x + 0.3 radius test.
	 */
	public static DirID getDirToBall(boolean preSnap,float x){
		float ballX = preSnap ? Global.ball.getPSX() : Global.ball.getX();
		float rad = Global.field.getRadius();
		
		if(x <= ballX + (rad * .3f)){
			return DirID.Left;
		}else
			return DirID.Right;
	}
	
	public static DirID getDirToPreSnapBall(float x) {
		return getDirToBall(true,x);
	}
	
	/**
	 * Inclusive on both ends: min 3, max 5 gives nextInt(3) in 0..2 plus 3, so 3..5. If max is
	 * below min the bound is not positive and Random.nextInt throws IllegalArgumentException. A
	 * new Random is made on every call.
	 */
	public static int randInt(int min, int max) {
		Random rand = new Random();
	    return rand.nextInt((max - min) + 1) + min;
	}
	
	/**
	 * SteeringUtils.dst2 of the two points divided by maxDist, so maxDist must be in the units
	 * dst2 returns. invert turns the ratio into closeness, and the clamp keeps points beyond
	 * maxDist at the 0..1 limits. E.g. dst2 50 with maxDist 100 gives 0.5 either way.
	 */
	public static float getDistPortion(boolean invert,float maxDist,float p1_X,float p1_Y, float p2_X,float p2_Y){
		float distPortion = SteeringUtils.dst2(p1_X, p1_Y, p2_X, p2_Y) / maxDist;
		return MathUtils.clamp(invert ? (1 - distPortion) : distPortion,0,1);
	}

	
	/**
	 * Right, Left and Ball map directly, Ball counting as left. Every id after that needs
	 * Global.manager, so without a manager each of them also yields LEFT. Values from the defence
	 * and formation helpers are returned exactly as those helpers give them.
	 */
	public static int getDirection(DirID id) {
		if(id == DirID.Right)
			return RIGHT;
		if(id == DirID.Left)
			return LEFT;
		if(id == DirID.Ball)
			return LEFT;
		
		if(!Utils.nonNull(Global.manager))
			return LEFT;
		
		if(id == DirID.Field)
			return Global.manager.getDefence().getFieldDir();
		if(id == DirID.Boundary)
			return Global.manager.getDefence().getBoundaryDir();
		
		if(id == DirID.Formation || id == DirID.Offense || id == DirID.Formational_Strong)
			return Global.manager.getDefence().getOffensiveStrength();
		if(id == DirID.Formational_Weak)
			return Global.manager.getDefence().getOffensiveWeak();
		
		// Play directions come back as DirID values and are resolved recursively; the BS ids
		// negate the result, so a play going right (-1) gives 1 for the back side.
		if(id == DirID.O_PS)
			return getDirection(Global.manager.postSnapMng.getOffensivePlayDirection());
		if(id == DirID.O_BS)
			return -getDirection(Global.manager.postSnapMng.getOffensivePlayDirection());
		
		if(id == DirID.D_PS)
			return getDirection(Global.manager.postSnapMng.getDefensivePlayDirection());
		if(id == DirID.D_BS)
			return -getDirection(Global.manager.postSnapMng.getDefensivePlayDirection());
		
		if(id == DirID.Pass_Strong)
			return Global.manager.getDefence().getFC().getPassStrength();
		if(id == DirID.Pass_Weak)
			return Global.manager.getDefence().getFC().getPassWeak();
		
		if(id == DirID.Low_Tech)
			return Global.manager.getDefence().getFC().getLowTechDirection();
		if(id == DirID.High_Tech)
			return Global.manager.getDefence().getFC().getHighTechDirection();
		
		if(id == DirID.O_Play)
			return getDirection(Global.manager.postSnapMng.getOffensivePlayDirection());
		if(id == DirID.D_Play)
			return getDirection(Global.manager.postSnapMng.getDefensivePlayDirection());

		// Any id not matched above, such as Defense, yields 0, which isSameDirection treats as
		// matching only another 0.
		return 0;
	}
	
	/**
	 * Compares signs only: 1 and 2 match, -1 and 1 do not, and two zeros match.
	 */
	public static boolean isSameDirection(DirID id1,DirID id2){
		int int1 = getDirection(id1);
		int int2 = getDirection(id2);
		
		return (int1 > 0 && int2 > 0) || (int1 < 0 && int2 < 0) || (int1 == 0 && int2 == 0);
	}
	
	
	/**
	 * Steps one TECHS entry toward Zero and places the result on the defensive line of scrimmage
	 * plus offsetYards. When the stepped-to alignment raises AlignmentDNEException it keeps
	 * stepping, and Zero itself returns the ball x. A fromTech not in TECHS gives index -1, so the
	 * step lands on index 0.
	 */
	@Deprecated
	public static PlayerPoint getNextSmallestTech(Loc fromTech,DirID id,float offsetYards) throws DoesNotExistException, YardOutOfBoundsException, NullPointerException, PlayerOutOfBoundsException{
		float yardsOffset = Global.field.getYardLength() * offsetYards;
		if(fromTech.equals(Loc.Zero)){
			return new PlayerPoint(Global.ball.x(),(Global.ball.getLOSDefenseY() + yardsOffset));
		}
		
		int pos = TECHS.indexOf(fromTech);
		int dir = 1;
		// With 39 entries size / 2 is 19, Zero's own index, so positions right of Zero step down
		// and the rest step up.
		if(pos > TECHS.size() / 2)
			dir = -1;
		
		Loc nextLoc = TECHS.get(pos + dir);
		try{
			PlayerPoint lAZZ1 = nextLoc.getLocation(new PlayerPoint());
			return new PlayerPoint(lAZZ1.x,Global.ball.getLOSDefenseY() + yardsOffset);
		}catch(AlignmentDNEException e){
			return getNextSmallestTech(nextLoc,id,offsetYards);
		}
	}
	
	/**
	 * Looks for an opponent inside a box beside the player at fixed_loc: rad wide toward the given
	 * side, starting at the player's y and extending three yard lengths in y. The caller's list is
	 * sorted by distance to the box center and stripped of anyone on the other side, so it is
	 * changed in place. Only the nearest survivor is tested against the box; null means no player
	 * qualifies.
	 */
	public static Player getOLCovered(DirID strong_weak,Loc fixed_loc,float rad,ArrayList2<? extends Player> players) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException{
		float distBhnd_InFrnt = Global.field.getYardLength() * 3f;
		Rectangle2D bound = new Rectangle2D.Float();
		Player player = Global.manager.getPlayer(fixed_loc);
		// Only a LEFT result takes this branch; RIGHT, 0 and any other value use the right-hand
		// box.
		if(getDirection(strong_weak) == LEFT){
			// E.g. player x 100, rad 20: the box spans x 80 to 100.
			bound.setRect(player.getX() - rad,player.getY(),rad,distBhnd_InFrnt);
			
			// setup changes the shared sorter, so setup and the sort stay inside one lock.
			synchronized (getOLCoveredSort) {
				getOLCoveredSort.setup(bound.getCenterX(),bound.getCenterY(),true,true,true);
				players.simpleSort(getOLCoveredSort);
			}
			
			// Drops players with a greater x than the reference player, keeping the left side; a
			// player at exactly the same x stays.
			for(Iterator<? extends Player> i = players.iterator();i.hasNext();){
				Player ply = i.next();
				if(ply.getX() > player.getX())
					i.remove();
			}

			if(players.isEmpty())
				return null;
			else{
				
				// The list is already distance-sorted, so index 0 is the candidate nearest the box
				// center; if it lies outside the box, no other player is checked.
				Player ply = players.get(0);
				if (bound.contains(ply.getX(),ply.getY()))
					return ply;
				else
					return null;
			}
			
			
		}else{//RIGHT
			// Mirror box starting at the player's x: x 100 with rad 20 spans 100 to 120.
			bound.setRect(player.getX(),player.getY() ,rad,distBhnd_InFrnt);
			
			synchronized (getOLCoveredSort) {
				getOLCoveredSort.setup(bound.getCenterX(),bound.getCenterY(),true,true,true);
				Collections.sort(players, getOLCoveredSort);
			}
			
			// Drops players with a smaller x, keeping the right side and ties.
			for(Iterator<? extends Player> i = players.iterator();i.hasNext();){
				Player ply = i.next();
				if(ply.getX() < player.getX())
					i.remove();
			}

			if(players.isEmpty())
				return null;
			else{
				Player ply = players.get(0);
				if (bound.contains(ply.getX(),ply.getY()))
					return ply;
				else
					return null;
			}
		}
	}
	
	
	//Super method
	public static <T extends Player> ArrayList2<Player> getOppositToDirPlayers(Loc loc, DirID direction_from, ArrayList2<T> players) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, InfoException, PlayerOutOfBoundsException, AlignmentDNEException{
		// The incoming list is handed to getOppositPlayers together with the side opposing loc,
		// and the result is cast back to a raw player list.
		ArrayList2<Player> players_op = Location.getOppositPlayers(loc.getSide(),(ArrayList2<ActivePlayer>) (ArrayList2) players);
		
		PlayerPoint altLoc = loc.getLocation(new PlayerPoint());
		
		
		for(Iterator<Player> i = players_op.iterator();i.hasNext();){
			Player ply = i.next();
			// A player is kept if it lies toward direction_from from the alignment (for LEFT,
			// altLoc.x greater than the player's x) or if Utils.isBetweenExclusive accepts its x
			// against altLoc.x with half the field radius; every other player is removed.
			if(!(isToDir(altLoc,ply.getLocation(new PlayerPoint()),getDirection(direction_from))) && !Utils.isBetweenExclusive(altLoc.x,ply.getLocation(new PlayerPoint()).x, Global.field.getRadius() / 2)){
				i.remove();
			}
		}
		
		return players_op;
	}
	
	//Edited Super method
	public static <T extends Player> ArrayList2<Player> getOppositToDirPlayers(PlayerPoint altLoc, DirID side, DirID direction_from, ArrayList2<T> players) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, InfoException, PlayerOutOfBoundsException, AlignmentDNEException{
		// Same filter, with near-center players left in.
		return getOppositToDirPlayers(false,altLoc,side,direction_from,players);
	}
	
	
	/**
	 * altLoc is the reference point, side names the group whose opponents are gathered, and
	 * direction_from selects which x side is kept. With filterCenter, players accepted by the
	 * half-radius isBetweenExclusive check are removed as well, so only players toward the
	 * direction and not accepted by that check remain.
	 */
	public static <T extends Player> ArrayList2<Player> getOppositToDirPlayers(boolean filterCenter,PlayerPoint altLoc, DirID side, DirID direction_from, ArrayList2<T> players) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, InfoException, PlayerOutOfBoundsException, AlignmentDNEException{
		ArrayList2<Player> players_op = Location.getOppositPlayers(side,(ArrayList2<ActivePlayer>) (ArrayList2) players);
		
		for(Iterator<Player> i = players_op.iterator();i.hasNext();){
			Player ply = i.next();
			// The scratch point is overwritten for each player, so the read and both tests stay
			// inside the lock.
			synchronized (getOppToDirPlyPt1) {
				PlayerPoint plyLoc = ply.getLocation(getOppToDirPlyPt1);
				if(!(isToDir(altLoc,plyLoc,getDirection(direction_from))) && !Utils.isBetweenExclusive(plyLoc.x,altLoc.x,(Global.field.getRadius() * .5f)))
					i.remove();
				else if(filterCenter && Utils.isBetweenExclusive(plyLoc.x,altLoc.x,Global.field.getRadius() * .5f))
					i.remove();
			}
		}
				
		return players_op;
	}
	
	/**
	 * Compares x coordinates only.
	 */
	public static boolean isToDir(PlayerPoint loc1, PlayerPoint loc2, int dir_from){
		return isToDir(loc1.x,loc2.x,dir_from);
	}
	
	/**
	 * A negative altX or altY switches that axis off. With both non-negative, both axes must
	 * exceed their thresholds; with both negative the result is false. Thresholds are in feet:
	 * foot length 2, altX 3, altY -1 returns true only when the x gap is over 6.
	 */
	public static boolean isFurther(PlayerPoint p1,PlayerPoint p2,float altX,float altY){
		boolean alt = false;
		if(altX >= 0 && altY >= 0)
			alt = compareNums(p1.x,p2.x,altX) && compareNums(p1.y,p2.y,altY);
		else if(altX < 0 && altY >= 0)
			alt = compareNums(p1.y,p2.y,altY);
		else if(altX >= 0 && altY < 0)
			alt = compareNums(p1.x,p2.x,altX);
		
		return alt;
	}
	
	/**
	 * Strictly greater: a gap of exactly rad feet does not count as further.
	 */
	private static boolean compareNums(float f1,float f2,float rad){
		float dist = Utils.abs(f1 - f2);
		return (Global.field.getFootLength() * rad) < dist;
	}
	
	
	public static boolean isFurther(Vector2 p1,Vector2 p2,float feet){
		return isFurther(p1.x,p1.y,p2.x,p2.y,feet);
	}
	
	/**
	 * Both sides go through SteeringUtils.dst2, the threshold being dst2 of a point feet
	 * foot-lengths along x from the origin, so the comparison stays in one unit. An equal distance
	 * returns false.
	 */
	public static boolean isFurther(float x,float y,float baseX,float baseY,float feet){

		float t1 = SteeringUtils.dst2(x, y, baseX,baseY);
		float t2 = SteeringUtils.dst2(0,0,Global.field.getFootLength() * feet,0);

		return t1 > t2;
	}
	
	/**
	 * Vector2.dst2 is the squared distance, so max is (foot length × feetAway)² and the ratio
	 * grows with the square. With foot length 2 and feetAway 5, max is 100: points 6 apart give 36
	 * / 100 = 0.36, and points 10 or more apart give 1. Synchronized because distPortion2Org is a
	 * shared static.
	 */
	public static synchronized float distPortion2(Vector2 a,Vector2 b,float feetAway){
		
	      distPortion2Org.set(0,0);
	      float max = distPortion2Org.dst2(Global.field.getFootLength() * feetAway,0);
	      
	      return Math.min(a.dst2(b) / max,1);
	}
	
	/**
	 * Peaks at 1 when the squared distance equals the squared feetAway radius and falls off on
	 * both sides. With max 100, a squared distance of 25 gives 0.25 and 400 gives 100 / 400 =
	 * 0.25. Coincident points give 0, since max / 0 is infinite and min keeps 0 / max.
	 */
	public static float distPortion(Vector2 a,Vector2 b,float feetAway){
	      distPortion2Org.set(0,0);
	      float max = distPortion2Org.dst2(Global.field.getFootLength() * feetAway,0);

	      float dist = a.dst2(b);
	      
	      return Math.min(dist / max, max / dist);
	}
	
	//component restricts the result to the players of one side
	public static ArrayList2<ActivePlayer> holdingBallDist(float feet,DirID component) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException{
		// Offense or Defense narrows the search to that side's players in a new list; null or any
		// other id takes every player from postSnapMng.
		ArrayList2<ActivePlayer> players;
		if(component != null && (component == DirID.Offense || component == DirID.Defense))
			players = Global.manager.postSnapMng.getPlayers(component,new ArrayList2<ActivePlayer>());
		else
			players = Global.manager.postSnapMng.getAllPlayers();
		
		
		// Removes players further than feet from the live ball by isFurther, leaving those within
		// or exactly at that distance.
		for(Iterator<ActivePlayer> i = players.iterator();i.hasNext();){
			ActivePlayer ply = i.next();
			if(isFurther(ply.getLocation(new PlayerPoint()), Global.ball.getLocation(new PlayerPoint()), feet)){
				i.remove();
			}
		}
		
		return players;
	}
	
	/**
	 * The given list is passed to getPlayers along with the opposing side. Any fromSide other than
	 * Offense or Defense raises IllegalArgumentException, and null raises NullPointerException
	 * from equals. The casts are unchecked.
	 */
	public static <T extends Player> ArrayList2<T> getOppositPlayers(DirID fromSide,ArrayList2<ActivePlayer> players){
		if(fromSide.equals(DirID.Offense)){
			return (ArrayList2<T>) (ArrayList2) Global.manager.postSnapMng.getPlayers(DirID.Defense, players);
		}else if(fromSide.equals(DirID.Defense)){
			return (ArrayList2<T>) (ArrayList2) Global.manager.postSnapMng.getPlayers(DirID.Offense, players);
		}else throw new IllegalArgumentException("Location.getOppositePlayers can only accept DirID Offense or Defense and " + fromSide + " was inputed");
	}
	
	
	/**
	 * side < 0 picks the right-hand Loc and side > 0 the left-hand one, matching RIGHT = -1 and
	 * LEFT = 1, so (FID.B, -1) gives RBGap and (FID.f4i, 1) gives L4i. A sided FID with side 0
	 * matches no pair and falls through to Zero; Center and Ball ignore side; any unlisted FID
	 * also gives Zero.
	 */
	public static Loc convertFIDtoLoc(FID feild,int side){
		if(Utils.equals(feild,FID.A) && side < 0)
			return Loc.RAGap;
		else if(Utils.equals(feild,FID.A) && side > 0)
			return Loc.LAGap;
		else if(Utils.equals(feild,FID.B) && side < 0)
			return Loc.RBGap;
		else if(Utils.equals(feild,FID.B) && side > 0)
			return Loc.LBGap;
		
		else if(Utils.equals(feild,FID.C) && side < 0)
			return Loc.RCGap;
		else if(Utils.equals(feild,FID.C) && side > 0)
			return Loc.LCGap;
		
		else if(Utils.equals(feild,FID.D) && side < 0)
			return Loc.RDGap;
		else if(Utils.equals(feild,FID.D) && side > 0)
			return Loc.LDGap;
		
		else if(Utils.equals(feild,FID.E) && side < 0)
			return Loc.REGap;
		else if(Utils.equals(feild,FID.E) && side > 0)
			return Loc.LEGap;

		else if(Utils.equals(feild,FID.f1) && side < 0)
			return Loc.R1;
		else if(Utils.equals(feild,FID.f1) && side > 0)
			return Loc.L1;
		
		else if(Utils.equals(feild,FID.f2) && side < 0)
			return Loc.R2;
		else if(Utils.equals(feild,FID.f2) && side > 0)
			return Loc.L2;
		
		else if(Utils.equals(feild,FID.f2i) && side < 0)
			return Loc.R2i;
		else if(Utils.equals(feild,FID.f2i) && side > 0)
			return Loc.L2i;
		
		else if(Utils.equals(feild,FID.f3) && side < 0)
			return Loc.R3;
		else if(Utils.equals(feild,FID.f3) && side > 0)
			return Loc.L3;
		
		else if(Utils.equals(feild,FID.f4) && side < 0)
			return Loc.R4;
		else if(Utils.equals(feild,FID.f4) && side > 0)
			return Loc.L4;
		
		else if(Utils.equals(feild,FID.f4i) && side < 0)
			return Loc.R4i;
		else if(Utils.equals(feild,FID.f4i) && side > 0)
			return Loc.L4i;
		
		else if(Utils.equals(feild,FID.f5) && side < 0)
			return Loc.R5;
		else if(Utils.equals(feild,FID.f5) && side > 0)
			return Loc.L5;
		
		else if(Utils.equals(feild,FID.f7) && side < 0)
			return Loc.R7;
		else if(Utils.equals(feild,FID.f7) && side > 0)
			return Loc.L7;
		
		else if(Utils.equals(feild,FID.f6) && side < 0)
			return Loc.R6;
		else if(Utils.equals(feild,FID.f6) && side > 0)
			return Loc.L6;
		
		else if(Utils.equals(feild,FID.f9) && side < 0)
			return Loc.R9;
		else if(Utils.equals(feild,FID.f9) && side > 0)
			return Loc.L9;
		
		else if(Utils.equals(feild,FID.f10) && side < 0)
			return Loc.R10;
		else if(Utils.equals(feild,FID.f10) && side > 0)
			return Loc.L10;
		
		else if(Utils.equals(feild,FID.f11) && side < 0)
			return Loc.R11;
		else if(Utils.equals(feild,FID.f11) && side > 0)
			return Loc.L11;
		
		else if(Utils.equals(feild,FID.f12) && side < 0)
			return Loc.R12;
		else if(Utils.equals(feild,FID.f12) && side > 0)
			return Loc.L12;
		
		else if(Utils.equals(feild,FID.Hash) && side < 0)
			return Loc.RHash;
		else if(Utils.equals(feild,FID.Hash) && side > 0)
			return Loc.LHash;
		
		else if(Utils.equals(feild,FID.Num) && side < 0)
			return Loc.RNum;
		else if(Utils.equals(feild,FID.Num) && side > 0)
			return Loc.LNum;
		
		else if(Utils.equals(feild,FID.RedLine) && side < 0)
			return Loc.RRed;
		else if(Utils.equals(feild,FID.RedLine) && side > 0)
			return Loc.LRed;
		
		else if(Utils.equals(feild,FID.END) && side < 0)
			return Loc.REndOL;
		else if(Utils.equals(feild,FID.END) && side > 0)
			return Loc.LEndOL;
		
		else if(Utils.equals(feild,FID.Bound) && side < 0)
			return Loc.RBound;
		else if(Utils.equals(feild,FID.Bound) && side > 0)
			return Loc.LBound;
	
		else if(Utils.equals(feild,FID.Center))
			return Loc.Center;
		else if(Utils.equals(feild,FID.Ball))
			return Loc.Ball;
		
		
		else
			return Loc.Zero;
	}
	
	/**
	 * Like getNextSmallestTech but with an offset when an alignment is missing. The y base chosen
	 * from id is used only when fromTech is Zero; stepped points use the defensive line of
	 * scrimmage.
	 */
	@Deprecated
	public static PlayerPoint getImaginaryTech(Loc fromTech,DirID id,float offsetYards) throws DoesNotExistException, YardOutOfBoundsException, NullPointerException, PlayerOutOfBoundsException{
		float yardsOffset = (Global.field.getYardLength() * offsetYards);
		
		float ballY = 0;
		if(id.equals(DirID.Defense))
			ballY = Global.ball.getLOSDefenseY();
		else if(id.equals(DirID.Offense))
			ballY = Global.ball.getLOSOffenseY();
		else
			ballY = Global.ball.y();
		
		if(fromTech.equals(Loc.Zero)){
			return new PlayerPoint(Global.ball.x(),(ballY + yardsOffset));
		}
		
		int pos = TECHS.indexOf(fromTech);
		// Index 19 or below steps up and anything above steps down, as in getNextSmallestTech.
		int dir = (pos > (TECHS.size() / 2)) ? -1 : 1;
		

		Loc nextLoc = TECHS.get(pos + dir);
		try{
			if(dir > 1){
				PlayerPoint lAZZ1 = nextLoc.getLocation(new PlayerPoint());
				return new PlayerPoint(lAZZ1.x,Global.ball.getLOSDefenseY() + (yardsOffset));
			}else{
				PlayerPoint lAZZ1 = nextLoc.getLocation(new PlayerPoint());
				return new PlayerPoint(lAZZ1.x,Global.ball.getLOSDefenseY() + (yardsOffset));
			}
				
		}catch(AlignmentDNEException e){
			// The nudge is 0.7 radius against dir, and each failed level adds its own: with radius
			// 10, moving up the list, one missing alignment shifts x by -7 and two in a row by
			// -14.
			PlayerPoint temp = getImaginaryTech(nextLoc,id,offsetYards);
			//shift the imaginary tech away from the direction of the missing alignment
			return new PlayerPoint(temp.x + (Global.field.getRadius() * .7f) *  -dir,temp.y);		
		}
	}

	
	/**
	 * Groups direction ids by perspective. Offensive play, formation-strength and pass ids map to
	 * Offense, defensive play ids to Defense, and Formation, Ball, Right, Left and Field to Field.
	 * Any other id, such as Boundary or Low_Tech, returns null, which getEndZone turns into the
	 * ball's y.
	 */
	public static DirID segmentDirID(DirID id){
		if(DirID.Offense == id || DirID.O_Play == id|| DirID.O_PS == id || DirID.O_BS == id || DirID.Formational_Strong == id || 
				DirID.Formational_Weak == id || DirID.Pass_Strong == id || DirID.Pass_Weak == id)
		{
			return DirID.Offense;
		}else if(DirID.Defense == id || DirID.D_Play == id || DirID.D_PS == id || DirID.D_BS == id)
		{
			return DirID.Defense;
		}else if(DirID.Formation == id || DirID.Ball == id)
		{
			return DirID.Field;
		}else if(DirID.Right == id || DirID.Left == id || DirID.Field == id)
		{
			return DirID.Field;
		}else
			return null;
	}
	
	
	private static ArrayList2<Player> tempList_getEligible = new ArrayList2<Player>();
	
	/**
	 * A negative side asks for right-side receivers and a positive side for left; side 0 passes a
	 * null direction. index selects from the list getWRs returns, so it must be below that list's
	 * size.
	 */
	public static Player getEligible(int index,int side,boolean forceYardMarker,boolean forceIntoEndzone,boolean forceSideLine) throws DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException, NullPointerException, IOException{
		DirID id = null;
		if(side < 0)
			id = DirID.Right;
		else if(side > 0)
			id = DirID.Left;
		
		// The shared list is cleared, filled and indexed inside the lock, so the chosen Player is
		// read before another caller can refill it.
		synchronized (tempList_getEligible) {
			tempList_getEligible.clear();
			return Global.manager.getOffense().getFC().getWRs(true,id, forceYardMarker, forceIntoEndzone, forceSideLine, tempList_getEligible).get(index);
		}
	}
	
	/**
	 * Picks the x for a tech from the player at techLoc. It uses the right foot for R1, R3, R5,
	 * R9, L2i, L4i and L7, the left foot for their mirror set, the player's own x for R2, R4, R6,
	 * L2, L4 and L6, and the center's x otherwise. y is the defensive line of scrimmage plus the
	 * offset.
	 */
	@Deprecated
	private static PlayerPoint techHelper(Loc techLoc,Loc endLoc,DirID id, float offestYards) throws AlignmentDNEException, YardOutOfBoundsException, DoesNotExistException, NullPointerException, PlayerOutOfBoundsException{
		float yardsOffset = (Global.field.getYardLength() * offestYards);
		PlayerPoint lAZZ1 = Global.manager.getPlayerLocation(techLoc, new PlayerPoint());

		if(endLoc == Loc.R1 || endLoc == Loc.R3 || endLoc == Loc.R5 || endLoc == Loc.R9 || endLoc == Loc.L2i || endLoc == Loc.L4i || endLoc == Loc.L7){
			return new PlayerPoint(lAZZ1.getRightFoot_X(),Global.ball.getLOSDefenseY() + (yardsOffset));
		}else if(endLoc == Loc.L1 || endLoc == Loc.L3 || endLoc == Loc.L5 || endLoc == Loc.L9 || endLoc == Loc.R2i || endLoc == Loc.R4i || endLoc == Loc.R7){
			return new PlayerPoint(lAZZ1.getLeftFoot_X(),Global.ball.getLOSDefenseY() + (yardsOffset));
		}else if(endLoc == Loc.R2 || endLoc == Loc.R4 || endLoc == Loc.R6 || endLoc == Loc.L2 || endLoc == Loc.L4 || endLoc == Loc.L6){
			return new PlayerPoint(lAZZ1.getX(),Global.ball.getLOSDefenseY() + (yardsOffset));
		}else{
			PlayerPoint lAZZ2 = Global.manager.getPlayerLocation(Loc.C, new PlayerPoint());
			return new PlayerPoint(lAZZ2.getX(),Global.ball.getLOSDefenseY() + (yardsOffset));
		}
	}
	
	
	/**
	 * Returns the midpoint x of the players at startPos and endPos: end x 30 and start x 10 give
	 * 30 - 10 = 20. Swapping the indices gives the same result.
	 */
	@Deprecated
	private static float gapAdder(int endPos,int startPos,ArrayList2<Player> players) throws YardOutOfBoundsException, AlignmentDNEException, DoesNotExistException, NullPointerException, PlayerOutOfBoundsException{
		float startGap = (players.get(endPos).getLocation(new PlayerPoint()).getX() - players.get(startPos).getLocation(new PlayerPoint()).getX()) / 2;
		return players.get(endPos).getLocation(new PlayerPoint()).getX() - startGap;
	}
	
	/**
	 * Index of the first player whose position is C; when none is, the loop finishes and the list
	 * size is returned, which is past the last index.
	 */
	@Deprecated
	private static int getCenterIndex(ArrayList2<Player> players){
		int i = 0;
		for(Player p : players){
			if(p.getPosition() == Loc.C)
				return i;
		
			i++;
		}
		
		return i;
	}
	
	/**
	 * Scratch point for the yard lookup in getEndZone; only its y is read.
	 */
	private static PlayerPoint getEndZone_TempPP = new PlayerPoint();
	/**
	 * Defense resolves to the y of yard 0 minus three yard lengths, Offense to yard 100 plus
	 * three. A YardOutOfBoundsException is logged and, like a Field or null segment, falls back to
	 * the live ball y.
	 */
	public static float getEndZone(DirID side){
		DirID segment = segmentDirID(side);
		try {
			if(segment == DirID.Defense)
				return Global.field.getYardPosition(0, getEndZone_TempPP).y - (Global.field.getYardLength() * 3);
			else if(segment == DirID.Offense)
				return Global.field.getYardPosition(100, getEndZone_TempPP).y + (Global.field.getYardLength() * 3);
		} catch (YardOutOfBoundsException e) {
			MentalRep.log(e);
		}
				
		return Global.ball.y();
	}
	
	/**
	 * Builds a fresh list of the opponents of the player's side, then asks getOLCovered for one
	 * inside a box two field radii wide on the ignoreSide side. The fresh list absorbs
	 * getOLCovered's in-place sorting and filtering.
	 */
	public static boolean isPlayerCovered(ActivePlayer player,DirID ignoreSide){
		ArrayList2<Player> list = new ArrayList2<Player>();
		list.addAll(Location.getOppositPlayers(player.getSide(),new ArrayList2<ActivePlayer>()));
		return Utils.nonNull(getOLCovered(ignoreSide,player.getPosition(),Global.field.getRadius() * 2f,list));
	}
	
	public static float feetToMeters(float feet){
		return feet * METER_IN_FOOT;
	}
	
	//Direction starts from 1 and goes down or up (Number lineish)
		public static boolean isToDir(float loc1, float loc2, int dir_from){
			
			// LEFT (1): loc1 20 and loc2 15 gives true. RIGHT (-1) needs loc1 smaller, and 0
			// requires exact equality.
			if (dir_from > 0)
				return loc1 > loc2;
			else if (dir_from < 0)
				return loc1 < loc2;
			else
				return loc1 == loc2;
		}
		
		
		public static float  yardsToMeters(float yards){
			return yards * METER_IN_YARDS;
		}
}
