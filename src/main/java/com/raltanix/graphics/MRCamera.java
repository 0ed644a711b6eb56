/*
 * Wraps a libGDX orthographic camera with clamped zoom, a point-of-view toggle and movement
 * detection. Each camera update compares the new position with the one from the previous update
 * and sets the moved flag. Flipping rotates the view half a turn, runs the registered flip
 * listeners and then saves the resulting point of view to user preferences.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.listenerPool.Listener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;

public class MRCamera {
	
	/**
	 * Volatile, so a reader on another thread sees the value set by the latest camera update.
	 */
	private volatile boolean    				hasMoved;
	/**
	 * Accumulated degrees of flipping, growing by 180 on each flip; its count of half turns
	 * decides isFlipped.
	 */
	private float               				rotation = 0;
	private ArrayList2<Listener<? extends Object>> flipListenerList = new ArrayList2<Listener<? extends Object>>();
	
	private Vector3 							oldPosition = new Vector3();
	private long 								lastFrameCheck = 0;
	private OrthographicCamera 					camera = new OrthographicCamera(){
		@Override
		public  void update (boolean updateFrustum){
			super.update(updateFrustum);
			// Every update, including one made by libGDX code holding this camera through
			// getCamera, refreshes the movement flag.
			updateMovementIndicator();
		}
	};
	
	public MRCamera(){}
	
	public void setupPOV(){
		// The identity's actual side name is passed as the fallback value, and DirID.valueOf
		// throws if the resulting string is not a DirID constant name.
		DirID pDir = DirID.valueOf(MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.POV, Global.ion.getIdentity().getSideActual().name()));
		if(Settings.Auto_Flip_Camra){
			if(Utils.notEquals(this.getPOV(),pDir)) flip();
		}
	}
	public DirID getPOV(){
		return (isFlipped())? DirID.Offense : DirID.Defense;
	}
	
	public float getZoom(){ return camera.zoom; }
	public void setZoom(float zoomLevel){ 
		// Limits zoom to 0.01 through 2; for example addZoom(0.02f) at 1.99 gives 2.01, which is
		// stored as 2.
		camera.zoom = MathUtils.clamp(zoomLevel,0.01F,2F); 
	}
	public void addZoom(float val){ setZoom(camera.zoom+val); }
	public void subtractZoom(float val){ setZoom(camera.zoom-val); }
	public void stepZoomOut(){ addZoom(0.02f);	}
	public void stepZoomIn(){ subtractZoom(0.02f); }
	
	private void updateMovementIndicator(){
		// Moves of 0.0005 units or less on x and on y, and any change in z, do not count as
		// movement.
		hasMoved = Math.abs(camera.position.x - oldPosition.x) > 0.0005f ||
			       Math.abs(camera.position.y - oldPosition.y) > 0.0005f ;
		oldPosition.set(camera.position);
		lastFrameCheck = Gdx.graphics.getFrameId();
	}
	
	public boolean hasMoved(){
		return hasMoved;
	}

	public float getCameraRotation(){ return rotation; }
	public void setPOV(DirID player){
		com.raltanix.schematic.Helper.testSide(player);
		if(Utils.notEquals(player,this.getPOV())) flip();
	}
	
	public void flip(){
		camera.rotate(180f,0,0, 1);
		rotation += 180f;
		// A failing listener is logged and does not stop the preference from being saved.
		try{notifyFlipListener();} catch(Exception e){MentalRep.log(e);}
		MentalRep.getPrefs().setUserPrefItem(PrefUtils.UserPrefKey.POV,Global.camera.getPOV().name());
		MentalRep.getPrefs().saveUserPrefs();
	}
	
	public OrthographicCamera getCamera(){ return camera; }
	
	/**
	 * An even number of half turns counts as flipped: rotation 0 gives true and POV Offense, while
	 * 180 gives false and POV Defense.
	 */
	public boolean isFlipped(){ return ((Math.round(rotation / 180f) & 1) == 0); }
	
	private void notifyFlipListener(){
		forEachFlipListener(new Consumer2<Listener<? extends Object>>(){@Override
			public void accept(Listener<? extends Object> listener) {
				try{listener.process();} catch(Exception e){MentalRep.log(e);}
			}
		});
	}
	
	public boolean addFlipListener(Listener<? extends Object> listener){ 
		return flipListenerList.add(listener); 
	}
	
	public boolean removeFlipListener(Listener<? extends Object> listener){ 
		return flipListenerList.remove(listener); 
	}

	public void forEachFlipListener(Consumer2<Listener<? extends Object>> consumer) {
		flipListenerList.forEach(consumer);
	}
}
