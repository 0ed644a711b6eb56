package com.raltanix.field;

import com.raltanix.book.Des;
import com.raltanix.book.Descriptive;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.O;

public class YardMarkerUtils implements Descriptive{
	/**
	 * 
	 * Model for the coordinates used to place the Line of scrimmage on the field,
	 * as well as the first down marker.  
	 * Contains the off-set which separates the LOS from the 1st down 
	 * marker.
	 * 
	 */
	/**
	 * First down and distance
	 */
	private String description;
	
	/**
	 * Markers used for the first down line.
	 * Array length has two.  Only two points are needed to define the first down line.
	 * The coordinates of the line are based on the playerPoint coordinate system.
	 */
	private PlayerPoint[] firstDownLine;
	
	/**
	 * line of scrimmage marker.
	 * Array length has two.  Only two points are needed to define the line of scrimmage.
	 * The coordinates of the line are based on the playerPoint coordinate system.
	 */
	private PlayerPoint[] lineOfscrimmage;


	/*
	 * 1 - 4
	 */
	private int down=1;
	
	/**
	 * How much the 
	 * current first down marker is offset from 
	 * line of scrimmage in the y value, in field units.
	 */
	private float distance=10;

	/**
	 * Y coordinate of the first down marker.
	 */
	private float firstDownY;
	
	private float currBallY;
	
	private boolean isGoal=false;
	
	/**
	 * updateLOS runs before the marker is set so the line of scrimmage exists before the goal
	 * check runs.
	 */
	public YardMarkerUtils() {
		currBallY = Global.ball.getY();
		this.distance = Global.field.getYardLength() * 10;
		this.updateLOS();
		this.setFirstDownMarkerY(currBallY, true);
	}

	/**
	 * Returns true when a new first down starts. A failure on fourth down also resets to down 1
	 * with a fresh marker.
	 */
	public boolean nextDown(boolean success){
		if(!success){
			if(down<4){
				down++;
				
				return false;
			}
		}
		
		down=1;
		this.setFirstDownMarkerY(currBallY, true);
		return true;
		}
	

	private void setIsGoal(){
		// Goal when the marker passes 100 yards or drops below 0. The distance then becomes the
		// gap from the ball to the nearer end, field length or 0.
		isGoal =(this.firstDownY>Global.field.getYardLength()*100||this.firstDownY<0);
		
		if(isGoal) distance=Math.min(Math.abs(Global.field.getFeildLenght()-this.currBallY), Math.abs(currBallY-0));
		
	}
	
	public boolean isGoal(){
		return this.isGoal;
	}
	
	public float getDistance() {
		return this.distance;
	}

	public void setDistance(float Yards) {
		this.distance = Yards * Global.field.getYardLength();
         // The marker is set from the new distance but is not recomputed from the ball when the
         // down changes.
         this.setFirstDownMarkerY(currBallY + distance,false);
	}
	
	private void setDistanceInner(float distance){
		this.distance = distance;
	}
	
	public float getLOSY() {
		return currBallY;
	}

	public int getDown() {
		return this.down;
	}

	public void setDown(int down) {
		this.down = down;
	}

	/**
	 * NOTE: Y coordinate values should be number of yards facing forward TO THE TOP of the player.
	 * @return
	 */
	public PlayerPoint[] getFirstDownLine() {
		return this.firstDownLine;
	}

	/**
	 * NOTE: Y coordinate values should be number of yards facing forward TO THE TOP of the player.
	 * @return
	 */
	public PlayerPoint[] getLOS() {
		return this.lineOfscrimmage;
	}
	
	public float getFirstDownMarkerY(){
		return this.firstDownY;
	}

	
	/**
	 * Sets the y position of the first down marker. When ofOffset is true the marker
	 * is placed ten yards beyond yardLine, otherwise at yardLine.
	 * @param yardLine
	 * @param ofOffset
	 */
	private void setFirstDownMarkerY(float yardLine, boolean ofOffset) {
		
		if(ofOffset) this.firstDownY = yardLine + Global.field.getYardLength() * 10;
		else this.firstDownY=yardLine;
		
		this.updateFirstDownLine();
		this.setIsGoal();
	}
	
	/**
	 * Updates the first down line markers to the current first down y position.
	 */
	private void updateFirstDownLine(){
		if (firstDownLine == null) firstDownLine = new PlayerPoint[2];
		firstDownLine[0] = new PlayerPoint(0,firstDownY);
		firstDownLine[1] = new PlayerPoint(Global.field.getFeildWidth(), firstDownY);
	}
	
	/**
	 * Updates the line of scrimmage markers to the current ball y position.
	 */
	private void updateLOS(){
		
		if (lineOfscrimmage == null) lineOfscrimmage = new PlayerPoint[2];
		lineOfscrimmage[0] = new PlayerPoint(0,currBallY);
		lineOfscrimmage[1] = new PlayerPoint(Global.field.getFeildWidth(), currBallY);
   }
	
	

	public void SetTheChains(PlayerPoint ball) {
		
		// Success is decided against the old marker before the ball position replaces currBallY.
		boolean success=ball.getY()> this.getFirstDownMarkerY() ;
		
		
		currBallY = ball.getY();
		updateLOS();
		
		
		//Instead of resetting the down the next number and starting at 1st and 10, 
		//if the player breaks the marker then he starts over at a new first and down.
		nextDown(success);
		
		
		
		// After nextDown the distance to gain is the gap from the new ball position to the marker,
		// whether it was kept or reset.
		setDistanceInner(Math.abs(currBallY-this.firstDownY));
		
		O.r(generateDescription(true));
		
	}

	@Override
	public String getDescription() {
		this.generateDescription(true);
		return description;
	}

	@Override
	public String generateDescription(boolean isRefreshed) {
		int yds=0;
		String distAsString;
		if(this.isGoal) distAsString="goal";
		else if(distance/Global.field.getYardLength()<=.5) distAsString="inches";
		else distAsString=""+Math.round(distance/Global.field.getYardLength());
		
		float yardLine =currBallY/Global.field.getYardLength();
		
		// Past midfield the yard line is mirrored: 70 yards reads as the 30, while 30 is truncated
		// to 30.
		if(yardLine>50) yds=Math.abs(Math.round(yardLine-100));
		else yds=(int)yardLine;
		
		
		description= Des.ordinal2(down)+" and "+distAsString + " on the "+ yds + " yard line";
		
		return description;
	}

	@Override
	public void setDescription(String description) {
		
	}
}
