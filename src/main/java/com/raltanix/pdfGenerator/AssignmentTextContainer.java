/*
 * Builds text blocks that pair a position label with detail lines, either from a given position
 * and details string or from a player's assignment and its sub-assignments.
 */
package com.raltanix.pdfGenerator;

import com.raltanix.assignment.Assignment;
import com.raltanix.play.Play;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

public class AssignmentTextContainer extends TextContainer
{

	public AssignmentTextContainer(String position, String details)
	{
		super();
		
		this.position = position;
		// The raw details string passes through condenseString, inherited from TextContainer,
		// before it is stored as the detail list.
		this.details = condenseString(details);
		
		
	}
	
	
	public AssignmentTextContainer(ActivePlayer player, Play e)
	{
		super();
		
		position = player.getHumanName();
		Assignment personal = player.getAssignment();

		// Without an assignment, details keeps whatever value the parent constructor gave it.
		if (Utils.nonNull(personal))
		{
			ArrayList2<Assignment> assignments = personal.getAssignments();
			
			ArrayList2<String> gatheredAssignments = new ArrayList2<>();
			
			for (Assignment assignment : assignments)
			{
				gatheredAssignments.add(assignment.getDescription());
			}
			
			// the base assignment leads the list
			gatheredAssignments.add(0, personal.getDescription());
			
			details = gatheredAssignments;
		}
	}
	
	
	

	
	
	
	
	

}
