/*
 * One spreadsheet row: a key, an ID requested from the owning SpreadSheetModel, and a map from
 * each HeaderCell to this row's Cell in that column. Equality and hashing use both ID and key,
 * while natural ordering uses the ID alone. Cells can be looked up by header cell directly, or by
 * header key through the model. Disabling a row disables every cell in it, and the row also
 * carries checked and toggleable flags.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.raltanix.graphics.Checkable;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/*
 A row of the spreadsheet, holding one Cell per HeaderCell.
 */
public class Row implements Comparable<Row>,Checkable, Disableable
{
  //VARIABLES--------------------------------------------------------------------------------------------------------------------------------
  private boolean isChecked, isDisabled, isToggleable;
  /**
   * Fixed at construction. compareTo orders rows by this value alone.
   */
  private final long ID;
  private SpreadSheetModel spreadSheet;
  private final Object KEY;
  /**
   * Holds at most one cell per header.
   */
  private Map<HeaderCell<?,?>, Cell<?,?>>cellMap;
  
  //CONSTRUCTORS---------------------------------------------------------------------------------------------------------------------------------
  /*
   ID is used for default ordering of Rows.
   */
  public Row(Object key, SpreadSheetModel spreadSheet)
  {
    // Each constructor call asks the model for one index, so the model must not be null.
    this.ID = spreadSheet.getNextRowIndex();
    KEY = key;
    this.spreadSheet = spreadSheet;
    cellMap = new HashMap<>();
  }
  /**
   * Putting a cell for a header that already has one replaces the old cell.
   */
  protected void putCell(HeaderCell<?,?> headerCell, Cell<?,?> cell)
  { cellMap.put(headerCell, cell); }
  //METHODS------------------------------------------------------------------------------------------------------------------------------------
  /*
   Returns the ID for this Row.
   */
  public long getID() { return ID; }
  
  /*
  Returns the key for this row
  */
  public Object getKey() { return KEY; }

  @Override
  public boolean equals(Object obj)
  {
    // instanceof is false for null, so equals(null) returns false.
    if(!(obj instanceof Row)) return false;
    Row otherRow = Row.class.cast(obj);
    EqualsBuilder builder = new EqualsBuilder();
    // Both ID and key must match: two rows with the same key but different IDs are not equal.
    builder.append(getID(), otherRow.getID());
    builder.append(getKey(), otherRow.getKey());
    return builder.isEquals();
  }

  @Override
  public int hashCode()
  {
    HashCodeBuilder hashBuilder = new HashCodeBuilder();
    // Hashes the same two fields that equals compares, which keeps the two consistent.
    hashBuilder.append(getID());
    hashBuilder.append(getKey());
    return hashBuilder.hashCode();
  }
  
  @Override
  public String toString()
  { return "Row {ID = " + getID() + ", Key = " + KEY + "}"; }
  
  public SpreadSheetModel getSpreadSheet() { return spreadSheet; }
  
  protected void setSpreadSheet(SpreadSheetModel newSpreadSheet) { spreadSheet = newSpreadSheet; }
  
  /**
   * Removal is delegated entirely to the owning model.
   */
  public void remove() { spreadSheet.remove(this); }
  
  public Map<HeaderCell<?, ?>, Cell<?, ?>> getCellMap()
  {
    // A copy of the map, so callers cannot add or remove this row's cells through it. The cells
    // themselves are still shared.
    return new HashMap<>(cellMap);
  }
  
  public Cell<?,?> getCell(HeaderCell<?, ?> headerCell)
  { return cellMap.get(headerCell);  }
  
  /**
   * Returns null when the model has no header for the key, or when this row has no cell under that
   * header.
   */
  public Cell<?,?> getCell(Object headerKey)
  {
    HeaderCell<?, ?> headerCell = spreadSheet.getHeaderCell(headerKey);
    if(Utils.isNull(headerCell)) return null;
    return cellMap.get(headerCell);
  }
  
  /**
   * Visits cells in HashMap order, which is not necessarily the order of the columns.
   */
  public void forEachCell(Consumer2<Cell<?,?>> consumer)
  { for(Cell<?,?> cell: cellMap.values()) consumer.accept(cell); }
  
  public boolean containsCell(Cell<?,?> cell)
  { return cellMap.containsValue(cell); }
  
  /**
   * Compares the IDs directly rather than subtracting, so the long values never need narrowing to
   * an int. For example, IDs 3 and 7 give -1.
   */
  @Override
  public int compareTo(Row other)
  {
    if(getID() > other.getID())return 1;
    if(getID() < other.getID())return -1;
    return 0;
  }

  //CHECKABLE---------------------------------------------------------------------------------------------------------------------------
  @Override
  public boolean isChecked() { return isChecked; }

  @Override
  public void setChecked(boolean isChecked) { this.isChecked = isChecked; }

  @Override
  public boolean isToggleable() { return isToggleable; }

  @Override
  public void setToggleable(boolean isToggleable) { this.isToggleable = isToggleable; }
  
  //DISABLEABLE------------------------------------------------------------------------------------------------
  @Override
  public void setDisabled(boolean isDisabled) {
    this.isDisabled = isDisabled;
    // The new state is pushed to every cell currently held by the row.
    for(Cell<?,?> cell: cellMap.values()) cell.setDisabled(isDisabled);
  }

  @Override
  public boolean isDisabled() { return this.isDisabled; }

}
