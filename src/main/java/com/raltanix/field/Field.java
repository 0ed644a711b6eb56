/*
 * Models a football field in feet, 160 wide and three per yard of length, and turns yard numbers
 * into scaled screen positions for its lines, hashes, yard numbers and sidelines. The constructor
 * builds the unscaled line set once. scaleFeild, setFeildWidth or setFeildHeight then set the
 * shared factor mul, rescale every FieldLines in place, rebuild the yard numbers and recompute the
 * player radius. Each position getter reads mul through getFootLength or getYardLength, so it
 * gives coordinates for whatever scale was set last. Until one of those three methods runs, mul is
 * 1, radius is 0 and getNumbers returns an empty list.
 */
package com.raltanix.field;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.geom.Point;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;

import java.util.Random;
import java.util.logging.Level;

public class Field {
	private float radius;
	private final float WIDTH = 160;
	private final float BOUND_NUMBERS = 21;
	private final float NUMBERS_WIDTH = 6;
	private final float BOUND_CNT_NUMBERS = 24;
	private final float NUMBER_NUMBER = 106;
	private final float HASH_HASH = 40;
	/**
	 * Hash marks are 2 feet long: the left one runs from x = 60 to 62 and the mirrored right one
	 * from 98 to 100.
	 */
	private final float BOUND_HASH1 = WIDTH/2 -HASH_HASH/2;
	private final float BOUND_HASH2 = WIDTH/2 -HASH_HASH/2 + 2;
	private final float LEFT_MIDDLE = WIDTH/2 -10;
	private final float RIGHT_MIDDLE = WIDTH/2 +10;
	private final float LINE_DIFF = 15;
	private final float HASH_DIFF = LINE_DIFF/5;
	private final float RED_LINE = 10.5f;
	private final float NUMBER_HASH = 43.5f;
	private int ind = 0;
	/**
	 * Screen units per foot; every getter multiplies by it.
	 */
	private float mul = 1;
	private Point origin = new Point();
	private Point leftNumbersLimit = new Point();
	private Point leftNumbersEnd = new Point();
	private Point leftHashInner = new Point();
	private Point leftHashOuter = new Point();
	private Point rightHashOuter = new Point();
	private Point rightHashInner = new Point();
	private Point rightNumbersLimit = new Point();
	private Point rightNumbersEnd = new Point();
	private Point fieldEdge = new Point();
	private Point redLineStart = new Point();
	public ArrayList2<FieldLines> fLines = new ArrayList2<FieldLines>();
	private final ArrayList2<String> NUMBERS = new ArrayList2<String>(5);
	private ArrayList2<FieldNumber> fieldNumbers = new ArrayList2<FieldNumber>();
	/**
	 * Reusable points passed to the number getters by setNumbers.
	 */
	private PlayerPoint setNumbers_TempPP1 = new PlayerPoint();
	private PlayerPoint setNumbers_TempPP2 = new PlayerPoint();
	/**
	 * Field length in feet, three times the rounded yard count.
	 */
	private float HEIGHT;
	
	/**
	 * Computed after the try, so it is set even when the fallback ran. It is always taken at mul 1
	 * and for yard 100, whatever the field length: the distance from (0,0) to (160, 300).
	 */
	public final float MAXDISTANCE;
	
	
	public Field(int yards) throws YardOutOfBoundsException{
		try{
			if(yards > 100 || yards < 0)
				throw new YardOutOfBoundsException("Inputted feild yard length must be greater than 0 and less then 100");


			// For example, 47 yards rounds to 45 and gives HEIGHT = 135.
			HEIGHT = roundToTen(yards) * 3;

			origin.setLocation(0, 0);
			leftNumbersLimit.setLocation(BOUND_NUMBERS, 0);
			leftNumbersEnd.setLocation(BOUND_NUMBERS + NUMBERS_WIDTH, 0);
			leftHashInner.setLocation(BOUND_HASH1, 0);
			leftHashOuter.setLocation(BOUND_HASH2, 0);
			rightHashOuter.setLocation(WIDTH - BOUND_HASH2, 0);
			rightHashInner.setLocation(WIDTH - BOUND_HASH1, 0);
			rightNumbersLimit.setLocation(WIDTH - BOUND_NUMBERS - NUMBERS_WIDTH, 0);
			rightNumbersEnd.setLocation(WIDTH - BOUND_NUMBERS, 0);
			fieldEdge.setLocation(WIDTH, 0);
			redLineStart.setLocation(0, LINE_DIFF);
			NUMBERS.add("10");
			NUMBERS.add("20");
			NUMBERS.add("30");
			NUMBERS.add("40");
			NUMBERS.add("50");
			// The first two lines are the right and left sidelines, each spanning the full HEIGHT.
			fLines.add(new FieldLines(new Point((int)WIDTH, 0), new Point((int)WIDTH, (int)HEIGHT)));
			fLines.add(new FieldLines(origin, new Point(origin.x, (int)HEIGHT)));
			// Yard lines every 15 feet (5 yards), both ends included: a 100-yard field gets 21 of
			// them, at y = 0, 15, ..., 300.
			for(ind = 0; ind <= HEIGHT/3/5; ind++)
				fLines.add(new FieldLines(new Point(redLineStart.x, redLineStart.y*ind), new Point((int)WIDTH, redLineStart.y*ind)));
			// One short hash pair per yard, both ends included, so a 100-yard field gets 101
			// pairs, stepping 3 feet in y.
			for(ind = 0; ind <= HEIGHT/3; ind++){
				fLines.add(new FieldLines(new Point(leftHashOuter.x, ind*3 ), 
						new Point(leftHashInner.x, ind*3)));
				fLines.add(new FieldLines(new Point(rightHashInner.x, ind*3), 
						new Point(rightHashOuter.x, ind*3)));
			}
			DevLog.logValue("Yard length:" + HEIGHT/3);
		}
		catch(NullPointerException e){
			// Only a NullPointerException is caught here; it leaves HEIGHT at 300, the length of a
			// 100-yard field.
			HEIGHT = 300;
		}
		MAXDISTANCE = new PlayerPoint(0,0).distance(getRightBound(100, new PlayerPoint()));
	}
	
	public Rectangle2D.Float getBounds(){
		return new Rectangle2D.Float(0,0,WIDTH * mul,HEIGHT * mul); 
	}
	public synchronized boolean scaleFeild(float mult){
		// A zero factor returns false and changes nothing. A NullPointerException also returns
		// false, though mul and some lines may already have changed.
		if(mult == 0) return false;
		try{
			// mul must change before setNumbers and setRad, since both read it through
			// getFootLength.
			mul = mult;
			fLines.forEach(new Consumer2<FieldLines>() {
				@Override
				public void accept(FieldLines lines) {
					lines.scale(mul);
				}
			});
			setNumbers();
			radius = setRad();
		}
	 	catch(NullPointerException e){
	 		return false;
	 	}
		return true;
	}
	public synchronized boolean setFeildWidth(int wid){
		if(wid == 0) return false;
		// WIDTH is a float, so this divides in floating point: 320 gives mul = 2.
		float mult = wid/WIDTH;
		try{
			mul = mult;
			for(FieldLines line : fLines)
				line.scale(mul);
			setNumbers();
			radius = setRad();
		}
		catch(NullPointerException e){
			return false;
		}
		return true;
	}
	public synchronized boolean setFeildHeight(int hit){
		if(hit == 0) return false;
		// The target height is given in screen units, so the scale is hit over the field's height
		// in feet. For example, 600 on a 100-yard field gives mul = 2.
		float mult = hit/HEIGHT;
		try{
			mul = mult;
			for(FieldLines line : fLines)
				line.scale(mul);
			setNumbers();
			radius = setRad();
		}
		catch(NullPointerException e){
			return false;
		}
		return true;
	}
	public int getFeildLenght(){
		// The rounded yard count, e.g. 45 when HEIGHT is 135.
		return (int)(HEIGHT/3);
	}
	public float getYardLength(){
		// Screen units per yard: three feet at the current scale.
		return mul*3;
	}
	public float getFootLength(){
		return mul;
	}
	public PlayerPoint getMiddle(float yard, PlayerPoint point) throws YardOutOfBoundsException{
	 	return getYardPosition(yard, point);
	}
	public PlayerPoint getYardPosition(float yard, PlayerPoint point) throws YardOutOfBoundsException{
		try{
			// x is the centre line, 80 feet in. At mul 2, yard 25 maps to (160, 150).
			point.setLocation(getFootLength() * WIDTH/2, yard*getYardLength());
			return point;
		}
		catch(NullPointerException e){
			// On a NullPointerException the getters fall back to the centre line at y = 0.
			return point.set((int)(getFootLength() * WIDTH/2), 0);
		}
	}
	public PlayerPoint getRightHash(float yard, PlayerPoint point) throws YardOutOfBoundsException{
		try{
			// 99 feet mirrors the left hash at 61 (160 - 61). The int casts truncate, so at mul
			// 1.5 x becomes 148.
			return point.set((int)(getFootLength() * 99), (int)(yard * getYardLength()));
		}
		catch(NullPointerException e){
			return point.set((int)(getFootLength() * WIDTH/2), 0);
		}
	}
	public PlayerPoint getLeftHash(float yard, PlayerPoint point) throws YardOutOfBoundsException{
		try{
			// WIDTH/2 - 19 = 61 feet from the left sideline.
			point.setLocation(getFootLength() * (WIDTH/2 - 19), yard*getYardLength());
			return point;
		}
		catch(NullPointerException e){
			return point.set((int)(getFootLength() * WIDTH/2), 0);
		}
	}
	public PlayerPoint getLeftMiddle(float yard, PlayerPoint point) throws YardOutOfBoundsException{
		try{
			point.setLocation(getFootLength() * LEFT_MIDDLE, yard*getYardLength());
			return point;
		}
		catch(NullPointerException e){
			return point.set((int)(getFootLength() * WIDTH/2), 0);
		}
	}
	public PlayerPoint getRightMiddle(float yard, PlayerPoint point)throws YardOutOfBoundsException{
		try{
			point.setLocation(getFootLength() * RIGHT_MIDDLE, yard*getYardLength());
			return point;
		}
		catch(NullPointerException e){
			return point.set((int)(getFootLength() * WIDTH/2), 0);
		}
	}
	public PlayerPoint getRightRedLine(float yard, PlayerPoint point)throws YardOutOfBoundsException{
		try{
			// 10.5 feet in from the right sideline, so x = 149.5 at mul 1.
			point.setLocation(getFootLength() * (WIDTH - RED_LINE), yard*getYardLength());
			return point;
		}
		catch(NullPointerException e){
			return point.set((int)(getFootLength() * WIDTH/2), 0);
		}
	}
	public PlayerPoint getLeftRedLine(float yard, PlayerPoint point)throws YardOutOfBoundsException{
		try{
			point.setLocation(getFootLength() * RED_LINE, yard*getYardLength());
			return point;
		}
		catch(NullPointerException e){
			return point.set((int)(getFootLength() * WIDTH/2), 0);
		}
	}
	public PlayerPoint getRightNumberHash(float yard, PlayerPoint point)throws YardOutOfBoundsException{
		try{
			// 43.5 feet in from the right sideline, so x = 116.5 at mul 1.
			point.setLocation(getFootLength() * (WIDTH - NUMBER_HASH), yard*getYardLength());
			return point;
		}
		catch(NullPointerException e){
			return point.setLocation((int)(getFootLength() * WIDTH/2), 0);
		}
	}
	public PlayerPoint getLeftNumberHash(float yard, PlayerPoint point)throws YardOutOfBoundsException{
		try{
			point.setLocation(getFootLength() * NUMBER_HASH, yard*getYardLength());
			return point;
		}
		catch(NullPointerException e){
			return point.set((int)(getFootLength() * WIDTH/2), 0);
		}
	}
	public ArrayList2<FieldNumber> getNumbers(){
		// Returns the list itself, which setNumbers clears and refills on every rescale.
		return fieldNumbers;
	}
	public PlayerPoint getRightNumber(float yard, PlayerPoint point)throws YardOutOfBoundsException{
		try{
			// 160 - 21 - 6 = 133 feet, the same x as rightNumbersLimit.
			point.setLocation(getFootLength() * (WIDTH - BOUND_NUMBERS - NUMBERS_WIDTH), yard * getYardLength());
			return point;
		}
		catch(NullPointerException e){
			return point.set((int)(getFootLength() * WIDTH/2), 0);
		}
	}
	public PlayerPoint getLeftNumber(float yard, PlayerPoint point)throws YardOutOfBoundsException{
		try{
			point.setLocation(getFootLength() * BOUND_CNT_NUMBERS, yard * getYardLength());
			return point;
		}
		catch(NullPointerException e){
			return point.set((int)(getFootLength() * WIDTH/2), 0);
		}
	}
	public PlayerPoint getRightBound(float yard, PlayerPoint point){
		point.setLocation(getFootLength() * WIDTH , yard * getYardLength());
		return point;
	}
	public PlayerPoint getLeftBound(float yard, PlayerPoint point){
		point.setLocation(0f, yard * getYardLength());
		return point;
	}
	public float getRadius(){
		// Zero until a scale method has run setRad.
		return radius;
	}
	public PlayerPoint getRandomBetweenHash(int yradLow, int yardHigh, PlayerPoint point) throws YardOutOfBoundsException{
		// A whole yard between the two bounds, both inclusive.
		float yard = randInt(yradLow, yardHigh);
		// point is reused by every lookup, so the left hash x must be read before getRightHash
		// overwrites it.
		float rad = getLeftHash(yard, point).x;
		float rhx = getRightHash(yard, point).x;
		float y = getRightHash(yard, point).y;
		// x is uniform between the hashes, from 61*mul to 99*mul.
		float x = MathUtils.random(rad, rhx);
		return point.set(x, y);
	}
	public float getFeildWidth(){
		return WIDTH * mul;
	}
	public float getFeildHeight(){
		return HEIGHT * mul;
	}
	private synchronized void setNumbers(){
		fieldNumbers.clear();
		// One marker per full 10 yards, capped at 9 (yards 10 through 90), so a 45-yard field gets
		// 4.
		int shortNumbers = getFeildLenght()/10;
		for (ind = 0; ind < shortNumbers && ind < 9; ind ++) {
			try{
				PlayerPoint right = getRightNumber((ind + 1) * 10, setNumbers_TempPP1);
				PlayerPoint left = getLeftNumber((ind + 1) * 10, setNumbers_TempPP2);
				// Both sides get the same label; the right one gets rotation 90 and the left one
				// 270.
				fieldNumbers.add(new FieldNumber(right, NUMBERS.get(visYrd(ind)), 90));
				fieldNumbers.add(new FieldNumber(left, NUMBERS.get(visYrd(ind)), 270));
			}
			catch(YardOutOfBoundsException e){
				// A failed marker is logged and skipped, and the loop goes on with the rest.
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
		}
	}
	private int visYrd(int index){
		// Label indexes count up and then back down, so indexes 0 to 8 give 10, 20, 30, 40, 50,
		// 40, 30, 20, 10. For example, index 6 gives (8 - 6) % 5 = 2, which is label 30.
		if (index <= 4) return index%5;
		else return (4 - index + 4)%5;
	}
	private int roundToTen(int i) {
		// Integer division rounds to the nearest 5 (values ending in .5 go up). For example, 47
		// becomes 49/5*5 = 45, and 48 becomes 50.
		return Math.min((i+2)/5*5, 100);
	}
	private float setRad(){
		// Player radius is 2.2 feet at the current scale.
		return (float)(getFootLength() * 2.2);
	}
	private int randInt(int min, int max) {

	    Random rand = new Random();

	    // nextInt is normally exclusive of the top value,
	    // so add 1 to make it inclusive
	    return rand.nextInt((max - min) + 1) + min;
	}
		
}
