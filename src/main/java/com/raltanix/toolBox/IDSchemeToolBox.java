/*
 * Builds the panel for creating or editing an ID system: a name field, a scheme-type box, a
 * point-order box, an even-direction box, five field-box check boxes, a filter table and a
 * play-direction arrow. The constructor saves the global assignment-drawing flags, installs its
 * own drawing filters and a scenario listener, and builds every widget. It then wires listeners
 * that write each widget's value into the held IDSystem, but only once one exists. For a new
 * system, Publish creates the IDSystem from the widget values and unlocks the other settings. A
 * render listener redraws the diagram and zone boxes about every 250 ms, and clearAll undoes
 * everything the constructor installed.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.PersonnelMismatchException;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.BadParmsException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.catagoriesAndSharing.FilterButtonPairTable;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.exception.DuplicateException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Clearable;
import com.raltanix.graphics.DelayedChangeListener;
import com.raltanix.graphics.DemoAccountLock;
import com.raltanix.graphics.DemoLockException;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.graphics.ZoneDiagram;
import com.raltanix.id.IDSystem;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.preSnap.Formation;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.scopeArea.ScopeShapeGenException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

import java.util.UUID;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

public class IDSchemeToolBox extends ToolBox implements Clearable{

	/**
	 * Help text that setupCreatorTable places in middleSchemeInfoLabel when a playside or backside
	 * box scheme type is selected.
	 */
	public static final String 		BOX = "This creates an ID scheme that sets the point to the n'th player inside the selected region(s) to the specified side.";
	/**
	 * Help text shown for the middle scheme type, the only type whose layout keeps the
	 * even-direction selector visible.
	 */
	public static final String	 	MIDDLE = 
			"This system sets the point to be the middle most player. The typical \"Middle of 3 backside of 2\" system. "
			+ "Above you can select the direction of the player to be choosen when there is a even number of players in "
			+ "the selection area. ";
	/**
	 * Help text shown when a playside or backside positional scheme type is selected.
	 */
	public static final String	POSITIONAL = "Sets the point as the n'th player on or over the center to the playside or backside.";
	
	
	/**
	 * Choices for the even-direction box when the scheme's side is offense; they are set on the
	 * box once a scheme exists.
	 */
	public static final DirID[] OFFENSIVE_DIRECTION = 
		new DirID[]{
			DirID.O_PS,
			DirID.O_BS,
			DirID.Low_Tech,
			DirID.High_Tech,
			DirID.Formational_Strong,
			DirID.Formational_Weak,
			DirID.Field,
			DirID.Boundary,
			DirID.Right,
			DirID.Left};

	/**
	 * Choices for the even-direction box when the scheme's side is not offense; unlike the
	 * offensive list it has no tech directions.
	 */
	public static final DirID[] DEFENSIVE_DIRECTION = 
		new DirID[]{
			DirID.D_PS,
			DirID.D_BS,
			DirID.Formational_Strong,
			DirID.Formational_Weak,
			DirID.Field,
			DirID.Boundary,
			DirID.Right,
			DirID.Left};	
	
	
	
	
	private static final String[] side_NumberIndexes = new String[] {
			"1st Play side",
			"2nd Play side",
			"3rd Play side",
			"4th Play side",
			"5th Play side",
			"1st Back side",
			"2nd Back side",
			"3rd Back side",
			"4th Back side",
			"5th Back side"
		};
	
	private static final String[] ps_NumberIndexes = new String[] {
		"1st Play side",
		"2nd Play side",
		"3rd Play side",
		"4th Play side",
		"5th Play side"
	};
	
	private static final String[] bs_NumberIndexes = new String[] {
		"1st Back side",
		"2nd Back side",
		"3rd Back side",
		"4th Back side",
		"5th Back side"
	};
	
	
	
	private ChangeListener 		changeListener;
	private TutorialSequencer oldTutor;
	private TutorialSequencer tutorial;
	
	/**
	 * These four tables group the widgets by section, so each tutorial step can highlight one
	 * whole section with Alert.TableAlert.
	 */
	private Table nameTbl = new Table();
	private Table typeTbl = new Table();
	private Table indexTbl = new Table();
	private Table boxTbl = new Table();
	
	/**
	 * Info text used while no ID system exists yet; it describes the name-then-publish flow.
	 */
	private final String MASTER_NEW_DESCRIPTION = 
			"The ID System Editor allows you to create an ID System for your plays. "+
			"You have the option to create two types of ID Systems. The first type of ID System bases the "+
			"\"Point's\"origin off of their location in the box. The second type of ID System sets the "+
			"\"Point's\" origin based off of their location in reference to an offensive position.\n\n"+
			"Instructions:\n"+
			"1) Create a name for the ID System.\n"+
			"2) Click \"Publish\" to publish the new ID System.\n"+
			"3) Please refer to the next tutorial for instruction on how to edit the ID System.";
	
	/**
	 * Info text used once a system exists, both when the box opens on one and right after Publish
	 * creates one.
	 */
	private final String MASTER_OLD_DESCRIPTION = 
			"The ID System Editor allows you to create an ID System for your plays. "+
			"You have the option to create two types of ID Systems. The first type of ID System bases the "+
			"\"Point's\"origin off of their location in the box. The second type of ID System sets the "+
			"\"Point's\" origin based off of their location in reference to an offensive position.\n\n"+
			"Instructions:\n"+
			"1) Create a name for the ID System.\n"+
			"2) Select an ID System Scheme Type.\n"+
			"- If a positional Scheme is selected, specify the offensive player that the ID scheme's origin is based off of.\n"+
			"3) Select the number of players from the origin that the point will be found.\n"+
			"4) Select the field boxes that the players will search within to find the \"Point\" of the ID System.";

	/**
	 * Appended to the scheme-type box tooltip and to the tutorial step for editing an existing
	 * system.
	 */
	private final String idSystemTypeSelections = 
			"- Playside Box ID Scheme: Sets the point as the n'th player play side in the selected boxes.\n"+
			"- Backside Box ID Scheme: Sets the point as the n'th player back side in the selected boxes.\n"+
			"- Playside Positional ID Scheme: Sets the point as the n'th player on or over a particular offensive position play side.\n"+
			"- Backside Positional ID Scheme: Sets the point as the n'th player on or over a particular offensive position back side.";
	

	
	/**
	 * One rectangle per field box, handed to the matching field-box getter each time
	 * setupZoneDiagrams runs, so no two boxes share an instance.
	 */
	private transient Rectangle2D.Float setupZoneDiagrams_TempRect1 = new Rectangle2D.Float();
	private transient Rectangle2D.Float setupZoneDiagrams_TempRect2 = new Rectangle2D.Float();
	private transient Rectangle2D.Float setupZoneDiagrams_TempRect3 = new Rectangle2D.Float();
	private transient Rectangle2D.Float setupZoneDiagrams_TempRect4 = new Rectangle2D.Float();
	private transient Rectangle2D.Float setupZoneDiagrams_TempRect5 = new Rectangle2D.Float();
	
	/**
	 * Public factory for the private constructor. If DemoAccountLock.goHome throws
	 * DemoLockException, nothing is built and null is returned, so callers must be ready for a
	 * null tool box.
	 */
	public static IDSchemeToolBox createToolbox(
			IDSystem 				system,
			boolean 					editorMode,
			PlayEditor2 		editor ,
			Table 						table , 
			ToolBox 				box 	) 
	{
		try{
			DemoAccountLock.goHome();
			
			return new IDSchemeToolBox(
				system,
				editorMode,
				editor,
				table, 
				box);
		}
		catch(DemoLockException e) {
			O.r("Demo Account Locked");
			return null;
		}
	}
	
	/**
	 * In editor mode the buttons read "Create" and "Revert", and neither Publish nor cancel leaves
	 * the tool box.
	 */
	private boolean editorMode;
	private Table playerCreatorTable;
	private Table evenDirectionTable;
	
	/**
	 * Backing value for isDisabled and setDisabled only; nothing else in this class reads it.
	 */
	private boolean disabled;
	
	/**
	 * Global drawing flags as they were before this box overrode them; clearAll writes them back.
	 */
	private boolean priorDefDiagramming;
	private boolean priorOffDefDiagramming;
	
	/**
	 * A null scheme means a new system is being created; most settings then stay locked until
	 * Publish builds the IDSystem.
	 */
	private IDSchemeToolBox(
			IDSystem 				scheme , 
			boolean 					editorMode,
			PlayEditor2 		editor , 
			Table 						table , 
			ToolBox 				box 	) 
 {
		super(
				editor, 
				table, 
				box,
				false);

		super.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		super.setDrawCancel(false);
		resetHeader();

		if(Utils.isNull(scheme)){
			super.setInfoText(MASTER_NEW_DESCRIPTION);
		}
		else{
			super.setInfoText(MASTER_OLD_DESCRIPTION);	
		}
		// Turns off the editor's image buttons for the time this box is open.
		editor.disableImageButtons(true);
		
		this.editorMode = editorMode;

		playerCreatorTable = new Table();
		evenDirectionTable = new Table();

		disabled = false;
		
		if(this.editorMode){
			finish.setText("Create");
			cancel.setText("Revert");
			
			// A new system cannot be created without a name; the name field's immediate action
			// turns finish on once text is entered.
			if(scheme == null) {
				
				Helper.deactivate(finish,true);
				
			}
		}
		
		// The flags must be captured here, before they are overwritten below, or clearAll would
		// restore this box's own values.
		priorDefDiagramming = Settings.draw_Defensive_Assignments;
		priorOffDefDiagramming = Settings.draw_Offesensive_Assignments;
		
		playDirection = GraphicsUtils.createImage("uparrow",35,50,Color.BLACK);
		playDirection.setOrigin(Align.center);
		
		
		// Turns the play-direction arrow to match the current direction: Right gives -90 degrees
		// and Left gives 90. Any other result, or null, leaves the rotation unchanged. If the box
		// was opened with a scheme, the direction is that scheme's qualified direction for O_PS or
		// D_PS, chosen by its side. Otherwise it is the runtime direction of the highest offensive
		// play, if there is one.
		scenarioListener = 
				new Consumer2<ArrayList2<UUID>>() {

					@Override
					public void accept(ArrayList2<UUID> list) {
						DirID qulifiedDirection;
						
						if(Utils.nonNull(scheme)){
							qulifiedDirection = 
									IDSchemeToolBox.this.scheme.getQulifiedDirection(
											IDSchemeToolBox.this.scheme.getSide().isOffense() ? DirID.O_PS : DirID.D_PS);
						}
						else if(Utils.nonNull(Global.manager.getScenarioManager().getHighestPlay(DirID.Offense))){
							qulifiedDirection = 
									Global.manager.getScenarioManager().getHighestPlay(DirID.Offense).getDirectional().getRuntimeDirection();
						}								
						else{
							qulifiedDirection = null;
						}
						
						if( Utils.equals(qulifiedDirection, DirID.Right) ){
							playDirection.setRotation(-90f);
						}
						
						if( Utils.equals(qulifiedDirection, DirID.Left) ){
							playDirection.setRotation(90f);
						}
					}				
				};
				
		// Registered for the life of the box; clearAll removes it again.
		Manager.addScenarioListener(scenarioListener);
		
		// While this box is open only offensive assignments are drawn.
		Settings.draw_Defensive_Assignments = false;
		Settings.draw_Offesensive_Assignments = true;
		
		// Filters are limited to the editor's working side; clearAll calls revertFilters to undo
		// them.
		AssignmentDrawer.setFilters(
				true, 
				false, 
				AssingmentDrawerFilter.getSide(editor.getWorkingSide()),
				AssingmentDrawerFilter.NOTHING);
		
		
		//init actors
		nameLable = ActorCreator.Label("ID System Name:",ActorCreator.Font.Regular_Bold);
		schemeTypeLabel = ActorCreator.Label("ID Scheme Type:",ActorCreator.Font.Regular_Bold);
		indexLabel = ActorCreator.Label("Order of The Point:",ActorCreator.Font.Regular_Bold);
		evenDirectionLable = ActorCreator.Label("Even Box Point Direction:" , ActorCreator.Font.Regular_Bold);
		middleSchemeInfoLabel = ActorCreator.Label("",ActorCreator.Font.Regular);
		middleSchemeInfoLabel.setWrap(true);
		playDirectionLabel = ActorCreator.Label("Play Direction" , ActorCreator.Font.Regular_Bold);
		
		
		nameTextArea      = 
				ActorCreator.TextField(
						"", 
						ActorCreator.Font.Regular, 
						"Sets the name of the ID System.");
		
		nameTextArea.setMessageText("Please specify the ID System's name");
		
		evenDirectionSelectBox =
				ActorCreator.SelectBox(
						ActorCreator.Font.Regular, 
						"When the box has an even number of players the player in the middle to the specified direction will be selected");
		
		idSystemTypeSelectBox = 
				ActorCreator.SelectBox(
						ActorCreator.Font.Regular, 
						"Sets the origin of the \"Point\" for the ID System.\n\n"+idSystemTypeSelections,
						"IDSystemSel_SB");
		// setupCreatorTable and setIndexArray read this box's selection, so it must be filled
		// before either of them runs.
		idSystemTypeSelectBox.setItems(IDSystem.IDType.values());

		indexSelectBox    = 
				ActorCreator.SelectBox(
						ActorCreator.Font.Regular,
						"The index of the \"Point\" in relation to the origin.",
						"indexSel_SB");
		// Fills the point-order box before an existing scheme's index is selected into it below.
		setIndexArray();
				
		lineBox = ActorCreator.CheckBox("Line Box", ActorCreator.Font.Regular ,  "The area directly over the offensive line where the defensive line usually lines up.");
		lbBox = ActorCreator.CheckBox("LineBacker Box", ActorCreator.Font.Regular ,  "The area behind the Line box, that is 7.5 yards deep, where the line backers typically line up.");
		secondaryBox = ActorCreator.CheckBox("Secondary Box", ActorCreator.Font.Regular ,  "The area above the Linebacker box where defensive backs usually line up.");		
		leftBox = ActorCreator.CheckBox("Left Field Box", ActorCreator.Font.Regular ,  "The area to the left of the Line and Linebacker box where defensive backs usually line up.");		
		rightBox = ActorCreator.CheckBox("Right Field Box", ActorCreator.Font.Regular ,  "The area to the right of the Line and Linebacker box where defensive backs typically line up.");	
		
		this.scheme = scheme;
		
		
		TemplatePlayer location = scheme != null ? scheme.getOrigin() : null;
		
		setupCreatorTable();			
			  
		// Defaults for a new system are the line and linebacker boxes. For an existing scheme
		// these are overwritten below with its stored values.
		lineBox.setChecked(true);
		lbBox.setChecked(true);
		
		filterButtonPairTable = 
				new FilterButtonPairTable( Global.ion.getSaveResourceManager() );

		
		// No widget listeners are attached yet, so the setChecked and setSelected calls in this
		// block only fill the widgets. They do not write back into the scheme or mark anything
		// changed.
		if(Utils.nonNull(this.scheme)) {
			// Excluded players are ignored while editing; clearAll turns this back on.
			this.scheme.setConsiderExcludedPlayers(false);
			
			evenDirectionSelectBox.setItems(
					scheme.getSide().isOffense() ?
							OFFENSIVE_DIRECTION
							:
							DEFENSIVE_DIRECTION			
				);
			
			lineBox.setChecked(this.scheme.isLineBox());
			lbBox.setChecked(this.scheme.isLineBackerBox());
			secondaryBox.setChecked(this.scheme.isSecondaryBox());
			leftBox.setChecked(this.scheme.isLeftFieldBox());
			rightBox.setChecked(this.scheme.isRightFieldBox());
			
			nameTextArea.setText(this.scheme.getHumanName());
			idSystemTypeSelectBox.setSelected(this.scheme.getType());
			// The horizontal index doubles as the position in the point-order list, so index 0
			// selects that list's first entry.
			indexSelectBox.setSelectedIndex(this.scheme.getHorizonatalIndex());
			evenDirectionSelectBox.setSelected( this.scheme.getEvenDecider() );
			
			this.scheme.setConsiderExcludedPlayers(false);
			this.editor.setDescriptive(this.scheme);
			
			// The diagrammer exists only when there is a scheme; for a new system it is made at
			// Publish, and the render listener checks for null until then.
			diagrammer = new IDSystemDiagrammer(this.scheme);
			
			setupZoneDiagrams();
		}	
		
		
		//CREATE LISTENERS
		
		evenDirectionSelectBox
			.addListener(
				new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						if(Utils.nonNull(IDSchemeToolBox.this.scheme) ){
							IDSchemeToolBox.this.scheme.setEvenDecider( evenDirectionSelectBox.getSelected() );
							diagrammer.updateDiagram();
							
							Manager.updateChangeTime();
						}
					}
				}
			);
		
		// The immediate action runs on every edit; the delayed action marks the locked resource
		// changed and resets the file update time.
		nameTextArea
			.addListener(
				new DelayedChangeListener(500) {
					@Override
					public void delayedAction() {
						
						if(
								StringUtils.isNotBlank(nameTextArea.getText()) &&
								Utils.nonNull(IDSchemeToolBox.this.scheme)
							){
												
							Global.ion.setLockedResourceChanged();
							FileOperator.resetUpdateTime();
						}
					}

					@Override
					public void immediateAction(ChangeListener.ChangeEvent event, Actor actor) {
						// The check is isEmpty, so a name of only spaces still enables finish, but
						// the isNotBlank test below keeps such a name off the scheme.
						if( Utils.nonNull( finish ) )
							Helper.deactivate( finish,nameTextArea.getText().isEmpty());
						
						if( 
								Utils.nonNull(IDSchemeToolBox.this.scheme) &&
								StringUtils.isNotBlank(nameTextArea.getText())
							)
						{											
							try {
								
								// The rename applies only if no other offensive IDSystem already
								// has this name, ignoring case and excluding this scheme's own
								// UID. For example, typing "Base" while another system is named
								// "base" leaves the scheme's name unchanged.
								if(
										! IDSchemeToolBox.isMatchingName( 
											nameTextArea.getText() ,
											DirID.Offense,
											IDSchemeToolBox.this.scheme.getUID(),
											false 
										) 
								){
									IDSchemeToolBox.this.scheme.setHumanName( nameTextArea.getText());	
									IDSchemeToolBox.this.scheme.setChanged(false);
								}
			
							} catch (DuplicateException e) {
								O.e("Duplicate name exception caught");
							}
								
						}
						
					}
				}	
			);	

		idSystemTypeSelectBox
			.addListener( 
				new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						
						// Keeps finish enabled exactly while the name field has text, the same
						// rule the name listener uses.
						if(nameTextArea.getText().isEmpty()) 
							Helper.deactivate(finish ,true);
						else 
							Helper.deactivate(finish ,false);
						
						
						if ( Utils.nonNull(IDSchemeToolBox.this.scheme) ){
							
							// The index list is refreshed and the layout rebuilt for the new type
							// before the type is stored on the scheme.
							setIndexArray();
							setupCreatorTable();
							IDSchemeToolBox.this.scheme.setType(idSystemTypeSelectBox.getSelected());
						}
						
						Global.ion.setLockedResourceChanged();
						Manager.updateChangeTime();
					}
				}
			);

		indexSelectBox
			.addListener( 
				new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						
						if(nameTextArea.getText().isEmpty()) 
							Helper.deactivate(finish ,true);
						else 
							Helper.deactivate(finish ,false);
						
						if (Utils.nonNull(IDSchemeToolBox.this.scheme) ){
							
							// Stores the selected position in the point-order list as the scheme's
							// horizontal index.
							IDSchemeToolBox.this.scheme.setHorizontalIndex(getIndexedPlayerSelection());
						}
						
						Global.ion.setLockedResourceChanged();
						Manager.updateChangeTime();
					}
				}
			);
						
	
		
			
		// Each field-box check box follows the same steps: store its flag, redraw every zone box,
		// and show or clear the no-box error. The resource is then marked changed so it can be
		// saved.
		lineBox
			.addListener(
					new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							
							if(Utils.nonNull(IDSchemeToolBox.this.scheme)){
								IDSchemeToolBox.this.scheme.setLineBox(lineBox.isChecked());
								
								setupZoneDiagrams();
								validateBoxSelection();
								
								Global.ion.setLockedResourceChanged();
								Manager.updateChangeTime();
							}
						}
					}
			);
		
		lbBox
			.addListener(
					new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							
							if(Utils.nonNull(IDSchemeToolBox.this.scheme)){
								IDSchemeToolBox.this.scheme.setLineBackerBox(lbBox.isChecked());
								setupZoneDiagrams();
								validateBoxSelection();
								
								Global.ion.setLockedResourceChanged();
								Manager.updateChangeTime();
							}
						}
					}
			);
		
		secondaryBox
			.addListener(
					new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							
							if(Utils.nonNull(IDSchemeToolBox.this.scheme)){
								IDSchemeToolBox.this.scheme.setSecondaryBox(secondaryBox.isChecked());	
								setupZoneDiagrams();
								validateBoxSelection();
								
								Global.ion.setLockedResourceChanged();
								Manager.updateChangeTime();
							}
						}
					}
			);
		
		leftBox
			.addListener(
					new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							
							if(Utils.nonNull(IDSchemeToolBox.this.scheme)){
								IDSchemeToolBox.this.scheme.setLeftFieldBox(leftBox.isChecked());
								setupZoneDiagrams();
								validateBoxSelection();
								
								Global.ion.setLockedResourceChanged();
								Manager.updateChangeTime();
							}
						}
					}
			);
		
		rightBox
			.addListener(
					new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							
							if(Utils.nonNull(IDSchemeToolBox.this.scheme)){
								IDSchemeToolBox.this.scheme.setRightFieldBox(rightBox.isChecked());			
								setupZoneDiagrams();
								validateBoxSelection();
								
								Global.ion.setLockedResourceChanged();
								Manager.updateChangeTime();
							}
						}
					}
			);
		
		// With no scheme yet, Publish checks the name first. isMatchingName throws
		// DuplicateException on a clash, which skips to the catch below, so nothing is created and
		// the box stays open. Otherwise it builds an IDSystem from the widgets with a
		// center-located origin. It gives the new system the formation of the highest offensive
		// Formation as its default structure, then unlocks the settings and switches the tutorial
		// to editing.
		addFinishListener(
				new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						try {

							if(Utils.isNull(IDSchemeToolBox.this.scheme)) { 
								setInfoText( MASTER_OLD_DESCRIPTION );													
								
								IDSchemeToolBox.isMatchingName(nameTextArea.getText(), DirID.Offense, null, true);		
								
								if(IDSchemeToolBox.this.scheme == null){
									IDSchemeToolBox.this.scheme = 
											new IDSystem(
													nameTextArea.getText(),
													new TemplatePlayer(Loc.C),
													idSystemTypeSelectBox.getSelected(),
													indexSelectBox.getSelectedIndex(),
													lineBox.isChecked(),
													lbBox.isChecked(), 
													secondaryBox.isChecked(), 
													leftBox.isChecked(), 
													rightBox.isChecked() ); 	
										
									IDSchemeToolBox.this.scheme.setConsiderExcludedPlayers(false);
									IDSchemeToolBox.this.editor.setDescriptive(IDSchemeToolBox.this.scheme);
									diagrammer = new IDSystemDiagrammer(IDSchemeToolBox.this.scheme);
									
									
									try {
									IDSchemeToolBox.this.scheme.setDefaultStructure(
												Global.manager
													.getScenarioManager()
														.getHighestItem(
															DirID.Offense, 
															Formation.class)
																.getSchemeSettings()
																	.getFormation()
													);
									} catch (PersonnelMismatchException e) {
										// A personnel mismatch is only logged; the new system is
										// kept without a default structure.
										MentalRep.log(Level.SEVERE, "An exception was thrown", e);
									}
									
									setupZoneDiagrams();
									disableSettings(false);
									// Swaps the new-system tutorial for the editing tutorial now
									// that the scheme exists.
									setTutorial(false);
									
									Helper.deactivate(finish, false);
									
									// The even-direction choices depend on the new scheme's side,
									// which is only known once the scheme exists.
									evenDirectionSelectBox.setItems(
										IDSchemeToolBox.this.scheme.getSide().isOffense() ?
												OFFENSIVE_DIRECTION
												:
												DEFENSIVE_DIRECTION			
									);
								}
								
								else{
									IDSchemeToolBox.isMatchingName(
											nameTextArea.getText(),
											DirID.Offense, 
											IDSchemeToolBox.this.scheme.getUID(), 
											true);
									
									IDSchemeToolBox.this.scheme.save(IOTag.RECOV);
									DropDownMenuItems.saveItem(IDSchemeToolBox.this.scheme);
								}
							}
							
							// Runs for both new and existing schemes. It saves the scheme through
							// the drop-down menu items and makes it the editor's working object.
							DropDownMenuItems.saveItem(IDSchemeToolBox.this.scheme);
							IDSchemeToolBox.this.editor.setWorkingObject(IDSchemeToolBox.this.scheme);
							
							new Task() {								
								@Override
								public void action() {
									finish.remove();								
								}
							};
							
							// Outside editor mode, Publish leaves this tool box and keeps the
							// scheme it just saved.
							if(!editorMode){
								goBack();
								clearAll();
							}
						}
						catch(DuplicateException e) {
							O.e("Duplicate name exception caught");
						}
					}
				}
		);

		// If the box was opened with a scheme, that scheme's values are copied back onto the held
		// scheme and into the widgets. Because the listeners are attached by now, each setChecked
		// or setSelected call also fires its listener. If the scheme was created during this
		// session, it is reloaded from storage by its UID instead.
		addCancelListener(
				0,
				new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						
						if(scheme != null){
							
							IDSchemeToolBox.this.scheme.setBackFieldBox(scheme.isBackFieldBox());
							IDSchemeToolBox.this.scheme.setLeftFieldBox(scheme.isLeftFieldBox());
							IDSchemeToolBox.this.scheme.setRightFieldBox(scheme.isRightFieldBox());
							IDSchemeToolBox.this.scheme.setSecondaryBox(scheme.isSecondaryBox());
							IDSchemeToolBox.this.scheme.setLineBackerBox(scheme.isLineBackerBox());
							IDSchemeToolBox.this.scheme.setHorizontalIndex(scheme.getHorizonatalIndex());
							IDSchemeToolBox.this.scheme.setType(scheme.getType());
							IDSchemeToolBox.this.scheme.setHumanName(scheme.getHumanName());
							IDSchemeToolBox.this.scheme.setOrigin(scheme.getOrigin());
							
							lineBox.setChecked(scheme.isLineBox());
							lbBox.setChecked(scheme.isLineBackerBox());
							secondaryBox.setChecked(scheme.isSecondaryBox());
							leftBox.setChecked(scheme.isLeftFieldBox());
							rightBox.setChecked(scheme.isRightFieldBox());
							
							nameTextArea.setText(scheme.getHumanName());
							idSystemTypeSelectBox.setSelected(scheme.getType());
							indexSelectBox.setSelectedIndex(scheme.getHorizonatalIndex());
						}
						else if(Utils.nonNull(IDSchemeToolBox.this.scheme) ){
							IDSchemeToolBox.this.scheme = Global.ion.load(IDSystem.class, IDSchemeToolBox.this.scheme.getUID());
							
							lineBox.setChecked(IDSchemeToolBox.this.scheme.isLineBox());
							lbBox.setChecked(IDSchemeToolBox.this.scheme.isLineBackerBox());
							secondaryBox.setChecked(IDSchemeToolBox.this.scheme.isSecondaryBox());
							leftBox.setChecked(IDSchemeToolBox.this.scheme.isLeftFieldBox());
							rightBox.setChecked(IDSchemeToolBox.this.scheme.isRightFieldBox());
							
							nameTextArea.setText(IDSchemeToolBox.this.scheme.getHumanName());
							idSystemTypeSelectBox.setSelected(IDSchemeToolBox.this.scheme.getType());
							indexSelectBox.setSelectedIndex(IDSchemeToolBox.this.scheme.getHorizonatalIndex());
						}
						
						// Outside editor mode, cancel goes through terminate, which deletes
						// whichever scheme the box holds before leaving.
						if(!editorMode )
							terminate();
					}
				}
		);
		
		// Runs only in phase 0, at most once per 250 ms. time starts at 0, so the first update
		// refreshes right away. The deadline moves forward only after a refresh, so until a
		// diagrammer exists the check repeats on every update.
		renderListener = new UpdateListener() {
			Long time = 0l;
			
			@Override
			public void update(int phase) {
				if(phase == 0){
					if(Global.clock.hasPast(time))
					{
						if(Utils.nonNull(diagrammer) ){
							diagrammer.updateDiagram();
							setupZoneDiagrams();
							time = Global.clock.futureTimeMilli(250);
						}
					}
				}
			}
		};
		
		// Keyed by this class; clearAll removes the same listener instance.
		MentalRep.addUpdateListener(IDSchemeToolBox.class,  renderListener);		
		
		//ADD THE ADDED ACTORS
	
		// ADD NAME TEXT FIELD
		
		nameTbl.add(nameLable).expandX().growX().colspan(2).row();
		nameTbl.add(nameTextArea).expandX().growX().colspan(2).row();
		super.addAndSet(nameTbl, Align.topLeft, true);
			
		
		// ADD ID SCHEME SELECT BOX
		
		typeTbl.add(schemeTypeLabel).expandX().growX().colspan(2).row();
		typeTbl.add(idSystemTypeSelectBox).expandX().growX().colspan(2).row();
		super.addAndSet(typeTbl, Align.topLeft, true);
					
		// ADD PLAYER CREATION TABLE
		
		super.addAndSet(playerCreatorTable, Align.topLeft, true);
		
		//ADD EVEN DIRECTION SELECTOR
		super.addAndSet(indexTbl, Align.topLeft, true);
		super.addAndSet(evenDirectionTable, Align.topLeft, true);			
		
		// ADD MIDDLE MOST INFO LABEL
		super.addAndSet(middleSchemeInfoLabel, Align.topLeft, true);
		
		
		Table playDirectionTable = new Table();
		playDirectionTable.add(playDirection).row();
		playDirectionTable.add(playDirectionLabel);
		// ADD FEILD BOX SELCTORS
			
		boxTbl.add(lineBox).align(Align.topLeft).expandX()
			.colspan(2).padTop(7).row();
		boxTbl.add(lbBox).align(Align.topLeft).expandX()
			.colspan(2).row();
		boxTbl.add(secondaryBox).align(Align.topLeft).expandX()
			.colspan(2).row();
		boxTbl.add(leftBox).align(Align.topLeft).expandX()
			.colspan(2).row();
		boxTbl.add(rightBox).align(Align.topLeft).expandX()
			.colspan(2).padBottom(7).row();
		
		GraphicsUtils.addHorizontalDivide(3, this);
		
		super.addAndSet(boxTbl, Align.topLeft, true);
		
		GraphicsUtils.addHorizontalDivide(3, this);
		
		super.addAndSet(filterButtonPairTable, Align.center, true);
		
		GraphicsUtils.addHorizontalDivide(3, this);
		
		super.addAndSet(playDirectionTable, Align.topLeft, true);
		
		// A new system shows "Create" even outside editor mode.
		if( Utils.isNull(scheme) ){
			finish.setText("Create");
		}
		
		super.complete();			
		
		// For a new system the type, index and field-box widgets stay locked until Publish; the
		// name field and even-direction box are not affected.
		disableSettings( Utils.isNull(scheme) );
		// Builds the layout for the type selected now, which for an existing scheme is its stored
		// type.
		setupCreatorTable();
		validateBoxSelection();
		
		
		setTutorial( Utils.isNull(scheme) );
	}
	
	/**
	 * Removes the old tutorial's listener from the info button before building a new one. The
	 * new-system tutorial has three steps: name, Publish and info. The editing tutorial has four:
	 * name, type, point order and field boxes.
	 */
	public void setTutorial(boolean isNew){
		
		if( Utils.nonNull(tutorial) ){
			getInfoButton().removeTutorialButtonListener( tutorial.getInfoButtonListener() );
		}
		
		if(isNew){
			tutorial = new TutorialSequencer( this );
			tutorial
				.add(
						"Create a name for the ID System", 
						Alert.TableAlert( 
								nameTbl , 
								-1f, 
								Settings.DEFAULT_BACKGROUND_COLOR), 
						Align.left)
							
				.add("Click \"Publish\" to create the new ID System.", 
							Alert.ButtonAlert( 
								finish , 
								-1f), 
						Align.left)
				
				.add("Please refer to the next tutorial for instruction on how to edit the ID System.", 
						Alert.ButtonAlert(
								info, 
								-1f), 
						Align.left)
				;
		}
		else{
			tutorial =new TutorialSequencer( this );
			 tutorial
			 		.add(
				 			"Edit the name of the ID System.",
				 			Alert.TableAlert(
				 					nameTbl, 
				 					-1f, 
				 					Settings.DEFAULT_BACKGROUND_COLOR), 
				 				Align.left)
			 		
				 	.add(
				 			"Select an ID System Scheme Type.\n\n"+idSystemTypeSelections,
				 			Alert.TableAlert(
				 					typeTbl, 
				 					-1f, 
				 					Settings.DEFAULT_BACKGROUND_COLOR), 
				 					Align.left)	
				 					
				 					
				 					
				 	.add(
				 			"Select the number of players from the origin that the point will be found.",
				 			Alert.TableAlert(
				 					indexTbl, 
				 					-1f, 
				 					Settings.DEFAULT_BACKGROUND_COLOR), 
				 			Align.left)
				 			
				 			
				    .add( 
				 			"Select the field boxes that the players will search within to find the "+
					 		"\"Point\" of the ID System.",
					 		Alert.TableAlert(
					 				boxTbl, 
					 				-1f, 
					 				Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
			 		;
				 	
		}
	}
	
	/**
	 * Shows an error while none of the five field boxes is checked, and clears the message as soon
	 * as any one of them is checked.
	 */
	private void validateBoxSelection(){
		
		if( !lineBox.isChecked() &&
			!lbBox.isChecked() &&
			!secondaryBox.isChecked() &&
			!leftBox.isChecked() &&
			!rightBox.isChecked() ){
			
			super.setErrorMessage("You must select one or more field boxes for the ID System to work properly",Settings.DEFAULT_ERROR_COLOR);
		} else {
			super.setErrorMessage("");
		}
	}
	
	/**
	 * Collects saved parts that are IDSystems of the given side whose name equals name ignoring
	 * case and whose ID is not excluding. Any match returns true, or throws DuplicateException
	 * when throwOnDuplicate is set; no match returns false. Passing the scheme's own UID as
	 * excluding lets a scheme keep its current name.
	 */
	private static boolean isMatchingName(
			
			String name , 
			DirID side ,
			UUID excluding,
			boolean throwOnDuplicate
			
		) 
			throws DuplicateException
	{
		
		ArrayList2<IOObjectMap> list = new ArrayList2<IOObjectMap>();
		
		Global.ion
			.getFilteredParts(
				list,
				new Predicate2<IOObjectMap>() {						
					@Override
					public boolean test(IOObjectMap map) {						
						
						return 
							IDSystem.class.isAssignableFrom( map.getObjectTypeActual() ) &&
							Utils.equals(side, map.getSideActual()) &&
							map.getObjectName().equalsIgnoreCase(name) &&
							! Utils.equals(map.getObjectIDActual(), excluding);
					}
				}
			)
		;
						
		if( ! list.isEmpty() ){
			
			if(throwOnDuplicate){
				throw new DuplicateException(
					"The name \""+name+"\" "+
					"is already being used by another ID Scheme. \n\n"+
					"You must change the name of the ID Scheme to continue.")
				;
			}
			return true;
		}	
		return false;
	}
	
	
	private Label nameLable,schemeTypeLabel,indexLabel,evenDirectionLable,middleSchemeInfoLabel,playDirectionLabel;
	private TextField nameTextArea;
	private SelectBox<DirID> evenDirectionSelectBox;
	private SelectBox<IDSystem.IDType> idSystemTypeSelectBox;
	private SelectBox<String> indexSelectBox;
	private CheckBox lineBox,lbBox , secondaryBox , leftBox, rightBox;
	private Image playDirection;
	
	/**
	 * Null while a new system has not been published; every widget listener checks for it before
	 * writing.
	 */
	private IDSystem scheme;
	private FilterButtonPairTable 		filterButtonPairTable;
	private Consumer2<ArrayList2<UUID>> scenarioListener; 
	
	/**
	 * Locks or unlocks the type box, the point-order box and the five field boxes together. The
	 * name field is left out so a name can be typed before the scheme exists.
	 */
	private void disableSettings(boolean z) {
		Helper.deactivate(idSystemTypeSelectBox, z);	
		Helper.deactivate(indexSelectBox, z);	
		
		Helper.deactivate(lineBox, z);	
		Helper.deactivate(lbBox, z);	
		Helper.deactivate(secondaryBox, z);	
		Helper.deactivate(leftBox, z);	
		Helper.deactivate(rightBox, z);	
	}
	
	/**
	 * Deletes the held scheme object and its stored entry by UID, then leaves the tool box and
	 * tears down its session.
	 */
	private void terminate(){
		if(Utils.nonNull(scheme)){
			scheme.delete();
			Global.ion.delete(scheme.getUID());
		}
		goBack();
		clearAll();
	}

	private IDSystemDiagrammer diagrammer;
	
	/**
	 * Keeps the current selection when the list is refilled. With nothing selected,
	 * getSelectedIndex gives -1, and Math.max turns that into 0, the first entry.
	 */
	private void setIndexArray(){		
	
		final int index = Math.max(0, indexSelectBox.getSelectedIndex());
		final IDSystem.IDType type = idSystemTypeSelectBox.getSelected();
		
		
		indexSelectBox.setItems(com.raltanix.book.Des.Numbered_Indexes);			
		indexSelectBox.setSelectedIndex(index);
	}
	
	/**
	 * Rebuilds the point-order and even-direction tables from scratch, then removes whatever the
	 * selected type does not use. Positional types drop the even-direction selector, and so do box
	 * types. The middle type drops the point-order selector instead. Each branch also sets the
	 * help label. For example, MIDDLE_ID shows the even-direction box with the MIDDLE text and no
	 * point-order box.
	 */
	private void setupCreatorTable() {
		
		IDSystem.IDType type = idSystemTypeSelectBox.getSelected();

		playerCreatorTable.reset();
		indexTbl.reset();		
		evenDirectionTable.reset();
		
		indexTbl.add( indexLabel ).expandX().growX().colspan(2).row();
		indexTbl.add(indexSelectBox).expandX().growX().colspan(2).row();

		evenDirectionTable.add(evenDirectionLable).expandX().growX().colspan(2).row();
		evenDirectionTable.add(evenDirectionSelectBox).expandX().growX().colspan(2).padBottom(7).row();
		
		GraphicsUtils.addHorizontalDivide(3, evenDirectionTable);
		
		// playerCreatorTable was reset above and is empty here, so BS_POS_ID also takes this
		// branch.
		if(	type.equals(IDSystem.IDType.PS_POS_ID) ||
			(	
				type.equals(IDSystem.IDType.BS_POS_ID) && 
				(	playerCreatorTable.getChildren().size <= 0 ) 
			)
		)			
		{
			evenDirectionTable.reset();
			middleSchemeInfoLabel.setText(POSITIONAL);
		}
		else if(
				type.equals(IDSystem.IDType.PS_BOX_ID) ||
				type.equals(IDSystem.IDType.BS_BOX_ID) 
		){
			playerCreatorTable.reset();
			evenDirectionTable.reset();
			middleSchemeInfoLabel.setText(BOX);
		}
		else if ( type.equals(IDSystem.IDType.MIDDLE_ID) ) {
			
			playerCreatorTable.reset();
			indexTbl.reset();	
			
			middleSchemeInfoLabel.setText(MIDDLE);
		}
	}

	/**
	 * The selected position in the point-order list is used directly as the horizontal index.
	 */
	private int getIndexedPlayerSelection(){
		
		IDSystem.IDType type = idSystemTypeSelectBox.getSelected();
		
			return indexSelectBox.getSelectedIndex();
	}
	
	/**
	 * Clears every zone diagram first, so unchecked boxes disappear, then adds one diagram for
	 * each checked box from the defence's field boxes. An exception is logged and stops the boxes
	 * that follow it.
	 */
	private void setupZoneDiagrams() { 
		
		CoachBucket.clearZoneDiagram();
		
		try {
		
			if( lineBox.isChecked()){
				createZone(
						Global.manager
							.getDefence()
								.getFC()
									.getFrontBox(setupZoneDiagrams_TempRect1));
			}
			if( lbBox.isChecked() ){
				createZone(	
						Global.manager
							.getDefence()
								.getFC()
									.getBFBox(setupZoneDiagrams_TempRect2) );
			}
			
			if( secondaryBox.isChecked() ){
				createZone(	
						Global.manager
							.getDefence()
								.getFC()
									.getSecondaryBox(setupZoneDiagrams_TempRect3) );
			}
			
			if( leftBox.isChecked() ){
				createZone(	
						Global.manager
							.getDefence()
								.getFC()
									.getSideLBox(setupZoneDiagrams_TempRect4) );
			}
			
			if( rightBox.isChecked() ){
				createZone(	
						Global.manager
							.getDefence()
								.getFC()
									.getSideRBox(setupZoneDiagrams_TempRect5) );
			}			
		}
		catch (BadParmsException | ScopeShapeGenException e) {
			MentalRep.log(e);
		}
	}
	
	private void createZone(Shape shape) throws BadParmsException, ScopeShapeGenException{
	
			// A copy of lime at half opacity; changing the alpha on a copy leaves the shared
			// Color.LIME constant untouched.
			Color tempColor = new Color(Color.LIME);
			tempColor.a = 0.5f;
			
			// The zone is placed at the shape's bounds corner, and its height is passed before its
			// width, matching the ZoneDiagram constructor's argument order here.
			CoachBucket.addZoneDiagram(new ZoneDiagram(	
					
					new PlayerPoint( 
							shape.getBounds2D(new Rectangle2D.Float()).getX(), 
							shape.getBounds2D(new Rectangle2D.Float()).getY()), 									
							shape.getBounds2D(new Rectangle2D.Float()).getHeight() , 
							shape.getBounds2D(new Rectangle2D.Float()).getWidth(), 
							shape, 
							tempColor, 
							ZoneDiagram.ZoneShapeType.BOX
							));	
	}

	private UpdateListener renderListener;
	
	
	
	
	@Override
	public boolean isDisabled() {
		return disabled;
	}

	@Override
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	
	/**
	 * Nothing to do here; the constructor builds everything.
	 */
	@Override
	public void setup() {
						
	}

	/**
	 * Delegates to clearAll, so clearing players ends the whole session of this box.
	 */
	@Override
	public void clearPlayers() {
		clearAll();
	}

	/**
	 * Undoes what the constructor installed. It removes the scenario and render listeners, ends
	 * both tutorials, reverts the drawing filters and restores the saved drawing flags. It then
	 * resets the diagram, clears the zone boxes and lets the scheme consider excluded players
	 * again.
	 */
	@Override
	public void clearAll() {
		if(Utils.nonNull(scenarioListener))
			Manager.removeScenarioListener(scenarioListener);
		
		if(Utils.nonNull(oldTutor))
			oldTutor.terminate()	;
		
		if(Utils.nonNull(tutorial))
			tutorial.terminate();
		
		AssignmentDrawer.revertFilters();
		
		Settings.draw_Defensive_Assignments = priorDefDiagramming;
		Settings.draw_Offesensive_Assignments = priorOffDefDiagramming;
		
		MentalRep.removeUpdateListener(renderListener);
		
		if( Utils.nonNull( diagrammer ) )
			diagrammer.resetAll();
		
		CoachBucket.clearZoneDiagram();
		
		if( Utils.nonNull( scheme ) )
			scheme.setConsiderExcludedPlayers(true);
	}

	/**
	 * Selecting a player does not change anything in this tool box.
	 */
	@Override
	public void refreshSelected(ActivePlayer player) {
	}
	
	
	
}
