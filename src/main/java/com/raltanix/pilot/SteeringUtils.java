/*
 * Static geometry helpers for steering and positioning players on the field: distances, angles,
 * points along or past segments, segment and infinite-line intersections, circle–line
 * intersections and perpendicular offsets, plus blocking-position and cutoff calculators built on
 * them. Most methods write into a caller-supplied out object and return it. The blocking
 * calculators hold FormationManager.writeLock while they read the ball and field and use shared
 * static scratch points. The ball-side and cutoff helpers serialize on their own scratch
 * containers. getCuttoffPosition feeds getCircleLineIntersectionPoint, and isOnBallSide chains
 * getPerpendicularLineVectors into isSameSide and findSide.
 */
package com.raltanix.pilot;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Location;
import com.raltanix.controller.FormationManager;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;

import java.util.ArrayList;
import java.util.List;

public class SteeringUtils {

    /**
     * Static scratch objects reused on every call, so they must not be used by two threads at
     * once. The run and pass blocking helpers touch theirs only while holding
     * FormationManager.writeLock.
     */
    private static PlayerPoint runBlockPosPPt = new PlayerPoint();
    private static PlayerPoint getPassBlkPlyPt1 = new PlayerPoint();
    private static PlayerPoint getPassBlkPlyPt2 = new PlayerPoint();
    private static PlayerPoint getPassBlkPlyPt3 = new PlayerPoint();

    final private static PlayerPoint getPassBlockingPosition_TempPP = new PlayerPoint();
    final private static Vector2 getPassBlockingPosition_TempVec1 = new Vector2();
    final private static Vector2 getPassBlockingPosition_TempVec2 = new Vector2();

    /**
     * Two slots filled by getPerpendicularLineVectors and guarded by synchronizing on this array
     * in isOnBallSide.
     */
    private static Vector2[] isOnBallSide_TempVector = new Vector2[] {new Vector2(),new Vector2()};
    
    /**
     * List handed to getCircleLineIntersectionPoint, which needs two preallocated entries. Guarded
     * by synchronizing on the list.
     */
    private static List<Vector2> getCuttoffPosition_conduit = new ArrayList<Vector2>();
    private static Vector2 getCuttoffPosition_intersection0 = new Vector2();
    private static Vector2 getCuttoffPosition_intersection1 = new Vector2();
    
	/**
	 * Given three points we have an arm OA and OB. This method returns the
	 * angle between the two arms.
	 */
	public static float angleBetween(Vector2 o, Vector2 a, Vector2 b) {

		// Arguments are passed to atan2 as (dx, dy), so angles are measured from +y. The
		// difference is wrapped into [-180, 180] and made positive, giving 0..180. For o=(0,0),
		// a=(1,0), b=(0,1): 90° - 0° = 90.
		float sop = MathUtils.atan2(a.x - o.x, a.y - o.y);
		float eop = MathUtils.atan2(b.x - o.x, b.y - o.y);

		return Math.abs(convertTo180((sop - eop) * MathUtils.radiansToDegrees));
	}

	public static PlayerPoint getCenter(float height, float width, float startX, float startY, PlayerPoint out) {
		// Midpoint of the rectangle whose corner is (startX, startY): startX + width/2, startY +
		// height/2.
		out.set((startX + width * (float)0.5), (startY + height * (float)0.5));
		return out;
	}

	public static float vectorToAngle(Vector2 vector) {
		// Angle 0 points along +y and grows toward -x. For (-1, 0), atan2(1, 0) gives π/2, the
		// inverse of angleToVector below.
		return (float)Math.atan2(-vector.x, vector.y);
	}

	public static Vector2 angleToVector(Vector2 outVector, float angle) {
		outVector.x = -(float)Math.sin(angle);
		outVector.y = (float)Math.cos(angle);
		return outVector;
	}

	/** @return squared distance between the two points **/
	public static float dst2 (Vector2 p1, Vector2 p2) {
		// The squared form skips the square root and is enough when only comparing distances.
		return SteeringUtils.dst2(p1.x, p1.y, p2.x, p2.y);
	}

	/** @return the distance between the two points **/
	public static float dst (float x1, float y1, float x2, float y2) {
		float x_d = x1 - x2;
		float y_d = y1 - y2;
		return (float)Math.sqrt(x_d * x_d + y_d * y_d);
	}

	/** Distance from the point (x, y) to the line through the two line points. */
	  public static float distanceFromPointToLine(float x, float y, 
		float linePointX1, float linePointY1, 
		float linePointX2, float linePointY2) {
	    float dx = linePointX2 - linePointX1; 
	    float dy = linePointY2 - linePointY1; 
	    // |cross product| / segment length. If the two line points coincide, the divisor is zero.
	    return (float) (Math.abs((linePointY1 - y) * dx - (linePointX1 - x) * dy) / Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2))); 
	} 

	public static <T extends Vector2> T getPointDistAngleAway(T origin, T outPoint, float distance, float angle) {
		// Unlike angleToVector, the angle here is measured from +x in radians.
		outPoint.set((float)(origin.x + distance * Math.cos(angle)), (float)(origin.y + distance * Math.sin(angle)));
		return outPoint;
	}

	/**
	 * @param p1 Start Vector2
	 * @param p2 End Vector2
	 * @param dist Distance to move from p1 towards p2
	 * @param out1 Receives the interpolated point
	*/
	public static <T extends Vector2> T interpolationByDistance(T p1, T p2, float dist, T out1) {
		float p1p2Dist = p1.dst(p2);
		// c is the fraction of the p1→p2 length to travel, so out = p1 + c·(p2 - p1). dist larger
		// than that length extrapolates past p2. p1 and p2 must differ, or c is infinite or NaN.
		float c = dist / p1p2Dist;

		out1.set((c * p2.x) + (1.0F - c) * p1.x , (c * p2.y) + (1.0F - c) * p1.y);

		return out1;
	}


	public static PlayerPoint getPointOnLinePercentage(float percentage, float lineStartX, float lineStartY, float lineEndX, float lineEndY, PlayerPoint out) {
		float distance = PlayerPoint.dst(lineStartX, lineStartY, lineEndX, lineEndY);
		// percentage is a fraction of the length PlayerPoint.dst reports, so 0.5 yields the
		// midpoint and values above 1 run past the end.
		float dist = distance*percentage;
		return getPointOnLineDist(dist, lineStartX, lineStartY, lineEndX, lineEndY, out);
	}

	public static PlayerPoint getPointOnLineDist(float packetDistanceFromSource, float lineStartX, float lineStartY, float lineEndX, float lineEndY, PlayerPoint out) {

		float x = lineEndX - lineStartX;
		float y = lineEndY - lineStartY;

		// Unit direction times distance, added to the start. From (0,0) toward (3,4) with distance
		// 10: unit (0.6, 0.8), giving (6, 8), which lies beyond the end.
		float length = (float)Math.sqrt(x * x + y * y);

		//normalize vector (makes length 1)
		x /= length;
		y /= length;

		//multiple by how far along line you want

		x *= packetDistanceFromSource;
		y *= packetDistanceFromSource;

		//add vector to previous spot to move you along
		x += lineStartX;
		y += lineStartY;

		out.set(x,y);

		return out;
	}
	
	public static Vector2 getPointThatExtendsLineSegment(Vector2 start, Vector2 end, Vector2 out, float tolerance) {
	    float length = start.dst(end);
	    
	    // Moves tolerance units past end along start→end. For start (0,0), end (3,4), tolerance 5,
	    // out is (6, 8). start and end must differ.
	    out.x = end.x + (end.x - start.x) / length * tolerance;
	    out.y = end.y + (end.y - start.y) / length * tolerance;
	    return out;
	}
	
	public static Vector2 getPointThatExtendsLineSegment(Vector2 start, Vector2 end, float tolerance, Vector2 out) {
	    // Same computation with the tolerance and out parameters in the other order.
	    return SteeringUtils.getPointThatExtendsLineSegment(start, end, out, tolerance);
	}
	
	public static Vector2 getUserIntentLine(Vector2 startPoint, Vector2 endPoint, Vector2 out) {
	    // The direction is not normalized, so the extension scales with segment length. A segment
	    // exactly MAXDISTANCE long is extended by one getFootLength().
	    out.x = endPoint.x + (endPoint.x - startPoint.x) / Global.field.MAXDISTANCE * Global.field.getFootLength();
	    out.y = endPoint.y + (endPoint.y - startPoint.y) / Global.field.MAXDISTANCE * Global.field.getFootLength();
	    return out;
	}
    
    
	public static <T extends Vector<T>> boolean isOnCorrectSideOfBall(T v, DirID target) {
	    // v must be a Vector2 at runtime for these casts. Only y is compared, against the two
	    // line-of-scrimmage rows. An equal distance to both makes either target return false.
	    float yDistFromDefenseLOS = Math.abs(((Vector2)v).y - Global.ball.getLOSDefenseY());
	    float yDistFromOffenseLOS = Math.abs(((Vector2)v).y - Global.ball.getLOSOffenseY());
	    if (target == DirID.Offense) {
	        return yDistFromOffenseLOS < yDistFromDefenseLOS;
	    } else {
	        return yDistFromOffenseLOS > yDistFromDefenseLOS;	        
	    }
	}
	
	/**
	 * Results of findSide relative to a directed line.
	 */
	public static enum SideEnum {
        Right, Left, On
    }


	public static Vector2 getRunBlockingPosition(Vector2 curPos, Vector2 dest) {
	    FormationManager.writeLock.lock();
	    try {
	        Vector2 ballCenter = Global.ball.getCenter(runBlockPosPPt);
	        // c scales the distance to the ball so the result lies 0.75 × field radius from
	        // curPos, toward the ball center. If the ball is closer than that, the point lands
	        // beyond the ball.
	        float c = Global.field.getRadius()*.75f / curPos.dst(ballCenter);
	        float x = (ballCenter.x * c) + (1.0F - c) * curPos.x;
	        float y = (ballCenter.y * c) + (1.0F - c) * curPos.y;
	        return dest.set(x,y);
	    } finally {
	        FormationManager.writeLock.unlock();
	    }
	}

    public static Vector2 getPassBlockingPosition(Vector2 curPos, Vector2 dest) {
        
        FormationManager.writeLock.lock();
        try {
            Vector2 ballCenter = Global.ball.getCenter(getPassBlkPlyPt3);
            float distFromBall = curPos.dst(ballCenter);
            // Like the run block, the candidate is computed by moving distFromBallAllowed from
            // curPos along the line toward the ball center, using the factor sdCoef.
            float distFromBallAllowed = Global.field.getFootLength() * 7 * Location.distPortion2(curPos, ballCenter, 21.0f);
            float sdCoef = distFromBallAllowed / distFromBall;
            float candX = (ballCenter.x * sdCoef) + (1.0F - sdCoef) * curPos.x;
            float candY = (ballCenter.y * sdCoef) + (1.0F - sdCoef) * curPos.y;
            
            // When the candidate's y is above the row that getXByXToPlayerFoot derives from the
            // pre-snap spot, the code tries to stop it on a horizontal segment 1.5 feet behind the
            // pre-snap y. That segment runs from x = 0 to the right bound.
            if (candY > Global.ball.getPreSnapLocation(getPassBlkPlyPt1).getXByXToPlayerFoot(0, -1, getPassBlkPlyPt2).y) {
                Vector2 dropBack = getPassBlockingPosition_TempVec1.set(0, Global.ball.getPreSnapLocation(getPassBlkPlyPt1).y - Global.field.getFootLength() * 1.5f);
                Vector2 seg2 = getPassBlockingPosition_TempVec2.set(Location.boundRight(0, getPassBlockingPosition_TempPP).x,
                        Global.ball.getPreSnapLocation(getPassBlkPlyPt1).y - Global.field.getFootLength() * 1.5f);
                // Segment-only intersection of that row with candidate→ball. dest already holds
                // the candidate here. When no crossing exists (null), the candidate is kept.
                Vector2 polyCorrectionOffensePt = lineIntersect(dropBack, seg2, dest.set(candX, candY), ballCenter);
                if (polyCorrectionOffensePt != null) {
                    dest.set(polyCorrectionOffensePt);
                } else {
                    dest.set(candX,candY);
                }
                
            } else {
                dest.set(candX,candY);
            }           
            
            // keep within 21 feet of the ball
            if (Location.isFurther(dest, ballCenter, 21.0f)) {
                float distFromBall2 = dest.dst(ballCenter);
                // k = min(1, 21 ft / distance). The blend ball + k·(dest - ball) pulls dest onto
                // the 21-foot circle. At 42 ft, k = 0.5 and dest moves halfway to the ball.
                float distFromBallAllowed2 = Math.min(1, Global.field.getFootLength() * 21 / distFromBall2);
                dest.set(dest.x * distFromBallAllowed2 + (1.0F - distFromBallAllowed2) * ballCenter.x, 
                        dest.y * distFromBallAllowed2 + (1.0F - distFromBallAllowed2) * ballCenter.y);
            }
            
            // clamp y to the ball's PSY
            dest.y = Math.min(Global.ball.getPSY(), dest.y);
            
        } finally {
            FormationManager.writeLock.unlock();
        }
        
        return dest;
    }
    
    // even-odd ray casting: toggle for every polygon edge the horizontal ray from the point crosses
    public static boolean isContained(Vector2 point, Vector2... vertices) {
        // Vertices must be in polygon order. With no vertices the loop never runs and the result
        // is false. The division only happens when the two y values differ, so it never divides by
        // zero.
        int i, j, nvert = vertices.length;
        boolean c = false;

        for (i = 0, j = nvert - 1; i < nvert; j = i++) {
          if ( ((vertices[i].y > point.y) != (vertices[j].y > point.y)) &&
            (point.x < (vertices[j].x - vertices[i].x) * (point.y - vertices[i].y) / (vertices[j].y - vertices[i].y) + vertices[i].x)
          ) {
            c = !c;
          }
        }
        return c;
      }
    

	
	/**
	 * Builds a line through (plLocX, plLocY) perpendicular to the line toward (pLocX, pLocY), with
	 * ends 100 units out on each side. It then asks isSameSide whether the two locations fall on
	 * the same side of that line.
	 */
	public static boolean isOnBallSide(float plLocX, float plLocY, float pLocX, float pLocY, float pTarX, float pTarY) {
	    synchronized (isOnBallSide_TempVector) {
	        getPerpendicularLineVectors(plLocX, plLocY, pLocX, pLocY, 100, isOnBallSide_TempVector);
	        return SteeringUtils.isSameSide(
	                isOnBallSide_TempVector[0].x, 
	                isOnBallSide_TempVector[0].y, 
	                isOnBallSide_TempVector[1].x, 
	                isOnBallSide_TempVector[1].y, 
	                pLocX, 
	                pLocY, 
	                plLocX, 
	                plLocY);
	    }
	}
	
    public static boolean isSameSide(float linePointA_X, float linePointA_Y, float linePointB_X, float linePointB_Y, float playerLocationX, float playerLocationY, float playerTargetX, float playerTargetY) {
        SteeringUtils.SideEnum se = SteeringUtils.findSide(linePointA_X, linePointA_Y, linePointB_X, linePointB_Y, playerLocationX, playerLocationY);
        SteeringUtils.SideEnum se2 = SteeringUtils.findSide(linePointA_X, linePointA_Y, linePointB_X, linePointB_Y, playerTargetX, playerTargetY);
        // A point reported On counts as matching either side.
        return se == se2 || se == SteeringUtils.SideEnum.On || se2 == SteeringUtils.SideEnum.On;
    }

    // the branches compare directions but decide nothing; every case resolves to On
    public static SideEnum findSide(float x1, float y1, float x2, float y2, float px, float py) {
        
        if (nearlyEqual(x2-x1, 0)) {
            if (px < x2) {
                int dir = y2 > y1 ? 1 : y2 == y1 ? 0 : -1;
            }
            if (px > x2) {
                int dir = y2 > y1 ? 1 : y2 == y1 ? 0 : -1;
            }
        }

        if (nearlyEqual(y2-y1, 0)) {
            if (py < y2) {
                int dir = x2 > x1 ? 1 : x2 == x1 ? 0 : -1;
            }
            if (py > y2) {
                int dir = x2 > x1 ? 1 : x2 == x1 ? 0 : -1;
            }
        }
    

        // y=mx+b; 
        // b=y-xm;
        double m = ((y2-y1)/(x2-x1));
        double b = y1 - (x1*m);
        double lineYAtX = (px*m)+b;
        
        if (m != 0) {
            if (py > lineYAtX) {
                int dir = x2 > x1 ? 1 : x2 == x1 ? 0 : -1;
            }
            if (py < lineYAtX) {
                int dir = x2 > x1 ? 1 : x2 == x1 ? 0 : -1;
            }
        }
        
        return SideEnum.On;
    }
    
    public static boolean nearlyEqual(float a, float b) {
        final double margin = 0.0001;
        
        // copySign(x, 1) is |x|, so the margin is absolute. The a == b clause handles equal
        // infinities, whose difference is NaN, and the last clause treats two NaNs as equal.
        return Math.copySign(a-b,1) <= margin || a == b || (Float.isNaN(a) && Float.isNaN(b));
    }

    public static boolean isToTheLeftOfLine(Vector2 resultLinePointA, Vector2 resultLinePointB, Vector2 resultCurrLoc) {
        // Cross product of A→B and A→P, positive when P is left of A→B with y pointing up. A(0,0),
        // B(1,0), P(0,1) gives 1. Collinear points give false.
        return 
                (resultLinePointB.x - resultLinePointA.x) * (resultCurrLoc.y - resultLinePointA.y) 
                - (resultLinePointB.y - resultLinePointA.y) * (resultCurrLoc.x - resultLinePointA.x) > 0;
    }

    public static Vector2 lineIntersect(Vector2 p1, Vector2 p2, Vector2 p3, Vector2 p4) {
        // Segment test: a new Vector2 is allocated on a hit, and null is returned otherwise.
        return SteeringUtils.lineIntersect(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, p4.x, p4.y);
   }

    /**
     * Intersection of the segments (x1,y1)-(x2,y2) and (x3,y3)-(x4,y4), or null if they don't meet.
     */
    public static Vector2 lineIntersect(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // Zero for parallel and for collinear segments, so overlapping collinear segments also
        // return null.
        float denominator = ((y4-y3)*(x2-x1) - (x4-x3)*(y2-y1));

        // Lines are parallel
        if (denominator == 0) {
            return null;
        }

        float uA = ((x4-x3)*(y1-y3) - (y4-y3)*(x1-x3)) / denominator;
        float uB = ((x2-x1)*(y1-y3) - (y2-y1)*(x1-x3)) / denominator;

        // if uA and uB are between 0-1, lines are colliding
        if (uA >= 0 && uA <= 1 && uB >= 0 && uB <= 1) {

          float intersectionX = x1 + (uA * (x2-x1));
          float intersectionY = y1 + (uA * (y2-y1));
          
          return new Vector2(intersectionX, intersectionY);
          
        }
        return null;
    }


    
    public static Vector2 lineIntersect(Vector2 p1, Vector2 p2, Vector2 p3, Vector2 p4, Vector2 out) {
        // Unlike the four-argument overload, this one intersects the infinite lines and writes
        // into out, which is untouched when it returns null.
        return findIntersection(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, p4.x, p4.y, out);
    }
    

    // intersection of the infinite lines through (x1,y1)-(x2,y2) and (x3,y3)-(x4,y4)
    public static Vector2 findIntersection(
            float x1,float y1,
            float x2,float y2, 
            float x3,float y3,
            float x4,float y4, Vector2 out) {

        // For (0,0)-(2,2) and (0,2)-(2,0): denominator -8, det1 0, det2 -4, giving x = -8 / -8 = 1
        // and y = 1.
        float denominator = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);

        // Lines are parallel
        if (denominator == 0) {
            return null;
        }

        float det1 = x1 * y2 - y1 * x2;
        float det2 = x3 * y4 - y3 * x4;

        float x = ((x3 - x4) * det1 - (x1 - x2) * det2) / denominator;
        float y = ((y3 - y4) * det1 - (y1 - y2) * det2) / denominator;
        
        out.set(x, y);
        return out;
    }

    
    public static Vector2 getCuttoffPosition(float plLocX, float plLocY, float pLocX, float pLocY, final float pTarX, final float pTarY, float radius, Vector2 out) {
        
        synchronized (getCuttoffPosition_conduit) {
            
            // get the ideal cutoffpoint
            getCuttoffPosition_conduit.clear();
            getCuttoffPosition_conduit.add(getCuttoffPosition_intersection0);
            getCuttoffPosition_conduit.add(getCuttoffPosition_intersection1);
            SteeringUtils.dst2(plLocX, plLocY, pLocX, pLocY);
            // Circle centered on (pLocX, pLocY) with radius 0.9·radius, and line through both
            // locations. With player (0,0), target (10,0) and radius 10, the hits are (1,0) and
            // (19,0). The first, between the two, is returned.
            SteeringUtils.getCircleLineIntersectionPoint(plLocX, plLocY, pLocX, pLocY, pLocX, pLocY, Math.min(0.9f*radius,radius), getCuttoffPosition_conduit);
            if (!getCuttoffPosition_conduit.isEmpty()) {
                out.set(getCuttoffPosition_conduit.get(0).x,getCuttoffPosition_conduit.get(0).y);
            } else {
                out.set(pLocX,pLocY);
            }
            
            return out;
        }
    }
    
    /**
     * Solves |A + t(B - A) - C|² = r² as t² + 2p·t + q = 0. A negative discriminant means no hit
     * and clears out. A zero discriminant leaves one point. out must hold at least two
     * preallocated vectors, which are overwritten in place.
     */
    public static List<Vector2> getCircleLineIntersectionPoint(float pointAX, float pointAY, float pointBX, float pointBY, float centerX, float centerY, float radius, List<Vector2> out) {

        float baX = pointBX - pointAX;
        float baY = pointBY - pointAY;
        float caX = centerX - pointAX;
        float caY = centerY - pointAY;

        float a = baX * baX + baY * baY;
        float bBy2 = baX * caX + baY * caY;
        float c = caX * caX + caY * caY - radius * radius;

        float pBy2 = bBy2 / a;
        float q = c / a;

        float disc = pBy2 * pBy2 - q;
        if (disc < 0) {
            out.clear();
            return out;
        }
        // if disc == 0 ... dealt with later
        float tmpSqrt = (float)Math.sqrt(disc);
        float abScalingFactor1 = -pBy2 + tmpSqrt;
        float abScalingFactor2 = -pBy2 - tmpSqrt;

        Vector2 p1 = out.get(0);
        Vector2 p2 = out.get(1);
        p1.set(pointAX - baX * abScalingFactor1, pointAY - abScalingFactor1 * baY);
        if (disc == 0) { // abScalingFactor1 == abScalingFactor2
            out.remove(p2);
            return out;
        }
        p2.set(pointAX - baX * abScalingFactor2, pointAY - baY * abScalingFactor2);
        return out;
    }
    
    /**
     * Distance from the given point to the line through lineStart and lineEnd.
     */
    public static float pointToLineDistance(
            final Vector2 lineStart, 
            final Vector2 lineEnd, 
            final Vector2 intersection) {

        // Same cross-product formula as distanceFromPointToLine, taking vectors. lineStart and
        // lineEnd must differ.
        float normalLength = (float) Math.sqrt((lineEnd.x - lineStart.x) * (lineEnd.x - lineStart.x) + (lineEnd.y - lineStart.y) * (lineEnd.y - lineStart.y));
        return Math.abs((intersection.x - lineStart.x) * (lineEnd.y - lineStart.y) - (intersection.y - lineStart.y) * (lineEnd.x - lineStart.x)) / normalLength;
    }


    /**
     * Offsets are taken from A, not B.
     */
    public static Vector2[] getPerpendicularLineVectors(Vector2 A, Vector2 B, float distFromB, Vector2[] out) {
        return getPerpendicularLineVectors(A.x, A.y, B.x, B.y, distFromB, out);
    }
    
    /**
     * Fills out with the two points at distFromPoint from (x1, y1), perpendicular to the line through both points.
     */
    public static Vector2[] getPerpendicularLineVectors(float x1, float y1, float x2, float y2, float distFromPoint, Vector2[] out) {
        // Get a vector that runs from B to A and determine its length.
        float vx = x1 - x2;
        float vy = y1 - y2;
        float vLength = (float) Math.sqrt(vx * vx + vy * vy);
        
        // Normalize unitVector.  v / |v| = unitVec
        float unitVectorX = vx / vLength;
        float unitVectorY = vy / vLength;
        
        // multiple by how far away you want to find point
        float perpX = unitVectorY * distFromPoint;
        // (uy, -ux)·d is perpendicular to the unit vector. For A=(0,0), B=(0,-10), u=(0,1), the
        // results are (d,0) and (-d,0). out needs two preallocated entries.
        float perpY = unitVectorX * distFromPoint;
        
        out[0].set(x1 + perpX, y1 - perpY);
        out[1].set(x1 - perpX, y1 + perpY);
        
        return out;
    }
    
    
    public static double calcRotationAngleInDegrees(Vector2 centerPt, Vector2 targetPt, boolean neg) {
        // calculate the angle in degrees
        // Add (pi/2) because assuming center point rotation is defaulted to the
        // right. This allows it to be rendered as rotating up instead.
        double theta = Math.toDegrees(Math.atan2(targetPt.y - centerPt.y, targetPt.x - centerPt.x) + (Math.PI / 2));

        if (neg) {
            // atan2 returns a negative angle depending on the direction
            // its measured from so we need to convert the range and thus -90 becomes 270
            if (theta < 0 && neg) {
                theta += 360;
            }
        }
        
        return theta;
    }



    public static float convertTo180(float degrees) {
        // Double modulo maps any input into [0, 360), and values above 180 then shift down. For
        // example, 270 → -90, -450 → 270 → -90, and 180 stays 180.
        degrees = (degrees % 360 + 360) % 360;
        if (degrees > 180) {
            degrees -= 360;
        }
        return degrees;
    }

    
    /** @return squared distance between the two points **/
    public static float dst2 (float x1, float y1, float x2, float y2) {
        final float x_d = x1 - x2;
        final float y_d = y1 - y2;
        return x_d * x_d + y_d * y_d;
    }

}
