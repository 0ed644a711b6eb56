/*
 * Builds a scene2d panel for editing a decision assignment whose condition tests the opposing
 * side's play type. The constructor either creates a new Decision from the first box's selection
 * and hands it to the acceptor, or loads an existing decision's play types into the two select
 * boxes. After each box change, getTestTypes writes one or two play types into the decision's
 * condition, and the branch labels are rebuilt from the same selections. Two
 * ChildAssignmentButtons read and write the true and false branches of the shared decision field,
 * a tutorial walks through the four controls, and reset ends that tutorial.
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
import com.raltanix.graphics.EasySelectBox;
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

public class PlayTypeDecisionEditor extends ToolBoxEditor {

    /**
     * Help text shown in the toolbox info area as soon as the constructor runs; the numbered
     * instructions match the four tutorial steps added at the end of the constructor.
     */
    public final String MASTER_DESCRIPTION ="The Play Type Decision " +
            "Assignment Editor is where you can to make an assignment where the " +
            "player will decide weather to perform a task based on the opponent's " +
            "play type. The player has two possible assignments. The first assignment " +
            "is performed if the opponent's play type matches the play type(s) you " +
            "have selected. The Second assignment is performed if the opponent's " +
            " play type does not match the play type(s) selected.\n\n" +
            "Instructions:\n" +
            "1) Select a play type that the player will check for.\n" +
            "2) (Optional) Select another play type that the player will check for.\n" +
            "3) Create an assignment that will be performed if the opponent runs one " +
            "of the selected play types.\n" +
            "4) Create an assignment that will be performed if the opponent does not " +
            "run one of the selected play types.";

    private PlayEditor2 editor;
    private AssignmentToolBox toolBox;
    private Table base;
    private Label ifPlayType1, ifPlayType2;
    private AssignmentAcceptor assignmentSetter;
    private SelectBox<PlayType> ifPlayType1Box;
    private EasySelectBox<PlayType> ifPlayType2Box;
    private Label ifOpenLbl, ifNotOpenLbl;
    /**
     * Always ends up as the decision's own condition, either newly built or read back from an
     * existing decision.
     */
    private Condition condition;
    private ChildAssignmentButton ifNotOpenBtn, ifOpenBtn;
    /**
     * Shared by every anonymous listener below, which read it through PlayTypeDecisionEditor.this
     * so they see the instance created in the constructor when a null decision was passed in.
     */
    private Decision<?,?> decision;
    private TutorialSequencer tutorial;

    /**
     * The decision may be null, in which case a new one is created and registered through
     * assignmentSetter; base is emptied and refilled with this editor's rows.
     */
    public PlayTypeDecisionEditor(final PlayEditor2 editor, AssignmentToolBox toolBox, Decision<?,?> decision, Table base, AssignmentAcceptor assignmentSetter) {
        super(base,editor,SubModeType.Play_Type_Decison_Editor);
        toolBox.setInfoText(MASTER_DESCRIPTION);

        this.editor = editor;
        this.decision = decision;
        this.toolBox = toolBox;
        this.base = base;
        // Clearing first removes whatever actors the previous editor left in the shared table.
        this.base.clear();

        ifPlayType1 = ActorCreator.Label("If the opposing play type is: ", ActorCreator.Font.Regular_Bold);
        ifPlayType2 = ActorCreator.Label("Or if the opposing play type is: ", ActorCreator.Font.Regular_Bold);

        this.assignmentSetter = assignmentSetter;
        this.ifPlayType1Box = ActorCreator.SelectBox(ActorCreator.Font.Regular, "ifPlayTypeSel_SB");
        // The first box offers every play type of the side opposite the one being edited.
        this.ifPlayType1Box.setItems(PlayType.getPlayTypesOfSide(editor.getOppsitSide()));
        // Must come after the first box has items, because getNextTypeList removes the first box's
        // current selection from the list it builds.
        this.ifPlayType2Box = new EasySelectBox<>(PlayType.class,true,getNextTypeList());

        this.ifPlayType1Box.addListener(ActorCreator.TextTooltip("Sets a play type that the player " +
                "will look for.", ActorCreator.Font.Regular));

        this.ifPlayType2Box.addListener(ActorCreator.TextTooltip("Sets another play type that " +
                "the player will look for.", ActorCreator.Font.Regular));

        // These texts are recomputed once the selections are final, so the values here are only
        // initial.
        ifOpenLbl       = ActorCreator.Label(getLableText("If the play type is "), ActorCreator.Font.Regular_Bold);
        ifNotOpenLbl    = ActorCreator.Label(getLableText("If the play type is NOT "), ActorCreator.Font.Regular_Bold);
        ifPlayType1.setWrap(true); ifPlayType2.setWrap(true); ifOpenLbl.setWrap(true);
        ifNotOpenLbl.setWrap(true);

        // New decision branch: the condition starts with just the first box's default play type.
        if (Utils.isNull(this.decision)) {
            condition = new Condition(editor.getOppsitSide(), ifPlayType1Box.getSelected());
            // Defaults the second box to its last entry.
            ifPlayType2Box.setSelected(ifPlayType2Box.getItems().size-1);

            // Both branches start empty and the decision is tied to the UID of the play currently
            // being worked on.
            this.decision = new Decision<>(condition,null,null,
                    Global.manager.getScenarioManager().getWorkPlay().getUID());
            // Registering the decision before the buttons are built means the acceptors and
            // getters below point at a decision the parent already holds.
            this.assignmentSetter.accept(this.decision);
        } else {
            // Existing decision: for a condition holding [A, B], the first box gets A, the second
            // box's list is rebuilt without A, and B is selected in it.
            ifPlayType1Box.setSelected(this.decision.getCondition().getPlaytypes()[0]);
            ifPlayType2Box.setItems(true,getNextTypeList());

            if (this.decision.getCondition().getPlaytypes().length > 1)
                ifPlayType2Box.setSelected(this.decision.getCondition().getPlaytypes()[1]);
            else
                ifPlayType2Box.setSelectedIndex(ifPlayType2Box.getItems().size-1);
        }

        // Refreshes both labels now that the selections match the decision.
        ifOpenLbl.setText(getLableText("If the play type is "));
        ifNotOpenLbl.setText(getLableText("If the play type is NOT "));

        // Button for the branch used when no selected play type matches; its acceptor stores the
        // chosen assignment with setFalseAssignment.
        this.ifNotOpenBtn     =   new ChildAssignmentButton(editor.getWorkingSide(),
                "Assignment", "Return to Decision Play Type Editor", this.toolBox,
                new AssignmentAcceptor(this.decision,assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
                    @Override
                    public void accept(Assignment assignment2) { PlayTypeDecisionEditor.this.decision.setFalseAssignment( assignment2); }
                },ToolBoxEditor.getSupplier(assignmentSetter)),
                new FunctionStructure() {
                    // Returns the current false branch, or null if there is no decision yet.
                    @Override public <T> T get(Class<T> type) {
                        if (Utils.isNull( PlayTypeDecisionEditor.this.decision))
                            return null;
                        return (T) PlayTypeDecisionEditor.this.decision.getAssignment(false);
                    }
                },
                new FunctionStructure(){
                    @Override
                    public void process(Object... params) {
                        // Reopens a decision editor for the same condition type and decision, with
                        // an acceptor built on the original parent assignment, so later edits
                        // still land in the false branch.
                        toolBox.openDecisionEditor(PlayTypeDecisionEditor.this.decision.getCondition().getConditionType(),
                                PlayTypeDecisionEditor.this.decision,
                                new AssignmentAcceptor(assignmentSetter.getParentAssignment(),
                                        assignmentSetter.getMenuOption(),
                                        new Consumer2<Assignment>() {
                                            @Override
                                            public void accept(Assignment assignment) {
                                                PlayTypeDecisionEditor.this.decision.setFalseAssignment(assignment);
                                            }
                                        },ToolBoxEditor.getSupplier(assignmentSetter)));
                    }
                },this.decision);

        ifNotOpenBtn.addListener(ActorCreator.TextTooltip("Adds an assignment that will be " +
                "performed if the opponent does not run one of the play types selected.",
                ActorCreator.Font.Regular));

        // Mirror of the false-branch button, but every read and write goes through the true
        // branch.
        this.ifOpenBtn        =   new ChildAssignmentButton(editor.getWorkingSide(),
                "Assignment", "Return to Decision Play Type Editor", this.toolBox,
                new AssignmentAcceptor(this.decision,assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
                    @Override
                    public void accept(Assignment assignment2) { PlayTypeDecisionEditor.this.decision.setTrueAssignment( assignment2); }
                },ToolBoxEditor.getSupplier(assignmentSetter)),
                new FunctionStructure() {
                    @Override public <T> T get(Class<T> type) {
                        if (Utils.isNull( PlayTypeDecisionEditor.this.decision))
                            return null;
                        // Returns the current true branch.
                        return (T) PlayTypeDecisionEditor.this.decision.getAssignment(true);
                    }
                },
                new FunctionStructure(){
                    @Override
                    public void process(Object... params) {
                        toolBox.openDecisionEditor(PlayTypeDecisionEditor.this.decision.getCondition().getConditionType(),
                                PlayTypeDecisionEditor.this.decision,
                                new AssignmentAcceptor(assignmentSetter.getParentAssignment(),
                                        assignmentSetter.getMenuOption(),
                                        new Consumer2<Assignment>() {
                                            @Override
                                            public void accept(Assignment assignment) {
                                                // Writes the returned assignment into the true
                                                // branch of the same decision.
                                                PlayTypeDecisionEditor.this.decision.setTrueAssignment(assignment);
                                            }
                                        },ToolBoxEditor.getSupplier(assignmentSetter)));
                    }
                },this.decision);
        ifOpenBtn.addListener(ActorCreator.TextTooltip("Adds an assignment that will be performed " +
                "if the opponent runs one of the play types selected.", ActorCreator.Font.Regular));

       // Shows the simple names of any branches that already exist on the buttons, then applies
       // the stored play types to the boxes again.
       if (this.decision != null) {
           Assignment trueAssignment = this.decision.getAssignment(true);
           if (trueAssignment != null) {
               ifOpenBtn.setText(trueAssignment.getSimpleName());
           }

           Assignment falseAssignment = this.decision.getAssignment(false);
           if (falseAssignment != null) {
               ifNotOpenBtn.setText(falseAssignment.getSimpleName());
           }

           condition = this.decision.getCondition();

           PlayType[] playTypes = condition.getPlaytypes();
           ifPlayType1Box.setSelected(playTypes[0]);

           if (playTypes.length > 1) {
               ifPlayType2Box.setSelected(playTypes[1]);
           }
       }

        // Changing the first play type rebuilds the second list so the same type cannot be picked
        // twice, then writes the new pair into the condition and flags the locked resource as
        // changed.
        ifPlayType1Box.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                ifOpenLbl.setText(getLableText("If the play type is "));
                ifNotOpenLbl.setText(getLableText("If the play type is NOT "));
                // Runs before getTestTypes so the second value read comes from the rebuilt list.
                ifPlayType2Box.setItems(true,getNextTypeList());
                PlayTypeDecisionEditor.this.decision.getCondition().setPlaytypes(getTestTypes());
                Global.ion.setLockedResourceChanged();
            }
        });

        // Changing the second play type updates only the labels and the condition; the first box's
        // list is left as is.
        ifPlayType2Box.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                ifOpenLbl.setText(getLableText("If the play type is "));
                ifNotOpenLbl.setText(getLableText("If the play type is NOT "));
                PlayTypeDecisionEditor.this.decision.getCondition().setPlaytypes(getTestTypes());
                Global.ion.setLockedResourceChanged();
            }
        });


        // Each play-type label and its box share a small table so the tutorial can highlight them
        // as one row.
        Table  ifPlayType1Table = new Table();
        Table  ifPlayType2Table = new Table();

        ifPlayType1Table.add(ifPlayType1).expand().fill().left().row();
        ifPlayType1Table.add(ifPlayType1Box).expand().fill().row();
        base.add(ifPlayType1Table).expand().fill().row();

        ifPlayType2Table.add(ifPlayType2).expand().fill().left().row();
        ifPlayType2Table.add(ifPlayType2Box).expand().fill().row();
        base.add(ifPlayType2Table).expand().fill().row();

        base.add(ifOpenLbl).expand().fill().left().row();
        base.add(ifOpenBtn).expand().fill().row();
        base.add(ifNotOpenLbl).expand().fill().left().row();
        base.add(ifNotOpenBtn).expand().fill().row();

        // Passes the decision to the play editor's setDescriptive.
        this.editor.setDescriptive(this.decision);

        // Steps are added in the same order as the controls appear in base.
        this.tutorial    =  new TutorialSequencer(toolBox);
        this.tutorial.add("Select a play type that the player will check for.",
                Alert.TableAlert(ifPlayType1Table,-1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
                .add("(Optional) Select another play type that the player will check for.",
                        Alert.TableAlert(ifPlayType2Table,-1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
                .add("Create an assignment that will be performed if the opponent runs one " +
                                "of the selected play types.",
                        Alert.ButtonAlert(ifOpenBtn,-1), Align.left)
                .add("Create an assignment that will be performed if the opponent does not run one " +
                                "of the selected play types.",
                        Alert.ButtonAlert(ifNotOpenBtn,-1), Align.left);

    }

    /**
     * Builds the condition's play types: with A in the first box and nothing in the second it
     * returns [A]; with B in the second it returns [A, B].
     */
    private PlayType[] getTestTypes () {
        return (ifPlayType2Box.getSelected2() == null ) ?
                new PlayType[]{ifPlayType1Box.getSelected()} :
                new PlayType[]{ifPlayType1Box.getSelected(), ifPlayType2Box.getSelected2()};
    }

    /**
     * Copies the opposing side's play types into a list and drops the first box's selection; for
     * types [A, B, C] with B selected the result is [A, C].
     */
    private PlayType[] getNextTypeList () {
        ArrayList2<PlayType>  list = new ArrayList2(Arrays.asList(
                PlayType.getPlayTypesOfSide(editor.getOppsitSide())));
                                            list.remove(ifPlayType1Box.getSelected());
        return Utils.listToArray(PlayType.class, list);
    }

    /**
     * Adds the selected play types to the given prefix; with first A and no second it gives "If
     * the play type is A do:", and with second B it gives "If the play type is A or B do:".
     */
    private String getLableText(String startTxt) {
        PlayType ifTwo = ifPlayType2Box.getSelected2();
        return        ifTwo == null ?
                         startTxt +  ifPlayType1Box.getSelected() + " do:":
                         startTxt +  ifPlayType1Box.getSelected() + " or " + ifTwo + " do:";
    }

    /**
     * Called when leaving this editor: restores AssignmentDrawer's filters and stops the tutorial
     * if one was created.
     */
    @Override
    public void reset() {
        AssignmentDrawer.revertFilters();
        if (Utils.nonNull(tutorial))
            tutorial.terminate();
    }


}
