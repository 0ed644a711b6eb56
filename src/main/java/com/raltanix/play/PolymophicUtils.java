package com.raltanix.play;

import com.raltanix.bearing.Loc;
import com.raltanix.schematic.Fillable;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.Map;

public class PolymophicUtils {

    /**
     * Puts the first map into the output map, then mixes the second map into it. if an entry of the second map fits in
     * a Loc that is already filled it is added to the existing value, otherwise a copy of it is placed at that Loc
     *
     * @param defensive if true empty values of sourceConds are skipped
     * @param filledOut to be filled in
     * @return the result
     */
    public static <T, V extends Fillable> HashMap2<Loc, V> fileHoles(boolean defensive, HashMap2<Loc, V> destConds, HashMap2<Loc, V> sourceConds, HashMap2<Loc, V> filledOut) {

        filledOut.putAll(copyMap(destConds));
        V condMixer;
        for (Map.Entry<Loc, V> entry : sourceConds.entrySet()) {
            condMixer = entry.getValue();
            // Evaluates as (non empty and defensive) or not defensive, so empty source values are
            // skipped only in defensive mode.
            if (!condMixer.isEmpty() && defensive || !defensive) {
                V adder = filledOut.get(entry.getKey());
                // Existing values are mutated in place by add; those taken from destConds are
                // copies, so destConds itself is not changed.
                if (Utils.nonNull(adder)) {
                    adder.add(condMixer, false);
                } else {
                    // A copy is stored, so later adds do not mutate the source map's values.
                    filledOut.put(entry.getKey(), (V) entry.getValue().copy());
                }
            }
        }

        return filledOut;
    }

    /**
     * Creates a new Map with the same keys and a copy of each value
     */
    public static <T, V extends Fillable> HashMap2<Loc, V> copyMap(HashMap2<Loc, V> source) {
        // The keys are shared with the source and only the values are copied.
        HashMap2<Loc, V> out = new HashMap2();
        for (Map.Entry<Loc, V> entry : source.entrySet()) {
            out.put(entry.getKey(), (V) entry.getValue().copy());
        }
        return out;
    }

}
