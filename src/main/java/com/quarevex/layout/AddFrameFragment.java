/*
 * Runs a photo-in-frame editing screen drawn with OpenGL through an ImageRender. On create it
 * reads effect names from an asset text file, decodes the frame and photo from paths in the
 * fragment arguments, and turns the photo upright by its EXIF orientation. Texture uploads and
 * effect changes are queued with runOnDraw and then followed by requestRender. The effect list,
 * seek bar and buttons share the isEffectLayout and isSeekBar flags, which track which bottom
 * panel is up, and slide animations swap the panels, starting one when the other finishes. Touch
 * callbacks from GLFragment are passed to the renderer, each followed by a redraw request.
 */
package com.quarevex.layout;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.torvitix.lovely.hoardingframe.AddFrameActivity;
import com.torvitix.lovely.hoardingframe.HoardingActivity;
import com.torvitix.lovely.hoardingframe.R;
import com.gl.core.BitmapUtils;
import com.gl.core.Vector3;
import com.render.ImageRender;
import com.select.frame.DrawableList;
import com.utils.AnimUtils;
import com.utils.Debug;
import com.utils.LayoutUtils;
import com.utils.MergeFrameUtils;
import com.utils.TextViewGalleryAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AddFrameFragment extends GLFragment implements View.OnClickListener {

	String TAG = "MainFragment";

	public String	manufacturer;
	public String	model;

	public ImageRender	imageRender;
	Fragment			fragment;
	AddFrameActivity	activity;

	/**
	 * create makes this fragment the click listener of each id here, and onClick switches over the
	 * same ids.
	 */
	int[]	btnIds				= { R.id.done_btn, R.id.effect_btn, R.id.frame_btn, R.id.skip_btn, R.id.home_btn };
	Bitmap	imageBitmap;
	int[]	myList;

	View		effectBottomLayout;
	View		seekBarLayout;
	ListView	effectList;
	SeekBar		seekBar;
	View		helpView;

	/**
	 * The asset holds one effect name per line, in the order the list shows them; a row's position
	 * is what changeShaderEffect and the seek bar switch receive.
	 */
	String				effectNameFilePath	= "effectname/effect_name.txt";
	ArrayList<String>	effectNameList		= new ArrayList<String>();
	/**
	 * These flags record which bottom panel is up, the effect list or the seek bar; onClick and
	 * onBack test isSeekBar first, so the seek bar is handled first if both were set.
	 */
	boolean				isEffectLayout		= false;
	boolean				isSeekBar			= false;

	/**
	 * The progress values below are seek bar start values chosen on effect pick; with a max of
	 * 100, BOOST_PROGRESS is the full range and SATURATION_PROGRESS the midpoint.
	 */
	int	animDuration		= 250;
	int	BOOST_PROGRESS		= 100;
	int	COLOR_EFFECT_PROGRESS		= 0;
	int SATURATION_PROGRESS	= 50;

	public AddFrameFragment() {

		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;

		Debug.showLogWithCustomTag(TAG, "model-->", model);
		Debug.showLogWithCustomTag(TAG, "manufacture-->", manufacturer);

		// drawHandler is declared further down, but field initializers run before this body, so it
		// is already set when passed here; the renderer must be registered now because GLFragment
		// hands it to the surface in onViewCreated.
		imageRender = new ImageRender(this, drawHandler);
		setRenderer(imageRender);

		// With RENDERMODE_WHEN_DIRTY, frames are drawn only when requestRender is called, which is
		// why nearly every change in this class ends with that call.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public final Handler	drawHandler		= new Handler();
	public final Runnable	drawRunnable	= new Runnable() {
												public void run() {
													renderContinuously();
												}
											};

	/**
	 * Removing the pending runnable before posting keeps at most one copy queued; each run posts
	 * itself again with no delay, so once started it keeps requesting frames on the handler's
	 * thread.
	 */
	public void renderContinuously() {
		drawHandler.removeCallbacks(drawRunnable);
		drawHandler.postDelayed(drawRunnable, 0);
		requestRender();
	}

	@Override
	public void create() {

		// The cast throws ClassCastException if this fragment is hosted by any activity other than
		// AddFrameActivity.
		activity = (AddFrameActivity) getActivity();
		fragment = this;

		AssetManager am = getActivity().getAssets();
		try {

			// On an IOException the error is only printed, and effectNameList keeps whatever lines
			// were read, possibly none, so the list can show fewer rows.
			InputStream is = am.open(effectNameFilePath);
			InputStreamReader inputreader = new InputStreamReader(is);
			BufferedReader bufferedreader = new BufferedReader(inputreader);
			String line;
			while ((line = bufferedreader.readLine()) != null) {
				effectNameList.add(line);
			}
			bufferedreader.close();

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;

		myList = DrawableList.getImgListFromDrawable(activity, 18, "f", false);

		for (int id : btnIds) {
			activity.findViewById(id).setOnClickListener(this);
		}

		Bundle bundle = getArguments();

		String frameID = null;
		String imagePath = null;

		// Without arguments, frameID and imagePath both stay null and are passed on as they are.
		if (bundle != null) {
			frameID = bundle.getString("frameId");
			imagePath = bundle.getString("imagePath");
		}

		Bitmap bmp = BitmapUtils.decodeSampledBitmapFromFile(frameID, 400, 400);

		// The bitmap is handed over here, but the texture is built in a queued task instead of on
		// this UI thread; requestRender then asks for a frame.
		imageRender.setFrameImage(bmp);
		imageRender.runOnDraw(new Runnable() {

			@Override
			public void run() {
				imageRender.initFrameTexture();
			}
		});
		requestRender();

		imageBitmap = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 400, 400);

		// If EXIF reading fails, exif stays null and the rotation checks below are skipped.
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(imagePath);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Images without EXIF data or without an orientation tag are left as they are
		if (exif != null && "6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
			// Orientation 6 gets a 90 degree turn and orientation 8 a -90 degree turn; other
			// orientation values, flips included, are not handled.
			imageBitmap = MergeFrameUtils.rotateBitmap(imageBitmap, 90);
		}
		if (exif != null && "8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
			imageBitmap = MergeFrameUtils.rotateBitmap(imageBitmap, -90);
		}

		imageRender.runOnDraw(new Runnable() {

			@Override
			public void run() {
				// imageBitmap is a field, so the task uploads whatever bitmap the field holds when
				// it runs.
				imageRender.createImageTexture(imageBitmap);
			}
		});
		requestRender();

		effectBottomLayout = activity.findViewById(R.id.effect_bottom_layout);
		effectList = (ListView) activity.findViewById(R.id.effect_list);
		// The switch sets the seek bar start value only for positions 1, 2, 3, 5, 7 and 11, then
		// shows the seek bar; for example position 11 sets progress 50 and slides the list away.
		// Other positions change the shader and leave the panels as they are. setProgress fires
		// onProgressChanged only when the value differs, so picking again at the same value queues
		// no extra adjust.
		effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				imageRender.runOnDraw(new Runnable() {

					@Override
					public void run() {
						imageRender.changeShaderEffect(activity, position);
					}
				});
				requestRender();

				switch (position) {

				case 1:
					// seekBar is assigned further down in create, but clicks arrive only after
					// create returns, so it is set by then.
					seekBar.setProgress(BOOST_PROGRESS);
					common();
					break;
				case 2:
					seekBar.setProgress(BOOST_PROGRESS);
					common();
					break;
				case 3:
					seekBar.setProgress(BOOST_PROGRESS);
					common();
					break;
				case 5:
					seekBar.setProgress(COLOR_EFFECT_PROGRESS);
					common();
					break;
				case 7:
					seekBar.setProgress(BOOST_PROGRESS);
					common();
					break;
				case 11:
					seekBar.setProgress(SATURATION_PROGRESS);
					common();
					break;
				default:
					break;
				}
			}
		});

		seekBarLayout = activity.findViewById(R.id.seek_bar_layout);
		seekBar = (SeekBar) activity.findViewById(R.id.seek_bar);
		// Progress therefore runs from 0 to 100, and that is the range effectShader.adjust
		// receives.
		seekBar.setMax(100);

		ViewGroup.LayoutParams bottomLayoutParams = effectBottomLayout.getLayoutParams();
		// The effect panel and its list each take a third of the window width.
		bottomLayoutParams.width = LayoutUtils.getWindowWidth() / 3;

		ViewGroup.LayoutParams listParams = effectList.getLayoutParams();
		listParams.width = LayoutUtils.getWindowWidth() / 3;
		listParams.height = (int) LayoutUtils.getPropHeight(400);
		effectList.setAdapter(new TextViewGalleryAdapter(activity, effectNameList));

		ViewGroup.LayoutParams seekBarLayoutParams = seekBarLayout.getLayoutParams();
		// The seek bar layout takes the intrinsic size of the seekbg drawable, and its height is
		// extended by LayoutUtils.getPropHeight(30); the bar itself is set
		// LayoutUtils.getPropWidth(10) narrower.
		seekBarLayoutParams.width = getResources().getDrawable(R.drawable.seekbg).getIntrinsicWidth();
		seekBarLayoutParams.height = (int) (getResources().getDrawable(R.drawable.seekbg).getIntrinsicHeight() + LayoutUtils.getPropHeight(30));

		ViewGroup.LayoutParams seekBarParams = seekBar.getLayoutParams();
		seekBarParams.width = (int) (getResources().getDrawable(R.drawable.seekbg).getIntrinsicWidth() - LayoutUtils.getPropWidth(10));

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
				// Every progress change, whether from the user or from setProgress, queues one
				// adjust call with that progress value.
				imageRender.runOnDraw(new Runnable() {

					@Override
					public void run() {
						imageRender.effectShader.adjust(progress);
					}
				});
				requestRender();
			}
		});

		helpView = activity.findViewById(R.id.help_text);

		// The count kept under "help" in default preferences lets the help text stay on the first
		// two creations: c reads 0, then 1, and is stored as 1, then 2. From the third creation
		// on, c is 2 and the view is hidden.
		int c = getHelp("help");
		if (c < 2) {
			putHelpPref("help", ++c);
		} else {
			helpView.setVisibility(View.GONE);
		}
	}

	/**
	 * Passing true makes the slide-down animation raise the seek bar layout once the list has
	 * gone.
	 */
	private void common() {
		isEffectLayout = false;
		isSeekBar = true;
		slideAnimationPositionToBottom(effectBottomLayout, animDuration, true);
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void touchDown(Vector3 touch) {
		// Each touch callback passes the event to the renderer and requests a frame so the result
		// is drawn.
		imageRender.onTouchDown(touch);
		requestRender();
	}

	@Override
	public void touchUp(Vector3 touch, float xVelocity, float yVelocity) {
		imageRender.onTouchUp(touch);
		requestRender();
	}

	@Override
	public void touchDrag(Vector3 touch, Vector3 startedFrom, MotionEvent event) {
		imageRender.onTouchDrag(touch, startedFrom, event);
		requestRender();
	}

	@Override
	public void touchPointerDown(MotionEvent event) {
		imageRender.onTouchPointerDown(event);
		requestRender();
	}

	@Override
	public void touchPointerUp(MotionEvent event) {
		imageRender.onTouchPointerUp(event);
		requestRender();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.frame_btn:
			
			// Finishing the host activity ends this screen.
			activity.finish();
			
			break;
		case R.id.effect_btn:
			
			// The effect button cycles panels: with the seek bar up it lowers it and, because
			// seekDown gets true, raises the list afterward; otherwise it toggles the list.
			if (isSeekBar) {
				isSeekBar = false;
				isEffectLayout = true;
				seekDown(seekBarLayout, animDuration, true);
			} else {
				if (isEffectLayout == false) {
					isEffectLayout = true;
					slideAnimationBottomToPosition(effectBottomLayout, animDuration);

				} else {

					isEffectLayout = false;
					slideAnimationPositionToBottom(effectBottomLayout, animDuration, false);
				}
			}

			break;
		case R.id.done_btn:

			// This only sets the renderer's isImageSaved flag and asks for a frame; any saving
			// happens inside ImageRender.
			imageRender.isImageSaved = true;

			requestRender();

			break;
		case R.id.skip_btn:

			AnimUtils.slideAnimationPositionToLeft(helpView, 300);

			break;
		case R.id.home_btn:
			
			Intent home = new Intent(activity, HoardingActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if HoardingActivity is already in the task, the
			// activities above it are finished rather than a second copy being stacked.
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(home);
			
			break;
		default:
			break;
		}
	}


	@Override
	public void onclick() {
	}

	/**
	 * The view slides up from one parent height below its place; it is made visible before
	 * starting so the movement can be seen.
	 */
	public void slideAnimationBottomToPosition(View v, int duration) {

		TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		translate.setDuration(duration);
		v.setVisibility(View.VISIBLE);
		v.startAnimation(translate);
		translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
	}

	/**
	 * The view slides down by one parent height. The listener is attached in the same UI pass as
	 * startAnimation, before the animation can end, so onAnimationEnd still fires and, when
	 * isSeekBar is true, brings up seekBarLayout.
	 */
	public void slideAnimationPositionToBottom(View v, int duration, final boolean isSeekBar) {

		TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);

		translate.setDuration(duration);

		v.startAnimation(translate);

		translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {

				if (isSeekBar) {
					slideAnimationBottomToPosition(seekBarLayout, 300);
				}

			}
		});

		v.setVisibility(View.GONE);
	}

	/**
	 * This does the same as slideAnimationPositionToBottom for the seek bar panel, except that
	 * when the flag is true it raises effectBottomLayout afterward.
	 */
	public void seekDown(View v, int duration, final boolean isSeekBar) {

		TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
		translate.setDuration(duration);
		v.startAnimation(translate);
		translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {

				if (isSeekBar) {
					slideAnimationBottomToPosition(effectBottomLayout, 300);
				}
			}
		});
		v.setVisibility(View.GONE);
	}

	/**
	 * getInt returns 0 when the key was never stored, so the first run counts as zero views.
	 */
	private int getHelp(String key) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

		return pref.getInt(key, 0);

	}

	public void putHelpPref(String key, int c) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, c);
		// commit writes synchronously, so the new count is stored before create returns.
		editor.commit();
	}

	/**
	 * Back closes the top panel first, the seek bar before the list, and finishes the activity
	 * only when neither is up; false stops the other panel from rising.
	 */
	public void onBack() {
		
		if (isSeekBar) {
			
			isSeekBar = false;
			seekDown(seekBarLayout, animDuration, false);
			
		} else if (isEffectLayout) {
			
			isEffectLayout = false;
			slideAnimationPositionToBottom(effectBottomLayout, animDuration, false);
			
		} else {
			
			activity.finish();
		}

	}

}
