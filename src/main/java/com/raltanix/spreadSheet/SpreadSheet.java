/*
 * Declares how cells and callers talk to a sheet: changeAction reports a cell change, edits arrive
 * as immediate or delayed events with a delay setting, and rows are looked up, added and removed
 * by key.
 */
package com.raltanix.spreadSheet;

import java.util.List;

public interface SpreadSheet {

    public void changeAction(Row row, HeaderCell<?, ?> headerCell, Cell<?, ?> cell);

    public void immediateChangeEvent(SpreadSheetEdit edit);

    public HeaderCell<?, ?> getHeaderCell(Object key);

    public void headerChange(final LableHeaderCell headerCell);

    public void delayedChangeEvent(List<SpreadSheetEdit> edits);

    public Row getRow(Object rowKey);

    public void addRow(Object rowKey, Object... values);

    public void remove(Row row);

    void validateValues(Object... values);

    void setDelay(long delay);

    long getDelay();

    int getRowNum();
}
