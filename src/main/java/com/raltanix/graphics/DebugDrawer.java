/*
 * Acts as a ShapeDrawer that registers itself when constructed and hands drawing to drawIt in
 * subclasses, depending on Manager.isSnap() and whether it is registered. If it is not registered
 * while snap is on, it re-registers through a Task and skips that draw. isAdded follows each add
 * and remove through the overrides.
 */
package com.raltanix.graphics;

import com.raltanix.global.Manager;
import com.raltanix.mentalrep.Task;

public abstract class DebugDrawer extends ShapeDrawer{
    private boolean isAdded = false;
   
    public DebugDrawer( ){
       addShapeDrawer( );
    }
 
    @Override
    public final void draw( AssignmentShapeRenderer sr ){
        // Registered with snap off skips the draw. Unregistered with snap on re-registers instead
        // of drawing. Both other cases fall through to drawIt.
        if( isAdded && !Manager.isSnap() ) return;
        if( !isAdded && Manager.isSnap() )//refresh
        {
           new Task( ){
               @Override
               public void action( ){
                  addShapeDrawer( );
               }
           };
           return;
        }
        
        try{
            // Any exception from drawIt is discarded, so it never leaves draw.
            drawIt( sr );
        }catch( Exception e ){}
    }

    @Override
    public void removeShapeDrawer( ){
        // isAdded must change together with the registration, because draw decides what to do from
        // it.
        super.removeShapeDrawer();
        isAdded = false;
    }
     @Override
    public void addShapeDrawer(){
        super.addShapeDrawer();
        isAdded = true;
    }
    
    

    public abstract void drawIt( AssignmentShapeRenderer sr );
}
