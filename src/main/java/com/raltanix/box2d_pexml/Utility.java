package com.raltanix.box2d_pexml;

final class Utility {

    /**
     * Splits a comma separated values string into floats
     * @param commaSeparatedValues String with floats separated by commas
     * @return Float array of all the values in the string
     */
    static float[] parseFloatsCSV(final String commaSeparatedValues) {
        // The pattern also eats spaces around commas; "1, 2 ,3" gives three parts. An empty string
        // yields one empty part and parseFloat then throws.
        final String fl[] = commaSeparatedValues.split("\\s*,\\s*");
        final float[] floats = new float[fl.length];

        for (int i = 0; i < floats.length; i++) {
            // Trim removes leading or trailing space the split left on the first and last values.
            floats[i] = Float.parseFloat(fl[i].trim());
        }

        return floats;
    }
}
