package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.utils.Utils;

/**
 * This class is the default scroll pane for MentalRep. If you must use a simple scroll pane
 * please use this one!
 */
public class DefaultScrollPane extends ScrollPane {
    
    /**
     * Uses the shared base skin; bars stay visible and are placed beside the content.
     */
    public DefaultScrollPane(Actor toScroll) {
        super(toScroll, CoachBucket.baseSkin);

        setScrollbarsOnTop(false);
        setForceScroll(false, false);
        setSmoothScrolling(true);
        setVariableSizeKnobs(true);
        setFadeScrollBars(false);
        this.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Hovering takes scroll focus so the wheel scrolls the pane under the pointer
                // without a click.
                if (!Utils.equals(getStage().getScrollFocus(), DefaultScrollPane.this)) {
                    getStage().setScrollFocus(DefaultScrollPane.this);
                }
            }
        });
    }
}
