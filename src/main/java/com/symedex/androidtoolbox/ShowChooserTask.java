package com.symedex.androidtoolbox;

/**
 * Internal runnable that shows a sharing client chooser dialog. 
 */
final class ShowChooserTask implements Runnable {

	private ImageSharing imageSharing;

	ShowChooserTask(ImageSharing imageSharing){
		this.imageSharing = imageSharing;
	}
	
	@Override
	public final void run() {
		// Dialogs must be shown on the UI thread, which is why ImageSharing posts this with
		// runOnUiThread.
		imageSharing.mChooser.show();
	}
}
