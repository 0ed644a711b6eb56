/*
 * A cell whose control is an auto-completing IOObjectTextField and whose value is the set of
 * KeyBumps selected in it. The constructor preloads the field with the given key bumps, and the
 * static factory builds the field with empty text, the given DirID and the given classes. Every
 * action reported by the field's immediate listener is passed on to changeAction.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.bearing.DirID;
import com.raltanix.schematic.KeyBump;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class IOObjectCell<T extends IOObjectTextField> extends AbstractTextFieldCell<Set<KeyBump>, T>
{
  //CONSTRUCTORS-------------------------------------------------------------------------------------------
  protected IOObjectCell(Collection<KeyBump> keyBumpPop,  T actor)
  {
    super(actor);
    // A null or empty collection leaves the field exactly as it was passed in.
    if(Utils.nonNull(keyBumpPop) && !keyBumpPop.isEmpty())
    {AutoCompletionTextFieldUtils.setWithKeyBumps(keyBumpPop, getActor());}
  }
  
  public static IOObjectCell<IOObjectTextField> create(Collection<KeyBump> keyBumpPop, DirID id, Class<?>...classes)
  { return new IOObjectCell<IOObjectTextField>(keyBumpPop, new IOObjectTextField("", id, classes)); }

  
  //METHODS-------------------------------------------------------------------------------------------
  @Override
  protected void setActorListener(T ioObject, Table baseTable)
  {
    // ALL_ACTIONS asks for notification on every kind of completion action. The
    // useDashActionForSpace flag is not used here.
    ioObject.addImmediateListener(new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.ALL_ACTIONS)
    {
      @Override
      public void action(boolean useDashActionForSpace)
      { changeAction(getRow(), getHeaderCell(), IOObjectCell.this); }
    });
  }

  @Override
  public Set<KeyBump> getValue()
  { return getActor().getSelectedKeyBumps(new HashSet<KeyBump>()); }

  @Override
  public void setValue(Set<KeyBump> value)
  { AutoCompletionTextFieldUtils.setWithKeyBumps(value, getActor()); }
}
