package com.gl.core;

import android.app.Activity;
import android.util.DisplayMetrics;

public class GlUtils {
	public static int screenWidth;
	public static int screenHeight;

	public static void setScreenDimensions(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}
}
