package com.symedex.arto.android.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Grid of photos shown by their thumbnails, loaded in the background. An item is the url of the
 * photo itself.
 */
class ImagePickerGridViewAdapter extends BaseAdapter {

	private final Context mContext;
	private final String[] mThumbnails;
	private final String[] mPhotos;
	private final String[] mLicenses;

	/**
	 * @param thumbnails urls of the small images shown in the grid
	 * @param photos urls of the photos to pick
	 * @param licenses the photos' licenses, "p" for the user's own photos
	 */
	ImagePickerGridViewAdapter(Context context, String[] thumbnails, String[] photos, String[] licenses) {
		mContext = context;
		mThumbnails = thumbnails;
		mPhotos = photos;
		mLicenses = licenses;
	}

	@Override
	public int getCount() {
		return mPhotos.length;
	}

	@Override
	public Object getItem(int position) {
		return mPhotos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	String getLicense(int position) {
		return mLicenses[position];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ImageView view;
		if (convertView == null) {
			view = new ImageView(mContext);
			int size = (int) (96 * mContext.getResources().getDisplayMetrics().density);
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setBackgroundColor(Color.DKGRAY);
		} else {
			view = (ImageView) convertView;
		}
		view.setImageBitmap(null);
		view.setTag(position);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(mThumbnails[position]).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					view.post(new Runnable() {
						@Override
						public void run() {
							// The view may show another position by now.
							if (Integer.valueOf(position).equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// The cell stays empty.
				}
			}
		}).start();
		return view;
	}
}
