/*
 * Fills a MenuList with the main drop-down entries, choosing the coach set or the player set from
 * the constructor flag. Both sets are built fresh from DropDownMenuItems factories, and the coach
 * set also takes submenus from MenuCreators. Each set inserts an update entry just before log out,
 * but only off mobile; which update entry appears depends on Global.ion at build time.
 */
package com.raltanix.dropDownMenu;

import com.raltanix.global.Global;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;

public class DropDownPopUp extends MenuList<MenuItem> {
	
	public DropDownPopUp(boolean coachOrPlayerType) {
		dropDownLabels(this, coachOrPlayerType);
	}

	/**
	 * The two conditions are mutually exclusive, so exactly one list is added; from the
	 * constructor, menu is always this instance.
	 */
	private void dropDownLabels(DropDownPopUp menu, boolean coach) {
		if(coach){
			for (MenuItem s : coachDropDownMenuLabels())
				menu.addItem(s);
		}
		if(!coach){
			for (MenuItem s : playerDropDownMenuLabels())
				menu.addItem(s);
		}
	}

	/**
	 * Coach order: New submenu, file explorer, playbook, simulator, welcome, Account Info and
	 * Statistics submenus, settings, optional update entry, log out.
	 */
	public ArrayList2<MenuItem> coachDropDownMenuLabels() {
		ArrayList2<MenuItem> out = new ArrayList2<MenuItem>();
		out.add(DropDownMenuItems.createSubMenuItem("New", MenuCreators.createNewItemMenu()));
		out.add(DropDownMenuItems.createFileSystemExploreItem());
		out.add(DropDownMenuItems.createChangetoPlayBookItem()); 
		out.add(DropDownMenuItems.createChangetoSimulatorItem());
		out.add(DropDownMenuItems.createWelcomeScreenItem());
		out.add(DropDownMenuItems.createSubMenuItem("Account Info",MenuCreators.createAccountItemMenu())); 
		out.add(DropDownMenuItems.createSubMenuItem("Statistics",MenuCreators.createStatisticsItemMenu()));
		out.add(DropDownMenuItems.createSettingsItem());
		setupUpdateItem(out);
		out.add(DropDownMenuItems.createLogOutItem());
		return out;
	}

	/**
	 * Player order has no submenus and swaps simulator before playbook, then adds account editor,
	 * settings, individual statistics and leaderboard.
	 */
	public ArrayList2<MenuItem> playerDropDownMenuLabels() {
		ArrayList2<MenuItem> out = new ArrayList2<MenuItem>();
		out.add(DropDownMenuItems.createFileSystemExploreItem());
		out.add(DropDownMenuItems.createChangetoSimulatorItem());
		out.add(DropDownMenuItems.createChangetoPlayBookItem()); 
		out.add(DropDownMenuItems.createWelcomeScreenItem());
		out.add(DropDownMenuItems.createAccountEditorItem());
		out.add(DropDownMenuItems.createSettingsItem());
		out.add(DropDownMenuItems.createIndividualStatisticsItem());
		out.add(DropDownMenuItems.createLeaderboardItem());
		setupUpdateItem(out);
		out.add(DropDownMenuItems.createLogOutItem());
		return out;
	}


	/**
	 * Adds nothing on mobile. Otherwise it adds the update-now item if an update is ready, else
	 * the check-for-update item; the choice is read only when the list is built.
	 */
	private void setupUpdateItem(ArrayList2<MenuItem> menu) {
		if(!MentalRep.isMobile()){
			if(Global.ion.isUpdateReady()){
				menu.add(DropDownMenuItems.updateNow());
			}else{
				menu.add(DropDownMenuItems.checkUpdate());
			}
		}
	}
}
