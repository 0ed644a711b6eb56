/*
 * Orders rows for the spreadsheet. With no header chosen, rows keep their ID order; otherwise the
 * chosen header cell's compare decides, and setting the header back to null restores ID order.
 */
package com.raltanix.spreadSheet;

import com.raltanix.utils.Utils;

import java.util.Comparator;

/*
This class provides the comparison function for the SpreadSheet Rows.
 */
public class RowComparitor implements Comparator<Row>
{
  private HeaderCell<?,?> comparitorKey;

  @Override
  public int compare(Row r1, Row r2)
  { return Utils.isNull(getComparitorKey())?r1.compareTo(r2):getComparitorKey().compare(r1, r2); }

  public HeaderCell<?,?> getComparitorKey() { return comparitorKey; }

  public void setComparitorKey(HeaderCell<?,?> headerCell) { comparitorKey = headerCell; }
  
  
}
