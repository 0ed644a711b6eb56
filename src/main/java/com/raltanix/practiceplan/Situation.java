/*
 * Enumerates down-and-distance situations, each holding a name, a distance band, a down and 0-or-1
 * redzone and goal-line flags. selectSituation reads the shared yard marker and field through
 * Global, buckets the distance to go with returnMinDistance and returnMaxDistance, takes the
 * redzone flag from returnIfInRZ and scans the constants for the row matching all four. Other
 * static helpers find constants by name or by down and redzone flag.
 */
package com.raltanix.practiceplan;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.book.Descriptive;
import com.raltanix.global.Global;
import com.raltanix.sudoLambda.ArrayList2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public enum Situation implements Serializable, Descriptive {

	//NAME, MIN, MAX, DOWN, RZ, GL
	firstLong ("First and long", 7, 100, 1, 0, 0),
	firstMedium ("First and medium", 3,7, 1, 0, 0),
	firstShort ("First and short", 0, 3, 1, 0, 0),
	secondLong ("Second and long", 7, 100, 2, 0, 0),
	secondMedium ("Second and medium", 3,7, 2, 0, 0),
	secondShort ("Second and short", 0, 3, 2, 0, 0),
	thirdLong ("Third and long", 7, 100, 3, 0, 0),
	thirdMedium ("Third and medium", 3,7, 3, 0, 0),
	thirdShort ("Third and short", 0, 3, 3, 0, 0),
	fourthLong ("Fourth and long", 7, 100, 4, 0, 0),
	fourthMedium ("Fourth and medium",3, 7, 4, 0, 0),
	fourthShort ("Fourth and short",0, 3, 4, 0, 0),
	/**
	 * Only constant with GL set; its 0-to-2 band never equals what the distance helpers return, so
	 * selectSituation reaches it only through the early goal check.
	 */
	goalLine("GoalLine situation", 0,2,4,1,1),
	//RZ Situations
	RZfirstLong ("First and long in Redzone", 7, 100, 1, 1, 0),
	RZfirstMedium ("First and medium in Redzone", 3,7, 1, 1, 0),
	RZfirstShort ("First and short in Redzone", 0, 3, 1, 1, 0),
	RZsecondLong ("Second and long in Redzone", 7, 100, 2, 1, 0),
	RZsecondMedium ("Second and medium in Redzone", 3,7, 2, 1, 0),
	RZsecondShort ("Second and short in Redzone", 0, 3, 2, 1, 0),
	RZthirdLong ("Third and long in Redzone", 7, 100, 3, 1, 0),
	RZthirdMedium ("Third and medium in Redzone", 3,7, 3, 1, 0),
	RZthirdShort ("Third and short in Redzone", 0, 3, 3, 1, 0),
	RZfourthLong ("Fourth and long in Redzone", 7, 100, 4, 1, 0),
	RZfourthMedium ("Fourth and medium in Redzone",3, 7, 4, 1, 0),
	RZfourthShort ("Fourth and short in Redzone",0, 3, 4, 1, 0);

	String simpleName;
	int minDist, maxDist;
	int down;
	int RZ;
	int GL;



	Situation(String simpleName, int min, int max, int down, int RZ, int GL){

		this.simpleName = simpleName;
		this.minDist = min;
		this.maxDist = max;
		this.down = down;
		this.RZ = RZ;
		this.GL = GL;
	}

	public int getGL() {
		return GL;
	}

	/**
	 * Draws from a triangular distribution between minDist and maxDist, then clamps to 0.1..15, so
	 * for the long rows (7 to 100) any draw above 15 becomes 15.
	 */
	public float getRandomDist() {
		return MathUtils.clamp(MathUtils.randomTriangular(minDist, maxDist), 0.1f,15f);
	}


	/** This method selects the correct situation for each play. Each play will return a situation corresponding
	 * to the down and distance followed by the play. The method returns a enum declared above
	 * @return Situation enum
	 */
	public static Situation selectSituation(){	
		// Dividing by the field's yard length turns field units into yards.
		float yard =  (Global.manager.yardMarker.getDistance() / Global.field.getYardLength()); //distance to go in yards
		Situation returnedSituation = null;
		Situation [] localSituation = Situation.values();

		// The goal-line case wins before any band lookup once the marker reports goal and fewer
		// than 16 yards remain.
		if(Global.manager.yardMarker.isGoal() && yard < 16) {
			return goalLine;
		}
		int minDist = returnMinDistance(yard);
		int maxDist = returnMaxDistance(yard); 
		int down = Global.manager.yardMarker.getDown();
		int RZ = returnIfInRZ();

		// Band, down and flag are unique among the other constants, so at most one matches; a yard
		// of 0 or less gives a 0-to-0 band, and it or a down outside 1 to 4 leaves null. Example:
		// 5 yards on third down outside the redzone gives band 3 to 7 and thirdMedium.
		for (int i = 0; i < localSituation.length; i++){
			Situation curSituation = localSituation[i];

			if ((curSituation.RZ == RZ) && (curSituation.down == down) && (curSituation.maxDist == maxDist) && (curSituation.minDist == minDist)){
				returnedSituation = curSituation;
			}
		}
		return returnedSituation;
	}

	public static Situation returnPrevSituation(Situation currentSituation){
		currentSituation.getMinDist();

		return null;
	}

	public static int returnIfInRZ(){
		int result =0;
		float localYard =  (Global.manager.yardMarker.getLOSY() / Global.field.getYardLength());//line of scrimmage in yards
		float nextYard = (Global.manager.yardMarker.getFirstDownMarkerY() / Global.field.getYardLength());

		// Redzone means within 20 yards of either end, judged by which way the first-down marker
		// lies: line at 85 with marker at 95 gives 1, with marker at 75 gives 0.
		if ((localYard > 80)&&(nextYard > localYard)){
			result = 1;
		}
		else if ((localYard < 20)&&(nextYard < localYard)){		
			result = 1;		
		}
		return result;
	}


	public String getSimpleName() {
		return simpleName;
	}

	public float getMinDist() {
		return minDist;
	}

	public float getMaxDist() {
		return maxDist;
	}

	public int getDown() {
		return down;
	}

	public int isRZ() {
		return RZ;
	}

	public static String[] returnSimpleNameArray()
	{
		Situation [] localSituation= Situation.values();
		List<String> SimpleNames = new ArrayList2<String>();
		for(Situation S: localSituation){
			SimpleNames.add(S.getSimpleName());
		}
		return SimpleNames.toArray(new String[SimpleNames.size()]);

	}

	public static Situation getSituationfromSimpleName(String simpleName){

		Situation [] localSituation= Situation.values();

		for(Situation S: localSituation){
			if (Objects.equals(S.getSimpleName(), simpleName)){
				return S;
			}
		}

		return null; 
	}

	/**
	 * Down 4 with flag 1 returns goalLine followed by the three redzone fourth-down rows, in
	 * declaration order.
	 */
	public static ArrayList<Situation> getSituationFromDownAndRZ(int down, int RZOrNOT){
		ArrayList<Situation> situations = new ArrayList<Situation>();
		Situation [] localSituation= Situation.values();

		for(Situation S: localSituation){
			if (S.down == down && S.RZ == RZOrNOT){
				situations.add(S);
			}
		}

		return situations; 
	}


	@Override
	public String getDescription() {
		return simpleName;
	}

	/**
	 * Rewrites the name on the shared constant, so toString, returnSimpleNameArray and later
	 * getSituationfromSimpleName lookups all see the new text.
	 */
	@Override
	public void setDescription(String description) {
		simpleName = description;		
	}

	@Override
	public String generateDescription(boolean setVal) {
		return simpleName;
	}


	@Override
	public String toString() {
		return simpleName;
	}


	/**
	 * Upper end of the band: above 7 gives 100, above 3 up to 7 gives 7, above 0 up to 3 gives 3,
	 * and 0 or less gives 0; exactly 3 yards counts as short.
	 */
	public static int returnMaxDistance(float yard){

		int maxDistance = 0;
		if (yard > 7){
			maxDistance = 100;
		}else if (yard >3 && yard <= 7){
			maxDistance = 7;
		}else if (yard >0 && yard <= 3){
			maxDistance = 3;
		}

		return maxDistance;

	}

	public static int returnMinDistance(float yard){
		int result = 0;
		if(yard > 0){
			if(yard < 3){
				result = -1;
			}
			else if (yard == 3)
			{
				result = 0;
			}
			else {
				result = 1;
			}

		}
		// Lower end, using the same bucket edges as returnMaxDistance so the pair always names one
		// table band, e.g. 7.5 yards gives 7 to 100.
		int minDistance = 0;
		if (yard > 7){
			minDistance = 7;
		}else if (yard >3 && yard <= 7){
			minDistance = 3;
		}else if (yard >0 && yard <= 3){
			minDistance = 0;
		}

		return minDistance;

	}




}
