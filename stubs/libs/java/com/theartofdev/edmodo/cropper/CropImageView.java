// Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper): a view that shows a bitmap
// with a crop window that can be moved and resized from its corners, and gives back the part of
// the bitmap inside it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view and a crop window over it. The window is kept in bitmap
 * pixels, so getCroppedImage works before the view is laid out.
 */
public class CropImageView extends View {

    private static final int MIN_WINDOW_PX = 16;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGuidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap mBitmap;
    /** The crop window in bitmap pixels. */
    private final RectF mWindow = new RectF();
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    private boolean mFixedAspectRatio;
    private int mGuidelines;

    /** Where the bitmap is drawn in the view, and its scale there. */
    private final RectF mImageRect = new RectF();
    private float mScale = 1f;

    /** Touch: the corner being dragged (0..3 clockwise from top left), -1 to move, -2 for none. */
    private int mDragHandle = -2;
    /** The corner opposite the dragged one, which stays put while dragging. */
    private float mAnchorX;
    private float mAnchorY;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadePaint.setColor(0x99000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mGuidePaint.setColor(0x88FFFFFF);
        mGuidePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetWindow();
    }

    /** Sets the window's width to height ratio; values of 0 or less are ignored. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            return;
        }
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        if (mFixedAspectRatio) {
            resetWindow();
        }
    }

    /** When fixed, the window keeps the aspect ratio while it is resized. */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        mFixedAspectRatio = fixedAspectRatio;
        resetWindow();
    }

    /** 0 hides the rule-of-thirds lines inside the window; any other value shows them. */
    public void setGuidelines(int guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    /** Returns the part of the bitmap inside the crop window, or null without a bitmap. */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.round(mWindow.left));
        int top = Math.max(0, Math.round(mWindow.top));
        int width = Math.max(1, Math.min(mBitmap.getWidth() - left, Math.round(mWindow.width())));
        int height = Math.max(1, Math.min(mBitmap.getHeight() - top, Math.round(mWindow.height())));
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    /** The window starts as the largest centred one that fits (with the ratio when fixed). */
    private void resetWindow() {
        if (mBitmap == null) {
            return;
        }
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        if (mFixedAspectRatio) {
            float ratio = (float) mAspectRatioX / mAspectRatioY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float left = (mBitmap.getWidth() - w) / 2f;
        float top = (mBitmap.getHeight() - h) / 2f;
        mWindow.set(left, top, left + w, top + h);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        mScale = Math.min(availW / mBitmap.getWidth(), availH / mBitmap.getHeight());
        float left = getPaddingLeft() + (availW - mBitmap.getWidth() * mScale) / 2f;
        float top = getPaddingTop() + (availH - mBitmap.getHeight() * mScale) / 2f;
        mImageRect.set(left, top, left + mBitmap.getWidth() * mScale, top + mBitmap.getHeight() * mScale);
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);

        RectF win = new RectF(left + mWindow.left * mScale, top + mWindow.top * mScale,
                left + mWindow.right * mScale, top + mWindow.bottom * mScale);
        // shade the image outside the window
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, win.top, mShadePaint);
        canvas.drawRect(mImageRect.left, win.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
        canvas.drawRect(mImageRect.left, win.top, win.left, win.bottom, mShadePaint);
        canvas.drawRect(win.right, win.top, mImageRect.right, win.bottom, mShadePaint);
        if (mGuidelines != 0) {
            for (int i = 1; i <= 2; i++) {
                float x = win.left + win.width() * i / 3f;
                float y = win.top + win.height() * i / 3f;
                canvas.drawLine(x, win.top, x, win.bottom, mGuidePaint);
                canvas.drawLine(win.left, y, win.right, y, mGuidePaint);
            }
        }
        canvas.drawRect(win, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mScale <= 0f) {
            return false;
        }
        // touch position in bitmap pixels
        float x = (event.getX() - mImageRect.left) / mScale;
        float y = (event.getY() - mImageRect.top) / mScale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragHandle = findHandle(x, y);
                mAnchorX = mDragHandle == 0 || mDragHandle == 3 ? mWindow.right : mWindow.left;
                mAnchorY = mDragHandle == 0 || mDragHandle == 1 ? mWindow.bottom : mWindow.top;
                mLastX = x;
                mLastY = y;
                if (mDragHandle != -2) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return mDragHandle != -2;
            case MotionEvent.ACTION_MOVE:
                if (mDragHandle == -1) {
                    moveWindow(x - mLastX, y - mLastY);
                } else if (mDragHandle >= 0) {
                    dragCorner(x, y);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragHandle = -2;
                return true;
            default:
                return true;
        }
    }

    /** A corner within the touch radius, -1 inside the window, -2 elsewhere. */
    private int findHandle(float x, float y) {
        float radius = 24 * getResources().getDisplayMetrics().density / mScale;
        float[][] corners = {{mWindow.left, mWindow.top}, {mWindow.right, mWindow.top},
                {mWindow.right, mWindow.bottom}, {mWindow.left, mWindow.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= radius && Math.abs(y - corners[i][1]) <= radius) {
                return i;
            }
        }
        return mWindow.contains(x, y) ? -1 : -2;
    }

    private void moveWindow(float dx, float dy) {
        dx = Math.max(-mWindow.left, Math.min(mBitmap.getWidth() - mWindow.right, dx));
        dy = Math.max(-mWindow.top, Math.min(mBitmap.getHeight() - mWindow.bottom, dy));
        mWindow.offset(dx, dy);
    }

    /** Moves the dragged corner to (x, y), the anchor corner staying put, within the bitmap. */
    private void dragCorner(float x, float y) {
        float anchorX = mAnchorX;
        float anchorY = mAnchorY;
        boolean towardsLeft = x < anchorX;
        boolean towardsTop = y < anchorY;
        // the largest size the bitmap allows in the dragged direction
        float maxW = towardsLeft ? anchorX : mBitmap.getWidth() - anchorX;
        float maxH = towardsTop ? anchorY : mBitmap.getHeight() - anchorY;
        float w = Math.min(maxW, Math.max(MIN_WINDOW_PX, Math.abs(x - anchorX)));
        float h = Math.min(maxH, Math.max(MIN_WINDOW_PX, Math.abs(y - anchorY)));
        if (mFixedAspectRatio) {
            float ratio = (float) mAspectRatioX / mAspectRatioY;
            // follow the larger of the two moves, then fit the bitmap
            if (w / h > ratio) {
                h = w / ratio;
            } else {
                w = h * ratio;
            }
            if (w > maxW) {
                w = maxW;
                h = w / ratio;
            }
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        }
        float left = towardsLeft ? anchorX - w : anchorX;
        float top = towardsTop ? anchorY - h : anchorY;
        mWindow.set(left, top, left + w, top + h);
    }
}
