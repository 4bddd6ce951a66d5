/*
 * Pairs a vertex program with a fragment program that turns each pixel grey.
 * createWhiteBlackShader compiles a new ShaderProgram on every call, and the caller owns and
 * disposes it.
 */
package com.jalnolia.utils;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Shaders for the sprite batch.
 */
public class ShaderUtil {
	/**
	 * Uses ShaderProgram's attribute-name constants, so the attributes match the ones the sprite
	 * batch's mesh supplies. It passes the vertex colour and texture coordinates through to the
	 * fragment stage.
	 */
	private static final String VERTEX = "attribute vec4 " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
			+ "attribute vec4 " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
			+ "attribute vec2 " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
			+ "uniform mat4 u_projTrans;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n"
			+ "void main() {\n  v_color = " + ShaderProgram.COLOR_ATTRIBUTE + ";\n  v_color.a = v_color.a * (255.0/254.0);\n"
			+ "  v_texCoords = " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
			+ "  gl_Position = u_projTrans * " + ShaderProgram.POSITION_ATTRIBUTE + ";\n}\n";

	/**
	 * The tinted texel is reduced to one weighted brightness, with green weighted most and blue
	 * least; alpha is kept.
	 */
	private static final String GREY = "#ifdef GL_ES\nprecision mediump float;\n#endif\n"
			+ "varying vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\n"
			+ "void main() {\n  vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
			+ "  float grey = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
			+ "  gl_FragColor = vec4(grey, grey, grey, c.a);\n}\n";

	/**
	 * The sprite batch's shader with each colour turned to its grey level, used for claimed rewards.
	 */
	public static ShaderProgram createWhiteBlackShader() {
		ShaderProgram shader = new ShaderProgram(VERTEX, GREY);
		// Failing here with the shader log makes a compile error show at creation rather than as
		// silent draws.
		if (!shader.isCompiled())
			throw new IllegalArgumentException("white-black shader: " + shader.getLog());
		return shader;
	}
}
