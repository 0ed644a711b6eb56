package com.raltanix.motions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.utils.Utils;

/**
 * Base editor table for one motion path; subclasses add their own controls and must remove their
 * listeners in terminate.
 */
public abstract class MotionContentTable <T extends MotionPath> extends Table implements Disableable {

	/**If the place that the motion ends should be flipped over
	 * if the alignment flips
	 *  
	 */  
	private CheckBox flipWithAlignment;
	
	/** The motion that will be viewed by this GUI
	 * 
	 */
	private T motionPath;
	
	private boolean isDisabled = false;
	
	/**The editing table that this table is apart of
	 * 
	 */
	private MotionEditor motionToolBox;
	
	/**Creates a new content table.
	 * @param toolBox is the table that displays the menu that this table is apart of
	 * @param motionPath the motion that will be displayed by this editor
	 */
	public MotionContentTable(MotionEditor toolBox, T motionPath) {
	
		// Both are required; the constructor fails on null rather than leaving a half-built table.
		Utils.requireNonNull(toolBox);
		Utils.requireNonNull(motionPath);
		
		this.setMotionPath(motionPath);
		
		// The checkbox is created before motionToolBox is set, so nothing in initGUI may use the
		// toolbox.
		initGUI();
		
		this.motionToolBox = toolBox;
		
	}
	
	/**Initializes any content that this class will need
	 * 
	 */
	private void initGUI() {
		
		//Initializes the flip with alignment check box
		flipWithAlignment = ActorCreator.CheckBox("Flip with Alignment", ActorCreator.Font.Regular);			
			
		//Adds a listener to the check box
		flipWithAlignment.addListener( new ChangeListener()
			{
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Writes straight to the motion path as soon as the box changes.
					getMotionPath().setFlipWithAlignemnt(flipWithAlignment.isChecked());
			
				}
			});
		
	}
	
	public ActivePlayer getPlayer() {
		// Finds the player by turning the path's position into a runtime position for the path's
		// actual personnel.
		return Global.manager.postSnapMng.getPlayer(motionPath.getPosition().toRuntimePosition(motionPath.getPersonnelActual()));
	}
	
	public PlayEditor2 getPlayEditor(){
		return motionToolBox.getPlayEditor();
	}
	
	public MotionEditor getMotionToolBox() {
		return this.motionToolBox;
	}
	
	public void setMotionToolBox(MotionEditor motionToolBox) {
		this.motionToolBox = motionToolBox;
	}
	
	
	/**Should be called upon initialization, sets up this table to display the motion 
	 * that is displayed here
	 */
	public abstract void init();
	
	/**Updates the layout of the visual path to what is displayed in this GUI
	 * 
	 */
	public abstract void updateVisualPath();
	
	/**Should clean up any listeners that this table created
	 * 
	 */
	public abstract void terminate();

	
	/**Updates the motion that is currently being executed by the player to what is displayed
	 * in this GUI
	 * 
	 */
	public void updatePlayersMotion() {
		
		// Gives the player this table's motion path object itself, so later edits to that path are
		// seen by the player.
		this.getPlayer().setMotion(getMotionPath());
		
	}
	
	/**Adds the default actors to the table
	 * 
	 */
	protected void addDefultActorsToTable(){
		
		// Subclasses call this after their own rows so the checkbox always comes last.
		super.add(flipWithAlignment).align(Align.center).padLeft(5).padRight(5).padBottom(10).expandX().growX().row();
	
	}
	
	
	
	public T getMotionPath() {
		return motionPath;
	}
	
	public void setMotionPath(T motionPath) {
		this.motionPath = motionPath;
	}

	
	@Override
	public boolean isDisabled() {
		
		return this.isDisabled;
	}

	@Override
	public void setDisabled(boolean isDisabled) {
		
		// Subclasses disable their own widgets and then call this to disable the checkbox.
		this.isDisabled = isDisabled;
		flipWithAlignment.setDisabled(isDisabled);
		
	}

	public CheckBox getFlipWithAlignment() {
		return flipWithAlignment;
	}
	
}
