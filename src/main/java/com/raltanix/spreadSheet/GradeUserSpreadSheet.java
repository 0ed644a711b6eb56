/*
 * A spreadsheet with one row per user, keyed by the user's name, and four checkbox columns, one
 * per grade attribute. Ticking or clearing a box writes that attribute's new state into the user's
 * UserGradeData, which is found through the userData map. Ticking a box also clears the other
 * checkboxes in the same row. Callers read the collected results back through getUserData.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.O;
import com.raltanix.realRep.UserGradeData;
import com.raltanix.tables.AttributeType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GradeUserSpreadSheet extends AbstractSpreadSheet
{

  //VARIABLES------------------------------------------------------------------------------------------
  private Drawable trueColor, falseColor;
  Set<UserGradeData>users;
  /**
   * Maps each row key, the user name, to that user's data. A second user with the same name
   * replaces the first entry.
   */
  Map<String, UserGradeData> userData;
  
  //CONSTRUCTORS------------------------------------------------------------------------------------------
  
  public GradeUserSpreadSheet(Set<UserGradeData> users)
  {
    // The four column keys, in this order, line up with values[0] to values[3] in createRow.
    // getOrderedValues must therefore return booleans in the same order.
    super(AttributeType.PERFECTLY_DONE_BUTTON.toString(),
        AttributeType.WELL_DONE_BUTTON.toString(),
        AttributeType.POORLY_DONE_BUTTON.toString(),
        AttributeType.MISSED_ASSIGNMENT_BUTTON.toString());
    this.users = users;
    this.trueColor = Helper.getDrawble(Color.GREEN);
    this.falseColor = Helper.getDrawble(Color.RED);
    userData = new HashMap<>();
  
    for (UserGradeData user : users)
    {
      addRow(user);
      userData.put(user.getName(),user);
    }
  }
  
  public void addRow(UserGradeData data)
  {
    userData.put(data.getName(), data);
    // The cast to Object[] makes the array spread across the varargs parameter instead of being
    // passed as one single element.
    this.addRow(data.getName(), (Object[])data.getOrderedValues());
  }

  //METHODS----------------------------------------------------------------------------------------------------------------------------------

  @Override
  public Cell<?,?>[] createRow(Object key, Object... values)
  {
    
    // Each value is unboxed to boolean. Fewer than four values, or a null or non-Boolean entry,
    // makes this throw.
    return new Cell<?,?>[]
    {
        new CheckBoxCell((boolean) values[0]),
        new CheckBoxCell((boolean) values[1]),
        new CheckBoxCell((boolean) values[2]),
        new CheckBoxCell((boolean) values[3])
    };
  }
  
  /**
   * Batched edits are ignored here; the data is updated only through immediateChangeEvent.
   */
  @Override
  public void delayedChangeEvent(List<SpreadSheetEdit> edits)
  {
    
  }
  
  @Override
  public void immediateChangeEvent(SpreadSheetEdit edit)
  {
    System.out.println(edit.getRow().getKey());
    // The cast holds because createRow fills every column with a CheckBoxCell.
    CheckBox checkBox = (CheckBox) edit.getCell().getActor();
    // The row key is the user name, which addRow maps to its userData entry.
    userData.get(edit.getRow().getKey()).change(AttributeType.valueOf(((String) edit.getColumnKey().getValue())), checkBox.isChecked());
    // Only a tick clears the row's other boxes; clearing a box leaves the rest unchanged.
    if(checkBox.isChecked()) uncheckAllCheckBoxesInRow(edit, checkBox);
  }

  private void uncheckAllCheckBoxesInRow(SpreadSheetEdit edit, CheckBox givenBox)
  {
    Row row = edit.getRow();

    // Walks every header, skipping the box that was just ticked; any cell whose actor is not a
    // CheckBox is left alone.
    for(HeaderCell<String, Label> headerCell : getHeaders()) {
      
      System.out.println(headerCell.getValue());
      Actor actor = row.getCell(headerCell).getActor();
      if(actor instanceof CheckBox && !actor.equals(givenBox)){
        ((CheckBox)actor).setChecked(false);
        userData.get(edit.getRow().getKey()).change(AttributeType.valueOf(((String) edit.getColumnKey().getValue())), givenBox.isChecked());
        
      }
    }
    O.e(userData);
  }

  /**
   * Returns the live map, not a copy, so changes made by the caller also change the lookups done
   * by this sheet.
   */
  public Map<String, UserGradeData> getUserData(){
    return userData;
  }

}
