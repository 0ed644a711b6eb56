package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.mentalrep.Task;
import com.raltanix.sudoLambda.Processor;

/**
 * A class to allow the layering of an actor with loading/progress info. The
 * actor passed will get a backing showing the loading message, which can be
 * removed once the work is done.
 * 
 **/
public class LoadWrapper
{
	private Actor actor;
	private Label label;
	private Drawable coverDrawable;
	private Table cover;

	private boolean remove;
	private Processor work;
	private boolean isOn = true;

	private Touchable priorState;
	private boolean isShown;

	public LoadWrapper(Actor actor)
	{
		this.actor = actor;

		label = ActorCreator.Label("", Font.Extra_Large_Bold, Color.LIGHT_GRAY);

		// Translucent black (alpha 0.6) darkens the actor while still showing it.
		this.coverDrawable = Helper.getBackGround(Pixmap.Format.RGBA8888,
				new Color(0, 0, 0, 0.6f));
		this.cover = new Table();
		this.cover.add(label).center();
		this.cover.setBackground(coverDrawable);
		// A touchable cover takes the input meant for the actor beneath it.
		this.cover.setTouchable(Touchable.enabled);
		this.cover.setBounds(actor.getX(), actor.getY(), actor.getWidth(),
				actor.getHeight());
	}

	private void displayLoad(boolean isShown)
	{
		// Adds or removes the cover only on a change of state, so repeat calls never add it twice.
		if (isShown && !this.isShown)
			Global.ui.addActor(cover);
		else if (!isShown && this.isShown)
			cover.remove();

		this.isShown = isShown;
	}

	/**
	 * Perform the passed work with the given text, removing the cover when
	 * done.
	 * */
	public void Wrap(String loadMessage, Processor work)
	{
		Wrap(loadMessage, true, work);
	}

	/**
	 * Perform the passed work, allowing the cover to be removed or not
	 * according to remove
	 * */
	public void Wrap(String loadMessage, boolean remove, Processor work)
	{
		addCover(loadMessage);

		// Fields are set before the task runs; a second Wrap before it runs replaces the work and
		// remove flag.
		this.remove = remove;
		this.work = work;

		wrapWithLoading();
	}

	/** Set the cover text and fit the cover to the actor. */
	public void addCover(String text)
	{
		// The prior touchable state is recorded here but not restored by this class.
		priorState = actor.getTouchable();

		label.setText(text);
		// Bounds are refitted on each call so a moved or resized actor is covered exactly.
		cover.setBounds(actor.getX(), actor.getY(), actor.getWidth(),
				actor.getHeight());
	}

	/** Remove the cover. */
	public void removeCover()
	{
		displayLoad(false);
	}

	private void wrapWithLoading()
	{
		new Task()
		{
			@Override
			public void action()
			{
				// The cover is shown in one task and the work runs in a nested task, so the cover
				// can appear before the work starts.
				displayLoad(true);

				new Task()
				{
					@Override
					public void action()
					{
						try
						{
							work.process();

						} finally
						{
							if (remove)
								removeCover();
						}
					}
				};
			}
		};
	}

	/** Set the Loading Message. */
	public void setText(String text)
	{
		label.setText(text);
	}

	/**
	 * Get whether the cover is visible.
	 * */
	public boolean isVisable()
	{
		return isShown && isOn;
	}

	/**
	 * Set the cover visible.
	 * */
	public void setVisable(boolean isOn)
	{
		if (this.isOn == isOn)
			return;

		this.isOn = isOn;
		// Toggles visibility only; the cover stays on the stage while hidden.
		cover.setVisible(isOn);
		label.setVisible(isOn);
	}

}
