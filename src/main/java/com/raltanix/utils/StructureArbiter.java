package com.raltanix.utils;

import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/** StructureArbiter is designed to provide a means for classes interring relationships between other
 * objects using a nested map structure. Although it would still be possible to use a properly implemented
 * nested map structure (Map<S, Map<K V>>) to fulfill this role, StructureArbiter provides a number of utility functions
 * to that aid the use of the embedded map, and prevent the degeneration of the nested map into a single list of values K,V.
 */
public class StructureArbiter<S,K,V> implements Flipable, Serializable {

	private static final long serialVersionUID = -722896911806066122L;
	
	public static long serialVersionUID_Public = serialVersionUID;

	HashMap2<S, HashMap2<K,V>> setMap;
	
	public StructureArbiter(){ setMap = new HashMap2<S, HashMap2<K,V>>(); }
	//make a copy
	public StructureArbiter(StructureArbiter hm){
		// Copies only the outer map, so the copy shares its inner maps with the source.
		this.setMap = new HashMap2<S, HashMap2<K,V>>(hm.setMap);
	}
	
	public V get(S set, K key)
	{
		HashMap2<K, V> s = getSet(set, false);
		if(Utils.isNull(s))
			return null;
		else
			return s.get(key);
	}
	
	/**
	 * Returns the inner map for key; when create is true, an empty one is added if none exists.
	 */
	private HashMap2<K, V> getSet(S key, boolean create)
	{
		HashMap2<K, V> s = setMap.get(key);
		if(Utils.nonNull(s))
			return s;
		else if(create)
		{
			s = new HashMap2<K, V>();
			setMap.put(key, s);
			return s;
		}
		else
			return null;
	}
	
	/**
	 * Creates the set when needed and returns the value this key held before, or null.
	 */
	public V set(S set, K key, V value)
	{
		HashMap2<K, V> s = getSet(set, true);
		if(Utils.nonNull(s)) return s.put(key, value);
		return null;
	}
	
	/**
	 * Copies the set's entries into the given map; an unknown set leaves it unchanged.
	 */
	public HashMap2<K, V> getMap(S key, HashMap2<K, V> into)
	{
		HashMap2<K, V> data= getSet(key, false);
		if(Utils.nonNull(data)) into.putAll(data);
		return into;
	}
	
	/** remove subKey from set key **/
	public void remove(S key, K subKey)
	{
		HashMap2<K, V> set = getSet(key, false);
		if(Utils.nonNull(set))
			set.remove(subKey);
	}
	
	/**
	 * Drops the whole set. clearSet instead empties it but keeps the key.
	 */
	public void remove(S key)
	{
		setMap.remove(key);
	}
	
	public void clearSet(S key)
	{
		HashMap2<K, V> set = getSet(key, false);
		if(Utils.nonNull(set))
			set.clear();
	}
	
	public void clear()
	{
		setMap.clear();
	}

	/**
	 * Flips every Flipable value in every set, then toggles this arbiter's own flag.
	 */
	@Override
	public void flip()
	{
		setMap.forEachValue(new Consumer2<HashMap2<K, V>>() {
			@Override
			public void accept(HashMap2<K, V> map) {
				map.forEachValue(new Consumer2<V>() {
					@Override
					public void accept(V value) {
						if(value instanceof Flipable)
							((Flipable) value).flip();
					}
				});
			}
		});
		isFlipped=!isFlipped;
	}
	
	/**
	 * Transient, so a read-back arbiter always starts unflipped. writeObject unflips first so the
	 * stored values match that.
	 */
	private transient boolean isFlipped;
	
	@Override
	public void setFlippedFlag(boolean flag)
	{
		setMap.forEachValue(new Consumer2<HashMap2<K, V>>() {
			@Override
			public void accept(HashMap2<K, V> map) {
				map.forEachValue(new Consumer2<V>() {
					@Override
					public void accept(V value) {
						if(value instanceof Flipable)
							((Flipable) value).setFlippedFlag(flag);
					}
				});
			}
		});
		isFlipped=flag;
	}
	
	@Override
	public boolean isflipped()
	{
		return isFlipped;
	}
	
	@Override
	public boolean unflip()
	{
		// Flipping again undoes the flip. Returns whether anything changed.
		if(isflipped())
		{
			flip();
			return  true;
		}
		else return false;
	}
	
	//called when this object is about to be written to an output stream, ensures that the serialize form of the class is not flipped
	private void writeObject(ObjectOutputStream oos) throws IOException 
	{
	  unflip();
	  oos.defaultWriteObject();
	}
	
	/**
	 * With preventOverwrite false, it starts from the stored set copied into into. If that is
	 * skipped, it fills into from source. With mergeSource true, source keys not yet present are
	 * added without replacing stored values.
	 */
	public HashMap2<K, V> getMap(S key, HashMap2<K, V> source, boolean mergeSource, boolean preventOverwrite, HashMap2<K, V> into)
	{
		HashMap2<K, V> map = null;
		if(!preventOverwrite)			
			map = getMap(key, into);
		if(Utils.isNull(map))
		{
			into.putAll(source);
			map = into;
		}
		//Are we merging the source map into the source of truth map?
		if(mergeSource)
		{
			if(Utils.isNull(getMap_tempValues))
				getMap_tempValues = new ArrayList2<K>();
			else
				getMap_tempValues.clear();
			// The key list is kept in a reused field to avoid a new list per call, so this method
			// is not safe to call from two threads at once.
			source.getKeysList(getMap_tempValues);
			int end = getMap_tempValues.size();
			//Now that we have a list of the keys we can work on the source map directly
			K key2;
			//for every key in the source
			for(int i =0; i<end; i++)
			{
				key2 = getMap_tempValues.get(i);
				//if there is not a value mapped to this key in the output then put in in from source
				if(!map.containsKey(key2))
					map.put(key2, source.get(key2));
			}
		}
		return map;
	}
	
	/**
	 * Set again after reading back by the field initialiser; the null check above covers the other
	 * case.
	 */
	private transient ArrayList2<K> getMap_tempValues = new ArrayList2<K>();
	
	/**Returns a a map containing all sets from this arbiter into the map provided.
	 * Although it is possible for you to embed the outcome of this function into another
	 * structure you should be aware that this class is designed to maintain a nested map structure.
	 * In turn you may want to be suspicious of yourself if you are considering storing an entire nested map
	 * into another map. In most cases it is extremely brittle to do this, and utterly destroys the intent of this class.
	 * You have been warned.
	 */
	public HashMap2<S, HashMap2<K,V>> getMap(HashMap2<S, HashMap2<K,V>> into)
	{
		// Copies the outer references only; changes made to the inner maps show up in this
		// arbiter.
		into.putAll(setMap);
		return into;
	}
	
	/**Returns an list of all maps in this arbiter into the list provided.
	 * Although it is possible for you to embed the outcome of this function into another
	 * structure you should be aware that this class is designed to maintain a nested map structure.
	 * In turn you may want to be suspicious of yourself if you are considering storing anything given
	 * out by this function into a single map. In most cases it is extremely brittle to do this, and utterly
	 * destroys the intent of this class.
	 * You have been warned.
	 */
	public ArrayList2<HashMap2<K, V>> getAllMaps(ArrayList2<HashMap2<K, V>> into)
	{
		into.addAll(setMap.values());
		return into;
	}
	
	/**A wrapper for the hash code function of the java map**/
	@Override
	public int hashCode() {
		// Built from the nested map alone; the flipped flag does not affect it.
		HashCodeBuilder hcb = new HashCodeBuilder();
		hcb.append(setMap);
		return hcb.build();
	}
}
