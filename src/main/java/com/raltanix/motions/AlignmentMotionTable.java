/*
 * Editor table that lets the user pick the alternate formation for an AlignmentMotionPath. A
 * single-item autocomplete text field holds the selection. Each committed selection is written
 * into the path as its end, and the motion is updated. The field is seeded with the path's current
 * formation key.
 */
package com.raltanix.motions;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.preSnap.Formation;
import com.raltanix.schematic.KeyBump;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.List;

public class AlignmentMotionTable extends TerminalMotionTable<AlignmentMotionPath, KeyBump> {
   private IOObjectTextField textField;
   private AutoCompletionTextFieldListener textFieldListener;
   private List<KeyBump> tempSelectionArray;

   public AlignmentMotionTable(final MotionEditor motionEditor, final AlignmentMotionPath motionPath) {
      super(motionEditor, motionPath);
      this.tempSelectionArray = new ArrayList2<KeyBump>();
      // The GUI must exist before the text field is seeded; a failed key lookup only shows an
      // error and construction still continues.
      this.initGUI();
      try {
         AutoCompletionTextFieldUtils.setWithKeyBumps(this.textField, this.getMotionPath().getAlternateFormationKey());
      }
      catch (MotionException e) {
         motionEditor.setErrorMessage(e.getMessage());
      }
      this.init();
   }

   @Override
   public void init() {
      super.init();
      this.createListeners();
      this.updateMotionPath();
   }

   /**
    * Removes any earlier listener first, so calling init again does not stack duplicate handlers.
    */
   private void createListeners() {
      if (Utils.nonNull(this.textFieldListener)) {
         this.textField.removeListener(this.textFieldListener);
      }
      this.textField.addDelayedListener(this.textFieldListener = new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION) {
         @Override
         public void action(final boolean didCommit) {
            if (!AlignmentMotionTable.this.getSelected().isEmpty()) {
               // Only the first selection is used; the field allows one item. An empty selection
               // leaves the old end in place but still updates.
               AlignmentMotionTable.this.getMotionPath().setEnd(AlignmentMotionTable.this.getSelected().get(0));
            }
            AlignmentMotionTable.this.updateMotionPath();
         }
      });
   }

   /**
    * Clears and refills the shared list, so the result is only valid until the next call.
    */
   private List<KeyBump> getSelected() {
      this.tempSelectionArray.clear();
      return this.textField.getSelectedKeyBumps(this.tempSelectionArray, Formation.class);
   }

   private void initGUI() {
      final Label formationLabel = ActorCreator.Label("Alternate Formation", ActorCreator.Font.Regular_Bold);
      (this.textField = new IOObjectTextField("Alternate Formation", this.getMotionPath().getSide(), Formation.class)).getSuggestionManager().getSuggestionEngine().setPermutationSize(1);
      this.textField.setMaxItems(1);
      super.add(formationLabel).align(Align.left).padBottom(5.0f).expandX().growX().row();
      super.add(this.textField).align(Align.center).padBottom(10.0f).expandX().growX().row();
      this.addDefultActorsToTable();
   }

   @Override
   public void setDisabled(final boolean isDisabled) {
      this.textField.setDisabled(isDisabled);
      super.setDisabled(isDisabled);
   }

   @Override
   public void terminate() {
      super.terminate();
   }

   @Override
   public KeyBump getTerminalElement() {
      try {
         return this.getMotionPath().getAlternateFormationKey();
      }
      catch (MotionException e) {
         throw new MotionRuntimeException(e);
      }
   }

   @Override
   public void validateParameters() throws MotionException {
      // Checks the text field itself rather than the path, so a path that falls back to the
      // player's scheme still fails when nothing is typed.
      if (this.getSelected().isEmpty()) {
         throw new MotionException("Please specify an alternate formation");
      }
   }
}
