/*
 * Callback that receives the User fetched by FlickrUserInfo, called only after a successful
 * lookup.
 */
package com.symedex.arto.android.lib;

import com.googlecode.flickrjandroid.people.User;

public interface UserInfoListener {
	public void onReceivingUserInfo(User user);
}
