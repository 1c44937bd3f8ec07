/*
 * Binds each string of the caller's list to one text row. A new row is inflated from
 * item_search_result and gets its font once, and its TextView is stored as the view's tag, so a
 * recycled row only has its text replaced.
 */
package com.belrelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrelix.utils.FontUtils;
import com.belrelix.winsight.R;

import java.util.List;

/**
 * Past search terms, one per row in list order, so a clicked position indexes the caller's list.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes to this list show after the next
     * notifyDataSetChanged.
     */
    private List<String> mData;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public SearchHistoryAdapter(Context context, List<String> data) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a term if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView term;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_search_result, parent, false);
            term = (TextView) view.findViewById(R.id.tv_text);
            FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, term);
            // The tag is the TextView itself, not a holder object, so the cast in the else branch
            // must match this.
            view.setTag(term);
        } else {
            term = (TextView) view.getTag();
        }
        term.setText(getItem(position));
        return view;
    }
}
