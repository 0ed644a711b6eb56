/*
 * Turns one CSV entry into a cleaned string. It can keep only one space-separated word, replaces a
 * blank value with the empty default, trims it, and then capitalizes it and/or removes all
 * whitespace as set.
 */
package com.raltanix.rosterImport;

import com.raltanix.csvImportSequence.CsvAttributeConverter;
import com.raltanix.csvImportSequence.CsvImportConfig;

import org.apache.commons.lang3.StringUtils;

/** Converts CSV text values, optionally keeping one space-separated word, capitalizing and removing whitespace. */
public class TextConverter extends CsvAttributeConverter<RosterAttributes,RosterAttributes> {

    private boolean capitalize;
    private boolean deleteWhitespace;
    /**
     * -1 keeps the whole value; 0 or more selects a word.
     */
    private int     index                = -1;

    public TextConverter(CsvImportConfig<RosterAttributes> attrConfig, RosterAttributes attr) {
        super(attrConfig, attr);
    }

    @Override public Object convert(String entryValue) {
        if( index > -1){
            // Splitting on single spaces turns "Mary Ann Smith" with index 2 into "Smith", while
            // index 3 falls back to "". Double spaces produce empty words: in "Ann  Lee", index 1
            // is "".
            String[] nameParts = entryValue.split(" ");
            entryValue = nameParts.length > index ? nameParts[index] : (String)getNullConversionDefault();
        }
        entryValue = StringUtils.trim(StringUtils.defaultIfBlank(entryValue, (String)getNullConversionDefault()));
        // Capitalizing only upper-cases the first character and happens before whitespace is
        // removed, so " mary ann" becomes "Mary ann" or "Maryann".
        return deleteWhitespace ? StringUtils.deleteWhitespace(capitalize ? StringUtils.capitalize(entryValue) : entryValue)
                                : (capitalize ? StringUtils.capitalize(entryValue) : entryValue);
    }

    public int getIndex() {
        return index;
    }

    /** @param index the word, split on spaces, to keep from the value; -1 keeps the whole value. */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setCapitalize(boolean capitalize) {
        this.capitalize = capitalize;
    }
    public void setDeleteWhitespace(boolean deleteWhitespace) {
        this.deleteWhitespace = deleteWhitespace;
    }

    @Override public Object getNullConversionDefault() {
        return "";
    }
}
