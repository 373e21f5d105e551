/*
 * Keeps recently used clients in a deque, newest first, holding at most six entries, and mirrors
 * them into three parallel lists for listeners. Every mutator changes the deque and sets dirty,
 * and the lists are rebuilt from the deque only when they are next read. Each public change ends
 * by notifying every change listener registered on the chooser.
 */
package com.symedex.intentchooser;

import android.graphics.Bitmap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

final class RecentClients {
  /** Maximum number of remembered clients. */
  private static final int RECENT_CAPACITY = 6;
  private IntentChooser chooser;
  private boolean dirty;
  /**
   * ClientEntry equality compares package names only, so remove with a lookup key finds an entry
   * by package alone.
   */
  private Deque<ClientEntry> recent;
  private final List<String> packageNames;
  private final List<String> labels;
  private final List<Bitmap> icons;
  public RecentClients(IntentChooser chooser) {
    this.chooser = chooser;
    dirty = true;
    recent = new ArrayDeque<ClientEntry>(RECENT_CAPACITY);
    packageNames = new ArrayList<String>(RECENT_CAPACITY);
    labels = new ArrayList<String>(RECENT_CAPACITY);
    icons = new ArrayList<Bitmap>(RECENT_CAPACITY);
  }
  /** Add the specified client to the recently-used apps. */
  private void addRecent(final String packageName, final String label, final Bitmap icon) {
    assert recent.size() <= RECENT_CAPACITY;
    // Remove the client if it's already in the list, otherwise drop the oldest one when full
    if (!recent.remove(ClientEntry.forPackage(packageName)) &&
        recent.size() >= RECENT_CAPACITY) {
      recent.removeLast();
    }
    // Add this one to the front of the list
    recent.addFirst(new ClientEntry(packageName, label, icon));
  }
  /**
   * Each listener receives the same cached list objects, which are rebuilt from the deque first if
   * they are stale.
   */
  private void notifyListeners() {
    for (final RecentsListener listener : this.chooser.changeListeners) {
      final List<String> clients = getPackageNames();
      if (this.dirty) this.refreshCache();
      final List<String> labels = this.labels;
      if (this.dirty) this.refreshCache();
      final List<Bitmap> icons = this.icons;
      listener.onRecentsChanged(clients, labels, icons);
    }
  }
  /**
   * The cached lists are cleared and refilled in place, so lists already handed to listeners show
   * the new contents afterwards.
   */
  private void refreshCache() {
    this.packageNames.clear();
    this.labels.clear();
    this.icons.clear();
    for (final ClientEntry ce : recent) {
      this.packageNames.add(ce.getPackageName());
      this.labels.add(ce.getLabel());
      this.icons.add(ce.getIcon());
    }
    this.dirty = false;
  }
  public final void clear() {
    recent.clear();
    this.dirty = true;
    this.notifyListeners();
  }
  /** Record the usage of a client application. */
  public final void recordClient(final String packageName, final String label, final Bitmap icon) {
    addRecent(packageName, label, icon);
    this.dirty = true;
    this.notifyListeners();
  }
  /** Add previously-recorded usage of a collection of clients. */
  public final void restoreClients(final String[] packageNames, final String[] labels, final Bitmap[] icons) {
    assert packageNames.length == labels.length;
    assert packageNames.length == icons.length;
    // Null slots come from saved clients that are no longer installed and are skipped.
    // restoreRecent fills the arrays from the last saved name to the first, and each add goes to
    // the front, so the first saved name ends at the head.
    for (int i = 0; i < packageNames.length; ++i)
      if (null != packageNames[i])
        addRecent(packageNames[i], labels[i], icons[i]);
    this.dirty = true;
    this.notifyListeners();
  }
  /**
   * Returns the cached list itself, not a copy, so its contents change on the next refresh.
   */
  public final List<String> getPackageNames() {
    if (this.dirty)
      this.refreshCache();
    return this.packageNames;
  }
}
