/*
 * A button made of a 30×30 black icon, looked up by image name, next to a centered bold label.
 * setGUI rebuilds the children whenever the image changes, and disabling dims both parts before
 * updating the base button state.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;

public class ImageTextButton extends Button{
	
	private Image buttonIcon;
	private String image;
	private Label text;
	
	public ImageTextButton(String image, String text) {
		super();
		
		this.image = image;
		
		this.text = ActorCreator.Label(text,ActorCreator.Font.Regular_Bold);
		
		setGUI();
	}

	/**
	 * Clears the children first, so calling it again from setImage replaces the icon and label
	 * instead of appending a second pair.
	 */
	private void setGUI() {
		
		this.clearChildren();
		
		buttonIcon = new Image(GraphicsUtils.createDrawable(getImage(), 30, 30, Color.BLACK));
		
		setStyle(ActorCreator.textButton_Regular);

		text.setAlignment(Align.center);
		
	
		this.add(buttonIcon).padRight(10).padLeft(7).align(Align.center);
		this.add(text).expand().fill().height(35);

		this.setSize(getPrefWidth(), getPrefHeight());
		
		if(!MentalRep.isMobile()){
			super.addListener(CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger, CursorType.Normal));
		}
	}

	public com.badlogic.gdx.utils.StringBuilder getText() {
		return text.getText();
	}

	public void setText(String text) {
		this.text.setText(text);
	}
	
	/**
	 * Dims the icon and label together with the base button's disabled state.
	 */
	@Override
	public void	setDisabled(boolean isDisabled) {
		Helper.deactivate(isDisabled, buttonIcon, text);
		super.setDisabled(isDisabled);
		
	}
	
	@Override
	public boolean	isDisabled() {
		return super.isDisabled();
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
		setGUI();
	}

	
}
