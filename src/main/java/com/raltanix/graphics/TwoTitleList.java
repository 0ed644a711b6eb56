/*
 * Builds a vertical popup menu from items: each entry becomes a button (a MenuListButton for
 * SecondaryTitleHolder items, otherwise a text button), optionally with a shortcut label and a
 * submenu arrow. Each button gets a change listener that records the selection, fires a
 * MenuListEvent and runs MenuItem actions. It also gets an enter listener that opens or replaces
 * the cascading submenu on hover. Once every entry is added, the list is sized to its packed table
 * plus a fixed margin.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.raltanix.autoComplete.SecondaryTitleHolder;
import com.raltanix.utils.Utils;

public class TwoTitleList<T> extends MenuList<T> {

	
	@Override
	public void updateContents () {
		// Size, children and buttons are reset first so that repeated calls rebuild from items
		// instead of appending to the old entries.
		setSize(0, 0);
		clearChildren();
		buttons.clear();
		Table table = new Table();
		Button text;
		int i=0;
		int t=0;
		Object item;
		for (; i<items.size; i++) {
			item = items.get(i);
			if (item instanceof SecondaryTitleHolder) {
				text = new MenuListButton(style.textButtonStyle, table, SecondaryTitleHolder.class.cast(item));
			} else
			text = new TextButton(item.toString(), style.textButtonStyle) {
				@Override
				public Actor hit (float x, float y, boolean touchable) {
					if (touchable && !isTouchable()) return null;
					// Only the lower-left 90% of the button is hit; on a 100 by 40 button, x=95 or
					// y=38 returns null and the touch falls through.
					return x >= 0 && x < getWidth()*.9f && y >= 0 && y < getHeight()*.9f ? this : null;
				}
			};
			table.setTouchable(Touchable.childrenOnly);
			table.add(text).row();
			// Shortcuts are matched by position: entry t uses shortcuts[t], and a missing or null
			// shortcut, or no label style, adds no label.
			if (t < shortcuts.size && shortcuts.get(t) != null && style.labelStyle != null) {
				// add shortcut label
				Label label = new Label(shortcuts.get(t), style.labelStyle);
				text.add(label).padLeft(5);
			}
			if (item instanceof MenuItem) {
				MenuItem menuItem = (MenuItem)item;
				menuItem.setMenuList(this);
				menuItem.setButtonReference(text);
				if (menuItem.isSubMenuContainer()) {
					// add subMenu arrow
					Drawable arrow = GraphicsUtils.createDrawable("play-button", 10, 10, Color.BLACK);
					text.add(new Image(arrow)).pad(5, 10, 5, 3);
				}
				Helper.deactivate(text, menuItem.isDisabled());
			}
			// These are per-row copies captured by the listeners, so each listener acts on its own
			// index, button and item.
			final int t2 = t;
			final Button text2 = text;
			final Object item2 = item;
			text.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// After acting, the button is unchecked with programmatic events off, so it
					// never stays checked and the uncheck does not re-run this listener.
					selectedIndex = t2;
					selectedItem = item2;
					fire(new MenuListEvent());
					if (item2 instanceof MenuItem) {
						MenuItem menuItem = (MenuItem)item2;
						// only actions
						if (!menuItem.isSubMenuContainer()) {
				    		menuItem.action();
				    		if (menuItem.isCloseMenuOnClick()) {
				    			TwoTitleList.this.hide();
				    			TwoTitleList.this.hideAll();
				    		}
						}
					}
					text2.setProgrammaticChangeEvents(false);
					text2.setChecked(false);
					text2.setProgrammaticChangeEvents(true);
				}
			});
			final ClickListener enterListener = new ClickListener() {
				@Override
				public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
					// close already opened menu, if any was opened
					if (!(item2 instanceof MenuItem)) return;
					MenuItem menuItem2 = (MenuItem)item2;
					// Hovering the item that is already open does nothing; hovering another hides
					// any open submenu and, if it is a container, shows a new one.
					if (!Utils.equals(openedMenuItem, menuItem2)) {
						openedMenuItem = menuItem2;

						if (isSubMenuOpen()) {
							hideSubMenu();
						}
						if (menuItem2.isSubMenuContainer()) {
							setOpenedSubMenu(new MenuList<MenuItem>(TwoTitleList.this));
							openedSubMenu.setItems(menuItem2.getSubMenuItems());
							// If the submenu would pass the stage's right edge it goes left of
							// this list, otherwise right. For example, x 500, width 200, submenu
							// 150 and stage 800 give 850 > 800, so x = 350. Its y is the button's
							// top in stage coordinates.
							tmp.setZero();

							// set position for subMenu
							if ((getX() + getWidth() + openedSubMenu.getWidth()) > getStage().getWidth()) {
								// properly arrange menus on left side
								tmp.set(getX() - openedSubMenu.getWidth(),
										text2.localToStageCoordinates(tmp.set(0, text2.getHeight())).y);
							} else {
								// properly arrange menus on right side
								tmp.set(getX() + getWidth(),
										text2.localToStageCoordinates(tmp.set(0, text2.getHeight())).y);
							}
							openedSubMenu.show(tmp, getStage());
						}			
					}
				}	
			};
			text.addListener(enterListener);
			enterListener.setTapSquareSize(0);
			buttons.add(text);
			
			t++;
		}
		validate();
		
		float maxWidth = 0, maxHeight = 0;
		Drawable drawable = style.background;
		maxWidth = Math.max(drawable.getLeftWidth() + drawable.getRightWidth(), maxWidth);
		float maxWidth2 = 0;
		for (int column = 0; column < getColumns(); column++) {
			maxWidth2 += getColumnWidth(column);
		}
		
		maxWidth = Math.max(drawable.getLeftWidth() + drawable.getRightWidth() + maxWidth2, maxWidth);
		
		for (int row = 0; row < getRows(); row++) {
			maxHeight += getRowHeight(row);
		}
		
		table.validate();
		table.layout();
		table.pack();
		add(table);
	
		// The list is sized to the packed table plus 30 units in each dimension.
		setSize(table.getWidth() + 30, table.getHeight() + 30);
		table.addListener(CursorUtils.createCursorChangeListener(table, CursorType.SingleFinger, CursorType.Normal));
		
	}
}
