/*
 * Base for the photo-grid tasks: a subclass's doInBackground fetches one page from FlickrHandler,
 * and onPostExecute turns it into parallel arrays of thumbnail URLs, full-size URLs and license
 * codes for an ImagePickerGridViewAdapter on the given GridView. An optional file cache, enabled
 * by setCache before execute(), is read in onPreExecute on the UI thread. When it holds a fresh
 * list, subclasses that check hasCache() return it instead of querying, and no progress dialog is
 * shown. Newly fetched lists are serialized back to the cache file on a separate thread.
 */
package com.symedex.arto.android.lib;

import android.content.Context;
import android.text.format.Time;
import android.widget.GridView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.googlecode.flickrjandroid.FlickrException;
import com.googlecode.flickrjandroid.RequestContext;
import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.photos.PhotoList;
import com.googlecode.flickrjandroid.photos.Photo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

abstract class FlickrPhotos extends FlickrTask<PhotoList> {

	private GridView mGridView;
	private OAuth mOAuth;

	private int mNumPhotosPerPage;
	private int mPage;
	private PhotoList mCachedPhotoList;
	String mCacheFile;
	private long mCacheExpiringInSecs;

	private boolean mPrivatePhotos = false;

	public FlickrPhotos(Context context, GridView gridView, int itemsPerPage, int page) {
		this(context, gridView, null, itemsPerPage, page);
	}

	public FlickrPhotos(Context context, GridView gridView, OAuth oAuth, int itemsPerPage, int page) {
		super(context, R.string.flickr_progressing_message_get_photos);
		mGridView = gridView;
		mOAuth = oAuth;
		mNumPhotosPerPage = itemsPerPage;
		mPage = page;
		// Any task given an OAuth counts as private, and its grid licenses become "p" instead of
		// the photos' licenses.
		mPrivatePhotos = mOAuth != null;
	}

	/**
	 * Returns null when the file is missing, older than mCacheExpiringInSecs, or cannot be
	 * deserialized. Read errors are swallowed, so a bad file just leads to a network fetch.
	 */
	private PhotoList loadCache(String fileName) {
		PhotoList photoList = null;
		FileHandle cacheFile = Gdx.files.local(fileName);
		if (cacheFile.exists()) {
			long fileDate = cacheFile.lastModified();
			Time time = new Time();
			time.setToNow();
			long now = time.toMillis(false);
			// Age is in whole seconds. A file modified 90,500 ms ago gives 90, which is stale with
			// a 60-second expiry. With a 90-second expiry it is still used, since only strictly
			// greater ages expire.
			long seconds = (now - fileDate) / 1000;
			if (seconds > mCacheExpiringInSecs) {
				return null;
			}
			ObjectInputStream ois = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(cacheFile.file());
				ois = new ObjectInputStream(fis);
				photoList = (PhotoList) ois.readObject();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} catch (ClassNotFoundException e) {
			} finally {
				try {
					// Closing the object stream also closes the file stream under it; the file
					// stream is closed on its own only when the ObjectInputStream constructor
					// failed.
					if (ois != null) {
						ois.close();
					} else if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return photoList;
	}

	/**
	 * Write errors are swallowed; nothing reports a failed save.
	 */
	final void saveCache(final String fileName, final PhotoList photoList) {
		ObjectOutputStream oos = null;
		try {
			FileHandle cacheFile = Gdx.files.local(fileName);
			oos = new ObjectOutputStream(new FileOutputStream(cacheFile.file()));
			oos.writeObject(photoList);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
			}
		}
	}

	protected void authorize() {
		if (mOAuth != null) {
			RequestContext.getRequestContext().setOAuth(mOAuth);
		}
	}

	protected PhotoList getCache() {
		return mCachedPhotoList;
	}

	protected int getPage() {
		return mPage;
	}

	protected int getPerPage() {
		return mNumPhotosPerPage;
	}

	protected String getUserId() {
		return mOAuth != null ? mOAuth.getUser().getId() : null;
	}

	protected boolean hasCache() {
		return mCachedPhotoList != null;
	}

	@Override
	protected void onPostExecute(final PhotoList photoList) {
		super.onPostExecute(photoList);
		// A null list (FlickrHandler returns null on any request exception) or an empty page ends
		// in the failure toast instead of a grid.
		if (photoList != null && photoList.size() != 0 && !isCancelled()) {
			String[] thumbnailUrls = new String[photoList.size()];
			String[] photoUrls = new String[photoList.size()];
			String[] licenses = new String[photoList.size()];
			int i = 0;
			for (Photo photo : photoList) {
				try {
					// If the first accessor throws FlickrException, the second one fills the slot, so every
					// index gets a value.
					photoUrls[i] = photo.getOriginalUrl();
				} catch (FlickrException e) {
					photoUrls[i] = photo.getLargeUrl();
				}
				thumbnailUrls[i] = photo.getSmallSquareUrl();
				if (mPrivatePhotos) {
					licenses[i] = "p";
				} else {
					licenses[i] = photo.getLicense();
				}
				i++;
			}
			// The adapter gets the grid's own context. The three arrays share indexes, one slot
			// per photo.
			ImagePickerGridViewAdapter adapter = new ImagePickerGridViewAdapter(mGridView.getContext(), thumbnailUrls,
					photoUrls, licenses);
			mGridView.setAdapter(adapter);
			// A list that came from the cache is not written back, so the file keeps its age.
			if (mCacheFile != null && photoList != mCachedPhotoList) {
				// Serialization and disk writes run off the UI thread, where onPostExecute runs.
				new Thread(new Runnable() {
					@Override
					public void run() {
						saveCache(mCacheFile, photoList);
					}
				}).start();
			}
		} else {
			toast(R.string.flickr_get_photos_failed);
		}
	}

	@Override
	protected void onPreExecute() {
		// Cleared first, so that hasCache() reflects only this run's load; a missing, expired or
		// unreadable file leaves it null.
		mCachedPhotoList = null;
		if (mCacheFile != null) {
			mCachedPhotoList = loadCache(mCacheFile);
		}
		// With a cached list the progress dialog is skipped, and FlickrTask.onPostExecute then
		// finds no dialog to dismiss.
		if (!hasCache()) {
			super.onPreExecute();
		}
	}

	/**
	 * Must be called before execute(), because onPreExecute reads the file name. The expiry is
	 * compared with the file's age in seconds. Returns this so the call chains into execute().
	 */
	public FlickrPhotos setCache(String fileName, long expiringInSecs) {
		mCacheFile = fileName;
		mCacheExpiringInSecs = expiringInSecs;
		return this;
	}

}
