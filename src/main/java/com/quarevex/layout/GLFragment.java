/*
 * Provides a base fragment that binds a GLSurfaceView to a GLRenderer and turns raw touch events
 * into abstract callbacks. A subclass calls setRenderer and setRenderMode in its constructor;
 * onCreateView inflates the layout and installs the touch listener; onViewCreated sets up the
 * surface and only then calls create. Lifecycle methods pause and resume the surface before
 * calling the subclass hooks. The touch listener keeps down position, down time and a
 * VelocityTracker across the events of one gesture.
 */
package com.quarevex.layout;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import com.torvitix.lovely.hoardingframe.R;
import com.gl.core.GLRenderer;
import com.gl.core.GlUtils;
import com.gl.core.MultisampleConfigChooser;
import com.gl.core.Vector3;

import java.util.Calendar;

public abstract class GLFragment extends Fragment {

	public GLSurfaceView		mGLSurfaceView;
	private MultisampleConfigChooser	mConfigChooser;
	private GLRenderer			renderer;

	public Context getContext() {
		return getActivity();
	}

	Vector3	touch;
	Vector3	initialTouch;

	public GLFragment() {
		touch = new Vector3();
		initialTouch = new Vector3();
	}

	public void setRenderer(GLRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initGLSurfaceView();
		create();
	}

	private void initGLSurfaceView() {
		mGLSurfaceView = (GLSurfaceView) getActivity().findViewById(R.id.glsurfaceView);
		final ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means OpenGL ES
		// 2.0 or later.
		final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

		if (supportsEs2) {

			mGLSurfaceView.setEGLContextClientVersion(2);
			mConfigChooser = new MultisampleConfigChooser();
			mGLSurfaceView.setEGLConfigChooser(mConfigChooser);
			mGLSurfaceView.setRenderer(renderer);
			mGLSurfaceView.setRenderMode(renderMode);

			// This asks the surface to keep its EGL context across onPause, so textures may
			// survive a pause.
			preserveEGLcontext(true);

			renderer.setContext(getActivity());
		}

		GlUtils.setScreenDimensions(getActivity());
	}

	@SuppressLint("NewApi")
	private void preserveEGLcontext(boolean flag) {
		mGLSurfaceView.setPreserveEGLContextOnPause(flag);
	}

	public void setOnGLtouchListener(View.OnTouchListener touchListener) {
		mGLSurfaceView.setOnTouchListener(touchListener);
	}

	public void requestRender() {
		mGLSurfaceView.requestRender();
	}

	@Override
	public void onDestroy() {
		// The velocity tracker is given back to the system pool before the subclass dispose hook
		// runs.
		if (vTracker != null) {
			vTracker.recycle();
		}
		dispose();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// The surface resumes before resume(), so the hook can count on the render thread running
		// again.
		mGLSurfaceView.onResume();
		resume();
		super.onResume();
	}

	@Override
	public void onPause() {
		mGLSurfaceView.onPause();
		pause();
		super.onPause();
	}

	public abstract void create();

	public abstract void resume();

	public abstract void dispose();

	public abstract void pause();

	public abstract void touchDown(Vector3 touch);

	public abstract void touchUp(Vector3 touch,float xVelocity,float yVelocity);

	public abstract void touchDrag(Vector3 touch, Vector3 startedFrom, MotionEvent event);

	public abstract void touchPointerUp(MotionEvent event);

	public abstract void touchPointerDown(MotionEvent event);

	public abstract void onclick();

	/**
	 * renderMode is read only in initGLSurfaceView, so setRenderMode takes effect only if called
	 * before onViewCreated, as AddFrameFragment's constructor does.
	 */
	private int	renderMode	= GLSurfaceView.RENDERMODE_WHEN_DIRTY;

	public void setRenderMode(int mode) {
		renderMode = mode;
	}

	public GLSurfaceView getGlsurfaceView() {
		return mGLSurfaceView;
	}

	private VelocityTracker	vTracker				= null;
	/**
	 * SCROLL_THRESHOLD is measured in raw pixels; a move past it in either axis cancels the tap.
	 */
	private final float	SCROLL_THRESHOLD	= 15;
	boolean longClickActive,isOnClick=false;
	long downtime,timediff;
	private long startClickTime;
	float mDownX,mDownY;
	/**
	 * Once 800 ms have passed since the down, the next move clears longClickActive.
	 */
	private static final int MIN_CLICK_DURATION = 800;
	private String TAG = "GLFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.add_frame_fragment, container,false);
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The same touch vector is filled with view-local coordinates on every event and
				// passed to the callbacks, so a callee that keeps the object sees later values.
				touch.set(event.getX(), event.getY(), 0);
				// ACTION_MASK removes the pointer index bits, so second-finger events match the
				// POINTER_DOWN and POINTER_UP cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					
					isOnClick=true;
					mDownX=event.getRawX();
					mDownY = event.getRawY(); 
					downtime=System.currentTimeMillis();
					
					// One tracker is reused across gestures; clearing drops the previous gesture's
					// samples.
					if (vTracker == null) {
						vTracker = VelocityTracker.obtain();
					} else {
						vTracker.clear();
					}

					vTracker.addMovement(event);

					initialTouch.set(event.getX(), event.getY(), 0);
					
					if( !longClickActive){

			        	longClickActive=true;

			        	//set the starting time to measure from
			        	startClickTime=Calendar.getInstance().getTimeInMillis();
			        
			        }
					

					touchDown(touch);

					break;
				case MotionEvent.ACTION_UP:
					
					timediff=System.currentTimeMillis()-downtime;
					
					// A tap needs an up within 200 ms of the down and no move beyond 15 pixels; a
					// 150 ms press drifting 5 pixels calls onclick, while a 250 ms press does not.
					if(isOnClick && timediff<200){
						
						onclick();
						
					}
					// Zeroing initialTouch marks that no gesture is in progress until the next
					// down.
					initialTouch.set(0, 0, 0);
					longClickActive=false;

					// The velocities come from the last computeCurrentVelocity call made during a
					// move.
					touchUp(touch,vTracker.getXVelocity(),vTracker.getYVelocity());

					break;
				case MotionEvent.ACTION_MOVE:
					
					if (vTracker == null) {
						vTracker = VelocityTracker.obtain();
					}

					vTracker.addMovement(event);
					// A units value of 10 gives velocity in pixels per 10 milliseconds.
					vTracker.computeCurrentVelocity(10);

					touchDrag(touch, initialTouch, event);
					
					//Moving beyond the threshold cancels the click
			            if( Math.abs(mDownX - event.getRawX())>SCROLL_THRESHOLD || Math.abs(mDownY - event.getRawY())>SCROLL_THRESHOLD)
			            	isOnClick=false;

			            if( longClickActive){

			                //get the current time
			                long currentTime=Calendar.getInstance().getTimeInMillis();
			                
			                //check to see if it has been atleast the required 'long click' time
			                if( currentTime-startClickTime>=MIN_CLICK_DURATION){
			                   
			                	longClickActive=false;
			                }

			            }

					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					
					touchPointerDown(event);
					
					break;
				case MotionEvent.ACTION_POINTER_UP:
					
					touchPointerUp(event);
					
					break;
				default:
					break;
				}
				
				// Returning true claims every event, so the move and up events of the gesture keep
				// arriving here.
				return true;
			}
		});
		return view;
	}
}
