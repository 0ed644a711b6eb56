package com.raltanix.assignment;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.controller.FormationManager;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.util.UUID;

/**
 * Shared state for one pass blocking group: its blockers, the defenders they face, the slide side
 * and which defender each blocker picks up.
 */
public class PassBlockingShared extends GroupShared {

	private boolean autoUpdateResp;
	private int center;

	private int coreNumber;

	//number of the closest defenders on each side of the ball
	private int left, right;

	private PlayerPoint ballLocation = new PlayerPoint();
	private transient ArrayList2<ActivePlayer> tempList_updateClosest5 = new ArrayList2<>();

	private ArrayList2<ActivePlayer> playersInProtection = new ArrayList2<>();

	private ArrayList2<ActivePlayer> tempActive = new ArrayList2<>();
	private ArrayList2<ActivePlayer> closest5 = new ArrayList2<>();
	private ArrayList2<GroupAssignment> temp = new ArrayList2<>();

	private PassBlockingClosest5DistSorter closest5Sorter =
			new PassBlockingClosest5DistSorter(playersInProtection);

	//should hold the LOC(or index of players), and the closest Ai to that point
	private HashMap2<Loc, ActivePlayer> responsiblities = new HashMap2<>();

	private DirID slideSide;

	private Supplier2<DirID> slideSupplier;
	private PassBlockingClosestProtectorSorter closestProtectorSorter;
	private boolean autoUpdateSlideSide;
	private DistanceSorter distSorter;

	public PassBlockingShared(UUID ID, Supplier2<DirID> slideSupplier) {
		super(ID);
		this.slideSide = slideSupplier.get();
		this.slideSupplier = slideSupplier;
		this.closestProtectorSorter =
				new PassBlockingClosestProtectorSorter();
		this.autoUpdateSlideSide = true;
		distSorter = new DistanceSorter(Loc.Ball, true, true, false);

	}

	@Override
	protected void update() {
		// Every step below writes shared state, so the whole update runs under the formation write
		// lock.
		FormationManager.writeLock.lock();
		try {
			if (Utils.isNull(slideSide)) {
				this.slideSide = slideSupplier.get();
			}
			// Nothing is rebuilt while the supplier still returns null, and the previous lists and
			// responsibilities are kept.
			if (Utils.nonNull(this.slideSide)) {
				updatePlayersInPro();
				updateClosest5();
				updateSlideSide();
				updateResponsibilities();
			}
		} finally {
			FormationManager.writeLock.unlock();
		}
	}

	private void updateResponsibilities() {
		// Responsibilities are rebuilt every update before the snap; after the snap they are
		// rebuilt only when a core blocker asked for post snap readjustment.
		if (!Manager.isSnap() || this.autoUpdateResp) {
			// *clear* each time because everything is rebuilt on every update
			this.responsiblities.clear();
			this.tempActive.clear();

			this.distSorter.setTarget(getSlideSideBoundary(this.slideSide));
			// the following order should decide how to assign readjustment for the
			// scan assignments
			//sort by distance to the slide side boundary
			this.closest5.simpleSort(distSorter);
			//CREATING NEW LIST OF PROTECTORS
			this.tempActive.addAll(this.playersInProtection);
			for (ActivePlayer player : this.closest5) {
				// As we loop through our list of closest5.. we want to make
				// sure the protectors are re-sorted for each defender
				this.closestProtectorSorter.setTarget(player.getLocation(new PlayerPoint()));
				this.tempActive.simpleSort(this.closestProtectorSorter);
				// The second, full sort by slide side distance runs after the closest protector
				// sort, so the order that stands is by distance to the slide side boundary, with
				// the closeness sort only breaking ties if that sort is stable.
				this.tempActive.sort(this.distSorter);
				//TAKES THE FIRST PROTECTOR OFF THE LIST SO HE IS ONLY ASSIGNED ONCE
				ActivePlayer protector = this.tempActive.remove(0);
				this.responsiblities.put(protector.getPosition(), player);
			}
		}

	}

	public DirID getSlideSide() {
		FormationManager.readLock.lock();
		try {
			return this.slideSide;
		} finally {
			FormationManager.readLock.unlock();
		}
	}


	public ActivePlayer getResponsibility(Loc loc) {
		FormationManager.readLock.lock();
		try {
			return this.responsiblities.get(loc);
		} finally {
			FormationManager.readLock.unlock();
		}
	}

	/**
	 * Simple method to get the
	 * (Right or Left) Boundary based on the
	 * DirectionID provided
	 */
	public static Loc getSlideSideBoundary(DirID id) {
		if (Location.isSameDirection(id, DirID.Right)) {
			return Loc.RBound;
		}
		return Loc.LBound;
	}

	/**
	 * Collects the active players of this group's pass blocking assignments,
	 * sorted by distance to the slide side, and counts the core blockers.
	 */
	private void updatePlayersInPro() {
		//temp is a simple List<GroupAssignment> used as the return from the getter
		this.temp.clear();
		this.playersInProtection.clear();
		//Indexes List of GroupAssingments to ArrayList<ActivePlayer>
		this.coreNumber = 0;
		Global.manager.preSnapMng.getGroupArbiter().getGroupAssignments(super.getGroupID(), temp);
		for (GroupAssignment assignment : this.temp) {
			Player actor = assignment.getActor();
			if (Utils.nonNull(actor)) {
				ActivePlayer player =
						Global.manager.postSnapMng.getPlayer(actor.getPosition());
				if (Utils.nonNull(player)) {
					this.playersInProtection.add(player);
				}

				// Every group assignment is cast to PassBlocking, so the group must hold only pass
				// blocking assignments.
				PassBlocking blocking = ((PassBlocking) assignment);

				// Only assignments without a scan count as core blockers, and the last such
				// assignment read sets both auto update flags.
				if (!Utils.nonNull(blocking.getScan())) {

					//TAKES THE FLAGS FROM THE BLOCKING ASSIGNMENT
					this.autoUpdateSlideSide = blocking.isPreSnapFlipping();
					this.autoUpdateResp = blocking.isPostSnapReadjustment();
					if (Utils.nonNull(player)) {
						this.coreNumber++;
					}
				}
			}
		}

		//sort the players by the distance to the slide side
		this.distSorter.setTarget(getSlideSideBoundary(this.slideSide));
		this.playersInProtection.simpleSort(this.distSorter);

	}

	/**
	 * used to get the read only number of the percievead number of players in the
	 * protection zone
	 *
	 * @return coreNumber
	 */
	public int getPlayersInProtection() {
		FormationManager.readLock.lock();
		try {
			return this.coreNumber;
		} finally {
			FormationManager.readLock.unlock();
		}
	}

	public int getPlayersIndex(ActivePlayer player) {
		// This getter takes the write lock instead of the read lock.
		FormationManager.writeLock.lock();
		try {
			return this.playersInProtection.indexOf(player);
		} finally {
			FormationManager.writeLock.unlock();
		}
	}

	/*
	 * Keeps the defenders closest to the protection, one per core blocker.
	 */

	private void updateClosest5() {
		this.closest5Sorter.setPlayerInProtection(this.playersInProtection);
		this.closest5.clear();
		this.tempList_updateClosest5.clear();
		//get defensive players
		this.closest5 = Global.manager.postSnapMng.getPlayers(DirID.Defense, closest5);

		this.closest5Sorter.updateDistanceMap(this.closest5);
		this.closest5.simpleSort(this.closest5Sorter);
		if (!Manager.isSnap()) {
			// Before the snap, a defender whose Y plus the field radius goes past the defence
			// box's max Y is dropped from the closest set.
			this.closest5.removeIf(new Predicate2<ActivePlayer>() {
				@Override
				public boolean test(ActivePlayer player) {
					return player.getY() + Global.field.getRadius() > Global.manager
							.preSnapMng.getDefence().getFC().getBFBox(new Rectangle2D.Float())
							.getMaxY();
				}
			});
		}
		// Trims the list to one defender per core blocker; Math.min keeps the cut in range when
		// there are fewer defenders than blockers, e.g. 3 defenders and 5 blockers keeps all 3.
		this.closest5.subList(Math.min(this.coreNumber, this.closest5.size()),
				this.closest5.size()).clear();
	}

	public enum ScanArea {
		Play_Side("Play Side"), Back_Side("Back Side"), Slide_Side(
			"Slide Side"), Man_Side("Non-Slide Side"), Right(
				"Right side"), Left("Left side"), Boundary(
					"Boundary Side"), Feild("Field Side"),
		All("Entire Field");

		String simpleName;

		ScanArea(String simpleName) {
			this.simpleName = simpleName;
		}


		@Override
		public String toString() {
			return this.simpleName;
		}

	}

	/**
	 * counts the closest defenders on each side of the ball and, before the
	 * snap, moves the slide side toward the side with more of them
	 */
	private void updateSlideSide() {

		// The slide side is taken again from the supplier on every update, so an earlier automatic
		// flip lasts only until the next update.
		this.slideSide = slideSupplier.get();


		Utils.requireNonNull(this.slideSide);


		if (this.autoUpdateSlideSide && !Manager.isSnap()) {

			this.right = 0;
			this.left = 0;
			this.center = 0;

			for (ActivePlayer player : this.closest5) {
				PlayerPoint location = player.getLocation(new PlayerPoint());
				PlayerPoint ball = Global.ball.getLocation(new PlayerPoint());

				// Defenders beyond the front box's max Y count as center, whatever their X.
				if (location.y <= Global.manager.preSnapMng.getDFC()
						.getFrontBox(new Rectangle2D.Float()).getMaxY()) {

					if (Utils.isBetweenExclusive(location.x, ball.x, Global.field.getFootLength())) {
						this.center++;

					} else if (location.x > ball.x) {
						this.right++;
					} else {
						this.left++;
					}
				} else {
					this.center++;
				}
			}

			// A tie between left and right leaves the supplier's side unchanged.
			if (this.right > this.left) {
				this.slideSide = DirID.Right;
			} else if (this.right < this.left) {
				this.slideSide = DirID.Left;
			}
		}

	}


}
