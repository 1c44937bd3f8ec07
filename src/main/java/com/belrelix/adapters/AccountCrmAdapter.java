package com.belrelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrelix.domain.CRMAccount;
import com.belrelix.utils.FontUtils;
import com.belrelix.winsight.R;

import java.util.List;

/**
 * List adapter that shows each CRM account's name in one text row, using the view-holder pattern.
 */
public class AccountCrmAdapter extends BaseAdapter {
    private List<CRMAccount> mData;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public AccountCrmAdapter(Context context, List<CRMAccount> data) {
        // The caller's list is kept by reference, so later changes to it show on the next redraw.
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public CRMAccount getItem(int position) {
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
            vi = mLayoutInflater.inflate(R.layout.item_crm_list, parent, false);
            holder = new ViewHolder(vi);
            vi.setTag(holder);
            FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, holder.mName);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.mName.setText(getItem(position).getAccountname());

        return vi;
    }

    public static class ViewHolder {
        TextView mName;

        public ViewHolder(View view) {
            mName = (TextView) view.findViewById(R.id.tv_text);
        }
    }
}
