package com.belrelix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrelix.entity.MenuItem;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.R;

import java.util.ArrayList;

/**
 * Navigation drawer adapter: level-0 menu items use the primary layout, and all others use the
 * secondary one.
 */
public class DrawerListAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * Static: holds the inflater taken from the most recently given activity.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<MenuItem> data = new ArrayList<MenuItem>();

    private final static int TYPE_ITEM1 = 0;
    private final static int TYPE_ITEM2 = 1;

    public DrawerListAdapter(Activity a, ArrayList<MenuItem> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the MenuItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only level 0 maps to the primary type; every other level is secondary.
        int type = data.get(position).getLevel() == 0 ? TYPE_ITEM1 : TYPE_ITEM2;
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        int type = getItemViewType(position);
        Logger.d(Logger.LogFor.HL_GENERAL, "DrawerListAdapter", "pos="+position, "type" + type);
        // The type is always one of these two values, so exactly one branch runs and vi is always
        // a newly inflated row.
        if(type == TYPE_ITEM1) {
            vi = inflater.inflate(R.layout.item_navigation_drawer_primary, parent, false);
        }
        if(type == TYPE_ITEM2){
            vi = inflater.inflate(R.layout.item_navigation_drawer_secondary, parent, false);
        }
        TextView title = (TextView) vi.findViewById(R.id.title);
        ImageView thumb_image = (ImageView) vi.findViewById(R.id.icon); // thumb
        // The checks below allow a layout to leave out this badge.
        ImageView unreadCount = (ImageView) vi.findViewById(R.id.unread_notification_badge);
        MenuItem menuItem = data.get(position);
        // setting title
        title.setText(menuItem.getTitle());
        FontUtils.setTextViewFont(activity, FontUtils.FONT_ROBOTO_LIGHT, title);

        // setting icon
        if (menuItem.getIconId() != -1)
            thumb_image.setBackgroundResource(menuItem.getIconId());

        // The badge shows only whether anything is unread, not how much; for example, counts of 3
        // and 1 look the same.
        if (menuItem.getUnreadCount() > 0 && unreadCount != null)
            unreadCount.setVisibility(View.VISIBLE);
        else if (unreadCount != null)
            unreadCount.setVisibility(View.GONE);

        return vi;

    }


}
