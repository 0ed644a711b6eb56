package com.raltanix.schematic;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.mySQLManagment.SQLKeyBump;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.json.simple.JSONArray;

/**
 * A scenario key made of an offensive and a defensive signature of key bumps.
 * 
 * @param <V>
 */
public class ScenarioKey<V> implements Serializable, Sided, Reinitializable<ScenarioKey<V>>, Cloneable{

	private static final long serialVersionUID = 2937642574114478839L;
	
	private transient Set<KeyBump> personnelEqualitySet;
	
	private transient Set<KeyBump> personnelEqualitySet2;
	
	private transient ArrayList2<KeyBump> setFullSignatureWithUUID_UUIDList = new ArrayList2<KeyBump> ();
	
	private transient ArrayList2<KeyBump> setFullSignatureWithMetadata_UUIDList = new ArrayList2<KeyBump> ();
	
	private transient ArrayList2<KeyBump> getHighestSimularity_temp;
	
	private transient ArrayList2<KeyBump> getKeyBump_tempList;
	
	protected ArrayList2<KeyBump> OFFENSIVE_SIGNATURE;

	protected ArrayList2<KeyBump> DEFENSIVE_SIGNATURE;
	
	private final Side SIDE;
	
	private Long CREATION_DATE;

	public ScenarioKey(DirID side) {
		super();
		OFFENSIVE_SIGNATURE = new ArrayList2<KeyBump> ();
		DEFENSIVE_SIGNATURE = new ArrayList2<KeyBump>();
		this.SIDE = new Side(side);
		this.CREATION_DATE = System.currentTimeMillis();
	}
	
	public ScenarioKey(ScenarioKey<V> key) {
		this(key.getSide());
		setFullSignatureWithSignature(key);
	}
	
	public ScenarioKey(boolean runVerify, ScenarioKey<V> key) {
		this(key.getSide());
		setFullSignatureWithSignature(runVerify, key); 
	}
	
	
	/**
	 * 
	 * 
	 * @param side 
	 * @param offensiveSignature
	 * @param defensiveSignature 
	 * @return A newly instantiated ScenarioKey
	 */
	public static <V> ScenarioKey<V> createWithKeyBumps(DirID side, Collection<KeyBump> offensiveSignature, Collection<KeyBump> defensiveSignature)  {
		ScenarioKey<V> temp = new ScenarioKey<V>(side);
		temp.setPartialSignature(DirID.Offense, offensiveSignature);
		temp.setPartialSignature(DirID.Defense, defensiveSignature);
		return temp;
	}
	
	/**
	 * Creates a ScenarioKey using two lists of UUIDs
	 * 
	 * @param side
	 * @param offensiveSignature
	 * @param defensiveSignature
	 */
	public ScenarioKey(DirID side, Collection<UUID> offensiveSignature, Collection<UUID> defensiveSignature) {
		this(side);
		setPartialSignature(DirID.Offense, ScenarioKeyUtils.convertToBumpList(offensiveSignature, new ArrayList2<KeyBump>()) );
		setPartialSignature(DirID.Defense, ScenarioKeyUtils.convertToBumpList(defensiveSignature, new ArrayList2<KeyBump>()) );
	}
	
	public ScenarioKey(DirID side, List<SchematicMetadata<V>> metadataContainer) {
		this(side);
		setFullSignatureWithMetadata(metadataContainer);
	}

	/**
	 * Overrides the previous personnel and replaces
	 * it with the current Personnel uuid
	 * 
	* @param personnel
	 */
	public void setPersonnel(UUID personnel) {
		Utils.requireNonNull(personnel);
		// The UUID has to be known to the network store before a bump is built from it.
		if(!Global.ion.NET.exists(personnel)) {
			throw new IODoesNotExistException();
		}
		KeyBump bump = new KeyBump(personnel, null);
		ArrayList2<KeyBump> list;
		// The signature list is chosen from the side the bump reports, not from this key's SIDE.
		if(bump.getSide().isOffense()) {
			list = OFFENSIVE_SIGNATURE;			
		}
		else {
			list = DEFENSIVE_SIGNATURE;
		}
		list.removeIf(new Predicate2<KeyBump>() {
			@Override
			public boolean test(KeyBump element) {
				return element.isPersonnel();
			}
		});
		// The new personnel bump goes first. Because removeDuplicates keeps the first bump for
		// each UUID, this one replaces any older bump with the same UUID.
		list.add(0, bump);
		removeDuplicates(list);
	}
	
	/**
	 * Replaces both signatures with key bumps built from the given metadata, sorted by side.
	 * 
	 * @param metadataContainer
	 */
	public void setFullSignatureWithMetadata(Collection<SchematicMetadata<V>> metadataContainer) {
		clearAllSignatures();
		// The scratch lists are transient, so after deserialization they are null and are created
		// here when first needed.
		if(Utils.isNull(setFullSignatureWithMetadata_UUIDList)) {
			setFullSignatureWithMetadata_UUIDList  = new ArrayList2<KeyBump>();
		}
		//Now make sure all of the selected pieces are legal to the scenario
		for(DirID side : DirID.SIDES ) {
			// The scratch list is reused for both sides, which works only because
			// setPartialSignature copies its elements into the signature before the next clear.
			setFullSignatureWithMetadata_UUIDList.clear();
			for(SchematicMetadata<V> curMetaData : metadataContainer) {
				if(Utils.equals(curMetaData.getSide(), side)) {
					setFullSignatureWithMetadata_UUIDList.add(new KeyBump(curMetaData.getSystematicUUID(), curMetaData.getDirection()));
				}
			}
			setPartialSignature(side, setFullSignatureWithMetadata_UUIDList);
		}
	}

	/**
	 * Replaces both signatures with the given key bumps, sorted by the side of their parts.
	 * 
	 * @param scenKeyBumpList
	 */
	public void setFullSignatureWithKeyBump(List<KeyBump> scenKeyBumpList) {
		clearAllSignatures();
		if(Utils.isNull(setFullSignatureWithUUID_UUIDList)) {
			setFullSignatureWithUUID_UUIDList  = new ArrayList2<KeyBump>();
		}
		//Now make sure all of the selected pieces are legal to the scenario
		for(DirID side : DirID.SIDES ) {
			setFullSignatureWithUUID_UUIDList.clear();
			for(KeyBump bump : scenKeyBumpList) {
				// A bump's side is taken from its part in the global store, so every UUID has to
				// resolve to a part there.
				if(Utils.equals(Global.ion.getPart(bump.getUuid()).getSideActual(), side)) {
					setFullSignatureWithUUID_UUIDList.add(bump);
				}
			}
			setPartialSignature(side, setFullSignatureWithUUID_UUIDList);
		}
	}
	
	/**
	 * Flips every key bump in the signature of the specified side.
	 */
	public void flip(DirID side){
		Helper.testSide(side);
		ArrayList2<KeyBump> list;
		if(side.isOffense()) {
			list = OFFENSIVE_SIGNATURE;
		}
		else {
			list = DEFENSIVE_SIGNATURE;
		}	
		for(int i = 0; i < list.size(); i++){
			// Each bump is flipped in place, so any other key or list that shares these bump
			// objects also sees the change.
			list.get(i).flip();
		}

	}

	/**
	 * @param runVerify
	 * @param inputKey
	 */
	public void setFullSignatureWithSignature(Boolean runVerify, ScenarioKey<V> inputKey) {
		clearAllSignatures(); //refreshes the setup
		setPartialSignature(runVerify, DirID.Offense , inputKey.OFFENSIVE_SIGNATURE );
		setPartialSignature(runVerify, DirID.Defense , inputKey.DEFENSIVE_SIGNATURE );
	}
	
	/**
	 * @param inputKey
	 */
	public void setFullSignatureWithSignature(ScenarioKey<V> inputKey) {
		setFullSignatureWithSignature(true, inputKey);
	}
	

	/**
	 * @see Cloneable#clone()
	 * 
	 * Copies this key without verifying its signatures.
	 */
	@Override
	public ScenarioKey<V> clone(){
		// The clone skips verification, so a key that fails validation can still be cloned. The
		// creation date is new and is not copied. Each bump is copied too, so flipping the clone
		// leaves this key as it is.
		ScenarioKey<V> clone = new ScenarioKey<V>(false, this);
		for(DirID side : DirID.SIDES) {
			for(int i = 0; i < clone.getList(side).size(); i++) {
				clone.getList(side).set(i, new KeyBump(clone.getList(side).get(i)));
			}
		}
		return clone;
	}
	
	/**
	 * Gets the size of the ScenarioKey including units;
	 * 
	 * @return
	 */
	public int getSize() {
		return this.OFFENSIVE_SIGNATURE.size() + this.DEFENSIVE_SIGNATURE.size();
	}

	/**
	 * The full signature which is populated by the offensive and defensive 
	 * entries. 
	 * 
	 * @param addTo The collection the key bumps are added to
	 * @return All of the items for this scenario.
	 */
	public <T extends Collection<KeyBump>> T getFullSignature(T addTo) {
		Utils.requireNonNull(addTo);
		addTo.addAll(this.OFFENSIVE_SIGNATURE);
		addTo.addAll(this.DEFENSIVE_SIGNATURE);
		return addTo;
	}
	
	/**
	 * Adds the signature of the specified side to the collection. 
	 * 
	 * @param id
	 * @param parts
	 */
	public <T extends Collection<KeyBump>> T getPartialSignature(DirID id, T parts) {
		Utils.requireNonNull(parts);
		parts.addAll(getList(id));
		return parts;
	}
	
	/**
	 * Returns the full signature or the signature as a collection of units.
	 * This dose not remove personnel.
	 * 
	 * @param addTo
	 * @return T
	 */
	public <T extends Collection<UUID>> T getFullUUIDSignature(T addTo) {
		Utils.requireNonNull(addTo);
		ScenarioKeyUtils.convertToUUIDList(this.OFFENSIVE_SIGNATURE, addTo);
		ScenarioKeyUtils.convertToUUIDList(this.DEFENSIVE_SIGNATURE, addTo	);
		return addTo;
	}
	
	/**
	 * 
	 * Returns the UUIDs of the specified side having added them to the collection.
	 * 
	 * @return the collection with the UUIDs added
	 */
	public <T extends Collection<UUID>> T getPartialUUIDSignature(DirID side, T addTo) {
		Utils.requireNonNull(addTo);
		ScenarioKeyUtils.convertToUUIDList(getList(side), addTo);
		return addTo;
	}

	/**
	 * 
	 * Sets the partial signature of the specified side.
	 * 
	 * @param index
	 * @param elements
	 */
	public void setPartialSignature(DirID index, KeyBump... elements) {
		setPartialSignature(true, index, new ArrayList2<KeyBump>(elements));
	}
	
	/**
	 * 
	 * Adds the elements to the specified = side of the signature.
	 * 
	 * @param index the specified side 
	 * @param elements 
	 */
	public void addPartialSignature(DirID index, KeyBump... elements) {
		injectPartialSignature(true, false, index, new ArrayList2<KeyBump>(elements));

	}
	/**
	 * 
	 * Adds the elements to the specified = side of the signature.
	 * 
	 * @param index the specified side 
	 * @param elements 
	 */
	public void addPartialSignature(DirID index, Collection<KeyBump> elements) {
		injectPartialSignature(true, false, index, elements);

	}

	/**
	 * 
	 * sets the partial signature portion 
	 * 
	 * @param index
	 * @param elements
	 */
	public void setPartialSignature(DirID index, Collection<KeyBump> elements) {
		setPartialSignature(true, index, elements);
	}
	
	/**
	 * Adds the following signature portion after verifying it  
	 * 
	 * @param runVerify
	 * @param index
	 * @param elements
	 */
	public void addPartialSignature(boolean runVerify, DirID index, Collection<KeyBump> elements) {
		injectPartialSignature(runVerify, false, index, elements);
	}
	
	/**
	 * sets the partial signature portion after verifying it  
	 * 
	 * @param runVerify
	 * @param index
	 * @param elements
	 */
	public void setPartialSignature(boolean runVerify, DirID index, Collection<KeyBump> elements) {
		injectPartialSignature(runVerify, true, index, elements );
	}
	

	/**
	 * Optionally verifies the elements, optionally clears the side's signature, then adds
	 * the elements and removes duplicate UUIDs.
	 * 
	 * @param runVerify
	 * @param clearList
	 * @param index
	 * @param elements
	 */
	private void injectPartialSignature(boolean runVerify, boolean clearList, DirID index, Collection<KeyBump> elements) {
		Utils.requireNonNull(elements);
		if(runVerify) {
			// Verification runs before the clear, so an invalid list throws and leaves the current
			// signature unchanged.
			if(!ScenarioKeyUtils.isKeyBumpListValid(index, elements)) {
				throw new InvalidKeyBumpExecption("The Specified Keybump list is not valid");
			}
		}	
		// This takes a direct reference to the side's list, so clearSignature empties the same
		// list that then receives the elements.
		ArrayList2<KeyBump> list = getList(index);
		if(clearList) {
			clearSignature(index);
		}
		// If the elements are the same list object as the target and clearList is true, the clear
		// empties the source too and nothing is added.
		list.addAll(elements);
		removeDuplicates(list);
	}
	
	private void removeDuplicates(ArrayList2<KeyBump> list) {
		// Keeps the first bump for each UUID in its original order and drops the rest. This check
		// is quadratic in the list size.
		final ArrayList2<KeyBump> tempList = new ArrayList2<KeyBump>();
		list.forEach(new Consumer2<KeyBump>() {
			@Override 
			public void accept(KeyBump element) {
				for(KeyBump curBump : tempList) {
					if(Utils.equals(curBump.getUuid(), element.getUuid())) {
						return;
					}
				}
				tempList.add(element);
			}
		});			
		list.clear();
		list.addAll(tempList);
		

	}

	/**
	 * Returns the keyBump of the specified UUID or null if it cant be found
	 * 
	 * @param id
	 * @return KeyBump
	 */
	public KeyBump getKeyBump(UUID id) {
		// A reused scratch list avoids allocating on every call; it is rebuilt lazily after
		// deserialization.
		if(Utils.isNull(getKeyBump_tempList)) {
			getKeyBump_tempList = new ArrayList2<KeyBump>();
		}
		getKeyBump_tempList.clear();
		this.getFullSignature(getKeyBump_tempList);
		for(KeyBump curBump : getKeyBump_tempList) {
			if(curBump.uuidEquals(id)) {
				return curBump;
			}
		}
		return null;
	}
	
	public void clearSignature(DirID index) {
		getList(index).clear();
	}
	
	/**
	 * 
	 * Clears all cargo and personnel 
	 * 
	 */
	public void clearAllSignatures() {
		OFFENSIVE_SIGNATURE.clear();
		DEFENSIVE_SIGNATURE.clear();
	}
	
    	////////////////////////////////////////////////////////// Helper methods

	
	private ArrayList2<KeyBump> getList(DirID side){
		return side.isOffense() ? OFFENSIVE_SIGNATURE : DEFENSIVE_SIGNATURE;
	}
	
    	////////////////////////////////////////////////////////// Public methods
	
	/**
	 * Returns true if the keyBump is contained in the scenario (unit or personnel) false otherwise.
	 * 
	 * @param keyBump
	 * @return
	 */
	public boolean contains(KeyBump keyBump) {
		return this.OFFENSIVE_SIGNATURE.contains(keyBump) || this.DEFENSIVE_SIGNATURE.contains(keyBump);

	}
	
	public boolean contains(UUID keyBump) {
		for(DirID side : DirID.SIDES) {
			for(KeyBump itKeyBump : getList(side)) {
				if(Utils.equals(itKeyBump.getUuid(), keyBump)) {
					return true;
				}
			}
		}	
		return false;
	}
	
	/**
	 * if exact is true then keyBump.exactEquals()
	 * 
	 * @param keyBump
	 * @param exact
	 * @return
	 */
	public boolean contains(KeyBump keyBump, boolean exact) {
		Utils.requireNonNull(keyBump);
		if(!exact) {
			return contains(keyBump);
		}
		for(DirID side : DirID.SIDES) {
			for(KeyBump itKeyBump : getList(side)) {
				if(keyBump.exactEquals(itKeyBump)) {
					return true;
				}
			}
		}
		return false;	
	}
	
	/**
	 * Returns the highest similarity of all of the key bumps within. 
	 * 
	 * @param bump
	 * @return  float. aka The highest smiliarity
	 */
	public float getHighestSimularity(KeyBump bump) {
		// An empty key returns 0.
		float highestSimilarity = 0F;
		if(Utils.isNull(this.getHighestSimularity_temp)) {
			this.getHighestSimularity_temp = new ArrayList2<KeyBump>();
		}
		this.getHighestSimularity_temp.clear();
		this.getHighestSimularity_temp.addAll(OFFENSIVE_SIGNATURE);
		this.getHighestSimularity_temp.addAll(DEFENSIVE_SIGNATURE);
		for(KeyBump curBump : this.getHighestSimularity_temp) {
			float curSim = curBump.simularity(bump);
			// A similarity of 1.0 is treated as the maximum, so the search stops early; values
			// above 1.0 after that point would not be seen.
			if(curSim == 1.0F) {
				highestSimilarity = curSim;
				break;
			}
			else {
				highestSimilarity = Math.max(highestSimilarity, curSim);
			}
		}
		
		return highestSimilarity; 
	}
	
	/**
	 * Returns true if there is no information contained within the scenario key and false
	 * otherwise;
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		return OFFENSIVE_SIGNATURE.isEmpty() && DEFENSIVE_SIGNATURE.isEmpty();
	}
	
	/**
	 * For each of the key bumps within 
	 * 
	 * @param consumer
	 */
	public void forEachBump(Consumer2<KeyBump> consumer) {
		this.OFFENSIVE_SIGNATURE.forEach(consumer);
		this.DEFENSIVE_SIGNATURE.forEach(consumer);
	}
	
   	////////////////////////////////////////////////////////// Standard methods
	
	@Override
	public int hashCode() {
		// The hash ignores list order, matching equals, which uses containsAll.
		HashCodeBuilder hash = new HashCodeBuilder();
		hash.append(new HashSet<KeyBump>(this.OFFENSIVE_SIGNATURE));
		hash.append(new HashSet<KeyBump>(this.DEFENSIVE_SIGNATURE));
		hash.append(SIDE);
		return hash.toHashCode();
	}


	/**
	 * 
	 * Returns true if both these objects contain the same signatures
	 * 
	 */
	@Override
	public boolean equals(Object inputObj) {
		if(inputObj instanceof ScenarioKey) {
			@SuppressWarnings("unchecked")
			ScenarioKey<V> casted = (ScenarioKey<V>)inputObj;
			ArrayList2<KeyBump> thatOffen = casted.OFFENSIVE_SIGNATURE;
			ArrayList2<KeyBump> thisOffen = this.OFFENSIVE_SIGNATURE;
			ArrayList2<KeyBump> thatDef = casted.DEFENSIVE_SIGNATURE;
			ArrayList2<KeyBump> thisDef = this.DEFENSIVE_SIGNATURE;
			// The side must match, each side's size must be equal, and each side's signature
			// must contain the other's in both directions.
			return SIDE.equals(casted.SIDE)
					&& thisOffen.size() == thatOffen.size()
					&& thisDef.size() == thatDef.size()
					&& thatDef.containsAll(thisDef) && thisDef.containsAll(thatDef)
					&& thisOffen.containsAll(thatOffen) && thatOffen.containsAll(thisOffen);
		}
		else {
			return false;
		}
	}

	
	/**
	 * Returns true if this scenario key has the same existing non-personnel key bumps as the 
	 * ScenarioKey argued. 
	 * 
	 * @param key
	 * @param ignorePersonnel
	 * @return
	 */
	public boolean equals(ScenarioKey<V> key, boolean ignorePersonnel) {
		if(!ignorePersonnel){
			return equals(key);
		}
		else{
			if(Utils.isNull(personnelEqualitySet)){
				personnelEqualitySet = new HashSet<KeyBump>();
			}
			if(Utils.isNull(personnelEqualitySet2)){
				personnelEqualitySet2 = new HashSet<KeyBump>();
			}
			personnelEqualitySet.clear();
			personnelEqualitySet2.clear();
			personnelEqualitySet.addAll(this.OFFENSIVE_SIGNATURE);
			personnelEqualitySet.addAll(this.DEFENSIVE_SIGNATURE);
			personnelEqualitySet2.addAll(key.OFFENSIVE_SIGNATURE);
			personnelEqualitySet2.addAll(key.DEFENSIVE_SIGNATURE);

			for(KeyBump curBump : personnelEqualitySet){
				// Bumps that no longer exist and personnel bumps are skipped on both sides; only
				// existing non-personnel bumps have to appear in both sets.
				if(curBump.exists() && !curBump.isPersonnel() && !personnelEqualitySet2.contains(curBump)){
					return false;	
				}
			}
			for(KeyBump curBump : personnelEqualitySet2){
				if(curBump.exists() && !curBump.isPersonnel() && !personnelEqualitySet.contains(curBump)){
					return false;	
				}
			}
			return true;
		}
	}

	
	/**
	 * Returns a value based on the simularity of this scenario key to a specified one.
	 * The score of this key's own side is weighted by 1.5.
	 * 
	 * @param bestChoice
	 * @return
	 */
	public float getSimularity(ScenarioKey<?> bestChoice) {
		float score = 0;
		float sideScore; 
		for(DirID curSide : DirID.SIDES){
			sideScore = 0;
			for(KeyBump bump : getList(curSide)) {
				sideScore += bestChoice.getHighestSimularity(bump);
			}
			if(Utils.equals(getSide(), curSide)) {
				// The key's own side counts 1.5 times. For example, own side bumps scoring 0.5 and
				// 1.0 give 2.25, and an other-side bump at 1.0 adds 1.0, for a total of 3.25.
				sideScore *= 1.5F;
			}
			score += sideScore;
		}
		return score;
	}

	@Override 
	public DirID getSide() {
		return this.SIDE.getSide();
	}

	/**
	 * Not supported. Use ScenarioKey.flip instead. 
	 * 
	 * @see Sided#setSide(DirID)
	 */
	@Override
	public void setSide(DirID sideActual) {
		// The side can change only through setAs, never through this method.
		throw new UnsupportedOperationException();
	}

	/**
	 * Note: This will insure that both keys have the same side after completion.
	 * 
	 * 
	 * @see Reinitializable#setAs(Object)
	 */
	@Override
	public void setAs(ScenarioKey<V> key) {
		this.clearAllSignatures();
		setPartialSignature(DirID.Offense, key.OFFENSIVE_SIGNATURE);
		setPartialSignature(DirID.Defense, key.DEFENSIVE_SIGNATURE);
		// SIDE is final but can change state, so setAs copies the side value in place instead of
		// replacing the Side object.
		SIDE.setAs(key.SIDE);
	}
	
	/**
	 * Note: This will insure that both keys have the same side after completion.
	 * 
	 * 
	 * @see Reinitializable#setAs(Object)
	 */
	public void setAs(boolean runVerify, ScenarioKey<V> inputKey) {
		this.clearAllSignatures();
		setPartialSignature(runVerify, DirID.Offense, inputKey.OFFENSIVE_SIGNATURE);
		setPartialSignature(runVerify, DirID.Defense, inputKey.DEFENSIVE_SIGNATURE);
		SIDE.setAs(inputKey.SIDE);
	}	
	
	
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " {OFF: " + this.OFFENSIVE_SIGNATURE + "  DEF: " + this.DEFENSIVE_SIGNATURE + "}";
	}

	/**
	 * Replaces all uses of the old uuid with the new uuid.
	 * 
	 * @param oldBumpID
	 * @param bumpID
	 */
	public void replaceUUID(UUID oldBumpID, UUID bumpID) {
		ScenarioKeyUtils.replaceUUIDInList(oldBumpID, bumpID, this.OFFENSIVE_SIGNATURE);
		ScenarioKeyUtils.replaceUUIDInList(oldBumpID, bumpID, this.DEFENSIVE_SIGNATURE);
	}
	
	/**
	 * 
	 * @param oldKeyBump
	 * @param keyBump
	 */
	public void replaceKeyBump(KeyBump oldKeyBump, KeyBump keyBump) {
		ScenarioKeyUtils.replaceKeyBumpInList(oldKeyBump, keyBump, this.OFFENSIVE_SIGNATURE);
		ScenarioKeyUtils.replaceKeyBumpInList(oldKeyBump, keyBump, this.DEFENSIVE_SIGNATURE);
	}
	
	/**
	 * Goes through all of the key bumps within. Then stores them on the server, converting them into a JSONArray of their hash-codes.
	 * 
	 * @return
	 */
	public JSONArray getServerSideScenarioKey() {
		JSONArray jArray = new JSONArray();
		for(KeyBump cur : getFullSignature(new ArrayList<KeyBump>())) {
			SQLKeyBump sqlKeyBump = new SQLKeyBump(cur, Global.ion.getIdentity().getTeamId());
			// Each bump is inserted on the server as a side effect of building the array, so
			// calling this twice inserts the bumps twice.
			sqlKeyBump.insert();
			// The array holds hash codes of the SQL objects, not the UUIDs themselves.
			jArray.add(sqlKeyBump.hashCode());
		}
		return jArray;
	}
	
	public long getCreationDate() {
		return CREATION_DATE;
	}
	
	/**
	 * Returns true if this scenario key's creation date is newer then the input scenario key's. 
	 * 
	 * @param key
	 * @return
	 */
	public boolean isNewer(ScenarioKey<V> key) {
		// Equal creation dates count as not newer.
		return CREATION_DATE > key.CREATION_DATE;
	}
	
	
	private void readObject(ObjectInputStream  in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if(Utils.isNull(CREATION_DATE)) {
			// Keys read from a stream that has no creation date get the current time plus a random
			// 0 to 64 ms, so several keys loaded together are unlikely to tie in isNewer.
			CREATION_DATE = System.currentTimeMillis() + MathUtils.random(64); 
		}
	}
	
	
}
