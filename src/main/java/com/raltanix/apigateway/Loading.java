/*
 * Runs a gateway call in the background while a loading indicator is shown, then passes the result
 * to completedProcess. run obtains the Future from gatewayAction and submits a second job to the
 * executor that waits on it. The indicator is shown before the wait and hidden after it, and
 * completedProcess is called last, each inside the action of a new Task.
 */
package com.raltanix.apigateway;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.raltanix.graphics.LoadingActor;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.utils.Utils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

public abstract class Loading<T> implements Runnable {

    /**
     * Volatile since it may be set on one thread and read inside a Task action on another.
     */
    private volatile Actor coverActor;
    private final boolean showLoading;

    public Loading(Actor coverActor){
        this(true);
        this.coverActor = coverActor;
    }

    public Loading(){
        this(true);
    }

    /**
     * With false, no show or hide Task is created; only the completedProcess Task is.
     */
    public Loading(boolean showLoading) {this.showLoading = showLoading;}

    @Override
    public void run(){
        // gatewayAction runs on the thread executing run, while the blocking get moves to a
        // separate executor job, so run returns without waiting for the result.
        final Future<T> response = gatewayAction();
        MentalRep.getExecutor().submit(new Runnable(){
            @Override
            public void run() {
                // Carries the LoadingActor made by the show Task to the hide Task; when it stays
                // null, the hide Task turns off the full-screen loading instead.
                final AtomicReference<LoadingActor> loadingActorRef = new AtomicReference<LoadingActor>();
                    if(showLoading){
                        new Task(){
                            @Override
                            public void action() {
                                if(Utils.isNull(coverActor)){
                                    LoadingActor.showLoadingScreen(true);
                                }else{
                                    loadingActorRef.set(new LoadingActor());
                                    loadingActorRef.get().coverActor(coverActor);
                                    if(Utils.nonNull(MentalRep.getLogger().getReplayLog())) {
                                        MentalRep.getLogger().getReplayLog().startLoading();
                                    }
                                }
                            }
                        };
                    }
                final T result;
                try {
                    try {
                        result = response.get();
                    } finally {
                        // Inside finally, so the indicator is removed whether get returns or
                        // throws.
                        if(showLoading){
                            new Task(){
                                @Override
                                public void action() {
                                    if(Utils.nonNull(loadingActorRef.get())) {
                                        loadingActorRef.get().remove();
                                        if (Utils.nonNull(MentalRep.getLogger().getReplayLog())) {
                                            MentalRep.getLogger().getReplayLog().endLoading();
                                        }
                                    }else{
                                        LoadingActor.showLoadingScreen(false);
                                    }
                                }
                            };
                        }
                    }
                } catch (InterruptedException | ExecutionException e) {
                    // On interruption or a failed gatewayAction, the error is only logged and
                    // completedProcess is not called.
                    MentalRep.log(e);
                    return;
                }
                new Task() {
                    @Override
                    public void action() {
                        try{
                            completedProcess(result);
                        }catch(Exception e){
                            MentalRep.log(e);
                        }
                    }
                };
            }
        });
    }

    /**
     * The returned Future finishes once gatewayAction has returned and the waiting job is queued,
     * not when completedProcess runs.
     */
    public Future<?> start(){
        return MentalRep.getExecutor().submit(this);
    }

    public abstract Future<T> gatewayAction();

    public abstract void completedProcess(T result);

    public Actor getCoverActor() {
        return coverActor;
    }

    public void setCoverActor(Actor actor) {
        coverActor = actor;
    }
}
