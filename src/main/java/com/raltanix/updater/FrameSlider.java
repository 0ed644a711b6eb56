/*
 * Horizontal progress bar that also builds two knob images from a copy of the skin's
 * "default-horizontal" progress bar style. The knobs are kept in fields and get a click listener
 * whose overrides have empty bodies.
 */
package com.raltanix.updater;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class FrameSlider extends ProgressBar {

    private Image beg;
    private Image end;

    public FrameSlider(float min, float max, float stepSize, Skin skin) { 
        // The range runs from min to max.
        super(min, max, stepSize, false, skin);
        beg = createKnob(skin);
        end = createKnob(skin);
    }

    private Image createKnob(Skin skin) {
        // The copy constructor gives a separate style object, so the skin's shared style is left
        // unchanged.
        ProgressBarStyle style = new ProgressBarStyle(skin.get("default-horizontal", ProgressBarStyle.class));
        Image knob = new Image(style.knob);
        // None of these overrides calls super, so ClickListener's hover and drag tracking is
        // skipped for the knobs, and a click runs an empty body.
        knob.addListener(new ClickListener() {
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
            }

            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
            }

        });
        return knob;
    }
}
