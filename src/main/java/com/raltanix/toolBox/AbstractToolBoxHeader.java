/*
 * Base table for toolbox headers. `setupHeader` empties the table and then lets the subclass
 * rebuild it through `initGUI`, and `createButton` makes a 45-unit icon button with a tooltip that
 * runs a processor on each change event.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.tutorial.TutorialStepSupplier;

public abstract class AbstractToolBoxHeader extends Table implements TutorialStepSupplier {
    public static final float ICON_SIZE = 45f;

    public void setupHeader(){
        // Clearing first lets `setupHeader` be called again without stacking a second copy of
        // every cell.
        reset();
        initGUI();
    }

    public static ImageButton createButton(String iconName, String tooltip, final Processor processor){
        ImageButton button = GraphicsUtils.createImageButton(iconName, ICON_SIZE, ICON_SIZE);
        button.addListener(ActorCreator.TextTooltip(tooltip, ActorCreator.Font.Regular));
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                processor.process();
            }
        });
        return button;
    }

    public abstract void initGUI();

    public int getAlignment(){
        return 1;
    }
}
