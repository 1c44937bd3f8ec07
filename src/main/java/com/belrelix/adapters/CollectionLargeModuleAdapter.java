/*
 * Lists collections as large cards in two layouts, one with a thumbnail image and one without,
 * chosen per row by whether the collection has any thumbnail URIs. getItemViewType picks the
 * layout, and getView inflates or recycles the matching row, binds name, author, insight count and
 * view count through a ButterKnife view holder, and wires the card and author name to open the
 * collection or the author's profile. The view type is decided before recycling, because the tag
 * on a recycled row is cast to the holder class of that type.
 */
package com.belrelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.consume.ConsumeActivityCollections;
import com.belrelix.domain.Collections;
import com.belrelix.domain.User;
import com.belrelix.imodule.ModuleUtils;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.utils.FontUtils;
import com.belrelix.winsight.R;

import java.util.List;

public class CollectionLargeModuleAdapter extends BaseAdapter {

    /**
     * These values are the view type indexes handed to ListView, so they must stay within 0 to
     * getViewTypeCount() minus one.
     */
    private static final int THUMBNAIL = 0, NO_THUMBNAIL = 1;

    private List<Collections> mData;
    protected LayoutInflater mLayoutInflater = null;
    protected Context mContext;

    public CollectionLargeModuleAdapter(Context context, List data) {
        this.mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The thumbnail list must not be null here. A collection with three thumbnail URIs gives
        // THUMBNAIL (0); one with none gives NO_THUMBNAIL (1).
        Collections collection = getItem(position);
        int thumbnailCount = collection.getThumnailUris().size();
        if (thumbnailCount > 0) {
            return THUMBNAIL;
        }
        if (thumbnailCount == 0) {
            return NO_THUMBNAIL;
        }
        return -1;
    }

    @Override
    public int getCount() {
        // A null data list is shown as an empty list rather than failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Collections getItem(int position) {
        // No bounds check; callers have to stay below getCount().
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list's order or content
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        Collections collection = getItem(position);

        switch (type) {
            case THUMBNAIL:
                // Case where collection consists of one or more thumbnails.
                LargeCollectionModuleThumbnailViewHolder thumbnailHolder;

                if (convertView == null) {
                    // Fonts are set only when a row is inflated, since a recycled row keeps the
                    // typefaces it already has.
                    convertView = mLayoutInflater.inflate(R.layout.item_collection_thumbnail_large, parent, false);
                    thumbnailHolder = new LargeCollectionModuleThumbnailViewHolder(convertView);
                    FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM, thumbnailHolder.title,
                            thumbnailHolder.userName);
                    FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, thumbnailHolder.collectedCount,
                            thumbnailHolder.viewCount);
                    convertView.setTag(thumbnailHolder);
                } else {
                    thumbnailHolder = (LargeCollectionModuleThumbnailViewHolder) convertView.getTag();
                }
                if (collection != null && thumbnailHolder != null) {
                    thumbnailHolder.title.setText(collection.getName());
                    // Only the first thumbnail URI is shown; this branch runs only for rows typed
                    // THUMBNAIL, which have at least one.
                    ModuleUtils.setThumbnail(mContext, thumbnailHolder.thumbnail,
                            (collection.getThumnailUris().size() > 0) ? collection.getThumnailUris().get(0)
                                    : null);
                    if (collection.getUserInfo() != null) {
                        thumbnailHolder.userName.setText(collection.getUserInfo().getName());
                    } else {
                        // Clearing the name matters for recycled rows, which would otherwise keep
                        // the previous author's name.
                        thumbnailHolder.userName.setText("");
                    }
                    thumbnailHolder.collectedCount.setText(
                            Integer.toString(collection.getOrderedInsights().size()));
                    thumbnailHolder.viewCount.setText(Integer.toString(collection.getViewCount()));
                }

                if (thumbnailHolder != null) {
                    // Listeners are set on every call, not only on inflation, so a recycled row
                    // opens the collection it now shows rather than the one it showed before.
                    thumbnailHolder.clickableArea.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent mIntent = new Intent(mContext, ConsumeActivityCollections.class);
                                    mIntent.putExtra("Collection", collection);
                                    mContext.startActivity(mIntent);
                                }
                            }
                    );

                    thumbnailHolder.userName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onUserClick(collection.getUserInfo());
                        }
                    });
                }

                break;

            case NO_THUMBNAIL:
                // Case where collection consists of no thumbnails.
                LargeCollectionModuleNoThumbnailViewHolder noThumbnailHolder;

                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.item_collection_no_thumbnail_large, parent, false);
                    noThumbnailHolder = new LargeCollectionModuleNoThumbnailViewHolder(convertView);
                    FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM, noThumbnailHolder.userName);
                    // In this layout the title uses the light font, while the thumbnail layout
                    // gives it the medium font.
                    FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, noThumbnailHolder.collectedCount,
                            noThumbnailHolder.viewCount, noThumbnailHolder.title);
                    convertView.setTag(noThumbnailHolder);
                } else {
                    noThumbnailHolder = (LargeCollectionModuleNoThumbnailViewHolder) convertView.getTag();
                }
                if (collection != null && noThumbnailHolder != null) {
                    noThumbnailHolder.title.setText(collection.getName());
                    if (collection.getUserInfo() != null) {
                        noThumbnailHolder.userName.setText(collection.getUserInfo().getName());
                    } else {
                        noThumbnailHolder.userName.setText("");
                    }
                    noThumbnailHolder.collectedCount.setText(
                            Integer.toString(collection.getOrderedInsights().size()));
                    noThumbnailHolder.viewCount.setText(Integer.toString(collection.getViewCount()));
                }

                if (noThumbnailHolder != null) {
                    noThumbnailHolder.clickableArea.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent mIntent = new Intent(mContext, ConsumeActivityCollections.class);
                                    mIntent.putExtra("Collection", collection);
                                    mContext.startActivity(mIntent);
                                }
                            }
                    );

                    noThumbnailHolder.userName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onUserClick(collection.getUserInfo());
                        }
                    });
                }

                break;

            default:
                convertView = null;
                break;
        }
        return convertView;
    }

    /**
     * A null author, as for collections without user info, makes the tap do nothing; otherwise the
     * profile screen gets the author's name and id as USER_NAME and USER_ID.
     */
    private void onUserClick(User author) {
        if (author != null) {
            int authorId = author.getId();
            Intent in = new Intent(mContext, UserDataActivity.class);
            in.putExtra("USER_NAME", author.getName());
            in.putExtra("USER_ID", authorId);
            mContext.startActivity(in);
        }
    }

    public static class LargeCollectionModuleNoThumbnailViewHolder {

        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.user_name)
        TextView userName;
        @Bind(R.id.collected_count)
        TextView collectedCount;
        @Bind(R.id.view_count)
        TextView viewCount;
        @Bind(R.id.clickable_area)
        View clickableArea;


        public LargeCollectionModuleNoThumbnailViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Adds the thumbnail image view. ButterKnife.bind in the parent constructor selects the binder
     * for the runtime class, so the thumbnail field is filled along with the inherited ones.
     */
    public static class LargeCollectionModuleThumbnailViewHolder extends LargeCollectionModuleNoThumbnailViewHolder {

        @Bind(R.id.thumbnail)
        NetworkImageView thumbnail;

        public LargeCollectionModuleThumbnailViewHolder(View view) {
            super(view);
        }
    }
}
