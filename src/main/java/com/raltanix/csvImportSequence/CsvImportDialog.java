/*
 * Base for each step of the CSV import sequence, a modal dialog with Back, Next and Cancel
 * buttons, a red message row and a shared import config. Steps are linked both ways by setNext and
 * setPrior; goToNext and goToPrior hide the current step, save the config repository, then show
 * the neighbouring step or leave at either end of the chain. show rebuilds the step with initGUI
 * each time. Cancel sets a flag that remove checks, so cancelAction and leave run only when the
 * dialog closes through Cancel.
 */
package com.raltanix.csvImportSequence;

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
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.Helper;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.StringUtils;

public abstract class CsvImportDialog<K extends CsvFileAttribute> extends MonitoredDialog
	{
	/*
	 * ********************************************************************
	 *
	 *                      Members
	 *
	 * ********************************************************************
	 */
	private CsvImportDialog<K> next, prior;

	/**
	 * Set only by the Cancel button and never reset; closing by Escape or the close button leaves
	 * it false, so those paths skip cancelAction and leave.
	 */
	private boolean cancelClicked = false;
	
	private TextButton next_bt, back_bt, cancel_bt;
	private Label message;
	private Table message_table;

    private CsvImportConfig<K> config;
	

	/*
	 * ********************************************************************
	 *
	 *                    		Constructor
	 *
	 * ********************************************************************
	 */
    public <T extends CsvImportConfig<K>> CsvImportDialog(T config, ModeScreen generator, SubModeType subModeType, String title)
		{
		super(generator, subModeType, title);
		
		setCloseOnEscape();
	
		Helper.addCloseButton(this);
		

		// save import config
		this.config = config;
		
		// Text Buttons
		next_bt = ActorCreator.TextButton("Next", Font.Regular_Bold);
		back_bt = ActorCreator.TextButton("Back", Font.Regular_Bold);
		cancel_bt = ActorCreator.TextButton("Cancel", Font.Regular_Bold);

		// Message Label
		message = ActorCreator.Label("", Font.Regular, Color.RED);
		message.setWrap(true);
		message.setAlignment(Align.center);
		message_table = new Table();

		// Add Listeners
		next_bt.addListener(new ChangeListener()
			{
			@Override
			public void changed(ChangeEvent event, Actor actor)
				{
				nextAction();
				}
			});

		back_bt.addListener(new ChangeListener()
			{
			@Override
			public void changed(ChangeEvent event, Actor actor)
				{
				backAction();
				}
			});

		cancel_bt.addListener(new ChangeListener()
			{
			@Override
			public void changed(ChangeEvent event, Actor actor)
				{
				cancelClicked = true;
				CsvImportDialog.this.hide();
				}
			});
		}
	

    // Layout plug
	protected void setButtonTable()
		{
		// Add message
		message_table.remove();
		// initGUI resets the content table, so the message row is detached and re-added each time,
		// spanning however many columns that step's layout uses.
		getContentTable().add(message_table).colspan(getContentTable().getColumns()).growX().expandX();
		
		//Add buttons
		final Table buttons = getButtonTable();
		
		// Clear Buttons Table
		buttons.reset();

		buttons.add(back_bt).pad(7);
		buttons.add(next_bt).pad(7);
		buttons.add(cancel_bt).pad(7);
		}
	
	
	// Methods for going forward and backward
	
	public CsvImportDialog<K> getNext()
		{
		return next;
		}


	public CsvImportDialog<K> setNext(CsvImportDialog<K> optionTable)
		{
		// Links both directions and returns the argument, so a chain can be built as
		// a.setNext(b).setNext(c).
		this.next = optionTable;
		optionTable.prior = this;

		return optionTable;
		}
	
	public CsvImportDialog<K> getPrior()
	    {
		return prior;
	    }

	
	public CsvImportDialog<K> setPrior(CsvImportDialog<K> optionTable)
	    {
		// Mirrors setNext: this step follows the argument, which is returned for chaining
		// backwards.
		this.prior = optionTable;
		optionTable.next = this;

		return optionTable;
	    }

	
	@Override
	public boolean remove()
		{
		// Dialog hiding ends by removing the actor, which comes through here, so Cancel's hide
		// triggers cancelAction and leave.
		if(cancelClicked)
			{
			cancelAction();
			
			leave();
			}
			
		return super.remove();
		}
	
	
	public void show()
		{
		// Rebuilding on every show lets a step reflect config changes made in other steps.
		initGUI();
		
		CoachBucket.showDialog(this);
		}
	
	
	public void goToNext()
	    {
	    hide();

	    //local save to preserver progress if we quit early
		CsvImportConfig.repository.save();
	    
	    // A null neighbour marks the end of the chain, where the sequence leaves instead of
	    // showing another step.
	    if(Utils.nonNull(getNext()))
	        getNext().show();
	    else
	        leave();
	    }
	
	
	public void goToPrior()
	    {
	    hide();

	    //local save to preserver progress if we quit early
		CsvImportConfig.repository.save();
	    
	    if(Utils.nonNull(getPrior()))
	        getPrior().show();
	    else
	        leave();
	    }
	
	
	public abstract void nextAction();
	
	public abstract void backAction();
	
	public abstract void cancelAction();
	
	public abstract void initGUI();


  public TextButton getNextButton()
      {
      return next_bt;
      }


  public TextButton getBackButton()
      {
      return back_bt;
      }


  public TextButton getCancelButton()
      {
      return cancel_bt;
      }


  public CsvImportConfig<K> getConfig()
      {
      return config;
      }


  public void setConfig(CsvImportConfig<K> config)
      {
      this.config = config;
      }


  public void setMessageText(String text)
      {
      getMessage().setText(text);


      // The table holds the label only when the text is not blank, so an empty message collapses
      // the red row instead of leaving blank space.
      message_table.reset();


      if (StringUtils.isNotBlank(text))
        message_table.add(getMessage()).growX();

      refresh();
      }


  public Label getMessage()
      {
      return message;
      }

  /**
   * Change font color of the message
   * @param color new font color display
   */
  public void changeMessageFontColor(Color color)
      {
      this.message.getStyle().fontColor = color;
      }
	}
