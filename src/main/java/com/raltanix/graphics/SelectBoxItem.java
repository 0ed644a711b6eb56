/*
 * Pairs a value with the label a scene2d SelectBox displays, since SelectBox shows each item
 * through toString. The static helpers fill a box from raw values, select an entry by its value
 * and read the selected value back.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.raltanix.utils.Utils;

import java.util.NoSuchElementException;

public class SelectBoxItem<T> {
  private T item;
  private String label;

  public SelectBoxItem(String label, T item) {
    this.item = item;
    this.label = label;
  }

  public SelectBoxItem(T item) {
    Utils.requireNonNull(item);
    this.item = item;
    // The single-argument form uses the item's own toString as the label, so the item must not be
    // null.
    this.label = item.toString();
  }

  @Override
  public String toString() {
    return this.label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public T getItem() {
    return this.item;
  }

  public void setItem(T item) {
    this.item = item;
  }

  /**
   * Matches entries by Utils.equals on the item and selects the first match. With no match, it
   * falls back to index 0, but only if the current selection is not empty.
   */
  public static <T> void setSelected(SelectBox<SelectBoxItem<T>> selectBox, T t) throws NoSuchElementException {
    for (SelectBoxItem<T> localT : selectBox.getItems()) {
      if (Utils.equals(localT.getItem(), t)) {
        selectBox.setSelected(localT);
        return;
      }
    }
    if (selectBox.getSelection().size() > 0) {
      selectBox.setSelectedIndex(0);
    }
  }

  public static <T> T getSelected(SelectBox<SelectBoxItem<T>> selectBox) {
    // The empty entry added by setItems returns null here.
    return selectBox.getSelected().item;
  }

  public static <T> void setItems(SelectBox<SelectBoxItem<T>> selectBox, boolean includeEmpty, T... t) {
    // Adding the empty entry puts one extra slot at the end; for example, three values produce a
    // four-element array whose index 3 has the label "" and a null item.
    SelectBoxItem<T>[] items = new SelectBoxItem[includeEmpty ? t.length + 1 : t.length];
    for (int i = 0; i < t.length; i++) {
      items[i] = new SelectBoxItem<>(t[i]);
    }
    if (includeEmpty) {
      items[t.length] = new SelectBoxItem<>("", null);
    }
    selectBox.setItems(items);
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof SelectBoxItem) {
      // Two entries are equal only when both the item and the label match.
      return Utils.equals(item, ((SelectBoxItem) other).getItem()) && Utils.equals(this.toString(), other.toString());
    }
    return false;
  }
}
