/*
 * Abstract row for a selection list that holds one item, a back-reference to its list and an
 * optional text supplier. Content goes into an inner table with the default background, nested in
 * an outer table with a black background. Subclasses supply the checked state and refresh
 * behaviour, and getText drives sorting.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.raltanix.Settings.Settings;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.utils.FunctionStructure;

/**
 * Item in a selection list
 */
abstract class SelectionListItem<T> extends Table implements Comparable<SelectionListItem<T>> ,Disableable{

    private T item;
    private Table base;
    private FunctionStructure function;
    private SelectionList<T> list;

    public SelectionListItem(SelectionList<T> list, T item, FunctionStructure function) {
        this(list, item);
        setBase();
        setTextSupplier(function);
        setTouchable(Touchable.enabled);
        // Shows the single-finger cursor while hovering and the normal cursor otherwise.
        addListener(CursorUtils.createCursorChangeListener(this,CursorType.SingleFinger,CursorType.Normal));
    }

    public SelectionListItem(final SelectionList<T> list, T item) {
        this.list = list;
        this.item = item;
        setBase();
    }

    public SelectionList<T> getList() {
        return list;
    }

    private void setBase() {
        super.setBackground(Helper.getBackGround(Color.BLACK));
        base = new Table();
        base.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
    }

    /**
     * Packs a Table first so its preferred height is known before that height is used for the cell
     * and the padding.
     */
    protected void setBaseItem(Actor actor) {
        if(actor instanceof Table){
            ((Table)actor).pack();
        }
        base.add(actor).fill().expand().height(actor.getHeight());
        // The bottom pad leaves a strip of the black outer background showing as a separator. For
        // example, a 50-unit-tall actor gets a 1-unit gap.
        super.add(base).fill().expand().padBottom(actor.getHeight() * 0.02f);
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public String getText() {
        // Without a supplier the item's toString is used, so a null item throws here.
        return getTextSupplier() == null ? item.toString() : getTextSupplier().function(String.class, item);
    }

    public Table getBase(){
        return base;
    }

    abstract void setChecked(boolean value);

    abstract boolean isChecked();

    abstract void refresh();

    @Override
    public int compareTo(SelectionListItem<T> t) {
        // Used when the owning list sorts its rows on refresh. The order is case-sensitive String
        // order.
        return getText().compareTo(t.getText());
    }

    @Override
    public boolean remove() {
        base.remove();
        return super.remove();
    }

    @Override
    public void clear() {
        base.clear();
        super.clear();
    }

    public void setTextSupplier(FunctionStructure function) {
        this.function = function;
    }

    public FunctionStructure getTextSupplier() {
        return function;
    }


}
