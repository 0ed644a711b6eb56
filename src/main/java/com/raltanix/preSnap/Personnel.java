/*
 * Keeps one side's personnel group: a map from Loc slot to Alignment, limited to 11 active
 * entries, with a running count per Type checked against an index map of the most of each Type
 * allowed. It also owns UUID lists of formations, plays, progressions, motions and shift
 * sequences, loaded through Global.ion, with duplicate checks by UUID or case-insensitive name and
 * pruning of UUIDs whose stored parts are gone. The constructor validates the index, splits
 * defensive DB counts into DB and STY, zeroes the counts and saves, and setup then fills the slots
 * from the fixed Loc arrays. getRefToPlayerMap and getLineHelper resolve references to live
 * players under FormationManager.writeLock. finalize copies incoming alignments into existing
 * slots and stamps the time that isFinal checks, and readObject rebuilds scratch state and resets
 * alignments to placeholders around the ball.
 */
package com.raltanix.preSnap;

import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.assignment.Progression;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.ReferenceConnectionException;
import com.raltanix.bearing.Type;
import com.raltanix.controller.FormationManager;
import com.raltanix.converter.Converter2;
import com.raltanix.converter.RefPlayer;
import com.raltanix.converter.RefPlayerRetrievalException;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.DuplicateException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.ioUtils.Copy;
import com.raltanix.ioUtils.DefaultStructureLevel;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Play;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.player.Player;
import com.raltanix.schematic.NotSetPersonnelException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.LocTypeComp;
import com.raltanix.utils.LowestX;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Personnel extends IOObject implements Personnelable{
	private static final long serialVersionUID = 1L; public static long serialVersionUID_Public=1l;
	/**
	 * Each array lists one position group's slots in fill order; setup and the constructor take
	 * the first n entries for a Type whose count is n, so a count above 10 for one group runs past
	 * the end. DB holds both DB and STY slots, which is why the constructor classifies its entries
	 * by each Loc's own getType.
	 */
	public  static final Loc[] DL={Loc.DT1, Loc.DE1, Loc.DE2, Loc.DT2, Loc.DT3, Loc.DE3, Loc.DT4, Loc.DE4, Loc.DT5, Loc.DE4},
	OL={Loc.C, Loc.LG, Loc.RG, Loc.LT, Loc.RT, Loc.EOL1, Loc.EOL2, Loc.EOL3, Loc.EOL4, Loc.EOL5},
	WR={Loc.WR1, Loc.WR2, Loc.WR3, Loc.WR4, Loc.WR5, Loc.WR6, Loc.WR7, Loc.WR8, Loc.WR9, Loc.WR10},
	DB={Loc.CB1, Loc.S1, Loc.CB2, Loc.S2, Loc.CB3, Loc.CB4, Loc.CB5, Loc.S3, Loc.S4, Loc.S5},
	OB={Loc.B1, Loc.B2, Loc.B3, Loc.B4, Loc.B5, Loc.B6, Loc.B7, Loc.B8, Loc.B9, Loc.B10},
	TE={Loc.TE1, Loc.TE2, Loc.TE3, Loc.TE4, Loc.TE5, Loc.TE6, Loc.TE7, Loc.TE8, Loc.TE9, Loc.TE10},
	LB={Loc.LB1, Loc.LB2, Loc.LB3, Loc.LB4, Loc.LB5, Loc.LB6, Loc.LB7, Loc.LB8, Loc.LB9, Loc.LB10},
	QB={Loc.QB1, Loc.QB2, Loc.QB3, Loc.QB4, Loc.QB5, Loc.QB6, Loc.QB7, Loc.QB8, Loc.QB9, Loc.QB10};

	/**
	 * STY shares the DB array; any Type not listed here gives null, so callers must handle that.
	 */
	public  static Loc[] getLocArray(Type type){
		if(type.equals(Type.B)){return OB;}
		if(type.equals(Type.DB)|type.equals(Type.STY)){return DB;}
		if(type.equals(Type.DL)){return DL;}
		if(type.equals(Type.LB)){return LB;}
		if(type.equals(Type.OL)){return OL;}
		if(type.equals(Type.QB)){return QB;}
		if(type.equals(Type.TE)){return TE;}
		if(type.equals(Type.WR)){return WR;}
		return null;
	}
	/**
	 * active counts entries stored through put and putIfAbsent and is held to at most 11 by put;
	 * lastFinalizationTime is the millisecond stamp of the last successful finalize, with 0
	 * meaning none since load.
	 */
	private int active; private boolean isfinal; private int priority;
	private long lastFinalizationTime;

	/**
	 * Scratch list for contains(UUID, Class), cleared on each call; it and the transient scratch
	 * lists below are recreated in readObject.
	 */
	private volatile ArrayList2<UUID> contains_temp;
	private transient ArrayList2<Alignment> tempList_getRefToPlayerList;
	private transient ArrayList2<Player> tempList_getLineHelper;
	private final DirID dirID;
	private PriorityQueue<Alignment> nonActive;
	/**
	 * Slot to alignment map; addPlayer and putIfAbsent also raise indexCount for the slot's Type,
	 * and the remove methods lower it.
	 */
	private HashMap2<Loc, Alignment> alignments;
	/**
	 * indexCount holds how many of each Type are placed now, starting at 0 for every Type of this
	 * side, while index holds the limit per Type; addType compares the two.
	 */
	private HashMap2<Type, Integer> indexCount;
	/**
	 * UUIDs of owned items; the add methods reject a UUID or case-insensitive name already present
	 * in the same list.
	 */
	private ArrayList2<UUID> formations, plays, progressions, motions, shiftSequences;
	/**
	 * Scratch list reused by hasFormations and hasPlays.
	 */
	private transient List<IOObjectMap> tempItemList;
	private HashMap2<Type, Integer> index;
	/**
	 * Optional display name per slot, set by setDictionaryName.
	 */
	private HashMap2<Loc, String> dictionary;
	private PersonnelConverter personnelConverter;
	private String desc;



	public Personnel(DirID dirID, String name, Map<Type, Integer> index){
		this.active=0;
		this.isfinal=false;
		this.priority=Integer.MIN_VALUE;
		this.lastFinalizationTime=0;
		this.contains_temp = new ArrayList2<>();
		tempList_getRefToPlayerList = new ArrayList2<>();
		this.tempList_getLineHelper = new ArrayList2<>();
		this.setHumanName(name);
		this.dirID=dirID;
		this.nonActive = new PriorityQueue<>();
		alignments=new HashMap2<>();
		indexCount = new HashMap2<>();
		formations = new ArrayList2<>();
		plays = new ArrayList2<>();
		progressions = new ArrayList2<>();
		motions = new ArrayList2<>();
		shiftSequences = new ArrayList2<>();
		tempItemList = new ArrayList<>();
		// Runs before Global.save, so a bad map throws IllegalArgumentException before anything is
		// stored.
		validateIndex(index, dirID);
		this.index = new HashMap2<>(index);
		this.dictionary = new HashMap2<>();
		this.personnelConverter = new PersonnelConverter(super.getUID());
		// On defense the caller's DB count covers the first total slots of the DB array, and that
		// count is split by each slot's own Type; for instance, if the first four slots had Types
		// DB, STY, DB, STY, a DB count of 4 would become DB=2 and STY=2, which setup then reads
		// back in DB-array order.
		if(!dirID.isOffense()){
			if(this.index.containsKey(Type.DB)){
				int total = this.index.get(Type.DB);
				int dbCount = 0;
				int styCount = 0;
				for(int i = 0; i < total; i++){
					if(DB[i].getType().equals(Type.DB)){
						dbCount++;
					}else if(DB[i].getType().equals(Type.STY)){
						styCount++;
					}
				}
				this.index.put(Type.DB, dbCount);
				this.index.put(Type.STY, styCount);
			}
		}
		// Sets every Type of this side to 0 in indexCount, which addType needs because it unboxes
		// the current count.
		this.populateIndex();
		this.desc = "";
		Global.save(this);
	}
	public Personnel(Personnel personnel){
		this.active=0;
		this.isfinal=false;
		this.priority=Integer.MIN_VALUE;
		this.lastFinalizationTime=0;
		this.contains_temp = new ArrayList2<>();
		this.tempList_getRefToPlayerList = new ArrayList2<>();
		this.tempList_getLineHelper = new ArrayList2<>();
		// From here on every field is read from personnel.copy(), not from the argument passed in.
		personnel=personnel.copy();
		this.alignments = new HashMap2<>(personnel.alignments);
		this.index = new HashMap2<>(personnel.index);
		this.indexCount = new HashMap2<>(personnel.indexCount);
		this.dirID=personnel.dirID;
		this.nonActive=new PriorityQueue<>(personnel.nonActive);
		this.isfinal = personnel.isfinal;
		this.priority=personnel.priority;
		this.desc = personnel.desc;
		this.tempItemList = new ArrayList<>();
		this.dictionary = new HashMap2<>(personnel.dictionary);
		// The converter object is shared with the copy rather than rebuilt for the new UID.
		this.personnelConverter = personnel.personnelConverter;
		Global.ion.save(IOTag.RECOV, this);
		this.formations = new ArrayList2<>(personnel.formations);
		this.plays = new ArrayList2<>(personnel.plays);
		this.progressions = new ArrayList2<>(personnel.progressions);
		this.motions = new ArrayList2<>(personnel.motions);
		this.shiftSequences = new ArrayList2<>(personnel.shiftSequences);
		super.copyIOObjectParams(personnel);
	}
	/**
	 * The counts must sum to exactly 11: for example {OL:5, WR:3, TE:1, B:1, QB:1} passes, and
	 * dropping the QB gives 10 and throws. STY is refused because the constructor derives it from
	 * DB, and every key's getSide must equal id; a null count would fail on unboxing.
	 */
	private void validateIndex(Map<Type, Integer> map, DirID id){
		int total=0;
		Collection<Integer> vals = map.values();
		for(Integer i : vals){
			total+=i;
		}
		if(total<11){throw new IllegalArgumentException("There are too few players in the specified personnel index map");  }
		if(total>11){throw new IllegalArgumentException("There are too many players in the specified personnel index map");}
		if(map.containsKey(Type.STY)){throw new IllegalArgumentException("You can not use STY as a type in the index map");}
		for(Type t : map.keySet()){
			if(!t.getSide().equals(id)){
				throw new IllegalArgumentException("The type " + t + " does not match the specified side " + id);
			}
		}
	}
	public DirID getSide(){return this.dirID;}
	public HashMap2<Loc, Alignment> getMap(){return this.alignments;}

	public boolean containsPersonnelable(String objName, Class<?> objType) {
		// With no userObject, any item whose name matches counts as a clash.
		return this.containsPersonnelable(objName, objType, null);
	}
	/**
	 * Picks the list by objType being Formation, Play, Progression, Motion or ShiftSequence or a
	 * subtype, first match winning; other types give false. userObject is skipped so an item being
	 * renamed does not clash with itself.
	 */
	public boolean containsPersonnelable(String objName, Class<?> objType, UUID userObject) {
		if(Formation.class.isAssignableFrom(objType)){
			return this.containsByName(objName, this.formations, userObject);
		}else if(Play.class.isAssignableFrom(objType)){
			return this.containsByName(objName, this.plays, userObject);
		}else if(Progression.class.isAssignableFrom(objType)){
			return this.containsByName(objName, this.progressions, userObject);
		}else if(Motion.class.isAssignableFrom(objType)){
			return this.containsByName(objName, this.motions, userObject);
		}else if(ShiftSequence.class.isAssignableFrom(objType)){
			return this.containsByName(objName, this.shiftSequences, userObject);
		}
		return false;
	}
	public void addShiftSequence(ShiftSequence shiftSequence) throws DuplicateException {
		// Saving first gives Global.ion a part for this UUID, which contains() needs to read the
		// new item's name; pruning then stops deleted items from blocking the name.
		shiftSequence.save(IOTag.RECOV);
		this.cleanMissingItems(ShiftSequence.class);
		if(this.contains(shiftSequence.getUID(), this.shiftSequences))
			throw new DuplicateException("The Personnel Group "+ super.getHumanName() + " already contains the a shift sequence by the name of \"" + shiftSequence.getHumanName() + "\"", false);
		this.shiftSequences.add(shiftSequence.getUID());
		super.addObject(shiftSequence.getUID());
		this.setChanged(true);
	}
	public void removeShiftSequence(ShiftSequence shiftSequence) throws DoesNotExistException {
		this.shiftSequences.remove(shiftSequence.getUID());
		super.removeObject(shiftSequence.getUID());
		this.setChanged(true);
	}
	/**
	 * A UUID that fails to load is removed from the list and the exception escapes forEach, after
	 * which the whole load starts again by recursion, so each missing entry costs one restart.
	 */
	public ArrayList2<ShiftSequence> getShiftSequences() {
		final ArrayList2<ShiftSequence> out = new ArrayList2<>();
		try{
			this.shiftSequences.forEach(new Consumer2<UUID>(){
				@Override
				public void accept(UUID input) {
					try{
						out.add((ShiftSequence) Global.ion.load(input));
					}catch(IODoesNotExistException e){
						shiftSequences.remove(input);
						throw e;
					}
				}
			});
		}catch(IODoesNotExistException e){
			return this.getShiftSequences();
		}
		return out;
	}
	/**
	 * Here desiredType is tested as the supertype, the reverse of containsPersonnelable, so a
	 * broad type matches the first branch it can hold; Play is checked first. Matching UUIDs are
	 * appended to output without clearing it, and an unrecognised type throws
	 * IllegalArgumentException.
	 */
	public ArrayList2<UUID> getPersonnelableUUIDList(Class<?> desiredType, ArrayList2<UUID> output) {
		if(desiredType.isAssignableFrom(Play.class)){
			output.addAll(plays);
		}else if(desiredType.isAssignableFrom(Formation.class)){
			output.addAll(formations);
		}else if(desiredType.isAssignableFrom(Progression.class)){
			output.addAll(progressions);
		}else if(desiredType.isAssignableFrom(Motion.class)){
			output.addAll(motions);
		}else if(desiredType.isAssignableFrom(ShiftSequence.class)){
			output.addAll(shiftSequences);
		}else{throw new IllegalArgumentException(desiredType.getName() + " is not an acceptable class");}
		return output;
	}
	public void addMotion(Motion motion) throws DuplicateException {
	}
	public void removeMotion(Motion motion) throws DoesNotExistException {
	}
	/**
	 * Loads each stored motion UUID through Global.ion in list order.
	 */
	public ArrayList2<Motion> getMotions() {
		final ArrayList2<Motion> out = new ArrayList2<>();
		this.motions.forEach(new Consumer2<UUID>(){
			@Override
			public void accept(UUID input) {
				out.add((Motion) Global.ion.load(input));
			}
		});
		return out;
	}
	public boolean hasMotions() {
		return !this.motions.isEmpty();
	}
	public boolean hasShiftSequences() {
		return !this.shiftSequences.isEmpty();
	}
	public boolean contains(UUID objId, Class<?> desiredObjType) {
		this.contains_temp.clear();
		// The shared scratch list is filled with the UUIDs of the chosen type, then searched by
		// UUID or name.
		return this.contains(objId, this.getPersonnelableUUIDList(desiredObjType, this.contains_temp));
	}
	/**
	 * Refreshes the part cache, then matches when any listed entry has the same UUID or, ignoring
	 * case, the same name as objId's part. Entries with no part or no name are skipped. objId must
	 * already have a named part, which is why the add methods save the item before calling this.
	 */
	private boolean contains(UUID objId, ArrayList2<UUID> list) {
		Global.ion.updateParts();
		IOObjectMap testObj = Global.ion.getPart(objId);
		for(UUID id : list){
			IOObjectMap obj = Global.ion.getPart(id);
			if(!Utils.isNull(obj)){
				if(!Utils.isNull(obj.getObjectName())){
					boolean uuidMatch = id.equals(objId);
					boolean nameMatch = obj.getObjectName().equalsIgnoreCase(testObj.getObjectName());
					if(uuidMatch | nameMatch)
						return true;
				}
			}
		}
		return false;
	}
	/**
	 * Matches by case-insensitive name and ignores the entry whose UUID equals userObject; a null
	 * userObject excludes nothing.
	 */
	private boolean containsByName(String objName, ArrayList2<UUID> list, UUID userObject) {
		for(UUID id : list){
			IOObjectMap obj = Global.ion.getPart(id);
			if(!Utils.isNull(obj)){
				if(!Utils.isNull(obj.getObjectName())){
					boolean nameMatch = obj.getObjectName().equalsIgnoreCase(objName);
					if(nameMatch){
						if(!Utils.equals(id, userObject))
							return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Uses the same branch order and isAssignableFrom direction as getPersonnelableUUIDList; an
	 * unrecognised type does nothing. UUIDs with no part in the memory manager are dropped in
	 * place.
	 */
	public void cleanMissingItems(Class<?> type){
		ArrayList2<UUID> list = null;
		if(type.isAssignableFrom(Play.class)){
			list = this.plays;
		}else if(type.isAssignableFrom(Formation.class)){
			list = this.formations;
		}else if(type.isAssignableFrom(Progression.class)){
			list = this.progressions;
		}else if(type.isAssignableFrom(Motion.class)){
			list = this.motions;
		}else if(type.isAssignableFrom(ShiftSequence.class)){
			list = this.shiftSequences;
		}
		if(Utils.nonNull(list)){
			list.removeIf(new Predicate2<UUID>(){
				@Override
				public boolean test(UUID input) {
					return Utils.isNull(Global.ion.getMemoryManager().getPart(input));
				}
			});
		}
	}
	public void addFormation(Formation formation) throws DuplicateException {
		formation.save(IOTag.RECOV);
		this.cleanMissingItems(Formation.class);
		if(this.contains(formation.getUID(), this.formations))
			throw new DuplicateException("The Personnel Group "+ super.getHumanName() + " already contains a formation by the name of \"" + formation.getHumanName() + "\"", false);
		this.formations.add(formation.getUID());
		super.addObject(formation.getUID());
		this.setChanged(true);
	}
	public void removeFormation(Formation formation) throws DoesNotExistException {
		this.formations.remove(formation.getUID());
		super.removeObject(formation.getUID());
		this.setChanged(true);
	}
	/**
	 * Same sequence as addFormation: save, prune stale plays, reject a UUID or name clash, then
	 * record and mark changed.
	 */
	public void addPlay(Play play) throws DuplicateException {
		play.save(IOTag.RECOV);
		this.cleanMissingItems(Play.class);
		if(this.contains(play.getUID(), this.plays))
			throw new DuplicateException("The Personnel Group "+ super.getHumanName() + " already contains a play by the name of \"" + play.getHumanName() + "\". Please change the name of the play you are trying to create.", false);
		this.plays.add(play.getUID());
		super.addObject(play.getUID());
		this.setChanged(true);
	}
	public void removePlay(Play play) throws DoesNotExistException {
		this.plays.remove(play.getUID());
		super.removeObject(play.getUID());
		this.setChanged(true);
	}
	@Override
	public boolean addObject(UUID id) {
		// Dispatches on the loaded object's runtime type; DuplicateException escapes without a
		// throws clause, so it is unchecked. A ShiftSequence that is also a Play is filed only as
		// a play.
		IOObject obj = Global.ion.load(id);
		boolean isFormation = obj instanceof Formation;
		if(isFormation){
			this.addFormation((Formation)obj);
		}
		boolean isPlay = obj instanceof Play;
		if(isPlay){
			this.addPlay((Play)obj);
		}
		boolean isMotion = obj instanceof Motion;
		if(isMotion){
			this.addMotion((Motion)obj);
		}
		boolean isShiftSequence = obj instanceof ShiftSequence;
		if(isShiftSequence && !isPlay){
			this.addShiftSequence((ShiftSequence)obj);
		}
		return super.addObject(id);
	}
	@Override
	public boolean removeObject(UUID objectId) {
		// Each per-type removal failure is only logged, an object missing from the server is
		// logged too, and super.removeObject runs in every case.
		try{
			IOObject obj = Global.ion.load(objectId);
			boolean isFormation = obj instanceof Formation;
			if(isFormation){
				Formation formation = (Formation) obj;
				try {
					this.removeFormation(formation);
				} catch (DoesNotExistException e) {
					O.e("Personnel deletion does not exist in personnel");
				}
			}
			boolean isPlay = obj instanceof Play;
			if(isPlay){
				Play play = (Play) obj;
				try {
					this.removePlay(play);
				} catch (DoesNotExistException e) {
					O.e("Personnel deletion does not exist in personnel");
				}
			}
			boolean isMotion = obj instanceof Motion;
			if(isMotion){
				Motion motion = (Motion) obj;
				try {
					this.removeMotion(motion);
				} catch (DoesNotExistException e) {
					O.e("Personnel deletion does not exist in personnel");
				}
			}
			boolean isShiftSequence = obj instanceof ShiftSequence;
			if(isShiftSequence && !isPlay){
				ShiftSequence sequence = (ShiftSequence) obj;
				try {
					this.removeShiftSequence(sequence);
				} catch (DoesNotExistException e) {
					O.e("Personnel deletion does not exist in personnel");
				}
			}
		}catch(IODoesNotExistException e){
			O.e("Personnel Deletion does not exist on server");
		}
		return super.removeObject(objectId);
	}
	/**
	 * Prefers the live post-snap player at loc, then this group's alignment; null when neither
	 * exists or when any NullPointerException occurs during the lookup.
	 */
	public PlayerPoint getPlayerLocation(Loc loc, PlayerPoint output) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException {
		try{
			ActivePlayer player = Global.manager.postSnapMng.getPlayer(loc);
			if(Utils.nonNull(player)){
				return player.getLocation(output);
			}else{
				Alignment align = this.get(loc);
				if(Utils.isNull(align)){
					return null;
				}else{
					return align.getLocation(output);
				}
			}
		}catch(NullPointerException e){
			return null;
		}
	}
	/**
	 * Drops UUIDs that Global.ion.NET reports as missing from all five lists. The result starts
	 * true if formations lost nothing and becomes true when any later list lost nothing, so it is
	 * false only when every list lost at least one entry; removing one stale play alone still
	 * yields true.
	 */
	public boolean validateItems() {
		O.r(Personnel.class.getSimpleName(), "Validating items");
		ArrayList2<UUID> l = new ArrayList2<>();
		l.addAll(this.formations);
		Predicate2<UUID> pred = new Predicate2<UUID>(){
			@Override
			public boolean test(UUID input) {
				boolean out = !Global.ion.NET.exists(input);
				if(out){
					O.r(Personnel.class.getSimpleName(), "\tRemoving: " + input);
				}
				return out;
			}};
		boolean out = !this.formations.removeIf(pred);
		if(!this.plays.removeIf(pred)){out = true;}
		if(!this.motions.removeIf(pred)){out = true;}
		if(!this.shiftSequences.removeIf(pred)){out = true;}
		if(!this.progressions.removeIf(pred)){out = true;}
		this.setChanged(out);
		return out;
	}
	/**
	 * Collects OL alignments for offense or DL for defense, ordered by the LowestX comparator; any
	 * other DirID throws InfoException.
	 */
	public ArrayList2<Alignment> getLine(DirID dirID)throws InfoException{
		ArrayList2<Alignment> output=new ArrayList2<>();
		if(dirID.equals(DirID.Offense)){
			for(Alignment alignment : alignments.values()){
				if(alignment.getType()==Type.OL){
					output.add(alignment);
				}
			}
		}else if(dirID.equals(DirID.Defense)){
			for(Alignment alignment : this.alignments.values()){
				if(alignment.getType()==Type.DL){
					output.add(alignment);
				}
			}
		}else{throw new InfoException("getLine is only capable of taking in ID.Offense or ID.Defense");}
		output.simpleSort(new LowestX());
		return output;
	}
	/**
	 * Delegates to Global.manager's defensive or offensive checker by this group's side; any other
	 * side gives false.
	 */
	public boolean isAllowedPlayers(PlayerPoint player) throws DoesNotExistException, YardOutOfBoundsException{
		if(this.dirID.equals(DirID.Defense)){
			if(Global.manager.getDFC().isAllowed(player)){
				return true;
			}
		}else if(this.dirID.equals(DirID.Offense)){
			if(Global.manager.getOFC().isAllowed(player)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Empties the slots and resets every Type count of this side to 0; the index limits stay as
	 * they are.
	 */
	public void clear(){
		this.active = 0;
		this.alignments.clear();
		this.indexCount.clear();
		this.populateIndex();
		this.setChanged(true);
	}
	public ArrayList2<Formation> getFormations(){
		return this.getFormations(true);
	}
	/**
	 * With no stored UUIDs it falls back to stored parts whose cache names this personnel, without
	 * adding them to the list. On a missing item it prunes once and retries with retry off, so a
	 * second failure propagates.
	 */
	public ArrayList2<Formation> getFormations(boolean retryOnMissing){
		try{
			final ArrayList2<Formation> out = new ArrayList2<>();
			if(this.formations.isEmpty()){
				final ArrayList2<IOObjectMap> list = new ArrayList2<>();
				this.getPersonnelPartsOfType(Formation.class, list).forEach(new Consumer2<IOObjectMap>(){
					@Override
					public void accept(IOObjectMap input) {
						out.add((Formation) Global.ion.load(input.getObjectIDActual()));
					}});
			}else{
				this.formations.forEach(new Consumer2<UUID>(){
					@Override
					public void accept(UUID input) {
						out.add((Formation) Global.ion.load(input));
					}});
			}
			return out;
		}catch(IODoesNotExistException e){
			if(retryOnMissing){
				this.cleanMissingItems(Formation.class);
				return this.getFormations(false);
			}else{
				throw e;
			}
		}
	}
	public ArrayList2<UUID> getShiftSequencesUUID(){
		return new ArrayList2<>(this.shiftSequences);
	}
	public ArrayList2<UUID> getMotionsUUID(){
		return new ArrayList2<>(this.motions);
	}
	public ArrayList2<UUID> getProgressionsUUID(){
		return new ArrayList2<>(this.progressions);
	}
	public ArrayList2<UUID> getFormationsUUID(){
		return new ArrayList2<>(this.formations);
	}
	public boolean hasFormations(){
		this.tempItemList.clear();
		// True if UUIDs are stored or any stored Formation part claims this personnel through its
		// cache.
		return !this.formations.isEmpty() || !this.getPersonnelPartsOfType(Formation.class, this.tempItemList).isEmpty();
	}
	/**
	 * Keeps non-null parts of desiredType whose cache is set up and names this personnel's UID;
	 * parts without a set-up cache are left out. Results go into the given list.
	 */
	public <T extends Collection<IOObjectMap>> T getPersonnelPartsOfType(final Class<?> desiredType, T list){
		return Global.ion.getFilteredParts(list, new Predicate2<IOObjectMap>(){
			@Override
			public boolean test(IOObjectMap input) {
				if(!Utils.isNull(input)){
					if(input.isType(desiredType)){
						if(input.isCacheSetup()){
							return Utils.equals(input.getCacheActual().getPersonnel(), Personnel.this.getUID());
						}
					}
				}
				return false;
			}});
	}
	public ArrayList2<UUID> getPlaysUUID(){
		return new ArrayList2<>(this.plays);
	}
	public boolean hasPlays(){
		this.tempItemList.clear();
		return !this.plays.isEmpty() || !this.getPersonnelPartsOfType(Play.class, this.tempItemList).isEmpty();
	}
	public ArrayList2<Play> getPlays(){
		return this.getPlays(true);
	}
	/**
	 * Same fallback and single-retry rules as getFormations(boolean), for plays.
	 */
	public ArrayList2<Play> getPlays(boolean retryOnMissing){
		try{
			final ArrayList2<Play> out = new ArrayList2<>();
			if(this.plays.isEmpty()){
				final ArrayList2<IOObjectMap> list = new ArrayList2<>();
				this.getPersonnelPartsOfType(Play.class, list).forEach(new Consumer2<IOObjectMap>(){
					@Override
					public void accept(IOObjectMap input) {
						out.add((Play) Global.ion.load(input.getObjectIDActual()));
					}});
			}else{
				this.plays.forEach(new Consumer2<UUID>(){
					@Override
					public void accept(UUID input) {
						out.add((Play) Global.ion.load(input));
					}});
			}
			return out;
		}catch(IODoesNotExistException e){
			if(retryOnMissing){
				this.cleanMissingItems(Play.class);
				return this.getPlays(false);
			}else{
				throw e;
			}
		}
	}
	/**
	 * These map accessors delegate to alignments and do not touch active or indexCount.
	 */
	public boolean containsKey(Loc loc){return this.alignments.containsKey(loc);}
	public boolean containsValue(Alignment a){return this.alignments.containsValue(a);}
	public Set<java.util.Map.Entry<Loc, Alignment>> entrySet() {return this.alignments.entrySet();}
	public Alignment get(Loc key) {return this.alignments.get(key);}
	public boolean isEmpty() {return this.alignments.isEmpty();}
	public Set<Loc> keySet() {return this.alignments.keySet();}
	/**
	 * addType runs first, so a Type already at its limit throws RuntimeException before the map
	 * changes.
	 */
	public Alignment addPlayer(Loc loc){
		this.addType(loc);
		return this.put(loc, new Alignment(loc));
	}
	/**
	 * With 11 active entries it returns null and stores nothing; otherwise it counts one more
	 * active entry and returns any previous alignment at key.
	 */
	private Alignment put(Loc key, Alignment value) {
		if(active+1>11){return null;}
		this.setChanged(true);
		active++;
		return this.alignments.put(key, value);
	}
	/**
	 * A null refPlayers means every slot from getRefPlayers. GenPos_Index refs are resolved under
	 * FormationManager.writeLock from the side's scenario alignments, Loc refs go straight to the
	 * live player at their position, and any other kind throws. Each result is mapped to the live
	 * post-snap player at the resolved slot.
	 */
	public HashMap2<RefPlayer, Player> getRefToPlayerMap(Collection<RefPlayer> refPlayers) throws PersonnelMappingException{
		final HashMap2<RefPlayer, Player> out = new HashMap2<>();
		Player temp = null;
		if(refPlayers==null){
			refPlayers = this.getRefPlayers();
		}
		for(RefPlayer rp : refPlayers){
			if(rp.type.equals(RefPlayer.RefPlayerType.GenPos_Index)){
				FormationManager.writeLock.lock();
				try{
					this.tempList_getRefToPlayerList.clear();
					this.tempList_getRefToPlayerList = Global.manager.getScenarioManager().getAlignments(this.getSide(), this.tempList_getRefToPlayerList);
					// Drops alignments already taken by a player mapped earlier in this loop, so
					// two refs do not resolve to the same slot.
					this.tempList_getRefToPlayerList.removeIf(new Predicate2<Alignment>(){
						@Override
						public boolean test(Alignment alignment) {
							for(Player oldConn : out.values()){
								if(oldConn.getPosition().equals(alignment.getRuntimePositon())){
									return true;
								}
							}
							return false;
						}});
					Personnel otherPersonnel;
					try{
						otherPersonnel = Global.manager.getScenarioManager().getPersonnel(this.getSide());
					}catch(NotSetPersonnelException e){
						otherPersonnel = this;
					}
					PersonnelMap map = null;
					// When the scenario uses a different personnel for this side, the converter
					// supplies a map between the two groups; with the same group the map stays
					// null.
					if(!Utils.equals(this.getUID(), otherPersonnel.getUID())){
						map = this.getConverter().getUpdatedPersonnelMap(otherPersonnel.getUID());
					}
					boolean isEmpty = this.tempList_getRefToPlayerList.isEmpty();
					// If every scenario alignment is taken or none exist, this group's own
					// alignments become the candidates.
					if(isEmpty){
						this.tempList_getRefToPlayerList.addAll(this.getMap().values());
					}
					try{
						temp = Converter2.refPlayerToPlayer(this.tempList_getRefToPlayerList, rp, map);
					}catch(RefPlayerRetrievalException e){
						O.e("A problem occurred converting a RefPlayer to a Player");
						throw e;
					}
					Alignment a;
					if(temp instanceof Alignment){
						a=(Alignment)temp;
					}else{ a = null; }
					// Only logs diagnostics when no live player stands at the resolved slot; the
					// mapping below still runs.
					if(Utils.isNull(Global.manager.postSnapMng.getPlayer(Utils.nonNull(a)?a.getRuntimePositon():temp.getPosition()))){
						O.e("PERSONNELS  " + this + "  " + Global.manager.getScenarioManager().getPersonnel(this.getSide()));
						O.e("UNCONVETED POSITON: "+temp.getPosition() + " ("+temp.getPosition().name()+") <>" + rp);
						O.e("SELECTIONs " + this.tempList_getRefToPlayerList);
					}
				}finally{
					FormationManager.writeLock.unlock();
				}
			}else if(rp.type.equals(RefPlayer.RefPlayerType.Loc)){
				temp = Global.manager.postSnapMng.getPlayer(rp.getPosition());
			}else{
				throw new RefPlayerRetrievalException("RefPlayer's of type "+rp.type+" are not supported");
			}
			Alignment a;
			if(temp instanceof Alignment){
				a=(Alignment)temp;
			}else{ a = null; }
			// An Alignment is looked up by its runtime position, any other player by its position.
			out.put(rp, Global.manager.postSnapMng.getPlayer(Utils.nonNull(a)?a.getRuntimePositon():temp.getPosition()));
		}
		return out;
	}
	/**
	 * Emits RefPlayer(i, type) for i from 0 up to the Type's count; WR=3 gives WR refs 0, 1 and 2.
	 */
	public ArrayList2<RefPlayer> getRefPlayers() {
		ArrayList2<RefPlayer> out = new ArrayList2<>();
		this.validateIndexCount();
		for(Type type : this.indexCount.keySet()){
			int count = this.indexCount.get(type);
			for(int i = 0; i<count; i++){
				out.add(new RefPlayer(i, type));
			}
		}
		return out;
	}
	/**
	 * When fewer than 11 players are counted, the counts are replaced by the index limits; a fresh
	 * group with all zeros therefore yields refs for a full 11.
	 */
	public void validateIndexCount(){
		int total = 0;
		for(Map.Entry<Type, Integer> entry : this.indexCount.entrySet()){
			total += entry.getValue();
		}
		if(total<11){
			this.indexCount.clear();
			this.indexCount.putAll(this.index);
		}
	}
	/**
	 * Overloads Object.finalize with a different signature. Every incoming key must already be a
	 * slot here; alignments are applied in LocTypeComp order to the slot at each runtime position.
	 * A missing slot returns false with earlier slots already updated, and success stamps
	 * lastFinalizationTime.
	 */
	public boolean finalize(Map<? extends Loc, ? extends Alignment> incomingPlayers) throws DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException{
		if(this.compareKeySet(incomingPlayers.keySet())){
			ArrayList2<Alignment> finals = this.getSortedFinList(incomingPlayers.values());
			for(Player p : finals){
				Alignment a = (Alignment)p;
				try{
					this.alignments.get(a.getRuntimePositon()).set(a);
				}catch(NullPointerException e){
					O.e(toString());
					MentalRep.log(Level.SEVERE, "An exception was thrown", e);
					return false;
				}
			}
			this.lastFinalizationTime = TimeUtils.millis();
			return true;
		}else{
			return false;
		}
	}
	private ArrayList2<Alignment> getSortedFinList(Collection<? extends Alignment> finals){
		ArrayList2<Alignment> list = new ArrayList2<>(finals);
		Collections.sort(list, new LocTypeComp());
		return list;
	}
	/**
	 * The incoming keys may be a subset of the current slots.
	 */
	private boolean compareKeySet(Set<? extends Loc> keySet) {
		Set<Loc> keys = this.keySet();
		return keys.containsAll(keySet);
	}
	/**
	 * Refuses with ReferenceConnectionException while anything still references the alignment. For
	 * a Loc key the Type count drops first, throwing RuntimeException if it would go below 0; once
	 * the map is empty, active is set to 0 and the method returns without marking changed.
	 */
	public Alignment remove(Object key) throws ReferenceConnectionException, CenterDeletionException {
		if(this.alignments.containsKey(key)&&this.alignments.get(key).refConnectionSize()>0){
			throw new ReferenceConnectionException(key + " has " + this.alignments.get(key).refConnectionSize() + " items refrencing it");
		}
		if(key instanceof Loc){
			this.removeType(((Loc) key).getType());
		}
		Alignment a=this.alignments.remove(key);
		if(this.alignments.size()==0){
			this.active = 0;
			return a;
		}
		this.setChanged(true);
		active--;
		return a;
	}
	public int size() {return this.alignments.size();}
	public Collection<Alignment> values() {return this.alignments.values();}
	/**
	 * Appends the alignments to output and returns it.
	 */
	public ArrayList2<Alignment> getAlignments(ArrayList2<Alignment> output){
		this.alignments.getValuesList(output);
		return output;
	}
	/**
	 * Builds a placeholder for each existing slot, all anchored to Loc.Ball: the center sits at
	 * the ball's center with 0f, and each other slot takes the next getOffLeft offset with 5f, in
	 * key iteration order. With keys C, LG and RG, C goes to the center and the other two to
	 * offsets 1 and 2. finalize then copies them in.
	 */
	private void intializeWithDummyAlignments(){
		Map<Loc, Alignment> alignments = new HashMap<Loc, Alignment>();
		int slot=0;
		for(Loc loc : this.alignments.keySet()){
			if(Utils.notEquals(Loc.C, loc)){
				slot++;
				PlayerPoint p = Global.ball.getOffLeft(slot, false);
				Alignment.normalizer(p, this.getSide());
				alignments.put(loc, new Alignment(loc, Loc.Ball, p, 5f, null, this.getSide(), null));
			}else{
				PlayerPoint p = new PlayerPoint();
				p = Global.ball.getCenter(p);
				alignments.put(loc, new Alignment(loc, Loc.Ball, p, 0f, null, this.getSide(), null));
			}
		}
		this.finalize(alignments);
	}
	/**
	 * A new key raises active and its Type count with no 11-player cap; an existing key keeps its
	 * value, which is returned, yet the group is still marked changed.
	 */
	public synchronized Alignment putIfAbsent(Loc key, Alignment s) {
		if(!this.alignments.containsKey(key)){
			this.active++;
			this.setChanged(true);
			addType(key);
			return this.alignments.put(key, s);
		}else{
			this.setChanged(true);
			return this.alignments.get(key);
		}
	}
	/**
	 * Removes only when the stored alignment equals value, adjusting active and the Type count.
	 */
	public boolean remove(Object key, Object value) {
		if(this.alignments.containsKey(key)&&this.alignments.get(key).equals(value)){
			this.active--;
			this.alignments.remove(key);
			this.setChanged(true);
			if(key instanceof Loc){
				this.removeType(((Loc) key).getType());
			}
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Changes existing keys only and leaves the counts alone; it marks the group changed even when
	 * key is absent.
	 */
	public Alignment replace(Loc key, Alignment s) {
		this.setChanged(true);
		if(this.alignments.containsKey(key)){
			return this.alignments.put(key, s);
		}else{
			return null;
		}
	}
	public boolean replace(Loc key, Alignment oldValue, Alignment newValue) {
		this.setChanged(true);
		if(this.alignments.containsKey(key)&&this.alignments.get(key).equals(oldValue)){
			this.alignments.put(key, newValue);
			return true;
		}else{
			return false;
		}
	}
	@Override
	public boolean equals(Object obj){
		// Identity is the UID alone, whatever the slots hold.
		if(obj instanceof Personnel){
			return Utils.equals(((Personnel) obj).getUID(), this.getUID());
		}
		return false;
	}
	public Personnel copy(){
		return Copy.deepClone(this);
	}
	public ArrayList2<Alignment> getEligible(){
		ArrayList2<Alignment> out = new ArrayList2<Alignment>();
		for(Alignment a : this.alignments.values()){
			if(a.isEligible()){
				out.add(a);
			}
		}
		return out;
	}
	/**
	 * Defense reads DL; every other side reads OL.
	 */
	public ArrayList2<Player> getLine(ArrayList2<Player> output) {
		return this.getLineHelper(dirID ==DirID.Defense ?Type.DL:Type.OL, output);
	}
	/**
	 * Under FormationManager.writeLock, fetches the live line (defense from the post-snap manager,
	 * offense from the offense's FC) and appends this group's alignment for each player's slot,
	 * using the runtime position for alignments. A slot missing here only triggers logging of the
	 * map contents, and get's null is appended anyway.
	 */
	private ArrayList2<Player> getLineHelper(Type type, ArrayList2<Player> output) {
		FormationManager.writeLock.lock();
		try{
			this.tempList_getLineHelper.clear();
			if(type == Type.DL){
				Global.manager.postSnapMng.getLine(DirID.Defense, this.tempList_getLineHelper);
			}else{
				Global.manager.getOffense().getFC().getOLine(this.tempList_getLineHelper);
			}
			for(int i = 0; i<this.tempList_getLineHelper.size();i++){
				Player player = this.tempList_getLineHelper.get(i);
				Loc loc;
				if(player instanceof Alignment){
					loc = ((Alignment)player).getRuntimePositon();
				}else{
					loc = player.getPosition();
				}
				if(this.get(loc)==null){
					O.e(player.getPosition().name() + "  " +player.getClass());
					for(Map.Entry<Loc, Alignment> entry : alignments.entrySet()){
						O.e(entry.getKey().name() + "=" + entry.getValue() + " - " + player.getPosition().name() + "  " + loc.name());
					}
					O.s();
				}
				output.add(this.get(loc));
			}
		}finally{
			FormationManager.writeLock.unlock();
		}
		return output;
	}
	/**
	 * Overwrites each count of this side with 0, so clear can use it to reset.
	 */
	private void populateIndex(){
		for(Type t : Type.values()){
			if(t.getSide().equals(this.getSide())){
				this.indexCount.put(t, 0);
			}
		}
	}
	/**
	 * A Type missing from indexCount or index fails on unboxing. With index WR=3 and three WR
	 * placed, adding a fourth gives cur=4 > 3 and throws, leaving the count at 3.
	 */
	private void addType(Loc loc) {
		Type t = loc.getType();
		Integer cur = this.indexCount.get(t);
		cur++;
		Integer max = this.index.get(t);
		if(cur>max){
			throw new RuntimeException("You cannot add this " + t + " because there cannot be more than " + max + " " + t + " in this personnel. There are currently " + (cur-1) + " " + t + " in this personnel");
		}
		this.indexCount.put(t, cur);
	}
	/**
	 * Going below 0 throws and leaves the stored count unchanged.
	 */
	private void removeType(Type t){
		Integer cur = this.indexCount.get(t);
		cur--;
		if(cur<0){
			throw new RuntimeException("You cannot remove this " + t + " because there can not be fewer than 0 " + t + " in this personnel.");
		}
		this.indexCount.put(t, cur);
	}
	public boolean isFinal(){
		// A group not finalized since load passes 0 here.
		return !Manager.isScenarioChange(this.lastFinalizationTime);
	}
	@Override
	public void delete(){
	}
	@Override
	public Object getObject() {
		return this;
	}
	@Override
	public void save(IOTag tag){
		Global.ion.save(tag, this);
	}
	public HashMap2<Type, Integer> getIndex() {
		return new HashMap2<>(this.index);
	}
	/**
	 * Replaces the limits without validateIndex and without recomputing the current counts.
	 */
	public void setIndex(Map<Type, Integer> map) {
		this.index.clear();
		this.index.putAll(map);
	}
	/**
	 * dirID is ignored; this group is returned for either side.
	 */
	public Personnel getPersonnel(DirID dirID) {
		return this;
	}
	@Override
	public Personnel getPersonnelActual() {
		return this;
	}
	public void setup() {
		// DB and STY share the DB array, so the second of them continues where the first stopped
		int skip = 0;
		for(Map.Entry<Type, Integer> entry : this.index.entrySet()){
			Loc[] valArray;
			switch(entry.getKey()){
			case B: valArray = OB;break;
			case DB: valArray = DB;break;
			case DL: valArray = DL;break;
			case LB: valArray = LB;break;
			case OL: valArray = OL;break;
			case QB: valArray = QB;break;
			case TE: valArray = TE;break;
			case WR: valArray = WR;break;
			default: valArray = DB;break;
			}
			int i = 0;
			for(; i < entry.getValue(); i++){
				if(Utils.equals(entry.getKey(), Type.DB) | Utils.equals(entry.getKey(), Type.STY)){
					this.addPlayer(valArray[i+skip]);
				}else{
					this.addPlayer(valArray[i]);
				}
			}
			if(Utils.equals(entry.getKey(), Type.DB) | Utils.equals(entry.getKey(), Type.STY)){
				skip = i;
			}
		}
	}
	/**
	 * The two leading digits are B then TE on offense, or DL then LB on defense, because both
	 * pairs feed the same two variables; the side argument is not used. For B=1 and TE=2 the text
	 * starts "12 personnel   ", followed by one "description: count, " per key, and the last two
	 * characters are trimmed.
	 */
	public static String indexToString(DirID dirID, Map<Type, Integer> indexMap){
		int rb = 0, te = 0;
		for(Type type : indexMap.keySet()){
			if(type.equals(Type.B)){ rb = indexMap.get(type); }else if(type.equals(Type.TE)){ te = indexMap.get(type); }
			if(type.equals(Type.DL)){ rb = indexMap.get(type); }else if(type.equals(Type.LB)){ te = indexMap.get(type); }
		}
		String out = ""+rb+te+" personnel   ";
		for(Type key : indexMap.keySet()){
			String desc = key.getDescription();
			out += desc + ": " + indexMap.get(key) + ", ";
		}
		out = (String) out.subSequence(0, out.length()-2);
		return out;
	}
	public void setDictionaryName(Loc loc, String name){
		this.dictionary.put(loc, name);
	}
	public String getDictionaryName(Loc loc) {
		return this.dictionary.get(loc);
	}
	@Override
	public String toString(){
		return super.getHumanName();
	}
	@Override
	public String getSimpleObjectName(){return "Personnel Group";}
	/**
	 * Blank or empty text falls through to the generated summary.
	 */
	@Override
	public String getDescription() {
		if(StringUtils.isNotBlank(this.desc)){
			return this.desc;
		}else{
			return this.generateDescription(true);
		}
	}
	@Override
	public void setDescription(String desc) {
		// Storing "" for null lets getDescription fall back to the generated summary.
		if(desc == null){
			this.desc = "";
		}else{
			this.desc = desc;
		}
	}
	@Override
	public String generateDescription(boolean includeType) {
		return Personnel.indexToString(this.getSide(), this.indexCount);
	}
	/**
	 * Transient scratch lists come back null after default reading, so they are rebuilt before
	 * use. Item lists are pruned against the memory manager, and the converter and dictionary are
	 * created when the stored data lacks them. The placeholder reset calls finalize, which stamps
	 * the time, so the stamp is cleared afterwards to 0.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException{
		stream.defaultReadObject();
		this.isfinal = false;
		this.tempList_getRefToPlayerList = new ArrayList2<>();
		this.cleanMissingItems(Play.class);
		this.cleanMissingItems(Formation.class);
		this.cleanMissingItems(Progression.class);
		this.cleanMissingItems(Motion.class);
		this.cleanMissingItems(ShiftSequence.class);
		this.tempList_getLineHelper = new ArrayList2<>();
		this.tempItemList = new ArrayList2<>();
		this.contains_temp = new ArrayList2<>();
		if(Utils.isNull(this.personnelConverter)){
			this.personnelConverter = new PersonnelConverter(this.getUID());
		}
		if(Utils.isNull(this.dictionary)){
			this.dictionary = new HashMap2<>();
		}
		if(!MentalRep.MIGRATION_TEST){
			this.intializeWithDummyAlignments();
		}
		this.lastFinalizationTime = 0l;
	}
	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();
		// Mixes in slot keys but not alignment contents, so moving a player does not change the
		// hash.
		if(Utils.nonNull(this.alignments)){
			builder.append(this.alignments.keySet());
		}
		builder.append(this.indexCount);
		builder.append(this.index);
		builder.append(this.dictionary);
		builder.append(this.dirID);
		builder.append(this.desc);
		builder.append(this.personnelConverter);
		builder.append(this.getHumanName());
		builder.append(super.hashCode());
		return builder.hashCode();
	}
	@Override
	public UUID getPersonnelUUID(){
		return this.getUID();
	}
	public PersonnelConverter getConverter() {
		return this.personnelConverter;
	}
	@Override
	public DefaultStructureLevel getDefaultStructureLevel() {
		return DefaultStructureLevel.BOTH;
	}
}
