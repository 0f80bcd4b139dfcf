package com.select.frame;

import android.app.Activity;

public class DrawableList {

	/**
	 * Ids of the drawables prefix1 to prefixCount (prefix0 on when fromZero), 0 for a missing one.
	 */
	public static int[] getImgListFromDrawable(Activity activity, int count, String prefix, boolean fromZero) {
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			ids[i] = activity.getResources().getIdentifier(prefix + (fromZero ? i : i + 1), "drawable",
					activity.getPackageName());
		}
		return ids;
	}
}
