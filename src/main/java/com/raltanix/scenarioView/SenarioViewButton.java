/*
 * A button that toggles a popup for editing a RepSet's view configuration. A click opens a
 * MenuList holding a PlayerVisablitySelectionTable filled from the RepSet's RepSetViewConfig, and
 * each selection change is written straight back through setViewState. A second click closes the
 * popup, and removing the button also removes any popup still open.
 */
package com.raltanix.scenarioView;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.MenuList;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.utils.Utils;

public class SenarioViewButton extends Button implements Disableable {
    private RepSet repSet;

    private Image buttonIcon;
    private Label title;
    private MenuList<Object> menu;

    public SenarioViewButton(RepSet repSet_) {

        repSet = repSet_;

        // Only children are hit-tested, so clicks land on the icon or label and bubble up to this
        // listener.
        super.setTouchable(Touchable.childrenOnly);
        super.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                try {
                    //Toggle the selection popup
                    if (Utils.nonNull(menu)) {
                        menu.remove();
                        menu = null;
                    } else {
                        displayMenu();
                    }
                } catch (Exception e) {
                    // Failures are logged and not rethrown.
                    MentalRep.log(e);
                }
            }
        });

        clearChildren();

        buttonIcon = new Image(GraphicsUtils.createDrawable("preferences", 30, 30, Color.BLACK));

        title = ActorCreator.Label("View Settings", ActorCreator.Font.Regular_Bold);

        this.setStyle(ActorCreator.textButton_Regular);

        title.setAlignment(Align.center);

        this.add(buttonIcon).padRight(10).padLeft(7).align(Align.center);
        this.add(title).expand().fill().height(35);

        this.setSize(getPrefWidth(), getPrefHeight());

        if( !MentalRep.isMobile() ) super.addListener( CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger, CursorType.Normal));
    }

    private void displayMenu() {
        // Without a RepSet there is no config to edit, so no popup is shown and menu stays null.
        if (Utils.isNull(repSet)) {
            return;
        }

        //Remove any menu already shown
        if (Utils.nonNull(menu)) {
            menu.remove();
        }

        menu = new MenuList<Object>();
        menu.validate();

        PlayerVisablitySelectionTable pvst = new PlayerVisablitySelectionTable() {
            @Override
            public void selectionEvent(boolean state, Enum<?> regionOrType) {
                // repSet is read when the event fires, so the change goes to the RepSet that is
                // current at that moment.
                repSet.getRepSetViewConfig().setViewState(regionOrType, state);
            }
        };

        pvst.setSelectionTableBackgroundColor(Color.DARK_GRAY);

        // The setChecked calls inside refresh also fire selectionEvent, writing the values just
        // read back into the same config.
        pvst.refresh(repSet.getRepSetViewConfig());

        menu.add(pvst).growX().pad(0, 15, 0, 15);
        menu.setSize(900, 800);
        menu.show(this);
    }

    @Override
    public boolean remove() {
        // Closes any open popup so that it does not outlive the button.
        if (Utils.nonNull(menu)) {
            menu.remove();
        }
        return super.remove();
    }

    public RepSet getRepSet() {
        return repSet;
    }

    public void setRepSet(RepSet repSet_) {
        repSet = repSet_;
    }
}
