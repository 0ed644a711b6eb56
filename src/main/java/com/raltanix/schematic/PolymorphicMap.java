/*
 * Maps signature keys to instances and keeps a separate default instance and default key. A
 * transient runtime signature chooses what getRuntimeInstance returns: the instance for that
 * signature, or the default when no signature is set or the signature has no instance. Either way,
 * the result passes through the overridable finalRuntimeProcessor. Because the signature is
 * transient, a deserialized map reports itself as default until the signature is set again.
 * Equality and hashing cover only the mapped instances and the default instance.
 */
package com.raltanix.schematic;

import static com.raltanix.utils.Utils.nonNull;
import static com.raltanix.utils.Utils.requireNonNull;

import com.raltanix.ioUtils.Copy;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PolymorphicMap<K, V>
    implements Polymorphic<K, V>,
                   Serializable,
                   RuntimeResetable,
                   Reinitializable<PolymorphicMap<K, V>> {

    private static final long serialVersionUID = -6764856191774939175L;
    private V defaultValue;

    /**
     * Final, so clear and setAs empty and refill this same map instead of replacing it.
     */
    private final HashMap2<K, V> MAP;

    private transient K runtimeInstanceSignature;

    /**
     * Only stored here; PolymorphicFeedbackMap adds it to the candidate keys it hands to its
     * comparator.
     */
    private K defaultScenarioKey;

    public PolymorphicMap() {
        MAP = new HashMap2<>();
    }

    @Override
    public V addInstance(K signature, V object) {
        requireNonNull(signature);
        requireNonNull(object);
        return MAP.put(signature, object);
    }

    @Override
    public void removeInstance(K signature) {
        requireNonNull(signature);
        MAP.remove(signature);
    }

    @Override
    public V getInstance(K signature) {
        requireNonNull(signature);
        return MAP.get(signature);
    }

    @Override
    public ArrayList2<V> getAllInstances(ArrayList2<V> in) {
        requireNonNull(in);

        return MAP.getValuesList(in);
    }

    @Override
    public HashMap2<K, V> getAllMappedInstances(HashMap2<K, V> in) {
        requireNonNull(in);

        in.putAll(MAP);
        return in;
    }

    @Override
    public void setRuntimeInstanceSignature(K signature) {
        // The signature cannot be set to null here; resetRuntime is the way to clear it.
        requireNonNull(signature);

        this.runtimeInstanceSignature = signature;
    }

    @Override
    public K getRuntimeInstanceSignature() throws IllegalRuntimeStateException {

        return this.runtimeInstanceSignature;

    }

    @Override
    public void resetRuntime() {
        runtimeInstanceSignature = null;
    }

    @Override
    public V getRuntimeInstance() {

        V rtn;

        K key = getRuntimeInstanceSignature();

        rtn = isDefaultMap() ? getDefaultInstance() : getInstance(key);

        rtn = finalRuntimeProcessor(key, rtn);

        return rtn;

    }

    @Override
    public V finalRuntimeProcessor(K signature, V playbook) {
        return playbook;
    }

    @Override
    public V getDefaultInstance() {
        return this.defaultValue;
    }

    @Override
    public boolean isDefaultMap() {

        // Default when no signature is set, or when getInstance finds nothing for it. getInstance
        // is overridable, so a subclass's lookup makes that decision.
        K key = getRuntimeInstanceSignature();
        boolean isDefualt = true;
        if (nonNull(key)) {
            if (nonNull(getInstance(key))) {
                isDefualt = false;
            }
        }

        return isDefualt;

    }

    @Override
    public void setDefaultInstance(V value) {

        requireNonNull(value);

        this.defaultValue = value;

    }

    @Override
    public int hashCode() {

        // serialVersionUID is a constant, so it shifts every hash by the same amount. The default
        // key and runtime signature are left out, matching equals.
        HashCodeBuilder builder = new HashCodeBuilder();

        builder.append(MAP);
        builder.append(defaultValue);
        builder.append(serialVersionUID);

        return builder.toHashCode();

    }

    public int size() {
        return MAP.size();
    }

    public boolean isEmpty() {
        return MAP.isEmpty();
    }

    @SuppressWarnings({"unchecked" })
    @Override
    public boolean equals(Object o) {
        boolean rtn = false;

        if (o instanceof PolymorphicMap) {

            // The cast is unchecked, so any PolymorphicMap is compared by its contents, whatever
            // its type arguments.
            PolymorphicMap<K, V> that = (PolymorphicMap<K, V>) o;
            Object thatDefaultValue = that.defaultValue;
            Object thisDefaultValue = this.defaultValue;
            HashMap2<K, V> thatMap = that.MAP;
            HashMap2<K, V> thisMap = this.MAP;

            rtn = Utils.equals(thatDefaultValue, thisDefaultValue) && Utils.equals(thatMap, thisMap);

        }

        return rtn;
    }

    @Override
    public void setAs(PolymorphicMap<K, V> source) {
		// The mapped instances are taken over as the same objects through putAll, while the
		// default and the runtime signature are deep-cloned; the default key is not copied.
		this.MAP.clear();
		this.MAP.putAll(source.MAP);
		this.defaultValue = Copy.deepClone(source.defaultValue);
		this.runtimeInstanceSignature = Copy.deepClone(source.runtimeInstanceSignature);

    }

    @Override
    public K getDefaultInstanceKey() {
        return defaultScenarioKey;
    }

    @Override
    public void setDefaultInstanceKey(K key) {
        this.defaultScenarioKey = key;
    }

	public Set<K> keySet() {
		return MAP.keySet();
	}

	public void clear() {
		MAP.clear();		
	}

	public boolean containsKey(K key) {
		return MAP.containsKey(key);
	}

	public Collection<V> values() {
		return MAP.values();
	}

	public Set<Map.Entry<K, V>> entrySet() {
		return MAP.entrySet();
	}

	public void forEachKey(Consumer2<K> proccessor) {
		MAP.forEachKey(proccessor);
	}

	public void forEachValue(Consumer2<V> proccessor) {
		MAP.forEachValue(proccessor);
	}

	public void forEach(BiConsumer2<? super K, ? super V> proccessor) {
		MAP.forEach(proccessor);
	}

	public void removeIf(Predicate2<Map.Entry<K, V>> predicate2) {
		MAP.removeIf(predicate2);		
	}

	public void removeKeyIf(Predicate2<K> predicate) {
		MAP.removeKeyIf(predicate);		
	}

	public void removeValueIf(Predicate2<V> predicate) {
		MAP.removeValueIf(predicate);	
	}

	public ArrayList2<V> getValuesList(ArrayList2<V> in) {
		return MAP.getValuesList(in);
	}

	public ArrayList2<K> getKeysList(ArrayList2<K> in) {
		return MAP.getKeysList(in);
	}

}
