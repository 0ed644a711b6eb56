/*
 * Wraps a scene2d Touchpad so that knob state can be read from other threads while input events
 * move it: each knob write runs under the write lock and each read under the read lock of one
 * shared ReentrantReadWriteLock. The constructor swaps the Touchpad's input listener for a locked
 * wrapper. The knob's percentages are turned into a force on a physics body or into an impulse
 * vector, with the sign flipped depending on the camera's point of view. getKnobAngle measures the
 * knob's angle using three reused scratch points.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.raltanix.bearing.DirID;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.pilot.SteeringUtils;
import com.raltanix.player.WorldOperator;
import com.raltanix.utils.Utils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ConcurrentTouchpad extends Touchpad{   
    /**
     * Reentrancy matters here: getKnobAngle holds the write lock and then calls getKnobX, which
     * takes the read lock, and a write holder may do that. applyForceToBody holds the read lock
     * and then calls getKnobPercentX, which takes the read lock again.
     */
    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock readLock = rwl.readLock();
    private final Lock writeLock = rwl.writeLock();
    
    /**
     * These scratch points are overwritten on every getKnobAngle call, which is why that method
     * takes the write lock rather than the read lock.
     */
    private PlayerPoint padCenter = new PlayerPoint();
    private PlayerPoint knob = new PlayerPoint();
    private PlayerPoint base = new PlayerPoint();
    
    public ConcurrentTouchpad(){
        // The 5 is the Touchpad deadzone radius.
        super( 5 , ActorCreator.touchpadStyle);
        // The Touchpad's own listener moves the knob on touch down, drag and up, so it runs under
        // the write lock.
        final EventListener knobListener = getListeners( ).pop( );
        // Popping removes the original listener from the actor, so only this wrapper runs it;
        // leaving it attached would handle each event twice, once without the lock.
        addListener( new EventListener( ){
            @Override
            public boolean handle( Event event ){
                writeLock.lock( );
                try{
                    return knobListener.handle( event );
                }finally{
                    writeLock.unlock( );
                }
            }
        } );
    }
    
    /**
     * Rejects a NaN or infinite force and a null body. Each axis is force times knob percent (-1
     * to 1), and the body is woken. Example: force 10 and percent X 0.5 give 5, or -5 in the
     * Defense view.
     */
    public void applyForceToBody(WorldOperator.BodyOperator body, float force){
        if ( !Utils.isFinite( force ) ){
            throw new IllegalArgumentException( );
        }
        
        Utils.requireNonNull( body );
    
        
        int invert = Global.camera.getPOV( ).equals( DirID.valueOf( "Defense" ) ) ? -1 : 1;
        
        readLock.lock();
        try{
            body.applyForceToCenter(  force * getKnobPercentX( ) * invert ,
                                      force * getKnobPercentY( ) * invert ,
                                      true );
        }finally{
            readLock.unlock( );
        }
    } 
 
    /**
     * Uses the same formula as applyForceToBody but writes into out and returns it. Here the sign
     * comes from isOffense rather than from a comparison with Defense.
     */
    public PlayerPoint getImpulse( float force , PlayerPoint out){
        if ( !Utils.isFinite( force ) ){
            throw new IllegalArgumentException( );
        }
        readLock.lock( );
        try{
            // we invert each element of the impulse to give the stick model instead of the drag model.
            int invert = Global.camera.getPOV( ).isOffense( ) ? 1 : -1 ;
            
            return out.set( force * getKnobPercentX( ) * invert ,
                            force * getKnobPercentY( ) * invert );
        }finally{
            readLock.unlock( );
        }
    }
    
    /**
     * Sets the centre to half the width and height, reads the knob position, and fills base from
     * padCenter with 3 and 0 using getPointDistAngleAway. It returns angleBetween for centre, knob
     * and base.
     */
    public float getKnobAngle( ){
        writeLock.lock( );
        try{
            float x = getWidth( ) * 0.5f ,
                  y = getHeight( ) * 0.5f;
            
            padCenter.set( x , y );
            knob.set( getKnobX( ) , getKnobY( ) );
            SteeringUtils.getPointDistAngleAway( padCenter , base , 3 , 0 );
            
            return SteeringUtils.angleBetween( padCenter , knob , base );
        }finally{
            writeLock.unlock( );
        }
    }
    
// <editor-fold defaultstate="collapsed">
    @Override
    public float getKnobPercentX( ){
        // Every knob getter override takes the read lock, so any number of threads can sample at
        // once but none can read while a listener event holds the write lock.
        readLock.lock( );
        try{
            return super.getKnobPercentX( );
        }finally{
            readLock.unlock( );
        }
    }  
    @Override
    public float getKnobPercentY( ){
        readLock.lock( );
        try{
            return super.getKnobPercentY( );
        }finally{
            readLock.unlock( );
        }
    }  
    @Override
    public void moveBy( float x , float y ){
        // Moving the actor and changing the deadzone change what the knob getters report, so both
        // take the write lock.
        writeLock.lock( );
        try{
            super.moveBy( x , y );
        }finally{
            writeLock.unlock( );
        }
    }   
    @Override
    public void setDeadzone( float deadZone ){
        writeLock.lock( );
        try{
            super.setDeadzone( deadZone );
        }finally{
            writeLock.unlock( );
        }
    }  
    @Override
    public float getKnobX( ){
                readLock.lock( );
        try{
            return super.getKnobX( );
        }finally{
            readLock.unlock( );
        }
    }  
    @Override
    public float getKnobY( ){
        readLock.lock( );
        try{
            return super.getKnobY( );
        }finally{
            readLock.unlock( );
        }
    }     
    
// </editor-fold>
}
