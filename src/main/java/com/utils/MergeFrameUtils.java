/*
 * Rotates a bitmap into a new one sized to the rotated bounds, with filtering on.
 */
package com.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class MergeFrameUtils {

	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
