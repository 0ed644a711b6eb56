package com.raltanix.field;

import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.NumberUtils;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Locator;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.geom.Point;
import com.raltanix.geom.Point2D;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.io.Serializable;

/**
 * 
 * Point used to locate players.
 *
 * Facing up is the positive y axis. The front, back and sides of the player are
 * computed from the player's radius and the flip value.
 */
public class PlayerPoint extends Vector2 implements Locator, Serializable , Location<Vector2>{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Counts created points per caller line when MentalRep.printPlayPointer is set.
	 */
	public static final HashMap2<String, Float> PPTracker = new HashMap2<String, Float>();
	

	public static long serialVersionUID_Public = 1L;
	
	/**
	 * Orientation of this player.
	 */
	private float orientation =0;
		
	/**
	 * -1,1 flip
	 */
	private int flip =1;
	
	public PlayerPoint(double x, double y){
		if(MentalRep.printPlayPointer){
			// Increments a per-caller creation count in PPTracker, keyed by the caller line; a
			// missing entry starts at zero, so the first point from a line stores 1.
			Float f =PPTracker.get(O.getCallerLine());
			if(Utils.isNull(f)){
				f=0f;
			}else{
				f=f.floatValue();
			}
			f++;
			PPTracker.put(O.getCallerLine(),f);
		}

		this.setLocation((float) x, (float) y);
	}

	public PlayerPoint(){
		if(MentalRep.printPlayPointer){
			Float f =PPTracker.get(O.getCallerLine());
			if(Utils.isNull(f)){
				f=0f;
			}else{
				f=f.floatValue();
			}
			f++;
			PPTracker.put(O.getCallerLine(),f);
		}
	}
	public PlayerPoint(float x, float y){
		
		if(MentalRep.printPlayPointer){
			Float f =PPTracker.get(O.getCallerLine());
			if(Utils.isNull(f)){
				f=0f;
			}else{
				f=f.floatValue();
			}
			f++;
			PPTracker.put(O.getCallerLine(),f);
		}
		super.set(x, y);
	}
	public PlayerPoint(Vector2 p){
		if(MentalRep.printPlayPointer){
			Float f =PPTracker.get(O.getCallerLine());
			if(Utils.isNull(f)){
				f=0f;
			}else{
				f=f.floatValue();
			}
			f++;
			PPTracker.put(O.getCallerLine(),f);
		}
		super.set(p.x, p.y);
	}
	
	/**
	 * This constructor never updates PPTracker, and a null argument leaves the point at the
	 * origin.
	 */
	public PlayerPoint(PlayerPoint p){
		if(Utils.nonNull(p)){
			this.setLocation(p);
		}
	}
	
	public PlayerPoint(Point2D p){
		if(MentalRep.printPlayPointer){
			Float f =PPTracker.get(O.getCallerLine());
			if(Utils.isNull(f)){
				f=0f;
			}else{
				f=f.floatValue();
			}
			f++;
			PPTracker.put(O.getCallerLine(),f);
		}
		this.setLocation(p);
	}
	
	
	/**
	 * 
	 * Points the orientation toward the ballPoint
	 */
	public void faceBall(){
		// The ball position is copied into a fresh point, so faceTarget never works on the ball's
		// own storage.
		PlayerPoint ball=Global.ball.toPlayerPoint(new PlayerPoint());
		faceTarget(ball);
	}
	
	
	public void faceTarget(PlayerPoint p){
		// atan only yields angles in (-pi/2, pi/2), so the facing is ambiguous by a half turn;
		// both candidates are tested below. When x equals p.x the division gives an infinity; the
		// same point leaves the orientation unchanged.
		if(x == p.x && y == p.y) return;
		float or = (float) Math.atan( (y - p.y) / (x - p.x) );
		float qor = (float) (or + Math.PI );
		
		// Each candidate angle is projected one field radius out from this point, and the one that
		// lands nearer the target wins. Example: target straight to the left gives or = 0, which
		// lands further away, so qor = pi is chosen.
		PlayerPoint nATT= getPointDistAngleAway(Global.field.getRadius(), or, new PlayerPoint());
		PlayerPoint nQATT= getPointDistAngleAway(Global.field.getRadius(), qor, new PlayerPoint());
	
		if(nATT.dst2(p)<nQATT.dst2(p)) this.orientation=or;
		else{
			this.orientation=qor;
		}
	}
	
	public void faceLOS(){
		// Faces straight along the y axis toward the ball's y, keeping this point's own x.
		PlayerPoint ba=new PlayerPoint(x,Global.ball.y());
		faceTarget(ba);
	}
	/**
	 * 
	 * Returns the point 'r' distance away from the this player's current position. On a player's alignment
	 * @return
	 */
	public PlayerPoint getPointDistAway(float r)
	{
		PlayerPoint np = new PlayerPoint();
		np.setLocation(
				(float) ( x + r * Math.cos(this.orientation) ),
				(float) ( y + r * Math.sin(this.orientation) ));
		return np;
	}	
	
	/**
	 * 
	 * Returns the point 'r' distance away from the this player's current position. On a player's alignment, from a angle
	 * @return
	 */
	public PlayerPoint getPointDistAngleAway(float r, float angle, PlayerPoint p){
		// The result is written into p and p is returned, so callers can reuse one point instead
		// of allocating.
		p.setLocation(
				(float) ( x + r * Math.cos(angle) ),
				(float) ( y + r * Math.sin(angle) ));
		return p;
	}	
		
	/**
	 * 
	 * translates this point by x,y
	 * @param x
	 * @param y
	 */
	public void translate(float x, float y){
		this.x=this.x+x;
		this.y=this.y+y;
	}
	
	public PlayerPoint setLocation(PlayerPoint p){
		return set(p.x, p.y);
	}
	
	public PlayerPoint setLocation(Point2D p){
		return set((float)p.getX(),(float)p.getY());
	}
	
	public PlayerPoint setLocation(Vector2 p){
		return set(p);
	}
	
	public PlayerPoint setLocation(float x, float y){
		return set(x,y);
	}
	
	@Override
	public PlayerPoint set(float x, float y){
		super.set(x, y);
		return this;
	}
	
	@Override
	public PlayerPoint set(Vector2 p){
		if(Utils.isNull(p)) return this;
		super.set(p.x, p.y);
		return this;
	}
	
	public void setLocation(double x, double y){
		set((float) x, (float) y);
	}	
	
	public float getX(){
		return super.x;
	}

	public float getY(){
		return super.y;
	}
	/**
	 * 
	 * Returns position of center of the toe region of the player 
	 * @return
	 */
	public float getToes_Y(){
		// flip is -1 or 1; with flip -1 toes and heels swap sides. With radius 2 and y 10, flip 1
		// gives 11 and flip -1 gives 9.
		return (float) (getY() + (Global.field.getRadius()*.5) * flip);
	}

	/**
	 * Returns the euclidean distance between this point and point, p.
	 * @param p
	 * @return
	 */
	public float distance(PlayerPoint p) {
		return dst(p.x, p.y);
	}

	/**
	 * Returns the euclidean distance between this point and point, p.
	 * @param p
	 * @return
	 */
	public float distance(Point p) {
		return dst((float)p.getX(), (float)p.getY());
	}

	/**
	 * Returns the euclidean distance between this point and p.
	 * @param p
	 * @return
	 */
	public float distance(Point2D p){
		return dst((float)p.getX(), (float)p.getY());
	}

	/*
	 * Returns position of center of the heal region of the player 
	 */
	public float getHeals_Y(){
		return (float) (getY() - (Global.field.getRadius()*.5)*flip);
	}
	
	/*
	 * 
	 * Returns position of center of the right foot region of the player 
	 */
	public float getRightFoot_X(){
		return (float) (getX() + (Global.field.getRadius()*.5)*flip);
	}
	
	/**
	 * 
	 * Returns position of center of the 
	 * left foot region of the player 
	 */
	public float getLeftFoot_X(){
		return (float) (getX() - (Global.field.getRadius()*.5)*flip);

	}
	/**
	 * 
	 * Returns a point on a player's right or left from origin, at distance incidence of the player's radius.
	 * @param side negative for the left side, otherwise the right side
	 * @param incidence multiple of the player's radius
	 * @param nPoint
	 * @return
	 */
	public PlayerPoint getTarget(int side, float incidence, PlayerPoint nPoint){
		// Any negative side means left and everything else, zero included, means right; the point
		// sits a quarter turn from the orientation at radius times incidence.
		int rightOrleft=side<0?-1:1;
		return getPointDistAngleAway(Global.field.getRadius() *incidence, (float) (orientation + rightOrleft*(Math.PI*.5)), nPoint);
	}
	
	/**
	 * Returns the y coordinate in the middle of the front shell of the player 
	 * @return
	 */
	public float getFront_Y(){
		return getY()  + Global.field.getRadius() * flip;
	}
	
	/**
	 * 
	 * Returns the y coordinate in the middle of the back of the player 
	 * @return
	 */
	public float getBack_Y(){
		return getY()  - Global.field.getRadius() * flip;
	}
	
	/**
	 * 
	 * Returns the x coordinate in the middle of the right shell of the player Facing UP is +X
	 * @return
	 */
	public float getRightSide_X(){
		return getX()  + Global.field.getRadius() * flip;
	}
	
	/**
	 * Returns the x coordinate in the middle of the left shell of the player Facing UP is +X
	 * @return
	 */
	public float getLeftSide_X(){
		return getX()  - Global.field.getRadius() * flip;
	}
	
	/**
	 * Sets the coordinate to the middle of the heal region of the player
	 * @param x
	 * @param y
	 */
	public void setHeals(float x,float y){
		// Inverse of getHeals_Y: the given y is a heel position and the centre is placed half a
		// radius toward the front.
		this.setLocation( x, (float) (y +  Global.field.getRadius()*.5*flip));
	}
	
	/**
	 * 
	 * Sets the coordinate to the middle of the toe region of the player
	 * @param x
	 * @param y
	 */
	public void setToes(float x,float y){
		this.setLocation( x, (float) (y -  Global.field.getRadius()*.5*flip));
	}
	
	/**
	 * 
	 * Sets the coordinate to the middle of the right foot region of the player.  This is the inner most located foot on 3 point stance.
	 * @param x
	 * @param y
	 */
	public void setRightFoot(float x,float y){
		this.setLocation( (float) (x -  Global.field.getRadius()*.5*flip), y);	   
	}
	
	/**
	 * Sets the coordinate to the middle of the left foot region of the player.  This is the outer most located foot on 3 point stance.
	 * @param x
	 * @param y
	 */
	public void setLeftFoot(float x,float y){
		// Uses the opposite offset to setRightFoot, as the inverse of getLeftFoot_X.
		this.setLocation( (float) (x +  Global.field.getRadius()*.5*flip), y);
	}
	
	/**
	 * 
	 * Sets the coordinate to the middle of the front of the player
	 * @param x
	 * @param y
	 */
	public void setFront(float x,float y){
		this.setLocation( x, y - Global.field.getRadius()*flip);
	}
	
	/**
	 * 
	 * Sets the coordinate to the middle of the back of the player
	 * @param x
	 * @param y
	 */
	public void setBack(float x,float y){
		this.setLocation( x, y +  Global.field.getRadius()*flip);
	}
	
	/**
	 * 
	 * Sets the coordinate to the middle of the right side of the player
	 * @param x
	 * @param y
	 */
	public void setRight(float x,float y){
		this.setLocation( x- Global.field.getRadius()*flip, y);
	}
	
	/**
	 * 
	 * Sets the coordinate to the middle of the left side of the player
	 * @param x
	 * @param y
	 */
	public void setLeft(float x,float y){
		this.setLocation( x + Global.field.getRadius()*flip, y);
	}
	
	
	public PlayerPoint getXByXToPlayerYrd(float x, float y, PlayerPoint nPoint){
		nPoint.set( getX()+(x*Global.field.getYardLength()), getY()+(y*Global.field.getYardLength())); 
	    return nPoint;
	}
	
	public PlayerPoint getXByXToPlayerFoot(float x, float y, PlayerPoint nPoint){
		nPoint.set( getX()+(x*Global.field.getFootLength()), getY()+(y*Global.field.getFootLength())); 
	    return nPoint;
	}
	
	public PlayerPoint getOLineSplitRight(float oLinemanNum, PlayerPoint nPoint){
		// Right split: x + (n * footLength * 1.1 + radius). Example: n 2, foot 1, radius 0.5 gives
		// x + 2.7.
		nPoint.set( (float) (getX()+((oLinemanNum*Global.field.getFootLength()*1.1)+Global.field.getRadius())), getY()); 
	    return nPoint;
	}
		
	
	public PlayerPoint getOLineSplitLeft(float oLinemanNum, PlayerPoint nPoint){
		// The left split scales the whole sum by 1.1, unlike the right split: n 2, foot 1, radius
		// 0.5 gives x - 2.75.
		nPoint.set( (float) (getX()-(((oLinemanNum*Global.field.getFootLength())+Global.field.getRadius())*1.1)), getY()); 
	    return nPoint;
	}

	
	public PlayerPoint getOLineSplitRightCnt(float oLinemanNum){
		return new PlayerPoint( (float) (getX()+((oLinemanNum*Global.field.getFootLength()*1.1)+Global.field.getRadius())), getHeals_Y()); 
	}
		
	
	public PlayerPoint getOLineSplitLeftCnt(float oLinemanNum){
		return new PlayerPoint( (float) (getX()-(((oLinemanNum*Global.field.getFootLength())+Global.field.getRadius())*1.1)), getHeals_Y()); 
	}

	
	public PlayerPoint splitDiff(PlayerPoint aP,float ydDist){
		float xDif= Math.abs(aP.getX()-getX());
		float yDif=Math.abs(aP.getY()-getY());
		float xCent = xDif/2;
		float yCent = yDif/2;
		
		
		// A ydDist of zero returns the midpoint of the two points; otherwise x is the midpoint and
		// y is ydDist yards from the ball.
		if(ydDist==0){
			return new PlayerPoint( Math.min(this.getX(), aP.getX())+xCent, Math.min(this.getY(), aP.getY())+yCent);
		}
		else {
			return new PlayerPoint( Math.min(this.getX(), aP.getX())+xCent, Global.ball.y()+ydDist*Global.field.getYardLength());
		}
		
	}

	@Override
	public float getOrientation() {
		return orientation;
	}

	@Override
	public void setOrientation(float orientation) {
		this.orientation = orientation;
	}

	@Override
	public float vectorToAngle(Vector2 vector) {
		return vector.angleRad();
	}

	@Override
	public Vector2 angleToVector(Vector2 outVector, float angle) {	
		// Writes the unit direction for the angle into outVector and returns it.
		outVector.set((float) Math.cos(angle), (float) Math.sin(angle));
		return outVector;
	}

	@Override
	public Location<Vector2> newLocation() {
		return new PlayerPoint();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof PlayerPoint) {
			PlayerPoint p = (PlayerPoint) obj;
			// Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
			if (NumberUtils.floatToIntBits(x) != NumberUtils.floatToIntBits(p.x)) {
				return false;
			}
			if (NumberUtils.floatToIntBits(y) != NumberUtils.floatToIntBits(p.y)) {
				return false;
			}
			return true;
		} else{
			return super.equals(obj);
		}
		
	}

	@Override
	public PlayerPoint getLocation(PlayerPoint prellocatedLocation)
			throws DoesNotExistException, YardOutOfBoundsException,
			AlignmentDNEException, NullPointerException,
			PlayerOutOfBoundsException {
		// Copies this point into the caller's instance and returns that instance, not this point.
		return prellocatedLocation.set(this);
	}
	
	public PlayerPoint average(float x, float y, float ratio){
		// Linear blend toward (x, y): ratio 0 keeps this point, 1 moves to the target, and 0.5
		// gives the midpoint.
		this.set((this.getX()*(1f-ratio))+(x*ratio),(this.getY()*(1f-ratio))+(y*ratio) );
		return this;
	}
	
	public PlayerPoint average(float x, float y){
		return average(x, y, .5f);
	}

	@Override
	public Vector2 getPosition() {
		
		return this;
	}

}
