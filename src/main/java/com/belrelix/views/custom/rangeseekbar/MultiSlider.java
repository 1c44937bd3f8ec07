package com.belrelix.views.custom.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Slider with several thumbs on one scale from 0 to max (the template editor's segment bar: five
 * thumbs, the first and last pinned at the ends, the inner ones at segment boundaries). Thumbs
 * keep their order: a thumb's value stays within its own min and max and between its neighbours'
 * values. A hidden thumb still holds its value but is neither drawn nor draggable. The listener
 * hears about moves the user makes, not values set in code.
 */
public class MultiSlider extends View {

    private static final int THUMB_COUNT = 5;
    private static final int DEFAULT_MAX = 100;

    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);

        void onStartTrackingTouch(MultiSlider multiSlider, Thumb thumb, int value);

        void onStopTrackingTouch(MultiSlider multiSlider, Thumb thumb, int value);
    }

    /**
     * One thumb: its own range within the scale, its value, and whether it is shown.
     */
    public class Thumb {
        private int mMin;
        private int mMax;
        private int mValue;
        private boolean mInvisible;

        public int getValue() {
            return mValue;
        }

        public void setValue(int value) {
            mValue = clamp(this, value);
            invalidate();
        }

        public void setMin(int min) {
            mMin = min;
            setValue(mValue);
        }

        public void setMax(int max) {
            mMax = max;
            setValue(mValue);
        }

        public void setInvisibleThumb(boolean invisible) {
            mInvisible = invisible;
            invalidate();
        }
    }

    private final List<Thumb> mThumbs = new ArrayList<>();
    private int mMax = DEFAULT_MAX;
    private OnThumbValueChangeListener mListener;
    private Thumb mDragged;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    public MultiSlider(Context context) {
        this(context, null);
    }

    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 10 * getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.GRAY);
        mTrackPaint.setStrokeWidth(mRadius / 3);
        // The thumbs start spread evenly over the scale.
        for (int i = 0; i < THUMB_COUNT; i++) {
            Thumb thumb = new Thumb();
            thumb.mMax = mMax;
            thumb.mValue = i * mMax / (THUMB_COUNT - 1);
            mThumbs.add(thumb);
        }
    }

    public Thumb getThumb(int index) {
        return mThumbs.get(index);
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
        mListener = listener;
    }

    /**
     * Sets the end of the scale. Every thumb may then range up to it: thumbs beyond it are pulled
     * back onto it, and a thumb's own min or max above it comes down to it.
     */
    public void setMax(int max) {
        mMax = max;
        for (Thumb thumb : mThumbs) {
            thumb.mMax = max;
            thumb.mMin = Math.min(thumb.mMin, max);
            thumb.mValue = Math.min(thumb.mValue, max);
        }
        invalidate();
    }

    /**
     * The value within the thumb's own range and between its neighbours' values.
     */
    private int clamp(Thumb thumb, int value) {
        int index = mThumbs.indexOf(thumb);
        int lo = thumb.mMin;
        int hi = thumb.mMax;
        if (index > 0) {
            lo = Math.max(lo, mThumbs.get(index - 1).mValue);
        }
        if (index >= 0 && index < mThumbs.size() - 1) {
            hi = Math.min(hi, mThumbs.get(index + 1).mValue);
        }
        return Math.max(lo, Math.min(hi, value));
    }

    private float left() {
        return getPaddingLeft() + mRadius;
    }

    private float width() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mRadius;
    }

    private float xOf(int value) {
        return mMax <= 0 ? left() : left() + width() * value / mMax;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (3 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(left(), y, left() + width(), y, mTrackPaint);
        mThumbPaint.setColor(isEnabled() ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
        for (Thumb thumb : mThumbs) {
            if (!thumb.mInvisible) {
                canvas.drawCircle(xOf(thumb.mValue), y, mRadius, mThumbPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragged = thumbAt(event.getX());
                if (mDragged == null) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, mDragged, mDragged.mValue);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragged != null) {
                    int old = mDragged.mValue;
                    int value = width() <= 0 ? 0 : Math.round((event.getX() - left()) * mMax / width());
                    mDragged.setValue(value);
                    if (mDragged.mValue != old && mListener != null) {
                        mListener.onValueChanged(this, mDragged, mThumbs.indexOf(mDragged), mDragged.mValue);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragged != null && mListener != null) {
                    mListener.onStopTrackingTouch(this, mDragged, mDragged.mValue);
                }
                mDragged = null;
                return true;
            default:
                return true;
        }
    }

    /**
     * The shown, movable thumb nearest to x within a touch's reach, or null. Of thumbs on the same
     * spot, the one on the side of the touch is taken, so both can still be pulled apart.
     */
    private Thumb thumbAt(float x) {
        Thumb nearest = null;
        float best = 3 * mRadius;
        for (Thumb thumb : mThumbs) {
            if (thumb.mInvisible || thumb.mMin >= thumb.mMax) {
                continue;
            }
            float tx = xOf(thumb.mValue);
            float distance = Math.abs(x - tx);
            if (distance < best || (distance == best && x >= tx)) {
                best = distance;
                nearest = thumb;
            }
        }
        return nearest;
    }
}
