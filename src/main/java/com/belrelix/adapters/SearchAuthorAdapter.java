/*
 * Shows a list of User objects as search-result rows with each author's name, and draws the part
 * that matches the search text in its own colour. getView inflates item_search_result only when no
 * row is passed in and keeps a ButterKnife-bound ViewHolder in the row's tag. Each bind builds a
 * SpannableString from the name and colours the span that TextFormatUtils.findStartingPoint
 * locates.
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

import com.belrelix.domain.User;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.TextFormatUtils;
import com.belrelix.winsight.R;

import java.util.List;

public class SearchAuthorAdapter extends BaseAdapter {
    private List<User> mData;
    private LayoutInflater mLayoutInflater;
    private String mSearchText;
    private Context mContext;

    public SearchAuthorAdapter(Context context, List<User> data, String searchText) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mSearchText = searchText;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public User getItem(int position) {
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

        // The font is set on every bind, for new and reused rows alike.
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, holder.mAuthorName);


        User author = getItem(position);

        Spannable word = new SpannableString(author.getName());

        // Both strings are lowercased, so the match ignores case. A result of -1 leaves the name
        // uncoloured.
        int startingPoint = TextFormatUtils.findStartingPoint(author.getName().toLowerCase(), mSearchText.toLowerCase());

        if (startingPoint != -1) {
            // The end is the start plus the search text's length, so a match at 5 for "lee"
            // colours indices 5 up to 8.
            int endingPoint = startingPoint + mSearchText.length();

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the colour.
            word.setSpan(new ForegroundColorSpan(Color.parseColor("#fafafa")), startingPoint, endingPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.mAuthorName.setText(word);

        return vi;
    }

    public static class ViewHolder {
        @Bind(R.id.tv_text)
        TextView mAuthorName;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
