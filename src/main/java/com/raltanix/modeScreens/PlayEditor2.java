/*
 * A libGDX scene2d mode screen for creating and editing football plays; the same screen is reused
 * for motion schematics and ID systems by swapping in a sub-editor screen and its header. The
 * static factories first pass DemoAccountLock, then initGUI builds two nested split panes (field
 * plus tool kit, above a button bar plus description area) and registers listeners on shared
 * globals such as Global, Manager, MentalRep and CoachBucket. A new play comes into being when the
 * create button calls setPlay, which runs constructPlay, saves and locks the play and loads its
 * default scenario. After that, edits reach the play through the lock-resource listener, which
 * feeds the undo manager and writes each player's PlaybookInfo into the play's mapped values.
 * clearAll must run when the screen closes, because it removes every global listener added in
 * initGUI and detaches every Actor field from the stage.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SplitPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentType;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.DefensiveBaseAssignment;
import com.raltanix.assignment.GroupAssignment;
import com.raltanix.assignment.Targeting;
import com.raltanix.assignment.Terminal;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.PlaycallTextField;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.book.Descriptive;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.catagoriesAndSharing.FilterButtonPairTable;
import com.raltanix.controller.FormationManager;
import com.raltanix.converter.RefPlayer;
import com.raltanix.dialogs.LegaceyExceptionDialog;
import com.raltanix.enums.ModeType;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.global.MoveListener;
import com.raltanix.global.NoPlayException;
import com.raltanix.global.SetUpException;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.AutoTextField;
import com.raltanix.graphics.AutoTextFieldListener;
import com.raltanix.graphics.Clearable;
import com.raltanix.graphics.ClickableBar;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.DemoAccountLock;
import com.raltanix.graphics.DemoLockException;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.LoadingAnimation;
import com.raltanix.graphics.PlaybookItem;
import com.raltanix.graphics.PlaybookItemBuilders;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.id.IDSystem;
import com.raltanix.ioUtils.Copy;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.listenerPool.GenericListener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mentalrep.Task;
import com.raltanix.motions.MotionSchematic;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.SaveResourceListener;
import com.raltanix.play.Play;
import com.raltanix.play.PlayType;
import com.raltanix.play.PlayUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Motion;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.scenarioView.ViewConfig;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.FlipHelpers;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.MissingOffensiveAlignmentInformationException;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.ScenarioKeyUtils;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.Scheme;
import com.raltanix.subEditorModeScreens.AbstractPlayEditorHeader;
import com.raltanix.subEditorModeScreens.AbstractSchemeEditorHeader;
import com.raltanix.subEditorModeScreens.MotionEditorSubScreen;
import com.raltanix.subEditorModeScreens.PlayHeader;
import com.raltanix.subEditorModeScreens.SubEditorScreen;
import com.raltanix.sudoLambda.Array2;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.toolBox.AssignmentToolBox;
import com.raltanix.toolBox.AssignmentToolBoxInf;
import com.raltanix.toolBox.IntialToolBox;
import com.raltanix.toolBox.Selectable;
import com.raltanix.toolBox.ToolBox;
import com.raltanix.toolBox.ToolBoxEditor;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.undo.UndoActions;
import com.raltanix.undo.UndoActor;
import com.raltanix.undo.UndoManager;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Procedure;
import com.raltanix.utils.Utils;
import com.raltanix.wizards.PlayEditorWizard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

/**
 * Besides being a mode screen, the class opens Play scenarios and accepts
 * PlayEditorChangeEventType consumers; it forwards the listener-registry calls to its
 * PlayEditorListenerManager.
 */
public class PlayEditor2 extends ModeScreen implements ScenarioOpener<Play>,ScenarioSchemeEditor, GenericListener<Consumer2<PlayEditorChangeEventType>> {
  public static final String MASTER_DESCRIPTION_EDIT_PLAY =
"The Play Editor is where you can create and edit"
          + " Plays. You can edit the assignments of the players in the assignment editor on the right."
          + " As you make edits you will notice that MentalRep will automatically generate a textual description of the assignment at the bottom."
          + " Your player's will be able to read this description."
          + " You may insert your own description as well."
          + " All of your work within this editor is saved automatically.";

  /**
   * The info button shows this text when the editor opens with an existing play (set near the end
   * of initGUI).
   */
  public static final String MASTER_DESCRIPTION_INSTRUCTIONS_EDIT_PLAY =
"The Play Editor is where you can create and edit Plays."
          + " You can edit the assignments of the players in the assignment editor on the right. "
          + "As you make edits you will notice that MentalRep will automatically generate a textual description of the assignment at the bottom."
          + " Your player's will be able to read this description."
          + " You may insert your own description as well."
          + " All of your work within this editor is saved automatically."

          + "\n\n" + "Follow the instructions below in order to edit a play. " + "\n\n" + "Instructions:"

          + "\n\n" + "1) Edit the direction of the play." + "\n" + "2) Edit the type of the play." + "\n" + "3) Edit the name of the play."
          + "\n" + "4) Use the assignment editor to set the assignments of each player.";

  /**
   * The info button shows this text when the editor starts with no play; the steps it lists are
   * the ones validateCreation checks before it enables the create button.
   */
  public static final String MASTER_DESCRIPTION_NEW_PLAY=
"The Play Editor is where you can create and edit Plays. "
          + "You can edit the assignments of the players in the assignment editor on the right. "
          + "As you make edits you will notice that MentalRep will automatically generate a textual description of the assignment at the bottom."
          + " Your player's will be able to read this description. " 
          + "You may insert your own description as well. "
          + "All of your work within this editor is saved automatically." + "\n\n"
          + "Lets begin by creating a play follow the instructions below. " + "\n\n" + "Instructions:" + "\n\n"
          + "1) Select the side of the ball the Play applies to." + "\n"
          + "2) Choose the personnel the play will be a part of and formation that will be used as your working template."
          + " You cannot change the personnel after the play is created." 
          + "\n" + "3) Select the direction that the Play is moving "
          + "towards." + "\n" + "4) Select the type of play you're creating."
          + "\n" + "5) Type a name for the play."
          + "\n" + "6) Click the \"create\" button to create the Play.";
  /**
   * Fills the stage, and textPane is its only child, so all editor content hangs off this table.
   */
  private Table                    rootTable;
  private Table                    parms;

  private Table                    field;

  private ScrollPane               scrollPane;

  private Table                    textTable;
  private TextArea                 text;

  private Table                    toolKit;

  private Table                    sideTable;

  private Table                    persFormTable;

  private Table                    playDirTable;

  private Table                    playTypeTable;

  private Table                    nameTable;
  private Table                    descriptionTableBase;
  private ClickableBar             buttonBar;

  private Table                    stopStrRstBtnTable;

  private Table                    fieldMinor;
  private ToolBox.ToolBoxType      currentToolBox;
  private ClickableBar             toolBar;
  /**
   * Becomes true once a play exists in the editor. Until then, typing a name re-runs
   * validateCreation and the create button builds the play; afterwards the create button offers to
   * erase assignments instead.
   */
  private boolean                  isSet        = false;

  private SequenceDrawer           seqDrawer;

  private ChangeListener           backButtonListener;
  private ChangeListener           instructionButtonListener;
  /**
   * Set to false while setPlayParameters selects a direction programmatically, so the direction
   * listener does not write it back into the play and scenario key.
   */
  private boolean                  isDirectionalSelectBoxListened = true;
  /**
   * Set to false while setPlayParameters selects a play type programmatically, so the type
   * listener does not change the play or raise the blocking dialog.
   */
  private boolean                  isPlayTypeListened             = true;
  /**
   * UUIDs of the scenario items (personnel, formations, plays) that setStructure hands to the
   * manager; the structure setters remove entries from it and append new ones.
   */
  private ArrayList2<UUID>         currentIds;
  private ArrayList2<UUID>         priorIds;
  private Play                     play;
  /**
   * The player that was current when startPlay snapped the ball; the snap listener re-selects it
   * after the snap if no current player is set by then.
   */
  ActivePlayer tempPlayer;
  /**
   * True while the tool pane is collapsed to minToolSplit; toggleToolBar flips it.
   */
  private boolean                  toolBarToggle                  = false;
  private SplitPane                toolPane;
  /**
   * True while the text pane sits at maxTextSplit (description area open); toggleButtonBar flips
   * it.
   */
  private boolean                  buttonBarToggle                = false;
  private SplitPane                textPane;
  private UpdateListener           fieldListener;
  private Consumer2<ArrayList2<UUID>> scenarioListener;
  /**
   * When false, fieldListener skips clearing the selection and refreshing the selectors, but it
   * still refreshes the description.
   */
  private boolean                  isFeildListened                = true;
  private MoveListener             moveListener;
  private UpdateListener           renderListener;
  private Consumer2<Boolean>       snapListener;
  private ImageButton              playBtn;
  private ImageButton              resetBtn;
  private ImageButton              pauseBtn;

  private IntialToolBox            toolBox;

  private PlayHeader               playHeader;
  private Selectable               selectable;
  private Procedure                playProcedure;
  private Procedure                resetProcedure;
  private Formation                formation;
  /**
   * The opposing side's play. setPlay and setOpposingStructure set it, and getOppPlay returns it.
   */
  private Play  opPlay;
  private AssignmentToolBoxInf 	   assigmentToolBoxInf;
  /**
   * isMode compares against this by reference, so only the exact Class object given to setMode
   * matches.
   */
  private Class<?>                 modeType;
  private SaveResourceListener     lockResourceChangeListener;
  
  private Descriptive descriptive;
  private boolean showScenarioSpecificDialog = true;
  private boolean isScenarioSpecific = false;
  private boolean isScenarioSpecificListened;

  /**
   * Rebuilt by setDescriptive each time the described object changes; it is null when the object
   * is not a Play, Assignment or Player.
   */
  private volatile PlaybookItem playbookItem;
  private PlayEditorHelper helper;
  /**
   * Any click on the field sets this to true; setText clears it once the text area holds at least
   * as many lines as the description.
   */
  private boolean bookChange=true;
  private SaveSpecificationActorCreator saveSpecificationActorCreator;
  private PlayEditorTutorial tutorial;
  /**
   * The last descriptive that isUpdateable saw, kept so that a change is reported only once.
   */
  private volatile Descriptive priorDesc;

  private UndoActor<IOObject> undoActor;
  private UndoManager<IOObject> undoManager;
  private PlayEditorListenerManager listenerManager;
  private SubEditorScreen<?,?,?,?> subEditorScreen;
  /**
   * Split fractions give the share of each pane's first widget. A smaller toolPane split leaves
   * more room for the tool kit, so "max" and "min" here name the tool kit's width, not the split
   * value. Example: with a 1280-pixel viewport, minToolSplit = 1 - 44/1280 ≈ 0.966, which leaves a
   * 44-pixel strip.
   */
  private float maxToolSplit;
  private float minToolSplit;
  /**
   * Text-pane split limits, measured against viewport height and the pause button's width.
   * Example: a 40-pixel button on a 960-pixel viewport gives maxTextSplit = 1 - 480/960 = 0.5 and
   * minTextSplit = 1 - 112/960 ≈ 0.883.
   */
  private float maxTextSplit;
  private float minTextSplit;
  /**
   * When null, getWorkingObject falls back to play. The sub-editor and ID-system paths set it to a
   * non-Play object.
   */
  private IOObject workingObject;
  /**
   * Used by createIDSystemEditor so the screen runs under ID_SYSTEM_EDITOR while still building
   * the normal play GUI.
   */
  private PlayEditor2(ModeType type, Play play){
    super(type);
    initGUI(play);
    tutorial = new PlayEditorTutorial(this);
    tutorial.runTutorial();
  }

  /**
   * Builds the GUI with no play. If a schematic is given, it unlocks the bars and installs a
   * MotionEditorSubScreen, which becomes the working object and header.
   */
  private PlayEditor2(MotionSchematic schematic){
    super(ModeType.MOTION_EDITOR);
    initGUI(null);
    if(Utils.nonNull(schematic)) {
      lockBars(false);
      setSubEditorScreen(new MotionEditorSubScreen(schematic, this));
      setupSubEditorScreen();
    }
    tutorial = new PlayEditorTutorial(this);
    tutorial.runTutorial();
  }
  
  private PlayEditor2(Play play) {
    super(ModeType.PLAY_EDITOR);
    initGUI(play);
    tutorial = new PlayEditorTutorial(this);
    tutorial.runTutorial();
  }
  
  /**
   * Returns null instead of an editor when DemoAccountLock.goHome throws DemoLockException, so
   * callers must handle a null screen.
   */
  public static PlayEditor2 createMotionEditor(MotionSchematic schematic) {
    try {
      DemoAccountLock.goHome();
      return new PlayEditor2(schematic);
    } catch (DemoLockException e) {
      O.r("Demo Account Locked");
      return null;
    }
  }
  
  public static PlayEditor2 createPlayEditor(Play play) {
    try {
      DemoAccountLock.goHome();
      return new PlayEditor2(play);
    } catch (DemoLockException e) {
      O.r("Demo Account Locked");
      return null;
    }
  }

  /**
   * Same demo-lock gate as the other factories, but it passes ID_SYSTEM_EDITOR as the mode type.
   */
  public static PlayEditor2 createIDSystemEditor(Play play) {
    try {
      DemoAccountLock.goHome();
      return new PlayEditor2(ModeType.ID_SYSTEM_EDITOR, play);
    } catch (DemoLockException e) {
      O.r("Demo Account Locked");
      return null;
    }
  }
  
  /**
   * Builds the editor's widgets and registers its listeners.
   *
   */
  private void initGUI(Play play) {
    
    // Turns off the after-play and tackle pop-ups while editing; resetPlay turns off the tackle
    // dialog again before it forces a tackle.
    Global.ball.setDisplayAfterPlayDialog(false);
    CoachBucket.setDisplayTackleDialog(false);
    // Marks the description as stale on any field click, so the next setText can refresh it.
    Global.fieldUI.addListener(new ClickListener(){
      @Override
      public void clicked(InputEvent event, float x, float y) {
        bookChange=true;
      }
    });
    CoachBucket.getExplorer().setExplorerClosed(true);
    CoachBucket.setPlayEditor(this);
    listenerManager = new PlayEditorListenerManager();
    
    // Turns off player selection and most field drawing before the play or scenario is loaded.
    setControllerParms();

    this.play = play;
    // For an existing play, makes it the working scheme and applies its default scenario. If that
    // key fails, the key is rebuilt from the scheme and applied once more; a second failure
    // escapes as a RuntimeException.
    if(Utils.nonNull(play)) {
      try {
        Global.manager.getScenarioManager().setWorkingScheme(play);
        try {
          Global.manager.getScenarioArbiter().setScenarioWithKey(play.getDefaultScenario());
        } catch (RuntimeSetupException e1) {
          play.getDefaultScenario().reconstituteKey((Scheme)play.getScheme());
          Global.manager.getScenarioArbiter().setScenarioWithKey(play.getDefaultScenario());
        }
      } catch (RuntimeSetupException e) {
        throw new RuntimeException(e);
      }
    }
    // The helper and header must exist before setParms, because setParms reads getHeader, which
    // falls back to playHeader.
    helper = new PlayEditorHelper(this);
    playHeader = new PlayHeader(this);
    
    rootTable = new Table();
    rootTable.setWidth(Graphics.getViewportWidth());
    rootTable.setHeight(Graphics.getViewportHeight());
    rootTable.setFillParent(true);
    
    parms = new Table();

    field = new Table();

    textTable = new Table();
    
    toolKit = new Table();

    sideTable = new Table();

    persFormTable = new Table();

    playDirTable = new Table();

    playTypeTable = new Table();

    nameTable = new Table();

    descriptionTableBase = new Table();

    buttonBar = new ClickableBar();

    fieldMinor = new Table();

    toolBar = new ClickableBar();
    toolBar.setCursorType(CursorType.SingleFinger);
    // filterButtonPairTable is declared further down the class, next to runSettingsTbl.
    filterButtonPairTable = new FilterButtonPairTable(Global.ion.getSaveResourceManager());

    text = ActorCreator.TextArea("", ActorCreator.Font.Regular);
    text.setColor(Settings.table_Background_Color);
    text.setMessageText("Assignment Description");

    setParms();
    
    CoachBucket.setHeader(playHeader);
    
    playBtn = GraphicsUtils.createImageButton("play-button");
    pauseBtn = GraphicsUtils.createImageButton("pause-button");
    resetBtn = GraphicsUtils.createImageButton("refresh");
    // An existing play shows its playbook description table; a new editor shows the plain text
    // area until constructPlay swaps the scroll pane's widget to descriptionTableBase.
    if(Utils.nonNull(this.play)) {
      scrollPane = new ScrollPane(descriptionTableBase, CoachBucket.baseSkin);   
    }else  {
      scrollPane = new ScrollPane(text, CoachBucket.baseSkin);   
    }
    scrollPane.setScrollbarsOnTop(false);
    scrollPane.setForceScroll(false, false);
    scrollPane.setSmoothScrolling(true);
    scrollPane.setVariableSizeKnobs(true);
    scrollPane.setFadeScrollBars(false);

    currentIds = new ArrayList2<>();
    priorIds = new ArrayList2<>();
    
    // Gives the scroll pane scroll focus only while the pointer is over it, and clears the focus
    // on exit only if the pane still holds it.
    scrollPane.addListener(new ClickListener(){
      
      @Override
      public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        if(!Utils.equals(Global.ui.getScrollFocus(), scrollPane)){
          Global.ui.setScrollFocus(scrollPane);
        }
      }

      @Override
      public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        if(Utils.equals(Global.ui.getScrollFocus(), scrollPane)){
          Global.ui.setScrollFocus(null);
        }
      }
    });

    // Lists the user's own side first, so a new play starts on that side by default.
    if(Global.ion.getIdentity().getSideActual().equals(DirID.Offense)){
      playHeader.getSideSelectBox().setItems(DirID.Offense,DirID.Defense);
    }else{
      playHeader.getSideSelectBox().setItems(DirID.Defense,DirID.Offense);
    }
    // Limits the personnel/formation field to the selected side; the side listener repeats this
    // and clears its tokens when the side changes.
    playHeader.getCreationPersonnelFormationTextField().setAcceptedSide(playHeader.getSideSelectBox().getSelected());

    stopStrRstBtnTable = new Table();
    buttonBar.setWidth(rootTable.getWidth());
    // Each run button is padded by half the pause button's width on the right and 20% of it above
    // and below. Example: a 40-pixel button gets 20 pixels on the right and 8 pixels above and
    // below.
    stopStrRstBtnTable.add(pauseBtn).padRight(pauseBtn.getWidth()/2 ).padBottom(pauseBtn.getWidth()*0.2f).padTop(pauseBtn.getWidth()*0.2f);
    stopStrRstBtnTable.add(playBtn).padRight(pauseBtn.getWidth()/2 ).padBottom(pauseBtn.getWidth()*0.2f).padTop(pauseBtn.getWidth()*0.2f);
    stopStrRstBtnTable.add(resetBtn).padRight(pauseBtn.getWidth()/2 ).padBottom(pauseBtn.getWidth()*0.2f).padTop(pauseBtn.getWidth()*0.2f);
    buttonBar.add(stopStrRstBtnTable);
    stopStrRstBtnTable.setBackground(Helper.getClearBackGround());

    // Declared further down the class; lockBars and disableImageButtons enable and disable it
    // together with the run buttons.
    runSettingsTbl = new RunSettingsTable();
    
    buttonBar.setBackground(Helper.getBackGround(Settings.DEFAULT_BAR_COLOR));
    textTable.add(buttonBar).top().expandX().growX().row();
    textTable.add(runSettingsTbl).padLeft(44).left().row();
    buttonBar.setFadeOnClose(false);
    textTable.setWidth(rootTable.getWidth());
    textTable.add(scrollPane).fillY().expandY().growX().padLeft(44);
    textTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));

    // toolPane divides fieldMinor from the tool kit. textPane then divides that whole field area
    // from the button bar and description below it.
    toolPane = GraphicsUtils.createSplitPane(fieldMinor, toolKit,false);
    
    field.add(toolPane).fill().expand();

    seqDrawer = new SequenceDrawer();

    Table textTableOutForSplit = new Table();
    textTableOutForSplit.add(textTable).expand().fill();
    textTableOutForSplit.setBackground(Helper.getBackGround(Settings.DEFAULT_TABLE_BACKGROUND_COLOR));
    
    textPane = GraphicsUtils.createSplitPane(field, textTableOutForSplit,true);
    
    buttonBar.addSplitPane(textPane);
    
    // Opens the description area to twelve button heights. Example: a 40-pixel button on a
    // 960-pixel viewport gives 1 - 480/960 = 0.5.
    float split =  1-((pauseBtn.getHeight()*12)/Graphics.getViewportHeight());
    textPane.setSplitAmount(split);
    
    // Matches the open split just applied, so the first toggle collapses the bar.
    buttonBarToggle =true;
    
    
    toolKit.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));

    if(this.play!=null){
      playHeader.getSideSelectBox().setSelected(this.play.getSide());
      playHeader.getPlayDirectionSelectBox().setSelected(this.play.getPlayDirection());
      playHeader.getPlayTypeSelectBox().setSelected(this.play.getPlayType());
      playHeader.getNameTextField().setSchematic(this.play);
      playHeader.getNameTextField().setShowDefensivePlayCallTf(true);
      playHeader.getNameTextField().setShowScenarioSettingButton(true);
      Global.manager.postSnapMng.setPlay(this.play);
      try {
        helper.updatePlayersInScheme(play.getScheme());
      } catch (PersonnelMappingException e1) {
        throw new RuntimeException(e1);
      }
    }
    
    // The initial tool box also serves as the selectable that refreshSelectors uses when no player
    // is current.
    selectable = toolBox = new IntialToolBox(this,toolKit);
    
    
    toolKit.add(toolBox).fillX().expandX().top();

    toolBar.setZIndex(1);
    toolBox.setZIndex(0);
    
    
    toolBar.addSplitPane(toolPane);
    
    // The tool kit may open to 1.5 times ToolBox.maxWidth. Example: if that width were 200 on a
    // 1280-pixel viewport, maxToolSplit = 1 - 300/1280 ≈ 0.766.
    float viewPortWidth = Graphics.getViewportWidth();
    maxToolSplit = 1-(  ( ToolBox.maxWidth * 1.5f )/viewPortWidth);
    minToolSplit = 1-(  ( 44f )/viewPortWidth);
    
    float viewPortHeight = Graphics.getViewportHeight();
    
    maxTextSplit = 1- (  (pauseBtn.getWidth()*12)/viewPortHeight);
    minTextSplit = 1-(  ((pauseBtn.getWidth()*1.4f)*2)/viewPortHeight);
    
    // A split pane's minimum bounds the tool kit at its widest and its maximum at its narrowest,
    // so the "max" split goes to setMin and the "min" split goes to setMax.
    toolPane.setMinSplitAmount(maxToolSplit);
    toolPane.setMaxSplitAmount(minToolSplit);
    textPane.setMinSplitAmount(0.5f);
    textPane.setMaxSplitAmount(minTextSplit);
    // Collapses and pins both panes and disables the run controls until a play exists. Both play
    // paths later call lockBars(false).
    lockBars(true);
    toolBarToggle =false;
    buttonBar.setClosed(false);

    // Default procedures that start and reset the play. The setters put these same defaults back
    // whenever null is passed.
    setPlayProcedure(new Procedure(){

      @Override
      public void invoke() {
        startPlay();
      }});
    setResetProcedure(new Procedure(){

      @Override
      public void invoke() {
        resetPlay();
      }});
    populatePlayDirection();
    populatePlayType();

    // Selects the play's direction and type again, because populatePlayDirection and
    // populatePlayType replace the box items after the first selection was made.
    if(this.play!=null){
      playHeader.getPlayDirectionSelectBox().setSelected(this.play.getPlayDirection());
      playHeader.getPlayTypeSelectBox().setSelected(this.play.getPlayType());
    }

    // Captured so anonymous listeners can read the screen's current play field rather than a
    // shadowing local.
    final PlayEditor2 editorScreen = this;

    toolKit.setTouchable(Touchable.enabled);
    toolKit.addListener(new ClickListener(){
      @Override
      public void clicked(InputEvent event, float x, float y) {
      }
    });  
    
    buttonBar.setTouchable(Touchable.enabled);
    buttonBar.addListener(new ClickListener(){
      // nextClick holds the deadline for a second click; each click re-arms it from its own time,
      // so three quick clicks toggle the bar twice.
      Long nextClick = 0L;  
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // a second click within 300 ms toggles the bar
        if(!Global.clock.hasPast(nextClick))
          toggleButtonBar();
        nextClick = Global.clock.futureTimeMilli(300);
        // Hides the description when the text pane is far from open. Example: maxTextSplit 0.5 and
        // a split of 0.883 give a gap of 0.383, which is not below 0.15, so the pane is hidden.
        scrollPane.setVisible(textPane.getSplitAmount() - maxTextSplit < 0.15f);
      }
      
      
    });
    
    // Moves the bar with the pointer and derives the split from the bar's top edge. Example: on a
    // 960-pixel viewport, a bar at y 400 that is 60 pixels high gives 1 - 460/960 ≈ 0.521.
    buttonBar.addListener(new DragListener(){
      
      @Override
      public void touchDragged(InputEvent event, float x, float y, int pointer) {
      float dragY = buttonBar.getY();
        
      buttonBar.moveBy(0, y-(buttonBar.getHeight()/2));
      float split = 1-(buttonBar.getY()+buttonBar.getHeight())/Graphics.getViewportHeight();
      textPane.setSplitAmount(split);
      
      buttonBar.top();
      
      
      // Puts the bar back at its Y from before this drag step when the split falls below 0.5,
      // passes minTextSplit, or no longer agrees with the bar's position within 0.3. The
      // non-short-circuit | evaluates all three tests.
      if(split<0.5f | minTextSplit<split | !Utils.isBetweenExclusive(buttonBar.getY(), (1-textPane.getSplitAmount())*Graphics.getViewportHeight()-buttonBar.getHeight()/2, 0.3f))
        buttonBar.setY(dragY);
      
        scrollPane.setVisible(textPane.getSplitAmount() - maxTextSplit < 0.15f);
      
      }
    });

    // Tokens chosen for the old side no longer apply, so they are cleared; the direction and type
    // lists are rebuilt for the new side and creation is revalidated.
    playHeader.getSideSelectBox().addListener(new ChangeListener(){

      @Override
      public void changed(ChangeEvent event, Actor actor) {
        playHeader.getCreationPersonnelFormationTextField().setAcceptedSide(playHeader.getSideSelectBox().getSelected());
        playHeader.getCreationPersonnelFormationTextField().clearSelectedTokens();
        populatePlayDirection();
        populatePlayType();
        validateCreation();
      }

    });

    // Revalidates only before the play exists; each keystroke also resets the file operator's
    // update timer.
    playHeader.getNameTextField().addTextFieldListener(new TextField.TextFieldListener(){

      @Override
      public void keyTyped(TextField field, char c) {
        if(!PlayEditor2.this.isSet)
          validateCreation();
        FileOperator.resetUpdateTime();
      }
    });

    // For an existing play, stores the new creation direction, marks the locked resource changed
    // and writes the direction into this play's bump in the current scenario key. It then
    // re-applies that key with the repeat check suppressed, and the finally block turns
    // suppression off even when applying fails.
    playHeader.getPlayDirectionSelectBox().addListener(new ChangeListener(){

      @Override
      public void changed(ChangeEvent event, Actor actor) {
        Play play = editorScreen.play;
        DirID direction = playHeader.getPlayDirectionSelectBox().getSelected();
        // The non-short-circuit & still reads the listen flag when play is null, which is harmless
        // here.
        if(Utils.nonNull(play) &  isDirectionalSelectBoxListened){
          play.setCreationDirection(direction);
          Global.ion.setLockedResourceChanged();
          DefaultScenarioKey key = Global.manager.getScenarioManager().getCurrentScenarioKey(new DefaultScenarioKey(getWorkingSide()));
          KeyBump bumpKey = key.getKeyBump(play.getUID());
          bumpKey.setDirection(direction);
          try {
            Global.manager.getScenarioArbiter().setSuppressRepeatCheck(true);
            Global.manager.getScenarioArbiter().setScenarioWithKey(key);
          } catch (RuntimeSetupException e) {
            MentalRep.log(e);
          }finally{
            Global.manager.getScenarioArbiter().setSuppressRepeatCheck(false);
          }
        }
      }

    });

    // Stores the new play type. On offense it also offers to convert every Block-type Blocking
    // assignment to the block code derived from the newly selected type.
    playHeader.getPlayTypeSelectBox().addListener(new ChangeListener(){

      @Override
      public void changed(ChangeEvent event, Actor actor) {

        if(Utils.nonNull(play)&isPlayTypeListened){
          play.setPlayType(playHeader.getPlayTypeSelectBox().getSelected());
          Global.ion.setLockedResourceChanged();
          if(getWorkingSide().isOffense()){

            Dialog2 dialog = new Dialog2("Blocking Type Change", ActorCreator.windowStyle){
              @Override
              protected void result(Object object) {
                if((Boolean)object){
                  // findAndDo selects Blocking instances; the consumer also requires
                  // AssignmentType.Block before it changes the block code.
                  play.findAndDo(new Predicate2<Assignment>(){

                    @Override
                    public boolean test(Assignment a) {
                      return a instanceof Blocking;
                    }}, new Consumer2<Assignment>(){

                      @Override
                      public void accept(Assignment assignment) {
                        if(Utils.nonNull(assignment) && Utils.equals(assignment.getType(), AssignmentType.Block)){
                          Blocking.Block_Type_Code blockCode = Blocking.toBlockTypeCode(playHeader.getPlayTypeSelectBox().getSelected());
                          ((Blocking)assignment).setBlockingType( blockCode);
                        }
                      }});
                  Global.ion.setLockedResourceChanged();
                }
              }
            };
            // Dialog wording says "pass" only for PlayType.Pass and "run" for every other type.
            String runPass = "run";
            if(playHeader.getPlayTypeSelectBox().getSelected()==PlayType.Pass)
              runPass = "pass";
            
            dialog.text("You switched the play-type of this play."
                + " Would you like to switch all blocking assignment types to "
                + runPass + " blocks as well?", ActorCreator.label_Regular);
            dialog.button("Switch to "+runPass+" blocks", true, ActorCreator.textButton_RegularBold);
            dialog.button("Don't Switch", false, ActorCreator.textButton_RegularBold);
            // Enter confirms the switch (true) and Escape declines it (false); both reach result
            // as Boolean.
            dialog.key(Keys.ENTER, true);
            dialog.key(Keys.ESCAPE, false);
            Helper.addCloseButton(dialog);
            CoachBucket.showDialog(dialog);
          }
        }
      }

    });

    // Copies each keystroke into the described object's description. It also calls
    // setChanged(false) on the play and resets the update timer.
    text.setTextFieldListener(new TextField.TextFieldListener(){
      @Override
      public void keyTyped(TextField textField, char key) {
        if(Utils.nonNull(editorScreen.getDescriptive()))
          editorScreen.getDescriptive().setDescription(text.getText());
        if(Utils.nonNull(play))
          play.setChanged(false);
        FileOperator.resetUpdateTime();
      }

    });

    // Revalidates creation as soon as a personnel or formation token is added or removed.
    playHeader.getCreationPersonnelFormationTextField().addImmediateListener(new AutoCompletionTextFieldListener() {
      @Override
      public void action(boolean update) {
        validateCreation();
      }
    });
    // When the snap ends, restores the user and the selection, preferring the current player and
    // otherwise the tempPlayer saved by startPlay. When the snap starts, it clears the sequence
    // drawer.
    Manager.addSnapListener(snapListener = new Consumer2<Boolean>(){
      @Override
      public void accept(Boolean isSnap) {
        if(!isSnap){
          if(Utils.nonNull(CoachBucket.getCurrentActPlayer())){
            Global.setUser(CoachBucket.getCurrentActPlayer().getPosition());
            setSelected(CoachBucket.getCurrentActPlayer());
          }else if(Utils.nonNull(tempPlayer)){
            CoachBucket.setCurrentActPlayer(tempPlayer);
            Global.setUser(tempPlayer.getPosition());
            setSelected(tempPlayer);
          }
        }else{
          seqDrawer.tearDown();
        }
      }});
    
    // Each new version of the locked resource becomes an undo step and bumps the manager's change
    // time. Sub-editors receive the change and save events as well.
    lockResourceChangeListener= new SaveResourceListener(){
      
      @Override
      public void resourceChange(IOObject resource) {
        if(Utils.nonNull(undoManager))
          undoManager.acceptStep(resource); 
        Manager.updateChangeTime();
        if(Utils.nonNull(getSubEditorScreen())) {
          getSubEditorScreen().resourceChange(resource);
        }
      }

      @Override
      public void resourceSaved(IOObject resource) {
        if(Utils.nonNull(getSubEditorScreen())) {
          getSubEditorScreen().resourceSaved(resource);
        }
      }

      // Without a sub-editor, keeps only players whose position is in the play's runtime
      // personnel. When this play is the locked resource, it saves each same-side player's
      // PlaybookInfo into the play's mapped value for the current scenario key.
      @Override
      public void playerChange(List<ActivePlayer> players) {
        if(Utils.nonNull(getSubEditorScreen())) {
          getSubEditorScreen().playerChange(players);
        }else  {
          if(Utils.nonNull(descriptive) && Utils.nonNull(playbookItem)) {
            playbookItem.updateMainDescriptionText(true);
          }
          ArrayList2<ActivePlayer>playersHolder = new ArrayList2<>(players);
          
          ArrayList2<ActivePlayer>defaultList = new ArrayList2<>();
          playersHolder.removeIf(new Predicate2<ActivePlayer>(){

            @Override
            public boolean test(ActivePlayer toTest) {
              Loc pos = toTest.getPosition();
              return PlayEditor2.this.play.containPlayer(PlayEditor2.this.play.getPersonnelHolder().getRuntimePersonnelActual(), pos) == false ;
              
            }
          });
          
          if(Utils.nonNull(PlayEditor2.this.getPlay()) && Utils.equals(PlayEditor2.this.getPlay().getUID(), Global.ion.NET.getLockedResource())) {
            for (ActivePlayer player : playersHolder) {
              // The current scenario key is fetched again for every player inside the loop.
              ScenarioKey<PlaybookInfo> key =  Global.manager.getScenarioManager().getCurrentScenarioKey(new ScenarioKey<>(PlayEditor2.this.getWorkingSide()));
              if(Utils.equals(player.getSide(), PlayEditor2.this.getPlay().getSide())) {
                defaultList.add(player);
                Loc pos = player.getPosition();
                PlaybookInfo info = new PlaybookInfo(player.getPlaybookInfo());
                Personnel personnel = Global.manager.getPersonnel(PlayEditor2.this.getWorkingSide()); 
                
                // With a runtime flip, an OL that has an opposite position is saved as a flipped
                // clone moved to that opposite spot, with its flag cleared. Other positions keep a
                // clone taken before flip(), so only the flipped flag changes in what is saved.
                boolean flipped = PlayEditor2.this.play.getDirectional().isRuntimeFlip();
                
                // Alignment is dropped from the copy before saving, so only the remaining info is
                // stored per position.
                info.setAlignment(null);
                if(flipped) {
                  Loc oppPos = FlipHelpers.getOLineOppositePosition(info.getPosition());
                  if(Utils.equals(pos.getType(), com.raltanix.bearing.Type.OL) && Utils.nonNull(oppPos)) {
                    info = Copy.deepClone(info);
                    // Flips and flag changes run under FormationManager's write lock and unlock in
                    // finally, even if the flip throws.
                    FormationManager.writeLock.lock();
                    try {
                      info.flip();
                      info.setFlippedFlag(false);
                    } finally {
                      FormationManager.writeLock.unlock();
                    }
                    info.setPosition(oppPos);
                  }else {
                    FormationManager.writeLock.lock();
                    try {
                      info.setFlippedFlag(flipped);
                    } finally {
                      FormationManager.writeLock.unlock();
                    }
                    
                    PlaybookInfo temp = Copy.deepClone(info);
                    info.flip();
                    info = temp;
                  }
                }
                PlayEditor2.this.getPlay().setMappedValue(personnel, key, info.getPosition(), info);
                // With mirrored changes on, the same info is written to the mirrored mapping as
                // well.
                if(saveSpecificationActorCreator.isMirroredChanges()==true) {
                  PlayEditor2.this.getPlay().setMirroredMappedValue(personnel, key, info.getPosition(), info);
                }
                  
                PlayEditor2.this.getPlay().getDefaultMappedValue(personnel, pos, true);
                O.r(PlayEditor2.this.getClass().getSimpleName(), "Saved assignment for "+info.getPosition()+" - "+info.getPosition().name());
              }
            }
          }
          
          // defaultList is filled only when this play is the locked resource, so otherwise this
          // saves an empty list.
          if(saveSpecificationActorCreator.isSaveChangesToDefault()) {
            saveSpecificationActorCreator.getSaveSpecificationModel().savePlaybookInfoToDefault(defaultList);
            O.r(PlayEditor2.this.getClass().getSimpleName(), "Saved default assignments");
          }
        }
      
      }};
    Global.ion.addLockResouceChangeListener(lockResourceChangeListener);
    
    // Redraws the shift sequence whenever the ball reports a move; the listener identifies itself
    // with the Ball side.
    Global.ball.addListener(moveListener = new MoveListener(){

      @Override
      public void actionPerformed(float x, float y)
          throws DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException {
        updateSequenceDrawer();
      }

      @Override 
      public DirID getSide() {

        return DirID.Ball;
      }});

    // The first press builds the play inside a loading animation, unlocks the bars, locks the new
    // play as the save resource and then starts the tutorial or the wizard. Later presses offer to
    // erase assignments. Failures are logged and shown as a generic error.
    playHeader.getCreateButton().addListener(new ClickListener() {

      @Override
      public void clicked(InputEvent event, float x, float y) {
        new LoadingAnimation().wrapWithLoading(new Processor(){
          @Override
          public void process() {
            if (!PlayEditor2.this.isSet) {
              try {
                PlayEditor2.this.setPlay();
                CoachBucket.getExplorer().setExplorerClosed(true);
                CoachBucket.refreshMenu(PlayEditor2.this.play);

                PlayEditor2.this.isSet = true;
                setParms();
                lockBars(false);
                
                MentalRep.context.updateMonetizationMetrics(Global.ion.getIdentity().getTeamId());
                Global.ion.getSaveResourceManager().setLockedResource(PlayEditor2.this.play.getUID());
                
                
                // The tutorial or wizard is started through a Task rather than directly inside the
                // loading processor.
                new Task(){
                  
                  @Override
                  public void action() {
                    if(tutorial.isRunnable()) {
                      runTutorial();
                    }else {
                      new PlayEditorWizard(PlayEditor2.this);
                    }  
                  }
                };
              } catch (Exception e) {
                MentalRep.log(e);
                Dialog2.showError("", "An error occurred while creating the play. Please try again.");
              }
            } else {
              PlayEditor2.this.restNotifaction();
            }
          }
        });
        
      }
    });

    // Pausing only clears MentalRep.IS_ACTIVE. The next startPlay sees it cleared and resumes
    // instead of snapping.
    pauseBtn.addListener(new ClickListener() {

      @Override
      public void clicked(InputEvent event, float x, float y) {
        MentalRep.IS_ACTIVE.set(false);
      }

      @Override
      public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {

        // Lets the button bar know the pointer is over one of its child buttons.
        buttonBar.setOverChild(true);
      }

      @Override
      public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {

        buttonBar.setOverChild(false);
      }

    });

    playBtn.addListener(new ClickListener() {

      @Override
      public void clicked(InputEvent event, float x, float y) {      
        // An unsaved working object is saved as a RECOV copy on MentalRep's executor, and the
        // network copy is updated. The play procedure runs right away without waiting for that
        // save.
        if(getWorkingObject().isChanged()) {
          new Task(MentalRep.getExecutor()){
            @Override
            public void action() {
              try {
                MentalRep.context.test();
                getWorkingObject().save(IOTag.RECOV);
                Global.ion.setLockedResourceChanged();
                Global.ion.NET.update();
              } catch (Exception e) {
                MentalRep.log(e);
              }
            }
          };
        }
        getPlayProcedure().invoke();
      }

      @Override
      public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
          
        buttonBar.setOverChild(true);
      }

      @Override
      public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        buttonBar.setOverChild(false);
      }

    });

    resetBtn.addListener(new ClickListener() {

      @Override
      public void clicked(InputEvent event, float x, float y) {      
        getResetProcedure().invoke();
      }

      @Override
      public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        buttonBar.setOverChild(true);
      }

      @Override
      public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        buttonBar.setOverChild(false);
      }
    });

    
    // Ignored during a snap. Otherwise it redraws the sequence (except in the motion editor),
    // clears the selection, refreshes the assignment buttons and re-describes the play.
    scenarioListener = new Consumer2<ArrayList2<UUID>>(){

      @Override
      public void accept(ArrayList2<UUID> a) {
        if(!Manager.isSnap()) {
          if(!(getSubEditorScreen() instanceof MotionEditorSubScreen))
            updateSequenceDrawer();
          clearPlayerSelection();
          if(Utils.nonNull(toolBox.getAssignmentToolBox()))
            toolBox.getAssignmentToolBox().refreshButtons();
          if(!Manager.isSnap())
            PlayEditor2.this.setDescriptive(PlayEditor2.this.play);
        }
      }};
    
    Manager.addScenarioListener(scenarioListener);
    
    rootTable.add(textPane).fill().expand();
    CoachBucket.setWindow(rootTable.top());
    
    // One stage act lays out the new window before the render and field listeners first run.
    CoachBucket.getStage().act();
    
    renderListener =new UpdateListener(){

      ActivePlayer player;
      @Override
      public void update( int mode) {
        if(player!= CoachBucket.getCurrentActPlayer()){
          toolBox.getCurrentToolBox().setDisabled(CoachBucket.getCurrentActPlayer()==null);
        }
        player = CoachBucket.getCurrentActPlayer();
        if(mode == UpdateListener.RENDER && PlayEditor2.this.scrollPane!=null && PlayEditor2.this.text!=null){
          
          PlayEditor2.this.curLine = PlayEditor2.this.text.getCursorLine();
          
          if (PlayEditor2.this.curLine!=PlayEditor2.this.pastLine){
            PlayEditor2.this.scrollPane.setScrollPercentY(PlayEditor2.this.curLine/(PlayEditor2.this.text.getLines()+1f));
          }
          PlayEditor2.this.pastLine=PlayEditor2.this.text.getCursorLine();
        }if(mode==UpdateListener.RESIZE_SCREEN){
          float viewPortWidth = Graphics.getViewportWidth();
          PlayEditor2.this.maxToolSplit = 1-(  ( ToolBox.maxWidth * 1.2f )/viewPortWidth);
          PlayEditor2.this.minToolSplit = 1-(  ( 44f )/viewPortWidth);
          
          float viewPort = Graphics.getViewportHeight();
          PlayEditor2.this.maxTextSplit =1- (  (PlayEditor2.this.pauseBtn.getWidth()*12)/viewPort);
          PlayEditor2.this.minTextSplit = 1-((PlayEditor2.this.pauseBtn.getWidth()*1.4f)*2)/viewPort;
        }
        
      }};
    MentalRep.addUpdateListener(PlayEditor2.class,renderListener);
    
    // On each graphics update outside a snap, and while field listening is on, it drops the
    // selection and refreshes the selectors; the description is refreshed on every update.
    Global.graphics.addUpdateListener(getClass(), fieldListener = new UpdateListener(){
      @Override
      public void update( int mode) {
        if(isFeildListened && !Manager.isSnap()){
          helper.unSelect();
          refreshSelectors();
        }
        setDescriptive(getPlay());
      }});
    
    // isSet is raised before setPlay so the editor is treated as holding a play. constructPlay
    // also skips creation because play is non-null.
    if(this.play!=null){
      playHeader.getSideSelectBox().setSelected(this.play.getSide());
      isSet = true;
      setPlay();
      playHeader.getNameTextField().setText(this.play.getHumanName());
      setParms();
      lockBars(false);
      Helper.deactivate(playHeader.getCreateButton(), false);
      
      if(this.play.getSide().isOffense()){
        AssignmentDrawer.setFilters(false, false, AssingmentDrawerFilter.OFFENCE,AssingmentDrawerFilter.USER);
      }else{
        AssignmentDrawer.setFilters(false, false, AssingmentDrawerFilter.DEFENCE,AssingmentDrawerFilter.USER);
      }
      playHeader.getInfoButton().setMessage(PlayEditor2.MASTER_DESCRIPTION_INSTRUCTIONS_EDIT_PLAY);
    }else{
      playHeader.getInfoButton().setMessage(PlayEditor2.MASTER_DESCRIPTION_NEW_PLAY);
    }
    toolBox.setPlayerButtonTable();
    updatePersFormLable();
    updateSequenceDrawer();
    if(Utils.nonNull(this.play)){
      setDescriptive(this.play);
    }
    
    // The player button table is built once more through a Task after the synchronous build just
    // above.
    new Task(){
      
      @Override
      public void action() {
        toolBox.setPlayerButtonTable();
      }};

  }
  public UndoActor<IOObject> getUndoActor() {
    return undoActor;
  }
  /**
   * Runs only once per screen. Each undo or redo step deep-clones the stored version so later
   * edits cannot change the history entry. The clone is then put in memory, re-applied to the
   * header, and saved silently.
   */
  public void createUndoAssets() {
    if(Utils.nonNull(undoActor)) return;
    List<PlaybookInfo> infoList  = new ArrayList2<>();
    for (ActivePlayer ap : Global.manager.postSnapMng.getPlayers(getWorkingSide(), new ArrayList2<>())) {
      infoList.add(ap.getPlaybookInfo());
    }
    undoManager = new UndoManager<IOObject>(getWorkingObject()) {

      @Override
      public void stepAction(UndoActions action, IOObject version) {
        if(version instanceof Play) {
          play = Play.class.cast(Copy.deepClone(version,false));
          processAction(play);
        }else{
          setWorkingObject(Copy.deepClone(version,false));
          processAction(getWorkingObject());
        }
      }

      private void processAction(IOObject object) { 
        Global.ion.getSaveResourceManager().addResourceToMemory(object);
        setWorkingItemParameters(object);
        Global.ion.getSaveResourceManager().silentlySave(object);
      }};
    undoActor = new UndoActor<IOObject>(46, undoManager);
  }
  
  /**
   * Only a Play has header parameters to restore; the IDSystem and Motion branches do nothing. The
   * change time is bumped for any non-null object.
   */
  public void setWorkingItemParameters(IOObject object) {
    if(Utils.isNull(object)) return;
    
    if(object instanceof Play) {
      setPlayParameters(Play.class.cast(object));
    }else if(object instanceof IDSystem) {
      
    }else if(object instanceof Motion) {
      
    }
    Manager.updateChangeTime();
  }
  
  /**
   * Selects the direction and type with their listeners muted, so restoring a version does not
   * write back into the play. The finally blocks turn listening back on even if a selection
   * throws.
   */
  private void setPlayParameters(Play play) {
    toolBox.goHome();
    setSelected(null);
    try {
      isDirectionalSelectBoxListened = false;
      playHeader.getPlayDirectionSelectBox().setSelected(play.getDirectional().getCreationDirection());
    }finally{
      isDirectionalSelectBoxListened = true;
    }
    try {
      isPlayTypeListened = false;
      playHeader.getPlayTypeSelectBox().setSelected(play.getPlayType());
    }finally{
      isPlayTypeListened = true;
    } 
    playHeader.getNameTextField().setSchematic(play);
    playHeader.getNameTextField().setShowDefensivePlayCallTf(true);
    playHeader.getNameTextField().setShowScenarioSettingButton(true);
    DefaultScenarioKey key = new DefaultScenarioKey(play.getSide());
    // getCurrentScenarioKey fills the key passed in; that key then receives this play's direction
    // and is applied with the repeat check suppressed.
    Global.manager.getScenarioManager().getCurrentScenarioKey(key);
    KeyBump keyBump = key.getKeyBump(play.getUID());
    keyBump.setDirection(playHeader.getPlayDirectionSelectBox().getSelected());
    try {
      Global.manager.getScenarioArbiter().setSuppressRepeatCheck(true);
      Global.manager.getScenarioArbiter().setScenarioWithKey(key);
    } catch (RuntimeSetupException e) {
      MentalRep.log(e);
    }finally{
      Global.manager.getScenarioArbiter().setSuppressRepeatCheck(false);
    }
  }
  private FilterButtonPairTable filterButtonPairTable;
  private RunSettingsTable runSettingsTbl;



  public FilterButtonPairTable getFilterButtonPair() {
    return filterButtonPairTable;
  }

  /**
   * Collapsing moves the split to minToolSplit and hides every sibling of the tool bar; expanding
   * reverses both.
   */
  private void toggleToolBar() {
    if(this.toolBarToggle){
      toolPane.setSplitAmount(this.maxToolSplit);
      toolBarToggle=false;
      setToolsVisible(true);
      toolBar.setClosed(false);
    }
    else{
      toolPane.setSplitAmount(this.minToolSplit);
      toolBarToggle=true;
      setToolsVisible(false);
      toolBar.setClosed(true);
    }
  } 

  private void setToolsVisible(boolean state){
    for(Actor actor:  toolBar.getParent().getChildren ()){
      if(!actor.equals(toolBar))
        actor.setVisible(state);
    }
  }

  /**
   * Switches the text pane between minTextSplit (collapsed) and maxTextSplit (open).
   */
  private void toggleButtonBar() {
    if(this.buttonBarToggle){
      textPane.setSplitAmount(this.minTextSplit);
      buttonBarToggle=false;
      buttonBar.setClosed(true);
    }
    else{
      textPane.setSplitAmount(this.maxTextSplit);
      buttonBarToggle=true;
      buttonBar.setClosed(false);
    }
  } 

  /**
   * true adds the location's player to the scheme with the default terminal assignment for its
   * type; false removes it and gives it a stand-still terminal. Every listed player has its
   * audible and normal assignment cleared first, so getPlayer must find each location.
   */
  public void addAndRemovePlayers(Map<Loc, Boolean> remove) throws PersonnelMappingException {
    
    Schematic<PlaybookInfo> scheme= Global.manager.getScenarioManager().getWorkingScheme();
    for (Map.Entry<Loc, Boolean> entry : remove.entrySet()) {
      Loc loc = entry.getKey();
      ActivePlayer ap = Global.manager.postSnapMng.getPlayer(loc);
      ap.clearAudible();
      ap.clearNormalAssignment();
      if(entry.getValue()==false){
        scheme.removePlayer(Global.manager.getPersonnel(scheme.getSide()),  loc);
        ap.setAssignment(Terminal.createStandStillTermianl());
      }else{
        scheme.addPlayer(Global.manager.getPersonnel(scheme.getSide()),  loc);
        ap.setAssignment(PlayUtils.createTerminalAssignmet(Global.manager.getScenarioManager().getWorkPlay(), loc.getType(), true));
      }
    }
    toolBox.setPlayerButtonTable();
    helper.updatePlayersInScheme(scheme);
    
    goHomeCleanly();
    
  }
  /**
   * Re-enables all players, resets and disposes the assignment editor and returns the tool box
   * home. Nothing happens when no assignment tool box exists.
   */
  private void goHomeCleanly(){
    helper.setDisableAllTemplatePlayers(false);
    helper.setDisableAllWorkingPlayers(false);
    AssignmentToolBox atb = toolBox.getAssignmentToolBox();
    if(Utils.nonNull(atb)){
      ToolBoxEditor tbe = atb.getToolBoxEditor();
      if(Utils.nonNull(tbe)){
        tbe.reset();
      }
      Global.setUser(null);
      atb.disposeToolBoxEditor();
      toolBox.goHome();
    }
  }
  
  /**
   * Order matters: constructPlay must give the screen a play before the undo manager is built
   * around the working object. If anything throws for a play created in this call, the saved play
   * is deleted and the field cleared before the exception is rethrown.
   */
  private void setPlay() {
    boolean isNewPlay = Utils.isNull(play);
    try{
      constructPlay();
      createUndoAssets();
      saveSpecificationActorCreator = new SaveSpecificationActorCreator(this);
      playHeader.getPlayDirectionSelectBox().setSelected(play.getDirectional().getCreationDirection());
      ScenarioKey<PlaybookInfo> key = new ScenarioKey<>(getWorkingSide());
      Global.manager.getScenarioManager().getCurrentScenarioKey(key);
      currentIds.clear();
      // The scenario's full UUID signature plus this play's UID seed currentIds.
      currentIds.addAll(key.getFullUUIDSignature(new ArrayList2<>()));
      if((play.getSide().isOffense())){
        AssignmentDrawer.setFilters(false, false, AssingmentDrawerFilter.OFFENCE,AssingmentDrawerFilter.USER);
      }else{
        AssignmentDrawer.setFilters(false, false, AssingmentDrawerFilter.DEFENCE,AssingmentDrawerFilter.USER);
      }

      MentalRep.IS_ACTIVE.set(true);
      currentIds.add(play.getUID());
      try {
        Global.manager.getScenarioArbiter().setSuppressRepeatCheck(true);
        DefaultScenarioKey scenarioKey = play.getScheme().getDefaultScenario();
        // An invalid default key is rebuilt from the scheme before it is applied.
        if(!scenarioKey.isValidScenario()){
          scenarioKey.reconstituteKey((Scheme) play.getScheme());
        }
        Global.manager.getScenarioArbiter().setScenarioWithKey(play.getScheme().getDefaultScenario(),true);
        priorIds = new ArrayList2<>(currentIds);
      } catch (RuntimeSetupException e) {
        MentalRep.log(e);
        // A missing offensive alignment is handled by rebuilding the offense part of the key from
        // clean default UUIDs and applying it again. Any failure there rethrows the original
        // exception, wrapped.
        if(e instanceof MissingOffensiveAlignmentInformationException){
          try {
            DefaultScenarioKey key2 = play.getScheme().getDefaultScenario();
            ArrayList2<KeyBump> keys = new ArrayList2<>();
            List<UUID> off = key2.getPartialUUIDSignature(DirID.Offense, new ArrayList2<>());
            Global.manager.populateWithCleanDefaultScenarioUUIDList((ArrayList2<UUID>) off);
            Global.manager.condenserSide(DirID.Offense, (ArrayList2<UUID>) off);
            for(UUID id: off)
              keys.add(new KeyBump(id, null));
            key2.setPartialSignature(DirID.Offense, keys);
            Global.manager.getScenarioArbiter().setScenarioWithKey(key2);
            priorIds = new ArrayList2<>(currentIds);
          } catch (Exception e1) {
            throw new RuntimeException(e);
          }
        }
      }finally{
        Global.manager.getScenarioArbiter().setSuppressRepeatCheck(false);
      }
      helper.resetPlayers(play);
      
      updatePersFormLable();

      // priorIds is replaced with the manager's current UID list, whichever branch above ran.
      priorIds.clear();
      priorIds.addAll(Global.manager.getCurrentSet_UIDList());
      opPlay = (Global.manager.getScenarioManager().getHighestPlay(getOppsitSide()));
      
      playHeader.getNameTextField().setSchematic(play);
      playHeader.getNameTextField().setShowDefensivePlayCallTf(true);
      playHeader.getNameTextField().setShowScenarioSettingButton(true);
      try {
        helper.updatePlayersInScheme(play.getScheme());
      } catch (PersonnelMappingException e1) {
        throw new RuntimeException(e1);
      }
      toolBox.setPlayerButtonTable();
      // A side that the view config has fully disabled is also marked not visible.
      if(ViewConfig.load().isSideCompletelyDisabled( play.getSide())){
        ViewConfig.load().setSideVisable(play.getSide(),false);
      }
    }catch(Exception e){
      if(isNewPlay && Utils.nonNull(play)) {
        Global.ion.delete(play.getUID(),false,true);
        play=null;
      }
      throw e;
    }

  }
  
  /**
   * Builds [personnel, formation, play] UUIDs for the opposing side from the first safe personnel
   * that matches. The formation and play are picked at random, and opPlay is set as a side effect.
   */
  @SuppressWarnings("unused")
  private ArrayList2<UUID> getOpposingConstructionList(DirID opposingSide) {
    ArrayList2<UUID> list = new ArrayList2<>();
    IOObjectMap obMap = Utils.getFirst(Global.ion.getFilteredParts(new ArrayList2<>(), new Predicate2<IOObjectMap>(){
      @Override
      public boolean test(IOObjectMap m) {
        return Personnel.class.isAssignableFrom(m.getObjectTypeActual()) && Utils.equals(m.getSideActual(), opposingSide);
      }}), new Predicate2<IOObjectMap>(){
        @Override
        public boolean test(IOObjectMap m) {
          return Manager.isSafePersonnel(m);
        }});
    Personnel oPers = (Personnel) Global.ion.load(obMap.getObjectIDActual());
    Formation oForm = Manager.getRandomObject(opposingSide, oPers.getFormations());
    opPlay = Manager.getRandomObject(opposingSide,oPers.getPlays());
    list.add(oPers.getUID());
    list.add(oForm.getUID());
    list.add(opPlay.getUID());
    return list;
  }

  /**
   * An empty list passes. Otherwise the list must contain at least one opposing formation and one
   * opposing play; the first missing one gives the message, and "" means valid.
   */
  public String validateStructureChange(ArrayList2<UUID> current) {
    if(current.isEmpty()) return "";
    ArrayList2<UUID> form = Manager.filter(current,getOppsitSide(), Formation.class);
    ArrayList2<UUID> play = Manager.filter(current,getOppsitSide(), Play.class);
    if(form.isEmpty())
      return "Please specify a formation";
    if(play.isEmpty())
      return "Please specify a play";
    return "";
  }
  public DirID getOppsitSide() {
    
    return getWorkingSide().getOpposite();
  }
  
  /**
   * Replaces any opposing formation, play or personnel IDs with the new ones. It loads the first
   * opposing play ID from the input, so that input must contain one, as validateStructureChange
   * checks.
   */
  public void setOpposingStructure(ArrayList2<UUID> current) {
    if(current.isEmpty()) return;
    ArrayList2<UUID> list = Manager.filter(currentIds, getOppsitSide(), Formation.class,Play.class,Personnel.class);
    currentIds.removeIf(new Predicate2<UUID>(){
      @Override
      public boolean test(UUID a) {
        return list.contains(a);
      }});
    currentIds.addAll(current); 
    opPlay = ((Play)Global.ion.load(Manager.filter(current,getOppsitSide(), Play.class).get(0)));
  }
  /**
   * Replaces only the Formation IDs of the side selected in the header; other working-side IDs
   * stay.
   */
  public void setWorkingStructure(ArrayList2<UUID> current) {
    if(current.isEmpty()) return;
    ArrayList2<UUID> list = Manager.filter(currentIds, this.getSchemeHeader().getSideSelectBox().getSelected(), Formation.class);
    currentIds.removeIf(new Predicate2<UUID>(){
      @Override
      public boolean test(UUID a) {
        return list.contains(a);
      }});
    currentIds.addAll(current); 
  }
  
  /**
   * Applies currentIds with the FIFO play-call settings. It then appends the manager's resulting
   * UID list and refreshes the play-call labels; setup failures are logged.
   */
  public void setStructure() {
    try {
      Global.manager.setWithDefaults(Settings.Offensive_Play_Call_Seqeunce_FIFO, Settings.Defensive_Play_Call_Seqeunce_FIFO, currentIds);
      currentIds.addAll(Global.manager.getCurrentSet_UIDList());
      updatePersFormLable();
    } catch (SetUpException e) {
      MentalRep.log(e);
    }
  }
  
  public void clearCurrentIDs() {
    currentIds.clear();
  }
  /**
   * Creates a play only when none exists. It first loads a scenario from the creation tokens plus
   * the opposite side's reconstituted alignments and assignments. It then builds, saves and locks
   * the play, gives it a default key and shows its description table.
   */
  private void constructPlay() {
    if(play == null){
      ArrayList2<UUID> ids = new ArrayList2<>();
      try {
        ScenarioKey<PlaybookInfo> key = new ScenarioKey<>(getWorkingSide());
        key.setPartialSignature(getWorkingSide(), playHeader.getCreationPersonnelFormationTextField().getSelectedKeyBumps(new ArrayList2<>()));
        List<KeyBump> list = ScenarioKeyUtils.reconstituteWithAlignments(getWorkingSide().getOpposite(), new ArrayList<>());
        ScenarioKeyUtils.reconstituteWithAssignments(getWorkingSide().getOpposite(), list);
        key.setPartialSignature(getWorkingSide().getOpposite(), list);
        Global.manager.getScenarioArbiter().setScenarioWithKey(key);
      } catch (RuntimeSetupException e) {
        throw new RuntimeException(e);
      }
      // When no personnel token was chosen, the scenario manager's personnel for the working side
      // is used.
      Personnel personnel = ((Personnel)playHeader.getCreationPersonnelFormationTextField().getFirstSelectedObject(Personnel.class));
      if(Utils.isNull(personnel)) {
        personnel = Global.manager.getScenarioManager().getPersonnel(getWorkingSide());
      }
      this.play = new Play(playHeader.getNameTextField().getText(),playHeader.getPlayDirectionSelectBox().getSelected(), playHeader.getPlayTypeSelectBox().getSelected(),  personnel);
      getSchemeHeader().getSaveNotificationActor().setVisible(true);
      play.setPlay(personnel);
      Global.ion.save(IOTag.IO,play);
      Global.ion.getSaveResourceManager().setLockedResource(play);
      this.play.getScheme().getDefaultScenario().setAs( PlayUtils.createPlayDefaultScenarioKey(play));
      try {
        Global.manager.getScenarioArbiter().setScenarioWithKey(play.getScheme().getDefaultScenario());
      } catch (RuntimeSetupException e1) {
        MentalRep.log(e1);
      }
      setDescriptive(play);
      playHeader.getNameTextField().setSchematic(this.play);
      scrollPane.setWidget(descriptionTableBase);
      
    }
  }

  /**
   * Does nothing while active during a snap. While active it flushes saves, remembers the current
   * player, snaps to the snap receiver and clears the editor. While paused it only resumes.
   */
  public void startPlay(){
    if(MentalRep.IS_ACTIVE.get() && Manager.isSnap())
      return;
    Global.ball.setReset(true);
    
    if(MentalRep.IS_ACTIVE.get()){
      Global.ion.getSaveResourceManager().flush();
      tempPlayer = CoachBucket.currentActPlayer;
      Global.setUser(null);
      Global.ball.setReset(true);
      Global.ball.snapTheBall(Global.manager.getScenarioManager().getSnapReceiver());
      goHomeCleanly();
    }
    else{
      MentalRep.IS_ACTIVE.set(true);
    }
  }


  /**
   * During a snap it ends the play with a forced tackle and no dialog. Otherwise it redraws the
   * sequence and resets the scenario arbiter.
   */
  public void resetPlay(){
    if(Manager.isSnap()){
      Global.ball.setReset(true);
      CoachBucket.setDisplayTackleDialog(false);
      Global.ball.forceTackle(true);
    }else{
      seqDrawer.reset();
      updateSequenceDrawer();
      Manager.updateChangeTime();
      Global.manager.getScenarioArbiter().resetScenario();
    }
  }

  public void disableImageButtons(boolean disabled) {
    Helper.deactivate(playBtn, disabled);
    Helper.deactivate(pauseBtn, disabled);
    Helper.deactivate(resetBtn, disabled);
    runSettingsTbl.setDisabled(disabled);
  }
  public Procedure getPlayProcedure() {
    return playProcedure;
  }
  public void setPlayProcedure(Procedure playProcedure) {
    this.playProcedure = playProcedure == null ? new Procedure(){
      @Override
      public void invoke() {
        startPlay();
      }} : playProcedure;
  }
  public Procedure getResetProcedure() {
    return resetProcedure;
  }
  public void setResetProcedure(Procedure resetProcedure) {
    this.resetProcedure = resetProcedure == null ? new Procedure(){
      @Override
      public void invoke() {
        resetPlay();
      }} : resetProcedure;
  }

  /**
   * The first label is paired with structureTextField and the second with playTextField. The field
   * variables swap sides between offense and defense, so each label sits beside the field it
   * describes.
   */
  public void setEditorParms() {
    parms.clearChildren();
    
    Label LBL_PlayInstructions = null;
    Label LBL_StructureInstructions = null;
    AutoTextField structureTextField = null;
    AutoTextField playTextField = null;
    if(getWorkingSide().isOffense()) {
      LBL_PlayInstructions = ActorCreator.Label("Change Offensive Formation:", ActorCreator.Font.Regular);
      LBL_StructureInstructions = ActorCreator.Label("Change Defensive Formation or Play:", ActorCreator.Font.Regular);
      structureTextField = 
          new AutoTextField("Type a new Formation", 
              getWorkingSide(), 
              Formation.class);
      structureTextField.setPersonnel(getWorkingPersonnel(),true);
      structureTextField.setPersonnelHidden(true);
      playTextField = new AutoTextField("Type a Formation and Play", 
          getOppsitSide(), 
          Play.class,
          Formation.class);
      // The opposing field accepts at most one Play, while formations are not limited here.
      playTextField.setTypeMax(Play.class, 1);
      this.addBasicWorkingValidation(structureTextField);
      this.addBasicTemplateValidation(playTextField);
    }else {
      LBL_PlayInstructions = ActorCreator.Label("Change Offensive Formation or Play:", ActorCreator.Font.Regular);
      LBL_StructureInstructions = ActorCreator.Label("Change Defensive Formation", ActorCreator.Font.Regular);
      playTextField = 
             new AutoTextField("Type a new Formation", 
             getWorkingSide(), 
             Formation.class);
      playTextField.setPersonnel(getWorkingPersonnel(),true);
      playTextField.setPersonnelHidden(true);
      structureTextField = new AutoTextField("Type a Formation and Play", 
             getOppsitSide(), 
             Play.class,
             Formation.class);
      structureTextField.setTypeMax(Play.class, 1);
      this.addBasicWorkingValidation(playTextField);
      this.addBasicTemplateValidation(structureTextField);
  
    }

    parms.add(LBL_PlayInstructions);
    parms.add(structureTextField);
    parms.add(LBL_StructureInstructions);
    parms.add(playTextField);
  }

  /**
   * Returns early only when no play is set and there is no working scheme; the sub-editor paths
   * supply a scheme without isSet.
   */
  public void updateSequenceDrawer(Loc... locs) {
    if(!isSet && Utils.isNull(getWorkingScheme())) return; 
    //Nothing to Draw Yet
    
    seqDrawer.tearDown();
    seqDrawer.setSequence(Global.manager.getScenarioManager().getShiftSequence());
    seqDrawer.setup(locs);
    seqDrawer.redefinePath();
  }
  public SequenceDrawer getSequenceDrawer() {
    return seqDrawer;
  }
  

  /**
   * Applies an opposing structure only when validateStructureChange returns no message.
   */
  private void addBasicTemplateValidation(AutoTextField tf) {
    tf.addUpdateListener(new AutoTextFieldListener(){
      @Override
      public void updateListener() {
        if(validateStructureChange(tf.getUUIDList()).isEmpty()) {
          setOpposingStructure(tf.getUUIDList());
          PlayEditor2.this.setStructure();
        }
      }});
  }
  /**
   * Applies a working structure only once the field holds a Formation.
   */
  private void addBasicWorkingValidation(AutoTextField tf2) {
    tf2.addUpdateListener(new AutoTextFieldListener(){
      @Override
      public void updateListener() {
       if(tf2.getIObject(Formation.class)!=null){
        PlayEditor2.this.setWorkingStructure(tf2.getUUIDList());
        PlayEditor2.this.setStructure();
       }
      }});
  }
  /**
   * Rebuilds currentIds from the object's default structure and the opposing structure derived
   * from it, then applies them.
   */
  private void setupForStucture(IOObject sc) {
    if(Utils.nonNull(sc)) {
      this.clearCurrentIDs();
      this.setWorkingStructure(sc.getOpposingDefaultStructure(sc.getDefaultStructure(new ArrayList2<>())));
      this.setStructure();
    }
  }
 
  public boolean isPlaySet() {
    return isSet;
  }
  
  /**
   * Reduces the header to the scenario change button with its specific and default controls
   * hidden. It then opens the ID system in the tool box and locks it as the save resource when it
   * is non-null.
   */
  public void openIDSystemEditor(IDSystem system) {
    setShowScenarioSpecificDialog(false);
    getHeader().removeInfoButton();
    getHeader().clearParms();
    this.getHeader().addItem(getSchemeHeader().getScenarioChangeButton());
    getSchemeHeader().getScenarioChangeButton().setScenarioSpecificCheckboxVisable(false);
    getSchemeHeader().getScenarioChangeButton().setDefaultScenarioButtonVisable(false);
    toolBox.goToIDSystemEditor(system,true);
    setWorkingObject(system);
    setupForStucture(system);
    if(Utils.nonNull(system)){
      Global.ion.getSaveResourceManager().setLockedResource(system.getUID());
    }
  }
  /**
   * The cast assumes the current header is an AbstractPlayEditorHeader and throws
   * ClassCastException otherwise.
   */
  private void setParms() {
    AbstractPlayEditorHeader playHeader = ((AbstractPlayEditorHeader)getHeader());
    playHeader.setupHeader();
  }

  public void updatePersFormLable() {
    this.getOffPlayCall().setWithCurrentScenario(DirID.Offense);
    this.getDefPlayCall().setWithCurrentScenario(DirID.Defense);
  }
  public void clearPlayerSelection() {
    helper.setDisableAllTemplatePlayers(false);
    helper.setDisableAllWorkingPlayers(false);
    AssignmentToolBox atb = toolBox.getAssignmentToolBox();
    if(Utils.nonNull(atb)){
      ToolBoxEditor tbe = atb.getToolBoxEditor();
      if(Utils.nonNull(tbe)){
        tbe.reset();
      }

      Global.setUser(null);
      atb.disposeToolBoxEditor();
      toolBox.goHome();
    }
  }
  public Formation getOppInitialFormation() {
    return Global.manager.getScenarioManager().getHighestItem( getOppsitSide(), Formation.class);
  }
  public Formation getFormation() {
    return Global.manager.getScenarioManager().getHighestItem( getWorkingSide(), Formation.class);
  }
  public Play getOppPlay() {
    return opPlay;
  }
  public Table getPlayDirectionTable() {
    return this.playDirTable;
  }
  public Table getPlayTypeTable() {
    return this.playTypeTable;
  }

  /**
   * Offense picks among field-relative and tech directions; defense adds formational and pass
   * strength directions.
   */
  private void populatePlayDirection() {
    Array2<DirID> dirs = new Array2<>();
    if(getSchemeHeader().getSideSelectBox().getSelected().isOffense()){
      dirs.add(DirID.Right);
      dirs.add(DirID.Left);
      dirs.add(DirID.Field);
      dirs.add(DirID.Boundary);
      dirs.add(DirID.Low_Tech);
      dirs.add(DirID.High_Tech);
    }
    else{
      dirs.add(DirID.Formational_Strong);
      dirs.add(DirID.Formational_Weak);
      dirs.add(DirID.Pass_Strong);
      dirs.add(DirID.Pass_Weak);
      dirs.add(DirID.Field);
      dirs.add(DirID.Boundary);
      dirs.add(DirID.Right);
      dirs.add(DirID.Left);
    }
    getSchemeHeader().getPlayDirectionSelectBox().setItems(dirs);
  }

  /**
   * Keeps each PlayType whose SIDE equals the selected side.
   */
  private void populatePlayType() {
     Array2<PlayType> types = new Array2<PlayType>();

    for(PlayType t: PlayType.values()){
      if(getSchemeHeader().getSideSelectBox().getSelected().equals(t.SIDE)){
        types.add(t);
      }
    }
    playHeader.getPlayTypeSelectBox().setItems(types);
  }
  
  /**
   * The play's own type wins; before creation, the header's selection is returned.
   */
  public PlayType getPlayType() {
    if(Utils.nonNull(play)) {
      return play.getPlayType();
    }
    
    return playHeader.getPlayTypeSelectBox().getSelected();
  }

  public boolean isMode(Class<?> clazz) {
    return modeType == clazz;
  }
  
  public void setMode(Class<?> clazz) {
    this.modeType = clazz;
  }

  /**
   * Erase clears the working scheme, resets the scenario and selection, refreshes the buttons and
   * colours and marks the resource changed. Any exception is logged and can leave the dialog open.
   * Cancel just hides and resets it.
   */
  public void restNotifaction() {
    final LegaceyExceptionDialog ed = new LegaceyExceptionDialog("Caution", "Are you sure you want to erase all the player's assignments?", new String[] { "Erase", "Cancel" });
    ed.addButtonListener("Erase", new ClickListener() {

      @Override
      public void clicked(InputEvent event, float x, float y) {
        try{
        if(Utils.isNull(PlayEditor2.this.getWorkingScheme())) return;
        PlayEditor2.this.getWorkingScheme().clear();
        try {
          Global.manager.resetScenario();
        } catch (SetUpException e) {
          MentalRep.log(Level.SEVERE, "An exception was thrown", e);

        } catch (NoPlayException e) {
          MentalRep.log(Level.SEVERE, "An exception was thrown", e);
        }
        CoachBucket.setCurrentActPlayer(null);
        
        refreshSelectors();
        final AssignmentToolBox atb = toolBox.getAssignmentToolBox();
        if(Utils.nonNull(atb)){
          atb.refreshButtons();
        }
        PlayEditor2.this.helper.resetColors();
        ed.hide();
        Global.ion.setLockedResourceChanged();
        }catch(Exception e){
          MentalRep.log(e);
        }
      }

    });
    ed.addButtonListener("Cancel", new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        ed.hide();
        ed.reset();
      }
    });
  }

  /**
   * These three edits need a current player and a play. The manipulator passes the container as
   * c[0] and the target as c[1], and honours isScenarioSpecific.
   */
  public void moveAssignmentUp(Assignment swapUp) {
    play.assignmentManipulator(CoachBucket.getCurrentActPlayer().getPosition(), swapUp, isScenarioSpecific, new Consumer2<Assignment[]>(){

      @Override
      public void accept(Assignment[] c) {
        c[0].moveAssignmentUp(c[1]);
      }});
  }
  public void moveAssignmentDown(Assignment swapDown) {
    play.assignmentManipulator(CoachBucket.getCurrentActPlayer().getPosition(), swapDown, isScenarioSpecific,new Consumer2<Assignment[]>(){

      @Override
      public void accept(Assignment[] c) {
        c[0].moveAssignmentDown(c[1]);
      }});
  }
  public void addAssignment(Assignment assign) {
    play.assignmentManipulator(CoachBucket.getCurrentActPlayer().getPosition(), assign,isScenarioSpecific, new Consumer2<Assignment[]>(){

      @Override
      public void accept(Assignment[] c) {
        c[0].addAssignment(c[1]);
      }});
  }
  /**
   * Keeps the list order by giving each assignment its own offset. Example: with 3 pass
   * assignments present and fromBeginning false, two new ones go to indices 3 and 4; with
   * fromBeginning true they go to 0 and 1.
   */
  public void addAllAssignments(final int type, ActivePlayer player, List<Assignment> assigns,boolean fromBeginning) {
    Loc pos = player.getPosition();
    int index = 0;
    for(Assignment a : assigns){
      addAssignmentWizard(pos,a,type,index,fromBeginning);
      index++;
    }
  }
  public void addAssignmentWizard(Loc pos, Assignment assignment,  final int type,final int i,final boolean fromBeginning) {
    PlayUtils.defensiveAssignmentManipulator(play.getUID(),pos, assignment,isScenarioSpecific, new Consumer2<Assignment[]>(){

      @Override
      public void accept(Assignment[] c) {
        // Type 0 means pass and 1 means run; any other type leaves the container unchanged.
        if(type==0){
          int index = fromBeginning ? 0 : ((DefensiveBaseAssignment)c[0]).getPassAssignment(new ArrayList2<>()).size();
          ((DefensiveBaseAssignment)c[0]).addPassAssignment(c[1],i+index);
        }
        else if(type==1){
          int index = fromBeginning ? 0 : ((DefensiveBaseAssignment)c[0]).getRunAssignment(new ArrayList2<>()).size();
          ((DefensiveBaseAssignment)c[0]).addRunAssignment(c[1],i+index);
        }
      }});
    // Adding a group assignment clears the group arbiter's registrations.
    if(assignment instanceof GroupAssignment){ 
      Global.manager.preSnapMng.getGroupArbiter().clearRegisteredAssignments(); 
    } 
  }
  public void addAssignment(Assignment assignment, final int type) {
    addAssignment(CoachBucket.getCurrentActPlayer().getPosition(), assignment,type);
  }
  /**
   * Only PASS_TYPE and RUN_TYPE append; other types change nothing. A zone-targeting assignment
   * also clears the group arbiter's registrations.
   */
  public void addAssignment(Loc pos, Assignment assignment,  final int type) {
    PlayUtils.defensiveAssignmentManipulator(play.getUID(),pos, assignment,isScenarioSpecific, new Consumer2<Assignment[]>(){

      @Override
      public void accept(Assignment[] c) {
        if(type==DefensiveBaseAssignment.PASS_TYPE){
          ((DefensiveBaseAssignment)c[0]).addPassAssignment(c[1]);
        }
        else if(type==DefensiveBaseAssignment.RUN_TYPE){
          ((DefensiveBaseAssignment)c[0]).addRunAssignment(c[1]);
        }
      }});
    if(assignment instanceof Targeting){
      if(((Targeting)assignment).getTargetType()==Targeting.TargetType.Zone){
        Global.manager.preSnapMng.getGroupArbiter().clearRegisteredAssignments();
      }
    }
  }
  /**
   * Reorders within the pass or run list chosen by type, for the current player's defensive base
   * assignment.
   */
  public void moveAssignmentUp(Assignment swapUp, final int type) {
    PlayUtils.defensiveAssignmentManipulator(play.getUID(),CoachBucket.getCurrentActPlayer().getPosition(), swapUp,isScenarioSpecific, new Consumer2<Assignment[]>(){

      @Override
      public void accept(Assignment[] c) {
        ((DefensiveBaseAssignment)c[0]).moveAssignmentUp(c[1],type);
      }});
  }
  public void moveAssignmentDown(Assignment swapDown, final int type) {
    PlayUtils.defensiveAssignmentManipulator(play.getUID(),CoachBucket.getCurrentActPlayer().getPosition(), swapDown,isScenarioSpecific,new Consumer2<Assignment[]>(){

      @Override
      public void accept(Assignment[] c) {
        ((DefensiveBaseAssignment)c[0]).moveAssignmentDown(c[1],type);
      }});
  }
  public PlayEditorHelper getHelper() {
    return helper;
  }
  public void setHelper(PlayEditorHelper helper) {
    this.helper = helper;
  }
  @Override
  public void clearPlayers() {
    helper.clear();
    
  }
  /**
   * Each global listener registered in initGUI is removed here; one left registered would keep
   * calling into a closed screen. Sub-editor, tutorial and tool-box teardown come first.
   */
  @Override
  public void clearAll() {
    if(Utils.nonNull(listenerManager)) {
      listenerManager.terminate();
    }
    if(Utils.nonNull(subEditorScreen))
      subEditorScreen.terminate();
    if(Utils.nonNull(tutorial))
      tutorial.terminate();
    
    if(Utils.nonNull(toolBox)) {
      if(Utils.nonNull(toolBox.getAssignmentToolBox())) {
        toolBox.getAssignmentToolBox().reset();
      }
    }
    Global.graphics.removeUpdateListener(fieldListener);
    Global.ball.removeListener(moveListener);
    Manager.removeScenarioListener(scenarioListener);
    MentalRep.removeUpdateListener(renderListener);
    Manager.removeSnapListener(snapListener);
    Global.ion.removeLockResouceChangeListener(lockResourceChangeListener);
    
    if(Utils.nonNull(toolBox)) {
      Clearable clear = toolBox.getClearable();
      if(clear != null)
        clear.clearAll();
    }
    
    if(Utils.nonNull(helper)) {
      helper.clear();
    }
    
    // remove every Actor held in a field of this class from the stage
    Field[] fields = PlayEditor2.class.getDeclaredFields();
    
    for (int i = 0, n = fields.length; i<n; i++) {
      Class<Actor> clazz = Actor.class;
      Field field =fields[i];
      if (clazz.isAssignableFrom(field.getType())) {
        try {
          Object obj = field.get(this);
          if (obj != null) {
            Actor a = Actor.class.cast(obj);
            a.remove();
          }
        } catch (IllegalArgumentException | IllegalAccessException e) {
          MentalRep.log(Level.SEVERE, "An exception was thrown", e);
        }
        
      }
    }
    CoachBucket.setCurrentActPlayer(null);
    Global.setUser(null);
    if(Utils.nonNull(seqDrawer)){
      seqDrawer.tearDown();
    }
  }
  
  /**
   * Starts with single, non-multi selection and with formation, assignment, run, transfer and ball
   * drawing turned off.
   */
  private void setControllerParms() {
    CoachBucket.setMultiPlayerSelectable(false,DirID.Offense);
    CoachBucket.setMultiPlayerSelectable(false,DirID.Defense);
    CoachBucket.setPlayerSelectable(false);
    CoachBucket.getDrawController().setDrawFormationEditorLines(false);
    CoachBucket.getDrawController().setDrawPlayersPlayEditor(false);
    CoachBucket.getDrawController().setDrawUser(false);
    CoachBucket.getDrawController().setDrawLocLines(false);

    CoachBucket.getDrawController().setDrawAssignmentLines(false);
    CoachBucket.getDrawController().setDrawSingleAssignmentLine(false);
    CoachBucket.getDrawController().setDrawPursuit(false);
    CoachBucket.multiSelect=false;
    
    CoachBucket.getDrawController().setDrawRunLines(false);
    CoachBucket.getDrawController().setDrawRunLocLines(false);
    CoachBucket.getDrawController().setDrawTransferLoc(false);
    CoachBucket.getDrawController().setDrawBall(false);
  }
  
  /**
   * Checks run in order and the first failure sets the message; validate true disables the create
   * button. Example: a formation with 11 aligned players but an empty name gives "Please Specify a
   * Play Name".
   */
  private void validateCreation(){
    
    String message="";
    boolean validate = true;
    getSchemeHeader().getCreationValidationMessageLabel().setText(message);
    if(!playHeader.getCreationPersonnelFormationTextField().contains(Formation.class)){
       message ="Please Specify a Formation";
     } else if(!AutoCompletionTextFieldUtils.containsElevenAlignedPlayer(getWorkingSide(),
        playHeader.getCreationPersonnelFormationTextField())){
       message ="Please Specify a formation(s) with 11 aligned players";
     }
     else if(playHeader.getNameTextField().getText().isEmpty())
       message = "Please Specify a Play Name";
     else
       validate = false;

    getSchemeHeader().getCreationValidationMessageLabel().setText(message);
    getSchemeHeader().getCreationValidationMessageLabel().setVisible(StringUtils.isNotBlank(getSchemeHeader().getCreationValidationMessageLabel().getText()));
    Helper.deactivate(getSchemeHeader().getCreateButton(), validate);
  }
  /**
   * Locking pins each pane between its collapsed split times 0.9999999 and that split, so it
   * cannot be dragged. Example: a minTextSplit of 0.883 is held between about 0.8829999 and 0.883.
   */
  private void lockBars(boolean state){
    if(state){
      
      textPane.setSplitAmount(minTextSplit);
      toolPane.setSplitAmount(minToolSplit);
      textPane.setMinSplitAmount(minTextSplit*0.9999999f);
      textPane.setMaxSplitAmount(minTextSplit);
      toolPane.setMinSplitAmount(minToolSplit*0.9999999f);
      toolPane.setMaxSplitAmount(minToolSplit);
      playBtn.setTouchable(Touchable.disabled);
      pauseBtn.setTouchable(Touchable.disabled);
      resetBtn.setTouchable(Touchable.disabled);
    }
    else{
      textPane.setMinSplitAmount(0.5f);
      textPane.setMaxSplitAmount(minTextSplit);
      toolPane.setMinSplitAmount(maxToolSplit);
      toolPane.setMaxSplitAmount(minToolSplit);
      textPane.setSplitAmount(maxTextSplit);
      toolPane.setSplitAmount(maxToolSplit);
      playBtn.setTouchable(Touchable.enabled);
      pauseBtn.setTouchable(Touchable.enabled);
      resetBtn.setTouchable(Touchable.enabled);
    }
    
    playBtn.setDisabled(state);
    pauseBtn.setDisabled(state);
    resetBtn.setDisabled(state);
    Helper.grayOutActor(playBtn, state);
    Helper.grayOutActor(pauseBtn,state);
    Helper.grayOutActor(resetBtn,state);
    runSettingsTbl.setDisabled(state);
    toolBox.setVisible(!state);

    buttonBar.setDisabled(state);
    toolBar.setDisabled(state);
  }
  
  
  /**
   * A working object decides the side. Without one, the header's selection decides, and Offense is
   * used only when both are null.
   */
  public DirID getWorkingSide(){
    
    if(Utils.isNull(getSchemeHeader().getSideSelectBox()) && Utils.isNull(getWorkingObject())) return DirID.Offense;
    
    return Utils.nonNull(getWorkingObject()) ? getWorkingObject().getSide() : getSchemeHeader().getSideSelectBox().getSelected();
  }

  public ClickableBar getToolBar() {
    return toolBar;
  }

  /**
   * Registers the double-click toggle on the replacement bar.
   */
  public void setToolBar(ClickableBar toolBar) {
    this.toolBar = toolBar;
    this.toolBar.setCursorType(CursorType.SingleFinger);
    this.setToolBarListener();
  }

  /**
   * With no current player, the selectable is cleared. Otherwise, outside a sub-editor, the tool
   * box opens that player's assignment home. Listeners are told in both cases.
   */
  public void refreshSelectors() {
    if(Utils.isNull(CoachBucket.currentActPlayer)){
      getSelectable().refreshSelected(null);
    }else if(Utils.isNull(getSubEditorScreen()))
      toolBox.goToAssignmentHomePlayerButton(CoachBucket.currentActPlayer);
    listenerManager.notifyPlayerChange();
  }

  public void setDisabled(RefPlayer player, boolean active) {
    setDisabled(play.refPlayerToPlayer(player), active);
  }
  public void setDisabled(Player player, boolean active) {
     helper.setDisabled(player.getPosition(), active);
  }

  public void setTouchable(RefPlayer player, boolean active) {
    setTouchable(play.refPlayerToPlayer(player), active);
  }
  public void setTouchable(Player player, boolean active) {
    
    helper.setTouchable(player.getPosition(), active);
 }

  public void setSelected(Player player) {
    if(Utils.nonNull(player)){
      helper.setSelected(player.getPosition());
    }else{
      helper.setSelected(null);
    }
  }

  private void setToolBarListener(){
    toolBar.setTouchable(Touchable.enabled);
    toolBar.addListener(new ClickListener(){
      Long nextClick = 0L;
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // a second click within 300 ms toggles the bar
        if(!Global.clock.hasPast(nextClick))
          toggleToolBar();
        nextClick = Global.clock.futureTimeMilli(300);
      }
    });
  }

  
  /**
   * Before creation, the personnel comes from the first formation chosen in the creation field;
   * otherwise the manager's personnel for the working side is used.
   */
  public Personnel getWorkingPersonnel() {
    if(!isSet && !Utils.nonNull(play) && Utils.nonNull(playHeader) && Utils.nonNull(playHeader.getCreationPersonnelFormationTextField()) && Utils.nonNull(playHeader.getCreationPersonnelFormationTextField().getFirstSelectedObject(Formation.class))){
    
      return Formation.class.cast(playHeader.getCreationPersonnelFormationTextField().getFirstSelectedObject(Formation.class)).getPersonnelActual();
    }
    return Global.manager.getPersonnel(getWorkingSide());
  }
  
  public Personnel getOppWorkingPersonnel() {

    return Global.manager.getPersonnel(getOppsitSide());
  }
  
  /**
   * Reports true once per change of descriptive and records the new value, so a second call with
   * the same object returns false.
   */
  private boolean isUpdateable() {
    boolean changed = !Utils.equals(priorDesc, getDescriptive());
    priorDesc = getDescriptive();
    return changed;
  }
  /**
   * Text priority: the descriptive's description, then the user's player's generated description,
   * then the play's description, and an empty string otherwise.
   */
  protected void setText() {
    
    if(getDescriptive()!=null){
      text.setText(getDescriptive().getDescription());
    }else{
      ActivePlayer player =  Global.manager.postSnapMng.getPlayer(Global.getUser());
      if(player!=null){
        if(Utils.nonNull(player.getAssignment())){
          text.setText(player.getAssignment().generateDescription(!false));
          if(text.getLines() >= player.getAssignment().getDescription().split("\n").length )
            setBookChange(false);
        }
      }else{
        if(play!=null){
          text.setText(play.getDescription());
          if(text.getLines() >= play.getDescription().split("\n").length )
            setBookChange(false);
        }else{
          text.setText("");
        }
      }


    }
    scrollResize();
  }
public Descriptive getDescriptive() {
  return descriptive;
}


/**
 * Builds a playbook item that matches the descriptive's type and shows it. For a null or unmatched
 * descriptive, playbookItem becomes null and the description table keeps its old content.
 */
public void setDescriptive(final Descriptive descriptive) {
  this.descriptive = descriptive;
  playbookItem  = null;
  if(Utils.nonNull(this.descriptive)) {
    if(this.descriptive instanceof Play) {
      playbookItem = PlaybookItemBuilders.createPlayBook((Play) this.descriptive);
    }else if(this.descriptive instanceof Assignment) {
      playbookItem = PlaybookItemBuilders.createAssignmentBook(Assignment.class.cast(this.descriptive),true);
    }else if(this.descriptive instanceof Player) {
      playbookItem = PlaybookItemBuilders.createPlayerBook((ActivePlayer) this.descriptive,this.play);
    }
    if(Utils.nonNull(playbookItem)) {
      playbookItem.update();
      descriptionTableBase.reset();
      descriptionTableBase.add(playbookItem).growX().top().left().padLeft(5);
      playbookItem.setSubListOpen(true);
    }
  }
}
public Play getPlay() {
  return play;
}

public IntialToolBox getToolBox(){
  return toolBox;
}

public ImageButton getPlayButton(){
  return this.playBtn;
}
public ImageButton getPauseButton(){
  return this.pauseBtn;
}
public ImageButton getResetButton(){
  return this.resetBtn;
}


/**
 * Render listener and scrollResize each keep their own last cursor line, so one does not stop the
 * other from scrolling.
 */
private int curLine;
private int pastLine;
private int curLine2;
private int pastLine2;
/**
 * One spare row keeps the area a line taller than its text; the pane scrolls only when the cursor
 * line has changed.
 */
private void scrollResize(){
  text.setPrefRows(text.getLines()+1);
  
  this.curLine2 =text.getCursorLine(); 
  
  if (this.curLine2!=pastLine2){
    this.scrollPane.setScrollPercentY(text.getCursorLine()/(text.getLines()+1f));
  }
  this.pastLine2=this.text.getCursorLine();
  
  this.scrollPane.layout();
 
}

public boolean isFeildListened() {
  return isFeildListened;
}

public void setFeildListened(boolean isFeildListened) {
  this.isFeildListened = isFeildListened;
}

public Selectable getSelectable() {
  return selectable;
}

public void setSelectable(Selectable selectable) {
  this.selectable = selectable;
}

/**
 * A sub-editor's header takes precedence over playHeader.
 */
@Override
public Header getHeader() {
  return Utils.nonNull(subEditorScreen) ? subEditorScreen.getEditorHeader() : this.playHeader;
}

/**
 * Falls back to playHeader when the active header is not a scheme header.
 */
public AbstractSchemeEditorHeader<?> getSchemeHeader() {
  return (AbstractSchemeEditorHeader<?>) (getHeader() instanceof AbstractSchemeEditorHeader<?> ? getHeader() : playHeader);
}

public void showMoveToDirectoryWindow() {
  if(Utils.nonNull(this.getSchemeHeader().getMoveButton())) {
    playHeader.getMoveButton().show().setTitleText("Save Play in:");
  }
}
public ToolBox.ToolBoxType getCurrentToolBox() {
  return currentToolBox;
}

public void setCurrentToolBox(ToolBox.ToolBoxType currentToolBox) {
  this.currentToolBox = currentToolBox;
}

/**
 * Restarts the tutorial by terminating it first; returns null if none was built.
 */
@Override
public TutorialSequencer runTutorial() {
  if(Utils.nonNull(tutorial)) {
    tutorial.terminate();
    tutorial.runTutorial();
  }
  return tutorial;
}

@Override
public TutorialSequencer getTutorial() {
  return tutorial;
}
public IOObject getWorkingObject() {
  return Utils.nonNull(workingObject) ? workingObject : play;
}
/**
 * A Play working object also becomes play; other types leave play as it was.
 */
public void setWorkingObject(IOObject workingObject) {
  this.workingObject = workingObject;
  if(this.workingObject instanceof Play) {
    play =Play.class.cast(this.workingObject);
  }
}
public boolean isBookChange() {
  return bookChange;
}
public void setBookChange(boolean bookChange) {
  this.bookChange = bookChange;
}
public AssignmentToolBoxInf getAssigmentToolBoxInf() {
  return assigmentToolBoxInf;
}
public void setAssigmentToolBoxInf(AssignmentToolBoxInf assigmentToolBoxInf) {
  this.assigmentToolBoxInf = assigmentToolBoxInf;
}

public PlaycallTextField getOffPlayCall() {
  return getSchemeHeader().getScenarioChangeButton().getPlayCallTextField(DirID.Offense);
}
public PlaycallTextField getDefPlayCall() {
  return getSchemeHeader().getScenarioChangeButton().getPlayCallTextField(DirID.Defense);
}

public synchronized boolean isShowScenarioSpecificDialog() {
  return showScenarioSpecificDialog;
}

public synchronized void setShowScenarioSpecificDialog(boolean showScenarioSpecificDialog) {
  this.showScenarioSpecificDialog = showScenarioSpecificDialog;
}

public synchronized boolean isScenarioSpecific() {
  return isScenarioSpecific;
}

public synchronized void setScenarioSpecific(boolean isScenarioSpecific) {
  this.isScenarioSpecific = isScenarioSpecific;
}

public ClickableBar getButtonBar() {
  return buttonBar;
}

public PlayEditorCursorManager getCursorManager() {
  return helper.getCursorManager();
}

public SaveSpecificationActorCreator getSaveSpecificationActorCreator() {
  return saveSpecificationActorCreator;
}

/**
 * Reopens the same play in a fresh editor with the current scenario key and locks its legacy UUID.
 * If that scenario fails, an empty editor opens; any other failure opens the welcome screen.
 */
@Override
public void reOpen() {
  MentalRep.getLoadingScreen().wrapWithLoading(new Processor(){

    @Override
    public void process() {
      try {
        if(Utils.nonNull(getPlay())) {
          try {
          new PlayEditor2(getPlay()).openScenario(getPlay(), getSchemeHeader().getScenarioChangeButton().getScenarioKey());
          Global.ion.getSaveResourceManager().setLockedResource(getPlay().getLegacyUUID());
          }catch(RuntimeSetupException e){
           MentalRep.log(e);
           createPlayEditor(null); 
          }
        }else {
          createPlayEditor(null);
        }
      }catch(Exception e) {
        MentalRep.log(e);
        new DesktopWelcomeScreen();
      }
    }});
}
/**
 * saveSpecificationActorCreator must already exist, which setPlay or setupSubEditorScreen ensures.
 * The scenario-specific box is then checked.
 */
@Override
public void openScenario(Play play, ScenarioKey<PlaybookInfo> key) throws RuntimeSetupException { 
  key.setPersonnel(play.getPersonnelUUID());
  Global.manager.getScenarioArbiter().setScenarioWithKey(key);
   saveSpecificationActorCreator.getScenarioSpecificChangesBox().setChecked(true);
}
public SubEditorScreen<?,?,?,?> getSubEditorScreen() {
  return subEditorScreen;
}

public void setSubEditorScreen(SubEditorScreen<?,?,?,?> subEditorScreen) {
  this.subEditorScreen = subEditorScreen;
}
/**
 * Order matters: the working object must be set before createUndoAssets and the header. The header
 * must be installed before initGUI, and the tool box swapped in before listeners are told the
 * scheme changed.
 */
private void setupSubEditorScreen() {
  if(Utils.isNull(this.subEditorScreen)) return;
  setWorkingObject((IOObject) subEditorScreen.getWorkingObject());
  
  createUndoAssets();
  if(Utils.isNull(saveSpecificationActorCreator)) {
    saveSpecificationActorCreator = new SaveSpecificationActorCreator(this);
  }
  CoachBucket.setHeader(subEditorScreen.getEditorHeader());
  subEditorScreen.initGUI();
  if((subEditorScreen.getEditorHeader() instanceof AbstractSchemeEditorHeader<?>)) {
    ((AbstractSchemeEditorHeader<?>)subEditorScreen.getEditorHeader()).setWorkingObject(getWorkingObject());
  }
  this.toolBox.setNewToolBox(subEditorScreen.getToolBox());
  
  CoachBucket.setTinted(Utils.isNull(getWorkingObject()));
  subEditorScreen.getEditorHeader().getSaveNotificationActor().setVisible(true);
  listenerManager.notifySchemeChange();

  if(Utils.nonNull(subEditorScreen.getWorkingObject())&&subEditorScreen.getWorkingObject() instanceof Schematic) {
    helper.resetPlayers((Schematic) subEditorScreen.getWorkingObject());
  }
  subEditorScreen.update(null);
  subEditorScreen.setDefualtScenario();
}
@Override
public EditorScenarioChangeButton getScenarioChangeButton() {
  if(this.getHeader() instanceof AbstractSchemeEditorHeader<?>) {
    return ((AbstractSchemeEditorHeader<?>)getHeader()).getScenarioChangeButton();
  }
  return playHeader.getScenarioChangeButton();
}
/**
 * Returns null for a working object that is not a Schematic, such as an ID system.
 */
@SuppressWarnings("unchecked")
@Override
public Schematic<PlaybookInfo> getWorkingScheme() {
  if(getWorkingObject() instanceof Schematic<?>) {
    return ((Schematic<PlaybookInfo>)getWorkingObject());
  }
  return null;
}

/**
 * Listener registration and notification are all handed to listenerManager.
 */
@Override
public boolean addListener(Consumer2<PlayEditorChangeEventType> type) {
  return listenerManager.addListener(type);
}

@Override
public void clearListeners() {
  listenerManager.clearListeners();
  
}

@Override
public boolean removeListener(Object ref) {
  return listenerManager.removeListener(ref);
}

@Override
public void notifyListeners(Object...params) {
  listenerManager.notifyListeners(params);
  
}

@Override
public void notifyListener(Consumer2<PlayEditorChangeEventType> listener, Object... params) {
  listenerManager.notifyListener(listener,params);
  
}

public PlayEditorListenerManager getListenerManager() {
  return listenerManager;
}

/**
 * Only a sub-editor can disable a player; without one every player counts as enabled.
 */
public boolean isPlayerDisabled(ActivePlayer player) {
  
  if(Utils.nonNull(getSubEditorScreen())) {
    return getSubEditorScreen().isPlayerDisabled(player);
  }
  return false;
}

public Table getStopStartRestartTable() {
  
  return this.stopStrRstBtnTable;
}

public RunSettingsTable getRunSettingsTbl() {
  return runSettingsTbl;
}



public Table getTextTable()
{
  return this.textTable;
}
}
