/*
 * Fetches the JSON feed at thumbUrl in the background, works out which frame thumbnails are not
 * yet stored, then starts a DownloadThumb for them. jsonThumbParse fills three parallel lists of
 * thumbnail URLs, frame numbers and full-size URLs. frameUrlList is the caller's list and is
 * appended to, while pathList and counterList are new for each task. onPostExecute hides the
 * fetching layout and starts the download task even when parsing failed or found nothing, leaving
 * DownloadThumb to report an empty result.
 */
package com.selvinex.utils;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.torvitix.lovely.hoardingframe.FramesThumbActivity;
import com.torvitix.lovely.hoardingframe.R;
import com.database.utils.DatabaseHandler;
import com.gallery.utils.CustomGallery;
import com.imagepick.utils.SaveImage;
import com.utils.Debug;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetThumbUrls extends AsyncTask<Void, Void, Void> {
	ArrayList<CustomGallery> thumbImageList;
	ArrayList<String> pathList = new ArrayList<String>();
	ArrayList<Integer> counterList = new ArrayList<Integer>();
	ArrayList<String> frameUrlList;
	String thumbUrl;
	String MAIN_F;
	String thumbFolder;
	String frameExtension;
	FramesThumbActivity activity;
	DatabaseHandler dbHandler;
	String TAG = "GetThumbUrls";

	public GetThumbUrls(FramesThumbActivity activity, String thumbUrl,
			String MAIN_F, String thumbFolder, String frameExtension,
			ArrayList<CustomGallery> thumbImageList,ArrayList<String> frameUrlList,
			DatabaseHandler dbHandler) {
		this.activity = activity;
		this.frameExtension = frameExtension;
		this.MAIN_F = MAIN_F;
		this.thumbFolder = thumbFolder;
		this.thumbUrl = thumbUrl;
		this.thumbImageList = thumbImageList;
		this.frameUrlList=frameUrlList;
		this.dbHandler = dbHandler;
		activity.fetchingDataProgressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(Void... params) {
		jsonThumbParse();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					activity.fetchingDataProgressLayout.setVisibility(View.GONE);
				}
			});

			// The task is stored in activity.downloadThumb, whose status DownloadFrameAsynch
			// checks to choose which progress layout to show.
			activity.downloadThumb = new DownloadThumb(activity, thumbUrl,
					MAIN_F, thumbFolder, frameExtension, thumbImageList,
					pathList, counterList,frameUrlList, dbHandler);
			activity.startAsyncTaskInParallel(activity.downloadThumb);
		}catch(Exception e){
		Debug.showLogWithCustomTag(TAG,"close in post execute");
		}

	}

	public void jsonThumbParse() {
		ServiceHandler sh = new ServiceHandler();
		// A null reply toasts connection_lost and finishes the activity, and the lists stay empty.
		String jsonStr = sh.makeServiceCall(thumbUrl, 1);
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				JSONObject responseObj = jsonObj.getJSONObject("response");
				JSONArray jsonArray = responseObj.getJSONArray("posts");
				int counter = 0;
				// counter numbers every photo across all posts in feed order, including those
				// already stored, so a frame's number is its position in the feed.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					JSONArray array = object.getJSONArray("photos");
					for (int j = 0; j < array.length(); j++) {
						JSONObject jObj = array.getJSONObject(j);
						JSONArray innerArray = jObj.getJSONArray("alt_sizes");
						// In each alt_sizes array the last entry supplies the thumbnail URL and
						// the first supplies the full-size URL. The local thumbUrl shadows the
						// field, and the field is still what is passed to DownloadThumb.
						JSONObject thumbImageObject = innerArray
								.getJSONObject(innerArray.length() - 1);
						String thumbUrl = thumbImageObject.getString("url");
						JSONObject bigImageobject = innerArray
								.getJSONObject(0);
						String imageUrl = bigImageobject.getString("url");

						String path = SaveImage.getFilePath(activity,
								"frame" + counter, frameExtension,
								MAIN_F + thumbFolder);
						File f = new File(path);
						// Example: posts with 2 and 3 photos give frames 0 to 4; if frame1 is
						// already stored, counterList becomes 0, 2, 3, 4.
						if (!f.exists()) {
							pathList.add(thumbUrl);
							counterList.add(counter);
							frameUrlList.add(imageUrl);
						}
						counter++;
					}
				}
			} catch (JSONException e) {
				// A parse error part way through keeps the entries already added, so those are
				// still downloaded after the toast.
				Debug.showLogWithCustomTag(TAG,
						"data not available in download thumb");
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity,
								activity.getString(R.string.no_data_found),
								Toast.LENGTH_SHORT).show();
					}
				});
			}

		} else {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity,
							activity.getString(R.string.connection_lost),
							Toast.LENGTH_SHORT).show();
					activity.finish();
				}
			});
		}
	}
}
