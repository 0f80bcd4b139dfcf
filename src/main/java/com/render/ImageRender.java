package com.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.view.MotionEvent;

import com.gl.core.GLRenderer;
import com.gl.core.Vector3;
import com.quarevex.layout.AddFrameFragment;
import com.torvitix.lovely.hoardingframe.AddFrameActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the photo, with the chosen effect, under the frame. A drag moves the photo and two fingers
 * scale it. Once isImageSaved is set, the next frame is read back into AddFrameActivity.bmp and
 * the save screen opens.
 */
public class ImageRender implements GLRenderer {
	/** Two triangles over the whole surface: x, y, s, t a vertex, the bitmap's top at t 0. */
	static final float[] QUAD = { -1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f };

	AddFrameFragment fragment;
	Handler handler;
	Context context;
	public EffectShader effectShader = new EffectShader(0);
	EffectShader frameShader = new EffectShader(0);
	public boolean isImageSaved = false;
	final LinkedList<Runnable> drawQueue = new LinkedList<Runnable>();
	FloatBuffer quad;
	Bitmap frameBitmap;
	int frameTexture;
	int imageTexture;
	float imageAspect = 1f;
	int width = 1;
	int height = 1;

	/** The photo's move from the centre in surface pixels, and its scale over the fitted size. */
	float offsetX, offsetY, scale = 1f;
	float lastX, lastY;
	boolean isDragging;
	float pinchDistance, pinchScale;

	public ImageRender(AddFrameFragment fragment, Handler handler) {
		this.fragment = fragment;
		this.handler = handler;
		quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		quad.put(QUAD);
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	/** Queues work for the GL thread, run before the next frame is drawn. */
	public void runOnDraw(Runnable runnable) {
		synchronized (drawQueue) {
			drawQueue.add(runnable);
		}
	}

	public void setFrameImage(Bitmap frame) {
		frameBitmap = frame;
	}

	public void initFrameTexture() {
		frameTexture = texture(frameBitmap);
	}

	public void createImageTexture(Bitmap photo) {
		imageTexture = texture(photo);
		imageAspect = (float) photo.getWidth() / photo.getHeight();
	}

	public void changeShaderEffect(Context context, int position) {
		GLES20.glDeleteProgram(effectShader.program);
		EffectShader shader = new EffectShader(position);
		shader.compile();
		effectShader = shader;
	}

	private static int texture(Bitmap bitmap) {
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		return ids[0];
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		frameShader.compile();
		effectShader.compile();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		this.width = width;
		this.height = height;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (drawQueue) {
			while (!drawQueue.isEmpty()) {
				drawQueue.removeFirst().run();
			}
		}
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// The photo keeps its aspect, fitted inside the surface before the user's scale.
		float surfaceAspect = (float) width / height;
		float scaleX = scale * Math.min(1f, imageAspect / surfaceAspect);
		float scaleY = scale * Math.min(1f, surfaceAspect / imageAspect);
		effectShader.draw(quad, imageTexture, scaleX, scaleY, 2f * offsetX / width, -2f * offsetY / height);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		frameShader.draw(quad, frameTexture, 1f, 1f, 0f, 0f);
		GLES20.glDisable(GLES20.GL_BLEND);
		if (isImageSaved) {
			isImageSaved = false;
			final Bitmap bitmap = readPixels();
			handler.post(new Runnable() {
				public void run() {
					AddFrameActivity activity = (AddFrameActivity) fragment.getActivity();
					activity.bmp = bitmap;
					activity.setSaveFrag();
				}
			});
		}
	}

	/** The surface as a Bitmap, turned from GL's bottom-up RGBA rows to top-down ARGB. */
	private Bitmap readPixels() {
		IntBuffer buffer = IntBuffer.allocate(width * height);
		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
		int[] rgba = buffer.array();
		int[] argb = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = rgba[y * width + x];
				argb[(height - 1 - y) * width + x] = (pixel & 0xff00ff00) | ((pixel << 16) & 0xff0000)
						| ((pixel >> 16) & 0xff);
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}

	public void onTouchDown(Vector3 touch) {
		lastX = touch.x;
		lastY = touch.y;
		isDragging = true;
	}

	public void onTouchUp(Vector3 touch) {
		isDragging = false;
		pinchDistance = 0;
	}

	/** One finger moves the photo; two scale it by their spread over the spread they began at. */
	public void onTouchDrag(Vector3 touch, Vector3 startedFrom, MotionEvent event) {
		if (pinchDistance > 0) {
			if (event.getPointerCount() > 1) {
				scale = pinchScale * spread(event) / pinchDistance;
			}
		} else if (isDragging) {
			offsetX += touch.x - lastX;
			offsetY += touch.y - lastY;
		}
		lastX = touch.x;
		lastY = touch.y;
		isDragging = pinchDistance == 0;
	}

	public void onTouchPointerDown(MotionEvent event) {
		pinchDistance = spread(event);
		pinchScale = scale;
	}

	/** The finger left behind moves the photo again from its next move on. */
	public void onTouchPointerUp(MotionEvent event) {
		pinchDistance = 0;
		isDragging = false;
	}

	private static float spread(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
