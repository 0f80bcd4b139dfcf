/*
 * Robolectric tests of the save screen reached from the editor's Done button. saveScreen sets a 48
 * by 80 surface, presses Done and then draws one frame. The draw has to come after the press,
 * because the frame that follows Done reads the surface back into the activity's bmp and switches
 * to SaveFragment. answer presses one button of the newest dialog and lets posted work run. Save
 * failures are caused by putting a plain file where the save folder should be.
 */
package com.torvitix.lovely.hoardingframe;

import static com.torvitix.lovely.hoardingframe.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.quarevex.layout.AddFrameFragment;
import com.quarevex.layout.SaveFragment;
import com.render.ImageRender;
import com.utils.StaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveFragmentTest {

	/** The editor's Done, with the GL thread's part done by the test. */
	static AddFrameActivity saveScreen() throws Exception {
		AddFrameActivity activity = openEditor("1");
		ImageRender render = ((AddFrameFragment) activity.currentFragment).imageRender;
		// The renderer callbacks are called by hand in the GL thread's order, and with a surface
		// size the read-back bitmap later matches.
		render.onSurfaceCreated(null, null);
		render.onSurfaceChanged(null, 48, 80);
		activity.findViewById(R.id.done_btn).performClick();
		render.onDrawFrame(null);
		idle();
		return activity;
	}

	static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void doneReadsTheSurfaceBackAndShowsItOnTheSaveScreen() throws Exception {
		AddFrameActivity activity = saveScreen();
		// The read-back bitmap has the surface's size, 48 by 80.
		assertEquals(48, activity.bmp.getWidth());
		assertEquals(80, activity.bmp.getHeight());
		assertTrue(activity.currentFragment instanceof SaveFragment);
		ImageView view = (ImageView) activity.findViewById(R.id.img_view);
		assertSame(activity.bmp, ((BitmapDrawable) view.getDrawable()).getBitmap());
		assertTrue(activity.mInterstitialAd.isLoaded());
	}

	@Test
	public void saveWritesTheJpegIntoTheGalleryOnce() throws Exception {
		AddFrameActivity activity = saveScreen();
		File folder = appFolder(StaticUtils.folderName);
		// A plain file with the folder's name blocks the folder, so this save fails without a
		// toast.
		folder.createNewFile();
		activity.findViewById(R.id.save_btn).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		folder.delete();
		activity.findViewById(R.id.save_btn).performClick();
		File saved = appFolder(StaticUtils.folderName + "/" + StaticUtils.fileName + ".jpg");
		assertTrue(saved.length() > 0);
		// A successful save asks the media scanner to index the saved file.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(saved.getPath(), scan.getData().getPath());
		assertEquals(activity.getString(R.string.image_save_toast), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.save_btn).performClick();
		// A second save only toasts that the image is already saved.
		assertEquals(activity.getString(R.string.image_already_save_toast), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.back_btn).performClick();
		// Once the image is saved, back finishes without asking.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareSendsATemporaryJpeg() throws Exception {
		AddFrameActivity activity = saveScreen();
		activity.findViewById(R.id.share_img_btn).performClick();
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(StaticUtils.mailSubject, share.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// Share writes its JPEG to the temp folder and not to the gallery folder.
		assertEquals(appFolder("temp/" + StaticUtils.fileName + ".jpg").getPath(), stream.getPath());
		assertTrue(new File(stream.getPath()).length() > 0);
	}

	@Test
	public void leavingUnsavedOffersToSaveFirst() throws Exception {
		AddFrameActivity activity = saveScreen();
		activity.findViewById(R.id.back_btn).performClick();
		assertFalse(activity.isFinishing());
		// The negative answer leaves without saving, so no gallery folder is made.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertFalse(appFolder(StaticUtils.folderName).exists());

		activity = saveScreen();
		File folder = appFolder(StaticUtils.folderName);
		folder.createNewFile();
		activity.onBackPressed();
		answer(AlertDialog.BUTTON_POSITIVE);
		// The positive answer saves first, and a failed save keeps the activity open. The second
		// positive answer, after the folder is unblocked, saves and then leaves.
		assertFalse(activity.isFinishing());
		folder.delete();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(appFolder(StaticUtils.folderName + "/" + StaticUtils.fileName + ".jpg").exists());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitOffersRateExitAndMoreApps() throws Exception {
		AddFrameActivity activity = saveScreen();
		activity.findViewById(R.id.exit_btn).performClick();
		// Negative opens the app's store page, positive goes to the home screen, and neutral
		// searches the store for the publisher's apps.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("market://details?id=com.torvitix.lovely.hoardingframe", nextStarted().getDataString());
		activity.findViewById(R.id.exit_btn).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
		activity.findViewById(R.id.exit_btn).performClick();
		answer(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("market://search?q=pub:" + StaticUtils.publisherName, nextStarted().getDataString());
	}
}
