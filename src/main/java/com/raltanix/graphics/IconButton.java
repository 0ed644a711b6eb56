package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.StringUtils;

/** This SAME AS A tradition @link ImageButton, the difference is that we add words
    to support the function of the icon. */
public class IconButton extends Button
 {
 private ImageButton img;
 private Label title;
 /** Constants Class*/
 private int alignment;
 /** Create a new image text button. */	
 public IconButton (String name, int alignment, String imagePath, float w, float h, Color col)
   {
	this (ActorCreator.Label(name,ActorCreator.Font.Regular_Bold), alignment, 
 	GraphicsUtils.createImageButton (imagePath, w,  h, col));  
   }
 /** Create a new image text button. */	
 public IconButton (Label title, int alignment, String imagePath, float w,float h,Color col)
   {
	this (title, alignment, 
 	GraphicsUtils.createImageButton (imagePath, w, h, col));
   }
 /** Create a new image text button. Does not create a Title. */	
 public IconButton (ImageButton img)
   { this (null, 0, img); }
 /** Create a new image text button. */	
 public IconButton (Label title, int alignment, ImageButton img)
 	{
	this.img = img;
	this.title = title;
  	this.alignment = alignment;
	refresh ();
  	if (!MentalRep.isMobile())
     addListener(CursorUtils.createCursorChangeListener (this, CursorType.SingleFinger, CursorType.Normal));
    }

 /** Refresh, and update the appearance of this button. */	
 public void refresh ()
 	{
 	
  	// refresh rebuilds all cells from scratch; reset clears the previous children so repeated
  	// calls do not duplicate the image or title.
  	clearActions();
	reset ();
 	setStyle(ActorCreator.textButton_Regular);
 	// A null or empty title shows only the image, and then alignment is ignored.
 	if (Utils.nonNull(title) && StringUtils.isNotEmpty(title.getText()))
 	  {
	  title.setAlignment(Align.center);
	  int align = alignment;
	  // Alignment values other than bottom, left, right or top add nothing at all, leaving the
	  // button empty.
	  if (align == Align.bottom) 
	    {add(img).pad(14f, 3f, 7f, 3f).align(Align.center).row(); 
	     add(title).expand().fill().height(35f).padBottom(10); }
	  else if (align ==Align.left) 
	    { add(title).expand().fill().height(35f); 
	     add(img).pad(7, 3, 7, 10).align(Align.center); } 
	  else if (align == Align.right) 
	    { add (img).pad(7f, 10f, 7f, 3f).align(Align.center); 
	     add (title).expand().fill().height(35f); }
	  else if (align == Align.top) 
	    {  add (title).pad(7, 3, 7, 3).height(35f).row(); 
	      add (img).padRight(10f).padLeft(7f).align(Align.center);}	
	 }
	else 
	  { 
	   if (!MentalRep.isMobile()) 
		 {
	  	  add (img).padRight(10f).padLeft(7f).align(Align.center).pad(14, 14, 14, 14).row();
		 }
	  else 
		 {
	  	   // On mobile the padding is 40% of the image width, e.g. a 128-wide image gets 51.2 on
	  	   // every side.
	  	   float pad = img.getWidth()*.4f;
	  	   add (img).align(Align.center).pad(pad).row();
		 } 
	  }
	
	// Sized to preferred size then packed, so callers see the final size straight after any
	// setter.
	setSize  (getPrefWidth(),getPrefHeight());  
 	validate();
 	pack();
 	}
 /** Set the toggle state true.*/
 public void setToggle ()
   {
	// Assumes the current style is a TextButtonStyle, as set in refresh; a copy is modified so the
	// shared style is not altered.
	TextButton.TextButtonStyle buttonStyle = (TextButton.TextButtonStyle) getStyle();
    TextButton.TextButtonStyle newStyle = new TextButton.TextButtonStyle (buttonStyle);
    // Reusing the down drawable as checked makes the checked state look pressed.
    newStyle.checked = newStyle.down;
    setStyle(newStyle);
   }
 /**Get the image. */	
 public ImageButton getImg()
 	{
	return img;
 	}
 /**Set the image. */	
 public void setImg(ImageButton img)
 	{
	this.img = img;
	refresh ();
 	}
 public Label getTitle()
 	{
	return title;
 	}
 public void setTitle(Label title)
 	{
	this.title = title;
	refresh ();
 	}
  public int getAlignment()
 	{
	return alignment;
 	}
  public void setAlignment(int alignment)
 	{
	this.alignment = alignment;
	refresh ();
 	}
 }
