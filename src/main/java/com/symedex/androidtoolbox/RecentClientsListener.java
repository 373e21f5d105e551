package com.symedex.androidtoolbox;

import android.graphics.Bitmap;

import com.symedex.intentchooser.RecentsListener;

import java.util.List;

/**
 * Listener that handles the event where the most recent clients have been changed.
 * 
 * @see ImageSharing#onMostRecentClientsUpdated
 */
final class RecentClientsListener implements RecentsListener {

	private ImageSharing imageSharing;

	RecentClientsListener(ImageSharing imageSharing){
		this.imageSharing = imageSharing;
	}
	
	@Override
	public final void onRecentsChanged(List<String> recentPackages,
			List<String> recentLabels, List<Bitmap> recentIcons) {
		// Lists are passed on exactly as the chooser delivers them, with no filtering or copying
		// here, so subclasses see the chooser's own lists.
		imageSharing.onMostRecentClientsUpdated(recentPackages, recentLabels, recentIcons);
	}
}
