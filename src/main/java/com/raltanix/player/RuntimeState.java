package com.raltanix.player;

import com.raltanix.schematic.PlaybookInfo;

/**
 * Represents the runtime state of the player: active when both alignment and assignment are set,
 * passive when only the alignment is set, incognito otherwise.
 */
public enum RuntimeState {
    ACTIVE,PASSIVE,INCOGNITO;

    public static RuntimeState getState(PlaybookInfo playbookInfo){
        final boolean hasAlignment = playbookInfo.isAlignmentSet(), hasAssignment = playbookInfo.isAssignmentSet();
        // An assignment without an alignment still gives INCOGNITO.
        return hasAlignment && hasAssignment ? ACTIVE : hasAlignment && !hasAssignment ? PASSIVE : INCOGNITO;
    }
}
