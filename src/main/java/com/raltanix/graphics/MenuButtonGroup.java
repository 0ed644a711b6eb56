package com.raltanix.graphics;

import com.badlogic.gdx.utils.Array;

/** A {@link MenuButtonGroup} is used to maintain a collection of {@link MenuButton}s in such a 
 * way that only one of the buttons within it can be checked at a time.
 * <p>When {@link #check(MenuButton)} is called the previously selected {@link MenuButton} is unchecked
 * and the specified one is checked and becomes the selection.
 * @see MenuButton
 * **/
public class MenuButtonGroup<T extends MenuButton> {

	private T selected;
	private final Array<T> buttons = new Array<T>();

	public void add(T button){
		if(button == null) throw new IllegalArgumentException("button cannot be null.");
		buttons.add(button);
		button.setMenuButtonGroup(this);
	}
	
	public Array<T> getButtons(){ return buttons; }

	/**
	 * Checking the current selection again does nothing; otherwise the previous button is
	 * unchecked before the new one is checked.
	 */
	public void check(T button){
		if(selected == null || !selected.equals(button)){
			if(selected != null) selected.setChecked(false);
			button.setChecked(true);
			selected = button;
		}
	}
	
	/**
	 * Clears every checked button, not just the selection, in case buttons were checked outside
	 * the group.
	 */
	public void uncheckAll(){
		for(T b : buttons) if(b.isChecked()) b.setChecked(false);
		selected = null;
	}
	
	public T getSelected(){ return selected; }

}
