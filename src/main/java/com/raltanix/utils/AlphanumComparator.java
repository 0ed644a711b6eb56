/*
 * Orders strings so that embedded runs of digits compare by numeric value. compare walks both
 * strings in step, and on each step getChunk pulls the next maximal run of digits or of non-digits
 * from each string. Each pair of chunks is compared until one pair differs, and if none does the
 * lengths decide. Only the ASCII characters 0 to 9 count as digits.
 */
package com.raltanix.utils;

import java.util.Comparator;

public class AlphanumComparator implements Comparator<String> {

    /**
     * Returns the longest run starting at start whose characters are all digits or all non-digits,
     * chosen by the kind of the first character; start must be below slength. For example,
     * "abc123" at 0 gives "abc", and at 3 gives "123".
     */
    private final String getChunk(String s, int slength, int start) {
        StringBuilder builder = new StringBuilder();
        char c = s.charAt(start);
        builder.append(c);
        int pos = start + 1;
        if (isDigit(c)) {
            while (pos < slength) {
                c = s.charAt(pos);
                if (!isDigit(c)) {
                    break;
                }
                builder.append(c);
                ++pos;
            }
        } else {
            while (pos < slength) {
                c = s.charAt(pos);
                if (isDigit(c)) {
                    break;
                }
                builder.append(c);
                ++pos;
            }
        }
        return builder.toString();
    }

    @Override
    public int compare(String s1, String s2) {
        // If either string is null the two are treated as equal and 0 is returned.
        if(s1 != null && s2 != null) {

            int thisMarker = 0;
            int thatMarker = 0;
            int s1Length = s1.length();
            int s2Length = s2.length();

            while (thisMarker < s1Length && thatMarker < s2Length) {
                String thisChunk = getChunk(s1, s1Length, thisMarker);
                // Each marker advances by the chunk's length, so the next getChunk call starts
                // where the character kind switches.
                thisMarker += thisChunk.length();

                String thatChunk = getChunk(s2, s2Length, thatMarker);
                thatMarker += thatChunk.length();

                // If both chunks contain numeric characters, sort them numerically
                int result = 0;
                if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
                    // Simple chunk comparison by length.
                    int thisChunkLength = thisChunk.length();
                    // A longer digit run counts as larger, so "100" beats "99" with 3-2=1; leading
                    // zeros count toward length too, so "007" sorts after "10".
                    result = thisChunkLength - thatChunk.length();
                    // If equal, the first different number counts
                    if (result == 0) {
                        for (int i = 0; i < thisChunkLength; i++) {
                            // With equal lengths the first differing digit decides, so "123"
                            // against "129" gives 3-9=-6.
                            result = thisChunk.charAt(i) - thatChunk.charAt(i);
                            if (result != 0) {
                                return result;
                            }
                        }
                    }
                } else {
                    // If either chunk is text, String.compareTo gives a case-sensitive
                    // lexicographic order.
                    result = thisChunk.compareTo(thatChunk);
                }

                if (result != 0)
                    return result;
            }

            // All paired chunks matched, so the shorter string sorts first; for example, "a1"
            // comes before "a1b".
            return s1Length - s2Length;
        }else{
            return 0;
        }
    }

    private final boolean isDigit(char ch) {
        // 48 and 57 are the character codes of '0' and '9'.
        return ch >= 48 && ch <= 57;
    }
}
