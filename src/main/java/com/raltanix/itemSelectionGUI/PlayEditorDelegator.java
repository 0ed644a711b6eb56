/*
 * Connects the play editor screen to its assignment toolbox. A left click on an assignment button
 * first gathers the selected player's existing assignments of the matching type. It then does one
 * of three things: opens the right editor at once, shows a drop-down of new choices, or shows a
 * menu to edit an existing assignment or add another. Every editor and drop-down gets the one
 * acceptor built in the constructor, which sends each finished assignment back into the play
 * editor. The toolbox is looked up on each use, so it must be set before any click or
 * header-button call.
 */
package com.raltanix.itemSelectionGUI;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentType;
import com.raltanix.assignment.DefensiveBaseAssignment;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.SubAssignmentType;
import com.raltanix.assignment.Targeting;
import com.raltanix.assignment.Transfer;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.global.Global;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.play.Play;
import com.raltanix.play.PlayType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.toolBox.AssignmentAcceptor;
import com.raltanix.toolBox.AssignmentToolBox;
import com.raltanix.toolBox.ChildAssignmentButton;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.List;

/**
 * The intermediary class that connects the GUI for the play editor to the backend.
 * This class also handles most of the dropdown logic, which explains the large number of anonymous classes in use.
 */

public class PlayEditorDelegator 
{
	private PlayEditor2 playEditor;
	private AssignmentSelectionMenu selectionMenu;
	/**
	 * Built once and handed to every editor and drop-down, so all new assignments reach the play
	 * editor by the same path.
	 */
	private AssignmentAcceptor assignmentAcceptor;
	
	public PlayEditorDelegator(PlayEditor2 playEditor, AssignmentSelectionMenu selectionMenu)
	{
		this.playEditor = playEditor;
		this.selectionMenu = selectionMenu;
		// The acceptor's callback reads playEditor and selectionMenu only when an assignment
		// arrives, not while it is being built here.
		assignmentAcceptor = createAssignmentAcceptor();
	}
	
	/**
	 * Throws rather than returning null when the working scheme is any Schematic other than a
	 * Play.
	 */
	public PlayType getPlayType()
	{
		Schematic<PlaybookInfo> workingScheme = playEditor.getWorkingScheme();
		if(!(workingScheme instanceof Play))
			throw new RuntimeException("The working scheme is not a play but the Assignment menu was called");
		return ((Play)workingScheme).getPlayType();
	}
	
	/**
	 * Fetched fresh on every call instead of cached, so it always follows the toolbox the editor
	 * holds now; it throws if none is set.
	 */
	private AssignmentToolBox getAssignmentToolBox()
	{
		AssignmentToolBox assignmentToolBox = playEditor.getToolBox().getAssignmentToolBox();
		if(Utils.isNull(assignmentToolBox))
			throw new RuntimeException("The play editor's assignment toolbox has not been set");
		return assignmentToolBox;
	}
	
	
	/**
	 * Runs the predicate over the player's assignment through findAndDo and adds each match to
	 * conduit. It returns that same collection, so the caller's list is filled in place. Decision
	 * matches on the Option type; every other button type matches on one sub-type, and any type
	 * not listed here matches nothing.
	 */
	private <T extends Collection<Assignment>> T getAssignmentsOfType(final AssignmentButton.AssignmentButtonType type, ActivePlayer player, final T conduit)
	{
		player.getAssignment().findAndDo(new Predicate2<Assignment>()
		{
			public boolean test(Assignment assignment) 
			{
				switch(type)
				{
				case Block:
					// Pull_Blocking is left out so that a pull shows only under Pulling, not also
					// under Block.
					return Utils.equals(assignment.getType(), AssignmentType.Block) && Utils.notEquals(assignment.getSubAssignmentType(), SubAssignmentType.Pull_Blocking);
				case Decision:
					return Utils.equals(assignment.getType(), AssignmentType.Option);
				case Hand_Off_Pitch:
					return Utils.equals(assignment.getSubAssignmentType(), SubAssignmentType.Handoff_Transfer);
				case Lead_Block:
					return Utils.equals(assignment.getSubAssignmentType(), SubAssignmentType.Pull_Run);
				case Man_Cov:
					return Utils.equals(assignment.getSubAssignmentType(), SubAssignmentType.Man_Targeting);
				case Pass:
					return Utils.equals(assignment.getSubAssignmentType(), SubAssignmentType.Pass_Transfer);
				case Pulling:
					return Utils.equals(assignment.getSubAssignmentType(), SubAssignmentType.Pull_Blocking);
				case Route:
					return Utils.equals(assignment.getSubAssignmentType(), SubAssignmentType.Route_Run);
				case Run:
					return Utils.equals(assignment.getSubAssignmentType(), SubAssignmentType.Run_Run);
				case Target:
					return Utils.equals(assignment.getSubAssignmentType(), SubAssignmentType.Gap_Targeting);
				case Zone_Cov:
					return Utils.equals(assignment.getSubAssignmentType(), SubAssignmentType.Zone_Targeting);
				default:
					return false;
				}				
			}
		}, new Consumer2<Assignment>()
				{
					public void accept(Assignment assignment) 
					{
						conduit.add(assignment);						
					}
				});
		return conduit;
	}

	
	/**
	 * Assumes a non-empty list, because the single-assignment branch calls get(0) when clicked;
	 * leftClickAction only calls this after an isEmpty check. With two or more assignments the
	 * label becomes plural, for example "Edit Existing Route Assignments", and the item becomes a
	 * parent listing each assignment by toString.
	 */
	public MenuItem createEditMenu(final AssignmentButton.AssignmentButtonType type, final List<Assignment> assignments)
	{
		boolean originalHasMultipleAssignments = assignments.size() > 1;
		String text = "Edit Existing "+type.name()+" Assignment"+(originalHasMultipleAssignments?"s":"");
		MenuItem editMenu;
		if(originalHasMultipleAssignments)
		{
			editMenu = new MenuItem(text);
			ArrayList2<MenuItem> subMenuList = new ArrayList2<MenuItem>();
			for(final Assignment assignment : assignments)
			{
			    // Each entry captures its own assignment, so clicking it opens the editor on that
			    // one alone.
			    MenuItem item = new MenuItem(assignment.toString())
			    { @Override
					public void action() 
					{
						getAssignmentToolBox().openAssignmentEditor(assignment);
					}
			    };
			    subMenuList.add(item);
			}
			editMenu.setSubMenu(Utils.listToArray(MenuItem.class, subMenuList));
		}
		else
		{
			// With exactly one assignment there is no sub-menu; the item itself opens the editor
			// on that assignment.
			editMenu = new MenuItem(text)
			{ 
			   @Override
				public void action() 
				{
					getAssignmentToolBox().openAssignmentEditor(assignments.get(0));
				}
		    };
		}
		return editMenu;		
	}

	/**
	 * Only a parent item; the actions are in the supplied sub-menu entries.
	 */
	public MenuItem createNewItemMenu(final AssignmentButton.AssignmentButtonType type, MenuItem[] newAssignmentMenuItemArray)
	{
		MenuItem newAssignmentMenu = new MenuItem("Add a new "+type.name()+" Assignment");
		newAssignmentMenu.setSubMenu(newAssignmentMenuItemArray);
		return newAssignmentMenu;
	}
	
	/**
	 * With no player selected, the list stays empty and every type acts as though the player had
	 * no assignments. Block and Decision always show a drop-down. The other types open their
	 * editor at once when the list is empty, or else offer an edit-or-add menu. The first two
	 * return and the rest break, with the same effect.
	 */
	public void leftClickAction(final AssignmentButton button)
	{
		ArrayList2<Assignment> relevantCoworkerAssignments = new ArrayList2<Assignment>();
		ActivePlayer selectedPlayer = playEditor.getHelper().getCurrentSelection();
		MenuList editNewMenu;
		// The list is filled in place, so the return value can be ignored.
		if(Utils.nonNull(selectedPlayer))
			getAssignmentsOfType(button.getAssignmentButtonType(), selectedPlayer, relevantCoworkerAssignments);
		switch(button.getAssignmentButtonType()){
		case Block:
			if(relevantCoworkerAssignments.isEmpty())
			{
				editNewMenu = new MenuList(DropDownMenuItems.createBlockingMenu(assignmentAcceptor));
				// After any click inside the drop-down, hide the surrounding selection menu, then
				// let ClickListener do its normal handling.
				editNewMenu.addListener(new ClickListener()
				{@Override
				public void clicked(InputEvent event, float x, float y) 
				{
					selectionMenu.getMenu().hide();
					super.clicked(event, x, y);	
				}

				});
			}
			else
			{
				// There is something to edit, so offer "edit existing" next to a parent that holds
				// the same blocking choices as the empty case.
				MenuItem[] array = new MenuItem[]{
						createEditMenu(button.getAssignmentButtonType(), relevantCoworkerAssignments), 
						createNewItemMenu(button.getAssignmentButtonType(), DropDownMenuItems.createBlockingMenu(assignmentAcceptor))
					};
			    editNewMenu = new MenuList(array);
			}
			editNewMenu.show(button);
			return;
		case Decision:
			// Same pattern as Block, using the decision drop-down items.
			if(relevantCoworkerAssignments.isEmpty())
			{
			   editNewMenu = new MenuList(DropDownMenuItems.createDecisionMenu(assignmentAcceptor));
			   editNewMenu.addListener(new ClickListener()
							{@Override
								public void clicked(InputEvent event, float x, float y)
								{
								    selectionMenu.getMenu().hide();
								    super.clicked(event, x, y);
								}
			                });
			}
			else
			{
				    MenuItem[] array = new MenuItem[]{
						createEditMenu(button.getAssignmentButtonType(), relevantCoworkerAssignments),
						createNewItemMenu(button.getAssignmentButtonType(), DropDownMenuItems.createDecisionMenu(assignmentAcceptor))
				    };
				    editNewMenu = new MenuList(array);
				
			}
			editNewMenu.show(button);
			return;
		case Hand_Off_Pitch:// NOTE that the logic is different because there is no dropdown option to be selected
			// Nothing to edit, so the handoff transfer editor opens straight away with a null
			// argument and the shared acceptor.
			if(relevantCoworkerAssignments.isEmpty())
				getAssignmentToolBox().openTransferEditor(Transfer.TransferType.Handoff, null, assignmentAcceptor);
			else
			{
				editNewMenu = new MenuList(new MenuItem[]{
						createEditMenu(button.getAssignmentButtonType(), relevantCoworkerAssignments),
						new MenuItem("Add a new "+button.getAssignmentButtonType().name()+" Assignment"){
							@Override
							public void action() {
								getAssignmentToolBox().openTransferEditor(Transfer.TransferType.Handoff, null, assignmentAcceptor);
								selectionMenu.getMenu().hide();
								return;
							}
						}});
				editNewMenu.show(button);
			}
			break;
		case Lead_Block:
			if(relevantCoworkerAssignments.isEmpty()){
				// Lead_Block uses the run editor set to PULL.
				openRunPathEditor(Run.RunType.PULL);
				selectionMenu.getMenu().hide();				
			}
			else
			{
				editNewMenu = new MenuList(new MenuItem[]{
						createEditMenu(button.getAssignmentButtonType(), relevantCoworkerAssignments),
						new MenuItem("Add a new "+button.getAssignmentButtonType().name()+" Assignment"){
							@Override
							public void action() {
								openRunPathEditor(Run.RunType.PULL);
								selectionMenu.getMenu().hide();
								return;
							}
						}});
				editNewMenu.show(button);
			}
			break;	
			
		case Man_Cov:
			if(relevantCoworkerAssignments.isEmpty()){
				// Man coverage opens the pursuit editor with the Man target type.
				getAssignmentToolBox().openPursuitEditor(Targeting.TargetType.Man, null, assignmentAcceptor);
				selectionMenu.getMenu().hide();
			}
			else
			{
				editNewMenu = new MenuList(new MenuItem[]{
						createEditMenu(button.getAssignmentButtonType(), relevantCoworkerAssignments),
						new MenuItem("Add a new "+button.getAssignmentButtonType().name()+" Assignment"){
							@Override
							public void action() {
								getAssignmentToolBox().openPursuitEditor(Targeting.TargetType.Man, null, assignmentAcceptor);
								selectionMenu.getMenu().hide();
								return;
							}
						}});
				editNewMenu.show(button);
			}
			break;
			
		case Pass:
			if(relevantCoworkerAssignments.isEmpty())
			{
				// Pass opens the transfer editor with the Pass type, then hides the selection
				// menu.
				getAssignmentToolBox().openTransferEditor(Transfer.TransferType.Pass, null, assignmentAcceptor);
				selectionMenu.getMenu().hide();
			}
			else
			{
				editNewMenu = new MenuList(new MenuItem[]{
						createEditMenu(button.getAssignmentButtonType(), relevantCoworkerAssignments),
						new MenuItem("Add a new "+button.getAssignmentButtonType().name()+" Assignment"){
							@Override
							public void action() {
								getAssignmentToolBox().openTransferEditor(Transfer.TransferType.Pass, null, assignmentAcceptor);
								selectionMenu.getMenu().hide();
								return;
							}
						}});
				editNewMenu.show(button);
			}
			break;
		case Pulling:
			if(relevantCoworkerAssignments.isEmpty())
			{
				// Pulling has its own pull editor instead of the run editor.
				getAssignmentToolBox().openPullEditor(null, assignmentAcceptor);
				selectionMenu.getMenu().hide();
			}
			else
			{
				editNewMenu = new MenuList(new MenuItem[]{
						createEditMenu(button.getAssignmentButtonType(), relevantCoworkerAssignments),
						new MenuItem("Add a new "+button.getAssignmentButtonType().name()+" Assignment"){
							@Override
							public void action() {
								getAssignmentToolBox().openPullEditor(null, assignmentAcceptor);
								selectionMenu.getMenu().hide();
								return;
							}
						}});
				editNewMenu.show(button);
			}
			break;
		case Route:
			if(relevantCoworkerAssignments.isEmpty()){
				// Route uses the run editor set to ROUTE.
				openRunPathEditor(Run.RunType.ROUTE);
				selectionMenu.getMenu().hide();				
			}
			else
			{
				editNewMenu = new MenuList(new MenuItem[]{
						createEditMenu(button.getAssignmentButtonType(), relevantCoworkerAssignments),
						new MenuItem("Add a new "+button.getAssignmentButtonType().name()+" Assignment"){
							@Override
							public void action() {
								openRunPathEditor(Run.RunType.ROUTE);
								selectionMenu.getMenu().hide();
								return;
							}
						}});
				editNewMenu.show(button);
			}
			break;
		case Run:
			if(relevantCoworkerAssignments.isEmpty()){
				// Run uses the run editor set to RUN.
				openRunPathEditor(Run.RunType.RUN);
				selectionMenu.getMenu().hide();				
			}
			else
			{
				editNewMenu = new MenuList(new MenuItem[]{
						createEditMenu(button.getAssignmentButtonType(), relevantCoworkerAssignments),
						new MenuItem("Add a new "+button.getAssignmentButtonType().name()+" Assignment"){
							@Override
							public void action() {
								openRunPathEditor(Run.RunType.RUN);
								selectionMenu.getMenu().hide();
								return;
							}
						}});
				editNewMenu.show(button);
			}
			break;
		case Target:
			if(relevantCoworkerAssignments.isEmpty()){
				// Target opens the pursuit editor with the Gap target type.
				getAssignmentToolBox().openPursuitEditor(Targeting.TargetType.Gap, null, assignmentAcceptor);
				selectionMenu.getMenu().hide();
			}
			else
			{
				editNewMenu = new MenuList(new MenuItem[]{
						createEditMenu(button.getAssignmentButtonType(), relevantCoworkerAssignments),
						new MenuItem("Add a new "+button.getAssignmentButtonType().name()+" Assignment"){
							@Override
							public void action() {
								getAssignmentToolBox().openPursuitEditor(Targeting.TargetType.Gap, null, assignmentAcceptor);
								selectionMenu.getMenu().hide();
								return;
							}
						}});
				editNewMenu.show(button);
			}
			break;
		case Zone_Cov:
			if(relevantCoworkerAssignments.isEmpty()){
				// Zone coverage opens the pursuit editor with the Zone target type.
				getAssignmentToolBox().openPursuitEditor(Targeting.TargetType.Zone, null, assignmentAcceptor);
				selectionMenu.getMenu().hide();
			}
			else
			{
				editNewMenu = new MenuList(new MenuItem[]{
						createEditMenu(button.getAssignmentButtonType(), relevantCoworkerAssignments),
						new MenuItem("Add a new "+button.getAssignmentButtonType().name()+" Assignment"){
							@Override
							public void action() {
								getAssignmentToolBox().openPursuitEditor(Targeting.TargetType.Zone, null, assignmentAcceptor);
								selectionMenu.getMenu().hide();
								return;
							}
						}});
				editNewMenu.show(button);
			}
			break;
			
		}
	}

	/**
	 * Lead_Block, Route and Run share one run editor and differ only by the run type set on the
	 * returned editor right after it opens.
	 */
	private void openRunPathEditor(Run.RunType runType)
	{
		getAssignmentToolBox().openRunEditor(null, assignmentAcceptor).setRunType(runType);
	}

	/**
	 * The consumer runs each time an editor hands back a finished assignment. On defense it reads
	 * selectionMenu.isPassSelected() at that moment, not when the acceptor was built.
	 */
	private AssignmentAcceptor createAssignmentAcceptor()
	{
		return new AssignmentAcceptor(null, ChildAssignmentButton.MenuStyle.Normal, 
			new Consumer2<Assignment>()
			{
				public void accept(Assignment assignment) 
				{
					// Defensive assignments go to set 0 when the pass is selected, otherwise to set 1
					if(!playEditor.getWorkingSide().isOffense())
						playEditor.addAssignment(assignment, selectionMenu.isPassSelected()?DefensiveBaseAssignment.PASS_TYPE:DefensiveBaseAssignment.RUN_TYPE);
					else
						playEditor.addAssignment(assignment);

					// Called after either branch, so every accepted assignment, offensive or
					// defensive, raises this flag.
					Global.ion.setLockedResourceChanged();
				}			
			}, null);
	}
	
	
	
	/**
	 * Each header button comes from the current toolbox's header; the call throws if no toolbox is
	 * set.
	 */
	public Button createMotionButton() 
	{
		return getAssignmentToolBox().getToolBoxHeader().createMotionButton();
	}


	public Button createColorButton() 
	{
		return getAssignmentToolBox().getToolBoxHeader().createColorButton();
	}


	public Button createRemoveButton() 
	{
		return getAssignmentToolBox().getToolBoxHeader().createRemoveButton();
	}

}
