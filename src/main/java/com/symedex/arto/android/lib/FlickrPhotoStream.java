/*
 * Background task that fetches one page of a user's photostream, authorized with the given OAuth,
 * or returns the cached list when one was loaded.
 */
package com.symedex.arto.android.lib;

import android.content.Context;
import android.widget.GridView;

import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.photos.PhotoList;

public class FlickrPhotoStream extends FlickrPhotos {

	public FlickrPhotoStream(Context context, GridView gridView, OAuth oAuth, int itemsPerPage, int page) {
		super(context, gridView, oAuth, itemsPerPage, page);
	}

	@Override
	protected PhotoList doInBackground(String... userId) {
		if (hasCache()) {
			return getCache();
		} else {
			authorize();
			// The user id is the first execute() argument, so execute() needs at least one.
			return FlickrHandler.instance().photostream(userId[0], getPerPage(), getPage());
		}
	}

}
