package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.utils.Utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoadingActor extends Table
{
	/**
	 * Used to indicate whether the loading overlay is visible on screen.
	 */
	public static AtomicBoolean isStageCovered;
	
	/**
	 * The {@link LoadingActor} used to temp cover the screen to allow other processes to happen before releasing the screen back.
	 */
	public static LoadingActor stageCover;
	
	private Image outer, inner;
	
	private Drawable coverDrawable;
	private Table cover;


	private float degIn, degOut;
	
	public LoadingActor()
	{
		// Mobile screens get a larger spinner, 400 units against 150.
		this(MentalRep.isMobile() ? 400f : 150f);
		
	}

	public LoadingActor(float size)
	{
		outer = new Image(GraphicsUtils.createDrawable("loading", size, size, Color.BLACK));
		inner = new Image(GraphicsUtils.createDrawable("loading", size, size, Color.BLACK));
		
		outer.setOrigin(Align.center);
		inner.setOrigin(Align.center);
		
		this.coverDrawable = Helper.getBackGround(Pixmap.Format.RGBA8888, new Color(0, 0, 0, 0.6f));
		
		this.cover = new Table();
		cover.setTouchable(Touchable.enabled);
		cover.setBackground(coverDrawable);
		// The inner ring is 72% of the outer size; for 150 that is 108.
		inner.setScale(.72f);
		
		super.add(cover);
		cover.stack(inner, outer);
		
		// Each spinner gets its own random speeds between 100 and 280 degrees per second.
		degIn = MathUtils.random(100, 280);
		degOut = MathUtils.random(100, 280);

		cover.setFillParent(true);
		super.align(Align.bottom | Align.left);
	}
	
	private static void intializeStageLoadingScreen()
	{
		isStageCovered = new AtomicBoolean();
		
		stageCover = new LoadingActor();
	}
	
	/**
	 * Method used to manage the covering of the stage and ensure that we do not cover the screen twice as well as make sure it is cleared when used correctly by external elements.
	 * @param covered True to cover the stage, false to release it.
	 */
	public static void showLoadingScreen(boolean covered)
	{
		// The stage cover is built lazily on first use.
		if(Utils.isNull(stageCover))
			intializeStageLoadingScreen();

		//Already in the requested state.
		if(isStageCovered.get() == covered)
			return;
		
		//otherwise actually set the cover
		isStageCovered.set(covered);
		
		// The replay log records loading periods only on a real change of state.
		if(Utils.nonNull(MentalRep.getLogger().getReplayLog()))
		{
			if(covered)
				MentalRep.getLogger().getReplayLog().startLoading();
			else
				MentalRep.getLogger().getReplayLog().endLoading();
		}
		
		if(isStageCovered.get())
		{
			// Bounds are set to the whole viewport on each show, following any resize.
			stageCover.setBounds(0, 0, Graphics.getViewportWidth(), Graphics.getViewportHeight());
			
			// Clearing actions stops a fade-out still running from an earlier release.
			stageCover.clearActions();

			
			//Display the processing overlay
			Global.ui.addActor(stageCover);
			
			stageCover.addAction(Actions.sequence(
	    			Actions.alpha(0f),
	    			Actions.fadeIn(0.5f)));
		}else
		{
			// Release waits 250 ms, so a brief uncover followed by a recover does not flicker.
			new Task(MentalRep.getExecutor(), 250, TimeUnit.MILLISECONDS){
				public void action()
				{
					// The delay runs on the executor; the cover's actions are changed on the render
					// thread, which runs them, so a release cannot lose its removal to a frame.
					new Task(){
						public void action()
						{
							// Checked again because the stage may have been covered again during the
							// delay.
							if(!isStageCovered.get())
							{
								stageCover.clearActions();
								stageCover.addAction(Actions.sequence(
						    			Actions.fadeOut(0.5f),
						    			Actions.removeActor()));
							}
						};
					};
				};
			};
			
		}
	}
	
	public void setClearBackground()
	{
		cover.setBackground(Helper.getClearBackGround());
	}
	
	public void coverActor(Actor actor)
	{
		this.cover.setFillParent(false);
		this.cover.setBounds(actor.getX(), actor.getY(), actor.getWidth(),
				actor.getHeight());
		
		Global.ui.addActor(cover);
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		float inStep = degIn * delta;
		float outStep = degOut * delta;

		// Rings turn in opposite directions at their own rates; each step is scaled by frame time,
		// e.g. 200 deg/s at delta 0.016 gives 3.2 degrees.
		outer.rotateBy(inStep);
		// Keeps both rings drawn in front of siblings in the stack.
		outer.setZIndex(Integer.MAX_VALUE);

		inner.rotateBy(-outStep);
		inner.setZIndex(Integer.MAX_VALUE);

	}
}
