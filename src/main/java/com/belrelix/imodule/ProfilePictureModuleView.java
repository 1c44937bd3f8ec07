/*
 * Adds the author's round profile picture to the base module view. setupView finds it and sets the
 * default image. setInsight shows it only when the insight has an author, loads the author's
 * picture URL when there is one, and makes a tap report the author.
 */
package com.belrelix.imodule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belrelix.domain.Insight;
import com.belrelix.views.custom.imageview.circular.CircularImageView;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;

public class ProfilePictureModuleView extends BaseModuleView {



    private CircularImageView mProfilePicture;

    public ProfilePictureModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProfilePictureModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfilePictureModuleView(Context context) {
        super(context);
    }

    @Override
    protected void setupView() {
        super.setupView();

        mProfilePicture = (CircularImageView) findViewById(R.id.iv_author);
        mProfilePicture.setImageResource(R.drawable.ic_profile_pic_default);
    }

    @Override
    public void setInsight(Insight insight, int badgeType) {
        super.setInsight(insight, badgeType);
        // Shown when there is an author; hidden when there is none.
        if (insight.getAuthor() != null) {
            mProfilePicture.setVisibility(VISIBLE);

        } else {
            mProfilePicture.setVisibility(GONE);
        }
        // Without an author or a picture URL the default image is set again, so a reused view does
        // not keep an earlier author's picture.
        if (insight.getAuthor()!=null && insight.getAuthor().getProfilePictureUrl() != null) {
            WinSightApplication.getInstance().getDynamicImageLoader()
                    .loadImage(insight.getAuthor().getProfilePictureUrl(), R.drawable.ic_profile_pic_default, mProfilePicture);
        } else {
            mProfilePicture.setImageResource(R.drawable.ic_profile_pic_default);
        }

        // The click handler reads mInsight at tap time, not the insight passed in here, and each
        // bind replaces the old handler with a new one.
        mProfilePicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAuthorClicked(mInsight.getAuthor());
                }
            }
        });


    }
}
