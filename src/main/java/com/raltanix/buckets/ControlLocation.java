/*
 * A Locator that pairs a field location, used only for its description, with a point set from
 * mouse coordinates. getLocation ignores its argument and hands back that point.
 */
package com.raltanix.buckets;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Locator;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.graphics.Localization;

public class ControlLocation implements Locator{

    Localization.FieldLocation fldLoc;
    PlayerPoint vec;

    public ControlLocation(final Localization.FieldLocation fldLoc, final float x, final float y){
        this.fldLoc = fldLoc;
        this.vec = new PlayerPoint(x, y);
    }

    /**
     * Changes the existing point in place, so any point already returned by getLocation sees the
     * new coordinates.
     */
    public void setMouseLocation(final float x, final float y){
        vec.set(x, y);
    }

    public String getDescription() {
        return fldLoc.getDescription();
    }

    /**
     * Returns the stored object itself rather than filling the argument, so a caller that changes
     * the result moves this location.
     */
    @Override
    public PlayerPoint getLocation(PlayerPoint fill) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException {
        return vec;
    }

}
