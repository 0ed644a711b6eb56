/*
 * Runnable wrapper that either posts itself to the libGDX graphics thread or hands itself to a
 * ScheduledExecutorService. One AtomicReference keeps what is needed to cancel it: a Boolean flag
 * for graphics posts or the Future the executor returned. run() calls the subclass's action() and
 * logs any exception through MentalRep.log instead of letting it escape. cancel() flips the flag
 * so a pending graphics post skips action(), or cancels the Future.
 */
package com.raltanix.mentalrep;

import com.badlogic.gdx.Gdx;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class Task implements Runnable
{
    
    /*
     * true = posted to the graphics thread
     * Future = submitted to an executor
     */
    private final AtomicReference<Object> future;
    
    public Task()
    {
        this.future = new AtomicReference<>();
        // The flag is set before posting so the queued runnable sees true unless cancel() flips it
        // to false first.
        future.set(true);

        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // If submit or schedule has since replaced the flag with a Future, this cast
                    // throws and the exception is logged instead of running action().
                    if ((Boolean) future.get())
                    {
                        Task.this.run();
                    }
                }
                catch (Exception e)
                {
                    MentalRep.log(e);
                }
            }
        });
    }

    public Task(ScheduledExecutorService ex_service)
    {
        this.future = new AtomicReference<>(ex_service.submit(this));
    }

    /**
     * The executor treats period as the initial delay and interval as the time between starts.
     */
    public Task(ScheduledExecutorService ex_service, long period, long interval, TimeUnit time_unit)
    {
        this.future = new AtomicReference<>();
        scheduleAtFixedRate(ex_service, period, interval, time_unit);
    }

    public Task(ScheduledExecutorService ex_service, long time, TimeUnit time_unit)
    {
        this.future = new AtomicReference<>(ex_service.schedule(this, time, time_unit));
    }

    /**
     * With run_now false nothing is posted or scheduled and the reference stays null, so cancel()
     * does nothing and submit, schedule or scheduleAtFixedRate must be called for it to run.
     */
    public Task(boolean run_now)
    {
        this.future = new AtomicReference<>();

        if (run_now)
        {
            future.set(true);

            Gdx.app.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if ((Boolean) future.get())
                        {
                            Task.this.run();
                        }
                    }
                    catch (Exception e)
                    {
                        MentalRep.log(e);
                    }
                }
            });
        }
    }

    public void submit(ScheduledExecutorService ex_service)
    {
        this.future.set(ex_service.submit(this));
    }

    public void schedule(ScheduledExecutorService ex_service, long time, TimeUnit time_unit)
    {
        this.future.set(ex_service.schedule(this, time, time_unit));
    }

    public void scheduleAtFixedRate(ScheduledExecutorService ex_service, long period, long interval, TimeUnit time_unit)
    {
        this.future.set(ex_service.scheduleAtFixedRate(this, period, interval, time_unit));
    }

    public static Task RunOnGraphics(final Runnable runnable)
    {
        return new Task()
        {
            @Override
            public void action()
            {
                try
                {
                    runnable.run();
                }
                catch (Exception e)
                {
                    MentalRep.log(e);
                }
            }
        };
    }

    /**
     * compareAndSet replaces only the exact flag just read, so a flag already false stays false;
     * for a Future, the argument decides whether a running execution is interrupted.
     */
    public void cancel(boolean may_interrupt_if_running)
    {
        Object obj = future.get();

        if (obj instanceof Boolean)
        {
            future.compareAndSet(obj, false);
        }
        else if (obj instanceof Future)
        {
            ((Future) future.get()).cancel(may_interrupt_if_running);
        }
    }

    @Override
    public void run()
    {
        // Catching here keeps a fixed-rate schedule alive, because an exception escaping run would
        // suppress every later execution of that task.
        try
        {
            action();
        }
        catch (Exception e)
        {
            MentalRep.log(e);
        }
    }

    public abstract void action();
}
