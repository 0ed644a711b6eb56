/*
 * A libGDX toolbar row that lets the user set the active side, the simulation speed, and the
 * ball's yard line and horizontal division. It also holds a camera re-center button and an
 * assignment view button. The constructor builds and styles the widgets, wires their change
 * listeners to push edits into Manager, Global and the user preferences, and lays them out in one
 * row separated by thin black divider tables. It also registers three consumers with Manager and
 * Global so that outside changes to speed, snap state and camera mode flow back into the widgets.
 * remove, clear and clearListeners unregister those consumers so the shared managers stop calling
 * into a detached table.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.raltanix.Settings.PrefUtils.UserPrefKey;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.ModeType;
import com.raltanix.field.FieldDivision;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.global.NoPlayException;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.scenarioView.AssignmentViewButton;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;

import net.dermetfan.utils.math.MathUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements Disableable so a caller can lock every editing control at once through setDisabled.
 */
public class RunSettingsTable extends Table implements Disableable {

    //------ STATIC FIELD ------

    public static final float BUFFER_WIDTH = 3f;

    //------ FIELDS ------

    private boolean isDisabled;

    /**
     * Sub-tables group each labelled control with its widget so the group fills one cell of the
     * outer row; getters expose some of them to callers.
     */
    private Table activeTbl       = new Table();
    private Table ballLocTbl      = new Table();
    private Table topDivide       = new Table();
    private Table speedTbl        = new Table();
    private TextButton recenter   = ActorCreator.TextButton("Re-Center",
        Font.Regular_Bold,
        "Re-Aligns the camera with the ball or selected player.");
    private TextButton speedLbl   = ActorCreator.TextButton("Speed:",
        Font.Regular_Bold,
        "Reset the scenario speed to the default speed.");

    private CheckBox isAutoSpeed;

    private AssignmentViewButton viewButton;

    private Label activeLbl;
    private Label ballLocLbl;

    private SelectBox<SelectBoxItem<DirID>> activeBox;
    private SelectBox<FieldDivision> alignBox;

    private TextField yard;

    private Slider slider;

    /**
     * Black-background spacers of BUFFER_WIDTH width between groups: divid3 after the active
     * group, divid1 after speed, divid2 after ball location, and divid4 after re-center.
     */
    private Table divid1;
    private Table divid2;
    private Table divid3;
    private Table divid4;

    /**
     * The three consumers are kept in fields rather than created inline so the same instances can
     * later be passed to the matching remove calls.
     */
    private Consumer2<Float> speedListener;

    private Consumer2<Boolean> snapListener;
    private Consumer2<Boolean> userDefinedListener;

    //------ PUBLIC METHODS ------

    public RunSettingsTable() {
        super();

        // Both styles are copied from recenter's style so that editing their colours does not
        // alter the style object the button was created with.
        TextButtonStyle reCenterStyle = new TextButtonStyle(
            recenter.getStyle());

        TextButtonStyle speedStyle = new TextButtonStyle(recenter.getStyle());

        isAutoSpeed = ActorCreator.CheckBox("Auto",
            Font.Regular_Bold,
            "Check this box to personalize game speed");

        reCenterStyle.fontColor = Color.BLUE;
        reCenterStyle.overFontColor = Color.BLUE;
        reCenterStyle.up = Helper.getDrawble(Settings.DEFAULT_BAR_COLOR);

        speedStyle.fontColor = Color.BLACK;
        speedStyle.overFontColor = Color.BLUE;
        speedStyle.up = Helper.getDrawble(Settings.DEFAULT_BAR_COLOR);

        this.viewButton = new AssignmentViewButton();

        recenter.setStyle(reCenterStyle);
        speedLbl.setStyle(speedStyle);
        activeLbl     = ActorCreator.Label("Active:", Font.Regular_Bold);
        ballLocLbl    = ActorCreator.Label("Ball Location:", Font.Regular_Bold);

        activeBox =
            ActorCreator.SelectBox(Font.Regular,
                "Sets the players that will be active during the " +
                    "simulation. The non-active players will act as if " +
                    "they are playing scout team.",
                "activeBoxSel_SB");

        alignBox = ActorCreator.SelectBox(Font.Regular,
            "Sets the horizontal location of the ball.",
            "alignBoxSel_SB");

        yard = ActorCreator.TextField("", Font.Regular,
            "Sets the yard marker that the ball will be placed. Range is " +
                "1 - 99.",
            "yardSel_SB");

        // The range runs from -1 to 1 in steps of 0.05, so the speed value 0 sits at the midpoint
        // of the slider.
        slider = new Slider(-1f,
            1f,
            .05f,
            false,
            MentalRep.skin);

        slider.addListener(ActorCreator.TextTooltip("Sets the speed of the simulation.",
            Font.Regular));

        // The slider starts at the speed Manager currently holds, so opening the bar does not
        // change the simulation speed.
        slider.setValue(Manager.getPlayerSpeed());

        slider.addListener(CursorUtils.createCursorChangeListener(slider,
            CursorType.SingleFinger, CursorType.Normal));

        //Setting text for TextField

        yard.setMessageText("Yard");

        // Every divider uses a black background, while the bar itself uses the default bar colour
        // set just below.
        topDivide.setBackground(Helper.getBackGround(Color.BLACK));
        divid1 = new Table();
        divid1.setBackground(Helper.getBackGround(Color.BLACK));
        divid2 = new Table();
        divid2.setBackground(Helper.getBackGround(Color.BLACK));
        divid3 = new Table();
        divid3.setBackground(Helper.getBackGround(Color.BLACK));
        divid4 = new Table();
        divid4.setBackground(Helper.getBackGround(Color.BLACK));

        super.setBackground(Helper.getBackGround(Settings.DEFAULT_BAR_COLOR));

        // The divisions are listed from the left hash to the right hash, so the dropdown reads in
        // field order.
        alignBox.setItems(new FieldDivision[]{FieldDivision.LEFT_HASH,
            FieldDivision.LEFT_MIDDLE,
            FieldDivision.CENTER,
            FieldDivision.RIGHT_MIDDLE,
            FieldDivision.RIGHT_HASH});

        // The "Both Sides" entry carries a null DirID, so selecting it passes null to
        // Manager.setRunning_Side.
        activeBox.setItems(
            new SelectBoxItem<>(DirID.Offense),
            new SelectBoxItem<>(DirID.Defense),
            new SelectBoxItem<DirID>("Both Sides", null));

        // The initial values are set before the listeners below are attached, so these setup calls
        // do not push values back into Manager or move the ball.
        setActiveBoxSelection(Manager.getRunningSide());

        alignBox.setSelected(
            ModeScreen.getFieldDivision(CoachBucket.getMode().getType()));

        //---- LISTENERS ----

        recenter.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                // Clearing the user-defined camera flag hands the camera back to automatic
                // tracking; the userDefinedListener then deactivates this button again.
                Global.setUserDefinedCamra(false);
            }
        });

        speedLbl.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                // Clicking the Speed label resets the speed to 0, the midpoint of the slider's -1
                // to 1 range.
                Manager.setPlayerSpeed(0f);
            }
        });

        activeBox.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                // Unwraps the DirID from the selected entry, which is null for "Both Sides".
                Manager.setRunning_Side(
                    (activeBox.getSelected())
                        .getItem());
            }
        });

        slider.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                Manager.setPlayerSpeed(slider.getValue());
            }
        });

        isAutoSpeed.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                // The checked state is passed as the deactivate flag for both the slider and the
                // reset label. It is also mirrored to the manager and saved under
                // PERSONALIZE_SPEED, so the choice persists.
                Helper.deactivate(isAutoSpeed.isChecked(),
                    slider,
                    speedLbl);

                Global.manager.setAutoSetSpeed(isAutoSpeed.isChecked());

                MentalRep.getPrefs()
                    .setUserPrefItem(
                        UserPrefKey.PERSONALIZE_SPEED,
                        isAutoSpeed.isChecked());

            }
        });

        speedLbl.addListener(new ClickListener() {
            public void clicked(final InputEvent event,
                                final float x,
                                final float y) {
            }

            public void enter(final InputEvent event,
                              final float x,
                              final float y,
                              final int pointer,
                              final Actor fromActor) {
            }

            public void exit(final InputEvent event,
                             final float x,
                             final float y,
                             final int pointer,
                             final Actor toActor) {
            }
        });

        // The integer filter limits typed characters, but it does not bound the number; moveBall
        // clamps the value into range.
        yard.setTextFieldFilter(GraphicsUtils.getIntFilter());

        // Rounds the ball's current yard for display; for example, a yard of 34.6 shows as "35".
        yard.setText("" + Math.round(Global.ball.getYard()));

        // Listens to both alignBox and yard
        final ChangeListener moveListener = new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                // The yard field and division box stay deactivated while the ball is moved and are
                // reactivated afterwards.
                Helper.deactivate(true, yard, alignBox);

                moveBall();

                Helper.deactivate(false, yard, alignBox);
            }
        };

        //---- DRAW ----

        super.add(topDivide).height(BUFFER_WIDTH).expand().fill().colspan(10).row();

        // A single listener serves both inputs, so editing either one moves the ball using the
        // current values of both.
        alignBox.addListener(moveListener);
        yard.addListener(moveListener);

        activeTbl.add(activeLbl);
        activeTbl.add(activeBox).padRight(
            10f * MentalRep.fontCoef);

        // Groups and dividers alternate across the outer table's single row, with each group cell
        // set to expand and fill the free width.
        super.add(activeTbl).expand().fill();
        super.add(divid3).width(BUFFER_WIDTH).expand().fill();
        speedTbl.add(isAutoSpeed).padLeft(10f * MentalRep.fontCoef);
        speedTbl.add(speedLbl).padLeft(
            10f * MentalRep.fontCoef);
        speedTbl.add(slider).expand().fill()
            .padLeft(10f * MentalRep.fontCoef)
            .padRight(10f * MentalRep.fontCoef);

        super.add(speedTbl).expand().fill();
        super.add(divid1).width(BUFFER_WIDTH).expand().fill();
        ballLocTbl.add(ballLocLbl).padLeft(
            10f * MentalRep.fontCoef);
        ballLocTbl.add(yard)
            .width(50f * MentalRep.fontCoef)
            .padRight(10f * MentalRep.fontCoef);
        ballLocTbl.add(alignBox);

        super.add(ballLocTbl).expand().fill();
        super.add(divid2).width(BUFFER_WIDTH).expand().fill();
        super.add(recenter).expand().fill()
            .padLeft(10f * MentalRep.fontCoef)
            .padRight(10f * MentalRep.fontCoef);
        super.add(divid4).width(BUFFER_WIDTH).expand().fill();
        super.add(viewButton).expand().fill()
            .padLeft(2f * MentalRep.fontCoef)
            .padRight(2f * MentalRep.fontCoef);

        //---- LISTENERS ----

        speedListener = new Consumer2<Float>() {
            @Override
            public void accept(final Float speed) {
                slider.setValue(speed);
            }
        };

        // Keeps the slider in step whenever the speed changes elsewhere through Manager.
        Manager.addSpeedListener(speedListener);

        snapListener = new Consumer2<Boolean>() {
            @Override
            public void accept(final Boolean snap) {
                // While snap is true, the yard and division inputs are deactivated, so the ball
                // cannot be moved during play.
                Helper.deactivate(snap, yard, alignBox);
            }
        };

        Manager.addSnapListener(snapListener);

        userDefinedListener = new Consumer2<Boolean>() {
            @Override
            public void accept(final Boolean userDefined) {
                // Recenter is only enabled while the camera is user-defined
                Helper.deactivate(recenter, !userDefined);
                // The grey and blue font colours are written into reCenterStyle, the style object
                // assigned to recenter, to match its enabled state.
                if (!userDefined) {
                    reCenterStyle.fontColor = Color.GRAY;
                }
                else {
                    reCenterStyle.fontColor = Color.BLUE;
                }
            }
        };

        Global.addUserDefinedCamraListener(userDefinedListener);
        // Sets the starting colour to match the camera state at construction time, since the
        // listener only reacts to later changes.
        if (!Global.isUserDefinedCamra()) {
            reCenterStyle.fontColor = Color.GRAY;
        }

        slider.setValue(Manager.getPlayerSpeed());

        // Re-center always starts out deactivated and is only re-enabled through
        // userDefinedListener.
        Helper.deactivate(recenter, true);
    }

    public Table getTopDivide() {
        return topDivide;
    }

    public Table getBallLocationTable() {
        return ballLocTbl;
    }

    public Table getActivityTable() {
        return activeTbl;
    }

    @Override
    public boolean remove() {
        // Unregisters the outside consumers first, then drops the actor's own listeners before
        // detaching it from its parent.
        Manager.removeSnapListener(snapListener);
        Manager.removeSpeedListener(speedListener);
        Global.removeUserDefinedCamraListener(userDefinedListener);

        super.clearListeners();
        return super.remove();
    }

    @Override
    public void clear() {
        // Clearing also unregisters the consumers, so Manager and Global no longer update widgets
        // that have been cleared.
        Manager.removeSnapListener(snapListener);
        Manager.removeSpeedListener(speedListener);
        Global.removeUserDefinedCamraListener(userDefinedListener);
        super.clear();
    }

    @Override
    public void clearListeners() {
        // Mirrors remove and clear, so any of the three teardown paths detaches the external
        // consumers.
        Manager.removeSnapListener(snapListener);
        Manager.removeSpeedListener(speedListener);
        Global.removeUserDefinedCamraListener(userDefinedListener);
        super.clearListeners();
    }

    //------ PRIVATE METHODS ------

    private void moveBall() {
        //-- GET YARD --
        if (!StringUtils.isEmpty(yard.getText())) {
            // An empty yard field makes the method return without moving anything. The division
            // check is taken before the move, because afterwards the ball would already be on the
            // selected division.
            final boolean newDivision = !Global.ball.isBallOn(alignBox.getSelected());
            moveBall(Float.parseFloat(yard.getText()),
                alignBox.getSelected());

            // In the two editor modes, a newly chosen horizontal position is stored as a
            // preference. It is only written when the ball's division differed from the selection
            // before the move.
            if (Utils.equals(CoachBucket.getMode().getType(),
                ModeType.FORMATION_EDITOR,
                ModeType.PLAY_EDITOR) &&
                newDivision)
            {
                MentalRep.getPrefs()
                    .setUserPrefItem(UserPrefKey.EDITOR_FIELD_DIVISION,
                        alignBox.getSelected().name());
            }
        }
    }

    //------ PUBLIC METHODS ------

    public static void moveBall(final Float yardMarker,
                                final FieldDivision division) {
        // Falls back to the ball's current yard if the conversion below fails.
        float yard = Global.ball.getYard();

        try {
            // Clamps the value into 1 to 99; for example, 150 becomes 99 and 0 becomes 1.
            yard =
                MathUtils.clamp(yardMarker.floatValue(), 1f, 99f);
        }
        catch (NumberFormatException e) {
            MentalRep.log(e);
        }

        // Sets the ball's reset flag before the move is requested.
        Global.ball.setReset(true);

        try {
            Global.ball.safeBallMove(division, yard, false, false);
        }
        catch (NumberFormatException | NoPlayException e) {
            MentalRep.log(e);
        }
    }

    public void setActiveBoxSelection(final DirID id) {
        // Linear search by the wrapped DirID; if no entry matches, the current selection is left
        // unchanged.
        for (SelectBoxItem<DirID> item : this.activeBox.getItems()) {
            if (Utils.equals(item.getItem(), id)) {
                this.activeBox.setSelected(item);
                return;
            }
        }
    }

    public TextButton getRecenter() {
        return recenter;
    }

    public Table getSpeed() {
        return speedTbl;
    }

    @Override
    public void setDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;

        // Applies the flag to six controls; the auto-speed checkbox and the view button are not
        // affected.
        Helper.deactivate(this.isDisabled, activeBox, alignBox, yard, recenter, speedLbl, slider);
    }

    @Override
    public boolean isDisabled() {
        return this.isDisabled;
    }

    public AssignmentViewButton getViewButton() {
        return viewButton;
    }
}
