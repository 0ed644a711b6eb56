/*
 * Loads a .txt or .csv file picked by the user and exposes its cells and column names. setFile
 * validates the handle, parses every record into memory and rejects a file with none. It then
 * works out which columns are empty and what each column is called. setFile must run before the
 * other instance methods, which all read rows. The first record stays in rows and is treated as
 * the header row for the empty-column scan; isFirstRowHeader only decides whether its cells become
 * the column names.
 */
package com.raltanix.realRep;

import com.badlogic.gdx.files.FileHandle;
import com.raltanix.book.Des;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.StringUtils;

public class FileProcessor {

    private CSVParser parser;
    private List<CSVRecord> rows;
    private List<String> columnNames = new ArrayList2<>();
    private Map<String, Integer> columnIndexMap = new HashMap2<>();
    private Map<Integer, Boolean> emptyColumns = new HashMap2<>();
    private boolean isFirstRowHeader = true;

    public void setFile(FileHandle file) throws FileNotFoundException, FileFormateException, EmptyFileException, IOException {

        validateFile(file);

        CSVFormat format;
        // Files ending in txt are read as tab-separated; every other file that passes validateFile
        // uses the default comma format.
        if (file.extension().endsWith("txt")) {
            format = CSVFormat.newFormat('\t');
        } else {
            format = CSVFormat.DEFAULT;
        }

        format = format.withSkipHeaderRecord(true).withAllowMissingColumnNames(true).withIgnoreEmptyLines(true).
                withIgnoreSurroundingSpaces(true).withTrim(true).withAllowMissingColumnNames(true);

        parser = format.parse(file.reader());

        // getRecords consumes the whole parser, so validateParser after it sees the final record
        // count; checked before reading, the count would still be zero.
        rows = parser.getRecords();
        validateParser(parser);
        update();
    }

    private void update() {
        updateEmptyColumens();
        updateColumnNames();
    }

    public RealRepList processCSV() {
        return new RealRepList();
    }

    public List<CSVRecord> getRows(List<CSVRecord> list) {
        list.addAll(rows);
        return list;
    }

    public static void validateFile(FileHandle file) throws FileNotFoundException, FileFormateException {

        // The checks run in order: missing or null handle, then folder, then extension, so a
        // missing path reports not-found rather than wrong format.
        if (Utils.isNull(file) || !file.exists()) {
            throw new FileNotFoundException("The file you have selected cannot be found. Please select an existing file.");

        } else if (file.isDirectory()) {
            throw new FileFormateException("You have selected a folder. Please select a file.");

        } else if (!Utils.equals(file.extension(), "txt", "csv")) {
            throw new FileFormateException("You have selected a file that is of the wrong format. Please select a .txt or .csv file.");
        }
    }

    public static void validateParser(CSVParser parser) throws EmptyFileException {
        if (parser.getRecordNumber() < 1) {
            throw new EmptyFileException("The file you have selected does not contain any entries. Please select a file with at least one entry.");
        }
    }

    public boolean isFirstRowHeader() {
        return isFirstRowHeader;
    }

    public void setFirstRowHeader(boolean isFirstRowHeader) {
        this.isFirstRowHeader = isFirstRowHeader;
        update();
    }

    public CSVRecord getFirstRow() {
        return rows.get(0);
    }

    private void updateEmptyColumens() {

        // Every column index of the first record starts as empty, then any non-blank cell in a
        // later record clears that index; the first record itself is skipped. Example: records [x,
        // y, ""], [1, "", ""], [2, "", ""] give index 0 false and indexes 1 and 2 true.
        if (!rows.isEmpty()) {
            for (int index = 0; index < rows.get(0).size(); index++) {
                emptyColumns.put(index, true);
            }

            for (int index = 1; index < rows.size(); index++) {
                setRowFillStatus(rows.get(index));
            }
        }
    }

    private void setRowFillStatus(CSVRecord row) {
        for (int index = 0; index < row.size(); index++) {
            if (StringUtils.isNotBlank(row.get(index))) {
                emptyColumns.put(index, false);
            }
        }
    }

    public void updateColumnNames() {
        columnNames.clear();
        columnIndexMap.clear();
        CSVRecord firstRow = rows.get(0);
        for (int index = 0; index < firstRow.size(); index++) {
            // Only the last column can be dropped, and only when it is empty in every later
            // record, as a trailing delimiter produces; in the example above the names stop before
            // index 2, while the empty index 1 is kept.
            if (emptyColumns.get(firstRow.size() - 1) && index == firstRow.size() - 1) {
                break;
            }
            String columnName;
            if (isFirstRowHeader()) {
                columnName = firstRow.get(index);
            } else {
                columnName = Des.ordinal2(index + 1) + " Column";
            }
            columnNames.add(columnName);
            columnIndexMap.put(columnName, index);
        }

        // Header names are sorted for display, but columnIndexMap keeps each name's real index, so
        // positions in getColumnNames do not match column indexes; look them up with
        // getColumnIndex. Duplicate header text maps to its last index.
        if (isFirstRowHeader()) {
            Collections.sort(columnNames);
        }
    }

    /**
     * this function is here to return a valid value even if there is row and
     * column names on the scv documentation.
     * <p>
     * row index 1 crossponds to rows.get(1)
     * <p>
     * column index 0 crossponds to the record's first field
     */
    public String get(int row, int column) {
        // Row 0 is the first record, whether or not it is a header; the column limit is the number
        // of names, which is one less than the record width when a trailing empty column was
        // dropped.
        if (row > rows.size() - 1 || row < 0) {
            throw new IndexOutOfBoundsException("The specified row index must be between 0 and " + (rows.size() - 1) + ". " + row + " was specified.");
        } else if (column > columnNames.size() - 1 || column < 0) {
            throw new IndexOutOfBoundsException("The specified column index must be between 0 and " + (columnNames.size() - 1) + ". " + column + " was specified.");
        }
        return rows.get(row).get(column);
    }

    public List<String> getColumnNames() {
        List<String> result = new ArrayList2<>();
        result.addAll(columnNames);
        return result;
    }

    public int getColumnIndex(String columnName) {
        Integer result = columnIndexMap.get(columnName);

        if (Utils.isNull(result)) {
            return -1;
        } else {
            return result;
        }
    }

    /**
     * Linear search of the name map; returns null when no name maps to the index, as for a dropped
     * trailing column.
     */
    public String getColumnName(int columnIndex) {
        for (Map.Entry<String, Integer> entry : columnIndexMap.entrySet()) {
            int value = entry.getValue();
            if (columnIndex == value) {
                return entry.getKey();
            }
        }

        return null;
    }

    public boolean isColumnEmpty(int columnIndex) {
        return emptyColumns.get(columnIndex);
    }

}
