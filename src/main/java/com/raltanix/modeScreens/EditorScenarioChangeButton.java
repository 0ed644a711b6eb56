/*
 * An abstract scene2d button that shows the working side's playcall against the other side's, and
 * opens a popup menu of two playcall text fields for picking a new scenario. Subclasses supply the
 * working side, personnel, accepted classes and an optional save-specification creator, whose
 * checkboxes and default button are added below the fields. The fields never switch scenarios
 * themselves: a shared delayed listener gathers the key bumps from both fields and passes them to
 * playcallChangeEvent, which sends a scenario key to the scenario arbiter. A listener registered
 * at construction calls refreshText on each scenario notification, and remove() unregisters it.
 * Tutorial steps point at the button and the menu's controls, reopening the menu as needed.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.PlaycallTextField;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.MenuList;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.DescriptiveScenarioKey;
import com.raltanix.schematic.Helper;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialStepSupplier;
import com.raltanix.tutorial.Tutorialable;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Subclasses decide which side is being edited and what each field accepts; this class owns the
 * layout, the summary text and the scenario submission.
 */
abstract public class EditorScenarioChangeButton extends Button implements TutorialStepSupplier, Tutorialable
{
 //Instance Variables and intialization
  private   boolean        fillToScreenWidth_                    = false;
  /**
   * When either side flag is false, setTable doubles the field width and refreshText shows a
   * single playcall with no "VS." separator.
   */
  private   boolean        showOffense_                          = true;
  private   boolean        showDefense_                          = true;  
  /**
   * These three flags are read only in show(), and only when a save-specification creator is
   * present.
   */
  private   boolean        isScenarioSpecificBoxVisable_         = true;
  private   boolean        isDefaultScenarioButtonVisable_       = true;
  private   boolean        isMirrorCheckBoxVisable_              = true;
  /**
   * Popup that holds base_; show() resizes it on every open.
   */
  private   MenuList<Object>         menu_;
  /**
   * base_ stacks the instructions, structTable_ (headers and fields) and buttonTable_; textTable_
   * sits inside the button itself and holds the summary labels.
   */
  private   Table          base_,
                           structTable_,
                           textTable_,
                           buttonTable_;
  private   Label          instructions_,
                           persFormLbl_,
                           offensiveLabel_,
                           defensiveLabel_;
  /**
   * leftLabel_ always holds the working side's playcall and rightLabel_ the other side's.
   */
  private   Label          leftLabel_,
                           verseLabel_,
                           rightLabel_;
  private   Image          buttonIcon_;
  private   PlaycallTextField   offPlayCall_,
                           defPlayCall_;
  /**
   * Replaced on every refreshToolTip, after the old listener is removed, so tooltips never stack.
   */
  private   Tooltip<?>          tooltip_;
  /**
   * Fetched from the creator the first time show() finds them null, then reused on later opens.
   */
  private   CheckBox       mirrorBox_,
                           scenarioSpecificbox_;
  private   TextButton     currentScenarioAsDefaultButton_;
  /**
   * Hash of the last rendered playcalls and stage position; refreshText returns early when it
   * matches. It starts at 0.
   */
  private   int            refreshHash_;
  /**
   * Held so remove() can unregister the exact instance it registered.
   */
  private   Consumer2<ArrayList2<UUID>> scenarioListener_;  
  /**
   * Scratch vector reused by refreshText; localToStageCoordinates writes into it and returns it.
   */
  private   final Vector2  TEMP = new Vector2();
  
 //Constructors and instance initialization
  public EditorScenarioChangeButton()
  {
   // setButtonGUI must run before createTextFields, because the scenario listener registered there
   // calls refreshText, which uses the labels and textTable_. initGUI creates menu_ and the tables
   // that show() needs.
   super();
   setButtonGUI();
   createTextFields();
   initGUI();
   
   // A Button fires a ChangeEvent when clicked, so each click rebuilds and opens the menu.
   this.addListener(new ChangeListener()
   {
    @Override
    public void changed(ChangeEvent event, Actor actor)
     { show() ; }
   });
  }
  
  
 //Abstracts

  abstract public    Class<?>[]                        getOtherSideAcceptedClasses();
  /**
   * The working side's field receives these classes, and the opposite field receives
   * getOtherSideAcceptedClasses().
   */
  abstract public    Class<?>[]                        getOwnAcceptedClasses();
  /**
   * May return null; show() and the selection listener both check for null before using it.
   */
  abstract public    SaveSpecificationActorCreator     getSaveSpecificationActorCreator();  
  abstract public    DirID                             getWorkingSide();
  abstract public    Personnel                         getWorkingPersonnel();
  /**
   * Gate for refreshText: while false, the summary text is never rebuilt.
   */
  abstract public    boolean                           isEditorSet();
  abstract public    void                              lockWorkingScheme();
  
  
 //Public Methods
  public MenuList<Object> getMenuList()
   { return menu_;  }
  
  /**
   * Rebuilds the layout from the current flags, refreshes accepted classes and field contents,
   * optionally adds the save controls, then opens the menu anchored to this button.
   */
  protected void show()
   { 
    // The table is rebuilt before validate, layout and pack so the packed size matches the current
    // side flags.
    setTable();
    base_.validate();
    base_.layout();    
    base_.pack();
    // Re-applied on each open because the working side reported by the subclass can change between
    // opens.
    setAcceptedClasses();
    // Width is at least 1000 and the height is fixed at 290. For example, a button 800 wide gives
    // 1000, and one 1200 wide gives 1200.
    menu_.setSize(Math.max(1000, this.getWidth()), 290);

    // Fills both fields with the current scenario's playcalls, so the menu always opens showing
    // what is active.
    final DescriptiveScenarioKey scenario = Global.manager.getScenarioManager().getCurrentScenarioKey(new DescriptiveScenarioKey());
    AutoCompletionTextFieldUtils.setPlayCallTextFieldWithScenario(DirID.Offense, scenario, offPlayCall_);
    AutoCompletionTextFieldUtils.setPlayCallTextFieldWithScenario(DirID.Defense, scenario, defPlayCall_);
    
    // Without a creator, buttonTable_ is left untouched, so no save controls are added.
    if (Utils.nonNull(this.getSaveSpecificationActorCreator()))
    {
     // Cleared because its controls are added again on every open.
     buttonTable_.clear();
     // Unlike the checkboxes, the default button is fetched again on each open.
     currentScenarioAsDefaultButton_ = (TextButton) this.getSaveSpecificationActorCreator().getSetCurrentScenarioAsDefault();
     if (Utils.isNull(scenarioSpecificbox_))
      scenarioSpecificbox_ = this.getSaveSpecificationActorCreator().getScenarioSpecificChangesBox();
     
     if (Utils.isNull(mirrorBox_))
      mirrorBox_ = this.getSaveSpecificationActorCreator().getMirrorChangesBox();
     
     if (isDefaultScenarioButtonVisable_)
     {
      currentScenarioAsDefaultButton_.setText("Set as Default Scenario");
      // colspan(2) lets the button span both checkboxes, which share the row below it.
      buttonTable_.add(currentScenarioAsDefaultButton_).colspan(2).row();
     }
     
     if (isScenarioSpecificBoxVisable_)
      buttonTable_.add(scenarioSpecificbox_);
     if (isMirrorCheckBoxVisable_)
      buttonTable_.add(mirrorBox_).padLeft(15);
    }
    menu_.show(this);
   }

  /**
   * Lays out the button face: the chalkboard icon followed by textTable_, which refreshText fills
   * later.
   */
  private void setButtonGUI()
   {
    this.clearChildren();
    textTable_ = new Table();
    rightLabel_ = ActorCreator.Label("",Font.Regular_Bold);
    // Ellipsis matters because refreshText caps label widths, so long playcalls are cut with "..."
    // instead of overflowing.
    rightLabel_.setEllipsis(true);
    leftLabel_  = ActorCreator.Label("",Font.Regular_Bold);
    leftLabel_.setEllipsis(true);
    verseLabel_ = ActorCreator.Label("VS.",Font.Regular_Bold);
    buttonIcon_ = new Image(GraphicsUtils.createDrawable("chalkBoard", 30, 30, Color.BLACK));

    this.setStyle(ActorCreator.textButton_Regular);
    this.add(buttonIcon_).padRight(10).padLeft(7).align(Align.center);
    this.add(textTable_).height(35);
   //For desktop turn cursor into hand when hovering over button
    if(!MentalRep.isMobile())
     this.addListener(CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger, CursorType.Normal));
   }
  
  /**
   * Creates the menu and its fixed labels. Only base_ goes into the menu; its contents are filled
   * on each show().
   */
  private void initGUI()
  {
   //Initializations
   menu_         = new MenuList<Object>();
   base_         = new Table();
   structTable_ = new Table();
   buttonTable_   = new Table();
   persFormLbl_   = ActorCreator.Label("Vs.",Font.Regular_Bold);
   instructions_   = ActorCreator.Label("To change the scenario by typing in a new playcall below.",Font.Regular_Bold);
   offensiveLabel_ = ActorCreator.Label("Offense",Font.Regular_Bold);
   defensiveLabel_ = ActorCreator.Label("Defense",Font.Regular_Bold);
   menu_.add(base_);  
  }
  
  /**
   * Builds a header row and a field row. The working side's column comes first, and the "Vs."
   * label sits between the two fields only when both are shown.
   */
  private void setTable()
  {
   base_.clear();
   structTable_.clear();
   // Each field gets at least 400, or 46% of the button width. For example, width 1000 gives 460,
   // and width 600 gives 400. With one side hidden, these become 920 and 800.
   float cellWidth = Math.max(400, this.getWidth()*.46f);
   if(!showDefense_ || !showOffense_)
    cellWidth *= 2;
   if (this.getWorkingSide().isOffense()) //if offense
   {
    if(showOffense_)
     structTable_.add(offensiveLabel_);
    if(showDefense_ && showOffense_)
     structTable_.add();
    if(showDefense_)
     structTable_.add(defensiveLabel_);
    structTable_.row();
    if(showOffense_)
     structTable_.add(offPlayCall_).width(cellWidth);
    if(showDefense_ && showOffense_)
     structTable_.add(persFormLbl_).pad(0, 5, 0, 5);
    if(showDefense_)
     structTable_.add(defPlayCall_).width(cellWidth);
   }
   else //if defense
   {
    if(showDefense_)
     structTable_.add(defensiveLabel_);
    if(showDefense_ && showOffense_)
     structTable_.add();
    if(showOffense_)
     structTable_.add(offensiveLabel_);
    structTable_.row();
    if(showDefense_)
     structTable_.add(defPlayCall_).width(cellWidth);
    if(showDefense_ && showOffense_)
     structTable_.add(persFormLbl_).pad(0, 5, 0, 5);
    if(showOffense_)
     structTable_.add(offPlayCall_).width(cellWidth);
   }
   
   base_.add(instructions_).top().padBottom(20).row();
   base_.add(structTable_).row();
   base_.add(buttonTable_).padTop(20);
  }
  
  /**
   * Builds the two fields, wires their listeners, and registers the scenario listener that keeps
   * the button text current.
   */
  private void createTextFields()
   {
//Set the text fields to do nothing so they don't automatically change scenarios upon changes
    offPlayCall_ = new PlaycallTextField(DirID.Offense,"Offensive Play Call")
    {
     @Override
     public boolean scenarioValidator(PlaycallTextField pctf)
      {
       // Only the working side's field needs a Formation selected to count as a valid scenario;
       // the opposite field always passes.
       if (EditorScenarioChangeButton.this.getWorkingSide().isOffense())
        return EditorScenarioChangeButton.this.offPlayCall_.contains(Formation.class);
       else
        return true;
      }
    };
    defPlayCall_ = new PlaycallTextField(DirID.Defense,"Defensive Play Call")
    {
     @Override
     public boolean scenarioValidator(PlaycallTextField pctf)
      {
       if (!EditorScenarioChangeButton.this.getWorkingSide().isOffense())
        return EditorScenarioChangeButton.this.defPlayCall_.contains(Formation.class);
       else
        return true;
      }
    };
    // With automatic change off, scenario switches happen only through the delayed listener's call
    // to playcallChangeEvent.
    offPlayCall_.setAutomaticScenarioChange(false);
    defPlayCall_.setAutomaticScenarioChange(false);
    
    // When a selection changes the scenario, scenario-specific changes are turned on, unless the
    // user has already set that choice.
    AutoCompletionTextFieldListener selectionListener = new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION) 
    {
     @Override
     public void action(boolean changingScenario)
      {
       if (!changingScenario)
        return;
       SaveSpecificationActorCreator ssac = EditorScenarioChangeButton.this.getSaveSpecificationActorCreator();
       if (Utils.nonNull(ssac))
        if (!ssac.userSetScenarioSpecificChanges())
         ssac.setScenarioSpecificChanges(true);
      }
    };
    
    // The two lists are fields of this listener, so they are reused and cleared on each call
    // rather than allocated each time.
    AutoCompletionTextFieldListener delayedListener = new AutoCompletionTextFieldListener()
    {
     ArrayList2<KeyBump> offensiveKeybumpList = new ArrayList2<KeyBump>();
     ArrayList2<KeyBump> defensiveKeybumpList = new ArrayList2<KeyBump>();
     
     @Override
     public void action(boolean changingScenario) 
      {
       if (!changingScenario)
        return;
       offensiveKeybumpList.clear();
       defensiveKeybumpList.clear();
       // Both fields are read whichever one fired, so the new scenario always combines the current
       // offense and defense selections.
       playcallChangeEvent(offPlayCall_.getSelectedKeyBumps(offensiveKeybumpList), defPlayCall_.getSelectedKeyBumps(defensiveKeybumpList));
      }
    };
    
    // One listener instance is shared by both fields, so either field triggers the same behaviour.
    offPlayCall_.addImmediateListener(selectionListener);
    defPlayCall_.addImmediateListener(selectionListener);
    offPlayCall_.addDelayedListener(delayedListener);
    defPlayCall_.addDelayedListener(delayedListener);
    
    //Listen for the scenario to change either from editor or somewhere else, then refresh the text at the top
    Manager.addScenarioListener
    (scenarioListener_ = new Consumer2<ArrayList2<UUID>>()
     {
      @Override
      public void accept(ArrayList2<UUID> a)
       { refreshText(); }
     }
    );
   }

  /**
   * Unregisters the scenario listener so the manager stops calling refreshText on a button that
   * has left the stage.
   */
  @Override
  public boolean remove()
   {
    if (Utils.nonNull(scenarioListener_))
     Manager.removeScenarioListener(scenarioListener_);
    return super.remove();
   }
  
  @Override
  public void layout()
   {
    // In fill-to-width mode the width cap depends on the button's stage position, so the text is
    // recomputed before layout. The hash check in refreshText makes repeated calls cheap.
    if (fillToScreenWidth_)
     refreshText();
    super.layout();
   }
  
  /**
   * Rebuilds the summary labels and tooltip, but only when the playcalls or the stage position
   * differ from the last run.
   */
  public void refreshText()
   {
    if (!this.isEditorSet())
     return;
    
    String off = Global.manager.getScenarioManager().getPlayCall(DirID.Offense);
    String def = Global.manager.getScenarioManager().getPlayCall(DirID.Defense);

    // Zeroing gives the local origin, so stageCoords becomes the button's bottom-left corner in
    // stage space.
    TEMP.setZero();
    final Vector2 stageCoords = localToStageCoordinates(TEMP);
    
    // Position is part of the hash because in fill mode the available width depends on it, even
    // when the text is unchanged.
    int newHashCode = new HashCodeBuilder().append(off).append(def).append(stageCoords).toHashCode();
    if (newHashCode == refreshHash_)
     return;
    refreshHash_ = newHashCode;
    
    leftLabel_.setText(""); rightLabel_.setText(""); verseLabel_.setText("");
    textTable_.clear();
    verseLabel_.setText(" VS. ");
    leftLabel_.setText(  this.getWorkingSide().isOffense() ? off : def);
    rightLabel_.setText( this.getWorkingSide().isOffense() ? def : off);
    // Packing first gives each label its full preferred width, which is then capped below.
    leftLabel_.validate(); leftLabel_.layout(); leftLabel_.pack();
    rightLabel_.validate(); rightLabel_.layout(); rightLabel_.pack();
    
    // The per-side cap defaults to 680. In fill mode the else branch is stage width minus x, minus
    // 150, halved; for example, a stage 1920 wide with x 100 gives (1820 - 150) * 0.5 = 835. With
    // no stage, the UI width is used without subtracting x.
    float MAGIC = 680;
    float maxSideWidth = MAGIC;
    if (fillToScreenWidth_)
     maxSideWidth = ((Utils.isNull(this.getStage()) ? Global.ui.getWidth() : this.getStage().getWidth() - stageCoords.x) - 150) * 0.5f;
    
    float magnitude = Math.min(leftLabel_.getWidth(), maxSideWidth); //at least this amount on each side
    float magnitude2 = Math.min(rightLabel_.getWidth(), maxSideWidth);
    
    //If there is extra space after setting both sides, apply it to the other side
    final float oppositeSideWidth = Math.min(leftLabel_.getWidth(),  magnitude + Math.max(0, maxSideWidth - magnitude2));
    final float magnitude3        = Math.min(rightLabel_.getWidth(), magnitude2 + Math.max(0, maxSideWidth - oppositeSideWidth));
    
    if(showOffense_ && showDefense_)
    {
     leftLabel_.setWidth(oppositeSideWidth);
     rightLabel_.setWidth(magnitude3);
     textTable_.add(leftLabel_).align(Align.left).width(oppositeSideWidth).height(35);
     textTable_.add(verseLabel_).align(Align.left).expand().fill().height(35).pad(0, 7, 0, 7);
     textTable_.add(rightLabel_).align(Align.left).width(magnitude3).height(35);
    }
    else
    {
     // The single label is set to the visible side's playcall rather than the working side's, and
     // may use up to twice the per-side cap.
     leftLabel_.setText((showOffense_ ? off : def));
     textTable_.add(leftLabel_).align(Align.left).width(Math.min(leftLabel_.getWidth(), (maxSideWidth*2))).height(35);
    }
    // The tooltip carries the full text, which the capped labels may have cut short.
    refreshToolTip();
   }
  

  public void refreshToolTip()
   {
    if (Utils.nonNull(tooltip_))
    {
     this.removeListener(tooltip_);
     tooltip_ = null;
    }
    if(showOffense_ && showDefense_)
    {
     // Built from the label texts, so it repeats whatever refreshText last set.
     tooltip_ = ActorCreator.TextTooltip(leftLabel_.getText() + "  VS.  " + rightLabel_.getText(), Font.Regular);
    }
    else
    {
     // Appending "" turns the label's text into a String for the tooltip.
     tooltip_ = ActorCreator.TextTooltip(leftLabel_.getText()+"", Font.Regular);
    }
    if (Utils.nonNull(tooltip_))
    {
     tooltip_.setInstant(true);
     this.addListener(tooltip_);
    }
   }
  
  /**
   * Applies the same own/other split as the validators: the working side's field gets the
   * subclass's own classes.
   */
  private void setAcceptedClasses()
   {
    offPlayCall_.setAcceptedClass(this.getWorkingSide().isOffense() ? this.getOwnAcceptedClasses() : this.getOtherSideAcceptedClasses());
    defPlayCall_.setAcceptedClass(!this.getWorkingSide().isOffense() ? this.getOwnAcceptedClasses() : this.getOtherSideAcceptedClasses());
   }
   
  public PlaycallTextField getPlayCallTextField(DirID dir)
   { return dir.isOffense() ? offPlayCall_ : defPlayCall_; }
   
  public PlaycallTextField getOffPlayCall()
   { return offPlayCall_; }
   
  public PlaycallTextField getDefPlayCall()
   { return defPlayCall_; }
   
  /**
   * Routed by the schema's own side, so the lock always lands on the matching field whatever the
   * working side is.
   */
  public void setLockedScheme(final Schematic<PlaybookInfo> lockedSchema)
   {
    DirID dir = lockedSchema.getSide();
    (dir.isOffense() ? offPlayCall_ : defPlayCall_).setLockedScheme(lockedSchema);
   }
  
  /**
   * Builds a key for the working side from both key bump lists, tags it with the working
   * personnel's UID, and passes it to the scenario arbiter.
   */
  public void playcallChangeEvent(List<KeyBump> offenseKeyBumps, List<KeyBump> defenseKeyBumps)
  {
   final ScenarioKey<PlaybookInfo> scenario = ScenarioKey.createWithKeyBumps(this.getWorkingSide(), offenseKeyBumps, defenseKeyBumps);
   scenario.setPersonnel(this.getWorkingPersonnel().getUID());
   
   // A setup failure is logged and not rethrown, so a rejected playcall never escapes to the
   // caller.
   try
    { Global.manager.getScenarioArbiter().setScenarioWithKey(scenario); }
   catch (RuntimeSetupException e)
    { MentalRep.log(e); }
  }
  
  /**
   * Only stores the flag; the layout and text change at the next show() or refreshText.
   */
  public void setSideVisable(DirID side, boolean visable)
   {
    Helper.testSide(side);
    if( side.isOffense() )
     showOffense_ = visable;
    else
     showDefense_ = visable;
   }
  
  /**
   * Set if the scenario specific changes checkbox is visable
   * @param visable
   */
  public void setScenarioSpecificCheckboxVisable(boolean visable)
   { isScenarioSpecificBoxVisable_ = visable; }
  
  /**
   * Set if the set current scenario as default button is visable
   * @param visable
   */
  public void setDefaultScenarioButtonVisable(boolean visable)
   { isDefaultScenarioButtonVisable_ = visable; }

  /**
   * Returns a scenario key for the working side, built from the current playcalls
   * of the offensive and defensive text fields.
   */
  public ScenarioKey<PlaybookInfo> getScenarioKey()
  {
   // Reads the text fields directly rather than the scenario manager, so the key matches what the
   // fields currently hold.
   ScenarioKey<PlaybookInfo> ret = new ScenarioKey<PlaybookInfo>(this.getWorkingSide());
   List<KeyBump> playCall = new ArrayList2<KeyBump>();
   // One list is reused for both fields; it is cleared between the offense and defense reads.
   ret.setPartialSignature(DirID.Offense, offPlayCall_.getSelectedKeyBumps(playCall)); playCall.clear();
   ret.setPartialSignature(DirID.Defense, defPlayCall_.getSelectedKeyBumps(playCall));
   return ret;
  }
  
  /**
   * The alert's supplier resolves base_ when the alert is shown.
   */
  public Step getIntroStep()
  {
   Step ret = new Step("Changing the Scenario",
                       "You have opened the scenario changing tool, this is where you can quickly change the scenario you are working on."
                      +"\n\nMentalRep works with football scenarios, basically a scenario is the current play you see on the screen. It consists of "
                      +"at least one playcall either offensive, defensive or both. Scenarios are important because they are used by "
                      +"MentalRep's learning AI to properly understand your playbook."
                      +"\n\nMentalRep makes it very easy to switch playcall so you can simulate your plays in different scenarios. Lets take a look "
                      +"at what this feature does.",
                       Alert.TableAlert(new Supplier2<Table>()
                       {  public Table get() 
                           { return EditorScenarioChangeButton.this.base_; }
                       }, 0, Settings.DEFAULT_BACKGROUND_COLOR), Align.left);
   // On open, shows the menu if it is closed and stops screen clicks from closing it, so the menu
   // stays up while the tutorial talks about it.
   ret.addOnOpen(new Processor()
                     {
                      public void process()
                       {
                        if (!EditorScenarioChangeButton.this.getMenuList().isOpen())
                         EditorScenarioChangeButton.this.show();  
                        EditorScenarioChangeButton.this.getMenuList().setCloseOnScreenClick(false);
                       }
                     });

   return ret;
  }
  
  /**
   * The supplier is needed because mirrorBox_ stays null until the first show() with a creator.
   */
  public Step getMirrorStep(String unitName)
  {
   Step ret = new Step("Mirror Changes", 
                       "By checking this box all the changes you make to this "+unitName+" in this scenario will automatically be"
                     + " mirrored to the "+unitName+" in the opposite direction. (See the Name text field to make opposite direction "+unitName+"s)", 
                       Alert.ButtonAlert(new Supplier2<Button>()
                                         {  public Button get() 
                                             { return EditorScenarioChangeButton.this.mirrorBox_; }
                                         }, -1), Align.bottom);
   // Ties the step to the menu and passes show() as the way to reopen it.
   ret.syncWithMenu(new Supplier2<MenuList<?>>()
                    {
                     public MenuList<?> get()
                      { return EditorScenarioChangeButton.this.menu_; }
                    }, 
                    new Processor()
                    {
                     public void process()
                      { EditorScenarioChangeButton.this.show(); }
                    });
   return ret;
  }

  /**
   * Same pattern as the mirror step, but it points at the scenario-specific checkbox, which is
   * also assigned only in show().
   */
  public Step getSSStep(String unitName)
  {
   Step ret = new Step("Scenario Specific Changes", 
                       "By checking this box all the changes you make to this " + unitName + " will be specific to this particular scenario."
                       + " When the box is unchecked, the edits you make will correspond to all scenarios that don't have scenario specific changes.", 
                        Alert.ButtonAlert(new Supplier2<Button>()
                                          {  public Button get() 
                                              { return EditorScenarioChangeButton.this.scenarioSpecificbox_; }
                                          }, -1), Align.bottom);
   ret.syncWithMenu(new Supplier2<MenuList<?>>()
                    {
                     public MenuList<?> get()
                      { return EditorScenarioChangeButton.this.menu_; }
                    }, 
                    new Processor()
                    {
                     public void process()
                      { EditorScenarioChangeButton.this.show(); }
                    });
   return ret;
  }

  /**
   * currentScenarioAsDefaultButton_ is fetched again on every show(), so the supplier returns the
   * button from the latest open.
   */
  public Step getDefaultStep(String unitName, String infoName)
   {
    Step ret = new Step("Default Scenario", 
                        "This button will set the current scenario as the default scenario. This " + unitName + " will automatically open in the default scenario"
                        + " when ever you open in the editor. Also the current " + infoName + " information will be used in scenarios that do not have scenario"
                        + " specific changes.", 
                         Alert.ButtonAlert(new Supplier2<Button>()
                                           {  public Button get() 
                                               { return EditorScenarioChangeButton.this.currentScenarioAsDefaultButton_; }
                                           }, 3), Align.bottom);
    ret.syncWithMenu(new Supplier2<MenuList<?>>()
                     {
                      public MenuList<?> get()
                       { return EditorScenarioChangeButton.this.menu_; }
                     }, 
                     new Processor()
                     {
                      public void process()
                       { EditorScenarioChangeButton.this.show(); }
                     });
    return ret;
   }

  public Table getPlayCallTable()
   {
    return structTable_;
   }
  
  /**
   * A single step that highlights this button itself.
   */
  @Override
  public List<Step> getTutorialSteps()
  {
   List<Step> ret = new ArrayList<Step>();
   ret.add(new Step("Scenario",
                    "This button displays the current scenario on the field. When you click this button"
                   +" a menu will appear where you may change the current scenario." ,
                    Alert.ButtonAlert(new Supplier2<Button>()
                    {  @Override
                       public Button get() 
                       { return EditorScenarioChangeButton.this; }
                    }, 3), Align.bottom));
   return ret;
  }
  
  
 //Getters and Setters

  public boolean isFillToScreenWidth()
   { return fillToScreenWidth_; }

  /**
   * refreshText redraws only if the playcalls or stage position changed since its last run,
   * because the hash does not include this flag.
   */
  public void setFillToScreenWidth(boolean fillToScreenWidth)
   {
    fillToScreenWidth_ = fillToScreenWidth;
    refreshText();
   }  
 }
