package com.symedex.appstore;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Store pages of this app and of its full version. Each page comes as a pair of urls: the first
 * is opened when an installed app can show it, otherwise the second.
 */
public class AppStore {

	private static String[] mAppPage = new String[2];
	private static String[] mFullVersionPage = new String[2];

	/**
	 * @param appUrl1 this app's page
	 * @param appUrl2 this app's page where nothing opens the first
	 * @param fullVersionUrl1 the full version's page
	 * @param fullVersionUrl2 the full version's page where nothing opens the first
	 */
	public static void initialize(Activity activity, String appUrl1, String appUrl2, String fullVersionUrl1,
			String fullVersionUrl2){
		mAppPage = new String[] { appUrl1, appUrl2 };
		mFullVersionPage = new String[] { fullVersionUrl1, fullVersionUrl2 };
	}

	/**
	 * Takes this app's pages on the Amazon and Play stores; the full version's pages are the same
	 * without the lite suffix.
	 */
	public static void initialize(Activity activity, String amazonAppUrl, String playStoreAppUrl){
		initialize(activity, amazonAppUrl, playStoreAppUrl, amazonAppUrl.replace(".lite", ""),
				playStoreAppUrl.replace(".lite", ""));
	}

	/**
	 * Opens the full version's store page.
	 */
	public static void buy(Activity activity){
		open(activity, mFullVersionPage);
	}

	/**
	 * Opens this app's store page.
	 */
	public static void openAppPage(Activity activity){
		open(activity, mAppPage);
	}

	private static void open(Activity activity, String[] page){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page[0]));
		if (intent.resolveActivity(activity.getPackageManager()) == null){
			intent.setData(Uri.parse(page[1]));
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e){
		}
	}
}
