/*
 * Chooses the EGL config for a GLSurfaceView in two tries: first a spec with four samples, then
 * the same spec with multisampling off. It throws only when both tries find nothing.
 */
package com.gl.core;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an ES 2.0 RGB565 config with 4x multisampling, or without it where the device has none.
 */
public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {
	/**
	 * The EGL_RENDERABLE_TYPE bit for ES 2.0, which EGL10 does not declare.
	 */
	static final int EGL_OPENGL_ES2_BIT = 4;

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig config = choose(egl, display, 4);
		if (config == null) {
			config = choose(egl, display, 0);
		}
		if (config == null) {
			throw new IllegalArgumentException("No EGL config for OpenGL ES 2.0");
		}
		return config;
	}

	private EGLConfig choose(EGL10 egl, EGLDisplay display, int samples) {
		// Sample buffers are asked for only when samples is above 0, so the fallback with 0 also
		// matches configs that have none.
		int[] spec = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_SAMPLE_BUFFERS, samples > 0 ? 1 : 0, EGL10.EGL_SAMPLES, samples, EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		// Only one config is asked for, and a false return or a count of 0 both give null to the
		// caller's fallback.
		if (!egl.eglChooseConfig(display, spec, configs, 1, count) || count[0] == 0) {
			return null;
		}
		return configs[0];
	}
}
