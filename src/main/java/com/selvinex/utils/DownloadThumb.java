/*
 * Downloads the thumbnails that GetThumbUrls found missing and records each one's full-size URL in
 * the database. pathList, counterList and frameUrlList are parallel: index i holds a thumbnail
 * URL, its frame number and its full-size image URL. Each thumbnail is written as "frame" plus its
 * number under MAIN_F + thumbFolder. The progress bar and pager are updated on the UI thread as it
 * goes.
 */
package com.selvinex.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.torvitix.lovely.hoardingframe.FramesThumbActivity;
import com.torvitix.lovely.hoardingframe.R;
import com.database.utils.DatabaseHandler;
import com.database.utils.FrameDetail;
import com.gallery.utils.CustomGallery;
import com.imagepick.utils.SaveImage;
import com.utils.Debug;

import java.io.IOException;
import java.util.ArrayList;

public class DownloadThumb extends AsyncTask<Void, Void, Void> {
	String thumbUrl;
	String MAIN_F;
	String thumbFolder;
	String frameExtension;
	ArrayList<CustomGallery> thumbImageList;
	ArrayList<String> pathList;
	ArrayList<Integer> counterList;
	ArrayList<String> frameUrlList;
	FramesThumbActivity frameThumbActivity;
	DatabaseHandler dbHandler;
	String TAG = "DownloadThumb";
	Bitmap bitmap;

	DownloadThumb(FramesThumbActivity activity, String thumbUrl,
			String MAIN_F, String thumbFolder, String frameExtension,
			ArrayList<CustomGallery> thumbImageList,
			ArrayList<String> pathList, ArrayList<Integer> counterList,
			ArrayList<String> frameUrlList, DatabaseHandler dbHandler) {
		this.frameThumbActivity = activity;
		this.frameExtension = frameExtension;
		this.MAIN_F = MAIN_F;
		this.thumbFolder = thumbFolder;
		this.thumbUrl = thumbUrl;
		this.thumbImageList = thumbImageList;
		this.pathList = pathList;
		this.counterList = counterList;
		this.frameUrlList = frameUrlList;
		this.dbHandler = dbHandler;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				frameThumbActivity.downloadThumbProgressLayout
						.setVisibility(View.VISIBLE);
				frameThumbActivity.downloadThumbProgressBar
						.setMax(pathList.size());

			}
		});
	}

	@Override
	protected Void doInBackground(Void... params) {

		// An index with no connection is skipped and nothing is written for it, while a failed
		// download stops the loop and leaves bitmap null for onPostExecute.
		for (int i = 0; i < pathList.size(); i++) {
			final int counter = i;
			if (!ConnectionDetector.isConnectingToInternet(frameThumbActivity)) {

			} else {
				bitmap = UrlBitmap.getBitmapFromURL(pathList.get(i));
				if (bitmap == null) {
					break;
				} else {
					try {
						frameThumbActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Progress is shown before the save and uses the 0-based index:
								// with 40 paths, i = 10 gives 25% and "10/40".
								frameThumbActivity.downloadThumbProgressBar
										.setProgress(counter);
								frameThumbActivity.percentageTextView
										.setText(String.valueOf((counter * 100)
												/ pathList.size())
												+ "%");
								frameThumbActivity.totalImageTextView
										.setText(String.valueOf(counter)
												+ "/"
												+ String.valueOf(pathList
														.size()));

							}
						});

						// A failed write throws before the database step and the pager refresh, so
						// that frame gets no record.
						SaveImage.saveTemporaryImage(frameThumbActivity,
								bitmap, "frame" + String.valueOf(counterList.get(i)), MAIN_F
										+ thumbFolder, frameExtension,
								Bitmap.CompressFormat.JPEG, 100, false);

						// Either branch ends with exactly one record for the frame id carrying the
						// current full-size URL; an existing record is deleted first and then
						// re-added.
						boolean isExist = dbHandler.isFeedExist("frame" + String.valueOf(counterList.get(i)));
						if (isExist) {
							dbHandler.deleteSubCategory("frame" + String.valueOf(counterList.get(i)));
							Debug.showLogWithCustomTag(TAG,
									"delete frame from database");
							FrameDetail subCategory = new FrameDetail();
							subCategory.setFrameID("frame" + String.valueOf(counterList.get(i)));
							subCategory.setUrl(frameUrlList.get(i));
							dbHandler.addCategory(subCategory);
						} else {
							FrameDetail subCategory = new FrameDetail();
							subCategory.setFrameID("frame" + String.valueOf(counterList.get(i)));
							subCategory.setUrl(frameUrlList.get(i));
							dbHandler.addCategory(subCategory);
						}

						// The pager is rebuilt at indexes 0, 20, 40 and so on, so thumbnails
						// appear during a long download.
						if (i % 20 == 0) {
							frameThumbActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									frameThumbActivity.addViewOnpager();
								}
							});

						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		frameThumbActivity.addViewOnpager();
		try {
			frameThumbActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					frameThumbActivity.downloadThumbProgressLayout
							.setVisibility(View.GONE);
				}
			});

			// bitmap holds only the last download, so the toast appears when the loop broke on a
			// failed download, when pathList was empty, or when every index was skipped for lack
			// of a connection.
			if (bitmap == null) {
				Toast.makeText(
						frameThumbActivity,
						frameThumbActivity.getString(R.string.no_data_found),
						Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
		// Any exception from these UI steps is logged rather than thrown.
		Debug.showLogWithCustomTag(TAG,"frameThumbActivity close in post execute");
		}
	}
}
