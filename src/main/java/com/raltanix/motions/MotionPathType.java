package com.raltanix.motions;

public enum MotionPathType{	
	/** User drawn motion **/
	Hand_Drawn("DrawnMotion"),

	/**  Motion to a landmark in the formation **/
	Landmark("LandmarkMotion"), 

	/**   Motion from another players motion **/
	Alignment("AlignmentMotion");
	
	/**
	 * The name for this motion type 
	 */
	public final String INSTRUCTION_NAME;
	
	/**
	 * Creates a new {MotionPathType}.
	 */
	MotionPathType(String instructionName){
		// Key used to look up this type's instruction text in TextManager; a blank result shows no
		// instruction.
		this.INSTRUCTION_NAME = instructionName;
	}
}
