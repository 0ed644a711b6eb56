/*
 * Dialog for choosing the date on which one or more reps took place. initGUI builds the picker,
 * the Yesterday and Today shortcuts and the Set and Cancel buttons. The picker's callback keeps
 * timeStamp current and fires timeStampChangeEvent. When Set is pressed, result writes timeStamp
 * into the RealRepData key of each row given to the constructor. The content is attached to the
 * dialog only by show.
 */
package com.raltanix.realRep;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.DatePicker;
import com.raltanix.graphics.Helper;
import com.raltanix.spreadSheet.Row;
import com.raltanix.utils.Dialog2;

import java.util.List;

import org.joda.time.DateTime;

public class DateChangeDialog extends Dialog2 {

    private DatePicker datePicker;
    private DateTime timeStamp;
    private Table baseTable;
    /**
     * Null when built with the no-argument constructor, which is how result knows to skip writing
     * dates.
     */
    private List<Row> rows;

    /**
     * Without rows, pressing Set changes no reps, so this form suits only
     * callers that read the date themselves.
     */
    public DateChangeDialog() {
        super("Change Reps Dates");
        baseTable = initGUI(2);
        Helper.addCloseButton(this);
    }

    public DateChangeDialog(List<Row> rows) {
        // A list of zero or one row gets the singular title; initGUI gets the real size so the
        // description wording matches.
        super(rows.size() <= 1 ? "Change Rep Date" : "Change Reps Dates");
        baseTable = initGUI(rows.size());
        this.rows = rows;
        Helper.addCloseButton(this);
    }

    public void show() {
        this.getContentTable().add(baseTable);
        CoachBucket.showDialog(this);
    }

    private Table initGUI(int numRows) {

        Table content = new Table();

        // The current year minus 1869, which is the number of years between the picker's first
        // year and now.
        int maxRange = new DateTime().getYear() - 1868 - 1;

        datePicker = new DatePicker(1869, maxRange) {
            @Override
            public void dateChange(DateTime newDate) {
                // The new date is copied before storing, and the hook then gets that stored
                // instance.
                DateChangeDialog.this.timeStamp = new DateTime(newDate);
                timeStampChangeEvent(DateChangeDialog.this.timeStamp);
            }
        };

        datePicker.setToToday();

        Label desLabel = ActorCreator.Label("Set the date when the selected " + (numRows > 1 ? "Reps" : "Rep") + " took place.", ActorCreator.Font.Regular);

        TextButton yesterday = ActorCreator.TextButton("Yesterday", ActorCreator.Font.Regular_Bold);
        TextButton today = ActorCreator.TextButton("Today", ActorCreator.Font.Regular_Bold);
        TextButton setDate = ActorCreator.TextButton("Set", ActorCreator.Font.Regular_Bold);
        TextButton cancel = ActorCreator.TextButton("Cancel", ActorCreator.Font.Regular_Bold);

        yesterday.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                datePicker.setToYesterday();
            }
        });

        today.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                datePicker.setToToday();
            }
        });

        Table daysTable = new Table();
        daysTable.add(new Table()).height(70).colspan(2).row();
        daysTable.add(yesterday).padLeft(20);
        daysTable.add(today).padLeft(20).padRight(20);

        content.add(desLabel).colspan(2).padTop(20).padBottom(10).row();
        content.add(datePicker.getDateTable()).padLeft(20);
        content.add(daysTable).padBottom(30);

        // Set takes Cancel's width so the two buttons line up; button registers true for Set and
        // false for Cancel, the values result later receives.
        setDate.setWidth(cancel.getWidth());
        button(setDate, true);
        button(cancel, false);

        return content;
    }

    public void setReps(List<Row> list) {
        for (Row row : list) {
            // Each row's key must be a RealRepData or the cast throws; every row gets the same
            // timeStamp instance.
            RealRepData data = RealRepData.class.cast(row.getKey());
            data.setDate(timeStamp);
        }
    }

    @Override
    protected void result(Object object) {
        // Only a true result with rows present writes dates; Cancel, and any dialog made without
        // rows, leave the reps untouched.
        if (Boolean.class.cast(object) && rows != null) {
            setReps(rows);
        }
    }

    public DateTime getTimeStamp() {
        return timeStamp;
    }

    /**
     * Moves the picker rather than the field; timeStamp changes only if the picker then calls back
     * through dateChange.
     */
    public void setTimeStamp(DateTime timeStamp) {
        datePicker.setDate(timeStamp);
    }

    public Table getBaseTable() {
        return baseTable;
    }

    /**
     * Empty hook run after every picker change; subclasses override it to react to the newly
     * chosen date.
     */
    public void timeStampChangeEvent(DateTime newTimeStamp) {

    }

}
