/*
 * Tracks the ball's position and possession through a play and runs the snap, pass and tackle
 * sequence; a timer calls run, and run calls update, on each tick. Before the snap the ball keeps
 * its own point. Once Manager reports a snap, most position reads copy the holder's location into
 * that point. This continues until processTackle freezes the ball, chooses the next spot and
 * queues moveBall on the loading screen. moveBall then resets the chains, the scenario and the
 * defender list and passes the offset to move listeners. A snap is armed by readySnap plus a held
 * left button, or started directly through snapTheBall, and update completes it once its stopwatch
 * fires and pre-snap motion is done. Ball coordinates are guarded by a static read/write lock
 * shared by every instance, and moveBall and its listeners run under FormationManager's write
 * lock.
 */
package com.raltanix.field;

import static com.raltanix.mentalrep.MentalRep.IS_ACTIVE;
import static com.raltanix.mentalrep.MentalRep.context;
import static com.raltanix.mentalrep.MentalRep.log;
import static com.raltanix.utils.Utils.isBetween;
import static com.raltanix.utils.Utils.isNull;
import static com.raltanix.utils.Utils.nonNull;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.controller.FormationManager;
import com.raltanix.cronus.Clock;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.geom.Point;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.global.MoveListener;
import com.raltanix.global.NoPlayException;
import com.raltanix.global.SetUpException;
import com.raltanix.global.UpdateSpeed;
import com.raltanix.graphics.PostRepDisplayProcessor;
import com.raltanix.graphics.UIObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.pilot.PlayerFSM;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.player.RuntimeState;
import com.raltanix.sharedCore.Utils.CountingLatch;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.SortID;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;

/**
 * Serializable, but the static locks, latch and scratch lists belong to the class, not to any
 * instance's serialized state.
 */
public class BallPoint extends TimerTask implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public static long serialVersionUID_Public = 1L;
	
	/**
	 * Although static, each constructor replaces it with a new lock. It guards snapTime, pressTime
	 * and the hold-time fields used by readySnap, userSnap and isButtonLock.
	 */
	public static ReentrantLock userSnapLock;

	/**
	 * Static and non-fair, so one lock covers the points of every instance. The constructors,
	 * setBall, moveBall and the pre-snap resync getters write under it; getYard and toPlayerPoint
	 * read under it.
	 */
	public static final ReentrantReadWriteLock ballLocationLoc = new ReentrantReadWriteLock(false);
    public static final Lock readLock = ballLocationLoc.readLock();
    public static final Lock writeLock = ballLocationLoc.writeLock();

    /**
     * snapTheBall increments this latch and killSnapSequence forces it back to zero.
     */
    public static final CountingLatch SNAP_LATCH = new CountingLatch(); 
    
	/**
	 * Static scratch lists, shared by all instances, into which the defense roster is collected;
	 * tacklers takes whatever getPlayers returns for them.
	 */
	private static ArrayList2<ActivePlayer> tempList_update 	= new ArrayList2<>();
	private static ArrayList2<ActivePlayer> tempList_moveBall 	= new ArrayList2<>();

	private UIObject ball;

	/**
	 * getHolder reads this, not the holder field. setHolder fills it by looking up the player for
	 * the Loc it is given.
	 */
	private ActivePlayer cached_Holder;

	/**
	 * Deadline used by isSurrounded; a surround is reported only once this time has passed.
	 */
	private volatile long clusterTime;

	/**
	 * Pass flight time in milliseconds, set by passTo. futureThrowTime is the game-clock time at
	 * which the pass lands, and processTackle clears it to 0.
	 */
	private float forwardTime;
	private volatile long futureThrowTime;

	/**
	 * holder is the Loc last given to setHolder, and moveBall also clears it directly. newHolder
	 * is the Loc that gets the ball when a pending snap completes or while a pass is in the air.
	 */
	private volatile Loc holder;
	private volatile Loc newHolder;
	private boolean startSnap;

	/**
	 * The defenders checked on each tackle pass. update fills this once when it is null, and every
	 * moveBall refreshes it.
	 */
	private ArrayList2<ActivePlayer> tacklers;

	/**
	 * Stopwatch started by snapTheBall; update completes the snap only after its updated flag
	 * turns true. Null means no snap is pending.
	 */
	private Clock.StopWatch watch;
	
	private ArrayList2<MoveListener> listeners = new ArrayList2<>();
	private ArrayList2<SnapListener> snapListeners = new ArrayList2<>();
	ArrayList2<ActivePlayer> snapTheBall_TempPlayers = new ArrayList2<>();
	private ArrayList2<BiConsumer2<ActivePlayer, ActivePlayer>> passListeners = new ArrayList2<>();
	
	/**
	 * contactConduit is a scratch list for contact queries. touchers records, once each, every
	 * holder Loc seen after the snap.
	 */
	private ArrayList2<Loc> contactConduit = new ArrayList2<>();
	private ArrayList2<Loc> touchers = new ArrayList2<>();
	
	/**
	 * preSnap holds the spot where the snap began, and the pre-snap getters treat a coordinate of
	 * exactly 0 as unset. point is the live ball position.
	 */
	private volatile PlayerPoint preSnap = new PlayerPoint();
	private volatile PlayerPoint point = new PlayerPoint();

	private boolean thrown = false;
	private boolean drawBall = true;
	/**
	 * Set by forceTackle. The next tackleRegister call takes its forced path, and processTackle
	 * clears the flag.
	 */
	private boolean isTackleForced = false;
	private boolean displayAfterPlayDialog = true;
	private boolean isLOSLineCrossRecorded = false;
	
	/**
	 * Stays false while scenario motions are still to run; update will not finish a snap until it
	 * is true.
	 */
	private AtomicBoolean isPreSnapMovementComplete = new AtomicBoolean(false);
	/**
	 * When true, processTackle returns the ball to its pre-snap spot and moveBall resets the
	 * scenario instead of generating the next play; moveBall then clears it.
	 */
	private AtomicBoolean reset = new AtomicBoolean(false);
	
	private ActivePlayer tackler= null;

	/**
	 * Game-clock deadlines. pastTackleCheck limits tackleRegister to one pass per 200 ms,
	 * brokeTimeCheck ends a break-away after Settings.BreakAwayTime seconds, and notMovedTimeCheck
	 * is the 5-second standstill deadline.
	 */
	long pastTackleCheck			= 0;
	long brokeTimeCheck 			= 0;
	long notMovedTimeCheck			= 0;

	/**
	 * True while no defender is ahead of the ball and brokeTimeCheck is counting down.
	 */
	boolean broken 					= false;
		
	private PlayerPoint tackleRegister_tempPP1 = new PlayerPoint();
	private PlayerPoint tackleRegister_tempPP2 = new PlayerPoint();

	/**
	 * Game-clock time at which the ball first passed its pre-snap y after the snap; it is 0 until
	 * that happens.
	 */
	private final AtomicLong losCrossTime = new AtomicLong(0);
	/**
	 * True for the whole of moveBall, so other code can see through isBallProcessing that a
	 * relocation is under way.
	 */
	private final AtomicBoolean BALL_PROCESSING_FLAG = new AtomicBoolean(false);
	
	private PlayerPoint storedPlayerPoint = new PlayerPoint();
	private PlayerPoint locPlayPt = new PlayerPoint();
	/**
	 * The next time tackleTrigger may roll a random tackle; it advances 300 ms each time it
	 * expires.
	 */
	long updateTime = 0;

	private PlayerPoint processTackle_TempPP1 = new PlayerPoint();
	private PlayerPoint processTackle_TempPP2 = new PlayerPoint();
	
	/**
	 * True from the start of processTackle until its queued loading-screen task finishes; while it
	 * is set, updateLocation stops following the holder.
	 */
	private AtomicBoolean processingTackle;

	/**
	 * Sets the start point under the shared write lock, then replaces the static userSnapLock, so
	 * every new ball swaps the lock that all instances use.
	 */
	public BallPoint (double x, double y){
		writeLock.lock();
		try{
			point.setLocation(x, y); 
		}finally{
			writeLock.unlock();
		}
		processingTackle = new AtomicBoolean(false);
		userSnapLock = new ReentrantLock();
	}
	
	public BallPoint (Point ballPoint){
		writeLock.lock();
		try{
			point.setLocation(ballPoint.x, ballPoint.y);
		}finally{
			writeLock.unlock();
		}
		processingTackle = new AtomicBoolean(false);
		userSnapLock = new ReentrantLock();
	}
	
	/**
	 * Leaves point at a new PlayerPoint's default position.
	 */
	public BallPoint(){
		processingTackle = new AtomicBoolean(false);
		userSnapLock = new ReentrantLock();
	}

	/**
	 * Per-tick driver. It looks for a tackle, polls the user snap, completes a pending snap, then
	 * records the line-of-scrimmage crossing and the ball touchers. It does nothing while
	 * IS_ACTIVE is false, which is how safeBallMove pauses it during a relocation.
	 */
	public void update() {		
		if (IS_ACTIVE.get()){
			if (Global.manager != null){
				tempList_update.clear();

				if (tacklers == null)
					tacklers = Global.manager.postSnapMng.getPlayers(DirID.Defense, tempList_update);

				tackler = tackleRegister();
			}
			
			if (Global.manager != null){
				userSnap();
				// A user snap armed before the snap or during the play is dropped once the play is
				// live, so it does not carry over.
				if (Manager.isSnap()){
					snapTime = Long.MAX_VALUE;
					pressTime = Long.MAX_VALUE;
				}
			}

			Clock.StopWatch watch = this.watch;
			// All four conditions must hold: a stopwatch exists (killSnapSequence nulls it), the
			// sequence has started, the 700 or 200 ms delay set in snapTheBall has elapsed, and
			// any pre-snap motion is done.
			if (watch != null && startSnap && watch.getUpdatedFlag() && isPreSnapMovementComplete.get()){
				try{
					// Possession is assigned before the snap flag is raised, so updateLocation has
					// a carrier to follow from the moment the play is live.
					setHolder(newHolder);
					Manager.setSnap(true);
					startSnap = false;
					isLOSLineCrossRecorded = false;
					
					snapListeners.forEach(new Consumer2<SnapListener>() {
						
						@Override
						public void accept(SnapListener returner) {
							returner.update(Manager.isSnap());
						}
					});
					
				}finally{
					// Runs even if a snap listener throws, so the update speed still returns to
					// Normal.
					Manager.forceUpdateTo(UpdateSpeed.Normal);
				}
			}

			if (Manager.isSnap()){
				// Only once the snap time has passed 100 and the ball is beyond its pre-snap y;
				// setLosCrossTime keeps just the first such time per snap.
				if (Manager.getSnapTime() > 100 && getY() > getPSY())
					setLosCrossTime(Global.clock.getTime());

				if (!touchers.contains(getHolder()) && nonNull(getHolder()))
					touchers.add(getHolder());	
			}
		}
	}
	
	@Override
	public void run() {
		// Once Global.EXIT is set the task cancels itself. Otherwise any exception from update is
		// logged rather than escaping into the timer thread.
		if (Global.EXIT.get()){
			cancel();
			return;	
		}else
			try {
				this.update();
			} catch (Exception e) {
				log(e);
			}
	}

	/**
	 * Decides whether this defender tackles now. A forced tackle returns true, and so does an
	 * ending condition (out of bounds, touchdown, surrounded, or a stationary holder) when the
	 * defender is active and no pass is in the air. Otherwise there is a roll with chance 0.3 per
	 * opponent touching the holder: two contacts give 0.6, and four or more make it certain.
	 * Because updateTime is shared, only the first defender checked after each 300 ms deadline
	 * gets the roll.
	 */
	private boolean tackleTrigger(ActivePlayer tackler) {
		boolean isTackler = Utils.equals(tackler.getRuntimeState(), RuntimeState.ACTIVE) && !thrown;
		boolean randomTackle = false;

		if (isTackleForced)
			return true;

		// Outside of the ending conditions the tackle is left to chance
		if((!isOutBounds() && !isTouchDown() && !isSurrounded() && (getHolder() == null || !isBallholderStoppedMoving())) || !isTackler) {
			Loc haver = getHolder();
			if (haver != null) {
				final int enemyCount = Global.manager.preSnapMng.getContactMonitor().countContact(getHolder(), haver.getSide().getOpposite());
				randomTackle = Global.clock.hasPast(updateTime)  && isTackler? MathUtils.randomBoolean(0.3f * enemyCount) : false;
				
				// Any contact on a holder whose own player is no longer active counts as a tackle.
				if(enemyCount > 0 && nonNull(tackler) && !Utils.equals(Global.manager.postSnapMng.getPlayer(haver).getRuntimeState(), RuntimeState.ACTIVE))
					return true;
				
			}

			if (Global.clock.hasPast(updateTime))
				updateTime = Global.clock.futureTimeMilli(300);
			
			return randomTackle;
		}

		return true;
	}

	/**
	 * Returns the player credited with a tackle, or null. A forced tackle goes to the defender
	 * closest to the holder; with no holder, a random defender is returned and no tackle is
	 * processed. After the snap, at most every 200 ms, a holder standing still ends the play on
	 * himself. Otherwise each defender is asked through tackleTrigger.
	 */
	private ActivePlayer tackleRegister() {
		Loc holder = getHolder();
		if (isTackleForced){
			try{
				if(nonNull(holder)){
					ActivePlayer offPlayer = Global.manager.postSnapMng.getPlayer(holder);
					if(nonNull(offPlayer)){
						ActivePlayer player = offPlayer.getClosestMan(holder.getSide().getOpposite());
						try {
						processTackle(player);
						} catch (NoPlayException e) {
							log(Level.SEVERE, "An exception was thrown", e);
						}
						return(player);
					}
				}
			}catch (Exception e) {
				log(e);
			}

			return (ActivePlayer) Global.manager.postSnapMng.getRandomPlayer(DirID.Defense);
		}

		if (Manager.isSnap() && Global.clock.hasPast(pastTackleCheck)){
			if(nonNull(getHolder()) && isBallholderStoppedMoving() && !thrown){
					try {
						return(processTackle(Global.manager.postSnapMng.getPlayer(getHolder())));
					} catch (NoPlayException e) {
						log(Level.SEVERE, "An exception was thrown", e);
						return(Global.manager.postSnapMng.getPlayer(getHolder()));
					}
			}

			boolean breakfree = false;
			for_:
			for (ActivePlayer player : tacklers) {
				if (!Utils.equals(player.getRuntimeState(), RuntimeState.ACTIVE) || !tackleTrigger(player)) {
					// A defender with a greater y than the ball is still ahead of it, since
					// touchdowns lie at high y, so the run is not a break-away.
					if(getLocation(tackleRegister_tempPP1).getY() < player.getLocation(tackleRegister_tempPP2).getY()){
					broken = false;
					breakfree = true;
					}
					continue for_;
				}
				try {
				processTackle(player);
				}catch (NoPlayException e) {
					log(Level.SEVERE, "An exception was thrown", e);
				}
				broken = false;
				breakfree = true;
				break;
				
			}
			
			// The first pass in which no defender is ahead starts the break-away clock, and a
			// later pass after it expires ends the play on the holder.
			if(!breakfree){
				if(!broken){
					broken = true;
					brokeTimeCheck = Global.clock.futureTimeSec(Settings.BreakAwayTime);
				} else{
					if(Global.clock.hasPast(brokeTimeCheck))
						try {
							return(processTackle(Global.manager.postSnapMng.getPlayer(getHolder())));
						} catch (NoPlayException e) {
							log(Level.SEVERE, "An exception was thrown", e);
							return(Global.manager.postSnapMng.getPlayer(getHolder()));
						}
				}
			}
					
				// Set by every pass that does not return early.
				pastTackleCheck = Global.clock.futureTimeMilli(200);
		}
		return null;
	}

	/**
	 * True only when the holder's player has failed hasMoved(1.5) continuously for 5 seconds,
	 * counting from a snap time of at least 100, with no pass in the air. Any movement, a pass or
	 * an earlier snap time pushes the 5-second deadline forward again. Returns false when the
	 * holder has no player.
	 */
	public boolean isBallholderStoppedMoving() {
		try{ActivePlayer player = Global.manager.postSnapMng.getPlayer(getHolder());
		if (isNull(player))
			return false;
		
		if (!Global.manager.preSnapMng.getLocationMaster().hasMoved(player, 1.5f) && Manager.getSnapTime() >= 100 && !isThrown())
			return Global.clock.hasPast(notMovedTimeCheck);
		
			notMovedTimeCheck = Global.clock.futureTimeSec(5);
		}catch (Exception e) {
			throw(e);
		}

		return false;
	}

	/**
	 * Reduces the base tackle chance by 0.35 for each offensive player, other than the holder,
	 * touching the holder. With fewer than two the base chance is returned. Two give base times
	 * 0.3, and three or more go below zero and are clamped to the 0.1 floor.
	 */
	private float getTackleChance(ActivePlayer tackler) {
		contactConduit.clear();
		contactConduit = Global.manager.postSnapMng.getContactMonitor().getContact(getHolder(), DirID.Offense, contactConduit);
		contactConduit.remove(getHolder());
		
		int size = contactConduit.size();

		float percent = 0.35f * size;
			if (size < 2)
				return Settings.Tackle_Success_Chance;

		return MathUtils.clamp(Settings.Tackle_Success_Chance * (1 - percent), 0.1f, Settings.Tackle_Success_Chance);
	}

	/**
	 * Reports a surround when more than two defenders touch the holder and clusterTime has passed.
	 * The deadline moves a second ahead only when it has expired without a surround, or when there
	 * is no holder, so a new surround is reported from immediately up to one second after it
	 * forms.
	 */
	private boolean isSurrounded() {
		if (nonNull(getHolder())){
			contactConduit.clear();
			if (Global.manager.postSnapMng.getContactMonitor().getContact(getHolder(), DirID.Defense, contactConduit).size() > 2 && Global.clock.hasPast(clusterTime)){
				contactConduit.clear();
				return true;
			}else if (Global.clock.hasPast(clusterTime))
				clusterTime = Global.clock.futureTimeMilli(1000);
		}else
			clusterTime = Global.clock.futureTimeMilli(1000);

		return false;
	}

	/**
	 * Ends the play. It freezes the ball, clears snap, pass and forced-tackle state, tells snap
	 * listeners the play is over, and queues the ball relocation on the loading screen. The
	 * processing flag stays set until the queued task's finally block runs. Returns null on a
	 * reset and the given tackler otherwise.
	 */
	private ActivePlayer processTackle(ActivePlayer tackler) throws YardOutOfBoundsException, NoPlayException {
		// Must come first: once the flag is set, updateLocation stops copying the holder's
		// position into point, so the yard checks below see the spot where the play ended.
		startTackleProcess();
		
		broken = false;
		this.futureThrowTime = 0;
		isTackleForced = false;
		thrown = false;

		UIObject ball = getBall();
		if (nonNull(ball))
			ball.setScale(1);

		// Read while the snap flag is still set, so a live play yields the stored pre-snap spot
		// that a reset returns to.
		PlayerPoint point = getPreSnapLocation(new PlayerPoint());
		Manager.setSnap(false);
		isLOSLineCrossRecorded = false;
		
		
		snapListeners.forEach(new Consumer2<SnapListener>() {
			
			@Override
			public void accept(SnapListener returner) {
				returner.update(Manager.isSnap());
			}
		});

		// Captured before setHolder(null) clears cached_Holder, so the carrier's player can still
		// be looked up below.
		Loc holder = getHolder();
		
		setHolder(null);

		if (reset.get()){
			MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
				
				@Override
				public void process() {
					try {
						moveBall(point, false);
						if (!CoachBucket.getHeader().isVisible())
							CoachBucket.getHeader().setVisible(true);
						
						DevLog.logValue("Ball: Play Reset");
					} catch (NoPlayException e) {
						log(Level.SEVERE, "An exception was thrown", e);
					}finally{
						endTackleProcess();
					}
				}
			});
			return null;
		}
		// A touchdown or a touchback restarts at a random field division at a kickoff yard.
		// Otherwise the ball is spotted at the carrier's location, or at its own point when the
		// carrier has no player, clamped by setBall.
		if(!isTouchDown()){
				final Player holderAsPlayer = Global.manager.postSnapMng.getPlayer(holder);
				if(isTouchBack()){
					MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
						
						@Override
						public void process() {
							try {
								FieldDivision[] divisions = FieldDivision.getAllExcept(FieldDivision.RANDOM);
								safeBallMove(divisions[MathUtils.random(0, divisions.length -1)], getKickOffLocation(), true, true);
							} catch (NoPlayException e) {
								log(Level.SEVERE, "An exception was thrown", e);
							}finally{
								endTackleProcess();
							}
						}
					});
					
				}else{
					if (nonNull(holderAsPlayer))
						MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
							
							@Override
							public void process() {
								try {
									moveBall(setBall(holderAsPlayer.getLocation(processTackle_TempPP1), processTackle_TempPP2), false);
								} catch (NoPlayException e) {
									log(Level.SEVERE, "An exception was thrown", e);
								}finally{
									endTackleProcess();
								}
							}
						});
					else
						MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
							
							@Override
							public void process() {
								try {
									moveBall(setBall(getLocation(processTackle_TempPP1), processTackle_TempPP2), false);
								} catch (NoPlayException e) {
									log(Level.SEVERE, "An exception was thrown", e);
								}finally{
									endTackleProcess();
								}
							}
						});
				}
		}else{
			MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
				
				@Override
				public void process() {
					try {
						FieldDivision[] divisions = FieldDivision.getAllExcept(FieldDivision.RANDOM);
						safeBallMove(divisions[MathUtils.random(0, divisions.length -1)], getKickOffLocation(), true, true);
					} catch (NoPlayException e) {
						log(Level.SEVERE, "An exception was thrown", e);
					}finally{
						endTackleProcess();
					}
				}
			});
		}
		DevLog.logValue("Ball: Tackle registered by " + tackler.getPosition());
		
		return tackler;
	}
	
	/**
	 * Draws a yard from a triangular distribution peaked at the average kickoff yard, with the low
	 * side cut so it does not go below 0, then clamps it to 1..99. For example, mean 25 with bound
	 * 10 gives 15..35, while mean 5 gives 0..15 and any draw below 1 becomes 1.
	 */
	private float getKickOffLocation() {
		final float mean = Settings.Average_Kickoff_Location;
        final float lowerBound = mean - Math.min(mean, Settings.Kickoff_Location_Bound);
        final float upperBound = mean + Settings.Kickoff_Location_Bound;
		return MathUtils.clamp(MathUtils.randomTriangular(lowerBound, upperBound, mean), 1, 99);
	}

	public void forceTackle(){
		forceTackle(false);
	}

	/**
	 * Only sets flags; the tackle itself happens on the next update through tackleRegister.
	 * Passing true sends the ball back to its pre-snap spot and resets the scenario.
	 */
	public void forceTackle(boolean reset){
		isTackleForced = true;
		this.reset.set(reset);
	}

	public void setReset(boolean b) {
		reset.set(b);
	}

	/**
	 * Yard numbers run along y from 0 to 100. A yard of 99.99 or more counts as a touchdown, and
	 * 0.99 or less as a touchback.
	 */
	private boolean isTouchDown() {
		return getYard() >= 99.99f;
	}

	private boolean isTouchBack() {
		return getYard() <= .99f;
	}

	PlayerPoint isOutBounds_TempPP = new PlayerPoint();
	/**
	 * Compares x only against 0 and against the right bound taken at yard 0.
	 */
	private boolean isOutBounds() {
		return (getX() < 0 || getX() > Global.field.getRightBound(0, isOutBounds_TempPP).x);
	}

	public ActivePlayer getTackler() {
		return tackler;
	}

	public boolean drawBall(){
		return this.drawBall;
	}
	
	/**
	 * Starts a snap toward newHolder, and update finishes it. The pre-snap spot is stored, every
	 * offensive player is moved to alignment, and the player at newHolder is made messagable. With
	 * no scenario motions the snap fires after 700 ms; with motions it waits 200 ms and also for
	 * setPreSnapMovementComplete(true).
	 */
	public void snapTheBall(Loc newHolder){
		SNAP_LATCH.increment();
		// getLocation writes into preSnap and returns it, so this stores the current ball point.
		preSnap.setLocation(getLocation(preSnap));
		if (holder == null)
			holder = Loc.C;

		startSnap = true;
		this.newHolder = newHolder;

		snapTheBall_TempPlayers.clear();
		Global.manager.postSnapMng.getPlayers(DirID.Offense, snapTheBall_TempPlayers);
		for (ActivePlayer player : snapTheBall_TempPlayers){
			if (Utils.equals(player.getPosition(), newHolder))
				player.getStateMachine().setMessagable(true);
			
			player.setLocationToAlginment();
		}
		
		if (Global.manager.getScenarioManager().getNumberOfMotions() < 1){
			isPreSnapMovementComplete.set(true);
			watch = Global.clock.stopWatchMilliSec(700, true);
		}else{
			isPreSnapMovementComplete.set(false);
			watch = Global.clock.stopWatchMilliSec(200, true);
		}
	}
	
	/**
	 * Drops a pending snap: with watch null and startSnap false, update can no longer complete it.
	 */
	public void killSnapSequence(){
		SNAP_LATCH.forceZero();
		startSnap = false;
		watch = null;
	}

	public boolean isPreSnapMovementComplete() {
		return this.isPreSnapMovementComplete.get();
	}

	public void setPreSnapMovementComplete(boolean bool) {
		this.isPreSnapMovementComplete.set(bool);
	}

	public boolean isThrown() {
		return thrown;
	}

	public boolean isSnapSequenceStarted(){
		return startSnap;
	}

	/**
	 * Derived from cached_Holder, so it is null whenever setHolder was last given null or a Loc
	 * with no player.
	 */
	public Loc getHolder() {
		return nonNull(cached_Holder) ? cached_Holder.getPosition() : null;
	}

	/**
	 * Updates both the Loc and the cached player, then recomputes the contact mask and fixture of
	 * the new holder and of the previous holder.
	 */
	public void setHolder(Loc loc) {
		Loc oldHolder = this.holder;
		this.holder = loc;
		if (nonNull(holder))
			cached_Holder = Global.manager.postSnapMng.getPlayer(holder);
		else
			cached_Holder = null;
				
		if (nonNull(loc)){
			ActivePlayer player = Global.manager.postSnapMng.getPlayer(loc);
			if (nonNull(player)){
				player.setContactMask();
				player.updateFixtureDef();
			}
		}
		
		if (nonNull(oldHolder)){
			ActivePlayer player = Global.manager.postSnapMng.getPlayer(oldHolder);
			if (nonNull(player)){
				player.setContactMask();
				player.updateFixtureDef();
			}
		}
	}

	public void addListener(MoveListener listener){
		listeners.add(listener);
	}

	public void removeListener(MoveListener listener){
		listeners.remove(listener);
	}

	/**
	 * Clamps pp into the playable area, writes the result to point and temp, and returns temp
	 * refreshed through getLocation. x may lie up to 0.083 foot lengths outside the hashes, while
	 * y stays that far inside yard 0 and yard 100. If the field throws YardOutOfBoundsException,
	 * point keeps its value and temp receives it.
	 */
	public PlayerPoint setBall(PlayerPoint pp, PlayerPoint temp){
		writeLock.lock();
		try{
			final float x = pp.x;
			final float y = pp.y;

			float tx = 0;
			float ty = 0;

			try {
				tx = MathUtils.clamp(x, Global.field.getLeftHash(0, temp).getX() - (Global.field.getFootLength()*0.083f), Global.field.getRightHash(0, temp).getX() + (Global.field.getFootLength()*0.083f));
				ty = MathUtils.clamp(y, (Global.field.getFootLength()*0.083f), Global.field.getYardPosition(100, temp).getY() - (Global.field.getFootLength()*0.083f));
				point.set(tx, ty);
				temp.set(tx, ty);
				
			} catch (YardOutOfBoundsException e) {
				log(e);
			}
			return(getLocation(temp));
		}finally{
			writeLock.unlock();
		}
	}
	
	/**
	 * Relocates the ball while update is paused through IS_ACTIVE. During a live play it first
	 * forces a reset tackle on Global.ball. If the user's player no longer exists after the move,
	 * the user is cleared.
	 */
	public void safeBallMove(PlayerPoint loc, boolean displayCheck, boolean reset) throws NoPlayException{
		IS_ACTIVE.set(false);
				
		CoachBucket.setDisplayTackleDialog(displayCheck);
		if (Manager.isSnap()){
			Global.ball.setReset(true);
			Global.ball.forceTackle(true);
		}
		
		moveBall(setBall(loc, new PlayerPoint()), reset);
		
		if (isNull(Global.manager.postSnapMng.getPlayer(Global.getUser())))
			Global.setUser(null);	
		
		IS_ACTIVE.set(true);		
	}
	
	public void safeBallMove(FieldDivision div, float yard, boolean displayCheck, boolean reset) throws NoPlayException {
		PlayerPoint loc = div.getFieldCoordinate(yard, new PlayerPoint());	
		safeBallMove(loc, displayCheck, reset);
	}
	
	/**
	 * True when the division's x at the ball's current yard lies within 0.6 foot lengths of the
	 * ball's x.
	 */
	public boolean isBallOn(FieldDivision div){
		PlayerPoint loc = div.getFieldCoordinate(getYard(), new PlayerPoint());
		final float tolerance = 0.6f * Global.field.getFootLength();
		return (isBetween(loc.x, getX() - tolerance , getX() + tolerance));
	}
	
	private PlayerPoint moveBall_TempPP = new PlayerPoint();
	/**
	 * Places the ball for the next play. It clamps to yards 0.1 to 99.9 and to the hashes, and
	 * moves the chains; a reset also sets 10 to go on first down. It then resets the scenario or
	 * generates the next play, clears holder and tackle state, refreshes the defenders, clears
	 * world forces and passes the offset to move listeners. FormationManager's write lock is held
	 * throughout, and exceptions are logged, not rethrown.
	 */
	public void moveBall(PlayerPoint playerPoint, boolean reset) throws NoPlayException{
		try{
			FormationManager.writeLock.lock();
			BALL_PROCESSING_FLAG.set(true);
			try{
				
				playerPoint.y = MathUtils.clamp(playerPoint.getY(), Global.field.getYardPosition(.1f , moveBall_TempPP).getY(), Global.field.getYardPosition(99.9f, moveBall_TempPP).getY());
				playerPoint.x = MathUtils.clamp(playerPoint.getX() , Global.field.getLeftHash(0, moveBall_TempPP).getX(), Global.field.getRightHash(0,  moveBall_TempPP).getX());

				float dx;
				float dy;
				writeLock.lock();
				try{
					
					// The offset is taken against the old point before it is overwritten, so
					// listeners can shift by dx and dy.
					dx = playerPoint.x - point.x;
					dy = playerPoint.y - point.y;

					this.point.setLocation(playerPoint);
				}finally{
					writeLock.unlock();
				}

				if (!reset)
					Global.manager.yardMarker.SetTheChains(playerPoint);
				else{
					Global.manager.yardMarker.SetTheChains(playerPoint);
					Global.manager.yardMarker.setDistance(10);
					Global.manager.yardMarker.setDown(1);
				}
				
				if (Global.manager.getScenarioArbiter().isRuntimeSet()){
					
					if (this.reset.get()){
						try {
							Global.manager.resetScenario();

						} catch (SetUpException e1) {
							log(Level.SEVERE, "An exception was thrown", e1);
							try {
								Global.manager.setWithDefaults(Settings.Defensive_Play_Call_Seqeunce_FIFO, Settings.Offensive_Play_Call_Seqeunce_FIFO);
							} catch (SetUpException e) {
								log(e);
							}
						}
						this.reset.set(false);	
					}else
						Global.manager.generateNextPlay();
					
					// Waits on the scenario setup latch before showing the post-play dialog.
					if (CoachBucket.isDisplayTackleDialog()){
						try {
							Global.manager.getScenarioSetupLatch().await();
						} catch (InterruptedException e) {
							log(e);
						}
						PostRepDisplayProcessor.displayPostPlayDialog();
					}
				}
				
				PlayerFSM.setSequenceStarted(false);

				tackler = null;
				holder = null;
				newHolder = null;
				tempList_moveBall.clear();
				tacklers = Global.manager.postSnapMng.getPlayers(DirID.Defense, tempList_moveBall);
				Global.world.clearForces();
				
				shareEvent(dx, dy);
				
			} catch (Exception e) {
				log(e);
			}
		}finally{
			BALL_PROCESSING_FLAG.set(false);
			FormationManager.writeLock.unlock();
			Manager.updateChangeTime(250);
		}
	}
	
	public boolean isBallProcessing(){
		return BALL_PROCESSING_FLAG.get();
	}
	
	/**
	 * Listeners run in SortID order, each under FormationManager's write lock. A listener that
	 * throws is logged, and the rest still run.
	 */
	private void shareEvent(final float dx, final float dy) throws DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException{
			Collections.sort(listeners, new SortID());
			for (final MoveListener listener : listeners){
				FormationManager.writeLock.lock();
				try{
					 listener.actionPerformed(dx, dy);
				}catch (Exception e) {
					log(Level.SEVERE, "An exception was thrown", e);
				}finally{
					FormationManager.writeLock.unlock();
				}
			}
	}

	/**Returns the yard number of the ball's current location. Requires a Field Instance */
	public float getYard(){

		// During a live play point is first refreshed from the carrier. For example, y 500 with a
		// yard length of 10 gives yard 50.
		updateLocation();
		readLock.lock();
		try{
			return point.getY() / Global.field.getYardLength();
		}finally{
			readLock.unlock();
		}
	}

	public PlayerPoint getLocation(PlayerPoint temp){
		return toPlayerPoint(temp);
	}
	
	/**
	 * Copies the live position into temp and returns it; during a play the position is first
	 * refreshed from the carrier.
	 */
	public PlayerPoint toPlayerPoint(PlayerPoint temp){
		updateLocation();
		readLock.lock();
		try{
			temp.setLocation(point.x, point.y);
			return temp;
		}finally{
			readLock.unlock();
		}
	}

	/**
	 * During a play this returns the stored pre-snap spot. Before the snap, or while preSnap is
	 * still at 0,0, it copies the current point into preSnap and returns that.
	 */
	public PlayerPoint getPreSnapLocation(PlayerPoint temp){
		if (Manager.isSnap() &&!(preSnap.x == 0 && preSnap.y == 0))
			return temp.set(preSnap);

		writeLock.lock();
		try{
			return preSnap.set(temp.set(this.point));
		}finally{
			writeLock.unlock();
		}
	}

	/**
	 * Same rule as getPreSnapLocation, applied per axis; a stored coordinate of exactly 0 counts
	 * as unset.
	 */
	public float getPSX(){
		if (!(preSnap.x == 0) && Manager.isSnap())
			return preSnap.x;

		writeLock.lock();
		try{
			preSnap.set(this.point);
		}finally{
			writeLock.unlock();
		}
		return this.getX();
	}

	public float getPSY(){
		if (!(preSnap.y == 0) && Manager.isSnap())
			return preSnap.y;

		writeLock.lock();
		try{
			preSnap.set(this.point);
		}finally{
			writeLock.unlock();
		}

		return this.getY();
	}

	/**
	 * A point i yards to the ball's left, moved back in y by the field radius plus
	 * getBallSemiMajor, or by two radii when ballSize is false. The int casts truncate both
	 * offsets to whole units.
	 */
	public PlayerPoint getOffLeft(int i, boolean ballSize){
		updateLocation();
		PlayerPoint playerPoint = getLeft(i);

		if (ballSize)
			playerPoint.translate(0, (int)-(Global.field.getRadius() + getBallSemiMajor()));
		else
			playerPoint.translate(0, (int)-(Global.field.getRadius()*2));

		return playerPoint;
	}

	public PlayerPoint getOffRight(int i, boolean ballSize){
		updateLocation();
		PlayerPoint playerPoint = getRight(i);

		if (ballSize)
			playerPoint.translate(0, (int)-(Global.field.getRadius() + getBallSemiMajor()));
		else
			playerPoint.translate(0, (int)-(Global.field.getRadius()*2));

		return playerPoint;
	}

	private PlayerPoint getRight(int i){
		PlayerPoint playerPoint = new PlayerPoint();
		updateLocation();
		playerPoint.setLocation(point.x, point.y);
		// Moves i yards along x, truncated; for example, 3 yards at a yard length of 10.4 gives
		// 31.2, which becomes 31.
		playerPoint.translate((int)(i*Global.field.getYardLength()), 0);
		return playerPoint;
	}

	private PlayerPoint getLeft(int yards){
		PlayerPoint playerPoint = new PlayerPoint();
		updateLocation();
		playerPoint.setLocation(point.x, point.y);
		playerPoint.translate((int)(-yards*Global.field.getYardLength()), 0);
		return playerPoint;
	}

	/**
	 * Returns the shared storedPlayerPoint with x 0 and y equal to the pre-snap y minus the given
	 * yards. getDepth reuses the same object, so callers should copy the result before the next
	 * call.
	 */
	public PlayerPoint getPSDepth(float yards){

		storedPlayerPoint.setLocation(getPSX(), getPSY());
		storedPlayerPoint.setLocation(0, getPSY() - yards*Global.field.getYardLength());
		return(storedPlayerPoint);
	}

	/**
	 * Same as getPSDepth, but measured from the live y.
	 */
	public PlayerPoint getDepth(float yards){
		updateLocation();
		storedPlayerPoint.setLocation(point.x, point.y);
		storedPlayerPoint.setLocation(0, point.getY() - yards*Global.field.getYardLength());
		return(storedPlayerPoint);
	}

	public float getBallSemiMajor() {
		return ((Global.field.getFootLength()*0.916667f)/2);
	}

	public float getBallSemiMinor() {
		return ((Global.field.getFootLength()*0.5835681f)/2);
	}

	/**
	 * Ball x, with y moved back by half a foot length plus the field radius.
	 */
	public PlayerPoint getCenter(PlayerPoint centerPoint) {
		updateLocation();
		centerPoint.setLocation(point.getX(), (float) (point.getY()-(Global.field.getFootLength()*0.5) - Global.field.getRadius()));
		return(centerPoint);
	}

	/**
	 * Ball y plus getBallSemiMajor; getLOSOffenseY subtracts the same amount.
	 */
	public float getLOSDefenseY() {
		updateLocation();
		return this.point.getY()+getBallSemiMajor();
	}
	
	/**
	 * Writes point directly; callers that need the shared lock take it themselves, as the
	 * constructors do.
	 */
	public void setLocation(final PlayerPoint location){
		point.x = location.x;
		point.y = location.y;
	}
	
	public void setLocation(final float x, final float y){
		point.x = x;
		point.y = y;
	}
	
	public void setLocation(final Point p){
		point.x = p.x;
		point.y = p.y;
	}
	
	public float x(){
		updateLocation();
		return point.x;
	}

	public float y(){
		updateLocation();
		return point.y;
	}
	
	/**
	 * While a play is live and no tackle is being processed, copies the carrier's position into
	 * point, so the ball moves with its holder. A failure is logged and leaves the previous point.
	 */
	private void updateLocation(){
		if (Global.manager != null && Manager.isSnap() && !isTackleProcessing()){
			try {
				if (cached_Holder != null)
					setLocation(cached_Holder.getLocation(locPlayPt));

			}catch(NullPointerException | YardOutOfBoundsException | AlignmentDNEException | DoesNotExistException | PlayerOutOfBoundsException e){
				log(Level.SEVERE, "An exception was thrown", e);
			}
		}
	}

	public Loc getNextHolder() {
		return newHolder;
	}

	/**
	 * Starts a pass. Flight time in ms is the distance in foot lengths divided by a speed drawn
	 * within 10% of Settings.Ball_Pass_Speed, times 1000, so 30 foot lengths at speed 20 gives
	 * 1500 ms. A background task then moves possession, hides the ball and scales it until
	 * landing. Pass listeners are told at once, before the ball lands.
	 */
	public void passTo(final ActivePlayer passer, final ActivePlayer reciever){
		float passSpeed = Settings.Ball_Pass_Speed;
		passSpeed = MathUtils.randomTriangular(passSpeed*0.9f, passSpeed*1.1f, passSpeed);
		forwardTime = (( passer.getLocation(new PlayerPoint()).dst(reciever.getLocation(new PlayerPoint())) / Global.field.getFootLength()) / passSpeed)*1000;
		this.futureThrowTime = Global.clock.futureTimeMilli((int) forwardTime);
		this.newHolder = reciever.getPosition();
		thrown = true;

		MentalRep.getExecutor().submit(new Runnable() {

			@Override
			public void run() {
				context.test();

				// processTackle also clears thrown, which ends this loop early, and the loop stops
				// on its next pass once Global.RUN is false.
				while (thrown){
					drawBall = false;
					// Repeated every 5 ms, so from the first pass on updateLocation follows the
					// receiver throughout the flight.
					setHolder(newHolder);

					// If the user was controlling the passer, user control and the user camera are
					// released.
					if (Utils.equals(Global.getUser(), passer.getPosition())){
						Global.setUserDefinedCamra(false);
						Global.setUser(null);
					}

					if (Global.RUN.get() && futureThrowTime > Global.clock.getTime())
						getBall().setScale(1/ (1-getPassCoef()));
					else{
						getBall().setScale(1);
						newHolder = null;
						drawBall = true;
						thrown = false;
					}

					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						log(e);
					}
				}
			}
		});

		for (BiConsumer2<ActivePlayer, ActivePlayer> listener : passListeners)
			try{
				listener.accept(passer, reciever);
			}catch(Exception e){
				log(e);
			}
	}

	public float getPassCoef(){
		// Fraction of the pass flight time separating now from the landing time, both read on the
		// game clock. Example: forwardTime 1000 and 400 ms between them gives
		// 0.4, so the ball is drawn at scale 1/(1-0.4), about 1.67.
		return  (float) Math.abs(futureThrowTime - Global.clock.getTime()) / forwardTime;
	}

	public float getX() {
		return x();
	}

	public float getY() {
		return y();
	}

	public float getLOSOffenseY() {		
		updateLocation();
		return this.point.getY()-getBallSemiMajor();
	}

	/**
	 * Listeners receive Manager.isSnap(): true when update completes a snap, and false from
	 * processTackle.
	 */
	public boolean addSnapListeners(SnapListener listener) {
		return snapListeners.add(listener);
	}

	public void clearSnapListeners() {
		snapListeners.clear();
	}

	public boolean removeSnapListener(Object listener) {
		return snapListeners.remove(listener);
	}

	private long snapTime = Long.MAX_VALUE;
	private long pressTime = Long.MAX_VALUE;
	private Long totalTime = 0l;
	private Long deltaTime = 0l;
	private Long lastTime = 0l;

	/**
	 * Arms a user snap; passing Long.MAX_VALUE disarms it. userSnap checks the hold only after the
	 * l ms deadline passes, so readySnap(500) snaps once the button has been held for a further
	 * 500 ms after that deadline.
	 */
	public void readySnap(long l) {
		userSnapLock.lock();
		try{
		pressTime = l;
		if (l < Long.MAX_VALUE)
			snapTime = Global.clock.futureTimeMilli(l);
		else
			snapTime = l;
		}finally{
			userSnapLock.unlock();
		}
	}
	
	/**
	 * Calls snapTheBall for the scenario's snap receiver when a snap is armed, no play or sequence
	 * is running, the deadline has passed and the hold is long enough, then disarms. isButtonLock
	 * runs only when every other condition already holds.
	 */
	private void userSnap() {
		userSnapLock.lock();
		try{
			if (snapTime != Long.MAX_VALUE && !Manager.isSnap() && !startSnap && Global.clock.hasPast(snapTime) && isButtonLock()){
				snapTheBall(Global.manager.getScenarioManager().getSnapReceiver().getPosition());
				totalTime = 0l;
				lastTime = 0l;
	
				snapTime = Long.MAX_VALUE;
				pressTime = Long.MAX_VALUE;
			}
		}finally{
			userSnapLock.unlock();
		}
	}

	/**
	 * While the left button is down, adds the time since the last call to totalTime. A release
	 * resets the total and disarms the snap. The first call after a reset only records the time,
	 * adding 0.
	 */
	private boolean isButtonLock() {
		userSnapLock.lock();
		try{
			if (lastTime == 0)
				lastTime = Global.clock.getTime();
	
			deltaTime = Global.clock.getTime() - lastTime;
			lastTime = Global.clock.getTime();
			if (MentalRep.getMultiplexer().isButtonPressed(Input.Buttons.LEFT)){
				totalTime += deltaTime;
			}else{
				totalTime = 0l;
				lastTime = 0l;
				snapTime = Long.MAX_VALUE;
				pressTime = Long.MAX_VALUE;
			}
	
			return totalTime >= pressTime;
		}finally{
			userSnapLock.unlock();
		}
	}

	/**
	 * Invoked synchronously from passTo with the passer and receiver, after the flight task has
	 * been submitted.
	 */
	public void addPassListener(BiConsumer2<ActivePlayer, ActivePlayer> listener) {
		passListeners.add(listener);
	}

	public void removePassListener(BiConsumer2<ActivePlayer, ActivePlayer> listener) {
		passListeners.remove(listener);
	}

	public UIObject getBall() {
		return ball;
	}


	public void setBall(UIObject ball) {
		this.ball = ball;
	}

	public boolean isDisplayAfterPlayDialog() {
		return displayAfterPlayDialog;
	}

	public void setDisplayAfterPlayDialog(boolean displayAfterPlayDialog) {
		this.displayAfterPlayDialog = displayAfterPlayDialog;
	}
	
	public boolean isTackleProcessing(){
		return processingTackle.get();
	}
	
	private void startTackleProcess(){
		processingTackle.set(true);
	}
	
	private void endTackleProcess(){
		processingTackle.set(false);
	}
	
	/**
	 * Runs default deserialization, then gives updateLocation a fresh scratch point in locPlayPt.
	 */
	private void readObject(java.io.ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		
		locPlayPt 		= new PlayerPoint();
    }
	
	/**
	 * Touchers accumulate across snaps until this is called.
	 */
	public void clearTouchers() {
		touchers.clear();
	}

	public boolean containsToucher(Loc player) {
		return touchers.contains(player);
	}
	
	/**
	 * Keeps only the first time per snap. isLOSLineCrossRecorded is cleared when update completes
	 * a snap and again in processTackle.
	 */
	private void setLosCrossTime(long time) {
		if (!isLOSLineCrossRecorded){
			losCrossTime.set(time);
			isLOSLineCrossRecorded = true;
		}
	}
	
	public long getLosCrossTime(){
		return losCrossTime.get();
	}
}
