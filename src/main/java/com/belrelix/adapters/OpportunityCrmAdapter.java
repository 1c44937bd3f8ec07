/*
 * Shows a list of CRMOpportunity objects as rows that hold each opportunity's name in a light
 * Roboto font. getView inflates item_crm_list only when no row is passed in and stores a
 * ButterKnife-bound ViewHolder in the row's tag. When a row is reused, only its text is replaced.
 */
package com.belrelix.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrelix.domain.CRMOpportunity;
import com.belrelix.utils.FontUtils;
import com.belrelix.winsight.R;

import java.util.List;

public class OpportunityCrmAdapter extends BaseAdapter {
    private List<CRMOpportunity> mData;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public OpportunityCrmAdapter(Context context, List<CRMOpportunity> data) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public CRMOpportunity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the row slot, not the opportunity.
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
            // The font is set only on first inflation, and reused rows keep it through their
            // holder.
            FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, holder.mCategoryName);
        } else {
            // A recycled row carries the holder stored in its tag, so no view lookup is repeated.
            holder = (ViewHolder) vi.getTag();
        }

        CRMOpportunity crmOpportunity = getItem(position);

        Spannable word = new SpannableString(crmOpportunity.getOpportunityname());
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
