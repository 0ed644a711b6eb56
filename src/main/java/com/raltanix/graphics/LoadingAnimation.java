package com.raltanix.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Utils;

/**
 * Displays the quick loading overlay and the long loading screen with its progress bar.
 * */
public class LoadingAnimation
{
	/**
	 * This value is never read in this class.
	 */
	private float scale = -0.3f;

	private boolean isDisplayed = false;
	/**
	 * Counts the wraps started on the render thread; only the last one started hides the overlay,
	 * as an earlier one ending would take the later one's waiting work off the stage with it.
	 */
	private int wraps;

	private Label label;
	private Table table;
	private Table quickLoad;
	private Table longLoad;
	private Label longLoadLabel;
	private ProgressBar bar;
	private Consumer2<Integer> consumer;
	
	private float degIn, degOut;

	public LoadingAnimation()
	{
		table = new Table();

		quickLoad = new Table();
		longLoad = new Table();

		table.setFillParent(true);
		quickLoad.setFillParent(true);
		longLoad.setFillParent(true);

		// Darken the backdrop behind the loading displays.
		quickLoad.setBackground(Helper.getBackGround(Pixmap.Format.RGBA8888, new Color(0, 0, 0, 0.6f)));
		longLoad.setBackground(Helper.getBackGround(Pixmap.Format.RGBA8888, new Color(0, 0, 0, 0.6f)));
		
			// Only the unused backing table gets this colour; quick and long loads have their own
			// backgrounds.
			setBackgroundColor(new Color(0, 0, 0, 0.6f));
	}

	public void wrapWithLoading(Processor code)
	{
		wrapWithLoading(true, code);
	}

	/**
	 * The work starts only once the overlay has faded in over 0.5 seconds, so it is visible first.
	 */
	public void wrapWithLoading(final boolean remove, final Processor process)
	{

		new Task()
		{
			@Override
			public void action()
			{
				final int wrap = ++wraps;
				displayQuick(true);

				quickLoad.addAction(Actions.sequence(
						Actions.alpha(0f),
						Actions.fadeIn(0.5f),
						Actions.run(new Runnable()
						{
							@Override
							public void run()
							{

								//Run the work in its own task once the overlay has faded in.
								new Task()
								{
									public void action()
									{
										try
										{
											// The finally block hides the overlay even when the
											// work throws, if remove is true and no later wrap has
											// started.
											process.process();
										}finally
										{
											if (remove && wrap == wraps)
												displayQuick(false);
										}
									};
								};
							}
						}
								)));
			}
		};

	}

	public void displayQuick(boolean display)
	{
		displayQuick("Loading", display);
	}

	
	public void displayQuick(String text, boolean isDisplayed)
	{
		// If the table has not yet been filled, do so at first useage.
		if(Utils.isNull(label))
		{
			LabelStyle temp;
			
			if(!MentalRep.isMobile())
			{
				label = ActorCreator.Label(text, Font.Extra_Large_Bold);
				temp = new LabelStyle(label.getStyle());
				// The desktop text is light grey at 0.8 alpha; mobile uses solid white.
				temp.fontColor = new Color(Color.LIGHT_GRAY.r, Color.LIGHT_GRAY.g, Color.LIGHT_GRAY.b, 0.8f);
			}else
			{
				label = ActorCreator.Label(text, Font.Extra_Large_Bold);
				temp = new LabelStyle(label.getStyle());
				temp.fontColor = new Color(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 1f);
			}
			
			label.setStyle(temp);
			
			quickLoad.add(label).center();
		}
		
			label.setText(text);
		
		if((this.isDisplayed != isDisplayed) && isDisplayed)
		{
			// Cleared and refilled so only the one label shows each time the overlay opens.
			quickLoad.clear();
			quickLoad.add(label).center();
			Global.ui.addActor(quickLoad);
		}
		else if((this.isDisplayed != isDisplayed) && !isDisplayed)
			quickLoad.remove();
		
		// Replay logging fires only when the displayed state really changes.
		if(this.isDisplayed != isDisplayed)
			if(Utils.nonNull(MentalRep.getLogger().getReplayLog()))
			{
				if(isDisplayed)
					MentalRep.getLogger().getReplayLog().startLoading();
				else
					MentalRep.getLogger().getReplayLog().endLoading();
			}

			this.isDisplayed = isDisplayed;
	}

	public void displayLongLoad(String text)
	{
		// Clears the whole UI, quick overlay included, before showing the long screen.
		Global.ui.clear(); // Clear the UI of all contents.

		longLoad.clear();
		
		// Resets the quick-load state so its flag matches the cleared UI.
		MentalRep.getLoadingScreen().displayQuick("", false);
		
		longLoadLabel = ActorCreator.Label(text, Font.Extra_Large_Bold, Color.DARK_GRAY);
		
		Table box = new Table();
		Table content = new Table();
		
		//Create the consumer for use in the loading bar.
		if(Utils.isNull(consumer))
		{
			consumer = new Consumer2<Integer>()
			{
				
				@Override
				public void accept(Integer value)
				{
					new Task(){
						// Each accept makes a new task, so frameID always starts at 0 and the
						// frame check only skips when the frame id is 0.
						long frameID = 0;
						
						public void action()
						{
							//Skip if already updated this frame.
							if(Gdx.graphics.getFrameId() == frameID)
								return;
							
							//Update the cache.
							frameID = Gdx.graphics.getFrameId();
							
							//Update the bar.
							bar.setValue(value);
						};
					};
				}
			};
			
			//Regester the consumer to get basic setup updates.
			Manager.addBasicSetupListener(consumer);
		}

		longLoadLabel.setAlignment(Align.center);
		
		if(Utils.isNull(bar))
		{
			// The bar runs from 0 to 17 in steps of 1 and is reused across calls.
			bar = new ProgressBar(0, 17, 1, false, MentalRep.skin);
			bar.setColor(Color.SKY);
		}
		bar.setValue(0);
		bar.setStepSize(1);
		
		
		content.add(longLoadLabel).pad(30).row();
		// The bar is as wide as the label measured at this point.
		content.add(bar).width(longLoadLabel.getWidth()).padBottom(30).center();

		box.setBackground(ActorCreator.textButton_Regular.up);
		content.setBackground(Helper.getDrawble(Settings.DEFAULT_BACKGROUND_COLOR));
		
		box.add(GraphicsUtils.getDividedBox(content, Settings.DEFAULT_BACKGROUND_COLOR)).pad(20);
		
		// Start loading is logged only when the long screen is not already attached.
		if(!longLoad.hasParent())
			if(Utils.nonNull(MentalRep.getLogger().getReplayLog()))
				MentalRep.getLogger().getReplayLog().startLoading();
		
		longLoad.add(box);
		Global.ui.addActor(longLoad);
	}

	/**
	 * Takes the long loading screen off the UI once the setup it shows is done.
	 */
	public void hideLongLoad()
	{
		longLoad.remove();
	}

	public void setBackgroundColor(Color backGround)
	{
		table.setBackground(Helper.getBackGround(Pixmap.Format.RGBA8888, backGround));
	}

}
