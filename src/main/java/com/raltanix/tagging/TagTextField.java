/*
 * An auto-complete field that suggests every known tag with its occurrence count and passes a
 * chosen tag to selectionAction. Suggestions come from indexSource, which refreshes the TagManager
 * from all parts each time it runs. The field keeps at most one selected token and empties it
 * right after handing it on, so it is ready for the next tag.
 */
package com.raltanix.tagging;

import com.raltanix.autoComplete.AutoCompletionTextField;
import com.raltanix.autoComplete.AutoCompletionTextFieldElement;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.Token;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.List;
import java.util.Set;

public abstract class TagTextField extends AutoCompletionTextField<AutoCompletionTextFieldElement<String>> {

	
	private List<String> allTags;
	
	private TagManager tagManager;
	
	/**
	 * <p>The Constructor</p>
	 * @param tagManager : the tag manager used to look up the known tags
	 */
	public TagTextField(TagManager tagManager) {
		super("Category");
		allTags = new ArrayList2<>();
		this.tagManager = tagManager;
		// Together with clearSelectedTokens in the listener below, this keeps at most one token in
		// the field.
		setMaxItems(1);
		getSuggestionManager().getSuggestionEngine().setPermutationSize(1);
		AutoCompletionTextFieldListener notification = new AutoCompletionTextFieldListener(
				AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION) {
			@Override
			public void action(boolean initiatedByUser) {
				List<Token<AutoCompletionTextFieldElement<String>>> tokens = new ArrayList2<>();
				getSelectedTokens(tokens);
				// Assumes at least one selected token is present whenever a selection notification
				// fires.
				Token<AutoCompletionTextFieldElement<String>> selectedToken = tokens.get(0);
				String selectedTag = selectedToken.getText();
				selectionAction(selectedTag);
				clearSelectedTokens();
			}
		};
		addImmediateListener(notification);
	}
	
	@Override
	public Set<AutoCompletionTextFieldElement<String>> indexSource(Set<AutoCompletionTextFieldElement<String>> storage) {
		allTags.clear();
		// Rebuilds the manager's counts first, so tags newly added on other parts show up.
		tagManager.update();
		tagManager.getAllTags(allTags);
		for (String tag : allTags) {
			AutoCompletionTextFieldElement<String> element = createElement(tag);
			storage.add(element);
		}
		return storage;
	}

	@Override
	public Token<AutoCompletionTextFieldElement<String>> createToken(AutoCompletionTextFieldElement<String> value) {
		return new Token<AutoCompletionTextFieldElement<String>>(value.getElement()) {
			@Override
			public AutoCompletionTextFieldElement<String> getValue() {
				return value;
			}
		};
	}
	
	public abstract void selectionAction(String tag);
	
	private AutoCompletionTextFieldElement<String> createElement(String tag) {
		AutoCompletionTextFieldElement<String> element = new AutoCompletionTextFieldElement<String>(tag) {
			@Override
			public String getPrimaryTitle() {
				return getElement();
			}
			@Override
			public String getSecondaryTitle() {
				// Shown beside the name, so a tag on two parts shows "2".
				return Integer.toString(tagManager.getOccurrences(getElement()));
			}
			@Override
			public String toString() {
				return getElement();
			}
		};
		return element;
	}
}
