package com.imagepick.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class OpenGalleryCamera {
	public static String imagePath;

	/**
	 * The photo is written to SaveImage.getFilePath(activity, "temp", "jpg", "temp"), except on
	 * the LGE LG-P970, which hands it back as the result's Uri.
	 */
	public static void clickCameraAccept(Activity activity, String manufacturer, String model, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (!("LGE".equals(manufacturer) && "LG-P970".equals(model))) {
			imagePath = SaveImage.getFilePath(activity, "temp", "jpg", "temp");
			File file = new File(imagePath);
			file.getParentFile().mkdirs();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void pickFromGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}
}
