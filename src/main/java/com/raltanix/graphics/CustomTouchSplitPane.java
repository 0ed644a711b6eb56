/*
 * Acts as a SplitPane in which hit testing goes to only one of its two widgets, chosen by
 * isFirstUntouch. The chosen widget is cached in touch and recomputed whenever a widget or the
 * flag changes. hit ignores the pane itself and converts the point into that widget's space.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.SplitPane;

public class CustomTouchSplitPane extends SplitPane {
    private static final Vector2 tmp = new Vector2();
    
    /**
     * When this is true, hits go to the second widget; when it is false, they go to the first.
     */
    boolean isFirstUntouch;
    Actor firstWidget , secondWidget, touch;
    
    public CustomTouchSplitPane(boolean isFirstUntouch , Actor firstWidget , Actor secondWidget , boolean vertical, SplitPane.SplitPaneStyle pane_style) {
        super( firstWidget, secondWidget, vertical,pane_style);
        this.isFirstUntouch = isFirstUntouch;
        this.firstWidget = firstWidget;
        this.secondWidget = secondWidget;
        this.firstWidget.setTouchable(Touchable.enabled);
        super.setTouchable(Touchable.enabled);
        // touch must be recomputed after every change to a widget or the flag; otherwise hit keeps
        // routing to the old actor.
        touch = getTouchble();
    }
     public boolean isFirstUntouch(){
        return isFirstUntouch;
    }
    
    @Override
    public void setFirstWidget(Actor actor) {
       this.firstWidget = actor;
       super.setFirstWidget(actor);
       touch = getTouchble();
    }
    @Override
    public void setSecondWidget(Actor actor) {
       this.secondWidget = actor;
       super.setSecondWidget(actor);
       touch = getTouchble();
    }
    
    public void setFirstUntouch(boolean isFirstUntouch) {
        this.isFirstUntouch = isFirstUntouch;
        touch = getTouchble();
    }
    
    public Actor getTouchble(){
        if(!isFirstUntouch) return firstWidget;
        return secondWidget;
    }
    @Override
    public Actor hit (float x, float y, boolean touchable) {
         // A pane with touch disabled answers null to touchable hit queries, as Actor.hit does.
         if (touchable && getTouchable() == Touchable.disabled) return null;
        
        // This one static vector is shared by all instances and overwritten on each call.
        Vector2 tmp = CustomTouchSplitPane.tmp;
        // Converts the point from the pane's coordinates, which are the parent coordinates of the
        // widget, into the widget's own coordinates before asking it for a hit.
        touch.parentToLocalCoordinates(tmp.set(x, y));
        
        return touch.hit (tmp.x, tmp.y, touchable);
    }
    public Actor getFirstWidget(){
        return firstWidget;
    }
    public Actor getSecondWidget(){
        return secondWidget;
    }
}
