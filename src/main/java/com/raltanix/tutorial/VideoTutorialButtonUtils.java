/*
 * Creates tutorial-video buttons and places them in a header table or a tutorial step.
 * VideoTutorialButtonConfig handles the clicks, and VideoTutorialManager reports whether the
 * current screen has videos. A quick check first accepts the button when the library is still
 * loading or already lists videos. The final check runs on the MentalRep executor after the
 * library future completes, and any UI change is posted back with Task.RunOnGraphics.
 */
package com.raltanix.tutorial;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.ActivityMonitor.Observer;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.ImageTextButton;
import com.raltanix.utils.Utils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class VideoTutorialButtonUtils {
  
  public static final String IMAGE_NAME = "videoTutorial";
  
  public static Button createVideoTutorialTextButton(VideoTutorialButtonConfig config) {
    ImageTextButton button = new ImageTextButton(IMAGE_NAME, "Watch Tutorial Video");
    button.addListener(config.createClickListener());
    return button;
  }
  public static Button createVideoTutorialIconButton(float size, VideoTutorialButtonConfig config) {
    ImageButton button = GraphicsUtils.createImageButton(IMAGE_NAME, size, size);
    button.addListener(config.createClickListener());
    return button;
  }
  private static boolean isAcceptable(VideoTutorialButtonConfig config){
    //Launch the video library update. Accept while the library is still updating, otherwise only if videos exist for this screen.
    VideoTutorialManager.updateVideoLibrary();  
    // isVideoLibraryUpdating also starts an update and returns true while no library is loaded
    // yet, so the first check after start-up always accepts. The false argument keeps this manager
    // from starting another update.
    return VideoTutorialManager.isVideoLibraryUpdating() || new VideoTutorialManager(false).isVideoExists(true, config.getObserver());
  }
  public static void addHeaderVideoTutorilalButton (final Observer observer, final Table buttonTable) {
    // 42 is the default width and height of the icon.
    addHeaderVideoTutorilalButton(42f, observer, buttonTable);
  }
  public static void addHeaderVideoTutorilalButton (final Float size, final Observer observer, final Table buttonTable){
    try{
        // True means existence is checked under the Default sub-mode key for the observer's mode.
        final VideoTutorialButtonConfig config = new VideoTutorialButtonConfig(true, observer);
        if(!isAcceptable(config)){
            return;//return before processing anything.
        }
        // The 500 ms delayed task runs on the executor, so the blocking get() below holds a worker
        // thread rather than the render loop.
        MentalRep.getExecutor().schedule(new Runnable(){ //Process the video list after a short delay

            @Override
            public void run() {
                try {
                  VideoTutorialManager manager = new VideoTutorialManager();
                  VideoTutorialManager.getVideoLibraryLoadingFuture().get();
                
                  // The icon is built before the existence check and is simply dropped if no
                  // videos are found.
                  final Button button = createVideoTutorialIconButton(size, config);
                  if(manager.isVideoExists(true, config.getObserver())){
                      // Adding to the table is posted to the graphics thread, where the scene2d
                      // actors are drawn.
                      Task.RunOnGraphics(new Runnable(){                                               
                          @Override
                          public void run() {
                              if(Utils.nonNull(button)){
                                  buttonTable.add(button);
                                  // The button starts fully transparent and fades in over 0.7
                                  // seconds.
                                  button.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.7f)));
                              }
                          }
                      }); 
                  } 
                } catch (InterruptedException | ExecutionException e) {
                  MentalRep.log(e);
                }
            }
      }, 500, TimeUnit.MILLISECONDS);
    }catch(Exception e){
        // Any failure during setup is only logged, so the header ends up without a button.
        MentalRep.log(e);
    }
  }
  public static void addVideoTutorilalButtonToTutorial(final Observer observer, final Step step, final CheckedTutorialSequencer sequencer) {
    try{
        final VideoTutorialButtonConfig config = new VideoTutorialButtonConfig(true, observer);
        if(!isAcceptable(config)){
            return;//return before processing anything.
        }
        // The button is attached before the library is confirmed, so the step shows it at once and
        // the background task may later take it away.
        final Button button = createVideoTutorialTextButton(config);
        if(Utils.nonNull(button)){
            step.setAlternateButton(button);
        }
        MentalRep.getExecutor().submit(new Runnable(){
              @Override
              public void run() {
                try{ 
                      //Note that the processing action will be in the background, therefore the calls below will not block the UI
                      final VideoTutorialManager manager = new VideoTutorialManager(false);
                      VideoTutorialManager.getVideoLibraryLoadingFuture().get();
                      boolean exists = manager.isVideoExists(true, config.getObserver());
                      if(!exists){
                          Task.RunOnGraphics(new Runnable(){
                              @Override
                              public void run() {
                                  // This reads the step's current alternate button, not the local
                                  // one, so whichever button the step holds then is faded out over
                                  // 0.7 seconds and removed.
                                  Button alternateButton = step.getAlternateButton();
                                  if(Utils.nonNull(alternateButton)){
                                    alternateButton.addAction(Actions.sequence(Actions.fadeOut(0.7f),
                                                Actions.removeActor()));//Fade out the button smoothly
                                  }
                              }
                          });
                      }
                }catch(InterruptedException | ExecutionException e){
                  MentalRep.log(e);
                }
              }
        });
    }catch(Exception e){
        MentalRep.log(e);
    }
  }
  public static Button createTutorilalTextButton(Observer observer) { //Does not check whether videos exist for the given screen
    try{
        // False here makes the mode key include the observer's sub-mode when it has one.
        return createVideoTutorialTextButton(new VideoTutorialButtonConfig(false, observer));
    }catch(Exception e){
        MentalRep.log(e);
    }
    // Returned only after an exception, so callers must handle a null button.
    return null;
  }
}
