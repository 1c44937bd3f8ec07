/*
 * Shows a list of Categories objects as search-result rows with each category name, and colours
 * the part that matches the search text. getView inflates item_search_result only when no row is
 * passed in and keeps a ButterKnife-bound ViewHolder in the row's tag for reuse. Each bind builds
 * a SpannableString from the name and places a colour span where TextFormatUtils.findStartingPoint
 * reports the match.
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

import com.belrelix.domain.Categories;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.TextFormatUtils;
import com.belrelix.winsight.R;

import java.util.List;

public class SearchCategoryAdapter extends BaseAdapter {
    private List<Categories> mData;
    private LayoutInflater mLayoutInflater;
    private String mSearchText;
    private Context mContext;

    public SearchCategoryAdapter(Context context, List<Categories> data, String searchText) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mSearchText = searchText;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Categories getItem(int position) {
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

        // The font is applied on every bind, not only when the row is first inflated.
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, holder.mCategoryName);

        Categories category = getItem(position);

        Spannable word = new SpannableString(category.getName());

        // Lowercasing both sides makes the match case-insensitive. A start of -1 skips the span
        // entirely.
        int startingPoint = TextFormatUtils.findStartingPoint(category.getName().toLowerCase(), mSearchText.toLowerCase());

        if (startingPoint != -1) {
            // The span length equals the search text's length: with "ood" matched at index 1, the
            // span covers 1 up to 4.
            int endingPoint = startingPoint + mSearchText.length();

            // The exclusive flags stop text added at the span's edges from taking the colour.
            word.setSpan(new ForegroundColorSpan(Color.parseColor("#fafafa")), startingPoint, endingPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.mCategoryName.setText(word);

        return vi;
    }

    public static class ViewHolder {
        @Bind(R.id.tv_text)
        TextView mCategoryName;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
