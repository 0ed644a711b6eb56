/*
 * Builds an assignment of type T for one player from a schematic.
 */
package com.raltanix.wizards;

import com.raltanix.assignment.Assignment;
import com.raltanix.player.ActivePlayer;
import com.raltanix.schematic.Schematic;

public interface AssignmentCreator<T extends Assignment> {
    T getAssignment(Schematic<?> schematic, ActivePlayer player);
}
