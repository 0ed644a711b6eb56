/*
 * Builds and wires a tool-box panel that edits one defender's Targeting assignment, meaning a gap,
 * technique or field landmark the player must reach, inside PlayEditor2. The constructor makes
 * sure an assignment exists and has a gap, then builds a Static/Dynamic switch, the static widgets
 * and their listeners. Edits flow two ways: select-box and checkbox listeners rebuild the
 * assignment from the widget values through updateBodyLocation or updateGapTarget, while a click
 * on the field is picked up by an UpdateListener on the PathDrawer that copies the result back
 * into the widgets. Most listeners do nothing while drawer.getIsFieldClicked() is true, so that
 * syncing does not set off a rebuild from the select boxes. reset undoes the drawer, listener,
 * tutorial and drawing-filter setup made by the constructor.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.AssignmentGenException;
import com.raltanix.assignment.Targeting;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.controller.GapController;
import com.raltanix.enums.SubModeType;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.PathDrawer;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.player.Player;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Keeps the edited assignment in a field that updateBodyLocation and updateGapTarget may replace
 * with a newly built instance, so listeners always read it through
 * TargetAssignmentEditor.this.assignment rather than a captured copy.
 */
public class TargetAssignmentEditor extends ToolBoxEditor {

	/**
	 * Concrete directions offered in the direction box; populateDirectionSelectBox puts the two
	 * alignment-relative entries (Ball and Formation) in front of these ten.
	 */
	public static  final DirID[] DIRECTION_SELECTION_LIST = 
		{
		   DirID.D_PS, DirID.D_BS,
		   DirID.Formational_Strong, DirID.Formational_Weak,
		   DirID.Pass_Strong, DirID.Pass_Weak, DirID.Boundary, DirID.Field, DirID.Right, DirID.Left
		};
	
	/**
	 * Shown in the tool box's info area when the editor opens.
	 */
	public static String MASTER_DESCRIPTION = "The Target Assignment Editor allows you to create field and gap responsibilities for a defensive player. The responsibilities may be a gap, technique or field landmark."
			+ "This assignment editor is best used to create blitz patterns.\n\n"
			+ "Instructions:\n1) Click the technique or gap that the player will be responsible for.\n2) Click the \"Set\" button to finalize the location."
			+ "\n3) (Optional) Select the direction of the player's responsibility. If you change this from something other than defensive play side or back side, the responsibility's location will be dynamically changed depending on that direction."
			;
	
	
	/**
	 * Order matters: getTechFromBodyLocation uses the selected index as an index into the target
	 * player's tech array, so Inside Shoulder maps to element 0, Middle to 1 and Outside Shoulder
	 * to 2.
	 */
	private String[] bodyLocs = {"Inside Shoulder","Middle","Outside Shoulder"};
	/**
	 * Index 1 is treated as dynamic; updateGapTable compares against the literal "Dynamic", so the
	 * two must stay in step.
	 */
	private final String[] TARGETING_TYPES = {"Static","Dynamic"};
	private Table base;
	private Targeting assignment; 
	private PlayEditor2 editor; 
	private ToolBox toolBox;
	private ActivePlayer activePlayer; 
	private AssignmentAcceptor assignmentSetter;
	private Label directionLbl;
	private SelectBox<SelectBoxItem<DirID>> direction; 
	private	Label gapLabel; 
	private Label targetPlayersLabel;
	private SelectBox<Player> targetPlayersBox;
	private Label bodyLocLabel;
	private SelectBox<String> bodyLocBox;
	private CheckBox gapOnlyCheck;
	private CheckBox autoSetDir;
	private CheckBox setToAlignment;
	private CheckBox isBlitz;
	private TextButton setBtn;
	private PathDrawer drawer;
	private SelectBox<FID> gapBox;
	private Label targtingTypeLB;
	private SelectBox<String> targtingTypeSB;
	private Table staticTable;
	private Table dynamicTable;
	private Table paramTable;
	private UpdateListener listener;
	private TutorialSequencer tutorial; 
	
	/**
	 * Set-up order matters: the assignment must exist and carry a gap and direction before the gap
	 * list, the target player list and the body location can be derived from it, and every
	 * listener is added after the first values are set, so those first setSelected and setChecked
	 * calls do not fire them.
	 */
	public TargetAssignmentEditor(final ToolBox toolBox, final PlayEditor2 editor, Targeting assignment, final Table base, AssignmentAcceptor assignmentSetter){			 
		super(base, editor, SubModeType.Targeting_Editor);
		toolBox.setInfoText(MASTER_DESCRIPTION);
		// These filters stay in force while the editor is open; reset calls
		// AssignmentDrawer.revertFilters to undo them.
		AssignmentDrawer.setFilters(true, Utils.nonNull( assignmentSetter.getParentAssignment()), AssingmentDrawerFilter.getSide(editor.getWorkingSide()), AssingmentDrawerFilter.BLITZ, AssingmentDrawerFilter.SPECIFIC, AssingmentDrawerFilter.NON_SELECTED);
		base.clear();
		this.base = base;
		this.assignment = assignment; 
		this.editor = editor; 
		this.toolBox = toolBox;
		this.activePlayer =CoachBucket.getCurrentActPlayer();
		this.assignmentSetter = assignmentSetter;
		
		this.editor.setFeildListened(false);
		this.directionLbl= ActorCreator.Label("Field Location Direction", Font.Regular_Bold);
		
		this.direction = ActorCreator.SelectBox(Font.Regular, "");
		this.direction.addListener(ActorCreator.TextTooltip("Sets the direction that the responsibility will be towards.", Font.Regular));
		
		gapLabel = 	ActorCreator.Label("Field Responsibility", Font.Regular_Bold );
				
		
		targetPlayersLabel = ActorCreator.Label("Target Player", Font.Regular_Bold);
		targetPlayersBox = ActorCreator.SelectBox(Font.Regular, "targetPlayers_SB");
		targetPlayersBox.addListener( ActorCreator.TextTooltip("Select a field loction for the target of a player to go to based on the field location direction", Font.Regular ));
		
		
		bodyLocLabel = ActorCreator.Label("Target Body Location", Font.Regular_Bold);
		bodyLocBox = GraphicsUtils.createSelectBox(bodyLocs);
		bodyLocBox.addListener( ActorCreator.TextTooltip("Select a field loction for the target of a player to go to based on the field location direction", Font.Regular ));
	
		this.gapOnlyCheck = ActorCreator.CheckBox("Target Gap Only", Font.Regular, "If checked will only target the gap selected and will not target any player.");
		this.autoSetDir = ActorCreator.CheckBox("Auto Set Direction", Font.Regular);
		this.setToAlignment = ActorCreator.CheckBox("Set to Alignment", Font.Regular, "Dynamically sets the gap responsibility based off of the player's alignment location.");
		this.isBlitz = ActorCreator.CheckBox("Set is Blitz",Font.Regular, "Sets if the player will slowly fill the target or not.");
		
		
		autoSetDir.setChecked(true);
		this.setBtn = ActorCreator.TextButton("Set", Font.Regular_Bold, "Sets the path");
		
		populateDirectionSelectBox(direction);
		
		// The drawer starts at the active player's current location on the play's side and works
		// in pursuit mode; it handles field clicks and builds the targeting objects.
		drawer = new PathDrawer(editor.getPlay().getSide(), activePlayer.getLocation( new PlayerPoint() ), PathDrawer.PURS_MODE);
		
		// An assignment that was passed in is re-bound to the post-snap player for the current
		// user.
		if(Utils.nonNull(this.assignment)){
			assignment.setActor(Global.manager.postSnapMng.getPlayer(Global.getUser()));
		}
		
		// A passed-in assignment without a gap gets one from the player's closest gap; when the
		// alignment controller finds none, it falls back to the A gap on the side toward the ball
		// from the player's x.
		if( Utils.nonNull(this.assignment) && Utils.isNull( this.assignment.getGap() )){
			Loc closest = Global.manager.getAlignmentController().getClosestGapToPlayer(activePlayer);
			if( Utils.isNull( closest )){
				closest = Location.convertFIDtoLoc( FID.A, Location.getDirection(Location.getDirToBall(activePlayer.getX()) ));
			}
			this.assignment.setGap( closest.getFID() );
			this.assignment.setFieldFID( closest.getFID() );
		}
		
		// This hand-off happens before the null check below because, when no assignment was
		// passed, the one then held by the drawer is adopted and reported to the acceptor.
		drawer.setTargetingAssignment(editor.getPlay().getUID(),this.assignment, activePlayer );
		
		if(Utils.isNull( this.assignment )){
			assignmentSetter.accept(this.assignment = drawer.getTargetingAssignment());
			Loc closest =  Global.manager.getAlignmentController().getClosestGapToPlayer(activePlayer);
			if( Utils.isNull( closest )){
				closest = Location.convertFIDtoLoc( FID.A, Location.getDirection(Location.getDirToBall(activePlayer.getX()) ));
			}
			
			// A new assignment also takes its direction from the closest gap, and
			// updateTargetingAssignment pushes these values back into the drawer.
			this.assignment.setFidDirection( closest.getDirection() );
			this.assignment.setGap(closest.getFID() );
			this.assignment.setFieldFID( closest.getFID() );
			drawer.updateTargetingAssignment();
		}
		
		// A last pass for an assignment that still has no gap at this point.
		if( Utils.isNull( this.assignment.getGap() )){
			Loc closest = Global.manager.getAlignmentController().getClosestGapToPlayer(activePlayer);
			this.assignment.setGap( closest.getFID() );
			this.assignment.setFieldFID( closest.getFID() );
		}
		
		SelectBoxItem.setSelected(direction, this.assignment.getFidDirection());
		
		
		// Built only now because getFieldGaps keeps just the gaps that resolve for the
		// assignment's direction, which is set above.
		gapBox = GraphicsUtils.createSelectBox( getFieldGaps() );
		gapBox.addListener( ActorCreator.TextTooltip("Select a field loction for the target of a player to go to based on the field location direction", Font.Regular ));
		
		AssingmentDrawerFilter.setNoDrawAssignment( this.assignment );
		setToAlignment.setChecked( this.assignment.isActorDefinedTar() );
		
		AssignmentToolBox.updateGlobalPlayerSelection(editor);
		if( Utils.nonNull( this.assignmentSetter.getOrigin()) ){
			drawer.setOrigin(this.assignmentSetter.getOrigin());
		}
		
		editor.setDescriptive(this.assignment);
		SelectBoxItem.setSelected(this.direction, this.assignment.getFidDirection());
		// When the stored gap is not among the resolvable field gaps, the box selects the location
		// next closest to the assignment's field location instead.
		if( this.gapBox.getItems().contains( this.assignment.getGap(), false ) ){
			gapBox.setSelected( this.assignment.getGap() );
		}else{
			Loc loc =Location.convertFIDtoLoc(this.assignment.getFieldID(), Location.getDirection(this.assignment.getFidDirection()));
			Loc nextLoc = Global.manager.getAlignmentController().getNextClosestLoc(loc);
			gapBox.setSelected(nextLoc.getFID());
		}
		
		// Gap-only starts checked when the field target itself is a gap rather than a technique.
		gapOnlyCheck.setChecked( this.assignment.getFieldID().getType() == FID.GAP);
		
		// A field landmark (FIELD_LOC) cannot target a player, so gap-only is forced and locked,
		// and the player and body-location boxes are left unfilled.
		boolean isHashTight = this.assignment.getGap().getType() == FID.FIELD_LOC;
		
		Helper.deactivate(gapOnlyCheck, isHashTight);

		if(isHashTight){
			gapOnlyCheck.setChecked(true);
		}else{
			
			try {
				
				// If the alignment for this gap does not exist, the list falls back to the single
				// target player already on the drawer's assignment, or stays empty when there is
				// none.
				targetPlayersBox.setItems(getTargetPlayerPositions(this.assignment.getFidDirection() ,this.assignment.getGap()));
			} catch (AlignmentDNEException e ) {
				
				 if(Utils.nonNull(drawer.getTargetingAssignment().getTargetPlayer())){
					 targetPlayersBox.setItems(new Player[]{drawer.getTargetingAssignment().getTargetPlayer()}); 
					 
				 }
			}
			
			// The select box matches items by equality, so the stored target is swapped for the
			// list's instance at the same position before it is selected.
			if(Utils.nonNull(this.assignment.getTargetPlayer())){
				/**
				 * Replace the target player with the instance from the select box items
				 * that has the same position.
				 */
				for(Player player : targetPlayersBox.getItems()){
					if(player.getPosition() == this.assignment.getTargetPlayer().getPosition()){
						this.assignment.setTargetPlayer(player);
					}
				}
				
			}
	
			targetPlayersBox.setSelected(this.assignment.getTargetPlayer());
			if( Utils.nonNull( this.assignment.getTargetPlayer() )){
				// Derived from which of the target player's techniques equals the assignment's
				// field ID.
				bodyLocBox.setSelected(getBodyLocation());
			}
		}
		
		
		targtingTypeLB = ActorCreator.Label("Targeting Assignment Type", Font.Regular_Bold);
		targtingTypeSB = ActorCreator.SelectBox(Font.Regular, "Select what type of targeting assignment you would like to assign.\n\nStatic - This is meant for lineman or a blitzing 2nd level player that is responsible for a single static gap.\n\nDynamic - This is suited for 2nd level players that have run fits that depend upon the lineman's run responsibilities. The 2nd level player will \"Make the linemen right\", by filling in the uncovered gaps.", "targtingTypeSB");
		targtingTypeSB.setItems(TARGETING_TYPES);
		// The initial type follows the assignment's dynamic flag; updateGapTable at the end of the
		// constructor then shows the matching panel.
		targtingTypeSB.setSelected( this.assignment.isDynamicGapRepsonsiblity() ? TARGETING_TYPES[1] : TARGETING_TYPES[0]);
		targtingTypeSB.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				
				updateGapTable();
					
			}
		});
		
		// staticTable is built once and reused, while updateGapTable makes a new dynamic table
		// each time Dynamic is chosen; paramTable hosts whichever is active.
		staticTable = new Table();
		paramTable = new Table();
		
		base.add( targtingTypeLB ).fill().expand().row();
		base.add( targtingTypeSB ).fill().expand().padBottom(10).row();
		
		GraphicsUtils.addHorizontalDivide(5, base);
		base.add( paramTable ).grow().padTop( 10 ).row();
		
		// Static panel rows, top to bottom: set-to-alignment, blitz, direction, field
		// responsibility with gap-only, target player, body location.
		staticTable.add(setToAlignment).left().expand().padLeft(10).padRight(5).row();
		staticTable.add(isBlitz).left().expand().padLeft(10).padRight(5).row();
		
		//Direction LABEL
		
			Table dTable = new Table();
			dTable.add(directionLbl).left().fill().expand().row();
			dTable.add(this.direction ).fill().expand().row();
			
			staticTable.add( dTable ).left().fill().expand().padLeft(10).padRight(5).row();
		
		
		
		
		
		Table t = new Table();
		t.add(gapLabel).left().fill().expand();
		t.add(gapOnlyCheck).left().expand().row();
		t.add(gapBox).fill().expand().colspan(t.getColumns() ).row();
		
		
		staticTable.add( t ).left().fill().expand().padLeft(10).padRight(5).row();
		
		
		Table t2 = new Table();
		t2.add(targetPlayersLabel).left().fill().expand().row();
		t2.add(targetPlayersBox).fill().expand().row();
		
		staticTable.add(t2).left().fill().expand().padLeft(10).padRight(5).row();
		
		Table t3 = new Table();
		t3.add(bodyLocLabel).left().fill().expand().row();
		t3.add(bodyLocBox).fill().expand().row();
		
		staticTable.add(t3).left().fill().expand().padLeft(10).padRight(5).row();
		// Set before the listener is added, so the first value is not written back into the
		// assignment.
		isBlitz.setChecked(this.assignment.isBlitz());
		isBlitz.addListener( new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				
				TargetAssignmentEditor.this.assignment.setBlitz(isBlitz.isChecked());
				// Marks the shared resource as changed; every listener that edits the assignment
				// calls this.
				Global.ion.setLockedResourceChanged();
				
			}
		});
		
		direction.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				



					if(!drawer.getIsFieldClicked() ){

						// Ball and Formation are resolved to a concrete side for the player
						// lookup, but the raw selection is what the assignment stores, so it keeps
						// following the player's alignment.
						final DirID selected = getDirectionSelected();
						
						TargetAssignmentEditor.this.assignment.setFidDirection(	SelectBoxItem.getSelected(direction));
						
						
						// Field landmarks have no players to target, so the player list is only
						// refreshed for gaps and techniques.
						if( gapBox.getSelected().getType() != FID.FIELD_LOC  ){
							try {
								targetPlayersBox.setItems(getTargetPlayerPositions( selected ,gapBox.getSelected()));
								
							} catch (AlignmentDNEException e) {
								if( Utils.nonNull(TargetAssignmentEditor.this.assignment.getTargetPlayer()) ){
									targetPlayersBox.setItems(new Player[]{ drawer.getTargetingAssignment().getTargetPlayer() });
								}
							}
						}
						
						Global.ion.setLockedResourceChanged();
						
						// Gap-only rebuilds from the gap alone; otherwise the player and body
						// location are used unless the gap is END, Num, Bound or Hash.
						if( gapOnlyCheck.isChecked() ){
							updateGapTarget();
							
						}else if( !Utils.equals(gapBox.getSelected(), FID.END) && !Utils.equals(gapBox.getSelected(), FID.Num) && !Utils.equals(gapBox.getSelected(), FID.Bound) && !Utils.equals(gapBox.getSelected(), FID.Hash)){
							updateBodyLocation(SelectBoxItem.getSelected(direction));	
						}
						
						// The set of valid gaps depends on the direction just stored, so the list
						// is rebuilt after each direction change.
						gapBox.setItems(getFieldGaps());
						Manager.updateChangeTime();
					}
	
				
			}
		});
		

		gapBox.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(!drawer.getIsFieldClicked()){

					// Choosing a field landmark forces gap-only and disables the player and
					// body-location widgets, as in the constructor.
					boolean isHashTight = gapBox.getSelected().getType() == FID.FIELD_LOC;
					
					
					Helper.deactivate(gapOnlyCheck, isHashTight);

					if(isHashTight){
						gapOnlyCheck.setChecked(true);
						Helper.deactivate(targetPlayersLabel,true);
						Helper.deactivate( targetPlayersBox, true);
						Helper.deactivate( bodyLocLabel,true);
						Helper.deactivate( bodyLocBox, true);
					}
					
					
					final DirID selected = getDirectionSelected();
					
					
					if( gapBox.getSelected().getType() != FID.FIELD_LOC  ){
						// As in the direction listener, a missing alignment falls back to the
						// current target player.
						try {
							targetPlayersBox.setItems(getTargetPlayerPositions( selected ,gapBox.getSelected()));
						} catch (AlignmentDNEException e) {
							if( Utils.nonNull(drawer.getTargetingAssignment().getTargetPlayer()) ){
								targetPlayersBox.setItems(new Player[]{ drawer.getTargetingAssignment().getTargetPlayer() });
							}
						}
					}
					
					Global.ion.setLockedResourceChanged();
					
					// The same rebuild choice as in the direction listener, without the END, Num,
					// Bound and Hash exclusion.
					if( gapOnlyCheck.isChecked() ){
						updateGapTarget();
						
					}else{
						updateBodyLocation(SelectBoxItem.getSelected(direction));	
					}
					Manager.updateChangeTime();

				}
				
			}
		});
		
		gapOnlyCheck.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Enabling and disabling the player and body-location widgets happens even during
				// field-click syncing; only the rebuild is skipped.
				boolean isCheck = gapOnlyCheck.isChecked();
				
				Helper.deactivate(targetPlayersLabel, isCheck);
				Helper.deactivate(targetPlayersBox, isCheck);
				Helper.deactivate(bodyLocLabel, isCheck);
				Helper.deactivate(bodyLocBox, isCheck);
				
				if(!drawer.getIsFieldClicked()){
					Global.ion.setLockedResourceChanged();
					if(isCheck){
						updateGapTarget();
						
					}else{
						updateBodyLocation(SelectBoxItem.getSelected(direction));	
					}
					
					
				}
			}
		});
		
		targetPlayersBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// A new target player only rebuilds the assignment when a player is being targeted
				// at all.
				if(!drawer.getIsFieldClicked() && ! gapOnlyCheck.isChecked() ){
					Global.ion.setLockedResourceChanged();
					updateBodyLocation(SelectBoxItem.getSelected(direction));
				}
				
			}
		});
		
		
		
		bodyLocBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(!drawer.getIsFieldClicked() && ! gapOnlyCheck.isChecked() ){
					Global.ion.setLockedResourceChanged();
					updateBodyLocation(SelectBoxItem.getSelected(direction));
				}
				
			}
		});
		
		// Runs on each drawer update but acts only after a field click: the drawer builds the
		// targeting from the click, and the widgets are then brought in line with this.assignment.
		listener = new UpdateListener() {
			
			@Override
			public void update(int delta) {
				
				if(drawer.getIsFieldClicked() ){
					contsruct(null);
					// A clicked target is fixed, so alignment-defined targeting is turned off here
					// and again at the end.
					TargetAssignmentEditor.this.assignment.setActorDefinedTar(false);
					
					final DirID fidDirection = TargetAssignmentEditor.this.assignment.getFidDirection();
					SelectBoxItem.setSelected(direction, fidDirection);
					FID fieldID = TargetAssignmentEditor.this.assignment.getFieldID();
					
					// The clicked location, taken on the side of the stored direction, is snapped
					// to its closest gap, which becomes the assignment's gap and the gap box's
					// selection.
					final Loc closestGap = Global.manager.getAlignmentController().getClosestGap(Location.convertFIDtoLoc(fieldID, Location.getDirection(fidDirection)));
					TargetAssignmentEditor.this.assignment.setGap( closestGap.getFID() );
					gapBox.setSelected( closestGap.getFID() );
					
					gapOnlyCheck.setChecked(fieldID.getType() == FID.GAP);
					boolean isHashTight = closestGap.getFID().getType() == FID.FIELD_LOC;
					
					Helper.deactivate(gapOnlyCheck, isHashTight);

					if(!isHashTight){
						
						// The player lookup uses the drawer's auto direction from the click, not
						// the select box; when no alignment exists for the gap, the next closest
						// location becomes both field FID and gap and the lookup is retried,
						// forcing gap-only if that location is a field landmark.
						try {
							targetPlayersBox.setItems( getTargetPlayerPositions( drawer.getAutoDirection() ,closestGap.getFID() ) );
						} catch (AlignmentDNEException e) {
							
							final Loc loc = Global.manager.getAlignmentController().getNextClosestLoc( closestGap );
							fieldID = loc.getFID();
							TargetAssignmentEditor.this.assignment.setFieldFID(fieldID);
							
							TargetAssignmentEditor.this.assignment.setGap( loc.getFID() );
							gapBox.setSelected( loc.getFID() );		
							targetPlayersBox.setItems( getTargetPlayerPositions( drawer.getAutoDirection() , loc.getFID()) );
							
							if(fieldID .getType() == FID.FIELD_LOC){
								gapOnlyCheck.setChecked(true);
							}
						}
					}else{
						gapOnlyCheck.setChecked(true);
					}
					
					if( !gapOnlyCheck.isChecked() ){
						
						// When targeting a player, the player holding the clicked technique on
						// that side becomes the target, and the body location is derived from it.
						Player tech = Global.manager.getAlignmentController().getTechPlayer(fidDirection,fieldID );
						
						TargetAssignmentEditor.this.assignment.setTargetPlayer(tech);
						targetPlayersBox.setSelected( tech );
						bodyLocBox.setSelected(getBodyLocation());
					}
					
					// The gap list is refreshed last so it reflects the direction set above.
					gapBox.setItems(getFieldGaps());
					Global.ion.setLockedResourceChanged();
					
					Global.setUser(CoachBucket.getCurrentActPlayer().getPosition());
					editor.getHelper().setDisableAllTemplatePlayers(true);
					editor.setSelected(CoachBucket.getCurrentActPlayer());
					Global.setUser(CoachBucket.getCurrentActPlayer().getPosition());
					
					// Passing false re-enables the Set button after a click.
					Helper.deactivate(setBtn,false);
					editor.setDescriptive(TargetAssignmentEditor.this.assignment);
					setToAlignment.setChecked(false);
					TargetAssignmentEditor.this.assignment.setActorDefinedTar(false);
					Manager.updateChangeTime();
				}
			}
		};
		
		drawer.addUpdateListener(listener);
		
		
		// Checking set-to-alignment disables the direction, gap and gap-only controls; the player
		// and body-location widgets stay disabled while either gap-only or set-to-alignment is
		// checked.
		setToAlignment.addListener( new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				TargetAssignmentEditor.this.assignment.setActorDefinedTar(setToAlignment.isChecked());
				Helper.deactivate( setToAlignment.isChecked(), gapOnlyCheck, direction, gapBox, directionLbl, targetPlayersLabel, gapOnlyCheck );
				Helper.deactivate(targetPlayersLabel, gapOnlyCheck.isChecked() || setToAlignment.isChecked() );
				Helper.deactivate(targetPlayersBox, gapOnlyCheck.isChecked()  || setToAlignment.isChecked()  );
				Helper.deactivate(bodyLocLabel, gapOnlyCheck.isChecked() || setToAlignment.isChecked()  );
				Helper.deactivate(bodyLocBox, gapOnlyCheck.isChecked()  || setToAlignment.isChecked()   );
				Global.ion.setLockedResourceChanged();
			}
		});
		
		
		// The listener above was added after setToAlignment got its first value, so the same
		// enable/disable state is applied here by hand.
		boolean isCheck = setToAlignment.isChecked();
		Helper.deactivate(isCheck, gapOnlyCheck, direction, gapBox,directionLbl, targetPlayersLabel, gapOnlyCheck);
		Helper.deactivate(targetPlayersLabel, gapOnlyCheck.isChecked() || setToAlignment.isChecked());
		Helper.deactivate(targetPlayersBox, gapOnlyCheck.isChecked() || setToAlignment.isChecked());
		Helper.deactivate(bodyLocLabel, gapOnlyCheck.isChecked() || setToAlignment.isChecked());
		Helper.deactivate(bodyLocBox, gapOnlyCheck.isChecked() || setToAlignment.isChecked());
		
		drawer.setSingleNodeFollowMouse(false);
		editor.getHelper().setDisableAllTemplatePlayers(true);
		editor.setSelected(CoachBucket.getCurrentActPlayer());
		Global.setUser(CoachBucket.getCurrentActPlayer().getPosition());
		editor.setDescriptive(this.assignment);
		
		// Three tutorial steps point in turn at the field, the Set button and the direction table.
		tutorial = new TutorialSequencer(toolBox);
		tutorial.add("Click the technique or gap that the player will be responsible for.", Alert.FieldAlert( -1 ), Align.left)
			.add("Click the \"Set\" button to finalize the location.", Alert.ButtonAlert(setBtn,  -1 ), Align.left)
			.add("(Optional) Select the direction of the player's responsibility. If you change this from something other than defensive play side or back side, the responsibility's location will be dynamically changed depending on that direction.", Alert.TableAlert( dTable, -1 , Settings.DEFAULT_BACKGROUND_COLOR ), Align.left);
	
		
		// Must run after staticTable is filled, since the static choice adds it to paramTable as
		// it is.
		updateGapTable();
		
	}
	
	
		
	/**
	 * Swaps the visible panel and writes the chosen type back to the assignment; the dynamic
	 * choice also disables the drawer and turns it off, so field clicks do not edit while the
	 * dynamic table is shown.
	 */
	private void updateGapTable() {
		
		
			boolean isDynamic = Utils.equals(targtingTypeSB.getSelected(), "Dynamic");
			
			Table table = isDynamic ? new dynamicTargetingEditorTable(assignment) : staticTable;
			
			paramTable.reset();
			paramTable.add( table ).grow();
			assignment.setDynamicGapRepsonsiblity(isDynamic);
			
			drawer.setDisabled(isDynamic);
			drawer.setOn( !isDynamic );
			
	}


	/**
	 * Has the drawer build a targeting from its clicked point and copies the blitz checkbox into
	 * it; on AssignmentGenException it logs and returns null.
	 */
	private Targeting contsruct( DirID direction ){
		
		try {
			Targeting t = drawer.constructTargeting( direction );
			t.setBlitz(this.isBlitz.isChecked());
			return t;
		} catch (AssignmentGenException e) {
			MentalRep.log(e);
		}
		
		return null;
	}
	
	/**
	 * Same as contsruct, but built from the select-box values rather than from a field click. On
	 * AssignmentGenException it logs the error and returns the current assignment.
	 */
	private Targeting contsructFromSB( DirID direction, FID fieldFID, FID gap, Player target ){
		
		try {
			Targeting t =  drawer.constructTargetingFromSB( direction, fieldFID, gap, target,true );
			t.setBlitz(this.isBlitz.isChecked());
			return t;
		} catch (AssignmentGenException e) {
			MentalRep.log(e);
		}

		return this.assignment;
	}
	
	/**
	 * Warns when the resolved direction and the drawer's auto direction point to different sides,
	 * suggesting the opposite of the selected direction; otherwise clears the message.
	 */
	private void checkForWarning(){
		if(!Location.isSameDirection( getDirectionSelected() , drawer.getAutoDirection() )){				
			toolBox.setErrorMessage("WARNING:\nThe pursuit location's direction and the selected direction above do not match.\n\nTO FIX:\n\nOption 1: Check \"Auto Set Direction\"\nOption 2: select \"" + getDirectionSelected().getOpposite() + "\" in the select box above " , Settings.DEFAULT_WARNING_COLOR );
		}else{
			toolBox.setErrorMessage("" );
		}
	}
	
	
	/**
	 * Finds the players around a gap or technique on the given side; a technique is first mapped
	 * to its gap, so both kinds give the same lookup. AlignmentDNEException is passed on to
	 * callers, which fall back to the current target player.
	 */
	private Player[] getTargetPlayerPositions(DirID direction, FID fidSelected) throws AlignmentDNEException {
		final Loc convertFIDtoLoc = Location.convertFIDtoLoc(fidSelected , Location.getDirection(direction));
		
		FID gap = fidSelected;
		
		if(GapController.isTech(convertFIDtoLoc)){
			gap = GapController.techToGap(convertFIDtoLoc, direction, true).getFID();
		
		}

		// getGapPlayers fills the two-slot array; when both slots name the same player, only the
		// second is returned, so the list holds one or two players.
		Player[] p = Global.manager.getAlignmentController().getGapPlayers(direction, gap, new Player[2]);
		
		if( ((Alignment)p[0]).getHumanName().equals( ((Alignment)p[1]).getHumanName() )  ){//if the alignment returns the same player, trim out duplicate
			return new Player[]{p[1]};
		}
		
		return p;
	
	}
	
	/**
	 * Maps the assignment's field ID to one of the bodyLocs strings by finding the selected
	 * player's technique with that FID, keeping the last match, and checking which GapController
	 * group (head-up, inside or outside) it is in.
	 */
	private String getBodyLocation(){
		String str = "";


		Loc loc = null;
		for(Loc l :  Global.manager.getAlignmentController().getTechs(targetPlayersBox.getSelected().getPosition())){
			if( Utils.nonNull(l) && l.getFID() == assignment.getFieldID() ){
				loc = l;
			}
		}
		

		// An empty string means the field ID is not one of this player's techniques, or is in none
		// of the three groups.
		if( Utils.isNull(loc)){
			return "";
		}
		
		if(ArrayUtils.contains(GapController.headUp, loc) ){
			str = "Middle";
			
		}else if(ArrayUtils.contains(GapController.inSide, loc) ){
			str = "Inside Shoulder";
			
		}else if(ArrayUtils.contains(GapController.outSide, loc) ){
			str = "Outside Shoulder";
		}
		
		return str;
	}
	
	/**
	 * Turns the alignment-relative entries into a concrete side: Ball gives the side toward the
	 * ball from the active player's x, Formation the opposite side, and any other entry is
	 * returned unchanged.
	 */
	public DirID getDirectionSelected(){
		
		final DirID sel = SelectBoxItem.getSelected(direction);
		
		if( Utils.equals(DirID.Ball, sel ) ){

			return Location.getDirToBall(CoachBucket.getCurrentActPlayer().getX());
			
		}else if( Utils.equals(DirID.Formation, sel)){
			return  Location.getDirToBall(CoachBucket.getCurrentActPlayer().getX()).getOpposite();
		}else{
			return sel;
		}
		
	}
	
	
	/**
	 * Fills the box with twelve entries: index 0 "Alignment Side" (Ball), index 1 "Opposite
	 * Alignment Side" (Formation), then the ten listed directions starting with D_PS at index 2.
	 */
	public static void populateDirectionSelectBox(SelectBox<SelectBoxItem<DirID>> targetDirSB){
		final Array<SelectBoxItem<DirID>> tempArr = new Array<SelectBoxItem<DirID>>();
		
		for(DirID dir : DIRECTION_SELECTION_LIST){
			tempArr.add(new SelectBoxItem<DirID>( dir ));
		}
		
		tempArr.insert(0, new SelectBoxItem<DirID>("Alignment Side", DirID.Ball));
		tempArr.insert(1, new SelectBoxItem<DirID>("Opposite Alignment Side", DirID.Formation));
		targetDirSB.setItems(tempArr);
		
		
	}
	
	/**
	 * Needs a selected target player; the body-location index picks that player's technique, e.g.
	 * index 2 (Outside Shoulder) returns the FID of the third tech.
	 */
	private FID getTechFromBodyLocation(){

		final int selectedIndex = bodyLocBox.getSelectedIndex();
		return Global.manager.getAlignmentController().getTechs(targetPlayersBox.getSelected().getPosition())[selectedIndex].getFID();
	}

	
	/**
	 * Rebuilds the assignment from the widgets: the field FID comes from the body location, the
	 * gap from the gap box, the target from the player box.
	 */
	private void updateBodyLocation(DirID selected){
		
	
		// With no player selected, the gap box falls back to the widest gap on the given side.
		if( Utils.isNull(targetPlayersBox.getSelected()) ){
			
			gapBox.setSelected( Global.manager.preSnapMng.getAlignmentController().getWidestGap(selected).getFID() );
		}
		
		// Replaces the edited assignment with a newly built instance. If construction fails,
		// contsructFromSB logs the error and the current assignment is kept.
		assignment =  contsructFromSB(  selected ,  getTechFromBodyLocation(), gapBox.getSelected(),  targetPlayersBox.getSelected() );
		
		assignment.setActorDefinedTar(false);
		
		editor.setDescriptive( assignment );
		drawer.updateTargetingAssignment();
		Global.ion.setLockedResourceChanged();
		
	}
	
	/**
	 * Rebuilds a gap-only assignment, using the gap box value as both field FID and gap with the
	 * raw (unresolved) direction.
	 */
	private void updateGapTarget(){
		final FID gapBoxGap=  gapBox.getSelected();
		final Player targetPlayersBoxPlayer=  targetPlayersBox.getSelected();
		
		Player player = targetPlayersBoxPlayer;
		
		// Without a selected player, the player at Loc.C becomes the reference.
		if( Utils.isNull( targetPlayersBoxPlayer ) ){//the center
			player = Global.manager.getPlayer(Loc.C);
		}
		

		assignment =  contsructFromSB( SelectBoxItem.getSelected(direction) , gapBoxGap, gapBoxGap, player);
		assignment.setActorDefinedTar(false);
		
		editor.setDescriptive( assignment );
		drawer.updateTargetingAssignment();
		
	}
	
	/**
	 * Keeps, in GapController.fieldGaps order, each field gap that resolves to a position for the
	 * assignment's current direction; gaps whose alignment does not exist are dropped silently.
	 */
	private FID[] getFieldGaps(){
		ArrayList2<FID> fids = new ArrayList2<FID>();
		
		for(FID fid : GapController.fieldGaps){
			try {
				Location.convertFIDtoLoc( fid ,  Location.getDirection(assignment.getFidDirection()) ).getLocation( new PlayerPoint() );
				fids.add( fid );
			} catch (AlignmentDNEException e) {
				
				
			}
		}
		
		return fids.toArray(new FID[fids.size()]);
	}

	/**
	 * Undoes the constructor's setup: stops the tutorial, re-enables template and working players,
	 * restores the drawing filters, then disposes, detaches, clears and turns off the drawer and
	 * clears any warning.
	 */
	@Override
	public void reset() {
		if(Utils.nonNull( tutorial )){
			tutorial.terminate();
		}
		
		editor.getHelper().setDisableAllTemplatePlayers(false);
		editor.getHelper().setDisableAllWorkingPlayers(false);
		AssignmentDrawer.revertFilters();
		drawer.dispose();
		drawer.removeUpdateListener(listener);
		drawer.clear();
		
		drawer.setOn(false);
		toolBox.setErrorMessage("");
		
	}
	
}
