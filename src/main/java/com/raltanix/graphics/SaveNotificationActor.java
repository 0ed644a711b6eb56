/*
 * Shows a save status as an icon beside a message with a black underline, plus a hover tooltip
 * that gives the last save time. setText cross-fades the message and icon between the saving and
 * saved states. A SaveNotificationModel built from the given listener supplies the time, and
 * remove unregisters it. The tooltip is created on the first setText, and its time is refreshed on
 * each hover.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.raltanix.global.Global;
import com.raltanix.listenerPool.GenericListener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.utils.Utils;

public class SaveNotificationActor extends Table {

	private Image savingImage;
	private Image savedImage;
	private Label message;
	private Label toolTip;
	private Table massageTable;
	private Table underLine;
	private Table imageTable;
	/**
	 * Seconds for each fade out and each fade in used by setText.
	 */
	private float fadeTime = 1f;
	private Tooltip<Table> toolTipListener;
	private SaveNotificationModel saveNotificationController;
	
	private String toolTipText = "Last save occurred";
	private String savingText = "Saving...";
	private String savedText = "All changes have been saved";
	
	/**
	 * The image table stays empty and the underline stays hidden until the first setText.
	 */
	public SaveNotificationActor(GenericListener<DelayedListener> saveEventListener) {
		
		
		final Drawable savingDrawable =  GraphicsUtils.createDrawable("save", 25, 25, Color.BLACK);
		
		final Drawable savedDrawable =  GraphicsUtils.createDrawable("check", 25, 25, Color.BLACK);

		savingImage = new Image(savingDrawable);
		
		savedImage = new Image(savedDrawable);

		this.message = ActorCreator.Label("No changes have been made", ActorCreator.Font.Regular);
		
		this.toolTip = ActorCreator.Label("Check in with me later after you have made a few changes", ActorCreator.Font.Regular);
		
		this.massageTable = new Table();
		
		this.underLine = new Table();
		
		this.imageTable = new Table();
		
		setGUI();
		
		saveNotificationController = new SaveNotificationModel(saveEventListener, this);
		
		addListener(new ClickListener() {

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				updateSaveTime();
			}
			
		});
	}

	public SaveNotificationActor() {
		this(Global.ion.getSaveResourceManager());
	}
	
	private void setGUI() {
		this.underLine.setBackground(Helper.getDrawble(Color.BLACK));
		this.underLine.setVisible(false);
		this.massageTable.add(this.message).row();
		// The underline is a 2-pixel black bar under the message, hidden until a saved state is
		// shown.
		this.massageTable.add(this.underLine).height(2).padTop(0).colspan(1).grow();
		super.add(imageTable).pad(5);
		super.add(massageTable).pad(5);
	}
	
	private void createToolTip() {
		
		try {
			// The guard keeps the tooltip listener from being added more than once.
			if(Utils.nonNull(toolTipListener))return;
			
			this.toolTipListener = ActorCreator.TextTooltip(toolTip);
			this.toolTipListener.setInstant(true);
			this.addListener(toolTipListener);
			updateSaveTime();
		} catch (Exception e) {
			MentalRep.log(e);
		}
		
	}
	
	protected void updateSaveTime() {
			
		this.toolTip.setText(this.toolTipText + " " + this.saveNotificationController.getTime());
	}

	protected void setText(final boolean isSaving)
	{
		
		// All the changes below run inside a Task.
		new Task() {

			@Override
			public void action() {
				
				
				Runnable messageUpdate =  new Runnable() {
					
					@Override
					public void run() {
						message.setText(isSaving ? savingText : savedText);
						message.setStyle(isSaving ? ActorCreator.label_RegularBold : ActorCreator.label_Regular);
					}
				};
				
				Runnable imageUpdate = new  Runnable() {
					
					@Override
					public void run() {
						imageTable.reset();
						imageTable.add(isSaving ? savingImage : savedImage);
					}
				};
				
				
				// The content swap runs while the actor is hidden, between a fade out and a fade
				// in of fadeTime each, so with the default of 1 second the message changes after 1
				// second and is fully back after 2.
				message.addAction(Actions.sequence(Actions.fadeOut(fadeTime), Actions.hide(), Actions.run(messageUpdate), Actions.show(), Actions.sequence(Actions.fadeIn(fadeTime))));
				imageTable.addAction(Actions.sequence(Actions.fadeOut(fadeTime), Actions.hide(), Actions.run(imageUpdate), Actions.show(), Actions.sequence(Actions.fadeIn(fadeTime))));
				
				// Saving hides the underline; saved shows it after a fadeTime delay, in step with
				// the message fading back in.
				if(isSaving)
					underLine.addAction(Actions.sequence(Actions.fadeOut(fadeTime),  Actions.hide()));
				else
					underLine.addAction(Actions.sequence(Actions.delay(fadeTime), Actions.show(), Actions.sequence(Actions.fadeIn(fadeTime))));

				
				createToolTip();

			}
		};
	}
	
	@Override
	public boolean remove() {
		
		// Only the image table's actions are cleared, and the model is unregistered from the save
		// listener before the actor leaves its parent.
		this.imageTable.clearActions();
		
		saveNotificationController.removeFromListener();
		
		return super.remove();
	}

	/**
	 * These text setters take effect on the next setText or updateSaveTime call.
	 */
	public void setSavedText(String text)
	{
		this.savedText = text;
	}
	
	public void setSavingText(String text)
	{
		this.savingText = text;
	}
	
	public void setToolTipText(String text)
	{
		this.toolTipText = text;
	}
}
