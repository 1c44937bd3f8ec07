/*
 * Supplies the list rows for the filter dialog's entries. getView inflates item_filter only for a
 * new row and keeps its bound ViewHolder in the row's tag. It then fills the label, the choice
 * text and an optional tinted icon from the entry at that position. Default choices are drawn in
 * translucent black, and other choices in the skin colour.
 */
package com.belrelix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrelix.dialog.InsightFilterDialog;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.winsight.R;

import java.util.List;

public class FilterAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<InsightFilterDialog.FilterListEntry> mData;
    private Context mContext;

    public FilterAdapter(Context context, List<InsightFilterDialog.FilterListEntry> data) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks getView for no rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public InsightFilterDialog.FilterListEntry getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so inflating and binding happen
        // only for new rows.
        if (convertView == null) {
            vi = mLayoutInflater.inflate(R.layout.item_filter, parent, false);
            holder = new ViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Fonts are applied on every call, to recycled rows as well as new ones.
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, holder.mFilterChoice);
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM, holder.mFilterLabel);

        InsightFilterDialog.FilterListEntry entry = getItem(position);

        holder.mFilterLabel.setText(entry.getTitle());
        holder.mFilterChoice.setText(entry.getChoice());

        // #80000000 is black at alpha 0x80, about half opacity. The same value tints the icon and
        // colours default choices.
        int defaultColor = Color.parseColor("#80000000");
        // An icon resource id of zero or less means no icon. INVISIBLE keeps the icon's space in
        // the layout, where GONE would not.
        if (entry.getIconRes() > 0) {
            holder.mFilterChoiceIcon.setVisibility(View.VISIBLE);
            holder.mFilterChoiceIcon.setBackground(ThemeUtils.tintDrawable(mContext, entry.getIconRes(), defaultColor));
        } else {
            holder.mFilterChoiceIcon.setVisibility(View.INVISIBLE);
            // The background must be cleared because a recycled row can still show the icon of an
            // earlier entry.
            holder.mFilterChoiceIcon.setBackground(null);
        }

        if (entry.isDefaultChoice())
            holder.mFilterChoice.setTextColor(defaultColor);
        else
            holder.mFilterChoice.setTextColor(ThemeUtils.getSkinColor(mContext, 0.15f));

        return vi;
    }


    /**
     * Holds the row's three views, which ButterKnife.bind fills in the constructor.
     */
    public static class ViewHolder {
        @Bind(R.id.tv_filter_label)
        TextView mFilterLabel;

        @Bind(R.id.tv_filter_choice)
        TextView mFilterChoice;

        @Bind(R.id.v_filter_choice_icon)
        View mFilterChoiceIcon;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
