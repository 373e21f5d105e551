package com.symedex.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Feedback given through the stores: rating, liking and +1, and when to ask for them. The store
 * pages are those given to com.symedex.appstore.AppStore.
 */
public class AppStore {

	/** Resumes after which, until the app is rated, it is time to ask for feedback. */
	private static final int RESUMES_BEFORE_FEEDBACK = 5;

	private static final String PREFS = "feedback";
	private static final String RATED = "rated";
	private static final String LIKED = "liked";
	private static final String PLUS1ED = "plus1ed";
	private static final String RESUMES = "resumes";

	private static int mResumes = 0;
	private static boolean mRated = false;

	private static SharedPreferences prefs(Context context){
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Opens this app's store page and marks the app rated.
	 */
	public static void rate(Activity activity){
		com.symedex.appstore.AppStore.openAppPage(activity);
		prefs(activity).edit().putBoolean(RATED, true).commit();
		mRated = true;
	}

	public static boolean isRated(Context context){
		return prefs(context).getBoolean(RATED, false);
	}

	public static boolean isLiked(Context context){
		return prefs(context).getBoolean(LIKED, false);
	}

	public static boolean isPlus1ed(Context context){
		return prefs(context).getBoolean(PLUS1ED, false);
	}

	public static void setPlus1ed(Context context){
		prefs(context).edit().putBoolean(PLUS1ED, true).commit();
	}

	/**
	 * Counts the resumes of the app.
	 */
	public static void onActivityResumed(Activity activity){
		SharedPreferences prefs = prefs(activity);
		mResumes = prefs.getInt(RESUMES, 0) + 1;
		mRated = prefs.getBoolean(RATED, false);
		prefs.edit().putInt(RESUMES, mResumes).commit();
	}

	public static boolean isTimeForFeedbacks(){
		return !mRated && mResumes >= RESUMES_BEFORE_FEEDBACK;
	}
}
