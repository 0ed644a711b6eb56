package com.raltanix.assignment;

/**
 * Holds the available types of assignments. Something can be any combination
 * of these types.
 *
 */
public enum AssignmentType
{
    /**
     * Types can be combined, so an assignment may carry several of these at once.
     */
    Block       /** For a block. */,
    Target      /** When this assignment causes the player to go to a specific
                  *  location on the field in feet from the yard marker. */,
    Option      /** An option assignment, that has multiple choices for
                  *  controlling which choice is used aside from assignment
                  *  fitness. */,
    Transfer    /** Wait for the ball then chase as defense. */,
    Run         /** Any assignment with a run plan. */,
    Base        /** Based of BaseAssignment. */,
    Def_Base    /** Based off DefensiveBase_Assignment. */,
    Play        /** Because this is such an all in one class it is useful to have
                  * a Assignment type defined specifically for it. */,
    /**
     * Fallback for any assignment that is not covered by the other values.
     */
    OTHER /**< Used when an assignment is not accounted for. */,
}
