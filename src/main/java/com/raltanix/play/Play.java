/*
 * Models a play: which assignment each referenced player holds, plus exclusions, snap roles,
 * handoff geometry and motion sequences, with most schematic work handed to a Scheme kept in a
 * SchemeHolder. Getters for side, personnel, human name and play direction read the play's own
 * legacy fields while the holder still needs conversion, and the scheme's values after that.
 * Derived values (description, excluded-position list, handoff shape, fallback snap receiver,
 * ref-to-player bimap) are cached with a timestamp and rebuilt when Manager reports a time or
 * scenario change. Live assignment reads and writes go to the post-snap manager's ActivePlayers,
 * mostly under the shared FormationManager write lock. Serialization unflips the play, stores the
 * ref-to-player map as positions, then flips it back.
 */
package com.raltanix.play;

import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentGenException;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.Targeting;
import com.raltanix.assignment.Terminal;
import com.raltanix.assignment.Transfer;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Position;
import com.raltanix.book.Des;
import com.raltanix.controller.FormationManager;
import com.raltanix.converter.GenPos;
import com.raltanix.converter.RefPlayer;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.DuplicateException;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.global.NoPlayException;
import com.raltanix.global.SetUpException;
import com.raltanix.id.IDSystem;
import com.raltanix.ioUtils.DefaultStructureLevel;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOLoadingException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.preSnap.Motion;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.preSnap.Personnelable;
import com.raltanix.preSnap.ShiftSequence;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.Directional;
import com.raltanix.schematic.DuplicateNameException;
import com.raltanix.schematic.FlipHelpers;
import com.raltanix.schematic.MotionInfo;
import com.raltanix.schematic.Name;
import com.raltanix.schematic.PersonnelHolder;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.PolymorphicFeedbackMap;
import com.raltanix.schematic.Priority;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.SchematicMetadata;
import com.raltanix.schematic.Scheme;
import com.raltanix.schematic.SchemeHolder;
import com.raltanix.schematic.SchemeReferencer;
import com.raltanix.schematic.SchemeSettings;
import com.raltanix.schematic.SchemeUtils;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Flipable;
import com.raltanix.utils.StructureArbiter;
import com.raltanix.utils.Utils;
import com.google.common.collect.HashBiMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Extends ShiftSequence for naming, personnel and referenced-object bookkeeping. The add and
 * setMotion overloads that would register motions directly all throw
 * UnsupportedOperationException, so motions are reached only through the scheme's active players.
 */
public class Play extends ShiftSequence implements Serializable, Personnelable, Flipable, SchemeReferencer, Schematic<PlaybookInfo>, PlayDiagram {

    private static final long serialVersionUID = 1L;
    public static long serialVersionUID_Public = 1L;
    /**
     * Both locks are the FormationManager locks. Nearly every guarded method here, reads included,
     * takes the write lock, so it runs one at a time with formation edits. readObject restores
     * these statics if they are null.
     */
    public static Lock readLock = FormationManager.readLock;
    public static Lock writeLock = FormationManager.writeLock;
    private boolean doNotShowMissingIDDialogAgain;
    private boolean exclusionsAppliedToID;
    /**
     * Transient, so it is back to false after deserialization. This class only stores it and
     * returns it.
     */
    private transient volatile boolean forceDefaultUpdate;
    /**
     * Cached output of generateDescription, paired with updateTime.
     */
    private transient String gen_Description_temp;
    /**
     * Transient and starts false. writeObject always writes the unflipped state, so a loaded play
     * is correctly unflipped.
     */
    private transient boolean isFlipped;
    /**
     * Bidirectional, so playerToRef can use inverse(). Each Player may appear under only one
     * RefPlayer. It is rebuilt from personnel and the rules keys in setupRefToPlayerMap and is
     * never serialized.
     */
    private transient volatile HashBiMap<RefPlayer, Player> refToPlayerMap;
    private UUID snapMotion;
    private transient long snapRecieverUpdateTime;
    private transient ArrayList2<Player> swapOlineAssignments_tmp;
    /**
     * Cache of the Locs derived from excludedPlayers, refreshed by updateExclusedPlayers and read
     * by isExcluded.
     */
    private transient ArrayList2<Loc> tempExcludedPlayers;
    private transient RefPlayer tempSnapReciever;
    private transient Rectangle2D.Float temp_HandoffLocationShape;
    private transient long updateExclusedPlayers_UpdateTime;
    private transient long updateTime;

    /**
     * Special ball-carrier roles. Each may stay null. Their setters mark the play changed.
     */
    private Loc pitch_RP = null;
    private Loc dive_RP = null;
    private Loc shovel_RP = null;
    
    //players needed for the play
    private RefPlayer snapReceiver = new RefPlayer(Loc.QB1);
    private RefPlayer snapper = new RefPlayer(Loc.C);
    /**
     * Transient scratch collections reused to avoid allocation. Java deserialization does not run
     * these initializers, so each is recreated in readObject or null-checked lazily in the method
     * that uses it.
     */
    private transient HashMap2<ActivePlayer, Assignment> findAndDo_Temp = new HashMap2<>();
    private transient HashMap2<Object, UUID> groupAssignmentIDMap = new HashMap2<>();
    private transient ArrayList2<Transfer> tempAsgList_getHandoffLocationShape = new ArrayList2<>();
    private transient ArrayList2<ActivePlayer> tempPlayerList_getHandoffLocationShape = new ArrayList2<>();
    private transient HashMap2<ActivePlayer, Assignment> getHandoffLocationShape_TempMap = new HashMap2<>();
    private transient long handoffLocationShapeUpdateTime = 0L;
    private transient boolean setTemp_handoffLocation = false;
    private transient Loc handoffLocationShapeLoc;
    private transient ArrayList2<RefPlayer> getRP_TempList = new ArrayList2<>();
    private transient ArrayList2<ActivePlayer> getMotionUUID_TempList = new ArrayList2<>();
    private transient ArrayList2<ActivePlayer> numSequences_TempList = new ArrayList2<>();
    private transient ArrayList2<ActivePlayer> getMotions_TempList = new ArrayList2<>();
    /**
     * Time of the last rebuild in getRefToPlayerMap, compared against Manager's scenario-change
     * time.
     */
    private transient long getRefToPlayerMap_ScenarioChangTime = 0L;
   
    private String description;
    private DirID side;
    private DirID playDir;
    /**
     * Assignments keyed by RefPlayer. The key objects themselves are canonical: getRP returns the
     * stored key equal to a given one, and setFlipAssignment replaces every key.
     */
    private HashMap2<RefPlayer, Assignment> rules;
    private ArrayList2<TemplatePlayer> excludedPlayers ;
    /**
     * UUID of the IDSystem file loaded by getIDSystem. It is cleared to null when that file is
     * missing.
     */
    UUID masterIDSystem;
    
    private PlayType type;
    private Transfer transfer;
    private RefPlayer transferPlayer;
    private UUID personnel;
    private ArrayList2<GenPos> shiftPosExclusions;
    private AtomicBoolean coverageOutSideIn;
    private AtomicBoolean flipAssignments;
    private volatile Targeting.ManFailSafe coverageFailSafeOption;
    private StructureArbiter<ArrayList2<UUID>, RefPlayer, Assignment> structArbit;
    private SchemeHolder schemeHolder;
    /**
     * Filled from refToPlayerMap just before each write, and directly by setPlay. Nothing in this
     * class reads it back into refToPlayerMap.
     */
    private HashMap2<RefPlayer, Loc> saved_refToPlayerMap; // must be saved

    /**
     * Copy constructor. The rules, exclusions, shift exclusions and structure arbiter are passed
     * into new container constructors. transfer, transferPlayer and snapReceiver are shared by
     * reference. A fresh SchemeHolder is built around the new play rather than reusing the
     * source's holder, and the saved position map starts empty.
     */
    public Play(Play existingPlay) throws DuplicateException {
        super(existingPlay.getHumanName(), existingPlay.getPersonnelActual());

        // Takes the IO parameters from the source before any play field is set.
        copyIOObjectParams(existingPlay);
        this.description = existingPlay.description;
        this.side = existingPlay.side;
        this.playDir = existingPlay.playDir;
        this.rules = new HashMap2(existingPlay.rules);
        this.excludedPlayers = new ArrayList2(existingPlay.excludedPlayers);
        this.masterIDSystem = existingPlay.masterIDSystem;
        this.pitch_RP = existingPlay.pitch_RP;
        this.dive_RP = existingPlay.dive_RP;
        this.shovel_RP = existingPlay.shovel_RP;

        this.type = existingPlay.type;
        this.transfer = existingPlay.transfer;
        this.transferPlayer = existingPlay.transferPlayer;
        this.snapReceiver = existingPlay.snapReceiver;
        this.snapper = new RefPlayer(Loc.C);
        this.personnel = existingPlay.personnel;
        this.shiftPosExclusions = new ArrayList2(existingPlay.shiftPosExclusions);
        this.coverageOutSideIn = new AtomicBoolean(existingPlay.isCoverageOutSideIn());
        this.flipAssignments = new AtomicBoolean(existingPlay.isFlipAssignments());
        this.coverageFailSafeOption = existingPlay.coverageFailSafeOption;
        this.structArbit = new StructureArbiter(existingPlay.structArbit);
        schemeHolder = new SchemeHolder(this);
        this.saved_refToPlayerMap = new HashMap2<>();// must be saved

        // Counts every play built by this constructor or the validating one, but not by the Scheme
        // constructor.
        MentalRep.getLocalStats().incrementPlaysCreated();
    }
    
        /**
         * Sets only the name, personnel and scheme holder. side, rules, excludedPlayers,
         * shiftPosExclusions and the atomic flags stay null. Only field initializers such as
         * snapReceiver, snapper and the scratch maps get values.
         */
        public Play(Scheme s)
    {
        super(s.getHumanName(), s.getPersonnelHolder().getPersonnelActual());
        schemeHolder = new SchemeHolder(s);
    }

    /**
     * Validating constructor. If any check or set-up step throws, it deletes the partly registered
     * object from Global.ion and runs delete() when a UID was already assigned, then rethrows the
     * same exception.
     */
    public Play(String playHumanName, DirID playDir, PlayType type, Personnel personnel) throws DuplicateException {
        super(playHumanName, personnel);
        
        try
        {

        super.setHumanName(playHumanName);
        // super has already received these arguments, so these checks decide what is reported
        // rather than preventing their use.
        Utils.requireNonNull(personnel, "The personnel may not be null");
        Utils.requireNonNull(type, "The type may not be null");
        Utils.requireNonNull(playDir, "The direction may not be null");
        Utils.requireNonNull(playHumanName, "The name may not be null");

        if (playHumanName.isEmpty()) {
            throw new IllegalArgumentException("The name may not be empty");
        }

        // side comes from the play type. setPlayType later does not update it.
        this.side = type.SIDE;
        this.rules = new HashMap2<>();
        this.playDir = playDir;
        this.excludedPlayers = new ArrayList2<>();
        this.description = "";
        this.type = type;
        // Only the UUID is kept. getPersonnelActual reloads the object through Global.load while
        // the play is unconverted.
        this.personnel = personnel.getUID();
        // shiftPosExclusions is null at this point, so this seeds the DT and DE defaults.
        setShiftPosExclusions();
        
        // The coverage order starts from the global setting. Assignment flipping starts off.
        coverageOutSideIn = new AtomicBoolean(Settings.Reassign_Man_Coverage_Outside_In);
        flipAssignments = new AtomicBoolean(false);
        structArbit = new StructureArbiter<>();
        this.saved_refToPlayerMap = new HashMap2<>();// must be saved
        schemeHolder = new SchemeHolder(this);
        MentalRep.getLocalStats().incrementPlaysCreated();
        }
        
        catch (Exception er)
        {
            // Cleanup runs only if super assigned a UID, because both ion.delete and delete() look
            // the play up by it.
            if (Utils.nonNull(this.getUID()))
            {
                Global.ion.delete(this.getUID());
                this.delete();
            }
            throw er;
        }
    }
    
    /**
     * Converts the play to a scheme. It installs a new Scheme built from this play, then for each
     * position in the personnel registers a RefPlayer with a null rule and a stored position. A
     * Terminal assignment becomes that position's default mapped value for stdPersonnel. Finally
     * it rebuilds the ref-to-player bimap.
     */
    @Override
   public void setPlay(Personnel stdPersonnel)
   {
       Utils.requireNonNull(stdPersonnel);
       Schematic s = new Scheme(this);
       // Read before setScheme, so p comes from whichever source getPersonnelActual picked before
       // the new scheme was installed.
       Personnel p = getPersonnelActual();
       setScheme(s);
       // Iterates over a separate list of the keys, so changes made during the loop do not affect
       // the iteration.
       for (Loc l : new ArrayList2<Loc>(p.keySet())) {
            RefPlayer rfp = new RefPlayer(l.getPosition());
            saved_refToPlayerMap.put(rfp, l.getPosition());
            rules.put(rfp, null);
            Terminal t = PlayUtils.createTerminalAssignmet(this, l.getType(), false);
            // strict is true here. The returned PlaybookInfo is changed and then written back by
            // setDefaultMappedValue.
            PlaybookInfo mv = schemeHolder.getScheme().getDefaultMappedValue(stdPersonnel, l, true);
            mv.setAssignment(t);

            schemeHolder.getScheme().setDefaultMappedValue(stdPersonnel, l.getPosition(), mv);
        }
        setupRefToPlayerMap();
   }
    

    @Override
    public Player refPlayerToPlayer(RefPlayer rp) {
        if (Utils.isNull(refToPlayerMap) || refToPlayerMap.isEmpty()) {
            setupRefToPlayerMap();
        }
        return refToPlayerMap.get(getRP(rp));
    }

    @Override
    public DirID getPlayDirection() {
        // Once converted, the direction comes from the scheme's Directional. Before that it is the
        // legacy playDir field.
        return isConverted() ? getScheme().getDirectional().getRuntimeDirection() : (playDir);
    }

    /**
     * Writes only the scheme's runtime direction and leaves playDir unchanged. So an unconverted
     * play keeps reporting playDir from getPlayDirection.
     */
    public void setPlayDirection(DirID direction) {
        getScheme().getDirectional().setRuntimeDirection(direction);
    }

    @Override
    public String getDescription() {
        if (StringUtils.isNotBlank(description)) {
            return description;
        } else {
            return (generateDescription(true));
        }
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
        super.setChanged(true);
    }

    @Override
    public String generateDescription(boolean HSConversion) {
        if (!(Utils.isNull(gen_Description_temp) || Manager.isTimeUpdate(updateTime)) || Manager.isSnap()) {
            return gen_Description_temp;
        }
        String generatedString = (getSide().isOffense() ? "An " : "A ")
                + Des.convertToSide(side).toLowerCase() + " "
                + getPlayType().toString().toLowerCase() + " play to the " + playDir.toString().toLowerCase() + ".";
        updateTime = TimeUtils.millis();
        gen_Description_temp = generatedString;
        return generatedString;
    }

    @Override
    public RefPlayer playerToRef(Player p) {
        return getRP(refToPlayerMap.inverse().get(p));
    }

    @Override
    public Assignment getAssignment(Player p) {
        writeLock.lock();
        try {
            return Global.manager.postSnapMng.getPlayer(p.getPosition()).getAssignment();
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public Assignment addToAssignment(ActivePlayer p, Assignment a, boolean override) {

        return assignmentManipulator(p.getPosition(), a, override, new Consumer2<Assignment[]>() {

            @Override
            public void accept(Assignment[] consumerParam) {
                consumerParam[0].addAssignment(consumerParam[1]);
            }

        });
    }

    @Override
    public Assignment assignmentManipulator(Loc refRP, Assignment newAssignment, boolean override, Consumer2<Assignment[]> consumerParam) {
        writeLock.lock();
        try {
            super.setChanged(true);
            Assignment rslt;
            if (newAssignment == null) {
                newAssignment = new Terminal(Terminal.TerminalType.Stand_Still, getUID());
            }

            // Base defensive capped slots are rejected before the null check on refRP.
            if (PlayUtils.isDefBaseCap(refRP)) {
                throw new IllegalStateException("This is Base Defensive Capped Assignment use addToAssignment(RefPlayer player, int type, Assignment assignment) to add an assignment");
            } else if (refRP == null) {
                throw new RuntimeException(new DoesNotExistException(
                        "The RefPlayer: " + refRP
                        + " does not exist in the play " + this.getHumanName() + " - " + this.getUID()));
            }
            rslt = Global.manager.postSnapMng.getPlayer(refRP).getAssignment();
            
            if (rslt != null) {
                consumerParam.accept(new Assignment[]{rslt, newAssignment});
            Global.manager.postSnapMng.getPlayer(refRP).setAssignment(rslt);
            }
            return rslt;
        } finally {
            writeLock.unlock();
        }

    }

    @Override
    public void clear() {
        PlayUtils.clear(getScheme());
    }

    @Override
    public ActivePlayer toActivePlayer(Player p) {
        writeLock.lock();
        try {
            if (p instanceof ActivePlayer) {
                return (ActivePlayer) p;
            } else {
                return toActivePlayer(p.getPosition());
            }
        } finally {
            writeLock.unlock();
        }
    }

    private ActivePlayer toActivePlayer(Loc l) {
        return Global.manager.postSnapMng.getPlayer(l);
    }

    @Override
    public IDSystem getIDSystem() throws IODoesNotExistException {
        writeLock.lock();
        try {
            if (Utils.isNull(masterIDSystem)) {
                return null;
            }
            return (IDSystem) Global.ion.load(masterIDSystem);
        } catch (IODoesNotExistException ex) {
            masterIDSystem = null; //Set to null so it does not try to look for the nonexistent IDSystem file each time it tries to load it  
            // The dialog appears only when the user has not suppressed it, no such dialog has been
            // shown yet, the app is not mobile, and the identity is not a player.
            if (!isDoNotShowMissingIDDialogAgain() && !PlayUtils.isIODNEDialogShown() && !MentalRep.isMobile() && !Global.ion.getIdentity().isPlayer()) {
                MissingIDSystemDialog.showMissingIDSystemDialog(this);
            }
            throw new IODoesNotExistException(ex.getMessage());
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public Shape getHandoffLocationShape(Loc locPlayer) throws AssignmentGenException {
        FormationManager.writeLock.lock();
        try {
            if (Manager.isTimeUpdate(handoffLocationShapeUpdateTime) || !Utils.equals(locPlayer, handoffLocationShapeLoc)) {

                handoffLocationShapeUpdateTime = TimeUtils.millis();
                handoffLocationShapeLoc = locPlayer;
                // A new rectangle on each rescan, so a rectangle returned earlier is not changed
                // by later scans. Between rescans, callers get the same instance back.
                temp_HandoffLocationShape = new Rectangle2D.Float();
                setTemp_handoffLocation = false;
                tempPlayerList_getHandoffLocationShape.clear();
                // The size is taken from the list the manager fills, and the loop indexes that
                // same scratch list.
                int tempPlayerListSize = Global.manager.postSnapMng.getPlayers(side, tempPlayerList_getHandoffLocationShape).size();
                for (int playerCount = 0; playerCount < tempPlayerListSize; playerCount++) {
                    // The rules map is built for the side of locPlayer, while the player list
                    // comes from the play's own side.
                    Assignment a = PlayUtils.getRulesMap(locPlayer.getSide(), getHandoffLocationShape_TempMap).get(tempPlayerList_getHandoffLocationShape.get(playerCount));
                    tempAsgList_getHandoffLocationShape.clear();
                    if (Utils.nonNull(a)) {
                        int tempAsgListSize = a.getAssignmentOfType(Transfer.class, tempAsgList_getHandoffLocationShape).size();
                        for (int tempAsgListCount = 0; tempAsgListCount < tempAsgListSize; tempAsgListCount++) {
                            Transfer tr = tempAsgList_getHandoffLocationShape.get(tempAsgListCount);
                            if (Utils.equals(tr.getTransferType(), Transfer.TransferType.Handoff) && Utils.nonNull(tr.getHandoffRecipient()) && Utils.equals(tr.getHandoffRecipient().getPosition(), locPlayer)) {
                                setTemp_handoffLocation = true;

                                Shape s = tr.getHandoffLocationShape();
                                // A matching handoff with no shape still counts as found and
                                // returns an empty rectangle.
                                if (Utils.nonNull(s)) {
                                    temp_HandoffLocationShape.setRect(s.getBounds2D(temp_HandoffLocationShape));
                                }
                                return temp_HandoffLocationShape;
                            }
                            // A non-matching transfer leaves the flag false, so a scan without any
                            // match ends in null.
                            setTemp_handoffLocation = false;
                        }

                    }

                }

            }
            if (!setTemp_handoffLocation) {
                return null;
            } else {
                return temp_HandoffLocationShape;
            }
        } finally {
            FormationManager.writeLock.unlock();
        }
    }

    private boolean isDoNotShowMissingIDDialogAgain() {
        return doNotShowMissingIDDialogAgain;
    }

    //Saved to the Recover file.
    void setDoNotShowMissingIDDialogAgain(boolean doNotShowMissingIDDialogAgain) {
        this.doNotShowMissingIDDialogAgain = doNotShowMissingIDDialogAgain;
        save(IOTag.RECOV);
    }

    @Override
    public void setIDSystem(IDSystem idSystem) {
        writeLock.lock();
        try {
            if (Utils.nonNull(idSystem)) {
                setIDSystem(idSystem.getUID());
            } else {
                setIDSystem((UUID) null);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void setIDSystem(UUID uuid) {
        writeLock.lock();
        try {
            if (this.masterIDSystem != null) {
                super.removeObject(this.masterIDSystem);
            }
            this.masterIDSystem = uuid; // may be null
            if (Utils.nonNull(uuid)) {
                super.addObject(uuid);
                doNotShowMissingIDDialogAgain = false;
            }
            save(IOTag.RECOV);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * @return true if the passed RefPlayer is a key of the rules map
     */
    @Override
    public boolean containsRP(RefPlayer rp) {
        writeLock.lock();
        try {
            // Compares each key with equals instead of calling containsKey, so the result depends
            // on RefPlayer.equals alone and not on its hash.
            for (RefPlayer entryRP : rules.keySet()) {
                if (entryRP.equals(rp)) {
                    return true;
                }
            }
        } finally {
            writeLock.unlock();
        }
        return false;
    }

    @Override
    public RefPlayer getRP(RefPlayer rp) {

        int getRP_TempListSize = rules.size();
        FormationManager.writeLock.lock();
        try {
            getRP_TempList.clear();
            rules.getKeysList(getRP_TempList);
            for (int count = 0; count < getRP_TempListSize; count++) {
                RefPlayer entry = getRP_TempList.get(count);
                if (entry.equals(rp)) {
                    return entry;
                }

            }
        } finally {
            FormationManager.writeLock.unlock();
        }
        return null;
    }

    @Override
    public void addExclusion(TemplatePlayer ep) {
        if (!excludedPlayers.contains(ep)) {
            excludedPlayers.add(ep);
            Manager.updateChangeTime();
            updateExclusedPlayers();
        }
    }

    @Override
    public void removeExclusion(TemplatePlayer ep) {
        excludedPlayers.remove(ep);
        Manager.updateChangeTime();
        updateExclusedPlayers();
    }

    @Override
    public boolean isExcluded(Position p) {
        if (Utils.isNull(tempExcludedPlayers)) {
            tempExcludedPlayers = new ArrayList2<>();
        }
        if (tempExcludedPlayers.isEmpty()) {
            updateExclusedPlayers();
        }
        return tempExcludedPlayers.contains(p.getPosition());
    }

    @Override
    public void updateExclusedPlayers() {
        if (!Manager.isSnap() && Manager.isTimeUpdate(updateExclusedPlayers_UpdateTime)) {
            if (Utils.isNull(tempExcludedPlayers)) {
                tempExcludedPlayers = new ArrayList2<>();
            }
            if (Utils.isNull(excludedPlayers)) {
                excludedPlayers = new ArrayList2<>();
            }

            tempExcludedPlayers.clear();

            for (int i = 0; i < excludedPlayers.size(); i++) {
                Position e = excludedPlayers.get(i);
                try {
                    tempExcludedPlayers.add(e.getPosition());
                } catch (Exception ex) {
                    MentalRep.log(ex);
                }
            }
            updateExclusedPlayers_UpdateTime = System.currentTimeMillis();
        }

    }

    @Override
    public void findAndDo(Predicate2<Assignment> p, Consumer2<Assignment> c) {

        if (Utils.isNull(findAndDo_Temp)) {
            findAndDo_Temp = new HashMap2();
        }
        Assignment.findAndDo(PlayUtils.getRulesMap(getSide(), findAndDo_Temp).values(), p, c);
    }

    @Override
    public void removeAssignment(Player p, Assignment a, boolean remove) {
        PlayUtils.removeAssignment(Global.manager.postSnapMng.getPlayer(p.getPosition()), a);
        setChanged(true);
    }

    @Override
    public void setChanged(boolean update) {
        super.setChanged(update);
    }

    @Override
    public boolean isExclusionsAppliedToID() {
        return exclusionsAppliedToID;
    }

    @Override
    public void setExclusionsAppliedToID(boolean exclusionsAppliedToID) {
        this.exclusionsAppliedToID = exclusionsAppliedToID;
        setChanged(true);
    }

    @Override
    public Loc getSnapReceiver() {
        try {
            return snapReceiver.getPosition();
        } catch (NullPointerException e) {
            // no snap receiver set: fall back to the closest non-OL player to the ball
            if (Utils.isNull(tempSnapReciever) | Manager.isTimeUpdate(snapRecieverUpdateTime)) {
                Loc l = Blocking.getClosestNonOLPlayerToBall().getPosition();
                tempSnapReciever = new RefPlayer(l);
                snapRecieverUpdateTime = TimeUtils.millis();
                return l;
            }
            try {
                return tempSnapReciever.getPosition();
            } catch (Exception e2) {
                // If the cached receiver cannot be read, the whole lookup starts again.
                return getSnapReceiver();
            }
        }
    }

    @Override
    public void setSnapReciever(Loc snapRec) {
        this.snapReceiver = new RefPlayer(snapRec);
        setChanged(true);
    }

    @Override
    public void setSnapper(Loc snapper) {
        this.snapper = new RefPlayer(snapper);
        setChanged(true);
    }

    @Override
    public Loc getSnapper() {
        return this.snapper.getPosition();
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up in this play. The Loc cache
     * is not refreshed here.
     */
    public void setExcludedTempPlayers(ArrayList2<TemplatePlayer> excludedPlayers) {
        this.excludedPlayers = excludedPlayers;
        setChanged(true);
    }

    @Override
    public ArrayList2<TemplatePlayer> getExcludedTempPlayers() {
        return new ArrayList2<TemplatePlayer>(excludedPlayers);
    }

    @Override
    public Loc getPitch() {
        return this.pitch_RP;
    }

    @Override
    public Loc getDive() {
        return this.dive_RP;
    }

    @Override
    public Loc getShovel() {
        return this.shovel_RP;
    }

    @Override
    public void setPitch(Loc player) {
        this.pitch_RP = player;
        setChanged(true);
    }

    @Override
    public void setDive(Loc player) {
        this.dive_RP = player;
        setChanged(true);
    }

    @Override
    public void setShovel(Loc player) {
        this.shovel_RP = player;
        setChanged(true);
    }

    @Override
    public PlayType getPlayType() {
        return type;
    }

    @Override
    public Personnel getPersonnelActual() {
        if (Utils.isNull(schemeHolder) || schemeHolder.isConversionNeeded()){
        return (Personnel) Global.load(this.personnel);
        }
        return getScheme().getPersonnelHolder().getPersonnelActual();        
    }
    
    @Override
    public UUID getPersonnelUUID()
    {
        if (Utils.isNull(schemeHolder) || schemeHolder.isConversionNeeded())
        {
            return personnel;
        }
        return getScheme().getPersonnelHolder().getPersonnel();
    }

    @Override
    public void setPlayType(PlayType type) {
        this.type = type;
        setChanged(true);
    }

    @Override
    public boolean removeObject(UUID uid) {
        setChanged(true);
        return super.removeObject(uid);
    }

    @Override
    public void delete() {
        Personnel p = Global.ion.load(Personnel.class, this.getPersonnelUUID());
        try {
            p.removePlay(this);
            p.save(IOTag.RECOV);
        } catch (DoesNotExistException ex) {
            MentalRep.log(ex);
        }
    }

    @Override
    public void save(IOTag tag) {
        super.save(tag);
    }

    @Override
    public DirID getSide() {
        if (Utils.isNull(schemeHolder) || schemeHolder.isConversionNeeded()) 
        {
    return side;
        }
        else
        {
            return  schemeHolder.getScheme().getSide();
        }
    }

    @Override
    public String toString() {
        return getHumanName();
    }

    @Override
    public String getHumanName() {
        if(!Utils.isNull(schemeHolder) && !schemeHolder.isConversionNeeded())
    {
        return getScheme().getNameable().getDefaultName();
    }
    return super.getHumanName();
    }

    /**
     * Seeds the DT and DE defaults only when the list is null. An existing list, even an empty
     * one, is left alone.
     */
    private void setShiftPosExclusions() {
        if (Utils.isNull(shiftPosExclusions)) {
            shiftPosExclusions = new ArrayList2<>();
            shiftPosExclusions.add(GenPos.DT);
            shiftPosExclusions.add(GenPos.DE);
        }
    }

    @Override
    public boolean addAllToShiftPositionExclusionList(Collection<? extends GenPos> c) {
        writeLock.lock();
        try {
            setShiftPosExclusions();
            setChanged(true);
            return shiftPosExclusions.addAll(c);

        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void clearShiftPositionExclusionList() {
        writeLock.lock();
        try {
            setShiftPosExclusions();
            shiftPosExclusions.clear();
            setChanged(true);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public ArrayList2<GenPos> getShiftPositionExclusionList(ArrayList2<GenPos> list) {
        writeLock.lock();
        try {
            list.addAll(shiftPosExclusions);
            return list;

        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Repairs state after default deserialization. It restores the static locks if they are null
     * and fills in fields absent from older saved data, with coverageFailSafeOption defaulting to
     * Shift. It then reinitializes the sequence and recreates the transient scratch collections
     * that later code uses without null checks. Other transient fields stay null until their
     * methods create them lazily.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();

        if (Utils.isNull(readLock)) {
            readLock = FormationManager.readLock;
        }
        if (Utils.isNull(writeLock)) {
            writeLock = FormationManager.writeLock;
        }

        if (Utils.isNull(coverageFailSafeOption)) {
            coverageFailSafeOption = Targeting.ManFailSafe.Shift;
        }
        if (Utils.isNull(structArbit)) {
            this.structArbit = new StructureArbiter<>();
        }
        if (Utils.isNull(schemeHolder)) {
            schemeHolder = new SchemeHolder(this);
        }

        super.intializeSequnce();

        tempAsgList_getHandoffLocationShape = new ArrayList2();
        tempPlayerList_getHandoffLocationShape = new ArrayList2();
        getHandoffLocationShape_TempMap = new HashMap2<>();
        getRP_TempList = new ArrayList2<>();
        if (Utils.isNull(saved_refToPlayerMap)) {
            this.saved_refToPlayerMap = new HashMap2<>();// must be saved
        }
        // Empty on purpose, so the first refPlayerToPlayer or getRefToPlayerMap call rebuilds it
        // from the personnel.
        refToPlayerMap = HashBiMap.create(11);
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        // A flipped play is unflipped for writing and flipped back after it is written.
        boolean wasFlipped = unflip();
        // Filled after unflip, so the stored positions are the unflipped ones and match the
        // unflipped rules written below.
        if (Utils.nonNull(saved_refToPlayerMap)) {
            saved_refToPlayerMap.clear();
        }
        if (Utils.nonNull(refToPlayerMap)) {
            for (Map.Entry<RefPlayer, Player> entry : refToPlayerMap.entrySet()) {
                // Stores each player's position rather than the Player, keyed by RefPlayer.
                saved_refToPlayerMap.put(entry.getKey(), entry.getValue().getPosition());
            }
        }
        try {
            oos.defaultWriteObject();
        } finally {
            // The finally block restores the flip even when writing fails.
            if (wasFlipped) {
                flip();
            }
        }
    }

    @Override
    public Targeting.ManFailSafe getCoverageFailSafeOption() {
        writeLock.lock();
        try {
            return coverageFailSafeOption;
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void setCoverageFailSafeOption(Targeting.ManFailSafe coverageFailSafeOption) {
        writeLock.lock();
        try {
            this.coverageFailSafeOption = coverageFailSafeOption;
            Global.manager.getCoverageArbiter().resetParams();
            setChanged(true);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public boolean isCoverageOutSideIn() {
        try {
            return coverageOutSideIn.get();
        } catch (NullPointerException e) {
            coverageOutSideIn = new AtomicBoolean(Settings.Reassign_Man_Coverage_Outside_In);
            return isCoverageOutSideIn();
        }
    }

    @Override
    public boolean isFlipAssignments() {
        {
            try {
                return flipAssignments.get();
            } catch (NullPointerException e) {
                flipAssignments = new AtomicBoolean(false);
                return isFlipAssignments();
            }
        }
    }

    @Override
    public void setCoverageOutSideIn(boolean outSideIn) {
        if (Utils.isNull(coverageOutSideIn)) {
            coverageOutSideIn = new AtomicBoolean(Settings.Reassign_Man_Coverage_Outside_In);
        }
        coverageOutSideIn.set(outSideIn);
        Global.manager.getCoverageArbiter().resetParams();
        setChanged(true);
    }

    /**
     * Re-keys every rule and its player mapping. true builds each new key from the specific
     * position. false builds it from the index and the general position. Either way the index is
     * kept. The scenario is reset afterwards, and its failures are logged, not thrown.
     */
    public void setFlipAssignment(boolean flipAssignment) {
        flipAssignments.set(flipAssignment);

        ArrayList2<RefPlayer> nRPList = new ArrayList2<>();
        ArrayList2<RefPlayer> oRPList = new ArrayList2<>();
        // The old keys are only collected in this loop. Moving entries while iterating
        // rules.keySet() would change the map during iteration.
        for (RefPlayer rp : rules.keySet()) {

            oRPList.add(rp);
            if (flipAssignment) {
                RefPlayer nrp = new RefPlayer(rp.getPosition());
                nrp.setIndex(rp.getIndex());
                nRPList.add(nrp);
            } else {
                nRPList.add(new RefPlayer(rp.getIndex(),rp.getGeneralPosition()));
            }
        }

        // The two lists were filled in the same order, so index i pairs an old key with its
        // replacement.
        for (int i = 0; i < oRPList.size(); i++) {
            Assignment a = rules.get(oRPList.get(i));
            Player p = refToPlayerMap.get(oRPList.get(i));
            rules.remove(oRPList.get(i));
            // The old key is removed before the new put so the bimap no longer holds p. HashBiMap
            // rejects a put whose value is already mapped to another key.
            refToPlayerMap.remove(oRPList.get(i));
            rules.put(nRPList.get(i), a);
            refToPlayerMap.put(nRPList.get(i), p);
        }
        
        try {
            Global.manager.resetScenario();
        } catch (SetUpException ex) {
            MentalRep.log(ex);
            ex.printStackTrace();
        } catch (NoPlayException ex) {
            MentalRep.log(ex);
            ex.printStackTrace();
        }
        setChanged(true);
    }


   

    @Override
    public void flip() {
        /*
		 * - Method for flipping positioning
		 * - Call FlipHelper.flipHelper
		 * - Invert flippedFlag using xor func
		 */
        playDir = playDir.getOpposite();
        FlipHelpers.flipHelper(this);

        // Runs after FlipHelpers has repositioned the players.
        swapOlineAssignments();
        isFlipped ^= true;

    }

    @Override
    public void setFlippedFlag(boolean flipped) {
        FlipHelpers.setFlippedFlag(this, flipped);
        this.isFlipped = flipped;
    }

    @Override
    public boolean isflipped() {
        return isFlipped;
    }

    @Override
    public boolean unflip() {

        if (isflipped()) {
            flip();

            return true;
        }
        return false;
    }

    @Override
    public void add(Motion motion, int sequenceNum) throws DuplicateException, DoesNotExistException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(UUID motion, int sequenceNum) throws DuplicateException {
        throw new UnsupportedOperationException();

    }

    @Override
    public void setMotion(Motion motion, int sequenceNum) throws DuplicateException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMotion(UUID motion, int sequenceNum) {
        add(motion, sequenceNum);
    }

    @Override
    public Motion getMotion(UUID motionUUID) {

        Utils.requireNonNull(motionUUID);
        if (Utils.isNull(getMotionUUID_TempList)) {
            getMotionUUID_TempList = new ArrayList2<>();
        }
        getMotionUUID_TempList.clear();
        for (ActivePlayer ap : getActivePlayers(getMotionUUID_TempList)) {
            if (ap.isMotionable() && Utils.equals(ap.getPlaybookInfo().getMotion().getUUID(), motionUUID)) {
                return ap.getMotion();
            }
        }
        throw new DoesNotExistException("The " + motionUUID + " is not contained in " + getHumanName());
    }

    @Override
    public Motion getMotion(Loc l) throws IOLoadingException, IOException, IODoesNotExistException {

        Utils.requireNonNull(l);
        ActivePlayer ap = Global.manager.getPlayer(l).toActivePlayer();
        if (ap.isMotionable()) {
            return ap.getMotion();
        } else {
            return null;
        }
    }

    @Override
    public boolean containsMotion(Loc loc) {
        PlaybookInfo pbi = getDefaultMappedValue(Global.manager.getPersonnel(getSide()), loc, false);
        return (Utils.nonNull(pbi) && pbi.isMotionSet());
    }

    @Override
    public int numSequences() {
        if (Utils.isNull(numSequences_TempList)) {
            numSequences_TempList = new ArrayList2<>();
        }

        boolean hasSequence = false;
        int seq = 0;
        numSequences_TempList.clear();
        for (ActivePlayer ap : getActivePlayers(numSequences_TempList)) {

            if (Utils.isNull(ap) || !ap.isMotionable()) {
                continue;
            }

            seq = Math.max(seq, ap.getPlaybookInfo().getMotion().getSequenceNumber());

            hasSequence = true;
        }

        return hasSequence ? seq + 1 : seq;
    }



    public void removeMotion(boolean isGlobal, Motion motion) {

        if (isGlobal) {
            removeAllMotionOccurances(motion);
        } else {

            Global.manager.postSnapMng.getPlayer(motion.getPosition());
        }
    }

    @Override
    public void removeAllMotionOccurances(Motion motion) {
        SchemeUtils.removeMotion((Personnel) Global.load(motion.getPersonnelUUID()), motion.getPosition(), this);
    }

    @Override
    public void removeAllMotionOccurances(UUID motionUUID) {
        IOObject ioo = Global.ion.load(motionUUID);
        if (!(ioo instanceof Motion)) {
            throw new IllegalArgumentException("The UUID " + motionUUID + " is not associated to a motion");
        }
        removeAllMotionOccurances((Motion) ioo);
    }

    @Override
    public ArrayList2<ArrayList2<UUID>> getSequenceList(ArrayList2<ArrayList2<UUID>> in) {
        if (Utils.isNull(getMotions_TempList)) {
            getMotions_TempList = new ArrayList2<>();
        }

        getMotions_TempList.clear();
        MotionInfo mot;
        int numSequences = numSequences();
        for (int seqCount = 0; seqCount < numSequences; seqCount++) {
            in.add(new ArrayList2());
        }

        for (ActivePlayer ap : getActivePlayers(getMotions_TempList)) {
            if (Utils.nonNull(ap) && ap.isMotionable()) {

                mot = ap.getPlaybookInfo().getMotion();
                in.get(mot.getSequenceNumber()).add(mot.getUUID());
            }
        }
        return in;
    }

    /**
     * Part of flip(). For indexes 0 and 1, it swaps the rules entries of the index-th
     * offensive-line player on the right with the same entry on the left. Each side's list must
     * have at least two players, and refToPlayerMap must be built for playerToRef.
     */
    private void swapOlineAssignments() {
        for (int index = 0; index < 2; index++) {
            if (Utils.isNull(swapOlineAssignments_tmp)) {
                swapOlineAssignments_tmp = new ArrayList2<>();
            }
            swapOlineAssignments_tmp.clear();
            RefPlayer rp1 = playerToRef(Global.manager.getAlignmentController().getOlineSide(DirID.Right, swapOlineAssignments_tmp).get(index));
            swapOlineAssignments_tmp.clear();
            RefPlayer rp2 = playerToRef(Global.manager.getAlignmentController().getOlineSide(DirID.Left, swapOlineAssignments_tmp).get(index));
            Assignment tmpAsg = rules.get(rp1);
            rules.put(rp1, rules.get(rp2));
            rules.put(rp2, tmpAsg);

        }
    }

    @Override
    public UUID generateGroupAssignmentID(Object assignment) {
        if (Utils.isNull(groupAssignmentIDMap)) {
            groupAssignmentIDMap = new HashMap2<>();
        }

        FormationManager.writeLock.lock();
        try {
            UUID grpID = groupAssignmentIDMap.get(assignment);
            if (Utils.isNull(grpID)) {
                grpID = UUID.randomUUID();
                groupAssignmentIDMap.put(assignment, grpID);
            }
            return grpID;
        } finally {
            FormationManager.writeLock.unlock();
        }

    }

    @Override
    public void setupRefToPlayerMap() {
        try {
            refToPlayerMap = HashBiMap.create((Global.ion.load(Personnel.class, personnel)).getRefToPlayerMap(rules.keySet()));
        } catch (PersonnelMappingException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public HashMap2<RefPlayer, Player> getRefToPlayerMap(HashMap2<RefPlayer, Player> m) {

        if (Utils.isNull(refToPlayerMap) || refToPlayerMap.isEmpty() || Manager.isScenarioChange(getRefToPlayerMap_ScenarioChangTime)) {
            setupRefToPlayerMap();
            getRefToPlayerMap_ScenarioChangTime = TimeUtils.millis();
        }
        m.putAll(refToPlayerMap);
        return m;
    }

    @Override
    public HashMap2<RefPlayer, Assignment> getRules() {
        return rules;
    }

    @Override
    public StructureArbiter<ArrayList2<UUID>, RefPlayer, Assignment> getStructureArbitor() {
        return structArbit;
    }

    @Override
    public DefaultStructureLevel getDefaultStructureLevel() {
        return DefaultStructureLevel.FORMATION;
    }

    @Override
    public UUID getSnapMotion() {
        return snapMotion;
    }

    @Override
    public void setSnapMotion(UUID motion) {
        this.snapMotion = motion;
        setChanged(true);
    }

    @Override
    public boolean isForceDefaultUpdate() {
        return forceDefaultUpdate;
    }

  

    @Override
    public void setPersonnel(UUID personnel) {
       super.setPersonnel(personnel);
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(description);
        hcb.append(side);
        hcb.append(playDir);
        hcb.append(rules);
        hcb.append(excludedPlayers);
        hcb.append(masterIDSystem);
        hcb.append(pitch_RP);
        hcb.append(dive_RP);
        hcb.append(shovel_RP);
        hcb.append(type);
        hcb.append(transfer);
        hcb.append(transferPlayer);
        hcb.append(personnel);
        hcb.append(exclusionsAppliedToID);
        hcb.append(coverageOutSideIn);
        hcb.append(shiftPosExclusions);
        hcb.append(shiftPosExclusions);
        hcb.append(coverageFailSafeOption);
        hcb.append(flipAssignments);
        hcb.append(forceDefaultUpdate);
        hcb.append(structArbit);
        if (Utils.nonNull(schemeHolder) && Utils.nonNull(schemeHolder.getScheme())) {
            hcb.append(schemeHolder.getScheme());
        }
        hcb.append(saved_refToPlayerMap);

        hcb.append(snapReceiver);
        hcb.append(snapper);
        hcb.append(super.hashCode());
        return hcb.build();
    }

    @Override
    public void setForceDefaultUpdate(boolean forceDefaultUpdate) {
        this.forceDefaultUpdate = forceDefaultUpdate;
    }

    @Override
    public Schematic<PlaybookInfo> getScheme() {
        return schemeHolder.getScheme();
    }

    @Override
    public void setScheme(Schematic<PlaybookInfo> s) {
        schemeHolder.setScheme(s);
    }

    
    @Override
    public String getName() {
        return getScheme().getName();
    }

    @Override
    public SchematicMetadata<PlaybookInfo> createSchematicMetadata(UUID personnel, String newPlayName) {
        return getScheme().createSchematicMetadata(personnel, newPlayName);
    }

    @Override
    public HashMap2<Loc, PlaybookInfo> getRuntimeItemMap(boolean mirrored, Personnel personnel, DirID playerDir, ScenarioKey<PlaybookInfo> sk) throws PersonnelMappingException {
        return getScheme().getRuntimeItemMap(mirrored, personnel, playerDir, sk);
    }

    @Override
    public Directional getDirectional() {
        return getScheme().getDirectional();
    }

    @Override
    public PolymorphicFeedbackMap<PlaybookInfo> getPolymorphicMap() {
        return getScheme().getPolymorphicMap();
    }

    @Override
    public Name getNameable() {
        return getScheme().getNameable();
    }

    @Override
    public PersonnelHolder getPersonnelHolder() {
        return getScheme().getPersonnelHolder();
    }

    @Override
    public Priority getPriority() {
        return getScheme().getPriority();
    }

    @Override
    public void resetRuntime() {
        getScheme().resetRuntime();
    }

    @Override
    public SchemeSettings getSchemeSettings() {
        return getScheme().getSchemeSettings();
    }

    @Override
    public boolean containPlayer(Personnel p, Loc l) throws PersonnelMappingException {
        return getScheme().containPlayer(p, l);
    }

    @Override
    public void removePlayer(Personnel p, Loc l) throws PersonnelMappingException {
        getScheme().removePlayer(p, l);
    }

    @Override
    public void addPlayer(Personnel p, Loc l) throws PersonnelMappingException {
        getScheme().addPlayer(p, l);
    }

    @Override
    public <T extends Collection<Loc>> T getPositions(Personnel p, T dest) throws PersonnelMappingException {
        return getScheme().getPositions(p, dest);
    }


    @Override
    public <T extends Collection<ActivePlayer>> T getActivePlayers(T dest) throws PersonnelMappingException {
        return getScheme().getActivePlayers(dest);
    }

    @Override
    public void setDefaultMappedValue(Personnel p, Loc l, PlaybookInfo item) {
        getScheme().setDefaultMappedValue(p, l, item);
    }

    @Override
    public PlaybookInfo getDefaultMappedValue(Personnel p, Loc l, boolean strict) {
        return getScheme().getDefaultMappedValue(p, l, strict);
    }

    @Override
    public void setMappedValue(Personnel p, ScenarioKey<PlaybookInfo> sk, Loc l, PlaybookInfo item) {
        getScheme().setMappedValue(p, sk, l, item);
    }

    @Override
    public boolean setMirroredMappedValue(Personnel p, ScenarioKey<PlaybookInfo> sk, Loc l, PlaybookInfo item) {
        return getScheme().setMirroredMappedValue(p, sk, l, item);
    }

    @Override
    public ScenarioKey<PlaybookInfo> getMirroredMappedInstance(ScenarioKey<PlaybookInfo> sk) {
        return getScheme().getMirroredMappedInstance(sk);
    }

    @Override
    public PlaybookInfo getMappedValue(Personnel p, ScenarioKey<PlaybookInfo> sk, Loc l, boolean strict) {
        return getScheme().getMappedValue(p, sk, l, strict);
    }

    @Override
    public PlaybookInfo getRuntimeMappedValue(boolean strict, Personnel p, Loc l, DirID playerDir, ScenarioKey<PlaybookInfo> sk) {
        return getScheme().getRuntimeMappedValue(strict, p, l, playerDir, sk);
    }

    @Override
    public void forEach(Personnel p, Loc l, BiConsumer2<ScenarioKey<PlaybookInfo>, PlaybookInfo> bc) {
        getScheme().forEach(p, l, bc);
    }

    @Override
    public DefaultScenarioKey getDefaultScenario() {
        return getScheme().getDefaultScenario();
    }

    @Override
    public <T extends Collection<Loc>> T getAlignedPlayers(T dest)
    {
        return getScheme().getAlignedPlayers(dest);
    }

    @Override
    public <T extends Collection<Loc>> T getAssignedPlayers(T dest) {
        return getScheme().getAssignedPlayers(dest);
    }

    @Override
    public <T extends Collection<Loc>> T getMotionablePlayers(T dest) {
        return getScheme().getMotionablePlayers(dest);
    }

    @Override
    public <T extends Collection<ScenarioKey<PlaybookInfo>>> T getAllScenarioKeys(T dest) {
        return getScheme().getAllScenarioKeys(dest);
    }

    @Override
    public int getAlignedPlayersCount()
    {
        return getScheme().getAlignedPlayersCount();
    }
    
    @Override
    public boolean isConverted()
    {
        return !(schemeHolder.isConversionNeeded());
    }
    
    @Override
    public UUID getSchemeUUID()
    {
        return schemeHolder.getSchemeUUID();
    }

    @Override
    public int getAssignedPlayersCount() {
        return schemeHolder.getScheme().getAssignedPlayersCount();
    }

    @Override
    public UUID getLegacyUUID() {
        return schemeHolder.getScheme().getLegacyUUID();   
    }

    @Override
    public void setName(String name) throws IllegalArgumentException, DuplicateNameException {
        this.setHumanName(name);   
        schemeHolder.getScheme().setName(name);
    }

    @Override
    public void replaceKeysUUIDs(UUID oldUUID, UUID newUUID) {
        schemeHolder.getScheme().replaceKeysUUIDs(oldUUID, newUUID);
    }

    @Override
    public void setCreationDirection(DirID runtimeDirection) {
        schemeHolder.getScheme().setCreationDirection(runtimeDirection);
    }

    @Override
    public int getPlayerCount() {
        return schemeHolder.getScheme().getPlayerCount();
    }

    @Override
    public void setDefaultScenario(ScenarioKey<PlaybookInfo> sk) {
        schemeHolder.getScheme().setDefaultScenario(sk);
    }

    @Override
    public <T extends ScenarioKey<PlaybookInfo>> T getRuntimeDefaultScenario(T dest) {
        return schemeHolder.getScheme().getRuntimeDefaultScenario(dest);
    }

    @Override
    public void notifyMotionEnd(UUID m) {
    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public String getSimpleObjectName() {
        return "Play";
    }

    @Override
    public boolean isSet() {
       return true;
    }
    
}
