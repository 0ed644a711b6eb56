/*
 * Runs a subclass's action() on the shared executor and passes its result to afterAction(T), while
 * a loading indicator is shown during the wait. The constructor calls start(), which submits
 * run(). run() then submits action() through loadingWrapper() and also submits a second runnable.
 * That runnable shows the indicator through a Task, blocks on the action's future, removes the
 * indicator and hands the result to afterAction. coverActor chooses between a full loading screen
 * and a LoadingActor placed over that actor.
 */
package com.raltanix.apigateway;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.raltanix.graphics.LoadingActor;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.utils.Utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

public abstract class Loading2<T> implements Runnable{

	/**
	 * Volatile because the show Task reads it on another thread. A value set before that read
	 * decides which kind of indicator appears.
	 */
	private volatile Actor coverActor;

	private final boolean showLoading;
	
	public Loading2(){
		this(true, null);
	}
	
	private Loading2(boolean showLoading, Actor coverActor){
		this.showLoading = showLoading;
		this.coverActor = coverActor;
		start();
	}
	
	public void run(){
		// Submitted before the waiting runnable, so action() is already queued when future.get()
		// blocks on it.
		final Future<T> future = loadingWrapper();
		MentalRep.getExecutor().submit(
			new Runnable(){
				public void run(){
					try{
						// The show Task and the hide Task are separate anonymous classes, so the
						// LoadingActor they share is passed through this holder. A null holder
						// value later means the full screen was used.
						final AtomicReference<LoadingActor> loadingActorRef = new AtomicReference<LoadingActor>();
						if(showLoading){
							new Task(){
								@Override
								public void action() {
									if(Utils.isNull(coverActor)){
										LoadingActor.showLoadingScreen(true);
									}
									else{
										loadingActorRef.set(new LoadingActor());
										loadingActorRef.get().coverActor(coverActor);
									}
								}
							};
						}
						final T t;
						try{
							t = future.get();
						}
						finally{
							if(showLoading){
								new Task(){
									@Override
									public void action() {
										if(Utils.nonNull(loadingActorRef.get())){
											loadingActorRef.get().remove();
										}
										else{
											LoadingActor.showLoadingScreen(false);
										}
									}
								};
							}
						}
						// Reached only when get() returned. An exception from afterAction is
						// logged, not rethrown.
						new Task(){
							public void action(){
								try{ afterAction(t); } 
								catch(Exception e){ MentalRep.log(e); }
							}
						};
					}
					catch(InterruptedException | ExecutionException e){
						MentalRep.log(e);
					}
					catch(Exception e){
						MentalRep.log(e);
					}
				}
			}
		);
	}
	
	/**
	 * The returned future tracks run() itself, which finishes once the waiting runnable is
	 * submitted, not when afterAction completes.
	 */
	public Future<?> start(){
		return MentalRep.getExecutor().submit(this);
	}
	
	private Future<T> loadingWrapper(){
		return MentalRep.getExecutor().submit(
			new Callable<T>(){
				public T call() throws Exception {
					return Loading2.this.action();
				}
			}
		);
	}

	
	//OVERRIDES//////////////////////////////////////////////////////////////////////////////////////////
	public abstract T action();
	
	public abstract void afterAction(T t);
	
	//GETTERS/SETTERS////////////////////////////////////////////////////////////////////////////////////
	public Actor getCoverActor() {
		return coverActor;
	}

	public void setCoverActor(Actor coverActor) {
		this.coverActor = coverActor;
	}
}
