/*
 * Keeps a spreadsheet as a fixed array of header columns plus rows, each row's cells also indexed
 * by (row, header) in a Guava table. Subclasses add rows through addRow, which binds every cell to
 * its column, row and this model. Display order lives only in orderedRows, which sort and reverse
 * rearrange in place. Subclasses receive edits through changeAction.
 */
package com.raltanix.spreadSheet;

import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;
import com.google.common.collect.HashBasedTable;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public abstract class SpreadSheetModel {

	/**
	 * Backs getNextRowIndex and is pre-incremented, so the first call returns 1, then 2. Removing
	 * rows never lowers it.
	 */
	private int rowIndex;
	private HeaderCell<?, ?>[] headerCells;
	private List<Row> orderedRows;
	private HashBasedTable<Row, HeaderCell<?, ?>, Cell<?, ?>> table;
	private RowComparitor rowComparator;

	public SpreadSheetModel(LableHeaderCell... headerCells) {
		this.headerCells = headerCells;
		this.orderedRows = new ArrayList2<Row>();
		this.table = HashBasedTable.create();
		this.rowComparator = new RowComparitor();
	}

	/**
	 * Cells line up with headers by position, and each cell's key must be the same object as its
	 * header's key (checked with !=). For example, with 3 headers and 2 cells the call fails
	 * before any cell is touched.
	 */
	protected void addRow(Object key, Cell<?, ?>... cells) {
		if (cells.length != headerCells.length) {
			throw new IndexOutOfBoundsException("The specified number of cells must equals the number header attributes. There are " + headerCells.length + " attributes but " + cells.length + " cells were specified.");
		}

		Row row = new Row(key, this);
		for (int i = 0; i < cells.length; i++) {
			Cell cell = cells[i];
			HeaderCell headerCell = headerCells[i];
			cell.setHeaderCell(headerCell);
			cell.setRow(row);
			cell.setSpreadSheet(this);

			if (cell.getKey() != headerCell.getKey()) {
				throw new IllegalArgumentException("The specified cell value at index " + i + " is suppose to have a key equal to " + headerCell.getKey() + " but " + cell.getKey() + " was specified.");
			}

			row.putCell(headerCell, cell);
			table.put(row, headerCell, cell);
		}

		orderedRows.add(row);
	}

	public void remove(Row row) {
		for (HeaderCell headerCell : row.getCellMap().keySet()) {
			table.remove(row, headerCell);
		}

		orderedRows.remove(row);
	}

	public void forEachCell(Consumer2<Cell<?, ?>> consumer) {
		for (Row row : orderedRows) {
			row.forEachCell(consumer);
		}
	}

	/**
	 * Linear search in header order using Utils.equals; returns the first match, or null.
	 */
	public HeaderCell<?, ?> getHeaderCell(Object key) {
		for (HeaderCell<?, ?> cell : getHeaders()) {
			if (Utils.equals(cell.getKey(), key)) {
				return cell;
			}
		}

		return null;
	}

	public int indexOf(Row row) {
		return orderedRows.indexOf(row);
	}

	public int indexOf(LableHeaderCell headerCell) {
		return ArrayUtils.indexOf(headerCells, headerCell);
	}

	public abstract void changeAction(Row row, HeaderCell<?, ?> headerCell, Cell<?, ?> cell);

	public List<HeaderCell<?, ?>> getHeaders() {
		return new ArrayList2<>(headerCells);
	}

	protected int getNextRowIndex() {
		return ++rowIndex;
	}

	public HeaderCell<?, ?> getComparatorKey() {
		return rowComparator.getComparitorKey();
	}

	public void setComparatorKey(HeaderCell<?, ?> comparitorKey) {
		rowComparator.setComparitorKey(comparitorKey);
	}

	/**
	 * Collections.sort is stable, so rows the comparator ranks equal keep their current relative
	 * order.
	 */
	public void sort() {
		Collections.sort(orderedRows, rowComparator);
	}

	public void reverse() {
		Collections.reverse(orderedRows);
	}

	public List<Row> getRows() {
		return new ArrayList2<>(orderedRows);
	}

	public Row getRow(Object key) {
		for (Row row : orderedRows) {
			if (Utils.equals(key, row.getKey())) {
				return row;
			}
		}

		return null;
	}
}
