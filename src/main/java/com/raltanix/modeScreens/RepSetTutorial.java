/*
 * Builds and runs the guided walkthrough for the rep set editor, highlighting the editor's own
 * tables and buttons one step at a time. The constructor gives the superclass a supplier that
 * picks a pre-creation or post-creation tutorial key. runTutorial rebuilds the step list through
 * getSteps, which tests the same condition, so the chosen key and the steps shown always match.
 * Pre-creation steps cover naming and creating a rep set. Post-creation steps cover the file
 * location window, the last rep row's fields and the toolbar controls, and end with an offer to
 * open player account management.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.CheckedTutorialSequencer;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutoralRunChecker;
import com.raltanix.tutorial.TutorialHelper;
import com.raltanix.tutorial.VideoTutorialButtonUtils;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RepSetTutorial extends CheckedTutorialSequencer {

    /**
     * Shown by getStart in place of the short pre- or post-creation text whenever
     * hasNotRunAnyTutorial returns true.
     */
    public static final String MASTER_DESCRIPTION_FIRST_TIME_PERSONNEL
            = "Welcome to the Rep Set Editor. A rep set is a specific set of plays that your players will practice. A Rep Set is like a football homework assignment or test, you may set a due date and a required a specific amount of reps for completion. \n\nWhen your players have completed the Rep Set, the data is organized in an easy to read format so you know exactly what plays your players are having trouble with.\n\nHow are Rep Sets used?\n1) In-Season, most coaching staffs test their players knowledge of the scouting report with Rep Sets on a weekly basis.\n2) In the off-season, many coaches use Rep Sets to keep their players mentally fresh.\n3) Rep Sets are also used as an on boarding tool for incoming players.\n\nLet's walk through a quick tutorial to learn how to quickly create a Rep Set!";

    public static final String QUICK_MASTER_POST_DESCRIPTION = "Lets walk-through a quick tutorial on how to edit a Rep Set. ";
    public static final String QUICK_MASTER_PRE_DESCRIPTION = "Lets walk-through a quick tutorial on how to create a Rep Set. ";


    /**
     * Source of every table and button the steps highlight; it is read when the steps are built,
     * not when each step opens.
     */
    private final RepSetEditor editor;
    public RepSetTutorial(final RepSetEditor repSetEditor){
        // The supplier is evaluated by the superclass, so the key reflects the editor's state at
        // that moment. An unlocked resource set with no rep set loaded gives the pre-creation key;
        // anything else gives the post-creation key.
        super(new Supplier2<String>() {
            @Override
            public String get() {
                if (!Global.ion.getSaveResourceManager().isLockedResourceSet() && (repSetEditor.getRepSet() == null)) return "REPSET_EDITOR_PRE_CREATION_V0";
                    return  "REPSET_EDITOR_POST_CREATION_V0";
            }
        });

        editor = repSetEditor;
    }

    /**
     * Returns true only when the checker reports both editor tutorial keys as already run. Both
     * flags are also written to the dev log on every call.
     */
    private boolean hasNotRunAnyTutorial(){
        final TutoralRunChecker tutoralRunChecker = new TutoralRunChecker();
        DevLog.printError(tutoralRunChecker.isRun("REPSET_EDITOR_POST_CREATION_V0") +"  " + tutoralRunChecker.isRun("REPSET_EDITOR_PRE_CREATION_V0"));
        return tutoralRunChecker.isRun("REPSET_EDITOR_POST_CREATION_V0") && tutoralRunChecker.isRun("REPSET_EDITOR_PRE_CREATION_V0");
    }


    /**
     * isCreate selects between the two short introductions. The label is wrapped at 30% of the
     * viewport width and the step is 31%, so the text keeps a small margin. For example, a
     * 1000-pixel viewport gives a 300-pixel label inside a 310-pixel step.
     */
    private Step getStart(boolean isCreate){
        final Table table = new Table();
        final String description = isCreate ? QUICK_MASTER_PRE_DESCRIPTION : QUICK_MASTER_POST_DESCRIPTION;
        Label l = ActorCreator.Label(hasNotRunAnyTutorial()  ? MASTER_DESCRIPTION_FIRST_TIME_PERSONNEL : description, ActorCreator.Font.Regular);
        l.setWrap(true);
        l.setAlignment(Align.left);
        table.add(l).width(Graphics.getViewportWidth() * .3f);
        return new Step("Rep Set Editor", table,Graphics.getViewportWidth() * .31f);
    }
    /**
     * This is the exact negation of the constructor's key test, so the step list shown always
     * belongs to the key the sequencer records.
     */
    private List<Step> getSteps(){
        if ((Global.ion.getSaveResourceManager().isLockedResourceSet() || editor.getRepSet() != null))
            return getPostCreationSteps();
        return getPreCreationSteps();
    }
    /**
     * Returns three steps: the introduction, the name table, then the create button, in the order
     * the user must act.
     */
    public List<Step> getPreCreationSteps(){
        List<Step> steps = new ArrayList<>();
        Step createBatchStep = new Step("Name", "Before you can create a Rep Set you must specify a name for it. This is where you can select or change the name of the Rep Set." ,
                Alert.TableAlert(editor.getNameTable(), 3.0f,Color.WHITE), Align.bottom);
        steps.add(getStart(true));
        steps.add(createBatchStep);
        steps.add(new Step("Create a Rep Set", "After specifying a new name, click the Create button to create a new Rep Set.", Alert.ButtonAlert(editor.getCreateButton(), 3.0f), Align.bottom));
        return steps;
    }
    /**
     * The introduction is always first, because runTutorial attaches the video button to step 0.
     */
    public List<Step> getPostCreationSteps(){
        List<Step> steps = new ArrayList<>();

        steps.add(getStart(false));
        // The file location step is added only when the editor already has a file system mini
        // window.
        if (Utils.nonNull(editor.getFileSystemMiniWindow()) && Utils.nonNull(editor.getFileSystemMiniWindow())){
            // The table is fetched through a supplier rather than directly, because the open
            // handler below may replace the editor's mini window before the alert needs it.
            final Step batchTags = TutorialHelper.createFileLocationDialog("Rep Set", Alert.TableAlert(new Supplier2<Table>() {
                @Override
                public Table get() {
                    return editor.getFileSystemMiniWindow().getBase();
                }
            }, 3.0f, Settings.ALTERNATE_TABLE_BACKGROUND_COLOR), Align.right);
            // When the step opens and the mini window is not attached to any parent, the move
            // button's window is shown and stored on the editor, and the coach bucket is tinted.
            batchTags.addOnOpen(new Processor() {
                @Override
                public void process() {
                    if (Utils.isNull(editor.getFileSystemMiniWindow().getParent())){
                        editor.setFileSystemMiniWindow(editor.getMoveButton().show());
                        CoachBucket.setTinted(true);
                    }

                }
            });
            // Leaving the step removes the mini window and clears the tint, so the window does not
            // stay open under later steps.
            batchTags.addOnLeave(new Processor() {
                @Override
                public void process() {
                    editor.getFileSystemMiniWindow().remove();
                    CoachBucket.setTinted(false);
                }
            });
            steps.add(batchTags);
        }


        // The row steps are skipped when the editor has no rows. Otherwise they all point at the
        // last row.
        if (!editor.getRows().isEmpty()){
            final RepSetRow repSetRow = editor.getRows().get(editor.getRows().size() - 1);
            // Called while the steps are being built, before any step opens, so the row is already
            // selected and its play-call field shown when the tables below are read.
            repSetRow.selectedRowAndShowPlaycallTextField();

            final Table defensiveAlert = repSetRow.getDefensiveTable();
            final Table offensiveAlert = repSetRow.getOffensiveTable();
            final Table downAndDistance = repSetRow.getDownAndDistanceTable();
            final Table fieldLocation = repSetRow.getDevisionTable();
            final Table yardLineTable = repSetRow.getYardTable();
            final Table deleteTable = repSetRow.getDeleteTable();
            final Table playcallTable = repSetRow.getPlaycallTable();

            // The steps below highlight the whole row and then each of its tables, and are added
            // afterward in a fixed order.
            Step firstRepRowStep = new Step("A Rep", "This is a Rep Set Rep, it is a simulation scenario that consists of an offensive and defensive play call.\n\n"+
                    "When your players practice with this Rep Set, reps from this list are randomly selected. MentalRep will make sure that all reps in this Rep Set are practiced an equal amount." ,
                    Alert.TableAlert(repSetRow, -1f, Color.WHITE), Align.bottom);
            Step offensePlayCallStep = new Step("Offensive Play Call", "This is where you specify an offensive play call. If you type in only the offensive play the default formation(s) that were set in the play editor will be used.", Alert.TableAlert(offensiveAlert, 3.0f, Color.WHITE), Align.bottom);
            Step defensePlayCallStep = new Step("Defensive Play Call", "This is where you select the defensive play call. If you type in only the defensive play the default formation(s) that were set in the play editor will be used.",
                    Alert.TableAlert(defensiveAlert, 3.0f, Color.WHITE), Align.bottom);
            Step downAndDistanceStep = new Step("Down & Distance", "From here you may set the down and distance of the rep.", Alert.TableAlert(downAndDistance, 3.0f, Color.WHITE), Align.bottom);
            Step fieldLocationStep = new Step("Field Location", "You can customize the field location of this particular rep here.", Alert.TableAlert(fieldLocation, 3.0f, Color.WHITE), Align.bottom);
            Step yardTableStep = new Step("Yard", "This is where you can specify the yard line that the rep will take place.\n\nNegative numbers mean your own yard line and positive numbers me the opposite yard line.", Alert.TableAlert(yardLineTable, 3.0f, Color.WHITE), Align.bottom);
            Step deleteStep = new Step("Delete a Rep", "If you would like to remove a rep click the trash icon above.", Alert.TableAlert(deleteTable, 3.0f, Color.WHITE), Align.bottom);
            Step playcallStep = new Step("Play Call", "You may customize the play call that your players see in their simulator.\n\nThis is helpful when testing situations where you " +
                    "have a different name for a play or combination of plays and formations. This is most often used when simulating no-huddle situations.\n\n" +
                    "If you leave this text field empty MentalRep will automatically select the play call from either text field above that matches your player's side of the ball."
                    , Alert.TableAlert(playcallTable, 3.0f, Color.WHITE), Align.bottom);

            // Reuses the same last row as the first row step, this time with a 0 alert value.
            Step newRowStep = new Step("New Reps?", "Fill in at least one offensive and defensive play in the text fields above and a new Rep Set input row will appear.", Alert.TableAlert(repSetRow, .0f, Color.WHITE), Align.bottom);
            steps.add(firstRepRowStep);
            steps.add(offensePlayCallStep);
            steps.add(defensePlayCallStep);
            steps.add(downAndDistanceStep);
            steps.add(fieldLocationStep);
            steps.add(yardTableStep);
            steps.add(deleteStep);
            steps.add(playcallStep);
            steps.add(newRowStep);
        }

        // The toolbar steps follow the row steps and are added regardless of row count: move
        // button, category button, view level button, import, due date, scenario view and the reps
        // table.
        final Step location = TutorialHelper.createFileStep("Rep Set", Alert.ButtonAlert(editor.getMoveButton(), 3.0f), Align.bottom);

        final String windowTitle = "Rep Set";
        // Both buttons come from the editor's filter button pair table.
        final Step batchTags = TutorialHelper.createCategorizationStep(windowTitle,Alert.ButtonAlert(editor.getFilterButtonPairTable().getCategoryButton(), 3.0f), Align.bottom);
        Step viewLevels = new Step("Sharing", "This is where you can choose which position groups on your team may see and access this Rep Set. When you complete this sharing process, each player that the Rep Set is shared with will automatically get a mobile notification.",
                Alert.ButtonAlert(editor.getFilterButtonPairTable().getViewLevelButton(), 3.0f), Align.bottom);

        Step importStep = new Step("Import Reps", "If you prefer not to type out every offensive and defensive scenario you may quickly and easily import a set of plays from a category or folder here.",
                Alert.ButtonAlert(editor.getImportButton(), 3.0f), Align.bottom);
        Step dueDate = new Step("Due Date", "From here you may set a date and time for the due date of the Rep Set. Your players will be automatically notified if the due date is close and they have not completed the Rep Set.", Alert.ButtonAlert(editor.getDueDateButton(), 3.0f), Align.bottom);
        // This step alone uses Alert.createAlert on the scenario view button instead of
        // ButtonAlert or TableAlert.
        Step senarioViewStep = new Step("Simulation Visibility", "This will open a window that will enable you to customize which players are visible. For example you may only want your players to have a 7v7 view or show only box players.", Alert.createAlert(editor.getSenarioViewButton(), 3.0f), Align.bottom);
        Step reps = new Step("Rep Count", "This is where you can specify a minimum number of reps for your players to practice.\n\nCoaches typically require 20-80 reps as it takes a player about 5 minutes to complete 20 reps.",
                Alert.TableAlert(editor.getRepsTable(), 3.0f, Color.WHITE), Align.bottom);
        steps.add(location);
        steps.add(batchTags);
        steps.add(viewLevels);
        steps.add(importStep);
        steps.add(dueDate);
        steps.add(senarioViewStep);
        steps.add(reps);
        return steps;
    }

    /**
     * Adds a closing prompt. Choosing "Add Player Accounts" runs AdminAccountsManager.open, and
     * "Show me Later" declines.
     */
    private void addFinalStep(){
        setNextTutorialStep("Add players to your team", "Thank you for completing the Rep Set Editor tutorial. It looks like you have not added any players to your team account. Would you like to learn how to add a few players to your team account now?",
                "Add Player Accounts", "Show me Later", new Runnable() {
                    @Override
                    public void run() {
                        AdminAccountsManager.open();
                    }
                });
    }

    /**
     * Steps are rebuilt only when isRunnable allows it. super.runTutorial is still called either
     * way.
     */
    @Override
    public void runTutorial() {
        if (isRunnable()) {
            // The list is cleared first so that repeated runs do not append a second copy of the
            // steps.
            clearSteps();
            addAll(getSteps());
            // Step 0 is the getStart introduction in both lists, so the video tutorial button
            // always sits on the introduction.
            VideoTutorialButtonUtils.addVideoTutorilalButtonToTutorial(null, getStep(0), this);
            // The closing prompt is added only in the post-creation case, under the same condition
            // getSteps uses.
            if (Global.ion.getSaveResourceManager().isLockedResourceSet() || editor.getRepSet() != null) addFinalStep();
        }
        super.runTutorial();
    }
}
