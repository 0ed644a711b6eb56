/*
 * Binds one key code to a Window or an Actor and turns broadcast key events into calls on
 * overridable hooks. Each dispatch method compares the event's key code with this listener's key
 * and calls the matching no-op action only on a match, so subclasses override the action methods
 * to react.
 */
package com.raltanix.keyboard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.raltanix.utils.Utils;

public class KeyboardListener {

    private int key;
    private Actor actor;
    private Window window;

    public KeyboardListener(int key, Window window){
        this.key = key;
        this.window = window;
    }

    public KeyboardListener(int key, Actor actor){
        this.key = key;
        this.actor = actor;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * True while the window or the actor is attached to a stage; once it is not, the arbitor drops
     * this listener on its next update.
     */
    protected boolean isActive(){
        return
            (Utils.nonNull(window) && Utils.nonNull(window.getStage()))
                ||
            (Utils.nonNull(actor) && Utils.nonNull(actor.getStage()));
    }

    protected void justPressed(KeyboardEvent event){
        if(Utils.equals(event.getKeyCode(), key)){
            justPressedAction(event);
        }
    }

    protected void KeyPressed(KeyboardEvent event){
        if(Utils.equals(event.getKeyCode(), key)){
            KeyPressedAction(event);
        }
    }

    protected void KeyReleased(KeyboardEvent event){
        if(Utils.equals(event.getKeyCode(), key)){
            KeyReleasedAction(event);
        }
    }

    public void justPressedAction(KeyboardEvent event){}

    public void KeyPressedAction(KeyboardEvent event){}

    public void KeyReleasedAction(KeyboardEvent event){}

}
