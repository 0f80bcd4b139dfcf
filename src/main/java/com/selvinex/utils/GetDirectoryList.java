package com.selvinex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import com.imagepick.utils.SaveImage;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Builds paths under the external storage root when it is available, otherwise under the app's
 * internal files directory. Nothing is created on disk.
 */
public class GetDirectoryList {

	public static File getDirectory(Activity cont, String filePath) {

		String externalStoragepath;
		if (SaveImage.isExternalStorageAvailable()) {
			externalStoragepath = Environment.getExternalStorageDirectory()
					.getPath();
		} else {

			ContextWrapper contwrap = new ContextWrapper(cont);
			externalStoragepath = contwrap.getFilesDir().getPath();
			System.out.println("in no SD card");
		}
		return new File(externalStoragepath, filePath);
	}

	/**
	 * Same root choice as getDirectory, but returns the root path itself.
	 */
	public static String getDirectoryPath(Context cont) {

		String externalStoragepath;
		if (SaveImage.isExternalStorageAvailable()) {
			externalStoragepath = Environment.getExternalStorageDirectory()
					.getPath();
		} else {

			ContextWrapper contwrap = new ContextWrapper(cont);
			externalStoragepath = contwrap.getFilesDir().getPath();
		}
		return externalStoragepath;
	}

	/**
	 * @return names of the files in a directory which end with the given
	 *         extension
	 * @param directory
	 * @param format
	 *            extension without the leading dot
	 */
	public static String[] getFileList(File directory, final String format) {
		String[] files;

		/** Create an object of FilenameFilter */
		FilenameFilter filter = new FilenameFilter() {

			public boolean accept(File dir, String filename) {
				// The match is case-sensitive, so "png" does not accept "a.PNG".
				return filename.endsWith("." + format);
			}
		};

		// get the list of file names using the filter object
		files = directory.list(filter);

		// File.list returns null when the directory is missing or unreadable, so callers must
		// handle null as well as an empty array.
		return files;
	}

}
