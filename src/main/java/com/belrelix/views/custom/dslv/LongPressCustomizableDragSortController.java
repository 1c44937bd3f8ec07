package com.belrelix.views.custom.dslv;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

/**
 * Drag-sort controller of the learning-list editor. Its owner picks how a drag starts (for the
 * editor, ON_LONG_PRESS on the row's drag handle) and whether rows may be removed or sorted; the
 * library controller then serves both as the list's float-view manager and its touch listener.
 */
public class LongPressCustomizableDragSortController extends DragSortController {

    public LongPressCustomizableDragSortController(DragSortListView listView) {
        super(listView);
    }
}
