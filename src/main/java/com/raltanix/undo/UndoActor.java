/*
 * A scene2d table holding undo and redo image buttons tied to an UndoManager. A click calls the
 * manager's stepBackward or setpForward and then enables or disables each button according to
 * whether a step remains in that direction. A listener on the manager also refreshes the buttons.
 * The manager notifies listeners only when a change is accepted, not on undo or redo. Only the
 * buttons take touches, and the table offers one tutorial step that points at itself.
 */
package com.raltanix.undo;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialStepSupplier;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *   The UndoActor is a Table that contains the ImageButtons used to call the undo and redo methods on a passed UndoManager.
 *   The buttons are deactivated whenever the manager has no step in that direction.
 * </p>
 */
public class UndoActor<T> extends Table implements TutorialStepSupplier {
    
    private UndoManager<T> manager;
    private ImageButton backwardBtn;
    private ImageButton forwardBtn;

    public UndoActor(float width, UndoManager<T> manager) {
        Utils.requireNonNull(manager);
        this.backwardBtn = GraphicsUtils.createImageButton("undo", width, width);
        this.forwardBtn  = GraphicsUtils.createImageButton("redo", width, width);
        this.manager = manager;
        // This keeps the buttons correct after new edits, which reach the actor only through this
        // listener.
        this.manager.addListener(new ManagerListener<T>() {
            @Override
            public void changeAction(UndoActions acction, T changedItem) {
                refreshButtonsAblity();
            }
        });
        backwardBtn.addListener(new UndoActorClickListener(UndoActorClickListener.BACKWARD));
        forwardBtn.addListener(new UndoActorClickListener(UndoActorClickListener.FORWARD));
        setupGUI();
        // Sets the initial state. A manager holding just its start item has both stacks empty, so
        // both buttons start disabled.
        refreshButtonsAblity();
        // With childrenOnly, the table itself ignores touches while the buttons still receive
        // them.
        super.setTouchable(Touchable.childrenOnly);
    }
    
    private void backwardAction() {
        manager.stepBackward();
        // The refresh is needed here because stepBackward does not notify the manager's listeners.
        refreshButtonsAblity();
    }

    private void forwardAction() {
        manager.setpForward();
        refreshButtonsAblity();
    }
    
    public void refreshButtonsAblity() {
        // The flag is true when no step exists. Example: after one accepted change, undo is
        // enabled and redo disabled; after undoing it, the reverse holds.
        Helper.deactivate(backwardBtn, !manager.isBackwardPossible());
        Helper.deactivate(forwardBtn, !manager.isForwardPossible());
    }

    private void setupGUI() { 
        super.add(backwardBtn).pad(5,0,5,5);
        super.add(forwardBtn).pad(5,5,5,0);
    }
    
    public class UndoActorClickListener extends ClickListener {
        public static final int BACKWARD = -1;
        public static final int FORWARD = 1;

        private final int ACTION_TYPE;

        public UndoActorClickListener(int actionType) {
            // Only BACKWARD (-1) and FORWARD (1) are accepted; any other int throws
            // IllegalArgumentException.
            if (!Utils.equals(actionType, BACKWARD, FORWARD)) {
                throw new IllegalArgumentException();
            }
            this.ACTION_TYPE = actionType;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Any value other than BACKWARD means forward, which is sound only because the
            // constructor restricts the value.
            if (ACTION_TYPE == BACKWARD) {
                backwardAction();
            } else {
                forwardAction();
            }
        }
    }

    @Override
    public boolean remove() {
        return super.remove();
    }

    @Override
    public void clearListeners() {
        super.clearListeners();
    }

    @Override
    public List<Step> getTutorialSteps() {
        List<Step> steps = new ArrayList<Step>();
        steps.add(new Step("Undo and Redo",
        "Click this button if you'd like to undo or redo any edits you have made.", 
        Alert.TableAlert(this, 3, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom));
        return steps;
    }
}
