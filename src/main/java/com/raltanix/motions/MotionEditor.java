/*
 * Edits one motion path inside the play editor. Three toggle buttons pick the motion kind (drawn,
 * landmark or alignment), a select box sets the sequence number, and the content table for the
 * chosen kind sits below them. Choosing a kind runs setSelectedType, then setMotionContentTable,
 * then getMotionContentTable. That last call either reuses the cached table of that kind with its
 * path or builds a new path and table, and each call pushes the resulting path to the user's
 * active player. setMotionPath keeps motionPath and selectedType in step, and a current table that
 * is replaced by another is terminated.
 */
package com.raltanix.motions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.TextManager;
import com.raltanix.bearing.Loc;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.FlashingNotification;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.IconButton;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.toolBox.MotionToolBox;
import com.raltanix.toolBox.ToolBoxEditor;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Runs as the Motion_Editor sub-mode of ToolBoxEditor, drawing into the base table and instruction
 * messages that the superclass supplies.
 */
public class MotionEditor extends ToolBoxEditor{

	/**
	 * Holds only the active content table; setMotionContentTable clears it and adds the chosen
	 * one.
	 */
	private Table			 			motionContents;
	private IconButton 					drawnButton;
	private IconButton 					landmarkButton;
	private IconButton 					alignmentButton;
	private Button 						convertToIndependant;
	private SelectBox<String>			sequenceNumber;
	private CheckBox 					defaultMotion;
	/**
	 * Each per-kind table is cached for the editor's life, so switching away from a kind and back
	 * restores that table and the path it holds.
	 */
	private DrawnMotionTable 			drawnMotionTable;
	private LandmarkMotionTable			landmarkMotionTable;
	private AlignmentMotionTable  		alignmentMotionTable;
	/**
	 * Follows the path's type whenever setMotionPath runs, and decides which branch
	 * getMotionContentTable takes.
	 */
	private MotionPathType  			selectedType;
	private FlashingNotification 		notificationMessage;
	private FlashingNotification 		flashingNotification;
	/**
	 * The table last initialised by setCurrentContentTable; updateVisualPath and the button
	 * listeners call into it, so it must be set before either runs.
	 */
	private MotionContentTable<?>  		currentContentTable;
	
	/**
	 * Not null after construction, since the constructor and updatePath reject null and
	 * setMotionPath dereferences its argument.
	 */
	private MotionPath  motionPath;
	private boolean 	disabled;
	private PlayEditor2 editor;
	/**
	 * Creates a new {MotionEditor}.
	 */
	public MotionEditor(MotionPath motionPath, PlayEditor2 source, Table parent){
		super(parent, source, SubModeType.Motion_Editor);
		
		// Null is refused up front because setMotionPath and the path conversion read the path's
		// type, scheme and position.
		Utils.requireNonNull(motionPath);
		// editor and the path are set before initGUI, which reads the editor's save-specification
		// creator and selects the path's sequence number in the box.
		this.editor = source;
		this.setMotionPath(motionPath);
		
		initGUI();
		
		// Builds the content table for the path's type before attaching listeners, because each
		// listener calls into currentContentTable.
		refreshAll();
		// Reapplies the argument so the editor ends on this path and its type, whatever the
		// content-table lookup set along the way.
		setMotionPath(motionPath);
		// Checks the button for the path's type without firing listeners; it also runs
		// setCurrentContentTable again, which reuses the cached table and calls its init once
		// more.
		setSelectedType(motionPath.getMotionPathType());
		updateInstructionText();
	}

	/**
	 * Setup the gui
	 */
 	private void initGUI(){
 		
		Label  motionType_label = ActorCreator.Label("Motion Type", ActorCreator.Font.Regular_Bold);
		Label  motionOrder_label = ActorCreator.Label("Motion Sequence Number", ActorCreator.Font.Regular_Bold);
		float  width = 50;

		drawnButton = new IconButton(
				ActorCreator.Label("Drawn", ActorCreator.Font.Small),
				Align.bottom,
				"create-new-pencil-button",
				width,	
				width,	
				Color.BLACK);
		// One ButtonStyle copy is shared by all three buttons, so the later change to its checked
		// drawable applies to each of them.
		Button.ButtonStyle style = new Button.ButtonStyle(drawnButton.getStyle());
		drawnButton.setStyle(style);
		
		landmarkButton = new IconButton(
				ActorCreator.Label("Landmark", ActorCreator.Font.Small),
				Align.bottom,
				"map-pin-marked",
				width,	
				width,	
				Color.BLACK);
		landmarkButton.setStyle(style);
		
		alignmentButton = new IconButton(
				ActorCreator.Label("Alignment", ActorCreator.Font.Small),
				Align.bottom,
				"motion_route",
				width,	
				width,	
				Color.BLACK);

		alignmentButton.setStyle(style);
		
		// make text buttons same width
		float w = GraphicsUtils.getMaxWidth(0, drawnButton, landmarkButton, alignmentButton);
		
		// Starts empty; setErrorMessage replaces its text.
		flashingNotification = new FlashingNotification("");
		
		Table motionTableHolder = new Table();
		motionContents = new Table(); 

		// Using the down drawable as the checked drawable makes the selected kind's button keep
		// its pressed look.
		style.checked = style.down;

		motionTableHolder.add(drawnButton).pad(10, 20, 10, 20).width(w);
		GraphicsUtils.addVerticalDivide(10, 4, motionTableHolder);
	
		motionTableHolder.add(landmarkButton).pad(10, 20, 10, 20).width(w);
		GraphicsUtils.addVerticalDivide(10, 4, motionTableHolder);
		
		motionTableHolder.add(alignmentButton).pad(10, 20, 10, 20).width(w).row();
		
		convertToIndependant = ActorCreator.TextButton("Convert To Independent Motion", ActorCreator.Font.Regular_Bold, 
				"Click this if you'd like to use this motion with other plays. This will enable you to call the motion in the play call and use the motion independently of this play.");      
		
		sequenceNumber = ActorCreator.SelectBox(ActorCreator.Font.Regular,
				"If this motion is used in conjunction with other motions the player will start the motion in the order specified.","");	
		
		// Runs only after sequenceNumber exists; it fills the box and selects the path's sequence
		// number.
		setupOrderParams();
		
		getBaseTable().add(motionType_label).align(Align.center).padLeft(5).padRight(5)
				.expandX().growX().row();
		getBaseTable().add(motionTableHolder).align(Align.center).padLeft(5).padRight(5).padBottom(10)
				.expandX().growX().row();
		GraphicsUtils.addHorizontalDivide(5, 4, getBaseTable());
		
		Table saveStoryTable = new Table();
		saveStoryTable.add(convertToIndependant).expandX().growX();
		
		// The scenario-specific changes box comes from the play editor, so editor must already be
		// set here.
		getBaseTable().add(editor.getSaveSpecificationActorCreator().getScenarioSpecificChangesBox())
				.align(Align.center).padLeft(5).padRight(5).padTop(10)
				.expandX().growX().row();
	
		getBaseTable().add(motionOrder_label).align(Align.center).padLeft(5).padRight(5).padTop(10)
				.expandX().growX().row();
		getBaseTable().add(sequenceNumber).align(Align.center).padLeft(5).padRight(5).padTop(10).padBottom(10)
				.expandX().growX().row();
		
		GraphicsUtils.addHorizontalDivide(5, 4, getBaseTable());
		getBaseTable().add(motionContents).align(Align.center).padLeft(5).padRight(5).padTop(10)
				.expandX().growX().row();
		getBaseTable().add(flashingNotification).align(Align.center).padLeft(5).padRight(5).padTop(10)
				.expandX().growX().row();
 	}

 	/**
 	 * sets the selected type 
 	 * @param type
 	 */
	public void setSelectedType(final MotionPathType type){
		// selectedType is set first because setCurrentContentTable reads it to pick the table.
		selectedType = type;
		setCurrentContentTable();
		// No ButtonGroup links the three buttons, so each is checked or unchecked by hand. Turning
		// off programmatic change events keeps these setChecked calls from firing the button
		// listeners and looping back here.
		alignmentButton.setProgrammaticChangeEvents(false);
		alignmentButton.setChecked(type == MotionPathType.Alignment);
		alignmentButton.setProgrammaticChangeEvents(true);
		
		drawnButton.setProgrammaticChangeEvents(false);
		drawnButton.setChecked(type == MotionPathType.Hand_Drawn);
		drawnButton.setProgrammaticChangeEvents(true);
		
		landmarkButton.setProgrammaticChangeEvents(false);
		landmarkButton.setChecked(type == MotionPathType.Landmark);
		landmarkButton.setProgrammaticChangeEvents(true);
	}
	
	/**
	 * Set an error message in the instructions tool box.
	 */
	public void setErrorMessage(String message){
		flashingNotification.updateNotification(message);
	}
	
	/**
	 * Refresh(setup)
	 */
	private void refreshAll(){
		setMotionContentTable();
		setListeners();
	}
	
	/**
	 * Setup {motionContentsTable} 
	 */
	private void setMotionContentTable(){
		// Table.reset drops the previous table's cell, so at most one content table is shown.
		motionContents.reset();
		// The cached drawn and landmark tables are disabled first; only the table returned below
		// is enabled again.
		if(Utils.nonNull(drawnMotionTable))
			drawnMotionTable.setDisabled(true);
		if(Utils.nonNull(landmarkMotionTable))
			landmarkMotionTable.setDisabled(true);
		
		MotionContentTable<?> current = setCurrentContentTable();
		
		if(Utils.isNull(current))
			return;
		
		current.setDisabled(false);
		motionContents.add(current).align(Align.center).expandX().growX();
	}
	
	/**
	 * set the current contents table to be the same type as the motion path type
	 * @return the current contents table
	 */
	private MotionContentTable<?> setCurrentContentTable(){		
		MotionContentTable<?> current = getMotionContentTable();
		
		if(Utils.isNull(current))
			return null;
		
		// A table is terminated only when a different one replaces it; a reused table is not
		// terminated, but init still runs on it each time.
		if(Utils.nonNull(currentContentTable) && currentContentTable != current)
			currentContentTable.terminate();

		currentContentTable = current;
		currentContentTable.init();
		
		return currentContentTable;
	}
	
	/**
	 * Update the motion path visualization
	 */
	public void updateVisualPath(){
		// Needs currentContentTable, which the constructor sets through refreshAll.
		currentContentTable.updateVisualPath();
	}
	
	/**
	 * Create and sets the motion table to display the content for a motion path type
	 */
	public MotionContentTable<?> getMotionContentTable(){	
		// Reuses the cached table for the selected kind and adopts its path, unless the current path
		// is a different path of that kind. Otherwise it keeps
		// the current path if it is already of that kind, or converts it into a new path of that
		// kind with the same scheme and position. setMotionPath also overwrites selectedType with
		// the path's type.
		MotionPath cur;
		
		try{
			switch(selectedType){
				case Hand_Drawn:
					// Example: with drawn path D shown, picking Landmark finds no landmark path,
					// so it builds landmark path L from D's scheme and position. Picking Drawn
					// again finds a cached drawn table and a non-drawn path, so it returns that
					// table and restores D instead of building a new path.
					if(Utils.nonNull(drawnMotionTable) && !(getMotionPath() instanceof DrawnMotionPath && getMotionPath() != drawnMotionTable.getMotionPath())){
						setMotionPath(drawnMotionTable.getMotionPath());
						return drawnMotionTable; 
					}
					
					// path is already a drawn motion, set to current path.
					if (Utils.nonNull(getMotionPath()) && getMotionPath() instanceof DrawnMotionPath) 
						cur =  (DrawnMotionPath) getMotionPath();
					else {
						// The new path takes only the old path's scheme and position; the button
						// listener copies the select box's index onto it afterwards.
						cur = (DrawnMotionPath) MotionUtils.createMotionPath(MotionPathType.Hand_Drawn, getMotionPath().getScheme(), getMotionPath().getPosition());
						setMotionPath(cur);// update
					}
					// create drawn motion table and return
					drawnMotionTable = new DrawnMotionTable(this, (DrawnMotionPath) cur);
					return drawnMotionTable;
				case Landmark:
					// Same reuse test as the drawn case, applied to the landmark cache.
					if(Utils.nonNull(landmarkMotionTable) && !(getMotionPath() instanceof LandmarkMotionPath && getMotionPath() != landmarkMotionTable.getMotionPath())){
						setMotionPath(landmarkMotionTable.getMotionPath());
						return landmarkMotionTable;
					}
						
					// path is already a landmark motion, set to current path.
					if (Utils.nonNull(getMotionPath()) && getMotionPath() instanceof LandmarkMotionPath) 
						cur =  (LandmarkMotionPath) getMotionPath();
					else {
						cur =  (LandmarkMotionPath) MotionUtils.createMotionPath(MotionPathType.Landmark, getMotionPath().getScheme(), getMotionPath().getPosition());
						setMotionPath(cur);// update
					}
					// create landmark motion table and return
					landmarkMotionTable = new LandmarkMotionTable(this, (LandmarkMotionPath) cur);
					return landmarkMotionTable;
				case Alignment:
					// Same reuse test as the drawn case, applied to the alignment cache.
					if(Utils.nonNull(alignmentMotionTable) && !(getMotionPath() instanceof AlignmentMotionPath && getMotionPath() != alignmentMotionTable.getMotionPath())){
						setMotionPath(alignmentMotionTable.getMotionPath());
						return alignmentMotionTable;
					}
					// path is already an alignment, set to current path.
					if (Utils.nonNull(getMotionPath()) && getMotionPath() instanceof AlignmentMotionPath) 
						cur =  (AlignmentMotionPath) getMotionPath();
					else{
						cur =  (AlignmentMotionPath) MotionUtils.createMotionPath(MotionPathType.Alignment, getMotionPath().getScheme(), getMotionPath().getPosition());
						setMotionPath(cur); // update
					}
					// create alignment motion table and return
					alignmentMotionTable = new AlignmentMotionTable(this, (AlignmentMotionPath) cur);
					return alignmentMotionTable;
				default:
					throw new RuntimeException("The MotionContentTable for " + getMotionPath().getMotionPathType() + " has not been implemented");
			}
		}finally{
			// Runs on every exit, including the throw in the default case, so the user's active
			// player gets whatever path the editor holds at that point.
			setMotionForPlayer();
		}		
	}
	
	/**
	 * Update the instruction tool box text
	 */
	private void updateInstructionText(){
		// Looks up text by the type's instruction key; a blank result leaves the earlier
		// instruction message in place.
		String text = TextManager.get(selectedType.INSTRUCTION_NAME);
		
		if(StringUtils.isNotBlank(text)){
			setInstructionMessage(text);
			showInstructionNotification();
		}
	}
	
	/**
	 * Set listeners on motion type buttons.
	 */
	private void setListeners(){
		// A user click toggles the button and fires this. A click on the already-checked button
		// unchecks it, and setSelectedType below checks it again.
		drawnButton.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				setSelectedType(MotionPathType.Hand_Drawn);
				// Swapping in the new kind's table may replace motionPath, so the sequence number
				// is written after it, onto whichever path is now current.
				setMotionContentTable();
				getMotionPath().setSequenceNumber(MotionEditor.this.sequenceNumber.getSelectedIndex());
				MotionEditor.this.updateInstructionText();
				// Pushes the updated path to the player through the new current table.
				currentContentTable.updatePlayersMotion();
			}
		});
		
		landmarkButton.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				setSelectedType(MotionPathType.Landmark);
				setMotionContentTable();
				getMotionPath().setSequenceNumber(MotionEditor.this.sequenceNumber.getSelectedIndex());
				MotionEditor.this.updateInstructionText();
				currentContentTable.updatePlayersMotion();
			}
		});
		
		alignmentButton.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				setSelectedType(MotionPathType.Alignment);
				setMotionContentTable();
				getMotionPath().setSequenceNumber(MotionEditor.this.sequenceNumber.getSelectedIndex());
				MotionEditor.this.updateInstructionText();
				currentContentTable.updatePlayersMotion();
			}
		});
		
		sequenceNumber.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The box index is stored as the sequence number itself: the first entry stores 0.
				getMotionPath().setSequenceNumber(sequenceNumber.getSelectedIndex());
			}
		});
	}
	
	/**
	 * Sets the player's motion path to match this motion path.
	 */
	public void setMotionForPlayer(){
		// Returns without change when there is no user location or no active player at it.
		Loc l = Global.getUser();
		
		if (Utils.isNull(l)) 
			return;
		
		ActivePlayer player = Global.manager.postSnapMng.getPlayer(l);
		
		if (Utils.isNull(player)) 
			return;
		
		player.getPlaybookInfo().getMotion().setMotionPath(this.getMotionPath());	
	}
	
	/**
	 * Fill the sequence number box and select the motion's current sequence number.
	 */
	public void setupOrderParams() {
		// Offers at most the first 12 entries of ORDERED_INDEX: with 20 entries the box lists 12,
		// and with 5 it lists 5.
		sequenceNumber.setItems(ArrayUtils.subarray(MotionToolBox.ORDERED_INDEX, 0, Math.min(MotionToolBox.ORDERED_INDEX.length, 12)));
		if (Utils.nonNull(getMotionPath()))
			sequenceNumber.setSelectedIndex(getMotionPath().getSequenceNumber());
	}
	
	/**
	 * @return the current motion path
	 */
	public MotionPath getMotionPath(){
		return motionPath;
	}
	
	/**
	 * @param motionPath - set the current motion path and its type.
	 */
	private void setMotionPath(final MotionPath motionPath){
		// Also overwrites selectedType, so setting a path switches the selected kind to that
		// path's type; a null argument fails here.
		selectedType = motionPath.getMotionPathType();
		this.motionPath = motionPath;
	}

	/**
	 * Update path, refresh gui.
	 * @param motionPath
	 */
	public void updatePath(MotionPath motionPath) {
		// Rejects null for the same reason as the constructor.
		Utils.requireNonNull(motionPath);
		
		setMotionPath(motionPath);
		// Rebuilds the content table for the new path's type. A cached table of that type is
		// reused only if it holds this same path; otherwise a new table wraps the path.
		refreshAll();
		setMotionPath(motionPath);
		setSelectedType(motionPath.getMotionPathType());
		updateInstructionText();
		// Redraws once the table and buttons match the new path.
		updateVisualPath();
	}
	
	public PlayEditor2 getPlayEditor(){
		return editor;
	}
	
	@Override 
	public void reset(){
		// Any exception from terminating tables or updating the sequence is logged through
		// MentalRep.log and not rethrown.
		try {
		// Terminates every cached table, not only the current one.
		if(Utils.nonNull(drawnMotionTable))
			drawnMotionTable.terminate();
		if(Utils.nonNull(landmarkMotionTable))
			landmarkMotionTable.terminate();
		if(Utils.nonNull(alignmentMotionTable))
			alignmentMotionTable.terminate();
		//update all components of sequence
		Global.manager.getScenarioManager().updateShiftSequence();
		if(Utils.nonNull(editor))
			editor.updateSequenceDrawer();
		
		Manager.updateChangeTime();	
		
		}catch(Exception e){
			MentalRep.log(e);
		}
	}
	
	

	public void setupForSchematicEditor(){
		// Removes the convert button from its parent. Only tables already cached are changed
		// below; a table built later by getMotionContentTable is not hidden by this call.
		convertToIndependant.remove();
		
		if(drawnMotionTable != null)
			drawnMotionTable.getFlipWithAlignment().setVisible(false);
		if(landmarkMotionTable != null)
			landmarkMotionTable.getFlipWithAlignment().setVisible(false);
		if(alignmentMotionTable != null)
			alignmentMotionTable.getFlipWithAlignment().setVisible(false);
	}


}
