/*
 * Table pairing a password-mode text field with a toggle button that reveals or hides the typed
 * text. The button is sized from the field's height, scaled by 1.5 on mobile, and its checked
 * state drives password mode. Most public methods forward straight to the inner field. The button
 * tints itself through separate listeners for press, click, hover enter and exit, and on desktop
 * both controls swap the mouse cursor on hover.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.raltanix.mentalrep.MentalRep;

public class PasswordTextField extends Table {

	private StringBuilder text;
	private PasswordTextField2 field;
	private ImageButton viewBtn;

	public PasswordTextField(String placeHolderText, ActorCreator.Font font) {
		super();
		field = new PasswordTextField2("Password");
		field.setPasswordMode(true);
		float fieldHeight = field.getHeight();

		// Example: for a field 30 high, mobile gives a 45-pixel button and 15 pixels of right
		// padding, while desktop gives 30 and 10.
		float scaleValue = (MentalRep.isMobile() ? 1.5f : 1f);

		viewBtn = createViewButton(fieldHeight * scaleValue);
		viewBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Checked means the view image is showing, so masking is turned off; unchecking
				// turns masking back on.
				field.setPasswordMode(!viewBtn.isChecked());
			}
		});
		super.add(field).growX().left().padRight(scaleValue * 10f);
		super.add(viewBtn).right();

		if (!MentalRep.isMobile()) {
			field.addListener(CursorUtils.createCursorChangeListener(field, CursorType.TextInput, CursorType.Normal));
			viewBtn.addListener(CursorUtils.createCursorChangeListener(viewBtn, CursorType.SingleFinger, CursorType.Normal));
		}
	}

	public PasswordTextField2 getTextFeild() {
		return field;
	}

	private String getBulletString() {
		String s = "";
		for (int i = 0; i < text.length() - 1; i++) {
			s += "\u2022";
		}
		return s;
	}

	private ImageButton createViewButton(float size) {
		// Up and down states use the hide image, and every checked state uses the view image, both
		// drawn black at size by size.
		Drawable hideImage = GraphicsUtils.createDrawable("hide", size, size, Color.BLACK);
		Drawable viewImage = GraphicsUtils.createDrawable("view", size, size, Color.BLACK);
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		final Color color = Color.BLACK;
		Sprite tmpS = MentalRep.assets.getSprite("hide");
		tmpS.setColor(color);
		Drawable hideImage2 = new SpriteDrawable(tmpS);
		((SpriteDrawable) hideImage2).setMinHeight(size);
		((SpriteDrawable) hideImage2).setMinWidth(size);

		style.checked = viewImage;
		style.checkedOver = viewImage;
		style.imageChecked = viewImage;
		style.imageCheckedOver = viewImage;
		style.up = hideImage;
		style.down = hideImage;

		// The listeners below capture this local button rather than the field, which is still
		// unassigned while this method runs.
		ImageButton viewBtn = new ImageButton(style);

		// Each tint handler is its own ClickListener, so every one receives each event and only
		// its overridden hook changes the color.
		viewBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Returning true on touch-down claims the touch, while a disabled button returns
				// false and keeps its tint.
				if (viewBtn.isDisabled()) {
					return false;
				}
				// Pressing dims the button to 0.7 alpha; a completed click restores 1, entering
				// dims to 0.5 and exiting restores 1.
				viewBtn.setColor(color.r, color.g, color.b, .7f);
				return true;
			}
		});
		viewBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!viewBtn.isDisabled()) {
					viewBtn.setColor(color.r, color.g, color.b, 1f);
				}
			}
		});
		viewBtn.addListener(new ClickListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if (!viewBtn.isDisabled()) {
					viewBtn.setColor(color.r, color.g, color.b, .5f);
				}
			}
		});
		viewBtn.addListener(new ClickListener() {
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if (!viewBtn.isDisabled()) {
					viewBtn.setColor(color.r, color.g, color.b, 1f);
				}
			}
		});

		return viewBtn;
	}

	/**
	 * Listeners go on the inner field rather than this table, so they receive the field's own
	 * input and change events.
	 */
	public boolean addTextFieldListener(EventListener listener) {
		return field.addListener(listener);
	}

	public void setMessageText(String messageText) {
		field.setMessageText(messageText);
	}

	public void setText(String text) {
		field.setText(text);
	}

	public String getText() {
		return field.getText();
	}

	public void setProgrammaticChangeEvents(boolean programmaticChangeEvents) {
		field.setProgrammaticChangeEvents(programmaticChangeEvents);
	}

	public boolean getProgrammaticChangeEvents() {
		return field.getProgrammaticChangeEvents();
	}

	public void setOnscreenKeyboard(TextField.OnscreenKeyboard keyboard) {
		field.setOnscreenKeyboard(keyboard);
	}

	public void setPasswordMode(boolean passwordMode) {
		field.setPasswordMode(passwordMode);
	}

	public boolean isPasswordMode() {
		return field.isPasswordMode();
	}

	public void setPasswordCharacter(char passwordCharacter) {
		field.setPasswordCharacter(passwordCharacter);
	}


}
