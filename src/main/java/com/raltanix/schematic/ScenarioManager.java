/*
 * Tracks the current play scenario for offense and defense: which arbiter supplies personnel, play
 * calls and per-position playbook info, which schematic is being worked on, and caches derived
 * from them. reset runs clear then setup, which copies the arbiter's scenario key, caches the
 * highest offensive and defensive plays, can rebuild the motion sequence and progression, and
 * recomputes which positions are aligned and assigned. Query methods fall back in layers: cached
 * play, then sorted play calls; explicit play call text, then a composed name; runtime arbiter,
 * then the default one. Every public method except getPlayerOrigin and isSet holds
 * FormationManager's read or write lock while it runs.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.controller.FormationManager;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.O;
import com.raltanix.motions.MotionSequence;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Play;
import com.raltanix.play.PlayDiagram;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class ScenarioManager
{

    /**
     * Cached highest plays per side, filled by setup and nulled by clear; getHighestPlay returns
     * them while they are non-null, so they stay stale until the next reset.
     */
    private Play                                              highestDefensivePlay;
    private Play                                              highestOffensivePlay;
    /**
     * Null means no runtime arbiter is chosen, and getRuntimeArbiter then returns defaultArbitor.
     */
    private ScenarioArbiter                                   runtimeArbiter;
    private KeyBump                                           tempKey;
    /**
     * Explicitly chosen working schematic; while null, getWorkingScheme falls back to the resource
     * locked on the network.
     */
    private Schematic<PlaybookInfo>                           workingScheme;
    /**
     * Created once in the constructor and then only mutated in place: setup copies the arbiter's
     * key into it and clear empties its signatures.
     */
    private DescriptiveScenarioKey                            currentScenarioKey;
    private HashMap2<Loc, PlaybookInfo>                       populateShiftSequence_temp;
    /**
     * Rebuilt in place by updateShiftSequence; getShiftSequence hands out this same instance, so
     * holders see each rebuild.
     */
    private final MotionSequence                              MOTION_SEQUENCE;
    private final ProgressionManager                          PROGRESSION_MANAGER;
    /**
     * Reused buffer that setupAlignedAndAssigned clears and passes to the arbiter once per side.
     */
    private HashMap2<Loc, PlaybookInfo>                       temp_playcallMap;
    /**
     * Reused buffer holding the players whose motions updateShiftSequence collects.
     */
    private ArrayList2<ActivePlayer>                          getAlignments_PlayerList;
    /**
     * Positions with an alignment or an assignment set, recomputed only by setupAlignedAndAssigned
     * and read by isAligned and isAssigned.
     */
    private ArrayList<Loc>                                    alignedPlayers;
    private ArrayList<Loc>                                    assignedPlayers;
    /**
     * Created in the constructor with the default flag set; used whenever runtimeArbiter is null.
     */
    private ScenarioArbiter                                   defaultArbitor;
    /**
     * Emptied by clear so origins are recomputed for a new scenario.
     */
    private PlayerOriginCache                                 playerOriginCache;


    public ScenarioManager()
    {
        FormationManager.writeLock.lock();
        try
        {
            this.currentScenarioKey = new DescriptiveScenarioKey(DirID.Offense);
            this.populateShiftSequence_temp = new HashMap2<>();
            this.MOTION_SEQUENCE = new MotionSequence();
            this.PROGRESSION_MANAGER = new ProgressionManager();
            this.temp_playcallMap = new HashMap2<>();
            this.getAlignments_PlayerList = new ArrayList2<>();
            this.alignedPlayers = new ArrayList<>();
            this.assignedPlayers = new ArrayList<>();
            // The arbiter receives this manager before construction ends, so at this point
            // playerOriginCache is still null; fields it may need must be assigned above this
            // line.
            this.defaultArbitor = createScenarioArbitor(true);
            this.defaultArbitor.setName("Default");
            this.playerOriginCache = new PlayerOriginCache();
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
    }


    public ScenarioArbiter createScenarioArbitor(boolean isDeafult)
    {
        FormationManager.writeLock.lock();
        try
        {
            return new ScenarioArbiter(this, isDeafult);
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
    }


    public Play getWorkPlay()
    {
        FormationManager.writeLock.lock();
        try
        {
            Schematic<PlaybookInfo> iObj = getWorkingScheme();
            return (iObj instanceof Play) ? ((Play) iObj) : null;
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
    }


    public Formation getWorkFormation()
    {
        FormationManager.writeLock.lock();
        try
        {
            Schematic<PlaybookInfo> iObj = getWorkingScheme();
            return (iObj instanceof Formation) ? ((Formation) iObj) : null;
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
    }


    /**
     * Resolves the schematic from the network's locked resource UUID: returns null when nothing is
     * locked or the UUID no longer loads, and the workingScheme field when the loaded object is
     * not a Schematic.
     */
    private Schematic<PlaybookInfo> getworkingIObject()
    {
        FormationManager.writeLock.lock();
        try
        {
            UUID wUUID = Global.ion.NET.getLockedResource();
            if (Utils.isNull(wUUID))
            {
                return null;
            }
            IOObject lockRsrc;
            try
            {
                lockRsrc = Global.load(wUUID);
            }
            catch (IODoesNotExistException e)
            {
                return null;
            }
            return (lockRsrc instanceof Schematic) ?
                ((Schematic<PlaybookInfo>) lockRsrc) :
                this.workingScheme;
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
    }


    public Schematic<PlaybookInfo> getWorkingScheme()
    {
        FormationManager.writeLock.lock();
        try
        {
            // An explicitly set scheme wins; for example after clear nulls the field, a locked
            // Play on the network is returned instead.
            return Utils.isNull(workingScheme) ? getworkingIObject() : this.workingScheme;
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
    }


    public void setWorkingScheme(Schematic<PlaybookInfo> workingScheme)
    {
        FormationManager.writeLock.lock();
        try
        {
            this.workingScheme = workingScheme;
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
    }


    public ArrayList2<UUID> getCurrentFullSenarioUUIDs(ArrayList2<UUID> targetArray)
    {
        FormationManager.readLock.lock();
        try
        {
            // Fills the caller's array from the current key and returns what the key returns.
            return this.currentScenarioKey.getFullUUIDSignature(targetArray);
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
    }


    public ArrayList2<UUID> getCurrentSideSenarioUUIDs(DirID forDirectionID, ArrayList2<UUID> targetArray)
    {
        FormationManager.writeLock.lock();
        try
        {
            return this.currentScenarioKey.getPartialUUIDSignature(forDirectionID, targetArray);
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
    }


    /**
     * Drops every cached result so the next setup derives them again; the highest-play caches must
     * be null before setup or getHighestPlay would return the old plays.
     */
    private void clear()
    {
        FormationManager.writeLock.lock();
        try
        {
            this.workingScheme = null;
            this.highestOffensivePlay = null;
            this.highestDefensivePlay = null;
            this.PROGRESSION_MANAGER.clear();
            this.currentScenarioKey.clearAllSignatures();
            this.playerOriginCache.resetCache();
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
    }


    private void setup(boolean initSubComponents)
    {
        FormationManager.writeLock.lock();
        try
        {
            // Copies the arbiter's key into the existing currentScenarioKey rather than replacing
            // the field.
            getRuntimeArbiter().getCurrentScenarioKey(this.currentScenarioKey);
            // Because clear ran first in reset, these calls miss the cache and go to
            // getHighestItem.
            this.highestOffensivePlay = getHighestPlay(DirID.Offense);
            this.highestDefensivePlay = getHighestPlay(DirID.Defense);
            if (initSubComponents)
            {
                // Runs after clear has nulled workingScheme, so the motion sequence comes from the
                // locked resource or, failing that, from the post-snap offense players.
                updateShiftSequence();
                updateProgressionManager();
            }
            // Runs whatever initSubComponents is, so the aligned and assigned lists always match
            // the new arbiter state.
            setupAlignedAndAssigned();
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
    }


    public <T extends ScenarioKey<PlaybookInfo>> T getCurrentScenarioKey(T targetKey)
    {
        FormationManager.readLock.lock();
        try
        {
            // Copies into the caller's key under the read lock; the same object is returned for
            // chaining.
            targetKey.setAs(this.currentScenarioKey);
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
        return targetKey;
    }


    protected void reset(boolean initSubComponents)
    {
        FormationManager.writeLock.lock();
        try
        {
            // Order matters: clear must null the caches before setup recomputes them.
            clear();
            setup(initSubComponents);
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
    }


    public void updateShiftSequence()
    {
        FormationManager.writeLock.lock();
        try
        {
            // Both collections and the player buffer are emptied first so a rebuild never keeps
            // motions from an earlier scheme.
            this.populateShiftSequence_temp.clear();
            this.MOTION_SEQUENCE.clear();
            this.getAlignments_PlayerList.clear();

            Schematic<PlaybookInfo> workingScheme = getWorkingScheme();
            // With no working schematic, players come from the post-snap manager for the offense
            // only.
            if (Utils.nonNull(workingScheme))
            {
                workingScheme.getActivePlayers(this.getAlignments_PlayerList);
            }
            else
            {
                Global.manager.postSnapMng.getPlayers(DirID.Offense, this.getAlignments_PlayerList);
            }

            // Motions are added in the order of the player list; null players and players without
            // playbook info or without a motion set add nothing.
            for (ActivePlayer aP : this.getAlignments_PlayerList)
            {

                if (Utils.isNull(aP))
                {
                    continue;
                }

                PlaybookInfo rulesP_m = aP.getPlaybookInfo();
                if (Utils.nonNull(rulesP_m))
                {
                    if (rulesP_m.isMotionSet())
                    {
                        MotionInfo mI_m = rulesP_m.getMotion();
                        this.MOTION_SEQUENCE.add(mI_m.getMotion());
                    }
                }
            }
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
    }


    /**
     * Takes no lock and delegates to the origin cache, which clear resets.
     */
    public PlayerPoint getPlayerOrigin(Loc destLoc, PlayerPoint pointMut)
    {
        return this.playerOriginCache.getPlayerOrigin(destLoc, pointMut);
    }


    public String getPlayCall(DirID playerDirectionID)
    {
        FormationManager.readLock.lock();
        try
        {
            PlayCall playCall;
            // A play call from the arbiter whose text is non-blank wins; a missing call or blank
            // text falls through to the composed name.
            if (Utils.nonNull(playCall = getRuntimeArbiter().getPlayCall())
                && StringUtils.isNotBlank(playCall.getText()))
            {
                return playCall.getText();
            }
            else
            {
                return getFundumentalPlayCall(playerDirectionID);
            }
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
    }


    /**
     * Builds a name from the side's personnel name followed by each non-blank play call name, each
     * followed by a space; for example personnel "Trips" with calls "Slant" and "Cover2" gives
     * "Trips Slant Cover2 ". With no personnel and no named calls the result is empty.
     */
    public String getFundumentalPlayCall(DirID side)
    {
        FormationManager.readLock.lock();
        try
        {
            Personnel formationData = getRuntimeArbiter().getPersonnel(side);
            StringBuilder sb = new StringBuilder();
            ArrayList2<SchematicMetadata<PlaybookInfo>> playCalls = new ArrayList2<>();
            getRuntimeArbiter().getPlayCallList(side, playCalls);

            if (Utils.nonNull(formationData))
            {
                sb.append(formationData.getHumanName());
                sb.append(" ");
            }

            for (int k = 0; k < playCalls.size(); k++)
            {
                String iName = playCalls.get(k).getName();
                if (StringUtils.isNotBlank(iName))
                {
                    sb.append(iName);
                    sb.append(" ");
                }
            }
            return sb.toString();
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
    }


    public Play getHighestPlay(DirID side)
    {
        FormationManager.readLock.lock();
        try
        {
            // The cache is chosen by side; a null cache, as before setup, falls back to a full
            // search.
            Play chachedV = side.isOffense() ? this.highestOffensivePlay : this.highestDefensivePlay;
            return Utils.nonNull(chachedV) ? chachedV : getHighestItem(side, Play.class);
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
    }


    /**
     * Sorts the side's play calls by the arbiter's arbitration type and walks the list from its
     * end, loading and returning the first entry whose part is of the requested type. For example,
     * sorted [a, b, c] with c a Formation and b a Play returns b for Play.class. Returns null if
     * sorting throws RuntimeSetupException or no entry matches.
     */
    public <T extends IOObject> T getHighestItem(DirID side, Class<T> toType)
    {
        FormationManager.readLock.lock();
        try
        {
            ArrayList2<SchematicMetadata<PlaybookInfo>> playcallList = new ArrayList2<>();

            ScenarioAbitrationType abiType_m = getRuntimeArbiter().getArbitationType(side);
            getRuntimeArbiter().getPlayCallList(side, playcallList);
            try
            {
                ScenarioArbiter.sortPlayCall(abiType_m, playcallList);
            }
            catch (RuntimeSetupException e)
            {

                return null;
            }

            for (int i_m = playcallList.size() - 1; i_m >= 0; i_m--)
            {
                SchematicMetadata<PlaybookInfo> sData_m = playcallList.get(i_m);
                // The part's type is checked before Global.load, so only the match is loaded.
                IOObjectMap loaded_m = Global.ion.getPart(sData_m.getSystematicUUID());

                if (Utils.nonNull(loaded_m) && loaded_m.isType(toType))
                {
                    return Global.load(sData_m.getSystematicUUID());
                }
            }
            return null;
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
    }


    public boolean isPartOfScenario(KeyBump bumpKey)
    {
        FormationManager.readLock.lock();
        try
        {
            // Null key gives false instead of throwing.
            return Utils.isNull(this.currentScenarioKey) ?
                false :
                this.currentScenarioKey.contains(bumpKey, true);

        }
        finally
        {
            FormationManager.readLock.unlock();
        }
    }


    public boolean isPartOfScenario(UUID playUUID)
    {
        FormationManager.readLock.lock();
        try
        {

            return (this.currentScenarioKey.contains(playUUID));
        }
        finally
        {
            FormationManager.readLock.unlock();
        }

    }


    public int getNumberOfMotions()
    {
        FormationManager.readLock.lock();
        try
        {
            return this.MOTION_SEQUENCE.numMotions();
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
    }


    /**
     * Appends one alignment per entry in the side's actual scenario map, in map iteration order;
     * the caller's existing entries are kept.
     */
    public ArrayList2<Alignment> getAlignments(DirID side, ArrayList2<Alignment> playerArray)
    {
        FormationManager.readLock.lock();
        try
        {
            Map<Loc, PlaybookInfo> alignMap = getRuntimeArbiter().getScenarioMapActual(side);
            for (Map.Entry<Loc, PlaybookInfo> mEntry : alignMap.entrySet())
            {
                playerArray.add(mEntry.getValue().getAlignment());
            }

        }
        finally
        {
            FormationManager.readLock.unlock();
        }

        return playerArray;
    }


    public ArrayList2<ActivePlayer> getActivePlayers(DirID side, ArrayList2<ActivePlayer> playerArray)
    {
        FormationManager.readLock.lock();
        try
        {
            // Post-snap players are appended first, then the filter below runs over the whole
            // array.
            Global.manager.postSnapMng.getPlayers(side, playerArray);
            {
                final Map<Loc, PlaybookInfo> playbookMap = getRuntimeArbiter().getScenarioMapActual(side);
                // Removes every player, including ones the caller put in beforehand, whose
                // position has no entry in the side's actual scenario map.
                playerArray.removeIf(new Predicate2<ActivePlayer>()
                {
                    @Override
                    public boolean test(ActivePlayer item)
                    {
                        return !playbookMap.containsKey(item.getPosition());
                    }
                });
            }
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
        return playerArray;
    }


    public boolean isScenarioSet()
    {
        FormationManager.readLock.lock();
        try
        {
            return getRuntimeArbiter().isRuntimeSet();
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
    }


    public Loc getSnapReceiver()
    {
        FormationManager.readLock.lock();
        try
        {
            PlayDiagram playDiagram;
            // With no offensive play the snap goes to QB1 by default.
            return Utils.nonNull(playDiagram = getHighestPlay(DirID.Offense)) ? playDiagram.getSnapReceiver() : Loc.QB1;
        }
        finally
        {
            FormationManager.readLock.unlock();
        }

    }


    public Loc getSnappper()
    {
        FormationManager.readLock.lock();
        try
        {
            PlayDiagram playDiagram;
            // With no offensive play the center is the snapper by default.
            return Utils.nonNull(playDiagram = getHighestPlay(DirID.Offense)) ? playDiagram.getSnapper() : Loc.C;
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
    }


    public Personnel getPersonnel(DirID playerDirectionID)
    {
        FormationManager.readLock.lock();
        try
        {
            Personnel personnel =
                getRuntimeArbiter().getPersonnel(playerDirectionID);
            // Unlike most getters here, a missing personnel throws NotSetPersonnelException
            // instead of returning null.
            if (Utils.isNull(personnel))
            {
                throw new NotSetPersonnelException("A personnel has not been set yet");
            }
            else
            {
                return personnel;
            }
        }
        finally
        {
            FormationManager.readLock.unlock();
        }

    }


    public MotionSequence getShiftSequence()
    {
        FormationManager.readLock.lock();
        try
        {
            return this.MOTION_SEQUENCE;
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
    }


    public ScenarioArbiter getRuntimeArbiter()
    {
        FormationManager.readLock.lock();
        try
        {
            return Utils.nonNull(this.runtimeArbiter) ? this.runtimeArbiter : this.defaultArbitor;
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
    }


    /**
     * Passing null reverts to the default arbiter. The assignment happens under the write lock.
     */
    public void setRuntimeArbiter(ScenarioArbiter runtimeArbiter)
    {
        FormationManager.writeLock.lock();
        try
        {
            this.runtimeArbiter = runtimeArbiter;
            // Logs the effective arbiter, so after passing null the default arbiter is logged.
            O.r(getClass().getSimpleName(), "Arbiter set to - " + getRuntimeArbiter());
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }

    }


    public ProgressionManager getProgressionManager()
    {
        FormationManager.readLock.lock();
        try
        {
            return this.PROGRESSION_MANAGER;
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
    }


    public void updateProgressionManager()
    {
        FormationManager.writeLock.lock();
        try
        {
            this.PROGRESSION_MANAGER.updateProgression();
        }
        finally
        {
            FormationManager.writeLock.unlock();
        }
    }


    public Alignment getAlignment(Loc pPos)
    {
        FormationManager.readLock.lock();
        try
        {
            // The position's own side picks which map is searched; pPos must be non-null because
            // it is dereferenced here.
            PlaybookInfo pbInfo_m =
                getRuntimeArbiter().getScenarioMapActual(pPos.getSide()).get(pPos);
            // Null when the position has no playbook info or its alignment is not set.
            if (!Utils.nonNull(pbInfo_m) || !pbInfo_m.isAlignmentSet())
            {
                return null;
            }
            else
            {
                return pbInfo_m.getAlignment();
            }
        }
        finally
        {
            FormationManager.readLock.unlock();
        }

    }
    
    
    /**
     * Takes no lock itself; its only caller, setup, already holds the write lock. A position can
     * land in both lists.
     */
    private void setupAlignedAndAssigned()
    {
        
        // Cleared first so the lists reflect only the latest setup and hold no duplicates from
        // earlier runs.
        this.assignedPlayers.clear();
        this.alignedPlayers.clear();
        
        for (DirID side_m : DirID.SIDES)
        {
            this.temp_playcallMap.clear();
            // The shared buffer is cleared per side so the offense's entries do not leak into the
            // defense pass.
            HashMap2<Loc, PlaybookInfo> sceneMap_m = getRuntimeArbiter().getScenarioMap(side_m, this.temp_playcallMap);
            for (Loc pPos_m : sceneMap_m.keySet())
            {
                if (sceneMap_m.containsKey(pPos_m))
                {
                    if (sceneMap_m.get(pPos_m).isAlignmentSet())
                    {
                        this.alignedPlayers.add(pPos_m);
                    }
                    
                    if (sceneMap_m.get(pPos_m).isAssignmentSet())
                    {
                        this.assignedPlayers.add(pPos_m);
                    }
                }
            }
        }
    }


    /**
     * True only when both offense and defense have personnel in the current arbiter; reads without
     * taking a lock.
     */
    public boolean isSet()
    {
        return Utils.nonNull(getRuntimeArbiter().getPersonnel(DirID.Offense))
            && Utils.nonNull(getRuntimeArbiter().getPersonnel(DirID.Defense));
    }
    
    
    public boolean isAligned(Loc pPos)
    {
        FormationManager.readLock.lock();
        try
        {
            // A null position is never aligned; results reflect the last reset, not later arbiter
            // changes.
            return Utils.nonNull(pPos) ? this.alignedPlayers.contains(pPos) : false;
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
    }
    
    
    public boolean isAssigned(Loc pPos)
    {
        FormationManager.readLock.lock();
        try
        {
            // A null position is never assigned; like isAligned, this reads the list built at the
            // last reset.
            return Utils.nonNull(pPos) ? this.assignedPlayers.contains(pPos) : false;
        }
        finally
        {
            FormationManager.readLock.unlock();
        }
    }

}
