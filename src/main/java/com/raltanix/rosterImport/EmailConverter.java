/*
 * Converts a CSV cell to an email address with whitespace removed, replacing any text the
 * validator rejects with the converter's null default.
 */
package com.raltanix.rosterImport;

import com.raltanix.csvImportSequence.CsvImportConfig;

import org.apache.commons.validator.routines.EmailValidator;

public class EmailConverter extends TextConverter {

    public EmailConverter(CsvImportConfig<RosterAttributes> config, RosterAttributes attribute) {
        super(config, attribute);
        setDeleteWhitespace(true);
    }

    @Override
    public Object convert(String value) {
        String email = (String) super.convert(value);

        return (EmailValidator.getInstance().isValid(email))
                ? email
                : (String) getNullConversionDefault();
    }

}
