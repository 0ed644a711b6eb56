package com.raltanix.tutorial;

import com.raltanix.ActivityMonitor.Observer;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.enums.SubModeType;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.repositories.BasicConfigRepository;
import com.raltanix.sharedCore.Tutorial.VideoLibrary;
import com.raltanix.utils.Utils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Library state is static and shared by every instance. Watched videos are stored per mode key in
 * user preferences.
 */
public class VideoTutorialManager {
 
  private static BasicConfigRepository<String> tutorialRepo;
  private static VideoLibrary videoLibrary;
  private static long nextLibraryUpdateTime;
  private static Future<?> videoLibraryLoadingFuture;
  
  public VideoTutorialManager(){    
    this(true);
  }
  
  public VideoTutorialManager(boolean updateLibrary){
    // The repository is created once and then reused by all instances.
    if(Utils.isNull(tutorialRepo)){//Load the repository on first use
        tutorialRepo = new BasicConfigRepository<>(PrefUtils.UserPrefKey.TUTORIAL_VIDEO_MAP);
        tutorialRepo.load();
    }  
    if(updateLibrary){ 
        updateVideoLibrary();
    }
  }
  
  public static boolean isVideoLibraryUpdating(){
      // A null library counts as updating and starts a fetch. This makes callers treat the first
      // use as "not known yet".
      if(Utils.isNull(videoLibrary)){
          updateVideoLibrary();
          return true;
      }
      return Utils.nonNull(videoLibraryLoadingFuture) && !videoLibraryLoadingFuture.isDone();
  }
  
  /**If there is already a library retrieval in place, the Future of that retrieval will be returned.
   * Otherwise a new Future will be set and returned; the library itself is only fetched the first time or once it has expired. */
  public static Future<?> updateVideoLibrary(){
      // A running fetch is reused only when a library already exists. Otherwise a new task is
      // submitted, and that task itself decides whether to fetch.
      if(Utils.nonNull(videoLibrary) && 
              Utils.nonNull(videoLibraryLoadingFuture) &&
              !videoLibraryLoadingFuture.isDone()){ //If a videoLibrary is already being retrieved, don't try to retrieve a new one.
          return videoLibraryLoadingFuture;
      }
      videoLibraryLoadingFuture = MentalRep.getExecutor().submit(new Runnable(){
          @Override
          public void run(){
              // Refetches only when there is no library yet or the 20-minute window has passed. In
              // all other cases the task does nothing and simply completes.
              if(Utils.isNull(videoLibrary) || nextLibraryUpdateTime < System.currentTimeMillis()){
                try {
                    // The next update time is set before the fetch, so a failed fetch also waits
                    // 20 minutes before the next try.
                    nextLibraryUpdateTime = System.currentTimeMillis()+ TimeUnit.MINUTES.toMillis(20); //Video library is updated every 20 minutes
                    videoLibrary = MentalRep.getGateways().getGeneralPublicMessenger().getTutorialVideoLibrary();                    
                } catch (Exception e) {
                    MentalRep.log(e);
                    videoLibrary = new VideoLibrary(); //Fall back to an empty library
                }
              }
          }
      });
      return videoLibraryLoadingFuture;
  }
  
  public String getModeKey(Boolean screenOnly, Observer observer) {
      Utils.requireNonNull(observer); Utils.requireNonNull(observer.getModeType());
      // screenOnly ignores the submode and uses Default. For example, a mode "A" with submode "B"
      // gives "A:Default" instead of "A:B".
      String sub = (Utils.isNull(observer.getSubModeType()) || screenOnly) ? SubModeType.Default.toString() : observer.getSubModeType().toString(); 
      return observer.getModeType().toString() + ':' + sub;
  }
  
  public String getModeKey(Observer observer) {
      return getModeKey(false, observer) ;
  }

  public List<Pair<String, String>> getVideoPairs(Boolean screenOnly, Observer observer) {
    String modeKey = getModeKey(screenOnly, observer); 
    // Throws if no library has loaded yet. Callers wait on the loading future first.
    return videoLibrary.getVideos(modeKey);
  }
  
  public void setVideoWatched(Boolean screenOnly, Observer observer, String videoUrl) {
    Set<String> set;
    String modeKey = getModeKey(screenOnly, observer);
    Map<String, String> map = tutorialRepo.load(); //Get the whole map;
    String value = map.get(modeKey);
    // A missing or unparsable entry leaves the set null, so a new insertion-ordered set is
    // started.
    set = Utils.fromJson(Set.class, value);
    if(Utils.isNull(set)){
        set = new LinkedHashSet<>();
    }
    set.add(videoUrl);
    // Stores the whole set back as JSON under the mode key. Adding a URL twice has no effect.
    tutorialRepo.put(modeKey, Utils.toJson(set));
  }
  
  public boolean isVideoExists(Boolean screenOnly, Observer observer){
      return !getVideoPairs(screenOnly, observer).isEmpty();
  }
  
  /**Purpose of this method is to indicate which videos are new to the user for a given mode. */
  public boolean isVideoUnwatched (Boolean screenOnly, Observer observer, String videoUrl) {
      String key = getModeKey(screenOnly, observer);
      if(!isVideoExists(screenOnly, observer)){ //If the video does not exist, it shouldn't be handled as unwatched
          return false;
      }
      Map<String, String> watchedVideos  = tutorialRepo.load();
      if(watchedVideos.containsKey(key)){
          // Assumes the stored JSON parses to a set whenever the key is present.
          Set<String> set = Utils.fromJson(Set.class, watchedVideos.get(key));
          return !set.contains(videoUrl); 
      }else{
          return true;
      }    
  }

  @SuppressWarnings("ucd")
  public static Future<?> getVideoLibraryLoadingFuture() {
    return videoLibraryLoadingFuture;
  }
  
}
