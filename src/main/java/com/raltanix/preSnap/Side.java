/*
 * Declares what one side of the field must answer: its direction, its player alignments and line
 * players, the Type at a field point, where a player lands for a given Loc, whether a point is
 * allowed, and access to its formation controller. The list-taking methods receive the caller's
 * list and return a list of the same element type.
 */
package com.raltanix.preSnap;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.controller.FormationController;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.player.Alignment;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.Map;

public interface Side {

    public DirID getSide();

    public ArrayList2<Alignment> getPlayersList(ArrayList2<Alignment> list) throws DoesNotExistException, YardOutOfBoundsException;

    public ArrayList2<Player> getLine(ArrayList2<Player> list) throws InfoException, AlignmentDNEException;

    public Type getType(PlayerPoint location) throws PlayerOutOfBoundsException, DoesNotExistException, YardOutOfBoundsException;

    public Alignment getPlayer(Loc index) throws DoesNotExistException, YardOutOfBoundsException;

    public PlayerPoint getPlayerLocation(Loc dest, PlayerPoint player) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException;

    /**
     * The caller's assignment target fixes T, so the compiler checks nothing here; a wrong choice
     * fails only at run time with a ClassCastException.
     */
    public <T> T getFormationController();

    public FormationController getFC();

    public void finalizedMap(Map<Loc, Alignment> map);

    boolean isAllowed(PlayerPoint target);

}
