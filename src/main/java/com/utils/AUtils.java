/*
 * Starts store intents through market: Uris, which need an installed app that handles that scheme.
 * The shared text is the same details link built from the package name.
 */
package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents to the store page, the publisher's apps and sharing the app.
 */
public class AUtils {
	/**
	 * The package name is appended to this prefix to form the app's details link, used both for
	 * rating and for sharing.
	 */
	static final String STORE = "market://details?id=";

	public static void rate(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + activity.getPackageName())));
	}

	public static void moreapps(Activity activity, String publisherName) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisherName)));
	}

	public static void share(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, STORE + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, "Share"));
	}
}
