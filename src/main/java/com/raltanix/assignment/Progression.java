/*
 * Keeps a list of routes and, after the snap, runs a scheduled Reader that steps through them one
 * receiver at a time to pick an open receiver. Most accessors and mutators take the shared
 * FormationManager read or write lock. On each tick the Reader waits for the current run's window,
 * then a random open delay, and picks the receiver if he is uncovered and in bounds; otherwise it
 * moves on after a random look delay, wrapping to the first route. A snap listener cancels reading
 * when the snap ends and allows one new read per snap.
 */
package com.raltanix.assignment;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.controller.FormationManager;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.AssignmentShapeRenderer;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.ShapeDrawer;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class Progression {
	
	private static final long serialVersionUID = 1L;
	
	public static long serialVersionUID_Public = 1L;
	
	/**
	 * Written only by the Reader, and null whenever no receiver is judged open.
	 */
	private Player openReciever;
	
	private ArrayList2<Route> routes;
	

	private boolean doneReading = false;
	//0.0f = instantly | 1.0f = default time | 2.0 double time...ect
	private float openTimeCoef = 1f;
		
	
	
	
	private final Reader reader;
	
	public Progression() {
		FormationManager.writeLock.lock();
		try {
			this.routes = new ArrayList2<Route>();
			this.reader = new Reader(this);
		}
		finally {FormationManager.writeLock.unlock();}
	}
	
	public Player getTarget() {
		FormationManager.readLock.lock();
		try {
			// The receiver stays hidden until snap time passes 500 * (1 - player speed), e.g. 300
			// at speed 0.4; a coefficient below 1 skips this wait.
			if (Manager.getSnapTime()>500*(1.0f-Manager.getPlayerSpeed()) || getOpenTimeCoef()<1.0f) {
				return this.openReciever;
			}
			else return null;
		}
		finally {FormationManager.readLock.unlock();}
	}
	

	
	/**
	 * Indexes refer to the sorted order: routes are sorted first, the route at index moves to
	 * newIndex, and every priority is renumbered. Does nothing on an empty list.
	 */
	public void setPriority(int index, int newIndex) {
		FormationManager.writeLock.lock();
		try {
			if (!this.routes.isEmpty()) {
				Collections.sort(this.routes);
				Route remove = this.routes.remove(index);
				this.routes.add(newIndex, remove);
				setPriorities();
			}
		} finally {FormationManager.writeLock.unlock();}
	}
	
	/**
	 * Each route's priority becomes its current list index, so after any change the priorities run
	 * 0 to n-1 in list order.
	 */
	private void setPriorities() {
		FormationManager.writeLock.lock();
		try {this.routes.forEach(new Consumer2<Route>() {@Override public void accept(Route t) {
				t.setPriority(Progression.this.routes.indexOf(t));	
			}});
		} finally {FormationManager.writeLock.unlock();}
	}

	public Route getRoute(int index) {
		FormationManager.readLock.lock();
		try {
			// getRoute sorts a copy of the shared list while holding only the read lock. An index
			// out of range returns null instead of throwing.
			ArrayList2<Route> sorted = new ArrayList2<Route>(this.routes);
			Collections.sort(sorted);
			try {return sorted.get(index);}
			catch (IndexOutOfBoundsException e) {return null;}
		} finally {FormationManager.readLock.unlock();}
	}
		
	/**
	 * Linear search comparing each route's player with the Loc's position; the first match wins,
	 * and null is returned when none match.
	 */
	public Route getRoute(Loc loc) {
		FormationManager.readLock.lock();
		try {
			for (Route route: this.routes) {
				if (Utils.equals(route.getPlayer(), loc.getPosition())) {
					return route;
				}
			}
		} finally {FormationManager.readLock.unlock();}
		return null;
	}
	
	/**
	 * The route's player is passed to remove before appending, and the new route takes the last
	 * index once priorities are renumbered.
	 */
	public Route addRoute(Route newRoute) {
		FormationManager.writeLock.lock();
		try {
			this.remove(newRoute.getPlayer());
			routes.add(newRoute);
			setPriorities();
		} finally {FormationManager.writeLock.unlock();}
		return newRoute;
	}
	
	/**
	 * This index is into the list as stored, while setPriority and getRoute(int) index the sorted
	 * order.
	 */
	public void remove(int index) {
		FormationManager.writeLock.lock();
		try {
			this.routes.remove(index);
			setPriorities();
		} finally {FormationManager.writeLock.unlock();}
	}
	
	public void remove(Route route) {
		FormationManager.writeLock.lock();
		try {
			this.routes.remove(route);
			setPriorities();
		}
		finally {FormationManager.writeLock.unlock();}
	}
	
	/**
	 * Does nothing when no route matches the Loc.
	 */
	public void remove(Loc loc) {
		FormationManager.writeLock.lock();
		try {
			Route route = getRoute(loc);
			if (Utils.nonNull(route)) {
				this.remove(route);
			}
		} finally {FormationManager.writeLock.unlock();}
	}
	
	/**
	 * Priorities and the Reader's own copy are left untouched, so a read already running keeps its
	 * routes.
	 */
	public void clear() {
		FormationManager.writeLock.lock();
		try {this.routes.clear();}
		finally {FormationManager.writeLock.unlock();}
	}	
	
	private void setOpenReciever(Player openReciever) {
		FormationManager.writeLock.lock();
		try {this.openReciever = openReciever;}
		finally {FormationManager.writeLock.unlock();}
	}
	
	/**
	 * The Reader starts only if no task is running and the scenario changed since its last start.
	 */
	public void read() {
		FormationManager.writeLock.lock();
		try {this.reader.start();}
		finally {FormationManager.writeLock.unlock();}
	}
		
	public boolean isReading() {
		// This returns the reader's own isReading.
		return this.reader.isReading();
	}
	
	
	public boolean isOpen(Player player, Run run) {
		FormationManager.readLock.lock();
		// Open needs all three: no defender within the open distance, a window on the run now, and
		// the player's location in bounds, written into a reused point.
		try {return (!this.isCovered(player) && run.isWindow()) && AssingmentUtils.isInBounds(player.getLocation(this.isOpenTemp_Location));}
		finally {FormationManager.readLock.unlock();}
		
	}
	
	
	public boolean isWindowed(Run run) {
		return run.isWindow();
	}
	
	private transient ArrayList2<ActivePlayer> defenders = new ArrayList2<ActivePlayer>();
	private transient DistanceSorter openSort = new DistanceSorter(Loc.Ball, true, true, true);
	/**
	 * Sorts every defender by distance to the player and tests only the nearest; the player is
	 * covered when that defender is not further than Settings.Default_Route_Open_Distance. Needs
	 * at least one defender.
	 */
	public boolean isCovered(Player player) {
		FormationManager.readLock.lock();
		try {
			if (Utils.isNull(player)) {
				return true; //cant *NOT* catch a null pass
			}
			this.openSort.setTarget(player.getX(), player.getY());
			this.defenders.clear();
			Global.manager.postSnapMng.getPlayers(DirID.Defense, this.defenders);
			this.defenders.simpleSort(this.openSort);
			ActivePlayer defender = defenders.get(0);
			
			return (!Location.isFurther(player.getX(), player.getY(), defender.getX(), defender.getY(), Settings.Default_Route_Open_Distance));
			
		}
		finally {FormationManager.readLock.unlock();}			
	}
	private transient PlayerPoint isOpenTemp_Location = new PlayerPoint();
	public ArrayList2<Route> getRoutes() {
		FormationManager.readLock.lock();
		// Returns the held list itself, so the lock covers only the return, not later use of the
		// list.
		try {return this.routes;}
		finally {FormationManager.readLock.unlock();}
	}
	
	/**
	 * Replaces the contents in place so the held list object stays the same; passing the held list
	 * changes nothing. Priorities are not renumbered.
	 */
	public ArrayList2<Route> setRoutes(ArrayList2<Route> routes) {
		FormationManager.writeLock.lock();
		try {
			if (routes != this.routes) {
				this.routes.clear();
				this.routes.addAll(routes);
			}
		}
		finally {FormationManager.writeLock.unlock();}
		return routes;
	}
	
	
	public float getOpenTimeCoef() {
		FormationManager.readLock.lock();
		try {
			return this.openTimeCoef;
		} finally {FormationManager.readLock.unlock();}
	}
	
	public void setOpenTimeCoef(float openTimeCoef) {
		FormationManager.writeLock.lock();
		try {
			this.openTimeCoef = openTimeCoef;
		} finally {FormationManager.writeLock.unlock();}
	}
	
	/**
	 * Runnable scheduled every 100 ms; its fields carry the read state from one tick to the next.
	 */
	private class Reader implements Runnable {
		
		/**
		 * Cleared when the first route gets a window while lockOnFirst holds, or when the index
		 * wraps past the last route.
		 */
		private transient boolean firstRun = true;
		/**
		 * True while the current route has not started its open delay.
		 */
		private transient boolean newTime = true;
		
		private transient int curInd = 0;
		/**
		 * Clock times for when the receiver may be judged open, when to move to the next receiver,
		 * and when the whole read gives up.
		 */
		private transient long openTimeFuture, lookTimeFuture, cutOffTime;
		private transient int maxTimeSpent;
		
		/**
		 * scenarioID changes on each snap; instanceID records the scenario the last task was
		 * started for, so start runs once per scenario.
		 */
		private volatile UUID scenarioID;
		private volatile UUID instanceID;
		
		private final long OPEN_TIME = 200;
		private final long LOOK_TIME = 700; 
		
		private transient Route curRoute;
		private transient Progression progress;
		private Future<?> thread;
		private transient ArrayList2<Route> routes;
		private transient PlayerPoint tempLocation1 = new PlayerPoint();
		private transient PlayerPoint tempLocation2 = new PlayerPoint();
		
		
		
		
		
		private transient ShapeDrawer debugDrawer;
		
		public Reader(Progression progress) {
			FormationManager.writeLock.lock();
			try {
				this.progress = progress;
				this.scenarioID = UUID.randomUUID();
				this.routes = new ArrayList2<Route>();
				
				
				
				// A snap ending cancels the task; a new snap gets a fresh scenario ID, which lets
				// start run again.
				Manager.addSnapListener(new Consumer2<Boolean>() {@Override public void accept(Boolean snap) {
						if (!snap) {
							terminate();
						} else {
							Reader.this.scenarioID = UUID.randomUUID();
						}
					}
				});
				
				// Draws a line from the ball holder to the current receiver, gray while waiting
				// for a window and lime once the open delay runs, and removes itself once the snap
				// has ended.
				this.debugDrawer = new ShapeDrawer() {
					
					@Override
					public void draw(AssignmentShapeRenderer sr) {
						if (!Manager.isSnap()) {
							//KILL IT
							removeShapeDrawer();
							return;
						}
						try {
							if (Utils.nonNull(Reader.this.curRoute) && Global.ball.isThrown() == false) {
								Color color = Color.LIGHT_GRAY;
								 if (!Reader.this.newTime) {
									color = Color.LIME;
								}
								Helper.drawLine(sr, Global.ball.getHolder().getLocation(tempLocation1), Reader.this.curRoute.getRun().getActor().getLocation(tempLocation2), .7f, color);
							}	
						} catch (Exception e) {
						}
														
					}
				};
				
			} finally {FormationManager.writeLock.unlock();}
		}
		
		
		
		@Override
		public void run() {
			// cancel(false) does not stop this tick, so the route logic below still runs when
			// routes exist.
			if (Global.clock.hasPast(this.cutOffTime) || this.routes.isEmpty()) {
				this.progress.setOpenReciever(null);
				this.terminate();
				
			}
			
			if (!this.routes.isEmpty()) {
				FormationManager.writeLock.lock();
				try {
					// curInd stays in range because newReceiver wraps it and reset sets it to 0.
					this.curRoute = this.routes.get(this.curInd);
					ActivePlayer actualPlayer = this.curRoute.getActualPlayer();
					Assignment assignmentUsed = actualPlayer.getAssignmentUsed();

					// Only a receiver whose assignment is a Run is read; any other assignment
					// moves straight to the next receiver.
					Run run = assignmentUsed instanceof Run ? (Run)assignmentUsed : null;
										
					if (Utils.nonNull(run)) {
						this.progress.setOpenReciever(null);
						// Once the open delay has passed and the receiver is open, he is chosen
						// and the task stops; a first window starts the open delay; a passed look
						// delay moves on unless locked on the first route; otherwise this tick
						// waits.
						if (!this.newTime && Global.clock.hasPast(this.openTimeFuture)
								&& Progression.this.isOpen(actualPlayer, run)) {
							this.progress.setOpenReciever(this.curRoute
									.getActualPlayer());
							this.terminate();
						} else if (this.newTime && run.isWindow()) {
							this.newTime = false;
							// The open delay comes from libGDX's triangular random with every
							// argument scaled by the coefficient, so a coefficient of 0 gives 0.
							this.openTimeFuture = Global.clock
									.futureTimeMilli((long) MathUtils.randomTriangular(
											Progression.this.getOpenTimeCoef() * 40,
											Progression.this.getOpenTimeCoef() * 160,
											Progression.this.getOpenTimeCoef() * OPEN_TIME));
							//NO ONE CAN CATCH
							this.progress.setOpenReciever(null);
							// Clearing firstRun here ends the first-route lock, so later ticks can
							// move on once the look delay passes.
							if (lockOnFirst()) {

								this.firstRun = false;
							}
							// now its time to look at the next receiver
						} else if (Global.clock.hasPast(this.lookTimeFuture) && !lockOnFirst()) {
							newReceiver();
						}
					} else { // THE RECEIVER IS NOT RUNNING A ROUTE
						newReceiver();
					}
				} finally {FormationManager.writeLock.unlock();}
			}
		}
		
		/**
		 * this method allows the QB to stay on the first receiver during the
		 * first pass through the read loop while that route has a window
		 * 
		 * @return boolean determining if we should lock on the first read
		 */
		private boolean lockOnFirst() {
			// Needs curRoute set, so it is only called after run has picked the route.
			return this.firstRun && this.curInd == 0
					&& this.curRoute.getRun().hasWindow();
		}
		
		private void newReceiver() {
			this.progress.setOpenReciever(null);
			// With coefficient 1 the look delay falls between 280 and 700, most likely near 490;
			// the coefficient scales all three.
			long delay = (long) MathUtils.randomTriangular(Progression.this.getOpenTimeCoef() * 280, Progression.this.getOpenTimeCoef() * LOOK_TIME,
					Progression.this.getOpenTimeCoef() * 490);

			this.lookTimeFuture = Global.clock
					.futureTimeMilli(delay);
			// MAX_VALUE keeps the open check false until the next window sets a real open delay.
			this.openTimeFuture = Long.MAX_VALUE;
			this.newTime = true;
			this.curInd++;
			// Wrapping to 0 also clears firstRun, so the first-route lock only applies on the
			// first pass.
			if (this.curInd > this.routes.size() - 1) {
				this.curInd = 0;
				this.firstRun = false;
			}
		}
		
		public void start() {
			// Both checks are needed: a running task is never doubled, and a finished read is not
			// repeated within the same snap.
			if (!this.isReading() && Utils.notEquals(this.scenarioID, this.instanceID)) {
				this.reset();
				this.thread();
			}
		}
		
		public void debug() {
			MentalRep.addShapeDrawer(debugDrawer);
		}
		
		private void terminate() {
			FormationManager.writeLock.lock();
			try {
				// cancel(false) lets a tick in progress finish; isReading reports false after
				// that.
				if (Utils.nonNull(this.thread)) {this.thread.cancel(false);}
			} finally {FormationManager.writeLock.unlock();}
		}
		
		public boolean isReading() {
			FormationManager.readLock.lock();
			try {return !Utils.isNull(this.thread) && !this.thread.isDone();}
			finally {FormationManager.readLock.unlock();}
		}
		
		private void thread() {
			FormationManager.writeLock.lock();
			try {
				O.r("READER: NEW THREAD");
				// Runs at once and then every 100 ms; recording instanceID marks this scenario as
				// read.
				this.thread = MentalRep.getExecutor().scheduleAtFixedRate(this, 0, 100, TimeUnit.MILLISECONDS);
				this.instanceID = this.scenarioID;
			} finally {FormationManager.writeLock.unlock();}
		}
		
		private void reset() {
			FormationManager.writeLock.lock();
			try {
				
				O.r("READER","RESTART");
				this.routes.clear();
				// The Reader works on a sorted snapshot, so route edits during a read do not reach
				// it.
				this.routes.addAll(this.progress.getRoutes());
				this.routes.sort();
				this.maxTimeSpent = this.routes.size()*1000;
				this.curInd = 0;
				// The cut-off is 1000 per route but at least 3500: five routes give 5000, two give
				// 3500.
				this.cutOffTime = Global.clock.futureTimeMilli(Math.max(3500, this.maxTimeSpent));
				this.openTimeFuture = Long.MAX_VALUE;
				this.newTime = true;
				// newReceiver advances curInd, so the index and first run flag are set back after it
				// and the first route read is index 0.
				this.newReceiver();
				this.curInd = 0;
				this.firstRun = true;
			} finally {FormationManager.writeLock.unlock();}
			
		}
		
		@Override
		public String toString() {
			// The third argument outputs transient fields too, which covers most of the Reader's
			// state.
			return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE, true);
		}
	}
	
	
}
