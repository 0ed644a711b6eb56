/*
 * Static helpers for building scene2d widgets and text-field filters, and for sizing and
 * positioning actors. Each filter is an anonymous TextFieldFilter whose acceptChar tests every
 * typed character against a fixed set or a captured varargs array. Widget builders take sprites
 * and drawables from MentalRep.assets and switch image names, sizes and backgrounds on
 * MentalRep.isMobile(). Layout helpers validate, lay out and pack WidgetGroups before reading
 * their size. keepWithinStage clamps an actor to the area the stage camera shows.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputEvent.Type;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton.ImageTextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.SplitPane;
import com.badlogic.gdx.scenes.scene2d.ui.SplitPane.SplitPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldFilter;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.Array2;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class GraphicsUtils
   {
  	 /** Use this to create a filter that prevents anything from being put into the text field. */
	 public static TextFieldFilter getNoTextFilter ()
		{
	  	// acceptChar returns false for every character, so nothing typed into the field is
	  	// accepted.
	  	TextFieldFilter out = new TextFieldFilter () 
	   	 {
        	@Override
       	public boolean acceptChar(TextField textField, char c)
        	  {
       	  	return false;
       	  }
     	 };
     	return out;
   }
   /** Create a color.
	    Caution: The red, green and blue values are taken from the range 0-255, and not 0-1.*/
	 public static Color color (float r, float g, float b, float a)
	   {
	    // Only red, green and blue are divided by 255; alpha is passed through and stays in 0-1.
	    // For example, color(255, 128, 0, 1) gives roughly (1.0, 0.502, 0.0, 1.0).
	    return new Color(r/255f, g/255f, b/255f, a);
	   }
	 /** This will give you a filter that filters out everything except ints.
	     WARNING: It may alter the desired behavior as it also filters out white spaces, + signs etc. */
	 public static TextFieldFilter onlyIntsFilter ()
	   {
	  	// Only the ten digits pass, so a leading '-' is rejected, unlike getIntFilter.
	  	return createFilter('0','1','2','3','4','5','6','7','8','9');
	   }
	 /** This will give you a filter that only allows for the input of floating point numbers.
	 	   e.g. 3.123 
	    WARNING:   It will allow .453 and 1...34*/
	 public static TextFieldFilter floatsFilter ()
	   {
	    // Digits and '.' only, so '-' is rejected, unlike getFloatFilter(true).
	    return createFilter ('0','1','2','3','4','5','6','7','8','9','.');
	   }
	 /** Returns false if null pointer or unparented. <br> */
	 public static boolean isOnScreenAndVisable (Actor obj)
	   {
	   	// Short-circuit order lets a null actor return false before getParent is called. Only this
	   	// actor's own visible flag is read, not its ancestors' flags or its bounds.
	   	return Utils.nonNull (obj) && Utils.nonNull (obj.getParent()) && obj.isVisible();
	   }
	 /** Fire a touch down event on the actor.*/
	 public static void fireClickEvent (Actor actor, int button)
		 {
	  	// The event is given the actor's stage, so an actor with no stage is skipped silently.
	  	if (Utils.isNull (actor.getStage())) return;
	  	InputEvent event = new InputEvent ();
	  	event.setPointer(0);
	  	event.setTarget(actor);
	  	event.setButton(button);
	  	// Only a touchDown is fired and no touchUp follows, so handlers that act on release are
	  	// not reached by this call.
	  	event.setType(Type.touchDown);
	  	event.setStage (actor.getStage());
	  	actor.fire (event);
		 }
	 public static ImageTextButton createImageTextButton (String imageName, String label)
	   {
	  	// On mobile the drawable name gets a "mobile_" prefix, so "save" is looked up as
	  	// "mobile_save".
	  	String name = MentalRep.isMobile()? "mobile_"+imageName: imageName;
	  	ImageTextButtonStyle style = new ImageTextButtonStyle();
	  	style.font = ActorCreator.font_RegularBold;
	  	style.up = MentalRep.assets.getDrawable(name);
	  	// The down state reuses the up drawable, so pressing does not change the image.
	  	style.down = style.up;
	  	return new ImageTextButton (label, style);
	   }
	 /**
	  * The no-argument form allows '-'.
	  */
	 public static TextFieldFilter getFloatFilter (){return getFloatFilter (true);}
	 /** A filter that only allows numbers, '.' and, if withNegative, '-'. */
	 public static TextFieldFilter getFloatFilter (final boolean withNegative)
	  	{
	  	TextFieldFilter filter = new TextFieldFilter ()
	  		{
	   	public boolean acceptChar(TextField textField, char c)
	   	  {
	        // Each character is checked on its own, with no check of position or count, so input
	        // such as "1-2" or "1..3" passes.
	        return 
	   	      ((c=='0') |
	            (c=='1') |
	            (c=='2') |
	            (c=='3') |
	            (c=='4') |
	            (c=='5') |
	            (c=='6') |
	            (c=='7') |
	            (c=='8') |
	            (c=='9') |
	            (c=='.') |
	           ((c=='-' && withNegative)));
	    	  
	   	  }   		
	  		};
	  	return filter;
	  	}
	 /** A filter that only allows numbers and '-'. */
	 public static TextFieldFilter getIntFilter ()
	  	{
	  	TextFieldFilter filter = new TextFieldFilter ()
	  		{
	   	public boolean acceptChar(TextField textField, char c)
	   	  {
	      // Digits and '-' pass; '.' is rejected.
	      return  ((c=='0') |
	             (c=='1') |
	             (c=='2') |
	             (c=='3') |
	             (c=='4') |
	             (c=='5') |
	             (c=='6') |
	             (c=='7') |
	             (c=='8') |
	             (c=='9') |
	             (c=='-'));
	   	  }   		
	  		};
	  	return filter;
	  	}
	 /** Create a filter that excludes certain characters.*/
	 public static TextFieldFilter createExcludedCharFilter(final char... c)
	   {
	    TextFieldFilter filter = new TextFieldFilter ()
	  		{
	   	public boolean acceptChar (TextField textField, char c2)
	   	  {
	        // Accepts any character not in the captured array; with no arguments the array is
	        // empty and every character passes.
	        return (!ArrayUtils.contains(c, c2));
	   	  }  		
	  		};
	  	return filter;
	   }
	 /** Create a generic filter for all supplied characters. */
	 public static TextFieldFilter createFilter (final char... c)
       {
	    TextFieldFilter filter = new TextFieldFilter ()
	  		{
	   	public boolean acceptChar(TextField textField, char c2)
	   	  {
	        // Accepts only characters in the captured array; with no arguments the array is empty
	        // and this behaves like getNoTextFilter.
	        return (ArrayUtils.contains(c, c2));
	   	  }  		
	  		};
	  	return filter;
       }     
	/** Create a split pane.*/ 
	public static SplitPane createSplitPane (Actor top, Actor bot, boolean vertical) 
	 {
	  	// The divider handle uses the clear background from Helper, so no visible bar is drawn
	  	// between the panes.
	  	SplitPaneStyle style = new SplitPaneStyle (Helper.getClearBackGround());
  		    return new SplitPane (top, bot, vertical, style);
	 }
	/** Create a bar.*/
	public static Table createBar()
	  {
	  	Table out = new Table ();
	  	// On mobile the skin's "button-c" drawable is tinted through the table's colour. On
	  	// desktop a background drawable is built directly from the same colour.
	  	if (MentalRep.isMobile())
      {
        out.setBackground(MentalRep.skin.getDrawable ("button-c"));
        out.setColor (Settings.DEFAULT_BAR_COLOR);
      }
    else out.setBackground(Helper.getBackGround (Settings.DEFAULT_BAR_COLOR));
	   return out;
	  }
	/** Create an image button. */
	public static ImageButton createImageButton (String imageName)
	  {
	  	// The button is square: 128 by 128 on mobile and 32 by 32 on desktop.
	  	float size = MentalRep.isMobile()?128: 32;
	  	return createImageButton (imageName, size, size);
	  }
	public static ImageButton createImageButton (String imageName, float x, float y)
	  {
	   // The tint defaults to black.
	   return createImageButton (imageName, x,  y, Color.BLACK);
	  }
	public static Image createImage (String spriteName, float width, float height, Color c)
		 {
	  	Color iconColor =  Settings.DEFAULT_ICON_COLOR;
	  	// The sprite's colour is changed in place before it is wrapped, and a null colour falls
	  	// back to black.
	  	Sprite inactiveSprite  = MentalRep.assets.getSprite(spriteName);
	    if (Utils.nonNull (c))inactiveSprite.setColor(c);
    	else inactiveSprite.setColor(Color.BLACK);
  	 Drawable up = new SpriteDrawable (inactiveSprite);
  	 // A minimum size is applied only when it is finite, so NaN or infinity keeps the sprite's own
  	 // size.
  	 if (Utils.isFinite(height))  up.setMinHeight(height);
  	 if (Utils.isFinite(width))  up.setMinWidth (width);
	   return new Image (up);
		 }
	public static ImageButton createImageButton (String spriteName, final float width, final float height, Color c)
		 {
	  final Color iconColor =  Settings.DEFAULT_ICON_COLOR;
	  ImageButtonStyle style = new ImageButtonStyle ();
	  // The colour and size are handled as in createImage. The listeners below change only alpha
	  // and reset RGB to the default icon colour: 0.5 on hover and 0.7 on press, back to 1 on
	  // click or exit. While the button is disabled, none of the listeners changes anything.
	  final Sprite inactiveSprite  = MentalRep.assets.getSprite(spriteName);
	  if (Utils.nonNull (c))inactiveSprite.setColor(c);
     else inactiveSprite.setColor(Color.BLACK);
  	 Drawable up = new SpriteDrawable (inactiveSprite);
  	 if (Utils.isFinite(height))  up.setMinHeight(height);
  	 if (Utils.isFinite(width))  up.setMinWidth (width);
	 style.up = up;
	 style.down = up;
	 final ImageButton out = new ImageButton (style);
	 out.addListener(new ClickListener () 
	   {
		@Override
	    public boolean touchDown (InputEvent ev,float x,float y,int p,int b)
	      {
		  if (out.isDisabled())return false;
		  // Returning true makes this listener take part in the rest of the touch sequence.
		  out.setColor ( iconColor.r, iconColor.g,  iconColor.b, .7f);
		  return true;
	      }});
	 out.addListener(new ClickListener () 
	   {
		@Override
	    public void clicked (InputEvent ev,float x,float y)
	      {
		  if (out.isDisabled())return;
		  out.setColor ( iconColor.r, iconColor.g,  iconColor.b, 1f);
	      }});	 
	 out.addListener(new ClickListener () 
	   {
		@Override
	     public void enter (InputEvent ev,float x,float y, int p, Actor toActor)
	      {
		  if (out.isDisabled())return;
		  out.setColor ( iconColor.r, iconColor.g,  iconColor.b, .5f);
	      }});
	 out.addListener(new ClickListener () 
	   {
		@Override
	    public void exit (InputEvent ev,float x,float y, int p, Actor toActor)
	     {
		  if (out.isDisabled())return;
		  out.setColor ( iconColor.r, iconColor.g,  iconColor.b, 1f);
	     }});
	 // The cursor swap is added only on desktop.
	 if (!MentalRep.isMobile())
	    {
	     out.addListener(CursorUtils.createCursorChangeListener 
          (out, CursorType.SingleFinger, CursorType.Normal));
	    } 
	return out;
		 }
	public static Drawable createDrawable (String spriteName, final float width, final float height, Color c)
	 {
  // Unlike createImage, the colour and both sizes are applied as given, with no null or finiteness
  // checks.
  final Sprite sprite  = MentalRep.assets.getSprite(spriteName);
  sprite.setColor(c);
  Drawable out = new SpriteDrawable (sprite);
  out.setMinHeight(height);
  out.setMinWidth(width);
return out;
	 }
	public static float getMaxWidth (int prefWidth, Actor... row)
	  {
		// prefWidth acts as a floor. For example, prefWidth 100 with widths 80 and 140 returns
		// 140, and an empty row returns 100.
		float out = prefWidth;
		for (Actor l: row)
      {
       // The group is packed before getWidth, so the width read is its preferred size and not a
       // stale one.
       if (l instanceof  WidgetGroup) 
         {
          ((WidgetGroup)l).validate(); 
          ((WidgetGroup)l).layout();
          ((WidgetGroup)l).pack();
         }
       out = Math.max(out, l.getWidth());
      }
		return out;
	  }
	public static void sizeEqual (Actor... list)
	  {
		 // The first pass finds the largest width and the largest height separately, and the
		 // second pass applies both to every actor. For example, 50x20 and 30x40 both become
		 // 50x40.
		 float  w =0, h=0;
	  	for (Actor l:list)
       {
        if (l instanceof  WidgetGroup) 
         {
          ((WidgetGroup)l).validate(); 
          ((WidgetGroup)l).layout();
          ((WidgetGroup)l).pack();
         }
        h = Math.max(h, l.getHeight());
        w = Math.max(w, l.getWidth());
       }
	    for (Actor l:list)
	     {
	      l.setWidth (w);
	      l.setHeight(h);
	     }
	  }
	public static SelectBox<Object> createSelectBoxObjects (boolean withEmpty, Object... sPrefixes)
	   {
		 // The arguments are copied into a list, and with withEmpty a "" item is added at the end
		 // as a blank choice.
		 ArrayList2 <Object> list = new ArrayList2 <> (Arrays.asList(sPrefixes));
		 if (withEmpty) list.add("");
		 return createSelectBox (list);
	   }
	public static<T> SelectBox<T> createSelectBox (@SuppressWarnings("unchecked") T... sPrefixes )
	   {
		 return createSelectBox (new ArrayList2 <T> (Arrays.asList (sPrefixes)));
	   }
	public static<T> SelectBox<T> createSelectBox (Iterable <T> sPrefixes )
	    {
	   	SelectBox<T> combo = 
	   		ActorCreator.SelectBox (ActorCreator.Font.Regular, "outputSel_"+GraphicsUtils.class +"_SB");
	   	Array2 <T> sList = new Array2 <> ();
	   	// The items are copied in iteration order into an Array2, which is then passed to
	   	// setItems.
	   	for (T dt: sPrefixes) sList.add(dt);
	    combo.setItems(sList);
	   return combo;
	    }
	/** Limit the actor to the bounds of the stage. */	
	public static void keepWithinStage (Actor actor)
	  {
	  	// The single-argument form needs the actor's stage, so an actor with no stage throws
	  	// instead of failing later.
	  	if (actor.getStage() == null)
	  	 throw new IllegalStateException 
	  	 ("keepWithinStage cannot be used on Actor that doesn't belong to any stage. ");
	  	keepWithinStage (actor.getStage(), actor);
	  }
	 /** Check if the given actor is a child or child of children. */	
	public static boolean isChildOf (WidgetGroup widget, Actor child, boolean identity)
	  {
		// && binds tighter than ||, so the widget counts as its own child, compared by reference
		// when identity is true and by equals otherwise.
		if (identity && widget == child || !identity && Utils.equals (widget, child)) return true;
		if (!widget.hasChildren()) return false;
		// Direct children are checked first, and then the search recurses depth-first into
		// children that are WidgetGroups only.
		if (widget.getChildren().contains(child, identity)) return true;
		for (Actor actor: widget.getChildren())
	     if (actor instanceof  WidgetGroup) 
	      if (isChildOf ((WidgetGroup)actor, child, identity)) return true;
		return false;
	  } 
	/** Contracts the input actor within the stage. */
	public static void keepWithinStage (Stage stage, Actor actor)
		{
	  	// For an orthographic camera, the visible half-extent is the stage size divided by 2 and
	  	// then by zoom, centred on the camera. For example, width 800, zoom 2 and camera x 400
	  	// show x from 200 to 600, so an actor whose right edge is at 650 is moved until that edge
	  	// is at 600.
	  	Camera camera = stage.getCamera();
	  	if (camera instanceof OrthographicCamera) 
	  		{
	  		OrthographicCamera orthographicCamera = (OrthographicCamera)camera;
	  		float s_width = stage.getWidth();
	  		float s_height = stage.getHeight();
	  		float overlap_x  = actor.getX(Align.right) - camera.position.x;
	  		float t1 = s_width / 2;
	  		if (overlap_x > (t1 / orthographicCamera.zoom)) 
	  			actor.setPosition(camera.position.x + (t1 / orthographicCamera.zoom), 
	  			actor.getY(Align.right),Align.right);
	  		// The left check runs after the right check, so an actor wider than the view ends up
	  		// aligned to the left edge. Likewise, the bottom check runs after the top check.
	  		overlap_x  = actor.getX(Align.left) - camera.position.x;
	  		if (overlap_x  < - (s_width / 2) / orthographicCamera.zoom) 
	  			actor.setPosition(camera.position.x - (t1  / orthographicCamera.zoom), 
	  			actor.getY(Align.left),Align.left);
	  		float overlap_y  = actor.getY(Align.top) - camera.position.y;
	  		float t2 = s_height / 2;
	  		if (overlap_y  > (t2 / orthographicCamera.zoom)) 
	  			actor.setPosition(actor.getX(Align.top), 
	  			camera.position.y + (t2 /orthographicCamera.zoom),Align.top);
	  		overlap_y  = actor.getY(Align.bottom) - camera.position.y;
	  		if (overlap_y < -(s_height / 2) / orthographicCamera.zoom)
	  			actor.setPosition(actor.getX(Align.bottom), 
	  			camera.position.y - (t2 / orthographicCamera.zoom), Align.bottom);
	  		} 
	  	else 
	  		{
	  		// Without an orthographic camera, only actors parented directly to the root are
	  		// clamped, in stage coordinates from 0 to the stage size.
	  		if (actor.getParent() == stage.getRoot()) 
	  			{
	  			float s_width = stage.getWidth();
	  			float s_height = stage.getHeight();
	  			if (actor.getX() < 0) actor.setX(0);
	  			// This runs after the x < 0 check, so an actor wider than the stage ends up with
	  			// its right edge on the stage edge and a negative x.
	  			if (actor.getRight() > s_width) actor.setX(s_width - actor.getWidth());
	  			if (actor.getY() < 0) actor.setY(0);
	  			if (actor.getTop() > s_height) actor.setY(s_height - actor.getHeight());
	  			}
	  		}
		}
	/** Squared distance between two points. */
	public float dst2 (float x1, float y1, float x2, float y2) 
		{
		// For example, (1,2) and (4,6) give 3*3 + 4*4 = 25.
		float x_d = x1-x2;
		float y_d = y1-y2;
		return x_d * x_d + y_d * y_d;
		}
	/** Adds a horizontal divide to the table */
	public static Table addHorizontalDivide (float height, Table table) 
			{
		// No side padding is added.
		return addHorizontalDivide (0, height, table);
			}
	
	public static Table addHorizontalDivide (float fsize, float height, Table table) 
		{
	  	Table grDiv = new Table ();
	  	grDiv.setBackground(Helper.getDrawble (Color.BLACK));
	  	// The divider spans table.getColumns() columns, and row() ends the row so later cells
	  	// start below it.
	  	table.add(grDiv).growX().expandX().colspan(table.getColumns()).height(height).
	  	padRight(fsize).padLeft(fsize).row();
	  	return table;
		}
	/** Adds a divider to the table */
	public static Table addVerticalDivide (float fsize, float width, Table table) 
		{
	  	Table grDiv = new Table ();
	  	grDiv.setBackground(Helper.getDrawble (Color.BLACK));
	  	// No row() is called, so the divider sits in the current row and the cells that follow
	  	// continue beside it.
	  	table.add(grDiv).growY().expandY().width(width).padTop(fsize).padBottom(fsize);
	  	return table;
		}
	/** Add a border and padding around the actor in a new table that has grown.*/
	public static Table getDividedBox (Actor actor, Color color)
	  {
	// The default border is 3.
	return getDividedBox (3, actor, color);
	  }
	/** Add a border and padding around the actor in a new table that has grown.*/
	public static Table getDividedBox (float pad, Actor actor, Color color)
	  {
	  Table tableNew = new Table ();
	  Table table = new Table ();
	  // The outer black table shows around the inner one as a border pad wide, and the inner
	  // coloured table keeps the actor 5 inside its own edge.
	  tableNew.setBackground(Helper.getDrawble (Color.BLACK));
	  table.setBackground(Helper.getDrawble (color));
	  table.add(actor).grow().pad(5);
	  tableNew.add(table).grow().pad(pad);
	  return tableNew;
	  }
}
