package com.raltanix.sudoLambda;

import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for java.util.HashMap that keeps cached lists of its keys and values.
 * 
 * @param <K> keys
 * @param <V> values
 */
@SuppressWarnings("unchecked")
public class HashMap2<K,V> extends HashMap<K,V> implements Serializable{
	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = serialVersionUID;
	
	
	@SuppressWarnings("rawtypes")
	private transient volatile ArrayList2<V> cache_Value_List = new ArrayList2();
	@SuppressWarnings("rawtypes")
	private transient volatile ArrayList2<K> cache_Key_List = new ArrayList2();    
	
	public HashMap2(){}
	public HashMap2(final int size){ super(size); }
	public HashMap2(final int size, final float loadFactor){ super(size, loadFactor); }
	public HashMap2(final Map<? extends K, ? extends V> m){ super(m); cache_Value_List.addAll(values()); cache_Key_List.addAll(keySet()); }


	/**
	 * Walks the cached key list, not the map, rebuilding it first when its count differs from
	 * size(). Example: put(a,1) then put(a,2) caches [a,a], so it is rebuilt and a is visited once.
	 */
	public void forEachKey(Consumer2<K> action) {
		resetKeyList();
		int size = cache_Key_List.size();
		for(int i = 0; i < size; i++) action.accept(cache_Key_List.get(i));
	}
	
	public void forEachValue(Consumer2<V> action) {
		resetValuesList();
		int size = cache_Value_List.size();
		for(int i = 0; i < size; i++) action.accept(cache_Value_List.get(i));
	}
	
	public void forEach(BiConsumer2<? super K, ? super V> action) {
		for(Map.Entry<K, V> e : entrySet()) action.accept(e.getKey(),  e.getValue());
	}
	
	/**
	 * Cached values are removed by equality, so the first equal value is removed, which may belong
	 * to a different key.
	 */
	public void removeIf(Predicate2<Entry<K, V>> filter) {
		for(Iterator<Map.Entry<K, V>> it = entrySet().iterator(); it.hasNext();) {
		    Map.Entry<K, V> entry = it.next();
		    if(filter.test(entry)){
		        it.remove();
		        cache_Key_List.remove(entry.getKey());
				cache_Value_List.remove(entry.getValue());
		    }
		}
	}
	
	public void removeKeyIf(Predicate2<K> filter) {
		for(Iterator<Map.Entry<K, V>> it = entrySet().iterator(); it.hasNext();) {
		    Map.Entry<K, V> entry = it.next();
		    if(filter.test(entry.getKey())){
		        it.remove();
		        cache_Key_List.remove(entry.getKey());
				cache_Value_List.remove(entry.getValue());
		    }
		}
	}
	
	/**
	 * Cached values are removed by equality, as in removeIf.
	 */
	public void removeValueIf(Predicate2<V> filter) {
		for(Iterator<Map.Entry<K, V>> it = entrySet().iterator(); it.hasNext();) {
		    Map.Entry<K, V> entry = it.next();
		    if(filter.test(entry.getValue())){
		        it.remove();
		        cache_Key_List.remove(entry.getKey());
				cache_Value_List.remove(entry.getValue());
		    }
		}
	}
	
	/**
	 * A key present with a null value counts as absent. The return value comes from get, so a
	 * non-null default created by defaultValueCreator is returned, and no put follows.
	 */
	public V putIfAbsent(K key, V value) {
		V v = get(key);
		if(Utils.isNull(v)){
			put(key, value);
		}
		return v;
	}
	
	//Map Implementation
	public V put(K key, V E){
		cache_Key_List.add(key);
		cache_Value_List.add(E);
		return super.put(key, E);
	}
	public void putAll(Map<? extends K, ? extends V> map){
		// Outside production this throws once the current map already holds over 500 entries. The
		// message reports the argument's size instead.
		if(!MentalRep.PRODUCTION && size() > 500) throw new ArrayPerformanceException("addAll() large size, current size: "+ map.size());
		Iterator<? extends Entry<? extends K, ? extends V>> itterator = map.entrySet().iterator();
		while(itterator.hasNext()){
			Entry<? extends K, ? extends V> e = itterator.next();
			cache_Key_List.add(e.getKey());
			cache_Value_List.add(e.getValue());
		}
		super.putAll(map);
	}
	
	public V remove(Object key){
		V v = super.remove(key);
		cache_Key_List.remove(key);
		cache_Value_List.remove(v);
		return v;
	}
	
	@SuppressWarnings("rawtypes")
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
		cache_Value_List = new ArrayList2(values());
		cache_Key_List = new ArrayList2(keySet());
    }	
 

	/**
	 * Rebuilds only when the counts differ, so equal counts with different contents are left
	 * alone.
	 */
	private void resetValuesList(){
		if(cache_Value_List.size() != size()){
			cache_Value_List.clear();
			cache_Value_List.addAll(values());
		}
	}
	private void resetKeyList(){
		if(cache_Key_List.size() != size()){
			cache_Key_List.clear();
			cache_Key_List.addAll(keySet());
		}
	}
	public ArrayList2<V> getValuesList(ArrayList2<V> out){
		resetValuesList();
		out.addAll(cache_Value_List);
		return out;
	}
	
	public ArrayList2<K> getKeysList(ArrayList2<K> out){
		resetKeyList();
		out.addAll(cache_Key_List);
		return out;
	}
	
	public void clear(){
		cache_Key_List.clear();
		cache_Value_List.clear();
		super.clear();
	}
	public Set<K> keySet(){
		return super.keySet();
	}
	public Collection<V> values(){
		return super.values();
	}
	public Set<Map.Entry<K,V>> entrySet(){
		return super.entrySet();
	}
	
	/**
	 * Checks to see if this map contains the keys and elements of another map.
	 * @param map
	 * @return - if this map contains allK/V of passed in map {@link Utils#equals(Object, Object)}
	 */
	public boolean containsAllEntrys(final HashMap2<K,V> map){
		resetKeyList();
		
		// The single-slot array holds the other map's value for the comparison.
		V[] vA = (V[])new Object[1];
		V v;
		K k;
		// Reads the other map's cached keys after resetting them.
		map.resetKeyList();
		for(int i = 0; i < map.cache_Key_List.size(); i++){
			k = map.cache_Key_List.get(i);
			vA[0] = map.get(k);
			v = get(k);
			
			if(!Utils.equals(vA[0], v)) return false;
		}
		return true;
	}
	
	@Override
	public V get(Object Key){
		V value = super.get(Key);
		if(Utils.isNull(value)){
			value = defaultValueCreator(Key);
			if(Utils.nonNull(value)){
				try{
					put((K) Key, value);
				}catch(ClassCastException e){
					O.e("Default value created item not added because ClassCastException with key");
				}
			}
		}
		return value;
	}
	
	/**
	 * Can be over written to create default values for any key not previously set
	 * @param key
	 * @return - value to be added to the map and returned
	 */
	public V defaultValueCreator(Object key){
		return null;
	} 
}
