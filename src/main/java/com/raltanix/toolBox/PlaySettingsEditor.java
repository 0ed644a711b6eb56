/*
 * Builds the settings panel for one play in the play editor, and offers different widgets for the
 * offensive and defensive working sides. On offense, select boxes hold the play's actual personnel
 * alignments for the snap receiver and for the pitch, dive and shovel players, and an auto text
 * field picks the ID system. On defense, the panel offers the eligible-receiver ordering, the man
 * coverage fail-safe option and check boxes that choose which positions take part in the coverage
 * shift. Each widget is loaded from the play before its listener is attached. Each listener then
 * writes its change back into the play and calls Global.ion.setLockedResourceChanged(); the
 * defensive listeners also clear the manager's audibles and reset the coverage arbiter's
 * parameters.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.assignment.Targeting;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.converter.GenPos;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.AutoTextField;
import com.raltanix.graphics.AutoTextFieldListener;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.id.IDSystem;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.Alignment;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.Schematic;
import com.raltanix.subEditorModeScreens.AbstractSchemeSettingsEditor;
import com.raltanix.subEditorModeScreens.PlayHeader;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

/**
 * Appends its rows to the content table held by the base class. All widgets are built once in the
 * constructor, so the working side at construction time fixes which rows appear.
 */
public class PlaySettingsEditor extends AbstractSchemeSettingsEditor
{
   /**
    * Snap receiver choices are the play's actual personnel alignments except the one at Loc.C,
    * with no EMPTY entry.
    */
   private SelectBox<Object> snapRvcBox;
   /**
    * The pitch, dive and shovel boxes share one item array: every actual personnel alignment
    * followed by EMPTY.
    */
   private SelectBox<Object> pitchSBox;
   private SelectBox<Object> diveSBox;
   private SelectBox<Object> shovelSBox;
   /**
    * Each item pairs a display name with a Boolean: true for outside-in ordering, false for
    * inside-out. The box is built only for the defensive side.
    */
   private SelectBox<SelectBoxItem<Boolean>> covageIndexingBox;
   /**
    * Lists every Targeting.ManFailSafe value. Choosing Shift shows the position check boxes and
    * their prompt.
    */
   private SelectBox<Targeting.ManFailSafe>  failSafeBox;
   
   private Label snapRvcLbl;
   /**
    * On defense the pitch, dive and shovel labels are reused to show the ordering, fail-safe and
    * shift-prompt texts.
    */
   private Label pitchLbl;
   private Label diveLbl;
   private Label shovelLbl;
   private Label idSystemLbl;
   
   private Label flipAsgLbl;
 
   /**
    * Each box stands for one GenPos. A checked box keeps that position in the coverage shift, and
    * an unchecked one puts it on the play's exclusion list.
    */
   private CheckBox defensiveEndBox;
   private CheckBox defensiveTackleBox;
   private CheckBox linebackerBox;
   private CheckBox cornerbackBox;
   private CheckBox safetyBox;
     
   private AutoTextField    idSystemnTf;
   
   /**
    * The play's ID system when the panel was built, or null when reading it threw
    * IODoesNotExistException.
    */
   private IDSystem          idSystemOld;
   
   /**
    * Scratch list reused by createShiftList and setCheckBox. Both clear it first, so its content
    * lasts only until the next call of either method.
    */
   private ArrayList2<GenPos> checkBoxList; 
   private PlayEditor2        editor;
   
   private Table             exclusionSetTable;
   private Table             flipAsgTable;
   
   private TextButton     eraseAll;
   private TextButton     setDefault;
   
   private boolean        isDisabled;
   
   /**
    * Sentinel item that stands for no player. getSelection tests it by reference, so this same
    * constant must be the object placed in the item lists.
    */
   private static final String EMPTY = "";
   
   /**
    * Clears the coach bucket's current act player and then builds the widgets. The editor is
    * stored before initGUI runs because every widget reads the play through it.
    */
   public PlaySettingsEditor(PlayEditor2 editor,
                             Table          contentTable)
   {
      super(contentTable, 
            editor, 
            SubModeType.Play_Settings);
     
      this.editor = editor;
      
      CoachBucket.setCurrentActPlayer(null);
      
      initGUI();
   }
 
  
   private void initGUI()
   {
      // The two branches build separate widget sets, and the fields of the other branch stay null.
      // For example, checkBoxList and the check boxes are null on offense, so later code must
      // check the side before using them.
      if(editor.getWorkingSide().isOffense())
      {
         snapRvcBox   = ActorCreator.SelectBox(ActorCreator.Font.Regular, 
                                             "Sets the player that will receive the snap.", 
                                             "snapSel_SB");    
         
         pitchSBox    = ActorCreator.SelectBox(ActorCreator.Font.Regular,
                                              "Sets the pitch player.",
                                              "pitchSel_SB");
         
         diveSBox     = ActorCreator.SelectBox(ActorCreator.Font.Regular, 
                                               "Sets the dive player.",
                                               "diveSel_SB");
         
         shovelSBox   = ActorCreator.SelectBox(ActorCreator.Font.Regular,
                                               "Sets the shovel player.",
                                               "shovelSel_SB");
         
         // Collects the items for the pitch, dive and shovel boxes: every actual personnel
         // alignment in the map's iteration order, with EMPTY added last.
         ArrayList2<Object> al = new ArrayList2<Object>();
         
         for(Alignment align : editor.getPlay().getPersonnelActual().values())
         {
            al.add(align);
         }
         
         // the empty entry stands for "no player"
         al.add(EMPTY);
         
         Object[] target = Utils.listToArray(Object.class, al);
         
         pitchSBox.setItems(target);
         
         diveSBox.setItems(target);
         
         shovelSBox.setItems(target);  
         
         // The same list is refilled for the snap receiver, skipping the alignment at Loc.C and
         // adding no EMPTY entry. A selection from this box is therefore always an Alignment.
         al.clear();
         
         for(Alignment align : editor.getPlay().getPersonnelActual().values())
         {
            if(!Utils.equals(align.getPosition(), Loc.C))
            {
               al.add(align);
            }
         }
         
         target = Utils.listToArray(Object.class, al);
         
         snapRvcBox.setItems(target);
         
         // The play's snap receiver, pitch, dive and shovel players are selected before any
         // listener is attached, so the boxes show them and this initial selection does not write
         // back to the play.
         setSelectBox(snapRvcBox, editor.getPlay().getSnapReceiver());
         setSelectBox(pitchSBox, editor.getPlay().getPitch());
         setSelectBox(diveSBox, editor.getPlay().getDive());
         setSelectBox(shovelSBox, editor.getPlay().getShovel());
         
         snapRvcLbl       = ActorCreator.Label("Snap Receiver", ActorCreator.Font.Regular_Bold);
         
         pitchLbl         = ActorCreator.Label("Pitch Player", ActorCreator.Font.Regular_Bold);
         
         diveLbl          = ActorCreator.Label("Dive Player", ActorCreator.Font.Regular_Bold);
         
         shovelLbl        = ActorCreator.Label("Shovel Player", ActorCreator.Font.Regular_Bold);
         
         idSystemLbl      = ActorCreator.Label("ID System", ActorCreator.Font.Regular_Bold);
          
         idSystemnTf      = new AutoTextField("ID System Name", DirID.Offense, IDSystem.class);
         
         idSystemnTf.setDecription("Sets the ID System used by all the ID Blocking Assignments in this play.");
         
         idSystemnTf.setTypeMax(IDSystem.class, 1);
         
         // A play with no stored ID system throws IODoesNotExistException. That case counts as
         // none, and the field then starts with null as its first item.
         try
         {
            idSystemOld = editor.getPlay().getIDSystem();
         }
         catch(IODoesNotExistException e)
         {
            idSystemOld = null;
         }
         
         idSystemnTf.setFirstItem(idSystemOld);
         
         // An empty cell row leaves a blank line above the snap receiver label.
         getContentTable().add()
                     .row();
         
         // Every row uses the same cell settings: aligned top-left, 5 units of padding on each
         // side, and stretched across the table's width.
         getContentTable().add(snapRvcLbl)
                     .align(Align.topLeft)
                     .padLeft(5)
                     .padRight(5)
                     .expandX()
                     .growX()
                     .row();
         
         getContentTable().add(snapRvcBox)
                     .align(Align.topLeft)
                     .padLeft(5)
                     .padRight(5)
                     .expandX()
                     .growX()
                     .row();
         
         getContentTable().add(idSystemLbl)
                     .align(Align.topLeft)
                     .padLeft(5)
                     .padRight(5)
                     .expandX()
                     .growX()
                     .row();
         
         getContentTable().add(idSystemnTf)
                     .align(Align.topLeft)
                     .padLeft(5)
                     .padRight(5)
                     .expandX()
                     .growX()
                     .row();
         
         snapRvcBox.addListener(new ChangeListener()
         {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
               // All four box listeners follow the same steps. EMPTY maps to null; any other item
               // is an Alignment whose position becomes the Loc stored on the play; then the
               // locked resource is flagged as changed.
               Object current = getSelection(snapRvcBox);
               
               Loc loc = null;
               
               if(Utils.nonNull(current))
               {
                  loc = ((Alignment)current).getPosition();
               }
               
               editor.getPlay().setSnapReciever(loc);
               
              Global.ion.setLockedResourceChanged();
               
            }
         });
         
         
         pitchSBox.addListener(new ChangeListener()
         {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
               Object current = getSelection(pitchSBox);
               
               Loc loc = null;
               
               if(Utils.nonNull(current))
               {
                  loc = ((Alignment)current).getPosition();
               }
               
               editor.getPlay().setPitch(loc);
               
              Global.ion.setLockedResourceChanged();
            }
         });
         
         diveSBox.addListener(new ChangeListener()
         {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
               Object current = getSelection(diveSBox);
               
               Loc loc = null;
               
               if(Utils.nonNull(current))
               {
                  loc = ((Alignment)current).getPosition();
               }
               
               editor.getPlay().setDive(loc);
               
              Global.ion.setLockedResourceChanged();
            }
         });
         
         shovelSBox.addListener(new ChangeListener()
         {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
               Object current = getSelection(shovelSBox);
               
               Loc loc = null;
               
               if(Utils.nonNull(current))
               {
                  loc = ((Alignment)current).getPosition();
               }
               
               editor.getPlay().setShovel(loc);
               
              Global.ion.setLockedResourceChanged();
            }
         });  
         
         idSystemnTf.addUpdateListener(new AutoTextFieldListener()
         {
           
            @Override
            public void updateListener()
            {
               // Runs when the field's content changes. Whatever IDSystem object getIObject
               // returns becomes the play's ID system.
               idSystemnTf.getUUIDList();
              
               IDSystem iObject = idSystemnTf.getIObject(IDSystem.class);
                
               editor.getPlay().setIDSystem(iObject);
               
              Global.ion.setLockedResourceChanged();
            }
         });
      }
      else
      {
         // Black spacer tables. blankLine (height 17) sits above the first defensive row and
         // emptySlot (height 7) below the check boxes.
         Color                 bgColor    = Color.BLACK;
         TextureRegionDrawable background = Helper.getBackGround(bgColor);
         
         Table blankLine = new Table();
         blankLine.setBackground(background);
         blankLine.setHeight(17);
         
         Table emptySlot = new Table();
         emptySlot.setBackground(background);
         emptySlot.setHeight(7);
         
         Table emptySlot2 = new Table();
         emptySlot2.setBackground(background);
         emptySlot2.setHeight(7);
         
         Table emptySlot3 = new Table();
         emptySlot3.setBackground(background);
         emptySlot3.setHeight(7);
         
         pitchLbl  = ActorCreator.Label("Eligible Player Ordering", 
                                        ActorCreator.Font.Regular_Bold);
         
         diveLbl   = ActorCreator.Label("Man Coverage Fail-Safe Option",
                                        ActorCreator.Font.Regular_Bold);
         
         shovelLbl = ActorCreator.Label("Select the players that will be part of the coverage shift:",
                                        ActorCreator.Font.Regular_Bold);
         
         // The tooltip text describes both orderings, while the play stores only the Boolean
         // carried by the chosen item.
         covageIndexingBox   = ActorCreator.SelectBox(ActorCreator.Font.Regular, 
                                         "Sets the direction of the eligible receiver ordering.\n\n- Outside In: The count will start with the closest player to the boundary and sequentially work in towards the ball.\n\n- Inside Out: The count will start with the closest player who is not vertically aligned with the ball and sequentially work out towards the boundary.", 
                                         "coverageSel_SB");
         
         covageIndexingBox.setItems(new SelectBoxItem<Boolean>("Outside In", true),
                                    new SelectBoxItem<Boolean>("Inside Out", false));
         
         failSafeBox         = ActorCreator.SelectBox(ActorCreator.Font.Regular,
                                         "Sets the action taken by the players in this play with Man Coverage Assignments who can not find a opposing player to cover\n\n- Rotate Coverage: Rotates the coverage assignments and alignments of the players in Man and Zone coverage to the side of the ball with the most uncovered eligible players. If the player is already on the side with an uncovered player(s)they will will be reassigned to the uncovered player closest to them. If you select this option you may select the positional types that will be in the rotation in the table below.\n\n- Reassign to Next Eligible: This assigns the player to the closest uncovered eligible receiver.\n\n- Play Contain to Next Out: This will have the player play contain and will take the N'th player out of the back field to the side of the ball specified in their Man Coverage assignment. N'th denotes the order specified in their Man Coverage Assignment.",
                                         "failSafeSel_SB");
         
         // Both boxes are set from the play before any listener exists, so loading the current
         // values neither writes back nor clears audibles.
         failSafeBox.setItems(Targeting.ManFailSafe.values());
         
         failSafeBox.setSelected(editor.getPlay().getCoverageFailSafeOption());
         
         shovelLbl.setWrap(true);
         
         pitchLbl.setWrap(true);
         
         diveLbl.setWrap(true);
         
         defensiveEndBox     = ActorCreator.CheckBox("Defensive End", ActorCreator.Font.Regular);
         
         defensiveTackleBox  = ActorCreator.CheckBox("Defensive Tackle", ActorCreator.Font.Regular);
         
         linebackerBox       = ActorCreator.CheckBox("Linebacker", ActorCreator.Font.Regular);
         
         cornerbackBox       = ActorCreator.CheckBox("Cornerback", ActorCreator.Font.Regular);
         
         safetyBox           = ActorCreator.CheckBox("Safety", ActorCreator.Font.Regular);
        
         // The five boxes stack left-aligned in their own table, so one setVisible call can show
         // or hide the whole group.
         exclusionSetTable = new Table();
         
         exclusionSetTable.add(defensiveEndBox)
                          .left()
                          .row();
         exclusionSetTable.add(defensiveTackleBox)
                          .left()
                          .row();
         exclusionSetTable.add(linebackerBox)
                          .left()
                          .row();
         exclusionSetTable.add(cornerbackBox)
                          .left()
                          .row();
         exclusionSetTable.add(safetyBox)
                          .left()
                          .row();
         
         flipAsgTable = new Table();
         
         
         getContentTable().add(blankLine)
                     .align(Align.topLeft)
                     .padLeft(5)
                     .padRight(5)
                     .expandX()
                     .growX()
                     .row();
         
         getContentTable().add(pitchLbl)
         .align(Align.topLeft)
         .padLeft(5)
         .padRight(5)
         .expandX()
         .growX()
         .row();
         
         getContentTable().add(covageIndexingBox)
         .align(Align.topLeft)
         .padLeft(5)
         .padRight(5)
         .expandX()
         .growX()
         .row();
         
         getContentTable().add(diveLbl)
         .align(Align.topLeft)
         .padLeft(5)
         .padRight(5)
         .expandX()
         .growX()
         .row();
         
         getContentTable().add(failSafeBox)
         .align(Align.topLeft)
         .padLeft(5)
         .padRight(5)
         .expandX()
         .growX()
         .row();
         
         getContentTable().add(shovelLbl)
         .align(Align.topLeft)
         .padLeft(5)
         .padRight(5)
         .expandX()
         .growX()
         .row();
        
         getContentTable().add(exclusionSetTable)
                     .align(Align.topLeft)
                     .padLeft(5)
                     .padRight(5)
                     .expandX()
                     .growX()
                     .row();
         
         getContentTable().add(emptySlot)
                     .align(Align.topLeft)
                     .padLeft(5)
                     .padRight(5)
                     .expandX()
                     .growX()
                     .row();
         
       
         
         // Must exist before the build-time setCheckBox call below, because that method begins by
         // clearing this list.
         checkBoxList = new ArrayList2<GenPos>();
         
         // Selects the entry whose Boolean matches the play's outside-in flag.
         SelectBoxItem.setSelected(covageIndexingBox, editor.getPlay().isCoverageOutSideIn());
         
         // The check boxes and their prompt are shown only while the play's fail-safe option is
         // Shift.
         exclusionSetTable.setVisible(Utils.equals(editor.getPlay().getCoverageFailSafeOption(), Targeting.ManFailSafe.Shift));
         
         shovelLbl.setVisible(Utils.equals(editor.getPlay().getCoverageFailSafeOption(), Targeting.ManFailSafe.Shift));
         
         // After storing the flag, this listener flags the locked resource, clears the manager's
         // audibles and resets the coverage arbiter's parameters. The fail-safe and check box
         // listeners repeat the same three steps.
         covageIndexingBox.addListener(new ChangeListener()
         {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
               Boolean outsideIn = covageIndexingBox.getSelected().getItem();
       
               editor.getPlay().setCoverageOutSideIn(outsideIn);
             
              Global.ion.setLockedResourceChanged();
              Global.manager.clearAudibles();
              Global.manager.getCoverageArbiter().resetParams();
            }
         });  
         
         failSafeBox.addListener(new ChangeListener()
         {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
               // Stores the chosen option and then updates the dependent widgets below it.
               Targeting.ManFailSafe fs  = failSafeBox.getSelected();
       
               editor.getPlay().setCoverageFailSafeOption(fs);
              
              Global.ion.setLockedResourceChanged();
               
              Global.manager.clearAudibles();
              
              Global.manager.getCoverageArbiter().resetParams();
              
              // Visibility follows the new option: Shift shows the check boxes and prompt, and any
              // other option hides them.
              exclusionSetTable.setVisible(Utils.equals(failSafeBox.getSelected(), Targeting.ManFailSafe.Shift));
              
              shovelLbl.setVisible(Utils.equals(editor.getPlay().getCoverageFailSafeOption(), Targeting.ManFailSafe.Shift));
              
              // Reloads the boxes from the play's exclusion list. Because the shared check box
              // listener is attached by then, toggling boxes here can trigger that listener, which
              // rebuilds the list from these same boxes.
              setCheckBox();
            }
         });
         
         // Runs before the shared listener is attached below, so setting the boxes from the play
         // at build time does not rewrite the exclusion list.
         setCheckBox();
         
         // One listener shared by all five check boxes. Each toggle replaces the whole exclusion
         // list instead of adding or removing one position. Example: with only Defensive End and
         // Linebacker checked, the list becomes DT, CB, S.
         ChangeListener listener = new ChangeListener()
         {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
               editor.getPlay().clearShiftPositionExclusionList();
               
               editor.getPlay().addAllToShiftPositionExclusionList(createShiftList());
               
              Global.ion.setLockedResourceChanged();
              Global.manager.clearAudibles();
              Global.manager.getCoverageArbiter().resetParams();
            }  
         };
         
         exclusionSetTable.setVisible(Utils.equals(failSafeBox.getSelected(),
                                                   Targeting.ManFailSafe.Shift));
         
         shovelLbl.setVisible(Utils.equals(editor.getPlay().getCoverageFailSafeOption(), 
                                           Targeting.ManFailSafe.Shift));
         
         // Attached last, after every programmatic selection and check made during the build.
         defensiveEndBox.addListener(listener);
         
         defensiveTackleBox.addListener(listener);
         
         linebackerBox.addListener(listener);
         
         cornerbackBox.addListener(listener);
         
         safetyBox.addListener(listener);
      }
      
      // Added for both sides after the side-specific rows, but only when the scheme header is a
      // PlayHeader. The header supplies the play type label and select box.
      if(editor.getSchemeHeader() instanceof PlayHeader)
      {
         PlayHeader header = (PlayHeader)editor.getSchemeHeader();
         
         getContentTable().add(header.getPlayTypeLabel())
                     .align(Align.topLeft)
                     .padLeft(5)
                     .padRight(5)
                     .expandX()
                     .growX()
                     .row();
         getContentTable().add(header.getPlayTypeSelectBox())
                     .align(Align.topLeft)
                     .padLeft(5)
                     .padRight(5)
                     .expandX()
                     .growX()
                     .row();
      }
   }
   
   /**
    * Takes the scenario manager's current scenario key for the schematic's side and stores its
    * full signature back with duplicates removed, through the key-bump setter. That key then
    * becomes the schematic's default scenario via setAs.
    */
   @Override
   protected void setDefaultScenario(Schematic<PlaybookInfo> schematic)
   {
      ScenarioKey current = Global.manager.getScenarioManager()
                                          .getCurrentScenarioKey(new ScenarioKey<>(schematic.getSide()));
      
      // getFullSignature fills the new empty list that is passed in. The raw ArrayList2 cast
      // matches the raw ScenarioKey type used here.
      current.setFullSignatureWithKeyBump(Utils.removeDuplicates((ArrayList2)current.getFullSignature(new ArrayList2<>())));
      
      // The default scenario takes on the deduplicated key.
      schematic.getDefaultScenario().setAs(current);
       
   }
   
   /**
    * Does nothing; the widgets keep their current state.
    */
   @Override
   public void reset()
   {
    
   }
   
   /**
    * No action is taken after a clear event.
    */
   @Override
   public void postClearEvent()
   {

   }

   
   // unchecked boxes are the positions excluded from the coverage shift
   private ArrayList2<GenPos> createShiftList()
   {
      // Rebuilds the scratch list from the boxes. Each unchecked box adds its GenPos in the order
      // DE, DT, LB, CB, S, so all five checked gives an empty list. The list returned is the field
      // itself.
      checkBoxList.clear();
      
      if(!defensiveEndBox.isChecked())
      {
         checkBoxList.add(GenPos.DE);
      }
      
      if(!defensiveTackleBox.isChecked())
      {
         checkBoxList.add(GenPos.DT);
      }
      
      if(!linebackerBox.isChecked())
      {
         checkBoxList.add(GenPos.LB);
      }
      
      if(!cornerbackBox.isChecked())
      {
         checkBoxList.add(GenPos.CB);
      }
      
      if(!safetyBox.isChecked())
      {
         checkBoxList.add(GenPos.S);
      }
    
      return checkBoxList;
   }
   
   
   private void setCheckBox()
   {
      // Loads the play's exclusion list into the scratch list, and the play method's return value
      // replaces the field. A box is checked when its position is absent from the list; for
      // example, a list holding only CB leaves Cornerback unchecked and the other four checked.
      checkBoxList.clear();
      
      checkBoxList = editor.getPlay().getShiftPositionExclusionList(checkBoxList);
      
      defensiveEndBox.setChecked(!checkBoxList.contains(GenPos.DE));
      
      defensiveTackleBox.setChecked(!checkBoxList.contains(GenPos.DT));
      
      linebackerBox.setChecked(!checkBoxList.contains(GenPos.LB));
      
      cornerbackBox.setChecked(!checkBoxList.contains(GenPos.CB));
      
      safetyBox.setChecked(!checkBoxList.contains(GenPos.S));
   }
   
  
   /**
    * Selects the first Alignment item whose position equals pos. When none matches, EMPTY is
    * selected, which in the pitch, dive and shovel boxes means no player.
    */
   private void setSelectBox(SelectBox<Object> sBox,
                             Object            pos)
   {
      Object test = null;
      
      for(Object item : sBox.getItems())
      {
         if(item instanceof Alignment &&
            Utils.equals(((Alignment)item).getPosition(), pos))
         {
            test = item;
            break;
         }
      }
      
      if(Utils.nonNull(test))
      {
        sBox.setSelected(test);
      }
      else
      {
       sBox.setSelected(EMPTY);
      }
   }
   
   // returns null when the empty entry is selected
   private Object getSelection(SelectBox<Object> sBox)
   {
      // EMPTY becomes null, so the listeners store a null Loc. Any other selection, including
      // null, is returned unchanged.
      Object current = sBox.getSelected();
      
      if(current == EMPTY)
      {
         return null;
      }
      else
      {
         return current;
      }
   }
   
  
}
