/*
 * Orders GamePlanWindowRow entries by probability in ascending order, and every result is negated
 * while ScoutingReportEditor.probFlip is set. compareSituation is a separate ordering on each
 * row's situation. It compares red zone first, then goal line, then down, then minimum distance,
 * and applies the same flip. Intermediate values are written out through O.e.
 */
package com.raltanix.practiceplan;

import com.raltanix.mentalrep.O;
import com.raltanix.modeScreens.ScoutingReportEditor;
import com.raltanix.toolBox.GamePlanWindowRow;

import java.util.Comparator;

public class ProbabilitiesComparator implements Comparator<GamePlanWindowRow>
{
	@Override
	public int compare(GamePlanWindowRow a, GamePlanWindowRow b)
	{
		final int probFactor = (ScoutingReportEditor.probFlip) ? -1 : 1;
		int retVal = compareProbabilities(a,b)*probFactor;
		O.e(retVal + " to return");
		return retVal;
	}

	public int compareProbabilities(GamePlanWindowRow a, GamePlanWindowRow b)
	{
		final float prob1 = a.getProbability();
		final float prob2 = b.getProbability();
		O.e(prob1 + "prob 1");
		O.e(prob2 + "prob 2");
		// The result is only -1, 0 or 1; for example, 0.3 against 0.7 gives -1, and 1 once the
		// flip is applied.
		return (prob1 > prob2) ? 1 : (prob1 < prob2) ? -1 : 0;
	}

	public int compareSituation(GamePlanWindowRow a, GamePlanWindowRow b){
		final int probFactor = (ScoutingReportEditor.probFlip) ? -1 : 1;
		int retVal = 0;
		final Situation situationA;
		// A row without an explicit situation falls back to the situation named by its selector's
		// current selection.
		if(a.getSelectedSituation() == null){
			situationA = Situation.getSituationfromSimpleName(a.getSituationSelector().getSelected());
		} else {
			situationA = a.getSelectedSituation();
		}
		final Situation situationB;
		if(b.getSelectedSituation() == null){
			situationB = Situation.getSituationfromSimpleName(b.getSituationSelector().getSelected());
		} else {
			situationB = b.getSelectedSituation();
		}

		final int down1 = situationA.getDown();
		final int down2 = situationB.getDown();
		final float minDist1 = situationA.getMinDist();
		final float minDist2 = situationB.getMinDist();
		final int rz1 = situationA.isRZ();
		final int rz2 = situationB.isRZ();
		final int gl1 = situationA.getGL();
		final int gl2 = situationB.getGL();

		// Each key decides only when the key before it ties. For example, equal red-zone and
		// goal-line values with downs 3 and 1 give 2, which the flip turns into -2.
		if(compareRZ(rz1,rz2) != 0){
			retVal = compareRZ(rz1,rz2);
		} else if (gl1 != gl2){
			// The raw difference is returned, so its size can exceed 1; under the Comparator
			// contract only its sign matters.
			retVal = (gl1-gl2);
		} else {
			retVal = compareDowns(down1,minDist1,down2,minDist2);
		}
		return retVal*probFactor;
	}

	private int compareDowns(int down1, float dist1, int down2, float dist2)
	{
		final int down = down1 - down2;
		if(down != 0) return down;
		return compareDist(dist1,dist2);
	}

	private int compareDist(float dist1, float dist2)
	{
		return (dist1 > dist2) ? 1 : (dist1 < dist2) ? -1 : 0;
	}

	private int compareRZ(int rz1, int rz2)
	{
		return rz1 - rz2;
	}
}
