/*
 * Orders game-plan rows by the situation each row stands for: first by red-zone value, then by
 * goal-line value, then by down, then by minimum distance, then by row probability, and each step
 * is reached only when the one before ties. The static sitFlip switch in ScoutingReportEditor
 * reverses every result, so one comparator serves both sort directions.
 */
package com.raltanix.practiceplan;

import com.raltanix.modeScreens.ScoutingReportEditor;
import com.raltanix.toolBox.GamePlanWindowRow;

import java.util.Comparator;

public class SituationComparator implements Comparator<GamePlanWindowRow> {

	@Override
	public int compare(GamePlanWindowRow o1, GamePlanWindowRow o2) {
		
		// Sign applied to every returned value; -1 under sitFlip turns ascending order into
		// descending.
		int num = 1;
		
		if (ScoutingReportEditor.sitFlip) {
			num = -1;
		}
		
		Situation sit1;
		Situation sit2;

		// A row with no chosen situation falls back to the situation named by its selector's
		// current text.
		if (o1.getSelectedSituation() == null) {
			sit1 = Situation.getSituationfromSimpleName(o1.getSituationSelector().getSelected());
		} else {
			sit1 = o1.getSelectedSituation();
		}
		
		if (o2.getSelectedSituation() == null) {
			sit2 = Situation.getSituationfromSimpleName(o2.getSituationSelector().getSelected());
		} else {
			sit2 = o2.getSelectedSituation();
		}
		
		int down1 = sit1.getDown();
		int down2 = sit2.getDown();
		float dist1 = sit1.getMinDist();
		float dist2 = sit2.getMinDist();
		int rz1 = sit1.isRZ();
		int rz2 = sit2.isRZ();
		int gl1 = sit1.getGL();
		int gl2 = sit2.getGL();
		float prob1 = o1.getProbability();
		float prob2 = o2.getProbability();
		
		if (compareRZ(rz1, rz2) != 0) {
			return num * compareRZ(rz1, rz2);
		} else if (gl1 != gl2) {
			return num * (gl1 - gl2);
		} else {
			return num * compareDowns(down1, dist1, prob1, 
					down2, dist2, prob2);
		}
	}

	private int compareDowns (int down1, float dist1, float prob1, 
			int down2, float dist2, float prob2) {
		
		// Down difference: down 2 against down 3 gives -1, so the second-down row sorts first
		// before the sign is applied.
		int val = down1 - down2;
		
		if (val == 0) {
			
			val = compareDist(dist1, prob1, dist2, prob2);
		}
		return val;
	}

	private int compareDist(float dist1, float prob1, float dist2, float prob2) {
		
		// Written as not-greater, then less, so equal distances fall through to the probability
		// tie-break, as does any pair with NaN; for example 3.0 against 3.0 compares the
		// probabilities.
		if (!(dist1 > dist2)) {
			if (dist1 < dist2) {
				return -1;
			} else {
				return compareProbability(prob1, prob2);
			}
		}
		return 1;
	}
	
	private int compareProbability (float prob1, float prob2) {
		
		if (!(prob1 > prob2)) {
			if (prob1 < prob2) {
				return -1;
			} 
			else return 0;
		}
		return 1;
	}
	
	private int compareRZ (int a, int b) {
		return a - b;
	}
}
