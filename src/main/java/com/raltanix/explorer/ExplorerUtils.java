/*
 * Builds and manages explorer menus made of ExplorerButtons. getSortedList orders raw objects by
 * their text, getButtonList wraps each one in a button that shares a sub-menu generator, and
 * getMenu stacks the buttons one per row in a Table. toButtonList later recovers the buttons from
 * such a table so that findButton can search them with isMatch, and updateButtonLockStatus and
 * openParents act on the results.
 */
package com.raltanix.explorer;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.global.Global;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Function;

import java.util.Collection;
import java.util.Comparator;

public class ExplorerUtils {
	
	
	/**
	 * Sorts a new ArrayList2 built from list by comparing each element's toString text; the
	 * comparison is lexicographic, so "b", "a10", "a2" becomes "a10", "a2", "b".
	 */
	public static ArrayList2<Object> getSortedList( Collection<? extends Object> list){
		ArrayList2<Object> sorted = new ArrayList2<Object>(list);
		sorted.simpleSort(new Comparator<Object>() {
			@Override public int compare(Object o1, Object o2){
				return o1.toString().compareTo(o2.toString());
			}
		});
		return sorted;
	}
	
	/**
	 * Returns the buttons whose isMatch accepts searchObj, in list order; with stopOnFirst it
	 * returns after the first match, and an empty list means nothing matched.
	 */
	public static ArrayList2<ExplorerButton> findButton(boolean stopOnFirst, Object searchObj, ArrayList2<ExplorerButton> buttons){
		ArrayList2<ExplorerButton> matches = new ArrayList2<ExplorerButton>();
		for(ExplorerButton button : buttons) {
			if(button.isMatch(searchObj)) {
				matches.add(button);
				if(stopOnFirst)
					return matches;
			}
		}
		return matches;
	}
	
	public static void updateButtonLockStatus(IOObjectMap part, ArrayList2<ExplorerButton> containingButtons) {
		findButton(false, part, containingButtons).forEach(new Consumer2<ExplorerButton>() {
			@Override public void accept(ExplorerButton button) {
				// Each matching button is locked when the net manager reports the part's actual
				// object ID as not accessible, and unlocked otherwise.
				button.setLocked(Global.ion.getNetManager().isNotAccessible(part.getObjectIDActual(), null));
			}
		});
	}
	
	
	public static ArrayList2<ExplorerButton> toButtonList(Table table) {
		ArrayList2<ExplorerButton> buttons = new ArrayList2<ExplorerButton>();
		// Only direct children that are ExplorerButtons are kept, in child order; other actors are
		// skipped.
		for(Actor o :table.getChildren()) {
			if(o instanceof ExplorerButton)
				buttons.add((ExplorerButton) o);
		}
		return buttons;
	}
	
	
	/**
	 * Recursively opens the sub-menu of every ancestor up to the first button that has no explorer
	 * parent. The child's own sub-menu is left as it is.
	 */
	public static void openParents(ExplorerButton child) {
		ExplorerButton parent = child.getExplorerParent();
		if(parent != null) {
			parent.setOpenSubMenu(true);
			openParents(parent);
		}
	}
	
	private static void setupButton(ArrayList2<ExplorerButton> buttons, Object obj, Object part, Function<Object, ArrayList2<ExplorerButton>> genSubFunction){
		final ExplorerButton button = new ExplorerButton(obj, genSubFunction);
		buttons.add( button);
	}
	
	public static ArrayList2<ExplorerButton> getButtonList(ArrayList2<Object> list, Function<Object, ArrayList2<ExplorerButton>> genSubFunction){
		ArrayList2<ExplorerButton> buttons = new ArrayList2<ExplorerButton>();
		
		for(Object obj : list){
			buttons.add(new ExplorerButton( obj, genSubFunction));
		}
		
		return buttons;
	}
	

	public static <T> Table getMenu(ArrayList2<ExplorerButton> buttons){
		Table menu = new Table();
		for(ExplorerButton button : buttons){
			menu.add(button).left().expand().row();
		}
		return menu;
	}
}
