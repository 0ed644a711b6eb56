/*
 * Shows an "Import Users" dialog holding a GradeUserSpreadSheet built from a set of UserGradeData,
 * with Finish and Cancel buttons below it. Finish passes the spreadsheet's current user data map
 * to the subclass's finishListener, and Cancel calls cancelListener. Both then hide the dialog.
 * Each constructor fills the users field before initGUI runs, because the spreadsheet is built
 * from that field.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.realRep.UserGradeData;
import com.raltanix.spreadSheet.GradeUserSpreadSheet;
import com.raltanix.tutor.User;
import com.raltanix.utils.Dialog2;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class PlayerGradeImportDialog extends Dialog2{
   
    /**
     * Starts as null, but both constructors assign it before initGUI reads it.
     */
    private Set<UserGradeData> users= null;  
    
            
    //////////////////////////////////////   CONSTRUCTORS    //////////////////////////////////////
    
    public PlayerGradeImportDialog(Set<UserGradeData> users){
        super("Import Users");
        // Keeps the caller's set itself, so the spreadsheet is built on that same set object.
        this.users= users;
        
        // Must follow the assignment above, since initGUI builds the spreadsheet from users.
        this.initGUI();
        Helper.addCloseButton(this);
        // Escape closes the dialog with a false result, as a cancel; the same call appears in
        // RealRepImportDialog.
        key(Input.Keys.ESCAPE, false);
    }
    
    public PlayerGradeImportDialog(Set<User> users, boolean named){
        super("Import Users");
        // Wraps each User in a new UserGradeData inside a fresh HashSet, so the caller's set of
        // User objects is not kept.
        this.users= new HashSet<>();
        for (User u: users){
            this.users.add(new UserGradeData(u));
        }
        
        this.initGUI();
        Helper.addCloseButton(this);
        key(Input.Keys.ESCAPE, false);
    }
    
    //////////////////////////////////////   INITIALIZATION    //////////////////////////////////////
    
    private void initGUI(){
        Table masterTable= super.getContentTable();
        // Table.reset removes any actors and cell defaults already in the content table, so only
        // the grade layout added below remains.
        masterTable.reset();
        
        Table toRet = new Table();
        final GradeUserSpreadSheet userSpreadsheet = new GradeUserSpreadSheet(users);
        
        TextButton finishButton= ActorCreator.TextButton("Finish", ActorCreator.Font.Regular_Bold);
        finishButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Reads getUserData at click time, so edits made in the spreadsheet after the
                // dialog opened are included in the map.
                finishListener(userSpreadsheet.getUserData());
                // Hides only after the callback returns, so finishListener runs while the dialog
                // is still shown.
                PlayerGradeImportDialog.this.hide();
            }
        });
        
        TextButton cancelButton= ActorCreator.TextButton("Cancel", ActorCreator.Font.Regular_Bold);
        cancelButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                cancelListener();
                PlayerGradeImportDialog.this.hide();
            }
        });
        
        // The spreadsheet takes one cell without colspan, and the two buttons form the next row.
        toRet.add(userSpreadsheet).row();
        toRet.add(finishButton);
        toRet.add(cancelButton);
        
        masterTable.add(toRet);
    }
    
    //////////////////////////////////////   PUBLIC METHODS    //////////////////////////////////////
    
    /**
     * Responds to the selection of the finish button.
     */
    protected abstract void finishListener(Map<String, UserGradeData> imported);
    
    /**
     * Responds to the selection of the cancel button.
     */
    protected abstract void cancelListener();
    
}
