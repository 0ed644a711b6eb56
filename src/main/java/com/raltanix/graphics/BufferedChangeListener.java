/*
 * Debounces scene2d change events: the abstract changed() runs only when more than the buffer time
 * has passed since the previous event. Every event, whether it runs or is suppressed, pushes that
 * deadline forward.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.mentalrep.O;

import java.util.concurrent.TimeUnit;

public abstract class BufferedChangeListener extends ChangeListener
{
    private long    bufferedTime
                ,   nextClickTime;

    public BufferedChangeListener(long time,TimeUnit units)
    {
        bufferedTime    = units.toMillis(time);
        nextClickTime   = 0;
    }

    private void setNextClickTime()
    {
        nextClickTime = TimeUtils.millis()+bufferedTime;
    }
    private boolean isActionTime()
    {   return TimeUtils.millis() > nextClickTime;
    }

    public  abstract void changed();

    @Override
    public void changed(ChangeEvent event, Actor actor)
    {
        try
        {   if(isActionTime())
            {    changed();
                 O.e("UN_BUFFERED");
            }
            else
            {    O.e("BUFFERED");
            }
        }
        finally
        {
            // In finally, so even a suppressed event restarts the window: with a 500 ms buffer,
            // events at t, t+300 and t+700 run only the first, since t+700 falls before the t+800
            // deadline set at t+300.
            setNextClickTime();
        }

    }
}
