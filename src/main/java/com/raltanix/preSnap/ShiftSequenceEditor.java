/*
 * Wraps a ShiftSequence and forwards every call to it unchanged, so the editor adds no state or
 * checks of its own. The constructor keeps the given sequence by reference, so edits made here
 * show up for every other holder of that instance, and the other way round. Motions are reached by
 * UUID, by Loc, or by index into the sequence's sets. Each method declares the exceptions of the
 * sequence method it forwards to.
 */
package com.raltanix.preSnap;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Loc;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.DuplicateException;
import com.raltanix.exception.ElevenMenException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOLoadingException;
import com.raltanix.sudoLambda.ArrayList2;

import java.io.IOException;
import java.util.UUID;

public class ShiftSequenceEditor implements Cloneable {

    /**
     * The sequence every method acts on; the constructor assigns it and nothing replaces it.
     */
    ShiftSequence ss;

    public ShiftSequenceEditor(ShiftSequence ss) {
        this.ss = ss;
    }

    /**
     * The copy comes from the wrapped sequence's own clone, so the result is whatever that method
     * produces, not a new editor around it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return ss.clone();
    }

    public void add(Motion motion, int i) throws DuplicateException, DoesNotExistException, ClassNotFoundException, IOLoadingException, IOException, CloneNotSupportedException {
        ss.add(motion, i);
    }

    public void setMotion(Motion motion, int i) throws DuplicateException, DoesNotExistException, ClassNotFoundException, IOLoadingException, IOException, CloneNotSupportedException {
        ss.setMotion(motion, i);
    }

    public ArrayList2<UUID> getSet(int i) throws DoesNotExistException {
        return ss.getSet(i);
    }

    /**
     * Both remove overloads forward to removeAllMotionOccurances, one keyed by the Motion object
     * and one by its UUID; neither reports whether anything was removed.
     */
    public void remove(Motion motion) {
        ss.removeAllMotionOccurances(motion);
    }

    public void remove(UUID uuid) {
        ss.removeAllMotionOccurances(uuid);
    }

    public Motion getMotion(UUID id) throws DoesNotExistException, IOLoadingException, IOException, IODoesNotExistException {
        return ss.getMotion(id);
    }

    public boolean contains(UUID id) {
        return ss.containsMotion(id);
    }

    public boolean contains(Loc motionLoc) throws IOLoadingException, IOException, IODoesNotExistException {
        return ss.containsMotion(motionLoc);
    }

    public ArrayList2<Loc> getMotionPositons() throws IOLoadingException, IOException, IODoesNotExistException {
        return ss.getMotionPositons();
    }

    public PlayerPoint getStart(Loc player) throws DoesNotExistException, YardOutOfBoundsException, IOLoadingException, IOException, IODoesNotExistException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException {
        return ss.getStart(player);
    }

    public PlayerPoint getStart(UUID cardID) throws DoesNotExistException, YardOutOfBoundsException, IOLoadingException, IOException, IODoesNotExistException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException {
        return ss.getStart(cardID);
    }

    public int getSequenceIndex(UUID id) throws DoesNotExistException {
        return ss.getSequenceIndex(id);
    }

    public ArrayList2<UUID> getSequenceArray(int delay) {
        return ss.getSequenceArray(delay);
    }

    public int numSequences() {
        return ss.numSequences();
    }

    public int numMotions() {
        return ss.numMotions();
    }

    /**
     * Forwards straight to the sequence and passes its nine declared exceptions through untouched.
     */
    public void resetPlayers() throws PlayerOutOfBoundsException, DoesNotExistException, ElevenMenException, YardOutOfBoundsException, CloneNotSupportedException, IOLoadingException, IOException, IODoesNotExistException, AlignmentDNEException {
        ss.resetPlayers();
    }
}
