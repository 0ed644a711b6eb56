/*
 * Shows a tutorial Step as a short overlay message. Text is built up with addLine or setMessage;
 * showNotification then rebuilds the label, fades the base table in and sets up two ways to hide
 * it. A listener on Global.ui hides it on the first touch or typed key, and a task scheduled on
 * MentalRep's executor hides it after the timeout. Both paths remove the input listener. show()
 * first calls immedateHide, which cancels the listener and timer left from an earlier showing.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.tutorial.Step;
import com.raltanix.utils.Utils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Shows a message that hides on the next input or after a timeout.*/

public class InstructionNotification extends Step
  {
  /**
   * Black at 0.74 alpha, so content underneath stays faintly visible.
   */
  private static final Color BACKGROUND_COLOR = new Color (0f, 0f, 0f, 0.74f);
  private static final Color TEXT_COLOR = new Color (1f, 1f, 1f, 1f);
  private Drawable    backgroundColor = 
  Helper.getBackGround (Pixmap.Format.RGBA8888, BACKGROUND_COLOR);
  private Table       messageTable = getMessageTable();
  private Label       messageLabel = ActorCreator.Label
  ("", ActorCreator.Font.Large_Bold, TEXT_COLOR);
  /**
   * The pending timeout, kept so immedateHide can cancel it.
   */
  private ScheduledFuture<?> future;

  private InputListener inputListener;
 
  /**Constructor*/
  public InstructionNotification()
   {
    // The step width is 30% of the viewport width.
    super(true, null, new Table(), Graphics.getViewportWidth() * 0.30f);

    // Wrapping lets long text fold within the label width set in setGUI.
    messageLabel.setWrap(true);

    // With no close button, the message goes away only on input or timeout.
    setShowXBtn(false);
   }

  /** Sets the current information of the GUI. */
  private void setGUI()
   {
    // reset clears the old cells so repeated shows do not stack labels.
    messageTable.reset();
    
    messageLabel.setText(getMessage());
    
    // The label takes 90% of the step width.
    messageTable.add(messageLabel).width(getWidth() * (0.9f));
    messageTable.pack();
    messageTable.layout();
    
    // The base table is transparent and the main table carries the dark background.
    getBaseTable().setBackground(Helper.getClearBackGround());
    
    getMainTable().setBackground(backgroundColor);
    
    refreshBaseTable();
   }
  
  /** Hides the notification on the next input, or after the given number of seconds. */
  private void setLeaveListener(long delay)
    {
    inputListener = new InputListener()
      {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
        {
        // The listener removes itself, so only the first input hides the message. touchDown
        // returns false and leaves the touch unhandled, while keyTyped returns true and handles
        // the key.
        removeFromStage();
        InstructionNotification.this.hide(0.5f);
        return false;
        }

      @Override
      public boolean keyTyped(InputEvent event, char character)
        {
        removeFromStage();
        InstructionNotification.this.hide(0.5f);
        return true;
        }

      private void removeFromStage()
        {
        Global.ui.removeListener(this);
        }
      };

      Global.ui.addListener(inputListener);

    Runnable runnable =  new Runnable ()
      {
    	@Override
         public void run()
          {
           new Task()
            {

    	   	@Override
    	    public void action()
    	      {
    	   	  // The timeout path removes the input listener itself and fades out more slowly, over
    	   	  // 1.2 seconds against 0.5 for input.
    	   	  Global.ui.removeListener(InstructionNotification.this.inputListener);
    	   	  InstructionNotification.this.hide(1.2f);
    	      } 
            };
          }
     };
     // delay is in seconds; showNotification() passes 5.
     future = MentalRep.getExecutor().schedule (runnable, delay,TimeUnit.SECONDS);
  }

  public void clearMessage()
    {
    setMessage("");
    }
  
  public InstructionNotification addLine(String line)
    {
    String currentMessage = getMessage();
    
    // A null message becomes just the line. Otherwise the line is appended after a newline, so "a"
    // plus "b" gives "a\nb". Returning this allows chained calls.
    setMessage(Utils.nonNull(currentMessage)? 
    currentMessage + "\n" + line : line);
    
    return this;
    }

  @Override
  protected void show()
    {
    immedateHide();

    setGUI();

    super.show();
    
    // immedateHide made the table invisible, so Actions.show() comes before the 0.4 second
    // fade-in.
    getBaseTable().addAction(Actions.sequence(Actions.show(), Actions.fadeIn(.4f)));
    }

  public void showNotification()
  {
    showNotification(5l);
  }

  public void showNotification(long timeout)
    {
    // The listener is set after show(), because show's immedateHide would remove a listener added
    // earlier.
    show();
    setLeaveListener(timeout);
    }
  
  public void hide(float fadeTime)
    {
    // The table fades out and is then hidden but stays on the stage.
    getBaseTable().addAction(Actions.sequence(Actions.fadeOut(fadeTime), Actions.hide()));
    }
  
  public void immedateHide()
    {
    if(Utils.nonNull(inputListener)) Global.ui.removeListener(inputListener);
    // cancel(true) stops a pending timeout and may interrupt one that is running.
    if(Utils.nonNull(future)) future.cancel(true);

    getBaseTable().remove();

    getBaseTable().clearActions();
    // The table is removed from its parent, its running fades are cleared and it is made invisible
    // at once.
    getBaseTable().setVisible(false);
    
    }
  }
