/*
 * Decodes each image in two passes: the first reads only its bounds, and the second decodes the
 * pixels at the sample size that sampleSize picks from those bounds. Memory then goes only to the
 * halving the caller needs. The stream version first copies the whole stream into memory, because
 * both passes need the full data and a stream can be read only once.
 */
package com.gl.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images at the smallest power-of-two sample that still covers the requested size.
 */
public class BitmapUtils {

	/**
	 * @return the image, or null when path is no readable image
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call fills outWidth and outHeight and returns no
		// bitmap.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeSampleBitmapFromStream(InputStream in, int reqWidth, int reqHeight) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			// Copies until read returns -1 or 0, keeping every byte for both decode passes.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
		} catch (IOException e) {
			// A read error gives null, the same answer as data that is no image.
			return null;
		}
		byte[] data = bytes.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sample = 1;
		// Doubles while both halved sides still reach the request. For example, 1000 x 600 asked
		// at 200 x 200 passes once (500 x 300), then stops because 600 / 4 = 150 is under 200, so
		// the sample is 2.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}
}
