/*
 * Carries a parent assignment, a menu style, a consumer that receives the chosen assignment, and
 * an optional supplier that can override the parent. `getOrigin` picks an assignment in that order
 * and turns it into the point where the next assignment should start, falling back to a player's
 * origin or location when there is no assignment or generation fails.
 */
package com.raltanix.toolBox;

import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentGenException;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.Transfer;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Utils;

import java.util.logging.Level;

public class AssignmentAcceptor {
    private AssingmentDrawerFilter[] filters;
    private Consumer2<Assignment> assignmentConsumer;
    private Assignment assignment;
    private ChildAssignmentButton.MenuStyle menuOption;
    private Supplier2<Assignment> originSupplier;

    public AssignmentAcceptor(Assignment assignment, ChildAssignmentButton.MenuStyle menuOption,
                              Consumer2<Assignment> assignmentConsumer, Supplier2<Assignment> originSupplier){
        this.assignmentConsumer = assignmentConsumer;
        this.assignment = assignment;
        this.menuOption = menuOption;
        this.originSupplier = originSupplier;
    }

    /**
     * The origin supplier is not copied, so until `setOriginSupplier` is called the copy's
     * `getOrigin` works from the stored parent assignment alone.
     */
    public AssignmentAcceptor(AssignmentAcceptor acceptor) {
        assignmentConsumer = acceptor.assignmentConsumer;
        assignment = acceptor.assignment;
        menuOption = acceptor.menuOption;
    }

    public void accept(Assignment assignment){
        assignmentConsumer.accept(assignment);
    }

    public void setAssignmentConsumer(Consumer2<Assignment> assignmentConsumer) {
        this.assignmentConsumer = assignmentConsumer;
    }

    /**
     * A fresh `PlayerPoint` is created for every result, so callers may keep or change it freely.
     */
    public PlayerPoint getOrigin() {
        Assignment assignment = this.assignment;

        // A set supplier always takes precedence over the stored assignment. If it yields null,
        // the origin comes from the current active player's position rather than from the user's
        // position as below.
        if(Utils.nonNull(originSupplier)){
            assignment = originSupplier.get();

            if(Utils.isNull(assignment)){
                return Global.manager.getScenarioManager().getPlayerOrigin(CoachBucket.currentActPlayer.getPosition(),
                        new PlayerPoint());
            }
        }

        if(Utils.isNull(assignment)){
            return Global.manager.getScenarioManager().getPlayerOrigin(Global.getUser().getPosition(),new PlayerPoint());
        }

        try {
            // A run starts from its path terminal's target, and an Option transfer starts from the
            // terminal point of its path. Any other assignment starts from its own target
            // position.
            if (assignment instanceof Run) {
                return ((Run) assignment).getPathTerminalTaskHolder().getTargetPos(false,
                        CoachBucket.currentActPlayer, false, new PlayerPoint());
            }
            else if (assignment instanceof Transfer &&
                    Utils.equals(((Transfer) assignment).getTransferType(), Transfer.TransferType.Option)) {
                return ((Transfer) assignment).getPath().getTerminalPathPoint().getPathTerminalTaskHolder().
                        getTargetPos(false, CoachBucket.currentActPlayer, false, new PlayerPoint());
            }
            else {
                return assignment.getTargetPos(false, CoachBucket.currentActPlayer, false, new PlayerPoint());
            }
        } catch (AssignmentGenException e) {
            // After a generation failure the current active player's location is returned, so
            // callers still get a point.
            MentalRep.log(Level.SEVERE, "An exception was thrown", e);
            return CoachBucket.currentActPlayer.getLocation(new PlayerPoint());
        }
    }

    public Assignment getParentAssignment() {
        return assignment;
    }

    public ChildAssignmentButton.MenuStyle getMenuOption() {
        return menuOption;
    }

    public void setMenuOption(ChildAssignmentButton.MenuStyle menuOption) {
        this.menuOption = menuOption;
    }

    public void setOriginSupplier(Supplier2<Assignment> originSupplier) {
        this.originSupplier = originSupplier;
    }
}
