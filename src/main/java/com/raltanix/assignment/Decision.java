/*
 * Models a branching assignment in which a Condition picks between a true branch and a false
 * branch once the play is snapped. getAssignment calls test, which dispatches on the condition
 * type, and caches the chosen branch in decision until reset or until a call made before the snap;
 * TIME conditions are re-tested on every call. getTargetPos and getTargetLoc delegate to the
 * chosen branch, and while undecided getTargetPos falls back on the tendancy branch or the
 * location master. Flipping is pushed down to both branches, and writeObject writes the unflipped
 * form.
 */
package com.raltanix.assignment;

import com.raltanix.assignment.Condition.ConditionStatus;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Loc;
import com.raltanix.book.Des;
import com.raltanix.book.DiagramLeaf;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.ioUtils.Copy;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.Player;
import com.raltanix.schematic.FlipHelpers;
import com.raltanix.scopeArea.Scope;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Tree;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * R1 and R2 type the two branches; ROUTE tests cast both branches to Run, so a route decision with
 * any other branch type fails when tested.
 */
public class Decision<R1 extends Assignment, R2 extends Assignment> extends Assignment implements Serializable{
	
	private      static final long serialVersionUID = 1L;
	public static       long serialVersionUID_Public = 1L;
	
	/* INNER OBJS */
	private R1 trueAssign;
	private R2 falseAssign;
	
	/* During Snap*/
	private transient Assignment decision;
	/**
	 * Scratch point reused as the location master's output; as a transient field it comes back
	 * null after deserialization, so readObject recreates it.
	 */
	private transient PlayerPoint temp_NextLoc = new PlayerPoint();
	/**
	 * True once a test returned TRUE or FALSE this snap; lets getTargetPos tell an undecided
	 * decision from one whose chosen branch is null.
	 */
	private transient boolean decided;
	/**
	 * Not serialized: writeObject stores the unflipped form, so a deserialized object starting at
	 * false matches its data.
	 */
	private transient boolean isFlipped;
	
	/* --- BEFORE SNAP --- */
	private final ArrayList2<UUID> temp;
	
	/**
	 * setCondition rejects null, and setSimpleName, test and generateDescription all read it
	 * without a check.
	 */
	private Condition                 condition;
	private String                               desc = "";
	/**
	 * Branch to follow while still undecided; getTargetPos uses its getBoolean value, with null
	 * meaning no preference.
	 */
	private ConditionStatus                      tendancy;

	public Decision(Condition condition, R1 trueAssignment, R2 falseAssignment, UUID uuid) {
		super(uuid);
		// The condition must be set first because generateDescription and setSimpleName read it.
		setCondition(condition);
		this.trueAssign  = trueAssignment;
		this.falseAssign = falseAssignment;
		setDescription(generateDescription(true));
		assignments = new ArrayList2<>();
		assignments.add(falseAssign);
		assignments.add(trueAssign);
		setSimpleName();
		this.temp = new ArrayList2<>();
		tendancy = ConditionStatus.READING;
	}
	
	/**
	 * Copies the condition with a deep clone and each non-null branch through its copy method;
	 * transient snap state is not copied and starts fresh.
	 */
	public Decision(final Decision<R1, R2> decisionIn) {
		super(decisionIn.schemeReferenceHolder.getSchemeUUID());
		this.condition     = Copy.deepClone(decisionIn.condition);
		this.trueAssign    = decisionIn.trueAssign == null ? null : (R1) decisionIn.trueAssign.copy();
		this.falseAssign   = decisionIn.falseAssign == null ? null : (R2) decisionIn.falseAssign.copy();
		
		this.desc = decisionIn.desc;
		copyInnerVars(decisionIn);
		setSimpleName();
		//Initialize tht array list
		this.temp = new ArrayList2<>();
		this.tendancy = decisionIn.tendancy;
		
	}

	public Assignment getAssignment(boolean trueAssignment){
		if(trueAssignment)
			return this.trueAssign;
		
		else
			return this.falseAssign;
	}

	public void setTrueAssignment(Assignment   trueAssignment){
		// The old branch is removed from the assignments list before the swap so the list tracks
		// the current branches; passing null just clears the slot.
		assignments.remove(this.trueAssign);
		this.trueAssign = (R1) trueAssignment;
		if(Utils.nonNull(trueAssignment))
			assignments.add(trueAssignment);
	}

	public void setFalseAssignment(Assignment falseAssignment){
		assignments.remove(this.falseAssign);
		this.falseAssign = (R2) falseAssignment;
		if(Utils.nonNull(falseAssignment))
			assignments.add(falseAssignment);
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		//A condition is required
		if(condition == null)
			throw new NullPointerException("The condition specified must is null");
		this.condition = condition;
		setSimpleName();
	}
      
	/**
	 * Maps the condition type to its check: ASSIGN, FLOW and TEMPLATE have none here and throw,
	 * TYPE and ROUTE need the actor, and an unlisted type reads as FALSE.
	 */
	public Condition.ConditionStatus test() throws Exception {
		

		
		//Null condition
		if(this.condition.getConditionType() == Condition.ASSIGN)
			throw new AssignmentGenException("The Suppler is not set");
		
		//Ball I/0  conditions
		else if(this.condition.getConditionType() == Condition.BALL)
			return this.condition.testBall();
		else if(this.condition.getConditionType() == Condition.FLOW)
			throw new AssignmentGenException("The Suppler is not set");
			
		//Pure location condition
		else if(this.condition.getConditionType() == Condition.GAP)
			return this.condition.testLocation();

		//Player condition
		else if(this.condition.getConditionType() == Condition.PLAYER)
			return this.condition.testPlayer(getScheme());
		
		else if(this.condition.getConditionType() == Condition.TEMPLATE)
			throw new AssignmentGenException("The Suppler is not set");
		
		//Time contion
		else if(this.condition.getConditionType() == Condition.TIME)
			return this.condition.testTime();
		
		//Play type condition
		else if(this.condition.getConditionType() == Condition.TYPE){
			if(Utils.isNull(this.getActor()))
				throw new IllegalStateException();
			
			// Checks the post-snap player at the actor's position against the play type of this
			// assignment's scheme item.
			return this.condition.testType(Global.manager.postSnapMng.getPlayer(this.actor.getPosition()), this.schemeReferenceHolder.getSchemeaticItem().getPlayType());
		}
		
		//Play condition
		else if(this.condition.getConditionType() == Condition.EXACT){
			// temp is cleared before it is passed in to gather the side's current scenario UUIDs,
			// so results from an earlier test do not linger.
			temp.clear();
			return this.condition.testIOObject(Utils.listToArray(UUID.class, 
															     Global.manager.getScenarioManager().getCurrentSideSenarioUUIDs(this.condition.getSide(), 
																							                                                   temp)));//Get the switch scenario)
		}
		
		else if(this.condition.getConditionType() == Condition.ROUTE)
			return this.condition.testRoute(this.actor, (Run)this.getAssignment(true), (Run)this.getAssignment(false));
		
		else if(this.condition.getConditionType() == Condition.BOXREAD)
			return this.condition.testBoxRead();
			
		else
			 return ConditionStatus.FALSE;
	}

	/**
	 * Before the snap, clears any cached choice and returns null. After it, the condition is
	 * tested while no branch is cached, and on every call for TIME, so a timed decision can switch
	 * branches as the clock moves. A result other than TRUE or FALSE returns null and leaves
	 * decided unchanged.
	 */
	public Assignment getAssignment() throws Exception {
		//Not snapped yet, clear the decision
		if(!Manager.isSnap()){
			this.decided = false;
			this.decision = null;
			return null;
		}
	
		// A chosen branch that is itself null leaves decision null, so such a decision is tested
		// again on each call.
		if((decision == null) || Utils.equals(condition.getConditionType(), Condition.TIME)){
			// When the first result is not TRUE, test runs a second time for the FALSE check.
			if(test().equals(Condition.ConditionStatus.TRUE)){
				this.decided = true;
				return this.decision = this.trueAssign;
			}
			else if(test().equals(Condition.ConditionStatus.FALSE)){
				this.decided  = true;
				return this.decision = this.falseAssign;
			}
			
			this.decision = null;
			return null;
		}
		
		return this.decision;
	}

	@Override
	public void setDescription(String description) {
		this.desc = description;
		
	}

	@Override
	public String generateDescription(boolean fillInflows) {
		
		// With both branches, PLAYER conditions get a two-sentence form naming the template player
		// and target; otherwise every period is stripped from the true text so it fits
		// mid-sentence, e.g. "Run to the flat." becomes "Run to the flat".
		if((trueAssign != null) && (falseAssign != null)){
			if(this.condition.getConditionType() == Condition.PLAYER){
				return "If "    + Des.capFirst(condition.generateDescription(fillInflows),   false) 
						             + ", " + Des.capFirst(trueAssign.generateDescription(fillInflows), false) 
						             + ". And if the "   + this.condition.getTemplatePlayer().getDescription()
                                     + " doesn't go "              + Des.capFirst(condition.getTarget().toString(),      false)
                                     + ", " + Des.capFirst(falseAssign.generateDescription(fillInflows), false);
				
			}

			return "If "    + Des.capFirst(condition.generateDescription(fillInflows),   false) 
				             + " " + Des.capFirst(StringUtils.remove(trueAssign.generateDescription(fillInflows), "."), false) 
				             + " and if it isn't "                    + Des.capFirst(falseAssign.generateDescription(fillInflows), false);
		}
		
		else if((trueAssign == null) && (falseAssign != null))
			return "If " + Des.capFirst(condition.generateDescription(fillInflows),   false) 
			             + " " 
			             + Des.capFirst(falseAssign.generateDescription(fillInflows), false);
		
		else if((trueAssign != null) && (falseAssign == null))
			return "If " + Des.capFirst(condition.generateDescription(fillInflows),   false) 
			             + " " 
			             + Des.capFirst(trueAssign.generateDescription(fillInflows), false);
		
		return "";		      
	}
	

	
	@Override
	public PlayerPoint getTargetPos(boolean isAbsolute, Player actor, boolean clone, PlayerPoint inputRead) throws AssignmentGenException{
		// The actor is stored before getAssignment because TYPE and ROUTE tests read it.
		this.actor = actor;
		try {
			Assignment assignment = getAssignment();

			if(assignment != null){
				setAssignmentUsed(assignment.getAssignmentUsed());
				
				return setCachedDiagramLocation(assignment.getTargetPos(isAbsolute, actor, clone, inputRead));
			}

			setAssignmentUsed(this);
			// A TIME condition with no branch yet keeps the player at its current location.
			if(Utils.equals(condition.getConditionType(), Condition.TIME))
				return Global.manager.postSnapMng.getPlayer(actor.getPosition()).getLocation(inputRead);
			
			//Null decision and not decided
			else if(!decided){
				
				//Add this assignment to the history
				setAssignmentUsed(this);
				
				//Not decided
				Boolean tendencyV = this.tendancy.getBoolean();
				
				//If we have no tendancy
				if(Utils.isNull(tendencyV)){
					// No tendancy: the location master supplies the next location for the
					// post-snap player, given twice the field's yard length, with temp_NextLoc as
					// the output point.
					try {
						return  Global.manager.postSnapMng
						                .getLocationMaster()
						                .getNextLocation(Global.manager.postSnapMng.getPlayer(actor.getPosition()),
																      Global.field.getYardLength() * 2.0f,
																      temp_NextLoc);
					} finally {
						setAssignmentUsed(this);
					}
				}
				//Else use the assignment the tendancy is pointing to
				try {
					// The tendancy branch is followed without caching it as the decision, so the
					// real test still runs on later calls.
					return getAssignment(tendencyV).getTargetPos(isAbsolute, actor, clone, inputRead);
				} finally {
					// The finally blocks restore this decision as the used assignment after the
					// branch call may have changed it.
					setAssignmentUsed(this);
				}
			}

			// Reached when decided but the chosen branch is null: the cached diagram location is
			// set to null.
			return setCachedDiagramLocation(null);
				
		} catch (Exception ex) {
			 // Any failure, including one from test, surfaces as AssignmentGenException with the
			 // original as cause.
			 throw new AssignmentGenException(ex);
		}
	}
	
	/**
	 * Same selection as getTargetPos but with no fallback: undecided or null-branch decisions
	 * return null.
	 */
	@Override
	public Loc getTargetLoc(Player actor, boolean clone) throws AssignmentGenException {
		this.actor = actor;
		try {
			Assignment assignment = getAssignment();

			if(assignment != null){
				setAssignmentUsed(assignment.getAssignmentUsed());
				return assignment.getTargetLoc(actor, clone);
				
			}

			setAssignmentUsed(this);
			return null;
				
		} catch (Exception ex) {
			throw new AssignmentGenException(ex);
		}
	}

	@Override
	public AssignmentType getType() {
		return AssignmentType.Option;
	}

	@Override
	public String getDescription() {
		if(StringUtils.isBlank(this.desc))
			return generateDescription(true);
		
		else
			return this.desc;
	}
	
	@Override
	public Assignment copy(){
		return new Decision<R1, R2>(this);
	}
	
	/**
	 * Both branches hang off the same parent leaf so the diagram shows them as alternatives;
	 * branches are always built with clone set to true, whatever was passed.
	 */
	@Override
	public Tree<DiagramLeaf> getAssignmentTree(final Player root, Tree<DiagramLeaf> tree, DiagramLeaf parent, boolean clone)throws AssignmentGenException {
		
		try {
			//Create the root leaf
			DiagramLeaf rootLeaf = new DiagramLeaf(root.getLocation(new PlayerPoint()));
					 rootLeaf.OptionRoot = true;
					 
			// With no tree, a new one is rooted at the player's location and a separate
			// option-root leaf at that same point becomes the parent.
			if(tree == null){
				tree   = new Tree<>(rootLeaf);
				parent = new DiagramLeaf(root.getLocation(new PlayerPoint()));
				parent.OptionRoot = true;
			}
			
			else if(parent == null)
				parent = rootLeaf;
			
			if(trueAssign != null)
				tree = trueAssign.getAssignmentTree(root, tree, parent, true);
			if(falseAssign != null)
				tree = falseAssign.getAssignmentTree(root, tree, parent, true);
			
			return tree;
			
		} catch (NullPointerException | PlayerOutOfBoundsException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException e) {
			throw new AssignmentGenException(e);
		}
		
	}

	/** Set the simple name from the condition type. **/
	public void setSimpleName() {
		switch (getCondition().getConditionType()) {
			case Condition.TEMPLATE:
				this.simpleName="Decision - Structure";
				break;
			case Condition.GAP:
				this.simpleName="Decision - Location";
				break;
			case Condition.FLOW:
				this.simpleName="Decision - Flow";
				break;
			case Condition.BALL:
				this.simpleName="Decision - Ball holder";
				break;
			case Condition.PLAYER:
				this.simpleName="Decision - Player Read";
				break;
			case Condition.TYPE:
				this.simpleName="Decision - Play type";
				break;
			case Condition.ASSIGN:
				this.simpleName="Decision - Assignment";
				break;
			case Condition.TIME:
				this.simpleName="Decision - Time";
				break;
			case Condition.EXACT:
				this.simpleName="Decision - Play";
				break;
			case Condition.ROUTE:
				this.simpleName="Decision - Option Route";
				break;
			case Condition.BOXREAD:
				this.simpleName="Decision - Box Read";
				break;
			default:
				this.simpleName="Unknown decision";
				break;
		}
	}

	/** Return the scope of the currently decided assignment. **/
	@Override
	public Scope getScope() {
		// Before the snap or while undecided, getAssignment returns null, so the resulting
		// exception is logged and null returned.
		try {
			return getAssignment().getScope();
		} catch (Exception e) {
			MentalRep.log(e);
			return null;
		}
	}

	@Override
	public void reset() {
		//Reset the inner assignments
		if(Utils.nonNull(falseAssign))
			this.falseAssign.reset();
		if(Utils.nonNull(trueAssign))
			this.trueAssign.reset();
		
		//Reset vars
		decision = null;
		// Branches reset first, then this decision's cache, resetAll and the condition's
		// parameters, so the next snap starts undecided.
		resetAll();
		condition.resetParms();
		decided = false;
	}

	@Override
	public void removeAssignment(Assignment assign) {
		// The true branch is checked first; when it matches, the false branch is left as it is
		// even if equal.
		if(Utils.equals(trueAssign, assign))
			this.setTrueAssignment(null);
		else if(Utils.equals(this.falseAssign, assign))
			this.setFalseAssignment(null);
	}

	@Override
	public SubAssignmentType getSubAssignmentType() {
		return SubAssignmentType.getSubType(getType(), getCondition().getConditionType());
	}

	public ConditionStatus getTendancy() {
		return tendancy;
	}

	public void setTendancy(ConditionStatus tendancy) {
		this.tendancy = tendancy;
	}
	
	/**
	 * A stream without a tendancy value leaves it null, so it defaults to READING; temp_NextLoc is
	 * transient and is rebuilt.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // Read all the serializable objects
        stream.defaultReadObject();
        
        //Check if null
        if(Utils.isNull(this.tendancy))
        	tendancy = ConditionStatus.READING;
        
        //Initialize the temp var
        this.temp_NextLoc = new PlayerPoint();
    }

	public void startThinking() {
		if(Utils.nonNull(this.condition))
			this.condition.startThinkingThread();
	}

	/** Flip the assignment. **/
	@Override
	public void flip() {
		//Flip the local list
		FlipHelpers.flipHelper(this);
		
		//Call flip on both of the assignment
		if(Utils.nonNull(this.trueAssign))
			trueAssign.flip();
		// Branches flip with this node so the subtree keeps one orientation; the flag toggles, so
		// two flips restore the original.
		if(Utils.nonNull(this.falseAssign))
			falseAssign.flip();
		
		//Set the flag
		this.isFlipped ^= true;
	}

	@Override
	public void setFlippedFlag(boolean isFlipped){
		// Sets rather than toggles, pushing the same value to both branches.
		FlipHelpers.setFlippedFlag(this, isFlipped);

		//Call flip on both of the assignment
		if(Utils.nonNull(this.trueAssign))
			trueAssign.setFlippedFlag(isFlipped);
		if(Utils.nonNull(this.falseAssign))
			falseAssign.setFlippedFlag(isFlipped);
		
		//set our local flag
		this.isFlipped = isFlipped;
		
	}

	@Override
	public boolean isflipped() {
		return this.isFlipped;
	}

	/** Unflip if is flipped. **/
	@Override
	public boolean unflip() {
		// Returns whether it flipped so writeObject knows to flip back afterward.
		if(isflipped()){
			flip();
			return true;
		}

		return false;
	}
	
	/** Flip the object befor persates. **/
	private void writeObject(ObjectOutputStream out) throws IOException {
		//Unflip th object
		boolean wasFlipped = unflip();
	
		//Then call the dfualt
		try {
			// The finally re-flips even if writing throws, so the live object keeps its
			// orientation.
			out.defaultWriteObject();
		} finally {
			if(wasFlipped)
				flip();
		}
	}

	@Override
	public int hashCode() {

		final HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(trueAssign);
        hashCodeBuilder.append(falseAssign);
        hashCodeBuilder.append(desc);
        hashCodeBuilder.append(tendancy);
        hashCodeBuilder.append(temp);
        hashCodeBuilder.append(condition);
        hashCodeBuilder.append(super.hashCode());
		return hashCodeBuilder.build();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Any Assignment is compared field by field by reflection; the false flag excludes
		// transient fields, so snap state such as decision and isFlipped is ignored.
		if(obj instanceof Assignment)
			return EqualsBuilder.reflectionEquals(this, obj, false);		
		
		return false;
	}
}
