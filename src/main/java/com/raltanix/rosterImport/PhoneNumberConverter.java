/*
 * Converts a CSV cell to a phone number by keeping only its digits and passing them to the shared
 * phone normalizer; a null cell becomes an empty string.
 */
package com.raltanix.rosterImport;

import com.raltanix.csvImportSequence.CsvAttributeConverter;
import com.raltanix.csvImportSequence.CsvImportConfig;
import com.raltanix.utils.Utils;
import com.google.common.base.CharMatcher;

public class PhoneNumberConverter extends CsvAttributeConverter<RosterAttributes, RosterAttributes> {

    public PhoneNumberConverter(CsvImportConfig<RosterAttributes> csvImportConfig, RosterAttributes attribute) {

        super(csvImportConfig, attribute);

    }

    @Override
    public Object convert(String value) {

        if (Utils.isNull(value)) {
            return "";
        }

        // keep digits only
        value = CharMatcher.digit().retainFrom(value);

        // For example "(555) 123-4567" reaches the normalizer as "5551234567".
        return Utils.toValidPhoneNumber(value);
    }

    @Override
    public Object getNullConversionDefault() {

        return "";
    }

}
