/*
 * Offers to fix an alignment reference error by aligning the referenced player to the ball. The
 * constructor builds the message and a Fix/Cancel pair and creates an AlignmentLoopModel, and
 * result() either runs the model's fix or the optional cancel callback.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.raltanix.Settings.Settings;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.player.ActivePlayer;
import com.raltanix.preSnap.PlayerPersonnelAlignmentException;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

public class AlignmentLoopDialog extends Dialog2
{
	private AlignmentLoopModel alignmentLoopModel;
	private Processor cancelProcess;

	public AlignmentLoopDialog(PlayerPersonnelAlignmentException e,FormationEditor formationEditor,Processor setAlignmentProcess,Processor cancelProcess)
	{
		this(e.getMessage(),e.getRefernced(),formationEditor,setAlignmentProcess,cancelProcess);
	}
	
	public AlignmentLoopDialog(PlayerPersonnelAlignmentException e,FormationEditor formationEditor,Processor setAlignmentProcess)
	{
		this(e.getMessage(),e.getRefernced(),formationEditor,setAlignmentProcess,null);
	}
	
	public AlignmentLoopDialog(String message,ActivePlayer refernced,FormationEditor formationEditor,Processor setAlignmentProcess,Processor cancelProcess)
	{
		super("Alignment Reference Error");

		text(message+" Would you like to fix it by aligning "+refernced+" to the ball?",8);
		TextButton fix=ActorCreator.TextButton("Fix",Font.Regular_Bold);
		TextButton cancel=ActorCreator.TextButton("Cancel",Font.Regular_Bold);
		// Cancel is validated and packed first so that its width is known, and Fix is then given
		// that same width.
		cancel.validate();
		cancel.pack();
		fix.setWidth(cancel.getWidth());
		fix.setColor(Settings.BUTTON_BLUE);
		// Fix is added to the button table by hand with an explicit cell width, so setObject only
		// has to register its result value of true.
		this.getButtonTable().add(fix).width(cancel.getWidth());
		setObject(fix,true);
		button(cancel,false);
		this.alignmentLoopModel=new AlignmentLoopModel(refernced,formationEditor,setAlignmentProcess);
		this.cancelProcess=cancelProcess;
	}

	@Override
	protected void result(Object object) 
	{
		// The value is true for Fix and false for Cancel, as registered in the constructor.
		boolean fix=(boolean)object;

		// Without a cancel callback (the two-argument constructor passes null), Cancel runs
		// nothing here.
		if(fix)
			alignmentLoopModel.fix();
		
		else if (Utils.nonNull(cancelProcess))
			cancelProcess.process();
	}

}
