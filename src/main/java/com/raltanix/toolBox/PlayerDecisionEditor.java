/*
 * Builds the toolbox panel for a read decision: the user describes a read player by direction,
 * position and order, picks a landmark, and attaches one child assignment for when the read player
 * moves toward the landmark and one for when it does not. The constructor either creates a new
 * Decision and passes it to the acceptor, or loads an existing one and restores the widgets from
 * it. Change listeners on the template creator and the landmark box write the choices into the
 * shared Condition and recolor the field players. A ShapeDrawer registered with MentalRep draws an
 * arrow when the landmark is a direction, and reset undoes the coloring, the drawer registration
 * and the tutorial.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Condition;
import com.raltanix.assignment.Decision;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.DynamicFIDLocation;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.FieldMaximal;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Locator;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.AssignmentShapeRenderer;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.PathDrawer;
import com.raltanix.graphics.ShapeDrawer;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.FunctionStructure;
import com.raltanix.utils.Utils;

public class PlayerDecisionEditor extends ToolBoxEditor 
{
	/**
	 * Display labels for the two bound entries in the landmark box; drawDirectionalArrow compares
	 * the selected item's toString against these same constants to pick a horizontal arrow.
	 */
	private static final String BACKSIDE = "Backside";
	private static final String PLAYSIDE = "Playside";	
	/*****************************************************************************************************
	 *  Fields
	 ****************************************************************************************************/	
	private static PlayerPoint tmp;
	/**
	 * Static, so every construction replaces the sequencer of any earlier instance; reset
	 * terminates whichever one was built last.
	 */
	private static TutorialSequencer tutorial;
	
	private UpdateListener listener;
	/**
	 * Looked up from the template player's position in setPlayerColors; drawDirectionalArrow and
	 * setText dereference it, so they depend on setPlayerColors having run, which the constructor
	 * does near its end.
	 */
	private ActivePlayer readPlayer;
	/**
	 * Set by setTarget: false when the landmark is a Loc, true for any other locator.
	 */
	private boolean drawDirectionalArrow = false;
	
	public final String MASTER_DESCRIPTION ="The Player Read Decision Assignment Editor allows you to make an assignment where the"
			+ " player will decide weather to perform one of two tasks based on an opposing player's (Read Player) movements towards"
			+ " a landmark. The player has two possible assignments. The first assignment is performed if the \"Read\" player"
			+ " is moving towards a landmark. The Second assignment is performed if the \"Read\" player"
			+ " does not move towards the landmark.\n"
			+"\nInstructions:"
			+"\n1) Specify the direction that the \"Read\" player will be in."
			+"\n2) Select the positional type of the \"Read\" player."
			+"\n3) Choose the order of the \"Read\" player, the first being the player that is closest to the Ball."
			+"\n4) Select the landmark. This is a Player or Direction that the \"Read\" player will be tested to see if they are moving toward."
			+"\n5) Create an assignment that will be performed if the \"Read\" player moves towards the landmark." 
			+"\n6) Create an assignment that will be performed if the \"Read\" player does not move towards the landmark.";
	
	
	private PlayEditor2 editor;
	/**
	 * May be null on entry; the constructor then builds one, and the child-button callbacks read
	 * this field when they run rather than a captured copy.
	 */
	private Decision<?, ?> decision;

	
	private AssignmentToolBox toolBox;
	private Table base;
	private Label algPlyLbl;
	private Label ifOpenLbl;
	private Label ifNotOpenLbl;
	private AssignmentAcceptor assignmentSetter;
	private TemplatePlayerCreator tempPlayerCreator;
	/**
	 * Filled by setAlignmentSelectBox with the working side's players, a playside and a backside
	 * bound, and two FieldMaximal entries.
	 */
	private SelectBox<Locator> algPlyBox;
	private Color readPlayerColor;
	private Color targetPlayerColor;
	/**
	 * The same object the decision holds, so the listeners' edits change the decision directly.
	 */
	private Condition condition;
	private ChildAssignmentButton ifNotOpenBtn;
	private ChildAssignmentButton ifOpenBtn;

	private ShapeDrawer shapeDrawer;
	/*****************************************************************************************************
	 *  Methods
	 ****************************************************************************************************/	
	public PlayerDecisionEditor(PlayEditor2 editor, AssignmentToolBox toolBox, Decision<?, ?> decision, Table base, AssignmentAcceptor assignmentSetter)
	{
		super(base, editor, SubModeType.Player_Decision_Editor);

		// Shows the instruction text and applies drawing filters through AssignmentDrawer, using
		// the parent assignment's null check as the second argument.
		toolBox.setInfoText(MASTER_DESCRIPTION);
		AssignmentDrawer.setFilters(true, Utils.nonNull(assignmentSetter.getParentAssignment()));
		
		this.editor = editor;
		this.decision = decision;
		this.toolBox = toolBox;
		this.base = base;
		// Clears the shared table so earlier editor content does not stay above this layout.
		this.base.clear();
		
		algPlyLbl = ActorCreator.Label("Select a player or location on the field to be the target:", Font.Regular_Bold);
		algPlyLbl.setWrap(true);
		
		ifOpenLbl = ActorCreator.Label("If the read player is moving towards the target do:", Font.Regular_Bold);
		ifOpenLbl.setWrap(true);
		
		ifNotOpenLbl = ActorCreator.Label("If the read player is NOT moving towards the target do:", Font.Regular_Bold);
		ifNotOpenLbl.setWrap(true);
		
		this.assignmentSetter = assignmentSetter;
		
		// The overrides keep the read player's color and text out of the creator's own resets, so
		// the READ highlight set by setText survives them.
		tempPlayerCreator = new TemplatePlayerCreator ("Direction of the read player:", "Position of the read player:","Order of the read player", editor.getWorkingSide(), editor.getOppsitSide(), null)
		{
			@Override public boolean excludeFromColorReset(ActivePlayer player)
			{
				return Utils.equals(readPlayer, player);
			}			
			@Override public boolean excludeFromTextReset(ActivePlayer player)
			{
				return Utils.equals(readPlayer, player);
			}
		};
		
		algPlyBox = ActorCreator.SelectBox
		(
				Font.Regular,
				"Set the landmark type. If \"Field Location\" is selected click anywhere on the field to "
				+ "set the location of the landmark.",
				"algPlySel_SB"
		);
		
		// Scratch point reused on every arrow draw; being static, it is replaced by each new
		// editor.
		tmp   = new PlayerPoint();
		
		// Must run before any landmark is read or selected, because getSelectedTarget and
		// setSelected both work on these items.
		setAlignmentSelectBox();		
		
		this.editor.setFeildListened(false);
		
		// The read player gets the other side's highlight color and the target gets the working
		// side's, e.g. on offense the read player uses the defensive highlight.
		if(editor.getWorkingSide().isOffense()) 
		{
			readPlayerColor   =  Settings.DEFAULT_HIGHLIGHTED_DEF_PLAYER_COLOR;
			targetPlayerColor =  Settings.DEFAULT_HIGHLIGHTED_OFF_PLAYER_COLOR;
		}
		else 
		{
			readPlayerColor   =  Settings.DEFAULT_HIGHLIGHTED_OFF_PLAYER_COLOR;
			targetPlayerColor =  Settings.DEFAULT_HIGHLIGHTED_DEF_PLAYER_COLOR;	
		}
		
		//----------------------------------------------------------
		//Setup decision
		//----------------------------------------------------------
		if(Utils.isNull(this.decision))
		{
			// For a new decision the target is whatever the box currently selects, stored as a
			// position when it is a player.
			Locator selectedTarget = getSelectedTarget();
			this.condition = new Condition(tempPlayerCreator.getPlayer(), selectedTarget);
			this.decision = new Decision<>(this.condition, null, null, Global.manager.getScenarioManager().getWorkPlay().getUID());
			// Registers the decision with the parent before the child buttons are built, so their
			// acceptors point at a decision already in the tree.
			this.assignmentSetter.accept(this.decision); //add the decision to the tree check current node
			condition.setTemplatePlayer(tempPlayerCreator.getPlayer());
		}
		else 
		{
			// For an existing decision, the box and template creator are restored from the stored
			// condition instead of writing new values.
			this.condition = this.decision.getCondition(); //reuse the existing decision's condition
			algPlyBox.setSelected(condition.getTarget());
			tempPlayerCreator.assertPlayer(condition.getTemplatePlayer());
		}

		//------------------------------------------------
		//Create the child assignment buttons.
		//------------------------------------------------
		ifNotOpenBtn = new ChildAssignmentButton
		(
				editor.getWorkingSide(),
				"Assignment",
				"Return to Player Read Decision Editor",
				toolBox, 
				new AssignmentAcceptor(this.decision, assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
					// False-branch setter: an assignment made from this button becomes the
					// decision's false assignment.
					@Override public void accept(Assignment t) {
						PlayerDecisionEditor.this.decision.setFalseAssignment(t);
					}			
				}, ToolBoxEditor.getSupplier(assignmentSetter))
				,
				//Unique function to fetch assignment.
				new FunctionStructure() {

					// Fetches the false-branch assignment for the button, returning null when
					// there is no decision; the cast to T is unchecked.
					@Override public <T> T get(Class<T> type) {		
						if(Utils.isNull(PlayerDecisionEditor.this.decision)) return null;
						return (T) PlayerDecisionEditor.this.decision.getAssignment(false);
					}
				},
				//Unique function to open editor.
				new FunctionStructure() {
					@Override public void process(Object... args) 
					{
						// Reopens this decision's editor; its acceptor uses the outer parent
						// assignment as parent and still routes results to the false branch.
						toolBox.openDecisionEditor
						(
								PlayerDecisionEditor.this.decision.getCondition().getConditionType(), PlayerDecisionEditor.this.decision, 
								new AssignmentAcceptor(assignmentSetter.getParentAssignment(), assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
									@Override public void accept(Assignment t) {
										PlayerDecisionEditor.this.decision.setFalseAssignment(t);
									}			
								}, ToolBoxEditor.getSupplier(assignmentSetter))
						);
					}
				},
				this.decision
		);		
		// Tooltip text is fixed; only the button label changes when a branch is set.
		ifNotOpenBtn.addListener(ActorCreator.TextTooltip("Adds an assignment that will be performed if "
				+ "\"Read\" player is not moving towards the landmark.", Font.Regular));
		
		ifOpenBtn = new ChildAssignmentButton
		(
				editor.getWorkingSide(),
				"Assignment",
				"Return to Player Read Decision Editor",
				toolBox, 
				new AssignmentAcceptor(this.decision, assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
					@Override public void accept(Assignment t) {
						// True-branch setter, mirroring the false button, writing to
						// setTrueAssignment.
						PlayerDecisionEditor.this.decision.setTrueAssignment(t);
					}			
				}, ToolBoxEditor.getSupplier(assignmentSetter))
				,
				//Unique function to fetch assignment.
				new FunctionStructure() {

					// Fetches the true-branch assignment, with the same null guard and unchecked
					// cast as the false button.
					@Override public <T> T get(Class<T> type) {		
						if(Utils.isNull(PlayerDecisionEditor.this.decision)) return null;
						return (T) PlayerDecisionEditor.this.decision.getAssignment(true);
					}
				},
				//Unique function to open editor.
				new FunctionStructure() {
					@Override public void process(Object... args) 
					{
						// Same reopen path as the false button, but results go to the true branch.
						toolBox.openDecisionEditor
						(
								PlayerDecisionEditor.this.decision.getCondition().getConditionType(), PlayerDecisionEditor.this.decision, 
								new AssignmentAcceptor(assignmentSetter.getParentAssignment(), assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
									@Override public void accept(Assignment t) {
										PlayerDecisionEditor.this.decision.setTrueAssignment(t);
									}			
								}, ToolBoxEditor.getSupplier(assignmentSetter))
						);
					}
				},
				this.decision
		);	
		ifOpenBtn.addListener(ActorCreator.TextTooltip("Adds an assignment that will be performed if "
				+ "\"Read\" player is moving towards the landmark.", Font.Regular));		
		
		//------------------------------------------------------------
		//Set up the UI if the decision is already set.
		//------------------------------------------------------------
		Decision<?, ?> d = this.decision;
		// Shows each existing branch's simple name on its button; a branch with no assignment
		// keeps the default "Assignment" label.
		if(d != null)
		{
			Assignment assignment = d.getAssignment(true);
			if(assignment != null) this.ifOpenBtn.setText(assignment.getSimpleName());
			
			Assignment falseAssignment = d.getAssignment(false);
			if(falseAssignment != null) this.ifNotOpenBtn.setText(falseAssignment.getSimpleName());
			
			// setSelectedTarget maps a stored position back to the player standing there, because
			// the box holds players while the condition holds positions.
			this.condition = d.getCondition();
			tempPlayerCreator.assertPlayer(condition.getTemplatePlayer());
			setSelectedTarget(this.condition.getTarget());
		}
		
		// The template player is written to the condition before setPlayerColors, which reads it
		// again to find readPlayer.
		tempPlayerCreator.addListener(new ChangeListener()
		{
			@Override public void changed(ChangeEvent event, Actor actor)
			{
				condition.setTemplatePlayer(tempPlayerCreator.getPlayer());
				setPlayerColors();
				Global.ion.setLockedResourceChanged();
			}
		});
		
		// Does not write the condition itself; setPlayerColors reaches setTarget, which stores the
		// new landmark.
		algPlyBox.addListener(new ChangeListener()
		{
			@Override public void changed(ChangeEvent event, Actor actor)
			{
				setPlayerColors();
				Global.ion.setLockedResourceChanged();
			}
		});
		
		// Draws the directional arrow each render; it stays registered until reset removes it.
		shapeDrawer = new ShapeDrawer() {			
			@Override public void draw(AssignmentShapeRenderer renderer) 
			{
				PlayerDecisionEditor.this.drawDirectionalArrow(renderer);
			}
		};
		
		MentalRep.addShapeDrawer(shapeDrawer);

		//-----------------------------------------------------------
		//Layout editor UI.
		//-----------------------------------------------------------
		Table table = new Table();

		// Layout rows: read-player selectors, the landmark label and box, then each branch label
		// above its button.
		this.base.add(tempPlayerCreator).expand().fill().row();
		table.add(algPlyLbl).expand().fill().left().row();
		table.add(algPlyBox).expand().fill().row();

		this.base.add(table).expand().fill().left().row();
		this.base.add(ifOpenLbl).expand().fill().left().row();
		this.base.add(this.ifOpenBtn).expand().fill().row();
		this.base.add(ifNotOpenLbl).expand().fill().left().row();
		this.base.add(this.ifNotOpenBtn).expand().fill().row();

		// Tutorial steps follow the numbered instructions in MASTER_DESCRIPTION, each highlighting
		// the widget that step refers to.
		tutorial = new TutorialSequencer(this.toolBox);
		tutorial.add("Specify the direction that the \"Read\" player will be in.", 
				Alert.TableAlert(tempPlayerCreator.getDirectionTbl(), -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
				.add("Select the positional type of the \"Read\" player.", 
				Alert.TableAlert(tempPlayerCreator.getKeyTbl(), -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
				.add("Choose the order of the \"Read\" player, the first being the player that is closest to the Ball.", 
				Alert.TableAlert(tempPlayerCreator.getIndexTbl(), -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
				.add("Select the landmark. This is a Player or Direction that the \"Read\" player will be tested to see if they are moving toward.", 
				Alert.TableAlert(table, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
				.add("Create an assignment that will be performed if the \"Read\" player moves towards the landmark.", 
				Alert.ButtonAlert(ifOpenBtn, -1), Align.left)
				.add("Create an assignment that will be performed if the \"Read\" player does not move towards the landmark.", 
				Alert.ButtonAlert(ifNotOpenBtn, -1), Align.left);


		//turns on all players on the field so that they can be selected
		editor.getHelper().setDisableAllTemplatePlayers(false);
		// Both template and working players are enabled so either can be selected on the field.
		editor.getHelper().setDisableAllWorkingPlayers(false);
		// Runs the first color, target and label pass, which also sets readPlayer before any arrow
		// is drawn.
		setPlayerColors();

		this.editor.setDescriptive(this.decision);//renders the selected decision in the View Editor
	}
	
	/**
	 * Builds the landmark list in a fixed order: working-side players, then side bounds, then the
	 * two FieldMaximal entries.
	 */
	private void setAlignmentSelectBox() 
	{
		ArrayList2<Locator> l = new ArrayList2<Locator>();
		for(Player p : Global.manager.postSnapMng.getPlayers(editor.getWorkingSide(), new ArrayList2<Player>()))
		{
			l.add(p);
		}
		
		// The bound direction IDs depend on the side; both use FID.Bound and the shared labels.
		if(editor.getWorkingSide().isOffense())
		{
			l.add(new DynamicFIDLocation(DirID.O_PS, FID.Bound, PLAYSIDE));
			l.add(new DynamicFIDLocation(DirID.O_BS, FID.Bound, BACKSIDE));
		}
		else 
		{
			l.add(new DynamicFIDLocation(DirID.D_PS, FID.Bound, PLAYSIDE));
			l.add(new DynamicFIDLocation(DirID.D_BS, FID.Bound, BACKSIDE));				
		}
		
		l.add(new FieldMaximal(true));
		l.add(new FieldMaximal(false));
		
		// Replacing the items this way discards any earlier selection, so callers select
		// afterwards.
		algPlyBox.setItems(Utils.listToArray(Locator.class, l));
	}
	
	/**
	 * For bound landmarks the arrow runs 7 units sideways from the read player, with the sign from
	 * getHorizontalCoef; for FieldMaximal it runs 7 units along the other axis, with the sign from
	 * getVerticalCoef. Any other locator leaves tmp at its last value.
	 */
	public void drawDirectionalArrow(ShapeRenderer r)
	{
		if(drawDirectionalArrow)
		{
			Locator lo = algPlyBox.getSelected();
			PlayerPoint p1 = readPlayer.getLocation(new PlayerPoint());
			PlayerPoint p2 = lo.getLocation(new PlayerPoint()); 
			
			// The non-short-circuit | evaluates both comparisons; the result is the same as with
			// ||.
			if(lo.toString().equals(PLAYSIDE)|lo.toString().equals(BACKSIDE)) 
			{
				tmp.set(p1.getXByXToPlayerFoot(7 * getHorizontalCoef(p2), 0, new PlayerPoint()));
			}
			else if(lo instanceof FieldMaximal) 
			{				
				tmp.set(p1.getXByXToPlayerFoot(0, 7 * getVerticalCoef(p2), new PlayerPoint()));
			}
			
			Helper.drawLine(r, p1, tmp, .11f, readPlayerColor);
			Helper.drawArrow(p1, tmp, r, readPlayerColor);
			
		}
	}
	
	/**
	 * Compares squared distances from the landmark to the bound at 1 and at -1, returning 1 when
	 * the landmark is farther from the bound at 1, so a landmark nearer that bound yields -1.
	 * Equal distances also give -1.
	 */
	private int getHorizontalCoef(PlayerPoint targetPlayer)
	{
		if(targetPlayer.dst2(Location.convertFIDtoLoc(FID.Bound, 1).getLocation(new PlayerPoint())) > 
		   targetPlayer.dst2(Location.convertFIDtoLoc(FID.Bound, -1).getLocation(new PlayerPoint())))
			return 1;
		
		return -1;
	}
	
	/**
	 * Compares squared distances to the field middles at 1 and 99: a landmark nearer 99 yields 1,
	 * otherwise -1, ties included.
	 */
	private int getVerticalCoef(PlayerPoint targetPlayer)
	{
		PlayerPoint playerPoint   = Global.field.getMiddle(1, new PlayerPoint());
		PlayerPoint playerPoint99 = Global.field.getMiddle(99, new PlayerPoint());		

		if(targetPlayer.dst2(playerPoint99.x, playerPoint99.y) < 
		   targetPlayer.dst2(playerPoint.x, playerPoint.y))
		{
			return 1;
		}
		return -1;
	}
	
	/**
	 * Rebuilds the highlighting from scratch: finds the read player, resets colors and selection,
	 * clears all center texts, then applies the target and READ marks so they are not wiped by the
	 * resets.
	 */
	private void setPlayerColors()
	{
		readPlayer = Global.manager.postSnapMng.getPlayer(tempPlayerCreator.getPlayer().getPosition());
		editor.getHelper().resetColors();
		// Reselects the coach's current player after the reset clears its color.
		editor.setSelected(CoachBucket.currentActPlayer);		
		
		Global.manager.postSnapMng.getAllPlayers().forEach(new Consumer2<ActivePlayer>()
		{
			@Override public void accept(ActivePlayer ap)
			{
				ap.getUiObject().setCenterText("");
			}			
		});
		
		setTarget();
		setText();
	}
		
	/**
	 * Stores the landmark in the condition and rewrites both branch labels, naming the target
	 * player for a Loc or the direction text otherwise.
	 */
	private void setTarget() 
	{
		Locator lo = getSelectedTarget();
		this.condition.setTarget(lo);
		
		//executes when a player is selected
		if(lo instanceof Loc)
		{
			drawDirectionalArrow = false;
			
			Loc loc = (Loc) lo;
			setTempPlayerColor(loc);	
			// Assumes a player stands at the Loc; getHumanName is called on the result without a
			// check.
			ActivePlayer player = Global.manager.postSnapMng.getPlayer(loc);
			ifOpenLbl.setText("If the read player is moving towards the " + player.getHumanName() + " do:");
			ifNotOpenLbl.setText("If the read player is NOT moving towards the "+ player.getHumanName() + " do:");
		}
		else // executes when a direction is selected
		{
			ifOpenLbl.setText("If the read player is moving " + Des.capFirst(lo.toString(), false) + " do:");
			ifNotOpenLbl.setText("If the read player is NOT moving " + Des.capFirst(lo.toString(), false) + " do:");
			drawDirectionalArrow = true;
		}
	}
	
	/**
	 * Converts a selected player into its position, so the condition stores a position rather than
	 * a player object.
	 */
	private Locator getSelectedTarget()
	{
		Locator lo = algPlyBox.getSelected();
		
		//a player was selected, so the target is the player's position
		if(lo instanceof Player)
		{
			return ((Player) lo).getPosition();
		}

		return lo;
	}
	
	/**
	 * Inverse of getSelectedTarget: a Loc becomes the player standing there, any other locator is
	 * selected as is.
	 */
	private void setSelectedTarget(Locator lo)
	{
		//the target is a position, so select the player standing there
		if(lo instanceof Loc)
		{
			ActivePlayer player = Global.manager.postSnapMng.getPlayer((Loc) lo);			
			algPlyBox.setSelected(player);
		}
		else // set via a direction
		{
			algPlyBox.setSelected(lo);			
		}
	}
	
	/**
	 * Marks the read player with "READ", clears its side texts and applies the read color.
	 */
	private void setText()
	{
		readPlayer.getUiObject().getCenterTextLabel().setText("  READ");
		readPlayer.getUiObject().setRightText("");
		readPlayer.getUiObject().setLeftText("");
		readPlayer.getUiObject().setColor(readPlayerColor);
	}
	
	/**
	 * Highlights the landmark player with the target color and black "TARGET" text.
	 */
	private void setTempPlayerColor(Loc loc)
	{
		ActivePlayer ap = Global.manager.postSnapMng.getPlayer(loc);
		ap.getUiObject().setColor(targetPlayerColor);
		ap.getUiObject().getCenterTextLabel().setText("TARGET ");
		ap.getUiObject().setMainTextColor(Color.BLACK);			
	}
	
	@Override
	public void reset()
	{
		// Undoes in reverse what the constructor set up: the diagrammer, the shape drawer, the
		// drawing filters, colors, enabled players, center texts, and finally the tutorial.
		tempPlayerCreator.resetDiagrammer();
		
		MentalRep.removeShapeDrawer(shapeDrawer);
		AssignmentDrawer.revertFilters();
		editor.getHelper().resetColors();
		editor.getHelper().setDisableAllTemplatePlayers(false);
		editor.getHelper().setDisableAllWorkingPlayers(false);
		Global.manager.postSnapMng.getAllPlayers().forEach(new Consumer2<ActivePlayer>()
		{
			@Override public void accept(ActivePlayer ap) 
			{
				ap.getUiObject().setCenterText("");
			}	
		});
		
		tutorial.terminate();
	}
	
	/**
	 * Disposes the path drawer, detaches this editor's listener, turns it off and clears it.
	 */
	private void resetDrawer(PathDrawer pd)
	{
		pd.dispose();
		pd.removeUpdateListener(listener);
		pd.setOn(false);
		pd.clear();		
	}
}
