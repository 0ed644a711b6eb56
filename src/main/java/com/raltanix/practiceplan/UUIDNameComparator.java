/*
 * Orders game-plan rows by play name, ignoring case. The static UUIDFlip switch in
 * ScoutingReportEditor reverses the name order, and each step is written to the error log.
 */
package com.raltanix.practiceplan;

import com.raltanix.mentalrep.DevLog;
import com.raltanix.modeScreens.ScoutingReportEditor;
import com.raltanix.toolBox.GamePlanWindowRow;

import java.util.Comparator;

public class UUIDNameComparator implements Comparator<GamePlanWindowRow> {

	@Override
	public int compare(GamePlanWindowRow o1, GamePlanWindowRow o2) {
		
		String name1 = o1.getPlayName();
		String name2 = o2.getPlayName();
		
		
		
		int num = 1;
		
		
		if (ScoutingReportEditor.UUIDFlip) {
			num = -1;
		}else {
			num = 1;
		}
		
		DevLog.printError(Boolean.valueOf(name1 == null));
		DevLog.printError(Boolean.valueOf(name2 == null));
		// Null names sort before named rows and tie with each other; these returns skip the flip
		// sign, so null names stay first in both directions.
		if (name1 == null && name2 != null) {
			return -1;
		} else if (name1 != null && name2 == null){
			return 1;
		} else if (name1 == null && name2 == null){
			return 0;
		}
		
		DevLog.printError(name1 + "name 1 ");
		DevLog.printError(name2 + " name 2");
		DevLog.printError(Integer.valueOf(name1.toUpperCase().compareTo(name2.toUpperCase()) * num));
		return name1.toUpperCase().compareTo(name2.toUpperCase()) * num;
	}

}
