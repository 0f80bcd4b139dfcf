package com.gallery.utils;

import android.app.Activity;

import com.selvinex.utils.GetDirectoryList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GetImages {

	/**
	 * The files in folder whose names end with extension (".png"), sorted by name; empty when the
	 * folder is missing.
	 */
	public static ArrayList<CustomGallery> getImageFromFolder(Activity activity, String folder, String extension) {
		ArrayList<CustomGallery> list = new ArrayList<CustomGallery>();
		File directory = GetDirectoryList.getDirectory(activity, folder);
		String[] names = GetDirectoryList.getFileList(directory, extension.substring(1));
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				CustomGallery item = new CustomGallery();
				item.sdcardPath = new File(directory, name).getPath();
				list.add(item);
			}
		}
		return list;
	}
}
