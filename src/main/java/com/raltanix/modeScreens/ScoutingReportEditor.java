/*
 * Builds and runs a libGDX scene2d screen for creating or editing a scouting report, held as a
 * GamePlan whose plays are grouped by Situation. The constructor builds a header with a side
 * select box, a name field and a save button, then a row of clickable column titles, then a scroll
 * pane with one GamePlanWindowRow per stored play and a blank row appended to the table. Column
 * clicks sort the row list and redraw it through outputArrayOfRows, which also drops rows that
 * repeat a play within their situation. The static flags toHue, sitFlip, probFlip and UUIDFlip
 * live on the class, so their values carry over from one editor instance to the next. Saving
 * writes the plan through GamePlan.save and DropDownMenuItems.saveItem, then locks the side box.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.enums.ModeType;
import com.raltanix.exception.DuplicateException;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.Helper;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.O;
import com.raltanix.practiceplan.GamePlan;
import com.raltanix.practiceplan.PlaySetup;
import com.raltanix.practiceplan.ProbabilitiesComparator;
import com.raltanix.practiceplan.Situation;
import com.raltanix.practiceplan.SituationComparator;
import com.raltanix.practiceplan.UUIDNameComparator;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.toolBox.GamePlanWindowRow;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public class ScoutingReportEditor extends ModeScreen {


    public GamePlan                          gamePlan;
    /**
     * Situation to plays map for this report; when editing, it is the same map object the loaded
     * GamePlan returns from getPlays.
     */
    private Map<Situation, ArrayList2<PlaySetup>> playMap;
    private DirID                            gamePlanSide;
    /**
     * Rows that hold plays, in display order; the blank row from addEmptyGameplanRow is added to
     * the table only, not to this list.
     */
    private ArrayList2<GamePlanWindowRow> rows;
    private String                           gamePlanName;
    private Table rootTable, textTable, sideTable, nameTable, organizer;
    private ScrollPane scrollPane;
    private Label situationLabel, nameLbl, sideLbl;
    private Actor UUIDSelectorLabel, probabilitiesLabel;
    /**
     * Static, so every editor instance shares them; toHue alternates row shading, and the three
     * flip flags record the last sort direction toggle for each column.
     */
    public static boolean                     toHue                = false, sitFlip, probFlip, UUIDFlip;
    /**
     * Starts as an empty situation map built by GamePlan.makeEmptyPlayMap.
     */
    private      Map<Situation, ArrayList2<PlaySetup>>
                   alteredPlays = GamePlan.makeEmptyPlayMap();
    /**
     * Static and reassigned on each createHeader call, so it always refers to the side box of the
     * newest editor.
     */
    public static SelectBox<DirID> side;
    private       ChangeListener          instructionButtonListener;
    private       TextArea                text;
    private       TextField               nameTxt;
    private       TextButton              save;
    private       Header                  header;
    private       TutorialButton          info;
    private       TutorialSequencer       tutorial;
    private       Table                   parms;
    /**
     * Info button text for an existing report; initializeInfoTutorial(false) picks it.
     */
    public static final String MASTER_DESCRIPTION_EDIT_SCOUTING_REPORT = "The Scouting Report Editor is where you can create and edit Scouting Reports."
                                                                                                      + "In this Editor, you can create a series of plays and the probability that they are called as a play for situations within the game."
                                                                                                      + "These Scouting Reports can then be used to build Practice Plan for use in the Play Simulator mode.\n"
                                                                                                      + "Lets add a play to your scouting report. Follow the instrucitons below.\n\n"
                                                                                                      + "Instructions:\n\n"
                                                                                                      +
                                                                                                      "1) First, select the situation that you are considering the play to be called during.\n"
                                                                                                      + "2) Then, select the formation, personnel and play that constitute this play call.\n"
                                                                                                      + "3) Finally, determine the probability that this play will be called during this situation using the slider or textfield underneath the" +
                                                                                                      "Play Frequency label. If there are no overlaps in the scouting report, the play and its respective frequency and scenario will be added.";
    /**
     * Info button text for a new report; it adds the side, name and save steps in front of the
     * three row steps.
     */
    public static final String MASTER_DESCRIPTION_NEW_SCOUTING_REPORT = "The Scouting Report Editor is where you can create and edit Scouting Reports."
                                                                                                  + "In this Editor, you can create a series of plays and the probability that they are called as a play for situations within the game."
                                                                                                  + "These Scouting Reports can then be used to build Practice Plan for use in the Play Simulator mode.\n\n"
                                                                                                  + "Lets begin by creating a scouting report. Follow the instructions below. \n\n"
                                                                                                  + "Instructions:\n\n"
                                                                                                  + "1) Select the side of the ball the scouting report applies to.\n"
                                                                                                  + "2) Name the scouting report.\n"
                                                                                                  + "3) Click the \"publish\" button to save and create the scouting report. Now you can add plays to the scouting report.\n"
                                                                                                  + "4) First, select the situation that you are considering the play to be called during.\n"
                                                                                                  + "5) Then, select the formation, personnel and play that constitute this play call.\n"
                                                                                                  + "6) Finally, determine the probability that this play will be called during this situation using the slider or textfield underneath the" +
                                                                                                  "Play Frequency label. If there are no overlaps in the scouting report, the play and its respective frequency and scenario will be added.";

    public ScoutingReportEditor(GamePlan gamePlanIn) {
        super(ModeType.GAME_PLAN_EDITOR);
        // toHue is static and may still hold the value left by an earlier editor, so shading
        // restarts from false here.
        setToHue(false);
        rootTable = new Table();
        textTable = new Table();
        sideTable = new Table();
        nameTable = new Table();
        // The pane starts with horizontal scrolling disabled. The change listener below keeps
        // vertical scrolling enabled only while the rows outgrow it.
        scrollPane = new ScrollPane(textTable, CoachBucket.baseSkin);
        info = new TutorialButton();
        parms = new Table();
        organizer = new Table();
        header = new Header();
        CoachBucket.getExplorer().setExplorerClosed(true);
        rootTable.setWidth(Graphics.getViewportWidth());
        rootTable.setHeight(Graphics.getViewportHeight());
        rootTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
        rootTable.setFillParent(true);
        textTable.setWidth(Graphics.getViewportWidth());
        textTable.setHeight(Graphics.getViewportHeight());
        textTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
        scrollPane.setScrollbarsOnTop(false);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setForceScroll(false, true);
        scrollPane.setSmoothScrolling(true);
        scrollPane.setVariableSizeKnobs(true);
        scrollPane.setWidget(textTable);
        scrollPane.setWidth(Graphics.getViewportWidth());
        scrollPane.setHeight(Graphics.getViewportHeight());
        scrollPane.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // only allow vertical scrolling when the rows are taller than the pane
                if (textTable.getPrefHeight() > scrollPane.getHeight()) {
                    scrollPane.setScrollingDisabled(true, false);
                } else {
                    scrollPane.setScrollingDisabled(true, true);
                }
            }
        });
        // Must run before the branches below, because it creates side, nameTxt and save, which
        // both branches use.
        createHeader();
        rows = new ArrayList2<>();

        // New report: an empty plan on the Offense side, with save disabled until the name field
        // is filled in.
        if (gamePlanIn == null) {
            setGamePlanSide(DirID.Offense);
            side.setSelected(getGamePlanSide());
            Helper.deactivate(save, true);
            playMap = GamePlan.makeEmptyPlayMap();
            setGamePlan(new GamePlan("", playMap, getGamePlanSide()));
            // A fresh empty plan has no edits yet, so its changed flag starts false.
            getGamePlan().setChanged(false);
            setPlayMap(playMap);
            setRowsDeactivated(this, true);
            // Only the blank entry row is shown; the row list itself starts empty.
            addEmptyGameplanRow(this, textTable);
            initializeInfoTutorial(true);
        } else if (gamePlanIn != null) {
            // Existing report: the editor shares the plan's play map, takes its side and name, and
            // locks the side box so the side cannot be changed.
            setGamePlan(gamePlanIn);
            setPlayMap(gamePlanIn.getPlays());
            setGamePlanSide(getGamePlan().getSide());
            setGamePlanName(getGamePlan().getHumanName());
            side.setSelected(getGamePlanSide());
            Helper.deactivate(side, true);
            nameTxt.setText(getGamePlanName());
            showProbabilitiesInRows(getRows());
            // Builds one row per play that still exists; plays that no longer exist are removed
            // from the plan here.
            ArrayList2<GamePlanWindowRow> newRows = createRowsFromGamePlan(textTable);
            setRows(newRows);
            // Forcing sitFlip to false before the toggle leaves it true after this load, whatever
            // an earlier editor left, so the next Situation click toggles it back to false.
            sitFlip = false;
            Collections.sort(newRows, new SituationComparator());
            flipSituationMultiplier();
            setAllRowsMadeNewRow(this, false);
            // Redraws the sorted rows, dropping any row whose play repeats within its situation.
            outputArrayOfRows(this, textTable);
            setRowsDeactivated(this, false);
            // Appended after the sorted rows, so the blank entry row sits at the bottom of the
            // table.
            addEmptyGameplanRow(this, textTable);
            initializeInfoTutorial(false);
        }
        organizer = createRowHeader(this);
        organizer.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
        rootTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
        CoachBucket.setTinted(false);
        header.pack();
        rootTable.setFillParent(true);
        // Padding by the packed header height keeps the column titles below the header bar.
        rootTable.add(organizer).top().padTop(header.getHeight()).center().growX().row();
        rootTable.add(scrollPane).top().center().growX();
        // Registers the header and this root table as the current window, then acts the stage once
        // so the new layout is applied.
        CoachBucket.setHeader(header);
        CoachBucket.setWindow(rootTable.top());
        CoachBucket.getStage().act();
    }

    /**
     * Creates the side box, name field and save button with their listeners and lays them into the
     * header; save is tinted green.
     */
    private void createHeader() {



        sideLbl = ActorCreator.Label("Side", ActorCreator.Font.Regular_Bold);
        side = ActorCreator.SelectBox(ActorCreator.Font.Regular, "sideSel_SB");
        side.setItems(new DirID[]{DirID.Offense, DirID.Defense});
        nameLbl = ActorCreator.Label("Name", ActorCreator.Font.Regular_Bold);
        // The field's id string includes this class's getClass text, keeping it distinct from name
        // fields on other screens.
        nameTxt = ActorCreator.TextField(null, ActorCreator.Font.Regular, "nameLbl_" + getClass() + "_TF");
        save = ActorCreator.TextButton("Save", ActorCreator.Font.Regular_Bold);
        save.setColor(Color.GREEN);
        nameTxt.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                // A non-empty name is stored and enables save and every listed row; clearing the
                // field disables the rows again, but save stays enabled.
                if (!nameTxt.getText().isEmpty()) {
                    setGamePlanName(nameTxt.getText());
                    Helper.deactivate(save, false);
                    setRowsDeactivated(ScoutingReportEditor.this, false);

                } else {
                    setRowsDeactivated(ScoutingReportEditor.this, true);

                }
            }

        });
        side.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                // Acts only on a real change of side, then redraws the rows so they are rechecked
                // for duplicates.
                if (side.getSelected() != getGamePlanSide()) {
                    setGamePlanSide(side.getSelected());
                    outputArrayOfRows(ScoutingReportEditor.this, textTable);
                }
            }
        });
        save.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Has two branches. If the plan already has a name, it is stamped with the name
                // and side and saved. If the plan has no name yet, the name is checked for
                // uniqueness and a DuplicateException carries the message otherwise. Every branch
                // that saves locks the side afterwards.
                if (Utils.nonNull(getGamePlan().getHumanName()) && !getGamePlan().getHumanName().isEmpty()) {
                    // getGamePlanName holds the text last typed in the name field, so editing the
                    // field renames the plan on the next save.
                    getGamePlan().setHumanName(getGamePlanName());
                    getGamePlan().setSide(getGamePlanSide());
                    getGamePlan().save(IOTag.RECOV);
                    DropDownMenuItems.saveItem(getGamePlan());
                    Helper.deactivate(side, true);
                    getHeader().showNotification(gamePlan.getHumanName() + " was saved successfully!");

                } else {
                    // The check runs on the text currently in the name field and the side
                    // currently selected, against every stored plan.
                    if (uniqueScoutRepCheck(nameTxt.getText(), side.getSelected())) {
                        playMap = getGamePlan().getPlays();

                        // With a name and a side present, the plan is replaced by a new GamePlan
                        // that carries the typed name, the current play map and the current side;
                        // otherwise the existing plan object is saved as it is.
                        if (!nameTxt.getText().isEmpty() && side.getSelected() != null) {
                            setGamePlan(new GamePlan(getGamePlanName(), playMap, getGamePlanSide()));
                        }

                        getGamePlan().save(IOTag.RECOV);
                        DropDownMenuItems.saveItem(gamePlan);
                        Helper.deactivate(side, true);
                        getHeader().showNotification(getGamePlan().getHumanName() + " was saved successfully!");

                    } else {
                        // Raised from the click handler, so nothing is saved; the message tells
                        // the user to rename the report and click save again.
                        throw new DuplicateException("The scouting report was not saved. The name " + "\"" + nameTxt.getText() + "\" is already being used by another scouting report. \n\n" +
                                "To continue," + " " + "you " + "must " + "change " + "the " + "name " + "of " + "this " + "scouting " + "report " + "then " +
                                "click " + "save " + "again.");
                    }

                }
            }
        });


        // Cleared first so the side and name tables hold only these actors when createHeader runs
        // again.
        sideTable.clear();
        nameTable.clear();
        sideTable.add(sideLbl, side);
        header.addItem(sideTable);
        nameTable.add(nameLbl);
        // The name field is laid out at three times its own default width.
        nameTable.add(nameTxt).width(nameTxt.getWidth() * 3);
        header.addItem(nameTable);
        header.addItem(save);
        header.setInfoButton(info);
        parms.clearChildren();


    }

    /**
     * Starts a new empty sequencer and picks the new-report or edit-report info text by the empty
     * flag.
     */
    private void initializeInfoTutorial(boolean empty) {
        tutorial = new TutorialSequencer();
        if (empty) {
            info.setMessage(MASTER_DESCRIPTION_NEW_SCOUTING_REPORT);
        } else {
            info.setMessage(MASTER_DESCRIPTION_EDIT_SCOUTING_REPORT);
        }
    }

    /**
     * Returns false on the first stored GamePlan whose side and name both match, and true when
     * none match or none are stored. Names compare with equals, so case matters: "Base" on Defense
     * is unique if the only stored "Base" is on Offense.
     */
    private boolean uniqueScoutRepCheck(String name, DirID side) {
        ArrayList2<IOObject> io = new ArrayList2<>();
        Global.ion.getObjectsOfType(GamePlan.class, io);
        for (IOObject i : io) {
            GamePlan plan = (GamePlan) i;
            if (plan.getSide().equals(side) && plan.getHumanName().equals(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a step-by-step tutorial that points at parts of the first play-less row in the list,
     * tinted with that row's color; a first-row tutorial adds three header steps (side, name,
     * save) in front of the three row steps.
     */
    private void setTutorialMessage(boolean firstRow) {
        GamePlanWindowRow row = getEmptyRow();
        Color window = row.getColor();
        if (firstRow) {
            tutorial = new TutorialSequencer();
            tutorial.add("Select the side of the ball the scouting report applies to", Alert.TableAlert(sideTable, -1, window), Align.bottom)
                    .add("Name the scouting report", Alert.TableAlert(nameTable, -1, window), Align.left)
                    .add(
                    "Click the \"publish\" button to save and create the scouting report. Now you can add plays to the scouting report", Alert.ButtonAlert(save, -1), Align.bottom)
                    .add("First, select the situation that you are considering the play to be called during.", Alert.TableAlert(row.getSitSelectTable(), -1, window), Align.bottom)
                    .add(
                    "Select the formation, personnel and play that constitute this play call.", Alert.TableAlert(row.getUUIDSelTable(), -1, window), Align.left)
                    .add("Then determine the probability that this play will be called during this situation using hte slider or textfield in the row you are in", Alert.TableAlert(row.getProbabilityTable(),
                    -1, window), Align.left);
        } else {
            tutorial = new TutorialSequencer();
            tutorial.add("First, select the situation that you are considering the play to be called during.", Alert.TableAlert(row.getSitSelectTable(), -1, window), Align.bottom)
                    .add(
                    "Select the formation, personnel and play that constitute this play call.", Alert.TableAlert(row.getUUIDSelTable(), -1, window), Align.bottom)
                    .add("Then determine the probability that this play will be called during this situation using hte slider or textfield in the row you are in", Alert.TableAlert(row.getProbabilityTable(),
                    -1, window), Align.bottom);


        }
    }



    /**
     * Current stripe shade flag; flipHue toggles it as each row is placed.
     */
    public static boolean isToHue() {
        return toHue;
    }

    public static void setToHue(boolean toHue) {
        ScoutingReportEditor.toHue = toHue;
    }

    /**
     * Builds the column title row. Each title sorts the row list with its own comparator, toggles
     * its flag and redraws; hovering dims the title to 0.75 and leaving restores it to 1.
     */
    private Table createRowHeader(ScoutingReportEditor home) {
        Table header = new Table();

        situationLabel = ActorCreator.Label("Situation", ActorCreator.Font.Large_Bold);
        situationLabel.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Sorts the shared row list in place, so the order persists into later redraws.
                Collections.sort(home.getRows(), new SituationComparator());
                flipSituationMultiplier();
                outputArrayOfRows(home, textTable);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                Helper.grayOutActor(situationLabel, 0.75f);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                Helper.grayOutActor(situationLabel, 1);
            }
        });
        UUIDSelectorLabel = ActorCreator.Label("Play Call", ActorCreator.Font.Large_Bold);
        UUIDSelectorLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Keeps only rows whose play call selector shows text, so rows with no play chosen
                // leave the list before sorting.
                ArrayList2<GamePlanWindowRow> squishedRows = new ArrayList2<>();

                for (GamePlanWindowRow r : rows) {
                    if (!r.getUUIDSelector().getText().isEmpty()) {
                        squishedRows.add(r);
                    }
                }
                // Replaces the editor's row list with the filtered one, so any dropped rows are
                // gone from the model as well.
                home.setRows(squishedRows);
                Collections.sort(home.getRows(), new UUIDNameComparator());
                flipUUIDMultiplier();
                addEmptyGameplanRow(home, textTable);
                outputArrayOfRows(home, textTable);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                Helper.grayOutActor(UUIDSelectorLabel, 0.75f);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                Helper.grayOutActor(UUIDSelectorLabel, 1);
            }
        });

        probabilitiesLabel = ActorCreator.Label("Play Frequency", ActorCreator.Font.Large_Bold);
        probabilitiesLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Sorts by play frequency, then toggles probFlip before redrawing.
                Collections.sort(home.getRows(), new ProbabilitiesComparator());
                flipProbabilityMultiplier();

                outputArrayOfRows(home, textTable);

            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                Helper.grayOutActor(probabilitiesLabel, 0.75f);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                Helper.grayOutActor(probabilitiesLabel, 1);
            }
        });

        // The width is set first because the paddings below are fractions of it; at a width of
        // 1600 they come to 100, 160, 133.3 and 266.7.
        header.setWidth(Graphics.getViewportWidth());
        header.setBackground(Helper.getBackGround(Settings.DEFAULT_WARNING_COLOR));
        header.add(situationLabel).right().padLeft(header.getWidth() / 16);
        header.add(UUIDSelectorLabel).left().padLeft(header.getWidth() / 10).padRight(header.getWidth() / 12);
        header.add(probabilitiesLabel).left().padLeft(header.getWidth() / 6).expand();
        return header;
    }

    /**
     * Walks every situation of the plan and makes one row per play that GamePlan.doesPlayExist
     * accepts. A null play list is replaced by an empty one put back into the map. Plays that fail
     * the check are removed, the rest of that situation is rescaled by
     * GamePlan.setProbabilitiesOutOf100, and the plan is marked changed.
     */
    private ArrayList2<GamePlanWindowRow> createRowsFromGamePlan(Table table) {
        ArrayList2<GamePlanWindowRow> returnedRows = new ArrayList2<>();
        Map<Situation, ArrayList2<PlaySetup>> plays = getGamePlan().getPlays();

        for (Situation sit : plays.keySet()) {


            ArrayList2<PlaySetup> playRows = plays.get(sit);
            if (playRows == null) {
                playRows = new ArrayList2<PlaySetup>();
                plays.put(sit, playRows);
            }
            // Iterates over a copy because the else branch removes plays from playRows during the
            // walk.
            for (PlaySetup p : new ArrayList2<PlaySetup>(playRows)) {
                if (GamePlan.doesPlayExist(p)) {
                    // flipHue toggles the static shade and passes the new value, so rows
                    // alternate: false gives true, then true gives false.
                    GamePlanWindowRow newRow = new GamePlanWindowRow(table, getGamePlan(), flipHue(toHue), this);
                    // Listeners stay off while the situation, play and probability are filled in,
                    // so loading a row does not count as an edit; both are turned back on once its
                    // values are set.
                    newRow.getSetProbabilities().setListen(false);
                    newRow.setListen(false);
                    newRow.setSelectedSituation(sit);
                    newRow.getSituationSelector().setSelected(sit.getSimpleName());
                    newRow.setPlay(p);

                    newRow.getUUIDSelector().setItems(Utils.listToArray(UUID.class, p.getPlayInformation()));

                    newRow.setProbability(p.getProbability());

                    Float prob = p.getProbability();
                    // Values from 99.9 upward show as 100, for example 99.95 shows as 100. A NaN
                    // passes this test unchanged and is then replaced by 1.
                    if (prob >= 99.9) prob = 100f;
                    O.e(prob);
                    if (prob.isNaN()) {
                        O.e("PR IS NAN!!!!");
                        prob = 1f;
                    }




                    // The text field gets a percent suffix; the slider gets the same number.
                    newRow.getSetProbabilities().getProbablity().setText(Des.toShortDecimal(prob) + "%");
                    newRow.getSetProbabilities().getSlider().setValue(prob);
                    newRow.getSetProbabilities().setListen(true);
                    newRow.setListen(true);
                    returnedRows.add(newRow);
                } else {
                    playRows.remove(p);
                    GamePlan.setProbabilitiesOutOf100(playRows);
                    getGamePlan().setChanged(true);
                }
            }
        }
        return returnedRows;
    }

    /**
     * Clears the table, restarts shading, marks every play unaltered and every row as made new,
     * then re-adds each row that passes the per-situation uniqueness test. Failing rows are
     * removed from the row list, not only from the table.
     */
    public void outputArrayOfRows(ScoutingReportEditor home, Table table) {
        int i;
        table.clear();

        i = 0;
        setToHue(false);
        setAllPlaysAltered(home, false);
        setAllRowsMadeNewRow(home, true);
        ArrayList2<GamePlanWindowRow> goodRows = new ArrayList2<>();
        // Example with rows A, B, C where B repeats: A is kept at 0; B is removed at 1 and i goes
        // back to 0 and then up to 1, so C, now at index 1, is tested next.
        while (i < home.getRows().size()) {
            GamePlanWindowRow gamePlanRow = home.getRows().get(i);
            // The background is chosen from the shade before the toggle, so consecutive rows get
            // opposite shades.
            gamePlanRow.determineTableBackground(isToHue(), gamePlanRow);
            flipHue(isToHue());

            if (GamePlanWindowRow.testIfPlayIsUniqueInSit(this, gamePlanRow)) {
                goodRows.add(gamePlanRow);
                table.add(gamePlanRow).growX().center().row();
                // The row's play name is taken from the text its play call selector shows.
                gamePlanRow.setPlayName(gamePlanRow.getUUIDSelector().getText());
            } else {
                home.getRows().remove(gamePlanRow);
                // the next row has shifted into this index
                i--;
            }
            i++;
        }
    }


    /**
     * Enables or disables each row in the list; the blank table-only row is not in it and is not
     * touched.
     */
    protected void setRowsDeactivated(ScoutingReportEditor home, boolean deactivate) {
        for (GamePlanWindowRow row : home.getRows()) {
            row.setDisabled(deactivate);

        }
    }

    /**
     * Appends a blank row to the table only; its probability field, slider and delete button start
     * disabled. It takes the current shade, then flips it for whatever row comes next.
     */
    public void addEmptyGameplanRow(ScoutingReportEditor home, Table table) {

        GamePlanWindowRow newRow = new GamePlanWindowRow(table, getGamePlan(), toHue, this);
        Helper.deactivate(newRow.getSetProbabilities().getProbablity(), true);
        Helper.deactivate(newRow.getSetProbabilities().getSlider(), true);
        Helper.deactivate(newRow.getDelete(), true);
        flipHue(toHue);
        table.add(newRow).growX().center().row();

    }

    /**
     * Rows without a play are skipped.
     */
    public void setAllRowsMadeNewRow(ScoutingReportEditor home, boolean newRow) {
        for (GamePlanWindowRow row : home.getRows()) {
            if (row.getPlay() != null)
                row.setMadeNewRow(newRow);
        }
    }

    /**
     * Only rows with a play are touched; the flag is set on the play object, not on the row.
     */
    public void setAllPlaysAltered(ScoutingReportEditor home, boolean altered) {
        for (GamePlanWindowRow row : home.getRows()) {
            if (row.getPlay() != null)
                row.getPlay().setAltered(altered);
        }
    }

    public ArrayList2<GamePlanWindowRow> getRows() {
        return rows;
    }

    public void setRows(ArrayList2<GamePlanWindowRow> rows) {
        this.rows = rows;
    }

    public Table getTextTable() {
        return textTable;
    }

    public void setTextTable(Table table) {
        this.textTable = table;
    }

    public GamePlan getGamePlan() {
        return gamePlan;
    }

    public void setGamePlan(GamePlan gamePlan) {
        this.gamePlan = gamePlan;
    }

    /**
     * Hands the plan this editor's current play map object.
     */
    public void addPlaysToGamePlan() {
        gamePlan.setPlays(playMap);
    }

    public static boolean isProbFlip() {
        return probFlip;
    }

    public static void setProbFlip(boolean probFlip) {
        ScoutingReportEditor.probFlip = probFlip;
    }

    public static boolean isUUIDFlip() {
        return UUIDFlip;
    }

    public static void setUUIDFlip(boolean UUIDFlip) {
        ScoutingReportEditor.UUIDFlip = UUIDFlip;
    }

    public static boolean isSitFlip() {
        return sitFlip;
    }

    public static void setSitFlip(boolean sitFlip) {
        ScoutingReportEditor.sitFlip = sitFlip;
    }

    /**
     * Toggles sitFlip: true becomes false and false becomes true.
     */
    public static void flipSituationMultiplier() {
        if (sitFlip) {
            setSitFlip(false);
        } else {
            setSitFlip(true);
        }
    }

    /**
     * Toggles probFlip in the same way.
     */
    public static void flipProbabilityMultiplier() {
        if (probFlip) {
            setProbFlip(false);
        } else {
            setProbFlip(true);
        }
    }

    /**
     * Toggles UUIDFlip in the same way.
     */
    public static void flipUUIDMultiplier() {
        if (UUIDFlip) {
            setUUIDFlip(false);
        } else {
            setUUIDFlip(true);
        }
    }


    /**
     * Sets toHue to the opposite of the argument and returns that new value, for example
     * flipHue(true) stores and returns false.
     */
    public static boolean flipHue(boolean hue) {
        if (hue) {
            setToHue(false);
            return false;
        } else {
            setToHue(true);
            return true;
        }
    }

    /**
     * Only rows that have a play and report an error get their text reset to the play's
     * probability, with no percent suffix; values above 99.9 show as 100.
     */
    public static void showProbabilitiesInRows(ArrayList2<GamePlanWindowRow> returnedRows) {

        for (GamePlanWindowRow row : returnedRows) {
            if (row.getPlay() != null) {
                if (row.isError()) {
                    float prob = row.getPlay().getProbability();
                    if (prob > 99.9) {
                        prob = 100;
                    }
                    row.getSetProbabilities().getProbablity().setText(Float.toString(prob));
                }
            }
        }


    }


    public String getGamePlanName() {
        return gamePlanName;
    }

    public void setGamePlanName(String title) {
        gamePlanName = title;
    }

    public DirID getGamePlanSide() {
        return gamePlanSide;
    }

    public void setGamePlanSide(DirID side) {
        gamePlanSide = side;
    }

    public Map<Situation, ArrayList2<PlaySetup>> getAlteredPlays() {
        return alteredPlays;
    }

    public void setAlteredPlays(Map<Situation, ArrayList2<PlaySetup>> alteredPlays) {
        this.alteredPlays = alteredPlays;
    }

    public Map<Situation, ArrayList2<PlaySetup>> getPlayMap() {
        return playMap;
    }

    public void setPlayMap(Map<Situation, ArrayList2<PlaySetup>> playMap) {
        this.playMap = playMap;
    }

    /**
     * Returns the first row in the list that has no play, or null when every row has one.
     */
    public GamePlanWindowRow getEmptyRow() {
        for (GamePlanWindowRow r : getRows()) {
            if (r.getPlay() == null) {
                return r;
            }
        }
        return null;
    }

    /**
     * Same test as getEmptyRow, returning whether such a row exists.
     */
    public boolean hasEmptyRow() {
        for (GamePlanWindowRow r : getRows()) {
            if (r.getPlay() == null) {

                return true;
            }
        }
        return false;
    }

    @Override
    public Header getHeader() {
        return header;
    }

    @Override
    public TutorialSequencer getTutorial() {
        return tutorial;
    }

    public void setTutorial(TutorialSequencer tutorial) {
        this.tutorial = tutorial;
    }

    /**
     * Stops any running sequence before starting it from the beginning; returns the sequencer,
     * which is null only if none was ever created.
     */
    @Override
    public TutorialSequencer runTutorial() {
        if (Utils.nonNull(tutorial)) {
            tutorial.terminate();
            tutorial.runTutorial();
        }
        return tutorial;
    }

    /**
     * The constructor registers its own header and window with CoachBucket, so the new instance
     * needs no stored reference.
     */
    @Override
    public void reOpen() {
        new ScoutingReportEditor(getGamePlan());
    }

    /**
     * Has no effect on this screen.
     */
    @Override
    public void clearAll() {

    }

    @Override
    public void clearPlayers() {

    }

}
