/*
 * Reads and writes the categories of numeric scheme IDs through the global filter manager, using
 * the shared FILTERS set as the working copy.
 */
package com.raltanix.catagoriesAndSharing;

import com.raltanix.global.Global;

import java.util.Collection;

public class CategoryController extends FilterController
{
	@Override
	public <T extends Collection<String>> T getAssociatedFilters(T list) {
		// With schemes present, FILTERS is replaced by the stored categories; with none, the set
		// as it stands is copied into the caller's collection.
		if (!this.SCHEMES.isEmpty()) {
			FILTERS.clear();
			Global.ion.getFilterManager().getSchemesCategoriesWithIDs(this.SCHEMES, FILTERS);
		}
		list.addAll(FILTERS);
		return list;
	}

	@Override
	public boolean flush() {
		// With no schemes there is nothing to write, so it reports success.
		if (!this.SCHEMES.isEmpty()) {
			return Global.ion.getFilterManager().setSchemesCategoriesWithIDs(this.SCHEMES, FILTERS);
		}
		return true;
	}

	@Override
	public <T extends Collection<String>> T getTeamsFilters(T locked) {
		Global.ion.getFilterManager().getAllCatagories(locked);
		return locked;
	}

}
