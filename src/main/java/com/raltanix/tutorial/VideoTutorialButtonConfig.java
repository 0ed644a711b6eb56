/*
 * Builds the click behaviour for a tutorial-video button. On a click it waits for the shared video
 * library load if needed, looks up the title/URL pairs for the observer's mode key, and then shows
 * an error, opens the single video, or pops up a menu of titles. Picking a menu item opens its
 * URL, records it as watched, hides the menu and passes title and URL to each registered selection
 * listener.
 */
package com.raltanix.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.ActivityMonitor.Observer;
import com.raltanix.apigateway.Loading2;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class VideoTutorialButtonConfig {

  /**
   * Built with the default constructor, which starts a library update, so a loading future already
   * exists before any click arrives.
   */
  private VideoTutorialManager manager;
  private MenuList<?> menu;
  /**
   * Passed to every manager call as screenOnly; when true the mode key uses the Default sub-mode
   * instead of the observer's own sub-mode.
   */
  private final Boolean CHECK_MODE_SCREEN_ONLY;
  private final Observer OBSERVER;
  private Label text;
  private String image;
  /**
   * Listeners run in registration order, and only after an item is picked from the menu.
   */
  private List<BiConsumer2<String, String>> videoSelectionListenerPool;
  private static String BAKCUP_YOUTUBE_HOME_URL = "https://www.youtube.com/channel/UC0000000000000000000000"; //For fallback
  
  public VideoTutorialButtonConfig(Boolean checkModeScreenOnly, Observer observer){       
      manager = new VideoTutorialManager();
      videoSelectionListenerPool = new ArrayList<>();
      CHECK_MODE_SCREEN_ONLY = checkModeScreenOnly;
      OBSERVER = observer;
      text = ActorCreator.Label("Watch The Tutorial Video Now!", ActorCreator.Font.Regular_Bold, Color.BLACK);
      image = "videoTutorial";
  }
  
  public ClickListener createClickListener(){
    return new ClickListener(){
      @Override
      public void clicked(final InputEvent event, float x, float y) {
        super.clicked(event, x, y);
          if(VideoTutorialManager.getVideoLibraryLoadingFuture().isDone()){//If the video library is already retrieved, that shall not block the UI
                List<Pair<String, String>> videoPairs = manager.getVideoPairs(CHECK_MODE_SCREEN_ONLY, getObserver());
                show(event.getTarget(), videoPairs);
          }else{ //If the video library hasn't been already retrieved from the server, show loading before showing the video list
              final Actor target = event.getTarget();
              new Loading2<Boolean>(){
                @Override
                public Boolean action() {
                    try{
                        // get() blocks until the shared load finishes. An interruption or failure
                        // is only logged and true is still returned, so afterAction builds the
                        // list from whatever library is present.
                        VideoTutorialManager.getVideoLibraryLoadingFuture().get();
                    }
                    catch(InterruptedException | ExecutionException e){
                        MentalRep.log(e);
                    }
                  return true; //Ready
                }

                @Override
                public void afterAction(Boolean ready) {
                    List<Pair<String, String>> videoPairs = manager.getVideoPairs(CHECK_MODE_SCREEN_ONLY, getObserver());
                    // The target is read from the event when the click happened, so the
                    // menu anchors to the button that was clicked.
                    show(target, videoPairs);
                }
              };
          }
      }
    };
  }
  
  public Observer getObserver(){
      // Evaluated on every call, so a config built without an observer follows whatever mode
      // CoachBucket reports at that moment.
      return OBSERVER == null ? CoachBucket.getMode() : OBSERVER;
  }
  
  private void show(Actor actor, List<Pair<String, String>> list){
      // For example, an empty list shows the dialog, two pairs open a menu, and exactly one pair
      // opens its URL directly. Only the menu path marks the video watched and notifies listeners.
      if(Utils.isNull(list) || list.isEmpty()){
          Dialog2.showError("", "There are currently no tutorial videos for this screen. We're working on it, please try again later!");
          return;
      }else if(list.size() > 1){//No need to create a dropdown menu for a single item
        menu = createMenu(list);
        menu.show(actor);
      }else{ //If there is only one video, open it directly
          openVideoLink(list.get(0).getValue());   
      } 
  }
  
  private MenuList<MenuItem> createMenu(List<Pair<String, String>> list){
    MenuList<MenuItem> menu = new MenuList<MenuItem>(){       
          @Override
          public void draw(Batch batch, float delta){
            super.draw(batch, delta);
            // Calling toFront after each draw keeps the menu above actors that are added later to
            // the same parent.
            toFront();
          }
    };
    for (final Pair<String, String> pair : list) {
      // Pairs with a blank title are skipped, so the menu can hold fewer items than the list.
      if(StringUtils.isNotBlank(pair.getKey())){
        //TODO:Indicate new items on the main screen as well not just on menu
        String displayedName = manager.isVideoUnwatched(CHECK_MODE_SCREEN_ONLY, getObserver(), pair.getValue()) ? "NEW - " + pair.getKey() : pair.getKey();
        menu.addItem(new MenuItem(displayedName){
          @Override
          public void action(){
              // The URL opens first, then it is recorded as watched and the menu closes, and only
              // then are the listeners told.
              openVideoLink(pair.getValue());
              manager.setVideoWatched(CHECK_MODE_SCREEN_ONLY, getObserver(), pair.getValue());
              menu.hideAll();
              //Additional Listeners
              for(BiConsumer2<String, String> consumer : videoSelectionListenerPool){//Call each consumer with the selected title and url
                  // Each listener has its own try block, so one that throws is logged and the
                  // remaining listeners still run.
                  try{
                    consumer.accept(pair.getKey(), pair.getValue());
                  }catch(Exception e){
                    MentalRep.log(e);
                  }
              }
          }
        });
      }  
    }
    return menu;
  }
  
  @SuppressWarnings("ucd")
  public com.badlogic.gdx.utils.StringBuilder getText(){
    return text.getText();
  }
  
  @SuppressWarnings("ucd")
  public void setText(String text){
    this.text.setText(text);
  }
  
  @SuppressWarnings("ucd")
  public String getImage(){
    return image;
  }
  
  public void addVideoSelectionListener(BiConsumer2<String, String> consumer) {//The consumer receives the selected title and url
      videoSelectionListenerPool.add(consumer);
  }

  /**
   * Static so callers without a config can open a link with the same fallback handling.
   */
  public static void openVideoLink(String videoLink) {
      try{
        Gdx.net.openURI(videoLink);
      }catch (Exception e){
        MentalRep.log(e);
        try{//Fall back to the channel home page
            Gdx.net.openURI(BAKCUP_YOUTUBE_HOME_URL);
        }catch(Exception ee){
            MentalRep.log(ee);
            // Reached only when both the requested URL and the fallback channel page fail to open.
            Dialog2.showError("", "A problem occurred while attempting to open the video please try again later");
        }
      }
  }
}
