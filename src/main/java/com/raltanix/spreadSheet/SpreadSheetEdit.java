/*
 * Holds one cell change: the sheet, row, column header and cell it happened in.
 */
package com.raltanix.spreadSheet;

import com.raltanix.utils.Utils;

public class SpreadSheetEdit{
	private Row row;
	private HeaderCell<?, ?> columnKey;
	private Cell<?, ?> cell;
	private SpreadSheet spreadSheet;

	
	public SpreadSheetEdit(SpreadSheet spreadSheet, Row row, HeaderCell<?, ?> columnKey, Cell<?, ?> cell) {
		this.row = row;
		this.columnKey = columnKey;
		this.cell = cell;
		this.spreadSheet = spreadSheet;
	}
	
	

	public Row getRow() {return row;}
	public void setRow(Row row) {this.row = row;}
	public HeaderCell<?, ?> getColumnKey() {return columnKey;}
	public void setColumnKey(HeaderCell<?, ?> columnKey) {this.columnKey = columnKey;}
	public Cell<?, ?> getCell() {return cell;}
	public void setCell(Cell<?, ?> cell) {this.cell = cell;}
	
	@Override public String toString(){return cell.toString();}
	
	/**
	 * Equality and hash come from the cell alone, so two edits of the same cell count as one in a
	 * set whatever their row, header or sheet; toString likewise shows only the cell.
	 */
	@Override public int hashCode(){return cell.hashCode();}
	
	@Override public boolean equals(Object o){
		if (o instanceof SpreadSheetEdit){
			return Utils.equals(cell, ((SpreadSheetEdit)o).cell);
		}else
			return false;
	}

	public SpreadSheet getSpreadSheet() {return spreadSheet;}
	public void setSpreadSheet(SpreadSheet spreadSheet) {this.spreadSheet = spreadSheet;}
}
