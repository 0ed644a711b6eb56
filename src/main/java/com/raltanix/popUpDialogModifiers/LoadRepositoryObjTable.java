/*
 * Builds a load panel holding a title, a prompt, an auto-completing field, a feedback label and
 * Load/Cancel buttons. The field's suggestions are the values held in the given repository.
 * Clicking Load runs inside the loading screen wrapper, reads the field's selected tokens and
 * passes the last token's value to the subclass through loadListener. Cancel only calls
 * cancelListener, so subclasses decide what loading and cancelling do.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.autoComplete.AutoCompletionTextField;
import com.raltanix.autoComplete.Token;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.repositories.Repository;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public abstract class LoadRepositoryObjTable<K,T> extends Table {

	protected final CharSequence DNE_PROBLEM = "The object does not exist.";

	/**
	 * Reused buffer handed to getSelectedTokens. It is cleared at the start of every Load click so
	 * tokens from an earlier click are not carried over.
	 */
	ArrayList<Token<T>> conduit = new ArrayList<Token<T>>();

	public LoadRepositoryObjTable(float width, final Repository<K, T> repo) {
		Label loadLabel = ActorCreator.Label("Load", ActorCreator.Font.Large_Bold);

		Label promptLabel = ActorCreator.Label("Type the name of the playbook " + repo.getHumanReadableName() +" you would like to load.", ActorCreator.Font.Regular);

		final AutoCompletionTextField<T> tf = new AutoCompletionTextField<T>(repo.getHumanReadableName() +" to Load") {
			@Override
			public Set<T> indexSource(Set<T> index) {

				// Loads the whole repository each time the index is built and adds the values, not
				// the keys. Equal values collapse into one entry of the Set.
				Map<K, T> map = repo.load();
				for(K key : map.keySet()) {
					index.add(map.get(key));
				}
				return index;
			}

			@Override
			public Token<T> createToken(final T s) {
				// The suggestion text is the object's toString, while getValue returns the object
				// itself, so loadListener receives the repository value rather than its label.
				String text = s.toString();
				return new Token<T>(text) {
					@Override
					public T getValue() {
						return s;
					}
				};
			}
		};
		tf.setMaxItems(1);
		tf.getSuggestionManager().getSuggestionEngine().setPermutationSize(1);

		final Label feedbackLabel = ActorCreator.Label("", ActorCreator.Font.Small);
		Button loadButton = ActorCreator.TextButton("Load", ActorCreator.Font.Regular_Bold);
		loadButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {

					@SuppressWarnings({ "unchecked", "rawtypes" })
					public void process() {
						conduit.clear();
						// The result is copied into a new list, so the code below does not work on
						// the conduit buffer directly.
						ArrayList<Token<T>> selectedTokens = new ArrayList<>(tf.getSelectedTokens(conduit));
						// With no selected token the click does nothing and shows no feedback.
						if(selectedTokens.size() > 0) {

							// If several tokens are selected, only the last one in the list is
							// loaded.
							T returnedObj = selectedTokens.get(selectedTokens.size() - 1).getValue();
							if(Utils.isNull(returnedObj)) {

								// A token whose value is null shows the not-exist message, and a
								// delayed action clears it after half a second.
								feedbackLabel.setText(DNE_PROBLEM);
								feedbackLabel.addAction(Actions.sequence(Actions.delay(.5f), Actions.run(new Runnable(){
									@Override
									public void run() {
										feedbackLabel.setText("");
									}
								})));

							} else {
								loadListener(returnedObj);
							}
						}
					}
				});
			}
		});

		Button cancelButton = ActorCreator.TextButton("Cancel", ActorCreator.Font.Regular_Bold);
		cancelButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				cancelListener();
			}
		});

		add(loadLabel).center().row();
		add(promptLabel).center().padTop(10).row();
		add(tf).center().padTop(10).width(width/2).row();
		add(feedbackLabel).center().width(width/2).padTop(20).row();
		Table buttonTable = new Table();
		buttonTable.add(loadButton);
		buttonTable.add(cancelButton).padLeft(30);
		// Every row above holds a single cell, so the button row spans all columns and is centred
		// under them.
		add(buttonTable).colspan(this.getColumns()).center();

	}

	protected abstract void loadListener(T returnedObj);


	public abstract void cancelListener();

}
