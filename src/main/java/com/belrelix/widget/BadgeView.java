/*
 * Builds one badge as a vertical, centred LinearLayout whose children depend on its type. A status
 * badge gets an image, builds, views and collection badges get an icon over a count, and a date
 * badge gets the day over the month. The type comes from the constructor argument or from the
 * Badge styleable attribute, and init creates the matching children once. setStatusImage and
 * setCount throw when the badge lacks the child they write to, while setDate does nothing in that
 * case.
 */
package com.belrelix.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrelix.utils.FontLoader;
import com.belrelix.winsight.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BadgeView extends LinearLayout {
    public static final int BADGE_TYPE_STATUS = 0;
    public static final int BADGE_TYPE_BUILDS = 1;
    public static final int BADGE_TYPE_VIEWS = 2;
    public static final int BADGE_TYPE_DATE = 3;
    public static final int BADGE_TYPE_COLLECTION = 4;

    /**
     * Any int can arrive from XML; a value outside the five constants gets the background but no
     * children.
     */
    protected int mType;
    protected TextView mTvMonth;
    protected TextView mTvDay;
    protected TextView mTvCount;
    protected ImageView mIvTag;
    protected ImageView mIvStatus;

    public BadgeView(Context context, int type) {
        super(context);
        // Only the five BADGE_TYPE constants are accepted; anything else throws before init runs.
        if (type != BADGE_TYPE_BUILDS && type != BADGE_TYPE_VIEWS && type != BADGE_TYPE_STATUS && type != BADGE_TYPE_DATE && type != BADGE_TYPE_COLLECTION) {
            throw new IllegalArgumentException();
        }
        init(context, null, 0, type);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When built from XML without the attribute, the type defaults to 0, the status badge.
        init(context, attrs, 0, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    public void setStatusImage(int res) {
        if (mIvStatus == null) {
            // Only status badges create mIvStatus, so calling this on any other type throws.
            throw new IllegalStateException();
        }
        mIvStatus.setImageResource(res);
    }

    public void setCount(int count) {
        if (mTvCount == null) {
            throw new IllegalStateException();
        }
        // A zero count is shown as a symbol instead of "0"
        if (count == 0) {
            mTvCount.setText("Φ");
        } else {
            // Non-zero counts are printed as decimals in the default locale, e.g. 42 gives "42"
            // and -3 gives "-3".
            mTvCount.setText(String.format("%d", count));
        }
    }

    public void setDate(Date date) {
        // Does nothing unless this is a date badge. Otherwise the day has two digits, so the 5th
        // shows "05", and the month is the locale's short month name.
        if (mTvDay != null && mTvMonth != null) {
            String day = new SimpleDateFormat("dd").format(date);
            String month = new SimpleDateFormat("MMM").format(date);
            mTvDay.setText(day);
            mTvMonth.setText(month);
        }
    }

    protected void init(Context context, AttributeSet attrs, int defStyle, int defBadgeType) {
        if (attrs == null) {
            mType = defBadgeType;
        } else {
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Badge, defStyle, 0);
            // Index 0 is the first attribute in the Badge styleable; the TypedArray is recycled
            // right after the read.
            mType = ta.getInt(0, defBadgeType);
            ta.recycle();
        }

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.bg_badge);

        if (mType == BADGE_TYPE_BUILDS) {
            createCountBadge(context, R.drawable.ic_badge_builds);
        } else if (mType == BADGE_TYPE_VIEWS) {
            createCountBadge(context, R.drawable.ic_badge_views);
        } else if (mType == BADGE_TYPE_STATUS) {
            createStatusBadge(context);
        } else if (mType == BADGE_TYPE_DATE) {
            createDateBadge(context);
        } else if (mType == BADGE_TYPE_COLLECTION) {
            createCountBadge(context, R.drawable.ic_badge_collection);
        }
    }

    /**
     * A status badge holds a single wrap-content image, which setStatusImage fills later.
     */
    protected void createStatusBadge(Context context) {
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mIvStatus = new ImageView(context);
        mIvStatus.setLayoutParams(lParams);
        addView(mIvStatus);
    }

    protected void createDateBadge(Context context) {
        Resources res = context.getResources();
        float dayTextSize = res.getDimension(R.dimen.badge_day_text_size);
        float monthTextSize = res.getDimension(R.dimen.badge_month_text_size);
        int dayTextColor = res.getColor(R.color.badge_day_text_color);
        int monthTextColor = res.getColor(R.color.badge_month_text_color);

        // The day and month views share one params object.
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTvDay = new TextView(context);
        mTvDay.setLayoutParams(lParams);
        // getDimension already returns pixels, so the sizes are set in pixel units to avoid
        // scaling them twice.
        mTvDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayTextSize);
        mTvDay.setTextColor(dayTextColor);
        FontLoader.setTypeface(mTvDay, context, "Font/Nunito-Regular.ttf");

        mTvMonth = new TextView(context);
        mTvMonth.setLayoutParams(lParams);
        mTvMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, monthTextSize);
        mTvMonth.setTextColor(monthTextColor);
        FontLoader.setTypeface(mTvMonth, context, "Font/Nunito-Light.ttf");

        addView(mTvDay);
        addView(mTvMonth);
    }

    protected void createCountBadge(Context context, int tag) {
        // Icon on top, count text below
        createTagTextView(context, tag);
        createCountTextView(context, tag);
    }

    protected void createCountTextView(Context context, int tag) {
        Resources res = context.getResources();
        float countTextSize = res.getDimension(R.dimen.badge_count_text_size);
        int countTextColor = res.getColor(R.color.badge_count_text_color);

        // -1 is MATCH_PARENT for the height; with bottom gravity the digits sit at the lower edge
        // of that text view.
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, -1);
        mTvCount = new TextView(context);

        // Each of the three count icons gets the same top margin of 4 raw pixels; any other tag
        // gets none.
        if (tag == R.drawable.ic_badge_builds) {
            lParams.setMargins(0, 4, 0, 0);
        } else if (tag == R.drawable.ic_badge_views) {
            lParams.setMargins(0, 4, 0, 0);
        }else if (tag == R.drawable.ic_badge_collection) {
            lParams.setMargins(0, 4, 0, 0);
        }

        mTvCount.setLayoutParams(lParams);
        mTvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
        mTvCount.setTextColor(countTextColor);
        FontLoader.setTypeface(mTvCount, context, "Font/Nunito-Light.ttf");
        mTvCount.setGravity(Gravity.BOTTOM);
        addView(mTvCount);
    }

    protected void createTagTextView(Context context, int tag) {
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mIvTag = new ImageView(context);
        mIvTag.setLayoutParams(lParams);
        // Adds 8 raw pixels of padding above the icon; this value is not scaled by density.
        mIvTag.setPadding(0, 8, 0, 0);
        mIvTag.setImageResource(tag);
        addView(mIvTag);
    }
}
