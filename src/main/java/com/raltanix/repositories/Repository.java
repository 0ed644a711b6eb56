/*
 * Contract for a keyed store with a loaded map, persistence, and paired reference and deep-copy
 * access to single entries.
 */
package com.raltanix.repositories;

import java.util.Map;

public interface Repository<K, V> {

    public void clear();

    public Map<K, V> load();

    public void save();

    public void saveReference(K key, V data);

    public void saveClone(K key, V data);

    public V loadReference(K key);

    public V loadClone(K key);

    public void remove(K KEY);

    public String getHumanReadableName();

    public K getKeyFromString(String str);

}
