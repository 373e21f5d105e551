/*
 * Handles a tap on a grid cell. It plays the click sound and tells every registered select
 * listener which package was tapped. It then records that package, with its label and icon bitmap,
 * as the newest recent client.
 */
package com.symedex.intentchooser;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;

final class ItemClickHandler implements AdapterView.OnItemClickListener {
  private BuildViewTask parent;
  ItemClickHandler(BuildViewTask parent) {
    this.parent = parent;
  }
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    parent.playSoundEffect(SoundEffectConstants.CLICK);
    // The adapter shows the chooser's three parallel lists in the same order, so the tapped
    // position picks the matching package, label and icon.
    final String pkg = this.parent.chooser.packageNames.get(position);
    final String label = this.parent.chooser.labels.get(position);
    final Drawable icon = this.parent.chooser.icons.get(position);
    for (final ClientSelectListener csl : this.parent.chooser.selectListeners) {
      csl.onClientSelected(pkg);
    }
    this.parent.chooser.recents.recordClient(
        pkg, label, ((BitmapDrawable)icon).getBitmap());
  }
}
