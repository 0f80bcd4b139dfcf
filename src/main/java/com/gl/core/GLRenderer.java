package com.gl.core;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * A renderer that GLFragment hands to its surface, told the context it draws for.
 */
public interface GLRenderer extends GLSurfaceView.Renderer {

	void setContext(Context context);
}
