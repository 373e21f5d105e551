/*
 * Progress dialog that does not take focus and shows on a transparent background, copying the
 * system UI visibility of the activity passed in. Its content is swapped after showing in the same
 * way as ContentProgressDialog.
 */
package com.symedex.androidtoolbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;

final class TransparentProgressDialog extends ProgressDialog {
	private Integer layoutId;
	private CharSequence title;
	private CharSequence message;
	/**
	 * Must be an Activity: show casts it to read its decor view's system UI flags, and any other
	 * Context throws ClassCastException.
	 */
	private Context activity;
	
	TransparentProgressDialog(Context context, Integer layoutId, CharSequence title, CharSequence message, Context activity){
		super(context);
		this.layoutId = layoutId;
		this.title = title;
		this.message = message;
		this.activity = activity;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_NOT_FOCUSABLE keeps this window from taking input focus. It is set after
		// super.onCreate so the base setup runs first.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	@Override
    public final void show() {
        super.show();
        if (layoutId != null) {
	        setContentView(layoutId);
	    } else if (title == null && message == null) {
	    	setContentView(new ProgressBar(getContext()));
	    }
        
        // copy the system UI visibility of the owning activity to the dialog window
        int visibility = ((Activity) activity).getWindow().getDecorView()
				.getSystemUiVisibility();
		getWindow().getDecorView().setSystemUiVisibility(visibility);

		// Runs on every show, after the content is set, so that only the content draws over the
		// window behind.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
