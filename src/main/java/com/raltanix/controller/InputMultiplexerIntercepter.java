/*
 * Sits in front of the libGDX input chain. Each event first updates local sets of held keys,
 * buttons and pointers. Key events always request graphics and write to the replay log when one
 * exists; pointer events do so only inside the window. The event then goes to the parent
 * multiplexer's processors, and when one reports it handled, the time is stored as the last
 * activity stamp read by getLastActivity. Scrolling is stamped every time. An exception at any
 * step is logged and the event is reported as unhandled.
 */
package com.raltanix.controller;

import static com.raltanix.utils.Utils.isBetween;
import static com.raltanix.utils.Utils.isNull;
import static com.raltanix.utils.Utils.nonNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sharedCore.logging.AbstractReplayLog;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicLong;

public class InputMultiplexerIntercepter extends InputMultiplexer{
	
	//interfaces
	private AtomicLong lastActivity = new AtomicLong();
	/**
	 * Scratch vector reused by every pointer event for the stage conversion, so its value only
	 * lasts until the next event.
	 */
	private final Vector2 tmp = new Vector2();
	/**
	 * Fetched once when the instance is built and may be null, so every use is guarded.
	 */
	private final AbstractReplayLog LOG = MentalRep.getLogger().getReplayLog();
	
	//data
	private HashSet<Integer> downKeySet;
	/**
	 * Button codes and pointer indices currently down, added on touchDown and removed on touchUp
	 * of the same value; duplicates collapse, so two pointers pressing the same button share one
	 * entry that the first touchUp removes.
	 */
	private HashSet<Integer> downButtonSet;
	private HashSet<Integer> pointerSet;
	
	public InputMultiplexerIntercepter(InputProcessor ... arr) {
		super(arr);
		downKeySet = new HashSet<Integer>();
		downButtonSet = new HashSet<Integer>();
		pointerSet = new HashSet<Integer>();
	}
	
	/**
	 * These processor-management overrides only delegate to InputMultiplexer.
	 */
	@Override
	public void addProcessor(int index, InputProcessor processor) {
		super.addProcessor(index, processor);
	}
	@Override
	public void removeProcessor(int index) {
		super.removeProcessor(index);
	}
	@Override
	public void addProcessor(InputProcessor processor) {
		super.addProcessor(processor);
	}
	@Override
	public void removeProcessor(InputProcessor processor) {
		super.removeProcessor(processor);
	}
	@Override
	public int size() {
		return super.size();
	}
	@Override
	public void clear() {
		super.clear();
	}
	@Override
	public void setProcessors(Array<InputProcessor> processors) {
		super.setProcessors(processors);
	}
	@Override
	public SnapshotArray<InputProcessor> getProcessors() {
		return super.getProcessors();
	}
	
	@Override
	public boolean keyDown(int keycode) {
		try{
			// The key is added before dispatch, so processors calling isKeyPressed during handling
			// see it held.
			addKey(keycode);
			MentalRep.getRenderMonitor().requestGraphicOn();
			
			if(nonNull(LOG)){
				LOG.keyDown(keycode);
			}
			boolean result = super.keyDown(keycode);
			if(result){
				setActivityStamp();
			}
			return result;
		}catch(Exception ex){
			// Any failure counts as unhandled, so the caller receives false.
			MentalRep.log(ex);
			return false;
		}
	}
	@Override
	public boolean keyUp(int keycode) {
		try{
			MentalRep.getRenderMonitor().requestGraphicOn();
			// The key is removed before dispatch, so during handling only Gdx.input polling can
			// still report it down.
			removeKey(keycode);
			
			if(nonNull(LOG)){
				LOG.keyUp(keycode);
			}
			boolean result = super.keyUp(keycode);
			if(result){
				setActivityStamp();
			}
			return result;
		}catch(Exception ex){
			MentalRep.log(ex);
			return false;
		}
	}
	@Override
	public boolean keyTyped(char character) {
		try{
			MentalRep.getRenderMonitor().requestGraphicOn();
			
			if(nonNull(LOG)){
				LOG.keyTyped(character);
			}
			boolean result = super.keyTyped(character);
			if(result){
				setActivityStamp();
			}
			return result;
		}catch(Exception ex){
			MentalRep.log(ex);
			return false;
		}
	}
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button){
		try{
			// Button and pointer are recorded even for touches outside the window, unlike the
			// graphics request and logging below.
			addButton(button);
			addPointer(pointer);
			if(isInbounds(screenX, screenY)){
				//the screen is on yo. I wan't to know what's wrong with you
				MentalRep.getRenderMonitor().requestGraphicOn();
				
				
				// The log gets stage coordinates truncated to int, while the processors below
				// still get raw screen coordinates; a stage x of 12.7 is logged as 12.
				Global.ui.screenToStageCoordinates(tmp.set(screenX, screenY)); 
				if(nonNull(LOG)){
					LOG.touchDown((int)tmp.x, (int)tmp.y, pointer, button);
				}
			}
			boolean result = super.touchDown(screenX, screenY, pointer, button);
			if(result){
				setActivityStamp();
			}
			return result;
		}catch(Exception ex){
			MentalRep.log(ex);
			return false;
		}
	}
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button){
		try{
			// Released before dispatch, mirroring keyUp.
			removeButton(button);
			removePointer(pointer);
			if(isInbounds(screenX, screenY)){
				//the screen is on yo. I wan't to know what's wrong with you
				MentalRep.getRenderMonitor().requestGraphicOn();
				
				
				Global.ui.screenToStageCoordinates(tmp.set(screenX, screenY)); 
				if(nonNull(LOG)){
					LOG.touchUp((int)tmp.x, (int)tmp.y, pointer, button);
				}
			}
			boolean result = super.touchUp(screenX, screenY, pointer, button);
			if(result){
				setActivityStamp();
			}
			return result;
		}catch(Exception ex){
			MentalRep.log(ex);
			return false;
		}
	}
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer){
		try{
			// Drags and moves carry no held state; only in-bounds positions trigger graphics and
			// logging.
			if(isInbounds(screenX, screenY)){
				//the screen is on yo. I wan't to know what's wrong with you
				MentalRep.getRenderMonitor().requestGraphicOn();
				
				
				Global.ui.screenToStageCoordinates(tmp.set(screenX, screenY)); 
				if(nonNull(LOG)){
					LOG.touchDragged((int)tmp.x, (int)tmp.y, pointer);
				}
			}
			boolean result = super.touchDragged(screenX, screenY, pointer);
			if(result){
				setActivityStamp();
			}
			return result;
		}catch(Exception ex){
			MentalRep.log(ex);
			return false;
		}
	}
	@Override
	public boolean mouseMoved(int screenX, int screenY){
		try{
			if(isInbounds(screenX, screenY)){
				//the screen is on yo. I wan't to know what's wrong with you
				MentalRep.getRenderMonitor().requestGraphicOn();
				
				
				Global.ui.screenToStageCoordinates(tmp.set(screenX, screenY)); 
				if(nonNull(LOG)){
					LOG.mouseMoved((int)tmp.x, (int)tmp.y);
				}
			}
			boolean result = super.mouseMoved(screenX, screenY);
			if(result){
				setActivityStamp();
			}
			return result;
		}catch(Exception ex){
			MentalRep.log(ex);
			return false;
		}
	}
	/**
	 * Checks x against the graphics width and y against the height, both starting from zero;
	 * whether the edges count depends on isBetween.
	 */
	public boolean isInbounds(int x, int y){
		//this is for ignoring mouse coordinates that are not necessary to 
		//obtain (for example when off the screen)
		return isBetween(x, 0.0F, Gdx.graphics.getWidth()) && 
				isBetween(y, 0.0F, Gdx.graphics.getHeight());
	}
	
	@Override
	public boolean scrolled(float amountX, float amountY) {
		// The log receives only the vertical amount truncated toward zero, so 0.5 is logged as 0
		// even though its sign still zooms below.
		int amount = (int) amountY;
		
		// Unlike the other events, scrolling stamps activity first, whether or not any processor
		// handles it.
		setActivityStamp();
		
		try{
			
			MentalRep.getRenderMonitor().requestGraphicOn();
			
			//special case for zooming in
			if(!MentalRep.isMobile() && nonNull(CoachBucket.getMode())){
				// Zooms only when a camera exists, no UI element holds scroll focus and the mode
				// is a field view; positive amountY zooms in, negative zooms out, and zero does
				// nothing.
				if(nonNull(Global.camera) &&
					isNull(Global.ui.getScrollFocus()) &&
					CoachBucket.getMode().isFieldViewScreen())
				{
					if(amountY > 0){
						Global.camera.stepZoomIn();
					}else if(amountY < 0){
						Global.camera.stepZoomOut();
					}
				}
			}
			
			if(nonNull(LOG)){
				LOG.scrolled(amount);
			}
			// The scroll still reaches the processors after zooming.
			return super.scrolled(amountX, amountY);
		}catch(Exception ex){
			MentalRep.log(ex);
			return false;
		}
	}

	public boolean isKeyPressed(int key) {
		// True if either the tracked set or libGDX's live poll reports the key down.
		return downKeySet.contains(key) || Gdx.input.isKeyPressed(key);
	}
	public boolean isButtonPressed(int button) {
		return downButtonSet.contains(button) || Gdx.input.isButtonPressed(button);
	}
	public boolean isPointerPressed(int pointer){
		return pointerSet.contains(pointer) || Gdx.input.isTouched(pointer);
	}
	/**
	 * Writes are synchronized on this instance, while the query methods above read without the
	 * lock.
	 */
	private synchronized void addKey(int key){
		downKeySet.add(key);
	}
	private synchronized void addButton(int button){
		downButtonSet.add(button);
	}
	private synchronized void addPointer(int pointer){
		pointerSet.add(pointer);
	}
	private synchronized void removeKey(int key){
		downKeySet.remove(key);
	}
	private synchronized void removeButton(int button){
		downButtonSet.remove(button);
	}
	private synchronized void removePointer(int pointer){
		pointerSet.remove(pointer);
	}
	/**
	 * Public, so code outside input handling can also mark activity.
	 */
	public void setActivityStamp(){
		lastActivity.set(System.currentTimeMillis());
	}
	public long getLastActivity(){
		return lastActivity.get();
	}
}
