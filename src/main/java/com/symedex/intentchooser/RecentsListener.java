package com.symedex.intentchooser;

import android.graphics.Bitmap;

import java.util.List;

/**
 * An interface for notifications of changes in the lists of recently-used
 * clients.
 */
public interface RecentsListener {
  /**
   * Handle changes to the list of recently-used clients.
   * @param packages the list of recent package names
   * @param labels the list of labels for the (recent) packages
   * @param icons the list of (recent) client icons
   */
  void onRecentsChanged(final List<String> packages, final List<String> labels, final List<Bitmap> icons);
}
