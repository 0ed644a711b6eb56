/*
 * Turns one player into a text block: the player's human name becomes the position, and the
 * alignment description becomes the only detail line.
 */
package com.raltanix.pdfGenerator;

import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.sudoLambda.ArrayList2;

public class AlignmentTextContainer extends TextContainer
{


	public AlignmentTextContainer(ActivePlayer player)
	{
		super();
		
		position = player.getHumanName();
		Alignment alignment = player.getAlignment();
		
		ArrayList2<String> assignments = new ArrayList2<>();
		
		assignments.add(alignment.getDescription());
		details = assignments;

		
	}


	
	
	
	
	
	
}
