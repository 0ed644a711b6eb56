/*
 * Stores a shift plan as an ordered list of steps, each step a list of Motion UUIDs, and links it
 * to a Personnel by UUID. Motions are loaded from Global.ion only when a query needs them; when a
 * stored id fails to load, the query removes that id and restarts from scratch, so many read
 * methods also edit the sequence. Adding and removing ids goes with addObject and removeObject
 * calls, and empty steps are pruned after removals. Transient buffers are reused across calls and
 * rebuilt by readObject after deserialization.
 */
package com.raltanix.preSnap;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.DuplicateException;
import com.raltanix.exception.ElevenMenException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.Copy;
import com.raltanix.ioUtils.DefaultStructureLevel;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOLoadingException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

public class ShiftSequence extends IOObject implements Personnelable{

	private static final long serialVersionUID = 1L;

	public static long serialVersionUID_Public = 1L;

	/**
	 * Outer index is the step order; each inner list holds the Motion UUIDs of one step. getSet
	 * can leave empty steps, which cleanSequence later drops.
	 */
	private ArrayList2<ArrayList2<UUID>> sequence = new ArrayList2<ArrayList2<UUID>>();

	/**
	 * Reusable scratch objects for getMotion(Loc), getStart and resetPlayers; being transient they
	 * are not serialized, and readObject recreates them.
	 */
	private transient volatile HashMap2<Loc, Motion> getMotion_tempMap = new HashMap2<Loc, Motion>();
	private transient PlayerPoint getStart_Temp1 = new PlayerPoint();
	private transient PlayerPoint resetPlayers_Temp1 = new PlayerPoint();

	private String description;

	private UUID persUID;
	
	/**
	 * Leaves persUID and the human name unset; in this class only createTemporaryPersonnel calls
	 * it.
	 */
	private ShiftSequence() throws DuplicateException{
		super(false);

		description = "";
	}
	
	public ShiftSequence(String name, Personnel pers) throws DuplicateException{
		super(false);
		super.setHumanName(name);
		// Only the Personnel UID is kept; getPersonnelActual reloads the Personnel from Global.ion
		// on each call.
		persUID = pers.getUID();
		description = "";
	}
	
	public static ShiftSequence createTemporaryPersonnel(){
		return new ShiftSequence();
	}

	/**
	 * Empties the steps without the removeObject calls that removeAllMotionOccurances makes.
	 */
	public void clear(){
		sequence.clear();
		description = "";
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		
		return Copy.deepClone(this);
	}

	/**
	 * Copies every non-final declared field from copy onto me, then restores the UID of me so
	 * the identity is kept.
	 */
	public void setAs(ShiftSequence me, ShiftSequence copy) {
		// getDeclaredFields returns only fields declared by the runtime class of copy, so
		// inherited state is carried over by copyIOObjectParams after the loop.
		Field[] fields = copy.getClass().getDeclaredFields();
		for(Field f : fields){
			try {
				// Transient fields are copied too, and fields are assigned by reference, so me
				// ends up holding copy's own sequence list and scratch objects; the static
				// serialVersionUID_Public is just set to its own value.
				if(!Modifier.isFinal(f.getModifiers()))f.set(me, f.get(copy));
			} catch (IllegalArgumentException | IllegalAccessException e) {MentalRep.log(Level.SEVERE, "An exception was thrown", e); throw new RuntimeException(e);}
		}
	
		// The UID is read from me and reapplied to me after
		// copyIOObjectParams overwrites it.
		UUID id = me.getUID();

		me.copyIOObjectParams(copy);
		me.setUID(id);
		me.setHumanName(copy.getHumanName());
		this.setChanged(true);
	}

	public void add(Motion m, int sequenceIndex) throws DuplicateException, DoesNotExistException {
		add(m.getUID(),sequenceIndex);
	}

	public void add(UUID motionUID, int sequenceIndex) throws DuplicateException{
		// getSet grows the sequence up to sequenceIndex first, so an index up to two past the last
		// step creates new steps; the id is also recorded through addObject, which
		// removeAllMotionOccurances undoes with removeObject.
		getSet(sequenceIndex).add(motionUID);
		addObject(motionUID);
	}

	public void setMotion(Motion m, int sequenceIndex) throws DuplicateException{
		this.setMotion(m.getUID(), sequenceIndex);
	}

	public void setMotion(UUID motionUID, int sequenceIndex){
		// Removing first leaves the motion only in the target step; cleanSequence may drop a step
		// emptied by the removal, so later indexes shift down before the add, e.g. [[A],[B],[C]]
		// with setMotion(A, 2) becomes [[B],[C]] and then [[B],[C],[A]].
		removeAllMotionOccurances(motionUID);
		try {
			add(motionUID, sequenceIndex);
		} catch (DuplicateException e) {
			// A DuplicateException is logged, not thrown, so callers get no signal from it.
			MentalRep.log(e);
		}
	}

	public ArrayList2<ArrayList2<UUID>> getSequenceList(ArrayList2<ArrayList2<UUID>> target){
		for(ArrayList2<UUID> s : sequence){
			// Drops each id that Global.ion.NET.exists reports missing, editing the stored steps
			// themselves before they are appended to target.
			s.removeIf(new Predicate2<UUID>() {
				@Override
				public boolean test(UUID t) {
					if(!Global.ion.NET.exists(t)){
						return true;
					}
					return false;
				}
			});
		}
		target.addAll(sequence);
		return target;
	}

	/**
	 * Returns the live list, so a caller's edits change this sequence directly.
	 */
	public ArrayList2<ArrayList2<UUID>> getSequence(){ return sequence;}
	public ArrayList2<ArrayList2<UUID>> setSequence(ArrayList2<ArrayList2<UUID>> array){
		// The new list replaces the steps without any addObject or removeObject calls for the ids
		// it holds.
		sequence = array;
		return sequence;
	}

	public ArrayList2<UUID> getSet(int i) throws DoesNotExistException{
		// Indexes up to sequence.size()+1 pass this check; larger ones throw
		// DoesNotExistException, which callers need not declare.
		if(i > sequence.size()+1)throw new DoesNotExistException("The index " + i + " is greater than this sequences bounds, which is 0 to " + (sequence.size()-1));
		// An empty sequence first gets one step, e.g. size 0 and i = 1: one list is added here and
		// one more in the loop, and step 1 is returned from a size of 2.
		if(sequence.isEmpty())sequence.add(new ArrayList2<UUID>());

		if(i > sequence.size()-1) {
			// This adds just enough new lists to reach i; with 1 step and i=2, two lists
			// are added giving 3 steps.
			for(int j = sequence.size(); j<=i; j++) {
				sequence.add(new ArrayList2<UUID>());
			}
		}
		return sequence.get(i);
	}

	public void removeAllMotionOccurances(Motion m){

		if(Utils.nonNull(m))removeAllMotionOccurances(m.getUID());
	}
	
	
	public void removeAllMotionOccurances(UUID motion){
		if(Utils.nonNull(motion)){
			ArrayList2<UUID> partsFound = null;
			UUID partFound = null;

			for(ArrayList2<UUID> part : sequence){
				for(UUID temp : part){
					if(motion.equals(temp)){
						partsFound = part;
						partFound = temp;
						break;
					}

				}
			}

			if(partsFound != null && partFound != null)partsFound.remove(partFound);
			// Empty steps are dropped after the removal, which shifts the indexes of later steps
			// down.
			cleanSequence();
			// removeObject runs even when the id was found in no step.
			removeObject(motion);
		}
	}

	private void cleanSequence(){
		for(int i = 0; i < sequence.size(); i++){
			if(sequence.get(i).size() <= 0){
				sequence.remove(i);
			}
		}
	}
	
	/**
	 * Removes ids that Global.ion.NET.exists reports absent, going through
	 * removeAllMotionOccurances so removeObject and step pruning happen as well.
	 */
	private void cleanSequencesServerSide(){
		for(int i = 0; i< sequence.size(); i++){
			for(int j = 0; j< sequence.get(i).size(); j++){
				if(!Global.ion.NET.exists(sequence.get(i).get(j))){
					removeAllMotionOccurances(sequence.get(i).get(j));
				}
			}
		}
	}
	

	public Motion getMotion(UUID id){
		for(ArrayList2<UUID> array : sequence){
			for(UUID motionUID : array){
				try{
					// Only the motion whose id matches is loaded; the cast expects every stored id
					// to name a Motion.
					if(id.equals(motionUID))return (Motion) Global.ion.load(motionUID);
				}catch(IODoesNotExistException e){
					// A matching id that no longer loads is removed and the search restarts, so it
					// then usually ends in the DoesNotExistException below.
					removeAllMotionOccurances(motionUID);
					return getMotion(id);
				}
			}
		}

		throw new DoesNotExistException("The " + id + " is not contained in this sequence");

	}

	public Motion getMotion(Loc id) throws IOLoadingException, IOException, IODoesNotExistException{
		// Returns null with no steps; otherwise the position map is rebuilt into the shared
		// scratch map, where the last motion for a position wins, and a position with no motion
		// also yields null.
		if(sequence.isEmpty())return null;
		
		getMotion_tempMap.clear();
		return this.getPosToMotMap(getMotion_tempMap).get(id);
	}


	public boolean containsMotion(UUID motion){


		// Compares ids only, with no load, so a stored id whose motion is gone still counts.
		for(int i = 0; i < sequence.size(); i++){
			ArrayList2<UUID> temp = sequence.get(i);
			for(UUID m : temp){
				if(motion.equals(m))
					return true;
			}
		}

		return false;
	}


	public boolean containsMotion(Loc pos){
		for(int i = 0; i < sequence.size(); i++){
			ArrayList2<UUID> temp = sequence.get(i);
			for(int j = 0; j < temp.size(); j++){
				UUID m = temp.get(j);
				try{
					// Loads each motion and asks containsPlayer, so unlike containsMotion(UUID)
					// this touches Global.ion and may prune ids that fail to load.
					if(((Motion) Global.ion.load(m)).containsPlayer(pos))
						return true;
				}catch(IODoesNotExistException e){
					removeAllMotionOccurances(m);
					return containsMotion(pos);
				}
			}
		}

		return false;
	}

	public ArrayList2<Loc> getMotionPositons(){
		// Positions come out in step order, one per motion, so a position with motions in two
		// steps appears twice.
		ArrayList2<Loc> posList = new ArrayList2<Loc>();

		for(int i = 0; i < sequence.size(); i++){
			ArrayList2<UUID> temp = sequence.get(i);
			int length = temp.size();
			for(int j = 0; j < length; j++){
				UUID m = temp.get(j);
				try{
					posList.add(((Motion) Global.ion.load(m)).getPosition());
				}catch(IODoesNotExistException e){
					removeAllMotionOccurances(m);
					return getMotionPositons();
				}
			}
		}

		return posList;

	}

	public PlayerPoint getStart(Loc id) throws DoesNotExistException{
		
		// The pre-check asks containsPlayer while the loop matches getPosition; a Loc that passes
		// the first but not the second ends at the final throw.
		if(!containsMotion(id))throw new DoesNotExistException("The Player " + id + " does not exist in the Shift Sequence "+ super.getHumanName());

		for(int i = 0; i < sequence.size(); i++){
			ArrayList2<UUID> temp = sequence.get(i);
			for(int j = 0; j < temp.size(); j++){
				UUID m = temp.get(j);
				try{
					if (((Motion) Global.ion.load(m)).getPosition().equals(id)){
						// The motion is loaded a second time here, and its start point is
						// requested into the shared getStart_Temp1 buffer.
						return ((Motion) Global.ion.load(m)).getStartPoint(getStart_Temp1);
					}
				}catch(IODoesNotExistException e){
					removeAllMotionOccurances(m);
					return getStart(id);
				}
			}
		}

		throw new DoesNotExistException("The Player " + id + " does not exist in the Shift Sequence "+ super.getHumanName());
	}

	public PlayerPoint getStart(UUID motion) throws DoesNotExistException{
		try {
			// Resolves the motion to its position and delegates, so the start returned belongs to
			// the first motion for that position, which need not be this motion.
			return this.getStart(((Motion) Global.ion.load(motion)).getPosition());
		} catch (IODoesNotExistException e) {
			// A motion that fails to load is reported as DoesNotExistException without being
			// pruned from the steps.
			throw new DoesNotExistException("The motion does not exist in the Shift Sequence "+ super.getHumanName());
		}
	}


	public int getSequenceIndex(UUID motion) throws DoesNotExistException {
		if(!containsMotion(motion))throw new DoesNotExistException("The Motion " + motion +" does not exist in the Shift Sequence " + super.getHumanName());
		for(int i = 0; i < sequence.size(); i++){
			ArrayList2<UUID> temp = sequence.get(i);
			if(temp.contains(motion)){
				// Returns the 0-based step that first holds the motion, e.g. 1 for B in
				// [[A],[B,C]].
				return sequence.indexOf(temp);
			}
		}
		throw new DoesNotExistException("The Motion " + motion +" does not exist in the Shift Sequence " + super.getHumanName());//This should be impossible to reach
	}

	public ArrayList2<UUID> getSequenceArray(int sequenceIndex){
		// Plain list access: an index outside 0 to numSequences()-1 throws
		// IndexOutOfBoundsException rather than growing the sequence as getSet does.
		return sequence.get(sequenceIndex);
	}

	public int numSequences(){
		return sequence.size();
	}

	public int numMotions(){
		// Counts ids across all steps, e.g. [[A,B],[C]] gives 3 where numSequences gives 2.
		int n = 0;
		for(int i = 0; i < sequence.size(); i++){
			n += sequence.get(i).size();
		}
		return n;
	}

	public ArrayList2<ArrayList2<Loc>> getLocArray(){
		// Mirrors the step structure with positions in place of ids; on a failed load the id is
		// dropped and the whole array is rebuilt.
		ArrayList2<ArrayList2<Loc>> sLocArray = new ArrayList2<ArrayList2<Loc>>();
		for(ArrayList2<UUID> array : sequence){
			ArrayList2<Loc> locArray = new ArrayList2<Loc>();
			for(UUID m : array){
				try{
					locArray.add(((Motion) Global.ion.load(m)).getPosition());
				}catch(IODoesNotExistException e){
					removeAllMotionOccurances(m);
					return getLocArray();
				}

			}
			sLocArray.add(locArray);
		}

		return sLocArray;

	}

	public Map<Loc, Motion> getPosToMotMap(HashMap<Loc, Motion> map){

		// The given map is filled and returned without clearing, so entries already in it stay
		// unless a motion replaces them.
		if(sequence.isEmpty())return map;

		int size = sequence.size();

		for(int i = 0; i < size; i++){
			ArrayList2<UUID> sequenceArray = sequence.get(i);
			int arraySize = sequenceArray.size();

			for(int j = 0; j < arraySize; j++){
				UUID u =  sequenceArray.get(j);
				Motion temp;
				try{
					temp = (Motion) Global.ion.load(u);
				}catch(IODoesNotExistException e){
					removeAllMotionOccurances(u);
					// The retry refills the same map, overwriting entries from the partial pass
					// with the same motions.
					return getPosToMotMap(map);
				}
				// Steps are read in order, so when two motions share a position the later one
				// overwrites the earlier entry, e.g. a position moved in steps 0 and 2 maps to the
				// step-2 motion.
				map.put(temp.getPosition(), temp);
			}
		}
		return map;
	}

	public void resetPlayers() throws PlayerOutOfBoundsException, DoesNotExistException, ElevenMenException, YardOutOfBoundsException, CloneNotSupportedException, IOLoadingException, IOException, IODoesNotExistException, AlignmentDNEException{
		for(ArrayList2<UUID> array : sequence){
			for(UUID mUID : array){
				Motion m;
				try{
					m = (Motion) Global.ion.load(mUID);
				}catch(IODoesNotExistException e){
					removeAllMotionOccurances(mUID);
					resetPlayers();
					return;
				}
				
				// Players are moved to their motions' starts in step order; a failed load drops
				// the id and restarts the whole reset, so players already moved are moved to the
				// same starts again.
				Global.manager.movePlayer(m.getPosition(), m.getStartPoint(resetPlayers_Temp1));
			}
		}
	}

	@Override
	public void delete() {
		// Deletes the stored object for this sequence's own UID through Global.ion.
		Global.ion.delete(getUID());
	}
	
	@Override
	public DirID getSide(){
		// The side comes from the linked Personnel, loaded from Global.ion on each call.
		return getPersonnelActual().getSide();
	}
	
	
	@Override
	public String getDescription() {
		// generateDescription below returns this same field, so an empty description still gives
		// an empty string.
		if(!description.isEmpty())return description;
		return generateDescription(true);
	}

	@Override
	public void setDescription(String description) {
		// Null is stored as an empty string so isEmpty in getDescription never meets null.
		this.description = description == null ? "" : description;
	}
	
	@Override
	public String generateDescription(boolean usePlayerShifts) {
	
		return description;
	}
	
	@Override
	public String toString(){
		return super.getHumanName();
	}

	@Override
	public Personnel getPersonnelActual() {
		return Global.ion.load(Personnel.class, persUID);
	}
	
	@Override
	public UUID getPersonnelUUID() {return persUID;}

	public void setPersonnel(UUID otherPers) {
		// Swaps the id only, leaving the old Personnel and the addObject record untouched;
		// setPersonnel(id, false) does the full switch.
		persUID = otherPers;
	}
	

	public void setPersonnel(UUID otherPers, boolean ignoreOutsideStore) {
		if(!ignoreOutsideStore){
			// Re-linking to the same Personnel does nothing.
			if(Utils.equals(persUID, otherPers))return;
			Personnel outsideStore = Global.ion.load(Personnel.class, persUID);
			// The old Personnel drops this sequence and is saved before the link changes, and the
			// addObject record moves from the old id to the new one.
			outsideStore.removeShiftSequence(this);
			outsideStore.save(IOTag.DATA);
			removeObject(persUID);
			persUID = otherPers;
			setChanged(true);
			addObject(otherPers);
			outsideStore.save(IOTag.DATA);
		}else
			persUID = otherPers;
	}

	

	@Override
	public DefaultStructureLevel getDefaultStructureLevel() {
		return DefaultStructureLevel.BOTH;
	}
	
	public void intializeSequnce(){
		// Restores an empty step list when sequence is null, the same guard readObject applies.
		if(Utils.isNull(sequence))
			sequence = new ArrayList2<ArrayList2<UUID>>();
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		
		// Field initializers do not run on deserialization, so these transient scratch objects
		// would stay null without these lines.
		getMotion_tempMap = new HashMap2<Loc, Motion>();
		getStart_Temp1 = new PlayerPoint();
		resetPlayers_Temp1 = new PlayerPoint();
		
		if(Utils.isNull(sequence)){
			sequence = new ArrayList2<ArrayList2<UUID>>();
		}
		
	}

	@Override
	public Object getObject() {
		return this;
	}


	@Override
	public String getSimpleObjectName() {
		return "Shift Sequence";
	}
	

}
