/*
 * Compiles and links a GLES 2.0 vertex and fragment shader pair into a program at construction. It
 * also offers helpers for vertex data, attribute and uniform lookup, and texture parameters. The
 * static createProgram and loadShader log failures, delete partial GL objects and return 0; the
 * constructor turns 0 into a VideoProcessingException with code -1006. checkGlError follows most
 * GL calls and throws code -1007 on any pending error. Every GL call here needs a current GL
 * context on the calling thread.
 */
package com.belrelix.media;

import android.opengl.GLES20;

import com.belrelix.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BaseShader {
    private static final String TAG = "BaseShader";
    /**
     * GL program name; nonzero once the constructor returns.
     */
    protected int mProgram;
    protected FloatBuffer mVertices;
    public BaseShader(String vertexShaderSrc, String fragmentShaderSrc) throws VideoProcessingException {
        mProgram = createProgram(vertexShaderSrc,fragmentShaderSrc);
        if (mProgram == 0) {
            String msg = "Error creating GL Program for " + vertexShaderSrc + "," + fragmentShaderSrc;
            throw new VideoProcessingException(-1006, msg);
        }
    }

    /**
     * For example, 8 floats take 32 bytes. Native byte order is needed because GL reads the raw
     * memory. Position is reset to 0 so a later pointer setup reads from the first vertex.
     */
    public void setVerticesData(float[] verticesData) {
        // 4 bytes per float
        mVertices = ByteBuffer.allocateDirect(
                verticesData.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        mVertices.put(verticesData).position(0);
    }

    public int getAttribLocation(String attrName) throws VideoProcessingException {
        int attr = GLES20.glGetAttribLocation(mProgram, attrName);
        checkGlError("glGetAttribLocation "+attrName);
        // -1 means the name is not an active attribute of the linked program; this throws an
        // unchecked RuntimeException rather than VideoProcessingException.
        if (attr == -1) {
            throw new RuntimeException("Could not get "+attrName+" location");
        }
        return attr;
    }

    public int getUniformLocation(String uniformName) throws VideoProcessingException {
        int loc = GLES20.glGetUniformLocation(mProgram, uniformName);
        checkGlError("glGetUniformLocation "+uniformName);
        // As with attributes, -1 means no active uniform of that name, and it ends in a
        // RuntimeException.
        if (loc == -1) {
            throw new RuntimeException("Could not get "+uniformName+" location");
        }
        return loc;
    }

    /**
     * Leaves the texture bound on the current unit and sets nearest minification, linear
     * magnification and edge clamping on both axes.
     */
    public void setTextureParameters(int textureType, int textureID) throws VideoProcessingException {
        GLES20.glBindTexture(textureType, textureID);
        checkGlError("glBindTexture");
        GLES20.glTexParameterf(textureType, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        checkGlError("glTexParameterf GL_TEXTURE_MIN_FILTER->GL_NEAREST");
        GLES20.glTexParameterf(textureType, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        checkGlError("glTexParameterf GL_TEXTURE_MAG_FILTER->GL_LINEAR");
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameteri GL_TEXTURE_WRAP_S->GL_CLAMP_TO_EDGE");
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameteri GL_TEXTURE_WRAP_T->GL_CLAMP_TO_EDGE");
    }

    /**
     * Returns 0 on any failure. Each branch deletes whatever shaders or program it created before
     * returning, so nothing is left allocated.
     */
    public static int createProgram(String vertexShader, String fragmentShader) throws VideoProcessingException {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        if (vs == 0) {
            return 0;
        }
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        if (fs == 0) {
            // The vertex shader has already compiled, so it is deleted here to avoid leaving it
            // behind.
            GLES20.glDeleteShader(vs);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram "+vertexShader+" "+fragmentShader);
        if (program == 0) {
            Logger.e(Logger.LogFor.HL_MEDIA, TAG, "Failed to create GL prog "+vertexShader+" "+fragmentShader);
            GLES20.glDeleteShader(vs);
            GLES20.glDeleteShader(fs);
            return 0;
        }

        GLES20.glAttachShader(program, vs);
        checkGlError("glAttachShader "+vertexShader);
        GLES20.glAttachShader(program, fs);
        checkGlError("glAttachShader "+fragmentShader);
        GLES20.glLinkProgram(program);
        // Shaders stay in use while attached and are freed together with the program.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On link failure the info log is written out before the program is deleted, since the log
        // is gone with the program.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Logger.e(Logger.LogFor.HL_MEDIA, TAG, "link failed for GL program:");
            Logger.e(Logger.LogFor.HL_MEDIA, TAG,GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Returns the shader name, or 0 after logging the compile log and deleting the shader.
     */
    public static int loadShader(int shaderType, String srcShader) throws VideoProcessingException {
        int index = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type = "+shaderType);
        GLES20.glShaderSource(index, srcShader);
        GLES20.glCompileShader(index);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(index, GLES20.GL_COMPILE_STATUS,
                compileStatus, 0);
        // A status of 0 is GL_FALSE, meaning compilation failed.
        if (compileStatus[0] == 0) {
            Logger.e(Logger.LogFor.HL_MEDIA,TAG, "compilation error for shader "+shaderType+":");
            Logger.e(Logger.LogFor.HL_MEDIA,TAG, " "+GLES20.glGetShaderInfoLog(index));
            GLES20.glDeleteShader(index);
            index = 0;
        }
        return index;
    }

    public static void checkGlError(String op) throws VideoProcessingException {
        // glGetError returns and clears one recorded error, which may come from an earlier call
        // than op.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": " + "!!!!!!!!! glError !!!!!!!!!" + error;
            Logger.e(Logger.LogFor.HL_MEDIA, TAG, msg);
            // The thrown message holds only op; the numeric GL error appears only in the log line.
            throw new VideoProcessingException(-1007, op);
        }
    }
}
