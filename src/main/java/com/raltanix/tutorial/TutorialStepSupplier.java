/*
 * Supplies a list of steps that TutorialSequencer appends in order as one larger tutorial.
 */
package com.raltanix.tutorial;

import java.util.List;

public interface TutorialStepSupplier {
    List<Step> getTutorialSteps();
}
