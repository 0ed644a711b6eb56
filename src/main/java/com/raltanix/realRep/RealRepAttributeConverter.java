/*
 * Turns the text of one group of import columns into KeyBumps and merges them into a row's value
 * map. Attributes are registered first, and their types and sides configure the matching engine.
 * convert takes the text of the first registered attribute from the row and matches it once. Then,
 * for each side, it appends the text and that side's bumps into the offensive or defensive entries
 * of the shared value map. isConverted caches the match until new text is set, so the engine runs
 * once per text rather than once per side.
 */
package com.raltanix.realRep;

import com.raltanix.bearing.DirID;
import com.raltanix.schematic.KeyBump;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class RealRepAttributeConverter {

    /**
     * True once convertedSet holds the match for the current text; setTotalText clears it.
     */
    private boolean isConverted;
    /** The play call columns that convert writes for each side. */
    private Set<RealRepImportSpreadSheetAtribute> spreadSheetAtributes = EnumSet.of(RealRepImportSpreadSheetAtribute.OFFENSIVE_ORIGNAL,
            RealRepImportSpreadSheetAtribute.OFFENSIVE_TRANSLATED, RealRepImportSpreadSheetAtribute.DEFENSIVE_ORIGNAL, RealRepImportSpreadSheetAtribute.DEFENSIVE_TRANSLATED);
    private List<DirID> sides = new ArrayList<>();
    private Set<Class<?>> classes = new HashSet<>();
    private Set<KeyBump> convertedSet = new HashSet<>();
    private List<RealRepImportAttribute> importAttributes = new ArrayList<>();
    private RealRepMatchingEngine engine = new RealRepMatchingEngine(null);
    private String text = "";

    public void addAttributes(Iterable<RealRepImportAttribute> attributes) {
        for (RealRepImportAttribute attribute : attributes) {
            addAttribute(attribute);
        }
    }

    public void addAttribute(RealRepImportAttribute attribute) {
        importAttributes.add(attribute);
        addClass(attribute.getType());
        addSide(attribute.getSide());
    }

    private void setTotalText(String text) {
        this.text = text;
        isConverted = false;
    }

    public void setText(Map<RealRepImportAttribute, String> attributeMap) {
        // Needs at least one added attribute; the text comes only from the first, and a key
        // missing from the map gives null, which convert treats as blank.
        setTotalText(attributeMap.get(importAttributes.get(0)));
    }

    public void convert(Map<RealRepImportAttribute, String> attributeMap, Map<RealRepImportSpreadSheetAtribute, Object> valueMap) {
        setText(attributeMap);
        for (DirID side : DirID.SIDES) {
            Set<KeyBump> set = convert(side);
            // The converters of the other columns write the same row map at the same time.
            synchronized (valueMap) {
                addValueToMap(side, getText(), set, valueMap);
            }
        }
    }

    private void addValueToMap(DirID side, String text, Set<KeyBump> set, Map<RealRepImportSpreadSheetAtribute, Object> map) {
        RealRepImportSpreadSheetAtribute textAtribute;
        if (side.isOffense()) {
            textAtribute = RealRepImportSpreadSheetAtribute.OFFENSIVE_ORIGNAL;
        } else {
            textAtribute = RealRepImportSpreadSheetAtribute.DEFENSIVE_ORIGNAL;
        }
        RealRepImportSpreadSheetAtribute bumpSetAtribute;
        if (side.isOffense()) {
            bumpSetAtribute = RealRepImportSpreadSheetAtribute.OFFENSIVE_TRANSLATED;
        } else {
            bumpSetAtribute = RealRepImportSpreadSheetAtribute.DEFENSIVE_TRANSLATED;
        }

        String oldText = (String) map.get(textAtribute);
        @SuppressWarnings("unchecked")
        Set<KeyBump> bumps = (Set<KeyBump>) map.get(bumpSetAtribute);

        // Text is written for every side convert visits, even one that matched no bumps; later
        // text goes after ", ", so an entry holding "A" that is given "B" ends as "A, B".
        if (StringUtils.isBlank(oldText)) {
            map.put(textAtribute, text);
        } else {
            map.put(textAtribute, oldText + ", " + text);
        }

        // The first converter to reach the map stores a fresh set; later ones add into that same
        // set in place, so the map ends up holding the union of every converter's bumps for the
        // side.
        if (Utils.isNull(bumps)) {
            map.put(bumpSetAtribute, new HashSet<>(set));
        } else {
            bumps.addAll(set);
        }
    }

    public Set<KeyBump> convert(DirID side) {
        if (!isConverted) {
            // Blank text skips matching and leaves the set empty, so no bumps of the previous text
            // are carried over.
            convertedSet.clear();
            if (StringUtils.isNotBlank(text)) {
                setMatcher(engine);
                engine.getMatch(getText(), convertedSet);
                isConverted = true;
            }
        }
        // Returns a copy filtered to bumps whose side matches the requested one, leaving the
        // cached set whole for the next side.
        Set<KeyBump> set = new HashSet<>(convertedSet);
        Iterator<KeyBump> iterator = set.iterator();
        while (iterator.hasNext()) {
            if (Utils.notEquals(iterator.next().getSide(), side)) {
                iterator.remove();
            }
        }
        return set;
    }

    /**
     * returns true if it contains spreadSheetAtribute and thus care about this
     * attribute
     */
    public boolean containsSpreadSheetAtribute(RealRepImportSpreadSheetAtribute spreadSheetAtribute) {
        return spreadSheetAtributes.contains(spreadSheetAtribute);
    }

    private void addClass(Class<?> type) {
        classes.add(type);
    }

    private void addSide(DirID side) {
        sides.add(side);
    }

    private void setMatcher(RealRepMatchingEngine engine) {
        engine.setAcceptedClass(classes);
        // The engine is limited to a side only when exactly one side was added; none or several
        // give null. Because sides is a list, two attributes on the same side still count as two
        // and give null.
        engine.setAcceptedSide(sides.size() <= 1 && !sides.isEmpty() ? sides.get(0) : null);
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " Attributes :" + importAttributes + " Sides: " + sides;
    }

    @Override
    public boolean equals(Object obj) {
        // Reflection compares every non-transient field, including text, the cached bumps and the
        // engine, so equality and the hash change as text is set and converted.
        return EqualsBuilder.reflectionEquals(this, obj, false);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this, false);
    }

}
