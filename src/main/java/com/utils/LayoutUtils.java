/*
 * Keeps the window size in static fields, set by setContext and shared by every caller, and
 * converts reference-screen sizes to pixels by simple proportion.
 */
package com.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Scales sizes given for a 480 x 800 reference screen to the window of the activity last set.
 */
public class LayoutUtils {
	static final float REFERENCE_WIDTH = 480.0f;
	static final float REFERENCE_HEIGHT = 800.0f;
	/**
	 * Until setContext runs, the window is taken to be the reference size, so both conversions
	 * return their input unchanged.
	 */
	static int windowWidth = (int) REFERENCE_WIDTH;
	static int windowHeight = (int) REFERENCE_HEIGHT;

	public static void setContext(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		windowWidth = metrics.widthPixels;
		windowHeight = metrics.heightPixels;
	}

	public static int getWindowWidth() {
		return windowWidth;
	}

	public static float getPropHeight(float height) {
		// For example, on a 1080 x 1920 window a height of 100 gives 100 * 1920 / 800 = 240, and a
		// width of 100 gives 225.
		return height * windowHeight / REFERENCE_HEIGHT;
	}

	public static float getPropWidth(float width) {
		return width * windowWidth / REFERENCE_WIDTH;
	}

	public static void setXY(View view, float x, float y) {
		view.setX(x);
		view.setY(y);
	}
}
