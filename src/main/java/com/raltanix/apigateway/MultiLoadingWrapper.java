package com.raltanix.apigateway;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.raltanix.graphics.LoadingActor;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This is a wrapper for creating a loading process that waits on multiple 
 * gateway requests. 
 */
public abstract class MultiLoadingWrapper implements Runnable{
	private volatile Actor coverActor;
	private volatile Boolean totalStatus;
	
	public MultiLoadingWrapper(Actor coverActor){
		this.coverActor = coverActor;
	}
	
	public MultiLoadingWrapper(){}
	
	/**
	 * Neither constructor starts this. A caller must run or submit it, and gatewayAction() then
	 * runs on that caller's thread.
	 */
	public void run(){
		final HashMap2<String, Future<? extends GatewayResponse<?>>> futures = gatewayAction();
		
		MentalRep.getExecutor().execute(new Runnable(){
			@Override
			public void run() {
				final AtomicReference<LoadingActor> loadingActorRef = new AtomicReference<LoadingActor>();
				
				// Same indicator choice as in Loading2: with a null coverActor the whole loading
				// screen is shown, otherwise a LoadingActor covers that actor.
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
				
				try{
					final HashMap2<String, GatewayResponse<?>> results = new HashMap2<String, GatewayResponse<?>>();
					// Waits on the futures one by one in map order. The first get() that throws
					// ends the loop, so later results are neither collected nor passed on.
					try{
						for(Map.Entry<String, Future<? extends GatewayResponse<?>>> e : futures.entrySet()){
							results.put(e.getKey(), e.getValue().get());
						}
					}
					finally{
						// Runs in finally, so the indicator is removed whether every get()
						// succeeded or one failed.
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
					
					// Any exception from completedProcess is wrapped so the single catch below
					// logs it along with the get() failures.
					try{completedProcess(results);}
					catch(Exception e){throw new ExecutionException(e);}
				}
				catch(InterruptedException | ExecutionException e){
					MentalRep.log(e);
				}
			}
		});
	}
	
	public Actor getCoverActor() {
		return coverActor;
	}

	public void setCoverActor(Actor coverActor) {
		this.coverActor = coverActor;
	}

	/**
	 * @return the first response whose status is false, or null if
	 * all statuses are true.
	 */
	public static GatewayResponse<?> getProblemResponse(Collection<? extends GatewayResponse<?>> results){
		// Follows the collection's iteration order. For statuses true, false, false it returns the
		// second response, and for an empty collection it returns null.
		for(GatewayResponse<?> gatewayResults : results){
			if(!gatewayResults.getStatus()){
				return gatewayResults;
			}
		}
		
		return null;
	}
	
	//OVERRIDES////////////////////////////////////////////////////////////////////////////////////////////////////////
	public abstract HashMap2<String, Future<? extends GatewayResponse<?>>> gatewayAction();
	/**
	 * Receives the same keys that gatewayAction returned, each mapped to its completed response.
	 */
	public abstract void completedProcess(HashMap2<String, ? extends GatewayResponse<?>> futureResult);
}
