/*
 * Shows a dialog with a caller-given title containing Finish and Cancel buttons in a fixed 600 by
 * 800 content cell. Finish passes the directory given at construction to the subclass's
 * finishListener, and Cancel calls cancelListener. Both then hide the dialog.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.realRep.FileProcessor;
import com.raltanix.utils.Dialog2;

public abstract class RealRepImportDialog extends Dialog2{
    /**
     * Used only as the size of the content cell in initGUI.
     */
    private int width = 600;
    private int height = 800;
    
    private FileHandle directory;
            
    //////////////////////////////////////   CONSTRUCTORS    //////////////////////////////////////
    
    public RealRepImportDialog(String string, FileHandle selectedDirectory){
        super(string);
        // Stored before initGUI; the Finish listener reads this field when clicked.
        this.directory = selectedDirectory;
        
        this.initGUI();
        Helper.addCloseButton(this);
        // Escape closes the dialog with a false result, matching PlayerGradeImportDialog.
        key(Input.Keys.ESCAPE, false);
    }
    
    //////////////////////////////////////   INITIALIZATION    //////////////////////////////////////
    
    private void initGUI(){
        Table masterTable= super.getContentTable();
        // Clears existing actors and cell defaults from the content table before the buttons are
        // added.
        masterTable.reset();
        
        Table toRet = new Table();
        
        TextButton finishButton= ActorCreator.TextButton("Finish", ActorCreator.Font.Regular_Bold);
        finishButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Passes the handle given at construction, since the dialog offers no way to pick
                // another.
                finishListener(directory);
                RealRepImportDialog.this.hide();
            }
        });
        
        TextButton cancelButton= ActorCreator.TextButton("Cancel", ActorCreator.Font.Regular_Bold);
        cancelButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                cancelListener();
                RealRepImportDialog.this.hide();
            }
        });
        
        toRet.add(finishButton);
        toRet.add(cancelButton);
        
        // Both buttons share one row, centered inside a cell 600 wide and 800 tall.
        masterTable.add(toRet).height(height).width(width);
    }
    
    //////////////////////////////////////   PUBLIC METHODS    //////////////////////////////////////
    
    /**
     * Responds to the selection of the finish button.
     */
    protected abstract void finishListener(FileHandle selectedDirectory);
    
    /**
     * Responds to the selection of the cancel button.
     */
    protected abstract void cancelListener();
    
    public FileProcessor getDetailer() {
        // Always returns null, so any caller must handle a null FileProcessor.
        return null;
    }
    
}
