package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A text button of a menu that belongs to a {@link MenuButtonGroup}: clicking it makes it the one
 * checked button of its group.
 */
public class MenuButton extends TextButton {

	/**
	 * Null until the button is added to a group; until then clicks only toggle the button.
	 */
	private MenuButtonGroup<? extends MenuButton> menuButtonGroup;

	public MenuButton(String text, TextButtonStyle style) {
		super(text, style);
		addListener(new ClickListener() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (menuButtonGroup != null && !isDisabled()) {
					((MenuButtonGroup) menuButtonGroup).check(MenuButton.this);
					// A click on the checked button toggled it off; the group keeps it checked.
					if (!isChecked())
						setChecked(true);
				}
			}
		});
	}

	/** Called by the group the button is added to. */
	public void setMenuButtonGroup(MenuButtonGroup<? extends MenuButton> menuButtonGroup) {
		this.menuButtonGroup = menuButtonGroup;
	}
}
