/*
 * Shows a list of collections, one MyCollectionModule row each, and acts as the click listener
 * that every row reports to. getView hands each row its collection and this adapter. Clicks then
 * open a circle through CirclesController, an author's profile, or the collection's consume
 * screen. mContext must be an Activity for circle clicks, since the controller is built from it by
 * a cast.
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
import com.belrelix.my_collection.MyCollectionModule;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.winsight.R;

import java.util.List;

public class MyCollectionsPaginationAdapter extends BaseAdapter implements BaseModuleView.ModuleClickListener {

    private List<Collections> mData;
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;

    /**
     * The raw list is held by reference and read as Collections items.
     */
    public MyCollectionsPaginationAdapter(Context context, List collectionListToShow) {
        mData = collectionListToShow;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return ((mData == null) ? 0 : mData.size());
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
        View v = convertView;
        ModuleViewHolder holder;

        if (v == null) {
            v = mLayoutInflater.inflate(R.layout.item_my_collection, parent, false);
            holder = new ModuleViewHolder();
            // The inflated root must itself be a MyCollectionModule; the holder only caches that
            // cast, as there are no child views to look up.
            holder.mModule = (MyCollectionModule) v;
            v.setTag(holder);
        } else {
            holder = (ModuleViewHolder) v.getTag();
        }

        Collections collection = getItem(position);
        // The collection and listener are set on every call, so a recycled row shows the item at
        // this position.
        if (holder != null && holder.mModule != null) {
            holder.mModule.setCollection(collection);
            holder.mModule.setModuleClickListener(this);
        }

        return v;
    }

    @Override
    public void onCircleClicked(Circle circle) {
        if (circle != null) {
            // A new controller is built for each click and handles the circle; this needs mContext
            // to be an Activity.
            CirclesController circleController = new CirclesController((Activity) mContext);

            circleController.checkAccessPremissionAndLaunchCircle(circle);
        }
    }

    @Override
    public void onAuthorClicked(User author) {

        // A null author is ignored; otherwise the name and id go under USER_NAME and USER_ID, as
        // in the insight adapter.
        if (author != null) {
            int userId = author.getId();
            Intent in = new Intent(mContext, UserDataActivity.class);
            in.putExtra("USER_NAME", author.getName());
            in.putExtra("USER_ID", userId);
            mContext.startActivity(in);
        }
    }

    @Override
    public void onInsightClicked(BaseModuleView module, Insight insight) {

    }

    @Override
    public void onCollectionClicked(BaseModuleView module, Collections collection) {

        Intent mIntent;
        mIntent = new Intent(mContext, ConsumeActivityCollections.class);
        // The collection travels as the Collection extra, so Collections must be a type that an
        // Intent can carry.
        mIntent.putExtra("Collection", collection);
        mContext.startActivity(mIntent);

    }

    public static class ModuleViewHolder {
        private MyCollectionModule mModule;

        public ModuleViewHolder() {

        }
    }

}
