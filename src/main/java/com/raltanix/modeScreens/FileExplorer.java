/*
 * Runs a full-screen file browser over the folder tree that FileOperator keeps. The header holds
 * back and forward arrows, a search field, an Actions button and the folder title, and NodeWidget
 * tiles fill a wrapping grid inside a scroll pane below it. Navigation by openTo, the history
 * arrows or search first changes FileOperator's current directory, then rebuilds the tiles in
 * refreshProcesse, sorted by naturalOrdering. The widgets list is the shared state: selection
 * counts, the first selected tile and every menu action read it, and each rebuild replaces it
 * completely. Most menu actions run their work through the LoadWrapper WRAP, and clearAll undoes
 * what the constructor registers.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.UIUtils;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.Loading;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.catagoriesAndSharing.FileSystemFilteringDialog;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.dropDownMenu.DropDownMenuUtils;
import com.raltanix.enums.ModeType;
import com.raltanix.fileSystem.File;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.fileSystem.FileSystemMiniWindow;
import com.raltanix.fileSystem.FileSystemUINotifications;
import com.raltanix.fileSystem.FileSystemUpdateException;
import com.raltanix.fileSystem.Folder;
import com.raltanix.fileSystem.Node;
import com.raltanix.fileSystem.NodeWidget;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.DemoAccountLock;
import com.raltanix.graphics.DemoLockException;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.LoadWrapper;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.Identity;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.Personnelable;
import com.raltanix.schematic.KeyBump;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.tagging.TagSetterDialog;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;
import com.google.common.util.concurrent.AtomicDouble;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

/**
 * Instances come from open() or reOpen(). Each construction registers itself with FileOperator and
 * adds a keyboard listener to the whole UI stage. clearAll() later takes both of these away again.
 */
public class FileExplorer extends ModeScreen
{




//====================================================================================================================
// Variables
//====================================================================================================================
    private                         boolean                         naturalOrdering =                  true;
    /**
     * Full-stage table handed to CoachBucket as the window. It holds only the scroll pane, which
     * is padded down by the header's height.
     */
    private                         Table                           rootTable;
    /**
     * Kept in a field so that clearAll can remove this same listener instance from Global.ui.
     */
    private                         ClickListener                   keyboardListener;
    private                         TextButton                      actionsBtn;
    private                         Label                           currentFolder;
    private                         Header                          header;
    /**
     * Wrapping tile grid. addWidget inserts each tile at index 0, and the group lays out in
     * reverse, so tiles appear in the order they were added.
     */
    private                         HorizontalGroup                 files;
    protected                       ScrollPane                      scrollPane;
    /**
     * Load wrapper around the scroll pane. Rebuilds and nearly every menu action pass their work
     * through WRAP.Wrap along with a status message.
     */
    private         final           LoadWrapper                     WRAP;
    /**
     * Child UUIDs of the current folder. The list is cleared and refilled on every rebuild.
     */
    private                         ArrayList2<UUID>                openTo_Children =                  new ArrayList2();
    /**
     * Tiles shown right now, kept in step with the grid's children. Selection queries and bulk
     * actions all read this list.
     */
    private                         ArrayList2<NodeWidget>          widgets =                          new ArrayList2();
    /**
     * Staging list where refreshProcesse builds and sorts the new tiles before they are added to
     * the grid.
     */
    private                         ArrayList2<NodeWidget>          openTo_ChildrenWidgets =           new ArrayList2();
    private                         IOObjectTextField               search;
    private                         ImageButton                     forwardBtn;
    private                         ImageButton                     backBtn;
//====================================================================================================================




//====================================================================================================================
// Init
//====================================================================================================================
    private FileExplorer()
    {

        //--------------------------------------------------------------------------------------------------------------
        super(ModeType.FILE_EXPLORER);
        // Registers this explorer with FileOperator and hides the side explorer while this
        // full-screen mode is up. clearAll reverses both steps.
        FileOperator.setFileExplorer(this);
        CoachBucket.getExplorer().setExplorerClosed(true);
        CoachBucket.getExplorer().setVisible(false);
        //--------------------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------------------
        rootTable = new Table();
        rootTable.setWidth(CoachBucket.getStage().getWidth());
        rootTable.setHeight(CoachBucket.getStage().getHeight());
        rootTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
        // The listener goes on the whole UI stage rather than on rootTable, so Ctrl+A works
        // whichever actor has focus.
        keyboardListener = createKeyBoardListener();
        Global.ui.addListener(keyboardListener);
        //--------------------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------------------
        actionsBtn = ActorCreator.TextButton("Actions",ActorCreator.Font.Regular_Bold,"Actions for editing the file system");
        currentFolder = ActorCreator.Label("", ActorCreator.Font.Large_Bold);
        //--------------------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------------------
        header = new Header();
        // The header is published to CoachBucket and packed here so its height is known before
        // rootTable pads the scroll pane by it.
        CoachBucket.setHeader(header);
        header.pack();
        header.layout();
        //--------------------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------------------
        files = new HorizontalGroup();
        files.align(Align.center);
        // Tiles wrap at the stage width with 80 pixels between them. Left row alignment keeps a
        // short last row flush to the left.
        files.space(80);
        files.setWidth(CoachBucket.getStage().getWidth());
        files.wrap(true);
        files.setTouchable(Touchable.enabled);
        files.rowAlign(Align.left);
        // Scrollbars sit beside the content and never fade. Cancel-touch-focus is turned off so
        // that a touch on a tile is not cancelled when the pane starts to scroll.
        scrollPane = new ScrollPane(files, CoachBucket.baseSkin);
        scrollPane.setScrollbarsOnTop(false);
        scrollPane.setForceScroll(false, false);
        scrollPane.setSmoothScrolling(true);
        scrollPane.setVariableSizeKnobs(true);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setCancelTouchFocus(false);
        WRAP = new LoadWrapper(scrollPane);
        // Hidden while the screen is assembled. The constructor makes it visible again as its last
        // step.
        WRAP.setVisable(false);
        //--------------------------------------------------------------------------------------------------------------


        //--------------------------------------------------------------------------------------------------------------
        search = new IOObjectTextField("Search",null);
        search.setMaxItems(1);
        search.addDelayedListener(new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION)
        {
            @Override
            public void action(boolean pass)
            {
                // A false pass means the selection notification did not succeed, so nothing is
                // opened.
                if (!pass) return;
                // Only the first key bump is used, which matches the one-item limit set above.
                ArrayList<KeyBump> bumps = search.getSelectedKeyBumps(new ArrayList<>());
                if (bumps.isEmpty()) return;
                Node node = FileOperator.getNode(FileOperator.getNodeIDofIOObject(bumps.get(0).getUuid()));

                try
                {
                    Folder parent = node.getParent();
                    if (Utils.nonNull(parent))
                        openTo(parent, node);
                    else
                        openTo(FileOperator.getHome(), node);

                }catch (FileSystemUpdateException fe)
                {
                    // File-system errors from this lookup are only logged; no notification is
                    // shown.
                    MentalRep.log(fe);
                }
            }
        });
        //--------------------------------------------------------------------------------------------------------------


        //--------------------------------------------------------------------------------------------------------------
        files.addListener(new ClickListener()
        {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
            {
                // When the pointer enters the tile grid, the scroll pane takes scroll focus so the
                // mouse wheel scrolls it. This is skipped when the pane already has focus.
                if (Utils.equals(Global.ui.getScrollFocus(), scrollPane)) return;
                Global.ui.setScrollFocus(scrollPane);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor)
            {
                // Focus is released on exit only if this pane still owns it, so focus that another
                // actor has taken is left alone.
                if (Utils.equals(Global.ui.getScrollFocus(), scrollPane))
                    Global.ui.setScrollFocus(null);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Consider a non-right click that is not on any tile's image: it clears every
                // selection. A right click that is not over any part of any tile opens the
                // background menu. Both checks scan every widget.
                new Task()
                {
                    @Override public void action()
                    {
                        if (!isOverImage() && button != Buttons.RIGHT)
                            processWidgets(new Consumer2<NodeWidget>()
                            {
                                @Override public void accept(NodeWidget node)
                                {
                                    node.setSelected(false,false);
                                }
                            });

                        if (!isOverGeneral() && button == Buttons.RIGHT)
                            createBackgroundMenu();
                    }
                };
                // Returning true lets the grid keep receiving the rest of this touch.
                return true;
            }
        });
        actionsBtn.addListener(new ChangeListener()
        {
            @Override public void changed(ChangeEvent event, Actor actor)
            {
                // This menu is anchored to the Actions button rather than placed at the mouse
                // position.
                createActionMenu(actionsBtn);
            }
        });

        // Replaces the earlier center alignment, so the content starts top-left. The padding is 20
        // pixels on the top and bottom and 60 pixels on the left and right.
        files.align(Align.topLeft);
        files.pad(20, 60, 20, 60);


        // Pushing the pane down by the header height keeps the first row of tiles from sitting
        // behind the header.
        rootTable.add(scrollPane).top().padTop(header.getHeight()).expand().fill();
        //--------------------------------------------------------------------------------------------------------------



        //--------------------------------------------------------------------------------------------------------------
        try
        {
            // Loads the folder that FileOperator already treats as current. A failure is shown as
            // a notification instead of stopping construction.
            openTo(FileOperator.getCurrentDirectory());
        }
        catch (Exception e)
        {
            FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
        }
        // This pairs with addWidget inserting at index 0. If A, B and C are added in turn, the
        // children are C, B, A, and reverse layout shows them as A, B, C. The flag affects layout
        // only, so it also covers tiles added by the openTo call above.
        files.reverse();
        //--------------------------------------------------------------------------------------------------------------


        //--------------------------------------------------------------------------------------------------------------
        forwardBtn = GraphicsUtils.createImageButton("rightarrow");
        // Uses the same arrow image as forward, rotated 180 degrees about its center. Transform
        // must be enabled for the rotation to render.
        backBtn = GraphicsUtils.createImageButton("rightarrow");
        backBtn.setTransform(true);
        backBtn.setOrigin(backBtn.getWidth() * 0.5f,backBtn.getHeight() * 0.5f);
        backBtn.rotateBy(180);
        // Each arrow is disabled when FileOperator reports no history in that direction.
        // refreshProcesse checks both again after every rebuild.
        Helper.deactivate(forwardBtn, !FileOperator.isForwardPossible());
        Helper.deactivate(backBtn, !FileOperator.isBackPossible());

        forwardBtn.addListener(new ChangeListener()
        {
            @Override public void changed(ChangeEvent event, Actor actor)
            {
                // The history step runs under the wrapper. goForward changes the current
                // directory, and refresh rebuilds the tiles for it.
                WRAP.Wrap("Loading", new Processor()
                {
                    @Override public void process()
                    {
                        try
                        {
                            FileOperator.goForward();
                            refresh();
                        }
                        catch (FileSystemUpdateException fe)
                        {
                            FileSystemUINotifications.ExceptionArbitor(fe);
                        }
                    }
                });
            }
        });
        backBtn.addListener(new ChangeListener()
        {
            @Override public void changed(ChangeEvent event, Actor actor)
            {
                WRAP.Wrap("Loading", new Processor()
                {
                    @Override public void process()
                    {
                        try
                        {
                            // Same as forward, but one step back through FileOperator's history.
                            FileOperator.goBack();
                            refresh();
                        }
                        catch (FileSystemUpdateException fe)
                        {
                            FileSystemUINotifications.ExceptionArbitor(fe);
                        }
                    }
                });
            }
        });
        //--------------------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------------------
        Table buttons = new Table(); Table title = new Table(); title.add(currentFolder).padRight(60).padLeft(60); buttons.add(backBtn); buttons.add(forwardBtn); buttons.padRight(40);
        Table searchTable = new Table(); searchTable.add(GraphicsUtils.createImage("search",35,35, Color.BLACK)).padRight(5);
        // The search field has a fixed width of 800 pixels and sits behind a 35x35 black search
        // icon.
        searchTable.add(search).width(800).fillX();
        // Each actor is inserted at index 0, which leaves title, search, Actions, arrows at the
        // front of the header parameters. reverse() on that container is applied after all four
        // inserts.
        header.getParms().addActorAt(0, buttons);
        header.getParms().addActorAt(0, actionsBtn);
        header.getParms().addActorAt(0, searchTable);
        header.getParms().addActorAt(0, title);
        header.getParms().reverse();
        //--------------------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------------------
        CoachBucket.setWindow(rootTable.top());
        CoachBucket.getStage().act();
        //--------------------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------------------
        updateCurrentDirectoryTitle();
        CoachBucket.getExplorer().setTinted(false);
        //--------------------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------------------
        WRAP.setVisable(true);
        //--------------------------------------------------------------------------------------------------------------
    }
//====================================================================================================================


//====================================================================================================================
// Opening
//====================================================================================================================
    public static FileExplorer open()
    {
        try
        {
            // goHome runs before any UI is built. If it throws DemoLockException, null is returned
            // instead of an instance, so callers must handle null.
            DemoAccountLock.goHome();
            return (new FileExplorer());
        }
        catch (DemoLockException de)
        {
            O.r("Demo Account Locked");
            return null;
        }
    }
//====================================================================================================================


//====================================================================================================================
// Keyboard Listener
//====================================================================================================================
    public ClickListener createKeyBoardListener()
    {
        return new ClickListener()
        {
            @Override public boolean keyDown(InputEvent event, int keycode)
            {
                // Ctrl+A selects every tile and consumes the key. Every other key returns false,
                // so other listeners still receive it.
                if (UIUtils.ctrl() && keycode == Keys.A)
                {
                    setSelectAll();
                    return true;
                } else
                    return false;
            }
        };
    }
//====================================================================================================================


//====================================================================================================================
// Menu Item Creations
//====================================================================================================================
    public void setSelectAll()
    {
        // Iterates over a copy made by getWidgets, not over the live list.
        getWidgets(new ArrayList2<>()).forEach(new Consumer2<NodeWidget>()
        {
            @Override public void accept(NodeWidget nodeWidget)
            {
                nodeWidget.setSelected(true, false);
            }
        });
    }


    public MenuItem createNewFolderItem()
    {
        // Opens a dialog with a name field and a Playbook checkbox. Create or Enter gives a true
        // result, which builds a NodeWidget in the current directory and adds it to the grid
        // without a full refresh. The widget is a playbook when the box is checked. Cancel gives
        // false and does nothing.
        return new MenuItem("New Folder")
        {
            @Override public void action()
            {

                try
                {
                    Label label = ActorCreator.Label("Folder Name:", ActorCreator.Font.Regular_Bold);
                    TextField name = ActorCreator.TextField("Folder Name", ActorCreator.Font.Regular, "The folder's name");
                    // The tooltip reads the current directory's name here, which can throw
                    // FileSystemUpdateException. That is why the whole dialog setup sits inside
                    // the try.
                    final TextButton create = ActorCreator.TextButton("Create", ActorCreator.Font.Regular_Bold, "Creates a new folder in " + FileOperator.getCurrentDirectory().getName() + " with the specified name.");
                    final CheckBox isBookBox = ActorCreator.CheckBox("Playbook", ActorCreator.Font.Regular, "Makes a new playbook");
                    Dialog2 dialog = new Dialog2("New Folder", CoachBucket.baseSkin)
                    {
                        @Override protected void result(Object object)
                        {
                            // Only a Boolean true result creates the folder. A null, false or any
                            // other object is ignored.
                            if (Utils.nonNull(object) && object instanceof Boolean && (Boolean) object)
                            {
                                WRAP.Wrap("Loading", new Processor()
                                {
                                    @Override public void process()
                                    {
                                        try
                                        {
                                            NodeWidget widget = new NodeWidget(isBookBox.isChecked(), FileOperator.getCurrentDirectory(), name.getText());
                                            addWidget(widget);
                                        } catch (Exception e)
                                        {
                                            FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
                                        }
                                    }
                                });
                            }
                        }
                    };


                    // Switches the label and the placeholder between folder and playbook wording.
                    // The node type itself is read from the checkbox only when the dialog returns.
                    isBookBox.addListener(new ChangeListener()
                    {
                        @Override    public void changed(ChangeEvent event, Actor actor)
                        {
                            if (((CheckBox) actor).isChecked())
                            {
                                label.setText("Playbook Name:");
                                name.setMessageText("Playbook Name");
                            }
                            else
                            {
                                label.setText("Folder Name:");
                                name.setMessageText("Folder Name");
                            }
                        }
                    });

                    // Create is enabled or disabled again on every keystroke. An empty or
                    // whitespace-only name such as "   " keeps it disabled.
                    name.setTextFieldListener(new TextField.TextFieldListener()
                    {
                        @Override public void keyTyped(TextField textField, char c)
                        {
                            Helper.deactivate(create, StringUtils.isBlank(name.getText()));
                        }
                    });
                    // Sets the starting state: the field is empty, so Create starts disabled.
                    Helper.deactivate(create, StringUtils.isBlank(name.getText()));

                    dialog.getContentTable().add(label).pad(20, 25, 5, 10);
                    dialog.getContentTable().add(name).width(300).padRight(25).row();
                    // The checkbox spans every column of the content table, so it sits under both
                    // the label and the field.
                    dialog.getContentTable().add(isBookBox).colspan(dialog.getContentTable().getColumns()).expandX().fillX().padRight(25).padLeft(25);
                    dialog.setCloseOnEscape();
                    dialog.key(Keys.ENTER, true);
                    dialog.button(create, true);
                    dialog.button("Cancel", false);
                    CoachBucket.showDialog(dialog);
                } catch (FileSystemUpdateException fe)
                {
                    FileSystemUINotifications.ExceptionArbitor(fe);
                }
            }
        };
    }

    /**
     * Offers to move a personnel-bound file to a different personnel group on the same side. The
     * file's object is loaded, and if no personnel of that side are found, an error naming the
     * side is shown.
     */
    public MenuItem convertPersonnelItem(final NodeWidget itemToConvert)
    {
        return new MenuItem("Change Personnel"){
            @Override
            public void action()
            {
                WRAP.Wrap("Loading", new Processor()
                {
                    @Override public void process()
                    {
                        if (Utils.isNull(itemToConvert)) return;
                        File file = (File)itemToConvert.getNode();

                        IOObject object = Global.ion.load(file.getItemID());
                        // Collects the Personnel objects on the same side as the file's object.
                        ArrayList2<Personnel> allPersonnels = Global.ion.getObjectsOfType(Personnel.class,object.getSide(),new ArrayList2());

                        if (allPersonnels.isEmpty())
                        {
                            String side = Des.convertToSide(object.getSide());
                            Dialog2.showError("","There are no other "+side+" personnel groups. "
                                    + "You must create another "+side+" personnel group before you can perform this action.");
                        }
                        else
                        {
                            if (object instanceof Personnelable)
                            {
                                Personnelable personnelable = (Personnelable)object;
                                final AtomicReference<Personnel> selectedPersonnel = new AtomicReference<>();
                                Dialog2 dialog = new Dialog2("")
                                {
                                    @Override protected void result(Object object)
                                    {
                                        Utils.equals("can", object);
                                    }
                                };
                                dialog.setCloseOnEscape();

                                Label heading = ActorCreator.Label("Select the new personnel group you would like to move \""+object.getHumanName()+"\" to.",ActorCreator.Font.Regular);
                                SelectBox dataSelector = ActorCreator.SelectBox(ActorCreator.Font.Regular,"personnel_sb");
                                dialog.getContentTable().add(heading).row();
                                dialog.getContentTable().add(dataSelector);

                                // Each button returns a short code string as its result: "mov",
                                // "dup" or "can".
                                dialog.button("Move","mov");
                                dialog.button("Duplicate and move","dup");
                                dialog.button("Cancel","can");

                                // The object's current personnel is removed, so the selector
                                // offers only other groups. The first remaining entry is
                                // preselected, and selectedPersonnel follows every change of
                                // selection.
                                allPersonnels.remove(personnelable.getPersonnelActual());
                                dataSelector.setItems(Utils.listToArray(Personnel.class,allPersonnels));
                                selectedPersonnel.set((Personnel)dataSelector.getSelected());

                                dataSelector.addListener(new ChangeListener() { @Override public void changed(ChangeEvent event, Actor actor) { selectedPersonnel.set((Personnel)dataSelector.getSelected());}});
                                dialog.show(Global.ui);
                            }
                        }
                    }
                });
            }
        };
    }

    private void postPersonnelConversion(File file, IOObject formation)
    {
        try
        {
            IOObjectMap newMap = Global.ion.getPart(formation.getUID());
            FileOperator.addNode(File.createFile(file.getParent(), newMap));
            refresh();
        }
        catch (FileSystemUpdateException fe)
        {
            FileSystemUINotifications.ExceptionArbitor(fe).show(Global.ui);
        }
    }

    public MenuItem createRemoveItem(final NodeWidget itemToRemove)
    {
        // The selection count is captured when the menu is built. Both the title and the action
        // use that value, not the count at click time.
        final int size = getSelectedCount();
        MenuItem menuItem = new MenuItem("Delete")
        {
            @Override public void action()
            {
                WRAP.Wrap("Processing Deletion", new Processor()
                {
                    @Override public void process()
                    {
                        // An explicit item is deleted first and dropped from widgets. Then, if
                        // anything was selected at build time, every widget still selected is
                        // deleted and removed from the list in the same pass.
                        if (Utils.nonNull(itemToRemove))
                        {
                            itemToRemove.delete();
                            widgets.remove(itemToRemove);
                        }
                        if (size >= 1)
                        {
                            widgets.removeIf(new Predicate2<NodeWidget>()
                            {
                                @Override public boolean test(NodeWidget nodeWidget)
                                {
                                    if (nodeWidget.isSelected())
                                    {
                                        nodeWidget.delete();
                                        return true;
                                    }
                                    else return false;
                                }
                            });
                        }

                        // Whatever remains is deselected, so no selection is left over from before
                        // the delete.
                        processWidgets(new Consumer2<NodeWidget>()
                        {
                            @Override public void accept(NodeWidget nodeWidget) { nodeWidget.setSelected(false,false); }
                        });
                    }
                });
            }
        };
        // With 3 selected the title reads "Delete 3 items". With 0 or 1 selected it stays
        // "Delete".
        if (size > 1)
            menuItem.setTitle("Delete " + size + " items");
        return menuItem;
    }

    public MenuItem createEditItem(final NodeWidget itemToEdit)
    {
        // Only files are opened. The file's object goes to DropDownMenuItems.openItem, and the
        // side explorer's mini window is pointed at the file's parent folder. For a folder nothing
        // happens.
        return new MenuItem("Edit") { @Override public void action()
        {
            WRAP.Wrap("Loading", new Processor()
            {
                @Override public void process()
                {
                    if (!itemToEdit.isFolder())
                    {
                        DropDownMenuItems.openItem(((File)itemToEdit.getNode()).getObj());
                        try{
                            CoachBucket.getExplorer().getFileSystemWidow().openTo(itemToEdit.getNode().getParent());
                        }catch (Exception e)
                        {FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);}
                    }
                }
            });

        }};
    }

    public MenuItem createMakePlaybookItem(NodeWidget item)
    {
        // The target is fixed when the menu is built: the given widget, or the first selected
        // widget when none is given. The AtomicReference exists so the anonymous classes can read
        // the target.
        final AtomicReference<NodeWidget> node = new AtomicReference<>();
        if (Utils.isNull(item)) node.set(getFirstSelected());
        else node.set(item);
        MenuItem menuItem = new MenuItem("Make Playbook")
        {
            @Override public void action()
            {
                WRAP.Wrap("Loading", new Processor()
                {
                    @Override public void process()
                    {
                        // Toggles the flag, so the same item both makes and unmakes a playbook.
                        // The grid is then refreshed.
                        if (node.get().isFolder())
                        {
                            Folder folder = (Folder)node.get().getNode();
                            try{
                                folder.setPlaybook(!folder.isPlaybook());
                                refresh();}
                            catch (FileSystemUpdateException fe)
                            {FileSystemUINotifications.ExceptionArbitor(fe).show(Global.ui);}
                        }
                    }
                });
            }
        };
        // When the target is already a playbook, the title changes to "Make Folder" to match what
        // the toggle will do.
        if (Utils.nonNull(node.get()) && node.get().isFolder())
        {
            Folder folder = (Folder)node.get().getNode();
            try
            {
                if (folder.isPlaybook())
                    menuItem.setTitle("Make Folder");
            } catch (FileSystemUpdateException fe) { FileSystemUINotifications.ExceptionArbitor(fe).show(Global.ui); }
        }
        return menuItem;
    }

    public MenuItem createMoveToItem(final NodeWidget itemToEdit)
    {
        // Snapshot of every tile when the menu is built. The move code filters it by isSelected
        // when it runs.
        final ArrayList2<NodeWidget> selected = new ArrayList2<>();
        selected.addAll(widgets);
        return new MenuItem("Move To")
        {
            @Override public void action() {
                WRAP.Wrap("Loading", false, new Processor() {
                    @Override public void process() {
                        // Mini window for picking the target folder. Closing it with its X button
                        // removes the load cover.
                        FileSystemMiniWindow window = new FileSystemMiniWindow(FileSystemMiniWindow.FileVisablity.DEACTIVATE) {
                            @Override public void xButtonAction() {WRAP.removeCover();}

                            // Stops a node that is being moved from being picked as the target.
                            // When itemToEdit is set, only its node is compared.
                            @Override public boolean isBottomButtonDisabled(Node node, MiniWindowRow miniWindowRow)
                            {
                                // For a multi-selection, every selected widget is compared with
                                // the candidate node.
                                if (Utils.nonNull(itemToEdit)) return Utils.equals(itemToEdit.getNode(), node);
                                else
                                    for (NodeWidget nodeWidget : selected)
                                        if (nodeWidget.isSelected() && Utils.equals(nodeWidget.getNode(), node))
                                            return true;

                                return false;
                            }

                            @Override public boolean disableNodeSelection(Node node)
                            {
                                // A row that cannot be a target cannot be selected either. The row
                                // argument plays no part in the check, which is why null is
                                // passed.
                                return isBottomButtonDisabled(node, null);
                            }

                            // Only a Folder target moves anything. Each moved node is re-parented,
                            // added to the target's children, and its tile icon is removed. A
                            // failure on one node is shown and the remaining nodes still move. The
                            // cover is removed in finally, even when the target is not a folder.
                            @Override public void bottomButtonAction(final Node node, MiniWindowRow miniWindowRow)
                            {
                                try {
                                    if (Utils.nonNull(node) && node instanceof Folder)
                                    {
                                        if (Utils.isNull(itemToEdit))
                                            selected.forEach(new Consumer2<NodeWidget>() {
                                                @Override public void accept(NodeWidget nodeWidget)
                                                {
                                                    if (nodeWidget.isSelected())
                                                        try{
                                                            Node fnode = nodeWidget.getNode();
                                                            fnode.setParent((Folder)node);
                                                            ((Folder)node).addChild(fnode);
                                                            nodeWidget.removeIcon();
                                                        } catch (FileSystemUpdateException fe){FileSystemUINotifications.ExceptionArbitor(fe).show(Global.ui);}
                                                }
                                            });
                                        else
                                            try{
                                                Node fnode = itemToEdit.getNode();
                                                fnode.setParent((Folder) node);
                                                ((Folder) node).addChild(fnode);
                                                itemToEdit.removeIcon();
                                            } catch (FileSystemUpdateException fe) { FileSystemUINotifications.ExceptionArbitor(fe).show(Global.ui);}

                                        unselectWidgets();
                                    }
                                } finally {WRAP.removeCover();}
                            }

                            @Override public void changeBottomText(TextButton text, Node node, MiniWindowRow miniWindowRow)
                            {
                                // The text uses the live selection count. For example, 3 selected
                                // and a target named Drills gives "Move 3 items to Drills". If the
                                // name lookup fails, the name part is left empty.
                                int size = getSelectedCount();
                                String nodeName = "";
                                try {
                                    nodeName = node.getName();
                                } catch (FileSystemUpdateException fe){ FileSystemUINotifications.ExceptionArbitor(fe).show(Global.ui);}
                                if (size > 1)
                                    text.setText("Move " + size + " items to " + nodeName);
                                else
                                    text.setText("Move to " + nodeName);
                            }
                        };

                        // The window is centered and added directly to the UI stage.
                        Vector2 position = window.centerCoordinates();
                        window.setPosition(position.x, position.y);
                        Global.ui.addActor(window);
                    }
                });
            }
        };
    }

    public MenuItem createSelectAllItem()
    {
        return new MenuItem("Select All")
        {
            @Override public void action()
            {
                // Same effect as pressing Ctrl+A.
                setSelectAll();
            }
        };
    }

    public MenuItem createRenameItem(final NodeWidget itemToCopy)
    {
        return new MenuItem("Rename")
        {
            @Override public void action()
            {
                WRAP.Wrap("Loading", new Processor()
                {
                    @Override public void process()
                    {
                        // With no item given, the first selected tile in display order switches to
                        // text input for renaming.
                        if (Utils.isNull(itemToCopy))
                            getFirstSelected().showTextInput(true);
                        else itemToCopy.showTextInput(true);
                    }
                });
            }
        };
    }

    public MenuItem createCatagoryItem()
    {
        return new MenuItem("Categorize")
        {
            @Override public void action()
            {
                // Collects the node behind each tile that is selected when clicked, and passes
                // them to the category dialog.
                ArrayList2<Node> nodes = new ArrayList2<>();
                ArrayList2<NodeWidget> selected = getSelectedWidgets(new ArrayList2<>(), true);
                for (NodeWidget nodeWidget : selected)
                    nodes.add(nodeWidget.getNode());

                FileSystemFilteringDialog.createCategoryDialog(nodes);
            }
        };
    }

    /**
     * Overload for object maps. It opens the tag dialog only when the collection is not empty.
     */
    public MenuItem createCatagoryItem(final Collection<IOObjectMap> items)
    {
        return new MenuItem("Categorize") {
            @Override
            public void action() {
                WRAP.Wrap("Loading", new Processor() {
                    @Override public void process() {
                        if (!items.isEmpty())
                            new TagSetterDialog(items).show(Global.ui);
                    }
                });
            }
        };
    }

    public MenuItem createCopyItem(Node node)
    {
        final Node itemToCopy = node;
        MenuItem menuItem = new MenuItem("Copy")
        {
            @Override public void action()
            {
                WRAP.Wrap("Loading", new Processor()
                {
                    @Override
                    public void process()
                    {
                        final ArrayList2<Node> nodes = new ArrayList2();
                        final AtomicBoolean problem = new AtomicBoolean(false);
                        // A null item means copy every selected node; otherwise only the given
                        // node is copied.
                        if (Utils.isNull(itemToCopy))
                            processWidgets(new Consumer2<NodeWidget>()
                            {
                                @Override
                                public void accept(NodeWidget nodeWidget)
                                {
                                    if (nodeWidget.isSelected())
                                        try
                                        {
                                            nodes.add(nodeWidget.getNode().copy(null));
                                        } catch (Exception e)
                                        {
                                            // Any single copy failure marks the whole operation as
                                            // failed.
                                            problem.set(true);
                                            e.printStackTrace();
                                        }
                                }
                            });
                        else
                            try
                            {
                                nodes.add(itemToCopy.copy(null));
                            } catch (Exception e)
                            {
                                problem.set(true);
                                FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
                            }
                        // The clipboard is replaced only if every copy succeeded. One failure
                        // leaves the previous clipboard contents in place.
                        if (!problem.get())
                            FileOperator.setClipboardContents(nodes);
                    }
                });
            }
        };
        // The title uses the selection count at build time, for example "Copy 2 items".
        int size = getSelectedCount();
        if (size > 1)
            menuItem.setTitle("Copy " + size + " items");
        return menuItem;
    }

    public MenuItem createPasteItem(final Folder folder)
    {
        final Folder pasteTo = folder;
        MenuItem menuItem = new MenuItem("Paste")
        {
            @Override public void action()
            {
                WRAP.Wrap("Loading", new Processor()
                {
                    @Override public void process()
                    {
                        // Each clipboard node is pasted into the target folder. An error on one
                        // node is shown and the others are still pasted. A single refresh follows
                        // all of them.
                        FileOperator.getClipboardContents().forEach(new Consumer2<Node>()
                        {
                            @Override public void accept(Node node)
                            {
                                try
                                {
                                    pasteTo.paste(node);
                                } catch (Exception e)
                                {
                                    FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
                                }
                            }
                        });
                        refresh();
                    }
                });
            }
        };

        // A null clipboard keeps the plain "Paste" title. A clipboard of 4 nodes gives "Paste 4
        // items".
        ArrayList2<Node> nodes = FileOperator.getClipboardContents();
        if (Utils.nonNull(nodes))
        {
            int size = nodes.size();
            if (size > 1)
                menuItem.setTitle("Paste " + size + " items");
        }
        return menuItem;
    }

    public MenuItem createRefreshItem()
    {
        return new MenuItem("Refresh") {@Override public void action() { refresh(); } };
    }

    /**
     * Static, so it needs no explorer instance. The item's schema record is fetched and the dialog
     * is built inside a Callable on the gateway's async wrapper. completedProcess then shows the
     * dialog through a Task. A missing record produces an error dialog instead.
     */
    public static MenuItem createItemInfo(final UUID uuid)
    {
        final UUID objId = uuid;
        return new MenuItem("Info")
        {
            @Override public void action()
            {
                new Loading<Dialog2>()
                {
                    @Override
                    public Future<Dialog2> gatewayAction()
                    {
                        return MentalRep.getGateways().getAsyncWrapper().submit(new Callable<Dialog2>()
                        {
                            @Override public Dialog2 call() throws Exception
                            {
                                IOObjectMap map = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchema(objId.toString());

                                Dialog2 dialog;
                                if (Utils.nonNull(map))
                                {
                                    dialog = new Dialog2(map.getObjectName());
                                    addRow(dialog,"Name:",map.getObjectName());
                                    addRow(dialog,"Side:",map.getSideActual().toString());
                                    addRow(dialog,"Type:",map.getObjectTypeActual().getSimpleName());
                                    // A personnel row appears only for Personnelable objects whose
                                    // personnel part can be found. An exception adds the row with
                                    // the value "Error".
                                    try{
                                        IOObject io = map.getObjectActual();
                                        if (map.getObjectActual() instanceof Personnelable)
                                        {
                                            IOObjectMap map1 = Global.ion.getPart(((Personnelable)io).getPersonnelUUID());
                                            if (Utils.nonNull(map1))
                                                addRow(dialog, "Personnel:", map1.getObjectName());
                                        }
                                    }catch (Exception e)
                                    {
                                        MentalRep.log(e);
                                        addRow(dialog,"Personnel:", "Error");
                                    }
                                    List<String> viewLevels = Global.ion.getFilterManager().getCachedViewLevel(map.getObjectIDActual(),new ArrayList<>());
                                    // When the view-level or category list is empty, fallback text
                                    // is printed instead of a joined list.
                                    addRow(dialog,"Visible to:", viewLevels.isEmpty() ?"No One" :Des.listItems("and",viewLevels));
                                    List<String> categories = Global.ion.getFilterManager().getCachedCatagories(map.getObjectIDActual(),new ArrayList<>());
                                    addRow(dialog,"Categories:", categories.isEmpty() ? "No Categories" : Des.listItems("and",categories));
                                    // The pattern prints the abbreviated month, a two-digit day
                                    // and a four-digit year, then 24-hour time in parentheses.
                                    DateFormat toPrint = new SimpleDateFormat("MMM dd, yyyy (HH:mm:ss)");
                                    // Both timestamps are UTC instants; the formatter shows them
                                    // in the default local zone.
                                    Date date = new Date(map.getModifedTime());
                                    // Each user row makes its own blocking lookup of the user id.
                                    addUserRow(dialog,map.getModiferId(),"Last Modified By:");
                                    addRow(dialog,"Last Modified:", toPrint.format(date));
                                    try
                                    {
                                        // The creation time comes from the object id.
                                        // UnsupportedOperationException writes "Error" without
                                        // logging, while any other failure is also logged.
                                        date = new Date(map.getObjectIDActual().timestamp());
                                        addRow(dialog,"Created:", toPrint.format(date));
                                    }
                                    catch (Exception e)
                                    {
                                        if (!(e instanceof UnsupportedOperationException))
                                            MentalRep.log(e);
                                        addRow(dialog,"Created:","Error");
                                    }
                                    addUserRow(dialog,map.getCreatorID(),"Created By:");
                                    AtomicReference<String> modiferId = new AtomicReference<>();
                                    // isNotAccessible fills modiferId with the editor's id when
                                    // the object is locked for editing. The row is added only in
                                    // that case.
                                    if (Global.ion.NET.isNotAccessible(map.getObjectIDActual(),modiferId))
                                        addUserRow(dialog,modiferId.get(),"Currently being edited by:");
                                    dialog.button("Close");
                                }
                                else
                                {
                                    dialog = Dialog2.showError("Error", "A problem occurred when attempting to load this item's info.","close",false);
                                }
                                return dialog;
                            }
                        });
                    }

                    @Override public void completedProcess(final Dialog2 result)
                    {
                        new Task()
                        {
                            @Override public void action()
                            { result.setCloseOnEscape(); result.show(Global.ui); }
                        };
                    }
                }.start();
            }
        };
    }

    /**
     * Looks up the user through the private Cognito messenger and writes their first and last
     * name. A false status or any exception writes "Error", and exceptions are logged as well.
     * Returns the same dialog.
     */
    private static Dialog2 addUserRow(Dialog2 dialog, String userId, String string)
    {
        try {
            CognitoResponse<LinkedHashMap<String,Object>> cr = MentalRep.getGateways().getPrivateCognitoMessenger().adminGetUser(userId);
            if (cr.getStatus())
            {
                Identity identity = cr.generateIdentityFromGetUser(cr.getOutput());
                addRow(dialog,string, identity.getFirstName() + " " + identity.getLastName());
            } else
            {
                addRow(dialog, string, "Error");
            }
        }
        catch (Exception e)
        {
            MentalRep.log(e);
            addRow(dialog,string,"Error");
        }
        return dialog;
    }
    /**
     * Adds one two-cell row: a bold key with 40 pixels of left padding, then the plain value. The
     * row is then ended, so the next pair starts on a new line.
     */
    private static Dialog2 addRow(Dialog2 dialog, String key, String value)
    {
        Label keyL = ActorCreator.Label(key, ActorCreator.Font.Regular_Bold);
        dialog.getContentTable().add(keyL).left().padBottom(5).padLeft(40).padRight(20);
        Label valueL = ActorCreator.Label(value, ActorCreator.Font.Regular);
        dialog.getContentTable().add(valueL).left().padBottom(5).padRight(40).row();
        return dialog;
    }

    public MenuItem createSortItem()
    {
        // Both choices set naturalOrdering and refresh. The new order is applied inside
        // refreshProcesse.
        MenuItem ascendingOrder = new MenuItem("A - Z") {@Override public void action() { naturalOrdering = true; refresh(); } };
        MenuItem descendingOrder = new MenuItem("Z - A") {@Override public void action() { naturalOrdering = false; refresh(); } };

        MenuItem menuItem = DropDownMenuUtils.getMenuItem("Sort");
        menuItem.setSubMenu(ascendingOrder, descendingOrder);
        return menuItem;
    }



    /**
     * Menu for empty grid space: new folder, paste into the current directory, refresh and sort.
     * Paste is disabled when the clipboard is null. The menu opens at the mouse position,
     * converted from screen to stage coordinates.
     */
    public void createBackgroundMenu()
    {
        try
        {
            MenuItem newFolder = createNewFolderItem();
            MenuItem paste = createPasteItem(FileOperator.getCurrentDirectory());
            MenuItem refresh = createRefreshItem();
            MenuItem sortItem = createSortItem();
            paste.setDisabled(Utils.isNull(FileOperator.getClipboardContents()));
            MenuList menuList = new MenuList(newFolder,paste,refresh, sortItem);
            Vector2 coordinates = CoachBucket.getStage().screenToStageCoordinates(new Vector2(MentalRep.getMouseX(), MentalRep.getMouseY()));
            menuList.show(coordinates.x, coordinates.y, CoachBucket.getStage());
        } catch (FileSystemUpdateException fe){FileSystemUINotifications.ExceptionArbitor(fe).show(Global.ui);}
    }

    public int getSelectedCount()
    {
        // Counts the selected tiles in the live list. The AtomicInteger is only a mutable counter
        // that the anonymous consumer can update.
        final AtomicInteger selected = new AtomicInteger(0);
        processWidgets(new Consumer2<NodeWidget>()
        {
            @Override public void accept(NodeWidget nodeWidget)
            {
                if (nodeWidget.isSelected())
                    selected.set(selected.get()+1);
            }
        });
        return selected.get();
    }

    /**
     * Context menu for one tile. A folder gets copy, paste into that folder, playbook toggle,
     * rename and delete. A file gets edit, copy, rename, info and delete. Items that do not fit
     * the tile's kind stay null and are left out of its list.
     */
    public void createIndavidualMenu(NodeWidget node)
    {
        NodeWidget widget = node;
        int selected = getSelectedCount();

        //------------------------------------------------------------------------------------
        MenuItem newFolder = createNewFolderItem();
        MenuItem remove = createRemoveItem(widget);
        MenuItem edit = node.isFolder() ? null : createEditItem(node);
        MenuItem rename = createRenameItem(widget);
        MenuItem copy;
        MenuItem paste;
        MenuItem mPlaybook;
        MenuItem info;
        // With two or more tiles selected, copy acts on the whole selection; otherwise it acts on
        // this tile's node alone.
        if (selected > 1)
         copy = createCopyItem(null);
        else
         copy = createCopyItem(node.getNode());
        paste = node.isFolder() ? createPasteItem((Folder)node.getNode()) : null;
        mPlaybook = node.isFolder() ? createMakePlaybookItem(node) : null;
        info = node.isFolder() ? null : createItemInfo(((File)node.getNode()).getItemID());

        //------------------------------------------------------------------------------------
        rename.setDisabled(selected != 1);
        remove.setDisabled(selected < 1);
        copy.setDisabled(selected < 1);
        if (Utils.nonNull(edit))
            edit.setDisabled(!isEditable());
        if (Utils.nonNull(paste))
            paste.setDisabled(Utils.isNull(FileOperator.getClipboardContents()));

        //------------------------------------------------------------------------------------
        MenuList menuList;
        if (node.isFolder())
            menuList = new MenuList(copy,paste,mPlaybook,rename,remove);
        else
            menuList = new MenuList(edit,copy,rename,info,remove);
        //------------------------------------------------------------------------------------
        Vector2 coordinates = CoachBucket.getStage().screenToStageCoordinates(new Vector2(MentalRep.getMouseX(), MentalRep.getMouseY()));
        menuList.show(coordinates.x, coordinates.y, CoachBucket.getStage());
    }

    /**
     * Menu for the Actions button, aimed at the current selection. Most items are built without a
     * target, so they act on whatever is selected when clicked. Edit and the playbook toggle fix
     * their target from the first selected tile at build time. Delete fixes its count at build
     * time.
     */
    public void createActionMenu(Actor actor)
    {
        try
        {
            //------------------------------------------------------------------------------------
            MenuItem newFolder = createNewFolderItem();
            MenuItem remove = createRemoveItem(null);
            MenuItem edit = createEditItem(getFirstSelected());
            MenuItem rename = createRenameItem(null);
            MenuItem copy = createCopyItem(null);
            MenuItem paste = createPasteItem(FileOperator.getCurrentDirectory());
            MenuItem refresh = createRefreshItem();
            MenuItem sortItem = createSortItem();
            MenuItem move   = createMoveToItem(null);
            MenuItem mPlaybook = createMakePlaybookItem(null);
            MenuItem share = createShareItem(null);
            MenuItem catagorize = createCatagoryItem();
            MenuItem selectAll = createSelectAllItem();

            //------------------------------------------------------------------------------------
            final int selected = getSelectedCount();
            rename.setDisabled(selected != 1);
            remove.setDisabled(selected < 1);
            move.setDisabled(selected < 1);
            copy.setDisabled(selected < 1);
            share.setDisabled(selected < 1);
            // The playbook toggle is enabled only when exactly one tile is selected and the first
            // selected tile is a folder. For one selected folder, selected != 1 is false and
            // isEditable is false, so the item stays enabled.
            mPlaybook.setDisabled((selected != 1) | isEditable());
            // Edit is disabled only when the first selected tile is not a file and the count is
            // not 1. With no selection, both hold, so it is disabled.
            edit.setDisabled(!isEditable() && selected != 1);
            catagorize.setDisabled(selected < 1);
            paste.setDisabled(Utils.isNull(FileOperator.getClipboardContents()));

            //------------------------------------------------------------------------------------
            MenuList menuList = new MenuList(newFolder, edit, selectAll, copy,paste,share,catagorize,mPlaybook,move,rename,refresh,sortItem, remove);
            // A given actor anchors the menu. With null, the menu falls back to the mouse
            // position.
            if (Utils.nonNull(actor))
                menuList.show(actor);
            else
            {
                Vector2 coordinates = CoachBucket.getStage().screenToStageCoordinates(new Vector2(MentalRep.getMouseX(), MentalRep.getMouseY()));
                menuList.show(coordinates.x, coordinates.y, CoachBucket.getStage());
            }
        } catch (Exception e)
        { FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui); }
    }

    private MenuItem createShareItem(Node node)
    {
        return new MenuItem("Share")
        {
            @Override public void action()
            {
                // Passes the nodes of all tiles selected at click time to the view-level dialog.
                ArrayList2<Node> nodes = new ArrayList2<>();
                ArrayList2<NodeWidget> selected = getSelectedWidgets(new ArrayList2<>(), true);
                for (NodeWidget nodeWidget : selected)
                    nodes.add(nodeWidget.getNode());

                FileSystemFilteringDialog.createViewLevelDialog(nodes);
            }
        };
    }

    private boolean isConvertable()
    {
        NodeWidget widget = getFirstSelected();
        if (Utils.nonNull(widget) && !widget.isFolder())
        {
            IOObjectMap map = Global.ion.getPart(((File)widget.getNode()).getItemID());
            if (map.isType(Formation.class) || map.isType(Play.class))
                return true;
        }
        return false;
    }

    /**
     * True only when some tile is selected and the first selected tile in display order is a file.
     * This goes through getFirstSelected, which re-sorts widgets.
     */
    private boolean isEditable()
    {
        NodeWidget node = getFirstSelected();

        if (Utils.nonNull(node))
            return (!node.isFolder());

        return false;
    }



    public void updateCurrentDirectoryTitle()
    {
        try
        {
            // If reading the name fails, a notification is shown and the previous title stays.
            currentFolder.setText(FileOperator.getCurrentDirectory().getName());
        }
        catch (Exception e)
        {
            FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
        }
    }

    /**
     * Opens the folder without highlighting any tile.
     */
    public void openTo(final Folder folder)
    { openTo(folder, null); }

    public void openTo(final Folder folder, final Node selectedNode)
    {
        // A null folder is rejected at once. The current directory is changed right away, before
        // the wrapped rebuild runs.
        Utils.requireNonNull(folder);
        FileOperator.setCurrentDirectory(folder);
        WRAP.Wrap("Loading", new Processor()
        {
            @Override
            public void process()
            {
                // The scroll position is reset, then the grid is rebuilt and laid out so the new
                // tiles exist before the search below.
                scrollPane.setScrollPercentY(1.0f);
                refreshProcesse();
                scrollPane.layout();

                final AtomicDouble rows = new AtomicDouble(0);
                final AtomicDouble currRow = new AtomicDouble(0);
                final AtomicReference<NodeWidget> node = new AtomicReference<NodeWidget>(null);
                int count = 0;
                if (Utils.nonNull(selectedNode))
                {
                    // Counts every tile. When one matches selectedNode, it is selected and its
                    // 1-based row of nine is stored. For the 11th tile that row is (11 + 8) / 9 =
                    // 2.
                    ArrayList2<NodeWidget> widgets = getWidgets(new ArrayList2<>());
                    for (NodeWidget nodeWidget : widgets)
                    {
                        count++;
                        if (Utils.equals(nodeWidget.getNode(), selectedNode))
                        {
                            nodeWidget.setSelected(true, true);
                            currRow.set((count + 8) / 9);
                            node.set(nodeWidget);
                        }
                    }
                }
                // rows of nine widgets, rounded up
                rows.set(Math.round((count + 8) / 9));

                // The scroll percent is the matched row divided by the total rows. With 20 tiles
                // there are (20 + 8) / 9 = 3 rows, so the 11th tile gives 2 / 3. With no
                // selectedNode both values are 0, 0 / 0 is not finite, and the percent falls back
                // to 0.
                new Task()
                {
                    @Override
                    public void action()
                    {
                        // Laid out again first, so the pane's extent reflects the new tiles when
                        // the percent is applied.
                        scrollPane.layout();

                        float scrollpane = (float) (currRow.floatValue() / rows.get());
                        scrollPane.layout();
                        scrollPane.setScrollPercentY(!Utils.isFinite(scrollpane) ? 0 : scrollpane);
                    }
                };
            }
        });
    }

    /**
     * True if the pointer is over any tile's image. The grid's touch handler uses this to decide
     * whether a click clears the selection.
     */
    public boolean isOverImage()
    {
        for (int i = 0; i < widgets.size(); i++)
            if (widgets.get(i).isOverImage())
                return true;
        return false;
    }

    /**
     * True if the pointer is over any part of any tile. A right click anywhere else on the grid
     * opens the background menu.
     */
    public boolean isOverGeneral()
    {
        for (int i = 0; i < widgets.size(); i++)
            if (widgets.get(i).isOver())
                return true;
        return false;
    }

    /**
     * Sorts the live widgets list in place, reversing it for Z - A, so it also reorders widgets
     * for later callers. It then returns the first selected tile in that order, or null. If
     * sorting throws IODoesNotExistException, the tiles are rebuilt from the current directory and
     * the lookup is tried again.
     */
    public NodeWidget getFirstSelected()
    {
        try
        {

            if (widgets.isEmpty())
                return null;
            Collections.sort(widgets);
            if (!naturalOrdering)
                Collections.reverse(widgets);
            for (int i = 0; i < widgets.size(); i++)
            {
                NodeWidget node = widgets.get(i);
                if (node.isSelected())
                    return node;
            }
            return null;
        } catch (IODoesNotExistException e)
        {
            refreshProcesse();
            return getFirstSelected();
        }
    }

    public void processWidgets(Consumer2<NodeWidget> process)
    {
        // Walks the live list by index, so a consumer must not add or remove widgets during the
        // walk.
        for (int i = 0; i < widgets.size(); i++)
            process.accept(widgets.get(i));
    }

    public ArrayList2<NodeWidget> getSelectedWidgets(ArrayList2<NodeWidget> nodes, boolean checkSelected)
    {
        // Appends to the caller's list the tiles whose selection state equals checkSelected. True
        // collects the selected tiles and false the unselected ones. Returns the same list.
        for (int i = 0; i < widgets.size(); i++)
        {
            NodeWidget node = widgets.get(i);
            if (node.isSelected() == checkSelected)
                nodes.add(node);
        }
        return nodes;
    }

    public void refresh()
    {
        // Wrapped rebuild for callers outside the wrapper. Code already running inside WRAP.Wrap
        // calls refreshProcesse directly.
        WRAP.Wrap("Loading", new Processor() { @Override public void process() {refreshProcesse(); } });
    }

    private void refreshProcesse()
    {
        // Everything from the old folder is dropped first. A failure below therefore leaves an
        // empty grid rather than tiles from the old folder.
        files.clearChildren();
        openTo_Children.clear();
        widgets.clear();
        openTo_ChildrenWidgets.clear();
        Helper.deactivate(forwardBtn, !FileOperator.isForwardPossible());
        Helper.deactivate(backBtn, !FileOperator.isBackPossible());

        try
        {
            // Child UUIDs are written into the reused list and nulls are removed. Only ids that
            // FileOperator.show accepts get a tile.
            openTo_Children = FileOperator.getCurrentDirectory().getChildren(openTo_Children);
            openTo_Children.removeNulls();
            for (int i = 0; i < openTo_Children.size(); i++)
            {
                UUID uid = openTo_Children.get(i);
                if (FileOperator.show(uid))
                {
                    NodeWidget node = new NodeWidget(uid);
                    openTo_ChildrenWidgets.add(node);
                }
            }

            // Sorting uses NodeWidget's natural order, and Z - A simply reverses it.
            Collections.sort(openTo_ChildrenWidgets);
            if (!naturalOrdering)
                Collections.reverse(openTo_ChildrenWidgets);
            for (int i = 0; i < openTo_ChildrenWidgets.size(); i++)
                addWidget(openTo_ChildrenWidgets.get(i));
        }
        catch (Exception e)
        {
            FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
        }
        // Runs even after a failure, so the title matches the current directory.
        updateCurrentDirectoryTitle();
    }

    private void addWidget(NodeWidget widget)
    {
        // Keeps widgets and the grid in step. Because the group lays out in reverse, inserting at
        // index 0 shows tiles in the order they were added. Each tile fades in over 0.3 seconds.
        widgets.add(widget);
        files.addActorAt(0, widget);
        widget.addAction(Actions.fadeIn(0.3f));
    }

    public void setScrollPaneDraggable(boolean isDraggable)
    {
        // With touch disabled, neither the scroll pane nor its tiles receive touches.
        if (isDraggable)
            scrollPane.setTouchable(Touchable.enabled);
        else
            scrollPane.setTouchable(Touchable.disabled);
    }

    @Override
    public void clearAll()
    {
        // Undoes the constructor's registration: shows the side explorer again, clears
        // FileOperator's reference to this explorer, and removes the stage keyboard listener.
        CoachBucket.getExplorer().setVisible(true);
        FileOperator.setFileExplorer(null);
        if (Utils.nonNull(keyboardListener))
            Global.ui.removeListener(keyboardListener);
    }

    @Override
    public TutorialSequencer getTutorial() {
        return null;
    }

    @Override
    public TutorialSequencer runTutorial() {return null;}

    @Override
    public void reOpen()
    {
        // Builds a new explorer directly, without the demo-lock step that open() performs. The
        // constructor registers the instance, so the reference is not kept here.
        new FileExplorer();
    }

    @Override
    public void clearPlayers() {}

    @Override
    public Header getHeader()
    {
        return header;
    }

    public ScrollPane getScrollPane()
    {
        return scrollPane;
    }

    /**
     * Appends the live list's entries to the given list and returns that list.
     */
    public ArrayList2<NodeWidget> getWidgets(ArrayList2<NodeWidget> nodes)
    { nodes.addAll(widgets); return nodes; }

    public LoadWrapper getLoadWrapper()
    {return WRAP;}

    /**
     * Clears every tile's selection. The move action calls this after it finishes.
     */
    public void unselectWidgets()
    { processWidgets(new Consumer2<NodeWidget>() { @Override public void accept(NodeWidget nodeWidget) { nodeWidget.setSelected(false, false); } }); }

}
