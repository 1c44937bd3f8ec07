/*
 * Card for a collection. After inflation it styles the title, and setCollection fills the title,
 * meta row, up to two thumbnails and a badge overlay from the collection. The thumbnail views are
 * shown or hidden by how many URIs the collection has, and the badge overlay by whether a view
 * count is known. The collection is also stored in the base class, so a card tap reports it.
 */
package com.belrelix.imodule;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.domain.Collections;
import com.belrelix.utils.FontLoader;
import com.belrelix.winsight.R;

public class CollectionModuleView extends BaseModuleView {

    private NetworkImageView mThumbnail1;
    private NetworkImageView mThumbnail2;
    private ViewGroup mThumbnailVG;

    /**
     * Set by init; it remains null in edit mode.
     */
    private Context mContext;

    public CollectionModuleView(Context context) {
        super(context);
        if(!isInEditMode()) {
            init(context);
        }
    }

    public CollectionModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            init(context);
        }
    }

    public CollectionModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupView();
    }

    @Override
    protected void setupView() {
        super.setupView();

        mThumbnail1 = (NetworkImageView) findViewById(R.id.thumbnail1);
        mThumbnail2 = (NetworkImageView) findViewById(R.id.thumbnail2);
        mThumbnailVG = (ViewGroup) findViewById(R.id.vg_thumbnail);

        // getDimension already returns pixels, so the size is applied in raw pixel units to avoid
        // scaling it twice.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.list_image_module_collection_title_text_size));
        if(!isInEditMode()) {
            FontLoader.setTypeface(mTitle, mContext, "Font/Nunito-Light.ttf");
        }
    }

    @Override
    public void setCollection(Collections collection) {
        // A null collection leaves the card showing whatever it had before.
        if(collection == null) return;

        super.setCollection(collection);

        mTitle.setText(collection.getName());
        // The meta row is updated when either the author info or the circle details exist;
        // otherwise its earlier content stays.
        if(collection.getUserInfo() != null || collection.getCircleDetails() != null) {
            mMeta.setMetaData(collection.getUserInfo(), collection);
        }

        if(collection.getThumnailUris() != null) {
            // Zero URIs hide the group and both images, one URI shows only the first image, and
            // two or more show the first two; a null list hides only the group.
            if(collection.getThumnailUris().size() == 0) {
                mThumbnailVG.setVisibility(View.GONE);
                mThumbnail1.setVisibility(View.GONE);
                mThumbnail2.setVisibility(View.GONE);
            } else if(collection.getThumnailUris().size() == 1) {
                ModuleUtils.setThumbnail(mContext, mThumbnail1, collection.getThumnailUris().get(0));
                mThumbnail1.setVisibility(View.VISIBLE);
                mThumbnail2.setVisibility(View.GONE);
                mThumbnailVG.setVisibility(View.VISIBLE);
            } else if(collection.getThumnailUris().size() >= 2) {
                ModuleUtils.setThumbnail(mContext, mThumbnail1, collection.getThumnailUris().get(0));
                ModuleUtils.setThumbnail(mContext, mThumbnail2, collection.getThumnailUris().get(1));
                mThumbnail1.setVisibility(View.VISIBLE);
                mThumbnail2.setVisibility(View.VISIBLE);
                mThumbnailVG.setVisibility(View.VISIBLE);
            }
        } else {
            mThumbnailVG.setVisibility(View.GONE);
        }

        // A view count of -1 hides the overlay; any other value shows it and fills its badges.
        if(collection.getViewCount() != -1) {
            mBadgeOverlay.setVisibility(View.VISIBLE);
            ModuleUtils.setCollectionBadges(mBadgeOverlay, collection);
        } else {
            mBadgeOverlay.setVisibility(View.GONE);
        }

    }
}
