/*
 * Lays out a Categorize button and a share button side by side for the resource held by a
 * SaveResourceManager. Both buttons ask the manager for its locked resource only when they are
 * used, so they see whatever resource is locked at that time rather than one fixed at
 * construction.
 */
package com.raltanix.catagoriesAndSharing;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.netUtils.SaveResourceManager;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;
import com.raltanix.wizards.ShareButton;

public class FilterButtonPairTable extends Table 
{
	private TextButton categoryButton;	
	private ShareButton viewLevelButton;
	private SaveResourceManager saveResourceManager;

	public FilterButtonPairTable(SaveResourceManager saveResourceManager)
	{
		this.saveResourceManager = saveResourceManager; 
		initGUI();
		resetGUI(20);
	}
	
	private void initGUI()
	{
		//categorize item
		categoryButton = ActorCreator.TextButton("Categorize", Font.Regular_Bold, 
				"Categorize this item so it may be easily accessible to you fellow coaches an players.");
		categoryButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				// A null locked resource shows an error instead of a dialog; otherwise the
				// category dialog opens for that one item.
				IOObject ioObject = saveResourceManager.getLockedResource();
				
				if (Utils.isNull(ioObject))
					Dialog2.showError("", "An error occurred while attempting to open the Publish Dialog. "
							+ "Please close the editor and reopen it and try again.");
				else
					FilterUtils.showCategoryDialog(FilterUtils.toFilterable(ioObject));
			}
			
		});
		
		// The supplier calls the manager on each get, so the share button never keeps a stale
		// resource.
		viewLevelButton = new ShareButton(new Supplier2<IOObject>()
				{
			@Override
			public IOObject get() {
				return saveResourceManager.getLockedResource();
			}
				});
	}
	
	/**
	 * Clears the table and adds both buttons to one row with rightPad between them; it returns the
	 * table for chaining, and the constructor uses a gap of 20.
	 */
	public FilterButtonPairTable resetGUI(float rightPad)
	{
		reset();
		add(categoryButton).padRight(rightPad);
		add(viewLevelButton);
		return this;
	}
	
	public TextButton getCategoryButton() {
		return categoryButton;
	}
	
	public ShareButton getViewLevelButton() {
		return viewLevelButton;
	}
	
}
