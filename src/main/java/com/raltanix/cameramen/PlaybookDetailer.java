/*
 * Supplies framing bounds and per-player assignment text for playbook pages. Bounds span every
 * post-snap player, whatever the side. Text pairs each player at the play's positions for the
 * given side with that play, using the work play or, when none is set, the highest play for the
 * camera's point of view.
 */
package com.raltanix.cameramen;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.graphics.UIObject;
import com.raltanix.pdfGenerator.AssignmentTextContainer;
import com.raltanix.pdfGenerator.TextContainer;
import com.raltanix.play.Play;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.PositionSorter;
import com.raltanix.utils.Utils;

import org.apache.commons.math3.util.Pair;

public class PlaybookDetailer implements PDFDetailer {

    private DirID side;

    public PlaybookDetailer(DirID side){
        setSide(side);
    }

    /**
     * Returns (highest, lowest) y over both sides' players, each set two player heights beyond the
     * raw y that last passed that bound.
     */
    @Override
    public Pair<Float, Float> getHighestAndLowestActivePlayerPoints() {
        float maxY = Float.MIN_VALUE;
        float minY = Float.MAX_VALUE;
        ArrayList2<ActivePlayer> aps = new ArrayList2<ActivePlayer>();
        aps = Global.manager.postSnapMng.getAllPlayers(aps);
        for (ActivePlayer ap : aps){
            UIObject activePlayerUI = ap.getUiObject();
            float y = activePlayerUI.getY();
            if (y < minY){
                minY = y - (activePlayerUI.getHeight()*2f);
            }
            if (y > maxY){
                maxY = y + (activePlayerUI.getHeight()*2f);
            }
        }
        return Pair.create(maxY, minY);
    }

    /**
     * The side argument, not the stored side, picks the personnel whose positions are listed;
     * players missing at those positions are dropped, and the rest are sorted before each is
     * wrapped together with the chosen play.
     */
    @Override
    public ArrayList2<TextContainer> getTextContainers(boolean includeAll, DirID side) {
        ArrayList2<TextContainer> returner = new ArrayList2<TextContainer>();
        Play p = Global.manager.getScenarioManager().getWorkPlay();
        if (Utils.isNull(p)) {
            p = Global.manager.getScenarioManager().getHighestPlay(Global.camera.getPOV());
        }

        ArrayList2<ActivePlayer> aps = new ArrayList2<ActivePlayer>();
        ArrayList2<Loc> ls = new ArrayList2<Loc>();
        ls = p.getPositions(Global.manager.getPersonnel(side), ls);
        for (Loc l : ls) {
            aps.add(Global.manager.postSnapMng.getPlayer(l));
        }
        aps.removeNulls();
        aps.sort(new PositionSorter());
        for (ActivePlayer ap : aps) {
            returner.add(new AssignmentTextContainer(ap, p));
        }
        return returner;
    }

    @Override
    public DirID getSide() {
        return side;
    }

    @Override
    public void setSide(DirID side) {
        this.side = side;
    }
}
