package com.raltanix.assignment;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Locator;
import com.raltanix.bearing.Position;
import com.raltanix.book.Descriptive;
import com.raltanix.book.DiagramLeaf;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.AssignmentShapeRenderer;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.ShapeDrawer;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.Play;
import com.raltanix.play.PlayDiagram;
import com.raltanix.player.Player;
import com.raltanix.schematic.Fillable;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.SchemeReferenceHolder;
import com.raltanix.schematic.SchemeReferencer;
import com.raltanix.schematic.SchemeUtils;
import com.raltanix.schematic.SubSchemeReferencer;
import com.raltanix.scopeArea.Scope;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Function;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.targetKey.Key;
import com.raltanix.targetKey.Target;
import com.raltanix.utils.Flipable;
import com.raltanix.utils.Tree;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class Assignment implements Serializable, Descriptive, Comparable<Assignment>,
        SchemeReferencer, SubSchemeReferencer, Flipable, Locator, Fillable<Assignment> {
    /**
     * The UID is fixed so that assignments written with default serialization can still be read
     * back; changing it makes every stored stream fail to deserialize.
     */
    private static final long serialVersionUID = 1L; //do NOT change the UID
    public static long serialVersionUID_Public = 1L;

    /**
     * The target that the thread is close to.
     * The location of target without the offset is used and converted into global space.
     */
    protected Target target;
    /**
     * The direction that the target moves
     */
    protected DirID targetDir;
    /**
     * The key used to look up values in the play book.
     */
    protected Key key;
    /**
     * Assignments remain sorted according to the priority
     */
    protected int priority;
    /**
     * The list of assignments that contain all of the moves
     */
    protected ArrayList2<Assignment> assignments;
    /**
     * This is a terminal assignment (i.e block) used by the decision assignment
     * This is used to expose this assignment without having to cast another type.
     */
    protected Assignment terminalAssignment;
    /**
     * This is the assignment used calling the -> isCompleted() method
     */
    protected transient volatile Assignment assignmentUsed;
    /**
     * The positions of the players that should be excluded.
     */
    protected ArrayList2<Position> savedExPlayers;
    /**
     * The list of players converted to the savedExPlayers.
     */
    protected ArrayList2<Player> excludedPlayers;
    protected transient ArrayList2<Player> usPlayers;
    /**
     * Marks that the exclusion list has changed
     */
    protected boolean exListChange = true;
    /**
     * This is placed over the clock value to create an overclock speed for the player to allow them to catch up each frame.
     */
    protected transient Float overClock;
    /**
     * This player will be updated during runtime and will not be saved into localStorage
     */
    protected transient Player actor;
    /**
     * The functional interface used to give some kind of point for a location.
     * This is a global point - the players must be OF the same type as the player passed into
     * <pre>
     * {@link #setLocatorFunction(Function)}
     * </pre>
     */
    private transient Function<PlayerPoint, PlayerPoint> locatorFunction;
    /**
     * This is a temporary string used to show debugging in the UI
     */
    protected String simpleName = "";

    protected transient ArrayList2<Player> exPlayers;
    /**
     * Used to indicate whether or not this block assignment is complete.
     * It is not a serializable object because it is transient
     * This is used to indicate something has been completed - it MUST be reset each time
     */
    protected transient boolean complete = false;
    /**
     * The cached location of this assignment on the diagram.
     */
    private transient PlayerPoint cachedDiagramLocation;

    private transient Loc cached_Target_Loc; // Loc that Target is currently pointing to

    private transient PlayerPoint cached_Target_Pos = new PlayerPoint(); // Loc that Target is currently pointing to
    protected SchemeReferenceHolder<Play> schemeReferenceHolder;
    /**
     * These arrays are reused on every call to avoid allocating per frame. The last slot of each
     * holds the canDistort flag that picks the TRUE or FALSE set.
     */
    private transient Object[] targetLocParms_FALSE = new Object[2], targetPosParms_FALSE = new Object[3];
    private transient Object[] targetLocParms_TRUE = new Object[2], targetPosParms_TRUE = new Object[3];
    private transient Object[] isTargetLoc_TempArray = new Object[2], isTargetPos_TempArray = new Object[3];
    private transient long targetPosUpdateTime_TRUE = 0, targetPosUpdateTime_FALSE = 0;
    private transient long targetLocUpdateTime_TRUE = 0, targetLocUpdateTime_FALSE = 0;
    private transient long getCachedDiagramLocation_updateTime;
    private transient PlayerPoint getCachedDiagramLocation_Temp = new PlayerPoint();
    protected float maxLookDist = 8f;

    private transient long refreshTime;
    /**
     * Indicates whether or not this assignment is graded
     */
    protected transient AtomicBoolean isGradeable = new AtomicBoolean(true);

    /////////
    // Constructors
    /////////

    public Assignment(UUID schemeUUID) {

        this(schemeUUID, true);

    }

    public Assignment(UUID playUUID, boolean checkParent) {

        super();
        // The parent check only runs when a UUID is given and checkParent is true, so a null UUID
        // always builds an empty reference holder.
        if (!Utils.isNull(playUUID) && !Global.ion.NET.exists(playUUID) && checkParent) {
            throw new IODoesNotExistException("The parent UUID does not exist");
        }

        this.schemeReferenceHolder = Utils.isNull(playUUID) ? new SchemeReferenceHolder<>()
                : new SchemeReferenceHolder<>(playUUID);

        assignments = new ArrayList2<>();

    }

    /////////
    // Assignment Management
    /////////

    public int getPriority() {
        return priority;
    }

    /**
     * This add's the assignment to the end of the move list.
     *
     * @param assignment - the assignment to be added.
     */
    public void addAssignment(Assignment assignment) {
        // Appending gives a 1-based priority. For example, adding to a list of 3 gives priority 4.
        assignment.setPriority(assignments.size() + 1);
        assignments.add(assignment);
    }

    /**
     * This method adds an assignment to the currently stored list at the givenIndex
     * location.
     *
     * @param assignment - the assignment to be added to the list
     * @param index      - any negative input value will be clamped to zero and any
     *                   greater than the size will be clamped to the size value.
     */
    public void addAssignment(Assignment assignment, int index) {
        // Clamping means -5 inserts at 0 and an index past the end appends.
        int clampIdx = MathUtils.clamp(index, 0, assignments.size());

        assignments.add(clampIdx, assignment);
        // After an indexed insert every child is renumbered to its 0-based list position. Because
        // of this, priorities set here can differ by one from those set by the single-argument
        // add.
        assignments.forEach((Consumer2<Assignment>) (a) -> a.setPriority(assignments.indexOf(a)));
    }

    /**
     * <p>
     * This will swap the given move one place deeper in the move list.
     * </p>
     * <p>
     * NB: this method should only be applied to move lists that represent OFFENSE
     * moves and NOT
     * for DefBaseAssignments
     * </p>
     *
     *
     * @param move
     */
    public void moveAssignmentDown(Assignment move) {

        // Reordering is refused for defensive base assignments. Their child order is not a move
        // sequence.
        if (this instanceof DefensiveBaseAssignment) {

            throw new IllegalStateException("You can not call this method on a DefensiveBase Assignment");

        }

        int index = assignments.indexOf(move);

        // if it is greater than the penultimate index then it can't be moved any
        // further
        // down
        if (index < assignments.size() - 1) {

            // The swap only happens when the move is not already last. Renumbering runs either way
            // so priorities match positions.
            Collections.swap(assignments, index, index + 1);

        }

        assignments.forEach((Consumer2<Assignment>) (a) -> a.setPriority(assignments.indexOf(a)));

    }

    /**
     *
     * <p>
     * This will swap the given <code>move</code> one place up in the move list.
     * </p>
     *
     * <p>
     * NB: this method should only be applied to move lists that represent OFFENSE
     * moves and NOT
     * for DefBaseAssignments
     * </p>
     *
     * @param move
     */
    public void moveAssignmentUp(Assignment move) {

        if (this instanceof DefensiveBaseAssignment) {

            throw new IllegalStateException("You can not call this method on a DefensiveBase Assignment");

        }

        int index = assignments.indexOf(move);

        if (index > 0) {

            // Index 0 is already at the top, so nothing is swapped.
            Collections.swap(assignments, index, index - 1);

        }

        assignments.forEach((Consumer2<Assignment>) (a) -> a.setPriority(assignments.indexOf(a)));

    }

    /**
     * This will add ALL elements in the list to the teammMoves list. Each element
     * will be sequential
     * in order starting at position given by givenIndex
     *
     * @param assignments
     * @param startingAtIndex
     */
    public void addAllAssignments(List<Assignment> assignments, int startingAtIndex) {

        for (Assignment assignment : assignments) {

            // The index is incremented per item so the inserted list keeps its order. For example,
            // inserting [a, b] at 2 places a at 2 and b at 3.
            this.addAssignment(assignment, startingAtIndex++);

        }

    }

    /**
     * This method returns the next {@link Assignment} in the list or returns null if
     * there is no next {@link Assignment} object
     *
     * @param a
     * @return next {@link Assignment} found in the list
     */
    public Assignment getNextAssignment(Assignment a) {

        int index = assignments.indexOf(a);

        // index == -1 when the object is NOT found
        return index >= 0 && index < assignments.size() - 1 ? assignments.get(index + 1) : null;

    }

    /**
     * This method clears all assignments for a given move
     */
    public void clearAssignment() {

        assignments.clear();

    }

    public ArrayList2<Assignment> getAssignments() {
        return assignments;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /////////
    // Actual assignment logic handling
    /////////

    public Key getKey() {
        return key;
    }

    public void setKey(Key key) {
        this.key = key;
    }

    public void setTarget(Target target, DirID direction) {

        this.target = target;
        targetDir = direction;

    }

    public Target getTarget() {
        return target;
    }

    public DirID getTargetDirection() {
        return targetDir;
    }

    // Be sure to use this method to set the exclusion list. do NOT use the standard
    // field
    // setter
    public void setExclusionPlayers(ArrayList2<Position> exPlayers, boolean attachChildren)
            throws AssignmentNoActorException, AssignmentGenException {

        exListChange = true;

        savedExPlayers = exPlayers;

        if (attachChildren) {
            for (Assignment assignment : assignments) {
                assignment.setExclusionPlayers(exPlayers, attachChildren);
            }
        }

    }

    public ArrayList2<Position> getExclusionPlayers() {

        return savedExPlayers;

    }

    public boolean removeExclusion(Loc excludedLoc, boolean attachChildren) {

        exListChange = true;

        boolean removed = Utils.nonNull(savedExPlayers) && savedExPlayers.remove(excludedLoc);

        if (attachChildren) {
            for (Assignment assignment : assignments) {
                assignment.removeExclusion(excludedLoc, attachChildren);
            }
        }

        return removed;

    }

    public void addExclusion(Loc excludedLoc, boolean attachChildren) {

        exListChange = true;

        if (Utils.isNull(savedExPlayers)) {
            savedExPlayers = new ArrayList2<>();
        }

        savedExPlayers.add(excludedLoc);

        if (attachChildren) {
            for (Assignment assignment : assignments) {

                assignment.addExclusion(excludedLoc, attachChildren);

            }
        }

    }

    protected ArrayList2<Player> locsToPlayers(ArrayList2<Position> locs) {
        ArrayList2<Player> players = new ArrayList2<>();

        for (Position excludeLoc : locs) {
            try {
                // Positions whose player cannot be resolved are skipped, so the result can be
                // shorter than locs.
                players.add(excludeLoc.getPosition().getPlayer());
            } catch (DoesNotExistException e) { // Does not exist
            }
        }

        return players;
    }

    public int compare(Assignment o1, Assignment o2) {
        // This is a plain subtraction of priorities, unlike compareTo which uses Integer.compare.
        return o1.getPriority() - o2.getPriority();
    }

    @Override
    public int compareTo(Assignment o1) {
        return Integer.compare(this.getPriority(), o1.getPriority());
    }

    public float getMaxDist() {
        return maxLookDist;
    }

    public void setMaxDist(float dist) {
        maxLookDist = dist;
    }

    public void setMaxDistToDefault() {
        maxLookDist = 8f;
    }

    protected void copyInnerVars(Assignment source) {
        this.priority = source.priority;

        if (!Utils.isNull(source.assignments)) {
            // The child lists are copied shallowly. The copy gets its own list, but the child
            // assignments inside it are shared with the source.
            this.assignments = new ArrayList2<>(source.assignments);
        }

        if (!Utils.isNull(source.savedExPlayers)) {
            this.savedExPlayers = new ArrayList2<>(source.savedExPlayers);
        }

        this.key = source.key;
        this.targetDir = source.targetDir;
        this.target = source.target;
        this.exListChange = source.exListChange;

        this.simpleName = source.simpleName;
        // The runtime actor is carried over even though it is transient and is not saved.
        this.actor = source.actor;

    }

    public abstract Assignment copy();

    public Player getActor() {
        return actor;
    }

    public void setActor(Player actor) {
        this.actor = actor;
    }

    /**
     * This allows me to search the assignment list for a specific Assignment
     * Subclass
     *
     * @param assignmentTypeClass - The class type that I want to search for.
     *
     * @return boolean value indicating whether the move list contains the
     *         assignment subclass requested
     */
    public <T extends Assignment> boolean containsAssignmentOfType(Class<T> assignmentTypeClass) {
        for (Assignment assignment : assignments) {

            if (assignmentTypeClass.isInstance(assignment)) {
                return true;
            }

            // The search recurses depth-first, so a match at any nesting depth returns true.
            if (assignment.containsAssignmentOfType(assignmentTypeClass)) {
                return true;
            }

        }

        return false;
    }

    /**
     * This is a recursive method that collects every {@link Assignment} of the
     * requested type, including those nested inside of a {@link Decision} or a
     * {@link Run}.
     *
     * @param assignmentTypeClass the class type to search for
     * @param addTo an ArrayList2 object storing the found {@link Assignment} objects
     * @return the filled {@link ArrayList2}
     */
    public <T extends Assignment> ArrayList2<T> getAssignmentOfType(Class<T> assignmentTypeClass, ArrayList2<T> addTo) {

        // The receiver itself is included when it matches, not just its children.
        if (assignmentTypeClass.isInstance(this)) addTo.add((T)this);

        if (Utils.isNull(assignments))
            return addTo;

        final int SIZE = assignments.size();

        for (int i = 0; i < SIZE; i++) {

            final Assignment assignment = assignments.get(i);

            if (assignmentTypeClass.isInstance(assignment)) {
                addTo.add((T) assignment);
            }

            if (assignment instanceof Decision) {
                Decision castedAssignment = (Decision) assignment;

                Assignment trueAssignment = castedAssignment.getAssignment(true);
                Assignment falseAssignment = castedAssignment.getAssignment(false);

                if (!Utils.isNull(trueAssignment)) {
                    // The same addTo is passed down and its result added again, so entries can
                    // appear more than once until duplicates are removed at the end.
                    addTo.addAll(trueAssignment.getAssignmentOfType(assignmentTypeClass, addTo));
                }

                if (!Utils.isNull(falseAssignment)) {
                    addTo.addAll(falseAssignment.getAssignmentOfType(assignmentTypeClass, addTo));
                }

                if (assignmentTypeClass.isInstance(trueAssignment)) {
                    addTo.add((T) trueAssignment);
                }

                if (assignmentTypeClass.isInstance(falseAssignment)) {
                    addTo.add((T) falseAssignment);
                }

            }

            // A Run's terminal assignment is searched as well as its regular children.
            if (assignment instanceof Run) {
                Assignment terminalAssignment = ((Run) assignment).getTerminalAssignment();

                if (!Utils.isNull(terminalAssignment)) {

                    addTo.addAll(terminalAssignment.getAssignmentOfType(assignmentTypeClass, addTo));

                }

                if (assignmentTypeClass.isInstance(terminalAssignment)) {
                    addTo.add((T) terminalAssignment);
                }

            }

            if (!Utils.isNull(assignment)) {
                addTo.addAll(assignment.getAssignmentOfType(assignmentTypeClass, addTo));
            }

        }

        // Duplicates are removed once at the end, after the repeated addAll calls of the
        // recursion.
        Utils.removeDuplicates(addTo);
        return addTo;

    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String name) {
        this.simpleName = name;
    }


    public abstract AssignmentType getType();

    public abstract SubAssignmentType getSubAssignmentType();

    public abstract Loc getTargetLoc(Player player, boolean canDistort) throws AssignmentGenException;

    public abstract PlayerPoint getTargetPos(boolean isDiagram, Player player, boolean canDistort,
                                             PlayerPoint container) throws AssignmentGenException;

    protected boolean isComplete(PlayerPoint playerPos, PlayerPoint targetLoc) {

        // An assignment counts as complete once the player is within 2.8 units of the target.
        return !Location.isFurther(playerPos, targetLoc, 2.8f);

    }

    public Assignment getAssignmentUsed() {
        return assignmentUsed;
    }

    public void setAssignmentUsed(Assignment assignment) {

        assignmentUsed = assignment;

    }

    public void setCompleted(boolean value) {
        complete = value;
    }

    public boolean getCompleted() {
        return complete;
    }

    public PlayerPoint getCachedDiagramLocation() {

        try {

            // The call is made only for its effect on the cached location; the result written into
            // the temporary point is ignored. Generation failures are swallowed, so the last
            // cached value, which may be null, is returned.
            this.getTargetPos(true, actor, true, getCachedDiagramLocation_Temp);

        } catch (AssignmentGenException e) {
        }

        return cachedDiagramLocation;

    }

    public PlayerPoint setCachedDiagramLocation(PlayerPoint newPos) {

        cachedDiagramLocation = newPos;

        // With a non-null point the point is also copied into cached_Target_Pos, and that point is
        // returned. With null, null is returned and cached_Target_Pos is left unchanged.
        return Utils.nonNull(newPos) ?

                cached_Target_Pos.set(newPos)
                :

                cachedDiagramLocation;

    }

    public void resetCachedDiagramLocation() {
        // This zeroes the point in place rather than clearing the reference. After resetAll sets
        // the reference to null, there is nothing to zero.
        if (Utils.nonNull(cachedDiagramLocation)) {
            cachedDiagramLocation.setZero();
        }
    }

    public void showTargetDebug(PlayerPoint targetPos) {

        MentalRep.addShapeDrawer(new ShapeDrawer() {

            @Override
            public void draw(AssignmentShapeRenderer shapeRenderer) {

                Helper.drawCircle(shapeRenderer, targetPos, Global.field.getRadius() / 2, Color.CHARTREUSE);

            }

        });

    }

    public int getStructuralHash() {

        final AtomicReference<String> hash = new AtomicReference<>("");

        // Every node is visited, including the receiver, in depth-first order.
        findAndDo((a) -> true, (subAssignment) -> {

            if (Utils.isNull(subAssignment))
                return;

            if (!(subAssignment instanceof Terminal) && !Utils.isNull(subAssignment.getSubAssignmentType())) {
                // The hash is built from the concatenated type names in traversal order. Trees
                // with the same shape and types give the same value regardless of targets or keys.
                hash.set(hash.get() + subAssignment.getSubAssignmentType());
            }

            // may get the TRUE subAssignmentType

            else {
                // Terminals, and nodes without a sub-type, contribute their main type instead.
                if (!Utils.isNull(subAssignment.getType())) {
                    hash.set(hash.get() + subAssignment.getType());
                }
            }

        });

        return hash.get().hashCode();

    }

    public Assignment findFirst(Predicate2<Assignment> predicate) {

        return findFirst(this, predicate);

    }

    public static Assignment findFirst(Assignment cur, Predicate2<Assignment> predicate) {

        // The predicate is tested before the null check, so it must accept a null argument.
        if (predicate.test(cur)) {
            return cur;
        }

        if (Utils.isNull(cur) || Utils.isNull(cur.assignments)) {
            return null;
        }

        // The search is depth-first and stops at the first match. Each child is tested here and
        // then again as the root of its own recursive call.
        for (int i = 0; i < cur.assignments.size(); i++) {

            Assignment assignment = cur.assignments.get(i);

            if (predicate.test(assignment)) {
                return assignment;
            }

            Assignment subAssignment = findFirst(assignment, predicate);

            if (Utils.nonNull(subAssignment)) {
                return subAssignment;
            }

        }

        return null;

    }

    /**
     * This recursive method looks through the assignment list and for each
     * assignment in the list, it applies the conditional function and if passed, it
     * allows the consumer to have its way with said {@link Assignment} object found
     * in the list.
     *
     * @param conditionalFn
     * @param consumer
     */
    public void findAndDo(Predicate2<Assignment> conditionalFn, Consumer2<Assignment> consumer) {

        // The receiver is tested first, and then each child and its descendants.
        if (conditionalFn.test(this))
            consumer.accept(this);

        for (Assignment assignment : assignments) {

            if (conditionalFn.test(assignment)) {
                consumer.accept(assignment);
            }

            // Descendants go through the static overload, which does not test the child again.
            findAndDo(assignment.getAssignments(), conditionalFn, consumer);

        }

    }

    public static void findAndDo(Collection<Assignment> assignments, Predicate2<Assignment> predicate,
                                 Consumer2<Assignment> consumer) {

        for (Assignment assignment : assignments) {

            if (predicate.test(assignment)) {
                consumer.accept(assignment);
            }

            // The search only descends into non-null nodes that have child lists.
            if (Utils.nonNull(assignment) && Utils.nonNull(assignment.getAssignments())
                    && Utils.nonNull(predicate) && Utils.nonNull(consumer))

                findAndDo(assignment.getAssignments(), predicate, consumer);

        }

    }

    protected void resetAll() {

        if (!Utils.isNull(assignments))

            for (Assignment assignment : assignments) {

                if (!Utils.isNull(assignment)) {
                    assignment.reset();
                }

            }

        if (!Utils.isNull(terminalAssignment)) {

            terminalAssignment.reset();

        }

        // Clearing the cache to null forces the diagram location to be recomputed after a reset.
        this.cachedDiagramLocation = null;

    }

    public abstract void reset();

    /**
     * Removes the given assignment.
     */
    public abstract void removeAssignment(Assignment assignment);

    /**
     * This is the method used to recursively generate the assignment tree that will
     * be returned in a tree data structure
     *
     * @param playB
     * @param onDecReturnRoot
     * @param parent
     * @param shouldTagAssignments
     */
    public abstract Tree<DiagramLeaf> getAssignmentTree(Player playB, Tree<DiagramLeaf> onDecReturnRoot,
                                                        DiagramLeaf parent, boolean shouldTagAssignments) throws AssignmentGenException;

    @Override
    public String toString() {
        return this.getSimpleName();
    }

    @Override
    public abstract String getDescription();

    /**
     * Does not serialize the transient fields
     * @param stream
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
    }

    /**
     * Recreates the transient caches after deserialization.
     * @param stream
     * @throws IOException
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // Transient fields come back null or zero after deserialization, because field
        // initializers do not run. Every reused array and point must be rebuilt here before any
        // cache method is called.
        stream.defaultReadObject();

        cached_Target_Pos = new PlayerPoint();
        isTargetLoc_TempArray = new Object[2];
        isTargetPos_TempArray = new Object[3];
        targetLocParms_TRUE = new Object[2];
        targetPosParms_TRUE = new Object[3];
        targetLocParms_FALSE = new Object[2];
        targetPosParms_FALSE = new Object[3];
        getCachedDiagramLocation_Temp = new PlayerPoint();
        isGradeable = new AtomicBoolean(true);

        // Streams that stored a null child list or holder are normalised, so later code can
        // iterate without checks.
        if(Utils.isNull(assignments)) this.assignments = new ArrayList2<>();

        if(Utils.isNull(schemeReferenceHolder)) this.schemeReferenceHolder = new SchemeReferenceHolder<>();

        // This runs last, after the holder is guaranteed non-null.
        SchemeUtils.globalSchemeReferenceSwitcher(this);

    }

    public abstract Scope getScope();

    public boolean isTargetLocOld(boolean canDistort) {
        // Distorted and undistorted lookups keep separate timestamps, so one does not invalidate
        // the other.
        return Manager.isTimeUpdate(canDistort ? targetLocUpdateTime_TRUE : targetLocUpdateTime_FALSE);
    }

    public void updateTargetLocUpdateTime(boolean canDistort) {

        if (canDistort) targetLocUpdateTime_TRUE = Global.clock.getTime();

        else targetLocUpdateTime_FALSE = Global.clock.getTime();

    }

    public boolean isTargetPosOld(boolean canDistort) {
        return Manager.isTimeUpdate(canDistort ? targetPosUpdateTime_TRUE : targetPosUpdateTime_FALSE);
    }

    public void updateTargetPosUpdateTime(boolean canDistort) {

        if (canDistort) targetPosUpdateTime_TRUE = Global.clock.getTime();

        else targetPosUpdateTime_FALSE = Global.clock.getTime();

    }

    public boolean isTargetLocParmsChanged(Object... currentParms) {

        // The last argument must be the Boolean canDistort. It selects which stored parameter set
        // the call is compared against.
        Object[] getter = (Boolean) currentParms[currentParms.length - 1] ?
                targetLocParms_TRUE
                :
                targetLocParms_FALSE;

        return Utils.isNull(getter) || !Arrays.equals(getter, currentParms);

    }

    public boolean isTargetPos_CacheSafe(Object playerPos, Object assignment, Object canDistort) {
        // Slot 0 is always null, matching setTargetPosParms, so the player position never takes
        // part in the comparison.
        isTargetPos_TempArray[0] = null;
        isTargetPos_TempArray[1] = assignment;
        isTargetPos_TempArray[2] = canDistort;

        // The cached position is reused only when the parameters match, the timestamp is fresh,
        // and the cached point is non-zero. A zero point therefore always counts as a cache miss.
        return !isTargetPosParmsChanged(isTargetPos_TempArray) &&
                !isTargetPosOld((Boolean) canDistort) &&
                !this.cached_Target_Pos.isZero();
    }

    public boolean isTargetLoc_CacheSafe(Object assignment, Object canDistort) {
        isTargetLoc_TempArray[0] = assignment;
        isTargetLoc_TempArray[1] = canDistort;

        return !isTargetLocParmsChanged(isTargetLoc_TempArray) &&
                !isTargetLocOld((Boolean) canDistort);
    }


    public boolean isTargetPosParmsChanged(Object[] currentParms) {

        Object[] getter = (boolean) currentParms[currentParms.length - 1] ?
                targetPosParms_TRUE
                :
                targetPosParms_FALSE;

        return Utils.isNull(getter) || !Arrays.equals(getter, currentParms);

    }

    public void setTargetPosParms(Object playerPos, Object assignment, Object canDistort) {

        // A null assignment writes both the TRUE and FALSE sets and stamps both times. canDistort
        // is not cast in this branch.
        if (Utils.isNull(assignment)) {
            this.targetPosParms_TRUE[0] = null;
            this.targetPosParms_TRUE[1] = assignment;
            this.targetPosParms_TRUE[2] = canDistort;

            this.targetPosParms_FALSE[0] = null;
            this.targetPosParms_FALSE[1] = assignment;
            this.targetPosParms_FALSE[2] = canDistort;

            updateTargetPosUpdateTime(true);
            updateTargetPosUpdateTime(false);

        } else {

            Object[] setter = (boolean) canDistort ?
                    targetPosParms_TRUE
                    :
                    targetPosParms_FALSE;

            // The player position is never stored, so the cache does not depend on it.
            setter[0] = null; // playerPos
            setter[1] = assignment;
            setter[2] = canDistort;

            updateTargetPosUpdateTime((Boolean) canDistort);

        }

    }

    /**
     * setTargetLocParms
     *
     * @param assignment
     * @param canDistort If null - set both targetLocParms_TRUE and targetLocParms_FALSE
     */
    public void setTargetLocParms(Object assignment, Object canDistort) {

        // A null flag updates both parameter sets and both timestamps. The stored flag is then
        // null, so a later compare with a Boolean flag will report a change.
        if (Utils.isNull(canDistort)) {

            targetLocParms_TRUE[0] = assignment;
            targetLocParms_TRUE[1] = canDistort;

            targetLocParms_FALSE[0] = assignment;
            targetLocParms_FALSE[1] = canDistort;

            updateTargetLocUpdateTime(true);
            updateTargetLocUpdateTime(false);
        } else {

            Object[] setter = ((boolean) canDistort) ? targetLocParms_TRUE : targetLocParms_FALSE;

            setter[0] = assignment;
            setter[1] = canDistort;

            updateTargetLocUpdateTime(((boolean) canDistort));

        }

    }

    public PlayerPoint getCached_Target_Pos(PlayerPoint container) {
        return container.set(cached_Target_Pos);
    }

    public Loc getCached_Target_Loc() {
        return cached_Target_Loc;
    }

    public Loc setCached_Target_Loc(Loc loc) {
        cached_Target_Loc = loc;
        return cached_Target_Loc;
    }

    protected void setIsGradeable(boolean isGradeable) {
        this.isGradeable.set(isGradeable);
    }

    public boolean isGradeable() {
        return this.isGradeable.get();
    }

    public Function<PlayerPoint, PlayerPoint> getLocatorFunction() {
        return locatorFunction;
    }

    public void setLocatorFunction(Function<PlayerPoint, PlayerPoint> locatorFunction) {
        this.locatorFunction = locatorFunction;
    }

    @Override
    public PlayerPoint getLocation(final PlayerPoint tempPlayerPoint) {

        if (Utils.isNull(this.getLocatorFunction()))
            throw new UnsupportedOperationException("You must set the locator function first");

        // getLocation only delegates to the locator function and throws when none is set.
        return getLocatorFunction().apply(tempPlayerPoint);

    }

    /////////
    // Init Methods
    /////////

    @Override
    public Schematic<PlaybookInfo> getScheme() {
        return schemeReferenceHolder.getScheme();
    }

    @Override
    public UUID getSchemeUUID() {
        return schemeReferenceHolder.getSchemeUUID();
    }

    public PlayDiagram getPlay() {
        return schemeReferenceHolder.getSchemeaticItem();
    }


    @Override
    public void setScheme(Schematic<PlaybookInfo> playScheme) {
        schemeReferenceHolder.setScheme(playScheme);
        // The scheme object is pushed down to every non-null child.
        getAssignments().forEach((Consumer2<Assignment>) assignment -> {
            if (Utils.isNull(assignment)) return;
            assignment.setScheme(playScheme);
        });
    }

    @Override
    public void setScheme(UUID playSchemeUUID, boolean attachChildren) {
        // The UUID variant passes attachChildren to the holder and does not iterate the children
        // here.
        schemeReferenceHolder.setScheme(playSchemeUUID, attachChildren);
    }

    @Override
    public int hashCode() {

        HashCodeBuilder builder = new HashCodeBuilder();

        builder.append(priority);
        builder.append(assignments);
        builder.append(savedExPlayers);
        builder.append(key);
        builder.append(terminalAssignment);
        builder.append(this.simpleName);
        builder.append(this.targetDir);
        builder.append(this.target);
        builder.append(this.schemeReferenceHolder);
        // Transient runtime state is not part of the hash, so it stays stable across
        // serialization.
        builder.append(this.exListChange);

        return builder.toHashCode();

    }

    @Override
    public boolean equals(Object other) {

        return other instanceof Assignment ?

                EqualsBuilder.reflectionEquals(this, other, false)
                :
                false;
    }

    public void setReference(Loc referencePlayer) {

        if (this instanceof Decision) {

            Decision dec = (Decision) this;

            // For a Decision both the true and the false branches receive the reference player.
            boolean[] decBranch = { true, false };

            for (boolean isSmartRun : decBranch)

                convertAssignment(referencePlayer, dec.getAssignment(isSmartRun));

        } else if (this instanceof Run) {

            convertAssignment(referencePlayer, this);

        }

    }

    private void convertAssignment(Loc referencePlayer, Assignment assignment) {

        // Only Run assignments take a reference player; any other branch type is left unchanged.
        if (assignment instanceof Run) {

            ((Run) assignment).setReferencePlayer(referencePlayer);

        }

    }

    private DirID getEstimatedSide() {

        if (Utils.nonNull(getActor())) {
            // A known actor decides the side. Otherwise Def_Base and Target types are assumed to
            // be defense and every other type offense.
            return this.actor.getSide();
        }

        switch (getType()) {
            case Def_Base:
            case Target:
                return DirID.Defense;
            default:
                return DirID.Offense;
        }

    }

    public float getOverClockSpeed() {
        // With no overclock set, the multiplier is 1, meaning normal speed.
        return Utils.nonNull(this.overClock) ? this.overClock : 1f;
    }

    /**
     * This is in TERMS OF A MULTIPLIER
     * @param overclockedSpeed
     */
    public void setMovementSpeed(float overclockedSpeed) {
        this.overClock = overclockedSpeed;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isEmpty() {

        // An assignment is empty with no children. It is also empty when its first child is a
        // defensive base holding no pass or run assignments.
        if(this.getAssignments().isEmpty())
            return true;
        else
            if(getAssignments().get(0) instanceof DefensiveBaseAssignment){
                DefensiveBaseAssignment tmpAssignment = DefensiveBaseAssignment.class.cast(this.getAssignments().get(0));

                if(tmpAssignment.countPassAssignment() <= 0 && tmpAssignment.countRunAssignment() <=0)
                    return true;
            }

        return false;

    }

    @Override
    public void add(Assignment item, boolean unsafeIgnoreContainsCheck) {
        // Generic filling is not supported; use the addAssignment methods instead.
        throw new UnsupportedOperationException();

    }

}
