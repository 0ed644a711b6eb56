/*
 * Selection list item whose base is a single label. Press, hover and exit swap among three label
 * styles that share the label's font and colour but differ in background, and the checked state,
 * toggled by a left-button press, decides whether leaving shows down or up. setupArrows can append
 * up and down arrow buttons to the base, and their click listeners are installed afterwards
 * through the arrow setters. Hovering the arrows turns tooltips off globally until the pointer
 * leaves.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TooltipManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.utils.FunctionStructure;
import com.raltanix.utils.Utils;

/**
 * LabelButton
 * 
 * Icon-less button for SelectionList. Basically a styled Label that toggles its style based on its state (enter, exit, down)
 */
public class LabelButton<T> extends SelectionListItem<T>
{
	private Label label;

	private Table arrows;
	private ImageButton upArrow;
	private ImageButton dnArrow;
	
	/**
	 * Each style is a new object from createStyle that shares only the font, colour and background
	 * drawable.
	 */
	private Label.LabelStyle upStyle;

	private Label.LabelStyle downStyle;

	private Label.LabelStyle overStyle;

	private boolean isChecked;

	private boolean isDisabled;

	private ClickListener upArrowListener;
	private ClickListener downArrowListener;

	public LabelButton(SelectionList<T> list, T item, FunctionStructure boxListener)
	{
		super(list, item, boxListener);		
		setupTable();
	}

	public LabelButton(SelectionList<T> list, T item)
	{
		super(list, item);		
		setupTable();
	}
	public LabelButton(T item, FunctionStructure boxListener)
	{
		// This constructor passes null as the list, so the item has no owning list.
		super(null, item);		
		setupTable();
	}
	
	/**
	 * Initializes
	 */
	private void setupTable()
	{
		//create components
		label = ActorCreator.Label(super.getText(), ActorCreator.Font.Regular);
		// The label is made touchable so it receives the enter, exit and touch events below, and
		// ellipsis truncates text that does not fit.
		label.setTouchable(Touchable.enabled);
		label.setEllipsis(true);
			
		// setUp must come first because it also applies the up style to the label, and createStyle
		// copies font and colour from the label's current style.
		setUp(CoachBucket.baseSkin.get(Label.LabelStyle.class).background);

		setOver(CoachBucket.baseSkin.get(TextButton.TextButtonStyle.class).over);
		setDown(CoachBucket.baseSkin.get(TextButton.TextButtonStyle.class).down);	
		label.addListener(				
			new InputListener()
			{
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
				{						
					// Only the left button toggles. Returning true keeps the touch sequence with
					// this listener, and false leaves other buttons unhandled here.
					if(button == Input.Buttons.LEFT)
					{
						setChecked(!isChecked());
						// Down is forced right after toggling, so even an unchecking press shows
						// down until exit restores up.
						label.setStyle(getDown());
						return true;
					}
					return false;
				}
				
				@Override
				public void enter (InputEvent event, float xx, float yy, int pointer, Actor fromActor)	
				{ 
					label.setStyle(getOver());
				}

				// Upon exit, return to appropriate skin state
				@Override					
				public void exit (InputEvent event, float xx, float yy, int pointer, Actor toActor) 
				{				
					if (isChecked())
					{						
						label.setStyle(getDown());
					}
					else
					{
						label.setStyle(getUp());
					}
				}
			});
		super.setBaseItem(label);
	}
	
	public void setupArrows(boolean aboveArrow, boolean belowArrow)
	{
		// Actors from an earlier call are removed first so repeated calls do not stack arrow
		// tables on the base.
		if(Utils.nonNull(arrows))
			arrows.remove();
		if(Utils.nonNull(upArrow))
			upArrow.remove();
		if(Utils.nonNull(dnArrow))
			dnArrow.remove();
		
		arrows = new Table();			
		
		if(aboveArrow)
		{
			float arrowWidthHeight = 20;
			upArrow = GraphicsUtils.createImageButton("rightarrow", arrowWidthHeight,arrowWidthHeight);
			// Transform is enabled so the rotation is drawn, and the origin at 10,10 rotates the
			// 20 by 20 icon about its centre: the right arrow turns 90 degrees for up and -90 for
			// down.
			upArrow.setTransform(true);
			upArrow.setOrigin(arrowWidthHeight/2f, arrowWidthHeight/2f);
			
			upArrow.rotateBy(90);
		}		
		if(belowArrow)
		{
			float arrowWidthHeight = 20;
			dnArrow = GraphicsUtils.createImageButton("rightarrow", arrowWidthHeight,arrowWidthHeight);
			dnArrow.setTransform(true);
			dnArrow.setOrigin(arrowWidthHeight/2f, arrowWidthHeight/2f);
			dnArrow.rotateBy(-90);
		}
		
		{			
			
			if(aboveArrow)
			{
				// 14 outside and 1 between keep the two arrows close together; with both flags
				// false, an empty table is still added.
				arrows.add(upArrow).padBottom(1).padTop(14).row();
			}
			if(belowArrow)
			{
				arrows.add(dnArrow).padBottom(14).padTop(1);
			}
		}
		
		
		super.getBase().add(arrows);
		
		
		arrows.addListener(
				new ClickListener() 
				{
					@Override
					public void enter (InputEvent event, float xx, float yy, int pointer, Actor fromActor)	
					{ 
						// The flag is on the shared TooltipManager instance, so every tooltip is
						// affected, not just this item's.
						TooltipManager.getInstance().enabled=false;
					}
					@Override						
					public void exit (InputEvent event, float xx, float yy, int pointer, Actor toActor) 
					{			
						TooltipManager.getInstance().enabled=true;
					}
				});
		
		arrows.setTouchable(Touchable.enabled);
		
	}

	public float getWidthActual()
	{		
		// Adds 2% to the label width: 200 becomes 204.
		return (label.getWidth()*1.02f);
	}

	public Label.LabelStyle getUp()
	{
		return upStyle;
	}		
	
	/**
	 * Create from own label style, with different background	
	 */
	private Label.LabelStyle createStyle(Drawable usingDrawable)
	{
		// Only font and font colour are copied; the background is the given drawable.
		Label.LabelStyle newStyle = new Label.LabelStyle(label.getStyle().font, label.getStyle().fontColor);
		newStyle.background = usingDrawable;
		return newStyle;
	}

	public void setUp(Drawable up)
	{
		this.upStyle = createStyle(up);
		// Applying the up style right away makes it the visible state.
		label.setStyle(upStyle);
	}

	public Label.LabelStyle getDown()
	{
		return downStyle;
	}
	
	public void setDown(Drawable down)
	{
		// Down and over are only stored; they show on the next press, hover or setChecked.
		this.downStyle = createStyle(down);
	}		

	public Label.LabelStyle getOver()
	{
		return overStyle;
	}

	public void setOver(Drawable over)
	{
		this.overStyle = createStyle(over);
	}

	@Override
	public boolean isChecked()
	{
		return isChecked;
	}
	@Override
	public void setChecked(boolean isChecked)
	{	
		this.isChecked = isChecked;
		
		if (this.isChecked)
		{				
			label.setStyle(getDown());
		}
		else
		{
			label.setStyle(getUp());
		}
	}	

	@Override
	void refresh() 
	{
		label.setText(super.getText());
	}

	@Override
	public void clear()
	{
		label.clear();
	}

	@Override
	public boolean remove()
	{
		label.remove();
		return super.remove();
	}

	@Override
	public void setDisabled(boolean disabled)
	{
		this.isDisabled = disabled;
		// Only the label is deactivated; the arrow buttons are left as they are.
		Helper.deactivate(label, disabled);
	}

	@Override
	public boolean isDisabled()
	{		
		return isDisabled;
	}

	public ClickListener getUpArrowListener()
	{
		return upArrowListener;
	}
	/**
	 * Set arrow listener
	 * @param upArrowListener
	 */
	public void setUpArrowListener(ClickListener upArrowListener)
	{
		// Without an up arrow, from setupArrows with aboveArrow true, nothing happens and the
		// listener is not stored; otherwise the previous listener is removed so only one stays
		// attached.
		if(Utils.nonNull(upArrow))
		{
			if(Utils.nonNull(this.upArrowListener))
				upArrow.removeListener(this.upArrowListener);
			this.upArrowListener = upArrowListener;
			upArrow.addListener(this.upArrowListener);
		}		
	}

	public ClickListener getDownArrowListener()
	{
		return downArrowListener;
	}
	/**
	 * Set arrow listener
	 * 
	 * @param downArrowListener
	 */
	public void setDownArrowListener(ClickListener downArrowListener)
	{
		// Same rule for the down arrow: it needs belowArrow and replaces the earlier listener.
		if(Utils.nonNull(dnArrow))
		{
			if(Utils.nonNull(this.downArrowListener))
				dnArrow.removeListener(this.downArrowListener);
			this.downArrowListener = downArrowListener;
			dnArrow.addListener(this.downArrowListener);
		}		
	}
}
