/*
 * Fills its parent with a form that asks for a name under which to save a copy of obj into repo.
 * On Save, an empty name or a key for which repo already loads a reference shows a message that
 * clears after half a second. Otherwise saveListener receives the name and repo.saveClone stores
 * obj under the derived key. Cancel only calls cancelListener, leaving any closing to the
 * subclass. The prompt and messages include the repository's human-readable name.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.repositories.Repository;
import com.raltanix.utils.Utils;

/**
 * Table for saving a playbook with a new name
 */
public abstract class SaveAsTable <K, T> extends Table{
    /**
     * Built per instance in the constructor, because the text depends on the repository passed in.
     */
    private String NONAMEPROBLEM;
    private String ALREADY_EXISTS_PROBLEM;
    
    abstract protected String getObjectName();
    
    /**
     * Constructor for SaveAsTable
     * @param dialogWidth - width of enclosing dialog
     * @param repo - repository where the readable object lives
     * @param obj - readable object to save
     */
    public SaveAsTable(float dialogWidth, Repository<K, T> repo, T obj){
        NONAMEPROBLEM = "Please enter a name for the " + repo.getHumanReadableName();
        ALREADY_EXISTS_PROBLEM = "A "+repo.getHumanReadableName()+" with this name already exists.";
        
        // Makes the table take the full size of its parent container.
        setFillParent(true);
        
        Label saveAs = ActorCreator.Label("Save As", ActorCreator.Font.Large_Bold);
        
        Label prompt = ActorCreator.Label("Create a new name for the playbook " + repo.getHumanReadableName() + " you are about to save.", ActorCreator.Font.Regular);
        
        final TextField inputField = ActorCreator.TextField("Configuration name", ActorCreator.Font.Regular, "Type "+repo.getHumanReadableName()+"'s name.", "inputField");
        final Label feedbackLabel = ActorCreator.Label("", ActorCreator.Font.Small);
        
        Button saveButton = ActorCreator.TextButton("Save", ActorCreator.Font.Regular_Bold);
        saveButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String userChoice = inputField.getText();
                // The key is derived before the empty check, so getKeyFromString also receives an
                // empty string.
                K desiredKey = repo.getKeyFromString(userChoice);
                
                // Checks run in order: empty name first, then an existing entry; only a name that
                // passes both is saved.
                if(userChoice.isEmpty()){   //No name entered
                    feedbackLabel.setText(NONAMEPROBLEM);
                    // Each failed click queues its own clear. If Save is clicked again 0.3s later,
                    // the first clear still fires at 0.5s, blanking the new message 0.2s after it
                    // appears.
                    feedbackLabel.addAction(Actions.sequence(Actions.delay(0.5f),
                        Actions.run(new Runnable(){
                            public void run(){
                                feedbackLabel.setText("");
                            }
                        })));
                //Name already exists  
                }else if(Utils.nonNull(repo.loadReference(desiredKey))){
                    feedbackLabel.setText(ALREADY_EXISTS_PROBLEM);
                    feedbackLabel.addAction(Actions.sequence(Actions.delay(0.5f),
                        Actions.run(new Runnable(){
                            public void run(){
                                feedbackLabel.setText("");
                            }
                        })));
                }else{
                    // saveListener runs before saveClone, so the subclass is notified before the
                    // copy is stored.
                    saveListener(userChoice);
                    repo.saveClone(desiredKey, obj);
                }
            }
        });
        
        Button cancelButton = ActorCreator.TextButton("Cancel", ActorCreator.Font.Regular_Bold);
        cancelButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                cancelListener();
            }
        });
        
        //Add all the things
        add(saveAs).center().row();
        add(prompt).center().padTop(10).row();
        Cell cell = add(inputField).center().padTop(10);
        // The input cell is half the dialog width; for a dialog 600 wide it is 300.
        cell.width(dialogWidth/2).row();
        // Matches the input width so messages wrap within the same column.
        add(feedbackLabel).center().width(dialogWidth/2).padTop(20).row();
        
        //Add buttons to separate table (for centering purposes)
        Table bTable = new Table();
        bTable.add(saveButton);
        bTable.add(cancelButton).padLeft(30);
        // The button table spans every column so it stays centered under the form.
        add(bTable).colspan(this.getColumns()).center();
    }
    
    /**
     * 
     * Action listener for cancel button
     */
    public abstract void cancelListener();
    
    /**
     * 
     * Action listener for save button
     */
    protected abstract void saveListener(String choice);
}
