package com.gl.core;

import android.app.Activity;

import com.utils.LayoutUtils;

public class GlUtils {

	/** The window's size is what LayoutUtils keeps for the activity. */
	public static void setScreenDimensions(Activity activity) {
		LayoutUtils.setContext(activity);
	}
}
