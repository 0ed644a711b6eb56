/*
 * Supplies the play type, player type and most recent assignment button choice to its callers.
 */
package com.raltanix.itemSelectionGUI;

import com.raltanix.bearing.Type;
import com.raltanix.play.PlayType;

public interface RecentAssignmentButtonSelectionManager 
{
	public PlayType getPlayType();
	
	public Type getPlayerType();
	
	public AssignmentButton.AssignmentButtonType getRecentAssignmentButtonSelection();
}
