/*
 * A scene2d text field that autocompletes typing against parts stored in Global.ion and keeps a
 * list of chosen IOObjectMap entries (selectedItems) whose names make up the field's text. Each
 * typed key runs update. It drops selections whose names have left the text, builds candidates of
 * the configured types, ranks them against the word being typed, and shows up to six in a
 * drop-down. Candidates can be limited to one personnel's own lists or to one side. A candidate is
 * picked by click, by Enter or by typing its exact name; addToSelected then appends it, rewrites
 * the text and notifies the AutoTextFieldListeners. Per-type and total maximums lock the field,
 * and a personnel can be pinned as a fixed first entry.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.raltanix.assignment.Progression;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dialogs.LegaceyExceptionDialog;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.CachedData;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Motion_DynamicPath;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.Personnelable;
import com.raltanix.preSnap.ShiftSequence;
import com.raltanix.schematic.Nameable;
import com.raltanix.schematic.SchematicFlume;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import info.debatty.java.stringsimilarity.JaroWinkler;
import info.debatty.java.stringsimilarity.MetricLCS;
import info.debatty.java.stringsimilarity.NormalizedLevenshtein;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

public class AutoTextField extends TextField {
  /**
   * Candidates for which this predicate returns true are removed in createItems, so it excludes
   * matches rather than keeping them.
   */
  private volatile Predicate2<IOObjectMap> filter;
  /**
   * Set by checkMaxFieldLock once the selection count reaches totalMaximum.
   */
  private volatile boolean locked;
  /**
   * Anchoring personnel. getPersonnel overwrites it with any personnel it finds among the
   * selections, and clears it when the text is empty and the personnel is not immutable.
   */
  private volatile UUID personnel;
  /**
   * Entry added when Enter or a non-printable key is typed; createItems resets it to null on every
   * rebuild.
   */
  private volatile TextMenuItem selectedItem;
  private volatile Tooltip<Table> toolTip;
  
  /**
   * When true and a personnel resolves, candidates come from that personnel's own lists instead of
   * from all parts.
   */
  private volatile boolean isPersonnelFilter = false;
  /**
   * When true, stopDeletion keeps the stored personnel as the first selection and restores its
   * name to the text.
   */
  private volatile boolean isPersonnelImmutable = false;
  /**
   * Hides Personnel names in getSelectedItemText and turns off the automatic prepending of a
   * personnel in addToSelected.
   */
  private volatile boolean isPersonnelHidden = false;
  /**
   * Gates only the broadcast at the end of update; addToSelected and convertTextToItem notify
   * listeners regardless of it.
   */
  private volatile boolean notifyListeners = true;
  
  /**
   * Per-type maximum selections. The constructors set every given type to Integer.MAX_VALUE, so
   * there is no real limit until setTypeMax is called.
   */
  private volatile Map<Class<? extends IOObject>, Integer> map = new HashMap<>();
  /**
   * A value of zero or below means no total limit, because checkMaxFieldLock also requires it to
   * be positive.
   */
  private volatile int totalMaximum = -1;
  
  /**
   * Keyboard highlight in the drop-down. createMenu resets it to -1, so the first DOWN press moves
   * to item 0.
   */
  private int selectionIndex = -1;
  
  private volatile DirID side;
  private volatile WordSimularity wordSim;
  private volatile MenuList<MenuItem> dropDown;
  private volatile Class<? extends IOObject>[] types;
  
  /**
   * Candidates for the current typing, rebuilt on every update.
   */
  private volatile ArrayList2<IOObjectMap> items;
  /**
   * Chosen entries; their order sets the order of names in the text.
   */
  private volatile ArrayList2<IOObjectMap> selectedItems;
  private volatile ArrayList2<TextMenuItem> menuItems;
  private volatile ArrayList2<AutoTextFieldListener> listenerPool;
  /**
   * Scratch lists filled by each TextMenuItem and cleared again by the next one.
   */
  private volatile ArrayList2<String> alternateNames;
  private volatile ArrayList2<MenuItem> alternateNamesSubMenu;
  
  private volatile TextStyle textStyle;
  
  /**
   * Builds the field with the base skin and then switches to the textField_Regular style. A
   * non-null side keeps only candidates whose side equals it.
   */
  @SafeVarargs
  public AutoTextField(String textFieldMessage, DirID side, Class<? extends IOObject>... types){
    super("", CoachBucket.baseSkin);
    super.setMessageText(textFieldMessage); 
    super.setStyle(ActorCreator.textField_Regular);
    this.side = side;
    wordSim = new WordSimularity();
    dropDown = new MenuList<>();
    this.types = types;
    items = new ArrayList2<>();
    selectedItems = new ArrayList2<>();
    menuItems = new ArrayList2<>();
    listenerPool = new ArrayList2<>();
    alternateNames = new ArrayList2<>();
    alternateNamesSubMenu = new ArrayList2<>();
    textStyle = TextStyle.TYPE;
    setMap(types);
    setListener();
    // The final field must be assigned in every constructor.
    ioObjectMaps = new ArrayList2<>();
    addFocusKeyboardDisplayListener();
    setPersonnelHidden(false);
}
  @SafeVarargs
  public AutoTextField(String textFieldMessage, Class<? extends IOObject>... types){
    super("", ActorCreator.textField_Regular);
    super.setMessageText(textFieldMessage); 
    super.setStyle(ActorCreator.textField_Regular);
    wordSim = new WordSimularity();
    dropDown = new MenuList<>();
    this.types = types;
    items = new ArrayList2<>();
    selectedItems = new ArrayList2<>();
    menuItems = new ArrayList2<>();
    listenerPool = new ArrayList2<>();
    alternateNames = new ArrayList2<>();
    alternateNamesSubMenu = new ArrayList2<>();
    textStyle = TextStyle.TYPE;
    setMap(types);
    setListener();
    ioObjectMaps = new ArrayList2<>();
    addFocusKeyboardDisplayListener();
    setPersonnelHidden(false);
}
  
  /**
   * Shows the on-screen keyboard when the field gains focus and hides it when focus is lost,
   * running the toggle from a Task's action.
   */
  private void addFocusKeyboardDisplayListener(){
    super.addListener(new FocusListener() {
      public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
        new Task() {
          public void action() {
            Gdx.input.setOnscreenKeyboardVisible(focused);
          }
        };
      }
    });
  }
  
  /**
   * Drops selections and text without running update or notifying listeners.
   */
  public void clearItems(){
    selectedItems.clear();
    super.setText("");
  }
  
  /**
   * Replaces the selections and skips repeated entries. Names are appended to the current text,
   * which this method does not clear first.
   */
  public void setItems(IOObjectMap... newItems){
    selectedItems.clear();
    for(IOObjectMap item : newItems){
      if(!selectedItems.contains(item)){
        selectedItems.add(item);
        setItemsTextSetter(item.getObjectName());
      }
    }
  }
  
  /**
   * Resolves each UUID through Global.ion.getPart and skips any that give null.
   */
  public void setItems(UUID... items){
    selectedItems.clear();
    for(UUID item : items){
      if(!selectedItems.contains(Global.ion.getPart(item))){
        IOObjectMap objectMap = Global.ion.getPart(item);
        if(Utils.nonNull(objectMap)){
          selectedItems.add(objectMap);
          setItemsTextSetter(objectMap.getObjectName());
        }
      }
    }
  }
  
  /**
   * Blank names are ignored. Blank text is replaced by the name, and otherwise the name is
   * appended after a space. Example: text "Ace" plus "Trips" gives "Ace Trips".
   */
  private void setItemsTextSetter(String objectName){
    String itemText = super.getText();
    if(!StringUtils.isAnyBlank(objectName)){
      if(StringUtils.isAnyBlank(itemText)){
        super.setText("");
        super.setText(objectName);
      }
      else{
        super.setText(super.getText()+" "+objectName);
      }
    }
  }
  
  /**
   * Always clears the selections first. A null item leaves no selection and does not change the
   * text; otherwise the text becomes a space followed by the item's human name.
   */
  public void setFirstItem(IOObject item){
    selectedItems.clear();
    if(Utils.nonNull(item)){
      IOObjectMap objectMap = Global.ion.getPart(item.getUID());
      if(!selectedItems.contains(objectMap)){
        selectedItems.add(objectMap);
        super.setText(" "+item.getHumanName());
      }
    }
  }
  
  /**
   * Returns the first selection whose actual type is the given type or a subtype, loaded through
   * Global.ion with an unchecked cast; returns null when none matches.
   */
  public <T> T getIObject(Class<T> type){
    for(IOObjectMap item : selectedItems){
      if(type.isAssignableFrom(item.getObjectTypeActual())){
        return (T) Global.ion.load(item.getObjectIDActual());
      }
    }
    return null;
  }
  
  /**
   * Same search as getIObject, but returns the map entry without loading the object.
   */
  public IOObjectMap getIObjectMap(Class<? extends IOObject> type){
    for(IOObjectMap item : selectedItems){
      if(type.isAssignableFrom(item.getObjectTypeActual())){
        return item;
      }
    }
    return null;
  }
  
  private void setMap(Class<? extends IOObject>[] types){
    for(Class<? extends IOObject> type : types){
      map.put(type, Integer.MAX_VALUE);
    }
  }
  
  public DirID getSide(){
    return side;
  }
  
  public void setSide(DirID side){
    this.side = side;
  }
  
  /**
   * Because isPersonnelImmutable stays false, getPersonnel later finds the personnel from the
   * selections instead of this stored UUID, and clears it when the text is empty.
   */
  public void setPeronnelFilter(Personnel personnelFilter){
    isPersonnelFilter = true;
    this.personnel = personnelFilter.getUID();
    setPersonnelHidden(true);
  }
  
  /**
   * Makes the personnel the only selection. Its UUID is stored only when immutable, which lets
   * stopDeletion keep it pinned.
   */
  public void setPersonnel(Personnel personnelFilter, boolean isImmutable){
    isPersonnelFilter = true;
    isPersonnelImmutable = isImmutable;
    selectedItems.clear();
    selectedItems.add(Global.ion.getPart(personnelFilter.getUID()));
    super.setText(personnelFilter.getHumanName());
    if(isImmutable){
      personnel = personnelFilter.getUID();
    }
  }
  
  /**
   * Like setPersonnel, but also selects the formation and writes both names separated by a space.
   */
  public void setPersonnelFormation(Personnel personnelFilter, Formation formation, boolean isImmutable){
    isPersonnelFilter = true;
    isPersonnelImmutable = isImmutable;
    selectedItems.clear();
    selectedItems.add(Global.ion.getPart(personnelFilter.getUID()));
    selectedItems.add(Global.ion.getPart(formation.getUID()));
    super.setText(personnelFilter.getHumanName() + " " + formation.getHumanName());
    if(isImmutable){
      personnel = personnelFilter.getUID();
    }
  }
  
  /**
   * Skips null arguments and leaves the personnel flags unchanged. Each name is followed by a
   * space, so the text ends with a space.
   */
  public void setPersonnelFormationPlay(Personnel personnelFilter, Formation formation, Play play){
    selectedItems.clear(); 
    if(Utils.nonNull(personnelFilter)) selectedItems.add(Global.ion.getPart(personnelFilter.getUID()));
    if(Utils.nonNull(formation)) selectedItems.add(Global.ion.getPart(formation.getUID()));
    if(Utils.nonNull(play)) selectedItems.add(Global.ion.getPart(play.getUID()));
    String combined = "";
    for(IOObjectMap ioobj : selectedItems){
     combined +=  ioobj.getObjectName() + " ";
    }
    super.setText(combined);
  }
  
  /**
   * Rebuilds the candidate list. A resolved personnel whose name has left the text is unselected
   * first. Each type that is not at its maximum then adds candidates from one of three sources:
   * the personnel's lists, parts of the matching side, or all accessible parts. Finally the filter
   * removes any matches.
   */
  private void createItems(){
    items.clear();
    selectedItem = null;
    Personnel personnel = getPersonnel();
    if(personnel != null && !super.getText().contains(personnel.getHumanName())){
      selectedItems.remove(Global.ion.getPart(personnel.getUID()));
    }
    for(Class<? extends IOObject> type : types){
      if(isTypeMaxed(type)) continue;
      if(isPersonnelFilter && personnel != null){
        getTypeOfPersonnel(type, personnel, items);
      }
      else if(side != null){
        // Passes items as the target list; a part must be of this type, on the field's side and
        // accessible through PositionalGroup.
        Global.ion.getFilteredParts(items, new Predicate2<IOObjectMap>() {
          public boolean test(IOObjectMap param) {
            if(type.isAssignableFrom(param.getObjectTypeActual())){
              boolean sideCheck = Utils.equals(param.getSideActual(), side);
              if(sideCheck){
                return PositionalGroup.isAccessible(param);
              }
            }
            return false;
          }
        });
      }
      else{
        Global.ion.getFilteredParts(items, new Predicate2<IOObjectMap>() {
          public boolean test(IOObjectMap param) {
            if(type.isAssignableFrom(param.getObjectTypeActual())){
              return PositionalGroup.isAccessible(param);
            }
            return false;
          }
        });
      }
      ioObjectMaps.clear();
    }
    if(getFilter() != null){
      items.removeIf(new Predicate2<IOObjectMap>() {
        public boolean test(IOObjectMap param) {
          return getFilter().test(param);
        }
      });
    }
  }
  
  /**
   * A type with no map entry makes the unboxing throw NullPointerException, which counts as not
   * maxed. Example: with a maximum of 1 and one Formation selected, 1 <= 1, so no further
   * Formation candidates are built.
   */
  private boolean isTypeMaxed(Class<? extends IOObject> type){
    boolean isMax = false;
    try{
      isMax = map.get(type).intValue() <= countType(type);
    }catch(NullPointerException e){
      isMax = false;
    }
    return isMax;
  }
  
  /**
   * Matches the exact class only, so subclasses are not counted, unlike the isAssignableFrom
   * checks elsewhere.
   */
  private int countType(Class<?> type){
    int count = 0;
    for(IOObjectMap so : selectedItems){
      if(type.equals(so.getObjectTypeActual())){
        count++;
      }
    }
    return count;
  }
  
  /**
   * The order of checks matters. Empty text with a non-immutable personnel clears the stored UUID.
   * An immutable personnel loads from the stored UUID. Otherwise a direct Personnel selection wins
   * over the personnel of a Personnelable selection, and the stored UUID is updated to whatever is
   * found.
   */
  private Personnel getPersonnel(){
    if(getText().isEmpty() && !isPersonnelImmutable){
     personnel = null;
     return null;
    }
    if(Utils.nonNull(personnel) && isPersonnelImmutable){
      if(Utils.nonNull(personnel)){
        return Global.ion.load(Personnel.class, personnel);
      }
    }
    else if(!getText().isEmpty()){
      for(IOObjectMap so : selectedItems){
         if(so.getObjectTypeActual().isAssignableFrom(Personnel.class)){
           Personnel temp = (Personnel) Global.ion.load(so.getObjectIDActual());
           personnel = temp.getUID();
           return temp;
         }
      }
      for(IOObjectMap so : selectedItems){
        if(Personnelable.class.isAssignableFrom(so.getObjectTypeActual())){
          Personnel temp = ((Personnelable) Global.ion.load(so.getObjectIDActual())).getPersonnelActual();
          personnel = temp.getUID();
          return temp;
        }
      }
    }
    return null;
  }
  
  /**Gets the number of objects currently listed in the text field.*/
  public int getSize(){
    return getUUIDArray().length;
  }
  
  /**
   * Adds the parts for the personnel's plays, formations, shift sequences, motions or
   * progressions, depending on the type; any other type adds nothing. removeNulls then drops UUIDs
   * that getPart could not resolve.
   */
  private ArrayList2<IOObjectMap> getTypeOfPersonnel(final Class<? extends IOObject> type, final Personnel personnel, final ArrayList2<IOObjectMap> workingList){
    if(type.equals(Play.class)){
      personnel.getPlaysUUID().forEach(new Consumer2<UUID>() {
        public void accept(UUID obj) {
          workingList.add(Global.ion.getPart(obj));
        }
      });
    }
    else if(type.equals(Formation.class)){
      personnel.getFormationsUUID().forEach(new Consumer2<UUID>() {
        public void accept(UUID obj) {
          workingList.add(Global.ion.getPart(obj));
        }
      });
    }
    else if(type.equals(ShiftSequence.class)){
      personnel.getShiftSequencesUUID().forEach(new Consumer2<UUID>() {
        public void accept(UUID obj) {
          workingList.add(Global.ion.getPart(obj));
        }
      });
    }
    else if(type.equals(Motion_DynamicPath.class)){
      personnel.getMotionsUUID().forEach(new Consumer2<UUID>() {
        public void accept(UUID obj) {
          workingList.add(Global.ion.getPart(obj));
        }
      });
    }
    else if(type.equals(Progression.class)){
      personnel.getProgressionsUUID().forEach(new Consumer2<UUID>() {
        public void accept(UUID obj) {
          workingList.add(Global.ion.getPart(obj));
        }
      });
    }
    
    workingList.removeNulls();
    return workingList;
  }
  
  private void setListener(){
    super.addListener(new InputListener(){
      @Override
      public boolean keyDown(InputEvent event, int keycode) {
        // The arrow keys move the highlight within [0, size-1]. Example: with three items at index
        // 2, DOWN gives clamp(3, 0, 2) = 2.
        if(Utils.nonNull(dropDown)){
          if(keycode == Input.Keys.DOWN){
            selectionIndex = MathUtils.clamp(selectionIndex + 1, 0, dropDown.getItems().size-1);
            dropDown.setChecked(selectionIndex, true);
            return true;
          }
          else if(keycode == Input.Keys.UP){
            selectionIndex = MathUtils.clamp(selectionIndex - 1, 0, dropDown.getItems().size-1);
            dropDown.setChecked(selectionIndex, true);
            return true;
          }
          else if(keycode == Input.Keys.ENTER){
            if(Utils.nonNull(dropDown.getChecked())){
              dropDown.getChecked().action();
              dropDown.hide();
            }
            return true;
          }
        }
        return false;
      }
    });
    super.setTextFieldListener(new TextFieldListener() {
      // Empty text forces an update first. Enter, carriage return or a non-printable key such as
      // backspace adds selectedItem when it is set instead of running update, and a printable key
      // runs update. The lock is checked again after every key.
      public void keyTyped(TextField textField, char key) {
        if(textField.getText().isEmpty()) update();
        if((key == '\r' || key == '\n') || !StringUtils.isAsciiPrintable(String.valueOf(key))){
          if(selectedItem != null){
            addToSelected(selectedItem.object);
          }
        }
        else{
          update();
        }
        checkMaxFieldLock();
      }
    });
    super.addListener(new ClickListener(){
      public void clicked(InputEvent event, float x, float y) {
      }
    });
  }
  
  /**
   * Example: with totalMaximum 3 and three selections, GraphicsUtils' no-text filter is installed
   * and locked becomes true. Below the limit the filter is removed again.
   */
  private void checkMaxFieldLock(){
    if(getUUIDArray().length >= totalMaximum && totalMaximum > 0){
      super.setTextFieldFilter(GraphicsUtils.getNoTextFilter());
      locked = true;
    }
    else{
      super.setTextFieldFilter(null);
      locked = false;
    }
  }
  
  public void setTotalMaximum(int max){
    totalMaximum = max;
  }
  
  public boolean isFieldMaxedOut(){
    return locked;
  }
  
  /**
   * The order matters. stopDeletion restores a pinned personnel before refreshSelected removes
   * entries missing from the text. The typed fragment is taken after that pruning so only
   * remaining names are stripped. The fragment then drives sorting and menu building.
   * convertTextToItem may select an exact match and call update again.
   */
  public void update(){
    stopDeletion();
    refreshSelected();
    dropDown.remove();
    String tempText = getCurrentTyping();
    createItems();
    wordSim.setSting(tempText);
    items.simpleSort(wordSim);
    createMenu(tempText);
    convertTextToItem();
    listenerPool.forEach(new Consumer2<AutoTextFieldListener>() {
      public void accept(AutoTextFieldListener object) {
        if(isNotifyListeners()){
          object.updateListener();
        }
      }
    });
  }
  
  public void addUpdateListener(AutoTextFieldListener listener){
    listenerPool.add(listener);
  }
  
  /**
   * Applies only to a pinned personnel. With fewer than two selections and the text lacking "Name
   * ", the text is reset to "Name " with the cursor at the end, dropping other typing. The pinned
   * entry is put back at index 0 if it is missing.
   */
  private void stopDeletion(){
    if(isPersonnelImmutable){
      IOObjectMap personnelObjectMap = Global.ion.NET.getPart(personnel);
      if(selectedItems.size() < 2 && !super.getText().contains(Global.ion.NET.getPart(personnel).getObjectName()+" ")){
        super.setText(personnelObjectMap.getObjectName() + " ");
        super.setCursorPosition(super.getText().length());
      }
      else if(super.getText().isEmpty()){
        String text = personnelObjectMap.getObjectName() + " ";
        super.setText(text);
        super.setCursorPosition(text.length());
      }
      if(!selectedItems.contains(personnelObjectMap) ){
        Utils.removeDuplicates(selectedItems);
        selectedItems.add(0, personnelObjectMap);
      }
    }
  }
  
  /**
   * Unselects entries whose name is no longer a substring of the text. In immutable mode index 0,
   * the pinned personnel, is exempt. Because this is a containment test, "Ace" stays selected
   * while the text contains "Aces".
   */
  private void refreshSelected(){
    if(isPersonnelImmutable){
      selectedItems.removeIf(new Predicate2<IOObjectMap>() {
        public boolean test(IOObjectMap param) {
          return !getText().contains(SchematicFlume.getName(param)) && selectedItems.indexOf(param) > 0;
        }
      });
    }
    else{
      selectedItems.removeIf(new Predicate2<IOObjectMap>() {
        public boolean test(IOObjectMap param) {
          return !getText().contains(SchematicFlume.getName(param));
        }
      });
    }
  }
  
  /**
   * Removes candidates that have no name, that score below 0.50 Jaro-Winkler between the
   * lowercased fragment and the name, or that are already selected. It then shows the top six in
   * sorted order, and opens the menu only when some remain.
   */
  private void createMenu(final String tempText){
    dropDown.setWidth(super.getWidth());
    dropDown.clearChildren();
    menuItems.clear();
    dropDown.clearItems();
    selectionIndex = -1;
    items.removeIf(new Predicate2<IOObjectMap>() {
      public boolean test(IOObjectMap param) {
        if(Utils.isNull(param.getObjectName()))return true;
        double d = 0.50;
        return d > StringUtils.getJaroWinklerDistance(tempText.toLowerCase(), param.getObjectName().toLowerCase()) || selectedItems.contains(param);
      }
    });
    Utils.removeDuplicates(items);
    for(IOObjectMap e : items.subList(0, Math.min(6, items.size()))){
      TextMenuItem item = new TextMenuItem(e, this, textStyle);
      dropDown.addItem(item);
      menuItems.add(item);
    }
    if(!items.isEmpty()){
      dropDown.show(this);
    }
  }
  
  /**
   * Takes the text after the joined selected names, minus one leading space, and selects the
   * candidate whose name equals it ignoring case. Example: selection "Ace" and text "Ace Trips"
   * give "Trips". When the text is shorter than the joined names, the substring call throws and
   * the remainder stays empty.
   */
  private void convertTextToItem(){
    String sub1 = getItemText();
    String sub2 = getText();
    String sub3 = "";
    try{ 
      sub3 = StringUtils.removeStart(sub2.substring(sub1.length(), sub2.length()), " "); 
    }
    catch(StringIndexOutOfBoundsException e){ }
    IOObjectMap temp = getMatchingItem(sub3);
    if(temp != null){
      listenerPool.forEach(new Consumer2<AutoTextFieldListener>() {
        public void accept(AutoTextFieldListener obj) {
          obj.updateListener();
        }
      });
      addToSelected(temp);
      update();
    }
  }
  
  public void setPersonnelFilter(boolean bool){
    isPersonnelFilter = bool;
  }
  
  public boolean isPersonnelFilter(){
    return isPersonnelFilter;
  }
  
  /**
   * A type that was never registered has no entry, and unboxing it throws NullPointerException.
   */
  public int getTypeMax(Class<? extends IOObject> type){
    return map.get(type).intValue();
  }
  
  /**
   * Also registers new types, and isTypeMaxed then respects them.
   */
  public void setTypeMax(Class<? extends IOObject> type, int max){
    map.put(type, max);
  }
  
  /**
   * Ids are in the same order as selectedItems.
   */
  public UUID[] getUUIDArray(){
    ArrayList2<UUID> temp = getUUIDList();
    return temp.toArray(new UUID[temp.size()]);
  }
  
  public void clearField(){
    setItems(new UUID[0]);
    setText("");
  }
  
  public ArrayList2<UUID> getUUIDList(){
    final ArrayList2<UUID> out = new ArrayList2<>();
    selectedItems.forEach(new Consumer2<IOObjectMap>() {
      public void accept(IOObjectMap obj) {
        out.add(obj.getObjectIDActual());
      }
    });
    return out;
  }
  
  public int numberOfSelectedItems(){
    return selectedItems.size();
  }
  
  /**
   * Includes subtypes of the given type, unlike countType.
   */
  public ArrayList2<UUID> getAllOfType(final Class<?> type){
    final ArrayList2<UUID> out = new ArrayList2<>();
    selectedItems.forEach(new Consumer2<IOObjectMap>() {
      public void accept(IOObjectMap obj) {
        if(type.isAssignableFrom(obj.getObjectTypeActual())){
          out.add(obj.getObjectIDActual());
        }
      }
    });
    return out;
  }
  
  /**
   * Appends the loaded objects to the caller's list and returns that same list.
   */
  public ArrayList2<IOObject> getObjectList(final ArrayList2<IOObject> workingList){
    selectedItems.forEach(new Consumer2<IOObjectMap>() {
      public void accept(IOObjectMap param) {
        workingList.add(Global.ion.load(param.getObjectIDActual()));
      }
    });
    return workingList;
  }
  
  public ArrayList2<IOObjectMap> getMapList(){
    return new ArrayList2<>(selectedItems);
  }
  
  public TextStyle getTextStyle(){
    return textStyle;
  }
  
  public void setTextStyle(TextStyle textStyle){
    this.textStyle = textStyle;
  }
  
  /**
   * Wraps this field in a Table with a search icon on its left, 32 units on desktop or 128 on
   * mobile. Any earlier tooltip is removed from the field, and the new one is attached to the
   * table.
   */
  public Table getWithSeachIcon(String description){
    if(Utils.nonNull(toolTip)) this.removeListener(toolTip);
    Table out = new Table();
    float dimension = !MentalRep.isMobile() ? 32 : 128; 
    Drawable searchIcon = GraphicsUtils.createDrawable("search", dimension, dimension, Color.BLACK);
    out.add(new Image(searchIcon)).padRight(4).padLeft(4);
    out.add(this).expand().fill();
    out.addListener(toolTip = ActorCreator.TextTooltip(description, ActorCreator.Font.Regular));
    out.setTouchable(Touchable.enabled);
    return out;
  }
  
  public void setDecription(String description){
    if(Utils.nonNull(toolTip)) this.removeListener(toolTip);
    addListener(toolTip = ActorCreator.TextTooltip(description, ActorCreator.Font.Regular));
  }
  
  private IOObjectMap getMatchingItem(final String name){
    for(IOObjectMap item : items){
      if(item.getObjectName().equalsIgnoreCase(name)){
        return item;
      }
    }
    return null;
  }
  
  /**
   * Removes every occurrence of the joined selected names and then one leading space. Example:
   * selections "Ace" and "Trips" with text "Ace Trips Sl" give "Sl".
   */
  private String getCurrentTyping(){
    String out = "";
    if(!getText().isEmpty()){
      try{
        out = getText().replace(getItemText(), "");
        out = StringUtils.removeStart(out, " ");
      }
      catch(StringIndexOutOfBoundsException e){
        
      }
    }
    return out;
  }
  
  public Class<? extends IOObject>[] getTypes(){
    return types;
  }
  
  /**
   * Does not update the type maximums, so new types have no entry and are never maxed until
   * setTypeMax is called.
   */
  public void setTypes(Class<? extends IOObject>... types){
    this.types = types;
  }
  
  /**
   * Repeated entries are ignored. When the personnel filter is on, no personnel resolves and
   * personnel names are not hidden, only Personnelable items are accepted, and their personnel is
   * inserted at the front; other types are not added. The text is rebuilt and the cursor moved to
   * the end. Exceptions are logged, a missing-file cause opens a dialog, and listeners are always
   * notified.
   */
  private void addToSelected(IOObjectMap item){
    try{
      if(selectedItems.contains(item)){
        return;
      }
      if(isPersonnelFilter && getPersonnel() == null && !isPersonnelHidden){
        if(Personnelable.class.isAssignableFrom(item.getObjectTypeActual())){
          IOObjectMap personnelMap = Global.ion.getPart(((Personnelable) Global.ion.load(item.getObjectIDActual())).getPersonnelUUID());
          selectedItems.add(item);
          selectedItems.add(0, personnelMap);
          super.setText(getSelectedItemText());
        }
      }
      else{
        selectedItems.add(item);
        super.setText(getSelectedItemText());
      }
      super.setCursorPosition(super.getText().length());
    }
    catch(Exception e){
      MentalRep.log(Level.SEVERE, "An exception was thrown", e);
      if (e.getCause() instanceof IODoesNotExistException) {
        new LegaceyExceptionDialog( "File Does Not Exist",((IODoesNotExistException)e.getCause()).getMessage());
      }
    }
    listenerPool.forEach(new Consumer2<AutoTextFieldListener>() {
      public void accept(AutoTextFieldListener obj) {
        obj.updateListener();
      }
    });
  }
  
  /**
   * Removes duplicates from selectedItems in place, skips hidden Personnel, and follows each name
   * with a space. Example: "Ace Trips ".
   */
  public String getSelectedItemText(){
    String out = "";
    Utils.removeDuplicates(selectedItems);
    for(IOObjectMap item : selectedItems){
      if(item.isType(Personnel.class) && isPersonnelHidden) continue;
      out = out + SchematicFlume.getName(item) + " ";
    }
    return out;
  }
  
  private String addWord(final String word){
    if(!Utils.equals(getItemText(), word)){
      return getItemText() + " " + word;
    }
    return getItemText();
  }
  
  /**
   * Joins all selected names, including hidden personnel, with single spaces and no trailing
   * space. getCurrentTyping and convertTextToItem strip the field text by this string.
   */
  private String getItemText(){
    String out = "";
    for(IOObjectMap item : selectedItems){
      String temp = SchematicFlume.getName(item);
      
      if(StringUtils.isNotBlank(out)){
        out = out + " " + temp;
      }
      else{
        out = out + temp;
      }
    }
    return out;
  }
  
  private class WordSimularity implements Comparator<IOObjectMap>{
    JaroWinkler jw = new JaroWinkler();
    NormalizedLevenshtein levenshtein = new NormalizedLevenshtein();
    MetricLCS lcs = new MetricLCS();
    public String string;
    
    public WordSimularity() {string = "";}
    public WordSimularity(String string) {this.string = string;}

    public void setSting(String string){
      this.string = string;
    }
    
    /**
     * Multiplies three similarities, each in [0, 1]: one minus the MetricLCS distance, normalized
     * Levenshtein and Jaro-Winkler. Identical strings score 1. A blank name scores
     * Float.MIN_VALUE, the smallest positive float.
     */
    public float compute(String other){
      String s1 = string.toLowerCase();
      float score = Float.MIN_VALUE;
      if(StringUtils.isNoneBlank(other)){
        String s2 = other.toLowerCase();
        score = (float) ((1 - lcs.distance(s1, s2)) * levenshtein.similarity(s1, s2) * jw.similarity(s1, s2));
      }
      return score;
    }

    /**
     * Sorts the best match first. Scores are scaled by 100 and truncated to an int, so differences
     * under 0.01 compare as equal. Example: 0.80 against 0.45 gives 45 - 80 = -35, so object1
     * comes first.
     */
    public int compare(IOObjectMap object1, IOObjectMap object2) {
      float obj1Distance = Float.MIN_VALUE;
      if(Utils.nonNull(object1) && Utils.nonNull(object1.getObjectName())){
        obj1Distance = compute(object1.getObjectName());
      }
      float obj2Distance = Float.MIN_VALUE;
      if(Utils.nonNull(object2) && Utils.nonNull(object2.getObjectName())){
        obj2Distance = compute(object2.getObjectName());
      }
      
      return (int) ((obj2Distance * 100) - (obj1Distance * 100));
    }
    
  }
  
  /**
   * One drop-down row per candidate, labelled with the object's name.
   */
  private class TextMenuItem extends MenuItem{
    private Color standardColor;
    private final AutoTextField textField;
    public final IOObjectMap object;
    
    public TextMenuItem(final IOObjectMap object, final AutoTextField textField, final TextStyle style) {
      super(object.getObjectName());
      this.textField = textField;
      this.object = object;
      if(!style.equals(TextStyle.TYPE)){
        if(style.equals(TextStyle.SIDE_TYPE)){
          object.getSideActual().isOffense();
        }
      }
      // When the cached Nameable is set up, each name other than the default becomes a sub-item;
      // choosing it sets that runtime name and then selects the object.
      final CachedData cache = object.getCacheActual();
      if(Utils.nonNull(cache) 
          && cache.isSetup() 
          && Utils.nonNull(cache.getNameable())){
        alternateNamesSubMenu.clear();
        alternateNames.clear();
        final Nameable nameable = cache.getNameable();
        for(final String name : nameable.getAllNames(alternateNames)){
          if(!name.equalsIgnoreCase(nameable.getDefaultName())){
            MenuItem temp = new MenuItem(name){
              public void action() {
                nameable.setRuntimeName(name);
                textField.addToSelected(object);
              }
            };
            alternateNamesSubMenu.add(temp);
            this.addItem(temp);
          }
        }
      }
    }
    
    @Override
    public void action() {
      textField.addToSelected(object);
    }
    
  }
  
  /**
   * Passed to each TextMenuItem; the constructors set TYPE.
   */
  public enum TextStyle{
    SIDE_TYPE, TYPE, NONE;
  }
  
  private final ArrayList2<IOObjectMap> ioObjectMaps;

  public Predicate2<IOObjectMap> getFilter() {
    return filter;
  }

  public void setFilter(Predicate2<IOObjectMap> filter) {
    this.filter = filter;
  }
  public boolean isPersonnelHidden() {
    return isPersonnelHidden;
  }
  public void setPersonnelHidden(boolean isPersonnelHidden) {
    this.isPersonnelHidden = isPersonnelHidden;
  }
  public boolean isNotifyListeners() {
    return notifyListeners;
  }
  public void setNotifyListeners(boolean notifyListeners) {
    this.notifyListeners = notifyListeners;
  }
}
