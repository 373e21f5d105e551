package com.symedex.arto.android.lib;

import android.content.Context;

import com.googlecode.flickrjandroid.e;
import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.people.User;

public class FlickrUserInfo extends FlickrTask<User> {

	private final FlickrHandler handler;
	private UserInfoListener mListener;
	private OAuth mOAuth;

	public FlickrUserInfo(final FlickrHandler handler, Context context, UserInfoListener listener, OAuth oAuth) {
		super(context, R.string.flickr_progressing_message_get_user);
		this.handler = handler;
		mListener = listener;
		mOAuth = oAuth;
	}

	@Override
	protected User doInBackground(String... userId) {
		User user = null;
		try {
			if (mOAuth != null) {
				// Applies the OAuth before the lookup, the same step FlickrPhotos.authorize()
				// takes.
				e.a().a(mOAuth);
			}
			// Only the first argument is used as the user id.
			user = FlickrHandler.instance().getPeopleInterface().a(userId[0]);
		} catch (Exception e) {
			toast(e.toString());
		}
		return user;
	}

	@Override
	protected void onPostExecute(User users) {
		super.onPostExecute(users);
		// Any exception in doInBackground leaves the user null, which leads to the failure toast
		// here.
		if (users == null || isCancelled()) {
			toast(R.string.flickr_get_user_failed);
		} else {
			// A null listener is allowed; the result is then discarded.
			if (mListener != null) {
				mListener.onReceivingUserInfo(users);
			}
		}
	}

}
