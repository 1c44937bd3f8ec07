/*
 * Shows collections as rows where each row's view is a CollectionModuleView, inflated from
 * item_collection and reused through a holder tag. getView hands the row its collection and
 * registers this adapter as the module's click listener, so taps on the collection, its author or
 * its circle come back to the methods below. Tapping a collection opens it in
 * ConsumeActivityCollections, tapping an author opens the profile screen, and insight taps are
 * ignored; subclasses can override these to change what a tap does.
 */
package com.belrelix.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrelix.circles.CirclesController;
import com.belrelix.consume.ConsumeActivityCollections;
import com.belrelix.domain.Circle;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Insight;
import com.belrelix.domain.User;
import com.belrelix.imodule.BaseModuleView;
import com.belrelix.imodule.CollectionModuleView;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.winsight.R;

import java.util.List;

public class CollectionPaginationAdapter extends BaseAdapter implements BaseModuleView.ModuleClickListener {

    private List<Collections> mData;
    protected LayoutInflater mLayoutInflater = null;
    protected Context mContext;

    /**
     * Creates adapter
     *
     * @param context  Context.
     * @param data     data set.
     */
    public CollectionPaginationAdapter(Context context, List data) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Collections getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ModuleViewHolder holder;
        if (vi == null) {
            vi = mLayoutInflater.inflate(R.layout.item_collection, parent, false);
            holder = new ModuleViewHolder();
            // The layout's root view has to be a CollectionModuleView for this cast to succeed.
            holder.mModule = (CollectionModuleView) vi;
            vi.setTag(holder);
        } else {
            holder = (ModuleViewHolder) vi.getTag();
        }
        Collections collections = getItem(position);
        if (holder != null && holder.mModule != null) {
            holder.mModule.setCollection(collections);

            // register for click actions from the module
            holder.mModule.setModuleClickListener(this);
        }
        return vi;
    }

    public static class ModuleViewHolder {
        private CollectionModuleView mModule;
    }

    @Override
    public void onCircleClicked(Circle circle) {
        // A null circle is ignored; otherwise the context must be an Activity for the controller,
        // which checks access before opening the circle.
        if (circle != null)
            new CirclesController((Activity) mContext).checkAccessPremissionAndLaunchCircle(circle);
    }


    @Override
    public void onAuthorClicked(User author) {
        // Same profile launch as the large adapter's onUserClick: name and id go in USER_NAME and
        // USER_ID, and a null author does nothing.
        if (author != null) {
            final int authorId = author.getId();
            Intent in = new Intent(mContext, UserDataActivity.class);
            in.putExtra("USER_NAME", author.getName());
            in.putExtra("USER_ID", authorId);
            mContext.startActivity(in);
        }
    }

    @Override
    public void onInsightClicked(BaseModuleView module, Insight insight) {

    }

    @Override
    public void onCollectionClicked(BaseModuleView moduleView, Collections collection) {
        // AddToCollectionPaginationAdapter overrides this to add an insight instead of opening the
        // collection.
        Intent mIntent = new Intent(mContext, ConsumeActivityCollections.class);
        mIntent.putExtra("Collection", collection);
        mContext.startActivity(mIntent);
    }
}
