/*
 * Provides an icon button that opens a dialog for choosing which positions on the working scheme's
 * side belong to the scheme. The choices are sent to a subclass through completionCallback. Each
 * time the dialog opens, the scheme is resolved again and the table is rebuilt. initial membership
 * goes into intialValueMap, and only the boxes that differ from it are kept in changedValueMap. A
 * confirmation dialog runs first if any position is being removed. While the dialog is open,
 * SchemePlayerManagerColorManager recolors the on-field players from the checkbox states. Locked
 * positions are shown but cannot be toggled, either one at a time or with Add All and Remove All.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.FormationEditor;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialStepSupplier;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.PositionSorter;
import com.raltanix.utils.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public abstract class SchemePlayerManager extends ImageButton implements TutorialStepSupplier {
  private boolean hasInfoDialogBeenShown;
  private Schematic<PlaybookInfo> scheme;
  private Personnel workingPersonnel;

  private final String SPRITE_NAME = "add-contact";
  private final String INFO_TYPE;
  private final String ITEM_TYPE;
  /**
   * Membership of each position at the moment the dialog opened.
   */
  private HashMap2<Loc, Boolean> intialValueMap;
  /**
   * Holds only the positions whose box now differs from intialValueMap: true means add and false
   * means remove.
   */
  private HashMap2<Loc, Boolean> changedValueMap;
  /**
   * Locked positions are read when the table is built and by setAllChecked, so a change here takes
   * effect the next time the dialog opens.
   */
  private Set<Loc> lockedPositions;
  /**
   * Checkbox per position for the open dialog; isChecked and the color manager read it.
   */
  private Map<Loc, CheckBox> currentBoxes;
  private SchemePlayerManagerColorManager colorManager;

  public SchemePlayerManager(float size, String itemType, String infoType) {
    super(new ImageButtonStyle());
    this.INFO_TYPE = infoType;
    this.ITEM_TYPE = itemType;

    Color color = Settings.DEFAULT_ICON_COLOR;
    this.intialValueMap = new HashMap2<>();
    this.changedValueMap = new HashMap2<>();
    this.lockedPositions = new HashSet<>();
    this.currentBoxes = new HashMap2<>();
    this.colorManager = new SchemePlayerManagerColorManager(this);

    ImageButtonStyle style = super.getStyle();
    Sprite sprite = MentalRep.assets.getSprite(SPRITE_NAME);
    Drawable drawable = new SpriteDrawable(sprite);

    // Set drawable if image width/height was passed, otherwise use default
    if (Utils.isFinite(size)) {
      drawable.setMinHeight(size);
    }
    if (Utils.isFinite(size)) {
      drawable.setMinWidth(size);
    }

    style.up = drawable;
    style.down = drawable;

    // Add in color listener to manage changing colors inside of ImageButton and add hover tooltip.
    this.setHoverListeners(color);

    super.addListener(ActorCreator.TextTooltip("Select which players are apart of this scheme.",
        ActorCreator.Font.Regular));
    super.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        // The scenario manager's working scheme comes first, and the editor mode's play or
        // formation is used only as a fallback. scheme is assigned only here, so getSide and the
        // color manager can be used only after the first click.
        scheme = Global.manager.getScenarioManager().getWorkingScheme();
        if (Utils.isNull(scheme) && CoachBucket.getMode() instanceof PlayEditor2) {
          scheme = ((PlayEditor2) CoachBucket.getMode()).getPlay();
        } else if (Utils.isNull(scheme) && CoachBucket.getMode() instanceof FormationEditor) {
          scheme = ((FormationEditor) CoachBucket.getMode()).getFormation();
        }
        workingPersonnel = scheme.getPersonnelHolder().getPersonnelActual();
        Dialog2 dialog = new Dialog2("Player Management") {
          @Override
          public void result(Object obj) {
            // A positive result with any removal goes through showFinalWarning, and otherwise the
            // changed positions are passed straight to completionCallback.
            if ((boolean) obj) {
              if (changedValueMap.containsValue(false)) {
                try {
                  showFinalWarning(changedValueMap);
                } catch (PersonnelMappingException ex) {
                  Dialog2.showError("", "An error occurred when opening the dialog screen please try again.");
                }
              } else {
                completionCallback(changedValueMap);
              }
            }
          }

          @Override
          public boolean remove() {
            // Any way the dialog closes restores the player colors that were changed while it was
            // open.
            resetPlayerColors();
            return super.remove();
          }
        };
        try {
          createManagmentTable(dialog.getContentTable());
          dialog.button("Set Players", true);
          dialog.button("Cancel", false);
          dialog.getButtonTable().add(createAddRemoveAllButtonTable());
          dialog.getButtonTable().padBottom(20f);
          Helper.addCloseButton(dialog);
          dialog.setCloseOnEscape();
          colorManager.setColors();
          dialog.show(Global.ui);

          // Places the dialog at 90% of the free vertical space for offense and at 10% for
          // defense.
          float ratio = SchemePlayerManager.this.getSide().isOffense() ? .90f : .10f;
          dialog.setPosition(Math.round((Global.ui.getWidth() - dialog.getWidth()) / 2), Math.round((Global.ui.getHeight() - dialog.getHeight()) * ratio));
        } catch (PersonnelMappingException e) {
          MentalRep.log(e);
          Dialog2.showError("", "An error occurred when opening the dialog screen please try again.");
        }
      }
    });

    if (!MentalRep.isMobile()) {
      super.addListener(CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger, CursorType.Normal));
    }
  }

  public DirID getSide() {
    return this.scheme.getSide();
  }

  private Table createAddRemoveAllButtonTable() {
    Table returnTable = new Table();
    TextButton button1 = ActorCreator.TextButton("Add All", ActorCreator.Font.Regular_Bold);
    TextButton button2 = ActorCreator.TextButton("Remove All", ActorCreator.Font.Regular_Bold);
    returnTable.add(button1);
    returnTable.add(button2);
    button1.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        setAllChecked(true);
      }
    });
    button2.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        setAllChecked(false);
      }
    });
    return returnTable;
  }

  /**
   * setChecked fires each box's change listener by scene2d default, so changedValueMap and the
   * colors update just as they do for manual clicks.
   */
  private void setAllChecked(boolean newValue) {
    for (Map.Entry<Loc, CheckBox> en : currentBoxes.entrySet()) {
      if (!lockedPositions.contains(en.getKey())) {
        en.getValue().setChecked(newValue);
      }
    }
  }

  /**
   * The warning lists only the entries marked false, which are the positions being removed;
   * confirming passes the whole change map, additions included.
   */
  private void showFinalWarning(HashMap2<Loc, Boolean> changedValueMap) throws PersonnelMappingException {
    Dialog2 dialog = new Dialog2("Warning") {
      @Override
      public void result(Object obj) {
        if ((boolean) obj) {
          completionCallback(SchemePlayerManager.this.changedValueMap);
        }
      }
    };
    ArrayList2 list = new ArrayList2<>();
    for (Map.Entry<Loc, Boolean> en : changedValueMap.entrySet()) {
      if (!en.getValue()) {
        // Each removed position is converted against the personnel captured when the dialog
        // opened, to get the name shown in the warning.
        list.add(en.getKey().toRuntimePosition(workingPersonnel));
      }
    }
    dialog.text("Are you sure you want to remove the " + Des.listItems(list)
        + ". This will remove all the information associated to player(s) in the scheme (Alignments, Assignments and Motions).");

    dialog.button("Remove", true, Settings.BUTTON_BLUE);
    dialog.button("Cancel", false);
    dialog.show(Global.ui);
  }

  /**
   * The managing content is rebuilt from scratch each time, with one checkbox per personnel
   * position on the scheme's side, sorted by PositionSorter.
   */
  private Table createManagmentTable(Table rootTable) throws PersonnelMappingException {
    rootTable.clearChildren();
    Table table = new Table();
    this.scheme.getSide();

    rootTable.add(ActorCreator.Label("Select the players you like to add or remove from the scheme",
        ActorCreator.Font.Regular_Bold)).pad(10, 15, 15, 15).row();

    populateIntialValueMap();
    currentBoxes.clear();
    ArrayList2<Loc> positions =
        new ArrayList2<>(Global.manager.getPersonnel(this.scheme.getSide()).keySet());
    positions.sort(new PositionSorter());
    for (Loc position : positions) {
      CheckBox checkBox = ActorCreator.ToggleBox(position.toString(), ActorCreator.Font.Regular);
      final ActivePlayer actPlayer = Global.manager.postSnapMng.getPlayer(position);
      // A position whose lookup failed in populateIntialValueMap starts unchecked.
      checkBox.setChecked(intialValueMap.get(position));
      checkBox.align(Align.left);
      currentBoxes.put(position, checkBox);
      checkBox.addListener(new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
          // The removal notice appears only the first time for each instance, because the flag is
          // never reset.
          if (!checkBox.isChecked() && !hasInfoDialogBeenShown) {
            hasInfoDialogBeenShown = true;
            Dialog2.showError("Info", "You have selected to remove the " + position + " from this scheme. This will remove all the information associated to player in the scheme (Alignments, Assignments and Motions).");
          }
          // Rechecking a box that was unchecked removes its entry, so the map never holds a change
          // with no effect.
          if (intialValueMap.get(position) != checkBox.isChecked()) {
            changedValueMap.put(position, checkBox.isChecked());
          } else {
            changedValueMap.remove(position);
          }
          colorManager.setColors();
        }
      });
      checkBox.addListener(new ClickListener() {
        @Override
        public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
          colorManager.setColors();
          if (Utils.isNull(actPlayer) || Utils.isNull(actPlayer.getUiObject())) {
            return;
          }
          // Hovering a box highlights that player on the field, and leaving it goes back to the
          // colors set by check state.
          actPlayer.getUiObject().setColor(colorManager.getHoverColor());
          super.enter(event, x, y, pointer, fromActor);
        }

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
          colorManager.setColors();
          super.exit(event, x, y, pointer, fromActor);
        }
      });
      table.add(checkBox).left().pad(10).row();
      // Locked positions are deactivated so they cannot be toggled here; setAllChecked skips them
      // as well.
      Helper.deactivate(checkBox, lockedPositions.contains(position));
    }
    rootTable.add(table);
    return rootTable;
  }

  /**
   * Both maps are cleared, so each opening starts with no pending changes.
   */
  private void populateIntialValueMap() throws PersonnelMappingException {
    DirID side = this.scheme.getSide();
    this.intialValueMap.clear();
    this.changedValueMap.clear();
    for (Loc position : Global.manager.getPersonnel(this.scheme.getSide()).keySet()) {
      // A position whose membership lookup fails is logged and recorded as not in the scheme.
      try {
        intialValueMap.put(position,
            this.scheme.containPlayer(Global.manager.getPersonnel(side), position));
      } catch (PersonnelMappingException e) {
        MentalRep.log(e);
        intialValueMap.put(position, false);
      }
    }
  }

  /**
   * Sets the icon's alpha to 0.7 on press and 0.5 on hover, and back to 1 on click or exit; all of
   * these are ignored while the button is disabled.
   */
  private void setHoverListeners(final Color color) {
    super.addListener(new ClickListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (isDisabled()) {
          return false;
        } else {
          SchemePlayerManager.this.setColor(color.r, color.g, color.b, 0.7f);
          return true;
        }
      }
    });

    super.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (!isDisabled()) {
          SchemePlayerManager.this.setColor(color.r, color.g, color.b, 1f);
        }
      }
    });

    super.addListener(new ClickListener() {
      @Override
      public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        if (!isDisabled()) {
          SchemePlayerManager.this.setColor(color.r, color.g, color.b, 0.5f);
        }
      }
    });

    super.addListener(new ClickListener() {
      @Override
      public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        if (!isDisabled()) {
          SchemePlayerManager.this.setColor(color.r, color.g, color.b, 1f);
        }
      }
    });
  }

  /**
   * Receives only the changed positions: true means add the player to the scheme and false means
   * remove them.
   */
  public abstract void completionCallback(Map<Loc, Boolean> booleanMap);

  public abstract void resetPlayerColors();

  /**
   * The position must have a box from the most recent table build, since the map lookup is not
   * checked.
   */
  public boolean isChecked(Loc position) {
    return currentBoxes.get(position).isChecked();
  }

  public void addLockedPosition(Loc position) {
    this.lockedPositions.add(position);
  }

  public void removeLockedPosition(Loc position) {
    this.lockedPositions.remove(position);
  }

  public void clearLockedPositions() {
    this.lockedPositions.clear();
  }

  public String getTutorialMessage() {
    // Builds the tutorial text from ITEM_TYPE and INFO_TYPE, capitalizing the item type after
    // "Sub-".
    return "By clicking this button it will display a menu where you can add and remove players from this " + ITEM_TYPE + ". A " + ITEM_TYPE + " with 11 players is considered a base " + ITEM_TYPE + ", any formation that has less then 11 players is considered a Sub-" + StringUtils.capitalize(ITEM_TYPE) + ". Sub-" + StringUtils.capitalize(ITEM_TYPE) + "'s are helpful when a few player's " + INFO_TYPE + "s change and the overall structure remains the same. This saves you time as you do not have to worry about setting all 11 player's " + INFO_TYPE + "s, you only need to set the " + INFO_TYPE + "s of the players that matter in the playcall.\n\nYou can call any number of combinations of base " + ITEM_TYPE + "s and Sub-" + StringUtils.capitalize(ITEM_TYPE) + "s in a playcall.";
  }

  public List<Step> getTutorialSteps() {
    List<Step> returnList = new ArrayList2<>();
    returnList.add(new Step("Creating a Sub-" + StringUtils.capitalize(ITEM_TYPE), getTutorialMessage(),
        Alert.ButtonAlert(new Supplier2<Button>() {
          @Override
          public Button get() {
            return SchemePlayerManager.this;
          }
        }, -1f), Align.top));
    return returnList;
  }
}
