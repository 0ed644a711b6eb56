/*
 * Creates scene2d listeners that change the mouse cursor as the pointer enters, leaves, presses on
 * or drags over an actor. Every change goes through setCursor, which builds a Task whose action
 * applies the cursor. The static frameID is shared by all listeners, so when several actions run
 * in the same frame, only the first one applies.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.utils.Utils;

public class CursorUtils{
    /**
     * Id of the last frame in which a cursor was applied, shared across every listener and call.
     */
    private static long frameID;
  
    public static InputListener createCursorChangeListener( final Actor actor , 
                                                            final CursorType enter ,
                                                            final CursorType exit ){
        // With no down cursor, setCursor(null) returns at once, so pressing keeps whatever cursor
        // is showing.
        return createCursorChangeListener( actor , enter , exit , null );
    }

    public static InputListener createCursorChangeListener( final Actor actor , 
                                                            final CursorType enter ,
                                                            final CursorType exit , 
                                                            final CursorType down ){

        return new ClickListener( ){
            // isEnter records whether the pointer is inside. isDown stops enter and exit from
            // changing the cursor mid-press, so dragging out keeps the down cursor until touchUp
            // picks enter or exit from isEnter.
            boolean isEnter = false;
            boolean isDown = false;

            @Override
            public boolean touchDown( InputEvent event, float x , float y , int pointer , int button){
                setCursor( down );
                isDown = true;
                // Returning true takes touch focus so touchUp is delivered; other listeners on the
                // actor still get the event.
                return true;
            }

            @Override
            public void touchDragged( InputEvent event , float x , float y , int pointer ){
                setCursor( down );
                isDown = true;
            }

            @Override
            public void touchUp( InputEvent event , float x , float y , int pointer , int button ){
                setCursor( isEnter ? enter : exit );
                isDown = false;
            }

            @Override
            public void enter( InputEvent event, float x, float y, int pointer, Actor fromActor ){
                super.enter( event , x , y , pointer , fromActor );
                // The isOver test guards against enter and exit events fired as the pointer moves
                // between the actor's children.
                if ( !isDown && isOver( actor , x , y ) ){
                   setCursor( enter );
                } 
                isEnter = true;
            }  

            @Override
            public void exit( InputEvent event , float x , float y , int pointer, Actor toActor ){
                super.exit( event , x , y , pointer , toActor );
                if ( !isDown && !isOver( actor , x , y ) ){
                    setCursor( exit );
                }
                isEnter = false;
            }
        };
    }
    public static void setCursor( final CursorType cursorType ){
       // Does nothing for a null type, on mobile, or when the operating system string equals "pc".
       if( Utils.isNull( cursorType ) ||
           MentalRep.isMobile( ) ||
           MentalRep.context.getOperatingSystem( ).equals( "pc" ) ) return;

       new Task( ){
           @Override
            public void action(){
                long frameId = Gdx.graphics.getFrameId( );
                // change the cursor at most once per frame
                if( frameID == frameId ) return;

                // Normal has no image of its own, so it maps to the system arrow.
                if( cursorType.isNormal( ) ){
                    Gdx.graphics.setSystemCursor( Cursor.SystemCursor.Arrow );
                } else {
                    Gdx.graphics.setCursor( cursorType.getCursor( ) );
                }
                frameID = frameId;
            }
       };
    }
}
