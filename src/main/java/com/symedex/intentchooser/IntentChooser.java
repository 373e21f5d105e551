package com.symedex.intentchooser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A client chooser dialog ("Open in...") that remembers recently-used clients.
 */
public class IntentChooser extends Dialog {
  /**
   * These three lists run in parallel: index i in each refers to the same resolved activity. The
   * adapter and click handler depend on that alignment.
   */
  List<String> packageNames;
  List<String> labels;
  List<Drawable> icons;
  RecentClients recents = new RecentClients(this);
  List<RecentsListener> changeListeners = new ArrayList<RecentsListener>();
  List<ClientSelectListener> selectListeners = new ArrayList<ClientSelectListener>();
  
  /**
   * Resolving activities and loading icons runs on a background thread. The view is built later on
   * the UI thread, so the dialog has no content until that finishes.
   */
  public IntentChooser(final Activity a, Intent intent) {
    super(a);
    (new Thread(new LoadActivitiesTask(this, a, intent))).start();
  }
  
  /**
   * Falls back to the system default icon when the package's resources cannot be found or the
   * activity declares no icon (resource id 0).
   */
  private Drawable getAppIcon(final ActivityInfo info) {
    Resources res = null;
    try {
      res = getContext().getPackageManager().getResourcesForApplication(info.applicationInfo);
    } catch (PackageManager.NameNotFoundException nne) {
    }
    if (res != null) {
      final int iconId = info.getIconResource();
      if (iconId != 0)
        return loadResourceIcon(res, iconId);
    }
    return getDefaultIcon();
  }
  
  /**
   * Load an icon resource from an arbitrary package at the launcher's large-icon density,
   * falling back to the default icon.
   * @param res The Resources to load from
   * @param resId The resource identifier for the icon
   * @return The drawable icon
   */
  @SuppressLint("NewApi")
  private Drawable loadResourceIcon(final Resources res, final int resId) {
    Drawable icon = null;
    try {
        final ActivityManager am = (ActivityManager)getContext().getSystemService(
            Context.ACTIVITY_SERVICE);
        // Asks for the launcher's large-icon density so icons load at launcher size rather than
        // the screen's own density.
        final int iconDpi = am.getLauncherLargeIconDensity();
        icon = res.getDrawableForDensity(resId, iconDpi);
    } catch (Resources.NotFoundException nfe) {
    }
    if (icon != null)
      return icon;
    return getDefaultIcon();
  }
  
  /**
   * Runs on the worker thread started by the constructor. Resolves with no activityInfo are
   * skipped, so the lists can be shorter than the resolve count. View building is then posted to
   * the UI thread, because views may only be touched there.
   */
  synchronized void loadActivities(final Activity a, final Intent intent) {
    final List<ResolveInfo> resolves =
        a.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    int max = resolves.size();
    packageNames = new ArrayList<String>(max);
    labels = new ArrayList<String>(max);
    icons = new ArrayList<Drawable>(max);
    for (final ResolveInfo resolve : resolves) {
      if (resolve.activityInfo != null) {
        packageNames.add(resolve.activityInfo.packageName);
        labels.add(resolve.activityInfo.applicationInfo
            .loadLabel(getContext().getPackageManager()).toString());
        icons.add(getAppIcon(resolve.activityInfo));
      }
    }
    notifyAll();
    a.runOnUiThread(new BuildViewTask(this, a));
  }

  private Drawable getDefaultIcon() {
    return loadResourceIcon(Resources.getSystem(), android.R.mipmap.sym_def_app_icon);
  }
  
  /**
   * Remove the list of recently-used apps from temporary storage.
   */
  public final void clearRecent() {
    recents.clear();
  }
  
  /**
   * Restore the list of recently-used applications from persistent storage. Waits until the
   * background loader has filled the lists.
   * @param prefs The application's shared preferences
   */
  @SuppressWarnings("boxing")
  public final synchronized void restoreRecent(final SharedPreferences prefs) {
    while (packageNames == null) {
      try {
        wait();
      } catch (InterruptedException e) {
        return;
      }
    }
    final String clientRec = prefs.getString("png_clients", null);
    if (null != clientRec) {
      final String[] clients = TextUtils.split(clientRec, ":");
      final String[] names = new String[clients.length];
      final String[] labels = new String[clients.length];
      final Bitmap[] images = new Bitmap[clients.length];
      // Walks the saved list from last to first and packs installed clients at the front of the
      // arrays. Clients no longer installed leave trailing null slots, which restoreClients skips.
      // Each entry goes to the front of the recents deque, so the reverse walk keeps the saved
      // order. For example, "a:b:c" adds c, then b, then a, leaving a first.
      for (int i = clients.length - 1, ii = 0; i >= 0; --i) {
        // find the index of the found client
        int index = -1, j = 0;
        for (final String p : packageNames) {
          if (p.equals(clients[i])) {
            index = j;
            break;
          }
          ++j;
        }
        // add the index of the client to the output list only if it
        // is actually installed
        if (0 <= index) {
          names[ii] = clients[i];
          labels[ii] = this.labels.get(index);
          final Drawable icon = this.icons.get(index);
          if (icon instanceof BitmapDrawable) {
            images[ii] = ((BitmapDrawable) icon).getBitmap();
          } else {
            // Adaptive and vector icons are drawn into a bitmap of their own size.
            images[ii] = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            icon.draw(new Canvas(images[ii]));
          }
          ++ii;
        }
      }
      recents.restoreClients(names, labels, images);
    }
  }
  
  /**
   * Register a new listener for user client selections.
   */
  public final void addSelectListener(ClientSelectListener listener) {
    selectListeners.add(listener);
  }
  
  /**
   * Register a new listener for changes to the recently-used clients list.
   */
  public final void addChangeListener(RecentsListener listener) {
    changeListeners.add(listener);
  }
  
  /**
   * Save the list of recently-used applications to persistent storage.
   * @param prefs The application's shared preferences
   */
  public final void saveRecent(SharedPreferences prefs) {
    // Save the list of recently-used applications.
    final List<String> recentClients = recents.getPackageNames();
    // An empty list is stored as null, which removes the key, so restoreRecent finds nothing to
    // restore.
    final String recentsString;
    if (!recentClients.isEmpty()) {
      recentsString = TextUtils.join(":", recentClients);
    } else
      recentsString = null;
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString("png_clients", recentsString);
    // commit writes synchronously on the calling thread.
    edit.commit();
  }

}
