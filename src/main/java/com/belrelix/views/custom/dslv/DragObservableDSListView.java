/*
 * Extends the drag-sort list so other code can learn when a drag really begins. Each successful
 * startDrag call is forwarded to one optional listener.
 */
package com.belrelix.views.custom.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mobeta.android.dslv.DragSortListView;

public class DragObservableDSListView extends DragSortListView {

    public interface StartDragListener {
        public void onStartDrag();
    }

    private StartDragListener mStartDragListener;

    public DragObservableDSListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean startDrag(int position, View floatView, int dragFlags, int deltaX, int deltaY) {
        boolean retValue = super.startDrag(position, floatView, dragFlags, deltaX, deltaY);
        // Notifies only when the superclass accepted the drag, so a refused start (false) stays
        // silent. With no listener set, the result passes through unchanged.
        if (retValue && mStartDragListener != null)
            mStartDragListener.onStartDrag();
        return retValue;
    }

    public void setStartDragListener(StartDragListener l) {
        mStartDragListener = l;
    }

}
