/*
 * Static helpers that build, repair, check and convert scenario keys. A scenario key holds an
 * offensive and a defensive list of key bumps, each bump being a UUID plus a direction. The
 * reconstitute methods check one side's bumps against parts looked up through Global.ion. When
 * that side has fewer than 11 assigned or aligned players, they prepend a qualified play or
 * formation, trying a fallback chain that ends in a random pick. The whole-key methods copy each
 * side into a scratch list, repair it and write it back. The remaining helpers convert between
 * metadata, bumps and UUID collections, check sides, and move personnel bumps to the front.
 */
package com.raltanix.schematic;

import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.controller.FormationManager;
import com.raltanix.global.Global;
import com.raltanix.global.ManagerUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class ScenarioKeyUtils
  {

  // Methods
  public static ScenarioKey<PlaybookInfo> getQualifiedScenarioKey(final ScenarioKey<PlaybookInfo> unQualifiedKey,final ScenarioKey<PlaybookInfo> targetKey)
    {
    // One scratch list is reused for both sides. Only alignments are filled here, not assignments,
    // and the result is written into targetKey rather than into the unqualified key.
    List<KeyBump> bumpList = new ArrayList2<KeyBump>();
    for(final DirID side : DirID.SIDES) {
        bumpList.clear();
        bumpList.addAll(side.isOffense() ? unQualifiedKey.OFFENSIVE_SIGNATURE : unQualifiedKey.DEFENSIVE_SIGNATURE);
        reconstituteWithAlignments(side, bumpList);
        targetKey.setPartialSignature(side, bumpList);
        }
    return targetKey;
    }




  /**
   * Adds one bump per metadata entry to the caller's collection and returns that same collection;
   * a null entry, UUID or direction makes toKeyBump throw partway through.
   */
  public static <T extends Collection<KeyBump>> T convertToKeyBumps(final Collection<SchematicMetadata<PlaybookInfo>> metadataList,final T keyBumpList)
    {
    for(SchematicMetadata<PlaybookInfo> md : metadataList) {
        keyBumpList.add( toKeyBump(md) );
        }
    return keyBumpList;
    }

  public static KeyBump toKeyBump(final SchematicMetadata<?> md)
    {
    Utils.requireNonNull(md);
    UUID uuid = md.getSystematicUUID();
    DirID direction = md.getDirection();
    Utils.requireNonNull(uuid);
    Utils.requireNonNull(direction);
    return new KeyBump(uuid, direction);
    }




  /**
   * Every bump must belong to targetSide or SideMissMatchException is thrown. Assigned players are
   * summed over Play parts whose cache is set up; for example plays with 4 and 5 assigned players
   * give 9, which is under 11 and triggers a fill. The list is changed in place and returned.
   */
  public static List<KeyBump> reconstituteWithAssignments(DirID targetSide,List<KeyBump> bumpList)
    {
    Helper.testSide(targetSide);
    List<KeyBump> playBumps = new ArrayList();
    int assignments = 0;
    for(final KeyBump bump : bumpList) {
        if(Utils.notEquals(bump.getSide(), targetSide)) {throw new SideMissMatchException(bump.getSide());}
        IOObjectMap part = Global.ion.getPart(bump.getUuid());
        if(Utils.nonNull(bump) && part.isType(Play.class)) {
            playBumps.add(bump);
            if (part.isCacheSetup()) {assignments += part.getCacheActual().getAssignedPlayersCount();}
            }
        }
    if(assignments < 11) {
        try                               {
            // The cached qualified play goes in at index 0, ahead of the existing bumps.
            KeyBump qBump = Global.ion.getQualifiedSchemaCache().getQualifiedCachedPlay(targetSide);
            bumpList.add(0, qBump);
            return bumpList;
            }
        catch(Exception e)                {
            // An IllegalStateException is not logged, but any exception, logged or not, falls
            // through to the random combination built from the plays already found.
            if(!(e instanceof IllegalStateException)) {MentalRep.log(e);}
            List<KeyBump> randomizedAssignments = ManagerUtils.getRandomQualifiedPlayCombo( targetSide, Utils.listToArray(KeyBump.class, playBumps) );
            // Each bump goes in at index 0, so the combination ends up reversed at the front: a
            // combination of A then B yields a list starting B, A. Bumps already in the list are
            // skipped.
            for(final KeyBump qb : randomizedAssignments) {
                if(!bumpList.contains(qb)) {
                    bumpList.add(0, qb);
                    }
                }
            return bumpList;
            }
        }
    return bumpList;
    }

  /**
   * Scans the side's bumps for the first converted play, the first formation and the highest
   * aligned-player count. If that count stays under 11, a formation is taken from the formation's
   * default scenario, then from the play's default scenario, then from the cache, then at random.
   * The first result found is prepended.
   */
  public static List<KeyBump> reconstituteWithAlignments(DirID targetSide,List<KeyBump> bumpList)
    {
    Helper.testSide(targetSide);
    KeyBump formationBump = null;
    KeyBump playBump = null;
    KeyBump cachedFormationBump = null;
    int alignments = 0;
    for(final KeyBump bump : bumpList) {
        if(Utils.notEquals(bump.getSide(), targetSide)) {throw new SideMissMatchException(bump.getSide());}
        IOObjectMap part = Global.ion.getPart(bump.getUuid());
        // The isNull test means later plays are still tried while no converted play has been
        // found, and ignored once one has.
        if(part.isType(Play.class) && Utils.isNull(playBump)) {
            Play candidatePlay = (Play) Global.load(bump.getUuid());
            if(candidatePlay.isConverted()) {playBump  = new KeyBump(bump);}
            }
        if(part.isType(Formation.class)) {
            if(Utils.isNull(cachedFormationBump)) {cachedFormationBump  = new KeyBump(bump);}
            // This is the maximum over formations, not a sum: formations with 7 and 9 aligned
            // players give 9.
            alignments  = Math.max(ManagerUtils.getAlignedPlayerCount(bump.getUuid()), alignments);
            // Above 10 means at least 11 aligned players, so the scan stops and the fill block
            // below is skipped entirely.
            if(alignments > 10) {
                cachedFormationBump = new KeyBump(bump);
                break;
                }
            }
        }
    if(alignments < 11) {
        //FORMATION
        ScenarioKey<PlaybookInfo> qualifiedKeyTemp = new ScenarioKey<>(targetSide);
        if(Utils.nonNull(cachedFormationBump)) {
            Formation formation = (Formation) Global.load(cachedFormationBump.getUuid());
            qualifiedKeyTemp.setAs(formation.getDefaultScenario());
            qualifiedKeyTemp = formation.getNameable().getKeyFromDirection(cachedFormationBump.getDirection(), qualifiedKeyTemp);
            // This may be null when the scenario's side has no qualified formation, which passes
            // control to the play step.
            formationBump = getFirstQualifiedFormation(targetSide.isOffense() ? qualifiedKeyTemp.OFFENSIVE_SIGNATURE : qualifiedKeyTemp.DEFENSIVE_SIGNATURE);
            }
        //PLAY
        if(Utils.isNull(formationBump)) {
            if(Utils.nonNull(playBump)) {
                Play play = (Play) Global.load(playBump.getUuid());
                qualifiedKeyTemp.setAs(play.getDefaultScenario());
                qualifiedKeyTemp = play.getNameable().getKeyFromDirection(playBump.getDirection(), qualifiedKeyTemp);
                formationBump = getFirstQualifiedFormation(targetSide.isOffense() ? qualifiedKeyTemp.OFFENSIVE_SIGNATURE : qualifiedKeyTemp.DEFENSIVE_SIGNATURE);
                }
            }
        //CACHED
        if(Utils.isNull(formationBump)) {
            try                                 {
                KeyBump qBump = Global.ion.getQualifiedSchemaCache().getQualifiedCachedFormation(targetSide);
                formationBump = qBump;
                }
            catch(Exception e)                 {
                if(!(e instanceof IllegalStateException)) {MentalRep.log(e);}
                }
            }
        //RANDOM
        if(Utils.isNull(formationBump)) {
            formationBump = ManagerUtils.createRandomQualifiedFormation(targetSide);
            }
        // The guard leaves the list unchanged if the random generator returns null.
        if(Utils.nonNull(formationBump)) {
            bumpList.add(0, formationBump);
            }
        }
    return bumpList;
    }




  /**
   * Returns a copy of the first bump whose UUID is a qualified formation, or null for an empty or
   * unqualified signature.
   */
  public static KeyBump getFirstQualifiedFormation(Collection<KeyBump> signature)
    {
    for(final KeyBump b : signature) {
        if(ManagerUtils.isQualifiedFormation(b.getUuid())) {
            return new KeyBump(b);
            }
        }
    return null;
    }




  /**
   * Each key appends its full signature to the same collection, so a list result keeps UUIDs
   * shared by several keys once per key.
   */
  public static <T extends Collection<UUID>> T convertKeysToUUIDs(ArrayList2<ScenarioKey<PlaybookInfo>> qualifiedKeys,T uuidList)
    {
    for(final ScenarioKey<PlaybookInfo> key : qualifiedKeys) {key.getFullUUIDSignature(uuidList);}
    return uuidList;
    }

  public static <T extends Collection<UUID>> T convertToUUIDList(final ArrayList2<KeyBump> bumpList,T uuidList)
    {
    for(final KeyBump bump : bumpList) {uuidList.add(bump.getUuid());}
    return uuidList;
    }

  /**
   * The new bumps carry a null direction.
   */
  public static <T extends Collection<KeyBump>> T convertToBumpList(final Collection<UUID> uuidList,T bumpList)
    {
    for(final UUID uuid : uuidList) {
        bumpList.add(new KeyBump(uuid, null));
        }
    return bumpList;
    }




  /**
   * Assignments are filled before alignments, and both passes insert at index 0. For a side that
   * gains both, the formation therefore ends up ahead of the play.
   */
  public static ScenarioKey<PlaybookInfo> createFullyQualifiedKey()
    {
    final ScenarioKey<PlaybookInfo> fullKey = new ScenarioKey<PlaybookInfo>(DirID.Offense);
    reconstituteKeyWithQualifiedAssignments(fullKey);
    reconstituteKeyWithQualifiedAlignments(fullKey);
    return fullKey;
    }

  public static ScenarioKey<PlaybookInfo> reconstituteKeyWithQualifiedAlignments(ScenarioKey<PlaybookInfo> targetKey)
    {
    List<KeyBump> bumpList = new ArrayList2<KeyBump>();
    for(final DirID side : DirID.SIDES) {
        bumpList.clear();
        targetKey.getPartialSignature(side, bumpList);
        reconstituteWithAlignments(side, bumpList);
        targetKey.setPartialSignature(side, bumpList);
        }
    return targetKey;
    }

  public static ScenarioKey<PlaybookInfo> reconstituteKeyWithQualifiedAssignments(ScenarioKey<PlaybookInfo> targetKey)
    {
    List<KeyBump> bumpList = new ArrayList2<KeyBump>();
    for(final DirID side : DirID.SIDES) {
        bumpList.clear();
        targetKey.getPartialSignature(side, bumpList);
        reconstituteWithAssignments(side, bumpList);
        targetKey.setPartialSignature(side, bumpList);
        }
    return targetKey;
    }




  /**
   * Fills a new key for the given side from the scenario manager's current key.
   */
  public static ScenarioKey<PlaybookInfo> createRuntimeKey(final DirID side)
    {
    final ScenarioKey<PlaybookInfo> playCallKey = new ScenarioKey<PlaybookInfo>(side);
    Global.manager.getScenarioManager().getCurrentScenarioKey(playCallKey);
    return playCallKey;
    }







  /**
   * A first pass takes one personnel UUID per side from the whole key, sorting each by the part's
   * own side rather than by the list it sits in, and stops once both are set. A second pass turns
   * each existing non-personnel bump into metadata. Bumps of deleted parts are skipped.
   */
  public static <T> ArrayList2<SchematicMetadata<T>> convertToPlayCall(final ScenarioKey<T> runtimeKey,ArrayList2<SchematicMetadata<T>> playCall)
    {
    UUID offensePersonnelUUID = null;
    UUID defensePersonnelUUID = null;
    for(KeyBump bump : runtimeKey.getFullSignature(new ArrayList2<KeyBump>())) {
        if(Utils.nonNull(offensePersonnelUUID) && Utils.nonNull(defensePersonnelUUID)) {
            break;
            }
        if(bump.isPersonnel()) {
            if(Global.ion.getPart(bump.getUuid()).getSideActual().isOffense())             {offensePersonnelUUID = bump.getUuid();}
            else                                                                           {defensePersonnelUUID = bump.getUuid();}
            }
        }
    UUID targetPersonnelUUID;
    for(final DirID side : DirID.SIDES) {
        targetPersonnelUUID = null;
        for(KeyBump bump : runtimeKey.getPartialSignature(side, new ArrayList2<KeyBump>())) {
            if(!bump.isPersonnel()) {
                if(bump.exists()) {
                    // The personnel UUID is picked once per side and then reused for the rest of
                    // that side's bumps.
                    if(Utils.isNull(targetPersonnelUUID)) {
                        targetPersonnelUUID = side.isOffense() ? offensePersonnelUUID : defensePersonnelUUID;
                        }
                    // When the key has no personnel for this side, the schematic's runtime
                    // personnel is used, but only if it exists in NET. If it does not, the next
                    // bump tries again, and the entry may be written with a null personnel.
                    if(Utils.isNull(targetPersonnelUUID)) {
                        UUID runtimePersonnelUUID = (((Schematic) Global.load(bump.getUuid())).getPersonnelHolder().getRuntimePersonnel());
                        if(Global.ion.NET.exists(runtimePersonnelUUID)) {
                            targetPersonnelUUID = runtimePersonnelUUID;
                            }
                        }
                    IOObjectMap part = Global.ion.getPart(bump.getUuid());
                    String pName = SchematicFlume.getName(bump.getDirection(), part);
                    playCall.add(new SchematicMetadata<T>(bump.getUuid(), targetPersonnelUUID, pName, bump.getDirection()));
                    }
                }
            }
        }
    return playCall;
    }




  /**
   * Shared scratch list, used only while FormationManager.writeLock is held.
   */
  private static volatile ArrayList2<KeyBump> isKeyValidTempList = new ArrayList2<>();

  /**
   * Offense must be non-empty, defense may be empty, and every bump must exist and lie on its
   * side. The lock is taken per side and released in finally, including on early returns.
   */
  public static boolean isKeyValid(final ScenarioKey<?> key)
    {
    Utils.requireNonNull(key);
    for(final DirID side : DirID.SIDES) {
        FormationManager.writeLock.lock();
        try                             {
            isKeyValidTempList.clear(); key.getPartialSignature(side, isKeyValidTempList);
            if(!isKeyValidTempList.isEmpty() || Utils.notEquals(DirID.Offense, side)) {//defense can be empty, offense cannot.
                if(!isKeyBumpListValid(side, isKeyValidTempList)) {
                    return false;
                    }
                }
            else {
                return false;
                }
            }
        finally                         {
            FormationManager.writeLock.unlock();
            }
        }
    return true;
    }

  public static void reconstituteSide(DirID s,ScenarioKey<?> k)
    {
    // The side's plays are drawn at random, each at most once, until one whose default scenario has
    // a valid signature for this side turns up; with none such, getRandomItem throws
    // RandomRetrievalException once all are tried, as it does for a side with no play.
    final ArrayList2<IOObjectMap> plays = ManagerUtils.getPartsOfTypeAndSide(true, Play.class, s, new ArrayList2<IOObjectMap>());
    while(true) {
        final IOObjectMap randomPlay = Utils.getRandomItem(plays);
        plays.remove(randomPlay);
        final Schematic randomSchematic = (Schematic) Global.load(randomPlay.getObjectIDActual());
        DefaultScenarioKey defaultSchema = randomSchematic.getDefaultScenario();
        ArrayList2<KeyBump> outList = new ArrayList2<>();
        // The signature is read into outList and written to k only after it passes, so k is
        // untouched by rejected plays.
        if(Utils.nonNull(defaultSchema) && isKeyBumpListValid(s, defaultSchema.getPartialSignature(s, outList))) {
            k.setPartialSignature(s, outList);
            return;
            }
        }
    }

  /**
   * When Global.ion is null, every list passes. An empty list also passes, which is why isKeyValid
   * checks the offense for emptiness itself.
   */
  public static boolean isKeyBumpListValid(final DirID side,final Collection<KeyBump> keyBumps)
    {
    Utils.requireNonNull(side);
    Utils.requireNonNull(keyBumps);
    if(Utils.isNull(Global.ion)) {return true;}
    for(KeyBump bump : keyBumps) {
        DirID bSide = bump.getSide();
        if(Utils.isNull(bSide) || Utils.notEquals(bSide, side) || !bump.exists()) {
            return false;
            }
        }
    return true;
    }

  /**
   * Each matching bump is updated in place through setAs rather than replaced, and every match is
   * changed.
   */
  public static void replaceKeyBumpInList(KeyBump searchBump,KeyBump replacementBump,Collection<KeyBump> keyBumps)
    {
    for(KeyBump bump : keyBumps) {
        if(Utils.equals(searchBump, bump)) {
            bump.setAs(replacementBump);
            }
        }
    }

  /**
   * Every bump carrying the UUID gets the new one and keeps its direction.
   */
  public static void replaceUUIDInList(UUID searchUUID,UUID replacementUUID,Collection<KeyBump> keyBumps)
    {
    for(KeyBump bump : keyBumps) {
        if(Utils.equals(searchUUID, bump.getUuid())) {
            bump.setUuid(replacementUUID);
            }
        }
    }

  public static ScenarioKey<PlaybookInfo> removeTypeFromKey(Class<?> type, ScenarioKey<PlaybookInfo> scenarioKey)
    {
    for(DirID side : DirID.SIDES) {removeTypeFromKey(side, type, scenarioKey);}
    return scenarioKey;
    }

  /**
   * Removes bumps straight from the key's public list for the side, so the key passed in is itself
   * changed.
   */
  public static ScenarioKey<PlaybookInfo> removeTypeFromKey(DirID side, final Class<?> type, ScenarioKey<PlaybookInfo> scenarioKey)
    {
    List<KeyBump> sideKey = side.isOffense() ? scenarioKey.OFFENSIVE_SIGNATURE : scenarioKey.DEFENSIVE_SIGNATURE;
    Utils.removeIf(sideKey, new Predicate2<KeyBump>()
    {
    @Override
    public boolean test(KeyBump obj) {return obj.isType(type);}
    });
    return scenarioKey;
    }




  /**
   * Moves each side's personnel bump to index 0. When the personnel comes only from a part cache,
   * getPersonnel returns a new bump, so the side gains one: a formation whose cache holds
   * personnel P, followed by a play, becomes P, formation, play. Sides with no personnel are not
   * rewritten.
   */
  public static <V> ScenarioKey<V> appendPersonnels(final ScenarioKey<V> key)
    {
    Utils.requireNonNull(key);
    List<KeyBump> bumps = new ArrayList2<>();
    for (DirID side : DirID.SIDES) {
        bumps.clear(); key.getPartialSignature(side, bumps);
        KeyBump personnel = getPersonnel(bumps);
        if (Utils.nonNull(personnel)) {
            bumps.remove(personnel);
            bumps.add(0, personnel);
            key.setPartialSignature(side, bumps);
            }
        }
    return key;
    }

  /**
   * An explicit personnel bump wins. Otherwise the personnel of the first part with a set-up cache
   * is wrapped in a new bump, and null is returned when neither exists.
   */
  public static KeyBump getPersonnel(final List<KeyBump> bumps)
    {
    Utils.requireNonNull(bumps);
    for (KeyBump bump : bumps) {
        if (bump.isPersonnel()) {return bump;}
        }
    for (KeyBump bump : bumps) {
        IOObjectMap part = Global.ion.getPart(bump.getUuid());
        if (Utils.nonNull(part) && part.isCacheSetup()) {
            UUID p = part.getCacheActual().getPersonnel();
            if (Utils.nonNull(p)) {return new KeyBump(p);}
            }
        }
    return null;
    }


  /**
   * Counts bumps on both sides, duplicates included.
   */
  public static int getKeySize(final ScenarioKey<?> key)
    {
    return (key.DEFENSIVE_SIGNATURE.size() + key.OFFENSIVE_SIGNATURE.size());
    }

  /**
   * Each name, or the deleted marker, is followed by a space, so a non-empty result ends with a
   * trailing space.
   */
  public static String getKeyBumpName(final Collection<KeyBump> bumps)
    {
    String name = "";
    for(KeyBump bump : bumps) {
        if(bump.exists()) {
            name += AutoCompletionTextFieldUtils.getDirectionalName(bump.getDirection(), bump.getUuid());
            }
        else {
            name += "(Deleted Play or Formation)";
            }
        name += " ";
        }
    return name;
    }




  /**
   * Scratch list reused across calls.
   */
  private static List<UUID> isNonDirectionalMatch_temp = new ArrayList2<>();

  /**
   * Personnel UUIDs in a are skipped and directions are ignored, so keys that differ only in
   * personnel or direction match. For example, P1, F, X against P2, F, X has equal sizes, and F
   * and X are both in b, so the result is true.
   */
  public static boolean isNonDirectionalMatch(final ScenarioKey<?> a,final ScenarioKey<?> b)
    {
    Utils.requireNonNull(a); Utils.requireNonNull(b);
    if (a.getSize() != b.getSize()) {return false;}
    isNonDirectionalMatch_temp.clear(); a.getFullUUIDSignature(isNonDirectionalMatch_temp);
    for (UUID p : isNonDirectionalMatch_temp) {
        IOObjectMap part = Global.ion.getPart(p);
        if (Utils.nonNull(part) && part.isType(Personnel.class)) {continue;}
        if (!b.contains(p)) {return false;}
        }
    return true;
    }

  }
