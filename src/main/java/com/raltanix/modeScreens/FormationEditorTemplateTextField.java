/*
 * An offensive play call field limited to Formation entries, with automatic scenario change turned
 * off so that the editor drives the updates. A selection change triggers updateAction on the
 * graphics thread, but only when reFind is set, a formation is being edited and at least one item
 * is selected. updateAction clears and re-applies the selected template, resets the scenario and
 * remaps players. getScenarioKey supplies the offensive signature after ScenarioKeyUtils fills in
 * alignments, and rewrites the field text when that fill changed it.
 */
package com.raltanix.modeScreens;

import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.PlaycallTextField;
import com.raltanix.bearing.DirID;
import com.raltanix.mentalrep.Task;
import com.raltanix.preSnap.Formation;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.ScenarioKeyUtils;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.List;

public class FormationEditorTemplateTextField extends PlaycallTextField {


    private FormationEditor formationEditor;


    public FormationEditorTemplateTextField(FormationEditor formationEditor) {
        super(DirID.Offense, "Offensive Formation");
        this.formationEditor = formationEditor;
        setAcceptedClass(Formation.class);
        setAutomaticScenarioChange(false);
        addDelayedListener(new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION) {
            @Override
            public void action(boolean reFind) {
                // With reFind false, no formation, or an empty selection, nothing is scheduled.
                if(reFind && !Utils.isNull(formationEditor.getFormation()) && getNumberOfSelectedItems() >= 1) {
                    Task.RunOnGraphics(new Runnable() {
                        @Override
                        public void run() {
                            updateAction();
                        }
                    });
                }
            }
        });
    }


    public void updateAction() {
        new Task() {
            @Override
            public void action() {
                // Checked again because the formation can be cleared between scheduling and
                // running.
                if(Utils.isNull(formationEditor.getFormation())) {
                    return;
                }
                // The old template is cleared before the scenario is reset and the new template
                // applied, and players are remapped only after locations are refreshed.
                formationEditor.getFormationEditorHelper().clearTemplate();
                formationEditor.setScenarion();
                formationEditor.getFormationEditorHelper().setTemplate(formationEditor.getSelectedTemplate());
                formationEditor.getFormationEditorHelper().refreshLocations(formationEditor.getFormationEditorHelper().getSelectedPlayerAlignment());
                formationEditor.getFormationEditorHelper().remapPlayers();
                formationEditor.refreshLockedPlayers();
            }
        };
    }

    @Override
    public ScenarioKey<PlaybookInfo> getScenarioKey(ScenarioKey<PlaybookInfo> key) {
        List<KeyBump> signature = getSelectedKeyBumps(new ArrayList2<KeyBump>());
        // The hash is taken before reconstituteWithAlignments edits the list in place; the field
        // is rewritten only when the hash differs afterwards.
        int hash =  signature.hashCode();
        ScenarioKeyUtils.reconstituteWithAlignments(getAcceptedSide(), signature);
        if (hash != signature.hashCode()) {
            AutoCompletionTextFieldUtils.setWithKeyBumps(signature, this);
        }
        // Adds the signature to the caller's key under the offensive side and returns that same
        // key.
        key.addPartialSignature(getAcceptedSide(), signature);
        return key;

    }
}
