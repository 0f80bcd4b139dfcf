/*
 * Runs both decoders under Robolectric against a PNG written to a temporary folder. It checks the
 * chosen halving by size, the pixel colour on the stream path, and null for a missing file or a
 * null path.
 */
package com.gl.core;

import static com.torvitix.lovely.hoardingframe.Screens.writePng;
import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void decodesAtTheLargestHalvingThatStillCoversTheRequestOrNullForNoImage() throws Exception {
		File image = writePng(folder.newFile("big.png"), 1000, 600, 0xff336699);
		Bitmap file = BitmapUtils.decodeSampledBitmapFromFile(image.getPath(), 200, 200);
		// Asked at 200 x 200, one halving gives 500 x 300, and a second would give 150 high, under
		// 200, so the sample is 2.
		assertEquals(500, file.getWidth());
		assertEquals(300, file.getHeight());
		Bitmap stream = BitmapUtils.decodeSampleBitmapFromStream(new FileInputStream(image), 100, 100);
		// Asked at 100 x 100 the sample is 4: 250 x 150 still covers the request and 125 x 75 does
		// not.
		assertEquals(250, stream.getWidth());
		// A flat colour stays the same under sampling, so any pixel can check it.
		assertEquals(0xff336699, stream.getPixel(10, 10));
		assertNull(BitmapUtils.decodeSampledBitmapFromFile(new File(folder.getRoot(), "none.png").getPath(), 20, 20));
		assertNull(BitmapUtils.decodeSampledBitmapFromFile(null, 400, 400));
	}
}
