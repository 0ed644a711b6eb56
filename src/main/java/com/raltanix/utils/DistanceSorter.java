package com.raltanix.utils;

import com.badlogic.gdx.math.Vector2;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Locator;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Point;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;

import java.util.Comparator;

/**
 * <p>
 * is a {@link Comparator}<{@link Locator}> for use inexpensively sortingonly the distance two PlayerPoints are away from
 * some point (target).</p>
 * 
 *
 */
public class DistanceSorter implements Comparator<Locator>{
	/** skip equivelants */
	private volatile boolean  noEqual = true;
	/** contains the locations for comp 1*/
	private transient volatile PlayerPoint comp1Helper = new PlayerPoint();
	/** contains the locations for comp 2*/
	private transient volatile PlayerPoint comp2Helper = new PlayerPoint(); 
	/** used to generate a {@link PlayerPoint} from {@link #setTarget(Loc)}*/
	private volatile PlayerPoint setTargPlayPt1 = new PlayerPoint();
	/** fail safe for bad comp1 */
	private volatile PlayerPoint failSafe1 = new PlayerPoint();
	/** fail safe for bad comp2 */
	private volatile PlayerPoint failSafe2 = new PlayerPoint();


	/** if distance sorter should be referenced closest to furthest*/
	private volatile boolean CLOSEST;
	/** if X measurements are considered */
	private volatile boolean X;
	/** if Y measurements are considered*/
	private volatile boolean Y;
	/** The target point to compare with */
	private final Vector2 TARGET;

	public DistanceSorter() {
		if (MentalRep.printDistSortList) {
			Float val = PlayerPoint.PPTracker.get(O.getCallerLine());
			val = Utils.isNull(val) ? 0 : val;
			PlayerPoint.PPTracker.put(O.getCallerLine(), val + 1);
		}
		TARGET = new Vector2();
		CLOSEST = true;
		X = true;
		Y = true;
	}
	
	public DistanceSorter(float x, float y, boolean closest, boolean xCounted, boolean yCounted) {
		if (MentalRep.printDistSortList) {
			Float val = PlayerPoint.PPTracker.get(O.getCallerLine());
			val = Utils.isNull(val) ? 0 : val;
			PlayerPoint.PPTracker.put(O.getCallerLine(), val + 1);
		}
		TARGET = new Vector2(x,y);
		CLOSEST = closest;
		X = xCounted;
		Y = yCounted;
	}
	
	public DistanceSorter(Loc loc, boolean closest, boolean xCounted, boolean yCounted) {
		if (MentalRep.printDistSortList) {
			Float val = PlayerPoint.PPTracker.get(O.getCallerLine());
			val = Utils.isNull(val) ? 0 : val;
			PlayerPoint.PPTracker.put(O.getCallerLine(), val + 1);
		}
		// The Loc's location is written into a new point that becomes the target. Nothing else
		// holds that point, so later setup calls change only this sorter.
		synchronized (setTargPlayPt1)
		{
			TARGET = loc.getLocation(new PlayerPoint());
		}
		CLOSEST = closest;
		X = xCounted;
		Y = yCounted;
	}
	
	public DistanceSorter(PlayerPoint TARGET, boolean CLOSEST, boolean X, boolean Y) {
		this(TARGET.x,TARGET.y,CLOSEST,X,Y);
	}
	
	public DistanceSorter(Vector2 TARGET, boolean CLOSEST, boolean X, boolean Y) {
		this(TARGET.x,TARGET.y,CLOSEST,X,Y);
	}
	
	public DistanceSorter (Point TARGET, boolean CLOSEST, boolean X, boolean Y) {
		this(TARGET.x,TARGET.y,CLOSEST,X,Y);
	}
	
	
	public DistanceSorter setup(float x, float y, boolean closest, boolean xCounted, boolean yCounted) {
		TARGET.set(x, y);
		CLOSEST = closest;
		X = xCounted;
		Y = yCounted;
		return this;
	}
	
	public DistanceSorter setup(Loc loc, boolean closest, boolean xCounted, boolean yCounted) {
		// Both reads fill the same helper point, so x and y come from one resolved location each.
		float x = loc.getLocation(setTargPlayPt1).x;
		float y = loc.getLocation(setTargPlayPt1).y;
		TARGET.set(x,y);
		CLOSEST = closest;
		X = xCounted;
		Y = yCounted;
		return this;
	}
	
	public DistanceSorter setup(PlayerPoint TARGET, boolean CLOSEST, boolean X, boolean Y) {
		this.TARGET.set(TARGET);
		this.CLOSEST = CLOSEST;
		this.X = X;
		this.Y = Y;
		return this;
	}
	
	

	public DistanceSorter setup(Point TARGET, boolean CLOSEST, boolean X, boolean Y) {
		this.TARGET.set(TARGET.x,TARGET.y);
		this.CLOSEST = CLOSEST;
		this.X = X;
		this.Y = Y;
		return this;
	}

	public boolean isNoEqual() {
		return noEqual;
	}

	public void setNoEqual(boolean noEqual) {
		this.noEqual = noEqual;
	}

	/**
	 * NOT (SYNCERONIZED!!!) 
	 * @param target
	 * @return this
	 */
	public  DistanceSorter setTarget(Loc target) {
		// Fills the shared helper point, so concurrent calls can mix their coordinates.
		this.TARGET.set(target.getLocation(setTargPlayPt1));
		return this;
	}

	/** 
	 * locks on this
	 * @param target
	 * @return this
	 */
	public synchronized DistanceSorter setTarget(PlayerPoint target) {
		this.TARGET.set(target.getLocation(setTargPlayPt1));
		return this;
	}

	/** 
	 * locks on this
	 * @param x
	 * @param y
	 * @return this
	 */
	public synchronized DistanceSorter setTarget(float x, float y) {
		this.TARGET.set(x,y);
		return this;
	}

	/** 
	 * NOT (SYNCERONIZED!!!) 
	 * @param target
	 * @return this
	 */
	public  DistanceSorter setTarget(Vector2 target) {
		this.TARGET.set(target);
		return this;
	}

	/**
	 * @return true if sorted closest first, false if furthest first
	 */
	public boolean isOrderedCloseToFar() {
		return CLOSEST;
	}

	/**
	 * @param closestFirst true to sort closest first, false to sort furthest first
	 */
	public void setOrderedCloseToFar(boolean closestFirst) {
		this.CLOSEST = closestFirst;
	}

	/** test near/far for X */
	public boolean isXCounted() {
		return X;
	}

	/** test near/far for X */
	public void setXCounted(boolean xCounted) {
		this.X = xCounted;
	}

	/** test near/far for Y */
	public boolean isYCounted() {
		return Y;
	}

	/** test near/far for Y */
	public void setYCounted(boolean yCounted) {
		this.Y = yCounted;
	}


	/**
	 * locators whose location can't be resolved are placed last
	 */
	@Override
	public int compare(Locator comp1, Locator comp2) {
		// A negative sign puts closer points first. With closest first (sign -1), a comp1 squared
		// distance of 25 against 9 for comp2 gives 1, so comp2 sorts ahead.
		int sign = 0;
		if (CLOSEST==false) {
			sign = 1;
		}else {
			sign = -1;	
		}
		PlayerPoint comp1Pt;
		PlayerPoint comp2Pt;
		try {
			comp1Pt = comp1.getLocation(comp1Helper);
		} catch (NullPointerException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException
				| PlayerOutOfBoundsException e) {
			// An unresolved locator must sort last either way. Closest first gets a point at
			// Float.MAX_VALUE, which is as far as possible; furthest first gets the target itself,
			// at distance 0.
			if (CLOSEST==true) {
				comp1Pt = failSafe1.set(Float.MAX_VALUE,Float.MAX_VALUE);
			}else {
				comp1Pt = failSafe1.set(TARGET);
			}
		}
		try {
			comp2Pt = comp2.getLocation(comp2Helper);
		} catch (NullPointerException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException
				| PlayerOutOfBoundsException e) {
			if (CLOSEST==true) {
				comp2Pt = failSafe2.set(Float.MAX_VALUE,Float.MAX_VALUE);
			}else {
				comp2Pt = failSafe2.set(TARGET);
			}
		}
		// Counting only X or only Y uses that axis; counting both or neither uses full distance.
		if (X && !Y) {
			return getX(comp1Pt, comp2Pt,sign);
		} else if (Y && !X) {
			return getY(comp1Pt, comp2Pt,sign);
		} else {
			return getDist(comp1Pt,comp2Pt,sign);
		}	
	}

	private int getX(PlayerPoint comp1point, PlayerPoint comp2point, int sign) {
		// Within getX, Y is never counted, so x offsets from the target that fall in the same
		// foot-wide band are ranked by full distance instead.
		if (Math.floor(Math.abs(comp1point.x - TARGET.x) / Global.field.getFootLength())
				== Math.floor(Math.abs(comp2point.x - TARGET.x) / Global.field.getFootLength()) && !(Y)) {
			return getDist(comp1point, comp2point,sign);
		}else {	
			if ((Math.abs(comp1point.x - TARGET.x ) )> Math.abs(comp2point.x - TARGET.x)) {
				return sign*-1;
			} else if ((Math.abs(comp1point.x - TARGET.x ) ) < Math.abs(comp2point.x - TARGET.x) ) {
				return sign*1;
			} else {
				// With noEqual set, equal x offsets are broken by full distance, so 0 comes back
				// only when that ties too.
				if (noEqual) {
					return getDist(comp1point, comp2point,sign);
				}
				return 0;
			}
		}	
	}

	private int getY(PlayerPoint comp1point, PlayerPoint comp2point, int sign) {
		// Mirrors getX: y offsets from the target in the same foot-wide band fall back to full
		// distance.
		if (Math.floor(Math.abs(comp1point.y - TARGET.y) / Global.field.getFootLength())
				== Math.floor(Math.abs(comp2point.y - TARGET.y) / Global.field.getFootLength()) && !(X)) {
			return getDist(comp1point, comp2point,sign);
		}else {
			
			if ((Math.abs(comp1point.y - TARGET.y ) )> Math.abs(comp2point.y - TARGET.y)) {
				return sign*-1;
			} else if ((Math.abs(comp1point.y - TARGET.y ) ) < Math.abs(comp2point.y - TARGET.y) ) {
				return sign*1;
			} else {
				if (noEqual) {
					return getDist(comp1point, comp2point, sign);
				}
				return 0;
			}
		}
	}
	/**
	 * Squared distance keeps the order of true distance without a square root.
	 */
	private int getDist(PlayerPoint comp1point, PlayerPoint comp2point, int sign) {
		 if (comp1point.dst2(TARGET) > comp2point.dst2(TARGET)) {
			return sign*-1;
		} else if (comp1point.dst2(TARGET) < comp2point.dst2(TARGET)) {
			return sign*1;
		}
		return 0;
	}	
}
