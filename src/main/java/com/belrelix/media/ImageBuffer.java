package com.belrelix.media;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * RGBA pixels of a transition image, ready for a GL texture upload. Rows are kept in the
 * bitmap's order, so a bitmap flipped vertically beforehand comes out upright in GL.
 */
public class ImageBuffer {
    private ByteBuffer mBuffer;
    private int mWidth;
    private int mHeight;

    private ImageBuffer(ByteBuffer buffer, int width, int height) {
        mBuffer = buffer;
        mWidth = width;
        mHeight = height;
    }

    public static ImageBuffer createFromBitmap(Bitmap bmp) {
        if (bmp.getConfig() != Bitmap.Config.ARGB_8888) {
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(bmp.getWidth() * bmp.getHeight() * 4).order(ByteOrder.nativeOrder());
        bmp.copyPixelsToBuffer(buffer);
        buffer.position(0);
        return new ImageBuffer(buffer, bmp.getWidth(), bmp.getHeight());
    }

    public ByteBuffer getBuffer() {
        return mBuffer;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
