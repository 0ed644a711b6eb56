/*
 * Splits run-gap responsibilities among a group's Targeting assignments before the snap. update
 * empties all scratch state, then collects the Run-type targetings into a static list and a
 * dynamic list. It builds one GapInfo per gap from the alignment controller. Static
 * responsibilities then mark their gap fully covered. After that, dynamic players, closest to the
 * ball first, each take the best-scoring gap or gaps that are not yet covered. Cover counts are
 * shared between GAP_MAP and GAP_INFOS, so every pick affects the later ones; for that reason the
 * static pass must run before the dynamic one.
 */
package com.raltanix.assignment;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.controller.GapController;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.pilot.SteeringUtils;
import com.raltanix.play.PlayType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sharedCore.Utils.AbstractCachedFactory;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.ArrayUtils;

public class GapResponsiblityShared extends GroupShared {
	
	/**
	 * Filled by the alignment controller in updateGapInfos; each entry becomes a key in GAP_MAP.
	 */
	private LinkedHashSet<Loc> gaps = new LinkedHashSet<>();

	private final ArrayList2<Targeting> STATIC_RUN = new ArrayList2<>();
	private final ArrayList2<Targeting> DYNAMIC_RUN = new ArrayList2<>();
	
	private final ArrayList2<GroupAssignment> TEMP_GROUP_ASSIGNMENTS = new ArrayList2<>();
	private final ArrayList2<GapInfo> GAP_INFOS = new ArrayList2<>();
	private final ArrayList2<ActivePlayer> TEMP_PLAYERS = new ArrayList2<>();
	private final Map<Loc,GapInfo> GAP_MAP = new HashMap2<>();
	/**
	 * Builds new GapInfo objects or re-initialises cached ones. Both paths read the gap Loc from
	 * params[0], and update clears the factory before the gaps are rebuilt.
	 */
	private final AbstractCachedFactory<GapInfo> GAP_INFO_FACTORY = new AbstractCachedFactory<GapInfo>() {
		
		@Override
		public GapInfo create(Object... params) {
			return new GapInfo((Loc) params[0]);
		}
		
		@Override
		public void reuse(GapInfo element, Object... params) {
			element.init((Loc) params[0]);
		}
	};
	
	public GapResponsiblityShared(UUID groupID) {
		super(groupID);
	}
	
	//we just dump the target run guys to the static repersonsible
	//and we just dump the target run guys to the dynamic repsonsible
	private void updateTargettingCollection(PlayType type,ArrayList2<Targeting> staticRun, ArrayList2<Targeting> dynamicRun) {
		// Keeps only Targeting assignments whose actor's first assignment is a
		// DefensiveBaseAssignment that reports the given play type for this group assignment. Each
		// is routed by isDynamicGapRepsonsiblity. Actors with a null or empty assignment list are
		// skipped.
		TEMP_GROUP_ASSIGNMENTS.clear();
		Global.manager.preSnapMng.getGroupArbiter().getGroupAssignments(super.getGroupID(), TEMP_GROUP_ASSIGNMENTS);
		for(GroupAssignment groupAssignment : TEMP_GROUP_ASSIGNMENTS) {
			if(Utils.isNull(groupAssignment) || !(groupAssignment instanceof Targeting)) {
				continue;
			}
			Targeting a = Targeting.class.cast(groupAssignment);
			
			ActivePlayer agent = groupAssignment.getActor().toActivePlayer();
			if(Utils.isNull(agent.getAssignment()) || agent.getAssignment().getAssignments().isEmpty()) {
				continue;
			}
			Assignment agentAssignment = agent.getAssignment().getAssignments().get(0);
			if(agentAssignment instanceof DefensiveBaseAssignment && Utils.equals(DefensiveBaseAssignment.class.cast(agentAssignment).getAssignmentType(groupAssignment), type)) { 
				((a.isDynamicGapRepsonsiblity()) ? dynamicRun : staticRun).add(a);
			} else {
				continue;  
			}
			
		}
		
	}
	
	
	/**
	 * Maps every gap to a GapInfo whose cover count starts at zero. A gap whose location is
	 * missing resolves to the end of line on its side inside GapInfo.init.
	 */
	private void updateGapInfos() {
		//first step is simply filling in open/max spots as zero
		Global.manager.getAlignmentController().getGaps(gaps);
		for(Loc gap : gaps) {
			GAP_MAP.put(gap, GAP_INFO_FACTORY.getItem(gap)); 
		}
		
	}
	
	/**
	 * Precondition: only static targetings may be passed, otherwise an IllegalArgumentException is
	 * thrown. Each targeting adds 2 to its gap, which is enough for isCovered, so dynamic players
	 * later pass that gap over. FIDs listed in GapController.fld add nothing, and technique FIDs
	 * are first converted to their gap.
	 */
	private void filterStatic(List<Targeting> assignments, Map<Loc,GapInfo> info) {
		for(int i = 0; i < assignments.size(); i++) {
			Targeting targeting = assignments.get(i);
			if(targeting.isDynamicGapRepsonsiblity()) {
				throw new IllegalArgumentException();
			}
			
			Loc rep = targeting.getStaticGapRepsonsiblity();
			if(ArrayUtils.contains(GapController.fld, rep.getFID())) {
				//we dont do anything
				continue;
			}
			if(ArrayUtils.contains(GapController.techs, rep.getFID())) {
				//convert to correct gap
				rep = GapController.techToGap(rep, rep.getDirection(), false);
			}
			if(!info.containsKey(rep)) {
				//unknown gap falls back to the end of line on its side
				if(Utils.equals(rep.getDirection(),DirID.Right) ) {
					rep = Loc.REndOL;
				} else {
					rep = Loc.LEndOL;
				}
			}
			//a static responsibility covers the gap fully
			GapInfo gap = GAP_MAP.get(rep);
			gap.addCoverCount(2);
		}
		
	}
	
	public void filterDynamic(ArrayList2<Targeting> assignments, Map<Loc,GapInfo> idealGapMap) {
		TEMP_PLAYERS.clear();
		// Targetings without an actor are dropped first, because both the comparator and the loop
		// below dereference getActor.
		assignments.removeIf( new Predicate2<Targeting>() {
			@Override
			public boolean test(Targeting assignment) {
				return Utils.isNull(assignment.getActor());
			}
		});
		// Sorts by ascending pre-snap squared distance to the ball, so the closest player picks
		// first. The float difference is rounded to an int.
		assignments.sort(new Comparator<Targeting>() {
			
			@Override
			public int compare(Targeting a, Targeting b) {
				ActivePlayer aActor = a.getActor().toActivePlayer();
				ActivePlayer bActor = b.getActor().toActivePlayer();
				return Math.round(
						SteeringUtils.dst2(Global.ball.getPSX(), Global.ball.getPSY(),
								aActor.getPreSnapX(),aActor.getPreSnapY()) -
								SteeringUtils.dst2(Global.ball.getPSX(), Global.ball.getPSY(),
										bActor.getPreSnapX(),bActor.getPreSnapY()));
			}
			
		});
		
		// GAP_INFOS holds the same GapInfo objects as the map, so cover counts added through
		// either view are the same counts.
		GAP_INFOS.addAll(idealGapMap.values());
		for(int i = 0; i < assignments.size(); i++) {
			Targeting assignment = assignments.get(i);
			// This passes the current x, not the pre-snap x.
			assignDynamicGaps(assignment.getActor().toActivePlayer().getX(),assignment,idealGapMap);
		}
	}
	
	/**
	 * The gap list is re-sorted before every player, so covers just added by earlier players are
	 * taken into account.
	 */
	private void assignDynamicGaps(float playerX, Targeting  assignment,Map<Loc,GapInfo> idealGapMap) {
		if(GAP_INFOS.isEmpty()) {
			return;
		}
		//covered gaps are sorted to the end, closest uncovered gaps first
		GAP_INFOS.sort(new Comparator<GapInfo>() {

			@Override
			public int compare(GapInfo o1, GapInfo o2) {
				// The score is the player-to-gap distance plus the ball-to-gap distance. With the
				// player at x 10 and the ball at 0, a gap at 4 scores 6 + 4 = 10 and comes before
				// a gap at 12, which scores 2 + 12 = 14. Covered gaps score Float.MAX_VALUE and
				// sort last.
				float score1 = Math.abs(playerX - o1.getX()) + Math.abs(Global.ball.getX() - o1.getX());
				float score2 = Math.abs(playerX - o2.getX()) + Math.abs(Global.ball.getX() - o2.getX());

				score1 = o1.isCovered() ? Float.MAX_VALUE : score1;
				score2 = o2.isCovered() ? Float.MAX_VALUE : score2;
				
				return Math.round(score1-score2);
			}
				
			});
		
		
		DynamicGapTargetingInfo info = assignment.getDynamicGapTargetingInfo();
		int lastIndex = GAP_INFOS.size() -1;
		// Clamping lets a list of one gap serve both picks. The second pick then equals the first,
		// and a dual-gap player adds 2 to that single gap.
		GapInfo first = GAP_INFOS.get(MathUtils.clamp(0, 0, lastIndex));
		GapInfo second = GAP_INFOS.get(MathUtils.clamp(1, 0, lastIndex));
		// A free hitter takes one gap even when marked dual-gap. Each pick adds 1, so two dynamic
		// picks are needed before a gap counts as covered.
		if(!info.isDualGap() || info.isFreeHitter()) {
			info.setResponsiblities(first.getGap());
			first.addCoverCount(1);
		} else{
			info.setResponsiblities(first.getGap(),second.getGap());
			first.addCoverCount(1);
			second.addCoverCount(1);
		}
		
	}
	
	@Override
	protected void update() {
		// After the snap, the last computed responsibilities are left unchanged.
		if(Manager.isSnap()) {
			return;
		}
		// Every scratch collection is emptied first so that nothing from the previous pass carries
		// over.
		STATIC_RUN.clear();
		DYNAMIC_RUN.clear();
		GAP_INFO_FACTORY.clear();
		GAP_INFOS.clear();
		GAP_MAP.clear();
		
		updateTargettingCollection(PlayType.Run, STATIC_RUN, DYNAMIC_RUN);
		updateGapInfos();
		filterStatic(STATIC_RUN,GAP_MAP);
		filterDynamic(DYNAMIC_RUN,GAP_MAP);
	}
	
	/**
	 * Holds the cover state of one gap: 0 means uncovered, 1 partially covered, and 2 or more
	 * covered. Equality and hash use only the gap Loc.
	 */
	public class GapInfo {
		
		private Loc gap;
		private PlayerPoint location = new PlayerPoint();
		private int coverCount;
		
		public GapInfo(Loc gap) {
			init(gap);
		}
		
		public void init(Loc gap) {
			this.gap = gap;
			try {
				location = Global.manager.getAlignmentController().getGap(gap, location);
			} catch (AlignmentDNEException e) {
				// If the alignment is missing, init runs again with the end of line on the same
				// side. The gap field then holds that end-of-line Loc rather than the one
				// requested.
				init(Utils.equals(gap.getDirection(),DirID.Right) ? Loc.REndOL : Loc.LEndOL);
			}
			coverCount = 0;
		}
		
		public Loc getGap() {
			return gap;
		}
		
		public float getX() {
			return location.x;
		}
		
		public int getCoverCount() { 
			return coverCount;
		}
		
		public void addCoverCount(int value) {
			this.coverCount+= value;
		}
		
		public boolean isCovered() {
			return coverCount > 1;
		}
		
		@Override
		public boolean equals(Object o) {
			return (o instanceof GapInfo) && Utils.equals(gap, GapInfo.class.cast(o).gap);
		}

		@Override
		public int hashCode() {
			return gap.hashCode();
		}


		@Override
		public String toString() {
			final int cover = coverCount;
			return cover < 1 ? gap + " is uncovered" : 
				cover == 1 ? gap + " is partially covered" : 
					gap + " is covered";
		}	

	}


}
