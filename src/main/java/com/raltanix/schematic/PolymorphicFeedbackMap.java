/*
 * Stores, per ScenarioKey, a map from locations to values, plus a default location map, and builds
 * from them the map used at runtime. getRuntimeInstance returns a copy of the default when there
 * are no mapped instances or no runtime signature. Otherwise it passes the result and each map
 * chosen by getMap to PolymophicUtils.fileHoles, and then does the same with the default. When a
 * key comparator is set, lookups hand it every current key plus the default key and let it rank or
 * pick matches; without one they use exact keys. The transient keys list is scratch space that
 * several methods clear and refill, so those calls must not interleave.
 */
package com.raltanix.schematic;

import static com.raltanix.utils.Utils.isNull;
import static com.raltanix.utils.Utils.nonNull;
import static com.raltanix.utils.Utils.requireNonNull;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.bearing.Loc;
import com.raltanix.play.PolymophicUtils;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolymorphicFeedbackMap<V extends Fillable> extends PolymorphicMap<ScenarioKey<V>, HashMap2<Loc, V>>
 {

	private static final long serialVersionUID = -8648467571246494205L;
	/**
	 * Held only for callers through its getter and setter; no method here reads it.
	 */
	private transient Object classifyingObject;
	/**
	 * Optional; when null, getMap, getInstanceKey and getMirroredMappedInstance use exact keys
	 * only. Being transient, it is null after deserialization until it is set again.
	 */
	private transient PolymorphicFeedbackMapKeyComparator<V> keyComparator;
	/**
	 * Non-null only while getRuntimeInstance(reuse) runs, so the result is written into the
	 * caller's map instead of a new one.
	 */
	private transient HashMap2<Loc, V> runtimeInstanceMap;
	/**
	 * Scratch list shared by getRuntimeInstance, getMap, getInstanceKey and
	 * getMirroredMappedInstance; each clears and refills it before use.
	 */
	private transient ArrayList2<ScenarioKey<V>> keys = new ArrayList2<>();
	/**
	 * Reused for every sort; its signature is replaced before each one.
	 */
	private transient ScenarioKeyComparator ScenarioKeyComparator = new ScenarioKeyComparator(null);

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();

		// defaultReadObject does not restore transient fields, and field initializers do not run
		// on deserialization, so without this both would be null.
		ScenarioKeyComparator = new ScenarioKeyComparator(null);
		keys = new ArrayList2<>();
	}

	/**
	 * Gets the runtime map that matches the signature. If the map holds no
	 * instances or no signature is set, a copy of the default behavior is
	 * returned.
	 * 
	 * @return the runtime map
	 */
	@Override
	public HashMap2<Loc, V> getRuntimeInstance() {
		HashMap2<Loc, V> rtn, defaultinstance;
		ScenarioKey<V> signature = getRuntimeInstanceSignature();

		// isDefaultMap here is true only when no signature is set, so the emptiness check is what
		// sends a set signature with no mapped instances down this branch.
		if (isEmpty() || isDefaultMap()) {

			defaultinstance = getDefaultInstance();

			// With a reuse map, the default entries are written into it on top of what it already
			// holds; it is not cleared first.
			if (nonNull(runtimeInstanceMap)) {

				runtimeInstanceMap.putAll(PolymophicUtils.copyMap(defaultinstance));

				rtn = runtimeInstanceMap;

			} else {

				rtn = new HashMap2<>();

				rtn.putAll(PolymophicUtils.copyMap(defaultinstance));

			}
		} else {

			// Orders all current keys with the most similar to the signature first; compare
			// returns round(sim2 - sim1), so a more similar second key gives a positive result.
			keys.clear();
			keys.addAll(keySet());
			ScenarioKeyComparator.setCurrentSignature(signature);
			keys.sort(ScenarioKeyComparator);

			defaultinstance = getDefaultInstance();

			if (isNull(runtimeInstanceMap)) {
				rtn = new HashMap2<>();
			} else {
				rtn = runtimeInstanceMap;
			}

			if (!keys.isEmpty()) {

				// Maps are applied in the order getMap returns them, with flag true; the default
				// is applied last, with flag false, and its return value becomes the result.
				for (HashMap2<Loc, V> map2 : getMap(signature)) {
					if (nonNull(map2))
						PolymophicUtils.fileHoles(true, rtn, map2, rtn);
				}

			}

			rtn = PolymophicUtils.fileHoles(false, rtn, defaultinstance, rtn);

		}

		// In PolymorphicMap this hook returns its argument unchanged; subclasses may replace it.
		return finalRuntimeProcessor(signature, rtn);

	}

	/**
	 * Without a comparator, the single candidate is whatever getInstance finds. With one, the
	 * comparator ranks every key plus the default key, and each chosen key is read exactly through
	 * super.getInstance; if it chooses nothing, the exact signature is tried. Nulls are dropped,
	 * so a missing instance yields an empty list rather than a null entry.
	 */
	private List<HashMap2<Loc, V>> getMap(ScenarioKey<V> signature) {
		ArrayList2<HashMap2<Loc, V>> rtns = new ArrayList2<HashMap2<Loc, V>>();
		if (isNull(keyComparator)) {
			rtns.add(getInstance(signature));
		} else {

			keys.clear();
			keys.addAll(keySet());
			keys.add(getDefaultInstanceKey());
			keyComparator.setup(signature, keys);

			List<ScenarioKey<V>> possibleKeys = keyComparator.processCollection();
			if (nonNull(possibleKeys) && !possibleKeys.isEmpty()) {

				for (ScenarioKey<V> key : possibleKeys) {
					rtns.add(super.getInstance(key));
				}

			} else {

				rtns.add(super.getInstance(signature));

			}
		}

		rtns.removeNulls();
		return rtns;
	}

	public HashMap2<Loc, V> getDefaultInstance(HashMap2<Loc, V> reuse) {
		// Adds the default map's own entries, without passing them through PolymophicUtils.copyMap
		// as getRuntimeInstance does.
		reuse.putAll(getDefaultInstance());
		return reuse;
	}

	public HashMap2<Loc, V> getRuntimeInstance(HashMap2<Loc, V> reuse) {

		// The field is cleared afterwards so that later calls build a fresh map; the method
		// returns reuse, not the value from finalRuntimeProcessor.
		this.runtimeInstanceMap = reuse;
		getRuntimeInstance();
		this.runtimeInstanceMap = null;
		return reuse;
	}

	public V addMappedInstance(ScenarioKey<V> key, Loc loc, V value) {

		requireNonNull(key);
		requireNonNull(loc);
		requireNonNull(value);

		ScenarioKeyUtils.appendPersonnels(key);

		// Exact lookup. When the key has no map yet, an empty one is registered under new
		// ScenarioKey(false, key) and then filled. Returns the value previously at loc, or null.
		HashMap2<Loc, V> mappedScenario = super.getInstance(key);

		if (isNull(mappedScenario)) {
			mappedScenario = new HashMap2<>();
			ScenarioKey<V> mirrorKey = new ScenarioKey<>(false, key);
			addInstance(mirrorKey, mappedScenario);
		}

		return mappedScenario.put(loc, value);

	}

	/**
	 * Puts the value into the instance of the key's non-directional match, if
	 * there is one.
	 */
	public V addNonDirectionalMappedInstance(ScenarioKey<V> key, Loc loc, V value) {

		requireNonNull(key);
		requireNonNull(loc);
		requireNonNull(value);

		ScenarioKeyUtils.appendPersonnels(key);

		// Null here means either no comparator is set or it found no non-directional match; unlike
		// addMappedInstance, no map is created in that case.
		key = getMirroredMappedInstance(key);

		if (isNull(key))
			return null;

		HashMap2<Loc, V> mappedScenario = super.getInstance(key);

		return nonNull(mappedScenario) ? mappedScenario.put(loc, value) : null;

	}

	public ScenarioKey<V> getMirroredMappedInstance(ScenarioKey<V> key) {

		requireNonNull(key);

		ScenarioKey<V> mirrioredKey;
		// The default key joins every mapped key as a candidate. The list is refilled even without
		// a comparator, and in that case the result is always null.
		keys.clear();
		keys.addAll(keySet());
		keys.add(getDefaultInstanceKey());

		if (isNull(keyComparator)) {

			mirrioredKey = null;

		} else {

			keyComparator.setup(key, keys);
			mirrioredKey = getKeyComparator().getNonDirectionalMatch();

		}

		return mirrioredKey;

	}

	@Override
	public void clear() {
		// Unlike clearInstances, this also replaces the default with an empty map.
		clearInstances();
		setDefaultInstance(new HashMap2<Loc, V>());
	}

	public void clearInstances() {
		super.clear();
	}

	public V getMappedInstance(ScenarioKey<V> key, Loc loc) {

		requireNonNull(key);
		requireNonNull(loc);

		V rtn = null;

		// Goes through the overridden getInstance, so when a comparator is set it also reruns the
		// comparator's setup on the current keys.
		HashMap2<Loc, V> scenarios = getInstance(key);

		if (isNull(scenarios)) {
			rtn = null;
		} else {
			rtn = scenarios.get(loc);
		}

		return rtn;

	}

	@Override
	public boolean isDefaultMap() {
		return isNull(getRuntimeInstanceSignature());
	}

	public ScenarioKey<V> getInstanceKey(ScenarioKey<V> signature) {

		ScenarioKey<V> rtn = null;

		if (containsKey(signature))
			rtn = signature;

		// With a comparator, setup and getMatchingKey run on every key plus the default key, and
		// this also re-sorts the comparator's own list.
		if (nonNull(keyComparator)) {
			keys.clear();
			keys.addAll(keySet());
			keys.add(getDefaultInstanceKey());
			keyComparator.setup(signature, keys);
			rtn = keyComparator.getMatchingKey(signature);
		}

		if (isNull(rtn)) {
			for (ScenarioKey<V> key : keySet()) {
				if (key.equals(signature, true)) {
					rtn = signature;
				}
			}
		}

		return signature;

	}

	protected HashMap2<Loc, V> getUnprocessedInstance(ScenarioKey<V> signature) {

		// Reads the stored map for exactly this key and bypasses getInstanceKey, so it touches
		// neither the comparator nor the shared keys list; the comparator calls it while it is
		// ranking keys itself.
		return super.getInstance(signature);

	}

	@Override
	public HashMap2<Loc, V> getInstance(ScenarioKey<V> signature) {

		signature = getInstanceKey(signature);

		return super.getInstance(signature);

	}

	/**
	 * Counts the set assignments within the map, including their sub-assignments.
	 * 
	 * @return the assignment count
	 */
	public int countAllAssignment() {
		int counter = 0;

		// Each PlaybookInfo whose assignment is set counts once plus its sub-assignments, so one
		// with three sub-assignments adds 4. Values of other types add nothing. The default map is
		// counted after the mapped ones.
		for (HashMap2<Loc, V> positionMap : values()) {
			for (Object o : positionMap.values()) {
				if (o instanceof PlaybookInfo) {
					PlaybookInfo pInfo = (PlaybookInfo) o;
					if (pInfo.isAssignmentSet()) {
						counter++;
						counter += pInfo.getAssignment().getAssignments().size();
					}
				}
			}
		}

		for (Object o : getDefaultInstance().values()) {
			if (o instanceof PlaybookInfo) {
				PlaybookInfo pInfo = (PlaybookInfo) o;
				if (pInfo.isAssignmentSet()) {
					counter++;
					counter += pInfo.getAssignment().getAssignments().size();
				}
			}
		}

		return counter;
	}

	/**
	 * @serialData Default fields.
	 */
	// SERIALIZE
	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {

		s.defaultWriteObject();

	}



	/**
	 * Replaces every location key of the default and all mapped instances.
	 * 
	 * @param swap old locations mapped to their new locations
	 */
	public void swapPositions(Map<Loc, Loc> swap) {
		// All mapped instances are copied out first, because clear below empties the map and
		// resets the default.
		final Map<ScenarioKey<V>, HashMap2<Loc, V>> master = new HashMap<>(this.getAllMappedInstances(new HashMap2<>()));

		HashMap2<Loc, V> refittedDefault = swap(swap, getDefaultInstance());

		this.clear();

		// Must follow clear, which would otherwise replace the refitted default with an empty map.
		setDefaultInstance(refittedDefault);

		for (Map.Entry<ScenarioKey<V>, HashMap2<Loc, V>> entry : master.entrySet()) {
			HashMap2<Loc, V> refittedMap = swap(swap, entry.getValue());

			this.addInstance(entry.getKey(), refittedMap);
		}
	}

	public void processAllValues(Consumer2<V> proccessor) {

		for (V v : this.getDefaultInstance().values()) {
			proccessor.accept(v);
		}

		// Default values are visited first, then the values of each mapped instance.
		for (HashMap2<Loc, V> masters : getAllInstances(new ArrayList2<>())) {
			for (V v : masters.values()) {
				proccessor.accept(v);
			}
		}
	}

	private HashMap2<Loc, V> swap(final Map<Loc, Loc> swap, HashMap2<Loc, V> map) {
		HashMap2<Loc, V> rtn = new HashMap2<>();

		// Every old location is looked up in swap. One with no entry gets null as its new key, and
		// when two old locations map to the same new one, only the last one iterated is kept.
		for (Loc oldLoc : map.keySet()) {
			Loc newLoc = swap.get(oldLoc);
			rtn.put(newLoc, map.get(oldLoc));
		}

		return rtn;
	}

	public PolymorphicFeedbackMapKeyComparator<V> getKeyComparator() {
		return keyComparator;
	}

	public void setKeyComparator(PolymorphicFeedbackMapKeyComparator<V> keyComparator) {
		this.keyComparator = keyComparator;
	}

	public Object getClassifyingObject() {
		return classifyingObject;
	}

	public void setClassifyingObject(Object classifyingObject) {
		this.classifyingObject = classifyingObject;
	}

	public class ScenarioKeyComparator implements Comparator<ScenarioKey<V>> {

		private ScenarioKey<V> currentSignature;

		public ScenarioKeyComparator(ScenarioKey<V> currentSignature) {
			super();
			this.currentSignature = currentSignature;
		}

		@Override
		public int compare(ScenarioKey<V> key1, ScenarioKey<V> key2) {

			// The float difference is rounded to the nearest int, so keys whose similarities
			// differ by less than one half compare as equal; for example, 0.9 and 0.6 give
			// round(-0.3) = 0.
			float currentPercentSim = key1.getSimularity(getCurrentSignature());
			float nextPercentSim = key2.getSimularity(getCurrentSignature());

			float tempRtn = nextPercentSim - currentPercentSim;

			return MathUtils.round(tempRtn);

		}

		public ScenarioKey<V> getCurrentSignature() {
			return this.currentSignature;
		}

		public void setCurrentSignature(ScenarioKey<V> scenarioKey) {
			this.currentSignature = scenarioKey;
		}
	}

}
