/*
 * Reduces a whitespace-stripped cell to its digits and parses them as an int; for example "#23"
 * becomes 23, and a cell with no digits becomes 0.
 */
package com.raltanix.rosterImport;

import com.raltanix.csvImportSequence.CsvImportConfig;
import com.google.common.base.CharMatcher;

import org.apache.commons.lang3.math.NumberUtils;

public class NumberConverter extends TextConverter {

    public NumberConverter(CsvImportConfig<RosterAttributes> config, RosterAttributes attribute) {
        super(config, attribute);
        setDeleteWhitespace(true);
    }

    @Override
    public Object convert(String value) {
        String jersey = (String) super.convert(value);

        return NumberUtils.toInt(CharMatcher.digit().retainFrom(jersey));

    }

}
