/*
 * Starts a share after the user picks a client in the chooser: the shared intent, already carrying
 * the image stream, is aimed at that package, and the chooser is closed.
 */
package com.symedex.androidtoolbox;

import com.symedex.intentchooser.ClientSelectListener;

/**
 * Listener that handles the event of a selected image-sharing client.
 */
final class ShareTargetListener implements ClientSelectListener {

	private ImageSharing imageSharing;

	ShareTargetListener(ImageSharing imageSharing){
		this.imageSharing = imageSharing;
	}
	
	@Override
	public final void onClientSelected(String packageName) {
		imageSharing.mIntent.setPackage(packageName);
		// This request code lets ImageSharing.onActivityResult claim the result.
		imageSharing.mActivity.startActivityForResult(imageSharing.mIntent,
				ImageSharing.REQUEST_CODE_IMAGE_SHARING);
		imageSharing.mChooser.dismiss();
	}

}
