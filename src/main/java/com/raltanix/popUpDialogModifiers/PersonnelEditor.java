/*
 * Provides the dialog for creating a personnel group and for editing one after it exists. A group
 * is a side, a name, a count per position Type and a description. The group being edited is never
 * kept in a field. getPersonnel reads it from the save resource manager's locked resource each
 * time. Before Create, that lock is empty and the editor shows Create and Cancel. After Create,
 * the new group is saved and locked, so the same calls switch the editor to its post-creation
 * toolbar. indexMap holds the counts and userMap holds the matching text fields; translateMap
 * copies values between them. The names panel and the mapping panel share dictionaryTable. remove
 * restores the lock that was held before the editor opened.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.ActivityMonitor.MonitoredDialog;
import com.raltanix.ActivityMonitor.Observer;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.catagoriesAndSharing.FilterButtonPairTable;
import com.raltanix.controller.FormationManager;
import com.raltanix.converter.GenPos;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.enums.SubModeType;
import com.raltanix.exception.DuplicateException;
import com.raltanix.exception.ReferenceException;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.fileSystem.FileSystemUINotifications;
import com.raltanix.fileSystem.FileSystemUpdateException;
import com.raltanix.fileSystem.MoveToEditorButton;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.DemoAccountLock;
import com.raltanix.graphics.DemoLockException;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SaveNotificationActor;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.modeScreens.FormationEditor;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.SaveResourceListener;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PersonnelMap;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.CheckedTutorialSequencer;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutoralRunChecker;
import com.raltanix.tutorial.TutorialHelper;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.tutorial.Tutorialable;
import com.raltanix.tutorial.VideoTutorialButtonUtils;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.QuickSort;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

/**
 * The tutorial this editor builds depends on isPostCreation. It is exposed through runTutorial and
 * getTutorial.
 */
public class PersonnelEditor extends MonitoredDialog implements Tutorialable
{
    /**
     * runTutorial uses this welcome text when preCreationIsRun is false.
     */
    public static final String MASTER_DESCRIPTION_FIRST_TIME_PERSONNEL = "Welcome to the Personnel Editor. You may use this editor to create and edit " +
                                                                         "personnel groups in your playbook.\n\n" +
                                                                         "A personnel group is a unique combination of 11 positions. You may use " +
                                                                         "personnel groups to categorize the different groups of players used in " +
                                                                         "different plays and game situations. For example, you may have a different set " +
                                                                         "of players on the field when its 2nd and 1 on the goalline compared to when " +
                                                                         "its 3rd and long on the opposite 30 yard line.\n\n" +
                                                                         "Let's walk through a quick tutorial to learn how to quickly create a personnel groups!";


    /**
     * runTutorial uses this welcome text when preCreationIsRun is true.
     */
    public static final String MASTER_DESCRIPTION_POST_CREATION_FIRST_TIME_PERSONNEL = "Welcome to the Personnel Editor. You seem to have already walked through " +
                                                                                        "the tutorial discussing how to create a new personnel, let's learn about " +
                                                                                        "the features of the editor after you have created a personnel."  ;

    /**
     * The sequencer's supplier picks this ID only for a created group whose post-creation tutorial
     * is not yet recorded as run.
     */
    private static final String POST_CREATION_TUTORIAL_ID = "PERSONNEL_EDITOR_POST_CREATION_V0";
    /**
     * TutoralRunChecker is queried with this ID. It is also the sequencer's ID whenever the
     * post-creation ID is not chosen.
     */
    private static final String PRE_CREATION_TUTORIAL_ID = "PERSONNEL_EDITOR_PRE_CREATION_V0";

    private Skin skin;
    private Table sideTable;
    private Table nameTable;
    /**
     * Flipped each time the names panel or the mapping panel is built, including when the mapping
     * panel stops early because no other group exists.
     */
    boolean isDictionaryOpen;
    private FilterButtonPairTable filterButtonPairTable;
    private MoveToEditorButton moveButton;
    /**
     * Set to true when an existing group is loaded and its move button is built, or after Create
     * succeeds. It decides which tutorial steps and which tutorial ID are used.
     */
    private boolean isPostCreation;
    private  Label warningLabel;
    private  Table warningTable;
    private  Table baseTable;
    private  Table buttonTable;
    private  Table dictionaryTable;
    private  Table descriptionTable;
    private  Label sideLbl;
    private  Label nameLbl;
    private  Label descriptionLbl;
    private  Label defaultName;
    private  Label newName;
    private  TextField nameTxtFld;
    private  TextField descriptionTxtFld;
    private  SelectBox<DirID> sideBox;
    /**
     * Count per position Type for the current side. For defense, STY is folded into DB. Its keys
     * decide which count fields getParms builds, and validatePersonnel sums its values.
     */
    private  HashMap2<Type, Integer> indexMap;
    /**
     * Filled by getParms with one digit-only field per key of indexMap. isCenter reads the OL
     * entry directly.
     */
    private  HashMap2<Type, TextField> userMap;
    private  TextButton finish;
    private  TextButton cancel;
    private  TextButton dictionary;
    private  TextButton personnelMappings;
    private  TextButton resetDescription;
    private  TextButton newPersonnelButton;
    /**
     * True when an existing group is loaded. It grays out the side box and the count fields, and
     * makes getParms show stored QB and OL counts instead of the defaults of 1 and 5.
     */
    private  boolean lockParms;
    private  Table parms;
    /**
     * Holds the most recent editor returned by openEditor. Editors opened through the New button
     * are not stored here.
     */
    public static PersonnelEditor currentPersonnelEditor;
    private SaveNotificationActor saveNotificationActor;
    private SelectBox<Personnel> alternatePersonnels;
    /**
     * The position a mapping box showed when it was clicked, before the user picks a new one. The
     * swap hands this value to the other box.
     */
    private Loc currentSelection;
    private TutorialSequencer tutorial;
    private SaveResourceListener saveResourceListener;
    /**
     * Set to false while the alternate box's items are replaced, so setItems cannot re-enter
     * setupPersonnelMapTable through the box's change listener.
     */
    private boolean alternatePersonnelsListenToChanges = true;
    /**
     * The resource that was locked before this editor opened. remove locks it again, and the New
     * button passes it to the next editor.
     */
    private final UUID priorLock;
    /**
     * Identifies this editor's mode and submode to the video tutorial button helpers.
     */
    private final Observer PERSONNEL_OVSERVER = new Observer()
    {
        @Override
        public String getSubModeType()
        {
            return SubModeType.Default.name();
        }
        @Override
        public String getModeType()
        {
            return SubModeType.Personnel_Editor.name();
        }
    };



    /**
     * Builds the whole UI, shows the dialog and starts the tutorial, all inside construction. It
     * is reached only through openEditor or the New button.
     */
    private PersonnelEditor(Personnel toLoad, UUID priorLock)
    {
        super(CoachBucket.getMode(), SubModeType.Personnel_Editor, "Personnel Editor");
        setCloseOnEscape();

        this.priorLock = priorLock;

        // A failure while building the move button only shows a notification. moveButton then
        // stays null and isPostCreation stays false.
        if(Utils.nonNull(toLoad))
        {
            try
            {
                moveButton = new MoveToEditorButton(toLoad);
                isPostCreation = true;
            }
            catch (FileSystemUpdateException e)
            {
                FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
            }
        }

        filterButtonPairTable = new FilterButtonPairTable(Global.ion.getSaveResourceManager());
        // Player selection and commands are switched off while the editor is open. Cancel, and
        // Finish on an existing group, set player selection back to true.
        CoachBucket.setPlayerSelectable(false);
        CoachBucket.commands = false;
        Pixmap pixmap =new Pixmap(1 , 1 , Pixmap.Format.RGB565);
        pixmap.setColor(Settings.DEFAULT_TABLE_BACKGROUND_COLOR);
        pixmap.fill();
        userMap = new HashMap2<Type, TextField>();

        finish = ActorCreator.TextButton("Finish", ActorCreator.Font.Regular_Bold);
        cancel = ActorCreator.TextButton("Cancel", ActorCreator.Font.Regular_Bold);
        dictionary = ActorCreator.TextButton("Set Player Names", ActorCreator.Font.Regular_Bold, "Click this button to open a menu to adjust the player names.");
        // Loaded groups go through consolidateSTY, so a defensive group shows one combined DB
        // count.
        if(toLoad != null)
        {
            indexMap = consolidateSTY(toLoad.getSide(), toLoad.getIndex());
        }
        else
        {
            indexMap = new HashMap2<Type, Integer>();
        }
        Helper.addCloseButton(this);
        warningLabel = ActorCreator.Label("", ActorCreator.Font.Regular);
        warningTable = new Table();
        baseTable = new Table();
        buttonTable = new Table();
        dictionaryTable = new Table();
        descriptionTable = new Table();
        sideLbl = ActorCreator.Label("Play Side", ActorCreator.Font.Regular_Bold);
        nameLbl = ActorCreator.Label("Personnel Name", ActorCreator.Font.Regular_Bold);
        descriptionLbl = ActorCreator.Label("Description:", ActorCreator.Font.Regular_Bold);
        defaultName = ActorCreator.Label("General Position", ActorCreator.Font.Regular_Bold);
        newName = ActorCreator.Label("Display Name", ActorCreator.Font.Regular_Bold);
        nameTxtFld = ActorCreator.TextField("", ActorCreator.Font.Regular,"nameLbl_" +  String.valueOf(getClass()) + "_TF");
        descriptionTxtFld = ActorCreator.TextField("", ActorCreator.Font.Regular,"descriptionLbl_" +  String.valueOf(getClass()) + "_TF");
        sideBox = ActorCreator.SelectBox(ActorCreator.Font.Regular,"sideSel_SB");
        personnelMappings = ActorCreator.TextButton("Map to Alternate Personnel", ActorCreator.Font.Regular_Bold);
        resetDescription = ActorCreator.TextButton("Reset", ActorCreator.Font.Regular_Bold);

        saveNotificationActor = new SaveNotificationActor();
        newPersonnelButton = ActorCreator.TextButton("New", ActorCreator.Font.Regular_Bold);

        getContentTable().add(baseTable).expand().fill();

        // The user's own side is listed first, so it becomes the default side for a new group.
        if(Global.ion.getIdentity().getSideActual().equals(DirID.Offense))
        {
            sideBox.setItems(DirID.Offense, DirID.Defense);
        }
        else
        {
            sideBox.setItems(DirID.Defense, DirID.Offense);
        }

        // Reset is shown only for an existing group. Create makes it visible later.
        resetDescription.setVisible(toLoad != null);

        // Editing an existing group: the side is locked and the name and description come from the
        // stored group.
        if(toLoad != null)
        {
           lockParms = true;
            sideBox.setDisabled(lockParms);
            sideBox.setSelected(toLoad.getSide());
            nameTxtFld.setText(toLoad.getHumanName());
            descriptionTxtFld.setText(toLoad.getDescription());
            translateMap(false, indexMap, userMap);
            Helper.grayOutActor(sideBox, lockParms);

            // When validateItems returns true, the locked resource is flagged as changed.
            if(toLoad.validateItems())
            {
                Global.ion.setLockedResourceChanged();
            }
        }
        else
        {
            // New group: every Type of the selected side except STY starts at zero, and the
            // description is generated from those counts.
            newIndex(sideBox.getSelected(), indexMap);
            descriptionTxtFld.setText(Personnel.indexToString(sideBox.getSelected(), indexMap));
            lockParms = false;
        }
        // getParms must run before the loop below, because it is what fills userMap with the
        // fields to disable.
        parms = getParms(indexMap, userMap, skin);
        // Fields are disabled only when lockParms is set. setTextFieldDisabled never re-enables a
        // field.
        userMap.forEach(new BiConsumer2<Type, TextField>()
        {
            @Override
            public void accept(Type key, TextField value)
            {
                setTextFieldDisabled(lockParms, value);
            }
        });

        // Hides this dialog and opens a fresh editor for a new group with the same prior lock.
        // Setting the side box of the new editor fires its side listener, which rebuilds the
        // counts for that side before the button table is laid out.
        newPersonnelButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                hide();

                PersonnelEditor editor = new PersonnelEditor(null, getPriorLock());
                editor.sideBox.setSelected(sideBox.getSelected());
                editor.setButtonTable();
            }
        });

        // Clears the stored description and then shows whatever getDescription returns afterwards.
        // Programmatic change events are turned off for that setText and always turned back on in
        // finally.
        resetDescription.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                if(Utils.isNull(getPersonnel()))
                {
                    return;
                }

                getPersonnel().setDescription(null);
                descriptionTxtFld.setProgrammaticChangeEvents(false);
                try
                {
                    descriptionTxtFld.setText(getPersonnel().getDescription());
                }
                finally
                {
                    descriptionTxtFld.setProgrammaticChangeEvents(true);
                }

            }
        });

        // Writes the description into the locked group on every keystroke. Before Create there is
        // no group, so nothing is stored.
        descriptionTxtFld.setTextFieldListener(new TextField.TextFieldListener()
        {
            @Override
            public void keyTyped(TextField textField, char c)
            {
                if(Utils.isNull(getPersonnel()))
                {
                    return;
                }

                getPersonnel().setDescription(textField.getText());
            }
        });

        // Only a new group may change side. The steps run in order: rebuild the zeroed index,
        // regenerate the description, build a new count row (which needs the new index keys), put
        // it in the layout, then copy the field text (QB 1, OL 5) back into indexMap.
        sideBox.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                if(toLoad == null)
                {
                    newIndex(sideBox.getSelected(), indexMap);
                    descriptionTxtFld.setText(Personnel.indexToString(sideBox.getSelected(), indexMap));
                    parms = getParms(indexMap, userMap, skin);
                    refreshActors();
                    translateMap(true, indexMap, userMap);
                }
            }
        });

        // Before Create, a keystroke only re-validates, because a missing name disables Create.
        // After Create, any non-blank name is written to the group at once, and a blank name is
        // never stored.
        nameTxtFld.setTextFieldListener(new TextField.TextFieldListener()
        {
            @Override
            public void keyTyped(TextField textField, char c)
            {
                if(getPersonnel() == null)
                {
                    validatePersonnel();
                }
                else if(StringUtils.isNotBlank(nameTxtFld.getText()))
                {
                    getPersonnel().setHumanName(nameTxtFld.getText());
                    getPersonnel().setChanged(false);
                }

                FileOperator.resetUpdateTime();
            }
        });

        // Builds the panel for per-position display names. It needs a locked group, and that
        // button appears only after creation.
        dictionary.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                setupDictionaryTable();

            }
        });

        // Builds the mapping panel, flags the locked resource as changed and refreshes. These
        // later steps run even when the panel stops early because there is no other group on the
        // same side.
        personnelMappings.addListener(new ChangeListener()
                                      {
                                          @Override
                                          public void changed(ChangeEvent event, Actor actor)
                                          {
                                              setupPersonnelMapTable();
                                              Global.ion.setLockedResourceChanged();
                                              isDictionaryOpen = !isDictionaryOpen;
                                              refresh();
                                          }
                                      }
        );


        // Finish does nothing while the name is blank. Otherwise the work runs under the loading
        // screen, in one of two branches chosen by whether a group is locked.
        finish.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if(StringUtils.isBlank(nameTxtFld.getText()))
                {
                    return;
                }

                MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
                {
                    @Override
                    public void process()
                    {
                        try
                        {
                            // Existing group: the name is checked against its own UID so it does
                            // not clash with itself. The name and description are then copied in,
                            // the group is saved with RECOV, the explorer entry is refreshed and
                            // the dialog closes.
                            if(getPersonnel() != null)
                            {
                                checkPersonnelName(nameTxtFld.getText(), getPersonnel().getSide(), getPersonnel().getUID());
                                getPersonnel().setDescription(descriptionTxtFld.getText());
                                getPersonnel().setHumanName(nameTxtFld.getText());
                                getPersonnel().save(IOTag.RECOV);
                                CoachBucket.getExplorer().singleRefresh(getPersonnel());
                                CoachBucket.setPlayerSelectable(true);
                                remove();
                                reset();
                                clear();
                            }
                            else
                            {
                                // New group: the duplicate check gets a null UID, then the group
                                // is built from the current side, name and indexMap.
                                checkPersonnelName(nameTxtFld.getText(), sideBox.getSelected(), null);
                                Personnel personnel = new Personnel(sideBox.getSelected(), nameTxtFld.getText(), indexMap);
                                isPostCreation = true;
                                personnel.setDescription(descriptionTxtFld.getText());
                                personnel.setup();
                                DropDownMenuItems.saveItem(personnel);
                                try
                                {
                                    moveButton = new MoveToEditorButton(personnel);
                                }
                                catch (FileSystemUpdateException e)
                                {
                                    FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
                                }

                                // The group is saved before it is locked. setButtonTable comes
                                // after the lock because it reads getPersonnel to choose the
                                // post-creation buttons.
                                Global.ion.save(IOTag.DATA, personnel);
                                Global.ion.getSaveResourceManager().setLockedResource(personnel);

                                setButtonTable();
                                // Once a group is created its counts are fixed, so every count
                                // field is disabled and the side box is deactivated.
                                userMap.forEach(new BiConsumer2<Type, TextField>()
                                {
                                    @Override
                                    public void accept(Type key, TextField value)
                                    {
                                        setTextFieldDisabled(true, value);
                                    }
                                });

                                Helper.deactivate(sideBox, true);
                                resetDescription.setVisible(true);
                                // Runs the tutorial again now that isPostCreation is true, so the
                                // post-creation steps are used.
                                tutorial = runTutorial();
                            }

                        }
                        catch (DuplicateException e)
                        {
                            O.e("Duplicate name exception caught");

                        }
                    }
                });
            }
        });
        // Cancel closes without saving. Teardown in remove still flushes and unlocks if a group is
        // locked.
        cancel.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                CoachBucket.setPlayerSelectable(true);
                remove();
                reset();
                clear();
            }
        });

        // Lays out the dialog for the first time. This also runs validatePersonnel, which sets the
        // initial warning and the Finish state.
        refreshActors();

        warningLabel.setText("");
        CoachBucket.showDialog(this);
        // The tutorial starts only after the dialog is shown, so the actors its alerts point at
        // are already on stage.
        tutorial = runTutorial();
    }

    /**
     * Returns null and opens nothing when DemoAccountLock.goHome throws DemoLockException. Callers
     * must handle a null result.
     */
    public static PersonnelEditor openEditor(Personnel toLoad, UUID priorLock)
    {
       try
       {
           DemoAccountLock.goHome();
           currentPersonnelEditor = new PersonnelEditor(toLoad, priorLock);
           return currentPersonnelEditor;
       }
       catch(DemoLockException e)
       {
           O.r("Demo Account Locked");
           return null;
       }
    }

    /**
     * Builds a new alternate-group box on every setButtonTable call, but only when a group is
     * locked. Before creation the field stays unset.
     */
    private void createAlternatePersonnelSelectBox()
    {
        if(Utils.nonNull(getPersonnel()))
        {
            alternatePersonnels = ActorCreator.SelectBox(ActorCreator.Font.Regular, "Alternate " + Des.convertToSide(getPersonnel().getSide()) + " personnel groupings to map to.", "personnels_sb");
            alternatePersonnels.addListener(new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    // Ignores changes made while the box's items are being replaced from
                    // setupPersonnelMapTable.
                    if(alternatePersonnelsListenToChanges == false)
                    {
                        return;
                    }

                    setupPersonnelMapTable();
                }
            });

        }
    }

    /**
     * Teardown runs in this order: stop the tutorial, detach any save listener, flush and then
     * release the group's lock, restore the prior lock, and finally detach from the stage.
     * Flushing happens while the group is still the locked resource, and the prior lock is set
     * only after the release.
     */
    @Override
    public boolean remove()
    {
        if(Utils.nonNull(tutorial))
        {
            tutorial.terminate();
        }

        if(Utils.nonNull(saveResourceListener))
        {
            Global.ion.getSaveResourceManager().removeSaveListener(saveResourceListener);
        }

        if(Utils.nonNull(getPersonnel()))
        {
            Global.ion.getSaveResourceManager().flush();
            Global.ion.getSaveResourceManager().unlockResource();
        }

        if(Utils.nonNull(getPriorLock()))
        {
            Global.ion.getSaveResourceManager().setLockedResource(getPriorLock());
        }

        return super.remove();
    }

    /**
     * Close paths call remove, reset and clear in turn. Each one terminates the tutorial, so
     * whichever runs first stops it.
     */
    @Override
    public void reset()
    {
        if(Utils.nonNull(tutorial))
        {
            tutorial.terminate();
        }

        super.reset();
    }

    @Override
    public void clear()
    {
        if(Utils.nonNull(tutorial))
        {
            tutorial.terminate();
        }

        super.clear();
    }

    /**
     * Collects stored objects that are Personnel (or subclasses), are on the same side, have the
     * same name ignoring case, and have a different ID. Any such object throws DuplicateException.
     * For example, "Base" on offense clashes with an existing offensive "base", but not with a
     * defensive "Base". On Close the UID is the group's own, so the group does not match itself.
     */
    private static void checkPersonnelName(final String personnelName, final DirID side, final UUID uid) throws DuplicateException
    {
        ArrayList2<IOObjectMap> duplicates = new ArrayList2<IOObjectMap>();
        Global.ion.getFilteredParts(duplicates, new Predicate2<IOObjectMap>()
        {
            @Override
            public boolean test(IOObjectMap objectMap)
            {
                return Personnel.class.isAssignableFrom(objectMap.getObjectTypeActual()) &&
                       Utils.equals(side, objectMap.getSideActual()) &&
                       objectMap.getObjectName().equalsIgnoreCase(personnelName) &&
                       !Utils.equals(objectMap.getObjectIDActual(), uid);
            }
        });

        if(!duplicates.isEmpty())
        {
            throw new DuplicateException("The name \"" + personnelName + "\" is already being used by another personnel. " +
                                         "\n\nYou must change the name of the personnel to continue.");
        }
    }


    /**
     * Passing false does nothing, so a field disabled here stays disabled.
     */
    private static void setTextFieldDisabled(boolean disable, TextField text)
    {
        if(disable)
        {
            text.setDisabled(disable);
            Helper.grayOutActor(text, disable);
        }

    }

    /**
     * Reads the locked resource afresh on every call. It returns null before Create or when
     * nothing is locked, and many callers branch on that.
     */
    private Personnel getPersonnel()
    {
        return (Personnel)Global.ion.getSaveResourceManager().getLockedResource();
    }

    /**
     * Offense returns the same map instance. Defense gets a copy with STY removed and its count
     * added to DB, so STY 2 and DB 2 become DB 4. Both keys must be present for defense, because
     * the sum unboxes both values.
     */
    private static HashMap2<Type, Integer> consolidateSTY(DirID side, HashMap2<Type, Integer> index)
    {
        if(side.equals(DirID.Offense))
        {
            return index;
        }

       HashMap2<Type, Integer> newIndex = new HashMap2<Type, Integer>(index);
       int total = index.get(Type.STY) + index.get(Type.DB);

       newIndex.remove(Type.STY);
       newIndex.put(Type.DB, total);

       return newIndex;
    }

    /**
     * Rebuilds the whole base layout from the current actors. The order is header, side, name,
     * count row, description, buttons with the warning, then the panel area. It ends with
     * validation and runs after every count edit.
     */
    private void refreshActors()
    {
        baseTable.clearChildren();

        Table mainHeader = new Table();
        Table vidButtonHolder = new Table();

        mainHeader.add(vidButtonHolder).pad(5,5,0,0).left();
        mainHeader.add(saveNotificationActor).left().pad(5,10,0,0).row();


        baseTable.add(mainHeader).padBottom(20).left().top().colspan(4).row();
        // The video button is added into the holder after the holder has been placed in the
        // header.
        VideoTutorialButtonUtils.addHeaderVideoTutorilalButton(50f, PERSONNEL_OVSERVER, vidButtonHolder);

        // New side and name tables are made on each rebuild. The tutorial's suppliers read these
        // fields when a step is shown, so they always get the current tables.
        sideTable = new Table();
        sideTable.add(sideLbl).padRight(10).left().top();
        sideTable.add(sideBox).left().top();

        baseTable.add(sideTable).padBottom(20).left().top();

        nameTable = new Table();

        nameTable.add(nameLbl).left().top().padRight(10);
        nameTable.add(nameTxtFld).width(600).left().top().row();

        baseTable.add(nameTable).left().top().padRight(10).padBottom(20).row();
        // parms is whatever getParms built last. A side change replaces it before this method
        // runs.
        baseTable.add(parms).left().colspan(4).padBottom(20).row();
        descriptionTable.clearChildren();
        descriptionTable.add(descriptionLbl).padRight(10);
        descriptionTable.add(descriptionTxtFld).growX();
        descriptionTable.add(resetDescription).padLeft(10);

        baseTable.add(descriptionTable).width(MentalRep.fontCoef * 850).left().padBottom(20).colspan(4).row();
        warningTable.clearChildren();
        // Rebuilding the buttons also replaces the alternate-group box, because setButtonTable
        // creates it.
        setButtonTable();
        warningTable.add(buttonTable);
        warningTable.add(warningLabel);

        baseTable.add(warningTable).bottom().left().colspan(3).row();
        baseTable.add(dictionaryTable).bottom().center().colspan(3).row();
        validatePersonnel();

    }

    /**
     * Picks the toolbar from whether a group is locked. Before creation the buttons are Create and
     * Cancel. After creation they are Close, New, categorize and share, move, names and mappings.
     * The same finish button is relabelled.
     */
    private void setButtonTable()
    {
        createAlternatePersonnelSelectBox();

        buttonTable.clear();

        if(getPersonnel() == null)
        {
            finish.setText("Create");
            buttonTable.add(finish);
            buttonTable.add(cancel);
        }
        else
        {
            finish.setText("Close");
            buttonTable.add(finish);
            buttonTable.add(newPersonnelButton);
            buttonTable.add(filterButtonPairTable);
            buttonTable.add(moveButton);
            buttonTable.add(dictionary);
            buttonTable.add(personnelMappings);
            filterButtonPairTable.resetGUI(0);
        }
    }

    /**
     * Needs a locked group. The local dictionaryTable hides the field of the same name. The local
     * one holds the rows, and the field holds the finished panel.
     */
    private void setupDictionaryTable()
    {
        dictionaryTable.clear();
        final Table dictionaryTable = new Table();
        final Table outerTable = new Table();
        final Table horizontalLine = new Table();

        // A black outer table around the default-colored inner table gives the panel its border.
        // The black strip serves as the header rule.
        dictionaryTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
        outerTable.setBackground(Helper.getBackGround(Color.BLACK));
        horizontalLine.setBackground(Helper.getBackGround(Color.BLACK));


        outerTable.add(dictionaryTable);
        dictionaryTable.add(defaultName).pad(10,20,10,40);
        dictionaryTable.add(newName).pad(10,0,10,20).row();
        defaultName.setText("General Position");
        newName.setText("Display Name");
        dictionaryTable.add(horizontalLine).height(3).grow().colspan(dictionaryTable.getColumns()).pad(0, 4, 10, 4).row();
        // One row per position key of the locked group, ordered by general position and then by
        // short name.
        ArrayList2<Loc> locs = new ArrayList2<Loc>(getPersonnel().keySet());


        locs.sort(new Comparator<Loc>()
        {
            @Override
            public int compare(Loc o1, Loc o2)
            {
                GenPos genPos1 = o1.getGenPos();
                GenPos genPos2 = o2.getGenPos();

                if(Utils.equals(genPos1, genPos2))
                {
                    return o1.getShortName().compareTo(o2.getShortName());
                }
                else
                {
                    return genPos1.compareTo(genPos2);
                }
            }
        });

        // Label text: both tackles are named explicitly, extra linemen share one label, other
        // linemen use the Loc's simple name, STY and DB both show the DB description, and
        // everything else shows its general position's simple name.
        for(final Loc loc : locs)
        {
            String name;
            Label positionLabel;
            if(Utils.equals(loc.getType(), Type.OL))
            {
                if(Utils.equals(loc, Loc.RT))
                {
                    name = "Right Tackle";
                }
                else if(Utils.equals(loc, Loc.LT))
                {
                    name = "Left Tackle";
                }
                else if(Utils.equals(loc.getGenPos(), GenPos.EOL))
                {
                    name = "Extra O-Lineman";
                }
                else
                {
                    name = loc.getSimpleName();
                }
            }
            else if(Utils.equals(loc.getType(), Type.STY, Type.DB))
            {
                name = Type.DB.getDescription();
            }
            else
            {
                name = loc.getGenPos().getSimpleName();
            }

            positionLabel = ActorCreator.Label(name, ActorCreator.Font.Regular);
            dictionaryTable.add(positionLabel).padBottom(5).padLeft(10);
            // Names are limited to 4 characters. The hint shows the position's short name when no
            // name is stored, and a non-blank stored name is pre-filled.
            final TextField text = ActorCreator.TextField("", ActorCreator.Font.Regular, "The name that will be displayed on the corresponding figure unless overridden by a formation specific name.");
            text.setAlignment(Align.center);
            text.setMaxLength(4);

            final String dictionaryName = getPersonnel().getDictionaryName(loc);
            text.setMessageText(loc.getShortName());
            if(!StringUtils.isBlank(dictionaryName))
            {
                text.setText(dictionaryName);
            }

            dictionaryTable.add(text).padBottom(5).padRight(10).row();
            // Stores the field's text on every keystroke, so clearing the field stores an empty
            // name rather than removing it.
            text.setTextFieldListener(new TextField.TextFieldListener()
            {
                @Override
                public void keyTyped(TextField textField, char c)
                {
                    getPersonnel().setDictionaryName(loc, text.getText());
                }
            });
        }

        outerTable.pack();
        dictionaryTable.pack();

        // The outer table is sized 5 pixels larger than the inner table's preferred size. The
        // outer table is then placed into the field's panel, not the local one.
        this.dictionaryTable.add(outerTable).width(dictionaryTable.getPrefWidth() + 5).height(dictionaryTable.getPrefHeight() + 5).padTop(5);
        Global.ion.setLockedResourceChanged();
        isDictionaryOpen = !isDictionaryOpen;
        refresh();
    }

    /**
     * Shows how each position of the locked group maps to a position of another group on the same
     * side. Each row has a label for this group's position and a box of the other group's
     * positions. Changing a box swaps values with the box that already shows the chosen position,
     * so the mapping stays one-to-one. Any exception, including having no locked group, is logged
     * and leaves the panel as far as it was built.
     */
    private void setupPersonnelMapTable()
    {
        try
        {
            dictionaryTable.clear();
            ArrayList2<Personnel> availablePersonnel =  Global.ion.getObjectsOfType(Personnel.class, getPersonnel().getSide(), new ArrayList2<Personnel>());
            availablePersonnel.remove(getPersonnel());

                // With no other group on the same side, an error dialog is shown and the panel
                // stays cleared.
                if(availablePersonnel.isEmpty())
                {
                    Dialog2.showError("", "There are no other " + Des.convertToSide(getPersonnel().getSide()) +  " personnel groups. You must create another " + Des.convertToSide(getPersonnel().getSide()) + " " +
                                          "personnel group before you can perform this action." );
                    return;
                }

                dictionaryTable.reset();
                // Stays false while boxes are created and pre-selected, so building the panel
                // triggers no swaps. It is set to true only after every row exists.
                final AtomicBoolean sbChangeListener = new AtomicBoolean(false);
                final Table dictionaryTable = new Table();
                final Table outerTable = new Table();
                final Table horizontalLine = new Table();

                dictionaryTable.add(ActorCreator.Label("Alternate Personnel: ", ActorCreator.Font.Regular_Bold)).pad(10, 20, 10, 40);
                dictionaryTable.add(alternatePersonnels).pad(10,0,10,20).row();
                availablePersonnel.remove(getPersonnel());
                // The flag is restored in finally, so a failing setItems cannot leave the box's
                // listener switched off.
                alternatePersonnelsListenToChanges = false;
                try
                {
                    alternatePersonnels.setItems(Utils.listToArray(Personnel.class, availablePersonnel));
                }
                finally
                {
                    alternatePersonnelsListenToChanges = true;
                }

                // The box's current selection after the items are replaced. This is the group that
                // the rows and the item labels describe.
                final Personnel selectedPersonnel = alternatePersonnels.getSelected();
                dictionaryTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
                outerTable.setBackground(Helper.getBackGround(Color.BLACK));
                horizontalLine.setBackground(Helper.getBackGround(Color.BLACK));
                outerTable.add(dictionaryTable);
                defaultName.setText(getPersonnel().getHumanName());
                newName.setText(selectedPersonnel.getHumanName());
                dictionaryTable.add(defaultName).pad(10,20,10,40);
                dictionaryTable.add(newName).pad(10, 0,10,20).row();
                dictionaryTable.add(horizontalLine).height(3).grow().colspan(dictionaryTable.getColumns()).pad(0, 4, 10, 4).row();

                // The map stored in this group's converter for the chosen group's UID. playerMap
                // keys are the alternate group's positions, and inverseMap keys are this group's
                // positions.
                PersonnelMap inversePersonnelMap = getPersonnel().getConverter().getUpdatedPersonnelMap(selectedPersonnel.getUID());
                HashMap2<Loc, Loc> playerMap = inversePersonnelMap.getMap(new HashMap2<Loc, Loc>());
                HashMap2<Loc, Loc> inverseMap = inversePersonnelMap.getInverseMap(new HashMap2<Loc, Loc>());

                HashMap2<SelectBox<SelectBoxItem<Loc>>, Loc> posToSbMap = new HashMap2<SelectBox<SelectBoxItem<Loc>>, Loc>();
                ArrayList2<Map.Entry<Loc, Loc>> mapEntries = new ArrayList2<Map.Entry<Loc, Loc>>(playerMap.entrySet());
                ArrayList2<Loc> rhs = new  ArrayList2<Loc>();
                ArrayList2<Loc> lhs = new  ArrayList2<Loc>();

                for(Map.Entry<Loc, Loc> entry : mapEntries)
                {
                    Loc  posToMap  = entry.getValue();
                    Loc currentLoc = entry.getKey();

                    rhs.add(posToMap);
                    lhs.add(currentLoc);

                }


                final ArrayList2<SelectBox<SelectBoxItem<Loc>>> sbList = new ArrayList2<SelectBox<SelectBoxItem<Loc>>>();

                // One shared array of alternate positions is used as the items of every row box.
                // Its labels come from the alternate group's display names.
                final SelectBoxItem<Loc>[] items = new SelectBoxItem[lhs.size()];

                lhs.sort(new Comparator<Loc>()
                {
                    @Override
                    public int compare(Loc o1, Loc o2)
                    {
                        GenPos genPos1 = o1.getGenPos();
                        GenPos genPos2 = o2.getGenPos();

                        if(Utils.equals(genPos1, genPos2))
                        {
                            return  o1.getShortName().compareTo(o2.getShortName());
                        }
                        else
                        {
                            return genPos1.compareTo(genPos2);
                        }
                    }
                });

                for(int i = 0; i < lhs.size(); i++)
                {
                   items[i] =  new SelectBoxItem<Loc>(getRemapPlayerName(selectedPersonnel, lhs.get(i)), lhs.get(i));
                }

                // Creates one row box. The box is registered in sbList so the swap can search
                // every row, and it gets both listeners.
                Supplier2<SelectBox<SelectBoxItem<Loc>>> s = new Supplier2<SelectBox<SelectBoxItem<Loc>>>()
                {
                    @Override
                    public SelectBox<SelectBoxItem<Loc>> get()
                    {
                        final SelectBox<SelectBoxItem<Loc>> created = ActorCreator.SelectBox(ActorCreator.Font.Regular, "");
                        created.setItems(items);
                        sbList.add(created);

                        // A click comes before the selection changes, so this records the value
                        // the box held. The value is logged when recorded.
                        created.addListener(new ClickListener()
                        {
                            @Override
                            public void clicked(InputEvent event, float x, float y)
                            {
                                currentSelection = created.getSelected().getItem();
                                O.e(currentSelection.name());
                            }
                        });

                        created.addListener(new ChangeListener()
                        {
                            @Override
                            public void changed(ChangeEvent event, Actor actor)
                            {
                                if (sbChangeListener.get() == false)
                                {
                                    return;
                                }

                                // Swap the selection with the first other box that already shows the newly chosen position
                                for(SelectBox<SelectBoxItem<Loc>> sb : sbList)
                                {
                                    if(Utils.equals(sb, created) ||
                                       !Utils.equals(SelectBoxItem.getSelected((sb)), SelectBoxItem.getSelected(created)))
                                    {
                                        continue;
                                    }

                                    // The guard is dropped before B is changed programmatically,
                                    // so B's own change does not start a second swap.
                                    sbChangeListener.set(false);

                                    SelectBoxItem.setSelected(sb, currentSelection);


                                    try
                                    {
                                        // Map updates are made under the formation write lock,
                                        // which is always released in finally.
                                        FormationManager.writeLock.lock();
                                        try
                                        {
                                            PersonnelMap updatedPersonnelMap = getPersonnel().
                                                                               getConverter().
                                                                               getUpdatedPersonnelMap(selectedPersonnel.getUID());

                                            // Each putPlayer pairs a position of the alternate
                                            // group with the row position of this group held in
                                            // posToSbMap.
                                            updatedPersonnelMap.putPlayer(SelectBoxItem.getSelected(created), posToSbMap.get(created));
                                            updatedPersonnelMap.putPlayer(currentSelection, posToSbMap.get(sb));

                                        }
                                        finally
                                        {
                                            FormationManager.writeLock.unlock();
                                        }

                                        // Only a successful update flags the locked resource as
                                        // changed.
                                        Global.ion.setLockedResourceChanged();


                                    }
                                    catch (IODoesNotExistException | PersonnelMappingException | ReferenceException e)
                                    {
                                        MentalRep.log(e);
                                    }

                                    // The guard is re-enabled after a successful update and after
                                    // any of the listed exceptions is logged.
                                    sbChangeListener.set(true);

                                    // Only the first other box showing the value is swapped. With
                                    // a one-to-one mapping there is no second one.
                                    break;
                                }

                            }
                        });

                        return created;
                    }

                };

                // Rows follow this group's positions, sorted by general position and then by short
                // name.
                ArrayList2<Loc> loc = new ArrayList2<Loc>(inverseMap.keySet());

                loc.sort(new Comparator<Loc>()
                {
                    @Override
                    public int compare(Loc o1, Loc o2)
                    {
                        GenPos genPos1 = o1.getGenPos();
                        GenPos genPos2 = o2.getGenPos();

                        if(Utils.equals(genPos1, genPos2))
                        {
                            return  o1.getShortName().compareTo(o2.getShortName());
                        }
                        else
                        {
                            return genPos1.compareTo(genPos2);
                        }
                    }
                });

                for(int i = 0; i < loc.size(); i++)
                {

                   Loc location = loc.get(i);
                   Label positionLabel = ActorCreator.Label(getRemapPlayerName(getPersonnel(), location), ActorCreator.Font.Regular);
                   dictionaryTable.add(positionLabel).padBottom(5).padRight(30);
                   SelectBox<SelectBoxItem<Loc>> sb = s.get();
                   // Each box starts at the alternate position currently mapped to its row.
                   // posToSbMap remembers which row position the box belongs to.
                   SelectBoxItem.setSelected(sb, inverseMap.get(location));
                   posToSbMap.put(sb, location);
                   dictionaryTable.add(sb).padRight(20).padBottom(5).row();
                   // A black rule goes between rows but not after the last one.
                   if(i < loc.size() - 1 )
                   {
                       Table horiz = new Table();
                       horiz.setBackground(Helper.getDrawble(Color.BLACK));
                       dictionaryTable.add(horiz).colspan(2).growX().height(3).row();
                   }
                }

                outerTable.pack();
                dictionaryTable.pack();

                this.dictionaryTable.add(outerTable).width(dictionaryTable.getPrefWidth() + 5).height(dictionaryTable.getPrefHeight() + 5).padTop(10).padBottom(10);
                // Swaps are enabled only now that every row box exists and has its starting
                // selection.
                sbChangeListener.set(true);


        }
        catch (Exception e)
        {
            MentalRep.log(e);
        }
    }

    /**
     * Builds a mapping label in the form "display name - Loc name()". A non-blank dictionary name
     * is used when present. Otherwise the same fallbacks as the names panel apply. A stored name
     * "X" gives "X - " followed by the Loc's name().
     */
    private String getRemapPlayerName(Personnel personnel, Loc loc)
    {
        final String dictionaryName = personnel.getDictionaryName(loc);
        String name;
        if(StringUtils.isBlank(dictionaryName))
        {
            if(Utils.equals(loc.getType(), Type.OL))
            {
                if(Utils.equals(loc, Loc.RT))
                {
                    name = "Right Tackle - " + loc.name();
                }
                else if(Utils.equals(loc, Loc.LT))
                {
                    name = "Left Tackle - " + loc.name();
                }
                else if(Utils.equals(loc.getGenPos(), GenPos.EOL))
                {
                    name = "Extra O-Lineman - " + loc.name();
                }
                else
                {
                    name = loc.getSimpleName() + " - " + loc.name();
                }
            }
            else if(Utils.equals(loc.getType(), Type.STY, Type.DB))
            {
                name = Type.DB.getDescription() + " - " + loc.name();
            }
            else
            {
                name = loc.getGenPos().getSimpleName() + " - " + loc.name();
            }

        }
        else
        {
            name = dictionaryName + " - " + loc.name();
        }

        return name;
    }

    /**
     * The first failing rule wins, sets the warning and deactivates Finish. The rules are: the
     * indexMap counts must sum to exactly 11, offense needs a positive OL field, and the name must
     * be non-empty. For example, QB 1, OL 5, WR 3, RB 1, TE 1 gives 11 and passes. The sum comes
     * from indexMap, so a field's text counts only after translateMap has copied it.
     */
    private void validatePersonnel()
    {
        int totalCount = 0;

        for(Integer index :  indexMap.values())
        {
            totalCount += index;
        }
        if(totalCount > 11)
        {
            warningLabel.setText("Too many players specified");
            Helper.deactivate(finish, true);
        }
        else if(totalCount < 11)
        {
            warningLabel.setText("Too few players specified");
            Helper.deactivate(finish, true);
        }
        else if(!isCenter())
        {
            warningLabel.setText("You need at least one Offensive Lineman");
            Helper.deactivate(finish, true);
        }
        else if(nameTxtFld.getText().isEmpty())
        {
            // Only the missing-name rule colors the name label red, and only a full pass turns it
            // back to black.
            nameLbl.setColor(Color.RED);
            warningLabel.setText("Please specify a personnel name");
            Helper.deactivate(finish, true);
        }
        else
        {
            nameLbl.setColor(Color.BLACK);
            warningLabel.setText("");
            Helper.deactivate(finish, false);
        }
    }

    /**
     * Defense always passes. For offense the OL text field is read directly, not indexMap. An
     * empty field fails, and otherwise the parsed number must be above zero.
     */
    private boolean isCenter()
    {
        boolean havCntr = true;

        if(sideBox.getSelected().isOffense())
        {
            String tex = userMap.get(Type.OL).getText();

            if(tex.isEmpty())
            {
                return false;
            }

            havCntr = Integer.parseInt(tex) > 0;
        }

        return havCntr;
    }


    /**
     * Clears the map in place, so callers holding it see the new keys. Every Type of the given
     * side except STY gets a count of zero.
     */
    private static void newIndex(DirID side, Map<Type, Integer> index)
    {
        index.clear();
        for(Type t : Type.values())
        {
            if(t.getSide().equals(side) && !t.equals(Type.STY))
            {
                index.put(t, 0);
            }
        }
    }

    /**
     * With uiToData, only Types that have both a field and an existing count and whose field is
     * non-empty are copied into the data map. An empty field keeps the previous count. In the
     * other direction, each Type with both entries gets its count shown as text.
     */
    private static void translateMap(boolean uiToData, Map<Type, Integer> dataStructure, Map<Type, TextField> uiStructure)
    {
        for(Type t : Type.values())
        {
            if(uiToData)
            {
                TextField textField = uiStructure.get(t);
                if(textField != null && dataStructure.get(t) != null && !textField.getText().isEmpty())
                {
                    dataStructure.put(t, Integer.parseInt(textField.getText()));
                }
            }
            else
            {
                Integer num = dataStructure.get(t);
                TextField textField = uiStructure.get(t);
                if(num != null && textField != null)
                {
                    textField.setText(num.toString());
                    uiStructure.put(t, textField);
                }
            }
        }
    }

    /**
     * Builds one label and one digit-only field per key of the index, in ascending Type rank, and
     * records each field in uiMap. New groups start with QB at "1" and OL at "5" whatever the
     * index holds. Locked groups show the stored values.
     */
    private Table getParms(Map<Type,Integer> index, Map<Type, TextField> uiMap, Skin skin)
    {

        TextField.TextFieldFilter.DigitsOnlyFilter digitOnlyFilter = new TextField.TextFieldFilter.DigitsOnlyFilter();
        final Table parms = new Table();
        final Map<Type, Integer> finalIndex = index;
        final Map<Type, TextField> finalUiMap = uiMap;

        List<Type> types = new ArrayList2<Type>(index.keySet());

        QuickSort.sort(types, new Comparator<Type>()
        {
            @Override
            public int compare(Type type1, Type type2)
            {
                return type1.getRank() - type2.getRank();
            }
        });

        for(final Type t : types)
        {
            Label typeName = ActorCreator.Label(t.getDescription() + ":", ActorCreator.Font.Regular_Bold);
            final TextField txt = ActorCreator.TextField(index.get(t).toString(), ActorCreator.Font.Regular,"txtLbl_" +  String.valueOf(getClass()) + "_TF");
            txt.setTextFieldFilter(digitOnlyFilter);
            if(t.equals(Type.QB))
            {
                txt.setText(lockParms ? index.get(t).toString() : "1");
            }
            if(t.equals(Type.OL))
            {
                txt.setText(lockParms ? index.get(t).toString() : "5");
            }

            finalUiMap.put(t, txt);

            // Every edit copies all fields into the index. Only when this field is non-empty are
            // the description, layout and validation redone, so clearing a field changes nothing
            // visible.
            txt.addListener(new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {

                    translateMap(true, finalIndex, finalUiMap);
                    if (!txt.getText().isEmpty())
                    {
                        descriptionTxtFld.setText(Personnel.indexToString(sideBox.getSelected(),  finalIndex));
                        refreshActors();
                        validatePersonnel();

                    }
                }
            });
            parms.add(typeName).padRight(10);
            parms.add(txt).width(MentalRep.fontCoef * 30).padRight(10);
        }
        return parms;
    }

    /**
     * The sequencer's ID is chosen through a supplier when the sequencer needs it, so it reflects
     * isPostCreation at that time, not only at construction.
     */
    @Override
    public TutorialSequencer runTutorial()
    {
        TutoralRunChecker checker = new TutoralRunChecker();

        // Both flags hold the negation of what the checker reports for their ID.
        final boolean preCreationIsRun = !checker.isRun(PRE_CREATION_TUTORIAL_ID);
        final boolean postCreationIsRun = !checker.isRun(POST_CREATION_TUTORIAL_ID);

        CheckedTutorialSequencer seq = new CheckedTutorialSequencer(new Supplier2<String>()
        {
            @Override
            public String get()
            {
                // The post-creation ID is used only when postCreationIsRun is false and a group
                // exists.
                return !postCreationIsRun && isPostCreation?
                       POST_CREATION_TUTORIAL_ID:
                       PRE_CREATION_TUTORIAL_ID;
            }
        });

        List<Step> pre = new ArrayList<Step>();

        // Each step gets its table through a supplier. refreshActors replaces these tables, so the
        // alert finds the current one when the step is shown.
        pre.add(new Step("Personnel Side",
                         "When creating a personnel group you must specify weather its an offensive or defensive " +
                         "personnel. After the personnel is created you may not change it's side.",
                         Alert.TableAlert(new Supplier2<Table>()
                         {
                             @Override
                             public Table get()
                             {
                                 return sideTable;
                             }
                         }, 3, Color.WHITE), Align.top));

        pre.add(new Step("Name",
                          "This is where you can specify the name of the personnel group.",
                          Alert.TableAlert(new Supplier2<Table>()
                          {
                              @Override
                              public Table get()
                              {
                                  return nameTable;
                              }
                          }, 3, Color.WHITE), Align.top));

        pre.add(new Step("Positions",
                          "This is where you may select the number of each position type in the personnel group. By changing " +
                          "this the position types will change as well. After the personnel is created you may not change this.",
                          Alert.TableAlert(new Supplier2<Table>()
                          {
                              @Override
                              public Table get()
                              {
                                  return parms;
                              }
                          }, 3, Color.WHITE), Align.top));

        pre.add(new Step("Description",
                         "This is a description of the personnel. This description is displayed to your players in the playbook mode." +
                         " MentalRep will automatically generate a description for you as you build. Feel free to customize it " +
                         "with your own terminology.",
                         Alert.TableAlert(new Supplier2<Table>()
                         {
                             @Override
                             public Table get()
                             {
                                 return descriptionTable;
                             }
                         }, 3, Color.WHITE), Align.top));

        List<Step> post = new ArrayList<Step>();

        // Post-creation steps point at the category, share and move buttons and at the names and
        // mappings buttons. These are on screen only once a group exists.
        if(isPostCreation)
        {
            post.add(TutorialHelper.createCategorizationStep("personnel group", Alert.ButtonAlert(filterButtonPairTable.getCategoryButton(), 3), Align.bottom));
            post.add(TutorialHelper.createShareStep("personnel group", Alert.ButtonAlert(filterButtonPairTable.getViewLevelButton(), 3), Align.bottom));
            post.add(TutorialHelper.createFileStep("personnel group", Alert.ButtonAlert(moveButton, 3),  Align.bottom));

            post.add(new Step("Set Display Names",
                    "In this section you can customize the names displayed on the player figures in your playbook.\n\n" +
                    "By setting the player names here it will be reflected in all formations and plays that use this personnel; " +
                    "unless another player name is specified within the given formation or play." ,
                    Alert.ButtonAlert(dictionary, 3), Align.bottom));

            post.add(new Step("Personnel Mappings",
                    "This is where you can map this personnel group to another personnel group. You will use this feature when you have a" +
                    " formation(s) or play(s) that were created with a particular personnel group and you would like them to be run " +
                    "from another personnel group. This feature will tell MentalRep which positions correspond to the alternate personnel's" +
                    " positions so it can set the assignments and alignments correctly.",
                    Alert.ButtonAlert(personnelMappings, 3), Align.bottom));
        }


        seq.add(TutorialHelper.createWelcomeStep("Personnel Editor", preCreationIsRun? MASTER_DESCRIPTION_POST_CREATION_FIRST_TIME_PERSONNEL : MASTER_DESCRIPTION_FIRST_TIME_PERSONNEL));
        seq.setIsAlwaysFront(true);

        // For a created group, the pre-creation steps are included only when preCreationIsRun is
        // false, and they are followed by the post-creation steps and an offer to open the
        // formation editor. Before creation, the pre-creation steps and a step pointing at Create
        // are added only when preCreationIsRun is false. Otherwise the sequence holds only the
        // welcome step.
        if(isPostCreation)
        {
            if(!preCreationIsRun)
            {
                seq.addAll(pre);
            }

            seq.addAll(post);
            seq.setNextTutorialStep("Learn about Formations",
                                    "Thank you for completing the Personnel Editor tutorial, " +
                                    "lets learn about how to build a formation. Would you be " +
                                    "interested in learning how to create a formation?",
                                    "Show me the Formation Editor", "Show me Later", new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // Closes this editor first, so its lock is released
                                            // and the prior lock restored before the formation
                                            // editor opens.
                                            PersonnelEditor.this.remove();
                                            FormationEditor.createEditor();
                                        }
                                    });
            VideoTutorialButtonUtils.addVideoTutorilalButtonToTutorial(PERSONNEL_OVSERVER, seq.getStep(0), seq);
            seq.runTutorial();

        }
        else if(!preCreationIsRun)
        {
            seq.addAll(pre);
            seq.add("Create a Personnel", "Select the desired parameters above, then click the create button to create a new personnel group.", Alert.ButtonAlert(finish, 3), Align.bottom);
            VideoTutorialButtonUtils.addVideoTutorilalButtonToTutorial(PERSONNEL_OVSERVER, seq.getStep(0), seq);
        }

       // The returned sequencer is stored in tutorial by the callers, so remove, reset and clear
       // can terminate it.
       seq.runTutorial();

        return seq;
    }

    @Override
    public TutorialSequencer getTutorial()
    {
        return tutorial;
    }

    /**
     * The New button passes this to the next editor, so closing that editor restores the same
     * earlier lock.
     */
    public UUID getPriorLock()
    {
        return priorLock;
    }
}
