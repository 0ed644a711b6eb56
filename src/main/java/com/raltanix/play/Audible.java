/*
 * Holds one audible: a condition plus a change to apply to a running play, of one of five kinds
 * fixed by the constructor used. Each typed constructor sets audType, the name, the condition and
 * the fields its kind needs, then saves with RECOV; the copy constructor copies fields and
 * IOObject parameters instead. testAssingment evaluates the condition and enactChange performs the
 * change, loading plays and ID systems through Global.ion by stored UUID. playerCongruency checks
 * that the players in the assignment map exist in a given diagram.
 */
package com.raltanix.play;

import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Condition;
import com.raltanix.assignment.Decision;
import com.raltanix.bearing.DirID;
import com.raltanix.converter.RefPlayer;
import com.raltanix.global.Global;
import com.raltanix.id.CountSystemGenException;
import com.raltanix.id.IDDNEException;
import com.raltanix.id.IDRetrievalException;
import com.raltanix.id.IDSystem;
import com.raltanix.ioUtils.DefaultStructureLevel;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.Player;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

public class Audible extends IOObject
{
  private static final long serialVersionUID = 1l;
  /**
   * Public static copy of the serial version, readable from outside the class.
   */
  public static long serialVersionUID_Public = 1l;
  
  
  /**
   * Player-to-assignment map used only by the AssignmentChange kind; the other typed constructors
   * leave it null, and the copy constructor keeps that null.
   */
  private HashMap<RefPlayer, Assignment> assignments;
  /**
   * UUID of the play swapped in by PlayChange; when null, enactChange hands the active play to the
   * manager instead.
   */
  private UUID alternatePlay;
  /**
   * UUID of the ID system used by IDShift and IDChange, resolved through Global.ion each time it
   * is needed rather than held as an object.
   */
  private UUID idSys;
  /**
   * Shift amount passed together with shiftDir to pushID when an IDShift audible is enacted.
   */
  private int shiftInd;
  private Decision<?, ?> condition;
  private AudibleType audType;
  private String desc;
  private DirID shiftDir;
 
  
  
  /**
   * Instantiates an Assignment Audible
   * 
   * @param name Audible name
   * @param cond Assignment Decision
   * @param map Set of assignments
   * @throws IOException
   */
  public Audible (String name, Decision<?, ?> cond, Map<RefPlayer, Assignment> map) throws IOException {
    
    this.audType = AudibleType.AssignmentChange;      
    setHumanName(name);
    this.condition = cond;
    // Copies the caller's map, so later changes to that map do not alter this audible, though the
    // Assignment objects themselves are shared.
    assignments = new HashMap<>(map);
    desc = generateDescription(true);
    // Saving comes last, after every field this kind uses has been set.
    save(IOTag.RECOV);
  } 
  
  
  public Audible (String name, Decision<?, ?> cond, Play alternatePlay) throws IOException {
    
    this.audType = AudibleType.PlayChange;    
    setHumanName(name);
    this.condition = cond;
    // Only the play's UID is kept; the Play is reloaded by that UID when the audible is enacted.
    this.alternatePlay = alternatePlay.getUID();
    desc = generateDescription(true);
    save(IOTag.RECOV);
    
  }
  
  
  public Audible (String name, Decision<?, ?> cond, IDSystem idSys, int shiftInd, DirID dir) throws IOException {
    
    this.audType = AudibleType.IDShift;
    setHumanName(name);
    this.condition = cond;
    this.shiftInd = shiftInd;
    this.idSys = idSys.getUID();
    this.desc = generateDescription(true);
    this.shiftDir = dir;
    save(IOTag.RECOV);
    
  }
  
  
  
  public Audible (String name, Decision<?, ?> cond, IDSystem idSys) throws IOException {
    
    this.audType = AudibleType.IDChange;
    setHumanName(name);
    this.condition = cond;
    this.idSys = idSys.getUID();
    this.desc = generateDescription(true);
    save(IOTag.RECOV);
  }
  
  
  
  public Audible (String name, Decision<?, ?> cond, String desc) throws IOException
  {
    this.audType = AudibleType.Alert;
    setHumanName(name);
    this.condition = cond;
    this.desc = desc;
    save(IOTag.RECOV);
  }
  
  
  
  
  /**
   * Copy Constructor
   * @throws IOException 
   */
  public Audible (Audible copy) throws IOException
  {
    this.assignments = copy.assignments == null ? null : new HashMap<>(copy.assignments);
    this.alternatePlay = copy.alternatePlay;
    this.idSys = copy.idSys;
    this.shiftInd = copy.shiftInd;
    // The Decision is copied through its own copy constructor, while the RefPlayer keys and
    // Assignments in the map stay shared with the source.
    this.condition = new Decision<>(copy.condition);
    this.audType = copy.audType;
    this.desc = copy.desc == null ? null : new String(copy.desc);
    this.shiftDir = copy.shiftDir;    
    // Unlike the typed constructors, no save is made here; the IOObject parameters are taken from
    // the source instead.
    copyIOObjectParams(copy);
  }
  
  
  
  
  
  /**
   * Chooses which fields an audible uses and which branch of enactChange runs.
   */
  public enum AudibleType
  {
    AssignmentChange,
    PlayChange,
    IDShift,
    IDChange,
    Alert
  }
  
  
  
  
  
  
  /**
   * Delegates to the decision's test; any exception is logged as SEVERE and TRUE is returned, so a
   * decision that throws counts as met.
   */
  public Condition.ConditionStatus testAssingment() {
    try
    {
      return condition.test();
    }
    catch (Exception e)
    {
      MentalRep.log(Level.SEVERE, "An exception was thrown", e);
    }
    return Condition.ConditionStatus.TRUE;
  }
  
  
  
  
  
  
  
  /**
   * Applies the change chosen by audType. AssignmentChange gives each matched player's
   * ActivePlayer its stored assignment; IDShift pushes the stored direction and index onto the
   * loaded system's count system; IDChange swaps the play's ID system; Alert only writes a log
   * value. Count system and ID lookup exceptions are rethrown wrapped in AudibleEnactException.
   */
  public void enactChange (Play activePlay) throws AudibleEnactException, PlayNotSetException {
    
    try
    {
      if (audType == AudibleType.AssignmentChange)
      {
        for (RefPlayer ref : assignments.keySet()) {
          final Player player = activePlay.refPlayerToPlayer(ref);
          
          //Skip reference players that have no matching player in this play
          if (player == null) continue;
          activePlay.toActivePlayer(player).setAudibleAssignment(assignments.get(ref));
        }
      }
      else if (audType == AudibleType.PlayChange)
      {
        // The alternate play is loaded and handed to the manager; the given play is used only
        // when no alternate play is stored.
        Play play = activePlay;
        
        if (alternatePlay != null) {
          play = (Play) Global.ion.load(alternatePlay).getObject();
        }
        Global.manager.postSnapMng.setPlay(play);
        play.setPlay(null);
      }
      else if (audType == AudibleType.IDShift) {
        Global.ion.load(IDSystem.class, idSys).getCountSystem().pushID(shiftDir, shiftInd);
      }
      else if (audType == AudibleType.IDChange) {
        activePlay.setIDSystem(Global.ion.load(IDSystem.class, idSys));
      }
      else if (audType == AudibleType.Alert) {
        DevLog.logValue("Alert has been enacted");
      }
    }
    catch (CountSystemGenException | IDDNEException | IDRetrievalException e)
    {
      throw new AudibleEnactException(e);
    }
  }

  
  
  
  public void changeOption (Decision<?, ?> cond) {
    this.condition = cond;
  }
  
  public Decision<?, ?> getOption() {
    return condition;
  }
  
  
  public void changeShiftIndex(int index) {
    this.shiftInd = index;
  }
  
  
  public int getShiftIndex() { return shiftInd; }
  
  
  
  
  
  public void changeShiftDir (DirID dir) {
    this.shiftDir = dir;
  }
  
  
  public DirID getShiftDirection() {
    return shiftDir;
  }
  
  
  
  
  public void changeIDSystem(UUID id) throws IOException {
    this.idSys = id;
  }
  
  
  
  public void changeIDSystem(IDSystem id) {
    this.idSys = id.getUID();
  }
  
  
  
  
  
  
  /**
   * Loads the system from Global.ion by the stored UUID on every call; nothing is cached here.
   */
  public IDSystem getIDSystem() {
    return Global.ion.load(IDSystem.class, idSys);
  }
  
  
  
  
  
  /**
   * Audibles belong to no side, so null is returned.
   */
  @Override
  public DirID getSide() {
    return null;
  }
  
  @Override
  public Object getObject() {
    return this;
  }
  
  
  
  @Override
  public String getSimpleObjectName() {
    return "Audible";
  }
  
  
  
  /*
   * Test to ensure that the RefPlayers in the array list are
   * correctly congruent with the playDiagram
   */
  public boolean playerCongruency (PlayDiagram playDiag) {
    // An audible with no assignment map has no players to check and passes.
    if (assignments != null)
    {
      for (RefPlayer ref : assignments.keySet())
      {
        // Fails on the first RefPlayer the diagram does not contain.
        if (!playDiag.containsRP(ref)) return false;
      }
    }
    return true;
  }

  
  
  
  @Override
  public String toString() {
    return getHumanName();
  }


  @Override
  public DefaultStructureLevel getDefaultStructureLevel() {
    return DefaultStructureLevel.BOTH;
  }


  @Override
  public String getDescription() {
    
    return null;
  }

  @Override
  public void setDescription(String desc) {
   
  }


  @Override
  public void delete() {
    
    
  }



  @Override
  public String generateDescription(boolean includeName) {
    return null;
  }
}
