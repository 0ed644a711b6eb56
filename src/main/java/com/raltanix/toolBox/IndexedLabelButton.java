/*
 * Selection list item that pairs a wrapping label with a select box for choosing the item's index,
 * all placed in one frame table that becomes the list's base item. The select box offers maxIndex
 * entries, so maxIndex has to be set before the box is filled, and refresh rebuilds the entries
 * while keeping the selection in range. Hover, press and the checked state switch the frame
 * background among three skin drawables. compareTo orders these items by selected index, then by
 * text.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

/**
 * IndexedLabelButton
 * 
 * Selection list item made of a styled label and a select box for choosing its index.
 * The frame background toggles based on its state (enter, exit, down)
 */
public class IndexedLabelButton<T> extends SelectionListItem<T>
{
	private Table frame;

	private Label label;		
	
	private SelectBox<String> indexSelectBox;
	
	int currentIndex;
	
	/**
	 * Number of entries in the index select box; getIndiesList builds one item for each value from
	 * 0 to maxIndex-1.
	 */
	int maxIndex;

	private Drawable upStyle;

	private Drawable downStyle;

	private Drawable overStyle;

	private boolean isChecked;

	private boolean isDisabled;

	/**
	 * Cleared only while construct sets the initial selection, then set back to true.
	 */
	private boolean selectBoxListen = true;


	/**
	 * Treats the argument as one-based: it is reduced by one, floored at 1 and used as maxIndex,
	 * then one less is selected. For 4 this gives max(1,3)=3 entries with index 2 selected; for 0
	 * or 1 it gives one entry with index 0 selected.
	 */
	public IndexedLabelButton(SelectionList<T> list, T item, int currentIndex)
	{
		super(list, item);		
		currentIndex = Math.max(1, currentIndex-1);
		// maxIndex must be set before construct, because setSelectListBox inside it builds the
		// items from this value.
		setMaxIndex(currentIndex);
		construct(currentIndex-1);		
	}
	public IndexedLabelButton(SelectionList<T> list, T item, int currentIndex, int maxIndex)
	{
		super(list, item);		
		// The entry count comes from the owning list's size, and currentIndex is clamped by
		// construct to the last entry.
		setMaxIndex(list.size());
		construct(currentIndex);
	}

	/**
	 * Initializes
	 * 
	 * @param currentIndex initially selected index
	 */
	private void construct(int currentIndex)
	{
		//create components
		frame = new Table();
		// The label and select box are built first and the frame last, and the frame is then
		// installed as the base item so the list shows both side by side.
		label = ActorCreator.Label(super.getText(), ActorCreator.Font.Regular);
		label.setTouchable(Touchable.enabled);
		label.setWrap(true);
		indexSelectBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "indexSel_SB");
		setSelectListBox();
		
		super.getBase().setTouchable(Touchable.enabled);			
			
		// The up background comes from the skin's label style, while over and down come from the
		// text button style.
		setUp(CoachBucket.baseSkin.get(Label.LabelStyle.class).background);

		setOver(CoachBucket.baseSkin.get(TextButton.TextButtonStyle.class).over);
		setDown(CoachBucket.baseSkin.get(TextButton.TextButtonStyle.class).down);	
		label.addListener(				
			new InputListener()
			{
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
				{				
					// Toggling first lets setChecked choose up or down, then down is forced, so
					// every press shows down until the pointer leaves.
					setChecked(!isChecked());
					frame.setBackground(getDown());
					return true;
				}		
				
				@Override
				public void enter (InputEvent event, float xx, float yy, int pointer, Actor fromActor)	
				{ 
					frame.setBackground(getOver());					
				}

				// Upon exit, return to appropriate skin state
				@Override					
				public void exit (InputEvent event, float xx, float yy, int pointer, Actor toActor) 
				{				
					// Re-applying the current checked state restores down if checked and up
					// otherwise, undoing the hover background.
					setChecked(isChecked());					
				}
			});
		
		frame.add(label).expandX().fillX();
		frame.add(indexSelectBox).expandX().fillX();
		frame.pack();
		
		super.setBaseItem(frame);
		// The requested index is clamped to the last entry, and the listen flag is lowered only
		// around this programmatic change.
		setSelectBoxListen(false);
		indexSelectBox.setSelectedIndex(Math.min(currentIndex, indexSelectBox.getItems().size-1));
		setSelectBoxListen(true);
	}

	
	public void addSelectBoxListener(ChangeListener listener)
	{
		indexSelectBox.addListener(listener);
	}

	/**
	 * Sets indices select box with proper item names 
	 */
	private void setSelectListBox()
	{
		// Read before setItems, which replaces the contents and may move the selection.
		int index = indexSelectBox.getSelectedIndex();
		indexSelectBox.setItems(getIndiesList());
		//Keep the previous selection, clamped to the new items
		if (indexSelectBox.getItems().size > 0)
			indexSelectBox.setSelectedIndex(Math.min(Math.max(0, index), indexSelectBox.getItems().size - 1));		
	}
	
	private String[] getIndiesList()
	{
		ArrayList2<String> tmpList = new ArrayList2<>();
		
		for(int i=0; i<maxIndex; i++)
		{
			// With maxIndex 0 or less the loop adds nothing and the box gets no items.
			tmpList.add(Des.ordinalNoShift(i));
		}
		
		return (Utils.listToArray(String.class, tmpList));
	}

	public float getWidthActual()
	{		
		// pack recomputes the layout so getWidth reflects the current contents.
		pack();		
		return getWidth();
	}

	public Drawable getUp()
	{
		return upStyle;
	}		

	public void setUp(Drawable up)
	{
		this.upStyle = up;
	}

	public Drawable getDown()
	{
		return downStyle;
	}
	
	public void setDown(Drawable down)
	{
		this.downStyle = down;
	}		

	public Drawable getOver()
	{
		return overStyle;
	}

	public void setOver(Drawable over)
	{
		this.overStyle = over;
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
			frame.setBackground(getDown());
		}
		else
		{
			frame.setBackground(getUp());
		}
	}

	public int getCurrentIndex()
	{
		// The select box itself holds the index; the currentIndex field is not read here.
		return indexSelectBox.getSelectedIndex();
	}
	public int getMaxIndex()
	{
		return maxIndex;
	}	

	public void setMaxIndex(int maxIndex)
	{
		this.maxIndex = maxIndex;
	}	

	/**
	 * Whether select box responds to user
	 */
	public boolean isSelectBoxListen()
	{
		return selectBoxListen;
	}
	/**
	 * Set whether select box responds to user
	 * 
	 * @param selectBoxListen
	 */
	public void setSelectBoxListen(boolean selectBoxListen)
	{
		this.selectBoxListen = selectBoxListen;
	}
	@Override
	public void clear()
	{
		label.clear();
		frame.clear();
		indexSelectBox.clear();
	}

	@Override
	public boolean remove()
	{
		frame.remove();
		indexSelectBox.remove();
		label.remove();
		return super.remove();
	}

	@Override
	public int compareTo(SelectionListItem<T> o)
	{		
		if(o instanceof IndexedLabelButton)
		{
			// Ascending by selected index: indices 3 and 1 give 2, so this item sorts after the
			// other. Equal indices fall back to case-insensitive text, and other item types use
			// the base comparison.
			int indiesDif = getCurrentIndex() - ((IndexedLabelButton<?>)o).getCurrentIndex();
			
			//if same index, then sort alphabetically
			if(indiesDif == 0)
				return getText().compareToIgnoreCase(o.getText());			
			else
				return indiesDif;
		}
		
		return super.compareTo(o);
	}		
	
	@Override
	void refresh() 
	{
		label.setText(super.getText());
		// Rebuilds the index entries so a changed maxIndex appears, with the selection kept within
		// range.
		setSelectListBox();
	}

	@Override
	public void setDisabled(boolean disabled)
	{
		// The flag is kept here while deactivation is applied to each of the three actors.
		this.isDisabled = disabled;
		Helper.deactivate(label, disabled);
		Helper.deactivate(frame, disabled);
		Helper.deactivate(indexSelectBox, disabled);
	}

	@Override
	public boolean isDisabled()
	{		
		return isDisabled;
	}
}
