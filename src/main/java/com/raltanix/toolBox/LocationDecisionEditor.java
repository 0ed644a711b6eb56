/*
 * Builds the tool box panel for a location decision, a Decision whose Condition picks one of two
 * child assignments depending on whether a chosen field location is open. The constructor clears
 * the given table and fills a direction box and a location box. It creates a new Decision and
 * hands it to the AssignmentAcceptor when none was passed in, then wires two
 * ChildAssignmentButtons to the decision's true and false branches. It copies the decision's
 * values into the widgets and sets up a four step tutorial. The select box listeners write
 * straight into the decision's Condition, and reset undoes the drawing filters and ends the
 * tutorial.
 */
package com.raltanix.toolBox;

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
import com.raltanix.bearing.FID;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.FunctionStructure;
import com.raltanix.utils.Utils;

/**
 * All listeners and buttons built in the constructor mutate the single decision held here, which
 * is non-null once the constructor's creation step has run.
 */
public class LocationDecisionEditor extends ToolBoxEditor {
	/**
	 * Set as the tool box info text as soon as the editor is built; its numbered steps match the
	 * four tutorial steps added at the end of the constructor.
	 */
	public final static String MASTER_DESCRIPTION = ""
			+ "The Location Decision Assignment Editor allows you to make an assignment"
			+ " where the player will decide weather to perform a task if a location is open or not."
			+ " The player has two possible assignments. The first assignment is performed if"
			+ " the location is relatively not covered by opposing players. The Second assignment"
			+ " is performed if the location is covered. This type of decision is well suited"
			+ " for run paths where you want the ball carrier to jump cut to a different gap"
			+ " if the initial gap is closed.\n\n"
			+ "Instructions:\n"
			+ "1) Specify the direction of the location in question."
			+ "\n2) Specify the field location to be judged."
			+ "\n3) Create an assignment that will be performed if the location is open."
			+ "\n4) Create an assignment that will be performed if the location is not open.";

	//*** descriptive variables ***
	private PlayEditor2 editor;
	/**
	 * May arrive null; the constructor then replaces it with a new Decision, and the anonymous
	 * callbacks read this field rather than a copy, so they see that replacement.
	 */
	private Decision<?, ?> decision;
	private AssignmentToolBox toolBox;
	private Table base;
	private Label directionLbl, locationLbl, ifOpenLbl, ifNotOpenLbl;
	private AssignmentAcceptor assignmentSetter;
	private SelectBox<DirID> directionBox;
	private SelectBox<FID> locationBox;
	/**
	 * Holds the condition built for a new decision at first, but is reassigned to
	 * decision.getCondition() before the boxes are set, so box edits go to the condition the
	 * decision holds.
	 */
	private Condition condition;
	private ChildAssignmentButton ifNotOpenBtn, ifOpenBtn;
	private TutorialSequencer tutorial;

	public LocationDecisionEditor(PlayEditor2 pe, AssignmentToolBox tb, Decision<?, ?> dec, Table base,
			AssignmentAcceptor assignmentSetter) {
		super(base, pe, SubModeType.Location_Decision_Editor);
		tb.setInfoText(MASTER_DESCRIPTION);
		// Switches the assignment drawing filters for this editor; the second flag is true when
		// there is a parent assignment. reset calls revertFilters, so the two calls must stay
		// paired.
		AssignmentDrawer.setFilters(true, Utils.nonNull(assignmentSetter.getParentAssignment()));
		editor = pe;
		decision = dec;
		this.toolBox = tb;
		this.base = base;
		// Empties the shared table so the rows added below are the only content.
		this.base.clear();

		//create labels
		directionLbl = ActorCreator.Label("Direction:", ActorCreator.Font.Regular_Bold);
		locationLbl = ActorCreator.Label("Field Location:", ActorCreator.Font.Regular_Bold);
		ifOpenLbl = ActorCreator.Label("If the location is open do:", ActorCreator.Font.Regular_Bold);
		ifNotOpenLbl = ActorCreator.Label("If the location is NOT open do:", ActorCreator.Font.Regular_Bold);

		//*****
		// Assignments:
		//*****
		this.assignmentSetter = assignmentSetter;

		//*****
		// create condition boxes
		//*****
		DirID[] ids = editor.getWorkingSide().isOffense() ? new DirID[] { DirID.O_BS, DirID.O_PS, DirID.Boundary,
				DirID.Field, DirID.Low_Tech, DirID.High_Tech, DirID.Formational_Strong, DirID.Formational_Weak,
				DirID.Pass_Strong, DirID.Pass_Weak, DirID.Left, DirID.Right }
				: new DirID[] { DirID.Boundary, DirID.Field, DirID.Formational_Strong, DirID.Formational_Weak,
						DirID.Left, DirID.Right, DirID.D_BS, DirID.D_PS, DirID.Pass_Strong, DirID.Pass_Weak };
		// The direction choices depend on the working side: offense gets twelve ids including
		// O_BS, O_PS and the tech directions, defense gets ten including D_BS and D_PS.
		directionBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "dirSel_SB");
		// setItems leaves the first id selected, so a brand new condition starts at O_BS on
		// offense or Boundary on defense.
		directionBox.setItems(ids);
		directionBox.addListener(ActorCreator.TextTooltip("Sets the direction of the location in question.",
				ActorCreator.Font.Regular));

		locationBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "locSel_SB");
		// Every field location except Ball can be judged.
		locationBox.setItems(FID.getAllExcept(FID.Ball));
		locationBox.addListener(ActorCreator.TextTooltip("Sets the Field location that will be judged.",
				ActorCreator.Font.Regular));

		//*****
		// check for existing assignment
		//*****
		if (Utils.isNull(decision)) {
			// No decision was given, so a fresh one is built from the boxes' current selections
			// and the work play's UID, with both branch assignments null, and pushed to the
			// acceptor right away so the parent holds it before either branch is filled.
			condition = new Condition(pe.getWorkingSide(), directionBox.getSelected(), locationBox.getSelected(),
					Global.manager.getScenarioManager().getWorkPlay().getUID());
			decision = new Decision<>(condition, null, null, Global.manager.getScenarioManager().getWorkPlay()
					.getUID());
			this.assignmentSetter.accept(decision);//set assignment here
		}

		//*****
		// child assignment buttons:
		//*****
		ifNotOpenBtn = new ChildAssignmentButton(pe.getWorkingSide(), "Assignment", "Return to Location Decision Editor",
				tb,
				new AssignmentAcceptor(decision, assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
					@Override
					public void accept(Assignment item) {
						// Whatever the child editor accepts through this button is stored as the
						// decision's false branch, the one under the "NOT open" label.
						decision.setFalseAssignment(item);
					}
				}, ToolBoxEditor.getSupplier(assignmentSetter)),
				new FunctionStructure() {
					@SuppressWarnings("unchecked")
					@Override
					public <T> T get(Class<T> valueType) {
						// Supplies the button with the current false branch, or null while there
						// is no decision.
						if (Utils.isNull(decision)) return null;
						return (T) decision.getAssignment(false);
					}
				},
				new FunctionStructure() {
					@Override
					public void process(Object... args) {
						// Reopens the decision editor for this decision's condition type on this
						// same decision, with an acceptor whose parent is the outer parent
						// assignment and whose consumer again writes the false branch.
						toolBox.openDecisionEditor(
								((Decision<?, ?>) decision).getCondition().getConditionType(),
								(Decision<?, ?>) decision,
								new AssignmentAcceptor(
										assignmentSetter.getParentAssignment(),
										assignmentSetter.getMenuOption(),
										new Consumer2<Assignment>() {
											@Override
											public void accept(Assignment item) {
												decision.setFalseAssignment(item);
											}
										},
										ToolBoxEditor.getSupplier(assignmentSetter)));
					}
				}, decision);
		ifNotOpenBtn.addListener(ActorCreator.TextTooltip(
				"Adds an assignment that will be performed if the location is not open.", ActorCreator.Font.Regular));

		// Mirrors the not-open button, except that every callback reads or writes the true branch.
		ifOpenBtn = new ChildAssignmentButton(pe.getWorkingSide(), "Assignment", "Return to Location Decision Editor", tb,
				new AssignmentAcceptor(decision, assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
					@Override
					public void accept(Assignment item) {
						decision.setTrueAssignment(item);
					}
				}, ToolBoxEditor.getSupplier(assignmentSetter)),
				new FunctionStructure() {
					@SuppressWarnings("unchecked")
					@Override
					public <T> T get(Class<T> valueType) {
						if (Utils.isNull(decision)) return null;
						return (T) decision.getAssignment(true);
					}
				},
				new FunctionStructure() {
					@Override
					public void process(Object... args) {
						toolBox.openDecisionEditor(
								((Decision<?, ?>) decision).getCondition().getConditionType(),
								(Decision<?, ?>) decision,
								new AssignmentAcceptor(
										assignmentSetter.getParentAssignment(),
										assignmentSetter.getMenuOption(),
										new Consumer2<Assignment>() {
											@Override
											public void accept(Assignment item) {
												decision.setTrueAssignment(item);
											}
										},
										ToolBoxEditor.getSupplier(assignmentSetter)));
					}
				}, decision);
		ifOpenBtn.addListener(ActorCreator.TextTooltip(
				"Adds an assignment that will be performed if the location is open.", ActorCreator.Font.Regular));

		//*****
		// create listeners for the box
		//*****
		directionBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				condition.setDirection(directionBox.getSelected());
				Global.ion.setLockedResourceChanged();
			}
		});

		locationBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				condition.setFeildLocation(locationBox.getSelected());
				Global.ion.setLockedResourceChanged();
			}
		});

		//*****
		// set the boxes and decision values from the existing assignment.
		//*****
		if ((decision) != null) {
			// The decision is non-null here; existing branch names become the button texts and the
			// condition's direction and location become the box selections.
			Assignment trueAssignment = decision.getAssignment(true);
			if (trueAssignment != null) ifOpenBtn.setText(trueAssignment.getSimpleName());
			Assignment falseAssignment = decision.getAssignment(false);
			if (falseAssignment != null) ifNotOpenBtn.setText(falseAssignment.getSimpleName());
			// The condition is taken from the decision before setSelected, so if the change
			// listeners fire they write the same values back into the decision's own condition.
			condition = decision.getCondition();
			directionBox.setSelected(condition.getDirection());
			locationBox.setSelected(condition.getFieldLocation());
		}

		//catch boxes in tables and add them to the base table
		Table table1 = new Table();
		// Each label and box pair sits in its own sub-table, and those sub-tables are what the
		// tutorial's first two steps highlight.
		Table table3 = new Table();
		table1.add(directionLbl).left().row();
		table1.add(directionBox).expand().fill().row();
		base.add(table1).expand().fill().row();
		table3.add(locationLbl).left().row();
		table3.add(locationBox).expand().fill().row();
		base.add(table3).expand().fill().row();

		base.add(ifOpenLbl).left().row();
		base.add(ifOpenBtn).expand().fill().row();
		base.add(ifNotOpenLbl).left().row();
		base.add(ifNotOpenBtn).expand().fill().row();

		// Runs after the null check, so setDescriptive always receives a decision.
		editor.setDescriptive(decision);
		// Steps follow the same order as the instructions in MASTER_DESCRIPTION: the two
		// sub-tables, then the open button, then the not-open button.
		tutorial = new TutorialSequencer(tb);
		tutorial.add(
				"Specify the direction of the location in question.",
				Alert.TableAlert(table1, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
				.add("Specify the field location to be judged.",
						Alert.TableAlert(table3, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
				.add("Create an assignment that will be performed if the location is open.",
						Alert.ButtonAlert(ifOpenBtn, -1), Align.left)
				.add("Create an assignment that will be performed if the location is not open.",
						Alert.ButtonAlert(ifNotOpenBtn, -1), Align.left);
	}

	@Override
	public void reset() {
		// Undoes the constructor's setFilters call and stops the tutorial; the null check covers
		// the tutorial being unset.
		AssignmentDrawer.revertFilters();
		if (Utils.nonNull(tutorial)) tutorial.terminate();
	}
}
