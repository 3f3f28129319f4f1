/*
 * GLES 2.0 helpers that fill vertex buffers, build shader programs and make an offscreen
 * texture-backed framebuffer; they need a current GL context on the calling thread. Compile and
 * link errors are logged under TAG instead of thrown, so buildProgram returns a program id even
 * when it failed. Each helper leaves nothing bound that it bound itself, except
 * createFramebuffer's ids in the caller's arrays.
 */
package com.tortadex.util;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** GLES 2.0 helpers. */
public class GlUtil {
    private static final String TAG = "GlUtil";

    /** A direct, native-order buffer holding the array, positioned at 0. */
    public static FloatBuffer nativeFloatBuffer(float[] data) {
        // 4 bytes per float. Direct, native-order storage is what GL reads client vertex arrays
        // from.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data);
        // put leaves the position after the last float. Rewinding lets glVertexAttribPointer read
        // from the first element.
        buffer.position(0);
        return buffer;
    }

    /** Compiles both shaders and links them; the third argument (attribute bindings) may be null. */
    public static int buildProgram(String vertexSrc, String fragmentSrc, String[] attributes) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSrc);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSrc);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        if (attributes != null) {
            // Attribute i gets location i. Bindings only take effect at link time, so they must
            // come before glLinkProgram.
            for (int i = 0; i < attributes.length; i++) GLES20.glBindAttribLocation(program, i, attributes[i]);
        }
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link is only logged; the returned id still names the unusable program.
        if (status[0] != GLES20.GL_TRUE) Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
        // Deleting after linking only flags the shaders; GL frees them when the program is
        // deleted, and the linked program keeps working.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // The shader id is returned even after a failed compile, so the failure shows up again as
        // a link failure in buildProgram.
        if (status[0] != GLES20.GL_TRUE) Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        return shader;
    }

    /** An RGBA texture of width x height and a framebuffer with it as colour attachment; ids go to [0]. */
    public static void createFramebuffer(int[] framebufferOut, int[] textureOut, int width, int height) {
        GLES20.glGenTextures(1, textureOut, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureOut[0]);
        // Null data allocates storage with undefined content until something is rendered into the
        // framebuffer.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping with no mipmaps lets GLES 2.0 sample textures whose size is not a power of two,
        // such as a screen-sized buffer.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, framebufferOut, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferOut[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureOut[0], 0);
        // Unbinding both restores the default framebuffer and texture 0, so later draws go to the
        // screen until the caller binds the new framebuffer.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
