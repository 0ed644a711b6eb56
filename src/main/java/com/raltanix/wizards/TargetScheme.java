/*
 * A wizard dialog that builds targeting assignments for defensive players in the play being
 * edited. The player picker passed to setPlayers reports each selection change to a consumer. A
 * selected player outside the offensive line gets a TargetRow that starts at its closest gap, or
 * at a dynamic gap when its type is not DL. A deselected player loses its row, and the scroll pane
 * is then redrawn from targetRows. Finish closes the dialog and turns each row into a single
 * Targeting assignment keyed by the player's Loc. It hands that map to OverwriteWarning together
 * with a finalizer that resets the assignment toolbox. Cancel or Back closes the dialog and shows
 * the parent wizard again when there is one.
 */
package com.raltanix.wizards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentGenException;
import com.raltanix.assignment.Targeting;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Position;
import com.raltanix.bearing.Type;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.controller.GapController;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.toolBox.AssignmentToolBox;
import com.raltanix.toolBox.TargetAssignmentEditor;
import com.raltanix.toolBox.ToolBoxEditor;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.utils.Utils;

import java.util.Map;

/**
 * Creates the formatting and layout of the Target Scheme wizard and handles
 * all of the responsibilities related to applying all of its effects on the
 * play.
 */
public class TargetScheme extends PlayEditorWizardDialog {

    /**
     * Group name passed both to the superclass and to OverwriteWarning when the assignments are
     * applied.
     */
    public static final String GROUP_NAME = "Target Scheme";

    public static final String RE_ADJUSTMENT_TITLE = "Post-Snap Re-adjustment";
    public static final String RE_ADJUSTMENT_DESCRIPTION = "The players in the protection will dynamically re-adjust the protection to the defensive"
            + " pressure post-snap.";
    public static final String IS_SLIDE_SIDE_TITLE = "Full Slide Protection";
    public static final String IS_SLIDE_SIDE_DESCRIPTION = "Sets the protection to be a full slide protection. Every player in the protection"
            + " will be responsible for there slide side gap.";
    public static final String SlIDE_FLIPPING_TITLE = "Pre-Snap Slide Flipping";
    public static final String SlIDE_FLIPPING_DESCRIPTION = "The players are able to flip the slide direction of the protection if a defensive "
            + "threat is perceived on the non-slide side pre-snap.";

    public static final String SlIDE_DIRECTION_DESCRIPTION
            = "This sets the slide direction of the pass protection";

    private TextButton advBtn;

    private ScrollPane scroller;
    private Table targetRowsTbl = new Table();
    /**
     * Maximum height of the scroll pane that holds the target rows.
     */
    private float scrollHeight = 450f;
    private Table playerTable = new Table();
    /**
     * List handed to setPlayers for the player picker's selection.
     */
    private ArrayList2<ActivePlayer> selectedPlayers = new ArrayList2<>();
    /**
     * Every player that is currently selected, mapped to true when its position type is OL;
     * createAssignmentMap iterates these keys.
     */
    private HashMap2<ActivePlayer, Boolean> selectedPlayersMap = new HashMap2<ActivePlayer, Boolean>();
    /**
     * One editable row for each selected player that is not an offensive lineman; a key missing
     * from this map means that player gets no assignment.
     */
    private HashMap2<ActivePlayer, TargetRow> targetRows = new HashMap2<ActivePlayer, TargetRow>();

    private PlayEditor2 editor;
    private PlayEditorWizard playEditorWizard;

    private TextButton cancelBtn, setBtn;
    private TutorialButton info;
    private Label playersLabel;

    public TargetScheme(PlayEditor2 editor, PlayEditorWizard playEditorWizard) {
        super(editor, SubModeType.Targeting_Scheme_Wizard, "Target Scheme Wizard", GROUP_NAME, playEditorWizard);
        this.editor = editor;
        this.playEditorWizard = playEditorWizard;
        // Reads "Back" when opened from a parent wizard, otherwise "Cancel".
        cancelBtn = ActorCreator.TextButton((Utils.nonNull(this.playEditorWizard) ? "Back" : "Cancel"), ActorCreator.Font.Regular_Bold, "Closes the window, no changes "
                + "will occur.");
        setBtn = ActorCreator.TextButton("Finish", ActorCreator.Font.Regular_Bold, "Sets up the pass protection.");
        info = new TutorialButton();
        info.setMessage("Q: What is the difference between male spaghetti and female spaghetti? \n\n\n"
                + " A: Meatballs.");
        playersLabel = ActorCreator.Label("Players in the Target Scheme:", ActorCreator.Font.Regular_Bold);

        createWindowTable();
        cancelBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                // The dialog is removed before the parent wizard is shown again, so the two are
                // not displayed together.
                TargetScheme.this.remove();
                if (Utils.nonNull(playEditorWizard)) {
                    playEditorWizard.show(CoachBucket.getStage());
                }
            }
        });

        setBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                // The dialog is removed first; OverwriteWarning receives this dialog, the parent
                // wizard and the finalizer, so it can continue the flow from there.
                TargetScheme.this.remove();
                HashMap2<Loc, ArrayList2<Assignment>> map = createAssignmentMap();
                new OverwriteWarning(
                        editor,
                        map,
                        Global.manager.getScenarioManager().getWorkPlay(),
                        GROUP_NAME,
                        TargetScheme.this,
                        getFinalizer(),
                        playEditorWizard
                );
            }

        });
        // Called only after both listeners are attached and the content table is built.
        finish();
    }

    public float getScrollHeight() {
        return scrollHeight;
    }

    private void createWindowTable() {

        final Table tmp = new Table();
        final Table buf2 = new Table();
        final Table tmp2 = new Table();
        targetRowsTbl = new Table();

        tmp.setBackground(Helper.getDrawble(Color.BLACK));
        buf2.setBackground(Helper.getDrawble(Color.BLACK));
        // The consumer receives {selected flag, player}. Selecting adds a row and records whether
        // the player is OL; deselecting removes both the row and the record.
        super.setPlayers(11, playerTable, DirID.Defense, selectedPlayers, false, null, new Consumer2<Object[]>() {
            @Override
            public void accept(Object[] args) {

                ActivePlayer player = (ActivePlayer) args[1];
                if ((Boolean) args[0]) {
                    addRow(player);
                    boolean isOline = Utils.equals(player.getPosition().getType(), Type.OL);
                    selectedPlayersMap.put(player, isOline);
                } else {
                    removeRow(player);
                    selectedPlayersMap.remove(player);
                }

            }
        }, Loc.C, Loc.RG, Loc.LG, Loc.RT, Loc.LT
        );

        //Add Player selection table
        getContentTable().add(playersLabel).left().expandX().fill().padTop(10);
        getContentTable().add(info).padRight(15f).colspan(1).row();
        getContentTable().add(playerTable).pad(5f, 30f, 0f, 30f).colspan(5).row();

        // The tutorial button is placed in the layout but starts hidden.
        info.setVisible(false);
        // Add Divider
        getContentTable().add(tmp).expand().fill().minHeight(5f).maxHeight(5f).minWidth(Global.ui.getCamera().viewportWidth * .4f).padRight(10f).padLeft(10f).colspan(5).row();

        // Add Scroll Pane
        scroller = new ScrollPane(targetRowsTbl, MentalRep.skin);
        // Scrolling is vertical only, and the scroll bars stay visible on top of the rows.
        scroller.setSmoothScrolling(true);
        scroller.setScrollbarsOnTop(true);
        scroller.setScrollingDisabled(true, false);
        scroller.setFadeScrollBars(false);
        // Entering the pane takes the stage's scroll focus, so the mouse wheel scrolls the rows
        // without a click first.
        scroller.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {

                if (!Utils.equals(scroller.getStage().getScrollFocus(), scroller)) {
                    scroller.getStage().setScrollFocus(scroller);
                }
            }
        });
        getContentTable().add(scroller).maxHeight(scrollHeight).expand().fill().colspan(5).row();
        // Both buttons get the width of the wider one so they line up as a pair.
        tmp2.add(cancelBtn).width(Math.max(cancelBtn.getWidth(), setBtn.getWidth())).colspan(5);
        tmp2.add(setBtn).width(Math.max(cancelBtn.getWidth(), setBtn.getWidth())).colspan(5).row();

        getContentTable().add(tmp2).expand().fill().colspan(5).row();

    }

    /**
     * Each selected player with a row yields a one-element list keyed by that player's Loc; if two
     * players share a Loc, the one iterated later replaces the earlier entry.
     */
    private HashMap2<Loc, ArrayList2<Assignment>> createAssignmentMap() {
        HashMap2<Loc, ArrayList2<Assignment>> playerAssignments = new HashMap2<Loc, ArrayList2<Assignment>>();

        for (Map.Entry<ActivePlayer, Boolean> entry : selectedPlayersMap.entrySet()) {
            // A selected player with no TargetRow (an offensive lineman) gets no assignment.
            if (!targetRows.containsKey(entry.getKey())) {
                continue;
            }
            ArrayList2<Assignment> arr = new ArrayList2<Assignment>();
            arr.add(createTargetingAssignment(entry.getKey()));
            Loc loc = entry.getKey().getPosition();
            playerAssignments.put(loc, arr);
        }
        return playerAssignments;
    }

    /**
     * Builds a Targeting from a row. When the row's FID is null (the "Dynamic Gap Location"
     * entry), it is constructed with FID.A and then marked for dynamic gap responsibility using
     * the row's free-hitter and dual-gap flags. An AssignmentGenException is logged and null is
     * returned.
     */
    private Targeting createTargetingAssignment(ActivePlayer player) {
        TargetRow row = targetRows.get(player);

        try {
            Targeting targeting;
            targeting = new Targeting(DirID.Defense, row.getDirection(),
                    (Utils.isNull(row.getFID()) ? FID.A : row.getFID()), Global.manager.getScenarioManager().getWorkPlay().getUID());
            if (Utils.isNull(row.getFID())) {
                targeting.setDynamicGapRepsonsiblity(true);
                targeting.getDynamicGapTargetingInfo().setFreeHitter(row.isFreeHitter());
                targeting.getDynamicGapTargetingInfo().setDualGap(row.isDualGap());
            }
            targeting.setActor(player);
            targeting.setActorDefinedTar(row.getActorDefTar());
            // The row's FID, which may be null, is applied both as the gap and as the field FID
            // after construction.
            targeting.setGap(row.getFID());
            targeting.setFieldFID(row.getFID());
            targeting.getTargetPlayer();
            return targeting;
        } catch (AssignmentGenException e) {
            MentalRep.log(e);
            return null;
        }
    }

    /**
     * Rebuilds the row table from scratch in targetRows iteration order, then packs and lays out
     * the dialog so its size follows the number of rows.
     */
    private void drawRows() {
        targetRowsTbl.clear();

        for (TargetRow row : targetRows.values()) {
            targetRowsTbl.add(row).fill().expand().row();
        }
        getContentTable().pack();
        getContentTable().layout();
        validate();
        layout();

        pack();

    }

    /**
     * The returned Processor is handed to OverwriteWarning. When it runs and an assignment toolbox
     * exists, it resets that toolbox's editor if one is open, clears the global user, disposes the
     * editor and sends the toolbox back to its home view.
     */
    private Processor getFinalizer() {
        return new Processor() {
            @Override
            public void process() {
                AssignmentToolBox assignmentToolBox = editor.getToolBox().getAssignmentToolBox();
                if (Utils.nonNull(assignmentToolBox)) {
                    ToolBoxEditor toolboxEditor = assignmentToolBox.getToolBoxEditor();
                    if (Utils.nonNull(toolboxEditor)) {
                        toolboxEditor.reset();
                    }

                    Global.setUser(null);
                    assignmentToolBox.disposeToolBoxEditor();
                    editor.getToolBox().goHome();
                }
            }
        };
    }

    /* Adds a target row for a player outside the offensive line, defaulting to its closest gap */
    private void addRow(ActivePlayer player) {
        // A player that already has a row, or whose type is OL, gets no new row; drawRows still
        // runs in every case.
        if (!targetRows.containsKey(player)
                && !Utils.equals(player.getPosition().getType(), Type.OL)) {
            // The closest gap supplies the row's starting FID and direction.
            Loc gap = Global.manager.getAlignmentController().getClosestGapToPlayer(player);
            TargetRow targetRow = new TargetRow(player, gap.getFID(), gap.getDirection());
            // Players whose type is not DL start on the dynamic gap (a null FID) instead of a
            // fixed field gap.
            if (targetRow.isSecondLevelPlayer(player)) {
                targetRow.setFID(null);
            }
            targetRows.put(player, targetRow);
        }
        drawRows();
    }

    private void removeRow(final ActivePlayer player) {
        // Rows are matched by the player's position, so any row whose player holds the deselected
        // player's position is removed.
        targetRows.removeValueIf(new Predicate2<TargetRow>() {
            @Override
            public boolean test(TargetRow row) {

                return Utils.equals(row.getPlayer().getPosition(), player.getPosition());
            }
        });
        drawRows();
    }

    /**
     * A table row that edits one player's field responsibility. It offers a field gap with a
     * direction, or a dynamic gap with dual-gap or free-hitter behaviour.
     */
    public class TargetRow extends Table {

        private CheckBox targetAlignmentCB;
        /**
         * Starts true, but the constructor calls setFID and setDirection, which both set it to
         * false; a new row therefore reports false until setActorDefTar(true) is called.
         */
        private boolean actorDefTar = true;
        private final ActivePlayer player;
        private Table directionTbl, fidTbl, buffer1, base, secondaryParams, dynamicParamsTbl;
        private Label fidLbl, directionLbl, titleLbl;
        private SelectBox<SelectBoxItem<FID>> fidBox;
        private SelectBox<SelectBoxItem<DirID>> directionBox;
        private CheckBox dualGapCB, freeHitterCB;

        public TargetRow(ActivePlayer player, FID defaultFId, DirID defaultDir) {
            this.player = player;
            base = new Table();
            base.setBackground(Helper.getDrawble(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR));
            buffer1 = new Table();
            directionTbl = new Table();
            fidTbl = new Table();
            dynamicParamsTbl = new Table();
            secondaryParams = new Table();

            titleLbl = ActorCreator.Label(this.player.getHumanName() + "'s Target Parameters:", ActorCreator.Font.Regular_Bold);
            fidLbl = ActorCreator.Label("Field Responsibility: ", ActorCreator.Font.Regular_Bold);
            fidBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "Select a field location for the player to be responsible for.", "Field Location");
            directionLbl = ActorCreator.Label("Field Location Direction: ", ActorCreator.Font.Regular_Bold);
            directionBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "Select a direction for the players field location.", "Field Direction");

            TargetAssignmentEditor.populateDirectionSelectBox(directionBox);
            SelectBoxItem.setItems(fidBox, false, GapController.fieldGaps);
            // Adds a null-valued "Dynamic Gap Location" entry after the field gaps, then passes a
            // copy of the items back through setItems so the select box takes in the added entry.
            fidBox.getItems().add(new SelectBoxItem<FID>("Dynamic Gap Location", null));
            fidBox.setItems(new Array<SelectBoxItem<FID>>(fidBox.getItems()));
            // Changing the FID swaps the secondary parameters between the direction box and the
            // dynamic-gap checkboxes.
            fidBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    updateParamsTable();
                }

            });

            dualGapCB = ActorCreator.CheckBox("Dual Gap", ActorCreator.Font.Regular);
            // Dual Gap and Free Hitter are kept opposite: changing one sets the other to the
            // inverse. The echo from the other listener sets this box to the value it already
            // holds, so the exchange stops there.
            dualGapCB.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    boolean isChecked = dualGapCB.isChecked();
                    freeHitterCB.setChecked(!isChecked);
                }
            });
            freeHitterCB = ActorCreator.CheckBox("Free Hitter", ActorCreator.Font.Regular);
            freeHitterCB.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    boolean isChecked = freeHitterCB.isChecked();
                    dualGapCB.setChecked(!isChecked);
                }
            });
            setFID(defaultFId);
            // The direction box starts at DirID.Ball.
            setDirection(DirID.Ball);
            // Dual Gap is the default, and its listener unchecks Free Hitter.
            dualGapCB.setChecked(true);

            base.add(titleLbl).colspan(5).left().row();

            fidTbl.add(fidLbl).padLeft(20f).left();
            fidTbl.add(fidBox).left();
            base.add(fidTbl).expand().fill();
            // directionTbl is not added to base here; updateParamsTable places it inside
            // secondaryParams when a fixed gap is selected.
            directionTbl.add(directionLbl);
            directionTbl.add(directionBox);

            dynamicParamsTbl.add(dualGapCB).left().padRight(20f);
            dynamicParamsTbl.add(freeHitterCB).left();

            // secondaryParams stays empty until updateParamsTable fills it.
            base.add(secondaryParams).padLeft(30f).expand().fill().row();
            // Add Colored row buffer1
            buffer1.setBackground(Helper.getDrawble(Color.BLACK));
            buffer1.setHeight(5);

            super.add(base).expand().fill().pad(10f).row();
            super.add(buffer1).expand().fill().padRight(10f).padLeft(10f).minHeight(2).colspan(5).row();
        }

        /**
         * Returns true for any type other than DL, judged from the argument rather than from the
         * row's own player.
         */
        public boolean isSecondLevelPlayer(ActivePlayer player) {
            return !Utils.equals(player.getType(), Type.DL);
        }

        private void updateParamsTable() {
            // reset clears both the children and the cell defaults before the matching parameter
            // table is added.
            secondaryParams.reset();

            // A null selection means the dynamic-gap entry is chosen, so the dual-gap/free-hitter
            // options are shown; any field gap shows the direction box instead.
            if (Utils.isNull(SelectBoxItem.getSelected(fidBox))) {
                secondaryParams.add(dynamicParamsTbl).grow();
            } else {
                secondaryParams.add(directionTbl).grow();
            }
        }

        public boolean isFreeHitter() {
            return freeHitterCB.isChecked();
        }

        public boolean isDualGap() {
            return dualGapCB.isChecked();
        }

        public ActivePlayer getPlayer() {
            return player;
        }

        public void deactivate(boolean bool) {
            Helper.deactivate(bool, fidBox, directionBox, fidLbl, directionLbl);
        }

        public FID getFID() {
            return SelectBoxItem.getSelected(fidBox);
        }

        public void setFID(FID fid) {
            actorDefTar = false;
            SelectBoxItem.setSelected(fidBox, fid);
        }

        public DirID getDirection() {
            return SelectBoxItem.getSelected(directionBox);
        }

        public void setDirection(DirID direction) {
            actorDefTar = false;
            SelectBoxItem.setSelected(directionBox, direction);
        }

        public boolean getActorDefTar() {
            return actorDefTar;
        }

        public void setActorDefTar(boolean actorDefTar) {
            this.actorDefTar = actorDefTar;
        }

        /**
         * Two rows are equal when their players hold the same position, and a Position is equal
         * when it matches the player's position.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof TargetRow) {
                TargetRow row = (TargetRow) o;
                return Utils.equals(row.getPlayer().getPosition(), getPlayer().getPosition());
            } else if (o instanceof Position) {
                Position position = (Position) o;
                return Utils.equals(position.getPosition(), getPlayer().getPosition());
            }
            return false;
        }
    }
}
