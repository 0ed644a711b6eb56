/*
 * Builds a formation PDF export for one side. The constructor and setSide keep the
 * FormationDetailer inside the camera man aimed at the same side as the button.
 * getHighestAndLowestActivePlayerPoints measures the vertical span of the relevant players.
 * getTextContainers turns the formation's player positions into sorted alignment text blocks, and
 * createTitle builds the heading from both sides' fundamental play calls.
 */
package com.raltanix.graphics;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.cameramen.CameraMan;
import com.raltanix.cameramen.FormationDetailer;
import com.raltanix.global.Global;
import com.raltanix.pdfGenerator.AlignmentTextContainer;
import com.raltanix.pdfGenerator.TextContainer;
import com.raltanix.player.ActivePlayer;
import com.raltanix.preSnap.Formation;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.PositionSorter;
import com.raltanix.utils.Utils;

import org.apache.commons.math3.util.Pair;

public class FormationPDFButton extends PDFButton{

  DirID side;
  
  public FormationPDFButton(DirID side){
    this.side = side;
    setCameraMan(new CameraMan(new FormationDetailer(side)));
  }
  
  
  @Override
  protected Pair<Float,Float> getHighestAndLowestActivePlayerPoints(){
    ArrayList2<ActivePlayer> players;
    float highest = Float.MIN_VALUE,lowest = Float.MAX_VALUE,tmp;
    // Offense frames only offensive players; any other side frames every player on the field.
    if(side.equals(DirID.Offense))
      players = Global.manager.postSnapMng.getPlayers(side, new ArrayList2<>());
    else
      players = Global.manager.postSnapMng.getAllPlayers(new ArrayList2<>());
    for (ActivePlayer p : players) {
      UIObject obj = p.getUiObject();
      tmp = obj.getY();
      // Each player widens the span by twice its UI height on both sides of its y, e.g. y=100 and
      // height 10 give 80..120; with no players the initial extremes are returned unchanged.
      if(tmp - obj.getHeight() * 2 < lowest)
        lowest = tmp - obj.getHeight() * 2;
      if(tmp + obj.getHeight() * 2 > highest)
        highest = tmp + obj.getHeight() * 2;
    }
    // The highest value is returned first and the lowest second.
    return Pair.create(highest, lowest);
  }
  
  /**
   * The cast relies on the detailer being the FormationDetailer created in the constructor; both
   * must change together so the camera and the title agree on the side.
   */
  public void setSide(DirID side){
    this.side = side;
    ((FormationDetailer)getCameraMan().getDetailer()).setSide(side);
  }


  @Override
  protected ArrayList2<TextContainer> getTextContainers(boolean portrate){
    ArrayList2<TextContainer>ret = new ArrayList2<>();
    Formation workingFormation = Global.manager.getScenarioManager().getWorkFormation();
    // With no work formation set, the highest Formation item for the camera's point of view is
    // used instead.
    if(Utils.isNull(workingFormation))
      workingFormation = Global.manager.getScenarioManager().getHighestItem(Global.camera.getPOV(),Formation.class);

    ArrayList2<ActivePlayer>players = new ArrayList2<>();
    // Each position is resolved for the personnel of the formation's own side and mapped to the
    // active player at that Loc; positions with no player give null, which are removed before
    // sorting.
    for (Loc l : workingFormation.getPositions(Global.manager.getPersonnel(workingFormation.getSide()),new ArrayList2<>())) {
      players.add(Global.manager.postSnapMng.getPlayer(l));
    }
    players.removeNulls();
    players.sort(new PositionSorter());
    for (ActivePlayer pl : players) {
      ret.add(new AlignmentTextContainer(pl));
    }
    return ret;
  }
  
  @Override
  protected String createTitle(){
    String offen= Global.manager.getScenarioManager().getFundumentalPlayCall(DirID.Offense),defen = Global.manager.getScenarioManager().getFundumentalPlayCall(DirID.Defense);
    // An offense export is titled with the offensive call alone; otherwise the user's actual side
    // comes first, giving "offense vs. defense" or "defense vs. offense".
    return side.equals(DirID.Offense) ? offen : Global.ion.getIdentity().getSideActual().isOffense() ? new StringBuilder().append(offen).append(" vs. ").append(defen).toString() : new StringBuilder().append(defen).append(" vs. ").append(offen).toString();
  }
  



}
