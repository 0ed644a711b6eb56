/*
 * Implemented by objects that can start and return their TutorialSequencer.
 */
package com.raltanix.tutorial;

public interface Tutorialable {
    TutorialSequencer runTutorial();
    TutorialSequencer getTutorial();
}
