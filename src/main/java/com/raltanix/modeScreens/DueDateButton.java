/*
 * A libGDX scene2d button with a calendar icon and a "Due Date" title. A click toggles a popup
 * menu of date, year, hour, minute and AM/PM select boxes plus an on/off toggle, and the chosen
 * due date is written onto a RepSet. displayMenu rebuilds the popup's table through
 * createDateTable each time it opens. A select box change is acted on only when that same box was
 * the last one touched, recorded in touchedActor. Each accepted change rebuilds lastSetDate in
 * createDate, narrows the hour and minute lists in setupHour and setupMinute, stores the date on
 * the RepSet, then refreshes the message and toggle text.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.MenuList;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.DateTimeHelper;
import com.raltanix.utils.Utils;

import java.util.Collections;
import java.util.Locale;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DueDateButton extends Button implements Disableable {

    /**
     * Prints weekday, month and day without a year, since yearBox holds the year; for example a
     * Tuesday, March 5 prints "Tue Mar 5".
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("E MMM d").withLocale(Locale.US);

    /**
     * Buffer that setupDateBox clears and refills for the selected year before its contents are
     * handed to dateBox.
     */
    private ArrayList2<SelectBoxItem> dateList = new ArrayList2<SelectBoxItem>();
    private RepSet repSet;

    private Image buttonIcon;
    private Label title;

    /**
     * Set on touchDown by any of the five select boxes; the change listeners compare the changed
     * box against it, so change events not preceded by a touch on that box are ignored.
     */
    private Actor touchedActor;
    /**
     * Null while the popup is closed; the click listener uses this to decide between opening and
     * closing the popup.
     */
    private MenuList<Object> menu;

    private CheckBox dueDateToggle;
    private String dueDateMessage;

    /**
     * The due date last built from the boxes by createDate or loaded from the RepSet by
     * setDateFields; it stays null until the popup first builds its fields.
     */
    private LocalDateTime lastSetDate;

    private Label dateLbl, timeLbl, timeDev, messageLbl;
    private SelectBox<Integer> yearBox;
    private SelectBox<SelectBoxItem<LocalDateTime>> dateBox;
    private SelectBox<SelectBoxItem<Integer>> hourBox, minuteBox;
    private SelectBox<String> amPmBox;

    /**
     * Hours on a 12-hour clock, 1 to 12; the AM/PM box supplies the half of the day, and getHour
     * converts the pair to 0 to 23.
     */
    private final SelectBoxItem<Integer>[] HOURS = new SelectBoxItem[] { new SelectBoxItem<Integer>("1", 1),
            new SelectBoxItem<Integer>("2", 2), new SelectBoxItem<Integer>("3", 3), new SelectBoxItem<Integer>("4", 4),
            new SelectBoxItem<Integer>("5", 5), new SelectBoxItem<Integer>("6", 6), new SelectBoxItem<Integer>("7", 7),
            new SelectBoxItem<Integer>("8", 8), new SelectBoxItem<Integer>("9", 9), new SelectBoxItem<Integer>("10", 10),
            new SelectBoxItem<Integer>("11", 11), new SelectBoxItem<Integer>("12", 12) };
    /**
     * Only multiples of ten minutes can be picked.
     */
    private final SelectBoxItem<Integer>[] MINUTES = new SelectBoxItem[] { new SelectBoxItem<Integer>("00", 0),
            new SelectBoxItem<Integer>("10", 10), new SelectBoxItem<Integer>("20", 20),
            new SelectBoxItem<Integer>("30", 30), new SelectBoxItem<Integer>("40", 40),
            new SelectBoxItem<Integer>("50", 50) };
    private final String[] AM_PM = { "AM", "PM" };

    /**
     * Raw scratch list shared by getAlottedHour and getAlottedMinute, each of which clears it
     * before filling it.
     */
    private ArrayList2 tempList = new ArrayList2();

    public DueDateButton(RepSet repSet) {
        this.repSet = repSet;

        // The button itself receives no hits; hits land on the icon and title, and the click then
        // bubbles up to the button's own listener.
        super.setTouchable(Touchable.childrenOnly);

        super.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                try {

                    // A second click on the button closes the open popup instead of opening
                    // another one.
                    if (Utils.nonNull(menu)) {
                        menu.remove();
                        menu = null;
                    } else {
                        displayMenu();
                    }
                } catch (Exception e) {
                    // Errors while building or removing the popup are logged here rather than
                    // thrown out of the input handler.
                    MentalRep.log(e);
                }

            }
        });

        super.clearChildren();

        buttonIcon = new Image(GraphicsUtils.createDrawable("calendar", 30, 30, Color.BLACK));
        title = ActorCreator.Label("Due Date", Font.Regular_Bold);

        setStyle(ActorCreator.textButton_Regular);

        title.setAlignment(Align.center);

        add(buttonIcon).padRight(10).padLeft(7).align(Align.center);
        add(title).expand().fill().height(35);

        // Sized only after both cells are added, so the preferred size includes the icon and the
        // title.
        setSize(getPrefWidth(), getPrefHeight());

        if (!MentalRep.isMobile()) {
            super.addListener(CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger, CursorType.Normal));
        }

    }

    private void displayMenu() {
        if (Utils.nonNull(menu)) {
            menu.remove();
        }

        // A new menu and table are created on every open, so the fields are filled again from the
        // RepSet's current due date each time.
        menu = new MenuList<Object>();
        menu.validate();
        menu.add(createDateTable()).growX().pad(0, 15, 0, 15);
        menu.setSize(770, 320);
        menu.show(this);
    }

    private Table createDateTable() {
        Table table = new Table();
        Table fieldTable = new Table();

        Label titleLabel = ActorCreator.Label("Due Date", Font.Regular_Bold);
        Label subtitleLabel = ActorCreator.Label("Select a due date for this Rep Set", Font.Regular);

        dateLbl = ActorCreator.Label("Date:", Font.Regular_Bold);
        timeLbl = ActorCreator.Label("Time:", Font.Regular_Bold);
        timeDev = ActorCreator.Label(" : ", Font.Regular_Bold);

        dateBox = ActorCreator.SelectBox(Font.Regular,
                "The date you would like your players to complete this Rep Set.", "dateBox");
        yearBox = ActorCreator.SelectBox(Font.Regular,
                "The year you would like your players to complete this Rep Set.", "yearBox");
        hourBox = ActorCreator.SelectBox(Font.Regular,
                "The hour you would like your players to complete this Rep Set.", "hourBox");
        minuteBox = ActorCreator.SelectBox(Font.Regular,
                "The minute you would like your players to complete this Rep Set.", "minuteBox");
        amPmBox = ActorCreator.SelectBox(Font.Regular, "amPmBox");

        dueDateToggle = ActorCreator.ToggleBox("Turn On Due Date", Font.Regular,
                "Select if you would like to have a due date for this Rep Set");

        fieldTable.add(dateLbl).padRight(5);
        fieldTable.add(dateBox);
        fieldTable.add(yearBox).padRight(20);

        fieldTable.add(timeLbl).padRight(5);
        fieldTable.add(hourBox);
        fieldTable.add(timeDev);
        fieldTable.add(minuteBox);
        fieldTable.add(amPmBox).row();

        // Spans every column of the row above, that is all eight field cells, and sits at the
        // left.
        fieldTable.add(dueDateToggle).colspan(fieldTable.getColumns()).left();

        table.add(titleLabel).padTop(30).row();
        table.add(subtitleLabel).padTop(10).row();
        table.add(fieldTable).padTop(40).row();

        // One listener shared by the five boxes; it only records which box was pressed and returns
        // true so the touch is claimed.
        ClickListener touchListener = new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchedActor = event.getListenerActor();
                return true;
            }
        };

        dateBox.addListener(touchListener);
        yearBox.addListener(touchListener);
        hourBox.addListener(touchListener);
        minuteBox.addListener(touchListener);
        amPmBox.addListener(touchListener);

        // Year choices must exist before setupDateBox reads yearBox.getSelected() further down.
        yearBox.setItems(DateTimeHelper.getNextXYears(2));

        // Unchecking stores -1, which the rest of the code treats as "no due date" because it
        // tests getDueDate() > 0. Checking takes whatever the boxes currently show as the new due
        // date.
        dueDateToggle.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (!dueDateToggle.isChecked()) {
                    repSet.setDueDate(-1l);
                } else {
                    createDate();
                    setupHour();
                    setupMinute();
                    repSet.setDueDate(lastSetDate);
                    updateMessage();
                }
                updateDueDateToggle();
            }
        });
        dateBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                if (Utils.equals(touchedActor, actor)) {
                    createDate();
                    setupHour();
                    setupMinute();
                    repSet.setDueDate(lastSetDate);
                    updateMessage();
                    updateDueDateToggle();
                }
            }
        });
        yearBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Runs on every year change, touched or not, so the date list always matches the
                // selected year; setDateFields depends on this when it selects a year before
                // searching dateBox.
                setupDateBox();

                if (Utils.equals(touchedActor, actor)) {
                    createDate();
                    setupHour();
                    setupMinute();
                    repSet.setDueDate(lastSetDate);
                    updateMessage();
                    updateDueDateToggle();
                }
            }
        });
        hourBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (Utils.equals(touchedActor, actor)) {
                    createDate();
                    setupHour();
                    setupMinute();
                    repSet.setDueDate(lastSetDate);
                    updateMessage();
                    updateDueDateToggle();
                }
            }
        });

        // Minute and AM/PM changes rebuild only the date and do not narrow the hour or minute
        // lists again.
        minuteBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (Utils.equals(touchedActor, actor)) {
                    createDate();
                    repSet.setDueDate(lastSetDate);
                    updateMessage();
                    updateDueDateToggle();
                }
            }
        });

        amPmBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (Utils.equals(touchedActor, actor)) {
                    createDate();
                    repSet.setDueDate(lastSetDate);
                    updateMessage();
                    updateDueDateToggle();
                }
            }
        });

        // The time boxes and the date list are filled first because createDate and setDateFields
        // read selections from them. A stored due date above zero is loaded into the fields;
        // otherwise the first items of each box form lastSetDate.
        setDefaultTimeBoxes();
        setupDateBox();
        if (Utils.nonNull(repSet)) {
            if (repSet.getDueDate() > 0) {
                setDateFields(repSet.getDueDate());
            } else {
                createDate();
                setupHour();
                setupMinute();
            }
        } else {
            createDate();
            setupHour();
            setupMinute();
        }

        updateMessage();
        updateDueDateToggle();

        // Button.setChecked raises a change event by default, so the toggle listener above also
        // runs here and applies the checked or unchecked state to the RepSet.
        dueDateToggle.setChecked(Utils.nonNull(repSet) && repSet.getDueDate() > 0);

        return table;
    }

    private void updateDueDateToggle() {
        // The select boxes are usable only while a due date is turned on.
        Helper.deactivate(!dueDateToggle.isChecked(), dateBox, yearBox, hourBox, minuteBox, amPmBox);
        dueDateToggle.setText(dueDateToggle.isChecked() ? dueDateMessage : "This Rep Set has no due date");

    }

    public void setRepSet(RepSet repSet) {
        this.repSet = repSet;
    }

    /**
     * Also removes any open popup, so it does not stay on stage after the button is gone.
     */
    @Override
    public boolean remove() {
        if (Utils.nonNull(menu)) {
            menu.remove();
        }

        return super.remove();
    }

    private void updateMessage() {
        if (Utils.isNull(repSet)) {
            return;
        }

        // Compared in the device's local time, and lastSetDate holds local fields as well.
        LocalDateTime time = new LocalDateTime();

        // When the RepSet has no due date (zero or less), neither branch runs and the previous
        // message is kept.
        if (lastSetDate.isBefore(time) && repSet.getDueDate() > 0) {
            dueDateMessage = "Due date passed!";
        } else if (repSet.getDueDate() > 0) {
            // The local fields of lastSetDate are read as if they were UTC when turned into
            // milliseconds for DateTimeHelper.updateMessage.
            dueDateMessage = "Due in "
                    + DateTimeHelper.updateMessage(lastSetDate.toDateTime(DateTimeZone.UTC).getMillis());
        }
    }

    private void setDateFields(long dueDate) {
        lastSetDate = DateTimeHelper.LongUTCToLocalDateTime(dueDate);

        int hour;

        // Selecting the year first raises yearBox's change event, which rebuilds dateBox for that
        // year before the loop below searches it; the touchedActor check keeps that event from
        // writing the RepSet.
        yearBox.setSelected(lastSetDate.getYear());

        hour = lastSetDate.getHourOfDay();

        for (int i = 0; i < dateBox.getItems().size; i++) {
            SelectBoxItem<LocalDateTime> item = dateBox.getItems().get(i);

            // If no date in the list matches, dateBox keeps its current selection.
            if (DateTimeHelper.doDatesMatch(lastSetDate, item.getItem())) {
                dateBox.setSelectedIndex(i);

                break;
            }
        }

        // determine if AM or PM:
        if (hour >= 12) {
            if (hour > 12) {
                hour -= 12;
            }
            amPmBox.setSelected("PM");
        } else {
            if (hour == 0) {
                hour = 12;
            }
            amPmBox.setSelected("AM");
        }

        SelectBoxItem.setSelected(hourBox, hour);
        SelectBoxItem.setSelected(minuteBox, lastSetDate.getMinuteOfHour());
    }

    /**
     * Takes the day from dateBox and the time from the hour, minute and AM/PM boxes, with seconds
     * and millis set to zero; for example Mar 5 with 3, 20, PM gives 15:20:00.000 on that day.
     */
    private LocalDateTime createDate() {
        lastSetDate = dateBox.getSelected().getItem();
        lastSetDate = lastSetDate.withHourOfDay(getHour()).withMinuteOfHour(minuteBox.getSelected().getItem())
                .withSecondOfMinute(0).withMillisOfSecond(0);

        return lastSetDate;
    }

    /**
     * Turns the 12-hour selection into a 24-hour value: 3 PM gives 15, 12 PM gives 12, 12 AM gives
     * 0, and 3 AM gives 3.
     */
    private int getHour() {
        int hour = hourBox.getSelected().getItem();

        if (Utils.equals(amPmBox.getSelected(), "PM")) {
            // 12 PM is really 12:00 on a 24 hour clock.
            if (hour != 12) {
                hour = hour + 12;
            }
        } else if (hour == 12) {
            hour = 0;
        }

        return hour;
    }

    /**
     * Returns 1 when PM is selected and 0 otherwise.
     */
    public int getAMPM() {
        if (Utils.equals(amPmBox.getSelected(), "PM")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Restores the full AM/PM, hour and minute lists.
     */
    private void setDefaultTimeBoxes() {
        amPmBox.setItems(AM_PM);
        hourBox.setItems(HOURS);
        minuteBox.setItems(MINUTES);
    }

    /**
     * For any day other than today the full lists come back. For today, only "PM" is offered once
     * the current hour is 12 or later, while the hour list is always the full 1 to 12.
     */
    private void setupHour() {
        if (Utils.isNull(lastSetDate)) {
            setDefaultTimeBoxes();
        } else if (!DateTimeHelper.doDatesMatch(new LocalDateTime(), lastSetDate)) {
            setDefaultTimeBoxes();
        } else {
            if (DateTimeHelper.getCurrentHour() <= 11) {
                amPmBox.setItems(AM_PM);
            } else {
                amPmBox.setItems("PM");
            }

            hourBox.setItems(HOURS);
        }
    }

    /**
     * For today, when the selected hour is the current hour, only minutes after the current minute
     * are offered; at 14:23 with 2 PM selected that gives 30, 40 and 50. At minute 50 or later no
     * minute is left, so both hour and minute lists are reset in full.
     */
    private void setupMinute() {
        if (Utils.isNull(lastSetDate)) {
            setDefaultTimeBoxes();
        } else if (!DateTimeHelper.doDatesMatch(new LocalDateTime(), lastSetDate)) {
            setDefaultTimeBoxes();
        } else {
            if (Utils.equals(DateTimeHelper.getCurrentHour(), getHour())) {
                if (getAlottedMinute().length > 0) {
                    minuteBox.setItems(getAlottedMinute());
                } else {
                    hourBox.setItems(HOURS);
                    minuteBox.setItems(MINUTES);
                }
            } else {
                minuteBox.setItems(MINUTES);
            }
        }
    }

    /**
     * Walks HOURS from 12 downward, using indexes 11 to 1, so hour 1 is never visited. It keeps
     * hours at or above the current 12-hour value while the minute is under 50, and only strictly
     * greater hours otherwise, stopping at the first hour that fails. At 15:40 it keeps 12 down to
     * 3; at 15:55 it keeps 12 down to 4.
     */
    private SelectBoxItem<Integer>[] getAlottedHour() {
        tempList.clear();

        for (int i = HOURS.length - 1; i > 0; i--) {
            int currentHour = DateTimeHelper.getCurrentHour(), currentMin = DateTimeHelper.getCurrentMinute();

            if (currentHour > 12) {
                currentHour -= 12;
            }

            if (HOURS[i].getItem() >= currentHour && currentMin < 50) {
                tempList.add(HOURS[i]);
            } else if (HOURS[i].getItem() > currentHour) {
                tempList.add(HOURS[i]);
            } else {
                break;
            }
        }

        // With nothing kept, it falls back to 12 down to 2.
        if (tempList.isEmpty()) {
            for (int i = HOURS.length - 1; i > 0; i--) {
                tempList.add(HOURS[i]);
            }
        }

        // The downward walk collected the hours in descending order, so they are reversed to
        // ascending.
        Collections.reverse(tempList);

        return Utils.listToArray(SelectBoxItem.class, tempList);
    }

    /**
     * Walks MINUTES from 50 downward and stops at the first value not after the current minute;
     * "00" at index 0 is never visited. At minute 23 it collects 50, 40 and 30, which become 30,
     * 40 and 50 after reversing. At minute 50 or later the result is empty.
     */
    private SelectBoxItem<Integer>[] getAlottedMinute() {
        tempList.clear();

        for (int i = MINUTES.length - 1; i > 0; i--) {
            if (MINUTES[i].getItem() <= DateTimeHelper.getCurrentMinute()) {
                break;
            }

            tempList.add(MINUTES[i]);
        }

        Collections.reverse(tempList);

        return Utils.listToArray(SelectBoxItem.class, tempList);
    }

    private void setupDateBox() {
        dateList.clear();

        // DateTimeHelper.setDaysLeftInYear hands each date for the selected year to the consumer,
        // and each date becomes an item labelled with FORMATTER that carries the LocalDateTime.
        DateTimeHelper.setDaysLeftInYear(yearBox.getSelected(), new Consumer2<LocalDateTime>() {
            @Override
            public void accept(LocalDateTime object) {
                dateList.add(new SelectBoxItem(FORMATTER.print(object), object));
            }
        });

        dateBox.setItems(Utils.listToArray(SelectBoxItem.class, dateList));
    }
}
