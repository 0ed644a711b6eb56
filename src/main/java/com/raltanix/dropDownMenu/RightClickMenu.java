/*
 * Builds the right-click context menu, but only for the PlayEditor UI state; every other state
 * yields null. Labels in playEditor become MenuItems registered in the shared static map. The Add
 * Assignment entry then gets a submenu filled from the private Type table, which maps a position
 * type to its allowed assignments. Each assignment becomes an item wired to the given
 * AssignmentAcceptor.
 */
package com.raltanix.dropDownMenu;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.UIState;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.toolBox.AssignmentAcceptor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RightClickMenu {

	private static String[] playEditor = { "Add Assignment"};
																
	private static String[] formationEditor = { "Edit Name", "Cut",
			"Copy", "Paste", "Save", "Remove" };

	/**
	 * Shared map from label to the latest MenuItem built for it. Each PlayEditor call overwrites
	 * these entries, so the lookups below get the items just created by getMenuItemList.
	 */
	private static Map<String, MenuItem> map = new HashMap<String, MenuItem>();

	

	public static MenuItem createMenu(String prompt, UIState state,ActivePlayer activePlay,AssignmentAcceptor accept) {
		switch(state){
		case PlayEditor:
			ArrayList2<MenuItem> des = DropDownMenuUtils.getMenuItemList(playEditor, map);
			MenuItem item = new MenuItem(prompt);
			new Table().setFillParent(true);
			// Uses the coach bucket's current player only when no active player is passed; if both
			// are null, setSubMenu is never called on this call. The non-short-circuit & evaluates
			// both sides, but gives the same result as &&.
			boolean coachPos = (activePlay == null) & (CoachBucket
					.getCurrentActPlayer() != null);
			if (coachPos) {
				map.get("Add Assignment")
				.setSubMenu(
						createAsgCrtMenu("Add Assignment",
								CoachBucket.getCurrentActPlayer()
										.getPosition().getType(),accept));
			} else if (activePlay != null) {
				map.get("Add Assignment")
						.setSubMenu(
								createAsgCrtMenu(
										"Add Assignment", activePlay.getPosition()
												.getType(),accept));
			}
			// Child items are added in the order of the playEditor array.
			for (MenuItem mi : des) {
				item.addItem(mi);
			}
			return item;
		default:
			return null;
		}
	}

	/**
	 * Builds a parent item named prompt whose children are the assignments allowed for type t, in
	 * table order.
	 */
	private static MenuItem createAsgCrtMenu(String prompt, com.raltanix.bearing.Type t,
			AssignmentAcceptor accept) {
		ArrayList2<MenuItem> items = new ArrayList2<MenuItem>();
		final MenuItem parent = new MenuItem(prompt);
		// The Arrays.asList round trip keeps the table's order. An unmatched position type yields
		// an empty array and so a parent with no children.
		Assignment[] pass = Arrays.asList(Type.getAssignments(t))
				.toArray(new Assignment[0]);
		for (Assignment e : pass) {
			MenuItem i = DropDownMenuUtils.getMenuItem(e.label);
			if (e.equals(Assignment.Block)) {
				i.setSubMenu(DropDownMenuItems.createBlockingMenu(accept));
			} else if (e.equals(Assignment.Transfer)) {
				i.setSubMenu(DropDownMenuItems.createTransferMenu(accept));
			} else if (e.equals(Assignment.Decision)) {
				// Decision, RunRoute and Pursuit replace the plain labelled item with a factory
				// item instead of getting a submenu; Block, Transfer and Coverage keep the label
				// item and get a submenu.
				i = DropDownMenuItems.createDecisionItem(accept);
			} else if (e.equals(Assignment.Coverage)) {
				i.setSubMenu(DropDownMenuItems.createCoverageMenu(accept));
			} else if (e.equals(Assignment.RunRoute)) {
				i = DropDownMenuItems.createRunRouteItem(accept);
			} else if (e.equals(Assignment.Pursuit)) {
				i = DropDownMenuItems.createPursuitItem(accept);
			}
			items.add(i);
		}
		items.forEach(new Consumer2<MenuItem>() {
			@Override
			public void accept(MenuItem arg0) {
				parent.addItem(arg0);
			}
		});
		return parent;
	}

	/**
	 * label is the text given to the plain item, for example RunRoute shows as Run/Route.
	 */
	private static enum Assignment {
		Block("Block"), Transfer("Transfer"), Decision("Decision"), Coverage("Coverage"), RunRoute(
				"Run/Route"), Pursuit("Pursuit");
		String label;

		Assignment(String s) {
			label = s;
		}

	}

	/**
	 * Pairs each bearing position type with its allowed assignments in display order. For example,
	 * QB lists Transfer, Run/Route and Decision, so a quarterback's Add Assignment submenu shows
	 * those three.
	 */
	private static enum Type {
		OL(com.raltanix.bearing.Type.OL, Assignment.Block, Assignment.RunRoute,
				Assignment.Decision), DL(com.raltanix.bearing.Type.DL,
				Assignment.Pursuit, Assignment.Coverage, Assignment.Decision), LB(
				com.raltanix.bearing.Type.LB, Assignment.Coverage,
				Assignment.Pursuit, Assignment.Decision), DB(
				com.raltanix.bearing.Type.DB, Assignment.Coverage,
				Assignment.Pursuit, Assignment.Decision), STY(
				com.raltanix.bearing.Type.STY, Assignment.Coverage,
				Assignment.Pursuit, Assignment.Decision), QB(
				com.raltanix.bearing.Type.QB, Assignment.Transfer,
				Assignment.RunRoute, Assignment.Decision), TE(
				com.raltanix.bearing.Type.TE, Assignment.Block,
				Assignment.RunRoute, Assignment.Decision), WR(
				com.raltanix.bearing.Type.WR, Assignment.RunRoute,
				Assignment.Block, Assignment.Decision), B(
				com.raltanix.bearing.Type.B, Assignment.RunRoute,
				Assignment.Block, Assignment.Decision);

		com.raltanix.bearing.Type t;
		Assignment[] asgnmnts;

		Type(com.raltanix.bearing.Type t, Assignment... asgns) {
			this.t = t;
			asgnmnts = asgns;
		}

		/**
		 * A linear scan returns the first matching entry's own array rather than a copy; if
		 * nothing matches, it returns an empty array.
		 */
		public static Assignment[] getAssignments(com.raltanix.bearing.Type er) {
			for (Type t : Type.values()) {
				if (t.t.equals(er))
					return t.asgnmnts;
			}
			return new Assignment[0];
		}
	}

}
