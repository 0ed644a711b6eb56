/*
 * Builds MenuItem arrays for assignment menus and main-menu submenus from DropDownMenuItems
 * factories. Assignment menus hand an AssignmentAcceptor to each item, so a chosen entry reports
 * back to the caller. The run/pass menu nests a defensive submenu under each of its two items,
 * each wired to its own acceptor. The main-menu helpers collect items in an ArrayList2 and convert
 * it with Utils.listToArray.
 */
package com.raltanix.dropDownMenu;

import com.raltanix.assignment.DefensiveBaseAssignment;
import com.raltanix.bearing.DirID;
import com.raltanix.graphics.MenuItem;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.toolBox.AssignmentAcceptor;
import com.raltanix.utils.Utils;

public  class MenuCreators {
	
		/**
		 * Offense ids get block, run route, transfer and decision items, and only DirID.Defense
		 * gets coverage, pursuit and decision; any other id throws IllegalArgumentException. ps2
		 * is not read here.
		 */
		public static MenuItem[] createAssignmentMenuItems(DirID id,AssignmentAcceptor accept, PlayEditor2 ps2){
			MenuItem[] i;
			if(id.isOffense()){
				i =  new MenuItem[]{
						DropDownMenuItems.createBlockingItem(accept),
						DropDownMenuItems.createRunRouteItem(accept),
						DropDownMenuItems.createTransferItem(accept),
						DropDownMenuItems.createDecisionItem(accept)
				};
			}
			else if(id.equals(DirID.Defense)){
				i = new MenuItem[]{	DropDownMenuItems.createCoverageItem(accept),
									DropDownMenuItems.createPursuitItem(accept),
									DropDownMenuItems.createDecisionItem(accept)
				};
			}
			else throw new IllegalArgumentException("DirID type: "+id+" is not acceptable");
			return i;
		}
		
		
		
		/**
		 * Builds the same three defensive items as the defense branch above, in the same order;
		 * each call creates new items, so two submenus never share an instance.
		 */
		public static MenuItem[] createDefensiveAssignmentMenu(AssignmentAcceptor accept){
			ArrayList2<MenuItem> lis = new ArrayList2<MenuItem>();
			lis.add(DropDownMenuItems.createCoverageItem(accept));
			lis.add(DropDownMenuItems.createPursuitItem(accept));
			lis.add(DropDownMenuItems.createDecisionItem(accept));
			return Utils.listToArray(MenuItem.class,lis);
		}
		
		
		public static MenuItem[] createAssignmentMenu(Consumer2<Integer> selectionSetter,
				AssignmentAcceptor runAccept, 
				AssignmentAcceptor passAccept){
			return getAssignmentMenuItems(selectionSetter, runAccept, passAccept);
		}

		
		/**
		 * Always returns exactly two items, Run then Pass. Choosing a top-level item sends
		 * DefensiveBaseAssignment.RUN_TYPE or PASS_TYPE to selectionSetter. Picks inside the Run
		 * submenu go to runAccept, and picks inside the Pass submenu go to passAccept.
		 */
		public static MenuItem[] getAssignmentMenuItems(Consumer2<Integer> selectionSetter,
				AssignmentAcceptor runAccept, 
				AssignmentAcceptor passAccept){
			MenuItem items[] = new MenuItem[2];
			MenuItem run = new MenuItem("Run"){
				@Override
				public void action() {
					selectionSetter.accept(DefensiveBaseAssignment.RUN_TYPE);
				}
			};
			MenuItem pass = new MenuItem("Pass"){
				@Override
				public void action() {
					selectionSetter.accept(DefensiveBaseAssignment.PASS_TYPE);
				}
			};
			// Each submenu is built by a separate call, so the Run and Pass children are distinct
			// objects tied to different acceptors.
			run.setSubMenu(createDefensiveAssignmentMenu(runAccept));
			pass.setSubMenu(createDefensiveAssignmentMenu(passAccept));
			items[0] = run; items[1] = pass;
			return items;
		}
		
		
		/**
		 * Creation entries appear in a fixed order: personnel, formation, play, ID system, rep
		 * set.
		 */
		public static MenuItem[] createNewItemMenu(){
			ArrayList2<MenuItem> lis = new ArrayList2<MenuItem>();
			DropDownMenuItems.createNewPersonnelItem();
			lis.add(DropDownMenuItems.createNewPersonnelItem());
			lis.add(DropDownMenuItems.createNewFormationItem());
			lis.add(DropDownMenuItems.createNewPlayItem());
			lis.add(DropDownMenuItems.createNewIDSystemItem());
			lis.add(DropDownMenuItems.createNewRepSetItem());
			return Utils.listToArray(MenuItem.class,lis);
		}
		
		public static MenuItem[] createAccountItemMenu(){
			ArrayList2<MenuItem> lis = new ArrayList2<MenuItem>();
			lis.add(DropDownMenuItems.createAccountEditorItem());
			lis.add(DropDownMenuItems.createAccountManagerItem());
			return Utils.listToArray(MenuItem.class,lis);
		}
		
		/**
		 * Statistics submenu order: individual, team, player.
		 */
		public static MenuItem[] createStatisticsItemMenu(){
			ArrayList2<MenuItem> lis = new ArrayList2<MenuItem>();
			lis.add(DropDownMenuItems.createIndividualStatisticsItem());
			lis.add(DropDownMenuItems.createTeamStatisticsItem());
			lis.add(DropDownMenuItems.createPlayerStatisticsItem());
			return Utils.listToArray(MenuItem.class,lis);
			
		}
}
