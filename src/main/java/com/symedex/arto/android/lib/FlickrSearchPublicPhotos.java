/*
 * Background task that searches public photos matching all the given tags, sorted by relevance and
 * optionally limited to the given licenses.
 */
package com.symedex.arto.android.lib;

import android.content.Context;
import android.widget.GridView;

import com.googlecode.flickrjandroid.photos.PhotoList;

class FlickrSearchPublicPhotos extends FlickrPhotos {

	/**
	 * Comma-separated license ids for the search. It stays null with the four-argument
	 * constructor, and then no license filter is set.
	 */
	String mLicenses = null;

	public FlickrSearchPublicPhotos(Context context, GridView gridView, int itemsPerPage, int page) {
		super(context, gridView, itemsPerPage, page);
	}

	public FlickrSearchPublicPhotos(Context context, GridView gridView, String licenses, int itemsPerPage, int page) {
		super(context, gridView, itemsPerPage, page);
		mLicenses = licenses;
	}

	@Override
	protected PhotoList doInBackground(String... tag) {
		return FlickrHandler.instance().searchPublicPhotos(tag, mLicenses, getPerPage(), getPage());
	}

}
