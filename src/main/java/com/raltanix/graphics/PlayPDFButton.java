/*
 * Exports the current play to a PDF through a CameraMan built with the user's actual side. It
 * reports the vertical span the active players occupy, one assignment text block per player on the
 * work play, sorted by position, and a title made of both sides' fundamental play calls.
 */
package com.raltanix.graphics;

import com.raltanix.assignment.Assignment;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.cameramen.CameraMan;
import com.raltanix.cameramen.PlaybookDetailer;
import com.raltanix.global.Global;
import com.raltanix.pdfGenerator.AssignmentTextContainer;
import com.raltanix.pdfGenerator.TextContainer;
import com.raltanix.play.Play;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.PositionSorter;
import com.raltanix.utils.Utils;

import java.util.List;

import org.apache.commons.math3.util.Pair;

public class PlayPDFButton extends PDFButton {
    
    public PlayPDFButton(){
        setCameraMan(new CameraMan(new PlaybookDetailer(Global.ion.getIdentity().getSideActual())));
    }
    @Override
    protected Pair<Float,Float> getHighestAndLowestActivePlayerPoints(){
        // Float.MIN_VALUE is the smallest positive float, not the most negative one, so a player
        // whose y + 2 * height is zero or negative never raises highPoint.
        float highPoint = Float.MIN_VALUE;
        float lowPoint = Float.MAX_VALUE;
        // Each player counts as spanning two heights above and below its y. Example: y = 100 and
        // height = 10 gives 80 and 120.
        for(ActivePlayer ap : Global.manager.postSnapMng.getAllPlayers(new ArrayList2<ActivePlayer>())){
            UIObject ui = ap.getUiObject();
            //track lowest Point
            float pos = ui.getY();
            if(pos - ui.getHeight() * 2 < lowPoint)
                lowPoint = pos - ui.getHeight() * 2;
            //track highest Point
            if(pos + ui.getHeight() * 2 > highPoint)
                highPoint = pos + ui.getHeight() * 2;
        }
        // With no players the pair is still (Float.MIN_VALUE, Float.MAX_VALUE).
        return Pair.create(highPoint, lowPoint);
    }

    @Override
    protected ArrayList2<TextContainer> getTextContainers(boolean singleLine) {
        ArrayList2<TextContainer> toRet = new ArrayList2<>();
        Play work = Global.manager.getScenarioManager().getWorkPlay();
        // Falls back to the highest play for the camera's point of view when no work play is set.
        if(Utils.isNull(work)) work = Global.manager.getScenarioManager().getHighestPlay(Global.camera.getPOV());
        List<Loc> positions = work.getPositions(Global.manager.getPersonnel(work.getSide()), new ArrayList2<Loc>());
        ArrayList2<ActivePlayer> players = new ArrayList2<>();
        for(Loc pos : positions){
            players.add(Global.manager.postSnapMng.getPlayer(pos));
        }
        // Positions with no active player add null entries, which are dropped before sorting.
        players.removeNulls();
        players.sort(new PositionSorter());
        for(ActivePlayer ap : players){
            toRet.add(new AssignmentTextContainer(ap, work));
        }
        return toRet;              
    }
    /**
     * Lines for one player: the name, then one line per assignment description, then an optional
     * blank line as a spacer.
     */
    private ArrayList2<String> getAllAssignmentsForPlayer(ActivePlayer ap, Play work, boolean addEmptyLine){
        ArrayList2<String> toRet = new ArrayList2<>();
        toRet.add(ap.getHumanName());
        for(Assignment as : ap.getAssignment().getAssignments()){
            toRet.add(as.getDescription());
        }
        if(addEmptyLine) toRet.add("");
        return toRet;        
    }
    @Override
    protected String createTitle() {
        String fundOff =  Global.manager.getScenarioManager().getFundumentalPlayCall(DirID.Offense);
        String fundDef =  Global.manager.getScenarioManager().getFundumentalPlayCall(DirID.Defense);
        // The user's own side's fundamental call comes first, e.g. "offense call vs. defense call"
        // for an offensive user.
        return Global.ion.getIdentity().getSideActual().isOffense() ? fundOff + " vs. " + fundDef : fundDef + " vs. " + fundOff;
    }

}
