/*
 * Groups tutorial videos by category, each held as a title and URL pair in insertion order, with
 * duplicates kept.
 */
package com.raltanix.sharedCore.Tutorial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

public class VideoLibrary {
    private Map<String, List<Pair<String, String>>> lib;

    public VideoLibrary() {
        lib = new HashMap<>();
    }

    /**
     * Returns a fresh list, so an unknown category gives an empty list and changes to the result
     * leave the library untouched.
     */
    public List<Pair<String, String>> getVideos(String category) {
        List<Pair<String, String>> contents = new ArrayList<>();

        if (lib.containsKey(category)) {
            contents.addAll(lib.get(category));
        }

        return contents;
    }

    public void add(String category, String title, String url) {
        if (!lib.containsKey(category)) {
            ArrayList<Pair<String, String>> list = new ArrayList<>();
            lib.put(category, list);
        }

        ImmutablePair<String, String> pair = new ImmutablePair<>(title, url);
        lib.get(category).add(pair);
    }

    /**
     * Copies only the outer map; the per-category lists are the same objects the library holds.
     */
    public Map<String, List<Pair<String, String>>> getLibrary() {
        return new HashMap<>(lib);
    }

    public String toString() {
        return lib.toString();
    }
}
