package com.raltanix.tagging;

import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.raltanix.graphics.SelectionLabel;

/**
 * <p>Selection Label used to display a tag by name.</p>
 */
public abstract class TagLabel extends SelectionLabel<String> {
	
	/**
	 * <p>The group passed in at construction.</p>
	 */
	private HorizontalGroup group;
	
	/**
	 * <p>The Constructor.</p>
	 * @param group the group the label is shown in
	 * @param item the tag to display
	 */
	public TagLabel(HorizontalGroup group, String item) {
		super(item);
		this.group = group;
	}
	
	@Override
	protected String getInfoString() {
		// The info text is the tag name itself.
		return getItem();
	}
	
	/**
	 * <p>Is called when the selection state of the label has changed.</p>
	 * @param selected : if the label has been selected by the user
	 * @param item : the tag of this label
	 */
	public void selectionListener(boolean selected, String item) {
		
	}
}
