/*
 * Background task that loads one page of photos from the contacts of the OAuth user. It returns
 * the list cached in onPreExecute when one exists, instead of querying Flickr.
 */
package com.symedex.arto.android.lib;

import android.content.Context;
import android.widget.GridView;

import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.photos.PhotoList;

public class FlickrFriendsPhotos extends FlickrPhotos {

	public FlickrFriendsPhotos(Context context, GridView gridView, OAuth oAuth, int itemsPerPage, int page) {
		super(context, gridView, oAuth, itemsPerPage, page);
	}

	@Override
	protected PhotoList doInBackground(String... params) {
		if (hasCache()) {
			return getCache();
		} else {
			// Puts the OAuth on the request context first; with no OAuth, getUserId() yields null
			// as the user id.
			authorize();
			return FlickrHandler.instance().friendsPhotos(getUserId(), getPerPage(), getPage());
		}
	}

}
