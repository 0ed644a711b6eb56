/*
 * An abstract table row that shows one item's text next to a small red delete button. Subclasses
 * supply the text through getInfoString and the delete behaviour through deletionListener. A
 * disabled flag blocks the delete click and is copied onto the button. With prefWidth the label
 * gets a fixed width; without it the label grows.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.raltanix.utils.Utils;

public abstract class ItemLabel <T> extends Table implements Disableable
	{
	private boolean isDisabled;
	  private T info;
	  Label valLabel;
	  ImageButton delButton;

	  /** Constructor*/
	public ItemLabel(T info)
	  {
		this (info, null);
	  }
	  
	/** Builds ui item.*/
	public ItemLabel(final T info, Float prefWidth)
	  {
		this.info = info;
		setBackground(Helper.getDrawble(Color.LIGHT_GRAY));

		// getInfoString is called from this constructor, before any subclass constructor body or
		// field initialisers have run.
		valLabel = ActorCreator.Label(getInfoString(), ActorCreator.Font.Regular, getInfoString());
		
		valLabel.setEllipsis(true);

		delButton = GraphicsUtils.createImageButton("closeButton", 15f, 15f);
		delButton.setColor(Color.RED);

		delButton.addListener(new ClickListener()
    	{
    	@Override
     public void clicked(InputEvent event, float x, float y)
      {
		// While the row is disabled, a click on the delete button does nothing.
		if (!isDisabled)deletionListener();
     }
	});

		if(Utils.nonNull(prefWidth))
		  {
			// The button is packed first so getWidth is real. For example, prefWidth 200 with a
			// 15-wide button leaves 185 for the label, with cell padding added on top.
			delButton.validate();
			delButton.layout();
			delButton.pack();
			
			add(valLabel).left().pad(5f, 10f, 5f, 5f).width(prefWidth - delButton.getWidth());
			
		  }
		else add(valLabel).left().pad(5f, 10f, 5f, 5f).growX();
		
		add(delButton).left().pad(5f, 5f, 5f, 10f);
	  }

	public T getItem()
	  {
		return info;
	  }
	public void setXVisible(boolean bool)
	  {
		if(bool) delButton.setVisible(true);
		else  delButton.setVisible(false);
	  }
	public abstract void deletionListener();

	protected abstract String getInfoString();
	
	@Override
	public boolean isDisabled() 
	  {
		return isDisabled;
	  }

	@Override
	public void setDisabled(boolean isDisabled)
	  {
		 this.isDisabled = isDisabled;
		 // The button's own disabled state is kept in step, so its hover and press listeners also
		 // stop.
		 delButton.setDisabled(isDisabled);
	  }
 }
