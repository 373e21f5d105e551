/*
 * Background task that fetches one page of a photoset's photos, authorized when an OAuth was
 * given, or returns the cached list when a fresh one was loaded.
 */
package com.symedex.arto.android.lib;

import android.content.Context;
import android.widget.GridView;

import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.photos.PhotoList;

class FlickrPhotoSet extends FlickrPhotos {

	public FlickrPhotoSet(Context context, GridView gridView, int itemsPerPage, int page) {
		super(context, gridView, itemsPerPage, page);
	}

	public FlickrPhotoSet(Context context, GridView gridView, OAuth oAuth, int itemsPerPage, int page,
			String photosetId) {
		super(context, gridView, oAuth, itemsPerPage, page);
	}

	@Override
	protected PhotoList doInBackground(String... photosetId) {
		if (hasCache()) {
			return getCache();
		} else {
			authorize();
			return FlickrHandler.instance().photoset(photosetId[0], getPerPage(), getPage());
		}
	}

}
