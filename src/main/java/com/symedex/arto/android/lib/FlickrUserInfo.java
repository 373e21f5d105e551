/*
 * Background task that looks up a Flickr user's profile by the id given as the first execute()
 * argument, authorizing with the OAuth when one is set. On the UI thread it shows any exception
 * text as a toast. It then either passes the User to the listener or shows a failure toast.
 */
package com.symedex.arto.android.lib;

import android.content.Context;

import com.googlecode.flickrjandroid.RequestContext;
import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.people.User;

public class FlickrUserInfo extends FlickrTask<User> {

	private final FlickrHandler handler;
	private UserInfoListener mListener;
	private OAuth mOAuth;
	private String mError;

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
				RequestContext.getRequestContext().setOAuth(mOAuth);
			}
			user = FlickrHandler.instance().getPeopleInterface().getInfo(userId[0]);
		} catch (Exception e) {
			// Toasts need the UI thread, so the error is shown in onPostExecute.
			mError = e.toString();
		}
		return user;
	}

	@Override
	protected void onPostExecute(User user) {
		super.onPostExecute(user);
		// An exception produces two toasts: its text first, then the generic failure message,
		// since user stays null.
		if (mError != null) {
			toast(mError);
		}
		if (user == null || isCancelled()) {
			toast(R.string.flickr_get_user_failed);
		} else {
			// A null listener means a successful lookup is silently dropped.
			if (mListener != null) {
				mListener.onReceivingUserInfo(user);
			}
		}
	}

}
