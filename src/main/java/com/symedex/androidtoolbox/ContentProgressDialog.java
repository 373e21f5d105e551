/*
 * Progress dialog that swaps its content once it is shown: a supplied layout replaces the whole
 * view, and with no layout, title or message only a bare ProgressBar is shown.
 */
package com.symedex.androidtoolbox;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;

final class ContentProgressDialog extends ProgressDialog {
	private Integer layoutId;
	private CharSequence title;
	private CharSequence message;
	
	ContentProgressDialog(Context context, Integer layoutId, CharSequence title, CharSequence message){
		super(context);
		this.layoutId = layoutId;
		this.title = title;
		this.message = message;
	}
	
	@Override
    public final void show() {
        // Called first so that the content set below overrides what the base dialog builds while
        // showing.
        super.show();
        if (layoutId != null) {
	        setContentView(layoutId);
	    } else if (title == null && message == null) {
	    	setContentView(new ProgressBar(getContext()));
	    }
    }
}
