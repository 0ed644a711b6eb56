/*
 * Builds the pull blocking editor inside the supplied base table and binds its widgets to one
 * Blocking assignment. The constructor first sets the tool box's info text and narrows the
 * assignment drawer. It then creates controls for landmark direction, landmark, kickout and
 * widening flags, blocking responsibility and a defender template, each with a listener that
 * writes straight into the Blocking and, for most of them, marks Global.ion's locked resource as
 * changed. When no assignment is passed in, a default Blocking is created before the controls are
 * loaded from it, and it is handed to the acceptor after layout. The layout adds four grouped
 * sub-tables and the creator table to base, and a tutorial is attached to those groups; reset
 * undoes the drawer filters and clears the creator's diagrammer.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.BlockingGeneral;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.listenerPool.Listener;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

import java.util.List;

public class PullBlockingToolBox extends ToolBoxEditor {

	/**
	 * Both labels serve as resBox items and as the values its listener compares against, so
	 * renaming one changes both the displayed text and the branch that text selects.
	 */
	private static final String SPEC_PLY = "Specific Player";

	private static final String FIRST_DEF = "First Defender";

	private boolean drawFinish = true;
	
	private boolean drawCancel = true;
	
	private Table base; 
	
	private Blocking blocking; 

	private AssignmentToolBox toolBox;
	
	private AssignmentAcceptor assignmentSetter; 
	
	private TutorialSequencer tutorial; 

	private PlayEditor2 editor;

	/**
	 * Wrapper whose only content is the template creator; emptying it hides the defender controls
	 * and adding the creator again restores them.
	 */
	private Table playerCreatorTable;
	
	
	/**
	 * Direction controls; updateBlockingLandMark greys them out whenever the chosen landmark is a
	 * Loc rather than an FID.
	 */
	private Label lmDirLbl; 
	private SelectBox<DirID> lmDirBox; 
	
	private CheckBox isKick;

	private CheckBox isHorzDyn;
	
	
	private Label lmLbl;
	/**
	 * Typed as Object so the same box can be given FID values, as loaded below, or a Loc restored
	 * from an existing assignment.
	 */
	private SelectBox<Object> lmBox;
	private TemplatePlayerCreator playerCreator; 
	
	private Label resLbl; 
	private SelectBox<String> resBox; 
	
	private static final String MASTER_DESCRIPTION = 
			"The Pull Blocking Assignment Editor is where you can create a pulling assignment.  "
			+ "To create this assignment you must specify a landmark on the field that the player will move to before "
			+ "blocking. Then choose an opponent for the player to block when they reach the landmark.\n\n"
			+ "Instructions:\n"
			+ "1) Select the direction of the landmark. If the landmark is going to be a player, this will have no effect.\n"
			+ "2) Choose the landmark. This may be a player or a location on the field.\n"
			+ "3) Specify who the player will block once they have reached the landmark\n"
			+ "- First Defender: Will have the player block the closest defender to them when they arrive at the end of the pull.\n"
			+ "- Specific Player: Will have the player block the defender that meets the specified parameters selected";
	
	
	
	/**
	 * general may be null, in which case a fresh Blocking with default values is built and passed
	 * to assignmentSetter at the end of construction; otherwise the controls edit the given
	 * assignment in place.
	 */
	public PullBlockingToolBox(PlayEditor2 editor, BlockingGeneral general, Table base, AssignmentToolBox toolBox,  AssignmentAcceptor assignmentSetter) {
        super(base, editor, SubModeType.Pull_Blocking_Editor);
        
        toolBox.setInfoText(MASTER_DESCRIPTION); 
        // Limits what AssignmentDrawer shows to blocking and run assignments on the editor's
        // working side, passing whether a parent assignment exists; reset calls revertFilters to
        // undo this.
        AssignmentDrawer.setFilters(true, Utils.nonNull(assignmentSetter.getParentAssignment()), 
        		AssingmentDrawerFilter.getSide(editor.getWorkingSide()), 
        		AssingmentDrawerFilter.BLOCKING, 
        		AssingmentDrawerFilter.RUNS);
        
        this.base = base;
        // Any widgets a previous tool box left in the shared base table are removed before this
        // panel is built into it.
        this.base.clear(); 
        // A null general casts to a null Blocking, which the default-creation step further down
        // replaces.
        this.blocking = (Blocking) general; 
        this.toolBox = toolBox; 
        this.assignmentSetter = assignmentSetter; 
        
        /**
         * 1) Select the direction of the landmark. If the landmark is going to be a player, this will have no effect.
         * 2) Choose the landmark. This may be a player or a location on the field.
         * 3) Specify who the player will block once they have reached the landmark.
         * - First Defender: Will have the player block the closest defender to them when they arrive at the end of the pull.
         * - Specific Player: Will have the player block the defender that meets the specified parameters selected.
         */
        this.tutorial = new TutorialSequencer();
		this.tutorial
		.add("Select the direction of the landmark. If the landmark is going to be a player, this will have no effect.", Alert.TableAlert(this.base, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
		.add("Choose the landmark. This may be a player or a location on the field.", Alert.TableAlert(this.base, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
		.add("Choose the landmark. This may be a player or a location on the field.", Alert.TableAlert(this.base, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
		.add("Specify who the player will block once they have reached the landmark.", Alert.TableAlert(this.base, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
		.add("Specify who the player will block once they have reached the landmark. \n"
				+ "- First Defender: Will have the player block the closest defender to them when they arrive at the end of the pull.\n"
				+ "- Specific Player: Will have the player block the defender that meets the specified parameters selected", Alert.TableAlert(this.base, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left);
        
        this.editor= editor;
        
        this.playerCreatorTable = new Table();
        
        this.lmDirLbl = ActorCreator.Label("Landmark Direction: ", Font.Regular_Bold);
        
        lmDirBox = GraphicsUtils.createSelectBox(new DirID[] {DirID.O_PS, DirID.O_BS, DirID.Low_Tech, DirID.High_Tech, DirID.Field, DirID.Boundary, DirID.Right, DirID.Left});
        lmDirBox.addListener(ActorCreator.TextTooltip("Sets the direction of the landmark.", Font.Regular));
        
        isKick = ActorCreator.CheckBox("Set as a kickout pull", Font.Regular, 
				"When checked the player will kick out the defender instead of a standard pull.");
        
        
        // The null guard covers the time before a default Blocking exists; after the constructor's
        // null check further down, blocking is never null.
        lmDirBox.addListener(new ChangeListener() {
        	public void changed(ChangeEvent event, Actor actor) {
        		if(blocking != null) {
        			blocking.setLandmarkDirection(lmDirBox.getSelected());
        			
        		}
			}
			
		});
        
        isHorzDyn = ActorCreator.CheckBox("Chase Widening Landmark", Font.Regular, 
				"If you check this, the pulling player will not chase a widening landmark. "
				+ "In other words if the landmark location widens and a hole/gap inside of the land mark opens up, "
				+ "the pulling player will pull for the the newly emerging hole/gap.");
        
        
        // The stored flag is the inverse of the box: checked calls
        // setIsLandmarkHorzontalyDynamic(false). The loading step further down applies the same
        // inversion when reading the flag back.
        isHorzDyn.addListener(new ChangeListener() {
        	public void changed(ChangeEvent event, Actor actor) {
        		if(blocking != null) {
        			blocking.setIsLandmarkHorzontalyDynamic(!isHorzDyn.isChecked());
        			
        		}
			}
			
		});
        
        this.lmLbl =  ActorCreator.Label("Landmark: ", Font.Regular_Bold);
        lmBox = ActorCreator.SelectBox(Font.Regular, "Sets the landmark the player will be moving towards." , "landmarkSel_SB");
        
        // The eight FID values listed here are the landmark choices this box is given.
        List<Object> items = new ArrayList2();
        items.add(FID.A);
        items.add(FID.B);
        items.add(FID.C);
        items.add(FID.D);
        items.add(FID.END);
        items.add(FID.Hash);
        items.add(FID.Num);
        items.add(FID.RedLine);
        
        
        lmBox.setItems(Utils.listToArray(Object.class, items));
        // Each landmark change updates the Blocking first, then sends the same locked-resource
        // notification the other editing listeners send.
        lmBox.addListener(new ChangeListener() {
        	public void changed(ChangeEvent event, Actor actor) {
        		updateBlockingLandMark();
        		Global.ion.setLockedResourceChanged(); 
        	}
        });
        
        
        // Seeds the defender template with the existing assignment's player, or with null for a
        // new assignment.
        TemplatePlayer player = blocking != null ? blocking.getTemplatePlayer() : null; 
        this.playerCreator = new TemplatePlayerCreator("Direction of The Defender", "Position of The Defender", "Order of The Defender", DirID.Offense, DirID.Defense, player);
        this.playerCreatorTable.add(this.playerCreator);
        
        this.resLbl =  ActorCreator.Label("Blocking Responsibility: ", Font.Regular_Bold);
        this.resBox = ActorCreator.SelectBox(Font.Regular, "Sets the opponent the player will block at the end of the pull.\n\n"
        		+ "- First Defender: Will have the player block the closest defender to them when they arrive at the end of the pull.\n"
        		+ "- Specific Player: Will have the player block a specific player of your choosing."
        		, "blockingResponsibilitySel_SB");
        
        this.resBox.setItems(FIRST_DEF, SPEC_PLY);
        
        
        // Copies the creator's current player into the Blocking on every template edit; blocking
        // has been made non-null by the end of construction, before any edit can happen.
        this.playerCreator.addChangeListener(new Listener() {
        	public void process() {
        		blocking.setTemplatePlayer(playerCreator.getPlayer());
        		Global.ion.setLockedResourceChanged();
        	}
        });
        
        this.isKick.addListener(new ChangeListener() {
        	public void changed(ChangeEvent event, Actor actor) {
        		blocking.setKick(isKick.isChecked());
        		Global.ion.setLockedResourceChanged();
        	}
        });
        
        // FIRST_DEF clears the template player and hides the creator by emptying its table.
        // SPEC_PLY empties the table before adding the creator again so it holds a single cell,
        // then stores the creator's current player.
        this.resBox.addListener(new ChangeListener() {
        	public void changed(ChangeEvent event, Actor actor) {
        		if(Utils.nonNull(blocking)) {
        			String selected = resBox.getSelected(); 
        			if(selected.equals(FIRST_DEF)) {
        				playerCreator.drawIndexes(false);
        				blocking.setTemplatePlayer(null);
        				playerCreatorTable.reset();
        			}
        			if(selected.equals(SPEC_PLY)) {
        				playerCreator.drawIndexes(true);
        				playerCreatorTable.reset();
        				blocking.setTemplatePlayer(playerCreator.getPlayer());
        				playerCreatorTable.add(playerCreator);
        			}
        		}
        		Global.ion.setLockedResourceChanged();
        	}
        });
        
        
        // Defaults for a new assignment are landmark FID.END and no template player. The direction
        // is Right when Location.isToDir reports the acting player on the -1 side of the ball, and
        // Left otherwise.
        if(Utils.isNull(this.blocking)) {
			if(Location.isToDir(CoachBucket.currentActPlayer.getLocation(new PlayerPoint()), Loc.Ball.getLocation(new PlayerPoint()), -1)) {
				this.blocking = new Blocking(DirID.Right, FID.END, null, Global.manager.getScenarioManager().getWorkPlay().getUID());	
			}
			else {
				this.blocking = new Blocking(DirID.Left, FID.END, null, Global.manager.getScenarioManager().getWorkPlay().getUID());	
			}
			playerCreator.drawIndexes(false);
        }
		
        // resBox was just given FIRST_DEF as its first item, so at this point the creator's
        // indexes are turned off.
        playerCreator.drawIndexes(!resBox.getSelected().equals(FIRST_DEF));
        
        lmDirBox.setSelected(this.blocking.getLandmarkDirection());
        
        // A stored template player means the assignment targets a specific defender, so the
        // responsibility box is switched to match; without one the creator table is emptied so no
        // defender controls show.
        if(Utils.nonNull(this.blocking.getTemplatePlayer())) {
        	resBox.setSelected(SPEC_PLY);
        }
        else {
        	this.playerCreatorTable.reset();
        }
        
        // An FID landmark takes precedence, and the Loc is consulted only when no FID is stored.
        if(Utils.nonNull(this.blocking.getLandmarkFID())) {
        	lmBox.setSelected(this.blocking.getLandmarkFID());
        } 
        else if(Utils.nonNull(this.blocking.getLandmarkLoc())){
        	lmBox.setSelected(this.blocking.getLandmarkLoc());
        }
        
        // The widening checkbox is loaded inverted, mirroring the inversion in its listener.
        if(this.blocking != null) {
        	isHorzDyn.setChecked(!this.blocking.getIsLandmarkHorzontalyDynamic());
        	this.isKick.setChecked(this.blocking.isKick());
        }
        
        // Each sub-table groups a control with its label; the tutorial steps below each point at
        // one of these groups.
        Table dirTable = new Table();
        Table lmTable = new Table();
        Table resTable = new Table();
        Table checkTable = new Table();
        
        dirTable.add(lmDirLbl).left().expand().fill().row();
        dirTable.add(lmDirBox).expand().fill().row();
        dirTable.row();
        
        base.add(dirTable).expandX().fill().row();
        
        lmTable.add(lmLbl).expand().fill().left().row();
        lmTable.add(lmBox).expand().fill().row();
        lmTable.row();
        base.add(lmTable).expandX().fill().row();
        
        
        checkTable.add(isKick).left().row();
        checkTable.add(isHorzDyn).left().row();
        base.add(checkTable).left().row();
        resTable.add(resLbl).expand().fill().left().row();
        resTable.add(resBox).expand().fill().row();
        resTable.row();
        base.add(resTable).expandX().fill().row();
        // The creator table is the only row added with expand() in both directions, so it takes
        // the remaining space in base.
        base.add(playerCreatorTable).expand().fill().row();
        
        this.editor.setDescriptive(blocking);
        
     
        // The tutorial is rebuilt against toolBox with three steps, and each step's alert targets
        // the sub-table that the step describes.
        this.tutorial = new TutorialSequencer(toolBox);
        this.tutorial
		.add("Select the direction of the landmark. If the landmark is going to be a player, this will have no effect.", Alert.TableAlert(dirTable, 0, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
		.add("Choose the landmark. This may be a player or a location on the field.", Alert.TableAlert(lmTable, 0, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
		.add("Specify who the player will block once they have reached the landmark. \n"
				+ "- First Defender: Will have the player block the closest defender to them when they arrive at the end of the pull.\n"
				+ "- Specific Player: Will have the player block the defender that meets the specified parameters selected", Alert.TableAlert(resTable, 0, Settings.DEFAULT_BACKGROUND_COLOR), Align.left);
      
        
        // For a new assignment the Blocking is handed to the acceptor, the tool box is refreshed
        // for the acting player, and the last entry of its assignment list is selected.
        if(Utils.isNull(general)) {
        	this.assignmentSetter.accept(this.blocking);
			this.toolBox.update(CoachBucket.currentActPlayer, true);
			
			this.toolBox.getAssignmentList().setSelected(this.toolBox.getAssignmentList().size() - 1, true);
		}
        this.editor.setDescriptive(blocking);
        
        
	}
	
	
	
	
	/**
	 * Stores the selected landmark on the blocking assignment. The direction
	 * controls are disabled when the landmark is a location.
	 */
	private void updateBlockingLandMark() {
		// Each branch sets one landmark kind and clears the other, so after this method the
		// Blocking holds either an FID or a Loc but not both.
		if(Utils.nonNull(this.blocking)) {
			Object selected = this.lmBox.getSelected(); 
			boolean isLandmarkLoc = selected instanceof Loc; 
			
			if(isLandmarkLoc) {
				this.blocking.setLandmarkLoc((Loc) selected);
				this.blocking.setLandmarkFID(null);
			}
			if(selected instanceof FID) {
				this.blocking.setLandmarkFID((FID) selected);
				this.blocking.setLandmarkLoc(null);	
			}
			
			Helper.deactivate(this.lmDirLbl, isLandmarkLoc);
			Helper.deactivate(this.lmDirBox, isLandmarkLoc);
		}
	}
	
	

	/**
	 * Pairs with the constructor: it reverts the drawer filters set there and resets the template
	 * creator's diagrammer.
	 */
	@Override
	public void reset() {
		this.playerCreator.resetDiagrammer();
		AssignmentDrawer.revertFilters();
	}

}
