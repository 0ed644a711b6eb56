/*
 * Tracks which fields of an object change between calls, for debugging. printChanges looks up the
 * debugger paired with the given object. The first call for an object records the hashCode of each
 * non-transient field, including inherited ones. Each later call compares the current hashes with
 * that record and logs the names of the fields whose hash differs.
 */
package com.raltanix.utils;

import com.raltanix.mentalrep.O;
import com.raltanix.sudoLambda.ArrayList2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.reflect.FieldUtils;

public class HashDebuger<T> {
	/**
	 * Pairs are matched by reference identity rather than equals, so two equal but distinct
	 * objects get separate records; printChanges creates the list on first use.
	 */
	private static List<AbstractMap.SimpleEntry<Object, HashDebuger<?>>> debugerMap;
	
	@SuppressWarnings("unchecked")
	public static<T> void printChanges(T item) {
		if (Utils.isNull (debugerMap)) {
			debugerMap = new ArrayList2<AbstractMap.SimpleEntry<Object, HashDebuger<?>>>();
		}
		HashDebuger<T> debuger = (HashDebuger<T>) getHashDebuger(item);
		if (Utils.isNull(debuger)) {
			debugerMap.add(new AbstractMap.SimpleEntry<Object, HashDebuger<?>>(item, new HashDebuger<T>(item)));
		} else {
			Set<String> changeSet = debuger.getChangedValues(item);
			if (!changeSet.isEmpty()) {
				O.e("Changed Values - " + item.getClass().getSimpleName()+ ".class  " + changeSet);
			}
		}
		
	}
	
	private static HashDebuger<?> getHashDebuger(Object item) {
		for (AbstractMap.SimpleEntry<Object,HashDebuger<?>> entry : debugerMap) {
			if (entry.getKey() == item) {
				return entry.getValue();
			}
		}
		return null;
	}
	private Map<String,Integer> fieldHashMap = new HashMap<String,Integer>();
	private T item;
	
	public HashDebuger(T item) {
		this.item = item;
		updateMap();
	}
	
	/**
	 * returns the values in a set of strings that changed
	 * @return
	 */
	public Set<String> getChangedValues(T item){
		Set<String> changedItemSet = new HashSet<String>();
		for (Field field : FieldUtils.getAllFields(item.getClass())) {
			if (isAcceptableField(field)) {
				if (getFieldHash(item,field.getName()) !=  fieldHashMap.get(field.getName())) {
					changedItemSet.add(field.getName());
				}
			}
		}
		// The record is refreshed only when no field changed, so a changed field is reported again
		// on every later call until its hash matches the recorded one.
		if (changedItemSet.isEmpty()) {
			updateMap();
		}
		return changedItemSet;
	}
	
	private int getFieldHash(T item,String fieldName){
		try {
			Object fieldObj = FieldUtils.readField(this.item, fieldName, true);
			// A field that points back at the inspected object hashes to 0 instead of calling
			// hashCode on that object.
			if (fieldObj == item)
			{
				return 0;
			}
			return Utils.isNull(fieldObj) ? 0 : fieldObj.hashCode();
		} catch (IllegalArgumentException | IllegalAccessException e1) {
			throw new RuntimeException(e1);
		}
	}
	
	public boolean isAcceptableField(Field field) {
		return !Modifier.isTransient(field.getModifiers());
	}
	
	private void updateMap() {
		for (Field field : FieldUtils.getAllFields(item.getClass())) {
			if (isAcceptableField(field)) {
				fieldHashMap.put(field.getName() , getFieldHash(item,field.getName()));
			}
		}
	}
}
