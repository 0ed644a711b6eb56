/*
 * Builds the tool box panel for a time-based decision. A select box sets the Condition's time test
 * in milliseconds, and two ChildAssignmentButtons edit the decision's false branch ("not passed")
 * and true branch ("passed"). When no decision is given, the constructor creates one and hands it
 * to assignmentSetter at once. Otherwise it restores the selected duration and the button labels
 * from the existing decision. Changing the select box writes straight into the decision's
 * condition and flags the locked resource as changed. reset reverts the drawer filters and ends
 * the tutorial sequence built at the end of the constructor.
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
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.mentalrep.O;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.play.PlayType;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.FunctionStructure;
import com.raltanix.utils.Utils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class TimeDecisionEditor extends ToolBoxEditor {
    /**
     * Shown as the tool box info text when the editor opens; the numbered steps match the order of
     * the tutorial steps added at the end of the constructor.
     */
    public final String MASTER_DESCRIPTION = "The Time Decision Assignment Editor is where you can make an assignment that tells the player to perform an assignment for a specified amount"
										+" of time, then after the time has passed they will perform another assignment." 
										+"\n\nInstructions:"
										+"\n1) Select how much time the player will spend doing his first assignment."
										+"\n2) Create an assignment that will be performed before the time has passed."
										+"\n3) Create an assignment that will be performed after the time has passed.";

    private PlayEditor2 editor;
	private Decision<?,?> decision;
	private AssignmentToolBox toolBox;
	private Table base;

    private Label ifPlayType1;
    private AssignmentAcceptor assignmentSetter;
    private SelectBox<SelectBoxItem<Long>> ifPlayType1Box;

    private Label ifOpenLbl;
    private Label ifNotOpenLbl;

    private Condition condition;

    private ChildAssignmentButton ifNotOpenBtn;
    private ChildAssignmentButton ifOpenBtn;
    

    private TutorialSequencer tutorial;

    public TimeDecisionEditor(
		PlayEditor2 editor,
		AssignmentToolBox toolBox,
		Decision<?, ?> decision, Table base,
        AssignmentAcceptor assignmentSetter)
	{
		super(base,editor,SubModeType.Time_Decision_Editor);

        toolBox.setInfoText(MASTER_DESCRIPTION);
		this.editor = editor;
		this.decision = decision;
		this.toolBox = toolBox;
		this.base = base;
		// The base table is cleared before anything is added, so only this editor's rows remain in
		// it.
		this.base.clear();

        ifPlayType1 = ActorCreator.Label("The amount of time: ", Font.Regular_Bold);
        
        this.assignmentSetter = assignmentSetter;

        ifPlayType1Box = ActorCreator.SelectBox(ActorCreator.Font.Regular, "ifPlayTypeSel_SB");
        // Each item's value is a millisecond count; the selected item's value is what the
        // Condition stores as its time test.
        ifPlayType1Box.setItems(
            new SelectBoxItem<Long>("Quarter Second",190L),
            new SelectBoxItem<Long>("Half Second",400L),
            new SelectBoxItem<Long>("1 Second",800L),
            new SelectBoxItem<Long>("2 Seconds",1600L),
            new SelectBoxItem<Long>("3 Seconds",2400L),
            new SelectBoxItem<Long>("4 Seconds",3200L)
        );
        ifPlayType1Box.addListener(ActorCreator.TextTooltip("Set the amount of time the player will spend doing the first assignment.", Font.Regular));

        ifOpenLbl = ActorCreator.Label("If the time has NOT passed:", Font.Regular_Bold);
        ifNotOpenLbl = ActorCreator.Label("If the time has passed:", Font.Regular_Bold);
        
        ifPlayType1.setWrap(true);
        ifOpenLbl.setWrap(true);
        ifNotOpenLbl.setWrap(true);

        if(Utils.isNull(this.decision)){
            // The currently selected item of the freshly filled box supplies the initial duration.
            condition = new Condition(TimeUnit.MILLISECONDS,ifPlayType1Box.getSelected().getItem());
            // Both branch assignments start as null and are filled in later through the two child
            // buttons.
            this.decision = new Decision(condition,null,null,Global.manager.getScenarioManager().getWorkPlay().getUID());
            // Publishing the new decision immediately means the parent holds it before either
            // branch is edited.
            this.assignmentSetter.accept(this.decision);
        }else{
            // Selects the box item whose value matches the stored time test, so the box reflects
            // the existing decision.
            SelectBoxItem.setSelected(ifPlayType1Box, this.decision.getCondition().getTimeTest());
        }
        
        // The true branch maps to "time passed", and this button is placed under the "If the
        // time has passed:" label.
        ifNotOpenBtn = new ChildAssignmentButton(editor.getWorkingSide(), "Assignment",
        "Return to Decision Time Editor", this.toolBox,
        new AssignmentAcceptor(this.decision, assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
            @Override
            public void accept(Assignment data) {
                // Whatever the child editor produces becomes the decision's true branch, which is
                // the "time has passed" path.
                TimeDecisionEditor.this.decision.setTrueAssignment(data);
            }
        }, ToolBoxEditor.getSupplier(assignmentSetter)), 
        new FunctionStructure() {
            @Override
            public <T> T get(Class<T> returnClass) {
                if (Utils.isNull(TimeDecisionEditor.this.decision)) {
                    return null;
                }
                // Lets the button read the current true branch, yielding null if there is no
                // decision.
                return (T) TimeDecisionEditor.this.decision.getAssignment(true);
            }}, 
        new FunctionStructure() {
            @Override
            public void process(Object... args) {
                // Reopens a decision editor of this condition type for the same decision; its
                // acceptor's parent is assignmentSetter's parent rather than this decision, yet
                // results still go into the true branch.
                TimeDecisionEditor.this.toolBox.openDecisionEditor(
                        TimeDecisionEditor.this.decision.getCondition().getConditionType(),
                        TimeDecisionEditor.this.decision,
                        new AssignmentAcceptor(TimeDecisionEditor.this.assignmentSetter.getParentAssignment(),
                        assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
                        @Override
                        public void accept(Assignment data) {
                            TimeDecisionEditor.this.decision.setTrueAssignment(data);
                        }
                    }, ToolBoxEditor.getSupplier(assignmentSetter)));
            }
        }, this.decision);
        ifNotOpenBtn.addListener(ActorCreator.TextTooltip("Adds an assignment that will be performed after the specified amount of time has passed.", Font.Regular));

        // The false branch maps to "time NOT passed", and this button sits under the "If the
        // time has NOT passed:" label.
        ifOpenBtn = new ChildAssignmentButton(editor.getWorkingSide(), "Assignment",
        "Return to Decision Time Editor", this.toolBox,
            new AssignmentAcceptor(this.decision, assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
                @Override
                public void accept(Assignment data) {
                    // Results from this button's child editor fill the false branch, the "time has
                    // NOT passed" path.
                    TimeDecisionEditor.this.decision.setFalseAssignment(data);
                }
            }, ToolBoxEditor.getSupplier(assignmentSetter)), 
            new FunctionStructure() {
                @Override
                public <T> T get(Class<T> returnClass) {
                    if (Utils.isNull(TimeDecisionEditor.this.decision)) {
                        return null;
                    }
                    // Lets this button read the current false branch, yielding null if there is no
                    // decision.
                    return (T) TimeDecisionEditor.this.decision.getAssignment(false);
                }
            }, 
            new FunctionStructure() {
                @Override
                public void process(Object... args) {
                    // Mirrors the true-branch reopen path, but the acceptor stores results into
                    // the false branch.
                    TimeDecisionEditor.this.toolBox.openDecisionEditor(
                            TimeDecisionEditor.this.decision.getCondition().getConditionType(),
                            TimeDecisionEditor.this.decision,
                            new AssignmentAcceptor(TimeDecisionEditor.this.assignmentSetter.getParentAssignment(),
                            assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
                            @Override
                            public void accept(Assignment data) {
                                TimeDecisionEditor.this.decision.setFalseAssignment(data);
                            }
                        }, ToolBoxEditor.getSupplier(assignmentSetter)));
                }
            }, this.decision);
            ifOpenBtn.addListener(ActorCreator.TextTooltip("Adds an assignment that will be performed before the specified amount of time has passed.", Font.Regular));

            Decision<?, ?> decision2 = this.decision;
            if(Utils.nonNull(decision2)){
                Assignment trueAss = decision2.getAssignment(true);
                O.e("True "+trueAss);
                if(Utils.nonNull(trueAss)){
                    // The button shows the branch's simple name, or "No Assignment" when that
                    // branch is still null.
                    ifNotOpenBtn.setText(trueAss.getSimpleName());
                }else{
                    ifNotOpenBtn.setText("No Assignment");
                }

                trueAss = decision2.getAssignment(false);
                O.e("False "+trueAss);
                if(Utils.nonNull(trueAss)){
                    ifOpenBtn.setText(trueAss.getSimpleName());
                }else{
                    ifOpenBtn.setText("No Assignment");
                }

                condition = this.decision.getCondition();
                SelectBoxItem.setSelected(ifPlayType1Box, this.decision.getCondition().getTimeTest());
            }

            // Registered only after the initial selection is restored, so restoring the selection
            // cannot trigger this listener.
            ifPlayType1Box.addListener(new ChangeListener(){
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // The new duration is written straight into the live decision's condition;
                    // there is no separate save step.
                    TimeDecisionEditor.this.decision.getCondition().setTimeTest(TimeUnit.MILLISECONDS, ifPlayType1Box.getSelected().getItem());
                    // Flags the shared resource as modified after every duration change.
                    Global.ion.setLockedResourceChanged();
                }                        
            });

            Table definedBox = new Table();
            // compressedBox is added as an empty row between the duration section and the branch
            // sections.
            Table compressedBox = new Table();
            
            definedBox.add(ifPlayType1).expand().fill().left().row();
            definedBox.add(ifPlayType1Box).expand().fill().row();
            this.base.add(definedBox).expand().fill().row();
            this.base.add(compressedBox).expand().fill().row();

            // Rows are ordered "not passed" first and then "passed", matching the
            // before-then-after order in MASTER_DESCRIPTION.
            this.base.add(ifOpenLbl).expand().fill().left().row();
            this.base.add(ifOpenBtn).expand().fill().row();
            this.base.add(ifNotOpenLbl).expand().fill().left().row();
            this.base.add(ifNotOpenBtn).expand().fill().row();

            this.editor.setDescriptive(this.decision);

            // Each tutorial step highlights one actor in the instruction order: the duration table
            // first, then the not-passed button, then the passed button.
            tutorial = new TutorialSequencer(toolBox);
            tutorial
            .add("Select how much time the player will spend doing his first assignment",
                 Alert.TableAlert(definedBox,-1,Settings.DEFAULT_BACKGROUND_COLOR),Align.left)
            .add("Create an assignment that will be performed before the time has passed.",Alert.ButtonAlert(ifOpenBtn,-1),Align.left)
            .add("Create an assignment that will be performed after the time has passed.",Alert.ButtonAlert(ifNotOpenBtn,-1),Align.left)
            ;
    }

    private PlayType[] getNextTypeList(){
        // Takes the play types of the editor's opposite side, copies them into a list and calls
        // remove with the box's current selection before converting back to an array.
        PlayType[] allPlays = PlayType.getPlayTypesOfSide(editor.getOppsitSide());
		ArrayList2<PlayType> filterPlays = new ArrayList2<PlayType>(Arrays.asList(allPlays));

		filterPlays.remove(ifPlayType1Box.getSelected());

        return Utils.listToArray(PlayType.class, filterPlays);
    }

    @Override
	public void reset() {
		// Filters are reverted on every reset; the tutorial is terminated only if it was created.
		AssignmentDrawer.revertFilters();
        
        if(Utils.nonNull(tutorial)){
            tutorial.terminate();
        }
	}
}
