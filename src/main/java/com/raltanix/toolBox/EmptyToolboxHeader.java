/*
 * Toolbox header that shows no content but keeps a fixed height and has no tutorial steps.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.tutorial.Step;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbox header without any content.
 *
 */
public class EmptyToolboxHeader extends AbstractToolBoxHeader {
    @Override
    public void initGUI() {
        // Clears earlier content so repeated calls do not stack tables; the blank 45-unit table
        // keeps the header's height.
        reset();

        Table table = new Table();
        table.setHeight(45f);

        super.add(table);
    }

    @Override
    public List<Step> getTutorialSteps() {
        return new ArrayList<Step>();
    }

    @Override
    public boolean remove() {
        return super.remove();
    }
}
