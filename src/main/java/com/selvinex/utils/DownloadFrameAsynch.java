/*
 * Downloads one full-size frame in the background, stores it as a PNG named frameName under
 * mainFolder + subFolder, then hands its path to the thumbnail activity. While it runs, its own
 * progress layout replaces whichever thumbnail progress layout is running, and onPostExecute puts
 * that layout back.
 */
package com.selvinex.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.torvitix.lovely.hoardingframe.FramesThumbActivity;
import com.torvitix.lovely.hoardingframe.R;
import com.imagepick.utils.SaveImage;

import java.io.IOException;

public class DownloadFrameAsynch extends AsyncTask<Void, Void, Void> {

	String url;
	String mainFolder;
	String subFolder;
	String extension;
	String frameName;
	FramesThumbActivity activity;
	Bitmap bmp;

	public DownloadFrameAsynch(FramesThumbActivity activity, String url,
			String mainFolder, String subFolder, String extension,
			String frameName) {

		this.url = url;
		this.mainFolder = mainFolder;
		this.subFolder = subFolder;
		this.extension = extension;
		this.frameName = frameName;
		this.activity = activity;
		// The constructor changes views directly, so it has to be called on the UI thread. A
		// running thumbnail download takes precedence over a running URL fetch when choosing which
		// layout to hide.
		activity.downloadFrameLayout.setVisibility(View.VISIBLE);
		if (activity.downloadThumb != null
				&& activity.downloadThumb.getStatus() == Status.RUNNING) {
			activity.downloadThumbProgressLayout.setVisibility(View.GONE);
		} else if (activity.getThumbUrls != null
				&& activity.getThumbUrls.getStatus() == Status.RUNNING) {
			activity.fetchingDataProgressLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		bmp = UrlBitmap.getBitmapFromURL(url);
		if (bmp != null) {
			try {
				SaveImage.saveTemporaryImage(activity, bmp, frameName, mainFolder
						+ subFolder, extension, Bitmap.CompressFormat.PNG, 100,
						true);
			} catch (IOException e) {
				// Clearing bmp on a failed write stops onPostExecute from opening the frame screen
				// with a path that was not written.
				bmp = null;
				e.printStackTrace();
			}
		} else {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity,
							activity.getString(R.string.no_data_found),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The frame list is refreshed even when the download failed.
		activity.getFrames();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				activity.downloadFrameLayout.setVisibility(View.GONE);
				if (activity.downloadThumb != null
						&& activity.downloadThumb.getStatus() == Status.RUNNING) {
					activity.downloadThumbProgressLayout
							.setVisibility(View.VISIBLE);
				} else if (activity.getThumbUrls != null
						&& activity.getThumbUrls.getStatus() == Status.RUNNING) {
					activity.fetchingDataProgressLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		if (bmp != null)
			activity.startFrameAct(SaveImage.imagePath);

	}
}
