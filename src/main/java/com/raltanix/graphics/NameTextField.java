/*
 * A text field for editing a schematic's name. Clicking it drops down a MenuList for managing
 * alternate names, each tied to a play direction. Typing renames the schematic and then passes the
 * keystroke to any listeners added through addTextFieldListener. checkSameName compares the text
 * with names gathered from other cached parts of the same type and shows or clears a warning
 * label. One menu instance is shared and refilled by createNameMenu or createWarningMenu, and each
 * inner RowName edits one alternate name directly on the Nameable.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.schematic.DirectionScenarioKeyPair;
import com.raltanix.schematic.DuplicateNameException;
import com.raltanix.schematic.Nameable;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialStepSupplier;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import static com.raltanix.schematic.Helper.DEFENSIVE_DIRECTIONS;
import static com.raltanix.schematic.Helper.OFFENSIVE_DIRECTIONS;
import static com.raltanix.utils.Utils.isNull;
import static com.raltanix.utils.Utils.nonNull;
import static com.raltanix.utils.Utils.notEquals;

public class NameTextField
        extends TextField
        implements TutorialStepSupplier
{

    /**
     * Replaced on every name-menu rebuild; the tutorial suppliers read it when asked, so they get
     * the current table.
     */
    private Table nameTable;

    /**
     * Recreated on every rebuild even when the scenario button is hidden, so the tutorial's button
     * supplier always has a target once a menu was built.
     */
    private TextButton setDefaultButton;

    private Table tagTable;

    /**
     * Extra listeners, called after the field's own keyTyped handling, in the order they were
     * added.
     */
    private List<TextFieldListener> listenerPool;

    /**
     * Milliseconds of the last names refresh; starting at zero makes the first checkSameName call
     * always refresh.
     */
    private long updateTime = 0;

    /**
     * The one popup shared by the name view and the warning view; each create method detaches,
     * resets and refills this same instance.
     */
    private MenuList<Object> menu = new MenuList<>();

    /**
     * Names of other parts of the same type, ordered and compared case-insensitively, so "Trips"
     * and "TRIPS" count as the same entry.
     */
    private Set<String> names;

    /**
     * Wording used in labels and tutorial text; "item" when there is no schematic.
     */
    private String simpleObjectName;

    private Label infoMessage;

    /**
     * Shown both in the warning menu and in the name menu; hidden whenever its text is blank.
     */
    private Label errorMessage;

    private Schematic<?> schematic;

    private ArrayList2<RowName> rows;

    private boolean showScenarioSettingButton;

    private boolean showDefensivePlayCallTf;

    public NameTextField()
    {
        this(null);
        listenerPool = new ArrayList2<>();
    }

    public NameTextField(Schematic<?> obj)
    {
        super("", ActorCreator.textField_Regular);

        listenerPool = new ArrayList2<>();
        names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        // Falls back to "item" when obj is null, the case the no-argument constructor uses.
        simpleObjectName = nonNull(obj) ? Global.ion.load(obj.getLegacyUUID()).getSimpleObjectName() : "item";
        infoMessage = ActorCreator.Label("Specify another name for the " + simpleObjectName +
                " and it's corresponding direction and MentalRep will automatically flip the " +
                simpleObjectName + " for you when you use it in the simulator.", ActorCreator.Font.Regular);
        errorMessage = ActorCreator.Label("", ActorCreator.Font.Regular);
        // The warning gets its own bold style and the skin's "font-over" colour, and stays hidden
        // until setErrorMessage receives non-blank text.
        errorMessage.setStyle(new Label.LabelStyle(ActorCreator.label_RegularBold));
        errorMessage.getStyle().fontColor = MentalRep.skin.getColor("font-over");
        errorMessage.setVisible(false);
        schematic = obj;
        rows = new ArrayList2<>();


        // Listens only for button 0, the left mouse button or primary touch. With a schematic a
        // click always opens the alternate-name menu; without one it shows the warning if the text
        // clashes, otherwise it closes any open menu.
        super.addListener(new ClickListener(0)
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (nonNull(schematic))
                {
                    displayNameMenu(false);
                }
                else if (checkSameName())
                {
                    displayWarningMenu();
                }
                else if (nonNull(menu))
                {
                    menu.remove();
                }
            }
        });

        ActorCreator.addCopyAndPasteMenu(this);

        // This takes the field's single TextFieldListener slot, so outside listeners must go
        // through addTextFieldListener and listenerPool.
        super.setTextFieldListener(new TextFieldListener()
        {
            @Override
            public void keyTyped(TextField textField, char c)
            {
                String text = getText();

                // Blank text never reaches setName, so clearing the field leaves the schematic
                // with its last accepted name.
                if (StringUtils.isNoneBlank(text) && nonNull(schematic))
                {
                    try
                    {
                        // Each keystroke renames the schematic; a clash throws
                        // DuplicateNameException, and its message becomes the warning. The calls
                        // after it run only when setName succeeds.
                        schematic.setName(text);

                        Global.ion.setLockedResourceChanged();

                        System.currentTimeMillis();

                        // Refreshes the warning text but, unlike the branch below, does not open
                        // the warning menu.
                        checkSameName();

                        FileOperator.resetUpdateTime();
                    }
                    catch (DuplicateNameException ex)
                    {
                        setErrorMessage(ex.getMessage());
                    }
                }
                else if (checkSameName())
                {

                    displayWarningMenu();
                }
                else if (nonNull(menu))
                {
                    menu.remove();
                }


                // Runs for every keystroke after the field's own handling, whichever branch ran
                // and whether or not setName threw.
                for (TextFieldListener tf : listenerPool)
                {

                    tf.keyTyped(textField, c);
                }

            }
        });


        // The hover cursor listener is attached only on non-mobile platforms.
        if (!MentalRep.isMobile())
        {
            super.addListener(CursorUtils.createCursorChangeListener(this, CursorType.TextInput, CursorType.Normal));
        }
    }

    public NameTextField(Schematic<?> obj, boolean showScenarioSettingButton, boolean showDefensivePlayCallTf)
    {
        this(obj);
        // Set after this(obj) returns, before any menu exists; createNameMenu reads both flags
        // each time it builds the buttons.
        this.showScenarioSettingButton = showScenarioSettingButton;
        this.showDefensivePlayCallTf = showDefensivePlayCallTf;
    }

    /**
     * Rebuilds and shows the name menu anchored to this field, passing isNewNameAdded as the
     * blank-row flag. The width is fixed at 1050 and 50 is added to the packed height.
     */
    private void displayNameMenu(boolean isNewNameAdded)
    {
        menu = createNameMenu(schematic.getNameable(), isNewNameAdded);
        menu.setSize(1050f, menu.getHeight() + 50f);
        menu.show(this);

    }

    /**
     * The warning menu is built and shown inside a Task rather than inline; its width is the
     * warning label's width plus 50.
     */
    private void displayWarningMenu()
    {

        new Task()
        {
            @Override
            public void action()
            {

                menu = createWarningMenu();
                menu.setSize(errorMessage.getWidth() + 50f, menu.getHeight());
                menu.show(NameTextField.this);
            }
        };

    }

    /**
     * Removing the field also removes its popup, so the menu is not left behind on its own.
     */
    @Override
    public boolean remove()
    {
        if (nonNull(menu))
        {
            menu.remove();
        }

        return super.remove();
    }

    /**
     * Reuses the shared menu: detaches it, clears it and refills it with only the warning label.
     * Validate, layout and pack run so the caller can size from the packed height.
     */
    private MenuList<Object> createWarningMenu()
    {
        if (nonNull(menu))
        {
            menu.remove();
        }

        menu.reset();
        menu.add(errorMessage).growX().pad(15f).row();

        menu.validate();
        menu.layout();
        menu.pack();

        return menu;
    }

    /**
     * Builds the alternate-name view from scratch on each call, replacing nameTable,
     * setDefaultButton and rows. Expects schematic to be set, since it is read when the
     * default-scenario button is clicked and when the menu is finished.
     */
    private MenuList<Object> createNameMenu(final Nameable nameable, boolean addBlankRow)
    {
        if (nonNull(menu))
        {
            menu.remove();
        }

        menu.reset();

        nameTable = new Table();


        TextButton addNameButton = ActorCreator.TextButton("Add Name", ActorCreator.Font.Regular_Bold);

        setDefaultButton = ActorCreator.TextButton("Edit Default Scenarios", ActorCreator.Font.Regular_Bold);

        Label altName = ActorCreator.Label("Alternate " + simpleObjectName + " Names", ActorCreator.Font.Regular_Bold);
        // Wrapping needs a fixed width, which the 950 cell width below supplies.
        infoMessage.setWrap(true);

        Table table = new Table();
        table.add(altName).padBottom(10f).padTop(10f).row();

        table.add(infoMessage).width(950f);

        GraphicsUtils.addHorizontalDivide(0f, 4f, menu);

        nameTable.add(table).top().padTop(10f).colspan(2).padBottom(10f).row();

        nameTable.add(errorMessage).colspan(2).row();


        // The duplicate check goes to MentalRep's executor instead of running inline while the
        // menu is built; its outcome reaches the label only through the Tasks in checkSameName.
        MentalRep.getExecutor().submit(new Runnable()
        {
            @Override
            public void run()
            {
                checkSameName();
            }
        });


        Label direction = ActorCreator.Label("Play Direction", ActorCreator.Font.Regular_Bold);
        Label name = ActorCreator.Label("Name", ActorCreator.Font.Regular_Bold);

        direction.setAlignment(Align.center);
        name.setAlignment(Align.center);

        nameTable.add(direction).padRight(15f).width(500f);
        nameTable.add(name).width(300f).row();

        rows.clear();

        rows = new ArrayList2<>();
        // The default name is skipped, ignoring case, because the main field edits it; every other
        // entry gets a row with its stored direction.
        for (Map.Entry<String, DirectionScenarioKeyPair> a : nameable.getNamesToDirMap(new HashMap2<String, DirectionScenarioKeyPair>()).entrySet())
        {
            if (!a.getKey().equalsIgnoreCase(nameable.getDefaultName()))
            {
                RowName row = new RowName(a.getKey(), a.getValue().getDirection(), this, nameable);

                rows.add(row);
            }

        }

        // RowName.compareTo orders the rows by their direction's comparable number, not by name.
        Collections.sort(rows);

        for (RowName row : rows)
        {
            nameTable.add(row).pad(10f, 10f, 15f, 10f).colspan(2).row();
            GraphicsUtils.addHorizontalDivide(15f, 2f, menu);
        }

        // A blank row with DirID.Right preselected appears when Add Name was pressed or when there
        // are no alternate names, so there is always a row to type into.
        if (addBlankRow || rows.isEmpty())
        {
            RowName row = new RowName("", DirID.Right, this, nameable);

            nameTable.add(row).pad(10f, 10f, 15f, 10f).colspan(2).row();


            GraphicsUtils.addHorizontalDivide(15f, 2f, menu);

        }

        Table storeTableButtons = new Table();

        // With the scenario button, both buttons share one row; otherwise only Add Name is shown.
        if (showScenarioSettingButton)
        {
            storeTableButtons.add(addNameButton).padRight(10f);
            storeTableButtons.add(setDefaultButton).row();

            setDefaultButton.addListener(new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    // The dialog gets the flag and the current schematic at click time, not at
                    // build time.
                    new DefaultScenarioSettingDialog(showDefensivePlayCallTf, simpleObjectName, schematic).show(Global.ui);

                }
            });
        }
        else
        {
            storeTableButtons.add(addNameButton).padRight(10f).row();
        }


        nameTable.add(storeTableButtons).padBottom(15f).padTop(15f).colspan(2).row();

        // Add Name only closes the menu and rebuilds it with a blank row; a name is stored once it
        // is typed into that row.
        addNameButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                menu.remove();
                displayNameMenu(true);
            }
        });

        GraphicsUtils.addHorizontalDivide(0f, 4f, menu);

        menu.add(nameTable).row();

        Global.load(schematic.getLegacyUUID());

        // Packed here so displayNameMenu can read the final height before resizing.
        menu.validate();
        menu.layout();
        menu.pack();

        return menu;
    }


    /**
     * Returns true when one of the schematic's names or the field's text clashes with a name of
     * another cached part of the same type. It then schedules the warning, or schedules an empty
     * message to clear it. Blank text returns false and leaves the message alone.
     */
    public boolean checkSameName()
    {
        if (StringUtils.isBlank(getText()))
        {
            return false;
        }


        // The names set is rebuilt only when more than 20 whole seconds have passed since the last
        // refresh. toSeconds truncates, so 20.9 seconds counts as 20 and reuses the cached set.
        long currentTime = System.currentTimeMillis();


        // Collect the names of the other cached items of the same type
        if (TimeUnit.MILLISECONDS.toSeconds(currentTime - updateTime) > 20)
        {
            names.clear();


            for (IOObjectMap a : Global.ion.getAllParts(new ArrayList2<IOObjectMap>()))
            {

                // With a schematic, parts of another class and the schematic's own part (same
                // legacy UUID) are skipped, so it never matches itself. Parts whose cache is not
                // set up are skipped in every case.
                if ((nonNull(schematic) && (!a.isType(schematic.getClass()) || Utils.equals(schematic.getLegacyUUID(), a.getObjectIDActual())))
                        || !a.isCacheSetup())
                {
                    continue;
                }

                a.getCacheActual().getNames(names);
            }

            // The timestamp is taken after the scan, so the 20-second window starts when the set
            // is complete.
            updateTime = System.currentTimeMillis();
        }

        // The AtomicReference lets the anonymous Task below read the match; an empty string means
        // no match.
        final AtomicReference<String> matchingName = new AtomicReference<>("");

        if (nonNull(schematic))
        {
            // The schematic's own names are tried first; the field text is checked only when that
            // gives a blank result.
            matchingName.set(schematic.getNameable().containsAnyName(names));
        }


        // Because names ignores case, "trips" in the field matches a stored "Trips".
        if (StringUtils.isBlank(matchingName.get()) && names.contains(this.getText()))
        {
            matchingName.set(this.getText());
        }


        if (StringUtils.isNotBlank(matchingName.get()))
        {



            new Task()
            {
                @Override
                public void action()
                {

                    // Lowercased, then capitalised for display: for example "TRIPS RIGHT" becomes
                    // "Trips right".
                    setErrorMessage("Warning: There is another " + simpleObjectName + " with the name " +
                            "\"" + StringUtils.capitalize(matchingName.get().toLowerCase()) + "\".");
                }
            };

            return true;
        }
        else
        {

            new Task()
            {
                @Override
                public void action()
                {
                    setErrorMessage("");
                }
            };
            return false;
        }

    }

    /**
     * A blank or empty string hides the label, which is how every caller clears the warning.
     */
    public void setErrorMessage(String str)
    {

        errorMessage.setText(str);
        errorMessage.setVisible(StringUtils.isNotBlank(errorMessage.getText()));
    }


    /**
     * A schematic must be set before this is called.
     */
    public Nameable getNameable()
    {
        return schematic.getNameable();
    }

    /**
     * Swaps in a new schematic and shows its default name with the cursor at the end. Change
     * events are off so this programmatic setText fires no ChangeEvent, and the finally block
     * turns them back on even if reading the name throws. The label wording is then rebuilt for
     * the new object type.
     */
    public void setSchematic(Schematic<?> schematic)
    {
        this.schematic = schematic;

        try
        {
            setProgrammaticChangeEvents(false);
            setText(this.schematic.getNameable().getDefaultName());
            setCursorPosition(getText().length());
        }
        finally
        {
            setProgrammaticChangeEvents(true);
        }

        this.simpleObjectName = nonNull(schematic) ? Global.ion.load(schematic.getLegacyUUID()).getSimpleObjectName() : "item";

        infoMessage.setText("Specify another name for the " + simpleObjectName +
                " and it's corresponding direction and MentalRep will automatically flip the " +
                simpleObjectName + " for you when you use it in the simulator.");
    }

    /**
     * Added listeners run after the field's own handling on each typed key.
     */
    public void addTextFieldListener(TextFieldListener tf)
    {
        listenerPool.add(tf);

    }

    /**
     * One editable alternate name: a direction dropdown, a name input and a Remove button, each
     * writing straight to the Nameable as the user acts.
     */
    private class RowName
            extends Table
            implements Comparable<RowName>
    {
        private Label label;
        private TextField input;
        private SelectBox<DirID> directionBox;
        private TextButton removeName;
        private DirID direction;
        /**
         * The name this row last stored in the Nameable; it starts as the given name and moves
         * forward with each accepted keystroke.
         */
        private String oldName;
        /**
         * The name at construction, put back into the input when the pointer leaves it blank.
         */
        private String orginalName;
        private Nameable nameable;
        private NameTextField textField;


        public RowName(String origName, DirID direction, final NameTextField textField, Nameable nameable)
        {

            label = ActorCreator.Label(direction.getSimpleName() + ":", ActorCreator.Font.Regular_Bold);
            input = ActorCreator.TextField("New Play Name", ActorCreator.Font.Regular, "");
            directionBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "Set the direction corresponding to the name", "");
            removeName = ActorCreator.TextButton("Remove", ActorCreator.Font.Regular_Bold);
            // Offense-side nameables get only offensive directions; any other side gets both lists
            // joined.
            directionBox.setItems(nameable.getSide().isOffense() ? OFFENSIVE_DIRECTIONS : ArrayUtils.addAll(OFFENSIVE_DIRECTIONS, DEFENSIVE_DIRECTIONS));

            if (nonNull(origName))
            {
                input.setText(origName);
            }

            if (nonNull(direction))
            {
                directionBox.setSelected(direction);
            }



            // Remove uses the text now in the input, not the stored oldName, then rebuilds the
            // menu without a blank row; a blank input does nothing.
            removeName.addListener(new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    String oldName = input.getText();

                    if (StringUtils.isNotBlank(oldName))
                    {
                        nameable.removeName(oldName);
                        menu.remove();
                        displayNameMenu(false);
                    }

                }
            });

            // Changing the direction stores the current text again under the new direction; a
            // DuplicateNameException becomes the warning.
            directionBox.addListener(new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    String oldName = input.getText();

                    if (StringUtils.isNotBlank(oldName))
                    {
                        try
                        {
                            nameable.setName(oldName, directionBox.getSelected(), null);
                            textField.setErrorMessage("");
                        }
                        catch (DuplicateNameException ex)
                        {
                            textField.setErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            // While the pointer is over the dropdown's list, the menu is told it is over a child;
            // leaving the list clears that flag.
            directionBox.getScrollPane().addListener(new ClickListener()
            {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    super.touchUp(event, x, y, pointer, button);
                    menu.setOverChild(true);
                }

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
                {
                    super.enter(event, x, y, pointer, fromActor);
                    menu.setOverChild(true);
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor)
                {
                    super.exit(event, x, y, pointer, toActor);
                    menu.setOverChild(false);
                }
            });

            // When the pointer leaves a blank input the starting name is put back. This bypasses
            // keyTyped, so the Nameable is not updated by it.
            input.addListener(new ClickListener()
            {

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor)
                {
                    if (StringUtils.isBlank(input.getText()))
                    {
                        input.setText(orginalName);
                    }
                }


            });

            // Renames live on every keystroke: on a blank row the first non-blank text is added
            // with the selected direction, and later keystrokes replace oldName with the new text.
            // Typing "Ace" adds "A", replaces "A" with "Ac", then "Ac" with "Ace".
            input.setTextFieldListener(new TextFieldListener()
            {
                String currentName;

                @Override
                public void keyTyped(TextField textField, char c)
                {
                    // Blank text is ignored, so deleting every character leaves the last accepted
                    // name stored.
                    if (StringUtils.isNotBlank(textField.getText()))
                    {
                        currentName = textField.getText();

                        try
                        {
                            if (StringUtils.isNotBlank(oldName))
                            {
                                nameable.replaceName(oldName, currentName);
                            }
                            else
                            {
                                nameable.addName(currentName, directionBox.getSelected(), null);
                            }

                            oldName = currentName;

                            // RowName.this is needed because keyTyped's textField parameter
                            // shadows the row's field.
                            RowName.this.textField.setErrorMessage("");

                        }
                        catch (DuplicateNameException ex)
                        {
                            // On a clash oldName stays as it was, so the warning shows only when
                            // the typed text differs from the last stored name.
                            if (notEquals(currentName, oldName))
                            {
                                RowName.this.textField.setErrorMessage(ex.getMessage());
                            }
                            else
                            {
                                RowName.this.textField.setErrorMessage("");
                            }

                            currentName = oldName;
                        }
                    }
                }
            });

            // Assigned after the listeners are attached; the listeners read these fields only when
            // events arrive, so they see the values set here.
            this.direction = direction;
            this.oldName = origName;
            this.orginalName = origName;
            this.nameable = nameable;
            this.textField = textField;


            super.add(directionBox).padRight(15f).width(500f);
            super.add(input).width(300f).padRight(15f);
            super.add(removeName).row();

            super.validate();
            super.pack();
            super.layout();

        }

        public DirID getDirection()
        {
            return direction;
        }

        public String getOrginalName()
        {
            return orginalName;
        }

        public String getCurrentName()
        {
            return input.getText();
        }

        /**
         * Smaller direction numbers sort first; two rows with the same direction compare as equal.
         */
        @Override
        public int compareTo(RowName o)
        {

            return this.getDirection().getComparableNumber() - o.getDirection().getComparableNumber();
        }

        /**
         * Equal to a String, or to another RowName, whose text matches this row's input text
         * ignoring case.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof String || obj instanceof RowName)
            {
                return toString().equalsIgnoreCase(obj.toString());
            }
            else
            {
                return false;
            }
        }

        /**
         * Returns the live input text, which equals depends on.
         */
        @Override
        public String toString()
        {
            return input.getText();
        }
    }

    public MenuList<?> getMenu()
    {
        return menu;
    }


    public boolean isShowScenarioSettingButton()
    {
        return showScenarioSettingButton;
    }

    public void setShowScenarioSettingButton(boolean showScenarioSettingButton)
    {
        this.showScenarioSettingButton = showScenarioSettingButton;
    }

    public boolean isShowDefensivePlayCallTf()
    {
        return showDefensivePlayCallTf;
    }

    public void setShowDefensivePlayCallTf(boolean showDefensivePlayCallTf)
    {
        this.showDefensivePlayCallTf = showDefensivePlayCallTf;
    }

    /**
     * Three steps in order: opening the name menu, the alternate-name section and the
     * default-scenario button. The suppliers return nameTable, setDefaultButton and menu when
     * asked, because each menu rebuild replaces them.
     */
    @Override
    public List<Step> getTutorialSteps()
    {
        List<Step> steps = new ArrayList<>();

        Step originalName = new Step("Naming", "By clicking the Name text field " +
                "above this drop down menu will appear. From here you have the ability to set multiple names for the "
                + simpleObjectName + " you are working on.",

                Alert.TableAlert(new Supplier2<Table>()
                {
                    @Override
                    public Table get()
                    {
                        return nameTable;
                    }
                }, 0f, Settings.DEFAULT_BACKGROUND_COLOR), Align.right);

        originalName.addOnOpen(new Processor()
        {
            @Override
            public void process()
            {
                // Opens the name menu only when none exists or it is not attached, which needs a
                // schematic. It then stops outside clicks from closing it, so the tutorial can
                // point at it.
                if (isNull(menu) || isNull(menu.getParent()))
                {
                    displayNameMenu(false);
                }

                menu.setCloseOnScreenClick(false);
            }
        });

        Step otherNames = new Step("Naming", "This is where you can give your " + simpleObjectName + " alternate names. " +
                "By specifying two or more names in opposite directions MentalRep will automatically flip the " + simpleObjectName +
                " so that it matches the specified direction when every you use that directional-name in a playcall."
                + "\n\nThis will greatly reduce the time it takes to create a " + simpleObjectName +
                " because you do not have to recreate formations for each direction."
                + "\n\nTo add another name, first select a direction, then type in a new name and click Add Name.",

                Alert.TableAlert(new Supplier2<Table>()
                {
                    @Override
                    public Table get()
                    {
                        return nameTable;
                    }
                }, 3f, Settings.DEFAULT_BACKGROUND_COLOR),


                Align.right);
        // The second Processor rebuilds the name menu; Step decides when syncWithMenu calls it.
        otherNames.syncWithMenu(new Supplier2<MenuList<?>>()
        {
            @Override
            public MenuList<?> get()
            {
                return menu;
            }
        }, new Processor()
        {
            @Override
            public void process()
            {
                displayNameMenu(false);
            }
        });

        Step defaultScenarios = new Step("Default Scenarios", "This is where you may specify " +
                "default scenarios for your alternate names. By specifying default scenarios " +
                "for your alternate names it will help your players learn the playbook " +
                "faster as well as save your time when creating simulations.",
                Alert.ButtonAlert(new Supplier2<Button>()
                {
                    @Override
                    public Button get()
                    {
                        return setDefaultButton;
                    }
                }, 3f),
                Align.right);
        defaultScenarios.syncWithMenu(new Supplier2<MenuList<?>>()
        {
            @Override
            public MenuList<?> get()
            {
                return menu;
            }
        }, new Processor()
        {
            @Override
            public void process()
            {
                displayNameMenu(false);
            }
        });

        steps.add(originalName);
        steps.add(otherNames);
        steps.add(defaultScenarios);

        return steps;
    }
}
