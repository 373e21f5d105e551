/*
 * Runs the chooser's activity query off the UI thread. loadActivities fills the lists, wakes any
 * restoreRecent waiter and posts the view-building task.
 */
package com.symedex.intentchooser;

import android.app.Activity;
import android.content.Intent;

final class LoadActivitiesTask implements Runnable {
  private IntentChooser chooser;
  private Activity activity;
  private Intent intent;
  LoadActivitiesTask(IntentChooser chooser, Activity activity, Intent intent) {
    this.chooser = chooser;
    this.activity = activity;
    this.intent = intent;
  }
  @Override
  public final void run() {
    chooser.loadActivities(activity, intent);
  }
}
