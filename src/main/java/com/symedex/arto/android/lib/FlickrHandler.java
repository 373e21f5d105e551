package com.symedex.arto.android.lib;

import android.content.Context;
import android.widget.GridView;

import com.googlecode.flickrjandroid.Flickr;
import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.photos.PhotoList;
import com.googlecode.flickrjandroid.photos.SearchParameters;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Handling Flickr photos.
 */
public final class FlickrHandler extends Flickr {

	/** All Rights Reserved */
	public static final String LICENSE_All_Rights_Reserved = "0";

	/** Attribution License */
	public static final String LICENSE_CC = "4";

	/** Attribution No Derivatives License */
	public static final String LICENSE_CC_NoDerivs = "6";

	/** Attribution Non-Commercial License */
	public static final String LICENSE_CC_NonCommercial = "2";

	/** Attribution Non-Commercial No Derivatives License */
	public static final String LICENSE_CC_NonCommercial_NoDerivs = "3";

	/** Attribution Non-Commercial Share Alike License */
	public static final String LICENSE_CC_NonCommercial_ShareAlike = "1";

	/** Attribution Share Alike License */
	public static final String LICENSE_CC_ShareAlike = "5";

	/** Flickr Creative Commons licenses which sharing permission are allowed. */
	public static final String LICENSE_ShareAlike = LICENSE_CC_NonCommercial_ShareAlike + ","
			+ LICENSE_CC_NonCommercial + "," + LICENSE_CC + "," + LICENSE_CC_ShareAlike;

	/**
	 * Set by initialize() and read by every task through instance(). It stays null until a
	 * construction succeeds, so initialize() must run before any fetch.
	 */
	private static FlickrHandler INSTANCE = null;
	/**
	 * Extra fields sent with every photo query. The set is built once here and shared by all
	 * calls, and adding a value twice has no effect.
	 */
	private Set<String> mExtras = new HashSet<String>();

	/**
	 * Private, so the single instance is only ever created through initialize().
	 */
	private FlickrHandler(String key, String sharedSecret) throws ParserConfigurationException {
		super(key, sharedSecret, new FlickrREST(5000, 3000));
		// Get extra information in response
		mExtras.add("url_o");
		mExtras.add("license");
	}

	/**
	 * Replaces any earlier instance. If construction throws ParserConfigurationException, the
	 * exception is dropped and INSTANCE keeps its previous value.
	 */
	public static void initialize(String key, String sharedSecret) {
		try {
			INSTANCE = new FlickrHandler(key, sharedSecret);
		} catch (ParserConfigurationException e) {
		}
	}

	public static FlickrHandler instance() {
		return INSTANCE;
	}

	/**
	 * Only the ids 0, 6 and 3 are refused. Every other string counts as sharable, including ids
	 * not defined above. A null license throws NullPointerException.
	 */
	public static boolean isSharable(String license) {
		return !(license.equals(LICENSE_All_Rights_Reserved) || license.equals(LICENSE_CC_NoDerivs) || license
				.equals(LICENSE_CC_NonCommercial_NoDerivs));
	}

	/**
	 * Runs the request on the calling thread; the tasks below call it from doInBackground. Any
	 * exception is printed and turned into a null return.
	 */
	public final PhotoList friendsPhotos(String userId, int itemsPerPage, int page) {
		try {
			SearchParameters params = new SearchParameters();

			params.setMedia("photos");
			params.setUserId(userId);
			params.setContacts("ff");
			params.setExtras(mExtras);

			return getPhotosInterface().search(params, itemsPerPage, page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get a group of photos for the authenticated user and his friends in a background thread.
	 * 
	 * @param context
	 *            The activity to be referenced inside the worker thread.
	 * @param itemsPerPage
	 * @param page
	 * @param oAuth
	 *            If not null, the request is authorized with it.
	 */
	public final void getFriendsPhotos(Context context, GridView gridView, OAuth oAuth, int itemsPerPage, int page) {
		// Only starts the task. The progress dialog, the cache check and the grid update all
		// happen inside it.
		new FlickrFriendsPhotos(context, gridView, oAuth, itemsPerPage, page).execute();
	}

	/**
	 * Get a group of interesting photos from Flickr in a background thread.
	 * 
	 * @param itemsPerPage
	 * @param page
	 */
	public final void getInteresting(Context context, GridView gridView, int itemsPerPage, int page) {
		new FlickrInteresting(context, gridView, itemsPerPage, page).execute();
	}

	public final void getInteresting(Context context, GridView gridView, int itemsPerPage, int page,
			String cacheFileName, long expiringInSecs) {
		// The cache file is read before the request. A copy no older than expiringInSecs is shown
		// without a request, and a successful result is written back to the same file.
		new FlickrInteresting(context, gridView, itemsPerPage, page).setCache(cacheFileName, expiringInSecs).execute();
	}

	public final void getPhotoSet(Context context, GridView gridView, String photoSetId, int itemsPerPage, int page) {
		// The photoset id is passed as the task argument, not through the constructor.
		new FlickrPhotoSet(context, gridView, itemsPerPage, page).execute(photoSetId);
	}

	public final void getPhotoSet(Context context, GridView gridView, String photoSetId, int itemsPerPage, int page,
			String cacheFileName, long expiringInSecs) {
		new FlickrPhotoSet(context, gridView, itemsPerPage, page).setCache(cacheFileName, expiringInSecs).execute(
				photoSetId);
	}

	public final void getPhotoStream(Context context, GridView gridView, OAuth oAuth, int itemsPerPage, int page) {
		// Takes the user id from the OAuth in the same way FlickrPhotos.getUserId() does, so oAuth
		// must not be null on this overload.
		getPhotoStream(context, gridView, oAuth, oAuth.getUser().getId(), itemsPerPage, page);
	}

	public final void getPhotoStream(Context context, GridView gridView, OAuth oAuth, String userId, int itemsPerPage,
			int page) {
		new FlickrPhotoStream(context, gridView, oAuth, itemsPerPage, page).execute(userId);
	}

	public final void getUserInfo(Context context, UserInfoListener listener, OAuth oAuth) {
		// oAuth must not be null here, because the user id is read from it.
		getUserInfo(context, listener, oAuth, oAuth.getUser().getId());
	}

	public final void getUserInfo(Context context, UserInfoListener listener, OAuth oAuth, String userId) {
		new FlickrUserInfo(this, context, listener, oAuth).execute(userId);
	}

	public final PhotoList interesting(int itemsPerPage, int page) {
		// A null date is passed straight through to the interestingness query.
		return interesting(null, itemsPerPage, page);
	}

	/**
	 * Any exception is printed and returns null.
	 */
	public final PhotoList interesting(Date date, int itemsPerPage, int page) {
		try {
			return getInterestingnessInterface().getList(date, mExtras, itemsPerPage, page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final PhotoList photoset(String photosetId, int itemsPerPage, int page) {
		try {
			return getPhotosetsInterface().getPhotos(photosetId, mExtras, Flickr.PRIVACY_LEVEL_NO_FILTER, itemsPerPage, page).getPhotoList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final PhotoList photostream(String userId, int itemsPerPage, int page) {
		try {
			return getPeopleInterface().getPhotos(userId, mExtras, itemsPerPage, page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the same request setup as friendsPhotos, with the tags and the "all" value added.
	 * Returns null on any exception.
	 */
	public final PhotoList searchFriendsPhotos(String[] tags, String userId, int itemsPerPage, int page) {
		try {
			SearchParameters params = new SearchParameters();

			params.setTags(tags);
			params.setTagMode("all");
			params.setMedia("photos");
			params.setUserId(userId);
			params.setContacts("ff");
			params.setExtras(mExtras);

			return getPhotosInterface().search(params, itemsPerPage, page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get friends photos which match all the keyword(s) tags in a background thread.
	 * 
	 * @param context
	 *            The activity to be referenced inside the worker thread.
	 * @param itemsPerPage
	 * @param page
	 * @param oAuth
	 * @param tag
	 *            The keyword(s) to be searched.
	 */
	public final void searchFriendsPhotos(Context context, GridView gridView, OAuth oAuth, int itemsPerPage, int page,
			String... tag) {
		new FlickrSearchFriendsPhotos(context, gridView, oAuth, itemsPerPage, page).execute(tag);
	}

	/**
	 * A null licenses string leaves licenses unset. Otherwise it is a comma-separated list of the
	 * ids above; LICENSE_ShareAlike, for example, gives "1,2,4,5".
	 */
	public final PhotoList searchPublicPhotos(String[] tags, String licenses, int itemsPerPage, int page) {
		try {
			SearchParameters params = new SearchParameters();

			params.setTags(tags);
			params.setTagMode("all");
			params.setMedia("photos");
			if (licenses != null) {
				params.setLicense(licenses);
			}
			params.setSort(SearchParameters.RELEVANCE);
			params.setExtras(mExtras);

			return getPhotosInterface().search(params, itemsPerPage, page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final void searchPublicPhotos(Context context, GridView gridView, int itemsPerPage, int page, String... tag) {
		new FlickrSearchPublicPhotos(context, gridView, itemsPerPage, page).execute(tag);
	}

	public final void searchShareAlikePhotos(Context context, GridView gridView, int itemsPerPage, int page,
			String... tag) {
		// Restricts the public search to the ids in LICENSE_ShareAlike, "1,2,4,5".
		new FlickrSearchPublicPhotos(context, gridView, LICENSE_ShareAlike, itemsPerPage, page).execute(tag);
	}

	/**
	 * Unlike searchFriendsPhotos, no "ff" value is set here. A null ownerId is passed through
	 * unchanged.
	 */
	public final PhotoList searchUserPhotos(String[] tags, String ownerId, int itemsPerPage, int page) {
		try {
			SearchParameters params = new SearchParameters();

			params.setTags(tags);
			params.setTagMode("all");
			params.setMedia("photos");
			params.setUserId(ownerId);
			params.setExtras(mExtras);

			return getPhotosInterface().search(params, itemsPerPage, page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get photos of the user which match the keyword(s) tags. It will match all the tags.
	 * 
	 * @param context
	 *            The activity to be referenced inside the worker thread.
	 * @param userId
	 *            The user ID. It may equal null, meaning the user of the given OAuth.
	 * @param oAuth
	 *            If not null, the request is authorized with it.
	 * @param itemsPerPage
	 * @param page
	 * @param tag
	 *            The keyword(s) to be searched among the users' photos.
	 */
	public final void searchUserPhotos(Context context, GridView gridView, String userId, OAuth oAuth, int itemsPerPage,
			int page, String... tag) {
		// A null userId is resolved from oAuth inside the task constructor. If both are null, the
		// owner stays null.
		new FlickrSearchUserPhotos(context, gridView, userId, oAuth, itemsPerPage, page).execute(tag);
	}

}
