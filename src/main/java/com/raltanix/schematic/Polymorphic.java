/*
 * Declares a keyed set of V instances that has a default entry and a runtime-selected entry, plus
 * add, remove and lookup by key.
 */
package com.raltanix.schematic;

import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;

public interface Polymorphic<K, V>{
	
	public boolean isDefaultMap();
	public V getDefaultInstance();
	public void setDefaultInstance(V defaultMap);
	public K getDefaultInstanceKey();
	public void setDefaultInstanceKey(K defaultMapKey);
	
	public void resetRuntime();
	public K getRuntimeInstanceSignature();
	public void setRuntimeInstanceSignature(K runtimeSig);
	public V getRuntimeInstance();
	/**
	 * Both bulk getters take the collection to fill as an argument and return a collection of the
	 * same type.
	 */
	public ArrayList2<V> getAllInstances(ArrayList2<V> instances);
	public HashMap2<K, V> getAllMappedInstances(HashMap2<K, V> instanceMap);
	public V addInstance(K instanceKey, V instance);
	public void removeInstance(K key);
	public V getInstance(K key); 
	public V finalRuntimeProcessor(K key, V defaultMap);

}
