/*
 * Steps an AnimatedCounterLabel once per frame as a scene2d Action, advancing and redrawing it
 * until it is finished or cancelled.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Action;

public class AnimatedStatusCounterAction extends Action
{
    private AnimatedCounterLabel counter;
    private boolean cancel;

    public AnimatedStatusCounterAction(AnimatedCounterLabel animatedCounterLabel)
    {
        this.counter = animatedCounterLabel;
        cancel = false;
    }

    @Override
    public boolean act(float delta)
    {
        // On finish or cancel, the label jumps to its end value and the action returns true, so
        // the actor drops it.
        if(counter.isFinished() || cancel)
        {
            counter.finish();
            return true;
        }
        else
        {
            counter.incrimentValue();
            counter.refreshLabel();
            return false;
        }
    }

    public void cancel()
    {
        cancel = true;
    }
}
