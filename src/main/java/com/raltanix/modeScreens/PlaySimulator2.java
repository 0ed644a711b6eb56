/*
 * Builds and runs the football simulation screen in one of three styles: a playbook where the user
 * types their own and the opposing play call, a live mode that draws plays from a RepSet or from
 * generated scenarios, and a personal-sets view. The constructor assembles a header and a vertical
 * split pane, with the field above and a button bar plus a description box below. It also
 * registers listeners on the text fields, graphics, ball and scenario manager; clearAll
 * unregisters them. Scenario changes from the play-call fields or from play generation reach the
 * scenario listener, which recolors players, refills the player select box and rebuilds the
 * description through setText. Mobile builds add a touchpad, a player select box and first-run
 * tutorials whose completion is stored in preferences.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.SplitPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.Settings.TextManager;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.PlayCallTextFieldValidationParameter;
import com.raltanix.autoComplete.PlaycallTextField;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.book.Des;
import com.raltanix.book.Descriptive;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.converter.GenPos;
import com.raltanix.enums.ModeType;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.SnapListener;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.global.MoveListener;
import com.raltanix.global.NoPlayException;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.AutoTextField;
import com.raltanix.graphics.AutoTextFieldListener;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.InstructionNotification;
import com.raltanix.graphics.PlayPDFButton;
import com.raltanix.graphics.PlaybookItem;
import com.raltanix.graphics.PlaybookItemBuilders;
import com.raltanix.graphics.PostRepDisplayProcessor;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.graphics.UIObject;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.id.IDSystem;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.motions.MotionSequence;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.play.Play;
import com.raltanix.play.PlayGenerationType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.ShiftSequence;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.scenarioView.ViewConfig;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Function;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.toolBox.IDSystemDiagrammer;
import com.raltanix.toolBox.MotionDiagrammer;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.userUtils.MobileGestureDetector;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

/**
 * Everything below is built eagerly by the constructor, and most behaviour lives in anonymous
 * listeners that read and write the instance fields. The controlled player, ball, camera and
 * scenario live in Global, Manager and CoachBucket, and other screens share them.
 */
public class PlaySimulator2 extends ModeScreen {

    /**
     * Help text for the playbook style, laid out as the three steps of own call, opposing call and
     * Play button.
     */
    public static final String MASTER_DESCRIPTION_PLAYBOOK = "The Playbook is where you can simulate or view a particular scenario.\n"
            + "\n"
            + "Instructions:\n"
            + "1) Specify your play call. This can be a Personnel, Play and/or Motion. "
            + "Don't worry about filling everything in, MentalRep will take care of anything you leave out."
            + "As you type you will notice the players and their assignments will change accordingly.\n"
            + "2) Specify the opposing play call. This can be a Personnel, Play and/or Motion. "
            + "Don't worry about filling everything in, MentalRep will take care of anything you leave out.\n"
            + "3) Press the Play button to simulate the scenario";

    /**
     * Help text for the live style: choose a Practice Plan or leave it blank, press and hold a
     * player to start, then drag to steer.
     */
    public static final String MASTER_DESCRIPTION_SIMULATOR = "The Simulator is where you can simulate a game. What you do in the simulator affects your grades!\n"
            + "\n"
            + "Instructions:\n"
            + "1) Type the name of the Practice Plan you would like to use to generate the plays in the simulation. Or You may leave it "
            + "blank and MentalRep will automatically generate scenarios you scored low on in the past.\n"
            + "2) To start the play, press and hold the player you would like to control.\n"
            + "3) While the play is in motion hold down the left mouse button and drag your mouse around the screen to control the player's movement.\n\n"
            + "If you are playing as QB, after the ball is snapped to thrown the ball click the figure of the player you would like to throw the ball to.";

    /**
     * Static, so the last controlled player's spot survives when the screen is rebuilt through
     * reOpen. getLastSelectedPosition falls back to it when no saved name matches a player on the
     * field.
     */
    private static Loc previousPlayerPos;
    /**
     * Static checkbox states: the desktop playbook constructor copies them into the ID-system and
     * motion-path boxes, so a rebuilt screen keeps the user's choice.
     */
    private static boolean showIDSystem;
    private static boolean showMotion;
    /**
     * Static and initially true; setupSpeedTutorial registers its first-play dialog only while
     * this is set.
     */
    private static boolean showSpeedTutorial = true;
    private Actor backButton;
    private TextButton changeSetsButton;
    /**
     * curLine/pastLine serve the render listener and curLine2/pastLine2 serve scrollResize. Each
     * pair remembers the text area's last cursor line, so the scroll position moves only when the
     * cursor changes line.
     */
    private int curLine;
    private int curLine2;
    private Descriptive descriptive;
    Table dndTable;
    private IDSystemDiagrammer idDiagrammer;
    private InstructionNotification instructionNotification;
    private MotionDiagrammer motionDigrammer;
    private MoveListener moveListener;
    Table opponentSearchTable;
    Table ownSeachTable;
    Table ownTable;
    private int pastLine;
    private int pastLine2;
    private String previousPlayerName;
    Table scoutTable;
    Step selectPlayerLiveStep;
    Step selectPlayerPlaybookStep;
    Table setTable;
    private boolean snap;
    /**
     * The tutorial listeners are kept in fields so the touchpad hook and the snap hook can remove
     * each other once the tutorial is over. The speed and stats listeners can also re-register
     * themselves for a later play.
     */
    private Consumer2<Boolean> snapTutoralListener;
    private Consumer2<CountDownLatch> speedTutoralListener;
    private Consumer2<CountDownLatch> statsTutorialListener;
    private Step step;
    private ClickListener touchPadStepListener;
    private TutorialSequencer tutorial;
    private TextButton updateButton;
    /**
     * Direction of the next double-click on the button bar: true collapses the description area
     * and false expands it. closeTextMenu and openTextMenu keep it in step with the split.
     */
    private boolean buttonBarToggle = false;
    /**
     * While true, a playbook-style setText call rebuilds the description. Tab clicks, player
     * changes, side flips and scenario changes set it.
     */
    private boolean bookChange = true;
    /**
     * Set by invokePlay on mobile. The scenario listener copies it into isplayerSelectBoxListening
     * while it refills the select box, which decides whether that refill runs updatePlayerFocus
     * and rebuilds the description.
     */
    private boolean overridePlayerSelectionNextListener = false;
    /**
     * Becomes true once the user pinch-zooms on mobile. After that, updatePlayerFocus stops
     * choosing a zoom distance by itself.
     */
    private boolean isUserDefinedZoom = false;
    private boolean useDefaults = true;
    /**
     * Gate for the select box change listener: while false, changes made by code, such as tutorial
     * runs or item refills, do not call updatePlayerFocus or rebuild the description. Most writers
     * set it false, act, then set it back to true.
     */
    private boolean isplayerSelectBoxListening = true;
    /**
     * A scratch list and a 12-slot array that getPositionSelection reuses on every call, so
     * refilling the select box allocates few new objects. The same array instance is handed to the
     * select box each time.
     */
    private ArrayList2<ActivePlayer> getPositionSelection_TempList = new ArrayList2<ActivePlayer>();
    private SelectBoxItem<ActivePlayer>[] getPositionSelection_TempArray = new SelectBoxItem[12];
    /**
     * Shared "None" entry with a null player; it seeds the last slot of the selection array the
     * first time it is empty.
     */
    private final SelectBoxItem<ActivePlayer> NO_SELECTION = new SelectBoxItem<ActivePlayer>("None", null);
    private Table touchPadTbl;
    private SimulatorStyle simStyle;
    private ModeType lastScreen;
    private String userName;
    private PlaySimulatorHelper helper;
    private Table rootTable;
    private Table textBkg;
    private Table field;
    private Table textTable;
    private Table buttonBar;
    private Table stopStrRstBtnTable;
    private Table descriptionTableBase;
    private Label ownSearch;
    private Label opponentSearch;
    private Label ownPlay;
    private Label opponentPersonnelName;
    private Label ownName;
    private Label opponentPersonnel;
    private Label dnd;
    private Label dndLbl;
    private Label soutLbl;
    private Label offensiveSet;
    private Label defensiveSet;
    private ImageButton screenShotTB;
    private CheckBox showAssignmentsPreSnap;
    private Header header;
    private Consumer2<MobileGestureDetector.MobileGestureDetectorAction> mobileGestureListener;
    private TextButton personnelBtn;
    private TextButton alignmentBtn;
    private TextButton assignmentBtn;
    private TextArea text;
    private SequenceDrawer seqDrawer;
    private DirID ownSide;
    private PlaycallTextField ownText;
    private PlaycallTextField opponentText;
    private AutoTextField scoutingReport;
    private ImageButton playBtn;
    private ImageButton pauseBtn;
    private ImageButton resetBtn;
    private ScrollPane scrollPane;
    /**
     * Split amounts are the share of the pane the field gets on top. minTextSplit, which is near
     * 1, leaves only the button bar visible; maxTextSplit opens the description area. barHightCoef
     * doubles the bar height in that formula when the desktop playbook adds a second settings row.
     */
    private float maxTextSplit;
    private float barHightCoef;
    private float minTextSplit;
    private SplitPane textPane;
    private SelectBox<SelectBoxItem<ActivePlayer>> playerSelectBox;
    private Table playerSelectionTbl;
    private CheckBox showMotionPath;
    private CheckBox showIDsystem;
    private RunSettingsTable runSettingsTbl;
    private UpdateListener graphicsListener;
    private UpdateListener mentalRepUpdateListener;
    private SnapListener snapListener;
    private Touchpad touchpad;
    private ClickListener touchPadSnapListener;
    private Consumer2<ArrayList2<UUID>> scenarioListener;

    /**
     * The steps run in a fixed order: scenario check, widgets, split pane and button bar, then
     * listeners on the text fields, graphics, ball and scenario manager. Next comes the
     * style-specific header, and last a manual run of the scenario listener so the select box,
     * colors and description match the current play. simStyle also picks the ModeType handed to
     * ModeScreen.
     */
    public PlaySimulator2(SimulatorStyle simStyle, ModeType lastScreen, String userName) {
        super(simStyle.toModeType());
        // An account with no plays cannot show a scenario. The error is shown, the welcome screen
        // for the platform is opened, and construction stops before any widget or listener is
        // created, so the fields stay unset.
        if (Global.ion.getMemoryManager().isEmpty()) {
            Dialog2.showError(
                    "",
                    "Your team's account does not contain any plays."
                            + (Global.ion.getIdentity().isCoach() ? " Please open the MentalRep desktop application "
                                    + "to add plays to your playbook."
                                    : " Please inform your coach that they must add plays to your playbook "
                                            + "in order for you to practice."));

            if (MentalRep.isMobile()) {
                new MobileWelcomeScreen();
            }
            else {
                new DesktopWelcomeScreen();
            }
            return;
        }
        // Makes sure a scenario exists before the widgets read the current play. A NoPlayException
        // is only logged, so the screen still builds.
        if (!Global.manager.getScenarioManager().isScenarioSet()) {
            try {
                Global.manager.generateNextPlay();
            }
            catch (NoPlayException e) {
                MentalRep.log(e);
            }
        }

        if (MentalRep.isMobile()) {
            touchPadTbl = new Table();

            // closes the onscreen keyboard when the field is clicked
            Global.fieldUI.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
            });
        }

        // Starts with only the user's assignments drawn; setAssignmentFilter right after refines
        // this by style and snap state.
        AssignmentDrawer.setFilters(true, false, AssingmentDrawerFilter.USER);
        this.simStyle = simStyle;
        this.lastScreen = lastScreen;
        // The user name is kept only for styles reached from individual statistics; the back
        // buttons and reOpen use it to return to that user's view.
        if (lastScreen == ModeType.INDIVIDUAL_STATISTICS) this.userName = userName;

        setAssignmentFilter();

        setControllerParms();

        helper = new PlaySimulatorHelper(this);
        // set explorer closed
        CoachBucket.getExplorer().setExplorerClosed(true);

        rootTable = new Table();
        rootTable.setWidth(Graphics.getViewportWidth());
        rootTable.setHeight(Graphics.getViewportHeight());
        rootTable.setFillParent(true);

        textBkg = new Table();
        field = new Table();
        textTable = new Table();
        buttonBar = new Table();
        stopStrRstBtnTable = new Table();

        descriptionTableBase = new Table();

        // Uses the team nickname in the prompt when one is set, so a nickname N gives "N's play
        // call: ". Otherwise it falls back to a generic prompt.
        if (Utils.nonNull(Global.ion.getIdentity().getTeamNickName())) {
            ownSearch = ActorCreator.Label(Global.ion.getIdentity().getTeamNickName() + "\'s play call: ", ActorCreator.Font.Regular_Bold);
        }
        else {
            ownSearch = ActorCreator.Label("Your play call: ", ActorCreator.Font.Regular_Bold);
        }

        opponentSearch = ActorCreator.Label("Opponent's play call: ", ActorCreator.Font.Regular_Bold);
        ownPlay = ActorCreator.Label("Play: ", ActorCreator.Font.Regular);
        ownPlay.setEllipsis(true);
        opponentPersonnelName = ActorCreator.Label("", ActorCreator.Font.Regular);
        ownName = ActorCreator.Label("", ActorCreator.Font.Regular_Bold);
        opponentPersonnel = ActorCreator.Label("Opponent's Personnel: ", ActorCreator.Font.Regular_Bold);
        dnd = ActorCreator.Label("", ActorCreator.Font.Regular);
        dndLbl = ActorCreator.Label("Down & Distance:", ActorCreator.Font.Regular_Bold);
        soutLbl = ActorCreator.Label("Repset:", ActorCreator.Font.Regular_Bold);
        offensiveSet = ActorCreator.Label("Offensive Set", ActorCreator.Font.Regular);
        defensiveSet = ActorCreator.Label("Defensive Set", ActorCreator.Font.Regular);

        // The PDF export button exists only on desktop outside live mode. setHeader adds it to the
        // header for the playbook and personal-sets styles on desktop, which are exactly the cases
        // where it was created.
        if (!MentalRep.isMobile() && Utils.notEquals(simStyle, SimulatorStyle.LIVE)) {
            screenShotTB = new PlayPDFButton();
        }

        // The tooltip names the user's side through Des.capFirst, so it reads correctly for
        // offense or defense.
        showAssignmentsPreSnap =
                ActorCreator.CheckBox("Show Assignments", ActorCreator.Font.Regular,
                        "If you check this box, the assignments of the players on "
                                + Des.capFirst(Global.ion.getIdentity().getSide(), false)
                                + " will be displayed before the ball is snapped.");

        setDownAndDistance();

        header = new Header();

        if (MentalRep.isMobile()) {
            // Opening the hamburger menu runs clearAll, which removes this screen's listeners,
            // actors and tutorial before the menu takes over.
            header.hamburger.getImageButton().addListener(new ChangeListener() {
                @Override
                public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                    clearAll();
                }
            });

            // Any gesture rewrites isUserDefinedZoom, so a pan before a pinch leaves it false. The
            // first Zoom gesture sets it true and removes this listener, which makes it stay true
            // for the rest of the screen's life.
            mobileGestureListener = new Consumer2<MobileGestureDetector.MobileGestureDetectorAction>() {
                @Override
                public void accept(MobileGestureDetector.MobileGestureDetectorAction action) {
                    isUserDefinedZoom = Utils.equals(action, MobileGestureDetector.MobileGestureDetectorAction.Zoom);
                    if (isUserDefinedZoom) {
                        MentalRep.mobileGestureDetector.removeListener(this);
                    }
                }
            };

            MentalRep.mobileGestureDetector.addListener(mobileGestureListener);
        }

        Table personnelTable = new Table();
        Table alignmentTable = new Table();
        Table assignmentTable = new Table();

        // One style is shared by the three description tabs: a bar-colored background when up, the
        // skin's down drawable when pressed or checked, and black bold text.
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(Helper.getBackGround(Settings.DEFAULT_BAR_COLOR),
                CoachBucket.baseSkin.get(TextButton.TextButtonStyle.class).down,
                CoachBucket.baseSkin.get(TextButton.TextButtonStyle.class).down,
                CoachBucket.baseSkin.get(TextButton.TextButtonStyle.class).font);
        buttonStyle.fontColor = Color.BLACK;
        buttonStyle.font = ActorCreator.font_RegularBold;

        personnelBtn = ActorCreator.TextButton("Personnel", ActorCreator.Font.Regular_Bold);
        personnelBtn.setStyle(buttonStyle);
        personnelTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BAR_COLOR));
        personnelTable.add(personnelBtn);

        alignmentBtn = ActorCreator.TextButton("Alignment", ActorCreator.Font.Regular_Bold);
        alignmentBtn.setStyle(buttonStyle);
        alignmentTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BAR_COLOR));
        alignmentTable.add(alignmentBtn);

        assignmentBtn = ActorCreator.TextButton("Assignment", ActorCreator.Font.Regular_Bold);
        assignmentBtn.setStyle(buttonStyle);
        assignmentTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BAR_COLOR));
        assignmentTable.add(assignmentBtn);

        CoachBucket.setMultiplePlayersSelectionLock(false, DirID.Offense);
        CoachBucket.setMultiplePlayersSelectionLock(false, DirID.Defense);

        if (MentalRep.isMobile()) {
            // smaller text box
            text = ActorCreator.TextArea("", ActorCreator.Font.Small);
        }
        else {
            // regular text box
            text = ActorCreator.TextArea("", ActorCreator.Font.Regular);
        }

        text.setColor(Settings.table_Background_Color);

        text.setMessageText("Description");

        // The text area only displays text. Its line count and cursor line drive the scrolling
        // math in scrollResize and the render listener.
        text.setTouchable(Touchable.disabled);

        text.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideTouchPad();
            }
        });

        seqDrawer = new SequenceDrawer();

        // ownSide decides which play-call field is the user's. insert routes items whose side
        // equals it into ownText and all others into opponentText.
        ownSide = Global.ion.getIdentity().getSideActual();

        // docked table fields
        ownText = new PlaycallTextField(ownSide, "Your play call") {
            @Override
            public boolean scenarioValidator(PlaycallTextField field) {
                // A call counts as a scenario only when it names a Play or a Formation; a
                // personnel or motion alone does not qualify.
                return field.contains(Play.class) || field.contains(Formation.class);
            }

            @Override
            public void mobileEnterAction() {
                // On mobile, Enter applies the call at once and disables the update button until
                // the next valid edit re-enables it through the immediate listener.
                super.mobileEnterAction();
                ownText.updateScenario();
                Helper.deactivate(updateButton, true);
            }
        };
        opponentText = new PlaycallTextField(ownSide.getOpposite(), "Opposing play call") {
            @Override
            public boolean scenarioValidator(PlaycallTextField field) {
                return field.contains(Play.class) || field.contains(Formation.class);
            }

            @Override
            public void mobileEnterAction() {
                super.mobileEnterAction();
                // The opponent field also applies its call through ownText.updateScenario, the
                // field the two are linked through below.
                ownText.updateScenario();
                Helper.deactivate(updateButton, true);
            }
        };

        // RepSet search field that holds at most one RepSet and does no personnel filtering; each
        // update runs updateScoutingReport.
        scoutingReport = new AutoTextField("Search for RepSet", RepSet.class);
        scoutingReport.setTypeMax(RepSet.class, 1);
        scoutingReport.setPersonnelFilter(false);

        // TEXT

        playBtn = GraphicsUtils.createImageButton("play-button");
        pauseBtn = GraphicsUtils.createImageButton("pause-button");
        resetBtn = GraphicsUtils.createImageButton("refresh");
        // Scroll pane around the description table, with scrollbars that stay visible beside the
        // content rather than fading over it.
        scrollPane = new ScrollPane(descriptionTableBase, CoachBucket.baseSkin);
        scrollPane.setScrollbarsOnTop(false);
        scrollPane.setForceScroll(false, false);
        scrollPane.setSmoothScrolling(true);
        scrollPane.setVariableSizeKnobs(true);
        scrollPane.setFadeScrollBars(false);

        // The pane takes scroll focus while the pointer is over it and gives it back on exit, so
        // the mouse wheel scrolls the description only when hovered.
        scrollPane.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (!Utils.equals(Global.ui.getScrollFocus(), scrollPane)) Global.ui.setScrollFocus(scrollPane);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Utils.equals(Global.ui.getScrollFocus(), scrollPane)) Global.ui.setScrollFocus(null);
            }
        });

        // Example: a viewport 1056 high gives maxTextSplit = 1 - 528/1056 = 0.5, leaving 528 units
        // for the description area. The render listener recomputes both bounds when it gets update
        // type 1.
        maxTextSplit = 1 - 528f / Graphics.getViewportHeight();
        barHightCoef = 1;

        if (simStyle.equals(SimulatorStyle.PLAYBOOK) && !MentalRep.isMobile()) {
            barHightCoef = 2;
        }

        // Example: a 60-unit play button, coefficient 2 and a 1200-unit viewport give 1 -
        // 60*2*1.4/1200 = 0.86, so the bottom 168 units hold just the bar.
        minTextSplit = 1 - playBtn.getHeight() * barHightCoef * 1.4f / Graphics.getViewportHeight();
        textBkg.add(textTable).expand().fill();
        textBkg.setBackground(Helper.getBackGround(Settings.DEFAULT_TABLE_BACKGROUND_COLOR));

        // The pane starts collapsed at minTextSplit, and the user may drag between 0.5 and
        // minTextSplit until lockBars changes the range.
        textPane = GraphicsUtils.createSplitPane(field, textBkg, true);
        textPane.setSplitAmount(minTextSplit);
        buttonBarToggle = true;
        textPane.setMinSplitAmount(0.5f);
        textPane.setMaxSplitAmount(minTextSplit);
        buttonBar.setWidth(rootTable.getWidth());
        // The pause, play and reset buttons are all padded relative to the pause button's width:
        // half a width to the right and a fifth above and below.
        stopStrRstBtnTable.add(pauseBtn).padRight(pauseBtn.getWidth() / 2).padBottom(pauseBtn.getWidth() * .2f)
                .padTop(pauseBtn.getWidth() * .2f);
        stopStrRstBtnTable.add(playBtn).padRight(pauseBtn.getWidth() / 2).padBottom(pauseBtn.getWidth() * .2f)
                .padTop(pauseBtn.getWidth() * .2f);
        stopStrRstBtnTable.add(resetBtn).padRight(pauseBtn.getWidth() / 2).padBottom(pauseBtn.getWidth() * .2f)
                .padTop(pauseBtn.getWidth() * .2f);
        buttonBar.add(stopStrRstBtnTable);

        // Mobile-only select box for the controlled player. It starts on the None entry, or on
        // index 0 if SelectBoxItem.setSelected throws NoSuchElementException for a null item.
        if (MentalRep.isMobile()) {
            playerSelectBox =
                    ActorCreator.SelectBox(ActorCreator.Font.Regular, "Select which player you would like to control.", "User Position Select Box");
            playerSelectBox.setItems(getPositionSelection());
            try {
                SelectBoxItem.setSelected(playerSelectBox, null);
            }
            catch (NoSuchElementException e) {
                playerSelectBox.setSelectedIndex(0);
            }
            playerSelectionTbl = new Table();
            playerSelectionTbl.add(playerSelectBox).padRight(3).padLeft(3);
            buttonBar.add(playerSelectionTbl).growY();

            // A user touch turns listening back on before the change event arrives, so a choice
            // made by hand always runs the full refresh even if code left the flag false.
            playerSelectBox.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    event.cancel();
                    setIsplayerSelectBoxListening(true);
                    return true;
                }
            });

            playerSelectBox.addListener(new ChangeListener() {

                @Override
                public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                    // refreshSelectedPlayer gets the gate flag, so changes made by code while it
                    // is false only show or hide the touchpad.
                    refreshSelectedPlayer(isplayerSelectBoxListening);
                }
            });
        }
        stopStrRstBtnTable.setBackground(Helper.getClearBackGround());

        if (MentalRep.isMobile()) {
            buttonBar.setBackground(MentalRep.skin.getDrawable("button-c"));
            buttonBar.setColor(Settings.DEFAULT_BAR_COLOR);
        }
        else buttonBar.setBackground(Helper.getBackGround(Settings.DEFAULT_BAR_COLOR));
        textTable.add(buttonBar).top().expandX().growX().row();
        // The desktop playbook gets a second bar row: the three description tabs separated by
        // 3-unit black dividers, then the run settings table, all under a 3-unit black rule
        // spanning 12 columns.
        if (simStyle.equals(SimulatorStyle.PLAYBOOK) && !MentalRep.isMobile()) {
            Table settingsBar = new Table();
            Table divider1 = new Table();
            Table divider2 = new Table();
            Table divider3 = new Table();
            Table divider4 = new Table();
            Table divider5 = new Table();
            Table topDivider = new Table();
            showMotionPath = ActorCreator.CheckBox("Show Motion Path(s)", ActorCreator.Font.Regular);
            showIDsystem = ActorCreator.CheckBox("Show ID System", ActorCreator.Font.Regular);

            settingsBar.add(topDivider).height(3).expand().fill().colspan(12).row();

            divider1.setBackground(Helper.getBackGround(Color.BLACK));
            divider2.setBackground(Helper.getBackGround(Color.BLACK));
            divider3.setBackground(Helper.getBackGround(Color.BLACK));
            divider4.setBackground(Helper.getBackGround(Color.BLACK));
            divider5.setBackground(Helper.getBackGround(Color.BLACK));
            topDivider.setBackground(Helper.getBackGround(Color.BLACK));

            settingsBar.setBackground(Helper.getBackGround(Settings.DEFAULT_BAR_COLOR));

            // All three tabs take the widest button's width so their cells line up.
            float max = Math.max(Math.max(personnelBtn.getWidth(), alignmentBtn.getWidth()), assignmentBtn.getWidth());
            settingsBar.add(personnelTable).width(max).height(personnelBtn.getHeight())
                    .padRight(pauseBtn.getWidth() * 0.3f).padBottom(pauseBtn.getWidth() * 0.05f)
                    .padLeft(pauseBtn.getWidth() * 0.05f);
            settingsBar.add(divider1).width(3).expand().fill();
            settingsBar.add(alignmentTable).width(max).height(personnelBtn.getHeight())
                    .padRight(pauseBtn.getWidth() * 0.3f).padBottom(pauseBtn.getWidth() * 0.05f)
                    .padLeft(pauseBtn.getWidth() * 0.3f);
            settingsBar.add(divider2).width(3).expand().fill();
            settingsBar.add(assignmentTable).width(max).height(personnelBtn.getHeight())
                    .padRight(pauseBtn.getWidth() * 0.3f).padBottom(pauseBtn.getWidth() * 0.05f)
                    .padLeft(pauseBtn.getWidth() * 0.3f);
            settingsBar.add(divider3).width(3).expand().fill();

            runSettingsTbl = new RunSettingsTable();
            settingsBar.add(runSettingsTbl).padLeft(MentalRep.fontCoef * 10);

            // turn off the first divider in the run settings table, it would
            // cause a duplicate divider
            runSettingsTbl.getTopDivide().remove();

            textTable.add(settingsBar).padLeft(44).left().row();
        }
        textTable.setWidth(rootTable.getWidth());
        textTable.add(scrollPane).fillY().expandY().growX().padLeft(44);

        textTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));

        // The three tabs act as radio buttons: each click unchecks the other two and rebuilds the
        // description for the tab left checked. A click on an already checked tab unchecks it too,
        // and setText then takes its assignment branch.
        alignmentBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                personnelBtn.setChecked(false);
                assignmentBtn.setChecked(false);

                // Setting this to true will manually trigger a description update the next time the setText method is
                // called.
                bookChange = true;

                setText();
            }
        });

        personnelBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                alignmentBtn.setChecked(false);
                assignmentBtn.setChecked(false);

                // Setting this to true will manually trigger a description update the next time the setText method is
                // called.
                bookChange = true;

                setText();
            }
        });

        assignmentBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                alignmentBtn.setChecked(false);
                personnelBtn.setChecked(false);

                // Setting this to true will manually trigger a description update the next time the setText method is
                // called.
                bookChange = true;

                setText();
            }
        });

        showAssignmentsPreSnap.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                refreshShowAssignments();
            }
        });

        // Live mode applies the checkbox's current state at once; the other styles keep the USER
        // filter set earlier.
        if (Utils.equals(this.simStyle, SimulatorStyle.LIVE)) refreshShowAssignments();

        // showMotionPath exists only in the desktop playbook. Its listener records the choice in
        // the static showMotion and redraws or hides the motion path.
        if (Utils.nonNull(showMotionPath)) {
            showMotionPath.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                    if (Utils.equals(PlaySimulator2.this.simStyle, SimulatorStyle.PLAYBOOK)) {
                        showMotion = showMotionPath.isChecked();

                        setupSeqeunceDigrammer(showMotion);
                    }
                }
            });
        }

        // the assignment description is shown by default
        assignmentBtn.setChecked(true);

        // The bar must be touchable for its click and drag listeners to receive events.
        buttonBar.setTouchable(Touchable.enabled);
        // Two clicks within 300 ms toggle the bar. Each click moves the deadline 300 ms ahead, and
        // a click that lands before it passes counts as the second. The first click after
        // construction meets a deadline of 0, which has already passed.
        buttonBar.addListener(new ClickListener() {
            Long nextClick = (long) 0;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!Global.clock.hasPast(nextClick)) toggleButtonBar();
                nextClick = Global.clock.futureTimeMilli(300); // time between double clicks in milliseconds
            }
        });

        buttonBar.addListener(new DragListener() {
            @Override
            public void touchDragged(InputEvent event, float x, float difY, int p) {
                // The old y is kept so the bar can snap back when the drag is rejected below.
                float y = buttonBar.getY();
                buttonBar.moveBy(0, difY - buttonBar.getHeight() / 2);
                // The split is recomputed from the bar's top edge. Example: a bar at y 300 and 60
                // high in a 1200 viewport gives 1 - 360/1200 = 0.7.
                float splitAmount = 1 - (buttonBar.getY() + buttonBar.getHeight()) / Graphics.getViewportHeight();

                textPane.setSplitAmount(splitAmount);
                buttonBar.top();

                // The non-short-circuit | evaluates both sides. The range is the same
                // 0.5..minTextSplit the pane was built with.
                boolean outOfRange = minTextSplit < splitAmount | splitAmount < 0.5f;

                // If the bar's y fails the Utils.isBetweenExclusive check, with tolerance 0.3,
                // against the position the new split implies, or the split is out of range, the
                // bar goes back to its old y. The split amount set above stays applied.
                if (!Utils.isBetweenExclusive(buttonBar.getY(), ((1 - textPane.getSplitAmount()) * Graphics.getViewportHeight())
                        - buttonBar.getHeight() / 2, .3f) | outOfRange) {
                    buttonBar.setY(y);
                }

                // On mobile, dragging past a 0.75 split, with the description mostly hidden, shows
                // the touchpad. Dragging lower hides it only in playbook style.
                if (MentalRep.isMobile()) {
                    if (splitAmount > 0.75f) showTouchPad();
                    else if (PlaySimulator2.this.simStyle == SimulatorStyle.PLAYBOOK) hideTouchPad();
                }

                // The description scroll pane hides above a 0.88 split on mobile and 0.93 on
                // desktop, where too little of it would show.
                if (MentalRep.isMobile()) scrollPane.setVisible(textPane.getSplitAmount() < .88f ? true : false);
                else scrollPane.setVisible(textPane.getSplitAmount() < .93f ? true : false);
            }
        });

        pauseBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Pause only clears the global active flag; invokePlay sets it again to resume.
                MentalRep.IS_ACTIVE.set(false);
            }
        });

        playBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PlaySimulator2.this.invokePlay();
            }
        });

        resetBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                invokeReset();
            }
        });

        AutoCompletionTextFieldListener immediateListener = new AutoCompletionTextFieldListener() {

            @Override
            public void action(boolean valid) {
                // On every keystroke, Helper.deactivate gets true on desktop and false on mobile,
                // so desktop run buttons stay disabled until the delayed selection listener
                // re-enables them. On mobile the update button follows the call's validity.
                Helper.deactivate(playBtn, !MentalRep.isMobile());
                Helper.deactivate(pauseBtn, !MentalRep.isMobile());
                Helper.deactivate(resetBtn, !MentalRep.isMobile());

                if (MentalRep.isMobile()) {
                    Helper.deactivate(updateButton, !valid);
                }
            }

        };

        AutoCompletionTextFieldListener validationListener =
                new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.ALL_ACTIONS) {
                    @Override
                    public void action(boolean changed) {
                        // The two calls are checked together. A failure shows its message as a
                        // header notification, and a valid pair removes any notification.
                        PlayCallTextFieldValidationParameter parameter =
                                AutoCompletionTextFieldUtils.validatePlayCalls(ownText, opponentText);
                        if (Utils.notEquals(parameter, PlayCallTextFieldValidationParameter.Valid)) {
                            getHeader().showNotification(Color.BLACK, Settings.DEFAULT_ERROR_COLOR, parameter.getMessage(), false);
                        }
                        else getHeader().removeNotification();
                    }
                };

        AutoCompletionTextFieldListener selectionListener =
                new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION) {

                    @Override
                    public void action(boolean changed) {
                        // Runs once a suggestion is picked. The work is wrapped in a Task: it
                        // re-enables the run buttons, drops each player's audible and resets its
                        // assignment so the changed scenario starts clean, then bumps the change
                        // time.
                        new Task() {
                            @Override
                            public void action() {
                                Helper.deactivate(playBtn, false);
                                Helper.deactivate(pauseBtn, false);
                                Helper.deactivate(resetBtn, false);
                                for (Player p : Global.manager.postSnapMng.getAllPlayers()) {
                                    ActivePlayer player = (ActivePlayer) p;
                                    player.clearAudible();
                                    if (Utils.nonNull(player.getAssignment())) player.getAssignment().reset();
                                }
                                setShowCheckBoxesActive();
                                Manager.updateChangeTime();
                            }
                        };
                    }
                };

        // Both fields share the same three listeners: immediate for button state, and delayed for
        // selection handling and validation.
        opponentText.addImmediateListener(immediateListener);
        ownText.addImmediateListener(immediateListener);
        opponentText.addDelayedListener(selectionListener);
        ownText.addDelayedListener(selectionListener);

        opponentText.addDelayedListener(validationListener);
        ownText.addDelayedListener(validationListener);

        // Each field is linked to the other for building the scenario. Automatic changes while
        // typing are on only on desktop; mobile applies calls through the update button or Enter.
        ownText.setAutomaticScenarioAlternateTextField(opponentText);
        opponentText.setAutomaticScenarioAlternateTextField(ownText);
        ownText.setAutomaticScenarioChange(!MentalRep.isMobile());
        opponentText.setAutomaticScenarioChange(!MentalRep.isMobile());

        ownText.setQualifyScenarios(true);
        opponentText.setQualifyScenarios(true);

        // auto text field listener
        scoutingReport.addUpdateListener(new AutoTextFieldListener() {

            @Override
            public void updateListener() {
                // The field's update is turned into a RepSet change, or into a switch back to
                // generated play when the field is empty.
                updateScoutingReport();
            }

        });

        // updates the simulator if the new field has been updated
        Global.graphics.addUpdateListener(getClass(), graphicsListener = new UpdateListener() {

            @Override
            public void update(int updateType) {
                // Registered under this class's key. Before the snap, every graphics update clears
                // the highlighted player and runs setText, which rebuilds only if bookChange is
                // set.
                if (!Manager.isSnap()) {
                    helper.unSelect();
                    setText();
                }
            }

        });

        // updates the text box everyTime there is a new line
        MentalRep.addUpdateListener(
                PlayEditor2.class,
                mentalRepUpdateListener = new UpdateListener() {
                    @Override
                    public void update(int updateType) {
                        // Registered under the PlayEditor2 key. On RENDER updates it scrolls the
                        // description to follow the cursor line, but only when that line has
                        // changed since the last frame.
                        if (updateType == UpdateListener.RENDER) {
                            if (Utils.nonNull(scrollPane) && Utils.nonNull(text)) {
                                curLine = text.getCursorLine();
                                if (curLine != pastLine) scrollPane.setScrollPercentY(curLine / (float) (text.getLines() + 1));
                                pastLine = text.getCursorLine();
                            }

                            // Tracks snap transitions frame by frame so the assignment filter
                            // switches between pre-snap and post-snap rules exactly once per
                            // change.
                            if (snap != Manager.isSnap()) {
                                setAssignmentFilter();
                                snap = Manager.isSnap();
                            }
                        }

                        // Update type 1 recomputes both split bounds from the pause button's
                        // width. Example: width 50 in a 1200 viewport gives maxTextSplit 1 -
                        // 600/1200 = 0.5.
                        if (updateType == 1) {
                            maxTextSplit = 1 - pauseBtn.getWidth() * 12 / Graphics.getViewportHeight();
                            minTextSplit = 1 - pauseBtn.getWidth() * barHightCoef * 1.4f / Graphics.getViewportHeight();
                        }
                    }
                });

        // when ball is snapped check player assignments sets focus etc
        Global.ball.addSnapListeners(snapListener = new SnapListener() {

            @Override
            public void update(boolean snapping) {
                // On the snap, the controlled player is fixed before any other state changes, so
                // the steps below see the final user.
                lockPlayerSelection(snapping);

                // After a live play ends, the camera goes back to automatic following.
                if (!snapping && Utils.equals(PlaySimulator2.this.simStyle, SimulatorStyle.LIVE)) Global.setUserDefinedCamra(false);

                if (Utils.nonNull(playerSelectBox)) Helper.deactivate(playerSelectBox, snapping);

                // On mobile, the button bar and description come back after each play and the
                // keyboard focus is dropped.
                if (!snapping && MentalRep.isMobile()) {
                    setTextMenuVisable(true);
                    Global.ui.setKeyboardFocus(null);
                }

                // The field can't be dragged while a controlled player is in a play; it becomes
                // draggable again when the play ends, whoever was controlled.
                if (Utils.nonNull(Global.getUser()) && snapping) {
                    Global.graphics.setFieldDraggable(false);
                }
                if (!snapping) {
                    Global.graphics.setFieldDraggable(true);
                }

                helper.updatePlayerVisablity();
                // The target cursor marks that the user is steering a player during the play;
                // otherwise the normal cursor returns.
                CursorUtils.setCursor(snapping && Utils.nonNull(Global.getUser()) ? CursorType.Target : CursorType.Normal);
            }

        });

        // The touchpad is fetched before setHeader because the mobile tutorials built there attach
        // listeners to it.
        if (MentalRep.isMobile()) touchpad = Global.graphics.getTouchpad();

        // setHeader must run after the labels, buttons, text fields and split pane exist, since
        // each style branch places or locks them. It also creates the tutorial, whose steps point
        // at those tables.
        setHeader();
        rootTable.add(header).center().growX().expandX().row();
        rootTable.add(textPane).fill().expand();

        CoachBucket.setTinted(false);
        CoachBucket.setHeader(header);
        CoachBucket.setWindow(rootTable.top());

        if (MentalRep.isMobile()) {
            // Catching the back key keeps Android's back button from leaving the app directly, so
            // this screen's own handling applies.
            Gdx.input.setCatchBackKey(true);

            touchPadTbl.add(touchpad).size(750, 750);

            // The pad is a 750-unit square with a 15-unit margin, on the side chosen in mobile
            // settings. Example: on a 1920-wide stage the right-hand pad sits at x 1155, which is
            // 1920 - 750 - 15.
            if (MobileSettingsScreen.leftJoyStick) touchPadTbl.setBounds(15, 15, 750, 750);
            else touchPadTbl.setBounds(Global.ui.getWidth() - 765, 15, 750, 750);

            // The touchpad's snap listener needs a player to act on.
            touchPadSnapListener = helper.createSnapClickListener(new Supplier2<UIObject>() {

                @Override
                public UIObject get() {
                    // Candidates are tried in order: the helper's current selection, then the
                    // select box choice, then the player at the user's spot; null means no player
                    // can be found.
                    ActivePlayer currentSelection = helper.getCurrentSelection();

                    if (Utils.nonNull(currentSelection)) return currentSelection.getUiObject();
                    else {
                        ActivePlayer selected = SelectBoxItem.getSelected(getPlayerSelectBox());

                        if (Utils.nonNull(selected)) {
                            return selected.getUiObject();
                        }
                        else {
                            selected = Global.manager.postSnapMng.getPlayer(Global.getUser());
                            if (Utils.nonNull(selected)) return selected.getUiObject();
                            else return null;
                        }
                    }
                }

            });

            touchpad.addListener(touchPadSnapListener);

            Global.ui.addActor(touchPadTbl);

            // The pad starts hidden; showTouchPad reveals it only once a user player is set.
            touchpad.setVisible(false);
        }

        CoachBucket.getStage().act();

        // Fills the two playbook fields from the current scenario before the scenario listener
        // first runs.
        setSearchFields();

        // Restores the static checkbox states for the desktop playbook, the only style that
        // creates these checkboxes.
        if (Utils.equals(simStyle, SimulatorStyle.PLAYBOOK) && !MentalRep.isMobile()) {
            showIDsystem.setChecked(showIDSystem);
            showMotionPath.setChecked(showMotion);

            setShowCheckBoxesActive();
        }

        // Runs on each scenario change with the UIDs of the current set, and once manually at the
        // end of the constructor.
        Manager.addScenarioListener(scenarioListener = new Consumer2<ArrayList2<UUID>>() {
            // priorSet holds the previous call's UIDs, so the description is rebuilt only when the
            // set really changed.
            ArrayList2<UUID> priorSet = new ArrayList2<UUID>();

            @Override
            public void accept(ArrayList2<UUID> set) {
                // Every player first gets its side's color, then the user's player, if any, is
                // painted with the selected color and highlighted.
                for (ActivePlayer player : Global.manager.postSnapMng.getAllPlayers()) {
                    UIObject current = player.getUiObject();

                    if (Utils.nonNull(current)) {
                        if (Utils.equals(player.getSide(), DirID.Defense)) current.setColor(Settings.defensive_Player_Color);
                        else current.setColor(Settings.offensive_Player_Color);
                    }
                }

                ActivePlayer selected = Global.manager.postSnapMng.getPlayer(Global.getUser());
                if (Utils.nonNull(selected) && Utils.nonNull(selected.getUiObject())) {
                    selected.getUiObject().setColor(Settings.selected_Player_Color);
                    helper.setSelected(selected);
                }

                // The motion path is redrawn only before the snap, while the shift sequence still
                // applies.
                if (!Manager.isSnap()) updateSequenceDrawer();

                if (Utils.nonNull(playerSelectBox)) {
                    // While the items are refilled, the gate takes the override flag, so refilling
                    // runs the full refresh only after invokePlay asked for it. The finally block
                    // always reopens the gate, even when the refill fails.
                    setIsplayerSelectBoxListening(isOverridePlayerSelectionNextListener());

                    try {
                        playerSelectBox.setItems(getPositionSelection());
                        // Selection fallback: first the player with the last name used on this
                        // screen, then the position saved in preferences, then None. Each
                        // setSelected that throws NoSuchElementException falls back to None or to
                        // index 0.
                        ActivePlayer previousPlayer = Global.manager.postSnapMng.getPlayerByName(previousPlayerName);
                        if (Utils.nonNull(previousPlayer)) {
                            try {
                                SelectBoxItem.setSelected(playerSelectBox, previousPlayer);
                            }
                            catch (NoSuchElementException e) {
                                SelectBoxItem.setSelected(playerSelectBox, null);
                            }

                            helper.setSelected(previousPlayer);
                        }
                        else {
                            ActivePlayer lastSelected = Global.manager.postSnapMng.getPlayer(getLastSelectedPosition());
                            if (Utils.nonNull(lastSelected)) {
                                try {
                                    SelectBoxItem.setSelected(playerSelectBox, lastSelected);
                                }
                                catch (NoSuchElementException e) {
                                    SelectBoxItem.setSelected(playerSelectBox, null);
                                }

                                helper.setSelected(lastSelected);
                            }
                            else {
                                try {
                                    SelectBoxItem.setSelected(playerSelectBox, null);
                                }
                                catch (NoSuchElementException e) {
                                    playerSelectBox.setSelectedIndex(0);
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        MentalRep.log(e);
                    }
                    finally {
                        // Reopening the gate here means a failed refill can't leave the select box
                        // deaf to the user.
                        isplayerSelectBoxListening = true;
                    }
                }

                // On mobile, the camera and zoom are set again for whichever player the box now
                // shows.
                if (MentalRep.isMobile()) updatePlayerFocus();

                // The text area is cleared and bookChange is set on every call. The description
                // itself is rebuilt only for a changed set in playbook style before the snap.
                text.setText("");
                bookChange = true;
                if (!Utils.equals(priorSet, set) && !Manager.isSnap()
                        && Utils.equals(PlaySimulator2.this.simStyle, SimulatorStyle.PLAYBOOK)) setText();
                priorSet.clear();
                priorSet.addAll(set);

                helper.updatePlayerVisablity();

                // The personal-sets header shows both current play calls and must follow every
                // scenario change.
                if (Utils.equals(PlaySimulator2.this.simStyle, SimulatorStyle.PERSONAL_SETS)) {
                    offensiveSet.setText(Global.manager.getScenarioManager().getPlayCall(DirID.Offense).toString());
                    defensiveSet.setText(Global.manager.getScenarioManager().getPlayCall(DirID.Defense).toString());
                }
            }
        });

        // The playbook pushes the typed calls into the scenario once at startup.
        if (Utils.equals(simStyle, SimulatorStyle.PLAYBOOK)) {
            ownText.updateScenario();
        }

        updateSequenceDrawer();

        // A manual first run brings colors, the select box and the description in line with the
        // scenario generated or typed above.
        scenarioListener.accept(Global.manager.getCurrentSet_UIDList());
        setText();
        helper.updatePlayerVisablity();
        helper.resetColors();

        // Desktop users get the general instructions for the screen at once; mobile relies on its
        // tutorials instead.
        if (!MentalRep.isMobile()) showGeneralInstructions();
    }

    /**
     * Returns the same reused array on every call: the slots up to the number of players on the
     * user's side hold those players, and slot 11 is reset to "None" with a null player. After
     * sorting, null-player entries come first and the rest are in alphabetical order of human
     * name. Example: players C and QB give None, C, QB.
     */
    public SelectBoxItem<ActivePlayer>[] getPositionSelection() {
        // The list is cleared first because getPlayers appends the user's side into it.
        getPositionSelection_TempList.clear();
        Global.manager.postSnapMng.getPlayers(Global.ion.getIdentity().getSideActual(), getPositionSelection_TempList);
        int size = getPositionSelection_TempList.size();

        SelectBoxItem<ActivePlayer> selItem;
        ActivePlayer otherPlayer;

        for (int i = 0; i < size; i++) {
            selItem = getPositionSelection_TempArray[i];
            otherPlayer = getPositionSelection_TempList.get(i);

            // Empty slots get a new item once; existing items are relabelled in place, so entries
            // kept from earlier calls change their contents rather than their identity.
            if (Utils.isNull(selItem)) getPositionSelection_TempArray[i] = new SelectBoxItem<ActivePlayer>(otherPlayer);
            else {
                selItem.setItem(otherPlayer);
                selItem.setLabel(otherPlayer.getHumanName());
            }
        }

        // Slot 11 is always the None entry, whatever it held before.
        selItem = getPositionSelection_TempArray[11];
        if (Utils.isNull(selItem)) getPositionSelection_TempArray[11] = NO_SELECTION;
        else {
            selItem.setLabel("None");
            selItem.setItem(null);
        }

        // The sort runs on the whole 12-slot array, not only on the filled part.
        Arrays.sort(getPositionSelection_TempArray, new Comparator<SelectBoxItem<ActivePlayer>>() {
            @Override
            public int compare(SelectBoxItem<ActivePlayer> o1, SelectBoxItem<ActivePlayer> o2) {
                // A null player sorts ahead of any named one, which puts None at the top of the
                // list.
                if (Utils.isNull(o1.getItem())) return -1;
                else if (Utils.isNull(o2.getItem())) return 1;
                return o1.getItem().getHumanName().compareTo(o2.getItem().getHumanName());
            }

        });

        return getPositionSelection_TempArray;
    }

    /**
     * Shows the passing hint only on mobile, only when the selected player has a throw, and only
     * until the Mobile_Passing tutorial is marked complete; leaving the step marks it complete.
     */
    public void runPassTutor() {

        if (MentalRep.isMobile() && Utils.nonNull(SelectBoxItem.getSelected(playerSelectBox))
                && PlaySimulatorHelper.isThrow(SelectBoxItem.getSelected(playerSelectBox))
                && !MentalRep.getPrefs().isTutorialComplete("Mobile_Passing")) {
            // The step is built once and kept in the step field. Its alert highlights the eligible
            // offensive players by removing ineligible ones from the list it is given.
            if (Utils.isNull(step)) {
                step = new Step(
                        TutorialSequencer.NOVALUE,
                        "You have selected a player with a pass assignment. To throw the ball, after the ball is snapped simply tap the figure of the receiver you would like to pass to.",
                        Alert.PlayerAlert(new Function<ArrayList2<ActivePlayer>, ArrayList2<ActivePlayer>>() {

                            @Override
                            public ArrayList2<ActivePlayer> apply(ArrayList2<ActivePlayer> players) {
                                Global.manager.postSnapMng.getPlayers(DirID.Offense, players);
                                players.removeIf(new Predicate2<ActivePlayer>() {

                                    @Override
                                    public boolean test(ActivePlayer t) {
                                        return !t.isEligible();
                                    }
                                });
                                return players;
                            }
                        }, -1), Align.bottom);

                step.addOnLeave(new Processor() {

                    @Override
                    public void process() {
                        MentalRep.getPrefs().putInTutorialCompetionMap("Mobile_Passing", true);
                    }
                });
            }

            // When a tutorial is running, the hint goes in right after the current step unless it
            // is already queued or showing. Example: at step 3 it is inserted at index 4. The
            // sequencer jumps to it at once unless the current step is the playbook
            // player-selection step, in which case it waits its turn.
            if (Utils.nonNull(tutorial) && tutorial.isInSequence()) {
                if (!tutorial.containsStep(step)
                        && !Utils.equals(step, tutorial.getStep(tutorial.getCurrentStep()))) {
                    int addIndex = tutorial.getCurrentStep() + 1;
                    tutorial.add(addIndex, step);

                    if (!Utils.equals(tutorial.getStep(tutorial.getCurrentStep()), selectPlayerPlaybookStep)) {
                        tutorial.closeAll();
                        tutorial.runTutorial(addIndex);
                    }
                }
            }
            else {
                // Without a running sequence, the hint runs alone as a one-step "Passing Tip"
                // tutorial in a local sequencer that shadows the field.
                step.setTitle("Passing Tip");
                TutorialSequencer tutorial = new TutorialSequencer();
                tutorial.add(step);
                tutorial.runTutorial();
            }
        }
    }

    private void updateScoutingReport() {
        // Reads the one RepSet the field allows, or null when the field is empty.
        updateScoutingReport(scoutingReport.getIObject(RepSet.class));
    }

    private void updateScoutingReport(RepSet repSet) {
        // A non-null RepSet that differs from the current one switches play generation to that
        // set, creates the next play, shows the post-play dialog and applies the set's view
        // configuration. Picking the same set again changes nothing.
        if (Utils.nonNull(repSet) && !Utils.equals(Global.manager.getRepSet(), repSet)) {

            Global.manager.setPlayGenerationMode(PlayGenerationType.RepSet);
            Global.manager.setRepSet(repSet);
            try {
                Global.manager.generateNextPlay();
            }
            catch (NoPlayException e) {
                MentalRep.log(e);
            }
            // The flag makes the post-play dialog appear for the new set before its first play.
            Global.ball.setDisplayAfterPlayDialog(true);
            PostRepDisplayProcessor.displayPostPlayDialog();

            setSimulatorLabels();
            // The RepSet's own view configuration overrides the user's until the field is cleared.
            ViewConfig.override(repSet.getRepSetViewConfig());
        }
        else if (Utils.isNull(repSet)) {
            // An empty field returns to generated plays and drops any RepSet view override.
            Global.manager.setPlayGenerationMode(PlayGenerationType.FluidImprovement);
            ViewConfig.clearOverride();
        }

        // Runs on all paths, so the manager's RepSet always matches the field, null included.
        Global.manager.setRepSet(repSet);
    }

    /**
     * Redraws the pre-snap motion from scratch. posOverride is passed to setup and may be empty;
     * without a shift sequence only redefinePath runs on the emptied drawer.
     */
    public void updateSequenceDrawer(Loc... posOverride) {
        // tearDown comes first so a scenario without motion leaves no old path on the field.
        seqDrawer.tearDown();

        MotionSequence sequence = Global.manager.getScenarioManager().getShiftSequence();

        if (Utils.nonNull(sequence)) {
            seqDrawer.setSequence(sequence);
            seqDrawer.setup(posOverride);
        }

        seqDrawer.redefinePath();
    }

    /**
     * Re-enables the ID-system checkbox; it is called after each picked suggestion and at startup.
     */
    private void setShowCheckBoxesActive() {
        Helper.deactivate(showIDsystem, false);
    }

    /**
     * Fills both fields from the current scenario, own side then opposite, and only in playbook
     * style, the only style that shows them.
     */
    public void setSearchFields() {
        if (Utils.equals(simStyle, SimulatorStyle.PLAYBOOK)) {
            ownText.setWithCurrentScenario(ownSide);
            opponentText.setWithCurrentScenario(ownSide.getOpposite());
        }
    }

    /**
     * Turns the motion path drawing on or off. The checkbox is greyed out while the scenario has
     * no shift sequence, and the diagrammer is created on first use.
     */
    private void setupSeqeunceDigrammer(boolean draw) {
        MotionSequence ms = Global.manager.getScenarioManager().getShiftSequence();
        // Without a sequence there is nothing to draw, so the checkbox can't be used.
        Helper.deactivate(showMotionPath, Utils.isNull(ms));

        if (Utils.nonNull(ms) && draw) {
            // An existing diagrammer is reused and only gets the new sequence.
            if (Utils.isNull(motionDigrammer)) motionDigrammer = new MotionDiagrammer();
            motionDigrammer.setSequence(ms);
            motionDigrammer.setDraw(draw);
        }
        else if (Utils.nonNull(motionDigrammer)) motionDigrammer.setDraw(draw && Utils.nonNull(ms) ? true : false);
    }

    /**
     * Puts an item into the play-call field for its side and applies it. An ID system item is
     * swapped for a random Play of that side first, since the fields take plays, formations and
     * similar calls.
     */
    public void insert(IOObjectMap map) {

        if (IDSystem.class.isAssignableFrom(map.getObjectTypeActual())) {
            Play p = Manager.getRandomObject(Play.class, map.getSideActual(), new ArrayList2());

            map = Global.ion.getPart(p.getUID());
        }

        // The item lands in ownText when its side matches the user's and in opponentText
        // otherwise.
        if (Utils.equals(map.getSideActual(), ownSide)) ownText.setItem(null, map);
        else opponentText.setItem(null, map);

        ownText.updateScenario();

        // Inserting a motion turns the motion path on, both in the static flag and on the
        // checkbox.
        if (ShiftSequence.class.isAssignableFrom(map.getObjectTypeActual())) {
            showMotion = true;
            setupSeqeunceDigrammer(showMotion);
            showMotionPath.setChecked(true);
        }
    }

    /**
     * Checked shows every assignment of the user's side before the snap; unchecked draws no
     * assignments.
     */
    public void refreshShowAssignments() {
        if (showAssignmentsPreSnap.isChecked())
            AssignmentDrawer.setFilters(true, false, AssingmentDrawerFilter.getSide(Global.ion.getIdentity().getSideActual()),
                    AssingmentDrawerFilter.ALL_ASSIGNMENTS);
        else AssignmentDrawer.setFilters(true, false, AssingmentDrawerFilter.NOTHING);
    }

    /**
     * Points the camera and selection at the select box's player. It expects the box to hold a
     * selection and is called only from mobile paths.
     */
    protected void updatePlayerFocus() {
        // getSelected must be non-null here; the None entry has a null player, which takes the
        // else branch below.
        ActivePlayer selected = playerSelectBox.getSelected().getItem();
        if (Utils.nonNull(selected)) {
            Loc pos = selected.getPosition();

            // The player's name is remembered both in this screen and in preferences, so later
            // scenario changes and reopened screens can select the same player again.
            previousPlayerPos = pos;
            previousPlayerName = Global.manager.postSnapMng.getPlayer(previousPlayerPos).getHumanName();
            setLastSelectedPosition(previousPlayerName);

            if (Utils.nonNull(pos)) {
                helper.setSelected(selected);
                Global.setUser(pos);

                // Unless the user has zoomed by hand, throwers get the wide view at distance 1 so
                // receivers stay visible, and other players get a close 0.35 view that follows
                // them.
                if (PlaySimulatorHelper.isThrow(selected) && !isUserDefinedZoom) {
                    Global.graphics.setZoomDist(1f);
                    Global.graphics.zoomCamera(false);
                }
                else if (!isUserDefinedZoom) {
                    Global.graphics.setZoomDist(0.35f);
                    Global.graphics.zoomCamera(true);
                }
            }
            else {
                helper.setSelected(null);
                if (!isUserDefinedZoom) {
                    Global.graphics.setZoomDist(1f);
                    Global.graphics.zoomCamera(false);
                }
            }
        }
        else {
            // Choosing None clears the user, the highlight and the remembered player, and zooms
            // back out.
            Global.setUser(null);
            helper.setSelected(null);
            Global.graphics.zoomCamera(false);
            previousPlayerPos = null;
            previousPlayerName = null;
        }

    }

    public SimulatorStyle getSimStyle() {
        return simStyle;
    }

    /** Used by the constructor to fill in the header */
    private void setHeader() {
        // Builds the tables for every style, then fills the header according to simStyle. The
        // tutorial field is created in the playbook and live branches.
        ownSeachTable = new Table();
        opponentSearchTable = new Table();
        scoutTable = new Table();
        ownTable = new Table();
        Table opponentTable = new Table();
        dndTable = new Table();
        setTable = new Table();

        // Playbook: two labelled play-call fields on rows, with labels of equal width so the
        // fields line up.
        if (simStyle.equals(SimulatorStyle.PLAYBOOK)) {
            Table playBookTable = new Table();
            ownSeachTable.clear();
            // The wider of the two labels sets both label cells.
            float maxWidth = Math.max(ownSearch.getWidth(), opponentSearch.getWidth());
            ownSeachTable.add(ownSearch).width(maxWidth);
            ownSeachTable.add(ownText).grow();
            opponentSearchTable.add(opponentSearch).width(maxWidth);
            opponentSearchTable.add(opponentText).grow();
            playBookTable.setFillParent(true);
            header.getParms().left();

            // Desktop adds the PDF button; mobile turns on every position's view state in the
            // loaded ViewConfig.
            if (!MentalRep.isMobile()) header.getParms().addActor(screenShotTB);
            else {
                ViewConfig config = ViewConfig.load();
                if (MentalRep.isMobile()) {
                    GenPos[] values = GenPos.values();
                    for (GenPos g : values)
                        config.setViewState(g, true);
                }
            }

            playBookTable.add(ownSeachTable).left().grow().padRight(10).padTop(30).padBottom(10).row();
            playBookTable.add(opponentSearchTable).left().grow().padRight(10).row();

            // Mobile applies typed calls only through this button. It starts disabled, and valid
            // edits enable it through the immediate listener.
            if (MentalRep.isMobile()) {
                Table temp = new Table();
                updateButton =
                        ActorCreator.TextButton("Update Scenario", ActorCreator.Font.Regular_Bold,
                                "Updates the current plays and formations on the field with the information in the play call text fields.");
                temp.add(updateButton).grow().center();
                playBookTable.add(temp).center().grow().pad(10, 10, 10, 10);

                updateButton.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                        ownText.updateScenario();
                        Helper.deactivate(updateButton, true);
                    }

                });

                Helper.deactivate(updateButton, true);
            }

            header.addItem(playBookTable);

            // Change Back Button to go to whatever screen last was

            if ((lastScreen == ModeType.INDIVIDUAL_STATISTICS || lastScreen == ModeType.TEAM_STATISTICS || lastScreen == ModeType.MOBILE_WELCOME_SCREEN)
                    && MentalRep.isMobile()) {
                // Only on mobile, and only when coming from individual statistics, does the back
                // button send the user back to that user's view.
                if (lastScreen == ModeType.INDIVIDUAL_STATISTICS) {
                    header.getBackButton().setVisible(true);
                    header.getBackButton().clear();
                    header.getBackButton().addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            new IndividualStatisticsView(userName);
                        }
                    });
                }
            }

            // The playbook lets the user drag the description open.
            lockBars(false);
            CoachBucket.setDisplayTackleDialog(true);

            // The sequencer is created even when no tutorial runs, because createPlaybookTutor
            // adds its steps to this field and runTutorial and clearAll expect it.
            tutorial = new TutorialSequencer();
            if (MentalRep.isMobile() && !MentalRep.getPrefs().isTutorialComplete("Mobile_Playbook")) {
                tutorial = createPlaybookTutor();
                // The gate is closed while the tutorial starts, so selections it makes are not
                // taken as the user's.
                setIsplayerSelectBoxListening(false);
                tutorial.runTutorial();
                setIsplayerSelectBoxListening(true);

                tutorial.setShowXBtn(false);
            }
        }
        if (simStyle.equals(SimulatorStyle.LIVE)) {
            // Live: a new play is drawn unless mobile already has assignments set, which keeps a
            // mobile scenario from being replaced on reopening.
            if (!Manager.areAssignmentsSet() || !MentalRep.isMobile()) {
                try {
                    Global.manager.generateNextPlay();
                }
                catch (NoPlayException e) {
                    MentalRep.log(Level.SEVERE, "An exception was thrown", e);
                }
            }

            setSimulatorLabels();

            // The desktop header shows four items in a row (RepSet field, own call, opponent
            // personnel, down and distance) plus the assignments checkbox.
            if (!MentalRep.isMobile()) {
                scoutTable.add(soutLbl).padRight(10);
                scoutTable.add(scoutingReport).width(Graphics.getViewportWidth() / 5f);

                ownTable.add(ownName);
                ownTable.add(GraphicsUtils.getDividedBox(ownPlay, Settings.DEFAULT_BACKGROUND_COLOR)).padRight(20);
                opponentTable.add(opponentPersonnel);
                opponentTable.add(opponentPersonnelName).padRight(20);
                dndTable.add(dndLbl);
                dndTable.add(dnd).padRight(20);

                header.addItem(scoutTable);
                header.addItem(ownTable);
                header.addItem(opponentTable);
                header.addItem(dndTable);
                header.addItem(showAssignmentsPreSnap);
            }
            else {
                // Mobile live turns off every position's view state and stacks own call, opponent
                // personnel and RepSet in one table; tapping either call row opens the play-call
                // dialog.
                ViewConfig config = ViewConfig.load();
                if (MentalRep.isMobile()) {
                    GenPos[] values = GenPos.values();
                    for (GenPos g : values)
                        config.setViewState(g, false);
                }

                ownTable.setTouchable(Touchable.enabled);
                ownTable.addListener(new ClickListener() {

                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        new MobilePlayCallDialog().show(Global.ui);
                    }

                });
                opponentTable.setTouchable(Touchable.enabled);
                opponentTable.addListener(new ClickListener() {

                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        new MobilePlayCallDialog().show(Global.ui);
                    }

                });

                ownPlay.setEllipsis(true);

                ownTable.add(ownName).left();
                // The name label is laid out and packed first, so its width is known when the play
                // label's width is set. Example: a 300-unit name on a 2000-wide viewport leaves
                // 2000 - (300 + 450) = 1250 for the play.
                ownName.validate();
                ownName.layout();
                ownName.pack();
                ownTable.add(ownPlay).left().width(Graphics.getViewportWidth() - (ownName.getWidth() + 450));
                opponentTable.add(opponentPersonnel).left();
                opponentTable.add(opponentPersonnelName).growX();

                scoutTable.add(soutLbl).padRight(20).left();
                scoutTable.add(scoutingReport).left().growX();

                Table temp = new Table();
                temp.add(ownTable).left().padTop(20).row();
                temp.add(opponentTable).left().growX().row();
                temp.add(scoutTable).padRight(10).padBottom(20).left().growX();
                temp.setFillParent(true);

                header.getParms().align(Align.left);
                header.addItem(temp);
            }

            // Change Back Button to go to whatever screen last was

            if (lastScreen == ModeType.INDIVIDUAL_STATISTICS || lastScreen == ModeType.TEAM_STATISTICS
                    || lastScreen == ModeType.MOBILE_WELCOME_SCREEN) {
                if (MentalRep.isMobile()) {
                    if (lastScreen == ModeType.INDIVIDUAL_STATISTICS) {
                        header.getBackButton().setVisible(true);
                        header.getBackButton().clear();
                        header.getBackButton().addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                new IndividualStatisticsView(userName);
                            }
                        });
                    }
                }
            }

            // Live mode pins the split at the collapsed position.
            lockBars(true);

            // Each ball movement refreshes the labels and the motion path, so down, distance and
            // calls follow the field.
            Global.ball.addListener(moveListener = new MoveListener() {

                @Override
                public void actionPerformed(float x, float y) throws DoesNotExistException, YardOutOfBoundsException,
                        PlayerOutOfBoundsException, AlignmentDNEException {
                    setSimulatorLabels();
                    updateSequenceDrawer();
                }

                // The listener registers for the offensive side.
                @Override
                public DirID getSide() {
                    return DirID.Offense;
                }
            });

            // As in the playbook, the sequencer must exist before createLiveTutor adds its steps
            // to it.
            tutorial = new TutorialSequencer();
            if (!MentalRep.getPrefs().isTutorialComplete("Mobile_Live") && MentalRep.isMobile()) {
                tutorial = createLiveTutor();
                setIsplayerSelectBoxListening(false);
                tutorial.runTutorial();
                setIsplayerSelectBoxListening(true);

                tutorial.setShowXBtn(false);
            }

        }
        // Personal sets: the header shows "offense vs. defense" from the current calls, and the
        // scenario listener keeps these labels current.
        if (simStyle.equals(SimulatorStyle.PERSONAL_SETS)) {
            Table personalSetTabel = new Table();
            offensiveSet.setText(Global.manager.getScenarioManager().getPlayCall(DirID.Offense).toString());
            defensiveSet.setText(Global.manager.getScenarioManager().getPlayCall(DirID.Defense).toString());
            setTable.add(offensiveSet).center();
            setTable.add(ActorCreator.Label(" vs. ", ActorCreator.Font.Regular_Bold)).center();
            setTable.add(defensiveSet).center();
            personalSetTabel.setFillParent(true);
            header.getParms().left();

            if (!MentalRep.isMobile()) header.getParms().addActor(screenShotTB);
            else {
                ViewConfig config = ViewConfig.load();
                if (MentalRep.isMobile()) {
                    GenPos[] values = GenPos.values();
                    for (GenPos g : values)
                        config.setViewState(g, true);
                }
            }

            personalSetTabel.add(setTable).center().uniform().grow().row();

            // On mobile, Change Sets opens the personal set window behind the loading screen.
            if (MentalRep.isMobile()) {
                Table tmp = new Table();
                changeSetsButton = ActorCreator.TextButton("Change Sets", ActorCreator.Font.Regular_Bold, "Allows you to change your current sets");
                tmp.add(changeSetsButton).center();
                personalSetTabel.add(tmp).center().uniform().grow().row();

                changeSetsButton.addListener(new ClickListener() {

                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {

                            @Override
                            public void process() {
                                new PersonalSetWindow();
                            }

                        });
                    }
                });
            }

            // The header's own back button is removed; desktop gets a "Go Back" button below, and
            // mobile restores the header button only when coming from individual statistics.
            header.removeBackButton();

            header.addItem(personalSetTabel);

            if (lastScreen == ModeType.INDIVIDUAL_STATISTICS || lastScreen == ModeType.TEAM_STATISTICS
                    || lastScreen == ModeType.MOBILE_WELCOME_SCREEN) {
                // The desktop button returns to whichever of the three screens opened this one.
                if (!MentalRep.isMobile()) {
                    backButton = ActorCreator.TextButton("Go Back", ActorCreator.Font.Regular_Bold);
                    backButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            if (lastScreen == ModeType.INDIVIDUAL_STATISTICS) new IndividualStatisticsView(userName);
                            if (lastScreen == ModeType.TEAM_STATISTICS) new TeamStatisticsView();
                            if (lastScreen == ModeType.MOBILE_WELCOME_SCREEN) new MobileWelcomeScreen();
                        }
                    });
                    ownSeachTable.add(backButton).row();
                }
                else if (lastScreen == ModeType.INDIVIDUAL_STATISTICS) {
                    header.getBackButton().setVisible(true);
                    header.getBackButton().clear();
                    header.getBackButton().addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            new IndividualStatisticsView(userName);
                        }
                    });
                }
            }
            // The description can be dragged open, as in the playbook.
            lockBars(false);
            CoachBucket.setDisplayTackleDialog(true);
        }
    }

    /**
     * Picks the best player to control once the tutorial's selection step ends without one. An
     * empty or missing select box is left alone.
     */
    private void setAutoSetSelectedPlayer() {
        if (Utils.isNull(playerSelectBox) || Utils.isNull(playerSelectBox.getItems()) || ((Array) playerSelectBox.getItems()).size < 1) return;

        // Items are copied into a separate list, so sorting does not reorder the box itself.
        ArrayList2<SelectBoxItem<ActivePlayer>> items = new ArrayList2<SelectBoxItem<ActivePlayer>>();

        for (SelectBoxItem<ActivePlayer> item : playerSelectBox.getItems())
            items.add(item);

        ArrayList2<PositionalGroup> groups = Global.ion.getIdentity().getGroupsActual();

        items.sort(new Comparator<SelectBoxItem<ActivePlayer>>() {

            @Override
            public int compare(SelectBoxItem<ActivePlayer> o1, SelectBoxItem<ActivePlayer> o2) {
                ActivePlayer p1 = o1.getItem(), p2 = o2.getItem();

                // Players count the positional groups of the user's identity that match their
                // spot; null or unassigned players count -100.
                int c1 = Utils.isNull(p1) || p1.isAssigned() == false ? -100 : matchCount(p1.getPosition(), groups);
                int c2 = Utils.isNull(p2) || p2.isAssigned() == false ? -100 : matchCount(p2.getPosition(), groups);

                // Sorting is descending by count. Example: A matches two groups, B one, and None
                // counts -100, so A is selected.
                return c2 - c1;
            }

            public int matchCount(Loc pos, ArrayList2<PositionalGroup> groups) {
                int c = 0;

                for (PositionalGroup g : groups)
                    if (g.isMatch(pos)) c++;

                return c;
            }
        });

        // setSelected fires the change listener like a manual pick would.
        playerSelectBox.setSelected(items.get(0));
    }

    /**
     * Adds the live-mode steps to the tutorial field, which must already exist. In order they
     * cover: welcome, RepSet field, run buttons, player selection, tapping a figure, zoom and the
     * touchpad. It also queues the speed and stats follow-ups.
     */
    private TutorialSequencer createLiveTutor() {
        // tutorial step: how to select a player

        String desc = tutorial.getNOVALUE();

        // The selection step highlights the mobile select box table.
        Alert alert = Alert.TableAlert(playerSelectionTbl, -1, Color.CLEAR);

        selectPlayerLiveStep =
                new Step(desc, "Select the player you would like to control. Try it now!", alert, Align.top);

        // Leaving the selection step brings up the touchpad with the description collapsed. If the
        // user chose nobody and the gate is open, a player is picked for them.
        selectPlayerLiveStep.addOnLeave(new Processor() {
            @Override
            public void process() {
                if (Utils.nonNull(touchpad)) {
                    showTouchPad();
                    textPane.setSplitAmount(minTextSplit);
                }

                if (Utils.isNull(SelectBoxItem.getSelected(playerSelectBox)) && isIsplayerSelectBoxListening()) setAutoSetSelectedPlayer();
            }

        });

        // tutoral step : how snap ball and move figure
        desc = tutorial.getNOVALUE();

        // The final step highlights the touchpad table.
        alert = Alert.TableAlert(touchPadTbl, -1, Color.CLEAR);

        final Step touchPad =
                new Step(
                        desc,
                        "By pressing and holding the touch pad the ball will be snapped. \n\nAfter the ball is snapped use the touch pad to control the movement of the player. Try it now!",
                        alert, Align.top);

        // Ends the tutorial. It counts as complete only if the user got as far as the touchpad
        // step; stopping it earlier leaves Mobile_Live unset, so it runs again next time.
        final Runnable completeTutorial = new Runnable() {

            @Override
            public void run() {
                setIsplayerSelectBoxListening(false);
                tutorial.terminate();
                setIsplayerSelectBoxListening(true);

                // The step index is read after terminate, so completion depends on where the
                // sequencer stopped.
                if (tutorial.getCurrentStep() == tutorial.indexOf(touchPad))
                    MentalRep.getPrefs().putInTutorialCompetionMap("Mobile_Live", true);
            }
        };

        // Touching the touchpad or snapping the ball, whichever comes first, ends the tutorial.
        // Both hooks are then removed in a Task rather than inside the listener that is still
        // running.
        touchPadStepListener = new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                completeTutorial.run();

                new Task() {
                    @Override
                    public void action() {
                        Manager.removeSnapListener(snapTutoralListener);
                        touchpad.removeListener(touchPadStepListener);
                    }
                };

                return true;
            }
        };

        snapTutoralListener = new Consumer2<Boolean>() {
            @Override
            public void accept(Boolean snap) {
                completeTutorial.run();

                new Task() {
                    @Override
                    public void action() {
                        Manager.removeSnapListener(snapTutoralListener);
                        touchpad.removeListener(touchPadStepListener);
                    }
                };
            }
        };

        // The snap hook is registered before the touchpad hook below, and each removes both.
        Manager.addSnapListener(snapTutoralListener);

        // Finishing through the sequencer's own flow also marks Mobile_Live complete.
        tutorial.setFinishProcessor(new Processor() {

            @Override
            public void process() {
                MentalRep.getPrefs().putInTutorialCompetionMap("Mobile_Live", true);
            }
        });

        touchpad.addListener(touchPadStepListener);

        // tutorial step: how to zoom
        desc = TutorialSequencer.NOVALUE;

        // The zoom step highlights the field; leaving it shows the touchpad again.
        alert = Alert.FieldAlert(10);

        Step zoom =
                new Step(desc, "Feel free to adjust the level of zoom by pinching the screen to zoom in and out.",
                        alert, Align.center);

        zoom.addOnLeave(new Processor() {
            @Override
            public void process() {
                showTouchPad();
            }
        });

        // add steps to new tutorial
        Table welcomePrompt = new Table();
        Label welcomeLabel =
                ActorCreator
                        .Label(
                                "This is where you can practice your plays as if it were actual practice. Your grades in live mode are sent back to your coaches. MentalRep's virtual coach will automatically create new scenarios for you to practice.",
                                ActorCreator.Font.Regular);
        welcomeLabel.setWrap(true);
        welcomeLabel.setAlignment(Align.left);
        welcomePrompt.add(welcomeLabel).width(Graphics.getViewportWidth() * 0.85f);

        // The highlighted tables must already be laid out in the header and bar, which setHeader
        // does before calling this method.
        tutorial.addTableStep("Welcome to Live Mode", welcomePrompt, Graphics.getViewportWidth() * 0.9f)
                .add("Type the name of the RepSet you would like to practice with. Or leave it blank and MentalRep will give you plays that you are struggling with.",
                        Alert.TableAlert(scoutTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom)
                .add("Over here you can stop, start and reset a simulation.",
                        Alert.TableAlert(stopStrRstBtnTable, -1, Color.CLEAR), Align.top).add(selectPlayerLiveStep)
                .add("Alternatively, you can simply tap on the figure of the player you would like to control.",
                        Alert.PlayerAlert(new Function<ArrayList2<ActivePlayer>, ArrayList2<ActivePlayer>>() {

                            @Override
                            public ArrayList2<ActivePlayer> apply(ArrayList2<ActivePlayer> players) {
                                return Global.manager.postSnapMng.getPlayers(Global.camera.getPOV(), players);
                            }
                        }, -1), Align.right).add(zoom).add(touchPad);

        // The speed and stats follow-ups are registered for after the first play.
        setupSpeedTutorial();
        setupStatsTutorial();

        return tutorial;
    }

    /**
     * Playbook counterpart of createLiveTutor, using the Mobile_Playbook key. Its steps cover the
     * play-call fields, the update button, switching sides and player selection, and only the
     * speed follow-up is queued.
     */
    private TutorialSequencer createPlaybookTutor() {
        // tutorial step: how to select a player

        String desc = tutorial.getNOVALUE();

        Alert alert = Alert.TableAlert(playerSelectionTbl, -1, Color.CLEAR);

        selectPlayerPlaybookStep =
                new Step(desc, "Select the player you would like to control. Try it now!", alert, Align.top);

        selectPlayerPlaybookStep.addOnLeave(new Processor() {
            @Override
            public void process() {
                if (Utils.nonNull(touchpad)) {
                    showTouchPad();
                    textPane.setSplitAmount(minTextSplit);
                }

                if (Utils.isNull(SelectBoxItem.getSelected(playerSelectBox)) && isIsplayerSelectBoxListening()) setAutoSetSelectedPlayer();
            }

        });

        // tutoral step : how snap ball and move figure
        desc = tutorial.getNOVALUE();

        alert = Alert.TableAlert(touchPadTbl, -1, Color.CLEAR);

        final Step touchPad =
                new Step(
                        desc,
                        "By pressing and holding the touch pad the ball will be snapped. \n\nAfter the ball is snapped use the touch pad to control the movement of the player. Try it now!",
                        alert, Align.top);

        // As in live mode, only reaching the touchpad step before terminate counts as finishing
        // the playbook tutorial.
        final Runnable completeTutorial = new Runnable() {

            @Override
            public void run() {
                setIsplayerSelectBoxListening(false);
                tutorial.terminate();
                setIsplayerSelectBoxListening(true);

                if (tutorial.getCurrentStep() == tutorial.indexOf(touchPad))
                    MentalRep.getPrefs().putInTutorialCompetionMap("Mobile_Playbook", true);
            }
        };

        touchPadStepListener = new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                completeTutorial.run();

                new Task() {
                    @Override
                    public void action() {
                        Manager.removeSnapListener(snapTutoralListener);
                        touchpad.removeListener(touchPadStepListener);
                    }
                };

                return true;
            }
        };

        snapTutoralListener = new Consumer2<Boolean>() {
            @Override
            public void accept(Boolean snap) {
                completeTutorial.run();

                new Task() {
                    @Override
                    public void action() {
                        Manager.removeSnapListener(snapTutoralListener);
                        touchpad.removeListener(touchPadStepListener);
                    }
                };
            }
        };

        Manager.addSnapListener(snapTutoralListener);

        tutorial.setFinishProcessor(new Processor() {

            @Override
            public void process() {
                MentalRep.getPrefs().putInTutorialCompetionMap("Mobile_Playbook", true);
            }
        });

        // tutorial step: how to zoom
        desc = TutorialSequencer.NOVALUE;

        alert = Alert.FieldAlert(10);

        Step zoom =
                new Step(desc, "Feel free to adjust the level of zoom by pinching the screen to zoom in and out.",
                        alert, Align.center);

        zoom.addOnLeave(new Processor() {
            @Override
            public void process() {
                showTouchPad();
            }
        });

        // The touchpad must exist here; it is fetched in the constructor before setHeader runs.
        touchpad.addListener(touchPadStepListener);

        // add steps to new tutorial
        Table welcomePrompt = new Table();
        Label welcomeLabel =
                ActorCreator
                        .Label(
                                "This is where you can create custom scenarios to practice and simulate. Your grades will not be sent back to your coaches.",
                                ActorCreator.Font.Regular);
        welcomeLabel.setWrap(true);
        welcomeLabel.setAlignment(Align.left);
        welcomePrompt.add(welcomeLabel).width(Graphics.getViewportWidth() * 0.85f);

        // updateButton is set in setHeader's mobile branch before this method is called, so its
        // alert has a target.
        tutorial.addTableStep("Welcome to Playbook Mode", welcomePrompt, Graphics.getViewportWidth() * 0.9f)
                .add("This is where you can specify the opposing play call. This can be a Personnel, Play and/or Motion. "
                        + "Don't worry about filling everything in, MentalRep will take care of anything you leave out.",
                        Alert.TableAlert(ownSeachTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom)
                .add("You can also specify the opposing play call here.",
                        Alert.TableAlert(opponentSearchTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom)
                .add("Once you have typed everything in click this button to update the players on the field.",
                        Alert.ButtonAlert(updateButton, -1), Align.bottom)
                .add("Over here you can stop, start and reset a simulation.",
                        Alert.TableAlert(stopStrRstBtnTable, -1, Color.CLEAR), Align.top)
                .add("Double tap the opposite side of the field to switch sides.", Alert.FieldAlert(10), Align.bottom)
                .add(selectPlayerPlaybookStep)
                .add("You can also simply click on the figure of the player you would like to control.",
                        Alert.PlayerAlert(new Function<ArrayList2<ActivePlayer>, ArrayList2<ActivePlayer>>() {

                            @Override
                            public ArrayList2<ActivePlayer> apply(ArrayList2<ActivePlayer> players) {
                                return Global.manager.postSnapMng.getPlayers(Global.camera.getPOV(), players);
                            }
                        }, -1), Align.right).add(zoom).add(touchPad);

        setupSpeedTutorial();

        return tutorial;
    }

    /**
     * Queues the play-speed explanation to run before the next play, as long as the static flag is
     * set.
     */
    public void setupSpeedTutorial() {
        if (showSpeedTutorial) {

            // Builds a two-step dialog on play speed and the virtual coach. Finishing it counts
            // down the latch handed in by PostRepDisplayProcessor.
            speedTutoralListener = new Consumer2<CountDownLatch>() {

                @Override
                public void accept(CountDownLatch latch) {
                    final TutorialSequencer speedTutorial = new TutorialSequencer();

                    Table congratsTbl = new Table();
                    Label congrats =
                            ActorCreator
                                    .Label(
                                            "Congratulations for practicing your first play!\n\nDid it seem like the players were moving slowly? \n\nMentalRep will automatically adjust the speed of the simulations based on your performance. Take some more reps, by the 10th play you should be practicing at full speed.",
                                            ActorCreator.Font.Regular);

                    Table virtualCoachTbl = new Table();
                    Label virtualCoach =
                            ActorCreator
                                    .Label(
                                            "After each play MentalRep's virtual coach will automatically grade your performance. If you get a grade below 70% you will get a personalized coaching tip as well. The next dialog will give you the virtual coach's break down. ",
                                            ActorCreator.Font.Regular);

                    congrats.setWrap(true);
                    congratsTbl.add(congrats).width(Graphics.getViewportWidth() * 0.8f).pad(10);

                    virtualCoach.setWrap(true);
                    virtualCoachTbl.add(virtualCoach).width(Graphics.getViewportWidth() * 0.8f).pad(10);

                    Table viewMyStatsTbl = new Table();
                    Label viewMyStats =
                            ActorCreator
                                    .Label(
                                            "Let's go view your grade in the My Stats screen.  Tap the Finish button.",
                                            ActorCreator.Font.Regular);
                    viewMyStats.setWrap(true);
                    viewMyStatsTbl.add(viewMyStats).width(Graphics.getViewportWidth() * 0.8f).pad(10);

                    Step speedTut = new Step("Play Speed", congratsTbl, Graphics.getViewportWidth() * 0.9f);
                    final Step statsTut =
                            new Step("Virtual Coach", virtualCoachTbl, Graphics.getViewportWidth() * 0.9f);

                    speedTut.setShowXBtn(false);
                    statsTut.setShowXBtn(false);

                    speedTutorial.add(speedTut);
                    speedTutorial.add(statsTut);

                    // The latch is released only when the user finishes the dialog.
                    speedTutorial.setFinishProcessor(new Processor() {
                        @Override
                        public void process() {
                            latch.countDown();
                        }

                    });

                    // Without a controlled player the dialog is put off and the same listener is
                    // re-registered for the next play, so its latch is never counted down here.
                    if (Utils.nonNull(Global.getUser())) speedTutorial.runTutorial();
                    else PostRepDisplayProcessor.setPrePlayAction(true, speedTutoralListener);
                }

            };

            PostRepDisplayProcessor.setPrePlayAction(true, speedTutoralListener);
        }
    }

    /**
     * On mobile, until Mobile_My_Stats is complete, queues a prompt after the next graded play
     * that offers to open the user's statistics.
     */
    public void setupStatsTutorial() {
        if (!MentalRep.getPrefs().isTutorialComplete("Mobile_My_Stats") && MentalRep.isMobile()) {

            statsTutorialListener = new Consumer2<CountDownLatch>() {

                @Override
                public void accept(CountDownLatch latch) {
                    final TutorialSequencer statsTutorial = new TutorialSequencer();

                    Table viewMyStatsTbl = new Table();
                    Label viewMyStats =
                            ActorCreator.Label(
                                    "Let's go view your grade in the My Stats screen.  Tap the Close button.",
                                    ActorCreator.Font.Regular);
                    viewMyStats.setWrap(true);
                    viewMyStatsTbl.add(viewMyStats).width(Graphics.getViewportWidth() * 0.8f).pad(10);

                    Step statsTut = new Step("Play Speed", viewMyStatsTbl, Graphics.getViewportWidth() * 0.9f);

                    TextButton showMeLaterButton = ActorCreator.TextButton("Show Me Later", ActorCreator.Font.Regular_Bold);
                    // "Show Me Later" ends the prompt without opening the statistics view. The
                    // listener is not re-registered here, so the prompt stays unshown until
                    // setupStatsTutorial runs again.
                    showMeLaterButton.addListener(new ChangeListener() {
                        @Override
                        public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                            new Task() {
                                @Override
                                public void action() {
                                    statsTutorial.terminate();
                                }
                            };
                        }
                    });

                    statsTut.setAlternateButton(showMeLaterButton);
                    statsTut.setShowXBtn(true);

                    statsTutorial.add(statsTut);

                    // Finishing opens individual statistics for the signed-in identity's email.
                    statsTutorial.setFinishProcessor(new Processor() {
                        @Override
                        public void process() {
                            new IndividualStatisticsView(Global.ion.getIdentity().getEmail());
                        }

                    });

                    // The finish button is relabelled after the tutorial starts. Without a
                    // controlled player, the prompt waits for the next graded play.
                    if (Utils.nonNull(Global.getUser())) {
                        statsTutorial.runTutorial();
                        statsTut.getFinish().setText("Go to My Stats");
                    }
                    else {
                        PostRepDisplayProcessor.setPostPlayGradeAction(statsTutorialListener);
                    }
                }
            };

            PostRepDisplayProcessor.setPostPlayGradeAction(statsTutorialListener);
        }
    }

    /** Begins a play */
    public void invokePlay() {
        // Acts when the simulation is paused or the ball is not yet snapped. If it is active and
        // pre-snap, the ball is snapped to the snap receiver's spot and the user is cleared; if it
        // is paused, it only resumes without snapping.
        if (!MentalRep.IS_ACTIVE.get() || !Manager.isSnap()) {
            // On mobile, the select box returns to None and the highlight is cleared. The override
            // flag makes the next refill of the select box by the scenario listener run the full
            // refresh.
            if (MentalRep.isMobile()) {
                try {
                    SelectBoxItem.setSelected(playerSelectBox, null);
                }
                catch (NoSuchElementException e) {
                    playerSelectBox.setSelectedIndex(0);
                }
                helper.unSelect();

                if (simStyle.equals(SimulatorStyle.PLAYBOOK)) {
                    closeTextMenu();
                }

                setOverridePlayerSelectionNextListener(true);
                Global.ui.setKeyboardFocus(null);
            }

            // The playbook flag makes the ball reset the scenario after the play.
            if (simStyle.equals(SimulatorStyle.PLAYBOOK)) {
                Global.ball.setReset(true);
            }

            CoachBucket.setDisplayTackleDialog(true);
            if (MentalRep.IS_ACTIVE.get()) {
                Global.ball.snapTheBall(Global.manager.getScenarioManager().getSnapReceiver().getPosition());
                Global.setUser(null);
            }
            else {
                MentalRep.IS_ACTIVE.set(true);
            }
        }
    }

    /**
     * Hides or shows the whole lower area, bar included; the snap listener shows it again after
     * each mobile play.
     */
    public void setTextMenuVisable(boolean visable) {
        textTable.setVisible(visable);
        textBkg.setVisible(visable);
    }

    /** Resets the simulation */
    public void invokeReset() {

        // During a play, reset ends it with a forced tackle. Before the snap it restarts the
        // motion drawing, bumps the change time and has the arbiter reset the scenario.
        if (Manager.isSnap()) {
            CoachBucket.setDisplayTackleDialog(true);
            Global.ball.forceTackle(true);
            lockPlayerSelection(false);
        }
        else {

            seqDrawer.reset();
            updateSequenceDrawer();
            Manager.updateChangeTime();
            Global.manager.getScenarioArbiter().resetScenario();
        }
    }

    /**
     * Live mode shows only the selected player's assignment after the snap, and before it shows
     * the user's assignment or none, depending on the checkbox. The other styles always show the
     * user's.
     */
    private void setAssignmentFilter() {
        if (simStyle.equals(SimulatorStyle.LIVE)) {
            if (Manager.isSnap()) AssignmentDrawer.setFilters(true, false, AssingmentDrawerFilter.SELECTED);
            else {
                if (isShowAssignmentsPreSnap()) AssignmentDrawer.setFilters(true, false, AssingmentDrawerFilter.USER);
                else AssignmentDrawer.setFilters(true, false, AssingmentDrawerFilter.NOTHING);
            }
        }
        else {
            AssignmentDrawer.setFilters(true, false, AssingmentDrawerFilter.USER);
        }
    }

    /**
     * Refreshes the live header from the scenario. With no team name the label reads "Your Play
     * Call:  ".
     */
    private void setSimulatorLabels() {
        DirID user = Global.ion.getIdentity().getSideActual();

        String teamName = Global.ion.getIdentity().getTeamName();

        if (Utils.isNull(teamName)) teamName = "Your Play Call";

        ownName.setText(teamName + ":  ");
        // The opponent side is the opposite of the user's, taken from isOffense.
        DirID oppSide = user.isOffense() ? DirID.Defense : DirID.Offense;
        ownPlay.setText(Global.manager.getScenarioManager().getPlayCall(user));
        opponentPersonnel.setText("Opponent Personnel: ");
        opponentPersonnelName.setText(Global.manager.preSnapMng.getPersonnel(oppSide).toString());
        setDownAndDistance();
    }

    /**
     * On the snap, fixes the controlled player. The player at the user's spot becomes selected,
     * and the user is set to that player's own position, or null when nobody stands there.
     * unSelect followed by setSelected re-applies the selection. Nothing happens for false.
     */
    private void lockPlayerSelection(boolean locked) {
        if (locked) {
            helper.setSelected(Global.manager.postSnapMng.getPlayer(Global.getUser()));
            ActivePlayer selectedPlayer = helper.getSelected();
            if (selectedPlayer != null) Global.setUser(selectedPlayer.getPosition());
            else Global.setUser(null);
            helper.unSelect();
            if (selectedPlayer != null) helper.setSelected(selectedPlayer);
        }
    }

    /**
     * Shows the yard marker's description, such as the down and distance, in the live header.
     */
    private void setDownAndDistance() {
        dnd.setText(Global.manager.yardMarker.getDescription());
    }

    /**
     * Locked pins the split at minTextSplit, with the minimum set to 0.9999999 of it, so dragging
     * can move the split almost nowhere. Unlocked returns the lower bound to 0.5 and opens the
     * description to maxTextSplit; the upper bound keeps whatever was set before.
     */
    private void lockBars(boolean locked) {
        if (locked) {
            textPane.setSplitAmount(minTextSplit);
            textPane.setMaxSplitAmount(minTextSplit);
            textPane.setMinSplitAmount((minTextSplit) * 0.9999999f);
        }
        else {
            textPane.setMinSplitAmount(0.5f);
            textPane.setSplitAmount(maxTextSplit);
        }
    }

    /**
     * Clearing only the players leaves the widgets and listeners in place.
     */
    @Override
    public void clearPlayers() {
        helper.clear();
    }

    @Override
    public void clearAll() {
        // Tears the screen down so nothing of it reacts after it is gone: actors, global
        // listeners, the touchpad hooks, drawers, the tutorial and the gesture listener.
        helper.clear();

        // Reflection over the fields PlayEditor2 declares: for each non-final, non-private field
        // whose type is an Actor, the value read from this object is removed from its parent.
        // Reflection errors are logged and the loop goes on.
        Field[] fields = PlayEditor2.class.getDeclaredFields();
        for (Field field : fields) {
            if (!Actor.class.isAssignableFrom(field.getType())) continue;

            if (Modifier.isFinal(field.getModifiers())) continue;

            if (Modifier.isPrivate(field.getModifiers())) continue;

            try {
                Object object = field.get(this);
                if (object != null) ((Actor) object).remove();
            }
            catch (IllegalArgumentException | IllegalAccessException e) {
                MentalRep.log(Level.SEVERE, "An exception was thrown", e);
            }
        }

        // Each global listener added in the constructor or setHeader is removed here by the
        // reference kept in its field.
        Global.ball.removeListener(moveListener);
        MentalRep.removeUpdateListener(mentalRepUpdateListener);
        Global.graphics.removeUpdateListener(graphicsListener);
        Global.ball.removeSnapListener(snapListener);
        Manager.removeScenarioListener(scenarioListener);

        // The touchpad hooks are removed only when they were created, which depends on the
        // platform and on whether a tutorial ran.
        if (Utils.nonNull(touchpad)) {
            if (Utils.nonNull(touchPadStepListener)) touchpad.removeListener(touchPadStepListener);
            if (Utils.nonNull(touchPadSnapListener)) touchpad.removeListener(touchPadSnapListener);
        }

        if (Utils.nonNull(seqDrawer)) seqDrawer.tearDown();
        // The gate is closed while the tutorial is terminated, so the selection changes it causes
        // don't rebuild a screen that is being torn down.
        if (Utils.nonNull(tutorial)){
            setIsplayerSelectBoxListening(false);
            tutorial.terminate();
            setIsplayerSelectBoxListening(true);
        }
        
        if (Utils.nonNull(idDiagrammer)) idDiagrammer.terminateDigrammer();
        if (Utils.nonNull(motionDigrammer)) motionDigrammer.terminate();
        // The gesture listener may already be gone after a zoom; it is removed again by reference.
        if (Utils.nonNull(mobileGestureListener)) MentalRep.mobileGestureDetector.removeListener(mobileGestureListener);
        // the camera follows the user's player: the next screen starts with none
        Global.setUser(null);

        CursorUtils.setCursor(CursorType.Normal);
    }

    private void toggleButtonBar() {
        // A double-click on an open bar collapses the description and shows the touchpad, and one
        // on a collapsed bar does the reverse.
        if (buttonBarToggle) {
            showTouchPad();
            closeTextMenu();
        }
        else {
            hideTouchPad();
            openTextMenu();
        }
    }

    /**
     * Collapses the description to the bar alone and arms the next double-click to open it.
     */
    public void closeTextMenu() {
        textPane.setSplitAmount(minTextSplit);
        buttonBarToggle = false;
    }

    /**
     * Opens the description to maxTextSplit and arms the next double-click to collapse it.
     */
    public void openTextMenu() {
        textPane.setSplitAmount(maxTextSplit);
        buttonBarToggle = true;
    }

    /**
     * Turns off player selection, multi-select and every editor drawing layer of the shared draw
     * controller, since these belong to editing screens.
     */
    private void setControllerParms() {
        CoachBucket.setMultiPlayerSelectable(false, DirID.Offense);
        CoachBucket.setMultiPlayerSelectable(false, DirID.Defense);
        CoachBucket.setPlayerSelectable(false);
        CoachBucket.getDrawController().setDrawFormationEditorLines(false);
        CoachBucket.getDrawController().setDrawPlayersPlayEditor(false);
        CoachBucket.getDrawController().setDrawUser(false);
        CoachBucket.getDrawController().setDrawLocLines(false);
        CoachBucket.getDrawController().setDrawAssignmentLines(false);
        CoachBucket.getDrawController().setDrawSingleAssignmentLine(false);
        CoachBucket.getDrawController().setDrawPursuit(false);
        CoachBucket.multiSelect = false;
        CoachBucket.getDrawController().setDrawRunLines(false);
        CoachBucket.getDrawController().setDrawRunLocLines(false);
        CoachBucket.getDrawController().setDrawTransferLoc(false);
        CoachBucket.getDrawController().setDrawBall(false);
    }

    /**
     * Plain holder; nothing in this class reads or writes the descriptive besides these accessors.
     */
    public Descriptive getDescriptive() {
        return this.descriptive;
    }

    public void setDescriptive(Descriptive desc) {
        this.descriptive = desc;
    }

    /**
     * Rebuilds the description box for the current selection and resizes its scroll area
     */
    protected void setText() {
        // Rebuilds only before the snap, in playbook style, and when bookChange is set; the
        // checked tab picks the book. Any exception while building is logged and the previous
        // description stays, but scrollResize still runs.
        if (!Manager.isSnap() && Utils.equals(simStyle, SimulatorStyle.PLAYBOOK) && bookChange) {
            try {

                PlaybookItem book = null;

                // Personnel tab: the personnel the pre-snap manager holds for the user's side.
                if (personnelBtn.isChecked()) {
                    book = PlaybookItemBuilders.createPersonnelBook(Global.manager.preSnapMng.getPersonnel(ownSide));
                }
                else if (alignmentBtn.isChecked()) {
                    // Alignment tab: with no selection, the formation with the highest item on the
                    // user's side. With a selection, the alignment of the pre-snap player at that
                    // spot; a missing player is logged and leaves the description unchanged.
                    ActivePlayer player = helper.getCurrentSelection();

                    if (Utils.isNull(player)) {
                        book = PlaybookItemBuilders.createFormationBook(
                                Global.manager.getScenarioManager().getHighestItem(ownSide, Formation.class));
                    }
                    else {
                        try {
                            book = PlaybookItemBuilders.createAlignmentBook(
                                    Global.manager.preSnapMng.getPlayer(player.getPosition()), false);
                        }
                        catch (DoesNotExistException e) {
                            MentalRep.log(Level.SEVERE, "An exception was thrown", e);
                        }
                    }
                }
                else {
                    // Assignment tab, also taken when no tab is checked. A selected player shows
                    // its assignment, or keeps the old description if it has none. With no
                    // selection, the work play is shown, falling back to the highest play for the
                    // camera's point of view.
                    Play play = Global.manager.getScenarioManager().getWorkPlay();

                    if (Utils.isNull(play)) play = Global.manager.getScenarioManager().getHighestPlay(Global.camera.getPOV());

                    ActivePlayer player = helper.getCurrentSelection();

                    if (Utils.nonNull(player)) {
                        if (Utils.nonNull(player.getAssignment())) book =
                                PlaybookItemBuilders.createAssignmentBook(player.getAssignment(), false);
                    }
                    else if (play != null) {
                        book = PlaybookItemBuilders.createPlayBook(play);
                    }
                }

                // A null book leaves the previous description on screen.
                if (book != null) {
                    book.update();
                    // reset clears the table's old book and cell settings before the new one is
                    // added, so only one book is shown.
                    descriptionTableBase.reset();
                    descriptionTableBase.add(book).growX().top().left().padLeft(5);
                    book.setSubListOpen(true);
                }
            }
            catch (Exception e) {
                MentalRep.log(Level.SEVERE, "An exception was thrown", e);
            }

            scrollResize();
        }
    }

    /**
     * False until the checkbox is created, so filters set early in the constructor see no pre-snap
     * assignments.
     */
    public boolean isShowAssignmentsPreSnap() {
        if (Utils.nonNull(showAssignmentsPreSnap)) return showAssignmentsPreSnap.isChecked();

        else return false;
    }

    private void scrollResize() {
        text.setPrefRows(text.getLines() + 1);
        curLine2 = text.getCursorLine();

        if (curLine2 != pastLine2) scrollPane.setScrollPercentY(text.getCursorLine() / (float) (text.getLines() + 1));

        pastLine2 = text.getCursorLine();
        // Laying out at once applies the new scroll position without waiting for the next frame.
        scrollPane.layout();
    }

    @Override
    public Header getHeader() {
        return header;
    }

    @Override
    public TutorialSequencer runTutorial() {
        // Returns null without running anything when no tutorial has been created.
        TutorialSequencer tutorial = getTutorial();
        if(Utils.nonNull(tutorial)) tutorial.runTutorial();
        
        return tutorial;
    }

    @Override
    public TutorialSequencer getTutorial() {
        return tutorial;
    }

    public SelectBox<SelectBoxItem<ActivePlayer>> getPlayerSelectBox() {
        return playerSelectBox;
    }

    public void setPlayerSelectBox(SelectBox<SelectBoxItem<ActivePlayer>> playerSelectBox) {
        this.playerSelectBox = playerSelectBox;
    }

    /**
     * Read by the tutorial selection steps to decide whether to pick a player automatically.
     */
    public boolean isIsplayerSelectBoxListening() {
        return isplayerSelectBoxListening;
    }

    /**
     * Callers close the gate around tutorial and refill calls and reopen it right after.
     */
    public void setIsplayerSelectBoxListening(boolean isplayerSelectBoxListening) {
        this.isplayerSelectBoxListening = isplayerSelectBoxListening;
    }

    public boolean isOverridePlayerSelectionNextListener() {
        return overridePlayerSelectionNextListener;
    }

    public void setOverridePlayerSelectionNextListener(boolean overridePlayerSelectionNextListener) {
        this.overridePlayerSelectionNextListener = overridePlayerSelectionNextListener;
    }

    /**
     * Works on the screen currently held by CoachBucket, cast to PlaySimulator2, rather than on
     * this object. It stores the new side in the identity, refills the select box, then refreshes
     * the fields and description in playbook style or the labels in live style.
     */
    public void updateFieldsAfterFlip(DirID side) {
        PlaySimulator2 sim = (PlaySimulator2) CoachBucket.getMode();
        SimulatorStyle style = sim.getSimStyle();

        // The side goes into the identity first, because getPositionSelection reads the side from
        // it.
        Global.ion.getIdentity().setSide(side.toString());
        sim.playerSelectBox.setItems(sim.getPositionSelection());

        if (style.equals(SimulatorStyle.PLAYBOOK)) {
            sim.setSearchFields();
            // Forces the description to rebuild for the new side.
            sim.bookChange = true;
            sim.setText();
        }
        else if (style.equals(SimulatorStyle.LIVE)) {
            sim.setSimulatorLabels();
        }
    }

    public Touchpad getTouchpad() {
        return touchpad;
    }

    public void hideTouchPad() {
        if (MentalRep.isMobile()) {
            // Fades out over 0.7 seconds and then hides, and only if the pad is visible. Mobile
            // only, because the pad exists only there.
            if (touchpad.isVisible()) touchpad.addAction(Actions.sequence(Actions.fadeOut(0.7f), Actions.hide()));
        }
    }

    public void setRepSet(final RepSet repSet) {
        // On mobile, with the live tutorial not done, the running tutorial is stopped and the user
        // chooses: "Practice RepSet" skips the tutorials and opens the set, and "Show Tutorial"
        // restarts the live tutorial.
        if (!MentalRep.getPrefs().isTutorialComplete("Mobile_Live") && MentalRep.isMobile()) {

            // Stopping the tutorial is wrapped in a Task, with the gate closed so the stop does
            // not count as a user selection.
            new Task() {
                @Override
                public void action() {
                    setIsplayerSelectBoxListening(false);
                    tutorial.terminate();
                    setIsplayerSelectBoxListening(true);
                }
            };
            final TutorialSequencer tutorialPrompt = new TutorialSequencer();
            Table comp = new Table();
            Label tutorialPromptLbl =
                    ActorCreator
                            .Label(
                                    "You have not completed the Live mode Tutorial. Would you like to walk through the Live mode tutorial before practicing the RepSet?",
                                    ActorCreator.Font.Regular);
            tutorialPromptLbl.setWrap(true);
            comp.add(tutorialPromptLbl).width(Graphics.getViewportWidth() * 0.8f).pad(10);

            final Step prompt = new Step("Play Speed", comp, Graphics.getViewportWidth() * 0.9f);

            TextButton practiceButton = ActorCreator.TextButton("Practice RepSet", ActorCreator.Font.Regular_Bold);
            // Practicing right away also clears the queued pre-play and post-play actions, so the
            // speed and stats prompts don't interrupt the RepSet.
            practiceButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                    new Task() {
                        @Override
                        public void action() {
                            tutorialPrompt.terminate();
                            PostRepDisplayProcessor.setPrePlayAction(true, null);
                            PostRepDisplayProcessor.setPostPlayGradeAction(null);
                            openRepSet(repSet);
                        }
                    };
                }
            });

            // The finish button, relabelled "Show Tutorial" below, replays the live tutorial with
            // the gate closed.
            tutorialPrompt.setFinishProcessor(new Processor() {
                @Override
                public void process() {
                    setIsplayerSelectBoxListening(false);
                    tutorial.runTutorial();
                    setIsplayerSelectBoxListening(true);
                }
            });

            // The alternate button sits next to the step's finish button.
            prompt.setAlternateButton(practiceButton);

            tutorialPrompt.add(prompt);
            tutorialPrompt.runTutorial();

            prompt.getFinish().setText("Show Tutorial");

        }
        else openRepSet(repSet);
    }

    /**
     * Selecting the RepSet in the field and then reading it back sends it down the same path as a
     * typed choice.
     */
    private void openRepSet(RepSet repSet) {
        scoutingReport.setItems(repSet.getUID());
        updateScoutingReport();
    }

    public void showTouchPad() {
        // The pad appears only when a player is under the user's control, fading in over 0.7
        // seconds.
        if (MentalRep.isMobile() && Utils.nonNull(Global.getUser())) {
            touchpad.setVisible(true);
            touchpad.addAction(Actions.fadeIn(0.7f));
        }
    }

    /**
     * Resolves the saved player name from preferences to a spot on the field. Each player's
     * toString() is compared with the saved name; in playbook style either side can match, and in
     * the other styles only the user's side. With no match, a blank name or an error, it returns
     * the static previousPlayerPos.
     */
    public Loc getLastSelectedPosition() {
        try {
            // The empty default means no name is saved, and the blank check then skips the search.
            String lastPlayerName = MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.LAST_SELECTED_POSITION, "");
            if (StringUtils.isNotBlank(lastPlayerName)) {
                for (ActivePlayer player : Global.manager.postSnapMng.getAllPlayers()) {
                    if (Utils.equals(player.toString(), lastPlayerName)) {
                        if (Utils.equals(simStyle, SimulatorStyle.PLAYBOOK))
                            return player.getPosition();
                        else if (Utils.notEquals(simStyle, SimulatorStyle.PLAYBOOK)
                                && Utils.equals(player.getSide(), Global.ion.getIdentity().getSideActual()))
                            return player.getPosition();
                    }

                }
            }
        }
        catch (Exception e) {
            MentalRep.log(e);
        }
        // May be null when no player was ever chosen on this screen.
        return previousPlayerPos;
    }

    public void setLastSelectedPosition(String playerName) {
        try {
            // A blank name is never stored, so choosing None keeps the earlier saved position.
            if (StringUtils.isNotBlank(playerName)) {
                MentalRep.getPrefs().setUserPrefItem(PrefUtils.UserPrefKey.LAST_SELECTED_POSITION, playerName);
            }
        }
        catch (Exception e) {
            MentalRep.log(e);
        }
    }

    public boolean isUserDefinedZoom() {
        return isUserDefinedZoom;
    }

    /**
     * A full refresh refocuses the camera, rebuilds the description and may show the passing hint.
     * Either way, the touchpad follows whether a player is selected.
     */
    private void refreshSelectedPlayer(boolean updatePlay) {
        if (updatePlay) {
            updatePlayerFocus();
            bookChange = true;
            runPassTutor();
            setText();
        }

        // A selection shows the pad; None fades it out.
        if (Utils.nonNull(SelectBoxItem.getSelected(playerSelectBox))) showTouchPad();
        else hideTouchPad();
    }

    /**
     * Desktop only: pass instructions appear when the chosen player has a throw.
     */
    public void showPassIntructionsChecked(ActivePlayer selected) {
        if (Utils.nonNull(selected) && PlaySimulatorHelper.isThrow(selected) && !MentalRep.isMobile()) {
            showPassInstructions();
        }
    }

    public void showPassInstructions() {
        if (!MentalRep.isMobile()) {
            // The pass hint shows for 4 time units and the general instructions for 10; both are
            // passed to showNotification.
            long time = 4;
            showInstructions(time, "PlaySimulatorPass");
        }
    }

    public void showGeneralInstructions() {
        if (!MentalRep.isMobile()) {
            long time = 10;
            showInstructions(time, "PlaySimulator");
        }
    }

    /**
     * Fades out over 0.7 seconds whichever instruction notice is showing.
     */
    public void removeInstructions() {
        if (!MentalRep.isMobile()) {
            if (Utils.nonNull(instructionNotification)) {
                float fadeTime = 0.7f;
                instructionNotification.hide(fadeTime);
            }
        }
    }

    /**
     * Shows the text found under textKey in a new notice for the given time, and replaces any
     * earlier notice immediately.
     */
    public void showInstructions(long time, String textKey) {
        if (Utils.nonNull(instructionNotification)) {
            instructionNotification.immedateHide();
        }
        instructionNotification = new InstructionNotification();

        instructionNotification.addLine(TextManager.get(textKey));

        final long sdmt = time;
        // Showing is wrapped in a Task; sdmt copies the argument into a final local for the
        // anonymous class.
        new Task() {

            @Override
            public void action() {
                instructionNotification.showNotification(sdmt);
            }
        };
    }

    @Override
    public void reOpen() {
        // Rebuilds a new screen with the same style, origin screen and user name.
        new PlaySimulator2(getSimStyle(), lastScreen, userName);
    }

    public void openWith(IOObjectMap... items) {}

    /**
     * The three screen styles; each constructor branch and listener checks simStyle against these.
     */
    public static enum SimulatorStyle {
        PLAYBOOK, LIVE, PERSONAL_SETS;

        /**
         * PLAYBOOK and LIVE map to their own mode types, and PERSONAL_SETS reaches the default
         * PLAY_SIMULATOR.
         */
        public ModeType toModeType() {
            switch (this) {
            case PLAYBOOK:
                return ModeType.PLAYBOOK;
            case LIVE:
                return ModeType.LIVE;
            default:
                return ModeType.PLAY_SIMULATOR;
            }

        }
    }
}
