/*
 * Turns a CSV cell into a jersey number: text that parses as a number becomes an int, while blank
 * or non-numeric text becomes an empty string, so callers receive either an Integer or a String.
 */
package com.raltanix.rosterImport;

import com.raltanix.csvImportSequence.CsvAttributeConverter;
import com.raltanix.csvImportSequence.CsvImportConfig;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class JerseyConverter extends CsvAttributeConverter<RosterAttributes, RosterAttributes> {

    public JerseyConverter(CsvImportConfig<RosterAttributes> csvImportConfig, RosterAttributes attribute) {
        super(csvImportConfig, attribute);
    }

    @Override
    public Object convert(String value) {

        return (StringUtils.isNotBlank(value) && NumberUtils.isParsable(value))
                ? NumberUtils.toInt(value) : getNullConversionDefault();
    }

    @Override
    public Object getNullConversionDefault() {
        return "";
    }

}
