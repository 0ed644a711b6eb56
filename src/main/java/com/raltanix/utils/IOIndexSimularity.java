/*
 * Orders IOIndex entries by the Levenshtein edit distance between their stored string and comp,
 * ignoring case, smallest first. With comp "ab", a value "AB" scores 0 and "abc" scores 1, so "AB"
 * sorts first.
 */
package com.raltanix.utils;

import com.raltanix.global.Global;
import com.raltanix.ioUtils.IOIndex;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class IOIndexSimularity  implements Comparator<IOIndex>
{

    String comp;

    public IOIndexSimularity(String comp)
    {
        this.comp = comp;
    }

    @Override
    public int compare(IOIndex first, IOIndex second)
    {
        String firstValue = Global.ion.IO.fsys.getString(first);
        String secondValue = Global.ion.IO.fsys.getString(second);

        return Integer.compare(StringUtils.getLevenshteinDistance(firstValue.toLowerCase(), comp.toLowerCase()),
                StringUtils.getLevenshteinDistance(secondValue.toLowerCase(), comp.toLowerCase()));
    }
}
