package com.symedex.intentchooser;

import android.graphics.Bitmap;

final class ClientEntry {
  /**
   * A single shared key reused by forPackage, with only packageName ever set. Callers must not
   * keep it or use it from more than one thread.
   */
  private static ClientEntry LOOKUP_KEY = new ClientEntry(null, null, null);
  private String packageName;
  private String label;
  private Bitmap icon;
  public ClientEntry(final String packageName, final String label, final Bitmap icon) {
    this.packageName = packageName;
    this.label = label;
    this.icon = icon;
  }
  /**
   * Create a client entry to use as a lookup-key for searching the list of recent clients.
   * This method is not thread-safe, due to use of a static lookup-key.
   * @param packageName The package name
   * @return The lookup key
   */
  public static ClientEntry forPackage(final String packageName) {
    LOOKUP_KEY.packageName = packageName;
    return LOOKUP_KEY;
  }
  public final String getPackageName() {
    return packageName;
  }
  /**
   * Get the client's human-readable name.
   * @return the label
   */
  public final String getLabel() {
    return label;
  }
  /**
   * Get the client's icon.
   * @return the icon
   */
  public final Bitmap getIcon() {
    return icon;
  }
  @Override
  public final boolean equals(final Object o) {
    // Equality is by package name only. Label and icon are ignored when the recents deque removes
    // a matching entry.
    return (o instanceof ClientEntry) ?
        this.packageName.equals(((ClientEntry) o).packageName) :
        false;
  }
}
