/*
 * Builds the pass-protection editing panel inside a shared toolbox table and binds each control
 * directly to a PassBlocking model. The constructor sets the assignment drawer's filters, clears
 * and refills the base table, loads the model's current values into the widgets, and only then
 * attaches listeners that write every later change back to the model. A "More Options" toggle
 * shows or hides a second table of checkboxes, and a tutorial sequencer points at the main
 * controls. reset() undoes the constructor's global effects: it ends the tutorial, reverts the
 * drawer filters and re-enables the template and working players.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.BlockingGeneral;
import com.raltanix.assignment.PassBlocking;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

public class PassBlockingEditor extends ToolBoxEditor
{
    /**
     * Shown in the toolbox info area by the constructor; it is static and not final, so every
     * instance reads the same value.
     */
    public static String MASTER_DESCRIPTION = "The Pass Protection Editor is where you can make edits to the pass protection.\n\nInstructions:\n1) Change the direction of the slide.";

    public static final long longTime   = 3500;
    public static final long normalTime = 2500;
    public static final long shortTime  = 1500;

    //button
    private TextButton clear;

    //Storage
    private PlayEditor2 editor;
    /**
     * Shared container owned by the caller; the constructor clears it and fills it with this
     * editor's widgets.
     */
    private Table base;
    /**
     * Model being edited; each listener below writes straight into it as soon as a control
     * changes.
     */
    private PassBlocking blocking;
    private AssignmentToolBox toolBox;

    private TextButton   moreOptions;

    private Label        slideDirectionLbl;
    private SelectBox<DirID>   slideDirectionBox;

    /**
     * Holds the two checkboxes; it sits inside advArea only while moreOptions is checked.
     */
    private Table advTable;
    private Label        playersLabel;
    private Label        settingsLabel;
    private Label        slideDirLabel;

    private CheckBox     readjustment;
    private CheckBox     slideFlipping;

    private TutorialSequencer tutorial;


    /**
     * Constructor
     */
    public PassBlockingEditor(final PlayEditor2 editor, final BlockingGeneral general, Table base, AssignmentToolBox toolBox,AssignmentAcceptor acceptor)
    {
        super(base,editor,SubModeType.Pass_Blocking_Editor);
        toolBox.setInfoText(MASTER_DESCRIPTION);
        // With a parent assignment the filters are set without SPECIFIC; without one, SPECIFIC is
        // added and the second argument becomes false.
        if(Utils.nonNull(acceptor.getParentAssignment()))
            AssignmentDrawer.setFilters(true,Utils.nonNull(acceptor.getParentAssignment()),AssingmentDrawerFilter.getSide(editor.getWorkingSide()), AssingmentDrawerFilter.BLOCKING,AssingmentDrawerFilter.RUNS);
        else
            AssignmentDrawer.setFilters(true,Utils.nonNull(acceptor.getParentAssignment()),AssingmentDrawerFilter.getSide(editor.getWorkingSide()), AssingmentDrawerFilter.BLOCKING,AssingmentDrawerFilter.RUNS,AssingmentDrawerFilter.SPECIFIC);

        //Check if there is a blocking
        this.editor                 = editor;
        this.base                   = base;
        // Only a PassBlocking is kept; any other BlockingGeneral leaves the field unset.
        if(Utils.nonNull(general)   && general instanceof PassBlocking)
            this.blocking               = (PassBlocking)general;
        this.toolBox                = toolBox;

        // Clearing first removes whatever widgets an earlier editor placed in the shared table.
        this.base.clear();

        this.moreOptions            = ActorCreator.TextButton("More Options", ActorCreator.Font.Regular_Bold,"Erases the path");



        this.slideDirectionLbl      = ActorCreator.Label("Slide Direction:", ActorCreator.Font.Regular_Bold);
        this.slideDirectionBox      = ActorCreator.SelectBox(ActorCreator.Font.Regular,"This sets the slide direction of the pass protection",this.slideDirectionLbl.getText().toString());
        // The order here is the order the entries appear in the dropdown.
        this.slideDirectionBox.setItems(DirID.Right,DirID.Left,DirID.Field,DirID.Boundary,DirID.O_PS,DirID.O_BS);

        this.advTable               = new Table();

        //Creating advTable
        final Table advArea             = new Table();
        this.playersLabel         = ActorCreator.Label("Players in the Gap Scheme:",ActorCreator.Font.Regular_Bold);
        this.settingsLabel        = ActorCreator.Label("Pass Protection Parameters:",ActorCreator.Font.Regular_Bold);
        this.slideDirLabel        = ActorCreator.Label("Slide Direction:",ActorCreator.Font.Regular_Bold);

        this.readjustment         = ActorCreator.CheckBox("Post-Snap Re-adjustment",ActorCreator.Font.Regular,"The players in the protection will dynamically re-adjust the protection to the defensive pressure post-snap.");
        this.slideFlipping        = ActorCreator.CheckBox("Pre-Snap Slide Flipping",ActorCreator.Font.Regular,"The players are able to flip the slide direction of the protection if a defensive threat is perceived on the non-slide side pre-snap.");

        //Adding things to the advanced table
        this.advTable.add(readjustment).left().row();
        this.advTable.add(slideFlipping).left().row();

        //Adding listeners/setting up defaults
        this.slideDirectionBox.setSelected(blocking.getSlideDir());
        this.readjustment.setChecked(blocking.isPostSnapReadjustment());
        this.slideFlipping.setChecked(blocking.isPreSnapFlipping());

        this.slideDirectionBox.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // Writes the new slide direction to the model at once, with no confirm step.
                blocking.setSlideDir(slideDirectionBox.getSelected());
            }
        });

        this.moreOptions.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // Each click flips the button's checked state; on the first click it becomes
                // checked and the table is shown, and on the second it is hidden again.
                if(moreOptions.isChecked())
                {
                    moreOptions.setText("Less Options");
                    // Resetting before adding leaves advArea with a single cell, so repeated
                    // toggles do not stack copies of advTable.
                    advArea.reset();
                    advArea.add(advTable).row();
                }else
                {
                    moreOptions.setText("More Options");
                    // Detaching advTable from its parent first leaves it free to be added again on
                    // the next toggle.
                    advTable.remove();
                    advArea.reset();
                }
            }
        });

        // Reads the model again just before the listener is attached, so this call also does not
        // write back.
        this.readjustment.setChecked(this.blocking.isPostSnapReadjustment());
        this.readjustment.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                blocking.setPostSnapReadjustment(readjustment.isChecked());
            }
        });

        this.slideFlipping.setChecked(this.blocking.isPreSnapFlipping());
        this.slideFlipping.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                blocking.setPreSnapFlipping(slideFlipping.isChecked());
            }
        });

        // Grouping the label and box in one table lets the first tutorial alert highlight both
        // together.
        Table table1 = new Table();
        table1.add(this.slideDirectionLbl).left().fill().expand().row();
        table1.add(this.slideDirectionBox).left().fill().expand().row();

        //Adding
        this.base.add(table1).left().fill().expand().row();
        this.base.add(moreOptions).left().fill().expand().row();
        this.base.add(advArea).left().fill().expand().row();

        //Setting up the tutroial
        tutorial = new TutorialSequencer(this.toolBox);
        // Steps run in the order added: the slide direction table first, then the More Options
        // button.
        tutorial.add("Change the slide direction of the pass protection."
                ,Alert.TableAlert(table1,-1f,Settings.DEFAULT_BACKGROUND_COLOR),Align.left)
                .add("Click here for more advanced options."
                , Alert.ButtonAlert(this.moreOptions,-1f),Align.left);


        // Selects the player from CoachBucket's current active player and shows the blocking's
        // description in the editor.
        this.editor.setSelected(CoachBucket.getCurrentActPlayer());
        this.editor.setDescriptive(this.blocking);
    }

    /**
     * Greys out every template player, then tints each defender whose location passes
     * Blocking.directionTest against the ball's location for the given direction.
     */
    private void colorScanPlayers(DirID dirID)
    {
        //First disable all template players
        this.editor.getHelper().setDisableAllTemplatePlayers(true);
        // A new PlayerPoint is passed in as the target for the ball's location.
        PlayerPoint ballLocation = Global.ball.getLocation(new PlayerPoint());

        // Now doing a scan to see what ones are in that direction
        for(ActivePlayer ePlayer : Global.manager.postSnapMng.getPlayers(DirID.Defense,new ArrayList2<ActivePlayer>()))
            if(Blocking.directionTest(ePlayer.getLocation(new PlayerPoint()),ballLocation,dirID))
                ePlayer.getUiObject().setColor(Settings.DEFAULT_HIGHLIGHTED_DEF_PLAYER_COLOR);
    }

    /**
     * Greys the actor out, disables it if it implements Disableable, and also switches its
     * touchability, so even actors that are not Disableable stop taking input.
     */
    private void setDisabled(Actor actor, boolean disable)
    {
        Helper.grayOutActor(actor,disable);
        if(actor instanceof Disableable)
            ((Disableable)actor).setDisabled(disable);

        if(!disable)
            actor.setTouchable(Touchable.enabled);
        else
            actor.setTouchable(Touchable.disabled);
    }

    @Override
    public void reset()
    {
        // The tutorial is checked before terminate is called, so a null sequencer is skipped.
        if(Utils.nonNull(tutorial)) this.tutorial.terminate();
        // Undoes the filters that the constructor set on AssignmentDrawer.
        AssignmentDrawer.revertFilters();
        toolBox.setErrorMessage("");
        // Re-enables both template and working players, undoing the disabling done by
        // colorScanPlayers.
        this.editor.getHelper().setDisableAllTemplatePlayers(false);
        this.editor.getHelper().setDisableAllWorkingPlayers(false);
    }
}
