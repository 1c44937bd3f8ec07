/*
 * Shows a list of Circle objects as search-result rows with each circle name, and draws the part
 * matching the search text in its own colour. getView inflates item_search_result only when no row
 * is passed in and keeps a ButterKnife-bound ViewHolder in the row's tag. Each bind wraps the name
 * in a SpannableString and colours the range found by TextFormatUtils.findStartingPoint.
 */
package com.belrelix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrelix.domain.Circle;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.TextFormatUtils;
import com.belrelix.winsight.R;

import java.util.List;

public class SearchCircleAdapter extends BaseAdapter {
    private List<Circle> mData;
    private LayoutInflater mLayoutInflater;
    private String mSearchText;
    private Context mContext;

    public SearchCircleAdapter(Context context, List<Circle> data, String searchText) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mSearchText = searchText;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list yields a count of zero, so no rows are drawn.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Circle getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;

        ViewHolder holder;

        if (vi == null) {
            vi = mLayoutInflater.inflate(R.layout.item_search_result, parent, false);
            holder = new ViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // The font is reapplied on every bind, whether the row is new or recycled.
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, holder.mCircleName);

        Circle circle = getItem(position);

        Spannable word = new SpannableString(circle.getName());

        // Both strings are lowercased first, so case does not affect the match. A result of -1
        // leaves the name plain.
        int startingPoint = TextFormatUtils.findStartingPoint(circle.getName().toLowerCase(), mSearchText.toLowerCase());

        if (startingPoint != -1) {
            // The end index adds the search text's length to the start, so "team" found at 2
            // colours indices 2 up to 6.
            int endingPoint = startingPoint + mSearchText.length();

            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either boundary stays outside the
            // coloured range.
            word.setSpan(new ForegroundColorSpan(Color.parseColor("#fafafa")), startingPoint, endingPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.mCircleName.setText(word);

        return vi;
    }

    public static class ViewHolder {
        @Bind(R.id.tv_text)
        TextView mCircleName;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
