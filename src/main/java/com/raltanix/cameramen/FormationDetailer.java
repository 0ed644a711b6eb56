/*
 * Supplies framing bounds and per-player alignment text for formation pages. Bounds come from that
 * side's post-snap players when the side is offense, and from all players otherwise. Text is built
 * from the current work play, or from the highest play for the camera's point of view when no work
 * play is set, and lists the players at the play's positions in sorted order.
 */
package com.raltanix.cameramen;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.graphics.UIObject;
import com.raltanix.pdfGenerator.AlignmentTextContainer;
import com.raltanix.pdfGenerator.TextContainer;
import com.raltanix.play.Play;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.PositionSorter;
import com.raltanix.utils.Utils;

import org.apache.commons.math3.util.Pair;

public class FormationDetailer implements PDFDetailer {

    DirID side;

    public FormationDetailer(DirID side){
        this.side = side;
    }

    /**
     * Returns (highest, lowest) y. A bound moves only when a player's raw y passes it, and it then
     * sits two player heights beyond that y. A first player at y 100 with height 10 sets max 120
     * and min 80; a second at y 90 changes neither, since 90 is not below 80.
     */
    @Override
    public Pair<Float, Float> getHighestAndLowestActivePlayerPoints() {
        float maxY = Float.MIN_VALUE;
        float minY = Float.MAX_VALUE;
        ArrayList2<ActivePlayer> aps = new ArrayList2<ActivePlayer>();
        if (side.equals(DirID.Offense)){
            aps = Global.manager.postSnapMng.getPlayers(side, aps);
        } else {
            aps = Global.manager.postSnapMng.getAllPlayers(aps);
        }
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

    @Override
    public void setSide(DirID side) {
        this.side = side;
    }

    @Override
    public DirID getSide() {
        return side;
    }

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
        // Lookups that found no player are dropped before sorting and text creation.
        aps.removeNulls();
        aps.sort(new PositionSorter());
        for (ActivePlayer ap : aps) {
            returner.add(new AlignmentTextContainer(ap));
        }
        return returner;
    }
}
