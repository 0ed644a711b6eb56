/*
 * Looks up display text by key from a JSON map loaded from the bundled text/instructions.json
 * file, then fills numbered placeholders with caller-supplied values through TextVarible.
 */
package com.raltanix.Settings;

import com.badlogic.gdx.Gdx;
import com.raltanix.utils.Utils;

import java.util.Map;

public class TextManager {

    private static Map<String, String> textMap;

    public static void load() {
        // The map is read once and kept for later calls, so get() can call this every time
        // cheaply.
        if (Utils.nonNull(textMap))
            return;
        textMap = Utils.fromJson(Map.class, Gdx.files.internal("text/instructions.json")
                .readString());
    }

    /**
     * Returns null when the key is absent; otherwise each modifier at index i replaces every
     * "&vari&", e.g. get(k, "Bob") turns "Hi &var0&" into "Hi Bob".
     */
    public static String get(String key, String... textModifiers) {
        load();
        String text = textMap.get(key);
        if (Utils.isNull(text))
            return null;

        TextVarible[] textVaribles = getTextVaribles(textModifiers);
        for (TextVarible varible : textVaribles) {
            text = varible.processText(text);
        }

        return text;
    }

    /**
     * Position in the varargs array fixes the placeholder number, so argument order matters.
     */
    private static TextVarible[] getTextVaribles(String... textModifiers) {
        TextVarible[] varibles = new TextVarible[textModifiers.length];
        for (int i = 0; i < varibles.length; i++) {
            varibles[i] = new TextVarible(i, textModifiers[i]);
        }
        return varibles;
    }

}
