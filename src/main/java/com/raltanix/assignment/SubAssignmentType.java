/*
 * Each constant links an assignment subtype to its parent AssignmentType, a display name, a group
 * name and a key object. The key is an Integer code, a Run, Targeting, Transfer or Terminal type
 * constant, or null. getSubType works in reverse: it scans the constants in declaration order and
 * returns the first one whose parent and key both match. When nothing matches, it throws
 * MissingSubTypeException.
 */
package com.raltanix.assignment;

import com.raltanix.utils.Utils;

public enum SubAssignmentType
{
	/**
	 * Has no key object. Its display name is the same as Type_Decision's, so display names are not
	 * unique.
	 */
	Defensive_Base(AssignmentType.Def_Base, "Play Type Recognition", "Play Type Recognition", null), 

	/**
	 * Block keys are boxed Integer codes 0 to 7. Option reuses 0 to 7, so getSubType(Block, 1)
	 * gives Man_Blocking while getSubType(Option, 1) gives Gap_Decision.
	 */
	Zone_Gap_Blocking(AssignmentType.Block, "Zone/Gap", "Blocking", 0), 
	Man_Blocking(AssignmentType.Block, "Man", "Blocking", 1), 
	ID_Blocking(AssignmentType.Block, "ID", "Blocking", 2),
	Pull_Blocking(AssignmentType.Block, "Pull", "Blocking", 3), 
	Scan_Blocking(AssignmentType.Block, "Scan", "Blocking", 4), 
	Pass_Blocking(AssignmentType.Block, "Pass Blocking", "Blocking", 5), 
	MDM_Blocking(AssignmentType.Block, "Most Dangerous Man", "Blocking", 6),
	Man_On_Blocking(AssignmentType.Block, "Man On", "Blocking", 7), 

	Run_Run(AssignmentType.Run, "Run", "Run/Route", Run.RunType.RUN),
	Route_Run(AssignmentType.Run, "Route", "Run/Route", Run.RunType.ROUTE),
	General_Run(AssignmentType.Run, "Other", "Run/Route", Run.RunType.GENERAL),
	Pull_Run(AssignmentType.Run, "Pull", "Run/Route", Run.RunType.PULL),

	Zone_Targeting(AssignmentType.Target, "Zone Coverage", "Coverage", Targeting.TargetType.Zone), 
	Man_Targeting(AssignmentType.Target, "Man Coverage", "Coverage",Targeting.TargetType.Man),
	Gap_Targeting(AssignmentType.Target, "Gap Responsibility", "Blitz", Targeting.TargetType.Gap),
	
	Pass_Transfer(AssignmentType.Transfer, "Pass", "Transfer", Transfer.TransferType.Pass),
	Handoff_Transfer(AssignmentType.Transfer, "Handoff", "Transfer", Transfer.TransferType.Handoff),
	Option_Transfer(AssignmentType.Transfer, "Option", "Transfer", Transfer.TransferType.Option),
	
	/**
	 * Option codes run 0 to 10 with no repeats, but Box_Read_Decison holds 10 and
	 * Route_Read_Decision holds 9, so declaration order differs from code order.
	 */
	Template_Decision(AssignmentType.Option, "Structural Recognition", "Decision Making", 0), 
	Gap_Decision(AssignmentType.Option, "Open Area Recognition", "Decision Making", 1), 
	Flow_Decision(AssignmentType.Option, "Play Flow", "Decision Making", 2), 
	Ball_Decision(AssignmentType.Option, "Ball Keys", "Decision Making", 3),
	Player_Decision(AssignmentType.Option, "Player Reading", "Decision Making", 4), 
	Type_Decision(AssignmentType.Option, "Play Type Recognition", "Decision Making", 5),
	Assign_Decision(AssignmentType.Option, "Assignment Recognition", "Decision Making", 6),
	Time_Decision(AssignmentType.Option, "Time", "Decision Making", 7),
	Exact_Decision(AssignmentType.Option, "Play/Formation Recognition", "Decision Making", 8),
	Box_Read_Decison(AssignmentType.Option, "Box Recognition", "Decision Making", 10),
	Route_Read_Decision(AssignmentType.Option, "Option Route Recognition", "Decision Making", 9),
	
	Target_Closest_Man_Terminal(AssignmentType.Base, "Target Closest", "Base", Terminal.TerminalType.Target_Closest_Man),
	Chase_Ball_Terminal(AssignmentType.Base, "Chase Ball", "Base", Terminal.TerminalType.Chase_Ball),
	Score_Terminal(AssignmentType.Base, "Score", "Base", Terminal.TerminalType.Score),
	Mirror_QB_Terminal(AssignmentType.Base, "Mirror QB", "Base", Terminal.TerminalType.Mirror_QB),
	Find_Openning_Terminal(AssignmentType.Base, "Find Opening", "Base", Terminal.TerminalType.Find_Openning), 
	Stand_Still_Terminal(AssignmentType.Base, "Stand Still", "Base", Terminal.TerminalType.Stand_Still), 

	Other(AssignmentType.OTHER, "Other", "Other", Terminal.TerminalType.OTHER);
	
	private AssignmentType parentType;
	private String 	   	   humanName;
	private String     	   parentName;
	
	/**
	 * Typed Object so one field can hold each group's different key type; getSubType compares it
	 * with Utils.equals.
	 */
	private Object   	   actual;
	
	SubAssignmentType(AssignmentType parentType, String humanName, String parentName, Object actual)
	{
		this.parentType = parentType;
		this.humanName	= humanName;
		this.parentName = parentName;
		
		this.actual 	= actual;
	}
	
	public AssignmentType getParentType()
	{ return this.parentType; }
	
	public String getHumanName()
	{ return this.humanName; }
	
	public String getParentName()
	{ return this.parentName; }

	public Object getActualObject()
	{ return this.actual; }
	
	/**
	 * A key matches only together with its parent type, because the Integer codes repeat across
	 * parents.
	 */
	public static SubAssignmentType getSubType(AssignmentType parentType, Object assignType)
	{
		for(SubAssignmentType type: values())
		{
			if
				(
					Utils.equals(type.getParentType(), parentType) 
												&& 
					Utils.equals(assignType, type.getActualObject())
				)
				return type;
		}
		
		// The method declares no throws clause, so MissingSubTypeException must be unchecked.
		throw new MissingSubTypeException(parentType, assignType);
	}
}
