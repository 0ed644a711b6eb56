/*
 * A reusable panel for deleting entries from a Repository by name. The autocompletion field
 * indexes every value the repository loads and shows each value by its toString text. Delete turns
 * each selected value back into a key through the repository, removes that entry and reports the
 * name to the subclass. It then flashes a success message for one second and rebuilds the index so
 * deleted entries stop being offered. Subclasses supply the delete and cancel reactions.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.autoComplete.AutoCompletionTextField;
import com.raltanix.autoComplete.Token;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.repositories.Repository;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public abstract class DeleteRepositoryObjTable<K,T> extends Table {

    protected final CharSequence DNE_PROBLEM = "The object does not exist.";

    protected  static final CharSequence SUCCESS = "Deletion was successful";


    /**
     * Reused across Delete clicks to receive the field's selected tokens.
     */
    ArrayList<Token<T>> conduit = new ArrayList<>();


    public DeleteRepositoryObjTable(float width, final Repository<K,T> repo){


        Label titleLabel = ActorCreator.Label(repo.getHumanReadableName() + " to Delete", Font.Large_Bold);
        Label introLabel = ActorCreator.Label("Type the name of the playbook " + repo.getHumanReadableName() + " you would like to delete.", Font.Regular);

        final AutoCompletionTextField<T> nameField = new AutoCompletionTextField<T>(repo.getHumanReadableName() + " to Delete") {
            @Override
            public Set<T> indexSource(Set<T> set) {
                Map<K,T> data = repo.load();
                for(K key : data.keySet()){
                    set.add(data.get(key));
                }
                return set;
            }

            @Override
            public Token<T> createToken(T value) {
                // The token's text is value.toString(), and the Delete handler later turns that
                // same string back into a key.
                String string = value.toString();
                return new Token<T>(string) {
                    @Override
                    public T getValue() {
                        return value;
                    }
                };
            }
        };
        final Label feedbackLabel = ActorCreator.Label("", Font.Small);

        Button deleteButton = ActorCreator.TextButton("Delete", Font.Regular_Bold);
        deleteButton.addListener( new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // The shared list is emptied so it starts clean on each click.
                conduit.clear();
                for(Token<T> token : nameField.getSelectedTokens(conduit)) {
                    String name = token.getValue().toString();
                    // Deletion depends on getKeyFromString mapping a value's toString text back to
                    // its key; the subclass's deleteListener then runs once per removed name.
                    K nameKey = repo.getKeyFromString(name);
                    repo.remove(nameKey);
                    deleteListener(name);
                }

                // The success text is shown after every click, even when no token was selected.
                feedbackLabel.setText(SUCCESS);

                // After a one-second delay the message is cleared through the label's action
                // queue.
                feedbackLabel.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        feedbackLabel.setText("");
                    }
                })));

                // Clearing the tokens and rebuilding from the repository keeps removed entries out
                // of later suggestions.
                nameField.clearSelectedTokens();
                nameField.updateIndex();
            }
        });

        Button cancelButton = ActorCreator.TextButton("Cancel", Font.Regular_Bold);
        cancelButton.addListener( new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                cancelListener();
            }
        });


        add(titleLabel).center().row();
        add(introLabel).center().padTop(10).row();
        add(nameField).center().padTop(10).width(width/2).row();
        add(feedbackLabel).center().width(width/2).padTop(20).row();
        Table buttons = new Table();
        buttons.add(deleteButton);
        buttons.add(cancelButton).padLeft(30);
        add(buttons).colspan(getColumns()).center();


    }

    protected abstract void deleteListener(String name);
    public abstract void cancelListener();
}
