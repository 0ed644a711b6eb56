/*
 * Base class for the steps of a real-rep import wizard. Steps are linked both ways with setNext or
 * setPrior and share a RealRepImportConfig. show runs the subclass's initGUI each time, and
 * nextAction and backAction decide when to call goToNext or goToPrior. Moving between steps hides
 * the current one, saves the config repository and shows the neighbour, or calls leave at either
 * end of the chain.
 */
package com.raltanix.realRep;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.ActivityMonitor.MonitoredDialog;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.StringUtils;

public abstract class RealRepImportDialog extends MonitoredDialog
{
	private RealRepImportConfig config;
	//============== Navigation ===============
	private RealRepImportDialog next;
	private RealRepImportDialog prior;
	/**
	 * Set only by Cancel and read in remove, so a cancel can be told apart from the hides done by
	 * goToNext and goToPrior.
	 */
	private boolean cancelClicked = false;
	//============== Buttons ===============
	private TextButton nextButton;
	private TextButton backButton;
	private TextButton cancelButton;
	//============== Tips ===============
	private Label message;
	private Table messageTable;
	public RealRepImportDialog(RealRepImportConfig config, ModeScreen modeScreen, SubModeType subMode, String windowTitle)
	{
		super(modeScreen, subMode, windowTitle);
		setCloseOnEscape();
		Helper.addCloseButton(this);
		
		this.config = config;
		nextButton = ActorCreator.TextButton("Next",ActorCreator.Font.Regular_Bold);
		backButton = ActorCreator.TextButton("Back",ActorCreator.Font.Regular_Bold);
		cancelButton = ActorCreator.TextButton("Cancel",ActorCreator.Font.Regular_Bold);
		message = ActorCreator.Label("",ActorCreator.Font.Regular, Color.RED);
		message.setWrap(true);
		message.setAlignment(Align.center);
		messageTable = new Table();

		//============== Set Button Listeners ===============
		nextButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				nextAction();
			}
		});
		
		backButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				backAction();
			}
		});
		
		//should simply act as close button
		cancelButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				cancelClicked = true;
				hide();
			}
		});
	}
	
    /**
     * Call this after adding content rows, because the message row spans the content table's
     * column count at that moment. Removing messageTable first keeps repeated initGUI calls from
     * adding it twice.
     */
    protected void setButtonTable()
    {
		messageTable.remove();
		getContentTable().add(messageTable).colspan(getContentTable().getColumns()).growX().expandX();
		
    	Table buttonTable = getButtonTable();
    	buttonTable.reset();
		buttonTable.add(backButton).pad(7f);
		buttonTable.add(nextButton).pad(7f);
		buttonTable.add(cancelButton).pad(7f);
    }
	
	public RealRepImportDialog getNext()
	{
		return next;
	}

	/**
	 * Links both directions and returns the argument, so a.setNext(b).setNext(c) builds a forward
	 * chain. setPrior also returns its argument, so its chain runs backwards.
	 */
	public RealRepImportDialog setNext(RealRepImportDialog next)
	{
		this.next = next;
		next.prior = this;
		return next;
	}

	public RealRepImportDialog getPrior()
	{
		return prior;
	}

	public RealRepImportDialog setPrior(RealRepImportDialog prior)
	{
		this.prior = prior;
		prior.next = this;
		return prior;
	}

	@Override
	public boolean remove()
	{
		// Removals that follow goToNext or goToPrior only detach the dialog.
		if(cancelClicked)
		{
			cancelAction();
			leave();
		}
		return super.remove();
	}
	
	public void show()
	{
		initGUI();
		CoachBucket.showDialog(this);
	}
	
    public abstract void cancelAction();

	public abstract void nextAction();
	
	public abstract void backAction();
	
	public abstract void initGUI();
	
	public void goToNext()
	{
		hide();
		// RealRepImportConfig.load must have run first, since that is where the repository is
		// created.
		RealRepImportConfig.repository.save();
		
		if(Utils.nonNull(getNext()))
		{
			getNext().show();
		}
		else
		{
			leave();
		}
	}
	
	public void goToPrior()
	{
		hide();
		RealRepImportConfig.repository.save();
		
		if(Utils.nonNull(getPrior()))
		{
			getPrior().show();
		}
		else
		{
			leave();
		}
	}

	public TextButton getNextButton()
	{
		return nextButton;
	}

	public TextButton getBackButton()
	{
		return backButton;
	}

	public TextButton getCancelButton()
	{
		return cancelButton;
	}

	public RealRepImportConfig getConfig()
	{
		return config;
	}
	
	public void setConfig(RealRepImportConfig config)
	{
		this.config = config;
	}

	/**
	 * Blank text leaves messageTable empty so the message takes no room.
	 */
	public void setMessageText(String messageText)
	{
		getMessage().setText(messageText);
		messageTable.reset();
		if(StringUtils.isNotBlank(messageText))
		{
			messageTable.add(getMessage()).growX();
		}
		refresh();
	}

	public Label getMessage()
	{
		return message;
	}
	
	public void changeMessageFontColor(final Color color)
	{
		// Changes fontColor on the label's style object in place rather than setting the label's
		// own colour.
		this.message.getStyle().fontColor = color;
	}
}
