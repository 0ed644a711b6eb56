/*
 * Adds to play editor subscreens a base table that can hold a return button. setReturnable puts
 * the button there, and a click pops the assignment toolbox's return state, resets this screen and
 * runs the given function. It also owns an instruction notification whose text
 * setInstructionMessage rebuilds, and it makes suppliers that read an acceptor's parent
 * assignment.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.ActivityMonitor.PlayEditorSubScreen;
import com.raltanix.assignment.Assignment;
import com.raltanix.enums.SubModeType;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.InstructionNotification;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.FunctionStructure;

/**
 * introduces ability to return to the previous state
 *
 */
public abstract class ToolBoxEditor extends PlayEditorSubScreen implements Resetable, Returnable{
	
	private TextButton returnButton;
	/**
	 * True only while a non-null process function is set by setReturnable.
	 */
	private boolean isReturnable = false;
	private Table base;


    private InstructionNotification instructionNotification;

	
	public ToolBoxEditor(Table base, ModeScreen modeScreen, SubModeType type){
		super(modeScreen, type);
		this.base = base;
		this.instructionNotification = new InstructionNotification();
	}
	
	/**
	 * Constructor for play editor subscreen
	 * @param modeScreen
	 * @param type
	 */
	public ToolBoxEditor(ModeScreen modeScreen, SubModeType type){
		super(modeScreen, type);
		// This base resets the screen whenever it is removed from its parent; the other
		// constructor uses the given table without that hook.
		base = new Table(){

			@Override
			public boolean remove() {
				ToolBoxEditor.this.reset();
				return super.remove();
			}
		};
		this.instructionNotification = new InstructionNotification();
	}

	@Override
	public boolean isReturnable() {
		return isReturnable;
	}
	
	@Override
	public void setReturnable(String text, FunctionStructure processFuction, AssignmentToolBox toolBox){
		// Removing the old button keeps a repeat call from showing two, but each call still adds
		// another empty expanding row above the new button.
		if(returnButton != null)
			returnButton.remove();
		
		if(processFuction != null){
			returnButton = ActorCreator.TextButton(text, ActorCreator.Font.Regular_Bold);
			returnButton.addListener(new ChangeListener() {
				@Override
				public void changed (ChangeEvent event, Actor actor) {
					// The toolbox state is popped before the reset, and the function runs last.
					toolBox.popReturnState();
					ToolBoxEditor.this.reset();
					processFuction.process();
				}
			});
			base.add().expand().fill().row();
			base.add(returnButton).expand().fill();
		}
		// A null function leaves no button and clears the flag.
		isReturnable = processFuction != null;
	}

    /**
     * The parent assignment is read on each get call, not when the supplier is made.
     */
    public static Supplier2<Assignment> getSupplier(AssignmentAcceptor acceptor){
        return new Supplier2<Assignment>() {
            @Override
            public Assignment get() {
                return acceptor.getParentAssignment();
            }
        };
    }
    
    public InstructionNotification getInstructionNotification() {
        return instructionNotification;
    }

    public void setInstructionMessage(String string) {
        // Replaces earlier text with the message, a blank line and an ESC hint;
        // showInstructionNotification must still be called to display it.
        instructionNotification.clearMessage();
        instructionNotification.addLine(string);
        instructionNotification.addLine("");
        instructionNotification.addLine("Press ESC to leave the editor");
    }
    
    public void showInstructionNotification(){
        instructionNotification.showNotification();
    }

    public Table getBaseTable() {
        return base;
    }
}
