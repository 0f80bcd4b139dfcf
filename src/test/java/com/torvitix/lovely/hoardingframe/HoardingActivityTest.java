package com.torvitix.lovely.hoardingframe;

import static com.torvitix.lovely.hoardingframe.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.android.gms.ads.AdView;
import com.imagepick.utils.SaveImage;
import com.quarevex.layout.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class HoardingActivityTest {

	/** The media store: content://media/N resolves to the file named in FILES[N]; a scan keeps the Uri. */
	public static class MediaProvider extends ContentProvider {
		static String[] FILES = new String[2];

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has one column, the DATA path, and one row. That row is the file the
			// Uri's number picks.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { FILES[Integer.parseInt(uri.getLastPathSegment())] });
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			// Returns the file named by arg as a file Uri under EXTRA_STREAM, whatever method is
			// called.
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded; the remaining overrides do nothing and
			// return null or 0.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void startShowsHomeAdsAndClearsAnEarlierInstallOnce() throws Exception {
		// A thumbnail left in the thumbs folder stands for data from an earlier install.
		File earlier = writePng(new File(appFolder("LovelyHoardingFrames/thumbs"), "frame0.png"), 4, 4, 0xff0000ff);
		HoardingActivity activity = Robolectric.setupActivity(HoardingActivity.class);
		idle();
		assertTrue(activity.currentFragment instanceof MainFragment);
		assertTrue(activity.findViewById(R.id.camera_btn).isShown());
		// The banner counts as loading once loadAd has been given a request. The interstitial only
		// reports loaded after idle runs its posted callback.
		assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
		assertTrue(activity.mInterstitialAd.isLoaded());
		// The first start removes the whole LovelyHoardingFrames folder, not just the thumbs
		// folder.
		assertFalse(earlier.getParentFile().getParentFile().exists());

		writePng(earlier, 4, 4, 0xff0000ff);
		Robolectric.setupActivity(HoardingActivity.class);
		// A second start leaves a rewritten thumbnail in place, so the clearing happens once.
		assertTrue(earlier.exists());
	}

	@Test
	public void rateAndShareSendTheStoreIntents() {
		HoardingActivity activity = Robolectric.setupActivity(HoardingActivity.class);
		activity.findViewById(R.id.rate_btn).performClick();
		Intent rate = nextStarted();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.torvitix.lovely.hoardingframe", rate.getDataString());
		activity.findViewById(R.id.share_app_btn).performClick();
		// Share goes through a chooser, so the SEND intent sits inside it under EXTRA_INTENT.
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("com.torvitix.lovely.hoardingframe"));
	}

	@Test
	public void cameraPhotoOpensTheFramesOrOfflineWithoutFramesToasts() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		HoardingActivity activity = Robolectric.setupActivity(HoardingActivity.class);
		activity.findViewById(R.id.camera_btn).performClick();
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		String path = SaveImage.getFilePath(activity, "temp", "jpg", "temp");
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is told to write to the app's temp JPEG path, where the test then puts an
		// image.
		assertEquals(path, output.getPath());

		writePng(new File(path), 8, 8, 0xffff0000);
		// The camera's result carries no data Intent; the activity reads the photo from the path
		// it chose itself.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		Intent frames = nextStarted();
		assertEquals(FramesThumbActivity.class.getName(), frames.getComponent().getClassName());
		assertEquals(path, frames.getStringExtra("imagePath"));

		offline();
		activity.findViewById(R.id.camera_btn).performClick();
		// Offline, the camera button starts nothing and only toasts.
		assertNull(nextStarted());
		assertEquals(activity.getString(R.string.no_frame_toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryPickOpensTheFramesThroughTheMediaStoreOrTheStream() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		HoardingActivity activity = Robolectric.setupActivity(HoardingActivity.class);
		activity.findViewById(R.id.gallery_btn).performClick();
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File photo = writePng(new File(activity.getCacheDir(), "photo.png"), 8, 8, 0xff00ff00);
		MediaProvider.FILES[0] = photo.getPath();
		// A media Uri resolves through the provider's DATA column to the original file path, which
		// is passed on as is.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/0")));
		idle();
		assertEquals(photo.getPath(), nextStarted().getStringExtra("imagePath"));

		Uri unknown = Uri.parse("content://elsewhere/photo");
		shadowOf(activity.getContentResolver()).registerInputStream(unknown, new FileInputStream(photo));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(unknown));
		idle();
		String copy = nextStarted().getStringExtra("imagePath");
		// A Uri the provider does not serve is read as a stream and copied to the temp .bin file,
		// and the copy's path is passed on.
		assertEquals(SaveImage.getFilePath(activity, "temp", "bin", "temp"), copy);
		assertTrue(new File(copy).exists());

		File text = new File(activity.getCacheDir(), "notes.txt");
		FileWriter writer = new FileWriter(text);
		writer.write("not an image");
		writer.close();
		MediaProvider.FILES[1] = text.getPath();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		idle();
		assertNull(nextStarted());
		// A picked file that does not decode as an image toasts and starts nothing.
		assertEquals(activity.getString(R.string.blank_image_toast), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		idle();
		assertNull(nextStarted());
		// A cancelled pick neither starts an activity nor toasts.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksBeforeLeaving() {
		HoardingActivity activity = Robolectric.setupActivity(HoardingActivity.class);
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Back only shows a dialog; the activity finishes after the positive button.
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
