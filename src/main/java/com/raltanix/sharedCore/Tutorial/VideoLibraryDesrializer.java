/*
 * Builds a VideoLibrary from JSON shaped as an object whose "library" member maps each category to
 * an array of single-entry objects, each naming a title and its URL string.
 */
package com.raltanix.sharedCore.Tutorial;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

public class VideoLibraryDesrializer implements JsonDeserializer<VideoLibrary> {

    @Override
    public VideoLibrary deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject wrapper = json.getAsJsonObject();

        VideoLibrary lib = new VideoLibrary();

        JsonObject libWrapper = wrapper.get("library").getAsJsonObject();

        for (Map.Entry<String, JsonElement> cat : libWrapper.entrySet()) {
            if(cat == null)continue;

            String category = cat.getKey();

            for (JsonElement linkElement : cat.getValue().getAsJsonArray()) {
                if(linkElement == null)continue;

                // Only the first entry of each element is read, so {"Intro": "..."} adds title
                // Intro; extra entries are ignored and an empty object makes next() throw.
                Map.Entry<String, JsonElement> link = linkElement.getAsJsonObject().entrySet().iterator().next();

                lib.add(category, link.getKey(), link.getValue().getAsString());
            }
        }

        return lib;
    }

}
