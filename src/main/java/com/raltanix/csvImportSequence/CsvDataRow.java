/*
 * Row contract for import dialogs: selection, validity and emptiness flags.
 */
package com.raltanix.csvImportSequence;

public interface CsvDataRow {
	public boolean isSelected();
	public void setSelected(boolean selected);
	public boolean isValid();
	public boolean isEmpty();
}
