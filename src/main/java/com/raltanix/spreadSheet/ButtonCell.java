/*
 * Boolean cell backed by a button whose checked state is the cell's value. The constructor is
 * private, so the three factory methods are the way to build one: an icon with text, an image-only
 * button, or a plain text button. Every change of the button reports a change for this cell to the
 * model. Hovering the cell's base table switches the cursor.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.IconButton;
import com.raltanix.utils.Utils;

public class ButtonCell extends Cell<Boolean, Button> {
	/**
	 * Public and not final; createImageButtonCell reads it at call time, for both width and
	 * height.
	 */
	public static float SIZE = 40;
	
	public static ButtonCell createImageTextButtonCell(String text, String imageKey) {
		IconButton button = new IconButton(
				text, Align.right, imageKey, 25, 25, Color.BLACK);
		return new ButtonCell(button);
		
	}
	public static ButtonCell createImageButtonCell(String imageKey) {
		
		ImageButton button = GraphicsUtils.createImageButton(imageKey, ButtonCell.SIZE, ButtonCell.SIZE);
		return new ButtonCell(button);
		
	}

	public static ButtonCell createTextButtonCell(String text) {	
		TextButton textbutton = ActorCreator.TextButton(text, ActorCreator.Font.Regular_Bold);
		return new ButtonCell(textbutton);
	}
	
	private ButtonCell(Button button) {
		super(button);
	}

	@Override
	public int compareTo(Cell<?, ?> obj) {
		// A cell whose value is not a Boolean, null included, compares as equal, so it keeps its
		// place under a stable sort.
		if(!(obj.getValue() instanceof Boolean)) return 0;
		if(Utils.isNull(getValue()))return -1;
		// Boolean ordering puts false before true, so unchecked buttons come first in ascending
		// order.
		return getValue().compareTo((Boolean) obj.getValue());
	}
	
	@Override
	protected void setActorListener(Button actor, Table container) {
		actor.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor changedActor) {
				changeAction(getRow(), getHeaderCell(), ButtonCell.this);
			}
			
		});
		
		// The base table is already built here, because Cell's constructor creates it before it
		// calls setActorListener.
		getBaseTable().addListener(CursorUtils.createCursorChangeListener(getBaseTable(), CursorType.SingleFinger, CursorType.Normal));
	}
	
	public Boolean getValue() {
		return getActor().isChecked();
	}

	@Override
	public void setValue(Boolean value) {
		getActor().setChecked(value);
	}
	
}
