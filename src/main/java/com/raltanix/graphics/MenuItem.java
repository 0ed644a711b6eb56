/*
 * Represents a titled menu entry whose click behaviour comes from overriding action and which may
 * hold an ordered list of sub items. The disabled flag is kept here and pushed to the attached
 * button both when it changes and when a button is attached later, so either order of calls leaves
 * the two in step.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

/**
 *A titled menu entry that may hold sub menu items. Its behaviour on click is supplied by
 *overriding {@link #action()}; its disabled state is mirrored onto the attached {@link Button}.
 */
public class MenuItem implements Disableable{
	
	private Button buttonReference;
	private MenuList menuList;
	/**
	 * Items close their menu when clicked unless this is turned off.
	 */
	private boolean isDisabled, closeMenuOnClick = true;
	private String title;
	private ArrayList2<MenuItem> menuItems;
	
	
	
	public MenuItem(String title){
		this.title = title;
		menuItems = new ArrayList2<MenuItem>();
	}
	
	public MenuItem(String title, MenuItem... menuItems){
		this.title = title;
		this.menuItems = new ArrayList2<MenuItem>(menuItems);
	}
	
	@Override	
	public String toString(){ return title; }
	public String getTitle(){ return title; }
	public void setTitle(String str){ title = str; }
	public boolean isCloseMenuOnClick(){ return closeMenuOnClick; }
	public void setCloseMenuOnClick(boolean closeMenuOnClick){ this.closeMenuOnClick = closeMenuOnClick; }
	
	public void action(){ }
	

	@Override
	public boolean isDisabled() {
		return isDisabled;
	}
	@Override
	public void setDisabled(boolean disabled) {
		isDisabled = disabled;
		// With no button attached yet only the flag is stored.
		if(Utils.nonNull(buttonReference))Helper.deactivate(buttonReference,disabled);
	}

	public Button getButtonReference() {
		return buttonReference;
	}
	protected void setButtonReference(Button buttonReference) {
		this.buttonReference = buttonReference;
		Helper.deactivate(buttonReference,isDisabled);
	} 
	
	public MenuItem[] getSubMenuItems(){ return Utils.listToArray(MenuItem.class,menuItems); }
	public void addItem(MenuItem i){ menuItems.add(i); }
	/**
	 * Replaces rather than appends: earlier sub items are cleared first.
	 */
	public void setSubMenu(MenuItem... m){ menuItems.clear(); menuItems.addAll(true,m); }
	/**
	 * True once the item holds at least one sub item, including ones added after construction
	 * through addItem.
	 */
	public boolean isSubMenuContainer(){ return !menuItems.isEmpty(); }
	public MenuList getMenuList(){ return menuList; }
	protected void setMenuList(MenuList menuList){ this.menuList = menuList; }
}
