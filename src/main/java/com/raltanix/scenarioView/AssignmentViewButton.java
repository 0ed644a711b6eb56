/*
 * A button with an eye-style icon and a bold "View Settings" label that opens a new
 * AssignmentViewDialog through CoachBucket.showDialog on each click. A fresh dialog is built per
 * click, so it always reloads the current view config. The disabled flag is stored for the
 * Disableable interface and read back by isDisabled.
 */
package com.raltanix.scenarioView;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.GraphicsUtils;

public class AssignmentViewButton extends Button implements Disableable{

	private Label title = ActorCreator.Label("View Settings",Font.Regular_Bold);
	private Image buttonIcon = new Image(GraphicsUtils.createDrawable("view", 30, 30, Color.BLACK));
    private boolean isDisabled;
	
	public AssignmentViewButton() {
		// Registered before the layout is built; the listener opens a new dialog each time the
		// button fires a change event.
		super.addListener(createChangeListener());
		this.setStyle(ActorCreator.textButton_Regular);
		title.setAlignment(Align.center);
		this.add(buttonIcon).padRight(10).padLeft(7).align(Align.center);
		this.add(title).expand().fill().height(35);
		// Sized only after both cells are added, so the preferred size includes the icon padding
		// and the 35-high title cell.
		this.setSize(this.getPrefWidth(), this.getPrefHeight());	
		// Switches between the single-finger and normal cursors through the CursorUtils listener.
		this.addListener(CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger,CursorType.Normal));
	}
	
	private ChangeListener createChangeListener() {
		return new ChangeListener() {					
			public void changed(ChangeEvent event, Actor actor) {
				CoachBucket.showDialog(new AssignmentViewDialog());
			}
		};
		
	}
	@Override
	public void setDisabled(boolean d) {
		isDisabled = d;
		
	}
	@Override
	public boolean isDisabled() {
		return isDisabled;
	}
}
