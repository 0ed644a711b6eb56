/*
 * Builds and runs the screen for creating and editing one Formation. The constructor lays out
 * scene2d tables, select boxes, text fields and check boxes and wires their listeners. It then
 * either opens a given formation through setFullFormation, or shows the creation header and keeps
 * the tool kit disabled until the Create button runs setEmptyFormation. Tool kit edits go through
 * toolKitAlignmentCreation, which builds an Alignment and hands it to FormationEditorHelper. The
 * lock resource listener writes each changed player's PlaybookInfo back into the formation for the
 * current personnel and scenario key, and passes saved formations to the undo manager. The fields
 * formation, currentAlignment, isSet, adv and changeKey are shared by all of these paths, and
 * clearAll unhooks the global listeners when the screen is left.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.SplitPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.Settings.TextManager;
import com.raltanix.assignment.BodyPart;
import com.raltanix.autoComplete.AutoCompletionTextFieldElement;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.Token;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.book.Des;
import com.raltanix.book.Descriptive;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.catagoriesAndSharing.FilterButtonPairTable;
import com.raltanix.controller.FormationManager;
import com.raltanix.dialogs.LegaceyExceptionDialog;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.enums.ModeType;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.DuplicateException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.fileSystem.FileSystemMiniWindow;
import com.raltanix.fileSystem.FileSystemUINotifications;
import com.raltanix.fileSystem.FileSystemUpdateException;
import com.raltanix.fileSystem.MoveToEditorButton;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.global.ManagerUtils;
import com.raltanix.global.SetUpException;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.BallDivisionActor;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.DemoAccountLock;
import com.raltanix.graphics.DemoLockException;
import com.raltanix.graphics.EligibleIndex;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.InstructionNotification;
import com.raltanix.graphics.NameTextField;
import com.raltanix.graphics.NewItemActor;
import com.raltanix.graphics.PlaybookItem;
import com.raltanix.graphics.PlaybookItemBuilders;
import com.raltanix.graphics.SaveNotificationActor;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.graphics.UIObject;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.ioUtils.Copy;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.listenerPool.Listener;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.LockOwnershipException;
import com.raltanix.netUtils.SaveResourceListener;
import com.raltanix.play.Play;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.player.ManReferenceDNEException;
import com.raltanix.player.Player;
import com.raltanix.player.SplitDifferenceType;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Motion;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PlayerPersonnelAlignmentException;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.EmptyPlayCallException;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.MissingOffensiveAlignmentInformationException;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.ScenarioKeyUtils;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.Scheme;
import com.raltanix.sudoLambda.Array2;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.toolBox.PlayerIndexDiagrammer;
import com.raltanix.toolBox.ToolBox;
import com.raltanix.tutorial.CheckedTutorialSequencer;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.undo.UndoActions;
import com.raltanix.undo.UndoActor;
import com.raltanix.undo.UndoManager;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

/**
 * In this class I will be setting up the stage and within there I will be
 * referencing other resources in order to avoid excessive clutter.
 */
public class FormationEditor extends ModeScreen implements Editor<Formation>, ScenarioOpener<Formation>, ScenarioSchemeEditor {
    
    /**
     * Text shown for an existing formation; the next constant adds numbered editing steps and the
     * one after it adds numbered steps for creating a new formation.
     */
    public static final String MASTER_DESCRIPTION_EDIT_FORM = "The Formation Editor is where you can create and edit Formations. "
            + "You can position the players in the formation by dragging and dropping them where you "
            + "want them to be. You are also able to personalize each player's alignment in the "
            + "formation with more depth in the toolkit at the bottom right of your screen. "
            + "All of your work within this editor is saved automatically.";
    public static final String MASTER_DESCRIPTION_INSTRUCTIONS_EDIT_FORM = "The Formation Editor is where you can create and edit Formations. "
            + "You can position the players in the formation by dragging and dropping them where you "
            + "want them to be. You are also able to personalize each player's alignment in the "
            + "formation with more depth in the toolkit at the bottom right of your screen. "
            + "All of your work within this editor is saved automatically. \n\n"
            + "Instructions:\n\n"
            + "1) Edit the name of the formation.\n"
            + "2) Edit the formation style.\n"
            + "3) Click a player in the formation and drag them to the location you would like them to line up.";
    public static final String MASTER_DESCRIPTION_NEW_FORM = "The Formation Editor is where you can create and edit Formations. "
            + "You can position the players in the formation by dragging and dropping them where you "
            + "want them to be. You are also able to personalize each player's alignment in the "
            + "formation with more depth in the toolkit at the bottom right of your screen. "
            + "All of your work within this editor is saved automatically.\n\n"
            + "Lets begin by creating a formation. Follow the instructions below. \n\n"
            + "Instructions:\n\n"
            + "1) Select the side of the ball the formation applies to.\n"
            + "2) Choose the personnel that the formation consists of. You cannot change the personnel after the play is created.\n"
            + "3) Select if the formation is part of a larger formation family or is in a new one.\n"
            + "4) Type a name for the formation.\n"
            + "5) Click the \"create\" button to create the formation.";
    /**
     * Static, so every editor shares one array, and each constructor replaces it. Slots 0 and 1
     * hold Vector2 points, slot 2 is a Boolean flag that the reset dialog and clearPlayers set
     * back to false, and slot 3 starts as null.
     */
    public static Object[] snapToLine;
    /**
     * Player radius in yards
     *
     */
    public static final float PLAYER_RAD_IN_YARD = Global.field.getRadius() / Global.field.getYardLength();
    private Table alignmentTable;// this table holds all of the elements that directly affect the alignment of players
    private Table autoSetDepthTable;
    private Table autoSetTextTable;
    /**
     * curLine and pastLine are used by the render listener, and curLine2 and pastLine2 by
     * scrollResize. Each pair scrolls the description pane only when the cursor has moved to a
     * different line.
     */
    private int curLine, curLine2;
    private Alignment currentAlignment;//the current selected alignment
    private Descriptive descriptive;
    private Table directionTable;
    private Table eligibilityCheckTable;
    private InstructionNotification instructionNotification;
    /**
     * Written only by disableToolKit. While it is true the field update listener returns at once,
     * so the selection and description are left alone.
     */
    private boolean isToolKitDisabled;//if the toolKit is disabled
    private Table lockAlignmentLocationTable;
    private MoveToEditorButton moveButton;
    private int pastLine, pastLine2;
    private PlaybookItem playbookItem;//the additional information player item that is the new version of the description
    private Table roleNameTable;
    private SaveSpecificationActorCreator saveSpecificationActorCreator;
    private FormationEditorScenarioChangeButton scenarioChangeButton;
    private FormationEditorPlayerManagerButton schemePlayerManager;
    /**
     * Refreshed from the packed tool kit width each time refreshSplitPaneHieght runs.
     */
    private float toolBoxWidth;//the absolute value of the toolbox, prety much a constant
    private Tooltip toolKitTip;//holds the information for the tooltip
    private UndoActor<Formation> undoActor;
    private UndoManager<Formation> undoManager;
    private Table yYardTable;
    /**
     * The boolean adv is used to see if the advance table is open or closed
     *
     */
    private boolean adv = false;
    /**
     * The boolean isSet is used to see if the formation is set or not
     *
     */
    private boolean isSet = false;
    /**
     * This is use to toggle on or off the bar at the bottom of the screen like
     * a notification bar.
     *
     */
    private boolean buttonBarToggle = false;
    /**
     * This is used to tell if the FID alignment box, direction box, style box
     * or leverage box has been changed
     *
     */
    private Object changeKey = null;
    /**
     * This array is used with the FID alignment box
     *
     */
    private final EligibleIndex[] eligibleIndexArray = EligibleIndex.getEligibleIndexArray(6);
    /**
     * Tool Box description texts
     *
     */
    private String TOOL_KIT_DESCRIPTION_NORMAL
            = "This is the Alignment Editor. This allows you to define some of the simple details of the selected player's alignment.\n"
            + "- Direction: Sets the direction of the alignment. Different directions change how the player lines up in the formation.\n"
            + "- Alignment: Sets the location or player you would like the player to align himself off of.";
    private String TOOL_KIT_DESCRIPTION_EXPANDED_OFF =
            "This is the Offense Expanded Alignment Editor.\n\n"
            + "- Direction: Sets the direction of the alignment. Different directions change how the player lines up in the formation.\n"
            + "- Alignment: Sets the location or player you would like the player to align himself off of.\n"
            + "- Player Alias: Changes the player's name visually in the formation.\n"
            + "- Depth: Tells the player his depth in yards from the line of scrimmage.";
    private String TOOL_KIT_DESCRIPTION_EXPANDED_DEF =
            "This is the Expanded Alignment Editor.\n\n"
            + "- Direction: sets the direction of the alignment. Different directions change how the player lines up in the formation.\n"
            + "- Alignment: sets the location or player you would like the player to align himself off of.\n"
            + "- Player Alias: changes the player's name visually in the formation.\n"
            + "- Depth: tells the player his depth in yards from the line of scrimmage."; 
    /**
     * A blank entry appended to the direction and alignment lists, so a box can show no choice.
     */
    private final String EMPTY = "";
    private boolean templateListener = false;
    /**
     * Classes
     *
     */
    private Pixmap background;
    /**
     * rootTable holds everything in it
     *
     */
    private Table rootTable;
    private Table sideTable;
    private Table persTable, nameTable, parentTable, buttonTable,
            styleTable, templateTable, settingsTable, imgBtnTable, otherFormsTable, auxAlignmentParamTable;
    private FilterButtonPairTable filterButtonPairTable;
    private FormationEditorHelper formEdHelper;//deals with almost all calculations and clandestine work
    private Table buttonBar;//this is the bar used as a draggable button at te bottom of the screen
    /**
     * Parms is the "row" in which the parameters of this screen will have
     * influential set.
     *
     */
    private Table parms;
    /**
     * This table fills the majority of the screen and has the only visible part
     * of it being the playField
     *
     */
    private Table field;
    /**
     * This table holds together the toolBox and the textArea.
     *
     */
    private Table textTable;
    private Table toolKit;
    private Table toolKitBasic, toolKitAdv, templatePlayer, descriptionTableBase;
    private Header header;
    private TutorialButton info, toolKitInfo;
    private ImageButton home;
    private OLSplitAdjusterActorCreator splitAdjusterActorCreator;
    private AlignmentSwapActorCreator swapActorCreator;
    private ImageButton settings;
    /**
     * Text Fields
     *
     */
    private NameTextField name; //Holds the name of the formation
    private TextField roleName;
    /**
     * The label next to the NameTextField when there is a problem with creating
     * a formation name
     *
     */
    private Label nameCreateValidationNotificationLabel;
    /**
     * Also serves as the horizontal offset for the leverage direction and is disabled for
     * EligibleIndex and SplitDifferenceType alignments; both yard fields accept only float
     * characters while the tool kit is enabled.
     */
    private TextField xYard;//This is were you select x Yard of cords
    private TextField yYard;//This is were you select the Y yard of cords
    private TextArea text;//Text area for the alignment description
    private SelectBox<DirID> side;////This dropdown let you select the side you want
    private SelectBox<Personnel> personnelSB;//Allows players to choose the personnel
    private SelectBox<Object> parent;////Brings up your Formation list
    private SelectBox<Object> alignmentFID;////this is the large drop down box that the player uses to select their alignment
    private SelectBox<SelectBoxItem<DirID>> leverageDirection;
    private SelectBox<Object> dirId;//is the box where you select the direction of the alignment
    private FormationEditorTemplateTextField template;
    private SelectBox<Object> style;
    private BallDivisionActor fieldDevisionTable;
    private NewItemActor newItemActor;
    /**
     * Labels
     *
     */
    private Label sideLbl, roleNmeLbl, nameLbl, persLbl, parentLbl, xYardLbl, yYardLbl, alignmentLbl2, leverageLabel, directionLbl,
            templateLbl, styleLbl, otherFormsLbl;
    /**
     * Array Lists
     *
     */
    private ArrayList2<IOObject> personnelArray;
    private ArrayList2<IOObject> offFormationArray;
    private ArrayList2<IOObject> otherFormArray;
    /**
     * Buttons
     *
     */
    //set is also were the formation is created.
    private TextButton set, advanced;//advanced is the button to open the advanced table
    /**
     * Check boxes
     *
     */
    private CheckBox dBAllowedInBox //DB means DefencesiveBack
            , snapToAlignment, //Holds the CheckBox that dsionates if a palyer should snap to the conter line
            autoSetDepth//is tied to the CheckBox that determines if getY() it will be set by the Line Of Scrimmage or will stay the same
            , lockAlignmentLocation//is the CheckBox that locks the aligner's Refrence Loc in place
            , eligibilityCheck //for offensive players
            , autoSetText//is the CheckBox that will determine if the text box will be auto generated or not
            , failSafeAlignment;
    /**
     * TextArea
     *
     */
    private Table textArea;//This holds the text area in the bottom left corner
    private ScrollPane scrollPane;
    private PlayerIndexDiagrammer playerIndexDiagrammer;
    private float minSplit, maxSplit;//is used for the borders of the Pane when split panes are created
    private SplitPane splitPane;
    private SaveResourceListener lockResourceChangeListener;
    private UpdateListener fieldListener;
    private FormationEditorTutorial formationEditorTutorial;
    /**
     * An instance of the formation within the stage limits
     *
     */
    private Formation formation;
    private FormationEditorAlternateFormationTextField otherFormationsTF;
    private Listener flipListener;
    private SaveNotificationActor saveNotification;

    /**
     * Builds the whole editor. When the first argument is non-null, that formation is opened in
     * full; with no arguments or a null first element, the creation header is shown and the tool
     * kit stays disabled. Only form[0] is validated and used, even though every non-null element
     * is collected first.
     */
    public FormationEditor(Formation... form) {
        super(ModeType.FORMATION_EDITOR);
        if (form.length > 0) {
            ArrayList2<UUID> uuids = new ArrayList2();
            for (Formation f : form) {
                if (Utils.nonNull(f)) {
                    uuids.add(f.getUID());
                }
            }

            // The UUID list only answers whether any non-null formation was passed. When one was,
            // the first element alone must pass validation, or the constructor throws
            // InvalidAlignmentNumberException.
            if (!uuids.isEmpty() && !FormationEditorUtils.isValidateFormationInput(form[0])) {
                throw new InvalidAlignmentNumberException(form[0]);
            }
        }
        // Player dragging of the field is turned off, cheat locations are cleared, and both sides'
        // assignments are dropped, so players show only their formation alignments.
        Global.graphics.setFieldDraggable(false);
        for (ActivePlayer p : Global.manager.postSnapMng.getAllPlayers()) {
            p.setCheatLocation(false);
        }

        Manager.clearAssignments(DirID.Offense);
        Manager.clearAssignments(DirID.Defense);

        CoachBucket.getExplorer().setExplorerClosed(true);

        // Set to zero while editing; clearAll puts it back to 350 when the editor is torn down.
        TemplatePlayer.REFRESH_SPEED = 0l;

        /**
         * Set up the drawing and selection settings
         *
         */
        setParms();

        // The shared snap array is rebuilt with two fresh points, the flag at false and an empty
        // last slot.
        snapToLine = new Object[4];
        snapToLine[0] = new Vector2();
        snapToLine[1] = new Vector2();
        snapToLine[2] = false;//This will tell the program that the line has not been assigned/dropped yet so that it will draw the line
        snapToLine[3] = null;

        // A one by one pixel image filled with the table background colour; it is wrapped in a
        // texture and stretched as the lower pane's background.
        background = new Pixmap(1, 1, Pixmap.Format.RGB565);
        background.setColor(Settings.table_Background_Color);
        background.fill();

        rootTable = new Table();
        sideTable = new Table();
        persTable = new Table();
        nameTable = new Table();
        parentTable = new Table();

        buttonTable = new Table();
        styleTable = new Table();
        templateTable = new Table();

        settingsTable = new Table();
        imgBtnTable = new Table();
        otherFormsTable = new Table();
        auxAlignmentParamTable = new Table();
        this.filterButtonPairTable = new FilterButtonPairTable(Global.ion.getSaveResourceManager());

        rootTable.setWidth(Graphics.getViewportWidth());//set the width of the main table
        rootTable.setHeight(Graphics.getViewportHeight());//set the height of the main table
        rootTable.setFillParent(true);//the root table take up the whole screen

        formEdHelper = new FormationEditorHelper(this);
        buttonBar = new Table();
        parms = new Table();
        field = new Table();

        textTable = new Table();
        toolKit = new Table();
        toolKitBasic = new Table();
        toolKitAdv = new Table();
        templatePlayer = new Table();
        descriptionTableBase = new Table();
        header = new Header();
        info = new TutorialButton(45.0F);
        toolKitInfo = new TutorialButton(45.0F);
        home = GraphicsUtils.createImageButton("home", 45.0F, 45.0F);
        home.addListener(ActorCreator.TextTooltip("Home", ActorCreator.Font.Regular));
        splitAdjusterActorCreator = new OLSplitAdjusterActorCreator(this);
        swapActorCreator = new AlignmentSwapActorCreator(this);
        settings = GraphicsUtils.createImageButton("settings", 45.0F, 45.0F);
        settings.addListener(ActorCreator.TextTooltip("Settings", ActorCreator.Font.Regular));

        name = new NameTextField();
        name.setMessageText("New Formation Name");
        roleName = ActorCreator.TextField("", ActorCreator.Font.Regular, "roleNameLbl" + getClass() + "_TF");
        // Player aliases are capped at three characters.
        roleName.setMaxLength(3);
        createSchemePlayerManagerButton(45.0F);
        nameCreateValidationNotificationLabel = ActorCreator.Label("Please specify a formation name", ActorCreator.Font.Regular, Color.RED);
        xYard = ActorCreator.TextField("", ActorCreator.Font.Regular, "xYardLbl" + getClass() + "_TF");
        yYard = ActorCreator.TextField("", ActorCreator.Font.Regular, "yYardLbl" + getClass() + "_TF");//This may in some cases hold the Distance from the LOS
        xYard.setTextFieldFilter(GraphicsUtils.getFloatFilter());
        yYard.setTextFieldFilter(GraphicsUtils.getFloatFilter());
        text = ActorCreator.TextArea("", ActorCreator.Font.Regular);
        text.setColor(Settings.table_Background_Color);
        text.setMessageText("Alignment Description");
        side = ActorCreator.SelectBox(ActorCreator.Font.Regular, "sideSel_SB");
        personnelSB = ActorCreator.SelectBox(ActorCreator.Font.Regular, "personnelSel_SB");
        parent = ActorCreator.SelectBox(ActorCreator.Font.Regular, "parentFormSel_SB");
        alignmentFID = ActorCreator.SelectBox(ActorCreator.Font.Regular, "alignmentFIDSel_SB");
        leverageDirection = ActorCreator.SelectBox(ActorCreator.Font.Regular, "leverageDirectionBox_SB");
        dirId = ActorCreator.SelectBox(ActorCreator.Font.Regular, "dirIDSel_SB");
        template = new FormationEditorTemplateTextField(this);
        // Fires on every template action, but the Create button is revalidated only while no
        // formation exists, that is, only during creation.
        template.addImmediateListener(new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.ALL_ACTIONS) {
            @Override
            public void action(boolean updateValueType) {
                /**
                 * Enable or disable the Create button based on template
                 *
                 */
                if (Utils.isNull(getFormation())) {
                    validate();
                }
            }
        });
        style = ActorCreator.SelectBox(ActorCreator.Font.Regular, "styleSel_SB");
        fieldDevisionTable = new BallDivisionActor();
        newItemActor = NewItemActor.createForFormationEditor(this);
        //leverageDirection shows up when the alignment is an EligibleIndex
        leverageDirection.setItems(new SelectBoxItem("Head Up", null), new SelectBoxItem(DirID.D_PS), new SelectBoxItem(DirID.D_BS));

        sideLbl = ActorCreator.Label("Side:", ActorCreator.Font.Regular_Bold);
        roleNmeLbl = ActorCreator.Label("Player Alias:", ActorCreator.Font.Regular_Bold);
        nameLbl = ActorCreator.Label("Name:", ActorCreator.Font.Regular_Bold);
        persLbl = ActorCreator.Label("Personnel:", ActorCreator.Font.Regular_Bold);
        parentLbl = ActorCreator.Label("Formation Family:", ActorCreator.Font.Regular_Bold);
        xYardLbl = ActorCreator.Label("by", ActorCreator.Font.Regular_Bold);
        yYardLbl = ActorCreator.Label("(Yards)", ActorCreator.Font.Regular_Bold);
        alignmentLbl2 = ActorCreator.Label("Alignment:", ActorCreator.Font.Regular_Bold);
        leverageLabel = ActorCreator.Label("Leverage Direction:", ActorCreator.Font.Regular_Bold);
        directionLbl = ActorCreator.Label("Direction:", ActorCreator.Font.Regular_Bold);
        templateLbl = ActorCreator.Label("Offensive Formation:", ActorCreator.Font.Regular_Bold);
        styleLbl = ActorCreator.Label("Style: ", ActorCreator.Font.Regular_Bold);
        otherFormsLbl = ActorCreator.Label("Alternate Formation(s): ", ActorCreator.Font.Regular_Bold);
        personnelArray = new ArrayList2();
        offFormationArray = new ArrayList2();
        otherFormArray = new ArrayList2();
        set = ActorCreator.TextButton("Create", ActorCreator.Font.Regular_Bold);
        advanced = ActorCreator.TextButton("Advanced", ActorCreator.Font.Regular_Bold);
        advanced.setHeight(advanced.getMinHeight());
        templatePlayer.setBackground(Helper.getBackGround(Color.BLACK));
        // This box is added to the advanced tool kit only for defensive formations, and its click
        // handler writes the state into the selected player's alignment.
        dBAllowedInBox = ActorCreator.CheckBox("Allow DB's to Align in the Box", ActorCreator.Font.Regular, "When checked, Cornerbacks and Safeties will be allowed to line up in the Linebacker/Linemen box.");
        snapToAlignment = ActorCreator.CheckBox("Snap to Alignment", ActorCreator.Font.Regular);
        autoSetDepth = ActorCreator.CheckBox("Auto Set Depth", ActorCreator.Font.Regular);
        lockAlignmentLocation = ActorCreator.CheckBox("Lock Alignment Location", ActorCreator.Font.Regular);
        eligibilityCheck = ActorCreator.CheckBox("Set as Eligible", ActorCreator.Font.Regular);
        autoSetText = ActorCreator.CheckBox("Auto Generate Description", ActorCreator.Font.Regular);
        failSafeAlignment = ActorCreator.CheckBox("Align Using Ghost Player", ActorCreator.Font.Regular, "When checked, the players in this formation will align off of the imaginary/ghost player location when a gap or a technique alignment does not exist.");
        // New alignments start with generated descriptions; typing in the description field turns
        // this off for the selected player.
        autoSetText.setChecked(true);

        // Create starts inactive; validate turns it on once a name, and for defense a template
        // formation, are given.
        Helper.deactivate(true, set);

        //Table section:
        textArea = new Table();
        Table internalTextArea = new Table();
        textArea.add(internalTextArea).expand().fill();
        internalTextArea.add(text).expand().fill();

        // The description table scrolls inside this pane; scroll bars stay on the side and are
        // shown only when the content needs them.
        scrollPane = new ScrollPane(descriptionTableBase, CoachBucket.baseSkin);
        scrollPane.setScrollbarsOnTop(false);
        scrollPane.setForceScroll(false, false);
        scrollPane.setSmoothScrolling(true);
        scrollPane.setVariableSizeKnobs(true);
        scrollPane.setFadeScrollBars(false);

        // Picks the advanced tool kit variant from the first formation's side: an offensive
        // formation gets the eligibility box. Every other case, a defensive formation or no
        // formation, gets the defensive variant and a player index diagrammer.
        if (form.length > 0) {
            if (Utils.nonNull(form[0]) && form[0].getSide() == DirID.Offense) {
                createAdvToolKit(false);
            } else {
                createAdvToolKit(true);
                // The formation field is not assigned yet at this point, so the diagrammer starts
                // without a schematic; setEmptyFormation gives it one after Create.
                this.playerIndexDiagrammer = new PlayerIndexDiagrammer(this.formation, DirID.Offense, null, false);
                this.playerIndexDiagrammer.setEligiblity(true);
            }
        } else {
            createAdvToolKit(true);
            this.playerIndexDiagrammer = new PlayerIndexDiagrammer(this.formation, DirID.Offense, null, false);
            this.playerIndexDiagrammer.setEligiblity(true);
        }

        createBasicToolKit();

        Table fieldSplit = new Table();
        fieldSplit.setBackground(Helper.getDrawble(Color.BLACK));

        this.buttonBar.setBackground(Helper.getBackGround(Settings.DEFAULT_BAR_COLOR));

        // The lower pane is a grid: a bar row spanning three columns, then the description scroll
        // pane, a five pixel black divider and the tool kit.
        textTable.add(this.buttonBar).height(ToolBox.getBarWidth()).colspan(3).top().expandX().growX().row();
        textTable.setWidth(rootTable.getWidth());
        textTable.add(scrollPane).fillY().expandY().growX().padLeft(44);
        textTable.add(fieldSplit).growY().expandY().width(5);
        textTable.add(this.toolKit).top();

        textTable.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(background))));

        // Shows the resize cursor while the pointer is over the bar; on exit it is kept only when
        // the pointer moved to the bar itself.
        this.buttonBar.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                CursorUtils.setCursor(CursorType.ResizeDualArrowDivide_Vertical);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                CursorUtils.setCursor(buttonBar == fromActor ? CursorType.ResizeDualArrowDivide_Vertical : CursorType.Normal);
            }
        });

        /**
         * The split amounts used when the tool kit is open (minSplit) and when
         * only the bar is showing (maxSplit).
         *
         */
        minSplit = 1 - ((tableHeight(this.toolKitBasic) + this.advanced.getHeight() + ToolBox.getBarWidth()) / Graphics.getViewportHeight());
        maxSplit = 1 - (ToolBox.getBarWidth() / Graphics.getViewportHeight());

        // The field table and its children take no input, so touches fall through to whatever the
        // stage has beneath it.
        field.setTouchable(Touchable.disabled);
        this.splitPane = GraphicsUtils.createSplitPane(this.field, this.textTable, true);
        splitPane.setName("FORMATION EDITOR");
        splitPane.setSplitAmount(minSplit);

        // Hovering the description pane gives it scroll focus; leaving gives up focus only when
        // the pane holds it.
        scrollPane.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (!Utils.equals(Global.ui.getScrollFocus(), scrollPane)) {
                    Global.ui.setScrollFocus(scrollPane);
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (!Utils.equals(Global.ui.getScrollFocus(), scrollPane)) {
                } else {
                    Global.ui.setScrollFocus(null);
                }
            }
        });
        this.scrollResize();
        // The user's own side is listed first, so the side box starts on it.
        if (Global.ion.getIdentity().getSideActual().equals(DirID.Offense)) {
            this.side.setItems(DirID.Offense, DirID.Defense);
        } else {
            this.side.setItems(DirID.Defense, DirID.Offense);
        }
        // The parameters come first so the alignment and direction boxes are filled before the
        // tool kit is laid out; at this point adv is false, so refreshToolKit builds the basic
        // layout, which needs no formation.
        this.refreshParms();
        this.refreshToolKit();

        // Checked means tech solution 0, unchecked means 1, so the ghost player is used when the
        // box is ticked. The formation must exist. Every player on the formation's side is then
        // forced to line up again, so the change shows at once.
        failSafeAlignment.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                int tech = !failSafeAlignment.isChecked() ? 1 : 0;
                formation.setTechSolution(tech);
                for (ActivePlayer p : Global.manager.postSnapMng.getPlayers(formation.getSide(), new ArrayList2<>())) {
                    p.getStateMachine().forceLineup();
                }
            }
        });

        // The lock resource manager calls this listener. resourceChange records each saved
        // Formation as an undo step. playerChange copies changed players' alignments into the
        // formation for the current personnel and scenario key. resourceSaved does nothing.
        this.lockResourceChangeListener = new SaveResourceListener() {

            List<PlaybookInfo> undoAlignments = new ArrayList2();

            @Override
            public void resourceChange(IOObject obj) {
                if (obj instanceof Formation && Utils.nonNull(undoManager)) {
                    undoManager.acceptStep((Formation) obj);
                }
            }

            @Override
            public void playerChange(List<ActivePlayer> players) {
                // With a descriptive set, the main description is rebuilt here; otherwise it is
                // refreshed elsewhere.
                if (Utils.nonNull(descriptive)) {//if the player has no descriptive then its already being updated in the players update
                    playbookItem.updateMainDescriptionText(true);
                }
                // Keeps only players on the working side whose position is not locked in the
                // helper.
                ArrayList2<ActivePlayer> actPlayList = new ArrayList2(players);//the specific side will change in the for loop below
                ArrayList2<ActivePlayer> picCopy = new ArrayList2();
                final DirID s = getWorkingSide();
                actPlayList.removeIf(new Predicate2<ActivePlayer>() {
                    @Override
                    public boolean test(ActivePlayer p) {
                        return !s.equals(p.getSide()) || formEdHelper.isDisabled(p.getPosition());
                    }
                });

                // Nothing is stored before a formation has been created.
                if (Utils.nonNull(formation)) {
                    undoAlignments.clear();
                    for (ActivePlayer p : actPlayList) {
                        if (Utils.equals(p.getSide(), formation.getSide())) {
                            // A copy of the player's info is shaped for the working scheme, then
                            // stored under the personnel of the working side and the current
                            // scenario key for that side.
                            PlaybookInfo info = SaveSpecificationModel.createTypeSpecificPlaybookInfo(getWorkingScheme(), p.getPlaybookInfo());

                            Personnel per = Global.manager.getPersonnel(getWorkingSide());
                            ScenarioKey key = Global.manager.getScenarioManager().getCurrentScenarioKey(new ScenarioKey(getWorkingSide()));

                            // When the formation is flipped at runtime, the flipped flag is set
                            // first, a deep copy is taken, and info then refers to that copy for
                            // storing.
                            boolean isFlipped = formation.getDirectional().isRuntimeFlip();

                            if (isFlipped) {
                                info.setFlippedFlag(isFlipped);
                                PlaybookInfo bInfo = Copy.deepClone(info);
                                info.flip();
                                info = bInfo;
                            }

                            // An info with no alignment set is passed on as null for that
                            // position.
                            if (!info.isAlignmentSet()) {
                                info = null;
                            }
                            formation.setMappedValue(per, key, p.getPosition(), info);
                            undoAlignments.add(info);
                            DevLog.logTagged(FormationEditor.this.getClass().getSimpleName(), "Learned new alignment for " + p.toString());
                            picCopy.add(p);
                        }
                    }

                    // When the save specification box asks for it, the same players' infos are
                    // also saved as the defaults.
                    if (Utils.nonNull(saveSpecificationActorCreator)
                            && saveSpecificationActorCreator.isSaveChangesToDefault()) {
                        saveSpecificationActorCreator.getSaveSpecificationModel().savePlaybookInfoToDefault(picCopy);
                    }
                }
            }

            @Override
            public void resourceSaved(IOObject obj) {
            }

        };

        Global.ion.addLockResouceChangeListener(lockResourceChangeListener);

        //Local listeners
        lockAlignmentLocation.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                resfreshMenuLock();
            }
        });
        autoSetDepth.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks do nothing until a player alignment has been selected.
                if (currentAlignment != null) {
                    try {
                        formEdHelper.setAutoSetY(currentAlignment.getPosition(), autoSetDepth.isChecked());
                    } catch (PlayerPersonnelAlignmentException e) {
                        // The checkbox is set back first, so it shows the value actually in force.
                        // If the user confirms in the dialog, the requested toggle is applied again.
                        final boolean auto = autoSetDepth.isChecked();
                        autoSetDepth.setChecked(!autoSetDepth.isChecked());
                        CoachBucket.showDialog(new AlignmentLoopDialog(e, FormationEditor.this, new Processor() {
                            @Override
                            public void process() {
                                formEdHelper.setAutoSetY(currentAlignment.getPosition(), auto);
                            }
                        }));
                    }
                }
            }
        });
        snapToAlignment.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                formEdHelper.setSnapToAlignment(snapToAlignment.isChecked());
            }
        });
        // Sets the selected player's auto description flag. When it is turned on, a newly
        // generated description is written at once, so the text matches the alignment.
        autoSetText.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentAlignment != null) {
                    formEdHelper.setAutoSetDescription(currentAlignment.getPosition(), autoSetText.isChecked());
                    if (autoSetText.isChecked()) {
                        formEdHelper.setDescription(currentAlignment.getPosition(), currentAlignment.generateDescription(true));
                    }
                    formEdHelper.setAutoSetDescription(currentAlignment.getPosition(), autoSetText.isChecked());
                }
            }
        });

        this.buttonBar.setTouchable(Touchable.enabled);

        /**
         * Double clicking the bar toggles the tool kit open or closed.
         */
        buttonBar.addListener(new ClickListener() {
            // Double click timing: each click pushes the deadline 300 ms ahead, and a click that
            // lands before the previous deadline toggles the bar. For example, a click at 1000
            // sets the deadline to 1300, a second click at 1200 toggles, and a click at 1600 does
            // not.
            Long nextClick = 0L;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!Global.clock.hasPast(nextClick)) {
                    toggleButtonBar();
                }
                nextClick = Global.clock.futureTimeMilli(300);
                // The description pane is hidden when the split is within 0.01 of maxSplit, that
                // is, when only the bar shows.
                scrollPane.setVisible(Math.abs(maxSplit - splitPane.getSplitAmount()) > 0.01f);
            }
        });
        buttonBar.addListener(new DragListener() {
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Moves the bar so its centre follows the pointer, then turns the bar's top into a
                // split amount. With a viewport of 1000 and the bar top at 350, the split is 0.65.
                // If the split goes past minSplit or below 0.5, the bar is put back at its old Y,
                // though the split pane has already been given the new amount.
                float buttonBarlocation = buttonBar.getY();
                buttonBar.moveBy(0, y - (buttonBar.getHeight() / 2f));
                float split = (1 - ((buttonBar.getY() + buttonBar.getHeight()) / Graphics.getViewportHeight()));
                splitPane.setSplitAmount(split);
                buttonBar.top();
                if (minSplit < split || split < 0.5f) {
                    buttonBar.setY(buttonBarlocation);
                }
                scrollPane.setVisible(Math.abs(maxSplit - splitPane.getSplitAmount()) > 0.01f);
            }
        });
        // Each key resizes and scrolls the pane and shows fixed scroll bars only when the text
        // needs scrolling. For a selected player it stores the typed text as the description,
        // turns off generated descriptions and marks the resource changed.
        this.text.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                scrollResize();
                if (scrollPane.isScrollY()) {
                    scrollPane.setFadeScrollBars(false);
                } else {
                    scrollPane.setFadeScrollBars(true);
                }
                if (currentAlignment != null) {
                    formEdHelper.setDescription(currentAlignment.getPosition(), textField.getText());
                    formEdHelper.setAutoSetDescription(currentAlignment.getPosition(), false);
                    autoSetText.setChecked(false);
                    Global.ion.setLockedResourceChanged();
                }
            }
        });
        // Changing the side clears the placed players and the template. A defensive side loads the
        // current offense scenario into the template. The header and the Create check are then
        // rebuilt inside a Task.
        side.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                formEdHelper.clear();
                formEdHelper.clearTemplate();
                if (!side.getSelected().isOffense()) {
                    template.setWithCurrentScenario(DirID.Offense);
                }

                new Task() {
                    @Override
                    public void action() {
                        refreshParms();
                        validate();
                    }
                };
            }
        });
        // The name is checked on each key only before creation; every key also resets the file
        // operator's update time.
        name.addTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                if (!isSet) {
                    validate();
                }
                FileOperator.resetUpdateTime();
            }
        });
        // Acts only when the user picked the style. It writes the style to the formation, sets the
        // same direction on this formation's KeyBump in the current default scenario key, and
        // applies that key with repeat checks suppressed. The finally block turns the check back
        // on even when setup fails.
        style.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (changeKey == style) {
                    Object obj = style.getSelected();
                    if (obj instanceof DirID) {
                        DirID dir = (DirID) obj;
                        formation.setStyle(dir);
                        Global.ion.setLockedResourceChanged();
                        /**
                         * Update Scenario with Alignment Style.
                         *
                         */
                        DefaultScenarioKey key = Global.manager.getScenarioManager().getCurrentScenarioKey(new DefaultScenarioKey(getWorkingSide()));
                        key.getKeyBump(formation.getUID()).setDirection(dir);
                        try {
                            Global.manager.getScenarioArbiter().setSuppressRepeatCheck(true);
                            Global.manager.getScenarioArbiter().setScenarioWithKey(key);
                        } catch (RuntimeSetupException ex) {
                            MentalRep.log(ex);
                        } finally {
                            Global.manager.getScenarioArbiter().setSuppressRepeatCheck(false);
                        }
                    }
                    changeKey = null;
                }
            }
        });
        // The four click listeners mark which box the user opened, so its change listener knows
        // the next change came from the user.
        alignmentFID.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                changeKey = alignmentFID;
                Global.ion.setLockedResourceChanged();
            }
        });
        leverageDirection.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                changeKey = leverageDirection;
                Global.ion.setLockedResourceChanged();
            }
        });
        style.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                changeKey = style;
                Global.ion.setLockedResourceChanged();
            }
        });
        dirId.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                changeKey = dirId;
                Global.ion.setLockedResourceChanged();
            }
        });
        // x is disabled for EligibleIndex and SplitDifferenceType alignments. Choosing anything
        // other than an EligibleIndex clears the leverage on the selected alignment and in the
        // box. When no alignment is selected the method returns early, which leaves changeKey as
        // it was.
        alignmentFID.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                disableXYardTextField(alignmentFID.getSelected() instanceof EligibleIndex | alignmentFID.getSelected() instanceof SplitDifferenceType);
                if (Utils.nonNull(formEdHelper.getSelectedPosition()) && !(alignmentFID.getSelected() instanceof EligibleIndex)) {
                    Alignment alignment = formEdHelper.getSelectedPlayerAlignment();
                    if (Utils.isNull(alignment)) {
                        return;
                    }
                    alignment.setLeverageDirection(null);
                    leverageDirection.setSelected(null);
                }

                // For a user choice, x is reset to 0 and the alignment is rebuilt at once.
                if (changeKey == alignmentFID) {
                    xYard.setText("0");
                    toolKitAlignmentCreation();//we want to update the player even if the text field was not updated
                    Global.ion.setLockedResourceChanged();
                }
                changeKey = null;
            }
        });
        dirId.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (changeKey == dirId) {
                    xYard.setText("0");
                    toolKitAlignmentCreation();//we want to update the player even if the text field ws not updated
                    Global.ion.setLockedResourceChanged();
                }
                changeKey = null;
            }
        });
        leverageDirection.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The offset comes from the leverage side. Head Up gives 0, and the two sides give
                // plus or minus the shoulder coefficient. The depth field is kept as it is, so an
                // empty or half-typed depth leaves the alignment unchanged until it is typed.
                if (changeKey == leverageDirection) {
                    float x = updateLeverageLocation();
                    xYard.setText(Des.toShortDecimal(x));
                    toolKitAlignmentCreation();//we want to update the player even if the text field was not updated
                    Global.ion.setLockedResourceChanged();
                }
                changeKey = null;
            }
        });
        // Both yard fields rebuild the alignment on every key; a partly typed number fails to
        // parse and is skipped until it is complete.
        xYard.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                toolKitAlignmentCreation();
                Manager.updateChangeTime();
            }
        });
        yYard.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                toolKitAlignmentCreation();
                Manager.updateChangeTime();
            }
        });
        // Does nothing without a selected player. Otherwise the alias is written to the player's
        // info, names and eligibility are refreshed, and the player's on-field label is updated.
        roleName.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                ActivePlayer ap = formEdHelper.getSelectedActivePlayer();
                if (Utils.isNull(ap)) {
                    return;
                }
                ap.getPlaybookInfo().setName(roleName.getText());
                formEdHelper.updateNamesAndEligiblity();
                formEdHelper.getSelected().setMainText(roleName.getText());
                Global.ion.setLockedResourceChanged();
            }
        });
        // When the helper finds too many eligible players while the box is being checked, the box
        // is unchecked and an error dialog is shown. The box state is then applied to the selected
        // alignment and to the helper in either case.
        eligibilityCheck.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!formEdHelper.eligibilityCheck() && eligibilityCheck.isChecked()) {
                    eligibilityCheck.setChecked(false);
                    new LegaceyExceptionDialog("Eligibility Error", "Too many players checked to be eligible, last player you set eligible has been set to not be eligible").show(CoachBucket.getStage());
                }

                Alignment alignment = formEdHelper.getSelectedPlayerAlignment();
                if (Utils.isNull(alignment)) {
                    return;
                }
                alignment.setEligible(eligibilityCheck.isChecked());
                formEdHelper.setEligibility(alignment.getPosition(), eligibilityCheck.isChecked());
                formEdHelper.updateNamesAndEligiblity();

                Global.ion.setLockedResourceChanged();
            }
        });
        Graphics r = Global.graphics;
        Class c = getClass();

        // When Graphics calls it, and the tool kit is enabled and the play is not at the snap, the
        // selection is cleared and the formation's own description is shown.
        fieldListener = new UpdateListener() {
            @Override
            public void update(int frame) {
                if (isToolKitDisabled || Manager.isSnap()) {
                    return;
                }
                formEdHelper.setSelected(null);
                setDescriptive(formation);
            }
        };

        r.addUpdateListener(c, fieldListener);

        // Runs under the loading screen. Before creation it builds the formation and its scenario,
        // attaches the helper's UI objects to the players and opens a new editor on the result.
        // After creation it asks whether to reset. Every player is moved to its alignment location
        // at the end.
        set.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
                    @Override
                    public void process() {
                        if (!isSet) {
                            try {
                                setEmptyFormation();
                                name.setSchematic(formation);
                                try {
                                    if (formation.getSide().equals(DirID.Defense)) {
                                        // A defensive formation needs an offense to align against,
                                        // so a random qualified offensive formation is passed
                                        // ahead of it.
                                        Global.manager.setWithDefaults(true, true, ManagerUtils.createRandomQualifiedFormation(DirID.Offense).getUuid(), formation.getUID());
                                    } else {
                                        Global.manager.setWithDefaults(true, true, formation.getUID());
                                    }
                                } catch (SetUpException e) {
                                    MentalRep.log(Level.SEVERE, "An exception was thrown", e);
                                }
                                template.setWithCurrentScenario(DirID.Offense);

                                // Each UI object the helper placed is attached to the post-snap
                                // player at the same Loc, and the player is moved to its
                                // alignment.
                                for (Map.Entry<Loc, UIObject> entry : formEdHelper.getPlayersMap().entrySet()) {
                                    Global.manager.postSnapMng.getPlayer(entry.getKey()).setUiObject(entry.getValue());
                                    formEdHelper.updateActivePlayerLocation(entry.getValue().getActivePlayer().getAlignment());
                                }

                                formEdHelper.setSnapToAlignment(!getWorkingSide().isOffense());

                                isSet = true;
                                MentalRep.context.updateMonetizationMetrics(Global.ion.getIdentity().getTeamId());
                                // A second editor is built on the saved formation through the full
                                // formation path. The instruction, tutorial and save location
                                // steps below act on that editor.
                                FormationEditor fm = new FormationEditor(formation);
                                new Task() {
                                    @Override
                                    public void action() {
                                        // Hiding that editor's instructions is run inside a Task
                                        // nested in another Task.
                                        new Task() {
                                            @Override
                                            public void action() {
                                                if (Utils.nonNull(fm.instructionNotification)) {
                                                    fm.instructionNotification.immedateHide();
                                                }
                                            }
                                        };
                                    }
                                };

                                // When the new editor's tutorial is not running, the save location
                                // window opens. Its bottom button shows the instructions
                                // afterwards, unless the tutorial has become runnable; the cast
                                // expects the tutorial to be a CheckedTutorialSequencer.
                                if (!fm.formationEditorTutorial.isRunnable()) {
                                    FileSystemMiniWindow miniWindow = fm.moveButton.show();
                                    miniWindow.setTitleText("Save Formation in:");
                                    miniWindow.getBottomButton().addListener(new ChangeListener() {
                                        @Override
                                        public void changed(ChangeEvent event, Actor actor) {
                                            CheckedTutorialSequencer ut = (CheckedTutorialSequencer) fm.getTutorial();
                                            if (!ut.isRunnable()) {
                                                fm.showInstructions();
                                            }
                                        }
                                    });
                                }

                                Global.ion.getSaveResourceManager().setLockedResource(formation.getUID());
                                otherFormationsTF = new FormationEditorAlternateFormationTextField(getWorkingSide(), FormationEditor.this);
                            } catch (DuplicateException e) {
                                DevLog.printError("Duplicate name exception caught");
                            }
                        } else {
                            restNotifaction();
                        }
                        Global.manager.postSnapMng.getAllPlayers().forEach(new Consumer2<Player>() {
                            @Override
                            public void accept(Player player) {
                                setPlayerLocation(player);
                            }
                        });
                    }
                });
            }
        });
        settings.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                createSettingsToolKit();
            }
        });
        home.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                refreshToolKit();
            }
        });
        advanced.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!advanced.isDisabled()) {
                    adv = !adv;
                    refreshToolKit();
                }
            }
        });
        dBAllowedInBox.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                formEdHelper.getSelectedActivePlayer().getAlignment().setAllowedInBox(dBAllowedInBox.isChecked());
                Global.ion.setLockedResourceChanged();
            }
        });

        rootTable.add(splitPane).fill().expand();
        formationEditorTutorial = new FormationEditorTutorial(this);
        // Opening an existing formation: the side box is set to the formation's side before
        // formation is assigned. setFullFormation builds scenario, undo and header state. A
        // defensive formation also loads the offense template and recomputes locations.
        if (isPopulated(form)) {
            side.setSelected(form[0].getSide());
            formation = form[0];
            if (!formation.getSide().isOffense()) {
                template.setWithCurrentScenario(DirID.Offense);
            }

            setFullFormation();
            if (!formationEditorTutorial.isRunnable()) {
                showInstructions();
            }
            otherFormationsTF = new FormationEditorAlternateFormationTextField(getWorkingSide(), this);
            otherFormationsTF.populateTextField();
            name.setText(formation.getHumanName());
            name.setSchematic(formation);
            if (!formation.getSide().isOffense()) {
                template.setWithCurrentScenario(DirID.Offense);
                formEdHelper.setTemplate(getSelectedTemplate());
                formEdHelper.refreshLocations(currentAlignment);
            }

            // Assignments for the formation's side are cleared again after setup, so players show
            // only their alignments.
            Manager.clearAssignments(formation.getSide());
            refreshToolKit();
        } else {
            // With no formation the tool kit stays locked and only the creation header is usable.
            disableToolKit(true);
        }

        CoachBucket.setHeader(header);
        CoachBucket.setWindow(rootTable.top());
        CoachBucket.getStage().act();

        MentalRep.addUpdateListener(new UpdateListener() {
            @Override
            public void update(int state) {
                if (state == UpdateListener.RENDER && scrollPane != null && text != null) {
                    curLine = text.getCursorLine();

                    if (curLine != pastLine)//makes sure the line is changed
                    {
                        scrollPane.setScrollPercentY((float) curLine / (text.getLines() + 1));//have it scroll up as well as down
                    }
                    pastLine = text.getCursorLine();
                }
            }
        });

        CoachBucket.setTinted(false);

        Global.manager.postSnapMng.getAllPlayers().forEach(new Consumer2<Player>() {
            @Override
            public void accept(Player player) {
                setPlayerLocation(player);
            }
        });

        // Fills the alignment box; without a formation it holds only the blank entry.
        setAssignmentBox();

        // On a camera flip the alignment box is rebuilt and players are redrawn; a defensive
        // formation is redrawn against the selected template.
        flipListener = new Listener(this) {
            @Override
            public void process() {
                setAssignmentBox();
                if (Utils.nonNull(formation)) {
                    if (!formation.getSide().isOffense()) {
                        formEdHelper.reDrawPlayers(formation, getSelectedTemplate());
                    } else {
                        formEdHelper.reDrawPlayers(formation, null);
                    }
                }
            }
        };

        Global.camera.addFlipListener(flipListener);

        // The tool kit is disabled at this point on both paths, including after an existing
        // formation's lockParms.
        disableToolKit(true);

        if (Utils.nonNull(formation)) {
            failSafeAlignment.setChecked(formation.getTechSolution() == 0 ? true : false);
        }
        snapToAlignment.setChecked(formEdHelper.isSnapToAlignment());
        templateListener = true;
        // For a defensive formation whose default opposing structure is not empty, non-formation
        // UUIDs are filtered from the returned list, the template is loaded from the current
        // offense scenario and players are refreshed.
        if (Utils.nonNull(this.formation) && !this.formation.getSide().isOffense() && !this.formation.getOpposingDefaultStructure(new ArrayList2()).isEmpty()) {
            this.formation.getOpposingDefaultStructure(new ArrayList2()).removeIf(new Predicate2<UUID>() {
                @Override
                public boolean test(UUID t) {
                    return !Global.ion.getPart(t).isType(Formation.class);
                }
            });
            template.setWithCurrentScenario(DirID.Offense);
            refreshPlayers();
        }

        refreshToolKit();
        // Shows the formation description and turns on snapping for defense only, with the check
        // box matching the helper.
        if (Utils.nonNull(formation)) {
            setDescriptive(formation);
            formEdHelper.setSnapToAlignment(!getWorkingSide().isOffense());
            snapToAlignment.setChecked(formEdHelper.isSnapToAlignment());
        }
        Table bar = header.getBar();
        saveNotification = new SaveNotificationActor();
        bar.add(saveNotification);
        // The save indicator is visible only when a formation already exists; constructFormation
        // makes it visible after Create.
        saveNotification.setVisible(Utils.nonNull(formation));

        new Task() {
            @Override
            public void action() {
                runTutorial();
            }
        };
    }

    /**
     * Returns null, after logging, when the demo account lock refuses to go home; callers must
     * handle a null editor.
     */
    public static FormationEditor createEditor(Formation... form) {
        try {
            DemoAccountLock.goHome();
            FormationEditor fe = new FormationEditor(form);
            return fe;
        } catch (DemoLockException ex) {
            DevLog.logValue("Demo Account Locked");
        }
        return null;
    }

    public void showInstructions() {
        // The instruction text is looked up by this class's simple name, and it is shown through a
        // Task.
        instructionNotification = new InstructionNotification();
        instructionNotification.addLine(TextManager.get(this.getClass().getSimpleName()));
        new Task() {
            @Override
            public void action() {
                instructionNotification.showNotification();
            }
        };
    }

    /**
     * Runs once: later calls return as soon as the undo actor exists. An undo or redo step deep
     * clones the stored formation into place, registers it in memory, rebuilds the full formation
     * against the current offense scenario key, updates the players and saves silently.
     */
    public void createUndoAssets() {
        if (Utils.nonNull(undoActor)) {
            return;
        }

        List<PlaybookInfo> undoAlignments = new ArrayList2();

        for (ActivePlayer p : Global.manager.postSnapMng.getPlayers(this.getWorkingSide(), new ArrayList2<>())) {
            undoAlignments.add(p.getPlaybookInfo());
        }

        undoManager
                = new UndoManager<Formation>(formation) {
            @Override
            public void stepAction(UndoActions actions, Formation f) {
                formation = Copy.deepClone(f, false);
                Global.ion.getSaveResourceManager().addResourceToMemory(formation);
                setFullFormation(Global.manager.getScenarioManager().getCurrentScenarioKey(new ScenarioKey(DirID.Offense)));
                formEdHelper.scenarioPlayerUpdate();
                Global.ion.getSaveResourceManager().silentlySave(formation);
            }
        };

        undoActor
                = new UndoActor<>(46.0F, undoManager);
    }

    public void setupPlayers() {
        setScenarion();
    }

    /**
     * True only for a non-null, non-empty array whose first element is non-null.
     */
    private boolean isPopulated(Formation form[]) {
        if (Utils.isNull(form)) {
            return false;
        }
        if (form.length <= 0) {
            return false;
        }
        return !Utils.isNull(form[0]);
    }

    /**
     * Uses the player itself when it is an ActivePlayer, otherwise the active player at the same
     * position. It converts the alignment's field coordinates to graphics coordinates and places
     * the body there with no rotation. Players without an alignment are left where they are.
     */
    private void setPlayerLocation(Player p) {
        ActivePlayer ap;
        if (p instanceof ActivePlayer) {
            ap = (ActivePlayer) p;
        } else {
            ap = Global.manager.postSnapMng.getPlayer(p.getPosition());
        }
        if (Utils.nonNull(p.getAlignment())) {
            Vector2 vec = Global.graphics.fieldToGraphic(p.getAlignment().getX(), p.getAlignment().getY(), new Vector2());
            ap.getBody().setTransform(vec, 0);
        }
    }

    /**
     * *
     * Sets the direction box with the specific item
     *
     */
    protected void setAlignmentDir(Object dir) {
        dirId.setSelected(dir);
    }

    protected void setLeverageDirection(DirID dir) {
        SelectBoxItem.setSelected(leverageDirection, dir);
    }

    /**
     * Sets the style box with the specific item
     *
     * @param obj2 the style to select
     */
    protected void setFormationDir(Object obj2) {
        style.setSelected(obj2);
    }

    /**
     * *
     * Sets the alignment box with the specific item
     *
     */
    protected void setFIDAlignment(boolean refresh, Object align) {
        // With refresh set, the alignment list is rebuilt first, so the item to select is present.
        if (refresh) {
            setAssignmentBox();
        }
        alignmentFID.setSelected(align);
    }

    protected EligibleIndex getEligibleRefPlayerAlignment(int i) {
        return eligibleIndexArray[i];
    }

    /**
     * Needs a current alignment. When the box is checked, the player is locked and every alignment
     * widget is deactivated. When it is unchecked, they are all re-enabled, except for Loc.C,
     * whose state is left unchanged.
     */
    public void resfreshMenuLock() {
        if (lockAlignmentLocation.isChecked()) {
            formEdHelper.setPlayerDisable(currentAlignment.getPosition(), true);
            Helper.deactivate(xYard, true);
            Helper.deactivate(yYard, true);
            Helper.deactivate(roleName, true);
            Helper.deactivate(autoSetDepth, true);
            Helper.deactivate(snapToAlignment, true);
            Helper.deactivate(alignmentFID, true);
            Helper.deactivate(dirId, true);
            Helper.deactivate(eligibilityCheck, true);
        } else if (!currentAlignment.getPosition().equals(Loc.C)) {
            formEdHelper.setPlayerDisable(currentAlignment.getPosition(), false);
            Helper.deactivate(xYard, false);
            Helper.deactivate(yYard, false);
            Helper.deactivate(roleName, false);
            Helper.deactivate(autoSetDepth, false);
            Helper.deactivate(snapToAlignment, false);
            Helper.deactivate(alignmentFID, false);
            Helper.deactivate(dirId, false);
            Helper.deactivate(eligibilityCheck, false);
        }
    }

    /**
     * Applies the formation's default scenario with repeat checks and missing-alignment dialogs
     * off. If setup fails because the play call is empty, a random formation for the opposite side
     * is added to the default key and setup is tried once more. Other failures are rethrown. The
     * finally block turns both settings back on.
     */
    public void setScenario(Formation f) throws RuntimeSetupException {
        try {
            Global.manager.getScenarioArbiter().setSuppressRepeatCheck(true);
            MissingOffensiveAlignmentInformationException.displayDialogWhenCreated(false);
            try {
                Global.manager.getScenarioArbiter().setScenarioWithKey(f.getDefaultScenario(), true);
            } catch (RuntimeSetupException ex) {
                if (!(ex.getCause() instanceof EmptyPlayCallException)) {
                    throw ex;
                }
                KeyBump kb = ManagerUtils.createRandomKeyBump(f.getSide().getOpposite(), Formation.class);
                f.getDefaultScenario().addItem(false, kb.getUuid());
                Global.manager.getScenarioArbiter().setScenarioWithKey(f.getDefaultScenario(), true);
            }
        } finally {
            Global.manager.getScenarioArbiter().setSuppressRepeatCheck(false);
            MissingOffensiveAlignmentInformationException.displayDialogWhenCreated(true);
        }
    }

    /**
     * The created formation's side wins; before creation, the side box decides.
     */
    public DirID getWorkingSide() {
        return (Utils.nonNull(formation) ? formation.getSide() : side.getSelected());
    }

    private void setFullFormation() {
        setFullFormation(formation.getDefaultScenario());
    }

    /**
     * Puts the editor into the created state: the button becomes Reset and isSet is set, the
     * scenario key is rebuilt for the scheme and applied, undo and save specification tools are
     * built, and stored locations are placed. Defense also gets template figures. It ends with the
     * post-creation header and an enabled tool kit.
     */
    private void setFullFormation(ScenarioKey<PlaybookInfo> key) {
        set.setText("Reset");

        isSet = true;
        /**
         * Update Scenario and Top Header bar.
         *
         */
        formation.getDefaultScenario().reconstituteKey((Scheme) formation.getScheme());
        scenarioChangeButton = new FormationEditorScenarioChangeButton(this);
        scenarioChangeButton.setFillToScreenWidth(true);
        scenarioChangeButton.lockWorkingScheme();

        if (this.getWorkingSide().isOffense()) {
            scenarioChangeButton.setSideVisable(getWorkingSide().getOpposite(), false);
        }

        try {
            Global.manager.getScenarioArbiter().setSuppressRepeatCheck(true);
            Global.manager.getScenarioArbiter().setScenarioWithKey(key);
        } catch (RuntimeSetupException ex) {
            MentalRep.log(ex);
        } finally {
            Global.manager.getScenarioArbiter().setSuppressRepeatCheck(false);
        }

        /**
         * Build "full formation, not creation" Undo Assests
         *
         */
        this.createUndoAssets();
        this.saveSpecificationActorCreator = new SaveSpecificationActorCreator(this);

        formEdHelper.generatePreExistingLocations(formation, Global.manager.getScenarioManager().getPersonnel(formation.getSide()));
        if (!getWorkingSide().isOffense()) {
            formEdHelper.createTemplateFigures();
        }

        Array2<Object> alignmentArray = new Array2<>();
        formEdHelper.alignments.forEach(new Consumer2<Loc>() {
            @Override
            public void accept(Loc ally) {
                alignmentArray.add(ally);
            }
        });
        if (!formation.getSide().isOffense()) {
            alignmentArray.add("Reference Player");
        }
        alignmentArray.add(EMPTY);
        alignmentArray.sort(new Comparator() {
            @Override
            public int compare(Object t, Object t1) {
                return t.toString().compareToIgnoreCase(t1.toString());
            }
        });

        if (Utils.nonNull(formation)) {
            try {
                this.moveButton = new MoveToEditorButton(formation);
            } catch (FileSystemUpdateException ex) {
                FileSystemUINotifications.ExceptionArbitor(ex).show(Global.ui);
            }

        }
        // lockParms must come after moveButton and undoActor exist, because the post header adds
        // them.
        lockParms();
        formEdHelper.setSnapToAlignments(side.getSelected());
        // The Reset button is made clickable and fully opaque again after the disabled creation
        // look.
        set.setDisabled(false);
        set.setTouchable(Touchable.enabled);
        set.setColor(set.getColor().r, set.getColor().g, set.getColor().b, 1.0f);
    }

    /**
     * Requires a formation. The key carries its side, its personnel and the formation itself.
     * Defense takes its offensive side from the template, and offense gets a random defensive
     * formation. Plays, motions and personnel are then removed from the key.
     */
    private DefaultScenarioKey createDefaultScenarioKey() {
        Utils.requireNonNull(formation);

        DirID side = formation.getSide();

        DefaultScenarioKey key = new DefaultScenarioKey(side);
        key.setPersonnel(formation.getPersonnelUUID());
        key.addItem(false, formation.getUID());

        if (!side.isOffense()) {
            key.setPartialSignature(DirID.Offense, template.getSelectedKeyBumps(new ArrayList2(), Formation.class));
        } else {
            key.addItem(true, ManagerUtils.getRandomIOObjectMap(side.getOpposite(), Formation.class).getObjectIDActual());
        }
        //Make sure there are no plays, motions or personnel in the key
        ScenarioKeyUtils.removeTypeFromKey(Play.class, key);
        ScenarioKeyUtils.removeTypeFromKey(Motion.class, key);
        ScenarioKeyUtils.removeTypeFromKey(Personnel.class, key);

        return key;
    }

    /**
     * Runs under FormationManager's write lock, which the finally block releases. Order matters:
     * the formation is constructed and given its default key; a random key carrying the new
     * personnel is applied so players can be generated; personnel is completed; locations are
     * generated; and only then is the real default key applied.
     */
    private void setEmptyFormation() {
        FormationManager.writeLock.lock();
        try {
            constructFormation();

            /**
             * Update Scenario and Top Header bar.
             */
            scenarioChangeButton = new FormationEditorScenarioChangeButton(this);
            scenarioChangeButton.setFillToScreenWidth(true);

            if (this.getWorkingSide().isOffense()) {
                scenarioChangeButton.setSideVisable(getWorkingSide().getOpposite(), false);
            }

            /**
             * Set the default scenario
             */
            DefaultScenarioKey k = createDefaultScenarioKey();
            formation.getDefaultScenario().setAs(k);

            /**
             * Set bottom portion of the scenario key as an intermediate stage
             * while we generate a default Personnel.
             */
            DefaultScenarioKey tempKey = ManagerUtils.createRandomScenarioKey(true, true);
            tempKey.setPersonnel(formation.getPersonnelUUID());

            try {
                Global.manager.getScenarioArbiter().setScenarioWithKey(tempKey);
            } catch (RuntimeSetupException ex) {
                // A setup failure here is rethrown unchecked; the lock is still released by the
                // finally block.
                throw new RuntimeException(ex);
            }
            // A personnel with fewer than 11 players is filled from the formation's own player
            // positions and saved for recovery; for example, with 10 mapped, every formation
            // position is added.
            if (formation.getPersonnelActual().getMap().size() < 11) {
                ArrayList2<Alignment> alignment = new ArrayList2();
                alignment.clear();
                for (Alignment a : formation.getPlayers(alignment)) {
                    formation.getPersonnelActual().addPlayer(a.getPosition());
                }

                formation.finalizePersonnel(Global.manager.getCurrentSet_UIDList());
                formation.getPersonnelActual().save(IOTag.RECOV);
            } else {
                formation.finalizePersonnel(Global.manager.getCurrentSet_UIDList());
            }
            formEdHelper.generateLocations(formation, formation.getPersonnelActual());

            try {
                Global.manager.getScenarioArbiter().setScenarioWithKey(k);
            } catch (RuntimeSetupException ex) {
                MentalRep.log(ex);
            }
            MentalRep.IS_ACTIVE.set(true);

            if (!side.getSelected().isOffense()) {
                formEdHelper.setTemplate(getSelectedTemplate());
                formEdHelper.refreshLocations(currentAlignment);
            }
            Array2<Object> alignmentArray = new Array2<>();
            formEdHelper.alignments.forEach(new Consumer2<Loc>() {
                @Override
                public void accept(Loc ally) {
                    alignmentArray.add(ally);
                }
            });
            if (!formation.getSide().isOffense()) {
                alignmentArray.add("Reference Player");
            }
            alignmentArray.add(EMPTY);
            alignmentArray.sort(new Comparator() {
                @Override
                public int compare(Object t, Object t1) {
                    return t.toString().compareToIgnoreCase(t1.toString());
                }
            });

            // This path runs only while no formation exists, where the constructor has created the
            // diagrammer.
            this.playerIndexDiagrammer.setSchematic(this.formation);
            this.createUndoAssets();
            saveSpecificationActorCreator = new SaveSpecificationActorCreator(this);

            lockParms();
            formEdHelper.setSnapToAlignments(side.getSelected());
            formEdHelper.resfreshNames();
            CoachBucket.getExplorer().refresh(formation.getPersonnelActual());
            DropDownMenuItems.saveItem(formation);
            set.setText("Reset");
            scenarioChangeButton.lockWorkingScheme();
            // When this create path ends, the editor's label swaps to Reset and the tool kit
            // unlocks, but the Create handler still opens a fresh editor for the new formation.
            try {
                // The editor that Create opens on the new formation asks where to save it.
                this.moveButton = new MoveToEditorButton(formation);
            } catch (FileSystemUpdateException ex) {
                FileSystemUINotifications.ExceptionArbitor(ex).show(Global.ui);
            }
            new Task() {
                @Override
                public void action() {
                    refreshParms();
                }
            };
        } finally {
            FormationManager.writeLock.unlock();
        }
    }

    /**
     * Rebuilds the selected player's alignment from the tool kit. The branch follows the selected
     * alignment item's type: FID, EligibleIndex, Loc or SplitDifferenceType. Each needs a
     * direction, a selected player and text in both yard fields. The bitwise & evaluates every
     * condition, even after one fails. Text that does not parse, such as a lone minus sign,
     * returns quietly. On offense the depth is negated, so a typed 5 becomes -5.
     */
    private void toolKitAlignmentCreation() {
        try {
            Alignment a;
            // The leverage row is hidden first; only the EligibleIndex branch shows it again
            // during the rebuild.
            toggleLeverageBox(false);
            if (alignmentFID.getSelected() instanceof FID & getSelectedDir() != null & formEdHelper.getSelectedPosition() != null
                    & !xYard.getText().isEmpty() & !yYard.getText().isEmpty()) {

                PlayerPoint vec = new PlayerPoint();
                try {
                    vec.x = Float.parseFloat(xYard.getText());
                    vec.y = Float.parseFloat(yYard.getText());
                } catch (NumberFormatException e) {
                    return;
                }
                if (getWorkingSide().isOffense()) {
                    vec.y *= -1;
                }

                // On a personnel loop error a dialog offers to apply the same alignment anyway;
                // afterwards colours are reset and the selected player is highlighted.
                final Alignment finalA = a = new Alignment(formEdHelper.getSelectedPosition(),
                        (FID) alignmentFID.getSelected(), vec, vec.y, formation, true, getSelectedDir());
                a.setHumanName(roleName.getText());
                try {
                    formEdHelper.setAlignment(a);
                } catch (PlayerPersonnelAlignmentException e) {
                    CoachBucket.showDialog(new AlignmentLoopDialog(e, this, new Processor() {
                        @Override
                        public void process() {
                            formEdHelper.setAlignment(finalA);
                        }
                    }));
                }
                formEdHelper.resetColors();
                formEdHelper.setPlayersColor(formEdHelper.getSelectedPosition(), Settings.selected_Player_Color);
                Global.ion.setLockedResourceChanged();
            } else if (alignmentFID.getSelected() instanceof EligibleIndex & getSelectedDir() != null & formEdHelper.getSelectedPosition() != null
                    & !xYard.getText().isEmpty() & !yYard.getText().isEmpty()) {
                toggleLeverageBox(true);
                PlayerPoint vec = new PlayerPoint();
                try {
                    vec.x = Float.parseFloat(xYard.getText());
                    vec.y = Float.parseFloat(yYard.getText());

                } catch (NumberFormatException e) {
                    return;
                }
                EligibleIndex E = (EligibleIndex) alignmentFID.getSelected();

                // The reference is the player at the eligible index on the chosen direction. If
                // that player cannot be found, the first gap player at FID.END on that direction
                // is used, and the typed x and y are applied as offsets from it.
                TemplatePlayer active = new TemplatePlayer(getSelectedDir(), E.getIndex(), getFormation());
                if (getWorkingSide().isOffense()) {
                    vec.y *= -1;
                }

                PlayerPoint pltoRef;
                try {
                    pltoRef = active.getLocation(new PlayerPoint());
                    pltoRef = pltoRef.getXByXToPlayerYrd(vec.x, vec.y, new PlayerPoint());
                } catch (ManReferenceDNEException ex) {
                    Player[] a2 = Global.manager.getAlignmentController().getGapPlayers(getSelectedDir(), FID.END, new Player[2]);
                    pltoRef = a2[0].getLocation(new PlayerPoint());
                    pltoRef = pltoRef.getXByXToPlayerYrd(vec.x, vec.y, new PlayerPoint());
                }
                if (Utils.nonNull(active)) {
                    final Alignment finalA = a = new Alignment(formEdHelper.getSelectedPosition(), active, pltoRef, vec.y, formation, getSelectedDir(), null);
                    a.setHumanName(roleName.getText());
                    // The Head Up entry's null item leaves the alignment with no leverage side.
                    a.setLeverageDirection(leverageDirection.getSelected().getItem());
                    try {
                        formEdHelper.setAlignment(a);
                    } catch (PlayerPersonnelAlignmentException e) {
                        CoachBucket.showDialog(new AlignmentLoopDialog(e, this, new Processor() {
                            @Override
                            public void process() {
                                formEdHelper.setAlignment(finalA);
                            }
                        }));
                    }
                    formEdHelper.resetColors();
                    Global.ion.setLockedResourceChanged();
                }

            } else if (alignmentFID.getSelected() instanceof Loc & getSelectedDir() != null & formEdHelper.getSelectedPosition() != null
                    & !xYard.getText().isEmpty() & !yYard.getText().isEmpty()) {

                PlayerPoint vec = new PlayerPoint();
                try {
                    vec.x = Float.parseFloat(xYard.getText());
                    vec.y = Float.parseFloat(yYard.getText());

                } catch (NumberFormatException e) {
                    return;
                }
                Loc L = (Loc) alignmentFID.getSelected();

                // Starts from the ball, is replaced by the chosen position's location, and falls
                // back to the next closest location when that position has no alignment.
                PlayerPoint pltoRef = Loc.Ball.getLocation(new PlayerPoint());
                try {
                    pltoRef = L.getLocation(new PlayerPoint());
                } catch (AlignmentDNEException ex) {
                    pltoRef = Global.manager.getAlignmentController().getNextClosest(L, new PlayerPoint());

                    DevLog.printError("AlignmentDNEException - Caught");
                }
                if (getWorkingSide().isOffense()) {
                    vec.y *= -1;
                }

                DevLog.printError(yYard.getText());
                pltoRef = pltoRef.getXByXToPlayerYrd(vec.x, vec.y, new PlayerPoint());

                final Alignment finalA = a = new Alignment(formEdHelper.getSelectedPosition(), L, pltoRef, vec.y, formation, getSelectedDir(), null);
                // Depth from the line of scrimmage is cleared for this type, since the depth is
                // taken from the reference player.
                a.setLosDepth(null);
                a.setHumanName(roleName.getText());
                try {
                    formEdHelper.setAlignment(a);
                } catch (PlayerPersonnelAlignmentException e) {
                    CoachBucket.showDialog(new AlignmentLoopDialog(e, this, new Processor() {
                        @Override
                        public void process() {
                            formEdHelper.setAlignment(finalA);
                        }
                    }));
                }
                formEdHelper.resetColors();
                Global.ion.setLockedResourceChanged();
            } else if (alignmentFID.getSelected() instanceof SplitDifferenceType & getSelectedDir() != null & formEdHelper.getSelectedPosition() != null
                    & !xYard.getText().isEmpty() & !yYard.getText().isEmpty()) {

                PlayerPoint vec = new PlayerPoint();
                try {
                    vec.x = Float.parseFloat(xYard.getText());
                    vec.y = Float.parseFloat(yYard.getText());
                } catch (NumberFormatException e) {
                    return;
                }
                SplitDifferenceType E = (SplitDifferenceType) alignmentFID.getSelected();
                if (getWorkingSide().isOffense()) {
                    vec.y *= -1;
                }
                // Only the depth is used here; x is disabled for this type.
                final Alignment finalA = a = new Alignment(formEdHelper.getSelectedPosition(), E, vec.y, formation, getSelectedDir());
                a.setHumanName(roleName.getText());
                try {
                    formEdHelper.setAlignment(a);
                } catch (PlayerPersonnelAlignmentException e) {
                    CoachBucket.showDialog(new AlignmentLoopDialog(e, this, new Processor() {
                        @Override
                        public void process() {
                            formEdHelper.setAlignment(finalA);
                        }
                    }));
                }
                formEdHelper.resetColors();
                Global.ion.setLockedResourceChanged();
            }
            // The leverage row stays visible only while an EligibleIndex is selected.
            toggleLeverageBox(alignmentFID.getSelected() instanceof EligibleIndex);

        } catch (NullPointerException | YardOutOfBoundsException | DoesNotExistException | AlignmentDNEException | PlayerOutOfBoundsException ex) {
            MentalRep.log(ex);
        }
    }

    /**
     * Returns the horizontal offset for the chosen leverage side. A positive side direction gives
     * minus the shoulder coefficient, a negative one gives plus it, and Head Up or no choice gives
     * 0.
     */
    public float updateLeverageLocation() {
        if (Utils.nonNull(SelectBoxItem.getSelected(leverageDirection))) {
            if (Location.getDirection(SelectBoxItem.getSelected(leverageDirection)) > 0) {
                return BodyPart.SHOULDER.getCoef() * -1;
            } else if (Location.getDirection(SelectBoxItem.getSelected(leverageDirection)) < 0) {
                return BodyPart.SHOULDER.getCoef();
            }
        }

        return 0;
    }

    protected void setAutoSetCheckBox(boolean set) {
        autoSetText.setChecked(set);
    }

    /**
     * Only in the advanced tool kit, with an FID and a direction selected, is the FID turned into
     * a Loc using the sign of that direction; otherwise the result is null.
     */
    protected Loc getReference() {
        if (adv && alignmentFID.getSelected() instanceof FID && getSelectedDir() != null) {
            return Location.convertFIDtoLoc((FID) alignmentFID.getSelected(), Location.getDirection(getSelectedDir()));
        }
        return null;
    }

    protected void setY(boolean set) {
        autoSetDepth.setChecked(set);
    }

//=========================================================================================================================================
//                          Getters and Setters
//=========================================================================================================================================
    public CheckBox getEligibilityCheck
            () {
        return eligibilityCheck;
    }

    public void setEligibilityCheck(CheckBox eligibilityCheck
    ) {
        this.eligibilityCheck = eligibilityCheck;
    }

    /**
     * A DirID is returned as is. The two relative text choices are resolved against the style box,
     * toward it or its opposite, and any other entry, such as the blank one, falls back to the
     * formation's style. A selection is expected.
     */
    protected DirID getSelectedDir
            () {
        Object o = dirId.getSelected();
        if (o instanceof DirID) {
            return (DirID) o;
        }
        if (o.equals("To Formation Direction")) {
            return (DirID) style.getSelected();
        } else if (o.equals("Away Formation Direction")) {
            return ((DirID) style.getSelected()).getOpposite();
        }
        return formation.getStyle();
    }

    public Descriptive getDescriptive
            () {
        return descriptive;
    }

    /**
     * Formations and alignments each get their own playbook item. A null value falls back to the
     * formation. Any other type keeps the previous item. The description table is then cleared,
     * filled with the item and opened.
     */
    protected void setDescriptive(Descriptive descriptive) {
        this.descriptive = descriptive;
        if (Utils.nonNull(descriptive)) {
            if (descriptive instanceof Formation) {
                this.playbookItem = PlaybookItemBuilders.createFormationBook((Formation) descriptive);
            } else if (descriptive instanceof Alignment) {
                this.playbookItem = PlaybookItemBuilders.createAlignmentBook((Alignment) descriptive, true);
            }
        } else if (Utils.nonNull(formation)) {
            this.playbookItem = PlaybookItemBuilders.createFormationBook(formation);
        }

        if (Utils.nonNull(this.playbookItem)) {
            this.playbookItem.update();

            descriptionTableBase.reset();
            descriptionTableBase.add(this.playbookItem).growX().top().left().padLeft(5);

            this.playbookItem.setSubListOpen(true);
        }
    }

    public Label getRoleNmeLbl
            () {
        return roleNmeLbl;
    }

    public void setRoleNmeLbl(Label roleNmeLbl
    ) {
        this.roleNmeLbl = roleNmeLbl;
    }

    public TextField getRoleName
            () {
        return roleName;
    }

    public void setRoleName(TextField tAlignmentName
    ) {
        this.roleName = tAlignmentName;
    }

    /**
     * The lock box and the auto depth box are read from the helper for the alignment's runtime
     * position; the second flag of the returned pair is depth.
     */
    protected void setAlignment(Alignment a) {
        lockAlignmentLocation.setChecked(formEdHelper.isDisabled(a.getRuntimePositon()));
        this.currentAlignment = a;
        boolean[] autoSet = formEdHelper.isAutoSet(a.getRuntimePositon());
        if (autoSet != null) {
            autoSetDepth.setChecked(autoSet[1]);
        }
    }

    protected void disableXYardTextField(boolean set) {
        Helper.deactivate(xYard, set);
    }

    protected void setXY(float x, float y) {
        this.xYard.setText(Des.toShortDecimal(x));
        setYText(y);
    }

    /**
     * Shows the depth without the player radius, as a positive number
     *
     */
    protected void setYText(float y) {
        // For example, with a radius of 0.5 yards, y = -3.5 gives -3.5 + 0.5 = -3.0, shown as 3; y
        // = 2 gives 2 - 0.5 = 1.5.
        int s = y < 0 ? -1 : 1;
        this.yYard.setText(Des.toShortDecimal(Math.abs(y - (PLAYER_RAD_IN_YARD * s))));
    }

    /**
     * Creates the formation from the name, side and personnel boxes, shows the save indicator,
     * saves it and locks it for this editor. A duplicate name is rethrown unchecked. Any other
     * failure is logged, the welcome screen is opened and an error dialog is shown.
     */
    public void constructFormation() {
        try {
            formation = new Formation(name.getText(), side.getSelected(),
                    personnelSB.getSelected().getUID(), null, false);
            saveNotification.setVisible(true);
            formation.setFormation();

            Global.ion.save(IOTag.IO, formation);
            Global.ion.getSaveResourceManager().setLockedResource(formation);
        } catch (DuplicateException e) {
            throw new RuntimeException(e);
        } catch (Exception ex) {
            MentalRep.log(ex);
            new DesktopWelcomeScreen();
            Dialog2.showError("Formation Creation Error", "Something went wrong when creating the formation please try again.");
        }
    }

    public Table getTable
            () {
        return rootTable;
    }

    /**
     * Sums every row height and adds half of the first row as padding; rows of 40, 30 and 30 give
     * 100 plus 20, that is 120.
     */
    private float tableHeight(Table a) {
        float result = 0;
        for (int i = 0; i < a.getRows(); i++) {
            result += a.getRowHeight(i);
        }

        result += (a.getRowHeight(0) / 2f);
        return result;
    }

    /**
     * Ignored while the Advanced button is disabled, so the tool kit cannot open before a
     * formation exists.
     */
    protected void setToolKitOpen(boolean state) {
        if (advanced.isDisabled()) {
            return;
        }

        adv = state;

        refreshToolKit();
    }

    /**
     * Rebuilds the tool kit from scratch with a new info button each time. The split adjuster
     * button appears only on offense. The expanded layout reads the formation's side and rebuilds
     * the advanced table, so a formation must exist whenever adv is true. Both layouts finish by
     * resizing the split pane.
     */
    private void refreshToolKit
            () {
        toolKitInfo = new TutorialButton(45.0F);
        if (adv) {
            if (formation.getSide() == DirID.Offense) {
                toolKitInfo.setMessage(TOOL_KIT_DESCRIPTION_EXPANDED_OFF);
            } else {
                toolKitInfo.setMessage(TOOL_KIT_DESCRIPTION_EXPANDED_DEF);
            }
            toolKit.clear();
            imgBtnTable.reset();
            imgBtnTable.add(home).pad(5, 5, 0, 5).left();
            imgBtnTable.add(settings).pad(5, 5, 0, 5).left();
            imgBtnTable.add(schemePlayerManager).pad(5, 5, 0, 5).left();
            if (this.getWorkingSide().isOffense()) {
                imgBtnTable.add(splitAdjusterActorCreator.createMenuButton(45)).pad(5, 5, 0, 5).left();
            }
            imgBtnTable.add(swapActorCreator.createButton(45)).pad(5, 5, 0, 5).left();
            imgBtnTable.add(toolKitInfo).pad(5, 5, 0, 5).left();
            toolKit.add(imgBtnTable).left().padBottom(5).row();
            GraphicsUtils.addHorizontalDivide(5, toolKit);
            toolKit.add(toolKitBasic).padLeft(5).colspan(2).expandX().fillX().row();

            createAdvToolKit(formation.getSide() == DirID.Defense);

            GraphicsUtils.addHorizontalDivide(5, toolKit);
            toolKit.add(toolKitAdv).padLeft(5).padTop(5).left().growX().row();

            advanced.setText("Less Options");
            toolKit.add(advanced).colspan(2).expandX().fillX().padBottom(7 * MentalRep.fontCoef).bottom();
            refreshSplitPaneHieght();
        } else {
            toolKit.clear();
            imgBtnTable.reset();
            imgBtnTable.add(home).pad(5, 5, 0, 5).left();
            imgBtnTable.add(settings).pad(5, 5, 0, 5).left();
            imgBtnTable.add(schemePlayerManager).pad(5, 5, 0, 5).left();
            if (this.getWorkingSide().isOffense()) {
                imgBtnTable.add(splitAdjusterActorCreator.createMenuButton(45)).pad(5, 5, 0, 5).left();
            }
            imgBtnTable.add(swapActorCreator.createButton(45)).pad(5, 5, 0, 5).left();
            imgBtnTable.add(toolKitInfo).pad(5, 5, 0, 5).left();
            toolKit.add(imgBtnTable).padBottom(5).left().row();
            GraphicsUtils.addHorizontalDivide(5, toolKit);
            toolKit.add(toolKitBasic).padLeft(5).colspan(2).expandX().fillX().row();
            advanced.setText("More Options");
            toolKit.add(advanced).padLeft(5).colspan(2).expandX().fillX().padBottom(7 * MentalRep.fontCoef).bottom();
            refreshSplitPaneHieght();
            toolKitInfo.setMessage(TOOL_KIT_DESCRIPTION_NORMAL);
        }
    }

    /**
     * Packs the tool kit and moves the split to just above it. With a viewport of 1000, a tool kit
     * of 400 and a bar of 30, minSplit becomes 0.57.
     */
    private void refreshSplitPaneHieght
            () {
        toolKit.layout();
        this.toolKit.pack();
        minSplit = 1 - ((toolKit.getHeight() + buttonBar.getHeight()) / Graphics.getViewportHeight());
        toolBoxWidth = toolKit.getWidth();
        splitPane.setSplitAmount(minSplit);
        splitPane.layout();
    }

    /**
     * Disabling locks the split at maxSplit, with the minimum at 0.9999 of it so the pane keeps a
     * range, and makes the three text fields reject every character. Enabling allows splits from
     * 0.5 to maxSplit, opens the pane to minSplit and restores float-only input for the yard
     * fields and free text for the description.
     */
    protected void disableToolKit(boolean disable) {
        isToolKitDisabled = disable;
        dirId.setDisabled(disable);
        alignmentFID.setDisabled(disable);
        snapToAlignment.setDisabled(disable);
        autoSetDepth.setDisabled(disable);
        lockAlignmentLocation.setDisabled(disable);
        autoSetText.setDisabled(disable);
        advanced.setDisabled(disable);

        if (disable) {
            splitPane.setSplitAmount(maxSplit);
            splitPane.setMaxSplitAmount(maxSplit);
            splitPane.setMinSplitAmount(maxSplit * 0.9999f);
            this.text.setTextFieldFilter(getNoTextFilter());
            this.xYard.setTextFieldFilter(getNoTextFilter());
            this.yYard.setTextFieldFilter(getNoTextFilter());
        } else {
            splitPane.setMinSplitAmount(0.5f);
            splitPane.setMaxSplitAmount(maxSplit);
            splitPane.setSplitAmount(minSplit);
            this.text.setTextFieldFilter(null);
            this.xYard.setTextFieldFilter(GraphicsUtils.getFloatFilter());
            this.yYard.setTextFieldFilter(GraphicsUtils.getFloatFilter());
        }
    }

    /**
     * Rebuilds the advanced rows each call. The eligibility box is added only for offense, and the
     * DB-in-box box only for an existing defensive formation.
     */
    private void createAdvToolKit(boolean isDefence) {
        roleNameTable = new Table();
        yYardTable = new Table();
        autoSetDepthTable = new Table();
        lockAlignmentLocationTable = new Table();
        autoSetTextTable = new Table();

        toolKitAdv.clear();
        roleNameTable.add(roleNmeLbl).left().padRight(10);
        roleNameTable.add(roleName).growX().row();
        toolKitAdv.add(roleNameTable).expand().left().row();
        if (!isDefence) {
            eligibilityCheckTable = new Table();
            eligibilityCheckTable.add(eligibilityCheck).growX().row();
            toolKitAdv.add(eligibilityCheckTable).expand().left().row();
        }

        autoSetDepthTable.add(autoSetDepth).left().colspan(3).row();
        // The DB box shows the selected active player's setting. With nothing selected it keeps
        // the last one shown.
        if (Utils.nonNull(formation) && !this.getWorkingSide().isOffense()) {
            if (Utils.nonNull(formEdHelper.getSelectedActivePlayer())) {
                dBAllowedInBox.setChecked(formEdHelper.getSelectedActivePlayer().getAlignment().isAllowedInBox());
            }
            toolKitAdv.add(dBAllowedInBox).expand().left().row();
        }
        lockAlignmentLocationTable.add(lockAlignmentLocation).left().colspan(3).row();

        toolKitAdv.layout();
        toolKitAdv.pack();//shrinks after unclicking advanced
    }

    /**
     * Uses yYardTable, which createAdvToolKit creates, so createAdvToolKit must run first, as the
     * constructor does.
     */
    private void createBasicToolKit() {
        directionTable = new Table();
        alignmentTable = new Table();

        toolKitBasic.clear();

        toolKitInfo.clearListeners();

        //Put in its own table in order to display it side by side with the alignment box
        directionTable.add(directionLbl).left();
        directionTable.add(dirId).fillX().expandX().padRight(10).row();
        toolKitBasic.add(directionTable).expand().padTop(5).fill().left().row();

        alignmentTable.add(alignmentLbl2).left();//left() is because it is now side by side with the combo
        alignmentTable.add(alignmentFID).fillX().expandX().padRight(10).row();
        //When an eligible index is selected then show the leverage direction
        alignmentTable.add(auxAlignmentParamTable).colspan(2).fillX().expandX().padRight(10).row();

        toolKitBasic.add(alignmentTable).expand().padTop(5).fill().left().row();

        yYardTable.add(xYard).width(80);
        yYardTable.add(xYardLbl).padRight(10).padLeft(10);
        yYardTable.add(yYard).width(80);
        yYardTable.add(yYardLbl).padLeft(10).left().row();
        toolKitBasic.add(yYardTable).padBottom(5).padTop(5).expand().center().row();

        toolKitBasic.add(snapToAlignment).expand().padTop(5).center().row();//this needs to be center()

        toolKitBasic.layout();
        toolKitBasic.pack();
    }

    /**
     * Replaces the tool kit with settings. A defensive formation also gets the ghost player box
     * and buttons to reset or set default alignments. Every formation gets the style selector and
     * the save specification buttons. A formation and the save specification creator must already
     * exist.
     */
    private void createSettingsToolKit() {
        toolKitInfo.clearListeners();
        settingsTable.reset();
        toolKit.clear();
        imgBtnTable.reset();
        imgBtnTable.add(home).pad(5, 5, 0, 5).left();
        imgBtnTable.add(settings).pad(5, 5, 0, 5).left();
        imgBtnTable.add(schemePlayerManager).pad(5, 5, 0, 5).left();
        if (this.getWorkingSide().isOffense()) {
            imgBtnTable.add(splitAdjusterActorCreator.createMenuButton(45)).pad(5, 5, 0, 5).left();
        }
        imgBtnTable.add(toolKitInfo).pad(5, 5, 0, 5).left();
        toolKit.add(imgBtnTable).padBottom(5).left().row();
        GraphicsUtils.addHorizontalDivide(5, toolKit);
        toolKitInfo.clearListeners();
        setInfoText("Settings", toolKitTip, toolKitInfo);
        if (!this.getWorkingSide().isOffense()) {
            failSafeAlignment.setChecked(formation.getTechSolution() == 0 ? true : false);
            settingsTable.add(failSafeAlignment).left().colspan(3).row();
            String relevantPlayer = Utils.nonNull(formEdHelper.getSelectedPlayerAlignment()) ? formEdHelper.getSelectedPlayerAlignment().getHumanName() : "player's";
            TextButton resetToDefault = ActorCreator.TextButton("Reset To Default Alignment", ActorCreator.Font.Regular_Bold, "Sets the \"" + relevantPlayer + "\" alignment to the default alignment for this formation");
            TextButton setDefault = ActorCreator.TextButton("Set As Default", ActorCreator.Font.Regular_Bold, "Sets \"" + template.getText() + "\" as the default opposing formation(s) and overwrites the default alignments with the current alignments.");

            setDefault.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // The dialog's buttons return booleans; only Set overwrites the defaults with
                    // the current alignments and refreshes the players.
                    Dialog2 window = new Dialog2("Warning!", ActorCreator.windowStyle) {

                        @Override
                        protected void result(Object object) {
                            boolean doIt = (boolean) object;
                            if (doIt) {
                                formation.setAlignmentsToDefault(Global.manager.getCurrentSet_UIDList());
                                refreshPlayers();
                            }
                        }
                    };
                    window.button("Cancel", false, ActorCreator.textButton_RegularBold);
                    window.button("Set", true, ActorCreator.textButton_RegularBold);
                    window.text("Are you sure you want to sets \"" + template.getText() + "\" as the default opposing formation? This will overwrite all of the current default alignments for this formation with the current alignments.");
                    CoachBucket.showDialog(window);
                }
            }
            );
            // Resets only the selected player's alignment to the formation default and then
            // re-places the players.
            resetToDefault.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Loc select = formEdHelper.getSelectedPosition();
                    formation.resetAlignmentToDefault(Global.manager.getCurrentSet_UIDList(), select);
                    refreshPlayers();
                }
            }
            );
        }

        styleTable.add(styleLbl).left().padRight(10);
        styleTable.add(style).growX();
        settingsTable.add(styleTable).left().growX().padTop(15).row();
        settingsTable.add(saveSpecificationActorCreator.getSetPlayInfoAsDefaultButton()).fillX().padTop(5).row();

        settingsTable.add(saveSpecificationActorCreator.getDeleteScenarioSpecificDataButton()).fillX().row();
        settingsTable.add(saveSpecificationActorCreator.getClearAllOtherPlayInfoButton()).fillX().row();
        settingsTable.add(saveSpecificationActorCreator.getSetCurrentScenarioAsDefault()).fillX().row();
        settingsTable.add(saveSpecificationActorCreator.getScenarioViewerButton()).fillX().row();

        settingsTable.layout();
        settingsTable.pack();

        toolKit.add(settingsTable).padLeft(5).expand().row();

        toolKit.layout();
        toolKit.pack();
        refreshSplitPaneHieght();
        splitPane.layout();
    }

    /**
     * No-op without a formation. Offense starts from an empty offense key, defense from the
     * template's key. The formation's own KeyBump, with its creation direction, is added for its
     * side, and the key is applied with repeat checks off until the finally block.
     */
    protected void setScenarion() {
        if (Utils.isNull(formation)) {
            return;
        }
        try {
            Global.manager.getScenarioArbiter().setSuppressRepeatCheck(true);

            ScenarioKey k = new ScenarioKey<>(DirID.Offense);
            if (!this.getWorkingSide().isOffense()) {
                k = template.getScenarioKey(k);
            }

            k.addPartialSignature(formation.getSide(),new KeyBump(formation.getUID(), formation.getDirectional().getCreationDirection()));
            Global.manager.getScenarioArbiter().setScenarioWithKey(k);
        } catch (NullPointerException ex) {
            MentalRep.log(Level.SEVERE, "An exception was thrown", ex);
        } catch (RuntimeSetupException ex) {
            MentalRep.log(Level.SEVERE, "An exception was thrown", ex);
        } finally {
            Global.manager.getScenarioArbiter().setSuppressRepeatCheck(false);
        }
    }

    /**
     * Order matters: the scenario is applied, the template is given to the helper, locations are
     * recomputed, players are remapped, and the selection is applied again so the tool kit
     * matches.
     */
    private void refreshPlayers
            () {
        setScenarion();
        formEdHelper.setTemplate(getSelectedTemplate());
        formEdHelper.refreshLocations(currentAlignment);
        formEdHelper.remapPlayers();
        refreshUIObjectAlignments();
        formEdHelper.setSelected(formEdHelper.getSelectedPosition());
    }

    /**
     * Only existing offensive formations from the collection reach the template field; everything
     * else is dropped before the field is filled and updated.
     */
    public void setTemplateFormation(Collection<KeyBump> coll) {
        ArrayList2<KeyBump> cpy = new ArrayList2(coll);
        cpy.removeIf(new Predicate2<KeyBump>() {
            @Override
            public boolean test(KeyBump t) {
                return !t.exists() || !t.getSide().isOffense() || !Global.ion.getPart(t.getUuid()).isType(Formation.class);
            }
        });
        AutoCompletionTextFieldUtils.setWithKeyBumps(cpy, template);
        template.updateAction();
    }

    /**
     * Offense lists field, boundary, right and left; defense adds the formational and pass strong
     * and weak sides. With x set, the two relative text choices and a blank entry are added. The
     * list is sorted by name, ignoring case, and the first entry is selected. The style box is
     * filled with x false, so it holds only DirIDs.
     */
    private void setDir
            (SelectBox<Object> dir, boolean x) {
        Array2<Object> array = new Array2<>();
        if (side.getSelected().isOffense()) {
            array.add(DirID.Field);
            array.add(DirID.Boundary);
            array.add(DirID.Right);
            array.add(DirID.Left);
            if (x) {
                array.add("To Formation Direction");
            }
            if (x) {
                array.add("Away Formation Direction");
            }
            if (x) {
                array.add(EMPTY);
            }
        } else {
            array.add(DirID.Formational_Strong);
            array.add(DirID.Formational_Weak);
            array.add(DirID.Pass_Strong);
            array.add(DirID.Pass_Weak);
            array.add(DirID.Field);
            array.add(DirID.Boundary);
            array.add(DirID.Right);
            array.add(DirID.Left);
            if (x) {
                array.add("To Formation Direction");
            }
            if (x) {
                array.add("Away Formation Direction");
            }
            if (x) {
                array.add(EMPTY);
            }

        }
        array.sort(new Comparator() {
            @Override
            public int compare(Object t, Object t1) {
                return t.toString().compareToIgnoreCase(t1.toString());
            }
        });
        dir.setItems(array);
        dir.setSelectedIndex(0);
    }

    /**
     * Offense lists gap and field location FIDs, and defense adds technique FIDs, followed by the
     * formation's player positions. The selected player and the positions from the formation's
     * reference list for it are removed. Sorting puts positions first, then FIDs by 2 plus their
     * type, with ties by name. Defense then appends eligible indexes and split difference types,
     * and a blank ends the list.
     */
    private void setAssignmentBox
            () {
        Array2<Object> array = new Array2<>();
        array.clear();
        if (Utils.nonNull(formation)) {
            if (formation.getSide().isOffense()) {
                for (FID i : FID.getAllTypes(FID.GAP, FID.FIELD_LOC)) {
                    array.add(i);
                }
            } else {
                for (FID i : FID.getAllTypes(FID.GAP, FID.TECH, FID.FIELD_LOC)) {
                    array.add(i);
                }
            }
            for (Loc loc : formation.getPositionsofPlayers()) {
                array.add(loc);
            }

        }

        array = cleanAlignmentSelection(array);

        array.sort(new Comparator() {
            @Override
            public int compare(Object t, Object t1) {
                int s = getObjectScore(t), s1 = getObjectScore(t1);
                if (s != s1) {
                    return s - s1;
                }
                return t.toString().compareToIgnoreCase(t1.toString());
            }

            private int getObjectScore(Object t) {
                if (t instanceof Loc) {
                    return 1;
                } else if (t instanceof FID) {
                    return 2 + ((FID) t).getType();
                }
                return 0;
            }
        });
        if (Utils.nonNull(formation) && !formation.getSide().isOffense()) {
            array.addAll(eligibleIndexArray);
            for (SplitDifferenceType sdt : SplitDifferenceType.values()) {
                array.add(sdt);
            }
        }
        array.add(EMPTY);
        // changeKey is cleared while the items are replaced, so the resulting change event does
        // not rebuild the alignment, and is put back afterwards.
        Object o = changeKey;
        changeKey = null;
        alignmentFID.setItems(array);
        alignmentFID.setSelectedIndex(0);
        changeKey = o;
    }

    public void clearChangeKey() {
        this.changeKey = null;
    }

    /**
     * Returns the list unchanged when no player is selected; otherwise the selected player's own
     * position and each position from the formation's reference list for its alignment are
     * removed.
     */
    private Array2<Object> cleanAlignmentSelection(Array2<Object> list) {
        Alignment align = formEdHelper.getSelectedPlayerAlignment();
        if (Utils.isNull(align)) {
            return list;
        }
        ArrayList2<Loc> locList = formation.getReferenceList(align, new ArrayList2());
        locList.add(align.getPosition());
        for (Loc loc : locList) {
            list.removeValue(loc, true);
        }

        return list;
    }

    private void scrollResize
            () {
        this.text.setPrefRows(this.text.getLines() + 1);
        curLine2 = this.text.getCursorLine();

        if (curLine2 != pastLine2)//makes sure the line is changed
        {
            scrollPane.setScrollPercentY((float) this.text.getCursorLine() / (this.text.getLines() + 1));//have it scroll up as well as down
        }
        pastLine2 = this.text.getCursorLine();

        scrollPane.layout();
    }

    /**
     * A blank name or, for defense, a template with no formation keeps Create inactive. When both
     * are missing the template message is the one shown, and the label is hidden when there is no
     * message.
     */
    private void validate() {
        boolean nameMissing = StringUtils.isBlank(name.getText());
        boolean templateMissing = !template.contains(Formation.class) && !side.getSelected().isOffense();
        Helper.deactivate(nameMissing | templateMissing, set);

        String message = EMPTY;
        if (templateMissing) {
            message = "Please specify a template offensive formation";
        } else if (nameMissing) {
            message = "Please specify a formation name";
        }

        nameCreateValidationNotificationLabel.setText(message);
        nameCreateValidationNotificationLabel.setVisible(StringUtils.isNotBlank(message));
    }

    /**
     * Reloads personnel for the selected side, sorted by name. It chooses one of four headers by
     * whether a formation exists and by side, then refills the alignment and direction boxes.
     */
    private void refreshParms
            () {
        personnelSB.clearItems();
        parent.clearItems();
        personnelArray.clear();
        offFormationArray.clear();
        otherFormArray.clear();

        ArrayList2<Personnel> list2 = Global.ion.getObjectsOfType(Personnel.class, this.side.getSelected(), new ArrayList2());
        list2.sort(new Comparator<Personnel>() {
            @Override
            public int compare(Personnel t, Personnel t1) {
                return t.toString().compareToIgnoreCase(t1.toString());
            }
        });
        if (!list2.isEmpty()) {
            Personnel[] pArray = Utils.listToArray(Personnel.class, list2);
            if (pArray.length > 0) {
                personnelSB.setItems(pArray);
            }
        }

        if (Utils.isNull(formation)) {
            if (this.side.getSelected().isOffense()) {
                createPreOffensiveHeader();
            } else {
                createPreDefensiveHeader();
            }
        } else {
            if (formation.getSide().isOffense()) {
                createPostOffensiveHeader();
            } else {
                createPostDefensiveHeader();
            }
        }

        setAssignmentBox();
        setDir(dirId, true);
    }

    /**
     * The formation must exist; the header is chosen by its side and the tool kit is enabled.
     */
    private void lockParms
            () {
        if (formation.getSide().isOffense()) {
            createPostOffensiveHeader();
        } else {
            createPostDefensiveHeader();
        }

        disableToolKit(false);
    }

    /**
     * Empties every header sub table and the header's parameter row before a header is rebuilt.
     */
    private void clearTables() {
        sideTable.clear();
        persTable.clear();
        nameTable.clear();
        parentTable.clear();
        buttonTable.clear();
        styleTable.clear();
        templateTable.clear();
        otherFormsTable.clear();
        this.header.getParms().clear();
    }

    /**
     * creates the parms table before the formation is created (Before the set
     * button is used)
     *
     */
    private void createPreOffensiveHeader() {
        clearTables();
        CoachBucket.setTinted(true);
        parms.clearChildren();

        sideTable.add(sideLbl);
        sideTable.add(side);
        header.addItem(sideTable);

        persTable.add(persLbl).padLeft(10);
        persTable.add(personnelSB);
        header.addItem(persTable);

        nameTable.add(nameLbl).padLeft(20);
        nameTable.add(name).width(ActorCreator.Label("New Personnel Name", ActorCreator.Font.Regular).getWidth() * 1.2f);
        header.addItem(nameTable);

        buttonTable.add(set);
        buttonTable.add(nameCreateValidationNotificationLabel).padLeft(5);
        header.addItem(buttonTable);
        header.setInfoButton(info);

    }

    /**
     * Shows fixed labels for side, personnel and family, plus undo, name, file buttons, ball
     * division, template and scenario controls. The style box is filled before it is set to the
     * formation's style.
     */
    private void createPostOffensiveHeader
            () {
        CoachBucket.setTinted(false);
        clearTables();
        setDir(style, false);
        setFormationDir(formation.getStyle());
        parms.clearChildren();

        header.getParms().align(Align.left);
        header.getParms().wrap(false);

        sideLbl.setText(formation.getSide().toString());
        Formation parentForm = formation.getParentActual();
        String Parent = Utils.nonNull(parentForm) ? parentForm.getHumanName() : "New Family";
        // The alternate formation field appears only while fewer than 11 players are aligned.
        setAlternateFormationTextFieldVisable(formation.getAlignedPlayersCount() < 11);
        parentLbl.setText(Parent);

        persLbl.setText(formation.getPersonnelActual().getHumanName());

        sideTable.add(sideLbl).padLeft(20);
        persTable.add(persLbl).padLeft(10);
        nameTable.add(nameLbl);
        nameTable.add(name).width(ActorCreator.Label("New Personnel Name", ActorCreator.Font.Regular).getWidth() * 1.2f);

        addPDFButtonToHeader();
        buttonTable.add(newItemActor);
        buttonTable.add(this.filterButtonPairTable.resetGUI(5));
        buttonTable.add(this.moveButton);
        header.addItem(undoActor);
        header.addItem(nameTable);
        header.addItem(buttonTable);
        this.header.addItem(fieldDevisionTable);
        header.addItem(templateTable);
        header.addItem(scenarioChangeButton);
        scenarioChangeButton.setFillToScreenWidth(true);

        name.setSchematic(formation);
        name.setShowDefensivePlayCallTf(false);
        name.setShowScenarioSettingButton(true);

        style.setSelected(formation.getStyle());
        header.setInfoButton(info);
    }

    /**
     * Same layout as the offensive post header, except that the name field also shows the
     * defensive play call field.
     */
    private void createPostDefensiveHeader
            () {
        CoachBucket.setTinted(false);
        setDir(style, false);
        setFormationDir(formation.getStyle());

        clearTables();

        header.getParms().align(Align.left);
        parms.clearChildren();
        header.getParms().wrap(false);

        sideLbl.setText(formation.getSide().toString());

        persLbl.setText(formation.getPersonnelActual().getHumanName());
        Formation parentForm = formation.getParentActual();
        String Parent = Utils.nonNull(parentForm) ? parentForm.getHumanName() : "New Family";
        setAlternateFormationTextFieldVisable(formation.getAlignedPlayersCount() < 11);
        parentLbl.setText(Parent);

        sideTable.add(sideLbl);
        persTable.add(persLbl);
        nameTable.add(nameLbl);
        nameTable.add(name).width(ActorCreator.Label("New Personnel Name", ActorCreator.Font.Regular).getWidth() * 1.2f);

        buttonTable.add(newItemActor).padLeft(5);
        buttonTable.add(this.filterButtonPairTable.resetGUI(5)).padLeft(5);
        buttonTable.add(this.moveButton).padLeft(5);

        header.addItem(undoActor);
        header.addItem(nameTable);
        header.addItem(buttonTable);
        this.header.addItem(fieldDevisionTable);
        header.addItem(templateTable);
        header.addItem(scenarioChangeButton);
        scenarioChangeButton.setFillToScreenWidth(true);

        header.setInfoButton(info);

        name.setSchematic(formation);
        name.setShowDefensivePlayCallTf(true);
        name.setShowScenarioSettingButton(true);

        style.setSelected(formation.getStyle());
    }

    /**
     * Adds the offensive template field between side and personnel, with padding scaled to the
     * viewport width.
     */
    private void createPreDefensiveHeader
            () {
        CoachBucket.setTinted(true);
        clearTables();
        parms.clearChildren();

        sideTable.add(sideLbl);
        sideTable.add(side).padLeft(Graphics.getViewportWidth() * .004f);
        templateTable.add(templateLbl).padLeft(Graphics.getViewportWidth() * .004f);
        templateTable.add(template).width(500).padLeft(Graphics.getViewportWidth() * .004f);

        persTable.add(persLbl).padLeft(Graphics.getViewportWidth() * .004f);
        persTable.add(personnelSB).padLeft(Graphics.getViewportWidth() * .004f);
        nameTable.add(nameLbl).padLeft(Graphics.getViewportWidth() * .004f);
        nameTable.add(name).width(ActorCreator.Label("New Personnel Name", ActorCreator.Font.Regular).getWidth() * 1.2f).padLeft(Graphics.getViewportWidth() * .004f);

        buttonTable.add(set).padLeft(Graphics.getViewportWidth() * .01f);
        buttonTable.add(nameCreateValidationNotificationLabel).padLeft(5);

        header.addItem(sideTable);
        header.addItem(templateTable);
        header.addItem(persTable);
        header.addItem(nameTable);
        header.addItem(parentTable);
        header.addItem(buttonTable);
        header.setInfoButton(info);

    }

    /**
     * Turns off player selection and the drawing options not used in this
     * editor
     *
     */
    private void setParms
            () {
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
     * This asks the user if they want to reset all the parameters of the screen
     */
    private void restNotifaction
            () {
        final LegaceyExceptionDialog ed = new LegaceyExceptionDialog("Caution", "Are you sure you want to reset the formation? You will lose any unsaved changes.",
                new String[]{
                    "Reset", "Save and Reset", "Cancel"
                });
        ed.addButtonListener("Reset", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                refreshParms();
                set.setText("Create");
                isSet = false;
                ed.remove();
                ed.reset();
                name.setText("");
                formEdHelper.clear();
                set.setDisabled(true);
                set.setTouchable(Touchable.disabled);
                set.setColor(set.getColor().r, set.getColor().g, set.getColor().b, 0.4f);
                disableToolKit(true);
                snapToLine[2] = false;
                if (!side.getSelected().isOffense()) {
                    formEdHelper.setTemplate(getSelectedTemplate());
                    formEdHelper.refreshLocations(currentAlignment);
                }
            }
        });
        ed.addButtonListener("Save and Reset", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                save();
                refreshParms();
                set.setText("Create");
                isSet = false;
                ed.remove();
                ed.reset();
                name.setText("");
                formEdHelper.clear();
                set.setDisabled(true);
                set.setTouchable(Touchable.disabled);
                set.setColor(set.getColor().r, set.getColor().g, set.getColor().b, 0.4f);
                disableToolKit(true);
                snapToLine[2] = false;
                if (!side.getSelected().isOffense()) {
                    formEdHelper.setTemplate(getSelectedTemplate());
                    formEdHelper.refreshLocations(currentAlignment);
                }
            }
        });
        ed.addButtonListener("Cancel", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ed.remove();
                ed.reset();
            }
        });
    }

    /**
     * Alternates the split between the open tool kit and the bar alone.
     */
    private void toggleButtonBar() {
        if (buttonBarToggle) {
            this.splitPane.setSplitAmount(minSplit);
            buttonBarToggle = false;
        } else {
            this.splitPane.setSplitAmount(maxSplit);
            buttonBarToggle = true;
        }
    }

    public Formation getFormation
            () {
        return formation;
    }

    /**
     * For the save button when a formation has already been created
     *
     */
    private void save
            () {
        try {
            DropDownMenuItems.saveItem(formation);
            this.header.showNotification(formation.getHumanName() + " was saved successfully!");
        } catch (DuplicateException e) {
            DevLog.printError("Duplicate name exception caught");
        }
    }

    private void createSchemePlayerManagerButton
            (float dim) {
        this.schemePlayerManager = new FormationEditorPlayerManagerButton(dim, this);
    }

    @Override
    public void clearPlayers
            () {
        // Clears placed players and allows cheat movement again, and marks the snap line as not
        // yet dropped.
        if (Utils.nonNull(formEdHelper)) {
            formEdHelper.clear();
            formEdHelper.setCheatLocationMovement(true);
        }
        if (Utils.nonNull(snapToLine)) {
            snapToLine[2] = false;
        }
    }

    /**
     * Releases the formation lock, ignoring a lock held by someone else, and stops notifications,
     * the tutorial and the diagrammer. It removes the global listeners, clears players and removes
     * from the stage every Actor held in a field declared on this class. It finally restores the
     * template refresh speed.
     */
    @Override
    public void clearAll
            () {
        try {
            Global.ion.getSaveResourceManager().unlockResource(formation);
        } catch (LockOwnershipException ex) {
        }

        if (Utils.nonNull(this.instructionNotification)) {
            this.instructionNotification.hide(0);
        }
        if (Utils.nonNull(saveNotification)) {
            saveNotification.remove();
        }
        if (Utils.nonNull(formationEditorTutorial)) {
            formationEditorTutorial.terminate();
        }
        if (Utils.nonNull(this.playerIndexDiagrammer)) {
            playerIndexDiagrammer.reset();
        }
        if (Utils.nonNull(this.lockResourceChangeListener)) {
            Global.ion.removeLockResouceChangeListener(lockResourceChangeListener);
        }
        if (Utils.nonNull(this.fieldListener)) {
            Global.graphics.removeUpdateListener(fieldListener);
        }
        Global.camera.removeFlipListener(flipListener);
        clearPlayers();
        // Only fields declared in this class are scanned, so actors held by ModeScreen fields are
        // not removed here.
        for (Field f : this.getClass().
                getDeclaredFields()) {
            try {
                if (f.get(this) instanceof Actor) {
                    ((Actor) f.get(this)).remove();
                }
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                MentalRep.log(Level.SEVERE, "An exception was thrown", ex);
            }
        }
        TemplatePlayer.REFRESH_SPEED = 350l;
    }

    /**
     * A filter that rejects every character; disableToolKit uses it to make text fields read-only.
     */
    private TextField.TextFieldFilter getNoTextFilter
            () {
        return new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                return false;
            }
        };
    }

    /**
     * The leverage row is cleared and shown again only when toggle is true.
     */
    public void toggleLeverageBox(boolean toggle) {
        this.auxAlignmentParamTable.reset();
        if (toggle) {
            auxAlignmentParamTable.add(leverageLabel).left();
            auxAlignmentParamTable.add(leverageDirection).fillX().expandX().padRight(xYardLbl.getWidth() * 0.05f).row();
        }
    }

    @Override
    public Header getHeader() {
        return header;
    }

    @Override
    public TutorialSequencer runTutorial
            () {
        this.formationEditorTutorial.runTutorial();
        return this.formationEditorTutorial;
    }

    @Override
    public TutorialSequencer getTutorial() {
        return formationEditorTutorial;
    }

    public void refreshLockedPlayers() {
        this.formEdHelper.lockAlternateFormationAlignments();
    }

    public void refreshNamesAndEligiblity() {
        this.formEdHelper.updateNamesAndEligiblity();
    }

    public void setPlayerDisabled(Loc position, boolean check) {
        this.formEdHelper.setPlayerDisable(position, check);
    }

    public FormationEditorAlternateFormationTextField getAlternateFormationTextField() {
        return this.otherFormationsTF;
    }

    public void refreshUIObjectAlignments
            () {
    }

    public Alignment createAlignment(UIObject uiObject, Loc position) {
        return this.formEdHelper.createAlignment(uiObject, position);
    }

    /**
     * Throws IllegalArgumentException when the personnel is for a different side than the working
     * side.
     */
    public void setCreatorPersonnel(Personnel p) {
        if (Utils.notEquals(p.getSide(), this.getWorkingSide())) {
            throw new IllegalArgumentException("The personnel's side and the selected side do not match");
        }
        personnelSB.setSelected(p);
    }

    public void setCreatorSide(DirID side) {
        com.raltanix.schematic.Helper.testSide(side);
        this.side.setSelected(side);
    }

    /**
     * Does the same as setCreatorSide: checks the side and selects it in the side box.
     */
    public void setCreatorTemplate(DirID side) {
        com.raltanix.schematic.Helper.testSide(side);
        this.side.setSelected(side);
    }

    /**
     * Reads the template's tokens and keeps only KeyBumps for existing offensive formations; other
     * tokens are skipped.
     */
    public Collection<KeyBump> getSelectedTemplate() {
        Collection<KeyBump> kBums = new ArrayList2();
        List<Token> list = new ArrayList2();
        this.template.getSelectedTokens((List) list);
        for (Token t : list) {
            AutoCompletionTextFieldElement ac = (AutoCompletionTextFieldElement) t.getValue();
            KeyBump kb = (KeyBump) ac.getElement();

            if (!kb.exists() || !Global.ion.getPart(kb.getUuid()).isType(Formation.class) || !kb.getSide().isOffense()) {
                continue;
            }
            kBums.add(kb);
        }
        return kBums;
    }

    /**
     * The row is cleared first and refilled only when it should be visible and both the label and
     * the field exist.
     */
    public void setAlternateFormationTextFieldVisable(boolean visable) {
        otherFormsTable.reset();
        if (visable && Utils.nonNull(this.otherFormsLbl) && Utils.nonNull(this.otherFormationsTF)) {
            otherFormsTable.add(otherFormsLbl).padRight(10);
            otherFormsTable.add(otherFormationsTF).width(400);
        }
    }

    public FormationEditorHelper getFormationEditorHelper() {
        return formEdHelper;
    }

    @Override
    public Formation getWorkingItem() {
        return getFormation();
    }

    public SaveSpecificationActorCreator getSaveSpecificationActorCreator() {
        return saveSpecificationActorCreator;
    }

    @Override
    public FormationEditorScenarioChangeButton getScenarioChangeButton() {
        return this.scenarioChangeButton;
    }

    /**
     * Under the loading screen, opens a new editor on the same formation with this editor's
     * scenario key and locks the formation by its legacy UUID. A setup failure opens a blank
     * editor, and any other failure opens the welcome screen.
     */
    @Override
    public void reOpen() {
        MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
            @Override
            public void process() {
                try {
                    if (Utils.nonNull(getFormation())) {
                        try {
                            FormationEditor fm = new FormationEditor(getFormation());
                            fm.openScenario(getFormation(), (FormationEditor.this.scenarioChangeButton.getScenarioKey()));
                            Global.ion.getSaveResourceManager().setLockedResource(getFormation().getLegacyUUID());
                        } catch (RuntimeSetupException ex) {
                            MentalRep.log(ex);
                            new FormationEditor();
                        }
                    } else {
                        new FormationEditor();
                    }
                } catch (Exception ex) {
                    MentalRep.log(ex);
                    new DesktopWelcomeScreen();
                }
            }
        });
    }

    /**
     * The formation's personnel replaces the key's personnel before the scenario is applied. The
     * scenario-specific box is checked, so the save specification creator must exist, and the
     * helper's player update runs inside a Task.
     */
    @Override
    public void openScenario(Formation f, ScenarioKey<PlaybookInfo> key) throws RuntimeSetupException {
        key.setPersonnel(f.getPersonnelHolder().getPersonnel());
        Global.manager.getScenarioArbiter().setScenarioWithKey(key);
        this.getSaveSpecificationActorCreator().getScenarioSpecificChangesBox().setChecked(true);
        new Task() {
            @Override
            public void action() {
                getFormationEditorHelper().scenarioPlayerUpdate();
            }
        };
    }

    @Override
    public Schematic<PlaybookInfo> getWorkingScheme() {
        return this.getFormation();
    }

    public Table getSideTable() {
        return sideTable;
    }

    public SelectBox<DirID> getSideSelectBox() {
        return side;
    }

    public Table getTemplateTable() {
        return templateTable;
    }

    public Table getPersTable() {
        return persTable;
    }

    public Table getNameTable() {
        return nameTable;
    }

    public TextButton getCreateButton() {
        return set;
    }

    public NameTextField getNameTextField() {
        return this.name;
    }

    public UndoActor<Formation> getUndoActor() {
        return undoActor;
    }

    public NewItemActor getNewItemActor() {
        return newItemActor;
    }

    public FilterButtonPairTable getFilterButtonPair() {
        return this.filterButtonPairTable;
    }

    public MoveToEditorButton getFileSystemButton() {
        return moveButton;
    }

    private void addPDFButtonToHeader() {
    }

    public BallDivisionActor getFieldDevisionTable() {
        return fieldDevisionTable;
    }

    public Table getTextArea() {
        return textArea;
    }

    public Table getAlignmentTable() {
        return this.alignmentTable;
    }

    public Table getBasicToolKitTable() {
        return this.toolKitBasic;
    }

    public CheckBox getSnapToAlignment() {
        return this.snapToAlignment;
    }

    public FormationEditorPlayerManagerButton getSchemePlayerManager() {
        return schemePlayerManager;
    }

    public FormationEditorTemplateTextField getTemplateTextField() {
        return template;
    }

}
