/*
 * Builds file paths inside the directory GetDirectoryList gives for a folder, writes bitmaps
 * there, and hands saved files to the media scanner or to a share chooser. saveInGalleryImage
 * scans the path that its own call to saveTemporaryImage has just stored in the shared static
 * field. A second save that runs in between would change which file gets scanned.
 */
package com.imagepick.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.selvinex.utils.GetDirectoryList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps under GetDirectoryList's root and shares them. imagePath holds the last file
 * written.
 */
public class SaveImage {
	/**
	 * Set only after the stream is opened and closed without an exception, so a failed write
	 * leaves the previous path in place.
	 */
	public static String imagePath;

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getFilePath(Activity activity, String name, String extension, String folder) {
		// The extension is given without its dot: name temp with extension jpg gives temp.jpg
		// inside the folder's directory.
		return new File(GetDirectoryList.getDirectory(activity, folder), name + "." + extension).getPath();
	}

	/**
	 * Children are deleted first because File.delete removes a directory only when it is empty. A
	 * plain file lists no children (listFiles gives null) and is deleted at once.
	 */
	public static void DeleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				DeleteRecursive(child);
			}
		}
		file.delete();
	}

	/**
	 * Writes bitmap as folder/name.extension, creating the folder; recycle frees the bitmap after.
	 */
	public static void saveTemporaryImage(Activity activity, Bitmap bitmap, String name, String folder,
			String extension, Bitmap.CompressFormat format, int quality, boolean recycle) throws IOException {
		File file = new File(getFilePath(activity, name, extension, folder));
		// The folder may not exist yet. The result of mkdirs is not checked, so a folder that
		// can't be made surfaces as the stream constructor's IOException.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(format, quality, out);
		} finally {
			// Closed even when compress throws, so the file handle is released either way.
			out.close();
		}
		imagePath = file.getPath();
		// Recycling comes only after the write, and when recycle is true the caller must not draw
		// or read the bitmap afterwards.
		if (recycle) {
			bitmap.recycle();
		}
	}

	/**
	 * Same as saveTemporaryImage, then tells the media scanner so that the gallery shows it.
	 */
	public static void saveInGalleryImage(Activity activity, Bitmap bitmap, String name, String folder,
			String extension, Bitmap.CompressFormat format, int quality, boolean recycle) throws IOException {
		saveTemporaryImage(activity, bitmap, name, folder, extension, format, quality, recycle);
		// Scans the path just stored by saveTemporaryImage, so the gallery finds the new file.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));
	}

	public static void shareImage(Activity activity, String path, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The file travels as a file Uri in the stream extra, with the subject as a separate
		// extra.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		activity.startActivity(Intent.createChooser(intent, "Share image"));
	}
}
