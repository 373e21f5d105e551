/*
 * Background task that searches the OAuth user's contacts' photos for ones carrying all the given
 * tags.
 */
package com.symedex.arto.android.lib;

import android.content.Context;
import android.widget.GridView;

import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.photos.PhotoList;

class FlickrSearchFriendsPhotos extends FlickrPhotos {

	public FlickrSearchFriendsPhotos(Context context, GridView gridView, OAuth oAuth, int itemsPerPage, int page) {
		super(context, gridView, oAuth, itemsPerPage, page);
	}

	@Override
	protected PhotoList doInBackground(String... tag) {
		// There is no cache check here, so each run queries Flickr; the tags are all the execute()
		// arguments.
		authorize();
		return FlickrHandler.instance().searchFriendsPhotos(tag, getUserId(), getPerPage(), getPage());
	}

}
