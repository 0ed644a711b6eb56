/*
 * Turns an array of labels into a list of new MenuItems in label order and, when a map is given,
 * registers each item under its label.
 */
package com.raltanix.dropDownMenu;

import com.raltanix.graphics.MenuItem;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.Map;

public class DropDownMenuUtils {

	public static ArrayList2<MenuItem> getMenuItemList(String[] labels,
			Map<String, MenuItem> hmp) {
		ArrayList2<MenuItem> info = new ArrayList2<MenuItem>();
		for (String s : labels) {
			MenuItem mi = getMenuItem(s);
			info.add(mi);
			if (hmp != null)
				hmp.put(s, mi);
		}
		return info;
	}

	public static MenuItem getMenuItem(String s) {
		return new MenuItem(s);
	}

}
