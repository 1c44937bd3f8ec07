// Stand-in for material-menu (com.balysv.materialmenu): the view that shows a
// MaterialMenuDrawable (the action bar's menu button).
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

/** A button showing the menu icon in the transformation state it is set to. */
public class MaterialMenuView extends View {

    private static final String KEY_SUPER = "super";
    private static final String KEY_STATE = "state";
    private static final String KEY_OFFSET = "offset";

    private final MaterialMenuDrawable mDrawable;

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon starts gray, and attrs go only to View. The material-menu library's view reads
        // its color and other mm_ attributes from them.
        mDrawable = new MaterialMenuDrawable(Color.GRAY);
        mDrawable.setCallback(this);
    }

    public void setTransformationOffset(MaterialMenuDrawable.AnimationState state, float offset) {
        mDrawable.setTransformationOffset(state, offset);
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == mDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48dp square unless the layout sets a size
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mDrawable.setBounds(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mDrawable.draw(canvas);
    }

    /** Saves the icon's state and offset with the view's own state. */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(KEY_SUPER, super.onSaveInstanceState());
        state.putString(KEY_STATE, mDrawable.getAnimationState().name());
        state.putFloat(KEY_OFFSET, mDrawable.getTransformationOffset());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER));
        setTransformationOffset(MaterialMenuDrawable.AnimationState.valueOf(bundle.getString(KEY_STATE)),
                bundle.getFloat(KEY_OFFSET));
    }
}
