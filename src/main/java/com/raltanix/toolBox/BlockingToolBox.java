/*
 * Builds the editor panel for one blocking assignment in one of three layouts picked by an int
 * mode: 0 for zone, 1 for man, 2 for ID system. The constructor turns the mode into a sub mode for
 * the superclass and clears the tools table. blockingAssignmentEditor then creates the controls,
 * fills them from the Blocking, and attaches listeners that write each user change back into that
 * same Blocking and call ion.setLockedResourceChanged(). When no Blocking is supplied, the builder
 * picks defaults, builds a new Blocking from them, passes it to the acceptor and rebuilds itself
 * around it. Static fields hold the interpreter, shape drawer and update listener, so a new build
 * releases the previous one's and reset() releases them all. Three helper methods and the
 * notifyDblCheckBox flag keep the double-team direction, proximity and check box consistent.
 */
package com.raltanix.toolBox;

import static com.raltanix.bearing.DirID.O_BS;
import static com.raltanix.bearing.DirID.O_PS;
import static com.raltanix.global.Global.ion;
import static com.raltanix.graphics.GraphicsUtils.createSelectBox;
import static com.raltanix.toolBox.ToolBox.maxWidth;
import static com.raltanix.tutorial.Alert.PlayerAlert;
import static com.raltanix.tutorial.Alert.TableAlert;
import static com.raltanix.utils.Utils.isNull;
import static com.raltanix.utils.Utils.nonNull;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.Blocking.Block_Type_Code;
import com.raltanix.assignment.Blocking.DBL_Team_Proximity_Code;
import com.raltanix.assignment.Blocking.DBL_Type_Team_Code;
import com.raltanix.assignment.Blocking.Man_Origin;
import com.raltanix.assignment.BlockingGeneral;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.controller.FormationManager;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.enums.SubModeType;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.DefaultScrollPane;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.graphics.ShapeDrawer;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.id.IDSystem;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Play;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.schematic.DescriptiveScenarioKey;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.targetKey.Target;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.FunctionStructure;
import com.raltanix.utils.Utils;

import java.lang.reflect.Array;

public class BlockingToolBox extends ToolBoxEditor
{
	/**
	 * Tooltip and info texts. The MASTER_ texts go to the tool box info area when the matching
	 * mode is built; the others are attached as tooltips to single controls.
	 */
	public static final String
		DOUBLE_TEAM_DIRECTION_DESCRIPTION = "The direction that the player will look to perform a double team.",
		DOUBLE_TEAM_DISTANCE_DESCRIPTION = "The distance away the player will look to perform a double team."
			+ "\n\n- Current Player: The player will only perform a double team if the opponent is on or over their body."
			+ "\n- Current Player And Gap: The player will only perform a double team if the opponent is on or over their body or in the adjacent gaps."
		,
		ID_DIRECTION_DESCRIPTION = "The direction within the ID System the player will look to find an opponent to block. This is oriented on the point of the ID system.",
		ID_INDEX_DESCRIPTION = "The order of the opponent in the ID system. The \"Point\" of the ID system is the 1st player.",
		ID_SYSTEM_DESCRIPTION = "The ID system the player will use to identify the opponent to block. If you change the ID system it will affect all other ID Scheme blocks in this play.",
		MAN_DIRECTION_DESCRIPTION = "The direction the player will look to find an opponent to block.",
		MASTER_ID_DESCRIPTION = "The ID Blocking Editor is where you can create a blocking assignment that uses an ID system. With this editor you can have your players reference an ID system, then you can specify a player within the system to block. \n\nNote: The ID System that you set here will be the same ID system used by all other ID Blocking assignments in this play.\n\nInstructions:"
			+"\n1) Specify the blocking action type."
			+"\n2) Choose the ID System to be used."
			+"\n3) Click the defensive player on the field you would like the player to block."
		,
		MASTER_MAN_DESCRIPTION = "The Man Blocking Editor is where you can create a man blocking assignment. You can have the player block a specific positional type to a particular direction. You may also specify the order of the player to be blocked./n"
			+"/nThe order of the players being blocked is in reference to the location of the player performing the blocking assignment. In other words 1st means the closest player to the blocking player, 2nd means the second closest."
			+"\n\nInstructions:"
			+"\n1) Specify the blocking action type."
			+"\n2) Click the defensive player on the field you would like the player to block."
		,
		MASTER_ZONE_DESCRIPTION = "The Zone Blocking Editor is where you can create a zone blocking assignment. You can specify a particular gap, technique or field location that a player will be responsible for blocking."
			+"\n\nInstructions:"
			+"\n1) Specify the blocking action type."
			+"\n2) Click the defensive player on the field you would like the player to block."
			+"\n\nNote: The player will be responsible for the technique or gap the selected player is in and not the actual selected player."
		,
        Man_INDEX_DESCRIPTION = "The order of the player in reference to the player performing the block."
            + "\n\nExample: If 2nd is selected the player will be assigned to block the second player closest opponent to the direction selected.",
        Man_POSITION_DESCRIPTION = "The position type that the player will look to block.",
		TYPE_DESCRIPTION = "The type of blocking action the player will perform.",
		ZONE_DIRECTION_DESCRIPTION = "The direction of the technique or gap the player will look to find an opponent to block.",
		ZONE_TECH_DESCRIPTION = "The technique or gap the player will look to find an opponent to block."
	;
	
	PlayEditor2 				editor;
	AssignmentToolBox			toolBox;
	/**
	 * Table every control is laid into. The constructor clears it, and each build of
	 * blockingAssignmentEditor resets it first.
	 */
	Table						assignmentTools;
	/**
	 * Static and shared by all instances. Each build terminates the previous interpreter before
	 * creating a new one, so only the newest editor's setter and exclusion callbacks stay live.
	 */
	private static BlockingUIInterpreter blockingInterpeter;
	/**
	 * Drawer for the assignment being edited. It is removed from MentalRep before a replacement is
	 * set up and again in reset().
	 */
	private static ShapeDrawer shapeDrawer;
	private static boolean showIDWarning = true;
	
	//<editor-fold defaultstate="collapsed" desc="UI Components">
	private Table					advArea;
	/**
	 * Button whose checked state decides whether the advanced table is attached. The same state is
	 * passed to Helper.deactivate for doubleTeamBox and reachBlock.
	 */
	private TextButton				advancedOptions;
	private Table					advancedOptionsTable;
	
	/**
	 * Stored so the default-creation path can hand the new Blocking to it. Its origin also goes to
	 * the specific drawer.
	 */
	private AssignmentAcceptor		assignmentAccepter;
	private SelectBox<Target>		blkTargetBox;
	private SelectBox<DirID>		blkTargetDirBox;
	private Label					blkTargetDirLbl;
	private Label					blkTargetLbl;
	private SelectBox<Blocking.Block_Type_Code>	blockingType;
	private Label					blockingTypeLbl;
	private CheckBox 				considerSecondLevelPlayers;
	private SelectBox<DBL_Team_Proximity_Code> dblTeamProx;
	private Label					dblTeamProxLbl;
	private SelectBox<DBL_Type_Team_Code> dblTeamType;
	private Label					dblTeamTypeLbl;
	private SelectBox<DirID>		direction;
	private Label					directionLbl;
	private CheckBox				doubleTeamBox;
	private CheckBox				excludeHeadupPlayers;
	/**
	 * Created lazily by updateIDSysDiagram the first time the Blocking reports an ID system; after
	 * that it only gets setSystem calls.
	 */
	private IDSystemDiagrammer		idDiagrammer;
	private IOObjectTextField		idSystem;
	private Label					idSystemLbl;
	private CheckBox				isCuttoff;
	private CheckBox 				linkNext;
	private SelectBox<Man_Origin>	manOriginBox;
	private Label					manOriginLbl;
	private SelectBox<String>		playerIndex;
	/**
	 * Man mode only: a diagram of the filtered defenders. Its draw flag follows the advanced
	 * options button, and it is reset before being replaced.
	 */
	private PlayerIndexDiagrammer	playerIndexDiagrammer;
	private Label					playerIndexLbl;
	private SelectBox<com.raltanix.bearing.Type>	playerType;
	private Label					playerTypeLbl;
	private CheckBox				reachBlock;
	private SelectBox<SelectBoxItem<Object>>	techGap;
	private Label					techGapLbl;
	private TutorialSequencer		tutorial;
	//</editor-fold>
	
	String[] indexesID = {
            "Point","1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th", "10th", "11th"
	};
	/**
	 * Index labels. A box's selected position is the index stored in the Blocking. In man mode
	 * "1st" is index 0 and "3rd" is index 2; in the ID list "Point" holds 0, so there "1st" is
	 * index 1.
	 */
	String[] indexesMan = {
            "1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th", "10th", "11th"
	};
	
	/**
	 * Static so that a new ID-mode build can remove the listener the previous build registered
	 * with MentalRep before adding its own. reset() also removes it.
	 */
	private static UpdateListener updateListener;
	/**
	 * Cleared around programmatic setChecked calls on doubleTeamBox so that doubleTeamBoxAction
	 * ignores the resulting change event. Without it, the listener would reset both double-team
	 * boxes to its own defaults right after a helper had set them.
	 */
	private boolean	notifyDblCheckBox = true;
	/**
	 * Indexed by the constructor's mode argument: 0 zone, 1 man, 2 ID.
	 */
	public static final SubModeType[] SUB_MODE_TYPES = new SubModeType[]
		{
			SubModeType.Zone_Blocking_Editor,
			SubModeType.Man_Blocking_Editor,
			SubModeType.ID_Blocking_Editor
		}
	;
    /**
     * Scratch list for the man-mode player supplier, cleared before each query. It is static, so
     * every instance shares it.
     */
    private static final ArrayList2<Player> tempList_setPlayerSupplier = new ArrayList2<>();
    /**
     * Kept false while this code sets the target boxes itself. Their listeners then skip writing
     * the target back and skip unchecking reach block. The try/finally blocks that clear it always
     * restore it to true.
     */
    private boolean isTargetListening = true;
	//**************************************************************************
	public BlockingToolBox( PlayEditor2 editor, AssignmentToolBox toolBox, Table assignmentTools, int mode, 
		BlockingGeneral general, AssignmentAcceptor acceptor
	)
	{
		// Modes 0 to 2 pick the matching sub mode, so mode 1 gives Man_Blocking_Editor. Any other
		// value, such as -1 or 3, falls back to Blocking_Editor, and the builder below then adds
		// no controls.
		super( assignmentTools, editor, ( mode >= 0 && mode <= 2 ? 
				SUB_MODE_TYPES[ mode ] : SubModeType.Blocking_Editor 
		) );
		assignmentTools.clear();

		this.editor = editor;
		this.toolBox = toolBox;
		this.assignmentTools = assignmentTools;

		// The general assignment is cast to Blocking, so callers pass a Blocking or null. Null
		// sends the builder down the default-creation path.
		blockingAssignmentEditor( mode,  (Blocking)general, acceptor );
		
		// The second argument passed to setFilters is true in this branch and false in the other.
		// The branch without a parent also adds the SPECIFIC and NON_SELECTED filters to the
		// blocking and run filters for the working side.
		if( nonNull( acceptor.getParentAssignment() ) )
		{
			AssignmentDrawer.setFilters( true, 
				nonNull( acceptor.getParentAssignment() ), 
				AssingmentDrawerFilter.getSide( editor.getWorkingSide() ), 
				AssingmentDrawerFilter.BLOCKING, AssingmentDrawerFilter.RUNS
			);
		}
		else
		{
			AssignmentDrawer.setFilters( true, 
				nonNull( acceptor.getParentAssignment() ), 
				AssingmentDrawerFilter.getSide( editor.getWorkingSide() ), 
				AssingmentDrawerFilter.BLOCKING, AssingmentDrawerFilter.RUNS,
				AssingmentDrawerFilter.SPECIFIC,
				AssingmentDrawerFilter.NON_SELECTED
			);
		}
	}
	//**************************************************************************
	private void blockingAssignmentEditor( int type, Blocking blocking, AssignmentAcceptor assignmentAccepter )
	{
		// Reset at the start of each build because this method calls itself again after creating a
		// default Blocking. Without the reset, the second set of controls would stack under the
		// first.
		assignmentTools.reset();
		this.assignmentAccepter = assignmentAccepter;
		
		// Zone layout. A block type, a direction and a technique or gap, plus double-team, target,
		// reach, link and second-level options.
		if( type == 0 )
		{
			toolBox.setInfoText( MASTER_ZONE_DESCRIPTION );

			blockingType = createSelectBox( Block_Type_Code.values() );
			blockingTypeLbl = ActorCreator.Label( "Block Type: ", Font.Regular_Bold );
			blockingType.addListener( 
					ActorCreator.TextTooltip( 
						TYPE_DESCRIPTION, Font.Regular ) );
					
			direction = createSelectBox( new DirID[]
			{
				DirID.O_PS, DirID.O_BS, 
				DirID.Low_Tech, DirID.High_Tech, DirID.Field, DirID.Boundary, 
				DirID.Right, DirID.Left
			} );
			directionLbl = ActorCreator.Label( "Block Direction: ", Font.Regular_Bold );
			direction.addListener( 
					ActorCreator.TextTooltip( 
						ZONE_DIRECTION_DESCRIPTION, Font.Regular ) );

			// These check boxes are created before the Blocking values are read, and are filled
			// further down only when a Blocking exists.
			linkNext = ActorCreator.CheckBox( "Link with next blocking assignment", Font.Regular, 
				"If the player has double team responsibility and there is no player in the gap he is responsible for "
					+"he will perform the double team to the next blocking assignment is his assignment list.");
			doubleTeamBox = ActorCreator.CheckBox( "Look for double team", Font.Regular, 
				"Tells the player to look for a double team if there is no opposing player in their assigned gap or technique." );
			reachBlock = ActorCreator.CheckBox( "Reach Block", Font.Regular, 
				"Tells the player to reach the defender he is blocking." );

			dblTeamTypeLbl = ActorCreator.Label( "Double Team Direction: ", Font.Regular_Bold );
			dblTeamType = GraphicsUtils.createSelectBox( DBL_Type_Team_Code.values() );

			dblTeamProxLbl = ActorCreator.Label( "Double Team Proximity: ", Font.Regular_Bold );
			dblTeamProx = GraphicsUtils.createSelectBox( DBL_Team_Proximity_Code.values() );
			
			blkTargetDirLbl = ActorCreator.Label( "Target Direction: ", Font.Regular_Bold );
			// The target boxes take the label text as their third argument; both the direction box
			// and the location box pass the direction label's text.
			blkTargetDirBox = ActorCreator.SelectBox( Font.Regular, "The direction of the technical location you would like the player to target when blocking the defender.", blkTargetDirLbl.getText().toString() );
			blkTargetDirBox.setItems( new DirID[]
			{
				DirID.O_PS, DirID.O_BS, 
				DirID.Low_Tech, DirID.High_Tech, DirID.Field, DirID.Boundary, 
				DirID.Right, DirID.Left
			} );
			blkTargetLbl = ActorCreator.Label( "Target Location: ", Font.Regular_Bold );
			blkTargetBox = ActorCreator.SelectBox( Font.Regular, "The technical location you would like the player to target when blocking the defender.", blkTargetDirLbl.getText().toString() );
			blkTargetBox.setItems( Target.values() );

			considerSecondLevelPlayers = ActorCreator.CheckBox( "Consider 2nd Level", Font.Regular );
			
			isCuttoff = ActorCreator.CheckBox( "Set As Cutoff Block", Font.Regular );
			if( nonNull( blocking ) )
			{
				isCuttoff.setChecked( blocking.isCutOff() );
			}
			// Writes the check state straight into the Blocking on each change.
			isCuttoff.addListener( new ChangeListener() 
			{
				@Override
				public void changed( ChangeListener.ChangeEvent event, Actor actor ) 
				{
					blocking.setCutOff( isCuttoff.isChecked() );
				}
			} );
			
			// The tech/gap list holds every FID except the six excluded, then two gap entries that
			// wrap O_PS and O_BS. A selected item can therefore be either an FID or a DirID, and
			// the techGap listener branches on which one it is.
			ArrayList2<SelectBoxItem> list = new ArrayList2<>();
			for( FID f : FID.getAllExcept(
					FID.Ball, FID.Center, FID.Bound, 
					FID.Hash, FID.Num, FID.RedLine
			) )
			{
				list.add( new SelectBoxItem( f ) );
			}
			
			SelectBoxItem
				playsideItem = new SelectBoxItem<>( "Playside Gap", O_PS ),
				backsideItem = new SelectBoxItem<>( "Backside Gap", O_BS );
			
			list.add( playsideItem );
			list.add( backsideItem );
			
			techGap = ActorCreator.SelectBox( Font.Regular, "techGap" );
			// Array.newInstance gives an exactly sized SelectBoxItem array, so list.toArray fills
			// it instead of allocating another one.
			SelectBoxItem[] items = ( SelectBoxItem[] )Array.newInstance(
                SelectBoxItem.class,
				 list.size()
			);
				
			techGap.setItems( list.toArray( items ) );
			techGapLbl = ActorCreator.Label( "Technique/Gap: ", Font.Regular_Bold );
			techGap.addListener( 
					ActorCreator.TextTooltip( 
						ZONE_TECH_DESCRIPTION, Font.Regular ) );
			
			if( blocking != null )
			{
				this.blockingType.setSelected( blocking.getBlockingType() );
				this.direction.setSelected( blocking.getDirectionDirId() );

				dblTeamType.setSelected( blocking.getDoubleTeamDir() );
				dblTeamProx.setSelected( blocking.getDoubleTeamProx() );
				
				blkTargetDirBox.setSelected( blocking.getTargetDirection() );
				blkTargetBox.setSelected( blocking.getTarget() );
				
				// The summary box is checked only when both direction and proximity differ from
				// NO_DOUBLE_TEAM. For example, direction Both_Sides with proximity NO_DOUBLE_TEAM
				// leaves it unchecked.
				this.doubleTeamBox.setChecked( 
					blocking.getDoubleTeamDir() != DBL_Type_Team_Code.NO_DOUBLE_TEAM 
					&& blocking.getDoubleTeamProx() != DBL_Team_Proximity_Code.NO_DOUBLE_TEAM
				);
				this.reachBlock.setChecked( blocking.isReachBlock() );
				this.linkNext.setChecked( blocking.isLinkWithNext() );
				this.considerSecondLevelPlayers.setChecked(blocking.isConsiderSecondLevelPlayersInZoneGap());
				
				if( nonNull( blockingInterpeter ) )
					blockingInterpeter.terminate();
				blockingInterpeter = new BlockingUIInterpreter( blocking, this );
				// The interpreter passes its result as p: p[0] is the DirID for the direction box,
				// and p[1] is the value to match among the tech/gap items.
				blockingInterpeter.setSetter( new FunctionStructure()
				{
					@Override
					public void set( Object... p ) 
					{
						// Tech/gap is set first because its listener may move the direction box to
						// the matching gap. Setting direction afterwards makes p[0] the final
						// value.
						SelectBoxItem.setSelected( techGap, p[ 1 ] );

						direction.setSelected( ( DirID )p[ 0 ] );
					}
				} );

				// A non-null player is reported as an unblocked/read player in a warning. Null
				// clears the message. The man and ID layouts install the same processor.
				blockingInterpeter.setExclusionProcessor( new Consumer2<ActivePlayer>() 
				{	
					@Override
					public void accept( ActivePlayer e ) 
					{
						if( nonNull( e ) )
						{
							toolBox.setErrorMessage( "WARNING: The player " + e.getHumanName()
								+ " is considered an unblocked/Read player and will be ignored by all blocking assignments.", 
								Settings.DEFAULT_WARNING_COLOR );
						}
						else
							toolBox.setErrorMessage( "", Settings.DEFAULT_WARNING_COLOR );
					}
				} );
			
				// Selection rule: a stored FID code wins. Otherwise the gap entry follows the
				// direction, so O_PS gives Playside Gap and every other direction gives Backside
				// Gap.
				if( blocking.getFIDCode() != null )
				{
					SelectBoxItem.setSelected( techGap, blocking.getFIDCode() );
				}
				else if( Utils.equals( blocking.getDirectionDirId(), O_PS ) )
				{
					techGap.setSelected( playsideItem );
				}
				else
				{
					techGap.setSelected( backsideItem );
				}
			}
			else
			{
				// With no Blocking yet, the box shows Playside Gap to match the default direction
				// O_PS chosen near the end of the method.
				techGap.setSelected( playsideItem );
			}
			
			Table 
				t = new Table(),
				rType = new Table(), 
				dirType = new Table(),
				tType = new Table(), 
				dtType = new Table(), 
				dpType = new Table(), 
				checkboxes = new Table(), 
				adv = new Table();
			
			t.add( blockingTypeLbl ).left().fill().expand().row();
			// The select box is inset by a tenth of maxWidth on each side. The other label/box
			// pairs below use the same inset.
			t.add( blockingType ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();
			assignmentTools.add( t ).left().fill().expand().row();
			
			// Zone mode marks the resource changed even when there is no Blocking. The man and ID
			// versions of this listener do so only with a Blocking.
			blockingType.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld ){
					if( nonNull( blocking ) ){
						blocking.setBlockingType(blockingType.getSelected());
					}
					
					ion.setLockedResourceChanged();
				}
			} );
			
			checkboxes.add( reachBlock ).left().expand().row();
			checkboxes.add( isCuttoff ).left().expand().row();
			assignmentTools.add( checkboxes ).left().expand().row();
			// Stores reach block, then copies the Blocking's target and target direction back into
			// the two boxes. The listening flag is off during the copy so those setSelected calls
			// neither write the target again nor uncheck reach block, which would undo the change
			// just made.
			reachBlock.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld )
				{
					blocking.setReachBlock( reachBlock.isChecked() );
					isTargetListening = false;
					try
					{
						blkTargetDirBox.setSelected( blocking.getTargetDirection() );
						blkTargetBox.setSelected( blocking.getTarget() );
						ion.setLockedResourceChanged();
					}
					finally
					{
						isTargetListening = true;
					}
                }
			} );
			
			dtType.add( doubleTeamBox ).left().expand().row();
			assignmentTools.add( dtType ).left().expand().row();
			doubleTeamBox.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld ){
					doubleTeamBoxAction(blocking);
					ion.setLockedResourceChanged();
				}
			} );

			this.considerSecondLevelPlayers.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld ){
					blocking.setConsiderSecondLevelPlayersInZoneGap(considerSecondLevelPlayers.isChecked());
					ion.setLockedResourceChanged();
				}
			} );
			
			this.linkNext.addListener(
					new ChangeListener(){
						@Override
						public void changed( ChangeEvent ce, Actor aOld ){
							blocking.setLinkWithNext( linkNext.isChecked() );
							ion.setLockedResourceChanged();
						}
					} );

			// A user-chosen target stores both target values and unchecks reach block. Unchecking
			// fires the reach listener, which stores false and re-syncs the boxes with listening
			// off.
			this.blkTargetBox.addListener( 
					new ChangeListener() 
			{
				@Override
				public void changed( ChangeEvent ce, Actor aOld ) 
				{
					if( isTargetListening )
					{
						blocking.setTarget( blkTargetBox.getSelected(), blkTargetDirBox.getSelected() );
						reachBlock.setChecked( false );
						ion.setLockedResourceChanged();
					}
				}
			} );
			// Like the target listener, but it also clears reach block in the Blocking directly
			// before unchecking the box.
			this.blkTargetDirBox.addListener( 
					new ChangeListener() 
			{
				@Override
				public void changed( ChangeEvent ce, Actor aOld ) 
				{
					if( isTargetListening )
					{
						blocking.setTarget( blkTargetBox.getSelected(), blkTargetDirBox.getSelected() );
						blocking.setReachBlock( false );
						reachBlock.setChecked( false );
						ion.setLockedResourceChanged();
					}
				}
			} );
			
			
			dirType.add( directionLbl ).left().fill().expand().row();
			dirType.add( direction ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();
			adv.add( dirType ).left().fill().expand().row();

			// When both the direction and the current tech/gap item are gap directions (O_PS or
			// O_BS), the tech/gap box follows the direction. For example, picking O_BS while
			// Playside Gap is shown selects Backside Gap, and that fires the techGap listener,
			// which rebuilds the Blocking.
			direction.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld ){
					if( nonNull( blocking ) ){
						blocking.setDirectionDirId(direction.getSelected());
					}
					
					if( 
						Utils.equals( direction.getSelected(), O_PS, O_BS )
						&&
						Utils.equals(((SelectBoxItem)techGap.getSelected()).getItem(), O_PS, O_BS )
					)
					{
						SelectBoxItem.setSelected( techGap, direction.getSelected() );
					}
					
					ion.setLockedResourceChanged();
				}
			} );

			tType.add( techGapLbl ).left().fill().expand().row();	
			tType.add( techGap ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();
			adv.add( tType ).left().fill().expand().row();
			// Rebuilds the Blocking through setAs. A DirID item gives a gap assignment from the
			// block type and that direction. An FID item gives a technique assignment from the
			// block type, the current direction and the FID. Double team, link, target and reach
			// are then applied again from the controls.
			techGap.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld ){
					if( nonNull( blocking ) ){
						Object item = SelectBoxItem.getSelected( techGap );
						
						if( item instanceof DirID )
						{
							Blocking current = ( new Blocking( 
								blockingType.getSelected(), 
								( DirID )item,
								Global.manager.getScenarioManager().getWorkPlay().getUID()
							) );
							
							current.setDoubleTeamType( dblTeamType.getSelected() );
							current.setDoubleTeamProx( dblTeamProx.getSelected() );

							blocking.setAs( ( new Blocking( 
								blockingType.getSelected(), 
								( DirID )item,
								Global.manager.getScenarioManager().getWorkPlay().getUID()
							) ) );

							blocking.setDoubleTeamType( dblTeamType.getSelected() );
							blocking.setDoubleTeamProx( dblTeamProx.getSelected() );
							blocking.setLinkWithNext( linkNext.isChecked() );
							blocking.setTarget( blkTargetBox.getSelected(), blkTargetDirBox.getSelected() );
							blocking.setReachBlock( reachBlock.isChecked() );
						}
						else if( item instanceof FID )
						{
							Blocking current = new Blocking( 
								blockingType.getSelected(), 
								direction.getSelected(), 
								( FID )item, Global.manager.getScenarioManager().getWorkPlay().getUID() 
							);
							current.setDoubleTeamType( dblTeamType.getSelected() );
							current.setDoubleTeamProx( dblTeamProx.getSelected() );

							blocking.setAs( current );
							blocking.setDoubleTeamType( dblTeamType.getSelected() );
							blocking.setDoubleTeamProx( dblTeamProx.getSelected() );
							blocking.setLinkWithNext( linkNext.isChecked() );
							blocking.setTarget( blkTargetBox.getSelected(), blkTargetDirBox.getSelected() );
							blocking.setReachBlock( reachBlock.isChecked() );
						}

						// Mirror of the direction listener's rule: when both values are gap
						// directions, the direction box is set to the gap item's DirID.
						if( 
							Utils.equals( direction.getSelected(), O_PS, O_BS )
							&&
							Utils.equals(((SelectBoxItem)techGap.getSelected()).getItem(), O_PS, O_BS )
						)
						{
							direction.setSelected( (DirID)((SelectBoxItem)techGap.getSelected()).getItem());
						}
						
						ion.setLockedResourceChanged();
					}
				}
			} );
			
			dblTeamType.addListener( 
				ActorCreator.TextTooltip( DOUBLE_TEAM_DIRECTION_DESCRIPTION, Font.Regular ) 
			);
			// Inline copy of doubleTeamTypeBoxAction's rules. NO_DOUBLE_TEAM forces proximity to
			// NO_DOUBLE_TEAM and unchecks the box. Any other direction, with proximity at
			// NO_DOUBLE_TEAM, moves proximity to COVERED and checks the box.
			dblTeamType.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld ){
					Blocking current = blocking;
					
					if( nonNull( current ) )
					{
						blocking.setDoubleTeamType( dblTeamType.getSelected() );
						//if the user intends there to be no double team then the proximity should be none as well
						if( dblTeamType.getSelected().equals( DBL_Type_Team_Code.NO_DOUBLE_TEAM ) )
						{
							dblTeamProx.setSelected( DBL_Team_Proximity_Code.NO_DOUBLE_TEAM );
							
							notifyDblCheckBox = false;
							doubleTeamBox.setChecked( false );
							notifyDblCheckBox = true;
						}
						//if the user wants a double team and the proximity is no_double_team change the value to the next closest code
						else if( dblTeamProx.getSelected().equals( DBL_Team_Proximity_Code.NO_DOUBLE_TEAM ) )
						{
							// Setting proximity fires its own listener, which stores COVERED in
							// the Blocking. Because the direction is not NO_DOUBLE_TEAM, that
							// listener leaves the direction as it is.
							dblTeamProx.setSelected( DBL_Team_Proximity_Code.COVERED );
						}
						
						if( !dblTeamType.getSelected().equals( DBL_Type_Team_Code.NO_DOUBLE_TEAM ) )
						{
							notifyDblCheckBox = false;
							doubleTeamBox.setChecked( true );
							notifyDblCheckBox = true;
						}
						ion.setLockedResourceChanged();
					}
				}
			} );

			dblTeamProx.addListener(ActorCreator.TextTooltip(DOUBLE_TEAM_DISTANCE_DESCRIPTION, Font.Regular));
			// Symmetric to the direction listener. NO_DOUBLE_TEAM proximity clears the direction
			// and unchecks the box. Any other proximity, while the direction is NO_DOUBLE_TEAM,
			// sets the direction to Both_Sides and checks the box.
			dblTeamProx.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld ){
					Blocking current = blocking;
	
					if( nonNull( current ) )
					{
						blocking.setDoubleTeamProx( dblTeamProx.getSelected() );
						//if the user intends there to be no double team then the direction should be none as well
						if( dblTeamProx.getSelected().equals( DBL_Team_Proximity_Code.NO_DOUBLE_TEAM ) )
						{
							dblTeamType.setSelected( DBL_Type_Team_Code.NO_DOUBLE_TEAM );
							
							notifyDblCheckBox = false;
							doubleTeamBox.setChecked( false );
							notifyDblCheckBox = true;
						}
						//if the user wants a double team and the direction is has no double team change the direction to both sides
						else if( dblTeamType.getSelected().equals( DBL_Type_Team_Code.NO_DOUBLE_TEAM ) )
						{
							dblTeamType.setSelected( DBL_Type_Team_Code.Both_Sides );
						}
						
						if( !dblTeamProx.getSelected().equals( DBL_Team_Proximity_Code.NO_DOUBLE_TEAM ) )
						{
							notifyDblCheckBox = false;
							doubleTeamBox.setChecked( true );
							notifyDblCheckBox = true;
						}
						
						ion.setLockedResourceChanged();
					}
				}
			} );
			
			rType.add( dblTeamTypeLbl ).left().fill().expand().row();
			
			rType.add( dblTeamType ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();
			
			adv.add( rType ).left().fill().expand().row();
			
			dpType.add( dblTeamProxLbl ).left().fill().expand().row();
			dpType.add( dblTeamProx ).padLeft( maxWidth * 0.1f ).padRight( maxWidth * 0.1f ).fill().expand().row();
			adv.add( dpType ).left().fill().expand().row();

			adv.add( blkTargetLbl ).left().fill().expand().row();
			adv.add( blkTargetBox ).left().fill().expand().row();
			adv.add( blkTargetDirLbl ).left().fill().expand().row();
			adv.add( blkTargetDirBox ).left().fill().expand().row();
			
			Table linkNextTable = new Table();
			linkNextTable.add(linkNext).left().row();
			adv.add(linkNextTable).left().row();

			adv.add(considerSecondLevelPlayers).left().row();
			
			// Zone mode attaches the prepared adv table under the tools when the button is
			// checked, after an empty spacer row, and detaches it when unchecked. Nothing happens
			// without a Blocking.
			advancedOptions = ActorCreator.TextButton( "More Options", Font.Regular_Bold, 
					"Opens a menu that will give you more options for setting up this zone assignment." );
			advancedOptions.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld ){
					if( nonNull( blocking ) ){
						if( advancedOptions.isChecked() )
						{
							advancedOptions.setText( "Less Options" );
							assignmentTools.add().row();
							assignmentTools.add(adv).left().fill().expand().row();
						}
						else{
							advancedOptions.setText( "More Options" );
							adv.remove();
						}
						// Both summary check boxes get the panel's open state, so their activation
						// follows whether the detailed double-team and target controls are
						// showing.
						Helper.deactivate( doubleTeamBox, advancedOptions.isChecked() );
						Helper.deactivate(reachBlock, advancedOptions.isChecked());
					}
				}
			} );
			
			assignmentTools.add(advancedOptions).left().fill().expand().row();
			
			// Any tutorial from a previous build is terminated before a new sequencer is created
			// for this layout.
			if( nonNull( tutorial ) )
			{
				tutorial.terminate();
			}
			tutorial = new TutorialSequencer( toolBox );
			// Each step highlights one sub table, with Align.left passed as the step argument. The
			// final step waits on a defensive player alert instead of a table.
			tutorial
				.add( "Specify the blocking action type."
					, TableAlert( t, -1f, Settings.DEFAULT_BACKGROUND_COLOR ), Align.left
				)
				.add( "Select if you would like the player to look for a double team."
					, TableAlert( dtType, -1f, Settings.DEFAULT_BACKGROUND_COLOR ), Align.left
				)
				.add( "Select if you would like the player to use outside zone technique for this block."
					, TableAlert( checkboxes, -1f, Settings.DEFAULT_BACKGROUND_COLOR ), Align.left
				)
				.add( "Select the defensive player you would like the player to block."
					+ "\n\nNote: "
					+ "\n- The player will be responsible for the technique or gap the selected player is in and not the actual selected player."
					+ "\n- If the \"Look for double team\" check box is selected the blocking diagram may not change."
					, PlayerAlert( DirID.Defense, -1f ), Align.left
				)
			;
		}
		else if( type == 1 )
		{
			// Man layout. The block type, reach, cutoff and double-team boxes are always shown.
			// Origin, direction, player type, order, head-up exclusion and the double-team and
			// target details sit in a scrollable advanced area.
			toolBox.setInfoText( MASTER_MAN_DESCRIPTION );

			isCuttoff = ActorCreator.CheckBox( "Set As Cutoff Block", Font.Regular );
			if( nonNull( blocking ) )
			{
				isCuttoff.setChecked( blocking.isCutOff() );
			}
			isCuttoff.addListener( new ChangeListener() 
			{
				@Override
				public void changed( ChangeListener.ChangeEvent event, Actor actor ) 
				{
					blocking.setCutOff( isCuttoff.isChecked() );
				}
			} );

			blockingTypeLbl = ActorCreator.Label( "Block Type: ", Font.Regular_Bold );
			this.blockingType = GraphicsUtils.createSelectBox( Block_Type_Code.values() );
			blockingType.addListener( 
					ActorCreator.TextTooltip( 
						TYPE_DESCRIPTION, Font.Regular ) );
			
			blockingType.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld ){
					if( nonNull( blocking ) ){
						blocking.setBlockingType(blockingType.getSelected());
						ion.setLockedResourceChanged();
					}
				}
			} );
			
			// The origin box reuses the block type tooltip text.
			manOriginLbl = ActorCreator.Label( "Reference Landmark: ", Font.Regular_Bold );
			manOriginBox = GraphicsUtils.createSelectBox( Man_Origin.values() );
			manOriginBox.addListener(ActorCreator.TextTooltip(TYPE_DESCRIPTION, Font.Regular));
			
			manOriginBox.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld ){
					if( nonNull( blocking ) ){
						blocking.setManOrigin( manOriginBox.getSelected() );
						ion.setLockedResourceChanged();
					}
				}
			} );
			
			this.directionLbl = ActorCreator.Label( "Block Direction: ", Font.Regular_Bold );
			this.direction = GraphicsUtils.createSelectBox( new DirID[]
			{
				DirID.O_PS, DirID.O_BS, 
				DirID.Low_Tech, DirID.High_Tech, DirID.Field, DirID.Boundary, 
				DirID.Right, DirID.Left
			} );
			direction.addListener( 
					ActorCreator.TextTooltip( 
						MAN_DIRECTION_DESCRIPTION, Font.Regular ) );

			// A direction change also redirects the man diagram, so the highlighted defenders
			// match the new direction.
			direction.addListener( 
					new ChangeListener()
			{
				@Override
				public void changed( ChangeEvent ce, Actor aOld )
				{
					if( nonNull( blocking ) )
					{
						blocking.setDirectionDirId( direction.getSelected() );

						ion.setLockedResourceChanged();
						if( nonNull( playerIndexDiagrammer ) )
							playerIndexDiagrammer.setDirection( direction.getSelected() );
					}
				}
			} );


			playerTypeLbl = ActorCreator.Label( "Type of Player Being Blocked: ", Font.Regular_Bold );
			playerType = GraphicsUtils.createSelectBox( com.raltanix.bearing.Type.getAllOfSide( DirID.Defense ) );
			playerType.addListener( 
					ActorCreator.TextTooltip( 
						Man_POSITION_DESCRIPTION, Font.Regular ) );


			// A player type change also updates the diagram's type filter.
			playerType.addListener( 
					new ChangeListener()
			{
				@Override
				public void changed( ChangeEvent ce, Actor aOld )
				{
					if( nonNull( blocking ) )
					{
						blocking.setManType( playerType.getSelected() );

						ion.setLockedResourceChanged();
						if( nonNull( playerIndexDiagrammer ) )
							playerIndexDiagrammer.setType( playerType.getSelected() );
					}
				}
			} );

			
			playerIndexLbl = ActorCreator.Label( "Order of the Player Being Blocked: ", Font.Regular_Bold );
			playerIndex = GraphicsUtils.createSelectBox( indexesMan );
			playerIndex.addListener( 
					ActorCreator.TextTooltip( 
						Man_INDEX_DESCRIPTION, Font.Regular ) );
			playerIndex.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld ){
					if( nonNull( blocking ) ){
						// Stores the zero-based position of the chosen label. For example, "3rd"
						// stores 2.
						blocking.setIndex(playerIndex.getSelectedIndex());
						ion.setLockedResourceChanged();
					}
				}
			} );

			dblTeamTypeLbl = ActorCreator.Label( "Double Team Direction: ", Font.Regular_Bold );
			dblTeamType = GraphicsUtils.createSelectBox( DBL_Type_Team_Code.values() );
			dblTeamType.addListener( 
					ActorCreator.TextTooltip( 
						DOUBLE_TEAM_DIRECTION_DESCRIPTION, Font.Regular ) );
			dblTeamType.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld ){
					doubleTeamTypeBoxAction(blocking);
					ion.setLockedResourceChanged();
				}
			} );

			dblTeamProxLbl = ActorCreator.Label( "Double Team Proximity: ", Font.Regular_Bold );
			dblTeamProx = createSelectBox( DBL_Team_Proximity_Code.values() );
			dblTeamProx.addListener( 
					ActorCreator.TextTooltip( 
						DOUBLE_TEAM_DISTANCE_DESCRIPTION, Font.Regular ) );
			dblTeamProx.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld ){
					doubleTeamProxBoxAction(blocking);
					ion.setLockedResourceChanged();
				}
			} );

			blkTargetDirLbl = ActorCreator.Label( "Target Direction: ", Font.Regular_Bold );
			blkTargetDirBox = ActorCreator.SelectBox( Font.Regular, "The direction of the technical location you would like the player to target when blocking the defender.", blkTargetDirLbl.getText().toString() );
			blkTargetDirBox.setItems( new DirID[]
			{
				DirID.O_PS, DirID.O_BS, 
				DirID.Low_Tech, DirID.High_Tech, DirID.Field, DirID.Boundary, 
				DirID.Right, DirID.Left
			} );
			blkTargetLbl = ActorCreator.Label( "Target Location: ", Font.Regular_Bold );
			blkTargetBox = ActorCreator.SelectBox( Font.Regular, "The technical location you would like the player to target when blocking the defender.", blkTargetDirLbl.getText().toString() );
			blkTargetBox.setItems( Target.values() );
			blkTargetBox.addListener( 
					new ChangeListener() 
			{
				@Override
				public void changed( ChangeEvent ce, Actor aOld ) 
				{
					if( isTargetListening )
					{
						blocking.setTarget( blkTargetBox.getSelected(), blkTargetDirBox.getSelected() );
						reachBlock.setChecked( false );
						ion.setLockedResourceChanged();
					}
				}
			} );
			blkTargetDirBox.addListener( 
					new ChangeListener() 
			{
				@Override
				public void changed( ChangeEvent ce, Actor aOld ) 
				{
					if( isTargetListening )
					{
						blocking.setTarget( blkTargetBox.getSelected(), blkTargetDirBox.getSelected() );
						reachBlock.setChecked( false );
						ion.setLockedResourceChanged();
					}
				}
			} );
			
			// Created after the target listeners that uncheck it. Those listeners run only on
			// later change events, by which point this field holds the box.
			reachBlock = ActorCreator.CheckBox( "Reach Block", Font.Regular, 
				"Tells the player to reach the defender he is blocking." 
			);
			reachBlock.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld )
				{
					blocking.setReachBlock( reachBlock.isChecked() );
					isTargetListening = false;
					try
					{
						blkTargetDirBox.setSelected( blocking.getTargetDirection() );
						blkTargetBox.setSelected( blocking.getTarget() );
						ion.setLockedResourceChanged();
					}
					finally
					{
						isTargetListening = true;
					}
				}
			} );
			// The stored head-up flag is applied before the listener is attached, so the initial
			// setChecked does not write back or mark a change.
			excludeHeadupPlayers = ActorCreator.CheckBox( "Exclude head up player", Font.Regular, 
				"This sets weather a player that s head up to the landmark will be counted." 
			);
			if( nonNull( blocking ) )
			{
				excludeHeadupPlayers.setChecked( blocking.isExcludeHeadupPlayers() );
			}
			excludeHeadupPlayers.addListener( new ChangeListener() 
			{
				@Override
				public void changed( ChangeListener.ChangeEvent event, Actor actor ) 
				{
					blocking.setExcludeHeadupPlayers( excludeHeadupPlayers.isChecked() );
					ion.setLockedResourceChanged();
				}
			} );

			doubleTeamBox = ActorCreator.CheckBox(
				"Look for double team", Font.Regular, 
				"Tells the player to look for a double team if there is no opposing player in their assigned gap or technique."
			);
			doubleTeamBox.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld ){
					doubleTeamBoxAction(blocking);
					ion.setLockedResourceChanged();
				}
			} );
			
			advancedOptions = ActorCreator.TextButton( "More Options", Font.Regular_Bold, 
				"Opens a menu that will give you more options for setting up this man blocking assignment." 
			);
			// The scroll pane lives in the listener so that closing can remove it. Each opening
			// wraps advancedOptionsTable in a new pane inside advArea. Closing resets advArea and
			// removes the pane. The man diagram is drawn only while the panel is open.
			advancedOptions.addListener( new ChangeListener() 
			{
				DefaultScrollPane scrollPane;
				
				@Override
				public void changed( ChangeListener.ChangeEvent event, Actor actor ) 
				{
					if( nonNull( blocking ) )
					{
						if( advancedOptions.isChecked() )
						{
							advancedOptions.setText( "Less Options" );
							scrollPane = new DefaultScrollPane( advancedOptionsTable );
							advArea.add( scrollPane ).left().fillX().expand().row();
						}
						else
						{
							advancedOptions.setText( "More Options" );
							advArea.reset();
							if( nonNull( scrollPane ) )
							{
								scrollPane.remove();
							}
						}

						Helper.deactivate( doubleTeamBox, advancedOptions.isChecked() );
						if( nonNull( playerIndexDiagrammer ) )
							playerIndexDiagrammer.setDraw( advancedOptions.isChecked() );
						
						Helper.deactivate(reachBlock, advancedOptions.isChecked());
					}
				}
			} );
			
			// The previous listening state is saved and restored at the end. The try/finally only
			// guards the two target boxes, and it already sets the flag back to true before the
			// final restore.
			if( nonNull( blocking ) )
			{
				boolean b = isTargetListening;
				isTargetListening = false;
				blockingType.setSelected( blocking.getBlockingType() );
				direction.setSelected( blocking.getDirectionDirId() );
				playerType.setSelected( blocking.getManType() );
				// Setting the index fires the order listener, which writes the same index back
				// into the Blocking. The other select boxes above behave the same way.
				playerIndex.setSelectedIndex( blocking.getIndex() );
				dblTeamType.setSelected( blocking.getDoubleTeamDir() );
				dblTeamProx.setSelected( blocking.getDoubleTeamProx() );
				manOriginBox.setSelected( blocking.getManOrigin() );
				
				isTargetListening = false;
				try
				{
					blkTargetDirBox.setSelected( blocking.getTargetDirection() );
					blkTargetBox.setSelected( blocking.getTarget() );
				}
				finally
				{
					isTargetListening = true;
				}
				doubleTeamBox.setChecked( 
					blocking.getDoubleTeamDir() != DBL_Type_Team_Code.NO_DOUBLE_TEAM 
					&& blocking.getDoubleTeamProx() != DBL_Team_Proximity_Code.NO_DOUBLE_TEAM
				);
				reachBlock.setChecked( blocking.isReachBlock() );
				isTargetListening = b;
				
				if( nonNull( playerIndexDiagrammer ) )
				{
					playerIndexDiagrammer.reset();
				}
				// A previous diagram is reset before being replaced. The new one starts with its
				// draw flag copied from the advanced button.
				playerIndexDiagrammer = new PlayerIndexDiagrammer( editor.getPlay(), DirID.Defense, blocking.getDirectionDirId(), true );
				playerIndexDiagrammer.setDraw( advancedOptions.isChecked() );
				// The supplier returns three values for the diagram: the filtered defenders, the
				// Blocking's direction and its man origin. The query runs under FormationManager's
				// write lock and the finally always releases it. Any of the listed exceptions is
				// logged and yields an empty list, so the diagram still gets an answer.
				playerIndexDiagrammer.setPlayerSupplier( new Supplier2<Object[]>()
				{
					@Override
					public Object[] get()
					{
						ArrayList2 results;
						
						try
						{
							FormationManager.writeLock.lock();
							try
							{
                                tempList_setPlayerSupplier.clear();
								results = blocking
									.getManFilteredPlayersLocation( 
                                         tempList_setPlayerSupplier
									)
								;
							}
							finally
							{
								FormationManager.writeLock.unlock();
							}
						}
						catch( 
							NullPointerException | DoesNotExistException | 
							YardOutOfBoundsException | PlayerOutOfBoundsException | 
							AlignmentDNEException | InfoException e 
						)
						{
							MentalRep.log( e );
							results = new ArrayList2<>();
						}
						
						return new Object[]
						{ 
							results,
							blocking.getDirectionDirId(), 
							blocking.getManOrigin()
						};
					}
				} );
				
				if( nonNull( blockingInterpeter ) )
					blockingInterpeter.terminate();
				blockingInterpeter = new BlockingUIInterpreter( blocking, this );
				// The setter takes p[0] as direction, p[1] as player type and p[2] as order index,
				// then sets the origin to ACTOR. The index is clamped at zero, so p[2] of -1
				// selects "1st".
				blockingInterpeter.setSetter( new FunctionStructure()
				{
					@Override
					public void set( Object... p ) 
					{
						direction.setSelected( ( DirID )p[ 0 ] );
						playerType.setSelected( ( com.raltanix.bearing.Type )p[ 1 ] );
						playerIndex.setSelectedIndex( Math.max( 0, ( int )p[ 2 ] ) );
						manOriginBox.setSelected( Man_Origin.ACTOR );
					}
				} );

				blockingInterpeter.setExclusionProcessor( new Consumer2<ActivePlayer>() 
				{	
					@Override
					public void accept( ActivePlayer e ) 
					{
						if( nonNull( e ) )
						{
							toolBox.setErrorMessage( "WARNING: The player " + e.getHumanName()
								+ " is considered an unblocked/Read player and will be ignored by all blocking assignments.", 
								Settings.DEFAULT_WARNING_COLOR );
						}
						else
							toolBox.setErrorMessage( "", Settings.DEFAULT_WARNING_COLOR );
					}
				} );
			}
			
			Table 
				t = new Table(),
				oType = new Table(),
				rType = new Table(),
				posType = new Table(),
				indType = new Table(),
				dtType = new Table(),
				dpType = new Table(),
				checkboxes = new Table(),
				t2 = new Table();
			// advArea stays in the tools as a holder below the options button, and the scroll pane
			// is added into it only while the panel is open.
			advArea = new Table();
			advancedOptionsTable = new Table();
			
			t.add( blockingTypeLbl ).left().fill().expand().row();
			t.add( blockingType ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();
			assignmentTools.add( t ).left().fill().expand().row();
			
			checkboxes.add( reachBlock ).left().expand().row();
			checkboxes.add( isCuttoff ).left().expand().row();
			assignmentTools.add( checkboxes ).left().expand().row();
			
			rType.add( doubleTeamBox ).left().fill().expand().row();
			assignmentTools.add( rType ).left().expand().row();
			
			assignmentTools.add( advancedOptions ).left().fill().expand().row();
			assignmentTools.add( advArea ).left().fill().expand().row();
			
			oType.add( manOriginLbl ).left().fill().expand().row();
			oType.add( manOriginBox ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();
			
			advancedOptionsTable.add( t2 ).left().fill().expand().row();
			
			oType.add( directionLbl ).left().fill().expand().row();
			oType.add( this.direction ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();
			advancedOptionsTable.add( oType ).left().fill().expand().row();
			
			posType.add( playerTypeLbl ).left().fill().expand().row();
			posType.add( playerType ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();
			advancedOptionsTable.add( posType ).left().fill().expand().row();
			
			indType.add( playerIndexLbl ).left().fill().expand().row();
			indType.add( playerIndex ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();
			advancedOptionsTable.add( indType ).left().fill().expand().row();
			
			advancedOptionsTable.add( excludeHeadupPlayers ).left().fill().expand().row();
		

			dtType.add( dblTeamTypeLbl ).left().fill().expand().row();
			dtType.add( dblTeamType ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();
			advancedOptionsTable.add( dtType ).left().fill().expand().row();

			dpType.add( dblTeamProxLbl ).left().fill().expand().row();
			dpType.add( dblTeamProx ).padLeft( maxWidth * 0.1f ).padRight( maxWidth * 0.1f ).fill().expand().row();
			advancedOptionsTable.add( dpType ).left().fill().expand().row();
			
			advancedOptionsTable.add( blkTargetLbl ).left().fill().expand().row();
			advancedOptionsTable.add( blkTargetBox ).left().fill().padLeft( maxWidth * .1f ).padRight( maxWidth * .1f ).fill().expand().row();
			advancedOptionsTable.add( blkTargetDirLbl ).left().fill().expand().row();
			advancedOptionsTable.add( blkTargetDirBox ).left().fill().padLeft( maxWidth * .1f ).padRight( maxWidth * .1f ).fill().expand().row();
	
			if( nonNull( tutorial ) )
			{
				tutorial.terminate();
			}
			tutorial = new TutorialSequencer( toolBox );
			tutorial
				.add( "Specify the blocking action type."
					, TableAlert( t, -1f, Settings.DEFAULT_BACKGROUND_COLOR ), Align.left
				)
				.add( "Select if you would like the player to look for a double team."
					, TableAlert( rType, -1f, Settings.DEFAULT_BACKGROUND_COLOR ), Align.left
				)
				.add( "Select if you would like the player to use outside zone technique for this block."
					, TableAlert( checkboxes, -1f, Settings.DEFAULT_BACKGROUND_COLOR ), Align.left
				)
				.add( "Select the defensive player you would like the player to block."
					+ "\n\nNote: If the \"Look for double team\" check box is selected the blocking diagram may not change."
					, PlayerAlert( DirID.Defense, -1f ), Align.left
				)
			;
		}
		else if( type == 2 )
		{
			// ID layout. The block type, ID system field, double-team box, reach/cutoff boxes and
			// an Edit ID System button are shown directly. Direction, order, double-team details
			// and targets sit in the advanced table.
			toolBox.setInfoText( MASTER_ID_DESCRIPTION );

			isCuttoff = ActorCreator.CheckBox( "Set As Cutoff Block", Font.Regular );
			if( nonNull( blocking ) )
			{
				isCuttoff.setChecked( blocking.isCutOff() );
			}
			isCuttoff.addListener( new ChangeListener() 
			{
				@Override
				public void changed( ChangeListener.ChangeEvent event, Actor actor ) 
				{
					blocking.setCutOff( isCuttoff.isChecked() );
				}
			} );

			blockingTypeLbl = ActorCreator.Label( "Block Type: ", Font.Regular_Bold );
			this.blockingType = GraphicsUtils.createSelectBox( Block_Type_Code.values() );
			blockingType.addListener( 
					ActorCreator.TextTooltip( 
						TYPE_DESCRIPTION, Font.Regular ) );
					
            blockingType.addListener(
					new ChangeListener(){
						@Override
						public void changed( ChangeEvent ce, Actor aOld ){
							if( nonNull( blocking ) ){
								blocking.setBlockingType(blockingType.getSelected());
								ion.setLockedResourceChanged();
							}
						}
					} );

			this.directionLbl = ActorCreator.Label( "Block Direction: ", Font.Regular_Bold );
			this.direction = GraphicsUtils.createSelectBox( new DirID[]
			{
				DirID.O_PS, DirID.O_BS, 
				DirID.Low_Tech, DirID.High_Tech, DirID.Field, DirID.Boundary, 
				DirID.Right, DirID.Left
			} );
			direction.addListener( 
					ActorCreator.TextTooltip( 
						ID_DIRECTION_DESCRIPTION, Font.Regular ) );

			direction.addListener(
					new ChangeListener(){
						@Override
						public void changed( ChangeEvent ce, Actor aOld ){
							if( nonNull( blocking ) ){
								blocking.setDirectionDirId( direction.getSelected() );
								ion.setLockedResourceChanged();
							}
						}
					} );
			// Only one update listener is kept. The previous one is removed, and the new one
			// refreshes the ID diagram from this Blocking on each MentalRep update, whatever the
			// ID passed.
			if( nonNull( updateListener ) )
				MentalRep.removeUpdateListener( updateListener );
			MentalRep.addUpdateListener( updateListener = new UpdateListener() 
			{
				@Override
				public void update( int nID ) 
				{
					updateIDSysDiagram( blocking );
				}
			} );

			// The label names the play being edited, since the ID system chosen here is used by
			// every ID blocking assignment in that play.
			this.idSystemLbl = ActorCreator.Label( editor.getPlay().getHumanName() + "'s ID System: ", Font.Regular_Bold );
			idSystem = new IOObjectTextField( "ID System", DirID.Offense, IDSystem.class );
			idSystem.addListener( ActorCreator.TextTooltip( ID_SYSTEM_DESCRIPTION, Font.Regular ) );

			playerIndexLbl = ActorCreator.Label( "Order within the ID System: ", Font.Regular_Bold );
			playerIndex = createSelectBox( indexesID );
			playerIndex.addListener( 
					ActorCreator.TextTooltip( 
						ID_INDEX_DESCRIPTION, Font.Regular ) );
			// The index stored is the position in indexesID, so "Point" stores 0 and "2nd" stores
			// 2.
			playerIndex.addListener(
					new ChangeListener(){
						@Override
						public void changed( ChangeEvent ce, Actor aOld ){
							if( nonNull( blocking ) ){
								blocking.setIndex(playerIndex.getSelectedIndex());
								ion.setLockedResourceChanged();
							}
						}
					} );

			dblTeamTypeLbl = ActorCreator.Label( "Double Team Direction: ", Font.Regular_Bold );
			dblTeamType = GraphicsUtils.createSelectBox( DBL_Type_Team_Code.values() );
			dblTeamType.addListener( 
					ActorCreator.TextTooltip( 
						DOUBLE_TEAM_DIRECTION_DESCRIPTION, Font.Regular ) );
					
					dblTeamType.addListener(
							new ChangeListener(){
						@Override
						public void changed( ChangeEvent ce, Actor aOld ){
							doubleTeamTypeBoxAction(blocking);
							ion.setLockedResourceChanged();
						}
					} );

			dblTeamProxLbl = ActorCreator.Label( "Double Team Proximity: ", Font.Regular_Bold );
			dblTeamProx = GraphicsUtils.createSelectBox( DBL_Team_Proximity_Code.values() );
			dblTeamProx.addListener( 
					ActorCreator.TextTooltip( 
							DOUBLE_TEAM_DISTANCE_DESCRIPTION, Font.Regular ) );
							dblTeamProx.addListener(
									new ChangeListener(){
								@Override
								public void changed( ChangeEvent ce, Actor aOld ){
									doubleTeamProxBoxAction(blocking);
									ion.setLockedResourceChanged();
								}
							} );
			
			advancedOptions = ActorCreator.TextButton( "More Options", Font.Regular_Bold, 
				"Opens a menu that will give you more options for setting up this man blocking assignment." 
			);
			// Attaches or detaches advancedOptionsTable under the tools, after a spacer row.
			// doubleTeamBox is read only when the event fires, after it has been created below.
			advancedOptions.addListener(
					new ChangeListener(){
						@Override
						public void changed( ChangeEvent ce, Actor aOld ){
							if( nonNull( blocking ) ){
								if( advancedOptions.isChecked() )
								{
									advancedOptions.setText( "Less Options" );
									assignmentTools.add().row();
									assignmentTools.add(advancedOptionsTable).left().fill().expand().row();
								}
								else{
									advancedOptions.setText( "More Options" );
									advancedOptionsTable.remove();
								}
								Helper.deactivate( doubleTeamBox, advancedOptions.isChecked() );
								Helper.deactivate(reachBlock, advancedOptions.isChecked());
							}
						}
					} );
			
			doubleTeamBox = ActorCreator.CheckBox( 
				"Look for double team", Font.Regular, 
				"Tells the player to look for a double team if there is no opposing player in their assigned gap or technique." 
			);
			doubleTeamBox.addListener(
					new ChangeListener(){
						@Override
						public void changed( ChangeEvent ce, Actor aOld ){
							doubleTeamBoxAction(blocking);
							ion.setLockedResourceChanged();
						}
					} );

			blkTargetDirLbl = ActorCreator.Label( "Target Direction: ", Font.Regular_Bold );
			blkTargetDirBox = ActorCreator.SelectBox( Font.Regular, "The direction of the technical location you would like the player to target when blocking the defender.", blkTargetDirLbl.getText().toString() );
			blkTargetDirBox.setItems( new DirID[]
			{
				DirID.O_PS, DirID.O_BS, 
				DirID.Low_Tech, DirID.High_Tech, DirID.Field, DirID.Boundary, 
				DirID.Right, DirID.Left
			} );
			blkTargetLbl = ActorCreator.Label( "Target Location: ", Font.Regular_Bold );
			blkTargetBox = ActorCreator.SelectBox( Font.Regular, "The technical location you would like the player to target when blocking the defender.", blkTargetDirLbl.getText().toString() );
			blkTargetBox.setItems( Target.values() );
			blkTargetBox.addListener( 
					new ChangeListener() 
			{
				@Override
				public void changed( ChangeEvent ce, Actor aOld ) 
				{
					// Returns early while the code itself is setting the target boxes. Otherwise
					// it stores both target values and unchecks reach block, which fires the reach
					// listener.
					if( !isTargetListening )
						return;
					blocking.setTarget( blkTargetBox.getSelected(), blkTargetDirBox.getSelected() );
					reachBlock.setChecked( false );
					ion.setLockedResourceChanged();
				}
			} );
			blkTargetDirBox.addListener( 
					new ChangeListener() 
			{
				@Override
				public void changed( ChangeEvent ce, Actor aOld ) 
				{
					if( !isTargetListening )
						return;
					blocking.setTarget( blkTargetBox.getSelected(), blkTargetDirBox.getSelected() );
					reachBlock.setChecked( false );
					ion.setLockedResourceChanged();
				}

			} );
			
			reachBlock = ActorCreator.CheckBox( "Reach Block", Font.Regular, 
				"Tells the player to reach the play he is blocking." 
			);
			reachBlock.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld )
				{
					blocking.setReachBlock( reachBlock.isChecked() );

					isTargetListening = false;
					try
					{
						blkTargetDirBox.setSelected( blocking.getTargetDirection() );
						blkTargetBox.setSelected( blocking.getTarget() );
					}
					finally
					{
						isTargetListening = true;
					}
					
					ion.setLockedResourceChanged();
					ion.setLockedResourceChanged();
				}
			} );
			
			// Fills the ID controls from the Blocking. The ID field is set only when the Blocking
			// already has a system, as a key bump of that system's UID.
			if( nonNull( blocking ) )
			{
				blockingType.setSelected( blocking.getBlockingType() );
				direction.setSelected( blocking.getDirectionDirId() );
				
				IDSystem system = blocking.getIDSystem();
				
				if( nonNull( system ) )
				{
					AutoCompletionTextFieldUtils.setWithKeyBumps( idSystem, new KeyBump( system.getUID(), DirID.Right ) );
				}
				
				playerIndex.setSelectedIndex( blocking.getIndex() );
				dblTeamType.setSelected( blocking.getDoubleTeamDir() );
				dblTeamProx.setSelected( blocking.getDoubleTeamProx() );
	
				doubleTeamBox.setChecked( 
					blocking.getDoubleTeamDir() != DBL_Type_Team_Code.NO_DOUBLE_TEAM 
					&& blocking.getDoubleTeamProx() != DBL_Team_Proximity_Code.NO_DOUBLE_TEAM
				);
				
				isTargetListening = false;
				try
				{
					blkTargetDirBox.setSelected( blocking.getTargetDirection() );
					blkTargetBox.setSelected( blocking.getTarget() );
				}
				finally
				{
					isTargetListening = true;
				}
				reachBlock.setChecked( blocking.isReachBlock() );

				if( nonNull( blockingInterpeter ) )
					blockingInterpeter.terminate();
				// The ID-mode interpreter prefers the Blocking's own ID system and uses the
				// superclass lookup only when the Blocking has none.
				blockingInterpeter = new BlockingUIInterpreter( blocking, this )
				{
					@Override
					public IDSystem getIDSystem()
					{
						IDSystem s = blocking.getIDSystem();
						return !nonNull( s ) ? super.getIDSystem() : s;
					}
				};
				// The setter takes p[0] as direction and p[1] as the ID index. Unlike the man
				// setter, the index is used unclamped.
				blockingInterpeter.setSetter( new FunctionStructure()
				{
					@Override
					public void set( Object... p ) 
					{
						direction.setSelected( ( DirID )p[ 0 ] );
						playerIndex.setSelectedIndex( ( int )p[ 1 ] );
					}
				} );
				blockingInterpeter.setExclusionProcessor( new Consumer2<ActivePlayer>() 
				{	
					@Override
					public void accept( ActivePlayer e ) 
					{
						if( nonNull( e ) )
						{
							toolBox.setErrorMessage( "WARNING: The player " + e.getHumanName()
								+ " is considered an unblocked/Read player and will be ignored by all blocking assignments.", 
								Settings.DEFAULT_WARNING_COLOR );
						}
						else
							toolBox.setErrorMessage( "", Settings.DEFAULT_WARNING_COLOR );
					}
				} );
			}

			TextButton openSystem = ActorCreator.TextButton( "Edit ID System", Font.Regular_Bold );
			// Acts only on a selection. When a system resolves and a Blocking exists, its UID is
			// stored in the Blocking. The Edit ID System button is deactivated whenever no system
			// resolves.
			idSystem.addImmediateListener( new AutoCompletionTextFieldListener(
				AutoCompletionTextFieldListenerNotificationType.SELECTION
			)
			{
				@Override
				public void action( boolean bSelected )
				{
					if( !bSelected )
					{
						return;
					}
					
					IDSystem system = ( IDSystem )idSystem.getFirstSelectedObject( IDSystem.class );
					
					if( nonNull( system ) && nonNull( blocking ) )
					{
						blocking.setIDSystem( system.getUID() );
					}
					
					Helper.deactivate( openSystem, isNull( system ) );
				}
			} );

			//if no ID system is selected, pick one of the existing offensive ID systems
			if( isNull( idSystem.getFirstSelectedObject( IDSystem.class ) ) )
			{
				IDSystem system;
				ArrayList2<IOObjectMap> references = new ArrayList2<>();
				
				// Gathers references to every stored part whose actual type is an IDSystem and
				// whose actual side is offense.
				ion.getFilteredParts( references, new Predicate2<IOObjectMap>() {

					@Override
					public boolean test( IOObjectMap part )
					{
						return (  
							IDSystem.class.isAssignableFrom( part.getObjectTypeActual() )
							&&
							part.getSideActual().isOffense()
						);
					}
				} );
				
				// With no offensive ID system, a new assignment gets a dialog offering to create
				// one, and the method returns before any default Blocking is made. An existing
				// assignment instead gets its controls deactivated and an error message.
				if( references.isEmpty() )
				{
					if( isNull( blocking ) )
					{
				Dialog2 dialog = new Dialog2( "No ID System Found", ActorCreator.windowStyle )
				{
					@Override
					protected void result( Object obj )
					{
						// Only the "Create ID System" button and the Enter key send true. Cancel
						// and Escape send false and do nothing.
						if ( obj.equals( true ) )
						{
							DropDownMenuItems.setupToolBox(
								DirID.Offense,
								1,
								"Please specify an offensive and defensive formation to work from."
							);
						}
					}
				};
				
				dialog.text( 
					"You must create an ID System before you can make an ID Blocking Assignment.", 
					ActorCreator.label_Regular 
				);

				dialog.button( "Create ID System", true, ActorCreator.textButton_RegularBold );
				dialog.button( "Cancel", false, ActorCreator.textButton_RegularBold );

				dialog.key( Keys.ENTER, true );
				dialog.key( Keys.ESCAPE, false );

				CoachBucket.showDialog( dialog );
				// Runs right after the dialog is shown, so the assignment panel is refreshed for
				// the current player while no ID blocking has been created.
				editor.getToolBox().getAssignmentToolBox().refreshSelected(CoachBucket.currentActPlayer);
				return;
					}
					else
					{
						Helper.deactivate( 
							true, blockingType, direction, 
							idSystem, playerIndex, dblTeamType, dblTeamProx
						);
						
						toolBox.setErrorMessage( 
							"You must create an ID System before you can edit this ID Blocking Assignment." 
						);
					}
				}
				else
				{
					// One of the found offensive systems is chosen with Utils.randInt over indices
					// 0 to size - 1, loaded, and shown in the field.
					IOObjectMap map = references.get( Utils.randInt( 0, references.size() - 1 ) );
					system = ion.load( IDSystem.class, map.getObjectIDActual() );
				
					AutoCompletionTextFieldUtils.setWithKeyBumps( idSystem, new KeyBump( system.getUID(), DirID.Right ) );
					
					// The picked system is copied into the Blocking and into the play only where
					// they have none, so an existing choice is never overwritten.
					if( nonNull( blocking ) && isNull( blocking.getIDSystem() ) )
					{
						blocking.setIDSystem( system.getUID() );
					}
						
					if( isNull( editor.getPlay().getIDSystem() ) )
					{
						editor.getPlay().setIDSystem( system );
					}
				}
			}

			Table t = new Table(), 
				t2 = new Table(), 
				dt = new Table(), 
				oT = new Table(), 
				dT = new Table(),
				dtType = new Table(), 
				dpType = new Table(), 
				checkboxes = new Table();
			advancedOptionsTable = new Table();
			
			t.add( this.blockingTypeLbl ).left().fill().expand().row();
			t.add( this.blockingType ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();
			assignmentTools.add( t ).left().fill().expand().row();
			
			t2.add( idSystemLbl ).left().fill().expand().row();
			t2.add( idSystem ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();
			assignmentTools.add( t2 ).left().fill().expand().row();
			
			dtType.add( doubleTeamBox ).left().fill().expand().row();
			assignmentTools.add( dtType ).left().expand().row();
			
			checkboxes.add( reachBlock ).left().expand().row();
			checkboxes.add( isCuttoff ).left().expand().row();
			assignmentTools.add( checkboxes ).left().expand().row();
			
			assignmentTools.add( openSystem ).left().fill().expand().row();
			assignmentTools.add( advancedOptions ).left().fill().expand().row();
			
			// Does nothing unless the field resolves to an ID system.
			openSystem.addListener(
					new ChangeListener(){
				@Override
				public void changed( ChangeEvent ce, Actor aOld ){
					IDSystem system = ( IDSystem )idSystem.getFirstSelectedObject( IDSystem.class );
					
					if( nonNull( system ) )
					{
						final DescriptiveScenarioKey SCENARIO_KEY = new DescriptiveScenarioKey();
						Global.manager.getScenarioManager().getCurrentScenarioKey(SCENARIO_KEY);
						Processor setupScenario = new Processor()
						{
							@Override
							public void process() 
							{
								Play workingPlay = editor.getPlay();
								MentalRep.getLoadingScreen().wrapWithLoading( new Processor() 
								{
									@Override
									public void process() 
									{
										PlayEditor2 nEditor = PlayEditor2.createPlayEditor(workingPlay);
										
										if( isNull( nEditor ) )
											return;
										
										try 
										{
											Global.manager.getScenarioArbiter().setupAndIntializeScenario( 
												SCENARIO_KEY.getPlayCall( 
													null, new ArrayList2<>() 
												), 
												Settings.Offensive_Play_Call_Seqeunce_FIFO, 
												Settings.Defensive_Play_Call_Seqeunce_FIFO 
											);
										} 
										catch ( RuntimeSetupException e ) 
										{
											e.printStackTrace();
										}
										
										AutoCompletionTextFieldUtils.setPlayCallTextFieldWithScenario( DirID.Offense, SCENARIO_KEY, nEditor.getOffPlayCall() );
										AutoCompletionTextFieldUtils.setPlayCallTextFieldWithScenario( DirID.Defense, SCENARIO_KEY, nEditor.getDefPlayCall() );
										ion.getSaveResourceManager().setLockedResource(workingPlay.getUID());
                                        editor.getToolBox().getAssignmentToolBox().refreshButtons();
									}
								} );
							}
						};
						
						// Under the loading screen, opens an editor on a random play from the
						// system's side, resets its parameters and the header's, and opens the ID
						// system editor on the chosen system. It stops if no editor can be
						// created.
						MentalRep.getLoadingScreen().wrapWithLoading( new Processor()
						{
							@Override
							public void process()
							{
								PlayEditor2 nEditor = PlayEditor2.createPlayEditor(
									Manager.getRandomObject( Play.class, system.getSide(), 
										new ArrayList2<>() )
								);
								
								if( isNull( nEditor ) )
									return;
								
								nEditor.setEditorParms();
								CoachBucket.getHeader().clearParms();
								nEditor.openIDSystemEditor( system );
							}
						} );
					}
				}
			} );

			dt.add( this.directionLbl ).left().fill().expand().row();
			dt.add( direction ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();

			advancedOptionsTable.add( dt ).left().fill().expand().row();

			oT.add( playerIndexLbl ).left().fill().expand().row();
			oT.add( playerIndex ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();
			advancedOptionsTable.add( oT ).left().fill().expand().row();

			dT.add( dblTeamTypeLbl ).left().fill().expand().row();
			dT.add( dblTeamType ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();
			advancedOptionsTable.add( dT ).left().fill().expand().row();

			dpType.add( dblTeamProxLbl ).left().fill().expand().row();
			dpType.add( dblTeamProx ).padLeft( maxWidth * 0.10f ).padRight( maxWidth * 0.10f ).fill().expand().row();
			advancedOptionsTable.add( dpType ).left().fill().expand().row();
			
			advancedOptionsTable.add( blkTargetLbl ).left().fill().expand().row();
			advancedOptionsTable.add( blkTargetBox ).padLeft( maxWidth * .1f ).padRight( maxWidth * .1f ).fill().expand().row();
			advancedOptionsTable.add( blkTargetDirLbl ).left().fill().expand().row();
			advancedOptionsTable.add( blkTargetDirBox ).padLeft( maxWidth * .1f ).padRight( maxWidth * .1f ).fill().expand().row();
			
			if( nonNull( tutorial ) )
			{
				tutorial.terminate();
			}
			tutorial = new TutorialSequencer( toolBox );
			tutorial
				.add( "Specify the blocking action type."
					, TableAlert( t, -1f, Settings.DEFAULT_BACKGROUND_COLOR ), Align.left
				)
				.add( "Choose the ID System to be used."
					, TableAlert( t2, -1f, Settings.DEFAULT_BACKGROUND_COLOR ), Align.left
				)
				.add( "Select if you would like the player to look for a double team."
					, TableAlert( dtType, -1f, Settings.DEFAULT_BACKGROUND_COLOR ), Align.left
				)
				.add( "Select if you would like the player to use outside zone technique for this block."
					, TableAlert( checkboxes, -1f, Settings.DEFAULT_BACKGROUND_COLOR ), Align.left
				)
				.add( "Select the defensive player you would like the player to block."
					+ "\n\nNote: If the \"Look for double team\" check box is selected the blocking diagram may not change."
					, PlayerAlert( DirID.Defense, -1f ), Align.left
				)
			;
		}

		// Defaults for a new assignment: the block type follows the play type, and the direction
		// is O_PS.
		if( blocking == null ){ //no assignment given yet: select the defaults
			setBlockingTypeSelectBox( editor, blockingType );
			direction.setSelected( O_PS );
		}

		
		// New-assignment path. A Blocking is built from the default control values for the mode,
		// and the editor is rebuilt around it. The Blocking is then accepted, the tool box
		// updated, the last list entry selected, and the editor built once more. Modes outside 0
		// to 2 leave current null.
		if( blocking == null )
		{
			Blocking current = null;
			
			if( type == 0 )
			{
				current = new Blocking(
						blockingType.getSelected(), direction.getSelected(), Global.manager.getScenarioManager().getWorkPlay().getUID()
				);
				
                blockingAssignmentEditor( type, current, assignmentAccepter );
			}
			else if( type == 1 )
			{
				current = new Blocking(
						blockingType.getSelected(), direction.getSelected(), 
						Man_Origin.ACTOR, playerIndex.getSelectedIndex(), 
						playerType.getSelected(),
						dblTeamType.getSelected(), dblTeamProx.getSelected(),
						Global.manager.getScenarioManager().getWorkPlay().getUID()
				);
				blockingAssignmentEditor( type, current, assignmentAccepter );
			}
			else if( type == 2 )
			{
				// The ID Blocking takes the edited play's UID and the selected index, and starts
				// with no double team in either field.
				current = new Blocking(
						blockingType.getSelected(), 
						editor.getPlay().getUID(), 
						playerIndex.getSelectedIndex(), direction.getSelected(),
						DBL_Type_Team_Code.NO_DOUBLE_TEAM, DBL_Team_Proximity_Code.NO_DOUBLE_TEAM,
						Global.manager.getScenarioManager().getWorkPlay().getUID()
				);
				blockingAssignmentEditor( type, current, assignmentAccepter );
			}

			// The recursive build above has already wired the controls to current before it is
			// handed to the acceptor.
			assignmentAccepter.accept(current);
			toolBox.update( CoachBucket.currentActPlayer, true );
			
            //select the newly added assignment
			toolBox.getAssignmentList().setSelected( toolBox.getAssignmentList().size() - 1, true );

			// The final rebuild runs with a non-null Blocking, so it performs the drawer, filter
			// and descriptive setup below. The return keeps this outer call from repeating that
			// setup with a null Blocking.
			blockingAssignmentEditor( type, current, assignmentAccepter );	
			return;
		}

		// Only one specific drawer is registered at a time; the previous one is removed before a
		// new one is made.
		if( nonNull( shapeDrawer ) )
            MentalRep.removeShapeDrawer( shapeDrawer );

		AssignmentToolBox.updateGlobalPlayerSelection( editor );

		// The drawer is built from the Blocking, the current active player and the acceptor's
		// origin, and the same Blocking is passed to setNoDrawAssignment.
		shapeDrawer = AssignmentDrawer.setupSpecificDrawer( blocking, CoachBucket.currentActPlayer, assignmentAccepter.getOrigin() );
		AssingmentDrawerFilter.setNoDrawAssignment( blocking );

		toolBox.getAssignmentToolsBase().setVisible( true );
		
        editor.setDescriptive( blocking );
	}
	//**************************************************************************
	public static void setBlockingTypeSelectBox( PlayEditor2 editor, SelectBox<Block_Type_Code> box ){
		switch( editor.getPlay().getPlayType() ){
			case PlayAction:
				box.setSelected(Blocking.Block_Type_Code.Play_Action);
				break;
			case Pass:
				box.setSelected(Blocking.Block_Type_Code.Pass);
				break;
			case Run:
				box.setSelected(Blocking.Block_Type_Code.Run);
				break;
			default:
				box.setSelected(Blocking.Block_Type_Code.Pass);//if unknown just default to pass block
				break;
		}
	}
	//**************************************************************************
	private void updateIDSysDiagram( Blocking blocking )
	{
		if( isNull( blocking ) )
		{
			return;
		}

		IDSystem idSystem = blocking.getIDSystem();

		if( nonNull( idDiagrammer ) )
		{
			if( nonNull( idSystem ) )
				idDiagrammer.setSystem( idSystem );
		}
		else if( nonNull( idSystem ) )
		{
			idDiagrammer = new IDSystemDiagrammer( idSystem );
			idDiagrammer.updateDiagram();
		}
	}
	//**************************************************************************
	private void doubleTeamTypeBoxAction(Blocking blocking){
		if(nonNull(blocking)){
			blocking.setDoubleTeamType(dblTeamType.getSelected());
			//if the user intends there to be no double team then the proximity should be none as well
			if(dblTeamType.getSelected().equals(DBL_Type_Team_Code.NO_DOUBLE_TEAM)){
				// This setSelected fires the proximity listener, which runs
				// doubleTeamProxBoxAction and stores NO_DOUBLE_TEAM proximity. The direction it
				// would force is already NO_DOUBLE_TEAM.
				dblTeamProx.setSelected(DBL_Team_Proximity_Code.NO_DOUBLE_TEAM);

				// The flag brackets setChecked so the check box listener's call to
				// doubleTeamBoxAction returns at once instead of resetting both boxes.
				notifyDblCheckBox = false;
				doubleTeamBox.setChecked(false);
				notifyDblCheckBox = true;
			}
			//if the user wants a double team and the proximity is no_double_team change the value to the next closest code
			else if(dblTeamProx.getSelected().equals(DBL_Team_Proximity_Code.NO_DOUBLE_TEAM)){
				dblTeamProx.setSelected(DBL_Team_Proximity_Code.COVERED);
			}
			
			if(!dblTeamType.getSelected().equals(DBL_Type_Team_Code.NO_DOUBLE_TEAM)){
				notifyDblCheckBox = false;
				doubleTeamBox.setChecked(true);
				notifyDblCheckBox = true;
			}
			ion.setLockedResourceChanged();
		}
	}
	//**************************************************************************
	private void doubleTeamProxBoxAction(Blocking blocking){
		if(nonNull(blocking)){
			blocking.setDoubleTeamProx(dblTeamProx.getSelected());
			//if the user intends there to be no double team then the direction should be none as well
			if(dblTeamProx.getSelected().equals(DBL_Team_Proximity_Code.NO_DOUBLE_TEAM)){
				dblTeamType.setSelected(DBL_Type_Team_Code.NO_DOUBLE_TEAM);
				
				notifyDblCheckBox = false;
				doubleTeamBox.setChecked(false);
				notifyDblCheckBox = true;
			}
			//if the user wants a double team and the direction is has no double team change the direction to both sides
			else if(dblTeamType.getSelected().equals(DBL_Type_Team_Code.NO_DOUBLE_TEAM)){
				dblTeamType.setSelected(DBL_Type_Team_Code.Both_Sides);
			}
			
			if(!dblTeamProx.getSelected().equals(DBL_Team_Proximity_Code.NO_DOUBLE_TEAM)){
				notifyDblCheckBox = false;
				doubleTeamBox.setChecked(true);
				notifyDblCheckBox = true;
			}
			
			ion.setLockedResourceChanged();
		}
	}
	//**************************************************************************
	private void doubleTeamBoxAction(Blocking blocking){
		if(notifyDblCheckBox){
			if(nonNull(blocking)){
				if(doubleTeamBox.isChecked()){
					dblTeamType.setSelected(DBL_Type_Team_Code.Both_Sides);
					dblTeamProx.setSelected(DBL_Team_Proximity_Code.NEXT_COVERED);
				}
				else{
					dblTeamType.setSelected(DBL_Type_Team_Code.NO_DOUBLE_TEAM);
					dblTeamProx.setSelected(DBL_Team_Proximity_Code.NO_DOUBLE_TEAM);
				}
			}
			// Runs whenever the flag allows it, even without a Blocking.
			ion.setLockedResourceChanged();
		}
	}
	//**************************************************************************
	public void setLookForDoubleTeam( boolean state )
	{
		if( nonNull( doubleTeamBox ) )
			doubleTeamBox.setChecked( state );
	}
	//**************************************************************************
	@Override
	public void reset()
	{
		if( nonNull( updateListener ) ) MentalRep.removeUpdateListener( updateListener );
		if( nonNull( shapeDrawer ) ) MentalRep.removeShapeDrawer( shapeDrawer );
		if( nonNull( playerIndexDiagrammer ) ) playerIndexDiagrammer.reset();
		if( nonNull( idDiagrammer ) ){
			idDiagrammer.resetAll();
			idDiagrammer.setDraw( false );
		}
		if( nonNull( blockingInterpeter ) ) blockingInterpeter.terminate();
		if( nonNull( tutorial ) ) tutorial.terminate();
		
		editor.getHelper().resetColors();
		AssignmentDrawer.revertFilters();
		toolBox.setErrorMessage( "" );
	}
	//**************************************************************************
}
