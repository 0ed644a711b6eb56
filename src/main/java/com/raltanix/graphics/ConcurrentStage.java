/*
 * Extends the scene2d Stage so that drawing, acting, input dispatch, focus and listener handling,
 * actor registration and most accessors lock on the stage instance, making a call from another
 * thread wait while a frame's act or draw holds the lock. draw and act(float) catch failures
 * rather than throwing them: draw logs the error and tries to end the batch, and act logs a
 * NullPointerException and drops null actors from the root. Null arguments to addActor, addAction,
 * unfocus and the listener add and remove methods are ignored, the listener ones returning false.
 * Setting keyboard focus also reports password mode to the replay log when one exists.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

import java.util.Iterator;

/*
 * Wrap methods of the base Stage class in synchronized to avoid the prospect of
 * null pointer errors
 */
public class ConcurrentStage extends Stage
{
    // Fields
    private final String  STAGE_NAME;

    /*
     *                  CONSTRUCTORS METHODS
     */
    public ConcurrentStage(String debugName,Viewport viewport)
    {      super(viewport);
           // The name is used only by toString, to tell stages apart in logs.
           STAGE_NAME = debugName;
    }


    /*
     *                   INPUT METHODS
     */
    @Override
    public synchronized void draw()
    {
        // Any exception from drawing is logged rather than thrown out of draw.
        try
        {      super.draw();
        }
        catch(Exception e)
        {
            // A failure part way through super.draw can leave the batch begun; ending it lets the
            // next frame begin again, and if the batch was not drawing, the exception from end is
            // logged instead.
            try
            {      getBatch().end();
            }
            catch(Exception e2)
            {         MentalRep.log(e2);
            }
            MentalRep.log(e);
        }
    }

    @Override
    public synchronized void act()
    {
        // Stage.act() calls act(float) with the frame delta capped, which reaches the synchronized
        // override below; the lock is reentrant, so holding it here does not block that call.
        super.act();
    }

    @Override
    public synchronized void act(float delta)
    {
        // A NullPointerException during acting is logged and the rest of that step is abandoned;
        // null entries are then removed from the root's children, which getActors returns
        // directly.
        try
        {      super.act(delta);
        }
        catch(NullPointerException e)
        {      MentalRep.log(e);
               Iterator<Actor> iterator = getActors().iterator();
               while(iterator.hasNext())
               {
                   Actor actor = iterator.next();
                   if(Utils.isNull(actor))
                   {      iterator.remove();
                   }
               }
        }
    }

    /**
     * Input methods hold the stage lock, so an event dispatched from one thread waits for an act
     * or draw running on another to finish, and the reverse.
     */
    @Override
    public synchronized boolean touchDown(int screenX,int screenY,int pointer,int button)
    {
        return super.touchDown(screenX,screenY,pointer,button);
    }

    @Override
    public synchronized boolean touchDragged(int screenX,int screenY,int pointer)
    {
        return super.touchDragged(screenX,screenY,pointer);
    }

    @Override
    public synchronized boolean touchUp(int screenX,int screenY,int pointer,int button)
    {
        return super.touchUp(screenX,screenY,pointer,button);
    }

    @Override
    public synchronized boolean mouseMoved(int screenX,int screenY)
    {
        return super.mouseMoved(screenX,screenY);
    }

    @Override
    public synchronized boolean scrolled(float amountX, float amountY)
    {
        return super.scrolled(amountX, amountY);
    }

    @Override
    public synchronized boolean keyDown(int keyCode)
    {
        return super.keyDown(keyCode);
    }

    @Override
    public synchronized boolean keyUp(int keyCode)
    {
        return super.keyUp(keyCode);
    }

    @Override
    public synchronized boolean keyTyped(char keyCharacter)
    {
        return super.keyTyped(keyCharacter);
    }

    /*
     *                  SCENE2D METHODS
     */
    @Override
    public synchronized void addTouchFocus(EventListener listener,Actor listenerActor,Actor target,int pointer,int button)
    {
        // Touch-focus changes share the lock with touchUp and act, so another thread cannot edit
        // the focus list in the middle of a dispatch.
        super.addTouchFocus(listener,listenerActor,target,pointer,button);
    }

    @Override
    public synchronized void removeTouchFocus(EventListener listener,Actor listenerActor,Actor target,int pointer,int button)
    {
        super.removeTouchFocus(listener,listenerActor,target,pointer,button);
    }

    @Override
    public synchronized void cancelTouchFocus(Actor actor)
    {
        super.cancelTouchFocus(actor);
    }

    @Override
    public synchronized void cancelTouchFocus()
    {
        super.cancelTouchFocus();
    }

    @Override
    public synchronized void cancelTouchFocusExcept(EventListener exceptListener,Actor exceptActor)
    {
        super.cancelTouchFocusExcept(exceptListener,exceptActor);
    }

    @Override
    public synchronized void addActor(Actor actor)
    {
        // A null actor is ignored instead of being passed to the base stage.
        if(Utils.isNull(actor))
        {    return;
        }

        super.addActor(actor);
    }

    @Override
    public synchronized void addAction(Action action)
    {
        // Null actions are dropped the same way.
        if(Utils.isNull(action))
        {    return;
        }
        super.addAction(action);
    }

    /**
     * Returns the root's live children array rather than a copy; the lock is held only while this
     * call runs, not while the caller iterates the returned array.
     */
    @Override
    public synchronized Array<Actor> getActors()
    {   return super.getActors();
    }

    @Override
    public synchronized boolean addListener(EventListener listener)
    {
        // Null listeners are rejected with false, which also reports that nothing was added.
        if(Utils.isNull(listener))
        {    return false;
        }
        return super.addListener(listener);
    }

    @Override
    public synchronized boolean removeListener(EventListener listener)
    {
        if(Utils.isNull(listener))
        {    return false;
        }
        return super.removeListener(listener);
    }

    @Override
    public synchronized boolean addCaptureListener(EventListener listener)
    {
        if(Utils.isNull(listener))
        {    return false;
        }
        return super.addCaptureListener(listener);
    }

    @Override
    public synchronized boolean removeCaptureListener(EventListener listener)
    {
        if(Utils.isNull(listener))
        {    return false;
        }
        return super.removeCaptureListener(listener);
    }

    @Override
    public synchronized void clear()
    {
        super.clear();
    }

    @Override
    public synchronized void unfocusAll()
    {
        super.unfocusAll();
    }

    @Override
    public synchronized void unfocus(Actor actor)
    {
        // Unfocusing null returns here without calling the base stage.
        if(Utils.isNull(actor))
        {  return;
        }
        super.unfocus(actor);
    }

    @Override
    public synchronized boolean setKeyboardFocus(Actor actor)
    {
        // Before focus moves, the replay log, when present, is told whether the newly focused text
        // field is in password mode. Clearing focus reports false, and focusing any other non-null
        // actor leaves the log's setting as it was.
        if(actor instanceof TextField)
        {
            TextField textField = (TextField) actor;
            if(Utils.nonNull(MentalRep.getLogger().getReplayLog()))
            {    MentalRep.getLogger().getReplayLog().password(textField.isPasswordMode());
            }
        }
        else if(Utils.isNull(actor) && Utils.nonNull(MentalRep.getLogger().getReplayLog()))
        {    MentalRep.getLogger().getReplayLog().password(false);
        }

        return super.setKeyboardFocus(actor);
    }

    @Override
    public synchronized Actor getKeyboardFocus()
    {
        return super.getKeyboardFocus();
    }

    @Override
    public synchronized boolean setScrollFocus(Actor actor)
    {
        // A null actor is passed to the base stage, which clears scroll focus.
        return super.setScrollFocus(actor);
    }

    @Override
    public synchronized Actor getScrollFocus()
    {
        return super.getScrollFocus();
    }

    /**
     * Accessors are synchronized as well, so a read from another thread waits for any act, draw or
     * input dispatch in progress.
     */
    @Override
    public synchronized Batch getBatch()
    {
        return super.getBatch();
    }

    @Override
    public synchronized Viewport getViewport()
    {
        return super.getViewport();
    }

    /**
     * Swapping the viewport or root under the lock keeps it from changing in the middle of any
     * synchronized method on this stage.
     */
    @Override
    public synchronized void setViewport(Viewport viewport)
    {
        super.setViewport(viewport);
    }

    @Override
    public synchronized float getWidth()
    {
        return super.getWidth();
    }

    @Override
    public synchronized float getHeight()
    {
        return super.getHeight();
    }

    @Override
    public synchronized Camera getCamera()
    {
        return super.getCamera();
    }

    @Override
    public synchronized Group getRoot()
    {
        return super.getRoot();
    }

    @Override
    public synchronized void setRoot(Group root)
    {
        super.setRoot(root);
    }

    /**
     * Hit testing holds the lock, so setRoot cannot swap the actor tree while the test walks it.
     */
    @Override
    public synchronized Actor hit(float stageX,float stageY,boolean touchable)
    {
        return super.hit(stageX,stageY,touchable);
    }

    /**
     * The base conversions overwrite and return the passed vector, and they read the viewport, so
     * they take the lock.
     */
    @Override
    public synchronized Vector2 screenToStageCoordinates(Vector2 screenCoords)
    {
        return super.screenToStageCoordinates(screenCoords);
    }

    @Override
    public synchronized Vector2 stageToScreenCoordinates(Vector2 stageCoords)
    {
        return super.stageToScreenCoordinates(stageCoords);
    }

    @Override
    public synchronized Vector2 toScreenCoordinates(Vector2 coords,Matrix4 transformMatrix)
    {
        return super.toScreenCoordinates(coords,transformMatrix);
    }

    @Override
    public synchronized void calculateScissors(Rectangle localRect,Rectangle scissorRect)
    {
        super.calculateScissors(localRect,scissorRect);
    }

    @Override
    public synchronized void setActionsRequestRendering(boolean actionsRequestRendering)
    {
        super.setActionsRequestRendering(actionsRequestRendering);
    }

    @Override
    public synchronized boolean getActionsRequestRendering()
    {
        return super.getActionsRequestRendering();
    }

    @Override
    public synchronized Color getDebugColor()
    {
        return super.getDebugColor();
    }

    /**
     * Debug switches share the lock with draw, which reads them.
     */
    @Override
    public synchronized void setDebugInvisible(boolean debugInvisible)
    {
        super.setDebugInvisible(debugInvisible);
    }

    @Override
    public synchronized void setDebugAll(boolean debugAll)
    {
        super.setDebugAll(debugAll);
    }

    @Override
    public synchronized void setDebugUnderMouse(boolean debugUnderMouse)
    {
        super.setDebugUnderMouse(debugUnderMouse);
    }

    @Override
    public synchronized void setDebugParentUnderMouse(boolean debugParentUnderMouse)
    {
        super.setDebugParentUnderMouse(debugParentUnderMouse);
    }

    @Override
    public synchronized void setDebugTableUnderMouse(Table.Debug debug)
    {
        super.setDebugTableUnderMouse(debug);
    }

    @Override
    public synchronized void setDebugTableUnderMouse(boolean debugTableUnderMouse)
    {
        super.setDebugTableUnderMouse(debugTableUnderMouse);
    }

    /**
     * Disposal takes the lock, so it waits for any draw or act on another thread before the stage
     * is torn down.
     */
    @Override
    public synchronized void dispose()
    {
        super.dispose();
    }


    /*
     *                  -'util' methods-
     */
    @Override
    public String toString()
    {
        // Identifies the stage in logs by its class name and the debug name given at construction.
        return getClass().getSimpleName()+" ["+STAGE_NAME+"]";
    }
}
