package com.belrelix.media;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Draws an RGBA image over the whole current EGL surface (the encoder input). The texture is
 * uploaded again only when another pixel buffer is drawn.
 */
public class ImageShader extends BaseShader {
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = aTexCoord;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float uAlpha;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(sTexture, vTexCoord);\n" +
            "    gl_FragColor = vec4(color.rgb, color.a * uAlpha);\n" +
            "}\n";
    /**
     * x, y, u, v of a full-screen triangle strip; texture row 0 is at the bottom.
     */
    private static final float[] VERTICES = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };
    private static final int STRIDE = 4 * 4;

    private int mTextureID;
    private int mPositionHandle;
    private int mTexCoordHandle;
    private int mAlphaHandle;
    private ByteBuffer mUploaded;

    public ImageShader() throws VideoProcessingException {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        setVerticesData(VERTICES);
        mPositionHandle = getAttribLocation("aPosition");
        mTexCoordHandle = getAttribLocation("aTexCoord");
        mAlphaHandle = getUniformLocation("uAlpha");
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureID = textures[0];
        setTextureParameters(GLES20.GL_TEXTURE_2D, mTextureID);
    }

    public void drawImage(ByteBuffer pixels, int width, int height) throws VideoProcessingException {
        drawImage(pixels, width, height, 1f);
    }

    /**
     * Below 1, alpha blends the image over what the surface already holds (a video frame during a
     * fade).
     */
    public void drawImage(ByteBuffer pixels, int width, int height, float alpha) throws VideoProcessingException {
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureID);
        if (pixels != mUploaded) {
            pixels.position(0);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            mUploaded = pixels;
        }
        mVertices.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, STRIDE, mVertices);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        mVertices.position(2);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, STRIDE, mVertices);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        GLES20.glUniform1f(mAlphaHandle, alpha);
        if (alpha < 1f) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisable(GLES20.GL_BLEND);
        checkGlError("drawImage");
    }
}
