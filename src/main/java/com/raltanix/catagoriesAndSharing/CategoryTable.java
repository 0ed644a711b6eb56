/*
 * Category version of the filter table: it pairs the table with a new CategoryController, supplies
 * category texts and leaves the save hook and warning empty.
 */
package com.raltanix.catagoriesAndSharing;

import com.raltanix.sudoLambda.ArrayList2;

import java.util.Collection;

public class CategoryTable extends AbstractFilterTable
{
	public CategoryTable(Collection<Filterable> items)
	{
		super(items, new CategoryController());
		// Sets the texts again after the parent constructor, so they use the item count and name
		// that setWorkingItems just gave the controller.
		refreshText();
	}
	
	public CategoryTable(Filterable item)
	{
		this(new ArrayList2<Filterable>(new Filterable[]{item}));
	}
	
	/**
	 * Gives "these items" when the controller holds two or more IDs, else "this " followed by the
	 * controller's item name.
	 */
	private String getPluralName() {
		return getController().isMultipleItems() ? "these items" : "this " + getController().getItemName() ;
	}

	@Override
	protected void onSave()
	{
	
	}

	@Override
	public String getDescription() {
		String plural = getPluralName();
		return "Set the category(s) of " + plural + ". Categorize " + plural + " to maintain an organized playbook and "
			+ "enable easy access to plays." + "\n\nType in a new value to create a new category. Then click the Add "
					+ "button to assign the " + plural + " to the category";
	}

	@Override
	public String getFilterName() {
		return "Category";
	}

	@Override
	public String getMainTitle() {
		return "Categorize";
	}
	
	@Override
	public String getWarningMessage() {
		return "";
	}

}
