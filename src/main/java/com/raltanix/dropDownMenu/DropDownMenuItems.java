/*
 * Builds the drop-down MenuItem objects used by the application's menus, together with the file
 * actions that those items trigger. Each factory returns an anonymous MenuItem whose action()
 * opens an editor, simulator, dialog or screen, often inside the loading screen's wrapWithLoading
 * or inside a Task. The assignment factories pass one AssignmentAcceptor through to the current
 * play editor's assignment toolbox, and a fixed enum constant picks which editor opens. The file
 * actions form a chain: duplicateProceedure calls duplicate, which deep-clones the object, renames
 * it through appendCopy and files it beside the original, and then editItem opens the copy after
 * taking the save lock; saveItem and delete use the same lock manager. Static fields hold the menu
 * label arrays, the scratch set used by the name check, and the formations handed to the New
 * Formation item.
 */
package com.raltanix.dropDownMenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.assignment.BlockingTypes;
import com.raltanix.assignment.Condition;
import com.raltanix.assignment.Targeting;
import com.raltanix.assignment.Transfer;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.converter.RefPlayer;
import com.raltanix.dialogs.DeletionDialog;
import com.raltanix.dialogs.DialogUtils;
import com.raltanix.dialogs.LegaceyExceptionDialog;
import com.raltanix.enums.ModeType;
import com.raltanix.exception.DuplicateException;
import com.raltanix.fileSystem.File;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.fileSystem.FileSystemUpdateException;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.global.ManagerUtils;
import com.raltanix.global.NoPlayException;
import com.raltanix.global.SetUpException;
import com.raltanix.global.UnsafePersonnelException;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.PostRepDisplayProcessor;
import com.raltanix.id.IDSystem;
import com.raltanix.ioUtils.Copy;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.login.ForceLoginAuthoPage;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.AccountEditor;
import com.raltanix.modeScreens.AdminAccountsManager;
import com.raltanix.modeScreens.AlternateFormationSelection;
import com.raltanix.modeScreens.DesktopWelcomeScreen;
import com.raltanix.modeScreens.FileExplorer;
import com.raltanix.modeScreens.FormationEditor;
import com.raltanix.modeScreens.IndividualStatisticsView;
import com.raltanix.modeScreens.InvalidAlignmentNumberException;
import com.raltanix.modeScreens.MetricsMonitor;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.modeScreens.PlaySimulator2;
import com.raltanix.modeScreens.PlayerStatisticsScreen;
import com.raltanix.modeScreens.RealRepScreen;
import com.raltanix.modeScreens.RepSetEditor;
import com.raltanix.modeScreens.ScoutingReportEditor;
import com.raltanix.modeScreens.SwapAssignmentDialogBox;
import com.raltanix.modeScreens.TeamStatisticsView;
import com.raltanix.netUtils.Context_API;
import com.raltanix.netUtils.DeletionResourceException;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.LockOwnershipException;
import com.raltanix.play.Play;
import com.raltanix.play.PlayGenerationType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.popUpDialogModifiers.PersonnelEditor;
import com.raltanix.popUpDialogModifiers.SettingsEditor;
import com.raltanix.popUpDialogModifiers.SimplePopUp;
import com.raltanix.practiceplan.GamePlan;
import com.raltanix.practiceplan.PracticePlan;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Motion_DynamicPath;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.Personnelable;
import com.raltanix.schematic.DuplicateNameException;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.ScenarioKeyUtils;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.toolBox.AssignmentAcceptor;
import com.raltanix.updater.UpdaterPopUp;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Every member is static, so the class acts as a namespace of factories and file actions; the only
 * shared state is its static fields.
 */
public class DropDownMenuItems
{
    /**
     * Shows the welcome screen and then calls displayQuick(false) on the loading screen. This is
     * the same call the Live and Playbook items use to close the overlay they open with
     * displayQuick(true).
     */
    public static MenuItem createWelcomeScreenItem()
    {
        return new MenuItem("Home Screen"){
            @Override
            public void action()
            {
            CoachBucket.getMode().displayWelcomeScreen();
            MentalRep.getLoadingScreen().displayQuick(false);
            } }; }

    /**
     * Parent item whose submenu comes from createBlockingMenu, with one child for each entry of
     * blockingAssignmentSelection, which is seven children. Unlike the sibling parents, it is
     * built with new MenuItem rather than DropDownMenuUtils.getMenuItem.
     */
    public static MenuItem createBlockingItem(final AssignmentAcceptor assignmentAccepter)
    {
        MenuItem menuItem = new MenuItem("Blocking");
        MenuItem[] blockingMenu = createBlockingMenu(assignmentAccepter);
        menuItem.setSubMenu(blockingMenu);
        return menuItem; }

    /**
     * Parent item with two children: the Pass item and the shared Hand off/Pitch item from
     * createHandoffItem.
     */
    public static MenuItem createTransferItem(final AssignmentAcceptor assignmentAccepter)
    {
        MenuItem menuItem = DropDownMenuUtils.getMenuItem("Transfer");
        menuItem.setSubMenu(createTransferMenu(assignmentAccepter));
        return menuItem; }

    /**
     * Parent item whose five children come from createDecisionMenu, all sharing the given
     * acceptor.
     */
    public static MenuItem createDecisionItem(final AssignmentAcceptor assignmentAccepter)
    {
        MenuItem menuItem = DropDownMenuUtils.getMenuItem("Decision");
        menuItem.setSubMenu(createDecisionMenu(assignmentAccepter));
        return menuItem; }

    /**
     * Parent item with the Man and Zone coverage children, both of which open the pursuit editor.
     */
    public static MenuItem createCoverageItem(final AssignmentAcceptor assignmentAccepter)
    {
        MenuItem menuItem = DropDownMenuUtils.getMenuItem("Coverage");
        menuItem.setSubMenu(createCoverageMenu(assignmentAccepter));
        return menuItem; }

    /**
     * The "New" parent; its children come entirely from MenuCreators.createNewItemMenu.
     */
    public static MenuItem createNewItemItem()
    {
        MenuItem menuItem = DropDownMenuUtils.getMenuItem("New");
        menuItem.setSubMenu(MenuCreators.createNewItemMenu());
        return menuItem; }

    /**
     * General wrapper that passes the caller's array to setSubMenu as given, so the children
     * appear in the caller's order.
     */
    public static MenuItem createSubMenuItem(String menuName, MenuItem[] items)
    {
        MenuItem menuItem = DropDownMenuUtils.getMenuItem(menuName);
        menuItem.setSubMenu(items);
        return menuItem; }

    private static Map<String, MenuItem> blockingMap, coverageMap, tranferMap;

    /**
     * The order of this array sets the order of the Blocking submenu. Each item's label comes from
     * the constant's toString and its editor id comes from getSchemeType.
     */
    private static BlockingTypes[] blockingAssignmentSelection = { BlockingTypes.MAN_ON,
                                                                   BlockingTypes.ZONE_GAP,
                                                                   BlockingTypes.MAN,
                                                                   BlockingTypes.ID,
                                                                   BlockingTypes.MDM,
                                                                   BlockingTypes.PULL,
                                                                   BlockingTypes.SCAN
                                                                 };

    /**
     * Labels only: index 0 names the Man item and index 1 names the Zone item in
     * createCoverageMenu. The editor each item opens is chosen by its TargetType constant, not by
     * this text.
     */
    private static String[] coverage = { "Man", "Zone" };

    /**
     * Index 0 labels the Pass item in createTransferMenu and index 1 labels the item from
     * createHandoffItem.
     */
    private static String[] transfer = { "Pass", "Hand off/Pitch" };

    /**
     * Labelled "Target", this item opens the pursuit editor with TargetType.Gap. The play editor
     * is looked up through CoachBucket when the item is clicked, so the item acts on whichever
     * editor is current at that moment, not the one present when the menu was built.
     */
    public static MenuItem createPursuitItem(final AssignmentAcceptor assignmentAccepter)
    {
	return new MenuItem("Target"){
        @Override
        public void action()
		{
		CoachBucket.getPlayEditor().getToolBox().getAssignmentToolBox().openPursuitEditor(Targeting.TargetType.Gap, null, assignmentAccepter);
		} };
    }

    /**
     * Opens the transfer editor with TransferType.Handoff. createTransferMenu reuses this factory
     * for its second child.
     */
    public static MenuItem createHandoffItem(final AssignmentAcceptor assignmentAccepter)
    {
	return new MenuItem(transfer[1]){
        @Override
        public void action()
		{
		CoachBucket.getPlayEditor().getToolBox().getAssignmentToolBox().openTransferEditor(Transfer.TransferType.Handoff, null, assignmentAccepter);
		} };
    }

    /**
     * Opens the run editor with the caller's acceptor; the same item serves runs, routes and
     * pulls.
     */
    public static MenuItem createRunRouteItem(final AssignmentAcceptor assignmentAccepter)
    {
	return new MenuItem("Run/Route/Pull"){
        @Override
        public void action()
		{
		CoachBucket.getPlayEditor().getToolBox().getAssignmentToolBox().openRunEditor(null, assignmentAccepter);
		} };
    }

    /**
     * The selected player is read once, when the item is built. If the selection changes before
     * the click, the dialog still receives the earlier player.
     */
    public static MenuItem swapAssignment(PlayEditor2 playEditor)
    {
        final ActivePlayer player = playEditor.getHelper().getCurrentSelection();
        final MenuItem item = new MenuItem("Swap Assignment")
        {
            @Override public void action() { new SwapAssignmentDialogBox(player,playEditor).show(Global.ui); }
        };
        // With nothing selected, the item is disabled, so this item never opens the swap dialog
        // with a null player.
        item.setDisabled(Utils.isNull(player));
        return item;
    }

    /**
     * Saves only when the network layer reports a locked resource. That object is loaded by its
     * UUID and handed to saveItem; with no lock, clicking does nothing.
     */
    public static MenuItem createSaveItem()
    {
        return new MenuItem("Save")
        {
            @Override public void action()
            {
                UUID lockedResourceUUID = Global.ion.NET.getLockedResource();
                if (Utils.nonNull(lockedResourceUUID))
                    saveItem(Global.ion.load(lockedResourceUUID));
            }
        };
    }

    /**
     * Saves with IOTag.RECOV, falling back to CoachBucket's working object when item is null. A
     * LockOwnershipException shows its own dialog. Any other exception opens a Retry/Cancel dialog
     * and is logged. The menu is refreshed on every path, including failures.
     */
    public static void saveItem(final IOObject item)
    {
        try
        {
            if (item!=null)
                item.save(IOTag.RECOV);
            else
                CoachBucket.getWorkingIOObj().save(IOTag.RECOV);
        }
        catch (LockOwnershipException e)
        {
            e.showDialog();
        }
        catch (Exception e)
        {
            // The message names the item when there is one; for a null item, which means the
            // working object, it says "the formation".
            String itemName = (Utils.nonNull(item)) ? item.getHumanName() : "the formation";
            final LegaceyExceptionDialog ed = new LegaceyExceptionDialog("Save Error", "There was problem saving " + itemName + ". Error:" + e.getMessage(), new String[] {"Retry", "Cancel"});
            ed.addButtonListener("Retry", new ClickListener()
            {
                @Override public void clicked(InputEvent event, float x, float y)
                {
                    // Retry reruns the whole method with the same item. A second failure therefore
                    // opens a fresh dialog before this one is reset and removed.
                    saveItem(item);
                    ed.reset();
                    ed.remove();
                }
            });
            ed.addButtonListener("Cancel", new ClickListener()
            {
                @Override public void clicked(InputEvent event, float x, float y)
                {
                    ed.reset();
                    ed.remove();
                }
            });
            MentalRep.log(e);
        }
        // Runs after both success and failure, and receives null when the working object was the
        // one saved.
        CoachBucket.refreshMenu(item);
    }

    /**
     * Players get a "View" label and everyone else gets "Edit". Both call openItem, which branches
     * on the same identity check.
     */
    public static MenuItem createEditItem(final IOObject itemToEdit)
    {
        final String label = (Global.ion.getIdentity().isPlayer()) ? "View" : "Edit";
        return new MenuItem(label)
        {
            @Override public void action() { openItem(itemToEdit); }
        };
    }

    /**
     * Runs duplicateProceedure inside wrapWithLoading, so the loading screen covers both the
     * cloning and the opening of the copy.
     */
    public static MenuItem createDuplicateItem(final IOObject itemToDuplicate)
    {
        return new MenuItem("Duplicate")
        {
            @Override public void action()
            {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
                {
                    @Override public void process()
                    {
                        duplicateProceedure(itemToDuplicate);
                    }
                });
            }
        };
    }

    /**
     * The action runs the same duplicateProceedure call, with explorer placement, under the
     * loading screen.
     */
    public static MenuItem createFlipItem(final IOObject itemToDuplicate)
    {
        return new MenuItem("Flip")
        {
            @Override public void action()
            {
                    MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
                    {
                        @Override public void process()
                        {
                            duplicateProceedure(itemToDuplicate);
                        }
                    });
            }
        };
    }

    /**
     * Convenience overload that always files the copy beside the original in the explorer.
     */
    public static <T extends IOObject> T duplicateProceedure(T objectToDuplicate) { return duplicateProceedure(objectToDuplicate,true); }

    /**
     * On success, refreshes the menu with the copy, opens it through editItem, updates the team's
     * monetization metrics and returns the copy. Returns null when duplicate failed; that failure
     * has already been logged there. The cast to T is unchecked, so a type mismatch would only
     * surface where the caller uses the result.
     */
    public static <T extends IOObject> T duplicateProceedure(T objectToDuplicate, boolean addToExplorer)
    {
        IOObject item = duplicate(objectToDuplicate,addToExplorer);
        if (Utils.nonNull(item))
        {
            CoachBucket.refreshMenu(item);
            editItem(item);
            MentalRep.context.updateMonetizationMetrics(Global.ion.getIdentity().getTeamId());
            return (T)item;
        }
        return null;
    }

    /**
     * Clones the object with explorer placement, flips it, refreshes the menu, opens the editor,
     * updates the metrics and finally saves it with IOTag.DATA. If duplicate returns null, the
     * method returns null without showing a dialog. Any exception undoes the work and offers a
     * retry.
     */
    public static <T extends IOObject> T duplicateAndFlipProceedure(final T objectToDuplicate)
    {
        IOObject item = null;
        try
        {
            item = duplicate(objectToDuplicate);
            if (Utils.nonNull(item))
            {
                // Play and Formation are tested separately; a copy of any other IOObject type is
                // opened and saved without being flipped.
                if (item instanceof Play)
                    ((Play)item).flip();
                if (item instanceof Formation)
                    ((Formation)item).flip();
                CoachBucket.refreshMenu(item);
                editItem(item);
                MentalRep.context.updateMonetizationMetrics(Global.ion.getIdentity().getTeamId());
                Global.ion.save(IOTag.DATA,item);
            }
            return (T)item;
        }
        catch (Exception e)
        {
            // Deletes the copy if the clone step succeeded, so a failure during flipping or saving
            // does not leave a half-made copy behind.
            if (Utils.nonNull(item))
                Global.ion.delete(item.getUID(),false,true);
            Dialog2 dialog = new Dialog2("", ActorCreator.windowStyle)
            {
                @Override protected void result(Object object)
                {
                    // Retry passes true and restarts from the original object, so each retry
                    // builds a fresh clone rather than reusing the deleted one.
                    if ((Boolean)object == true)
                        duplicateAndFlipProceedure(objectToDuplicate);
                }
            };
            dialog.button("Cancel", false, ActorCreator.textButton_RegularBold);
            dialog.button("Retry", true, ActorCreator.textButton_RegularBold);
            dialog.text("A problem occurred when flipping \"" + objectToDuplicate.getHumanName() + "\", please try again.", ActorCreator.label_Regular);
            dialog.show(CoachBucket.getStage());
            MentalRep.log(e);
            return null;
        }
    }

    /**
     * Overload that always adds the copy to the explorer.
     */
    public static <T extends IOObject> T duplicate(T item)
    {
        return duplicate(item,true);
    }

    /**
     * Deep-clones the item; a Schematic copy is then renamed by appendCopy until its name is
     * unique. When requested and the original has a file node, a File entry for the copy is added
     * to the same parent folder. A file-system failure is logged but the copy is still returned,
     * while a DuplicateException from the clone step gives null.
     */
    public static <T extends IOObject> T duplicate(T item, boolean addToExplorer)
    {
        try
        {
            IOObject object = Copy.deepClone(item,true);
            if (object instanceof Schematic)
                appendCopy((Schematic)object);

            if (addToExplorer)
            {
                // If the original has no node in the file tree, the copy is not placed anywhere
                // but is still returned.
                UUID folderNodeIDofOriginalItem = FileOperator.getNodeIDofIOObject(item.getUID());
                if (Utils.nonNull(folderNodeIDofOriginalItem))
                {
                    try
                    {
                        // The parent of the original's node is its folder, so the copy becomes a
                        // sibling of the original in the explorer.
                        FileOperator.addNode(
                                File.createFile(FileOperator.getNode(folderNodeIDofOriginalItem).getParent(), Global.ion.getPart(object.getUID())));
                    }
                    catch (FileSystemUpdateException e)
                    {
                        MentalRep.log(e);
                    }
                }
            }
            return (T)object;
        }
        catch (DuplicateException e)
        {
            MentalRep.log(e);
        }
        return null;
    }

    /**
     * Locks the item and asks Global.ion whether it may be deleted. If not, the object is loaded
     * and a DeletionResourceException is thrown, which the last catch turns into onFailure. If it
     * may, the lock is released and a DeletionDialog takes over with both callbacks. The lock set
     * at the start is released only on that success branch.
     */
    public static void delete(IOObjectMap item, Processor onSuccess, Processor onFailure)
    {
        try
        {
            Global.ion.getSaveResourceManager().setLockedResource(item.getObjectIDActual());

            if (!Global.ion.validateDelete(item.getObjectIDActual()))
            {
                IOObject itemThatIsLockedCantDelete = Global.ion.load(item.getObjectIDActual());
                throw new DeletionResourceException(itemThatIsLockedCantDelete);
            } else
            {
                Global.ion.getSaveResourceManager().unlockResource(item.getObjectIDActual());
                final DeletionDialog dialog = new DeletionDialog(item, onSuccess, onFailure);
                dialog.show();
            }
        } catch (LockOwnershipException e)
        {
            // Returns to the desktop welcome screen before showing the lock exception's delete
            // dialog, so the dialog appears over that screen.
            new Task()
            {
                @Override
                public void action()
                {
                    new DesktopWelcomeScreen();
                    e.showDeleteDialog();
                }
            };
        } catch (IODoesNotExistException e)
        {
            // When the object no longer exists, its record is deleted anyway and the explorer is
            // rebuilt. Neither onSuccess nor onFailure runs on this path.
            Global.ion.delete(item.getObjectIDActual(), false, true);
            CoachBucket.getExplorer().refreshWhole();
        } catch (DeletionResourceException e)
        {
            // onFailure must be non-null for this branch; onSuccess is only handed to the dialog.
            onFailure.process();
            O.e("Caught DeletionResourceException");
        }
    }

    /**
     * Scratch set reused by isUniqueName and cleared on each call. Because it is a static field,
     * concurrent calls would share it.
     */
    private static HashSet<IOObjectMap> sameNamedItems = new HashSet<IOObjectMap>();

    /**
     * While another part has the same default name, appends " [COPY]", saves with IOTag.IO and
     * checks again by recursion. For example, with "Trips Right" taken, the copy becomes "Trips
     * Right [COPY]", and if that is taken too it becomes "Trips Right [COPY] [COPY]". A unique
     * name ends the recursion at once.
     */
    public static void appendCopy(final Schematic<?> schematic)
    {
        final String originalName = schematic.getNameable().getDefaultName();
        if (!isUniqueName(originalName, schematic.getUID()))
        {
            try
            {
                // The suffix is added to the current default name, so each pass adds exactly one
                // more " [COPY]".
                final String workingCopyName = originalName + " [COPY]";
                schematic.setName(workingCopyName);
                schematic.getNameable().setDefaultName(workingCopyName);
                ((IOObject)schematic).setHumanName(workingCopyName);
                ((IOObject)schematic).save(IOTag.IO);
                FileOperator.resetUpdateTime();
            }
            catch (IllegalArgumentException | DuplicateNameException e)
            {
                // On a rejected name or a failed save, the check recurses. After this call
                // returns, the recursive call that follows the try block still runs as well.
                appendCopy(schematic);
            }
            // Rechecks from the start using the default name that was just set, because
            // originalName is re-read at the top.
            appendCopy(schematic);
        }
    }

    /**
     * Gathers into sameNamedItems every part whose object name equals name exactly
     * (case-sensitive) and whose UUID differs from excludeUUID; the name is unique when nothing is
     * gathered. Excluding the object's own UUID keeps it from colliding with itself. name must be
     * non-null, since equals is called on it.
     */
    private static boolean isUniqueName(final String name, final UUID excludeUUID)
    {
        sameNamedItems.clear();
        Global.ion.getFilteredParts(sameNamedItems, new Predicate2<IOObjectMap>() {
            @Override
            public boolean test(IOObjectMap ioObjectMap)
            {
                return name.equals(ioObjectMap.getObjectName()) && Utils.notEquals(excludeUUID, ioObjectMap.getObjectIDActual());
            }
        });
        return sameNamedItems.isEmpty();
    }
    
    /**
     * Registers the formation's UID with its personnel. Each DuplicateException appends one more "
     * [FLIP]" to the human name and tries again; for example, "Pro Set" becomes "Pro Set [FLIP]"
     * and then "Pro Set [FLIP] [FLIP]".
     */
    private static void appendFlip(Personnelable formationToFlip)
    {
        try
        {
            formationToFlip.getPersonnelActual().addObject(formationToFlip.getUID());
        }
        catch (DuplicateException exception)
        {
            formationToFlip.setHumanName(formationToFlip.getHumanName() + " [FLIP]");
            appendFlip(formationToFlip);
        }
    }

    /**
     * Players can only run content. A RepSet opens a live simulator, any other Schematic goes to
     * simulateItem, and everything else shows an error. Non-players call isVersionSafe(true) and
     * then editItem. The RepSet test comes first, so a RepSet takes the live branch even if it is
     * also a Schematic.
     */
    public static void openItem(IOObject itemToEdit)
    {
        if (Global.ion.getIdentity().isPlayer())
        {
            if (itemToEdit instanceof RepSet)
            {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
                {
                    @Override public void process()
                    {
                        // The generation mode is set before the simulator is built, and the rep
                        // set is attached afterwards. The simulator receives the player's own
                        // email.
                        Global.manager.setPlayGenerationMode(PlayGenerationType.RepSet);
                        PlaySimulator2 simulator = new PlaySimulator2(PlaySimulator2.SimulatorStyle.LIVE,null, Global.ion.getIdentity().getEmail());
                        simulator.setRepSet((RepSet) itemToEdit);
                        PostRepDisplayProcessor.displayPostPlayDialog();
                    }
                });
            }
            else if (itemToEdit instanceof Schematic) simulateItem(itemToEdit);
            else Dialog2.showError("Unsupported File", "You cannot open \"" + itemToEdit + "\" in the MentalRep Player mode. You must be a coach to access this file.");
        }
        else
        {
            itemToEdit.isVersionSafe(true);
            editItem(itemToEdit);
        }
    }

    /**
     * Fails immediately on null, before the loading screen appears. Inside the loading wrapper it
     * records the previous lock, locks this item and dispatches on the item's type. Most branches
     * reload a fresh instance by UID from Global.ion instead of using the passed object. A type
     * that matches no branch is locked but nothing is opened.
     */
    protected static void editItem(final IOObject itemToEdit) throws NullPointerException
    {
        Utils.requireNonNull(itemToEdit,"The object trying to be edited cannot be null");
        MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
        {
            @Override public void process()
            {
                try
                {
                    // The previously locked UUID is captured before re-locking; only
                    // PersonnelEditor receives it.
                    UUID id = Global.ion.getSaveResourceManager().getLockedResourceUUID();
                    Global.ion.getSaveResourceManager().setLockedResource(itemToEdit.getUID());
                    if (itemToEdit instanceof Play)
                    {
                      PlayEditor2.createPlayEditor(Global.ion.load(Play.class, itemToEdit.getUID()));
                    }else
                    if (itemToEdit instanceof Personnel)
                    {
                        PersonnelEditor.openEditor(Global.ion.load(Personnel.class, itemToEdit.getUID()),id);
                    }else
                    if (itemToEdit instanceof IDSystem)
                    {
                        IDSystem system = Global.ion.load(IDSystem.class, itemToEdit.getUID());
                        // An ID system has no play of its own, so a random Play from the system's
                        // side is used as the base. If no editor is created, nothing further
                        // happens.
                        PlayEditor2 playEditor = PlayEditor2.createPlayEditor(Manager.getRandomObject(Play.class,system.getSide(),new ArrayList2()));
                        if (Utils.nonNull(playEditor))
                        {
                            playEditor.setEditorParms();
                            playEditor.openIDSystemEditor(system);
                        }
                    }else
                    if (itemToEdit instanceof Motion_DynamicPath)
                    {
                        // The motion's personnel is checked before any editor exists. The motion
                        // editor then receives the passed instance, not the freshly loaded one.
                        Manager.requireSaferPeronnel(Global.ion.load(Motion_DynamicPath.class,itemToEdit.getUID()).getPersonnelActual());
                        PlayEditor2.createMotionEditor((Motion_DynamicPath)itemToEdit);
                    }else
                    if (itemToEdit instanceof Formation)
                    {
                        Formation formation = Global.ion.load(Formation.class,itemToEdit.getUID());
                        try
                        {
                            // An offensive formation is edited on its own; a defensive one is
                            // edited against the current offensive formation.
                            if (formation.getSide().isOffense())
                                FormationEditor.createEditor(formation);
                            else
                                FormationEditor.createEditor(formation, Global.manager.getOffense().getCurrentFromation());
                        }
                        catch (InvalidAlignmentNumberException e)
                        {
                            // An invalid alignment count sends the user to the welcome screen and
                            // offers an alternate-formation chooser for the offending formation.
                            new DesktopWelcomeScreen();
                            CoachBucket.showDialog(new AlternateFormationSelection(e.getInvalidFormation()));
                        }
                    }else
                    if (itemToEdit instanceof PracticePlan)
                    {
                        SimplePopUp.practicePlanEditor(Global.ion.load(PracticePlan.class,itemToEdit.getUID()));
                    }
                    else if (itemToEdit instanceof GamePlan)
                    {
                        // The game plan is stored in CoachBucket first, and the scouting editor
                        // reads it back from there.
                        CoachBucket.setCurrentGamePlan(Global.ion.load(GamePlan.class, itemToEdit.getUID()));
                        new ScoutingReportEditor(CoachBucket.getCurrentGamePlan());
                    }
                    else if (itemToEdit instanceof RepSet)
                        RepSetEditor.createEditor(Global.ion.load(RepSet.class, itemToEdit.getUID()));
                    // The lock is set again after the editor is built, with the same UID used at
                    // the start.
                    Global.ion.getSaveResourceManager().setLockedResource(itemToEdit.getUID());
                }
                catch (UnsafePersonnelException e)
                {
                    e.printStackTrace();
                    Dialog2 dialog = new Dialog2("",ActorCreator.windowStyle);
                    dialog.button("Ok",true,ActorCreator.textButton_RegularBold);
                    // The message depends on what the personnel lacks. With formations missing but
                    // plays present it asks for a Formation; with plays missing it asks for a
                    // Play; otherwise it asks for both. For example, hasFormations false and
                    // hasPlays true gives " at least one Formation associated with it."
                    String text = " at least one Play and Formation associated with it.";
                    O.e(e.getPersonnel().hasFormations() + "  " + e.getPersonnel().hasPlays());
                    if (!e.getPersonnel().hasFormations() && e.getPersonnel().hasPlays())
                        text = " at least one Formation associated with it.";
                    else if (e.getPersonnel().hasFormations() && !e.getPersonnel().hasPlays())
                        text = " at least one Play associated with it.";
                    else if (e.getPersonnel().hasFormations() && e.getPersonnel().hasPlays())
                        text = " at least one Play and Formation associated with it.";
                    if (Utils.nonNull(itemToEdit))
                        dialog.text("You can not open this item because the personnel group that it is in, \"" +
                                e.getPersonnel().getHumanName() + "\" does not have a" + text, ActorCreator.label_Regular);
                    dialog.show(Global.ui);
                }
                catch (LockOwnershipException e) { e.showDialog(); }
                catch (Exception e)
                {
                    MentalRep.log(Level.SEVERE,"An exception was thrown",e);
                    // Any other failure is logged at SEVERE level and returns the user to the
                    // desktop welcome screen before the retry message is shown.
                    new DesktopWelcomeScreen();
                    Dialog2 dialog = new Dialog2("",ActorCreator.windowStyle);
                    dialog.button("Ok",true,ActorCreator.textButton_RegularBold);
                    if (Utils.nonNull(itemToEdit))
                        dialog.text("MentalRep is having trouble opening the " + itemToEdit.getSimpleObjectName() + " \"" + itemToEdit.getHumanName() + "\" please try again", ActorCreator.label_Regular);
                    dialog.show(Global.ui);
                }
            }
        });
    }

    /**
     * Opens a playbook-style simulator and inserts the part stored under the item's UID. Any
     * exception only shows a dialog: it is not logged and the screen is not changed. The dialog
     * uses the class's simple name, where editItem uses getSimpleObjectName.
     */
    public static void simulateItem(final IOObject itemToEdit) throws NullPointerException
    {
        Utils.requireNonNull(itemToEdit,"The object trying to be simulated cannot be null");
        MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
        {
            @Override public void process()
            {
                try
                {
                    new PlaySimulator2(PlaySimulator2.SimulatorStyle.PLAYBOOK, null, null)
                            .insert(Global.ion.getPart(itemToEdit.getUID()));
                }
                catch (Exception e)
                {
                    Dialog2 dialog = new Dialog2("",ActorCreator.windowStyle);
                    dialog.button("Ok",true,ActorCreator.textButton_RegularBold);
                    if (Utils.nonNull(itemToEdit))
                        dialog.text("MentalRep is having trouble opening the " + itemToEdit.getClass().getSimpleName() + " \"" + itemToEdit.getHumanName() + "\" please try again", ActorCreator.label_Regular);
                    dialog.show(Global.ui);
                }
            }
        });
    }

    /**
     * Builds the "Structure Setup" dialog with an offense auto-completion field limited to
     * Personnel and Formation. The Set button stays disabled until the selection passes the
     * listener's checks. Set picks a random offensive play, opens the ID system editor on it,
     * builds a scenario key from the selection, applies it, closes the dialog and then acts on
     * creationType.
     */
    public static void setupToolBox(final DirID direction,final int creationType,final String message)
    {
        final Table errorMessageTable = new Table();
        final Label errorMessage= ActorCreator.Label("", ActorCreator.Font.Regular);
        errorMessage.setWrap(true);
        errorMessageTable.add(errorMessage).expand().fill();
        final LegaceyExceptionDialog ed = new LegaceyExceptionDialog("Structure Setup",message,"Set","Specify an offensive personnel and formation", errorMessageTable);
        ed.addButtonListener("Set", new ChangeListener()
        {
            @Override public void changed(ChangeEvent changeEvent, Actor actor)
            {
                try
                {
                    // The selection is read before any editor is created, because the scenario key
                    // is built from it later in this handler.
                    ArrayList2 offenseMasterSelection = ed.getOffenseTF().getSelectedKeyBumps(new ArrayList2());
                    UUID offense = ManagerUtils.getRandomIOObjectMap(DirID.Offense, Play.class).getObjectIDActual();
                    PlayEditor2 playEditor = PlayEditor2.createIDSystemEditor((Play)Global.load(offense));
                    // If no editor is created, the handler returns and the dialog stays open.
                    if (Utils.isNull(playEditor))
                        return;
                    playEditor.setShowScenarioSpecificDialog(false);
                    playEditor.getHeader().removeInfoButton();
                    playEditor.clearCurrentIDs();
                    // The key starts from the offensive selection; qualified assignments and the
                    // defensive side are then derived from it before the key is applied.
                    ScenarioKey<PlaybookInfo> playbookInfoScenarioKey = new ScenarioKey(DirID.Offense);
                    playbookInfoScenarioKey.addPartialSignature(DirID.Offense, offenseMasterSelection);
                    ScenarioKeyUtils.reconstituteKeyWithQualifiedAssignments(playbookInfoScenarioKey);
                    ScenarioKeyUtils.reconstituteSide(DirID.Defense, playbookInfoScenarioKey);
                    Global.manager.getScenarioArbiter().setScenarioWithKey(playbookInfoScenarioKey);
                    // The dialog is removed only after the scenario is applied. An exception
                    // before this point leaves the dialog open and is only logged.
                    ed.remove();
                    // 1 opens the ID system editor with no system, 2 does nothing more, and 3 and
                    // 4 set the editor parameters and clear the header's parameters. Any other
                    // value does nothing more.
                    switch (creationType)
                    {
                        case 1:
                            playEditor.setEditorParms();
                            playEditor.openIDSystemEditor(null);
                            break;
                        case 2:
                            break;
                        case 3:
                            playEditor.setEditorParms();
                            CoachBucket.getHeader().clearParms();
                            break;
                        case 4:
                            playEditor.setEditorParms();
                            CoachBucket.getHeader().clearParms();
                            break;
                    }
                } catch (Exception e)
                {
                    MentalRep.log(e);
                }
            }
        });
        ed.getOffenseTF().setAcceptedClass(Personnel.class,Formation.class);
        ed.getOffenseTF().addImmediateListener(new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION)
        {
            @Override public void action(boolean added)
            {
                // count can only be 0 or 1, since only a first selected Formation is tested. For
                // example, a formation with ten aligned players gives count 1 but no eleven-player
                // alignment, so Set stays disabled and the second message is shown.
                int count = 0;
                if (ed.getOffenseTF().getFirstSelectedObject(Formation.class) != null) count++;
                boolean hasElevenAlignedPlayers = AutoCompletionTextFieldUtils.containsElevenAlignedPlayer(DirID.Offense, ed.getOffenseTF());
                Helper.deactivate(ed.getButton("Set"), (count != 1 || !hasElevenAlignedPlayers));
                // The error table is hidden first and shown again only when one of the two errors
                // applies.
                errorMessageTable.setVisible(false);
                if (count == 0)
                {
                    errorMessageTable.setVisible(true);
                    errorMessage.setText("Please select an offensive formation(s)");
                }
                else if (!hasElevenAlignedPlayers)
                {
                    errorMessageTable.setVisible(true);
                    errorMessage.setText("Please select an offensive formation(s) where all 11 players haven an alignment.");
                }
            }
        });
        // Start state: the error table is visible with an empty label and Set is disabled, because
        // the listener runs only when a selection changes.
        errorMessageTable.setVisible(true);
        Helper.deactivate(ed.getButton("Set"),true);
    }

    /**
     * Runs setupToolBox with creationType 1 under the loading screen, which makes Set open the ID
     * system editor.
     */
    public static MenuItem createNewIDSystemItem()
    {
        return new MenuItem("New ID System")
		{
			@Override public void action()
			{
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
                {
                    @Override
                    public void process()
                    {
                        setupToolBox(DirID.Offense, 1, "Please specify an offensive and defensive formation to work from.");
                    }
                });
		    }
        };
    }

    /**
     * Opens the play editor with no play under the loading screen, which starts a new play.
     */
    public static MenuItem createNewPlayItem()
    {
        return new MenuItem("New Play")
        {
            @Override public void action()
            {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
                {
                    @Override
                    public void process()
                    {
                        PlayEditor2.createPlayEditor(null);
                    }
                });
            }
            };
    }

    /**
     * Shows the overlay and then, in a Task, switches to FluidImprovement and rebuilds the
     * scenarios to practice. If any scenarios exist, the first one is applied; otherwise the next
     * play is generated. A live simulator is then opened. A RuntimeSetupException resets the
     * manager to defaults and tries again. The overlay is closed after the success path or that
     * catch; other exceptions are not caught here.
     */
    public static MenuItem createChangetoSimulatorItem()
    {
        return new MenuItem("Live")
        {
            @Override public void action()
            {
                MentalRep.getLoadingScreen().displayQuick(true);
                new Task()
                {
                    @Override public void action()
                    {
                        try
                        {
                            Global.manager.setPlayGenerationMode(PlayGenerationType.FluidImprovement);
                            Global.manager.setScenariosToPractice(Global.manager.initializeScenariosToPractice());
                            List playScenarios = Global.manager.getScenariosToPractice();
                        if (playScenarios.size() > 0)
                        {
                            // playIndex is reset so that practice begins with the first scenario,
                            // the same one whose key is applied next.
                            Global.manager.playIndex = 0;
                            ScenarioKey key = (ScenarioKey) playScenarios.get(Global.manager.playIndex);
                            Global.manager.getScenarioArbiter().setScenarioWithKey(key);
                        } else
                        {
                            try
                            {
                               Global.manager.generateNextPlay();
                            }
                            catch (NoPlayException e)
                            {
                                MentalRep.log(e);
                            }                        }
                        PlaySimulator2 simulator = new PlaySimulator2(PlaySimulator2.SimulatorStyle.LIVE,null,null);
                    }
                    catch (RuntimeSetupException e)
                    {
                        MentalRep.log(e);
                        try
                        {
                            // Fallback after a setup failure: the defaults are applied with an
                            // empty UUID list, the mode is set again and a new live simulator is
                            // created.
                            Global.manager.setWithDefaults(true, true, new ArrayList2<UUID>());
                            Global.manager.setPlayGenerationMode(PlayGenerationType.FluidImprovement);
                            PlaySimulator2 simulator = new PlaySimulator2(PlaySimulator2.SimulatorStyle.LIVE, null,null);
                        } catch (NullPointerException | SetUpException e1)
                        {
                            MentalRep.log(e1);
                        }
                    }
                        MentalRep.getLoadingScreen().displayQuick(false);
		    } };
        }
        };
    }

    /**
     * Same overlay pattern as the Live item: FluidImprovement mode is set before the playbook
     * simulator is built, and then the overlay is closed.
     */
    public static MenuItem createChangetoPlayBookItem()
    {
        return new MenuItem("Playbook")
        {
            @Override public void action()
            {
                MentalRep.getLoadingScreen().displayQuick(true);
                new Task()
                {
                    @Override public void action()
                    {
                        Global.manager.setPlayGenerationMode(PlayGenerationType.FluidImprovement);
                        PlaySimulator2 simulator = new PlaySimulator2(PlaySimulator2.SimulatorStyle.PLAYBOOK,null,null);
                        MentalRep.getLoadingScreen().displayQuick(false);
                    } };
        }
        };
    }

    /**
     * Runs on MentalRep's executor instead of the click handler. It calls context.test(), checks
     * the current VERSION and shows the update dialog for the result. When the status is null,
     * UNAVAILABLE or UPDATED, a "No Updates" dialog is also shown.
     */
    public static MenuItem checkUpdate()
    {
        return new MenuItem("Check for Updates")
        {
            @Override public void action()
            {
                MentalRep.getExecutor().submit(new Runnable()
                {
                    @Override public void run()
                    {
                        MentalRep.context.test();
                        Context_API.UpdateStatus status = MentalRep.context.checkForUpdate(MentalRep.VERSION);
                        MentalRep.showUpdateDialog(status);
                        if (Utils.equals(status, null, Context_API.UpdateStatus.UNAVAILABLE, Context_API.UpdateStatus.UPDATED))
                        {
                            // The dialog is built inside a Task rather than directly on the
                            // executor thread.
                            new Task()
                            {
                                @Override
                                public void action()
                                {
                                    Dialog2 dialog = new Dialog2("No Updates Available", ActorCreator.windowStyle);
                                    dialog.text("There are no updates available at this time.", ActorCreator.label_Regular);
                                    dialog.button("Close", true, ActorCreator.textButton_RegularBold);
                                    Helper.addCloseButton(dialog);
                                    dialog.show(Global.ui);
                                }
                            };
                        }
                    }
                });
            } };
    }

    /**
     * Hands the update to UpdaterPopUp.update with no checks of its own.
     */
    public static MenuItem updateNow()
    {
        return new MenuItem("Update Now!")
        {
            @Override public void action()
            {
                UpdaterPopUp.update();
            } };
    }

    /**
     * Opens the scouting report editor with no game plan, which starts a new report.
     */
    public static MenuItem createUploadGamePlansItem()
    {
        return new MenuItem("New Scouting Report")
        {
            @Override public void action()
            {
                new ScoutingReportEditor(null);
            } };
    }

    /**
     * Opens the practice plan editor with no plan, which starts a new one.
     */
    public static MenuItem createNewPracticePlan()
    {
        return new MenuItem("New Practice Plan")
        {
            @Override public void action()
            {
                SimplePopUp.practicePlanEditor(null);
            } };
    }

    /**
     * Shared by every New Formation item. They are set by createNewFormationItem and read only
     * when an item is clicked, so the latest factory call decides what every existing item passes.
     * Nothing here resets them to null.
     */
    private static Formation f1 = null,f2 = null;

    /**
     * One argument sets f1 and leaves f2 alone; two or more set only f2, from the second argument,
     * and leave f1 alone; none changes neither. For example, passing (a, b) after an earlier (c)
     * makes the editor open with c and b.
     */
    public static MenuItem createNewFormationItem(Formation... selectedFormation)
    {
    	if(selectedFormation.length>0)
    	if(selectedFormation.length<2)
    		f1 =  selectedFormation[0];
    	else
    		f2 =  selectedFormation[1];

        return new MenuItem("New Formation")
        {
            @Override public void action()
            {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
                {
                    @Override
                    public void process()
                    {
                        FormationEditor.createEditor(f1,f2);
                    }
                });
            }
            };
    }

   /**
    * Marks MentalRep as inactive before forcing the login screen with the generic message.
    */
   public static MenuItem createLogOutItem()
    {
   	 return new MenuItem("Log Out")
        {
            @Override public void action()
            {
            	MentalRep.IS_ACTIVE.set(false);
            		DialogUtils.forceLoginScreen(ForceLoginAuthoPage.GENERIC_MESSAGE);
            }
            };
   }

    /**
     * Opens an empty personnel editor, passing the currently locked UUID just as editItem does for
     * an existing personnel.
     */
    public static MenuItem createNewPersonnelItem()
    {
        return new MenuItem("New Personnel")
        {
            @Override public void action()
            {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
                {
                    @Override public void process()
                    {
                        PersonnelEditor.openEditor(null,Global.ion.getSaveResourceManager().getLockedResourceUUID());
                    }
                });
            }
            };
    }

    /**
     * Opens the file explorer under the loading screen.
     */
    public static MenuItem createFileSystemExploreItem()
    {
        return new MenuItem("Files")
        {
            @Override public void action()
            {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
                {
                    @Override public void process()
                    {
                        FileExplorer.open();
                    }
                });
		    }
        };
    }

    /**
     * Builds the settings editor under the loading screen.
     */
    public static MenuItem createSettingsItem()
    {
        return new MenuItem("Settings")
        {
            @Override public void action()
            {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
                {
                    @Override public void process()
                    {
                            new SettingsEditor();
                    }
                });
		    }
        };
    }

    /**
     * Builds the account editor for the signed-in user under the loading screen.
     */
    public static MenuItem createAccountEditorItem()
    {
        return new MenuItem("My Account")
        {
            @Override public void action()
            {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
                {
                    @Override public void process()
                    {
                            new AccountEditor();
                    }
                });
            }
        };
    }

    /**
     * Opens the admin account manager under the loading screen.
     */
    public static MenuItem createAccountManagerItem()
    {
        return new MenuItem("Manage Accounts")
        {
            @Override public void action()
            {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
                {
                    @Override public void process()
                    {
                            AdminAccountsManager.open();
                    }
                });
            }
        };
    }

    /**
     * Opens the rep set editor with no rep set, which starts a new one.
     */
    public static MenuItem createNewRepSetItem()
    {
        return new MenuItem("New Rep Set")
        {
            @Override public void action()
            {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
                {
                    @Override public void process()
                    {
                        RepSetEditor.createEditor(null);
                    }
                });
                }
        };
    }

    /**
     * Builds the metrics monitor under the loading screen.
     */
    public static MenuItem createMetricsItem()
    {
        return new MenuItem("Metrics")
        {
            @Override public void action()
            {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
                {
                    @Override public void process()
                    {
                        new MetricsMonitor();
                    }
                });
            }
        };
    }

    /**
     * Builds one item for each eligible offensive alignment, mapping alignment to position, to
     * active player and then to a RefPlayer through the work play. Players in playersToExclude,
     * matched by equals, are skipped. Each entry of playersToExclude must be one of the eligible
     * players and appear once, so that the items written exactly fill the array; for example, 5
     * eligible and 1 excluded gives 4 items.
     */
    public static MenuItem[] getEligiblePlayers(final com.raltanix.sudoLambda.Consumer2<? super RefPlayer> onSelect, RefPlayer... playersToExclude)
    {
        ArrayList2<Alignment> eligible = Global.manager.preSnapMng.getOffense().getEligible();
        ArrayList2<RefPlayer> playersToExludeList = new ArrayList2<>();
        MenuItem[] menuItem = new MenuItem[(eligible.size()-playersToExclude.length)];
        int c = 0;
        for(Alignment alignment: eligible)
        {
            ActivePlayer player = Global.manager.postSnapMng.getPlayer(alignment.getPosition());
            // rp is final and declared per iteration, so each item hands its own player to
            // onSelect.
            final RefPlayer rp = Global.manager.getScenarioManager().getWorkPlay().playerToRef(player);
            if (!ArrayUtils.contains(playersToExclude,rp))
            {
                menuItem[c] = new MenuItem(alignment.toString()) {
                    @Override
                    public void action() {
                        onSelect.accept(rp);
                    }
                };
                c++;
            }
        }
        return menuItem;
    }

    /**
     * Builds one item per blocking type, in array order. Each item captures its own blockingType,
     * and the id field is taken from getSchemeType when the item is built, so action never reads
     * the loop counter.
     */
    public static MenuItem[] createBlockingMenu(final AssignmentAcceptor assignmentAccepter)
    {
	    MenuItem[] blockingMenuItems = new MenuItem[blockingAssignmentSelection.length];
        final AtomicInteger i = new AtomicInteger();
	    for (i.set(0); i.get()<blockingAssignmentSelection.length;i.getAndIncrement())
        {
            final BlockingTypes blockingType = blockingAssignmentSelection[i.get()];
        blockingMenuItems[i.get()] = new MenuItem(blockingAssignmentSelection[i.get()].toString())
		{
		    int id = blockingType.getSchemeType();
            @Override
            public void action()
			{
			    CoachBucket.getPlayEditor().getToolBox().getAssignmentToolBox().openBlockingEditor(id, null, assignmentAccepter);
			} };
        }
	return blockingMenuItems; }

    /**
     * Both coverage items open the pursuit editor, one with TargetType.Man and one with
     * TargetType.Zone.
     */
    public static MenuItem[] createCoverageMenu(final AssignmentAcceptor assignmentAccepter)
    {
	    return new MenuItem[] { new MenuItem(coverage[0]){
            @Override
            public void action()
		    { CoachBucket.getPlayEditor().getToolBox().getAssignmentToolBox().openPursuitEditor(Targeting.TargetType.Man, null, assignmentAccepter); } },
		    new MenuItem(coverage[1]){
		    @Override
		    public void action()
			{
			    CoachBucket.getPlayEditor().getToolBox().getAssignmentToolBox().openPursuitEditor(Targeting.TargetType.Zone, null, assignmentAccepter);
			} } };
    }

    /**
     * Pass opens the transfer editor with TransferType.Pass; the second child is the shared
     * handoff item.
     */
    public static MenuItem[] createTransferMenu(final AssignmentAcceptor assignmentAccepter)
    {
	return new MenuItem[] { new MenuItem(transfer[0]){
            @Override
            public void action()
        {
            CoachBucket.getPlayEditor().getToolBox().getAssignmentToolBox().openTransferEditor(Transfer.TransferType.Pass, null, assignmentAccepter);
            }
        },
		    createHandoffItem(assignmentAccepter) };
    }

    /**
     * The text is read when the item is clicked. Null or empty text leaves the clipboard
     * unchanged, since StringUtils.isNotEmpty is false for both.
     */
    public static MenuItem createTextCopyItem(final Supplier2<String> textSuppler)
    {
        return new MenuItem("Copy")
        {
            @Override
            public void action()
            {
                String text = textSuppler.get();
                if (StringUtils.isNotEmpty(text))
                {
                    Gdx.app.getClipboard().setContents(text);
                }
            }
        };
    }

    /**
     * The consumer is called only when the clipboard holds non-empty text.
     */
    public static MenuItem createTextPasteItem(final Consumer2<String> textConsumer)
    {
        return new MenuItem("Paste")
        {
            @Override
            public void action()
            {
                String contents = Gdx.app.getClipboard().getContents();
                if (StringUtils.isNotEmpty(contents))
                {
                    textConsumer.accept(contents);
                }
            }
        };
    }

    /**
     * Delegates entirely to the field's own cut, so the field's selection decides what is cut.
     */
    public static MenuItem createTextCutItem(final TextField textField)
    {
        return new MenuItem("Cut")
        {
            @Override
            public void action()
            {
                textField.cut();
            }
        };
    }

    /**
     * Sets the submenu order to Location, Play Type, Read Player, Time and Box Read. The Exact
     * Play and Option Route factories are not added here.
     */
    public static MenuItem[] createDecisionMenu(AssignmentAcceptor assignmentAccepter)
    {
        ArrayList2<MenuItem> menuItems = new ArrayList2<>();
        menuItems.add(createLocationDecisionItem(assignmentAccepter));
        menuItems.add(createTypeDecisionItem(assignmentAccepter));
        menuItems.add(createPlayerDecisionItem(assignmentAccepter));
        menuItems.add(createTimeDecisionItem(assignmentAccepter));
        menuItems.add(createBoxReadDecisionItem(assignmentAccepter));
        return Utils.listToArray(MenuItem.class,menuItems);
    }

    /**
     * Each decision item differs only in its label and the Condition constant passed to
     * openDecisionEditor; this one uses GAP.
     */
    public static MenuItem createLocationDecisionItem(final AssignmentAcceptor assignmentAccepter)
    {
        return new MenuItem("Location") { @Override public void action() { CoachBucket.getPlayEditor().getToolBox().getAssignmentToolBox().openDecisionEditor(Condition.GAP, null, assignmentAccepter); }};
    }

    public static MenuItem createTypeDecisionItem(final AssignmentAcceptor assignmentAccepter)
    {
        return new MenuItem("Play Type") { @Override public void action() { CoachBucket.getPlayEditor().getToolBox().getAssignmentToolBox().openDecisionEditor(Condition.TYPE, null, assignmentAccepter);  }};
    }

    public static MenuItem createExactDecisionItem(final AssignmentAcceptor assignmentAccepter)
    {
        return new MenuItem("Exact Play") { @Override public void action() { CoachBucket.getPlayEditor().getToolBox().getAssignmentToolBox().openDecisionEditor(Condition.EXACT, null, assignmentAccepter); } };
    }

    public static MenuItem createRouteDecisionItem(final AssignmentAcceptor assignmentAccepter)
    {
        return new MenuItem("Option Route") { @Override public void action() {
            CoachBucket.getPlayEditor().getToolBox().getAssignmentToolBox().openDecisionEditor(Condition.ROUTE, null, assignmentAccepter); } };
    }

    public static MenuItem createPlayerDecisionItem(final AssignmentAcceptor assignmentAccepter)
    {
        return new MenuItem("Read Player") { @Override public void action() { CoachBucket.getPlayEditor().getToolBox().getAssignmentToolBox().openDecisionEditor(Condition.PLAYER, null, assignmentAccepter); } };
    }

    public static MenuItem createTimeDecisionItem(final AssignmentAcceptor assignmentAccepter)
    {
        return new MenuItem("Time") { @Override public void action() { CoachBucket.getPlayEditor().getToolBox().getAssignmentToolBox().openDecisionEditor(Condition.TIME, null, assignmentAccepter); } };
    }

    public static MenuItem createBoxReadDecisionItem(final AssignmentAcceptor assignmentAccepter)
    {
        return new MenuItem("Box Read") { @Override public void action() { CoachBucket.getPlayEditor().getToolBox().getAssignmentToolBox().openDecisionEditor(Condition.BOXREAD, null, assignmentAccepter); } };
    }

    /**
     * Opens individual statistics for the signed-in user's email.
     */
    public static MenuItem createIndividualStatisticsItem()
    {
            return new MenuItem("My Statistics")
            {
                @Override public void action()
                {
                    new IndividualStatisticsView(Global.ion.getIdentity().getEmail());
                }
            };
    }

    /**
     * Shows the player statistics screen; the Leaderboard item opens the same screen.
     */
    public static MenuItem createPlayerStatisticsItem()
    {
            return new MenuItem("Team Statistics")
            {
                @Override public void action()
                {
                    new PlayerStatisticsScreen();
                }
            };
    }

    public static MenuItem createLeaderboardItem()
    {
        return new MenuItem("Leaderboard")
        {
            @Override
            public void action()
            {
                new PlayerStatisticsScreen();
            }
        };
    }

    /**
     * Opens the team overview screen without arguments.
     */
    public static MenuItem createTeamStatisticsItem()
    {
            return new MenuItem("Team Overview")
            {
                @Override public void action()
                {
                    new TeamStatisticsView();
                }
            };
    }

    /**
     * Opens the real rep input screen without arguments.
     */
    public static MenuItem createRealReportScreenItem()
    {
        return new MenuItem("Real Rep Input")
        {
            @Override public void action()
            {
                new RealRepScreen();
            }
        };
    }

    /**
     * Opens the simulator in PERSONAL_SETS style, passing the mobile welcome screen as its mode
     * type.
     */
    public static MenuItem createPersonalSetsItem()
    {
        return new MenuItem("Personal Sets")
        {
            @Override public void action()
            {
                new PlaySimulator2(PlaySimulator2.SimulatorStyle.PERSONAL_SETS, ModeType.MOBILE_WELCOME_SCREEN,null);
            }
        };
    }

    /**
     * Sets FluidImprovement before building a playbook simulator tied to the mobile welcome
     * screen.
     */
    public static MenuItem createPlaybookItem()
    {
        return new MenuItem("Playbook Mode")
        {
            @Override
            public void action()
            {
                Global.manager.setPlayGenerationMode(PlayGenerationType.FluidImprovement);
                new PlaySimulator2(PlaySimulator2.SimulatorStyle.PLAYBOOK,ModeType.MOBILE_WELCOME_SCREEN,null);
            }
        };
    }
}
