/*
 * Shows a warning when a play's ID system cannot be found and lets the user pick a replacement. It
 * gathers every stored IDSystem, pauses MentalRep and raises the PlayUtils shown flag, then builds
 * one of two layouts: typing a system name when systems exist, or creating a new one or cancelling
 * when none do. The dialog's result handler restores both flags, records the checkbox, and acts on
 * result codes 0 to 3. If showing the dialog throws a null pointer, the flags are restored right
 * away.
 */
package com.raltanix.play;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.AutoTextField;
import com.raltanix.graphics.Graphics;
import com.raltanix.id.IDSystem;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

public class MissingIDSystemDialog {
  
  
  public static void showMissingIDSystemDialog (final Play play) {
    
    // Set before the dialog shows; the result handler later replaces it with the checkbox value,
    // so until a result arrives the play stays flagged.
    play.setDoNotShowMissingIDDialogAgain(true);
    
    final CheckBox doNotShowBox = ActorCreator.CheckBox("Don't show again", ActorCreator.Font.Regular);
    final AutoTextField idSysField = new AutoTextField("ID System", DirID.Offense, IDSystem.class);
    final ArrayList2<IOObjectMap> allSystems = new ArrayList2<>();
    
    // Collects every stored part whose actual type is IDSystem or a subclass; the list order
    // decides which system result 1 picks.
    Global.ion.getFilteredParts(allSystems, new Predicate2<IOObjectMap>()
    {
      @Override
      public boolean test (IOObjectMap filematter) 
      {
        return IDSystem.class.isAssignableFrom(filematter.getObjectTypeActual());
      }
    });
    
    
    // Marks the dialog as showing and pauses MentalRep; both are undone in the result handler or
    // when showing fails.
    PlayUtils.setIODNEDialogShown(true);
    MentalRep.IS_ACTIVE.set(false);
    
    final Dialog2 errorDialog = new Dialog2("Warning", ActorCreator.windowStyle)
    {
      @Override
      protected void result(Object object)
      {
        MentalRep.IS_ACTIVE.set(true);
        // The flag stays true only if the box was checked when the dialog closed.
        play.setDoNotShowMissingIDDialogAgain(doNotShowBox.isChecked());
        PlayUtils.setIODNEDialogShown(false);
        
        if (object instanceof Integer)
        {
          Integer selection = (Integer) object;
          
          if (selection == 0) //Use the ID System typed into the field
          {
            // If the typed name matches no IDSystem, the play keeps its current system.
            final IDSystem newSys = idSysField.getIObject(IDSystem.class);
            
            if (Utils.nonNull(newSys))
            {
              play.setIDSystem(newSys);
            }
          }
          else if (selection == 1) //Use the first available ID System
          {
            // Takes the first collected system; when none were collected nothing changes.
            if (!allSystems.isEmpty()) play.setIDSystem(Global.ion.load(IDSystem.class, allSystems.get(0).getObjectIDActual()));
          }
          else if (selection == 2) //Create a new ID
          {
            // The master system is cleared first, then the ID system editor is opened with no
            // system passed in.
            play.masterIDSystem = null;
            final PlayEditor2 ed = PlayEditor2.createPlayEditor(play);
            
            // createPlayEditor may return null, in which case no editor opens.
            if (Utils.nonNull(ed)) {
              ed.openIDSystemEditor(null);
            }
          }
          else if (selection == 3) //Cancel
          {
            play.masterIDSystem = null;
          }
        }
      }
    };
    
    
    Label nameLabel;
    
    // The text field and Select button appear only when stored systems exist, so results 0 and 1
    // come only from this layout.
    if (!allSystems.isEmpty())
    {
      nameLabel = ActorCreator.Label("The ID System used by the play " + play.getHumanName() + " cannot be found. You must "
          + "select an alternate ID System for this play to use.", ActorCreator.Font.Regular);
      errorDialog.button("Select", 0, ActorCreator.textButton_RegularBold);
      
      
      
      final Table table = new Table();
      
      table.add(ActorCreator.Label("Type the name of the ID System you'd like to use: ", ActorCreator.Font.Regular));
      table.add(idSysField).expandX().fillX();
      
      
      errorDialog.key(Input.Keys.ENTER, 0);
      // Escape gives result 1, the first stored ID system, though there is no button for it.
      errorDialog.key(Input.Keys.ESCAPE, 1);
      
      nameLabel.setWrap(true);
      // The label is 30% of the viewport wide, e.g. 576 units on a 1920-wide viewport; wrapping
      // keeps long play names inside that width.
      errorDialog.getContentTable().add(nameLabel).width(Graphics.getViewportWidth() * 0.3f).row();
      errorDialog.getContentTable().add(table).row();
      errorDialog.getContentTable().add(doNotShowBox).row();
    }
    else
    {
      //Case where there are no IDSystems created; must inform user that they need to create a new ID system.
      nameLabel = ActorCreator.Label("The ID System used by the play " + play.getHumanName() + " cannot be "
          + "found. Some assignments in this play require an ID system to work. Please create a new ID for this "
          + "play to properly run.", ActorCreator.Font.Regular);
      
      // With no stored systems the choices are creating one (result 2) or cancelling (result 3).
      errorDialog.button("Create new ID System", 2, ActorCreator.textButton_RegularBold);
      errorDialog.button("Cancel", 3, ActorCreator.textButton_RegularBold);
      
      errorDialog.key(Input.Keys.ENTER, 2);
      // Here Escape cancels, since no stored system exists to choose.
      errorDialog.key(Input.Keys.ESCAPE, 3);
      
      nameLabel.setWrap(true);
      errorDialog.getContentTable().add(nameLabel).width(Graphics.getViewportWidth() * 0.3f).row();
      
      errorDialog.getContentTable().add(doNotShowBox).row();
    }
    
    
    
    try
    {
      // If showing fails with a null pointer, the shown flag is cleared and MentalRep resumes.
      CoachBucket.showDialog(errorDialog);
    }
    catch(NullPointerException w)
    {
      MentalRep.IS_ACTIVE.set(true);
      PlayUtils.setIODNEDialogShown(false);
    }
  }
  
}
