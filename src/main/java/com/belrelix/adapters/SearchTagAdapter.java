/*
 * Shows a list of Tag objects as search-result rows with each tag's text, and colours the part
 * that matches the search text. getView inflates item_search_result only when no row is passed in
 * and keeps a ButterKnife-bound ViewHolder in the row's tag. Each bind builds a SpannableString
 * from the tag text and spans the range that TextFormatUtils.findStartingPoint reports.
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

import com.belrelix.domain.Tag;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.TextFormatUtils;
import com.belrelix.winsight.R;

import java.util.List;

public class SearchTagAdapter extends BaseAdapter {
    private List<Tag> mData;
    private LayoutInflater mLayoutInflater;
    private String mSearchText;
    private Context mContext;

    public SearchTagAdapter(Context context, List<Tag> data, String searchText) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mSearchText = searchText;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Tag getItem(int position) {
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

        // The font is set on each bind, covering both new and reused rows.
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, holder.mTagName);

        Tag tag = getItem(position);

        Spannable word = new SpannableString(tag.getText());

        // The text and search are both lowercased, so matching ignores case. A -1 result means no
        // span is added.
        int startingPoint = TextFormatUtils.findStartingPoint(tag.getText().toLowerCase(), mSearchText.toLowerCase());

        if (startingPoint != -1) {
            // The end index is the start plus the search length, so "and" at 4 colours indices 4
            // up to 7.
            int endingPoint = startingPoint + mSearchText.length();

            // The exclusive-exclusive flag keeps characters inserted at the span edges uncoloured.
            word.setSpan(new ForegroundColorSpan(Color.parseColor("#fafafa")), startingPoint, endingPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.mTagName.setText(word);

        return vi;
    }

    public static class ViewHolder {
        @Bind(R.id.tv_text)
        TextView mTagName;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
