/*
 * Holds the working state shared by the filter tables: the filter strings being edited, and the
 * item IDs sorted into users and numeric schemes. Subclasses decide how filters are loaded and
 * saved.
 */
package com.raltanix.catagoriesAndSharing;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.math.NumberUtils;

public abstract class FilterController 
{
	private String itemName = "items";
	protected final Set<String> FILTERS = new LinkedHashSet<>();
	protected final Set<String> USERS = new LinkedHashSet<>();
	protected final Set<Integer> SCHEMES = new LinkedHashSet<>();
	
	
	public boolean addFilter(String filter)
	{
		return FILTERS.add(filter);
	}
	
	public boolean removeFilter(String filter)
	{
		return FILTERS.remove(filter);
	}
	
	public void setWorkingItems(Collection<Filterable> ioObjects)
	{
		USERS.clear();
		SCHEMES.clear();
		
		
		// IDs with "@" count as users and parsable numbers as schemes; other IDs are dropped.
		// Example: "a@b" and "12" give one user and one scheme.
		for (Filterable item : ioObjects)
			if (item.getID().contains("@"))//is a user
				USERS.add(item.getID());
			else if (NumberUtils.isParsable(item.getID()))//is a scheme
				SCHEMES.add(Integer.parseInt(item.getID()));
		
		// Users and schemes together give "items", schemes alone give "schemes", and every other
		// case, including no IDs at all, gives "users".
		if (!USERS.isEmpty() && !SCHEMES.isEmpty())
			this.itemName = "items";
		else if (USERS.isEmpty() && !SCHEMES.isEmpty())
			this.itemName = "schemes";
		else 
			this.itemName = "users";
	}
	
	public boolean isMultipleItems() {
		// Counts users and schemes together, so one of each (2) counts as multiple.
		return USERS.size() + SCHEMES.size() > 1;
	}
	
	public String getItemName() {
		return itemName;
	}
	
	public abstract boolean flush();
	public abstract <T extends Collection<String>> T getAssociatedFilters(T filters);	
	public abstract <T extends Collection<String>> T getTeamsFilters(T filters);

}
