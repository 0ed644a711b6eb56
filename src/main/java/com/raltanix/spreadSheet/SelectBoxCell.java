/*
 * Spreadsheet cell backed by a scene2d select box whose entries wrap values of type V. Each change
 * of the box's selection is passed to changeAction with this cell's row and header, and getValue
 * and setValue read and write the selection through SelectBoxItem.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.utils.Utils;

public class SelectBoxCell<V> extends Cell<V, SelectBox<SelectBoxItem<V>>> {

	public SelectBoxCell(V data, V[] items) {
		this(data, false, items);
	}
	
	/**
	 * Items are set only when an array is given; a selection is applied for non-null data, or for
	 * null data when the list has an empty item.
	 */
	public SelectBoxCell(V data, boolean useEmptyItem, V[] items) {
		super(SelectBox.class, createSelectBox());
		if (Utils.nonNull(items))
			setItems(useEmptyItem, items);
		if (Utils.nonNull(data) || useEmptyItem)
			SelectBoxItem.setSelected(getActor(), data);
	}
	
	
	
	public void setItems(boolean useEmptyItem, V[] items){
		SelectBoxItem.setItems(getActor(), useEmptyItem, items);
	}
	
	private static <V> SelectBox<SelectBoxItem<V>> createSelectBox(){
		return ActorCreator.SelectBox(ActorCreator.Font.Regular, "");
	}

	@SuppressWarnings("unchecked")
	@Override public int compareTo(Cell<?, ?> cellRight) {
		V left = getValue();
		Object right = cellRight.getValue();
		
		// Natural ordering applies only when both values are Comparable and the right's class fits
		// the left's; otherwise text is compared, so Integer 3 against String "10" compares "3"
		// with "10" and 3 sorts after.
		if (left instanceof Comparable && right instanceof Comparable && left.getClass().isAssignableFrom(right.getClass()))
			return ((Comparable<Object>)left).compareTo(right);
		else
			return left.toString().compareTo(right.toString());
	}
	
	
	
	@Override protected void setActorListener(SelectBox<SelectBoxItem<V>> actor, Table cellTable) {
		actor.addListener(
		new ChangeListener() {
					@Override public void changed(ChangeListener.ChangeEvent event, Actor actor) {
						changeAction(getRow(), getHeaderCell(), SelectBoxCell.this);
					}
				});
		
	}

	@Override public V getValue() {
		return getActor().getSelected().getItem();
	}

	@Override public void setValue(V value) {SelectBoxItem.setSelected(getActor(), value);}
}
