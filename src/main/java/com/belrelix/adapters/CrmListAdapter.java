/*
 * getView inflates a row from item_crm_list only when none is recycled, finds its TextView once
 * and keeps it in a ViewHolder stored as the view's tag. A recycled row reuses that holder, and
 * every bind sets the text from getName for the item at that position.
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
 * List adapter that shows one name per CRM record in a text row, using the view-holder pattern;
 * the subclasses name their records.
 */
public abstract class CrmListAdapter<T> extends BaseAdapter {
    private List<T> mData;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    protected CrmListAdapter(Context context, List<T> data) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not record ids, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;

        ViewHolder holder;

        if (vi == null) {
            vi = mLayoutInflater.inflate(R.layout.item_crm_list, parent, false);
            holder = new ViewHolder(vi);
            vi.setTag(holder);
            // The font is set only when a row is inflated; recycled rows keep it from then.
            FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, holder.mName);
        } else {
            // A reused row relies on the tag set at inflation holding its ViewHolder.
            holder = (ViewHolder) vi.getTag();
        }

        holder.mName.setText(getName(getItem(position)));

        return vi;
    }

    /** The text shown for the record. */
    protected abstract String getName(T item);

    public static class ViewHolder {
        TextView mName;

        public ViewHolder(View view) {
            mName = (TextView) view.findViewById(R.id.tv_text);
        }
    }
}
