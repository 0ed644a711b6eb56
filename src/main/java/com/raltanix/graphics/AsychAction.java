/*
 * Runs the overridable action hook on the caller's thread. Just before that, a java.util.Timer is
 * started that fires every 10 ms and creates a Task wrapping a call to waiting. When action
 * returns or throws, isWorking drops to false, the next timer tick cancels the timer, and a Task
 * is created that calls end with any stored exception. Subclasses override action, waiting and
 * end, and an exception from waiting is also stored and stops the timer.
 */
package com.raltanix.graphics;

import com.raltanix.mentalrep.Task;
import com.raltanix.sudoLambda.Processor;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class AsychAction
{

    private TimerTask task;
    private Timer timer;
    private AtomicBoolean isWorking = new AtomicBoolean(true);
    private AtomicReference<Throwable> excpetion = new AtomicReference<>();
    private Processor internalAction = new Processor() {
        @Override
        public void process()
        {
            isWorking.set(true);
            startWaitingAction();
            try
            {
                action();
            }
            catch (Exception e)
            {
                // The return still runs the finally block, so end is reached on failure too, with
                // this exception passed in.
                excpetion.set(e);
                return;
            }
            finally
            {
                isWorking.set(false);
                new Task()
                {
                    @Override
                    public void action()
                    {
                        end(excpetion.get());
                    }
                };
            }
        }
    };

    public void start()
    {
        internalAction.process();
    }

    private void startWaitingAction()
    {
        task = new TimerTask()
        {
            @Override
            public void run()
            {
                // Ticks after completion cancel the timer rather than post more waiting()
                // calls.
                if(!isWorking.get())
                {
                    timer.cancel();
                    return;
                }
                new Task()
                {
                    @Override
                    public void action()
                    {
                        try
                        {
                            waiting();
                        }
                        catch (Exception e)
                        {
                            excpetion.set(e);
                            timer.cancel();
                        }
                    }
                };
            }
        };
        timer = new Timer();
        // The first tick fires with no delay and later ticks every 10 ms on the timer's own
        // thread, which is why isWorking and excpetion are atomic.
        timer.schedule(task,0,10);
    }

    /**
     * Empty by default; override it to do the work. Any Exception thrown here goes to end, not to
     * the caller of start.
     */
    public void action() throws Exception {}

    public void end(Throwable exception) {}

    public void waiting() throws Exception {}
}
