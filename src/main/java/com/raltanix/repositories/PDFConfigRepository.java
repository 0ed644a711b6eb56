/*
 * Keeps PDFConfig objects in a string-keyed in-memory map that is mirrored to one user preference
 * item. Each value is turned into a byte string by RepositoryUtils, and the resulting string map
 * is stored as JSON; load reverses this on first use. Every call that changes the map then
 * rewrites the whole map to preferences.
 */
package com.raltanix.repositories;

import com.raltanix.Settings.PrefUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.pdfGenerator.PDFConfig;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PDFConfigRepository implements Repository<String, PDFConfig> {

    /**
     * At initialization CACHE is still null, so load reads the stored preferences.
     */
    private Map<String, PDFConfig> CACHE = load();

    @Override
    public void clear() {
        this.CACHE = new HashMap();
        save();

    }

    @Override
    public Map<String, PDFConfig> load() {

        // Preferences are only read while the map is unset; later calls return the current map.
        if (Utils.isNull(CACHE)) {
            String cacheString = MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.USER_PDF_CONFIGS, "");

            if (StringUtils.isBlank(cacheString)) {
                this.CACHE = new HashMap();
            } else {
                final Map<String, String> rCache = Utils.fromJson(HashMap.class, cacheString);
                final Map<String, PDFConfig> safeCache = new HashMap();
                for (Map.Entry<String, String> entry : rCache.entrySet()) {
                    try {
                        safeCache.put(
                                entry.getKey(),
                                RepositoryUtils.toObject(entry.getValue(), PDFConfig.class));
                    } catch (IOException | ClassNotFoundException ex) {
                        // An entry that cannot be deserialized is logged and dropped, so the next
                        // save removes it from storage.
                        MentalRep.log(ex);

                    }
                }

                this.CACHE = new HashMap();
                this.CACHE.putAll(safeCache);
            }

        }

        return CACHE;
    }

    @Override
    public void save() {
        MentalRep.getPrefs().setUserPrefItem(PrefUtils.UserPrefKey.USER_PDF_CONFIGS, toJson());
        MentalRep.getPrefs().saveUserPrefs();
    }

    @Override
    public void saveReference(String key, PDFConfig data) {
        CACHE.put(key, data);
        save();
    }

    @Override
    public void saveClone(String key, PDFConfig data) {
        // The copy stops later edits to the caller's object from reaching the cache.
        CACHE.put(key, (PDFConfig) data.clone());
        save();
    }

    @Override
    public PDFConfig loadReference(String key) {
        return CACHE.get(key);

    }

    @Override
    public PDFConfig loadClone(String key) {

        // The key must be present, because a missing key gives null here.
        return (PDFConfig) CACHE.get(key).clone();

    }

    private String toJson() {
        final Map<String, String> map = new HashMap();
        for (Map.Entry<String, PDFConfig> entry : CACHE.entrySet()) {
            try {
                map.put(entry.getKey(), RepositoryUtils.convertToByteString(entry.getValue()));
            } catch (IOException e) {
                // An entry that fails to serialize is left out of the stored JSON.
                MentalRep.log(e);
            }
        }

        return Utils.toJson(map);
    }

    public Map<String, PDFConfig> getCache() {
        // This is the live map, so edits made through it are stored only on the next save.
        return CACHE;
    }

    @Override
    public void remove(String key) {
        this.CACHE.remove(key);
        save();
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
