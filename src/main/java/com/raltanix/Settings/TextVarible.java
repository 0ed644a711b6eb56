/*
 * Holds one placeholder token and its replacement value, and substitutes the value for every
 * occurrence of the token in a string.
 */
package com.raltanix.Settings;

import java.util.regex.Matcher;

public class TextVarible {

    String varibleName;
    String value;

    public TextVarible(int varibleIndex, String value) {
        // The closing ampersand keeps index 1 from matching inside "&var10&".
        this.varibleName = "&var" + varibleIndex + "&";
        this.value = value;
    }

    public String processText(String processedText) {
        // The name is used as a regex, which matches literally because it holds no metacharacters;
        // quoteReplacement keeps any $ or \ in the value literal.
        return processedText.replaceAll(this.varibleName,
                Matcher.quoteReplacement(this.value));
    }

    /**
     * @return the varibleName
     */
    public String getVaribleName() {
        return varibleName;
    }

    /**
     * @param varibleName the varibleName to set
     */
    public void setVaribleName(String varibleName) {
        this.varibleName = varibleName;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "[" + varibleName + " : " + value + "]";
    }
}
