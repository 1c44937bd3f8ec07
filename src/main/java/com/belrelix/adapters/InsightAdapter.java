/*
 * Shows insights as ListModuleView rows and serves as every module's click listener, turning
 * clicks on a circle, an author or an insight into navigation. getView reuses the module stored in
 * the row tag, gives it the insight at that position and registers this adapter as its listener.
 * The click handlers cast the stored context to Activity, so the adapter has to be built with an
 * Activity.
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
import com.belrelix.consume.ConsumeActivity;
import com.belrelix.consume.ConsumeThumbnailAnimationActivity;
import com.belrelix.domain.Circle;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Insight;
import com.belrelix.domain.User;
import com.belrelix.imodule.BaseModuleView;
import com.belrelix.imodule.ListModuleView;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.winsight.R;

import java.util.List;

public class InsightAdapter extends BaseAdapter implements BaseModuleView.ModuleClickListener {

    protected LayoutInflater mLayoutInflater;
    private List<Insight> mData;
    protected Context mContext;

    /**
     * The raw list is stored as a List<Insight>; each element is cast to Insight only when getItem
     * returns it.
     */
    public InsightAdapter(Context context, List data) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Insight getItem(int position) {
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
        if (convertView == null) {
            // The inflated root of item_viewpoint_vertical is cast straight to ListModuleView, so
            // that layout's root must be that view type.
            vi = mLayoutInflater.inflate(R.layout.item_viewpoint_vertical, parent, false);
            holder = new ModuleViewHolder();
            holder.mModule = (ListModuleView) vi;
            vi.setTag(holder);
        } else
            holder = (ModuleViewHolder) vi.getTag();

        Insight insight = getItem(position);

        holder.mModule.setInsight(insight);
        // The listener is set again on every bind, including on recycled modules.
        holder.mModule.setModuleClickListener(this);
        return vi;
    }

    @Override
    public void onCircleClicked(Circle circle) {
        if (circle != null) {
            // CirclesController is built on the context cast to Activity, and it checks access
            // before launching the circle.
            CirclesController circlesController = new CirclesController(((Activity) mContext));
            circlesController.checkAccessPremissionAndLaunchCircle(circle);
        }
    }

    @Override
    public void onAuthorClicked(User author) {
        if (author != null) {
            // UserDataActivity receives the author's name and id under the keys USER_NAME and
            // USER_ID.
            int authorId = author.getId();
            Intent in = new Intent(mContext, UserDataActivity.class);
            in.putExtra("USER_NAME", author.getName());
            in.putExtra("USER_ID", authorId);
            mContext.startActivity(in);
        }
    }

    @Override
    public void onInsightClicked(BaseModuleView view, Insight insight) {
        final View thumbnail = view.findViewById(R.id.thumbnail);
        // The animated consume screen opens only when the row has a thumbnail view and the insight
        // has a thumbnail URI; every other case opens the plain ConsumeActivity.
        if (thumbnail != null && insight.getThumbnailUri() != null) {
            Intent launchConsumeScreen = new Intent(mContext, ConsumeThumbnailAnimationActivity.class);
            // Because the insight travels as an intent extra, Insight must be Parcelable or
            // Serializable.
            launchConsumeScreen.putExtra("Insight", insight);
            int[] screenLocation = new int[2];
            // getLocationOnScreen writes x into index 0 and y into index 1, both in screen pixels.
            thumbnail.getLocationOnScreen(screenLocation);

            // Thumbnail position and size for the enter animation
            final int orientation = mContext.getResources().getConfiguration().orientation;
            // For example, a 200x120 thumbnail at screen position (40, 300) sends left 40, top
            // 300, width 200 and height 120, along with the current orientation.
            launchConsumeScreen.putExtra(".orientation", orientation)
                    .putExtra(".left", screenLocation[0])
                    .putExtra(".top", screenLocation[1])
                    .putExtra(".width", thumbnail.getWidth())
                    .putExtra(".height", thumbnail.getHeight());
            // overridePendingTransition(0, 0) turns off the default window animation for this
            // launch.
            mContext.startActivity(launchConsumeScreen);
            ((Activity) mContext).overridePendingTransition(0, 0);

        } else {
            // In the fallback path the intent carries only the insight and no thumbnail bounds.
            Intent launchConsumeScreen = new Intent(mContext, ConsumeActivity.class);
            launchConsumeScreen.putExtra("Insight", insight);
            mContext.startActivity(launchConsumeScreen);
            ((Activity) mContext).overridePendingTransition(0, 0);
        }
    }

    /**
     * Collection clicks are ignored.
     */
    @Override
    public void onCollectionClicked(BaseModuleView view, Collections mCollection) {

    }


    /**
     * Caches the row's module in the tag so recycled rows skip the lookup and cast.
     */
    public static class ModuleViewHolder {
        private ListModuleView mModule;
    }
}
