/*
 * Robolectric tests of the photo editor's GL renderer, driven without a real GL thread. The tests
 * open the editor through Screens.openEditor and then call the renderer's surface and frame
 * callbacks themselves, in the order a GL thread would. Touch input is built with event and sent
 * through the fragment's view. Effect choices go through the activity's list and slider. Each
 * check after a UI action first draws a frame, so that the renderer has taken up the new state.
 */
package com.render;

import static com.torvitix.lovely.hoardingframe.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.quarevex.layout.AddFrameFragment;
import com.torvitix.lovely.hoardingframe.AddFrameActivity;
import com.torvitix.lovely.hoardingframe.HoardingActivity;
import com.torvitix.lovely.hoardingframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageRenderTest {

	/**
	 * Finds the editor fragment by its "mainFragment" tag; if no fragment has that tag, the cast
	 * gives null and later calls fail.
	 */
	static AddFrameFragment fragment(AddFrameActivity activity) {
		return (AddFrameFragment) activity.getSupportFragmentManager().findFragmentByTag("mainFragment");
	}

	/** Does the GL thread's part: the surface comes up and one frame is drawn. */
	static ImageRender draw(AddFrameActivity activity) {
		// Uses the fragment's own renderer, which the first test checks is the one installed in
		// the GLSurfaceView.
		ImageRender render = fragment(activity).imageRender;
		// Calls created, then changed, then a frame, in that order. This is the order a GL thread
		// follows, and a frame drawn before the size is set has no viewport to use.
		render.onSurfaceCreated(null, null);
		render.onSurfaceChanged(null, 480, 800);
		render.onDrawFrame(null);
		// Runs whatever the draw posted back to the main looper, so that the assertions see UI
		// updates made from the GL side.
		idle();
		return render;
	}

	static MotionEvent event(int action, float... xy) {
		// Pairs of coordinates make one pointer each, so (100, 100) is one finger and four values
		// are two; an odd last value is dropped.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids are 0 to count-1, so the pointer index set in a POINTER_DOWN or
			// POINTER_UP action names the finger with that id.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The trailing arguments are meta state, button state, x and y precision (1 each), device
		// id, edge flags, source and flags.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void openingTurnsThePhotoByExifAndShowsHelpUntilTheSecondTime() throws Exception {
		AddFrameActivity activity = openEditor("6");
		AddFrameFragment fragment = fragment(activity);
		// Reads GLSurfaceView's private mRenderer field by reflection, because the view offers no
		// getter for its renderer.
		assertSame(fragment.imageRender, ReflectionHelpers.getField(fragment.getGlsurfaceView(), "mRenderer"));
		assertSame(activity, fragment.imageRender.context);
		ImageRender render = draw(activity);
		// The photo is 40 by 20. EXIF orientation 6 is a quarter turn, so the photo becomes 20 by
		// 40 and its aspect is 20/40 = 0.5.
		assertEquals(0.5f, render.imageAspect, 0.01f);
		assertEquals(48, render.frameBitmap.getWidth());
		// Orientation 8 is the opposite quarter turn and also gives 0.5. Orientation 1 keeps 40 by
		// 20, which gives 2.
		assertEquals(0.5f, openEditorAspect("8"), 0.01f);
		assertEquals(2f, openEditorAspect("1"), 0.01f);

		View help = activity.findViewById(R.id.help_text);
		assertEquals(View.VISIBLE, help.getVisibility());
		activity.findViewById(R.id.skip_btn).performClick();
		assertEquals(View.GONE, help.getVisibility());
		// With the "help" counter stored as 2, a later editor opens with the help text already
		// hidden.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("help", 2).commit();
		assertEquals(View.GONE, openEditor("1").findViewById(R.id.help_text).getVisibility());
	}

	static float openEditorAspect(String orientation) throws Exception {
		return draw(openEditor(orientation)).imageAspect;
	}

	@Test
	public void aDragMovesThePhotoAndTwoFingersScaleIt() throws Exception {
		AddFrameActivity activity = openEditor("1");
		ImageRender render = draw(activity);
		View view = fragment(activity).getView();
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 150));
		// A one-finger move from (100, 100) to (130, 150) shifts the photo by (30, 50).
		assertEquals(30f, render.offsetX, 0.01f);
		assertEquals(50f, render.offsetY, 0.01f);

		// ORing in pointer index 1 marks the second finger, at (230, 150), as the one going down.
		view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 150, 230, 150));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 150, 330, 150));
		// The gap between the fingers grows from 100 to 200 pixels, so scale is 200/100 = 2. The
		// first finger stays still, so offsetX stays at 30.
		assertEquals(2f, render.scale, 0.01f);
		assertEquals(30f, render.offsetX, 0.01f);
		view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 150, 330, 150));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 140, 150));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 150));
		// offsetX ends at 40 and not 50: after the second finger lifts, only one of the two
		// 10-pixel steps moves the photo.
		assertEquals(40f, render.offsetX, 0.01f);
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 150, 150));
		assertEquals(2f, render.scale, 0.01f);
	}

	@Test
	public void effectRowsSwapTheShaderAndOpenTheSliderAtTheirPresets() throws Exception {
		AddFrameActivity activity = openEditor("1");
		ImageRender render = draw(activity);
		View list = activity.findViewById(R.id.effect_bottom_layout);
		View slider = activity.findViewById(R.id.seek_bar_layout);
		activity.findViewById(R.id.effect_btn).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		ListView rows = (ListView) activity.findViewById(R.id.effect_list);
		// The list has 12 effect rows, and row 0 is "Original".
		assertEquals(12, rows.getAdapter().getCount());
		assertEquals("Original", rows.getAdapter().getItem(0));

		rows.performItemClick(null, 11, 11);
		render.onDrawFrame(null);
		idle();
		// Checks that the shader source now holds EFFECTS[11], and that the row's preset of 0.5
		// shows once a frame has been drawn.
		assertTrue(render.effectShader.fragmentShader.contains(EffectShader.EFFECTS[11]));
		assertEquals(0.5f, render.effectShader.value, 0.001f);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, slider.getVisibility());
		((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(80);
		render.onDrawFrame(null);
		assertEquals(0.8f, render.effectShader.value, 0.001f);

		rows.performItemClick(null, 5, 5);
		render.onDrawFrame(null);
		// Rows 5 and 1 open the slider at their own presets, 0 and 1, and not at the last slider
		// value.
		assertEquals(0f, render.effectShader.value, 0.001f);
		rows.performItemClick(null, 1, 1);
		render.onDrawFrame(null);
		assertEquals(1f, render.effectShader.value, 0.001f);

		activity.onBackPressed();
		// With the slider open, back closes only the slider.
		assertEquals(View.GONE, slider.getVisibility());
		activity.findViewById(R.id.effect_btn).performClick();
		rows.performItemClick(null, 4, 4);
		render.onDrawFrame(null);
		assertTrue(render.effectShader.fragmentShader.contains(EffectShader.EFFECTS[4]));
		// Row 4 swaps the shader but leaves the list open.
		assertEquals(View.VISIBLE, list.getVisibility());
		// Back closes the open list first. Only a back press with nothing open finishes the
		// activity.
		activity.onBackPressed();
		assertEquals(View.GONE, list.getVisibility());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void frameGoesBackAndHomeReturnsToTheHomeScreen() throws Exception {
		AddFrameActivity activity = openEditor("1");
		activity.findViewById(R.id.home_btn).performClick();
		// Home goes to HoardingActivity with CLEAR_TOP, so it returns to an existing home screen.
		Intent home = nextStarted();
		assertEquals(HoardingActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.findViewById(R.id.frame_btn).performClick();
		assertTrue(activity.isFinishing());
	}
}
