/*
 * Records the editor's selected UI object and its field position when constructed. fix() later
 * aligns the referenced player to the ball, puts the selected object back at that recorded
 * position, and then runs the set-alignment callback.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.math.Vector2;
import com.raltanix.bearing.Loc;
import com.raltanix.field.PlayerPoint;
import com.raltanix.graphics.UIObject;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.sudoLambda.Processor;

public class AlignmentLoopModel
{
	private ActivePlayer refernced;
	private Processor setAlignmentProcess;
	private FormationEditor formationEditor;
	private UIObject userSelected;
	private Vector2 currentFieldPosition;
	
	public AlignmentLoopModel(ActivePlayer refernced,FormationEditor formationEditor,Processor setAlignmentProcess)
	{
		this.refernced=refernced;
		this.setAlignmentProcess=setAlignmentProcess;
		this.formationEditor=formationEditor;
		this.userSelected=formationEditor.getFormationEditorHelper().getSelected();
		// This is the position fix() restores, so it reflects the selection at construction time.
		this.currentFieldPosition=this.userSelected.getFeildPosition(new PlayerPoint());
	}

	public void fix()
	{
		setPlayerAlignmentToBall(refernced);
		userSelected.getUiObject().setPosition(currentFieldPosition);
		// The callback runs last, after the new alignment and position are in place.
		setAlignmentProcess.process();
	}
	
    private void setPlayerAlignmentToBall(ActivePlayer activePlayer)
    {
    	Alignment alignment=formationEditor.createAlignment(activePlayer.getUiObject(),Loc.Ball);
		activePlayer.setAlignment(alignment);
    }
}
