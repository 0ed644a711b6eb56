/*
 * Names the seven spreadsheet columns, with display strings that match the header constants used
 * by the import spreadsheet.
 */
package com.raltanix.realRep;

public enum RealRepImportSpreadSheetAtribute {
		OFFENSIVE_ORIGNAL("Original Offensive Playcall"),
		OFFENSIVE_TRANSLATED("MentalRep Translated Offensive Playcall"),
		DEFENSIVE_ORIGNAL("Original Defensive Playcall"),
		DEFENSIVE_TRANSLATED("MentalRep Translated Defensive Playcall"),
		DOWN("Down"),
		DISTANCE("Distance"),
		YARD("Yard");
		
		private String simpleName;
		RealRepImportSpreadSheetAtribute(String simpleName){
			this.simpleName = simpleName;
		}
		
		/**
		 * Returns the display name, for example "Down" for DOWN, in place of the constant name.
		 */
		public String toString() {
			return simpleName;
		}
		
	}
