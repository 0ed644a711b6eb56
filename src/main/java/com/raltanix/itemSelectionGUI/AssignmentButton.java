/*
 * Item button for one assignment type, taking its icon and caption from an enum constant that it
 * keeps for later lookup, with both click hooks left abstract.
 */
package com.raltanix.itemSelectionGUI;

import com.raltanix.graphics.ActorCreator;

public abstract class AssignmentButton extends AbstractItemButton {

    private AssignmentButtonType assignmentButtonType;

    public AssignmentButton(AssignmentButtonType assignmentButtonType){
        // The icon is a square 80 units on each side, named by IMAGE_NAME and captioned with
        // ASSIGNMENT_NAME in the small bold font.
        super(assignmentButtonType.IMAGE_NAME, 80, assignmentButtonType.ASSIGNMENT_NAME, ActorCreator.Font.Small_Bold);
        this.assignmentButtonType = assignmentButtonType;
    }

    public AssignmentButtonType getAssignmentButtonType() {
        return assignmentButtonType;
    }

    public enum AssignmentButtonType{

        Block("blocking","Block"),
        Pulling("pull_Path","Pull"),
        /**
         * Shares the pull_Path icon with Pulling, so only the caption tells them apart.
         */
        Lead_Block("pull_Path","Lead Block"),
        Decision("decision_Making","Decision"),
        Run("running_the_ball","Run"),
        Route("running_catch","Route"),
        Target("target","Blitz/Gap Resp."),
        Zone_Cov("zone_Coverage","Zone Cov."),
        Man_Cov("man_Coverage","Man Cov."),
        Pass("throwing_the_ball","Throw"),
        Hand_Off_Pitch("holding_ball","Handoff/Pitch");

        public final String IMAGE_NAME;
        public final String ASSIGNMENT_NAME;

        AssignmentButtonType(String imageName, String assignmentName){
            this.IMAGE_NAME = imageName;
            this.ASSIGNMENT_NAME = assignmentName;

        }

        @Override
        public String toString() {
            // Returns the caption, so Target prints as Blitz/Gap Resp.
            return ASSIGNMENT_NAME;
        }
    }
}
