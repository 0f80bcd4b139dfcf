package com.torvitix.lovely.hoardingframe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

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
class Screens {
	static final List<Runnable> TASKS = new ArrayList<Runnable>();

	/** Queues every AsyncTask's background work until runTasks. */
	static void holdTasks() {
		TASKS.clear();
		ShadowPausedAsyncTask.overrideExecutor(TASKS::add);
	}

	/** Runs the queued background work, and what it queues in turn, with the main looper. */
	static void runTasks() {
		idle();
		while (!TASKS.isEmpty()) {
			TASKS.remove(0).run();
			idle();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File writePng(File file, int width, int height, int color) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** The app's folder below its files dir, where it keeps data while external storage is off. */
	static File appFolder(String folder) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), folder);
	}

	static void offline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
