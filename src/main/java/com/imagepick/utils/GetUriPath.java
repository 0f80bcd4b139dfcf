package com.imagepick.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class GetUriPath {

	/**
	 * The file behind a media store Uri. Throws when the Uri can't be resolved to one.
	 */
	public static String getRealPathFromURI(Activity activity, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		try {
			int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
