/*
 * Shows and edits one child assignment slot of a parent assignment as a button. Its label is the
 * empty message or the current child's simple name, read through the get function. Each click
 * re-reads the child. If one exists, a menu offers Edit (which opens the matching type editor in
 * the toolbox), Replace (a submenu of assignment kinds from createAssignmentMenu) and Remove; if
 * none exists, the kinds menu is shown directly. Kind items receive the assignment acceptor, and
 * every click also pushes a return state onto the toolbox so the user can come back to the calling
 * editor.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentType;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.Decision;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.Targeting;
import com.raltanix.assignment.Terminal;
import com.raltanix.assignment.Transfer;
import com.raltanix.bearing.DirID;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.mentalrep.O;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.FunctionStructure;
import com.raltanix.utils.Utils;

/**
 * Button that allows you to set a child assignment for another assignment
 *
 */
public class ChildAssignmentButton extends TextButton {

    /**
     * Label restored on the button after the child is removed.
     */
    private String emptyMessage;

    private AssignmentAcceptor assignmentAcceptor;

    private AssignmentToolBox toolBox;
    private String returnButtonText;
    /**
     * Handed to the toolbox together with returnButtonText on each click, as the action that leads
     * back to the calling editor.
     */
    private FunctionStructure returnFunction;
    /**
     * Last child read through the get function; refreshed on each click so it follows changes made
     * in other editors.
     */
    private Assignment assignment;

    private Assignment creatorAssignment; //the assignment that is creating this child assignment

    /**
     * Chooses which assignment kinds createAssignmentMenu offers. It starts from the acceptor's
     * menu option and can be replaced by setAssignmentOptions.
     */
    private MenuStyle menuStyle;

    public enum MenuStyle { Normal, Option, OptionRoute };

    /**
     *
     * @param emptyMessage message to be displayed when no assignment is set
     * @param returnButtonText the text that will be displayed in the tool box button after the child assignment is set and the player returned to the previous menu.
     */
    public ChildAssignmentButton(DirID side, String emptyMessage, String returnButtonText, AssignmentToolBox toolBox, AssignmentAcceptor assignmentAcceptor,
                                 FunctionStructure getFunction, FunctionStructure returnFunction, Assignment creatorAssignment) {
        // The button starts with the empty message; the text is replaced below when a child
        // already exists.
        super(emptyMessage, ActorCreator.textButton_RegularBold);
        this.emptyMessage = emptyMessage;
        this.assignmentAcceptor = assignmentAcceptor;
        this.toolBox = toolBox;
        this.returnButtonText = returnButtonText;
        this.returnFunction = returnFunction;
        // The get function is the only source of the current child; it is read once here so the
        // initial label matches an existing child.
        this.assignment = getFunction.get(Assignment.class);

        this.creatorAssignment =  creatorAssignment;

        this.menuStyle = assignmentAcceptor.getMenuOption();

        if (this.assignment != null) {
            super.setText(assignment.getSimpleName());
        }

        super.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Re-read on every click because the child may have been set or replaced since the
                // last one.
                assignment = getFunction.get(Assignment.class);
                if (assignment != null) {
                    //ask user if they want to change, update or delete the child assignment
                    MenuItem replace = new MenuItem("Replace Assignment");
                    // Route items are left out when the acceptor's parent is a Run; for example, a
                    // Run parent in Normal offense style yields only Blocking, Transfer and
                    // Decision.
                    boolean includeRoute = !Utils.equals(assignmentAcceptor.getParentAssignment().getType(), AssignmentType.Run);
                    MenuItem[] menuItems = createAssignmentMenu(side, assignmentAcceptor, includeRoute);
                    replace.setSubMenu(menuItems);

                    MenuItem delete = new MenuItem("Remove") {
                        @Override
                        public void action() {
                            // Removal normally goes to the creator assignment, but a Run keeps its
                            // children on its terminal path point, so removal goes there instead.
                            Assignment parent = creatorAssignment;
                            if (parent instanceof Run) {
                                parent = ((Run) parent).getTerminalPathPoint();
                            }
                            parent.removeAssignment(assignment);
                            ChildAssignmentButton.this.setText(emptyMessage);
                            // Flags the shared resource as changed so the removal is picked up.
                            Global.ion.setLockedResourceChanged();
                        }
                    };

                    MenuItem edit = new MenuItem("Edit") {
                        @Override
                        public void action() {
                            openAssignmentEditor(assignment);
                        }
                    };

                    MenuList<MenuItem> menuSelector = new MenuList<>(edit, replace, delete);
                    menuSelector.show(ChildAssignmentButton.this);
                    setText(assignment.getSimpleName());
                }
                else { //set a new assignment
                    //create menu of assignments to choose from
                    boolean includeRoute = !Utils.equals(creatorAssignment.getType(), AssignmentType.Run);
                    // In this branch the route check uses the creator assignment's type instead of
                    // the acceptor's parent.
                    MenuItem[] menuItems = createAssignmentMenu(side, assignmentAcceptor, includeRoute);
                    MenuList<MenuItem> menuSelector = new MenuList<>(menuItems);
                    menuSelector.show(ChildAssignmentButton.this);
                }
                // Runs on every click, whether or not a menu item is then chosen.
                toolBox.addReturnState(returnButtonText, returnFunction );
                Global.ion.setLockedResourceChanged();
            }
        });
    }

    /**
     * Affects only menus built after this call; the menu is rebuilt on each click.
     */
    public void setAssignmentOptions(MenuStyle menuStyle) {
        this.menuStyle = menuStyle;
    }

    /**
     * Builds the assignment-kind items for menuStyle and side, and each item gets the acceptor
     * that receives the created assignment. Normal offense gives Blocking, Route if allowed,
     * Transfer and Decision; Normal defense gives Coverage, Pursuit and Decision; any other side
     * throws. Option gives Route if allowed, Handoff and Decision, and OptionRoute gives Route
     * regardless of includeRoute.
     */
    public MenuItem[] createAssignmentMenu(DirID side, AssignmentAcceptor assignmentAcceptor, boolean includeRoute) {
        ArrayList2<MenuItem> array = new ArrayList2<>();
        switch (menuStyle) {
            case Normal:
                if (side.isOffense()) {
                    //offense menu items
                    array.add(DropDownMenuItems.createBlockingItem(assignmentAcceptor));
                    if (includeRoute) {
                        array.add(DropDownMenuItems.createRunRouteItem(assignmentAcceptor));
                    }
                    array.add(DropDownMenuItems.createTransferItem(assignmentAcceptor));
                    array.add(DropDownMenuItems.createDecisionItem(assignmentAcceptor));
                } else if (side.equals(DirID.Defense)) {
                    //defense menu items
                    array.add(DropDownMenuItems.createCoverageItem(assignmentAcceptor));
                    array.add(DropDownMenuItems.createPursuitItem(assignmentAcceptor));
                    array.add(DropDownMenuItems.createDecisionItem(assignmentAcceptor));
                } else {
                    throw new IllegalArgumentException("DirID type: " + side + " is not acceptable");
                }
                break;
            case Option:
                if (includeRoute) {
                    array.add(DropDownMenuItems.createRunRouteItem(assignmentAcceptor));
                }
                array.add(DropDownMenuItems.createHandoffItem(assignmentAcceptor));
                array.add(DropDownMenuItems.createDecisionItem(assignmentAcceptor));
                break;
            case OptionRoute:
                array.add(DropDownMenuItems.createRunRouteItem(assignmentAcceptor));
        }

        return Utils.listToArray(MenuItem.class, array);
    }

    /**
     * Opens the toolbox editor for the child's type after casting to the matching class: Option is
     * a Decision, Target a Targeting, and Base a Terminal. Every editor except the Base editor
     * also receives the acceptor, so edits flow back to the same slot. A type with no case is only
     * logged.
     */
    private void openAssignmentEditor(Assignment assignment) {
        switch (assignment.getType()) {
            case Option:
                Decision decision = (Decision) assignment;
                toolBox.openDecisionEditor(decision.getCondition().getConditionType(), decision, assignmentAcceptor);
                break;
            case Target:
                Targeting targeting = (Targeting) assignment;
                toolBox.openPursuitEditor(targeting.getTargetType(), targeting, assignmentAcceptor);
                break;
            case Run:
                Run run = (Run) assignment;
                toolBox.openRunEditor(run, assignmentAcceptor);
                break;
            case Transfer:
                Transfer transfer = (Transfer) assignment;
                toolBox.openTransferEditor(transfer.getTransferType(), transfer, assignmentAcceptor);
                break;
            case Block:
                Blocking blocking = (Blocking) assignment;
                toolBox.openBlockingEditor(blocking.getBlockCreationType(), blocking, assignmentAcceptor);
                break;
            case Base:
                toolBox.baseAssignmentEditor((Terminal) assignment);
                break;
            default:
                O.e("The assignment did not match an case!!!");
        }
    }
}
