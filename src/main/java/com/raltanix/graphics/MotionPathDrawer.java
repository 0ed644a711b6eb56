/*
 * Turns the drawer's path of UI objects into Conx entries appended to a caller-supplied collection
 * for a given schematic. With no path points it adds one Conx from the player's position to the
 * player's own location. Otherwise it adds one Conx per path object, from the player's alternate
 * position to that object's field position.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.math.Vector2;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.player.ActivePlayer;
import com.raltanix.schematic.Schematic;

import java.util.Collection;
import java.util.UUID;

public class MotionPathDrawer extends PathDrawer {



    public MotionPathDrawer(DirID dirID, Vector2 color){
        super(dirID, color, 0);
    }

    public <T extends Collection<Conx>> T createMotionPath(UUID schematicID, ActivePlayer activePlayer, T conxList) {
        // An empty path still yields one connection, built from the player's position and
        // location, marked to use the alignment location.
        if (getPathActual().isEmpty()) {
            Conx c = new Conx(activePlayer.getPosition(), activePlayer.getLocation(new PlayerPoint()), schematicID);
            c.setUseAlingmentLocation(true);
            conxList.add(c);
        }
        for (UIObject obj : getPathActual()) {
            // The schematic is looked up again for every path object.
            Schematic bearingSchematic = (Schematic) Global.load(schematicID);
            PlayerPoint targetLocation = (PlayerPoint) obj.getFeildPosition(new PlayerPoint());
            // Every connection starts from the player's position converted against the schematic's
            // personnel.
            Loc c1 = activePlayer.getPosition().toAlternatePosition(bearingSchematic.getPersonnelHolder().getPersonnelActual());
            Conx c = new Conx(true, true, c1, targetLocation, schematicID);
            c.setPreSnapReference(true);
            conxList.add(c);
        }
        // Returns the same collection it filled, typed as the caller's collection type, so calls
        // can be chained.
        return conxList;
    }




}
