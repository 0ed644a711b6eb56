package com.raltanix.preSnap;

import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.converter.GenPos;
import com.raltanix.exception.ReferenceException;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import info.debatty.java.stringsimilarity.JaroWinkler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The problem here is that there may be redundant requests for two reference UUIDs
 * therefore either ref1 or ref2 is the creator. Also the creator is a "2-way" reference
 * between Reference1.UUID <> Reference2.UUID, therefore it may make more sense to have this
 * mapping at the creator level.
 */
public class PersonnelMap implements Serializable{

	private static final long serialVersionUID = 8950817639924474764L;
	public static long serialVersionUID_Public = serialVersionUID;

	/**
	 * The purpose of the Jaro–Winkler distance is to allow mapping players to already existing positions when the
	 * player was built from scratch and not based on the formation. That way the player can quickly maintained 
	 * while build up the personnel (Think of files manager from scratch by cutting and pasting).
	 */
	private static JaroWinkler jw;

	/**
	 * Transient, so it is not written with the object.
	 */
	private transient BiMap<Loc, Loc> inverse;

	/** The ID of the reference personnel */
	private final UUID REFERENCE;

	/** The ID of the creator personnel, null when only creator positions are given */
	private final UUID CREATOR;

	/** The map keys are Locs of the reference personnel and the map values are Locs of the creator */
	private HashBiMap<Loc, Loc> MAP;

	/** If the map passed is a list we don't have actual creator, therefore a list is stored here */
	private final List<Loc> CREATOR_POSITIONS;

	/**
	 * The time the map was created or last written.
	 * This is helpful to determine if this map is in sync with the creator.
	 */
	private long timeStamp;

	public PersonnelMap(UUID ref, List<Loc> reflLocs) {
		super();
		this.REFERENCE = ref;
		this.CREATOR = null;
		// The list is copied, so later changes to the caller's list do not affect this map.
		this.CREATOR_POSITIONS = new ArrayList2<Loc>(reflLocs);
		this.MAP = generateMap();
		timeStamp = TimeUtils.millis();
	}

	public PersonnelMap(UUID ref, UUID creator) throws PersonnelMappingException {
		super();
		this.REFERENCE = ref;
		this.CREATOR = creator;
		this.CREATOR_POSITIONS = null;
		this.MAP = generateMap();
		timeStamp = TimeUtils.millis();
	}

	public PersonnelMap(UUID ref, UUID creator, Map<Loc, Loc> mp) {
		super();
		this.REFERENCE = ref;
		this.CREATOR = creator;
		this.CREATOR_POSITIONS = null;
		// Sized for the 11 players of one side.
		this.MAP = HashBiMap.create(11);
		this.MAP.putAll(mp);
		timeStamp = TimeUtils.millis();
	}

	/** 
	 * Maps a reference key to a Loc of the creator personnel
	 * @throws ReferenceException 
	 */
	public void putPlayer(Loc creatorKey, Loc alternate) throws PersonnelMappingException, IODoesNotExistException, ReferenceException {
		// A new key is accepted only while fewer than 11 are mapped; replacing an existing key is
		// always allowed.
		if(this.MAP.size() < 11 || this.MAP.containsKey(creatorKey)){
			if(Utils.nonNull(CREATOR) && !getCreatorActual().containsKey(alternate)) throw new PersonnelMappingException("The Loc "+alternate+" is not contained in the Personnel "+this.getCreatorActual().getHumanName());
			// forcePut removes any other key already mapped to this value, which keeps the BiMap
			// one-to-one.
			if(getReferenceActual().containsKey(creatorKey)) this.MAP.forcePut(creatorKey, alternate);
			/* The Loc is not valid */
			else throw new PersonnelMappingException("The Loc "+creatorKey+" is not contained in the Personnel "+getReferenceActual().getHumanName());
		} else throw new PersonnelMappingException("Personnel Mapping size reached. Current size "+this.MAP.size());
	}

	/** Get the personnel that is actually at said UUID */
	public Personnel getPersonnelActual(UUID uuid) throws IODoesNotExistException{
		Personnel p = (Personnel) Global.load(uuid);
		if(Utils.nonNull(p)) return p;
		else throw new IODoesNotExistException();
	}

	/** Retrieves the reference personnel */
	public Personnel getReferenceActual() throws PersonnelMappingException{
		try {
			return getPersonnelActual(REFERENCE);
		} catch (IODoesNotExistException e) {
			/* Personnel object not found */
			throw new PersonnelMappingException("Unable to load parent personel");
		}
	}

	/** Retrieves the creator personnel */
	public Personnel getCreatorActual() throws PersonnelMappingException{
		try{
			return getPersonnelActual(CREATOR); 
		}catch(IODoesNotExistException e){
			/* Personnel object not found */
			throw new PersonnelMappingException("Unable to load reference personnel");
		}
	}

	/** True unless the map holds all 11 players */
	public boolean isEmpty() {return !(this.MAP.size() == 11);}

	public UUID getReferenceUUID() {return this.REFERENCE;}

	public UUID getCreaterUUID()   {return this.CREATOR;}

	/** @param creatorKey- a key of this map that is to be removed */
	public void removePlayer(Loc creatorKey)   {this.MAP.remove(creatorKey);}

	/** @param creatorKey- a key of this map */
	public Loc fromAlternate(Loc creatorKey)   {return this.MAP.get(creatorKey);}

	/** Retrieves the key mapped to the given value
	 * @param alternetKey
	 * @return */
	public Loc toAlternate(Loc alternetKey)    {return this.MAP.inverse().get(alternetKey);}

	public HashMap2<Loc, Loc> getMap(HashMap2<Loc, Loc> matchedMap) {
		matchedMap.putAll(MAP);
		return matchedMap;
	}

	public HashMap2<Loc, Loc> getInverseMap(HashMap2<Loc, Loc> matchedMap) {
		matchedMap.putAll(MAP.inverse());
		return matchedMap;
	}

	/**
	 * A one-time action based of the name and GenPos of the ZXY coordinates locations and the players
	 * This will create a mapping between the creator (number one) and the alternate name (a clone) i.e.
	 * 
	 * |--------------------------------------| 
	 * | CREATOR |-> | ALTERNATE PERSONEL|
	 * |--------------------------------------| |-------------------------|
	 * | ZXY  1 |   | QB  3 |
	 * | ZXY  2 |   | PR  5 |
	 * | ZXY  3 |   | PL  1 |
	 * | ZXY  4 |   | LT  8 |
	 * | ZXY : |   | LG  4 |
	 * | ZXY :  |   | C  11 |
	 * | ZXY :  |   | RG  2 |
	 * | ZXY X  |   | RT 10 |
	 * |--------------------------------------| |-------------------------|
	 * @throws PersonnelMappingException 
	 */
	private HashBiMap<Loc, Loc> generateMap() throws PersonnelMappingException{

		// With no creator UUID, positions come from CREATOR_POSITIONS and names are empty.
		final Personnel creator = Utils.nonNull(CREATOR) ?  this.getCreatorActual() : null;
		final Personnel ref = getReferenceActual();

		HashBiMap<Loc, Loc> map = HashBiMap.create(11);
		/* The personnel being built up is which need to be mapped */
		final ArrayList2<Loc> creatorLocs = new ArrayList2<>((Utils.nonNull(creator) ? creator.keySet() : CREATOR_POSITIONS));

		final ArrayList2<Loc> refZXYs = new ArrayList2<>(ref.keySet());

		/* Creation of a list of persons that represent a detail total of position players without X-Y Z coordinates and can be compared together*/
		final ArrayList2<PersonnelPlayer> personList = new ArrayList2<PersonnelPlayer>();
		for(Loc id : creatorLocs){
			// An empty name makes getNameScore return 0, so matching rests on position, GenPos and
			// type alone.
			String name = Utils.nonNull(creator) ? creator.getDictionaryName(id) : "";
			PersonnelPlayer person = new PersonnelPlayer(name, id);
			personList.add(person);
		}


		/* This comparator imposes an ordering that is NOT consistent with equals */
		final PositionComparitor comparator = new PositionComparitor(null);
		/* Sort the reference locs by GenPos rank, then by index, so that earlier
		 * positions pick their best match first */
		refZXYs.sort(new Comparator<Loc>(){
			/** The Less than zero (-1) - given index is less than specified */
			@Override public int compare(Loc refLoc1, Loc refLoc2) {
				GenPos pos1 = refLoc1.getGenPos();
				GenPos pos2 = refLoc2.getGenPos();

				// Lower GenPos rank sorts first; within one GenPos the lower index comes first.
				if(!Utils.equals(pos1, pos2)) return (pos1.getRank()-pos2.getRank());
				else return (refLoc1.getInd() - refLoc2.getInd());
			}
		});

		for(Loc refLoc : refZXYs){ /* In this case we create a score based on Loc */
			PersonnelPlayer refPlayer = new PersonnelPlayer(ref.getDictionaryName(refLoc), refLoc);
			comparator.setPos(refPlayer);
			// The remaining candidates are re-sorted for each reference Loc, and the best one is
			// removed. Each creator Loc is used once, and earlier reference Locs get first pick.
			// Fewer candidates than reference Locs makes remove(0) throw
			// IndexOutOfBoundsException.
			personList.sort(comparator);
			PersonnelPlayer found = personList.remove(0);
			// The key is the reference Loc's position, and the value is the chosen creator Loc.
			map.put(refLoc.getPosition(), found.getPos());
		}
		return map;
	}

	public long getTimeStamp() {
		return timeStamp;
	}



	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		if(Utils.isNull(MAP)) MAP =  HashBiMap.create(11);
		// A zero time stamp means none was stored, so load time stands in.
		if(timeStamp == 0) timeStamp = TimeUtils.millis();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Every write stamps the current time, so a saved map reads as newer than any earlier
		// copy.
		timeStamp = TimeUtils.millis();
		out.defaultWriteObject();
	}


	public boolean isValidateMap() {
		// A valid map has exactly 11 entries, each side of which is a Loc in Loc.PLAYERS.
		if (this.MAP.size()!=11) return false;
		for (Map.Entry<Loc,Loc> e : this.MAP.entrySet()) {
			if (!Loc.PLAYERS.contains(e.getValue())||!Loc.PLAYERS.contains(e.getKey())) return false;
		}
		return true;
	}


	@Override public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();
		// The hash is built from the map's string form, so equal entries give equal hashes.
		builder.append(MAP.toString());
		return builder.hashCode();
	}

	@Override public String toString() {
		IOObjectMap refPerInfo = Global.ion.getPart(REFERENCE);
		String refPerName = Utils.nonNull(refPerInfo)? refPerInfo.toString() : "ALTERNATE NAME UNKOWN";
		IOObjectMap creatPerInfo = Global.ion.getPart(CREATOR);
		String refCrePerName = Utils.nonNull(creatPerInfo)? creatPerInfo.toString() : "ORINGAL NAME UNKNOWN";
		String str = "["+refPerName+" <-> "+refCrePerName+"]"+"  ";
		for(Map.Entry<Loc,Loc> e : this.MAP.entrySet()) str+="{" +e.getKey().name()+" = "+e.getValue().name()+"} ";
		return str;
	}

	/**
	 * A single person in terms that they only contain the name, position and GenPos of the target formation moment.
	 * Therefore the creator of Personnel is to place enough information so that we know something about this player.
	 * 
	 * The goal is: To be able to up find contender for said player and place alternate players to the exact same position.
	 * 
	 */
	public class PersonnelPlayer implements Comparable<PersonnelPlayer>{

		private String name;
		private Loc pos;

		public PersonnelPlayer(String name, Loc pos) {
			super();
			this.name = name;
			this.pos = pos;
			// The JaroWinkler instance is static and created lazily, then shared by all players.
			if(Utils.isNull(jw)) jw = new JaroWinkler();
		}

		public float getPosScore(Loc loc){ return Utils.equals(loc, pos) ? 1 : 0; }

		/** OL gen positions will have no imporatnce to their countrpart RT and vise versa.
		 * Numbers on the positions are used as a secondary ranking method */
		public float getGenPosScore(Loc loc){
			if(Utils.equals(loc.getGenPos(), pos.getGenPos())){
				if(Utils.equals(loc.getType(), Type.OL)) return 1;
				else return 1 - Math.abs((loc.getInd() - pos.getInd()))/9f;
			} else if (Utils.equals(loc.getGenPos().getSide(), pos.getGenPos().getSide())){
				return 1 - Math.abs((loc.getGenPos().getRank() - pos.getGenPos().getRank()))/(Utils.equals(loc.getGenPos().getSide(), DirID.Defense)?3f:6f);
			} else return 0;
		}

		public float getTypeScore(Loc loc){ return Utils.equals(loc.getType(), pos.getType()) ? 1 : 0; }

		public float getNameScore(String name2){
			if(!(StringUtils.isBlank(name2) || StringUtils.isBlank(name))){
				if(Utils.isNull(jw)) jw = new JaroWinkler();
				double sim = jw.similarity(name, name2);
				return (float) sim;
			} else return 0f;
		} 

		public String getName() {return name;}

		public void setName(String name) {this.name = name;}

		public Loc getPos() {return pos;}

		public void setPos(Loc pos) {this.pos = pos;}

		@Override public int compareTo(PersonnelPlayer o) {
			/* Combined score: a weighted sum of the position, GenPos, type and name matches */
			float nameScore = 10 * this.getNameScore(o.getName());
			// The weights are position 4, GenPos 3, type 1 and name 10. For example, an exact Loc
			// with equal GenPos and type on the OL and a name similarity of 0.8 gives 4 + 3 + 1 +
			// 8 = 16.
			float pr = 4 * this.getPosScore(o.getPos()) + 3 * this.getGenPosScore(o.getPos()) + 1 * this.getTypeScore(o.getPos()) + nameScore;
			// Rounding to an int makes scores within half a point tie.
			return Math.round(pr); 
		}

		@Override public String toString() {return this.pos + " - "+this.name;}

	}

	/** Sorts a personnel player list based on where the Loc match is the highest */ 
	private class PositionComparitor implements Comparator<PersonnelPlayer>{

		/** The reference personal player to compare all objects against */
		private PersonnelPlayer pos;

		public PositionComparitor(PersonnelPlayer pos) { super(); this.pos = pos; }

		public PersonnelPlayer getPos() {return pos;}

		public void setPos(PersonnelPlayer pos) {this.pos = pos;}

		@Override public int compare(PersonnelPlayer o1, PersonnelPlayer o2) {
			/* o1 and o2 are compared against the the defined position by the comparitor
			 * if o1 is found to be a closer match the returning value is -1 (comes first). 
			 * Otherwise 1 (comes after) */
			float prf = o1.compareTo(pos) - o2.compareTo(pos);
			// A higher score against the target sorts first, so index 0 holds the best match.
			if(prf > 0) return -1;  else if (prf < 0) return 1; else return 0;
		}
	}

}
