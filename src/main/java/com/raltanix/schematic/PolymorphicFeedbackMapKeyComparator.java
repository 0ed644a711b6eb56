/*
 * Abstract comparator that also keeps a reference key and a list of candidate keys, and picks from
 * that list the keys whose instances apply to the reference. Callers run setup first.
 * processCollection then sorts the candidates in this comparator's order and, when containsMatch
 * holds, returns leading keys until their stored instances cover as many locations as the
 * schematic has assigned players. Subclasses supply the order, containsMatch and
 * getNonDirectionalMatch.
 */
package com.raltanix.schematic;

import static com.raltanix.utils.Utils.nonNull;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class PolymorphicFeedbackMapKeyComparator<V extends Fillable>
		implements Comparator<ScenarioKey<V>> {

	private DirID side;
	private Schematic<V> schematic;
	private ArrayList2<ScenarioKey<V>> keys;
	private ScenarioKey<V> reference;
	private final Set<Loc> TEMP_LOC_SET;
	private final HashMap2<Schematic<V>, HashMap2<Loc, V>> TEMP_RAW_MAP;

	public PolymorphicFeedbackMapKeyComparator(Schematic<V> schematic, DirID side) {
		super();

		Helper.testSide(side);

		this.side = side;
		this.schematic = schematic;
		this.keys = new ArrayList2<>();
		// A mutable holder: setRefernceKey writes into it with setAs rather than replacing the
		// field.
		this.reference = new ScenarioKey<>(DirID.Offense);
		TEMP_LOC_SET = new LinkedHashSet<>();
		TEMP_RAW_MAP = new HashMap2<>();
	}

	public abstract boolean containsMatch();

	public List<ScenarioKey<V>> processCollection() {
		keys.removeNulls();
		keys.sort(this);

		List<ScenarioKey<V>> rtn = new ArrayList<>();

		// Returns null, not an empty list, when there are no candidates or no match, so callers
		// must check for both.
		if (keys.isEmpty() || !containsMatch()) {
			rtn = null;
		} else {
			rtn = getFirstPercentOfList(0.1F, keys, rtn);
		}

		return rtn;
	}

	// Takes keys in order until their instances cover as many locations as there are assigned players.
	private List<ScenarioKey<V>> getFirstPercentOfList(Float percent, List<ScenarioKey<V>> keys2, List<ScenarioKey<V>> rtn) {
		// Example: with three assigned players, a first key covering locations A and B and a
		// second covering B and C reach three distinct locations, so both keys are returned. If
		// the count is never reached, every key is returned.
		int assignedPlayerCount = schematic.getAssignedPlayersCount();
		TEMP_LOC_SET.clear();
		for (ScenarioKey<V> key : keys2) {
			HashMap2<Loc, V> map = schematic.getPolymorphicMap().getUnprocessedInstance(key);
			
			if (nonNull(map)) {
				TEMP_LOC_SET.addAll(map.keySet());
			}
			
			rtn.add(key);
			if (TEMP_LOC_SET.size() >= assignedPlayerCount) {
				break;
			}
		}
		return rtn;
	}

	public ScenarioKey<V> getMatchingKey(ScenarioKey<V> key) {

		// Run for its sort of the candidate list; the first key after sorting is returned only
		// when containsMatch holds.
		processCollection();
		ScenarioKey<V> rtn = null;
		if (containsMatch()) {
			rtn = keys.get(0);
		}

		return rtn;

	}

	public ArrayList2<ScenarioKey<V>> getKeysList() {
		return keys;
	}

	public void setup(ScenarioKey<V> reference, Collection<ScenarioKey<V>> collection) {
		setRefernceKey(reference);
		setKeyCollection(collection);
	}

	public void setRefernceKey(ScenarioKey<V> reference) {
		this.reference.setAs(false, reference);
	}

	public void setKeyCollection(Collection<ScenarioKey<V>> collection) {
		this.keys.clear();
		this.keys.addAll(collection);
	}

	public ScenarioKey<V> getReference() {
		return reference;
	}

	public DirID getSide() {
		return side;
	}

	public void setSide(DirID side) {
		this.side = side;
	}

	public Schematic<V> getSchematic() {
		return schematic;
	}

	public void setSchematic(Schematic<V> schematic) {
		this.schematic = schematic;
	}

	public abstract ScenarioKey<V> getNonDirectionalMatch();
}
