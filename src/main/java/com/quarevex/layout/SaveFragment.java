/*
 * Last step of the framing flow: it shows the activity's finished bitmap and offers save, share,
 * back and exit. Saving writes activity.bmp once to the gallery folder as a full-quality JPEG and
 * sets isSave. Back reads that flag to choose between finishing and asking through
 * Alert.saveAlert. Sharing writes a separate temporary copy each time and leaves isSave alone.
 * Exit opens a three-button dialog for rating, leaving to the home screen or showing more apps.
 */
package com.quarevex.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvitix.lovely.hoardingframe.AddFrameActivity;
import com.torvitix.lovely.hoardingframe.R;
import com.imagepick.utils.SaveImage;
import com.utils.AUtils;
import com.utils.Alert;
import com.utils.StaticUtils;

import java.io.IOException;

public class SaveFragment extends Fragment implements View.OnClickListener {
	AddFrameActivity activity;
	String TAG = "SaveFragment";
	ImageView imageView;
	int[] btnIds = { R.id.save_btn, R.id.back_btn, R.id.share_img_btn,
			R.id.exit_btn };
	/**
	 * Set once the write succeeds and never cleared. A second save only shows the already-saved
	 * toast, and back then finishes without prompting.
	 */
	boolean isSave = false;

	Fragment fragment;

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity = (AddFrameActivity) getActivity();
		fragment = SaveFragment.this;
		activity.requestNewInterstitial();
		for (int id : btnIds) {
			activity.findViewById(id).setOnClickListener(this);
		}
		// activity.bmp must already hold the framed picture when this view is created; it is shown
		// as is and is the same bitmap later saved and shared.
		imageView = (ImageView) activity.findViewById(R.id.img_view);
		imageView.setImageBitmap(activity.bmp);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.save_fragment, container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			saveMethod();
			break;

		case R.id.back_btn:
			// A new interstitial is requested before onBack, whether back then finishes or
			// prompts.
			activity.requestNewInterstitial();
			onBack();
			break;

		case R.id.share_img_btn:
			try {
				// Shares a temporary JPEG at quality 100. If it can't be written, nothing is shared.
				SaveImage.saveTemporaryImage(activity, activity.bmp,
						StaticUtils.fileName, "temp", "jpg",
						Bitmap.CompressFormat.JPEG, 100, false);
				// shareImage is handed the static SaveImage.imagePath, read only after
				// saveTemporaryImage returns.
				SaveImage.shareImage(activity, SaveImage.imagePath,
						StaticUtils.mailSubject);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		case R.id.exit_btn:
			exitAlert(activity);
			break;

		default:
			break;
		}
	}

	public void onBack() {
		if (isSave) {
			activity.finish();
		} else {
			Alert.saveAlert(SaveFragment.this);
		}
	}

	public void saveMethod() {
		if (!isSave) {
			try {
				// If the write throws, isSave stays false and no toast is shown, so pressing save
				// again retries the write and back still prompts.
				SaveImage.saveInGalleryImage(activity, activity.bmp,
						StaticUtils.fileName, StaticUtils.folderName, "jpg",
						Bitmap.CompressFormat.JPEG, 100, false);
				isSave = true;
				Toast.makeText(activity, getString(R.string.image_save_toast),
						Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(activity,
					getString(R.string.image_already_save_toast),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The activity parameter shadows the field, and each button callback uses the parameter.
	 */
	public void exitAlert(final Activity activity) {
		// The builder's context is the given activity wrapped in a device-default min-width dialog
		// theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(activity,
						android.R.style.Theme_DeviceDefault_Dialog_MinWidth));
		builder.setTitle(R.string.exit_alert_title);

		builder.setMessage(R.string.exit_alert_string);
		builder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				AUtils.rate(activity);
			}
		});
		builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Exit sends the user to the home screen with a HOME intent; nothing here finishes
				// this activity.
				final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(homeIntent);
			}
		});
		builder.setNeutralButton("More", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				AUtils.moreapps(activity, StaticUtils.publisherName);
			}
		});
		builder.show();
	}
}
