/*
 * A window that cannot be moved or resized, with a close button in its title bar and an inner
 * table for callers' content. Its size is set from the stage, while its preferred size is fixed,
 * and drawing clips children to its bounds.
 */
package com.raltanix.dialogs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.raltanix.graphics.Helper;

public class GenericPopUpDialog extends Window {
	Table baseTable;

	public GenericPopUpDialog(String title, Skin skin, Stage stage) {
		super(title, skin);

		// Dividing by 1.5 gives two-thirds of the stage, so a 1200 by 900 stage gives 800 by 600.
		setWidth((float) (stage.getWidth()/1.5));
		setHeight((float) (stage.getHeight()/1.5));
		
		setMovable(false);
		setResizable(false);
		baseTable = new Table();
		
		Helper.addCloseButton(getTitleTable(), this);
		add(baseTable).expand();
		
	}
	
	public Table getPopUpTable(){
		return baseTable;
	}

	@Override
	public void draw(Batch batch, float parentAlpha ) {
		// Clipping is on only while this window draws itself, then switched off again.
		setClip(true);
		super.draw(batch, parentAlpha);
		setClip(false);
	}
	
	/**
	 * The preferred size stays at 600 by 480 whatever size the constructor set, so layouts that
	 * read it see these values.
	 */
	@Override
	public float getPrefHeight(){
		return 480;
	} 
	@Override
	public float getPrefWidth(){
		return 600;
	}

}
