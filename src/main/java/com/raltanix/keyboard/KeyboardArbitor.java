/*
 * Polls libGDX keyboard state on each update for the key codes its listeners registered, and
 * broadcasts just-pressed, held and released events to every listener in the pool. Each listener
 * acts only on its own key. KEYS only grows, since removing or clearing listeners leaves it
 * untouched, while KEYS_DOWN records which polled keys were down so that each release is reported
 * once.
 */
package com.raltanix.keyboard;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <h1> Keyboard Arbitor </h1>
 *
 * This class implements a mediator for key listener implementation.
 * <p>
 * <p>
 * Register listeners with "addListener(KeyboardListener)" and call "update()" once per frame.
 * Listeners whose window or actor is no longer on a stage are dropped on the next update.
 * <p>
 */

public class KeyboardArbitor {


    private final CopyOnWriteArrayList<KeyboardListener> POOL = new CopyOnWriteArrayList<KeyboardListener>();
    private final CopyOnWriteArrayList<KeyboardEvent> KEYS = new CopyOnWriteArrayList<KeyboardEvent>();
    private final CopyOnWriteArrayList<KeyboardEvent> KEYS_DOWN = new CopyOnWriteArrayList<KeyboardEvent>();
    private final ArrayList<KeyboardListener> TEMP_RMV_LIST = new ArrayList<KeyboardListener>();

    public void addListener(KeyboardListener listener){
        POOL.addIfAbsent(listener);
        // The key code is read at registration, so a later setKey on the listener does not add a
        // new polled key.
        KEYS.addIfAbsent(new KeyboardEvent(listener.getKey()));
    }

    public void removeListener(KeyboardListener listener){
        POOL.remove(listener);
    }

    public void clearListeners(){
        POOL.clear();
    }

    public void update(){
        TEMP_RMV_LIST.clear();
        for(int i=0; i<POOL.size(); ++i){
            KeyboardListener listener = POOL.get(i);
            if (!listener.isActive()){
                TEMP_RMV_LIST.add(listener);
            }
        }

        // Inactive listeners are collected first and removed afterwards, so the index loop above
        // never shifts while it walks the pool.
        for(int i=0; i<TEMP_RMV_LIST.size(); ++i){
            POOL.remove(TEMP_RMV_LIST.get(i));
        }

        for(int i=0; i<KEYS.size(); ++i){
            KeyboardEvent event = KEYS.get(i);

            if (Gdx.input.isKeyJustPressed(event.getKeyCode())){
                for (int i2=0; i2<POOL.size(); ++i2) {
                    POOL.get(i2).justPressed(event);
                }

            }



            if (Gdx.input.isKeyPressed(event.getKeyCode())){

                for (int i2=0; i2<POOL.size(); ++i2) {

                    POOL.get(i2).KeyPressed(event);
                }

                KEYS_DOWN.addIfAbsent(event);

            }else if (!KEYS_DOWN.isEmpty()){
                if (KEYS_DOWN.contains(event)){

                    for (int i2=0; i2<POOL.size(); ++i2){

                        POOL.get(i2).KeyReleased(event);
                    }


                    // Dropping the key here keeps the release to one call: a key held on frames 1
                    // to 3 gets KeyReleased once on frame 4 and nothing on frame 5.
                    KEYS_DOWN.remove(event);
                }
            }
        }
    }

}
