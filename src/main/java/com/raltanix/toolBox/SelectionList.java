package com.raltanix.toolBox;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.raltanix.Settings.Settings;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SimpleScrollPane;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Function;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.FunctionStructure;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.Collections;

/**
 * UI component to manage a selectable list of items.
 */
public class SelectionList<T> extends Table implements Disableable{

    /**
     * Caps the scroll pane's height in the layout cell, so longer lists scroll instead of growing
     * the table.
     */
    private final float MAX_SCROLL_HEIGHT = 200f;
    /**
     * Maps each row actor to the item it shows. Lookups by item walk the keys and compare with
     * equals, so equal items resolve to whichever row is met first.
     */
    private final HashMap2<SelectionListItem<T>, T> bottonList = new HashMap2<>();
    private FunctionStructure function;
    private Table base;
    private ScrollPane scroll;
    private Label noAsgLbl;
    private Table noAsgTbl;
    private ArrayList2<T> items;
    private ArrayList2<UpdateListener> listenerPool;
    /**
     * singleSelect starts true, so checking one row unchecks the others until this changes.
     */
    private boolean addArrows, isCheck, singleSelect = true, isDisabled;
    private boolean sortListOnRefresh = false;
    private Consumer2<SelectionListItem<T>> upConsumer, downConsumer;
    private Function<T, SelectionListItem<T>> actorProducer;
    private Tooltip toolTip;
    private ClickListener rightClickListener;
    private Consumer2<SelectionListItem<?>> rightClickProcessor;
    private Predicate2<SelectionListItem<?>> removeFilter;
    private Predicate2<Object[]> upArrowFilter,downArrowFilter;

    /**
     * Create a Selection List with an empty item list.
     */
    public SelectionList() {
        setup(new ArrayList2<T>());
    }
    /**
     * Create a Selection List with a list of items.
     * @param itemset
     */
    public SelectionList(Collection<T> itemset) {
        setup(itemset);
    }

    private void setup(Collection<T> itemset) {
        base = new Table();
        scroll = new SimpleScrollPane(base);
        // Padding scales with ToolBox.maxWidth; the cell fills and expands but never exceeds
        // MAX_SCROLL_HEIGHT.
        super.add(scroll).pad(ToolBox.maxWidth * 0.005f).maxHeight(MAX_SCROLL_HEIGHT).fill().expand();
        // Copies the given collection, so later changes to the caller's collection do not reach
        // this list.
        items = new ArrayList2<T>(itemset);
        listenerPool = new ArrayList2<>();
        noAsgLbl = ActorCreator.Label("No Assignments", Font.Regular);
        noAsgTbl = new Table();
        noAsgTbl.add(noAsgLbl);
        noAsgTbl.background(Helper.getDrawble(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR));
        // Builds the rows now, so a list made from an empty collection starts by showing the "No
        // Assignments" panel.
        refreshTable();
    }

    /**
     * Set the number of levels to be display in the list.
     * @param level The number of levels to be displayed.
     */
    public void setLevelsShown(int level) {
        // Height is level times the height of one regular-font label; for example, 5 levels with a
        // 20-unit label gives 100.
        float height = level * ActorCreator.Label("T", Font.Regular).getHeight();
        scroll.setHeight(height);
    }
    /**
     * Get the size of the selection list.
     * @return The size of the selection list.
     */
    public int size() {
        return items.size();
    }
    /**
     * Get the items in the list.
     * @return The items in  the list.
     */
    public ArrayList2<T> getItems() {
        return items;
    }
    /**
     * Set the selection state of the item.
     * @param index The index of the item.
     * @param value The value to be set to.
     */
    public void setSelected(int index, boolean value) {
        if (items.isEmpty()) {
            return;
        }
        // An index past the end is clamped to the last item; a negative index is not clamped and
        // goes straight to items.get.
        setSelected(items.get(Math.min(index, items.size() - 1)), value);
    }
    /**
     * Set the selection state of the item.
     * @param object The object in question.
     * @param value The value to be set to.
     */
    public void setSelected(T object, boolean value) {
        // Holds the last row whose item equals the object; a non-matching object leaves it null
        // and only the unchecking below takes effect.
        SelectionListItem t1 = null;
        for (SelectionListItem<T> t : bottonList.keySet()) {
            if (bottonList.get(t).equals(object)) {
                t1 = t;
            }
            // When checking in single-select mode, every row is cleared first, the target
            // included, so only the target ends up checked.
            if (singleSelect && value) {
                t.setChecked(false);
            }
        }
        if (Utils.nonNull(t1)) {
            t1.setChecked(value);
        }
    }
    /**
     * Refresh the list. Recreate the sellection list using the items in the list.
     */
    protected void refreshTable() {
        // Old row actors are detached from the stage before the map is emptied; otherwise they
        // would stay visible next to the new rows.
        bottonList.forEachKey(new Consumer2<SelectionListItem<T>>() {
            @Override
            public void accept(SelectionListItem<T> t) {
                t.remove();
            }
        });
        bottonList.clear();
        ArrayList2<SelectionListItem<T>> bots = new ArrayList2<>();
        for (int i = 0; i < items.size(); i++) {
            T t = items.get(i);
            // The arrow filters get {index, item count, item}; for example, item 2 of 5 gets {2,
            // 5, item}.
            boolean upArrow = isUpArrow(new Object[]{i,items.size(),t});
            // The last row never gets a down arrow, whatever the down filter returns.
            boolean downArrow = i == items.size() - 1?false:isDownArrow(new Object[]{i,items.size(),t});
            SelectionListItem bot = createButton(t, upArrow, downArrow);
            // New rows take the list's current disabled state, so a disabled list stays disabled
            // across a refresh.
            Helper.deactivate(bot, isDisabled());
            bots.add(bot);
        }
        setupTable(bots);
        // Vertical scrolling is forced only when there are items; an empty list shows the
        // placeholder without a scroll bar.
        scroll.setForceScroll(false, size() <= 0 ? false : true);
        if (size() <= 0) {
            // Clears the table so only the placeholder fills it.
            base.clear();
            base.add(noAsgTbl).fill().expand().row();
        } else {
            // Takes the placeholder off the table when rows exist, since it may still be attached
            // from an earlier empty state.
            noAsgTbl.remove();
        }
    }
    /**
     * Remove the selected item.
     */
    public void removeSelected() {
        // Only the first checked row found is removed, even when several rows are checked.
        T selected = getSelected();
        SelectionListItem<T> itm = getButton(selected);
        // The remove filter can veto removal; update listeners are told only when removal is
        // allowed.
        if (itm != null && isRemovable(itm)) {
            if (selected != null && itm != null) {
                bottonList.remove(itm);
                items.remove(selected);
                itm.remove();
                itm.clear();
            }
            listenerPool.forEach(new Consumer2<UpdateListener>() {
                @Override
                public void accept(UpdateListener t) {
                    t.update(0);
                }
            });
        }
    }
    /**
     * Remove all the selected item.
     */
    public void removeAllSelected() {
        // Runs as a removeKeyIf predicate, so returning true drops the row from the map while its
        // item and actor are removed here. Listeners are notified once for each removed row.
        bottonList.removeKeyIf(new Predicate2<SelectionListItem<T>>() {
            @Override
            public boolean test(SelectionListItem<T> t) {
                if (isRemovable(t)) {
                    T selected = bottonList.get(t);
                    if (t.isChecked()) {
                        if (selected != null && t != null) {
                            items.remove(selected);
                            t.remove();
                            t.clear();
                        }
                        listenerPool.forEach(new Consumer2<UpdateListener>() {
                            @Override
                            public void accept(UpdateListener t) {
                                t.update(0);
                            }
                        });
                        return true;
                    }
                }
                return false;
            }
        });
    }
    /**
     * Clear the list of items.
     */
    public void clearList() {
        // Detaches the row actors and empties items, but bottonList keeps its entries until the
        // next refreshTable.
        bottonList.forEach(new BiConsumer2<SelectionListItem<T>, T>() {
            @Override
            public void accept(SelectionListItem<T> a, T b) {
                a.remove();
            }
        });
        items.clear();
    }
    /**
     * Refresh the item buttons.
     */
    public void refreshButtons() {
        bottonList.forEachKey(new Consumer2<SelectionListItem<T>>() {
            @Override
            public void accept(SelectionListItem<T> t) {
                t.refresh();
            }
        });
        listenerPool.forEach(new Consumer2<UpdateListener>() {
            @Override
            public void accept(UpdateListener t) {
                t.update(0);
            }
        });
    }
    /**
     * Set the items in the list.
     * @param items 
     */
    public void setItems(Collection<T> items) {
        // Replaces the contents of the existing list in place, so references returned by getItems
        // still see the new items.
        this.items.clear();
        this.items.addAll(items);
        refreshTable();
        listenerPool.forEach(new Consumer2<UpdateListener>() {
            @Override
            public void accept(UpdateListener t) {
                t.update(0);
            }
        });
    }
    /**
     * Add an item to the list.
     * @param item The item to be added.
     */
    public void addItem(T item) {
        // Duplicates (by contains) are skipped, but the table is rebuilt and listeners are told in
        // either case.
        if (!items.contains(item)) {
            items.add(item);
        }
        refreshTable();
        listenerPool.forEach(new Consumer2<UpdateListener>() {
            @Override
            public void accept(UpdateListener t) {
                t.update(0);
            }
        });
    }
    /**
     * Unselect all the selected items.
     */
    public void unSelect() {
        for (SelectionListItem<T> t : bottonList.keySet()) {
            t.setChecked(false);
        }
    }
    /**
     * Get the selected item.
     * @return The selected item.
     */
    public T getSelected() {
        // The map gives no order, so with several checked rows the one returned is not defined.
        for (SelectionListItem<T> t : bottonList.keySet()) {
            if (t.isChecked()) {
                return bottonList.get(t);
            }
        }
        return null;
    }
    /**
     * Get the group of selected item.
     * @return The group of selected item.
     */
    public ArrayList2<T> getMultipleSelected() {
        ArrayList2<T> list = new ArrayList2<>();
        for (SelectionListItem<T> t : bottonList.keySet()) {
            if (t.isChecked()) {
                list.add(bottonList.get(t));
            }
        }
        return list;
    }

    public void setArrowsAdded(boolean arrows) {
        // The table is rebuilt only when the setting actually changes.
        boolean refresh = addArrows != arrows;
        addArrows = arrows;
        if (refresh) {
            refreshTable();
        }
    }

    public boolean isArrowsAdded() {
        return addArrows;
    }

    /**
     * A custom actor producer takes over and skips arrows; default rows are LabelButtons, which is
     * what makes the cast below hold.
     */
    private SelectionListItem<T> createButton(final T item, boolean upArrow, boolean downArrow) {
        //create default list items if not custom
        final SelectionListItem btn = Utils.nonNull(getActorProducer()) ?
            getActorProducer().apply(item) : new LabelButton(this, item,function);
        //set arrow listeners on default list items if arrows are set to be added to the list
        if (Utils.isNull(getActorProducer()) && isArrowsAdded()) {
            LabelButton temp = (LabelButton) btn;
            temp.setupArrows(upArrow, downArrow);
            if (upArrow) {
                temp.setUpArrowListener(new ClickListener(Input.Buttons.LEFT) {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        //move item up in the list
                        getUpConsumer().accept(btn);
                        // Reselects the moved item so the highlight follows it; the up consumer
                        // must already be set, or clicking the arrow fails.
                        unSelect();
                        setSelected(item, true);
                        btn.layout();
                        //move scroll to where the item just moved
                        scroll.setScrollY(-btn.getY() + btn.getHeight() * 2);
                    }
                });
            }
            if (downArrow) {
                temp.setDownArrowListener(new ClickListener(Input.Buttons.LEFT) {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        //move item down in the list
                        getDownConsumer().accept(btn);
                        unSelect();
                        setSelected(item, true);
                        btn.layout();
                        //move scroll to where the item just moved
                        scroll.setScrollY(scroll.getWidget().getHeight() - btn.getY());
                    }
                });
            }
        }
        //put button in the map possibly for removal later
        bottonList.put(btn, item);
        //add the left click 
        btn.addListener(new ClickListener(Input.Buttons.LEFT) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                //refresh the selection
                if (singleSelect) {
                    // Saves the row's checked state before all rows are cleared, then restores it
                    // so this row keeps the state it had after the click.
                    boolean checked = btn.isChecked();
                    refreshSelection();
                    btn.setChecked(checked);
                }
            }
        });
        //add the right click 
        btn.addListener(new ClickListener(Input.Buttons.RIGHT) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                //add processor for right click
                if (Utils.nonNull(getRightClickProcessor())) {
                    // Passes the clicked row; clicks on the empty placeholder pass null instead.
                    getRightClickProcessor().accept(btn);
                }
            }
        });
        return btn;
    }
    /**
     * Setup table with item buttons.
     * @param bots The related list item button to put content in the list.
     */
    private void setupTable(final ArrayList2<SelectionListItem<T>> bots) {
        if (isSortListOnRefresh()) {
            // Sorts rows by display text through SelectionListItem.compareTo; items keeps its own
            // order.
            Collections.sort(bots);
        }
        bots.forEach(new Consumer2<SelectionListItem<T>>() {
            @Override
            public void accept(SelectionListItem<T> t) {
                base.add(t).padLeft(ToolBox.maxWidth * 0.05f).padRight(ToolBox.maxWidth * 0.05f).fill().expand().row();
            }
        });
    }
    /**
     * Add a listener to a list item button.
     * @param obj The item whose button the listener is added to.
     * @param listener The listener to be added.
     */
    public void addButtonListener(T obj, EventListener listener) {
        SelectionListItem btn = getButton(obj);
        if (btn != null) {
            btn.addListener(listener);
        }
    }
    /**
     * Get the list item button.
     * @param obj The item whose button is returned.
     * @return The selected list item button.
     */
    public SelectionListItem<T> getButton(T obj) {
        for (SelectionListItem<T> t : bottonList.keySet()) {
            if (bottonList.get(t).equals(obj)) {
                return t;
            }
        }
        return null;
    }
    /**
     * Get all the buttons in the list.
     * @return A copy of the buttons in the list.
     */
    public ArrayList2<SelectionListItem<T>> getButtons() {
        // Gives a new list, so changing it leaves the map untouched.
        return new ArrayList2<>(bottonList.keySet());
    }
    /**
     * Add an UpdateListener to the selectionList.
     * @param listener The UpdateListener to be added.
     */
    public void addUpdateListener(UpdateListener listener) {
        listenerPool.add(listener);
    }
    /**
     * Remove a listener from the list. Nothing happens if it is not in the list.
     * @param listener The update listener to be removed.
     */
    public void removeUpdateListener(UpdateListener listener) {
        listenerPool.remove(listener);
    }
    /**
     * Remove all UpdateListeners.
     */
    public void clearUpdateListener() {
        listenerPool.clear();
    }
    /**
     * Refresh the selection of the list items.
     */
    private void refreshSelection() {
        bottonList.forEachKey(new Consumer2<SelectionListItem<T>>() {
            @Override
            public void accept(SelectionListItem<T> t) {
                t.setChecked(false);
            }
        });
    }

    public FunctionStructure getTitleGenerator() {
        return function;
    }

    public void setTitleGenerator(FunctionStructure titleGenerator) {
        this.function = titleGenerator;
    }
    /**
     * Get the ActorProducer used by this SelectionList to create the list items. If null then default list items are created.
     * @return Get the ActorProducer used by this SelectionList to create the list item.
     */
    public Function<T, SelectionListItem<T>> getActorProducer() {
        return actorProducer;
    }
    /**
     * Set the ActorProducer used by this SelectionList to create the list items. If set to null then default list items will be created. 
     */
    public void setActorProducer(Function<T, SelectionListItem<T>> actorProducer) {
        // A null producer falls back to the default LabelButton rows.
        this.actorProducer = Utils.nonNull(actorProducer) ? actorProducer : null;
    }

    public boolean isSortListOnRefresh() {
        return sortListOnRefresh;
    }

    public void setSortListOnRefresh(boolean sortListOnRefresh) {
        this.sortListOnRefresh = sortListOnRefresh;
    }

    public void addDescription(String description) {
        //remove tooltip if not null
        if (Utils.nonNull(toolTip)) {
            // Drops the previous tooltip so that only one description is ever attached.
            removeListener(toolTip);
        }
        addListener(toolTip = ActorCreator.TextTooltip(description, Font.Regular));
    }

    @Override
    public void setDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
        bottonList.forEachKey(new Consumer2<SelectionListItem<T>>() {
            @Override
            public void accept(SelectionListItem<T> t) {
                // Applied to every current row; rows built later get the state in refreshTable.
                Helper.deactivate(t, isDisabled());
            }
        });
    }

    @Override
    public boolean isDisabled() {
        return isDisabled;
    }

    public Consumer2<SelectionListItem<?>> getRightClickProcessor() {
        return rightClickProcessor;
    }
    /**
     * Set the right click processor for the list and it's list items.
     * This processor also appies to when the user right clicks the part of the list that has no items.
     * @param rightClick set the right click processor
     */
    public void setRightClickProcessor(Consumer2<SelectionListItem<?>> rightClick) {
        //if null then don't handle right clicks
        if (Utils.isNull(rightClick)) {
            // A null processor makes the empty placeholder ignore input, so right-clicks on it
            // fall through.
            noAsgTbl.setTouchable(Touchable.disabled);
        } else {
            noAsgTbl.setTouchable(Touchable.enabled);
        }
        if (Utils.nonNull(rightClickListener)) {
            // Detaches the old listener so placeholder listeners do not pile up over repeated
            // calls.
            noAsgTbl.removeListener(rightClickListener);
        }
        this.rightClickProcessor = rightClick;
        noAsgTbl.addListener(rightClickListener = new ClickListener(Input.Buttons.RIGHT) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (Utils.nonNull(getRightClickProcessor())) {
                    getRightClickProcessor().accept(null);
                }
            }
        });
    }

    /**
     * Gives the live map, so outside changes affect selection and removal directly.
     */
    public HashMap2<SelectionListItem<T>, T> getBottonList() {
        return bottonList;
    }

    public Predicate2<SelectionListItem<?>> getRemoveFilter() {
        return removeFilter;
    }
    /**
     * Set the filter for removing items from the list. If null filter is not set nothing sill be filtered.
     * @param filter The filter us used to filter item removal from selection list.
     */
    public void setRemoveFilter(Predicate2<SelectionListItem<?>> filter) {
        removeFilter = filter;
    }

    private boolean isRemovable(SelectionListItem<?> item) {
        if (Utils.nonNull(getRemoveFilter())) {
            return getRemoveFilter().test(item);
        }
        return true;
    }

    public Consumer2<SelectionListItem<T>> getUpConsumer() {
        return upConsumer;
    }

    public void setUpConsumer(Consumer2<SelectionListItem<T>> upConsumer) {
        this.upConsumer = upConsumer;
    }

    public Consumer2<SelectionListItem<T>> getDownConsumer() {
        return downConsumer;
    }

    public void setDownConsumer(Consumer2<SelectionListItem<T>> downConsumer) {
        this.downConsumer = downConsumer;
    }

    public Predicate2<Object[]> getDownArrowFilter() {
        return downArrowFilter;
    }

    public void setDownArrowFilter(Predicate2<Object[]> downArrowFilter) {
        this.downArrowFilter = downArrowFilter;
    }

    private boolean isDownArrow(Object[] items) {
        if (Utils.nonNull(getDownArrowFilter())) {
            return getDownArrowFilter().test(items);
        }
        // The default puts a down arrow on every row except the last.
        return (int)items[0] != (int)items[1] - 1;
    }

    public Predicate2<Object[]> getUpArrowFilter() {
        return upArrowFilter;
    }

    public void setUpArrowFilter(Predicate2<Object[]> upArrowFilter) {
        this.upArrowFilter = upArrowFilter;
    }

    private boolean isUpArrow(Object[] items) {
        if (Utils.nonNull(getUpArrowFilter())) {
            return getUpArrowFilter().test(items);
        }
        // The default puts an up arrow on every row except the first.
        return (int)items[0] != 0;
    }

    public Tooltip getToolTip() {
        return toolTip;
    }

}
