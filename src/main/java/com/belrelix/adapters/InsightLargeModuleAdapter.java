/*
 * Feeds an AdapterView with insight rows in three layouts (video, text with thumbnail, text
 * without thumbnail), chosen per item by getItemViewType. getView recycles each row through a
 * ButterKnife holder stored as the view's tag. Every row shows title, author, date, counts and a
 * status icon, and the no-thumbnail row also renders the content text through setDescription and
 * feedbackFormatString. Clicks on the picture or name open the author's page via onUserClick. A
 * click on the row records the tapped thumbnail in mClickedThumbnail, then onInsightClick hands
 * off to moveToConsume, which reads that field to choose an animated or a plain consume screen.
 */
package com.belrelix.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.consume.ConsumeActivity;
import com.belrelix.consume.ConsumeThumbnailAnimationActivity;
import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Insight;
import com.belrelix.domain.InsightContent;
import com.belrelix.domain.User;
import com.belrelix.imodule.ModuleUtils;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.utils.FontUtils;
import com.belrelix.views.custom.imageview.circular.CircularImageView;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;

import java.text.SimpleDateFormat;
import java.util.List;

public class InsightLargeModuleAdapter extends BaseAdapter implements HlApiInsightDAO.GetInsightDAOListener {
    /**
     * Held by reference, so later edits the caller makes to the list are what getCount and getItem
     * read.
     */
    private List<Insight> mData;
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    /**
     * Set by a row click just before onInsightClick, and null for no-thumbnail rows, which sends
     * moveToConsume down the plain launch.
     */
    protected View mClickedThumbnail;
    /**
     * Formats dates as day, short month name and four-digit year, using the default locale.
     */
    private SimpleDateFormat mFormatter;

    /**
     * Row kinds returned by getItemViewType; they must stay within 0 to getViewTypeCount() minus
     * 1, since the list keeps one recycle pool per kind.
     */
    private final int VIDEO_INSIGHT = 0;
    private final int TEXT_THUMBNAIL = 1;
    private final int TEXT_NO_THUMBNAIL = 2;

    /**
     * context must be an Activity, because moveToConsume casts it to call
     * overridePendingTransition. The raw list is read as Insight items by getItem.
     */
    public InsightLargeModuleAdapter(Context context, List insightListToShow) {
        mData = insightListToShow;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mFormatter = new SimpleDateFormat("dd MMM yyyy");
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return ((mData == null) ? 0 : mData.size());
    }

    @Override
    public Insight getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the position rather than the insight.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three row kinds above; the list keeps recycled views apart per kind, so a
        // convertView handed to getView was inflated for the same type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;
        Insight insight = getItem(position);
        Insight.InsightType insightModuleType = insight.getInsightType();
        // Only whether the thumbnail URI is null separates the two text layouts. For example, TEXT
        // with a null URI gives TEXT_NO_THUMBNAIL (2), and TEXT with a URI gives TEXT_THUMBNAIL
        // (1).
        boolean hasThumbnail = (insight.getThumbnailUri() != null) ? true : false;

        if (insightModuleType == Insight.InsightType.VIDEO) {
            type = VIDEO_INSIGHT;
        } else if (insightModuleType == Insight.InsightType.TEXT && hasThumbnail) {
            type = TEXT_THUMBNAIL;
        } else if (insightModuleType == Insight.InsightType.TEXT && !hasThumbnail) {
            type = TEXT_NO_THUMBNAIL;
        }

        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewToReturn = null;
        // The type decides the layout, and a reused convertView came from the same type, so the
        // tag cast in each case matches its holder class.
        int type = getItemViewType(position);
        final Insight insight = getItem(position);
        LargeModuleViewTextThumbnailHolder thumbnailHolder;
        LargeModuleViewTextNoThumbnailHolder textNoThumbnailHolder;

        switch (type) {
            case VIDEO_INSIGHT:
                LargeModuleViewVideoHolder videoHolder;
                viewToReturn = convertView;

                if (viewToReturn == null) {
                    // attachToRoot is false so the list, not the inflater, adds the row to parent,
                    // while parent still supplies the layout params.
                    viewToReturn = mLayoutInflater.inflate(R.layout.item_view_point_video_large, parent, false);
                    videoHolder = new LargeModuleViewVideoHolder(viewToReturn);
                    // Fonts are set only when a row is first inflated; recycled rows keep them, so
                    // this is not repeated on every bind.
                    FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM, videoHolder.title, videoHolder.userName);
                    FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, videoHolder.date, videoHolder.buildCount, videoHolder.viewCount);
                    // The holder rides on the view's tag so that a recycled row skips the view
                    // lookups.
                    viewToReturn.setTag(videoHolder);
                } else {
                    videoHolder = (LargeModuleViewVideoHolder) viewToReturn.getTag();
                }

                // Every shown value is overwritten here, because a recycled row still displays the
                // previous item's data.
                if (insight != null) {
                    videoHolder.title.setText(insight.getTitle());

                    ModuleUtils.setThumbnail(mContext, videoHolder.thumbnail, insight.getThumbnailUri());

                    // Reset to the default picture first so a recycled row does not keep the
                    // previous author's photo; with no author or no URL the default stays.
                    videoHolder.profilePicture.setImageResource(R.drawable.ic_profile_pic_default);
                    if (insight.getAuthor() != null && insight.getAuthor().getProfilePictureUrl() != null) {
                        WinSightApplication.getInstance().getDynamicImageLoader().loadImage(insight.getAuthor().getProfilePictureUrl(),
                                R.drawable.ic_profile_pic_default, videoHolder.profilePicture);
                    }

                    // An insight without an author shows an empty name instead of the old row's
                    // name.
                    videoHolder.userName.setText(insight.getAuthor() != null ? insight.getAuthor().getName() : "");
                    videoHolder.date.setText(mFormatter.format(insight.getLatestVersionDate()));
                    // Counts are shown as plain integers without grouping, so 1500 shows as 1500.
                    videoHolder.buildCount.setText(Integer.toString(insight.getNumOfBuilds()));
                    videoHolder.viewCount.setText(Integer.toString(insight.getNumOfViews()));
                    videoHolder.statusIcon.setImageResource(ModuleUtils.getStatusImage(insight.getBadge()));
                }

                // Listeners are replaced on each bind so they capture this position's insight, not
                // the one the recycled row first showed.
                videoHolder.profilePicture.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onUserClick(insight.getAuthor());
                    }
                });

                videoHolder.userName.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onUserClick(insight.getAuthor());
                    }
                });

                // A final copy lets the anonymous listener read the holder; its thumbnail view is
                // stored for moveToConsume to measure on screen.
                final LargeModuleViewVideoHolder holder = videoHolder;
                videoHolder.clickableArea.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mClickedThumbnail = holder.thumbnail;
                        onInsightClick(insight);
                    }
                });
                break;
            // Binds like the video row but with the text-thumbnail layout; this holder has the
            // thumbnail but no play icon.
            case TEXT_THUMBNAIL:
                viewToReturn = convertView;

                if (viewToReturn == null) {
                    viewToReturn = mLayoutInflater.inflate(R.layout.item_view_point_text_thumbnail_large, parent, false);
                    thumbnailHolder = new LargeModuleViewTextThumbnailHolder(viewToReturn);
                    FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM, thumbnailHolder.title, thumbnailHolder.userName);
                    FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, thumbnailHolder.date, thumbnailHolder.buildCount, thumbnailHolder.viewCount);
                    viewToReturn.setTag(thumbnailHolder);
                } else {
                    thumbnailHolder = (LargeModuleViewTextThumbnailHolder) viewToReturn.getTag();
                }

                if (insight != null) {
                    thumbnailHolder.title.setText(insight.getTitle());

                    ModuleUtils.setThumbnail(mContext, thumbnailHolder.thumbnail, insight.getThumbnailUri());

                    thumbnailHolder.profilePicture.setImageResource(R.drawable.ic_profile_pic_default);
                    if (insight.getAuthor() != null && insight.getAuthor().getProfilePictureUrl() != null) {
                        WinSightApplication.getInstance().getDynamicImageLoader().loadImage(insight.getAuthor().getProfilePictureUrl(),
                                R.drawable.ic_profile_pic_default, thumbnailHolder.profilePicture);
                    }

                    thumbnailHolder.userName.setText(insight.getAuthor() != null ? insight.getAuthor().getName() : "");
                    thumbnailHolder.date.setText(mFormatter.format(insight.getLatestVersionDate()));
                    thumbnailHolder.buildCount.setText(Integer.toString(insight.getNumOfBuilds()));
                    thumbnailHolder.viewCount.setText(Integer.toString(insight.getNumOfViews()));
                    thumbnailHolder.statusIcon.setImageResource(ModuleUtils.getStatusImage(insight.getBadge()));
                }

                thumbnailHolder.profilePicture.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onUserClick(insight.getAuthor());
                    }
                });

                thumbnailHolder.userName.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onUserClick(insight.getAuthor());
                    }
                });

                final LargeModuleViewTextThumbnailHolder txtHolder = thumbnailHolder;
                thumbnailHolder.clickableArea.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mClickedThumbnail = txtHolder.thumbnail;
                        onInsightClick(insight);
                    }
                });

                break;
            // Here the title takes the light font, unlike the other two kinds, and there is no
            // thumbnail to load.
            case TEXT_NO_THUMBNAIL:
                viewToReturn = convertView;
                if (viewToReturn == null) {
                    viewToReturn = mLayoutInflater.inflate(R.layout.item_view_point_text_no_thumbnail_large, parent, false);
                    textNoThumbnailHolder = new LargeModuleViewTextNoThumbnailHolder(viewToReturn);
                    FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM, textNoThumbnailHolder.userName);
                    FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, textNoThumbnailHolder.title, textNoThumbnailHolder.date, textNoThumbnailHolder.buildCount,
                            textNoThumbnailHolder.viewCount, textNoThumbnailHolder.textContent);
                    viewToReturn.setTag(textNoThumbnailHolder);
                } else {
                    textNoThumbnailHolder = (LargeModuleViewTextNoThumbnailHolder) viewToReturn.getTag();
                }

                if (insight != null) {
                    textNoThumbnailHolder.title.setText(insight.getTitle());

                    textNoThumbnailHolder.profilePicture.setImageResource(R.drawable.ic_profile_pic_default);
                    if (insight.getAuthor() != null && insight.getAuthor().getProfilePictureUrl() != null) {
                        WinSightApplication.getInstance().getDynamicImageLoader().loadImage(insight.getAuthor().getProfilePictureUrl(),
                                R.drawable.ic_profile_pic_default, textNoThumbnailHolder.profilePicture);
                    }

                    textNoThumbnailHolder.userName.setText(insight.getAuthor() != null ? insight.getAuthor().getName() : "");
                    textNoThumbnailHolder.date.setText(mFormatter.format(insight.getLatestVersionDate()));
                    textNoThumbnailHolder.buildCount.setText(Integer.toString(insight.getNumOfBuilds()));
                    textNoThumbnailHolder.viewCount.setText(Integer.toString(insight.getNumOfViews()));
                    textNoThumbnailHolder.statusIcon.setImageResource(ModuleUtils.getStatusImage(insight.getBadge()));
                    // Fills the body text only in this layout, since it is the only holder with
                    // textContent.
                    setDescription(insight.getContent(), textNoThumbnailHolder.textContent);

                }

                textNoThumbnailHolder.profilePicture.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onUserClick(insight.getAuthor());
                    }
                });

                textNoThumbnailHolder.userName.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onUserClick(insight.getAuthor());
                    }
                });

                textNoThumbnailHolder.clickableArea.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // No thumbnail to animate from, so the field is cleared; otherwise a view
                        // left by an earlier click on another row would send moveToConsume down
                        // the animated path.
                        mClickedThumbnail = null;
                        onInsightClick(insight);
                    }
                });

                break;
        }
        return viewToReturn;
    }

    /**
     * When the user's profile pic is pressed go to his page
     */
    private void onUserClick(User user) {
        // A null author does nothing; otherwise the profile screen starts with the author's name
        // and id as extras under USER_NAME and USER_ID.
        if (user != null) {
            int userId = user.getId();
            Intent in = new Intent(mContext, UserDataActivity.class);
            in.putExtra("USER_NAME", user.getName());
            in.putExtra("USER_ID", userId);
            mContext.startActivity(in);
        }
    }

    /**
     * Public and overridable; by default a row click goes straight to moveToConsume.
     */
    public void onInsightClick(Insight insight) {
        moveToConsume(insight);
    }

    /**
     * Shows fullContent when present. Otherwise empty next steps switch to feedbackFormatString,
     * else context, key points and next steps each appear as a heading line plus a line indented
     * four spaces, and null parts are skipped. For example, context A and next steps B give the
     * context heading, an indented A, a newline, the next-steps heading and an indented B.
     */
    private void setDescription(InsightContent content, TextView textView) {
        if (content.getFullContent() != null) {
            textView.setText(content.getFullContent());
        } else {

            Resources res = mContext.getResources();
            String contextString = res.getString(R.string.context_title);
            String keyPointsString = res.getString(R.string.key_points);
            String nextString = res.getString(R.string.next_steps);

            StringBuilder sb = new StringBuilder();

            // TextUtils.isEmpty treats both null and an empty string as empty, so either one picks
            // the feedback layout.
            if (TextUtils.isEmpty(content.getNextSteps())) {
                feedbackFormatString(content, textView);
            } else {
                if(content.getContext() != null) {
                    // The first section has no leading newline and later ones start with one, so
                    // text that has a context does not begin with a blank line.
                    sb.append(String.format("%s\n    %s", contextString, content.getContext()));
                }

                if(content.getKeyPoints() != null) {
                    sb.append(String.format("\n%s\n    %s", keyPointsString, content.getKeyPoints()));
                }

                if(content.getNextSteps() != null) {
                    sb.append(String.format("\n%s\n    %s", nextString, content.getNextSteps()));
                }

                textView.setText(sb.toString());
            }
        }
    }

    /**
     * Builds the two-section feedback text: context under the i_love heading and key points under
     * the change heading, with the same indent rule as setDescription. With both null, the view
     * gets an empty string.
     */
    private void feedbackFormatString(InsightContent content, TextView textView) {

        StringBuilder sb = new StringBuilder();

        Resources res = mContext.getResources();
        String iLoveTitle = res.getString(R.string.i_love);
        String changeTitle = res.getString(R.string.change);

        if(content.getContext() != null) {
            sb.append(String.format("%s\n    %s", iLoveTitle, content.getContext()));
        }

        if(content.getKeyPoints() != null) {
            sb.append(String.format("\n%s\n    %s", changeTitle, content.getKeyPoints()));
        }

        textView.setText(sb.toString());
    }
    @Override
    public void onGetInsightResponseSuccess(Insight insight, InsightDAO daoHandler) {

    }

    public void moveToConsume(Insight insight){

        // The animated screen needs both a tapped thumbnail view and a thumbnail URI on the
        // insight; every other case launches ConsumeActivity.
        if (mClickedThumbnail != null && insight.getThumbnailUri() != null) {

            Intent launchConsumeScreen = new Intent(mContext, ConsumeThumbnailAnimationActivity.class);

            // Put extra object
            launchConsumeScreen.putExtra("Insight", insight);

            // Put all the metadata here
            int screenLocation[] = new int[2];
            // Fills the array with the view's x and y in screen pixels, for example {0, 312}; with
            // width and height this sends the thumbnail's on-screen rectangle along with the
            // intent.
            mClickedThumbnail.getLocationOnScreen(screenLocation);

            // Sent with the rectangle, which was measured in this orientation.
            int currentOrientation = mContext.getResources().getConfiguration().orientation;
            launchConsumeScreen
                    .putExtra(".orientation", currentOrientation)
                    .putExtra(".left", screenLocation[0])
                    .putExtra(".top", screenLocation[1])
                    .putExtra(".width", mClickedThumbnail.getWidth())
                    .putExtra(".height", mClickedThumbnail.getHeight());

            // The cast on the following line needs mContext to be an Activity, and passing 0, 0
            // turns off the default window transition.
            mContext.startActivity(launchConsumeScreen);
            ((Activity) mContext).overridePendingTransition(0, 0);
        } else {

            Intent launchConsumeScreen = new Intent(mContext, ConsumeActivity.class);
            launchConsumeScreen.putExtra("Insight", insight);
            mContext.startActivity(launchConsumeScreen);
            ((Activity) mContext).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onGetInsightResponseError(String error, InsightDAO daoHandler) {

    }

    /**
     * Fields are filled through ButterKnife.bind in the constructor; they are package-private so
     * the binder in this package can assign them.
     */
    public static class LargeModuleViewHolder {

        @Bind(R.id.video_title)
        TextView title;
        @Bind(R.id.user_name)
        TextView userName;
        @Bind(R.id.iv_author)
        CircularImageView profilePicture;
        @Bind(R.id.date)
        TextView date;
        @Bind(R.id.build_count)
        TextView buildCount;
        @Bind(R.id.view_count)
        TextView viewCount;
        @Bind(R.id.iv_status)
        ImageView statusIcon;
        @Bind(R.id.clickable_area)
        View clickableArea;


        public LargeModuleViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Adds the network-loaded thumbnail shared by video and text-with-thumbnail rows.
     */
    public static class LargeModuleViewThumbnailHolder extends LargeModuleViewHolder {

        @Bind(R.id.thumbnail)
        NetworkImageView thumbnail;


        public LargeModuleViewThumbnailHolder(View view) {
            super(view);
        }
    }

    /**
     * Adds the play icon on top of the thumbnail for video rows.
     */
    public static class LargeModuleViewVideoHolder extends LargeModuleViewThumbnailHolder {

        @Bind(R.id.play)
        View playIcon;


        public LargeModuleViewVideoHolder(View view) {
            super(view);
        }
    }

    /**
     * Adds no views to its parent; getView creates it for TEXT_THUMBNAIL rows.
     */
    public static class LargeModuleViewTextThumbnailHolder extends LargeModuleViewThumbnailHolder {

        public LargeModuleViewTextThumbnailHolder(View view) {
            super(view);
        }
    }

    /**
     * Has no thumbnail and holds the text_content view that setDescription fills.
     */
    public static class LargeModuleViewTextNoThumbnailHolder extends LargeModuleViewHolder {

        @Bind(R.id.text_content)
        TextView textContent;

        public LargeModuleViewTextNoThumbnailHolder(View view) {
            super(view);
        }
    }
}
