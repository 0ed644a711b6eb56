/*
 * Keeps a count of tag names over all cached parts in Global.ion.NET and answers lookups against
 * that count. update rebuilds the count from scratch, so the counts are only as current as the
 * last update call. The count methods lock on the bag, so they cannot run while update is half
 * done. The forEachTaggedIOObjectMap methods skip the bag and read each part's cached tags
 * directly.
 */
package com.raltanix.tagging;

import com.raltanix.global.Global;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.bag.HashBag;

public class TagManager {

	/**
	 * <p>Bag of tag names, counting how many times each tag occurs.</p>
	 */
	private HashBag tags;
	
	/**
	 * Scratch lists reused by both forEachTaggedIOObjectMap methods. Because they are instance
	 * state, a consumer that calls back into either method would overwrite them mid-loop.
	 */
	private List<IOObjectMap> updateMapList;
	
	private List<String> updateRawTagList;
	
	/**
	 * <p>The Constructor.</p>
	 */
	public TagManager() {
		tags = new HashBag();
		updateMapList = new ArrayList<>();
		updateRawTagList = new ArrayList<>();
	}
	
	/**
	 * <p>Clears all stored tags.</p>
	 */
	public void clear() {
		synchronized(tags) {
			tags.clear();
		}
	}
	
	/**
	 * <p>Removes all stored tags and rebuilds them from the tags of all
	 * cached parts in Global.ion.NET.</p>
	 */
	public void update() {
		synchronized(tags) {
			clear();
			List<IOObjectMap> maps = new ArrayList<IOObjectMap>();
			List<String> tagList = new ArrayList<String>();
			Global.ion.NET.getAllParts(maps);
			
			for (int i = 0; i < maps.size(); i ++) {
				IOObjectMap map = maps.get(i);
				// Parts whose cache is not set up contribute no tags.
				if (map.isCacheSetup()) {
					tagList.clear();
					map.getCacheActual().getTags(tagList);
					for (int j = 0; j < tagList.size(); j ++) {
						String tagName = tagList.get(j);
						// Adds one copy per occurrence. With "Run" on two parts and "Pass" on one,
						// getCount("Run") is 2 and size() is 3.
						tags.add(tagName);
					}
				}
			}
		}
	}
	
	public void forEachTaggedIOObjectMap(Collection<String> tags, Consumer2<IOObjectMap> cons) {
		Utils.requireNonNull(cons);
		Utils.requireNonNull(tags);
		Global.ion.NET.getAllParts(updateMapList);
		for (IOObjectMap map : updateMapList) {
			if (map.isCacheSetup()) {
				updateRawTagList.clear();
				map.getCacheActual().getTags(updateRawTagList);
				// Matches when the part carries at least one of the given names. The comparison is
				// exact, so unlike Tag.equals, case matters.
				if (!Collections.disjoint(updateRawTagList, tags)) {
					cons.accept(map);
				}
			}
		}
	}
	
	public void forEachTaggedIOObjectMap(String tag, Consumer2<IOObjectMap> cons) {
		Utils.requireNonNull(cons);
		Utils.requireNonNull(tag);
		Global.ion.NET.getAllParts(updateMapList);
		for (IOObjectMap map : updateMapList) {
			if (map.isCacheSetup()) {
				updateRawTagList.clear();
				map.getCacheActual().getTags(updateRawTagList);
				if (updateRawTagList.contains(tag)) {
					cons.accept(map);
				}
			}
		}
	}
	
	public <T extends Collection<String>> T getAllTags(T storage) {
		Utils.requireNonNull(storage);
		synchronized(tags) {
			storage.addAll(tags);
		}
		return storage;
	}
	
	public int getTotalNumberTag() {
		synchronized(tags) {
			// Counts every occurrence, not distinct names, so the example above gives 3.
			return tags.size();
		}
	}
	
	public boolean containsTag(String tag) {
		synchronized(tags) {
			return tags.contains(tag);
		}
	}
	
	public int getOccurrences(String tag) {
		synchronized(tags) {
			return tags.getCount(tag);
		}
	}
}
