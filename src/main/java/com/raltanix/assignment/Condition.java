/*
 * Models one pre- or post-snap read that a player can check during a play. The int code in type
 * picks which constructor fields apply and which test method evaluates the condition against live
 * game state reached through Global. Most tests follow a simulated read delay:
 * startThinkingThread, after the snap, sets runThoughtProcess. The first test call then sets
 * threadsStarted, schedules futureTime with a random triangular lag and clears thinkingBoolean.
 * Later calls return READING (FALSE for the time test) until Global.clock passes futureTime, then
 * give TRUE or FALSE. resetParms clears that state so the same instance can be read again.
 */
package com.raltanix.assignment;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.DynamicFIDLocation;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Locator;
import com.raltanix.bearing.Position;
import com.raltanix.book.Des;
import com.raltanix.book.Descriptive;
import com.raltanix.controller.FormationManager;
import com.raltanix.converter.AssignmentStructure;
import com.raltanix.converter.AssignmentStructureException;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.pilot.SteeringUtils;
import com.raltanix.play.PlayType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.Schematic;
import com.raltanix.scopeArea.Scope;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.targetKey.Key;
import com.raltanix.targetKey.KeyPlayerGenException;
import com.raltanix.toolBox.BoxReadDecisionEditor;
import com.raltanix.utils.AngleUtils;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Condition implements Serializable, Descriptive{
    private static final long serialVersionUID = 1L;
    /**
     * Public, non-final copy of serialVersionUID, so other code can read the version number.
     */
    public static long serialVersionUID_Public = serialVersionUID;
	
	//Field and Tech Based Checks
		public static final int TEMPLATE = 0;
		/**
		 * Type codes kept in type, with TEMPLATE as 0. Each test method checks this code first and
		 * throws ConditionTypeException when the condition holds another one.
		 */
		public static final int GAP = 1;
		public static final int FLOW = 2;
		public static final int BALL = 3;
		public static final int PLAYER = 4;
		public static final int TYPE = 5;
	public static final int ASSIGN = 6;
		public static final int TIME = 7;
		public static final int EXACT = 8;
		public static final int ROUTE = 9;
		public static final int BOXREAD = 10;
		
	
	/**
	 * Duration of a TIME condition in milliseconds, filled by setTimeTest; it stays 0 for every
	 * other type.
	 */
	private Long waitTime2 = (long) 0;
	private transient StringBuilder descriptionBuilder;
	/**
	 * Null or false means the simulated read is still running and tests report READING; a test
	 * sets it to true once futureTime has passed.
	 */
	private transient AtomicBoolean thinkingBoolean;
	private int type;
	private Scope scope;
	private FID tech;
	private DirID dir;
	private DirID side;
	private Loc loc;
	private Key key;
	private boolean flowTo;
	private PlayType[] playtypes;
	private UUID[] temps;
	private UUID temp;
	//PLAYER
	private TemplatePlayer refPlayer;
	private Locator target;
	private ScenarioKey<PlaybookInfo> scenarioKey;
	
	//BALL
	private ArrayList2<Loc> players;
	
	//BOXREAD
	private Integer playerAmount;
	private BoxReadDecisionEditor.ComparisonOperator comparator;
	private DirID direction;
	private boolean lineBox;
	private boolean lineBackerBox;
	private boolean secondaryBox;
	private boolean leftFieldBox;
	private boolean rightFieldBox;
	
	/**
	 * Base read lag in milliseconds for the player, route and box-read tests, and the fallback
	 * delay in hasReadTimePast. Construction sets 200, while waitTimetoDefault sets 300.
	 */
	private int waitTime = 200; //in milliseconds
	/**
	 * NaN in bound_X, bound_Y and generalBound means "use the built-in default"; testLocation and
	 * testAssignmentStructure check this with Float.isNaN.
	 */
	private float bound_X = Float.NaN;
	private float bound_Y = Float.NaN;
	private float dist_X = Float.NaN;
	private float dist_Y = Float.NaN;
	private float generalBound = Float.NaN;
	private String description;
	private String simpleName = "";
	/**
	 * Box-read result, computed once when the read starts and returned after the lag. Null until
	 * then.
	 */
	private Boolean status = null;
		
	/**
	 * -1 means no deadline is scheduled yet; hasReadTimePast replaces it with now + waitTime on
	 * its first call after the snap.
	 */
	private transient Long futureTime = (long) -1;
	/**
	 * Transient, so after deserialization, or when built from a UUID, it is loaded lazily from
	 * Global.ion in testAssignmentStructure.
	 */
	private transient AssignmentStructure aStruct = null;
	private transient PlayerPoint ballLoc = new PlayerPoint();
	/**
	 * Set by the first test call after the snap so the lag is drawn only once per read; resetParms
	 * clears it.
	 */
	private transient AtomicBoolean threadsStarted = new AtomicBoolean(false);
	/**
	 * Gate set by startThinkingThread. Without it the delayed tests never schedule a read and keep
	 * returning READING or FALSE.
	 */
	private transient AtomicBoolean runThoughtProcess = new AtomicBoolean(false);
	private transient TimerTask task;
	private boolean readParmsSet;
	/**
	 * Scratch distances shared by testFlow (squared start and current distance) and testRoute
	 * (summed defender distances), so the two must not run on one instance at once.
	 */
	private transient float dist2, dist1;
	
	/**
	 * Reused points that hold isMovingTowardTarget's three positions, so each call avoids new
	 * allocations.
	 */
	private transient PlayerPoint isMovingTowardTarget_playerCurrentLoc = new PlayerPoint();
	private transient PlayerPoint isMovingTowardTarget_predictedFutureLoc = new PlayerPoint();
	private transient PlayerPoint isMovingTowardTarget_target = new PlayerPoint();
	/**
	 * Reused list filled by postSnapMng.getPlayers; it is cleared before each fill in testLocation
	 * and populateCardList.
	 */
	private transient ArrayList2<ActivePlayer> populateCardList_opposingPlayers = new ArrayList2<>();
	private transient ArrayList2<PointCard> optionRouteCardList1 = new ArrayList2<>();
	private transient ArrayList2<PointCard> optionRouteCardList2 = new ArrayList2<>();

	
	/**
	 * Three-valued test result: READING means the read delay has not yet elapsed, and its boolean
	 * form is null.
	 */
	public enum ConditionStatus{
		TRUE(true),
		FALSE(false),
		READING(null);
		
		private Boolean boolStatus;
		
		ConditionStatus(Boolean boolStatus){
			this.boolStatus = boolStatus;
		}
		
		public Boolean getBoolean(){
			return boolStatus;
		}
		/**
		 * Maps a plain boolean to TRUE or FALSE; it can never produce READING.
		 */
		public static ConditionStatus getByBool(boolean b){
			if(b){
				return TRUE;
			}
			return FALSE;
		}
		
	}
	
	/**
	 * Builds a ROUTE condition with no scenario key or other fields. testRoute needs only the type
	 * code and the runs passed to it.
	 */
	public static Condition createOptionRouteCondition(){
		Condition c = new Condition();
		c.type = ROUTE;
		return c;
	}
	protected Condition(){}
	
	//Gap
	public Condition(DirID attacker, DirID dir, FID tech, UUID uuid){
		// A GAP condition is defined by a direction plus field-location id; scope ties it to the
		// given UUID.
		this.type = GAP;
		this.scope = new Scope(uuid);
		this.tech = tech;
		this.dir = dir;
		this.side = attacker;
		setDescription(generateDescription(true));
		
	}
	
	/**
	 * GAP variant taking a Loc. The Loc must carry an FID, and tech and dir are copied from it so
	 * testLocation can use them like the other GAP constructor.
	 */
	public Condition(DirID attacker, Loc loc, UUID uuid) throws InfoException{
		if(loc.getFID() == null){
			throw new InfoException("The Loc specified must be of DirID type Field or Formation. The specified Loc was of DirID type: " + loc.getSide());
		}
		this.type = GAP;
		this.scope = new Scope(uuid);
		this.loc = loc;
		this.tech = loc.getFID();
		this.dir = loc.getDirection();
		this.side = attacker;
		setDescription(generateDescription(true));
	}
	
	//Flow
	public Condition(DirID dir, Key key, boolean flowTo){
		// FLOW condition: key names the player to watch on side dir, and flowTo selects whether
		// moving closer (true) or not closer (false) makes the test true.
		this.dir = dir;
		this.type = FLOW;
		this.key = key;
		this.flowTo = flowTo;
		setDescription(generateDescription(true));
	}
	
	//Type
	public Condition(DirID attacker, PlayType... plays){
		
		this.type = TYPE;
		this.side = attacker;
		this.playtypes = plays;
		setDescription(generateDescription(true));
	}
	//Exact
	public Condition(DirID attacker, UUID[] Routes){
		// EXACT condition; its description is not stored here, but getDescription rebuilds it from
		// temps anyway.
		this.type = EXACT;
		this.temps = Routes;
		this.side = attacker;
	}
	
	//Assign
	public Condition(AssignmentStructure aStruct){
		// ASSIGN condition built from a live structure. Only its UID is serializable (aStruct is
		// transient), so temp keeps the reference for reloading.
		this.type = ASSIGN;
		this.aStruct = aStruct;
		this.temp = aStruct.getUID();
		setDescription(generateDescription(true));
	}
	
	//Player
	public Condition(TemplatePlayer refPlayer, Locator target){
		this.type = PLAYER;
		this.refPlayer = refPlayer;
		this.target = target;
		setDescription(generateDescription(true));
	}
	/**
	 * ROUTE condition; the scenario key is stored, but testRoute itself reads only the runs it is
	 * given.
	 */
	public Condition(ScenarioKey<PlaybookInfo> scenarioKey){
		this.type = ROUTE;
		this.scenarioKey = scenarioKey;
	}
	
	//Ball
	public Condition(ArrayList2<Loc> holders){
		this.type = BALL;
		this.players = holders;
		setDescription(generateDescription(true));
	}
	
	
	//boxRead
	public Condition(Integer playerAmount, BoxReadDecisionEditor.ComparisonOperator comparator, DirID direction, boolean lineBox, boolean lineBackerBox, boolean secondaryBox, boolean leftFieldBox, boolean rightFieldBox, DirID side) {
		this.type = BOXREAD;
		this.playerAmount = playerAmount;
		this.comparator = comparator;
		this.direction = direction;
		this.lineBox = lineBox;
		this.lineBackerBox = lineBackerBox;
		this.secondaryBox = secondaryBox;
		this.leftFieldBox = leftFieldBox;
		this.rightFieldBox = rightFieldBox;
		this.side = side;
	}
	/**
	 * ASSIGN condition from a stored id; the id must load, via Global.ion, to an
	 * AssignmentStructure or an InfoException is thrown before any field is set.
	 */
	public Condition(UUID temp) throws InfoException{
		if(!((Global.ion.load(temp)) instanceof AssignmentStructure)){
			throw new InfoException("The class Condition can only accept UUID's referencing IOObjects that is an instance of AssignmentStructure or Template");
		} 
		this.type = ASSIGN;
		this.temp = temp;
		setDescription(generateDescription(true));
	}
	
	/**
	 * TIME condition; the description needs waitTime2, so setTimeTest must run first.
	 */
	public Condition(TimeUnit unit, Long amount) {
		this.type = TIME;
		setTimeTest(unit, amount);
		setDescription(generateDescription(true));
	}


	/**
	 * Converts the amount to milliseconds, e.g. SECONDS and 2 give 2000. testTime spreads its lag
	 * around this value.
	 */
	public void setTimeTest(TimeUnit unit, Long amount) {
		waitTime2 = unit.toMillis(amount);

	}
	/**
	 * Schedules futureTime waitTime2 milliseconds from the current clock value, replacing any
	 * pending deadline.
	 */
	public void restTimeTest(){
		futureTime = Global.clock.futureTimeMilli(waitTime2);

	}
	
	public Long getTimeTest(){
		return waitTime2;
	}
	public int getConditionType(){
		return this.type;
	}
	
	/**
	 * Always regenerates the text from the current fields instead of returning the stored
	 * description, so edits through setters show up at once.
	 */
	@Override
	public String getDescription(){
		return generateDescription(true);
	}
	
	@Override
	public void setDescription(String description){
		this.description = description;
	}
	/**
	 * Builds the text for the current type and, as a side effect, sets simpleName the same way
	 * generateSimpleName does. The StringBuilder is reused and reset on each call.
	 */
	@Override
	public String generateDescription(boolean full){
		if(Utils.isNull(descriptionBuilder)){
			descriptionBuilder = new StringBuilder();
		}else{
			descriptionBuilder.setLength(0);
		}
		// TEMPLATE and ASSIGN defer to the stored object's own description, loaded by temp, so
		// temp must be set for both.
		if(type == TEMPLATE || type == ASSIGN){
			simpleName = "Formation/Scheme";
			return Global.ion.load(temp).getDescription();
		}
		if(type == PLAYER){
			simpleName = "Player movement";
			return refPlayer.getDescription() + " plays to the " + Des.capFirst("" + target, false);
		}
		if(type == BALL){
			simpleName ="Ball possession";
			for (Loc player : players){
				descriptionBuilder.append(" " + player.getDescription());
			}
			descriptionBuilder.append(" has the ball");
			return descriptionBuilder.toString();
		}
		if(type == FLOW){
			simpleName = "Flow";
			descriptionBuilder.append(dir.getDescription() + " " + key.getDescription() + " flows ");
			if(flowTo){
				return descriptionBuilder.append("to").toString();
			}else{
				return descriptionBuilder.append("away").toString();
			}
		}
		if(type == GAP){
			simpleName = "Location vacancy";
			if(loc != null){
				descriptionBuilder.append(loc.getDescription());
			}else if(tech != null){
				descriptionBuilder.append(dir.getDescription() + " " + tech);
			}
			return descriptionBuilder.append(" is open").toString();
		}
		if(type == TIME){
			simpleName = "Time";
			// Milliseconds shown as seconds, e.g. 1500 gives "longer than 1.5 seconds".
			return "longer than " + (waitTime2.longValue()/1000f) + " seconds";
		}
		if(type == TYPE){
			simpleName = "General play type";
			// Play types are joined by Des.setupList with "or", in array order.
			String[] types = new String[playtypes.length];
			for(int i = 0; i < types.length; i++){
				types[i] = playtypes[i].toString();
			}
			return Des.setupList(types,"or");
		}
		if(type == EXACT){
			simpleName = "Exact play type";
			String[] names = new String[temps.length];
			for(int i = 0; i < names.length; i++){
				names[i] = Global.ion.load(temps[i]).getHumanName();
			}
			return Des.setupList(names,"or");
		}
		if(type == ROUTE){
			simpleName = "Option Route";
			return "";
		}
		
		if(type == BOXREAD){
			simpleName = "Box Read";
			ArrayList2<String> boxList = new ArrayList2<String>();
			if (lineBox){
				boxList.add("Lineman Box");
			}
			if (lineBackerBox){
				boxList.add("Linebacker Box");
			}
			if (secondaryBox){
				boxList.add("Secondary Box");
			}
			if (leftFieldBox){
				boxList.add("Left Field Box");
			}
			
			if (rightFieldBox){
				boxList.add("Right Field Box");
			}
			// With no box selected the box-read test would keep no players, so the description
			// shows a warning instead.
			if (boxList.isEmpty()){
				return "THERE NEEDS TO BE A BOX CHECKED OFF TO WORK PROPERLY";
			}
			
			String[] tempBoxList = boxList.toArray(new String[boxList.size()]);
			String compOp;
			// EQ gets no operator word, so the text reads "there are 3 players" rather than naming
			// the comparison.
			if(comparator == BoxReadDecisionEditor.ComparisonOperator.EQ){
				compOp = "";
			}
			else{
				compOp = BoxReadDecisionEditor.ComparisonOperator.toString(comparator) + " ";
			}
			
			String playerDir;
			// A null direction drops the direction clause, matching testBoxRead, which ignores
			// direction when it is null.
			if(direction == null){
				playerDir = "";
			}
			else{
				playerDir = direction.toString()+ " and ";
			}
				
			descriptionBuilder.append("there are " + compOp + playerAmount + " players total that are " + playerDir + "inside the " + Des.setupList(tempBoxList , "and"));
			return descriptionBuilder.toString();
		}
		return "";
	}

	/**
	 * Same names as generateDescription sets, without building any description; unknown codes give
	 * an empty string.
	 */
	public String generateSimpleName(){

		if (type == TEMPLATE || type == ASSIGN){
			simpleName = "Formation/Scheme";
			return simpleName;
		}

		if(type == PLAYER){
			simpleName = "Player movement";
			return simpleName;
		}

		if(type == BALL){
			simpleName ="Ball possession";
			return simpleName;
		}

		if(type == FLOW){
			simpleName = "Flow";
			return simpleName;
		}
		if(type == GAP){
			simpleName = "Location vacancy";
			return simpleName;
		}
		if(type == TIME){
			simpleName = "Time";
			return simpleName;
		}
		if(type == TYPE){
			simpleName = "General play type";
			return simpleName;
		}
		if(type == EXACT){
			simpleName = "Exact play type";
			return simpleName;
		}
		if(type == ROUTE){
			simpleName = "Option Route";
			return simpleName;
		}
		if(type == BOXREAD){
			simpleName = "Box Read";
			return simpleName;
		}

		return "";
	}

	/**
	 * Placeholder read that returns READING for any input and does not check the type code.
	 */
	public ConditionStatus testTemplate(ArrayList2<Player> playerList) throws ConditionTypeException{
		return ConditionStatus.READING;
	}
	
	/**
	 * TYPE read: the lag grows with the player's distance from the ball, then the play's type is
	 * looked up in playtypes when the read completes.
	 */
	public ConditionStatus testType(ActivePlayer me, PlayType play) throws ConditionTypeException{
		if(type != TYPE){
			throw new ConditionTypeException("The condition test is for condition type Type. This condition is type " + getConditionToString());
		}
		// Nothing is scheduled before the snap or before startThinkingThread, so thinkingBoolean
		// stays null or false and the result is READING.
		if(Manager.isSnap() && runThoughtProcess.get()) {

			if(Utils.isNull(threadsStarted)) {threadsStarted = new AtomicBoolean(false);}
			if(Utils.isNull(runThoughtProcess)) {runThoughtProcess = new AtomicBoolean(false);}

			if(threadsStarted.get() == false && threadsStarted.get() == false) {
				threadsStarted.set(true);


				// Example: a player 5 yard-lengths from the ball gives 5/10 × 500 = 250 ms of
				// thinkTime. The lag is drawn between 125 and 175 ms, triangular with its peak at
				// 150.
				float distToBall = me.getLocation(new PlayerPoint()).dst(Global.ball.getLocation(ballLoc));
				float thinkTime = distToBall / (Global.field.getYardLength()*10) * 500;
				float dynamicThinkLag = MathUtils.randomTriangular(0.5f*thinkTime, thinkTime*0.7f);
				futureTime = Global.clock.futureTimeMilli((long) dynamicThinkLag);

				if(Utils.isNull(thinkingBoolean)) {thinkingBoolean = new AtomicBoolean(false);}else {thinkingBoolean.set(false);}

			}
			// Completes the read once the clock passes futureTime; from then on every call
			// evaluates the play type directly.
			if(hasReadTimePast()) {
				thinkingBoolean.set(true);
			}
		}
		// Membership uses ArrayUtils.contains, which compares by equals; a null playtypes array
		// gives FALSE rather than an exception.
		return (Utils.isNull(thinkingBoolean)) ? ConditionStatus.READING:((!thinkingBoolean.get()) ? ConditionStatus.READING:ConditionStatus.getByBool(ArrayUtils.contains(playtypes, play)));
	}

	/**
	 * GAP read: after a short lag, the spot is open when no player of the opposing side stands
	 * inside a bound box around its alignment point.
	 */
	public ConditionStatus testLocation() throws ConditionTypeException{
		if(type != GAP){
			throw new ConditionTypeException("The condition test is for condition type GAP. This condition is type " + getConditionToString());
		}
		if(Manager.isSnap() && runThoughtProcess.get()) {
			if(Utils.isNull(threadsStarted)) {threadsStarted = new AtomicBoolean(false);}
			if(Utils.isNull(runThoughtProcess)) {runThoughtProcess = new AtomicBoolean(false);}

			if(threadsStarted.get() == false && threadsStarted.get() == false) {
				threadsStarted.set(true);
				threadsStarted.set(true);
				// Fixed lag of about 45 to 60 ms, not scaled by player speed or distance.
				float thinkLagTime = MathUtils.randomTriangular(45f, 60.000004f);
				futureTime = Global.clock.futureTimeMilli((long)thinkLagTime);


				if(Utils.isNull(thinkingBoolean)) {thinkingBoolean = new AtomicBoolean(false);}else {thinkingBoolean.set(false);}

			}

			if(hasReadTimePast()) {
				thinkingBoolean.set(true);
			}
		}
		// The vacancy check below runs only after the read completes; any earlier call reports
		// READING.
		if(Utils.isNull(thinkingBoolean)) {
			return ConditionStatus.READING;
		}else {
			if(!thinkingBoolean.get()) {
				return ConditionStatus.READING;
			}
		}
		try {

			// Defaults are 2 foot-lengths across and 1.5 yard-lengths deep, used unless setBoundX
			// or setBoundY supplied a value.
			float xBound = (!Float.isNaN(bound_X)) ? bound_X : Global.field.getFootLength() * 2;
			float yBound = (!Float.isNaN(bound_Y)) ? bound_Y : Global.field.getYardLength() * 1.5f;

			populateCardList_opposingPlayers.clear();
			// Resolves the field location (tech) on side dir to a point through the alignment
			// controller, reusing a scratch point as the output buffer.
			PlayerPoint lookPointTemp = Global.manager.preSnapMng.getAlignmentController().getAlignment(this.getDirection(), this.getFieldLocation(), this.isMovingTowardTarget_playerCurrentLoc);
			for (ActivePlayer player : Global.manager.postSnapMng.getPlayers(this.getSide().getOpposite(), populateCardList_opposingPlayers)) {

				// Both axes use strict less-than, so a player exactly on the bound edge does not
				// block the spot. The first player found inside returns FALSE.
				if(Math.abs(player.getX() - lookPointTemp.getX()) < xBound && Math.abs(player.getY() - lookPointTemp.getY()) < yBound){
					return ConditionStatus.FALSE;
				}

			}
			return ConditionStatus.TRUE;
		} catch (Exception e){
			// Any exception is logged and the spot is then treated as not open (FALSE).
			MentalRep.log(e);
		}
		return ConditionStatus.FALSE;
	}
	
	/**
	 * ASSIGN read with no lag: matches the given assignments against the structure with a
	 * tolerance.
	 */
	public ConditionStatus testAssignmentStructure(ArrayList2<Assignment> assignments) throws ConditionTypeException{
		if(type != ASSIGN){
			throw new ConditionTypeException("The condition test is for condition type ASIGN. This condition is type " + getConditionToString());
		}
		try{
			if(aStruct == null){
				// Reloads the structure from Global.ion when aStruct is null, as after
				// construction from a UUID or after deserialization.
				aStruct = (AssignmentStructure) Global.ion.load(temp).getObject();
			}
			Assignment[] assignArray = assignments.toArray(new Assignment[assignments.size()]);
			// The tolerance defaults to 3 unless setGeneralBound supplied a value; NaN restores
			// the default.
			float tempBound = (!Float.isNaN(generalBound)) ? generalBound : 3f;
			return ConditionStatus.getByBool(aStruct.isHomologous(assignArray, tempBound));
		}catch(AssignmentStructureException e){
			MentalRep.log(e);
			return ConditionStatus.FALSE;
		}
	}
	
	/**
	 * PLAYER read: after a speed-scaled lag, checks whether the live player for refPlayer's
	 * position is heading toward target.
	 */
	public ConditionStatus testPlayer(Schematic<PlaybookInfo> scheme) throws ConditionTypeException{
		if(type != PLAYER){
			throw new ConditionTypeException("The condition test is for condition type Player. This condition is type " + getConditionToString());
		}
		try{
			
			PlayerPoint from = new PlayerPoint();
			PlayerPoint to = new PlayerPoint();
			boolean playerToZone = false;
			if(Manager.isSnap() && runThoughtProcess.get()) {

				if(Utils.isNull(threadsStarted)) {threadsStarted = new AtomicBoolean(false);}
				if(Utils.isNull(runThoughtProcess)) {runThoughtProcess = new AtomicBoolean(false);}

				if(threadsStarted.get() == false && threadsStarted.get() == false) {
					threadsStarted.set(true);
					from.setLocation(refPlayer.getLocation(new PlayerPoint()));
					dist1 = from.dst2(to.set(target.getLocation(new PlayerPoint())));

				     // Example with the default waitTime of 200 and a player speed of 0.5: the raw
				     // draw lies in 180–200 ms and is scaled to 90–100 ms. A speed of 1 gives no
				     // lag.
				     float mainPATime = waitTime;
					float lowness = .9f * mainPATime;
				    float highness = 1f* mainPATime;
				    float dynamicThinkLag = ((1f-Manager.getPlayerSpeed())*MathUtils.randomTriangular(lowness, highness));
					futureTime = Global.clock.futureTimeMilli((long) dynamicThinkLag);
					if(Utils.isNull(thinkingBoolean)) {thinkingBoolean = new AtomicBoolean(false);}else {thinkingBoolean.set(false);}

				}

				if(hasReadTimePast()) {

					// A DynamicFIDLocation needs the current scheme before it can resolve its
					// location, so the scheme is attached before the direction check.
					if (target instanceof DynamicFIDLocation) {
						final DynamicFIDLocation castedTarget = DynamicFIDLocation.class.cast(target);
						castedTarget.setScheme(scheme);
					}
					// playerToZone is a local, so the direction check is repeated on every call
					// after the deadline; calls before it leave it false.
					playerToZone = this.isMovingTowardTarget(Global.manager.postSnapMng.getPlayer(this.refPlayer.getPosition()), this.target);
					thinkingBoolean.set(true);
				}
			}
			// READING until the read completes, then the direction result. Caught exceptions are
			// logged and turn into FALSE.
			return (Utils.isNull(thinkingBoolean)) ? ConditionStatus.READING:((!thinkingBoolean.get()) ? ConditionStatus.READING:ConditionStatus.getByBool(playerToZone));
		}catch(NullPointerException | DoesNotExistException | YardOutOfBoundsException | PlayerOutOfBoundsException | AlignmentDNEException e){
			MentalRep.log(e);
		}
		return ConditionStatus.FALSE;
	}

	/**
	 * Compares the angle at the player between the predicted next location and the target; a small
	 * angle means the player is moving toward it.
	 */
	private boolean isMovingTowardTarget(ActivePlayer player, Locator target) {
		
		float testSpeed = 200.0f;
		player.getLocation(this.isMovingTowardTarget_playerCurrentLoc);
		 target.getLocation(this.isMovingTowardTarget_target);
		// Predicts where the player will be next at a fixed test speed of 200, written into the
		// reused scratch point.
		Global.manager.postSnapMng.getLocationMaster().getNextLocation(player, testSpeed, this.isMovingTowardTarget_predictedFutureLoc);
		
        // see how big the angle is between the player's location
        // (A), where the player is predicted to go (B) and where the target is (C)
        float firstAngle = this.isMovingTowardTarget_playerCurrentLoc.x;
        float firstAnglePrime = this.isMovingTowardTarget_playerCurrentLoc.y;
        
        float secondAngle = this.isMovingTowardTarget_predictedFutureLoc.x;
        float secondAnglePrime = this.isMovingTowardTarget_predictedFutureLoc.y;
        
        float thirdAngle = this.isMovingTowardTarget_target.x;
        float thirdAnglePrime = this.isMovingTowardTarget_target.y;
        
        // positions are judged less strictly and count as reached when close enough
        float factor = 1;
        // Position targets use a 0.7 factor on the thresholds. A player within 12 × 0.7 = 8.4 of
        // the target, by Location.isFurther, counts as already there.
        if(target instanceof Position) {
        	factor = 0.7f;
        	if(!Location.isFurther(this.isMovingTowardTarget_target, this.isMovingTowardTarget_playerCurrentLoc, 12f*0.7f)) {
        		return true;
        	}
        }
        // Angle at vertex (first, firstPrime) between the target and the predicted point,
        // converted from radians to degrees.
        float gotAngle = (float) AngleUtils.angleBetween(thirdAngle, thirdAnglePrime, firstAngle, firstAnglePrime, secondAngle, secondAnglePrime) * MathUtils.radiansToDegrees;

        boolean playerGood = false;
        // The accepted angle is random each call, triangular between 10° and 100° with its peak at
        // 90°. For Position targets it is 7°, 70° and 63°, so a 50° heading can pass or fail.
        if(Math.abs(gotAngle) < MathUtils.randomTriangular(10f * factor, 100f * factor , 90f*factor)) {
        	playerGood = true;
        }
        return playerGood;
        
	}
	
	/**
	 * ROUTE (option) read: chooses between two runs by how close defenders are to each run's line
	 * from its end point to the player.
	 */
	public ConditionStatus testRoute(Player player, Run run1, Run run2) throws ConditionTypeException{
		if(type != ROUTE){
			throw new ConditionTypeException("The condition test is for condition type Player. This condition is type " + getConditionToString());
		}
		try{
			if(Manager.isSnap() && runThoughtProcess.get()) {

				if(Utils.isNull(threadsStarted)) {threadsStarted = new AtomicBoolean(false);}
				if(Utils.isNull(runThoughtProcess)) {runThoughtProcess = new AtomicBoolean(false);}

				if(threadsStarted.get() == false && threadsStarted.get() == false) {
					threadsStarted.set(true);
					// When either run is null, thinkingBoolean is created as true, but the lines
					// below set it back to false, so the result still waits for the lag.
					if((Utils.isNull( run1) || Utils.isNull(run2)) && Utils.isNull(thinkingBoolean)) {thinkingBoolean = new AtomicBoolean(true);}

					 // Lag is 60% of waitTime, e.g. 120 ms by default, drawn in 108–120 ms and
					 // scaled by 1 − player speed.
					 float mainPATime = waitTime * 0.6f;
					float lowness = .9f * mainPATime;
				    float highness = 1f* mainPATime;
				    float dynamicThinkLag = ((1f-Manager.getPlayerSpeed())*MathUtils.randomTriangular(lowness, highness));
					futureTime = Global.clock.futureTimeMilli((long) dynamicThinkLag);

					if(Utils.isNull(thinkingBoolean)) {thinkingBoolean = new AtomicBoolean(false);}else {thinkingBoolean.set(false);}

				}

				if(hasReadTimePast()) {
					// Once the read is done, a missing first run gives FALSE and a missing second
					// run gives TRUE, without looking at defenders.
					if(Utils.isNull( run1)){
						return ConditionStatus.getByBool(false);
					}
					if(Utils.isNull(run2)){
						return ConditionStatus.getByBool(true);
					}
					PlayerPoint routePointTemp = run1.getTerminal(new PlayerPoint());
					PlayerPoint routePointTemp2 = run2.getTerminal(new PlayerPoint());
					// Holds FormationManager's write lock while scanning defenders, so both lists
					// come from the same formation state; the finally block releases it even on
					// exceptions.
					FormationManager.writeLock.lock();
					try {
						this.optionRouteCardList1.clear();
						// The card list is cleared and refilled in place; populateCardList appends
						// one card per defender and returns the same list.
						this.optionRouteCardList1 = populateCardList(new PlayerPoint[]{routePointTemp,player.getLocation(new PlayerPoint())}, this.optionRouteCardList1);
						Collections.sort(this.optionRouteCardList1);//from small to large
						dist1 = 0f;
						dist2 = 0f;
						// Adds up the three smallest distances. Fewer than three defenders makes
						// get throw an IndexOutOfBoundsException, which is not among the caught
						// types.
						for(int i = 0; i < 3; i++) {
							dist1 += this.optionRouteCardList1.get(i).getDistance();
						}
						this.optionRouteCardList2.clear();
						this.optionRouteCardList2 = populateCardList(new PlayerPoint[]{routePointTemp2,player.getLocation(new PlayerPoint())}, this.optionRouteCardList2);
						Collections.sort(this.optionRouteCardList2);
						for(int i = 0; i < 3; i++) {
							dist2 += this.optionRouteCardList2.get(i).getDistance();
						}
					}finally {
						FormationManager.writeLock.unlock();
					}

				    thinkingBoolean.set(true);
				}
			}

			// TRUE when the three nearest defenders sit closer to run2's line than to run1's, e.g.
			// sums of 12 vs 20 give TRUE; ties give FALSE.
			return (Utils.isNull(thinkingBoolean)) ? ConditionStatus.READING:((!thinkingBoolean.get()) ? ConditionStatus.READING:ConditionStatus.getByBool((dist2 < dist1 ) ? true: false));
		}catch(NullPointerException | DoesNotExistException | YardOutOfBoundsException | PlayerOutOfBoundsException | AlignmentDNEException e){
			MentalRep.log(e);
		}
		return ConditionStatus.FALSE;
	}
	
	
	/**
	 * Appends one card per defensive player holding that player's distance to the line through
	 * line[0] and line[1]. It does not clear cardList, so callers clear it first.
	 */
	private ArrayList2<PointCard> populateCardList(PlayerPoint[] line, ArrayList2<PointCard> cardList){
		this.populateCardList_opposingPlayers.clear();
		PlayerPoint oppLocation = new PlayerPoint();
		// Always scans DirID.Defense, whatever side the condition is on.
		for (ActivePlayer oppPlayer : Global.manager.postSnapMng.getPlayers(DirID.Defense, this.populateCardList_opposingPlayers)) {
			float dist = SteeringUtils.pointToLineDistance(line[0], line[1], oppPlayer.getLocation(oppLocation));
			cardList.add(new PointCard(oppPlayer,dist));
		}
		return cardList;
	 }
	
	 
	/**
	 * FLOW read: records the key player's squared distance to loc on the first call, then compares
	 * it with the current distance once the wait passes.
	 */
	public ConditionStatus testFlow(PlayerPoint loc) throws ConditionTypeException{
		if(type != FLOW){
			throw new ConditionTypeException("The condition test is for condition type Flow. This condition is type " + getConditionToString());
		}
		try{
			PlayerPoint start = new PlayerPoint();
			PlayerPoint current = new PlayerPoint();
			Player player = key.getPlayer(dir, loc);
			// readParmsSet keeps the starting distance from being overwritten on later calls;
			// resetParms clears it for the next play.
			if(!isReadParmsSet()) {
				start.setLocation(player.getLocation(new PlayerPoint()));
				this.dist1 = start.dst2(loc);
				setReadParmsSet(true);
			}
			
			// Does not need runThoughtProcess. hasReadTimePast returns false before the snap and,
			// after it, schedules waitTime ms from the first call when nothing is pending.
			if(hasReadTimePast()) {
			current.setLocation(player.getLocation(new PlayerPoint()));
			this.dist2 = current.dst2(loc);	
			// Squared distances keep the order of true distances, e.g. start 25 and now 16 means
			// closer, so flowTo gives TRUE; "away" is also TRUE when the distance is unchanged.
			if(this.flowTo) {
				return ConditionStatus.getByBool((dist2 < dist1 )? true: false);
			}else {
				return ConditionStatus.getByBool((dist2 >= dist1)? true: false);

			}
			}
			return ConditionStatus.READING;
		}catch(NullPointerException | KeyPlayerGenException | PlayerOutOfBoundsException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException e){
			MentalRep.log(e);
		}
		return ConditionStatus.FALSE;
	}
	
	/**
	 * BALL read with no lag: TRUE if any offensive player found holding the ball plays a position
	 * listed in players.
	 */
	public ConditionStatus testBall() throws ConditionTypeException{
		if(type != BALL){
			throw new ConditionTypeException("The condition test is for condition type BALL. This condition is type " + getConditionToString());
		}
		try{
			// The holding distance is field radius over foot length plus 0.5.
			for(ActivePlayer playerHolding : Location.holdingBallDist((Global.field.getRadius()/Global.field.getFootLength()) + 0.5f, DirID.Offense)){
				// Matches by position through the list's contains, so the position value must
				// equal one of the stored Locs.
				if(players.contains(playerHolding.getPosition())){
					return ConditionStatus.TRUE;
				}
			}
			return ConditionStatus.FALSE;
		}catch(NullPointerException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException | PlayerOutOfBoundsException e){
			MentalRep.log(e);
		}
		return ConditionStatus.FALSE;
	}
	
	/**
	 * BOXREAD read: counts side players inside the selected boxes once, compares the count with
	 * playerAmount, and reveals the stored result after a lag.
	 */
	public ConditionStatus testBoxRead() throws ConditionTypeException {
		if(type != BOXREAD){
			throw new ConditionTypeException("The condition test is for condition type Player. This condition is type " + getConditionToString());
		}
		try {
			if(Manager.isSnap() && runThoughtProcess.get()) {

				if(Utils.isNull(threadsStarted)) {threadsStarted = new AtomicBoolean(false);}
				if(Utils.isNull(runThoughtProcess)) {runThoughtProcess = new AtomicBoolean(false);}

				if(threadsStarted.get() == false && threadsStarted.get() == false) {
					threadsStarted.set(true);
					// A fresh list holds players of the condition's side; the filter below removes
					// each player for which test returns true.
					ArrayList2<ActivePlayer> players = new ArrayList2<ActivePlayer>();
					Global.manager.postSnapMng.getPlayers(side, players);

					// removes every player that is outside all checked boxes (or off the chosen direction)
					players.removeIf(new Predicate2<ActivePlayer>() {


						// Returns true for players outside every selected box. Each later box
						// keeps true only if it was still true and the player is outside that box
						// too.
						@Override
						public boolean test(ActivePlayer player) {
							boolean playerinBox = true;
							PlayerPoint loc = player.getLocation(new PlayerPoint());
							if(isLineBox()){
								if(!Global.manager.getDefence().getFC().getFrontBox(new Rectangle2D.Float()).contains(loc.x,loc.y)){
									playerinBox = true;
								}
								else{
									playerinBox = false;
								}
							}

							if(isLineBackerBox()){

								if(playerinBox && !Global.manager.getDefence().getFC().getBFBox(new Rectangle2D.Float()).contains(loc.x,loc.y)){
									playerinBox = true;
								}
								else{
									playerinBox = false;
								}
							}
	
							if(isSecondaryBox()){
								if(playerinBox && !Global.manager.getDefence().getFC().getSecondaryBox(new Rectangle2D.Float()).contains(loc.x,loc.y)){
									playerinBox = true;
								}
								else{
									playerinBox = false;
								}
							}
							
							if(isLeftFieldBox()){
								if(playerinBox && !Global.manager.getDefence().getFC().getSideLBox(new Rectangle2D.Float()).contains(loc.x,loc.y)){
									playerinBox = true;
								}
								else{
									playerinBox = false;
								}
							}
								
							if(isRightFieldBox()){
								if(playerinBox && !Global.manager.getDefence().getFC().getSideRBox(new Rectangle2D.Float()).contains(loc.x,loc.y)){
									playerinBox = true;
								}
								else{
									playerinBox = false;
								}
							}
							
							// With a direction set, a player is kept only if inside a box and
							// lying toward that direction from the ball; anyone else is removed.
							if(Utils.nonNull(direction)) {
								if(!playerinBox && Location.isToDir(Global.ball.getLocation(ballLoc), loc, Location.getDirection(direction))) {
									playerinBox = false;
								}
								else {
									playerinBox = true;
								}
								
							}
							return playerinBox;
						}
					});
					// The count is taken at the moment the read starts; later player movement does
					// not change status for this read.
					int numberofBox = players.size();

					DevLog.printError(players);
					DevLog.printError(comparator + "  " +numberofBox+"  " +playerAmount);
					// Compares count against amount, e.g. GE with 3 inside and amount 2 gives
					// true. A null comparator makes the switch throw a NullPointerException, which
					// is caught below.
					switch (comparator){
						case EQ:
							this.status = playerAmount == numberofBox;
							break;
						case NE:
							this.status = playerAmount != numberofBox;
							break;
						case LE:
							this.status = numberofBox <= playerAmount;
							break;
						case LT:
							this.status = numberofBox < playerAmount;
							break;
						case GE:
							this.status = numberofBox >= playerAmount;
							break;
						case GT:
							this.status = numberofBox > playerAmount;
					}
					
				    // Lag drawn between 0.9 and 1.2 times 60% of waitTime (108–144 ms by default),
				    // then scaled by 1 − player speed.
				    float highness = 1.2f * (waitTime* 0.6f);
				    float lowness = .9f * (waitTime* 0.6f);

				    float dynamicThinkLag = ((1f-Manager.getPlayerSpeed())*MathUtils.randomTriangular(lowness, highness));

					futureTime = Global.clock.futureTimeMilli((long) dynamicThinkLag);

					if(Utils.isNull(thinkingBoolean)) {thinkingBoolean = new AtomicBoolean(false);}else {thinkingBoolean.set(false);}

				}
				if(hasReadTimePast()) {
					thinkingBoolean.set(true);
				}
			}
			// Returns the status computed at read start, or READING until the lag has passed.
			return (Utils.isNull(thinkingBoolean)) ? ConditionStatus.READING:((!thinkingBoolean.get()) ? ConditionStatus.READING:ConditionStatus.getByBool(this.status));

		}
		catch(NullPointerException | DoesNotExistException | YardOutOfBoundsException | PlayerOutOfBoundsException | AlignmentDNEException e){
			MentalRep.log(e);
			DevLog.printError("False except");
		}
		return ConditionStatus.FALSE;
		
	}
	
	/**
	 * TIME read: true once about waitTime2 ms, with ±10% random spread and scaled by 1 − player
	 * speed, have passed since the read started.
	 */
	public ConditionStatus testTime() throws ConditionTypeException{
		if(type != TIME){
			throw new ConditionTypeException("The condition test is for condition type Time. This condition is type " + getConditionToString());
		}
			if(Manager.isSnap() && this.runThoughtProcess.get()) {
		
				if(Utils.isNull(this.threadsStarted)) {this.threadsStarted = new AtomicBoolean(false);}
				if(Utils.isNull(this.runThoughtProcess)) {this.runThoughtProcess = new AtomicBoolean(false);}

				if(this.threadsStarted.get() == false && this.threadsStarted.get() == false) {
					this.threadsStarted.set(true);

				     // Example: waitTime2 of 2000 and speed 0 draw a lag between 1800 and 2200 ms.
				     float mainPATime = this.waitTime2;
					float lowness = 0.9f * (1.0f* mainPATime);
				    float highness = 1.1f* (1.0f* mainPATime);
				    float dynamicThinkLag = ((1f-Manager.getPlayerSpeed())*MathUtils.randomTriangular(lowness, highness));
					this.futureTime = Global.clock.futureTimeMilli((long) dynamicThinkLag);
					if(Utils.isNull(this.thinkingBoolean)) {this.thinkingBoolean = new AtomicBoolean(false);}else {this.thinkingBoolean.set(false);}

				}
				
					
				
				if(this.hasReadTimePast()) {
					this.thinkingBoolean.set(true);
				}
			}

			// Never returns READING: a pending or unstarted read gives FALSE, and a finished one
			// TRUE.
			return (Utils.isNull(this.thinkingBoolean)) ? ConditionStatus.FALSE:((!this.thinkingBoolean.get()) ? ConditionStatus.FALSE:ConditionStatus.TRUE);
	}
	
	/**
	 * EXACT read: after about 150 ms (135–165, scaled by 1 − player speed), checks the given ids
	 * against temps with Utils.isDuplicates.
	 */
	public ConditionStatus testIOObject(UUID[] tempCriteria) throws ConditionTypeException{
		if(type != EXACT){
			throw new ConditionTypeException("The condition test is for condition type Exact. This condition is type " + getConditionToString());
		}
		if(Manager.isSnap() && this.runThoughtProcess.get()) {
		
			if(Utils.isNull(this.threadsStarted)) {this.threadsStarted = new AtomicBoolean(false);}
			if(Utils.isNull(this.runThoughtProcess)) {this.runThoughtProcess = new AtomicBoolean(false);}

			if(this.threadsStarted.get() == false && this.threadsStarted.get() == false) {
				this.threadsStarted.set(true);

			     float mainPATime = 150.0f;
			    float lowness = 0.9f * mainPATime;
			    float highness = 1.1f* mainPATime;
			    float dynamicThinkLag = ((1f-Manager.getPlayerSpeed())*MathUtils.randomTriangular(lowness, highness));
				this.futureTime = Global.clock.futureTimeMilli((long) dynamicThinkLag);

				if(Utils.isNull(this.thinkingBoolean)) {this.thinkingBoolean = new AtomicBoolean(false);}else {this.thinkingBoolean.set(false);}

			}
			
				
			
			if(this.hasReadTimePast()) {
				this.thinkingBoolean.set(true);
			}
		}
		return (Utils.isNull(this.thinkingBoolean)) ? ConditionStatus.READING:((!this.thinkingBoolean.get()) ? ConditionStatus.READING:ConditionStatus.getByBool(Utils.isDuplicates(temps, tempCriteria)));
	}
	
	
	/**
	 * Name used in ConditionTypeException messages. ROUTE has no case here, so it yields an empty
	 * string.
	 */
	private String getConditionToString(){
		String strand = "";
		switch(type){
			case TEMPLATE:
				strand = "TEMPLATE";
			break;
			case GAP:
				strand = "GAP";
			break;
			case FLOW:
				strand = "FLOW";
			break;
			case BALL:
				strand = "BALL";
				break;
			case PLAYER:
				strand = "PLAYER";
			break;
			case TYPE:
				strand = "OBJECT_TYPE";
			break;
			case ASSIGN:
				strand = "ASIGN";
			break;
			case TIME:
				strand = "TIME";
			break;
			case EXACT:
				strand = "EXACT";
			break;
			case BOXREAD:
				strand = "BOXREAD";
		}
		return strand;
	}
	
	/**
	 * Prepares the instance for a new read: it clears the start, run and done flags, drops the
	 * task and deadline, and lets testFlow record a new start distance.
	 */
	public void resetParms() {
		if(Utils.nonNull(threadsStarted)){
			threadsStarted.set(false);
		}
		if(Utils.nonNull(runThoughtProcess)) {
			setRunThoughtProcess(false);
		}
		if(Utils.nonNull(thinkingBoolean)) {
			thinkingBoolean.set(false);
		}
		
		task = null;
		futureTime = (long) -1;
		setReadParmsSet(false);
	}
	
	/**
	 * False before the snap. After it, a missing deadline (-1) is set to waitTime ms from now, so
	 * the first call after the snap starts the wait.
	 */
	private boolean hasReadTimePast() {
		if(!Manager.isSnap()) {
			return false;
		}
		
		if(futureTime < 0 && Manager.isSnap()) {
			this.futureTime = Global.clock.futureTimeMilli(this.waitTime);
		}
		
		return Global.clock.hasPast(futureTime);
	}
	
	public float getDistX(){
		return dist_X;
	}
	public float getDistY(){
		return dist_Y;
	}
	public float getBoundX(){
		return bound_X;
	}
	public float getBoundY(){
		return bound_Y;
	}
	public float getGeneralBound(){
		return generalBound;
	}
	
	public void setDistX(float x){
		this.dist_X = x;
	}
	public void setDistY(float y){
		this.dist_Y = y;
	}
	public void setBoundX(float x){
		this.bound_X = x;
	}
	public void setBoundY(float y){
		this.bound_Y = y;
	}
	
	public void setGeneralBound(float b){
		this.generalBound = b;
	}
	
	public void setWaitTime(int i) {
		this.waitTime = i;
	}
	
	public int getWaitTime() {
		return this.waitTime;
	}
	
	/**
	 * NaN makes testAssignmentStructure fall back to its tolerance of 3.
	 */
	public void genBoundtoDefault(){
		generalBound = Float.NaN;
	}
	public void waitTimetoDefault() {
		waitTime = 300;
	}
	/**
	 * NaN bounds send testLocation back to its field-based defaults.
	 */
	public void setXYtoDefault(){
		bound_X = Float.NaN;
		bound_Y = Float.NaN;
		dist_X = Float.NaN;
		dist_Y = Float.NaN;
	}
	
	public DirID getSide() {
		return side;
	}
	
	public void setSide(DirID side) {
		this.side = side;
	}
	
	/**
	 * Stores the GAP field location in tech, which testLocation resolves through getFieldLocation.
	 */
	public void setFeildLocation(FID fieldLocation) {
		this.tech = fieldLocation;
	}
	
	public FID getFieldLocation(){
		return this.tech;
	}
	
	public void setDirection(DirID xDir) {
		this.dir = xDir;
	}
	
	public DirID getDirection() {
		return this.dir;
	}

	public TemplatePlayer getTemplatePlayer(){
		return refPlayer;
	}
	
	public void setTemplatePlayer(TemplatePlayer player){
		refPlayer = player;
	}
	
	public Locator getTarget(){
		return target;
	}
	
	public void setTarget(Locator target){
		this.target = target;
	}
	
	public PlayType[] getPlaytypes() {
		return playtypes;
	}
	public boolean isReadParmsSet() {
		return readParmsSet;
	}
	private void setReadParmsSet(boolean readParmsSet) {
		this.readParmsSet = readParmsSet;
	}
	public void setPlaytypes(PlayType[] playtypes) {
		this.playtypes = playtypes;
	}
	
	public UUID[] getTemplateUUIDs() {
		return this.temps;
	}

	public void setTemplateUUIDs(UUID[] temp) {
		this.temps = temp;
	}
	
	public DirID getPlayerDirection() {
		return direction;
	}
	
	public void setPlayerDirection(DirID direction) {
		this.direction = direction;
	}
	public Integer getPlayerAmount() {
		return playerAmount;
	}
	
	public void setPlayerAmount(Integer playerAmount) {
		this.playerAmount = playerAmount;
	}
	
	public BoxReadDecisionEditor.ComparisonOperator getComparator() {
		return comparator;
	}
	
	public void setComparator(BoxReadDecisionEditor.ComparisonOperator comparison) {
		this.comparator = comparison;
	}
	
	public boolean isLineBox() {
		return lineBox;
	}
	
	public void setLineBox(boolean lineBox) {
		this.lineBox = lineBox;
	}
	
	public boolean isLineBackerBox() {
		return lineBackerBox;
	}
	
	public void setLineBackerBox(boolean lineBackerBox) {
		this.lineBackerBox = lineBackerBox;
	}
	
	public boolean isSecondaryBox() {
		return secondaryBox;
	}
	
	public void setSecondaryBox(boolean secondaryBox) {
		this.secondaryBox = secondaryBox;
	}
	
	public boolean isLeftFieldBox() {
		return leftFieldBox;
	}
	
	public void setLeftFieldBox(boolean leftFieldBox) {
		this.leftFieldBox = leftFieldBox;
	}
	
	public boolean isRightFieldBox() {
		return rightFieldBox;
	}
	
	public void setRightFieldBox(boolean rightFieldBox) {
		this.rightFieldBox = rightFieldBox;
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Transient fields come back null after deserialization; these are rebuilt so the test
		// methods can call get/clear on them (futureTime is reset to -1), but thinkingBoolean,
		// descriptionBuilder, aStruct and task stay null and are created lazily or checked before use.
		in.defaultReadObject();
		this.futureTime = (long) -1;
		this.threadsStarted = new AtomicBoolean(false);
		this.ballLoc = new PlayerPoint();
		this.populateCardList_opposingPlayers = new ArrayList2<>();
		this.optionRouteCardList1 = new ArrayList2<>();
		this.optionRouteCardList2 = new ArrayList2<>();
		this.runThoughtProcess = new AtomicBoolean(false);
		
		this.isMovingTowardTarget_playerCurrentLoc = new PlayerPoint();
		this.isMovingTowardTarget_predictedFutureLoc = new PlayerPoint();
		this.isMovingTowardTarget_target = new PlayerPoint();
	}
	
	

	/**
	 * Writes through to the shared AtomicBoolean, so it must not be null; readObject rebuilds it
	 * after deserialization.
	 */
	private void setRunThoughtProcess(boolean runThoughtProcess) {
		this.runThoughtProcess.set(runThoughtProcess);
	}
	
	
	
	/**
	 * Opens the read gate only after the snap and only while no read has started, returning true
	 * in that case. A pending task is handed to MentalRep's executor, and an IllegalStateException
	 * from it is logged.
	 */
	public boolean startThinkingThread() {
		if(this.threadsStarted.get() == false && Manager.isSnap()) {
			
			
			setRunThoughtProcess(true);
			if(Utils.nonNull(task)) {
				try {
					MentalRep.getExecutor().execute(task);
				}catch(IllegalStateException e) {
					DevLog.printError("Task Already running");
				}
			}
			return true;
		}
		return false;
		
	}
	/**
	 * Mixes the configuration and status fields into the hash, leaving out dist_Y, scenarioKey and
	 * all transient state.
	 */
	@Override
	public int hashCode() {
		HashCodeBuilder hb = new HashCodeBuilder();
		hb.append(type);
		hb.append(waitTime2);
		hb.append(temp);
		hb.append(temps);
		hb.append(side);
		hb.append(dir);
		hb.append(tech);
		hb.append(scope);
		hb.append(players);
		hb.append(loc);
		hb.append(key);
		hb.append(playtypes);
		hb.append(description);
		hb.append(refPlayer);
		hb.append(target);
		hb.append(waitTime);
		hb.append(bound_X);
		hb.append(bound_Y);
		hb.append(dist_X);
		hb.append(generalBound);
		hb.append(simpleName);
		hb.append(readParmsSet);
		hb.append(playerAmount);
		hb.append(comparator);
		hb.append(direction);
		hb.append(lineBox);
		hb.append(lineBackerBox);
		hb.append(secondaryBox);
		hb.append(leftFieldBox);
		hb.append(rightFieldBox);
		hb.append(status);
		hb.append(flowTo);
		return hb.build();
	}
	
	/**
	 * Compares the non-transient fields of both conditions by reflection.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Condition) {
					return 	EqualsBuilder.reflectionEquals(this, obj, false);

		}else {
			return false;
		}
	}
}
