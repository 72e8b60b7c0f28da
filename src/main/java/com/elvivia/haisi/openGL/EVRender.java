/*
 * Draws video frames on a GLSurfaceView. writeSample copies one planar Y/U/V frame into three
 * direct buffers under a lock and asks for a draw. On the GL thread, onDrawFrame uploads those
 * planes as luminance textures only when a new frame has come in, then draws one textured quad
 * whose fragment shader combines them into RGB. onSurfaceCreated must run before any draw, since
 * it builds the program, looks up the attribute and sampler locations and creates the three
 * textures.
 */
package com.elvivia.haisi.openGL;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 视频渲染：把writeSample给的最新一帧YUV420(I420: Y、U、V三个平面)用三张亮度纹理上传，
 * 在着色器里转成RGB画满整个GLSurfaceView
 */
public class EVRender implements GLSurfaceView.Renderer {

	private static final String VERTEX_SHADER =
			"attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = aPosition;\n"
			+ "  vTexCoord = aTexCoord;\n"
			+ "}\n";

	// BT.601 video-range YUV to RGB.
	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "uniform sampler2D yTex;\n"
			+ "uniform sampler2D uTex;\n"
			+ "uniform sampler2D vTex;\n"
			+ "void main() {\n"
			+ "  float y = 1.164 * (texture2D(yTex, vTexCoord).r - 0.0625);\n"
			+ "  float u = texture2D(uTex, vTexCoord).r - 0.5;\n"
			+ "  float v = texture2D(vTex, vTexCoord).r - 0.5;\n"
			+ "  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
			+ "}\n";

	// A full-screen strip; texture row 0 is the top of the picture.
	private static final float[] VERTICES = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
	/**
	 * Each pair belongs to the vertex at the same place in VERTICES: bottom-left (-1,-1) takes
	 * (0,1), the last texture row, which is how the frame's first row lands at the top.
	 */
	private static final float[] TEX_COORDS = { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f };

	private GLSurfaceView glSurfaceView;
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private int program;
	private int positionHandle;
	private int texCoordHandle;
	/**
	 * Index 0, 1 and 2 hold the Y, U and V planes throughout: texture names, sampler locations and
	 * texture units all use the same order.
	 */
	private int[] textures = new int[3];
	private int[] samplerHandles = new int[3];

	// The latest frame, written on the UI thread and read on the GL thread under lock.
	private final Object lock = new Object();
	/**
	 * These are reused from frame to frame and reallocated only when the frame size changes.
	 */
	private ByteBuffer yBuffer, uBuffer, vBuffer;
	private int frameWidth = 0;
	private int frameHeight = 0;
	/**
	 * True while the buffers hold data that the current textures do not yet have; onDrawFrame
	 * clears it after uploading.
	 */
	private boolean hasFrame = false;

	public EVRender(GLSurfaceView glSurfaceView) {
		this.glSurfaceView = glSurfaceView;
		vertexBuffer = toFloatBuffer(VERTICES);
		texCoordBuffer = toFloatBuffer(TEX_COORDS);
	}

	/**
	 * 写入一帧YUV420数据(Y平面w*h，U、V平面各(w/2)*(h/2))，下次绘制时显示
	 */
	public void writeSample(byte[] yuv, int width, int height) {
		// For 640x480, ySize is 307200 and uvSize is 320*240 = 76800, so yuv must hold at least
		// 460800 bytes, with U at offset 307200 and V at 384000; for odd sizes, integer division
		// drops the last chroma column or row.
		int ySize = width * height;
		int uvSize = (width / 2) * (height / 2);
		synchronized (lock) {
			if (yBuffer == null || width != frameWidth || height != frameHeight) {
				yBuffer = ByteBuffer.allocateDirect(ySize);
				uBuffer = ByteBuffer.allocateDirect(uvSize);
				vBuffer = ByteBuffer.allocateDirect(uvSize);
				frameWidth = width;
				frameHeight = height;
			}
			// clear makes the put start at 0, and position(0) afterwards lets glTexImage2D read
			// the plane from its start.
			yBuffer.clear();
			yBuffer.put(yuv, 0, ySize).position(0);
			uBuffer.clear();
			uBuffer.put(yuv, ySize, uvSize).position(0);
			vBuffer.clear();
			vBuffer.put(yuv, ySize + uvSize, uvSize).position(0);
			hasFrame = true;
		}
		// Only a draw request is made here; the upload itself happens on the GL thread in
		// onDrawFrame.
		glSurfaceView.requestRender();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
		texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
		samplerHandles[0] = GLES20.glGetUniformLocation(program, "yTex");
		samplerHandles[1] = GLES20.glGetUniformLocation(program, "uTex");
		samplerHandles[2] = GLES20.glGetUniformLocation(program, "vTex");

		GLES20.glGenTextures(3, textures, 0);
		for (int i = 0; i < 3; i++) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}
		// A new surface has empty textures, so the last frame is uploaded again.
		synchronized (lock) {
			hasFrame = yBuffer != null;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		synchronized (lock) {
			// Before the first frame, only the black clear is shown.
			if (yBuffer == null) {
				return;
			}
			if (hasFrame) {
				// Rows of odd widths are not 4-byte aligned.
				GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
				// The upload stays inside the lock so writeSample cannot refill the buffers
				// halfway through. glTexImage2D redefines each texture's size every time, so a
				// size change needs no extra step.
				upload(0, yBuffer, frameWidth, frameHeight);
				upload(1, uBuffer, frameWidth / 2, frameHeight / 2);
				upload(2, vBuffer, frameWidth / 2, frameHeight / 2);
				hasFrame = false;
			}
		}
		GLES20.glUseProgram(program);
		for (int i = 0; i < 3; i++) {
			// Sampler i is set to unit i, so yTex, uTex and vTex read the textures bound to units
			// 0, 1 and 2.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
			GLES20.glUniform1i(samplerHandles[i], i);
		}
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);
	}

	private void upload(int index, ByteBuffer buffer, int width, int height) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + index);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[index]);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
				GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);
	}

	private static int createProgram(String vertexSource, String fragmentSource) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
		GLES20.glLinkProgram(program);
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	private static FloatBuffer toFloatBuffer(float[] values) {
		// 4 bytes per float, in native byte order, which is how GL reads client-side vertex
		// arrays.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
