/*
 * Contract CameraMan relies on: vertical player bounds returned as (highest, lowest), a settable
 * side, and text containers for a given side.
 */
package com.raltanix.cameramen;

import com.raltanix.bearing.DirID;
import com.raltanix.pdfGenerator.TextContainer;
import com.raltanix.sudoLambda.ArrayList2;

import org.apache.commons.math3.util.Pair;

public interface PDFDetailer {
    public Pair<Float, Float> getHighestAndLowestActivePlayerPoints();
    public void setSide(DirID side);
    public DirID getSide();
    public ArrayList2<TextContainer> getTextContainers(boolean includeAll, DirID side);
}
