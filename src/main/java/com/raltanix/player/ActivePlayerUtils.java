/*
 * Decides whether an assignment passes through: gap targets while the snap time is under 1800,
 * every transfer, and runs, where a pull passes only when its actor has a position with no contact
 * from the opposite side. Null and all other assignments do not pass through.
 */
package com.raltanix.player;

import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentType;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.Targeting;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.utils.Utils;

public class ActivePlayerUtils {
    public static boolean isPassThroughAssignment(Assignment assignment) {
        if (Utils.isNull(assignment)) return false;

        //Pass through for pre 1800 gaps
        if (Manager.getSnapTime() < 1800 && Utils.equals(assignment.getType(), AssignmentType.Target) &&
                Utils.equals(Targeting.class.cast(assignment).getTargetType(), Targeting.TargetType.Gap)) return true;

        //Permanent pass through for Transfers
        if (Utils.equals(assignment.getType(), AssignmentType.Transfer)) return true;

        //Non-pull runs pass through; pulls pass through only when the actor is known and not in contact
        if (Utils.equals(assignment.getType(), AssignmentType.Run)) {
            final Run run = Run.class.cast(assignment);
            final Loc location = Utils.nonNull(assignment.getActor()) ? assignment.getActor().getPosition() : null;
            final boolean isPull = Utils.equals(run.getRunType(), Run.RunType.PULL);

            // A pull with no actor, or an actor with no position, gets false. The null test comes
            // first, so the contact check is skipped in that case.
            final boolean triggerPassThrough = isPull && Utils.nonNull(location)
                    && !Global.manager.postSnapMng.getContactMonitor().isContact(location, location.getSide().getOpposite());
            // Runs that are not pulls always pass through, whatever the contact state.
            return triggerPassThrough || !isPull;
        }

        return false;
    }

}
