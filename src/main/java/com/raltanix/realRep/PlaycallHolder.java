/*
 * Accumulates the raw play-call text and the set of KeyBumps matched for it, so several pieces can
 * be merged into one holder.
 */
package com.raltanix.realRep;

import com.raltanix.schematic.KeyBump;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class PlaycallHolder {

    private String originalPlaycall;
    private Set<KeyBump> mentalRepPlaycall;

    public PlaycallHolder(String originalPlaycall, Set<KeyBump> mentalRepPlaycall) {
        this.originalPlaycall = originalPlaycall;
        // Copies the given set so that later changes to the caller's set do not reach this holder;
        // the getter, however, hands out this internal set itself.
        this.mentalRepPlaycall = new HashSet<>(mentalRepPlaycall);
    }

    public String getOriginalPlaycall() {
        return originalPlaycall;
    }

    public void addOriginalPlaycall(String originalPlaycall) {
        // Each addition is appended after a single space.
        this.originalPlaycall += " " + originalPlaycall;
    }

    public Set<KeyBump> getMentalRepPlaycall() {
        return mentalRepPlaycall;
    }

    public void addMentalRepPlaycall(Collection<KeyBump> mentalRepPlaycall) {
        this.mentalRepPlaycall.addAll(mentalRepPlaycall);
    }

    public void add(String text, Set<KeyBump> keyBumps) {
        addOriginalPlaycall(text);
        addMentalRepPlaycall(keyBumps);
    }

}
