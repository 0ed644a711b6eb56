/*
 * Replays recorded user input by sending events directly to the current libGDX input processor,
 * while showing a small tinted image on the UI stage as a visible cursor. processEvent wraps each
 * event in a Task whose action dispatches on the event's action type. Key and scroll events go
 * straight to the processor. Mouse events first move the image in stage coordinates, then convert
 * the point to screen coordinates before forwarding it. The cursor turns red while pressed or
 * dragging and blue after release.
 */
package com.raltanix.logging;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.Task;
import com.raltanix.sharedCore.logging.ReplayEvent;

/**
 * Class to simulate a user mouse.
 *
 * This is specifically for reproducing user's input interaction. It does NOT
 * use the Robot class; events are passed straight to the input processor.
 *
 */
public class ImaginaryMouse extends Image {

/*****************
 *** properties   
 ****************/

    private final Vector2 CLICK_LOCATION = new Vector2();
    /**
     * Holds the screen position of the last move, filled in place by stageToScreenCoordinates; the
     * getters return its components rather than the vector itself.
     */
    private final Vector2 LOCATION = new Vector2();

/****************
 *** constructors   
 ***************/
    public ImaginaryMouse() {
        super(new TextureRegionDrawable(Helper.getFigure(Loc.RG)));
        setHeight(40);
        setWidth(40);
        setOrigin(Align.center);
        setOrigin(Align.center);
        // The cursor joins the stage as soon as it is built, and addToStage adds it again before
        // each replayed event.
        Global.ui.addActor(this);
        setColor(Color.BLUE);
    }

/*****************
 *** setter/getter   
 ****************/

    public void addToStage() {
        Global.ui.addActor(this);
        // toFront keeps the cursor drawn above any actors added since it was last placed.
        toFront();
    }

    public void scroll(int i) {
        // Only a vertical amount is replayed; the horizontal scroll passed on is always 0.
        Gdx.input.getInputProcessor().scrolled(0, i);
    }

    /**
     * move mouse to stage coordinates [x,y] and record its screen location
     */
    private void mouseMove(float x, float y) {
        setX(x);
        setY(y);
        // The stage point is converted in place, so LOCATION ends up in screen coordinates while
        // the image itself stays at stage coordinates x, y.
        Global.ui.stageToScreenCoordinates(LOCATION.set(x, y));
        toFront();
    }

    public float getMouseX() {
        return LOCATION.x;
    }

    public float getMouseY() {
        return LOCATION.y;
    }

    /**
     * perform a touch down event
     */
    private void touchDown(float x, float y, int pointer, int button) {
        mouseMove(x, y);
        setColor(Color.RED);
        Global.ui.stageToScreenCoordinates(CLICK_LOCATION.set(x, y));
        // The processor takes int screen coordinates, so fractions are truncated, e.g. 12.7
        // becomes 12.
        Gdx.input.getInputProcessor().touchDown((int) CLICK_LOCATION.x, (int) CLICK_LOCATION.y,
                pointer, button);
        toFront();
    }

    /**
     * perform a touch up event
     */
    private void touchUp(float x, float y, int pointer, int button) {
        mouseMove(x, y);
        setColor(Color.BLUE);
        Global.ui.stageToScreenCoordinates(CLICK_LOCATION.set(x, y));
        Gdx.input.getInputProcessor().touchUp((int) CLICK_LOCATION.x, (int) CLICK_LOCATION.y,
                pointer, button);
        toFront();
    }

    /**
     * perform a touch drag event
     */
    private void touchDrag(float x, float y, int pointer) {
        mouseMove(x, y);
        setColor(Color.RED);
        Global.ui.stageToScreenCoordinates(CLICK_LOCATION.set(x, y));
        Gdx.input.getInputProcessor().touchDragged((int) CLICK_LOCATION.x, (int) CLICK_LOCATION.y,
                pointer);
        toFront();
    }

    public void processEvent(final ReplayEvent event) {
         new Task() {
             @Override
             public void action() {
                 // Re-adding on every event brings the cursor back to the stage and to the front,
                 // even if it was removed or covered in the meantime.
                 addToStage();

                 switch(event.getAction()) {

                     case KEY_DOWN:
                         Gdx.input.getInputProcessor().keyDown(event.getKeyCode());
                         break;
                     case KEY_TYPED:
                         Gdx.input.getInputProcessor().keyTyped(event.getCharacter());
                         break;
                     case KEY_UP:
                         Gdx.input.getInputProcessor().keyUp(event.getKeyCode());
                         break;
                     case MOUSE_MOVED:
                         mouseMove(event.getX(), event.getY());
                         break;
                     case SCROLLED:
                         scroll(event.getScrollAmount());
                         break;
                     case TOUCH_DOWN:
                         touchDown(event.getX(), event.getY(), event.getPointer(), event.getButton());
                         break;
                     case TOUCH_DRAGGED:
                         touchDrag(event.getX(), event.getY(), event.getPointer());
                         break;
                     case TOUCH_UP:
                         touchUp(event.getX(), event.getY(), event.getPointer(), event.getButton());
                         break;
                     // Action types not listed here are ignored without any error.
                     default: break;
                 }
             }
         };
    }
}
