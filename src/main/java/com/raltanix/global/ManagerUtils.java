package com.raltanix.global;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.book.Des;
import com.raltanix.field.PlayerPoint;
import com.raltanix.graphics.PersonnelOrphanController;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.play.Play;
import com.raltanix.player.Alignment;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.Helper;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.ArrayUtils;

public class ManagerUtils {
	
	/**
	 * Scratch lists shared by every caller and cleared on each use, so results are only valid
	 * until the next call of the same method.
	 */
	private static volatile ArrayList2<IOObjectMap> createRandomLegacyScenario_temp = new ArrayList2<IOObjectMap>();
	private static volatile ArrayList2<IOObjectMap> createRandomScenario_temp = new ArrayList2<IOObjectMap>();
	
	private static volatile ArrayList2<IOObjectMap> countTypeTemp = new ArrayList2<IOObjectMap>();

	/*
	 * The types in this array are the only types considered when creating
	 * a random legacy key.
	 */
	private static final Class<?>[] LEGACY_STRUCTURES = new Class<?>[] {Formation.class, Play.class};
	
	/*
	 * Temp -- do not add anything manually
	 */
	private static volatile ArrayList2<KeyBump> keyBumps = new ArrayList2<KeyBump>();

	/**
	 * Builds a random legacy key: personnel for both sides half the time, one offensive formation,
	 * then 1 to max formations or plays per side. With max 3 a key holds between 3 and 9 bumps.
	 */
	public static ScenarioKey<PlaybookInfo> createRandomTestingLegacyScenario(int max) {
		// The shared list is reused, so bumps from the previous call are dropped first.
		keyBumps.clear();

		// Add the personnel groups, only half the time
		if(MathUtils.randomBoolean()){
			keyBumps.add(createRandomKeyBump(DirID.Offense, Personnel.class));
			keyBumps.add(createRandomKeyBump(DirID.Defense, Personnel.class));
		}

		// Always at least one formation
		keyBumps.add(createRandomKeyBump(DirID.Offense, Formation.class));

		// Create at least one, up to max, key bumps
		for(DirID d : DirID.SIDES){

			// MathUtils.random(1, max) includes both ends, so max must be at least 1.
			int count = MathUtils.random(1, max);
			for(int i = 0; i<count; i++){
				keyBumps.add(createRandomKeyBump(d, Utils.getRandomItem(LEGACY_STRUCTURES)));
			}
		}
		
		ScenarioKey<PlaybookInfo> key = new ScenarioKey<PlaybookInfo>(DirID.Offense);
		key.setFullSignatureWithKeyBump(keyBumps);

		return key;
	}

	/**
	 * Creates a random scenario key whose signature contains none of
	 * the given UUIDs.
	 * 
	 * @return A random valid scenario key.
	 */
	public static DefaultScenarioKey createRandomScenarioKey(boolean ownUserLvl, boolean otherUserLvl, UUID...uuids) {
		return createRandomScenarioKey(0, ownUserLvl, otherUserLvl, uuids);
	}

	/**
	 * Level counts the retries caused by a blacklisted UUID and decides when user levels are
	 * dropped.
	 */
	private static DefaultScenarioKey createRandomScenarioKey(int level, boolean user, boolean otherUser, UUID...uuids) {

		DefaultScenarioKey ret = new DefaultScenarioKey(DirID.Offense);
		ArrayList2<KeyBump> list = new ArrayList2<KeyBump>();

		// Assign the levels.
		for(DirID dir : DirID.SIDES){
			boolean useUser;

			// The caller's own side uses the first flag, the opposite side uses the second.
			if(Utils.equals(Global.ion.getIdentity().getSideActual(), dir)){
				useUser = user;
			}
			else{
				useUser = otherUser;
			}

			Schematic sch;
			IOObjectMap play;
			try {
				play = getRandomIOObjectMap(useUser, dir, Play.class);
			} 
			catch (RandomRetrievalException e) {
				// Fall back to a formation of any level if no play
				// could be retrieved.
				play = getRandomIOObjectMap(false, dir, Formation.class);
			}

			// Loads the full schematic, because only the loaded object exposes its default
			// scenario.
			sch = (Schematic) Global.load(play.getObjectIDActual());
			// The same list is reused for each side; clearing keeps one side's bumps out of the
			// other.
			list.clear();

			DefaultScenarioKey def = sch.getDefaultScenario();
			if(Utils.isNull(def) || Utils.isNull(list)) {
				// We found a schematic with no default scenario, this would lead to a null 
				// pointer exception.
				ret = createRandomScenarioKey(level, user, otherUser, uuids);
				// Stops filling sides; the key from the new attempt replaces this one.
				break;
			}
			def.getPartialSignature(dir, list);

			// Add the partial signature for this side.
			ret.setPartialSignature(dir, list);
		}

		// Any blacklisted UUID anywhere in the signature rejects the whole key. Beyond level 10
		// both user flags are false for every deeper attempt.
		for(UUID u : ret.getFullUUIDSignature(new ArrayList<UUID>())){
			// If the scenario uuid generated is in
			// the blacklist...
			if(ArrayUtils.contains(uuids, u)){
				// Try again; after ten attempts the user levels are no longer used.
				return createRandomScenarioKey(level+1, level>=10?false:user, level>=10?false:otherUser, uuids);
			}
		}

		return ret;

	}

	/**
	 * Gets a random valid play combination, that are all on the specified side.  The plays
	 * specified are guaranteed included in the return list.  If the plays specified already cover
	 * more than ten positions, this method simply returns them with no error.
	 * 
	 * @param side the side of the plays
	 * @param keyBumps playIDs that must be included in return set.
	 * 
	 * @return a valid play combination, including those specified (or possibly
	 * a larger, valid play combination).
	 * 
	 * @throws IllegalArgumentException if any {@value keyBumps} are not on the same side
	 * as specified.
	 */
	public static List<KeyBump> getRandomQualifiedPlayCombo(DirID side, KeyBump...keyBumps){

		// Each specified play adds its positions, converted to one randomly chosen personnel, so
		// plays built on different personnel are compared by the same positions.
		Utils.requireNonNull(side);

		List<KeyBump> ret = new ArrayList<KeyBump>();
		Set<Loc> set = new HashSet<Loc>();

		// Choose a random personnel for filtering
		UUID pers = getRandomIOObjectMap(side, Personnel.class).getObjectIDActual();
		Personnel perso = (Personnel) Global.ion.load(pers);

		// Run through all specified keyBumps...
		for(KeyBump k : keyBumps){

			if(Utils.notEquals(k.getSide(), side)){
				throw new IllegalArgumentException("The play "+k+" is on the " + side.getOpposite()
				+ " but the specified side is "+side);
			}
			if(!Global.ion.getPart(k.getUuid()).isType(Play.class)){
				throw new IllegalArgumentException("UUID specified is not a play");
			}

			// Add players to set
			getUniquePositons(perso, set, k.getUuid());
			// And to the result
			ret.add(k);
		}

		// Return the specified plays if there is no room
		if(set.size()>10){
			// Eleven distinct positions means a full side; more than ten already specified is
			// returned as is.
			return ret;
		}

		// Keeps adding random qualified plays until eleven distinct positions are covered, or
		// until no play can be retrieved.
		while(set.size() < 11){

			try{
				KeyBump k = createRandomQualifiedPlay(side);
				if(Utils.isNull(k)){
					O.e("There are no qualified " + Des.convertToSide(side) + " plays.");
					break;
				}
				IOObjectMap op = Global.ion.getPart(k.getUuid());

				if(Utils.isNull(op)){
					// Quite unlikely, but we will do some sort of check
					op = getRandomIOObjectMap(side, Play.class);
				}

				// Check that the pair has not already been included
				for(KeyBump s : ret){
					if(Utils.equals(s.getUuid(), op.getObjectIDActual())){
						// This continue only advances the inner loop, so a play already in the
						// result is still added again.
						continue;
					}
				}

				getUniquePositons(perso, set, op.getObjectIDActual());
				// Done!
				ret.add(new KeyBump(op.getObjectIDActual()));
			}
			catch(RandomRetrievalException e){
				O.e("There are no " + Des.convertToSide(side) + " plays.");
				break;
			}
		}

		return ret;
	}

	/**
	 * Adds the positions assigned in the specified play, converted to the
	 * given personnel, to the set.
	 * 
	 * @param perso the personnel the positions are converted to
	 * @param set the set to add the positions to
	 * @param play the UUID of the play
	 * @return the specified set
	 */
	public static Set<Loc> getUniquePositons(Personnel perso, Set<Loc> set, UUID play){

		// Positions are converted from the play's own personnel into perso, so plays with
		// different personnel map onto a shared position set.
		Utils.nonNull(play);
		IOObjectMap op = Global.ion.getPart(play);
		if(Utils.isNull(op)){
			throw new IllegalArgumentException("UUID does not exist");
		}

		if(!op.isType(Play.class)){
			throw new IllegalArgumentException("UUID is not associated to a play");
		}

		UUID oldPers;
		Set<Loc> addSet;
		// The cache avoids loading the play; otherwise the whole play is loaded just to read its
		// personnel and players.
		if(op.isCacheSetup()){

			oldPers = op.getCacheActual().getPersonnel();
			addSet  = op.getCacheActual().getAssignedPlayers(new HashSet<Loc>());
		}
		else{

			// Without a cache, we have to load the play
			Play tempPlay = (Play) Global.load(play);
			oldPers = tempPlay.getScheme().getPersonnelHolder().getPersonnel();
			addSet  = tempPlay.getAssignedPlayers(new HashSet<Loc>());
		}

		for(Loc dude : addSet){
			set.add(perso.getConverter().fromAlternate(oldPers, dude));
		}

		return set;
	}

	/**
	 * Picks a random play on the side with more than ten assigned players; returns null when none
	 * exists.
	 */
	public static KeyBump createRandomQualifiedPlay(final DirID side){

		ArrayList<IOObjectMap> ret = Global.ion.getFilteredParts(new ArrayList<IOObjectMap>(), new Predicate2<IOObjectMap>() {

			@Override
			public boolean test(IOObjectMap t) {

				return Utils.equals(t.getSideActual(), side) && t.isType(Play.class) && isQualifiedPlay(t.getObjectIDActual());
			}
		});

		if(ret.isEmpty()){
			return null;
		}

		// MathUtils.random(n) includes n, so size minus one keeps the index in range.
		IOObjectMap temp = ret.get(MathUtils.random(ret.size()-1));
		return new KeyBump(temp.getObjectIDActual());
	}

	/**
	 * Whether the uuid belongs to a play with more than ten assigned players.
	 * @param uuid
	 * @return
	 */
	public static boolean isQualifiedPlay(UUID uuid) {

		IOObjectMap op = Global.ion.getPart(uuid);

		if(Utils.isNull(op) || !op.isType(Play.class)){
			return false;
		}

		return getAssignedPlayerCount(uuid) > 10;
	}

	/**
	 * Tries the qualified formation cache first. An IllegalStateException is expected and not
	 * logged, while any other failure is logged before scanning all parts for a formation with
	 * more than ten aligned players.
	 */
	public static KeyBump createRandomQualifiedFormation(final DirID side){

		try{
			return Global.ion.getQualifiedSchemaCache().getQualifiedCachedFormation(side);
		}
		catch(Exception e){

			if(!(e instanceof IllegalStateException)){
				MentalRep.log(e);
			}

			ArrayList<IOObjectMap> ret = Global.ion.getFilteredParts(new ArrayList<IOObjectMap>(), new Predicate2<IOObjectMap>() {

				@Override
				public boolean test(IOObjectMap t) {

					return Utils.equals(t.getSideActual(), side) && t.isType(Formation.class) && isQualifiedFormation(t.getObjectIDActual());
				}
			});
			

			if(ret.isEmpty()){
				return null;
			}

			IOObjectMap temp = ret.get(MathUtils.random(ret.size()-1));
			return new KeyBump(temp.getObjectIDActual());

		}
	}

	public static boolean isQualifiedFormation(UUID uuid) {
		
		IOObjectMap map = Global.ion.getPart(uuid);

		if(Utils.isNull(map) || !map.isType(Formation.class)){
			return false;
		}

		return getAlignedPlayerCount(uuid) > 10;
	}	

	/**
	 * Uses the loaded object or the cache if available, and loads
	 * the formation otherwise.
	 * @param uuid
	 * @return
	 */
	public static int getAlignedPlayerCount(UUID uuid){

		// Throws NullPointerException for an unknown UUID, because the result of getPart is not
		// checked.
		IOObjectMap op = Global.ion.getPart(uuid);

		if(!op.isType(Formation.class)){
			throw new IllegalArgumentException("UUID is not associated with a formation");
		}

		if(op.getObjectActual() != null){
			return ((Formation)op.getObjectActual()).getAlignedPlayersCount();
		}

		if(op.isCacheSetup()){

			if(op.getCacheActual().isSetup()){

				int i = op.getCacheActual().getAlignedPlayersCount();
				// A cached count of -1 or lower means no count is stored, so the formation is
				// loaded instead.
				if(-1 < i){
					return Math.max(0, i);
				}
			}
		}

		// Fall back to loading the formation.
		return Math.max(0, Formation.class.cast(Global.load(uuid)).getAlignedPlayersCount());
	}

	/**
	 * A null side counts matches on both sides. Uses the shared scratch list, so it must not run
	 * concurrently with itself.
	 */
	public static int countType(final DirID side, final Class<?> type){

		countTypeTemp.clear();
		ArrayList<IOObjectMap> ret = Global.ion.getFilteredParts(countTypeTemp, new Predicate2<IOObjectMap>() {

			@Override
			public boolean test(IOObjectMap t) {

				return t.isType(type) && (Utils.isNull(side)?true:Utils.equals(t.getSideActual(), side));
			}

		});

		return ret.size();
	}

	/**
	 * Uses the loaded object or the cache if available, and loads
	 * the play otherwise.
	 * @param uuid
	 * @return
	 */
	public static int getAssignedPlayerCount(UUID uuid){

		// Same lookup order as getAlignedPlayerCount: loaded object, then a set-up cache with a
		// count of 0 or more, then a full load.
		IOObjectMap op = Global.ion.getPart(uuid);

		if(!op.isType(Play.class)){
			throw new IllegalArgumentException("UUID is not associated with a Play");
		}

		if(op.getObjectActual() != null){
			return ((Play)op.getObjectActual()).getAssignedPlayersCount();
		}

		if(op.isCacheSetup()){

			if(op.getCacheActual().isSetup()){

				int i = op.getCacheActual().getAssignedPlayersCount();
				if(-1 < i){
					return Math.max(0, i);
				}
			}
		}

		// Fall back to loading the play.
		return Math.max(0, Play.class.cast(Global.load(uuid)).getAssignedPlayersCount());
	}

	/*
	 * Creates a key bump for a random part of the given type and side,
	 * with a random direction valid for that side.
	 */
	public static KeyBump createRandomKeyBump(DirID side, Class<?> type){

		return createRandomKeyBump(true, side, type);
	}

	public static KeyBump createRandomKeyBump(boolean ownerLvl, DirID side, Class<?> type){

		IOObjectMap temp = getRandomIOObjectMap(ownerLvl, side, type);
		return new KeyBump(temp.getObjectIDActual(), Utils.getRandomItem(validDirectionsForSide(side)));
	}

	public static IOObjectMap getRandomIOObjectMap(DirID side, Class<?> type){

		return getRandomIOObjectMap(true, side, type);
	}

	/**
	 * Filters out personnel orphans. If ownerLvl excludes every part, the search is repeated
	 * without it.
	 */
	public static IOObjectMap getRandomIOObjectMap(boolean ownerLvl, DirID side, Class<?> type){

		createRandomLegacyScenario_temp.clear();
		getPartsOfTypeAndSide(ownerLvl, type, side, createRandomLegacyScenario_temp);
		return Utils.getRandomItem(createRandomLegacyScenario_temp);
	}

	/**
	 * Creates an alignment for the given loc at a random point on the
	 * given side of the ball.
	 * 
	 * @param side
	 * @return
	 */
	public static Alignment createRandomAlignment(DirID side, float padding, Loc c){

		PlayerPoint pos = new PlayerPoint();
		float radiusThreshold = Global.field.getYardLength();
		float radiusX = Global.field.getRadius()-Global.field.getYardLength();
		// Offense picks y between padding yards and 1 yard behind its line of scrimmage; defense
		// picks between 1 yard and padding yards past its line. The range is ordered only when
		// padding is at least 1.
		float radiusLower = side.isOffense()?Global.ball.getLOSOffenseY()-(Global.field.getYardLength()*padding):Global.ball.getLOSDefenseY()+Global.field.getYardLength();
		float radiusUpper = side.isOffense()?Global.ball.getLOSOffenseY()-Global.field.getYardLength():Global.ball.getLOSDefenseY()+(Global.field.getYardLength()*padding);

		pos.set(MathUtils.random(radiusThreshold, radiusX), MathUtils.random(radiusLower, radiusUpper));
		Alignment.normalizer(pos, side);

		return new Alignment(c, Loc.Ball, pos, padding, null, DirID.Defense, null);

	}

	public static ArrayList2<IOObjectMap> getPartsOfTypeAndSide(boolean ownerLvl, final Class<?> clazz, final DirID side, ArrayList2<IOObjectMap> toFill){

		// Get the parts of that type and side
		Global.ion.getFilteredParts(toFill, new Predicate2<IOObjectMap> (){

			@Override
			public boolean test(IOObjectMap t){

				// With ownerLvl set, only parts for which PositionalGroup.isAccessible is true are
				// kept.
				return t.isType(clazz) && !PersonnelOrphanController.isPersonnelOrphan(t) && Utils.equals(t.getSideActual(), side) && (!ownerLvl || PositionalGroup.isAccessible(t));

			}

		});

		// If the size is 0, try the level again, without the owner
		// level enabled.
		if(toFill.isEmpty() && ownerLvl){
			// The recursion is called only once, because ownerLvl is false on the second pass.
			getPartsOfTypeAndSide(false, clazz, side, toFill);
		}

		return toFill;

	}

	/**
	 * Gets the offensive directions for the offense, and both the offensive
	 * and defensive directions for any other {@value side}.
	 * 
	 * @param side
	 * @return
	 */
	public static DirID[] validDirectionsForSide(DirID side){
		// Any side other than Offense, including null, gets both direction sets.
		return Utils.equals(side, DirID.Offense)?Helper.OFFENSIVE_DIRECTIONS: 
			ArrayUtils.addAll(Helper.OFFENSIVE_DIRECTIONS, Helper.DEFENSIVE_DIRECTIONS);
	}

}
