/*
 * Stands in for a real Player through a rule: a fixed location, the nth player of a general
 * position or type toward a direction, the closest player of a position to an alignment or
 * location, the nth player in the box, or the nth eligible receiver. The Player methods resolve
 * the rule through getPlayer, which holds FormationManager.writeLock, picks a resolver by
 * TempPlayerType and caches the result in player together with updateTime. While Manager.isSnap()
 * is false every call resolves again. Once it is true the cached player is reused until
 * Manager.isTimeUpdate says it is due. Setters that change the rule clear that cache. Scratch
 * lists and sorters are transient, and readObject rebuilds them.
 */
package com.raltanix.player;

import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Blocking;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.BadParmsException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.LocationPosition;
import com.raltanix.bearing.Type;
import com.raltanix.book.Des;
import com.raltanix.controller.CoverageArbiter;
import com.raltanix.controller.FormationManager;
import com.raltanix.converter.Converter2;
import com.raltanix.converter.GenPos;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.play.TemplatePlayerUtils;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.SchemeReferenceHolder;
import com.raltanix.schematic.SchemeReferencer;
import com.raltanix.schematic.SchemeUtils;
import com.raltanix.schematic.SubSchemeReferencer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.QuickSort;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.dermetfan.utils.math.MathUtils;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * References a Player by location, position, direction or eligibility.
 * The referenced player is resolved at runtime.
 */
public class TemplatePlayer implements Serializable, Player, LocationPosition, SchemeReferencer, SubSchemeReferencer{


	public static long REFRESH_SPEED = 350;

	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = 1L;


	/**
	 * Stored as a field, not a local, because the predicate built once in getPlayer_Eligible reads
	 * it on every use. Each eligible lookup writes the current value here before the predicate
	 * runs.
	 */
	private transient volatile int direction;
	/**
	 * Last result of the eligible lookup. Once Manager.isSnap() is true it is returned without
	 * recomputing, and a null here makes getPlayer_Eligible throw ManReferenceDNEException.
	 */
	private transient volatile Player eligibleTemp;
	private boolean excludeHeadupPlayers;
	private transient volatile Predicate2<Player> getPlayer_Eligible_TempPred;

	/**
	 * Cached resolution from getPlayer. Because it is transient, a deserialized template starts
	 * with null and resolves on first use.
	 */
	private transient  Player player;
	/**
	 * Reference point for the box filter, overwritten on each getGenPos_Org_WorkingList call.
	 */
	public transient PlayerPoint manType_Tmp_PP = new PlayerPoint();
	private transient ArrayList2<Player> tempList_getPlayer_GenPos_Org = new ArrayList2<>();
	/**
	 * Clock time of the last resolution attempt, compared by Manager.isTimeUpdate after the snap.
	 * Zero after construction or deserialization.
	 */
	private transient long updateTime = 0;
	private transient ArrayList2<Player> tempList_getPlayer = new ArrayList2<>();
	private transient volatile ArrayList2<Player> tempList_getPlayer_Eligible = new ArrayList2<>();
	/**
	 * Output array handed to getGapPlayers. Only element 0 is read back.
	 */
	private transient volatile Player[] getPlayer_Eligible_Temp = new Player[2];
	private transient ArrayList2<Player> tempList_getPlayer_GenPosDir = new ArrayList2<>();
	/**
	 * Reused sorters: each call sets them up again with its own alignment point, so their
	 * construction anchor only matters until that first setup.
	 */
	private transient DistanceSorter getPlayerGenPosFIDSort = new DistanceSorter(Loc.Ball, true, true, true);
	private transient DistanceSorter getPlayerGenPosLocSort = new DistanceSorter(Loc.Ball, true, true, true);
	private transient ArrayList2<Player> tempList_getPlayer_GenPos_FID = new ArrayList2<>();
	private transient ArrayList2<Player> tempList_getPlayer_GenPos_Loc = new ArrayList2<>();
	/**
	 * Optional direction override. When set, getRuntimeDirection returns it, and getDirection
	 * returns it for the Dir, FID and Type_Dir rules. Being transient, it is null after
	 * deserialization.
	 */
	private transient DirID runtimeDirection = null;


	/**
	 * Left null by the Loc constructor, and by the GenPos constructor when no schematic is given.
	 * readObject replaces a null with an empty holder.
	 */
	protected  SchemeReferenceHolder<Schematic<PlaybookInfo>> schemeReferenceHolder;
	/**
	 * Location of the man
	 */
	private Loc locPos;

	private Type posType;
	private GenPos genPos;
	private int index;
	private DirID dir;
	private TempPlayerType type;
	private TempPlayer_Origin_Type originType;
	/**
	 * Built up front for Eligible templates, both in the constructor and in readObject. Other
	 * templates build it lazily in getPlayer_Eligible.
	 */
	private transient DistanceSorter sorter;
	private FID tech;



	/**
	 * For GenPos_Org templates, the origin picks which box edge the filter measures from and which
	 * playside or backside getDirection reports. When it is null, the ball is used as the
	 * reference.
	 */
	public enum TempPlayer_Origin_Type  implements Serializable{
		PS_Box("Playside Box"),BS_Box("Backside Box");

		private String simpleName;

		private TempPlayer_Origin_Type(String simpleName){
			this.simpleName=simpleName;
		}

		@Override
		public String toString() {
			return this.simpleName;
		}
	}





	/**
	 * Selects the resolver in getPlayer and the fields that equals and hashCode compare. Type_Dir
	 * goes through the box lookup first and falls back to the eligible lookup.
	 */
	public enum TempPlayerType implements Serializable{
		Loc,GenPos_FID, GenPos_Loc,GenPos_Dir,
		Eligible,
		Type_Dir,
		GenPos_Org;  //Players in the box
	}


	/**
	 * Type_Dir rule: the index-th player of posType toward dir. originType stays null, so the box
	 * lookup measures from the ball.
	 */
	public TemplatePlayer(int index, DirID dir, Type posType, Schematic<PlaybookInfo> schematic){
		this.schemeReferenceHolder = new SchemeReferenceHolder<>(schematic);
		this.posType = posType;
		this.dir = dir;
		this.type = TempPlayerType.Type_Dir;
		this.index = index;

	}

	/**
	 * Eligible rule: the index-th eligible receiver toward dir, counted from zero.
	 */
	public TemplatePlayer(DirID dir, int index, Schematic<PlaybookInfo> schematic){
		this.schemeReferenceHolder = new SchemeReferenceHolder<>(schematic);
		this.dir=dir;
		this.index=index;
		this.type =TempPlayerType.Eligible;
		// Eligible templates build their sorter here; other templates get one when
		// getPlayer_Eligible first needs it.
		sorter = new DistanceSorter(Loc.Ball, true, true, false);
	}

	/**
	 * @param index
	 * @param dir
	 * @param genPos
	 * @param schematic nullable
	 */
	public TemplatePlayer(int index, DirID dir, GenPos genPos, Schematic<PlaybookInfo> schematic){
		// The holder is only created for a non-null schematic.
		if(Utils.nonNull(schematic))
			this.schemeReferenceHolder = new SchemeReferenceHolder<>(schematic);
		this.genPos = genPos;
		this.dir = dir;
		this.type = TempPlayerType.GenPos_Dir;
		this.index = index;
	}

	/**
	 * GenPos_Org rule: the index-th player of posType in the box on the side named by originType.
	 */
	public TemplatePlayer(int index, DirID dir, TempPlayer_Origin_Type originType, Type posType, Schematic<PlaybookInfo> schematic){

		this.schemeReferenceHolder = new SchemeReferenceHolder<>(schematic);
		this.posType = posType;
		this.dir = dir;
		this.originType = originType;
		this.type = TempPlayerType.GenPos_Org;
		this.index = index;

	}

	public TemplatePlayer(Loc pos){
		this.locPos = pos;
		this.type=TempPlayerType.Loc;
	}

	/**
	 * Copies the fields that define the rule and wraps the source's scheme holder in a new holder.
	 * The cache, scratch state and runtime direction start fresh, so the copy resolves on first
	 * use.
	 */
	public TemplatePlayer(TemplatePlayer staticPlayer){
		this.locPos = staticPlayer.locPos;
		this.genPos = staticPlayer.genPos;
		this.dir = staticPlayer.dir;
		this.index = staticPlayer.index;
		this.tech = staticPlayer.tech;
		this.posType = staticPlayer.posType;
		this.type = staticPlayer.type;
		this.originType = staticPlayer.originType;
		this.schemeReferenceHolder = new SchemeReferenceHolder<>(staticPlayer.schemeReferenceHolder);
	}

	private Player getPlayer() throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException, BadParmsException{
		FormationManager.writeLock.lock();
		try{

			// The non-short-circuit | evaluates every operand. A new resolution happens before the
			// snap, when nothing is cached, or when a cached player's refresh time is due. After
			// the snap, with a cached player and no time update due, the cached player is
			// returned.
			if(!Manager.isSnap() | Utils.isNull(player) |  (Utils.nonNull(player) && Manager.isTimeUpdate(updateTime)))
			{
				// The timestamp is taken before resolving. If a resolver throws, the next refresh
				// still waits a full period, and player keeps its previous value.
				updateTime = Global.clock.getTime();



				switch(type){
					case Loc : return player=Global.manager.preSnapMng.getPlayer(locPos);
					// tempList_getPlayer is shared by the list-based rules, so it is cleared
					// before getSearchList fills it.
					case GenPos_Dir : tempList_getPlayer.clear(); return player= getPlayer_GenPosDir(getSearchList(tempList_getPlayer));
					case GenPos_FID : tempList_getPlayer.clear(); return player=getPlayer_GenPos_FID(getSearchList(tempList_getPlayer));
					case GenPos_Loc : tempList_getPlayer.clear(); return player=getPlayer_GenPos_Loc(getSearchList(tempList_getPlayer));
					// Type_Dir tries the box list first. On InfoException it logs and answers with
					// the eligible lookup instead.
					case Type_Dir : tempList_getPlayer.clear(); try {
						return player=getPlayer_GenPos_Org();
					}catch (InfoException e){
						MentalRep.log(e);
						return player = getPlayer_Eligible();
					}

					case Eligible : return player = getPlayer_Eligible();
					// On InfoException this case logs and leaves the switch, so the previously
					// cached player (possibly null) is returned.
					case GenPos_Org : try {
                        return player = getPlayer_GenPos_Org();
                    } catch (InfoException e) {
                        MentalRep.log(e);
                    }
				}

			}
			return player;
		}finally{
			FormationManager.writeLock.unlock();
		}
	}



	/**
	 * Sets the cache directly. After the snap the value stays until a time update is due. Before
	 * the snap the next getPlayer call overwrites it.
	 */
	public void setPlayer(Player player){
		this.player = player;
	}

	/**
	 * Return eligible
	 * @return
	 */
	private Player getPlayer_Eligible(){

		// After the snap the eligible answer is frozen at its last computed value. A missing value
		// clears the cache before throwing.
		if(Manager.isSnap()){
			if(Utils.isNull(eligibleTemp))
			{
				this.player=null;
				throw new ManReferenceDNEException(this);
			}
			return eligibleTemp;
		}

		FormationManager.writeLock.lock();
		try{


			tempList_getPlayer_Eligible.clear();
			ArrayList2<Player> eligibles = Global.manager.postSnapMng.getOffensiveplayers(tempList_getPlayer_Eligible);



			// Converts the qualified runtime direction into the int form that Location.isToDir
			// compares against.
			direction = Location.getDirection(getRuntimeDirection().convertToQualifiedDirection(this));



			// The predicate removes a player when it returns true. A player is kept only when it
			// is eligible, lies toward direction from the ball's PSX, and CoverageArbiter does not
			// report it aligned with the ball.
			if(Utils.isNull(getPlayer_Eligible_TempPred)){
				getPlayer_Eligible_TempPred =


						new Predicate2<Player>() {
							@Override
							public boolean test(Player p) {


								if(!p.isEligible())
									return true;


								boolean b = Location.isToDir(Global.ball.getPSX(), p.getX(), direction);

								if(b){
									if(CoverageArbiter.isAlignedWithBall(p.getX()))
										return true;
									return false;
								}


								return true;
							}
						};


			}



			eligibles.removeIf(getPlayer_Eligible_TempPred);



			// Too few candidates for the index: for example index 2 with two survivors (2-1=1<2),
			// or any index of zero or more with an empty list. In that case the first gap player
			// at FID.END toward the runtime direction is returned, and no sort is done.
			if((eligibles.size()-1)<index){
				eligibleTemp = Global.manager.getAlignmentController().getGapPlayers(getRuntimeDirection().convertToQualifiedDirection(this),FID.END, getPlayer_Eligible_Temp)[0];
				return eligibleTemp;
			}

			if(Utils.isNull(sorter))
				sorter = new DistanceSorter(Loc.Ball, true, true, false);
			// Orders survivors nearest the ball first, reversed when coverage runs outside in.
			organizeEligiblityPlayerList(eligibles, sorter, schemeReferenceHolder.getScheme());

			// The check above already keeps index within the list, so the clamp only lifts a
			// negative index to 0. The answer is looked up again by position through postSnapMng.
			// Example: index 1 with sorted players at 2, 5 and 9 yards returns the one at 5.
			eligibleTemp=Global.manager.postSnapMng.getPlayer(eligibles.get(MathUtils.clamp(index, 0, eligibles.size()-1)).getPosition());

			return eligibleTemp;

		}finally{
			FormationManager.writeLock.unlock();
		}
	}

	/**
	 * Sorts the player list by distance to the ball, then reverses it if coverage is outside in
	 * @param playerList
	 * @param sorter
	 * @param scheme
	 */
	public static void organizeEligiblityPlayerList(List<? extends Player> playerList, DistanceSorter sorter, Schematic<?> scheme){
		// Resets the anchor to the ball whatever the sorter held before. The sort uses QuickSort
		// with the sorter as comparator.
		sorter.setup(Loc.Ball, true, true, false);
		QuickSort.sort(playerList, sorter);
		// Scheme settings win when both the scheme and its settings exist. Otherwise the global
		// Settings flag decides. Reversing turns distances 2, 5, 9 into 9, 5, 2, so index 0
		// becomes the farthest player.
		if(Utils.nonNull(scheme) && Utils.nonNull(scheme.getSchemeSettings())){
			if(scheme.getSchemeSettings().isCoverageOutSideIn())
				Collections.reverse(playerList);
		}else
		{
			if(Settings.Reassign_Man_Coverage_Outside_In)
				Collections.reverse(playerList);
		}

	}



	/**
	 * Gets the indexed player in the box
	 * @return
	 * @throws NullPointerException
	 * @throws DoesNotExistException
	 * @throws YardOutOfBoundsException
	 * @throws PlayerOutOfBoundsException
	 * @throws AlignmentDNEException
	 * @throws InfoException
	 */
	private Player getPlayer_GenPos_Org() throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException, InfoException{
		FormationManager.writeLock.lock();
		try{
			tempList_getPlayer_GenPos_Org.clear();
			ArrayList2<Player> playersInBox = getGenPos_Org_WorkingList(tempList_getPlayer_GenPos_Org);
			// An index past the end picks the last player. For example, index 3 with two players
			// in the box returns element 1.
			return playersInBox.get(Math.min(playersInBox.size()-1, index));

		}finally{
			FormationManager.writeLock.unlock();
		}

	}


	/**
	 * Use this method to get a List of players in the Box based on the GenPos or Type
	 * @param playerList
	 * @return
	 * @throws NullPointerException
	 * @throws DoesNotExistException
	 * @throws YardOutOfBoundsException
	 * @throws PlayerOutOfBoundsException
	 * @throws AlignmentDNEException
	 * @throws InfoException
	 */
	public <T extends Player> ArrayList2<Player> getGenPos_Org_WorkingList(ArrayList2<T> playerList) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException, InfoException{
		// The template's direction is qualified before the lock is taken, and the filter direction
		// is derived from it.
		DirID manDir = getDirection().convertToQualifiedDirection(this);
		FormationManager.writeLock.lock();
		try{
			DirID dir = manDir.getOpposite();

			// With no origin, the ball's pre-snap location is the reference and the direction is
			// flipped back to the template's own. With an origin, the reference is the box edge on
			// the template's side at y 100, and the filter looks toward the opposite direction.
			if(Utils.isNull(this.getOriginType())){
				Global.ball.getPreSnapLocation(manType_Tmp_PP);
				dir = dir.getOpposite();
			}else if(Location.isSameDirection(manDir, DirID.Left))
				manType_Tmp_PP.set(Global.manager.preSnapMng.getOffense().getFC().getMinBoxX(), 100.0F);
			else
				manType_Tmp_PP.set(Global.manager.preSnapMng.getOffense().getFC().getMaxBoxX(), 100.0F);


			// Filters by the genPos's Type when a genPos is set, otherwise by posType. The raw
			// cast only changes the list's static type and checks no elements.
			return Blocking.manPlayerPointFilter(manType_Tmp_PP, dir, Utils.isNull(getGenPos()) ? getPosType() : getGenPos().getType(), false, (ArrayList2<ActivePlayer>) (ArrayList2) playerList,excludeHeadupPlayers);
		}finally{
			FormationManager.writeLock.unlock();
		}
	}


	/**
	 * Gets the offensive or defensive players, depending on the side of the template player
	 * @return
	 */

	private ArrayList2<Player> getSearchList(ArrayList2<Player> tempList){
		// The side comes from genPos when set, otherwise from posType. Offense searches the
		// post-snap offensive players, and anything else searches the defensive players.
		if((Utils.nonNull(genPos)? genPos.getSide():   posType.getSide()).equals(DirID.Offense))
		{
			return Global.manager.postSnapMng.getOffensiveplayers(tempList);
		}
		return Global.manager.postSnapMng.getDefensivePlayers(tempList);
	}


	private Player getPlayer_GenPosDir(ArrayList2<Player> searchList) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException{
		tempList_getPlayer_GenPosDir.clear();
		tempList_getPlayer_GenPosDir= TemplatePlayerUtils.getGenPosList(dir, searchList, genPos, tempList_getPlayer_GenPosDir);
		// An index past the end falls back to the last entry. For example, index 5 with three
		// matches returns element 2.
		if(index>(tempList_getPlayer_GenPosDir.size()-1))
			return tempList_getPlayer_GenPosDir.get(Math.max(0, tempList_getPlayer_GenPosDir.size()-1));
		else
			return tempList_getPlayer_GenPosDir.get(index);
	}

	private Player getPlayer_Type_Dir(ArrayList2<Player> searchList) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException{
		ArrayList2<Player> playerList = TemplatePlayerUtils.getPlayer_Type_Dir(dir, searchList, posType);
		if(index>(playerList.size()-1))
			return playerList.get(Math.max(0, playerList.size()-1));
		else
			return playerList.get(index);
	}



	/**
	 * Gets the player of the GenPos closest to the alignment of the tech
	 * @param searchList
	 * @return
	 * @throws BadParmsException
	 * @throws AlignmentDNEException
	 */
	private Player getPlayer_GenPos_FID(ArrayList2<Player> searchList) throws AlignmentDNEException, BadParmsException{

		// Keeps only players of genPos and sorts them by distance to the alignment point given by
		// dir and tech. The nearest one is returned.
		FormationManager.writeLock.lock();
		try{
			tempList_getPlayer_GenPos_FID.clear();
			ArrayList2<Player> genPosList = Converter2.getPlayersOfGenPos(searchList, getGenPos(), tempList_getPlayer_GenPos_FID);
			PlayerPoint alignPoint = Global.manager.getAlignmentController().getAlignment(dir, tech, new PlayerPoint());
			Collections.sort(genPosList, getPlayerGenPosFIDSort.setup(alignPoint, true, true, true));
			return genPosList.get(0);
		}finally{
			FormationManager.writeLock.unlock();
		}
	}

	/**
	 * Gets the player of the GenPos closest to the location
	 * @param searchList
	 * @return
	 * @throws NullPointerException
	 * @throws AlignmentDNEException
	 * @throws DoesNotExistException
	 * @throws PlayerOutOfBoundsException
	 * @throws YardOutOfBoundsException
	 */
	private Player getPlayer_GenPos_Loc(ArrayList2<Player> searchList) throws NullPointerException, YardOutOfBoundsException, AlignmentDNEException, DoesNotExistException, PlayerOutOfBoundsException{
		FormationManager.writeLock.lock();
		try{
			tempList_getPlayer_GenPos_Loc.clear();
			ArrayList2<Player> genPosList = Converter2.getPlayersOfGenPos(searchList, getGenPos(), tempList_getPlayer_GenPos_Loc);
			// An offensive locPos takes its point from the current formation for the current set's
			// UID list. Any other side takes the scenario manager's alignment for locPos.
			PlayerPoint alignPoint = locPos.getDirection().equals(DirID.Offense)?Global.manager.preSnapMng.getOffense().getCurrentFromation().getLocationsOf(locPos, Global.manager.getCurrentSet_UIDList()):Global.manager.getScenarioManager().getAlignment(locPos).getLocation(new PlayerPoint());
			Collections.sort(genPosList, getPlayerGenPosLocSort.setup(alignPoint, true, true, true));
			return genPosList.get(0);
		}finally{
			FormationManager.writeLock.unlock();
		}
	}

	@Override
	public DirID getSide() {

		// Eligible templates always count as offense. Type_Dir uses posType. The other rules check
		// locPos first, then genPos, then posType.
		if(type.equals(TempPlayerType.Eligible))
			return DirID.Offense;

		if(type.equals(TempPlayerType.Type_Dir))
			return this.posType.getSide();

		return locPos!=null?locPos.getSide():(genPos!=null?genPos.getSide():posType.getSide());
	}

	/***
	 *
	 *
	 * Gets the direction of the template Player
	 * @return the direction
	 */
	public DirID getDirection(){

		// Loc and GenPos_Loc take their direction from the sign of locPos.getInd(): negative gives
		// Left, positive gives Right, and zero gives Ball.
		if(type.equals(TempPlayerType.Loc)){
			if(locPos.getInd()<0)
				return DirID.Left;
			if(locPos.getInd()>0)
				return DirID.Right;
			return DirID.Ball;
		}

		if(type.equals(TempPlayerType.GenPos_Dir)){
			// getRuntimeDirection is only reached when runtimeDirection is set, so it returns the
			// override without calling back into this method.
			return Utils.nonNull(runtimeDirection) ?  getRuntimeDirection() :dir;
		}


		if(type.equals(TempPlayerType.GenPos_FID)){
			return  Utils.nonNull(runtimeDirection) ?  getRuntimeDirection() :dir;
		}

		if(type.equals(TempPlayerType.Type_Dir)){
			return  Utils.nonNull(runtimeDirection) ?  getRuntimeDirection() :dir;
		}

		if(type.equals(TempPlayerType.GenPos_Loc)){
			if(locPos.getInd()<0)
				return DirID.Left;
			if(locPos.getInd()>0)
				return DirID.Right;
			return DirID.Ball;
		}

		// A GenPos_Org template with an origin names the opposing team's side. For example, an
		// offensive posType with PS_Box gives D_PS, and with BS_Box gives D_BS.
		if(Utils.equals(type, TempPlayerType.GenPos_Org)){
			DirID side = Utils.nonNull(genPos) ? genPos.getSide() : this.getPosType().getSide();
			if(Utils.isNull(originType)){
				return dir;
			}else if(Utils.equals(originType, TempPlayer_Origin_Type.PS_Box)){
				return side.isOffense()? DirID.D_PS:DirID.O_PS;
			}
			return side.isOffense()? DirID.D_BS:DirID.O_BS;
		}

		return   Utils.nonNull(runtimeDirection) ?  getRuntimeDirection() :dir;

	}



	@Override
	public Loc getPosition() {
		return getPlayer().getPosition();
	}




	/**
	 * Before the snap each getPlayer call resolves again, so the null check and the returned
	 * location come from separate lookups. A null resolution writes the ball's location into the
	 * given point.
	 */
	@Override
	public PlayerPoint getLocation(PlayerPoint location) throws NullPointerException, PlayerOutOfBoundsException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException {
		try {
			if(Utils.isNull(getPlayer()))
				return Loc.Ball.getLocation(location);
			return getPlayer().getLocation(location);
		} catch (BadParmsException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isEligible()  {
		try {
			// An Eligible rule answers true without resolving anything.
			if(this.type.equals(TempPlayerType.Eligible))
				return true;
			return getPlayer().isEligible();
		} catch (NullPointerException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException
				| PlayerOutOfBoundsException | BadParmsException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Shape getBounds(Rectangle2D.Float modifier) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException {
		try {
			return getPlayer().getBounds(modifier);
		} catch (BadParmsException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Type getType() {
		try {
			return getPlayer().getType();
		} catch (BadParmsException | NullPointerException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException
				| PlayerOutOfBoundsException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Alignment getAlignment() {
		try {
			return getPlayer().getAlignment();
		} catch (BadParmsException | NullPointerException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException
				| PlayerOutOfBoundsException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString(){
		return getSimpleName();
	}

	@Override
	public String getDescription() {
		return generateDescription(false);
	}

	/**
	 * Uses getDirection, so derived, origin-based and runtime directions appear in the text. Rules
	 * without a branch yield null.
	 */
	public String getSimpleName(){
		if(this.type==TempPlayerType.Loc){
			return this.locPos.getDescription();
		}else if(type.equals(TempPlayerType.Type_Dir)){
			return Des.ordinal2(index+1)+" "+posType.getAbbreviation()+" to the "+getDirection().getAbbreviation();
		}else if(this.type==TempPlayerType.GenPos_Dir){
			return Des.ordinal2(index+1)+" "+genPos.getAbbreviation()+" to the "+getDirection().getAbbreviation();
		}
		else if(this.type==TempPlayerType.GenPos_FID){
			return "Closest "+this.genPos.getAbbreviation()+" to the "+this.getDirection().getAbbreviation()+" "+this.tech.getAbbreviation();
		}else if(this.type==TempPlayerType.GenPos_Loc){
			return "Closest "+this.genPos.getAbbreviation()+" to the "+this.locPos.getDescription();
		}else if(this.type==TempPlayerType.Eligible){
			return Des.ordinal2(this.getIndex()+1)+" Eligible";
		}else if(Utils.equals(this.type, TempPlayerType.GenPos_Org)){
			return Des.ordinal2(index+1)+" "+(Utils.nonNull(genPos)? genPos.getAbbreviation(): getPosType().getAbbreviation() )+" in the box to the "+this.getDirection().getAbbreviation();
		}
		return null;
	}

	@Override
	public String generateDescription(boolean shortForm) {
		if(this.type==TempPlayerType.Loc){
			return this.locPos.getDescription();
		}else if(this.type==TempPlayerType.GenPos_Dir){
			return Des.normalizeCaps(Des.ordinalNoShift(index)+" "+this.genPos.getDescription()+" to the "+this.dir.getDescription());
		}else if(this.type==TempPlayerType.GenPos_FID){
			return Des.normalizeCaps("Closest "+this.genPos.getDescription()+" to the "+this.dir.getDescription()+" "+this.tech);
		}else if(this.type==TempPlayerType.GenPos_Loc){
			return Des.normalizeCaps("Closest "+this.genPos.getDescription()+" to the "+this.locPos.getDescription());
		}else if(this.type==TempPlayerType.Eligible){
			return Des.ordinal2(this.getIndex()+1)+" Eligible receiver";
		}else if(Utils.equals(this.type, TempPlayerType.GenPos_Org)){
			return Des.ordinal2(index+1)+" "+(Utils.nonNull(genPos) ? genPos.getDescription() : this.getPosType().getDescription())+" in the box to the "+this.dir.getDescription();
		}
		return null;
	}


	public Loc getLocPos() {
		return locPos;
	}

	public void setLocPos(Loc locPos) {
		this.locPos = locPos;
	}

	public GenPos getGenPos() {
		return genPos;
	}

	public void setGenPos(GenPos genPos) {
		this.genPos = genPos;
	}

	/**
	 * A GenPos turns a Type_Dir template into GenPos_Dir, and is accepted only for GenPos_Dir or
	 * GenPos_Org. A Type from any rule clears genPos and forces GenPos_Org. A null argument
	 * reaches the last branch and throws NullPointerException from getClass.
	 */
	public void setGenPosOrType(Object genPosOrType){

		if(genPosOrType instanceof GenPos){
			if(Utils.equals(type, TempPlayerType.Type_Dir))
				setTempPlayerType(TempPlayerType.GenPos_Dir);;

			if(Utils.equals(type, TempPlayerType.GenPos_Dir) || Utils.equals(type, TempPlayerType.GenPos_Org))
				setGenPos((GenPos) genPosOrType);
			else
				throw new IllegalStateException("This template player is of type "+type +" and it must be of type "+TempPlayerType.GenPos_Dir+" or "+TempPlayerType.GenPos_Org+" to perform this function");
		}else if(genPosOrType instanceof Type){
			setPosType((Type)genPosOrType);
			this.genPos = null;
			this.type =TempPlayerType.GenPos_Org;
		}else{
			throw new IllegalArgumentException((genPosOrType.getClass()+" is not an instance of Type or GenPos"));
		}
	}

	public Object getGenPosOrType(){
		// The GenPos rules prefer genPos and Type_Dir prefers posType. Loc and Eligible templates
		// throw.
		if(Utils.equals(type, TempPlayerType.GenPos_FID) || Utils.equals(type, TempPlayerType.GenPos_Loc) || Utils.equals(type, TempPlayerType.GenPos_Dir) || Utils.equals(type, TempPlayerType.GenPos_Org)){
			return Utils.nonNull(getGenPos())? getGenPos() : getPosType();
		}else if(type.equals(TempPlayerType.Type_Dir)){
			return Utils.nonNull(getPosType()) ?  getPosType(): getGenPos();

		}
		throw new IllegalStateException("This template Player is of type "+type );

	}

	/**
	 * Clearing the cache makes the next getPlayer resolve again even after the snap. setIndex,
	 * setDirection and setTech do the same, while setGenPos, setOriginType and setTempPlayerType
	 * leave the cache in place.
	 */
	public void setPosType(Type posType) {
		this.player = null;
		this.posType = posType;
	}

	public Type getPosType() {
		return posType;
	}

	public void setDirection(DirID dir) {
		this.player = null;
		this.dir = dir;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.player = null;
		this.index = index;
	}

	public FID getTech() {
		return tech;
	}

	public void setTech(FID tech) {
		this.player = null;
		this.tech = tech;
	}


	public TempPlayerType getTempPlayerType() {
		return type;
	}

	public void setTempPlayerType(TempPlayerType type) {
		this.type = type;
	}


	/**
	 * Coordinates are not taken from the resolved player here. getLocation gives the resolved
	 * position.
	 */
	@Override
	public float getX() {
		return 0;
	}


	@Override
	public float getY() {
		return 0;
	}

	@Override
	public boolean equals(Object o){

		// Only the fields of the matching rule are compared. Two GenPos_FID templates that differ
		// only in index are therefore equal. Eligible calls dir.equals, so dir must be non-null
		// there.
		if(!(o instanceof TemplatePlayer) )
			return  false;

		TemplatePlayer man = (TemplatePlayer) o;
		if(!type.equals(man.type))
			return false;
		switch(type){
			case Loc:
				return  locPos.equals(man.locPos);
			case GenPos_Dir :
				return index==man.index  && Utils.equals(dir, man.dir) && Utils.equals(genPos, man.genPos);
			case GenPos_FID :
				return Utils.equals(tech, man.tech) && Utils.equals(dir, man.dir) && Utils.equals(genPos, man.genPos);
			case GenPos_Loc :
				return Utils.equals(locPos, man.locPos) && Utils.equals(genPos, man.genPos);
			case Type_Dir:
				return Utils.equals(posType, man.posType) && Utils.equals(dir, man.dir) && index==man.index;
			case GenPos_Org:
				// Every GenPos_Org comparison logs its result, both hash codes and both names
				// through O.e. Building those names calls getDirection.
				O.e(String.valueOf(index==man.index  && Utils.equals(posType, man.posType)  &&  Utils.equals(originType , man.originType))+"   "+hashCode()+"   "+man.hashCode()+"   "+toString()+"   "+man.toString());
				return  index==man.index  && Utils.equals(posType, man.posType)  &&  Utils.equals(originType , man.originType);
			case Eligible:
				return index == man.index && dir.equals(man.dir);

		}

		return false;
	}


	/**
	 * Clears the cached player so that it is resolved again.
	 */
	public void reset(){
		// Only the cache is cleared. eligibleTemp survives, so an Eligible template after the snap
		// still returns its last answer.
		this.player = null;
	}

	/**
	 * Restores the transient state after deserialization.
	 * @param in
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {


		// The field initializers do not run when a Serializable class is deserialized. Every
		// transient scratch object is therefore rebuilt here before any resolver uses it.
		in.defaultReadObject();


		getPlayerGenPosFIDSort = new DistanceSorter(Loc.Ball, true, true, true);
		getPlayerGenPosLocSort = new DistanceSorter(Loc.Ball, true, true, true);
		tempList_getPlayer = new ArrayList2<>();
		tempList_getPlayer_GenPos_Loc = new ArrayList2<>();
		tempList_getPlayer_GenPos_FID = new ArrayList2<>();
		tempList_getPlayer_Eligible = new ArrayList2<>();
		tempList_getPlayer_GenPosDir = new ArrayList2<>();
		tempList_getPlayer_GenPos_Org = new ArrayList2<>();
		getPlayer_Eligible_Temp = new Player[2];


		updateTime = 0;

		// Mirrors the Eligible constructor. Other rules build their sorter lazily.
		if(Utils.equals(type, TempPlayerType.Eligible))
			sorter = new DistanceSorter(Loc.Ball, true, true, false);




		manType_Tmp_PP = new PlayerPoint();
		// The scheme switcher below needs a holder, so a template serialized without one gets an
		// empty holder first.
		if(Utils.isNull(schemeReferenceHolder))
			schemeReferenceHolder = new SchemeReferenceHolder<>();

		SchemeUtils.globalSchemeReferenceSwitcher(this);

	}

	public TempPlayer_Origin_Type getOriginType() {
		return originType;
	}

	public void setOriginType(TempPlayer_Origin_Type originType) {
		this.originType = originType;
	}


	@Override
	public Schematic<PlaybookInfo> getScheme() {
		return this.schemeReferenceHolder.getScheme();
	}

	@Override
	public void setScheme(Schematic<PlaybookInfo> scheme) {
		this.schemeReferenceHolder.setScheme(scheme);

	}


	@Override
	public ActivePlayer toActivePlayer() {
		// Resolves the template's position, then returns the post-snap manager's player at that
		// Loc.
		return Global.manager.postSnapMng.getPlayer(getPosition());
	}

	@Override
	public int hashCode() {
		// Only the fields that equals compares for each type are hashed.
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(this.type);
		switch(type){
			case Loc:
				builder.append(this.locPos); break;
			case GenPos_Dir :
				builder.append(this.index).append(this.dir).append(this.genPos); break;
			case GenPos_FID :
				builder.append(this.tech).append(this.dir).append(this.genPos); break;
			case GenPos_Loc :
				builder.append(this.locPos).append(this.genPos); break;
			case Type_Dir:
				builder.append(this.posType).append(this.dir).append(this.index); break;
			case GenPos_Org:
				builder.append(this.index).append(this.posType).append(this.originType); break;
			case Eligible:
				builder.append(this.index).append(this.dir); break;
		}
		return builder.toHashCode();
	}

	@Override
	public UUID getSchemeUUID() {
		return this.schemeReferenceHolder.getSchemeUUID();
	}

	@Override
	public void setScheme(UUID schemeUUID, boolean replace) {
		this.schemeReferenceHolder.setScheme(schemeUUID, replace);
	}

	/**
	 * Ignored: type and description are derived from the rule and the resolved player.
	 */
	@Override
	public void setType(Type t) {

	}

	@Override
	public void setDescription(String description) {

	}

	public DirID getRuntimeDirection() {
		// Falls back to getDirection when no override is set.
		return Utils.isNull(runtimeDirection) ? getDirection(): runtimeDirection ;
	}

	/**
	 * Does not clear the cache, so an already resolved player stays until the next refresh.
	 */
	public void setRuntimeDirection(DirID runtimeDirection) {
		this.runtimeDirection = runtimeDirection;
	}

	public boolean isExcludeHeadupPlayers() {
		return excludeHeadupPlayers;
	}

	/**
	 * Passed to Blocking.manPlayerPointFilter by the box lookup. Unlike the transient state, it is
	 * serialized.
	 */
	public void setExcludeHeadupPlayers(boolean excludeHeadupPlayers) {
		this.excludeHeadupPlayers = excludeHeadupPlayers;
	}

	@Override
	public boolean setLocation(PlayerPoint location) {
		return false;
	}

}
