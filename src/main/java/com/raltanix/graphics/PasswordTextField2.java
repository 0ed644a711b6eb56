package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * The text field inside {@link PasswordTextField}: a regular field in password mode, showing a
 * bullet for each character, with a grey hint while it is empty.
 */
public class PasswordTextField2 extends TextField {

	public PasswordTextField2(String messageText) {
		// The field gets its own copy of the regular style, so changes to it leave the shared one
		// as it is.
		super("", new TextFieldStyle(ActorCreator.textField_Regular));
		setMessageText(messageText);
		setPasswordCharacter('\u2022');
		setPasswordMode(true);
	}
}
