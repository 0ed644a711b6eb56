/*
 * Adapts the generic scheme toolbox header for motions. It relabels it "Motion", supplies a
 * motion-specific swap button, adds a delete button, and removes the flip and colour buttons after
 * the base GUI is built. Each header button event is forwarded to the toolbox, and delete casts
 * the toolbox to MotionToolBox to reach its deleteEvent.
 */
package com.raltanix.subEditorModeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Align;
import com.raltanix.modeScreens.MotionSwapActorCreator;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.motions.MotionSchematic;
import com.raltanix.toolBox.AbstractSchemeToolBoxHeader;
import com.raltanix.toolBox.MotionToolBox;
import com.raltanix.tutorial.Step;

import java.util.List;

public class MotionToolBoxHeader extends AbstractSchemeToolBoxHeader<MotionSchematic> {

    private MotionSchematic motionSchematic;
    private MotionSwapActorCreator motionSwapActorCreator;
    private Button deleteButton;

    /**
     * The delete button is created here with a lambda, so it exists before initGUI. The
     * sub-screen's update can therefore deactivate it.
     */
    public MotionToolBoxHeader(MotionSchematic motionSchematic, MotionToolBox motionToolBox, PlayEditor2 playEditor){
        super("Motion", "Motion", motionToolBox, playEditor);
        this.motionSchematic = motionSchematic;
        motionSwapActorCreator = new MotionSwapActorCreator(playEditor);
        deleteButton = createButton("trash_Closed", "Remove Motion", ()->deleteEvent());
    }

    /**
     * super.initGUI() must run first so that the flip and colour buttons exist before they are
     * removed.
     */
    @Override
    public void initGUI() {
        super.initGUI();
        getFlipButton().remove();
        getColorButton().remove();
    }

    @Override
    public Button createSwapButton() {
        // Replaces the base swap button with one from the motion swap creator; 45 is passed
        // through as given.
        return motionSwapActorCreator.createButton(45);
    }

    @Override
    public void colorEvent(Button button) {
        // Still forwards to the toolbox, although initGUI removes the colour button from the
        // layout.
        getToolbox().colorEvent();
    }

    @Override
    public void flipEvent(Button button) {
        getToolbox().flipEvent();
    }

    @Override
    public void homeEvent(Button button){
        getToolbox().homeEvent();
    }

    @Override
    public void prefrencesEvent(Button button) {
        getToolbox().prefrencesEvent();
    }

    /**
     * The cast assumes the toolbox passed to the constructor is a MotionToolBox, which is the
     * constructor's parameter type.
     */
    public void deleteEvent(){
        ((MotionToolBox) getToolbox()).deleteEvent();
    }

    public MotionSchematic getMotionSchematic() {
        return motionSchematic;
    }

    public void setMotionSchematic(MotionSchematic motionSchematic) {
        this.motionSchematic = motionSchematic;
    }

    public Button getDeleteButton() {
        return deleteButton;
    }

    @Override
    public int getAlignment() {
        return Align.left;
    }

    @Override
    public List<Step> getTutorialSteps() {
        // Returns null, unlike MotionHeader, which returns an empty list, so any caller must
        // handle null.
        return null;
    }
}
