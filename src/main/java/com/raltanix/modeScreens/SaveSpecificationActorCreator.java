/*
 * Builds the scene2d buttons and check boxes through which a scenario scheme editor decides how
 * edits are saved, and routes each action to a SaveSpecificationModel for the same editor. Most
 * action buttons open a yes/no confirmation; on continue they call the model and, for most of
 * them, refresh the save resource manager and reset the arbiter's scenario. Check boxes are made
 * on demand by the getters and recorded in lists, so toggling one box copies its state to the
 * others while programmatic change events are off. The two shared flags, scenario-specific and
 * mirrored, are what callers read back through the public getters.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dialogs.GenericYesNoDialog;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.spreadSheet.Cell;
import com.raltanix.spreadSheet.SchematicEditorSpreadSheet;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SaveSpecificationActorCreator {
    
    /**
     * Set to true by any click on a scenario specific box and never cleared here, so it tells
     * callers that the user touched that choice; setScenarioSpecificChanges does not set it.
     */
    private boolean userSetScenarioSpecificChanges = false;
    
    /**
     * False by default, which makes isSaveChangesToDefault return true until a box is checked or
     * the setter is called.
     */
    private boolean isScenarioSpecificChanges = false;

    /**
     * Defaults to true, so every mirror box handed out starts checked unless setMirrorChanges
     * changed the flag first.
     */
    private boolean isMirroredChanges = true;
    
    private ScenarioSchemeEditor editor;

    private SaveSpecificationModel saveSpecificationModel;

    private Button setPlayInfoAsDefaultButton;
    
    private Button clearAllOtherPlayInfoButton;

    private Button deleteScenarioSpecificDataButton;

    private Button setCurrentScenarioAsDefault;

    private Button buttonToAdd;

    /**
     * Every box returned by getScenarioSpecificChangesBox is added here and kept, so later toggles
     * and setScenarioSpecificChanges reach all of them and remove can detach them.
     */
    private List<CheckBox> scenarioSpecificChangeCheckBoxes;
    
    /**
     * Same role as the list above, for the boxes returned by getMirrorChangesBox.
     */
    private List<CheckBox> mirrorChangesCheckBoxes;
    
    /**
     * Constructor
     * 
     * @param editor
     */
    public SaveSpecificationActorCreator(ScenarioSchemeEditor editor)
    {
        Utils.requireNonNull(editor);
        
        this.editor = editor;
                
        // Must run before the create calls below: several of them call getPlayInfoName, which
        // reads this model, and would throw a NullPointerException if it were still null.
        saveSpecificationModel = new SaveSpecificationModel(editor);
        
        setPlayInfoAsDefaultButton = createSetPlayInfoAsDefaultButton();

        clearAllOtherPlayInfoButton = createClearAllOtherPlayInfoButton();
        
        deleteScenarioSpecificDataButton = createDeleteScenarioSpecificDataButton();

        setCurrentScenarioAsDefault = createSetCurrentScenarioAsDefault();

        buttonToAdd = createEditScenarioInfo();
        
        // The lists are filled only by the getters, so none of the buttons built above depend on
        // them.
        scenarioSpecificChangeCheckBoxes = new ArrayList<CheckBox>();
        
        mirrorChangesCheckBoxes = new ArrayList<CheckBox>();
    }
    
    /**
     * Chooses the wording from the type of the working scheme at the moment a label is built. A
     * Play gives "assignments"; any other schematic gives "alignments". Text already built is not
     * changed if the scheme changes later.
     */
    private String getPlayInfoName() {
        return saveSpecificationModel.isPlay() ? "assignments" : "alignments";
    }

    /**
     * This actor allows the user to see all the scenario specific data for the current scheme
     * @return
     */
    private Button createEditScenarioInfo() {
        TextButton button = ActorCreator.TextButton("Show Scenario Specific Changes", ActorCreator.Font.Regular_Bold,
                "Filler message");
        // Each click builds a fresh dialog. No dialog instance is reused between clicks.
        button.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                Dialog2 dialog2 = new Dialog2("Scenario Specific Changes")
                {
                    // Resets the arbiter's scenario whenever this dialog is removed, then lets the
                    // normal removal proceed. The reset therefore follows however the dialog was
                    // closed.
                    public boolean remove ()
                    {
                    	saveSpecificationModel.resetScenario();
                        return super.remove();
                    }
                };
                dialog2.button("Close");
                dialog2.setCloseOnEscape();
                Helper.addCloseButton(dialog2);
                
                // getAllScenarioKeys fills the fresh list passed in. An empty result means the
                // scheme has no scenario keys, and a single explanatory label replaces the
                // spreadsheet.
                if (saveSpecificationModel.getScematic().getAllScenarioKeys(new ArrayList<>()).isEmpty()) {
                    Label label = ActorCreator.Label("There are no scenario specific changes for this scheme", ActorCreator.Font.Regular);
                    dialog2.getContentTable().add(label).pad(10.0f).center().row();
                    
                } else {
                    SchematicEditorSpreadSheet spreadSheet = new SchematicEditorSpreadSheet(saveSpecificationModel.
                            getScematic(), editor.getScenarioChangeButton()) {
                        @Override
                        public void doubleClick(Cell<?, ?> cell) { 

                            // Each spreadsheet row is keyed by a ScenarioKey. Its offense and
                            // defense partial signatures are copied into new lists and passed to
                            // the editor's scenario change button, which switches the editor to
                            // that scenario before the dialog is hidden.
                            ScenarioKey structure = (ScenarioKey) cell.getRow().getKey();
                            List offense = (List) structure.getPartialSignature(DirID.Offense, new ArrayList<>());
                            List defense = (List) structure.getPartialSignature(DirID.Defense, new ArrayList<>());
                            
                            editor.getScenarioChangeButton().playcallChangeEvent(offense, defense);
                            
                            dialog2.hide();
                            
                        }
                    };
                    
                    // The spreadsheet takes 80 percent of the UI width. For example, a UI 1000
                    // units wide gives a spreadsheet 800 units wide.
                    dialog2.getContentTable().add(spreadSheet).width(Global.ui.getWidth() * 0.8f).center().row();
                }
                
                CoachBucket.showDialog(dialog2);
            }
        });
        return button;
    }
    
    /**
     * This Actor is used to clear all other scenario specific assignments. 
     * @return
     */
    private Button createClearAllOtherPlayInfoButton() {
        
        // Read once and captured by the listener, so the tooltip and the confirmation text use the
        // same word.
        final String playInfo = getPlayInfoName();
        
        TextButton button = ActorCreator.TextButton("Delete Other Scenario Specific Data", ActorCreator.Font.Regular_Bold,
                "This will clear all other scenario specific " + playInfo + ". Then this will set the players current " + 
                playInfo + " as the default " + playInfo + " that will be used when a scenario specific "
                + "change is not present");
        button.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                
                GenericYesNoDialog dialog = new GenericYesNoDialog("",
                        "Are you sure you want to delete other scenario specific data? This will clear all other scenario specific " + 
                        playInfo + ". Then this will set the players current " + 
                                playInfo + " as the default " + playInfo + " that will be used when a scenario specific "
                                + "change is not present")
                {
                    @Override
                    protected void closeListener()
                    {
                        hide();
                    }
                    
                    @Override
                    protected void continueListener()
                    {
                        // A new offense-side ScenarioKey is passed as the template that the
                        // scenario manager fills with the current scenario; the result is the key
                        // whose data survives the clear.
                        ScenarioKey key = Global.manager.getScenarioManager().getCurrentScenarioKey(new ScenarioKey(DirID.Offense));
                        
                        // Order matters: the current players' info becomes the default first.
                        // After that, every scenario instance except the one for this key is
                        // dropped, the save resource manager is updated, and the arbiter is reset.
                        saveSpecificationModel.setCurrentPlayInfoAsDefault();
                        
                        saveSpecificationModel.clearAllOtherScenarioSpecificData(key);
                        
                        Global.ion.getSaveResourceManager().update(true);
                        
                        saveSpecificationModel.resetScenario();
                    }};
                    
                    // Only relabels the continue button. The action stays in continueListener
                    // above.
                    dialog.setContinueButtonText("Delete");
                    
                    dialog.show(Global.ui);
            }
        });
        return button;
    }

    /**
     * This actor allows the user to set the current scenario as the default scenario. When this is
     * done the current scenario will be the default scenario when you open this playbook again. 
     * @return
     */
    private Button createSetCurrentScenarioAsDefault() {
        // Builds a new button and confirmation dialog on every call, because
        // getSetCurrentScenarioAsDefault calls this method directly.
        TextButton button = ActorCreator.TextButton("Set Current Scenario as Default", ActorCreator.Font.Regular_Bold,
                "This will set current scenario as the default scenario. When you open this play in the future "
                + "it will open to this scenario.");
        button.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                
                GenericYesNoDialog dialog = new GenericYesNoDialog("",
                        "Are you sure you want to set the current Scenario as default? This will set current scenario "
                        + "as the default scenario. When you open this play in the future "
                        + "it will open to this scenario.")
                {
                    @Override
                    protected void closeListener()
                    {
                        hide();
                    }
                    
                    @Override
                    protected void continueListener()
                    {
                        // Only rewrites the scheme's default scenario key. Unlike the other
                        // confirmations, it neither updates the save resource manager nor resets
                        // the arbiter.
                        saveSpecificationModel.setCurrentScenarioAsDefaultScenario();
                    }};
                    
                    dialog.setContinueButtonText("Set as Default");
                    
                    dialog.show(Global.ui);
            }
        });
        return button;
    }

    /**
     * This actor allows the user to delete current scenario specific data. This deletes any scenario specific
     * data that the current scenario has.
     * @return
     */
    private Button createDeleteScenarioSpecificDataButton() {
        final String playInfo = getPlayInfoName();
        
        TextButton button = ActorCreator.TextButton("Delete Current Scenario Specific Data", ActorCreator.Font.Regular_Bold,
                "This will set the players current " + playInfo + " as the default " + playInfo + " that will be used when a scenario specific "
                + "change is not present");
        button.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                
                GenericYesNoDialog dialog = new GenericYesNoDialog("",
                        "Are you sure you want to delete current Scenario specific data? This will set the players current " + 
                                playInfo + " as the default " + playInfo + " that will be used when a scenario specific "
                                + "change is not present")
                {
                    @Override
                    protected void closeListener()
                    {
                        hide();
                    }
                    
                    @Override
                    protected void continueListener()
                    {
                        // The key is built the same way as in the clear-others action. The model
                        // then appends personnels to it before removing the matching instance.
                        ScenarioKey key = Global.manager.getScenarioManager().getCurrentScenarioKey(new ScenarioKey(DirID.Offense));
                        
                        // Removes only the instance for the current scenario. Defaults and other
                        // scenarios' data stay.
                        saveSpecificationModel.deleteScenarioSpecificData(key);
                        
                        Global.ion.getSaveResourceManager().update(true);
                        
                        saveSpecificationModel.resetScenario();
                    }};
                    
                    dialog.setContinueButtonText("Delete");
                    
                    dialog.show(Global.ui);
            }
        });
        return button;
    }

    /**
     * This actor allows the user to set the current schematic as the default schematic. When this is done the
     * saved values for this schematic are set as default values and the scenario is reset.
     * @return
     */
    private Button createSetPlayInfoAsDefaultButton() {
        final String playInfo = getPlayInfoName();
        
        // StringUtils.capitalize upper-cases only the first letter. For a Play the label reads
        // "Set Current Assignments as Default".
        TextButton button = ActorCreator.TextButton("Set Current " + StringUtils.capitalize(playInfo) + " as Default", 
                ActorCreator.Font.Regular_Bold,
                "This will set the players current " + playInfo + " as the default " + playInfo + " that will be used when a scenario specific "
                + "change is not present");
        button.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                GenericYesNoDialog dialog = new GenericYesNoDialog("",
                        "Are you sure you want to set current " + StringUtils.capitalize(playInfo) + " as default? "
                                + "This will set the players current " + 
                                        playInfo + " as the default " + playInfo + " that will be used when a scenario specific "
                                        + "change is not present.")
                {
                    @Override
                    protected void closeListener()
                    {
                        hide();
                    }
                    
                    @Override
                    protected void continueListener()
                    {
                        // Writes every active player's type-specific info into the defaults for
                        // the current personnel, then refreshes the saved resources and resets the
                        // arbiter so the editor shows the new defaults.
                        saveSpecificationModel.setCurrentPlayInfoAsDefault();
                        
                        Global.ion.getSaveResourceManager().update(true);
                        
                        saveSpecificationModel.resetScenario();
                    }};
                    
                    dialog.setContinueButtonText("Set as Default");
                    
                    dialog.show(Global.ui);
            }
        });
        return button;
    }
    

    /**
     * Creates the check box that allows the user to set their changes to be mirrored
     * @return
     */
    private CheckBox createMirrorChangeCheckBox() {
        final CheckBox box = ActorCreator.CheckBox("Mirror Changes", ActorCreator.Font.Regular, 
                "When this is checked all changes made will be mirrored for the scenario in the opposite "
                + "direction");
        
        // A new box starts in the shared state, so it matches the boxes already handed out.
        box.setChecked(isMirroredChanges);
        box.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // The box that fired decides the shared flag. Every other registered box is then
                // set to match, skipping the source box.
                isMirroredChanges = CheckBox.class.cast(actor).isChecked();
                
                for(CheckBox Box : mirrorChangesCheckBoxes)
                {
                    if(Box == actor)
                    {
                        continue;
                    }
                    
                    // Programmatic change events are turned off so setChecked on a sibling does
                    // not fire this same listener again. Without this, each sibling would re-run
                    // the loop. Example: with three boxes, unchecking the second sets the flag
                    // false and quietly unchecks the first and third.
                    Box.setProgrammaticChangeEvents(false);
                    
                    try
                    {
                        Box.setChecked(isMirroredChanges);
                    }
                    finally
                    {
                        // Restored in finally, so a failure inside setChecked cannot leave the box
                        // deaf to later user changes.
                        Box.setProgrammaticChangeEvents(true);
                    }
                    
                }
            }
        });
        
        return box;
    }

    /**
     * Creates the check box that allows the user to save changes only for the current scenario
     * @return
     */
    private CheckBox createScenarioSpecificChangedCheckBox() {
        final CheckBox box = ActorCreator.CheckBox("Scenario Specific Changes", ActorCreator.Font.Regular, 
                "When this is checked all " + getPlayInfoName() + " changes made will only be saved for "
                + "the current scenario");
        final String playInfo = getPlayInfoName();
        
        box.setChecked(isScenarioSpecificChanges);

        // Records that the user clicked the box, then defers to ClickListener's own handling.
        box.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                
                userSetScenarioSpecificChanges = true;
                
                super.clicked(event, x, y);
            }
            
        });
        
        box.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // Same syncing as the mirror box, applied to the scenario specific flag and its
                // list.
                isScenarioSpecificChanges = CheckBox.class.cast(actor).isChecked();
                
                for(CheckBox Box : scenarioSpecificChangeCheckBoxes)
                {
                    if(Box == actor)
                    {
                        continue;
                    }
                    
                    Box.setProgrammaticChangeEvents(false);
                    
                    try
                    {
                        Box.setChecked(isScenarioSpecificChanges);
                    }
                    finally
                    {
                        Box.setProgrammaticChangeEvents(true);
                    }

                }
                
                // Only unchecking goes on to the prompt. Checking a box just updates the flag and
                // its siblings.
                if ((CheckBox.class.cast(actor).isChecked())) {
                    return;
                }
                
                // When scenario-specific saving is turned off, asks whether to copy the current
                // play info into the defaults. result receives the Boolean bound to the button
                // that was pressed.
                Dialog2 dialog = new Dialog2("Set current " + playInfo + " as the default?") 
                {
                    protected void result (Object object) 
                    {
                        // True comes from the first button below. It writes the defaults and
                        // resets the arbiter; false leaves the schematic as it is.
                        if ((Boolean)object) {
                            saveSpecificationModel.setCurrentPlayInfoAsDefault();
                            saveSpecificationModel.resetScenario();
                        }
                    }
                }; // Ask if user wants to save changes to default instead of scenario.
                
                dialog.text("Would you like to set the current " + playInfo + " as the default " + playInfo + " that "
                        + "will be used when a scenario specific " + playInfo + " is not present?");
                dialog.button("Set as Default " + getPlayInfoName(), true, Settings.BUTTON_BLUE);
                dialog.button("Do not Set as Default " + getPlayInfoName(), false);
                
                CoachBucket.showDialog(dialog);
                
            }
        });
        
        return box;
    }

    /**
     * Gets the Save specification model
     * 
     * @return
     */
    public SaveSpecificationModel getSaveSpecificationModel() {
        return saveSpecificationModel;
    }

    /**
     * Gets whether to save changes to the default scheme
     * 
     * @return
     */
    public boolean isSaveChangesToDefault() {
        // The inverse of the scenario specific flag. Saving goes to the defaults exactly when
        // scenario-specific changes are off.
        return !isScenarioSpecificChanges;
    }
    
    /**
     * Gets whether changes should be mirrored
     * 
     * @return
     */
    public boolean isMirroredChanges() {
        return isMirroredChanges;
    }
    
    /**
     * Sets the scenario specific changes boolean
     * 
     * @param isScenarioSpecificChanges
     */
    public void setScenarioSpecificChanges(boolean isScenarioSpecificChanges) {
        // Sets the flag and checks every registered box with change events off. No change listener
        // runs, so no prompt appears and userSetScenarioSpecificChanges is untouched.
        this.isScenarioSpecificChanges = isScenarioSpecificChanges;
        for(CheckBox Box : scenarioSpecificChangeCheckBoxes)
        {
            Box.setProgrammaticChangeEvents(false);
            
            try
            {
                Box.setChecked(this.isScenarioSpecificChanges);
            }
            finally
            {
                Box.setProgrammaticChangeEvents(true);
            }
        }
        
    }
    
    /**
     * Sets the mirror changes boolean
     * 
     * @param isMirroredChanges
     */
    public void setMirrorChanges(boolean isMirroredChanges)
    {
        // Same silent update as setScenarioSpecificChanges, applied to the mirror flag and the
        // mirror boxes.
        this.isMirroredChanges = isMirroredChanges;
        
        for(CheckBox Box : mirrorChangesCheckBoxes)
        {
            Box.setProgrammaticChangeEvents(false);
            
            try
            {
                Box.setChecked(this.isMirroredChanges);
            }
            finally
            {
                Box.setProgrammaticChangeEvents(true);
            }
        }
        
    }
    
    /**
     * Gets the set play info as default button
     * @return
     */
    public Button getSetPlayInfoAsDefaultButton() {
        return setPlayInfoAsDefaultButton;
    }
    
    /**
     * Gets the clear all other play info button
     * @return
     */
    public Button getClearAllOtherPlayInfoButton() {
        return clearAllOtherPlayInfoButton;
    }
    
    /**
     * Gets the scenario specific changes box
     * @return
     */
    public CheckBox getScenarioSpecificChangesBox() {
        // Each call creates and registers another box rather than returning one shared instance.
        // All boxes from repeated calls stay linked through the list.
        CheckBox box = createScenarioSpecificChangedCheckBox();
        scenarioSpecificChangeCheckBoxes.add(box);
        return box;
    }
    
    /**
     * Gets the mirror changes box
     * @return
     */
    public CheckBox getMirrorChangesBox() {
        // Like getScenarioSpecificChangesBox, each call adds one more linked mirror box.
        CheckBox box = createMirrorChangeCheckBox();
        mirrorChangesCheckBoxes.add(box);
        return box;
    }
    
    /**
     * Gets the delete Scenario specific data button
     * 
     * @return
     */
    public Button getDeleteScenarioSpecificDataButton() {
        return deleteScenarioSpecificDataButton;
    }
    
    /**
     * Gets the set current scenario as default button
     * 
     * @return
     */
    public Button getSetCurrentScenarioAsDefault() {
        // Returns a new button from createSetCurrentScenarioAsDefault on every call, not the one
        // stored by the constructor.
        return createSetCurrentScenarioAsDefault();
    }
    
    /**
     * Gets whether the user has set the scenario specific changes
     * 
     * @return
     */
    public boolean userSetScenarioSpecificChanges() {
        return userSetScenarioSpecificChanges;
    }

    /**
     * Removes all created check boxes from their parents
     */
    public void remove() {
        
        // Only detaches the boxes from their parents. The lists still hold them, so later setter
        // calls keep updating them.
        for(CheckBox Box : scenarioSpecificChangeCheckBoxes)
        {
            Box.remove();
        }
        
        
        for(CheckBox Box : mirrorChangesCheckBoxes)
        {
            Box.remove();
        }
        
    }
    
    /**
     * Gets the button to add 
     * @return
     */
    public Button getScenarioViewerButton() {
        // Returns the button made by createEditScenarioInfo, which opens the dialog listing this
        // scheme's scenario specific changes.
        return buttonToAdd;
    }

}
