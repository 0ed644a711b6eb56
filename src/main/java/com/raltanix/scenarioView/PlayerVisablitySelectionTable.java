/*
 * Builds a panel for choosing which player types and field regions are visible: one checkbox per
 * player type except Ball, three preset buttons, and a grid of toggle buttons laid out like a
 * field. Each change reaches the abstract selectionEvent, which subclasses implement to store the
 * choice. Clicking a region also sets the checkboxes of that region's player types, and each
 * checkbox change fires its own selectionEvent, so one click can report several changes. refresh
 * pushes a stored ViewConfig back into the widgets. During construction the
 * isProgrammaticChangeListened flag is off, so the initial all-checked setup reports nothing.
 */
package com.raltanix.scenarioView;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Type;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.utils.Utils;

import java.util.HashMap;

public abstract class PlayerVisablitySelectionTable extends Table {
    private Table root;
    private Table O_BACKER_BOX;
    private Table O_LEFT_FIELD;
    private Table O_RIGHT_FIELD;
    private Table SECONDARY;
    private Table OL_BOX;
    private Table DL_BOX;
    private Table D_BACKER_BOX;
    private Table D_LEFT_FIELD;
    private Table D_RIGHT_FIELD;
    /**
     * While false, the change listeners on checkboxes and region buttons return early without
     * calling selectionEvent; only initGUI turns it off, and its finally block turns it back on
     * even if building fails.
     */
    private boolean isProgrammaticChangeListened = true;
    /**
     * Filled by createPositionalCheckbox; presets, refresh and region handlers look checkboxes up
     * here, so asking for a type with no checkbox (Ball) gets null and setChecked on it throws
     * NullPointerException.
     */
    private HashMap<Type, CheckBox> selectedTypes = new HashMap<>();
    /**
     * Filled by each SelectionTable's constructor as it is created, keyed by the region it shows.
     */
    private HashMap<FieldRegion, SelectionTable> selectedRegion = new HashMap<>();

    /**
     * Receives either a FieldRegion or a Type as the second argument, so implementations must
     * handle both.
     */
    public abstract void selectionEvent(boolean state, Enum<?> regionOrType);

    public PlayerVisablitySelectionTable() {
        initGUI();
    }

    private void initGUI() {
        try {
            // Every widget is created checked; turning the flag off first keeps those initial
            // setChecked calls from reaching selectionEvent.
            isProgrammaticChangeListened = false;

            Label title = ActorCreator.Label("Visible Players/Regions", Font.Regular_Bold);
            Label description = ActorCreator.Label("Select the player types or regions you would like to be visible. Click the field region boxes to pick visible regions. Selected players in a deselected region will still be visible.", Font.Regular);
            description.setWrap(true);
            description.setAlignment(Align.left);

            add(title).padTop(25).padBottom(10).colspan(2).row();
            add(description).fill().pad(10, 20, 30, 20).colspan(2).row();

            root = new Table();

            Table offense_chks = new Table(), defense_chks = new Table();
            Table chks = new Table();
            Table buttons = new Table();

            //Create all of the check boxes
            for (Type pT : Type.values()) {
                // Ball gets no checkbox, so it never appears in selectedTypes.
                if (pT.equals(Type.Ball)) continue;

                CheckBox chkBox = createPositionalCheckbox(pT);

                if (pT.getSide().isOffense()) offense_chks.add(chkBox).pad(5, 0, 5, 10);
                else defense_chks.add(chkBox).pad(5, 0, 5, 10);
            }

            //Place the checks boxes in left box
            DirID playerSide = Global.ion.getIdentity().getSideActual();
            // The local player's own side goes in the first row and the other side in the second;
            // for example, an offense identity shows the offense checkboxes on top.
            chks.add(playerSide.isOffense() ? offense_chks : defense_chks).left().row();
            chks.add(playerSide.isOffense() ? defense_chks : offense_chks).left().row();

            add(chks).left();

            buttons.add(selectAll()).pad(5);
            buttons.add(create7on7()).pad(5);
            buttons.add(createISRun()).pad(5);


            add(buttons).right().row();

            //End check boxes

            Table defense_column = new Table(), offense_column = new Table();

            // Root is a three-column field diagram: SECONDARY spans the top row; the defense row
            // holds D_LEFT_FIELD, a column of D_BACKER_BOX over DL_BOX, and D_RIGHT_FIELD; the
            // offense row mirrors it with OL_BOX over O_BACKER_BOX between the offense corners.
            root.add(createTable(FieldRegion.SECONDARY)).colspan(3).height(100).growX().pad(3).row();
            root.add(createTable(FieldRegion.D_LEFT_FIELD)).pad(3).grow();
            defense_column.add(createTable(FieldRegion.D_BACKER_BOX)).height(85).pad(3).growX().row();
            defense_column.add(createTable(FieldRegion.DL_BOX)).height(40).pad(3).growX();
            root.add(defense_column).grow();
            root.add(createTable(FieldRegion.D_RIGHT_FIELD)).pad(3).grow().row();
            root.add(createTable(FieldRegion.O_LEFT_FIELD)).pad(3).grow();
            offense_column.add(createTable(FieldRegion.OL_BOX)).height(40).pad(3).grow().row();
            offense_column.add(createTable(FieldRegion.O_BACKER_BOX)).height(100).pad(3).grow();
            root.add(offense_column).grow();
            root.add(createTable(FieldRegion.O_RIGHT_FIELD)).pad(3).grow().row();

            add(root).colspan(2).pad(10).maxWidth(800).grow();

            setSelectionTableBackgroundColor(Color.DARK_GRAY);
        } finally {
            isProgrammaticChangeListened = true;
        }
    }

    /**
     * Needs root, which initGUI creates in the constructor, so this only works on a fully built
     * panel.
     */
    public void setSelectionTableBackgroundColor(Color color) {
        root.setBackground(Helper.getDrawble(color));
    }

    public void refresh(ViewConfig viewConfig ) {
        // Regions are applied before types because checking a region fires its handler, which can
        // overwrite that region's type checkboxes; the type loop then sets each type back to the
        // config's value. libGDX setChecked fires a ChangeEvent only when the state actually
        // changes, and the flag is on here, so each real change also reaches selectionEvent.
        for( FieldRegion fr : selectedRegion.keySet()) {
            selectedRegion.get(fr).setChecked( viewConfig.isVisable( fr ) );
        }
        for( Type pT : selectedTypes.keySet() ) {
            selectedTypes.get( pT ).setChecked( viewConfig.isVisable( pT ) );
        }
    }

    /**
     * Checks every listed type and region; widgets that are already checked fire nothing, because
     * setChecked ignores an unchanged state.
     */
    private TextButton selectAll() {
        TextButton button = ActorCreator.TextButton("Select All", Font.Regular_Bold);
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                // --- Types ---
                selectedTypes.get(Type.B).setChecked(true);
                selectedTypes.get(Type.QB).setChecked(true);
                selectedTypes.get(Type.WR).setChecked(true);
                selectedTypes.get(Type.TE).setChecked(true);
                selectedTypes.get(Type.OL).setChecked(true);
                selectedTypes.get(Type.DL).setChecked(true);
                selectedTypes.get(Type.LB).setChecked(true);
                selectedTypes.get(Type.DB).setChecked(true);
                selectedTypes.get(Type.STY).setChecked(true);

                // --- Regions ---
                selectedRegion.get(FieldRegion.O_BACKER_BOX).setChecked(true);
                selectedRegion.get(FieldRegion.O_LEFT_FIELD).setChecked(true);
                selectedRegion.get(FieldRegion.O_RIGHT_FIELD).setChecked(true);
                selectedRegion.get(FieldRegion.OL_BOX).setChecked(true);
                selectedRegion.get(FieldRegion.DL_BOX).setChecked(true);
                selectedRegion.get(FieldRegion.D_BACKER_BOX).setChecked(true);
                selectedRegion.get(FieldRegion.D_LEFT_FIELD).setChecked(true);
                selectedRegion.get(FieldRegion.D_RIGHT_FIELD).setChecked(true);
                selectedRegion.get(FieldRegion.SECONDARY).setChecked(true);
            }
        });

        return button;
    }

    /**
     * This preset hides WR, DB and STY, the four corner regions and SECONDARY, and keeps the
     * remaining listed types and the three boxes visible.
     */
    private TextButton createISRun() {
        TextButton button = ActorCreator.TextButton("I/S Run", Font.Regular_Bold);
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                // --- Types ---
                selectedTypes.get(Type.B).setChecked(true);
                selectedTypes.get(Type.QB).setChecked(true);
                selectedTypes.get(Type.WR).setChecked(false);
                selectedTypes.get(Type.TE).setChecked(true);
                selectedTypes.get(Type.OL).setChecked(true);
                selectedTypes.get(Type.DL).setChecked(true);
                selectedTypes.get(Type.LB).setChecked(true);
                selectedTypes.get(Type.DB).setChecked(false);
                selectedTypes.get(Type.STY).setChecked(false);

                // --- Regions ---
                selectedRegion.get(FieldRegion.O_BACKER_BOX).setChecked(true);
                selectedRegion.get(FieldRegion.O_LEFT_FIELD).setChecked(false);
                selectedRegion.get(FieldRegion.O_RIGHT_FIELD).setChecked(false);
                selectedRegion.get(FieldRegion.OL_BOX).setChecked(true);
                selectedRegion.get(FieldRegion.DL_BOX).setChecked(true);
                selectedRegion.get(FieldRegion.D_BACKER_BOX).setChecked(true);
                selectedRegion.get(FieldRegion.D_LEFT_FIELD).setChecked(false);
                selectedRegion.get(FieldRegion.D_RIGHT_FIELD).setChecked(false);
                selectedRegion.get(FieldRegion.SECONDARY).setChecked(false);
            }
        });

        return button;
    }

    /**
     * This preset hides OL and DL and their two line boxes, and keeps every other listed type and
     * region visible.
     */
    private TextButton create7on7() {
        TextButton button = ActorCreator.TextButton("7 on 7", Font.Regular_Bold);
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                // --- Types ---
                selectedTypes.get(Type.B).setChecked(true);
                selectedTypes.get(Type.QB).setChecked(true);
                selectedTypes.get(Type.WR).setChecked(true);
                selectedTypes.get(Type.TE).setChecked(true);
                selectedTypes.get(Type.OL).setChecked(false);
                selectedTypes.get(Type.DL).setChecked(false);
                selectedTypes.get(Type.LB).setChecked(true);
                selectedTypes.get(Type.DB).setChecked(true);
                selectedTypes.get(Type.STY).setChecked(true);

                // --- Regions ---
                selectedRegion.get(FieldRegion.O_BACKER_BOX).setChecked(true);
                selectedRegion.get(FieldRegion.O_LEFT_FIELD).setChecked(true);
                selectedRegion.get(FieldRegion.O_RIGHT_FIELD).setChecked(true);
                selectedRegion.get(FieldRegion.OL_BOX).setChecked(false);
                selectedRegion.get(FieldRegion.DL_BOX).setChecked(false);
                selectedRegion.get(FieldRegion.D_BACKER_BOX).setChecked(true);
                selectedRegion.get(FieldRegion.D_LEFT_FIELD).setChecked(true);
                selectedRegion.get(FieldRegion.D_RIGHT_FIELD).setChecked(true);
                selectedRegion.get(FieldRegion.SECONDARY).setChecked(true);
            }
        });

        return button;
    }

    /**
     * The listener is attached before the initial setChecked(true), so creation relies on
     * isProgrammaticChangeListened being false to stay silent; the checkbox is also registered in
     * selectedTypes for later lookups.
     */
    private CheckBox createPositionalCheckbox(Type type) {
        final CheckBox checkBox = ActorCreator.CheckBox(type.getAbbreviation(), Font.Regular);
        checkBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Skip if this is a programmatic change
                if (!isProgrammaticChangeListened) return;
                // type is captured from the method argument, so each checkbox reports its own
                // Type.
                selectionEvent(checkBox.isChecked(), type);
            }
        });

        selectedTypes.put(type, checkBox);

        checkBox.setChecked(true);

        return checkBox;
    }

    /**
     * Builds one region button whose handler copies the region change onto the type checkboxes
     * before reporting the region itself to the outer selectionEvent.
     */
    private SelectionTable createTable(FieldRegion fieldSection_) {
        SelectionTable fs = new SelectionTable(fieldSection_) {
            @Override
            public void selectionEvent(boolean state, FieldRegion regionClicked) {
                // Corner regions only change their player types when both corners of the pair share the same state,
                // any other region applies the change to all of its player types
                if (Utils.equals(regionClicked, FieldRegion.O_LEFT_FIELD, FieldRegion.O_RIGHT_FIELD, FieldRegion.D_LEFT_FIELD, FieldRegion.D_RIGHT_FIELD)) {
                    // Both pair calls are made, but setForBoth returns at once unless the clicked
                    // region belongs to that pair, so only one of them acts.
                    setForBoth(state, regionClicked, FieldRegion.O_LEFT_FIELD, FieldRegion.O_RIGHT_FIELD);
                    setForBoth(state, regionClicked, FieldRegion.D_LEFT_FIELD, FieldRegion.D_RIGHT_FIELD);
                } else {
                    for (Type pT : regionClicked.TYPES) {
                        selectedTypes.get(pT).setChecked(state);
                    }
                }

                // The qualified call reaches the outer abstract method; an unqualified
                // selectionEvent here would resolve to this inner override and recurse.
                PlayerVisablitySelectionTable.this.selectionEvent(state, regionClicked);
            }
        };

        return fs;
    }

    /**
     * Sets the clicked region's types only when both corners of the pair now share a checked
     * state. For example, with both offense corners checked, unchecking O_LEFT_FIELD leaves its
     * types alone because O_RIGHT_FIELD is still checked; unchecking O_RIGHT_FIELD next makes both
     * false, so O_RIGHT_FIELD's TYPES are unchecked.
     */
    private void setForBoth(boolean state, FieldRegion test, FieldRegion left, FieldRegion right) {
        if (!Utils.equals(test, left, right)) return;
        if (selectedRegion.get(left).isChecked() == selectedRegion.get(right).isChecked()) {
            for (Type pT : test.TYPES) {
                selectedTypes.get(pT).setChecked(state);
            }
        }
    }

    /**
     * A toggle button for one field region. As an inner class it reads the outer flag and
     * registers itself in the outer selectedRegion map, and its private constructor means only the
     * outer class can create one.
     */
    public abstract class SelectionTable extends Button {
        private final FieldRegion REGION;

        private SelectionTable(FieldRegion fieldSection_) {
            REGION = fieldSection_;

            setTouchable(Touchable.enabled);

            Button.ButtonStyle style = new Button.ButtonStyle(ActorCreator.textButton_LargeBold);
            // Only the checked state gets the selected-player color; up, over and down share light
            // gray, so the fill shows just whether the region is visible.
            style.checked = Helper.getBackGround(Settings.selected_Player_Color);
            style.up = Helper.getBackGround(Color.LIGHT_GRAY);
            style.over = Helper.getBackGround(Color.LIGHT_GRAY);
            style.down = Helper.getBackGround(Color.LIGHT_GRAY);
            setStyle(style);

            addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Skip if this is a programmatic change
                    if (!isProgrammaticChangeListened) return;
                    selectionEvent(isChecked(), REGION);
                }
            });

            // Registering in the constructor makes every SelectionTable that is built reachable by
            // refresh and by the presets.
            selectedRegion.put(REGION, this);

            Label label = ActorCreator.Label(fieldSection_.HUMAN_NAME, Font.Small);

            addListener( CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger, CursorType.Normal));

            add(label).center();

            //Set all visible by default
            setChecked(true);
        }

        /**
         * Receives the region's new checked state after a toggle; createTable's override forwards
         * it outward.
         */
        public abstract void selectionEvent(boolean state, FieldRegion changed);
    }
}
