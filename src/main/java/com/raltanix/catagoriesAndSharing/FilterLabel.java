/*
 * Abstract chip that shows one filter string; setImmutable hides its delete control, and selection
 * changes are ignored.
 */
package com.raltanix.catagoriesAndSharing;

import com.raltanix.graphics.SelectionLabel;

public abstract class FilterLabel extends SelectionLabel<String>
{
	public FilterLabel(String tag)
	{
		super(tag);
	}
	@Override
	protected String getInfoString() {
		return this.getItem();
	}

	public void setImmutable(boolean immutable) 
	{
		super.setXVisible(!immutable);
	}
	
	@Override
	public void selectionListener(boolean selected, String t) {}
	
}
