/*
 * Builds a button with a tag icon and a "Categorize" caption that opens the category dialog for
 * whichever IOObject it holds when clicked. The object can be swapped with setIOObject after
 * construction, because the click handler reads the field at click time rather than keeping the
 * value passed in.
 */
package com.raltanix.tagging;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.catagoriesAndSharing.FilterUtils;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.MenuList;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

public class TagButton extends Button implements Disableable {

	private MenuList<Object> menu;
	
	private IOObject object;
	
	private Image buttonIcon;
	
	private Label title;
	
	public TagButton(IOObject object) {
		this.object = object;
		// Only the icon and label take hits. A click on either bubbles up to the listener added on
		// this button.
		super.setTouchable(Touchable.childrenOnly);
		super.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Reads the field when the click happens, so setIOObject retargets the button.
				FilterUtils.showCategoryDialog(FilterUtils.toFilterable(TagButton.this.object));
			}
		});
		
		// Empties the Button first, so the table holds just the icon and label cells added below.
		clearChildren();
		buttonIcon = new Image(GraphicsUtils.createDrawable("tag", 30f, 30f, Color.BLACK));
		title = ActorCreator.Label("Categorize", ActorCreator.Font.Regular_Bold);
		this.setStyle(ActorCreator.textButton_Regular);
		title.setAlignment(Align.center);
		add(buttonIcon).padRight(10).padLeft(7).align(Align.center);
		add(title).expand().fill().height(35);
		// Fixes the size to the preferred size of the two cells: the 30 pixel icon plus its 17
		// pixels of padding, plus the label.
		setSize(getPrefWidth(), getPrefHeight());
		
		// The pointer cursor swap is registered only when MentalRep.isMobile() is false.
		if (!MentalRep.isMobile()) {
			super.addListener(CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger, CursorType.Normal));
		}
	}

	private void displayMenu() {
		if (Utils.isNull(getIOObject())) {
			return;
		}
		
		if (Utils.nonNull(menu)) {
			menu.remove();
		}
		
		MenuList<Object> menuList = new MenuList<>();
		menuList.validate();
		TagSetterTable tagSetterTable = new TagSetterTable(getIOObject()) {
			@Override
			public IOObject getIOObject() {
				return TagButton.this.getIOObject();
			}
		};
		menuList.add(tagSetterTable).growX().pad(0, 15, 0, 15);
		menuList.setSize(700, 400);
		menuList.show(TagButton.this);
	}
	
	@Override
	public boolean remove() {
		if (Utils.nonNull(menu)) {
			menu.remove();
		}
		return super.remove();
	}
	
	public IOObject getIOObject() {
		return object;
	}

	public void setIOObject(IOObject object) {
		this.object = object;
	}
}
