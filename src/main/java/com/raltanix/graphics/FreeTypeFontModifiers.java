package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;

/**
 * Makes empty widgets in the regular FreeType font of {@link ActorCreator}, each with its own copy
 * of the style, so the caller may modify the style freely.
 */
public class FreeTypeFontModifiers {

	/**
	 * @param type Label, TextButton, CheckBox or TextField
	 * @return a new widget of the type with no text
	 */
	public static <T extends Actor> T createActor(Class<T> type) {
		// Classes are compared exactly, so a subclass of these widgets falls through to the
		// exception.
		if (type == Label.class)
			return type.cast(new Label("", new LabelStyle(ActorCreator.label_Regular)));
		if (type == TextButton.class)
			return type.cast(new TextButton("", new TextButtonStyle(ActorCreator.textButton_Regular)));
		if (type == CheckBox.class)
			return type.cast(new CheckBox("", new CheckBoxStyle(ActorCreator.checkBox_Regular)));
		if (type == TextField.class)
			return type.cast(new TextField("", new TextFieldStyle(ActorCreator.textField_Regular)));
		// Any other type is rejected rather than given a default widget.
		throw new IllegalArgumentException("No FreeType widget for " + type.getName());
	}
}
