/*
 * Team groupings that messages target, derived from average reps.
 */
package com.raltanix.enums;

import java.util.ArrayList;
import java.util.List;

public enum TeamCategoryEnum {
    GOOD_TEAM,
    BAD_TEAM,
    IGNORE;

    /**
     * Above 1.0 gives GOOD_TEAM; exactly 1.0 or NaN gives BAD_TEAM. IGNORE is never returned.
     */
    public static List<TeamCategoryEnum> categorizeBasedOnAvgReps(float avgReps)
    {
        List<TeamCategoryEnum> tces = new ArrayList<>();
        if(avgReps > 1.0F) {
            tces.add(GOOD_TEAM);
        } else {
            tces.add(BAD_TEAM);
        }
        return tces;
    }
}
