package com.raltanix.assignment;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Position;
import com.raltanix.book.DiagramLeaf;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.PlayType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.scopeArea.Scope;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Tree;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 *
 * Class used to represent the different Terminals available for the offense and
 * defense.
 *
 */
public class Terminal extends Assignment implements Serializable {
    
    public enum TerminalType {
        Target_Closest_Man, Chase_Ball, Score, Mirror_QB, Find_Openning, Stand_Still, OTHER;

        
        /**
         * Only Offense and Defense have a list; any other side, including null, throws
         * IllegalArgumentException.
         */
        public static TerminalType[] getTerminalTypeValuesOfSide(DirID side) {
            if (Utils.equals(side, DirID.Offense)) {
                return new TerminalType[]{Target_Closest_Man, Score, Mirror_QB, Find_Openning, Stand_Still};
            } else if (Utils.equals(side, DirID.Defense)) {
                return new TerminalType[]{Target_Closest_Man, Mirror_QB, Stand_Still};
            } else {
                throw new IllegalArgumentException();
            }
        }
        
        @Override
        public String toString() {
            if (this == Stand_Still) {
                return "Stand still";
            } else if (this == Target_Closest_Man) {
                return "Target the closest man";
            } else if (this == Score) {
                return "Score";
            } else if (this == Mirror_QB) {
                return "Mirror the QB";
            } else if (this == Find_Openning) {
                return "Find open area";
            } else {
                return "Chase the ball";
            }
        }
    }
    
    private static final long serialVersionUID = 1L;
    public static long serialVersionUID_Public = 1L;

    /**
     * The closest man sorter.
     */
    private transient DistanceSorter getClosestManSort = new DistanceSorter(Loc.Ball, true, true, true);
    /**
     * A temporary arraylist used to sort for the closest man.
     */
    private transient ArrayList2<ActivePlayer> tempList_getClosestMan = new ArrayList2<>();
    /**
     * A temporary playerpoint used to sort for closest man.
     */
    private transient PlayerPoint getClosestMan_TempPP = new PlayerPoint();
    
    /**
     * The cached assignment that was last used; this terminal if none is set.
     */
    protected transient Assignment cached_AssignmentUsed;
    /**
     * What type of terminal is it.
     */
    private TerminalType type;
    
    /**
     * A user defined description. If empty, the generated description is
     * used instead.
     */
    private String description;
    /**
     * The actor who is using this assignment.
     */
    private transient ActivePlayer actor;
    /**
     * The location held while standing still.
     */
    private transient PlayerPoint stillLocation;
    private transient boolean isFlipped;

    
    /**
     * The created terminal has no scheme ID and is built as offense through the two-argument
     * constructor.
     */
    public static Terminal createStandStillTermianl() {
        return new Terminal(TerminalType.Stand_Still, null);
    }
    
    /**
     * A constructor used to create a Terminal.
     *
     * @param type
     * @param schemeID
     * @param offense
     */
    public Terminal(TerminalType type, UUID schemeID, boolean offense) {
        // Sub-assignment and excluded-player lists start empty and the description starts empty,
        // so getDescription uses the generated text until one is set.
        super(schemeID, offense);
        this.type = type;
        this.assignments = new ArrayList2<>();
        this.savedExPlayers = new ArrayList2<>();
        description = "";
        this.exPlayers = new ArrayList2<>();
        setSimpleName("Base - " + this.type);
    }
    
    public Terminal(Terminal terminal) {
        super(terminal.schemeReferenceHolder.getSchemeUUID());
        description = terminal.description;
        type = terminal.type;
        actor = terminal.actor;
        stillLocation = terminal.stillLocation;
        // The copy keeps the source's description, so getDescription returns the same text.
        copyInnerVars(terminal);
    }
    
    public Terminal(TerminalType type, UUID schemeID) {
        this(type, schemeID, true);
    }
    
    /**
     * The simple name is rebuilt here so it stays in step with the type.
     */
    public void setTerminalType(TerminalType type) {
        this.type = type;
        setSimpleName("Base - " + this.type);
    }
    
    /**
     * Gets the closest man.
     *
     * @return the closest opposing player.
     */
    private Player getClosestMan() throws NullPointerException, PlayerOutOfBoundsException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, InfoException {
        // The write lock is held across collecting, filtering and sorting, and is released in
        // finally even if a lookup throws.
        FormationManager.writeLock.lock();
        try {
            tempList_getClosestMan.clear();
            ArrayList2 opposideTeam = Location.getOppositPlayers(Location.segmentDirID(actor.getSide()), tempList_getClosestMan);
            if (Utils.nonNull(actor.getAssignment())) {
                ArrayList2<Position> exclusions = actor.getAssignment().getExclusionPlayers();
                // Every opposing player whose position matches an exclusion of the actor's
                // assignment is removed before sorting.
                for (int i = 0, size = exclusions.size(); i < size; i++) {
                    Position pos = exclusions.get(i);
                    opposideTeam.removeIf(new Predicate2<Player>() {
                        @Override
                        public boolean test(Player obj) {
                            return obj.getPosition() == pos.getPosition();
                        }
                    });
                }
            }
            // The sorter measures distance to the actor, so after sorting index 0 is the nearest
            // remaining opponent; an empty list after exclusions makes get(0) fail.
            getClosestManSort.setTarget(actor.getLocation(getClosestMan_TempPP));
            opposideTeam.simpleSort(getClosestManSort);
            return (Player) opposideTeam.get(0);
        } finally {
            FormationManager.writeLock.unlock();
        }
    }
    
    /**
     * Gets the score diagram location.
     */
    private PlayerPoint getScore(PlayerPoint target) {
        // Keeps the actor's x and replaces y with the end zone of the actor's side, so the player
        // runs straight upfield.
        PlayerPoint diagramLocation = actor.getLocation(target);
        diagramLocation.y = Location.getEndZone(actor.getSide());
        return diagramLocation;
    }
    
    /**
     * Gets the location of the ball.
     */
    private PlayerPoint getChaseBall() {
        return Global.ball.getLocation(new PlayerPoint());
    }
    
    @Override
    public String getDescription() {
        // A non-empty custom description always takes precedence over the generated one.
        if (!description.isEmpty()) {
            return description;
        }
        return generateDescription(false);
    }
    
    @Override
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * Generates the description of this terminal, optionally preceded by the
     * descriptions of its assignments.
     */
    @Override
    public String generateDescription(boolean bases) {
        String descripton;
        if (type == TerminalType.Stand_Still) {
            descripton = "Stand still";
        } else if (type == TerminalType.Target_Closest_Man) {
            // Without an actor the side is unknown, so the defensive wording is used.
            if (Utils.nonNull(actor)) {
                descripton = actor.getSide().isOffense()
                        ? "Block the closest opposing player"
                        : "Target the closest opposing player";
            } else {
                descripton = "Target the closest opposing player";
            }
        } else if (type == TerminalType.Score) {
            descripton = "Score";
        } else if (type == TerminalType.Mirror_QB) {
            descripton = "Mirror the QB";
        } else if (type == TerminalType.Find_Openning) {
            descripton = "Find open area";
        } else {
            descripton = "Chase the ball";
        }
        
        // With bases, the sub-assignment descriptions come first and this terminal's own text is
        // placed last.
        if (bases) {
            return descriptList() + "\n" + descripton;
        } else {
            return descripton;
        }
    }
    
    /**
     * bullet describe other assignments if needed to generate the final
     * description.
     */
    private String descriptList() {
        String descriptList = "";
        // Each sub-assignment description is prefixed by a newline and generated with bases, so
        // nested assignments list their own sub-assignments too.
        for (Assignment assign : assignments) {
            descriptList += "\n" + assign.generateDescription(true);
        }
        return descriptList;
    }
    
    @Override
    public Assignment getAssignmentUsed() {
        // With nothing cached, this terminal counts as the assignment used.
        return Utils.nonNull(cached_AssignmentUsed) ? cached_AssignmentUsed : this;
    }
    
    @Override
    public void setAssignmentUsed(Assignment assignment) {
        // Both the inherited field and the transient cache are set together so the two cannot
        // disagree.
        assignmentUsed = cached_AssignmentUsed = assignment;
    }
    
    public PlayerPoint getTerminalTarget(ActivePlayer activePlayer, PlayerPoint target) throws NullPointerException, PlayerOutOfBoundsException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, InfoException {
        
        // Check if the target position should be the touch down location
        if (Utils.equals(Global.ball.getHolder(), activePlayer.getPosition())) { // ActivePlayer has the ball (touch down)
            return AssingmentUtils.getTouchDownLocation(activePlayer, target);

        } else {
            // Based on the terminal type adjust the target location
            switch (type) {
                // The location is captured the first time and returned on every later call, until
                // reset clears it.
                case Stand_Still:
                    // Only take the location once, so the same location is returned every time
                    if (stillLocation == null) {
                        stillLocation = activePlayer.getLocation(target);
                    }
                    return super.setCachedDiagramLocation(stillLocation);

                case Target_Closest_Man:
                    Player man = getClosestMan();
                    man.getLocation(target);
                    // An ineligible offensive player on a play other than a run has its target
                    // depth moved to the ball's PSY value, while keeping the closest man's x.
                    if (!activePlayer.toActivePlayer().isEligible() && activePlayer.getSide().isOffense() && Utils.notEquals(getScheme().getSchemeSettings().getPlayType(), PlayType.Run)) {
                        target.y = Global.ball.getPSY();
                    }
                    return super.setCachedDiagramLocation(target);

                case Score:
                    return super.setCachedDiagramLocation(getScore(target));

                // Keeps the player's own y and takes only the ball's x, so the player shadows the
                // ball sideways.
                case Mirror_QB:
                    PlayerPoint temp = activePlayer.getLocation(new PlayerPoint());
                    temp.x = Global.ball.getX();
                    return super.setCachedDiagramLocation(temp);

                case Chase_Ball:
                    return super.setCachedDiagramLocation(Global.ball.getLocation(target));
                case Find_Openning:
                    return super.setCachedDiagramLocation(activePlayer.findOpenArea(false, 5, target));

                // Reached only for Chase_Ball-like or OTHER types; a holder scores, everyone else
                // chases the ball.
                default:
                    if (Global.ball.getHolder() == activePlayer.getPosition()) {
                        return super.setCachedDiagramLocation(getScore(target));

                    } else {
                        return super.setCachedDiagramLocation(getChaseBall());
                    }
            }
        }
    }
    
    @Override
    /**
     * Attempts to get the actor's target pos. For terminals, it checks if it
     * the base terminal is needed or if any of the submitted assignments
     * (Option) is needed to instead be called.
     *
     * @param fromStart If the play is still at the start of the snap.
     * @param actor The player trying to target the pos.
     * @param includeCB If it should include coachball.
     */
    public PlayerPoint getTargetPos(boolean fromStart, Player actor, boolean includeCB, PlayerPoint target) throws AssignmentGenException {
        super.setActor(actor);
        // When the cache still matches these arguments, the stored target and the stored
        // assignment used are returned without recomputing.
        if (isTargetPos_CacheSafe(fromStart, actor, includeCB)) {
            setAssignmentUsed(cached_AssignmentUsed);
            return super.getCached_Target_Pos(target);
        }
        setTargetPosParms(fromStart, actor, includeCB);
        // Reuses the post-snap player for this position as the actor, so the terminal targets work
        // with that player's live location and side rather than the passed-in object.
        super.actor = this.actor = Global.manager.postSnapMng.getPlayer(actor.getPosition());
        try {
            //
            //  if includeCB is false, then this must be a recursL
            //      inside an Option Assignment, calling with false.
            //
            if (!includeCB) {  // This must be called from the option rather than an assignment.	
                setAssignmentUsed(this);
                return getTerminalTarget(actor.toActivePlayer(), target);
            }

            //
            //  otherwise execute this->getTargetPos() similar to all Assignments...
            //      starting by searching Assignment in priority order
            //      order for one that qualifies, in which case use it:
            //
            //  a) return its getTargetPos().
            //  b) if maybe then that Assignment should have already be called from the Engine.
            //  c) if none, then return default implementation
            //
            final int numAssigns = assignments.size();
            // Sub-assignments are tried in list order and the first to return a non-null position
            // wins, so the order of the list is their priority.
            for (int i = 0; i < numAssigns; ++i) {      // for each assignment-or-option
                Assignment sub_node = assignments.get(i);
                PlayerPoint sub_Pos = sub_node.getTargetPos(fromStart, actor, includeCB, target);
                if (sub_Pos != null) {
                    setAssignmentUsed(sub_node.getAssignmentUsed());
                    // Set the position and return
                    return super.setCachedDiagramLocation(sub_Pos);
                }
            }
            
            // install default, go recursL : 
            // if at LOS stand on it, otherwise target ball.
            setAssignmentUsed(this);
            // The recursive call passes includeCB as false, so it takes the early branch above and
            // returns after a single pass instead of searching the sub-assignments again.
            return super.setCachedDiagramLocation(getTargetPos(false, actor, false, getTerminalTarget(actor.toActivePlayer(), target)));
        } catch (PlayerOutOfBoundsException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException | InfoException e) {
            throw new AssignmentGenException(e);
        }
    }
    
    public TerminalType getTerminalType() {
        return type;
    }
    
    @Override
    public String getSimpleName() {
        if (type == TerminalType.Target_Closest_Man) {
            // The offense wording applies only when an actor is known and is on offense.
            return Utils.nonNull(actor) && actor.getSide().isOffense()
                    ? "Base - Block the closest player"
                    : "Base - Target the closest player";
        } else {
            return "Base - " + type;
        }
    }
    
    @Override
    /**
     * Attempts to get the actor's target position. For terminals, it checks if
     * it the base terminal is needed or if any of the submitted assignments
     * (Option) is needed to instead be called.
     *
     * @param actor The player trying to target the pos.
     * @param includeCB If it should include coachball.
     */
    public Loc getTargetLoc(Player actor, boolean includeCB) throws AssignmentGenException {
        if (isTargetLoc_CacheSafe(actor, includeCB)) {
            setAssignmentUsed(cached_AssignmentUsed);
            return super.getCached_Target_Loc();
        }
        setTargetLocParms(actor, includeCB);
        this.actor = Global.manager.postSnapMng.getPlayer(actor.getPosition());
        try {
            //
            //  if includeCB is false, then this must be a recursL
            //      inside an Option Assignment, calling with false.
            //
            if (!includeCB) {  // This must be called from the option rather than an assignment.	
                setAssignmentUsed(this);
                // Stand_Still records the player's current location but reports the player's own
                // position as the target.
                if (type == TerminalType.Stand_Still) {
                    if (stillLocation == null) {
                        stillLocation = new PlayerPoint();
                    }
                    actor.toActivePlayer().getLocation(stillLocation);
                    return super.setCached_Target_Loc(actor.getPosition());
                } else if (type == TerminalType.Target_Closest_Man) {
                    return super.setCached_Target_Loc(getClosestMan().getPosition());
                } else if (type == TerminalType.Score) {
                    // Score has no player or ball to point at, so a null location is cached.
                    return super.setCached_Target_Loc(null);
                } else {
                    return super.setCached_Target_Loc(Loc.Ball);
                }
            }

            //
            //  otherwise execute this->getTargetLoc() similar to all Assignments...
            //      starting by searching Assignment in priority order
            //      order for one that qualifies, in which case use it:
            //
            //  a) return its getTargetLoc().
            //  b) if maybe then that Assignment should have already be called from the Engine.
            //  c) if none, then return default implementation
            //
            final int numAssigns = assignments.size();
            for (int i = 0; i < numAssigns; ++i) {      // for each assignment-or-option
                Assignment sub_node = assignments.get(i);
                Loc sub_Pos = sub_node.getTargetLoc(actor, includeCB);
                // An Option is taken even when its result is null, so a null location from an
                // Option ends the search instead of letting later assignments or the default
                // apply.
                if (sub_Pos != null || (Utils.equals(sub_node.getType(), AssignmentType.Option) && Utils.isNull(sub_Pos))) {
                    setAssignmentUsed(sub_node);
                    return super.setCached_Target_Loc(sub_Pos);
                }
            }
            
            // install default, go recursL : 
            // if at LOS stand on it, otherwise target ball.
            setAssignmentUsed(this);
            // As in getTargetPos, includeCB false makes the recursive call return from the early
            // branch, which bounds the recursion to one level.
            return super.setCached_Target_Loc(getTargetLoc(actor, false));
        } catch (PlayerOutOfBoundsException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException | InfoException e) {
            throw new AssignmentGenException(e);
        }
    }
    
    @Override
    public AssignmentType getType() {
        return AssignmentType.Base;
    }
    
    @Override
    /**
     * Gets a copy of the terminal
     */
    public Assignment copy() {
        return new Terminal(this);
    }
    
    @Override
    public Tree<DiagramLeaf> getAssignmentTree(Player player, Tree<DiagramLeaf> tree, DiagramLeaf parent, boolean parentOptionRoot) throws AssignmentGenException {
        DiagramLeaf temp;
        try {
            temp = new DiagramLeaf(player.getLocation(new PlayerPoint()));
            // A missing tree is started with the player's current location as the root, which also
            // becomes the parent.
            if (tree == null) {
                tree = new Tree<>(temp);
                temp.OptionRoot = false;
                parent = temp;
            }
            if (parent == null) {
                parent = temp;
            }
            boolean assignmentNeeded = true;
            // Each qualifying assignment is attached under the previous leaf, so the chosen
            // assignments form one chain rather than siblings.
            for (Assignment assign : assignments) {
                if (assign.getTargetPos(false, player, true, new PlayerPoint()) != null) {
                    temp = new DiagramLeaf(assign.getAssignmentTree(player, tree, parent, parentOptionRoot));
                    temp.OptionRoot = parentOptionRoot;
                    tree.addLeaf(parent, temp);
                    parent = temp;
                    assignmentNeeded = false;
                }
            }

            //
            //  Use this if no Assignments used:
            //
            if (assignmentNeeded) {  // use this if no Assignments used:
                DiagramLeaf child = new DiagramLeaf(getTargetPos(false, player, true, new PlayerPoint()));
                child.OptionRoot = parentOptionRoot;
                tree.addLeaf(parent, child);
            }
        } catch (NullPointerException | PlayerOutOfBoundsException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException e) {
            MentalRep.log(e);
        }
        return tree;
    }
    
    @Override
    public void reset() {
        // Clearing the held location makes the next Stand_Still call capture the player's location
        // anew.
        stillLocation = null;
        resetAll();
    }
    
    @Override
    public SubAssignmentType getSubAssignmentType() {
        return SubAssignmentType.getSubType(this.getType(), this.getTerminalType());
    }
    
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // The transient helpers are not serialized, so they are rebuilt after reading to avoid
        // null use in getClosestMan.
        ois.defaultReadObject();
        getClosestManSort = new DistanceSorter(Loc.Ball, true, true, true);
        tempList_getClosestMan = new ArrayList2<>();
        getClosestMan_TempPP = new PlayerPoint();
    }
    
    @Override
    public void flip() {
        // Flipping toggles every sub-assignment as well as this terminal's flag.
        for (Assignment assignment : assignments) {
            assignment.flip();
        }
        isFlipped = !isFlipped;
    }
    
    @Override
    public void setFlippedFlag(boolean forceFlip) {
        // The same flag is forced on every sub-assignment, not toggled.
        for (Assignment a : assignments) {
            a.setFlippedFlag(forceFlip);
        }
        isFlipped = forceFlip;
    }
    
    @Override
    public boolean isflipped() {
        return isFlipped;
    }
    
    @Override
    public boolean unflip() {
        // Returns whether this terminal was flipped, and only then unflips the sub-assignments.
        if (isflipped()) {
            // unflip the listed assignments.
            for (Assignment assignment : assignments) {
                assignment.unflip();
            }
            isFlipped = false;
            return true;
        }
        return false;
    }
    
    private void writeObject(ObjectOutputStream oos) throws IOException {
        // Sub-assignments are unflipped before writing so the serialized form is stored in
        // unflipped orientation, and flipped again afterwards so the live orientation is kept.
        boolean wasFlipped = unflip();
        oos.defaultWriteObject();
        if (wasFlipped) {
            flip();
        }
    }
    
    @Override
    public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(this.type);
        hcb.append(this.description);
        // The inherited hash is included so terminals that differ in Assignment state hash apart.
        hcb.append(super.hashCode());
        return hcb.toHashCode();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof Assignment) {
            // Compares all non-transient fields by reflection; any object that is not an
            // Assignment is unequal.
            return EqualsBuilder.reflectionEquals(this, o, false);
        }
        return false;
    }

    @Override
    public Scope getScope() {
        return null;
    }

    @Override
    public void removeAssignment(Assignment a) {
    }
}
