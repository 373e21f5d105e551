/*
 * Background task that returns one page of Flickr's interesting photos, or the cached list when a
 * fresh one was loaded.
 */
package com.symedex.arto.android.lib;

import android.content.Context;
import android.widget.GridView;

import com.googlecode.flickrjandroid.photos.PhotoList;

class FlickrInteresting extends FlickrPhotos {

	public FlickrInteresting(Context context, GridView gridView, int itemsPerPage, int page) {
		super(context, gridView, itemsPerPage, page);
	}

	@Override
	protected PhotoList doInBackground(String... params) {
		if (hasCache()) {
			return getCache();
		} else {
			// Runs unauthorized, because this task's constructor passes no OAuth.
			return FlickrHandler.instance().interesting(getPerPage(), getPage());
		}
	}

}
