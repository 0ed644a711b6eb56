/*
 * Deprecated input processor that tracks the pointer in world coordinates, converting each screen
 * position through the camera into tp and copying it into lp. dragging is set by an accepted
 * touchDown and cleared by an accepted touchUp, and drags are tracked only between them.
 */
package com.raltanix.userUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

@Deprecated
public class Mouse implements InputProcessor{

    public volatile boolean dragging;
    public volatile Vector3 tp = new Vector3();
    public volatile UIPoint lp = new UIPoint();
    Camera camera;
    private boolean down = false;

    public Mouse(Camera camera){
        this.camera = camera;
    }

    public boolean mouseMoved(int x, int y){

        // tp is reused for every event, so its contents change on each call.
        camera.unproject(tp.set(x, y, 0));
        lp.setPosition(tp);
        return false;
    }

    public boolean touchDown(int x, int y, int pointer, int button){

        boolean buttonNotPressed = ! Gdx.input.isButtonPressed(button);
        // The non-short-circuit OR rejects the event unless the pointer is touched and the button
        // is held.
        boolean noTouchNoClick = ! Gdx.input.isTouched(pointer) | buttonNotPressed;
        if(noTouchNoClick) return false;

        down = true;
        camera.unproject(tp.set(x, y, 0));
        lp.setPosition(tp);
        dragging = true;

        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer){
        if(!dragging) return false;
        camera.unproject(tp.set(x, y, 0));
        lp.setPosition(tp);
        return true;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button){
        boolean buttonPressed = Gdx.input.isButtonPressed(button);
        boolean noTouchButClick = (Gdx.input.isTouched(pointer) | buttonPressed);
        // Ignored while the pointer is still touched or the button is still held, so dragging
        // stays set until both are released.
        if (noTouchButClick) return false;
        if(down) {
            down = false;
        }
        camera.unproject(tp.set(x, y, 0));
        lp.setPosition(tp);
        dragging = false;
        return true;
    }

    public boolean scrolled(float amountX, float amountY){
        return false;
    }

    @Override
    public boolean keyDown(int keycode){
        return false;
    }

    @Override
    public boolean keyTyped(char character){
        return false;
    }

    @Override
    public boolean keyUp(int keycode){
        return false;
    }


}
