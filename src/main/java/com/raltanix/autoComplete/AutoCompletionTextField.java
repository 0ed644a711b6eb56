/*
 * Turns typed text into a list of selected tokens and offers completions in a drop-down menu. Each
 * printable key re-parses the text against the locked and selected tokens. It then asks the
 * suggestion manager for permutations of the part of the text not yet covered by tokens, and
 * rebuilds the menu; choosing an item appends that permutation's tokens. Locked tokens are kept as
 * a fixed prefix that Backspace restores if it was edited. Changes reach two listener pools
 * through a DelayedChangeListener; programmatic setText calls run with notification switched off,
 * so nothing is recorded or sent meanwhile.
 */
package com.raltanix.autoComplete;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.DelayedChangeListener;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.graphics.TwoTitleList;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * This textField class creates suggestions based on the text entered.  A drop down window shows with the
 * suggestions that can be more than the one that is currently visible with the array of suggestions you can
 * get and set with all the other methods.
 * 
 *
 * @param <V> element that you are selecting.
 */
public abstract class AutoCompletionTextField<V> extends TextField {
	/**
	 * Its immediate action notifies the immediate pool and its delayed action notifies the delayed
	 * pool; it is constructed with 500L and changed through setListenerDelay.
	 */
	private DelayedChangeListener delayedChangeListener;
	/**
	 * A value of 0 or less means no limit; see isMaxed.
	 */
	private int maxItems;
	private TextFieldListener textListener;

	/**
	 * Index of the checked menu item; reset to 0 on every menu rebuild and clamped to the list
	 * bounds by UP and DOWN.
	 */
	private int selectionIndex = 0;
	private boolean isListenersNotifed = true;
	private boolean isSkipTextFieldEvent = false;
	private boolean showDropDownList = true;

	private MenuList<AutoTextFieldMenuItem<Permutation<V>>> dropDownList;
	private List<Permutation<V>> currentSuggestions;
	private List<Permutation<V>> cachedSuggestions;
	/**
	 * Tokens whose text forms the start of the field's text, in order; after reconstituteTokens
	 * the locked tokens come first.
	 */
	private List<Token<V>> selectedTokens;
	/**
	 * Scratch lists reused across calls and cleared before each use, so none of them holds data
	 * between calls.
	 */
	private List<Token<V>> getTokensTemp;
	private List<Token<V>> deletionTemp;
	/**
	 * Tokens that must stay at the front of the text.
	 */
	private List<Token<V>> lockdedTokens;
	private List<Permutation<V>> suggestionStreamList;
	private List<Token<V>> tempMissingLockedTokens;

	private Set<AutoCompletionTextFieldListener> immediateListenerPool;
	private Set<AutoCompletionTextFieldListener> delayedListenerPool;
	/**
	 * Notification types gathered since each pool was last notified; both sets are cleared by
	 * notifyListeners after their pool is called.
	 */
	private Set<AutoCompletionTextFieldListenerNotificationType> immdeiateNotificationTypes;
	private Set<AutoCompletionTextFieldListenerNotificationType> delayedNotificationTypes;

	/**
	 * hashCode of selectedTokens recorded at each pool's last notification; isSelectedItemsChanged
	 * compares against it.
	 */
	private int selectedItemImmediateHash;
	private int selectedItemDelayedHash;
	
	private StringBuilder reconstituteTextStringBuilder;
	
	private BasicSuggestionManager<V> suggestionManager;

	public AutoCompletionTextField(final String messageText) {
		super("", ActorCreator.textField_Regular);
		super.setMessageText(messageText);
		dropDownList = new TwoTitleList<AutoTextFieldMenuItem<Permutation<V>>>();
		currentSuggestions = new ArrayList2<Permutation<V>>();
		cachedSuggestions = new ArrayList<Permutation<V>>();
		selectedTokens = new ArrayList2<Token<V>>();
		getTokensTemp = new ArrayList2<Token<V>>();
		deletionTemp = new ArrayList<Token<V>>();
		lockdedTokens = new ArrayList<Token<V>>();
		suggestionStreamList = new ArrayList<Permutation<V>>();
		tempMissingLockedTokens = new ArrayList<Token<V>>();

		immediateListenerPool = Sets.newConcurrentHashSet();
		delayedListenerPool = Sets.newConcurrentHashSet();
		immdeiateNotificationTypes = Sets.newConcurrentHashSet();
		delayedNotificationTypes = Sets.newConcurrentHashSet();

		selectedItemImmediateHash = 0;
		selectedItemDelayedHash = 0;
		
		reconstituteTextStringBuilder = new StringBuilder();

		createDelayedListener();
		createTextListener();
		createKeyboardCommandListener();
		createClickListener();
		
		// Bridges the manager to the abstract hooks. indexSource must return the very set object
		// it was given, or an IllegalArgumentException is thrown.
		suggestionManager = new BasicSuggestionManager<V>() {
			@Override
			public Set<V> indexSource(Set<V> conduit) {
				Set<V> indexedSet = AutoCompletionTextField.this.indexSource(conduit);
				
				if(Utils.notEquals(System.identityHashCode(indexedSet), System.identityHashCode(conduit)))
					throw new IllegalArgumentException("The set returned from the method indexSource(Set<V>) is not the same as the conduit specified. Make sure you return the conduit.");
				
				return indexedSet;
			}
			
			public Token<V> createToken(V value) {
				return AutoCompletionTextField.this.createToken(value);
			}
		};
		
		// Any manager update rebuilds the menu from fresh suggestions.
		suggestionManager.addListener(new SuggestionManagerListener() {
			@Override public void update() {
				AutoCompletionTextField.this.updateMenu();
			}
		});

		// The text-cursor change listener is only added when not running on mobile.
		if (!MentalRep.isMobile())
			super.addListener(CursorUtils.createCursorChangeListener(this, CursorType.TextInput, CursorType.Normal));

		ActorCreator.addCopyAndPasteMenu(this);
	}

	private boolean isCursorAtEnd() {
		return getText().length() == getCursorPosition();
	}

	/**
	 * Records the type for both pools, then fires the delayed listener, which leads to
	 * notifyListeners(false) and later notifyListeners(true). While notification is off, the type
	 * is not recorded at all.
	 */
	private void notificationAction(AutoCompletionTextFieldListenerNotificationType type) {
		if (!isListenersNotifed())
			return;
		immdeiateNotificationTypes.add(type);
		delayedNotificationTypes.add(type);
		delayedChangeListener.changed(null, null);
	}

	private void createTextListener() {
		textListener = new TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char c) {
				// Only printable ASCII characters pass, so control keys do nothing here; Backspace
				// (Keys.DEL) is handled by the keyDown listener instead.
				if (StringUtils.isAsciiPrintable(String.valueOf(c))) {
					reconstituteTokens();
					// Once the maximum is reached, anything typed past the tokens is replaced by
					// the selected-token string and no menu or notification follows.
					if (isMaxed()) {
						setText(AutoCompletionTextFieldUtils.getSelectedTokenString(selectedTokens));
						setCursorAtEnd();
					} else {
						updateMenu();
						notificationAction(AutoCompletionTextFieldListenerNotificationType.TYPING);
					}
				}
			}
		};
		super.setTextFieldListener(textListener);
	}

	private void createClickListener() {
		super.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Without a stage the field is not on screen, so neither focus nor menu is
				// touched.
				if (Utils.isNull(getStage()))
					return;
				getStage().setKeyboardFocus(AutoCompletionTextField.this);
				
				new Task() {
					@Override public void action() {
						updateMenu();
					}
				};
			}
		});
	}

	private void createKeyboardCommandListener() {
		super.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// if the menu is currently shown
				int listSize = 0;
				boolean isShowingMenu = false;
				if (Utils.nonNull(dropDownList)) {
					listSize = dropDownList.getItems().size;
					isShowingMenu = listSize > 0 && dropDownList.isOpen();
				}
				// Moves the check down by one and clamps it; with 3 items an index of 2 stays 2.
				// Returning true marks the key as handled.
				if (keycode == Keys.DOWN && isShowingMenu && !MentalRep.isMobile()) {
					selectionIndex = MathUtils.clamp(selectionIndex + 1, 0, listSize - 1);
					dropDownList.uncheckAll();
					dropDownList.setChecked(selectionIndex, true);
					return true;
				} else if (keycode == Keys.UP && isShowingMenu && !MentalRep.isMobile()) {
					selectionIndex = MathUtils.clamp(selectionIndex - 1, 0, listSize - 1);
					dropDownList.uncheckAll();
					dropDownList.setChecked(selectionIndex, true);
					return true;
				} else if (keycode == Keys.ENTER) {
					if (MentalRep.isMobile()) {
						dropDownList.hideAll();
						mobileEnterAction();	
					} else if (isShowingMenu) {
						MenuItem menuItem = dropDownList.getChecked();
						if (Utils.nonNull(menuItem))
							menuItem.action();
					}
					return true;
				} else if (keycode == Keys.DEL) {
					deleteAction();
				}
				return false;
			}
		});
	}
	
	/**
	 * The selection's hashCode is taken first, so a SELECTION notification goes out only if the
	 * repair changed it. TYPING is always sent. If the locked prefix was damaged, it is rebuilt
	 * and the cursor is placed at the end of the locked-token string.
	 */
	private void deleteAction() {
		new Task() {
			@Override public void action() {
				int size = selectedTokens.hashCode();
				if (AutoCompletionTextField.this.isLockedTokenTextEditted()) {
					reinstateLockedText();
					String lockString = AutoCompletionTextFieldUtils.getSelectedTokenString(lockdedTokens);
					setCursorPosition(lockString.length());
				} else
					reconstituteTokens();
				if (size != selectedTokens.hashCode())
					notificationAction(AutoCompletionTextFieldListenerNotificationType.SELECTION);
				notificationAction(AutoCompletionTextFieldListenerNotificationType.TYPING);
			}
		};
	}

	public void setCursorAtEnd() {
		super.setCursorPosition(getText().length());
	}

	/**
	 * Appends the chosen tokens and rewrites the text as all selected tokens plus a trailing
	 * space, with notification off. The finally block always turns notification back on, even if
	 * setText throws. Exactly one SELECTION notification follows, then the menu is hidden.
	 */
	private void userSelectionAction(List<Token<V>> tokenList) {
		addToSelectedToken(tokenList);
		setListenersNotifed(false);
		try {
			setText(AutoCompletionTextFieldUtils.getSelectedTokenString(selectedTokens) + " ");
		} catch (Exception e) {
			MentalRep.log(e);
		} finally {
			setListenersNotifed(true);
		}

		setCursorAtEnd();
		notificationAction(AutoCompletionTextFieldListenerNotificationType.SELECTION);
		dropDownList.hide();
	}

	private boolean isLockedTokenTextEditted() {
		String editedText = getText();
		String lockDownText = AutoCompletionTextFieldUtils.getSelectedTokenString(lockdedTokens);
		return !(editedText.startsWith(lockDownText));
	}

	/**
	 * Rebuilds the text so it starts with any locked tokens missing from selectedTokens. The
	 * leading characters shared with their string are copied into the builder, and the text is cut
	 * at the first mismatch. Example: missing string "alpha", text "alpa x": "alp" matches, the
	 * text becomes "a x", nothing is removed, and the result is "alpha a x". With text "alp", the
	 * whole of it matches and is removed, giving "alpha ".
	 */
	private void reinstateLockedText() {

		reconstituteTextStringBuilder.setLength(0);

		String editedText = getText();

		tempMissingLockedTokens.clear();
		for (Token<V> t : lockdedTokens) {
			if (!containsToken(t)) {
				tempMissingLockedTokens.add(t);
			}
		}

		// Nothing to restore when every locked token is still selected; the text is left as is.
		if (tempMissingLockedTokens.isEmpty())
			return;

		String filterText = AutoCompletionTextFieldUtils.getSelectedTokenString(tempMissingLockedTokens);

		for (int i = 0; i < editedText.length() && i < filterText.length(); i++) {
			if (editedText.charAt(i) != filterText.charAt(i)) {
				editedText = editedText.substring(i);
				break;
			}
			reconstituteTextStringBuilder.append(editedText.charAt(i));
		}

		// removeFirst takes a regex, so Pattern.quote makes the prefix match literally.
		String rigthSideTokenString = StringUtils.removeFirst(editedText,
				Pattern.quote(reconstituteTextStringBuilder.toString()));

		setText(filterText + " " + rigthSideTokenString.trim());
	}

	/**
	 * Re-derives the selection from the text. Leading locked-token strings are stripped, all
	 * locked tokens are kept, then each previous selected token is kept only if the rest of the
	 * text starts with its toString. Example: locked [red], selected [red, blue, green], text "red
	 * blue gren" gives [red, blue]. Matching is by prefix, so "blue" also matches "blueish".
	 */
	private void reconstituteTokens() {

		String right = getText();

		deletionTemp.clear();

		for (Token<V> token : lockdedTokens) {

			String tokenText = token.toString();
			if (right.startsWith(tokenText))
				right = StringUtils.removeFirst(right, Pattern.quote(tokenText)).trim();
		}

		deletionTemp.addAll(lockdedTokens);

		for (Token<V> token : selectedTokens) {
			String tokenText = token.toString();
			if (right.startsWith(tokenText)) {
				deletionTemp.add(token);
				right = StringUtils.removeFirst(right, Pattern.quote(tokenText)).trim();
			}
		}
		selectedTokens.clear();
		selectedTokens.addAll(deletionTemp);
		updateMenu();
	}

	private void addToSelectedToken(List<Token<V>> tokenList) {
		selectedTokens.addAll(tokenList);
	}

	private void createDelayedListener() {
		// Both callbacks go to notifyListeners, differing only in which pool and pending set they
		// use.
		delayedChangeListener = new DelayedChangeListener(500L) {
			@Override
			public void immediateAction(ChangeListener.ChangeEvent event, Actor actor) {
				AutoCompletionTextField.this.notifyListeners(false);
			}

			@Override
			public void delayedAction() {
				AutoCompletionTextField.this.notifyListeners(true);
			}
		};
	}

	public void setListenerDelay(long milliseconds){
		delayedChangeListener.setDelay(milliseconds);
	}

	public long getListenerDalay(){
		return delayedChangeListener.getDelay();
	}

	/**
	 * The pools are sets, so adding the same listener twice keeps one entry.
	 */
	public void addImmediateListener(AutoCompletionTextFieldListener listener) {
		immediateListenerPool.add(listener);
	}

	public void addDelayedListener(AutoCompletionTextFieldListener listener) {
		delayedListenerPool.add(listener);
	}

	public void removeListener(AutoCompletionTextFieldListener listener) {
		delayedListenerPool.remove(listener);
		immediateListenerPool.remove(listener);
	}

	/**
	 * Each listener in the chosen pool whose types match a pending type is called with whether the
	 * selection's hash moved since that pool's last call. Afterwards the pending set is cleared
	 * and the hash recorded, even if no listener matched.
	 */
	private void notifyListeners(boolean isDelayedListener) {
		if (!isListenersNotifed())
			return;

		Iterable<AutoCompletionTextFieldListener> listeners = isDelayedListener ? delayedListenerPool : immediateListenerPool;
		Collection<AutoCompletionTextFieldListenerNotificationType> notificationSet = isDelayedListener ? delayedNotificationTypes : immdeiateNotificationTypes;

		for (AutoCompletionTextFieldListener listener : listeners) {

			if (listener.isNotifyable(notificationSet)) {

				listener.action(isSelectedItemsChanged(isDelayedListener));
			}
		}

		notificationSet.clear();
		updateSelectedItemHash(isDelayedListener);
	}

	/**
	 * When maxed, the menu is hidden and returns before suggestionStream is called. Otherwise the
	 * items are rebuilt from fresh suggestions and the first one is checked.
	 */
	public void updateMenu() {
		if (isMaxed()) {
			dropDownList.hideAll();
			return;
		}

		dropDownList.setWidth(super.getWidth());
		dropDownList.clearChildren();
		dropDownList.getItems().clear();
		// The stream list is reused, so what suggestionStream received last time is emptied here.
		suggestionStreamList.clear();

		updateSuggestions();

		suggestionStreamList.addAll(currentSuggestions);

		for (int i = 0; i < currentSuggestions.size(); i++) {

			final Permutation<V> suggestion = currentSuggestions.get(i);
			AutoTextFieldMenuItem<Permutation<V>> menu = new AutoTextFieldMenuItem<Permutation<V>>(suggestion) {
				public String getPrimaryTitle() {
					return super.getTitle();
				}

				public String getSecondaryTitle() {
					return getItem().getSecondaryText();
				}

				// The chosen permutation fills getTokensTemp, and addAll copies those entries into
				// selectedTokens before the temp list is reused.
				public void action() {
					
					new Task() {
						@Override public void action() {
							getTokensTemp.clear();
							userSelectionAction(getItem().getTokens(getTokensTemp));
						}
					};
				}
			};
			dropDownList.addItem(menu);

		}

		// The first item is checked even when the drop-down is turned off and not shown.
		if (!currentSuggestions.isEmpty()) {
			dropDownList.updateContents();
			selectionIndex = 0;
			if (isSuggestionDropDownShownList()) {
				dropDownList.show(this);
				
				new Task() {
					@Override public void action() {
						// setZIndex with Integer.MAX_VALUE moves the list to the last, topmost
						// position among its parent's children.
						dropDownList.setZIndex(Integer.MAX_VALUE);	
					}
				};
				
			}
			dropDownList.setChecked(selectionIndex, true);
		} else
			dropDownList.hideAll();

		suggestionStream(suggestionStreamList);
	}

	private void updateSuggestions(){
		cachedSuggestions.clear();
		getSuggestions(cachedSuggestions);
		// An empty result clears the previous suggestions too, so nothing stale is shown or picked.
		currentSuggestions.clear();
		if(cachedSuggestions.isEmpty())
			return;
		currentSuggestions.addAll(cachedSuggestions);

	}
	
	public void setSuggestionEngine(SuggestionEngine<V> suggestionEngine){
		suggestionManager.setSuggestionEngine(suggestionEngine);
	}

	/**
	 * Queries only the text not yet covered by selected tokens, passing the fixed count 10 and the
	 * caller's conduit.
	 */
	public List<Permutation<V>> getSuggestions(List<Permutation<V>> conduit) {
		return suggestionManager.getSuggestions(AutoCompletionTextFieldUtils.getUnselectedString(this), 10, conduit);
	}

	/**
	 * Actor.clearListeners removes every scene2d listener on the field, including the click, key
	 * and cursor listeners added in the constructor.
	 */
	public void clearListeners() {
		immediateListenerPool.clear();
		delayedListenerPool.clear();
		super.clearListeners();
	}

	/**
	 * Adds new tokens made by createToken from each selected value, so the caller never receives
	 * the internal token objects.
	 */
	public <T extends Collection<Token<V>>> T getSelectedTokens(T conduit) {
		for (Token<V> token : selectedTokens)
			conduit.add(createToken(token.getValue()));
		return conduit;
	}

	/**
	 * An empty collection leaves just the locked tokens selected. Otherwise, locked tokens whose
	 * value is not among the elements come first, followed by one new token per element. Example:
	 * locked [A], elements [A, B] gives createToken(A), createToken(B). No listener is notified.
	 */
	public void setSelected(Collection<V> elements) {
		clearSelectedTokens();
		if (elements.isEmpty()) {
			selectedTokens.addAll(lockdedTokens);
		} else {

			List<Token<V>> tokenList = new ArrayList2<Token<V>>();

			for (Token<V> token : lockdedTokens)
				if (!elements.contains(token.getValue()))
					tokenList.add(token);

			for (V element : elements)
				tokenList.add(createToken(element));

			selectedTokens.addAll(tokenList);
		}

		setListenersNotifed(false);

		try {
			setText(AutoCompletionTextFieldUtils.getSelectedTokenString(selectedTokens));
		} catch (Exception ex) {
			MentalRep.log(ex);
		} finally {
			setListenersNotifed(true);
		}

	}

	public <T extends Collection<Token<V>>> T getLockedTokens(T conduit) {
		conduit.addAll(lockdedTokens);
		return conduit;
	}

	/**
	 * Only the text is changed here; missing locked tokens are prefixed to it and join
	 * selectedTokens at the next reconstituteTokens.
	 */
	public void setLockdedTokens(@SuppressWarnings("unchecked") Token<V>... lockedToken) {
		lockdedTokens.clear();
		for (Token<V> token : lockedToken)
			lockdedTokens.add(token);
		reinstateLockedText();
		setCursorAtEnd();
	}

	/**
	 * Uses List.contains, so the match goes through the token's equals.
	 */
	public boolean containsToken(Token<V> token) {
		return selectedTokens.contains(token);
	}

	/**
	 * The text and the selected tokens are left unchanged.
	 */
	public void clearLockedTokens() {
		lockdedTokens.clear();
	}

	public boolean isTokensEmpty() {
		return getSelectedTokens().isEmpty();
	}

	public void clearSelectedTokens() {
		selectedTokens.clear();
		setListenersNotifed(false);
		try {
			setText("");
		} catch (Exception e) {
			MentalRep.log(e);
		} finally {
			setListenersNotifed(true);
		}
	}

	private boolean isListenersNotifed() {
		return isListenersNotifed;
	}

	private void setListenersNotifed(boolean isListenersNotifed) {
		this.isListenersNotifed = isListenersNotifed;
	}

	/**
	 * Changed means the current hashCode of selectedTokens differs from the value recorded at that
	 * pool's last notification.
	 */
	public boolean isSelectedItemsChanged(boolean isDelayedListener) {
		return !((isDelayedListener ? selectedItemDelayedHash : selectedItemImmediateHash) == selectedTokens.hashCode());
	}

	private void updateSelectedItemHash(boolean isDelayedListener) {
		if (isDelayedListener)
			selectedItemDelayedHash = selectedTokens.hashCode();
		else
			selectedItemImmediateHash = selectedTokens.hashCode();
	}

	/**
	 * Those who use this field should implement the Token<V>(with the data that they need to recognize
	 * what this field selected) and pass the value in to identify which token that was
	 * selected
	 * 
	 * @param token the selected value
	 * @return the token for the value
	 */
	public abstract Token<V> createToken(V token);

	protected List<Token<V>> getSelectedTokens() {
		return selectedTokens;
	}

	protected List<Token<V>> getLockedTokens() {
		return lockdedTokens;
	}

	/**
	 * 
	 * @return the number of items that have been selected.
	 */
	public int getNumberOfSelectedItems() {
		return selectedTokens.size();
	}

	/**
	 * Fills the given set with the values to index for the suggestions.
	 * 
	 * @param baseSet the set to fill
	 * @return the same set that was passed in
	 */
	public abstract Set<V> indexSource(Set<V> baseSet); 

	public void updateIndex() {
		suggestionManager.updateIndex();
	}

	public void setMaxItems(int maxItems) {
		this.maxItems = maxItems;
	}

	public int getMaxItems() {
		return maxItems;
	}

	/**
	 * Example: with maxItems 3, three tokens make this true; with maxItems 0 it is never true.
	 */
	public boolean isMaxed() {
		return maxItems > 0 && selectedTokens.size() >= maxItems;
	}

	/**
	 * Use this for the mobile enter action if you don't have the keyboard and you have a separate button
	 */
	public void mobileEnterAction() {
	}

	/**
	 * Hook called at the end of each non-maxed updateMenu with the reused list of current
	 * suggestions, whose contents are replaced on the next rebuild; by default it does nothing.
	 */
	public void suggestionStream(List<Permutation<V>> stream) {
	}
	

	public SuggestionManager<V> getSuggestionManager(){
		return suggestionManager;
	}
	
	
	public boolean isSuggestionDropDownShownList() {
		return showDropDownList;
	}

	/**
	 * When false, updateMenu still builds the items and calls suggestionStream but does not show
	 * the menu.
	 */
	public void setShowSuggestionDropDownList(boolean showDropDownList) {
		this.showDropDownList = showDropDownList;
	}
}
