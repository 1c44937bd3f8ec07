package com.belrelix.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiNotificationDAO;
import com.belrelix.dao.NotificationDAO;
import com.belrelix.domain.Notification;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's notifications, one text row each, unread ones in bold. The list from the server holds
 * only each notification's URI: a row fetches its notification when first shown (not while the
 * list flings) and the result takes the stub's place in the caller's list, so getItem gives the
 * type and reference the click handler needs.
 */
public class MyNotificationAdapters extends BaseAdapter implements AbsListView.OnScrollListener {

    /** The tag MyNotificationsView cancels when the screen is left. */
    private static final String REQUEST_TAG = "MyNotification";

    private List<Notification> mData;
    private LayoutInflater mLayoutInflater;
    private Activity mContext;
    private final Set<String> mRequested = new HashSet<>();
    private boolean mFlinging;

    public MyNotificationAdapters(Activity context, List<Notification> data) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Notification getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_search_result, parent, false);
            holder = new ViewHolder();
            holder.mText = (TextView) view.findViewById(R.id.tv_text);
            FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, holder.mText);
            holder.mFont = holder.mText.getTypeface();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Notification notification = getItem(position);
        holder.mText.setText(textOf(notification));
        holder.mText.setTypeface(Typeface.create(holder.mFont,
                notification.isRead_status() ? Typeface.NORMAL : Typeface.BOLD));

        String uri = notification.getRemoteUri();
        if (uri != null && !mFlinging && mRequested.add(uri)) {
            new RowFetch(notification).start();
        }
        return view;
    }

    /**
     * The string resource named by the notification's key, filled with its arguments; the key
     * itself when the app has no such string, and nothing while the row is still loading.
     */
    private String textOf(Notification notification) {
        String key = notification.getNotification_key();
        if (key == null) {
            return "";
        }
        int id = mContext.getResources().getIdentifier(key, "string", mContext.getPackageName());
        return id == 0 ? key : mContext.getString(id, notification.getNotification_args().toArray());
    }

    /**
     * Shows the row as read, once the server has been told.
     */
    public void markViewAsRead(int position) {
        getItem(position).setRead_status(true);
        notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mFlinging = scrollState == SCROLL_STATE_FLING;
        if (scrollState == SCROLL_STATE_IDLE) {
            // Rebinds the rows in sight, which fetches those skipped during the fling.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private static class ViewHolder {
        private TextView mText;
        private Typeface mFont;
    }

    /**
     * One row's fetch. Each has its own DAO, since the DAO keeps the id of the notification it
     * asked for until the reply comes.
     */
    private class RowFetch implements HlApiNotificationDAO.GetSingleNotificationDAOListener {

        private Notification mShown;

        RowFetch(Notification stub) {
            mShown = stub;
        }

        void start() {
            NotificationDAO dao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext)
                    .getNotificationDAO();
            dao.setSingleNotificationDAOListener(this);
            dao.getSingleNotification(mShown.getRemoteUri(), REQUEST_TAG);
        }

        @Override
        public void onGetSingleNotificationResponseSuccess(Notification notification) {
            // A cached copy may come first and the server's after it; each replaces the row.
            int index = mData.indexOf(mShown);
            if (notification == null || index < 0) {
                return;
            }
            notification.setRemoteUri(mShown.getRemoteUri());
            mData.set(index, notification);
            mShown = notification;
            notifyDataSetChanged();
        }

        @Override
        public void onGetSingleNotificationResponseError() {
            Logger.e(Logger.LogFor.HL_DAO, "MyNotificationAdapters", "%s", "Notification fetch failed: " + mShown.getRemoteUri());
        }
    }
}
