/*
 * Holds, for each player Type, which assignment button types to offer and the order to show them
 * in, built once per instance as a fixed map. AssignmentSelectionMenu asks getAssignmentTypeList
 * for the current player's Type and creates one button per entry, in the list's order. The map
 * therefore decides both which buttons appear and their left-to-right sequence. The instance is
 * also handed to the selection table as its button comparator.
 */
package com.raltanix.itemSelectionGUI;

import com.raltanix.bearing.Type;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AssignmentButtonComparator implements Comparator<AssignmentButton>{
    
    private RecentAssignmentButtonSelectionManager selectionManager;
    /**
     * Filled once in the constructor and never replaced; its keys are the nine Types put in
     * createAssignmentButtonMap, each mapped to its ordered list.
     */
    private final Map<Type,List<AssignmentButton.AssignmentButtonType>> ORDERED_ASSIGNMENT_BUTTON_MAP;
    
    public AssignmentButtonComparator(RecentAssignmentButtonSelectionManager selectionManager) {
        this.selectionManager = selectionManager;
        // The map is built here, so every lookup on this instance sees the same lists.
        ORDERED_ASSIGNMENT_BUTTON_MAP = createAssignmentButtonMap();
    }
    
    
    /**
     * Creates a map for the various types of assignment buttons. The order of the button indicate the priority
     * @return the priority map
     */
    private Map<Type,List<AssignmentButton.AssignmentButtonType>> createAssignmentButtonMap(){
    
        // Each list below is given its entries in priority order, earliest first, as this method's
        // doc states.
        Map<Type,List<AssignmentButton.AssignmentButtonType>> assignmentButtons = new HashMap2<>();
        
        // OL, B, WR, TE and QB each get eight of the eleven types, leaving out Target, Zone_Cov
        // and Man_Cov; only the order differs, e.g. OL starts with Block while WR starts with
        // Route.
        assignmentButtons.put(Type.OL, new ArrayList2<>(
                AssignmentButton.AssignmentButtonType.Block,
                AssignmentButton.AssignmentButtonType.Pulling,
                AssignmentButton.AssignmentButtonType.Lead_Block,
                AssignmentButton.AssignmentButtonType.Decision,
                AssignmentButton.AssignmentButtonType.Run,
                AssignmentButton.AssignmentButtonType.Route,
                AssignmentButton.AssignmentButtonType.Hand_Off_Pitch,
                AssignmentButton.AssignmentButtonType.Pass
        ));
    
        assignmentButtons.put(Type.B, new ArrayList2<>(
                AssignmentButton.AssignmentButtonType.Run,
                AssignmentButton.AssignmentButtonType.Route,
                AssignmentButton.AssignmentButtonType.Lead_Block,
                AssignmentButton.AssignmentButtonType.Decision,
                AssignmentButton.AssignmentButtonType.Block,
                AssignmentButton.AssignmentButtonType.Hand_Off_Pitch,
                AssignmentButton.AssignmentButtonType.Pass,
                AssignmentButton.AssignmentButtonType.Pulling
        ));
    
        assignmentButtons.put(Type.WR, new ArrayList2<>(
                AssignmentButton.AssignmentButtonType.Route,
                AssignmentButton.AssignmentButtonType.Run,
                AssignmentButton.AssignmentButtonType.Lead_Block,
                AssignmentButton.AssignmentButtonType.Block,
                AssignmentButton.AssignmentButtonType.Decision,
                AssignmentButton.AssignmentButtonType.Hand_Off_Pitch,
                AssignmentButton.AssignmentButtonType.Pass,
                AssignmentButton.AssignmentButtonType.Pulling
        ));
    
        assignmentButtons.put(Type.TE, new ArrayList2<>(
                AssignmentButton.AssignmentButtonType.Block,
                AssignmentButton.AssignmentButtonType.Route,
                AssignmentButton.AssignmentButtonType.Run,
                AssignmentButton.AssignmentButtonType.Lead_Block,
                AssignmentButton.AssignmentButtonType.Decision,
                AssignmentButton.AssignmentButtonType.Pulling,
                AssignmentButton.AssignmentButtonType.Hand_Off_Pitch,
                AssignmentButton.AssignmentButtonType.Pass
        ));
    
        // This list is also used for any player whose general position is GenPos.QB, because
        // AssignmentSelectionMenu maps that case to Type.QB before looking it up.
        assignmentButtons.put(Type.QB, new ArrayList2<>(
                AssignmentButton.AssignmentButtonType.Pass,
                AssignmentButton.AssignmentButtonType.Hand_Off_Pitch,
                AssignmentButton.AssignmentButtonType.Decision,
                AssignmentButton.AssignmentButtonType.Run,
                AssignmentButton.AssignmentButtonType.Route,
                AssignmentButton.AssignmentButtonType.Lead_Block,
                AssignmentButton.AssignmentButtonType.Block,
                AssignmentButton.AssignmentButtonType.Pulling
        ));
    
    
    
        // DL, LB, DB and STY each get only four types: Target, Zone_Cov, Man_Cov and Decision, in
        // their own order. DL leads with Target, and the other three lead with Zone_Cov.
        assignmentButtons.put(Type.DL, new ArrayList2<>(
                AssignmentButton.AssignmentButtonType.Target,
                AssignmentButton.AssignmentButtonType.Zone_Cov,
                AssignmentButton.AssignmentButtonType.Man_Cov,
                AssignmentButton.AssignmentButtonType.Decision
        ));
    
        assignmentButtons.put(Type.LB, new ArrayList2<>(
                AssignmentButton.AssignmentButtonType.Zone_Cov,
                AssignmentButton.AssignmentButtonType.Target,
                AssignmentButton.AssignmentButtonType.Man_Cov,
                AssignmentButton.AssignmentButtonType.Decision
        ));
    
        assignmentButtons.put(Type.DB, new ArrayList2<>(
                AssignmentButton.AssignmentButtonType.Zone_Cov,
                AssignmentButton.AssignmentButtonType.Man_Cov,
                AssignmentButton.AssignmentButtonType.Target,
                AssignmentButton.AssignmentButtonType.Decision
        ));
    
        // STY's list matches DB's entry for entry.
        assignmentButtons.put(Type.STY, new ArrayList2<>(
                AssignmentButton.AssignmentButtonType.Zone_Cov,
                AssignmentButton.AssignmentButtonType.Man_Cov,
                AssignmentButton.AssignmentButtonType.Target,
                AssignmentButton.AssignmentButtonType.Decision
        ));
        
        return assignmentButtons;
    }
    
    /**
     * Gets the ordered list of assignment buttons based on the position given
     * @param playerType the player type
     * @return the ordered assignment button list
     */
    public List<AssignmentButton.AssignmentButtonType> getAssignmentTypeList(Type playerType){
        // Returns the list stored in the map itself, not a copy, so a caller that changed it would
        // change the order for every later lookup. Types other than the nine put above have no
        // entry.
        return ORDERED_ASSIGNMENT_BUTTON_MAP.get(playerType);
    }
    
    @Override
    public int compare(AssignmentButton o1, AssignmentButton o2) {
        return 0;
    }
}
