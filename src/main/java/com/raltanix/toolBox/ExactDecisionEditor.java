/*
 * Edits a Decision whose condition is a list of opposing-side personnel, formation or play UUIDs,
 * together with the two child assignments that run when any listed structure matches and when none
 * does. The main text field holds the first UUID, and StructureInput rows hold the rest. After
 * each edit, setupList prunes cleared rows and keeps a blank row at the end, then
 * getConitionalUUIDs rebuilds the array and writes it into the shared condition. Two
 * ChildAssignmentButtons set the true and false branches through acceptors that write into the
 * decision. When no decision is passed in, one is created and handed to the caller's acceptor at
 * once.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Condition;
import com.raltanix.assignment.Decision;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.AutoTextField;
import com.raltanix.graphics.AutoTextFieldListener;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.FunctionStructure;
import com.raltanix.utils.Utils;

import java.util.Iterator;
import java.util.UUID;

/**
 * Assignment editor that allows you to set a decision assignment for a specific structure (personnel, formation and/or play).
 *
 */
public class ExactDecisionEditor extends ToolBoxEditor {
    public final String MASTER_DESCRIPTION =
            "The Play Decision Assignment Editor allows you to make an assignment where the player will decide weather to perform a task based on the factors during the play. The player has two possible assignments. The first assignment is performed if the opponent lines up or runs any of the personnels, formations and/or plays that you specify below. The Second assignment is performed if none of the specified structures  match the opponent's structures.\n"
            + "\n"
            + "Instructions:\n"
            + "1) Type in a 1 or more personnels, formations and/or plays that the player will check for.\n"
            + "2) Create an assignment that will be performed if at least one of the structures is present during the play.\n"
            + "3) Create an assignment that will be performed if none of the structures is present during the play.";

    private PlayEditor2 editor;

    /**
     * Decision being edited; it is never null once the constructor has run.
     */
    private Decision<?, ?> decision;

    /**
     * ifNotOpenBtn holds the false branch and ifOpenBtn holds the true branch.
     */
    private ChildAssignmentButton ifNotOpenBtn;
    private ChildAssignmentButton ifOpenBtn;
    private TutorialSequencer tutorial;

    private AssignmentToolBox toolBox;

    /**
     * Holds the StructureInput rows and is shown only while the main field holds a structure.
     */
    private Table textTable;
    private Table base;

    private Label mainLbl;
    private Label ifOpenLbl;
    private Label ifNotOpenLbl;

    /**
     * Main field; supplies the first UUID of the condition.
     */
    private AutoTextField textField;
    private AssignmentAcceptor assignmentSetter;
    /**
     * Rows after the main field, in display order; row i supplies slot i + 1 of the condition
     * array.
     */
    private ArrayList2<StructureInput> structureList;
    /**
     * The decision's condition, rewritten with the full UUID list after every field edit.
     */
    private Condition condition;

    /**
     * One extra structure row with its "Or" label.
     */
    private class StructureInput extends Table {
        private AutoTextField textField;

        private boolean hasActivity = false;

        StructureInput(UUID uuid) {
            super();

            this.textField = new AutoTextField("Specify an oppsing structure", editor.getOppsitSide(), Personnel.class, Formation.class, Play.class);
            // One item per row keeps each row to exactly one condition UUID.
            this.textField.setTotalMaximum(1);
            this.textField.setPersonnelFilter(false);

            Label orLbl = ActorCreator.Label("Or if the oppsing structure is:", ActorCreator.Font.Regular_Bold);
            orLbl.setWrap(true);

            // A stored UUID is loaded into the field so rebuilt rows show the saved structure.
            if (uuid != null) {
                this.textField.setFirstItem(Global.ion.load(uuid));
            }

            super.add(orLbl).left().expand().fill().row();
            super.add(this.textField).left().expand().fill();

            this.textField.addUpdateListener(new AutoTextFieldListener() {
                @Override
                public void updateListener() {
                    setupList(null);
                    condition.setTemplateUUIDs(getConitionalUUIDs());
                    // Marks that the row has been edited, which isEmpty requires before the row
                    // can be pruned.
                    hasActivity = true;
                }
            });
        }

        /**
         * A row counts as empty only if it has been updated at least once and its text is empty.
         * This lets a freshly added blank row survive pruning until it has been filled and then
         * cleared.
         */
        public boolean isEmpty() { return this.textField.getText().isEmpty() && hasActivity; }
    }


    public ExactDecisionEditor(PlayEditor2 playEditor2, AssignmentToolBox toolBox, Decision<?,?> decision, Table base,
                               AssignmentAcceptor AssignmentSetter) {
        super(base, playEditor2, SubModeType.Exact_Decision_Editor);
        toolBox.setInfoText(MASTER_DESCRIPTION);
        // Restricts the assignment drawer to the setter's parent assignment while this editor is
        // open; reset reverts this.
        AssignmentDrawer.setFilters(true, Utils.nonNull(AssignmentSetter.getParentAssignment()));

        this.editor = playEditor2;
        this.decision = decision;
        this.toolBox = toolBox;
        this.textTable = new Table();
        this.base = base;
        // Clears the previous editor's widgets from the shared base table.
        this.base.clear();

        mainLbl = ActorCreator.Label("The opponent's personnel, formation or play :", ActorCreator.Font.Regular_Bold);
        mainLbl.setWrap(true);

        ifOpenLbl = ActorCreator.Label("If oppenent's structure matches any of the structures mentioned above do:", ActorCreator.Font.Regular_Bold);
        ifOpenLbl.setWrap(true);

        ifNotOpenLbl =
                ActorCreator.Label("If oppenent's structure does NOT match any of the structures mentioned above do:", ActorCreator.Font.Regular_Bold);
        ifNotOpenLbl.setWrap(true);

        this.textField = new AutoTextField("Specify an opposing structure", editor.getOppsitSide(), Personnel.class, Formation.class, Play.class);
        this.textField.addListener(ActorCreator.TextTooltip("Sets personnels, formations and/or plays the player will look for.", ActorCreator.Font.Regular));
        this.textField.setPersonnelFilter(false);

        this.assignmentSetter = AssignmentSetter;
        this.structureList = new ArrayList2<>();

        //create a new decision when none is being edited
        if (Utils.isNull(this.decision)) {
            // Condition for the opposing side, built from the current field contents.
            condition = new Condition(editor.getOppsitSide(), getConitionalUUIDs());

            // Both branches start empty, and the decision is tied to the current work play's UID.
            this.decision = new Decision(condition, null, null, Global.manager.getScenarioManager().getWorkPlay().getUID());
            // Handing the new decision to the caller's acceptor attaches it before the branch
            // buttons refer to it.
            this.assignmentSetter.accept(this.decision);
        }

        // Both branches use the decision as their parent assignment, so child menus and removal
        // behave the same for the two branches.
        ifNotOpenBtn = new ChildAssignmentButton(playEditor2.getWorkingSide(), "Assignment", "Return to Structure Decision Editor", toolBox,
                new AssignmentAcceptor(this.decision, AssignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
                    @Override
                    public void accept(Assignment assignment) {
                        // The chosen child becomes the false branch.
                        ExactDecisionEditor.this.decision.setFalseAssignment(assignment);
                    }
                }, ToolBoxEditor.getSupplier(AssignmentSetter)), new FunctionStructure() {
            @Override
            public <T> T get(Class<T> type) {
                // No decision means no child, so the button offers the creation menu.
                if (Utils.isNull(ExactDecisionEditor.this.decision)) {
                    return null;
                }

                // Unchecked cast; the button only asks for Assignment.class.
                return (T) ExactDecisionEditor.this.decision.getAssignment(false);
            }
        }, new FunctionStructure() {
            @Override
            public void process(Object... args) {
                // Return action: reopens this decision editor with a fresh false-branch acceptor,
                // so leaving a child editor brings the user back here.
                toolBox.openDecisionEditor(ExactDecisionEditor.this.decision.getCondition().getConditionType(), ExactDecisionEditor.this.decision,
                        new AssignmentAcceptor(ExactDecisionEditor.this.decision,
                        AssignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
                    @Override
                    public void accept(Assignment assignment) {
                        ExactDecisionEditor.this.decision.setFalseAssignment(assignment);
                    }
                }, ToolBoxEditor.getSupplier(AssignmentSetter)));
            }
        }, this.decision);
        ifNotOpenBtn.addListener(ActorCreator.TextTooltip("Adds an assignment that will be performed if none of the specified structures is identified during the play.", ActorCreator.Font.Regular));

        ifOpenBtn = new ChildAssignmentButton(playEditor2.getWorkingSide(), "Assignment", "Return to Structure Decision Editor", toolBox,
                new AssignmentAcceptor(this.decision, AssignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
                    @Override
                    public void accept(Assignment assignment) {
                        ExactDecisionEditor.this.decision.setTrueAssignment(assignment);
                    }
                }, ToolBoxEditor.getSupplier(AssignmentSetter)), new FunctionStructure() {
            @Override
            public <T> T get(Class<T> type) {
                if (Utils.isNull(ExactDecisionEditor.this.decision)) {
                    return null;
                }

                // Child of the true branch.
                return (T) ExactDecisionEditor.this.decision.getAssignment(true);
            }
        }, new FunctionStructure() {
            @Override
            public void process(Object... args) {
                // Same return path for the true branch; here the acceptor's parent is the setter's
                // parent assignment.
                toolBox.openDecisionEditor(ExactDecisionEditor.this.decision.getCondition().getConditionType(), ExactDecisionEditor.this.decision,
                        new AssignmentAcceptor(AssignmentSetter.getParentAssignment(),
                        AssignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
                    @Override
                    public void accept(Assignment assignment) {
                        ExactDecisionEditor.this.decision.setTrueAssignment(assignment);
                    }
                }, ToolBoxEditor.getSupplier(AssignmentSetter)));
            }
        }, this.decision);
        ifOpenBtn.addListener(ActorCreator.TextTooltip("Adds an assignment that will be performed if at least one of the specified structures is identified during the play.", ActorCreator.Font.Regular));

        // Always true at this point, because a missing decision was created above. The block fills
        // the branch labels and restores the saved condition.
        if (this.decision != null) {

            Assignment assignment = this.decision.getAssignment(true);
            if (assignment != null) {
                ifOpenBtn.setText(assignment.getSimpleName());
            }

            assignment = this.decision.getAssignment(false);
            if (assignment != null) {
                ifNotOpenBtn.setText(assignment.getSimpleName());
            }

            // Taking the condition from the decision makes later edits write into the stored
            // condition.
            condition = this.decision.getCondition();
            // UUID 0 goes into the main field and rows are built for UUIDs 1 onward; for example,
            // three saved UUIDs give the main field plus two rows.
            setupList(condition.getTemplateUUIDs());
        }

        this.textField.addUpdateListener(new AutoTextFieldListener() {
            @Override
            public void updateListener() {
                // Rows are pruned and a blank row appended before the UUIDs are collected, so
                // removed rows are not written back.
                setupList(null);
                condition.setTemplateUUIDs(getConitionalUUIDs());
            }
        });

        // Layout from top to bottom: main field, extra rows, true label and button, then false
        // label and button.
        Table table = new Table();
        table.add(mainLbl).left().expand().fill().row();
        table.add(this.textField).expand().fill().row();


        this.base.add(table).expand().fill().row();
        this.base.add(textTable).expand().fill().row();
        this.base.add(ifOpenLbl).expand().fill().left().row();
        this.base.add(ifOpenBtn).expand().fill().row();
        this.base.add(ifNotOpenLbl).expand().fill().left().row();
        this.base.add(ifNotOpenBtn).expand().fill().row();

        editor.setDescriptive(this.decision);

        // Three tutorial steps, highlighting the structure field table first and then each branch
        // button.
        this.tutorial = new TutorialSequencer(toolBox);
        this.tutorial.add("Type in a 1 or more personnels, formations and/or plays that the player will check for.",
                Alert.TableAlert(table, -1f, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
                .add("Create an assignment that will be performed if at least one of the structures is present during the play.",
                        Alert.ButtonAlert(ifOpenBtn, -1f), Align.left).
                 add("Create an assignment that will be performed if none of the structures is present during the play.",
                         Alert.ButtonAlert(ifNotOpenBtn, -1f), 8);

    }

    /**
     * Returns the main field's first UUID at index 0 and each row's first UUID at index i + 1. A
     * row without a UUID leaves a null slot; for example, main A with rows B and blank gives [A,
     * B, null]. If the main field is empty, the result is empty whatever the rows hold.
     */
    private UUID[] getConitionalUUIDs() {
        UUID[] UUIDS = textField.getUUIDArray();
        if (UUIDS.length > 0) {
            UUID[] uuArray = new UUID[structureList.size() + 1];
            uuArray[0] = UUIDS[0];
            for (int i = 0; i < structureList.size(); i++) {
                UUIDS = structureList.get(i).textField.getUUIDArray();
                if (UUIDS.length > 0) {
                    uuArray[i + 1] = UUIDS[0];
                }
            }

            return uuArray;
        }

        return new UUID[0];
    }

    /**
     * With saved UUIDs, loads entry 0 into the main field and appends rows for entries 1 onward to
     * any rows already present. With null, it tidies the rows after an edit.
     */
    private void setupList(UUID[] uuids) {
        if (uuids != null) {
            textTable.setVisible(uuids.length > 1);
            for (int i = 1; i < uuids.length; i++) {
                StructureInput structureInput = new StructureInput(uuids[i]);
                textTable.add(structureInput).expand().fill().row();
                structureList.add(structureInput);
            }

            if (uuids.length > 0) {
                textField.setFirstItem(Global.ion.load(uuids[0]));
            }
        }
        else {
            //check for clear
            if (textField.getUUIDArray().length > 0) {
                // While the main field holds a structure, empty rows are removed from both the
                // table and the list.
                textTable.setVisible(true);
                for (Iterator<StructureInput> iterator = structureList.iterator(); iterator.hasNext(); ) {
                    StructureInput structureInput = iterator.next();
                    if (structureInput.isEmpty()) {
                        structureInput.remove();
                        iterator.remove();
                    }
                }

                // A blank row is appended when the last row is filled, or when no rows exist, so
                // there is always a place to type the next structure.
                if (!structureList.isEmpty()) {
                    if (structureList.get(structureList.size() - 1).textField.getUUIDArray().length > 0) {
                        this.createNewLine();
                    }
                }
                else {
                    if (textField.getUUIDArray().length > 0) {
                        this.createNewLine();
                    }
                }
            }
            else {
                // Clearing the main field drops the rows from the table and from structureList.
                textTable.clear();
                structureList.clear();
                textTable.setVisible(false);
            }
        }
    }

    /**
     * Adds a blank row; passing a null UUID leaves its field unset.
     */
    private void createNewLine() {
        StructureInput structureInput = new StructureInput(null);
        textTable.add(structureInput).expand().fill().row();
        this.structureList.add(structureInput);
    }


    /**
     * Undoes the drawer filters set in the constructor and stops any running tutorial.
     */
    @Override
    public void reset() {
        AssignmentDrawer.revertFilters();
        if (Utils.nonNull(this.tutorial)) {
            this.tutorial.terminate();
        }
    }
}
