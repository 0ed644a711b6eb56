/*
 * Models one side's pre-snap alignment set as a persistable object that can nest: each formation
 * records its parent UUID and a map of child formation UUIDs, and loads children on demand through
 * Global.ion. It keeps legacy per-position alignments beside a scheme reached through its
 * SchemeHolder. Once the scheme is converted, style, name and personnel come from the scheme, and
 * the Schematic methods forward straight to it. The static getFinal merges the alignments of a
 * stack of nested formations and fills gaps from the top-level ancestor of the first one. Most
 * mutators call setChanged so the IOObject layer knows to persist, serialization always writes the
 * unflipped state, and readObject rebuilds the transient helpers.
 */
package com.raltanix.preSnap;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.BadParmsException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.LocationPosition;
import com.raltanix.bearing.Type;
import com.raltanix.book.Des;
import com.raltanix.controller.FormationController;
import com.raltanix.controller.FormationManager;
import com.raltanix.converter.GenPos;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.DuplicateException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.ioUtils.DefaultStructureLevel;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOLoadingException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.netUtils.DeletionResourceException;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.player.ManReferenceDNEException;
import com.raltanix.player.Player;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.DescriptiveScenarioKey;
import com.raltanix.schematic.Directional;
import com.raltanix.schematic.DuplicateNameException;
import com.raltanix.schematic.FlipHelpers;
import com.raltanix.schematic.LegacyConverter;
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
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Flipable;
import com.raltanix.utils.LowestX;
import com.raltanix.utils.StructureArbiter;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A formation describes the alignment of players.
 * It keeps an account of what positions the players are aligning to.
 *
 * All players in a formation can contain a reference that describes which player
 * or gap that they are aligning too.
 *
 * Style is the base or body of the formation. This refers to the type of offensive
 * structure a team will run. Ex. the formation maybe balanced, Right or Left.
 *
 * The description describes the formation; when it is blank a generated one is used.
 */
public class Formation extends IOObject implements Personnelable, Flipable, SchemeReferencer, Schematic<PlaybookInfo> {

    private static final long serialVersionUID = 1L;
    public static long serialVersionUID_Public = 1L;
    /**
     * One list for all instances, reused as scratch space by getLineHelper so each call can
     * collect players without allocating a new list.
     */
    private static volatile ArrayList2<ActivePlayer> getLineHelper_tempList = new ArrayList2<>();
    private int priority = 0;
    private boolean dBAllowedInBox = false;
    /**
     * Transient, so it reads back as false; writeObject unflips before writing, so the stored data
     * matches that default.
     */
    private transient boolean isFlipped;
    /**
     * Starts at 1 for new formations, is carried over by the copy constructor and takes part in
     * hashCode.
     */
    private int techDNESolution;
    /**
     * Legacy style, used only while the scheme still needs conversion; afterwards getStyle and
     * setStyle go through the scheme's creation direction. readObject turns null or Ball into
     * Right.
     */
    private DirID style;
    /**
     * SetBalancedSolution accepts only Ball, Left or Right, but readObject resets null or Ball to
     * Right when an object is read back.
     */
    private DirID balancedStyle;
    private DirID side;
    private String description;
    private UUID personnel;
    private UUID parent;
    /**
     * Maps each child formation UUID to the child's human name as it was when addContainer ran;
     * getSubFormationsActual, deepContains and deepContains2 load each child by this key.
     */
    private HashMap2<UUID, String> containers;
    private HashMap2<UUID, String> motions;
    private HashMap2<UUID, String> shiftSequences;
    /**
     * Legacy alignments keyed by position; getMap and getLocationsOf fall back to them when the
     * structure arbiter has nothing for the linked formations.
     */
    private HashMap2<Loc, Alignment> playersAlignments;
    /**
     * Transient; it is set by side in the named constructors and reassigned in readObject, and it
     * stays null for a side that is neither Offense nor Defense.
     */
    private transient FormationController formationController;
    /**
     * Holds alignment maps keyed by a list of linked formation UUIDs; these are consulted before
     * playersAlignments whenever that list is not a default structure.
     */
    private StructureArbiter<ArrayList2<UUID>, Loc, Alignment> structArbit;
    private SchemeHolder schemeHolder;
    /**
     * Transient scratch lists and array; readObject recreates them because deserialization leaves
     * transient fields null.
     */
    private transient ArrayList2<Loc> getLineHelperConduit = new ArrayList2<>();
    /**
     * Reused by reMapPlayer for every cycle check, so its contents only mean something until the
     * next call.
     */
    private transient ArrayList2<Loc> referenceList = new ArrayList2<>();
    private transient Player[] getReferenceList_conduit = new Player[2];
    private transient ArrayList2<ActivePlayer> getLineHelperConduit1 = new ArrayList2<>();

    /**
     * Copies the scalar fields and copies the entries of the four maps into new maps, so the
     * Alignment values themselves are shared with the source. The controller is shared, the
     * arbiter goes through its own copy constructor, and a fresh scheme holder is built for this
     * object instead of being copied. copyIOObjectParams carries over the IOObject state last.
     */
    public Formation(Formation formation) throws DuplicateException {
        this.techDNESolution = formation.techDNESolution;
        this.priority = formation.priority;
        this.style = formation.style;
        this.balancedStyle = formation.balancedStyle;
        this.side = formation.side;
        this.description = formation.description;
        this.personnel = formation.personnel;
        this.parent = formation.parent;
        this.containers = new HashMap2<>();
        this.motions = new HashMap2<>();
        this.shiftSequences = new HashMap2<>();
        this.playersAlignments = new HashMap2<>();
        this.containers.putAll(formation.containers);
        this.motions.putAll(formation.motions);
        this.shiftSequences.putAll(formation.shiftSequences);
        this.playersAlignments.putAll(formation.playersAlignments);
        this.formationController = formation.formationController;
        this.structArbit = new StructureArbiter<>(formation.structArbit);
        this.schemeHolder = new SchemeHolder(this);
        this.dBAllowedInBox = formation.dBAllowedInBox;
        copyIOObjectParams(formation);
    }

    /**
     * Starts with style and balanced style Right and a tech value of 1. The controller comes from
     * Global.manager by side, so Global.manager must be ready before construction.
     */
    public Formation(String name, DirID side, UUID personnel, UUID parent) throws DuplicateException {
        setHumanName(name);
        this.personnel = personnel;
        this.techDNESolution = 1;
        this.style = DirID.Right;
        this.balancedStyle = DirID.Right;
        this.containers = new HashMap2<>();
        this.motions = new HashMap2<>();
        this.shiftSequences = new HashMap2<>();
        this.playersAlignments = new HashMap2<>();
        if (side.equals(DirID.Defense)) {
            this.formationController = Global.manager.getDFC();
        } else if (side.equals(DirID.Offense)) {
            this.formationController = Global.manager.getOFC();
        }
        this.parent = parent;
        this.side = side;
        this.structArbit = new StructureArbiter<>();
        this.schemeHolder = new SchemeHolder(this);
    }

    /**
     * Initializes the same fields with the same defaults as the four-argument constructor, but
     * also declares IOException.
     */
    public Formation(String name, DirID side, UUID personnel, UUID parent, boolean isFormation) throws IOException, DuplicateException {
        setHumanName(name);
        this.personnel = personnel;
        this.techDNESolution = 1;
        this.style = DirID.Right;
        this.balancedStyle = DirID.Right;
        this.containers = new HashMap2<>();
        this.motions = new HashMap2<>();
        this.shiftSequences = new HashMap2<>();
        this.playersAlignments = new HashMap2<>();
        if (side.equals(DirID.Defense)) {
            this.formationController = Global.manager.getDFC();
        } else if (side.equals(DirID.Offense)) {
            this.formationController = Global.manager.getOFC();
        }
        this.parent = parent;
        this.side = side;
        this.structArbit = new StructureArbiter<>();
        this.schemeHolder = new SchemeHolder(this);
    }

    public void setFormation() {
        // Converts the legacy data into a scheme and installs it in the holder before anything
        // below reads the scheme.
        Scheme scheme = LegacyConverter.convertFormation(this);
        schemeHolder.setScheme(scheme);
        // Only for offense: every personnel position gets a default alignment that references the
        // ball. The center position is placed at the ball's center and every other position at
        // getPSDepth(5.0F); each result is written back as the default mapped value.
        if (side.isOffense()) {
            Personnel pers = getPersonnelActual();
            for (Loc loc : pers.keySet()) {
                PlayerPoint center = (Utils.notEquals(Loc.C, loc)) ? Global.ball.getPSDepth(5.0F)
                        : Global.ball.getCenter(new PlayerPoint());
                Alignment align = new Alignment(loc, Loc.Ball, center, this, this.getStyle(),null);
                PlaybookInfo bi = getDefaultMappedValue(pers, loc, true);
                bi.setAlignment(align);
                setDefaultMappedValue(pers, loc, bi);
            }
        }
    }

    /**
     * Works depth-first: each child clears its own subtree before deleting itself, so leaves go
     * first. The child list is loaded up front, so children removing themselves from containers
     * during delete do not disturb the loop.
     */
    public void deleteChildern() {
        for (Formation arr : getSubFormationsActual()) {
            arr.deleteChildern();
            arr.delete();
        }
    }

    @Override
    public void delete() {
        // When the IO layer exists, it can veto the deletion, and the veto aborts before anything
        // is detached.
        if(Utils.nonNull(Global.ion) && !Global.ion.validateDelete(this.getUID())){
            throw new DeletionResourceException(this);
        }
        // Detaches from the parent and saves the parent at once; a save failure is only logged, so
        // the deletion continues.
        Formation parentFormation = getParentActual();
        if (parentFormation != null) {
            parentFormation.removeContainer(this);
            try {
                Global.save(parentFormation);
            } catch (Exception ex) {
                MentalRep.log(Level.SEVERE, "An exception was thrown", ex);
            }
        }
        // A missing personnel entry is logged rather than rethrown, so the final Global.delete
        // still runs.
        try {
            this.getPersonnelActual().removeFormation(this);
        } catch (DoesNotExistException ex) {
            MentalRep.log(ex);
        }
        Global.delete(this.getUID(), false, true);
    }

    /**
     * Filters the given list in place and returns that same list. It drops entries whose part is
     * not a Formation, and also any entry whose lookup throws, which includes the case where
     * Global.ion is null.
     */
    private ArrayList2<UUID> cleanSet(ArrayList2<UUID> hashSet) {
        hashSet.removeIf(new Predicate2<UUID>() {
            @Override
            public boolean test(UUID uuid) {
                try {
                    return !Global.ion.getPart(uuid).isType(Formation.class);
                } catch (Exception ex) {
                    return true;
                }
            }
        });
        return hashSet;
    }

    /**
     * Sets the alignment on the player it belongs to. Throws if the alignment's
     * reference chain leads back to players of this side, since the players would
     * then be referencing each other.
     *
     * @param alignment
     */
    public void reMapPlayer(Alignment alignment) throws PlayerPersonnelAlignmentException {
        // referenceList is an instance field shared between calls, so it is cleared before
        // getReferenceList fills it.
        referenceList.clear();
        // getReferenceList clears the list whenever the chain ends at no reference, at a
        // non-player or at the other side, so a non-empty list means the chain came back to a
        // position it had already visited.
        if (!getReferenceList(alignment, referenceList).isEmpty()) {
            String message = "";
            for (Loc loc : referenceList) {
                Alignment a;
                if (loc.equals(alignment.getPosition())) {
                    a = alignment;
                } else {
                    a = getPlayer(loc);
                }
                message += "\n" + a + " is aligned to " + getPlayer(a.getReference().getPosition());
            }
            ActivePlayer activePlayer = Global.manager.postSnapMng.getPlayer(alignment.getReference().getPosition());
            throw new PlayerPersonnelAlignmentException(false, activePlayer, "You cannot have " + alignment + " align to " + alignment.getReference() + " because the players will be referencing each other.");
        }
        // Reached only after the cycle check passes; the alignment is stored on the runtime player
        // it resolves to.
        alignment.toActivePlayer().getPlaybookInfo().setAlignment(alignment);
        setChanged(true);
    }

    /**
     * Clears the alignment on the live player at loc and on every scenario instance for loc under
     * this side's personnel, so no scenario keeps the old alignment.
     */
    public void resetAlignmentToDefault(ArrayList2<UUID> linkedFormations, Loc loc) {
        Global.manager.postSnapMng.getPlayer(loc).setAlignment(null);
        forEach(Global.manager.getPersonnel(getSide()), loc, new BiConsumer2<ScenarioKey<PlaybookInfo>, PlaybookInfo>() {
            @Override
            public void accept(ScenarioKey<PlaybookInfo> key, PlaybookInfo t) {
                t.setAlignment(null);
            }
        });
        setChanged(true);

    }

    public void setAlignmentsToDefault(ArrayList2<UUID> linkedFormations) {
        // Removes the whole instance for this side's current scenario from the polymorphic map and
        // leaves other scenarios untouched.
        ScenarioKey scenario = Global.manager.getScenarioArbiter().getCurrentScenarioKey(new DescriptiveScenarioKey(this.getSide()));
        this.getPolymorphicMap().removeInstance(scenario);
        setChanged(true);
    }

    /**
     * Returns the a full list of players that will be reset in the event that
     * the player passed in is realigned
     *
     * @param alignment
     * @param references
     * @return
     */
    public ArrayList2<Loc> getReferenceList(Alignment alignment, ArrayList2<Loc> references) {
        // Walks the reference chain recursively and adds each visited position. Example: A
        // references B and B references A, both on this side. The call for A adds A and recurses
        // with B. B's reference A is already in the list, so B is added and [A, B] is returned.
        LocationPosition ref = alignment.getReference();
        if (Utils.isNull(ref)) {
            references.clear();
            return references;
        }
        // getPosition is called only to probe the reference. A missing man reference is replaced
        // by the first gap player at FID.END in the template's direction, and a null pointer by
        // the END location for that direction.
        try {
            ref.getPosition();
        } catch (ManReferenceDNEException ex) {
            ref = Global.manager.getAlignmentController().getGapPlayers(((TemplatePlayer) ref).getDirection(), FID.END, getReferenceList_conduit)[0].getPosition();
        } catch (NullPointerException ex) {
            ref = Location.convertFIDtoLoc(FID.END,Location.getDirection(((TemplatePlayer) ref).getDirection()));
        }
        if (!ref.getPosition().isPlayer()) {
            references.clear();
            return references;
        }
        if (!ref.getSide().equals(this.getSide())) {
            references.clear();
            return references;
        }
        if (references.contains(ref)) {
            references.add(alignment.getPosition());
            return references;
        }
        references.add(alignment.getPosition());
        // A player Loc is converted to its runtime position before the next player is looked up,
        // so the recursion follows the live assignment.
        ref = (ref instanceof Loc && ((Loc)ref).isPlayer())? alignment.convertToRuntimePositon(ref.getPosition()) : ref;
        return getReferenceList(getPlayer(ref.getPosition()), references);
    }

    /**
     * method checks that the given player is within the bounds of the current
     * personnel
     *
     * @param position
     * @return
     */
    public boolean isPlayerAllowedIn(Loc position) {
        Personnel personnel = getPersonnelActual();
        // Compares the value that personnel.getIndex() holds for the position's type with the
        // player index, adding 4 for EOL positions. Example: a value of 5 allows EOL index 0 (5 >
        // 4) but not EOL index 1 (5 > 5 fails).
        int eolMod = position.getGenPos().equals(GenPos.EOL) ? 4 : 0;
        return personnel.getIndex().get(position.getType()) > (position.getPlayerIndex() + eolMod);
    }

    @Deprecated
    public Alignment getPlayer(Loc loc, ArrayList2<UUID> formationsLinked) {
        return Global.manager.postSnapMng.getPlayer(loc).getPlaybookInfo().getAlignment();
    }

    public Alignment getPlayer(Loc loc) {
        // Reads the alignment from the live post-snap player at loc, not from playersAlignments,
        // so the result reflects current runtime state.
        return Global.manager.postSnapMng.getPlayer(loc).getPlaybookInfo().getAlignment();
    }

    public boolean removeContainer(Formation container) {
        // Marks this formation changed and delegates to the UUID overload, which marks it again.
        super.setChanged(true);
        return removeContainer(container.getUID());
    }

    public boolean removeContainer(UUID containerID) {
        // The reference is removed whether or not the child was present; the return value reports
        // only whether containers held it.
        removeObject(containerID);
        super.setChanged(true);
        return containers.remove(containerID) != null;
    }

    public void clearContainers() {
        // The keys are copied into an array first, so removing entries does not break the
        // iteration over the key set.
        for (UUID containerID : containers.keySet().toArray(new UUID[0])) {
            containers.remove(containerID);
            removeObject(containerID);
        }
        super.setChanged(true);
    }

    public void addContainer(Formation container) throws DuplicateException {
        // Records the child under its current name and points the child's parent at this
        // formation; the child's setParent first drops its own reference to its previous parent.
        // This method saves neither object.
        containers.put(container.getUID(), container.getHumanName());
        container.setParent(getUID());
        addObject(container.getUID());
        super.setChanged(true);
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
        super.setChanged(true);
    }

    @Override
    public void setName(String name) throws IllegalArgumentException, DuplicateNameException {
        // Updates both the IOObject name and the scheme name; getName reads the scheme's name, so
        // the two must stay in step.
        super.setHumanName(name);
        schemeHolder.getScheme().setName(name);
    }

    /**
     * assigns style to the {@link Formation}
     *
     * @param style the style to assign
     */
    public void setStyle(DirID style) {
        // Once converted, the style lives as the scheme's creation direction and the field is left
        // alone; before conversion, only the field changes.
        if (!schemeHolder.isConversionNeeded()) {
            setCreationDirection(style);
        } else {
            this.style = style;
        }
        super.setChanged(true);
    }

    /**
     * Matches a UUID or an IOObject against this formation's own UID or its referenced objects,
     * and matches a Loc against the keys of playersAlignments. Any other argument gives false.
     */
    public boolean contains(Object UuidOrFormationOrLoc) {
        if (UuidOrFormationOrLoc instanceof UUID) {
            UUID UUID = (UUID) UuidOrFormationOrLoc;
            if (UUID.equals(this.getUID())) {
                return true;
            } else {
                return super.refrencesObject(UUID);
            }
        }
        if (UuidOrFormationOrLoc instanceof IOObject) {
            IOObject Formation = (IOObject)UuidOrFormationOrLoc;
            if (this.getUID().equals(Formation.getUID())) {
                return true;
            } else {
                return super.refrencesObject(Formation.getUID());
            }
        }
        if (UuidOrFormationOrLoc instanceof Loc) {
            return playersAlignments.containsKey(UuidOrFormationOrLoc);
        }
        return false;
    }

    /**
     * whether this is a top level formation, i.e. it has no parent
     *
     * @return boolean
     */
    public boolean isFormation() {
        return getParentUUID() == null;
    }

    /**
     * asks the formation controller whether the given point is allowed
     *
     * @param point
     * @return
     */
    public boolean isAllowed(PlayerPoint point) {
        // Needs formationController, which is null for sides other than Offense and Defense.
        return formationController.isAllowed(point);
    }

    /**
     * Returns the location of the player at the given position, taken from the
     * structure of the linked formations when one is set.
     *
     * @param position
     * @return
     * @throws DoesNotExistException if no alignment exists for the position
     */
    public PlayerPoint getLocationsOf(Loc position, ArrayList2<UUID> formationsLinked) throws YardOutOfBoundsException, AlignmentDNEException, DoesNotExistException, NullPointerException, PlayerOutOfBoundsException {
        // Linked structures take precedence. A null from the arbiter falls through to the legacy
        // map, and a position missing there as well throws DoesNotExistException.
        if(!isDefaultStructures(formationsLinked)){
            Alignment align = structArbit.get(formationsLinked, position);
            if (Utils.nonNull(align)) {
                return align.getLocation(new PlayerPoint());
            }
        }
        Alignment playerA = playersAlignments.get(position);
        if (playerA == null) {
            throw new DoesNotExistException();
        }
        return playerA.getLocation(new PlayerPoint());
    }

    public ArrayList2<Loc> getPositionsofPlayers() {
        ArrayList2<Loc> locations = new ArrayList2<>();
        // Positions come from the scheme's active players, not from playersAlignments.
        for (ActivePlayer ap : getActivePlayers(new ArrayList2<ActivePlayer>())) {
            locations.add(ap.getPosition());
        }
        return locations;
    }

    public ArrayList2<Formation> getSubFormationsActual() {
        ArrayList2<Formation> formations = new ArrayList2<>();
        // Loads every child through Global.ion on each call, in the key order of the HashMap.
        for (UUID id : containers.keySet()) {
            formations.add((Formation) Global.ion.load(id).getObject());
        }
        return formations;
    }

    public ArrayList2<UUID> getSubFormationsUUID() {
        ArrayList2<UUID> formations = new ArrayList2<UUID>();
        for (UUID id : containers.keySet()) {
            formations.add(id);
        }
        return formations;
    }

    @Override
    public Personnel getPersonnelActual() {
        return (Personnel) Global.load(getPersonnelUUID());
    }

    @Override
    public UUID getPersonnelUUID() {
        // Before conversion, or while schemeHolder is still null, the legacy field is used. After
        // conversion the scheme's personnel holder is the source, so setPersonnel no longer
        // changes what this returns.
        return Utils.isNull(schemeHolder) || schemeHolder.isConversionNeeded() ? personnel : getScheme().getPersonnelHolder().getPersonnel();
    }

    public void setPersonnel(UUID personnel) {
        this.personnel = personnel;
    }

    public FormationController getFormationManager() {
        return this.formationController;
    }

    public ArrayList2<Alignment> getPlayers(ArrayList2<Alignment> players) {
        // Appends to the caller's list and returns that same list.
        for (ActivePlayer ap : getActivePlayers(new ArrayList2<ActivePlayer>())) {
            players.add(ap.getAlignment());
        }
        return players;
    }

    /**
     * Returns this formation if it has the given uuid, otherwise searches the
     * first sub formation.
     *
     * @param uuid
     * @return the matching formation, or null
     */
    public Formation deepGet(UUID uuid) throws IOException {
        if (this.getUID().equals(uuid)) {
            return this;
        }
        Iterator<UUID> iterator = containers.keySet().iterator();
        while (iterator.hasNext()) {
            UUID id = iterator.next();
            return ((Formation) Global.ion.load(id).getObject()).deepGet(uuid);
        }
        return null;
    }

    public ArrayList2<Alignment> getLine(ArrayList2<UUID> linked) {
        return getLineHelper(side, new ArrayList2<Alignment>());
    }

    public static ArrayList2<Alignment> getLineHelper(DirID side, ArrayList2<Alignment> prevList) {
        // getLineHelper_tempList is one static list shared by every caller, so it is cleared and
        // refilled on each call only while its monitor is held.
        FormationManager.readLock.lock();
        try{
            ArrayList2<Alignment> temp = new ArrayList2<>();
            // Selects OL for offense and DL for every other side. Only players of that type whose
            // alignment is set are collected.
            Type lineType = (side.isOffense())?Type.OL:Type.DL;
            synchronized (getLineHelper_tempList) {
                getLineHelper_tempList.clear();
                ArrayList2<ActivePlayer> list = Global.manager.postSnapMng.getPlayers(side,getLineHelper_tempList);
                for(ActivePlayer ap : list){
                    if(Utils.nonNull(ap.getType()) && ap.getType().equals(lineType) && ap.getPlaybookInfo().isAlignmentSet()){
                        prevList.add(ap.getPlaybookInfo().getAlignment());
                    }
                }
            }
            // prevList is appended to rather than cleared, and the sort by LowestX covers the
            // whole list, including any entries the caller passed in.
            Collections.sort(prevList, new LowestX());
            return prevList;
        }finally{
            FormationManager.readLock.unlock();
        }
    }

    private HashMap2<Loc, Alignment> getMap(ArrayList2<UUID> linked, HashMap2<Loc, Alignment> actualMap, boolean setAll) {
        // cleanSet changes the caller's linked list before any decision is made. When linked is a
        // default structure, or the arbiter yields null, actualMap itself is returned, so writes
        // to the result would reach playersAlignments.
        cleanSet(linked);
        HashMap2<Loc, Alignment> structMap = null;
        if(!isDefaultStructures(linked)){
            structMap = structArbit.getMap(linked, new HashMap2<Loc, Alignment>());  
        }
        if(Utils.isNull(structMap)){
            structMap = actualMap;
        }
        // setAll fills the positions the structure leaves out, taking them from actualMap; this is
        // a no-op when the result already is actualMap.
        if(setAll){
            for(Loc loc : actualMap.keySet()){
                if(!structMap.containsKey(loc)){
                    structMap.put(loc, actualMap.get(loc));
                }
            }
        }
        return structMap;
    }

    public Type getType(PlayerPoint point) throws PlayerOutOfBoundsException, YardOutOfBoundsException {
        try {
            // A missing type is logged and reported as null instead of thrown.
            return formationController.getType(point);
        } catch (DoesNotExistException ex) {
            MentalRep.log(ex);
            return null;
        }
    }

    @Override
    public String getDescription() {
        // Blank covers null, empty and whitespace-only text, and each of these produces the
        // generated description.
        return StringUtils.isNotBlank(description) ? description : this.generateDescription(true);
    }

    public DirID getStyle() {
        // Uses the same conversion test as setStyle, so the style is read from wherever setStyle
        // last wrote it.
        return !schemeHolder.isConversionNeeded() ? getDirectional().getCreationDirection() : style;
    }

    @Override
    public DirID getSide() {
        return this.side;
    }

    public UUID getParentUUID() {
        return parent;
    }

    public Formation getParentActual() {
        // A null parent means top level. The load can throw IODoesNotExistException, which
        // getParentTerminal handles.
        if(parent == null) return null;
        return (Formation)Global.load(parent);
    }

    public boolean isParent() {
        // Uses a non-short-circuit or; the result is true when the formation has any motions or
        // any child containers.
        return (!motions.isEmpty() | !containers.isEmpty());
    }

    public void setParent(UUID parentUuid) {
        UUID pid = getParentUUID();
        // Before the switch, the old parent is removed from the references and from containers;
        // then the new parent is recorded and referenced.
        if (Utils.nonNull(pid)) {
            removeObject(pid);
            removeContainer(pid);
        }
        parent = parentUuid;
        super.addObject(parentUuid);
        super.setChanged(true);
    }

    public DirID getBalancedSolution() {
        return this.balancedStyle;
    }

    public void SetBalancedSolution(DirID style) throws InfoException {
        // Example: Left is accepted and Offense is rejected with InfoException. Ball is accepted
        // here even though readObject turns it back to Right on load.
        if (!(DirID.Ball.equals(style) | DirID.Left.equals(style) | DirID.Right.equals(style))) {
            throw new InfoException("The inputed style must be ID.Right, ID.Left or ID.Ball");
        }
        this.balancedStyle = style;
        super.setChanged(true);
    }

    public int getTechSolution() {
        return this.techDNESolution;
    }

    public void setTechSolution(int yardline) {
        this.techDNESolution = yardline;
        this.setChanged(true);
    }

    /**
     * Combines the alignments of the formations in the stack into a {@link PreSnapFinal}.
     * Players missing from the stack are filled in from the top level parent of the first formation.
     *
     * @param ifAlreadyExists when true, alignments already in the map are kept instead of overridden
     * @param formationStack the UUIDs of the formations to combine
     * @return the combined alignments
     * @throws IOException
     * @throws BadParmsException if the formations are not contained by each other
     */
    public static PreSnapFinal getFinal(UUID personnelID, ArrayList2<UUID> linked, DirID side, boolean ifAlreadyExists, UUID... formationStack) throws IOException, BadParmsException{
        // Works on a clone, so the caller's varargs array is not modified.
        UUID[] containers = formationStack.clone();
        ArrayList2<UUID> filterList = Manager.filter(new ArrayList2<UUID>(Arrays.asList(containers)), side, ShiftSequence.class);
        ArrayList2 shiftSequences = new ArrayList2<UUID>();
        if (!filterList.isEmpty()) {
            ArrayUtils.remove(containers, ArrayUtils.indexOf(containers, filterList.get(0)));
        }
        // Only the UUIDs that filter reports as Formations of this side take part in the merge.
        filterList = Manager.filter(new ArrayList2<UUID>(Arrays.asList(containers)), side, Formation.class);
        shiftSequences.addAll(filterList);
        // With two or more formations, each one must deep-contain, or be deep-contained by, some
        // formation in the list, or the merge is refused with BadParmsException. IO failures
        // during this check are rethrown as IOException.
        if(filterList.size() > 1){
            for(UUID uuid : filterList){
                try{
                    if(!Formation.isContainedInMass(uuid, filterList)){
                        throw new BadParmsException("The containers specified are not contained by each other");
                    }
                }catch(IOLoadingException | IODoesNotExistException ex){
                    throw new IOException(ex);
                }
            }
        }
        HashMap2<Loc, Alignment> map = new HashMap2<Loc, Alignment>();
        try{
            // Formations are merged in the order filter returns them. When ifAlreadyExists is
            // false, later maps override earlier ones; when it is true, the first value for each
            // position wins.
            for (UUID uuid : filterList) {
                loadMap(map, uuid, ifAlreadyExists, linked);
            }
            // Remaining holes are filled from the top-level ancestor of the first formation; what
            // the stack already supplied is never overridden.
            fillMapHoles(map, filterList.get(0), linked);
        } catch (IOLoadingException | IODoesNotExistException ex) {
            MentalRep.log(ex);
        }
        // The third argument is built from the formation UUIDs that passed the filter.
        return new PreSnapFinal(map, null, Utils.listToArray(UUID.class, shiftSequences));
    }

    /**
     * Adds the alignments of the given formation to the map, keeping existing
     * entries when ifAlreadyExists is set and overriding them otherwise.
     *
     * @param map
     * @param containerID
     * @param ifAlreadyExists
     * @param linked
     * @throws IOLoadingException
     * @throws IOException
     * @throws IODoesNotExistException
     */
    private static void loadMap(HashMap2<Loc, Alignment> map, UUID containerID, boolean ifAlreadyExists, ArrayList2<UUID> linked) throws IOLoadingException, IOException, IODoesNotExistException {
        Formation obj = (Formation) Global.ion.load(containerID);
        // Takes the formation's merged map for the linked formations with setAll, so its structure
        // entries win over its own legacy ones. Example: if ifAlreadyExists is true and the map
        // already holds a position, this formation's entry for that position is skipped.
        HashMap2<Loc, Alignment> conduit = obj.getMap(linked,obj.playersAlignments, true);
        for (Loc playerPosition : conduit.keySet()) {
            if(ifAlreadyExists){
                map.putIfAbsent(playerPosition, conduit.get(playerPosition));
            }else{
                map.put(playerPosition, conduit.get(playerPosition));
            }

        }
    }

    /**
     * Will fill in the player alignments that are not specified in the given formation,
     * taken from its top level parent.
     *
     * @param map
     * @param containerID
     * @param linked
     * @throws IOLoadingException
     * @throws IOException
     * @throws IODoesNotExistException
     */
    private static void fillMapHoles(HashMap2<Loc, Alignment> map, UUID containerID, ArrayList2<UUID> linked) throws IOLoadingException, IOException, IODoesNotExistException {
        // Loads the formation, resolves its top-level ancestor through getParentTerminal and then
        // loads that ancestor; putIfAbsent keeps every position that was already merged.
        Formation obj = (Formation) Global.ion.load(((Formation) Global.ion.load(containerID)).getParentTerminal());
        HashMap2<Loc, Alignment> conduit = obj.getMap(linked,obj.playersAlignments, true);
        for (Loc playerPosition : conduit.keySet()) {
            map.putIfAbsent(playerPosition, conduit.get(playerPosition));
        }
    }

    /**
     * Checks to see if the formation is contained with the mix of linked formations.
     * @param formation UUID of the formation
     * @param linked list that includes the formations
     * @return
     * @throws IOLoadingException
     * @throws IOException
     * @throws IODoesNotExistException
     */
    public static boolean isContainedInMass(UUID formation, ArrayList2<UUID> linked) throws IOLoadingException, IOException, IODoesNotExistException{
        // Loads every listed formation on each call. A match by deepContains2 in either direction
        // is enough, and a UUID equal to the formation's own counts as contained.
        Formation frm1 = (Formation)Global.ion.load(formation).getObject();
        for(UUID uuid : linked){
            Formation frm2 = (Formation)Global.ion.load(uuid).getObject();
            if (frm2.deepContains2(frm1)) return true;
            if (frm1.deepContains2(frm2)) return true;
        }
        return false;
    }

    public PreSnapFinal getFinal(ArrayList2<UUID> linked, boolean ifAlreadyExists, UUID... formationStack) throws IOException, InfoException {
        // Appends this formation's UID to the stack and collapses repeats, then merges using this
        // formation's personnel and side. A containment failure is logged and yields null.
        UUID[] remaingingContainers = (removeDuplicates(ArrayUtils.add(formationStack, this.getUID())));
        try{
            return getFinal(personnel, linked, side, ifAlreadyExists, remaingingContainers);
        }catch(BadParmsException ex){
            MentalRep.log(ex);
            return null;
        }
    }

    /**
     * Collapses runs of adjacent entries that are the same reference, compared with == rather than
     * equals. Example: for [a, a, b], flag reaches 2 (arr[0] against itself, then the second a),
     * list keeps [a, b], and the copy has length 3 - 2 + 1 = 2.
     */
    public static UUID[] removeDuplicates(UUID[] arr) {
        if (arr.length <= 1) {
            return arr;
        }
        UUID[] list = new UUID[arr.length];
        UUID check = arr[0];
        int i = 0;
        list[i] = arr[0];
        i++;
        int flag = 0;
        for (int j = 0; j < arr.length; j++) {
            if (check == arr[j]) {
                flag++;
            } else {
                check = arr[j];
                list[i] = arr[j];
                i++;
            }
        }

        return Arrays.copyOf(list, arr.length - flag + 1);
    }

    public boolean deepContains(Object... unknowns) {
        // Checks this formation, then only its direct children, for any of the arguments;
        // deepContains2 is the variant that recurses through every level.
        for(Object unknown : unknowns){
            if (contains(unknown)) {
                return true;
            }
        }
        for (UUID container : this.containers.keySet()) {
            for(Object unknown : unknowns){
                if (((Formation) Global.ion.load(container).getObject()).contains(unknown)) {
                    return true;
                }
            }
        }
        return false;

    }

    public boolean deepContains2(Object unknow) {
        // Recurses through every descendant, loading each one through Global.ion, and stops at the
        // first match.
        if (contains(unknow)) {
            return true;
        }
        for (UUID container : this.containers.keySet()) {
            if (((Formation) Global.ion.load(container).getObject()).deepContains2(unknow)) {
                return true;
            }

        }
        return false;

    }

    public UUID getParentTerminal() {
        Formation parent = null;
        // Follows parents up to the root. If a parent record no longer exists, the link is cleared
        // and this formation is saved with the RECOV tag, which makes it the root.
        try {
            parent = getParentActual();
        } catch (IODoesNotExistException e) {
            DevLog.printError("IODoesNotExistException caught");
            this.parent = null;
            super.save(IOTag.RECOV);
        }
        if (parent == null) {
            return super.getUID();
        }
        return parent.getParentTerminal();
    }


    public void finalizePersonnel(ArrayList2<UUID> formationStack) {
        // Merges the linked structure with the legacy alignments, with structure entries first,
        // and hands the result to the personnel's finalize.
        HashMap2<Loc, Alignment> map = getMap(formationStack, playersAlignments, true);
        Personnel pers = getPersonnelActual();
        pers.finalize(map);
    }

    @Override
    public String toString() {
        return super.getHumanName();
    }

    @Override
    public String generateDescription(boolean shortened) {
        // Starts with "An " for offense and "A " for every other side, then adds the side name and
        // the style name in lower case.
        return ((getSide().isOffense())?"An ":"A " ) + Des.convertToSide(side).toLowerCase() + " formation set to the " + getStyle().getSimpleName().toLowerCase() + ".";
    }




    private void readObject(ObjectInputStream aInputStream)
            throws IOException, ClassNotFoundException {
        //always perform the default de-serialization first
        aInputStream.defaultReadObject();

        if(!MentalRep.MIGRATION_TEST){
            formationController = Global.manager.getFormationManager(this.getSide());
        }
        referenceList = new ArrayList2<>();
        if ((style == null) | (style == DirID.Ball)) {
            style = DirID.Right;
        }
        if ((balancedStyle == null)| (balancedStyle == DirID.Ball)) {
            balancedStyle = DirID.Right;
        }
        if (Utils.isNull(structArbit)) {
            structArbit = new StructureArbiter<>();
        }
        getReferenceList_conduit = new Player[2];
        if(Utils.isNull(schemeHolder)){
            schemeHolder = new SchemeHolder(this);
        }
        if(Utils.isNull(getLineHelperConduit)){
            getLineHelperConduit = new ArrayList2<>();
        }
        if(Utils.isNull(getLineHelperConduit1)){
            getLineHelperConduit1 = new ArrayList2<>();
        }
    }

    public boolean isDBAllowedInBox() {
        return dBAllowedInBox;
    }

    public void setDBAllowedInBox(boolean dBAllowedInBox) {
        this.dBAllowedInBox = dBAllowedInBox;
        super.setChanged(true);
    }

    public StructureArbiter<ArrayList2<UUID>, Loc, Alignment> getStructureArbitor() {
        return structArbit;
    }

    @Deprecated
    public HashMap2<Loc, Alignment> getPlayersAlignments() {
        return playersAlignments;
    }

    @Override
    public DefaultStructureLevel getDefaultStructureLevel() {
        return DefaultStructureLevel.PLAY;
    }

    @Override
    public void flip() {
        // FlipHelpers flips the data first, and then the XOR with true toggles the flag to match.
        FlipHelpers.flipHelper(this);
        isFlipped=isFlipped^true;
    }

    @Override
    public void setFlippedFlag(boolean value) {
        // Records the value here after FlipHelpers.setFlippedFlag runs, without calling flip.
        FlipHelpers.setFlippedFlag(this, value);
        this.isFlipped=value;
    }

    @Override
    public boolean isflipped() {
        return this.isFlipped;
    }

    /**
     * will reset flip state, and return whether it was flipped
     * @return
     */
    @Override
    public boolean unflip() {
        if(isflipped()){
            flip();
            return true;
        }
        return false;
    }

    private void writeObject(ObjectOutputStream stream) throws IOException{
        //always unflip before serializing, and flip back after it is written
        boolean wasFlipped = unflip();
        // The finally block flips back even when the write fails, so the in-memory state is
        // restored either way.
        try {
            stream.defaultWriteObject();
        } finally {
            if (wasFlipped) {
                flip();
            }
        }
    }

    @Override
    public int hashCode() {
        // The scheme contributes only once the formation is converted, so conversion changes the
        // hash.
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(techDNESolution);
        builder.append(priority);
        builder.append(style);
        builder.append(balancedStyle);
        builder.append(side);
        builder.append(description);
        builder.append(personnel);
        builder.append(parent);
        builder.append(containers);
        builder.append(motions);
        builder.append(shiftSequences);
        builder.append(playersAlignments);
        builder.append(structArbit);
        if (Utils.nonNull(schemeHolder) && !schemeHolder.isConversionNeeded()) {
            builder.append(schemeHolder.getScheme());
        }
        builder.append(dBAllowedInBox);
        return builder.build();
    }


    @Override
    public Schematic<PlaybookInfo> getScheme() {
        return schemeHolder.getScheme();
    }

    @Override
    public void setScheme(Schematic<PlaybookInfo> scheme) {
        // Always throws; the scheme reaches this formation only through schemeHolder, which
        // setFormation fills.
        throw new UnsupportedOperationException("You are not allowed to change the scheme of a formation");
    }

    @Override
    public String getName() {
        return getScheme().getName();
    }

    @Override
    public SchematicMetadata<PlaybookInfo> createSchematicMetadata(UUID linkedUUID, String linkedFileName) {
        return getScheme().createSchematicMetadata(linkedUUID, linkedFileName);
    }

    /**
     * From here to the end, the Schematic methods forward to the scheme held by schemeHolder, so
     * they depend on setFormation or deserialization having supplied one.
     */
    @Override
    public HashMap2<Loc, PlaybookInfo> getRuntimeItemMap(boolean forOffense, Personnel pers, DirID creationFlip, ScenarioKey<PlaybookInfo> key) throws PersonnelMappingException {
        return getScheme().getRuntimeItemMap(forOffense,pers,creationFlip,key);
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
    public void clear() {
        getScheme().clear();
    }

    @Override
    public boolean containPlayer(Personnel pers, Loc loc) throws PersonnelMappingException {
        return getScheme().containPlayer(pers, loc);
    }

    @Override
    public void removePlayer(Personnel pers, Loc loc) throws PersonnelMappingException{
        getScheme().removePlayer(pers, loc);
    }

    @Override
    public void addPlayer(Personnel pers, Loc startingPosition) throws PersonnelMappingException {
        getScheme().addPlayer(pers, startingPosition);
    }

    @Override
    public <T extends Collection<Loc>> T getPositions(Personnel pers, T container) throws PersonnelMappingException {
        return getScheme().getPositions(pers, container);
    }

    @Override
    public <T extends Collection<ActivePlayer>> T getActivePlayers(T container) throws PersonnelMappingException {
        return getScheme().getActivePlayers(container);
    }

    @Override
    public void setDefaultMappedValue(Personnel pers, Loc loc, PlaybookInfo value) {
        getScheme().setDefaultMappedValue(pers, loc, value);
    }

    @Override
    public PlaybookInfo getDefaultMappedValue(Personnel pers, Loc loc, boolean hardCopy) {
        return getScheme().getDefaultMappedValue(pers, loc, hardCopy);
    }

    @Override
    public boolean setMirroredMappedValue(Personnel pers,ScenarioKey<PlaybookInfo> key, Loc loc, PlaybookInfo value) {
        return getScheme().setMirroredMappedValue(pers, key, loc, value);
    }

    @Override
    public ScenarioKey<PlaybookInfo> getMirroredMappedInstance(ScenarioKey<PlaybookInfo> key) {
        return getScheme().getMirroredMappedInstance(key);
    }

    @Override
    public void setMappedValue(Personnel pers, ScenarioKey<PlaybookInfo> key ,  Loc loc, PlaybookInfo value) {
        getScheme().setMappedValue(pers, key ,  loc, value);
    }

    @Override
    public PlaybookInfo getMappedValue(Personnel pers, ScenarioKey<PlaybookInfo> key , Loc loc, boolean hardCopy) {
        return getScheme().getMappedValue(pers, key ,  loc, hardCopy);
    }

    @Override
    public PlaybookInfo getRuntimeMappedValue(boolean forOffense, Personnel pers ,Loc loc, DirID creationFlip, ScenarioKey<PlaybookInfo> key) {
        return getScheme().getRuntimeMappedValue(forOffense, pers, loc, creationFlip, key);
    }

    @Override
    public void forEach(Personnel pers, Loc loc, BiConsumer2<ScenarioKey<PlaybookInfo>, PlaybookInfo> forEachInstance) {
        getScheme().forEach(pers, loc, forEachInstance);
    }

    @Override
    public DefaultScenarioKey getDefaultScenario() {
        return getScheme().getDefaultScenario();
    }

    @Override
    public <T extends Collection<Loc>> T getAlignedPlayers(T container) {
        return getScheme().getAlignedPlayers(container);
    }

    @Override
    public <T extends Collection<Loc>> T getAssignedPlayers(T container) {
        return getScheme().getAssignedPlayers(container);
    }

    @Override
    public <T extends Collection<Loc>> T getMotionablePlayers(T container) {
        return getScheme().getMotionablePlayers(container);
    }

    @Override
    public <T extends Collection<ScenarioKey<PlaybookInfo>>> T getAllScenarioKeys(T container) {
        return getScheme().getAllScenarioKeys(container);
    }

    @Override
    public int getAlignedPlayersCount() {
        return getScheme().getAlignedPlayersCount();
    }

    @Override
    public boolean isConverted() {
        // True once the holder no longer needs conversion; getStyle, setStyle, getPersonnelUUID
        // and hashCode switch their behavior on the same test.
        return !schemeHolder.isConversionNeeded();
    }

    @Override
    public UUID getSchemeUUID() {
        return this.schemeHolder.getSchemeUUID();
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
    public void replaceKeysUUIDs(UUID oldScenarioUUID, UUID newScenarioUUID) {
        schemeHolder.getScheme().replaceKeysUUIDs(oldScenarioUUID, newScenarioUUID);
    }

    @Override
    public void setCreationDirection(DirID creationDirection) {
        schemeHolder.getScheme().setCreationDirection(creationDirection);
    }

    @Override
    public int getPlayerCount() {
        return schemeHolder.getScheme().getPlayerCount();
    }

    @Override
    public void setDefaultScenario(ScenarioKey<PlaybookInfo> key) {
        schemeHolder.getScheme().setDefaultScenario(key);
    }

    @Override
    public <T extends ScenarioKey<PlaybookInfo>> T getRuntimeDefaultScenario(T key) {
        return schemeHolder.getScheme().getRuntimeDefaultScenario(key);
    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public String getSimpleObjectName() {
        return "Formation";
    }


}
