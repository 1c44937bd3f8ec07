// Stand-in for material-menu (com.balysv.materialmenu): the drawable that draws the menu icon
// as three lines in the state it is set to, here the burger/arrow transformation.
package com.balysv.materialmenu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A menu icon drawn with three lines that morphs between burger and arrow. */
public class MaterialMenuDrawable extends Drawable {

    /** The transformations the icon can be moved along. */
    public enum AnimationState {
        /** Offset 0 is the burger, 1 the back arrow, 2 the burger again after a half turn more. */
        BURGER_ARROW
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AnimationState mAnimationState = AnimationState.BURGER_ARROW;
    private float mOffset;

    public MaterialMenuDrawable(int color) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Moves the icon to the given point of the state's transformation (0 to 2). */
    public void setTransformationOffset(AnimationState state, float offset) {
        mAnimationState = state;
        mOffset = Math.max(0f, Math.min(2f, offset));
        invalidateSelf();
    }

    public AnimationState getAnimationState() {
        return mAnimationState;
    }

    public float getTransformationOffset() {
        return mOffset;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float half = Math.min(b.width(), b.height()) * 0.3f;
        float gap = half * 0.6f;
        // p runs 0 -> 1 -> 0 (burger, arrow, burger) while the icon turns a full half turn per unit
        float p = mOffset <= 1f ? mOffset : 2f - mOffset;
        mPaint.setStrokeWidth(half * 0.2f);
        canvas.save();
        canvas.translate(b.exactCenterX(), b.exactCenterY());
        canvas.rotate(mOffset * 180f);
        // drawn as an arrow pointing right; the half turn makes it point back
        canvas.drawLine(-half, 0, half * (1f - 0.1f * p), 0, mPaint);
        for (int sign = -1; sign <= 1; sign += 2) {
            canvas.drawLine(lerp(-half, 0f, p), sign * lerp(gap, half * 0.9f, p),
                    half, sign * lerp(gap, 0f, p), mPaint);
        }
        canvas.restore();
    }

    private static float lerp(float from, float to, float p) {
        return from + (to - from) * p;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
