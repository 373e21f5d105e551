/*
 * Builds a search bar over a thumbnail grid in code, asks FlickrHandler on start to fill the grid
 * with interesting photos, and refills it from the typed tags on search. Tapping a cell returns
 * the photo url as the result data with a boolean sharability extra, then closes the activity.
 */
package com.symedex.arto.android.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * Picks a photo from Flickr: the interesting photos first, then those found by tags. The result
 * is the photo's url, and whether its license lets it be shared.
 */
public class ImagePickerActivity extends Activity {

	/** Boolean extra of the result: whether the photo's license allows sharing it. */
	public static final String LICENSE_SHARABLE = "license_sharable";

	private static final int PHOTOS_PER_PAGE = 60;
	private static final String INTERESTING_CACHE = "flickr-interesting.cache";
	private static final long INTERESTING_CACHE_SECS = 3600;

	private GridView mGridView;
	private EditText mSearchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout searchBar = new LinearLayout(this);
		mSearchText = new EditText(this);
		mSearchText.setSingleLine();
		// Zero width with weight 1 lets the text field take all the width the button leaves.
		searchBar.addView(mSearchText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button search = new Button(this);
		search.setText(android.R.string.search_go);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		searchBar.addView(search);
		layout.addView(searchBar);

		mGridView = new GridView(this);
		mGridView.setNumColumns(GridView.AUTO_FIT);
		// 96 density-independent pixels turned into pixels, the same size the adapter gives each
		// cell; AUTO_FIT puts in as many columns as fit.
		mGridView.setColumnWidth((int) (96 * getResources().getDisplayMetrics().density));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast relies on the grid's adapter being an ImagePickerGridViewAdapter.
				pick((ImagePickerGridViewAdapter) parent.getAdapter(), position);
			}
		});
		layout.addView(mGridView);
		setContentView(layout);

		// Asks for page 1 with 60 photos, and hands the cache file name and 3600 to the handler
		// along with the request.
		FlickrHandler.instance().getInteresting(this, mGridView, PHOTOS_PER_PAGE, 1, INTERESTING_CACHE,
				INTERESTING_CACHE_SECS);
	}

	private void search() {
		// Splits on runs of spaces and commas, so "cat, dog" gives cat and dog; blank text gives
		// one empty tag, and then no search runs.
		String[] tags = mSearchText.getText().toString().trim().split("[\\s,]+");
		if (tags[0].length() > 0) {
			FlickrHandler.instance().searchPublicPhotos(this, mGridView, PHOTOS_PER_PAGE, 1, tags);
		}
	}

	private void pick(ImagePickerGridViewAdapter photos, int position) {
		Intent result = new Intent();
		result.setData(Uri.parse((String) photos.getItem(position)));
		result.putExtra(LICENSE_SHARABLE, FlickrHandler.isSharable(photos.getLicense(position)));
		setResult(RESULT_OK, result);
		finish();
	}
}
