/*
 * Builds the play editor's top bar for motion editing. The bar holds the undo control, a name
 * label and field, an optional move button, the filter buttons, the edit-other-schemes and
 * scenario-change buttons, and it tints the coach bucket when no play is set. A Create button is
 * built deactivated and is only exposed through a getter.
 */
package com.raltanix.subEditorModeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.motions.MotionSchematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.toolBox.MotionToolBox;
import com.raltanix.tutorial.Step;
import com.raltanix.utils.Utils;

import java.util.List;

public class MotionHeader extends AbstractSchemeEditorHeader<MotionToolBox> {

    private TextButton createPlayButton;

    /**
     * The schematic argument is not stored, so this header reads nothing from it.
     */
    public MotionHeader(MotionSchematic motionSchematic, PlayEditor2 playEditor) {
        super(playEditor);
        createPlayButton = ActorCreator.TextButton("Create", ActorCreator.Font.Regular_Bold);
        Helper.deactivate(createPlayButton, true);
    }

    /**
     * Actors are appended to the parameter row in order, so that order sets their left-to-right
     * layout before the row is left-aligned.
     */
    @Override
    public void initGUI() {
        Table nameTable = new Table();
        nameTable.add(getNameLabel()).padRight(10);
        nameTable.add(getNameTextField()).width(500);

        setInfoButton(getInfoButton());
        getParms().addActor(getPlayEditor().getUndoActor());
        getParms().addActor(nameTable);
        // The move button is optional, and it is skipped when the superclass supplies none.
        if(Utils.nonNull(getMoveButton())) {
            getParms().addActor(getMoveButton());
        }
        getParms().addActor(getPlayEditor().getFilterButtonPair().resetGUI(10));
        getParms().addActor(getEditOtherSchemesButton());
        getParms().addActor(getScenarioChangeButton());
        getScenarioChangeButton().setFillToScreenWidth(true);

        getParms().rowAlign(Align.left);

        // Tinting is on exactly when the editor has no play set.
        boolean tinted = !getPlayEditor().isPlaySet();
        CoachBucket.setTinted(tinted);
    }

    public TextButton getCreatePlayButton(){
        return createPlayButton;
    }

    @Override
    public List<Step> getTutorialSteps() {
        // Motion editing has no tutorial, so an empty list is returned rather than null.
        return new ArrayList2<>();
    }
}
