/*
 * Robolectric tests of the frame picker. They fetch their feed from a loopback PostsFeedServer
 * built from image files in a temporary folder. startFeed holds AsyncTasks and sends the JVM's
 * HTTP traffic to that server through the proxy properties, so the app's own feed URL reaches it.
 * Each test then runs the queued background work with runTasks at the points it chooses. This lets
 * it check the fetching and downloading layouts while work is pending. stopFeed stops the server
 * and removes the proxy properties, so they do not leak into later tests.
 */
package com.torvitix.lovely.hoardingframe;

import static com.torvitix.lovely.hoardingframe.Screens.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.database.utils.FrameDetail;
import com.sun.net.httpserver.HttpServer;

import feed.PostsFeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FramesThumbActivityTest {
	@Rule
	public TemporaryFolder feedFolder = new TemporaryFolder();
	HttpServer server;

	@Before
	public void startFeed() throws Exception {
		// Holds tasks before the activity starts, so the fetch that begins in onCreate waits in
		// the queue.
		holdTasks();
		// Port 0 lets the server pick a free port; the proxy is then set to the port it actually
		// bound.
		server = PostsFeedServer.start(feedFolder.getRoot(), 0);
		proxy(server.getAddress().getPort());
	}

	@After
	public void stopFeed() {
		server.stop(0);
		// Both proxy properties are cleared, because later tests in this JVM would otherwise send
		// their HTTP through a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	FramesThumbActivity start() {
		Intent intent = new Intent().putExtra("imagePath", "/photo.png");
		// setup runs the activity through create, start and resume, with the photo path the picker
		// passes on to the editor.
		return Robolectric.buildActivity(FramesThumbActivity.class, intent).setup().get();
	}

	/** A first start against a feed of count images, each as wide as its number plus one. */
	FramesThumbActivity startFetched(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			// Names are zero-padded, so name order matches index order. Widths are 200 + i, so
			// image02 is 202 wide, which lets a later check tell the full image from a 120-wide
			// thumbnail.
			writePng(feedFolder.newFile(String.format("image%02d.png", i)), 200 + i, 300, 0xff000000 + i);
		}
		FramesThumbActivity activity = start();
		// The progress layout is checked before runTasks, while the fetch is still queued.
		assertEquals(View.VISIBLE, activity.fetchingDataProgressLayout.getVisibility());
		runTasks();
		return activity;
	}

	@Test
	public void firstStartDownloadsTheThumbnailsAndFillsThePager() throws Exception {
		FramesThumbActivity activity = startFetched(11);
		File thumbs = appFolder("LovelyHoardingFrames/thumbs");
		// Eleven feed posts give eleven thumbnails, named frame0 to frame10. Each record's URL is
		// the post's first, full-size alt size.
		assertEquals(11, thumbs.list().length);
		assertTrue(new File(thumbs, "frame10.png").exists());
		assertTrue(activity.dbHandler.getSubCategory("frame3").getUrl().endsWith("/files/image03.png"));
		// Two details stored under category "set" are then found by the LIKE pattern "set%".
		activity.dbHandler.addCategoryList(new ArrayList<FrameDetail>(Arrays.asList(new FrameDetail(), new FrameDetail())), "set");
		assertEquals(2, activity.dbHandler.getSubCategoryList("set%").size());
		assertEquals(View.GONE, activity.fetchingDataProgressLayout.getVisibility());
		assertEquals(View.GONE, activity.downloadThumbProgressLayout.getVisibility());
		// Eleven thumbnails at ten a page make two pages: ten on the first and one on the second.
		assertEquals(2, activity.pagerAdapter.getCount());
		assertEquals(10, ((GridView) activity.filterViewList.get(0).findViewById(R.id.gridview)).getCount());
		GridView second = (GridView) activity.filterViewList.get(1).findViewById(R.id.gridview);
		assertEquals(1, second.getCount());

		// Thumbnails go by name, so the eleventh, the first of page two, is frame9.
		File frame9 = writePng(appFolder("LovelyHoardingFrames/frames/frame9.png"), 10, 10, 0xff00ff00);
		activity.pager.setCurrentItem(1);
		second.performItemClick(null, 0, 0);
		assertEquals(frame9.getPath(), nextStarted().getStringExtra("frameId"));

		// The thread that lists the folders at each start ends.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only threads whose class is nested in FramesThumbActivity are joined. Each gets up
			// to 2 seconds to end.
			if (thread.getClass().getEnclosingClass() == FramesThumbActivity.class) {
				thread.join(2000);
				assertFalse(thread.isAlive());
			}
		}
	}

	@Test
	public void updateRefusesWhileFetchingOrOfflineAndHomeFinishes() throws Exception {
		FramesThumbActivity activity = start();
		// The first fetch is still queued, so update is refused with a toast; runTasks then lets
		// it finish with an empty feed.
		activity.findViewById(R.id.updateCatergory).performClick();
		assertEquals(activity.getString(R.string.download_on_progress), ShadowToast.getTextOfLatestToast());
		runTasks();

		writePng(feedFolder.newFile("image.png"), 20, 20, 0xffff0000);
		activity.findViewById(R.id.updateCatergory).performClick();
		runTasks();
		// After one image is added to the feed, an update fetches exactly one thumbnail.
		assertEquals(1, appFolder("LovelyHoardingFrames/thumbs").list().length);

		offline();
		activity.findViewById(R.id.updateCatergory).performClick();
		// With no active network, update only toasts. The button does not finish the activity.
		assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.home_frame_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFeedThatIsNotJsonGivesNoDataAndOneThatDoesNotAnswerFinishes() throws Exception {
		FramesThumbActivity activity = start();
		runTasks();
		FileWriter writer = new FileWriter(feedFolder.newFile("notes.txt"));
		writer.write("<html>moved</html>");
		writer.close();
		// The host name never resolves, because the proxy sends the request to the loopback
		// server. That server answers /files/notes.txt with an HTML body and not the JSON feed.
		activity.thumbUrl = "http://feed.example/files/notes.txt";
		ShadowToast.reset();
		activity.findViewById(R.id.updateCatergory).performClick();
		runTasks();
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.no_data_found)));
		assertFalse(activity.isFinishing());

		// Binding port 0 and then closing it leaves a port where nothing listens, so the next
		// fetch has its connection refused.
		ServerSocket closed = new ServerSocket(0);
		proxy(closed.getLocalPort());
		closed.close();
		activity.findViewById(R.id.updateCatergory).performClick();
		runTasks();
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.connection_lost)));
		// A lost connection toasts and finishes the activity, while a body that is not JSON does
		// neither.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aThumbnailOpensItsFrameFromDiskOrDownloadsItFirst() throws Exception {
		FramesThumbActivity activity = startFetched(3);
		File frames = appFolder("LovelyHoardingFrames/frames");
		// With frame1.png already on disk, a tap starts the editor at once with that file and the
		// photo path.
		File frame1 = writePng(new File(frames, "frame1.png"), 10, 10, 0xff00ff00);
		GridView grid = (GridView) activity.filterViewList.get(0).findViewById(R.id.gridview);
		grid.performItemClick(null, 1, 1);
		Intent editor = nextStarted();
		assertEquals(AddFrameActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(frame1.getPath(), editor.getStringExtra("frameId"));
		assertEquals("/photo.png", editor.getStringExtra("imagePath"));

		grid.performItemClick(null, 2, 2);
		// frame2 is not on disk, so the tap starts nothing and asks first. The negative button is
		// the one that downloads.
		assertNull(nextStarted());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(View.VISIBLE, activity.downloadFrameLayout.getVisibility());
		runTasks();
		File frame2 = new File(frames, "frame2.png");
		// The saved frame is 202 wide, the full-size image02, not its thumbnail.
		assertEquals(202, android.graphics.BitmapFactory.decodeFile(frame2.getPath()).getWidth());
		assertEquals(frame2.getPath(), nextStarted().getStringExtra("frameId"));
		assertEquals(View.GONE, activity.downloadFrameLayout.getVisibility());
	}
}
