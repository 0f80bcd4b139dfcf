/*
 * Builds confirmation dialogs from one themed builder that shares a title and takes a message per
 * dialog. exitAlert finishes the activity on Exit. saveAlert either saves through the fragment and
 * then goes back, or finishes the activity without saving.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.quarevex.layout.SaveFragment;
import com.torvitix.lovely.hoardingframe.R;

public class Alert {

	static AlertDialog.Builder builder(Activity activity, int message) {
		// The wrapper gives the device-default dialog look whatever theme the activity itself
		// uses.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
				android.R.style.Theme_DeviceDefault_Dialog_MinWidth));
		builder.setTitle(R.string.exit_alert_title);
		builder.setMessage(message);
		return builder;
	}

	/**
	 * Asks before leaving the home screen.
	 */
	public static void exitAlert(final Activity activity) {
		AlertDialog.Builder builder = builder(activity, R.string.exit_alert_string);
		builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				activity.finish();
			}
		});
		// A null listener only dismisses the dialog.
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}

	/**
	 * Leaving the save screen unsaved: Save keeps the picture first, and asks again if
	 * it can't; Leave drops it.
	 */
	public static void saveAlert(final SaveFragment fragment) {
		// Read when the alert is built, so the fragment must be attached at that moment.
		final Activity activity = fragment.getActivity();
		AlertDialog.Builder builder = builder(activity, R.string.save_alert_string);
		builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// saveMethod runs before onBack, so the picture is written before the screen is
				// left.
				fragment.saveMethod();
				fragment.onBack();
			}
		});
		builder.setNegativeButton("Leave", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				activity.finish();
			}
		});
		builder.show();
	}
}
