/*
 * Builds the chooser dialog's content on the UI thread after the background loader has filled the
 * chooser's lists. It inflates a grid, binds it to an adapter and a click handler, and makes the
 * dialog untitled and cancelable.
 */
package com.symedex.intentchooser;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.GridView;

final class BuildViewTask implements Runnable {
  final IntentChooser chooser;
  private Activity activity;
  BuildViewTask(IntentChooser chooser, Activity activity) {
    this.chooser = chooser;
    this.activity = activity;
  }
  @Override
  public final void run() {
    GridView clients =
        (GridView) LayoutInflater.from(activity).inflate(R.layout.chooser, null);
    clients.setAdapter(new ChooserAdapter(chooser));
    clients.setOnItemClickListener(new ItemClickHandler(this));
    // Android accepts window features only before content is set, so this call has to come before
    // setContentView.
    chooser.requestWindowFeature(Window.FEATURE_NO_TITLE);
    chooser.setContentView(clients);
    chooser.setCancelable(true);
    chooser.setCanceledOnTouchOutside(true);
  }
}
