/*
 * Builds the play editor's toolbox header, adding group-assignment, add, remove and, for offense
 * only, motion buttons to the base scheme header. Each button opens a MenuList popup anchored to
 * itself, rebuilt on every click. Menu contents depend on the working side: offense gets blocking
 * schemes and motion editing, while defense gets coverage schemes and run or pass assignment
 * adding through the defensive assignment toolbox. The public static helpers build menu items from
 * a PlayEditor2 and the global player selection, so they need no header instance. Subclasses
 * decide how the selected assignment is found, refreshed and removed.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.ColorPicker.ChangeColorMenu;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.DefensiveBaseAssignment;
import com.raltanix.dropDownMenu.MenuCreators;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.itemSelectionGUI.AssignmentSelectionMenu;
import com.raltanix.modeScreens.AbstractSwapInfoActorCreator;
import com.raltanix.modeScreens.AssignmentSwapActorCreator;
import com.raltanix.modeScreens.MotionSwapActorCreator;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.motions.MotionPath;
import com.raltanix.motions.WelcomeMotionEditorDialog;
import com.raltanix.player.ActivePlayer;
import com.raltanix.preSnap.Motion;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.ImageMessagePair;
import com.raltanix.tutorial.ImageTableStep;
import com.raltanix.tutorial.Step;
import com.raltanix.utils.Utils;
import com.raltanix.wizards.CoverScheme;
import com.raltanix.wizards.PassProtection;
import com.raltanix.wizards.PowerScheme;
import com.raltanix.wizards.TargetScheme;
import com.raltanix.wizards.ZoneScheme;

import java.util.List;

/**
 * Specialises the scheme header for plays whose schematic carries PlaybookInfo; the two strings
 * passed to super label the scheme and its items.
 */
public abstract class PlayToolBoxHeader extends AbstractSchemeToolBoxHeader<Schematic<PlaybookInfo>> {
   private Button groupAssignmentButton;
   private Button addButton;
   private Button removeButton;
   private Button motionButton;
   /**
    * Both swap creators are built once per header and reused on every swap click rather than
    * rebuilt per menu.
    */
   private AbstractSwapInfoActorCreator assignmentSwapActorCreator;
   private AbstractSwapInfoActorCreator motionSwapActorCreator;

   public PlayToolBoxHeader(PlayEditor2 playEditor) {
      super("Play", "Assignment", playEditor);
      assignmentSwapActorCreator = new AssignmentSwapActorCreator(playEditor);
      motionSwapActorCreator = new MotionSwapActorCreator(playEditor);
   }
   @Override
   public void initGUI(){
      // Base setup runs first, and createButtons must run before the add calls below, since adding
      // a null button field would put an empty cell in the table.
      super.initGUI();
      createButtons();

      // Cells are appended left to right in call order, each with 8 units of padding on every
      // side.
      add(groupAssignmentButton).pad(8);
      add(addButton).pad(8);

      add(removeButton).pad(8);

      // motions only exist for the offense
      if(getPlayEditor().getWorkingSide().isOffense()) add(motionButton).pad(8);

   }
   private void createButtons(){
      // The processors read the button fields only when clicked, by which time the assignments on
      // this line and below have completed.
      groupAssignmentButton = createButton("magic_Wand", "Group Assignment", new Processor() {
         @Override public void process() {
            groupEvent(groupAssignmentButton);
         }
      });
      addButton = createButton("add", "Add Assignment", new Processor() {
         @Override public void process() {
            addEvent(addButton);
         }
      });
      removeButton = createRemoveButton();

      motionButton = createMotionButton();


   }
   @Override
   public Button createSwapButton() {
      // The swap icon is a 45 by 45 image button, the same size as the other header buttons.
      Button toRet = GraphicsUtils.createImageButton("exchange", 45, 45);
      toRet.addListener(ActorCreator.TextTooltip("Swap player Assignments or Motions", ActorCreator.Font.Regular));
      toRet.addListener(new ClickListener(){
         @Override
         public void clicked(InputEvent event, float x, float y) {
            // The menu is recreated on each click; each item first shows its swap dialog and then
            // preselects the player currently selected in the editor.
            MenuList<MenuItem> menu = new MenuList<MenuItem>(new MenuItem[]{
                    new MenuItem("Swap Assignments") {
                       @Override
                       public void action() {
                          assignmentSwapActorCreator.showDialog();
                          assignmentSwapActorCreator.selectPlayer(getPlayEditor().getHelper().getCurrentSelection());
                       }
                    }, new MenuItem("Swap Motions") {
               @Override
               public void action() {
                  motionSwapActorCreator.showDialog();
                  motionSwapActorCreator.selectPlayer(getPlayEditor().getHelper().getCurrentSelection());
               }
            }
            });
            menu.show(toRet);
            // Passing the event on to ClickListener keeps its own pressed and over state
            // consistent.
            super.clicked(event, x, y);
         }
      });
      toRet.addListener(CursorUtils.createCursorChangeListener(toRet, CursorType.SingleFinger, CursorType.Normal));
      return toRet;
   }
   public Button createMotionButton(){
      // The field is final so the anonymous listener can anchor the menu to this button.
      final Button toRet = GraphicsUtils.createImageButton("swap", 45, 45);
      toRet.addListener(ActorCreator.TextTooltip("Motion", ActorCreator.Font.Regular));
      toRet.addListener(new ClickListener(){
         @Override
         public void clicked(InputEvent event, float x, float y) {
            MenuList<MenuItem> menu;
            // getMotionMenu throws IllegalStateException when no player resolves from the current
            // selection; the click is then ignored and no menu is shown.
            try {
               menu = new MenuList<MenuItem>(getMotionMenu(getPlayEditor()));
            } catch (IllegalStateException e) {
               return;
            }
            menu.show(toRet);
         }
      });

      return toRet;
   }
   public Button createRemoveButton(){
      final Button toRet = GraphicsUtils.createImageButton("trash_Closed", 45, 45);
      toRet.addListener(ActorCreator.TextTooltip("Add Assignment", ActorCreator.Font.Regular));
      toRet.addListener(new ClickListener(){
         @Override
         public void clicked(InputEvent event, float x, float y) {
            // Removal behaviour is entirely up to the subclass's removeEvent.
            removeEvent(toRet);
         }
      });

      return toRet;
   }
   public void addEvent(Button addButton){
      // On defense this can be an empty item array when the current toolbox is not a
      // DefensiveAssignmentToolBox, and that empty menu is still shown.
      MenuList<MenuItem> menu = new MenuList<MenuItem>(getAddAssignmentMenu(getPlayEditor()));
      menu.show(addButton);
   }
   public void groupEvent(Button groupAssignmentButton) {
      // Offense gets three blocking schemes; any other side gets the two coverage schemes.
      if(getPlayEditor().getWorkingSide().isOffense()) {
         MenuList<MenuItem> menu = new MenuList<MenuItem>(new MenuItem[]{
                 new MenuItem("Pass Protection") {
                    @Override
                    public void action() {
                       // The action only constructs the scheme with the editor and a null second
                       // argument; the instance is not kept, so anything it does happens during
                       // construction.
                       PassProtection passProtection = new PassProtection(getPlayEditor(), null);
                    }
                 },
                 new MenuItem("Power Scheme") {
                    @Override
                    public void action() {
                       PowerScheme powerScheme = new PowerScheme(getPlayEditor(), null);
                    }
                 },
                 new MenuItem("Zone Scheme") {
                    @Override
                    public void action() {
                       ZoneScheme zoneScheme = new ZoneScheme(getPlayEditor(), null);
                    }
                 }
         });
         menu.show(groupAssignmentButton);
      }
      else{
         MenuList<MenuItem> menu = new MenuList<MenuItem>(new MenuItem[]{
                 new MenuItem("Cover Scheme"){
                    @Override
                    public void action() {
                       CoverScheme coverScheme = new CoverScheme(getPlayEditor(), null);
                    }
                 },
                 new MenuItem("Target Scheme"){
                    @Override
                    public void action() {
                       TargetScheme targetScheme = new TargetScheme(getPlayEditor(), null);
                    }
                 }
         });
         menu.show(groupAssignmentButton);
      }
   }
   @Override
   public void colorEvent(Button colorButton){
      // Three guards in a row: no user, no active player for that user, or no playbook info each
      // end the event without showing a color menu.
      if(Utils.isNull(Global.getUser())) return;
      ActivePlayer player = Global.manager.postSnapMng.getPlayer(Global.getUser());
      if(Utils.isNull(player)) return;
      final PlaybookInfo playbookInfo = player.getPlaybookInfo();
      if(Utils.isNull(playbookInfo)) return;
      // The menu starts from the player's current assignment color, and the callback writes the
      // chosen color back to the captured playbookInfo.
      ChangeColorMenu changeColorMenu = new ChangeColorMenu((player.getPlaybookInfo().getAssignmentColor())) {
         @Override
         public void colorChangeEvent(Color color) {
            playbookInfo.setAssignmentColor(color);
         }
      };
      changeColorMenu.show(colorButton);
   }

   @Override
   public void flipEvent(Button flipButton) {
      // Without a selected assignment the flip is skipped and the editor is not refreshed.
      Assignment selectedAssignment = getSelectedAssignment();
      if(Utils.isNull(selectedAssignment)) return;
      flipAssignment(selectedAssignment);
      refreshAssignmentEditor();
   }
   /**
    * Static so other code can flip an assignment without a header; null input is ignored.
    */
   public static void flipAssignment(Assignment assignment){
      if(Utils.isNull(assignment)) return;
      assignment.flip();
      // The flipped flag is cleared right after flipping, and updateChangeTime then records that
      // the play was modified.
      assignment.setFlippedFlag(false);
      Manager.updateChangeTime();
   }

   @Override
   public void prefrencesEvent(Button preferencesButton){
      // Offense gets Play Settings plus the unblocked/read player editor; defense gets only Play
      // Settings.
      MenuList<MenuItem> menu = (getPlayEditor().getWorkingSide().isOffense()) ?
              new MenuList<MenuItem>(new MenuItem[]{
                 new MenuItem("Play Settings"){
                    @Override
                    public void action() {
                       getPlayEditor().getToolBox().goToPlaySettings();
                    }
                 },
                 new MenuItem("Set Unblocked/Read Player(s)"){
                    @Override
                    public void action() {
                        getPlayEditor().getToolBox().goToSExclusionEditor();
                    }
                 }
         })
              :
              new MenuList<MenuItem>(new MenuItem[]{
                      new MenuItem("Play Settings"){
                         @Override
                         public void action() {
                            getPlayEditor().getToolBox().goToPlaySettings();
                         }
                      }
              });
      menu.show(preferencesButton);
   }

   public static void closePlayerMenu(ActivePlayer player, PlayEditor2 editor){
      // The selection menu for this player may not exist, so its menu is hidden only when the
      // lookup returns non-null.
      AssignmentSelectionMenu menu = editor.getHelper().getAssignmentSelectionMenu(player);
      if(Utils.nonNull(menu)) menu.getMenu().hideAll();
   }
   public static MenuItem[] getMotionMenu(final PlayEditor2 playEditor){
      // updateGlobalPlayerSelection resolves the editor's current selection, which is then mapped
      // to an active player; a null player makes the caller abandon the menu.
      final ActivePlayer player = Global.manager.postSnapMng.getPlayer(AssignmentToolBox.updateGlobalPlayerSelection(playEditor));
      if(Utils.isNull(player)) throw new IllegalStateException();
      // A motionable player gets edit, replace and remove items; otherwise the create item is
      // offered next to a disabled existing-motion item.
      if(player.isMotionable())  return new MenuItem[]{
              new MenuItem("Edit Motion") {
                 @Override
                 public void action() {
                    Motion motion = player.getMotion();
                    // Editing only happens when the stored motion is a MotionPath; for any other
                    // Motion type the item does nothing, not even closing the player menu.
                    if(motion instanceof MotionPath){
                       MotionPath motionPath = (MotionPath)motion;
                       // The player's assignment selection menu is hidden before switching to the
                       // motion editor so it does not stay open over it.
                       closePlayerMenu(player, playEditor);
                       playEditor.getToolBox().goToMotionEditor(motionPath);
                    }
                 }
              },
              new MenuItem("Replace Motion"){
                 @Override
                 public void action() {
                    closePlayerMenu(player, playEditor);
                    new WelcomeMotionEditorDialog(playEditor).show(Global.ui);
                 }
              },
              new MenuItem("Remove Motion"){
                 @Override
                 public void action() {
                    // Clearing the motion in the playbook info comes first, then the scenario
                    // manager recomputes the shift sequence, and only after that is the editor's
                    // sequence drawer redrawn from it.
                    player.getPlaybookInfo().getMotion().clear();
                    Global.manager.getScenarioManager().updateShiftSequence();
                    playEditor.updateSequenceDrawer();

                 }
              }
      };
      MenuItem createMotionItem = new MenuItem("Create Motion") {
         @Override
         public void action() {
            // Same flow as Replace Motion: close the player menu, then open the motion welcome
            // dialog on the global UI stage.
            closePlayerMenu(player, playEditor);
            new WelcomeMotionEditorDialog(playEditor).show(Global.ui);
         }
      };
      MenuItem existingMotionItem = new MenuItem("Existing Motion") {
         @Override
         public void action() {
         }
      };
      existingMotionItem.setDisabled(true);
      return new MenuItem[]{
              createMotionItem,
              existingMotionItem

      };
   }

   public static MenuItem[] getAddAssignmentMenu(final PlayEditor2 editor) {
      if (editor.getWorkingSide().isOffense()) {
         // Offense uses one acceptor: each chosen assignment is added to the editor without a
         // type, and the locked resource is marked changed.
         return MenuCreators.createAssignmentMenuItems(editor.getWorkingSide(), new AssignmentAcceptor(
                 null,
                 ChildAssignmentButton.MenuStyle.Normal,
                 new Consumer2<Assignment>() {
                    @Override
                    public void accept(Assignment assignment) {
                       editor.addAssignment(assignment);
                       Global.ion.setLockedResourceChanged();
                    }
                 },
                 null),editor);
      }
      else {
         // Defensive adding needs the run/pass selection state of a DefensiveAssignmentToolBox, so
         // any other current toolbox yields no items.
         ToolBox currentToolBox = editor.getToolBox().getCurrentToolBox();
         if (!(currentToolBox instanceof DefensiveAssignmentToolBox)) return new MenuItem[]{};
         final DefensiveAssignmentToolBox defensiveAssignmentToolBox = (DefensiveAssignmentToolBox) currentToolBox;
         // The first consumer forwards a selection type chosen in the menu, while the two
         // acceptors handle run and pass assignments, each setting the matching selection type
         // before adding the assignment with that same type.
         return MenuCreators.getAssignmentMenuItems(
                 new Consumer2<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                       defensiveAssignmentToolBox.setSelectionType(integer);
                    }
                 },
                 new AssignmentAcceptor(
                         null,
                         ChildAssignmentButton.MenuStyle.Normal,
                         new Consumer2<Assignment>() {
                            @Override
                            public void accept(Assignment assignment) {
                               defensiveAssignmentToolBox.setSelectionType(DefensiveBaseAssignment.RUN_TYPE);
                               editor.addAssignment(assignment, DefensiveBaseAssignment.RUN_TYPE);
                               Global.ion.setLockedResourceChanged();
                            }
                         },
                         null),
                 new AssignmentAcceptor(
                         null,
                         ChildAssignmentButton.MenuStyle.Normal,
                         new Consumer2<Assignment>() {
                            @Override
                            public void accept(Assignment assignment) {
                               defensiveAssignmentToolBox.setSelectionType(DefensiveBaseAssignment.PASS_TYPE);
                               editor.addAssignment(assignment, DefensiveBaseAssignment.PASS_TYPE);
                               Global.ion.setLockedResourceChanged();
                            }
                         },
                         null)
         );
      }
   }

   @Override
   public List<Step> getTutorialSteps() {
      List<Step> list = new ArrayList2<Step>();
      // The step is 35 percent of the viewport width, so a 1920 wide viewport gives a 672 wide
      // step.
      ImageTableStep step3 = new ImageTableStep("Play Editor Tool box", "The Play Editor Tool box is where you can edit the parameters of your play. Below you will find a list that describes the functionality of the buttons in the tool box.", Graphics.getViewportWidth() * 0.35f, getPlayEditorImageMessagePairs());
      // The supplier is evaluated when the alert needs its table, so it highlights whichever
      // toolbox header is current at that moment, with 3f as the alert's numeric setting.
      step3.setAlert(Alert.TableAlert(new Supplier2<Table>() {
         @Override
         public Table get() {
            return getPlayEditor().getToolBox().getCurrentToolBox().getToolBoxHeader();
         }
      }, 3f, Settings.DEFAULT_BACKGROUND_COLOR));
      // Left alignment keeps the step on the left side, away from the highlighted header.
      step3.setAlignment(Align.left);
      list.add(step3);
      return list;
   }
   public List<ImageMessagePair> getPlayEditorImageMessagePairs(){
      // The general pairs from the base header come first; a button's entry is added only while
      // that button is on screen and visible, so a defensive header's tutorial has no motion
      // entry.
      List<ImageMessagePair> list = super.getGeneralImageMessagePairs("play", "assignment");

      if(GraphicsUtils.isOnScreenAndVisable(getGroupAssignmentButton())){
         list.add(new ImageMessagePair("magic_Wand", "Opens a menu that enables you to set multiple players assignments. " +
                 "The assignments are based on predefined schemes.\n\nFor example: you can create an offensive line zone scheme or defensive coverage scheme."));
      }
      if(GraphicsUtils.isOnScreenAndVisable(getAddButton())){
         list.add(new ImageMessagePair("add", "Adds a new assignment to a selected player."));
      }
      if(GraphicsUtils.isOnScreenAndVisable(getMotionButton())){
         list.add(new ImageMessagePair("swap", "Opens the motion editor. " +
                 "The motion editor is where you can create and edit pre-snap motions."));
      }
      if(GraphicsUtils.isOnScreenAndVisable(getRemoveButton())){
         list.add(new ImageMessagePair("trash_Closed", "Removes a particular assignment or motion from a player."));
      }
      if(GraphicsUtils.isOnScreenAndVisable(getSchemePlayerManagerButton())){
         // The scheme player manager button provides its own tutorial text rather than a fixed
         // string here.
         list.add(new ImageMessagePair("add-contact", getSchemePlayerManagerButton().getTutorialMessage()));
      }
      return list;
   }

   public Button getGroupAssignmentButton() { return groupAssignmentButton; }
   public Button getAddButton() { return addButton; }
   public Button getRemoveButton() { return removeButton; }
   public Button getMotionButton() { return motionButton; }

   /**
    * Subclasses choose which assignment flipEvent acts on; returning null makes flipping a no-op.
    */
   public abstract Assignment getSelectedAssignment();
   /**
    * Called after a flip so the subclass's assignment editor shows the flipped state.
    */
   public abstract void refreshAssignmentEditor();
   /**
    * Receives the trash button so a subclass can anchor its own menu to it, as the other events
    * here do.
    */
   public abstract void removeEvent(Button removeButton);

   @Override
   public boolean remove() {
      return super.remove();
   }
}
