/*
 * Shows a list of user previews, each row with a circular profile picture, name, role and
 * expertise badge. Each row keeps a ViewHolder that ButterKnife fills from the row layout, and the
 * image loader comes from the application object. The signed-in user's profile is read once in the
 * constructor and used to label that user's own row as "You".
 */
package com.belrelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrelix.db.UserConfig;
import com.belrelix.domain.User;
import com.belrelix.domain.UserCircleMembership;
import com.belrelix.domain.UserPreview;
import com.belrelix.net.DynamicImageLoader;
import com.belrelix.utils.FontUtils;
import com.belrelix.views.custom.imageview.circular.CircularImageView;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;

import java.util.List;

public class UserPreviewAdapter extends BaseAdapter {

    private List<UserPreview> mData;
    private LayoutInflater mLayoutInflater;
    private DynamicImageLoader loader;
    private Context mContext;
    /**
     * Taken at construction and may be null, in which case no row is labelled "You".
     */
    private User mCurrentUser;

    public UserPreviewAdapter(Context context, List<UserPreview> data) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        loader = WinSightApplication.getInstance().getDynamicImageLoader();
        mCurrentUser = UserConfig.getUserProfile(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return (mData == null) ? 0 : mData.size();
    }

    @Override
    public UserPreview getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions rather than user ids, so they change whenever the list order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View vi = view;
        ViewHolder holder;

        if (vi == null) {
            vi = mLayoutInflater.inflate(R.layout.item_user, parent, false);
            holder = new ViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Fonts are applied on each bind, for new and recycled rows alike.
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM, holder.name);
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, holder.role);

        UserPreview user = getItem(position);
        if (mCurrentUser != null && mCurrentUser.getId() == user.getId()) {
            holder.name.setText("You");
        } else {
            holder.name.setText(user.getName());
        }

        holder.role.setText(user.getRole());

        // AUTHOR clears the badge background, while STAR and EXPERT each show their own icon.
        if (user.getExpertiseLevel().equals(UserCircleMembership.Level.AUTHOR)) {
            holder.expertise.setBackground(null);
        } else if (user.getExpertiseLevel().equals(UserCircleMembership.Level.STAR)) {
            holder.expertise.setBackgroundResource(R.drawable.ic_author_star);
        } else if (user.getExpertiseLevel().equals(UserCircleMembership.Level.EXPERT)) {
            holder.expertise.setBackgroundResource(R.drawable.ic_author_expert);
        }

        // Without a URL no load starts, and the image view shows the default picture.
        if (user.getProfilePicUrl() != null) {
            loader.loadImage(user.getProfilePicUrl(),
                    R.drawable.ic_profile_pic_default, holder.profilePic);
        } else {
            holder.profilePic.setImageResource(R.drawable.ic_profile_pic_default);
        }

        return vi;
    }

    public static class ViewHolder {
        @Bind(R.id.iv_author)
        CircularImageView profilePic;

        @Bind(R.id.text_username)
        TextView name;

        @Bind(R.id.text_role)
        TextView role;

        @Bind(R.id.v_expertise)
        View expertise;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
