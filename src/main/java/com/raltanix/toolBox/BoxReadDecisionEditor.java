/*
 * Builds and runs the tool-box panel that edits a decision which reads how many opposing players
 * stand in chosen field boxes, then branches to one of two child assignments. The constructor
 * either creates a fresh Condition and Decision from the widgets' default selections and hands it
 * to the AssignmentAcceptor, or loads an existing decision's condition into the widgets. Only
 * after loading are change listeners attached; each one writes its widget's value straight into
 * the shared decision's condition and then refreshes the zone overlay, the box-selection warning
 * or the branch label. The checked boxes are mirrored as translucent zone diagrams in CoachBucket,
 * which reset clears again along with the tutorial.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Condition;
import com.raltanix.assignment.Decision;
import com.raltanix.bearing.BadParmsException;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.graphics.ZoneDiagram;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.play.PlayType;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scopeArea.ScopeShapeGenException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.FunctionStructure;
import com.raltanix.utils.Utils;

import java.util.Arrays;

/**
 * Editor panel bound to one Decision; the decision field is read through
 * BoxReadDecisionEditor.this in every callback, so callbacks see whatever decision the field holds
 * when they run.
 */
public class BoxReadDecisionEditor extends ToolBoxEditor {

    /**
     * Width of a regular-font label holding the sample text, measured when the class is
     * initialised, so ActorCreator's fonts must be usable by then; setErrorMessage caps the
     * message at this width minus barWidth.
     */
    public static final float maxWidth = ActorCreator.Label("Double Team Type No Double Team", ActorCreator.Font.Regular).getWidth();
    /**
     * Subtracted from maxWidth when sizing the error label, e.g. a maxWidth of 300 gives a
     * 256-wide message.
     */
    private static float barWidth = 44.0F;

    /**
     * Created lazily by setErrorMessage on first use, together with errorMessageTable.
     */
    private Label errorMessage;
    private Table errorMessageTable;

    /**
     * Help text pushed into the tool box's info area as soon as the editor is constructed.
     */
    public final String MASTER_DESCRIPTION = "The Box Read Decision Assignment Editor is " +
            "where you can make an assignment that tells the player to perform an assignment based on reading" +
            " a particular number of players in a specific region of the field.\n\n" +
            "Instructions:\n" +
            "1) Select the amount of players to read.\n" +
            "2) Select the comparator, which will determine the range of the accpeted numbers of players.\n" +
            "3) Select the direction of the players that will be read.\n" +
            "4) Check any combination of boxes with checking at least one box, in order to determine the desired region on the field to read players.\n" +
            "5)" + " Create an assignment that will be performed if the correct amount has not been read.\n" +
            "6)" + " Create an assignment that will be performed if the correct amount has been read.";

    /**
     * Preallocated rectangles, one per field box, passed to the box getters in setupZoneDiagrams
     * so repeated redraws reuse them; transient keeps them out of Java serialization.
     */
    private transient Rectangle2D.Float setupZoneDiagrams_TempRect1 = new Rectangle2D.Float();
    private transient Rectangle2D.Float setupZoneDiagrams_TempRect2 = new Rectangle2D.Float();
    private transient Rectangle2D.Float setupZoneDiagrams_TempRect3 = new Rectangle2D.Float();
    private transient Rectangle2D.Float setupZoneDiagrams_TempRect4 = new Rectangle2D.Float();
    private transient Rectangle2D.Float setupZoneDiagrams_TempRect5 = new Rectangle2D.Float();

    private PlayEditor2 editor;
    private Decision<?,?> decision;
    private AssignmentToolBox toolBox;
    private Table base;
    private Label ifPlayType1;
    private AssignmentAcceptor assignmentSetter;

    private SelectBox<String> ifPlayType1Box;

    private Label fieldDirectionLbl;
    private SelectBox<SelectBoxItem<DirID>> fieldDirectionBox;

    private SelectBox<SelectBoxItem<ComparisonOperator>> comparatorBox;

    private Label falseAssignmentLabel;
    private Label trueAssignmentLabel;

    private Label fieldBoxLbl;
    private CheckBox lineBox;
    private CheckBox lbBox;
    private CheckBox secondaryBox;
    private CheckBox leftBox;
    private CheckBox rightBox;


    private Condition condition;
    private ChildAssignmentButton trueAssignmentButton;
    private ChildAssignmentButton falseAssignmentButton;

    private TutorialSequencer tutorial;

    /**
     * Sets up widgets, creates or loads the condition, draws zones, attaches listeners, lays out
     * the panel, registers the tutorial and finally validates the box selection and sets the
     * branch label, in that order.
     */
    public BoxReadDecisionEditor(PlayEditor2 editor, AssignmentToolBox toolBox, Decision<?,?> decision, Table base, AssignmentAcceptor assignmentSetter) {
        super(base, editor, SubModeType.Box_Read_Editor);

        toolBox.setInfoText(MASTER_DESCRIPTION);

        this.editor = editor;
        this.decision = decision;
        this.toolBox = toolBox;
        this.base = base;
        // The base table is shared with whatever was shown before, so its old contents are removed
        // before this editor adds its own rows.
        this.base.clear();

        ifPlayType1 = ActorCreator.Label("Number of Players in The Box: ", ActorCreator.Font.Regular_Bold);

        this.assignmentSetter = assignmentSetter;

        ifPlayType1Box = ActorCreator.SelectBox(ActorCreator.Font.Regular, "ifPlayTypeSel_SB");

        fieldDirectionLbl = ActorCreator.Label("Direction of Players to include: ", ActorCreator.Font.Regular_Bold);
        fieldDirectionBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "fieldDirectionBox_SB");

        comparatorBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "comparatorBoxSB");


        // Player counts are offered as the strings "1" to "11"; a count is recovered as selected
        // index plus one, so index 0 means 1 and index 10 means 11.
        String[] items = new String[11];
        for (int i = 0; i < items.length; i++) {
            items[i] = (i+1) + "";
        }

        ifPlayType1Box.setItems(items);

        ifPlayType1Box.addListener(ActorCreator.TextTooltip("Select the number of players.", ActorCreator.Font.Regular));

        // The comparator list order fixes the default: EQ is first, so a new condition starts as
        // "equal to".
        comparatorBox.setItems(
                new SelectBoxItem<ComparisonOperator>(ComparisonOperator.toString(ComparisonOperator.EQ),ComparisonOperator.EQ),
                new SelectBoxItem<ComparisonOperator>(ComparisonOperator.toString(ComparisonOperator.NE),ComparisonOperator.NE),
                new SelectBoxItem<ComparisonOperator>(ComparisonOperator.toString(ComparisonOperator.LE),ComparisonOperator.LE),
                new SelectBoxItem<ComparisonOperator>(ComparisonOperator.toString(ComparisonOperator.LT),ComparisonOperator.LT),
                new SelectBoxItem<ComparisonOperator>(ComparisonOperator.toString(ComparisonOperator.GE),ComparisonOperator.GE),
                new SelectBoxItem<ComparisonOperator>(ComparisonOperator.toString(ComparisonOperator.GT),ComparisonOperator.GT));

        comparatorBox.addListener(ActorCreator.TextTooltip("Select a comparator to use with the number of players.", ActorCreator.Font.Regular));

        // Offense gets two extra direction choices, Low_Tech and High_Tech; both lists end with
        // "Entire Field", whose item is null and means no direction filter.
        if (editor.getWorkingSide().isOffense()) {
            fieldDirectionBox.setItems(
                    new SelectBoxItem(DirID.O_PS),
                    new SelectBoxItem(DirID.O_BS),
                    new SelectBoxItem(DirID.Low_Tech),
                    new SelectBoxItem(DirID.High_Tech),
                    new SelectBoxItem(DirID.Field),
                    new SelectBoxItem(DirID.Boundary),
                    new SelectBoxItem(DirID.Right),
                    new SelectBoxItem(DirID.Left),
                    new SelectBoxItem("Entire Field", null));
        }
        else {
            fieldDirectionBox.setItems(
                    new SelectBoxItem(DirID.O_PS),
                    new SelectBoxItem(DirID.O_BS),
                    new SelectBoxItem(DirID.Field),
                    new SelectBoxItem(DirID.Boundary),
                    new SelectBoxItem(DirID.Right),
                    new SelectBoxItem(DirID.Left),
                    new SelectBoxItem("Entire Field",null));
        }

        fieldDirectionBox.addListener(ActorCreator.TextTooltip("Select the Field Direction which will only include players in that direction.", ActorCreator.Font.Regular));

        falseAssignmentLabel = ActorCreator.Label("If the incorrect amount has not been read:", ActorCreator.Font.Regular_Bold);
        trueAssignmentLabel = ActorCreator.Label("If incorrect amount of players in the box:", ActorCreator.Font.Regular_Bold);

        fieldBoxLbl = ActorCreator.Label("Select Field Boxes:", ActorCreator.Font.Regular_Bold);

        lineBox = ActorCreator.CheckBox("Line Box", ActorCreator.Font.Regular,
                "The area directly over the offensive line where the defensive line usually lines up.");

        lbBox = ActorCreator.CheckBox("LineBacker Box", ActorCreator.Font.Regular,
                "The area behind the Line box, that is 7.5 yards deep, " +
                        "where the line backers typically line up.");

        secondaryBox = ActorCreator.CheckBox("Secondary Box", ActorCreator.Font.Regular,
                "The area above the Linebacker box where defensive backs usually line up.");

        leftBox = ActorCreator.CheckBox("Left Field Box", ActorCreator.Font.Regular,
                "The area to the left of the Line and Linebacker box where defensive" +
                        " backs usually line up.");

        rightBox = ActorCreator.CheckBox("Right Field Box", ActorCreator.Font.Regular,
                "The area to the right of the Line and Linebacker box where defensive" +
                        " backs typically line up.");

        // Line and linebacker boxes start checked so a new condition reads at least one box;
        // loading an existing decision overwrites these.
        lineBox.setChecked(true);
        lbBox.setChecked(true);

        falseAssignmentLabel.setWrap(true);
        trueAssignmentLabel.setWrap(true);

        //if decision null create new conditon and decision

        if (Utils.isNull(this.decision)) {
            // With nothing selected yet, the first entries are used: amount 1 (index 0 plus one),
            // EQ, O_PS, line and linebacker boxes on, the other three off, and the side opposite
            // the working side.
            condition = new Condition(
                    ifPlayType1Box.getSelectedIndex() + 1,
                    comparatorBox.getSelected().getItem(),
                    fieldDirectionBox.getSelected().getItem(),
                    lineBox.isChecked(),
                    lbBox.isChecked(),
                    secondaryBox.isChecked(),
                    leftBox.isChecked(),
                    rightBox.isChecked(),
                    editor.getOppsitSide());

            // Both branch assignments start as null and the decision is tied to the UID of the
            // play currently being worked on; the acceptor then receives the new decision.
            this.decision = new Decision<>(condition,null,null, Global.manager.getScenarioManager().getWorkPlay().getUID());

            assignmentSetter.accept(this.decision);
        }
        else {
            //load box read condition
            ifPlayType1Box.setSelected(this.decision.getCondition().getPlayerAmount().toString());

            // SelectBoxItem.setSelected matches the stored direction and comparator against the
            // items' wrapped values.
            SelectBoxItem.setSelected(fieldDirectionBox,this.decision.getCondition().getPlayerDirection());
            SelectBoxItem.setSelected(comparatorBox,this.decision.getCondition().getComparator());

            lineBox.setChecked(this.decision.getCondition().isLineBox());
            lbBox.setChecked(this.decision.getCondition().isLineBackerBox());
            secondaryBox.setChecked(this.decision.getCondition().isSecondaryBox());
            leftBox.setChecked(this.decision.getCondition().isLeftFieldBox());
            rightBox.setChecked(this.decision.getCondition().isRightFieldBox());
        }

        // Draws the overlay for the boxes just set, before any listener exists, so this first draw
        // does not write back into the condition.
        setupZoneDiagrams();

        // Each checkbox listener follows the same steps: store the box state in the condition,
        // redraw every zone from scratch, re-check that at least one box is on, then call
        // Global.ion.setLockedResourceChanged().
        lineBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                BoxReadDecisionEditor.this.decision.getCondition().setLineBox(lineBox.isChecked());
                setupZoneDiagrams();
                validateBoxSelection();

                Global.ion.setLockedResourceChanged();
            }
        });

        lbBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                BoxReadDecisionEditor.this.decision.getCondition().setLineBackerBox(lbBox.isChecked());
                setupZoneDiagrams();
                validateBoxSelection();

                Global.ion.setLockedResourceChanged();
            }
        });

        secondaryBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                BoxReadDecisionEditor.this.decision.getCondition().setSecondaryBox(secondaryBox.isChecked());
                setupZoneDiagrams();
                validateBoxSelection();

                Global.ion.setLockedResourceChanged();
            }
        });

        leftBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                BoxReadDecisionEditor.this.decision.getCondition().setLeftFieldBox(leftBox.isChecked());
                setupZoneDiagrams();
                validateBoxSelection();

                Global.ion.setLockedResourceChanged();
            }
        });

        rightBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                BoxReadDecisionEditor.this.decision.getCondition().setRightFieldBox(rightBox.isChecked());
                setupZoneDiagrams();
                validateBoxSelection();

                Global.ion.setLockedResourceChanged();
            }
        });

        // True-branch button; every callback here reads or writes the decision's true assignment
        // through setTrueAssignment and getAssignment(true).
        trueAssignmentButton = new ChildAssignmentButton(
                editor.getWorkingSide(),
                "Assignment",
                "Return to Decision Play Type Editor"
                , toolBox
                , new AssignmentAcceptor(this.decision, assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
            @Override
            public void accept(Assignment assignment) {
                BoxReadDecisionEditor.this.decision.setTrueAssignment(assignment);

            }

        }, getSupplier(assignmentSetter))
                , new FunctionStructure() {
            // Supplies the button's current assignment, returning null when no decision is held;
            // the cast is unchecked and relies on the caller asking for an Assignment type.
            @Override
            public <T> T get(Class<T> c) {
                if (Utils.isNull(BoxReadDecisionEditor.this.decision)) {
                    return null;
                }
                return (T)BoxReadDecisionEditor.this.decision.getAssignment(true);
            }

        }
                , new FunctionStructure() {
            // Return path: reopens the decision editor for this condition's type with an acceptor
            // parented on this editor's own parent assignment, so the reopened editor writes into
            // the same place this one did.
            @Override
            public void process(Object... objs) {
                toolBox.openDecisionEditor(BoxReadDecisionEditor.this.decision.getCondition().getConditionType(), BoxReadDecisionEditor.this.decision,
                        new AssignmentAcceptor(BoxReadDecisionEditor.this.assignmentSetter.getParentAssignment(), assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
                            @Override
                            public void accept(Assignment assignment) {
                                BoxReadDecisionEditor.this.decision.setTrueAssignment(assignment);
                            }
                        }, getSupplier(assignmentSetter)));
            }
        }, this.decision);

        trueAssignmentButton.addListener(ActorCreator.TextTooltip("Create an assignment that will be " +
                        "performed if the correct amount has not been read.",
                ActorCreator.Font.Regular));

        // False-branch button, built exactly like the true one but routed through
        // setFalseAssignment and getAssignment(false).
        falseAssignmentButton = new ChildAssignmentButton(
                editor.getWorkingSide(),
                "Assignment",
                "Return to Decision Play Type Editor"
                , toolBox
                , new AssignmentAcceptor(this.decision, assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
            @Override
            public void accept(Assignment assignment) {
                BoxReadDecisionEditor.this.decision.setFalseAssignment(assignment);
            }
        }, getSupplier(assignmentSetter))
                , new FunctionStructure() {
            @Override
            public <T> T get(Class<T> c) {
                if (Utils.isNull(BoxReadDecisionEditor.this.decision)) {
                    return null;
                }
                return (T)BoxReadDecisionEditor.this.decision.getAssignment(false);
            }

        }
                , new FunctionStructure() {
            @Override
            public void process(Object... objs) {
                toolBox.openDecisionEditor(BoxReadDecisionEditor.this.decision.getCondition().getConditionType(), BoxReadDecisionEditor.this.decision,
                        new AssignmentAcceptor(BoxReadDecisionEditor.this.assignmentSetter.getParentAssignment(), assignmentSetter.getMenuOption(), new Consumer2<Assignment>() {
                    @Override
                    public void accept(Assignment assignment) {
                        BoxReadDecisionEditor.this.decision.setFalseAssignment(assignment);
                    }

                }, getSupplier(assignmentSetter)));
            }
        }, this.decision);

        falseAssignmentButton.addListener(ActorCreator.TextTooltip("Create an assignment that will be " +
                        "performed if the correct amount has been read.",
                ActorCreator.Font.Regular));

        // Button captions show the stored assignment's simple name, or "No Assignment" while a
        // branch is still null.
        if (this.decision != null) {
            Assignment truAssignment = this.decision.getAssignment(true);
            O.e("True " + truAssignment);
            if (truAssignment != null)
                trueAssignmentButton.setText(truAssignment.getSimpleName());
            else
                trueAssignmentButton.setText("No Assignment");

            Assignment falseAssignment = this.decision.getAssignment(false);
            O.e("False " + falseAssignment);
            if (falseAssignment != null)
                falseAssignmentButton.setText(falseAssignment.getSimpleName());
            else
                falseAssignmentButton.setText("No Assignment");

            // Takes the condition from the decision itself and reapplies its player amount to the
            // count box, for both the new and the loaded case.
            condition = this.decision.getCondition();
            ifPlayType1Box.setSelected(condition.getPlayerAmount().toString());
        }

        // Attached only after all values are loaded, so the programmatic selections above do not
        // feed back into the condition.
        ifPlayType1Box.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Stores index plus one, e.g. selecting "4" at index 3 saves 4.
                BoxReadDecisionEditor.this.decision.getCondition().setPlayerAmount(ifPlayType1Box.getSelectedIndex() + 1);

                updateTruaAssignmentLabel();
            }

        });

        fieldDirectionBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Choosing "Entire Field" stores a null direction in the condition.
                BoxReadDecisionEditor.this.decision.getCondition().setPlayerDirection(fieldDirectionBox.getSelected().getItem());

                updateTruaAssignmentLabel();
            }

        });

        comparatorBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                BoxReadDecisionEditor.this.decision.getCondition().setComparator(comparatorBox.getSelected().getItem());
                updateTruaAssignmentLabel();
            }
        });


        //////////////////////////////////////////////////////////////////*TABLE 1*/////////////////////////////////////////////////////////////////////

        Table table1 = new Table();
        Table table2 = new Table();
        Table table3 = new Table();

        // Row one holds the label alone; row two pairs the comparator with the count so it reads
        // like "Greater Than 3".
        table1.add(ifPlayType1).expand().fill().left().row();
        table1.add(comparatorBox).expand().fill();
        table1.add(ifPlayType1Box).expand().fill().row();

        // The three sub-tables are kept as locals because the tutorial steps below highlight them
        // directly.
        base.add(table1).expand().fill().row();



        //////////////////////////////////////////////////////////////////*TABLE 2*/////////////////////////////////////////////////////////////////////

        table2.add(fieldDirectionLbl).expand().fill().left().row();
        table2.add(fieldDirectionBox).expand().fill().row();


        base.add(table2).expand().fill().row();



        //////////////////////////////////////////////////////////////////*TABLE 3*/////////////////////////////////////////////////////////////////////

        table3.add(fieldBoxLbl).expand().fill().row();
        table3.add(lineBox).align(Align.topLeft).expandX().colspan(2).row();
        table3.add(lbBox).align(Align.topLeft).expandX().colspan(2).row();
        table3.add(secondaryBox).align(Align.topLeft).expandX().colspan(2).row();
        table3.add(leftBox).align(Align.topLeft).expandX().colspan(2).row();
        table3.add(rightBox).align(Align.topLeft).expandX().colspan(2).row();

        base.add(table3).expand().fill().row();


        // Branch labels and buttons go straight into base below the option tables.
        base.add(trueAssignmentLabel).expand().fill().left().row();
        base.add(trueAssignmentButton).expand().fill().row();

        base.add(falseAssignmentLabel).expand().fill().left().row();
        base.add(falseAssignmentButton).expand().fill().row();

        // Passes the decision being edited to the play editor.
        this.editor.setDescriptive(this.decision);


        // Five tutorial steps in order: count and comparator table, direction table, box table,
        // then the false button and the true button.
        tutorial = new TutorialSequencer(toolBox);

        tutorial.add("Select how many players to read with the desired comparator", Alert.TableAlert(table1, -1,
                Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
                .add("Select the direction of which players to include in the read.", Alert.TableAlert(table2, -1,
                        Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
                .add("Select the field boxes that the opposing players will be read", Alert.TableAlert(table3, -1,
                        Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
                .add("Create an assignment that will be performed if the correct amount has not been read.",
                        Alert.ButtonAlert(falseAssignmentButton, -1),Align.left)
                .add("Create an assignment that will be performed if the correct amount has been read.", Alert.ButtonAlert(trueAssignmentButton, -1), Align.left);


        //validate field box selection when decision editor first opens.
        validateBoxSelection();
        // Runs once at open so the warning and the branch label reflect the loaded or default
        // values before the user changes anything.
        updateTruaAssignmentLabel();

    }

    /**
     * Rebuilds the true-branch caption from the widgets rather than from the condition; EQ and NE
     * get custom wording and the others use their lower-cased display text.
     */
    private void updateTruaAssignmentLabel() {
        DirID direction = fieldDirectionBox.getSelected().getItem();
        ComparisonOperator comparator = comparatorBox.getSelected().getItem();
        String phrase = ComparisonOperator.toString(comparator).toLowerCase();

        if (Utils.equals(comparator, ComparisonOperator.EQ))
            phrase = "there is exactly";

        else if (Utils.equals(comparator, ComparisonOperator.NE))
            phrase = "there is not";

        // For example LE, "3" and a non-null direction give "If less than or equal to 3 players in
        // the box to the " plus the direction's string form, then ":"; with EQ it starts "If there
        // is exactly".
        String text = "If " + phrase + " " + ifPlayType1Box.getSelected() + " players in the box";

        // The "Entire Field" choice carries a null direction, so the "to the" part is left off.
        if (Utils.nonNull(direction))
            text += " to the " + direction;

        text += ":";

        trueAssignmentLabel.setText(text);
    }

    /**
     * Redraws the overlay from nothing: every zone diagram in CoachBucket is cleared, then one
     * zone is added per checked box, in line, linebacker, secondary, left, right order.
     */
    private void setupZoneDiagrams() {
        CoachBucket.clearZoneDiagram();

        // One try block covers all five boxes, so an exception logs and skips the remaining boxes
        // while zones already added stay drawn.
        try {
            if (lineBox.isChecked())
                createZone(Global.manager.getDefence().getFC().getFrontBox(setupZoneDiagrams_TempRect1));
            if (lbBox.isChecked())
                createZone(Global.manager.getDefence().getFC().getBFBox(setupZoneDiagrams_TempRect2));
            if (secondaryBox.isChecked())
                createZone(Global.manager.getDefence().getFC().getSecondaryBox(setupZoneDiagrams_TempRect3));
            if (leftBox.isChecked())
                createZone(Global.manager.getDefence().getFC().getSideLBox(setupZoneDiagrams_TempRect4));
            if (rightBox.isChecked())
                createZone(Global.manager.getDefence().getFC().getSideRBox(setupZoneDiagrams_TempRect5));

        } catch (BadParmsException | ScopeShapeGenException e) {
            MentalRep.log(e);
        }

    }

    /**
     * Draws one box-shaped zone diagram positioned at the shape's bounding-box corner and sized by
     * its bounding height and width, filled lime at half opacity.
     */
    private void createZone(Shape s) throws BadParmsException, ScopeShapeGenException {
        // A new Color copy is made so setting alpha does not change the shared Color.LIME
        // constant.
        Color c = new Color(Color.LIME);
        c.a = 0.5f;

        CoachBucket.addZoneDiagram(
                new ZoneDiagram(new PlayerPoint(
                        s.getBounds2D(new Rectangle2D.Float()).getX(),
                        s.getBounds2D(new Rectangle2D.Float()).getY()),
                        s.getBounds2D(new Rectangle2D.Float()).getHeight(),
                        s.getBounds2D(new Rectangle2D.Float()).getWidth(),
                        s,
                        c,
                        ZoneDiagram.ZoneShapeType.BOX));

    }

    private PlayType[] getNextTypeList() {
        ArrayList2<PlayType> allTypes = new ArrayList2<>(Arrays.asList(PlayType.getPlayTypesOfSide(editor.getOppsitSide())));
        allTypes.remove(ifPlayType1Box.getSelected());
        return Utils.listToArray(PlayType.class, allTypes);
    }

    /**
     * Comparators offered for the player count; the editor only stores the chosen value in the
     * condition.
     */
    public enum ComparisonOperator {
        EQ,
        NE,
        LE,
        LT,
        GE,
        GT;

        /**
         * Maps an operator to its display text; a null operator makes the switch throw a
         * NullPointerException, and the default branch returns the empty string.
         */
        public static String toString(ComparisonOperator operator) {
            String returnString = "";

            switch(operator) {
                case EQ:
                    returnString = "Equal To";
                    break;
                case NE:
                    returnString = "Not Equal To";
                    break;
                case LE:
                    returnString = "Less Than Or Equal To";
                    break;
                case LT:
                    returnString = "Less Than";
                    break;
                case GE:
                    returnString =  "Greater Than or Equal To";
                    break;
                case GT:
                    returnString =  "Greater Than";
                    break;
                default:
                    break;
            }

            return returnString;
        }
    }

    /**
     * Shows a warning while all five boxes are unchecked and clears it otherwise; it only informs,
     * and the unchecked state is still written to the condition.
     */
    private void validateBoxSelection() {
        if (!lineBox.isChecked() && !lbBox.isChecked() && !secondaryBox.isChecked() && !leftBox.isChecked() && !rightBox.isChecked()) {
            setErrorMessage("You must select one or more field boxes for the Box Read Decision to work properly", Settings.DEFAULT_ERROR_COLOR);
        }
        else {
            setErrorMessage("");
        }
    }

    /*
    called when an error occurs and need to notify the user. Message is displayed to user. Can pass in an empty string "" to remove
    error message before it most be displayed.
    */
    public void setErrorMessage(String error, Color errColor) {
        // The label and its table are made on first call; the table is then appended as the last
        // row of base, which after the constructor is below the false-branch button.
        if (Utils.isNull(errorMessage)) {
            errorMessage = ActorCreator.Label("", ActorCreator.Font.Regular);
        }
        if (Utils.isNull(errorMessageTable)) {
            errorMessageTable = new Table();
            base.add(errorMessageTable).expand().fill().row();
        }

        // Null or empty input clears the text and hides the table, which keeps its place in the
        // layout.
        if (error == null || error.isEmpty()) {
            errorMessage.setText("");
            errorMessageTable.setVisible(false);
        } else {
            // Old children are removed first so repeated errors replace the message instead of
            // stacking labels.
            errorMessageTable.clearChildren();
            errorMessageTable.setVisible(true);
            errorMessage.setText(error);
            errorMessage.setWrap(true);
            errorMessageTable.setBackground(Helper.getBackGround(errColor));
            // Wrapping only takes effect with a fixed width, here maxWidth minus barWidth.
            errorMessageTable.add(errorMessage).width(maxWidth - barWidth);
        }
    }

    /**
     * Uses the default error color; passing "" hides the message.
     */
    public void setErrorMessage(String error) {
        setErrorMessage(error, Settings.DEFAULT_ERROR_COLOR);
    }

    /**
     * Tears down what the editor left on screen: AssignmentDrawer filters are reverted, the
     * tutorial is stopped if it was created, and the zone diagrams from setupZoneDiagrams are
     * cleared.
     */
    @Override
    public void reset() {
        AssignmentDrawer.revertFilters();
        if(Utils.nonNull(tutorial)) tutorial.terminate();
        AssignmentDrawer.revertFilters();
        CoachBucket.clearZoneDiagram();
    }

}
