/*
 * Shows the chooser's loaded labels and icons as grid cells, one per resolved activity, and reuses
 * a recycled text view whenever the grid passes one in.
 */
package com.symedex.intentchooser;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class ChooserAdapter extends BaseAdapter {
  private IntentChooser chooser;

  public ChooserAdapter(IntentChooser chooser) {
    this.chooser = chooser;
  }
  @Override
  public final int getCount() {
    // The loader fills labels and icons in step, so the same position picks the matching entry
    // from both lists.
    return chooser.labels.size();
  }
  @Override
  public final Object getItem(int position) {
    return null;
  }
  @Override
  public final long getItemId(int position) {
    return 0;
  }
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    final String label = chooser.labels.get(position);
    final Drawable icon = chooser.icons.get(position);
    final float scale = chooser.getContext().getResources().getDisplayMetrics().density;
    // Icons are bounded to 64 dp squares, so at density 2.0 they become 128 by 128 pixels.
    // setCompoundDrawables draws with these bounds, not with the icon's intrinsic size.
    icon.setBounds(0, 0, (int) (64 * scale), (int) (64 * scale));
    final TextView item;
    // Construct the view if we need it
    if (null == convertView) {
      item = new TextView(chooser.getContext());
      item.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    } else {
      item = (TextView) convertView;
    }
    item.setText(label);
    // Passing the icon in the top slot puts it above the label text.
    item.setCompoundDrawables(null, icon, null, null);
    return item;
  }
}
