/*
 * Background task that searches one user's photos for ones carrying all the given tags, authorized
 * when an OAuth was given.
 */
package com.symedex.arto.android.lib;

import android.content.Context;
import android.widget.GridView;

import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.photos.PhotoList;

class FlickrSearchUserPhotos extends FlickrPhotos {

	String mUserId = null;

	public FlickrSearchUserPhotos(Context context, GridView gridView, String userId, OAuth oAuth, int itemsPerPage,
			int page) {
		super(context, gridView, oAuth, itemsPerPage, page);
		// A null userId falls back to the OAuth user's id, resolved here in the constructor; with
		// no OAuth either, it stays null.
		if (userId != null) {
			mUserId = userId;
		} else {
			mUserId = getUserId();
		}
	}

	@Override
	protected PhotoList doInBackground(String... tag) {
		authorize();
		return FlickrHandler.instance().searchUserPhotos(tag, mUserId, getPerPage(), getPage());
	}

}
