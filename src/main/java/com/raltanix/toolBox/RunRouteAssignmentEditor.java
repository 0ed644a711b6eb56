/*
 * Builds and runs the tool-box panel that edits one Run assignment (a run, route or pull path) for
 * the current active player. The constructor wires a PathDrawer to the Run, adds scene2d widgets
 * whose listeners write straight into the shared `assignment` field, and lays them out in `base`.
 * On each path change, an update listener rebuilds the Run from the drawn points. OptionEditor
 * turns a route into an option route: the path's terminal task becomes a Decision with two branch
 * Runs, and each branch opens in its own editor instance. reset() undoes the session's global
 * changes, and the constructor calls it on any failure before rethrowing.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Condition;
import com.raltanix.assignment.Decision;
import com.raltanix.assignment.Progression;
import com.raltanix.assignment.Route;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.Run.RunType;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Type;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.converter.RefPlayer;
import com.raltanix.enums.SubModeType;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.PathDrawer;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.pilot.SteeringUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.schematic.ProgressionManager;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.toolBox.ChildAssignmentButton.MenuStyle;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.FunctionStructure;
import com.raltanix.utils.Utils;

import java.util.Arrays;
import java.util.UUID;

/**
 * Each call to toolBox.openRunEditor yields a fresh instance of this editor that rebuilds `base`
 * from scratch, so state that must outlive one instance lives in the Run, the acceptor or the
 * shared OptionEditor.
 */
public class RunRouteAssignmentEditor extends ToolBoxEditor {

    public static final String CANCEL_DESCRIPTION = "Cancels any recent changes to the path", CLEAR_DESCRIPTION = "Erases the path";
    /**
     * MASTER_REGULAR_DESCRIPTION becomes the tool box info text when the editor opens, and
     * RUN_TYPE_DESCRIPTION is the tooltip on the run type box.
     */
    private static final String MASTER_PROGRESSION_DESCRIPTION = "The Route Editor is where you build a route for a particular player in the progression. Start by clicking anywhere on the field to begin building the route.",
        MASTER_REGULAR_DESCRIPTION = "The Run Route Editor is where you can make a run path or a route path assignment. The player will move along the path "
        + "you create. Once the play reaches the end of the path the player will"
        + "perform a terminal assignment that you can specify below. If no terminal assignment is selected the player will perform the next assignment in their assignment list.\n\n"
        + "Run\n- A run path is for players who will be "
        + "receiving a handoff or Options. When building a path for receiving a hand off make sure you have set up a Transfer-Handoff assignment for the player that will be giving the ball."
        + "And that the hand off path goes through the yellow handoff box of the transfer assignment.\n"
        + "- You may also use the Run path for general player movement. By adding a terminal assignment to the end of the path the player will follow the path "
        + "then perform the task specified."
        + "\n\nRoute\n- A route path that is primarily meant to be used by a player running a route to receive a pass. If this route is already "
        + "part of a Pass Progression all changes to the route will be reflected in the Progression.", 
        RUN_TYPE_DESCRIPTION = "Select the run path type:\n- Run: Is for RB paths and Option runs"
            + "\n- Route: Is for receiver route paths";
    public static final String SET_DESCRIPTION = "Sets the path";
    /**
     * Tooltip attached to the terminal-assignment button inside TerminalAssignment.
     */
    private static final String TERMINAL_ASSIGNMENT_DESCRIPTION = "Adds an assignment that the player will perform when they reach the end of this path.";

    private Label message;
    private Table messageBox;
    private Progression progression;
    private RefPlayer refPlayer;
    private Route route;
    private Run run;
    /**
     * Set only by the run-type ChangeListener, so it stays null until the user changes the type at
     * least once; the constructor reads runTypeBox directly instead.
     */
    private Run.RunType runType;
    private AssignmentToolBox toolBox;
    private PlayEditor2 editor;
    private Table base;
    /**
     * The Run being edited and the one every checkbox and select-box listener writes to; when the
     * caller passes null it is replaced by the drawer's Run.
     */
    private Run assignment;
    private ActivePlayer activePlayer;
    /**
     * Receives a newly created Run, supplies the path origin and parent assignment, and is copied
     * into the acceptors of branch editors.
     */
    private AssignmentAcceptor assignmentSetter;
    /**
     * optionTable only holds the OptionEditor for ROUTE runs; terminalAssignmentBase hosts
     * termAssignTbl unless the route is an option route.
     */
    private Table optionTable, terminalAssignmentBase;
    private SelectBox<Run.RunType> runTypeBox;
    private CheckBox snapTo, syncHandOff, followPuller;
    private TextButton clear;
    private Label routeIndexLbl;
    private SelectBox<String> routeIndexBox;
    private CheckBox goScore;
    private Label runTypeLbl;
    /**
     * reset() disposes every drawer in this list in addition to `drawer`; if the list is still
     * null, neither is reset.
     */
    private ArrayList2<PathDrawer> drawers;
    private PathDrawer drawer;
    private OptionEditor optionEditor;
    private TerminalAssignment termAssignTbl;
    private TutorialSequencer tutorial;
    /**
     * Kept in a field so resetDrawer can detach the same instance from the drawer.
     */
    private UpdateListener listener;

    public RunRouteAssignmentEditor(PlayEditor2 editor, AssignmentToolBox toolBox, Run assignment, Table base, AssignmentAcceptor assignmentSetter) {
        super(base, editor, SubModeType.Run_Route_Editor);
        // Any exception during construction runs reset() to revert filters and re-enable editor
        // players and field listening, then is rethrown unchanged.
        try {
            this.toolBox = toolBox;
            toolBox.setInfoText(MASTER_REGULAR_DESCRIPTION);
            // Narrows AssignmentDrawer filters for this editing session; reset() restores them
            // through AssignmentDrawer.revertFilters().
            AssignmentDrawer.setFilters(true, 
                Utils.nonNull(assignmentSetter.getParentAssignment()), 
                AssingmentDrawerFilter.getSide(editor.getWorkingSide()),
                AssingmentDrawerFilter.ROUTES,
                AssingmentDrawerFilter.RUNS,
                AssingmentDrawerFilter.SPECIFIC
            );
            this.editor = editor;
            this.base = base;
            this.assignment = assignment;
            this.toolBox = toolBox;
            activePlayer = CoachBucket.getCurrentActPlayer();
            this.assignmentSetter = assignmentSetter;
            optionTable = new Table();
            Table routeIndxArea = new Table();
            Table followPullerTable = new Table();
            terminalAssignmentBase = new Table();
            Table goScoreTable = new Table();
            // Drops the previous editor's widgets; this editor's layout is added back at the end
            // of the constructor.
            this.base.clear();
            // Only RUN, ROUTE and PULL are offered, although getMode also handles GENERAL; with
            // nothing selected yet, the box defaults to its first item, RUN.
            runTypeBox = GraphicsUtils.createSelectBox(new Run.RunType[]{
                Run.RunType.RUN,
                Run.RunType.ROUTE,
                Run.RunType.PULL                
            });
            runTypeBox.addListener(ActorCreator.TextTooltip(RUN_TYPE_DESCRIPTION, Font.Regular));
            snapTo = ActorCreator.CheckBox("Snap to Field Landmarks", Font.Regular);
            syncHandOff = ActorCreator.CheckBox("Sync With Handoff", Font.Regular, "If you check this box, the "+editor.getHelper().getCurrentSelection()+" will stop at the handoff location before receiving the ball.");
            followPuller = ActorCreator.CheckBox("Follow Puller", Font.Regular, "If you check this this will make sure the player does not out pace the pulling player or lead blocker.");
            clear = ActorCreator.TextButton("Clear", Font.Regular_Bold);
            clear.addListener(ActorCreator.TextTooltip(CLEAR_DESCRIPTION, Font.Regular));
            routeIndexLbl = ActorCreator.Label("Route Progression Order:", Font.Regular_Bold);
            // Items are filled later by setIndexBox, and only when the run type is ROUTE.
            routeIndexBox = ActorCreator.SelectBox(Font.Regular, "This sets the order of the route in the progression.", routeIndexLbl.getText().toString());
            goScore = ActorCreator.CheckBox("Finish Assignments", Font.Regular,"If you check this box, the "+editor.getHelper().getCurrentSelection()+" will perform all other assignments after completing this run/route.");
            runTypeLbl = ActorCreator.Label("Run Type:", Font.Regular_Bold);            
            drawers = new ArrayList2<>();
            createMessageBox();
            AssignmentToolBox.updateGlobalPlayerSelection(editor);
            // getMode() here still sees the default RUN selection, so the drawer starts in
            // RUN_MODE; the mode is corrected once the real run type is known.
            drawer = new PathDrawer(this.editor.getPlay().getSide(), this.assignmentSetter.getOrigin(), getMode());
            drawer.setRunAssignment(editor.getPlay().getUID(), this.assignment, activePlayer, this.assignmentSetter.getOrigin());
            // Snapping starts off, and snapTo mirrors drawer.isSnap() as read after this call.
            drawer.setSnapXY(false, false);
            drawer.setDrawSnapLine(false);
            snapTo.setChecked(drawer.isSnap());            
            optionEditor = new OptionEditor();
            // The run-type ChangeListener is not attached yet, so the setSelected calls in this
            // block change the box without running it; that listener dereferences termAssignTbl,
            // which does not exist until later.
            if (Utils.nonNull(this.assignment)) {
                runTypeBox.setSelected(this.assignment.getRunType());
            } else {
                // A new Run is taken from the drawer, handed to the acceptor and adopted as
                // `assignment`; its run type is then defaulted from the player's position type.
                this.assignmentSetter.accept(drawer.getRunAssignment());
                this.assignment = drawer.getRunAssignment();
                // When the position type matches TE or WR, the new Run becomes a ROUTE; other
                // types keep the drawer Run's type while the box shows RUN, unless the OL case
                // below applies.
                if (Utils.equals(CoachBucket.getCurrentActPlayer().getPosition().getType(), Type.TE, Type.WR)) {
                    this.assignment.setRunType(Run.RunType.ROUTE);
                    runTypeBox.setSelected(Run.RunType.ROUTE);
                    this.assignment.setFollowPuller(false);
                }
                if (Utils.equals(CoachBucket.getCurrentActPlayer().getPosition().getType(), Type.OL)) {
                    this.assignment.setRunType(Run.RunType.PULL);
                    runTypeBox.setSelected(Run.RunType.PULL);
                    this.assignment.setFollowPuller(false);
                }
            }
            AssingmentDrawerFilter.setNoDrawAssignment(this.assignment);
            syncHandOff.setChecked(this.assignment.isSyncHandOff());
            followPuller.setChecked(this.assignment.isFollowPuller());
            // Sync With Handoff is only usable for RUN, and Follow Puller is disabled for PULL;
            // the run-type listener repeats both rules after each change.
            Helper.deactivate(syncHandOff, !Utils.equals(runTypeBox.getSelected(), Run.RunType.RUN));
            Helper.deactivate(followPuller, Utils.equals(runTypeBox.getSelected(), Run.RunType.PULL));
            goScore.setChecked(this.assignment.getFinishTree());
            // Follow Puller is only laid out for non-PULL runs.
            if (Utils.notEquals(this.assignment.getRunType(), Run.RunType.PULL)) {
                followPullerTable.add(followPuller).expand().fill().row();
            }
            // ROUTE-only widgets: the progression is updated before setIndexBox so the item count
            // reflects the current routes, and the actor is set from the post-snap manager for the
            // global user.
            if (Utils.equals(this.assignment.getRunType(), Run.RunType.ROUTE)) {
                this.assignment.setActor(Global.manager.postSnapMng.getPlayer(Global.getUser()));
                goScoreTable.add(goScore).expand().fill().left().row();
                routeIndxArea.add(routeIndexLbl).expand().fill().left().row();
                routeIndxArea.add(routeIndexBox).expand().fill().left().row();
                optionTable.add(optionEditor).expand().fill().left().row();
                Global.manager.getScenarioManager().getProgressionManager().updateProgression();
                setIndexBox(this.editor, routeIndexBox);
                this.assignment.setActor(Global.manager.postSnapMng.getPlayer(Global.getUser()));
                // Clamped to the item range built by setIndexBox; for example, a stored index of 4
                // with 3 items selects 2, and a negative index selects 0. This runs before the
                // index listener is attached, so it does not write back into the Run.
                routeIndexBox.setSelectedIndex(MathUtils.clamp(this.assignment.getRoutableIndex(), 0, routeIndexBox.getItems().size - 1));
            }            
            // Writes the chosen progression order back to the Run and flags the shared resource as
            // changed.
            routeIndexBox.addListener(new ChangeListener() {
                public void changed(ChangeEvent event, Actor actor) {
                    RunRouteAssignmentEditor.this.assignment.setRoutableIndex(routeIndexBox.getSelectedIndex());
                    Global.ion.setLockedResourceChanged();
                }
            });
            followPuller.addListener(new ChangeListener() {
                public void changed(ChangeEvent event, Actor actor) {
                    RunRouteAssignmentEditor.this.assignment.setFollowPuller(followPuller.isChecked());
                }
            });
            // Reapplies everything that depends on the type: the Run's type, drawer mode, tool-box
            // buttons, terminal label, widget enabling and the ROUTE-only tables, which are
            // cleared and rebuilt on each change.
            runTypeBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    runType = runTypeBox.getSelected();
                    RunRouteAssignmentEditor.this.assignment.setRunType(runTypeBox.getSelected());
                    drawer.setMode(RunRouteAssignmentEditor.this.editor.getPlay().getSide(), getMode());
                    toolBox.refreshButtons();                    
                    termAssignTbl.setType(runType);
                    Global.ion.setLockedResourceChanged();
                    showProgressionAssocationMessage(RunRouteAssignmentEditor.this.assignment);
                    Helper.deactivate(syncHandOff, !Utils.equals(runTypeBox.getSelected(), Run.RunType.RUN));
                    Helper.deactivate(followPuller, Utils.equals(runTypeBox.getSelected(), Run.RunType.PULL));
                    drawer.setMode(DirID.Offense, getMode());                    
                    goScoreTable.clear();
                    followPullerTable.clear();
                    if (Utils.notEquals(runType, Run.RunType.PULL)) {
                        followPullerTable.add(RunRouteAssignmentEditor.this.followPuller).expand().fill().row();
                    }
                    // Mirrors the constructor's ROUTE setup, so switching to ROUTE after opening
                    // shows the progression order, Finish Assignments and the option editor.
                    if (Utils.equals(runType, Run.RunType.ROUTE)) {
                        setIndexBox(RunRouteAssignmentEditor.this.editor, routeIndexBox);
                        goScoreTable.add(goScore).expand().fill().left().row();
                        routeIndxArea.add(routeIndexLbl).expand().fill().row();
                        routeIndxArea.add(routeIndexBox).expand().fill().row();                        
                        optionTable.add(optionEditor).expand().fill().row();
                        Global.manager.getScenarioManager().getProgressionManager().updateProgression();
                        setIndexBox(RunRouteAssignmentEditor.this.editor, routeIndexBox);
                        DevLog.printError(RunRouteAssignmentEditor.this.assignment.getRoutableIndex());
                        // As in the constructor, this index is clamped to the bounds of the item
                        // list that setIndexBox just built.
                        routeIndexBox.setSelectedIndex(MathUtils.clamp(RunRouteAssignmentEditor.this.assignment.getRoutableIndex(), 0, routeIndexBox.getItems().size - 1));
                    } else {
                        // Leaving ROUTE removes the index widgets from their tables and updates
                        // the progression.
                        goScoreTable.reset();
                        routeIndexLbl.remove();
                        routeIndexBox.remove();
                        routeIndxArea.reset();
                        Global.manager.getScenarioManager().getProgressionManager().updateProgression();
                    }
                }
            });
            // Final drawer mode now that the run type is known.
            drawer.setMode(DirID.Offense, getMode());
            // The terminal-assignment acceptor gets OptionRoute mapped to Normal; every other menu
            // style passes through unchanged.
            MenuStyle menuOption = assignmentSetter.getMenuOption();
            if (Utils.equals(menuOption, MenuStyle.OptionRoute)) {
                menuOption = MenuStyle.Normal;
            }
            // The child button's acceptor stores the chosen assignment as the terminal task of the
            // Run's path terminal holder. Its getter returns that task, and its return action
            // reopens a run editor on the same Run and setter. The "Return to" text uses the run
            // type at construction time.
            termAssignTbl = new TerminalAssignment(runTypeBox.getSelected(), new ChildAssignmentButton(editor.getWorkingSide(), "Assignment", "Return to "+this.assignment.getRunType()+" Editor", this.toolBox, new AssignmentAcceptor(this.assignment.getPathTerminalTaskHolder(), menuOption, new Consumer2<Assignment>() {
                @Override
                public void accept(Assignment assignment) {
                    RunRouteAssignmentEditor.this.assignment.getPathTerminalTaskHolder().setThisTerminalTask(assignment);
                }
            }, null), new FunctionStructure() {
                @Override
                public <T> T get(Class<T> type) {
                    // Unchecked cast: the stored terminal task is returned as whatever type the
                    // caller asks for.
                    return (T) RunRouteAssignmentEditor.this.assignment.getPathTerminalTaskHolder().getThisTerminalTask();
                }
            }, new FunctionStructure() {
                @Override
                public void process(Object... args) {
                    toolBox.openRunEditor(RunRouteAssignmentEditor.this.assignment, assignmentSetter);                    
                }
            }, this.assignment));            
            clear.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Erases the drawn path; the Run and its settings are not reset here.
                    drawer.clear();
                    Global.ion.setLockedResourceChanged();
                }
            });            
            // One checkbox drives both the snap-line display and X snapping; Y snapping is always
            // passed as false.
            snapTo.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    drawer.setDrawSnapLine(snapTo.isChecked());
                    drawer.setSnapXY(snapTo.isChecked(), false);
                }
            });
            syncHandOff.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    RunRouteAssignmentEditor.this.assignment.setSyncHandOff(syncHandOff.isChecked());
                    Global.ion.setLockedResourceChanged();
                }
            });
            goScore.addListener(new ChangeListener() {
                public void changed(ChangeEvent event, Actor actor) {
                    RunRouteAssignmentEditor.this.assignment.setFinishTree(goScore.isChecked());
                    Global.ion.setLockedResourceChanged();
                }
            });

            // Field listening stays off while editing; reset() turns it back on.
            this.editor.setFeildListened(false);
            
            // Top-to-bottom layout; empty holder tables such as goScoreTable keep their slot so
            // the run-type listener can fill them later.
            Table table3 = new Table();
            table3.add(runTypeLbl).left().fill().expand().row();
            table3.add(runTypeBox).fill().expand().row();
            this.base.add(table3).fill().expand().row();
            this.base.add(snapTo).left().fill().expand().row();
            this.base.add(syncHandOff).left().fill().expand().row();
            this.base.add(followPullerTable).left().fill().expand().row();
            this.base.add(goScoreTable).left().fill().expand().row();
            this.base.add(routeIndxArea).left().fill().expand().row();
            this.base.add(optionTable).left().fill().expand().row();
            this.base.add(clear).left().fill().expand().row();
            this.base.add(terminalAssignmentBase).fill().expand().row();
            this.base.add(messageBox).fill().expand().row();

            // Three-step tutorial that points at the type box, then the field, then the
            // terminal-assignment area; reset() terminates it.
            tutorial = new TutorialSequencer(this.toolBox);
            tutorial.add("Select the run path type:\n- Run: Is for RB paths and Option paths\n- Route: Is for receiver route paths", Alert.TableAlert(table3, -1f, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
                .add("Click any where on the field to begin building the path of the of the Run/Route", Alert.FieldAlert(-1), Align.left)
                .add("(Optional) You may add an new assignment to the end of this path that the player will perform "
                    + "when they are finished running the path. For instance, you could add a decision assignment and have "
                    + "it connect to two other route assignments to make an option route. Or you can connect a handoff assignment "
                    + "and a run assignment to make a read option. If no terminal assignment is selected the player will "
                    + "perform the next assignment in their assignment list."
                    , Alert.TableAlert(terminalAssignmentBase, -1f, Settings.DEFAULT_BACKGROUND_COLOR), Align.left);
            
            // Runs on each drawer update. The terminal assignment is read before construct()
            // rebuilds the path and put back afterwards when non-null, so redrawing keeps the
            // end-of-path task. The target position and location parameters are then cleared on
            // every update.
            listener = new UpdateListener() {
                @Override
                public void update(int tick) {
                    Assignment terminalAssignment = getWorkingAssignment().getTerminalPathPoint().getTerminalAssignment();
                    // Called for its effect on the drawer's Run; the returned Run is not used
                    // here.
                    construct();
                    getWorkingAssignment().setFollowPuller(followPuller.isChecked());
                    editor.getHelper().setDisableAllTemplatePlayers(true);
                    drawer.setDisabled(false);
                    drawer.setDrawSnapLine(snapTo.isChecked());
                    drawer.setSnapXY(snapTo.isChecked(), false);
                    if (Utils.nonNull(terminalAssignment)) {
                        getWorkingAssignment().getTerminalPathPoint().setTerminalAssignment(terminalAssignment);
                    }
                    Global.setUser(CoachBucket.getCurrentActPlayer().getPosition());
                    editor.setSelected(CoachBucket.getCurrentActPlayer());
                    Global.ion.setLockedResourceChanged();
                    editor.setDescriptive(getWorkingAssignment());
                    getWorkingAssignment().setTargetPosParms(null, null, true);
                    getWorkingAssignment().setTargetPosParms(null, null, false);
                    getWorkingAssignment().setTargetLocParms(null, null);
                    Manager.updateChangeTime();
                }
            };
            drawer.addUpdateListener(listener);

            // Establishes at open time the same player selection, snap-line state and descriptive
            // target that each update later reapplies.
            editor.getHelper().setDisableAllTemplatePlayers(true);
            Global.setUser(CoachBucket.getCurrentActPlayer().getPosition());
            editor.setSelected(CoachBucket.getCurrentActPlayer());
            showProgressionAssocationMessage(assignment);
            drawer.setDrawSnapLine(snapTo.isChecked());
            editor.setDescriptive(drawer.getRunAssignment());
            optionEditor.refreshTable();
        } catch (Exception e) {
            reset();
            throw e;
        }
    }
    
    /**
     * Computes a branch route for an option. The angle runs from start to end, and the length is
     * the start-to-end distance plus 7 field foot lengths. The branch is rotated by 70 degrees for
     * the true option or 105 for the false one, then converted to radians. For example, with a 90
     * degree bearing, the true branch points at 20 degrees and the false at -15. The returned Conx
     * starts at the active player's position, not at `start`.
     */
    public Run createDefaultOptionRoute(boolean trueOption, PlayerPoint start, PlayerPoint end) {
        UUID uid = editor.getWorkingObject().getUID();
        float angle = (float) SteeringUtils.calcRotationAngleInDegrees(start, end, false);
        float distance = start.distance(end) + Global.field.getFootLength() * 7;
        int angleOffset = trueOption ? 70 : 105;
        PlayerPoint pointDistAngleAway = SteeringUtils.getPointDistAngleAway(start, new PlayerPoint(), distance, (angle-(angleOffset)) * MathUtils.degreesToRadians);
        return new Run(activePlayer.getSide(), RunType.ROUTE, new Conx(activePlayer.getPosition(), pointDistAngleAway, uid), uid);
    }
    
    /**
     * False while there is no Run; otherwise the Run decides.
     */
    public boolean isOptionRoute() {
        return Utils.nonNull(assignment) && assignment.isOptionRoute();
    }

    /**
     * Item count is the number of routes in the progression, with a minimum of 1, taken from the
     * front of Des.Numbered_Indexes. For example, 0 routes give 1 item and 3 routes give 3 items.
     */
    public static void setIndexBox(PlayEditor2 editor, SelectBox<String> box) {
        int max = Math.max(1, ProgressionManager.getNumberOfRoutesInProgression(editor.getPlay().getActivePlayers(new ArrayList2<>())));
        box.setItems(Arrays.copyOfRange(Des.Numbered_Indexes, 0, max));        
    }
 
    /**
     * Replaces the warning background set in createMessageBox with the alternate color and shows
     * the start prompt; createMessageBox must have run first.
     */
    private void showProgressionAssocationMessage(Run run) {        
        this.messageBox.setBackground(Helper.getDrawble(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR));
        this.message.setText("Click anywhere on the field to begin building the path.");
    }

    /**
     * In libGDX, setSelected fires the run-type ChangeListener while programmatic change events
     * are enabled (the default), so the full type switch runs.
     */
    public void setRunType(RunType type) {
        this.runTypeBox.setSelected(type);
    }

    private void createMessageBox() {        
        message = ActorCreator.Label("", Font.Regular);
        message.setWrap(true);
        messageBox = new Table();
        messageBox.add(message).expand().fill();
        messageBox.setBackground(Helper.getDrawble(Settings.DEFAULT_WARNING_COLOR));
    }

    /**
     * Rebuilds the drawer's Run from the drawn points with the play UID, the currently selected
     * type and the active player.
     */
    private Run construct() {
        return drawer.constructRun(editor.getPlay().getUID(), runTypeBox.getSelected(), activePlayer);
    }

    @Override
    public void reset() {
        if (Utils.nonNull(tutorial)) {
            tutorial.terminate();
        }
        AssignmentDrawer.revertFilters();
        if (Utils.nonNull(drawers)) {
            resetDrawer(drawer);
            this.drawers.forEach(new Consumer2<PathDrawer>() {
                @Override
                public void accept(PathDrawer drawer) {
                    resetDrawer(drawer);
                }
            });
        }
        if (Utils.nonNull(editor)) {
            editor.getHelper().setDisableAllTemplatePlayers(false);
            editor.getHelper().setDisableAllWorkingPlayers(false);
            editor.setSelected(CoachBucket.currentActPlayer);
            editor.setFeildListened(true);
        }
    }

    public PathDrawer getDrawer() {
        return drawer;
    }

    /**
     * Null-tolerant; detaches the update listener so a disposed drawer no longer drives this
     * editor.
     */
    private void resetDrawer(PathDrawer drawer) {
        if (Utils.isNull(drawer)) {
            return;
        }
        drawer.dispose();
        drawer.removeUpdateListener(listener);
        drawer.setOn(false);
        drawer.clear();
    }

    /**
     * RUN and GENERAL map to RUN_MODE, ROUTE to ROUTE_MODE and PULL to PULL_MODE, and any other
     * type falls back to RUN_MODE.
     */
    private int getMode() {
        if (runTypeBox.getSelected().equals(Run.RunType.RUN) || runTypeBox.getSelected().equals(Run.RunType.GENERAL)) {
            return PathDrawer.RUN_MODE;
        } else if (runTypeBox.getSelected().equals(Run.RunType.ROUTE)) {
            return PathDrawer.ROUTE_MODE;
        } else if (runTypeBox.getSelected().equals(Run.RunType.PULL)) {
            return PathDrawer.PULL_MODE;
        }
        return PathDrawer.RUN_MODE;
    }
    
    /**
     * Before the OptionEditor exists this is the main Run; afterwards OptionEditor picks the Run
     * whose button is checked.
     */
    public Run getWorkingAssignment() {
        return Utils.nonNull(optionEditor) ? optionEditor.getWorkingAssignment() : assignment;
    }

    /**
     * Empties the host table; refreshTerminalAssignmentVisablity adds termAssignTbl back for
     * non-option routes.
     */
    void hideTerminalSelectionMenu() {
        terminalAssignmentBase.reset();
    }
    
    /**
     * Manages option routes, meaning a Decision used as the path's terminal task with a true and a
     * false branch Run. It offers Add/Remove Option and three buttons that open the main route or
     * a branch in a new editor. The same instance is moved into each branch editor's optionTable,
     * so its state carries across editors.
     */
    private class OptionEditor extends Table {
            
        private ClickListener falseClickList;
        private ClickListener mainClickList;
        private ClickListener trueClickList;
        private Label label;
        private TextButton addOption, mainRoute, trueOptBtn, falseOptBtn;
        private Table subTable;
        /**
         * Branch Runs, either created by Add Option or read back from an existing Decision.
         */
        private Run trueAsg, falseAsg;

        public OptionEditor() {
            label = ActorCreator.Label("Select the route you would like to edit", Font.Regular_Bold);
            addOption = ActorCreator.TextButton("Add Option", Font.Regular_Bold);
            mainRoute = createRouteButton("Main Route");
            trueOptBtn = createRouteButton("Option 1");
            falseOptBtn = createRouteButton("Option 2");            
            // Toggles the option. Removing it clears the terminal task, which drops the Decision.
            // Adding it builds both branches from the same start and end: the end of the
            // second-to-last path point when the path has points, otherwise the acceptor origin,
            // and the current path terminal as the end.
            addOption.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (isOptionRoute()) {
                        assignment.getPathTerminalTaskHolder().setThisTerminalTask(null);
                    } else {
                        UUID uid = editor.getWorkingObject().getUID();
                        Run secondToLastPathPoint = assignment.getSecondToLastPathPoint();
                        PlayerPoint terminal = assignment.getPathTerminalTaskHolder().getTerminal(new PlayerPoint());
                        PlayerPoint start;
                        if (Utils.nonNull(secondToLastPathPoint) && assignment.getPathSize() > 0) {
                            start = secondToLastPathPoint.getTerminal(new PlayerPoint());
                        } else {
                            AssignmentToolBox.updateGlobalPlayerSelection(editor);
                            start = new PlayerPoint(assignmentSetter.getOrigin());
                        }
                        trueAsg = createDefaultOptionRoute(true, start, terminal);
                        falseAsg = createDefaultOptionRoute(false, start, terminal);
                        // Branch order matters: the true branch is first and the false branch
                        // second, matching getAssignment(true) and getAssignment(false) when the
                        // Decision is read back.
                        assignment.getPathTerminalTaskHolder().setThisTerminalTask(new Decision<>(new Condition((ScenarioKey)null), trueAsg, falseAsg, uid));
                        initButtonListeners();
                    }
                    refreshTable();
                }
            });
            subTable = new Table();
            add(addOption).expand().fill().row();
            subTable.add().row();
            GraphicsUtils.addHorizontalDivide(0, 5, subTable);
            subTable.add(label).padTop(15).expand().fill().row();
            subTable.add(mainRoute).padLeft(10).padRight(10).expand().fill().row();
            subTable.add(trueOptBtn).padLeft(10).padRight(10).expand().fill().row();
            subTable.add(falseOptBtn).padBottom(15).padLeft(10).padRight(10).expand().fill().row();
            GraphicsUtils.addHorizontalDivide(0, 5, subTable);
        
            // Reopening an existing option route reads its branches back from the Decision; both
            // casts assume the branches are Runs.
            if (isOptionRoute()) {
                Decision thisTerminalTask = (Decision)assignment.getPathTerminalTaskHolder().getThisTerminalTask();
                trueAsg = (Run)thisTerminalTask.getAssignment(true);
                falseAsg = (Run)thisTerminalTask.getAssignment(false);                
                initButtonListeners();   
            }
        }

        /**
         * Option listeners are replaced each time so they open the current trueAsg and falseAsg;
         * the main listener is created only once, capturing the outer Run at that moment.
         */
        private void initButtonListeners() {
            if (Utils.nonNull(trueClickList)) {
                trueOptBtn.removeListener(trueClickList);
            }
            if (Utils.nonNull(falseClickList)) {
                falseOptBtn.removeListener(falseClickList);
            }
            trueClickList = createButtonListener(trueAsg, trueOptBtn);
            trueOptBtn.addListener(trueClickList);    
            falseClickList = createButtonListener(falseAsg, falseOptBtn);
            falseOptBtn.addListener(falseClickList); 
            if (Utils.isNull(mainClickList)) {
                mainClickList = createButtonListener(assignment, mainRoute);
                mainRoute.addListener(mainClickList);
            }
       
        }

        /**
         * The false option is checked first, then the true one; with neither checked the main Run
         * is returned.
         */
        public Run getWorkingAssignment() {
            if (falseOptBtn.isChecked()) return falseAsg;
            if (trueOptBtn.isChecked()) return trueAsg;
            return assignment;
        }
        
        /**
         * A copied style whose checked drawable is the down drawable, so the selected route button
         * stays looking pressed.
         */
        private TextButton createRouteButton(String text) {
            TextButton button = ActorCreator.TextButton(text, Font.Regular_Bold);
            TextButtonStyle style = new TextButtonStyle(button.getStyle());
            style.checked = button.getStyle().down;
            button.setStyle(style);
            return button;        
        }
        
        /**
         * On click, a branch editor gets an acceptor whose origin is the main Run's path terminal
         * task holder. The shared OptionEditor moves into the new editor, Add Option shows only
         * for the main route, and branch editors hide the terminal menu. Errors are logged rather
         * than rethrown, and the instruction notification is restored in the finally block even
         * when opening fails.
         */
        public ClickListener createButtonListener(Run assignment, TextButton button) {
            Utils.requireNonNull(assignment);
            Utils.requireNonNull(button);
            return new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    boolean equals = Utils.equals(assignment, RunRouteAssignmentEditor.this.assignment);
                    AssignmentAcceptor acceptor = new AssignmentAcceptor(assignmentSetter);
                    if (!equals) {
                        acceptor.setOriginSupplier(new Supplier2<Assignment>() {
                            @Override
                            public Assignment get() {
                                return RunRouteAssignmentEditor.this.assignment.getPathTerminalTaskHolder();
                            }
                        });
                    }
                    toolBox.setShowAssignmentInstructionNotification(false);
                    try {
                        // This local `editor` is the newly opened RunRouteAssignmentEditor and
                        // shadows the outer PlayEditor2 field.
                        RunRouteAssignmentEditor editor = toolBox.openRunEditor(assignment, acceptor);
                        editor.optionTable.reset();
                        editor.optionTable.add(optionEditor).expand().fill();
                        optionEditor.addOption.setVisible(equals);
                        if (!equals) {
                            editor.hideTerminalSelectionMenu();
                        }
                        toggleButton(false, mainRoute);
                        toggleButton(false, trueOptBtn);
                        toggleButton(false, falseOptBtn);
                        toggleButton(true, button);
                    } catch (Exception e) {
                        MentalRep.log(e);
                    } finally {
                        toolBox.setShowAssignmentInstructionNotification(true);
                    }
                }
            };
        }

        /**
         * Checks or unchecks without firing ChangeListeners; programmatic change events are always
         * set back to true afterwards, whatever their earlier value.
         */
        private void toggleButton(boolean checked, Button button) {
            button.setProgrammaticChangeEvents(false);
            button.setChecked(checked);
            button.setProgrammaticChangeEvents(true);
        }

        /**
         * After any add or remove, the main route button ends up checked, so getWorkingAssignment
         * returns the main Run.
         */
        public void refreshTable() {
            refreshOptionButtonText();
            refreshTerminalAssignmentVisablity();
            refreshSubAssignmentTableVisablity();
            toggleButton(true, mainRoute);
        }

        public void refreshOptionButtonText() {
            String text = isOptionRoute() ? "Remove Option" : "Add Option";
            addOption.setText(text);
        }

        /**
         * An option route's terminal task is the Decision, so the normal terminal menu is hidden;
         * otherwise termAssignTbl is re-added once it exists.
         */
        public void refreshTerminalAssignmentVisablity() {
            if (isOptionRoute()) {
                hideTerminalSelectionMenu();
            } else if (Utils.nonNull(termAssignTbl)) {
                RunRouteAssignmentEditor.this.terminalAssignmentBase.add(termAssignTbl).fill().expand();
            }
        }

        public void refreshSubAssignmentTableVisablity() {
            // Resolves to Table.reset() on this OptionEditor, not the outer editor's reset(), so
            // only this table's children are cleared before the rebuild.
            reset();
            add(addOption).expand().fill().row();
            if (isOptionRoute()) {
                add(subTable).padTop(20).padBottom(20).expand().fill().row();
            }
        }
    }
    
    /**
     * Shows "At the end of <type> do:" above the child assignment button. Listeners added to this
     * table go to the button because addListener is overridden.
     */
    private class TerminalAssignment extends Table {
        private boolean hasAssignment;
        private Label label;
        private ChildAssignmentButton button;
        
        public TerminalAssignment(RunType type, ChildAssignmentButton button) {
            this.label = ActorCreator.Label("At the end of "+type+" do: ", Font.Regular_Bold);
            this.button = button;
            this.button.addListener(ActorCreator.TextTooltip(TERMINAL_ASSIGNMENT_DESCRIPTION, Font.Regular_Bold));
            super.add(label).left().fill().expand().row();
            super.add(this.button).left().fill().expand().row();
        }

        public ChildAssignmentButton getButton() {
            return button;
        }
        
        /**
         * Called by the run-type listener so the label follows the selected type.
         */
        public void setType(RunType type) {
            label.setText("At the end of "+type+" do:");            
        }

        private void setHasAssignment(boolean hasAssignment) {
            this.hasAssignment = hasAssignment;    
        }

        /**
         * Redirects every listener added to this table, such as tooltips or clicks, onto the
         * wrapped button.
         */
        @Override
        public boolean addListener(EventListener listener) {
            return button.addListener(listener);
        }
    }
}
