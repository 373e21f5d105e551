package com.symedex.androidtoolbox;

import android.content.DialogInterface;

/**
 * Listener that handles the event where a user clicks the cancel button.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // cancel() rather than dismiss(), so the OnCancelListener fires and the owning task is
        // cancelled too.
        dialog.cancel();
	}

}
