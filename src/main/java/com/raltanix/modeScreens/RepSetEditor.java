/*
 * Builds the screen for creating or editing a rep set. It has a header with a name field, a
 * reps-count field and action buttons, a row of column titles, and a scroll pane of rows: one per
 * rep plus a trailing empty row. The private constructor, reached through createEditor or reOpen,
 * takes one of two paths. It either loads the given rep set by UID and adds the move, filter,
 * import, due-date and scenario buttons, or it shows a Create button that makes, saves and wires
 * up a new rep set. Header text listeners write the name and rep count straight into the rep set.
 * areRowsValid checks the rows and shows or hides the error banner, and an empty row is only added
 * while every other row is valid.
 */
package com.raltanix.modeScreens;

import static com.raltanix.graphics.Helper.deactivate;
import static com.raltanix.utils.Utils.isNull;
import static com.raltanix.utils.Utils.nonNull;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.catagoriesAndSharing.FilterButtonPairTable;
import com.raltanix.enums.ModeType;
import com.raltanix.field.FieldDivision;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.fileSystem.FileSystemMiniWindow;
import com.raltanix.fileSystem.FileSystemUINotifications;
import com.raltanix.fileSystem.FileSystemUpdateException;
import com.raltanix.fileSystem.MoveToEditorButton;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.DemoAccountLock;
import com.raltanix.graphics.DemoLockException;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.LoadingAnimation;
import com.raltanix.graphics.SaveNotificationActor;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.practiceplan.RepSetImportDialog;
import com.raltanix.practiceplan.RepSetRep;
import com.raltanix.practiceplan.Situation;
import com.raltanix.scenarioView.SenarioViewButton;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.tutorial.CheckedTutorialSequencer;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class RepSetEditor extends ModeScreen {

   static final String PRE_CREATION_TUTORIAL_ID = "REPSET_EDITOR_PRE_CREATION_V0";
   static final String POST_CREATION_TUTORIAL_ID = "REPSET_EDITOR_POST_CREATION_V0";
   private static boolean toHue;

   /**
    * Set when a new rep set is created, from the window that moveButton.show opens; otherwise it
    * changes only through the setter.
    */
   protected FileSystemMiniWindow fileSystemMiniWindow;
   
   
   public Float indexWidth = null;
   private boolean hasEmptyRow;
   
   /**
    * Rows in display and save order. The list is created empty in initGUI and replaced only
    * through setRows; addRepSetRow does not append to it itself.
    */
   private ArrayList<RepSetRow> rows;
   private RepSetRow currentRepSetRow;
   private Actor touchedActor;

   // The rep set being edited
   private RepSet repSet;

   private Header header;
   private Table rootTable;
   private Table index;
   private Table indexCore;
   private Table messageTbl;
   private ScrollPane scrollPane;

   private TutorialButton info;

   private SaveNotificationActor saveNotificationActor;

   private Table nameTbl;
   private TextField nameText;
   private Label playersTimeLbl;
   private Label minRepsLbl;
   private TextField numRepsText;
   private Table repsTbl;

   /**
    * Situation, field division and yard given to each new empty row; the setters change these
    * defaults for empty rows added later.
    */
   private Situation situation_Setup = Situation.firstLong;
   private FieldDivision fldDev_Setup = FieldDivision.CENTER;
   private float yard_Setup = 40;

   private Label messageLbl;
   private Table buttonTbl = new Table();
   /**
    * Built at field initialisation from the global save resource manager, so it exists before
    * either constructor branch puts its GUI into buttonTbl.
    */
   private FilterButtonPairTable filterButtonPairTable = new FilterButtonPairTable(Global.ion.getSaveResourceManager());

   private Label infoLabel;

   private CheckedTutorialSequencer tutorial = new RepSetTutorial(this);

   /**
    * Only created when the editor opens without a rep set; it stays null when an existing rep set
    * is loaded.
    */
   private TextButton create;

   private MoveToEditorButton moveButton;

   private Button importButton;

   private DueDateButton dueDateButton;

   private SenarioViewButton senarioViewButton;

   @Override
   public TutorialSequencer runTutorial(){
      // Any running sequence is terminated first, so each call restarts the tutorial from the
      // beginning.
      if (nonNull(tutorial)) {
         tutorial.terminate();
         tutorial.runTutorial();
      }
      return tutorial;
   }

   /** Disable creation of reps until a name is entered */
   private void validateRepSetInput() {
      // With no rep set there is nothing to attach reps to, so rows and the reps field stay
      // disabled whatever the name says.
      if (isNull(repSet)) {
         for(RepSetRow row: rows) row.setDisabled(true);
         disableHeaderParms(true);
      } else {         
         // A rep set whose name is empty or only whitespace is treated the same as having no rep
         // set.
         if (StringUtils.isBlank(nameText.getText())) {
            for(RepSetRow row: rows) row.setDisabled(true);
            disableHeaderParms(true);
         } else { 
            for(RepSetRow row: rows) row.setDisabled(false);
            disableHeaderParms(false);
         }
      }


   }

   private void disableHeaderParms(boolean disable) {
      // Only the reps-count field is toggled; the name field stays editable so a name can always
      // be typed.
      deactivate(disable, numRepsText);
   }

   /**
    * Opens the editor for the given rep set, or an empty editor for creating a new rep set when it is null.
    */
   private RepSetEditor(RepSet repSet){
      super(ModeType.REPSET);
      
      // The import button must exist before either branch below adds it to buttonTbl.
      createImportButton();
      
      if (nonNull(repSet)) {
         // The editor works on the instance loaded by UID, not on the object passed in.
         this.repSet = Global.load(repSet.getUID());
         // An empty label is still created because the name field's listener writes to infoLabel
         // in both modes.
         infoLabel = ActorCreator.Label("", Font.Regular, Color.RED);
         
         try {
            
            moveButton = new MoveToEditorButton(this.repSet);
            dueDateButton = new DueDateButton(this.repSet);
            senarioViewButton = new SenarioViewButton(this.repSet);
            buttonTbl.add(moveButton, filterButtonPairTable.resetGUI(0), importButton, dueDateButton, senarioViewButton);
            
            
         } catch (FileSystemUpdateException e) {
            // If building the file-system buttons throws, the error is shown as a UI notification
            // and construction carries on.
            FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
            
         }
         
      } else {
         
         create = ActorCreator.TextButton("Create", Font.Regular_Bold, "Creates a new Rep Set");
         
         infoLabel = ActorCreator.Label("Specify a name for the Rep Set", Font.Regular, Color.RED);
         buttonTbl.add(create);
         buttonTbl.add(infoLabel).padLeft(20);
         
         create.addListener(new ChangeListener() {
            
            @Override
            public void changed(ChangeEvent event, Actor actor) {
               
               // The null check makes Create act only once; after a rep set exists, further clicks
               // do nothing.
               if(isNull(RepSetEditor.this.repSet)) {
                  
                  new LoadingAnimation().wrapWithLoading(new Processor() {
                     
                     @Override
                     public void process() {
                        // The rep set is built from the typed name, saved with the RECOV tag and
                        // added to the menu before any buttons are rebuilt.
                        RepSetEditor.this.repSet = new RepSet(nameText.getText());
                        RepSetEditor.this.repSet.save(IOTag.RECOV);
                        CoachBucket.refreshMenu(RepSetEditor.this.repSet);
                        
                        try {
                           
                           // Clearing buttonTbl drops Create and the info label; then the same
                           // five actors as in the loading branch are added.
                           buttonTbl.clear();
                           create.remove();
                           
                           moveButton = new MoveToEditorButton(RepSetEditor.this.repSet);
                           dueDateButton = new DueDateButton(RepSetEditor.this.repSet);
                           senarioViewButton = new SenarioViewButton(RepSetEditor.this.repSet);
                           buttonTbl.add(moveButton, filterButtonPairTable.resetGUI(0), importButton, dueDateButton, senarioViewButton);
                           dueDateButton.setRepSet(RepSetEditor.this.repSet);
                           
                           // The move button's mini window opens straight away with a title asking
                           // where to save, and is kept in fileSystemMiniWindow.
                           fileSystemMiniWindow = moveButton.show();
                           fileSystemMiniWindow.setTitleText("Save file to:");
                           runTutorial();
                           repsTbl.setVisible(true);
                           
                        } catch (FileSystemUpdateException e) {
                           FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
                           
                        }
                        
                        // These run after the try block, so the header field and rows are enabled
                        // even when building the buttons threw.
                        disableHeaderParms(false);
                        
                        for (RepSetRow row : rows) {
                           row.setDisabled(false);
                        }
                        
                     }
                  });
                  
               }
               
            }
         });
         
      }
      CoachBucket.setPlayerSelectable(false);
      // initGUI must run before the calls below, which use the rows list, repsTbl, nameText and
      // the message table it creates.
      initGUI();
      // The reps table stays hidden until a rep set exists; the Create listener makes it visible
      // afterwards.
      repsTbl.setVisible(nonNull(RepSetEditor.this.repSet));
      validateRepSetInput();
      // Create starts deactivated; the name listener reactivates it once the name is non-blank.
      deactivate(create, true);
      areRowsValid();
      runTutorial();
      
      // Fills the time label from the reps field, which populateHeaderTable has already filled for
      // an existing rep set.
      updateCompletionTimeLable();
      
   }

   /** Opens the editor, or returns null when the demo account is locked */
   public static RepSetEditor createEditor(RepSet repSet){
      try {
         // goHome throws DemoLockException for a locked demo account. That case is logged and null
         // is returned, so callers must check for null.
         DemoAccountLock.goHome();
         return new RepSetEditor(repSet);
      }catch(DemoLockException ex) {
         O.r("Demo Account Locked");
         return null;
      }

   }

   private void initGUI(){
      // The header is built before the root table, whose height and top padding are derived from
      // the header's height.
      header = new Header();
      rootTable = new Table();
      index = new Table();
      indexCore = new Table();
      messageTbl = new Table();
      rows = new ArrayList<RepSetRow>();
      info = new TutorialButton();
      scrollPane = new ScrollPane(indexCore, CoachBucket.baseSkin);
      messageLbl = ActorCreator.Label("", Font.Regular);
      // The message table gets the error colour here but stays empty until informUserOfInvalidRow
      // adds the label.
      messageTbl.setBackground(Helper.getDrawble(Settings.DEFAULT_ERROR_COLOR));
      CoachBucket.getExplorer().setExplorerClosed(true);
      CoachBucket.setTinted(false);
      createHeaderTable();
      populateHeaderTable();
      createRootTable();
   }

   private void populateRootTable() {
      if (nonNull(repSet)) {
         // Each stored rep becomes a row through addRepSetRow, in the order getReps returns them.
         ArrayList<RepSetRep> reps = repSet.getReps(new ArrayList2<RepSetRep>());
         for(RepSetRep rep: reps){
            addRepSetRow(rep);
         } 
      } 
      // The trailing empty row is only added if every loaded row is valid, because
      // addEmptyRepSetRow checks areRowsValid first.
      addEmptyRepSetRow();   
   }


   private void createHeaderTable() {

      Table headerParmsTbl = new Table();

      Label nameLbl = ActorCreator.Label("Rep Set Name:", Font.Regular_Bold);
      nameText = ActorCreator.TextFieldWithMessage("", Font.Regular, "NameTxt_Lbl", "Input RepSet Name");
      nameText.setWidth(Graphics.getViewportWidth()/10);

      playersTimeLbl = ActorCreator.Label("", Font.Regular,"The approximate time it will take for a player to complete this repset."); 
      minRepsLbl = ActorCreator.Label("Number of Reps:", Font.Regular_Bold);
      numRepsText = ActorCreator.TextField("", Font.Regular, "NameTxt_Lbl");
      // Only integer characters can be typed, so the listener below normally parses plain digits.
      numRepsText.setTextFieldFilter(GraphicsUtils.onlyIntsFilter());
      numRepsText.setWidth(Graphics.getViewportWidth()/20);

      numRepsText.setTextFieldListener(new TextFieldListener() {

         @Override
         public void keyTyped(TextField textField, char key) {
            // The count is written on every key, but only when the field has text and a rep set
            // exists; in create mode the typed value is not stored.
            if (!StringUtils.isBlank(numRepsText.getText()) && nonNull(repSet)) {
               try {
                  repSet.setNumberReps(Integer.parseInt(numRepsText.getText()));
                  Global.ion.setLockedResourceChanged();
               } catch (Exception e) {
                  MentalRep.log(e);
               }
            }
            // The label is refreshed on every key, even when the field is blank or no rep set
            // exists, so it clears when the text is deleted.
            updateCompletionTimeLable() ;
         }

      });

      nameTbl = new Table();
      nameTbl.add(nameLbl);
      nameTbl.add(nameText).width(nameText.getWidth()).padLeft(10);

      nameText.setTextFieldListener(new TextFieldListener() {

         @Override
         public void keyTyped(TextField textField, char key) {

            // A non-blank name is written into an existing rep set at once; without a rep set, the
            // info label tells the user to click Create.
            if (!StringUtils.isBlank(nameText.getText())) {
               if (nonNull(repSet)) {
                  repSet.setHumanName(nameText.getText());
                  repSet.setChanged(false);
               } else {
                  infoLabel.setText("Click \"Create\" to create the Rep Set");
               }
            } else {
               infoLabel.setText("Type Name to Create Rep Set ");
            }

            // Create is deactivated whenever the name is blank, and row enabling is re-evaluated
            // on every keystroke.
            deactivate(create, StringUtils.isBlank(nameText.getText()));
            validateRepSetInput();
            FileOperator.resetUpdateTime();
         }
      });

      ClickListener clickL = new ClickListener(){
         @Override
         public boolean touchDown(InputEvent event,float x,float y,int button,int pointer){
            touchedActor = event.getListenerActor();
            return true;
         }
      };

      repsTbl = new Table();
      repsTbl.add(minRepsLbl).padLeft(10);
      // The reps field cell is 70 pixels wide, while the time label's cell uses the reps field's
      // own width, a twentieth of the viewport.
      repsTbl.add(numRepsText).width(70).padLeft(10);
      repsTbl.add(playersTimeLbl).width(numRepsText.getWidth()).padLeft(10);

      // The placeholder shows while the field is empty, which is how create mode starts.
      numRepsText.setMessageText("0 Reps");
      headerParmsTbl.add(nameTbl).padLeft(10);
      headerParmsTbl.add(buttonTbl).padLeft(15);
      headerParmsTbl.add(repsTbl);
      

      header.addItem(headerParmsTbl);
  
      header.setInfoButton(info);
      header.pack();

      CoachBucket.setHeader(header);

      saveNotificationActor = new SaveNotificationActor();
      header.getBar().add(saveNotificationActor = new SaveNotificationActor());

   }

   private void createImportButton() {

      importButton = new ImageTextButton("save","Import Reps");
      importButton.addListener(ActorCreator.TextTooltip("Quickly import reps from a folder or category", Font.Regular));

      importButton.addListener(new ChangeListener() {
         @Override
         public void changed(ChangeEvent arg0, Actor actor) {
            // The import button is only added to buttonTbl once repSet is non-null, so
            // importAction can add to it. Each imported rep is stored in the rep set and also
            // given its own row.
            new RepSetImportDialog() {
               @Override
               public void importAction(List<RepSetRep> list) {
                  for(RepSetRep rep: list){
                     repSet.addRep(rep);
                     addRepSetRow(rep);
                  }
               }
            }.show(Global.ui);
         }

      });
   }

   private void populateHeaderTable() {
      if (nonNull(repSet)) {
         // Only an existing rep set fills these fields; in create mode they stay empty and show
         // their placeholders.
         numRepsText.setText(repSet.getNumberReps() + "");
         nameText.setText(repSet.getHumanName());
      }

   }

   private void createRootTable(){

      rootTable.setWidth(Graphics.getViewportWidth());
      // The root table fills the viewport below the header.
      rootTable.setHeight(Graphics.getViewportHeight() - header.getHeight());
      rootTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
      rootTable.setFillParent(true);
      CoachBucket.setWindow(rootTable.top());
      createIndexHeader();



      scrollPane.setScrollbarsOnTop(false);//if true then the scroll bars are overlaid on the content
      scrollPane.setSmoothScrolling(true);
      scrollPane.setVariableSizeKnobs(true);
      scrollPane.setFadeScrollBars(false);
      // Horizontal scrolling is always off; vertical scrolling starts on, and the change listener
      // below switches it.
      scrollPane.setScrollingDisabled(true, false);
      scrollPane.setHeight(Graphics.getViewportHeight());

      scrollPane.addListener(new ChangeListener(){

         @Override
         public void changed(ChangeEvent arg0, Actor arg1) {
            //if the rows fill most of the scrollPane area then allow up and down scrolling and jump to the bottom, otherwise disable it
            if (indexCore.getHeight() > scrollPane.getHeight() * 0.75) {
               // Example: with an 800-pixel pane the threshold is 600, so a 650-pixel row table
               // gets vertical scrolling and jumps to the bottom, while a 500-pixel one has both
               // directions disabled.
               scrollPane.setScrollingDisabled(true, false);
               scrollPane.setScrollPercentY(100);
            }else{
               scrollPane.setScrollingDisabled(true, true);
            }
         }

      });

      indexCore.addListener(new ClickListener(){
         @Override 
         public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
            //scroll pane only reacts to scrolling when focused 
            if (!Utils.equals(rootTable.getStage().getScrollFocus(), scrollPane)) {
               // Requires rootTable to be on a stage. Once focused, mouse-wheel input reaches the
               // scroll pane while the pointer is over the rows.
               rootTable.getStage().setScrollFocus(scrollPane);
            }
         }
      });

      //lay out the header so its height is known
      header.validate();
      header.pack();

      // Padding the top by the header's height keeps the column titles below the header.
      rootTable.add(index).top().padTop(header.getHeight()).expandX().fillX().row();

      //populate the rep rows
      populateRootTable();

      //add scroll pane last
      rootTable.add(scrollPane).expandX().fillX().top();


   }

   public void informUserOfInvalidRow(){
      //if table has already been output then don't output another
      if (isNull(messageLbl.getParent())) {
         messageLbl.setText("One or more reps in this Rep Set are invalid. Please make sure the rows that are colored red have at least one play for both Offense and Defense.");
         // areRowsValid resets the message table when all rows are valid, which removes the label,
         // so a later invalid check can add it again.
         messageTbl.add(messageLbl).fill();
         messageTbl.setVisible(true);
      }
   }

   /** Checks every row except the trailing empty one and shows a message if any is invalid */
   public boolean areRowsValid(){
      // Example: with three rows, indices 0 and 1 are checked and index 2 is skipped as the blank
      // row. With no rows nothing is checked and the result is true.
      boolean areRowsValid = true;

      int listSize = rows.size();
      for(int i = 0; i < listSize; i++){
         RepSetRow row =  rows.get(i);

         //ignore the last blank row
         if (i != listSize - 1 && !row.isValidRepSet()) {
            // Called for each invalid row, but the parent check inside adds the message only once.
            informUserOfInvalidRow();
            areRowsValid = false;
         }
      }
      if (areRowsValid) { 
         // Resetting removes the warning label and hiding the table collapses the banner.
         messageTbl.reset();
         messageTbl.setVisible(false);
      }

      return areRowsValid;

   }

   /** This is the header that separates the data columns from the data rows */
   private void createIndexHeader(){

      index.setWidth(Graphics.getViewportWidth());
      index.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));

      Cell offPlayCel = new Cell(null,"Offensive Play",false,true);
      offPlayCel.setPersistantClick(false);
      offPlayCel.getCell().addListener(new ClickListener(){
         @Override
         public void clicked (InputEvent event, float x, float y) {
         }
      });

      Cell defPlayCel = new Cell(null,"Defensive Play",false,true);
      defPlayCel.setPersistantClick(false);
      defPlayCel.getCell().addListener(new ClickListener(){
         @Override
         public void clicked (InputEvent event, float x, float y) {
         }
      });

      Cell situationCel = new Cell(null, "Down & Dist.", false, true);
      situationCel.setPersistantClick(false);
      situationCel.getCell().addListener(new ClickListener() {

         @Override
         public void clicked(InputEvent event, float x, float y) {

         }

      });

      Cell fieldDevCel = new Cell(null,"Field Location",false,true);
      fieldDevCel.setPersistantClick(false);
      fieldDevCel.getCell().addListener(new ClickListener(){
         @Override
         public void clicked (InputEvent event, float x, float y) {
         }
      });

      Cell yardCel = new Cell(null,"Yard",false,true);
      yardCel.setPersistantClick(false);
      yardCel.getCell().addListener(new ClickListener(){
         @Override
         public void clicked (InputEvent event, float x, float y) {
         }
      });

      Cell deletecel = new Cell(null,"Delete",false,true);

      // The message banner takes its own top row, spanning ten columns above the titles.
      index.add(messageTbl).colspan(10).growX().row();
      // Example: with a 1600-pixel index the widths are 400, 400, then 200 for each of the four
      // narrower columns, which together fill the width.
      index.add(offPlayCel.getCell()).width((index.getWidth()/4)).top().padLeft(44).padTop(10);
      index.add(defPlayCel.getCell()).width((index.getWidth()/4)).top().padTop(10);
      index.add(situationCel.getCell()).width(index.getWidth()/8).top().padTop(10);
      index.add(fieldDevCel.getCell()).width(index.getWidth()/8).top().padTop(10);
      index.add(yardCel.getCell()).width(index.getWidth()/8).top();
      index.add(deletecel.getCell()).width(index.getWidth()/8).top().row();
      Table tmptbl = new Table();
      tmptbl.setBackground(Helper.getDrawble(Color.BLACK));
      // A black 5-pixel separator spans however many columns the index has.
      index.add(tmptbl).height(5).colspan(index.getColumns()).expandX().fillX().row();
   }

   /**
    * A titled cell: an outer table holding an inner table whose background shows the base colour,
    * or the hover colour while checked.
    */
   private class Cell{
      private RepSetRow row;
      private Table tbase;
      private Table base;
      private Label title;
      private Color baseColor;
      private boolean isChecked;
      private boolean isPersistantClick = true;

      public Cell(RepSetRow row, String text,boolean padded, boolean large){
         this.row = row;
         if (large) {
            title = ActorCreator.Label(text, Font.Large_Bold);
            title.setAlignment(Align.center);
         } else {
            title = ActorCreator.Label(text, Font.Regular);
         }
         base = new Table();
         tbase = new Table();
         base.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
         // baseColor is remembered so that setChecked(false) and later colour changes have a
         // colour to return to.
         tbase.setBackground(Helper.getBackGround(baseColor = Settings.DEFAULT_BACKGROUND_COLOR));
         tbase.add(title).center().fill().expand();
         if (padded) {
            // A padded cell leaves a 2-pixel gap on its right.
            base.add(tbase).center().fill().expand().padRight(2);
         } else {
            base.add(tbase).center().fill().expand();
         }
         setHoverClickChangeColorListener();
      }

      public void setBaseColor(Color color){
         baseColor = color;
         tbase.setBackground(Helper.getBackGround(color));
      }

      public Table getCell(){
         return base;
      }

      private void setHoverClickChangeColorListener(){

         // Making the inner table touchable lets it receive input events.
         tbase.setTouchable(Touchable.enabled);

         tbase.addListener(new ClickListener(){
            Long nextClick = (long) 0;
            @Override
            public void clicked (InputEvent event, float x, float y) {
            }
         });
      }

      public boolean isChecked() {
         return isChecked;
      }

      /**
       * Checking paints the hover colour; unchecking restores whatever setBaseColor last stored.
       */
      public void setChecked(boolean isChecked) {
         this.isChecked = isChecked;
         if (this.isChecked) {
            tbase.setBackground(Helper.getBackGround(Settings.HOVER_BAR_COLOR));
         } else {
            tbase.setBackground(Helper.getBackGround(baseColor));
         }
      }

      public void setPersistantClick(boolean isPersistantClick) {
         this.isPersistantClick = isPersistantClick;
      }
   }

   public RepSet getRepSet(){
      return repSet;
   }

   /**
    * @return the currentRepSetRow
    */
   protected RepSetRow getCurrentRow() {
      return currentRepSetRow;
   }

   /**
    * @param currentRepSetRow the currentRepSetRow to set
    */
   protected RepSetRow setCurrentRow(RepSetRow currentRepSetRow) {
      this.currentRepSetRow = currentRepSetRow;
      return currentRepSetRow;
   }


   /**
    * Shows the approximate time a player needs to finish the entered number of reps.
    */
   public void updateCompletionTimeLable() {
      String text = getNumRepsText().getText();
      // Blank or unparsable text counts as 0 reps.
      float numberReps = NumberUtils.toFloat(StringUtils.isBlank(text.trim()) || !NumberUtils.isParsable(text.trim()) ? "0" : text);

      if (numberReps < 1) {
         playersTimeLbl.setText("");
      } else {
         // At a quarter minute per rep: 10 reps gives 2.5, which rounds to 3 and shows "(3 min to
         // finish)". Both 1 rep (0.25 rounds to 0) and 3 reps (0.75 rounds to 1) show "(1 min to
         // finish)".
         float minutes = Math.round(numberReps * 0.25f);
         playersTimeLbl.setText(minutes <=1? "(1 min to finish)": "(" + Math.round(minutes) + " min to finish)");
      }

   }

   /**
    * Adds a row for the given rep to the editor
    * @param repSetRep
    */
   private void addRepSetRow(RepSetRep repSetRep) {
      // The rep is cleaned before the row is built; the row shows itself through setRow.
      repSetRep.cleanRep();
      RepSetRow row = new RepSetRow(this, repSetRep);
      row.setRow();

   }

   /**
    * Adds a blank row to the editor if all existing rows are valid
    */
   protected void addEmptyRepSetRow(){
      if (this.areRowsValid()) {
         // The empty row has no rep and no plays, and takes the current setup defaults for
         // situation, field division and yard.
         RepSetRow row = new RepSetRow(this, null, null, getSituation_Setup(), getFldDev_Setup(), getYard_Setup(), null);
         row.setRow();
         // Marked empty after setRow; outputRows looks for this flag on the last row to decide
         // whether another empty row is needed.
         row.setIsEmpty(true);
      }
   }


   protected int getIndexOfRepSetRow(ArrayList<RepSetRow> rows, RepSetRow row) {
      int returnIdx = -1;
      for (int i = 0; i < rows.size(); i++) {
         // Rows are matched by identity, not equals, so only the exact instance is found. The
         // first match wins and -1 means it is absent.
         if (rows.get(i) == row) {
            returnIdx = i;
            break;
         }
      }
      return returnIdx;
   }

   /** This is basically the order of rows to be saved */
   protected void setRows(ArrayList<RepSetRow> rows){
      this.rows = rows;
   }

   protected ArrayList<RepSetRow> getRows() {
      return rows;
   }

   protected void resetCoreTable(){
      indexCore.clear();
   }

   /**
    * Rebuilds the table of every row, and adds an empty row when needed
    */
   protected void outputRows(){
      // Each row's table is rebuilt in list order.
      for(RepSetRow row: getRows()) row.makeRowTable();
      // An empty row is added only if the list is empty or its last row is not the empty one,
      // and addEmptyRepSetRow still requires every other row to be valid.
      if (getRows().size() == 0 || !getRows().get(getRows().size() - 1).isEmpty()) {
         addEmptyRepSetRow();   
      }
   }


   public MoveToEditorButton getMoveToEditorButton() {
      return moveButton;
   }

   @Override
   public void clearPlayers() {
      if (nonNull(tutorial)) {
         // Clearing only stops the tutorial; the rows and rep set are left as they are.
         tutorial.terminate();
      }
   }

   @Override
   public void clearAll() {
      if (nonNull(tutorial)) {
         tutorial.terminate();
      }
   }

   @Override
   public Header getHeader() {
      return header;
   }

   @Override
   public TutorialSequencer getTutorial() {
      return tutorial;
   }

   /**
    * @return the situation_Setup
    */
   public Situation getSituation_Setup() {
      return situation_Setup;
   }

   /**
    * @param situation_Setup the situation_Setup to set
    */
   public Situation setSituation_Setup(Situation situation_Setup) {
      this.situation_Setup = situation_Setup;
      return situation_Setup;
   }

   /**
    * @return the fldDev_Setup
    */
   public FieldDivision getFldDev_Setup() {
      return fldDev_Setup;
   }

   /**
    * @param fldDev_Setup the fldDev_Setup to set
    */
   public FieldDivision setFldDev_Setup(FieldDivision fldDev_Setup) {
      this.fldDev_Setup = fldDev_Setup;
      return fldDev_Setup;
   }

   /**
    * @return the yard_Setup
    */
   public float getYard_Setup() {
      return yard_Setup;
   }

   /**
    * @param yard_Setup the yard_Setup to set
    */
   public float setYard_Setup(float yard_Setup) {
      this.yard_Setup = yard_Setup;
      return yard_Setup;
   }



   public boolean hasEmptyRow(){
      return hasEmptyRow;
   }

   /**
    * @return the index
    */   
   public Table getIndex() {
      return index;
   }

   /**
    * @return the indexCore
    */   
   public Table getIndexCore() {
      return indexCore;
   }

   @Override
   public void reOpen() {
      // A new editor is built from the current rep set. Its constructor reloads it by UID and
      // rebuilds the header and window, or opens create mode when no rep set exists yet.
      new RepSetEditor(getRepSet());
   }

   public FileSystemMiniWindow getFileSystemMiniWindow() {
      return fileSystemMiniWindow;
   }

   public void setFileSystemMiniWindow(FileSystemMiniWindow miniFileWindow) {
      this.fileSystemMiniWindow = miniFileWindow;
   }

   /**
    * @return the moveButton
    */
   public MoveToEditorButton getMoveButton() {
      return moveButton;
   }

   /**
    * @return the nameTbl
    */
   public Table getNameTable() {
      return nameTbl;
   }

   /**
    * @return the nameText
    */
   public TextField getNameText() {
      return nameText;
   }

   /**
    * @return the numRepsText
    */
   public TextField getNumRepsText() {
      return numRepsText;
   }

   /**
    * @return the importButton
    */
   public Button getImportButton() {
      return importButton;
   }

   public FilterButtonPairTable getFilterButtonPairTable() {
      return filterButtonPairTable;
   }

   public DueDateButton getDueDateButton() {
      return dueDateButton;
   }

   public SenarioViewButton getSenarioViewButton() {
      return senarioViewButton;
   }

   public Table getRepsTable() {
      return repsTbl;
   }

   /**
    * @return the create
    */
   public TextButton getCreateButton() {
      return create;
   }

   
}
