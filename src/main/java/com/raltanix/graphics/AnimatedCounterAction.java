/*
 * Drives an AnimatedCounterLabel one step per frame as a scene2d Action. Each act call advances
 * and redraws the label until the label reports finished or cancel has been set.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Action;

public class AnimatedCounterAction extends Action
{
    private AnimatedCounterLabel counter;
    private boolean cancel;

    public AnimatedCounterAction(AnimatedCounterLabel animatedCounterLabel)
    {
        this.counter = animatedCounterLabel;
        cancel = false;
    }

    @Override
    public boolean act(float delta)
    {
        // Returning true ends the action; finish snaps the label to its exact end value, so a
        // cancelled run still shows the final number.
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
