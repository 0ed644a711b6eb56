/*
 * Builds a scene2d table that edits a Targeting's dynamic gap settings through an info button and
 * two checkboxes that stay mutually exclusive. Each checkbox's change listener writes its own
 * value and the opposite value into the dynamic gap info, then flips the other checkbox with
 * programmatic change events turned off. Without that, the two listeners would keep triggering
 * each other. The constructor must store the Targeting before initGUI runs, because initGUI reads
 * the initial flags from it.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.assignment.Targeting;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.utils.Dialog2;

public class dynamicTargetingEditorTable extends Table
{

   private CheckBox dualGapCB;

   private CheckBox freeHitterCB;

   private Label message;
   private Targeting targeting;
   
   public dynamicTargetingEditorTable(Targeting targeting)
   {
      this.targeting = targeting;

      initGUI();
   }

   private void initGUI()
   {
      ImageButton infoB = GraphicsUtils.createImageButton("info");
      infoB.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y)
         {
            super.clicked(event, x, y);
            Dialog2.showError("", "This is a super fast way to setup player responsibilities. With this type of "
                     + "targeting assignment the player will automatically fill the closest uncovered gap. In other "
                     + "words the player will make the defensive linemen right.\n\n"
                     + "Dual Gap responsibility will make the player responsible for the two closest uncovered gaps to "
                     + "their pre-snap alignment. During the play, the player will choose to target the gap to the "
                     + "offensive playside.\n\n"
                     + "Free Hitter responsibility will make the player a responsible for the ball carrier if the "
                     + "offensive play direction is to their pre-snap alignment side.");
         }
      });

      dualGapCB = ActorCreator.CheckBox("Dual Gap", ActorCreator.Font.Regular);
      // The initial state is set before the listener is attached, so loading the stored flag does
      // not write anything back.
      dualGapCB.setChecked(targeting.getDynamicGapTargetingInfo().isDualGap());

      // This listener refers to freeHitterCB, which is only assigned further down; that works
      // because change events arrive after initGUI has finished.
      dualGapCB.addListener(new ChangeListener() {

         @Override
         public void changed(ChangeEvent event, Actor actor)
         {
            boolean value = dualGapCB.isChecked();
            targeting.getDynamicGapTargetingInfo().setDualGap(value);
            // Writing the opposite flag leaves exactly one of dual gap and free hitter true after
            // any toggle, even if the stored info started with both true or both false.
            targeting.getDynamicGapTargetingInfo().setFreeHitter(!value);

            // Set the up without running the "changed(...)" code
            freeHitterCB.setProgrammaticChangeEvents(false);
            freeHitterCB.setChecked(!value);
            freeHitterCB.setProgrammaticChangeEvents(true);
         }

      });

      freeHitterCB = ActorCreator.CheckBox("Free Hitter", ActorCreator.Font.Regular);
      freeHitterCB.setChecked(targeting.getDynamicGapTargetingInfo().isFreeHitter());

      freeHitterCB.addListener(new ChangeListener() {

         @Override
         public void changed(ChangeEvent event, Actor actor)
         {
            boolean value = freeHitterCB.isChecked();
            targeting.getDynamicGapTargetingInfo().setFreeHitter(value);
            targeting.getDynamicGapTargetingInfo().setDualGap(!value);

            // Set the up without running the "changed(...)" code
            dualGapCB.setProgrammaticChangeEvents(false);
            dualGapCB.setChecked(!value);
            dualGapCB.setProgrammaticChangeEvents(true);
         }

      });
      
      // The info button sits right-aligned on its own row; expandX on the dual gap row lets the
      // single column take the table's full width.
      this.add(infoB).right().padLeft(10).padRight(10).row();
      this.add(dualGapCB).left().expandX().padLeft(10).row();
      this.add(freeHitterCB).left().padLeft(10).row();
   }

   public Targeting getTargetingAssignment()
   {
      return targeting;
   }

   /**
    * The listeners read this field, so toggles made after this call go to the new Targeting, but
    * the checkboxes keep showing the old states.
    */
   public void setTargetingAssignment(Targeting targeting)
   {
      this.targeting = targeting;
   }

}
