/*
 * Row of an explorer tree: an arrow image, a text button and an optional lock icon, with a nested
 * table of child rows under it when expanded. refreshSubMenu applies the builder to the row's
 * item, setSubMenu merges the result into subMenuList by item so matching child rows are reused,
 * then rebuilds the nested table, and setOpenSubMenu redoes the layout to show or hide it. Arrow
 * presses and left and right clicks go as signals to the ExplorerButtonListener, which must be set
 * before the first click.
 */
package com.raltanix.explorer;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.FreeTypeFontModifiers;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.Context_API;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.VersionException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Function;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.updater.UpdaterPopUp;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Comparator;
import java.util.logging.Level;

public class ExplorerButton extends Table implements Disableable {

    /**
     * Shared by every button as the title's up background, built once from the default background
     * color via getTransparentColor with 0.
     */
    private static final Drawable DEFAULT_BKG = Helper.getBackGround(Helper.getTransparentColor(Settings.DEFAULT_BACKGROUND_COLOR, 0));
    private Image arrow;
    private Image lock;
    private TextButton title;
    private boolean disabled;
    private boolean openSubMenu;
    private boolean locked;
    private TextButton.TextButtonStyle style;

    /**
     * Nested table of child rows from ExplorerUtils.getMenu; null until setSubMenu first runs.
     */
    private Table subMenu;
    /**
     * Passed to builder, compared by isMatch, and used for the label when text is empty.
     */
    private Object item;

    private ExplorerButtonListener buttonListener;

    private Function<Object, ArrayList2<ExplorerButton>> builder;

    private String text="";
    /**
     * Child buttons, sorted by title after each setSubMenu and kept across refreshes.
     */
    private ArrayList2<ExplorerButton> subMenuList;
    private ExplorerButton parent;

    /**
     * Text stays empty, so setup labels the title with item.toString(); item is therefore assigned
     * first and must be non-null.
     */
    public ExplorerButton(Object item, Function<Object, ArrayList2<ExplorerButton>> builder){
        this.item=item;
        setup();
        this.builder=builder;
    }

    /**
     * item is still null while setup runs, so text must be non-null and non-empty or getText
     * fails.
     */
    public ExplorerButton(String text, ExplorerSupplier item, Function<Object, ArrayList2<ExplorerButton>> builder){
        this.text=text;
        setup();
        this.item=item;
        this.builder=builder;
    }

    /**
     * Builds the actors, styles the title, attaches the three listeners and lays out the first
     * row; the lock only appears once drawLockedTable runs.
     */
    private void setup(){

        try {
            title = FreeTypeFontModifiers.createActor(TextButton.class);
            title.setText(getText());

            arrow = new Image(GraphicsUtils.createDrawable("play-button", 32, 32, Color.BLACK));
            arrow.setOrigin(arrow.getWidth() / 2, arrow.getHeight() / 2);
            // Halves the drawn size about the center set above; layout still uses the unscaled
            // width for the arrow column and the child indent.
            arrow.scaleBy(-0.5f);

            lock = new Image(GraphicsUtils.createDrawable("lock", 32, 32, Color.BLACK));
            lock.setOrigin(lock.getWidth() / 2, lock.getHeight() / 2);
            lock.scaleBy(-0.5f);


            style = title.getStyle();
            // The checked state reuses the pressed look, so setChecked marks a row like a press
            // does.
            style.checked=style.down;
            style.up = DEFAULT_BKG;
            style.fontColor = Color.BLACK;
            subMenuList=new ArrayList2<>();

            super.setTouchable(Touchable.enabled);
            // Acts on press: refreshes the explorer's locks, then, unless disabled, toggles the
            // sub-menu and sends Arrow_Click; false leaves a disabled row's touch unhandled.
            arrow.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    CoachBucket.getExplorer().refreshLocks();
                    if(isDisabled()){
                        return false;
                    }
                    setOpenSubMenu(!openSubMenu);
                    buttonListener.update(ExplorerButton.this, ExplorerButtonListener.Signal.Arrow_Click);
                    return true;
                }
            });

            // Right button only; sends Right_Click without toggling the sub-menu.
            title.addListener(new ClickListener(Buttons.RIGHT){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if(!title.isDisabled()) {
                        buttonListener.update(ExplorerButton.this, ExplorerButtonListener.Signal.Right_Click);
                    }
                }
            });


            title.addListener(new ClickListener(Buttons.LEFT){

                // End of the window in which another left click counts as double; 0 means the
                // first click never does.
                long nextClick=0;
                boolean doubleReg=false;
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // With delta d, a click at t toggles and sends Button_Click, setting nextClick
                    // to t+d. A second click before t+d toggles back and sends Button_Double_Click
                    // instead, so a double click leaves the expanded state unchanged; a third
                    // quick click is also double.
                    try {
                        if (!title.isDisabled()) {
                            //double click
                            if (!Global.clock.hasPast(nextClick)) {
                                doubleReg = true;
                                setOpenSubMenu(!openSubMenu);
                                ExplorerButton.this.buttonListener.update(ExplorerButton.this, ExplorerButtonListener.Signal.Button_Double_Click);
                            }
                            //click
                            nextClick = Global.clock.futureTimeMilli(Settings.Double_Click_Delta);
                            if (!doubleReg) {
                                setOpenSubMenu(!openSubMenu);
                                ExplorerButton.this.buttonListener.update(ExplorerButton.this, ExplorerButtonListener.Signal.Button_Click);
                            }
                            doubleReg = false;
                        }
                    }
                    catch(VersionException e){//new file version created dialog
                        // A VersionException from the listener offers Cancel (0), View (2), which
                        // replays the exception's object, and Update (1) only when checkForUpdate
                        // reports something other than null, UNAVAILABLE or UPDATED.
                        Dialog2 dialog=new Dialog2("", ActorCreator.windowStyle){
                            @Override
                            protected void result(Object o) {
                                if(Utils.equals(o, 1)){
                                    UpdaterPopUp.update();
                                }
                                else if(Utils.equals(o, 2)){
                                    DropDownMenuItems.simulateItem(e.getObj());
                                }
                            }

                        };
                        dialog.button("Cancel", 0, ActorCreator.checkBox_RegularBold);
                        if(!Utils.equals(MentalRep.context.checkForUpdate(MentalRep.VERSION), null, Context_API.UpdateStatus.UNAVAILABLE, Context_API.UpdateStatus.UPDATED)){
                            dialog.button("Update", 1, ActorCreator.textButton_RegularBold);
                        }
                        dialog.button("View", 2, ActorCreator.textButton_RegularBold);
                        if(Utils.nonNull(getText())){
                            dialog.text("Item \""+getText()+"\" was modified by a user using a newer version of MentalRep. You must update your software before you can edit it.", ActorCreator.label_Regular);
                        }
                        dialog.show(Global.ui);
                    }
                    catch(Exception e2){
                        // Other failures show an Ok dialog and are logged at SEVERE, not rethrown.
                        Dialog2 dialog=new Dialog2("", ActorCreator.windowStyle);
                        dialog.button("Ok", true, ActorCreator.textButton_RegularBold);
                        if(Utils.nonNull(getText())){
                            dialog.text("MentalRep is having trouble opening the \""+getText()+"\" please try again", ActorCreator.label_Regular);
                        }
                        dialog.show(Global.ui);
                        MentalRep.log(Level.SEVERE, "An exception was thrown", e2);
                    }
                }
            });

            // Arrow column fixed at the arrow's unscaled width; the title takes the rest.
            super.add(arrow).left().width(arrow.getWidth()).fill();
            super.add(title).left().expand().height(title.getHeight()).row();

            arrow.setVisible(drawArrow());


        } catch (IODoesNotExistException e) {
            if(this.getExplorerParent()!=null) {
                CoachBucket.getExplorer().refresh(this.getExplorerParent().getItem());
            }
        }
    }

    private void openSubMenu(){
        if(openSubMenu){
            arrow.setRotation(-90);
        }
        else{
            arrow.setRotation(0);
        }
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Disabling the title stops both click listeners; the arrow listener checks isDisabled
     * instead.
     */
    @Override
    public void setDisabled(boolean disabled) {
        this.disabled=disabled;
        title.setDisabled(disabled);
    }

    public boolean isOpenSubMenu() {
        return openSubMenu;
    }

    public boolean isChecked() {
        return title.isChecked();
    }

    public void setChecked(boolean checked) {
        title.setChecked(checked);
    }

    /**
     * reset clears every cell, then arrow, title and lock cell are added again. Expanded, the
     * child table goes on a second row indented by the arrow width; collapsed, it is detached.
     * With no child table only the flag and rotation change.
     */
    public void setOpenSubMenu(boolean openSubMenu) {
        this.openSubMenu=openSubMenu;

        if(openSubMenu && subMenu!=null) {
            super.reset();
            super.add(arrow).left();
            super.add(title).left().expand().height(title.getHeight());
            drawLockedTable();
            super.add(subMenu).left().padLeft(arrow.getWidth()).colspan(2);
            arrow.setVisible(drawArrow());
        }
        else if(subMenu !=null) {
            super.reset();
            super.add(arrow).left();
            super.add(title).left().expand().height(title.getHeight());
            drawLockedTable();
            this.subMenu.remove();
            arrow.setVisible(drawArrow());
        }

        openSubMenu();
    }

    /**
     * Ends the row either way, so the child table starts a new row; call it after the arrow and
     * title cells.
     */
    public void drawLockedTable(){
        if(isLocked())
            super.add(lock).right().row();
        else
            super.add().row();
    }

    public boolean isArrowVisable() {
        return arrow.isVisible();
    }

    public void setArrowVisable(boolean visable) {
        this.arrow.setVisible(visable);
    }

    public Table getSubMenuTable() {
        return subMenu;
    }

    /**
     * Merges the list, refreshes each child's own subtree through its builder, replaces the old
     * table, then sorts, sets each child's parent and shows the arrow only if the new table has
     * rows.
     */
    public void setSubMenu(ArrayList2<ExplorerButton> list){
        this.addNew(list);
        subMenuList.forEach(new Consumer2<ExplorerButton>() {
            @Override
            public void accept(ExplorerButton o) {
                o.refreshSubMenu();
            }
        });

        if(this.subMenu !=null) {
            subMenu.remove();
        }
        this.subMenu= ExplorerUtils.getMenu(subMenuList);
        subMenuList.simpleSort(new Comparator<ExplorerButton>() {
            @Override
            public int compare(ExplorerButton o1, ExplorerButton o2) {
                // Case-sensitive by title text, so "Zeta" sorts before "alpha".
                return o1.getButton().getText().toString().compareTo(o2.getButton().getText().toString());
            }
        });

        subMenuList.forEach(new Consumer2<ExplorerButton>() {
            @Override
            public void accept(ExplorerButton button) {
                button.setExplorerParent(ExplorerButton.this);
            }
        });
        arrow.setVisible(drawArrow());
    }

    /**
     * Null changes nothing. Otherwise children absent from the new list are dropped, new items are
     * added and matching ones keep their button, taking the new item: current [A, B] with new [B',
     * C] gives [B, C]. A repeated item in the list keeps only its first button.
     */
    private void addNew(ArrayList2<ExplorerButton> list){
        if(Utils.nonNull(list)){
            subMenuList.removeIf(new Predicate2<ExplorerButton>() {
                @Override
                public boolean test(ExplorerButton o) {
                    return Utils.isNull(containsButton(o, list));
                }
            });


            for(ExplorerButton l:list){
                ExplorerButton val=containsButton(l, subMenuList);
                if(Utils.isNull(val)){
                    subMenuList.add(l);
                }
                else{
                    val.setItem(l.getItem());
                }
            }
        }
    }

    private ExplorerButton containsButton(ExplorerButton button, ArrayList2<ExplorerButton> list){
        for(ExplorerButton b:list){
            if(b.isMatch(button)){
                return b;
            }
        }
        return null;
    }

    /**
     * Relabels first, since setItem may have changed the item, then reapplies the expanded state
     * to lay out the new table; IODoesNotExistException removes the row and detaches it from its
     * parent.
     */
    public void refreshSubMenu(){
        title.setText(getText());
        try {
            setSubMenu(builder.apply(item));
            setOpenSubMenu(isOpenSubMenu());
        } catch (IODoesNotExistException e) {
            remove();
        }
    }

    /**
     * Otherwise each child's full list follows the direct children: B and C here, D under B, E
     * under D gives [B, C, D, E].
     */
    @SuppressWarnings("unchecked")
    public ArrayList2<ExplorerButton> getSubMenuButtons(boolean directOnly, ArrayList2<ExplorerButton> addFromParent){
        final ArrayList2 out=new ArrayList2(subMenuList);
        if(!directOnly){
            subMenuList.forEach(new Consumer2<ExplorerButton>() {
                @Override
                public void accept(ExplorerButton o) {
                    out.addAll(o.getSubMenuButtons(false, out));
                }
            });
        }
        return out;
    }

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    /**
     * True only when a child table holds at least one row; an empty builder result keeps the arrow
     * hidden.
     */
    private boolean drawArrow(){
        return  getSubMenuTable()!=null? subMenu.getChildren().size>0:false;
    }

    public String getText() {
        if(this.text.isEmpty()){
            return this.item.toString();
        }
        else{
            return this.text;
        }
    }

    public void setText(String text) {
        this.text =text ==null?"":text;
    }

    public ExplorerButtonListener getButtonListener() {
        return buttonListener;
    }

    public void setButtonListener(ExplorerButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public Function<Object, ArrayList2<ExplorerButton>> getBuilder() {
        return builder;
    }

    public void setBuilder(Function<Object, ArrayList2<ExplorerButton>> builder) {
        this.builder = builder;
    }

    /**
     * Decides which rows addNew reuses: buttons match on item equality, and an IOObjectMap matches
     * on getObjectIDActual when this item is one too, so separate maps with the same id count as
     * the same.
     */
    public boolean isMatch(Object object){
        if(object instanceof ExplorerButton){
            return Utils.equals(((ExplorerButton) object).item, this.item);
        }
        else if(object instanceof IOObjectMap){
            if(this.item instanceof IOObjectMap){
                return ((IOObjectMap) this.item).getObjectIDActual().equals(((IOObjectMap) object).getObjectIDActual());
            }else{
                return Utils.equals(this.item, object);
            }
        }
        else{
            return Utils.equals(object, this.item);
        }
    }

    /**
     * Depth-first: a match runs the consumer and its subtree is skipped; a non-match is searched
     * only when recursive.
     */
    public void findAndDo(boolean recursive, Predicate2<ExplorerButton> predicate, Consumer2<ExplorerButton> consumer){
        subMenuList.forEach(new Consumer2<ExplorerButton>() {
            @Override
            public void accept(ExplorerButton t) {
                if(predicate.test(t)){
                    consumer.accept(t);
                }
                else if(recursive){
                    t.findAndDo(recursive, predicate, consumer);
                }
            }
        });
    }

    /**
     * Only the lists change; laid-out tables keep their rows until setSubMenu rebuilds them.
     */
    public void removeSubItemIf(boolean recursive, Predicate2<ExplorerButton> predicate){
        subMenuList.removeIf(predicate);
        if(recursive){
            subMenuList.forEach(new Consumer2<ExplorerButton>() {
                @Override
                public void accept(ExplorerButton t) {
                    t.removeSubItemIf(recursive, predicate);
                }
            });
        }
    }

    public ExplorerButton getExplorerParent() {
        return parent;
    }

    public void setExplorerParent(ExplorerButton parent) {
        this.parent = parent;
    }

    public TextButton getButton(){
        return title;
    }

    public void removeChildButton(ExplorerButton button){
        subMenuList.remove(button);
    }

    public ArrayList2<ExplorerButton> getSubMenuListActual(){
        return subMenuList;
    }

    @Override
    public boolean remove() {
        if(parent!=null){
            parent.removeChildButton(this);
        }
        return super.remove();
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Only an actual change flags the explorer; the icon moves only when the row is laid out
     * again.
     */
    public void setLocked(boolean locked) {
        if(this.locked!=locked){
            CoachBucket.getExplorer().setLockRefreshNeeded(true);
        }
        this.locked = locked;
    }

    /**
     * Re-runs the layout with the current expanded state, adding or dropping the lock icon.
     */
    public void refreshLock(){
        setOpenSubMenu(openSubMenu);
    }
}
