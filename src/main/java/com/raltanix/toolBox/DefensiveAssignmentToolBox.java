/*
 * Builds and drives the defensive side of the play editor's assignment panel, where a player's run
 * and pass assignments, tendency and base assignment are edited. The constructor links two
 * selection lists, a tendency box and a base-assignment button to the DefensiveBaseAssignment that
 * heads the current player's assignment chain. Edits reach the play through the editor, and each
 * change ends in update or refreshButtons, which reload both lists from the post-snap player. Many
 * edits also call Global.ion.setLockedResourceChanged so the change is recorded. A stack of return
 * states lets nested editors offer a way back to the editor that opened them.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentType;
import com.raltanix.assignment.DefensiveBaseAssignment;
import com.raltanix.assignment.GroupAssignment;
import com.raltanix.assignment.Targeting;
import com.raltanix.assignment.Terminal;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.ioUtils.Copy;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.play.PlayUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.FunctionStructure;
import com.raltanix.utils.Utils;

import java.util.LinkedList;
import java.util.logging.Level;

/**
 * Tool box for a defensive player, holding a run list above a pass list, a tendency picker, a
 * base-assignment button and an area below where the chosen assignment's editor is shown.
 */
public class DefensiveAssignmentToolBox extends AssignmentToolBox{
    String buttonText;
    FunctionStructure returnProcessFuction;

    private Label
            terminalLabel;
    private SelectBox<Terminal.TerminalType>
            terminalTypeBox;
    /**
     * Chooses which list getAssignmentList returns; compared against
     * DefensiveBaseAssignment.PASS_TYPE and RUN_TYPE.
     */
    private int typeSelected;
    /**
     * Clipboard signature handed to both right-click processors, so copy and paste in either list
     * share one clipboard type.
     */
    public final Object[] CLIPBOARD_SIG = {DirID.Defense, Assignment.class};
    private Label
            passAssignmentsLbl, runAssignmentsLbl;
    private SelectionList<Assignment>
            passAssignmentList, runAssignmentList;
    /**
     * The clickable base-assignment entry; it is unchecked whenever a list entry is clicked so the
     * two never look selected together.
     */
    private BaseAssignmentBtn baseBtn;
    /**
     * Requires CoachBucket's current player to be set and to have a DefensiveBaseAssignment first
     * in its chain, because the tendency box casts that assignment on construction and would throw
     * otherwise.
     */
    DefensiveAssignmentToolBox(ActivePlayer player, PlayEditor2 editor, Table baseTable, ToolBox defaultBox) {
        super(player, false, editor, baseTable, defaultBox);
        super.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
        super.setDrawCancel(false);
        super.setDrawFinish(false);
        super.setInfoText("Please select a player to begin creating the play.");
        // Registers this box with the editor before any widget exists, so the editor can call back
        // into it while the rest of the constructor runs.
        editor.setAssigmentToolBoxInf(this);
        assignmentTools = new Table();
        assignmentToolsBase = new Table();
        assignmentTools.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
        assignmentToolsBase.setBackground(Helper.getBackGround(Color.BLACK));
        stateQueue = new LinkedList<>();
        passAssignmentsLbl = ActorCreator.Label("Pass Assignments:", ActorCreator.Font.Regular_Bold);
        runAssignmentsLbl = ActorCreator.Label("Run Assignments:", ActorCreator.Font.Regular_Bold);
        createFinishButton();
        createTutorialVideoButton();

        // create a selectbox with all the tendancies
        SelectBox tendancyBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "Tendency_SB");
        tendancyBox.setItems(DefensiveBaseAssignment.DefensiveBaseTendancy.values());
        // Captured once: the tendency box keeps writing to this base even if the current player
        // later changes.
        final DefensiveBaseAssignment base = (DefensiveBaseAssignment)PlayUtils.getFirstAssignment(CoachBucket.getCurrentActPlayer().getAssignment());
        tendancyBox.setSelected(base.getTendancy());
        // Each new selection is written straight into the base assignment and marked as changed,
        // with no separate save step.
        tendancyBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                base.setTendancy((DefensiveBaseAssignment.DefensiveBaseTendancy)tendancyBox.getSelected());
                Global.ion.setLockedResourceChanged();
            }
        });
        Label tendancyLbl = ActorCreator.Label("Tendency:", ActorCreator.Font.Regular_Bold);
        Table tendancyTbl = new Table();
        tendancyTbl.add(tendancyLbl).padRight(5);
        tendancyTbl.add(tendancyBox).row();

        // Both lists start empty; refreshButtons fills them from the selected player.
        ArrayList2<Assignment> passAssign = new ArrayList2<>();
        ArrayList2<Assignment> runAssign = new ArrayList2<>();
        passAssignmentList = new SelectionList<>(passAssign);
        passAssignmentList.setArrowsAdded(true);
        // Paste handler for the pass list; it looks up the base again when it runs, so pastes go
        // to whichever player is current at that moment.
        final Consumer2<ArrayList2<Assignment>> paste1 = new Consumer2<ArrayList2<Assignment>>() {
            @Override
            public void accept(ArrayList2<Assignment> list) {
                DefensiveBaseAssignment base = (DefensiveBaseAssignment)CoachBucket.currentActPlayer.getAssignment().getAssignments().get(0);
                if(Utils.nonNull(base)){
                    // Group assignments get fresh IDs before insertion so a pasted copy does not
                    // share IDs with its source.
                    for(Assignment a: list){
                        if(a instanceof GroupAssignment){
                            ((GroupAssignment)a).resetAssignmentID();
                        }

                        base.addPassAssignment(a);
                    }
                    // Passing false skips reset, so the open editor stays as it is while the lists
                    // are reloaded.
                    update(Global.userActual, false);
                }
            }
        };
        passAssignmentList.setRemoveFilter(AssignmentToolBox.createAssignmentListFilter());
        passAssignmentList.addDescription("Select the Pass Assignment you would like to edit.");
        passAssignmentList.setLevelsShown(4);
        // The arrows reorder through the editor using the pass type, then refreshButtons reloads
        // the list so the new order shows.
        passAssignmentList.setUpConsumer(new Consumer2<SelectionListItem<Assignment>>() {
            @Override
            public void accept(SelectionListItem<Assignment> obj) {
                editor.moveAssignmentUp(obj.getItem(), DefensiveBaseAssignment.PASS_TYPE);
                refreshButtons();
            }
        });
        passAssignmentList.setDownConsumer(new Consumer2<SelectionListItem<Assignment>>() {
            @Override
            public void accept(SelectionListItem<Assignment> obj) {
                editor.moveAssignmentDown(obj.getItem(), DefensiveBaseAssignment.PASS_TYPE);
                refreshButtons();
            }
        });
        // The filter receives {row index, list size, assignment}. The up arrow is hidden on row 0
        // and on any Base-type assignment.
        passAssignmentList.setUpArrowFilter(new Predicate2<Object[]>() {
            @Override
            public boolean test(Object[] obj) {
                return ((int)obj[0] != 0) && !Utils.equals(((Assignment)obj[2]).getType(), AssignmentType.Base);
            }
        });
        // The down arrow is hidden on the last row: with 3 items, row 2 equals 3 - 1 and gets no
        // arrow. Base-type assignments never get one either.
        passAssignmentList.setDownArrowFilter(new Predicate2<Object[]>() {
            @Override
            public boolean test(Object[] obj) {
                return ((int)obj[0] != (((int)obj[1]) - 1)) && !Utils.equals(((Assignment)obj[2]).getType(), AssignmentType.Base);
            }
        });

        runAssignmentList = new SelectionList<>(runAssign);
        runAssignmentList.setArrowsAdded(true);
        // Same as the pass paste handler, except that items are added as run assignments.
        final Consumer2<ArrayList2<Assignment>> paste2 = new Consumer2<ArrayList2<Assignment>>() {
            @Override
            public void accept(ArrayList2<Assignment> list) {
                DefensiveBaseAssignment base = (DefensiveBaseAssignment)CoachBucket.currentActPlayer.getAssignment().getAssignments().get(0);
                if(Utils.nonNull(base)){
                    for(Assignment a: list){
                        if(a instanceof GroupAssignment){
                            ((GroupAssignment)a).resetAssignmentID();
                        }
                        base.addRunAssignment(a);
                    }
                    update(Global.userActual, false);
                }
            }
        };
        // Right-click menu for the run list: copy, paste into runs, remove the selected entries,
        // and copy every run assignment into the pass list.
        runAssignmentList.setRightClickProcessor(
                AssignmentToolBox.createRightClickProcessor(
                        CLIPBOARD_SIG,
                        paste2,
                        createRemoveProcessor(runAssignmentList),
                        new MenuItem("Copy to Pass Assignments") {
                            @Override
                            public void action() {
                                // Deep-clones the run assignments of the post-snap player at
                                // Global.getUser(), so the copies can be edited apart from the
                                // originals.
                                ArrayList2<Assignment> temp = Copy.deepClone(((DefensiveBaseAssignment)PlayUtils.getFirstAssignment(
                                        Global.manager.postSnapMng.getPlayer(Global.getUser()).getAssignment())).getRunAssignment(new ArrayList2<Assignment>()));
                                for(Assignment a: temp){
                                    if(a instanceof GroupAssignment){
                                        ((GroupAssignment)a).resetAssignmentID();
                                    }
                                }
                                // Uses the pass paste handler, so the clones land in the pass list
                                // of the current player.
                                paste1.accept(temp);
                                Global.ion.setLockedResourceChanged();
                            }
                        }
                )
        );
        // Mirror of the run menu: pastes go to passes, and the extra item copies all pass
        // assignments into the run list.
        passAssignmentList.setRightClickProcessor(
                AssignmentToolBox.createRightClickProcessor(
                        CLIPBOARD_SIG,
                        paste1,
                        createRemoveProcessor(passAssignmentList),
                        new MenuItem("Copy to Run Assignments") {
                            @Override
                            public void action() {
                                ArrayList2<Assignment> temp = Copy.deepClone(((DefensiveBaseAssignment)PlayUtils.getFirstAssignment(
                                        Global.manager.postSnapMng.getPlayer(Global.getUser()).getAssignment())).getPassAssignment(new ArrayList2<Assignment>()));
                                for(Assignment a: temp){
                                    if(a instanceof GroupAssignment){
                                        ((GroupAssignment)a).resetAssignmentID();
                                    }
                                }
                                paste2.accept(temp);
                                Global.ion.setLockedResourceChanged();
                            }
                        }
                )
        );
        runAssignmentList.setRemoveFilter(AssignmentToolBox.createAssignmentListFilter());
        runAssignmentList.addDescription("Select the Run Assignment you would like to edit.");
        runAssignmentList.setLevelsShown(4);
        runAssignmentList.setUpConsumer(new Consumer2<SelectionListItem<Assignment>>() {
            @Override
            public void accept(SelectionListItem<Assignment> obj) {
                editor.moveAssignmentUp(obj.getItem(), DefensiveBaseAssignment.RUN_TYPE);
                refreshButtons();
            }
        });
        runAssignmentList.setDownConsumer(new Consumer2<SelectionListItem<Assignment>>() {
            @Override
            public void accept(SelectionListItem<Assignment> obj) {
                editor.moveAssignmentDown(obj.getItem(), DefensiveBaseAssignment.RUN_TYPE);
                refreshButtons();
            }
        });
        // Run-list arrows also stay hidden on Def_Base assignments, not only on Base ones as in
        // the pass list.
        runAssignmentList.setUpArrowFilter(new Predicate2<Object[]>() {
            @Override
            public boolean test(Object[] obj) {
                return ((int)obj[0] != 0) && !Utils.equals(((Assignment)obj[2]).getType(),
                        AssignmentType.Base, AssignmentType.Def_Base);
            }
        });
        runAssignmentList.setDownArrowFilter(new Predicate2<Object[]>() {
            @Override
            public boolean test(Object[] obj) {
                return ((int)obj[0] != (((int)obj[1]) - 1)) && !Utils.equals(((Assignment)obj[2]).getType(),
                        AssignmentType.Base, AssignmentType.Def_Base);
            }
        });


        // Home resets the box, clears the editor mode and leaves the tool box, the same steps the
        // header's home event runs.
        home.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                reset();
                editor.setMode(null);
                goBack();
            }
        });

        // The lists must be touchable for the click listener below to get the events that open an
        // assignment's editor.
        passAssignmentList.setTouchable(Touchable.enabled);
        passAssignmentList.addListener(createAssignmentListListener(passAssignmentList));
        runAssignmentList.setTouchable(Touchable.enabled);
        runAssignmentList.addListener(createAssignmentListListener(runAssignmentList));

        // The editing area fills the space below the lists and stays hidden until an assignment or
        // the base button is chosen.
        assignmentToolsBase.add(assignmentTools).fill().expand().padTop(3);
         // create base assignment button
        baseBtn = new BaseAssignmentBtn((Terminal)CoachBucket.getCurrentActPlayer().getNormalAssignment());
        super.addAndSet(baseBtn, true);
        // Listens only for the left button, so right-clicks leave the list selections alone.
        baseBtn.addListener(new ClickListener(Input.Buttons.LEFT){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                passAssignmentList.unSelect();
                runAssignmentList.unSelect();
                reset();
                // The terminal is read before the user and selection are updated, so it comes from
                // the player that was current at the click, or with none, from the player this tool
                // box was created for.
                Terminal replacementTerminal = (Terminal)(Utils.nonNull(CoachBucket.getCurrentActPlayer()) ? CoachBucket.getCurrentActPlayer() : player).getNormalAssignment();
                if (Utils.nonNull(CoachBucket.getCurrentActPlayer())) {
                    Global.setUser(CoachBucket.getCurrentActPlayer().getPosition());
                    editor.setSelected(CoachBucket.getCurrentActPlayer());
                }
                Helper.deactivate(getToolBoxHeader().getRemoveButton(), true);
                assignmentToolsBase.setVisible(true);
                clearReturnState();
                baseAssignmentEditor(replacementTerminal);
            }
        });


        // Three 5-pixel black bars separate the run section, the pass section and the tendency
        // row.
        Table l1Tbl = new Table();
        l1Tbl.setBackground(Helper.getDrawble(Color.BLACK));
        l1Tbl.setHeight(5);
        Table l2Tbl = new Table();
        l2Tbl.setBackground(Helper.getDrawble(Color.BLACK));
        l2Tbl.setHeight(5);
        Table l3Tbl = new Table();
        l3Tbl.setBackground(Helper.getDrawble(Color.BLACK));
        l3Tbl.setHeight(5);
        // Vertical order: bar, run label, run list, bar, pass label, pass list, bar, tendency row.
        assignmentListBase = new Table();
        assignmentListBase.add(l1Tbl).padLeft(5)
                .padRight(5).expandX().growX().row();
        assignmentListBase.add(runAssignmentsLbl).padLeft(5)
                .padRight(5).expandX().growX().row();
        assignmentListBase.add(runAssignmentList).padLeft(5)
                .padRight(5).expandX().growX().row();
        assignmentListBase.add(l2Tbl).padLeft(5)
                .padRight(5).expandX().growX().row();
        assignmentListBase.add(passAssignmentsLbl).padLeft(5)
                .padRight(5).expandX().growX().row();
        assignmentListBase.add(passAssignmentList).padLeft(5)
                .padRight(5).expandX().growX().row();
        assignmentListBase.add(l3Tbl).padLeft(5)
                .padRight(5).expandX().growX().row();
        assignmentListBase.add(tendancyTbl).padLeft(5)
                .padRight(5).expandX().growX().row();
        super.addAndSet(assignmentListBase, true);
        super.addAndSet(finishBtnTable, true);
        super.addAndSet(assignmentToolsBase, true);
        // Called after the base button, lists, finish button and editing area have been added.
        super.complete();
        // Nothing is selected yet, so removal starts disabled.
        Helper.deactivate(getToolBoxHeader().getRemoveButton(), true);
    }

    @Override
    public Table getAssignmentListBase() {
        return assignmentListBase;
    }

    @Override
    protected void createHeader(){
        // The header forwards home and remove to this tool box and finds the selected assignment
        // from the two lists.
        setToolBoxHeader(new PlayToolBoxHeader(editor) {
            @Override
            public void homeEvent(Button btn) {
                DefensiveAssignmentToolBox.this.reset();
                // The qualified call resets the tool box; this unqualified one binds to a reset on
                // the header type if that type declares one, and to the tool box's otherwise.
                reset();
                DefensiveAssignmentToolBox.this.editor.setMode(null);
                DefensiveAssignmentToolBox.this.goBack();
            }

            @Override
            public void removeEvent(Button btn) {
                DefensiveAssignmentToolBox.this.removeEvent(btn);
            }

            @Override
            public Assignment getSelectedAssignment() {
                // A pass selection wins; the run list is read only when no pass entry is selected.
                Assignment a = passAssignmentList.getSelected();
                return (Utils.isNull(a)) ? runAssignmentList.getSelected() : a;
            }

            @Override
            public void refreshAssignmentEditor() {
                Assignment a = getSelectedAssignment();
                if(Utils.nonNull(a)){
                    DefensiveAssignmentToolBox.this.openAssignmentEditor(a);
                }
            }
        });
    }

    /**
     * Removes the selected pass entry, or failing that the selected run entry, from the list and
     * the play. With neither selected it opens a menu to pick one instead.
     */
    @Override
    public void removeEvent(Button btn) {
        Assignment toRemove = passAssignmentList.getSelected();
        if(Utils.nonNull(toRemove)){
            passAssignmentList.removeSelected();
            editor.getPlay().removeAssignment(CoachBucket.getCurrentActPlayer(), toRemove, editor.isScenarioSpecific());
            update(CoachBucket.getCurrentActPlayer(), true);
            Global.ion.setLockedResourceChanged();
        } else{
            toRemove = runAssignmentList.getSelected();
            if(Utils.nonNull(toRemove)){
                runAssignmentList.removeSelected();
                editor.getPlay().removeAssignment(CoachBucket.getCurrentActPlayer(), toRemove, editor.isScenarioSpecific());
                update(CoachBucket.getCurrentActPlayer(), true);
                Global.ion.setLockedResourceChanged();
            } else{
                createRemoveMenu().show(btn);
            }
        }

        // After a zone-targeting removal the group arbiter's registered assignments are cleared.
        // When the menu was opened instead, toRemove is null and this is skipped.
        if(toRemove instanceof Targeting && ((Targeting)toRemove).getTargetType() == Targeting.TargetType.Zone){
            Global.manager.preSnapMng.getGroupArbiter().clearRegisteredAssignments();
        }
        // Refreshes the editor's description of the current player on every path, the menu path
        // included.
        editor.setDescriptive(CoachBucket.getCurrentActPlayer());
    }

    /**
     * Builds the menu shown when remove is pressed with nothing selected: a single note when the
     * base has no assignments, or Run and Pass entries.
     */
    private MenuList<?> createRemoveMenu(){
        MenuItem[] itemList = new MenuItem[2];
        // Reads the post-snap player at Global.getUser(), which may differ from CoachBucket's
        // current player.
        final DefensiveBaseAssignment base = (DefensiveBaseAssignment)Global.manager.postSnapMng.getPlayer(Global.getUser()).getAssignment().getAssignments().get(0);
        final ArrayList2<Assignment> tempList = new ArrayList2<>();
        if(base.isEmpty()){
            MenuItem mi = new MenuItem("This player does not have any run or pass responsibilities");
            mi.setCloseMenuOnClick(true);
            return new MenuList<>(mi);
        }
        // The removal choices are built when the entry's action runs, not when the menu is made.
        // tempList is shared by both entries and cleared before each use.
        itemList[0] = new MenuItem("Run") {
            @Override
            public void action() {
                tempList.clear();
                base.getRunAssignment(tempList);
                if(!tempList.isEmpty()){
                    for(Assignment a: tempList){
                        this.addItem(removeAction(runAssignmentList, a));
                    }
                } else{
                    MenuItem mi = new MenuItem("This player has no run responsibilities");
                    mi.setCloseMenuOnClick(true);
                    this.addItem(mi);
                }

            }
        };
        itemList[1] = new MenuItem("Pass") {
            @Override
            public void action() {
                tempList.clear();
                base.getPassAssignment(tempList);
                if(!tempList.isEmpty()){
                    for(Assignment a: tempList){
                        addItem(removeAction(passAssignmentList, a));
                    }
                } else{
                    MenuItem mi = new MenuItem("This player has no pass responsibilities");
                    mi.setCloseMenuOnClick(true);
                    this.addItem(mi);
                }
            }
        };
        return new MenuList<>(itemList);
    }

    /**
     * Returns a menu entry that selects its assignment in the given list, then removes it from
     * both the list and the play and reloads the box.
     */
    private MenuItem removeAction(final SelectionList<Assignment> list, final Assignment a){
        return new MenuItem(a.toString()){
            @Override
            public void action() {
                list.setSelected(a, false);
                list.removeSelected();
                editor.getPlay().removeAssignment(CoachBucket.getCurrentActPlayer(), a, editor.isScenarioSpecific());
                update(CoachBucket.getCurrentActPlayer(), true);
            }
        };
    }

    /**
     * Remove action for the right-click menu; it works on every selected entry at once.
     */
    private Processor createRemoveProcessor(final SelectionList<Assignment> list){
        return new Processor() {
            @Override
            public void process() {
                O.e(list.getSelected());
                // The selection is read before removeAllSelected, which would otherwise lose the
                // entries to delete from the play.
                ArrayList2<Assignment> list2 = list.getMultipleSelected();
                list.removeAllSelected();
                for (Assignment a : list2) {
                    editor.getPlay().removeAssignment(CoachBucket.getCurrentActPlayer(), a, editor.isScenarioSpecific());
                }
                update(CoachBucket.getCurrentActPlayer(), true);
                Global.ion.setLockedResourceChanged();
            }
        };
    }

    /**
     * Opens the editor for the clicked list entry after clearing the other list and the base
     * button.
     */
    private ClickListener createAssignmentListListener(final SelectionList<Assignment> list){
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                try {
                    baseBtn.setChecked(false);
                    baseBtn.refresh();
                    // Either branch clears the other list: a click on the run list clears passes,
                    // and a click on the pass list fails the first test and clears runs.
                    if(list != passAssignmentList)
                        passAssignmentList.unSelect();
                    else if(list != runAssignmentList)
                        runAssignmentList.unSelect();

                    Assignment a = list.getSelected();

                    // With no current player, the player this box was built for becomes current,
                    // so the editor always has a player selected.
                    if (Utils.nonNull(CoachBucket.getCurrentActPlayer())) {
                        Global.setUser(CoachBucket.getCurrentActPlayer().getPosition());
                        editor.setSelected(CoachBucket.getCurrentActPlayer());
                    } else{
                        CoachBucket.setCurrentActPlayer(player);
                        Global.setUser(CoachBucket.getCurrentActPlayer().getPosition());
                        editor.setSelected(CoachBucket.getCurrentActPlayer());
                    }

                    openAssignmentEditor(a);
                } catch (Exception e) {
                    // Failures are logged as SEVERE and swallowed, so a bad click cannot escape
                    // the UI event handler.
                    MentalRep.log(Level.SEVERE, "An exception was thrown", e);
                }
            }
        };
    }

    /**
     * Reloads the box for CoachBucket's current player; the activePlayer argument is not read. A
     * true isChanged first resets any open editor and the tutorial.
     */
    @Override
    public void update(ActivePlayer activePlayer, boolean isChanged){
        if(isChanged){
            reset();
        }

        editor.setSelected(CoachBucket.getCurrentActPlayer());
        refreshButtons();
        // The editing area is hidden until the user chooses an assignment again.
        assignmentToolsBase.setVisible(false);
        // Called with false, which here leaves the remove button not grayed out.
        Helper.grayOutActor(getToolBoxHeader().getRemoveButton(), false);
    }

    /**
     * Fills both lists from the post-snap player chosen by updateGlobalPlayerSelection, and stops
     * early when no location or player is found.
     */
    @Override
    public void refreshButtons(){
        Loc postSnapLoc = updateGlobalPlayerSelection(editor);
        if (Utils.isNull(postSnapLoc)) return;
        ActivePlayer activePlayer = Global.manager.postSnapMng.getPlayer(postSnapLoc);
        if(Utils.isNull(activePlayer)) return;

        ArrayList2<Assignment> passAssignments = new ArrayList2<>();
        ArrayList2<Assignment> runAssignments = new ArrayList2<>();

        Assignment a = activePlayer.getAssignment();
        // A player with no assignment is given a new terminal assignment built from the working
        // scheme, stored in its playbook info before the lists are read.
        if(Utils.isNull(a)) {
            a = PlayUtils.createTerminalAssignmet(editor.getWorkingScheme(), activePlayer.getType(), false);
            activePlayer.getPlaybookInfo().setAssignment(a);
        }

        if (activePlayer != null && Utils.nonNull(a)) {
            // The first assignment in the chain is cast to DefensiveBaseAssignment, and the lists
            // are filled from its pass and run assignments.
            DefensiveBaseAssignment base = (DefensiveBaseAssignment)PlayUtils.getFirstAssignment(activePlayer.getAssignment());
            base.getPassAssignment(passAssignments);
            base.getRunAssignment(runAssignments);
        }
        // setItems is given new lists, so stale entries from a previous player do not remain.
        passAssignmentList.setItems(passAssignments);
        runAssignmentList.setItems(runAssignments);
        baseBtn.refresh();
    }

    /**
     * Shows the editor for the base (terminal) assignment in the editing area, with a type picker
     * whose changes go straight to the given terminal.
     */
    @Override
    public void baseAssignmentEditor(final Terminal terminal) {
        String inf = "The Base Assignment Editor is where you can set the last assignment that a player will perform once they have finished all of their other assignments. Most players will not perform their base assignment during a play." +
                "Every player must have a base assignment, this is the only assignment that cannot be deleted.\n\nExamples of players who will use their Base Assignment are: receivers who have reach the end of their routes, offensive linemen who cannot find a player to block and quarterbacks after they transfer the ball.\n\n" +
                "Instructions:\n" +
                "1) Choose the Base Assignment you would like the player to perform.";
        setInfoText(inf);
        // Tooltip for the type picker; the closest-man line reads as blocking on offense and as
        // man coverage on defense.
        final String infoText = "Sets the Base Assignment of the player.\n\n- Stand still: Tells the Player to do nothing and stay where he is\n\n" +
                getStringOfSide(editor.getWorkingSide(), "- Target the closest man: Tells the player to block the closest player to them.", "- Target the closest man: Tells the player to man cover the closest player to them.") + "\n\n- Score: Tells the player to run to the opposite endzone\n\n- Mirror " +
                "the QB: Tells the player to keep their current depth but match the QB's horizontal position.\n\n- Find open area: Tells the player to run to an open area past the LOS.\n\n- Chase the ball: Tells the player to run to the player that has the ball.";

        editor.setSubModeType(SubModeType.Terminal_Editor.name());
        assignmentTools.clear();
        terminalLabel = ActorCreator.Label("Base Assignment Type: ",
                ActorCreator.Font.Regular_Bold);
        // Only the terminal types valid for the editor's working side are offered.
        terminalTypeBox = GraphicsUtils.createSelectBox( Terminal.TerminalType.getTerminalTypeValuesOfSide(editor.getWorkingSide()));
        terminalTypeBox.addListener(ActorCreator.TextTooltip(infoText, ActorCreator.Font.Regular));
        terminalTypeBox.setSelected(terminal.getTerminalType());

        Table menu = new Table();
        Label v = ActorCreator.Label("In this editor you can set the assignment that the player will perform when he has completed all other assignments.", ActorCreator.Font.Regular);
        v.setWrap(true);
        v.setAlignment(Align.topLeft);
        menu.add(v).fill().expand().padBottom(15).row();
        menu.add(terminalLabel).left().fill().expand().row();
        menu.add(terminalTypeBox).padLeft(ToolBox.maxWidth * .10f).padRight(ToolBox.maxWidth * .10f).fill().expand().row();
        assignmentTools.add(menu).left().fill().expand().row();
        // A new tutorial sequencer is made on each call; reset terminates it.
        tutorial = new TutorialSequencer(this);
        tutorial.add("Choose the Base Assignment you would like the player to perform."
                , Alert.TableAlert(menu, -1f, Settings.DEFAULT_BACKGROUND_COLOR), Align.left);

        // Each choice is written to the terminal, the lists and button text are refreshed, and the
        // change is marked.
        terminalTypeBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                terminal.setTerminalType(terminalTypeBox.getSelected());
                refreshButtons();
                assignmentToolsBase.setVisible(true);
                Global.ion.setLockedResourceChanged();
            }
        });

        assignmentToolsBase.setVisible(true);
        // The remove button is grayed out here, since the base assignment is the one assignment
        // that cannot be deleted.
        Helper.grayOutActor(getToolBoxHeader().getRemoveButton(), true);
        editor.setDescriptive(terminal);
        // The box editor is cleared, so getToolBoxEditor returns null while the base editor is
        // shown.
        toolBoxEditor = null;
    }

    /**
     * Picks the offense text when the side is offense, and the defense text otherwise.
     */
    private String getStringOfSide(DirID side, String ifOffense, String ifDefense){
        return ((side.isOffense()) ? ifOffense : ifDefense);
    }

    /**
     * The add button follows the disabled flag. The remove button depends only on whether either
     * list has a selection, whatever the flag.
     */
    @Override
    public void setDisabled(boolean disabled){
        isDisabled = disabled;
        Helper.deactivate(getToolBoxHeader().getAddButton(), disabled);
        Helper.deactivate(getToolBoxHeader().getRemoveButton(), (Utils.isNull(passAssignmentList.getSelected())
                && Utils.isNull(runAssignmentList.getSelected())));
    }

    @Override
    public void clearReturnState() {
        stateQueue.clear();
    }

    /**
     * Return states are kept in order, and the last one added is the one a nested editor returns
     * to.
     */
    @Override
    public void addReturnState(String component, FunctionStructure process) {
        stateQueue.add(new ReturnState(component, process));
    }

    /**
     * Only the last state is used, and only for an assignment with a parent. toolBoxEditor must be
     * set when a state exists.
     */
    private void setReturnState(AssignmentAcceptor a){
        if(stateQueue.peekLast() != null){
            if(Utils.nonNull(a.getParentAssignment())){
                ReturnState rs = stateQueue.peekLast();
                toolBoxEditor.setReturnable(rs.buttonText, rs.returnProcessFuction, this);
            }
        }
    }

    /**
     * Drops the newest state; LinkedList.removeLast throws NoSuchElementException when the queue
     * is empty.
     */
    @Override
    public void popReturnState() {
        stateQueue.removeLast();
    }

    @Override
    public ToolBoxEditor getToolBoxEditor() {
        return toolBoxEditor;
    }

    @Override
    public void disposeToolBoxEditor() {
        toolBoxEditor = null;
    }

    /**
     * Sets which assignment list is selected
     * 0 = pass, 1 = run
     */
    public void setSelectionType(int type){
        this.typeSelected = type;
    }

    /**
     * Any typeSelected that matches neither the pass nor the run constant throws
     * IllegalArgumentException.
     */
    @Override
    public SelectionList<Assignment> getAssignmentList() {
        switch(typeSelected){
            case DefensiveBaseAssignment.PASS_TYPE:
                return passAssignmentList;
            case DefensiveBaseAssignment.RUN_TYPE:
                return runAssignmentList;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Unlocks field selection, stops any running tutorial, restores the default instructions and
     * resets the nested editor if one is open.
     */
    @Override
    public void reset(){
        assignmentFieldSelectionLock(false);
        if(Utils.nonNull(tutorial)){
            tutorial.terminate();
        }
        setInfoText("Select a run or pass assignment you would like to edit. Or click the plus or minus buttons to add or remove an assignment");

        if(toolBoxEditor != null){
            toolBoxEditor.reset();
        }
    }

    /**
     * A null player closes the box the same way the home button does; otherwise the box reloads
     * with a reset.
     */
    @Override
    public void refreshSelected(ActivePlayer p){
        if(Utils.nonNull(p)){
            update(p, true);
        } else{
            reset();
            editor.setMode(null);
            goBack();
        }
    }

    @Override
    public void setup(){}

    /**
     * Table showing a "Base Assignment:" caption above a label that acts as a toggle button for
     * the base assignment.
     */
    private class BaseAssignmentBtn extends Table{
        /**
         * Backgrounds for the label: up is the skin's label background, while down and over come
         * from the skin's text button style.
         */
        private Drawable
                up = CoachBucket.baseSkin.get(Label.LabelStyle.class).background,
                down = CoachBucket.baseSkin.get(TextButton.TextButtonStyle.class).down,
                over = CoachBucket.baseSkin.get(TextButton.TextButtonStyle.class).over;

        private boolean isChecked;

        private Terminal terminal;
        /**
         * Inside this class baseBtn names the clickable label, which hides the outer box's field
         * of the same name.
         */
        private Label baseAssignment, baseBtn;
        public BaseAssignmentBtn(Terminal terminal){
            isChecked = false;
            this.terminal = terminal;
            baseAssignment = ActorCreator.Label("Base Assignment:", ActorCreator.Font.Regular_Bold);
            baseBtn = ActorCreator.Label(terminal.getSimpleName(), ActorCreator.Font.Regular_Bold);
            // The label gets its own copy of the regular style, so changing its background does
            // not affect other labels using that style.
            baseBtn.setStyle(new Label.LabelStyle(ActorCreator.label_Regular));
            baseBtn.addListener(new ClickListener(){
                // A left press flips the checked state and shows down or up to match. Returning
                // true claims the touch, and other buttons are not handled.
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT){
                        setChecked(!isChecked());
                        baseBtn.getStyle().background = getCheckedStyle();
                        return true;
                    }
                    return false;
                }
                // Hover shows the over background, and leaving restores the background for the
                // current checked state.
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    baseBtn.getStyle().background = BaseAssignmentBtn.this.over;
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    baseBtn.getStyle().background = getCheckedStyle();
                }
            });
            super.add(baseAssignment).left().row();
            super.add(baseBtn).expand().fill();
        }

        public void addClickListener(ClickListener listener){
            baseBtn.addListener(listener);
        }

        /**
         * Redraws from the stored state and the terminal given at construction, so the text
         * follows later type changes to that terminal.
         */
        public void refresh(){
            baseBtn.getStyle().background = getCheckedStyle();
            baseBtn.setText(terminal.getSimpleName());
        }

        public void setChecked(boolean checked){
            isChecked = checked;
        }

        public boolean isChecked(){
            return isChecked;
        }

        public Drawable getCheckedStyle(){
            return (isChecked) ? down : up;
        }
    }
}
