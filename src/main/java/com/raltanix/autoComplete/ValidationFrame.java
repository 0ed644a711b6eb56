package com.raltanix.autoComplete;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.Settings.Settings;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Container for auto completion text field which adds functionality for reporting validity of *VALIDTAED* text
 * This is different from validity of selected token as selected tokens are by their nature valid
 * but user may navigate beyond user field without selecting token.
 * 
 * This table is a container which displays loaded text field
 * and only updates GUI when completion text field reports a selection
 */
public abstract class ValidationFrame<T extends AutoCompletionTextField<?>> extends Table {
    /** Global fields **/
    private boolean isValid = true;
    /**
     * Total side padding; half goes above and half below, and the field width is reduced by this
     * full amount.
     */
    private float  horizontalPad = 20f;

    /** GUI Elements */
    private float  width;    
    private T textField;
    /**
     * Callbacks that receive the new validity after each validation.
     */
    private List<Consumer2<Boolean>> listernerPool;
    
    private Table  base;
    /**
     * Shows the description only while the text is invalid.
     */
    private Table  textTable; // table which shows description when text field is invalid
    private Label  description;
    
    /** Constructors for use within other classes */
    public
        ValidationFrame(float frame_width, T textField) {
            this.textField = textField;
            this.width = frame_width;
            listernerPool = new ArrayList2<Consumer2<Boolean>>();
            base = new Table();
            textTable = new Table();
            
            /** Generate graphical description table element */
            description = ActorCreator.Label("", ActorCreator.Font.Regular);
            // Kept hidden until a validation fails.
            description.setVisible(false);
            
            // Must run after base, textTable and description are created, since it lays them out.
            setupGUI();
            
            /** Automatically execute validation test for every selected token */
            textField.addImmediateListener(new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION){
                public void
                    action(boolean is_vaild) {
                        // Only a valid selection triggers validation; other notifications leave
                        // the state as it is.
                        if(is_vaild) processValidity();
                    }});
        }
    
    
    private void
        setupGUI() {
            // The frame starts valid, so this sets the default colour.
            refreshBackgroundColor();
            //layout defines backgroundColor in terms of validity
            base.setBackground(Helper.getDrawble(Settings.DEFAULT_BACKGROUND_COLOR));
            base.add(textTable).expandX().row();
            base.add(textField).width(width-horizontalPad).pad(horizontalPad*0.5f, 15f, horizontalPad*0.5f, 15f);
            super.add(base).expand().pad(5);    
        }
    
    private void
        refreshTextTable() {        
            // Each pass clears the table, and an invalid one adds the description again.
            textTable.clear();
            if(!isValid) { // in valid
                // add text element which carries description name to graphical element
                textTable.add(description).width(width-horizontalPad).pad(horizontalPad*0.5f, 15f, horizontalPad*0.5f, 15f);
            }
        }
    
    private void
        refreshBackgroundColor(){
            super.setBackground(Helper.getDrawble((isValid())?Settings.DEFAULT_BACKGROUND_COLOR:Settings.DEFAULT_ERROR_COLOR));
        }
    
    /** Calls validationFunction and updates graphical elements to show validity */
    private void 
        processValidity() {
            // A blank response means valid, and any non-blank text is shown as the error.
            String response = getValidationResponse(textField);
            
            //valid if response does not indicate error
            isValid = StringUtils.isBlank(response);
            description.setVisible(!isValid);
            if(!isValid) {description.setText(response);}
            // The colour and the description table are refreshed before listeners run, so they see
            // the updated frame.
            refreshBackgroundColor();
            refreshTextTable();
            notifyListeners();
        }
    
    /** Override with a function that returns error message if provided text is invalid and blank string otherwise */
    public abstract String 
        getValidationResponse(T t);
    
    /** Listener for UI externally indicate registered completion responses */
    @Override
    public void
        clear() {
            // Drops the validity callbacks together with the child actors.
            listernerPool.clear();
            super.clear();
        }
    
    @Override
    public void
        clearListeners() {
            // Clears both the validity callbacks and the scene2d event listeners.
            listernerPool.clear();
            super.clearListeners();
        }
    
    private void 
        notifyListeners() {
            for (Consumer2<Boolean> func: listernerPool) {
                func.accept(isValid);
            }
        }
    
    public void 
        addListener(Consumer2<Boolean> callback) {
            // The same callback can be added twice and is then called twice.
            listernerPool.add(callback);
        }
    
    /** This function is public as it could be helpful to see if selection is valid as soon as (for example)
     * the user clicks submit
     */
    public boolean
        isValid() {
            // Holds the result of the last validation, and stays true if no selection has been
            // validated yet.
            return isValid;
        }
}
