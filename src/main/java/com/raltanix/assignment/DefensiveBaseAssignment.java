/*
 * Holds two ordered lists of sub-assignments, one for runs and one for passes, and hands target
 * queries to the list that fits the moment. getTargetPos and getTargetLoc record the player as
 * actor, then getAssignment picks a list. While Manager.isSnap() holds and the snap time is below
 * a read time drawn in reset, it uses the play-action read or the configured tendency. After that
 * it uses the detected play type. Each choice falls back to the other list when the chosen one is
 * empty. getAssignmentPos returns the first child that yields a non-null position. The flip state
 * is transient and pushed to every child, and serialization always writes the unflipped
 * orientation.
 */
package com.raltanix.assignment;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.book.DiagramLeaf;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.ioUtils.Copy;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.Play;
import com.raltanix.play.PlayType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.scopeArea.Scope;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Tree;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.UUID;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DefensiveBaseAssignment
        extends Assignment
{

    //Variables
    private static final long serialVersionUID = 4265736195886174088L;
    public static long serialVersionUID_Public = serialVersionUID;
    private String description = "";
    /**
     * Scratch point handed to every child during getAssignmentPos probing; it is transient, so
     * readObject allocates a new one after deserialization.
     */
    private transient PlayerPoint getAssignmentPos_Temp = new PlayerPoint();
    /**
     * Order matters: getAssignmentPos tries entries front to back, and the priority overloads of
     * addRunAssignment/addPassAssignment rewrite each entry's priority to its index.
     */
    private ArrayList2<Assignment> runAssignments = new ArrayList2<>();
    private ArrayList2<Assignment> passAssignments = new ArrayList2<>();
    /**
     * AUTO, or any value other than RUN and PASS, makes getTendancySelection choose by the yards
     * still needed.
     */
    private DefensiveBaseTendancy tendancy = DefensiveBaseTendancy.AUTO;
    /**
     * Drawn in reset and compared against Manager.getSnapTime(); being transient, a deserialized
     * copy holds 0 until reset runs again.
     */
    private transient float readTime;
    /**
     * Transient, so writeObject unflips before writing to keep the stored lists consistent with
     * the default false value a reader gets.
     */
    private transient boolean isFlipped;

    //Constants
    private static final String RUN = "Run";
    private static final String PASS = "Pass";

    /**
     * Int codes that select the list in moveAssignmentUp, moveAssignmentDown and
     * clearAssignments(int).
     */
    public static final int RUN_TYPE = 1;
    public static final int PASS_TYPE = 0;

    //Enums
    public enum DefensiveBaseTendancy
    {
        RUN("Run"),
        PASS("Pass"),
        AUTO("Auto");

        private String simpleName;

        DefensiveBaseTendancy(String simpleName)
        {
            this.simpleName = simpleName;
        }

        @Override
        public String toString()
        {
            return simpleName;
        }
    }

    //Constructors
    public DefensiveBaseAssignment(UUID scopeID)
    {
        this(scopeID, true);
    }

    public DefensiveBaseAssignment(UUID scopeID, boolean isGradeable)
    {
        super(scopeID, isGradeable);
    }

    //Descriptive Interface Methods
    @Override
    public void setDescription(String description)
    {
        this.description = description;
    }

    @Override
    public String generateDescription(boolean isForDiagramLeaf)
    {
        // Produces "Run\n" + run lines + "Pass\n" + pass lines, where each line ends in its own
        // newline; the flag is ignored and children are always asked with true.
        return RUN + "\n" + getRunDescription() + PASS + "\n" + getPassDescription();
    }

    @Override
    public boolean unflip()
    {
        // The return value tells writeObject whether it must flip back after writing.
        if(isflipped())
        {
            flip();
            return true;
        }
        else
            return false;
    }

    /**
     * Serialization fix method. Deep clones dont copy transients so deep cloning a flipped assignment will cause it to be in the wrong orientation upon reading deep clone
     * @param out
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Flipping back before writing means the serialized lists always hold the unflipped
        // orientation, because isFlipped is transient and would otherwise be lost; the live
        // instance is flipped again afterwards so its orientation is kept.
        boolean wasFlipped = unflip();
        try
        {
            out.defaultWriteObject();
        }
        finally
        {
            // The flip back sits in finally so the live instance regains its orientation even when
            // writing throws.
            if(wasFlipped)
                flip();
        }
    }

    //Flippable Interface Methods
    @Override
    public void flip()
    {
        // Flips every child and then toggles the own flag, so two calls in a row restore the
        // starting state.
        runAssignments.forEach(new Consumer2<Assignment>()
        {
            @Override
            public void accept(Assignment item)
            {
                item.flip();
            }
        });
        passAssignments.forEach(new Consumer2<Assignment>()
        {
            @Override
            public void accept(Assignment item)
            {
                item.flip();
            }
        });

        isFlipped ^= true;
    }

    /**
     * Unlike flip, this assigns the same value to this instance and every child instead of
     * toggling.
     */
    @Override
    public void setFlippedFlag(final boolean isFlipped)
    {
        runAssignments.forEach(new Consumer2<Assignment>()
        {
            @Override
            public void accept(Assignment item)
            {
                item.setFlippedFlag(isFlipped);
            }
        });
        passAssignments.forEach(new Consumer2<Assignment>()
        {
            @Override
            public void accept(Assignment item)
            {
                item.setFlippedFlag(isFlipped);
            }
        });

        this.isFlipped = isFlipped;
    }

    @Override
    public boolean isflipped()
    {
        return isFlipped;
    }

    /**
     * actor is set first because getAssignmentPos passes it to each child's getTargetPos during
     * probing. The winning child is then asked again to write the real result into pos, and its
     * assignmentUsed is copied up. Returns null when no child in the selected list yields a
     * position.
     */
    @Override
    public PlayerPoint getTargetPos(boolean isScan, Player player, boolean isGrade, PlayerPoint pos) throws AssignmentGenException
    {
        //Update global variables b/f running sub assignments
        this.actor = player;

        //Assignments
        Assignment assignment = getAssignment(isGrade);

        if(Utils.nonNull(assignment))
        {
            setAssignmentUsed(assignment.getAssignmentUsed());

            return assignment.getTargetPos(isScan, player, isGrade, pos);
        }

        return null;
    }

    /**
     * Uses the same selection as getTargetPos, so children's getTargetPos still runs as a probe
     * before the winner's getTargetLoc is returned.
     */
    @Override
    public Loc getTargetLoc(Player player, boolean isGrade) throws AssignmentGenException
    {
        //Update global variables b/f running sub assignments
        this.actor = player;

        Assignment assignment = getAssignment(isGrade);

        if(Utils.nonNull(assignment))
        {
            setAssignmentUsed(assignment.getAssignmentUsed());

            return assignment.getTargetLoc(player, isGrade);
        }

        return null;
    }

    public Assignment getAssignment(boolean isGrade) throws AssignmentGenException
    {
        Assignment assignment = null;
        ArrayList2<Assignment> playAssignments = null;
        // Only counts as pre-read in combination with Manager.isSnap() below, but on its own it
        // still marks the chosen child ungradeable.
        boolean isPreSnap = Manager.getSnapTime() < readTime;
        boolean isGradeable = true;

        // Before the read time the defense cannot see the real play, so it keys off play action or
        // its own tendency; afterward it reacts to the detected type, and a null type falls back
        // to the tendency too.
        if(isPreSnap && Manager.isSnap())
        {
            //Before the read time, play action keys the read off of the run set
            if(isPlayAction())
                playAssignments = getNonEmptySelection(DefensiveBaseTendancy.RUN);
            else
                playAssignments = getTendancySelection();
        }
        else
        {
            PlayType playType = getCurentPlayType();

            if(Utils.equals(playType, PlayType.Pass))
                playAssignments = getNonEmptySelection(DefensiveBaseTendancy.PASS);
            else if(Utils.equals(playType, PlayType.Run))
                playAssignments = getNonEmptySelection(DefensiveBaseTendancy.RUN);
            else//Fall back to the tendancy
                playAssignments = getTendancySelection();
        }

        // isScan is always false here; the position found is discarded and only the assignment
        // that produced it is kept.
        assignment = getAssignmentPos(false, isGrade, playAssignments);

        if(Utils.nonNull(assignment))
        {
            /**not gradeable before the read time or when using a Terminal*/
            if(isPreSnap || (assignment instanceof Terminal))
                isGradeable = false;
            // Written on every call, so a child marked ungradeable before the read time becomes
            // gradeable again once the read time passes, unless it is a Terminal.
            assignment.setIsGradeable(isGradeable);
        }

        return assignment;
    }

    /**
     * @return null if the play type is not detectable.
     */
    public PlayType getCurentPlayType()
    {
        // Tries two sources in order: the ball holder's scheme play type, then the highest
        // offensive play. Each source's exceptions are logged and skipped, so null means neither
        // gave a type.
        PlayType type = null;
        Loc ballHolder = Global.ball.getHolder();

        try
        {
            //ActivePlayer
            if(Utils.nonNull(ballHolder))
            {
                ActivePlayer player = Global.manager.postSnapMng.getPlayer(ballHolder);

                if(Utils.nonNull(player) && Utils.nonNull(player.getAssignmentUsed()) && Utils.nonNull(player.getAssignmentUsed().getScheme())
                        && Utils.nonNull(player.getAssignmentUsed().getScheme().getSchemeSettings()))
                    type = player.getAssignmentUsed().getScheme().getSchemeSettings().getPlayType();
            }
        }
        catch(Exception ex)
        {
            MentalRep.log(ex);
        }

        try
        {
            //Highest offensive play
            if(Utils.isNull(type))
            {
                Play play = Global.manager.getScenarioManager().getHighestPlay(DirID.Offense);
                if(Utils.nonNull(play))
                    type = play.getPlayType();
            }
        }
        catch(Exception ex)
        {
            MentalRep.log(ex);
        }

        return type;
    }

    public ArrayList2<Assignment> getTendancySelection()
    {
        // Example for AUTO: 3 yards to go gives 3 < 4, so the run set is used; exactly 4 yards
        // gives the pass set.
        if(!Utils.equals(tendancy, DefensiveBaseTendancy.PASS) && !Utils.equals(tendancy, DefensiveBaseTendancy.RUN))
        {
            //Auto: expect a run when fewer than 4 yards are needed
            if(Global.manager.yardMarker.getDistance() / Global.field.getYardLength() < 4.0f)
                return getNonEmptySelection(DefensiveBaseTendancy.RUN);

            return getNonEmptySelection(DefensiveBaseTendancy.PASS);
        }

        return getNonEmptySelection(tendancy);
    }

    /**
     * Returns the requested set, or the other set if the requested one is empty.
     */
    private ArrayList2<Assignment> getNonEmptySelection(DefensiveBaseTendancy tendancy)
    {
        // If both lists are empty, the empty run or pass list is returned and getAssignmentPos
        // then yields null.
        if(Utils.equals(DefensiveBaseTendancy.PASS, tendancy))
        {
            if(!passAssignments.isEmpty())
                return passAssignments;

            return runAssignments;
        }

        if(!runAssignments.isEmpty())
            return runAssignments;

        return passAssignments;
    }

    private boolean isPlayAction()
    {
        return Utils.equals(getCurentPlayType(), PlayType.PlayAction);
    }

    @Override
    public AssignmentType getType()
    {
        return AssignmentType.Def_Base;
    }

    @Override
    public String getDescription()
    {
        String description = this.description;

        if(description.isEmpty())
            return generateDescription(false);

        return description;
    }

    public String getRunDescription()
    {
        return createSetDescription(RUN).toString();
    }

    public String getPassDescription()
    {
        return createSetDescription(PASS).toString();
    }

    public void addPassAssignment(Assignment assignment)
    {
        passAssignments.add(assignment);
    }

    public void addRunAssignment(Assignment assignment)
    {
        runAssignments.add(assignment);
    }

    public void addPassAssignment(Assignment passAssignment, int priority)
    {
        // After inserting at the given index, every entry's priority is reset to its position.
        // indexOf matches by equals, so two equal entries both receive the first one's index.
        passAssignments.add(priority, passAssignment);

        passAssignments.forEach(new Consumer2<Assignment>()
        {
            @Override
            public void accept(Assignment item)
            {
                item.setPriority(passAssignments.indexOf(item));
            }
        });
    }

    public void addRunAssignment(Assignment runAssignment, int priority)
    {
        runAssignments.add(priority, runAssignment);

        runAssignments.forEach(new Consumer2<Assignment>()
        {
            @Override
            public void accept(Assignment item)
            {
                item.setPriority(runAssignments.indexOf(item));
            }
        });
    }

    /**
     * Appends to the caller's collection without clearing it and returns that same collection.
     */
    public ArrayList2<Assignment> getRunAssignment(ArrayList2<Assignment> assignments)
    {
        assignments.addAll(runAssignments);

        return assignments;
    }

    public ArrayList2<Assignment> getPassAssignment(ArrayList2<Assignment> assignments)
    {
        assignments.addAll(passAssignments);

        return assignments;
    }

    public int countRunAssignment()
    {
        return runAssignments.size();
    }

    public int countPassAssignment()
    {
        return passAssignments.size();
    }

    public PlayType getAssignmentType(Assignment assignment)
    {
        // The run list is checked first, so an assignment held in both lists reports Run.
        if(this.runAssignments.contains(assignment))
            return PlayType.Run;
        else if(this.passAssignments.contains(assignment))
            return PlayType.Pass;
        else
            return null;
    }

    /**
     * Only play-type conditions are used: if the condition lists Run, decision.getAssignment(true)
     * goes to the run list and getAssignment(false) to the pass list, otherwise the reverse. Other
     * condition types add nothing.
     */
    public void assimilateDecision(Decision decision)
    {
        Condition condition = decision.getCondition();

        //Play Type Condition
        if(Utils.equals(condition.getConditionType(), Condition.TYPE))
        {
            boolean isRun = ArrayUtils.contains(condition.getPlaytypes(), PlayType.Run);

            addRunAssignment(decision.getAssignment(isRun));
            addPassAssignment(decision.getAssignment(!isRun));
        }
    }

    private StringBuilder createSetDescription(String setType)
    {
        StringBuilder description = new StringBuilder();
        ArrayList2<Assignment> assignments = null;

        // Any other label leaves assignments null, and an empty builder is returned.
        if(Utils.equals(RUN, setType))
            assignments = runAssignments;
        else if(Utils.equals(PASS, setType))
            assignments = passAssignments;

        boolean isNull = false;

        if(Utils.nonNull(assignments))
        {
            int size = assignments.size();

            for(int aId = 0; aId < size; aId ++)
            {
                Assignment asg = assignments.get(aId);

                if(Utils.nonNull(asg))
                {
                    description.append(asg.generateDescription(true));
                    description.append("\n");
                }
                else
                    isNull = true;
            }
        }

        // Nulls are only skipped inside the loop and pruned afterward, so the loop's indices and
        // size stay valid while iterating.
        if(isNull)
            assignments.removeNulls();

        return description;
    }

    public void moveAssignmentDown(Assignment assignment, int assignmentType)
    {
        ArrayList2<Assignment> assignmentList = null;

        if(assignmentType == PASS_TYPE)
            assignmentList = passAssignments;
        else if(assignmentType == RUN_TYPE)
            assignmentList = runAssignments;
        else
            throw new IllegalArgumentException();

        int assignmentIndex = assignmentList.indexOf(assignment);

        if(assignmentIndex < assignmentList.size() - 1)
            Collections.swap(assignmentList, assignmentIndex, assignmentIndex + 1);
    }

    public void moveAssignmentUp(Assignment assignment, int assignmentType)
    {
        ArrayList2<Assignment> assignmentList = null;

        if(assignmentType == PASS_TYPE)
            assignmentList = passAssignments;
        else if(assignmentType == RUN_TYPE)
            assignmentList = runAssignments;
        else
            throw new IllegalArgumentException();

        int assignmentIndex = assignmentList.indexOf(assignment);

        // An index of 0, or -1 for an assignment not in the list, leaves the list unchanged.
        if(assignmentIndex > 0)
            Collections.swap(assignmentList, assignmentIndex, assignmentIndex - 1);
    }

    @Override
    public Assignment copy()
    {
        // Cloning goes through writeObject, so the clone's lists arrive in unflipped orientation,
        // matching its default false isFlipped.
        return Copy.deepClone(this);
    }

    @Override
    public void removeAssignment(Assignment assignment)
    {
        runAssignments.remove(assignment);
        passAssignments.remove(assignment);
    }

    public void clearAssignments(int assignmentType)
    {
        // A code that is neither RUN_TYPE nor PASS_TYPE clears nothing here, whereas the move
        // methods throw.
        if(assignmentType == RUN_TYPE)
            runAssignments.clear();

        if(assignmentType == PASS_TYPE)
            passAssignments.clear();
    }

    public void clearAssignments()
    {
        runAssignments.clear();
        passAssignments.clear();
    }

    @Override
    public SubAssignmentType getSubAssignmentType()
    {
        return SubAssignmentType.getSubType(AssignmentType.Def_Base, null);
    }

    @Override
    public boolean isGradeable()
    {
        // Always true, independent of the per-call gradeable flag set on children in
        // getAssignment.
        return true;
    }

    @Override
    public Tree<DiagramLeaf> getAssignmentTree(Player player, Tree<DiagramLeaf> diagram, DiagramLeaf parentNode, boolean isPreSnap) throws AssignmentGenException
    {
        return null;
    }

    @Override
    public Scope getScope()
    {
        return null;
    }
    
    public DefensiveBaseTendancy getTendancy()
    {
        return tendancy;
    }

    
    public void setTendancy(DefensiveBaseTendancy tendancy)
    {
        this.tendancy = tendancy;
    }

    @Override
    public int hashCode()
    {
        // Passing false excludes transient fields, so readTime, isFlipped and the scratch point do
        // not affect hashing or equality.
        return HashCodeBuilder.reflectionHashCode(this, false);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Assignment ? EqualsBuilder.reflectionEquals(this, o, false) : false;
    }

    //Class Control Methods
    @Override
    public void reset()
    {
        /**
         * Set the read time w/ a 20% swing in either direction around the read time setting
         */
        readTime = MathUtils.random(Settings.Defensive_ReadTime * 0.8f, Settings.Defensive_ReadTime * 1.2f);

        //ReactionAssignments
        ArrayList2 <Assignment> assignments;
        Assignment assignment;

        // reset draws a new read time within ±20% of the setting on each call (a setting of 2.0
        // gives 1.6 to 2.4), then resets the pass set before the run set, pruning nulls from each
        // after its loop.
        assignments = passAssignments;
        boolean isNull = false;
        int size = assignments.size();

        for(int aId = 0; aId < size; aId ++)
        {
            assignment = assignments.get(aId);

            if(Utils.nonNull(assignment))
                assignment.reset();
            else
                isNull = true;
        }

        if(isNull)
            assignments.removeNulls();

        assignments = runAssignments;
        isNull = false;
        size = assignments.size();

        for(int aId = 0; aId < size; aId ++)
        {
            assignment = assignments.get(aId);

            if(Utils.nonNull(assignment))
                assignment.reset();
            else
                isNull = true;
        }

        if(isNull)
            assignments.removeNulls();
    }

    /**
     * Every non-null child's getTargetPos runs in order until one returns non-null, so earlier
     * children's side effects happen even when a later one wins.
     */
    private Assignment getAssignmentPos(boolean isScan, boolean isGrade, ArrayList2<Assignment> assignments) throws AssignmentGenException
    {
        //ReactionAssignments
        Assignment assignment;
        PlayerPoint pos;
        boolean isNull = false;

        int size = assignments.size();

        for(int aId = 0; aId < size; aId ++)
        {
            assignment = assignments.get(aId);

            if(Utils.nonNull(assignment))
            {
                pos = assignment.getTargetPos(isScan, actor, isGrade, getAssignmentPos_Temp);

                if(Utils.nonNull(pos))
                    return assignment;
            }
            else
                isNull = true;
        }

        if(isNull)
            assignments.removeNulls();

        return null;
    }

    private void readObject(ObjectInputStream input) throws IOException, ClassNotFoundException
    {
        input.defaultReadObject();

        // Transient scratch point is rebuilt because default deserialization leaves it null.
        getAssignmentPos_Temp = new PlayerPoint();
    }
}
