/*
 * Turns libGDX continuous rendering on while the camera moves, a timed update is due or a snap is
 * under way, and turns it off after a stretch of inactivity. The constructor starts with
 * continuous rendering off and schedules run once per second on the pool. Each run compares the
 * camera with its position at the previous check and keeps IS_CONTINUOUS mirroring the graphics
 * state. requestGraphicOn lets other code force rendering on at once.
 */
package com.raltanix.global;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.raltanix.concurrency.ThreadPool;
import com.raltanix.mentalrep.O;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The RenderMonitor turns off rendering if the screen is not moving.
 */
public class RenderMonitor implements Runnable{

	private final ThreadPool THREAD_POOL;
	private final OrthographicCamera CAMERA;
	private final AtomicBoolean IS_CONTINUOUS;

	/*
	 * The camera position at the last check.
	 */
	private final Vector3 OLD_CAM_POS;
	
	private long lastRequest, shutoffDelta;

	public RenderMonitor(ThreadPool pool){

		THREAD_POOL = pool;
		CAMERA = Global.camera.getCamera();

		Gdx.graphics.setContinuousRendering(false);
		IS_CONTINUOUS = new AtomicBoolean(Gdx.graphics.isContinuousRendering());
		OLD_CAM_POS = new Vector3();
		OLD_CAM_POS.setZero();
		THREAD_POOL.scheduleAtFixedRate(this, 0, 1, TimeUnit.SECONDS);
	}
	
	@Override
	public void run() {
		boolean isMove, isRender;
		// Counts as movement when the camera shifted by more than one unit on any axis since the
		// last check.
		isMove = !CAMERA.position.epsilonEquals(OLD_CAM_POS, 1);
		isRender = Manager.isTimeUpdate(lastRequest) || Manager.isSnap() || Global.ball.isSnapSequenceStarted() || isMove;
		
		/*
		 * Update frame rate if necessary.
		 */
		if(IS_CONTINUOUS.get() != isRender){

			// Turn off after more than three seconds of inactivity
			if(shutoffDelta > TimeUnit.SECONDS.toMillis(3) && !isRender){

				Gdx.graphics.setContinuousRendering(false);
			
				shutoffDelta = 0;
				O.r(getClass().getSimpleName(), "GRAPHICS OFF");
			}
			// Track
			else{
			
				// Adds the time since the previous run, about one second per tick, so rendering
				// stops only once more than three seconds of idle time have built up.
				shutoffDelta += System.currentTimeMillis() - lastRequest;
			}
			
			// Instant treatment
			if(isRender){

				// Immediate action
				shutoffDelta = 0;
				Gdx.graphics.setContinuousRendering(true);
				O.r(getClass().getSimpleName(), "GRAPHICS ON");
			}
			
			IS_CONTINUOUS.set(Gdx.graphics.isContinuousRendering());
		}
		
		lastRequest = System.currentTimeMillis();
		OLD_CAM_POS.set(CAMERA.position);
	}

	/**
	 * Activates continuous rendering if is currently off.
	 */
	public void requestGraphicOn(){
		if(!isRendering()){
			shutoffDelta = 0;
			Gdx.graphics.setContinuousRendering(true);
			IS_CONTINUOUS.set(Gdx.graphics.isContinuousRendering());
			O.r(getClass().getSimpleName(), "GRAPHICS ON");
		}
	}
	
	public boolean isRendering(){
		return IS_CONTINUOUS.get();
	}
	
}
