/*
 * Shows a Validator value in a label whose font color reflects isValid and whose tooltip repeats
 * the value's text. setValue updates the label text, the stored value, the color and the tooltip,
 * in that order. compareTo orders cells alphanumerically by the values' toString.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.utils.AlphanumComparator;
import com.raltanix.utils.Utils;

public class ValidationCell<T extends Validator> extends Cell<T, Label> {

    private Tooltip<Table> toolTip;
    private Color validColor = Color.FOREST;
    private Color invalidColor = Color.RED;
    private T value;
    private AlphanumComparator alphanumComparator;

    /**
     * value must be non-null here, because toString is called before the field is assigned.
     */
    public ValidationCell(T value) {
        super(LabelCell.createActor(value.toString(), true));
        this.value = value;
        updateColor();
        alphanumComparator = new AlphanumComparator();

        getActor().setEllipsis(true);
        updateTooltip();
    }

    public void updateColor() {
        // A null value counts as invalid. The color setters only store a color, so it shows after
        // the next updateColor.
        getActor().getStyle().fontColor = Utils.nonNull(value) && value.isValid() ? validColor : invalidColor;
    }

    public void setValidColor(Color validColor) {
        this.validColor = validColor;
    }

    public void setInvalidColor(Color invalidColor) {
        this.invalidColor = invalidColor;
    }

    @Override
    protected void setActorListener(Label actor, Table row) {

    }

    /**
     * Drops the old tooltip first, so the label never carries two; a null value leaves it with
     * none.
     */
    private void updateTooltip() {
        if (Utils.nonNull(toolTip)) {
            getActor().removeListener(toolTip);
        }
        if (Utils.isNull(getValue())) {
            return;
        }
        getActor().addListener(toolTip = ActorCreator.TextTooltip(getValue().toString(), ActorCreator.Font.Regular_Bold));
    }

    @Override
    public int compareTo(Cell<?, ?> cell) {
        T value = getValue();
        Object thatValue = cell.getValue();

        // Null values compare as the empty string.
        String a = Utils.nonNull(value) ? value.toString() : "";
        String b = Utils.nonNull(thatValue) ? thatValue.toString() : "";
        return alphanumComparator.compare(a, b);
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public void setValue(T value) {
        getActor().setText(Utils.isNull(value) ? "Error" : value.toString());
        this.value = value;
        updateColor();
        updateTooltip();
    }
}
