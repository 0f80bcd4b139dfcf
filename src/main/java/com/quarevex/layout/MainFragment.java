/*
 * Home screen of the frame app. When its view is created it sets up ads, reads folder names from
 * string resources and scans the local thumbnail folder once, then routes four buttons. Rate and
 * share go straight to AUtils, while camera and gallery first check the stored thumbnail list.
 * With stored frames they open at once; without any, they open only if the device reports a
 * connection, and otherwise a toast is shown.
 */
package com.quarevex.layout;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torvitix.lovely.hoardingframe.HoardingActivity;
import com.torvitix.lovely.hoardingframe.R;
import com.selvinex.utils.ConnectionDetector;
import com.gallery.utils.CustomGallery;
import com.gallery.utils.GetImages;
import com.imagepick.utils.OpenGalleryCamera;
import com.utils.AUtils;
import com.utils.StaticUtils;

import java.util.ArrayList;

public class MainFragment extends Fragment implements View.OnClickListener {
	HoardingActivity activity;
	String TAG = "MainFragment";
	ArrayList<CustomGallery> thumbList;
	public String MAIN_F;
	public String thumbFolder;
	public String frameFolder;
	public String frameExtension;
	/**
	 * Buttons are looked up through the activity in onViewCreated, so each id must already be in
	 * the activity's view tree by then.
	 */
	int[] btnIds = { R.id.rate_btn, R.id.camera_btn, R.id.gallery_btn,
			R.id.share_app_btn };
	String manufacturer;
	String model;

	Fragment fragment;

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity = (HoardingActivity) getActivity();
		fragment = MainFragment.this;
		activity.bannerAdInit();
		activity.requestNewInterstitial();
		MAIN_F = getString(R.string.main_folder);
		thumbFolder = getString(R.string.thumb_folder);
		frameFolder = getString(R.string.frame_folder);
		frameExtension = getString(R.string.frame_extension);
		// Only files ending in "." plus the frame extension under MAIN_F + thumbFolder count as
		// stored frames. The list is filled only here, so frames saved later are not seen until
		// the view is created again.
		thumbList = GetImages.getImageFromFolder(activity,
				MAIN_F + thumbFolder, "." + frameExtension);
		// Manufacturer and model are kept for the camera call in onClick and noFrameCamera.
		manufacturer = android.os.Build.MANUFACTURER;
		model = android.os.Build.MODEL;
		for (int id : btnIds) {
			activity.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_fragment, container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rate_btn:
			AUtils.rate(activity);
			break;

		case R.id.camera_btn:
			// A null list and an empty one are treated alike, and both fall to noFrameCamera.
			if (thumbList != null) {
				if (thumbList.size() > 0) {
					OpenGalleryCamera.clickCameraAccept(activity, manufacturer,
							model, StaticUtils.FROM_CAMERA);
				} else {
					noFrameCamera();
				}
			} else {
				noFrameCamera();
			}
			break;

		case R.id.gallery_btn:
			if (thumbList != null) {
				if (thumbList.size() > 0) {
					OpenGalleryCamera.pickFromGallery(activity,
							StaticUtils.FROM_GALLERY);
				} else {
					noFrameGallery();
				}
			} else {
				noFrameGallery();
			}
			break;

		case R.id.share_app_btn:
			AUtils.share(activity);
			break;

		default:
			break;
		}
	}

	private void noFrameCamera() {
		// Example: with no stored frames and no connection, only the no_frame_toast appears; with
		// a connection, the camera opens exactly as in the stored-frame case.
		if (!ConnectionDetector.isConnectingToInternet(activity)) {
			Toast.makeText(activity,
					getResources().getString(R.string.no_frame_toast),
					Toast.LENGTH_SHORT).show();
		} else {
			OpenGalleryCamera.clickCameraAccept(activity, manufacturer, model,
					StaticUtils.FROM_CAMERA);
		}

	}

	private void noFrameGallery() {
		if (!ConnectionDetector.isConnectingToInternet(activity)) {
			Toast.makeText(activity,
					getResources().getString(R.string.no_frame_toast),
					Toast.LENGTH_SHORT).show();
		} else {
			OpenGalleryCamera
					.pickFromGallery(activity, StaticUtils.FROM_GALLERY);
		}
	}
}
