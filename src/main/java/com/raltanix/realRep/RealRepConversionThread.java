/*
 * Converts imported CSV play records into per-row maps of translated play calls and down, distance
 * and yard numbers, then passes them to the spreadsheet view and the import config. call reads the
 * rows from the config's CSV processor, drops the first record, and builds two maps for each row:
 * raw attribute strings and parsed values. The same parsed-value map object goes into both keySet
 * and indexMap, so whatever the converters write there is what the Task later reads. Play-call
 * columns are grouped into converters that run concurrently on the shared executor. Any exception
 * is logged and turns into FALSE.
 */
package com.raltanix.realRep;

import com.raltanix.bearing.DirID;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.RealRepUtils;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

public class RealRepConversionThread implements Callable<Boolean> {

    /**
     * extractNumbers parses these attributes as integers, storing each under its own DOWN,
     * DISTANCE or YARD key in the parsed-value map.
     */
    public static final RealRepImportAttribute[] NUMBER_IMPORT_ATTRIBUTES = {RealRepImportAttribute.Down,
            RealRepImportAttribute.Distance, RealRepImportAttribute.Yard};
    /**
     * createAttributeConverters hands only the attributes in this list to converters; every other
     * mapped attribute is left out of conversion.
     */
    public static final RealRepImportAttribute[] IOOBJECT_IMPORT_ATTRIBUTES = {RealRepImportAttribute.OffensivePlay,
            RealRepImportAttribute.OffensiveFormation, RealRepImportAttribute.OffensivePeronnel,
            RealRepImportAttribute.DefensivePlay, RealRepImportAttribute.DefensiveFormation,
            RealRepImportAttribute.DefensivePeronnel};

    private RealRepImportConfig config;
    private RealRepImportSpreadSheet spreadSheet;
    private RealRepMatchingEngine matchingEngine;
    /**
     * Keyed by CSV record in insertion order, so rows reach the spreadsheet in the order the CSV
     * processor returned them. Cleared at the start of each call.
     */
    private Map<CSVRecord, Map<RealRepImportSpreadSheetAtribute, Object>> indexMap;

    public RealRepConversionThread(RealRepImportConfig config, RealRepImportSpreadSheet spreadSheet) {
        this.config = config;
        this.spreadSheet = spreadSheet;
        matchingEngine = new RealRepMatchingEngine(config.getSide(), Schematic.class);
        indexMap = new LinkedHashMap<>();
    }

    @Override
    public Boolean call() throws Exception {

        try {
            // Both the row index and the config's import rows are reset first, so a repeated call
            // replaces earlier results instead of adding to them.
            indexMap.clear();
            config.clearImportDataRows();
            List<CSVRecord> rows = config.getCsvProcessor().getRows(new ArrayList<>());
            List<Pair<Map<RealRepImportAttribute, String>, Map<RealRepImportSpreadSheetAtribute, Object>>> keySet = new ArrayList2<>();
            // The first record is dropped and never converted. With no rows at all this throws,
            // and call logs it and returns FALSE.
            rows.remove(0);
            // Maps each attribute to its CSV column index; this decides both which columns are
            // read and how converters are grouped.
            Map<RealRepImportAttribute, Integer> map = config.getAttributeMap();

            //Map each CSV row to its raw attribute values and parsed numbers
            for (CSVRecord row : rows) {

                EnumMap<RealRepImportAttribute, String> rowMap = new EnumMap<>(RealRepImportAttribute.class);
                EnumMap<RealRepImportSpreadSheetAtribute, Object> spreadSheetMap = new EnumMap<>(RealRepImportSpreadSheetAtribute.class);

                // Raw strings must be read before numbers are parsed, because extractNumbers looks
                // its inputs up in rowMap.
                RealRepConversionThread.extractRowValues(map, row, rowMap);
                RealRepConversionThread.extractNumbers(rowMap, spreadSheetMap);

                keySet.add(new MutablePair<>(rowMap, spreadSheetMap));
                // spreadSheetMap is the same object stored in keySet, so values the converters put
                // there later are visible through indexMap.
                indexMap.put(row, spreadSheetMap);
            }

            //Convert the play call attributes in parallel, one converter per column
            Set<RealRepAttributeConverter> converters = RealRepConversionThread.createAttributeConverters(map);

            List<Future<Exception>> futures = new ArrayList<>();

            for (RealRepAttributeConverter converter : converters) {
                Callable<Exception> task = new Callable<Exception>() {
                    @Override
                    public Exception call() throws Exception {

                        try {
                            for (Pair<Map<RealRepImportAttribute, String>, Map<RealRepImportSpreadSheetAtribute, Object>> row : keySet) {
                                converter.convert(row.getLeft(), row.getRight());
                            }
                        } catch (Exception e) {
                            // Exceptions are returned rather than thrown, so they come back as the
                            // future's value instead of wrapped in an ExecutionException.
                            return e;
                        }

                        return null;
                    }
                };

                futures.add(MentalRep.getExecutor().submit(task));
            }

            // Futures are waited on in submission order; the first non-null exception is rethrown
            // to the outer catch, so call returns FALSE.
            for (Future<Exception> f : futures) {
                Exception e;

                e = f.get();

                if (Utils.nonNull(e)) {
                    throw e;
                }
            }

            // The Task reads indexMap only after every future has completed, so each row's
            // translated sets are complete by then.
            new Task() {
                @Override
                public void action() {
                    //add to UI
                    for (Entry<CSVRecord, Map<RealRepImportSpreadSheetAtribute, Object>> entry : indexMap.entrySet()) {
                        Map<RealRepImportSpreadSheetAtribute, Object> preProcessedAttributes = entry.getValue();
                        // The import side's own play call fills the first pair of addRow
                        // arguments: for offense the offensive original and translation come
                        // first, otherwise the defensive ones.
                        if (config.getSide().isOffense()) {
                            spreadSheet.addRow(entry.getKey(),
                                    (String) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.OFFENSIVE_ORIGNAL),// offense original string
                                    (Set<KeyBump>) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.OFFENSIVE_TRANSLATED),// offense translated result
                                    (String) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.DEFENSIVE_ORIGNAL),// defense original string
                                    (Set<KeyBump>) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.DEFENSIVE_TRANSLATED),// defense translated result
                                    (Integer) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.DOWN),// down
                                    (Integer) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.DISTANCE),// distance
                                    (Integer) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.YARD));// yard
                        } else {
                            spreadSheet.addRow(entry.getKey(),
                                    (String) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.DEFENSIVE_ORIGNAL),// defense original string
                                    (Set<KeyBump>) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.DEFENSIVE_TRANSLATED),// defense translated result
                                    (String) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.OFFENSIVE_ORIGNAL),// offense original string
                                    (Set<KeyBump>) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.OFFENSIVE_TRANSLATED),// offense translated result
                                    (Integer) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.DOWN),// down
                                    (Integer) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.DISTANCE),// distance
                                    (Integer) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.YARD));// yard
                        }

                        // Null grades leave the new record with an empty grade map, and a missing
                        // translated set leaves its play-call set empty. Present sets go through
                        // the Set overload of the setters, which resolves raw IDs in the database
                        // outside unit tests. Hash and side are null, and every row gets the
                        // config's timestamp.
                        RealRepData importDataRow = new RealRepData(null,
                                null,
                                (Set<KeyBump>) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.OFFENSIVE_TRANSLATED),
                                (Set<KeyBump>) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.DEFENSIVE_TRANSLATED),
                                (Integer) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.DOWN),
                                (Integer) preProcessedAttributes.get(RealRepImportSpreadSheetAtribute.DISTANCE),
                                null,
                                RealRepUtils.convertDateTime(config.getTimeStamp()));

                        config.addImportDataRow(importDataRow);
                    }
                }
            };

        } catch (Exception ex) {
            // Any failure ends here, whether from reading rows, a converter or a column index past
            // a record's end.
            MentalRep.log(ex);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Groups the mapped play-call attributes by column index and makes one converter per column.
     * Example: OffensivePlay→3, OffensiveFormation→3, DefensivePlay→5, Down→1 gives groups {3:
     * OffensivePlay, OffensiveFormation} and {5: DefensivePlay}, so two converters. Down is
     * skipped because it is not in IOOBJECT_IMPORT_ATTRIBUTES. A map with no play-call attributes
     * gives an empty set.
     */
    public static Set<RealRepAttributeConverter> createAttributeConverters(Map<RealRepImportAttribute, Integer> indexMap) {
        Set<RealRepAttributeConverter> converters = new HashSet<>();
        Map<Integer, Set<RealRepImportAttribute>> dataMap = new HashMap<>();

        //create converter sets
        for (Entry<RealRepImportAttribute, Integer> entry : indexMap.entrySet()) {
            if (ArrayUtils.contains(RealRepConversionThread.IOOBJECT_IMPORT_ATTRIBUTES, entry.getKey())) {
                Set<RealRepImportAttribute> dataSet = dataMap.get(entry.getValue());

                if (Utils.isNull(dataSet)) {
                    dataSet = new HashSet<>();
                    dataMap.put(entry.getValue(), dataSet);
                }

                dataSet.add(entry.getKey());
            }
        }

        for (Set<RealRepImportAttribute> ioObjects : dataMap.values()) {
            RealRepAttributeConverter converter = new RealRepAttributeConverter();
            converter.addAttributes(ioObjects);
            converters.add(converter);
        }

        return converters;
    }

    /**
     * Fills DOWN, DISTANCE and YARD from the raw strings. A value that does not parse leaves its
     * key absent rather than storing null, so the later casts read null either way. Returns the
     * same map it was given.
     */
    private static EnumMap<RealRepImportSpreadSheetAtribute, Object> extractNumbers(EnumMap<RealRepImportAttribute, String> dataRow, EnumMap<RealRepImportSpreadSheetAtribute, Object> spreadSheetDataRow) {
        for (RealRepImportAttribute key : RealRepConversionThread.NUMBER_IMPORT_ATTRIBUTES) {
            switch (key) {
                case Down:
                    Integer down = convertNumber(dataRow.get(key));
                    if (Utils.nonNull(down)) {
                        spreadSheetDataRow.put(RealRepImportSpreadSheetAtribute.DOWN, down);
                    }
                    break;
                case Distance:
                    Integer distance = convertNumber(dataRow.get(key));
                    if (Utils.nonNull(distance)) {
                        spreadSheetDataRow.put(RealRepImportSpreadSheetAtribute.DISTANCE, distance);
                    }
                    break;
                case Yard:
                    Integer yard = convertNumber(dataRow.get(key));
                    if (Utils.nonNull(yard)) {
                        spreadSheetDataRow.put(RealRepImportSpreadSheetAtribute.YARD, yard);
                    }
                    break;
            }
        }

        return spreadSheetDataRow;
    }

    /**
     * Returns null instead of throwing. Examples: "3" gives 3. "3.5" passes isParsable but
     * parseInt rejects it, giving null. "99999999999" overflows int and also gives null. Null or
     * blank input fails isParsable.
     */
    private static Integer convertNumber(String value) {
        if (NumberUtils.isParsable(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static Map<RealRepImportSpreadSheetAtribute, Object> extractIOObject(RealRepImportAttribute attribute, RealRepMatchingEngine matchingEngine, Map<RealRepImportAttribute, String> dataRow, Map<RealRepImportSpreadSheetAtribute, Object> spreadSheetDataRow) {
        String attributeValue = dataRow.get(attribute);

        if (StringUtils.isNotBlank(attributeValue)) {
            //Match against the attribute's side and type
            matchingEngine.setAcceptedSide(attribute.getSide());
            matchingEngine.setAcceptedClass(attribute.getType());

            Set<KeyBump> resultsOriginal = matchingEngine.getMatch(attributeValue, new HashSet<>());

            RealRepConversionThread.addValueToMap(attribute.getSide(), attributeValue, resultsOriginal, spreadSheetDataRow);
        }

        return spreadSheetDataRow;
    }

    /**
     * Merges one matched value into the row's offense or defense entries. Example: a first value
     * "Trips" stores "Trips", and a second value "Cover" on the same side stores "Trips, Cover".
     * The first match set is copied into a new HashSet, and later matches are added to that set,
     * so a repeated key bump appears once.
     */
    private static void addValueToMap(DirID dir, String value, Set<KeyBump> matches, Map<RealRepImportSpreadSheetAtribute, Object> spreadsheetRow) {
        RealRepImportSpreadSheetAtribute rawKey;

        if (dir.isOffense()) {
            rawKey = RealRepImportSpreadSheetAtribute.OFFENSIVE_ORIGNAL;
        } else {
            rawKey = RealRepImportSpreadSheetAtribute.DEFENSIVE_ORIGNAL;
        }

        RealRepImportSpreadSheetAtribute translatedKey;

        if (dir.isOffense()) {
            translatedKey = RealRepImportSpreadSheetAtribute.OFFENSIVE_TRANSLATED;
        } else {
            translatedKey = RealRepImportSpreadSheetAtribute.DEFENSIVE_TRANSLATED;
        }

        String rawResult = (String) spreadsheetRow.get(rawKey);
        Set<KeyBump> translatedResult = (Set<KeyBump>) spreadsheetRow.get(translatedKey);

        if (StringUtils.isBlank(rawResult)) {
            spreadsheetRow.put(rawKey, value);
        } else {
            spreadsheetRow.put(rawKey, rawResult + ", " + value);
        }

        if (Utils.isNull(translatedResult)) {
            spreadsheetRow.put(translatedKey, new HashSet<>(matches));
        } else {
            translatedResult.addAll(matches);
        }

    }

    /**
     * Copies each configured column's value into dataMap under its attribute and returns that map.
     * A column index beyond the record's length makes CSVRecord.get throw, which fails the whole
     * call.
     */
    private static EnumMap<RealRepImportAttribute, String> extractRowValues(Map<RealRepImportAttribute, Integer> indexMap, CSVRecord row, EnumMap<RealRepImportAttribute, String> dataMap) {
        for (Entry<RealRepImportAttribute, Integer> entry : indexMap.entrySet()) {
            String atributeValue = row.get(entry.getValue());
            dataMap.put(entry.getKey(), atributeValue);
        }

        return dataMap;
    }
}
