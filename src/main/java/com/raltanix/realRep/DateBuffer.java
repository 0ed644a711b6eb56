/*
 * Builds a one-row table header for a time grouping: a bold black label naming the period, or an
 * empty cell of the same width when no label applies, then a horizontal divider. The outer period
 * chooses the date pattern, and the sub-period decides whether that pattern is used.
 */
package com.raltanix.realRep;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateBuffer extends Table {

    private final static DateTimeFormatter MONTH_WITH_YEAR = DateTimeFormat.forPattern("MMMM yyyy");
    private final static DateTimeFormatter YEAR = DateTimeFormat.forPattern("yyy");

    public DateBuffer(TimeGroups currentPeriod, TimeGroups currentSubPeriod, DateTime time) {
        String labelText = "";

        DateTimeFormatter dateFormatter;

        // Only Day and Month outer periods are accepted; any other value, including null, throws
        // before anything is added to the table.
        if (currentPeriod == TimeGroups.Day) {
            dateFormatter = MONTH_WITH_YEAR;
        } else if (currentPeriod == TimeGroups.Month) {
            dateFormatter = YEAR;
        } else {
            throw new IllegalArgumentException();
        }

        // A Week sub-period, or any value not listed, leaves the text blank; Year ignores the
        // chosen pattern and prints the bare year number.
        if (currentSubPeriod == TimeGroups.Month) {
            labelText = dateFormatter.print(time);
        } else if (currentSubPeriod == TimeGroups.Week) {
            labelText = "";
        } else if (currentSubPeriod == TimeGroups.Year) {
            labelText = time.getYear() + "";
        }

        if (StringUtils.isNotBlank(labelText)) {
            this.add(ActorCreator.Label(labelText, ActorCreator.Font.Regular_Bold, Color.BLACK)).width(600).expand().fill().pad(10).row();
        } else {
            // The empty placeholder keeps the 600 width so that rows with and without a label line
            // up.
            this.add(new Table()).width(600).expand().fill().row();
        }

        GraphicsUtils.addHorizontalDivide(2, this);
    }

}
