/*
 * Keeps a String-keyed map of serializable objects in memory and persists it as one user
 * preference value. Each value is Java-serialized and Base64-encoded, and the resulting map of
 * strings is stored as JSON under the key given at construction. The constructor loads once;
 * afterwards every write updates the cached map and then rewrites the whole preference through
 * save.
 */
package com.raltanix.repositories;

import com.raltanix.Settings.PrefUtils;
import com.raltanix.ioUtils.Copy;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BasicConfigRepository<T extends Serializable> implements Repository<String, T> {

    private final PrefUtils.UserPrefKey KEY;
    /**
     * Null only until the constructor's load call; after that it holds the live map every method
     * reads and writes.
     */
    private Map<String, T> CACHE;

    public BasicConfigRepository(PrefUtils.UserPrefKey key) {
        this.KEY = key;
        this.CACHE = load();
    }

    @Override
    public void clear() {
        this.CACHE = new HashMap();
        save();

    }

    @Override
    public Map<String, T> load() {

        if (Utils.isNull(CACHE)) {
            String cacheString = MentalRep.getPrefs().getUserPrefItem(KEY, "");

            if (StringUtils.isBlank(cacheString)) {
                this.CACHE = new HashMap();
            } else {
                final Map<String, String> rCache = Utils.fromJson(HashMap.class, cacheString);
                final Map<String, T> safeCache = new HashMap();
                for (Map.Entry<String, String> entry : rCache.entrySet()) {
                    try {
                        // Entries are read back as plain objects and cast unchecked, so a stored
                        // value of another type only fails where a caller uses it.
                        T object = (T) RepositoryUtils.toObject(entry.getValue(), Object.class);

                        safeCache.put(entry.getKey(), object);
                    } catch (IOException | ClassNotFoundException ex) {
                        // A value that cannot be decoded is logged and left out, so the remaining
                        // entries still load.
                        MentalRep.log(ex);

                    }
                }

                this.CACHE = new HashMap();
                this.CACHE.putAll(safeCache);
            }

        }

        return CACHE;
    }

    public void put(String key, T team) {
        load().put(key, team);
        save();
    }

    @Override
    public void save() {
        MentalRep.getPrefs().setUserPrefItem(KEY, toJson());
        MentalRep.getPrefs().saveUserPrefs();
    }

    @Override
    public void saveReference(String key, T data) {
        CACHE.put(key, data);
        save();
    }

    @Override
    public void saveClone(String key, T data) {
        CACHE.put(key, Copy.deepClone(data));
        save();
    }

    @Override
    public T loadReference(String key) {
        // Returns the cached instance itself, so changes to it alter the cache and reach storage
        // at the next save.
        return CACHE.get(key);

    }

    @Override
    public T loadClone(String key) {
        Object t = CACHE.get(key);
        if (Utils.nonNull(t)) {
            return (T) Copy.deepClone((Serializable) t);
        }

        return null;

    }

    private String toJson() {
        final Map<String, String> map = new HashMap();
        for (Map.Entry<String, T> entry : CACHE.entrySet()) {
            try {
                map.put(entry.getKey(), RepositoryUtils.convertToByteString(entry.getValue()));
            } catch (IOException e) {
                // An entry that fails to serialize is logged and omitted from the stored JSON
                // while staying in the cache.
                MentalRep.log(e);
            }
        }

        return Utils.toJson(map);
    }

    public Map<String, T> getCache() {
        return CACHE;
    }

    @Override
    public void remove(String KEY) {
        this.CACHE.remove(KEY);
    }

    @Override
    public String getHumanReadableName() {
        return "Configuration";
    }

    @Override
    public String getKeyFromString(String str) {
        return str;
    }

}
