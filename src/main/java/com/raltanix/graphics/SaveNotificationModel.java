/*
 * Tracks whether a save is in progress and switches the actor's text between its saving and saved
 * states in response to resource events and delayed actions. The constructor registers this model
 * with the listener pool, and removeFromListener takes it off again. Both text helpers call the
 * actor only when the state actually flips, so repeated events cause no repeated updates.
 * action(true) marks the save as done and stamps saveTime, which getTime turns into an "N units
 * ago" string.
 */
package com.raltanix.graphics;

import com.raltanix.ioUtils.IOObject;
import com.raltanix.listenerPool.GenericListener;
import com.raltanix.utils.Utils;

import java.util.concurrent.TimeUnit;

public class SaveNotificationModel implements DelayedListener {
  /**
   * Mirrors the text last sent to the actor, so the actor is only told about changes.
   */
  private boolean isSaving;
  /**
   * Epoch millis of the last action(true); it stays 0 until then, so getTime falls into the days
   * branch.
   */
  private long saveTime;
  private GenericListener<DelayedListener> listener;
  private SaveNotificationActor saveNotificationActor;

  public SaveNotificationModel(GenericListener<DelayedListener> listener, SaveNotificationActor saveNotificationActor) {
    Utils.requireNonNull(listener);
    this.listener = listener;
    this.listener.addListener(this);
    this.saveNotificationActor = saveNotificationActor;
  }

  public String getTime() {
    String toRet = "";
    // Picks the largest unit still under its limit; for example, a 90,000 ms difference is 90
    // seconds, which is not under 60, so it becomes 1 minute and gives "1 minute ago".
    long diff = System.currentTimeMillis() - saveTime;

    long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
    if (60 > seconds) {
      toRet = seconds + " second" + addPlural(seconds) + " ago";
    } else {
      long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
      if (60 > minutes) {
        toRet = minutes + " minute" + addPlural(minutes) + " ago";
      } else {
        long hours = TimeUnit.MILLISECONDS.toHours(diff);
        if (24 > hours) {
          toRet = hours + " hour" + addPlural(hours) + " ago";
        } else {
          long days = TimeUnit.MILLISECONDS.toDays(diff);
          toRet = days + " day" + addPlural(days) + " ago";
        }
      }
    }
    return toRet;
  }

  public void resourceChange(IOObject resource) {
    showSavingText();
  }

  public void removeFromListener() {
    this.listener.removeListener(this);
  }

  public void resourceSaved(IOObject resource) {
    showSavedText();
  }

  private void showSavingText() {
    if (!this.isSaving) {
      this.saveNotificationActor.setText(true);
      this.isSaving = true;
    }
  }

  private void showSavedText() {
    if (this.isSaving) {
      this.saveNotificationActor.setText(false);
      this.isSaving = false;
    }
  }

  @Override
  public void action(boolean isSaving) {
    // A true flag here leads to the saved text and records the time that getTime measures from.
    if (isSaving) {
      showSavedText();
      this.saveTime = System.currentTimeMillis();
    } else {
      showSavingText();
    }
  }

  private String addPlural(long number) {
    // Only counts above 1 get an "s", so 0 and 1 both stay singular.
    return number > 1 ? "s" : "";
  }
}
