package com.raltanix.play;

import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentGenException;
import com.raltanix.assignment.Targeting;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Position;
import com.raltanix.converter.GenPos;
import com.raltanix.converter.RefPlayer;
import com.raltanix.geom.Shape;
import com.raltanix.id.IDSystem;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.StructureArbiter;

import java.util.Collection;
import java.util.UUID;

/**
 * Reading and editing contract for a play: its assignments, special locations, exclusions, ID
 * system and RefPlayer-to-Player mapping.
 */
public interface PlayDiagram
{
   String generateDescription (boolean includeName);
  
  public void clear();
  
  
//-------------SETTERS------------
  
  public void setPlay(Personnel play);
  
  public void setPlayType (PlayType type);
  
  public void setExclusionsAppliedToID (boolean bool);
  
  public void setDive (Loc placement); 
  
  public void setSnapper (Loc placement); 
  
  public void setShovel(Loc placement);
  
  public void setSnapReciever(Loc placement);
  
  /**
   * Adds the given positions to the list that the shift logic leaves out; returns whether the list
   * changed.
   */
  public boolean addAllToShiftPositionExclusionList (Collection<? extends GenPos> c);
  
  public void clearShiftPositionExclusionList();
  
  public void setPitch(Loc Area);
  
  /**
   * The man-coverage fail-safe option and the outside-in order below are settings for coverage
   * assignment.
   */
  public void setCoverageFailSafeOption(Targeting.ManFailSafe option);
  
  public Targeting.ManFailSafe getCoverageFailSafeOption();
  
  public void setCoverageOutSideIn(boolean bln);
  
  public boolean isCoverageOutSideIn();
  
  
  /**
   * Force the default to be updated during next search.
   */
  public void setForceDefaultUpdate(boolean val);
  
  public boolean isForceDefaultUpdate();
  
//-----------Getters-----------
  
  public RefPlayer playerToRef(final Player player);
  
  /**
   * Looks up this play's own RefPlayer matching the one given.
   */
  public RefPlayer getRP(RefPlayer refPlayer);
  
  public UUID getSnapMotion();
  
  public Shape getHandoffLocationShape(Loc source) throws AssignmentGenException;
  
  /**
   * Map of each RefPlayer to its assignment rule in this play.
   */
  public HashMap2<RefPlayer, Assignment> getRules();
  
  /**
   * Finds the corresponding player to a RefPlayer
   */
  public Player refPlayerToPlayer (RefPlayer rp);
  
  
  /** Casts the player to ActivePlayer if it is possible; otherwise, requests it to be cloned. */
  public ActivePlayer toActivePlayer (Player player);
  
  
  /**
   * Fills the given map with data on every RefPlayer and it's corresponding player.
   */
  public HashMap2<RefPlayer, Player> getRefToPlayerMap(final HashMap2<RefPlayer, Player> map);
  
  /**
   * Initializes the refToMap with RefPlayers and Players. Should be called upon initial creation of this play
   */
  public void setupRefToPlayerMap();
  
  /**
   * Throws when the stored ID system cannot be loaded; MissingIDSystemDialog handles that case.
   */
  public IDSystem getIDSystem() throws IODoesNotExistException;
  
  public void setIDSystem (IDSystem sys);
  
  public void setIDSystem (UUID sysID);
  
  /**
   * Structure arbiter keyed by lists of UUIDs, pairing RefPlayers with assignments.
   */
  public StructureArbiter<ArrayList2<UUID>, RefPlayer, Assignment> getStructureArbitor();
  
  public Loc getDive();
  
  /**
   * Fills the given container and returns it, so callers can reuse one list.
   */
  public ArrayList2<GenPos> getShiftPositionExclusionList (ArrayList2<GenPos> container);
  
  public Loc getSnapper();
  
  public Loc getShovel();
  
  public DirID getSide();
  
  public boolean containsRP (RefPlayer rp);
  
  public Loc getSnapReceiver();
  
  public Loc getPitch();
  
  public DirID getPlayDirection();
  
  public boolean isExclusionsAppliedToID();
  
  /** Returns a copy of the play's exclusion list. */
  public ArrayList2<TemplatePlayer> getExcludedTempPlayers();
   
  public boolean isExcluded (Position posToTest);

  public void updateExclusedPlayers();
  
  
  /** Restores a TemplatePlayer to qualify for assignments */
  public void removeExclusion(final TemplatePlayer exPlayer);
  
  
  /** Removes a TemplatePlayer from all assignments and excludes it from future assignments */
  public void addExclusion(TemplatePlayer exclude);
  
  
  /** Unified method for manipulating the structure of the play's assignments */
  public Assignment assignmentManipulator(Loc loc, Assignment to, boolean file, Consumer2<Assignment[]> tAgent);
  
  
  /** Iterates over each assignment and calls the consumer action until filtered out */
  public void findAndDo(final Predicate2<Assignment> filter, final Consumer2<Assignment> action);
  
  /**
   * Generates a unsaved id that can be used for making group assignments. This id is never actually saved to disk.
   */
  public UUID generateGroupAssignmentID (Object assignmentReference);
  
  
  
  /**
   * Null safe getter for the play's assignment for a given player. The assignment is guaranteed to be not null, but
   * may have clear contents.
   */
  public Assignment getAssignment (Player player);
  
  
  
  /** Attaches an assignment to a given player */
  public Assignment addToAssignment(ActivePlayer player, Assignment assign, boolean delAfter);
  
  
  /** Removes the given Assignment from all other locations */
  public void removeAssignment (Player grandfatherPlayer, Assignment toRemove, boolean allOccurrences);
  
  
  
  /** Flips the play */
  public void flip();
  
  
  /** Gets the type of this play */
  public PlayType getPlayType();
  
  
  /** Gets the UID of the matching personnel */
  public UUID getPersonnelUUID();
  
  
  /** Gets the matching personnel */
  public Personnel getPersonnelActual();
  
  
  /**
   * Says whether assignments are mirrored when the play is flipped; isflipped gives the current
   * flip state.
   */
  public boolean isFlipAssignments();
  
  
  public boolean isflipped ();
  
  
  /** Called when the given motion ends */
  public void notifyMotionEnd(UUID motion);
  
  /** Tests to see if this play has been saved. */
  public boolean isSet();

  /**
   * Sets the motion UID read by getSnapMotion; notifyMotionEnd is called with a motion UID when it
   * ends.
   */
  public void setSnapMotion(UUID motion);
  
}
