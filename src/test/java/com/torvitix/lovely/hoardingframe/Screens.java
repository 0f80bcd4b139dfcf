package com.torvitix.lovely.hoardingframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the screen tests share: images on disk, the network switch, and AsyncTasks run when the
 * test says so.
 */
public class Screens {
	static final List<Runnable> TASKS = new ArrayList<Runnable>();

	/** Queues every AsyncTask's background work until runTasks. */
	public static void holdTasks() {
		TASKS.clear();
		ShadowPausedAsyncTask.overrideExecutor(TASKS::add);
	}

	/** Runs the queued background work, and what it queues in turn, with the main looper. */
	public static void runTasks() {
		idle();
		while (!TASKS.isEmpty()) {
			TASKS.remove(0).run();
			idle();
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}

	public static File writePng(File file, int width, int height, int color) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** The app's folder below its files dir, where it keeps data while external storage is off. */
	public static File appFolder(String folder) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), folder);
	}

	public static void offline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	/** Opens the editor on an ES 2 device with a frame and a JPEG photo of that EXIF orientation. */
	public static AddFrameActivity openEditor(String orientation) throws IOException {
		ConfigurationInfo es2 = new ConfigurationInfo();
		es2.reqGlEsVersion = 0x20000;
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setDeviceConfigurationInfo(es2);
		File frame = writePng(appFolder("LovelyHoardingFrames/frames/frame0.png"), 48, 80, 0x00000000);
		File photo = appFolder("temp/temp.jpg");
		photo.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
		exif.saveAttributes();
		Intent intent = new Intent().putExtra("frameId", frame.getPath()).putExtra("imagePath", photo.getPath());
		return Robolectric.buildActivity(AddFrameActivity.class, intent).setup().get();
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
