/*
 * Builds one GLSL program per effect. The shared vertex shader scales and offsets a quad, and the
 * fragment shader wraps the effect's expression from EFFECTS, which can read the texel, its luma
 * and the value uniform. The constructor only prepares the source and the starting value, so
 * compile must run on the GL thread before draw. adjust can change the value between frames
 * because draw uploads it on every call.
 */
package com.render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * One effect of the list: a fragment shader with one value, set from the slider's 0 to 100.
 */
public class EffectShader {
	/**
	 * Positions are scaled and then offset, both in clip space, while texture coordinates pass
	 * through unchanged.
	 */
	static final String VERTEX_SHADER = "attribute vec2 a_position;\n"
			+ "attribute vec2 a_texCoord;\n"
			+ "uniform vec2 u_scale;\n"
			+ "uniform vec2 u_offset;\n"
			+ "varying vec2 v_texCoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = vec4(a_position * u_scale + u_offset, 0.0, 1.0);\n"
			+ "  v_texCoord = a_texCoord;\n"
			+ "}\n";

	/** The colour of each effect, from the texel c, its grey g and the value v. */
	static final String[] EFFECTS = {
			"c.rgb",
			"mix(c.rgb, vec3(g), v)",
			"mix(c.rgb, vec3(g * 1.07, g * 0.74, g * 0.43), v)",
			"mix(c.rgb, 1.0 - c.rgb, v)",
			"c.rgb * vec3(1.1, 1.0, 0.8)",
			"c.rgb * cos(v * 6.2832) + cross(vec3(0.57735), c.rgb) * sin(v * 6.2832)"
					+ " + vec3(0.57735) * dot(vec3(0.57735), c.rgb) * (1.0 - cos(v * 6.2832))",
			"c.rgb * vec3(0.8, 1.0, 1.15)",
			"c.rgb * (1.0 - v * smoothstep(0.3, 0.75, distance(v_texCoord, vec2(0.5))))",
			"c.rgb * vec3(1.15, 0.85, 0.95)",
			"c.rgb * vec3(0.9, 1.15, 0.8)",
			"mix(c.rgb, vec3(0.6), 0.3)",
			"mix(vec3(g), c.rgb, v * 2.0)" };

	/** Each effect's value before the slider moves: the slider's preset for it, over 100. */
	static final float[] PRESETS = { 1f, 1f, 1f, 1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f, 0.5f };

	/**
	 * Stays 0 until compile runs, and GL ignores glDeleteProgram on 0, so deleting an uncompiled
	 * shader does nothing.
	 */
	int program;
	/**
	 * Looked up after linking. A uniform that the effect's expression never reads can be dropped
	 * by the compiler and come back as -1, and GL ignores uniform calls on -1.
	 */
	int textureLocation, valueLocation, scaleLocation, offsetLocation;
	/**
	 * A fraction that the fragment shader reads as v, normally 0 to 1.
	 */
	float value;
	final String fragmentShader;

	public EffectShader(int position) {
		// position indexes both EFFECTS and PRESETS, so it must lie from 0 to 11. For example,
		// position 11 starts at 0.5, which its expression doubles to 1.0, giving the texel's own
		// colour.
		value = PRESETS[position];
		// The grey uses the 0.299, 0.587 and 0.114 luma weights. The mix is clamped to 0..1
		// because channel multipliers such as 1.15 can overshoot, and the texel's alpha is kept so
		// transparent parts stay transparent when blended.
		fragmentShader = "precision mediump float;\n"
				+ "uniform sampler2D u_texture;\n"
				+ "uniform float u_value;\n"
				+ "varying vec2 v_texCoord;\n"
				+ "void main() {\n"
				+ "  vec4 c = texture2D(u_texture, v_texCoord);\n"
				+ "  float g = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
				+ "  float v = u_value;\n"
				+ "  gl_FragColor = vec4(clamp(" + EFFECTS[position] + ", 0.0, 1.0), c.a);\n"
				+ "}\n";
	}

	public void adjust(int progress) {
		// For example, progress 50 gives 0.5. Nothing bounds the value here, so the slider's own
		// range sets the limits.
		value = progress / 100f;
	}

	/** Builds the program; on the GL thread. */
	void compile() {
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
		// Attribute slots must be bound before linking, because a binding takes effect only at
		// link time, and draw feeds slots 0 and 1.
		GLES20.glBindAttribLocation(program, 0, "a_position");
		GLES20.glBindAttribLocation(program, 1, "a_texCoord");
		GLES20.glLinkProgram(program);
		textureLocation = GLES20.glGetUniformLocation(program, "u_texture");
		valueLocation = GLES20.glGetUniformLocation(program, "u_value");
		scaleLocation = GLES20.glGetUniformLocation(program, "u_scale");
		offsetLocation = GLES20.glGetUniformLocation(program, "u_offset");
	}

	private static int shader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	/** Draws texture on quad (x, y, s, t a vertex), scaled and then moved, in GL's -1 to 1. */
	void draw(FloatBuffer quad, int texture, float scaleX, float scaleY, float offsetX, float offsetY) {
		GLES20.glUseProgram(program);
		quad.position(0);
		// Each vertex is four floats, which is the 16-byte stride. Positions start at float 0 and
		// texture coordinates at float 2.
		GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 16, quad);
		quad.position(2);
		GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 16, quad);
		GLES20.glEnableVertexAttribArray(0);
		GLES20.glEnableVertexAttribArray(1);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		// The sampler is pointed at unit 0, the unit the texture was just bound to.
		GLES20.glUniform1i(textureLocation, 0);
		GLES20.glUniform1f(valueLocation, value);
		GLES20.glUniform2f(scaleLocation, scaleX, scaleY);
		GLES20.glUniform2f(offsetLocation, offsetX, offsetY);
		// Four vertices drawn as a strip make the quad's two triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}
}
